/*
 * Collects one road inspection on a single form and either stores it in the local database as a
 * draft or sends it to the server. The form takes a road name and length, a second map point, an
 * optional work-type category and sub-category, a checklist, remarks and camera photos. The start
 * location arrives as an intent extra in onCreate and becomes point 1. Results from the camera,
 * checklist and point-location screens come back through onActivityResult, keyed by request codes
 * 92, 94 and pointLocationRequestCode. Saving and submitting both pass validateInput first, and
 * both fill the one shared roadInspection object. Submitting falls back to the draft path when
 * offline; otherwise it reverse-geocodes the location and runs RoadInspectionSubmitTask, whose
 * listener turns each server error code into a dialog or a navigation.
 */
package com.fendevel.smartcity311.fieldapp.roadinspection;

import app.util.NetworkUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.FillCheckListActivity;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.RoadInspection;
import com.fendevel.smartcity311.model.SubWorkType;
import com.fendevel.smartcity311.model.WorkType;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.PointLocationActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapter2.WorkTypeAdapter;
import app.adapter2.WorkTypeAdapter2;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.RemarkDialog;

import app.task2.RoadInspectionSubmitTask;
import app.task2.ApiTask;

/**
 * The class is its own click listener for the add-photo frame and the item listener for both
 * work-type lists: onItemClick2 reads the chosen entry from workTypes, and onItemClick reads it
 * from subWorkTypes.
 */
public class CreateRoadInspectionActivity extends AppCompatActivity implements OnClickListener, WorkTypeAdapter2.OnItemClickListener, WorkTypeAdapter.WorkTypeClickListener {

    private Toolbar toolbar;
    private TextView actionBarTitle;
    private TypefaceTextView addressText;
    private TypefaceTextView latitudeText;
    private TypefaceTextView longitudeText;
    private TypefaceTextView remarksText;
    private TypefaceTextView checklistText;
    private FrameLayout addPhotoFrame;
    private LinearLayout photoContainer;
    private TypefaceTextView nextButton;
    /**
     * Stays null until the checklist screen returns "extra_data". When hasCategories is false,
     * validateInput treats null as a checklist that was never filled.
     */
    private List<Checklist> checklists;
    private CheckBox locationCheckBox;
    private CheckBox checklistCheckBox;
    private CheckBox remarksCheckBox;
    private CheckBox photoCheckBox;
    private RoadInspectionSubmitTask reportSubmitTask;
    /**
     * Taken from the "extra.location" intent extra and may be null. onSubmitClick refuses to call
     * submitReport while it is null, because submitReport reads it without a check.
     */
    private Location currentLocation;
    private ProgressDialog progressDialog;
    /**
     * Set only by the geocoding step in onSubmitClick, so a draft saved on the offline path holds
     * whatever an earlier online attempt found, or null.
     */
    private String address;
    private String screenTitle;

    private TextView categoryText, subCategoryText, location1Text, location2Text;
    private EditText roadNameEditText, roadLengthEditText;
    /**
     * Set from currentLocation in initViews and passed to PointLocationActivity so the picker
     * knows where the road starts.
     */
    private LatLng point1;
    /**
     * Set from the point-location result and handed back to the picker when it is reopened, so an
     * earlier choice can be shown again.
     */
    private LatLng point2;
    /**
     * The camera and checklist screens use the literal codes 92 and 94; onActivityResult tells the
     * three results apart by these values.
     */
    private int pointLocationRequestCode = 203;
    private String imagePath = "";
    /**
     * Photos in the order they were added. A photo's position here is the number stored as the tag
     * of its delete icon, and removing a photo shifts every later position down by one.
     */
    private ArrayList<InnerImage> images = new ArrayList<InnerImage>();
    /**
     * One instance is kept for the whole screen: point 1 is written in onCreate and point 2 and
     * the polyline in onActivityResult, before saveDraft or submitReport fills in the rest.
     */
    private RoadInspection roadInspection = new RoadInspection();
    /**
     * Read from the "type" extra and passed back as "type_of_inspection" when returning to
     * InspectionMenuActivity after a save or a submit.
     */
    private String inspectionType = "";
    /**
     * Round-trips to the checklist screen, so that screen opens with the previous all-selected
     * state and its answer chooses the summary text.
     */
    private boolean allChecklistSelected = false;

    private LinearLayout typeWorkLayout;

    /**
     * Both start as null and stay null until a list item is picked. oncategoryClick clears the
     * sub-category, so a sub-category never outlives a change of category.
     */
    private WorkType selectedWorkType = null;
    private SubWorkType selectedSubWorkType = null;

    /**
     * Asks before deleting. sender is the tapped delete icon and index is the position parsed from
     * its tag, and removePhoto uses both once the user confirms.
     */
    private void showDeletePhotoDialog(final View sender, InnerImage image, final int index) {
        final ConfirmDialog2 deleteAlert = new ConfirmDialog2(this);
        deleteAlert.setTitle(R.string.delete_photo);
        deleteAlert.setMessage(R.string.delete_this_photos);
        deleteAlert.setNegativeText(R.string.no);
        deleteAlert.setPositiveText(R.string.yes);
        deleteAlert.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo is removed before the dialog closes, so the list and the remaining
                // tags are already updated when the user sees the screen again.
                removePhoto(sender, index);
                deleteAlert.dismiss();
            }
        });

        deleteAlert.setNegativeListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAlert.dismiss();
            }
        });

        deleteAlert.show();
    }


    /**
     * Reloaded from the database each time a list dialog opens. onItemClick2 indexes into it by
     * adapter position, so it must be the same list the category adapter was given.
     */
    List<WorkType> workTypes;
    /**
     * Null until the first category is picked. onsubCategoryClick uses null to mean "no category
     * chosen yet".
     */
    List<SubWorkType> subWorkTypes;

    /**
     * Returns an empty string when the form is complete and otherwise the message for the first
     * rule that fails; both callers test the result with TextUtils.isEmpty. The road name is
     * always required. With categories it then checks the category and sub-category labels against
     * their placeholders. Without categories it needs point 2, a returned checklist and at least
     * one photo. For example, a filled road name with the category label still showing its
     * placeholder returns alert_no_category.
     */
    private String validateInput() {
        String message = "";

        if (roadNameEditText.getText().toString().isEmpty()) {
            message = getString(R.string.alert_road_inspection);
        } else {
            if (hasCategories) {
                // A choice is detected only by the label no longer matching the placeholder
                // string, after trimming spaces; no selected object is checked here.
                if (categoryText.getText().toString().trim().equals(getResources().getString(R.string.road_select_category))) {
                    message = getString(R.string.alert_no_category);
                } else if (subCategoryText.getText().toString().trim().equals(getResources().getString(R.string.road_select_subcategory))) {
                    message = getString(R.string.alert_no_subCategory);
                }
            } else {

                // onActivityResult puts this placeholder back when the picker returns no point, so
                // that case also counts as point 2 missing.
                if (location2Text.getText().toString().equals(getString(R.string.select_point2_of_location))) {
                    message = getString(R.string.alert_roadlocation);
                } else if (checklists == null) {
                    message = getString(R.string.alert_fill_check_list);
                } else if (images == null || images.size() == 0) {
                    message = getString(R.string.alert_photo);
                }
            }
        }
        return message;
    }

    /**
     * Must run after onCreate has read the extras, because it reads screenTitle and
     * currentLocation. hasCategories is decided first because it drives both the type-work layout
     * visibility and the rules in validateInput.
     */
    private void initViews() {
        // work type categories are only used by this app id
        if (UMApp.getInstance().getPrefs().getAppId().equals("5abdccfe28ebeedc49f334c2"))
            hasCategories = true;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title is shown unless the intent carried a "title" extra.
        actionBarTitle.setText(R.string.create_new_report);
        if (screenTitle != null) {
            actionBarTitle.setText(screenTitle);
        }
        location1Text = (TypefaceTextView) findViewById(R.id.textLocation1);
        location2Text = (TypefaceTextView) findViewById(R.id.textLocation2);
        categoryText = (TypefaceTextView) findViewById(R.id.textCategory);
        subCategoryText = (TypefaceTextView) findViewById(R.id.textSubCategory);
        roadNameEditText = (EditText) findViewById(R.id.edRoadName);
        roadLengthEditText = (EditText) findViewById(R.id.editLengthRoad);

        addressText = (TypefaceTextView) findViewById(R.id.tvAddress);
        latitudeText = (TypefaceTextView) findViewById(R.id.tvLocationLat);
        longitudeText = (TypefaceTextView) findViewById(R.id.tvLocationLng);
        remarksText = (TypefaceTextView) findViewById(R.id.tvRemarks);
        checklistText = (TypefaceTextView) findViewById(R.id.tvChecklist);
        addPhotoFrame = (FrameLayout) findViewById(R.id.flAddPhoto);
        photoContainer = (LinearLayout) findViewById(R.id.llPhoto);
        nextButton = (TypefaceTextView) findViewById(R.id.btnNext);

        locationCheckBox = (CheckBox) findViewById(R.id.cbLocation);
        checklistCheckBox = (CheckBox) findViewById(R.id.cbCheckList);
        remarksCheckBox = (CheckBox) findViewById(R.id.cbRemarks);
        photoCheckBox = (CheckBox) findViewById(R.id.cbPhoto);

        typeWorkLayout = (LinearLayout) findViewById(R.id.ll_type_work);

        addPhotoFrame.setOnClickListener(this);
        // With a known start location, the coordinates are shown, the location box is ticked and
        // the location becomes point 1. Without one, all of these stay empty.
        if (currentLocation != null) {
            latitudeText.setText(UMApp.getInstance().formatCoordinate(currentLocation.getLatitude()));
            longitudeText.setText(UMApp.getInstance().formatCoordinate(currentLocation.getLongitude()));
            locationCheckBox.setChecked(true);

            point1 = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // Shows the raw double values, while the latitude and longitude fields above use
            // formatCoordinate.
            location1Text.setText(currentLocation.getLatitude() + " , " + currentLocation.getLongitude());
        }
        // Network state is checked once, when the views are set up; this class does not update the
        // button's visibility afterwards.
        nextButton.setVisibility(NetworkUtils.isNetworkAvailable() ? View.VISIBLE : View.GONE);

        typeWorkLayout.setVisibility(hasCategories ? View.VISIBLE : View.GONE);
    }

    /**
     * The view two levels above the delete icon is the one removed from photoContainer. Then the
     * list entry at the same index is removed, and the tags are renumbered so that every remaining
     * icon again points at its photo's new index.
     */
    private void removePhoto(View sender, final int index) {
        photoContainer.removeView((View) sender.getParent().getParent());
        // The int overload removes by position, so for example deleting index 1 out of 3 photos
        // moves the last photo from 2 to 1.
        images.remove(index);
        updatePhotoIndexes();
    }

    /**
     * Copies the form into roadInspection and stores it with the database's save. Unlike
     * submitReport, it stores checklist ids and images through the String setters, records the
     * first photo as the main image path, stamps the offline creation time and the user id, and
     * sets no work-type fields.
     */
    private void saveDraft() {
        roadInspection.setAddress(address);
        roadInspection.setRoadname(roadNameEditText.getText().toString());
        roadInspection.setRoadlengthmeter(roadLengthEditText.getText().toString());
        // currentLocation may be null here. Both callers reach this point without checking
        // it, and submit falls back to this path when offline.
        if (currentLocation != null) {
            roadInspection.setLatitude(currentLocation.getLatitude());
            roadInspection.setLongitude(currentLocation.getLongitude());
        }
        if (checklists != null) {
            ArrayList<String> checkListIds = new ArrayList<String>();
            for (Checklist checklist : checklists) {
                // isFiltered marks the items the inspector ticked; only their server ids are kept.
                if (checklist.isFiltered()) {
                    checkListIds.add(checklist.getServerId());
                }
            }
            // An empty id list is not written, so any ids set earlier on roadInspection stay as
            // they were.
            if (checkListIds.size() > 0) {
                roadInspection.setChecklistIdsString(checkListIds);
            }
        }
        if (images != null && images.size() > 0) {
            roadInspection.setImagePathsStrings(images);
            // Index 0 holds the first photo that was added, even though its view is shown last in
            // the container.
            roadInspection.setImagePath(images.get(0).getOriginal());
        }
        // A remarks label still equal to its placeholder, ignoring case, means no remark was
        // entered, so no description is set.
        if (!remarksText.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
            roadInspection.setDescription(remarksText.getText().toString());
        }
        roadInspection.setOfflineCreatedAt(new Date());
        roadInspection.setUserId(UMApp.getInstance().getPrefs().getUserId());

        // A failed save is reported and leaves this screen open, so the entered data is kept.
        try {
            UMApp.getInstance().getDatabase().save(roadInspection);
        } catch (Exception se) {
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setMessage("Unable to save the draft, please try again");
            errorDialog.show();
            return;
        }
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("Report saved as Draft.");
        dialog.setPositiveListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(CreateRoadInspectionActivity.this, InspectionMenuActivity.class);
                i.putExtra("type_of_inspection", inspectionType);
                // These flags bring back an existing InspectionMenuActivity and drop the screens
                // above it, and finish() then closes this screen as well.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Requires a non-null currentLocation, which onSubmitClick checks before calling. The progress
     * dialog cannot be cancelled, and only the result listener dismisses it.
     */
    private void submitReport() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.progress_dialog_message));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        roadInspection.setAddress(address);
        roadInspection.setRoadname(roadNameEditText.getText().toString());
        roadInspection.setRoadlengthmeter(roadLengthEditText.getText().toString());
        ArrayList<String> checkListIds = new ArrayList<String>();
        if (checklists != null) {
            for (Checklist checklist : checklists) {
                if (checklist.isFiltered()) {
                    checkListIds.add(checklist.getServerId());
                }
            }
        }
        if (checkListIds.size() > 0) {
            roadInspection.setChecklistIds(checkListIds);
        }
        if (!remarksText.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
            roadInspection.setDescription(remarksText.getText().toString());
        }
        // Point 1 is written again from the current location, with the same values that onCreate
        // stored.
        roadInspection.setLatitude(currentLocation.getLatitude());
        roadInspection.setLongitude(currentLocation.getLongitude());
        roadInspection.setCheckinglocationpoint1latitude(currentLocation.getLatitude() + "");
        roadInspection.setCheckinglocationpoint1longitude(currentLocation.getLongitude() + "");
        // The images list is handed over as it is, in the order the photos were added.
        roadInspection.setImagePaths(images);

        // The ids are sent only when an item was picked, but the names are always taken from the
        // label text, so they carry whatever the labels show.
        if (selectedWorkType != null)
            roadInspection.setWork_type_id(selectedWorkType.getServerId());

        roadInspection.setWork_type_name(categoryText.getText().toString().trim());

        if (selectedSubWorkType != null)
            roadInspection.setWork_type_sub_id(selectedSubWorkType.getServerId());


        roadInspection.setWork_type_sub_name(subCategoryText.getText().toString().trim());

        // The listener reads the result from the task, closes the progress dialog, and then tries
        // each case in turn: success, then error codes 104, 404, 406, 302 and 409, then any other
        // error, then a missing result.
        reportSubmitTask = new RoadInspectionSubmitTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean fromBackground, boolean networkError) {
                SimpleResult result = reportSubmitTask.getSubmitResult();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null && result.isSuccess()) {
                    // Each dialog branch, apart from the generic error branch, returns here when
                    // the screen is already finishing, so no dialog is attached to a closing
                    // activity.
                    if (isFinishing()) {
                        return;
                    }

                    final MessageDialog dialog = new MessageDialog(CreateRoadInspectionActivity.this);
                    dialog.setTitle(getString(R.string.app_name));
                    dialog.setMessage(R.string.report_submitted);
                    dialog.setPositiveListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent i = new Intent(CreateRoadInspectionActivity.this, InspectionMenuActivity.class);
                            i.putExtra("type_of_inspection", inspectionType);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });
                    dialog.show();
                } else if (result != null
                        && result.getError() != null
                        && result.getError().getCode() == 104) {
                    String url = result.getError().getMessage();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(myIntent);
                } else if (result != null
                        && result.getError() != null
                        && result.getError().getCode() == 404) {
                    // For 404 the message is shown with a re-enter button that only closes the
                    // dialog, so the form stays open for correction.
                    if (isFinishing()) {
                        return;
                    }

                    final MessageDialog dialog = new MessageDialog(CreateRoadInspectionActivity.this);
                    dialog.setTitle(R.string.app_name);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.setPositiveText(R.string.re_enter);
                    dialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (result != null
                        && result.getError() != null
                        && result.getError().getCode() == 406) {
                    if (isFinishing()) {
                        return;
                    }

                    final MessageDialog dialog = new MessageDialog(CreateRoadInspectionActivity.this);
                    dialog.setTitle(R.string.app_name);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.setPositiveText(R.string.ok);
                    dialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // A role value of 6 or higher goes to HomeActivity, and any lower
                            // value goes to the field-app home screen; both clear the stack above
                            // it.
                            if (UMApp.getInstance().getPrefs().getUserRole() >= 6) {
                                Intent i = new Intent(CreateRoadInspectionActivity.this, HomeActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else {
                                Intent i = new Intent(CreateRoadInspectionActivity.this, FieldAppHomeScreenActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                            finish();
                        }
                    });
                    dialog.show();
                } else if (result != null
                        && result.getError() != null
                        && result.getError().getCode() == 302) {
                    if (isFinishing()) {
                        return;
                    }
                    final MessageDialog errorDialog = new MessageDialog(CreateRoadInspectionActivity.this);
                    errorDialog.setMessage(result.getError().getMessage());
                    errorDialog.setTitle(getString(R.string.app_name));
                    errorDialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For 302 the stored login flag is cleared before returning to
                            // StartActivity, so the app starts signed out.
                            UMApp.getInstance().getPrefs().setLoggedIn(false);
                            Intent i = new Intent(CreateRoadInspectionActivity.this, StartActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });
                    errorDialog.show();
                } else if (result != null
                        && result.getError() != null
                        && result.getError().getCode() == 409) {
                    // For 409 the phone-verified flag is cleared before the isFinishing check, so
                    // it is stored even when no dialog is shown.
                    UMApp.getInstance().getPrefs().setPhoneVerified(false);
                    if (isFinishing()) {
                        return;
                    }

                    final MessageDialog dialog = new MessageDialog(CreateRoadInspectionActivity.this);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent i = new Intent(CreateRoadInspectionActivity.this, FieldAppHomeScreenActivity.class);
                            i.putExtra("is_phone_verification_required", true);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });
                    dialog.show();
                } else if (result != null && result.getError() != null) {
                    final MessageDialog dialog = new MessageDialog(CreateRoadInspectionActivity.this);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (isFinishing()) {
                        return;
                    }
                    final MessageDialog errorDialog = new MessageDialog(CreateRoadInspectionActivity.this);
                    errorDialog.setTitle(getString(R.string.app_name));
                    errorDialog.setMessage(R.string.error_create_issue);
                    errorDialog.show();
                }
            }
        }, false);
        reportSubmitTask.setInspection(roadInspection);
        // Below Honeycomb, execute is used. On newer versions the task goes to AsyncTask's thread
        // pool, so it does not wait behind other tasks on the serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            reportSubmitTask.execute();
        } else {
            reportSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Inflates one photo row, wires its delete icon, appends the photo to images, loads the
     * picture, puts the row at the top of the container and renumbers every delete tag.
     */
    public void addPhotoView(InnerImage photo) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addImage = inflater.inflate(R.layout.item_add_image, null);

        ImageView deletePhotoIcon = (ImageView) addImage.findViewById(R.id.ivDeletePhoto);
        FrameLayout frameLayout = (FrameLayout) addImage.findViewById(R.id.flPhoto);
        ImageView photoImageView = (ImageView) addImage.findViewById(R.id.ivPhoto);

        frameLayout.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
        deletePhotoIcon.setVisibility(View.VISIBLE);

        deletePhotoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read when the icon is tapped, not when it is created, so it always
                // reflects the latest renumbering.
                int position = Integer.parseInt(v.getTag().toString());
                showDeletePhotoDialog(v, images.get(position), position);
            }
        });

        // The starting tag is the index the photo is about to take in images; updatePhotoIndexes
        // below sets the same value again.
        deletePhotoIcon.setTag("" + images.size());
        photoImageView.setTag(photo);

        images.add(images.size(), photo);
        // An original path containing "http" counts as remote, and its thumbnail is loaded with
        // Picasso; any other path is shown directly as a content or file URI.
        if (photo.getOriginal().contains("http")) {
            Picasso.get().load(photo.getThumb()).into(photoImageView);
        } else {
            photoImageView.setImageURI(Uri.parse(photo.getOriginal()));
        }
        if (photoContainer.getChildCount() == 0) {
            photoContainer.removeAllViews();
        }
        // New photo views go in at child 0 while images grows at the end, so view order is the
        // reverse of list order. Delete tags are then reset to each view's photo index in images.
        photoContainer.addView(addImage, 0);
        // Also ticks the photo box, because images is now non-empty.
        updatePhotoIndexes();
    }

    /**
     * Request code 92 is matched in onActivityResult, which hands the returned intent to
     * handleCameraResult.
     */
    public void openCamera() {
        Intent i = new Intent(CreateRoadInspectionActivity.this, CamActivity.class);
        i.putExtra("type", CamActivity.TYPE_PHOTO);
        startActivityForResult(i, 92);
    }

    /**
     * Reads the saved file path from the "extra.path" extra. Only the original path is set, so
     * unless that path contains "http", addPhotoView shows it through setImageURI.
     */
    public void handleCameraResult(Intent returnData) {
        imagePath = returnData.getExtras().getString("extra.path");
        InnerImage photo = new InnerImage();
        photo.setOriginal(imagePath);
        addPhotoView(photo);
    }

    /*
     * This method will update index of each photo in photo container
     * When ever any change made to container like remove, add
     */
    void updatePhotoIndexes() {
        // Walks the container from top to bottom and maps child i to photo index size - 1 - i.
        int count = photoContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View container = photoContainer.getChildAt(i);
            ImageView indexTextView = (ImageView) container.findViewById(R.id.ivDeletePhoto);
            // The tag becomes the index in images of the photo this view shows. For example, after a
            // third photo is added at index 0, the views carry tags "2", "1" and "0" from top to bottom.
            indexTextView.setTag("" + (images.size() - 1 - i));
        }
        // The photo box is ticked exactly when at least one photo remains.
        photoCheckBox.setChecked((images.size() > 0) ? true : false);
    }

    /**
     * Set in initViews from the stored app id. It switches validateInput between its two rule sets
     * and shows or hides the work-type section.
     */
    private boolean hasCategories = false;

    /**
     * Handles a pick in the category dialog. It records the chosen WorkType and sets its label,
     * then loads the sub-work types whose parent_id equals that type's server id. If that query
     * throws, subWorkTypes stays as the emptied old list rather than null, so the sub-category
     * dialog opens with no entries.
     */
    @Override
    public void onItemClick2(View pView, int pPosition) {
        if (categoryDialog.isShowing()) {
            categoryDialog.dismiss();
        }
        selectedWorkType = workTypes.get(pPosition);
        categoryText.setText(selectedWorkType.getName());

        // The previous category's sub-types are emptied before the new query replaces the list.
        if (subWorkTypes != null)
            subWorkTypes.clear();
        try {
            subWorkTypes = UMApp.getInstance().getDatabase().getDao(SubWorkType.class).queryBuilder().where().eq("parent_id", selectedWorkType.getServerId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both list dialogs are stored in this one field. Each open replaces it, and the item handlers
     * dismiss whichever dialog is current.
     */
    private AlertDialog categoryDialog;

    /**
     * Returns early when no intent came back, so a result without data changes nothing. The camera
     * and checklist branches run whatever the result code is; only the point-location branch
     * requires RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnData) {
        super.onActivityResult(requestCode, resultCode, returnData);
        if (returnData == null) {
            return;
        }
        if (requestCode == 92) {
            handleCameraResult(returnData);
        } else if (requestCode == 94) {
            Bundle params = returnData.getExtras();
            returnData.getExtras().getString("extra_request");
            allChecklistSelected = returnData.getExtras().getBoolean("extra_is_all_selected");
            int count = 0;
            if (params.containsKey("extra_data")) {
                // The returned list replaces the previous one, and the ticked items are counted
                // for the summary text.
                checklists = (ArrayList<Checklist>) params.getSerializable("extra_data");
                for (Checklist checklist : checklists) {
                    if (checklist.isFiltered()) {
                        count++;
                    }
                }
            }

            if (count > 0) {
                if (allChecklistSelected) {
                    checklistText.setText(getResources().getString(R.string.show_all_ok));
                } else {
                    // For example, 3 items ticked out of 8 gives "3 Tested Ok out of 8".
                    checklistText.setText(String.format("%s Tested Ok out of %s", String.valueOf(count), String.valueOf(checklists.size())));
                }
                checklistCheckBox.setChecked(true);
            } else {
                // With nothing ticked the box is cleared and the prompt restored, but checklists
                // stays non-null, so validateInput no longer reports a missing checklist.
                checklistCheckBox.setChecked(false);
                checklistText.setText(getResources().getString(R.string.fill_checklist));
            }
        } else if (requestCode == pointLocationRequestCode && resultCode == Activity.RESULT_OK) {
            Bundle params = returnData.getExtras();
            // Point 2 and the route polyline are stored on roadInspection at once, as strings, so
            // both save and submit carry them.
            if (params.containsKey(PointLocationActivity.extraLocation2)) {
                point2 = (LatLng) returnData.getParcelableExtra(PointLocationActivity.extraLocation2);
                if (point2 != null) {
                    location2Text.setText(point2.latitude + " , " + point2.longitude);
                    roadInspection.setCheckinglocationpoint2latitude(point2.latitude + "");
                    roadInspection.setCheckinglocationpoint2longitude(point2.longitude + "");
                    roadInspection.setPolylines(params.getString(PointLocationActivity.extraPolyline));
                } else {
                    // A missing point restores the placeholder text that validateInput looks for.
                    location2Text.setText(R.string.select_point2_of_location);
                    location2Text.setTextColor(Color.BLACK);
                }
            }
            // The distance from the picker fills the length field as an integer; the user can
            // still edit it before saving.
            if (params.containsKey(PointLocationActivity.extraDistance)) {
                roadLengthEditText.setText(params.getInt(PointLocationActivity.extraDistance) + "");
            }
        }

    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.flAddPhoto: // adding photo
                // The limit counts rows in the container, which grows and shrinks together with
                // images, so at most 5 photos can be added here.
                int x = photoContainer.getChildCount();
                if (x >= 5) {
                    final MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage("You can add maximum 5 photos.");
                    dialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    openCamera();
                }
                break;
        }
    }

    /**
     * Reads the extras before initViews, because initViews uses currentLocation and screenTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_road_inspection);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            if (params.containsKey("extra.location")) {
                currentLocation = (Location) params.getParcelable("extra.location");
            }
            if (params.containsKey("title")) {
                screenTitle = params.getString("title");
            }
            if (params.containsKey("type")) {
                inspectionType = params.getString("type");
            }
            // Point 1 is stored on the inspection as strings as soon as a start location is known.
            if (currentLocation != null) {
                roadInspection.setCheckinglocationpoint1latitude(currentLocation.getLatitude() + "");
                roadInspection.setCheckinglocationpoint1longitude(currentLocation.getLongitude() + "");
            }
        }
        initViews();
    }

    /**
     * Opens the picker to choose point 2 manually, passing any points already known. The result
     * comes back under pointLocationRequestCode.
     */
    public void onLocationPoint2Click(View view) {
        Intent i = new Intent(CreateRoadInspectionActivity.this, PointLocationActivity.class);
        i.putExtra(PointLocationActivity.extraPoint, 2);
        i.putExtra(PointLocationActivity.extraManual, true);
        if (point1 != null)
            i.putExtra(PointLocationActivity.extraLocation1, point1);
        if (point2 != null)
            i.putExtra(PointLocationActivity.extraLocation2, point2);
        startActivityForResult(i, pointLocationRequestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like back; super is still called afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onRemarkAddDialog(View view) {
        final RemarkDialog dialog = new RemarkDialog(this);
        dialog.setRemarkListener(new RemarkDialog.RemarkListener() {

            @Override
            public void onRemarkEntered(String remark) {
                // An empty remark leaves the earlier remark text and the ticked box unchanged.
                if (remark != null && !TextUtils.isEmpty(remark)) {
                    remarksText.setText(remark);
                    remarksCheckBox.setChecked(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Saves only a form that passes validateInput, and this works with or without a network.
     */
    public void onSaveAsDraftClicked(View view) {
        String validateMessage = validateInput();
        if (!TextUtils.isEmpty(validateMessage)) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(validateMessage);
            dialog.show();
        } else {
            saveDraft();
        }
    }

    /**
     * Checks run in a fixed order: validation, then no network (which saves a draft instead), then
     * no location (which shows a wait message), then geocoding and submitReport.
     */
    public void onSubmitClick(View view) {
        String validateMessage = validateInput();
        if (!TextUtils.isEmpty(validateMessage)) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(validateMessage);
            dialog.show();
        } else if (!NetworkUtils.isNetworkAvailable()) {
            saveDraft();
        } else if (currentLocation == null) {
            final MessageDialog dialog = new MessageDialog(CreateRoadInspectionActivity.this);
            dialog.setMessage("Please wait while your current location is load.");
            dialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this);
            try {
                // Asks for one address only. If the lookup throws, the exception is caught and
                // the report is submitted without an address.
                addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    String temp = addresses.get(0).getAddressLine(addresses.get(0).getMaxAddressLineIndex());
                    addresses.get(0).getCountryName();
                    address = temp;
                    addressText.setText(address);
                    addressText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            submitReport();
        }
    }

    /**
     * Opening the category list clears any sub-category choice and resets its label. The list
     * comes from every stored WorkType, and if that load throws, workTypes keeps its previous
     * contents.
     */
    public void oncategoryClick(View view) {
        // The sub-category label is reset to a literal string here, not to a string resource.
        if (selectedSubWorkType != null) {
            selectedSubWorkType = null;
            subCategoryText.setText("Select Sub Category");
        }

        categoryDialog = new AlertDialog.Builder(this).create();

        View dialog_layout = getLayoutInflater().inflate(R.layout.list_work_type, null);
        categoryDialog.setView(dialog_layout);
        categoryDialog.setCancelable(false);
        RecyclerView rvWorkTypeList = dialog_layout.findViewById(R.id.rvWorkTypeList);

        rvWorkTypeList.setLayoutManager(new LinearLayoutManager(this));

        try {
            workTypes = UMApp.getInstance().getDatabase().getAll(WorkType.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        rvWorkTypeList.setAdapter(new WorkTypeAdapter2(workTypes, this));
        // With no stored work types the dialog is built but never shown.
        if (workTypes.size() <= 0) {
            return;
        }
        categoryDialog.show();
    }

    /**
     * Opens the sub-category list only once a category pick has loaded subWorkTypes. Before that,
     * it shows an alert when the category label still shows its placeholder.
     */
    public void onsubCategoryClick(View view) {
        if (subWorkTypes != null) {
            categoryDialog = new AlertDialog.Builder(this).create();

            View dialog_layout = getLayoutInflater().inflate(R.layout.list_work_type, null);
            categoryDialog.setView(dialog_layout);
            categoryDialog.setCancelable(false);
            RecyclerView rvWorkTypeList = dialog_layout.findViewById(R.id.rvWorkTypeList);

            rvWorkTypeList.setLayoutManager(new LinearLayoutManager(this));

            try {
                // The work-type list is reloaded here as well, but the adapter below is given
                // subWorkTypes.
                workTypes = UMApp.getInstance().getDatabase().getAll(WorkType.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            rvWorkTypeList.setAdapter(new WorkTypeAdapter(subWorkTypes, this));
            categoryDialog.show();
        } else if (categoryText.getText().toString().trim().equals(getResources().getString(R.string.road_select_category))) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.alert_no_category));
            dialog.show();
        }
    }

    /**
     * Passes the earlier checklist and the all-selected flag, so the checklist screen can show the
     * previous answers. The result comes back under request code 94.
     */
    public void requestFillChecklist(View view) {
        Intent i = new Intent(CreateRoadInspectionActivity.this, FillCheckListActivity.class);
        i.putExtra("extra_is_all_selected", allChecklistSelected);
        // The area name is fixed to "Road" for this screen.
        i.putExtra("inspection_area_name", "Road");
        if (checklists != null) {
            i.putExtra("extra_data", (ArrayList<Checklist>) checklists);
        }
        startActivityForResult(i, 94);
    }

    /**
     * Handles a pick in the sub-category dialog by closing it and recording the entry at that
     * position in subWorkTypes.
     */
    @Override
    public void onItemClick(View pView, int pPosition) {
        if (categoryDialog.isShowing()) {
            categoryDialog.dismiss();
        }
        // The position indexes subWorkTypes, the same list onsubCategoryClick gave to the adapter.
        selectedSubWorkType = subWorkTypes.get(pPosition);

        subCategoryText.setText(selectedSubWorkType.getName());
    }
}
