/*
 * Loads one page of comments for the issue id passed to execute, in the order chosen by
 * setSortDescending, and keeps the response for getResult.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.CommentsListResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.util.AppPreferences;

public class CommentsListTask extends ApiTask {
    private boolean sortDescending;
    private CommentsListResult result;
    /**
     * Starts at 1; setPage must be called before execute to load a later page, and the same number
     * is the one saved as the last received page.
     */
    private int page = 1;

    public CommentsListTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_loading_comments), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // This check is outside the try, so a call with no id or with two or more ids throws this
        // exception instead of returning false.
        if (params.length != 1) {
            throw new RuntimeException("use task.execute(issueId)");
        }

        String issueId = params[0];

        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getComments(page, issueId, sortDescending);

            AppPreferences appPreferences = UMApp.getInstance().getPreferences();
            // These preferences are written only when the response reports success, so a failed
            // response leaves the paging state alone. A null result throws here and the task returns false.
            if (!result.isSuccess()) {
                return false;
            }
            appPreferences.setPagesCount(result.getTotalPages());
            appPreferences.setLastReceivedPage(page);

            return true;
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when getComments or a preference call throws; the exception is only logged, and
        // result is still null if getComments itself threw.
        return false;
    }

    public CommentsListResult getResult() {
        return result;
    }

    public void setSortDescending(boolean descending) {
        this.sortDescending = descending;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
