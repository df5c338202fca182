/*
 * Runs an attendance screen where a user punches in or out with their current location, an
 * optional front-camera selfie and optional notes. A single location fix, from the fused location
 * provider or from the launching intent, fills the address label and drives an office check.
 * Depending on the stored app id, that check tests office polygons held in the local database or
 * asks the server. A punch passes through markAttendanceClicked, which may wait for the camera
 * preview and for the picture callback before calling itself again; uploadSelfie then sends the
 * photo to S3 and submitMarkAttendance posts the record. These steps run in that order and share
 * activity state: the punch direction, the attendance id, the office fields and the selfie path.
 */
package com.fendevel.smartcity311.activity;

import app.net.ApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import app.task2.ApiTask;
import app.task2.CheckAttendanceTask;
import app.dialog.MessageDialog;
import com.google.maps.android.PolyUtil;
import app.task.MarkAttendanceTask;
import app.task.OfficeLocationFetchTask;
import app.util.CameraHelper;
import app.util.DialogHostFragment;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.network.result.CheckAttendanceFlagResult;
import com.fendevel.smartcity311.network.result.IsOfficeLocationResult;
import com.fendevel.smartcity311.network.result.MarkAttendanceResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.view.CameraPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is also the legacy location listener, the Play services connection callbacks and
 * the click handler for both punch buttons. onCreate must run setupLocationCallbacks and
 * buildGoogleApiClient before onStart and onResume use the clients those methods create.
 */
public class MarkAttendanceLucknowActivity extends FragmentActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {
    String title = "";
    /**
     * When true, no selfie is captured: initViews clears isFrontCameraRequired, and the flag
     * itself is forwarded to the attendance task with each punch.
     */
    boolean isSelfieVerified;
    private GoogleApiClient googleApiClient;
    private FusedLocationProviderClient googleLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Holds only the first accepted fix. Both location callbacks ignore later fixes once this is
     * non-null, and nothing in this class resets it, so a location passed in the launching intent
     * also stops live fixes from replacing it.
     */
    private Location currentLocation = null;
    private MarkAttendanceTask markAttendanceTask;
    private CheckAttendanceTask checkAttendanceTask;
    /**
     * Set only in onLocationReceived. markAttendanceClicked refuses to punch while it is null, and
     * it is the position sent to both the office lookup task and the attendance task.
     */
    private LatLng currentLatLng;
    private String currentAddress;
    /**
     * Chooses where the success dialog navigates: the field-app home screen when true, the GPS
     * monitoring menu otherwise.
     */
    private boolean isQuick;
    private MessageDialog errorDialog;
    private ProgressDialog progressDialog;
    private Context context;
    private CameraPreview cameraView;
    private CameraHelper cameraFocusHelper;
    private RelativeLayout previewLayout;
    /**
     * Becomes true in the preview-ready callback and false in releaseCamera. markAttendanceClicked
     * defers taking the picture until it is true.
     */
    private boolean isPreviewReady = false;
    private OrientationEventListener orientationListener;
    /**
     * Latest device orientation, snapped to 0, 90, 180 or 270 by the orientation listener. The
     * picture callback uses it to work out how far to rotate the saved file.
     */
    private int cameraRotation = 90;
    /**
     * Camera id passed to setupCamera and also the value that picks the branch in the picture
     * callback. It is not reassigned in this class, so the front-facing branch is the one taken.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Path of the local JPEG after capture, or a path handed in through the intent. uploadSelfie
     * swaps it to the remote URL only for the duration of the submit call.
     */
    private String selfiePath;
    /**
     * Id of the open attendance record, taken from preferences, from the flag check or from the
     * last successful punch. It is sent with every punch and mirrored into preferences whenever it
     * changes.
     */
    private String attendanceId = "";
    /**
     * Set once a picture has been requested. Together with a non-null selfiePath, it lets a
     * retried punch reuse the photo already taken instead of shooting a new one.
     */
    public boolean isSelfieClicked = false;
    /**
     * Not reassigned in this class, so onConnected always starts location updates.
     */
    private boolean startLocationOnConnect = true;
    /**
     * True only when the device has a front camera and the selfie is not already verified. It
     * guards every use of the orientation listener and the preview, which are never created when
     * it is false.
     */
    private boolean isFrontCameraRequired = false;
    /**
     * Result of the last office check. When true, a note is required before punching (except for
     * one app id), and its negation is sent to the server as the in-office flag.
     */
    private boolean isOutsideOffice = false;
    /**
     * Office id, name and address from the last office check. The local polygon check clears them
     * for a position outside any office; they are attached to the attendance task when a punch is
     * submitted.
     */
    private String officeId = "";
    private String officeName = "";
    private String officeAddress = "";
    EditText editNotes;
    /**
     * Set by onClick before each attempt. It chooses the progress message and the punch type sent,
     * and decides which button is re-enabled after a failure.
     */
    private boolean isPunchIn = false;
    /**
     * Set when a punch is requested before the preview is ready, so the preview-ready callback can
     * resume markAttendanceClicked without another tap.
     */
    private boolean isCameraStartPending = false;
    private OfficeLocationFetchTask officeLocationTask;
    LinearLayout selfieLayout;
    TextView tfTitle;
    TextView txtLog;
    TextView tfCurrentLocation;
    TextView clockTime, clockAmPm, clockDate, clockMonth, clockYear;
    AssetDatabaseHelper dbHelper;
    /**
     * Upload credentials and bucket, loaded in initViews. They stay empty strings if reading the
     * table fails.
     */
    String awsAccessKey = "", awsSecretKey = "", awsBucket = "";

    TextView tfZoneWard;
    TextView officeLocationText;
    ImageView officeLocationIcon;
    Button punchInButton, punchOutButton;
    /**
     * When present, employeeUserId makes the flag check and the punch act for that user, through
     * setUserId and setBatch. similarity is forwarded unchanged with the punch.
     */
    String employeeUserId, similarity = "";
    /**
     * Cleared when the intent carries a similarity value. That hides the selfie area, and
     * markAttendanceClicked then skips the capture step.
     */
    boolean isSelfieEnabled = true;

    /**
     * Loads the upload settings, binds the views, draws a static clock, decides whether the camera
     * is needed and sets the punch button states. Button states come either from cached
     * preferences or from the server. Both buttons stay grey until onLocationReceived recolours
     * them.
     */
    @SuppressLint("Range")
    private void initViews() {
        // Read the upload credentials and bucket from the local database
        try {
            dbHelper = new AssetDatabaseHelper(MarkAttendanceLucknowActivity.this);
            dbHelper.prepareDatabase();
            String myQuery = "Select * from " + AssetDatabaseHelper.TABLE_NAME;
            Cursor c = dbHelper.queryDatabase(myQuery);
            // Each row overwrites the three values, so the last row read wins. The table's
            // latitude, longitude and id columns supply the access key, secret key and bucket. Any
            // failure is logged, and the fields keep their empty defaults.
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    awsAccessKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LATITUDE));
                    awsSecretKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LONGITUDE));
                    awsBucket = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_ID));

                }
            }
            c.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tfTitle = (TextView) findViewById(R.id.tfTitle);
        txtLog = (TextView) findViewById(R.id.txtLog);
        tfCurrentLocation = (TextView) findViewById(R.id.tfCurrentLocation);
        clockTime = (TextView) findViewById(R.id.textClockTime);
        clockAmPm = (TextView) findViewById(R.id.textClockAM);
        clockDate = (TextView) findViewById(R.id.textClockDate);
        clockMonth = (TextView) findViewById(R.id.textClockMonth);
        clockYear = (TextView) findViewById(R.id.textClockYear);
        tfZoneWard = (TextView) findViewById(R.id.tfZoneWard);

        officeLocationText = (TextView) findViewById(R.id.textIsOfficeLocation);
        officeLocationIcon = (ImageView) findViewById(R.id.imgCurrentLocindicator);
        punchInButton = (Button) findViewById(R.id.punchIn);
        punchOutButton = (Button) findViewById(R.id.punchOut);
        editNotes = (EditText) findViewById(R.id.editNotes);
        selfieLayout = (LinearLayout) findViewById(R.id.llSelfie);
        tfTitle.setText(title);
        punchInButton.setBackgroundColor(getResources().getColor(R.color.gray_8c));
        punchOutButton.setBackgroundColor(getResources().getColor(R.color.gray_8c));
        officeLocationText.setVisibility(View.INVISIBLE);
        officeLocationIcon.setVisibility(View.INVISIBLE);
        tfZoneWard.setVisibility(View.INVISIBLE);
        // The clock is drawn once and is not refreshed. Calendar.HOUR runs from 0 to 11, so noon
        // and midnight read as 0 and are shown as 12. At 13:05, for example, HOUR is 1, which is
        // shown as "01:05", and "pm" comes from HOUR_OF_DAY 13.
        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR);
        if (hours == 0) {
            hours = 12;
        }
        int mins = cal.get(Calendar.MINUTE);
        int days = cal.get(Calendar.DAY_OF_MONTH);

        clockTime.setText((hours > 9 ? hours + "" : "0" + hours)
                + ":" + (mins > 9 ? mins + "" : "0" + mins));
        clockAmPm.setText((cal.get(Calendar.HOUR_OF_DAY) >= 12 ? "pm" : "am"));
        // The day is padded to two digits. The month is a US-locale short name, so the month label
        // does not follow the device language.
        clockDate.setText((days > 9 ? days + "" : "0" + days));
        clockMonth.setText(cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US));
        clockYear.setText(cal.get(Calendar.YEAR) + "");
        tfTitle.setText(title);

        isFrontCameraRequired = hasFrontCamera();
        if (isSelfieVerified) {
            isFrontCameraRequired = false;
        }

        // start capturing selfie
        if (isFrontCameraRequired) {
            // When selfies are disabled the preview is still set up in onResume, but the hidden
            // layout makes markAttendanceClicked skip the capture.
            if (!isSelfieEnabled) {
                selfieLayout.setVisibility(View.GONE);
            } else {
                selfieLayout.setVisibility(View.VISIBLE);
            }
            previewLayout = (RelativeLayout) findViewById(R.id.rlPreview);
            // Snaps each sensor angle to the quarter turn within 30 degrees of it. Angles in
            // between, such as 45, leave the previous value in place. The listener is enabled in
            // onResume and disabled in onPause.
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (isOrientationNear(orientation, 0)) {
                        cameraRotation = 0;
                    } else if (isOrientationNear(orientation, 90)) {
                        cameraRotation = 90;
                    } else if (isOrientationNear(orientation, 180)) {
                        cameraRotation = 180;
                    } else if (isOrientationNear(orientation, 270)) {
                        cameraRotation = 270;
                    }
                }
            };
        } else {
            selfieLayout.setVisibility(View.GONE);
        }
        punchInButton.setOnClickListener(this);
        punchOutButton.setOnClickListener(this);
        Log.e("Punch==>>", "markattendance id" + StringUtils.emptyIfNull(employeeUserId));
        // With no employee id and a cached punch flag, the button states come from preferences
        // without a network call: "true" enables punch-in, and any other non-empty value enables
        // punch-out. Otherwise, or when acting for another employee, checkAttendanceFlag asks the
        // server.
        if (StringUtils.emptyIfNull(employeeUserId).equals("")) {
            if (!UMApp.getInstance().getPreferences().getPunchInFlag().equals("")) {
                attendanceId = UMApp.getInstance().getPreferences().getAttendanceId();
                Log.e("Punch==>>", "markattendance " + UMApp.getInstance().getPreferences().getPunchInFlag());
                if (UMApp.getInstance().getPreferences().getPunchInFlag().equals("true")) {
                    punchInButton.setEnabled(true);
                    punchOutButton.setEnabled(false);
                    punchOutButton.setAlpha(0.5f);
                    punchInButton.setAlpha(1);
                } else {
                    punchInButton.setEnabled(false);
                    punchInButton.setAlpha(0.5f);

                    punchOutButton.setEnabled(true);
                    punchOutButton.setAlpha(1);
                }
            } else {
                Log.e("Punch==>>", " if markattendance API call ");
                checkAttendanceFlag();
            }
        } else {
            Log.e("Punch==>>", "markattendance API call ");
            checkAttendanceFlag();
        }
    }

    /**
     * Does nothing when no preview exists. Otherwise it releases the camera, detaches the view and
     * clears isPreviewReady, so a later punch waits for the next preview.
     */
    private void releaseCamera() {
        if (cameraView != null) {
            Logger.verbose("releaseCamera");
            isPreviewReady = false;

            cameraView.release();
            previewLayout.removeView(cameraView);
            cameraView = null;
        }
    }

    /**
     * Handles the single accepted fix: recolours the buttons, runs the office check and fills the
     * address label. For one app id the check is the server lookup in fetchOfficeLocation; for the
     * rest it is the local polygon test.
     */
    private void onLocationReceived(Location location) {
        currentLocation = location;
        // The buttons change from grey to their punch colours only once a location exists.
        punchInButton.setBackgroundColor(getResources().getColor(R.color.green_button));
        punchOutButton.setBackgroundColor(getResources().getColor(R.color.red_button));

        currentLatLng = new LatLng(currentLocation
                .getLatitude(), currentLocation
                .getLongitude());
        Log.e("==>>", currentLatLng.latitude + " , " + currentLatLng.longitude);
        if (UMApp.getInstance().getPreferences().getAppId().equals("5abdccfe28ebeedc49f334c2")) {
            fetchOfficeLocation();
        } else {
            checkOfficeLocation(currentLocation);
        }

        try {
            // Reverse geocoding runs synchronously on the calling thread. The last address line of
            // the first result is shown, and that label text is later sent as the location text of
            // the punch. When there is no result or an exception occurs, the label keeps its
            // previous text.
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
                addresses.get(0).getCountryName();

                currentAddress = address;
                Log.e("==>>", currentAddress + "");
                tfCurrentLocation.setText(currentAddress);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the position against office geofence polygons from the local database and sets the
     * office label, isOutsideOffice and the office id, name and address. A diagnostic text is
     * built alongside in statusNew and written to the hidden log view.
     */
    private void checkOfficeLocation(Location location) {
        try {
            List<Office> office = UMApp.getInstance().getDatabase().getAll(Office.class);

            List<Office> polyOffices = new ArrayList<>();
            String statusNew = "";
            statusNew += "\nOffice Count = " + office.size();
            ArrayList<ArrayList<LatLng>> arrayListArrayList = new ArrayList<>();
            ArrayList<String> officeIdArrayList = new ArrayList<>();

            if (!office.isEmpty()) {
                // Filter for offices with geo fencing points
                for (int i = 0; i < office.size(); i++) {
                    // Offices without fence points are skipped, which keeps polyOffices,
                    // officeIdArrayList and arrayListArrayList aligned: index i in each list
                    // describes the same office.
                    if (!office.get(i).getGeo_fencing_points().isEmpty()) {
                        officeIdArrayList.add(office.get(i).getOfficeId());

                        ArrayList<LatLng> latLng = new ArrayList<>();
                        for (int j = 0; j < office.get(i).getGeo_fencing_points().size(); j++) {
                            // Each stored point is a pair with longitude at index 0 and latitude
                            // at index 1, so a pair ["80.9", "26.8"] becomes LatLng(26.8, 80.9). A
                            // non-numeric value throws, and the catch below abandons the whole
                            // check, leaving the labels and office fields unchanged.
                            LatLng latlng = new LatLng(Double.parseDouble(office.get(i).getGeo_fencing_points().get(j).get(1))
                                    , Double.parseDouble(office.get(i).getGeo_fencing_points().get(j).get(0)));
                            latLng.add(latlng);
                        }
                        arrayListArrayList.add(latLng);
                        polyOffices.add(office.get(i));
                    }
                }
            }

            LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            boolean isLocation = false;
            boolean isAmcOtherOfficeFound = false;
            // Both indexes default to 0 but are read only when their matching flag is true.
            int locationIndex = 0;
            int otherLocationIndex = 0;
            statusNew += "\nLocation Lat Long = " + location.getLatitude() + "," + location.getLongitude();

            // For this app id the user's assigned offices come first. The check looks for a
            // containing polygon whose office is one of the user's office ids, and only then falls
            // back to any containing polygon.
            if (UMApp.getInstance().getPreferences().getAppId().equals("53a908d6ed39fc707e8b4567")) {
                List<String> userOffices = UMApp.getInstance().getPreferences().getUser().getOffice_ids();

                statusNew += "\nOffice Ids = " + userOffices.size();
                // Check if any ids in the list contain any of the corresponding points
                if (!userOffices.isEmpty()) {

                    for (int i = 0; i < arrayListArrayList.size(); i++) {
                        // Passing false treats polygon edges as rhumb lines rather than geodesic
                        // arcs. Every polygon is visited, so with overlapping fences the last
                        // containing index wins.
                        if (PolyUtil.containsLocation(userLocation, arrayListArrayList.get(i), false)) {
                            Log.e("data===>", "  : " + polyOffices.get(i).getOfficeId());
                            Log.e("data===>", "  : " + polyOffices.get(i).getName());
                            statusNew += "\n\nisPointInTerminal Office Id = " + polyOffices.get(i).getOfficeId();
                            statusNew += "\nisPointInTerminal Office Name = " + polyOffices.get(i).getName();

                            for (int j = 0; j < userOffices.size(); j++) {

                                // The office id of polygon i is compared with each of the user's
                                // office ids; a match makes this an office location.
                                if (officeIdArrayList.get(i).equals(userOffices.get(j))) {
                                    Log.e("data===>", "  : " + polyOffices.get(i).getOfficeId());
                                    Log.e("data===>", "  : " + polyOffices.get(i).getName());

                                    statusNew += "\n\nmatch Office Id = " + polyOffices.get(i).getOfficeId();
                                    statusNew += "\nmatch Office Name = " + polyOffices.get(i).getName();
                                    isLocation = true;
                                    locationIndex = i;
                                }

                            }
                        }
                    }
                    // Fallback pass: the position lies inside some office's fence, but not one
                    // assigned to the user. isLocation stays false, so the screen still shows
                    // "other location" and a note is demanded, while the office fields are filled
                    // from this office further down.
                    if (!isLocation) {
                        for (int i = 0; i < arrayListArrayList.size(); i++) {
                            if (PolyUtil.containsLocation(userLocation, arrayListArrayList.get(i), false)) {
                                Log.e("data===>", "  : " + polyOffices.get(i).getOfficeId());
                                Log.e("data===>", "  : " + polyOffices.get(i).getName());

                                statusNew += "\n\nOther Office Id = " + polyOffices.get(i).getOfficeId();
                                statusNew += "\nOther Office Name = " + polyOffices.get(i).getName();
                                otherLocationIndex = i;
                                isAmcOtherOfficeFound = true;

                            }
                        }
                    } else {
                        statusNew += "\nisLocation " + isLocation;
                    }
                } else {
                    // With no assigned offices, any containing polygon counts as an office
                    // location, and the last match wins.
                    statusNew += "\nuserOffices.isEmpty() ";
                    for (int i = 0; i < arrayListArrayList.size(); i++) {
                        if (PolyUtil.containsLocation(userLocation, arrayListArrayList.get(i), false)) {
                            Log.e("", "");
                            locationIndex = i;
                            isLocation = true;
                        }
                    }
                }
            } else {
                statusNew += "\napp id no amc ";
                // For other app ids, any containing polygon counts, and the last match wins.
                for (int i = 0; i < arrayListArrayList.size(); i++) {
                    if (PolyUtil.containsLocation(userLocation, arrayListArrayList.get(i), false)) {
                        Log.e("", "");
                        locationIndex = i;
                        isLocation = true;
                    }
                }
            }

            // The labels become visible only here; before the first completed check they stay
            // invisible.
            officeLocationText.setVisibility(View.VISIBLE);
            officeLocationIcon.setVisibility(View.VISIBLE);
            if (isLocation) {
                // "Office Location";
                officeLocationText.setText(getString(R.string.office_location));
                officeLocationText.setTextColor(getResources().getColor(R.color.green_button));
                officeLocationIcon.setImageResource(R.drawable.is_currect_location);
                isOutsideOffice = false;

                Log.e("data===>", " id : " + polyOffices.get(locationIndex).getOfficeId());
                Log.e("data===>", " address : " + polyOffices.get(locationIndex).getAddress());
                Log.e("data===>", " name : " + polyOffices.get(locationIndex).getName());

                officeId = polyOffices.get(locationIndex).getOfficeId();
                officeName = polyOffices.get(locationIndex).getName();
                officeAddress = polyOffices.get(locationIndex).getAddress();

            } else {
                // "Other Location";
                officeId = "";
                officeName = "";
                officeAddress = "";

                officeLocationText.setText(getString(R.string.other_location));
                officeLocationText.setTextColor(getResources().getColor(R.color.delete_color));
                officeLocationIcon.setImageResource(R.drawable.other_location);
                isOutsideOffice = true;
            }

            // Runs after the outside-office branch has cleared the office fields, and refills them
            // from the fallback office found in the second pass.
            if (UMApp.getInstance().getPreferences().getAppId().equals("53a908d6ed39fc707e8b4567")) {
                if (isAmcOtherOfficeFound) {

                    officeId = polyOffices.get(otherLocationIndex).getOfficeId();
                    officeName = polyOffices.get(otherLocationIndex).getName();
                    officeAddress = polyOffices.get(otherLocationIndex).getAddress();

                    statusNew += "\n\nisAmcOtherOfficeFound ";
                }
            }

            statusNew += "\n\n status new : " + UMApp.getInstance().getPreferences().getPunchInOutFlag();

            // For this app id the display is forced to "office location" and isOutsideOffice is
            // cleared whatever the polygon test found. The office id, name and address keep
            // whatever the test set.
            if (UMApp.getInstance().getPreferences().getAppId().equals("576233cc28ebee9156f754f5")) {
                officeLocationText.setText(getString(R.string.office_location));
                officeLocationText.setTextColor(getResources().getColor(R.color.green_button));
                officeLocationIcon.setImageResource(R.drawable.is_currect_location);
                isOutsideOffice = false;
            }

            // The log view stays hidden, so the diagnostic text shows only if that view is made
            // visible.
            txtLog.setVisibility(View.GONE);
            txtLog.setText(statusNew);
            Log.e("data===>", "  : " + isLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the preview for the given camera id, adds it to previewLayout as a 100 dp square at
     * index 0 and wraps its camera in the helper used to take pictures. If the camera cannot be
     * opened, the activity shows a toast and finishes.
     */
    private void setupCamera(int requestedId) {

        Logger.verbose("setupCamera");

        try {
            this.cameraView = new CameraPreview(this, requestedId,
                    CameraPreview.CameraMode.NoBlank);
            // The ready callback resumes a punch that was requested while the preview was still
            // starting.
            this.cameraView.setOnPreviewReady(new CameraPreview.OnPreviewReadyListener() {
                @Override
                public void onPreviewReady() {
                    isPreviewReady = true;
                    if (isCameraStartPending) {
                        markAttendanceClicked();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, R.string.cannot_connect_to_camera,
                    Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }

        RelativeLayout.LayoutParams cameraPreviewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        cameraPreviewLayoutParams.height = UMApp.getInstance().dpToPx(100);
        cameraPreviewLayoutParams.width = UMApp.getInstance().dpToPx(100);
        // setCenter receives half the height and then half the width. Since the preview is square,
        // both are the pixel value of 50 dp.
        this.cameraView.setCenter(cameraPreviewLayoutParams.height / 2, cameraPreviewLayoutParams.width / 2);
        previewLayout.addView(cameraView, 0, cameraPreviewLayoutParams);

        cameraFocusHelper = new CameraHelper(cameraView.getCamera());
    }

    /**
     * Turns the captured JPEG bytes into a square selfie in private storage, rotates it upright
     * and stores its path. It then calls markAttendanceClicked again, which skips capture this
     * time and goes on to the upload.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            Logger.debug("Callback picture taken");
            try {
                System.gc();
                // The bytes are decoded with a target size of 800 and cropped to a square, then
                // saved at JPEG quality 100. The file name combines the current time with the user
                // id, so successive captures do not overwrite each other.
                Bitmap orginalBitmap = BitmapUtils.decodeByteArraySquare(data, 800);
                orginalBitmap = BitmapUtils.cropToSquare(orginalBitmap);
                String fileName = "tmp" + System.currentTimeMillis() + UMApp.getInstance().getPreferences().getUserId() + ".jpg";
                Logger.debug("filename" + fileName);
                FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
                orginalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Logger.verbose("Bitmap Width " + orginalBitmap.getWidth()
                        + " Height " + orginalBitmap.getHeight());
                fos.close();

                // android.hardware.Camera stops its preview after takePicture, so the preview is
                // restarted to keep the live view running.
                restartPreview();

                int exifOrientation = 1;
                String imagePath = getFilesDir() + "/" + fileName;
                int direction = -1;
                File fil = new File(imagePath);
                System.out.print("" + fil.length());
                // Reset the stored orientation, then rotate the pixels to match the device rotation
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // The back-camera branch reads the real tag before overwriting it, and
                    // direction 1 makes the 270 case below add cameraRotation instead of
                    // subtracting it.
                    ExifInterface exif = new ExifInterface(imagePath);
                    exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "90");
                    exif.saveAttributes();
                    direction = 1;

                } else {
                    // The front-camera branch writes orientation "0" and forces the ROTATE_270
                    // case with direction -1, so the file is rotated by 270 minus cameraRotation.
                    // A device at 90 gives 180, at 0 gives 270, and at 270 gives 0.
                    ExifInterface exif = new ExifInterface(imagePath);
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                    exif.saveAttributes();
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                }

                // normalizeAngle brings each sum back into range. For example, ROTATE_180 with
                // cameraRotation 270 gives 450, which is normalised to 90.
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_UNDEFINED:
                        BitmapUtils.rotateImageFile(imagePath, normalizeAngle(cameraRotation + 90));
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        BitmapUtils.rotateImageFile(imagePath, normalizeAngle(cameraRotation + 90));
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        BitmapUtils.rotateImageFile(imagePath, normalizeAngle(cameraRotation + 180));
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        BitmapUtils.rotateImageFile(imagePath, normalizeAngle(direction * cameraRotation + 270));
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        BitmapUtils.rotateImageFile(imagePath, normalizeAngle(cameraRotation));
                        break;
                    default:
                        break;
                }

                Logger.error("Selfie Path " + imagePath);
                selfiePath = imagePath;
                markAttendanceClicked();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.error("FileNotFoundException , Error " + e.getMessage());
                if (isPunchIn) {
                    punchInButton.setEnabled(true);
                } else {
                    punchOutButton.setEnabled(true);
                }
                showSelfieError();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("IOException , Error " + e.getMessage());
                if (isPunchIn) {
                    punchInButton.setEnabled(true);
                } else {
                    punchOutButton.setEnabled(true);
                }
                showSelfieError();
            } finally {
                Logger.error("finally");
            }
        }
    };

    /**
     * Hosts the Play services error dialog for the given code in a dialog fragment; nothing is
     * shown when no dialog exists for that code. 9000 is the same request code that
     * onConnectionFailed uses for resolutions.
     */
    private void showGooglePlayError(int code) {
        Dialog dialog = GooglePlayServicesUtil
                .getErrorDialog(
                        code,
                        this,
                        9000);
        if (dialog != null) {
            DialogHostFragment hostFragment = new DialogHostFragment();
            hostFragment.setDialog(dialog);
            hostFragment.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }

    /**
     * Builds the fused client, a high-accuracy request every 10 seconds and a callback that
     * accepts only the first fix. It must run before startLocationUpdates, which uses all three
     * fields.
     */
    private void setupLocationCallbacks() {
        googleLocationClient = LocationServices.getFusedLocationProviderClient(this);

        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only process the last location
                if(locationResult != null && locationResult.getLocations().size() > 0) {
                    // A batch can hold several fixes, and the newest is last.
                    Location lastLocation = (Location) locationResult.getLocations().get(locationResult.getLocations().size()-1);
                    if (lastLocation != null) {
                        Log.e("MarkAttendanceLucknow", "onLocationResult: " + lastLocation.getLatitude() + ", " + lastLocation.getLongitude());

                        // Later fixes are ignored once a location is held, so the screen keeps its
                        // first position for as long as it is open.
                        if (currentLocation == null) {
                            currentLocation = lastLocation;
                            onLocationReceived(currentLocation);
                        }

                    }
                }
            }
        };
    }

    /**
     * Returns without requesting anything when neither fine nor coarse location permission is
     * granted. Updates are delivered on the main looper, so the callback can touch views directly.
     * Both onResume and onConnected call this method.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Paired with startLocationUpdates and called from onPause.
     */
    protected void stopLocationUpdates() {
        googleLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Opens the location dialog (request 99) when location services are off, restarts updates and,
     * if a selfie is needed, re-enables orientation tracking and reopens the preview that onPause
     * released.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isLocationEnabled(this)) {
            Intent gpsIntent = new Intent(this, LocationDialog.class);
            startActivityForResult(gpsIntent, 99);
        }

        startLocationUpdates();

        if (cameraView == null && isFrontCameraRequired) {
            orientationListener.enable();
            setupCamera(cameraFacing);
        }
    }

    /**
     * Applies the same first-fix rule as the fused callback.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null && currentLocation == null) {
            currentLocation = location;
            onLocationReceived(currentLocation);
        }
    }

    /**
     * Stops updates and, when the camera is in use, stops orientation tracking and releases the
     * camera while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopLocationUpdates();
        if (isFrontCameraRequired) {
            orientationListener.disable();
            releaseCamera();
        }
    }

    /**
     * Only informs the user; callers re-enable the buttons themselves.
     */
    void showSelfieError() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog
                .setMessageText("We are not able to capture your Selfie.Please try again.");
        messageDialog
                .setOkClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        messageDialog.dismiss();
                    }
                });
        messageDialog.show();
    }

    private void uploadSelfie() {
        if (selfiePath == null) {
            submitMarkAttendance();
        } else {
            File file = new File(selfiePath);

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            // Caps the JVM DNS cache at 60 seconds; this is a process-wide setting.
            Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            // The endpoint from ApiClient decides the host. The remote selfie URL is later built
            // from the same endpoint plus the bucket and the object key.
            s3.setEndpoint(ApiClient.getS3Endpoint());

            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String fileName = "attendances/selfie_url/" + UMApp.getInstance().getPreferences().getUserId() + "/" + System.currentTimeMillis()
                    + "/" + file.getName();

            final TransferObserver observer = transferUtility.upload(awsBucket, fileName, file);

            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // selfiePath holds the remote URL only while submitMarkAttendance builds its
                    // task, which reads the field at that moment. Restoring the local path
                    // afterwards keeps the field pointing at the file, so a retried punch uploads
                    // the same photo again.
                    if (state == TransferState.COMPLETED) {
                        String localSelfiePath = selfiePath;
                        selfiePath = ApiClient.getS3Endpoint() + awsBucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        submitMarkAttendance();
                        selfiePath = localSelfiePath;
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percent = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
                }

                @Override
                public void onError(int id, Exception ex) {
                    // On failure the progress dialog is dismissed and an error is shown, unless
                    // isNoInternet has already shown its own dialog. The pressed button is then
                    // re-enabled.
                    if (isFinishing()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (!isNoInternet()) {
                        MessageDialog messageDialog = new MessageDialog(context);
                        messageDialog.setTitleText(getString(R.string.app_name));
                        messageDialog.setMessageResource(R.string.error_mark_attendance);
                        messageDialog.show();
                    }
                    if (isPunchIn) {
                        punchInButton.setEnabled(true);
                    } else {
                        punchOutButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Builds and runs MarkAttendanceTask. It passes the position, address text, notes, selfie path
     * or URL, the verification flag, the punch type ("0" for in, "1" for out), the current
     * attendance id and the in-office flag as "true" or "false". The result callback dismisses
     * progress, then either shows the server message and leaves the screen, or re-enables the
     * button and handles the error.
     */
    private void submitMarkAttendance() {
        markAttendanceTask = new MarkAttendanceTask(context, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean isSuccessful, boolean isRevoked) {
                if (isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MarkAttendanceResult result = markAttendanceTask.getResult();

                if (isSuccessful) {
                    if (result != null) {
                        if (isSuccessful) {

                            // The returned record id is kept in the field and in preferences.
                            // After a punch-in, one app id asks for fine location permission (code
                            // 1001) if it is missing; for other app ids the stored id is cleared
                            // again.
                            attendanceId = result.getAttendance().get_id();

                            UMApp.getInstance().getPreferences().setAttendanceId(attendanceId);

                            if (isPunchIn) {

                                if (UMApp.getInstance().getPreferences().getAppId().equals("5abdccfe28ebeedc49f334c2")) {

                                    int hasLocationPermission = ActivityCompat.checkSelfPermission(context,
                                            Manifest.permission.ACCESS_FINE_LOCATION);
                                    boolean isShowLocationIfEnabled = hasLocationPermission == PackageManager.PERMISSION_GRANTED;

                                    if (!isShowLocationIfEnabled) {
                                        ActivityCompat.requestPermissions(MarkAttendanceLucknowActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                1001);
                                    }

                                } else {
                                    attendanceId = "";
                                    UMApp.getInstance().getPreferences().setAttendanceId(attendanceId);
                                }
                            }
                        }
                        // The success text comes from the server. OK goes to the home screen in
                        // quick mode and to the GPS monitoring menu otherwise, clearing the
                        // activities above the target and finishing this one.
                        final MessageDialog messageDialog = new MessageDialog(
                                context);
                        messageDialog
                                .setMessageText(result.getMessage());
                        messageDialog.setOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                messageDialog.dismiss();
                                if (isQuick) {
                                    Intent mainViewIntent = new Intent(context,
                                            FieldAppHomeScreenActivity.class);
                                    mainViewIntent
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainViewIntent);
                                    finish();
                                } else {
                                    Intent mainViewIntent1 = new Intent(context, GPSMonitoringMenuActivity.class);
                                    mainViewIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainViewIntent1);
                                    finish();
                                }
                            }
                        });

                        if (isFinishing()) {
                            return;
                        }
                        messageDialog.show();
                    }
                } else {
                    // On failure the pressed button is re-enabled first, so every error path below
                    // leaves the user able to try again.
                    if (isPunchIn) {
                        punchInButton.setEnabled(true);
                    } else {
                        punchOutButton.setEnabled(true);
                    }
                    // check if service returned any error
                    if (result != null && result.getError() != null
                            && result.getError().getMessage() != null) {
                        if (result.getError().getCode() == 104) {
                            String strUrl = result.getError().getMessage();
                            if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://")) {
                                strUrl = "http://" + strUrl;
                            }

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                            startActivity(i);
                        } else if (result.getError().getCode() == 302) {
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog messageDialog = new MessageDialog(context);
                            messageDialog.setMessageText(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    UMApp.getInstance().getPreferences().setAttendanceAllowed(false);
                                    Intent i = new Intent(context, FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            if (isFinishing()) {
                                return;
                            }
                            messageDialog.show();
                        } else {
                            if (result.getError() != null && result.getError().getMessage() != null) {

                                MessageDialog messageDialog = new MessageDialog(context);
                                messageDialog.setTitleText(getString(R.string.app_name));
                                messageDialog.setMessageText(result.getError().getMessage());

                                if (isFinishing()) {
                                    return;
                                }
                                messageDialog.show();
                            }
                        }
                    } else {
                        // Without a usable error object, a generic attendance failure message is
                        // shown.
                        if (isFinishing()) {
                            return;
                        }

                        MessageDialog messageDialog;
                        messageDialog = new MessageDialog(context);
                        messageDialog.setTitleText(getString(R.string.app_name));
                        messageDialog.setMessageResource(R.string.error_mark_attendance);
                        messageDialog.show();
                    }
                }
            }
        }, currentLatLng, tfCurrentLocation.getText().toString().trim(), editNotes.getText().toString().trim(), selfiePath, isSelfieVerified, isPunchIn ? "0" : "1", attendanceId, String.valueOf(!isOutsideOffice));

        // The office address, id and name travel through setTag, setNotes and setComments. The
        // similarity score goes through setExtra, and the employee id through setBatch, which is
        // called only when acting for another user.
        markAttendanceTask.setTag(officeAddress);
        markAttendanceTask.setNotes(officeId);
        markAttendanceTask.setComments(officeName);
        markAttendanceTask.setExtra(similarity);
        if (employeeUserId != null) {
            markAttendanceTask.setBatch(employeeUserId);
        }
        // Pre-Honeycomb devices run the task with execute(). Newer ones use the thread pool, so
        // the task is not queued behind other AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            markAttendanceTask.execute();
        } else {
            markAttendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Gatekeeper for a punch, also called again from the preview-ready and picture callbacks. It
     * disables both buttons, then stops with a dialog if a required note is missing or no position
     * exists. After that it waits for the preview, takes the selfie if none exists, and finally
     * shows progress and calls uploadSelfie.
     */
    private void markAttendanceClicked() {
        punchInButton.setEnabled(false);
        punchOutButton.setEnabled(false);

        // Opens the location prompt but carries on; the position check below decides whether the
        // punch can proceed.
        if (!StringUtils.isLocationEnabled(this)) {
            Intent gpsIntent = new Intent(this, LocationDialog.class);
            startActivity(gpsIntent);
        }

        // Outside an office a note is required, except for one app id. OK re-enables only the
        // button that was pressed.
        if (isOutsideOffice && !UMApp.getInstance().getPreferences().getAppId().equals("53a908d6ed39fc707e8b4567") && (editNotes.getText().toString().trim().isEmpty())) {
            // Show error message that notes is required
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageText(getResources().getString(R.string.note_alert));
            messageDialog
                    .setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (isPunchIn) {
                                punchInButton.setEnabled(true);
                            } else {
                                punchOutButton.setEnabled(true);
                            }
                            messageDialog.dismiss();

                        }
                    });

            messageDialog.show();
            return;
        }

        // Without a fix there is no position to send, so the punch stops here until a location
        // arrives.
        if (currentLatLng == null) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageResource(R.string.progress_dialog_current_location_message);
            messageDialog
                    .setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            messageDialog.dismiss();
                            if (isPunchIn) {
                                punchInButton.setEnabled(true);
                            } else {
                                punchOutButton.setEnabled(true);
                            }
                        }
                    });
            messageDialog.show();
            return;
        }
        // The capture step runs only when the camera is needed and the selfie area is visible.
        if (isFrontCameraRequired && selfieLayout.getVisibility() == View.VISIBLE) {
            Logger.error("isFrontCameraAvailable");
            // Returns with both buttons disabled; onPreviewReady calls back in because
            // isCameraStartPending is set.
            if (!isPreviewReady) {
                Logger.error("!isPreviewReady");
                isCameraStartPending = true;
                return;
            } else {
                isCameraStartPending = false;
            }
            try {
                // The first pass requests a picture and returns; the picture callback then calls
                // in again with selfiePath set, so the second pass falls through to the upload. If
                // takePicture throws, selfiePath stays null and the check below shows the selfie
                // error.
                if (!isSelfieClicked || selfiePath == null) {
                    Logger.error("!!isClicked || selfiePath == null");
                    cameraFocusHelper.takePicture(pictureCallback);
                    isSelfieClicked = true;
                    return;
                }
            } catch (Exception e) {
                Logger.error("btnMarkAttendanceClicked , Error " + e.getMessage());
                e.printStackTrace();
            }
            if (selfiePath == null) {
                if (isPunchIn) {
                    punchInButton.setEnabled(true);
                } else {
                    punchOutButton.setEnabled(true);
                }
                showSelfieError();
                return;
            }
        }

        // The network check runs again here because the punch may have resumed from a callback
        // long after the tap. When offline, isNoInternet shows its own dialog.
        if (isPunchIn) {
            if (!checkInternetAndShowProgress(true, getString(R.string.progress_punchin_dialog_message))) {
                return;
            }
        } else {
            if (!checkInternetAndShowProgress(true, getString(R.string.progress_punchout_dialog_message))) {
                return;
            }
        }

        uploadSelfie();

    }

    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Sets context first, because buildGoogleApiClient and the tasks use it. It then keeps the
     * screen on, reads the optional extras and wires up location and views. A location passed in
     * the intent is handled at once, so the office check and address appear without waiting for a
     * fix.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance_lucknow);
        context = this;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(layoutParams);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

            if (extras.containsKey("extra.location")) {
                currentLocation = extras.getParcelable("extra.location");
            }
            if (extras.containsKey("extra.is.quick")) {
                isQuick = extras.getBoolean("extra.is.quick");
            }
            if (extras.containsKey("employeeUserId")) {
                employeeUserId = extras.getString("employeeUserId");
            }

            if (extras.containsKey("is_selfie_verified")) {
                isSelfieVerified = extras.getBoolean("is_selfie_verified");
            }

            if (extras.containsKey("selfiePath")) {
                selfiePath = extras.getString("selfiePath");
            }

            // The mere presence of a similarity value disables the selfie step, whatever the value
            // is.
            if (extras.containsKey("similarity")) {
                similarity = extras.getString("similarity");
                isSelfieEnabled = false;
            }
        }

        // Order matters: the location callback and API client must exist before onStart and
        // onResume, and initViews may call checkAttendanceFlag, which needs context.
        setupLocationCallbacks();
        buildGoogleApiClient();
        initViews();

        if(currentLocation != null) {
            onLocationReceived(currentLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Results for the location dialog (99) and the Play services resolution (9000) get no handling
     * here beyond super; the next onResume checks location again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (startLocationOnConnect) {
            startLocationUpdates();
        }
    }

    /**
     * Resolvable failures start the Play services resolution with request 9000; any other failure
     * shows the error dialog.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showGooglePlayError(connectionResult.getErrorCode());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is connected in onStart and disconnected in onStop, so it lives only while
        // the screen is visible.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    /**
     * Returns true and shows a no-internet dialog as a side effect. Callers rely on this dialog
     * instead of showing their own.
     */
    public boolean isNoInternet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            errorDialog = new MessageDialog(this);
            errorDialog.setMessageResource(R.string.msg_no_internet);
            errorDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Requires the preview to exist; it is called only from the picture callback, which needs a
     * live camera.
     */
    protected void restartPreview() {
        cameraView.getCamera().startPreview();
    }

    /**
     * Reuses one non-cancellable dialog. While that dialog is showing, a new message is ignored
     * rather than replacing the text.
     */
    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        if (progressDialog.isShowing()) {
            return;
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public boolean checkInternetAndShowProgress(boolean showProgress, String message) {
        return checkInternetAndShowProgressIfOnline(showProgress, message);
    }

    /**
     * Returns true when online, showing progress if asked; returns false after the no-internet
     * dialog has been shown.
     */
    public boolean checkInternetAndShowProgressIfOnline(boolean showProgress, String message) {
        if (!isNoInternet()) {
            if (showProgress) showProgress(message);
            return true;
        }
        return false;
    }

    /**
     * Makes one adjustment in each direction: -90 becomes 270 and 450 becomes 90, while 360 is
     * returned unchanged. Inputs in this class range from 0 to 540, so one step is enough; 540,
     * for example, becomes 180.
     */
    protected int normalizeAngle(int angle) {
        if (angle < 0) {
            angle += 360;
        }
        if (angle > 360) {
            angle -= 360;
        }
        return angle;
    }

    /**
     * Uses circular distance. Orientation 350 against target 0 gives a diff of 350, and min(350,
     * 10) = 10 is within the 30-degree limit. The listener's -1 for an unknown orientation is 1
     * away from 0, so it also counts as near 0.
     */
    protected boolean isOrientationNear(int orientation, int target) {
        int LIMIT = 30;
        int diff = Math.abs(orientation - target) % 360;
        return Math.min(diff, 360 - diff) <= LIMIT;
    }

    /**
     * Checks every camera id and reports whether any of them faces front; the matching index is
     * not returned.
     */
    boolean hasFrontCamera() {
        boolean hasFrontCamera = false;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int requestedId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                requestedId = i;
            }
        }
        if (requestedId != -1) {
            hasFrontCamera = true;
        }
        return hasFrontCamera;
    }

    /**
     * Records the punch direction first, because markAttendanceClicked and the later callbacks
     * read isPunchIn. The network check here shows no progress, only the no-internet dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.punchIn:
                isPunchIn = true;
                if (!checkInternetAndShowProgress(false, "")) {
                    return;
                }
                markAttendanceClicked();
                break;
            case R.id.punchOut:
                isPunchIn = false;
                if (!checkInternetAndShowProgress(false, "")) {
                    return;
                }
                markAttendanceClicked();
                break;
        }
    }

    /**
     * Requires context to be set already. The client provides connection callbacks, while location
     * updates themselves go through the fused client.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(
                context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Asks the server which punch is allowed, showing a progress dialog with an empty message
     * while the request runs. On success it stores the attendance id and enables punch-in if
     * allowed, otherwise punch-out if allowed, otherwise punch-in. Failures show the server error
     * or a generic message, and an exception while starting the task is only logged.
     */
    public void checkAttendanceFlag() {

        try {
            if (!checkInternetAndShowProgress(true, "")) {
                return;
            }
            checkAttendanceTask = new CheckAttendanceTask(context, "",
                new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        dismissProgress();

                        if (isFinishing()) {
                            return;
                        }

                        CheckAttendanceFlagResult result = checkAttendanceTask
                                .getResult();
                        if (!success) {
                            errorDialog = new MessageDialog(context);
                            if (result != null && result.getError() != null) {
                                errorDialog.setMessageText(result.getError().getMessage());
                            } else {
                                errorDialog.setMessageResource(R.string.error_mark_attendance);
                            }
                            errorDialog.show();
                        } else {
                            attendanceId = result.getAttendance_id();

                            UMApp.getInstance().getPreferences().setAttendanceId(attendanceId);
                            if (result.isPunch_in_btn_enabled()) {

                                punchInButton.setEnabled(true);
                                punchOutButton.setEnabled(false);
                                punchOutButton.setAlpha(0.5f);
                                punchInButton.setAlpha(1);
                            } else {
                                if (result.isPunch_out_btn_enabled()) {
                                    punchInButton.setEnabled(false);
                                    punchInButton.setAlpha(0.5f);

                                    punchOutButton.setEnabled(true);
                                    punchOutButton.setAlpha(1);

                                    // A pending punch-out also asks for fine location permission
                                    // with code 1001 when it has not been granted.
                                    int hasLocationPermission = ActivityCompat.checkSelfPermission(context,
                                            Manifest.permission.ACCESS_FINE_LOCATION);
                                    boolean isShowLocationIfEnabled = hasLocationPermission == PackageManager.PERMISSION_GRANTED;

                                    if (!isShowLocationIfEnabled) {
                                        ActivityCompat.requestPermissions(
                                                MarkAttendanceLucknowActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                1001);
                                    }
                                } else {
                                    punchInButton.setEnabled(true);
                                    punchOutButton.setEnabled(false);
                                    punchOutButton.setAlpha(0.5f);
                                    punchInButton.setAlpha(1);
                                }
                            }
                        }
                    }
                });
            // When acting for another employee, the flag is checked for that user id.
            if (employeeUserId != null) {
                checkAttendanceTask.setUserId(employeeUserId);
            }

            checkAttendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server-side office check, used for one app id; when offline it is skipped without a message,
     * and the labels stay hidden. On success it sets the office label and isOutsideOffice, and
     * fills the office fields only for an in-office result. It also shows zone and ward as "Zone
     * (Ward)" when they are provided.
     */
    public void fetchOfficeLocation() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        officeLocationTask = new OfficeLocationFetchTask(context, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                IsOfficeLocationResult result = officeLocationTask.getResult();

                // Error handling follows submitMarkAttendance: 104 opens the URL in the message
                // and 302 blocks attendance. Other error codes show nothing, and a failure without
                // an error object shows a network message.
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String strUrl = result.getError().getMessage();
                            if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://")) {
                                strUrl = "http://" + strUrl;
                            }

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                            startActivity(i);
                        } else if (result.getError().getCode() == 302) {
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog messageDialog = new MessageDialog(context);
                            messageDialog.setMessageText(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    UMApp.getInstance().getPreferences().setAttendanceAllowed(false);
                                    Intent i = new Intent(context, FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            messageDialog.show();
                        }
                    } else {
                        if (isFinishing()) {
                            return;
                        }
                        MessageDialog message = new MessageDialog(context);
                        message.setTitleText(context.getString(R.string.app_name));
                        message.setMessageText("Unable to get location, due to network error.");
                        message.show();
                    }
                } else {
                    officeLocationText.setVisibility(View.VISIBLE);
                    officeLocationIcon.setVisibility(View.VISIBLE);
                    if (result != null && result.getData() != null) {
                        Logger.debug("result" + result.getData().toString());
                        if (result.getData().isInOffice()) {
                            officeLocationText.setText(getString(R.string.office_location));
                            officeLocationText.setTextColor(getResources().getColor(R.color.green_button));
                            officeLocationIcon.setImageResource(R.drawable.is_currect_location);
                            isOutsideOffice = false;

                            officeId = result.getData().getOffice_id();
                            officeName = result.getData().getCurrent_office();
                            officeAddress = result.getData().getOffice_address();

                            Logger.debug("result isOffice" + result.getData().isInOffice());
                        } else {
                            // For an out-of-office result the office id, name and address are left
                            // as they were.
                            officeLocationText.setText(getString(R.string.other_location));
                            officeLocationText.setTextColor(getResources().getColor(R.color.delete_color));
                            officeLocationIcon.setImageResource(R.drawable.other_location);
                            isOutsideOffice = true;
                            Logger.debug("result isNotOffice" + result.getData().isInOffice());
                        }
                    }
                    if (result != null && result.getData() != null) {
                        if (result.getData().getZoneInfo() != null) {
                            tfZoneWard.setVisibility(View.VISIBLE);
                            tfZoneWard.setText(result.getData().getZoneInfo().getZoneName() + " (" + result.getData().getZoneInfo().getWardName() + ")");
                        }
                    }
                }
            }
        }, currentLatLng);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            officeLocationTask.execute();
        } else {
            officeLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Does nothing while the activity is finishing or when no dialog is showing.
     */
    public void dismissProgress() {
        if (isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void searchLocationClick(View view) {
    }

}
