/*
 * Sends a status update for the id given as the first execution argument, together with a reason,
 * and keeps the server reply for getResult.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class StatusUpdateTask2 extends ApiTask {

    /**
     * Sent with its initial value when setReason is never called.
     */
    private String reason = "";
    private SimpleResult result;

    public StatusUpdateTask2(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... args) {

        try {
            ApiClient client = new ApiClient();
            // A missing first argument throws inside the try and ends as false rather than
            // escaping the method.
            result = client.updateStatus(args[0], reason);

            return result != null && result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
