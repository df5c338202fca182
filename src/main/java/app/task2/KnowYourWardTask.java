/*
 * Fetches information for a ward, category and zone, all set through setters before the task runs,
 * and keeps the response for getResponse. The task succeeds only when the response is non-null and
 * reports success. Any exception is logged and gives false.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;

import com.fendevel.smartcity311.network.result.KnowYourWardResponse;

public class KnowYourWardTask extends ApiTask {
    private KnowYourWardResponse response;
    private String ward;
    private String category;

    public void setZone(String zone) {
        this.zone = zone;
    }

    private String zone;


    public KnowYourWardTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The arguments go to the client in the order ward, category, zone. A setter left
            // uncalled sends null for that argument.
            response = new ApiClient().getKnowYourWard(ward, category, zone);
            return response != null && response.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public KnowYourWardResponse getResponse() {
        return response;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }
}
