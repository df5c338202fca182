/*
 * Downloads one page of inspection reports for a ward, month and report type on a background
 * thread, optionally narrowed to a list of inspection ids. On success it records the total page
 * count and the page just received in the app preferences. On a failed reply it keeps the server's
 * error for getError. It extends FileDownloadTask but overrides onPreExecute to do nothing and
 * onPostExecute to only notify the listener.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.VBDInspectionReportAmcResult;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.List;

import app.net.ApiClient;
import app.util.AppPreferences;

public class InspectionReportTask extends FileDownloadTask {

    private VBDInspectionReportAmcResult inspectionResult;
    /**
     * Defaults to the first page; later pages are requested by calling setPageNumber before
     * running.
     */
    private int pageNumber = 1;
    private String monthYear;
    private String wardId;
    private List<String> inspectionIds;
    private InnerError error;
    private String reportType;

    public InspectionReportTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The listener is optional, since the constructor passes none. It receives the outcome and
        // the inherited cancelled flag.
        if (listener != null) {
            listener.onResult(result, this.cancelled);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient client = new ApiClient();
            inspectionResult = client.getInspectionReport(wardId, monthYear, reportType, pageNumber, inspectionIds);
            if (inspectionResult != null && inspectionResult.isSuccess()) {
                AppPreferences pref = UMApp.getInstance().getPreferences();
                pref.setPagesCount(inspectionResult.getTotalPages());
                // After, for example, fetching page 2 of a 5-page response, preferences hold 5 as
                // the pages count and 2 as the last received page.
                pref.setLastReceivedPage(pageNumber);
                return true;
            } else {
                // A failed reply without an error object leaves error untouched, and so does an
                // exception. getError can therefore return null even when the task fails.
                if (inspectionResult != null && inspectionResult.getError() != null) {
                    error = inspectionResult.getError();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public VBDInspectionReportAmcResult getInspectionResult() {
        return inspectionResult;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public void setInspectionIds(List<String> inspectionIds) {
        this.inspectionIds = inspectionIds;
    }
}
