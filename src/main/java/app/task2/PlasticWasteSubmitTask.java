/*
 * Submits the PlasticWasteModel set through setWasteModel in one background API call and keeps the
 * response for getResult. A null response counts as failure.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.model.PlasticWasteModel;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

public class PlasticWasteSubmitTask extends ApiTask {
    private PlasticWasteModel wasteModel;
    private SimpleResult result;

    public PlasticWasteSubmitTask(Context context, String progressMessage, ResultListener listener) {
        super(context, progressMessage, listener);
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // No exception is caught here, so one thrown by the submit call propagates out of
        // doInBackground.
        result = new ApiClient().submitPlasticWaste(wasteModel);

        if(result!=null){
            return result.isSuccess();
        }
        return false;
    }

    public void setWasteModel(PlasticWasteModel wasteModel) {
        this.wasteModel = wasteModel;
    }

    public SimpleResult getResult() {
        return result;
    }

}
