/*
 * Fetches one page of verification entries, filtered by district, status and verifier. When the
 * response is not successful, its error is kept for getError. The filter fields are public and can
 * be set directly or through setters.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.InnerError;
import com.fendevel.smartcity311.network.result.StfVerificationListResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class StfVerificationListTask extends ApiTask {

    private StfVerificationListResult result;
    private InnerError error;
    public String district;
    /**
     * Page numbering starts at 1, the page fetched by default.
     */
    public int page = 1;
    public String status;
    public String verifierId;

    public StfVerificationListTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The order must match getStfVerificationList: district, status, page, verifier.
            result = new ApiClient().getStfVerificationList(district, status,page,verifierId);
            if (result != null && result.isSuccess()) {
                return result.isSuccess();
            } else if (result != null && result.getError() != null) {
                // The error is kept only for responses that are not successful, so after a success
                // getError returns whatever an earlier run left there.
                error = result.getError();
            }
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public InnerError getError() {
        return error;
    }

    public StfVerificationListResult getResult() {
        return result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the page as an int, so the caller parses any text first.
     */
    public void setPage(int parseInt) {
        this.page = parseInt;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setVerifierId(String verifierId) {
        this.verifierId = verifierId;
    }
}
