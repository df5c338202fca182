/*
 * Fetches one page of the annexure report for a set of filters and records paging state in the app
 * preferences. Callers set the ward, zone, category, date range, ids and page through setters
 * before the task runs, because doInBackground reads only these fields. On success the report is
 * kept in result, and the total page count and the requested page are stored in the preferences.
 * On failure any error carried by the response is kept for getError. onPostExecute passes the
 * outcome and the inherited cancelled flag to the listener, if one was set.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.AnnexureReportResult;
import com.fendevel.smartcity311.network.result.InnerError;
import app.util.AppPreferences;

import java.util.List;

public class AnnexureReportTask extends FileDownloadTask {
    private String wardId;
    private String zoneId;
    private String categoryId;
    private String fromDate;
    private String toDate;
    private List<String> ids;


    /**
     * Pages start at 1. The page stored as last received is this requested value, not a page
     * number read back from the response.
     */
    private int page = 1;

    private InnerError error;
    private AnnexureReportResult result;

    public AnnexureReportTask(Context context) {
        // The task has an empty progress message and no listener; setListener supplies the
        // listener later.
        super(context, "", null);
    }

    /**
     * Overridden with no body, so the inherited pre-execute step is skipped for this task.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null) {
            listener.onResult(aBoolean, cancelled);
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            result = new ApiClient().getAnnexureReport(wardId, zoneId, categoryId,
                    fromDate, toDate, page, ids);

            // Paging state is written only on a successful response, so a failed request leaves
            // the earlier page count and last page in the preferences.
            if (result != null && result.isSuccess()) {
                AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                appPreferences.setPagesCount(result.getTotalPages());
                appPreferences.setLastReceivedPage(page);
                return true;
            } else {
                // error is set only when the response carries one. A null response or a thrown
                // exception leaves it unchanged, so getError can return null after a false result.
                if (result != null && result.getError() != null)
                    error = result.getError();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }


    public InnerError getError() {
        return error;
    }

    public AnnexureReportResult getResult() {
        return result;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
