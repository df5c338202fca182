/*
 * Uploads one VbdInspectionAmcModel, set with setModel, and keeps the SimpleResult reply for
 * getResult. The constructor passes an empty title and no listener, so attach one with setListener
 * before running.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class VbdInspectionSubmitTask extends ApiTask {

    private VbdInspectionAmcModel model;

    // Result of the upload.
    private SimpleResult result;

    public SimpleResult getResult() {
        return result;
    }

    public VbdInspectionSubmitTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient cli = new ApiClient();
            result = cli.submitVbdInspection(model);
            // Only a non-null reply that reports success gives true; exceptions are printed and
            // give false.
            return (result != null) && result.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setModel(VbdInspectionAmcModel model) {
        this.model = model;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
