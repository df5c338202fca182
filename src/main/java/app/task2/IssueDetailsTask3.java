/*
 * Fetches one issue's details by the id given as the first execute argument, optionally with its
 * comments, and keeps the IssueDetailsResult for getResult. Success needs a non-null reply whose
 * own flag is true. Any exception is printed and gives false, including the one thrown when
 * execute is called with no arguments.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.IssueDetailsResult;

import app.net.ApiClient;
import app.net.StatusException;

public class IssueDetailsTask3 extends ApiTask {

    private IssueDetailsResult result;
    /**
     * Off by default, so comments are requested only after setWithComments(true).
     */
    private boolean withComments = false;

    public IssueDetailsTask3(Context context) {
        super(context, "", null);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setWithComments(boolean withComments) {
        this.withComments = withComments;
    }

    public IssueDetailsResult getResult() {
        return result;
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {

            ApiClient client = new ApiClient();
            result = client.getIssueDetails(strings[0], withComments);

            return result != null ? result.isSuccess() : false;

        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
