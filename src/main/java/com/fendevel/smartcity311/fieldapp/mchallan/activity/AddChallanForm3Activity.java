/*
 * Collects the third page of a municipal challan (fine) form: room number, hearing date and time,
 * and the magistrate office, picked from offices stored in the local database. The challan arrives
 * in the intent as a draft, as preview data, or flagged as an edit from page two, and onCreate
 * reads these flags before initViews uses them to fill the screen. Next validates the fields,
 * copies them into the challan, and either returns it to the preview that asked for an edit or
 * saves it and opens the preview. Save as draft instead stores a JSON snapshot of the challan and
 * returns to the challan menu.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import app.util.ActivityUtils;
import app.util.DatePickerFragment;
import app.util.TimePickerFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.MagistrateOffices;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class AddChallanForm3Activity extends AppCompatActivity implements DatePickerFragment.DateSelectionListener, TimePickerFragment.OnTimeSetListener {
    private Gson gson = new com.google.gson.Gson();
    private Toolbar toolbar;
    private TextView actionBarTitle;
    private TypefaceTextView hearingDateText,roomNumberTitle,hearingDateTitle,magistrateNameTitle,titleText;
    private TypefaceTextView saveDraftText,nextText;
    private EditText roomNumberEdit;
    private MChallan challan;
    private LinearLayout roomNumberLayout,hearingDateLayout,magistrateNameLayout;
    private ConfirmDialog2 saveDraftDialog;
    private MessageDialog errorDialog;
    private Spinner magistrateSpinner;
    private ArrayList<String> officeNames;
    private List<MagistrateOffices> magistrateOffices;
    /**
     * Set only when the challan came in as "Draft_data"; initViews then rebuilds the challan from
     * its stored JSON snapshot.
     */
    private boolean fromDraft;
    /**
     * When true, initViews skips populateFields in edit mode, so the fields start as the layout
     * defines them.
     */
    private boolean isEditFromPage2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mchallan_form_3);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("Draft_data")) {
                challan = (MChallan) extras.getSerializable("Draft_data");
                challan.setFromDraft(true);
                fromDraft = true;
            }
        }
        // Checked after "Draft_data", so if both extras are present the "PreviewData" challan
        // replaces the draft one, while fromDraft stays true.
        if (extras != null) {
            if (extras.containsKey("PreviewData")) {
                challan = (MChallan) extras.getSerializable("PreviewData");
            }
        }
        if (extras != null) {
            if (extras.containsKey("is_edit_from_page_2")) {
                isEditFromPage2 = true;
            }
        }

        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        actionBarTitle = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarTitle.setText(getString(R.string.btn_fill_mchallan));
        roomNumberEdit=findViewById(R.id.edtRoomNumber);
        magistrateSpinner=findViewById(R.id.spMagistrateOffice);
        hearingDateText=findViewById(R.id.tfHearingDate);

        roomNumberTitle=findViewById(R.id.tfRoomNumber);
        hearingDateTitle=findViewById(R.id.tfHearingDateTitle);
        titleText=findViewById(R.id.tfTitle);
        magistrateNameTitle=findViewById(R.id.tfMagistrateName);

        saveDraftText=findViewById(R.id.tvSaveDraft);
        nextText=findViewById(R.id.tvNext);
        roomNumberLayout=findViewById(R.id.llRoomNumber);
        hearingDateLayout=findViewById(R.id.llHearingDate);
        magistrateNameLayout=findViewById(R.id.llMagistrateName);

        // For this one app master the room number row is hidden, and getValidationError skips the
        // room-number check on the same id, so the field can stay empty.
        if (UMApp.getInstance().getSession().getLoggedInUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) { // room number is not used for this app master
            roomNumberLayout.setVisibility(View.GONE);
        }

        if (fromDraft)
        {
            // Runs before the title and spinner setup below, so those read the restored challan
            // and not the one that came in the intent.
            restoreFromExtraData();
        }

        if(challan!=null) {
            // The challan type string picks the heading; a type that matches none of these checks
            // leaves the layout's own title text.
            if(challan.getChallan_Type().equals("221")){
                titleText.setText(R.string.title_report_under_221);
            }
            if (challan.getChallan_Type().equals("224")){
                titleText.setText(R.string.title_report_under_224);
            }
            if(challan.getChallan_Type().equals("225")){
                titleText.setText(R.string.title_report_under_225);
            }
            if (challan.getChallan_Type().equals("264/265")){
                titleText.setText(R.string.title_report_under_264265);
            }
            if(challan.getChallan_Type().equals("267(3)(a)")){
                titleText.setText(R.string.title_report_under_267_3a);
            }
            if (challan.getChallan_Type().equals("357/397")){
                titleText.setText(R.string.title_report_under_357397);
            }
            if(challan.getChallan_Type().equals("SWM Rules")){
                titleText.setText(R.string.title_report_under_swmrules);
            }
            if (challan.getChallan_Type().equals("NGT")){
                titleText.setText(R.string.title_report_under_NGT);
            }
            // Edit mode, entered from the preview, relabels the screen so that Next becomes save
            // changes and Save as draft becomes cancel.
            if(challan.isEditPreviewScreen1()){
                actionBarTitle.setText(getString(R.string.edit_m_challan));
                if (!isEditFromPage2)
                    populateFields();
            }

            nextText.setText(getString(challan.isEditPreviewScreen1()? R.string.save_changes:R.string.preview));
            saveDraftText.setText(getString(challan.isEditPreviewScreen1()? R.string.cancel:R.string.save_as_draft));

        }

        updateHearingDateColor();
        // Stays -1 unless an office name equals the challan's stored magistrate name; the last
        // match wins if names repeat.
        int preSelectedOfficerIndex = -1;
        try {
            QueryBuilder<MagistrateOffices, ?> queryBuilder =UMApp.getInstance().getDatabaseHelper().getDao(MagistrateOffices.class).queryBuilder();
            // Offices are sorted by the isActive column in ascending order, and the spinner shows
            // them in that order.
            queryBuilder.orderBy("isActive",true);

            magistrateOffices=queryBuilder.query();
            officeNames=new ArrayList<>(magistrateOffices.size());
            for (int i=0;i<magistrateOffices.size();i++){
                officeNames.add(magistrateOffices.get(i).getOfficeName());

                if (challan != null && !TextUtils.isEmpty(challan.getMagistarteName()))
                    if (magistrateOffices.get(i).getOfficeName().equals(challan.getMagistarteName()))
                        preSelectedOfficerIndex = i;
            }
            // The placeholder takes position 0, so every office sits one place lower in the
            // spinner than in magistrateOffices. Example: a match at i = 2 gives spinner position
            // 3, and no match gives 0, the placeholder.
            officeNames.add(0,"Please Select Magistrate Office");
            // position 0 is the placeholder entry, so offices are shifted by one
            if (preSelectedOfficerIndex != -1)
                preSelectedOfficerIndex += 1;
            else
                preSelectedOfficerIndex = 0;
            ArrayAdapter<String> officeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, officeNames);
            officeAdapter.setDropDownViewResource(R.layout.item_spinner);
            magistrateSpinner.setAdapter(officeAdapter);
            magistrateSpinner.setSelection(preSelectedOfficerIndex);

        }catch (SQLException e){
            // On a query failure the spinner gets no adapter and officeNames stays null, so
            // collectFormData skips the magistrate fields.
            e.printStackTrace();
        }

    }

    /**
     * Blue marks a real hearing date: the challan must hold one and the label must not still show
     * the "select hearing date" placeholder. Otherwise the text is black.
     */
    private void updateHearingDateColor(){
        if (challan.getHearingDate() != null && !hearingDateText.getText().toString().equals(getResources().getString(R.string.select_hearing_date)))
            hearingDateText.setTextColor(getResources().getColor(R.color.blue_75));
        else
            hearingDateText.setTextColor(getResources().getColor(R.color.black));
    }

    public void onBackPressed(View view) {
        finish();
    }

    public void onNextClick(View view) {
        ActivityUtils.hideKeyboard(this);
        resetTitleColors();
        // submitForm may finish this activity or open the preview; the draft flag below is then
        // written back with the value it already had.
        submitForm();
        if (challan.isFromDraft()) {
            challan.setFromDraft(true);
        }
        else {
            challan.setFromDraft(false);
        }

    }

    public void closeActivity() {
        finish();
    }

    public void showDatePickerDialog(View view) {
        ActivityUtils.hideKeyboard(this);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // Turns on the fragment's minimum-date limit before it is shown.
        datePickerFragment.setMinDateLimit(true);
        datePickerFragment.show(getFragmentManager(), "datePicker_221_3");
    }

    @Override
    public void onDateSelected(String day, String month, int year) {
        // Only the label changes here; the date reaches the challan when collectFormData reads
        // this text back.
        hearingDateText.setText(day + "/" + month + "/" + year);
        hearingDateText.setTextColor(getResources().getColor(R.color.blue_75));
    }

    public void onSaveAsDraftClick(View view) {
        // In edit mode this button reads cancel, so it closes the screen without saving anything.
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
                // The form is read into the challan before validation, so the draft keeps whatever
                // was typed, even if it is incomplete.
                collectFormData();
                updateDraftStatus();
                challan.setPages_filled("3");
                challan.setOfflineCreatedDate(new Date());
                // The JSON snapshot is made before setExtraData, so it holds the challan as it was
                // just before this assignment; restoreFromExtraData later rebuilds the whole
                // challan from it.
                String extraData = gson.toJson(challan);
                Log.d("ExtraDATA", extraData);
                challan.setExtraData(extraData);

                try {
                    challan.setUserId(UMApp.getInstance().getSession().getUserId());
                    UMApp.getInstance().getDatabaseHelper().save(challan);
                } catch (SQLException exception) {
                    exception.printStackTrace();
                    errorDialog = new MessageDialog(AddChallanForm3Activity.this);
                    errorDialog.setTitle(R.string.app_name);
                    errorDialog.setMessage("Unable to save the draft, please try again");
                    errorDialog.show();
                    // On a failed save the screen stays open with the error dialog and the menu is
                    // not opened.
                    return;
                }

                Intent saveDraft = new Intent(AddChallanForm3Activity.this, MChallanMenuActivity.class);
                // CLEAR_TOP brings back an existing menu activity and closes the form screens
                // above it in the task.
                saveDraft.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(saveDraft);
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
     * The picked time reaches the challan through onTimeSet.
     */
    public void showTimePickerDialog(View view) {
        ActivityUtils.hideKeyboard(this);
        TimePickerFragment timePicker = new TimePickerFragment();
        timePicker.show(getFragmentManager(), "timePicker_221_3");
    }

    /** The picked time is the hearing time the preview lists; its button shows it. */
    @Override
    public void onTimeSet(int hour, String minute, String amPm) {
        challan.setHearingTime(hour + ":" + minute + " " + amPm);
        ((TextView) findViewById(R.id.btn_showTimePickerDialog)).setText(challan.getHearingTime());
    }

    private void updateDraftStatus(){
        // getValidationError also scrolls to the first bad field and colours its title red, so
        // saving a draft marks the missing fields on screen as well.
        if (!TextUtils.isEmpty(getValidationError()))
            challan.setValidationForDraft_Status(false);
        else
            challan.setValidationForDraft_Status(true);
    }

    private void restoreFromExtraData() {
        String extraData = challan.getExtraData();
        MChallan tempChallan = gson.fromJson(extraData, MChallan.class);
        tempChallan.setId(challan.getId());
        challan = tempChallan;
        populateFields();
    }
    /**
     * Only the room number and hearing date are written back here; the magistrate spinner is
     * preselected in initViews, not here.
     */
    private void populateFields(){
    	roomNumberEdit.setText(challan.getRoomNumber());
        hearingDateText.setText(challan.getHearingDate());
        updateHearingDateColor();
    }
    public void openRuleBook(View view){
            startActivity(new Intent(this, RulebookWebActivity.class));
    }
    /**
     * Does the same as Next, except that it does not hide the keyboard first.
     */
    public void saveChanges(View view){
        resetTitleColors();
        submitForm();
    }

    /**
     * Clears the red marking from a previous failed check, so that only the field that fails this
     * time is highlighted.
     */
    private void resetTitleColors() {
    	hearingDateTitle.setTextColor(getResources().getColor(R.color.black));
        magistrateNameTitle.setTextColor(getResources().getColor(R.color.black));
        roomNumberTitle.setTextColor(getResources().getColor(R.color.black));
    }


    /**
     * Copies the screen into the challan, and adds the logged-in user's name and designation, with
     * "not available" when the designation is missing.
     */
    private void collectFormData(){
        challan.setRoomNumber(roomNumberEdit.getText().toString());
        challan.setHearingDate(hearingDateText.getText().toString());
        updateHearingDateColor();
        challan.setOfficerName(UMApp.getInstance().getSession().getLoggedInUser().getAuthorName());
        challan.setOfficerDesignation(UMApp.getInstance().getValueOrDefault(UMApp.getInstance().getSession().getLoggedInUser().getDesignation(), getString(R.string.not_available)));
        if (officeNames!=null)   {
            // Position 0 is the placeholder; it leaves any magistrate already on the challan as it
            // was.
            if (magistrateSpinner.getSelectedItemPosition()!=0){
                // The spinner position minus one is the index in magistrateOffices. Example:
                // position 3 maps to office index 2. The office name also fills the court name,
                // and the office address fills the court address.
                challan.setMagistarteName(magistrateOffices.get(magistrateSpinner.getSelectedItemPosition()-1).getOfficeName());
                challan.setMagistarteId(magistrateOffices.get(magistrateSpinner.getSelectedItemPosition()-1).getServerId());
                challan.setCountName(magistrateOffices.get(magistrateSpinner.getSelectedItemPosition()-1).getOfficeName());
                challan.setCountAddress(magistrateOffices.get(magistrateSpinner.getSelectedItemPosition()-1).getAddress());
            }
        }
    }

    private void submitForm() {
        String errorMessage = getValidationError();

        // The first failing check stops the submit, and the challan is left unchanged.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorDialog = new MessageDialog(this);
            errorDialog.setTitle(R.string.app_name);
            errorDialog.setMessage(errorMessage);
            errorDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
            errorDialog.show();
            return;
        }
        
        collectFormData();

        // In edit mode the updated challan goes back to the preview that started this screen, as
        // the result.
        if (challan.isEditPreviewScreen1()) {
            Intent editPreviewData = new Intent();
            editPreviewData.putExtra("PreviewData", challan);
            setResult(RESULT_OK, editPreviewData);
            finish();
        } else {
            // Only a challan with no JSON snapshot is saved here; drafts, which already have one,
            // go to the preview without being saved again.
            if (challan.getExtraData() == null) {
                String extraData = gson.toJson(challan);
                Log.d("ExtraDATAPreview", extraData);
                challan.setExtraData(extraData);

                try {
                    challan.setUserId(UMApp.getInstance().getSession().getUserId());
                    UMApp.getInstance().getDatabaseHelper().save(challan);
                } catch (SQLException exception) {
                    // A failed save is only logged, and the preview opens anyway.
                    exception.printStackTrace();
                }
            }
            
            Intent sentDataToPreview = new Intent(this, MChallanPreviewActivity.class);
            sentDataToPreview.putExtra("PreviewData", challan);
            sentDataToPreview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code 303 is checked in onActivityResult to take back the challan edited
            // in the preview.
            startActivityForResult(sentDataToPreview, 303);
        }
    }

    /**
     * Returns an empty string when all checks pass. Checks run in a fixed order: room number, then
     * hearing date, then magistrate office. Only the first failure is reported, scrolled into view
     * and marked red.
     */
    private String getValidationError(){
        String msg="";
        ScrollView scrollView=findViewById(R.id.scrollView);

        if (TextUtils.isEmpty(roomNumberEdit.getText().toString()) && !UMApp.getInstance().getSession().getLoggedInUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
            scrollView.scrollTo(0, (int) roomNumberLayout.getY());
            roomNumberTitle.setTextColor(getResources().getColor(R.color.delete_color));
            msg = getString(R.string.alert_fill_room_number);
        }
        else if (hearingDateText.getText().toString().equals(getResources().getString(R.string.select_hearing_date))){
            scrollView.scrollTo(0, (int) hearingDateLayout.getY());
            hearingDateTitle.setTextColor(getResources().getColor(R.color.delete_color));
            msg = getString(R.string.alert_select_date);

        }
        else if((magistrateSpinner.getSelectedItemPosition() == 0)){
            scrollView.scrollTo(0, (int) magistrateNameLayout.getY());
            magistrateNameTitle.setTextColor(getResources().getColor(R.color.delete_color));
            msg = getString(R.string.alert_fill_magistrate_name);
        }
        return msg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 303) {
            if (resultCode == RESULT_OK) {
                // The preview sends back its edited copy of the challan, which replaces this one;
                // then the room number and date fields are refreshed from it.
                challan = (MChallan) data.getExtras().getSerializable("PreviewData");
                populateFields();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen and saves nothing.
        if (item.getItemId() == android.R.id.home) {//back button
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
