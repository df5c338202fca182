package com.fendevel.smartcity311.activity;

import androidx.core.content.ContextCompat;
import app.database.DbHelper;
import app.util.ActivityUtils;
import app.util.NetworkUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.appUpdatemanager.UpdateManager;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.NotificationsActivity;
import com.fendevel.smartcity311.fieldapp.ReportDetailActivity;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenDetailActivity;
import com.fendevel.smartcity311.fieldapp.hawkinspection.ViewHawkReportActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentDetailActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.ToiletInspectionDetailActivity;
import com.fendevel.smartcity311.model.Issue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;

/**
 * 0. check internet on and version update if needed
 * 1. request required permissions if not accepted
 * 2. check db ready or not, then proceed to for next step
 * 3. check activity opened from click on notification or not, if yes, open specific activity according to type
 * 4. if page opened manually by user, go to main dashboard
 */

public class StartActivity extends AppCompatActivity {

    /**
     * Holds the notification "type" extra that picks the target screen; it becomes null when the
     * extras hold no "type" key.
     */
    private String type = "";
    String issueId = "";
    String fromDate = "";
    String toDate = "";
    /**
     * Stays null unless a notification id arrives, and is only forwarded when it is set.
     */
    private String notificationId;
    /**
     * Parsed from a string extra; stays 0 when "category_id" is missing, empty or not numeric.
     */
    int categoryId;
    private TextView versionNameView;
    UpdateManager updateManager;
    MessageDialog networkErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        updateManager = UpdateManager.getInstance(this);

        versionNameView = (TextView) findViewById(R.id.tvVersionName);
        // The shown version is a fixed text and does not follow the installed package version.
        versionNameView.setText("4.9.453");

        networkErrorDialog = new MessageDialog(this);
        networkErrorDialog.setMessageText("Please check your Internet connection and try again");

        // Everything after the layout setup waits on this connectivity check; nothing else starts
        // the flow.
        checkConnectionAndStart(); // Check connection and handle version update and start app
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update manager comes from a shared getInstance call, so it is released here when the
        // activity is destroyed.
        updateManager.release();
    }

    /**
    *<pre>
     1. Check internet connectivity
     2. If network unavailable, show error dialog with a retry button
     3. If an update is requested, check for the version update and start it
     4. Otherwise request permissions then go to the next screen
   </pre>
     */
    private void checkConnectionAndStart() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (networkErrorDialog.isShowing()) {
                networkErrorDialog.dismiss();
            }

            // updateRequested is only ever false in this class, so this branch runs only if
            // something sets it to true.
            if (updateRequested) {
                startUpdateCheck();
                // The listener has to be registered before the update starts, so that onComplete
                // can resume the normal start flow.
                updateManager.startUpdate(); // Update the application
            } else {
                // Permissions are requested without waiting for the user's answer, so the next
                // screen may open while the permission dialog is still pending.
                requestRequiredPermissions(); // Request permission
                proceedToNextScreen();//  Check database and login, then go to home activity
            }
        } else {
            // The listener is set again on every offline pass; each OK tap runs the whole check
            // again.
            networkErrorDialog.setOnOkClickListener(new View.OnClickListener() { // Set onclick listener to OK button

                @Override
                public void onClick(View v) {
                    // Check again on click of ok button
                    checkConnectionAndStart();
                }
            });

            // Dismissing first means a retry never stacks a second copy of the dialog.
            if (networkErrorDialog.isShowing()) {  // If the dialog box is already showing then dismiss it
                networkErrorDialog.dismiss();
            }

            networkErrorDialog.show(); // Finally show dilog box
        }
    }

    /**
     * Declared after its first use; the order of fields does not matter in Java.
     */
    private boolean updateRequested = false;

    /**
     *<pre>
     * Registers the listener for update events.
     * When the update manager lets the app continue, permissions are requested and the next screen is opened.
     *</pre>
     */
    private void startUpdateCheck() {
        updateManager.setUpdateListener(new UpdateManager.UpdateListener() { // Set listener to handle different update events
            @Override
            public void onComplete() {
                requestRequiredPermissions();
                proceedToNextScreen();
            }

            @Override
            public void onError(int errorCode) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onUpdateStatus(int status) {
                // Every status report is answered by continuing at once, so the user is never
                // asked to confirm.
                updateManager.continueUpdate();
            }


        });
    }

    /**
     *<pre>
     * Handles launch extras obtained from an intent.
     * For eg: 'issue_id', 'notification_id', 'category_id', 'from_date', 'to_date', and 'type'.
     * Performing necessary actions based on the extras, such as starting appropriate activities.
     *</pre>
     *
     * @param extras Bundle containing launch extras from the intent
     */
    private void handleLaunchExtras(Bundle extras) {
        // When both "issue_id" and "vendor_monitoring_report_id" are present, the report id wins
        // because it is read later.
        if (extras.containsKey("issue_id")) {
            issueId = extras.getString("issue_id");
        }
        if (extras.containsKey("notification_id")) {
            notificationId = extras.getString("notification_id");
        }
        if (extras.containsKey("vendor_monitoring_report_id")) {
            issueId = extras.getString("vendor_monitoring_report_id");
        }
        if (extras.containsKey("category_id")) {
            try {
                categoryId = Integer.parseInt(extras.getString("category_id"));
            } catch (NumberFormatException e) {
                // An empty or non-numeric id is passed on as 0, as when the extra is missing.
                e.printStackTrace();
            }
        }
        if (extras.containsKey("from_date")) {
            fromDate = extras.getString("from_date");
        }
        if (extras.containsKey("to_date")) {
            toDate = extras.getString("to_date");
        }

        // A missing "type" gives null, which falls through to the home screen for the user type.
        type = extras.getString("type");
        // Nothing happens when the user is not logged in; the caller still finishes the activity
        // afterwards.
        if (UMApp.getInstance().getPreferences().isLoggedIn()) {//already logged in
            Intent intent;
            if (type != null && type.equals("100")) {
                intent = new Intent(StartActivity.this, ReportDetailActivity.class);
            } else if (type != null && type.equals("102")) {
                intent = new Intent(StartActivity.this, NotificationsActivity.class);
            } else if (type != null && type.equals("11")) {//Task
                intent = new Intent(StartActivity.this, TaskAssignmentDetailActivity.class);
            } else if (type != null && type.equals("15")) {//Hawk Inspection
                intent = new Intent(StartActivity.this, ViewHawkReportActivity.class);
            } else if (type != null && type.equals("12")) {//Toilet Inspection
                intent = new Intent(StartActivity.this, ToiletInspectionDetailActivity.class);
            } else if (type != null && (type.equals("10") || type.equals("103") || type.equals("104") || type.equals("105"))) {//Citizen issue
                intent = new Intent(StartActivity.this, AllaRenDetailActivity.class);
            } else if (type != null && type.equals("106")) {//Vendor Monitoring Report
                intent = new Intent(StartActivity.this, ViewReportsActivity.class);
                intent.putExtra("extra.is.report", true);
                intent.putExtra("extra.from_date", fromDate);
                intent.putExtra("extra.to_date", toDate);
                intent.putExtra("extra.is.category", categoryId);
            } else if (type != null && type.equals("107")) {//Mark Attendance
                intent = new Intent(StartActivity.this, AcquiringGPSLocationActivity.class);
                intent.putExtra("title", "Mark Attendance");
                intent.putExtra("type", "mark_attendance");
                intent.putExtra("from","notification");
                intent.putExtra(FieldAppHomeScreenActivity.extraIsQuick, true);
            } else {
                // Users of type 6 and above get the citizen home screen; lower types get the field
                // app home screen.
                if (UMApp.getInstance().getPreferences().getUserType() >= 6) {
                    intent = new Intent(StartActivity.this, HomeActivity.class);
                } else {
                    intent = new Intent(StartActivity.this, FieldAppHomeScreenActivity.class);
                }
            }
            // The issue id is added to every target, even to screens that do not use it; by
            // default it is an empty string.
            intent.putExtra("extra.issue.id", issueId);
            if (notificationId != null) {
                intent.putExtra("extra.issue.notification.id", notificationId);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     *<pre>
     * Performs a database readiness check by querying a non-existent issue from the database.
     * If the query succeeds, the database is considered ready for use and the method returns true.
     * On SQLException, the database is assumed not ready, and the method returns false.
     * Shows a message dialog asking to reinstall, which closes the activity on click.
     *</pre>
     *
     * @return True if the database is ready for use, false otherwise.
     */
    private boolean checkDatabaseReady() {
        try {
            // The result is not needed, the query only checks that the database is usable.
            UMApp.getInstance().getDatabaseHelper().queryFirstByFields(Issue.class, DbHelper.singleEntryMap("issue_id", "nonexistent"));
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            // show message if db not ready
            MessageDialog messageDialog = new MessageDialog(StartActivity.this);
            messageDialog.setMessageResource(R.string.msg_need_reinstall);
            messageDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // The activity stays open until OK is tapped, and the caller stops because this method
            // returns false.
            messageDialog.show();
            return false;
        }
    }

    /**
     * <pre>
     * Handles the navigation to the next screen based on the user's login status and app preferences.
     * Stops if {@link #checkDatabaseReady()} reports that the database is not ready.
     * Else checks the user's login status and navigates to the home or main activity accordingly.
     * Before navigating, checks if there are launch extras from the intent and handles them if present.
     *</pre>
     */
    private void proceedToNextScreen() {
        // Nothing else runs when the database check fails; the reinstall dialog is the only way
        // out.
        if (!checkDatabaseReady()) return;
        // check already logged in or not.
        if (UMApp.getInstance().getPreferences().getCurrentUser() == null) {
            // With no stored user the keep-logged-in flag is cleared first, so the isLoggedIn
            // check below sees a logged-out state.
            UMApp.getInstance().getPreferences().setKeepLoggedIn(false);
        }

        // Already signed in ?
        if (UMApp.getInstance().getPreferences().isLoggedIn()) {

            // Needs more than one extra and no "mNativePtr" key before the extras count as
            // notification data; a single extra, or a bundle holding that key, leads to the plain
            // home screen.
            if (getIntent().getExtras() != null && getIntent().getExtras().size() > 1 && (!getIntent().getExtras().containsKey("mNativePtr"))) {
                handleLaunchExtras(getIntent().getExtras());
            } else {

                if (UMApp.getInstance().getPreferences().getUserType() >= 6) {
                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                } else {
                    startActivity(new Intent(StartActivity.this, FieldAppHomeScreenActivity.class));
                }
            }
            // When the user is not logged in the activity stays open, so the sign-in, register and
            // browse buttons can be used.
            finish();
        }
    }


    /**
     * Requests the necessary permissions for the app, if needed
     * Location -ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION for location-based functionality.
     * Camera -CAMERA to access the device's camera for capturing photos or videos.
     * Storage - READ_MEDIA_IMAGES - read images from the device, READ_MEDIA_VIDEO --read videos for devices with SDK version 33 and above.
     * On devices with SDK version below 33, the relevant storage permissions
     * - WRITE_EXTERNAL_STORAGE -write files to external storage and -READ_EXTERNAL_STORAGE read files from external storage.
     * Phone state - READ_PHONE_STATE to access the device's phone state.
     * This method checks if each permission is already granted. If not, it adds the permission to the ArrayList
     *
     * @return False if all the required permissions are granted, true if some permissions are missing and were requested.
     */
    public boolean requestRequiredPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }



        // Media permissions for Android 13+ (API level 33)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            // Storage permissions for Android 12 and below
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Returns false only when every permission in the list is already granted.
        if (listPermissionsNeeded.size() == 0) {
            return false;
        }

        // The array is sized to the list, so toArray fills it rather than creating a new one.
        String[] arr = new String[listPermissionsNeeded.size()];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 10 must match the case in onRequestPermissionsResult.
            requestPermissions(listPermissionsNeeded.toArray(arr), 10);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * If a permission was denied, shows a dialog explaining the importance of the particular
     * permission for the app functionality, with a button that opens the app settings.
     * @param requestCode  The request code passed in requestPermissions().
     * @param permissions  The requested permissions.(through "PERMISSION_NAME", for eg: ACCESS_FINE_LOCATION)
     * @param grantResults The grant results for the corresponding permissions
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Empty result arrays skip the loop, so a cancelled request shows no dialog.
            case 10: {
                // If request is cancelled, the result arrays are empty.
                String errMsg = "";
                // The loop stops at the first denied location or storage permission; camera and
                // phone denials do not stop it, so a later denial overwrites their message.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) { // Permission is denied by the user
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            errMsg = getString(R.string.msg_dialog_no_location_permission);
                            break;
                        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                            errMsg = getString(R.string.msg_dialog_no_location_permission);
                            break;
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            errMsg = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            errMsg = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            errMsg = getString(R.string.msg_dialog_no_camera_permission);
                        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                            errMsg = getString(R.string.msg_dialog_no_phone_permission);
                        }
                    }
                }

                if (!errMsg.equals("")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StartActivity.this, R.style.MyAlertDialogStyle);
                    // The dialog cannot be dismissed except through its single button.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder
                            .setMessage(errMsg).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Open this app setting on clicking of OK button
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Request code 12 comes back to onActivityResult, which asks for
                            // permissions again when the user returns from settings.
                            startActivityForResult(intent, 12);
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                }
                break;
            }
        }
    }


    protected boolean isClickBlocked() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void letMeBrowseClick(View view) {
        // An offline device shows the no-internet notice and ignores the tap.
        if (isClickBlocked()) return;
        //next page without sign up
        //Let me browse button
        UMApp.getInstance().getPreferences().setKeepLoggedIn(false);
        startActivity(new Intent(StartActivity.this, HomeActivity.class));
        finish();

    }


    public void registerClick(View view) {
        if (isClickBlocked()) return;
        // Single-city builds open sign-up with a fixed app id and keep this screen in the back
        // stack; multi-city builds pick a city first and finish this screen.
        if (!UMApp.getInstance().isMultiCityApp()) {
            Intent intent = new Intent(StartActivity.this, SignUpActivity.class);
            intent.putExtra("app_id", "YOUR_APP_ID");
            startActivity(intent);
        } else {
            startActivity(new Intent(StartActivity.this, SelectCityActivity.class));
            finish();
        }
    }


    public void signInClick(View view) {
        if (isClickBlocked()) return;
        startActivity(new Intent(StartActivity.this, SignInActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 781 goes on to the next screen; every other result, including 12 from
        // settings, only asks for permissions again.
        if (requestCode == 781) {
            requestRequiredPermissions();
            proceedToNextScreen();
        } else {
            requestRequiredPermissions();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
