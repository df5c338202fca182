/*
 * Deletes notifications in the background through ApiClient.deleteNotifications. A non-empty list
 * given to the constructor is used as is; otherwise the first execute argument becomes a single-id
 * list. The task starts with no listener, and setListener fills the inherited field.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

/**
 * Deletes notifications: the id list given to the constructor, or else the single id passed to
 * execute.
 */
public class DeleteNotificationTask extends ApiTask {

    private final List<String> notificationIds;
    private SimpleResult result;

    public DeleteNotificationTask(Context context, List<String> notificationIds) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
        this.notificationIds = notificationIds;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public SimpleResult getResult() {
        return result;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        List<String> ids = notificationIds;
        // For example, a null constructor list with execute("42") sends ["42"], while execute()
        // with no arguments sends an empty list.
        if (ids == null || ids.isEmpty()) {
            ids = new ArrayList<>();
            if (params.length > 0 && params[0] != null)
                ids.add(params[0]);
        }
        try {
            result = new ApiClient().deleteNotifications(ids);
            // A null result or one not reporting success counts as failure; a StatusException is
            // logged and also returns false.
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        }
        return false;
    }
}
