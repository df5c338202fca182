/*
 * Downloads one page of a manhole inspection report, filtered by zone, ward, start date and a list
 * of codes. On success it saves the total page count and the page just received into the app
 * preferences, so a caller paging through the report can track where it stands. On a failed reply
 * it keeps the server's error for getError. Both hooks around the run are overridden without
 * calling super.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.util.AppPreferences;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ManholeInspectionReportResult;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.List;

public class ManholeReportTask extends FileDownloadTask {

    private String zoneId;
    private String wardId;
    private String fromDate;
    /**
     * Page numbers start at 1 unless setPage changes them.
     */
    private int page = 1;
    private InnerError error;
    private ManholeInspectionReportResult result;
    private List<String> codes;

    public InnerError getError() {
        return error;
    }

    public ManholeInspectionReportResult getResult() {
        return result;
    }

    public ManholeReportTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The listener gets the success flag and the task's cancelled state. With no listener set,
        // the outcome is only available through getResult and getError.
        if (listener != null)
            listener.onResult(success, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient cli = new ApiClient();
            result = cli.getManholeInspectionReport(zoneId, wardId, fromDate, page, codes);
            if(result != null && result.isSuccess()) {
                AppPreferences prefs = UMApp.getInstance().getPreferences();
                prefs.setPagesCount(result.getTotalPages());
                prefs.setLastReceivedPage(page);
                return true;
            }
            else {
                if(result != null && result.getError() != null) {
                    error = result.getError();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }
    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
