/*
 * Uploads a challan record in the background and keeps the server's reply for the caller. Call
 * setDetails before the task runs, because doInBackground reads the details field once. Afterwards
 * getChallan returns the reply, which stays null when the call throws before assigning it.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import app.net.OperationResult;
import app.net.StatusException;

import com.fendevel.smartcity311.model.AMCStpDetails;

public class ChallanSubmitTask2 extends ApiTask {
    private AMCStpDetails details;

    public ChallanSubmitTask2(Context context, ResultListener listener, String loadingTitle, boolean unused) {
        super(context, "Submitting M-Challan", listener);
    }

    // Result of the upload.
    private OperationResult challan;

    @Override
    protected Boolean doInBackground(String... param) {
        try {
            challan = new ApiClient().submitChallan(details);
            // Success needs both a reply and its own success flag; a reply that reports failure is
            // still readable through getChallan.
            return (challan != null) && challan.isSuccess();
        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public OperationResult getChallan() {
        return challan;
    }

    public void setDetails(AMCStpDetails details) {
        this.details = details;
    }
}
