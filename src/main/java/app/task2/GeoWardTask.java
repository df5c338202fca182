/*
 * Looks up the ward for a latitude and longitude given beforehand through setLatitude and
 * setLongitude, calling ApiClient.getGeoWard in the background. The response is kept for
 * getWardResult and its success flag becomes the task's result. Any exception is printed and
 * yields false.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.GeoWardResult;

import app.net.ApiClient;

public class GeoWardTask extends ApiTask {

    private GeoWardResult wardResult;
    /**
     * Like latitude, defaults to 0.0 if never set.
     */
    private double latitude;
    private double longitude;

    public GeoWardTask(Context context, ResultListener listener) {
        // The progress message comes from the msg_please_wait string resource.
        super(context, context.getResources().getString(R.string.msg_please_wait), listener);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient();
            GeoWardResult result = apiClient.getGeoWard(latitude, longitude);
            wardResult = result;
            return wardResult.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public GeoWardResult getWardResult() {
        return wardResult;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
