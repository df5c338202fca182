/*
 * Fetches the details of one issue, taking the report number as the first execute argument and a
 * follow flag set through setFollow. The result is kept for getIssueDetails, and its success flag
 * is returned. A null result or any exception gives false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.IssueDetailsResult;

import app.net.ApiClient;
import app.net.StatusException;

public class IssueDetailsTask2 extends ApiTask {

    private IssueDetailsResult issueDetails;
    private boolean follow = false;

    public IssueDetailsTask2(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // At least one argument is required. It is read outside the try, so executing with none
        // throws ArrayIndexOutOfBoundsException before the handlers are reached.
        String reportNumber = params[0];
        try {
            ApiClient apiClient = new ApiClient();
            issueDetails = apiClient.getIssueDetails(reportNumber, follow);
            return issueDetails != null && issueDetails.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public IssueDetailsResult getIssueDetails() {
        return issueDetails;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
