/*
 * Toggles whether the user follows an issue on the server and, when that succeeds, mirrors the
 * change into the locally stored copy of the issue. The constructor takes the Issue whose current
 * follow flag is sent. doInBackground calls toggleFollowIssue, then looks up the stored row by
 * issue_id and saves it with the flag inverted. onPreExecute does nothing, and onPostExecute only
 * forwards the Boolean and the cancelled state to a listener attached later through setListener.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.sql.SQLException;

import app.database.DbHelper;
import app.net.ApiClient;
import app.net.StatusException;

public class FollowIssueTask extends ApiTask {

    private Issue issue = null;
    private SimpleResult toggleResult;

    public FollowIssueTask(Context context, Issue iss) {
        // Empty message and null listener; the listener is supplied afterwards through
        // setListener.
        super(context, "", null);
        issue = iss;
    }

    /**
     * Overridden without calling super, so the superclass's pre-execute code does not run for this
     * task.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no listener attached, the outcome is dropped.
        if (listener != null)
            listener.onResult(result, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            // Sends the issue's follow flag as it stands before the toggle.
            toggleResult = apiClient.toggleFollowIssue(issue.getIssueId(), issue.isFollow());
            if (toggleResult == null)
                return false;
            else if (toggleResult.isSuccess()) {
                // Store the flipped follow state in the local copy of the issue
                DbHelper dbHelper = UMApp.getInstance().getDbHelper();
                try {
                    // Example: for an issue whose isFollow() is true, a successful toggle saves
                    // the stored row with follow false. The Issue passed to the constructor is not
                    // modified.
                    Issue fetched = dbHelper.queryFirstByFields(Issue.class, DbHelper.singleEntryMap("issue_id", issue.getIssueId()));
                    // If no stored row matches, nothing is written locally and the task still
                    // reports the server's success.
                    if (fetched != null) {
                        fetched.setFollow(!issue.isFollow());
                        dbHelper.saveOrUpdate(Issue.class, fetched);
                    }
                } catch (SQLException e) {
                    // A database failure is rethrown unchecked and then caught by the outer
                    // Exception handler, so the task returns false even though the server toggle
                    // succeeded.
                    throw new RuntimeException(e);
                }
            }
            return toggleResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SimpleResult getToggleResult() {
        return toggleResult;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
