/*
 * Loads issue details from a url passed as the first execute argument and keeps the response for
 * getIssueDetailsResult. The constructor sets an empty title and no listener, so a listener is
 * attached through setListener.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.IssueDetailsResult;

import app.net.ApiClient;
import app.net.StatusException;

public class IssueDetailsTask5 extends ApiTask {

    private IssueDetailsResult issueDetailsResult;

    public IssueDetailsTask5(Context context) { super(context, "", null); }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Read inside the try, so executing with no arguments throws
            // ArrayIndexOutOfBoundsException, which is caught and gives false.
            String url = params[0];
            issueDetailsResult = new ApiClient().getIssueDetails(url);
            return issueDetailsResult != null && issueDetailsResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public IssueDetailsResult getIssueDetailsResult() {
        return issueDetailsResult;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
