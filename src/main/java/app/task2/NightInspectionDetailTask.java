/*
 * Fetches one night inspection's details for the id given with setInspectionId, keeping them for
 * getDetails and any server error for getError; the listener comes only from setListener.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.model.NightInspectionDetails;
import com.fendevel.smartcity311.network.result.InnerError;

public class NightInspectionDetailTask extends FileDownloadTask {
    private String inspectionId;
    private NightInspectionDetails details;
    private InnerError error;


    public NightInspectionDetailTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The parent's onPostExecute is not called; with no listener set, the outcome is only kept
        // in details and error.
        if (listener != null)
            listener.onResult(aBoolean, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... string) {
        try {
            ApiClient apiClient = new ApiClient();
            details = apiClient.getNightInspectionDetails(inspectionId);
            if (details != null&&details.getSuccess()) {
                return true;
            } else {
                // error is set only when details came back unsuccessful and carrying an error;
                // after a null response or an exception it stays null.
                if (details != null && details.getError() != null) {
                    error = details.getError();
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public InnerError getError() {
        return error;
    }

    public NightInspectionDetails getDetails() {
        return details;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    // Skips the parent's pre-execute step.
    @Override
    protected void onPreExecute() {
    }
}
