/*
 * Fetches one road inspection's details by an inspection id and a user id, both set beforehand. It
 * keeps the result for getDetailResult and any server error for getError. The task extends
 * FileDownloadTask, skips the superclass pre-execute step and has onPostExecute only forward the
 * outcome to the listener. Cancellation is reported too: onCancelled runs the superclass handling
 * first and then tells the listener false with cancelled set to true.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.RoadInspectionDetailResult;

import app.net.ApiClient;
import app.net.StatusException;

public class RoadInspectionDetailTask extends FileDownloadTask {

    private String userId;
    private String inspectionId;
    private RoadInspectionDetailResult detailResult;
    private InnerError error;

    public RoadInspectionDetailTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null)
            listener.onResult(result, cancelled);
    }

    @Override
    protected void onCancelled() {
        // The superclass handling runs before the listener is told.
        super.onCancelled();
        if (listener != null)
            listener.onResult(false, true);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            // The API takes the inspection id before the user id.
            detailResult = apiClient.getRoadInspectionDetail(inspectionId, userId);
            if (detailResult != null && detailResult.isSuccess())
                return true;
            // Only a non-null failed result with an error sets the error field; the other failures
            // return false and leave it null on a fresh task.
            if (detailResult != null && detailResult.getError() != null)
                this.error = detailResult.getError();
            return false;
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public RoadInspectionDetailResult getDetailResult() {
        return detailResult;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }
}
