/*
 * Drives the second page of a challan entry form, where the user picks infraction option i or ii
 * from a spinner and fills the checkboxes, radio groups and text fields of the matching section.
 * onCreate reads an MChallan from the launching intent. initViews binds the views and restores any
 * saved selections, and the spinner listeners show or hide sections as choices change. On next or
 * save, the chosen section is validated, and any missing group is highlighted and scrolled to.
 * saveFormState then copies every widget into the shared mChallan and either forwards it to the
 * third form, returns it to an editing caller, or, for a draft, serialises it to JSON and stores
 * it through the app's database helper. The record's fromDraft and editPreviewScreen1 flags choose
 * between those paths.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.Date;

/**
 * The public methods taking a single View have the shape Android requires for click handlers named
 * in a layout's onClick attribute. None of them is called from within this class.
 */
public class AddChallan221Form2Activity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * The one record every step reads and writes. loadExtraData and onActivityResult replace it
     * wholesale, and each calls restoreViewState afterwards so the widgets match the new object.
     */
    private MChallan mChallan;
    /**
     * Set only when the intent carries Draft_data. It tells initViews to rebuild mChallan from the
     * JSON stored in its extraData.
     */
    private boolean loadedFromDraft;
    private TextView titleText;

    private MessageDialog messageDialog;
    private ConfirmDialog2 confirmDialog;
    /**
     * One instance serves both the draft serialisation in onSaveAsDraftClick and the parsing in
     * loadExtraData, so both sides use the same field mapping.
     */
    private Gson gson = new Gson();

    /**
     * The first ten containers are scroll targets for validation errors. The option, reason and
     * "or" containers are toggled by the spinner listeners. buttonDraftNextLayout holds the draft
     * and next buttons, and spinnerMainLayout is the scroll target for the invalid-selection
     * dialog.
     */
    private LinearLayout passageTypeLayout;
    private LinearLayout erectedLayout;
    private LinearLayout structureLayout;
    private LinearLayout premisesNumberLayout;
    private LinearLayout overHangingLayout;
    private LinearLayout juttingPositionLayout;
    private LinearLayout drainLayout;
    private LinearLayout addressLayout;
    private LinearLayout causingInterferenceDrainLayout;
    private LinearLayout impedingLayout;
    private LinearLayout optionILayout;
    private LinearLayout optionIILayout;
    private LinearLayout reasonOfObstruction1Layout;
    private LinearLayout reasonOfObstruction2Layout;
    private LinearLayout orMainLayout;
    private LinearLayout orSubLayout;
    private LinearLayout buttonDraftNextLayout;
    private LinearLayout spinnerMainLayout;

    /**
     * The first four boxes are the action choices and the next five the obstruction choices of
     * option i. The last three are the position choices of option ii.
     */
    private CheckBox erectingCheck, settingUpCheck, addingCheck, placingCheck,
            overHangingCheck, juttingCheck, projectingIntoCheck,
            encroachOnCheck, obstructCheck, juttingPositionCheck,
            projectingIntoPositionCheck, encroachUponPositionCheck;

    /**
     * Labels turn the error colour when their field fails validation. myStuffLabel is only ever
     * reset to black in this class.
     */
    private TypefaceTextView premisesNumberLabel, myStuffLabel, addressLabel;
    private TypefaceTextView saveDraftButton, nextButton;

    /**
     * A group with nothing checked returns -1 from getCheckedRadioButtonId, which both validators
     * test for.
     */
    private RadioGroup structureFixtureGroup, passageTypeGroup;
    private RadioGroup drainChannelGroup, causingInterferenceGroup, impedingGroup;
    private RadioButton structureRadio, fixtureRadio;
    private RadioButton safeRadio, convenientRadio;
    private RadioButton drainRadio, channelRadio;
    private RadioButton causingDrainRadio, causingChannelRadio;
    private RadioButton inspectionRadio, cleaningRadio;

    private EditText premisesNumberEdit, addressEdit;
    private ScrollView scrollView;

    /**
     * Option position 0 means no choice, 1 means option i and 2 means option ii. Reason position 0
     * means none, while 1 and 2 pick the two reason sub-sections.
     */
    private Spinner optionSpinner, reasonSpinner;
    /**
     * Each tag holds the last selected position, prefixed "1_" for the option spinner and "2_" for
     * the reason spinner. For example, choosing option ii gives "1_2".
     */
    private String optionTag, reasonTag;

    /**
     * In edit mode from the preview screen, hands the updated record back to the caller as the
     * PreviewData extra and closes. Otherwise it opens the third form with request code 10221, the
     * code onActivityResult checks for when taking the record back.
     */
    private void proceedToNextForm() {
        if (mChallan.isEditPreviewScreen1()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("PreviewData", mChallan);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            Intent intent = new Intent(this, AddChallanForm3Activity.class);
            intent.putExtra("PreviewData", mChallan);
            // CLEAR_TOP means that if the third form is already in the task, the activities above
            // it are closed and that instance receives the intent, rather than a new one being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10221);
        }
    }

    /**
     * Checks the option i groups in screen order and stops at the first gap. That group's text
     * turns the error colour, the scroll view jumps to its container, and the group's message is
     * returned. An empty string means all five groups are filled.
     */
    private String validateFirstSection() {
        String errorMessage = "";
        if (!erectingCheck.isChecked() && !settingUpCheck.isChecked() && !addingCheck.isChecked() && !placingCheck.isChecked()) {
            erectingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            settingUpCheck.setTextColor(getResources().getColor(R.color.delete_color));
            addingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            placingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            // getY gives the container's top within its parent, used here as the vertical scroll
            // offset.
            scrollView.scrollTo(0, (int) erectedLayout.getY());
            errorMessage = getString(R.string.alert_select_atleast_one_action_name);
        } else if (structureFixtureGroup.getCheckedRadioButtonId() == -1) {
            structureRadio.setTextColor(getResources().getColor(R.color.delete_color));
            fixtureRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) structureLayout.getY());
            errorMessage = getString(R.string.alert_select_one_structure_fixture);
        } else if (TextUtils.isEmpty(premisesNumberEdit.getText().toString())) {
            premisesNumberLabel.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) premisesNumberLayout.getY());
            errorMessage = getString(R.string.alert_fill_premises_number);
        } else if (!overHangingCheck.isChecked() && !juttingCheck.isChecked() && !projectingIntoCheck.isChecked()
                && !encroachOnCheck.isChecked() && !obstructCheck.isChecked()) {
            overHangingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            juttingCheck.setTextColor(getResources().getColor(R.color.delete_color));
            projectingIntoCheck.setTextColor(getResources().getColor(R.color.delete_color));
            encroachOnCheck.setTextColor(getResources().getColor(R.color.delete_color));
            obstructCheck.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) overHangingLayout.getY());
            errorMessage = getString(R.string.alert_select_atleast_one_position);
        } else if (passageTypeGroup.getCheckedRadioButtonId() == -1) {
            safeRadio.setTextColor(getResources().getColor(R.color.delete_color));
            convenientRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) passageTypeLayout.getY());
            errorMessage = getString(R.string.alert_select_one_safe_convinient);
        }
        return errorMessage;
    }

    /**
     * Checks option ii the same way for positions, drain choice and address, then separately
     * checks the radio group of the chosen reason. That second check runs even when an earlier one
     * failed, so a missing reason choice replaces the earlier message and scroll target. For
     * example, no position ticked and reason 1 with no choice returns the drain/channel message.
     */
    private String validateSecondSection() {
        String errorMessage = "";
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Reason position 0 needs no sub-choice. Only positions 1 and 2 each require their own
        // radio group.
        int spinnerPosition = reasonSpinner.getSelectedItemPosition();
        if (!juttingPositionCheck.isChecked() && !projectingIntoPositionCheck.isChecked() && !encroachUponPositionCheck.isChecked()) {
            juttingPositionCheck.setTextColor(getResources().getColor(R.color.delete_color));
            projectingIntoPositionCheck.setTextColor(getResources().getColor(R.color.delete_color));
            encroachUponPositionCheck.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) juttingPositionLayout.getY());
            errorMessage = getString(R.string.alert_select_atleast_one_position);
        } else if (drainChannelGroup.getCheckedRadioButtonId() == -1) {
            drainRadio.setTextColor(getResources().getColor(R.color.delete_color));
            channelRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) drainLayout.getY());
            errorMessage = getString(R.string.alert_select_one_drain_openChannel);
        } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            addressLabel.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) addressLayout.getY());
            errorMessage = getString(R.string.alert_fill_occupation_or_business_address);
        }
        // Reason 1 needs a drain or channel choice in the causing-interference group, and reason 2
        // needs inspection or cleaning in the impeding group.
        if (spinnerPosition == 1 && causingInterferenceGroup.getCheckedRadioButtonId() == -1) {
            causingDrainRadio.setTextColor(getResources().getColor(R.color.delete_color));
            causingChannelRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) causingInterferenceDrainLayout.getY());
            errorMessage = getString(R.string.alert_select_one_drain_Channel);
        } else if (spinnerPosition == 2 && impedingGroup.getCheckedRadioButtonId() == -1) {
            inspectionRadio.setTextColor(getResources().getColor(R.color.delete_color));
            cleaningRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) impedingLayout.getY());
            errorMessage = getString(R.string.alert_select_one_inspection_cleaning);
        }
        return errorMessage;
    }

    /**
     * Rebuilds the record from the JSON held in extraData and copies the incoming record's id onto
     * the parsed copy before replacing it. It then selects both spinners from the saved positions
     * and restores the widgets. The positions are stored as digit strings, so "2" selects option
     * ii, and parseInt turns them back into indexes.
     */
    private void loadExtraData() {
        String jsonData = mChallan.getExtraData();
        MChallan draft = gson.fromJson(jsonData, MChallan.class);
        draft.setId(mChallan.getId());
        mChallan = draft;
        optionSpinner.setSelection(Integer.parseInt(draft.getSpinnerSelectioniOrii()));
        reasonSpinner.setSelection(Integer.parseInt(mChallan.getSpinnerSelectionReason()));
        restoreViewState();
    }

    /**
     * Pushes saved values back into the widgets for the option named by the stored spinner string.
     * It only turns checks on and never clears one. A stored radio value that matches neither
     * label leaves its group as it is.
     */
    private void restoreViewState() {
        if (mChallan.getSpinnerSelectioniOrii().equalsIgnoreCase("0")) {
            // With no option chosen the button row stays hidden, so nothing can be submitted from
            // the restored state.
            buttonDraftNextLayout.setVisibility(View.GONE);
        }
        // For option i the button row is shown at once, because option i has no reason spinner to
        // wait on.
        if (mChallan.getSpinnerSelectioniOrii().equalsIgnoreCase("1")) {
            buttonDraftNextLayout.setVisibility(View.VISIBLE);
            if (mChallan.isCheckBoxErecting()) {
                erectingCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxSettingUp()) {
                settingUpCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxAdding()) {
                addingCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxPlacing()) {
                placingCheck.setChecked(true);
            }
            // Radio values are matched case-insensitively against the same labels that
            // saveFormState writes.
            if (mChallan.getRadioResultStructureFixture() != null) {
                if (mChallan.getRadioResultStructureFixture().equalsIgnoreCase("Structure")) {
                    structureRadio.setChecked(true);
                } else if (mChallan.getRadioResultStructureFixture().equalsIgnoreCase("Fixture")) {
                    fixtureRadio.setChecked(true);
                }
            }
            premisesNumberEdit.setText(mChallan.getPremisesNumber());
            if (mChallan.isCheckBoxOverHanging()) {
                overHangingCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxJutting()) {
                juttingCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxProjectingInto()) {
                projectingIntoCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxEncroachOn()) {
                encroachOnCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxObstruct()) {
                obstructCheck.setChecked(true);
            }
            if (mChallan.getRadioResultSafeConvinient() != null) {
                if (mChallan.getRadioResultSafeConvinient().equalsIgnoreCase("Safe")) {
                    safeRadio.setChecked(true);
                } else if (mChallan.getRadioResultSafeConvinient().equalsIgnoreCase("Convenient")) {
                    convenientRadio.setChecked(true);
                }
            }
        }
        // For option ii the button row starts hidden and reappears only when the stored reason is
        // "1" or "2".
        if (mChallan.getSpinnerSelectioniOrii().equalsIgnoreCase("2")) {
            buttonDraftNextLayout.setVisibility(View.GONE);
            if (mChallan.isCheckBoxJuttingPosition()) {
                juttingPositionCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxProjectingIntoPosition()) {
                projectingIntoPositionCheck.setChecked(true);
            }
            if (mChallan.isCheckBoxEncroachUpon()) {
                encroachUponPositionCheck.setChecked(true);
            }
            if (mChallan.getRadioResultDrainOpenChannel() != null) {
                if (mChallan.getRadioResultDrainOpenChannel().equalsIgnoreCase("Drain")) {
                    drainRadio.setChecked(true);
                } else if (mChallan.getRadioResultDrainOpenChannel().equalsIgnoreCase("Open Channel")) {
                    channelRadio.setChecked(true);
                }
            }
            addressEdit.setText(mChallan.getAddressOfObstacle());
            // Reason values are compared with equals, so they must be the exact digit strings that
            // saveFormState stores.
            if (mChallan.getSpinnerSelectionReason().equals("1")) {
                buttonDraftNextLayout.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty covers both null and empty before the label is matched.
                if (!TextUtils.isEmpty(mChallan.getRadioResultCausingInterference())) {
                    if (mChallan.getRadioResultCausingInterference().equalsIgnoreCase("Drain")) {
                        causingDrainRadio.setChecked(true);
                    } else if (mChallan.getRadioResultCausingInterference().equalsIgnoreCase("Channel")) {
                        causingChannelRadio.setChecked(true);
                    }
                }
            } else if (mChallan.getSpinnerSelectionReason().equals("2")) {
                buttonDraftNextLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mChallan.getRadioResultImpeding())) {
                    if (mChallan.getRadioResultImpeding().equalsIgnoreCase("Inspection")) {
                        inspectionRadio.setChecked(true);
                    } else if (mChallan.getRadioResultImpeding().equalsIgnoreCase("Cleaning")) {
                        cleaningRadio.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Binds every view, sets up the toolbar with an up arrow and builds the spinners, then applies
     * the record. Edit mode selects the saved spinner positions and restores the widgets, and a
     * draft is reloaded from JSON. The button labels read save/cancel in edit mode and
     * next/save-as-draft otherwise.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // The title is shown through the tvActionBarTitle view rather than the toolbar's built-in
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.btn_fill_mchallan));
        structureRadio = (RadioButton) findViewById(R.id.radioStructure);
        fixtureRadio = (RadioButton) findViewById(R.id.radioFixture);
        safeRadio = (RadioButton) findViewById(R.id.radioSafe);
        convenientRadio = (RadioButton) findViewById(R.id.radioConvinient);
        drainRadio = (RadioButton) findViewById(R.id.radioDrain);
        channelRadio = (RadioButton) findViewById(R.id.radioChannel);
        causingDrainRadio = (RadioButton) findViewById(R.id.radioCausingInterferenceDrain);
        causingChannelRadio = (RadioButton) findViewById(R.id.radioCausingInterferenceChannel);
        inspectionRadio = (RadioButton) findViewById(R.id.radioInspection);
        cleaningRadio = (RadioButton) findViewById(R.id.radioCleaning);
        premisesNumberLabel = (TypefaceTextView) findViewById(R.id.tfPremisesNumber);
        myStuffLabel = (TypefaceTextView) findViewById(R.id.tfMyStuff);
        addressLabel = (TypefaceTextView) findViewById(R.id.tfAddress);
        saveDraftButton = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextButton = (TypefaceTextView) findViewById(R.id.tvNext);
        passageTypeLayout = (LinearLayout) findViewById(R.id.llPassageType);
        erectedLayout = (LinearLayout) findViewById(R.id.llErected);
        structureLayout = (LinearLayout) findViewById(R.id.llStructure);
        premisesNumberLayout = (LinearLayout) findViewById(R.id.llPremisesNumber);
        overHangingLayout = (LinearLayout) findViewById(R.id.llOverHanging);
        LinearLayout safeLayout = (LinearLayout) findViewById(R.id.llSafe);
        juttingPositionLayout = (LinearLayout) findViewById(R.id.llJuttingPosition);
        drainLayout = (LinearLayout) findViewById(R.id.llDrain);
        addressLayout = (LinearLayout) findViewById(R.id.llAddress);
        causingInterferenceDrainLayout = (LinearLayout) findViewById(R.id.llCausingInterferenceDrain);
        impedingLayout = (LinearLayout) findViewById(R.id.llImpeding);
        optionILayout = (LinearLayout) findViewById(R.id.lli);
        optionIILayout = (LinearLayout) findViewById(R.id.llii);
        reasonOfObstruction1Layout = (LinearLayout) findViewById(R.id.llReasonOfObstraction1);
        reasonOfObstruction2Layout = (LinearLayout) findViewById(R.id.llReasonOfObstraction2);
        orMainLayout = (LinearLayout) findViewById(R.id.llOrMain);
        orSubLayout = (LinearLayout) findViewById(R.id.llOrSub);
        buttonDraftNextLayout = (LinearLayout) findViewById(R.id.llButtonDraftNext);
        spinnerMainLayout = (LinearLayout) findViewById(R.id.llSpinnerMain);
        erectingCheck = (CheckBox) findViewById(R.id.cbErecting);
        settingUpCheck = (CheckBox) findViewById(R.id.cbSettingUp);
        addingCheck = (CheckBox) findViewById(R.id.cbAdding);
        placingCheck = (CheckBox) findViewById(R.id.cbPlacing);
        overHangingCheck = (CheckBox) findViewById(R.id.cbOverHanging);
        juttingCheck = (CheckBox) findViewById(R.id.cbJutting);
        projectingIntoCheck = (CheckBox) findViewById(R.id.cbprojectingInto);
        encroachOnCheck = (CheckBox) findViewById(R.id.cbEncroachOn);
        obstructCheck = (CheckBox) findViewById(R.id.cbObstruct);
        juttingPositionCheck = (CheckBox) findViewById(R.id.cbJuttingPosition);
        projectingIntoPositionCheck = (CheckBox) findViewById(R.id.cbProjectingIntoPosition);
        encroachUponPositionCheck = (CheckBox) findViewById(R.id.cbEncroachUpon);
        structureFixtureGroup = (RadioGroup) findViewById(R.id.radioGroupStructureFixture);
        passageTypeGroup = (RadioGroup) findViewById(R.id.radioGroupTypeOfPassage);
        drainChannelGroup = (RadioGroup) findViewById(R.id.radioGroupDrainChannel);
        causingInterferenceGroup = (RadioGroup) findViewById(R.id.radioGroupCausingInterference);
        impedingGroup = (RadioGroup) findViewById(R.id.radioGroupImpeding);
        premisesNumberEdit = (EditText) findViewById(R.id.edPremisesNumber);
        addressEdit = (EditText) findViewById(R.id.edAddress);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The spinners must be bound before the setSelection calls below can use them.
        setupSpinners();
        // Without a record from the intent the method stops here, leaving the layout's default
        // labels and selections.
        if (mChallan == null) {
            return;
        }
        if (mChallan.isEditPreviewScreen1()) {
            titleText.setText(getString(R.string.edit_m_challan));
            optionSpinner.setSelection(Integer.parseInt(mChallan.getSpinnerSelectioniOrii()));
            reasonSpinner.setSelection(Integer.parseInt(mChallan.getSpinnerSelectionReason()));
            restoreViewState();
        }
        // Runs after the edit branch, so when both apply, the values parsed from the draft JSON
        // replace those just restored.
        if (loadedFromDraft) {
            loadExtraData();
        }
        // Sets the labels once here; the spinner listeners set the same pair again on each
        // selection.
        nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
        saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
    }

    /**
     * Returns every label and choice to black so that highlights from an earlier failed check are
     * gone before the next one. Callers run it ahead of validateAndContinue.
     */
    private void resetTextColors() {
        erectingCheck.setTextColor(getResources().getColor(R.color.black));
        settingUpCheck.setTextColor(getResources().getColor(R.color.black));
        addingCheck.setTextColor(getResources().getColor(R.color.black));
        placingCheck.setTextColor(getResources().getColor(R.color.black));
        structureRadio.setTextColor(getResources().getColor(R.color.black));
        fixtureRadio.setTextColor(getResources().getColor(R.color.black));
        premisesNumberLabel.setTextColor(getResources().getColor(R.color.black));
        overHangingCheck.setTextColor(getResources().getColor(R.color.black));
        juttingCheck.setTextColor(getResources().getColor(R.color.black));
        projectingIntoCheck.setTextColor(getResources().getColor(R.color.black));
        encroachOnCheck.setTextColor(getResources().getColor(R.color.black));
        obstructCheck.setTextColor(getResources().getColor(R.color.black));
        safeRadio.setTextColor(getResources().getColor(R.color.black));
        convenientRadio.setTextColor(getResources().getColor(R.color.black));
        myStuffLabel.setTextColor(getResources().getColor(R.color.black));
        juttingPositionCheck.setTextColor(getResources().getColor(R.color.black));
        projectingIntoPositionCheck.setTextColor(getResources().getColor(R.color.black));
        encroachUponPositionCheck.setTextColor(getResources().getColor(R.color.black));
        drainRadio.setTextColor(getResources().getColor(R.color.black));
        channelRadio.setTextColor(getResources().getColor(R.color.black));
        addressLabel.setTextColor(getResources().getColor(R.color.black));
        causingDrainRadio.setTextColor(getResources().getColor(R.color.black));
        causingChannelRadio.setTextColor(getResources().getColor(R.color.black));
        inspectionRadio.setTextColor(getResources().getColor(R.color.black));
        cleaningRadio.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Copies all widgets into mChallan whichever option is visible, storing each checkbox as a
     * boolean flag and building readable phrases from the ticked ones. Unless the record is
     * flagged as a draft, it then routes on. Option "1" always proceeds. Option "0", or option "2"
     * with reason "0", shows an error dialog, and any other case proceeds.
     */
    private void saveFormState() {
        String selectedOption = String.valueOf(optionSpinner.getSelectedItemPosition());
        mChallan.setSpinnerSelectioniOrii(selectedOption);
        // For example, Erecting and Placing ticked give the past phrase "Erected Placed" and the
        // present phrase "Erecting Placing". Every entry but the last adds a trailing space.
        StringBuilder pastAction = new StringBuilder("");
        StringBuilder presentAction = new StringBuilder("");
        if (erectingCheck.isChecked()) {
            pastAction.append("Erected ");
            presentAction.append("Erecting ");
            mChallan.setCheckBoxErecting(true);
        } else {
            mChallan.setCheckBoxErecting(false);
        }
        if (settingUpCheck.isChecked()) {
            pastAction.append("Set up ");
            presentAction.append("Setting up ");
            mChallan.setCheckBoxSettingUp(true);
        } else {
            mChallan.setCheckBoxSettingUp(false);
        }
        if (addingCheck.isChecked()) {
            pastAction.append("Added ");
            presentAction.append("Adding ");
            mChallan.setCheckBoxAdding(true);
        } else {
            mChallan.setCheckBoxAdding(false);
        }
        // The last action adds no trailing space, so a phrase ending in Placed has no trailing
        // space either.
        if (placingCheck.isChecked()) {
            pastAction.append("Placed");
            presentAction.append("Placing");
            mChallan.setCheckBoxPlacing(true);
        } else {
            mChallan.setCheckBoxPlacing(false);
        }
        String pastActionStr = pastAction.toString();
        String presentActionStr = presentAction.toString();
        mChallan.setActionNamePast(pastActionStr);
        mChallan.setActionNamePresent(presentActionStr);

        // With nothing checked the id is -1, which matches no case, so the value already stored on
        // the record is kept.
        int structureId = structureFixtureGroup.getCheckedRadioButtonId();
        switch (structureId) {
            case R.id.radioStructure:
                mChallan.setRadioResultStructureFixture("Structure");
                break;
            case R.id.radioFixture:
                mChallan.setRadioResultStructureFixture("Fixture");
                break;
        }
        mChallan.setPremisesNumber(premisesNumberEdit.getText().toString());
        // For example, Over Hanging and Obstruct ticked give "Over Hanging Obstruct " with a
        // trailing space.
        StringBuilder obstruction = new StringBuilder("");
        if (overHangingCheck.isChecked()) {
            obstruction.append("Over Hanging ");
            mChallan.setCheckBoxOverHanging(true);
        } else {
            mChallan.setCheckBoxOverHanging(false);
        }
        if (juttingCheck.isChecked()) {
            obstruction.append("Jutting ");
            mChallan.setCheckBoxJutting(true);
        } else {
            mChallan.setCheckBoxJutting(false);
        }
        if (projectingIntoCheck.isChecked()) {
            obstruction.append("Projecting into ");
            mChallan.setCheckBoxProjectingInto(true);
        } else {
            mChallan.setCheckBoxProjectingInto(false);
        }
        if (encroachOnCheck.isChecked()) {
            obstruction.append("Encroach On ");
            mChallan.setCheckBoxEncroachOn(true);
        } else {
            mChallan.setCheckBoxEncroachOn(false);
        }
        if (obstructCheck.isChecked()) {
            obstruction.append("Obstruct ");
            mChallan.setCheckBoxObstruct(true);
        } else {
            mChallan.setCheckBoxObstruct(false);
        }
        String obstructionStr = obstruction.toString();
        mChallan.setPositionOfObstaclei(obstructionStr);
        int passageId = passageTypeGroup.getCheckedRadioButtonId();
        switch (passageId) {
            case R.id.radioConvinient:
                mChallan.setRadioResultSafeConvinient("Convenient");
                break;
            case R.id.radioSafe:
                mChallan.setRadioResultSafeConvinient("Safe");
                break;
        }
        // For example, Jutting and Encroach upon ticked give "Jutting Encroach upon ".
        StringBuilder position = new StringBuilder("");
        if (juttingPositionCheck.isChecked()) {
            position.append("Jutting ");
            mChallan.setCheckBoxJuttingPosition(true);
        } else {
            mChallan.setCheckBoxJuttingPosition(false);
        }
        if (projectingIntoPositionCheck.isChecked()) {
            position.append("Projecting into ");
            mChallan.setCheckBoxProjectingIntoPosition(true);
        } else {
            mChallan.setCheckBoxProjectingIntoPosition(false);
        }
        if (encroachUponPositionCheck.isChecked()) {
            position.append("Encroach upon ");
            mChallan.setCheckBoxEncroachUpon(true);
        } else {
            mChallan.setCheckBoxEncroachUpon(false);
        }
        String positionStr = position.toString();
        mChallan.setPositionOfObstacleii(positionStr);
        int drainId = drainChannelGroup.getCheckedRadioButtonId();
        switch (drainId) {
            case R.id.radioDrain:
                mChallan.setRadioResultDrainOpenChannel("Drain");
                drainRadio.setChecked(true);
                break;
            case R.id.radioChannel:
                mChallan.setRadioResultDrainOpenChannel("Open Channel");
                channelRadio.setChecked(true);
                break;
        }
        mChallan.setAddressOfObstacle(addressEdit.getText().toString());
        // Stored as the spinner position in text form, the same digits that restoreViewState and
        // loadExtraData read back.
        String reasonSelection = String.valueOf(reasonSpinner.getSelectedItemPosition());
        mChallan.setSpinnerSelectionReason(reasonSelection);

        // As with the other groups, an unchecked group falls to default and leaves the earlier
        // stored value untouched.
        switch (causingInterferenceGroup.getCheckedRadioButtonId()) {
            case R.id.radioCausingInterferenceChannel:
                mChallan.setRadioResultCausingInterference("Channel");
                causingChannelRadio.setChecked(true);
                break;
            case R.id.radioCausingInterferenceDrain:
                mChallan.setRadioResultCausingInterference("Drain");
                causingDrainRadio.setChecked(true);
                break;
            default:
                break;
        }
        int impedingId = impedingGroup.getCheckedRadioButtonId();
        switch (impedingId) {
            case R.id.radioCleaning:
                mChallan.setRadioResultImpeding("Cleaning");
                break;
            case R.id.radioInspection:
                mChallan.setRadioResultImpeding("Inspection");
                break;
        }
        // Draft saves set fromDraft beforehand, so they only capture the values here. onNextClick
        // clears the flag, so navigation happens.
        if (!mChallan.isFromDraft()) {
            if (selectedOption.equalsIgnoreCase("1")) {
                proceedToNextForm();
            } else if (selectedOption.equalsIgnoreCase("0") || reasonSelection.equalsIgnoreCase("0")) {
                messageDialog = new MessageDialog(this);
                messageDialog.setTitle(R.string.app_name);
                messageDialog.setMessageText("Not a valid selection. Kindly select infraction option i or ii to continue!");
                // Scrolls to the spinners so the user sees the choice the dialog asks for.
                scrollView.scrollTo(0, (int) spinnerMainLayout.getY());
                messageDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            } else {
                proceedToNextForm();
            }
        }
    }

    /**
     * Fills both spinners from string arrays using the platform's simple item layouts. It attaches
     * listeners that reshape the form on each choice and record the choice as a tag.
     */
    private void setupSpinners() {
        optionSpinner = (Spinner) findViewById(R.id.spinnerSelectiOrii);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.i_or_ii)
        );
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        optionSpinner.setAdapter(spinnerAdapter);

        reasonSpinner = (Spinner) findViewById(R.id.spinnerSelectReason);
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.select_reason)
        );
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reasonSpinner.setAdapter(reasonAdapter);

        // Android also delivers an item-selected callback for the initial or programmatic
        // selection, so setSelection in initViews and loadExtraData reshapes the form as well.
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateFirstSpinnerVisibility(i);
                optionTag = "1_" + i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateReasonVisibility(i);
                reasonTag = "2_" + i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Position 0 shows both option sections with their "or" separators and hides the buttons.
     * Position 1 shows only option i along with the buttons. Position 2 shows only option ii and
     * keeps the buttons hidden until a reason is picked, which updateReasonVisibility handles.
     * Each branch also resets the button labels for edit or new mode.
     */
    private void updateFirstSpinnerVisibility(int selectedPosition) {
        if (selectedPosition == 0) {
            optionILayout.setVisibility(View.VISIBLE);
            optionIILayout.setVisibility(View.VISIBLE);
            reasonOfObstruction1Layout.setVisibility(View.VISIBLE);
            reasonOfObstruction2Layout.setVisibility(View.VISIBLE);
            orSubLayout.setVisibility(View.VISIBLE);
            orMainLayout.setVisibility(View.VISIBLE);
            buttonDraftNextLayout.setVisibility(View.GONE);
            nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
            saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
        } else if (selectedPosition == 1) {
            optionILayout.setVisibility(View.VISIBLE);
            optionIILayout.setVisibility(View.GONE);
            orMainLayout.setVisibility(View.GONE);
            buttonDraftNextLayout.setVisibility(View.VISIBLE);
            nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
            saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
        } else if (selectedPosition == 2) {
            optionILayout.setVisibility(View.GONE);
            optionIILayout.setVisibility(View.VISIBLE);
            orMainLayout.setVisibility(View.GONE);
            buttonDraftNextLayout.setVisibility(View.GONE);
            nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
            saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
        }
    }

    /**
     * Position 0 shows both reason blocks with their separator and leaves the button row as it
     * was. Positions 1 and 2 show the button row and only the matching reason block.
     */
    private void updateReasonVisibility(int selectedReason) {
        if (selectedReason == 0) {
            reasonOfObstruction1Layout.setVisibility(View.VISIBLE);
            reasonOfObstruction2Layout.setVisibility(View.VISIBLE);
            orSubLayout.setVisibility(View.VISIBLE);
            if (optionSpinner.getSelectedItemPosition() == 1) {
                nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
                saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
            } else {
                nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
                saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
            }
        } else if (selectedReason == 1) {
            buttonDraftNextLayout.setVisibility(View.VISIBLE);
            reasonOfObstruction1Layout.setVisibility(View.VISIBLE);
            reasonOfObstruction2Layout.setVisibility(View.GONE);
            orSubLayout.setVisibility(View.GONE);
            nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
            saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
        } else if (selectedReason == 2) {
            buttonDraftNextLayout.setVisibility(View.VISIBLE);
            reasonOfObstruction1Layout.setVisibility(View.GONE);
            reasonOfObstruction2Layout.setVisibility(View.VISIBLE);
            orSubLayout.setVisibility(View.GONE);
            nextButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
            saveDraftButton.setText(getString(mChallan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
        }
    }

    /**
     * Validates only the section for the chosen option. Option 0 skips validation and leaves
     * saveFormState to reject it with its own dialog. A non-empty message is shown in a dialog and
     * nothing is saved.
     */
    private void validateAndContinue() {
        String validationMessage = "";
        int selectedOption = optionSpinner.getSelectedItemPosition();
        if (selectedOption == 1) {
            validationMessage = validateFirstSection();
        } else if (selectedOption == 2) {
            validationMessage = validateSecondSection();
        }
        if (!TextUtils.isEmpty(validationMessage)) {
            // A fresh dialog is built on each failure, and the OK listener dismisses it without
            // further action.
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(R.string.app_name);
            messageDialog.setMessageText(validationMessage);
            messageDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        } else {
            saveFormState();
        }
    }

    /**
     * Called by onSaveAsDraftClick in edit mode, where the draft button is labelled cancel.
     */
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10221 && resultCode == Activity.RESULT_OK) {
            mChallan = (MChallan) data.getExtras().getSerializable("PreviewData");
            restoreViewState();
        }
    }

    /**
     * This is an overload separate from the framework's no-argument onBackPressed. It takes a View
     * and simply finishes.
     */
    public void onBackPressed(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_211_form_2);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("Draft_data")) {
            mChallan = (MChallan) extras.getSerializable("Draft_data");
            loadedFromDraft = true;
        }
        if (extras != null && extras.containsKey("PreviewData")) {
            mChallan = (MChallan) extras.getSerializable("PreviewData");
        }
        initViews();
    }

    /**
     * Clears the draft flag so that saveFormState navigates after a successful check, and clears
     * the error colours before validating.
     */
    public void onNextClick(View view) {
        mChallan.setFromDraft(false);
        resetTextColors();
        validateAndContinue();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initViews closes this screen; the event is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In edit mode the button reads cancel, so it just closes the screen. Otherwise a confirm
     * dialog asks before the draft is saved, and its cancel side only dismisses the dialog.
     */
    public void onSaveAsDraftClick(View view) {
        if (mChallan.isEditPreviewScreen1()) {
            closeActivity();
        } else {
            confirmDialog = new ConfirmDialog2(this);
            confirmDialog.setTitle(R.string.save_as_draft);
            confirmDialog.setMessageText(R.string.msg_draft);
            confirmDialog.setLeftText(R.string.cancel);
            confirmDialog.setRightText(R.string.ok);
            confirmDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // Marking the record as a draft first stops saveFormState from navigating or
                    // showing its selection dialog. The created date is stamped at the moment of
                    // saving.
                    mChallan.setFromDraft(true);
                    mChallan.setOfflineCreatedDate(new Date());
                    saveFormState();
                    // The page count is set after saveFormState and before serialising, so the
                    // JSON snapshot includes it.
                    mChallan.setPages_filled("2");
                    // The JSON is taken before setExtraData, so the snapshot holds whatever
                    // extraData the record had before this save, not itself.
                    String jsonData = gson.toJson(mChallan);
                    Log.d("ExtraDATA", jsonData);
                    mChallan.setExtraData(jsonData);
                    try {
                        // The record is tied to the signed-in user from the app session before it
                        // is written.
                        mChallan.setUserId(UMApp.getInstance().getSession().getUserId());
                        UMApp.getInstance().getDatabaseHelper().saveChallan(mChallan);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        messageDialog = new MessageDialog(AddChallan221Form2Activity.this);
                        messageDialog.setTitle(R.string.app_name);
                        messageDialog.setMessageText("The draft could not be saved. Please try again.");
                        messageDialog.show();
                        return;
                    }
                    Intent intent = new Intent(AddChallan221Form2Activity.this, MChallanMenuActivity.class);
                    // CLEAR_TOP brings an existing menu instance forward and closes the forms
                    // above it, and finish also removes this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            confirmDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Opens the rule book screen on top of this one without passing any data.
     */
    public void openRuleBook(View view) {
        startActivity(new Intent(this, RulebookWebActivity.class));
    }

    /**
     * Runs the same check-and-save path as onNextClick but leaves the fromDraft flag as it is, so
     * a record still flagged as a draft is only updated and not forwarded.
     */
    public void saveChanges(View view) {
        resetTextColors();
        validateAndContinue();
    }
}
