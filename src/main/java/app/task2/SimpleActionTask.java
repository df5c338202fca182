/*
 * Runs performAction for the record id set with setRecordId on a background thread and hands the
 * success flag to the listener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.SimpleResult;

public class SimpleActionTask extends FileDownloadTask {
    private String recordId;
    private SimpleResult result;


    public SimpleActionTask(Context context, ResultListener listener) {
        // The parent gets a null listener and the field is assigned right after, so the listener
        // passed here is the one onPostExecute calls.
        super(context, "", null);
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null)
            listener.onResult(aBoolean, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... string) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.performAction(recordId);
            if (result != null&&result.isSuccess()) {
                return true;
            } else {
                // Nothing is kept from a failed response besides result itself, so callers read
                // any error through getResult.
                if (result != null && result.getError() != null) {
                    result.getError();
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    // Skips the parent's pre-execute step.
    @Override
    protected void onPreExecute() {
    }
}
