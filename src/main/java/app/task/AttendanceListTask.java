/*
 * Loads attendance records for a date range. The optional type chooses between the worker endpoint
 * and the general one. The range is fixed in the constructor, while setType must be called before
 * the run for the worker endpoint to be used.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.AttendanceListResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class AttendanceListTask extends ApiTask {

    private AttendanceListResult result;
    /**
     * Package-private and set only by the constructor; both dates are passed to the server as
     * given.
     */
    String fromDate;
    String toDate;
    private String type;

    public AttendanceListTask(Context context, ResultListener listener, String fromDate, String toDate) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Uses exact, case-sensitive equality, so only "workers" picks the worker list. A null
            // or other type goes to the general list, and the type is still sent to it.
            if(type != null && type.equals("workers")){
                setResult(new ApiClient().getWorkerAttendanceList(fromDate, toDate,type));
            }else{
                setResult(new ApiClient().getAttendanceList(fromDate, toDate, type));
            }

            // FALSE when the call returns null or a response that is not successful.
            return getResult() != null && getResult().isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public AttendanceListResult getResult() {
        return result;
    }

    public void setResult(AttendanceListResult result) {
        this.result = result;
    }

    public void setType(String type) {
        this.type = type;
    }
}
