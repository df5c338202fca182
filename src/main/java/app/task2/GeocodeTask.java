/*
 * Looks up geocoding results through the Geocoder helper, either for a map coordinate or for an
 * address text. It uses the key from string resources. When both inputs are given, the coordinate
 * is used. The result set is kept for getResults. The inherited pre-execute step runs only when
 * showProgress is true.
 */
package app.task2;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.Geocoder;

public class GeocodeTask extends ApiTask {

    private Geocoder.GeocoderResults results;
    private LatLng latLng = null;
    private String address = null;
    private boolean showProgress = true;

    public GeocodeTask(Context context, ResultListener listener, LatLng latLng, String address, boolean showProgress) {
        super(context, context.getResources().getString(R.string.search_location), listener);
        this.latLng = latLng;
        this.address = address;
        this.showProgress = showProgress;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            // latLng is checked first, so the address is used only when no coordinate was given.
            if (latLng != null) {
                results = new Geocoder().getFromLocation(latLng, context.getString(R.string.google_direction_key));
            } else if (address != null) {
                results = new Geocoder().getFromAddress(address, context.getString(R.string.google_direction_key));
            } else {
                // The exception is thrown inside the try, so with neither input the task logs it
                // and returns false.
                throw new RuntimeException("Should input at least one param - location or address");
            }
            return results.isSuccess();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public Geocoder.GeocoderResults getResults() {
        return results;
    }

    @Override
    protected void onPreExecute() {
        // Skipping the super call suppresses the inherited pre-execute step entirely.
        if (showProgress)
            super.onPreExecute();
    }
}
