/*
 * Uploads a manhole inspection form, set with setDetails before the run, and keeps the server's
 * SimpleResult for getResult. The base gets an empty loading title and no listener, so setListener
 * supplies one.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.ManholeInspectionForm;
import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.SimpleResult;

public class SubmitTask extends ApiTask {

    private ManholeInspectionForm details;

    // Result of the upload.
    private SimpleResult result;

    public SimpleResult getResult() {
        return result;
    }

    public SubmitTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient cli = new ApiClient();
            result = cli.submitManholeInspection(details);
            // A reply that reports failure and an exception both give false; only in the exception
            // case is the result left unset.
            return (result != null) && result.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setDetails(ManholeInspectionForm details) {
        this.details = details;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
