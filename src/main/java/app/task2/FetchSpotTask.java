/*
 * Fetches trip spots for a spot id, user id and token set beforehand, and reports whether the
 * FetchSpotResult succeeded.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.FetchSpotResult;

public class FetchSpotTask extends ApiTask {


    /**
     * Each of these is sent as null if its setter is not called.
     */
    private String spotId, userId, token;
    private FetchSpotResult result;

    public FetchSpotTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().fetchTripSpots(this.spotId, this.userId, this.token);
            // A null result makes isSuccess throw. The catch below turns that, like any client
            // exception, into false.
            return result.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public FetchSpotResult getResult() {
        return result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
