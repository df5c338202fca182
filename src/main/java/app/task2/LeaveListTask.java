/*
 * Loads leave records for an employee, filtered by date range, status and leave type, and reports
 * whether the LeaveListResult succeeded. The filters are set through setters before the task runs,
 * and the list is then read with getResult.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.LeaveListResult;

public class LeaveListTask extends ApiTask {

    private String employeeId, fromDate, toDate, status, leaveType;
    private LeaveListResult result;

    public LeaveListTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // There is no try block, so an exception from getLeaveList propagates instead of turning
        // into false.
        result = new ApiClient().getLeaveList(employeeId, fromDate, toDate, status, leaveType);
        if (result != null) {
            return result.isSuccess();
        }
        return false;
    }

    public LeaveListResult getResult() {
        return result;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
