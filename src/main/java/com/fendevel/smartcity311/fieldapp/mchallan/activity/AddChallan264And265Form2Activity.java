/*
 * Collects the second page of a challan, where a spinner picks one of two alternative sections
 * (positions 1 and 2), each with its own radio buttons and checkboxes, and copies the choices onto
 * one shared MChallan. onCreate takes that challan from the Draft_data or PreviewData extra.
 * initViews then binds the views and restores earlier choices, and the spinner listener shows only
 * the section for the current position. Next and save-changes clicks reset error colours, validate
 * the visible section and call saveSelections, which writes the values, clears the other section's
 * fields and then either returns the challan to the preview screen or opens
 * AddChallanForm3Activity. The draft button instead stores the challan as JSON in its own extra
 * data and saves it through the app database helper, with the challan's fromDraft flag telling
 * saveSelections to stop before navigating.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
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
import java.util.Date;

import app.dialog.MessageDialog;
import app.dialog.TwoButtonDialog;

/**
 * Keeps a single MChallan in the challan field that every handler reads and mutates; restoreDraft
 * and onActivityResult replace that object outright, so later calls always work on the newest
 * instance.
 */
public class AddChallan264And265Form2Activity extends AppCompatActivity
{
    private Toolbar                 toolbar;
    private TextView                actionBarTitle;

    /**
     * Scrolled to the first invalid field by the validators, using the Y position of the layout or
     * label that holds it.
     */
    private ScrollView              scrollView;
    private LinearLayout            sectionOneLayout;
    private LinearLayout mainContentLayout;
    private LinearLayout            insanitaryLayout;
    private LinearLayout            dischargeLayout;
    /**
     * reason1Layout and reason2Layout serve as scroll targets when validation fails for section 1
     * or for the first question of section 2.
     */
    private LinearLayout            reason1Layout;
    private LinearLayout            reason2Layout;
    /**
     * Holds the Next/Save-as-draft buttons; hidden while the spinner is at position 0 so the form
     * cannot be submitted without a choice.
     */
    private LinearLayout            nextButtonsLayout;

    /**
     * garbageTypeText and actionOnReceptacleText are used here only as scroll anchors for
     * validation errors in section 2.
     */
    private TypefaceTextView        garbageTypeText;
    private TypefaceTextView        actionOnReceptacleText;
    private TypefaceTextView        saveDraftText;
    private TypefaceTextView        nextText;
    /**
     * dischargeRadioGroup and receptacleDepotRadioGroup belong to section 2; insanitaryRadioGroup
     * belongs to section 1.
     */
    private RadioGroup              dischargeRadioGroup;
    private RadioGroup              receptacleDepotRadioGroup;
    private RadioGroup              insanitaryRadioGroup;
    private RadioButton             failedReceptaclesRadio;
    private RadioButton             notKeptConditionRadio;
    private RadioButton             dischargedRadio;
    private RadioButton             causedDischargedOfRadio;
    private RadioButton             receptacleRadio;
    private RadioButton             depotRadio;
    /**
     * Alternative to insanitaryRadioGroup: internal_or_cb, internal_or_rb and saveSelections each
     * clear one side when the other is chosen, so at most one of them stays selected.
     */
    private CheckBox                insanitaryCheckBox;
    private CheckBox                filthCheckBox;
    private CheckBox                pollutantsCheckBox;
    private CheckBox                obnoxiousMatterCheckBox;
    /**
     * Reused for every message popup; the OK listeners dismiss whichever instance this field
     * currently holds.
     */
    private MessageDialog           messageDialog;
    private TwoButtonDialog         draftDialog;
    /**
     * Position 0 is a prompt with no section, 1 shows the insanitary section, 2 shows the
     * discharge section; the position is stored on the challan as a string.
     */
    private Spinner                 selectionSpinner;
    private MChallan                challan;
    /**
     * True only when onCreate received a Draft_data extra; tells initViews to rebuild the challan
     * from its saved JSON.
     */
    private boolean                 draftLoaded;

    /**
     * Used in both directions of the draft round trip: toJson when saving a draft, fromJson when
     * restoring one.
     */
    private Gson gson = new Gson();

    /**
     * In edit mode (reached from the preview screen) hands the updated challan back as the result
     * and closes; otherwise opens the preview screen for result with request code 10221, which
     * onActivityResult checks.
     */
    private void returnOrOpenPreview()
    {
        if (challan.isEditPreviewScreen1())
        {
            // Go back to preview
            Intent returnIntent = new Intent();
            // Same key that onCreate and onActivityResult read, so the receiving side finds the
            // challan under it.
            returnIntent.putExtra("PreviewData", challan);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        else
        {
            // Open preview activity
            Intent intent = new Intent(AddChallan264And265Form2Activity.this, AddChallanForm3Activity.class);
            intent.putExtra("PreviewData", challan);
            // CLEAR_TOP drops any activities above an existing preview instance in the task before
            // it is delivered.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10221);
        }
    }

    /**
     * Section 1 passes if either a radio option or the checkbox is selected; otherwise both radios
     * and the checkbox are painted in the error colour and an alert text is returned. An empty
     * string means valid, which validateAndProceed tests with TextUtils.isEmpty.
     */
    private String validateInsanitaryReason()
    {
        String validationMessage = "";

        if (insanitaryRadioGroup.getCheckedRadioButtonId() == -1 && !insanitaryCheckBox.isChecked())
        {
            failedReceptaclesRadio.setTextColor(getResources().getColor(R.color.delete_color));
            notKeptConditionRadio.setTextColor(getResources().getColor(R.color.delete_color));
            insanitaryCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            // getY is relative to the layout's parent, so this scroll lands correctly only while
            // that parent sits at the top of the ScrollView content.
            scrollView.scrollTo(0, (int) reason1Layout.getY());
            validationMessage = getString(R.string.alert_select_one_from_given);
        }

        return validationMessage;
    }

    /**
     * Checks the three questions of section 2 in order and reports only the first failure:
     * discharge type, then at least one garbage type, then where it was removed to. For example,
     * with a discharge radio picked but no garbage box ticked, only the garbage boxes turn red and
     * the receptacle/depot group is not checked.
     */
    private String validateDischargeReason()
    {
        String validationMessage = "";

        if (dischargeRadioGroup.getCheckedRadioButtonId() == -1)
        {
            dischargedRadio.setTextColor(getResources().getColor(R.color.delete_color));
            causedDischargedOfRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) reason2Layout.getY());
            validationMessage = getString(R.string.alert_select_one_discharged_caused_discharged);
        }
        else if (!filthCheckBox.isChecked() && !pollutantsCheckBox.isChecked() && !obnoxiousMatterCheckBox.isChecked())
        {
            filthCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            pollutantsCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            obnoxiousMatterCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) garbageTypeText.getY());
            validationMessage = getString(R.string.alert_select_atleast_one_garbage_type);
        }
        else if (receptacleDepotRadioGroup.getCheckedRadioButtonId() == -1)
        {
            receptacleRadio.setTextColor(getResources().getColor(R.color.delete_color));
            depotRadio.setTextColor(getResources().getColor(R.color.delete_color));
            scrollView.scrollTo(0, (int) actionOnReceptacleText.getY());
            validationMessage = getString(R.string.alert_select_one_removed_to);
        }

        return validationMessage;
    }

    /**
     * The draft's extraData holds the full JSON produced in onSaveAsDraftClick; that copy replaces
     * the passed challan, but the id is taken from the passed object so a later save writes to the
     * same database record.
     */
    private void restoreDraft()
    {

        String extraData = challan.getExtraData();
        MChallan restored_challan = gson.fromJson(extraData, MChallan.class);
        restored_challan.setId(challan.getId());
        challan = restored_challan;
        // The stored selection is the spinner position written as text by saveSelections, e.g. "2"
        // selects the third entry; the listener then shows the matching section.
        selectionSpinner.setSelection(Integer.parseInt(challan.getSpinnerSelectioniOrii264265()));
        restoreSelections();

    }

    /**
     * Pushes the challan's stored answers back into the widgets for the stored spinner position
     * and toggles the button bar. It only ever checks widgets, never unchecks them, and values
     * that match no option leave the controls as they are.
     */
    private void restoreSelections()
    {
        if (challan.getSpinnerSelectioniOrii264265().equalsIgnoreCase("0"))
        {
            nextButtonsLayout.setVisibility(View.GONE);
        }

        if (challan.getSpinnerSelectioniOrii264265().equalsIgnoreCase("1"))
        {
            nextButtonsLayout.setVisibility(View.VISIBLE);

            if (challan.getRadioResultInsanitaryCondition() != null)
            {
                String reason1 = getResources().getString(R.string.failed_to_provide_receptacles);
                String reason2 = getResources().getString(R.string.not_kept_condition);

                // The stored text came from the same string resources in saveSelections, so
                // comparing against those resources maps it back to the right radio button.
                if (challan.getRadioResultInsanitaryCondition().equalsIgnoreCase(reason1))
                {
                    failedReceptaclesRadio.setChecked(true);
                    insanitaryCheckBox.setChecked(false);
                }
                else if (challan.getRadioResultInsanitaryCondition().equalsIgnoreCase(reason2))
                {
                    notKeptConditionRadio.setChecked(true);
                    insanitaryCheckBox.setChecked(false);
                }
            }

            // Runs after the radio restore so that a stored checkbox choice wins and clears any
            // radio that was just checked.
            if (challan.isCheckBoxReasonOfInsanitaryCondition())
            {
                insanitaryCheckBox.setChecked(true);
                insanitaryRadioGroup.clearCheck();
            }
        }

        if (challan.getSpinnerSelectioniOrii264265().equalsIgnoreCase("2"))
        {
            nextButtonsLayout.setVisibility(View.VISIBLE);

            if (challan.getRadioResultDischargedCausedDischarge() != null)
            {
                // Unlike section 1, these values are matched against fixed English text rather
                // than string resources, ignoring case.
                if (challan.getRadioResultDischargedCausedDischarge().equalsIgnoreCase("Discharged"))
                {
                    dischargedRadio.setChecked(true);
                }
                else if (challan.getRadioResultDischargedCausedDischarge().equalsIgnoreCase("Caused dischrage of"))
                {
                    causedDischargedOfRadio.setChecked(true);
                }
            }

            if (challan.isCheckBoxFilth())
            {
                filthCheckBox.setChecked(true);
            }

            if (challan.isCheckBoxPollutants())
            {
                pollutantsCheckBox.setChecked(true);
            }

            if (challan.isCheckBoxObnoxiousMatter())
            {
                obnoxiousMatterCheckBox.setChecked(true);
            }

            // A null removed-to value, as left by clearOtherSections, leaves both radios
            // untouched.
            if (challan.getRadioResultRemovedTo() != null)
            {
                if (challan.getRadioResultRemovedTo().equalsIgnoreCase("Receptacle"))
                {
                    receptacleRadio.setChecked(true);
                }
                else if (challan.getRadioResultRemovedTo().equalsIgnoreCase("Depot"))
                {
                    depotRadio.setChecked(true);
                }
            }

        }
    }

    /**
     * Binds every view, fills the spinner, restores any draft or edit-mode values and sets the
     * button labels, then attaches the spinner listener. Restoration runs before the listener
     * exists, and the section layout is applied when the spinner reports its selection.
     */
    private void initViews()
    {
        // Toolbar stuffs
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        sectionOneLayout = (LinearLayout) findViewById(R.id.llor1);
        mainContentLayout = (LinearLayout) findViewById(R.id.llorMain);
        insanitaryLayout = (LinearLayout) findViewById(R.id.lli);
        dischargeLayout = (LinearLayout) findViewById(R.id.llii);
        reason1Layout = (LinearLayout) findViewById(R.id.llReason1);
        LinearLayout reason1OF3Layout = (LinearLayout) findViewById(R.id.llReason1OF3);
        reason2Layout = (LinearLayout) findViewById(R.id.llReason2);
        LinearLayout garbageTypeLayout = (LinearLayout) findViewById(R.id.llGarbageType);
        LinearLayout actionOnReceptacleLayout = (LinearLayout) findViewById(R.id.llActionOnReceptacle);
        nextButtonsLayout = (LinearLayout) findViewById(R.id.llButtonDraftNext);

        // Radio groups
        dischargeRadioGroup = (RadioGroup) findViewById(R.id.radioGroupDischarge);
        receptacleDepotRadioGroup = (RadioGroup) findViewById(R.id.radioGroupReceptacleDepot);
        insanitaryRadioGroup = (RadioGroup) findViewById(R.id.radioGroupResult1);

        // Checkboxes
        insanitaryCheckBox = (CheckBox) findViewById(R.id.cbReason1OF3);
        filthCheckBox = (CheckBox) findViewById(R.id.cbFilth);
        pollutantsCheckBox = (CheckBox) findViewById(R.id.cbPollutants);
        obnoxiousMatterCheckBox = (CheckBox) findViewById(R.id.cbObnoxiousMatter);

        TypefaceTextView text = (TypefaceTextView) findViewById(R.id.tfTitle);

        garbageTypeText = (TypefaceTextView) findViewById(R.id.tfGarbageType);
        actionOnReceptacleText = (TypefaceTextView) findViewById(R.id.tfActionOnReceptacle);
        saveDraftText = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
        nextText = (TypefaceTextView) findViewById(R.id.tvNext);

        // Radio Buttons
        failedReceptaclesRadio = (RadioButton) findViewById(R.id.radioReason1OF1);
        notKeptConditionRadio = (RadioButton) findViewById(R.id.radioReason1OF2);
        dischargedRadio = (RadioButton) findViewById(R.id.radioDischarge);
        causedDischargedOfRadio = (RadioButton) findViewById(R.id.radioCausedDischargedOf);
        receptacleRadio = (RadioButton) findViewById(R.id.radioReceptacle);
        depotRadio = (RadioButton) findViewById(R.id.radioDepot);

        // Setup spinner content
        setupSpinner();

        // Needs selectionSpinner from setupSpinner, so it must run after that call.
        if (draftLoaded)
        {
            restoreDraft();
        }

        // Edit mode opened from the preview: rename the title and put back the earlier answers
        // before positioning the spinner.
        if (challan != null && challan.isEditPreviewScreen1())
        {
            actionBarTitle.setText(getString(R.string.edit_m_challan));
            restoreSelections();
            selectionSpinner.setSelection(Integer.parseInt(challan.getSpinnerSelectioniOrii264265()));
        }

        // In edit mode the two buttons become Save changes and Cancel; onSaveAsDraftClick checks
        // the same flag to decide between closing and saving a draft.
        nextText.setText(getString(challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
        saveDraftText.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));

        // set listener for spinner item selection
        selectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // The position (0, 1 or 2) decides which section layouts are visible.
                updateSections(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }

        });
    }

    /**
     * Wipes the stored fields of the section that is not selected, so a challan switched from one
     * section to the other carries answers for only one of them. Position 0 clears nothing.
     */
    private void clearOtherSections(String selectedItem)
    {
        if (!selectedItem.equalsIgnoreCase("0"))
        {
            if (selectedItem.equalsIgnoreCase("1"))
            {
                challan.setCheckBoxFilth(false);
                challan.setCheckBoxPollutants(false);
                challan.setCheckBoxObnoxiousMatter(false);
                challan.setGarbageType(null);
                challan.setRadioResultDischargedCausedDischarge(null);
                challan.setRadioResultRemovedTo(null);
            }
            else if (selectedItem.equalsIgnoreCase("2"))
            {
                challan.setIorii264265(null);
                challan.setCheckBoxReasonOfInsanitaryCondition(false);
                challan.setStringCheckboxReasonOfInsanitaryCondition(null);
                challan.setRadioResultInsanitaryCondition(null);
            }
        }
    }

    /**
     * Undoes the error colouring from the validators so that only fields failing the next
     * validation turn red.
     */
    private void resetTextColors()
    {
        failedReceptaclesRadio.setTextColor(getResources().getColor(R.color.black));
        notKeptConditionRadio.setTextColor(getResources().getColor(R.color.black));
        insanitaryCheckBox.setTextColor(getResources().getColor(R.color.black));

        dischargedRadio.setTextColor(getResources().getColor(R.color.black));
        causedDischargedOfRadio.setTextColor(getResources().getColor(R.color.black));
        filthCheckBox.setTextColor(getResources().getColor(R.color.black));
        pollutantsCheckBox.setTextColor(getResources().getColor(R.color.black));
        obnoxiousMatterCheckBox.setTextColor(getResources().getColor(R.color.black));

        receptacleRadio.setTextColor(getResources().getColor(R.color.black));
        depotRadio.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Copies every widget's state onto the challan, whatever the spinner position, after first
     * clearing the unselected section's fields. It then either stops (draft save) or moves on
     * according to the spinner position.
     */
    private void saveSelections()
    {
        // e.g. position 2 is stored as "2"; restoreDraft later parses it back with
        // Integer.parseInt.
        String selectedItem = String.valueOf(selectionSpinner.getSelectedItemPosition());
        challan.setSpinnerSelectioniOrii264265(selectedItem);
        clearOtherSections(selectedItem);

        int selectedId = insanitaryRadioGroup.getCheckedRadioButtonId();

        // Iorii264265 records which kind of section-1 answer was given: "1" for one of the two
        // radio buttons, "2" for the checkbox.
        switch (selectedId)
        {
            case R.id.radioReason1OF1:
            {
                String stirng = null;
                challan.setStringCheckboxReasonOfInsanitaryCondition(stirng);
                challan.setCheckBoxReasonOfInsanitaryCondition(false);
                challan.setIorii264265("1");
                insanitaryCheckBox.setChecked(false);
                stirng = getResources().getString(R.string.failed_to_provide_receptacles);
                challan.setRadioResultInsanitaryCondition(stirng);
            }
            break;
            case R.id.radioReason1OF2:
            {
                String stirng = null;
                challan.setStringCheckboxReasonOfInsanitaryCondition(stirng);
                challan.setCheckBoxReasonOfInsanitaryCondition(false);
                challan.setIorii264265("1");
                insanitaryCheckBox.setChecked(false);
                stirng = getResources().getString(R.string.not_kept_condition);
                challan.setRadioResultInsanitaryCondition(stirng);
            }
            break;
        }


        // Checked after the radio switch, so if both were somehow set the checkbox wins and the
        // radio result is cleared.
        if (insanitaryCheckBox.isChecked())
        {
            insanitaryRadioGroup.clearCheck();
            String string = null;
            challan.setRadioResultInsanitaryCondition(string);
            string = getResources().getString(R.string.reason_2);
            challan.setIorii264265("2");
            challan.setCheckBoxReasonOfInsanitaryCondition(true);
            challan.setStringCheckboxReasonOfInsanitaryCondition(string);
        }

        // No branch runs when nothing is checked, leaving whatever discharge value the challan
        // already held.
        switch (dischargeRadioGroup.getCheckedRadioButtonId())
        {
            case R.id.radioDischarge:
            {
                String stirng = getResources().getString(R.string.discharged);
                challan.setRadioResultDischargedCausedDischarge(stirng);
            }
            break;

            case R.id.radioCausedDischargedOf:
            {
                String stirng = getResources().getString(R.string.caused_discharged_of);
                challan.setRadioResultDischargedCausedDischarge(stirng);
            }
            break;
        }


        // Joins the ticked garbage types with a trailing space each; e.g. Filth and Obnoxious
        // Matter ticked gives "Filth Obnoxious Matter ", and none ticked gives an empty string.
        StringBuilder sb = new StringBuilder("");
        String garbageType;

        if (filthCheckBox.isChecked())
        {
            sb.append("Filth ");
            challan.setCheckBoxFilth(true);
        }
        else
        {
            challan.setCheckBoxFilth(false);
        }

        if (pollutantsCheckBox.isChecked())
        {
            sb.append("Pollutants ");
            challan.setCheckBoxPollutants(true);
        }
        else
        {
            challan.setCheckBoxPollutants(false);
        }

        if (obnoxiousMatterCheckBox.isChecked())
        {
            sb.append("Obnoxious Matter ");
            challan.setCheckBoxObnoxiousMatter(true);
        }
        else
        {
            challan.setCheckBoxObnoxiousMatter(false);
        }

        garbageType = sb.toString();
        challan.setGarbageType(garbageType);

        switch (receptacleDepotRadioGroup.getCheckedRadioButtonId())
        {
            case R.id.radioDepot:
            {
                String stirng = getResources().getString(R.string.depot);
                challan.setRadioResultRemovedTo(stirng);
            }
            break;

            case R.id.radioReceptacle:
            {
                String stirng = getResources().getString(R.string.receptacle);
                challan.setRadioResultRemovedTo(stirng);
            }
            break;
        }

        // The draft button sets fromDraft before calling this method so it only records values and
        // lets the draft handler save and navigate.
        if (challan.isFromDraft())
            return;

        // Position 1 or 2 continues to the preview; position 0 passes validation because neither
        // validator runs, so it is rejected here with a dialog instead.
        if (selectedItem.equalsIgnoreCase("1"))
        {
            returnOrOpenPreview();
        }
        else
        {
            if (selectedItem.equalsIgnoreCase("0"))
            {
                messageDialog = new MessageDialog(AddChallan264And265Form2Activity.this);
                messageDialog.setTitle(R.string.app_name);
                messageDialog.setMessage("Not a valid selection!! Select i or ii first to continue!");
                messageDialog.setOkClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        messageDialog.dismiss();
                        return;
                    }
                });
                messageDialog.show();
            }
            else
            {
                returnOrOpenPreview();
            }
        }
    }

    /**
     * Options come from a string array resource, and their order fixes the 0/1/2 meaning used
     * throughout this class.
     */
    private void setupSpinner()
    {
        selectionSpinner = (Spinner) findViewById(R.id.spinnerSelectiOrii);
        String[] options = getResources().getStringArray(R.array.i_or_ii_264265);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        selectionSpinner.setAdapter(adapter);
    }

    /**
     * Shows only the layouts for the chosen position and hides the button bar at position 0. The
     * button labels are set again from the same edit-mode flag that initViews uses.
     */
    private void updateSections(int selectedItem)
    {
        if (selectedItem == 0)
        {
            insanitaryLayout.setVisibility(View.VISIBLE);
            dischargeLayout.setVisibility(View.VISIBLE);
            sectionOneLayout.setVisibility(View.VISIBLE);
            mainContentLayout.setVisibility(View.VISIBLE);
            nextButtonsLayout.setVisibility(View.GONE);

            nextText.setText(getString(!challan.isEditPreviewScreen1() ? R.string.next : R.string.save_changes));
            saveDraftText.setText(getString(!challan.isEditPreviewScreen1() ? R.string.save_as_draft : R.string.cancel));
        }
        else if (selectedItem == 1)
        {
            insanitaryLayout.setVisibility(View.VISIBLE);
            dischargeLayout.setVisibility(View.GONE);
            mainContentLayout.setVisibility(View.GONE);
            sectionOneLayout.setVisibility(View.VISIBLE);
            nextButtonsLayout.setVisibility(View.VISIBLE);

            nextText.setText(getString(!challan.isEditPreviewScreen1() ? R.string.next : R.string.save_changes));
            saveDraftText.setText(getString(!challan.isEditPreviewScreen1() ? R.string.save_as_draft : R.string.cancel));
        }
        else if (selectedItem == 2)
        {
            insanitaryLayout.setVisibility(View.GONE);
            dischargeLayout.setVisibility(View.VISIBLE);
            sectionOneLayout.setVisibility(View.GONE);
            mainContentLayout.setVisibility(View.GONE);
            nextButtonsLayout.setVisibility(View.VISIBLE);

            nextText.setText(getString(!challan.isEditPreviewScreen1() ? R.string.next : R.string.save_changes));
            saveDraftText.setText(getString(!challan.isEditPreviewScreen1() ? R.string.save_as_draft : R.string.cancel));
        }
    }

    /**
     * Validates only the section matching the spinner position; position 0 skips validation and is
     * handled inside saveSelections.
     */
    private void validateAndProceed()
    {
        int selectedItem = selectionSpinner.getSelectedItemPosition();

        String validationMessage = "";

        if (selectedItem == 1)
        {
            // i is selected
            validationMessage = validateInsanitaryReason();
        }
        else if (selectedItem == 2)
        {
            // ii is selected
            validationMessage = validateDischargeReason();
        }

        // A non-empty message means the validator already coloured and scrolled to the bad field;
        // nothing is saved until the user fixes it.
        if (!TextUtils.isEmpty(validationMessage))
        {
            messageDialog = new MessageDialog(AddChallan264And265Form2Activity.this);
            messageDialog.setTitle(R.string.app_name);
            messageDialog.setMessage(validationMessage);
            messageDialog.setOkClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    messageDialog.dismiss();
                    return;
                }
            });
            messageDialog.show();
        }
        else
        {
            saveSelections();
        }
    }

    /**
     * Used by the Cancel button in edit mode, closing without setting a result so the preview
     * keeps its own copy of the challan.
     */
    public void closeActivity()
    {
        finish();
    }

    /**
     * Click handler for the section-1 checkbox. Checking it clears the radio group and marks the
     * answer kind as "2". Unchecking clears the checkbox text and flag and marks "1", even if no
     * radio is selected yet.
     */
    public void internal_or_cb(View view)
    {
        boolean checked = insanitaryCheckBox.isChecked();

        if (checked)
        {
            insanitaryRadioGroup.clearCheck();
            String string = null;
            challan.setRadioResultInsanitaryCondition(string);
            challan.setIorii264265("2");
        }
        else
        {
            String stirng = null;
            challan.setStringCheckboxReasonOfInsanitaryCondition(stirng);
            challan.setCheckBoxReasonOfInsanitaryCondition(false);
            challan.setIorii264265("1");
        }
    }

    /**
     * Click handler for the section-1 radios; any checked radio unchecks the checkbox and clears
     * its stored text, keeping the two kinds of answer exclusive.
     */
    public void internal_or_rb(View view)
    {
        switch (insanitaryRadioGroup.getCheckedRadioButtonId())
        {
            // No radio checked: treated like the checkbox path, clearing the radio result and
            // marking kind "2".
            case -1:
            {
                insanitaryRadioGroup.clearCheck();
                String string = null;
                challan.setRadioResultInsanitaryCondition(string);
                challan.setIorii264265("2");
            }
            break;
            default:
                String stirng = null;
                challan.setStringCheckboxReasonOfInsanitaryCondition(stirng);
                challan.setCheckBoxReasonOfInsanitaryCondition(false);
                challan.setIorii264265("1");
                insanitaryCheckBox.setChecked(false);
                break;
        }
    }

    /**
     * Receives the challan returned from the preview screen and redisplays its answers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 10221 matches the request code used in returnOrOpenPreview.
        if (requestCode == 10221 && resultCode == RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            challan = (MChallan) bundle.getSerializable("PreviewData");
            restoreSelections(); // restore old selected values
        }
    }

    /**
     * Loads the challan from the launching intent before initViews, which relies on challan being
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_264_265_form_2);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("Draft_data"))
        {
            challan = (MChallan) bundle.getSerializable("Draft_data");
            challan.setFromDraft(true);
            draftLoaded = true;
        }
        // Checked after Draft_data, so when both extras are present the PreviewData challan is the
        // one used.
        if (bundle != null && bundle.containsKey("PreviewData"))
        {
            challan = (MChallan) bundle.getSerializable("PreviewData");
        }

        initViews();
    }

    /**
     * Clears fromDraft first so that saveSelections goes on to navigate even for a challan that
     * was opened from a draft.
     */
    public void onNextClick(View view)
    {
        challan.setFromDraft(false);

        // Reset text colors to normal color if in case showing red as erroneous
        resetTextColors();

        validateAndProceed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The activity is finished, and the call still falls through to the superclass
                // handler.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In edit mode this button is labelled Cancel and just closes. Otherwise a confirmation dialog
     * saves the current answers as a draft and returns to MChallanMenuActivity.
     */
    public void onSaveAsDraftClick(View view)
    {
        if (challan.isEditPreviewScreen1())
        {
            closeActivity();
        }
        else
        {
            draftDialog = new TwoButtonDialog(AddChallan264And265Form2Activity.this);
            draftDialog.setTitle(R.string.save_as_draft);
            draftDialog.setMessage(R.string.msg_draft);
            draftDialog.setNegativeText(R.string.cancel);
            draftDialog.setPositiveText(R.string.ok);
            draftDialog.setPositiveClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // On yes click
                    draftDialog.dismiss();
                    // Must be set before saveSelections so that method returns before showing
                    // dialogs or opening the preview.
                    challan.setFromDraft(true);
                    saveSelections();
                    // Marks the draft as having two pages filled; the timestamp records when it
                    // was saved on the device.
                    challan.setPages_filled("2");
                    challan.setOfflineCreatedDate(new Date());
                    // The JSON is taken before setExtraData and setUserId run, so those two
                    // updates are not part of the snapshot that restoreDraft later reads.
                    String string = gson.toJson(challan);
                    Log.d("ExtraDATA", string);
                    challan.setExtraData(string);
                    try
                    {
                        challan.setUserId(UMApp.getInstance().getPreferences().getUserId());
                        UMApp.getInstance().getDatabaseHelper().save(challan);
                    }
                    catch (SQLException e)
                    {
                        // On a database failure the user stays on this screen with an error dialog
                        // and can try again.
                        e.printStackTrace();
                        messageDialog = new MessageDialog(AddChallan264And265Form2Activity.this);
                        messageDialog.setTitle(R.string.app_name);
                        messageDialog.setMessageText("Unable to save the draft, please try again");
                        messageDialog.show();
                        return;
                    }

                    // CLEAR_TOP returns to an existing menu instance by removing the form screens
                    // above it.
                    Intent intent = new Intent(AddChallan264And265Form2Activity.this, MChallanMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            draftDialog.setNegativeClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // On Cancel Click
                    draftDialog.dismiss();
                }
            });
            draftDialog.show();
        }
    }

    /**
     * Opens the rule book screen on top of this one; the form state is left unchanged.
     */
    public void openRuleBook(View view)
    {
        Intent intent = new Intent(AddChallan264And265Form2Activity.this, RulebookWebActivity.class);
        startActivity(intent);
    }

    /**
     * Same validation and save path as onNextClick but without resetting fromDraft, so the flag's
     * current value decides whether saveSelections navigates.
     */
    public void saveChanges(View view)
    {
        // Reset text colors to normal color if in case showing red as erroneous
        resetTextColors();

        validateAndProceed();
    }
}
