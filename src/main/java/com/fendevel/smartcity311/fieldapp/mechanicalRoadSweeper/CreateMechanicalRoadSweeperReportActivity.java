/*
 * Collects a mechanical road sweeper shift report from a form, attaches two compressed camera
 * photos and the device location, and sends it to the server. bindViews wires up the form widgets.
 * The two photo click handlers start the camera with request codes 102 and 103, onActivityResult
 * passes the captured file to loadPhoto, and loadPhoto stores the compressed path for the matching
 * photo. While the activity is started, the Google API client streams location fixes into
 * updateAddress, which keeps the latest coordinates and a geocoded address line. onSubmitClick
 * runs isFormValid and only then submitReport, which copies every field into a CreateReportTask
 * and runs it off the main thread.
 */
package com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper;

import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;
import app.dialog.MessageDialog;
import app.util.DateFormats;
import app.util.DialogHostFragment;
import app.util.LocationHelper;
import app.util.Logger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.task.CreateReportTask;

import app.task2.ApiTask;

public class CreateMechanicalRoadSweeperReportActivity extends FragmentActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Each option array has a prompt entry at index 0. The matching index field stays 0 until the
     * user picks a real value, and isFormValid treats 0 as missing. submitReport sends the array
     * text at the chosen index, so index 2 of this array sends "Not Good".
     */
    private String[] leftBrushOptions = {"Select condition of left brush", "Good", "Not Good"};
    ArrayAdapter<String> leftBrushAdapter = null;
    int leftBrushIndex = 0;
    private String[] rightBrushOptions = {"Select condition of right brush", "Good", "Not Good"};
    ArrayAdapter<String> rightBrushAdapter = null;
    int rightBrushIndex = 0;
    private String[] vehicleRateOptions = {"Select rate your vehicle", "Good", "Average", "Bad"};
    ArrayAdapter<String> vehicleRateAdapter = null;
    int vehicleRateIndex = 0;
    /**
     * Filled from the optional title intent extra in onCreate; when it stays blank, bindViews
     * shows the menu nav name instead.
     */
    String title = "";
    /**
     * Kept as a field so the result listener can call getResult on the same task instance that was
     * executed.
     */
    CreateReportTask submitTask;
    private TextView titleText;
    private ImageView driverPhotoImage;
    private ImageView driverAddButton;
    private ImageView frontPanelPhotoImage;
    private ImageView frontPanelAddButton;
    private TextView shiftStartTimeText;
    private Spinner leftBrushConditionSpinner;
    private Spinner rightBrushConditionSpinner;
    private TextView dustDumpedLastText;
    private ImageView sprinklingNoIcon;
    private ImageView sprinklingYesIcon;
    private Spinner vehicleRateSpinner;
    private EditText brushChangesInput;
    private EditText brushFrequencyInput;
    private EditText truckInput;
    private EditText auxiliaryInput;
    private ImageView standardOperationNoIcon;
    private ImageView standardOperationYesIcon;
    /**
     * Set together with location in updateAddress; submitReport reads it only when location is
     * non-null, so it is not read before the first fix.
     */
    private LatLng latLng;

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;

    /**
     * Absolute paths of the compressed photos, set only by a successful loadPhoto; while either is
     * null or empty, isFormValid blocks submission.
     */
    private String frontPanelPhotoPath;
    private String driverPhotoPath;

    /**
     * Latest non-null fix from onLocationChanged; while it is null, no coordinates are added to
     * the report.
     */
    private Location location = null;
    /**
     * Gates startLocationUpdates in onConnected, onResume and onRestoreInstanceState; nothing in
     * this class sets it to false.
     */
    private boolean locationUpdatesEnabled = true;

    private ProgressDialog progressDialog;
    /**
     * Last geocoded address line; it is still null at submission if no fix arrived or every
     * geocoding attempt failed.
     */
    private String address;

    /**
     * This method creates compressed image from the captured image
     *
     * @param file        image file
     * @param requestCode request code of the photo (driver/front panel)
     */
    private void loadPhoto(File file, Integer requestCode) {
        // THIRD_GEAR selects one of the library's compression presets, and onSuccess receives the
        // compressed output file, so the path fields hold that file rather than the camera's temp
        // file.
        Luban.compress(this, file).putGear(Luban.THIRD_GEAR).launch(new OnCompressListener() {
            @Override
            public void onError(Throwable e) {
                // On a compression failure the user is told and the path is left unchanged, so a
                // first capture that fails keeps the form invalid, while a retake that fails leaves
                // the earlier photo in place.
                Log.e("error", e.getLocalizedMessage() + "");
                MessageDialog errorDialog = new MessageDialog(CreateMechanicalRoadSweeperReportActivity.this);
                errorDialog.setMessage("Unable to process the captured image. Please try again.");
                errorDialog.show();
            }

            @Override
            public void onSuccess(File file) {
                // The request code says which photo this is: 102 comes from onDriverPhotoClick and
                // 103 from onFrontPanelPhotoClick; any other code is ignored.
                if (requestCode.equals(102)) {
                    // Hiding the add button lets the loaded preview take the placeholder's place.
                    driverAddButton.setVisibility(View.GONE);
                    Glide.with(CreateMechanicalRoadSweeperReportActivity.this)
                            .load(file).centerCrop().into(driverPhotoImage);

                    try {
                        driverPhotoPath = file.getAbsolutePath();
                    } catch (Exception ex) {
                        Logger.error(ex.getMessage());
                    }
                } else if (requestCode.equals(103)) {
                    frontPanelAddButton.setVisibility(View.GONE);
                    Glide.with(CreateMechanicalRoadSweeperReportActivity.this)
                            .load(file).centerCrop().into(frontPanelPhotoImage);

                    try {
                        frontPanelPhotoPath = file.getAbsolutePath();
                    } catch (Exception ex) {
                        Logger.error(ex.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * @return create report navigation name from the menu
     */
    private String findCreateReportNavName() {
        // Walks the cached menu tree: the root item mechnical_sweeper, then its my_stuff child
        // with isVisible equal to 1, then a sub-child named create_new_report in any letter case.
        // If several sub-children match, the last one wins. Returns an empty string when the menu
        // list is null or no path matches.
        String navName = "";
        List<InnerMenu> rootMenu = UMApp.getInstance().getPreferences().getMenuList();

        if (rootMenu != null) {
            for (InnerMenu menu : rootMenu) {
                if (menu.getName().equals("mechnical_sweeper")) {
                    for (InnerMenu childMenu : menu.getChildMenu()) {
                        if (childMenu.getName().equals("my_stuff") && childMenu.isVisible() == 1) {
                            for (InnerMenu subChildMenu : childMenu.getSubChildMenu()) {
                                if (subChildMenu.getName().equalsIgnoreCase("create_new_report"))
                                    navName = subChildMenu.getNavName();
                            }
                        }
                    }
                    // Stops after the first root item with that name, whether or not a nav name
                    // was found under it.
                    break;
                }
            }
        }
        return navName;
    }

    /**
     * The method is used to format sql time to hh:mm a format
     */
    private String formatTime(int hour, int minute) {
        // Builds a time of day in the default time zone and formats it with a 12-hour pattern. For
        // example, hour 14 and minute 5 give 02:05 PM in an English locale, and hour 0 gives 12
        // AM.
        Time time = new Time(hour, minute, 0);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(time);
    }

    /**
     * All views are loaded from xml
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tfTitle);
        driverPhotoImage = (ImageView) findViewById(R.id.imgAddDriverPhoto);
        driverAddButton = (ImageView) findViewById(R.id.addBtnDriver);
        frontPanelPhotoImage = (ImageView) findViewById(R.id.imgAddFrontPanelPhoto);
        frontPanelAddButton = (ImageView) findViewById(R.id.addBtnFrontPanel);
        shiftStartTimeText = (TextView) findViewById(R.id.txtTimeOfStartShift);
        leftBrushConditionSpinner = (Spinner) findViewById(R.id.spinnerConditionLeftBrush);
        rightBrushConditionSpinner = (Spinner) findViewById(R.id.spinnerConditionRightBrush);
        dustDumpedLastText = (TextView) findViewById(R.id.txtDustDumpedLast);
        sprinklingNoIcon = (ImageView) findViewById(R.id.imgIsSprinklingHappenNo);
        sprinklingYesIcon = (ImageView) findViewById(R.id.imgIsSprinklingHappenYes);
        vehicleRateSpinner = (Spinner) findViewById(R.id.spinnerRateVehicle);
        brushChangesInput = (EditText) findViewById(R.id.txtBrushChangesDay);
        brushFrequencyInput = (EditText) findViewById(R.id.txtFrequencyOfBrushBeing);
        truckInput = (EditText) findViewById(R.id.txtTruck);
        auxiliaryInput = (EditText) findViewById(R.id.txtAuxiliary);
        standardOperationNoIcon = (ImageView) findViewById(R.id.imgAsPerStandardOperationNo);
        standardOperationYesIcon = (ImageView) findViewById(R.id.imgAsPerStandardOperationYes);

        // A blank or whitespace-only title is replaced by the menu nav name, which may itself be
        // empty.
        titleText.setText(title);
        if (title.trim().equalsIgnoreCase(""))
            titleText.setText(findCreateReportNavName());

        /*
         * Following code block is related when time of start click is clicked.
         */
        shiftStartTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Use the current time as the default values for the picker
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Create a new instance of TimePickerDialog and show it
                new TimePickerDialog(CreateMechanicalRoadSweeperReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // The picker runs in 12-hour mode because of the false argument below, but
                        // it reports hourOfDay as 0 to 23, and formatTime turns that back into the
                        // hh:mm a form.
                        String time = formatTime(hourOfDay, minute);
                        shiftStartTimeText.setText(time);
                    }
                }, hour, minute, false).show();
            }
        });

        /*
         * Following code block is related when condition of left brush is changed.
         */
        leftBrushAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, leftBrushOptions);
        leftBrushAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leftBrushConditionSpinner.setAdapter(leftBrushAdapter);
        leftBrushConditionSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the prompt. The spinner reports it on first layout, so the
                        // index stays 0 until a real choice is made.
                        leftBrushIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        /*
         * Following code block is related when condition of right brush is changed.
         */
        rightBrushAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, rightBrushOptions);
        rightBrushAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rightBrushConditionSpinner.setAdapter(rightBrushAdapter);

        rightBrushConditionSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        rightBrushIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        /*
         * Following code block is related when time of last dust dump is clicked.
         */
        dustDumpedLastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Use the current time as the default values for the picker
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Create a new instance of TimePickerDialog and show it
                new TimePickerDialog(CreateMechanicalRoadSweeperReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // The formatted text is the only copy of this value; submitReport later
                        // sends this same text unchanged.
                        String time = formatTime(hourOfDay, minute);
                        dustDumpedLastText.setText(time);
                    }
                }, hour, minute, false).show();
            }
        });

        // Yes starts selected and each click handler selects one icon and clears the other, so
        // exactly one stays selected; submitReport reads only the Yes icon.
        sprinklingYesIcon.setSelected(true);
        sprinklingNoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sprinklingNoIcon.setSelected(true);
                sprinklingYesIcon.setSelected(false);
            }
        });
        sprinklingYesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sprinklingNoIcon.setSelected(false);
                sprinklingYesIcon.setSelected(true);
            }
        });

        vehicleRateAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, vehicleRateOptions);
        vehicleRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vehicleRateSpinner.setAdapter(vehicleRateAdapter);

        vehicleRateSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        vehicleRateIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );
        // Same pairing as the sprinkling icons: Yes by default, one of the two selected at a time,
        // and only the Yes icon read at submission.
        standardOperationYesIcon.setSelected(true);
        standardOperationNoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                standardOperationNoIcon.setSelected(true);
                standardOperationYesIcon.setSelected(false);
            }
        });
        standardOperationYesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                standardOperationNoIcon.setSelected(false);
                standardOperationYesIcon.setSelected(true);
            }
        });
    }

    /**
     * This method resolves the address of the given location
     * @param location which holds latitude and longitude
     */
    private void updateAddress(Location location) {
        // The coordinates are stored before geocoding, so they remain available even if the
        // address lookup below throws.
        this.location = location;
        latLng = new LatLng(this.location.getLatitude(), this.location.getLongitude());
        Log.e("==>>", latLng.latitude + " , " + latLng.longitude);

        try {
            Geocoder geoCoder = new Geocoder(this);
            // Asks for at most one match; the lookup runs synchronously inside this call.
            List<Address> matches = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (matches != null && matches.size() > 0) {
                address = matches.get(0).getAddressLine(
                        matches.get(0).getMaxAddressLineIndex());
                matches.get(0).getCountryName();
                Log.e("==>>", "" + address);
            }
        } catch (Exception e) {
            // Any exception, including I/O errors from the geocoder, is printed and dropped, and
            // address keeps its earlier value.
            e.printStackTrace();
        }
    }

    /**
     * The initialization method for location services
     */
    private void createLocationRequest() {
        // Asks for high-accuracy fixes about every 10 seconds, and accepts them as often as every
        // 3 seconds when they are available sooner.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * This method is used to show the user if any problem occurs during location
     * @param errorCode which holds the error code
     */
    private void showPlayServicesError(int errorCode) {
        // Uses request code 9000, the same one onConnectionFailed uses for resolution; when
        // getErrorDialog returns null, nothing is shown.
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);

        if (dialog != null) {
            DialogHostFragment errorDialog = new DialogHostFragment();
            errorDialog.setDialog(dialog);

            errorDialog.show(getSupportFragmentManager(), "Smartcity-311");
        }
    }

    /**
     * This method is used to submit all data to server
     */
    private void submitReport() {
        // The dialog cannot be cancelled by back or by touching outside, so the form is blocked
        // until the result listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        submitTask = new CreateReportTask(CreateMechanicalRoadSweeperReportActivity.this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean assertTrueOnData, boolean isFromSuccessResult) {
                // The listener ignores both boolean flags and decides only from the task's own
                // result object.
                final SimpleResult result = submitTask.getResult();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Only a non-null successful result shows a message. Otherwise the progress dialog
                // is dismissed and the form stays open for another try.
                if (result != null && result.isSuccess()) {
                    final MessageDialog messageDialog = new MessageDialog(CreateMechanicalRoadSweeperReportActivity.this);
                    messageDialog.setTitle(getString(R.string.app_name));
                    messageDialog.setMessage(result.getMessage());
                    messageDialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            messageDialog.dismiss();
                            // CLEAR_TOP with NEW_TASK brings back an existing menu activity and
                            // clears the activities above it, rather than stacking a new copy.
                            Intent intent = new Intent(CreateMechanicalRoadSweeperReportActivity.this, MechanicalRoadSweeperMenuActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    messageDialog.show();
                }
            }
        });

        /*
         * This block set all data
         */
        submitTask.setReportType(shiftStartTimeText.getText().toString().trim());// shift start time
        // This group of setters carries the sweeper form values in the task's general-purpose
        // fields, each as named in its trailing comment. Changing any line changes which field
        // name a value is sent under.
        submitTask.setTitle(truckInput.getText().toString().trim());//truck
        submitTask.setDescription(auxiliaryInput.getText().toString().trim());//auxiliary
        // The option text is sent, not the index; isFormValid has already ruled out the prompt at
        // index 0.
        submitTask.setAddress(leftBrushOptions[leftBrushIndex]);// left brush condition
        submitTask.setDistrict(rightBrushOptions[rightBrushIndex]);// right brush condition
        submitTask.setWard(dustDumpedLastText.getText().toString().trim());// last dust dump time
        submitTask.setStreet(sprinklingYesIcon.isSelected() ? "Yes" : "No");// sprinkling
        submitTask.setLandmark(vehicleRateOptions[vehicleRateIndex]);// vehicle rating

        // address may be null when no fix arrived or geocoding failed; latitude and longitude are
        // added only when a fix exists.
        submitTask.setPhone(address);
        if (location != null) {
            submitTask.setEmail(String.valueOf(latLng.latitude));// latitude
            submitTask.setRemarks(String.valueOf(latLng.longitude));// longitude
        }

        submitTask.setPhotoPath(driverPhotoPath);//driver photo
        submitTask.setVideoPath(frontPanelPhotoPath);//front panel photo
        // The token slot carries the app version code, and the next two lines carry the OS release
        // string and the device name.
        submitTask.setToken("" + UMApp.getVersionCode(this));
        submitTask.setUserId(Build.VERSION.RELEASE);//os version
        submitTask.setProjectId(UMApp.getDeviceName());//project id
        submitTask.setDepartmentId(standardOperationYesIcon.isSelected() ? "Yes" : "No");//road sweeper standard operation
        submitTask.setStatusId(brushFrequencyInput.getText().toString().trim());//brush frequency
        submitTask.setContact(brushChangesInput.getText().toString().trim());//brush changes per day

        // From Honeycomb on, execute() would queue the task on the shared serial executor, so the
        // pool executor runs the upload alongside other tasks.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * This method will have all validations of all views
     *
     * @return validity boolean
     */
    private Boolean isFormValid() {
        // The required items are both photos, both times, both brush conditions, the brush
        // frequency and the vehicle rating; truck, auxiliary and brush changes per day may be
        // empty. The method returns false at the first missing item.
        if (driverPhotoPath == null || driverPhotoPath.isEmpty())
            return false;
        if (frontPanelPhotoPath == null || frontPanelPhotoPath.isEmpty())
            return false;
        // A text field counts as filled only when it is non-empty after trimming, so whitespace
        // alone fails.
        if (shiftStartTimeText.getText().toString().trim() == null || shiftStartTimeText.getText().toString().trim().isEmpty())
            return false;
        if (leftBrushIndex == 0)
            return false;
        if (rightBrushIndex == 0)
            return false;
        if (dustDumpedLastText.getText().toString().trim() == null || dustDumpedLastText.getText().toString().trim().isEmpty())
            return false;
        if (brushFrequencyInput.getText().toString().trim() == null || brushFrequencyInput.getText().toString().trim().isEmpty())
            return false;
        if (vehicleRateIndex == 0)
            return false;

        return true;
    }

    /**
     * Creating google api client object
     */
    protected synchronized void buildApiClient() {
        // Built once in onCreate, connected in onStart and disconnected in onStop; the connection
        // callbacks come back to this activity.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Starting the location updates
     */
    protected void startLocationUpdates() {
        // Needs a connected client; each caller either runs from onConnected or checks isConnected
        // first.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }


    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // Skips removal when the client is not connected, for example when the activity pauses
        // before onConnected arrives.
        if (apiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Both cases read the path that the launching click handler stored in
        // DateFormats.pendingDate. A cancelled capture or a null path is ignored, so any earlier
        // photo stays.
        switch (requestCode) {
            case 102:
                if (resultCode == RESULT_OK) {
                    if (DateFormats.pendingDate != null)
                        loadPhoto(new File(DateFormats.pendingDate), requestCode);
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    if (DateFormats.pendingDate != null)
                        loadPhoto(new File(DateFormats.pendingDate), requestCode);
                }
                break;
        }
    }

    /**
     * On click of back button
     *
     * @param view which is clicked
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("==>>", "Connected");

        if (locationUpdatesEnabled) {
            //If everything went fine lets get latitude and longitude
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // When Play services offers a resolution, its screen is started with request code 9000;
        // otherwise the error dialog is shown.
        if (connectionResult.hasResolution()) {
            // This error can be resolved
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mechanical_road_sweeper_report);

        // Without a title extra, title stays empty and bindViews uses the menu fallback.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title"))
            title = bundle.getString("title");

        // bindViews needs the layout set above. createLocationRequest must run before the client
        // connects, because onConnected passes locationRequest into the update request.
        bindViews();
        createLocationRequest();

        buildApiClient();

        LocationHelper.getInstance();
        if (location != null) {
            updateAddress(location);
        }
    }

    /**
     * On click of driver photo
     *
     * @param view which is clicked
     */
    public void onDriverPhotoClick(View view) {
        try {
            // Photos go into a Smartcity311 folder in app-private storage. The camera app reaches
            // the file through a FileProvider content URI whose authority is the package name
            // followed by .provider.
            File root = new File(getFilesDir(), "Smartcity311");
            if (!root.exists()) {
                root.mkdir();
            }

            // A new temp file for each capture keeps the other photo's file intact. Its path is
            // parked in the static DateFormats.pendingDate because onActivityResult receives no
            // path, and the next capture overwrites it.
            File imagePath = File.createTempFile("temp", ".jpg", root);
            DateFormats.pendingDate = imagePath.getAbsolutePath(); //Global variable to hold image path
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imagePath);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            // If creating the folder, file or URI fails, the error is printed and no camera is
            // started.
            e.printStackTrace();
        }
    }

    /**
     * On click of front panel photo
     *
     * @param view which is clicked
     */
    public void onFrontPanelPhotoClick(View view) {
        // Same steps as onDriverPhotoClick, except request code 103, which sends the result to the
        // front panel photo.
        try {
            File root = new File(getFilesDir(), "Smartcity311");
            if (!root.exists()) {
                root.mkdir();
            }

            File imagePath = File.createTempFile("temp", ".jpg", root);
            DateFormats.pendingDate = imagePath.getAbsolutePath(); //Global variable to hold image path
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imagePath);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 103);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are skipped, so location keeps the last real one.
        if (location != null) {
            updateAddress(location);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop whenever the screen leaves the foreground; onResume starts them again if
        // the client is still connected.
        stopLocationUpdates();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // After a state restore, restarts updates only when the client is already connected;
        // otherwise onConnected will start them.
        if (apiClient.isConnected() && locationUpdatesEnabled) {
            startLocationUpdates();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        //Already connected
        if (apiClient.isConnected() && locationUpdatesEnabled) {
            startLocationUpdates();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Connecting is asynchronous; location updates begin in onConnected once the connection
        // completes.
        apiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with connect in onStart, so the client is connected only while the activity is
        // started.
        apiClient.disconnect();
    }

    /**
     * On click of submits button
     *
     * @param view which is clicked
     */
    public void onSubmitClick(View view) {
        // Nothing is sent unless every required item is present. Otherwise a general message is
        // shown that does not say which field is missing.
        if (isFormValid()) {
            submitReport();
        } else {
            MessageDialog aboutDialog = new MessageDialog(CreateMechanicalRoadSweeperReportActivity.this);
            aboutDialog.setTitle(getString(R.string.app_name));
            aboutDialog.setMessage("Please fill up all the details");
            aboutDialog.show();
        }
    }

}
