/*
 * Shows the device's current coordinates on a map and in text labels, then sends the user to one
 * of many follow-up screens chosen by the "type" extra. onCreate reads the launching extras,
 * requests missing permissions, builds the views, map and fused-location client. onStart connects
 * that client, onConnected starts updates, and onLocationChanged rejects mock fixes, stores the
 * first real fix and re-centers the map. The shared location field is also overwritten by every
 * LocationFetcher callback. Pressing Next runs openNextForm once location services are on; it
 * launches a form, returns the fix, looks up a ward first, or opens a camera whose result
 * onActivityResult turns into the next form.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.DialogHostFragment;
import app.util.LocationFetcher;
import app.util.StringUtils;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.DogSterlilizationColonyActivity;
import com.fendevel.smartcity311.activity.MarkAttendanceLucknowActivity;
import com.fendevel.smartcity311.activity.RecordVideoActivity;
import com.fendevel.smartcity311.activity.SupervisorDepartmentSelectionActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.AmcRoadCheckingFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive.AppenDixFiveFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix.AppenDixSixFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite.AmcRoadCheckingFirstBFormActivity;
import com.fendevel.smartcity311.fieldapp.gps.MarkAttendanceActivity;
import com.fendevel.smartcity311.fieldapp.gps.SupervisorAttendanceActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.CreateHawkInspectionActivity;
import com.fendevel.smartcity311.network.result.GeoWardResult;

import app.task2.ApiTask;
import app.task2.GeoWardTask;

import app.dialog.MessageDialog;
import app.dialog.OptionsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own Play services connection callback, fused-location listener and map-ready
 * callback, so connection, location and map events all arrive on this activity instance.
 */
public class AcquiringGPSLocationActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    private TextView latitudeView;
    private TextView longitudeView;
    private TextView notesView;
    private TextView titleView;
    private LinearLayout pointLocationLayout;
    /**
     * Built in onCreate and connected in onStart. onStart and onStop use it without a null check,
     * so buildApiClient must run in onCreate before the activity starts.
     */
    GoogleApiClient apiClient;
    /**
     * Empty defaults let the many equalsIgnoreCase checks on type, and setText on title, run when
     * the launching intent has no such extra.
     */
    String title = "";
    String type = "";
    String userId;
    String covidUserName;
    String userName;
    private String employeeId;
    private String selfiePath;
    private String similarity;
    /**
     * Holds the FieldAppHomeScreenActivity.extraIsQuick value from the launching intent and is
     * passed on unchanged to most attendance screens.
     */
    private boolean extraFlag;
    /**
     * Read from "cameraType" only when type is supervisor_gps_attendance. It goes to the camera as
     * "ActivityType" and becomes user_type "0" (true) or "1" (false) in onActivityResult.
     */
    private boolean useFrontCamera;
    /**
     * Set by the type-specific reads in onCreate and then by the generic "is_selfie_verified"
     * read, which wins whenever that key is present.
     */
    private boolean isSelfieVerified = false;
    private boolean useVideoRecording = false;
    /**
     * Starts true and may be overridden by the extra.is.report extra. openNextForm sets it false
     * before capture, and openCapture sends it along with its negation.
     */
    private boolean isReportMode = true;
    private String extraIsReportKey = "extra.is.report";
    private String extraIsRoadCheckingKey = "extra.is.roadchecking.form";
    private boolean fromList = false;
    private String tripId;
    private String vehiclePhotoPath;
    /**
     * Request code for LocationDialog when location services are off. A RESULT_OK reply makes
     * onActivityResult rerun openNextForm, and a cancel leaves the user on this screen.
     */
    private int locationRequestCode = 99;
    /**
     * The fix every route forwards. It comes from the launching extra, the first non-mock update
     * or any LocationFetcher callback. It stays null until one of these arrives, and openNextForm
     * refuses to proceed while it is null.
     */
    private Location location;
    /**
     * Null until onMapReady passes its permission check. onLocationChanged and onLocationRefresh
     * skip map work while it is null.
     */
    private GoogleMap map;
    private LocationRequest locationRequest;
    /**
     * Kept in a field so the anonymous result listener can read getWardResult from the same task
     * it was attached to.
     */
    private GeoWardTask wardLookupTask;
    private ProgressDialog progressDialog;
    /**
     * Kept so that repeated mock fixes reuse a dialog that is still showing, and so that a later
     * real fix can dismiss it.
     */
    private MessageDialog mockLocationDialog;

    /**
     * Runs from the Next button, or again after LocationDialog reports that location services were
     * turned on. Without a stored fix it only shows a message; otherwise it routes on type.
     */
    private void openNextForm() {
        if (location == null) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(R.string.progress_dialog_current_location_message);
            dialog.show();
        } else {
            // Starts another fix through LocationFetcher, whose callback overwrites the stored
            // location and the coordinate labels. The switch below reads the field as it stands
            // when this call returns.
            LocationFetcher.fetchLocation(this, location -> setCurrentLocation(location));
            // The switch cases match exactly, while the default branch compares ignoring case. For
            // example, "ANNEXURE-A" misses the "Annexure-A" case, matches no equalsIgnoreCase test
            // in default and ends in the capture flow.
            switch (type) {
                // Takes a photo first with request code 92. On RESULT_OK, onActivityResult opens
                // AmcRoadCheckingFirstFormActivity with the returned "path" and the stored
                // coordinates.
                case "Annexure-A":
                    Intent i = new Intent(this, CamActivity.class);
                    i.putExtra("callBackType", true);
                    i.putExtra("type", type);
                    startActivityForResult(i, 92);
                    break;
                // Same photo-first flow with request code 93. Its result opens
                // AmcRoadCheckingFirstBFormActivity instead.
                case "Annexure-B":
                    Intent AmcRoadCheckingFirstBFormActivity = new Intent(this, CamActivity.class);
                    AmcRoadCheckingFirstBFormActivity.putExtra("callBackType", true);
                    AmcRoadCheckingFirstBFormActivity.putExtra("type", type);
                    startActivityForResult(AmcRoadCheckingFirstBFormActivity, 93);
                    break;
                // Camera result comes back under request code 91 and leads to
                // SupervisorAttendanceActivity. The camera receives the front-camera flag and a
                // fixed "Covid-19" type.
                case "supervisor_gps_attendance":
                    Intent intent = new Intent(this, CamActivity.class);
                    intent.putExtra("ActivityType", useFrontCamera);
                    intent.putExtra("type", "Covid-19");
                    startActivityForResult(intent, 91);
                    break;
                // Both spellings reach the colony screen. The trip id, vehicle photo path and
                // from-list flag read in onCreate are passed through unchanged, null if they were
                // absent.
                case "dog_sterilization_amc":
                case "dog_sertililization":
                    intent = new Intent(this, DogSterlilizationColonyActivity.class);
                    intent.putExtra("title", titleView.getText().toString().trim());
                    intent.putExtra("extra.location", location);
                    intent.putExtra("extra_from_list", fromList);
                    intent.putExtra("extra_trip_id", tripId);
                    intent.putExtra("extra_vehicle_photo", vehiclePhotoPath);
                    startActivity(intent);
                    break;
                // Coordinates are sent as strings by concatenation with "", so a latitude of
                // 23.0225 arrives as "23.0225".
                case "NewAppendix5":
                    Intent AppenDixFiveFirstFormActivity = new Intent(this, AppenDixFiveFirstFormActivity.class);
                    AppenDixFiveFirstFormActivity.putExtra("title", titleView.getText().toString().trim());
                    AppenDixFiveFirstFormActivity.putExtra("latitude", "" + location.getLatitude());
                    AppenDixFiveFirstFormActivity.putExtra("longitude", "" + location.getLongitude());
                    startActivity(AppenDixFiveFirstFormActivity);
                    break;
                case "NewAppendix6":
                    Intent AppenDixSixFormActivity = new Intent(this, AppenDixSixFormActivity.class);
                    AppenDixSixFormActivity.putExtra("title", titleView.getText().toString().trim());
                    AppenDixSixFormActivity.putExtra("latitude", "" + location.getLatitude());
                    AppenDixSixFormActivity.putExtra("longitude", "" + location.getLongitude());
                    startActivity(AppenDixSixFormActivity);
                    break;
                case "supervisor_attendance":
                    Intent supervisorAttendance = new Intent(this, SupervisorDepartmentSelectionActivity.class);
                    supervisorAttendance.putExtra("title", titleView.getText().toString().trim());
                    supervisorAttendance.putExtra("extra.location", location);
                    startActivity(supervisorAttendance);
                    break;
                // The report screen is opened only after the ward lookup in openCovidReport
                // finishes.
                case "create_new_covid_report":
                    if (location != null) {
                        openCovidReport();
                    }
                    break;
                default:
                    // Remaining types are matched ignoring case, in the order written; the first
                    // match wins.
                    if (type.equalsIgnoreCase("mark_attendance")) {
                        Intent intent1 = new Intent(this, MarkAttendanceActivity.class);
                        intent1.putExtra("extra.location", location);
                        intent1.putExtra("title", titleView.getText().toString().trim());
                        intent1.putExtra("type", type);
                        intent1.putExtra("is_selfie_verified", isSelfieVerified);
                        intent1.putExtra(FieldAppHomeScreenActivity.extraIsQuick, extraFlag);
                        startActivity(intent1);
                    } else if (type.equalsIgnoreCase("mark_self_fr_attendance")) {
                        Intent intent1 = new Intent(this, MarkAttendanceLucknowActivity.class);
                        intent1.putExtra("extra.location", location);
                        intent1.putExtra("title", titleView.getText().toString().trim());
                        intent1.putExtra("type", type);
                        if(employeeId != null){
                            intent1.putExtra("employeeUserId", employeeId);
                        }
                        if(selfiePath != null){
                            intent1.putExtra("selfiePath", selfiePath);
                        }
                        if(similarity != null){
                            intent1.putExtra("similarity", similarity);
                        }
                        intent1.putExtra("is_selfie_verified", isSelfieVerified);
                        intent1.putExtra(FieldAppHomeScreenActivity.extraIsQuick, true);
                        startActivity(intent1);
                    } else if (type.equalsIgnoreCase("gps_base_monitering")) {
                        Intent intent1 = new Intent(this, MarkAttendanceLucknowActivity.class);
                        intent1.putExtra("extra.location", location);
                        intent1.putExtra("title", titleView.getText().toString().trim());
                        intent1.putExtra("type", type);
                        intent1.putExtra("is_selfie_verified", false);
                        intent1.putExtra(FieldAppHomeScreenActivity.extraIsQuick, extraFlag);
                        startActivity(intent1);
                    } else if (type.equalsIgnoreCase("mark_attendance_with_face_recoginition") || type.equalsIgnoreCase("covid19_mark_attendance_with_face_recoginition")) {
                        Intent intent1 = new Intent(this, MarkAttendanceActivity.class);
                        intent1.putExtra("extra.location", location);
                        intent1.putExtra("title", titleView.getText().toString().trim());
                        intent1.putExtra("type", type);
                        intent1.putExtra("_id", userId);
                        intent1.putExtra("covid_user_name", covidUserName);
                        intent1.putExtra("is_selfie_verified", isSelfieVerified);
                        intent1.putExtra(FieldAppHomeScreenActivity.extraIsQuick, extraFlag);
                        startActivity(intent1);
                    } else if (type.equalsIgnoreCase("get_location")) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("extra.location", location);
                        setResult(RESULT_OK, intent1);
                        finish();
                    } else if (type.equalsIgnoreCase("hawk_inspection")) {
                        Intent hawkInspection = new Intent(this, CreateHawkInspectionActivity.class);
                        hawkInspection.putExtra("extra.location", location);
                        startActivity(hawkInspection);
                        finish();
                    } else {
                        isReportMode = false;
                        // With the config's mock check on, the user picks video or photo.
                        // Otherwise openCapture uses whatever useVideoRecording holds, which is
                        // false unless an earlier pick set it. Options other than 1 or 2 do
                        // nothing.
                        if (UMApp.getInstance().getConfig().isMockCheckEnabled()) {
                            OptionsDialog dialog = new OptionsDialog(this);
                            dialog.setOptionListener(new OptionsDialog.OptionListener() {
                                @Override
                                public void onSelected(int option) {
                                    // 1 records a video, 2 takes a photo
                                    switch (option) {
                                        case 1:
                                            useVideoRecording = true;
                                            openCapture();
                                            break;
                                        case 2:
                                            useVideoRecording = false;
                                            openCapture();
                                            break;
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            openCapture();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Blocks the UI with a non-cancelable progress dialog while GeoWardTask resolves the stored
     * coordinates to a ward and zone, then opens CreateNewCovidReportActivity on success or
     * failure alike. It dereferences location, so it needs a stored fix.
     */
    private void openCovidReport() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        wardLookupTask = new GeoWardTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The result can arrive after the user has left. Skipping a finishing or destroyed
                // activity avoids dismissing dialogs or starting screens from a dead window.
                // isDestroyed exists only from API 17, hence the version check.
                if (isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }
                // Dismisses only a dialog that is still showing.
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                }
                GeoWardResult wardResult = wardLookupTask.getWardResult();
                // On failure the report still opens, with empty ward and zone ids and both names
                // set to "Other".
                if (!success) {

                    Intent covidReportActivity = new Intent(AcquiringGPSLocationActivity.this, CreateNewCovidReportActivity.class);
                    covidReportActivity.putExtra("extra.location", location);
                    covidReportActivity.putExtra("title", titleView.getText().toString().trim());
                    covidReportActivity.putExtra("ward_id", "");
                    covidReportActivity.putExtra("ward_name", "Other");
                    covidReportActivity.putExtra("zone_id", "");
                    covidReportActivity.putExtra("zone_name", "Other");
                    startActivity(covidReportActivity);
                } else {
                    // On success the ward and zone fields come from the task's result data, which
                    // this branch reads without a null check.
                    Intent covidReportActivity = new Intent(AcquiringGPSLocationActivity.this, CreateNewCovidReportActivity.class);
                    covidReportActivity.putExtra("extra.location", location);
                    covidReportActivity.putExtra("title", titleView.getText().toString().trim());
                    covidReportActivity.putExtra("ward_id", wardResult.getData().getWard_id());
                    covidReportActivity.putExtra("ward_name", wardResult.getData().getWard_name());
                    covidReportActivity.putExtra("zone_id", wardResult.getData().getZone_id());
                    covidReportActivity.putExtra("zone_name", wardResult.getData().getZone_name());
                    startActivity(covidReportActivity);
                }
            }
        });
        // Coordinates are set before the task starts. executeOnExecutor on AsyncTask's thread pool
        // runs it alongside other AsyncTasks instead of queuing it on the default serial executor.
        wardLookupTask.setLatitude(location.getLatitude());
        wardLookupTask.setLongitude(location.getLongitude());
        wardLookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * getMapAsync calls onMapReady on this activity once the map is ready. The cast assumes the
     * layout holds a SupportMapFragment with id map.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Callback for the fetch started in openNextForm. It replaces the stored fix and labels, and
     * dereferences its argument, so it expects a non-null location.
     */
    private void setCurrentLocation(Location location) {
        this.location = location;
        latitudeView.setText("" + this.location.getLatitude());
        longitudeView.setText("" + this.location.getLongitude());
    }

    /**
     * Callback for the fetch started on each onLocationChanged. It does the same work as
     * setCurrentLocation, so each such fetch overwrites the fix that onLocationChanged kept.
     */
    private void setCurrentLocationFromListener(Location location) {
        this.location = location;
        latitudeView.setText("" + this.location.getLatitude());
        longitudeView.setText("" + this.location.getLongitude());
    }

    /**
     * Asks for high-accuracy updates about every 5000 ms, while accepting them as often as every
     * 500 ms when they are available sooner. It must run before onStart connects, because
     * onConnected passes locationRequest to the fused provider.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500);
    }

    /**
     * getErrorDialog can return null for errors that have no dialog, in which case nothing is
     * shown. Otherwise the dialog is hosted in a DialogHostFragment under the fragment manager,
     * with 9000 as its request code.
     */
    private void showPlayServicesError(int errorCode) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);
        if (dialog != null) {
            DialogHostFragment dialogHostFragment = new DialogHostFragment();
            dialogHostFragment.setDialog(dialog);

            dialogHostFragment.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }

    /**
     * Without either location permission it returns before storing the map, so later location
     * updates leave the map alone. The my-location layer is enabled only for mark_attendance,
     * get_location and hawk_inspection.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        map = googleMap;
        map.setMyLocationEnabled(type.equalsIgnoreCase("mark_attendance") || type.equalsIgnoreCase("get_location") || type.equalsIgnoreCase("hawk_inspection"));

        // A fix passed in through the launching extra centers the camera at zoom 18 right away.
        // The marker icon depends on type, but the marker is added hidden in both cases.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
            map.moveCamera(cu);
            if (type.equalsIgnoreCase("mark_attendance") || type.equalsIgnoreCase("get_location") || type.equalsIgnoreCase("hawk_inspection")) {
                Marker marker = map.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
                marker.setVisible(false);
            } else {
                Marker marker = map.addMarker(new MarkerOptions().position(latLng).title("Point1")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1)));
                marker.setVisible(false);
            }
        }
    }

    /**
     * Opens RecordVideoActivity or CamActivity. With isReportMode false the extras are
     * extra.is.report=false and extra.is.roadchecking.form=true, and the reverse when it is true.
     * The location extra is added only when a fix exists.
     */
    void openCapture() {
        Intent intent;
        if (useVideoRecording) {
            intent = new Intent(this, RecordVideoActivity.class);
        } else {
            intent = new Intent(this, CamActivity.class);
        }
        intent.putExtra(extraIsReportKey, isReportMode);
        intent.putExtra(extraIsRoadCheckingKey, !isReportMode);
        if (location != null) {
            intent.putExtra("extra.location", location);
        }
        startActivity(intent);
    }

    /**
     * Must run after onCreate has read title, type and location. The note is first chosen by type,
     * and note_1 then overrides it whenever no fix is stored yet.
     */
    void initViews() {
        latitudeView = (TextView) findViewById(R.id.textLatitude);
        longitudeView = (TextView) findViewById(R.id.textLongitude);
        notesView = (TextView) findViewById(R.id.textNotes);
        titleView = (TextView) findViewById(R.id.tfTitle);
        pointLocationLayout = (LinearLayout) findViewById(R.id.llPointLocation);

        titleView.setText(title);
        notesView.setText(type.equalsIgnoreCase("mark_attendance") || type.equalsIgnoreCase("gps_base_monitering") || type.equalsIgnoreCase("get_location") || type.equalsIgnoreCase("hawk_inspection") ? R.string.note_location : R.string.note_2);
        if (location == null) {
            notesView.setText(R.string.note_1);
        } else {
            latitudeView.setText("" + location.getLatitude());
            longitudeView.setText("" + location.getLongitude());
        }
        // These types hide the point-location panel; all others keep it visible.
        if (type.equalsIgnoreCase("mark_attendance") || type.equalsIgnoreCase("mark_attendance_with_face_recoginition") || type.equalsIgnoreCase("gps_base_monitering") || type.equalsIgnoreCase("get_location") || type.equalsIgnoreCase("mineguard_roadchecking") || type.equalsIgnoreCase("hawk_inspection") || type.equalsIgnoreCase("supervisor_attendance") || type.equalsIgnoreCase("supervisor_gps_attendance") || type.equalsIgnoreCase("create_new_covid_report")
                || type.equalsIgnoreCase("dog_sertililization") || type.equalsIgnoreCase("dog_sterilization_amc")) {
            pointLocationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity for both connection callbacks and adds only the LocationServices
     * API. Connecting happens in onStart, not here.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Collects every missing permission and requests them together under code 121, which
     * onRequestPermissionsResult handles. It returns false only when nothing is missing.
     */
    public boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        // From API 33 the media-read permissions are requested; below it the external-storage pair
        // is requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        // Nothing missing means no request and no permission result callback.
        if (listPermissionsNeeded.size() == 0) {
            return false;
        }

        String[] arrayPermissions = new String[listPermissionsNeeded.size()];
        // Runtime requests exist only from API 23. Below that nothing is requested, but the method
        // still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions((String[]) listPermissionsNeeded.toArray(arrayPermissions), 121);
        }

        return true;
    }

    /**
     * Silently does nothing without a location permission. Updates then start only on the next
     * connect, after the result for request code 43, or after the permission result for code 121.
     */
    protected void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Delivers fixes to onLocationChanged using locationRequest from onCreate, so both the
        // client and the request must already exist.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    public void btnBackClick(View view) {
        finish();
    }


    /**
     * If location services are off, LocationDialog opens with request code 99, and
     * onActivityResult continues to openNextForm on RESULT_OK. Otherwise it goes straight on.
     */
    public void btnNextClick(View view) {
        if (!StringUtils.isLocationEnabled(this)) {
            Intent intent = new Intent(this, LocationDialog.class);
            startActivityForResult(intent, locationRequestCode);
        } else {
            openNextForm();
        }
    }

    /**
     * Handles camera results for codes 91 to 93, the location-settings replies for codes 99 and
     * 43, and separately any result code 90 under any request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: with useFrontCamera true, SupervisorAttendanceActivity gets user_type "0" and
        // the photo path from the camera's "path" extra. This screen then finishes.
        if (requestCode == 91 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, SupervisorAttendanceActivity.class);
            intent.putExtra("extra.location", location);
            intent.putExtra("title", titleView.getText().toString().trim());
            intent.putExtra("_id", userId);
            intent.putExtra("user_name", userName);
            intent.putExtra("type", type);
            intent.putExtra("user_type", useFrontCamera ? "0" : "1");
            intent.putExtra("imagePath", data.getStringExtra("path"));
            intent.putExtra(FieldAppHomeScreenActivity.extraIsQuick, extraFlag);
            startActivity(intent);
            finish();
        } else if (requestCode == 92 && resultCode == RESULT_OK) {
            Intent AmcRoadCheckingFirstFormActivity = new Intent(this, AmcRoadCheckingFirstFormActivity.class);
            AmcRoadCheckingFirstFormActivity.putExtra("title", titleView.getText().toString().trim());
            AmcRoadCheckingFirstFormActivity.putExtra("latitude", "" + location.getLatitude());
            AmcRoadCheckingFirstFormActivity.putExtra("longitude", "" + location.getLongitude());
            AmcRoadCheckingFirstFormActivity.putExtra("imagePath", data.getStringExtra("path"));
            startActivity(AmcRoadCheckingFirstFormActivity);
            finish();
        } else if (requestCode == 93 && resultCode == RESULT_OK) {
            Intent AmcRoadCheckingFirstBFormActivity = new Intent(this, AmcRoadCheckingFirstBFormActivity.class);
            AmcRoadCheckingFirstBFormActivity.putExtra("title", titleView.getText().toString().trim());
            AmcRoadCheckingFirstBFormActivity.putExtra("latitude", "" + location.getLatitude());
            AmcRoadCheckingFirstBFormActivity.putExtra("longitude", "" + location.getLongitude());
            AmcRoadCheckingFirstBFormActivity.putExtra("imagePath", data.getStringExtra("path"));
            startActivity(AmcRoadCheckingFirstBFormActivity);
            finish();
        } else if (requestCode == locationRequestCode && resultCode == RESULT_OK) {
            openNextForm();
        } else if (requestCode == locationRequestCode && resultCode == RESULT_CANCELED) {

        } else if (requestCode == 43 && resultCode == RESULT_OK) {
            // Reply to the LocationDialog that onCreate opens for the "from" extra. Updates are
            // retried because the earlier attempt may have run before location was available.
            startLocationUpdates();
        }
        // Hand the captured media back to the caller
        if (resultCode == 90) {
            // This check sits outside the chain above. Those branches need RESULT_OK or
            // RESULT_CANCELED, so result 90 never reaches them, and it is forwarded with the path
            // and location to this activity's caller.
            Intent intent = new Intent();
            intent.putExtra("extra.path", data.getExtras().getString("extra.path"));
            intent.putExtra("extra.location", (Bundle) data.getExtras().getParcelable("extra.location"));
            setResult(90, intent);
            finish();
        }
    }

    /**
     * Runs on every connect, including after an onStop/onStart cycle, so updates restart each time
     * the screen returns.
     */
    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    /**
     * No action here; updates resume only through the next onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without Play services the own LocationFetcher gives the fix.
        LocationFetcher.fetchLocation(this, this::onLocationChanged);
        // A resolvable failure opens the system resolution screen with request code 9000.
        // Otherwise the Play services error dialog is shown.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showPlayServicesError(connectionResult.getErrorCode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the launching extras, then sets up permissions, views, map, location request and
        // API client in that order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquiring_gpslocation);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A location passed by the caller pre-fills the labels and map before any update
            // arrives.
            if (bundle.containsKey("extra.location")) {
                location = (Location) bundle.getParcelable("extra.location");
            }
            if (bundle.containsKey(extraIsReportKey)) {
                isReportMode = bundle.getBoolean(extraIsReportKey);
            }
            if (bundle.containsKey("extra_from_list")) {
                fromList = bundle.getBoolean("extra_from_list");
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("extra_trip_id")) {
                tripId = bundle.getString("extra_trip_id");
            }
            if (bundle.containsKey("extra_vehicle_photo")) {
                vehiclePhotoPath = bundle.getString("extra_vehicle_photo");
            }
            if (bundle.containsKey("employeeUserId")) {
                employeeId = bundle.getString("employeeUserId");
            }
            if (bundle.containsKey("selfiePath")) {
                selfiePath = bundle.getString("selfiePath");
            }
            if (bundle.containsKey("similarity")) {
                similarity = bundle.getString("similarity");
            }
            // Some extras are read only for specific types. For example, "_id" is read only for
            // supervisor_gps_attendance and the covid19 face-recognition type.
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
                if (type.equals("supervisor_gps_attendance")) {
                    useFrontCamera = bundle.getBoolean("cameraType");
                    userId = bundle.getString("_id");
                    userName = bundle.getString("user_name");
                } else if (type.equals("mark_attendance_with_face_recoginition")) {
                    isSelfieVerified = bundle.getBoolean("is_selfie_verified");
                } else if (type.equals("covid19_mark_attendance_with_face_recoginition")) {
                    userId = bundle.getString("_id");
                    covidUserName = bundle.getString("covid_user_name");
                    isSelfieVerified = bundle.getBoolean("is_selfie_verified");
                }
            }
            // Read after the type-specific branch, so when the key is present this value wins for
            // any type.
            if (bundle.containsKey("is_selfie_verified")) {
                isSelfieVerified = bundle.getBoolean("is_selfie_verified");
            }
            if (bundle.containsKey(FieldAppHomeScreenActivity.extraIsQuick)) {
                extraFlag = bundle.getBoolean(FieldAppHomeScreenActivity.extraIsQuick);
            }
            // When location services are off, a caller that sends "from" gets LocationDialog at
            // once with code 43.
            if (bundle.containsKey("from")) {
                Intent intent = new Intent(this, LocationDialog.class);
                if (!StringUtils.isLocationEnabled(this)) {
                    startActivityForResult(intent, 43);
                }
            }
        }
        // initViews depends on the extras read above. createLocationRequest and buildApiClient
        // must both finish before onStart connects the client.
        checkAndRequestPermissions();
        initViews();
        initMap();

        createLocationRequest();
        buildApiClient();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // The note text changes only while no fix is stored yet. mark_attendance,
            // get_location, hawk_inspection and mineguard_roadchecking get note_location, and
            // every other type gets note_2.
            if (this.location == null) {
                notesView.setText(type.equalsIgnoreCase("mark_attendance") || type.equalsIgnoreCase("get_location") || type.equalsIgnoreCase("hawk_inspection") || type.equalsIgnoreCase("mineguard_roadchecking") ? R.string.note_location : type.equalsIgnoreCase("hawk_inspection") ? R.string.hawker_point_positionmsg_2 : R.string.note_2);
            }

            if (StringUtils.isMockLocation(this, location)) {
                // A new mock-location dialog is built only when none is showing, so repeated
                // updates do not stack dialogs.
                if (mockLocationDialog == null || mockLocationDialog != null && !mockLocationDialog.isShowing()) {
                    mockLocationDialog = new MessageDialog(this);
                    mockLocationDialog.setMessage("You can't move ahead with mock location.");
                    mockLocationDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setAction(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(i);

                        }
                    });
                    mockLocationDialog.show();
                }
                // A mocked fix is never stored, whether or not the dialog was just shown.
                return;
            } else if (mockLocationDialog != null && mockLocationDialog.isShowing()) {
                mockLocationDialog.dismiss();
            }

            // Only the first non-mock fix is stored here. After that, the field moves only through
            // the LocationFetcher callback started below.
            if (this.location == null) {
                this.location = location;

            }
            latitudeView.setText("" + this.location.getLatitude());
            longitudeView.setText("" + this.location.getLongitude());

            // Each update starts another LocationFetcher fetch, whose callback overwrites the
            // stored fix. Any exception from starting the fetch is printed and ignored.
            try {
                LocationFetcher.fetchLocation(this, fetched -> setCurrentLocationFromListener(fetched));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // map is assigned only in onMapReady after a permission check. An update that arrives
            // before that, or after the check failed, leaves the map alone.
            if (map == null) {
                return;
            }
            // Clearing removes the previous marker before the camera is re-centered at zoom 18 on
            // the stored fix, not on the incoming one.
            map.clear();
            LatLng latLng = new LatLng(this.location.getLatitude(), this.location.getLongitude());
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
            map.moveCamera(cu);

            // The type list here includes mineguard_roadchecking, unlike the one in onMapReady. In
            // both branches the marker is added hidden.
            if (type.equalsIgnoreCase("mark_attendance") || type.equalsIgnoreCase("get_location") || type.equalsIgnoreCase("mineguard_roadchecking") || type.equalsIgnoreCase("hawk_inspection")) {
                Marker marker = map.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
                marker.setVisible(false);
            } else {
                Marker marker = map.addMarker(new MarkerOptions().position(latLng).title("Point1")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1)));
                marker.setVisible(false);
            }
        }
    }

    /**
     * Only re-centers the camera on the stored fix; it does not ask for a new fix.
     */
    public void onLocationRefresh(View view) {
        if (location == null) {
            MessageDialog dialog = new MessageDialog(AcquiringGPSLocationActivity.this);
            dialog.setMessage(R.string.progress_dialog_current_location_message);
            dialog.show();
        } else {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18f);
            // The camera moves only once onMapReady has stored the map.
            if (map != null) {
                map.moveCamera(cu);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 121:
                String msg = "";
                // A denied location or storage permission sets its message and ends the loop. A
                // denied camera or phone permission does not, so a later denial can replace it.
                // Example: camera and phone both denied gives the phone message, because phone
                // comes later in the request order.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_location_permission);
                            break;
                        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_location_permission);
                            break;
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_camera_permission);
                        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_phone_permission);
                        }
                    }
                }

                // startLocationUpdates may have returned early before the permission was granted,
                // so it is retried when the client is already connected.
                if (apiClient != null && apiClient.isConnected()) {
                    startLocationUpdates();
                }
                // Any denial shows a non-cancelable alert. Its OK button opens this app's system
                // settings page with request code 122.
                if (!msg.equals("")) {
                    androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    dlgAlert.setCancelable(false);
                    dlgAlert.setMessage(msg)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 122);
                                }
                            });
                    androidx.appcompat.app.AlertDialog alert = dlgAlert.create();
                    alert.show();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting leads to onConnected, which starts location updates.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting ends the updates. They restart through onConnected when onStart connects
        // again.
        apiClient.disconnect();
    }
}
