/*
 * Sends two string values, set with setFirst and setSecond, to the server and keeps the
 * SimpleResult reply. The constructor gives no loading title or listener, so use setListener
 * before running.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.SimpleResult;

public class SimpleSubmitTask extends ApiTask {

    private String first;
    private String second;

    // Result of the upload.
    private SimpleResult result;

    public SimpleResult getResult() {
        return result;
    }

    public SimpleSubmitTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().submitValues(first, second);
            // Success needs a reply whose own flag reports success; both exception branches only
            // print the trace and fall through to false.
            return (result != null) && result.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
