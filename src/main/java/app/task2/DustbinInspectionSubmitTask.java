/*
 * Sends the DustbinInspection given to setInspection to submitDustbinInspection on a background
 * thread and reports true only for a non-null, successful response.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.model.DustbinInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class DustbinInspectionSubmitTask extends ApiTask {
    private SimpleResult result;
    /**
     * Must be set before execute; it is read on the background thread and passed on unchanged,
     * null included.
     */
    private DustbinInspection inspection;


    public DustbinInspectionSubmitTask(Context context, ResultListener listener, boolean isDogCaptureMode) {
        super(context, "Submitting Dustbin Inspection Details", listener);

    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            ApiClient apiClient = new ApiClient();

            result = apiClient.submitDustbinInspection(inspection);

            if (result != null && result.isSuccess()) {
                return true;
            }
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an unsuccessful response or a logged exception; result is still null if
        // the client threw.
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setInspection(DustbinInspection inspection) {
        this.inspection = inspection;
    }
}
