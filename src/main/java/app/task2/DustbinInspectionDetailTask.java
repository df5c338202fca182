/*
 * Fetches one inspection's detail for the inspection and zone ids set beforehand, keeping the
 * response and, on an unsuccessful response, its error for the caller. The constructor passes no
 * listener, so setListener must be called before execute for the outcome to be delivered.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;

import com.fendevel.smartcity311.network.result.DustbinInspectionDetailResult;
import com.fendevel.smartcity311.network.result.InnerError;

public class DustbinInspectionDetailTask extends FileDownloadTask {
    private String zoneId;
    private String inspectionId;
    private DustbinInspectionDetailResult result;
    private InnerError error;

    public DustbinInspectionDetailTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The parent's onPostExecute is not called, so this listener call is the only completion
        // step here.
        if (listener != null)
            listener.onResult(aBoolean, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... string) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getDustbinInspectionDetail(inspectionId, zoneId);
            if (result != null&&result.isSuccess()) {
                return true;
            } else {
                // error stays null for a null response and for a thrown exception, so getError()
                // can be null even when the task returned false.
                if (result != null && result.getError() != null) {
                    error = result.getError();
                }

                return false;
            }
        } catch (StatusException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public InnerError getError() {
        return error;
    }

    public DustbinInspectionDetailResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }


    @Override
    protected void onCancelled() {
        // After cancel, AsyncTask runs this instead of onPostExecute, so the listener is told here
        // with result false and cancelled true.
        super.onCancelled();

        if (listener != null)
            listener.onResult(false, true);
    }

    // Skips the parent's pre-execute step.
    @Override
    protected void onPreExecute() {
    }

}
