/*
 * Sends a generic request built from three string arguments, set through the three setters, using
 * ApiClient.sendSimpleRequest. The SimpleResult is kept for getResult. The task returns the
 * result's success flag, or false when the result is null. Exceptions are not caught in this
 * class.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

public class SimpleRequestTask extends ApiTask {

    private SimpleResult result;
    /**
     * All three arguments are null until set and are passed to the API in first, second, third
     * order.
     */
    private String firstArg;
    private String secondArg;
    private String thirdArg;

    public SimpleRequestTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ApiClient apiClient = new ApiClient();
        result = apiClient.sendSimpleRequest(firstArg, secondArg, thirdArg);
        if (result != null)
            return result.isSuccess();
        else
            return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setSecondArg(String secondArg) {
        this.secondArg = secondArg;
    }

    public void setThirdArg(String thirdArg) {
        this.thirdArg = thirdArg;
    }

    public void setFirstArg(String firstArg) {
        this.firstArg = firstArg;
    }
}
