/*
 * Sends a report request for the report number given through setReportNumber and keeps the
 * SimpleResult for getResult. The task returns true only when the result is non-null and reports
 * success; exceptions are printed and give false. The listener starts null and is attached with
 * setListener.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class ReportTask extends ApiTask {

    private String reportNumber;
    private SimpleResult result;

    public ReportTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.sendReportRequest(reportNumber);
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


    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }
}
