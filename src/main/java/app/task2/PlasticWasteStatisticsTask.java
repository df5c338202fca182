/*
 * Fetches plastic waste statistics for a from/to date range set through setters and reports
 * whether the result succeeded.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.PlasticWasteStatisticsResult;

public class PlasticWasteStatisticsTask extends ApiTask {

    private String fromDate, toDate;
    private PlasticWasteStatisticsResult result;

    public PlasticWasteStatisticsTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The dates are passed as the strings given, without parsing. There is no try block, so an
        // exception from the client leaves the background step.
        result = new ApiClient().getPlasticWasteStatistics(fromDate, toDate);
        // A null result from the client counts as failure.
        return result != null && result.isSuccess();
    }

    public PlasticWasteStatisticsResult getResult() {
        return result;
    }
    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
    public void setFromDate(String fromDate ) {
        this.fromDate = fromDate;
    }
}
