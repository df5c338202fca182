/*
 * Supplies Google Maps info-window contents for inspection markers, finding each marker's
 * inspection in the map given to the constructor. Because getInfoWindow returns null, the map
 * keeps its default window frame and calls getInfoContents. That method inflates the popup, shows
 * the address and loads the thumbnail with Picasso, then redraws the window when an image arrives
 * after it was first drawn.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerCovidInspection;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class InspectionInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private HashMap<Marker, InnerCovidInspection> inspections;
    private LayoutInflater inflater;

    public InspectionInfoWindowAdapter(HashMap<Marker, InnerCovidInspection> inspections) {
        this.inspections = inspections;
        inflater = (LayoutInflater) UMApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        View infoWindow = inflater.inflate(R.layout.map_popup, null);
        InnerCovidInspection inspection = inspections.get(marker);
        ImageView ivPhoto = infoWindow.findViewById(R.id.ivPhoto);
        TextView tvAddress = infoWindow.findViewById(R.id.tvAddress);
        // The placeholder background stays when there is no thumbnail or the load fails, since
        // onError does nothing.
        ivPhoto.setImageResource(UMApp.getInstance().getPhotoBackground());
        String url = "";
        if (inspection != null && inspection.getImageUrl() != null)
            url = inspection.getImageUrl().getThumb();
        // Loading is skipped when the inspection or its image is missing.
        if (url != null && !url.isEmpty()) {
            // A one-element array lets the callback read a flag that is cleared after into()
            // returns. A memory-cache hit calls onSuccess inside into() while the flag is still
            // true, so no redraw happens. This stops showInfoWindow, which calls getInfoContents
            // again, from looping.
            final boolean[] loading = {true};
            Picasso.get().load(url).into(ivPhoto, new Callback() {
                @Override
                public void onSuccess() {
                    // Redraw the popup once the image arrives after the window was rendered
                    if (!loading[0] && marker.isInfoWindowShown()) {
                        marker.showInfoWindow();
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
            loading[0] = false;
        }
        if (inspection != null)
            tvAddress.setText(inspection.getAddress());
        return infoWindow;
    }
}
