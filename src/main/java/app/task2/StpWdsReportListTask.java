/*
 * Loads one page of the report list filtered by report type, date range, ward and ward id list,
 * and on success records the total page count and the loaded page in the app preferences. The
 * listener can come from the constructor or from setListener, and onPreExecute defers to the
 * parent's pre-execute step.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.util.AppPreferences;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.stp_wds.StpWdsReportListResponse;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.List;

public class StpWdsReportListTask extends FileDownloadTask {
    private String reportType;
    private String fromDate;
    private String toDate;
    private String ward;
    /**
     * Starts at 1; the value used for the request is the one saved as the last received page, next
     * to response.getTotal_pages().
     */
    private int page = 1;
    private StpWdsReportListResponse response;
    private InnerError error;
    /**
     * Both ward and wardIds go to getStpWdsReportList, and either is null if its setter is not
     * called.
     */
    private List<String> wardIds;

    public StpWdsReportListTask(Context context, String loadingAreaMsg, ResultListener listener) {
        super(context, loadingAreaMsg, listener);

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null)
            listener.onResult(aBoolean, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            ApiClient apiClient = new ApiClient();
            response = apiClient.getStpWdsReportList(reportType, fromDate, toDate, ward, page, wardIds);
            if (response != null&&response.getSuccess()) {
                AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                appPreferences.setPagesCount(response.getTotal_pages());
                appPreferences.setLastReceivedPage(page);
                return true;
            } else {
                // On failure the preferences keep their earlier paging values, and error is stored
                // only if the response has one.
                if (response != null && response.getError() != null) {
                    error = response.getError();
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a logged exception, with error left null.
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public StpWdsReportListResponse getResponse() {
        return response;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void reset(String filterMode) {

    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setWardIds(List<String> list) {
        this.wardIds = list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
