/*
 * Fetches an officer result from one of two ApiClient calls, chosen by the action string, and
 * stores it for getResult. The listener is given through setListener after construction.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.TotalOfficerResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class OfficerTotalTask extends ApiTask {
    private TotalOfficerResult result;
    private String fromDate, toDate;
    private String action;
    public OfficerTotalTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {

            // The match ignores case, so "INACTIVE_USERS" also selects this branch. A null or any
            // other action falls through to getTotalOfficers, and the date range is then unused.
            if (action != null && action.equalsIgnoreCase("inactive_users")) { //If action = inactive users, then inactive users results are loaded.
                result = new ApiClient().getInactiveUsers(fromDate, toDate);
            } else {
                result = new ApiClient().getTotalOfficers();
            }


            // A null result throws here and ends in false through the catch blocks.
            return result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public TotalOfficerResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
