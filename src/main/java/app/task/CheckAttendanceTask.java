/*
 * Asks the server for the attendance status of one employee. The id is set through setEmployeeId
 * before the run, and the returned flag is kept for the listener to read.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CheckAttendanceFlag;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class CheckAttendanceTask extends ApiTask {

    private CheckAttendanceFlag flag;
    /**
     * Package-private, and null when setEmployeeId is not called before the run.
     */
    String employeeId;

    public CheckAttendanceTask(Context context, ResultListener listener) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            setFlag(new ApiClient().checkAttendance(employeeId));
            // TRUE only when a flag came back and reports success.
            return getFlag() != null && getFlag().isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public CheckAttendanceFlag getFlag() {
        return flag;
    }

    public void setFlag(CheckAttendanceFlag flag) {
        this.flag = flag;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
