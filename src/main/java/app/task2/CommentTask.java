/*
 * Loads comments through ApiClient's getComments, sending the issue id, parent id, reply flag,
 * offset, sort order and auth token held in fields set before the run. The parsed CommentResult is
 * kept for getResult, and the task's outcome is that result's own success flag.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.CommentResult;

import app.net.ApiClient;
import app.net.StatusException;

public class CommentTask extends ApiTask {

    /**
     * sortOrder has no setter here, so it is passed to getComments as null.
     */
    private String sortOrder, issueId, parentId, authToken;
    private boolean includeReplies = false;
    private int offset = 0;
    private CommentResult result;

    public CommentTask(Context context, ResultListener listener, String message) {

        super(context, message, listener);

    }

    public void setParentId(String parentId) {

        this.parentId = parentId;

    }

    public void setIssueId(String issueId) {

        this.issueId = issueId;

    }

    public void setAuthToken(String authToken) {

        this.authToken = authToken;
    }

    public void setIncludeReplies(boolean includeReplies) {

        this.includeReplies = includeReplies;

    }

    public void setOffset(int offset) {

        this.offset = offset;

    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {

            ApiClient client = new ApiClient();
            result = client.getComments(issueId, parentId, includeReplies, offset, sortOrder, authToken);

            // A null reply throws at this call; the generic catch below prints it and the task
            // returns false.
            return result.isSuccess();

        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;

    }

    public CommentResult getResult() {

        return result;

    }

}
