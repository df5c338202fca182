/*
 * Loads attendance records, which can be narrowed to given workers, a scope, a date, sites and a
 * page. Absent entries can be included as well. The setters fill in the request, and the task
 * sends it in one call.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FetchAttendanceResult;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class FetchAttendanceTask extends ApiTask {

    private FetchAttendanceResult result;
    private List<String> workerIds;
    private String date;
    private boolean includeAbsent;
    private String scope;
    /**
     * Unlike the list tasks, this defaults to 0 when setPage is not called.
     */
    private int page;
    private List<String> siteIds;

    public FetchAttendanceTask(Context context, ResultListener listener, String date, String siteId) {
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
        // The constructor's siteId becomes the scope passed to fetchAttendance, while the date
        // sent comes only from setDate.
        this.scope = siteId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Argument order is workers, scope, date, page, sites, then the include-absent flag.
            setResult(new ApiClient().fetchAttendance(workerIds, scope, date,page,siteIds,includeAbsent));
            // FALSE for a null or unsuccessful response.
            return getResult() != null && getResult().isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public FetchAttendanceResult getResult() {
        return result;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIncludeAbsent(boolean includeAbsent) {
        this.includeAbsent = includeAbsent;
    }

    public void setWorkerIds(List<String> workerIds) {
        this.workerIds = workerIds;
    }

    public void setResult(FetchAttendanceResult result) {
        this.result = result;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSiteIds(List<String> siteIds) {
        this.siteIds = siteIds;
    }
}
