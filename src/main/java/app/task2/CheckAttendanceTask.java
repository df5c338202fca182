/*
 * Asks the server for the attendance flag of the user set through setUserId. It returns the
 * response's success flag, or false when no response came back.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.CheckAttendanceFlagResult;

public class CheckAttendanceTask extends ApiTask {
    private String userId;

    public CheckAttendanceFlagResult getResult() {
        return result;
    }

    private CheckAttendanceFlagResult result;

    public CheckAttendanceTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ApiClient api = new ApiClient();

        // This call sits outside any try block, so an exception from the client leaves this method
        // instead of becoming false.
        result = api.checkAttendanceFlag(userId);
        return result != null ? result.isSuccess() : false;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
