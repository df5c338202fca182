/*
 * Sends the first string given to execute to ApiClient.submitValue and keeps the SimpleResult for
 * getResult.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class SingleStringTask extends ApiTask {
    private SimpleResult result;

    public SingleStringTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // strings[0] is read inside the try, so calling execute with no arguments ends in
            // false instead of escaping as an exception.
            result = new ApiClient().submitValue( strings[0]);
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
}
