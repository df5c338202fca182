/*
 * Submits a file tracking report of seven string fields to the server on a background thread. Each
 * field is set through its setter before the task runs, and any field left unset is passed to the
 * client as null. The constructor fixes the progress message and listener, and getResult exposes
 * the server's reply after completion.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class FileTrackingReportTask extends ApiTask {

    private String reportId;
    private String trackingNumber;
    private String officerName;
    private String remarks;
    private String reportDate;
    private String submittedOn;
    private SimpleResult result;
    private String status;

    public FileTrackingReportTask(Context context, ResultListener listener) {
        super(context, "Submitting File Tracking Report", listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            ApiClient client = new ApiClient();
            // The argument order differs from the setter order: report date comes before
            // submitted-on, and status is last.
            result = client.submitFileTrackingReport(reportId, trackingNumber, officerName,
                    remarks, reportDate, submittedOn, status);
            // The task succeeds only when a reply came back and it reports success. A
            // StatusException or any other exception is printed and yields false.
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public void setOfficerName(String officerName) {
        this.officerName = officerName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSubmittedOn(String submittedOn) {
        this.submittedOn = submittedOn;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
