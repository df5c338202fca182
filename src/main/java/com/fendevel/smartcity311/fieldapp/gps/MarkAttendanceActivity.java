/*
 * Runs the attendance screen. It tracks the device position through the fused location client,
 * decides whether that position is inside an office, can take a front-camera selfie, and posts the
 * attendance record to the server. Each location fix goes through onLocationUpdated to either a
 * local geo-fence check against stored Office polygons or a server lookup, which sets
 * isOtherLocation and the office id, name and address fields later sent with the record. A button
 * press enters markAttendance, which re-enters itself once the camera preview is ready and again
 * once the picture callback has saved the photo. On the non-covid path the selfie is then uploaded
 * to S3 before submitAttendance runs, while the covid path submits the local photo path through
 * its own task; location updates and the camera are started and released with the activity
 * lifecycle.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import app.net.ApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.maps.android.PolyUtil;
import com.google.android.gms.location.LocationListener;
import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.CameraHelper;
import app.util.DialogHostFragment;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.GPSAttendanceMenuActivity;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.network.result.IsOfficeLocationResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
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

import app.task.MarkAttendanceTask;
import app.task.OfficeLocationFetchTask;
import app.task.SubmitAttendanceTask;

import app.task2.ApiTask;

import app.dialog.MessageDialog;

/**
 * Implements the Play services connection callbacks and the location listener itself, so it
 * receives connection state and position fixes directly.
 */
public class MarkAttendanceActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private FrameLayout markAttendanceFrame;
    /**
     * Built once in configureLocationRequest and reused by every requestLocationUpdates call.
     */
    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;

    /**
     * Last known position, null until the first fix or an "extra.location" passed in the intent;
     * markAttendance refuses to go on while it is null.
     */
    private LatLng currentLatLng;

    /**
     * Server lookup of office presence, used only when onLocationUpdated picks the remote check;
     * kept in a field so its callback can read getResult().
     */
    private OfficeLocationFetchTask officeLocationTask;

    /**
     * Kept in a field so the result callback can read getResult() after the task completes.
     */
    private MarkAttendanceTask markAttendanceTask;

    private SubmitAttendanceTask covidAttendanceTask;
    private ProgressDialog progressDialog;

    private TextView titleText;

    /**
     * Read from the FieldAppHomeScreenActivity.extraIsQuick extra; chooses where a successful
     * non-covid submission returns to.
     */
    private boolean fromHomeScreen;



    private RelativeLayout previewLayout;
    private CameraPreview cameraPreview;
    private CameraHelper cameraHelper;
    private OrientationEventListener orientationListener;
    /**
     * Created in initViews only when a front camera exists; receives the JPEG bytes from
     * cameraHelper.takePicture.
     */
    android.hardware.Camera.PictureCallback pictureCallback;

    /**
     * Local path of the saved selfie; uploadSelfie swaps it for the S3 address only for the
     * duration of the submitAttendance call.
     */
    private String selfiePath;

    private LinearLayout selfieLayout;

    AssetDatabaseHelper dbHelper ;

    private TextView usernameText;
    private TextView assignedOfficeText;

    private TextView clockTimeText;
    private TextView clockAmPmText;
    private TextView clockDateText;
    private TextView clockMonthText;
    private TextView clockYearText;

    /**
     * Shows the coordinates of the last fix; its trimmed text is also sent with the attendance
     * record.
     */
    private TextView  currentLocationText;
    private TextView currentOfficeNameText;
    private TextView officeLocationText;
    private TextView zoneWardText;


    private ImageView locationIndicator;
    private EditText notesEdit;
    /**
     * Gates every requestLocationUpdates call together with apiClient.isConnected().
     */
    private boolean isConnected = true;

    /**
     * Position handed in by the caller; onCreate feeds it straight to onLocationUpdated so the
     * screen has a fix before the client connects.
     */
    private Location extraLocation = null;
    String titleValue = "";

    /**
     * True when the last fix was judged outside every office; markAttendance then requires a note,
     * and submitAttendance sends its negation as a string.
     */
    private boolean isOtherLocation = false;

    /**
     * Filled from the matched office by updateOfficeStatus or from the server answer in
     * fetchOfficeLocation, and sent with the attendance record.
     */
    private String officeId = "";
    private String officeName = "" ;
    private String officeAddress = "";
    /**
     * Request code for LocationDialog; onActivityResult retries markAttendance only for this code
     * together with RESULT_OK.
     */
    private int locationDialogRequestCode = 99;
    private int recoveryRequestCode = 102;
    /**
     * Set once a picture has been requested, so the second pass through markAttendance, started by
     * the picture callback, goes on to submission instead of taking another photo.
     */
    public boolean isClicked = false;

    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the orientation listener and used to
     * rotate the saved selfie; it stays at 90 until the sensor reports.
     */
    private int rotationAngle = 90;
    /**
     * Degrees on either side of a right angle that still count as that angle in isAngleNear.
     */
    private int orientationTolerance = 30;
    private int cameraFacing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean hasFrontCamera = false;

    /**
     * Set by the preview-ready callback and cleared in releaseCamera; markAttendance defers the
     * picture while it is false.
     */
    private boolean isPreviewReady = false;
    /**
     * Records that a capture was asked for before the preview was ready, so the preview-ready
     * callback runs markAttendance again.
     */
    private boolean pendingSelfie = false;

    /**
     * Intent "type" extra. Both face-recognition values skip the selfie, and the covid value also
     * switches submission to SubmitAttendanceTask.
     */
    private String attendanceType = "";
    private String covidUserId = "";
    private String covidUserName = "";
    private boolean isSelfieVerified = false;

    /**
     * Filled by initViews from the asset database and used to build the S3 client in uploadSelfie;
     * all three stay empty if that read fails.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String awsBucket = "";


    /**
     * Validates the input, then runs the selfie capture as a small state machine before
     * submitting. Without a front camera, or on a face-recognition type, no photo is taken.
     * Otherwise the first call with the preview ready triggers takePicture and returns; the
     * picture callback saves the file and calls this method again, and that pass goes through to
     * submission. A call made before the preview is ready only sets pendingSelfie, and the
     * preview-ready callback calls back in.
     */
    private void markAttendance() {
        // A note is required only when the position was classed as outside every office;
        // whitespace alone counts as empty.
        if (isOtherLocation && notesEdit.getText().toString().trim().isEmpty()) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageText("Please type some note.");
            messageDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
            return;
        }


        // Without a fix there are no coordinates to send, so the user is told to wait for the
        // current location.
        if (currentLatLng == null) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageResource(R.string.progress_dialog_current_location_message);
            messageDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
            return;
        }


       Logger.verbose( "btnMarkAttendanceClicked" );

        if( attendanceType.equals( "mark_attendance_with_face_recoginition" ) ||
            attendanceType.equals( "covid19_mark_attendance_with_face_recoginition" ) ||
            !hasFrontCamera ) {
            // do not capture image
        } else {
            Logger.error("isFrontCameraAvailable");
            // Returning here leaves the progress dialog unshown; the press is replayed from the
            // preview-ready callback.
            if (! isPreviewReady) {
                Logger.error("!isPreviewReady");
                pendingSelfie = true;
                return;
            }
            pendingSelfie = false;

            try {
                // The first pass requests the photo. isClicked is set only after takePicture
                // returns, so a throwing takePicture falls through to the null check below and
                // shows the selfie error.
                if (! isClicked || selfiePath == null) {
                    Logger.error("!!isClicked || selfiePath == null");
                    cameraHelper.takePicture(pictureCallback);
                    isClicked = true;
                    return;
                }
            }
            catch (Exception e) {
                Logger.error( "btnMarkAttendanceClicked , Error " + e.getMessage() );
                e.printStackTrace();
            }


            // Reached when the capture threw before any photo was saved.
            if( selfiePath == null ) {
                showSelfieError();
                return;
            }
        }

       Logger.error( "PD will init" );

        // Not cancelable, so the user cannot press again while the upload or submission runs; each
        // result path dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();


        // Stops further fixes so currentLatLng and the location text do not change between what
        // was shown and what is sent.
        stopLocationUpdates();

        // The covid path sends the local photo path with the covid user's id. Every other type
        // goes through uploadSelfie, which uploads first when a photo exists.
        if( attendanceType.equals( "covid19_mark_attendance_with_face_recoginition" ) ) {
            covidAttendanceTask = new SubmitAttendanceTask(this, new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean isSuccess, boolean isCancelled) {

                    // The task may finish after the user has left the screen; no dialog is shown
                    // on a finishing activity.
                    if (MarkAttendanceActivity.this.isFinishing()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    SimpleResult result = covidAttendanceTask.getResult();
                    if (! isSuccess) {

                        if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                            if (result.getError().getCode() == 104) {
                                String redirectMsg = result.getError().getMessage();
                                String url = redirectMsg;
                                if (!(url.startsWith("http://") || url.startsWith("https://")))
                                    url = "https://" + url;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } else if (result.getError().getCode() == 302) {
                                if (MarkAttendanceActivity.this.isFinishing()) {
                                    return;
                                }
                                final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                                messageDialog.setMessageText(result.getError().getMessage());
                                messageDialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        messageDialog.dismiss();
                                        UMApp.getInstance().getPreferences().setLogged(false);
                                        Intent intent
                                            = new Intent(MarkAttendanceActivity.this, FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        MarkAttendanceActivity.this.finish();
                                    }
                                });
                                messageDialog.show();
                            } else if (result.getError() != null && result.getError().getMessage() != null) {
                                final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                                messageDialog.setTitleText(getString(R.string.app_name));
                                messageDialog.setMessageText(result.getError().getMessage());
                                messageDialog.show();
                            }
                        } else {
                            // No usable error message came from the server, so a generic failure
                            // text is shown.
                            if (MarkAttendanceActivity.this.isFinishing()) {
                                return;
                            }
                            final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                            messageDialog.setTitleText(getString(R.string.app_name));
                            messageDialog.setMessageResource(R.string.error_mark_attendance);
                            messageDialog.show();
                        }
                    } else {

                        if (MarkAttendanceActivity.this.isFinishing()) {
                            return;
                        }

                        final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                        // Falls back to a fixed text when the server sent no message.
                        messageDialog.setMessageText((result != null  && result.getMessage() != null) ? result.getMessage() : "Mark Today's Attendance");
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageDialog.dismiss();
                                // Clears the stored "last_call_attendance_timing_date" value after
                                // a successful covid submission; both branches below then open the
                                // home screen.
                                UMApp.getInstance().getPreferences().getPrefs().edit().putString("last_call_attendance_timing_date", "").commit();
                                if (fromHomeScreen) {
                                    Intent intent = new Intent(MarkAttendanceActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    MarkAttendanceActivity.this.finish();
                                } else {
                                    Intent intent = new Intent(MarkAttendanceActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    MarkAttendanceActivity.this.finish();
                                }
                            }
                        });
                        messageDialog.show();
                    }
                }
            }, currentLatLng, currentLocationText.getText().toString().trim(), notesEdit.getText().toString().trim() ,
                "" + covidUserId , isSelfieVerified  );
            // The photo path is set after construction; it is null when no selfie was taken.
            covidAttendanceTask.setPhotoPath( selfiePath ) ;
            // Below API 11 execute() is used. Newer versions get the thread pool, so this task
            // does not wait behind other AsyncTasks on the serial executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                covidAttendanceTask.execute();
            } else {
                covidAttendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Uploads the selfie, if there is one, and then calls submitAttendance.
            uploadSelfie();
        }
    }


    /**
     * Posts the non-covid attendance record through MarkAttendanceTask. All arguments, selfiePath
     * included, are read while the task is built, which lets uploadSelfie restore the local path
     * right after this call returns. The result callback handles server error codes as the covid
     * path does. On success it returns to the home screen when the screen was opened from there,
     * and to the GPS attendance menu otherwise.
     */
    private void submitAttendance() {

       markAttendanceTask = new MarkAttendanceTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isSuccess, boolean isCancelled) {

                if (MarkAttendanceActivity.this.isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                SimpleResult result = markAttendanceTask.getResult();
                if (!isSuccess) {

                    if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                        if (result.getError().getCode() == 104) {
                            String redirectMsg = result.getError().getMessage();
                            String url = redirectMsg;
                            if (!(url.startsWith("http://") || url.startsWith("https://")))
                                url = "https://" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (result.getError().getCode() == 302) {
                            if (MarkAttendanceActivity.this.isFinishing()) {
                                return;
                            }
                            final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                            messageDialog.setMessageText(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageDialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLogged(false);
                                    Intent intent
                                            = new Intent(MarkAttendanceActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    MarkAttendanceActivity.this.finish();
                                }
                            });
                            if (MarkAttendanceActivity.this.isFinishing()) {
                                return;
                            }
                            messageDialog.show();
                        } else if (result.getError() != null && result.getError().getMessage() != null) {
                            final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                            messageDialog.setTitleText(getString(R.string.app_name));
                            messageDialog.setMessageText(result.getError().getMessage());
                            if (MarkAttendanceActivity.this.isFinishing()) {
                                return;
                            }
                            messageDialog.show();
                        }
                    } else {
                        if (MarkAttendanceActivity.this.isFinishing()) {
                            return;
                        }
                        final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                        messageDialog.setTitleText(getString(R.string.app_name));
                        messageDialog.setMessageResource(R.string.error_mark_attendance);
                        messageDialog.show();
                    }
                } else {
                    // A success without a result object leaves the progress dialog dismissed and
                    // shows nothing more.
                    if (result != null) {
                        final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                        messageDialog.setMessageText(result.getMessage());
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageDialog.dismiss();
                                if(fromHomeScreen){
                                    Intent intent = new Intent(MarkAttendanceActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    MarkAttendanceActivity.this.finish();
                                }else{
                                    Intent intent = new Intent(MarkAttendanceActivity.this, GPSAttendanceMenuActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    MarkAttendanceActivity.this.finish();
                                }
                            }
                        });
                        if (MarkAttendanceActivity.this.isFinishing()) {
                            return;
                        }
                        messageDialog.show();
                    }
                }
            }
        }, currentLatLng, currentLocationText.getText().toString().trim(), notesEdit.getText().toString().trim() ,
                selfiePath, isSelfieVerified , "" ,""
               , String.valueOf(! isOtherLocation) );
        // Office address, id and name go out through the task's tag, notes and comments setters in
        // that order; they hold whatever updateOfficeStatus or fetchOfficeLocation last set.
        markAttendanceTask.setTag(officeAddress);
        markAttendanceTask.setNotes(officeId);
        markAttendanceTask.setComments(officeName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            markAttendanceTask.execute();
        } else {
            markAttendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Decides office presence on the device. Each stored Office with geo-fencing points becomes a
     * polygon, and the fix is tested against every polygon with PolyUtil.containsLocation. Any
     * exception, for example a point that does not parse as a double, is caught and printed.
     */
    private void updateOfficeStatus(final Location currentLocation) {
        try {
            List<Office> officeList = UMApp.getInstance().getDatabase().getAll(Office.class);
            ArrayList<ArrayList<LatLng>> officeLatlngList = new ArrayList<>();
            if (!officeList.isEmpty()) {
                for (int i = 0; i<officeList.size(); i++) {
                    if (!officeList.get(i).getGeo_fencing_points().isEmpty()) {
                        ArrayList<LatLng> innerLatLngsList = new ArrayList<>();
                        for (int j = 0; j < officeList.get(i).getGeo_fencing_points().size(); j++) {
                            // Each stored point is a pair with longitude at index 0 and latitude
                            // at index 1, so ["77.59","12.97"] becomes LatLng(12.97, 77.59).
                            LatLng officeLatLng = new LatLng(Double.parseDouble(officeList.get(i).getGeo_fencing_points().get(j).get(1)), Double.parseDouble(officeList.get(i).getGeo_fencing_points().get(j).get(0)));
                            innerLatLngsList.add( officeLatLng);
                        }
                        officeLatlngList.add(innerLatLngsList);
                    }
                }
            }

            LatLng outerLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            boolean isOfficeArea = false;
            int officePosition = 0;

            // Find the office whose geo-fence polygon contains the current position
            for (int i =0; i < officeLatlngList.size(); i++) {
                // Passing false tests against rhumb-line edges rather than geodesic ones; when
                // several polygons contain the point, the last one found wins.
                if (PolyUtil.containsLocation(outerLatLng, officeLatlngList.get(i), false)) {
                    Log.e("", "");
                    isOfficeArea = true;
                    officePosition = i;
                }
            }

            // Both views start INVISIBLE in initViews and are shown from the first evaluated fix
            // on.
            officeLocationText.setVisibility(View.VISIBLE);
            locationIndicator.setVisibility(View.VISIBLE);

            if(isOfficeArea) {
                officeLocationText.setText(getString(R.string.office_location));
                officeLocationText.setTextColor(getResources().getColor(R.color.green_button));
                locationIndicator.setImageResource(R.drawable.is_currect_location);
                isOtherLocation = false;
                Log.e("data===>", " id : " + officeList.get(officePosition).getOfficeId());
                Log.e("data===>", "address : " + officeList.get(officePosition).getAddress());
                Log.e("data===>", "name : " + officeList.get(officePosition).getName());
                officeId = officeList.get(officePosition).getOfficeId();
                officeName = officeList.get(officePosition).getName();
                officeAddress = officeList.get(officePosition).getAddress();
            } else{
                officeId = "";
                officeName = "";
                officeAddress = "";

                officeLocationText.setText(getString(R.string.other_location));
                officeLocationText.setTextColor(getResources().getColor(R.color.delete_color));
                locationIndicator.setImageResource(R.drawable.other_location);
                isOtherLocation = true;
            }
            // For this one corporation id the screen always shows the office state and
            // isOtherLocation is forced to false, so no note is required; the office fields keep
            // whatever the polygon test set.
            if(UMApp.getInstance().getPreferences().getCorporationId().equals("576233cc28ebee9156f754f5")) {
                officeLocationText.setText(getString(R.string.office_location));
                officeLocationText.setTextColor(getResources().getColor(R.color.green_button));
                locationIndicator.setImageResource(R.drawable.is_currect_location);
                isOtherLocation = false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sets isPreviewReady to false before releasing, so a later markAttendance waits instead of
     * using the freed camera. Nulling cameraPreview lets onResume build a new one.
     */
    private void releaseCamera() {
        if( cameraPreview != null ) {
            Logger.verbose("releaseCamera");
            isPreviewReady = false;
            cameraPreview.release();

            previewLayout.removeView(cameraPreview);
            cameraPreview = null;
        }
    }

    /**
     * Handles every fix, whether from the fused client or the intent extra. It turns the mark
     * button frame green, stores the coordinates and shows them as "Lt: … Lng: …". It then
     * evaluates office presence with a server call for one corporation id and with local
     * geo-fences for every other.
     */
    @SuppressLint("NewApi")
    private void onLocationUpdated(Location location) {
        markAttendanceFrame.setBackgroundColor(getResources().getColor(R.color.green_button));

        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        currentLocationText.setText("Lt: " + location.getLatitude() + "  Lng: " + location.getLongitude());
        if(UMApp.getInstance().getPreferences().getCorporationId().equals("5abdccfe28ebeedc49f334c2")){
            fetchOfficeLocation();
        }else {
            updateOfficeStatus( location );
        }
    }

    /**
     * Builds a CameraPreview for the given lens and inserts it into previewLayout. If construction
     * throws, the activity shows a toast and finishes, so cameraHelper is never created without a
     * preview.
     */
    private void setupCamera(int cameraFacing) {
        Logger.verbose( "setupCamera" );

        try {
            cameraPreview = new CameraPreview(this, cameraFacing, CameraPreview.CameraMode.NoBlank);
            // The ready callback marks the preview usable and replays a markAttendance call that
            // arrived too early.
            cameraPreview.setOnPreviewReady(new CameraPreview.OnPreviewReadyListener() {
                @Override
                public void onPreviewReady() {
                    isPreviewReady = true;
                    if( pendingSelfie ) {
                        markAttendance();
                    }
                }
            });
        }
        catch (Exception e) {
            Toast.makeText(MarkAttendanceActivity.this, R.string.cannot_connect_to_camera, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Both dimensions are 100 dp, so the center passed to setCenter is half of that in each
        // direction.
        int surfaceWidth = lp.height = UMApp.getInstance().dpToPx(100);
        surfaceWidth = lp.width = UMApp.getInstance().dpToPx(100);
        cameraPreview.setCenter(lp.height / 2, surfaceWidth / 2);

        // Index 0 places the preview beneath the other children of previewLayout.
        previewLayout.addView(cameraPreview, 0, lp);

        cameraHelper = new CameraHelper(cameraPreview.getCamera());
    }

    /**
     * Fixes arrive about every 10 seconds and no faster than every 3 seconds, at high-accuracy
     * priority.
     */
    private void configureLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The client is connected in onStart and disconnected in onStop; onConnected starts the
     * location updates.
     */
    protected synchronized void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
    }

    /**
     * GooglePlayServicesUtil may return no dialog for an error code. When it returns one, the
     * dialog is wrapped in a fragment so the fragment manager handles its display.
     */
    private void showPlayServicesError(int errorCode) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);
        if (errorDialog != null) {
            DialogHostFragment dialogHost = new DialogHostFragment();
            dialogHost.setDialog(errorDialog);
            dialogHost.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }

    private void uploadSelfie(){

        if( StringUtils.nullToEmpty( selfiePath ).equals( "" ) ) {
            submitAttendance();
        } else {
            File file = new File(selfiePath);
            BasicAWSCredentials myCredentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(myCredentials);
            // Java's DNS cache setting: resolved addresses are kept for 60 seconds.
            Security.setProperty("networkaddress.cache.ttl", "60");
            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String key = "attendances/" + "selfie_url" + "/" + UMApp.getInstance().getPreferences().getUserId() + "/" + System.currentTimeMillis() + "/" + file.getName();
            final TransferObserver observer = transferUtility.upload(
                awsBucket,  //this is the bucket name on S3
                key, //this is the path and name
                file //path to the file locally
            );

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception e) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (MarkAttendanceActivity.this.isFinishing()) {
                        return;
                    }
                    // markAttendance stopped location updates, so they are resumed here to allow
                    // another attempt.
                    if (apiClient.isConnected() && isConnected) {
                        requestLocationUpdates();
                    }
                    final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                    messageDialog.setTitleText(getString(R.string.app_name));
                    messageDialog.setMessageResource(R.string.error_mark_attendance);
                    messageDialog.show();

                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Other states, such as in progress or paused, are ignored; only COMPLETED
                    // leads to submission.
                    if (state == TransferState.COMPLETED) {
                        String localSelfiePath = selfiePath;
                        // The record carries the uploaded object's address, built as the endpoint
                        // string followed directly by the bucket, "/" and the key.
                        // submitAttendance reads selfiePath during the call, and the local path is
                        // put back right after.
                        selfiePath = ApiClient.getS3Endpoint() + awsBucket + "/" + observer.getKey();

                        Log.e("selfiePath", "" + selfiePath);

                        submitAttendance();
                        selfiePath = localSelfiePath;
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long max) {
                    long per = max > 0 ? current / max : 0;
                }
            });
        }
    }

    //<editor-fold desc="Button click listeners">

    protected boolean isLocationBlocked() {
        // A true result from ActivityUtils.showNoInternetIfOffline means the press is ignored.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Checks connectivity, then location services. With location off, LocationDialog is opened,
     * and onActivityResult retries markAttendance when it returns RESULT_OK.
     */
    public void btnMarkAttendanceClick(View v) {

        if (isLocationBlocked())
            return;

        if( ! StringUtils.isLocationEnabled( this ) ) {
            // Location service is disabled; the result comes back in onActivityResult
            startActivityForResult(new Intent(this, LocationDialog.class), locationDialogRequestCode);
        }
        else {
            markAttendance();
        }
    }

    /**
     * Hands the current coordinates, the displayed location text and the typed notes to
     * GPSAttendanceMapActivity; currentLatLng may still be null here.
     */
    public void searchLocationClick(View v) {
        Intent intent = new Intent(this, GPSAttendanceMapActivity.class);
        intent.putExtra("extra.location", currentLatLng);
        intent.putExtra("extra.address", currentLocationText.getText().toString());
        intent.putExtra("extra.notes", notesEdit.getText().toString());
        startActivity(intent);
    }

    public void onGPSRefreshClick(View view) {
    }

    //</editor-fold>

    public void fetchOfficeLocation() {
        // Asks the server whether currentLatLng lies in an office. Without a network connection it
        // returns silently, and the indicator keeps its previous state.
        if ( ! NetworkUtils.isNetworkAvailable()) {
            return;
        }

        officeLocationTask = new OfficeLocationFetchTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isSuccess, boolean isCancelled) {
                IsOfficeLocationResult result = officeLocationTask.getResult();
                if (! isSuccess) {
                    if (result != null && result.getError() != null) {
                        // Code 104 is handled as in the submission paths; other codes that come
                        // with an error object show nothing.
                        if (result.getError().getCode() == 104) {
                            String redirectMsg = result.getError().getMessage();
                            String url = redirectMsg;
                            if (!(url.startsWith("http://") || url.startsWith("https://")))
                                url = "https://" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (result.getError().getCode() == 302) {
                            if (MarkAttendanceActivity.this.isFinishing()) {
                                return;
                            }
                            final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                            messageDialog.setMessageText(result.getError().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageDialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLogged(false);
                                    Intent intent
                                            = new Intent(MarkAttendanceActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    MarkAttendanceActivity.this.finish();
                                }
                            });
                            messageDialog.show();
                        }
                    }
                    else {
                        // Reached when there is no result or no error object; the user is told the
                        // location could not be fetched.
                        if (MarkAttendanceActivity.this.isFinishing()) {
                            return;
                        }
                        final MessageDialog messageDialog = new MessageDialog(MarkAttendanceActivity.this);
                        messageDialog.setTitleText(getString(R.string.app_name));
                        messageDialog.setMessageText("Unable to get location, due to network error.");
                        messageDialog.show();
                    }
                } else {

                    // A success without data still reveals the indicator views with whatever text
                    // they already hold.
                    officeLocationText.setVisibility(View.VISIBLE);
                    locationIndicator.setVisibility(View.VISIBLE);
                    // For this corporation id the server's office name is also shown.
                    if (UMApp.getInstance().getPreferences().getCorporationId().equals("576233cc28ebee9156f754f5"))
                    {
                        currentOfficeNameText.setVisibility(View.VISIBLE);
                        if ( result != null  && result.getData() != null ) {
                            currentOfficeNameText.setText(result.getData().getOffice_name());
                        }
                    }
                    if ( result != null  && result.getData() != null ) {
                        Logger.debug("result" +result.getData().toString());
                        // The server's isInOffice value decides the state; the office fields are
                        // overwritten only when it is true.
                        if (result != null  && result.getData() != null && result.getData().isInOffice()) {
                            officeLocationText.setText(getString(R.string.office_location));
                            officeLocationText.setTextColor(getResources().getColor(R.color.green_button));
                            locationIndicator.setImageResource(R.drawable.is_currect_location);
                            isOtherLocation = false;

                            officeId = result.getData().getOffice_id();
                            officeName = result.getData().getCurrent_office();
                            officeAddress = result.getData().getOffice_address();

                            Logger.debug("result isOffice" +result.getData().isInOffice());
                        } else {
                            officeLocationText.setText(getString(R.string.other_location));
                            officeLocationText.setTextColor(getResources().getColor(R.color.delete_color));
                            locationIndicator.setImageResource(R.drawable.other_location);
                            isOtherLocation = true;
                            Logger.debug("result isNotOffice" +result.getData().isInOffice());
                        }
                    }

                    // Zone and ward appear as "Zone (Ward)" only when the server sends zone info.
                    if ( result != null  && result.getData() != null && result.getData().getZoneInfo() != null) {
                        zoneWardText.setVisibility(View.VISIBLE);
                        zoneWardText.setText(result.getData().getZoneInfo().getZoneName() + " (" + result.getData().getZoneInfo().getWardName() + ")");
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
     * Loads the S3 settings from the asset database, binds the views, and fills in the name, the
     * assigned offices and the clock. When a front camera exists it also prepares the orientation
     * listener and the picture callback used by the selfie flow. It must run after onCreate has
     * read the intent extras, because attendanceType and covidUserName shape the selfie area and
     * the name shown.
     */
    @SuppressLint("Range")
    void initViews()
    {
        try {
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();
            String Query = "Select * from " + AssetDatabaseHelper.TABLE_NAME;
            Cursor cursor = dbHelper.queryDatabase(Query);
            // Every row overwrites the three fields, so the last row's values are kept; with no
            // rows they stay empty.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    awsAccessKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LATITUDE));
                    awsSecretKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LONGITUDE));
                    awsBucket = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_ID));
                }
            }
            cursor.close();
            dbHelper.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        notesEdit = (EditText)findViewById(R.id.editNotes);
        titleText = (TextView) findViewById(R.id.tfTitle);
        usernameText = (TextView) findViewById(R.id.tfUsername);
        assignedOfficeText = (TextView) findViewById(R.id.tfAssignedOffice);
        clockTimeText = (TextView) findViewById(R.id.textClockTime);
        clockAmPmText = (TextView) findViewById(R.id.textClockAM);
        clockDateText = (TextView) findViewById(R.id.textClockDate);
        clockMonthText = (TextView) findViewById(R.id.textClockMonth);
        clockYearText = (TextView) findViewById(R.id.textClockYear);

        currentLocationText = (TextView) findViewById(R.id.tfCurrentLocation);
        currentOfficeNameText = (TextView) findViewById(R.id.tfCurrentOfficeName);
        markAttendanceFrame = (FrameLayout) findViewById(R.id.flMarkAttendance);
        markAttendanceFrame.setBackgroundColor(getResources().getColor(R.color.gray_8c));
        zoneWardText = (TextView) findViewById(R.id.tfZoneWard);
        officeLocationText = (TextView) findViewById(R.id.textIsOfficeLocation);
        locationIndicator = (ImageView) findViewById(R.id.imgCurrentLocindicator);
        selfieLayout = (LinearLayout) findViewById(R.id.llSelfie);

        // INVISIBLE keeps the layout space reserved until a location result reveals these views.
        officeLocationText.setVisibility(View.INVISIBLE);
        locationIndicator.setVisibility(View.INVISIBLE);
        zoneWardText.setVisibility(View.INVISIBLE);


        AppPreferences appPrefs = UMApp.getInstance().getPreferences();
        // Face-recognition types hide the selfie area; the covid type also shows the covid user's
        // name instead of the logged-in user's.
        if( attendanceType.equals( "mark_attendance_with_face_recoginition" ) ) {
            selfieLayout.setVisibility(View.GONE);
        } else if( attendanceType.equals( "covid19_mark_attendance_with_face_recoginition" )) {
            usernameText.setText(covidUserName);
            selfieLayout.setVisibility(View.GONE);
        } else {
            usernameText.setText(appPrefs.getFirstName() + " " + appPrefs.getLastName());
        }
        if (UMApp.getInstance().getPreferences().getCorporationId().equals("576233cc28ebee9156f754f5"))
        {
            assignedOfficeText.setVisibility(View.VISIBLE);

            List<String> assignedOfficesName = appPrefs.getAssignedOffices();
            String assignedOffices = null;

            // Names are joined with " , ", so ["North","East"] becomes "North , East"; a null or
            // empty list gives "Not Available".
            if (assignedOfficesName != null){
                for (int i = 0; i < assignedOfficesName.size(); i++){
                    if (assignedOffices != null)
                        assignedOffices = assignedOffices + " , " + assignedOfficesName.get(i);
                    else assignedOffices = assignedOfficesName.get(i);
                }
            }

            String finalOfficeString = (assignedOffices == null) ? "Not Available" : assignedOffices;

            assignedOfficeText.setText(finalOfficeString);
        }
        Calendar rightNow = Calendar.getInstance();

        // Calendar.HOUR runs from 0 to 11, so midnight and noon read 0 and are shown as 12.
        // Minutes and days below 10 get a leading zero, as in 12:05 am.
        int hour = rightNow.get(Calendar.HOUR);
        if (hour == 0) {
            hour = 12;
        }
        int minute = rightNow.get(Calendar.MINUTE);
        int day = rightNow.get(Calendar.DAY_OF_MONTH);
        clockTimeText.setText((hour > 9 ? hour + "" : "0" + hour) + ":" + (minute > 9 ? minute + "" : "0" + minute));
        // AM or PM comes from the 24-hour field, where 12 and above means pm.
        clockAmPmText.setText(rightNow.get(Calendar.HOUR_OF_DAY) >= 12 ? "pm" : "am");
        clockDateText.setText(((day > 9) ? day + "" : "0" + day) + ",");
        // Locale.US fixes the short month name to English, for example "Jan".
        clockMonthText.setText(rightNow.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US));
        clockYearText.setText(rightNow.get(Calendar.YEAR) + "");

        titleText.setText(titleValue);



        selfieLayout = (LinearLayout)findViewById(R.id.llSelfie);
        // Sets the final visibility of the selfie area: it is shown only when a front camera
        // exists and the type is not face recognition.
        hasFrontCamera = hasFrontCamera();
        if( hasFrontCamera ) {
            if( attendanceType.equals( "mark_attendance_with_face_recoginition" ) ||
                attendanceType.equals( "covid19_mark_attendance_with_face_recoginition" ) ) {
                selfieLayout.setVisibility(View.GONE);
            }
            else
            {
                selfieLayout.setVisibility(View.VISIBLE);
            }

            previewLayout = (RelativeLayout)findViewById(R.id.rlPreview);


            // Snaps the sensor angle to the nearest right angle within the tolerance, and readings
            // in the gaps, such as 45 or 340, leave rotationAngle unchanged. The listener reports
            // -1 when the device lies flat, which is within 30 of 0 and sets 0.
            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (isAngleNear(orientation, 0)) {
                        rotationAngle = 0;
                    } else if (isAngleNear(orientation, 90)) {
                        rotationAngle = 90;
                    } else if (isAngleNear(orientation, 180)) {
                        rotationAngle = 180;
                    } else if (isAngleNear(orientation, 270)) {
                        rotationAngle = 270;
                    }
                }
            };

            // Runs after takePicture. It saves a square JPEG in app-private storage, restarts the
            // preview, rotates the file according to the lens and the device angle, stores the
            // path and re-enters markAttendance, which now goes on to submission. An IOException
            // is only logged, so selfiePath stays as before and no submission follows.
            pictureCallback = new android.hardware.Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
                    try {
                        System.gc();

                        int photoWidth = 800;

                        // Decodes at a target width of 800, then crops to a square.
                        Bitmap bmp = BitmapUtils.decodeByteArraySquare(data, photoWidth);

                        bmp = BitmapUtils.cropToSquare(bmp);

                        // The name joins the current time and the user id, as "tmp" + millis +
                        // userId + ".jpg", inside getFilesDir().
                        String filePath = "tmp" + System.currentTimeMillis() + UMApp.getInstance().getPreferences().getUserId() + ".jpg";

                        FileOutputStream fos = openFileOutput(filePath, Context.MODE_PRIVATE);

                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                        Logger.verbose("Bitmap Width " + bmp.getWidth() + " Height " + bmp.getHeight());

                        fos.close();

                        // The camera stops its preview after taking a picture, so it is restarted
                        // for a possible retake.
                        restartPreview();


                        String originalImagePath = getFilesDir() + "/" + filePath;
                        File imagefile = new File(originalImagePath);
                        System.out.print(imagefile.length() + "");

                        ExifInterface ei;

                        int orientation = 0;
                        int min = 1;

                        // The back lens reads the stored orientation and switches on it. The front
                        // lens forces the 270 case with min = -1, so the rotation becomes 270
                        // minus rotationAngle: 90 gives 180, 0 gives 270 and 270 gives 0.
                        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            ei = new ExifInterface(originalImagePath);
                            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                            ei.setAttribute(ExifInterface.TAG_ORIENTATION, "90");
                            ei.saveAttributes();
                        } else {
                            ei = new ExifInterface(originalImagePath);
                            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                            ei.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
                            ei.saveAttributes();
                            min = -1;
                            orientation = ExifInterface.ORIENTATION_ROTATE_270;
                        }
                        // Back-lens cases add the orientation's own angle to rotationAngle, so
                        // ROTATE_90 with rotationAngle 180 rotates by 270, while NORMAL rotates by
                        // rotationAngle alone.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                BitmapUtils.rotateImageFile(originalImagePath, normalizeAngle(rotationAngle + 90));
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                BitmapUtils.rotateImageFile(originalImagePath, normalizeAngle(rotationAngle + 180));
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                BitmapUtils.rotateImageFile(originalImagePath, normalizeAngle((270 + (rotationAngle * min))));
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                                BitmapUtils.rotateImageFile(originalImagePath, normalizeAngle(rotationAngle));

                                break;
                            case ExifInterface.ORIENTATION_UNDEFINED:
                                BitmapUtils.rotateImageFile(originalImagePath, normalizeAngle((rotationAngle + 90)));
                                break;
                        }

                        // The path is set before re-entering, so the second markAttendance pass
                        // skips the capture branch.
                        selfiePath = originalImagePath;
                        markAttendance();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Logger.error("FileNotFoundException , Error " + e.getMessage());
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Logger.error("IOException , Error " + e.getMessage());
                    }
                    finally {
                        Logger.error( "finally" );
                    }
                }
            };
        }
        else {
            selfieLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Walks every camera index and reports true if any lens is front-facing.
     */
    boolean hasFrontCamera () {
        android.hardware.Camera.CameraInfo info = new Camera.CameraInfo();
        int frontFacing = -1;
        int noCam = android.hardware.Camera.getNumberOfCameras();
        for (int i = 0; i < noCam; i ++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing ==  android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontFacing = i;
            }
        }

        return !(frontFacing == -1);
    }

    /**
     * Inclusive range check: with tolerance 30, 120 counts as near 90 but 121 does not.
     */
    protected boolean isAngleNear(int angle, int test) {
        return test - orientationTolerance <= angle && angle <= test + orientationTolerance;
    }

    /**
     * Relies on cameraPreview being non-null, which holds between setupCamera and releaseCamera.
     */
    protected void restartPreview() {
        cameraPreview.getCamera().startPreview();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes and cancelled results are ignored, so the user must press the button
        // again.
        if(requestCode == locationDialogRequestCode && resultCode == Activity.RESULT_OK) {
            markAttendance();
        }
    }

    /**
     * Location updates start only once the client is connected; onResume also restarts them when
     * the client is already connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (isConnected) {
            requestLocationUpdates();
        }
    }

    /**
     * A failure with a resolution starts Play services' own resolution screen with request code
     * 9000; otherwise an error dialog is shown when one is available.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try
            {
               connectionResult.startResolutionForResult(this, 9000);
            }
            catch (IntentSender.SendIntentException e)
            {
               e.printStackTrace();
            }
        } else {
            showPlayServicesError(connectionResult.getErrorCode());
        }
    }

    /**
     * Reads the extras, then builds the views, the location request and the Play services client
     * in that order. A passed-in location is applied last because onLocationUpdated writes to
     * views that initViews binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Keeps the screen on while the attendance screen is open.
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        getWindow().setAttributes(lp);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.containsKey("title")) {
                titleValue = bundle.getString("title");
            }
            if(bundle.containsKey("extra.location")) {
                this.extraLocation = bundle.getParcelable("extra.location");
            }
            if(bundle.containsKey(FieldAppHomeScreenActivity.extraIsQuick)) {
                fromHomeScreen = bundle.getBoolean(FieldAppHomeScreenActivity.extraIsQuick);
            }
            // is_selfie_verified is read only for the two face-recognition types and stays false
            // otherwise; the covid type also reads the user id and name.
            if( bundle.containsKey( "type" ) ) {
                attendanceType = bundle.getString( "type" );
                if( attendanceType.equals( "mark_attendance_with_face_recoginition" ) ) {
                    isSelfieVerified = bundle.getBoolean( "is_selfie_verified" );
                }
                else
                if( attendanceType.equals( "covid19_mark_attendance_with_face_recoginition" ) ) {
                    covidUserId = bundle.getString( "_id" );
                    covidUserName = bundle.getString( "covid_user_name" );
                    isSelfieVerified = bundle.getBoolean( "is_selfie_verified" );
                }
            }
        }

        initViews();
        configureLocationRequest();
        buildGoogleApiClient();

        if(extraLocation != null)
            onLocationUpdated(extraLocation);
    }

    @Override
    public void onConnectionSuspended(int i) { }


    /**
     * Null fixes are skipped.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            onLocationUpdated(location);
        }
    }

    /**
     * Stops location updates and, when a front camera exists, disables the orientation listener
     * and releases the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopLocationUpdates();
        if( hasFrontCamera ) {
            orientationListener.disable();
            releaseCamera();
        }
    }

    /**
     * Recreates the camera preview only when it was released, and resumes location updates if the
     * client is already connected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (apiClient.isConnected() && isConnected) {
            requestLocationUpdates();
        }
        if( cameraPreview == null && hasFrontCamera ) {
            orientationListener.enable();
            setupCamera( cameraFacing );
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    /**
     * Needs a connected apiClient; every caller checks isConnected() or runs from onConnected.
     */
    protected void requestLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    /**
     * Does nothing when the client is not connected, so onPause may call it before onConnected.
     */
    protected void stopLocationUpdates() {
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Shown when markAttendance reaches submission without a saved selfie.
     */
    void showSelfieError() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessageText("We are not able to capture your Selfie.Please try again.");
        messageDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Folds one turn in either direction: -90 becomes 270 and 450 becomes 90, while exactly 360 is
     * returned unchanged.
     */
    protected int normalizeAngle(int input) {
        if (input < 0) {
            input += 360;
        }
        return input > 360 ? input - 360 : input;
    }
}
