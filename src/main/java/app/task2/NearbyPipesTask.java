/*
 * Asks the server for pipes near a latitude and longitude given as strings, and reports success
 * from the returned NearByPipesModel. Set the coordinates and an optional listener before running,
 * since the constructor passes no listener and an empty message.
 */
package app.task2;

import android.content.Context;

import app.net.ApiClient;
import com.fendevel.smartcity311.network.result.NearByPipesModel;

public class NearbyPipesTask extends ApiTask {


    private String latitude;
    private String longitude;
    private NearByPipesModel result;

    public NearbyPipesTask(Context context) {
        super(context, "", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new ApiClient().getNearbyPipes(latitude, longitude);
            if (result != null) {
                return result.isSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null result or on any caught exception.
        return false;
    }

    public NearByPipesModel getResult() {
        return result;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
