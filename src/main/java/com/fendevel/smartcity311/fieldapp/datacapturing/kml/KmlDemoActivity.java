/*
 * Shows a map centred on a location passed in the launching intent, draws a pin at the camera
 * centre and overlays a building-footprint KML layer read from a raw resource. onMapReady reads
 * the extras, positions the camera and installs a camera-idle listener. Each time the camera
 * stops, the stored location moves to the new centre, the map is cleared, a fresh pin is added and
 * the KML is loaded again through KmlLoaderTask, whose result reaches onKmlLoaded on the UI
 * thread. onResume binds the coordinate labels and the buttons, and Next forwards the current
 * location to the report screen.
 */
package com.fendevel.smartcity311.fieldapp.datacapturing.kml;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.datacapturing.CreateDataCaptureReportActivity;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.IOException;

import base.BaseActivity;

import com.google.maps.android.data.Feature;

import com.google.maps.android.data.kml.KmlLayer;

import org.xmlpull.v1.XmlPullParserException;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

public class KmlDemoActivity extends BaseActivity {

    private GoogleMap map;
    private Location location;
    private TypefaceTextView latitudeText, longitudeText;
    private boolean mapReady;

    /**
     * Receives the layer built by KmlLoaderTask. A null layer, produced when parsing or reading
     * the resource fails, is skipped, so nothing is drawn and no click listener is set.
     */
    private void onKmlLoaded(KmlLayer layer) {
        if (layer != null) {
            layer.addLayerToMap();
            layer.setOnFeatureClickListener(this::onFeatureClicked);
            finishKmlLoad(layer);

        }
    }


    private void onFeatureClicked(Feature feature) {
        Toast.makeText(this, "Feature clicked: " + feature.getId(), Toast.LENGTH_SHORT).show();
    }

    private void finishKmlLoad(KmlLayer layer) {
    }

    /**
     * Starts a new background load on every call, and each load builds a separate layer from the
     * same raw resource.
     */
    private void loadKml() {
        new KmlLoaderTask(R.raw.building_footprint_for_everything_civic).execute();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.kml_demo;
    }

    @Override
    public void onMapReady(boolean readyState) {
        mapReady = readyState;
        String type = getIntent().getExtras().getString("type");
        DataCaptureFields mData = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra_datacapture_formfields")) {
                mData = (DataCaptureFields) bundle.getSerializable("extra_datacapture_formfields");
            }
            if (bundle.containsKey("extra_location"))
                location = (Location) bundle.getParcelable("extra_location");
        }
        try {
            map = getMap();
            map.setMapType(2);
            // The camera opens at zoom 15 over the intent location, so location must already be
            // set from the extras at this point.
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
            // The coordinate labels are assigned in onResume, so these calls rely on it having run
            // before the map is ready. Any exception thrown in this block is logged by the catch
            // below.
            latitudeText.setText(location.getLatitude() + "");
            longitudeText.setText(location.getLongitude() + "");
            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    LatLng center = map.getCameraPosition().target;
                    location.setLatitude(center.latitude);
                    location.setLongitude(center.longitude);
                    latitudeText.setText(location.getLatitude() + "");
                    longitudeText.setText(location.getLongitude() + "");
                    // clear removes every marker and overlay, including the KML polygons. The pin
                    // is re-added after it and the KML reloaded below, so the map keeps exactly
                    // one pin plus the footprint layer.
                    map.clear();
                    map.addMarker(new MarkerOptions()
                            .position(center)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)))
                            .setDraggable(false);
                    loadKml();
                }
            });
            loadKml();
        } catch (Exception e) {
            Log.e("Exception caught", e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageButton backButton = findViewById(R.id.ivBack);
        TextView title = findViewById(R.id.tfTitle);
        TextView nextButton = findViewById(R.id.btnNext);
        title.setText(getIntent().getExtras().getString("title") + "");
        latitudeText = findViewById(R.id.textLatitude);
        longitudeText = findViewById(R.id.textLongitude);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KmlDemoActivity.this, CreateDataCaptureReportActivity.class);
                // Passes the location last updated by the camera-idle listener, or the intent
                // location if the camera has not moved.
                intent.putExtra("extra.location", location);
                startActivity(intent);
            }
        });
    }

    private class KmlLoaderTask extends AsyncTask<String, Void, KmlLayer> {
        private final int rawResId;

        KmlLoaderTask(int rawResId) {
            this.rawResId = rawResId;
        }

        @Override
        protected KmlLayer doInBackground(String... ignored) {
            try {
                return new KmlLayer(map, rawResId, KmlDemoActivity.this);
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(KmlLayer layer) {
            onKmlLoaded(layer);
        }
    }
}
