/*
 * Asks the server to mark one notification read and keeps the reply for getResult; the please-wait
 * text and the listener go to ApiTask through the constructor.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Marks the notification whose id is passed to execute as read on the server.
 */
public class MarkReadTask extends ApiTask {

    private SimpleResult result;

    public MarkReadTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    public SimpleResult getResult() {
        return result;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().markNotificationRead(params[0]);
            // True only when a reply came back with its success flag set. Only StatusException is
            // caught here; any other exception from the call is not.
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        }
        return false;
    }
}
