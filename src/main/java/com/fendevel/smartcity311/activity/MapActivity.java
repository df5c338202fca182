/*
 * Shows one issue location on a Google map and lets the user switch between standard, hybrid and
 * satellite views. onCreate binds the three map-type checks, reads the optional
 * "extra.issue_location" LatLng and asks the map fragment for its map asynchronously. onMapReady
 * stores the map and, when a location was given, drops a pin there and animates the camera to zoom
 * 18. mapTypeClick ticks one check and applies the matching type once the map exists.
 */
package com.fendevel.smartcity311.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fendevel.smartcity311.R;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback {

    private LatLng issueLocation;
    /**
     * Null until onMapReady runs, so mapTypeClick must check it before changing the type.
     */
    private GoogleMap googleMap;


    private CheckedTextView standardCheck, hybridCheck, satelliteCheck;
    /**
     * Needs the layout to hold a SupportMapFragment with id map; the map arrives later in
     * onMapReady.
     */
    private void initMap() {
        SupportMapFragment fragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Without a location the map stays at its default camera with no marker.
        if (issueLocation != null) {
            googleMap.addMarker(
                    new MarkerOptions()
                            .position(issueLocation)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic))
            );

            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(issueLocation, 18);
            this.googleMap.animateCamera(update);
        }
    }
    public void backClick(View view) {
        finish();
    }

    /**
     * Unchecks the other two options so one check is ticked at a time; an unknown view id leaves
     * the checks as they are and falls back to the normal type.
     */
    public void mapTypeClick(View view) {
        int mapType = GoogleMap.MAP_TYPE_NORMAL;
        switch (view.getId()) {
            case R.id.tvStandard:
                standardCheck.setChecked(true);
                hybridCheck.setChecked(false);
                satelliteCheck.setChecked(false);
                mapType = GoogleMap.MAP_TYPE_NORMAL;
                break;

            case R.id.tvHybrid:
                standardCheck.setChecked(false);
                hybridCheck.setChecked(true);
                satelliteCheck.setChecked(false);
                mapType = GoogleMap.MAP_TYPE_HYBRID;
                break;

            case R.id.tvSatellite:
                standardCheck.setChecked(false);
                hybridCheck.setChecked(false);
                satelliteCheck.setChecked(true);
                mapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
        }

        // Taps before the map is ready only update the checks; the chosen type is not reapplied
        // once the map arrives.
        if (this.googleMap != null) {
            googleMap.setMapType(mapType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        standardCheck = findViewById(R.id.tvStandard);
        hybridCheck = findViewById(R.id.tvHybrid);
        satelliteCheck = findViewById(R.id.tvSatellite);

        getFilesDir();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra.issue_location")) {
                issueLocation = extras.getParcelable("extra.issue_location");
            }
            if (extras.containsKey("extra.category")) {
                extras.getInt("extra.category");
            }
        }
        initMap();
    }
}
