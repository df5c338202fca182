/*
 * Fetches one inspection's detail with getToilerInspectionDetail for the inspection and zone ids
 * set beforehand, keeping the response for getResult and any server error for getError. The
 * constructor passes no listener, so setListener must be called before execute for the outcome to
 * reach anyone.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.ToilerInspectionDetailResult;
import app.net.ApiClient;
import app.net.StatusException;

public class ToilerInspectionDetailTask extends FileDownloadTask {
    private String zoneId;
    private String inspectionId;
    private ToilerInspectionDetailResult result;
    private InnerError error;

    public ToilerInspectionDetailTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The parent's onPostExecute is skipped; the listener is called directly with the Boolean
        // and the cancelled flag.
        if (listener != null)
            listener.onResult(aBoolean, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... string) {
        try {
            ApiClient apiClient = new ApiClient();
            result = apiClient.getToilerInspectionDetail(inspectionId, zoneId);
            if (result != null&&result.isSuccess()) {
                return true;
            } else {
                // A null response or a thrown exception leaves error null, so getError() can be
                // null even when the task returned false.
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

    public ToilerInspectionDetailResult getResult() {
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
        // After cancel, AsyncTask runs this in place of onPostExecute, and the listener gets false
        // with cancelled true.
        super.onCancelled();

        if (listener != null)
            listener.onResult(false, true);
    }

    // Skips the parent's pre-execute step.
    @Override
    protected void onPreExecute() {
    }

}
