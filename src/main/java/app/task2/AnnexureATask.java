/*
 * Submits one Annexure A request through ApiClient and reports whether the returned SimpleResult
 * says it succeeded. Call setRequest, and setListener if a callback is wanted, before the task
 * runs; getResult then gives the reply.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.model.AnnexureARequestModel;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class AnnexureATask extends ApiTask{
    private AnnexureARequestModel request;
    private SimpleResult result;

    public AnnexureATask(Context context) {
        super(context,"",null);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().submitAnnexureA(request);
            if (result != null) {
                return result.isSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the reply is null or the client throws any exception.
        return false;
    }

    public SimpleResult getResult() {
        return result;
    }
    public void setRequest (AnnexureARequestModel request) {
        this.request = request;
    }
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
