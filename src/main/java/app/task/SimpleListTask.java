/*
 * Submits the given id and filter lists to the server in one call and keeps the response. The
 * lists and the listener are all set through setters before the run.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class SimpleListTask extends ApiTask {

    private SimpleResult result;
    private List<String> ids;
    private List<String> filters;
    /**
     * A null listener is passed here, so setListener must come before the run for a result to be
     * reported.
     */
    public SimpleListTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().submitLists(ids, filters);
            // A null response makes this throw, which the catch below turns into FALSE.
            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }
}
