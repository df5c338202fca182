/*
 * Loads one page of reports for a report key, report filter and date filter through
 * ApiClient.getYojanaReports, then notifies a listener set afterwards. It overrides the base
 * class's pre- and post-execute steps without calling them, so the listener callback with the
 * inherited cancelled flag is the only outcome signal. On success the page counts go to
 * AppPreferences. On a refusal the server error is kept for getError, and getDailyReports copies
 * the report list out of the result.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.InnerYojanaReport;
import com.fendevel.smartcity311.network.result.YojanaReportsResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.FileDownloadTask;
import app.util.AppPreferences;

public class YojanaReportsTask extends FileDownloadTask {
    private YojanaReportsResult result;
    private InnerError error;
    private String dateFilter, reportFilter, reportKey;
    /**
     * page defaults to 1 and is saved as the last received page only after a successful response.
     */
    private int page = 1;


    public YojanaReportsTask(Context context) {
        super(context, "", null);
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onResult(result, cancelled);
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            result = new ApiClient().getYojanaReports(reportKey, reportFilter, page, dateFilter);
            if (result != null) {
                if (result.isSuccess()) {
                    AppPreferences pref = UMApp.getInstance().getPreferences();
                    pref.setPagesCount(result.getTotalPages());
                    pref.setLastReceivedPage(page);
                    return true;
                } else {
                    if (result != null && result.getError() != null) {
                        error = result.getError();
                    }

                }
            }

            // A null result and a refusal both end here; error is set only when the refusal
            // carried one.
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

    public List<InnerYojanaReport> getDailyReports() {
        // A fresh list is built on every call, so callers can change it without touching the
        // result. It is empty when nothing has been loaded yet.
        List<InnerYojanaReport> dailyReports = new ArrayList<>();
        if(result==null){
            return dailyReports;
        }

        dailyReports.addAll(result.getYojanaDailyReports());

        return dailyReports;
    }

    public void setDateFilter(String dateFilter) {
        this.dateFilter = dateFilter;
    }

    public void setReportFilter(String reportFilter) {
        this.reportFilter = reportFilter;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }
}
