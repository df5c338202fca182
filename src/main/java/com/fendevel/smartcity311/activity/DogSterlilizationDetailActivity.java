/*
 * Shows one dog report passed in the launching intent, with its status history and action buttons.
 * Which buttons appear depends on the stored preference id, user type, trip status, report status
 * and source screen. Each button opens a dialog that collects text and camera photos.
 * onActivityResult files each captured photo under photoTarget, stamps the current location on it
 * when a fix exists, compresses it and previews it in whichever dialog built the image views.
 * Submissions pass form values through the generic setters of ContactUpdateTask or
 * UserProfileUpdateTask. Location comes from a last-location fetch plus fused updates that stop
 * after the first fix.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.DateFormats;
import app.util.FilePathResolver;
import app.util.LocationFetcher;
import app.util.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.dogStarilizationAMC.DogSterlilizationMenuAMCActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewMultiplePhotosActivity;
import com.fendevel.smartcity311.network.result.DogSterlilizationStatusResult;
import com.fendevel.smartcity311.network.result.HandoverCenterResult;
import com.fendevel.smartcity311.network.result.InnerDogSterlilization;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import app.adapter2.DogStatusHistoryAdapter;
import app.dialog.MessageDialog;
import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationListener;
import app.task2.ApiTask;
import app.task2.ContactUpdateTask;
import app.task2.DogSterilizationStatusTask;
import app.task2.HandoverCenterTask;
import app.task2.UserProfileUpdateTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Acts as its own listener for history photo taps, main photo taps, GoogleApiClient connection
 * events and fused location updates, so all of these callbacks land on this instance and share its
 * fields.
 */
public class DogSterlilizationDetailActivity extends RoboActivity implements DogStatusHistoryAdapter.DogStatusListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    @InjectView(R.id.btnUpdateStatus)
    private TypefaceTextView updateStatusButton;
    @InjectView(R.id.btnActionTaken)
    private TypefaceTextView actionTakenButton;
    @InjectView(R.id.textPhotoCount)
    private TypefaceTextView photoCountText;
    @InjectView(R.id.btnAssignCage)
    private TypefaceTextView assignCageButton;
    @InjectView(R.id.btnActionTakenAMC)
    private TypefaceTextView actionTakenAmcButton;
    @InjectView(R.id.btnReleaseDogAMC)
    private TypefaceTextView releaseDogButton;
    @InjectView(R.id.tvNGO)
    private TypefaceTextView ngoText;
    @InjectView(R.id.tvAddress)
    private TypefaceTextView addressText;

    /**
     * Deserialised from the "extra_data" extra in onCreate. Almost every submit, bind and click
     * method dereferences it, so those paths expect the activity to be started with that extra.
     */
    private InnerDogSterlilization dogDetail;
    private DogSterilizationStatusTask statusHistoryTask;
    private ProgressDialog historyDialog;
    private DogStatusHistoryAdapter historyAdapter;
    /**
     * MediaStore row created by capturePhoto before the camera opens; onActivityResult resolves it
     * to a file path, so it must survive until the camera returns.
     */
    private Uri photoUri;

    private LocationRequest locationRequest;
    private LocationManager locationManager;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; location updates can
     * only be requested or removed while it is connected.
     */
    GoogleApiClient googleApiClient;

    private HandoverCenterTask handoverCentersTask;

    private Context context;
    /**
     * Stays null until a handover-centre load succeeds. After a load, index 0 holds a placeholder
     * bean, so real centres start at index 1 and match the spinner positions one to one.
     */
    List<HandoverCenterResult.DogSterlilizationCentersBean> handoverCenters;

    /**
     * These image views, and the edit texts below, are rebound each time a dialog is built, so
     * they always point into the most recently opened dialog.
     */
    ImageView actionTakenAddPhoto;
    ImageView organAddPhoto;
    ImageView notchEarAddPhoto;
    ImageView deathAddPhoto;

    ImageView actionTakenPhoto;

    @InjectView(R.id.tvReportNumber)
    private TypefaceTextView reportNumberText;
    ImageView organPhoto;
    @InjectView(R.id.tvColour)
    private TypefaceTextView colourText;
    ImageView notchEarPhoto;
    @InjectView(R.id.tvSubmitDate)
    private TypefaceTextView submitDateText;
    ImageView deathPhoto;
    @InjectView(R.id.tvDescription)
    private TypefaceTextView descriptionText;
    @InjectView(R.id.tvGender)
    private TypefaceTextView genderText;
    EditText remarksEdit;
    @InjectView(R.id.tvStatus)
    private TypefaceTextView statusText;
    EditText cageNumberEdit;
    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleText;
    EditText inchargeNameEdit;
    @InjectView(R.id.ivPhoto)
    private ImageView photoImage;
    private ContactUpdateTask actionTakenTask;
    @InjectView(R.id.flPhoto)
    public FrameLayout photoFrame;
    private UserProfileUpdateTask amcTask;
    @InjectView(R.id.rvHistory)
    private RecyclerView historyRecycler;
    @InjectView(R.id.llHistory)
    private LinearLayout historyLayout;

    /**
     * Shared by reference with historyAdapter; loadStatusHistory replaces its contents in place
     * and then notifies the adapter rather than building a new list.
     */
    private List<DogSterlilizationStatusResult.DogStatusHistoriesBean> historyItems = new ArrayList<>();

    private String tripStatus="";
    private boolean fromNgo=false;
    /**
     * Holds each photo's file path, first the camera file and then the compressed copy. An empty
     * string means no photo has been taken. The action-taken and release dialogs refuse to submit
     * while this one is empty. The paths persist for the life of the activity rather than per
     * dialog.
     */
    private String actionTakenPhotoPath="";
    private String organPhotoPath="";
    private String notchEarPhotoPath="";
    private String deathPhotoPath="";
    /**
     * Cleared just before the camera opens and set again by the compression callbacks; onResume
     * reloads the status history only while it is true.
     */
    private boolean shouldReloadHistory = true;
    private String userType="";
    /**
     * Null until the first fix arrives from the last-location fetch or from onLocationChanged.
     * Handover-centre loading, the near-centre check and photo stamping all depend on it.
     */
    Location currentLocation=null;
    /**
     * The centre coordinates copied from the report in onCreate; the pair 0,0 is treated as
     * unknown, and isNearNgo then returns false.
     */
    double ngoLatitude=0;
    double ngoLongitude=0;
    /**
     * Radius in metres, since Location.distanceBetween reports distances in metres.
     */
    double nearbyRadius=200;
    /**
     * Chooses which photo a capture fills: 1 is organ, 2 is notch ear, 3 is death, and any other
     * value is the action-taken photo. Only the AMC dialog's three photo frames set it.
     */
    private int photoTarget=0;
    /**
     * Text of the checked radio button in the AMC dialog. It is reset to empty each time that
     * dialog opens, so a status must be picked again.
     */
    String selectedAction = "";
    String sourceType = "";
    /**
     * Spinner position in the assign-cage dialog; 0 is the placeholder entry, which the submit
     * check rejects while the spinner is visible.
     */
    int selectedCenterIndex=0;

    /**
     * Sends the plain action-taken update through ContactUpdateTask, whose setters carry other
     * values: the dog id via setName, remarks via setEmail, the current status via setMobile and
     * the photo path via setId. On success, OK opens DogSterlilizationMenuActivity with NEW_TASK
     * and CLEAR_TOP and finishes this screen. A failure shows the server error only when the
     * result carries one; a null result shows nothing.
     */
    private  void submitActionTaken(String remarks) {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        actionTakenTask = new ContactUpdateTask(this, getString(R.string.progress_dialog_please_wait), new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancelled) {
                // The callback can arrive after the user has left, so it stops before touching
                // dialogs on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isCancelled) {
                    return;
                }
                // The parsed response is read back from the task object itself, which is why the
                // task is kept in a field rather than a local.
                SimpleResult result = actionTakenTask.getResult();
                if (result != null) {

                    if (success) {

                        final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                        messageDialog.setMessage(result.getMessage());
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DogSterlilizationDetailActivity.this, DogSterlilizationMenuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        messageDialog.show();

                    } else {
                        if (result.getError() != null) {
                            final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }
                    }
                }
            }
        });
        actionTakenTask.setName(dogDetail.getId());
        actionTakenTask.setEmail(remarks);
        actionTakenTask.setMobile(dogDetail.getStatus());
        actionTakenTask.setId(actionTakenPhotoPath);
        actionTakenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Posts the AMC action through UserProfileUpdateTask. The new status is the action_taken
     * string, and the chosen radio text goes via setGender. The doctor name uses setZone, and the
     * organ, notch-ear and death photo paths use setUserId, setReligion and setMaritalStatus. The
     * "actionStatusAMC" tag in setAadhaar names the operation. Photos are optional here, so empty
     * paths may be sent. Success returns to DogSterlilizationMenuAMCActivity.
     */
    private  void submitActionTakenAmc(String remarks,String status,String doctorName) {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        amcTask = new UserProfileUpdateTask(this, getString(R.string.progress_dialog_please_wait), new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancelled) {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isCancelled) {
                    return;
                }
                SimpleResult result = amcTask.getResult();
                if (result != null) {

                    if (success) {

                        final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                        messageDialog.setMessage(result.getMessage());
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DogSterlilizationDetailActivity.this, DogSterlilizationMenuAMCActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        messageDialog.show();

                    } else {
                        if (result.getError() != null) {
                            final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }
                    }
                }
            }
        });
        amcTask.setName(dogDetail.getId());
        amcTask.setMobile(remarks);
        // Unlike submitActionTaken, which sends the dog's current status, this sends the fixed
        // action_taken string as the status to record.
        amcTask.setEmail(getString(R.string.action_taken));
        amcTask.setUserId(organPhotoPath);
        amcTask.setReligion(notchEarPhotoPath);
        amcTask.setMaritalStatus(deathPhotoPath);
        amcTask.setZone(doctorName);
        amcTask.setGender(status);
        amcTask.setAadhaar("actionStatusAMC");
        amcTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a cage assignment tagged "assignCage". The cage number goes via setAddress, the
     * incharge name via setWard and the date via setCity. The centre name and id use setOccupation
     * and setEducation, and the action-taken photo uses setUserId. Success returns to
     * DogSterlilizationMenuAMCActivity.
     */
    private void submitAssignCage(String remarks,String cageNumber,String inchargeName,String date,String ngoName,String ngoId) {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        amcTask = new UserProfileUpdateTask(this, getString(R.string.progress_dialog_please_wait), new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancelled) {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isCancelled) {
                    return;
                }
                SimpleResult result = amcTask.getResult();
                if (result != null) {

                    if (success) {

                        final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                        messageDialog.setMessage(result.getMessage());
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only this success handler closes its message dialog itself
                                // before navigating away.
                                messageDialog.dismiss();
                                Intent intent = new Intent(DogSterlilizationDetailActivity.this, DogSterlilizationMenuAMCActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        messageDialog.show();

                    } else {
                        if (result.getError() != null) {
                            final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }
                    }
                }
            }
        });
        amcTask.setName(dogDetail.getId());
        amcTask.setMobile(remarks);
        // Derives the next status from the current one. A report that is captured moves to
        // transferred_to_cattle_storage, and one at action_taken moves to cage_assigned. Any other
        // status sends an empty string, matched case-insensitively against the string resources.
        amcTask.setEmail( dogDetail.getStatus().equalsIgnoreCase( getString(R.string.captured) ) ? getString( R.string.transferred_to_cattle_storage) :dogDetail.getStatus().equalsIgnoreCase( getString(R.string.action_taken) )  ? getString(R.string.cage_assigned) : "");
        amcTask.setUserId(actionTakenPhotoPath);
        amcTask.setAddress(cageNumber);
        amcTask.setWard(inchargeName);
        amcTask.setCity(date);
        amcTask.setAadhaar("assignCage");
        amcTask.setOccupation(ngoName);
        amcTask.setEducation(ngoId);
        amcTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns whether the current fix lies within nearbyRadius metres of the centre. Callers must
     * have checked that currentLocation is non-null. For example, with radius 200, a distance of
     * 150 m returns true, exactly 200 m returns true, and 250 m returns false.
     */
    private boolean isNearNgo(){
        // If both latitude and longitude are 0 then return false
        if(ngoLatitude==0 && ngoLongitude==0){
            return false;
        }
        Location locatione = new Location("");
        locatione.setLatitude(ngoLatitude);
        locatione.setLongitude(ngoLongitude);



        Location current = new Location("");
        current.setLatitude(currentLocation.getLatitude());
        current.setLongitude(currentLocation.getLongitude());
        float[] results = new float[1];
        // distanceBetween writes the computed distance in metres into results[0], which is the
        // only element the check reads.
        Location.distanceBetween(ngoLatitude, ngoLongitude, currentLocation.getLatitude(), currentLocation
                .getLongitude(), results);
        Log.e("Location>>",currentLocation.getLatitude()+","+currentLocation.getLongitude());
        Log.e("Location>>",ngoLatitude+","+ngoLongitude);
        Log.e("Location>>"," d : "+results[0]);

        if (results[0] > nearbyRadius) {
            return  false;
        } else {
            return true;
        }

    }

    /**
     * Compresses a captured photo with Luban at gear 3 into the cache subfolder, then stores the
     * compressed file's path under the slot chosen by photoTarget. This replaces the camera path
     * stored earlier, hides the slot's add icon and previews the image with Glide. Both callbacks
     * re-enable the history reload.
     */
    private void compressAndShowPhoto(File originalFile){

        // Writes into the "CreateDog" cache subfolder. If that folder can't be created,
        // getCacheSubDir returns null and the result depends on Luban.
        Luban.compress(originalFile, getCacheSubDir(this, "CreateDog"))
                .putGear(3)
                .launch(new OnCompressListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        shouldReloadHistory = true;
                        if(photoTarget == 1){
                            organPhotoPath = file.getAbsolutePath();
                            organAddPhoto.setVisibility(View.GONE);
                            Glide.with(DogSterlilizationDetailActivity.this).load(file.getAbsolutePath()).into(organPhoto);
                        }else if(photoTarget == 2){
                            notchEarPhotoPath = file.getAbsolutePath();
                            notchEarAddPhoto.setVisibility(View.GONE);
                            Glide.with(DogSterlilizationDetailActivity.this).load(file.getAbsolutePath()).into(notchEarPhoto);

                        }else if(photoTarget == 3){
                            deathPhotoPath = file.getAbsolutePath();
                            deathAddPhoto.setVisibility(View.GONE);
                            Glide.with(DogSterlilizationDetailActivity.this).load(file.getAbsolutePath()).into(deathPhoto);
                        }else {

                            actionTakenPhotoPath = file.getAbsolutePath();
                            actionTakenAddPhoto.setVisibility(View.GONE);
                            Glide.with(DogSterlilizationDetailActivity.this).load(file.getAbsolutePath()).into(actionTakenPhoto);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the uncompressed camera path set in onActivityResult stays in
                        // the field, so a later submit still sends that file.
                        shouldReloadHistory = true;
                        Log.e("error",""+e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Fills the handover-centre spinner for the current location. Without internet or a fix it
     * returns silently, leaving the spinner without an adapter and handoverCenters unchanged.
     */
    private void loadHandoverCenters(Spinner spNGO) {

        if (hasNoInternet()) {
            return;
        }
        if (currentLocation == null) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // Needs currentLocation, because its coordinates are sent as the two query values below.
        // Without a fix nothing is loaded.
        handoverCentersTask = new HandoverCenterTask(context, "",new ApiTask.ResultListener() {

            @Override

            public void onResult(boolean success, boolean isCancelled) {

                if (isFinishing()) {

                    return;

                }

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();

                }

                if (isCancelled) {

                    return;

                }

                HandoverCenterResult result = handoverCentersTask.getHandoverCenterResult();

                if (success) {
                    // Assumes a successful task always produced a result; the list is used as
                    // returned and the placeholder is prepended to it.
                    handoverCenters = result.getDogSterlilizationCenters();
                    HandoverCenterResult.DogSterlilizationCentersBean placeholderCenter = new HandoverCenterResult.DogSterlilizationCentersBean();
                          HandoverCenterResult.DogSterlilizationCentersBean.DataCaptureEntityValuesBean valuesBean = new HandoverCenterResult.DogSterlilizationCentersBean.DataCaptureEntityValuesBean();
                          valuesBean.setNgoName("Please select Handover center");
                          placeholderCenter.setDataCaptureEntityValues(valuesBean);

                    // Putting the placeholder at index 0 makes spinner position 0 mean "nothing
                    // chosen" and shifts every real centre up by one, matching
                    // selectedCenterIndex.
                    handoverCenters.add(0,placeholderCenter);

                    // ArrayAdapter labels each row with the bean's toString, so what the spinner
                    // shows depends on that method of the result bean.
                    ArrayAdapter<HandoverCenterResult.DogSterlilizationCentersBean> dataAdapter = new ArrayAdapter<HandoverCenterResult.DogSterlilizationCentersBean>(context, android.R.layout.simple_spinner_item, handoverCenters);

                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spNGO.setAdapter(dataAdapter);

                }

            }

        }) ;

        // The latitude travels via setCenterCode and the longitude via setZoneId; the task's
        // setter names do not describe these values.
        handoverCentersTask.setCenterCode(String.valueOf(currentLocation.getLatitude()));
        handoverCentersTask.setZoneId(String.valueOf(currentLocation.getLongitude()));
        handoverCentersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Fetches the dog's status history by id. The progress dialog is kept in historyDialog so
     * onDestroy can dismiss it. A non-empty history replaces historyItems and shows the section.
     * An empty one hides the section but leaves the previous items in the list.
     */
    private void loadStatusHistory() {

        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        historyDialog = progressDialog;

        statusHistoryTask = new DogSterilizationStatusTask(this, "",new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean isCancelled) {

                if (isFinishing()) {
                    return;
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isCancelled) {
                    return;
                }

                DogSterlilizationStatusResult result = statusHistoryTask.getResult();
                if (result != null) {
                    if (success) {
                        if(result.getDogStatusHistories().size()>0) {
                            historyLayout.setVisibility(View.VISIBLE);
                            historyItems.clear();
                            historyItems.addAll(result.getDogStatusHistories());
                            historyAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            historyLayout.setVisibility(View.GONE);

                        }
                    }

                }
            }
        }) ;

        statusHistoryTask.setId(dogDetail.getId());
        statusHistoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the named folder under the app cache, or null when there is no cache dir or the
     * folder cannot be made. mkdirs returns false for a folder that already exists, so the second
     * test accepts an existing directory instead of failing.
     */
    private static File getCacheSubDir(Context context, String name) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File dir = new File(cacheDir, name);
            if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory())) {
                return null;
            }
            return dir;
        }
        return null;
    }
    /**
     * Sets the title and asks LocationFetcher for the last known location when location is
     * enabled. The callback may fill currentLocation later, asynchronously. The details are bound
     * at once without waiting, and only when a report was passed in.
     */
    private void loadLastLocation() {

        titleText.setText(getString(R.string.details));

        if (StringUtils.isLocationEnabled(this)) {
            try {
                LocationFetcher.fetchLastLocation(this, location -> {
                    DogSterlilizationDetailActivity.this.setCurrentLocation(location);
                });
            } catch (final Exception e) {

                e.printStackTrace();

            }

        }

        if (dogDetail != null) {

            bindDetails();

        }

    }
    private void setCurrentLocation(Location location) {
        currentLocation = location;
    }
    /**
     * Opens the camera with output into a new MediaStore image row, using request code 102, which
     * onActivityResult matches. Without camera permission it returns silently. The row's title
     * uses the yyyyMMdd_HHmmss timestamp pattern. Orientation is stored as 90 for Samsung or
     * Xiaomi devices and 0 otherwise.
     */
    private void capturePhoto() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");
        String manufacturer = Build.MANUFACTURER;
        int rotationValue = 0;
        if (manufacturer.equalsIgnoreCase("samsung") || manufacturer.equalsIgnoreCase("Xiaomi")) {
            rotationValue = 90;
        }
        values.put(MediaStore.Images.Media.ORIENTATION, rotationValue);

        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 102);
    }
    /**
     * Shared by all four dialog builders; each call replaces it, and each dialog's cancel button
     * dismisses whatever dialog is stored here at that moment.
     */
    Dialog dialog = null;

    /**
     * Builds the release dialog with the geocoded address prefilled; location may be null.
     * Submission requires the action-taken photo, a vehicle number and a landmark, checked in that
     * order. Remarks are optional, and the landmark is passed untrimmed.
     */
    private  void  showReleaseDialog( String address, Location location){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_relaase_dog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout clickPhoto = dialog.findViewById(R.id.llClickPhoto);
        TypefaceTextView startTripButton=dialog.findViewById(R.id.btnStartTrip);
        TypefaceTextView editCancelButton=dialog.findViewById(R.id.txtCancel);
        EditText editVehicleNumberText=dialog.findViewById(R.id.etVehicleNumber);
        EditText editLandmarkText=dialog.findViewById(R.id.etLandmark);
        EditText editAddress=dialog.findViewById(R.id.etAddress);
         actionTakenAddPhoto=dialog.findViewById(R.id.imgAdd);
         actionTakenPhoto=dialog.findViewById(R.id.imgPhotoActionTaken);
         remarksEdit=dialog.findViewById(R.id.etRemarks);
        editAddress.setText(address);




        clickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReloadHistory = false;
                capturePhoto();
            }
        });
        editCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionTakenPhotoPath.isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please select Dog Buried/DOg Releasing at Spot Image");
                    messageDialog.show();
                } else if (editVehicleNumberText.getText().toString().trim().isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please enter vehicle number");
                    messageDialog.show();
                } else if (editLandmarkText.getText().toString().trim().isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please enter landmark");
                    messageDialog.show();
                }
                else {
                    submitRelease(remarksEdit.getText().toString().trim(),editVehicleNumberText.getText().toString().trim(),editLandmarkText.getText().toString(),editAddress.getText().toString().trim(),location);

                }
            }
        });
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity=Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }
    /**
     * Posts the release tagged "releaseDogAMC" with the released_status string as the new status.
     * The vehicle goes via setDob, the landmark via setPhoto, the address via setState and the
     * photo via setUserId. Latitude and longitude are sent via setPincode and setCountry only when
     * a location was found. Success returns to DogSterlilizationMenuAMCActivity.
     */
    private  void submitRelease(String remarks,String vehicle,String landmark,String address,Location location) {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        amcTask = new UserProfileUpdateTask(this, getString(R.string.progress_dialog_please_wait), new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancelled) {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isCancelled) {
                    return;
                }
                SimpleResult result = amcTask.getResult();
                if (result != null) {

                    if (success) {

                        final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                        messageDialog.setMessage(result.getMessage());
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(DogSterlilizationDetailActivity.this, DogSterlilizationMenuAMCActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        messageDialog.show();

                    } else {
                        if (result.getError() != null) {
                            final MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }
                    }
                }
            }
        });
        amcTask.setName(dogDetail.getId());
        amcTask.setMobile(remarks);
        amcTask.setEmail( getString(R.string.released_status));
        amcTask.setUserId(actionTakenPhotoPath);
        amcTask.setDob(vehicle);
        amcTask.setPhoto(landmark);
        amcTask.setAadhaar("releaseDogAMC");
        amcTask.setState(address);
        if(location != null){
            amcTask.setPincode(String.valueOf(location.getLatitude()));
            amcTask.setCountry(String.valueOf(location.getLongitude()));
        }
        amcTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Must run before the first loadStatusHistory callback, which calls notifyDataSetChanged;
     * onCreate calls it before onResume triggers the first load.
     */
    private void setupHistoryAdapter() {
        historyAdapter = new DogStatusHistoryAdapter(historyItems, this);
        historyRecycler.setAdapter(historyAdapter);
    }
    /**
     * Fills the report fields and chooses which action buttons are visible by comparing the stored
     * preference id against three fixed values, with every other id falling to the last branch.
     * Every branch reads dogDetail.getStatus(), so the status must be non-null.
     */
    private void bindDetails() {
        photoFrame.setBackgroundResource(UMApp.getInstance().getBackgroundResource());
        reportNumberText.setText( dogDetail.getReportId()!=null? dogDetail.getReportId() :getString(R.string.not_available));
        ngoText.setText(dogDetail.getDog_sterlilization_center());
        addressText.setText(dogDetail.getAddress());
        descriptionText.setMaxLines(1);
        descriptionText.setMinLines(1);
        if (dogDetail.getDescription() != null && !dogDetail.getDescription().trim().equals("")) {
            descriptionText.setText(dogDetail.getDescription());
        } else {
            descriptionText.setText("No Description");
        }
        colourText.setText(dogDetail.getColour());
        genderText.setText(dogDetail.getGender());
        statusText.setText(dogDetail.getStatus());

        // Only for this id is the photo count shown. Both extra images give "3" and one gives "2",
        // counting the main photo. With neither, the count is hidden and no click listener is set,
        // so the frame does not open the viewer.
        if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("628e23bb28ebeef740e6e80e")){
            if (dogDetail.getImage1Url() != null && dogDetail.getImage2Url() != null) {
                photoCountText.setText( "3");
                photoFrame.setOnClickListener(this);
                photoCountText.setVisibility(View.VISIBLE);
            } else if (dogDetail.getImage1Url() == null && dogDetail.getImage2Url() == null){
                photoCountText.setVisibility(View.GONE);
            }
            else{
                photoCountText.setText( "2");
                photoFrame.setOnClickListener(this);
                photoCountText.setVisibility(View.VISIBLE);
            }
        }
        else{
            photoCountText.setVisibility(View.GONE);
        }
        if (dogDetail.getImageUrl() != null) {
            String url =dogDetail.getImageUrl().getOriginal();
            Picasso.get().load(url).into(photoImage);
        }
        if (dogDetail.getCreatedAt() == 0) {
            submitDateText.setText(getString(R.string.not_available));
        } else {
            // createdAt is in seconds and Date wants milliseconds, so 1,500 seconds becomes
            // 1,500,000 ms; a value of 0 shows not_available instead.
            Date createAtDate = new Date(dogDetail.getCreatedAt() * 1000L);
            String createdDate = UMApp.getInstance().formatDate(createAtDate, false);
            submitDateText.setText(createdDate);
        }
        if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("59db0a6228ebee59363a332d")) {
            // Update Status appears only when opened from the NGO flow with trip status exactly
            // "Closed" and the report at fit_for_released. Otherwise a doctor user sees Action
            // Taken for reports at "Action Taken".
            if(fromNgo && tripStatus!=null && !tripStatus.isEmpty()&& tripStatus.equals("Closed") && dogDetail.getStatus().equalsIgnoreCase(getString(R.string.fit_for_released))){
                updateStatusButton.setVisibility(View.VISIBLE);
                actionTakenButton.setVisibility(View.GONE);
            }
            else {
                updateStatusButton.setVisibility(View.GONE);
                if (dogDetail.getStatus().equalsIgnoreCase("Action Taken") && userType.equals("doctor")) {
                    actionTakenButton.setVisibility(View.VISIBLE);
                } else {
                    actionTakenButton.setVisibility(View.GONE);
                }
            }
        }
        else if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("628e23bb28ebeef740e6e80e")) {
            if(fromNgo && tripStatus!=null && !tripStatus.isEmpty()&& tripStatus.equals("Closed") && dogDetail.getStatus().equalsIgnoreCase(getString(R.string.fit_for_released))){
                updateStatusButton.setVisibility(View.VISIBLE);
                actionTakenButton.setVisibility(View.GONE);
            }
            else {
                updateStatusButton.setVisibility(View.GONE);
                if (dogDetail.getStatus().equalsIgnoreCase("Action Taken") && userType.equals("doctor")) {
                    actionTakenButton.setVisibility(View.VISIBLE);
                } else {
                    actionTakenButton.setVisibility(View.GONE);
                }
            }
        }
        else if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("53a908d6ed39fc707e8b4567")) {
            // True when the type is null or anything other than "staff", since getString can yield
            // null for a key stored with a null value.
            if((userType == null) || (userType != null && !userType.equals("staff"))){
                // Reports captured, or at action_taken when not opened from the captureddogamc
                // source, get Assign Cage. Transferred reports get AMC Action, and cage_assigned
                // reports get Release, both except from that source.
                if (dogDetail.getStatus().equalsIgnoreCase( getString(R.string.captured)) || ( dogDetail.getStatus().equalsIgnoreCase( getString(R.string.action_taken)) && !sourceType.equals(getString(R.string.captureddogamc)))) {
                    assignCageButton.setVisibility(View.VISIBLE);
                }
                else if( dogDetail.getStatus().equalsIgnoreCase( getString(R.string.transferred_to_cattle_storage)) && !sourceType.equals(getString(R.string.captureddogamc)) ){
                    actionTakenAmcButton.setVisibility(View.VISIBLE);
                }
                else if( dogDetail.getStatus().equalsIgnoreCase( getString(R.string.cage_assigned)) && !sourceType.equals(getString(R.string.captureddogamc)) ){
                    releaseDogButton.setVisibility(View.VISIBLE);
                }
                else {
                    assignCageButton.setVisibility(View.GONE);
                    actionTakenAmcButton.setVisibility(View.GONE);
                    releaseDogButton.setVisibility(View.GONE);
                }
            }
        }
        else {
            // Every preference id not matched above gets the Update Status button regardless of
            // report status or user type.
            updateStatusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the viewer with two entries from the tapped history row, the photo and then the
     * vehicle photo; each is wrapped in an InnerImage even if the row has no value for it.
     */
    @Override
    public void onPhotoClicked(int position) {
        ArrayList<InnerImage> imageUrls = new ArrayList<>();
        InnerImage image= new InnerImage();
        image.setOriginal(historyItems.get(position).getPhoto());
        imageUrls.add(image);

        InnerImage image1= new InnerImage();
        image1.setOriginal(historyItems.get(position).getVehiclePhoto());
        imageUrls.add(image1);

        Intent intent = new Intent(this, ViewMultiplePhotosActivity.class);
        intent.putExtra("image_urls", imageUrls);
        startActivity(intent);
    }

    /**
     * Builds the AMC action dialog with three photo frames that set photoTarget to 1, 2 or 3
     * before opening the camera. Submission requires a doctor name and then a chosen status;
     * remarks and photos are optional.
     */
    public void showActionTakenAmcDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_action_taken_amc);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TypefaceTextView txtStartTrip = dialog.findViewById(R.id.btnStartTrip);
        TypefaceTextView txtCancel = dialog.findViewById(R.id.txtCancel);
        FrameLayout flAddPhotoOrgan = dialog.findViewById(R.id.flAddPhotoOrgan);
        FrameLayout flAddPhotoNotchEar = dialog.findViewById(R.id.flAddPhotoNotchEar);
        FrameLayout flAddPhotoDeath = dialog.findViewById(R.id.flAddPhotoDeath);
        EditText etDoctorName = dialog.findViewById(R.id.etDoctorName);
        RadioGroup rgStatus = dialog.findViewById(R.id.radioGroup);
        selectedAction = "";
        rgStatus.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up by id inside the group, and its label text
                // becomes the status that is sent.
                RadioButton radioButton = group.findViewById(checkedId);
                Log.d("asasas", "onCheckedChanged: "+radioButton.getText().toString());
                selectedAction = radioButton.getText().toString();
            }


        });

        organAddPhoto = dialog.findViewById(R.id.imgAddOrgan);
        organPhoto = dialog.findViewById(R.id.imgPhotoOrgan);

        notchEarAddPhoto = dialog.findViewById(R.id.imgAddNotchEar);
        notchEarPhoto = dialog.findViewById(R.id.imgPhotoNotchEar);

        deathAddPhoto = dialog.findViewById(R.id.imgAddDeath);
        deathPhoto = dialog.findViewById(R.id.imgPhotoDeath);

        remarksEdit = dialog.findViewById(R.id.etRemarks);

        flAddPhotoOrgan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReloadHistory = false;
                photoTarget = 1;
                capturePhoto();
            }
        });
        flAddPhotoNotchEar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReloadHistory = false;
                photoTarget = 2;
                capturePhoto();
            }
        });
        flAddPhotoDeath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReloadHistory = false;
                photoTarget = 3;
                capturePhoto();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtStartTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etDoctorName.getText().toString().trim().isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please enter doctor name.");
                    messageDialog.show();
                } else if (selectedAction.isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please select status");
                    messageDialog.show();
                } else {
                    submitActionTakenAmc(remarksEdit.getText().toString().trim(),selectedAction,etDoctorName.getText().toString().trim());

                }
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Builds the assign-cage dialog and starts loading handover centres as it opens. The centre
     * spinner is hidden for reports at action_taken. Submission requires the photo, then a real
     * centre when the spinner is visible, then a cage number and an incharge name.
     */
    public void showAssignCageDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_assign_cage);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout clickPhoto = dialog.findViewById(R.id.llClickPhoto);
        TypefaceTextView startTripButton = dialog.findViewById(R.id.btnStartTrip);
        TypefaceTextView editCancelButton = dialog.findViewById(R.id.txtCancel);
        EditText editDate = dialog.findViewById(R.id.etDate);
        Spinner spNgo = dialog.findViewById(R.id.spNGO);
        Calendar calendar = Calendar.getInstance();
        if(dogDetail.getStatus().equalsIgnoreCase( getString(R.string.action_taken) )){
            spNgo.setVisibility(View.GONE);
        }

        actionTakenAddPhoto = dialog.findViewById(R.id.imgAdd);
        actionTakenPhoto = dialog.findViewById(R.id.imgPhotoActionTaken);
        remarksEdit = dialog.findViewById(R.id.etRemarks);
        cageNumberEdit = dialog.findViewById(R.id.etCageNumber);
        inchargeNameEdit = dialog.findViewById(R.id.etInchargeName);
        loadHandoverCenters(spNgo);
        spNgo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                  // Positions include the placeholder, so the stored index points at the same
                  // entry in handoverCenters; the log line assumes the list is already loaded.
                  selectedCenterIndex=i;
                  Gson gson = new Gson();
                Log.d("asasas", "onItemSelected: "+gson.toJson(handoverCenters.get(selectedCenterIndex)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The date field starts at today, formatted with isoDateFormat, and is sent as the text
        // shown, so a picked date replaces it only through the picker.
        editDate.setText(DateFormats.isoDateFormat.format(calendar.getTime()));

        clickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReloadHistory = false;
                capturePhoto();
            }
        });
        editCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionTakenPhotoPath.isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please select action taken photo");
                    messageDialog.show();
                } else if(spNgo.getVisibility()==View.VISIBLE && selectedCenterIndex==0){
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please select Handover center");
                    messageDialog.show();
                }
                else if (cageNumberEdit.getText().toString().trim().isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please enter cage number");
                    messageDialog.show();
                }
                else if (inchargeNameEdit.getText().toString().trim().isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please enter Inchage Name");
                    messageDialog.show();
                }
                else {
                    // Reads from handoverCenters when the centre load has succeeded; otherwise
                    // no centre is sent, so the stored one stays. With the spinner hidden, the
                    // placeholder's name and id are sent.
                    submitAssignCage(remarksEdit.getText().toString().trim(),cageNumberEdit.getText().toString().trim(),inchargeNameEdit.getText().toString().trim(),editDate.getText().toString().trim(),handoverCenters != null ? handoverCenters.get(selectedCenterIndex).getDataCaptureEntityValues().getNgoName() : null,handoverCenters != null ? handoverCenters.get(selectedCenterIndex).getId() : null);

                }
            }
        });
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // A fresh Calendar keeps the current time of day and only the date fields
                        // are overwritten; month arrives zero-based from DatePicker, matching
                        // Calendar.MONTH.
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.set(Calendar.YEAR, year);
                        newCalendar.set(Calendar.MONTH, month);
                        newCalendar.set(Calendar.DAY_OF_MONTH, day);
                        String date = DateFormats.isoDateFormat.format(newCalendar.getTime());
                        // Copying the picked date back into the dialog's calendar makes the picker
                        // reopen on the last chosen date rather than today.
                        calendar.setTime(newCalendar.getTime());
                        editDate.setText(date);
                    }
                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(DogSterlilizationDetailActivity.this, onDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Builds the plain action-taken dialog, where only the photo is required before
     * submitActionTaken runs.
     */
    public void showActionTakenDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_action_taken);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout clickPhoto = dialog.findViewById(R.id.llClickPhoto);
        TypefaceTextView startTripButton = dialog.findViewById(R.id.btnStartTrip);
        TypefaceTextView editCancelButton = dialog.findViewById(R.id.txtCancel);
        actionTakenAddPhoto = dialog.findViewById(R.id.imgAdd);
        actionTakenPhoto = dialog.findViewById(R.id.imgPhotoActionTaken);
        remarksEdit = dialog.findViewById(R.id.etRemarks);

        clickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReloadHistory = false;
                capturePhoto();
            }
        });
        editCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        startTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionTakenPhotoPath.isEmpty()) {
                    MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                    messageDialog.setMessage("Please select action taken photo");
                    messageDialog.show();
                } else {
                    submitActionTaken(remarksEdit.getText().toString().trim());

                }
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }
    /**
     * Asks for high-accuracy fixes every 5000 ms, accepting them as often as every 500 ms (5 *
     * 100).
     */
    private void createLocationRequest(){
        locationRequest  = LocationRequest.create();
        locationRequest.setInterval(5000); // 5 seconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(5 * 100);
    }
    /**
     * Registers this activity for connection and failure callbacks; onStart calls connect on this
     * client, so it must be built in onCreate first.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    /**
     * Returns true only when Play services report SUCCESS. For a user-recoverable problem it also
     * shows the system error dialog with request code 9000.
     */
    public boolean checkPlayServices(Activity currentActivity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(currentActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, currentActivity, 9000).show();
            }

            return false;
        }

        return true;
    }
    /**
     * Requests any missing fine-location, coarse-location and camera permissions with code 151 and
     * returns true when at least one was missing. It returns false when all are already granted.
     * Below Android M it requests nothing but still returns true when something is missing.
     */
    public boolean requestLocationAndCameraPermissions() {
        List<String> permissions = new ArrayList<>();
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (permissions.size() == 0) {
            //permission was already granted
            return false;
        }

        String[] permissionArray = new String[permissions.size()];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions.toArray(permissionArray), 151);
        }
        return true;
    }
    /**
     * Passes through the helper's result; callers treat true as being offline and stop.
     */
    protected boolean hasNoInternet() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }
    /**
     * Request code for LocationDialog; a RESULT_OK reply makes onActivityResult start location
     * updates.
     */
    private int locationRequestCode = 99;

    /**
     * Needs at least one of the two location permissions and the client's locationRequest;
     * onConnected calls it once the client is connected.
     */
    protected void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * Removing updates is only attempted while connected, so calls from onPause or
     * onLocationChanged after a disconnect do nothing.
     */
    protected void stopLocationUpdates() {
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    /**
     * Acts only on RESULT_OK. Code 102 is the camera return, and the path goes into the slot
     * chosen by photoTarget. Code 99 is the LocationDialog return, which starts location updates.
     * Any exception during path resolution, stamping or compression is printed and the photo is
     * dropped from the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {

                try {
                    // The resolved path is stored before the location check. If no location is
                    // known yet, the photo is compressed and previewed without the stamp.
                    if(photoTarget == 1){
                        organPhotoPath = FilePathResolver.getPath(this,photoUri);
                    }else if (photoTarget == 2){
                        notchEarPhotoPath = FilePathResolver.getPath(this,photoUri);
                    }else if (photoTarget == 3){
                        deathPhotoPath = FilePathResolver.getPath(this,photoUri);
                    }
                    else {
                        actionTakenPhotoPath = FilePathResolver.getPath(this,photoUri);
                    }
                    if (currentLocation != null) {
                        if(photoTarget == 1){
                            // Stamping rewrites the camera file before compression, so the
                            // compressed copy that is previewed and sent carries the location
                            // stamp.
                            BitmapUtils.stampLocationAndSave(organPhotoPath, currentLocation);
                            compressAndShowPhoto(new File(organPhotoPath));
                        }

                        else if (photoTarget == 2){
                            BitmapUtils.stampLocationAndSave(notchEarPhotoPath, currentLocation);
                            compressAndShowPhoto(new File(notchEarPhotoPath));
                        }
                         else if (photoTarget == 3){
                            BitmapUtils.stampLocationAndSave(deathPhotoPath, currentLocation);
                            compressAndShowPhoto(new File(deathPhotoPath));
                        }
                         else {
                            BitmapUtils.stampLocationAndSave(actionTakenPhotoPath, currentLocation);
                            compressAndShowPhoto(new File(actionTakenPhotoPath));

                        }
                    } else {
                        // Picks the same slot's path as above by photoTarget, compressing the
                        // unstamped camera file.
                        compressAndShowPhoto(new File(photoTarget == 1 ? organPhotoPath : photoTarget == 2 ? notchEarPhotoPath : photoTarget == 3 ? deathPhotoPath : actionTakenPhotoPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(requestCode == locationRequestCode){
                startLocationUpdates();
            }
        }
    }

    public void onActionTakenAMCClick(View view) {
        showActionTakenAmcDialog();


    }

    /**
     * Gates the action-taken dialog in order: internet, then location enabled (otherwise
     * LocationDialog opens with code 99), then a known fix, then being within nearbyRadius metres
     * of the centre. Any failed gate shows a message and stops.
     */
    public void onActionTakenClick(View view) {
        if(ActivityUtils.showNoInternetIfOffline(this)){
          return;
        }

        else if(!StringUtils.isLocationEnabled(this)){
            startActivityForResult(new Intent(DogSterlilizationDetailActivity.this, LocationDialog.class), locationRequestCode);
        }
        else {
             if(currentLocation==null) {
                 MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                 messageDialog.setMessage(R.string.progress_dialog_current_location_message);
                 messageDialog.show();
                 return;
             }
             if(isNearNgo()){
                 showActionTakenDialog();
             }
             else {
                 MessageDialog messageDialog = new MessageDialog(DogSterlilizationDetailActivity.this);
                 messageDialog.setMessage("You are not near 100 meter location of Abc centre");
                 messageDialog.show();
                 return;
             }


        }

    }

    public void onAssignCageClick(View view) {
        showAssignCageDialog();


    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Handles taps on the main photo frame, listing the main image first and then whichever extra
     * images exist; bindDetails registers this only when at least one extra image exists.
     */
    @Override
    public void onClick(View v) {
        ArrayList<InnerImage> imageUrls = new ArrayList<>();
        imageUrls.add(dogDetail.getImageUrl());
        if (dogDetail.getImage1Url() != null) {
            imageUrls.add(dogDetail.getImage1Url());
        }
        if (dogDetail.getImage2Url() != null){
            imageUrls.add(dogDetail.getImage2Url());
        }
        Intent intent = new Intent(this, ViewMultiplePhotosActivity.class);
        intent.putExtra("image_urls", imageUrls);
        startActivity(intent);

    }

    /**
     * Location updates are requested only after the client reports a connection, because
     * requestLocationUpdates needs a connected client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only failures that carry a resolution are acted on; the resolution activity is started
        // with request code 9000.
        if(connectionResult .hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult .startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dog_sterlilization_detail);

        Bundle bundle = getIntent().getExtras();
        context = this;

        // Each extra is optional; missing keys leave the field defaults: empty trip status, not
        // from NGO, empty user type and empty source.
        if (bundle != null) {

            if (bundle.containsKey("extra_data")) {
                dogDetail = (InnerDogSterlilization) bundle.getSerializable("extra_data");

                // Copies the centre coordinates only when their text form is non-empty; isNearNgo
                // reads these fields later.
                if(!StringUtils.trimToEmpty(dogDetail.getNgo_lat()+"").equals(""))
                {
                    ngoLatitude = dogDetail.getNgo_lat();
                    ngoLongitude = dogDetail.getNgo_long();
                }


            }

            if (bundle.containsKey("extra_trip_status")) {
                tripStatus = bundle.getString("extra_trip_status");
            }

            if (bundle.containsKey("extra_from_ngo")) {
                fromNgo = bundle.getBoolean("extra_from_ngo");
            }
            if (bundle.containsKey("extra.type")) {
                userType = bundle.getString("extra.type");
            }
            if (bundle.containsKey("extra_is_from")) {
                sourceType = bundle.getString("extra_is_from", sourceType);
            }

        }
        // The order matters: the location request and the client must exist before onStart
        // connects and onConnected starts updates, and the history adapter must exist before
        // onResume loads history.
        requestLocationAndCameraPermissions();
        checkPlayServices(this);
        createLocationRequest();
        buildGoogleApiClient();
        loadLastLocation();

        setupHistoryAdapter();


    }
    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the first fix and stops updates after it. If the last-location fetch already
        // set a fix, later updates are ignored until onPause removes them.
        if(currentLocation==null){
            currentLocation = location;
            stopLocationUpdates();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        stopLocationUpdates();
    }
    /**
     * Looks up the last location, reverse-geocodes it, and opens the release dialog with the
     * address and fix. If GPS is disabled or location permission is missing, it dismisses the
     * progress dialog and returns without a message. A null fix, an empty geocoder result or a
     * failed lookup opens the dialog with an empty address and no location, so no coordinates are
     * sent.
     */
    public void onReleaseDogAMCClick(View view) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(this.getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!StringUtils.isGpsEnabled(locationManager, this)) {
            progressDialog.dismiss();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            progressDialog.dismiss();
            return;
        }
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if(location!=null){
                    Geocoder geocoder;
                    List<Address> addresses = null;
                    geocoder = new Geocoder(DogSterlilizationDetailActivity.this);
                    try {
                        // An IOException from the geocoder leaves addresses null, so the dialog
                        // opens with an empty address.
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(addresses!=null && addresses.size()>0){
                        // Takes the last address line of the first match, using
                        // getMaxAddressLineIndex as the index.
                        String address = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
                        showReleaseDialog(address,location);
                    }
                    else {
                        showReleaseDialog("",null);
                    }
                }
                else {
                    showReleaseDialog("",null);
                }

                progressDialog.dismiss();
            }

        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                showReleaseDialog( "",null );
                progressDialog.dismiss();
            }
        });

    }
    /**
     * Builds one message from the denied permissions of request 151. A denied location permission
     * sets the location message and stops the loop. A denied camera permission sets its message
     * but keeps scanning, so a later location denial replaces it. If camera alone is denied, the
     * camera message is shown. OK opens the app's settings page with request code 152.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 151) {
            String message = "";
            for (int i = 0; i < permissions.length; i++) {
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

            if (!message.equals("")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(message).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 152);
                    }
                });
                alertDialog.create().show();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Skipped while shouldReloadHistory is false, which is the case from the camera launch
        // until compression reports back.
        if(shouldReloadHistory) {
            loadStatusHistory();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties location updates to the visible
        // lifetime of the screen.
        googleApiClient.connect();
    }
    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a history progress dialog still on screen and cancels the history task so its
        // callback does not work on a destroyed activity.
        if (historyDialog != null && historyDialog.isShowing()) {
            historyDialog.dismiss();
        }
        if (statusHistoryTask != null) {
            statusHistoryTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Opens the status update screen with the report id and the report's own coordinates, not the
     * device's current location.
     */
    public void updateStatusClick(View view) {
        Intent intent= new Intent(this, UpdateDogSertililiztionStatusActivity.class);
        intent.putExtra("extra.id", dogDetail.getId());
        intent.putExtra("extra_latitude", dogDetail.getLatitude());
        intent.putExtra("extra_longitude", dogDetail.getLongitude());
        startActivity(intent);
    }
}
