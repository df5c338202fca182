/*
 * Shows the manhole inspection menu and launches the inspection and report screens from it. Row
 * visibility and labels come from the stored inner-menu tree. A single device location is obtained
 * through the fused location API on a GoogleApiClient. The lifecycle drives the location flow:
 * onStart connects the client, onConnected requests updates, the first fix is kept in
 * currentLocation and stops updates, onPause removes them and onStop disconnects. The create and
 * re-inspection handlers read currentLocation, and every click handler first returns early when
 * ActivityUtils.showNoInternetIfOffline reports true.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection;

import app.database.DbHelper;
import app.util.ActivityUtils;
import app.util.LocationFetcher;
import app.util.StringUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import android.Manifest;
import android.Manifest.permission;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.manholeInspection.report.ManholeInspectionDraftReportActivity;
import com.fendevel.smartcity311.fieldapp.manholeInspection.report.ManholeInspectionReportActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.report.MphwReportActivity;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.dialog.MessageDialog;

/**
 * Acts as its own connection callback, connection-failure listener and location listener, so one
 * instance receives all GoogleApiClient and fused-location events.
 */
public class ManholeInspectionMenuActivity extends RoboActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {


    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleText;

    /**
     * Each LinearLayout row is paired with a label, and applyMenuItem toggles the row and copies
     * the menu name into the label, which later becomes the "title" extra of the launched screen.
     */
    @InjectView(R.id.llStaffReportsSection)
    private LinearLayout staffReportLayout;
    @InjectView(R.id.tvStaffDogSterlilizationReports)
    private TypefaceTextView staffReportLabel;

    @InjectView(R.id.llVBSInspectionStaffOfReport)
    private LinearLayout staffManholeReportLayout;
    @InjectView(R.id.tvVBSInspectionStaffOfReport)
    private TypefaceTextView staffManholeReportLabel;

    @InjectView(R.id.llMyStuff)
    private LinearLayout myStuffLayout;
    @InjectView(R.id.tfMyStuff)
    private TypefaceTextView myStuffLabel;

    @InjectView(R.id.llNewManholeInspection)
    private LinearLayout newInspectionLayout;
    @InjectView(R.id.tvNewManholeInspection)
    private TypefaceTextView newInspectionLabel;

    @InjectView(R.id.llMyManholeInspection)
    private LinearLayout myInspectionsLayout;
    @InjectView(R.id.tvMyManholeInspection)
    private TypefaceTextView myInspectionsLabel;

    @InjectView(R.id.llMyDraftInspection)
    private LinearLayout myDraftLayout;
    @InjectView(R.id.tvMyDraftInspection)
    private TypefaceTextView myDraftLabel;

    /**
     * loadMenuItems never touches these two labels, so their text stays whatever the layout
     * provides when it is sent as a title.
     */
    @InjectView(R.id.tvMphwReport)
    private TypefaceTextView mphwReportLabel;
    @InjectView(R.id.tvVbdSuperiorReport)
    private TypefaceTextView vbdSuperiorReportLabel;

    private String title;

    // Google client to interact with Google API
    GoogleApiClient apiClient;

    private LocationRequest locationRequest;

    /**
     * Stays null until the first fix arrives; the create and re-inspection handlers refuse to
     * proceed while it is null.
     */
    Location currentLocation = null;

    /**
     * Request code for LocationDialog; onActivityResult compares against it to restart location
     * updates.
     */
    private int locationRequestCode = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manhole_inspection_menu);

        // The title is applied only when the extra exists and is non-empty, so an empty string
        // keeps the layout's default title.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
        }

        if (title != null) {
            if (!title.isEmpty()) {
                titleText.setText(title);
            }
        }

        // The injected views are used only after setContentView has run, so this call must stay
        // after it.
        loadMenuItems();

        // check for missing permissions
        requestMissingPermissions();

        // The boolean result is not used here; the call only shows the Play Services error dialog
        // when the error is user-recoverable.
        checkPlayServices(this);

        // locationRequest must exist before the client connects, because onConnected passes it to
        // requestLocationUpdates; the connection starts later in onStart.
        createLocationRequest();

        // Create a GoogleApiClient instance
        buildApiClient();

        loadInspectionModel();


    }

    /**
     * Only the value 1 counts as visible; any other value, for example 0, sets the row to GONE and
     * leaves its label text unchanged.
     */
    private void applyMenuItem(LinearLayout lLayout, TypefaceTextView textView, InnerMenu menuItem) {
        if (menuItem.isVisible() == 1) {
            lLayout.setVisibility(LinearLayout.VISIBLE);
            textView.setText(menuItem.getNavName());
        } else {
            lLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Walks the stored menu tree and acts only on the top-level entry named "manhole_inspection".
     * Top-level and child names are matched case-sensitively, while sub-child names ignore case. A
     * null list changes nothing, so every row keeps its layout default.
     */
    void loadMenuItems() {
        List<InnerMenu> parentMenu = UMApp.getInstance().getPreferences().getInnerMenus();
        if (parentMenu != null) {
            for (InnerMenu menu : parentMenu) {
                if (menu.getName().equals("manhole_inspection")) {

                    for (InnerMenu menuItem : menu.getChildMenu()) {

                        if (menuItem.getName().equals("staff_reports")) {

                            applyMenuItem(staffReportLayout, staffReportLabel, menuItem);

                            // Sub-children are examined only when the parent is visible, so a
                            // hidden parent leaves its child rows in their layout default state.
                            if (menuItem.isVisible() == 1) {
                                for (InnerMenu innerInner : menuItem.getSubChildMenu()) {

                                    if (innerInner.getName().equalsIgnoreCase("staff_manhole_inspection_reports")) {
                                        applyMenuItem(staffManholeReportLayout, staffManholeReportLabel, innerInner);
                                    }
                                }
                            }

                        } else if (menuItem.getName().equals("my_stuff")) {
                            applyMenuItem(myStuffLayout, myStuffLabel, menuItem);

                            if (menuItem.isVisible() == 1) {
                                for (InnerMenu innerInner : menuItem.getSubChildMenu()) {

                                    if (innerInner.getName().equalsIgnoreCase("create_new_manhole_inspection")) {
                                        applyMenuItem(newInspectionLayout, newInspectionLabel, innerInner);
                                    } else if (innerInner.getName().equalsIgnoreCase("my_manhole_inspection_reports")) {
                                        applyMenuItem(myInspectionsLayout, myInspectionsLabel, innerInner);
                                    } else if (innerInner.getName().equalsIgnoreCase("my_draft")) {
                                        applyMenuItem(myDraftLayout, myDraftLabel, innerInner);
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
     * The query result is discarded, so the query serves only as a probe: if it throws, for
     * example because the table does not exist, createManholeTable is called to build it.
     */
    private void loadInspectionModel() {
        try {

            Log.e("debugLog","call");
            UMApp.getInstance().getDatabaseHelper().queryByFields(ManholeInspectionModel_DB.class, DbHelper.singleEntryMap("id", 1));
        } catch (Exception e) {
            e.printStackTrace();

            UMApp.getInstance().getDatabaseHelper().createManholeTable();
        }
    }

    /**
     * Three gates apply in order: the offline check, then the location setting (opening
     * LocationDialog for a result), then the need for a fix. Only when all pass is the create
     * screen started. Any exception is printed and the tap is ignored.
     */
    public void onNewManholeInspection(View v) {
        try {

            if (isBusy()) {
                return;
            }

            if (!StringUtils.isLocationEnabled(this)) {
                Intent intent = new Intent(this, LocationDialog.class);
                startActivityForResult(intent, locationRequestCode);
            } else {

                if (currentLocation == null) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage(R.string.progress_dialog_current_location_message);
                    dialog.show();
                    return;
                }

                Intent intent = new Intent(this, CreateManholeInspectionStartActivity.class);
                intent.putExtra("title", newInspectionLabel.getText().toString().trim());

                // Coordinates travel as strings built by concatenating with "", so a latitude of
                // 12.5 becomes the extra "12.5".
                intent.putExtra("latitude", "" + currentLocation.getLatitude());
                intent.putExtra("longitude", "" + currentLocation.getLongitude());

                startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBusy() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Uses the same gates as onNewManholeInspection but starts no screen; it only replaces
     * currentLocation with a fresh fix.
     */
    public void onReInspection(View v) {
        if (isBusy()) {
            return;
        }

        if (!StringUtils.isLocationEnabled(this)) {
            Intent intent = new Intent(this, LocationDialog.class);
            startActivityForResult(intent, locationRequestCode);
        } else {

            if (currentLocation == null) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage(R.string.progress_dialog_current_location_message);
                dialog.show();
                return;
            }


            // This point is reached only when a location already exists, so the fetch refreshes
            // that value rather than supplying the first one.
            try {
                LocationFetcher.fetchLocation(this, new LocationFetcher.Callback() {

                    @Override
                    public void onSuccess(Location location) {
                        setCurrentLocation(location);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    private void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    public void onManholeInspectionStaffOfReport(View v) {
        if (isBusy()) {
            return;
        }

        Intent intent = new Intent(this, ManholeInspectionReportActivity.class);
        intent.putExtra("title", staffManholeReportLabel.getText().toString().trim());

        startActivity(intent);
    }

    public void onMyManholeInspection(View v) {
        if (isBusy()) {
            return;
        }

        // The "type" value "mine" and the "fromType" label tell ManholeInspectionReportActivity to
        // list this user's inspections; the staff handler above sends only a title.
        Intent intent = new Intent(this, ManholeInspectionReportActivity.class);
        intent.putExtra("title", myInspectionsLabel.getText().toString().trim());
        intent.putExtra("type", "mine");
        intent.putExtra("fromType", "My Inspections");

        startActivity(intent);
    }

    public void onMyDraftInspection(View v) {
        if (isBusy()) {
            return;
        }

        Intent intent = new Intent(this, ManholeInspectionDraftReportActivity.class);
        intent.putExtra("title", myDraftLabel.getText().toString().trim());

        startActivity(intent);
    }

    public void onMphwReport(View v) {
        if (isBusy()) {
            return;
        }

        // The MPHW and VBD superior handlers open the same activity and differ only in the "type"
        // extra, "1" here and "2" below.
        Intent intent = new Intent(this, MphwReportActivity.class);
        intent.putExtra("title", mphwReportLabel.getText().toString().trim());
        intent.putExtra("type", "1");

        startActivity(intent);
    }

    public void onVbdSuperiorReport(View v) {
        if (isBusy()) {
            return;
        }

        Intent intent = new Intent(this, MphwReportActivity.class);
        intent.putExtra("title", vbdSuperiorReportLabel.getText().toString().trim());
        intent.putExtra("type", "2");

        startActivity(intent);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }


    /**
     * Asks for high-accuracy fixes every 10000 ms, accepting them as often as every 3000 ms,
     * though onLocationChanged keeps only the first one.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildApiClient() {
        // Registers this activity for both connection callbacks and adds only the LocationServices
        // API.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Method to verify google play services on the device
     */
    public boolean checkPlayServices(Activity activity) {
        // Returns false for any non-SUCCESS code, even when no dialog is shown because the error
        // is not user-recoverable. Request code 9000 is shared with onConnectionFailed.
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
     * Updates start only once the client is connected, which is required by the fused location API
     * call in requestLocationUpdates.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        requestLocationUpdates();
    }

    /**
     * A suspended connection is ignored, so updates resume only after a later onConnected.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // When no resolution is offered, the failure is dropped silently and no location will
        // arrive until the next connect in onStart.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onConnected and after LocationDialog returns OK. It proceeds when either fine or
     * coarse permission is granted, and returns silently only when both are missing.
     */
    protected void requestLocationUpdates() {
        // Make sure location permissions are available before
        // requesting
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    protected void removeLocationUpdates() {
        // Removal is skipped unless apiClient.isConnected() is true, so calling this from onPause before the
        // client reports true does nothing.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Keeps only the first fix and stops updates right away. Once currentLocation is set, later
     * updates (for example after a reconnect in onStart) are ignored here and removed only by
     * onPause.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (currentLocation == null) {
            currentLocation = location;
            removeLocationUpdates();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect here pairs with disconnect in onStop, so callbacks arrive only while the
        // activity is visible.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeLocationUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to LocationDialog returning OK; any other code, including 9000 and 152, is
        // ignored.
        if (requestCode == locationRequestCode && resultCode == RESULT_OK) {
            requestLocationUpdates();
        }

    }

    /**
     * Requests all the missing permissions.
     */
    public boolean requestMissingPermissions() {

        // check for runtime permissions
        List<String> permissionsNeeded = new ArrayList<String>();

        // Permissions are checked in a fixed order (fine location, coarse location, camera);
        // onRequestPermissionsResult relies on this order when it picks a message.
        if (PermissionChecker.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission.ACCESS_FINE_LOCATION);
        }
        if (PermissionChecker.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission.ACCESS_COARSE_LOCATION);
        }
        if (PermissionChecker.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission.CAMERA);
        }

        // Returns false when nothing is missing. Otherwise it returns true even below Android M,
        // where no request is made.
        if (permissionsNeeded.size() == 0) {
            return false;
        }

        // The array is sized to the list, so toArray fills it in place. Request code 151 must
        // match the check in onRequestPermissionsResult.
        String[] permissions = new String[permissionsNeeded.size()];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsNeeded.toArray(permissions), 151);
        }
        return true;
    }

    /**
     * Handling the reply after Permissions dialog shown to the user.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A location denial wins. The loop breaks on the first denied location permission, while a
        // camera denial sets its message and keeps scanning. For example, with fine granted,
        // coarse denied and camera denied, the scan stops at coarse and shows the location
        // message. With only camera denied, it shows the camera message.
        if (requestCode == 151) {
            String msg = "";
            for (int result = 0, lentgth = permissions.length; result < lentgth; result++) {
                String permission = permissions[result];
                if (grantResults[result] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        msg = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                        msg = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        msg = getString(R.string.msg_dialog_no_camera_permission);
                    }
                }
            }

            // An empty message means every permission was granted, so no dialog is shown.
            if (!msg.equals("")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                // The dialog cannot be cancelled, so its single button is the only way out, and
                // that button always opens the app's settings page.
                alert.setCancelable(false);
                alert.setMessage(msg)
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package",
                                                getPackageName(), null));

                                        // onActivityResult takes no action for request code 152,
                                        // so permissions are not re-checked on return from
                                        // settings.
                                        startActivityForResult(intent, 152);
                                    }
                                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        }
    }
}
