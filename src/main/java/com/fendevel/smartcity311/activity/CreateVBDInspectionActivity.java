/*
 * Shows a form for recording an inspection at one location: owner details, whether larvae sites
 * are present and, if so, which of seven site kinds were found. Each site kind has a water and a
 * breeding Yes/No answer and one camera photo, and the form also takes email, notice days,
 * ward-incharge, zone and ward choices. onCreate reads the location extra and calls initViews,
 * which binds views, wires listeners, fills the spinners from the local database and then asks
 * ZoneWardDetailsTask for the zone and ward of that location. Tapping a photo frame records
 * pendingPhotoType and opens CamActivity, and onActivityResult stores the returned path for that
 * site. Submit runs validateInput, checks connectivity, copies the form onto a
 * CreateDcbInspectionTask and runs it on the thread pool, closing the screen on success.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.GetZoneWardDetailsResult;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import app.util.ActivityUtils;

import app.task2.ApiTask;
import app.task2.CreateDcbInspectionTask;
import app.task2.ZoneWardDetailsTask;

public class CreateVBDInspectionActivity extends
        AppCompatActivity
        implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Both adapters are built in setupSpinners directly on the zones and wards lists, so those
     * lists must be changed in place and followed by notifyDataSetChanged; assigning a new list to
     * the field after that point would leave the spinner showing the old one.
     */
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    /**
     * Tapping one of these frames reaches onClick, which sets pendingPhotoType for that site and
     * opens the camera.
     */
    private FrameLayout coolerFrame, constructionFrame, overheadTankFrame, drumsFrame, haudisFrame, decorativeFlowerPotsFrame,
            otherFrame;

    /**
     * Held in a field because the result listener reads getResult() from it once the task
     * completes.
     */
    private CreateDcbInspectionTask submitTask;
    private ZoneWardDetailsTask zoneWardTask;
    /**
     * Each site has two views: the preview that shows the taken photo, and the plus icon that is
     * hidden once a photo arrives and shown again on reset.
     */
    private ImageView coolerImage,
            addCoolerImage, // add media icon view
            constructionImage, addConstructionImage, overheadTankImage, addOverheadTankImage, drumsImage, addDrumsImage,
            haudisImage, addHaudisImage, decorativeFlowerPotsImage, addDecorativeFlowerPotsImage, otherImage,
            addOtherImage;
    private EditText ownerNameEdit,
            addressEdit, mobileEdit, noticeDaysEdit, otherEdit, wardInchargeNameEdit;
    /**
     * breedingFlowGroup is handled by this activity's onCheckedChanged and drives
     * larvaeSitesPresent; each water group shows or hides the breeding question of its own site.
     */
    private RadioGroup breedingFlowGroup, waterCoolerGroup, waterOverheadTankGroup, waterDrumsGroup,
            waterHaudisGroup, waterDecorativeFlowerPotsGroup, waterConstructionGroup, waterOtherGroup;
    private RadioButton waterCoolerYes, waterCoolerNo, breedingCoolerYes, breedingCoolerNo,
            waterOverheadTankYes, waterOverheadTankNo, breedingOverheadTankYes, breedingOverheadTankNo,
            waterDrumsYes, waterDrumsNo, breedingDrumsYes, breedingDrumsNo,
            waterHaudisYes, waterHaudisNo, breedingHaudisYes, breedingHaudisNo,
            waterDecorativeFlowerPotsYes, waterDecorativeFlowerPotsNo, breedingDecorativeFlowerPotsYes,
            breedingDecorativeFlowerPotsNo,
            waterConstructionYes, waterConstructionNo, breedingConstructionYes, breedingConstructionNo, waterOtherYes,
            waterOtherNo, breedingOtherYes, breedingOtherNo;

    /**
     * An empty string means no photo for that site; validateInput and the submit code test these
     * with equals(""), and a path is uploaded whenever it is non-empty.
     */
    private String coolerPhotoPath = "", constructionPhotoPath = "", overheadTankPhotoPath = "", drumsPhotoPath = "",
            haudisPhotoPath = "", decorativeFlowerPotsPhotoPath = "", otherPhotoPath = "";

    private TextView submitButton;
    /**
     * Set in onClick just before the camera opens and read in handlePhotoResult to decide which
     * site receives the returned path; it holds one of the site resource strings, or "" before any
     * frame was tapped.
     */
    private String pendingPhotoType = "";
    private LinearLayoutCompat breedingOverheadTankLayout, larvaeTypeLayout, coolerLayout, constructionLayout,
            overheadTankLayout, drumsLayout, haudisLayout, decorativeFlowerPotsLayout, otherLayout,
            breedingCoolerLayout, breedingDrumsLayout, breedingHaudisLayout, breedingDecorativeFlowerPotsLayout,
            breedingConstructionLayout, breedingOtherLayout;
    private CheckBox coolerCheckBox, constructionCheckBox, overheadTankCheckBox, drumCheckBox, haudisCheckBox,
            decorativeFlowerPotsCheckBox, otherCheckBox;
    private Spinner wardInchargeDesignationSpinner, zoneSpinner, wardSpinner, emailSpinner;
    private TextView actionBarTitle;
    private Toolbar toolbar;

    /**
     * Start empty, are replaced by database rows in setupSpinners and later refilled in place.
     * Index 0 is a placeholder with id "0", so spinner position 0 means nothing chosen.
     */
    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();
    /**
     * Taken from the "extra.location" intent extra. It is passed to ZoneWardDetailsTask, and its
     * latitude and longitude are sent on submit.
     */
    private Location location;
    /**
     * Set either by onItemSelected or by the zone/ward fetch callback; read when the submit task
     * is filled.
     */
    private Zone selectedZone;
    private Ward selectedWard;
    /**
     * larvaeSitesPresent follows the Yes/No of breedingFlowGroup and gates most of the validation
     * and submit fields. larvaeSiteSelected is recomputed on every validateInput call from the
     * seven checkboxes.
     */
    private boolean larvaeSiteSelected, larvaeSitesPresent;

    /**
     * For each of the seven site checkboxes, checking shows that site's detail layout. Unchecking
     * hides it and puts the site back to its start state, so a hidden site keeps no answers or
     * photo. This matters at submit, because photos are uploaded by path alone without looking at
     * the checkbox, so clearing the path here is what keeps an unchecked site's photo out of the
     * request.
     */
    private void setupCheckListeners() {
        coolerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    coolerLayout.setVisibility(View.VISIBLE);
                } else {
                    // Checking the No button also fires the water group listener set in initViews,
                    // which hides the breeding row and forces its answer to No as well.
                    waterCoolerYes.setChecked(false);
                    waterCoolerNo.setChecked(true);
                    breedingCoolerYes.setChecked(false);
                    breedingCoolerNo.setChecked(true);

                    coolerLayout.setVisibility(View.GONE);
                    coolerPhotoPath = "";
                    // Resource id 0 clears the preview image, and the plus icon is restored so the
                    // frame again looks empty.
                    coolerImage.setImageResource(0);
                    addCoolerImage.setImageResource(R.drawable.circlewithplus);
                    addCoolerImage.setVisibility(View.VISIBLE);
                }
            }
        });
        constructionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    constructionLayout.setVisibility(View.VISIBLE);
                } else {
                    waterConstructionYes.setChecked(false);
                    breedingConstructionYes.setChecked(false);
                    waterConstructionNo.setChecked(true);
                    breedingConstructionNo.setChecked(true);

                    constructionLayout.setVisibility(View.GONE);
                    constructionPhotoPath = "";
                    constructionImage.setImageResource(0);
                    addConstructionImage.setImageResource(R.drawable.circlewithplus);
                    addConstructionImage.setVisibility(View.VISIBLE);
                }
            }
        });
        overheadTankCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    overheadTankLayout.setVisibility(View.VISIBLE);
                } else {
                    overheadTankLayout.setVisibility(View.GONE);

                    waterOverheadTankYes.setChecked(false);
                    breedingOverheadTankYes.setChecked(false);
                    waterOverheadTankNo.setChecked(true);
                    breedingOverheadTankNo.setChecked(true);

                    overheadTankPhotoPath = "";
                    overheadTankImage.setImageResource(0);
                    addOverheadTankImage.setImageResource(R.drawable.circlewithplus);
                    addOverheadTankImage.setVisibility(View.VISIBLE);
                }
            }
        });
        drumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    drumsLayout.setVisibility(View.VISIBLE);
                } else {
                    drumsLayout.setVisibility(View.GONE);

                    waterDrumsYes.setChecked(false);
                    breedingDrumsYes.setChecked(false);
                    waterDrumsNo.setChecked(true);
                    breedingDrumsNo.setChecked(true);

                    drumsPhotoPath = "";
                    drumsImage.setImageResource(0);
                    addDrumsImage.setImageResource(R.drawable.circlewithplus);
                    addDrumsImage.setVisibility(View.VISIBLE);
                }
            }
        });
        haudisCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    haudisLayout.setVisibility(View.VISIBLE);
                } else {
                    haudisLayout.setVisibility(View.GONE);
                    haudisPhotoPath = "";

                    waterHaudisYes.setChecked(false);
                    breedingHaudisYes.setChecked(false);
                    waterHaudisNo.setChecked(true);
                    breedingHaudisNo.setChecked(true);

                    haudisImage.setImageResource(0);
                    addHaudisImage.setImageResource(R.drawable.circlewithplus);
                    addHaudisImage.setVisibility(View.VISIBLE);
                }
            }
        });
        decorativeFlowerPotsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    decorativeFlowerPotsLayout.setVisibility(View.VISIBLE);
                } else {
                    decorativeFlowerPotsLayout.setVisibility(View.GONE);

                    decorativeFlowerPotsPhotoPath = "";
                    decorativeFlowerPotsImage.setImageResource(0);
                    addDecorativeFlowerPotsImage.setImageResource(R.drawable.circlewithplus);
                    addDecorativeFlowerPotsImage.setVisibility(View.VISIBLE);

                    waterDecorativeFlowerPotsYes.setChecked(false);
                    breedingDecorativeFlowerPotsYes.setChecked(false);
                    waterDecorativeFlowerPotsNo.setChecked(true);
                    breedingDecorativeFlowerPotsNo.setChecked(true);
                }
            }
        });
        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any other also has a free-text field; it is shown only while the box is checked.
                if (isChecked) {
                    otherEdit.setVisibility(View.VISIBLE);
                    otherLayout.setVisibility(View.VISIBLE);
                } else {
                    otherLayout.setVisibility(View.GONE);

                    otherPhotoPath = "";
                    otherImage.setImageResource(0);
                    addOtherImage.setImageResource(R.drawable.circlewithplus);
                    addOtherImage.setVisibility(View.VISIBLE);

                    waterOtherYes.setChecked(false);
                    breedingOtherYes.setChecked(false);
                    breedingOtherNo.setChecked(true);
                    waterOtherNo.setChecked(true);

                    // The text is cleared as well as hidden, so validateInput and submit never
                    // read a value the user can no longer see.
                    otherEdit.setVisibility(View.GONE);
                    otherEdit.setText("");
                }
            }
        });
    }

    /**
     * Returns the message of the first failed check, or "" when every check passes; the submit
     * handler treats "" as valid. Before checking, it recomputes larvaeSiteSelected from the seven
     * checkboxes. Checks that mention larvaeSitesPresent are skipped when the breeding flow answer
     * is No. In that case only owner name, phone, ward-incharge name, designation, zone and ward
     * are required.
     */
    private String validateInput() {
        larvaeSiteSelected = coolerCheckBox.isChecked() ||
                constructionCheckBox.isChecked() ||
                overheadTankCheckBox.isChecked() ||
                drumCheckBox.isChecked() ||
                haudisCheckBox.isChecked() ||
                decorativeFlowerPotsCheckBox.isChecked() ||
                otherCheckBox.isChecked();

        // The chain runs top to bottom and stops at the first true condition, so the order of
        // lines sets which message the user sees first. For example, mobile "98765" passes the
        // empty check but has trimmed length 5, so the result is "Please enter valid phone"
        // whatever the later fields hold. Only the length of the phone is tested, so any ten or
        // more characters pass. Position 0 of each spinner is taken as "not chosen".
        return TextUtils.isEmpty(ownerNameEdit.getText().toString().trim())
                ? "Please enter owner name."
                : TextUtils.isEmpty(mobileEdit.getText().toString().trim())
                ? "Please enter phone"
                : mobileEdit.getText().toString().trim().length() < 10
                ? "Please enter valid phone"
                : larvaeSitesPresent && !larvaeSiteSelected
                ? "Please select Larvae site"
                : larvaeSitesPresent && coolerCheckBox.isChecked() && coolerPhotoPath.equals("")
                ? "Please choose coolers photo"
                : larvaeSitesPresent && constructionCheckBox.isChecked() && constructionPhotoPath.equals("")
                ? "Please choose construction photo"
                : larvaeSitesPresent && overheadTankCheckBox.isChecked() && overheadTankPhotoPath.equals("")
                ? "Please choose overhead tank (OHT) photo"
                : larvaeSitesPresent && drumCheckBox.isChecked() && drumsPhotoPath.equals("")
                ? "Please choose drums photo"
                : larvaeSitesPresent && haudisCheckBox.isChecked() && haudisPhotoPath.equals("")
                ? "Please choose haudis photo"
                : larvaeSitesPresent && decorativeFlowerPotsCheckBox.isChecked() && decorativeFlowerPotsPhotoPath.equals("")
                ? "Please choose decorative flower pots photo"
                : larvaeSitesPresent && otherCheckBox.isChecked() && otherPhotoPath.equals("")
                ? "Please choose any other photo"
                : larvaeSitesPresent && otherCheckBox.isChecked() && otherEdit.getText().toString().trim().equals("")
                ? "Please enter any other"
                : larvaeSitesPresent && emailSpinner.getSelectedItemPosition() == 0
                ? "Please select email"
                : wardInchargeNameEdit.getText().toString().trim().equals("")
                ? "Please enter ward incharge name"
                : wardInchargeDesignationSpinner.getSelectedItemPosition() == 0
                ? getString(R.string.alert_please_select_ward_incharge_designation)
                : zoneSpinner.getSelectedItemPosition() == 0
                ? getString(R.string.alert_please_select_zone)
                : wardSpinner.getSelectedItemPosition() == 0
                ? getString(R.string.alert_please_select_ward)
                : larvaeSitesPresent && noticeDaysEdit.getText().toString().trim().equals("")
                ? "Please enter notice days"
                : "";
    }

    /**
     * Shows a progress dialog that cannot be dismissed by the user and runs ZoneWardDetailsTask
     * for the current location. On success, the zone and ward lists are refilled with a
     * placeholder plus the single zone and ward from the result, and the spinners are locked on
     * them. On any failure, the dialog is closed and the database lists loaded by setupSpinners
     * stay in place.
     */
    private void fetchZoneWardDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
        progressDialog.show();
        zoneWardTask = new ZoneWardDetailsTask(this, "");
        zoneWardTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // If the screen is closing, or the task was cancelled, the callback touches no
                // views.
                if (CreateVBDInspectionActivity.this.isFinishing())
                    return;

                if (cancelled)
                    return;
                final GetZoneWardDetailsResult result = zoneWardTask.getResult();
                // A success flag with a null result takes the else branch, which only closes the
                // dialog.
                if (success && zoneWardTask.getResult() != null) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Log.e("KnowYourWardresult", "==" + result.getData().getZoneName());
                    // Clear lists and disable spinners
                    zones.clear();
                    wards.clear();

                    // Disabled so the user cannot change the zone and ward found for the location.
                    zoneSpinner.setEnabled(false);
                    wardSpinner.setEnabled(false);

                    // The listeners are detached before setSelection below. Otherwise
                    // onItemSelected would run for the zone and reload wards from the database,
                    // replacing the ward from the result.
                    zoneSpinner.setOnItemSelectedListener(null);
                    wardSpinner.setOnItemSelectedListener(null);
                    zoneSpinner.setOnTouchListener(null);
                    wardSpinner.setOnTouchListener(null);

                    // Add default selection
                    Zone placeholderZone = new Zone();
                    placeholderZone.setName("Select Zone");
                    placeholderZone.setZoneId("0");

                    zones.add(0, placeholderZone);

                    Zone item = new Zone();
                    item.setName("" + zoneWardTask.getResult().getData().getZoneName());
                    item.setZoneId("" + zoneWardTask.getResult().getData().getZoneId());
                    zones.add(1, item);

                    Ward ward = new Ward();
                    ward.setName("Select Ward");
                    ward.setId("0");

                    wards.add(0, ward);

                    Ward ward_ = new Ward();
                    ward_.setName("" + zoneWardTask.getResult().getData().getWardName());
                    ward_.setId("" + zoneWardTask.getResult().getData().getWardId());
                    wards.add(1, ward_);

                    // Notify adapters
                    zoneAdapter.notifyDataSetChanged();
                    wardAdapter.notifyDataSetChanged();

                    // Select the zone and ward returned for this location
                    selectedZone = zones.get(1);  // index 0 = "Select Zone"
                    selectedWard = wards.get(1);

                    zoneSpinner.setSelection(1);
                    wardSpinner.setSelection(1);

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        // The location must be set before execution, since the task is given it here and nowhere
        // else.
        zoneWardTask.setLocation(location);
        zoneWardTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds every view, attaches listeners, then calls setupCheckListeners, setupSpinners and
     * fetchZoneWardDetails in that order. setupSpinners must come before the fetch, because the
     * fetch callback calls notifyDataSetChanged on zoneAdapter and wardAdapter, which
     * setupSpinners creates.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        actionBarTitle = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // The default title is hidden and a custom TextView in the toolbar carries the title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(R.string.create_new_report);

        wardInchargeDesignationSpinner = findViewById(R.id.spWardInchargeDesignation);
        zoneSpinner = findViewById(R.id.spZone);
        wardSpinner = findViewById(R.id.spWard);
        emailSpinner = findViewById(R.id.spEmailId);

        waterCoolerYes = findViewById(R.id.radioWaterCoolerYes);
        breedingCoolerYes = findViewById(R.id.radioBreedingCoolerYes);
        waterCoolerNo = findViewById(R.id.radioWaterCoolerNo);
        breedingCoolerNo = findViewById(R.id.radioBreedingCoolerNo);

        waterConstructionYes = findViewById(R.id.radioWaterConstructionYes);
        breedingConstructionYes = findViewById(R.id.radioBreedingConstructionYes);
        waterConstructionNo = findViewById(R.id.radioWaterConstructionNo);
        breedingConstructionNo = findViewById(R.id.radioBreedingConstructionNo);

        waterOverheadTankYes = findViewById(R.id.radioWaterOverheadTankYes);
        breedingOverheadTankYes = findViewById(R.id.radioBreedingOverheadTankYes);
        waterOverheadTankNo = findViewById(R.id.radioWaterOverheadTankNo);
        breedingOverheadTankNo = findViewById(R.id.radioBreedingOverheadTankNo);

        waterDrumsYes = findViewById(R.id.radioWaterDrumsYes);
        breedingDrumsYes = findViewById(R.id.radioBreedingDrumsYes);
        waterDrumsNo = findViewById(R.id.radioWaterDrumsNo);
        breedingDrumsNo = findViewById(R.id.radioBreedingDrumsNo);

        waterHaudisYes = findViewById(R.id.radioWaterHaudisYes);
        breedingHaudisYes = findViewById(R.id.radioBreedingHaudisYes);
        waterHaudisNo = findViewById(R.id.radioWaterHaudisNo);
        breedingHaudisNo = findViewById(R.id.radioBreedingHaudisNo);

        waterDecorativeFlowerPotsYes = findViewById(R.id.radioWaterDecorativeFlowerPotsYes);
        breedingDecorativeFlowerPotsYes = findViewById(R.id.radioBreedingDecorativeFlowerPotsYes);
        waterDecorativeFlowerPotsNo = findViewById(R.id.radioWaterDecorativeFlowerPotsNo);
        breedingDecorativeFlowerPotsNo = findViewById(R.id.radioBreedingDecorativeFlowerPotsNo);

        waterOtherYes = findViewById(R.id.radioWaterOtherYes);
        waterOtherNo = findViewById(R.id.radioWaterOtherNo);
        breedingOtherYes = findViewById(R.id.radioBreedingOtherYes);
        breedingOtherNo = findViewById(R.id.radioBreedingOtherNo);

        coolerFrame = findViewById(R.id.flCooler);
        constructionFrame = findViewById(R.id.flConstruction);
        overheadTankFrame = findViewById(R.id.flOverheadTank);
        drumsFrame = findViewById(R.id.flDrums);
        haudisFrame = findViewById(R.id.flHaudis);
        decorativeFlowerPotsFrame = findViewById(R.id.flDecorativeFlowerPots);
        otherFrame = findViewById(R.id.flOther);

        breedingFlowGroup = findViewById(R.id.radioBreedingFlow);
        waterCoolerGroup = findViewById(R.id.radioGroupWaterCooler);
        waterOverheadTankGroup = findViewById(R.id.radioGroupWaterOverheadTank);
        waterDrumsGroup = findViewById(R.id.radioGroupWaterDrums);
        waterHaudisGroup = findViewById(R.id.radioGroupWaterHaudis);
        waterDecorativeFlowerPotsGroup = findViewById(R.id.radioGroupWaterDecorativeFlowerPots);
        waterConstructionGroup = findViewById(R.id.radioGroupWaterConstruction);
        waterOtherGroup = findViewById(R.id.radioGroupWaterOther);

        ownerNameEdit = findViewById(R.id.edtOwnername);
        addressEdit = findViewById(R.id.edtAddress);
        mobileEdit = findViewById(R.id.edtMobile);

        coolerImage = findViewById(R.id.imgCooler);
        addCoolerImage = findViewById(R.id.imgAddCooler);

        constructionImage = findViewById(R.id.imgConstruction);
        addConstructionImage = findViewById(R.id.imgAddConstruction);

        overheadTankImage = findViewById(R.id.imgOverheadTank);
        addOverheadTankImage = findViewById(R.id.imgAddOverheadTank);

        drumsImage = findViewById(R.id.imgDrums);
        addDrumsImage = findViewById(R.id.imgAddDrums);

        haudisImage = findViewById(R.id.imgHaudis);
        addHaudisImage = findViewById(R.id.imgAddHaudis);

        decorativeFlowerPotsImage = findViewById(R.id.imgDecorativeFlowerPots);
        addDecorativeFlowerPotsImage = findViewById(R.id.imgAddDecorativeFlowerPots);

        otherImage = findViewById(R.id.imgOther);
        addOtherImage = findViewById(R.id.imgAddOther);

        larvaeTypeLayout = findViewById(R.id.llLarvaeType);

        noticeDaysEdit = findViewById(R.id.edtNoticeDays);
        otherEdit = findViewById(R.id.edtAnyOther);

        wardInchargeNameEdit = findViewById(R.id.edtWardInchargeName);

        coolerCheckBox = findViewById(R.id.chkCooler);
        constructionCheckBox = findViewById(R.id.chkConstruction);
        overheadTankCheckBox = findViewById(R.id.chkOverheadTank);
        drumCheckBox = findViewById(R.id.chkDrum);
        haudisCheckBox = findViewById(R.id.chkHaudis);
        decorativeFlowerPotsCheckBox = findViewById(R.id.chkDecorativeFlowerPots);
        otherCheckBox = findViewById(R.id.chkAnyOther);

        coolerLayout = findViewById(R.id.llColler);
        constructionLayout = findViewById(R.id.llConstruction);
        overheadTankLayout = findViewById(R.id.llOverheadTank);
        drumsLayout = findViewById(R.id.llDrums);
        haudisLayout = findViewById(R.id.llHaudis);
        decorativeFlowerPotsLayout = findViewById(R.id.llDecorativeFlowerPots);
        otherLayout = findViewById(R.id.llOther);

        breedingCoolerLayout = findViewById(R.id.llBreedingCooler);
        breedingOverheadTankLayout = findViewById(R.id.llBreedingOverheadTank);
        breedingDrumsLayout = findViewById(R.id.llBreedingDrums);
        breedingHaudisLayout = findViewById(R.id.llBreedingHaudis);
        breedingDecorativeFlowerPotsLayout = findViewById(R.id.llBreedingDecorativeFlowerPots);
        breedingConstructionLayout = findViewById(R.id.llBreedingConstruction);
        breedingOtherLayout = findViewById(R.id.llBreedingOther);

        submitButton = findViewById(R.id.sumitBtn);
        // This activity is the click listener for the submit button and all seven photo frames;
        // onClick tells them apart by view id.
        submitButton.setOnClickListener(this);

        coolerFrame.setOnClickListener(this);
        constructionFrame.setOnClickListener(this);
        overheadTankFrame.setOnClickListener(this);
        drumsFrame.setOnClickListener(this);
        haudisFrame.setOnClickListener(this);
        decorativeFlowerPotsFrame.setOnClickListener(this);
        otherFrame.setOnClickListener(this);

        // The breeding flow group is handled by this activity's own onCheckedChanged, which sets
        // larvaeSitesPresent.
        breedingFlowGroup.setOnCheckedChangeListener(this);

        // For each site, a water answer of Yes reveals the breeding question and No hides it and
        // forces the breeding answer back to No, so a hidden Yes is never submitted. The choice is
        // read by comparing the button's text with R.string.yes and R.string.no, so the radio
        // labels in the layout must match those strings exactly. The six groups that follow use
        // the same pattern.
        waterCoolerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals(getString(R.string.yes))) {
                    breedingCoolerLayout.setVisibility(View.VISIBLE);
                } else if (selectedValue.equals(getString(R.string.no))) {
                    breedingCoolerLayout.setVisibility(View.GONE);
                    breedingCoolerYes.setChecked(false);
                    breedingCoolerNo.setChecked(true);
                }
            }
        });
        waterOverheadTankGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals(getString(R.string.yes))) {
                    breedingOverheadTankLayout.setVisibility(View.VISIBLE);
                } else if (selectedValue.equals(getString(R.string.no))) {
                    breedingOverheadTankLayout.setVisibility(View.GONE);
                    breedingOverheadTankYes.setChecked(false);
                    breedingOverheadTankNo.setChecked(true);
                }
            }
        });
        waterDrumsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals(getString(R.string.yes))) {
                    breedingDrumsLayout.setVisibility(View.VISIBLE);
                } else if (selectedValue.equals(getString(R.string.no))) {
                    breedingDrumsLayout.setVisibility(View.GONE);
                    breedingDrumsYes.setChecked(false);
                    breedingDrumsNo.setChecked(true);
                }
            }
        });
        waterHaudisGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals(getString(R.string.yes))) {
                    breedingHaudisLayout.setVisibility(View.VISIBLE);
                } else if (selectedValue.equals(getString(R.string.no))) {
                    breedingHaudisLayout.setVisibility(View.GONE);
                    breedingHaudisYes.setChecked(false);
                    breedingHaudisNo.setChecked(true);
                }
            }
        });
        waterDecorativeFlowerPotsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals(getString(R.string.yes))) {
                    breedingDecorativeFlowerPotsLayout.setVisibility(View.VISIBLE);
                } else if (selectedValue.equals(getString(R.string.no))) {
                    breedingDecorativeFlowerPotsLayout.setVisibility(View.GONE);
                    breedingDecorativeFlowerPotsYes.setChecked(false);
                    breedingDecorativeFlowerPotsNo.setChecked(true);
                }
            }
        });
        waterConstructionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals(getString(R.string.yes))) {
                    breedingConstructionLayout.setVisibility(View.VISIBLE);
                } else if (selectedValue.equals(getString(R.string.no))) {
                    breedingConstructionLayout.setVisibility(View.GONE);
                    breedingConstructionYes.setChecked(false);
                    breedingConstructionNo.setChecked(true);
                }
            }
        });
        waterOtherGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                String selectedValue = radioButton.getText().toString();

                if (selectedValue.equals(getString(R.string.yes))) {
                    breedingOtherLayout.setVisibility(View.VISIBLE);
                } else if (selectedValue.equals(getString(R.string.no))) {
                    breedingOtherLayout.setVisibility(View.GONE);
                    breedingOtherYes.setChecked(false);
                    breedingOtherNo.setChecked(true);
                }
            }
        });

        // Checkbox listeners are added after all views are bound, because they reset views from
        // every part of the form.
        setupCheckListeners();
        setupSpinners();
        fetchZoneWardDetails();
    }

    /**
     * Fills the designation and email spinners from string arrays, and the zone and ward spinners
     * from the local database. Only the zone and ward spinners get this activity as item listener.
     * The designation and email values are read directly at submit time.
     */
    private void setupSpinners() {
        // Ward Incharge Designation
        ArrayAdapter<String> wardInchargeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, getResources().getStringArray(R.array.ward_incharge_designation_data));
        wardInchargeAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardInchargeDesignationSpinner.setAdapter(wardInchargeAdapter);
        wardInchargeDesignationSpinner.setOnItemSelectedListener(null);

        //Email Ids
        ArrayAdapter<String> emailIdsAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, getResources().getStringArray(R.array.email_ids_data));
        emailIdsAdapter.setDropDownViewResource(R.layout.item_spinner);
        emailSpinner.setAdapter(emailIdsAdapter);
        emailSpinner.setOnItemSelectedListener(null);

        try {
            // getAll replaces the list objects, and the adapters are created afterwards, so they
            // wrap these new lists. If loading throws, the lists keep their earlier contents,
            // empty on first use, and only the placeholders get added.
            zones = UMApp.getInstance().getDbHelper().getAll(Zone.class);
            wards = UMApp.getInstance().getDbHelper().getAll(Ward.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Zone zone = new Zone();
        zone.setName("Select Zone");
        zone.setZoneId(String.valueOf(0));
        // The placeholder goes at index 0 with id "0", which is what validateInput's position 0
        // checks rely on.
        zones.add(0, zone);

        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId(String.valueOf(0));
        wards.add(0, ward);

        zoneAdapter = new ArrayAdapter<Zone>(this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        zoneSpinner.setAdapter(zoneAdapter);
        // With this listener set, choosing a zone runs onItemSelected, which reloads the ward list
        // for that zone.
        zoneSpinner.setOnItemSelectedListener(this);

        wardAdapter = new ArrayAdapter<Ward>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        wardSpinner.setAdapter(wardAdapter);
        wardSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Runs when the breeding flow answer is No. It clears the larvae part of the form and hides
     * it, while owner name, address, mobile and the spinners stay as entered.
     */
    private void resetForm() {
        // reset image paths
        coolerPhotoPath = "";
        constructionPhotoPath = "";
        overheadTankPhotoPath = "";

        // reset checkboxes
        coolerCheckBox.setChecked(false);
        constructionCheckBox.setChecked(false);
        overheadTankCheckBox.setChecked(false);
        drumCheckBox.setChecked(false);
        haudisCheckBox.setChecked(false);
        decorativeFlowerPotsCheckBox.setChecked(false);
        otherCheckBox.setChecked(false);

        // reset variables
        larvaeSiteSelected = false;

        // reset EditText fields to empty string ""
        noticeDaysEdit.setText("");
        otherEdit.setText("");
        wardInchargeNameEdit.setText("");

        // hide layouts and other views
        larvaeTypeLayout.setVisibility(View.GONE);
        otherEdit.setVisibility(View.GONE);

        // Reset images: clear display and show add icon
        coolerImage.setImageResource(0);
        addCoolerImage.setImageResource(R.drawable.circlewithplus);
        addCoolerImage.setVisibility(View.VISIBLE);

        constructionImage.setImageResource(0);
        addConstructionImage.setImageResource(R.drawable.circlewithplus);
        addConstructionImage.setVisibility(View.VISIBLE);

        overheadTankImage.setImageResource(0);
        addOverheadTankImage.setImageResource(R.drawable.circlewithplus);
        addOverheadTankImage.setVisibility(View.VISIBLE);

        drumsImage.setImageResource(0);
        addDrumsImage.setImageResource(R.drawable.circlewithplus);
        addDrumsImage.setVisibility(View.VISIBLE);

        haudisImage.setImageResource(0);
        addHaudisImage.setImageResource(R.drawable.circlewithplus);
        addHaudisImage.setVisibility(View.VISIBLE);

        decorativeFlowerPotsImage.setImageResource(0);
        addDecorativeFlowerPotsImage.setImageResource(R.drawable.circlewithplus);
        addDecorativeFlowerPotsImage.setVisibility(View.VISIBLE);

        otherImage.setImageResource(0);
        addOtherImage.setImageResource(R.drawable.circlewithplus);
        addOtherImage.setVisibility(View.VISIBLE);

        // reset radio buttons to defaults (No)
        waterCoolerYes.setChecked(false);
        breedingCoolerYes.setChecked(false);
        waterCoolerNo.setChecked(true);
        breedingCoolerNo.setChecked(true);

        waterConstructionYes.setChecked(false);
        breedingConstructionYes.setChecked(false);
        waterConstructionNo.setChecked(true);
        breedingConstructionNo.setChecked(true);

        waterOverheadTankYes.setChecked(false);
        breedingOverheadTankYes.setChecked(false);
        waterOverheadTankNo.setChecked(true);
        breedingOverheadTankNo.setChecked(true);

        waterDrumsYes.setChecked(false);
        breedingDrumsYes.setChecked(false);
        waterDrumsNo.setChecked(true);
        breedingDrumsNo.setChecked(true);

        waterHaudisYes.setChecked(false);
        breedingHaudisYes.setChecked(false);
        waterHaudisNo.setChecked(true);
        breedingHaudisNo.setChecked(true);

        waterDecorativeFlowerPotsYes.setChecked(false);
        breedingDecorativeFlowerPotsYes.setChecked(false);
        waterDecorativeFlowerPotsNo.setChecked(true);
        breedingDecorativeFlowerPotsNo.setChecked(true);

        waterOtherYes.setChecked(false);
        breedingOtherYes.setChecked(false);
        breedingOtherNo.setChecked(true);
        waterOtherNo.setChecked(true);
    }

    /**
     * When wards holds only the placeholder, as after picking a zone with no wards in the
     * database, the ward spinner is made unclickable. A touch listener that returns true then
     * swallows every touch so the dropdown cannot open. If no zone is chosen yet, releasing a
     * touch shows a "Please Select Zone" dialog. With two or more entries, clicks, the item
     * listener and normal touches are restored.
     */
    private void updateWardSpinnerState() {
        if (wards.size() < 2) {
            wardSpinner.setClickable(false);
            wardSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (zoneSpinner.getSelectedItemPosition() == 0) {
                            MessageDialog mDialog = new MessageDialog(CreateVBDInspectionActivity.this);
                            mDialog.setMessage("Please Select Zone");
                            mDialog.show();
                        }
                    }
                    return true;
                }
            });
        } else {
            wardSpinner.setClickable(true);
            wardSpinner.setOnItemSelectedListener(CreateVBDInspectionActivity.this);
            wardSpinner.setOnTouchListener(null);
        }
    }

    /**
     * Opens CamActivity in photo mode with request code 92, which onActivityResult matches.
     * Callers set pendingPhotoType first, because this method does not.
     */
    public void openCamera() {
        Intent cameraIntent = new Intent(this, CamActivity.class);
        cameraIntent.putExtra("type", CamActivity.TYPE_PHOTO);
        startActivityForResult(cameraIntent, 92);
    }

    /**
     * Reads the "extra.path" extra and stores it for the site named by pendingPhotoType. It then
     * shows that file in the site's preview and hides the plus icon. If pendingPhotoType matches
     * no site, for example "" before any frame was tapped, nothing changes.
     */
    public void handlePhotoResult(Intent data) {
        if (pendingPhotoType.equals(getString(R.string.cooler_))) {
            coolerPhotoPath = data.getExtras().getString("extra.path");
            coolerImage.setImageURI(Uri.parse(coolerPhotoPath));
            addCoolerImage.setVisibility(View.GONE);
        } else if (pendingPhotoType.equals(getString(R.string.construction_))) {
            constructionPhotoPath = data.getExtras().getString("extra.path");
            constructionImage.setImageURI(Uri.parse(constructionPhotoPath));
            addConstructionImage.setVisibility(View.GONE);
        } else if (pendingPhotoType.equals(getString(R.string.overhead_tank_))) {
            overheadTankPhotoPath = data.getExtras().getString("extra.path");
            overheadTankImage.setImageURI(Uri.parse(overheadTankPhotoPath));
            addOverheadTankImage.setVisibility(View.GONE);
        } else if (pendingPhotoType.equals(getString(R.string.drum_))) {
            drumsPhotoPath = data.getExtras().getString("extra.path");
            drumsImage.setImageURI(Uri.parse(drumsPhotoPath));
            addDrumsImage.setVisibility(View.GONE);
        } else if (pendingPhotoType.equals(getString(R.string.haudis_))) {
            haudisPhotoPath = data.getExtras().getString("extra.path");
            haudisImage.setImageURI(Uri.parse(haudisPhotoPath));
            addHaudisImage.setVisibility(View.GONE);
        } else if (pendingPhotoType.equals(getString(R.string.decorative_flower_pots))) {
            decorativeFlowerPotsPhotoPath = data.getExtras().getString("extra.path");
            decorativeFlowerPotsImage.setImageURI(Uri.parse(decorativeFlowerPotsPhotoPath));
            addDecorativeFlowerPotsImage.setVisibility(View.GONE);
        } else if (pendingPhotoType.equals(getString(R.string.any_other_))) {
            otherPhotoPath = data.getExtras().getString("extra.path");
            otherImage.setImageURI(Uri.parse(otherPhotoPath));
            addOtherImage.setVisibility(View.GONE);
        }
    }

    /**
     * A null data intent is ignored, and only request code 92 is handled. resultCode is not
     * checked, so any non-null data for code 92 is treated as a photo result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 92) {
            handlePhotoResult(data);
        }
    }

    /**
     * Listener for breedingFlowGroup only. Yes marks larvae sites as present, clears notice days
     * and any-other text and shows the site list. No marks them absent and calls resetForm, which
     * clears and hides that part. Like the water groups, it reads the answer by comparing the
     * button text with R.string.yes and R.string.no.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

        String selectedValue = radioButton.getText().toString();

        if (selectedValue.equals(getString(R.string.yes))) {
            larvaeSitesPresent = true;
            larvaeSiteSelected = false;
            noticeDaysEdit.setText("");
            otherEdit.setText("");

            larvaeTypeLayout.setVisibility(View.VISIBLE);
        } else if (selectedValue.equals(getString(R.string.no))) {
            larvaeSitesPresent = false;
            resetForm();
        }
    }

    /**
     * Photo frames first record which site the next photo belongs to and then open the camera. The
     * flAddPhoto case opens the camera without setting a type, so the previous pendingPhotoType
     * stays in effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flAddPhoto:
                openCamera();
                break;
            case R.id.flConstruction:
                pendingPhotoType = getString(R.string.construction_);
                openCamera();
                break;
            case R.id.flCooler:
                pendingPhotoType = getString(R.string.cooler_);
                openCamera();
                break;
            case R.id.flDecorativeFlowerPots:
                pendingPhotoType = getString(R.string.decorative_flower_pots);
                openCamera();
                break;
            case R.id.flDrums:
                pendingPhotoType = getString(R.string.drum_);
                openCamera();
                break;
            case R.id.flHaudis:
                pendingPhotoType = getString(R.string.haudis_);
                openCamera();
                break;
            case R.id.flOther:
                pendingPhotoType = getString(R.string.any_other_);
                openCamera();
                break;
            case R.id.flOverheadTank:
                pendingPhotoType = getString(R.string.overhead_tank_);
                openCamera();
                break;
            // Submit: validate, stop if offline, show a progress dialog, fill the task from the
            // form and run it. Nothing is sent when validation returns a message.
            case R.id.sumitBtn: {
                // Validate inputs first
                String errorMsg = validateInput();
                if (!errorMsg.isEmpty()) {
                    // Show error dialog with the validation message
                    MessageDialog mDialog = new MessageDialog(CreateVBDInspectionActivity.this);
                    mDialog.setMessage(errorMsg);
                    mDialog.show();
                    return;
                }

                // Stop if the device is offline
                if (ActivityUtils.showNoInternetIfOffline(CreateVBDInspectionActivity.this)) {
                    return;
                }

                final ProgressDialog progressDialog = new ProgressDialog(CreateVBDInspectionActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_dialog_message));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Two lists paired by index: videoPaths collects the "dcb_inspection[photo…]" keys
                // built below and photoPaths the matching file paths. Both lists are handed to the
                // task together.
                List<String> videoPaths = new ArrayList<>();
                List<String> photoPaths = new ArrayList<>();

                // If cancelled or closing, the listener returns at once. On success the screen
                // finishes. On failure with an error message, a dialog shows it and its OK button
                // also finishes the screen. A failure without a message only closes the progress
                // dialog and leaves the form open for another try.
                submitTask = new CreateDcbInspectionTask(this, "Please wait...", new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        if (cancelled) {
                            return;
                        }

                        if (CreateVBDInspectionActivity.this.isFinishing()) {
                            return;
                        }

                        // Dismiss progress dialog if it's showing
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        SimpleResult result = submitTask.getResult();

                        if (success) {
                            // Success: close the screen
                            finish();
                        } else {
                            // Error case - show error message dialog
                            if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                                MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionActivity.this);
                                messageDialog.setMessage(result.getError().getMessage());

                                messageDialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Close the screen
                                        finish();
                                    }
                                });

                                // Show dialog only if activity is still active
                                if (!CreateVBDInspectionActivity.this.isFinishing()) {
                                    messageDialog.show();
                                }
                            }
                        }
                    }
                });

                // Form values are passed through these setters exactly as written: owner name,
                // mobile, address, latitude and longitude. The setter names do not describe the
                // values they receive. location must be non-null here, because it is dereferenced
                // without a check.
                submitTask.setBinId(ownerNameEdit.getText().toString().trim());
                submitTask.setInspectorId(mobileEdit.getText().toString().trim());
                submitTask.setDateTime(addressEdit.getText().toString().trim());
                submitTask.setBinType("" + location.getLatitude());
                submitTask.setCapacity("" + location.getLongitude());

                // The breeding flow answer is sent whether it is Yes or No; the site details below
                // are sent only for Yes.
                submitTask.setWasteSorted(larvaeSitesPresent);

                // For each checked site, the task gets a fixed label plus that site's water and
                // breeding Yes states. An unchecked site leaves its three setters uncalled.
                if (larvaeSitesPresent) {
                    if (coolerCheckBox.isChecked()) {
                        submitTask.setBinState("Coolers");
                        submitTask.setNeedsRepair(waterCoolerYes.isChecked());
                        submitTask.setNeedsCleaning(breedingCoolerYes.isChecked());
                    }

                    if (overheadTankCheckBox.isChecked()) {
                        submitTask.setBinNumber("Overhead Tank (OHT)");
                        submitTask.setHasLid(waterOverheadTankYes.isChecked());
                        submitTask.setEmpty(breedingOverheadTankYes.isChecked());
                    }

                    if (drumCheckBox.isChecked()) {
                        submitTask.setStatus("Drums");
                        submitTask.setGpsEnabled(waterDrumsYes.isChecked());
                        submitTask.setVerified(breedingDrumsYes.isChecked());
                    }

                    if (haudisCheckBox.isChecked()) {
                        submitTask.setComment("Haudis");
                        submitTask.setUrgent(waterHaudisYes.isChecked());
                        submitTask.setClosed(breedingHaudisYes.isChecked());
                    }

                    if (decorativeFlowerPotsCheckBox.isChecked()) {
                        submitTask.setReason("Decorative Flower Pots");
                        submitTask.setTippedOver2(waterDecorativeFlowerPotsYes.isChecked());
                        submitTask.setOverflowing(breedingDecorativeFlowerPotsYes.isChecked());
                    }

                    if (constructionCheckBox.isChecked()) {
                        submitTask.setCondition("Construction");
                        submitTask.setGraffitied(waterConstructionYes.isChecked());
                        submitTask.setDamaged(breedingConstructionYes.isChecked());
                    }

                    // For the other site, the label sent is the user's free text rather than a
                    // fixed string.
                    if (otherCheckBox.isChecked()) {
                        submitTask.setLocation("" + otherEdit.getText().toString().trim());
                        submitTask.setPestInfested(waterOtherYes.isChecked());
                        submitTask.setLidOpen(breedingOtherYes.isChecked());
                    }

                    // Notice days are sent only when non-empty; validateInput already requires
                    // them when larvae sites are present.
                    if (!noticeDaysEdit.getText().toString().trim().equals("")) {
                        submitTask.setZoneCode(noticeDaysEdit.getText().toString().trim());
                    }
                    // Each non-empty photo path adds a key with a fixed suffix: cooler "",
                    // overhead tank "2", drums "3", haudis "4", flower pots "5", construction "6",
                    // other "7". With cooler and drums photos, for example, the lists become keys
                    // ["dcb_inspection[photo]", "dcb_inspection[photo3]"] and the two paths in the
                    // same order.
                    if (!coolerPhotoPath.equals("")) {
                        videoPaths.add(String.format("dcb_inspection[photo%s]", ""));
                        photoPaths.add(coolerPhotoPath);
                    }
                    if (!overheadTankPhotoPath.equals("")) {
                        videoPaths.add(String.format("dcb_inspection[photo%s]", "2"));
                        photoPaths.add(overheadTankPhotoPath);
                    }
                    if (!drumsPhotoPath.equals("")) {
                        videoPaths.add(String.format("dcb_inspection[photo%s]", "3"));
                        photoPaths.add(drumsPhotoPath);
                    }

                    if (!haudisPhotoPath.equals("")) {
                        videoPaths.add(String.format("dcb_inspection[photo%s]", "4"));
                        photoPaths.add(haudisPhotoPath);
                    }
                    if (!decorativeFlowerPotsPhotoPath.equals("")) {
                        videoPaths.add(String.format("dcb_inspection[photo%s]", "5"));
                        photoPaths.add(decorativeFlowerPotsPhotoPath);
                    }
                    if (!constructionPhotoPath.equals("")) {
                        videoPaths.add(String.format("dcb_inspection[photo%s]", "6"));
                        photoPaths.add(constructionPhotoPath);
                    }

                    if (!otherPhotoPath.equals("")) {
                        videoPaths.add(String.format("dcb_inspection[photo%s]", "7"));
                        photoPaths.add(otherPhotoPath);
                    }

                    // Sends the email spinner's displayed text. validateInput has already rejected
                    // position 0 when larvae sites are present.
                    submitTask.setInspectorNote(emailSpinner.getSelectedItem().toString());
                }

                // "VBD" is sent on every submit.
                submitTask.setAreaCode("VBD");
                if (!wardInchargeNameEdit.getText().toString().trim().equals("")) {
                    submitTask.setRemarks(wardInchargeNameEdit.getText().toString().trim());
                }

                // The designation text and the id and name of the chosen zone and ward are sent.
                // selectedZone and selectedWard are set by onItemSelected or by the fetch
                // callback. validateInput rejects the placeholder positions.
                submitTask.setCleanedBy(wardInchargeDesignationSpinner.getSelectedItem().toString());
                submitTask.setOwnerName(selectedZone.getZoneId());
                submitTask.setContactNumber(selectedZone.getName());
                submitTask.setPhotoUrl(selectedWard.getWardId());
                submitTask.setSignature(selectedWard.getName());

                // Photos
                submitTask.setVideoPaths(videoPaths);
                submitTask.setPhotoPaths(photoPaths);
                // Execute the async task
                submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    // the lifecycle method that is called once the activity is to be started
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content of the interface from a layout resource file
        setContentView(R.layout.activity_create_vbd_inspection);

        // Get the location from the intent extra
        Bundle extras = getIntent().getExtras();
        // location is read before initViews because fetchZoneWardDetails, which initViews starts,
        // passes it to the zone/ward task.
        if (extras != null) {
            if (extras.containsKey("extra.location")) {
                location = extras.getParcelable("extra.location");
            }
            Log.e("location==>>", location.getLatitude() + "");
        }

        // Initialize views
        initViews();
    }

    /**
     * A zone choice stores selectedZone and rebuilds wards in place from the database rows whose
     * parent_id equals that zone's id. It then puts the placeholder first, resets the ward spinner
     * to position 0 and updates its clickable state. For example, a zone with three wards yields
     * four entries and an enabled spinner, while a zone with none yields one and a locked spinner.
     * A ward choice just stores selectedWard.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spZone) {
            selectedZone = zones.get(position);

            try {
                // Clearing happens before the query, so if the query throws, wards stays empty and
                // no placeholder is added.
                wards.clear();

                // Load the wards of the selected zone
                List<Ward> foundWards = UMApp.getInstance().getDbHelper().getDao(Ward.class)
                        .queryBuilder()
                        .where()
                        .eq("parent_id", selectedZone.getZoneId())
                        .query();

                wards.addAll(foundWards);

                Ward placeholderWard = new Ward();
                placeholderWard.setName("Select Ward");
                placeholderWard.setId("0");
                wards.add(0, placeholderWard);

                // Reset ward spinner to default
                if (wardSpinner != null && wardAdapter != null) {
                    // Position 0 is selected and the adapter told of the new contents, so the
                    // spinner shows the placeholder and does not point at a ward from the previous
                    // zone.
                    wardSpinner.setSelection(0);
                    wardAdapter.notifyDataSetChanged();
                }

                updateWardSpinnerState();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (parent.getId() == R.id.spWard) {
            selectedWard = wards.get(position);
        }
    }

    /**
     * The toolbar home arrow acts like the back button; every item, home included, still falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When nothing is selected, selectedZone and selectedWard keep their previous values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
