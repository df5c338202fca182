/*
 * Submits a ToiletInspection, set with setInspection, to the server in the background and keeps
 * the SimpleResult for getSubmitResult. The task returns true only when that result is non-null
 * and reports success. Exceptions are printed and give false. The constructor fixes the progress
 * message and passes the listener to the superclass.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.ToiletInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class ToiletInspectionSubmitTask extends ApiTask {

    private ToiletInspection inspection;
    private SimpleResult submitResult;

    public ToiletInspectionSubmitTask(Context context, ResultListener listener, boolean isSdmcUser) {
        super(context, "Submitting Toilet Inspection Details", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            submitResult = apiClient.submitToiletInspection(inspection);
            return submitResult != null && submitResult.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public SimpleResult getSubmitResult() {
        return submitResult;
    }

    public void setInspection(ToiletInspection inspection) {
        this.inspection = inspection;
    }
}
