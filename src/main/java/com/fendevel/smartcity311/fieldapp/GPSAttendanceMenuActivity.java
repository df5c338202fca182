/*
 * Drives an attendance menu screen: it shows or hides menu entries according to the stored menu
 * tree, opens the attendance, log and report screens, and draws a two-week chart of attendance
 * times. Location comes from a Play services client that connects in onStart, disconnects in
 * onStop and caches the newest fix in lastLocation for the mark-attendance flow. The face path
 * runs an eye-check screen, reads the returned image file and sends it to Amazon Rekognition in
 * FaceVerifyTask, using keys loaded from a bundled database in onCreate. Chart data is fetched by
 * AttendanceTimeTask, turned into JavaScript array text in three string fields, and shown through
 * a Highcharts page in a WebView.
 */
package com.fendevel.smartcity311.fieldapp;

import app.net.ApiClient;
import app.task.AttendanceTimeTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;
import app.util.Encoder;
import app.util.StringUtils;
import app.util.Logger;
import app.util.LocationFetcher;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.FaceMatch;
import com.amazonaws.services.rekognition.model.SearchFacesByImageRequest;
import com.amazonaws.services.rekognition.model.SearchFacesByImageResult;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.eyeblinkdetection.EyesActivity;
import com.fendevel.smartcity311.fieldapp.gps.AttendanceLogActivity;
import com.fendevel.smartcity311.fieldapp.gps.FullScreenGraphActivity;
import com.fendevel.smartcity311.fieldapp.gps.WhosInActivity;
import com.fendevel.smartcity311.fieldapp.gps.WhosInAMCActivity;
import com.fendevel.smartcity311.fieldapp.overview.UniqueUserTimeActivity;
import com.fendevel.smartcity311.network.result.AttendanceTimeResult;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

/**
 * Acts as its own Play services connection listener and location listener, so every fix from the
 * fused provider or from LocationFetcher lands in onLocationChanged.
 */
public class GPSAttendanceMenuActivity extends RoboActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Built in onCreate and connected only between onStart and onStop; requestLocationUpdates
     * checks isConnected before using it.
     */
    GoogleApiClient locationClient;
    /**
     * Opened in loadSavedCredentials to read the face-search settings table.
     */
    AssetDatabaseHelper dbHelper;
    @InjectView(R.id.llStaffReports)
    private LinearLayout staffReportsLayout;
    @InjectView(R.id.tfStaffReports)
    private TypefaceTextView staffReportsText;
    @InjectView(R.id.llWhoIsIn)
    private LinearLayout whoIsInLayout;
    @InjectView(R.id.tfWhoIsIn)
    private TypefaceTextView whoIsInText;
    @InjectView(R.id.llWhoIsNotIn)
    private LinearLayout whoIsNotInLayout;
    @InjectView(R.id.tfWhoIsNotIn)
    private TypefaceTextView whoIsNotInText;
    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;
    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffText;
    @InjectView(R.id.llMarkTodaysAttendance)
    private LinearLayout markTodayLayout;
    @InjectView(R.id.llMarkAttendanceWithFaceRecognition)
    private LinearLayout markFaceLayout;
    @InjectView(R.id.tfMarkTodaysAttendance)
    private TypefaceTextView markTodayText;
    @InjectView(R.id.tfMarkAttendanceWithFaceRecognition)
    private TypefaceTextView markFaceText;
    @InjectView(R.id.llAttendanceLog)
    private LinearLayout attendanceLogLayout;
    @InjectView(R.id.tfAttendanceLog)
    private TypefaceTextView attendanceLogText;
    @InjectView(R.id.llMIS)
    private LinearLayout misLayout;
    @InjectView(R.id.tfMIS)
    private TypefaceTextView misText;
    @InjectView(R.id.llStaffGpsAttendance)
    private LinearLayout staffGpsAttendanceLayout;
    @InjectView(R.id.tfStaffGpsAttendance)
    private TypefaceTextView staffGpsAttendanceText;
    @InjectView(R.id.webView)
    private WebView chartWebView;
    @InjectView(R.id.flGraph)
    private FrameLayout graphLayout;
    @InjectView(R.id.ivExpand)
    private ImageView expandIcon;
    @InjectView(R.id.tfTitle)
    private TextView titleText;
    /**
     * Screen title taken from the launching intent's "title" extra; when blank,
     * loadSavedCredentials falls back to the attendance menu's nav name.
     */
    String title = "";
    /**
     * Request code for the location-settings dialog; a RESULT_OK reply with this code continues
     * into startAcquiringLocation.
     */
    private int locationRequestCode = 90;
    /**
     * Newest fix from either location source; stays null until the first fix arrives, and while
     * null the acquiring screen is opened without a location extra.
     */
    private Location lastLocation;
    private LocationRequest locationRequest;
    /**
     * Kept in a field so the result listener can read the parsed response back with getResult
     * after the task finishes.
     */
    private AttendanceTimeTask attendanceLoader;
    private List<InnerAttendance> attendances;
    /**
     * Today's date in dd-MM-yyyy, set once in onCreate and saved beside the chart data after a
     * successful fetch.
     */
    private String lastCallDate;
    /**
     * JavaScript array body for the this-week series, for example "[Date.UTC(0,0, 0, 9, 5)],null";
     * cleared in onResume because the fetch appends to it.
     */
    private String thisWeekData = "";
    /**
     * Same form as thisWeekData, built from the first seven timings.
     */
    private String previousWeekData = "";
    /**
     * Quoted weekday labels for the x axis, such as "'Mon','Tue(Today)'", built from the first
     * seven timings only.
     */
    private String daysData = "";
    /**
     * Parses the server's timing dates and formats lastCallDate; Locale.US keeps the digits fixed
     * whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",
            Locale.US);
    /**
     * Chart heading and the title passed to the full-screen graph; replaced by the chart menu
     * entry's nav name when that entry is visible.
     */
    private String chartTitle = "My Attendance Chart";

    /**
     * Scans the top-level menus for the attendance entry, whose name depends on whether GPS
     * attendance is on, and returns its nav name; a null menu list or no match gives "".
     */
    private String findAttendanceMenuNavName() {
        List<InnerMenu> menuList = UMApp.getInstance().getAppPreferences().getMenus();
        if (menuList != null) {
            for (InnerMenu myMenu : menuList) {
                if (myMenu.getName().equals(UMApp.getInstance().isGpsAttendance() ? "gps_attendance" : "mark_for_attendance")) {
                    return myMenu.getNavName();
                }
            }
        }

        return "";
    }

    /**
     * Opens the GPS acquiring screen in plain mark-attendance mode with the selfie flag false.
     * With no cached fix it passes no location and only asks for updates, so the fix that arrives
     * later fills lastLocation for the next call.
     */
    private void startAcquiringLocation() {
        Intent intent = new Intent(GPSAttendanceMenuActivity.this,
                AcquiringGPSLocationActivity.class);
        intent.putExtra("title", markTodayText.getText().toString().trim());
        if (lastLocation != null) {
            intent.putExtra("extra.location", lastLocation);
        } else {
            requestLocationUpdates();
        }
        intent.putExtra("type", "mark_attendance");
        intent.putExtra("is_selfie_verified", false);
        startActivity(intent);
    }

    /**
     * Every click handler and the chart fetch return early when this is true; its value is
     * whatever ActivityUtils.showNoInternetIfOffline reports for this activity.
     */
    protected boolean isAttendanceBlocked() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Walks the stored menu tree under the attendance entry and maps known child names to their
     * layouts; names are compared ignoring case.
     */
    void applyMenuVisibility() {
        List<InnerMenu> menuList = UMApp.getInstance().getAppPreferences().getMenus();
        if (menuList != null) {
            for (InnerMenu myMenu : menuList) {

                // Only the entry matching the current attendance mode is read, so with GPS
                // attendance on the "mark_for_attendance" tree is ignored and the reverse.
                if (myMenu.getName().equals(UMApp.getInstance().isGpsAttendance() ? "gps_attendance" : "mark_for_attendance")) {
                    for (InnerMenu subMenu1 : myMenu.getChildMenu()) {

                        if (subMenu1.getName().equalsIgnoreCase("staff_reports")) {
                            bindMenuItem(staffReportsLayout, staffReportsText, subMenu1);
                            // Sub-entries are bound only when the parent is visible; under a
                            // hidden parent the child layouts keep whatever visibility they
                            // already had, and the parent's own layout is hidden.
                            if (subMenu1.isVisible() == 1) {
                                for (InnerMenu subMenu2 : subMenu1.getSubChildMenu()) {

                                    if (subMenu2.getName().equalsIgnoreCase("who_is_in")) {
                                        bindMenuItem(whoIsInLayout, whoIsInText, subMenu2);
                                    } else if (subMenu2.getName().equalsIgnoreCase("who_is_not_in")) {
                                        bindMenuItem(whoIsNotInLayout, whoIsNotInText, subMenu2);
                                    }
                                }
                            }

                        } else if (subMenu1.getName().equalsIgnoreCase("my_stuff")) {
                            bindMenuItem(myStuffLayout, myStuffText, subMenu1);
                            if (subMenu1.isVisible() == 1) {
                                for (InnerMenu subMenu2 : subMenu1.getSubChildMenu()) {
                                    if (subMenu2.getName().equalsIgnoreCase("mark_attendance_with_face_recognition")) {
                                        bindMenuItem(markFaceLayout, markFaceText, subMenu2);
                                    } else if (subMenu2.getName().equalsIgnoreCase("mark_today's_attendance")) {
                                        bindMenuItem(markTodayLayout, markTodayText, subMenu2);
                                    }  else if (subMenu2.getName().equalsIgnoreCase("my_attendance_log")) {
                                        bindMenuItem(attendanceLogLayout, attendanceLogText, subMenu2);
                                    } else if (subMenu2.getName().equalsIgnoreCase("attendance_chart")) {
                                        // A visible chart entry sets the chart title and starts
                                        // the load; a hidden one removes the whole graph frame.
                                        if (subMenu2.isVisible() == 1) {
                                            chartTitle = subMenu2.getNavName();
                                            loadAttendanceChart();
                                        } else {
                                            graphLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                        } else if (subMenu1.getName().equalsIgnoreCase("mis")) {
                            bindMenuItem(misLayout, misText, subMenu1);
                            if (subMenu1.isVisible() == 1) {
                                for (InnerMenu subMenu2 : subMenu1.getSubChildMenu()) {

                                    if (subMenu2.getName().equalsIgnoreCase("hourly_gps_attendance")) {
                                        bindMenuItem(staffGpsAttendanceLayout, staffGpsAttendanceText, subMenu2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the layout and sets its label to the menu's nav name only when isVisible is exactly 1;
     * any other value, such as 0, hides it and leaves the text unchanged.
     */
    private void bindMenuItem(LinearLayout tmp1, TypefaceTextView tmp2, InnerMenu menu) {
        if (menu.isVisible() == 1) {
            tmp1.setVisibility(View.VISIBLE);
            tmp2.setText(menu.getNavName());
        } else {
            tmp1.setVisibility(View.GONE);
        }
    }

    /**
     * Without GPS attendance the web view and expand icon are hidden and nothing is fetched; with
     * it the timings are requested and the chart is drawn from the reply.
     */
    void loadAttendanceChart() {

        if (!UMApp.getInstance().isGpsAttendance()) {
            chartWebView.setVisibility(View.GONE);
            expandIcon.setVisibility(View.GONE);

        } else {
            String lastDate = UMApp.getInstance().getAppPreferences().getSharedPreferences().getString("last_call_attendance_timing_date", "");

            fetchAttendanceTimings();
        }
    }

    /**
     * Does nothing unless fine or coarse location permission is granted; no permission request is
     * made here.
     */
    protected void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Without Play services the own LocationFetcher gives the fix.
            if (locationClient.isConnected()) LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
            else LocationFetcher.fetchLocation(this, this::onLocationChanged);
        }
    }

    /**
     * Code 90 comes from the location dialog; codes 91 and 98 return an image whose file path is
     * in the "path" extra, which is read into faceImageBytes before FaceVerifyTask starts, so the
     * task sees the new bytes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == locationRequestCode
                && resultCode == Activity.RESULT_OK) {
            startAcquiringLocation();
        } else if ((requestCode == 91 || requestCode == 98) && resultCode == Activity.RESULT_OK) {
            faceImageBytes = readFileBytes(new File(data.getStringExtra("path")));
            new FaceVerifyTask().execute();
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Fires after locationClient.connect in onStart succeeds, which starts fused updates into
     * onLocationChanged.
     */
    @Override
    public void onConnected(Bundle arg0) {
        requestLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Only errors with a resolution are handled, by opening the Play services resolution
        // screen with request code 9000; other failures leave the client unconnected, so
        // requestLocationUpdates uses LocationFetcher.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this,
                        9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters: setContentView must come before loadSavedCredentials because that method
     * changes the injected title and graph views, and the location request must exist before the
     * client that will use it connects in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsattendance_menu);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title"))
            title = bundle.getString("title");

        Date date = Calendar.getInstance().getTime();
        lastCallDate = dateFormat.format(date);
        loadSavedCredentials();
        createLocationRequest();
        buildLocationClient();
    }

    /**
     * Opens the full-screen graph with the current chart title; the chart data itself is not
     * passed in the intent.
     */
    public void onExpandClick(View view) {
        Intent i = new Intent(GPSAttendanceMenuActivity.this, FullScreenGraphActivity.class);
        i.putExtra("title", chartTitle);
        startActivity(i);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    /**
     * Offline stops here; with location services off the location dialog is shown first and a
     * RESULT_OK reply resumes through onActivityResult, otherwise the acquiring screen opens at
     * once.
     */
    public void onMarkAttendanceClick(View v) {
        if (isAttendanceBlocked())
            return;

        if (!StringUtils.isLocationEnabled(this)) {
            startActivityForResult(new Intent(GPSAttendanceMenuActivity.this,
                    LocationDialog.class), locationRequestCode);
        } else {
            startAcquiringLocation();
        }
    }

    /**
     * Order of checks: network, then location services, then a stored face id. An empty face id
     * opens EditProfileActivity; otherwise the eye-check screen starts with code 98, whose image
     * result feeds FaceVerifyTask. A RESULT_OK from the location dialog here also arrives with
     * code 90 and goes to startAcquiringLocation.
     */
    public void onMarkAttendanceWithFaceRecognitionClick(View v) {

        if (isAttendanceBlocked())
            return;


        if (!StringUtils.isLocationEnabled(this)) {
            startActivityForResult(new Intent(GPSAttendanceMenuActivity.this,
                    LocationDialog.class), locationRequestCode);
        } else {
            String imagePath = UMApp.getInstance().getAppPreferences().getFaceId();
            if (imagePath.equals("")) {
                Intent i = new Intent(GPSAttendanceMenuActivity.this, EditProfileActivity.class);
                startActivity(i);
            } else {
                startActivityForResult(new Intent(this, EyesActivity.class), 98);
            }
        }
    }

    public void onMyAttendanceLogClick(View v) {
        if (isAttendanceBlocked())
            return;

        Intent i = new Intent(GPSAttendanceMenuActivity.this,
                AttendanceLogActivity.class);
        i.putExtra("title", attendanceLogText.getText().toString().trim());
        startActivity(i);
    }

    /**
     * Resets the three chart strings before rebuilding the menu, because the fetch appends with +=
     * and a second load on return to the screen would otherwise add a second copy of every point.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Only logs whether WhosInActivity's static attendanceByKey is set; nothing here depends
        // on it.
        if(WhosInActivity.attendanceByKey==null){
            Logger.verbose("mMapReports is null");
        }else {
            Logger.verbose("mMapReports is not null");
        }

        thisWeekData = "";
        previousWeekData = "";
        daysData = "";
        applyMenuVisibility();
    }

    /**
     * Loads the department and sub-department filters before opening the per-user time report in
     * GPS mode with this entry's label as title.
     */
    public void onStaffGPSAttendanceClick(View v) {

        if (isAttendanceBlocked())
            return;


        UMApp.getInstance().getSearchFilter().loadDepartment();
        UMApp.getInstance().getSearchFilter().loadSubDepartment();

        Intent i = new Intent(GPSAttendanceMenuActivity.this,
                UniqueUserTimeActivity.class);
        i.putExtra("gps_attendance", true);
        i.putExtra("title", staffGpsAttendanceText.getText().toString().trim());
        i.putExtra("header_title", getString(R.string.gps_office_attendance));
        startActivity(i);


    }

    /**
     * Pairs with onStop so the client is connected only while the activity is visible; onConnected
     * then starts updates.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationClient.disconnect();
    }

    /**
     * Request, sub-request and office filters are loaded before the list opens; the target class
     * is chosen by comparing the session's effective app id with a fixed id, and "isIn" true asks
     * for staff who are in.
     */
    public void onWhosInClick(View v) {

        if (isAttendanceBlocked())
            return;

        UMApp.getInstance().getSearchFilter().loadRequests(this, true);
        UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
        UMApp.getInstance().getSearchFilter().loadOffices();

        Intent i = new Intent(GPSAttendanceMenuActivity.this, // the staff city's zone reads its officers from WhosInAMCActivity
                "53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getSession().getEffectiveAppId()) ? WhosInAMCActivity.class : WhosInActivity.class);
        i.putExtra("isIn", true);
        startActivity(i);
    }

    /**
     * Same flow as onWhosInClick with "isIn" false.
     */
    public void onWhosNotInClick(View v) {
        if (isAttendanceBlocked())
            return;

        UMApp.getInstance().getSearchFilter().loadRequests(this, true);
        UMApp.getInstance().getSearchFilter().loadSubRequests(this, true);
        UMApp.getInstance().getSearchFilter().loadOffices();
        Intent i = new Intent(GPSAttendanceMenuActivity.this, // the staff city's zone reads its officers from WhosInAMCActivity
                "53a908d6ed39fc707e8b4567".equals(UMApp.getInstance().getSession().getEffectiveAppId()) ? WhosInAMCActivity.class : WhosInActivity.class);
        i.putExtra("isIn", false);
        startActivity(i);
    }

    /**
     * Starts AttendanceTimeTask and handles its reply on the UI thread. The reply needs at least
     * 14 timings: items 0 to 6 form the previous week and label the x axis, items 7 to 13 form
     * this week.
     */
    void fetchAttendanceTimings() {

        if (isAttendanceBlocked())
            return;

        attendanceLoader = new AttendanceTimeTask(this,
                new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean success, boolean cancelled) {

                        // A finishing activity or a cancelled task ends the callback before any
                        // view or dialog is touched.
                        if (isFinishing())
                            return;

                        if (cancelled) {
                            return;
                        }

                        AttendanceTimeResult result = attendanceLoader
                                .getResult();
                        if (!success) {

                            if (result != null && result.getError() != null) {
                                if (result.getError().getCode() == 104) {
                                    String serverURL = result.getError().getMessage();

                                    if (!serverURL.startsWith("http://")
                                            && !serverURL.startsWith("https://"))
                                        serverURL = "http://" + serverURL;

                                    Intent i = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(serverURL));
                                    startActivity(i);

                                } else if (result.getError().getCode() == 302) {

                                    final MessageDialog messageDialog = new MessageDialog(
                                            GPSAttendanceMenuActivity.this);
                                    messageDialog.setMessage(result.getError().getMessage());
                                    messageDialog
                                            .setButtonListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    messageDialog.dismiss();

                                                    UMApp.getInstance().getAppPreferences()
                                                            .setLoggedIn(false);

                                                    Intent i = new Intent(
                                                            GPSAttendanceMenuActivity.this,
                                                            FieldAppHomeScreenActivity.class);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            });

                                    messageDialog.show();
                                }
                            }

                        } else {
                            if (result != null) {

                                attendances = result.getTimings();

                                // Fewer than 14 timings, including null or empty, hide the chart
                                // view and expand icon and skip both the chart and the saved
                                // preferences.
                                if (attendances == null
                                        || attendances.size() == 0
                                        || attendances.size() < 14) {
                                    chartWebView.setVisibility(View.GONE);
                                    expandIcon.setVisibility(View.GONE);

                                } else {
                                    for (int i = 0; i < 7; i++) {
                                        InnerAttendance tmp = attendances.get(i);

                                        try {
                                            // A date that fails to parse is skipped silently, so
                                            // that day gets no label and the labels fall out of
                                            // step with the points.
                                            Date dt = dateFormat.parse(tmp.getDate());
                                            String dayOfTheWeek = new SimpleDateFormat("EEE",
                                                    Locale.US).format(dt);
                                            daysData += "'" + dayOfTheWeek + "',";
                                        } catch (Exception e) {
                                        }

                                                    /* Previous week array**/

                                        String time = tmp.getTime();

                                        // A time of "0" becomes a null point, which the chart
                                        // leaves as a gap for that day.
                                        if (time.equals("0"))
                                            previousWeekData += "null,";

                                        else {
                                            // Times are read by fixed positions as "hh:mm am" or
                                            // "hh:mm pm"; "01:30 pm" gives hrs 1, mins 30, then
                                            // 13:30 after the pm step, while "12:15 pm" keeps 12.
                                            int hrs = Integer.parseInt(time
                                                    .substring(0, 2));
                                            int mins = Integer.parseInt(time
                                                    .substring(3, 5));

                                            if (time.substring(6, 8)
                                                    .toLowerCase().equals("pm") && hrs != 12)
                                                hrs = hrs + 12;

                                            // Each point is a time on one fixed dummy date, so
                                            // only hour and minute differ and the datetime y axis
                                            // compares times of day across weekdays.
                                            previousWeekData += "[Date.UTC(0,0, 0, "
                                                    + hrs + ", " + mins + ")],";
                                        }
                                    }

                                    // Drops the trailing "'," so the last label ends with "(Today)'"
                                    if (daysData.length() > 0
                                            && daysData.charAt(daysData.length() - 1) == ',')
                                        daysData = daysData
                                                .substring(0, daysData.length() - 2);

                                    // Worked case: "'Mon','Tue'," loses its last two characters to
                                    // "'Mon','Tue", and this append gives "'Mon','Tue(Today)'", so
                                    // the seventh label carries the suffix inside its quotes.
                                    daysData += "(Today)'";
                                    Logger.verbose("Days Of Week " +
                                            daysData);

                                    // Point strings end in a bare comma, so one character is
                                    // dropped; "null,[Date.UTC(0,0, 0, 9, 5)]," becomes
                                    // "null,[Date.UTC(0,0, 0, 9, 5)]".
                                    if (previousWeekData.length() > 0
                                            && previousWeekData.charAt(previousWeekData.length() - 1) == ',')
                                        previousWeekData = previousWeekData
                                                .substring(0, previousWeekData.length() - 1);

                                    Logger.verbose("Previous Week " +
                                            previousWeekData);

                                    /* This week array */
                                    for (int i = 7; i < 14; i++) {
                                        InnerAttendance tmp = attendances.get(i);
                                        String time = tmp.getTime();
                                        if (time.equals("0"))
                                            thisWeekData += "null,";
                                        else {
                                            int hrs = Integer.parseInt(time.substring(
                                                    0, 2));
                                            int mins = Integer.parseInt(time.substring(
                                                    3, 5));

                                            if (time.substring(6, 8).toLowerCase()
                                                    .equals("pm") && hrs != 12)
                                                hrs = hrs + 12;

                                            thisWeekData += "[Date.UTC(0,0, 0, " + hrs + ", "
                                                    + mins + ")],";
                                        }
                                    }

                                    if (thisWeekData.length() > 0
                                            && thisWeekData.charAt(thisWeekData.length() - 1) == ',')
                                        thisWeekData = thisWeekData
                                                .substring(0, thisWeekData.length() - 1);

                                    Logger.verbose("This Week " + thisWeekData);

                                    // The fetch date and the three chart strings are saved under
                                    // separate keys, each with its own synchronous commit, before
                                    // the chart is drawn.
                                    UMApp.getInstance().getAppPreferences().getSharedPreferences().edit().putString("last_call_attendance_timing_date", lastCallDate).commit();
                                    UMApp.getInstance().getAppPreferences().getSharedPreferences().edit().putString("graph_days", daysData).commit();
                                    UMApp.getInstance().getAppPreferences().getSharedPreferences().edit().putString("graph_this_week", thisWeekData).commit();
                                    UMApp.getInstance().getAppPreferences().getSharedPreferences().edit().putString("graph_previous_week", previousWeekData).commit();

                                    loadChart();
                                }
                            }
                        }
                    }
                });

        // Before Honeycomb execute already ran tasks in parallel; from Honeycomb on, the thread
        // pool is requested explicitly so this load does not queue behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            attendanceLoader.execute();
        else
            attendanceLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the graph frame only once the chart page has finished loading, so the frame hidden in
     * loadSavedCredentials stays hidden until something can be drawn.
     */
    private class ChartWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            graphLayout.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to the Highcharts site are swallowed, and every other URL is loaded inside the
            // same WebView; returning true in both cases keeps navigation from leaving the app.
            if (url.contains("https://www.highcharts.com/")) // return true causes webView will not handle the url
                return true;

            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Builds a whole HTML page whose script pulls jQuery and Highcharts from CDNs, so the chart
     * needs network access, and inserts daysData, thisWeekData and previousWeekData as raw array
     * bodies. JavaScript must be on for the chart to render.
     */
    void loadChart() {
        // The title is placed inside a quoted JavaScript string, so quotes and tags are escaped
        String safeTitle = chartTitle == null ? null
                : chartTitle.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
        String html = "<html>"
                + "<head>"
                + "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script>"
                + "<script src=\"https://code.highcharts.com/highcharts.js\"></script>"
                + "<script src=\"https://code.highcharts.com/modules/exporting.js\"></script>"
                + "<script>"
                + "$(function () {"
                + "$('#container').highcharts({"
                + "chart: {"
                + "type: 'line'"
                + "},"

                + "title: {"
                + "text: '" + safeTitle + "'"
                + "},"

                + "subtitle: {"
                + "text: ''"
                + "},"

                + "xAxis: { "
                + "categories: [" + daysData + "]"
                + "},"


                + "yAxis: {"
                + "title: {"
                + "text: 'Attendance Time'"
                + "},"
                +"type: 'datetime',"
                + "labels: {"
                + "formatter: function () {"
                + "return Highcharts.dateFormat('%l:%M %P', this.value);"
                + "}"
                + "}"
                + "},"

                + "tooltip: {"
                + "crosshairs: true,"
                + "shared: true,"
                + "formatter: function() {"
                + "var s = [];"
                +"$.each(this.points, function(i, point) {"
                +"    s.push( point.series.name +' : '+"
                +"             Highcharts.dateFormat('%l:%M %P', this.y) );"
                +"});"
                + "return s.join('<br/>');"
                + "}"
                + "},"

                + "plotOptions: {"
                + "spline: {"
                + "marker: {"
                + "radius: 4,"
                + "lineColor: '#666666',"
                + "lineWidth: 1"
                + "}"
                + "}"
                + "},"

                + "exporting: {"
                + "enabled: false"
                + "},"

                + "series: [{"
                + "name: 'This Week',"
                + "marker: {"
                + "symbol: 'square'"
                + "},"
                + "data: [" + thisWeekData + "]"
                + "}, {"
                + "name: 'Previous Week',"
                + "marker: {"
                + "symbol: 'square'"
                + "},"
                + "data: [" + previousWeekData + "]"
                + "}]"
                + "});"
                + "});"
                + "</script>"
                + "</head>"
                + "<body>"
                + "<div id=\"container\" style=\"min-width: %dpx; height: 300px; margin: 0 auto\"></div>"
                + "</body></html>";

        // A null base URL loads the page with no origin; the script tags use absolute https URLs,
        // so they do not depend on a base.
        chartWebView.setWebViewClient(new ChartWebViewClient());
        chartWebView.getSettings().setJavaScriptEnabled(true);
        chartWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * High-accuracy fused updates about every 5000 ms, accepting fixes as often as every 500 ms
     * when other clients request them.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500);
    }

    /**
     * Registers this activity for connection results and adds only the LocationServices API;
     * connecting is left to onStart.
     */
    protected synchronized void buildLocationClient() {
        locationClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Filled in onActivityResult just before FaceVerifyTask runs, which wraps it as the image sent
     * to Rekognition.
     */
    byte[] faceImageBytes;
    /**
     * Sizes the buffer from the file length cast to int and fills it with one read; any exception
     * is printed and the buffer is still returned, so a missing file gives an empty array.
     */
    private  static  byte[] readFileBytes(File file)
    {
        final int contentLength = (int) file.length();

        byte[] buffer = new byte[contentLength];
        try {
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            inputStream.close();

            for (int j = 0; j < buffer.length; j++) {
                System.out.print((char) buffer[j]);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @SuppressLint("StaticFieldLeak")
    class FaceVerifyTask extends AsyncTask<Void, Void, List<FaceMatch>> {
        Dialog dialog = new Dialog(GPSAttendanceMenuActivity.this);
        @Override
        protected List<FaceMatch> doInBackground(Void... params) {
            try {
                // Keys and collection id come from loadSavedCredentials; if that table had no rows
                // they are still empty strings here.
                AWSCredentials credentials = new BasicAWSCredentials(""+awsAccessKey, ""+awsSecretKey);
                AmazonRekognition rekognitionClient = new AmazonRekognitionClient(credentials);
                rekognitionClient.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
                rekognitionClient.setEndpoint(ApiClient.getRekognitionEndpoint());
                SearchFacesByImageRequest searchFacesByImageRequest =
                        new SearchFacesByImageRequest();

                com.amazonaws.services.rekognition.model.Image image =
                        new com.amazonaws.services.rekognition.model.Image();
                try {

                    image.setBytes(ByteBuffer.wrap(faceImageBytes));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Rekognition returns at most 10 faces from the collection whose similarity is at
                // least 70; onPostExecute applies the stricter final check.
                searchFacesByImageRequest.withCollectionId(collectionId)
                        .withImage(image)
                        .withFaceMatchThreshold(70F)
                        .withMaxFaces(10);



                SearchFacesByImageResult searchFacesByImageResult =
                        rekognitionClient.searchFacesByImage(searchFacesByImageRequest);

                List<FaceMatch> faceImageMatches = searchFacesByImageResult.getFaceMatches();

                return faceImageMatches;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(List<FaceMatch> faceImageMatches) {
            super.onPostExecute(faceImageMatches);

            if (isFinishing())
                return;

            if( dialog != null && dialog.isShowing() ) {
                dialog.dismiss();
            }
            // Success needs a match whose face id equals the stored face id and whose similarity
            // is above 95; a match at 90 passes the request threshold of 70 but is still rejected.
            // Only the first qualifying match shows a dialog, then the loop breaks.
            if (faceImageMatches != null && faceImageMatches.size()>0) {
                boolean matched = false;
                for (int i=0; i< faceImageMatches.size();i++){

                    if (faceImageMatches.get(i).getFace().getFaceId().equals(""+UMApp.getInstance().getAppPreferences().getFaceId()) && faceImageMatches.get(i).getSimilarity()>95f) {
                        matched=true;
                        final MessageDialog messageDialog = new MessageDialog(
                                GPSAttendanceMenuActivity.this);
                        messageDialog.setMessage(""+ UMApp.getInstance().getAppPreferences().getFirstName()+" "+ UMApp.getInstance().getAppPreferences().getLastName()+" Your face has been verified successfully. ");

                        messageDialog
                                .setButtonListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // The success dialog's button opens the acquiring screen
                                        // in face-recognition mode with the selfie flag true,
                                        // unlike startAcquiringLocation; this intent carries no
                                        // location extra.
                                        Intent intent = new Intent(GPSAttendanceMenuActivity.this,
                                                AcquiringGPSLocationActivity.class);
                                        intent.putExtra("title", markTodayText.getText().toString().trim());
                                        intent.putExtra("type", "mark_attendance_with_face_recoginition");
                                        intent.putExtra("is_selfie_verified", true);
                                        startActivity(intent);
                                        messageDialog.dismiss();

                                    }

                                });

                        // Checked again just before showing, since a dialog shown on a finishing
                        // activity cannot attach to its window.
                        if (isFinishing())
                            return;

                        messageDialog.show();
                        break;
                    }
                }
                if (!matched){
                    MessageDialog messageDialog=new MessageDialog(GPSAttendanceMenuActivity.this);
                    messageDialog.setMessage("Your face verification is failed please try again.");
                    if (isFinishing())
                        return;

                    messageDialog.show();
                }
            }else {
                MessageDialog messageDialog=new MessageDialog(GPSAttendanceMenuActivity.this);
                messageDialog.setMessage("Your face verification is failed please try again.");
                if (isFinishing())
                    return;

                messageDialog.show();
            }
        }

        /**
         * Runs on the UI thread before the background search; the dialog cannot be cancelled by
         * back or outside touch, so it stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.scanning_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ImageView loadGif = (ImageView) dialog.findViewById(R.id.imgLoadGif);
            Glide.with(GPSAttendanceMenuActivity.this).load(R.drawable.scan).into(loadGif);
            dialog.show();
        }
    }

    /**
     * Face-search settings read from the bundled database; empty until loadSavedCredentials finds
     * a row.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String collectionId = "";

    @SuppressLint("Range")
    void loadSavedCredentials(){
        try {
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();


            // Needs prepareDatabase to have run first so the asset database exists when the query
            // opens it.
            Cursor c = dbHelper.queryDatabase("Select * from " + AssetDatabaseHelper.awsTag);

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                   awsAccessKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.accessKeyIdColumn));
                    awsSecretKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.secretAccessKeyColumn));
                    collectionId = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.collectionIdColumn));
                    String bucketId = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.bucketColumn));
                }
            }
            c.close();
        }catch (Exception x){
            x.printStackTrace();
        }
        // Logs the encoded form of a fixed path; the value is not used anywhere else in this
        // activity.
        Logger.error("Enc :"+ Encoder.encode("attendances/whos_not_in/"));
        graphLayout.setVisibility(View.GONE);
        titleText.setText(title);
        // A blank title, from a missing extra or one holding only spaces, falls back to the
        // attendance menu's nav name, which is "" when no menu matches.
        if (title.toString().trim().equalsIgnoreCase(""))
            titleText.setText(findAttendanceMenuNavName());

    }
}
