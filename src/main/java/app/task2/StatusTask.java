/*
 * Fetches the user list and keeps it in status, which getUserListResult reads back. Success needs
 * a non-null reply that reports success. Exceptions are printed and give false, and a listener is
 * attached with setListener because none is passed to the base.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.UserListResult;

public class StatusTask extends ApiTask {

    private UserListResult status;

    public StatusTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient cli = new ApiClient();
            status = cli.getUserList();
            return (status != null) && status.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public UserListResult getUserListResult() {
        return status;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
