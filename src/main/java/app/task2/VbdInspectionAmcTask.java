/*
 * Submits a Vbd inspection Amc form to the API. The inspection id and the form model are set
 * through setters beforehand, and the execution arguments are not read. Success is true only for a
 * non-null reply marked successful.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

public class VbdInspectionAmcTask extends ApiTask {

    private String inspectionId;
    private VbdInspectionAmcModel model;
    private SimpleResult result;

    public VbdInspectionAmcTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... args) {

        try {
            ApiClient client = new ApiClient();
            // Fields that were never set are passed to the client as null.
            result = client.submitVbdInspectionAmc(inspectionId, model);

            return result != null && result.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setModel(VbdInspectionAmcModel model) {
        this.model = model;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
