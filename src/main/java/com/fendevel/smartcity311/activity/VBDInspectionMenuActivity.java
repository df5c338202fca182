/*
 * Drives the vector-borne-disease inspection menu: it shows or hides menu rows from a menu tree
 * kept in preferences, gets one device location fix and opens the inspection and report screens.
 * onCreate asks for permissions, builds the location request and then the Google API client;
 * onStart connects that client, and onConnected starts location updates, which stop after the
 * first fix is stored in the location field. New inspections and re-inspections both pass through
 * validateZoneAndOpenInspection, which sends that fix to a zone lookup and starts the create
 * screen only when the returned zone matches the zone saved in preferences. A re-inspection first
 * asks for a 10-digit household phone number and fetches the earlier inspection with it. Report
 * rows open their screens directly once the connectivity check passes.
 */
package com.fendevel.smartcity311.activity;

import androidx.core.content.ContextCompat;

import app.task.VbdInspectionDetailTask;
import app.task2.ApiTask;
import app.task2.ZoneWardDetailsTask;
import app.util.ActivityUtils;
import app.util.LocationFetcher;
import app.util.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.CreateVBDInspectionAmcActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.MphwReportActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.VBDInspectionAmcDraftReportActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.VBDInspectionReportAmcActivity;
import com.fendevel.smartcity311.network.result.GetZoneWardDetailsResult;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.VbdinspectionDetailResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.dialog.MessageDialog;

public class VBDInspectionMenuActivity extends RoboActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    @InjectView(R.id.tfTitle)
    private TypefaceTextView tfTitle;

    @InjectView(R.id.llVBSInspectionStaffOfReport)
    private LinearLayout llStaffReports;

    @InjectView(R.id.tvStaffDogSterlilizationReports)
    private TypefaceTextView tvStaffReports;

    @InjectView(R.id.llVBSInspectionStaffOfReport)
    private LinearLayout llVbsInspectionStaffOfReport;

    @InjectView(R.id.tvVBSInspectionStaffOfReport)
    private TypefaceTextView tvVbsInspectionStaffOfReport;

    @InjectView(R.id.llMyStuff)
    private LinearLayout llMyStuff;

    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView tfMyStuff;

    @InjectView(R.id.llNewVbdInspection)
    private LinearLayout llNewVbdInspection;

    @InjectView(R.id.tvNewVbdInspection)
    private TypefaceTextView tvNewVbdInspection;

    @InjectView(R.id.llMyInspection)
    private LinearLayout llMyInspection;

    @InjectView(R.id.tvMyInspection)
    private TypefaceTextView tvMyInspection;

    @InjectView(R.id.llReInspection)
    private LinearLayout llReInspection;

    @InjectView(R.id.tvReInspection)
    private TypefaceTextView tvReInspection;

    @InjectView(R.id.llMyDraftInspection)
    private LinearLayout llMyDraftInspection;

    @InjectView(R.id.tvMyDraftInspection)
    private TypefaceTextView tvMyDraftInspection;

    @InjectView(R.id.llMphwReport)
    private LinearLayout llMphwReport;

    @InjectView(R.id.tvMphwReport)
    private TypefaceTextView tvMphwReport;

    @InjectView(R.id.llVbdSuperiorReport)
    private LinearLayout llVbdSuperiorReport;

    @InjectView(R.id.tvVbdSuperiorReport)
    private TypefaceTextView tvVbdSuperiorReport;

    /**
     * Screen title taken from the launching intent's "title" extra; when it is missing or empty,
     * the layout's own title text stays.
     */
    private String title;
    /**
     * Built in onCreate before the API client, so it already exists when onConnected hands it to
     * requestLocationUpdates.
     */
    private LocationRequest locationRequest;
    GoogleApiClient googleApiClient;
    /**
     * Holds the first fix from onLocationChanged, or one set later by LocationFetcher in
     * onReInspection; it stays null until then, and the inspection handlers check for null before
     * using it.
     */
    Location location= null;

    /**
     * Request code for LocationDialog; onActivityResult restarts location updates only when a
     * result with this code returns RESULT_OK.
     */
    private int locationDialogRequestCode = 99;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    Dialog employerDialog = null;

    /**
     * Callback target for LocationFetcher; unlike onLocationChanged it overwrites an existing fix.
     */
    private void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Every click handler returns early when this is true, so a true result blocks navigation; the
     * helper decides what to show in that case.
     */
    private boolean isOnline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * setFilters replaces the whole filter array, so any filter set earlier on the field is
     * dropped. A length of 10 caps input at 10 characters.
     */
    public static void setMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Only isVisible() == 1 shows the row and sets its label from getNavName(); any other value
     * hides it with GONE, so it takes no space.
     */
    private void applyMenuVisibility(LinearLayout parent, TypefaceTextView title, InnerMenu menu) {
        if (menu.isVisible() == 1) {
            parent.setVisibility(View.VISIBLE);
            title.setText(menu.getNavName());
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Sets updates about every 10000 ms, accepts them as often as every 3000 ms, and asks for high
     * accuracy. Only the first fix is kept, so these mainly control how soon that fix arrives.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * A null argument means a new inspection and a non-null one means a re-inspection whose record
     * is passed on. In both cases the current fix is first sent to ZoneWardDetailsTask, and the
     * create screen opens only when the zone in the response matches the zone saved in
     * preferences.
     */
    private void validateZoneAndOpenInspection(VbdinspectionDetailResult inspection) {
        // Modal: it cannot be cancelled by touch or back, so it stays up until the listener
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(VBDInspectionMenuActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
        progressDialog.show();

        // zoneWardTask is a final local captured by the listener. This works because the listener
        // is attached after construction, whereas VbdInspectionDetailTask takes its listener in
        // the constructor.
        final ZoneWardDetailsTask zoneWardTask = new ZoneWardDetailsTask(VBDInspectionMenuActivity.this, "");
        zoneWardTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A response arriving after the activity began finishing must not show dialogs or
                // start screens on it.
                if (isFinishing())
                    return;

                if (cancelled)
                    return;

                GetZoneWardDetailsResult zoneWardResult = zoneWardTask.getResult();
                // Failure, a null result or null data all fall to the final else and show the same
                // outside-zone message. A result with data but isSuccess() false gets that message
                // too.
                if (success && zoneWardTask.getResult() != null && zoneWardTask.getResult().getData() != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Log.e("ZoneName==>>", "==" + zoneWardResult.getData().getZoneName());

                    if (zoneWardTask.getResult() != null && zoneWardTask.getResult().isSuccess()) {
                        String zone = UMApp.getInstance().getPreferences().getZoneName();
                        String locationZoneName = zoneWardTask.getResult().getData().getZoneName();

                        // The API zone is passed through StringUtils.normalize and compared to the
                        // saved zone with case-sensitive equals. A mismatch in any character sends
                        // the user to the outside-zone dialog.
                        if (StringUtils.normalize(locationZoneName).equals(zone)) {
                            Intent intent = new Intent(VBDInspectionMenuActivity.this, CreateVBDInspectionAmcActivity.class);
                            if (inspection != null) {
                                // The re-inspection screen gets its title from the re-inspection
                                // row, a "ReInspection" marker and the earlier inspection record
                                // as a Serializable under "ReInspectionData".
                                intent.putExtra("title", "" + tvReInspection.getText().toString().trim());
                                intent.putExtra("ReInspection", "ReInspection");
                                // Coordinates travel as strings through "" + double, so a latitude
                                // of 23.5 arrives as "23.5".
                                intent.putExtra("latitude", "" + location.getLatitude());
                                intent.putExtra("longitude", "" + location.getLongitude());

                                Bundle args = new Bundle();
                                args.putSerializable("ReInspectionData", inspection.getDcb_inspection());
                                intent.putExtras(args);
                            } else {
                                // The new-inspection path adds the "reported" type and the zone
                                // name returned by the API, which can differ in form from the
                                // saved zone because only the API value was normalized before the
                                // check.
                                intent.putExtra("title", tvNewVbdInspection.getText().toString().trim());
                                intent.putExtra("extra.type", "reported");

                                if (null != zoneWardTask.getResult().getData()) {
                                    intent.putExtra("ApiZoneName", "" + zoneWardTask.getResult().getData().getZoneName());
                                }
                                intent.putExtra("latitude", "" + location.getLatitude());
                                intent.putExtra("longitude", "" + location.getLongitude());
                            }
                            startActivity(intent);

                        } else {
                            MessageDialog messageDialog = new MessageDialog(VBDInspectionMenuActivity.this);
                            messageDialog.setTitleText(getString(R.string.app_name));
                            messageDialog.setMessage("You are not allowed to do inspection outside from your assigned zone");
                            messageDialog.show();
                        }
                    } else {
                        MessageDialog messageDialog = new MessageDialog(VBDInspectionMenuActivity.this);
                        messageDialog.setTitleText(getString(R.string.app_name));
                        messageDialog.setMessage("You are not allowed to do inspection outside from your assigned zone");
                        messageDialog.show();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    MessageDialog messageDialog = new MessageDialog(VBDInspectionMenuActivity.this);
                    messageDialog.setTitleText(getString(R.string.app_name));
                    messageDialog.setMessage("You are not allowed to do inspection outside from your assigned zone");
                    messageDialog.show();
                }
            }
        });
        // The location must be set before execution because the task reads it to look up the zone.
        zoneWardTask.setLocation(location);
        zoneWardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks in a single request for whichever of fine location, coarse location and camera are not
     * granted yet, using code 151, which onRequestPermissionsResult checks. It returns false when
     * nothing is missing and true otherwise. Below Android M it still returns true but sends no
     * request. onCreate ignores the return value.
     */
    public boolean requestLocationPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissions.size() == 0)
            return false;

        String[] temp = new String[permissions.size()];
        // Activity.requestPermissions exists only from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(permissions.toArray(temp), 151);

        return true;
    }

    /**
     * The dialog collects the head of household's phone number for a re-inspection. A valid entry
     * starts the inspection lookup and closes the dialog. Cancel only closes it.
     */
    public void showFindEmployerDialog(Context context) {
        employerDialog = new Dialog(context);
        employerDialog.setContentView(R.layout.dialog_find_employer);
        // Neither back nor an outside touch closes it, so the user must press submit or cancel.
        employerDialog.setCancelable(false);
        employerDialog.setCanceledOnTouchOutside(false);

        final TypefaceTextView submitButton = (TypefaceTextView) employerDialog.findViewById(R.id.btnSubmit);
        final TypefaceTextView cancelButton = (TypefaceTextView) employerDialog.findViewById(R.id.txtCancel);
        final EditText phoneEdit = (EditText) employerDialog.findViewById(R.id.edTask);

        TypefaceTextView titleView = (TypefaceTextView) employerDialog.findViewById(R.id.txtTitle);
        TypefaceTextView titleEmployerView = (TypefaceTextView) employerDialog.findViewById(R.id.titleEmployerId);
        // The dialog title reuses the label of the re-inspection menu row, so it follows the
        // server-side menu name.
        titleView.setText("" + tvReInspection.getText().toString().trim());
        titleEmployerView.setText("ઘર ના મુખ્ય વ્યક્તિ નું ફોન નંબર દાખલ કરો / Enter Phone number of Head of Household");

        // With the 10-character cap and the check below, an accepted entry must be exactly 10
        // characters after trimming. For example, 9 digits shows the second toast.
        setMaxLength(phoneEdit, 10);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employerDialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or blank field shows the first toast, and 1 to 9 characters show the
                // second. Only a 10-character entry reaches the fetch.
                if (phoneEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(VBDInspectionMenuActivity.this, "\u0a98\u0ab0 \u0aa8\u0abe \u0aae\u0ac1\u0a96\u0acd\u0aaf \u0ab5\u0acd\u0aaf\u0a95\u0abf\u0aa4 \u0aa8\u0ac1 \u0aab\u0acb\u0aa8 \u0aa8\u0a82\u0aac\u0ab0 \u0aa6\u0abe\u0a96\u0ab2 \u0a95\u0ab0\u0acb", Toast.LENGTH_SHORT).show();
                }else if (phoneEdit.getText().toString().trim().length() < 10){
                    Toast.makeText(VBDInspectionMenuActivity.this, "\u0a98\u0ab0 \u0aa8\u0abe \u0aae\u0ac1\u0a96\u0acd\u0aaf \u0ab5\u0acd\u0aaf\u0a95\u0abf\u0aa4 \u0aa8\u0ac1 \u0aae\u0abe\u0aa8\u0acd\u0aaf \u0aab\u0acb\u0aa8 \u0aa8\u0a82\u0aac\u0ab0 \u0aa6\u0abe\u0a96\u0ab2 \u0a95\u0ab0\u0acb", Toast.LENGTH_SHORT).show();
                } else {
                    fetchVbdInspectionDetail(phoneEdit.getText().toString().trim());
                    employerDialog.dismiss();
                }
            }
        });

        // Copies the current window attributes and widens the dialog to full screen width. This
        // works only after setContentView, when the window exists.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(employerDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        employerDialog.getWindow().setAttributes(lp);
        employerDialog.show();
    }

    /**
     * Walks the stored menu tree. The top-level "vbd_inspection" entry holds the "staff_reports"
     * and "my_stuff" groups, matched case-sensitively, and their items are matched ignoring case.
     * Items are visited only when their group is visible, so hidden groups leave their item rows
     * as the layout defines them. A null menu list changes nothing.
     */
    void buildMenus() {
        List<InnerMenu> innerMenus = UMApp.getInstance().getPreferences().getInnerMenus();
        if (innerMenus != null) {
            for (InnerMenu mainMenu : innerMenus) {
                if (mainMenu.getName().equals("vbd_inspection")) {
                    for (InnerMenu mainSubMenu : mainMenu.getChildMenu()) {
                        if (mainSubMenu.getName().equals("staff_reports")) {
                            applyMenuVisibility(llStaffReports, tvStaffReports, mainSubMenu);
                            if (mainSubMenu.isVisible() == 1) {
                                // getSubChildMenu() is iterated without a null check, so a visible
                                // group must carry an item list.
                                for (InnerMenu subMenu : mainSubMenu.getSubChildMenu()) {
                                    if (subMenu.getName().equalsIgnoreCase("vbs_inspection_staff_of_report")) {
                                        applyMenuVisibility(llVbsInspectionStaffOfReport, tvVbsInspectionStaffOfReport, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("vbd_report_superior_officer")) {
                                        applyMenuVisibility(llVbdSuperiorReport, tvVbdSuperiorReport, subMenu);
                                    }
                                }
                            }

                        } else if (mainSubMenu.getName().equals("my_stuff")) {
                            applyMenuVisibility(llMyStuff, tfMyStuff, mainSubMenu);
                            if (mainSubMenu.isVisible() == 1) {
                                for (InnerMenu subMenu : mainSubMenu.getSubChildMenu()) {
                                    if (subMenu.getName().equalsIgnoreCase("new_vbd_inspection")) {
                                        applyMenuVisibility(llNewVbdInspection, tvNewVbdInspection, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("vbd_my_inspections")) {
                                        applyMenuVisibility(llMyInspection, tvMyInspection, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("re_inspection")) {
                                        applyMenuVisibility(llReInspection, tvReInspection, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("my_drafts")) {
                                        applyMenuVisibility(llMyDraftInspection, tvMyDraftInspection, subMenu);
                                    } else if (subMenu.getName().equalsIgnoreCase("mphw_reports")) {
                                        applyMenuVisibility(llMphwReport, tvMphwReport, subMenu);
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
     * Returns quietly when neither location permission is granted; having only coarse is enough to
     * request updates. The Fused API needs a connected client, which holds when called from
     * onConnected.
     */
    protected void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * The isConnected check matters because this also runs from onLocationChanged and onPause, and
     * the Fused API rejects calls on a client that is not connected.
     */
    protected void removeLocationUpdates() {
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the location-enabling dialog returns OK, updates start again so a fix can arrive
        // without leaving the screen. Other request codes, such as the settings screen's 152, are
        // passed to super only.
        if (requestCode == locationDialogRequestCode && resultCode == RESULT_OK) {
            requestLocationUpdates();
        }
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Starts location updates as soon as the client connects, which happens in onStart.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        requestLocationUpdates();
    }

    /**
     * When Play services offers a fix, it is started with request code 9000. Results with that
     * code are not handled in onActivityResult, and without a fix nothing happens.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters here: the menus need the injected views after setContentView, and the location
     * request must exist before the client is built and later connected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbd_inspection_menu);

        Bundle extras = getIntent().getExtras();
        if (null != extras && extras.containsKey("title")) {
            title = extras.getString("title");
        }
        if (title != null && !title.isEmpty()) {
            tfTitle.setText(title);
        }

        buildMenus();

        requestLocationPermissions();
        checkPlayServices(this);
        createLocationRequest();
        buildApiClient();
    }

    /**
     * Keeps only the first fix and then stops updates, so later movement does not change the
     * stored location. A null field, for example after a fresh start, accepts the next fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (this.location == null) {
            this.location = location;
            removeLocationUpdates();
        }
    }

    /**
     * The MPHW report and the superior-officer report open the same screen; type "1" or "2"
     * selects which one.
     */
    public void onMphwReport(View v) {
        if (isOnline()) {
            return;
        }

        Intent intent = new Intent(this, MphwReportActivity.class);
        intent.putExtra("title", tvMphwReport.getText().toString().trim());
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    public void onMyDraftInspection(View v) {
        if (isOnline()) {
            return;
        }

        Intent intent = new Intent(this, VBDInspectionAmcDraftReportActivity.class);
        intent.putExtra("title", tvMyDraftInspection.getText().toString().trim());
        startActivity(intent);
    }

    public void onMyInspection(View v) {
        if (isOnline()) {
            return;
        }

        Intent intent = new Intent(this, VBDInspectionReportAmcActivity.class);
        intent.putExtra("title", tvMyInspection.getText().toString().trim());
        // Gives the report screen "mine" plus a "fromType" label to set it up for the user's own
        // inspections. The staff report handler opens the same screen with only a title.
        intent.putExtra("type", "mine");
        intent.putExtra("fromType", "My Inspections");
        startActivity(intent);
    }

    /**
     * Three outcomes: location services off opens LocationDialog, no fix yet shows a
     * wait-for-location message, and otherwise the zone check runs with no earlier inspection.
     */
    public void onNewVbdInspection(View v) {
        if (isOnline()) {
            return;
        }

        if (!StringUtils.isLocationEnabled(this)) {
            startActivityForResult(new Intent(this, LocationDialog.class), locationDialogRequestCode);

        } else {

            if (location == null) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessageRes(R.string.progress_dialog_current_location_message);
                messageDialog.show();

            } else {
                validateZoneAndOpenInspection(null);
            }
        }
    }

    /**
     * Stops updates while paused. They start again on the next onConnected, after onStart
     * reconnects, or when the location dialog returns OK.
     */
    @Override
    public void onPause() {
        super.onPause();
        removeLocationUpdates();
    }

    /**
     * Uses the same location checks as a new inspection, then asks LocationFetcher for a fresh
     * fix. The phone dialog opens at once, so the later zone check uses whichever fix is stored at
     * submit time.
     */
    public void onReInspection(View v) {
        if (isOnline()) {
            return;
        }

        if (!StringUtils.isLocationEnabled(this)) {
            startActivityForResult(new Intent(this, LocationDialog.class), locationDialogRequestCode);

        } else {

            if (location == null) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessageRes(R.string.progress_dialog_current_location_message);
                messageDialog.show();
            } else {
                try {
                    final VBDInspectionMenuActivity activity = this;
                    // An exception from the fetcher is only printed; the dialog still opens and
                    // works with the fix already stored.
                    LocationFetcher.fetch(this, location1 -> activity.setLocation(location1));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // show dialog for find employer by phone...
                showFindEmployerDialog(this);
            }
        }
    }

    /**
     * Checks only the results of the code 151 request. A denied location permission breaks the
     * loop, while a denied camera sets its message and keeps scanning. Permissions are requested
     * in the order fine, coarse, camera, so a denied fine location wins right away. Camera wins
     * only when it is the sole denial, or when it comes before a location denial in the returned
     * order.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 151)
            return;

        int len = permissions.length;
        String message = "";

        for (int i = 0; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    message = getString(R.string.msg_dialog_no_location_permission);
                    break;
                } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                    message = getString(R.string.msg_dialog_no_location_permission);
                    break;
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    message = getString(R.string.msg_dialog_no_camera_permission);
                }
            }
        }

        // Any denial opens a dialog that cannot be dismissed. Its OK button opens this app's
        // system settings page with request code 152.
        if (!message.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setCancelable(false);
            builder.setMessage(message).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(i, 152);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * connect and disconnect follow onStart and onStop, so updates run only while the screen is
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    public void onVBSInspectionStaffOfReport(View v) {
        if (isOnline()) {
            return;
        }

        Intent intent = new Intent(this, VBDInspectionReportAmcActivity.class);
        intent.putExtra("title", tvVbsInspectionStaffOfReport.getText().toString().trim());
        startActivity(intent);
    }

    public void onVbdSuperiorReport(View v) {
        if (isOnline()) {
            return;
        }

        Intent intent = new Intent(this, MphwReportActivity.class);
        intent.putExtra("title", tvVbdSuperiorReport.getText().toString().trim());
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    /**
     * Registers this activity for connection callbacks and failures and adds only the
     * LocationServices API. It must run before onStart calls connect on the client.
     */
    protected synchronized void buildApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Shows Play services' own error dialog with request code 9000 when the error can be resolved
     * by the user, and returns false for any unavailable result. onCreate continues to build the
     * client either way.
     */
    public boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            }

            return false;
        }

        return true;
    }

    /**
     * Kept as a field because the listener is created inside this task's constructor call, so the
     * listener can read the result only through the field, not through a local.
     */
    VbdInspectionDetailTask inspectionDetailTask;
    /**
     * contactNo is the household phone number from the dialog and is sent through setInspectionId.
     * A successful response with an inspection record goes on to the zone check as a
     * re-inspection.
     */
    void fetchVbdInspectionDetail(String contactNo) {

        if (isOnline())
            return;

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait.... ");
        progressDialog.show();

        inspectionDetailTask = new VbdInspectionDetailTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The progress dialog is dismissed before this check, so it never outlives a
                // finishing activity.
                if (isFinishing()) return;

                if (cancelled) return;

                VbdinspectionDetailResult result = inspectionDetailTask.getResult();

                if (!success) {
                    // An error with a code other than 104 or 302 shows its message. Only a missing
                    // result or missing error shows "data not found".
                    if (null != result && null != result.getError()) {
                        // error code 104 carries a web address to open in the browser
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://")
                                    && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browser);

                        } else if (result.getError().getCode() == 302) {

                            final MessageDialog messageDialog = new MessageDialog(VBDInspectionMenuActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();

                                    // Error 302 logs the user out. Pressing OK clears the
                                    // logged-in flag and clears this screen from the stack on the
                                    // way back to the field home screen.
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent homeIntent = new Intent(VBDInspectionMenuActivity.this, FieldAppHomeScreenActivity.class);
                                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(homeIntent);
                                    finish();
                                }
                            });
                            messageDialog.show();
                        } else {
                            MessageDialog messageDialog = new MessageDialog(VBDInspectionMenuActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }

                    } else {
                        final MessageDialog messageDialog = new MessageDialog(VBDInspectionMenuActivity.this);
                        messageDialog.setMessage("data not found");
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        });
                        messageDialog.show();
                    }

                } else {
                    // A successful call without isSuccess() or without an inspection record is
                    // shown as "data not found", the same as a failure with no error details.
                    // result is not null-checked in this branch.
                    if (result.isSuccess() && null != result.getDcb_inspection()) {
                        validateZoneAndOpenInspection(result);

                    } else {
                        final MessageDialog messageDialog = new MessageDialog(VBDInspectionMenuActivity.this);
                        messageDialog.setMessage("data not found");
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();

                            }
                        });
                        messageDialog.show();
                    }
                }
            }
        });

        inspectionDetailTask.setInspectionId(contactNo);
        // executeOnExecutor needs API 11 or later; older versions fall back to plain execute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            inspectionDetailTask.execute();
        } else {
            inspectionDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Nothing is done on suspension; updates start again only through a later onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }
}
