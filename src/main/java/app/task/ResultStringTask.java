/*
 * Sends a single id to ApiClient.submitById and keeps the SimpleResult. The id and the listener
 * are set with setters before the task runs; if no id is set, null is sent.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class ResultStringTask extends ApiTask {
    private String id;
    private SimpleResult result;

    public ResultStringTask(Context context) {
        super(context, "", null);
    }


    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The id is read through getId, so a subclass that overrides getId changes what is
            // sent.
            result = new ApiClient().submitById(getId());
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

    public String getId() {
        return id;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setId(String id) {
        this.id = id;
    }
}
