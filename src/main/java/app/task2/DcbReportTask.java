/*
 * Fetches a DCB report for a date range and a set of filters. The caller fills fromDate, toDate
 * and a DcbReportParams object through the setters before running, and reads the report with
 * getResult afterwards. doInBackground has no try block, so an exception from the client call
 * propagates out of it instead of becoming false.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.DisplayDCBReportResult;

import java.util.List;

public class DcbReportTask extends ApiTask {

    private DcbReportParams params;
    private String fromDate;
    private String toDate;
    private DisplayDCBReportResult result;

    public DcbReportTask(Context context, String loadingTitle, ResultListener listener) {
        super(context, loadingTitle, listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        ApiClient cli = new ApiClient();
        result = cli.getDcbReport(fromDate, toDate, params);
        // A null result from the call yields false.
        return result != null && result.isSuccess();
    }

    public DisplayDCBReportResult getResult() {
        return result;
    }

    public void setParams(DcbReportParams params) {
        this.params = params;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * Holds the zone, ward and code-list filters passed to the report call. It is a non-static
     * inner class, so an instance can only be created through an existing task, as in task.new
     * DcbReportParams().
     */
    public class DcbReportParams {
        private String zoneId;
        private String wardId;
        private List<String> codes;

        public String getZoneId() {
            return zoneId;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public String getWardId() {
            return wardId;
        }

        public void setWardId(String wardId) {
            this.wardId = wardId;
        }

        public List<String> getCodes() {
            return codes;
        }

        public void setCodes(List<String> codes) {
            this.codes = codes;
        }

        // The value is not kept.
        public void setIndex(int index) {
        }
    }
}
