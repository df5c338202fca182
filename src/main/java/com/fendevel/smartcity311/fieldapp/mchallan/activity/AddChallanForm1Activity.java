/*
 * Runs the first screen of challan entry, where the user records the date, time and offender
 * details, and then routes the record on. The single MChallan in `challan` is the shared state:
 * spinner listeners write the salutation, gender and relation into it directly, collectFormData
 * copies the text fields into it, and populateFields copies it back into the widgets. onCreate
 * must take the challan from the intent extras before initViews runs, because initViews reads the
 * challan type to decide which sections to show and where the initial values come from. Next runs
 * the full validateForm check and then either returns the edited record to a preview screen or
 * opens a second screen chosen by challan type. Save as draft runs a shorter check and stores the
 * record, with a JSON snapshot of itself, through the app database.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import app.util.ActivityUtils;
import app.util.DatePickerFragment;
import app.util.TimePickerFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

/**
 * Receives the picker callbacks, which write into the dateValue and timeValue texts; validateForm
 * reads those same texts to tell whether a date and time were chosen, and collectFormData copies
 * them into the challan.
 */
public class AddChallanForm1Activity extends AppCompatActivity implements DatePickerFragment.DateSelectionListener,
        TimePickerFragment.OnTimeSetListener {
    /**
     * Replaced by a new dialog each time a validation message or a save failure must be shown.
     */
    private MessageDialog alertDialog;
    /**
     * Confirmation shown only after the draft-mode validation finds nothing missing; its positive
     * button performs the database save.
     */
    private ConfirmDialog2 saveDraftDialog;
    /**
     * A checked id of -1 means no choice was made, which validateForm reports as a missing field
     * for the types that use these groups.
     */
    private RadioGroup businessOccupationGroup, ownerOccupierGroup;
    private RadioButton businessRadio, occupationRadio, ownerRadio, occupierRadio;
    /**
     * Used as scroll targets when validation fails, and shown or hidden per challan type in
     * initViews.
     */
    private LinearLayout dateTextLayout, timeTextLayout, offenderNameLayout,
            fatherNameLayout, occupationAddressLayout, offenderContactLayout, relationSpinnerLayout,
            tpNumberLayout, residenceLayout, layout221, layout264265, colonyLayout;
    /**
     * Their listeners write straight into challan, so the salutation and relation reach the record
     * without going through collectFormData.
     */
    private Spinner relationSpinner, salutationSpinner;
    /**
     * Labels are turned red by validateForm and back to black by resetTextColors; dateValue and
     * timeValue show placeholder strings until a date or time is set.
     */
    private TypefaceTextView dateLabel, timeLabel, offenderNameLabel, fatherNameLabel, occupationLabel, occupationAddressLabel, titleText,
            salutationLabel, offenderRelationLabel, premisesNumberLabel, offenderContactLabel, residenceLabel, colonyLabel, saveDraftButton,
            nextButton, dateValue, timeValue;
    /**
     * Text inputs whose contents collectFormData copies into the challan and populateFields fills
     * from it; which of them are copied depends on the challan type.
     */
    private EditText offenderNameField, fatherNameField, occupationField, occupationAddressField, premisesNumberField,
            offenderContactField, residenceField, tpNumberField, colonyField;
    /**
     * Record being entered; it must be set from an intent extra in onCreate before initViews,
     * since nearly every method here dereferences it, and it is replaced wholesale by
     * restoreFromExtraData and onActivityResult.
     */
    private MChallan challan;
    private TextView actionBarTitle;
    private ImageView threeImage, lineImage;

    /**
     * True only when the screen was opened with a "Draft_data" extra; initViews then restores
     * fields from the stored JSON instead of filling in the current date and time.
     */
    private boolean draftMode;

    private Toolbar toolbar;

    /**
     * Writes the challan to JSON when a draft is saved and parses it back in restoreFromExtraData.
     */
    private Gson gson = new Gson();


    /**
     * Returns the message for the first failed check, or an empty string when all pass, and on
     * failure scrolls to the field and turns its label red. Checks run in a fixed order: date,
     * time, salutation, name, then either a 10-character contact number or, for one app master id,
     * relation, relative name and type-specific fields. With draftDialog true those last checks
     * are skipped, so a draft needs less. Example: a contact of "98765" has length 5, so a user
     * outside that app master sees the contact alert even if every later field is filled.
     */
    private String validateForm(boolean draftDialog) {
        String msg = "";
        // Looked up on every call; each failing branch scrolls it so the offending field's y
        // position is at the top.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // An unset date is recognised only by the placeholder text still being shown, since
        // dateValue changes only through setCurrentDate, onDateSelected or populateFields.
        if (dateValue.getText().toString().equals(getResources().getString(R.string.select_challan_date))) {
            scrollView.scrollTo(0, (int) dateTextLayout.getY());
            dateLabel.setTextColor(getResources().getColor(R.color.delete_color));
            msg = getString(R.string.alert_select_date);

        } else if (timeValue.getText().toString().equals(getResources().getString(R.string.select_challan_time))) {
            scrollView.scrollTo(0, (int) timeTextLayout.getY());
            timeLabel.setTextColor(getResources().getColor(R.color.delete_color));
            msg = getString(R.string.alert_select_time);

        } else if (TextUtils.isEmpty(challan.getOffenderSalutation())) {
            scrollView.scrollTo(0, (int) salutationLabel.getY());
            salutationLabel.setTextColor(getResources().getColor(R.color.delete_color));
            msg = getString(R.string.alert_select_offender_salutation);

        } else if (TextUtils.isEmpty(offenderNameField.getText().toString())) {
            scrollView.scrollTo(0, (int) offenderNameLayout.getY());
            offenderNameLabel.setTextColor(getResources().getColor(R.color.delete_color));
            // initViews relabels the name field to user_name for "User Fees", so the label text
            // chooses between the user and offender wording of the message.
            if (offenderNameLabel.getText().toString().trim().equals(getString(R.string.user_name))) {
                msg = getString(R.string.alert_select_user_name);
            } else {
                msg = getString(R.string.alert_select_offender_name);
            }

        } else {
            // The contact number is required only when the app master id differs from this one;
            // for that id the contact is never checked and the relation and type-specific checks
            // apply instead.
            if (!UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
                if (TextUtils.isEmpty(offenderContactField.getText().toString()) ||
                        offenderContactField.getText().toString().length() != 10) {
                    scrollView.scrollTo(0, (int) offenderContactLayout.getY());
                    offenderContactLabel.setTextColor(getResources().getColor(R.color.delete_color));
                    msg = getString(R.string.alert_offender_contact);
                    return msg;
                }
            } else {
                // Draft saves pass true and skip everything below, so for this app master a draft
                // needs only date, time, salutation and name.
                if (!draftDialog) {
                    if (TextUtils.isEmpty(challan.getOffenderRelation())) {
                        scrollView.scrollTo(0, (int) offenderRelationLabel.getY());
                        offenderRelationLabel.setTextColor(getResources().getColor(R.color.delete_color));
                        msg = getString(R.string.alert_select_offender_relation);
                        return msg;
                    }

                    // Required only while the field is visible; initViews hides it for one
                    // organisation id, which turns this check off there.
                    if (TextUtils.isEmpty(fatherNameField.getText().toString()) && fatherNameField.getVisibility() == View.VISIBLE) {
                        scrollView.scrollTo(0, (int) fatherNameLayout.getY());
                        fatherNameLabel.setTextColor(getResources().getColor(R.color.delete_color));
                        msg = getString(R.string.alert_select_offender_relative_name);
                        return msg;
                    }

                    // Owner or occupier, premises number and address are required for these two
                    // types; when no radio is checked only the scroll happens, no label is
                    // coloured.
                    if (challan.getChallan_Type().equals("264/265") || challan.getChallan_Type().equals("357/397")) {
                        if (ownerOccupierGroup.getCheckedRadioButtonId() == -1) {
                            scrollView.scrollTo(0, (int) occupationAddressLayout.getY());
                            msg = getString(R.string.alert_select_one_owner_occupier);
                            return msg;
                        } else if (TextUtils.isEmpty(premisesNumberField.getText().toString())) {
                            scrollView.scrollTo(0, (int) occupationAddressLayout.getY());
                            premisesNumberLabel.setTextColor(getResources().getColor(R.color.delete_color));
                            msg = getString(R.string.alert_select_premises_number);
                            return msg;
                        }
                        if (TextUtils.isEmpty(occupationAddressField.getText().toString())) {
                            scrollView.scrollTo(0, (int) occupationAddressLayout.getY());
                            occupationAddressLabel.setTextColor(getResources().getColor(R.color.delete_color));
                            msg = getString(R.string.alert_select_occupation_or_business_address);
                            return msg;
                        }
                    } else if (challan.getChallan_Type().equals("221") || challan.getChallan_Type().equals("224") ||
                            challan.getChallan_Type().equals("225")) {
                        // Both radio labels turn red because neither button is chosen, so the
                        // message cannot point at one.
                        if (businessOccupationGroup.getCheckedRadioButtonId() == -1) {
                            scrollView.scrollTo(0, (int) occupationAddressLayout.getY());
                            businessRadio.setTextColor(getResources().getColor(R.color.delete_color));
                            occupationRadio.setTextColor(getResources().getColor(R.color.delete_color));
                            msg = getString(R.string.alert_select_one_business_occupation);
                            return msg;
                        }
                        if (TextUtils.isEmpty(occupationField.getText().toString())) {
                            scrollView.scrollTo(0, (int) occupationAddressLayout.getY());
                            occupationLabel.setTextColor(getResources().getColor(R.color.delete_color));
                            msg = getString(R.string.alert_select_occupation_or_business);
                            return msg;

                        }
                        if (TextUtils.isEmpty(occupationAddressField.getText().toString())) {
                            scrollView.scrollTo(0, (int) occupationAddressLayout.getY());
                            occupationAddressLabel.setTextColor(getResources().getColor(R.color.delete_color));
                            msg = getString(R.string.alert_select_occupation_or_business_address);
                            return msg;
                        }

                    } else if (challan.getChallan_Type().equals("267(3)(a)") || challan.getChallan_Type().equals("SWM Rules")) {
                        if (TextUtils.isEmpty(residenceField.getText().toString())) {
                            scrollView.scrollTo(0, (int) residenceLayout.getY());
                            residenceLabel.setTextColor(getResources().getColor(R.color.delete_color));
                            msg = getString(R.string.alert_select_occupation_or_residence_of_offender);
                            return msg;
                        }
                    } else if (challan.getChallan_Type().equals("User Fees")) {
                        if (TextUtils.isEmpty(residenceField.getText().toString())) {
                            scrollView.scrollTo(0, (int) residenceLayout.getY());
                            residenceLabel.setTextColor(getResources().getColor(R.color.delete_color));
                            msg = getString(R.string.alert_select_occupation_or_residence_of_offender);
                            return msg;
                        }
                    }
                }
            }
        }

        // Empty means every applied check passed; callers test it with TextUtils.isEmpty.
        return msg;
    }

    /**
     * Called by onSaveAsDraftClick only after collectFormData, so the challan already holds the
     * current field values when the draft is written. Validation runs in draft mode; a message
     * produces an error dialog, otherwise a confirmation whose positive button does the save.
     */
    private void showDraftOrErrorDialog() {

        String msg = validateForm(true);
        if (!TextUtils.isEmpty(msg)) {
            alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(msg);
            alertDialog.setOkClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
            alertDialog.show();
        } else {
            saveDraftDialog = new ConfirmDialog2(this);
            saveDraftDialog.setTitle(R.string.save_as_draft);
            saveDraftDialog.setMessage(R.string.msg_draft);
            saveDraftDialog.setNegativeButtonText(R.string.cancel);
            saveDraftDialog.setPositiveButtonText(R.string.ok);
            saveDraftDialog.setPositiveClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveDraftDialog.dismiss();
                    // Marked as a draft on page 1 with a creation time before serialising, so the
                    // JSON snapshot carries these values too.
                    challan.setFromDraft(true);
                    challan.setPages_filled("1");
                    challan.setOfflineCreatedDate(new Date());

                    // The JSON snapshot is taken of all challan fields at this moment and then
                    // stored on the challan itself; restoreFromExtraData rebuilds the form from it
                    // when the draft is reopened.
                    String extraData = gson.toJson(challan);
                    Log.d("ExtraDATA", extraData);
                    challan.setExtraData(extraData);

                    // A failed save is reported and leaves this screen open, so the entered data
                    // is kept.
                    try {
                        // The session user id is attached just before the database write, inside
                        // the same try as the save.
                        challan.setUserId(UMApp.getInstance().getSession().getUserId());
                        UMApp.getInstance().getDatabase().saveChallan(challan);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        alertDialog = new MessageDialog(AddChallanForm1Activity.this);
                        alertDialog.setTitle(R.string.app_name);
                        alertDialog.setMessage("Unable to save the draft, please try again");
                        alertDialog.show();
                        return;
                    }
                    // CLEAR_TOP returns to an existing menu screen and removes the screens above
                    // it; finish also closes this one, so back does not return to the saved form.
                    Intent intent = new Intent(AddChallanForm1Activity.this, MChallanMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            saveDraftDialog.setNegativeClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveDraftDialog.dismiss();

                }
            });
            saveDraftDialog.show();
        }
    }

    /**
     * Binds widgets, sets up the toolbar and spinners, decides visibility by app master id,
     * organisation id and challan type, fills the fields from one of three sources and labels the
     * buttons. setupSpinners runs before populateFields so the spinners have adapters when their
     * selection is set. The relation fields' visibility is decided last, after populating, and
     * overrides anything set earlier.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // The title shown is the custom TextView in the toolbar layout, so the default action bar
        // title is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));

        businessRadio = (RadioButton) findViewById(R.id.radioBusiness221);
        occupationRadio = (RadioButton) findViewById(R.id.radioOccupation221);
        ownerRadio = (RadioButton) findViewById(R.id.radioowner264265);
        occupierRadio = (RadioButton) findViewById(R.id.radioOccupier264265);

        dateValue = (TypefaceTextView) findViewById(R.id.tvDate);
        timeValue = (TypefaceTextView) findViewById(R.id.tvTime);
        titleText = (TypefaceTextView) findViewById(R.id.tvTitle);
        dateLabel = (TypefaceTextView) findViewById(R.id.tvDateText);
        timeLabel = (TypefaceTextView) findViewById(R.id.tvTimeText);
        offenderNameLabel = (TypefaceTextView) findViewById(R.id.tvOffenderName);
        fatherNameLabel = (TypefaceTextView) findViewById(R.id.tvOffenderFatherName);
        offenderContactLabel = (TypefaceTextView) findViewById(R.id.tvOffenderContact);
        occupationLabel = (TypefaceTextView) findViewById(R.id.tvOccupationBusiness221);
        occupationAddressLabel = (TypefaceTextView) findViewById(R.id.tvOccupationBusinessAddress);
        salutationLabel = (TypefaceTextView) findViewById(R.id.tvOffenderSalutation);
        offenderRelationLabel = (TypefaceTextView) findViewById(R.id.tvOffenderRelation);
        premisesNumberLabel = (TypefaceTextView) findViewById(R.id.tvPremisesNumber264265);
        residenceLabel = (TypefaceTextView) findViewById(R.id.tvResidenceOfOffender);
        colonyLabel = (TypefaceTextView) findViewById(R.id.tvColony);
        TypefaceTextView plotAreaLabel = (TypefaceTextView) findViewById(R.id.tvPlotArea);
        saveDraftButton = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextButton = (TypefaceTextView) findViewById(R.id.tvNext);


        businessOccupationGroup = (RadioGroup) findViewById(R.id.radioGroupBusinessOrOccupation221);
        ownerOccupierGroup = (RadioGroup) findViewById(R.id.radioGroupOwnerOrOccupier264265);

        offenderContactField = (EditText) findViewById(R.id.edOffenderContact);
        offenderNameField = (EditText) findViewById(R.id.edOffenderName);
        fatherNameField = (EditText) findViewById(R.id.edOffenderFatherName);
        occupationField = (EditText) findViewById(R.id.edOccupationOrBusiness221);
        occupationAddressField = (EditText) findViewById(R.id.edOccupationorBusinessAddress);
        premisesNumberField = (EditText) findViewById(R.id.edPremisesNumber264265);
        residenceField = (EditText) findViewById(R.id.edResidenceOfOffender);
        tpNumberField = (EditText) findViewById(R.id.edTPNumber);
        colonyField = (EditText) findViewById(R.id.edColony);

        offenderContactLayout = (LinearLayout) findViewById(R.id.llOffenderContact);
        fatherNameLayout = (LinearLayout) findViewById(R.id.llOffenderFatherName);
        dateTextLayout = (LinearLayout) findViewById(R.id.llDateText);
        offenderNameLayout = (LinearLayout) findViewById(R.id.llOffenderName);
        timeTextLayout = (LinearLayout) findViewById(R.id.llTimeText);
        occupationAddressLayout = (LinearLayout) findViewById(R.id.llOccupationBusinessAddress);
        LinearLayout occupationBusinessLayout221 = (LinearLayout) findViewById(R.id.llOccupationBusiness221);
        LinearLayout businessOccupationLayout221 = (LinearLayout) findViewById(R.id.llRadioGroup221);
        relationSpinnerLayout = (LinearLayout) findViewById(R.id.llSpinnerOffenderRelation);
        LinearLayout salutationLayout = (LinearLayout) findViewById(R.id.llSpinnerOffenderSalutation);
        layout221 = (LinearLayout) findViewById(R.id.ll221);
        layout264265 = (LinearLayout) findViewById(R.id.ll264265);
        LinearLayout businessOccupationLayout264265 = (LinearLayout) findViewById(R.id.llRadioGroup264265);
        LinearLayout premisesNumberLayout264265 = (LinearLayout) findViewById(R.id.llPremisesNumber264265);
        occupationAddressLayout = (LinearLayout) findViewById(R.id.llOccupationBusinessAddress);
        residenceLayout = (LinearLayout) findViewById(R.id.llResidenceOfOffender);
        tpNumberLayout = (LinearLayout) findViewById(R.id.llTPNumber);
        colonyLayout = (LinearLayout) findViewById(R.id.llColony);

        relationSpinner = (Spinner) findViewById(R.id.spinnerSelectRelation);
        salutationSpinner = (Spinner) findViewById(R.id.spinnerOffenderSalutation);

        threeImage = (ImageView) findViewById(R.id.imgThree);
        lineImage = (ImageView) findViewById(R.id.imgLine3);

        // Adapters must exist before populateFields calls setSelection on these spinners.
        setupSpinners();

        // For this organisation id the draft button is hidden, so drafts cannot be started from
        // this screen there.
        if (UMApp.getInstance().getSession().getOrganizationId().equals("53a908d6ed39fc707e8b4567")) {
            saveDraftButton.setVisibility(View.GONE);
        }
        // Defaults before the type chain: the 221 section shown and the 264/265 section hidden; a
        // type matching no branch keeps these.
        layout221.setVisibility(View.VISIBLE);
        layout264265.setVisibility(View.GONE);
        // For these four app master ids the step-three indicator image and its connecting line are
        // hidden.
        if (UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("5abdccfe28ebeedc49f334c2")
                || UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("602611fa28ebee7b095ca377")||UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("6053495128ebeea3038b4567")||UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
            lineImage.setVisibility(View.GONE);
            threeImage.setVisibility(View.GONE);
        }
        // The chain below stops at its first match, so for this app master id the challan type is
        // ignored and the residence layout replaces the 221 and address sections.
        if (UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("602611fa28ebee7b095ca377")) {
            titleText.setVisibility(View.GONE);
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
        } else if (challan.getChallan_Type().equals("221")) {
            titleText.setText(R.string.title_report_under_221);
            layout221.setVisibility(View.VISIBLE);
            layout264265.setVisibility(View.GONE);
        } else if (challan.getChallan_Type().equals("224")) {
            titleText.setText(R.string.title_report_under_224);
            layout221.setVisibility(View.VISIBLE);
            layout264265.setVisibility(View.GONE);
        } else if (challan.getChallan_Type().equals("225")) {
            titleText.setText(R.string.title_report_under_225);
            layout221.setVisibility(View.VISIBLE);
            layout264265.setVisibility(View.GONE);
        } else if (challan.getChallan_Type().equals("264/265")) {
            titleText.setText(R.string.title_report_under_264265);
            layout221.setVisibility(View.GONE);
            layout264265.setVisibility(View.VISIBLE);
        } else if (challan.getChallan_Type().equals("267(3)(a)")) {
            titleText.setText(R.string.title_report_under_267_3a);
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
        } else if (challan.getChallan_Type().equals("SWM Rules")) {
            titleText.setText(R.string.title_report_under_swmrules);
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
        } else if (challan.getChallan_Type().equals("Air Pollution/NGT")) {
            titleText.setText(R.string.title_report_under_air_pollution);
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
        } else if (challan.getChallan_Type().equals("Public Health By Laws 2012")) {
            titleText.setText(R.string.title_report_under_amc_swmrules);
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
            tpNumberLayout.setVisibility(View.VISIBLE);

        } else if (challan.getChallan_Type().equals("GPMC ACT")) {
            titleText.setText(R.string.title_report_under_amc_GPMC_ACT);
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
            tpNumberLayout.setVisibility(View.VISIBLE);

        } else if (challan.getChallan_Type().equals("Section 376")) {
            titleText.setText(R.string.title_report_under_section376);
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
        } else if (challan.getChallan_Type().equals("User Fees")) {
            titleText.setText(R.string.title_report_under_user_face);
            layout221.setVisibility(View.GONE);
            salutationLabel.setText(R.string.user_salutation);
            offenderRelationLabel.setText(R.string.user_relation);
            offenderNameLabel.setText(R.string.user_name);
            offenderContactLabel.setText(R.string.user_phone_number);
            fatherNameLabel.setText(R.string.user_relative_name);
            residenceLabel.setText(R.string.residence_of_user);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
            colonyLayout.setVisibility(View.VISIBLE);
        } else if (challan.getChallan_Type().equals("357/397") && !UMApp.getInstance().getSession().getOrganizationId().equals("628e23bb28ebeef740e6e80e")) {
            titleText.setText(R.string.title_report_under_357397);
            layout221.setVisibility(View.GONE);
            layout264265.setVisibility(View.VISIBLE);
        } else if (UMApp.getInstance().getSession().getOrganizationId().equals("628e23bb28ebeef740e6e80e") && (challan.getChallan_Type().equals("NGT") || challan.getChallan_Type().equals("357")
                || challan.getChallan_Type().equals("397") || challan.getChallan_Type().equals("417") || challan.getChallan_Type().equals("430")
                || challan.getChallan_Type().equals("422") || challan.getChallan_Type().equals("3") || challan.getChallan_Type().equals("8")
                || challan.getChallan_Type().equals("11") || challan.getChallan_Type().equals("1975") || challan.getChallan_Type().equals("415")
                || challan.getChallan_Type().equals("399") || challan.getChallan_Type().equals("323") || challan.getChallan_Type().equals("398")
                || challan.getChallan_Type().equals("357/397/398") || challan.getChallan_Type().equals("357/397") || challan.getChallan_Type().equals("417/430")
                || challan.getChallan_Type().equals("421") || challan.getChallan_Type().equals("417/397/430") || challan.getChallan_Type().equals("417/397/430/421")
                || challan.getChallan_Type().equals("417/397/430/422") || challan.getChallan_Type().equals("417/397") || challan.getChallan_Type().equals("417/397/421")
                || challan.getChallan_Type().equals("417/397/422") || challan.getChallan_Type().equals("3/8/11"))) {
            // The title is built from the type string itself, so a type of "417/430" shows "Report
            // Under 417/430".
            titleText.setText("Report Under " + challan.getChallan_Type());
            layout221.setVisibility(View.GONE);
            occupationAddressLayout.setVisibility(View.GONE);
            residenceLayout.setVisibility(View.VISIBLE);
        }


        // Field values come from the challan when editing from the preview, from the draft JSON in
        // draft mode, and otherwise only the current date and time are filled in.
        if (challan.isEditPreviewScreen1()) {
            actionBarTitle.setText(getString(R.string.edit_m_challan));
            populateFields();
        } else if (draftMode) {
            restoreFromExtraData();
        } else {
            setCurrentDate(Calendar.getInstance());
            setCurrentTime(Calendar.getInstance());
        }

        // In edit-from-preview mode Next saves changes and the draft button becomes cancel;
        // proceedToNextForm and onSaveAsDraftClick branch on the same flag.
        nextButton.setText(getString(challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
        saveDraftButton.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));

        // For this organisation the relation spinner and relative name are hidden; hiding
        // fatherNameField also makes validateForm skip the relative name check.
        if (UMApp.getInstance().getSession().getOrganizationId().equals("53a908d6ed39fc707e8b4567")) {
            offenderRelationLabel.setVisibility(View.GONE);
            relationSpinnerLayout.setVisibility(View.GONE);
            fatherNameLabel.setVisibility(View.GONE);
            fatherNameField.setVisibility(View.GONE);
        } else {

            offenderRelationLabel.setVisibility(View.VISIBLE);
            relationSpinnerLayout.setVisibility(View.VISIBLE);
            fatherNameLabel.setVisibility(View.VISIBLE);
            fatherNameField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the date as day-month-year joined by dashes, with day and month padded to two digits.
     * Calendar.MONTH counts from 0, so index 2 becomes "03"; day 5 of that month shows as "05-03-"
     * followed by the year.
     */
    private void setCurrentDate(Calendar calendar) {
        calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDate = calendar.get(Calendar.DAY_OF_MONTH);

        currentMonth += 1;
        String monthString = currentMonth < 10 ? ("0" + currentMonth) : String.valueOf(currentMonth);
        String dateString = currentDate < 10 ? ("0" + currentDate) : String.valueOf(currentDate);

        dateValue.setText(dateString + "-" + monthString + "-" + currentYear);
        dateValue.setTextColor(getResources().getColor(R.color.blue_75));
    }

    /**
     * Shows a 12-hour time with a zero-padded minute but an unpadded hour. 13:05 gives "1:05 PM",
     * 12:30 gives "12:30 PM", and 00:07 gives "12:07 AM".
     */
    private void setCurrentTime(Calendar calendar) {
        calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        // Starts as PM; the branches below switch to AM for hours before noon and subtract 12 for
        // hours after noon.
        String AM_PM = "PM";
        if (currentHour < 12) {
            AM_PM = "AM";
            if (currentHour == 0) {
                currentHour = 12;
            }
        } else if (currentHour == 12) {
            AM_PM = "PM";
        } else if (currentHour > 12) {
            currentHour -= 12;
            AM_PM = "PM";
        } else {
            AM_PM = "";
        }

        String minuteString = currentMinute < 10 ? ("0" + currentMinute) : ("" + currentMinute);
        timeValue.setText(currentHour + ":" + minuteString + " " + AM_PM);
        timeValue.setTextColor(getResources().getColor(R.color.blue_75));
    }

    /**
     * Colours the date and time black when the challan holds no value or the placeholder is still
     * shown, and blue otherwise. collectFormData calls it right after storing the texts, so there
     * only the placeholder test can pick black; from populateFields the challan value may be null.
     */
    private void updateDateTimeColors() {

        if (challan.getDate() == null || dateValue.getText().toString()
                .equals(getResources().getString(R.string.select_challan_date))) {
            dateValue.setTextColor(getResources().getColor(R.color.black));
        } else {
            dateValue.setTextColor(getResources().getColor(R.color.blue_75));
        }

        if (challan.getTime() == null || timeValue.getText().toString()
                .equals(getResources().getString(R.string.select_challan_time))) {
            timeValue.setTextColor(getResources().getColor(R.color.black));
        } else {
            timeValue.setTextColor(getResources().getColor(R.color.blue_75));
        }
    }

    /**
     * Called before each Next so that only the field failing this time ends up red.
     */
    private void resetTextColors() {
        dateLabel.setTextColor(getResources().getColor(R.color.black));
        timeLabel.setTextColor(getResources().getColor(R.color.black));
        offenderNameLabel.setTextColor(getResources().getColor(R.color.black));
        offenderContactLabel.setTextColor(getResources().getColor(R.color.black));
        fatherNameLabel.setTextColor(getResources().getColor(R.color.black));
        businessRadio.setTextColor(getResources().getColor(R.color.black));
        occupationRadio.setTextColor(getResources().getColor(R.color.black));
        occupationLabel.setTextColor(getResources().getColor(R.color.black));
        occupationAddressLabel.setTextColor(getResources().getColor(R.color.black));
        salutationLabel.setTextColor(getResources().getColor(R.color.black));
        offenderRelationLabel.setTextColor(getResources().getColor(R.color.black));
        ownerRadio.setTextColor(getResources().getColor(R.color.black));
        occupierRadio.setTextColor(getResources().getColor(R.color.black));
        premisesNumberLabel.setTextColor(getResources().getColor(R.color.black));
        residenceLabel.setTextColor(getResources().getColor(R.color.black));
        colonyLabel.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Rebuilds the challan from the JSON saved with the draft, keeping the latitude, longitude and
     * id of the record passed in over whatever the snapshot holds. When the extra data is empty
     * the challan stays as passed and no field is filled, so the date and time keep their
     * placeholders.
     */
    private void restoreFromExtraData() {
        String extraData = challan.getExtraData();

        if (!TextUtils.isEmpty(extraData)) {

            MChallan temp = gson.fromJson(extraData, MChallan.class);
            temp.setLatitude(challan.getLatitude());
            temp.setLongitude(challan.getLongitude());
            temp.setId(challan.getId());

            challan = temp;
            populateFields();
        }
    }


    /**
     * Copies the widgets into the challan before validation-free draft saves and after a
     * successful full validation. Type-specific values are written only for the types listed, so
     * fields belonging to other sections keep whatever the challan already had. Salutation and
     * relation are not read here, because the spinner listeners have already stored them.
     */
    private void collectFormData() {

        // The displayed strings themselves are stored, so a placeholder text is saved as the date
        // or time if nothing was chosen.
        challan.setDate(dateValue.getText().toString());
        challan.setTime(timeValue.getText().toString());

        updateDateTimeColors();

        challan.setOffenderContact(offenderContactField.getText().toString());
        challan.setOffenderName(offenderNameField.getText().toString());
        challan.setOffernderFatherName(fatherNameField.getText().toString());
        challan.setAddressOfOccupationOrBusiness(occupationAddressField.getText().toString());

        // Only these organisation ids and the app master that always shows the residence field
        // store the residence unconditionally. Elsewhere it is stored only for the types listed
        // further down.
        if(UMApp.getInstance().getSession().getOrganizationId().equals("602611fa28ebee7b095ca377")||UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("602611fa28ebee7b095ca377")||UMApp.getInstance().getSession().getOrganizationId().equals("628e23bb28ebeef740e6e80e")){
            challan.setResidenceOfOffender(residenceField.getText().toString());
        }

        if (challan.getChallan_Type() != null) {
            if (challan.getChallan_Type().equals("221") || challan.getChallan_Type().equals("224") ||
                    challan.getChallan_Type().equals("225") || challan.getChallan_Type().equals("NGT")) {


                challan.setOccupationOrBusinessOf(occupationField.getText().toString());

                // An unchecked group returns -1, which matches no case, so the previously stored
                // choice is left unchanged.
                switch (businessOccupationGroup.getCheckedRadioButtonId()) {
                    case R.id.radioBusiness221:
                        challan.setRadioResultBusinessOccupation("Business");
                        break;
                    case R.id.radioOccupation221:
                        challan.setRadioResultBusinessOccupation("Occupation");
                        break;
                }
            }

            if (challan.getChallan_Type().equals("264/265") || challan.getChallan_Type().equals("357/397")) {
                challan.setPremisesNumber264265(premisesNumberField.getText().toString());
                // Same rule as above: with no button checked the stored owner or occupier value
                // stays as it was.
                switch (ownerOccupierGroup.getCheckedRadioButtonId()) {
                    case R.id.radioOccupier264265:
                        challan.setRadioResultOwnerOccupier("Occupier");
                        break;
                    case R.id.radioowner264265:
                        challan.setRadioResultOwnerOccupier("Owner");
                        break;
                }
            }
            // The TP number is copied for all five of these types, though initViews shows its
            // layout only for "Public Health By Laws 2012" and "GPMC ACT".
            if (challan.getChallan_Type().equals("267(3)(a)") || challan.getChallan_Type().equals("SWM Rules") ||
                    challan.getChallan_Type().equals("Public Health By Laws 2012") || challan.getChallan_Type().equals("Section 376")
                    || challan.getChallan_Type().equals("GPMC ACT")) {
                challan.setResidenceOfOffender(residenceField.getText().toString());
                challan.setTp_number(tpNumberField.getText().toString());

            } else if (challan.getChallan_Type().equals("User Fees")) {
                challan.setResidenceOfOffender(residenceField.getText().toString());
                challan.setColony(colonyField.getText().toString());
            } else if (challan.getChallan_Type().equals("Air Pollution/NGT")) {
                challan.setResidenceOfOffender(residenceField.getText().toString());
            }
        }
        challan.setOffenderRelation(challan.getOffenderRelation());
        challan.setOffenderSalutation(challan.getOffenderSalutation());
    }

    /**
     * Writes the challan back into the widgets; called from initViews for edit and draft modes and
     * from onActivityResult after a later screen returns. The challan type must be non-null here,
     * since it is compared with equals on the receiver.
     */
    private void populateFields() {
        dateValue.setText(challan.getDate());
        timeValue.setText(challan.getTime());

        updateDateTimeColors();

        offenderNameField.setText(challan.getOffenderName());
        offenderContactField.setText(challan.getOffenderContact());
        fatherNameField.setText(challan.getOffernderFatherName());
        occupationAddressField.setText(challan.getAddressOfOccupationOrBusiness());

        // Residence is filled unconditionally only for this id as organisation or app master;
        // otherwise it is filled by the type checks further down.
        if(UMApp.getInstance().getSession().getOrganizationId().equals("602611fa28ebee7b095ca377")||UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("602611fa28ebee7b095ca377")){
            residenceField.setText(challan.getResidenceOfOffender());
        }

        if (challan.getChallan_Type().equals("221") || challan.getChallan_Type().equals("224") ||
                challan.getChallan_Type().equals("225") || challan.getChallan_Type().equals("NGT")) {


            // A stored value other than "Business" or "Occupation" leaves both radios unchecked.
            if (challan.getRadioResultBusinessOccupation() != null) {
                if (challan.getRadioResultBusinessOccupation().equals("Business")) {
                    businessRadio.setChecked(true);
                } else if (challan.getRadioResultBusinessOccupation().equals("Occupation")) {
                    occupationRadio.setChecked(true);
                }
            }

            occupationField.setText(challan.getOccupationOrBusinessOf());
        }

        if (challan.getChallan_Type().equals("264/265") || challan.getChallan_Type().equals("357/397")) {
            if (challan.getRadioResultOwnerOccupier() != null) {
                if (challan.getRadioResultOwnerOccupier().equals("Owner")) {
                    ownerRadio.setChecked(true);
                } else if (challan.getRadioResultOwnerOccupier().equals("Occupier")) {
                    occupierRadio.setChecked(true);
                }
            }
            premisesNumberField.setText(challan.getPremisesNumber264265());
        }

        // Every type in this list gets its residence and TP number back, including the section
        // codes that initViews shows only for one organisation.
        if (challan.getChallan_Type().equals("267(3)(a)") || challan.getChallan_Type().equals("SWM Rules") ||
                challan.getChallan_Type().equals("Public Health By Laws 2012") || challan.getChallan_Type().equals("Section 376")
                || challan.getChallan_Type().equals("NGT") || challan.getChallan_Type().equals("357") || challan.getChallan_Type().equals("397")
                || challan.getChallan_Type().equals("417") || challan.getChallan_Type().equals("430") || challan.getChallan_Type().equals("422")
                || challan.getChallan_Type().equals("3") || challan.getChallan_Type().equals("8") || challan.getChallan_Type().equals("11")
                || challan.getChallan_Type().equals("1975") || challan.getChallan_Type().equals("415") || challan.getChallan_Type().equals("399")
                || challan.getChallan_Type().equals("323") || challan.getChallan_Type().equals("398") || challan.getChallan_Type().equals("357/397/398")
                || challan.getChallan_Type().equals("357/397") || challan.getChallan_Type().equals("417/430") || challan.getChallan_Type().equals("421")
                || challan.getChallan_Type().equals("417/397/430") || challan.getChallan_Type().equals("417/397/430/421") || challan.getChallan_Type().equals("417/397/430/422")
                || challan.getChallan_Type().equals("417/397") || challan.getChallan_Type().equals("417/397/421") || challan.getChallan_Type().equals("417/397/422")
                || challan.getChallan_Type().equals("3/8/11") || challan.getChallan_Type().equals("GPMC ACT")) {
            residenceField.setText(challan.getResidenceOfOffender());
            tpNumberField.setText(challan.getTp_number());
        } else if (challan.getChallan_Type().equals("User Fees")) {
            residenceField.setText(challan.getResidenceOfOffender());
            colonyField.setText(challan.getColony());
        } else if (challan.getChallan_Type().equals("Air Pollution/NGT")) {
            residenceField.setText(challan.getResidenceOfOffender());
        }

        // Maps the stored salutation back to spinner positions 0 to 2, the same mapping the
        // salutation listener uses; an unknown string leaves the spinner where it was.
        if (!TextUtils.isEmpty(challan.getOffenderSalutation())) {
            if (challan.getOffenderSalutation().equals("Shri")) {
                salutationSpinner.setSelection(0);
            } else if (challan.getOffenderSalutation().equals("Smt.")) {
                salutationSpinner.setSelection(1);
            } else if (challan.getOffenderSalutation().equals("Ms.")) {
                salutationSpinner.setSelection(2);
            }
        }

        // Inverse of the relation listener: "son", "wife", "daughter" and "care" return to
        // positions 0 to 3.
        if (!TextUtils.isEmpty(challan.getOffenderRelation())) {
            if (challan.getOffenderRelation().equals("son")) {
                relationSpinner.setSelection(0);
            } else if (challan.getOffenderRelation().equals("wife")) {
                relationSpinner.setSelection(1);
            } else if (challan.getOffenderRelation().equals("daughter")) {
                relationSpinner.setSelection(2);
            } else if (challan.getOffenderRelation().equals("care")) {
                relationSpinner.setSelection(3);
            }
        }
    }

    /**
     * Fills both spinners and attaches listeners that translate a position into fixed strings on
     * the challan. The salutation list comes from one of two string arrays chosen by app master
     * id, with null checks so a missing user info or app master id falls back to the default
     * array.
     */
    private void setupSpinners() {

        ArrayAdapter<String> relationAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(
                R.array.select_relation));
        relationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationSpinner.setAdapter(relationAdapter);

        ArrayAdapter<String> salutationAdapter;

        if (UMApp.getInstance().getSession().getUserInfo() != null && UMApp.getInstance().getSession().getUserInfo().getAppMasterId() != null && UMApp.getInstance().getSession().getUserInfo().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
            salutationAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, getResources().getStringArray(
                    R.array.edmc_select_salutation));
        } else {

            salutationAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, getResources().getStringArray(
                    R.array.select_salutation));
        }
        salutationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        salutationSpinner.setAdapter(salutationAdapter);

        salutationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    challan.setOffenderSalutation("Shri");
                    challan.setOffenderGender("he");
                } else if (position == 1) {
                    challan.setOffenderSalutation("Smt.");
                    challan.setOffenderGender("she");
                } else if (position == 2) {
                    challan.setOffenderSalutation("Ms.");
                    challan.setOffenderGender("she");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                challan.setOffenderSalutation("Shri");
                challan.setOffenderGender("he");
                relationSpinner.setSelection(0);
                challan.setOffenderSalutation("Shri");
                challan.setOffenderGender("he");
            }
        });

        relationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Positions 0 to 3 map to "son", "wife", "daughter" and "care"; other positions
                // leave the stored relation unchanged.
                if (position == 0) {
                    challan.setOffenderRelation("son");
                } else if (position == 1) {
                    challan.setOffenderRelation("wife");
                } else if (position == 2) {
                    challan.setOffenderRelation("daughter");
                } else if (position == 3) {
                    challan.setOffenderRelation("care");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the relation falls back to the first entry, stored as
                // "son".
                relationSpinner.setSelection(0);
                challan.setOffenderRelation("son");
            }
        });


    }

    /**
     * Runs the full validation; on success it copies the widgets into the challan and then either
     * returns it to the preview or opens the next screen for its type. The chain's order matters:
     * "SWM Rules" for one organisation goes to the third-form screen before the general SWM case,
     * and "357/397" and "NGT" for that organisation are caught by the long list before their own
     * branches. A null type opens the SWM second form; a type matching nothing leaves intent null
     * and the screen stays open.
     */
    private void proceedToNextForm() {
        String msg = validateForm(false);
        if (!TextUtils.isEmpty(msg)) {
            alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(msg);
            alertDialog.setOkClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
            alertDialog.show();
        } else {
            collectFormData();

            if (challan.isEditPreviewScreen1()) {
                Intent result = new Intent();
                // The edited challan is handed back under "PreviewData" as a Serializable extra
                // and this screen closes with RESULT_OK.
                result.putExtra("PreviewData", challan);
                setResult(Activity.RESULT_OK, result);
                finish();
            } else {
                Intent intent = null;
                if (challan.getChallan_Type() != null) {
                    if (challan.getChallan_Type().equals("221")) {
                        intent = new Intent(this, AddChallan221Form2Activity.class);
                    } else if (challan.getChallan_Type().equals("224")) {
                        intent = new Intent(this, AddChallan224Form2Activity.class);
                    } else if (challan.getChallan_Type().equals("225")) {
                        intent = new Intent(this, AddChallan225Form2Activity.class);
                    } else if (challan.getChallan_Type().equals("264/265")) {
                        intent = new Intent(this, AddChallan264And265Form2Activity.class);
                    } else if (challan.getChallan_Type().equals("267(3)(a)")) {
                        intent = new Intent(this, AddChallan2673aForm2Activity.class);
                    } else if (challan.getChallan_Type().equals("SWM Rules") && UMApp.getInstance().getSession().getOrganizationId().equals("628e23bb28ebeef740e6e80e")) {
                        intent = new Intent(this, AddChallanSWMRulesForm3Activity.class);
                    } else if (challan.getChallan_Type().equals("SWM Rules")) {
                        intent = new Intent(this, AddChallanSWMRulesForm2Activity.class);
                    } else if (challan.getChallan_Type().equals("Public Health By Laws 2012")) {
                        // For this type the next screen also depends on the department type, which
                        // must be non-null here.
                        if (challan.getChallan_Departmenttype().equals("Health Malaria Department")) {
                            intent = new Intent(this, AddChallanMalariaPublicHealthActivity.class);
                        } else {
                            intent = new Intent(this, AddChallanPublicHealthByLowActivity.class);
                        }
                    } else if (challan.getChallan_Type().equals("GPMC ACT")) {
                        intent = new Intent(this, AddChallanGpmcActActivity.class);
                    } else if (challan.getChallan_Type().equals("Section 376")) {
                        intent = new Intent(this, AddChallanSection376Activity.class);
                    } else if (challan.getChallan_Type().equals("User Fees")) {
                        intent = new Intent(this, AddChallanUserFeesActivity.class);
                    } else if (challan.getChallan_Type().equals("Air Pollution/NGT")) {
                        intent = new Intent(this, AddChallanAirPollutionActivity.class);
                    } else if (UMApp.getInstance().getSession().getOrganizationId().equals("628e23bb28ebeef740e6e80e") && (challan.getChallan_Type().equals("NGT") || challan.getChallan_Type().equals("357")
                            || challan.getChallan_Type().equals("397") || challan.getChallan_Type().equals("417") || challan.getChallan_Type().equals("430")
                            || challan.getChallan_Type().equals("422") || challan.getChallan_Type().equals("3") || challan.getChallan_Type().equals("8")
                            || challan.getChallan_Type().equals("11") || challan.getChallan_Type().equals("1975") || challan.getChallan_Type().equals("415")
                            || challan.getChallan_Type().equals("399") || challan.getChallan_Type().equals("323") || challan.getChallan_Type().equals("398")
                            || challan.getChallan_Type().equals("357/397/398") || challan.getChallan_Type().equals("357/397") || challan.getChallan_Type().equals("417/430")
                            || challan.getChallan_Type().equals("421") || challan.getChallan_Type().equals("417/397/430") || challan.getChallan_Type().equals("417/397/430/421")
                            || challan.getChallan_Type().equals("417/397/430/422") || challan.getChallan_Type().equals("417/397/421") || challan.getChallan_Type().equals("417/397")
                            || challan.getChallan_Type().equals("417/397/422") || challan.getChallan_Type().equals("3/8/11"))) {
                        intent = new Intent(this, AddChallanOtherSectionActivity.class);
                    } else if (challan.getChallan_Type().equals("357/397")) {
                        intent = new Intent(this, AddChallan357and397Form2Activity.class);
                    } else if (challan.getChallan_Type().equals("NGT")) {
                        intent = new Intent(this, AddChallanNGTForm2Activity.class);
                    }

                } else {
                    intent = new Intent(this, AddChallanSWMRulesForm2Activity.class);
                }
                if (intent != null) {
                    intent.putExtra("PreviewData", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 6221 is the one onActivityResult checks to accept the record
                    // sent back by the next screen.
                    startActivityForResult(intent, 6221);
                }
            }
        }
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Clears earlier red labels first so validation marks only the current failure.
     */
    public void resetAndProceed() {
        resetTextColors();
        proceedToNextForm();
    }

    /**
     * The picker supplies day and month as strings, joined with dashes in the same day-month-year
     * order setCurrentDate uses.
     */
    @Override
    public void onDateSelected(String day, String month, int year) {
        dateValue.setText(day + "-" + month + "-" + year);
        dateValue.setTextColor(getResources().getColor(R.color.blue_75));
    }

    /**
     * Only a successful return from the screen opened with 6221 is handled: its "PreviewData"
     * replaces the challan and the form is refilled, so edits made later show here on return.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6221 && resultCode == Activity.RESULT_OK) {
            challan = (MChallan) data.getExtras().getSerializable("PreviewData");
            populateFields();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Reads the record from the intent before initViews. "PreviewData" is checked after
     * "Draft_data", so when both are present the preview record is kept while draftMode remains
     * true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_form_1);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("Draft_data")) {
                challan = (MChallan) extras.getSerializable("Draft_data");
                challan.setFromDraft(true);
                draftMode = true;
            }
            if (extras.containsKey("PreviewData")) {
                challan = (MChallan) extras.getSerializable("PreviewData");
            }
        }

        initViews();

    }

    /**
     * Both branches reset the label colours and then validate and proceed; resetAndProceed does
     * the same two steps.
     */
    public void onNextClick(View view) {
        if (challan.isEditPreviewScreen1()) {
            resetAndProceed();
        } else {
            resetTextColors();
            proceedToNextForm();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In edit-from-preview mode this button is labelled cancel and just closes the screen;
     * otherwise the fields are collected first so the draft holds the current text.
     */
    public void onSaveAsDraftClick(View view) {

        if (challan.isEditPreviewScreen1()) {
            closeActivity();
        } else {
            collectFormData();
            showDraftOrErrorDialog();
        }

    }

    /**
     * Opens the rulebook screen on top of this one; the form keeps its state.
     */
    public void openRuleBook(View view) {
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }

    /**
     * The hour arrives as a number and the minute as a string, so any padding of the minute comes
     * from the picker.
     */
    @Override
    public void onTimeSet(int hour, String minute, String amPM) {
        timeValue.setText(hour + ":" + minute + " " + amPM);
        timeValue.setTextColor(getResources().getColor(R.color.blue_75));
    }

    /**
     * The keyboard is hidden first so it does not cover the dialog; the picker is told to apply
     * its minimum date limit.
     */
    public void showDatePickerDialog(View v) {
        ActivityUtils.hideKeyboard(this);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setMinDateLimit(true);
        fragment.show(getFragmentManager(), "datePicker_221_1");
    }

    /**
     * Shown through the framework fragment manager under its own tag, like the date picker.
     */
    public void showTimePickerDialog(View v) {
        ActivityUtils.hideKeyboard(this);
        new TimePickerFragment().show(getFragmentManager(), "timePicker_221_1");
    }

}
