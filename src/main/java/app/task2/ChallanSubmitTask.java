/*
 * Sends one MChallan together with the signed-in user's id to the server and reports success from
 * the returned ChallanResult. The user id is read from the app preferences when the task object is
 * built, so a later sign-in change is not seen. Call setChallan before the task runs.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.StatusException;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.network.result.ChallanResult;

public class ChallanSubmitTask extends ApiTask {


    private MChallan challan;
    /**
     * The signed-in user's id.
     */
    private String userId = UMApp.getInstance().getPreferences().getUserId();
    private ChallanResult result;

    public ChallanSubmitTask(Context context, ResultListener listener, String message,
                             boolean cancellable) {
        super(context, "Submitting M-Challan", listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {

            //send request to the server
            result = new ApiClient().submitMChallan(challan, userId);
            if (result != null) {
                return result.isSuccess();
            }

        } catch (StatusException exception) {
            exception.printStackTrace();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Reached when the client returns null or either catch runs. A StatusException and any
        // other exception both end here as false.
        return false;
    }

    public ChallanResult getResult() {
        return result;
    }
    public void setChallan(MChallan challan) {
        this.challan = challan;
    }
}
