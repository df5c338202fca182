/*
 * Fetches an issue's details for the issue id and language passed to execute, sending the user
 * token set with setUserToken.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import app.net.ApiClient;
import app.net.StatusException;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;

public class IssueDetailsTask6 extends ApiTask {
    private IssueDetailsResult result;
    /**
     * Starts as an empty string, so the token argument is never null when setUserToken is not
     * called.
     */
    private String userToken = "";

    public IssueDetailsTask6(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_load_issue), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Read outside the try: execute needs at least two arguments, or an
        // ArrayIndexOutOfBoundsException leaves doInBackground.
        String issueId = params[0];
        String lang = params[1];

        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getIssueDetails(issueId, lang, userToken);
            // A null result throws here and is caught below, giving false.
            return result.isSuccess();
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public IssueDetailsResult getResult() {
        return result;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
