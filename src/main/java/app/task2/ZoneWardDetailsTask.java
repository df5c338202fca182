/*
 * Asks the API for zone and ward details of the location set through setLocation, showing the
 * progress message given at construction, and keeps the response for getResult. Without
 * setLocation the request is made with a null location; a null response or any exception yields
 * false.
 */
package app.task2;

import android.content.Context;
import android.location.Location;

import com.fendevel.smartcity311.network.result.GetZoneWardDetailsResult;

import app.net.ApiClient;

public class ZoneWardDetailsTask extends ApiTask {
    private GetZoneWardDetailsResult result;
    private Location location = null;

    public ZoneWardDetailsTask(Context context, String progressMessage) {
        super(context, progressMessage, null);

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {

            result = new ApiClient().getZoneWardDetails(location);

            return result.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public GetZoneWardDetailsResult getResult() {
        return result;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;

    }

}
