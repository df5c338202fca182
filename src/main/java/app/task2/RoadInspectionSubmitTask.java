/*
 * Submits a RoadInspection, set with setInspection, to the server in the background and keeps the
 * SimpleResult for getSubmitResult. The task returns true only when that result is non-null and
 * successful; exceptions are printed and give false. The constructor fixes the progress message
 * and passes the listener to the superclass.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.RoadInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;

public class RoadInspectionSubmitTask extends ApiTask {

    private RoadInspection inspection;
    private SimpleResult submitResult;

    public RoadInspectionSubmitTask(Context context, ResultListener listener, boolean isSdmcUser) {
        super(context, "Submitting Road Inspection Details", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            submitResult = apiClient.submitRoadInspection(inspection);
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

    public void setInspection(RoadInspection inspection) {
        this.inspection = inspection;
    }
}
