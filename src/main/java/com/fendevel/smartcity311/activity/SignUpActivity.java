/*
 * Runs the sign-up screen: it collects the user's details, zone, ward, designation, departments,
 * offices and a camera photo, validates them and submits them through RegisterTask. On creation it
 * reads face-collection settings from an asset database and builds the spinners. It then fetches
 * reference data with ReferenceDataTask, caches zones, wards, departments and offices in the app
 * database, and fills the lists that the spinners and pickers read. When the server turns face
 * recognition on, the photo is first indexed with Amazon Rekognition and the returned face id goes
 * into the registration. A Google API client feeds location fixes into lastLocation between
 * onStart and onStop, and the progressDialog field is shared by the face task and the registration
 * call.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.DateFormats;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.SearchTextWatcher;
import app.util.StringUtils;

import app.task2.ApiTask;
import app.task2.ReferenceDataTask;
import app.task2.RegisterTask;

import app.net.ApiClient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.FileProvider;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognition;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.FaceRecord;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.services.rekognition.model.IndexFacesRequest;
import com.amazonaws.services.rekognition.model.IndexFacesResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.SelectDepartmentActivity;
import com.fendevel.smartcity311.fieldapp.SelectOfficeActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.EmployeeList;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.LocalResult;
import com.fendevel.smartcity311.network.result.LoginResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.dialog.MessageDialog;
import app.dialog.OptionsDialog2;

/**
 * Acts as its own listener for Play services connection events, fused location updates and the
 * selections of all three spinners.
 */
public class SignUpActivity extends RoboActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code for the location settings dialog started in onCreate; onActivityResult returns
     * at once for it, so closing that dialog changes nothing here.
     */
    private int requestCode = 99;
    /**
     * Set from the reference data. When true, the compressed photo is stored as the selfie,
     * validation requires selfiePath, and registerClick indexes the face before the terms dialog
     * opens.
     */
    private boolean faceRecEnabled = false;
    /**
     * Backing lists for the three adapters. setupSpinners puts a placeholder at index 0, so a
     * selected position of 0 means nothing is chosen; later data is appended or refilled in place
     * so the adapters keep seeing the same list objects.
     */
    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();
    private List<Designation> designations = new ArrayList<>();
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    private ArrayAdapter<Designation> designationAdapter;
    /**
     * Set in onItemSelected and read when the registration arguments are built; validateInput's
     * spinner position checks run before that point.
     */
    private Zone selectedZone;
    private Ward selectedWard;
    private boolean noDesignationRequired;
    private RegisterTask signUpTask;
    private ProgressDialog progressDialog;
    /**
     * Sub-departments per department, keyed by the department's 1-based position in departments as
     * a string ("1" for the first); replaced wholesale by the department picker's result.
     */
    private HashMap<String, List<SubDepartment>> subDepartmentMap;
    private List<Department> departments;
    /**
     * False once departments are loaded from the database; true when the database holds none or
     * when the picker reports all departments.
     */
    private boolean allDepartments = true;
    /**
     * Taken from the launching intent; one specific id turns on the employee id, confirm email and
     * office rows and the extra registration fields.
     */
    private String appId;
    List<Office> offices;
    /**
     * Office ids chosen in the office picker; they are required before submission only for that
     * specific app id.
     */
    List<String> selectedOfficeIds;
    AssetDatabaseHelper databaseHelper;
    /**
     * Latest non-null fix from fused location updates; it stays null until one arrives, and in
     * that case no location is passed to RegisterTask.
     */
    private Location lastLocation;
    private LocationRequest locationRequest;
    /**
     * Filled in onCreate from the asset database's settings table and used to build the
     * Rekognition client and request; they stay empty if that read fails.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String faceCollectionId = "";
    /**
     * Prefilled from the employee record passed in the intent and sent only for the specific app
     * id.
     */
    private String employeeId = "";
    private String payBillNo = "";
    /**
     * Raw bytes of the compressed selfie, read in compressAndShowPhoto and wrapped as the
     * Rekognition image.
     */
    byte[] selfieBytes = null;
    /**
     * RoboGuice fills these injected views when setContentView runs in onCreate, so they are null
     * before that call.
     */
    @InjectView(R.id.edFirstname)
    EditText firstNameEdit;
    @InjectView(R.id.autoEmployee)
    EditText employeeIdEdit;
    @InjectView(R.id.edLastname)
    EditText lastNameEdit;
    @InjectView(R.id.edEmail)
    EditText emailEdit;
    @InjectView(R.id.edPayBillNo)
    EditText payBillEdit;
    @InjectView(R.id.edConfirmEmail)
    EditText confirmEmailEdit;
    /**
     * Employee record from the intent; after reference data loads, its designation and department
     * preselect the spinner and the department label.
     */
    private EmployeeList employeeList;
    @InjectView(R.id.edPassword)
    EditText passwordEdit;
    @InjectView(R.id.edConfirm)
    EditText confirmPasswordEdit;
    @InjectView(R.id.editPhoneNumber)
    EditText phoneEdit;
    @InjectView(R.id.editDesignation)
    EditText designationEditText;
    /**
     * Absolute paths of the compressed photo. Which one is set depends on faceRecEnabled when
     * compression finishes, and both are passed to RegisterTask.
     */
    private String photoPath;
    private String selfiePath;
    @InjectView(R.id.ivSelfiePhoto)
    private ImageView selfiePhotoView;
    @InjectView(R.id.tfFirstnameHint)
    private TypefaceTextView firstNameHintView;
    @InjectView(R.id.tfLastnameHint)
    private TypefaceTextView lastNameHintView;
    @InjectView(R.id.tfEmailHint)
    private TypefaceTextView emailHintView;
    @InjectView(R.id.tfConfirmEmailHint)
    private TypefaceTextView confirmEmailHintView;
    @InjectView(R.id.tfPasswordHint)
    private TypefaceTextView passwordHintView;
    @InjectView(R.id.tfPhoneHint)
    private TypefaceTextView phoneHintView;
    @InjectView(R.id.tfConfirmHint)
    private TypefaceTextView confirmHintView;
    @InjectView(R.id.tfDepartments)
    private TypefaceTextView departmentsView;
    @InjectView(R.id.llDepartment)
    private LinearLayout departmentLayout;
    @InjectView(R.id.llPayBillNo)
    private LinearLayout payBillLayout;
    @InjectView(R.id.llAmcConfirmEmail)
    private LinearLayoutCompat confirmEmailLayout;
    @InjectView(R.id.btnRegister)
    private TypefaceTextView registerButton;
    @InjectView(R.id.spZone)
    private Spinner zoneSpinner;
    @InjectView(R.id.spWard)
    private Spinner wardSpinner;
    @InjectView(R.id.spDesignation)
    private Spinner designationSpinner;
    @InjectView(R.id.llSelectOffices)
    private LinearLayout officesLayout;
    @InjectView(R.id.tfSelectOffices)
    private TypefaceTextView officesView;
    @InjectView(R.id.llEmployeeID)
    private LinearLayout employeeIdLayout;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; location updates are
     * requested only while it is connected.
     */
    GoogleApiClient googleApiClient;

    /**
     * Indexes the selfie in the face collection and continues the registration
     * with the detected face id
     */
    @SuppressLint("StaticFieldLeak")
    class FaceIndexTask extends AsyncTask<String, Void, Void>{
        /**
         * Holds the last face record from the indexing response; it is reset to null each run, so
         * a failed call reads as no face.
         */
        private FaceRecord faceRecord=null;

        @Override
        protected Void doInBackground(String... params) {
            try{
                faceRecord = null;
                BasicAWSCredentials awsCredentials = new BasicAWSCredentials(""+ awsAccessKey,
                        ""+ awsSecretKey);
                AmazonRekognition amazonRekognition = new AmazonRekognitionClient(awsCredentials);
                amazonRekognition.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
                amazonRekognition.setEndpoint(ApiClient.getRekognitionEndpoint());
                Image image = new Image();
                // A wrapping error is only logged, and the request is still sent.
                try{
                    image.setBytes(ByteBuffer.wrap(selfieBytes));
                }catch (Exception e){
                    e.printStackTrace();
                }
                IndexFacesRequest indexFacesRequest = new IndexFacesRequest().withImage(image)
                        .withCollectionId(faceCollectionId)
                        .withDetectionAttributes("DEFAULT");
                IndexFacesResult indexFacesResult = amazonRekognition.indexFaces(indexFacesRequest);
                // When more than one face is indexed, the loop keeps the last record, so only that
                // face's id and confidence are used.
                for (FaceRecord records : indexFacesResult.getFaceRecords()) {
                    faceRecord = records;
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("faceId", " : "+e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog that onPreExecute stored in the shared field before any result
            // dialog appears.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(faceRecord != null){

                // Confidence must be strictly above 60: a face at 60.0 is rejected, while one at
                // 60.5 opens the terms dialog with its face id.
                if(faceRecord.getFace().getConfidence() > 60){
                    showConfirmDialog(faceRecord.getFace().getFaceId());
                }else {
                    MessageDialog messageDialog = new MessageDialog(SignUpActivity.this);
                    messageDialog.setMessageText("Your face registration is failed please try again.");
                    messageDialog.show();
                }

            }else {
                MessageDialog messageDialog = new MessageDialog(SignUpActivity.this);
                messageDialog.setMessageText("Your face registration is failed please try again.");
                messageDialog.show();
                Log.e("faceId", "null");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot submit again while indexing runs;
            // assigning the shared field lets onPostExecute dismiss this same dialog.
            progressDialog = new ProgressDialog(SignUpActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait update your face");
            progressDialog.show();
        }
    }

    /**
     * Display the terms & conditions dialog with face id
     * @param faceId face id
     */
    private void showConfirmDialog(String faceId){

        // Only the OK button starts the registration. Cancel just closes the dialog and the terms
        // button opens the terms page, so nothing is sent until the user accepts.
        final OptionsDialog2 optionsDialog = new OptionsDialog2(SignUpActivity.this);
        optionsDialog.setOkListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // A new modal progress dialog replaces the shared field; the registration listener
                // dismisses it whether the call succeeds or fails.
                progressDialog = new ProgressDialog(SignUpActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_signup));
                progressDialog.show();

                // The listener checks failure before cancellation. A failure shows the server's
                // error text when the login result carries one, and otherwise a generic text. A
                // cancelled success does nothing, and a plain success opens MessageActivity with
                // the server message and closes sign-up.
                signUpTask = new RegisterTask(SignUpActivity.this, new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!success) {
                            // A server message is shown only when a login result exists and
                            // reports failure; a null result falls through to the generic message.
                            boolean hasMessage = signUpTask.getLoginResult() != null && !signUpTask.getLoginResult().isSuccess();
                            if (hasMessage) {
                                LoginResult result = signUpTask.getLoginResult();
                                MessageDialog messageDialog = new MessageDialog(SignUpActivity.this);
                                messageDialog.setMessageText(result.getError().getMessage());
                                messageDialog.show();
                            } else {
                                MessageDialog messageDialog = new MessageDialog(SignUpActivity.this);
                                messageDialog.setMessageRes(R.string.msg_unable_register);
                                messageDialog.show();
                            }
                            return;
                        }
                        if (cancelled) {
                            return;
                        }
                        LoginResult result = signUpTask.getLoginResult();

                        Intent intent = new Intent(SignUpActivity.this, MessageActivity.class);
                        intent.putExtra("is_from_signup", true);
                        intent.putExtra("message", result.getMessage());
                        startActivity(intent);

                        SignUpActivity.this.finish();
                    }
                });
                // Values are read when OK is pressed and are trimmed here; validateInput has
                // already checked them.
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String firstname = firstNameEdit.getText().toString().trim();
                String lastname = lastNameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String designation;
                if (noDesignationRequired) {
                    designation = "";
                } else {
                    // The adapter displays each item's toString, so the designation sent is the
                    // same text the user saw in the spinner.
                    designation = designationSpinner.getSelectedItem().toString();
                }

                // Without a fix, no location is set; the coordinates stored in preferences are
                // still sent as positional arguments below.
                if (lastLocation != null) {
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    signUpTask.setLocation(latLng);
                }
                // Can pass null when departments never loaded, because getSelectedDepartmentIds
                // returns null in that case.
                signUpTask.setDepartmentIds(getSelectedDepartmentIds());
                // pass the face id to the server when present
                if(!faceId.equals("")){
                    signUpTask.setFaceId(faceId);
                }
                // Employee id, pay bill number and office ids are attached only for this specific
                // app id.
                if ("53a908d6ed39fc707e8b4567".equals(appId)) {
                    signUpTask.setEmployeeId(employeeId);
                    signUpTask.setPayBillNo(payBillNo);
                    signUpTask.setOfficeIds(selectedOfficeIds);
                }

                // Below Honeycomb, execute already runs AsyncTasks in parallel, while later
                // versions need executeOnExecutor with the thread pool to avoid queuing behind
                // other tasks; both branches pass the same 21 strings.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // The strings are positional, so inserting or reordering one shifts what every
                    // later slot carries; "300" and the empty slot are fixed values sent as they
                    // are.
                    signUpTask.execute(email, password, firstname, lastname, photoPath,
                            UMApp.getInstance().getPreferences().getDeviceId(),
                            "" + UMApp.getAppVersionCode(SignUpActivity.this),
                            "300",
                            Build.VERSION.RELEASE,
                            UMApp.getDeviceModel(),
                            "" + UMApp.getInstance().getPreferences().getLatitude(),
                            "" + UMApp.getInstance().getPreferences().getLongitude(), phone, designation, appId,"" ,selectedZone.getZoneId(),selectedZone.getName(),selectedWard.getWardId(),selectedWard.getName(), selfiePath);
                } else {
                    signUpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            email, password, firstname, lastname, photoPath,
                            UMApp.getInstance().getPreferences().getDeviceId(),
                            "" + UMApp.getAppVersionCode(SignUpActivity.this),
                            "300",
                            Build.VERSION.RELEASE,
                            UMApp.getDeviceModel(),
                            "" + UMApp.getInstance().getPreferences().getLatitude(),
                            "" + UMApp.getInstance().getPreferences().getLongitude(), phone, designation, appId,"",selectedZone.getZoneId(),selectedZone.getName(),selectedWard.getWardId(),selectedWard.getName(), selfiePath);
                }
            }
        });
        optionsDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });

        // Opens the terms page and closes the dialog, so the user must press register again to get
        // the dialog back.
        optionsDialog.setViewTermsListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, WebviewLoadURlActivity.class);
                intent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.TERMS_URL);
                intent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.terms_of_use);
                startActivity(intent);
                optionsDialog.dismiss();
            }
        });

        optionsDialog.show();
    }

    /**
     * Validate all data
     * @return error message if data not valid else empty message
     */
    private String validateInput() {
        // Checks run as one else-if chain, so only the first failure is reported. For example, an
        // empty first name and a missing photo yield only the first-name message, because the
        // photo check runs only while message is still empty.
        String message = "";
        // The employee id comes from the intent's record, not from the edit text, so it is empty
        // unless an employee record was passed.
        if (employeeIdLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(employeeId)) {
            message = getString(R.string.alert_fill_employee_id);
        } else if (TextUtils.isEmpty(firstNameEdit.getText().toString())) {
            message = getString(R.string.alert_fill_firstname);
        } else if (TextUtils.isEmpty(lastNameEdit.getText().toString())) {
            message = getString(R.string.alert_fill_lastname);
        } else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            message = getString(R.string.alert_fill_email);
        } else if (!isValidEmail(emailEdit)) {
            message = getString(R.string.alert_valid_email);
        }else if (confirmEmailLayout.getVisibility() == View.VISIBLE && !confirmEmailEdit.getText().toString().trim().equals(emailEdit.getText().toString().trim())) {
            // The confirm email is compared only when its row is visible, which setupViews
            // arranges for the specific app id; both sides are trimmed.
            message = getString(R.string.alert_valid_con_email);
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            message = getString(R.string.alert_fill_password);
        } else if (passwordEdit.getText().toString().trim().length() < 8) {
            // Length is measured after trimming: "  abc1234 " trims to 7 characters and is
            // rejected. The confirmation check below compares the untrimmed texts.
            message = getString(R.string.alert_min_password);
        } else if (!(passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString()))) {
            message = getString(R.string.alert_password_not_match);
        } else if (phoneEdit.getText().toString().length() < 10) {
            // The raw phone text must be at least 10 characters long; "98765" fails.
            message = getString(R.string.alert_valid_phone_number);
        } else if (zoneSpinner.getSelectedItemPosition() == 0) {
            // Position 0 on each spinner is the placeholder from setupSpinners, so choosing it
            // counts as no selection.
            message = getString(R.string.alert_please_select_zone);
        } else if (wardSpinner.getSelectedItemPosition()==0) {
            message = getString(R.string.alert_please_select_ward);
        } else if (designationSpinner.getSelectedItemPosition() == 0) {
            message = getString(R.string.alert_please_select_designation);
        } else if ("53a908d6ed39fc707e8b4567".equals(appId)) {
            // Offices are required only for the specific app id.
            if (selectedOfficeIds == null || selectedOfficeIds.isEmpty()) {
                message = getString(R.string.alert_please_select_office);
            }
        }
        // a selfie is required with face recognition, otherwise a photo
        if(faceRecEnabled){
            if (selfiePath == null && message.isEmpty()) {
                message = getString(R.string.alert_photo);
            }
        }else if (photoPath == null && message.isEmpty()) {
            message = getString(R.string.alert_photo);
        }
        return message;
    }

    /**
     * Compresses the captured photo and shows it in the photo view
     * @param pendingImage captured photo file
     */
    private void compressAndShowPhoto(File pendingImage) {
        // Luban reports through the listener. The compressed result file, not the captured
        // original, is what gets stored and displayed.
        Luban.compress(this, pendingImage)
                .putGear(3)
                .launch(new OnCompressListener() {
            @Override
            public void onStart() {
                //compression has started
            }

            @Override
            public void onSuccess(File file) {
                // Which path is set depends on faceRecEnabled at the moment compression finishes;
                // either way the same image view shows the result, center-cropped.
                try {
                    if(faceRecEnabled){
                        try{
                            selfiePath = file.getAbsolutePath();
                            File imgFile = new File(selfiePath);
                            // The bytes are read now, so FaceIndexTask can send them without
                            // opening the file again.
                            selfieBytes = readFileBytes(file);
                            ((RequestBuilder) Glide.with(SignUpActivity.this)
                                    .load(imgFile).centerCrop())
                                    .into(selfiePhotoView);
                        }catch (Exception e){
                            Logger.error(e.getMessage());
                            showAlert(e.getLocalizedMessage());
                        }
                    }else {
                        photoPath = file.getAbsolutePath();
                        File imgFile = new File(photoPath);
                        //Load compress Image to view
                        ((RequestBuilder) Glide.with(SignUpActivity.this)
                                .load(imgFile).centerCrop())
                                .into(selfiePhotoView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showAlert(e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                // A compression failure only shows an alert, and any earlier photo path is kept.
                showAlert(error.getLocalizedMessage());
                Log.e("error", "" + error.getLocalizedMessage());
                // something went wrong
            }
        });
    }

    /**
     * Load zones, departments, designations and offices from the server
     */
    private void loadInitialData() {
        // Stops early when isActivityBlocked reports true, or when the activity is closing, so no
        // dialog is attached to a window that is going away.
        if (isActivityBlocked()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // The modal loading dialog stays up until the task reports, which blocks input while the
        // spinners are still empty.
        final ProgressDialog loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.progress_data_dialog_message));
        loadingDialog.show();

        final ReferenceDataTask referenceTask = new ReferenceDataTask(this);

        referenceTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The result can arrive after the user has left; returning at that point avoids
                // touching the views and dialogs of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LocalResult initialResult = referenceTask.getResult();
                if (!success) {
                    if (initialResult != null && initialResult.getError() != null && initialResult.getError().getCode() == 104) {
                        String domain = initialResult.getError().getMessage();
                        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                            domain = "http://" + domain;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(domain));
                        startActivity(intent);
                        return;
                    }
                } else {
                    if (referenceTask.getResult() != null) {

                        // Read before the lists are handled, so a later photo compression knows
                        // whether to keep the image as a selfie.
                        faceRecEnabled =  referenceTask.getResult().isIs_face_rec_enable();
                        if(referenceTask.getResult().getZones()!=null){
                            try {

                                // The zone and ward tables are cleared and refilled from the
                                // response. Each zone's wards are stored separately so
                                // onItemSelected can query them by parent_id.
                                UMApp.getInstance().getDatabaseHelper().clearTable(Zone.class);
                                UMApp.getInstance().getDatabaseHelper().clearTable(Ward.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Zone.class,initialResult.getZones());
                                for (int i=0;i<initialResult.getZones().size();i++){
                                    UMApp.getInstance().getDatabaseHelper().insertAll(Ward.class,initialResult.getZones().get(i).getWards());
                                }
                                // Appended after the placeholder, so index 0 stays "Select Zone";
                                // notifying the adapter and reselecting 0 refreshes the spinner
                                // without choosing a zone.
                                zones.addAll(initialResult.getZones());
                                if (zoneAdapter != null) {
                                    zoneAdapter.notifyDataSetChanged();
                                    if (zoneSpinner != null) {
                                        zoneSpinner.setSelection(0);
                                    }
                                }

                            }catch (SQLException e){
                                e.printStackTrace();
                            }
                        }

                        if (referenceTask.getResult().getDepartments() != null && referenceTask.getResult().getDepartments().size()>0) {
                            try {
                                // Departments and sub-departments are replaced in the cache, then
                                // loadDepartments rereads them so the in-memory list and map match
                                // the database. When the response has no departments, the
                                // department row is hidden instead.
                                UMApp.getInstance().getDatabaseHelper().clearTable(Department.class);
                                UMApp.getInstance().getDatabaseHelper().clearTable(SubDepartment.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Department.class,initialResult.getDepartments());

                                for (int i=0;i<initialResult.getDepartments().size();i++){
                                    if(initialResult.getDepartments().get(i).getSubdepartments()!=null){
                                        UMApp.getInstance().getDatabaseHelper().insertAll(SubDepartment.class,initialResult.getDepartments().get(i).getSubdepartments());
                                    }
                                }
                                loadDepartments();

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                        } else {

                            departmentLayout.setVisibility(View.GONE);
                        }

                        if (referenceTask.getResult().getDesignation() != null) {
                            // Appended after the placeholder; designationAdapter already exists
                            // because setupViews builds the spinners before starting this task.
                            designations.addAll(initialResult.getDesignation());
                            designationAdapter.notifyDataSetChanged();
                        }

                        if ("53a908d6ed39fc707e8b4567".equals(appId)) {
                            // Shows the employee id row for the specific app id, as setupViews
                            // does.
                            employeeIdLayout.setVisibility(View.VISIBLE);
                        }

                        if (referenceTask.getResult().getOffices() != null && referenceTask.getResult().getOffices().size() > 0) {
                            try {
                                UMApp.getInstance().getDatabaseHelper().clearTable(Office.class);
                                UMApp.getInstance().getDatabaseHelper().insertAll(Office.class, initialResult.getOffices());

                                // The shared search filter's office selection is reset before
                                // loadOffices rereads the offices table.
                                UMApp.getInstance().getSearchFilter().resetOffices();

                                loadOffices();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                        }

                        // Must run after the designations and departments above are loaded, since
                        // selectDesignation searches the designations list and
                        // setDepartmentSelection walks departments; failures here are only logged.
                        try {
                            if (employeeList != null) {
                                selectDesignation(employeeList.getDesignation());
                                setDepartmentSelection(employeeList.getDepartment_id());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        // The jurisdiction filter carries two action strings, the designation request and the
        // module action, taken from resources.
        ArrayList<String> actions = new ArrayList();
        actions.add(getString(R.string.request_designation));
        String actionConstant = getString(R.string.request_module_action);
        actions.add(actionConstant);
        if ("53a908d6ed39fc707e8b4567".equals(appId)) {
        }
        // ReferenceDataTask's flags, as the field home sets them: archived = zones, local only =
        // departments, deleted = offices, force refresh = designations; the query is the app id.
        referenceTask.setJurisdictionFilter(actions);
        referenceTask.setIncludeArchived(true);
        referenceTask.setLocalOnly(true);
        referenceTask.setIncludeDeleted(true);
        referenceTask.setForceRefresh(true);
        referenceTask.setUserQuery(appId);

        // Same pre-Honeycomb split as in showConfirmDialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            referenceTask.execute();
        } else {
            referenceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Get selected department ids
     *
     * @return ids of the selected sub departments, or of the selected departments
     * without sub departments; null when the departments are not loaded
     */
    private List<String> getSelectedDepartmentIds() {
        // Returns null rather than an empty list when either departments or subDepartmentMap is
        // missing.
        List<String> selectedDepartmentIds = null;
        if (departments != null && subDepartmentMap != null) {
            selectedDepartmentIds = new ArrayList<String>();

            // Department i pairs with map key i + 1. A department with sub-departments adds its
            // filtered sub-department ids and never its own id; one without adds its own id when
            // filtered. Example: three departments where only the second has two sub-departments,
            // the first of them filtered. If departments 1 and 3 are filtered, the result is [id
            // of department 1, first sub-department id, id of department 3].
            for (int i = 0; i < departments.size(); i++) {
                if (subDepartmentMap.get("" + (i + 1)) != null && subDepartmentMap.get("" + (i + 1)).size() > 0) {
                    for (int j = 0; j < subDepartmentMap.get("" + (i + 1)).size(); j++) {
                        if (subDepartmentMap.get("" + (i + 1)).get(j).isFiltered()) {
                            selectedDepartmentIds.add(subDepartmentMap.get("" + (i + 1)).get(j).getId());
                        }
                    }
                } else {
                    if (departments.get(i).isFiltered()) {
                        selectedDepartmentIds.add(departments.get(i).getDepartmentId());
                    }
                }
            }
        }

        return selectedDepartmentIds;
    }

    /**
     * Marks the department whose id equals value as filtered and shows its name in blue. A null or
     * empty value clears every flag and restores the black placeholder text. When value is set,
     * other departments' flags are left unchanged, and if several ids match, the last name wins.
     * Any exception, for example when departments is still null, is caught and logged.
     */
    private void setDepartmentSelection(String value) {

        try {
            String filterName = "";
            if (value == null || value.equals("")) {
                for (int i = 0; i < departments.size(); i++) {
                    departments.get(i).setFiltered(false);
                }
            } else {
                for (int i = 0; i < departments.size(); i++) {
                    if (departments.get(i).getDepartmentId().equals("" + value)) {
                        departments.get(i).setFiltered(true);
                        filterName = departments.get(i).getName();
                    }

                }
            }

            departmentsView.setText(filterName);
            if (!filterName.equals("")) {
                departmentsView.setTextColor(getResources().getColor(R.color.blue_text));
            } else {
                departmentsView.setTextColor(getResources().getColor(R.color.black));
                departmentsView.setText(getResources().getString(R.string.Select_Department));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. The spinners are built before loadInitialData so the adapters exist when its
     * results arrive, and appId must already be set by onCreate because several branches compare
     * it.
     */
    private void setupViews() {
        // Each text field gets a SearchTextWatcher bound to its own hint view.
        firstNameEdit.addTextChangedListener(new SearchTextWatcher(firstNameHintView));
        lastNameEdit.addTextChangedListener(new SearchTextWatcher(lastNameHintView));
        emailEdit.addTextChangedListener(new SearchTextWatcher(emailHintView));
        confirmEmailEdit.addTextChangedListener(new SearchTextWatcher(confirmEmailHintView));
        passwordEdit.addTextChangedListener(new SearchTextWatcher(passwordHintView));
        confirmPasswordEdit.addTextChangedListener(new SearchTextWatcher(confirmHintView));
        phoneEdit.addTextChangedListener(new SearchTextWatcher(phoneHintView));

        if ("53a908d6ed39fc707e8b4567".equals(appId)) {
            employeeIdLayout.setVisibility(View.VISIBLE);
            confirmEmailLayout.setVisibility(View.VISIBLE);
        }

        setupSpinners();

        // Pressing Done on the designation field submits the form through the register button's
        // click handler.
        designationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    registerButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // If network is not available show alert
        if (!NetworkUtil.isNetworkAvailable()) {
            // With no network, the reference data is never requested; OK on the dialog returns to
            // StartActivity and closes sign-up.
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageRes(R.string.msg_no_internet);
            messageDialog.show();
            messageDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignUpActivity.this, StartActivity.class);
                    startActivity(intent);
                    SignUpActivity.this.finish();
                }
            });
        } else {
            loadInitialData();
        }

        // The office picker row is shown only for the specific app id.
        if (appId.equals("53a908d6ed39fc707e8b4567")) {
            officesLayout.setVisibility(View.VISIBLE);
        } else {
            officesLayout.setVisibility(View.GONE);
        }

        try {
            // This check reads the app id from preferences rather than the intent, and loads any
            // offices already cached locally before the server's list arrives; a database error
            // here ends in a RuntimeException.
            if (UMApp.getInstance().getPreferences().getAppId().equals("53a908d6ed39fc707e8b4567")) {

                UMApp.getInstance().getSearchFilter().resetOffices();

                loadOffices();
            }
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds departments and subDepartmentMap from the database with every selection flag
     * cleared. For the department at 0-based index i - 1, its sub-departments are looked up by a
     * parent_id equal to its id and stored under key "i" only when at least one exists. With no
     * departments at all, allDepartments returns to true and the label reads as all departments.
     */
    private void loadDepartments() throws SQLException {
        allDepartments = false;
        subDepartmentMap = new HashMap<String, List<SubDepartment>>();

        departments = UMApp.getInstance().getDatabaseHelper().queryForAll(Department.class);

        if (departments != null && departments.size() > 0) {

            for (int i = 1; i < departments.size() + 1; i++) {
                departments.get(i - 1).setFiltered(false);

                List<SubDepartment> subDepartments = UMApp.getInstance().getDatabaseHelper().getDao(SubDepartment.class)
                        .queryBuilder().where().eq("parent_id", departments.get(i - 1).getDepartmentId()).query();

                if (subDepartments != null && subDepartments.size() > 0) {
                    for (SubDepartment subDepartment : subDepartments) {
                        subDepartment.setFiltered(false);
                    }
                    // keyed by the 1-based position of the parent department
                    subDepartmentMap.put("" + i, subDepartments);
                }
            }
            departmentsView.setText(R.string.Select_Department);
        } else {
            allDepartments = true;
            departmentsView.setText(R.string.show_all_department);
        }
    }

    /**
     * Rereads all cached offices and resets the label; the chosen ids are held in
     * selectedOfficeIds, not in this list.
     */
    private void loadOffices() throws SQLException {

        offices = UMApp.getInstance().getDatabaseHelper().queryForAll(Office.class);

        officesView.setText(R.string.select_offices);
    }

    /**
     * Each list gets a placeholder with id "0" at index 0 before its adapter is built. The
     * adapters wrap these same lists, so later changes plus notifyDataSetChanged refresh the
     * spinners; the activity handles the selections of all three.
     */
    private void setupSpinners() {

        Zone zone = new Zone();
        zone.setName("Select Zone");
        zone.setZoneId("0");
        zones.add(0,zone);
        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");
        wards.add(0,ward);
        Designation designation = new Designation();
        designation.setName(getString(R.string.select_designation));
        designation.setServerId("0");
        designations.add(0,designation);

        zoneAdapter = new ArrayAdapter<Zone>(this, R.layout.item_spinner_dropdown,R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        zoneSpinner.setAdapter(zoneAdapter);
        zoneSpinner.setOnItemSelectedListener(this);

        wardAdapter = new ArrayAdapter<Ward>(this, R.layout.item_spinner_dropdown,R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardSpinner.setAdapter(wardAdapter);
        wardSpinner.setOnItemSelectedListener(this);

        designationAdapter = new ArrayAdapter<Designation>(this, R.layout.item_spinner_dropdown,R.id.tv_item, designations);
        designationAdapter.setDropDownViewResource(R.layout.item_spinner);
        designationSpinner.setAdapter(designationAdapter);
        designationSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Show alert message
     *
     * @param message alert message
     */
    private void showAlert(String message) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessageText(message);
        messageDialog.show();
    }

    /**
     * Read the photo file as byte array
     * @param file photo file
     * @return photo file as byte array
     */
    private byte[] readFileBytes(File file){
        // The buffer is sized from the file length cast to int and filled by a single read call;
        // if opening or reading throws, an alert is shown and the buffer is returned as it stands.
        byte fileContent[] = new byte[(int)file.length()];
        try{
            FileInputStream fin = new FileInputStream(file);
            fin.read(fileContent);
            fin.close();
        }catch (Exception e){
            e.printStackTrace();
            showAlert(e.getLocalizedMessage());
        }
        return fileContent;
    }

    /**
     * Select the designation with the given name
     * @param designationName designation name
     */
    private void selectDesignation(String designationName) {
        // Defaults to 0, the placeholder, when no name matches; matching ignores case, so
        // "engineer" selects "Engineer".
        int position = 0;
        for (int i = 0; i < designations.size(); i++) {
            if (designations.get(i).getName().equalsIgnoreCase(designationName)) {
                position = i;
                break;
            }
        }
        designationSpinner.setSelection(position);
    }
    /**
     * Fewer than two wards means only the placeholder is present, so the spinner is locked: the
     * touch listener consumes every touch, which keeps it from opening, and on finger up asks for
     * a zone if none is chosen. Otherwise clicks work again and the touch listener is removed.
     */
    private void updateWardSpinner(){
        if (wards.size() < 2) {
            wardSpinner.setClickable(false);
            wardSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if( event.getAction() == MotionEvent.ACTION_UP ) {
                        if(zoneSpinner.getSelectedItemPosition()==0) {
                            MessageDialog messageDialog = new MessageDialog(SignUpActivity.this);
                            messageDialog.setMessageText("Please Select Zone");
                            messageDialog.show();
                        }
                    }
                    return true;
                }
            });

        } else {
            wardSpinner.setClickable(true);
            wardSpinner.setOnItemSelectedListener(this);
            wardSpinner.setOnTouchListener(null);
        }
    }

    /**
     * Click handler that closes the screen without saving anything.
     */
    public void cancelClick(View view) {
        finish();
    }

    /**
     * Registers this activity for connection callbacks and failures and adds only the location
     * services API; connecting happens in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Switches to SignInActivity and closes sign-up, so back does not return here.
     */
    public void loginClick(View view) {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Collects every needed permission not yet granted and requests them together under code 121,
     * which onRequestPermissionsResult handles. Returns false when nothing is missing and true
     * otherwise. From Android 13 on, the media image and video permissions replace the storage
     * pair.
     */
    public boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_MEDIA_IMAGES);
            }
            if(PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (listPermissionsNeeded.size() == 0) {
            return false;
        }

        String[] permissions = new String[listPermissionsNeeded.size()];
        // Runtime requests exist from Marshmallow on; below that the method still returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(listPermissionsNeeded.toArray(permissions), 121);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Dispatch runs in order. The location dialog's code returns first, then a missing
            // data intent stops every request except camera (102) and settings (122). Next,
            // department results are matched by result code 93, a settings return re-checks
            // permissions, and office results arrive as result code 70. Only a successful camera
            // result reaches compression.
            if (requestCode == this.requestCode) {
                return;
            }
            // The camera result (102) may come back without data because the photo is written to
            // the EXTRA_OUTPUT file. The app settings screen (122) returns none either; every
            // other request needs data.
            if (requestCode != 102 && requestCode != 122 && data == null) {
                return;
            }
            // The picker returns its department list, map and flag, which replace the local copies
            // that getSelectedDepartmentIds reads. The label shows the summary text, or the
            // placeholder in black when there is none.
            if (resultCode == 93) {

                Bundle extras = data.getExtras();
                String value = data.getExtras().getString("extra_request");

                if (extras.containsKey("header")) {
                    departments = (ArrayList<Department>) extras.getSerializable("header");
                }

                if (extras.containsKey("collection")) {
                    subDepartmentMap = (HashMap<String, List<SubDepartment>>) extras.getSerializable("collection");
                }

                if (extras.containsKey("all_department")) {
                    allDepartments = extras.getBoolean("all_department");
                }
                departmentsView.setText(value);
                if (value != null) {
                    departmentsView.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    departmentsView.setTextColor(getResources().getColor(R.color.black));
                    departmentsView.setText(getResources().getString(R.string.Select_Department));
                }

            } else if (requestCode != 102) {
                if (requestCode == 122) {
                    //back from the app settings after the permission request
                    checkAndRequestPermissions();
                } else if (resultCode == 70) {
                    // The office picker returns its summary text and, when present, the chosen
                    // ids, which replace selectedOfficeIds.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        String value = data.getExtras().getString("extra_request");

                        officesView.setText(value);
                        if (extras.containsKey("SelectedOfficesIds")) {
                            selectedOfficeIds = (ArrayList<String>) extras.getSerializable("SelectedOfficesIds");
                        }

                        if (value != null) {
                            officesView.setTextColor(getResources().getColor(R.color.blue_text));
                        } else {
                            officesView.setTextColor(getResources().getColor(R.color.black));
                            officesView.setText(getResources().getString(R.string.select_offices));
                        }
                    }
                }
            } else if (resultCode != RESULT_OK) {

            } else {
                // The camera wrote into the file whose path selectAvatar or selectSelfie stored in
                // DateFormats.pendingDate; that file is now compressed and shown.
                compressAndShowPhoto(new File(DateFormats.pendingDate));
            }
        } catch (Exception e) {
            // Any failure in the dispatch above, such as a bad cast from the extras, is shown as
            // an alert instead of ending the activity.
            e.printStackTrace();
            showAlert(e.getLocalizedMessage());
        }

    }

    /**
     * Back just closes the screen; nothing entered is kept.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public void onClickZoneWardInfo(View v) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessageRes(R.string.why_zone_ward_ans);
        messageDialog.show();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Location updates start as soon as the client connects, subject to the permission check
        // in requestLocationUpdates.
        requestLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // A resolvable failure launches Play services' own resolution flow with request code 9000;
        // otherwise its error dialog is shown.
        if (result.hasResolution()) {
            // Let Google Play services resolve the error.
            try {
                result.startResolutionForResult(this,
                        9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
            return;
        } else {
            showPlayServicesError(result.getErrorCode());
        }

    }

    @SuppressLint("Range")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The intent's app id and employee record are read first because setupViews
        // and loadInitialData depend on them; then permissions are requested, face settings are
        // read and the views are set up. The location request and API client are built last, and
        // the client connects later in onStart.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("app_id")) {
                appId = extras.getString("app_id");
            }
            if (extras.containsKey("employeeList")) {
                // Prefills the form from the employee record and shows the pay bill row. The
                // employeeId and payBillNo fields are set here because validation and registration
                // read those fields, not the edit texts.
                employeeList = (EmployeeList) extras.getSerializable("employeeList");

                employeeIdEdit.setText(""+employeeList.getEmployee_id());
                payBillLayout.setVisibility(View.VISIBLE);
                employeeId = employeeList.getEmployee_id();
                payBillNo =  employeeList.getPaybill_no();
                payBillEdit.setText(payBillNo);
                firstNameEdit.setText(""+employeeList.getFirst_name());

                lastNameEdit.setText(""+employeeList.getLast_name());
                payBillLayout.setVisibility(View.VISIBLE);

            }
        }


        // The permission result arrives later in onRequestPermissionsResult, so the rest of
        // onCreate does not wait for it.
        checkAndRequestPermissions();

        try {
            databaseHelper = new AssetDatabaseHelper(SignUpActivity.this);
            databaseHelper.prepareDatabase();
            // Every row of the settings table is read, and each one overwrites the previous
            // values, so the last row's keys and collection id are kept; any failure leaves them
            // empty and is only logged.
            Cursor cursor = databaseHelper.queryDatabase("Select * from "+ AssetDatabaseHelper.awsTag);
            try {
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    awsAccessKey = cursor.getString(cursor.getColumnIndex(""+ AssetDatabaseHelper.accessKeyIdColumn));
                    awsSecretKey = cursor.getString(cursor.getColumnIndex(""+ AssetDatabaseHelper.secretAccessKeyColumn));
                    faceCollectionId = cursor.getString(cursor.getColumnIndex(""+ AssetDatabaseHelper.collectionIdColumn));
                    String bucketName = cursor.getString(cursor.getColumnIndex(""+ AssetDatabaseHelper.bucketColumn));
                }
            }
            } finally {
                // The finally block closes the cursor even when a column lookup throws.
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        setupViews();

        // The request is built before the client, so requestLocationUpdates has it when the client
        // connects in onStart.
        createLocationRequest();
        buildGoogleApiClient();

        // When location services are off, LocationDialog is shown under requestCode, whose result
        // onActivityResult ignores.
        if (!StringUtils.isLocationEnabled(this)) {
            startActivityForResult(new Intent(this, LocationDialog.class), requestCode);
        }
    }

    public void onDepartmentClick(View view) {
        // Sends the current departments, map and all-departments flag so the picker opens with the
        // existing selection; its result comes back with result code 93. A second specific app id
        // limits the picker to a single choice.
        Intent intent = new Intent(this, SelectDepartmentActivity.class);
        intent.putExtra("header", (ArrayList<Department>) departments);
        intent.putExtra("collection", subDepartmentMap);
        intent.putExtra("all_department", allDepartments);
        intent.putExtra("isSingleSelection", false);
        if (appId.equals("628e23bb28ebeef740e6e80e")){
            intent.putExtra("isSingleSelection", true);
        }

        startActivityForResult(intent, 93);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only suggests a collection, and the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The view can be null when the spinner reports a selection before drawing it; the
        // placeholder at position 0 is drawn black and real choices blue.
        if (view != null) {
            TypefaceTextView textView = (TypefaceTextView) view.findViewById(R.id.tv_item);
            if (position == 0) {
                textView.setTextColor(Color.parseColor("#000000"));
            } else {

                textView.setTextColor(getResources().getColor(R.color.blue_text));
            }
        }
        if (parent.getId() == R.id.spZone) {
            // Choosing a zone rebuilds wards in place: the list is cleared, refilled with the
            // cached wards whose parent_id is that zone's id, and the placeholder is put back at
            // 0. The placeholder zone has id "0", so unless cached wards carry that parent id it
            // yields only the placeholder, and updateWardSpinner locks the ward spinner.
            selectedZone = zones.get(position);
            try {
                wards.clear();
                List<Ward> dbWards = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where()
                        .eq("parent_id", selectedZone.getZoneId()).query();
                wards.addAll(dbWards);
                Ward ward = new Ward();
                ward.setName("Select Ward");
                ward.setId("0");
                wards.add(0,ward);
                if(wardSpinner!=null && wardAdapter!=null) {
                    // Selection is reset to the placeholder, so a ward from the previous zone
                    // cannot stay selected.
                    wardSpinner.setSelection(0);
                    wardAdapter.notifyDataSetChanged();
                }
                updateWardSpinner();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        if (parent.getId() == R.id.spWard) {
            // The ward is read by position from the refreshed list, so index 0 gives the
            // placeholder ward.
            selectedWard = wards.get(position);
        }
        if (parent.getId() == R.id.spDesignation) {
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored, so an earlier location is kept.
        if (location != null) {
            lastLocation = location;
        }
    }

    public void onOfficesClick(View view) {
        // Passes the current selection so the picker can show it as chosen; the result comes back
        // with result code 70.
        Intent intent = new Intent(this, SelectOfficeActivity.class);
        if (selectedOfficeIds != null && !selectedOfficeIds.isEmpty()) {
            intent.putExtra("selectedOffices", (ArrayList<String>) selectedOfficeIds);
        }
        intent.putExtra("is_from", "register");

        startActivityForResult(intent, 70);

    }

    @Override
    protected void onPause() {
        // Updates stop in both onPause and onStop; onResume restarts them only if the client is
        // still connected.
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denials are checked in the order they were requested. Location and storage denials stop
        // the scan at once, while camera and phone denials keep scanning, so a later denial
        // overwrites them: with camera and phone state both denied, the phone message is shown.
        if (requestCode == 121) {
            String message = "";

            for (int index = 0; index < permissions.length; index++) {

                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_location_permission);
                        break;

                    } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_location_permission);
                        break;

                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_storage_permission);
                        break;

                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_storage_permission);
                        break;

                    } else if (Manifest.permission.CAMERA.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_camera_permission);

                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        message = getString(R.string.msg_dialog_no_phone_permission);

                    }
                }
            }
            if (!message.equals("")) {
                // The dialog cannot be dismissed without OK, which opens this app's settings page
                // under code 122; returning from there runs checkAndRequestPermissions again.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                alertDialog.setCancelable(false);
                alertDialog.
                        setMessage(message).
                        setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //new intent for open permission setting
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 122);
                            }
                        });
                alertDialog.create().show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the client may not be connected yet; in that case onConnected starts
        // the updates.
        if (googleApiClient.isConnected()) {
            requestLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with disconnect in onStop; onConnected or onConnectionFailed follows.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLocationUpdates();
        googleApiClient.disconnect();
    }

    protected boolean isActivityBlocked() {

        // Delegates to ActivityUtils; a true result makes loadInitialData and registerClick stop.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public boolean isValidEmail(EditText inputControl) {

        Pattern pattern = Pattern
                .compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
        Matcher matcher = pattern.matcher(((inputControl.getText().toString())));
        return matcher.matches();

    }

    public void registerClick(View view) {
        // Validation runs before any face indexing, so no service call is made for an incomplete
        // form. With face recognition on, validateInput guarantees selfiePath is set and
        // FaceIndexTask continues to the terms dialog with the face id; otherwise the dialog opens
        // with an empty id, which leaves setFaceId uncalled.
        if (isActivityBlocked()) {
            return;
        }
        //Validate input data before take Face id
        String validationMessage = validateInput();
        if (!TextUtils.isEmpty(validationMessage)) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageText(validationMessage);
            messageDialog.show();
            return;
        }

        //check if face recognition enable for this or not
        if(faceRecEnabled){
            File imgFile = new File(selfiePath);
            // The file name is passed as the task parameter; the image itself comes from
            // selfieBytes.
            new FaceIndexTask().execute(imgFile.getName());
        }else {
            showConfirmDialog("");
        }

    }

    /**
     * Creates an empty temp JPEG under the app's private files directory and records its path in
     * the static DateFormats.pendingDate, so onActivityResult can find it even though the camera
     * returns no data. A camera app writes into it through a FileProvider URI, and the result
     * arrives as request 102.
     */
    public void selectAvatar(View view) {
        try {

            File localpath = new File(SignUpActivity.this.getFilesDir(), "Smartcity311");
            if (!localpath.exists()) {
                localpath.mkdir();
            }
            File photo = File.createTempFile("temp", ".jpg", localpath);
            DateFormats.pendingDate =  photo.getAbsolutePath();
            Uri photoURI = FileProvider.getUriForFile(
                    SignUpActivity.this,
                    getPackageName() + ".provider",
                    photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);
        }catch (Exception e){
            e.printStackTrace();
            showAlert(e.getLocalizedMessage());
        }
    }

    /**
     * Identical to selectAvatar; which field the photo fills is decided later by faceRecEnabled,
     * not by which button was used.
     */
    public void selectSelfie(View view) {
        try {

            File localpath = new File(SignUpActivity.this.getFilesDir(), "Smartcity311");
            if (!localpath.exists()) {
                localpath.mkdir();
            }
            File photo = File.createTempFile("temp", ".jpg", localpath);
            DateFormats.pendingDate =  photo.getAbsolutePath();
            Uri photoURI = FileProvider.getUriForFile(
                    SignUpActivity.this,
                    getPackageName() + ".provider",
                    photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);

        }catch (Exception e){
            e.printStackTrace();
            showAlert(e.getLocalizedMessage());
        }
    }

    /**
     * Opens the terms page directly, without the registration dialog.
     */
    public void viewTermsClick(View view) {
        Intent intent = new Intent(this, WebviewLoadURlActivity.class);
        intent.putExtra(WebviewLoadURlActivity.EXTRA_URL, ApiClient.TERMS_URL);
        intent.putExtra(WebviewLoadURlActivity.EXTRA_TITLE, R.string.terms_of_use);
        startActivity(intent);
    }

    /**
     * Either the fine or the coarse location permission is enough; with neither, nothing is
     * requested and lastLocation stays as it was.
     */
    protected void requestLocationUpdates() {

        int permissionState = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);


        boolean fineGranted = permissionState == PackageManager.PERMISSION_GRANTED;

        int permissionState2 = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);


        boolean coarseGranted = permissionState2 == PackageManager.PERMISSION_GRANTED;

        if (fineGranted || coarseGranted) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    protected void stopLocationUpdates() {
        // Removing updates needs a connected client, so the call is skipped otherwise.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        // Updates are requested every 5000 ms but accepted as often as every 500 ms.
        locationRequest.setInterval(5000);
        // High accuracy priority asks for the most precise fix the device can provide.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500);
    }

    private void showPlayServicesError(int errorCode) {
        // GooglePlayServicesUtil can return no dialog for a code, hence the null check; 9000
        // matches the resolution request code used in onConnectionFailed.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);
        if (errorDialog != null) {
            errorDialog.show();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
