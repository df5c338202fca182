/*
 * Sends a delete request for the lookup named by the first string argument and stores the reply
 * through setResult. The loading message comes from the string resources, and a listener is
 * attached later with setListener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.LookupResult;

public class LookupTask3 extends ApiTask {

    private LookupResult result;

    public LookupTask3(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        // param[0] is read outside the try block, so a run with no arguments throws here instead
        // of returning false.
        String location = param[0];
        try {
            ApiClient apiClient = new ApiClient();
            LookupResult res = apiClient.deleteLookup(location);
            setResult(res);
            return (getResult().isSuccess());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public LookupResult getResult() {
        return result;
    }

    public void setResult(LookupResult result) {
        this.result = result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
