/*
 * Looks up a record by the id given as the first run argument and keeps the SimpleResult through
 * setResult. The loading message comes from the string resources, and the listener is attached
 * with setListener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class SimpleLookupTask extends ApiTask {

    private SimpleResult result;

    public SimpleLookupTask(Context context) {
        super(context, context.getResources().getString(R.string.msg_please_wait), null);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        // The argument is read outside the try, so a run with no arguments throws rather than
        // returning false; inside the try, any exception gives false.
        String id = param[0];
        try {
            ApiClient apiClient = new ApiClient();
            SimpleResult res = apiClient.lookupById(id);
            setResult(res);
            return (getResult().isSuccess());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setResult(SimpleResult result) {
        this.result = result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
