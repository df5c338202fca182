/*
 * Looks up the sterilization status for one id set through setId and keeps the reply for
 * getResult. A null reply or a reply that reports failure gives false. Exceptions from the client
 * are not caught and leave doInBackground.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.DogSterlilizationStatusResult;

public class DogSterilizationStatusTask extends ApiTask {
    private String id;

    private DogSterlilizationStatusResult result;

    public DogSterilizationStatusTask(Context context, String loadingTitle, ResultListener listener) {
        super(context, loadingTitle, listener);
    }

    @Override
    protected Boolean doInBackground(String... param) {
        ApiClient cli = new ApiClient();
        result = cli.getDogSterilizationStatus(id);
        if (result != null) {
            return (result.isSuccess());
        }
        return false;
    }

    public DogSterlilizationStatusResult getResult() {
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }
}
