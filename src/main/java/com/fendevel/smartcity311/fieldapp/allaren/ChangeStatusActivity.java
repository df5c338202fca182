/*
 * Lets a field user change an issue's status or add a comment with photos, and, when the
 * "statutary_authority" extra is present, fill in a longer enforcement form with dates, land use,
 * a police station, before/after images and a document. onCreate reads intent extras into fields
 * and requests permissions, then setupViews shows or hides sections from those flags and the
 * stored preference id. Pickers are started with request codes 90 to 94, and onActivityResult
 * routes each result into the photo strip, an image view or a field; codes 90 and 91 are
 * compressed first. The Google API client connects in onStart and disconnects in onStop, and each
 * location fix is kept in currentLocation. btnDoneClick validates the form and submits either
 * through submitEditIssue (ApprovalTask, boring path) or through a CreateCommentTask. Both tasks
 * report to listeners that dismiss the shared progress dialog and, on success, finish with
 * RESULT_OK.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.adapter2.OfficerSelectAdapter;

import app.task2.ApiTask;
import app.task.ApprovalTask;
import app.task2.CreateCommentTask;

import app.util.ActivityUtils;
import app.util.DatePickerFragment;
import app.util.FilePathResolver;
import app.util.Logger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.model.SendEncroachmentDetails;
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.dialog.MessageDialog;

/**
 * The activity implements every callback interface itself, so the date picker, the Google API
 * client, the fused location provider, the three radio groups and the officer adapter all call
 * back into this one instance and share its fields.
 */
public class ChangeStatusActivity extends RoboActivity implements DatePickerFragment.DateSelectionListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, RadioGroup.OnCheckedChangeListener, OfficerSelectAdapter.OfficerSelectListener {
    /**
     * Read from the "channelId" extra; compressAndShowImage compares it with a fixed id to decide
     * how many strip photos may be taken for action value 1509.
     */
    private String channelId = "";
    /**
     * Passed to CreateCommentTask.setAnonymous on the non-boring submit path.
     */
    private boolean isReport = false;
    @InjectView(R.id.llStatutoryOfficerLyt)
    private LinearLayout statutoryOfficerLayout;
    /**
     * Created only when the officers section is shown, so onOfficerSelected can run only after
     * setupViews has built it.
     */
    private OfficerSelectAdapter officersAdapter;
    @InjectView(R.id.tvActionDate)
    private TextView actionDateText;
    @InjectView(R.id.tvDemolitionDate)
    private TextView demolitionDateText;
    @InjectView(R.id.btnFinalSubmit)
    private TextView btnFinalSubmit;
    @InjectView(R.id.edContent)
    private EditText contentEdit;
    @InjectView(R.id.edLandUsedOther)
    private EditText landUsedOtherEdit;
    @InjectView(R.id.llPhoto)
    private LinearLayout photoLayout;
    @InjectView(R.id.llPlaceHolderView)
    private LinearLayout placeHolderLayout;
    @InjectView(R.id.textCommentLabel)
    private TypefaceTextView commentLabel;
    @InjectView(R.id.tfTitle)
    private TextView titleText;
    @InjectView(R.id.tvLocationLng)
    private TypefaceTextView longitudeText;
    @InjectView(R.id.tvLocationLat)
    private TypefaceTextView latitudeText;
    @InjectView(R.id.tvPoliceStation)
    private TextView policeStationText;
    @InjectView(R.id.tvFileName)
    private TextView fileNameText;
    @InjectView(R.id.btnUpload)
    private TypefaceTextView uploadButton;
    @InjectView(R.id.tfDone)
    private TypefaceTextView tfDoneText;
    @InjectView(R.id.spinnerLandUse)
    private Spinner landUseSpinner;
    @InjectView(R.id.spOtherAction)
    private Spinner otherActionSpinner;
    @InjectView(R.id.ragProcess)
    private RadioGroup processGroup;
    @InjectView(R.id.ragFinalActions)
    private RadioGroup finalActionsGroup;
    @InjectView(R.id.ragUnderProcessAction)
    private RadioGroup underProcessActionGroup;
    @InjectView(R.id.radProcessYes)
    private RadioButton processYesButton;
    @InjectView(R.id.radProcessNo)
    private RadioButton processNoButton;
    @InjectView(R.id.llShowProcessLyt)
    private LinearLayout showProcessLayout;
    @InjectView(R.id.llfinalActionMainlyt)
    private LinearLayout finalActionMainLayout;
    @InjectView(R.id.llDemolitionExtraLyt)
    private LinearLayout demolitionExtraLayout;
    @InjectView(R.id.tvUnderProcessActionDate)
    private TypefaceTextView underProcessActionDateText;
    @InjectView(R.id.tvFinalActionsDate)
    private TypefaceTextView finalActionsDateText;
    @InjectView(R.id.llClickPhoto)
    private LinearLayout clickPhotoLayout;
    @InjectView(R.id.llImage)
    private LinearLayout imageLayout;
    @InjectView(R.id.ivPhoto)
    private ImageView photoImageView;
    /**
     * Filled from "extra.issue.id" and then overwritten by "extra.id" when that key is present;
     * both submit tasks receive it.
     */
    private String issueId;
    /**
     * Held in a field so its result listener can read getCommentResult from the same task instance
     * once it finishes.
     */
    private CreateCommentTask editIssueTask;
    /**
     * Shared by both submit paths; each task listener dismisses it before inspecting the result.
     */
    private ProgressDialog progressDialog;
    @InjectView(R.id.llOfficers)
    private LinearLayout officersLayout;
    @InjectView(R.id.rvOfficers)
    private RecyclerView officersRecycler;
    @InjectView(R.id.edtQuantity)
    private EditText quantityEdit;

    /**
     * Null until the first fix arrives; it is sent only on a statutory change_status submit, and
     * is skipped while still null.
     */
    private Location currentLocation;
    /**
     * Must exist before onConnected calls startLocationUpdates, which is why setupViews builds it
     * ahead of the API client.
     */
    private LocationRequest locationRequest;
    /**
     * Connected in onStart and disconnected in onStop; its onConnected callback starts location
     * updates.
     */
    GoogleApiClient googleApiClient;
    /**
     * Deserialized from "selected_action" and may be null. Its action and value decide which
     * fields are sent, and showUpdateResult returns it to the caller.
     */
    private InnerMenu selectedAction;

    @InjectView(R.id.horizontalScrollLyt)
    private HorizontalScrollView horizontalScrollLayout;
    @InjectView(R.id.llDemolitionLyt)
    private LinearLayout demolitionLayout;
    /**
     * Set from the request-93 result; its name and code are sent as reporter name and phone.
     */
    private StfPoliceStation policeStation;
    @InjectView(R.id.llStfSubmitlyt)
    private LinearLayout stfSubmitLayout;
    @InjectView(R.id.ivDeleteAfterDemolition)
    private ImageView afterDemolitionDeleteButton;
    @InjectView(R.id.ivDeleteBeforeDemolition)
    private ImageView beforeDemolitionDeleteButton;
    @InjectView(R.id.ivBeforeDemolition)
    private ImageView beforeDemolitionImage;
    @InjectView(R.id.ivAfterDemolition)
    private ImageView afterDemolitionImage;

    /**
     * Held in a field so the listener inside submitEditIssue can call getResult on the same task.
     */
    private ApprovalTask approvalTask;


    /**
     * When true, updateDoneButtonState dims and disables btnFinalSubmit; the process radio group
     * and the other-action spinner set it.
     */
    private boolean isActionSelected = false;


    /**
     * Holds the most recent picked or compressed path and is overwritten by each result; the strip
     * photos keep their own paths in their view tags.
     */
    private String imagePath = "";
    /**
     * Required before a statutory submit can start. It is set from the request-94 result and can
     * become null when FilePathResolver cannot resolve the picked Uri.
     */
    private String documentPath = "";
    /**
     * Recomputed on each statutory submit from whichever action radio group is active.
     */
    private String actionTakenName = "";
    /**
     * Recomputed on each statutory submit, taking the under-process date first and otherwise the
     * final-actions date.
     */
    private String actionTakenDate = "";


    /**
     * Holds the tag of the date field that opened the picker; onDateSelected matches it against
     * fixed strings to decide which field receives the date.
     */
    private String dateTarget = "";
    /**
     * Becomes true when the key is present, whatever value it carries; it switches the screen to
     * the enforcement form.
     */
    private boolean isStatutory = false;
    /**
     * Issue image shown in photoImageView for some preference ids and in the full-screen dialog
     * from onImageClick.
     */
    private String imageUrl = "";
    /**
     * Selects the short submit path in btnDoneClick, which only checks the comment and then calls
     * submitEditIssue.
     */
    private boolean isBoring = false;
    private String boringType = "";
    /**
     * Sent as the approval status; onCreate rewrites "Approve" inside the extra to "Approved".
     */
    private String status = "";
    /**
     * Deserialized from "extra_data" and backs the officer adapter; onOfficerSelected indexes into
     * it by adapter position.
     */
    private List<InnerUser> officers = new ArrayList<>();
    /**
     * Empty until an officer is chosen; a visible officers section with this still empty blocks
     * the submit, and the value is sent through setCommentText.
     */
    private String approvalAuthorityId = "";
    /**
     * Together with the preference id, decides whether the officer picker is shown.
     */
    private boolean isAirPollution = false;
    /**
     * Compared with one fixed subcategory id to decide whether the quantity field is shown.
     */
    private String subcategoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_status);

        Bundle extras = getIntent().getExtras();

        Logger.debug("test");

        // Without extras every field keeps its default, so the screen opens as the plain comment
        // form with no statutory or boring behaviour.
        if (extras != null) {
            if (extras.containsKey("extra.is.report")) {
                isReport = extras.getBoolean("extra.is.report");
            }

            // A later "extra.id" key replaces this value, so when both keys are sent the id from
            // "extra.id" is the one submitted.
            issueId = extras.getString("extra.issue.id");

            if (extras.containsKey("selected_action")) {
                selectedAction = (InnerMenu) extras.getSerializable("selected_action");
            }
            if (extras.containsKey("statutary_authority")) {
                isStatutory = true;
            }
            if (extras.containsKey("extra_image_url")) {
                imageUrl = extras.getString("extra_image_url");
            }
            if (extras.containsKey("extra.location")) {
                Location location = (Location) extras.get("extra.location");
            }
            if (extras.containsKey("extra_for_boring")) {
                isBoring = extras.getBoolean("extra_for_boring");
            }
            if (extras.containsKey("extra_for_boring_type")) {
                boringType = extras.getString("extra_for_boring_type");
            }
            if (extras.containsKey("channelId")) {
                channelId = extras.getString("channelId");
            }
            if (extras.containsKey("extra_status")) {
                // A status of "Approve" is sent as "Approved".
                status = extras.getString("extra_status").replace("Approve", "Approved");
            }
            if (extras.containsKey("extra.id")) {
                issueId = extras.getString("extra.id");
            }
            if (extras.containsKey("subcategory_id")) {
                subcategoryId = extras.getString("subcategory_id");
            }
            if (extras.containsKey("extra_data")) {
                // An unchecked cast; the list feeds OfficerSelectAdapter and onOfficerSelected.
                officers = (List<InnerUser>) extras.getSerializable("extra_data");
            }
            if (extras.containsKey("extra_is_air_pollution")) {
                isAirPollution = extras.getBoolean("extra_is_air_pollution");
            }

        }

        // Permissions are requested before the views are wired; the answer arrives in
        // onRequestPermissionsResult under request code 121.
        checkAndRequestPermissions();
        setupViews();
    }

    /**
     * Runs Luban compression in the background. On success it places the compressed file by
     * request code: 90 adds a tile to the photo strip and 91 fills the before-demolition image. A
     * compression error is only logged, so no photo appears for that pick.
     */
    private void compressAndShowImage(File imgFile, final int requestCode) {
        Luban.compress(ChangeStatusActivity.this, imgFile)
                .putGear(3)
                .launch(new OnCompressListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("selfiePath==>>", String.valueOf(throwable.getLocalizedMessage()));
                    }

                    @Override
                    public void onSuccess(File file) {
                        try {

                            // From here on imagePath points at the compressed copy rather than the
                            // camera output.
                            imagePath = file.getAbsolutePath();
                            // Integer division truncates at each step; for example, 2,621,440
                            // bytes gives 2560 KB and then 2 MB.
                            long lengthInKb = new File(imagePath).length() / 1024;
                            long lengthInMb = lengthInKb / 1024;
                            Log.e("compressImage==>>", "\n KB: " + lengthInKb + "\n MB: " + lengthInMb + '\n' + imagePath);

                            switch (requestCode) {
                                case 90:
                                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View item = inflater.inflate(R.layout.item_add_image, null);
                                    FrameLayout frameLayout = (FrameLayout) item.findViewById(R.id.flPhoto);

                                    frameLayout.setBackgroundResource(UMApp.getInstance().getBackgroundResource());

                                    // The delete icon's tag holds the tile's index in photoLayout,
                                    // kept current by refreshPhotoViews. A tap removes the child
                                    // at that index and then renumbers the remaining tiles.
                                    final ImageView deletePhotoView = (ImageView) item.findViewById(R.id.ivDeletePhoto);
                                    deletePhotoView.setVisibility(View.VISIBLE);
                                    deletePhotoView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int itemIndex = Integer.parseInt(view.getTag().toString());
                                            photoLayout.removeViewAt(itemIndex);
                                            refreshPhotoViews();


                                            // For a fixed set of preference ids, and an action
                                            // value of "1509" with or without a trailing space,
                                            // removing a photo shows the capture button again.
                                            if (UMApp.getInstance().getPreferences().getId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("581dbd1128ebee496e51cc61") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("6053495128ebeea3038b4567") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("5a52f7cf28ebee4a30f333ce")) {
                                                if (selectedAction.getValue().equalsIgnoreCase("1509 ") || selectedAction.getValue().equalsIgnoreCase("1509")) {
                                                    clickPhotoLayout.setVisibility(View.VISIBLE);
                                                }

                                            }

                                        }
                                    });

                                    ImageView photoView = (ImageView) item.findViewById(R.id.ivPhoto);
                                    photoView.setImageURI(Uri.parse(imagePath));
                                    // The photo path is stored in the tag; both submit paths build
                                    // their upload lists by reading these tags back.
                                    photoView.setTag(imagePath);

                                    if (photoLayout.getChildCount() == 0) {
                                        photoLayout.removeAllViews();
                                    }

                                    // New tiles go in at index 0, so the newest photo is first and
                                    // is sent under the key "comment[photo]".
                                    photoLayout.addView(item, 0);
                                    // Renumbering after the insert keeps every delete tag equal to
                                    // its tile's new position.
                                    refreshPhotoViews();

                                    // For the same preference ids and action 1509, the capture
                                    // button stays visible on the matching channel until three
                                    // photos exist; on any other channel it is hidden after this
                                    // photo is added.
                                    if (UMApp.getInstance().getPreferences().getId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("581dbd1128ebee496e51cc61") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("6053495128ebeea3038b4567") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("5a52f7cf28ebee4a30f333ce")) {
                                        if (selectedAction.getValue().equalsIgnoreCase("1509 ")|| selectedAction.getValue().equalsIgnoreCase("1509")) {
                                            if (channelId.equals("6478455a110e4e0e9634cd02")) {
                                                if(photoLayout.getChildCount() >= 3) {
                                                    clickPhotoLayout.setVisibility(View.GONE);
                                                }else{
                                                    clickPhotoLayout.setVisibility(View.VISIBLE);
                                                }
                                            }else{
                                                clickPhotoLayout.setVisibility(View.GONE);
                                            }
                                        }

                                    }

                                    break;
                                case 91:
                                    // Request 91 fills the single before-demolition slot instead
                                    // of the strip; the statutory submit reads its tag.
                                    beforeDemolitionImage.setImageURI(Uri.parse(imagePath));
                                    beforeDemolitionImage.setTag(imagePath);
                                    beforeDemolitionDeleteButton.setVisibility(View.VISIBLE);
                                    break;

                            }
                        } catch (Exception e) {
                            // A failure while building the tile is only logged, leaving the strip
                            // as it was.
                            Logger.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });

    }

    /**
     * Shows the server message, or "Issue updated" when none is given. OK returns RESULT_OK with
     * the selected action and, when a result exists, its comment. Nothing is shown once the
     * activity is finishing.
     */
    private void showUpdateResult(CommentResult result) {
        if (isFinishing()) {
            return;
        }


        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(result != null && result.getMessage() != null ? result.getMessage() : "Issue updated");
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent data = new Intent();
                data.putExtra("selected_action", selectedAction);
                if (result != null) {
                    data.putExtra("extra.comment", result.getComment());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Disables only when the button is still clickable, so repeated calls with isActionSelected
     * true change nothing; a false flag re-enables it at full opacity.
     */
    private void updateDoneButtonState() {
        if (isActionSelected) {
            if (btnFinalSubmit.isClickable()) {
                btnFinalSubmit.setClickable(false);
                btnFinalSubmit.setAlpha(0.5f);
            }
        } else {
            btnFinalSubmit.setClickable(true);
            btnFinalSubmit.setAlpha(1);
        }
    }

    private void setupViews() {
        // The request must be built before the client can connect, because onConnected passes it
        // straight to requestLocationUpdates.
        buildLocationRequest();
        buildGoogleApiClient();

        if (isStatutory) {
            tfDoneText.setVisibility(View.GONE);
        }

        // All three groups share onCheckedChanged, which switches on the checked button id.
        processGroup.setOnCheckedChangeListener(this);
        finalActionsGroup.setOnCheckedChangeListener(this);
        underProcessActionGroup.setOnCheckedChangeListener(this);


        if (selectedAction != null && selectedAction.getNavName() != null && !TextUtils.isEmpty(selectedAction.getNavName())) {
            titleText.setText(selectedAction.getNavName());
        }

        // The issue image is shown only for the listed preference ids and only when an image URL
        // was passed.
        if ((UMApp.getInstance().getPreferences().getId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getPreferences().getId().equals("581dbd1128ebee496e51cc61") || UMApp.getInstance().getPreferences().getId().equals("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getPreferences().getId().equals("6053495128ebeea3038b4567") || UMApp.getInstance().getPreferences().getId().equals("5a52f7cf28ebee4a30f333ce")) && !imageUrl.isEmpty()) {
            imageLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).into(photoImageView);
        }


        placeHolderLayout.setBackgroundResource(UMApp.getInstance().getBackgroundResource());

        // The statutory form hides the photo strip's scroll view and shows the officer,
        // demolition, document and submit sections, filling both spinners from string arrays.
        if (isStatutory) {
            statutoryOfficerLayout.setVisibility(View.VISIBLE);
            horizontalScrollLayout.setVisibility(View.GONE);
            demolitionLayout.setVisibility(View.VISIBLE);
            contentEdit.setHint(getString(R.string.add_comment_address));
            fileNameText.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.stf_verlanduse));
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            landUseSpinner.setAdapter(dataAdapter);

            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.stf_other_action));
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            otherActionSpinner.setAdapter(dataAdapter2);

            demolitionExtraLayout.setVisibility(View.VISIBLE);
            stfSubmitLayout.setVisibility(View.VISIBLE);
        }


        landUseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // "ANY OTHER" reveals a free-text field, which btnDoneClick then requires and
                // submits in place of the spinner text.
                if (landUseSpinner.getSelectedItem().equals("ANY OTHER")) {
                    landUsedOtherEdit.setVisibility(View.VISIBLE);
                } else {
                    landUsedOtherEdit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        otherActionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Any choice other than the placeholder marks an action as selected, which
                // disables btnFinalSubmit; choosing the placeholder enables it again.
                if (!otherActionSpinner.getSelectedItem().equals("Select Other Action")) {
                    isActionSelected = true;
                    updateDoneButtonState();
                } else {
                    isActionSelected = false;
                    updateDoneButtonState();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The officer picker appears only for the listed preference ids and air-pollution issues;
        // while it is visible, btnDoneClick requires an officer.
        if (UMApp.getInstance().getPreferences().getId().equals("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getPreferences().getId().equals("581dbd1128ebee496e51cc61") || UMApp.getInstance().getPreferences().getId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getPreferences().getId().equals("6053495128ebeea3038b4567")) {
            if (isAirPollution) {
                officersLayout.setVisibility(View.VISIBLE);
                officersAdapter = new OfficerSelectAdapter(officers, this);
                officersRecycler.setAdapter(officersAdapter);
            } else {
                officersLayout.setVisibility(View.GONE);
            }
        } else {
            officersLayout.setVisibility(View.GONE);
        }

        // For one preference id, the quantity field is shown only for one subcategory; when
        // visible, its trimmed text is sent through setStatusText.
        if (UMApp.getInstance().getPreferences().getId().equals("628e23bb28ebeef740e6e80e")) {
            if (subcategoryId.equals("65096faea7c0b105e0000214")) {
                quantityEdit.setVisibility(View.VISIBLE);
            } else {
                quantityEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for high-accuracy fixes about every 5 seconds, accepting them as often as every 500 ms.
     */
    private void buildLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500L);
    }

    private void setPlaceHolderVisible(boolean b) {
        if (b) {
            placeHolderLayout.setVisibility(View.VISIBLE);
        } else {
            placeHolderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Boring-issue submit. It returns without feedback when offline or finishing, otherwise sends
     * the issue id, boring type, status, trimmed comment and strip photo paths through
     * ApprovalTask.
     */
    private void submitEditIssue() {

        final ChangeStatusActivity self = this;

        if (ActivityUtils.isOffline(self)) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        // Touches outside the dialog do not dismiss it, so the user cannot act on the form while
        // the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.show();
        approvalTask = new ApprovalTask(self, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancel) {
                // The listener may fire after the activity has started closing; these checks stop
                // any dialog from being shown on a dead window.
                if (isFinishing()) {
                    return;
                }

                if (isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled task only loses its progress dialog, with no error shown.
                if (isCancel) {
                    return;
                }

                SimpleResult result = approvalTask.getResult();
                if (!success) {
                    // error code 104 carries a URL to open instead of a message
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        String url = result.getError().getMessage();

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);

                    } else if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                        if (!isFinishing()) {
                            MessageDialog dialog = new MessageDialog(self);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        if (!isFinishing()) {
                            MessageDialog dialog = new MessageDialog(self);
                            dialog.setMessageResource(R.string.error_edit_issue);
                            dialog.show();
                        }
                    }
                } else {
                    // Unlike showUpdateResult, this success path returns RESULT_OK with an empty
                    // result intent.
                    if (!isFinishing()) {
                        final MessageDialog dialog = new MessageDialog(self);
                        dialog.setMessage(result != null && result.getMessage() != null ? result.getMessage() : "Issue updated");
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                Intent data = new Intent();
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        approvalTask.setIssueId(issueId);
        approvalTask.setBoringType(boringType);
        approvalTask.setStatus(status);
        approvalTask.setComment(contentEdit.getText().toString().trim());

        ArrayList<String> photoList = new ArrayList<>();

        // Paths are collected in child order, which is newest first because tiles are inserted at
        // index 0.
        if (photoLayout.getChildCount() > 0) {
            for (int i = 0; i < photoLayout.getChildCount(); i++) {
                View view = photoLayout.getChildAt(i);
                ImageView iv = (ImageView) view.findViewById(R.id.ivPhoto);

                photoList.add(iv.getTag().toString());
            }
        }

        approvalTask.setPhotos(photoList);
        // Runs on the parallel pool with no varargs; the task takes its data from the setters
        // above.
        approvalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

    }

    /**
     * Registers this activity for connection and failure callbacks and adds the location API;
     * onStart and onStop connect and disconnect it.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Collects each missing permission, using media permissions on Android 13 and above and
     * storage permissions below. It returns false when nothing is missing and true otherwise; the
     * request itself is made only on Android 6 and above, with code 121.
     */
    public boolean checkAndRequestPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.ACCESS_FINE_LOCATION");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.CAMERA");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add("android.permission.READ_MEDIA_IMAGES");
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add("android.permission.READ_MEDIA_VIDEO");
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.READ_PHONE_STATE");
        }
        if (permissionsNeeded.size() == 0) {
            return false;
        }

        // The array is sized to the list so toArray fills it in place rather than allocating
        // another.
        String[] permissions = new String[permissionsNeeded.size()];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsNeeded.toArray(permissions), 121);
        }
        return true;
    }

    /**
     * Sets each delete tag to its tile index so the delete handler removes the right child. For
     * example, after the middle of three tiles is deleted, the other two get tags "0" and "1". It
     * then switches the placeholder and the label between the empty and the non-empty state.
     */
    void refreshPhotoViews() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            View item = photoLayout.getChildAt(i);

            ImageView deleteView = (ImageView) item.findViewById(R.id.ivDeletePhoto);
            deleteView.setTag("" + i);
        }

        if (photoLayout.getChildCount() == 0) {
            setPlaceHolderVisible(true);
            commentLabel.setText(R.string.capture_image);
        } else {
            setPlaceHolderVisible(false);
            commentLabel.setText(R.string.add_another);
        }
    }

    protected void startLocationUpdates() {

        // The request is skipped when neither location permission is granted; only onConnected
        // calls this, so updates begin on a later connect after permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * Stores the id of the officer at the chosen position. The adapter refresh is posted so that
     * it runs after the current RecyclerView pass.
     */
    @Override
    public void onOfficerSelected(int position) {
        approvalAuthorityId = officers.get(position).get_id();

        officersRecycler.post(new Runnable() {
            @Override
            public void run() {
                officersAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Finishing without calling setResult leaves the caller with RESULT_CANCELED.
     */
    public void btnCancelClick(View v) {

        if (isFinishing()) {
            return;
        }

        finish();
    }

    @SuppressLint("NewApi")
    public void btnDoneClick(View v) {
        // The boring path checks only that the comment is non-empty and at most 500 characters,
        // then hands off to submitEditIssue.
        if (isBoring) {
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("You can't leave this empty. Please enter some meaningful comment.");
                dialog.show();
                return;
            }
            // The limit is checked on the untrimmed text, so 501 characters made up partly of
            // trailing spaces are still rejected.
            if (contentEdit.getText().toString().length() > 500) {

                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("You have typed more characters than permitted. (maximum limit is 500 charaters).");
                dialog.show();
                return;
            }
            submitEditIssue();
        } else {


            RadioButton selectedRadioButton = null;
            // The process Yes/No choice decides which group names the action; if neither is
            // checked, finalActionsGroup is read.
            if (isStatutory) {
                if (processGroup.getCheckedRadioButtonId() == R.id.radProcessYes) {//if yes selected
                    selectedRadioButton = (RadioButton) findViewById(underProcessActionGroup.getCheckedRadioButtonId());
                } else {
                    selectedRadioButton = (RadioButton) findViewById(finalActionsGroup.getCheckedRadioButtonId());
                }

                actionTakenName = selectedRadioButton != null ? selectedRadioButton.getText().toString() : "";

                // The under-process date is preferred, falling back to the final-actions date;
                // switching the process radio clears the other group's date.
                if (underProcessActionDateText.getText().toString().isEmpty()) {
                    actionTakenDate = finalActionsDateText.getText().toString();
                } else {
                    actionTakenDate = underProcessActionDateText.getText().toString();
                }

            }
            List<String> photoKeyList = new ArrayList<>();
            List<String> photoList = new ArrayList<>();

            // For the listed preference ids at least one strip photo is required before any other
            // check runs.
            if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("55b8681128ebee6025aa23bd") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("5810488728ebeeed03238faf") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("581dbd1128ebee496e51cc61") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("6053495128ebeea3038b4567") || UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("5a52f7cf28ebee4a30f333ce")) {
                if(photoLayout.getChildCount()<=0){
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage("Please add photo.");
                    dialog.show();

                    return;
                }
            }

            if (officersLayout.getVisibility() == View.VISIBLE && approvalAuthorityId.isEmpty()) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Please select approval authority");
                dialog.show();

                return;
            }

            // The comment text is required and capped only on the non-statutory form.
            if (!isStatutory && TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("You can't leave this empty. Please enter some meaningful comment.");
                dialog.show();

                return;
            }

            if (!isStatutory && contentEdit.getText().toString().length() > 500) {


                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("You have typed more characters than permitted. (maximum limit is 500 charaters).");
                dialog.show();


                return;
            }

            // A land use of "ANY OTHER" needs the free-text field filled.
            if (isStatutory && landUseSpinner.getSelectedItem().equals("ANY OTHER") && landUsedOtherEdit.getText().toString().isEmpty()) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Please provide other land used.");
                dialog.show();


                return;
            }

            // A null path from the file resolver also counts as no document.
            if (isStatutory && (documentPath == null || documentPath.isEmpty())) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Please choose a file to upload");
                dialog.show();


                return;
            }


            // selectedRadioButton is null when the active group has nothing checked.
            // actionTakenName is then empty, so this check stops the submit.
            if (selectedRadioButton == null && isStatutory && actionTakenName.isEmpty()) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage(getString(R.string.alert_add_actiontaken_name));
                dialog.show();


                return;
            }

            // With no date in either date field, the statutory submit stops here.
            if (isStatutory && actionTakenDate.isEmpty()) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage(getString(R.string.alert_add_actiontaken_date));
                dialog.show();

                return;
            }


            if (isFinishing()) {
                return;
            }


            // The message differs from the boring path, but the dialog is stored in the same field
            // that the listener dismisses.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_update_issue_dialog_message));
            progressDialog.show();

            // A success result goes to showUpdateResult; failures follow the same three-way error
            // handling as the boring path.
            editIssueTask = new CreateCommentTask(this, new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean success, boolean isCancel) {
                    if (isFinishing()) {
                        return;
                    }

                    if (isDestroyed()) {
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (isCancel) {
                        return;
                    }

                    final CommentResult result = editIssueTask.getCommentResult();
                    if (!success) {
                        // error code 104 carries a URL to open instead of a message
                        if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();

                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);

                        } else if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                            if (!isFinishing()) {
                                MessageDialog dialog = new MessageDialog(ChangeStatusActivity.this);
                                dialog.setMessage(result.getError().getMessage());
                                dialog.show();
                            }
                        } else {
                            if (!isFinishing()) {
                                MessageDialog dialog = new MessageDialog(ChangeStatusActivity.this);
                                dialog.setMessageResource(R.string.error_edit_issue);
                                dialog.show();
                            }
                        }
                    } else {
                        showUpdateResult(result);
                    }
                }
            });

            // Tile 0 is keyed "comment[photo]" and tile i "comment[photo(i+1)]", so three photos
            // give photo, photo2 and photo3. Tiles without a tag are skipped, and keys and paths
            // are appended together so the two lists stay index-aligned.
            if (photoLayout.getChildCount() > 0) {
                for (int i = 0; i < photoLayout.getChildCount(); i++) {
                    View view = photoLayout.getChildAt(i);
                    ImageView iv = (ImageView) view.findViewById(R.id.ivPhoto);
                    if (iv.getTag() != null) {
                        if (i == 0) {
                            photoKeyList.add("comment[photo]");
                        } else {
                            photoKeyList.add("comment[photo" + (i + 1) + "]");
                        }
                        photoList.add(iv.getTag().toString());
                    }
                }

            }
            editIssueTask.setAnonymous(isReport);
            editIssueTask.setPhotoList(photoKeyList);
            editIssueTask.setAttachmentNames(photoList);
            editIssueTask.setIssueType("edit_citizen_issue");
            editIssueTask.setDepartmentId("edit_issue");
            // The approval authority id travels in the comment-text field and is empty when no
            // officer was picked.
            editIssueTask.setCommentText(approvalAuthorityId);
            if (quantityEdit.getVisibility() == View.VISIBLE) {
                editIssueTask.setStatusText(quantityEdit.getText().toString().trim());
            }
            // For change_tag, the action's name is sent as the ward id and its value as the mobile
            // number.
            if (selectedAction != null && selectedAction.getAction().equals("change_tag")) {
                editIssueTask.setWardId(selectedAction.getName());
                editIssueTask.setMobileNo(selectedAction.getValue());
            } else if (selectedAction != null && selectedAction.getAction().equals("change_status")) {
                editIssueTask.setDistrictId(selectedAction.getValue());
                editIssueTask.setZoneId(selectedAction.getName());

                // When the press comes from btnEnteringSubmit, the district and zone become "1509"
                // and "Entering" whatever the selected action holds, so one handler serves both
                // buttons.
                if (v.getId() == R.id.btnEnteringSubmit) {
                    editIssueTask.setDistrictId("1509");
                    editIssueTask.setZoneId("Entering");
                }

                if (isStatutory) {
                    // The demolition date is sent as the landmark and the action date as the
                    // location address.
                    editIssueTask.setLandmark(demolitionDateText.getText().toString());
                    editIssueTask.setLocationAddress(actionDateText.getText().toString());
                    editIssueTask.setContactName(landUseSpinner.getSelectedItem().toString());
                    // With "ANY OTHER", the typed land use replaces the spinner text as the
                    // contact name.
                    if (landUseSpinner.getSelectedItem().toString().equals("ANY OTHER")) {
                        editIssueTask.setContactName(landUsedOtherEdit.getText().toString());
                    }
                    if (policeStation != null) {
                        editIssueTask.setReporterName(policeStation.getName());
                        editIssueTask.setReporterPhone(policeStation.getCode());
                    }

                    if (currentLocation != null) {
                        editIssueTask.setLatitude(currentLocation.getLatitude());
                        editIssueTask.setLongitude(currentLocation.getLongitude());
                    }

                    // The before and after images and the document are appended after the strip
                    // photos, using their own keys and the same paired lists.
                    if (beforeDemolitionImage.getTag() != null) {
                        photoKeyList.add("comment[photo]");
                        photoList.add(beforeDemolitionImage.getTag().toString());
                    }

                    if (afterDemolitionImage.getTag() != null) {
                        photoKeyList.add("comment[photo2]");
                        photoList.add(afterDemolitionImage.getTag().toString());
                    }

                    if (!documentPath.isEmpty()) {
                        photoKeyList.add("comment[document]");
                        photoList.add(documentPath);
                    }


                    SendEncroachmentDetails sendEncroachmentDetails = new SendEncroachmentDetails();
                    // Under-process is "yes" when Yes is checked, and final action is its
                    // opposite; with neither checked, under-process is "no" and final action
                    // "yes".
                    sendEncroachmentDetails.setIs_under_process((processGroup.getCheckedRadioButtonId() == R.id.radProcessYes) ? getString(R.string.yes) : getString(R.string.no));
                    sendEncroachmentDetails.setIs_final_action((processGroup.getCheckedRadioButtonId() == R.id.radProcessYes) ? getString(R.string.no) : getString(R.string.yes));
                    sendEncroachmentDetails.setAction_taken_name(actionTakenName);
                    sendEncroachmentDetails.setAction_taken_date(actionTakenDate);
                    // For an ArrayAdapter the item id equals the position, so the placeholder at
                    // position 0 is sent as an empty string.
                    sendEncroachmentDetails.setOther_action((otherActionSpinner.getSelectedItemId() != 0) ? otherActionSpinner.getSelectedItem().toString() : "");
                    editIssueTask.setEncroachmentDetails(sendEncroachmentDetails);

                }
            }



            // Before Honeycomb the task runs with plain execute; otherwise it uses the parallel
            // pool. Both receive the issue id and the trimmed comment.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                editIssueTask.execute(issueId, contentEdit.getText().toString().trim());
            } else {
                editIssueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId, contentEdit.getText().toString().trim());
            }
        }


        // Reached only when a submit actually started, because every validation failure above
        // returns first.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

    }

    /**
     * Writes day, month and year joined by hyphens into the field named by dateTarget. Picking an
     * under-process or final-actions date also checks the matching Yes/No button, which clears the
     * other group through onCheckedChanged.
     */
    @Override
    public void onDateSelected(String day, String month, int year) {
        if (dateTarget.equalsIgnoreCase("underprocess")) {
            processYesButton.setChecked(true);
            underProcessActionDateText.setText(day + "-" + month + "-" + year);
        } else if (dateTarget.equalsIgnoreCase("finalactions")) {
            processNoButton.setChecked(true);
            finalActionsDateText.setText(day + "-" + month + "-" + year);
        } else if (dateTarget.equalsIgnoreCase("actionDate")) {
            actionDateText.setText(day + "-" + month + "-" + year);
        } else if (dateTarget.equalsIgnoreCase("demolitionDate")) {
            demolitionDateText.setText(day + "-" + month + "-" + year);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled picker usually returns no data, so every request code, the document picker
        // included, stops here.
        if (data == null) {
            return;
        }
        // Camera photos for the strip and the before-demolition slot are compressed first;
        // compressAndShowImage then places them by the same request code.
        if (requestCode == 90) {
            imagePath = data.getExtras().getString("extra.path");
            long lengthInKb = new File(imagePath).length() / 1024;
            long lengthInMb = lengthInKb / 1024;
            Log.e("compressImage==>>", "\n KB: " + lengthInKb + "\n MB: " + lengthInMb + '\n' + imagePath);
            compressAndShowImage(new File(imagePath), requestCode);

        } else if (requestCode == 91) {
            imagePath = data.getExtras().getString("extra.path");
            long lengthInKb = new File(imagePath).length() / 1024;
            long lengthInMb = lengthInKb / 1024;
            Log.e("compressImage==>>", "\n KB: " + lengthInKb + "\n MB: " + lengthInMb + '\n' + imagePath);
            compressAndShowImage(new File(imagePath), requestCode);


        } else if (requestCode == 92) {
            // The after-demolition image is shown directly from the returned path without
            // compression.
            imagePath = data.getExtras().getString("extra.path");
            afterDemolitionImage.setImageURI(Uri.parse(imagePath));
            afterDemolitionImage.setTag(imagePath);
            afterDemolitionDeleteButton.setVisibility(View.VISIBLE);

        } else if (requestCode == 93 && resultCode == RESULT_OK) {
            if (data.hasExtra("extra_data")) {
                policeStation = (StfPoliceStation) data.getExtras().getSerializable("extra_data");
            }
            // A station without a name shows the "not available" text.
            policeStationText.setText(UMApp.getInstance().valueOrDefault(policeStation.getName(), getString(R.string.not_available)));
        } else {
            try {
                if (requestCode == 94) {

                    if (resultCode == RESULT_OK) {

                        if (data.getData() != null) {
                            documentPath = FilePathResolver.getPath(ChangeStatusActivity.this, data.getData());
                            Log.e("path", "===" + documentPath);
                            if (documentPath != null) {
                                // The name shown is everything after the last slash, so
                                // "/storage/docs/notice.pdf" displays as "notice.pdf".
                                String fileName = documentPath.substring(documentPath.lastIndexOf("/") + 1);
                                fileNameText.setText(fileName);
                            } else
                                Toast.makeText(ChangeStatusActivity.this, "Can't access this file.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ChangeStatusActivity.this, "Can't access this file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One preference id allows only one strip photo, and every id is capped at five. The listed
     * ids also get a gallery option in CamActivity, and the result returns under code 90.
     */
    public void onAddPhotoClick(View v) {

        if (UMApp.getInstance().getPreferences().getId().equals("5abdccfe28ebeedc49f334c2") && photoLayout.getChildCount() == 1) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can add only 1 photo.");
            dialog.show();
            return;
        }
        if (photoLayout.getChildCount() >= 5) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("You can add maximum 5 photos.");
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        Intent i = new Intent(this, CamActivity.class);
        i.putExtra("type", CamActivity.TYPE_IMAGE);

        if (UMApp.getInstance().getPreferences().getId().equals("5abdccfe28ebeedc49f334c2")
                || UMApp.getInstance().getPreferences().getId().equals("56ffa1d228ebee7744041534")
                || UMApp.getInstance().getPreferences().getId().equals("5f1e7a1f28ebeede018b4567")
                || UMApp.getInstance().getPreferences().getId().equals("5810488728ebeeed03238faf")
                || UMApp.getInstance().getPreferences().getId().equals("55b8681128ebee6025aa23bd")) {

            i.putExtra("extra.is.show.gallery", true);

        }


        startActivityForResult(i, 90);
    }


    /**
     * Opens the camera with gallery allowed; the result (code 92) goes straight into the
     * after-demolition slot.
     */
    public void onAfterDemolitionClick(View v) {

        Intent i = new Intent(this, CamActivity.class);
        i.putExtra("type", CamActivity.TYPE_IMAGE);
        i.putExtra("extra.is.show.gallery", true);
        startActivityForResult(i, 92);

    }

    /**
     * Uses the same request code as onAddPhotoClick but skips its photo-count limits and gallery
     * option.
     */
    public void onAttachPhotoClicked(View v) {
        Intent i = new Intent(this, CamActivity.class);
        i.putExtra("type", CamActivity.TYPE_IMAGE);
        startActivityForResult(i, 90);
    }

    /**
     * Its result (code 91) is compressed and placed in the before-demolition slot.
     */
    public void onBeforeDemolitionClick(View v) {
        Intent i = new Intent(this, CamActivity.class);
        i.putExtra("type", CamActivity.TYPE_IMAGE);
        i.putExtra("extra.is.show.gallery", true);
        startActivityForResult(i, 91);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedRadiobutton) {
        switch (checkedRadiobutton) {
            case R.id.radProcessYes:
                showProcessLayout.setVisibility(View.VISIBLE);
                finalActionMainLayout.setVisibility(View.GONE);
                finalActionsGroup.clearCheck();
                finalActionsDateText.setText("");
                otherActionSpinner.setSelection(0);
                isActionSelected = true;
                updateDoneButtonState();

                break;
            case R.id.radProcessNo:
                finalActionMainLayout.setVisibility(View.VISIBLE);
                showProcessLayout.setVisibility(View.GONE);
                underProcessActionDateText.setText("");
                underProcessActionGroup.clearCheck();
                otherActionSpinner.setSelection(0);
                isActionSelected = false;
                updateDoneButtonState();
                break;
            case R.id.radNoaction:
                processNoButton.setChecked(true);
                break;
            case R.id.radShowCause:
                processYesButton.setChecked(true);
                break;
            case R.id.radEncroachmentremove:
                processNoButton.setChecked(true);
                break;
            case R.id.radEnforcementMeasure:
                processNoButton.setChecked(true);
                break;
            case R.id.radDemoliitonRemovalOrder:
                processYesButton.setChecked(true);
                break;
            case R.id.radSealingOrder:
                processYesButton.setChecked(true);
                break;
            case R.id.radOtherLitigation:
                processYesButton.setChecked(true);
                break;
            case R.id.radPropertySealed:
                processNoButton.setChecked(true);
                break;
            case R.id.radPropertyBooked:
                processYesButton.setChecked(true);
                break;
            case R.id.radPropertydemolished:
                processNoButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            currentLocation = location;
            latitudeText.setText(String.valueOf(location.getLatitude()));
            longitudeText.setText(String.valueOf(currentLocation.getLongitude()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 121) {
            String message = "";
            int count = permissions.length;
            for (int i = 0; i < count; i++) {
                String perm = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)) {
                        message = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    }
                    if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm)) {
                        message = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    }
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                        message = getString(R.string.msg_dialog_no_storage_permission);
                        break;
                    }
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm)) {
                        message = getString(R.string.msg_dialog_no_storage_permission);
                        break;
                    }
                    if (Manifest.permission.CAMERA.equals(perm)) {
                        message = getString(R.string.msg_dialog_no_camera_permission);
                        continue;
                    }
                    if (Manifest.permission.READ_PHONE_STATE.equals(perm)) {
                        message = getString(R.string.msg_dialog_no_phone_permission);
                        continue;
                    }
                }
            }
            if (!message.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                builder.setCancelable(false);
                builder.setMessage(message).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 122);
                    }
                });
                builder.create().show();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here triggers onConnected, which starts location updates while the screen is
        // visible.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting ends the client session when the screen leaves the foreground.
        googleApiClient.disconnect();
    }

    public void onUploadDocClick(View view) {
        Intent intent;
        String[] mimetypes = {"image/*", "application/pdf"};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent = new Intent(Intent.ACTION_PICK);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimetypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }

        startActivityForResult(intent, 94);
    }

    /**
     * Passes the current station, when one is set, so the picker can show it; the choice returns
     * under code 93.
     */
    public void requestPoliceStation(View view) {
        Intent intent = new Intent(this, SelectPoliceStationActivity.class);

        //sending old data
        if (policeStation != null)
            intent.putExtra("extra_data", policeStation);
        startActivityForResult(intent, 93);
    }

    /**
     * The four form date fields use their tag as the target and get a minimum limit with no
     * maximum, and those tags must match the strings tested in onDateSelected. Any other view
     * keeps the maximum limit and receives the date directly as the picker's text view.
     */
    public void showDatePickerDialog(View v) {
        dateTarget = "";
        final DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setMaxDateLimit(true);
        // the view's tag names which date field receives the picked date
        if (v.getId() == R.id.tvActionDate) {
            dateTarget = v.getTag().toString();
            datePicker.setMinDateLimit(true);
            datePicker.setMaxDateLimit(false);
        } else if (v.getId() == R.id.tvDemolitionDate) {
            dateTarget = v.getTag().toString();
            datePicker.setMinDateLimit(true);
            datePicker.setMaxDateLimit(false);
        } else if (v.getId() == R.id.tvUnderProcessActionDate) {
            dateTarget = v.getTag().toString();
            datePicker.setMinDateLimit(true);
            datePicker.setMaxDateLimit(false);
        } else if (v.getId() == R.id.tvFinalActionsDate) {
            dateTarget = v.getTag().toString();
            datePicker.setMinDateLimit(true);
            datePicker.setMaxDateLimit(false);
        } else {
            datePicker.setDateTextView((TextView) v);
        }

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        datePicker.show(getFragmentManager(), "datePicker_221_1");
    }

    /**
     * Clearing the tag drops this image from the statutory upload list, because the submit adds it
     * only when the tag is non-null.
     */
    public void onDeleteBeforeDemolition(View v) {
        beforeDemolitionImage.setImageBitmap(null);
        beforeDemolitionImage.setTag(null);
        beforeDemolitionDeleteButton.setVisibility(View.GONE);
    }

    /**
     * With a null tag, the after-demolition image is left out of the next statutory upload.
     */
    public void onDeleteAfterDemolition(View v) {
        afterDemolitionImage.setImageBitmap(null);
        afterDemolitionImage.setTag(null);
        afterDemolitionDeleteButton.setVisibility(View.GONE);
    }


    /**
     * Opens a dialog showing imageUrl full size through Glide, with a close button that dismisses
     * it.
     */
    public void onImageClick(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_full_image);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.ivIcon);
        Glide.with(this).load(imageUrl).into(imageView);

        TypefaceTextView closeBtn = (TypefaceTextView) dialog.findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }
}
