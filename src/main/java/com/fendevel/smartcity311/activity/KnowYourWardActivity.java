/*
 * Shows the zone and ward for the device's current position, plus a paged list of entries for that
 * ward loaded from the server. Startup runs detectLocation, which checks the fine-location
 * permission and GPS, then takes a fix from the fused provider, the cached GPS or network
 * location, or a single location update, and passes it to requestZoneWardDetails. That lookup
 * stores zoneId and wardId and starts loadWardList for page 1 while a non-cancelable progress
 * dialog is showing. Later pages are requested from the scroll listener, which shares currentPage,
 * totalPages and canLoadMore with the list callback and restorePaging. The permission and settings
 * screens lead back into detectLocation through onRequestPermissionsResult and onActivityResult.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.GetZoneWardDetailsResult;
import com.fendevel.smartcity311.network.result.KnowYourWardResponse;

import androidx.core.content.ContextCompat;
import app.adapter2.KnowYourWardAdapter;
import app.task2.ApiTask;
import app.task2.KnowYourWardTask;
import app.task2.ZoneWardDetailsTask;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.location.LocationServices;
import app.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class KnowYourWardActivity extends AppCompatActivity {

    /**
     * Read from the launching intent's "title" extra in onCreate, before initViews copies it into
     * titleView; if the extra is absent it stays null.
     */
    private String title;
    private TextView titleView, noDataView, zoneNameView, wardNameView, totalCountView;
    private LinearLayout totalCountLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private KnowYourWardAdapter adapter;
    private ProgressBar progressBar;
    private KnowYourWardTask wardListTask;
    private ZoneWardDetailsTask wardDetailsTask;

    private ProgressDialog progressDialog;
    /**
     * Gate for the scroll listener: true means a scroll that reaches the end may request the next
     * page.
     */
    private boolean canLoadMore = true;
    /**
     * One-based number of the next or most recent page asked for, sent to the list task as a
     * decimal string.
     */
    private int currentPage = 1;
    /**
     * Taken from each successful response; scroll loading stops once currentPage passes it.
     */
    private int totalPages = 1;
    /**
     * After the first page loads, this points at the list from that response, which is the same
     * list handed to the adapter, so later pages appended here appear after notifyDataSetChanged.
     */
    private List<KnowYourWardResponse.DcsBean> wards = new ArrayList<>();
    private com.google.android.gms.maps.model.LatLng latLng;
    /**
     * Set only by a successful zone/ward lookup and reused for every later page request from the
     * scroll listener.
     */
    private String zoneId, wardId;
    private LocationManager locationManager;

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Scratch values written on each scroll callback and read right away in the end-of-list test.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_your_ward);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        initViews();
        detectLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, the location-settings screen opened by detectLocation, restarts
        // detection, and only if StringUtils.isGpsEnabled now reports true; locationManager is
        // null if permission was never granted.
        if (requestCode == 100 && locationManager != null && StringUtils.isGpsEnabled(locationManager, this)) {
            detectLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any one-shot update that useLastKnownLocation registered and that has not fired
        // yet, so the listener cannot start a lookup on a destroyed screen.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Undoes the increment made in onScrolled after a page could not be loaded, e.g. currentPage 3
     * fails, drops back to 2 with canLoadMore true, and the next scroll to the end asks for page 3
     * again. The guard keeps page 1 from dropping to 0.
     */
    private void restorePaging() {
        if (currentPage > 1) {
            currentPage--;
            canLoadMore = true;
        }
    }

    private void initViews() {

        titleView = findViewById(R.id.tfTitle);
        recyclerView = findViewById(R.id.rvWardData);
        noDataView = findViewById(R.id.tvNoData);
        progressBar = findViewById(R.id.viewMoreProgress);
        zoneNameView = findViewById(R.id.tvZoneName);
        wardNameView = findViewById(R.id.tvWardName);
        totalCountView = findViewById(R.id.tvTotalCount);
        totalCountLayout = findViewById(R.id.llTotalCount);

        titleView.setText(title);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached.
                if (canLoadMore) {
                    // Example: 10 items with 4 on screen starting at position 6 gives 6 + 4 >= 10,
                    // so a load starts. With no items, findFirstVisibleItemPosition returns -1 and
                    // the sum -1 < 0 starts nothing.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        // Cleared before the request so repeated scroll callbacks at the end start
                        // at most one load; it is set true again when a page loads, fails, is
                        // canceled or is skipped while offline.
                        canLoadMore = false;
                        // The page counter is bumped even past totalPages, so after the last page
                        // it keeps rising and canLoadMore stays false for the rest of the screen;
                        // a failed, canceled or offline load steps it back.
                        currentPage++;
                        if (currentPage <= totalPages) {
                            progressBar.setVisibility(View.VISIBLE);
                            loadWardList(zoneId, wardId);
                        }
                    }
                }
            }
        });
    }

    public boolean checkLocationPermission(Activity activity) {
        // Below API 23 the permission is granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns false while the system dialog is up; the answer arrives later in
            // onRequestPermissionsResult under request code 1001, which calls detectLocation again
            // if it was granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            return false;
        } else {
            return true;
        }
    }

    public void detectLocation() {
        if (checkLocationPermission(this)) {
            // The manager is stored only here, after permission is confirmed;
            // useLastKnownLocation, onActivityResult and onDestroy all depend on this field.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (StringUtils.isGpsEnabled(locationManager, this)) {
                // The fused last location can be null when no fix has been cached, which is why
                // the fallback path exists.
                LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            latLng = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
                            requestZoneWardDetails();
                        } else {
                            useLastKnownLocation();
                        }
                    }
                });
            } else {
                // Opens the system location settings with code 100 so onActivityResult can retry
                // detection when the user comes back.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 100);
            }
        }
    }

    /**
     * Called only from the success callback in detectLocation, which runs after
     * checkLocationPermission returned true.
     */
    @SuppressLint("MissingPermission")
    public void useLastKnownLocation() {
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // GPS's cached fix is preferred over the network one. If neither provider is enabled,
        // nothing happens and no lookup starts.
        if (gps_enabled || network_enabled) {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation == null) {
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation == null) {
                    if (gps_enabled) {
                        // No cached fix exists, so live updates are requested (1 ms minimum
                        // interval, 0.01 m minimum distance); the listener removes itself after
                        // the first fix, so only one lookup follows.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0.01f, locationListener);
                    } else {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 0.01f, locationListener);
                    }
                } else {
                    latLng = new com.google.android.gms.maps.model.LatLng(networkLocation.getLatitude(), networkLocation.getLongitude());
                    requestZoneWardDetails();
                }
            } else {
                latLng = new com.google.android.gms.maps.model.LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                requestZoneWardDetails();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1001) {
            if (permissions.length == 0) {
                // The interaction was interrupted; there is no result.
                return;
            }

            boolean permissionGranted = true;
            // All results must be granted; one denial makes the whole request count as denied.
            for (int singleReuslt : grantResults) {
                permissionGranted = permissionGranted && (singleReuslt == PackageManager.PERMISSION_GRANTED);
            }

            if (!permissionGranted) {
                boolean neverAskAgain = false;
                for (String permission : permissions) {
                    // A denial with rationale still allowed is only logged and not asked again
                    // here; false rationale plus a still-denied state is treated as "never ask
                    // again".
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        Log.d("denied", permission);
                    } else {
                        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                            Log.d("allowed", permission);
                        } else {
                            Log.d("set to never ask again", permission);
                            neverAskAgain = true;
                        }
                    }
                }

                // With the permission blocked, the only route left is the app's settings page,
                // offered through this dialog's button.
                if (neverAskAgain) {
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage(R.string.location_permission_message);
                    dialog.setTitle(R.string.permission);
                    dialog.setButtonText(R.string.go_to_setting);
                    dialog.setButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(KnowYourWardActivity.this);
                        }
                    });
                    dialog.show();
                }
            } else {
                detectLocation();
            }
        }
    }

    public void openAppSettings(Activity activity) {
        // Opens the system details page for this app's own package so the user can grant location
        // there.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        startActivityForResult(intent, 1002);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Used only as a one-shot listener. It is registered by useLastKnownLocation and removed
     * either on the first fix or in onDestroy.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Removed before the lookup so that further fixes cannot start more zone/ward
            // requests.
            locationManager.removeUpdates(this);
            latLng = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
            requestZoneWardDetails();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    private void loadWardList(String asZone, String asWard) {
        // When offline, the request is dropped: the first-load dialog and the paging spinner are
        // closed and the page increment is undone, so a later scroll can retry.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressBar.setVisibility(View.GONE);
            restorePaging();
            return;
        }

        wardListTask = new KnowYourWardTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                // Ignores results that arrive after the screen has begun closing, so no views or
                // dialogs are touched then.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressBar.setVisibility(View.GONE);
                // On cancel the progress views are already hidden and the page counter is
                // stepped back so scrolling can retry.
                if (canceled) {
                    restorePaging();
                    return;
                }
                KnowYourWardResponse response = wardListTask.getResponse();
                if (success) {
                    totalPages = response.getTotalPages();
                    canLoadMore = true;
                    totalCountView.setText(response.getTotalCount() + "");
                    // Page 1 builds a new adapter around the response's list, replacing any
                    // earlier data. Later pages append to that same list and refresh the existing
                    // adapter.
                    if (currentPage == 1) {
                        wards.clear();
                        wards = response.getDcs();
                        adapter = new KnowYourWardAdapter(KnowYourWardActivity.this, wards);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        wards.addAll(response.getDcs());
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // The page counter is stepped back; an error dialog is shown only when the
                    // response carries an error object.
                    restorePaging();
                    if (response.getError() != null) {
                        MessageDialog dialog = new MessageDialog(KnowYourWardActivity.this);
                        dialog.setTitle(R.string.alert);
                        dialog.setMessage(response.getError().getMessage());
                        dialog.show();
                    }
                }
                // The empty view and the total-count row depend on the accumulated list, so they
                // reflect every page loaded so far, not just this response.
                if (wards.size() > 0) {
                    totalCountLayout.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    totalCountLayout.setVisibility(View.GONE);
                }
            }
        });
        // The three setters receive, in order, the ward id, the zone id and the current page as a
        // decimal string, e.g. page 3 is sent as "3".
        wardListTask.setCategory(asWard);
        wardListTask.setWard(asZone);
        wardListTask.setZone(currentPage+"");
        wardListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Needs latLng to be set first; each of its three callers assigns latLng immediately before
     * calling it.
     */
    private void requestZoneWardDetails() {

        // The dialog cannot be dismissed by the user; it is closed either on a failed zone/ward
        // lookup, once the first ward list page returns, or when loadWardList returns early
        // while offline.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
        progressDialog.show();

        wardDetailsTask = new ZoneWardDetailsTask(this, "");
        wardDetailsTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                if (isFinishing()) {
                    return;
                }
                if (canceled) {
                    return;
                }
                GetZoneWardDetailsResult result = wardDetailsTask.getResult();
                // On success, the ids are kept for paging and page 1 is requested; the progress
                // dialog stays open until that page's callback closes it.
                if (success && wardDetailsTask.getResult() != null) {
                    Log.e("KnowYourWardresult", "==" + result.getData().getZoneName());
                    zoneId = wardDetailsTask.getResult().getData().getZoneId();
                    wardId = wardDetailsTask.getResult().getData().getWardId();
                    zoneNameView.setText(wardDetailsTask.getResult().getData().getZoneName());
                    wardNameView.setText(wardDetailsTask.getResult().getData().getWardName());
                    loadWardList(zoneId, wardId);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    MessageDialog dialog = new MessageDialog(KnowYourWardActivity.this);
                    dialog.setTitle(R.string.alert);
                    dialog.setMessage("Not able to detect Zone/Ward information for current location");
                    dialog.show();
                }
            }
        });

        // Built only to carry the coordinates to the task; latitude and longitude are copied from
        // latLng.
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        wardDetailsTask.setLocation(location);
        wardDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
