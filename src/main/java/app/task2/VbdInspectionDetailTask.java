/*
 * Fetches a VBD inspection property detail from ApiClient using the property, owner,
 * inspection-type and user ids set before the run, and keeps it for getDetail. A failed reply
 * stores its InnerError for getError. A null reply or an exception returns false and leaves error
 * null. When a listener has been set with setListener, onPostExecute passes it the outcome and the
 * cancelled flag.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.VBDInspectionFetchPropertyDetail;
import com.fendevel.smartcity311.network.result.InnerError;

import app.net.ApiClient;

public class VbdInspectionDetailTask extends FileDownloadTask {

    private VBDInspectionFetchPropertyDetail detail;
    private InnerError error;

    /**
     * All four ids start as empty strings, so an id whose setter is never called is sent empty
     * rather than null.
     */
    private String propertyId = "";
    private String ownerId = "";
    private String inspectionType = "";
    private String userId = "";

    public VbdInspectionDetailTask(Context context) {
        super(context, "", null);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public VBDInspectionFetchPropertyDetail getDetail() {
        return detail;
    }

    public InnerError getError() {
        return error;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setInspectionType(String inspectionType) {
        this.inspectionType = inspectionType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Because this empty override does not call super, the parent's pre-execute step does not run.
     */
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null)
            listener.onResult(result, cancelled);
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            ApiClient client = new ApiClient();
            detail = client.fetchVbdPropertyDetail(propertyId, ownerId, inspectionType, userId);
            if (detail == null || !detail.isSuccess()) {
                if (detail != null && detail.getError() != null)
                    error = detail.getError();

                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
