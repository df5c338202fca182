/*
 * Requests project statistics from the server with no parameters and keeps the response for
 * getResult.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ProjectStatisticsResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class ProjectStatisticsTask extends ApiTask {

    private ProjectStatisticsResult result;

    public ProjectStatisticsTask(Context context) {
        // The listener is null here, so setListener must be called for anyone to be told the
        // outcome.
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().getProjectStatistics();
            // A null response throws here, and the catch returns FALSE.
            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public ProjectStatisticsResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
