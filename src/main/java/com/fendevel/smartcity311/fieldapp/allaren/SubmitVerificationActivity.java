/*
 * Collects a field verification report for one issue and sends it to the server. onCreate reads
 * the issue id, the chosen menu entry and the issue itself from the intent extras, then setupViews
 * fills the header, the land-use spinner and the radio listeners. The user picks dates into text
 * views, picks a police station (request code 2) and captures up to five photos through
 * CamActivity (request code 90); onActivityResult turns those results into views and state.
 * btnDoneClick copies every field and photo path into a VerificationSubmitTask and runs it, and
 * the task's listener shows the outcome. In parallel, a GoogleApiClient connects in onStart and
 * disconnects in onStop, and location updates are requested once it connects.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import androidx.core.content.ContextCompat;

import app.util.DatePickerFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.network.result.InnerIssue;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.VerificationSubmitTask;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class SubmitVerificationActivity extends RoboActivity implements
        DatePickerFragment.DateSelectionListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    @InjectView(R.id.edDesignatedOfficer)
    private EditText designatedOfficerInput;


    @InjectView(R.id.edActionTaken)
    private EditText actionTakenInput;


    @InjectView(R.id.edBuildingUse)
    private EditText buildingUseInput;


    @InjectView(R.id.edStreetName)
    private EditText streetNameInput;


    @InjectView(R.id.edSurveyReport)
    private EditText surveyReportInput;


    @InjectView(R.id.edOfficerName)
    private EditText officerNameInput;


    @InjectView(R.id.edVerificationReport)
    private EditText verificationReportInput;


    @InjectView(R.id.edTypeEncroachment)
    private EditText encroachmentTypeInput;


    @InjectView(R.id.radEncroachment)
    private RadioGroup encroachmentGroup;


    @InjectView(R.id.radIllegalConstruction)
    private RadioGroup illegalConstructionGroup;


    @InjectView(R.id.tvComplainantName)
    private TextView complainantNameLabel;


    @InjectView(R.id.tvPoliceStation)
    private TextView policeStationLabel;


    @InjectView(R.id.tvSurveyDate)
    private TextView surveyDateLabel;


    @InjectView(R.id.tvDateshowCausePick)
    private TextView showCauseDateLabel;


    @InjectView(R.id.spinnerLandUse)
    private Spinner landUseSpinner;


    /**
     * Passed as the only argument to the submit task; it stays null when the intent carries no
     * extras.
     */
    private String issueId;

    /**
     * Kept in a field so the result listener can read getResult() from the same task; each Done
     * click replaces it with a new task.
     */
    private VerificationSubmitTask submitTask;

    private ProgressDialog progressDialog;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;

    /**
     * navMenu supplies the screen title; innerIssue supplies the header fields; policeStation
     * holds the picker's last choice and is sent back to the picker to preselect it.
     */
    private InnerMenu navMenu;
    private InnerIssue innerIssue;
    private StfPoliceStation policeStation;

    /**
     * Provides the entry point to Google Play services.
     */
    GoogleApiClient googleApiClient;

    @InjectView(R.id.horizontalScrollLyt)
    private HorizontalScrollView scrollLayout;

    @InjectView(R.id.llPlaceHolderView)
    private LinearLayout placeholderLayout;

    @InjectView(R.id.textCommentLabel)
    private TypefaceTextView commentLabel;

    @InjectView(R.id.llPhoto)
    private LinearLayout photoLayout;

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.tvUniqueId)
    private TextView uniqueIdView;

    @InjectView(R.id.tvComplaintDate)
    private TextView complaintDateView;

    @InjectView(R.id.tvAuthority)
    private TextView authorityView;

    @InjectView(R.id.tvActionDate)
    private TextView actionDateView;

    /**
     * Yields a four-digit year, two-digit month and two-digit day joined by hyphens; Locale.US
     * keeps the digits and separators the same on every device locale.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Path of the most recent camera result; submission reads each photo's path from its ImageView
     * tag, not from this field.
     */
    private String photoPath = "";

    /**
     * Both radio values stay empty until the user picks an option, and that empty string is what
     * gets submitted.
     */
    private String encroachmentValue = "";
    private String illegalConstructionValue = "";

    private boolean hideScroll = false;

    /**
     * Falls back to "Verified Successfully" when the result or its message is null; pressing OK
     * also finishes the activity, returning the user to the caller.
     */
    private void showResultDialog(final SimpleResult result) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(result != null && result.getMessage() != null?
                result.getMessage(): "Verified Successfully");
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void setupViews() {

        // The location request must exist before onStart connects the client, because onConnected
        // passes it straight to requestLocationUpdates.
        buildLocationRequest();

        buildGoogleApiClient();

        // The title keeps its layout text unless the menu entry has a non-empty name.
        if (navMenu != null && navMenu.getNavName() != null && !TextUtils.isEmpty(navMenu.getNavName())) {
            titleView.setText(navMenu.getNavName());
        }

        if (hideScroll) {
            scrollLayout.setVisibility(View.GONE);
        }

        // Without an issue the header stays blank; the designated-officer line requires the
        // issue's assigned user and its user info to be present.
        if (innerIssue != null) {

            complainantNameLabel.setText(innerIssue.getAuthor());
            uniqueIdView.setText(innerIssue.getIssueNumber());
            complaintDateView.setText(dateFormat.format(innerIssue.getDate()));
            authorityView.setText(innerIssue.getStatutary_authority());
            designatedOfficerInput.setText(innerIssue.getAssigned().getUserInfo().getAuthorName());
        }

        // The selected spinner text is submitted as landUse, so the first array entry is sent when
        // the user never changes it.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array
                .stf_verlanduse));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        landUseSpinner.setAdapter(adapter);

        // Maps button ids to the literal values sent to the server; any other id keeps the
        // previous value.
        encroachmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rdNew) {
                    encroachmentValue = "New";
                }else if(checkedId == R.id.rdOld) {
                    encroachmentValue = "Old";
                }
            }
        });

        illegalConstructionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rdNo) {
                    illegalConstructionValue = "No";
                }else if(checkedId == R.id.rdYes) {
                    illegalConstructionValue = "Yes";
                }
            }
        });
    }

    /**
     * Sets up the location request.
     */
    private void buildLocationRequest() {
        // High accuracy, wanted every 5000 ms and accepted as often as every 500 ms.
        mLocationRequest = LocationRequest.create();

        /*
         * Sets the desired interval for active location updates. This interval is
         * inexact. You may not receive updates at all if no location sources are available, or
         * you may receive them slower than requested. You may also receive updates faster than
         * requested if other applications are requesting location at a faster interval.
         */
        mLocationRequest.setInterval(5000L);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        /*
         * Sets the fastest rate for active location updates. This interval is exact, and your
         * application will never receive updates faster than this value.
         */
        mLocationRequest.setFastestInterval
                (500L);
    }

    private void setPlaceholderVisible(boolean isShow) {
        if (isShow) {
            placeholderLayout.setVisibility(View.VISIBLE);
        } else {
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs before a date dialog opens so the soft keyboard does not cover it; when no view has
     * focus there is no window token to use and nothing happens.
     */
    void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Renumbers every delete button's tag to its current child index, because the delete handler
     * parses that tag and calls removeViewAt with it. With tags "0", "1", "2", deleting "0" leaves
     * two views that are renumbered to "0" and "1"; without this pass the old tag "2" would point
     * past the end.
     */
    void refreshPhotoViews() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            ImageView ivDelete = (ImageView) photoLayout.getChildAt(i).findViewById(R.id
                    .ivDeletePhoto);
            ivDelete.setTag("" + i);
        }

        // With no photos the placeholder and the capture prompt return; otherwise the label
        // invites another photo.
        if (photoLayout.getChildCount() == 0) {
            setPlaceholderVisible(true);
            commentLabel.setText(R.string.capture_image);
        } else {
            setPlaceholderVisible(false);
            commentLabel.setText(R.string.add_another);
        }

    }

    /**
     * The picker opens on today's date. When max is true, the ceiling is the current moment,
     * because the calendar has not been changed yet when setMaxDate runs. The chosen date is
     * written into dateView as text.
     */
    public void showDatePicker(View anchor, final TextView dateView, boolean max) {
        hideKeyboard();
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog
                .OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The same calendar is reused, so it keeps the time of day from when the dialog
                // opened, but the formatter drops the time.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateStr = dateFormat.format(calendar.getTime());
                dateView.setText(dateStr);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                .DAY_OF_MONTH));
        if (max) {
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        dialog.show();
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void requestLocationUpdates() {

        // Proceeds when either fine or coarse location is granted and returns silently when
        // neither is; no permission is requested here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                (this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates go to this activity's onLocationChanged until the client disconnects in onStop.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
    }

    public void btnCancelClick(View view) {
        finish();
    }

    @SuppressLint("NewApi")
    public void btnDoneClick(View view) {

        List<String> photoTags = new ArrayList<String>();
        List<String> docs = new ArrayList<String>();

        // The progress dialog cannot be dismissed by touching outside it; only the result listener
        // closes it.
        progressDialog = new ProgressDialog(this);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string
                .progress_update_issue_dialog_message));
        progressDialog.show();

        submitTask = new VerificationSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean result, boolean canceled) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (canceled)
                    return;
                SimpleResult data = submitTask.getResult();
                if (result == true) {
                    showResultDialog(data);
                } else {
                    if (data != null && data.getError() != null
                            && data.getError().getCode() == 104) {
                        String url = data.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                (url));
                        startActivity(browserIntent);
                    } else if (data != null && data.getError() != null && data
                            .getError().getMessage() != null) {
                        final MessageDialog dialog = new MessageDialog(SubmitVerificationActivity.this);
                        dialog.setMessage(data.getError().getMessage());
                        dialog.show();
                    } else {
                        final MessageDialog dialog = new MessageDialog(SubmitVerificationActivity.this);
                        dialog.setMessage("Unable to verify");
                        dialog.show();
                    }
                }
            }
        });

        // Each photo view with a tagged ImageView yields a part name and a path at the same list
        // position. Names come from the child index: index 0 gives "stf_verification[photo]" and
        // index 2 gives "stf_verification[photo3]". New photos are inserted at index 0, so the
        // newest photo is sent as the first part.
        if (photoLayout.getChildCount() > 0) {
            for (int i = 0; i < photoLayout.getChildCount(); i++) {
                ImageView ivPhoto = (ImageView) photoLayout.getChildAt(i).findViewById(R.id
                        .ivPhoto);
                if (ivPhoto.getTag() != null) {
                    if (i == 0) {
                        docs.add("stf_verification[photo]");
                    } else {
                        docs.add("stf_verification[photo" + (i + 1) + "]");
                    }

                    photoTags.add(ivPhoto.getTag().toString());
                }
            }
        }

        // Part names and photo paths are parallel lists, and the task pairs them by position.
        submitTask.setPartNames(docs);
        submitTask.setPhotoPaths(photoTags);

        // Each form value goes into the task field named for it. The two radio values stay "" if
        // the user never picks an option. policeStation fills the station code and name only after
        // a station has been chosen.
        submitTask.actionDate = actionDateView.getText().toString();
        submitTask.streetName = streetNameInput.getText().toString();
        // getSelectedItem requires a non-empty adapter, which setupViews provides from the string
        // array.
        submitTask.landUse = landUseSpinner.getSelectedItem().toString();
        submitTask.buildingUse = buildingUseInput.getText().toString();
        submitTask.designatedOfficer = designatedOfficerInput.getText().toString();
        submitTask.encroachmentType = encroachmentTypeInput.getText().toString();
        submitTask.encroachment = encroachmentValue;
        submitTask.surveyDate = surveyDateLabel.getText().toString();
        submitTask.surveyReport = surveyReportInput.getText().toString();
        submitTask.showCauseDate = showCauseDateLabel.getText().toString();
        submitTask.illegalConstruction = illegalConstructionValue;
        submitTask.verificationReport = verificationReportInput.getText().toString();
        submitTask.officerName = officerNameInput.getText().toString();
        submitTask.actionTaken = actionTakenInput.getText().toString();
        // When no station has been picked, the task's station fields keep whatever values the task
        // starts with.
        if(policeStation != null) {
            submitTask.policeStationCode = policeStation.getCode();
            submitTask.policeStationName = policeStation.getName();
        }
        // From Honeycomb on, the thread pool lets this upload run alongside other AsyncTasks
        // instead of queuing on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute(issueId);
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId);
        }
    }

    /**
     * Returns with no Intent, such as a picker closed with back, are ignored before any request
     * code is checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null) {
            return;
        }

        // The camera result is accepted without checking resultCode; a non-null Intent with an
        // "extra.path" string is enough.
        if (requestCode == 90) {
            // data is the name image filename
            photoPath = data.getExtras().getString("extra.path");
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_add_image, null);
            FrameLayout bg = (FrameLayout) v.findViewById(R.id.flPhoto);
            // Each photo frame takes the app-wide background resource.
            bg.setBackgroundResource(UMApp.getInstance()
                    .getBackgroundResource());
            ImageView deleteImage = (ImageView) v.findViewById(R.id.ivDeletePhoto);
            deleteImage.setVisibility(View.VISIBLE);
            // The click handler reads its own current tag as the index to remove, so it relies on
            // refreshPhotoViews having renumbered the tags.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    int toBeRemovedIndex = Integer.parseInt(clickedView.getTag().toString());
                    photoLayout.removeViewAt(toBeRemovedIndex);
                    refreshPhotoViews();
                }
            });

            ImageView ivPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
            ivPhoto.setImageURI(Uri.parse(photoPath));
            // This tag carries the photo's path into btnDoneClick, which skips any photo view
            // whose tag is null.
            ivPhoto.setTag(photoPath);
            if (photoLayout.getChildCount() == 0) {
                photoLayout.removeAllViews();
            }
            // Inserting at position 0 shifts the existing views, so the refresh that follows
            // renumbers every delete tag.
            photoLayout.addView(v, 0);
            refreshPhotoViews();
        }
        // Request code 2 is the police-station picker. A successful result without "extra_data"
        // keeps the earlier station. The label needs policeStation to be non-null here, and it
        // shows the station name or the not-available text.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("extra_data")) {
                policeStation = (StfPoliceStation)data.getExtras().getSerializable("extra_data");
            }

            policeStationLabel.setText(UMApp.getInstance().valueOrDefault(policeStation.getName(), getString(R.string.not_available)));
        }

    }

    public void onAddPhotoClick(View view) {

        // The limit counts the photo views, so five captured photos block a sixth until one is
        // deleted.
        if (photoLayout.getChildCount() >= 5) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can add maximum 5 photos.");
            dialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        // Opens the camera screen in image mode with gallery picking enabled; its result comes
        // back under code 90.
        Intent intent = new Intent(this, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_IMAGE);
        intent.putExtra("extra.is.show.gallery", true);
        startActivityForResult(intent, 90);

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Location updates can only start after the client connects, which is why they are
        // requested here and not in onCreate.
        requestLocationUpdates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_verification);

        // Every extra is optional; a missing issue leaves the header empty, and a missing id is
        // submitted as null.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            issueId = data.getString("extra.issue.id");
            if (data.containsKey("selected_action")) {
                navMenu = (InnerMenu) data.getSerializable("selected_action");
            }

            if (data.containsKey("innerIssue")) {
                innerIssue = (InnerIssue) data.getSerializable("innerIssue");
            }
        }

        setupViews();
    }

    public void onDateClick(View anchor) {

        // The clicked view must be a TextView with a non-null tag; the tag "maxdate" limits the
        // picker to dates up to today, and the picked date replaces that view's text.
        if (anchor.getTag().equals("maxdate")) {
            showDatePicker(anchor, (TextView) anchor, true);
        } else {
            showDatePicker(anchor, (TextView) anchor, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting in onStart and disconnecting in onStop ties the client and its location
        // updates to the time the activity is visible.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    public void requestPoliceStation(View view) {
        Intent intent = new Intent(this, SelectPoliceStationActivity.class);
        // Passing the current station lets the picker show the previous choice.
        if (policeStation != null) {
            intent.putExtra("extra_data", policeStation);
        }
        startActivityForResult(intent, 2);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onDateSelected(String tag, String value, int monthCount) {

    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for connection callbacks and failures and adds the
        // LocationServices API that requestLocationUpdates uses.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
}
