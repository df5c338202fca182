/*
 * Fetches survey results through getSwachhataSurveys and reports whether they succeeded. The
 * outcome is read through getResult after the task finishes.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.SwachhataSurveyResult;

/**
 * Survey results of one type for a date range; values come from the setters, not from params.
 */
public class SwachhataSurveyTask extends ApiTask {

    /**
     * Each of these is sent as null if its setter is not called.
     */
    private String type, fromDate, toDate;
    private SwachhataSurveyResult result;

    public SwachhataSurveyTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            result = new ApiClient().getSwachhataSurveys(this.type, this.fromDate, this.toDate);
            // A null result throws at isSuccess. The catch returns false without logging, both for
            // that and for any client exception.
            return result.isSuccess();
        } catch (Exception e) {
            return false;
        }
    }

    public SwachhataSurveyResult getResult() {
        return result;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setType(String type) {
        this.type = type;
    }
}
