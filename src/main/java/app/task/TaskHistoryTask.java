/*
 * Loads one page of task history for the post id given as the first execute argument. On success
 * it writes the total page count and the requested page number to AppPreferences. Unlike
 * StatusHistoryTask, it sends no filter.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.TaskHistoryResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;
import app.util.AppPreferences;

public class TaskHistoryTask extends ApiTask {
    private TaskHistoryResult result;
    private int page = 1;

    public TaskHistoryTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_loading_comments), listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Reading strings[0] is outside the try, so calling execute without arguments throws
        // instead of returning false.
        String postId = strings[0];

        try {
            result = new ApiClient().getTaskHistory(postId, page);
            // A null result throws at this check and is turned into false by the catch blocks,
            // leaving the preferences untouched.
            if (!result.isSuccess()) {
                return false;
            }

            AppPreferences pref = UMApp.getInstance().getPreferences();
            pref.setPagesCount(result.getTotalPages());
            pref.setLastReceivedPage(page);

            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public TaskHistoryResult getResult() {
        return result;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
