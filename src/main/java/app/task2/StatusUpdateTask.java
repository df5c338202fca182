/*
 * Sends a status for a user and date range through updatePropertyRequestStatus and reports whether
 * the SimpleResult succeeded.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class StatusUpdateTask extends ApiTask {
    private String status, fromDate, toDate, userId;
    private SimpleResult result;

    public StatusUpdateTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            // The arguments go in the order user id, from date, to date, status, which is not the
            // order the fields are declared in.
            result = new ApiClient().updatePropertyRequestStatus(this.userId, this.fromDate, this.toDate, this.status);
        } catch (Exception e) {
            // Any client exception gives false without logging, and result keeps its earlier
            // value.
            return false;
        }
        return result != null && result.isSuccess();
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
