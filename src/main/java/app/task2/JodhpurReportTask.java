package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.JodhpurFieldReportModel;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

import java.util.ArrayList;

/**
 * Submits a list of field report models for a zone and ward, along with a status and a date range,
 * then keeps the server's reply for getResult. All values are read only when the background step
 * runs, so every setter needed has to be called before the task starts.
 */
public class JodhpurReportTask extends ApiTask {
    private SimpleResult result;
    private ArrayList<JodhpurFieldReportModel> reports;
    private String zone, ward;
    private String status;
    private String fromDate;
    private String toDate;

    public JodhpurReportTask(Context context, String progressMessage, ResultListener listener) {
        super(context, progressMessage, listener);
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        ApiClient apiClient = new ApiClient();
        // The client receives the dates first, then ward before zone, then the reports and the
        // status; this order differs from the order the fields are declared in.
        result = apiClient.submitJodhpurFieldReports(fromDate,toDate, ward, zone, reports, status);
        // A null reply counts as failure.
        if (result != null) {
            return result.isSuccess();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    /**
     * Only the reference is kept, so the list as it stands when the task runs is what gets
     * submitted.
     */
    public void setReports(ArrayList<JodhpurFieldReportModel> reports) {
        this.reports = reports;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Dates travel as strings and are passed on unchanged, with no parsing or checking here.
     */
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
