/*
 * Loads one page of the report from getDutyAssignmentReport for a zone id and a from/to date pair,
 * and on success records the total page count and the loaded page number in the app preferences.
 * The listener is supplied through setListener, because the constructor passes null, and
 * onPostExecute calls it directly.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.util.AppPreferences;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.DutyAssignMentReportResult;
import com.fendevel.smartcity311.network.result.InnerError;

public class DutyAssignmentReportTask extends FileDownloadTask {
    private String zoneId;

    private String fromDate;
    private String toDate;
    /**
     * Defaults to 1; after a successful load with page 3, the preferences hold the report's total
     * pages and 3 as the last received page.
     */
    private int page = 1;
    private DutyAssignMentReportResult result;
    private InnerError error;


    public DutyAssignmentReportTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null)
            listener.onResult(aBoolean, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... string) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getDutyAssignmentReport(zoneId, fromDate, toDate, page);
            if (result != null&&result.isSuccess()) {
                AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                appPreferences.setPagesCount(result.getTotalPages());
                appPreferences.setLastReceivedPage(page);
                return true;
            } else {
                // The preferences are left untouched on failure; error is kept only when the
                // response carries one.
                if (result != null && result.getError() != null) {
                    error = result.getError();
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception is logged and gives false, with error still null.
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public DutyAssignMentReportResult getResult() {
        return result;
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

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    // Skips the parent's pre-execute step.
    @Override
    protected void onPreExecute() {
    }
}
