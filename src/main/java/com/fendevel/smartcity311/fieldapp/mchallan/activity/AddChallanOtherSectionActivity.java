/*
 * Runs the screen where an officer picks the offence actions for a challan, writes a description
 * and an optional charge amount, then either continues or saves a draft. onCreate reads the
 * MChallan from the launching intent, and initViews binds the views, restores draft or edit state
 * and shows only the action rows that match the challan's department type and challan type. Each
 * checkbox click adds or removes an MChallanMCD in selectedChallanMcds, keyed by the checkbox's
 * label text. Next validates the form and then either returns the challan to the caller (edit
 * mode) or opens the preview screen. Save as draft serialises the challan to JSON in its extraData
 * and stores it through the app's database helper.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.MChallanMCD;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class AddChallanOtherSectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Comes from the "Draft_data" or "PreviewData" intent extra in onCreate. It is replaced
     * wholesale by loadDraft and by the preview screen's result in onActivityResult.
     */
    private MChallan challan;
    /**
     * Set only when the intent carries "Draft_data". It makes initViews call loadDraft.
     */
    private boolean draftLoaded;
    private Gson gson = new Gson();
    /**
     * Actions currently ticked, one MChallanMCD per checkbox, matched by label text.
     * restoreSelections swaps in the challan's own list. updateChallanFromForm writes this list
     * back to the challan before any submit or draft save.
     */
    private ArrayList<MChallanMCD> selectedChallanMcds = new ArrayList<>();
    private EditText briefDescriptionEditText, chargeAmountEditText;
    private TypefaceTextView nextTextView, saveDraftTextView, titleTextView;
    private ConfirmDialog2 saveDraftDialog;
    private Toolbar toolbar;
    private TextView actionBarTitle;
    private MessageDialog actionDialog;
    /**
     * The labels of these twelve checkboxes double as the stored action names, so editing a label
     * string changes what is saved and what older drafts can restore.
     */
    private CheckBox floutingCheckBox, burningCheckBox, insanitationCheckBox, nonPossessingGtlCheckBox, nonPossessingHtlCheckBox;
    private CheckBox gymAndSpaCheckBox, breedingCheckBox, nonPossessingMtlCheckBox, nonRegistrationOfPetCheckBox, illegalDairyCheckBox;
    private CheckBox sanitationInsanitationCheckBox;
    private CheckBox licenseShownTermsCheckBox;
    /**
     * Row containers whose visibility initViews switches on per department and challan type. Code
     * here only ever sets them VISIBLE and never hides one.
     */
    private LinearLayout floutingLayout, burningLayout, insanitationLayout, llNonPossessingGtlLayout, llNonPossessingHtlLayout,
            gymAndSpaLayout, breedingLayout, llNonPossessingMtlLayout, llNonRegistrationOfPetLayout,
            llIllegalDairyLayout, llSanitationInsanitationLayout, llLicenseShownTermsLayout;

    /**
     * Returns an error message, or an empty string when the form is valid.
     */
    private String validateInput() {
        // An empty result means valid; submitChallan tests it with TextUtils.isEmpty.
        String errorMessage = "";

        ScrollView scrollView = findViewById(R.id.scrollView);

        // Reads isChecked on all twelve checkboxes whether or not their row is visible.
        if (!floutingCheckBox.isChecked() && !burningCheckBox.isChecked() && !nonPossessingGtlCheckBox.isChecked() &&
                !nonPossessingHtlCheckBox.isChecked() && !gymAndSpaCheckBox.isChecked() && !breedingCheckBox.isChecked() && !insanitationCheckBox.isChecked() &&
                !nonPossessingMtlCheckBox.isChecked() && !nonRegistrationOfPetCheckBox.isChecked() && !illegalDairyCheckBox.isChecked() &&
                !sanitationInsanitationCheckBox.isChecked() && !licenseShownTermsCheckBox.isChecked()){

            // Marks every checkbox red; resetCheckBoxTextColor turns them black again before the
            // next validation.
            floutingCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            burningCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            insanitationCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            nonPossessingGtlCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            licenseShownTermsCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            nonPossessingHtlCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            gymAndSpaCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            breedingCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            nonPossessingMtlCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            nonRegistrationOfPetCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            illegalDairyCheckBox.setTextColor(getResources().getColor(R.color.delete_color));
            sanitationInsanitationCheckBox.setTextColor(getResources().getColor(R.color.delete_color));

            // Returns at once, so with nothing ticked the user sees only this message and the
            // description is not checked yet.
            return errorMessage = getString(R.string.alert_select_atleast_one_action_name);
        } else if (briefDescriptionEditText.getText().toString().trim().isEmpty()){
            // The text is trimmed first, so a description of only spaces, e.g. "   ", becomes ""
            // and fails.
            errorMessage = "Please enter description";
        }



        return errorMessage;
    }


    /**
     * Expects the incoming challan's extraData to hold an MChallan as JSON, as written by the
     * draft save. The parsed object replaces challan but keeps the id of the object passed in, and
     * is flagged as coming from a draft before its ticks and remark are put back on screen.
     */
    private void loadDraft() {
        String data = challan.getExtraData();
        MChallan newChallan = gson.fromJson(data, MChallan.class);
        newChallan.setId(challan.getId());
        challan = newChallan;
        challan.setFromDraft(true);
        restoreSelections();
    }

    /**
     * For each saved action, ticks the first checkbox in this chain whose label equals the action
     * name; names matching no label are ignored. It only ever checks boxes and never unchecks one.
     */
    private void restoreSelections() {
        if (challan.getSelectedChallanMCD() != null && challan.getSelectedChallanMCD().size() > 0) {

            for (int i = 0; i < challan.getSelectedChallanMCD().size(); i++) {
                if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(floutingCheckBox.getText().toString())) {
                    floutingCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(burningCheckBox.getText().toString())) {
                    burningCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(insanitationCheckBox.getText().toString())) {
                    insanitationCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(nonPossessingGtlCheckBox.getText().toString())) {
                    nonPossessingGtlCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(licenseShownTermsCheckBox.getText().toString())) {
                    licenseShownTermsCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(nonPossessingHtlCheckBox.getText().toString())) {
                    nonPossessingHtlCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(gymAndSpaCheckBox.getText().toString())) {
                    gymAndSpaCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(breedingCheckBox.getText().toString())) {
                    breedingCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(nonPossessingMtlCheckBox.getText().toString())) {
                    nonPossessingMtlCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(nonRegistrationOfPetCheckBox.getText().toString())) {
                    nonRegistrationOfPetCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(illegalDairyCheckBox.getText().toString())) {
                    illegalDairyCheckBox.setChecked(true);
                } else if (challan.getSelectedChallanMCD().get(i).getAction_name().equals(sanitationInsanitationCheckBox.getText().toString())) {
                    sanitationInsanitationCheckBox.setChecked(true);
                }
            }

        }

        // Guarantees a non-null list so later checkbox clicks can add to it, then makes that list
        // the one onClick edits.
        if (challan.getSelectedChallanMCD() == null) challan.setSelectedChallanMCD(new ArrayList<>());
        selectedChallanMcds = challan.getSelectedChallanMCD();


        // The description field is overwritten only when the saved remark has text; otherwise it
        // keeps whatever it shows.
        if (!TextUtils.isEmpty(challan.getRemark())) {
            briefDescriptionEditText.setText(challan.getRemark());
        }

    }

    /**
     * Views must be bound before loadDraft or restoreSelections runs, because both read checkbox
     * labels and set checked states.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle =  findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));

        floutingCheckBox = findViewById(R.id.cbFlouting);
        burningCheckBox = findViewById(R.id.cbBurning);
        insanitationCheckBox = findViewById(R.id.cbInsanitation);
        nonPossessingGtlCheckBox = findViewById(R.id.cbNonPossessingGTL);
        licenseShownTermsCheckBox = findViewById(R.id.cbllLicenseShownTerms);
        nonPossessingHtlCheckBox = findViewById(R.id.cbNonPossessingHTL);
        gymAndSpaCheckBox = findViewById(R.id.cbGymAndSpa);
        breedingCheckBox = findViewById(R.id.cbBreeding);
        nonPossessingMtlCheckBox = findViewById(R.id.cbNonPossessingMTL);
        nonRegistrationOfPetCheckBox = findViewById(R.id.cbNonRegistrationOfPet);
        illegalDairyCheckBox = findViewById(R.id.cbIllegalDairy);
        sanitationInsanitationCheckBox = findViewById(R.id.cbllSanitationInsanitation);


        floutingLayout = findViewById(R.id.llFlouting);
        burningLayout = findViewById(R.id.llBurning);
        insanitationLayout = findViewById(R.id.llInsanitation);
        llNonPossessingGtlLayout = findViewById(R.id.llNonPossessingGTL);
        llNonPossessingHtlLayout = findViewById(R.id.llNonPossessingHTL);
        gymAndSpaLayout = findViewById(R.id.llGymAndSpa);
        breedingLayout = findViewById(R.id.llBreeding);
        llNonPossessingMtlLayout = findViewById(R.id.llNonPossessingMTL);
        llNonRegistrationOfPetLayout = findViewById(R.id.llNonRegistrationOfPet);
        llIllegalDairyLayout = findViewById(R.id.llIllegalDairy);
        llSanitationInsanitationLayout = findViewById(R.id.llSanitationInsanitation);
        llLicenseShownTermsLayout = findViewById(R.id.llLicenseShownTerms);

        // Every action checkbox reports to onClick, which keeps selectedChallanMcds in step with
        // the ticks.
        floutingCheckBox.setOnClickListener(this);
        burningCheckBox.setOnClickListener(this);
        insanitationCheckBox.setOnClickListener(this);
        nonPossessingGtlCheckBox.setOnClickListener(this);
        licenseShownTermsCheckBox.setOnClickListener(this);
        nonPossessingHtlCheckBox.setOnClickListener(this);
        gymAndSpaCheckBox.setOnClickListener(this);
        breedingCheckBox.setOnClickListener(this);
        nonPossessingMtlCheckBox.setOnClickListener(this);
        nonRegistrationOfPetCheckBox.setOnClickListener(this);
        illegalDairyCheckBox.setOnClickListener(this);
        sanitationInsanitationCheckBox.setOnClickListener(this);

        nextTextView = (TypefaceTextView) findViewById(R.id.tvNext);
        saveDraftTextView = (TypefaceTextView) findViewById(R.id.tvSaveDraft);

        titleTextView = (TypefaceTextView) findViewById(R.id.tfTitle);

        briefDescriptionEditText = findViewById(R.id.edBriefDescription);
        chargeAmountEditText = findViewById(R.id.edChargeAmount);
        ScrollView scrollView = findViewById(R.id.scrollView);


        // Runs before the null check below, and replaces challan with the parsed draft.
        if (draftLoaded) {
            loadDraft();
        }

        // With no challan extra, binding is all that happens: the button labels, title and row
        // visibility rules below are skipped.
        if (challan == null) return;

        // In edit mode, selections and remark are restored from the challan. If a draft was also
        // loaded, this re-ticks the same boxes a second time.
        if (challan.isEditPreviewScreen1()) {
            actionBarTitle.setText(getString(R.string.edit_m_challan));
            restoreSelections();
        }

        // In edit mode the two buttons read save changes and cancel; onSaveAsDraftClick closes the
        // screen in that mode instead of saving.
        nextTextView.setText(getString(challan.isEditPreviewScreen1() ? R.string.save_changes : R.string.next));
        saveDraftTextView.setText(getString(challan.isEditPreviewScreen1() ? R.string.cancel : R.string.save_as_draft));
        titleTextView.setText("Report Under " + challan.getChallan_Type());


        // Each rule below compares department and challan type by exact string equality and runs
        // independently of the others. One challan can therefore show several rows: Public Health
        // with "417" matches the HTL rule and the gym-and-spa rule, so both rows appear.
        if(challan.getChallan_Departmenttype().equals("Building")&&challan.getChallan_Type().equals("NGT"))
        {
            floutingLayout.setVisibility(View.VISIBLE);

        }

        if(challan.getChallan_Departmenttype().equals("Sanitation")&&challan.getChallan_Type().equals("NGT"))
        {
            burningLayout.setVisibility(View.VISIBLE);

        }

        // Combined types such as "357/397" are matched as whole literal strings, not split into
        // parts, so "357/397" matches here only because it is listed.
        if(challan.getChallan_Departmenttype().equals("Sanitation")&&(challan.getChallan_Type().equals("357")||challan.getChallan_Type().equals("397")||challan.getChallan_Type().equals("357/397"))){
            insanitationLayout.setVisibility(View.VISIBLE);
        }

        if(challan.getChallan_Departmenttype().equals("Sanitation")&&challan.getChallan_Type().equals("398")){
            llSanitationInsanitationLayout.setVisibility(View.VISIBLE);
        }

        // This combined type shows both sanitation rows, each of which single types reach
        // separately above.
        if(challan.getChallan_Departmenttype().equals("Sanitation")&&challan.getChallan_Type().equals("357/397/398")){
            llSanitationInsanitationLayout.setVisibility(View.VISIBLE);
            insanitationLayout.setVisibility(View.VISIBLE);
        }

        if(challan.getChallan_Departmenttype().equals("General Branch")&&(challan.getChallan_Type().equals("417")||challan.getChallan_Type().equals("430")||challan.getChallan_Type().equals("417/430"))){
            llNonPossessingGtlLayout.setVisibility(View.VISIBLE);
        }

        // Public Health "417" also satisfies the next rule, and "397" satisfies only this one.
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("417")||challan.getChallan_Type().equals("397"))){
            llNonPossessingHtlLayout.setVisibility(View.VISIBLE);
        }

        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("422")||challan.getChallan_Type().equals("417"))){
            gymAndSpaLayout.setVisibility(View.VISIBLE);
        }

        // Any one of the five listed type strings is enough to show the breeding row.
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("3")||challan.getChallan_Type().equals("8")||challan.getChallan_Type().equals("11")||challan.getChallan_Type().equals("1975")||challan.getChallan_Type().equals("3/8/11"))){
            breedingLayout.setVisibility(View.VISIBLE);
        }
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("421"))){
            llSanitationInsanitationLayout.setVisibility(View.VISIBLE);
        }
        // This and the rules below each list one combined Public Health type string and the rows
        // it shows.
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("417/397/430"))){
            gymAndSpaLayout.setVisibility(View.VISIBLE);
            llNonPossessingHtlLayout.setVisibility(View.VISIBLE);
            llSanitationInsanitationLayout.setVisibility(View.VISIBLE);
        }
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("417/397/430/421"))){
            gymAndSpaLayout.setVisibility(View.VISIBLE);
            llNonPossessingHtlLayout.setVisibility(View.VISIBLE);
            llSanitationInsanitationLayout.setVisibility(View.VISIBLE);
        }
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("417/397/430/422"))){
            gymAndSpaLayout.setVisibility(View.VISIBLE);
            llNonPossessingHtlLayout.setVisibility(View.VISIBLE);
            llSanitationInsanitationLayout.setVisibility(View.VISIBLE);
        }
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("417/397"))){
            gymAndSpaLayout.setVisibility(View.VISIBLE);
            llNonPossessingHtlLayout.setVisibility(View.VISIBLE);
        }
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("417/397/421"))){
            gymAndSpaLayout.setVisibility(View.VISIBLE);
            llNonPossessingHtlLayout.setVisibility(View.VISIBLE);
            llSanitationInsanitationLayout.setVisibility(View.VISIBLE);
        }
        if(challan.getChallan_Departmenttype().equals("Public Health")&&(challan.getChallan_Type().equals("417/397/422"))){
            gymAndSpaLayout.setVisibility(View.VISIBLE);
            llNonPossessingHtlLayout.setVisibility(View.VISIBLE);
        }
        // Veterinary "430" reaches this rule and the license rule below. Veterinary "415" reaches
        // only this one.
        if(challan.getChallan_Departmenttype().equals("Veterinary")&&(challan.getChallan_Type().equals("415")||challan.getChallan_Type().equals("430"))){

            llNonPossessingMtlLayout.setVisibility(View.VISIBLE);

        }
        // Veterinary "417" matches this rule and the license rule below, giving three rows: MTL,
        // illegal dairy and license terms.
        if(challan.getChallan_Departmenttype().equals("Veterinary")&&(challan.getChallan_Type().equals("397")||challan.getChallan_Type().equals("417"))){

            llNonPossessingMtlLayout.setVisibility(View.VISIBLE);
            llIllegalDairyLayout.setVisibility(View.VISIBLE);

        }

        if(challan.getChallan_Departmenttype().equals("Veterinary")&&challan.getChallan_Type().equals("399")){
            llNonRegistrationOfPetLayout.setVisibility(View.VISIBLE);
        }

        if(challan.getChallan_Departmenttype().equals("Veterinary")&&challan.getChallan_Type().equals("323")){
            llIllegalDairyLayout.setVisibility(View.VISIBLE);
        }

        // The only rule shared by two departments; it sits after the others and adds to whatever
        // they made visible.
        if((challan.getChallan_Departmenttype().equals("Veterinary")||challan.getChallan_Departmenttype().equals("General Branch"))&&(challan.getChallan_Type().equals("417")||challan.getChallan_Type().equals("430")||challan.getChallan_Type().equals("417/430"))){
            llLicenseShownTermsLayout.setVisibility(View.VISIBLE);
        }



    }



    /**
     * Undoes validateInput's red marking. Both submit paths call it first, so each validation
     * starts from black text.
     */
    private void resetCheckBoxTextColor(){
        floutingCheckBox.setTextColor(getResources().getColor(R.color.black));
        burningCheckBox.setTextColor(getResources().getColor(R.color.black));
        insanitationCheckBox.setTextColor(getResources().getColor(R.color.black));
        nonPossessingGtlCheckBox.setTextColor(getResources().getColor(R.color.black));
        licenseShownTermsCheckBox.setTextColor(getResources().getColor(R.color.black));
        nonPossessingHtlCheckBox.setTextColor(getResources().getColor(R.color.black));
        gymAndSpaCheckBox.setTextColor(getResources().getColor(R.color.black));
        breedingCheckBox.setTextColor(getResources().getColor(R.color.black));
        nonPossessingMtlCheckBox.setTextColor(getResources().getColor(R.color.black));
        nonRegistrationOfPetCheckBox.setTextColor(getResources().getColor(R.color.black));
        illegalDairyCheckBox.setTextColor(getResources().getColor(R.color.black));
        sanitationInsanitationCheckBox.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Copies the form into challan. The charge amount is trimmed while the remark is stored as
     * typed. It also marks the challan as passing draft validation and stamps the officer name and
     * designation from the logged-in session, with the not-available string passed as the
     * designation default. Both the submit path and the draft save call this.
     */
    private void updateChallanFromForm() {
        challan.setRemark(briefDescriptionEditText.getText().toString());
        challan.setCharged_amt(chargeAmountEditText.getText().toString().trim());
        challan.setSelectedChallanMCD(selectedChallanMcds);
        challan.setValidationForDraft_Status(true);
        challan.setOfficerName(UMApp.getInstance().getSession().getUser().getAuthorName());
        challan.setOfficerDesignation(UMApp.getInstance().valueOrDefault(UMApp.getInstance().getSession().getUser().getDesignation(), getString(R.string.not_available)));
    }

    /**
     * Validation runs before any field is copied, so a rejected form leaves challan unchanged.
     */
    private void submitChallan() {

        String errorMessage = validateInput();

        if (!TextUtils.isEmpty(errorMessage)) {
            // The dialog's OK only dismisses it; the user stays on the form to correct it.
            actionDialog = new MessageDialog(this);
            actionDialog.setTitle(R.string.app_name);
            actionDialog.setMessage(errorMessage);

            actionDialog.setOkClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                }
            });
            actionDialog.show();
            return;
        }

        updateChallanFromForm();

        // In edit mode the updated challan goes back to the caller under "PreviewData" and this
        // screen closes. Otherwise the preview screen opens and its result arrives in
        // onActivityResult under request code 10221.
        if (challan.isEditPreviewScreen1()) {
            Intent intent = new Intent();
            intent.putExtra("PreviewData", challan);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, MChallanPreviewActivity.class);
            intent.putExtra("PreviewData", challan);
            // FLAG_ACTIVITY_CLEAR_TOP makes Android clear any activities above an existing preview
            // instance in the task instead of stacking a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 10221);
        }
    }


    public void closeActivity() {
        finish();
    }

    /**
     * Removes only the first entry whose action name equals data and stops there, which also
     * avoids index shifts during the loop. An empty or null list is left alone.
     */
    public void removeAction(String data) {

        if (selectedChallanMcds != null && selectedChallanMcds.size() > 0) {

            for (int i = 0; i < selectedChallanMcds.size(); i++) {
                if (selectedChallanMcds.get(i).getAction_name().equals(data)) {
                    selectedChallanMcds.remove(i);
                    break;
                }
            }
        }
        // Logs the remaining list as JSON.
        Log.d("asasas", "onClick1: " + new Gson().toJson(selectedChallanMcds));


    }


    /**
     * The preview screen hands back a possibly edited challan. restoreSelections then ticks its
     * actions and adopts its list, while boxes that are already ticked stay ticked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10221 && resultCode == Activity.RESULT_OK) {
            challan = (MChallan) data.getExtras().getSerializable("PreviewData");
            restoreSelections();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.activity_add_mchallan_other_section);

        Bundle bundle2 = getIntent().getExtras();

        if (bundle2 != null && bundle2.containsKey("Draft_data")) {
            challan = (MChallan) bundle2.getSerializable("Draft_data");
            draftLoaded = true;
        }

        // Read after "Draft_data", so when both extras exist this challan replaces the draft one
        // while draftLoaded stays true, and loadDraft then parses this challan's extraData.
        if (bundle2 != null && bundle2.containsKey("PreviewData")) {
            challan = (MChallan) bundle2.getSerializable("PreviewData");

        }
        initViews();
    }

    /**
     * Clears the from-draft flag so the challan moving forward is no longer marked as a draft,
     * then resets colours before validating.
     */
    public void onNextClick(View view) {
        challan.setFromDraft(false);
        resetCheckBoxTextColor();
        submitChallan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation closes the screen without saving; the call still falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * No form validation happens before a draft is saved; only the confirmation dialog stands
     * between the click and the write.
     */
    public void onSaveAsDraftClick(View view) {

        if (challan.isEditPreviewScreen1()) {
            closeActivity();
            return;
        }

        saveDraftDialog = new ConfirmDialog2(this);
        saveDraftDialog.setTitle(R.string.save_as_draft);
        saveDraftDialog.setMessage(R.string.msg_draft);
        saveDraftDialog.setNegativeText(R.string.cancel);
        saveDraftDialog.setPositiveText(R.string.ok);
        saveDraftDialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveDraftDialog.dismiss();

                // The form is copied first so the JSON snapshot includes the current ticks and
                // description.
                updateChallanFromForm();

                challan.setPages_filled("2");
                challan.setOfflineCreatedDate(new Date());
                // Serialised before setExtraData, so the stored JSON carries whatever extraData
                // the challan held beforehand, not the new snapshot itself.
                String data = gson.toJson(challan);
                Log.d("ExtraDATA", data);
                challan.setExtraData(data);
                // A database failure is reported to the user, who stays on this screen.
                try {
                    // The session user id is set just before the write. On a database failure the
                    // error dialog shows and the screen stays open with the challan already
                    // updated.
                    challan.setUserId(UMApp.getInstance().getSession().getUserId());
                    UMApp.getInstance().getDbHelper().saveChallan(challan);
                } catch (SQLException e) {
                    e.printStackTrace();
                    actionDialog = new MessageDialog(AddChallanOtherSectionActivity.this);
                    actionDialog.setTitle(R.string.app_name);
                    actionDialog.setMessage("Unable to save draft. Please try again.");
                    actionDialog.show();
                    return;
                }

                // After a successful save, CLEAR_TOP brings the menu activity forward, removing
                // screens above it, and this screen finishes.
                Intent intent = new Intent(AddChallanOtherSectionActivity.this, MChallanMenuActivity.class);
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

    /**
     * Opens the rulebook screen with no extras; this form stays underneath on the back stack.
     */
    public void openRuleBook(View view) {
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }

    /**
     * Same path as onNextClick except the from-draft flag is left as it is.
     */
    public void saveChanges(View view) {
        resetCheckBoxTextColor();
        submitChallan();
    }

    /**
     * Every case follows one pattern. A tick appends a new MChallanMCD whose only field set is the
     * action name, taken from the checkbox label. An untick removes the first entry with that
     * label through removeAction. Clicks from any other view fall to default and change nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Ticking appends without checking for an existing entry; the list stays one entry per
            // box only because each click alternates between tick and untick.
            case R.id.cbFlouting:
                if (floutingCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(floutingCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(floutingCheckBox.getText().toString());
                }
                break;

            case R.id.cbBurning:
                if (burningCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(burningCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(burningCheckBox.getText().toString());
                }
                break;

            case R.id.cbInsanitation:
                if (insanitationCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(insanitationCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(insanitationCheckBox.getText().toString());
                }
                break;


            case R.id.cbNonPossessingGTL:
                if (nonPossessingGtlCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(nonPossessingGtlCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(nonPossessingGtlCheckBox.getText().toString());
                }
                break;

            // The case id here matches the "cbll" id bound in initViews, not the "ll" row id.
            case R.id.cbllLicenseShownTerms:
                if (licenseShownTermsCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(licenseShownTermsCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(licenseShownTermsCheckBox.getText().toString());
                }
                break;

            case R.id.cbNonPossessingHTL:
                if (nonPossessingHtlCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(nonPossessingHtlCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(nonPossessingHtlCheckBox.getText().toString());
                }
                break;

            case R.id.cbGymAndSpa:
                if (gymAndSpaCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(gymAndSpaCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(gymAndSpaCheckBox.getText().toString());
                }
                break;

            case R.id.cbBreeding:
                if (breedingCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(breedingCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(breedingCheckBox.getText().toString());
                }
                break;

            case R.id.cbNonPossessingMTL:
                if (nonPossessingMtlCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(nonPossessingMtlCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(nonPossessingMtlCheckBox.getText().toString());
                }
                break;

            case R.id.cbNonRegistrationOfPet:
                if (nonRegistrationOfPetCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(nonRegistrationOfPetCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(nonRegistrationOfPetCheckBox.getText().toString());
                }
                break;

            case R.id.cbIllegalDairy:
                if (illegalDairyCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(illegalDairyCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(illegalDairyCheckBox.getText().toString());
                }
                break;

            // Like the license case, this uses the "cbll" checkbox id bound in initViews.
            case R.id.cbllSanitationInsanitation:
                if (sanitationInsanitationCheckBox.isChecked()) {
                    MChallanMCD mChallanMCD = new MChallanMCD();
                    mChallanMCD.setAction_name(sanitationInsanitationCheckBox.getText().toString());
                    selectedChallanMcds.add(mChallanMCD);
                } else {

                    removeAction(sanitationInsanitationCheckBox.getText().toString());
                }
                break;

            default:
                break;
        }

    }
}
