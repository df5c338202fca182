/*
 * Sends a remove-bookmark request with the stored comment and reason, and keeps the response for
 * getResult. The comment, reason and listener are all set after construction. The task succeeds
 * only on a non-null response that reports success.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.SimpleResult;

public class SimpleResultTask extends ApiTask {


    private SimpleResult result;
    private String comment;
    private String reason;

    public SimpleResultTask(Context context) {
        super(context, "", null);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The comment goes to the client as the first argument and the reason as the second.
            // If either was never set, null is passed.
            result = new ApiClient().removeBookmark(getComment(), reason);
            // Any exception from the client, StatusException or otherwise, is logged and turned
            // into false. In that case result keeps its earlier value.
            return result != null && result.isSuccess();
        } catch (StatusException ex1) {
            ex1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public SimpleResult getResult() {
        return result;
    }

    public String getComment() {
        return comment;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
