/*
 * Looks up the status of one challan on a background thread. The caller sets the challan number,
 * runs the task, and reads the fetched result through getResult once it finishes.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.ChallanStatusResult;

import app.net.ApiClient;

public class ChallanStatusTask extends ApiTask {
    private ChallanStatusResult result;
    private String challanNumber;

    public ChallanStatusTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        ApiClient apiClient = new ApiClient();
        result = apiClient.getChallanStatus(challanNumber);
        return result != null;
    }

    public ChallanStatusResult getResult() {
        return result;
    }

    public void setChallanNumber(String challanNumber) {
        this.challanNumber = challanNumber;
    }
}
