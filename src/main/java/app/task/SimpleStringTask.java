/*
 * Updates the status of one item by id, sending remarks and a status string through
 * ApiClient.updateStatus, and keeps the SimpleResult for getResult.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class SimpleStringTask extends ApiTask {
    private String id;
    private SimpleResult result;
    /**
     * remarks is public as well as having a setter, so it can be assigned either way before the
     * task runs.
     */
    public String remarks;
    /**
     * status starts as an empty string, so an unset status is sent as that rather than as null.
     */
    private String status = "";

    public SimpleStringTask(Context context) {
        super(context, "", null);
    }


    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            result = new ApiClient().updateStatus(id, remarks, status);
            return result != null && result.isSuccess();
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

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
