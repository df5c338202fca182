/*
 * Either submits a leave application or fetches the leave list, depending on the halfDay flag, and
 * keeps the response for getResult. When halfDay is true, the leave type, date range and reason
 * set through the setters are sent. When it is false, those fields are not used and the leave list
 * is requested. The progress text reuses the comment-creation string from resources.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LeaveResult;

public class LeaveTask extends ApiTask {
    private String leaveType;
    private String fromDate;
    private String toDate;
    private String reason;

    public boolean isHalfDay() {
        return halfDay;
    }

    private boolean halfDay;

    public LeaveResult getResult() {
        return result;
    }

    private LeaveResult result;

    public LeaveTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_create_comment), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Only the true branch sends the form fields. Both branches assign result, and a null
            // response throws on isSuccess, which is caught and ends as false.
            if (isHalfDay())
                result = new ApiClient().applyLeave(leaveType, fromDate, toDate, reason);
            else
                result = new ApiClient().getLeaves();

            return result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getReason() {
        return reason;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setHalfDay(boolean halfDay) {
        this.halfDay = halfDay;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }
}
