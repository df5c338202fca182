/*
 * Loads the detail of one report, identified by report id and token, through
 * ApiClient.getHawkReportDetail and reports the outcome to a listener set after construction. It
 * overrides the base class's pre- and post-execute steps without calling them, so the listener
 * callback is its only visible effect. On success getDetail holds the response; on a refusal
 * getError may hold the server's error.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.HawkReportDetailResponse;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.FileDownloadTask;

public class HawkReportTask extends FileDownloadTask {
    private String reportId;
    private HawkReportDetailResponse detail;
    private InnerError error;
    private String token;

    public HawkReportTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            // The inherited cancelled flag is passed along so the listener can tell a normal
            // finish from a cancelled one.
            listener.onResult(result, cancelled);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            // Cancellation always reports false with cancelled set to true, whatever the
            // background step had reached.
            listener.onResult(false, true);
        }
    }

    @Override
    protected Boolean doInBackground(String... data) {
        try {
            detail = new ApiClient().getHawkReportDetail(reportId, token);
            if (detail != null && detail.getSuccess()) {
                return true;
            } else {
                // A null detail, or a refusal without an error object, leaves error unchanged, so
                // getError can return null even after a failure.
                if (detail != null && detail.getError() != null) {
                    error = detail.getError();
                }
            }

            return false;
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public HawkReportDetailResponse getDetail() {
        return detail;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
