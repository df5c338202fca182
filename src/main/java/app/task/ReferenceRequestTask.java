/*
 * Sends a reference number to the server and keeps the response. The number comes from
 * setReferenceNumber, which must be called before the run.
 */
package app.task;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.task2.ApiTask;

public class ReferenceRequestTask extends ApiTask {

    private String referenceNumber;
    private SimpleResult result;

    public ReferenceRequestTask(Context context) {
        // The progress message is empty, and the listener is supplied later through setListener.
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().sendReference(referenceNumber);
            // TRUE only for a non-null, successful response.
            return result != null && result.isSuccess();

        } catch (StatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
