/*
 * Fetches the details of one issue, whose id is the first string passed to the run.
 * setUseCitizenLookup chooses between two client calls that return the same result type. The flag
 * defaults to false, which selects the plain issue-details call.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.IssueDetailsResult;

public class IssueDetailsTask4 extends ApiTask {

    private IssueDetailsResult result;
    private boolean useCitizenLookup = false;

    public IssueDetailsTask4(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The flag must be set before the run starts; when it is true, getAllaRenDetails is
            // called instead. A run with no arguments throws on params[0], and that exception is
            // caught as false.
            if (useCitizenLookup == true)
                result = new ApiClient().getAllaRenDetails(params[0]);
            else
                result = new ApiClient().getIssueDetails(params[0]);
            return (result != null) && result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public IssueDetailsResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setUseCitizenLookup(boolean value) {
        useCitizenLookup = value;
    }
}
