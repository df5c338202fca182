/*
 * Posts the data set with setData to submitDogSterilization on a background thread and returns the
 * response's success flag.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.model.DogSterlilizationData;
import com.fendevel.smartcity311.network.result.SimpleResult;

public class DogSterilizationTask extends ApiTask {
    private SimpleResult result;
    private DogSterlilizationData data;


    public DogSterilizationTask(Context context, String loadingAreaMsg, ResultListener listener) {
        super(context, loadingAreaMsg, listener);

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        ApiClient apiClient = new ApiClient();

        result = apiClient.submitDogSterilization(data);


        // A null response counts as failure; an exception from the client is not caught here and
        // ends the task before onPostExecute.
        return result != null ? result.isSuccess() : false;
    }

    public SimpleResult getResult() {
        return result;
    }

    public void setData(DogSterlilizationData data) {
        this.data = data;
    }
}
