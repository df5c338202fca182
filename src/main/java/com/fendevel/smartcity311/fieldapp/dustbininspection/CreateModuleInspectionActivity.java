/*
 * Lets a field user build one inspection report for a dustbin, a parking place or a GVP point, and
 * either submit it to the server or keep it locally as a draft. onCreate reads the location, title
 * and type extras, and initViews then shapes the form for that type. Child screens started for a
 * result fill in the chosen site (request 91), before and after photos (92, 93) and the checklist
 * (94); the results are held in shared fields such as beforeImages, afterImages, checklists and
 * the selected dustbin, parking or gvpPoints. validateInspection checks those fields, then
 * saveDraft or submitReport turns them into a model object. Submission runs on a background task
 * whose listener maps server error codes to dialogs and navigation.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.FillCheckListActivity;
import com.fendevel.smartcity311.fieldapp.gvppointsinspection.SelectGvpActivity;
import com.fendevel.smartcity311.fieldapp.parkinginspection.SelectParkingActivity;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.Dustbin;
import com.fendevel.smartcity311.model.DustbinInspection;
import com.fendevel.smartcity311.model.GvpPoints;
import com.fendevel.smartcity311.model.GvpPointsInspection;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.RemarkDialog;

import app.task2.GvpInspectionTask;
import app.task2.ParkingInspectionTask;
import app.task2.ApiTask;
import app.task2.DustbinInspectionSubmitTask;

/**
 * Acts as its own click and checked-change listener. The two add-photo buttons therefore arrive in
 * onClick, and the two license radio buttons arrive in onCheckedChanged. Other buttons reach
 * public methods such as onSubmitClick through their View parameter.
 */
public class CreateModuleInspectionActivity extends AppCompatActivity implements
        OnClickListener, OnCheckedChangeListener {
    /**
     * Created by submitReport. Each task listener dismisses it before branching on the result, so
     * every outcome, including a null result, unblocks the screen.
     */
    private ProgressDialog progressDialog;
    /**
     * Sections that initViews shows or hides for each inspection type. validateInspection also
     * reads afterPhotoSection: the after photo is required only while that section is visible.
     */
    private LinearLayout licensePaymentLayout, remarksLayout, gvpPointsLayout,
            afterPhotoSection;
    /**
     * inspectionType starts as an empty string, not null, so the equals calls throughout never
     * throw when the "type" extra is missing. An empty type matches no tag and falls into the
     * final else branches. For example, requestDustbin then opens the parking picker, and
     * validateInspection applies the photo rules.
     */
    private String title = null, inspectionType = "";
    /**
     * Set in onActivityResult from the site picker when the returned type is neither the dustbin
     * nor the gvp tag. It is sent back to the picker as extra_data so the picker receives the
     * current choice.
     */
    private Parking parking;
    /**
     * Set from the picker when the returned type is the gvp tag. It stays null for layouts where
     * the site picker is hidden, and saveDraft and submitReport check for that.
     */
    private GvpPoints gvpPoints;
    private Toolbar toolbar;
    private TypefaceTextView nextButton;
    private TypefaceTextView addressView;
    private TypefaceTextView remarksView;
    private TextView titleView;
    private TypefaceTextView dustbinView, typeLabel, photoLabel;
    /**
     * Rebuilt from scratch on every save or submit, so nothing from an earlier attempt carries
     * over. The parking and gvp models below follow the same rule.
     */
    private DustbinInspection dustbinInspection;
    private ParkingInspection parkingInspection;
    private GvpPointsInspection gvpInspection;
    private TypefaceTextView checklistView, latitudeView, longitudeView;
    /**
     * Add-photo buttons. For gvp reports each is hidden after one capture and shown again when
     * that photo is deleted, which limits each section to one photo.
     */
    private FrameLayout addPhotoButton, addPhotoAfterButton;
    /**
     * Photo row containers. New rows are inserted at position 0, so child i always shows element i
     * of beforeImages or afterImages.
     */
    private LinearLayout photoLayout, photoAfterLayout;
    /**
     * One request code shared by the dustbin, gvp and parking pickers. onActivityResult tells
     * their results apart by the returned "type" extra, not by the code.
     */
    private int selectRequestCode = 91;
    /**
     * Last path returned by the camera screen in "extra.path". For gvp reports this path is first
     * passed to the timestamp watermark step, and then wrapped in an InnerImage.
     */
    private String beforePhotoPath = "", afterPhotoPath = "";
    private String address;
    private DustbinInspectionSubmitTask dustbinInspectionTask;
    private ParkingInspectionTask parkingInspectionTask;
    private GvpInspectionTask gvpInspectionTask;
    /**
     * Kept in the same order as the rows in photoLayout and photoAfterLayout, newest first,
     * because both the list and the layout insert at index 0. This is what lets a delete button's
     * tag index straight into the list.
     */
    private ArrayList<InnerImage> beforeImages = new ArrayList<>();
    private ArrayList<InnerImage> afterImages = new ArrayList<>();
    /**
     * Full checklist returned by the checklist screen, where isFiltered marks the ticked items. It
     * is null until that screen first returns data, and it is sent back to that screen to restore
     * the ticks.
     */
    private List<Checklist> checklists;
    private Dustbin dustbin;
    /**
     * Progress ticks for each part of the form. The code sets them as data arrives; validation
     * never reads them, so they only inform the user.
     */
    private CheckBox licensePaymentCheckBox, locationCheckBox,
            dustbinCheckBox, checklistCheckBox,
            remarksCheckBox, photoCheckBox, photoAfterCheckBox;
    /**
     * The two radio buttons are kept mutually exclusive by onCheckedChanged, not by a radio group.
     */
    private RadioButton licenseDueRadio, licensePaidRadio;
    /**
     * Taken from the "extra.location" extra. While it is null, onSubmitClick refuses to submit and
     * shows a wait message instead. saveDraft reads its coordinates without a check, so it needs
     * this field set.
     */
    private Location location;

    /**
     * Asks before removing an after photo. Yes removes the tapped row and its list entry at the
     * index that was read from the button's tag when tapped; no only closes the dialog.
     */
    private void confirmDeleteAfterPhoto(final View view, final InnerImage innerImage, final int index) {

        final ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(CreateModuleInspectionActivity.this);
        confirmDialog2.setTitle(R.string.delete_photo);
        confirmDialog2.setMessageResource(R.string.delete_this_photos);
        confirmDialog2.setNegativeText(R.string.no);
        confirmDialog2.setPositiveText(R.string.yes);
        confirmDialog2.setOnPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                removeAfterPhotoView(view, index);
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.setOnNegativeClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.show();
    }

    /**
     * Same confirmation as for after photos, applied to the before-photo list and layout.
     */
    private void confirmDeleteBeforePhoto(final View view, final InnerImage innerImage, final int index) {

        final ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(CreateModuleInspectionActivity.this);
        confirmDialog2.setTitle(R.string.delete_photo);
        confirmDialog2.setMessageResource(R.string.delete_this_photos);
        confirmDialog2.setNegativeText(R.string.no);
        confirmDialog2.setPositiveText(R.string.yes);
        confirmDialog2.setOnPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                removeBeforePhotoView(view, index);
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.setOnNegativeClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                confirmDialog2.dismiss();
            }
        });
        confirmDialog2.show();
    }

    // Returns an error message for the first missing input, or "" when the report is complete.
    private String validateInspection() {
        // Dustbin and parking reports only need a selected site; photos and the checklist are not
        // checked for them. For example, a parking report with a selected site and no photo passes
        // and returns "".
        if (inspectionType.equals(getString(R.string.dustbin_inspection_tag))) {
            if (dustbin == null) {
                return getString(R.string.alert_select_dustbin);
            }
        } else if (inspectionType.equals(getString(R.string.parking_inspection_tag))) {
            if (parking == null) {
                return getString(R.string.alert_select_parking);
            }
        } else {
            // For the literal gvp type a checklist must have come back at least once. Only null is
            // rejected, so a returned list with nothing ticked still passes.
            if (inspectionType.equals("gvp_inspection") && checklists == null) {
                return getString(R.string.alert_fill_check_list);
            }

            // For a gvp report in either of the two fixed city ids, the message names the before
            // photo, which matches the "Before Photo" label initViews sets there. Every other case
            // without photos gets the generic photo alert.
            if (beforeImages == null || beforeImages.size() == 0) {
                if (inspectionType.equals("gvp_inspection")
                        && (UMApp.getInstance().getPreferences().getCityId().equals("60d96adb28ebeea2097836f4") || UMApp.getInstance().getPreferences().getCityId().equals("62baed5028ebeece0defa4da"))) {
                    return "Please select before photo";
                }
                return getString(R.string.alert_photo);
            }

            // Requires an after photo only where initViews made the after section visible. That
            // happens only for gvp reports in the two fixed city ids.
            if (afterPhotoSection.getVisibility() == View.VISIBLE) {
                if (afterImages == null || afterImages.size() == 0) {
                    return "Please select after photo";
                }
            }
        }

        return "";
    }

    /**
     * Binds the layout and adapts it to the report type. It reads title, location and
     * inspectionType, so onCreate must assign those before calling it.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);

        setSupportActionBar(toolbar);
        // The toolbar's own title is turned off because the text goes into the custom title view.
        // The up arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView.setText(R.string.create_new_report);

        // A "title" extra replaces the default create_new_report heading. Without it, the default
        // stays.
        if (title != null) {
            titleView.setText(title);
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);

        licenseDueRadio = (RadioButton) findViewById(R.id.radioLicenseDue);
        licensePaidRadio = (RadioButton) findViewById(R.id.radioLicensePaid);
        addressView = (TypefaceTextView) findViewById(R.id.tvAddress);
        latitudeView = (TypefaceTextView) findViewById(R.id.tvLocationLat);
        longitudeView = (TypefaceTextView) findViewById(R.id.tvLocationLng);
        TypefaceTextView remarksLabel = (TypefaceTextView) findViewById(R.id.tvRemarksLabel);
        remarksView = (TypefaceTextView) findViewById(R.id.tvRemarks);

        dustbinView = (TypefaceTextView) findViewById(R.id.tvDustbin);
        typeLabel = (TypefaceTextView) findViewById(R.id.tvToiletLabel);
        checklistView = (TypefaceTextView) findViewById(R.id.tvChecklist);

        addPhotoButton = (FrameLayout) findViewById(R.id.flAddPhoto);
        photoLayout = (LinearLayout) findViewById(R.id.llPhoto);

        addPhotoAfterButton = (FrameLayout) findViewById(R.id.flAddPhotoAfter);
        photoAfterLayout = (LinearLayout) findViewById(R.id.llPhotoAfter);

        licensePaymentLayout = (LinearLayout) findViewById(R.id.llLicensePayment);
        remarksLayout = (LinearLayout) findViewById(R.id.llRemarks);
        gvpPointsLayout = (LinearLayout) findViewById(R.id.llGvpPoints);
        afterPhotoSection = (LinearLayout) findViewById(R.id.llAfterPhoto);

        TypefaceTextView saveExitButton = (TypefaceTextView) findViewById(R.id.btnSaveExit);
        nextButton = (TypefaceTextView) findViewById(R.id.btnNext);

        photoLabel = (TypefaceTextView) findViewById(R.id.tvPhoto);

        licensePaymentCheckBox = (CheckBox) findViewById(R.id.cbLicensepayment);
        locationCheckBox = (CheckBox) findViewById(R.id.cbLocation);
        dustbinCheckBox = (CheckBox) findViewById(R.id.cbDustbin);
        checklistCheckBox = (CheckBox) findViewById(R.id.cbCheckList);
        remarksCheckBox = (CheckBox) findViewById(R.id.cbRemarks);
        photoCheckBox = (CheckBox) findViewById(R.id.cbPhoto);
        photoAfterCheckBox = (CheckBox) findViewById(R.id.cbPhotoAfter);

        // Starts ticked, in line with licensePayment defaulting to "Paid", so a parking report
        // always has a payment state even if the radios are never touched.
        licensePaymentCheckBox.setChecked(true);

        addPhotoButton.setOnClickListener(this);
        addPhotoAfterButton.setOnClickListener(this);

        licenseDueRadio.setOnCheckedChangeListener(this);
        licensePaidRadio.setOnCheckedChangeListener(this);

        // When a fix was passed in, its coordinates are shown through the app's coordinate
        // formatter and the location tick is set. With no fix, both views keep their layout text.
        if (location != null) {
            latitudeView.setText(UMApp.getInstance().formatCoordinate(location.getLatitude()));
            longitudeView.setText(UMApp.getInstance().formatCoordinate(location.getLongitude()));

            locationCheckBox.setChecked(true);
        }

        // Connectivity is read only here, when the form is built. If the device is offline at that
        // moment, the button stays hidden for the life of this screen.
        if (NetworkUtils.isNetworkAvailable()) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        if (inspectionType.equals(getString(R.string.dustbin_inspection_tag))) {
            dustbinView.setText(getString(R.string.select_dustbin));
            typeLabel.setText(getString(R.string.dustbin));
        } else if (inspectionType.equals(getString(R.string.parking_inspection_tag))) {
            dustbinView.setText(getString(R.string.select_parking));
            typeLabel.setText(getString(R.string.parking));
            licensePaymentLayout.setVisibility(View.VISIBLE);
        } else if (inspectionType.equals(getString(R.string.gvp_inspection_tag))) {
            // In the two fixed city ids a gvp report has no site picker, and uses a visible
            // before/after photo pair instead. In every other city the gvp form shows the site
            // picker labels and hides remarks.
            if (UMApp.getInstance().getPreferences().getCityId().equals("60d96adb28ebeea2097836f4") || UMApp.getInstance().getPreferences().getCityId().equals("62baed5028ebeece0defa4da")) {
                gvpPointsLayout.setVisibility(View.GONE);
                afterPhotoSection.setVisibility(View.VISIBLE);
                photoLabel.setText("Before Photo");
            }else {
                dustbinView.setText(getString(R.string.select_gvp));
                typeLabel.setText(getString(R.string.gvp));
                remarksLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tapped view is the delete button, and its grandparent is taken as the row that
     * addBeforePhoto added to photoLayout. The row and the list entry are removed together, so
     * list and layout stay aligned. Re-indexing then rewrites the tags: with rows 0, 1 and 2,
     * removing row 1 makes the old row 2 carry tag 1.
     */
    private void removeBeforePhotoView(final View view, final int index) {
        View rowView = (View) view.getParent().getParent();
        photoLayout.removeView(rowView);
        beforeImages.remove(index);

        updateBeforePhotoIndexes();

        // Gvp reports allow one before photo, and capturing one hid the add button. Deleting it
        // must show the button again, or no new photo could be taken.
        if (inspectionType.equals(getString(R.string.gvp_inspection_tag))) {
            addPhotoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of removeBeforePhotoView for the after-photo list. It has the same grandparent row
     * lookup and the same re-indexing.
     */
    private void removeAfterPhotoView(final View view, final int index) {
        View rowView = (View) view.getParent().getParent();
        photoAfterLayout.removeView(rowView);
        afterImages.remove(index);

        updateAfterPhotoIndexes();

        if (inspectionType.equals(getString(R.string.gvp_inspection_tag))) {
            addPhotoAfterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the report to the local database and returns to the inspection menu. A failed save is
     * reported and leaves this screen open, so the entered data is kept.
     */
    private void saveDraft(final String inspection_type) {

        // Cases match literal type strings. The type passed in is inspectionType, so these
        // literals and the values the launching screen sends in "type" must agree.
        switch (inspection_type) {
            case "dustbin_inspection":
                dustbinInspection = new DustbinInspection();
                dustbinInspection.setAddress(address);
                // dustbin is read without a null check. validateInspection guarantees it for the
                // dustbin tag, and the caller must ensure location is set.
                dustbinInspection.setDustbinId(dustbin.getServerId());
                dustbinInspection.setDustbinName(dustbin.getName());
                dustbinInspection.setLatitude(location.getLatitude());
                dustbinInspection.setLongitude(location.getLongitude());

                // Collects the server ids of ticked checklist items. For example, with 5 items of
                // which 3 are filtered, three ids are stored. If none are ticked, the setter is
                // skipped and the draft carries no checklist ids.
                if (checklists != null) {
                    ArrayList<String> checkedChecklistIds = new ArrayList<>();
                    for (Checklist checklist : checklists) {
                        if (checklist.isFiltered())
                            checkedChecklistIds.add(checklist.getServerId());
                    }

                    if (checkedChecklistIds.size() > 0) {
                        // Drafts use the string-form setters, while submitReport uses
                        // setChecklistIds and setImagePaths on a fresh model. Keep the two paths
                        // in step when adding a field.
                        dustbinInspection.setChecklistIdsString(checkedChecklistIds);
                    }
                }

                // Stores every before photo, and also the first one's original path as the single
                // image path. Since new photos go to index 0, that first entry is the most
                // recently taken photo.
                if (beforeImages != null && beforeImages.size() > 0) {
                    dustbinInspection.setImagePathsStrings(beforeImages);
                    dustbinInspection.setImagePath(beforeImages.get(0).getOriginal());
                }

                // The remarks view still holding the add_remarks placeholder, compared ignoring
                // case, means no remark was entered. In that case no description is saved.
                if (!remarksView.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
                    dustbinInspection.setDescription(remarksView.getText().toString());
                }

                // Stamps when the draft was made and who made it. Both come from the device at
                // save time, not from any server.
                dustbinInspection.setOfflineCreatedAt(new Date());

                dustbinInspection.setUserId(UMApp.getInstance().getPreferences().getUserId());

                // On a database failure the error dialog is shown and the method returns early.
                // This skips the confirmation and navigation, so the form and its data stay on
                // screen for another try.
                try {
                    UMApp.getInstance().getDatabaseHelper().save(dustbinInspection);

                } catch (Exception e) {
                    showDraftSaveError();
                    return;
                }
                break;
            case "parking_inspection_report":

                // Same steps as the dustbin draft, with the parking site's id and name. The
                // license payment state is not part of the parking draft.
                parkingInspection = new ParkingInspection();
                parkingInspection.setAddress(address);
                parkingInspection.setParkingId(parking.getServerId());
                parkingInspection.setParkingName(parking.getName());
                parkingInspection.setLatitude(location.getLatitude());
                parkingInspection.setLongitude(location.getLongitude());

                if (checklists != null) {
                    ArrayList<String> checkedChecklistIds = new ArrayList<>();
                    for (Checklist checklist : checklists) {
                        if (checklist.isFiltered())
                            checkedChecklistIds.add(checklist.getServerId());
                    }

                    if (checkedChecklistIds.size() > 0) {
                        parkingInspection.setChecklistIdsString(checkedChecklistIds);
                    }
                }

                if (beforeImages != null && beforeImages.size() > 0) {
                    parkingInspection.setImagePathsStrings(beforeImages);
                    parkingInspection.setImagePath(beforeImages.get(0).getOriginal());
                }

                if (!remarksView.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
                    parkingInspection.setDescription(remarksView.getText().toString());
                }

                parkingInspection.setOfflineCreatedAt(new Date());

                parkingInspection.setUserId(UMApp.getInstance().getPreferences().getUserId());

                try {
                    UMApp.getInstance().getDatabaseHelper().save(parkingInspection);
                } catch (Exception e) {
                    showDraftSaveError();
                    return;
                }
                break;
            case "gvp_inspection":
                // Site fields are copied only when a gvp point was picked. In the two fixed city
                // ids no picker is shown, so these draft fields stay unset there.
                gvpInspection = new GvpPointsInspection();

                if (gvpPoints != null) {
                    gvpInspection.setAddress(gvpPoints.getAddress());
                    gvpInspection.setGvpId(gvpPoints.getServerId());
                    gvpInspection.setSiteAlloted(gvpPoints.getSite_alloted());
                }

                // Coordinates are read unconditionally, so, as in the other cases, location must
                // be set before a gvp draft is saved.
                gvpInspection.setLatitude(location.getLatitude());
                gvpInspection.setLongitude(location.getLongitude());

                if (checklists != null) {
                    ArrayList<String> checkedChecklistIds = new ArrayList<>();
                    for (Checklist checklist : checklists) {
                        if (checklist.isFiltered())
                            checkedChecklistIds.add(checklist.getServerId());
                    }

                    if (checkedChecklistIds.size() > 0) {
                        gvpInspection.setChecklistIdsString(checkedChecklistIds);
                    }
                }
                if (!remarksView.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
                    gvpInspection.setDescription(remarksView.getText().toString());
                }

                if (beforeImages != null && beforeImages.size() > 0) {
                    gvpInspection.setImagePathsStrings(beforeImages);
                    gvpInspection.setImagePath(beforeImages.get(0).getOriginal());
                }

                gvpInspection.setOfflineCreatedAt(new Date());

                gvpInspection.setUserId(UMApp.getInstance().getPreferences().getUserId());

                try {
                    UMApp.getInstance().getDatabaseHelper().save(gvpInspection);
                } catch (Exception e) {
                    showDraftSaveError();
                    return;
                }
                break;
        }

        // Reached only after a successful save. Its OK button opens the inspection menu for the
        // same type and closes this screen.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("Report saved as Draft.");
        dialog.setOnOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(CreateModuleInspectionActivity.this, InspectionMenuActivity.class);
                // CLEAR_TOP with NEW_TASK brings an existing menu activity to the top and clears
                // whatever sat above it. This avoids stacking a second menu on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type_of_inspection", inspectionType);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Reports a failed draft save without leaving the screen, so the user can retry with the
     * entered data intact.
     */
    private void showDraftSaveError() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("Unable to save the draft, please try again");
        dialog.show();
    }

    /**
     * Shows a progress dialog, builds the model for the type, and starts the matching background
     * task. The dialog cannot be cancelled by touch or back, so the user waits for the listener. A
     * type matching none of the three literals starts no task.
     */
    private void submitReport(String inspection_type) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        switch (inspection_type) {
            case "dustbin_inspection":

                // The dustbin id is set only when a site is selected. validateInspection already
                // rejects a dustbin report without one.
                dustbinInspection = new DustbinInspection();
                dustbinInspection.setAddress(address);
                if (dustbin != null) {
                    dustbinInspection.setDustbinId(dustbin.getServerId());
                }

                // The list is created outside the null check, so its size check is safe even when
                // no checklist was ever filled. In that case no ids are sent.
                ArrayList<String> checkedChecklistIds = new ArrayList<>();
                if (checklists != null) {
                    for (Checklist checklist : checklists) {
                        if (checklist.isFiltered())
                            checkedChecklistIds.add(checklist.getServerId());
                    }
                }

                if (checkedChecklistIds.size() > 0) {
                    dustbinInspection.setChecklistIds(checkedChecklistIds);
                }

                if (!remarksView.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
                    dustbinInspection.setDescription(remarksView.getText().toString());
                }

                dustbinInspection.setLatitude(location.getLatitude());
                dustbinInspection.setLongitude(location.getLongitude());

                // Passes the beforeImages list object itself to the model, rather than a snapshot
                // taken at this moment.
                dustbinInspection.setImagePaths(beforeImages);
                // Runs when the task ends and reads the outcome from the task's own result. It
                // dismisses the progress dialog and re-enables the button before any branch, so
                // every outcome leaves the form usable again.
                dustbinInspectionTask = new DustbinInspectionSubmitTask(CreateModuleInspectionActivity.this, new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean isCancelled, boolean internetIssue) {
                        SimpleResult result = dustbinInspectionTask.getResult();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        nextButton.setEnabled(true);
                        // Success shows the submitted message, then returns to the inspection
                        // menu. The isFinishing check avoids showing a dialog on an activity that
                        // is already closing.
                        if (result != null && result.isSuccess()) {
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageResource(R.string.report_submitted);
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this, InspectionMenuActivity.class);
                                    intent.putExtra("type_of_inspection", inspectionType);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                            // The server sent a link to open in the browser
                            String url = result.getError().getMessage();

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitle(R.string.app_name);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setButtonText(R.string.re_enter);
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitle(R.string.app_name);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setButtonText(R.string.ok);

                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    if (UMApp.getInstance().getPreferences().getUserType() >= 6) {
                                        Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                                HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {

                                        Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                                FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                    finish();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                            if (isFinishing())
                                return;

                            final MessageDialog errorDialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            errorDialog.setMessage(result.getError().getMessage());
                            errorDialog.setTitleText(getString(R.string.app_name));

                            errorDialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                            StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            errorDialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 409) {
                            UMApp.getInstance().getPreferences().setPhoneVerified(false);

                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                            FieldAppHomeScreenActivity.class);
                                    intent.putExtra("is_phone_verification_required", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (result != null && result.getError() != null) {
                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            if (isFinishing())
                                return;

                            final MessageDialog errorDialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            errorDialog.setTitleText(getString(R.string.app_name));
                            errorDialog.setMessageResource(R.string.error_create_issue);
                            errorDialog.show();
                        }
                    }
                }, false);
                // The task must receive the model before it is started, because the listener above
                // only reads the task's result afterwards.
                dustbinInspectionTask.setInspection(dustbinInspection);

                // From Honeycomb on, a plain execute runs AsyncTasks one at a time on a shared
                // serial executor. The thread pool lets this upload run without waiting behind
                // other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dustbinInspectionTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    dustbinInspectionTask.execute(new String[0]);
                }

                break;
            // Parking submit follows the dustbin steps and adds the license payment state from the
            // radio buttons.
            case "parking_inspection_report":

                parkingInspection = new ParkingInspection();
                parkingInspection.setAddress(address);
                if (parking != null) {
                    parkingInspection.setParkingId(parking.getServerId());
                }
                ArrayList<String> checkedChecklistIds_parking = new ArrayList<>();
                if (checklists != null) {
                    for (Checklist checklist : checklists) {
                        if (checklist.isFiltered())
                            checkedChecklistIds_parking.add(checklist.getServerId());
                    }
                }

                if (checkedChecklistIds_parking.size() > 0) {
                    parkingInspection.setChecklistIds(checkedChecklistIds_parking);
                }

                if (!remarksView.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
                    parkingInspection.setDescription(remarksView.getText().toString());
                }

                parkingInspection.setLatitude(location.getLatitude());
                parkingInspection.setLongitude(location.getLongitude());

                parkingInspection.setImagePaths(beforeImages);
                // Sends "Paid" or "Due" as last stored by onCheckedChanged. If the radios were
                // never touched, it sends "Paid".
                parkingInspection.setLicensePayment(licensePayment);

                // Same result handling as the dustbin listener: success, the 104, 404, 406, 302
                // and 409 codes, other errors, and a null result.
                parkingInspectionTask = new ParkingInspectionTask(CreateModuleInspectionActivity.this, new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean isCancelled, boolean internetIssue) {
                        SimpleResult result = parkingInspectionTask.getResult();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        nextButton.setEnabled(true);
                        if (result != null && result.isSuccess()) {
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageResource(R.string.report_submitted);
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    Intent intent = new Intent(CreateModuleInspectionActivity.this, InspectionMenuActivity.class);
                                    intent.putExtra("type_of_inspection", inspectionType);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                            // The server sent a link to open in the browser
                            String url = result.getError().getMessage();

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {

                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitle(R.string.app_name);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setButtonText(R.string.re_enter);
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitle(R.string.app_name);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setButtonText(R.string.ok);

                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    if (UMApp.getInstance().getPreferences().getUserType() >= 6) {
                                        Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                                HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {

                                        Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                                FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                    finish();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                            if (isFinishing())
                                return;

                            final MessageDialog errorDialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            errorDialog.setMessage(result.getError().getMessage());
                            errorDialog.setTitleText(getString(R.string.app_name));

                            errorDialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                            StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            errorDialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 409) {
                            UMApp.getInstance().getPreferences().setPhoneVerified(false);
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                            FieldAppHomeScreenActivity.class);
                                    intent.putExtra("is_phone_verification_required", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (result != null && result.getError() != null) {
                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            if (isFinishing())
                                return;

                            final MessageDialog errorDialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            errorDialog.setTitleText(getString(R.string.app_name));
                            errorDialog.setMessageResource(R.string.error_create_issue);
                            errorDialog.show();
                        }
                    }
                }, false);
                parkingInspectionTask.setInspection(parkingInspection);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    parkingInspectionTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    parkingInspectionTask.execute(new String[0]);
                }

                break;
            case "gvp_inspection":
                // Submit uses the address from reverse geocoding in onSubmitClick. The gvp draft
                // instead takes the address of the picked gvp point.
                gvpInspection = new GvpPointsInspection();
                gvpInspection.setAddress(address);

                if (gvpPoints != null) {
                    gvpInspection.setGvpId(gvpPoints.getServerId());
                }

                ArrayList<String> gvpCheckedChecklistIds = new ArrayList<>();
                if (checklists != null) {
                    for (Checklist checklist : checklists) {
                        if (checklist.isFiltered())
                            gvpCheckedChecklistIds.add(checklist.getServerId());
                    }
                }

                if (gvpCheckedChecklistIds.size() > 0) {
                    gvpInspection.setChecklistIds(gvpCheckedChecklistIds);
                }

                if (!remarksView.getText().toString().equalsIgnoreCase(getString(R.string.add_remarks))) {
                    gvpInspection.setDescription(remarksView.getText().toString());
                }

                gvpInspection.setLatitude(location.getLatitude());
                gvpInspection.setLongitude(location.getLongitude());

                gvpInspection.setImagePaths(beforeImages);

                // After photos are sent only while the after-photo row container is visible. In
                // other layouts any afterImages are left out of the request.
                if (photoAfterLayout.getVisibility() == View.VISIBLE) {
                    gvpInspection.setImagePathsAfter(afterImages);
                }

                // Same result handling as the dustbin listener, applied to the gvp task.
                gvpInspectionTask = new GvpInspectionTask(CreateModuleInspectionActivity.this, new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean isCancelled, boolean internetIssue) {
                        SimpleResult result = gvpInspectionTask.getResult();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        nextButton.setEnabled(true);
                        if (result != null && result.isSuccess()) {
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageResource(R.string.report_submitted);
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this, InspectionMenuActivity.class);
                                    intent.putExtra("type_of_inspection", inspectionType);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                            // The server sent a link to open in the browser
                            String url = result.getError().getMessage();

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {

                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitle(R.string.app_name);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setButtonText(R.string.re_enter);
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setTitle(R.string.app_name);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setButtonText(R.string.ok);

                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    if (UMApp.getInstance().getPreferences().getUserType() >= 6) {
                                        Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                                HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {

                                        Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                                FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                    finish();
                                }
                            });

                            dialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                            if (isFinishing())
                                return;

                            final MessageDialog errorDialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            errorDialog.setMessage(result.getError().getMessage());
                            errorDialog.setTitleText(getString(R.string.app_name));

                            errorDialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                            StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            errorDialog.show();
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 409) {
                            UMApp.getInstance().getPreferences().setPhoneVerified(false);
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(CreateModuleInspectionActivity.this,
                                            FieldAppHomeScreenActivity.class);
                                    intent.putExtra("is_phone_verification_required", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (result != null && result.getError() != null) {
                            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            if (isFinishing())
                                return;

                            final MessageDialog errorDialog = new MessageDialog(CreateModuleInspectionActivity.this);
                            errorDialog.setTitleText(getString(R.string.app_name));
                            errorDialog.setMessageResource(R.string.error_create_issue);
                            errorDialog.show();
                        }
                    }
                }, false);
                gvpInspectionTask.setInspection(gvpInspection);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    gvpInspectionTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } else {
                    gvpInspectionTask.execute(new String[0]);
                }

                break;
        }

    }

    /**
     * Inflates one photo row and inserts it, and its image, at position 0. The delete button reads
     * its own tag at tap time, so it always resolves to the row's current position after earlier
     * deletions.
     */
    public void addAfterPhoto(final InnerImage image) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_add_image, null);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.ivDeletePhoto);
        FrameLayout pictureFrame = (FrameLayout) view.findViewById(R.id.flPhoto);
        ImageView photoView = (ImageView) view.findViewById(R.id.ivPhoto);
        pictureFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                int index = Integer.parseInt(view.getTag().toString());
                confirmDeleteAfterPhoto(view, afterImages.get(index), index);
            }
        });

        // This first tag is the pre-insert size, which is overwritten by updateAfterPhotoIndexes
        // at the end. The tag that counts is the row's final position.
        deleteButton.setTag("" + afterImages.size());
        photoView.setTag(image);
        afterImages.add(0, image);

        // An original path containing "http" is treated as remote, and its thumbnail is loaded
        // with Picasso. Any other path is shown as a local URI from the original.
        if (image.getOriginal().contains("http")) {
            Picasso.get().load(image.getThumb()).into(photoView);
        } else
            photoView.setImageURI(Uri.parse(image.getOriginal()));

        if (photoAfterLayout.getChildCount() == 0) {
            photoAfterLayout.removeAllViews();
        }
        // Inserting at index 0 matches afterImages.add(0, image), so child i and list element i
        // stay the same photo.
        photoAfterLayout.addView(view, 0);

        updateAfterPhotoIndexes();
    }

    /**
     * Mirror of addAfterPhoto for before photos. It uses the same row layout, tag handling and
     * newest-first insertion into photoLayout and beforeImages.
     */
    public void addBeforePhoto(final InnerImage image) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_add_image, null);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.ivDeletePhoto);
        FrameLayout pictureFrame = (FrameLayout) view.findViewById(R.id.flPhoto);
        ImageView photoView = (ImageView) view.findViewById(R.id.ivPhoto);
        pictureFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                int index = Integer.parseInt(view.getTag().toString());
                confirmDeleteBeforePhoto(view, beforeImages.get(index), index);
            }
        });

        deleteButton.setTag("" + beforeImages.size());
        photoView.setTag(image);
        beforeImages.add(0, image);

        if (image.getOriginal().contains("http")) {
            Picasso.get().load(image.getThumb()).into(photoView);
        } else
            photoView.setImageURI(Uri.parse(image.getOriginal()));

        if (photoLayout.getChildCount() == 0) {
            photoLayout.removeAllViews();
        }
        photoLayout.addView(view, 0);

        updateBeforePhotoIndexes();
    }

    /**
     * Opens the camera screen in photo mode with request 93, which onActivityResult routes to
     * handleAfterPhotoResult.
     */
    public void openAfterPhotoCamera() {
        Intent intent = new Intent(CreateModuleInspectionActivity.this, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_PHOTO);
        startActivityForResult(intent, 93);
    }

    /**
     * For gvp reports, stamps the capture time on the image before showing it. The pattern uses
     * hh, a 12-hour hour with no AM/PM marker, so 14:05 is stamped as 02:05. The watermark test
     * uses the literal type ignoring case, while hiding the button compares with the gvp resource
     * tag.
     */
    public void handleAfterPhotoResult(Intent data) {
        afterPhotoPath = data.getExtras().getString("extra.path");
        if (inspectionType.equalsIgnoreCase("gvp_inspection")) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
            String strCurrentTime = mdformat.format(calendar.getTime());
            BitmapUtils.addTextWatermark(afterPhotoPath, "Time: " + strCurrentTime);
        }

        InnerImage image = new InnerImage();
        image.setOriginal(afterPhotoPath);
        addAfterPhoto(image);

        if (inspectionType.equals(getString(R.string.gvp_inspection_tag))) {
            addPhotoAfterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the camera screen in photo mode with request 92, which is handled by
     * handleBeforePhotoResult.
     */
    public void openBeforePhotoCamera() {
        Intent intent = new Intent(CreateModuleInspectionActivity.this, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_PHOTO);
        startActivityForResult(intent, 92);
    }

    /**
     * Same flow as the after photo: optional gvp timestamp, wrap the path, add the row, and for
     * gvp hide the add button so only one before photo can be taken.
     */
    public void handleBeforePhotoResult(Intent data) {
        beforePhotoPath = data.getExtras().getString("extra.path");
        if (inspectionType.equalsIgnoreCase("gvp_inspection")) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy hh:mm");
            String strCurrentTime = mdformat.format(calendar.getTime());
            BitmapUtils.addTextWatermark(beforePhotoPath, "Time: " + strCurrentTime);
        }

        InnerImage image = new InnerImage();
        image.setOriginal(beforePhotoPath);
        addBeforePhoto(image);

        if (inspectionType.equals(getString(R.string.gvp_inspection_tag))) {
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites every delete button tag to its row position after an insert or removal. It then
     * ticks the after-photo box only while at least one image remains.
     */
    void updateAfterPhotoIndexes() {
        int count = photoAfterLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View rowView = photoAfterLayout.getChildAt(i);
            ImageView deleteButton = (ImageView) rowView.findViewById(R.id.ivDeletePhoto);
            deleteButton.setTag("" + i);
        }

        photoAfterCheckBox.setChecked(afterImages.size() > 0);

    }

    /**
     * Same re-indexing for before photos. It is also the only place that sets the before-photo
     * tick.
     */
    void updateBeforePhotoIndexes() {
        int count = photoLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View rowView = photoLayout.getChildAt(i);
            ImageView deleteButton = (ImageView) rowView.findViewById(R.id.ivDeletePhoto);
            deleteButton.setTag("" + i);
        }

        photoCheckBox.setChecked(beforeImages.size() > 0);

    }

    /**
     * Returns with no intent are ignored entirely, so a camera or picker closed without data
     * changes nothing. Site picks are accepted only with RESULT_OK; photo and checklist results
     * are routed by request code alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        if (requestCode == selectRequestCode && resultCode == RESULT_OK) {
            // A site pick needs both the chosen object and its type. The type, not the request
            // code, decides which field receives the object.
            if (data.hasExtra("extra_data") && data.hasExtra("type")) {

                // Any returned type other than the dustbin or gvp tag is cast to Parking. A picker
                // must return the matching tag with its object.
                if (data.getStringExtra("type").equals(getString(R.string.dustbin_inspection_tag))) {
                    dustbin = (Dustbin) data.getExtras().getSerializable("extra_data");
                    if (dustbin != null) {
                        // The name is shown through getValueOrDefault with not_available as the
                        // fallback, and the shared site tick is set.
                        dustbinView.setText(UMApp.getInstance().getValueOrDefault(dustbin.getName(), getString(R.string.not_available)));

                        dustbinCheckBox.setChecked(true);
                    }
                } else if (data.getStringExtra("type").equals(getString(R.string.gvp_inspection_tag))) {
                    gvpPoints = (GvpPoints) data.getExtras().getSerializable("extra_data");
                    if (gvpPoints != null) {
                        // A gvp point is shown by its address rather than a name, with the same
                        // fallback and tick as the other sites.
                        dustbinView.setText(UMApp.getInstance().getValueOrDefault(gvpPoints.getAddress(),
                                getString(R.string.not_available)));

                        dustbinCheckBox.setChecked(true);
                    }
                } else {
                    parking = (Parking) data.getExtras().getSerializable("extra_data");
                    if (parking != null) {
                        dustbinView.setText(UMApp.getInstance().getValueOrDefault(parking.getName(), getString(R.string.not_available)));

                        dustbinCheckBox.setChecked(true);
                    }
                }
            }
        } else if (requestCode == 92) {
            handleBeforePhotoResult(data);
        } else if (requestCode == 93) {
            handleAfterPhotoResult(data);
        } else if (requestCode == 94) {

            // Keeps the checklist screen's all-selected flag. This flag picks the summary text
            // below and is sent back on the next launch.
            Bundle b = data.getExtras();
            data.getExtras().getString("extra_request");
            allChecklistSelected = data.getExtras().getBoolean("extra_is_all_selected", false);
            int filtered_count = 0;
            // If no list came back, checklists keeps its old value and the count stays 0. The
            // summary then falls back to the fill_checklist prompt.
            if (b.containsKey("extra_data")) {
                checklists = (ArrayList<Checklist>) b.getSerializable("extra_data");

                for (Checklist checklist : checklists) {
                    if (checklist.isFiltered())
                        filtered_count++;
                }
            }

            // For example, 3 ticked out of 8 shows "3 Tested Ok out of 8". When the all-selected
            // flag is set, show_all_ok is shown instead. With nothing ticked, the tick is cleared.
            if (filtered_count > 0) {
                if (allChecklistSelected) {
                    checklistView.setText(getResources().getString(R.string.show_all_ok));
                } else {
                    checklistView.setText(String.format("%s Tested Ok out of %s", String.valueOf(filtered_count), String.valueOf(checklists.size())));
                }

                checklistCheckBox.setChecked(true);
            } else {
                checklistCheckBox.setChecked(false);
                checklistView.setText(getResources().getString(R.string.fill_checklist));
            }
        }
    }

    /**
     * Payment state for parking reports, defaulting to "Paid". It changes only through
     * onCheckedChanged.
     */
    private String licensePayment = "Paid";

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matches on the radio's displayed text, so renaming the radio labels in the layout would
        // stop these branches from matching. Unchecking events fail both isChecked tests and
        // change nothing. Checking one radio unchecks the other, which then fires an unchecked
        // event that is ignored.
        if (buttonView.isChecked() && buttonView.getText().equals("Paid")) {
            licensePayment = buttonView.getText().toString();
            licenseDueRadio.setChecked(false);
        } else if (buttonView.isChecked() && buttonView.getText().equals("Due")) {
            licensePayment = buttonView.getText().toString();
            licensePaidRadio.setChecked(false);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

            // After photos have no count limit here; in gvp reports the hidden button is what
            // keeps them to one.
            case R.id.flAddPhotoAfter:
                openAfterPhotoCamera();
                break;

            case R.id.flAddPhoto:

                // Caps before photos at 5, counted as layout rows. That count equals
                // beforeImages.size because rows and images are added and removed together.
                if (photoLayout.getChildCount() >= 5) {
                    final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
                    dialog.setMessage("You can add maximum 5 photos.");
                    dialog.setOnOkClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    openBeforePhotoCamera();
                }


                break;
        }
    }

    /**
     * Set from the checklist screen's result and passed back to it on the next launch. It also
     * chooses between the show_all_ok text and the "n Tested Ok out of m" text.
     */
    private boolean allChecklistSelected = false;

    /**
     * Reads the extras before initViews because initViews uses location, title and type. With no
     * extras, location is null, the default title is kept, and the type stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_dustbin_inspection);

        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("extra.location")) {
                location = (Location) bundle.getParcelable("extra.location");
            }

            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }

            if (bundle.containsKey("type")) {
                inspectionType = bundle.getString("type");
            }
        }

        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The toolbar's up arrow acts like the back key. The method still returns the superclass
        // result for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound from the layout through its View parameter. An empty remark is ignored, so the view
     * keeps its previous text or the add_remarks placeholder; both save and submit read the
     * placeholder as having no description.
     */
    public void onRemarkAddDialog(View view) {
        RemarkDialog remarkDialog = new RemarkDialog(this);
        remarkDialog.setRemarkListener(new RemarkDialog.RemarkListener() {
            @Override
            public void onRemarkEntered(String remark) {
                if (remark == null || TextUtils.isEmpty(remark)) {
                    return;
                }

                remarksView.setText(remark);
                remarksCheckBox.setChecked(true);
            }
        });
        remarkDialog.show();
    }

    /**
     * Runs the same validation as submit, but with no network or location step before saving. An
     * error is shown and nothing is saved.
     */
    public void onSaveAsDraftClicked(View view) {

        String errorMessage = validateInspection();

        if (!TextUtils.isEmpty(errorMessage)) {
            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
            dialog.setMessage(errorMessage);
            dialog.show();
            return;
        }

        saveDraft(inspectionType);
    }

    public void onSubmitClick(View view) {

        // Disabled first so repeated taps cannot start two submissions. Every early return below
        // re-enables it; on the network path the task listener does so instead.
        nextButton.setEnabled(false);
        String errorMessage = validateInspection();

        if (!TextUtils.isEmpty(errorMessage)) {
            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
            dialog.setMessage(errorMessage);
            dialog.show();
            nextButton.setEnabled(true);
            return;
        }

        // Without a connection the report is kept as a draft
        if (!NetworkUtils.isNetworkAvailable() && location != null) {
            saveDraft(inspectionType);
            nextButton.setEnabled(true);
            return;
        }

        // Reached when online with no location. It is also reached offline with no location,
        // because the draft branch above needs a location.
        if (location == null) {
            final MessageDialog dialog = new MessageDialog(CreateModuleInspectionActivity.this);
            dialog.setMessage("Please wait while your current location is load.");
            dialog.setOnOkClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            nextButton.setEnabled(true);
            return;
        }

        try {
            Geocoder geocoder = new Geocoder(this);
            List<Address> addresses =
                    geocoder.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);

            String headquarter = "";

            if (addresses != null && addresses.size() > 0) {
                headquarter =
                        addresses.get(0).getAddressLine(
                                addresses.get(0).getMaxAddressLineIndex());

                String country = addresses.get(0).getCountryName();

                // Stored in address for submitReport and shown on screen. If geocoding returns
                // nothing, address keeps whatever it held before, which may be null.
                address = headquarter;
                addressView.setText(headquarter);
                addressView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup leaves the address as it was, and the report is still submitted.
        submitReport(inspectionType);
    }

    /**
     * Opens the site picker for the current type, passing the fix and the current choice when they
     * exist. All three pickers share selectRequestCode, and onActivityResult separates them by the
     * returned type.
     */
    public void requestDustbin(View view) {
        if (inspectionType.equals(getString(R.string.dustbin_inspection_tag))) {
            Intent intent = new Intent(this, SelectDustbinActivity.class);

            if (location != null) {
                intent.putExtra("extra_lat", location.getLatitude());
                intent.putExtra("extra_lng", location.getLongitude());
            }

            if (dustbin != null) {
                intent.putExtra("extra_data", dustbin);
            }

            startActivityForResult(intent, selectRequestCode);
        } else if (inspectionType.equals(getString(R.string.gvp_inspection_tag))) {
            Intent intent = new Intent(this, SelectGvpActivity.class);

            if (location != null) {
                intent.putExtra("extra_lat", location.getLatitude());
                intent.putExtra("extra_lng", location.getLongitude());
            }

            if (gvpPoints != null) {
                intent.putExtra("extra_data", gvpPoints);
            }

            startActivityForResult(intent, selectRequestCode);
        } else {
            Intent intent = new Intent(this, SelectParkingActivity.class);

            if (location != null) {
                intent.putExtra("extra_lat", location.getLatitude());
                intent.putExtra("extra_lng", location.getLongitude());
            }

            if (parking != null) {
                intent.putExtra("extra_data", parking);
            }


            startActivityForResult(intent, selectRequestCode);
        }
    }

    /**
     * Opens the checklist screen with the all-selected flag, a display name for the area (none for
     * other types), and the current list so the earlier ticks come back. The result arrives under
     * request 94.
     */
    public void requestFillChecklist(View view) {
        Intent intent = new Intent(this, FillCheckListActivity.class);
        intent.putExtra("extra_is_all_selected", allChecklistSelected);
        if (inspectionType.equals(getString(R.string.dustbin_inspection_tag))) {
            intent.putExtra("inspection_area_name", "Dustbin");
        } else if (inspectionType.equals(getString(R.string.parking_inspection_tag))) {
            intent.putExtra("inspection_area_name", "Parking");
        } else if (inspectionType.equals(getString(R.string.gvp_inspection_tag))) {
            intent.putExtra("inspection_area_name", "GVP");
        }

        if (checklists != null) {
            intent.putExtra("extra_data", (ArrayList<Checklist>) checklists);
        }

        startActivityForResult(intent, 94);
    }

}
