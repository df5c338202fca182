/*
 * Looks up compost pits near a coordinate through the API. The coordinates are set beforehand
 * through the setters, and the parsed reply stays available from getResult.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.CompostPitResult;

import app.net.ApiClient;

public class CompostPitSearchTask extends ApiTask {

    private double latitude;
    private double longitude;
    private CompostPitResult result;

    public CompostPitSearchTask(Context context, String message, ResultListener listener) {
        super(context, message, listener);
    }

    @Override
    protected Boolean doInBackground(String... args) {

        ApiClient client = new ApiClient();

        // No try block surrounds this call, so an exception from the client leaves the method;
        // unset coordinates are sent as 0.0.
        result = client.getCompostPits(latitude, longitude);
        // A null reply counts as failure.
        if (result != null)
            return result.isSuccess();
        else
            return false;
    }

    public CompostPitResult getResult() {
        return result;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
