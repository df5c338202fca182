/*
 * Supplies the contents of a Google Maps info window for issue markers, looking up the issue for a
 * marker in the map passed in and showing its photo or video thumbnail together with its address.
 * getInfoWindow returns null, so the map keeps its default frame and calls getInfoContents for the
 * inner view. Maps draws the returned view as a still image, so a photo that arrives after that
 * has to be shown by opening the window again.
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
import com.fendevel.smartcity311.model.Issue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Keyed by marker; the caller fills it when it adds markers.
     */
    private HashMap<Marker, Issue> issues;
    /**
     * Obtained from the application context once, in the constructor.
     */
    private LayoutInflater inflater = null;

    public MapInfoWindowAdapter(HashMap<Marker, Issue> issues) {
        this.issues = issues;
        inflater = (LayoutInflater) UMApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoContents(final Marker marker) {
        View v = inflater.inflate(R.layout.map_popup, null);
        // Look up the issue shown by this marker
        Issue issue = issues.get(marker);

        ImageView ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
        TextView tvAddress = (TextView) v.findViewById(R.id.tvAddress);

        // Placeholder shown until Picasso delivers the photo.
        ivPhoto.setImageResource(UMApp.getInstance().getPhotoBackground());
        // Load the video thumbnail or the picture
        String urlImage = issue.isVideoPost() ? issue.getVideoThumb() : issue.getPicture();
        // A one-element array lets the callback read a flag that the enclosing method changes. It
        // stays true only while into() runs, so a success delivered immediately during that call,
        // before the window is drawn, does not trigger a redraw.
        final boolean[] loading = {true};
        Picasso.get()
                .load(urlImage)
                .into(ivPhoto, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Redraw the popup once the image arrives after the window was rendered
                        if (!loading[0] && marker.isInfoWindowShown()) {
                            // Calling showInfoWindow again makes the map request fresh contents
                            // and redraw the window with the image.
                            marker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
        // Cleared right after into() returns, so any later onSuccess counts as a delayed load and
        // refreshes the open window.
        loading[0] = false;


        tvAddress.setText(issue.getAddress());
        return v;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null keeps the default window frame and makes the map call getInfoContents.
        return null;
    }
}
