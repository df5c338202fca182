/*
 * Sends a list of selected ids and their names, with a mode and remarks, through
 * ApiClient.submitSelection. The listener is supplied through setListener rather than the
 * constructor. The progress message comes from the msg_please_wait string resource.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class ListSubmitTask extends ApiTask {
    private List<String> selectedIds, selectedNames;
    private SimpleResult result;
    /**
     * mode starts at 0, and the server receives 0 unless setMode is called.
     */
    private int mode = 0;
    private String remarks;

    public ListSubmitTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            result = new ApiClient().submitSelection(selectedIds, selectedNames, mode, remarks);
            // There is no null check on the result here. A null response throws, is caught below
            // and becomes false.
            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSelectedNames(List<String> selectedNames) {
        this.selectedNames = selectedNames;
    }
}
