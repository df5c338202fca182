/*
 * Requests field reports filtered by a date range, zone, ward and status, along with a list of
 * photo strings, and reports success from the FieldReportResult. All filters come from setters and
 * are passed to the client as they stand, null included.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.FieldReportResult;

import java.util.ArrayList;

public class FieldReportTask extends ApiTask {

    private String fromDate, toDate, status, zone, ward;
    private ArrayList<String> photos;
    private FieldReportResult result;

    public FieldReportTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The arguments go in the order from, to, zone, ward, status, photos. There is no try
        // block, so client exceptions propagate.
        result = new ApiClient().getJodhpurFieldReports(fromDate, toDate, zone, ward, status, photos);
        if (result != null) {
            return result.isSuccess();
        }
        return false;
    }

    public FieldReportResult getResult() {
        return result;
    }
    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setWard(String ward) {
        this.ward = ward;
    }
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
    public void setZone(String zone) {
        this.zone = zone;
    }
    public void setPhotos (ArrayList<String>photos) {
        this.photos = photos;
    }
}
