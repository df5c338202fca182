/*
 * Loads lookup details that need no input and stores the reply through setResult. The constructor
 * takes its loading message from the string resources and passes no listener, so attach one with
 * setListener before running.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LookupDetailResult;

public class LookupDetailTask extends ApiTask {

    private LookupDetailResult result;

    public LookupDetailTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        try {
            ApiClient apiClient = new ApiClient();
            LookupDetailResult res = apiClient.getLookupDetails();
            setResult(res);
            // The success flag is read back through getResult. An exception, including one from a
            // null reply, is printed and gives false.
            return (getResult().isSuccess());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public LookupDetailResult getResult() {
        return result;
    }

    public void setResult(LookupDetailResult result) {
        this.result = result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
