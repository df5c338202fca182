/*
 * Posts a comment on an issue, or deletes one, through the API client on a background thread. The
 * constructor passes an empty progress message and no listener, so callers configure the task with
 * its setters and attach a listener with setListener before running it. After it finishes,
 * getResult holds the server reply and getIssueId tells which issue it concerned.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.CommentResult;

import app.net.ApiClient;
import app.net.StatusException;

public class CommentTask2 extends ApiTask {

    private CommentResult result;
    private String issueId;
    private String authorId;
    private String commentText;
    private String commentId;
    private String reportType;

    public CommentTask2(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient client = new ApiClient();
            // With a comment id set, the task deletes that comment instead of posting one.
            result = commentId != null ? client.deleteComment(commentId, issueId, reportType)
                    : client.addComment(issueId, commentText, authorId);
            // Success needs both a reply and its success flag. Any exception is printed and turns
            // into false, and result keeps its earlier value, which is null for a fresh task.
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getIssueId() {
        return issueId;
    }

    public CommentResult getResult() {
        return result;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
