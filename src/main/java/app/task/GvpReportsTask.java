/*
 * Asks the server for the URL of a report described by the parameters and the public reportKey
 * field. Success depends only on whether a URL comes back, and the URL is stored in reportUrl for
 * the caller. setParams and reportKey must both be set before the run.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.InnerError;

import java.util.List;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class GvpReportsTask extends ApiTask {

    private InnerError error;
    private GvpReportParams params;
    /**
     * Public so callers can read it directly. It is null after a failed or throwing call.
     */
    public String reportUrl;
    /**
     * No setter exists, so callers assign this field directly before the run.
     */
    public String reportKey;

    /**
     * The progress message is fixed text. Of the arguments, only the context and listener are
     * used.
     */
    public GvpReportsTask(Context context, ResultListener listener, String selectedReport, boolean shouldDownload) {
        super(context, "Fetching My Gvp Reports", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            reportUrl = new ApiClient().fetchGvpReportUrl(this.params, reportKey);
            // A null URL counts as failure. Any non-null string, even an empty one, counts as
            // success.
            if (reportUrl == null) {
                return Boolean.FALSE;
            } else {
                return Boolean.TRUE;
            }
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public InnerError getError() {
        return error;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setParams(GvpReportParams params) {
        this.params = params;
    }

    /**
     * A non-static inner class, built as task.new GvpReportParams() on an existing task. Each
     * field is null until its setter is called.
     */
    public class GvpReportParams {
        private String kind;
        private String district;
        private String status;
        private String code;
        private String name;
        private List<String> tags;

        public String getKind() {
            return kind;
        }

        public String getCode() {
            return code;
        }

        public String getDistrict() {
            return district;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setCode(String code) {
            this.code = code;
        }

        // The version is not stored.
        public void setVersion(int parseInt) {
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }
}
