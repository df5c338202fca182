/*
 * Fetches the list of road-checking users with ApiClient.fetchRoadCheckingUsers and keeps the
 * result for getUsersResult. It extends FileDownloadTask, but onPreExecute is overridden to do
 * nothing and onPostExecute only passes the Boolean and cancelled flag to the listener. When a
 * call fails, any error the server returned is kept for getError.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.RoadCheckingFormsFetchUsersResult;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;

public class RoadCheckingUsersTask extends FileDownloadTask {

    private RoadCheckingFormsFetchUsersResult usersResult;
    private InnerError error;

    public RoadCheckingUsersTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null)
            listener.onResult(result, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            usersResult = apiClient.fetchRoadCheckingUsers();
            // Success returns early, so the error field is left untouched.
            if (usersResult != null && usersResult.isSuccess())
                return true;
            // A null result, or a failure that carries no error, leaves the error field as it was
            // and still returns false.
            if (usersResult != null && usersResult.getError() != null)
                this.error = usersResult.getError();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public InnerError getError() {
        return error;
    }

    public RoadCheckingFormsFetchUsersResult getUsersResult() {
        return usersResult;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
