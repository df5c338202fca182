/*
 * Shows the second form page of an MChallan, where a spinner at position 0, 1 or 2 decides which
 * reason section is visible and which challan fields are kept. onCreate takes the challan from the
 * Draft_data or PreviewData extra. initViews then wires the views and, for drafts, rebuilds the
 * challan from its stored JSON before restoreSelections puts the saved choices back on screen.
 * Within each section a radio choice and a free-text description exclude each other: checking a
 * button empties the text, and typing clears the group. Next or save-changes runs
 * validateAndProceed; saveFormData then copies the choices into the challan and either hands it
 * back to the preview screen or opens AddChallanForm3Activity, while save-as-draft runs the same
 * copy and stores the challan with its JSON in the database.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

/**
 * The challan object is the single shared state: every handler reads and writes it, and it is
 * replaced wholesale by restoreFromExtraData and onActivityResult, so no other reference to the
 * old object should be kept.
 */
public class AddChallan357and397Form2Activity extends AppCompatActivity {
    // Views
    private Toolbar toolbar;
    private ScrollView scrollView;
    private TextView titleView;

    // Layout Components
    private LinearLayout layoutOr1;
    private LinearLayout layoutMain;
    private LinearLayout layoutI;
    private LinearLayout layoutII;
    private LinearLayout layoutReason1;
    private LinearLayout layoutReason2;
    private LinearLayout layoutButtons;

    // Text Views
    private TypefaceTextView saveDraftText;
    private TypefaceTextView nextText;

    // Input Components
    private Spinner selectionSpinner;
    private EditText nuisanceDescription;
    private EditText insanitaryDescription;

    // Radio Groups
    private RadioGroup nuisanceGroup;
    private RadioGroup resultGroup;

    // Radio Buttons
    private RadioButton reason1Option1Button;
    private RadioButton reason1Option2Button;
    private RadioButton reason1Option3Button;
    private RadioButton reason1Option4Button;
    private RadioButton smokeButton;
    private RadioButton dustButton;
    private RadioButton wasteButton;

    // Data & State
    private MChallan challan;
    /**
     * Set only in onCreate when the Draft_data extra is present; it tells initViews to rebuild the
     * challan from its stored JSON.
     */
    private boolean isDraft;
    /**
     * Used both to parse a draft's extra data in restoreFromExtraData and to write it in the
     * save-as-draft confirm handler, so both sides share the same MChallan field mapping.
     */
    private Gson gson = new Gson();
    /**
     * Reused for every message shown; the OK listeners dismiss whichever dialog this field holds
     * at that moment.
     */
    private MessageDialog alertDialog;
    private ConfirmDialog2 saveDraftDialog;
    /**
     * Shared by both radio groups; the text watchers detach and reattach this same instance around
     * clearCheck.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener ;
    /**
     * In edit mode the challan is returned to the calling preview screen as the PreviewData
     * result. Otherwise the preview is opened for a result with request code 10221, which
     * onActivityResult matches to take the edited challan back.
     */
    private void returnToPreview() {
        if (challan.isEditPreviewScreen1()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("PreviewData", challan);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            Intent previewIntent = new Intent(this, AddChallanForm3Activity.class);
            previewIntent.putExtra("PreviewData", challan);
            previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(previewIntent, 10221);
        }
    }

    /**
     * Pushes the challan's stored descriptions and choices onto the views. It expects the
     * spinner-selection string to be non-null, because equalsIgnoreCase is called on it directly.
     */
    private void restoreSelections() {
        String checkedButtonId ;

        if (challan.getRadioinsanitaryDescription() != null)
        {
            insanitaryDescription.setText(challan.getRadioinsanitaryDescription());
        }
        if (challan.getRadioNuisanceDescription() != null)
        {
            nuisanceDescription.setText(challan.getRadioNuisanceDescription());
        }
        // Only "1" and "2" show the draft and next buttons; "0" means neither section has been
        // picked.
        if (challan.getSpinnerSelectioniOrii357397().equalsIgnoreCase("0"))
        {
            layoutButtons.setVisibility(View.GONE);
        }

        if (challan.getSpinnerSelectioniOrii357397().equalsIgnoreCase("1"))
        {
            layoutButtons.setVisibility(View.VISIBLE);
            if (challan.getRadioResultInsanitaryCondition() != null) {
                String fromArray = getResources().getString(R.string.failed_to_provide_dustbin_mswrule);
                String heap = getResources().getString(R.string.heap_garbage);
                String forthtCase = getResources().getString(R.string.garbageonshop);
                String forthtCaseSecond = getResources().getString(R.string.garbageonresidential);
                // Matching uses contains, in this order, because saveFormData stores options 3 and
                // 4 as the garbage-on-road text followed by the shop or residential text. For
                // example, a stored road plus shop value matches the shop check and checks option
                // 3.
                if (challan.getRadioResultInsanitaryCondition().contains(fromArray)) {
                    reason1Option1Button.setChecked(true);
                } else if (challan.getRadioResultInsanitaryCondition().contains(heap)) {
                    reason1Option2Button.setChecked(true);
                } else if (challan.getRadioResultInsanitaryCondition().contains(forthtCase)) {
                    reason1Option3Button.setChecked(true);
                }
                else if (challan.getRadioResultInsanitaryCondition().contains(forthtCaseSecond)) {
                    reason1Option4Button.setChecked(true);
                }
            }
        }

        if (challan.getSpinnerSelectioniOrii357397().equalsIgnoreCase("2"))
        {
            layoutButtons.setVisibility(View.VISIBLE);
            if (challan.getRadioResultNuisance() != null) {
                // Nuisance results are stored as the exact dust, smoke or waste string, so an
                // equality check is enough here; an empty string matches none of them and leaves
                // all three unchecked.
                checkedButtonId = challan.getRadioResultNuisance();
                if (checkedButtonId.equalsIgnoreCase(getResources().getString(R.string.dust))) {
                    dustButton.setChecked(true);
                } else if (checkedButtonId.equalsIgnoreCase(getResources().getString(R.string.smoke))) {
                    smokeButton.setChecked(true);
                } else if (checkedButtonId.equalsIgnoreCase(getResources().getString(R.string.waste))) {
                    wasteButton.setChecked(true);
                }
            }
        }


    }

    /**
     * The order matters: setupSpinner must run before restoreFromExtraData, because restoring sets
     * the spinner position, and the challan may be replaced by the draft copy before its edit flag
     * is read.
     */
    private void initViews() {

        // Get View References
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvActionBarTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView.setText(getString(R.string.btn_fill_mchallan));

        scrollView = findViewById(R.id.scrollView);
        layoutOr1 = findViewById(R.id.llor1);
        layoutMain = findViewById(R.id.llorMain);
        layoutI = findViewById(R.id.lli);
        layoutII = findViewById(R.id.llii);
        layoutReason1 = findViewById(R.id.llReason1);
        LinearLayout layoutReason1OF3 = findViewById(R.id.llReason1OF3);
        layoutReason2 = findViewById(R.id.llReason2);
        LinearLayout layoutGarbageType = findViewById(R.id.llGarbageType);
        LinearLayout layoutActionOnReceptacle = findViewById(R.id.llActionOnReceptacle);
        layoutButtons = findViewById(R.id.llButtonDraftNext);

        nuisanceGroup = findViewById(R.id.radioGroupNuisances);
        resultGroup = findViewById(R.id.radioGroupResult1);

        nuisanceDescription = findViewById(R.id.edReason2description);
        insanitaryDescription = findViewById(R.id.edReason1description);

        TypefaceTextView tvTitle = findViewById(R.id.tfTitle);
        TypefaceTextView tvGarbageType = findViewById(R.id.tfGarbageType);
        TypefaceTextView tvActionOnReceptacle = findViewById(R.id.tfActionOnReceptacle);
        saveDraftText = findViewById(R.id.tvSaveDraft);
        nextText = findViewById(R.id.tvNext);

        reason1Option1Button = findViewById(R.id.radioReason1OF1);
        reason1Option2Button = findViewById(R.id.radioReason1OF2);
        reason1Option4Button = findViewById(R.id.radioReason1OF4);
        reason1Option3Button = findViewById(R.id.radioReason1OF3);

        dustButton = findViewById(R.id.radioDust);
        smokeButton = findViewById(R.id.radioCausedsmoke);
        wasteButton = findViewById(R.id.radioCausedwaste);

        setupSpinner();

        if (isDraft) {
            restoreFromExtraData();
        }

        // In edit mode the spinner is set from the stored selection string, which must parse as an
        // integer position of the spinner array.
        if (challan.isEditPreviewScreen1()) {
            titleView.setText(getString(R.string.edit_m_challan));
            restoreSelections();
            selectionSpinner.setSelection(Integer.parseInt(challan.getSpinnerSelectioniOrii357397()));
        }
        // Edit mode relabels the two buttons as save-changes and cancel; onSaveAsDraftClick then
        // treats the draft button as a plain close.
        nextText.setText(getString(challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
        saveDraftText.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));



        // Every spinner change calls updateSectionsForSelection, so section visibility follows the
        // current position rather than what the challan holds.
        selectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSectionsForSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        insanitaryDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text drops the stored reason and unchecks the group. The shared
                // listener is detached during clearCheck so that its clearFocus calls don't pull
                // focus from the field being typed in.
                if (s.toString().length() > 0) {
                    challan.setRadioResultInsanitoryReason1(null);
                    resultGroup.setOnCheckedChangeListener(null);
                    resultGroup.clearCheck();
                    resultGroup.setOnCheckedChangeListener(checkedChangeListener);
                }

            }
        });


        nuisanceDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same exclusion as for the insanitary text, but it runs in onTextChanged instead
                // of afterTextChanged, clearing the nuisance result and group.
                if (s.toString().length() > 0) {
                    challan.setRadioResultNuisance(null);
                    nuisanceGroup.setOnCheckedChangeListener(null);
                    nuisanceGroup.clearCheck();
                    nuisanceGroup.setOnCheckedChangeListener(checkedChangeListener);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        // Checking a button first clears focus from both text fields, then empties the description
        // of the section that button belongs to. That setText("") re-enters the watchers with zero
        // length, so they leave the group alone. A clearCheck gives id -1 and falls to the default
        // case.
        checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                insanitaryDescription.clearFocus();
                nuisanceDescription.clearFocus();
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioReason1OF1:
                        insanitaryDescription.setText("");
                        break;
                    case R.id.radioReason1OF2:
                        insanitaryDescription.setText("");
                        break;
                    case R.id.radioReason1OF3:
                        insanitaryDescription.setText("");
                        break;

                    case R.id.radioReason1OF4:
                        insanitaryDescription.setText("");
                        break;
                    case R.id.radioDust:
                        nuisanceDescription.setText("");
                        break;
                    case R.id.radioCausedsmoke:
                        nuisanceDescription.setText("");
                        break;
                    case R.id.radioCausedwaste:
                        nuisanceDescription.setText("");
                        break;
                    default:
                        break;
                }
            }
        };

        // The listener is assigned only at the end, but the watchers read the field when text
        // changes later, so by then it is set.
        resultGroup.setOnCheckedChangeListener(checkedChangeListener);
        nuisanceGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Drops the fields of the section the user didn't pick: "1" empties the nuisance result to "",
     * "2" nulls the insanitary fields and the checkbox reason, and "0" keeps everything.
     */
    private void clearOtherCategoryData(String category) {
        if (!category.equalsIgnoreCase("0")) {
            if (category.equalsIgnoreCase("1")) {
                challan.setRadioResultNuisance(null);
                challan.setRadioResultNuisance("");
            } else if (category.equalsIgnoreCase("2")) {
                challan.setIorii357397(null);
                challan.setCheckBoxReasonOfInsanitaryCondition(false);
                challan.setStringCheckboxReasonOfInsanitaryCondition(null);
                challan.setRadioResultInsanitaryCondition(null);
            }
        }
    }

    private void setupSpinner() {
        selectionSpinner = (Spinner) findViewById(R.id.spinnerSelectiOrii);


        // Entries come from the i_or_ii_357_397 array; their positions 0 to 2 are the values
        // stored as strings in the challan and read back with Integer.parseInt.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.i_or_ii_357_397));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        selectionSpinner.setAdapter(adapter);
    }

    private void updateSectionsForSelection(int selection) {
        boolean isEditScreen = challan.isEditPreviewScreen1();

        if (selection == 0) {
            // Show all sections
            layoutI.setVisibility(View.VISIBLE);
            layoutII.setVisibility(View.VISIBLE);
            layoutOr1.setVisibility(View.VISIBLE);
            layoutMain.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.GONE);
            nextText.setText(getString(isEditScreen ? R.string.save_changes : R.string.next));
            saveDraftText.setText(getString(isEditScreen ? R.string.cancel : R.string.save_as_draft));
        } else if (selection == 1) {
            // Show section I only
            layoutI.setVisibility(View.VISIBLE);
            layoutII.setVisibility(View.GONE);
            layoutMain.setVisibility(View.GONE);
            layoutOr1.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.VISIBLE);
            nextText.setText(getString(isEditScreen ? R.string.save_changes : R.string.next));
            saveDraftText.setText(getString(isEditScreen ? R.string.cancel : R.string.save_as_draft));
        } else if (selection == 2) {
            // Show section II only
            layoutI.setVisibility(View.GONE);
            layoutII.setVisibility(View.VISIBLE);
            layoutOr1.setVisibility(View.GONE);
            layoutMain.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.VISIBLE);
            nextText.setText(getString(isEditScreen ? R.string.save_changes : R.string.next));
            saveDraftText.setText(getString(isEditScreen ? R.string.cancel : R.string.save_as_draft));
        }
    }

    /**
     * The draft's full state lives as JSON in its extra data; parsing it yields a fresh MChallan,
     * which replaces the one from the intent. The restored object carries the fromDraft value it
     * was saved with, which the draft handler sets to true before serialising.
     */
    private void restoreFromExtraData() {
        String extraDataJson = challan.getExtraData();
        MChallan restoredChallan = gson.fromJson(extraDataJson, MChallan.class);
        restoredChallan.setId(challan.getId()); // Preserve the ID
        challan = restoredChallan;

        // Restore UI state if needed
        int selectionPosition = Integer.parseInt(restoredChallan.getSpinnerSelectioniOrii357397());
        // The spinner listener isn't attached yet at this point, so section visibility is not
        // updated by this call itself.
        selectionSpinner.setSelection(selectionPosition);
        restoreSelections();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Returns an empty string when valid, or the alert text after marking all four options red and
     * scrolling to the reason block. Only options 1 and 2 are checked directly; options 3 and 4
     * count through the group's checked id.
     */
    private String validateReason1() {
        String firstString= "";

        if (resultGroup.getCheckedRadioButtonId() == -1 && !reason1Option1Button.isChecked() && !reason1Option2Button.isChecked() &&  insanitaryDescription.getText().toString().trim().isEmpty()) {

            reason1Option1Button.setTextColor(getResources().getColor(R.color.delete_color));
            reason1Option2Button.setTextColor(getResources().getColor(R.color.delete_color));
            reason1Option3Button.setTextColor(getResources().getColor(R.color.delete_color));
            reason1Option4Button.setTextColor(getResources().getColor(R.color.delete_color));


            scrollView.scrollTo(0, (int) layoutReason1.getY());
            firstString = getString(R.string.alert_reason_357_choices);
        }
        return firstString;
    }

    /**
     * Valid when any of dust, smoke or waste is checked or the nuisance description has non-blank
     * text; otherwise the three buttons turn red and the view scrolls to the nuisance block.
     */
    private String validateReason2() {
        String firstString= "";
        if (!dustButton.isChecked() && !smokeButton.isChecked() && !wasteButton.isChecked() && nuisanceDescription.getText().toString().trim().isEmpty()) {

            smokeButton.setTextColor(getResources().getColor(R.color.delete_color));
            wasteButton.setTextColor(getResources().getColor(R.color.delete_color));
            dustButton.setTextColor(getResources().getColor(R.color.delete_color));

            scrollView.scrollTo(0, (int) layoutReason2.getY());
            firstString = getString(R.string.alert_select_one_discharged_caused_discharged);
        }
        return firstString;
    }

    /**
     * Position 0 skips validation entirely and goes straight to saveFormData, which then shows the
     * not-a-valid-selection message unless the challan is marked as a draft.
     */
    private void validateAndProceed() {

        int selection = selectionSpinner.getSelectedItemPosition();
        String errorMessage = "";

        // Validate based on selection
        if (selection == 1) {
            // Validate Reason 1 section
            errorMessage = validateReason1();
        } else if (selection == 2) {
            // Validate Reason 2 section
            errorMessage = validateReason2();
        }

        // Show alert if validation failed
        if (!TextUtils.isEmpty(errorMessage)) {
            alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(errorMessage);
            alertDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
            return;
        }

        // If valid, save and proceed
        saveFormData();
    }

    /**
     * Stores the spinner position as a string, clears the other section and then writes the chosen
     * option. Each switch is forced to -1 for the section not selected, so for example with
     * selection "2" a leftover checked reason-1 button is not written.
     */
    private void saveFormData() {
        String currentSelection = String.valueOf(selectionSpinner.getSelectedItemPosition());
        challan.setSpinnerSelectioniOrii357397(currentSelection);

        clearOtherCategoryData(currentSelection);
        // Save Reason 1 data if any selected
        switch (currentSelection.equalsIgnoreCase("2") ? -1 : resultGroup.getCheckedRadioButtonId()) {
            case R.id.radioReason1OF1:
                challan.setIorii357397("1");
                String fromArray = getResources().getString(R.string.failed_to_provide_dustbin_mswrule);
                challan.setRadioResultInsanitaryCondition(fromArray);
                break;

            case R.id.radioReason1OF2:
                challan.setIorii357397("1");
                String heap = getResources().getString(R.string.heap_garbage);
                challan.setRadioResultInsanitaryCondition(heap);
                break;

            case R.id.radioReason1OF3:
                challan.setIorii357397("1");
                // Options 3 and 4 store the road text joined to the shop or residential text;
                // restoreSelections depends on this when it matches with contains.
                String fourthCase = getResources().getString(R.string.garbageonroad)
                        + getResources().getString(R.string.garbageonshop);
                challan.setRadioResultInsanitaryCondition(fourthCase);
                break;

            case R.id.radioReason1OF4:
                challan.setIorii357397("1");
                String fourthCaseSecond = getResources().getString(R.string.garbageonroad)
                        + getResources().getString(R.string.garbageonresidential);
                challan.setRadioResultInsanitaryCondition(fourthCaseSecond);
                break;
        }

        // Save Reason 2 data if any selected
        switch (currentSelection.equalsIgnoreCase("1") ? -1 : nuisanceGroup.getCheckedRadioButtonId()) {
            case R.id.radioDust:
                String dust = getResources().getString(R.string.dust);
                challan.setRadioResultNuisance(dust);
                break;

            case R.id.radioCausedsmoke:
                String smoke = getResources().getString(R.string.smoke);
                challan.setRadioResultNuisance(smoke);
                break;

            case R.id.radioCausedwaste:
                String waste = getResources().getString(R.string.waste);
                challan.setRadioResultNuisance(waste);
                break;
        }

        // A non-blank description overrides any radio result, which is reset to "". This runs for
        // both descriptions whatever the selection, so a description left in the hidden section is
        // still saved.
        if (!nuisanceDescription.getText().toString().trim().isEmpty()) {
            challan.setRadioNuisanceDescription(nuisanceDescription.getText().toString());
            challan.setRadioResultNuisance("");
        } else {
            challan.setRadioNuisanceDescription(null);
        }

        if (!insanitaryDescription.getText().toString().trim().isEmpty()) {
            challan.setRadioinsanitaryDescription(insanitaryDescription.getText().toString());
            challan.setRadioResultInsanitaryCondition("");
        } else {
            challan.setRadioinsanitaryDescription(null);
        }

        // Navigation happens only when the challan is not marked as a draft; the save-as-draft
        // handler sets the flag first so that this method just fills the fields and leaves the
        // navigation to that handler.
        if (!challan.isFromDraft()) {
            if (currentSelection.equalsIgnoreCase("1")) {
                returnToPreview();
            }

            else {

                if (currentSelection.equalsIgnoreCase("0")) {
                    alertDialog = new MessageDialog(this);
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setMessage("Not a valid selection!! Select i or ii first to continue!");
                    alertDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
                else {
                    returnToPreview();
                }

            }


        }
    }

    /**
     * Undoes the red marking from validateReason1 and validateReason2, so a fresh validation
     * starts from plain black text.
     */
    private void resetTextColors() {
        reason1Option1Button.setTextColor(getResources().getColor(R.color.black));
        reason1Option2Button.setTextColor(getResources().getColor(R.color.black));
        reason1Option3Button.setTextColor(getResources().getColor(R.color.black));
        reason1Option4Button.setTextColor(getResources().getColor(R.color.black));

        dustButton.setTextColor(getResources().getColor(R.color.black));
        wasteButton.setTextColor(getResources().getColor(R.color.black));
        smokeButton.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * One of the two extras must be present; otherwise challan stays null and initViews fails on
     * its first use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_357_397_form2);

        // Get challan from intent
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("Draft_data")) {
            challan = (MChallan) extras.getSerializable("Draft_data");
            challan.setFromDraft(true);
            isDraft = true;
        }
        // When both extras are present, PreviewData replaces the draft challan, yet isDraft stays
        // true, so initViews still rebuilds from that challan's extra data.
        if (extras != null && extras.containsKey("PreviewData")) {
            challan = (MChallan) extras.getSerializable("PreviewData");
        }

        // Initialize views
        initViews();
    }

    public void openRuleBook(View view) {
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }

    /**
     * Takes a View, so it can serve as a click handler; it sets the sub-choice to "2" when no
     * reason-1 button is checked, and to "1" with the checkbox reason cleared when one is.
     */
    public void internal_or_rb(View view) {
        if (resultGroup.getCheckedRadioButtonId() == -1) {
            resultGroup.clearCheck();
            challan.setRadioResultInsanitaryCondition(null);
            challan.setIorii357397("2");

        } else {

            challan.setStringCheckboxReasonOfInsanitaryCondition(null);
            challan.setCheckBoxReasonOfInsanitaryCondition(false);
            challan.setIorii357397("1");
        }
    }


    /**
     * Only results for request 10221 are handled; the returned PreviewData challan replaces the
     * current one and its choices are reapplied to the views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10221 && resultCode == RESULT_OK) {
            challan = (MChallan) data.getExtras().getSerializable("PreviewData");

            // Restore UI state from challan
            restoreSelections();
        }
    }

    /**
     * Clears the draft flag first so saveFormData will navigate onward even for a challan that
     * came from a draft.
     */
    public void onNextClick(View v) {
        challan.setFromDraft(false);
        resetTextColors();
        validateAndProceed();
    }
    /**
     * Unlike onNextClick it keeps the draft flag, so saveFormData navigates only if the challan is
     * not marked as a draft.
     */
    public void saveChanges(View v) {
        resetTextColors();

        validateAndProceed();
    }

    /**
     * The toolbar up arrow closes the page without saving anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Asks for confirmation and stores the form as a draft
    public void onSaveAsDraftClick(View v) {
        // In edit mode this button is labelled cancel and just closes the page, leaving the
        // challan unchanged.
        if (challan.isEditPreviewScreen1()) {
            closeActivity();
            return;
        }

        saveDraftDialog = new ConfirmDialog2(this);
        saveDraftDialog.setTitle(R.string.save_as_draft);
        saveDraftDialog.setMessage(R.string.msg_draft);
        saveDraftDialog.setNegativeButtonText(R.string.cancel);
        saveDraftDialog.setPositiveButtonText(R.string.ok);

        saveDraftDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraftDialog.dismiss();
                // The draft flag is set before saveFormData so that call only fills the fields
                // without navigating; position 0 is also accepted here because that message is
                // skipped.
                challan.setFromDraft(true);
                saveFormData();
                challan.setPages_filled("2");
                challan.setOfflineCreatedDate(new Date());

                // Save to extra_data
                String json = gson.toJson(challan);
                // The JSON is taken after pages_filled and the date are set, so a restored draft
                // carries both, together with fromDraft set to true.
                Log.d("ExtraDATA", json);
                challan.setExtraData(json);

                try {
                    // The user id is set just before saving. On an SQLException the page stays
                    // open with a message, and the draft can be saved again.
                    challan.setUserId(UMApp.getInstance().getSessionManager().getUserId());
                    UMApp.getInstance().getDatabaseHelper().save(challan);
                } catch (SQLException e) {
                    e.printStackTrace();
                    alertDialog = new MessageDialog(AddChallan357and397Form2Activity.this);
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setMessage("Unable to save the draft, please try again");
                    alertDialog.show();
                    return;
                }

                // After a successful save the menu activity is brought forward with CLEAR_TOP, and
                // this page finishes.
                Intent intent = new Intent(AddChallan357and397Form2Activity.this,
                        MChallanMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        saveDraftDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraftDialog.dismiss();
            }
        });

        saveDraftDialog.show();
    }
}
