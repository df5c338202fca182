/*
 * Runs one street-hawker inspection on screen and gathers its evidence: a site photo, GPS
 * coordinates, the smartcard code (barcode scan, RFID read or manual search), the vendor lookup,
 * an inspection form, people at the site and whether the hawker is authorized. Each child screen
 * is started for a result, and onActivityResult folds its answer into the shared inspectionModel
 * and vendorDetails and ticks the matching checkbox. Location comes from the fused provider
 * through a GoogleApiClient that setupView builds during onCreate, onStart connects, onStop
 * disconnects, and onConnected or onResume starts and onPause stops. isValidForm gates both saving
 * a local draft (onSaveClick) and sending the report over the network (onSubmitClick).
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.task2.ApiTask;
import app.task2.ReportSubmitTask;
import app.task2.VendorSearchTask;
import app.util.ActivityUtils;
import app.util.LocationHelper;
import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.ShowPhotoActivity;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.HawkInspectionMenuActivity;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.AddPhotoView;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

public class CreateHawkInspectionActivity extends RoboActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.tvLocationLat)
    private TextView latitudeText;

    @InjectView(R.id.tvLocationLng)
    private TextView longitudeText;

    @InjectView(R.id.llVerifiedCodeContainer)
    private LinearLayout verifiedCodeContainer;

    @InjectView(R.id.tvCodeText)
    private TextView codeText;

    @InjectView(R.id.cbCard)
    private CheckBox smartCardCheckBox;

    @InjectView(R.id.cbVendor)
    private CheckBox vendorCheckBox;

    @InjectView(R.id.cbLocation)
    private CheckBox locationCheckBox;

    @InjectView(R.id.cbSitePhoto)
    private CheckBox sitePhotoCheckBox;

    @InjectView(R.id.cbInspectionForm)
    private CheckBox inspectionFormCheckBox;

    @InjectView(R.id.cbPeopleAtSite)
    private CheckBox peopleAtSiteCheckBox;

    @InjectView(R.id.tvCardVerificationLabel)
    private TypefaceTextView cardVerificationLabel;

    @InjectView(R.id.AddPhotoItem)
    private AddPhotoView photoView;

    @InjectView(R.id.imgHasSmartCardYes)
    private ImageView hasSmartCardYesImage;

    @InjectView(R.id.imgHasSmartCardNo)
    private ImageView hasSmartCardNoImage;

    @InjectView(R.id.imgValidVendorYes)
    private ImageView validVendorYesImage;

    @InjectView(R.id.imgValidVendorNo)
    private ImageView validVendorNoImage;

    @InjectView(R.id.llScanCardContainer)
    private LinearLayout scanCardContainer;

    @InjectView(R.id.llScanVendor)
    private LinearLayout scanVendorLayout;

    @InjectView(R.id.llScanRFID)
    private LinearLayout scanRfidLayout;

    @InjectView(R.id.llSearchVendor)
    private LinearLayout searchVendorLayout;

    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    private Location currentLocation;
    /**
     * Smartcard code shown in codeText; set by a barcode scan, an RFID read with leading zeros
     * stripped, the vendor lookup or the detail screen, and passed to VendorSearchTask as the
     * vendor code.
     */
    private String barcode;
    private ProgressDialog progressDialog;
    String title;
    /**
     * Only index 0 is ever read or replaced; null or an empty list means no hawker has been found
     * yet, which isValidForm rejects.
     */
    private ArrayList<VendorDetail> vendorDetails;
    private VendorSearchTask vendorSearchTask;
    private ReportSubmitTask submitTask;
    private boolean smartCardInvalid;
    /**
     * Request codes for startActivityForResult; the camera uses the literal 87, and scanner
     * results, which carry none of these codes, fall to the last branch of onActivityResult.
     */
    private int REQUEST_LOCATION_DIALOG = 99;
    private int REQUEST_INSPECTION_FORM = 98;
    private int REQUEST_PEOPLE_AT_SITE = 97;
    private int REQUEST_BARCODE_DETAIL =88;
    private int REQUEST_RFID =100;

    /**
     * Starts empty and is set to null by the photo remove action; TextUtils.isEmpty treats both as
     * "no photo" in isValidForm.
     */
    private String photoPath = "";
    /**
     * locationUpdatesEnabled gates starting updates in onConnected and onResume;
     * locationDialogDismissed stops onResume from reopening the location dialog after the user
     * cancelled it.
     */
    private boolean locationUpdatesEnabled = true;
    private boolean locationUpdatesPaused = false;
    private boolean locationDialogDismissed = false;

    /**
     * Single model that every step writes into; it is replaced wholesale when the inspection form
     * returns, and it is what gets saved or submitted.
     */
    private HawkInspectionModel inspectionModel = new HawkInspectionModel();

    /**
     * Checks run in a fixed order and only the first failure is shown; e.g. with no photo and no
     * inspection form, only the photo message appears and false is returned.
     */
    private boolean isValidForm(){
        String error = "";
        //Check for valid site photo
        
        if( TextUtils.isEmpty(photoPath)){
            error = "You need to add site photo.";
        }
        // check for smart card, make sure card is scanned.
        else if(inspectionModel.isHawker_has_smartcard() && TextUtils.isEmpty(barcode)){
            error = "You had forgot to submit smartcard details";
        }else if(vendorDetails==null || vendorDetails!=null && vendorDetails.size()==0 || vendorDetails!=null && TextUtils.isEmpty(vendorDetails.get(0).getId())){
             error ="Unable to find hawker of the site, Please use search to find hawker.";
        }else if (! inspectionModel.isInspection_form_status()){
            error = "You had forgot to add inspection details.";
        }else if(vendorDetails==null || vendorDetails!=null && vendorDetails.size()==0){
            error = "You had forgot to add allottee details";
        }
        else if(vendorDetails.get(0).getMembers()!=null && vendorDetails.get(0).getMembers().size()==0) {
            error = "You had forgot to add allottee details";
        }
        else if(peopleAtSiteCheckBox.isChecked()==false){
            error = "You had forgot to add allottee details";
        }
        else if(vendorCheckBox.isChecked()==false){
            error = "You had forgot to check if hawker is authorized or not.";
        }
        if(!TextUtils.isEmpty(error)){
            showMessage(error);
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void updateLocation(Location location) {
        currentLocation = location;
        if(currentLocation!=null) {
            locationCheckBox.setChecked(true);
            latitudeText.setText("" + currentLocation.getLatitude());
            longitudeText.setText("" + currentLocation.getLongitude());
            inspectionModel.setLatitude(""+currentLocation.getLatitude());
            inspectionModel.setLongitude(""+currentLocation.getLongitude());
        }

    }

    /**
     * Updates every 5000 ms, never more often than every 1000 ms, at high accuracy; this must
     * exist before startLocationUpdates runs, which setupView ensures by calling it during
     * onCreate, before onStart connects.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Formats the current time through the app's date formatter; onSaveClick stores it as the
     * draft's created time.
     */
    public String getCurrentTimestamp(){
        Date date = Calendar.getInstance().getTime();
        return  UMApp.getInstance().formatDate(date, false);
    }

    /**
     * Looks up the vendor for the current barcode in the background behind a non-cancelable
     * progress dialog; it returns at once when the offline check reports no connection.
     */
    public void searchVendor(){
        if(isOffline())return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_searching_vendor));
        progressDialog.show();
        vendorSearchTask = new VendorSearchTask(this, new ApiTask.ResultListener(){

            @Override
            public void onResult(boolean success, boolean canceled) {
                // A finishing activity is left alone so no views or dialogs are touched after it
                // closes.
                if(isFinishing()){
                    return;
                }

                if(canceled){
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if(success){
                    // The response's vendor list replaces vendorDetails; the first entry drives
                    // the UI below.
                    vendorDetails  = vendorSearchTask.getResponse().getVendorDetail();
                    if(vendorDetails.size()>0 && vendorDetails.get(0).getBarcode()!=null) {
                        verifiedCodeContainer.setVisibility(View.VISIBLE);
                        // The barcode value is turned into a string and its square brackets
                        // removed, so a list-style value such as [A1] becomes A1.
                        barcode = vendorDetails.get(0).getBarcode().toString().replace("[", "").replace("]", "");
                        codeText.setText(barcode);
                        smartCardCheckBox.setChecked(true);
                        inspectionModel.setHawker_has_smartcard_status(true);
                        inspectionModel.setHawker_has_smartcard(true);
                    }else{
                        MessageDialog messageDialog = new MessageDialog(CreateHawkInspectionActivity.this);
                        messageDialog.setMessage("Invalid SmartCard");
                        messageDialog.show();
                        inspectionModel.setScanned_barcode("");
                        smartCardInvalid = false;
                        codeText.setText("");
                        smartCardCheckBox.setChecked(false);
                        verifiedCodeContainer.setVisibility(View.GONE);
                    }

                    // Any returned vendor opens the detail screen with the first entry; its answer
                    // comes back through the REQUEST_BARCODE_DETAIL branch of onActivityResult.
                    if(vendorDetails.size()>0) {
                        Intent _intent =  new Intent(CreateHawkInspectionActivity.this, HawkBarcodeDetailActivity.class);
                        _intent.putExtra("vendorDetails", (Serializable) vendorDetails.get(0));
                        _intent.putExtra("barcode", barcode);
                        startActivityForResult(_intent, REQUEST_BARCODE_DETAIL);
                    }
                }
            }
        });

        // Paging state kept in the shared preferences is reset to zero before the search runs.
        UMApp.getInstance().getPreferences().setCurrentPage(0);
        UMApp.getInstance().getPreferences().setPageOffset(0);
        UMApp.getInstance().getPreferences().setItemCount(0);
        // The code must be set before execute, since the task reads it when it runs.
        vendorSearchTask.setVendorCode(barcode);
        // Before Honeycomb plain execute is used; later versions run on the thread pool instead of
        // the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            vendorSearchTask.execute();
        } else {
            vendorSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected boolean isOffline(){
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Needs a connected client; it is only called from onConnected or after an isConnected check
     * in onResume.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        // onPause can run before the client has connected, so removal is skipped then.
        if(googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    googleApiClient, this);
        }
    }

    /**
     * Sends inspectionModel and the first vendor through ReportSubmitTask in the background;
     * success shows a message whose OK closes the screen, and failure leaves the form open with an
     * error.
     */
    public void submitReport(){
        if(isOffline())return; // If no internet connected.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_submit_hawker_report));
        progressDialog.show();
        submitTask = new ReportSubmitTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean canceled) {
                if(isFinishing()){
                    return;
                }

                if(canceled){
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The result is read only after the task has reported back through this listener.
                SimpleResult result = submitTask.getResult();

                if(success){
                    // A message from the server is preferred; otherwise a fixed confirmation is
                    // shown. Both close the activity when OK is pressed.
                    if(result !=null && !TextUtils.isEmpty(result.getMessage())){
                        MessageDialog messageDialog = new MessageDialog(CreateHawkInspectionActivity.this);
                        messageDialog.setMessage(result.getMessage());
                        messageDialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        messageDialog.show();
                    }else {
                        MessageDialog messageDialog = new MessageDialog(CreateHawkInspectionActivity.this);
                        messageDialog.setMessage("Report has been created.");
                        messageDialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        messageDialog.show();
                    }
                }else {
                    // On failure the server's error message is shown when present; otherwise a
                    // generic string is shown.
                    if(result !=null && !TextUtils.isEmpty(result.getError().getMessage())) {
                        showMessage(result.getError().getMessage());
                    }else{
                        showMessage(getString(R.string.something_went_wrong));
                    }
                }
            }
        });

        // Model and vendor are handed over before execute so the task sees the final state;
        // without a vendor only the model is sent.
        submitTask.setHawkInspection(inspectionModel);
        if(vendorDetails!=null && vendorDetails.size()>0) {
            submitTask.setVendor(vendorDetails.get(0));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Calls the superclass back handling directly from the layout's back button.
     */
    public void btnBackClick(View view){
         super.onBackPressed();
    }


    /**
     * Dispatches child screen results by request code; any code not matched here goes to the
     * barcode scanner's result parser in the last branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // OK clears the dismissed flag so onResume may show the dialog again; cancel sets it so
        // the dialog is not reopened on every resume.
        if(requestCode==REQUEST_LOCATION_DIALOG){
            if(resultCode==RESULT_OK){
                locationDialogDismissed = false;
            }else if(resultCode==RESULT_CANCELED){
                locationDialogDismissed = true;
            }
        }else if ( requestCode == 87) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("extra.path")){
                 photoPath = bundle.getString("extra.path");
                photoView.setPhoto(this.photoPath);
                 inspectionModel.setImage_path(photoPath);
                 sitePhotoCheckBox.setChecked(true);
            }
        }else if(requestCode==REQUEST_BARCODE_DETAIL){

            // Answer from the barcode detail or manual search screen; the returned vendor replaces
            // the whole list as its only entry.
            if(resultCode!= Activity.RESULT_OK){return;}
            // Confirm has result.
            Bundle bundle = data.getExtras();
            if (bundle==null)return;
            if (bundle.containsKey("vendorDetails")){
                VendorDetail vendor = (VendorDetail)bundle.getSerializable("vendorDetails");
                vendorDetails = new ArrayList<VendorDetail>(1);
                vendorDetails.add(vendor);
                if(vendorDetails!=null && vendorDetails.size()>0 && vendorDetails.get(0).getBarcode()!=null) {
                    smartCardCheckBox.setChecked(true);
                    verifiedCodeContainer.setVisibility(View.VISIBLE);
                    // The vendor's own barcode is used unless the screen also returned a non-empty
                    // "barcode" extra, which takes precedence.
                    barcode = vendorDetails.get(0).getBarcode().toString().replace("[", "").replace("]", "");
                    if(bundle.containsKey("barcode")){
                        if(!TextUtils.isEmpty(bundle.getString("barcode"))){
                            barcode =bundle.getString("barcode");
                        }
                    }
                    codeText.setText(barcode);

                    if(vendorDetails!=null && vendorDetails.size()>0) {
                        // The people-at-site box follows whether any member of the returned vendor
                        // is selected.
                        peopleAtSiteCheckBox.setChecked(vendorDetails.get(0).checkIfAnyMemberSelected());
                    }
 
                    // Whenever a vendor with a barcode comes back from this screen, the scan type
                    // is recorded as "Manually".
                    inspectionModel.setScanned_Type("Manually");
                }
            }



        }
        else if(requestCode==REQUEST_INSPECTION_FORM){
            // The inspection form's returned copy replaces inspectionModel entirely, and its
            // returned vendor replaces the first entry of vendorDetails.
            if(resultCode!= Activity.RESULT_OK){return;}
            // Confirm has result.
            Bundle bundle = data.getExtras();
            if (bundle==null)return;
            if (bundle.containsKey("hawkinspectionmodel")){
                inspectionModel =(HawkInspectionModel)bundle.getSerializable("hawkinspectionmodel");
            }
            if (bundle.containsKey("vendorDetails")){
                vendorDetails.set(0,(VendorDetail) bundle.getSerializable("vendorDetails"));
            }

            // The form box reflects the model's own completion flag, so returning without
            // completing the form leaves it unticked.
            inspectionFormCheckBox.setChecked(inspectionModel.isInspection_form_status());
            if(vendorDetails!=null && vendorDetails.size()>0)
            peopleAtSiteCheckBox.setChecked(vendorDetails.get(0).checkIfAnyMemberSelected());

        }else if(requestCode==REQUEST_PEOPLE_AT_SITE){
            if(resultCode!= Activity.RESULT_OK){return;}
            Bundle bundle = data.getExtras();
            if (bundle==null)return;
            if (bundle.containsKey("vendorDetails")){

                // With no vendor yet, a one-entry list is created from the result; otherwise the
                // first entry is replaced. A null vendor in the result changes nothing.
                if((vendorDetails==null || vendorDetails.size()==0) && bundle.getSerializable("vendorDetails")!=null){
                    vendorDetails = new ArrayList<VendorDetail>(1);
                    vendorDetails.add((VendorDetail) bundle.getSerializable("vendorDetails"));

                    if(vendorDetails!=null && vendorDetails.size()>0)
                        peopleAtSiteCheckBox.setChecked(vendorDetails.get(0).checkIfAnyMemberSelected());

                }else if(bundle.getSerializable("vendorDetails")!=null){
                    vendorDetails.set(0, (VendorDetail) bundle.getSerializable("vendorDetails"));
                    if(vendorDetails!=null && vendorDetails.size()>0)
                        peopleAtSiteCheckBox.setChecked(vendorDetails.get(0).checkIfAnyMemberSelected());

                }

            }
        }else if(requestCode==REQUEST_RFID && resultCode== Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if (bundle==null)return;
            if (bundle.containsKey("RFIDCODE")){
                String rfid = bundle.getString("RFIDCODE");
                if(!TextUtils.isEmpty(rfid)){
                    String code = rfid.replaceAll("^0+(?!$)","");
                    verifiedCodeContainer.setVisibility(View.VISIBLE);
                    barcode = code;
                    inspectionModel.setScanned_barcode(barcode);
                    codeText.setText(barcode);
                    smartCardCheckBox.setChecked(true);
                    searchVendor();
                    inspectionModel.setScanned_Type("RFID");
                }
            }
        } else {
            // Result of the scanner started in onVerifyCardClick; a non-empty code becomes the
            // barcode, is stored as type "Barcode" and starts the vendor lookup.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String code = result.getContents();
                if (!TextUtils.isEmpty(code)) {
                    verifiedCodeContainer.setVisibility(View.VISIBLE);
                    barcode = code;
                    inspectionModel.setScanned_barcode(barcode);
                    codeText.setText(barcode);
                    searchVendor();
                    smartCardCheckBox.setChecked(true);
                    inspectionModel.setScanned_Type("Barcode");
                }
            }
        }
    }

    /**
     * Handles both authorized buttons: the "No" image records false and any other view records
     * true. Both set the answered flag and tick vendorCheckBox, which isValidForm requires.
     */
    public void onAuthorizedHawkerClick(View view){
        if(view.getId() == R.id.imgValidVendorNo){
            validVendorNoImage.setImageResource(R.drawable.btn_no_act_small);
            validVendorYesImage.setImageResource(R.drawable.btn_yes_normal_small);
            inspectionModel.setHawker_authorized(false);
            inspectionModel.setHawker_authorized_status(true);
            vendorCheckBox.setChecked(true);
        }else{
            validVendorNoImage.setImageResource(R.drawable.btn_no_normal_small);
            validVendorYesImage.setImageResource(R.drawable.btn_yes_act_small);
            inspectionModel.setHawker_authorized(true);
            inspectionModel.setHawker_authorized_status(true);
            vendorCheckBox.setChecked(true);
        }
    }

    /**
     * After confirmation it drops vendorDetails and hides the code panel, so a later save or
     * submit asks for a hawker search again.
     */
    public void onBarcodeRemoveClick(View view){
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
            confirmDialog.setTitleText(getString(R.string.app_name));
            confirmDialog.setMessage("Are you sure you want to remove this barcode?");
            confirmDialog.setNegativeButtonText(R.string.no);
            confirmDialog.setPositiveButtonText(R.string.yes);
            confirmDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    vendorDetails = null;
                    verifiedCodeContainer.setVisibility(View.GONE);
                }
            });
            confirmDialog.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
    }

    /**
     * Reopens the detail screen for the first vendor with the current barcode; a null list shows a
     * message, and an empty list does nothing.
     */
    public void onCardDetailClick(View view){
        if(vendorDetails!=null) {
            if (vendorDetails.size() > 0) {
                Intent intent = new Intent(this, HawkBarcodeDetailActivity.class);
                intent.putExtra("vendorDetails", vendorDetails.get(0));
                intent.putExtra("barcode", barcode);
                startActivityForResult(intent, REQUEST_BARCODE_DETAIL);
            }
        }else{
            showMessage("Could not find card details.");
        }


    }

    /**
     * Updates start here when the client connects after onResume has already run without a
     * connection.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(locationUpdatesEnabled) {
            startLocationUpdates();

        }
    }

    /**
     * When Play services offers a resolution it is started with request code 9000; a failure with
     * no resolution is ignored.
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
     * setContentView must come before setupView because the injected views and the photo control
     * are used there. A location passed under "extra.location" is only displayed here; it reaches
     * the model through updateLocation or onSaveClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createhawkinspection);
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();

        }
        if(extras != null && extras.containsKey("extra.location")){
            currentLocation = (Location)extras.get("extra.location");
        }

        if(currentLocation!=null) {
            latitudeText.setText("" + currentLocation.getLatitude());
            longitudeText.setText("" + currentLocation.getLongitude());
        }
        setupView();
    }

    /**
     * Hands the current model and first vendor to the form screen; its edits come back through
     * REQUEST_INSPECTION_FORM.
     */
    public void onInspectionFormClick(View view){
        Intent _intent =  new Intent(this, HawkFormActivity.class);
        _intent.putExtra("hawkinspectionmodel",inspectionModel);
        if(vendorDetails!=null && vendorDetails.size()>0) {
            _intent.putExtra("vendorDetails", vendorDetails.get(0));
        }
        startActivityForResult(_intent, REQUEST_INSPECTION_FORM);
    }

    /**
     * Non-null fixes go through updateLocation, which overwrites both display and model; null
     * fixes are only logged.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (locationUpdatesPaused ) {
            return;
        }


        if(location!=null){
            updateLocation(location);
        }else{
           Logger.debug("onConnected location null");
        }
    }

    /**
     * Stops updates while the screen is not visible; onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }


    /**
     * Passes the first vendor if one is known; the screen's answer arrives through
     * REQUEST_PEOPLE_AT_SITE.
     */
    public void onPeopleAtSite(View view){
        Intent _intent =  new Intent(this, PeopleatsiteActivity.class);
        if(vendorDetails!=null && vendorDetails.size()>0) {
            _intent.putExtra("vendorDetails", vendorDetails.get(0));
        }
        startActivityForResult(_intent,REQUEST_PEOPLE_AT_SITE);
    }

    /**
     * Opens the location dialog when GPS is off or the mock-location check returns true, unless
     * the user cancelled it before. Updates restart only if the client is already connected;
     * otherwise onConnected starts them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        locationUpdatesPaused = false;
        if (!locationDialogDismissed && (!LocationHelper.getInstance().isGpsEnabled() || ActivityUtils.checkMockLocationSettings(this))) {
            Intent intent = new Intent(CreateHawkInspectionActivity.this, LocationDialog.class);
            startActivityForResult(intent, REQUEST_LOCATION_DIALOG);
        }
        if (googleApiClient.isConnected() && locationUpdatesEnabled) {
            startLocationUpdates();
        }
    }

    /**
     * After validation, the first vendor is stored in the model as JSON, along with the user id,
     * the timestamp and the latest coordinates, and the model is saved locally. OK then returns to
     * the inspection menu with FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
     */
    public void onSaveClick(View view){
        if(!isValidForm()){ return; }
        if(vendorDetails!=null && vendorDetails.size()>0){
            Gson gson = new Gson();
            inspectionModel.setVendorDetails(gson.toJson(vendorDetails.get(0)));
        }
        inspectionModel.setUser_id(UMApp.getInstance().getPreferences().getUserId());
        inspectionModel.setCreated_time(""+ getCurrentTimestamp());
        if(currentLocation!=null) {
            inspectionModel.setLongitude(String.valueOf(currentLocation.getLongitude()));
            inspectionModel.setLatitude(String.valueOf(currentLocation.getLatitude()));
        }
        try {
            // The report is stored locally as a draft; on a database error the stack trace is
            // printed and an error message is shown.
            UMApp.getInstance().getDatabaseHelper().save(inspectionModel);
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("Your current inspection report has been saved as draft.");
            messageDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CreateHawkInspectionActivity.this, HawkInspectionMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity(intent);
                    finish();
                }
            });
            messageDialog.show();

        } catch (SQLException e) {
            e.printStackTrace();
            showMessage(getString(R.string.something_went_wrong));
        }
    }


    /**
     * "No" shows only the manual search option; "Yes" shows scan and search, and RFID only on one
     * device model. Both answers tick smartCardCheckBox and set the answered flag, while the
     * has-card flag follows the choice.
     */
    public void onSmartcardStatuschange(View view){
        if (view.getId() == R.id.imgHasSmartCardNo){
            hasSmartCardNoImage.setImageResource(R.drawable.btn_no_act_small);
            hasSmartCardYesImage.setImageResource(R.drawable.btn_yes_normal_small);
            smartCardCheckBox.setChecked(true);
            inspectionModel.setHawker_has_smartcard_status(true);
            inspectionModel.setHawker_has_smartcard(false);
            scanCardContainer.setVisibility(View.VISIBLE);
            scanVendorLayout.setVisibility(View.GONE);
            searchVendorLayout.setVisibility(View.VISIBLE);
            scanRfidLayout.setVisibility(View.GONE);
            cardVerificationLabel.setVisibility(View.GONE);

        }else{
            smartCardCheckBox.setChecked(true);
            hasSmartCardNoImage.setImageResource(R.drawable.btn_no_normal_small);
            hasSmartCardYesImage.setImageResource(R.drawable.btn_yes_act_small);
            scanCardContainer.setVisibility(View.VISIBLE);
            // Both flags are set to true in this branch because "Yes" was chosen.
            inspectionModel.setHawker_has_smartcard_status(true);
            inspectionModel.setHawker_has_smartcard(true);

            scanVendorLayout.setVisibility(View.VISIBLE);
            searchVendorLayout.setVisibility(View.VISIBLE);
            if(UMApp.getDeviceModel().equalsIgnoreCase("CFON640")){
                scanRfidLayout.setVisibility(View.VISIBLE);
            }else{
                scanRfidLayout.setVisibility(View.GONE);
            }

            cardVerificationLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The client built in setupView connects here; onConnected follows asynchronously.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.googleApiClient.disconnect();
    }

    /**
     * Submission goes ahead only if isValidForm passes.
     */
    public void onSubmitClick(View view){
        if(!isValidForm())return;
            submitReport();
    }

    /**
     * Scan starts the barcode scanner for all formats on camera 0, whose result reaches the last
     * branch of onActivityResult; search opens the manual lookup screen, which shares the
     * REQUEST_BARCODE_DETAIL handling.
     */
    public void onVerifyCardClick(View view){
        int id = view.getId();
        switch (id){
            case R.id.llScanVendor:
                IntentIntegrator barcodeScanner = new IntentIntegrator(this);
                barcodeScanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                barcodeScanner.setPrompt("Scan a barcode");
                barcodeScanner.setBeepEnabled(false);
                barcodeScanner.setCameraId(0);
                barcodeScanner.setBarcodeImageEnabled(false);
                barcodeScanner.initiateScan();
                break;
            case R.id.llSearchVendor:
                Intent i = new Intent(this, AskVendorScanActivity.class);
                startActivityForResult(i,REQUEST_BARCODE_DETAIL);
                    break;
            }
    }

    /**
     * The RFID screen returns its code under "RFIDCODE" to the REQUEST_RFID branch.
     */
    public void onVerifyRFIDClick(View view){
        Intent intentRFID = new Intent(this, NDMCRFIDActivity.class);
        startActivityForResult(intentRFID, REQUEST_RFID);
    }

    /**
     * Creates the location request and client here so they exist before onStart and onResume use
     * them, then wires the photo control.
     */
    public void setupView(){

        if(title!=null){
            titleView.setText(title);
        }

        createLocationRequest();
        buildGoogleApiClient();

        photoView.setActions(new AddPhotoView.PhotoActionListener() {
            @Override
            public void onAddPhotoClick() {
                // Uses request code 87, which onActivityResult matches to store the photo path.
                Intent i = new Intent(CreateHawkInspectionActivity.this, CamActivity.class);
                i.putExtra("type", CamActivity.TYPE_PHOTO);
                startActivityForResult(i, 87);
            }

            @Override
            public void onPhotoClick(View view) {
                Intent i = new Intent(CreateHawkInspectionActivity.this, ShowPhotoActivity.class);
                i.putExtra("extra.photo.url", photoPath);
                i.putExtra("extra.title","Site Photo");
                startActivity(i);
            }

            @Override
            public void onRemoveClick(View view) {
                // Unsets the photo so isValidForm again asks for a site photo.
                photoPath = null;
                sitePhotoCheckBox.setChecked(false);
            }
        });

    }

    /**
     * Shows a plain message dialog with no OK action; used for validation and error messages.
     */
    public void showMessage(String message){
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    /**
     * Nothing is done on suspension; updates resume through onConnected once the client
     * reconnects.
     */
    @Override
    public void onConnectionSuspended(int i) {}

}
