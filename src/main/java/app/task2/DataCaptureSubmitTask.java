/*
 * Sends one DataCaptureFields object to submitDataCapture on a background thread and reports true
 * only for a non-null, successful response.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class DataCaptureSubmitTask extends ApiTask {

    private SimpleResult result;
    /**
     * Must be set with setFields before execute; it is passed to the client as is, null included.
     */
    private DataCaptureFields fields;

    public DataCaptureSubmitTask(Context context, ResultListener listener, boolean isDogCaptureMode) {
        super(context, "Submitting Data Capture Information", listener);

    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            ApiClient apiClient = new ApiClient();

            result = apiClient.submitDataCapture(fields);

            if (result != null && result.isSuccess()) {
                return true;
            }
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an unsuccessful response or a logged exception; result is still null if
        // submitDataCapture threw.
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setFields(DataCaptureFields fields) {
        this.fields = fields;
    }
}
