/*
 * Fetches a filtered list of data capture reports. The caller creates a DataCaptureFilter, sets
 * the type, search text, status, zone, page, date range and ward ids, and passes it in through
 * setFilter. doInBackground gives the filter to the API client, keeps the response for getResult
 * and copies any error it carries for getError. The progress text is fixed.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.DataCaptureListResult;
import com.fendevel.smartcity311.network.result.InnerError;

import java.util.List;

public class DataCaptureTask extends ApiTask {

    private DataCaptureListResult result;
    private InnerError error;

    private DataCaptureTask.DataCaptureFilter filter;

    public DataCaptureTask(Context context, ResultListener listener, String msg, boolean dismiss) {
        super(context, "Fetching My Data Capture Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            result = new ApiClient().getDataCaptureReports(filter);
            // Any error in the response is kept whether or not the response also reports success.
            if (result != null && result.getError() != null)
                error = result.getError();
            // A null response throws here and is caught below. That gives false, with result null
            // and error unchanged.
            return result.isSuccess();
        } catch (StatusException ex1) {
            ex1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public DataCaptureListResult getResult() {
        return result;
    }


    public void setFilter(DataCaptureTask.DataCaptureFilter filter) {
        this.filter = filter;
    }

    /**
     * This is an inner, non-static class, so it is created through a task instance, as in task.new
     * DataCaptureFilter(). page defaults to 0 and every reference field stays null until set.
     */
    public class DataCaptureFilter {
        private String type;
        private String search;
        private String status;
        private String zone;
        private int page;
        private String toDate;
        private String fromDate;
        private List<String> wardIds;

        public String getSearch() {
            return search;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public int getPage() {
            return page;
        }

        public String getZone() {
            return zone;
        }

        public String getToDate() {
            return toDate;
        }

        public String getFromDate() {
            return fromDate;
        }

        public List<String> getWardIds() {
            return wardIds;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }


        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public void setWardIds(List<String> wardIds) {
            this.wardIds = wardIds;
        }
    }
}
