/*
 * Collects the first page of an appendix-five road checking form: zone, ward, tender, road, cost,
 * contractor, quality-certificate and defect-liability dates. onCreate reads the title, location
 * and, for draft or prefilled records, a JSON model from the launching intent. init then wires the
 * date pickers and radio rows, and populateForm builds the four spinners, restores saved
 * selections and values, and attaches the save-draft handler. Submitting runs validate, copies the
 * widgets into the shared formModel and passes it as JSON, with the type and record id, to the
 * second form activity. Saving a draft copies the same fields without validation and stores them
 * through the database helper with the current date, while choosing a zone reloads the ward list
 * from the local Ward table.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive;

import app.databinding.AbstractTenderFormBinding;
import app.util.DatePickerHelper;
import app.util.JsonUtils;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AppendixFiveModel;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.dialog.MessageDialog;

public class AppenDixFiveFirstFormActivity extends AppCompatActivity {
    /**
     * Title shown in the header, taken from the launch intent, forwarded to the second form and
     * used in the save dialogs.
     */
    private String title = "";
    /**
     * Shared picker for the four plain date fields; each click passes its own target text view, so
     * the picked date is written into the view that was tapped.
     */
    private DatePickerHelper datePicker;
    private AbstractTenderFormBinding binding;
    /**
     * Separate picker whose listener also derives the D.L.P. start and end dates from the chosen
     * work completion date.
     */
    private DatePickerHelper dlpDatePicker;
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    /**
     * Backs the zone spinner; index 0 is always a "Select Zone" placeholder inserted in
     * populateForm, and validate relies on that by rejecting position 0.
     */
    private List<Zone> zones = new ArrayList<>();
    /**
     * Backs the ward spinner; it is cleared and refilled in place rather than replaced, so
     * wardAdapter, built over this same list, sees the new items after notifyDataSetChanged.
     */
    private List<Ward> wards = new ArrayList<>();
    /**
     * Set only by a user selection or by the restore methods; while null, the zone and ward fields
     * of the model are left as they came in.
     */
    private Zone selectedZone;
    private Ward selectedWard;
    /**
     * Replaced by a fresh list in populateForm; the string at the selected position is what gets
     * stored in the model, and drafts are restored by matching that exact string.
     */
    private ArrayList<String> roadTypes = new ArrayList<>();
    private ArrayAdapter<String> roadTypeAdapter;
    private ArrayList<String> approvingAuthorities = new ArrayList<>();
    private ArrayAdapter<String> approvingAuthorityAdapter;
    /**
     * Launch mode from the intent: "draft" and "prefilled" make the restore methods use the saved
     * zone and ward names, and only "draft" refills the text fields and reuses recordId when
     * saving.
     */
    private String type = "";
    /**
     * Forwarded to the second form, and parsed as an integer row id when a draft is saved again.
     */
    private String recordId = "";
    /**
     * One model filled from the intent JSON on open and overwritten from the widgets on submit or
     * save; fields not copied from the widgets keep their incoming values.
     */
    private AppendixFiveModel formModel = new AppendixFiveModel();
    /**
     * Row wrapper holding the model as one JSON string plus the save date; the same instance is
     * reused for every draft save from this screen.
     */
    private AppendixFiveModel_DB dbModel = new AppendixFiveModel_DB();

    /**
     * Current device time formatted by the app's shared formatter; used as the save date of a
     * draft.
     */
    public String getOfflineDate(){
        Calendar cal = Calendar.getInstance();
        Date date=cal.getTime();
        return UMApp.getInstance().formatDate(date, false);
    }

    /**
     * Click handler bound from the layout; closes the screen without saving anything.
     */
    public void btnBackClick(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_appendix_five_first_form);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("title")) {
                title = extras.getString("title");
                binding.titleText.setText(title);
            }
            // Longitude is read only when latitude is present, so both are expected together.
            if(extras.containsKey("latitude")) {
                formModel.setLatitude(extras.getString("latitude"));
                formModel.setLongitude(extras.getString("longitude"));
            }
            // A type extra means the screen was opened on an existing record; the model is rebuilt
            // from the dataArray JSON, replacing the object whose latitude and longitude were just
            // set, so those values then come from the JSON alone.
            if(extras.containsKey("type")){
                type = extras.getString("type");
                recordId = extras.getString("id");
                formModel = JsonUtils.jsonToAppendixFive(extras.getString("dataArray"));
            }
        }

        // Runs after formModel and type are settled, because populateForm, called at the end of
        // init, restores the form from them.
        init();
    }

    private void init() {
        datePicker = new DatePickerHelper(this);
        binding.approvingDatePickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date writes it into the tapped view; validate later checks only that
                // these texts are non-empty, not their order.
                datePicker.showDialog(2, binding.approvingDatePickerText, "");
            }
        });
        binding.startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showDialog(2, binding.startDateText, "");
            }
        });

        binding.endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showDialog(2, binding.endDateText, "");
            }
        });
        binding.completionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showDialog(2, binding.completionDateText, "");
            }
        });
        // D.L.P. starts the day after work completion and ends one year after it
        dlpDatePicker = new DatePickerHelper(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                try{
                    // The helper's date string is split on '-' and read as day, month, year,
                    // matching the dd-MM-yyyy pattern used to write it back; any other shape
                    // throws and is only logged, leaving the D.L.P. fields untouched.
                    String tempDate[] = date.split("-");
                    Calendar calendar = Calendar.getInstance();
                    // Month is zero-based in Calendar, hence the minus one; adding one to the day
                    // relies on Calendar's default lenient mode, so day 31 of month 1 becomes day
                    // 1 of month 2, and the last day of year y rolls to the first day of year y+1.
                    calendar.set(Integer.parseInt(tempDate[2]), Integer.parseInt(tempDate[1])-1, Integer.parseInt(tempDate[0])+1);
                    SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
                    date = dt.format(calendar.getTime());
                    binding.dlpStartDateText.setText(date);

                    // A fresh Calendar is taken because the first one has already been moved
                    // forward by a day.
                    calendar = Calendar.getInstance();
                    // Same day and month one year later; day 29 of month 2 in a leap year has no
                    // match the next year, so lenient Calendar yields day 1 of month 3.
                    calendar.set(Integer.parseInt(tempDate[2])+1, Integer.parseInt(tempDate[1])-1, Integer.parseInt(tempDate[0]));
                    dt = new SimpleDateFormat("dd-MM-yyyy");
                    date = dt.format(calendar.getTime());
                    binding.dlpEndDateText.setText(date);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Only the work completion date uses dlpDatePicker, so the D.L.P. fields are recomputed
        // each time it is picked; values restored from a draft are not recomputed.
        binding.workCompletionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlpDatePicker.showDialog(2, binding.workCompletionDateText, "");
            }
        });

        // The two radio buttons are toggled by hand from their row layouts, leaving exactly one
        // checked after any row tap; validate still handles the case where neither row has been
        // tapped.
        binding.radioYesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.radioYes.setChecked(true);
                binding.radioNo.setChecked(false);
            }
        });
        binding.radioNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.radioNo.setChecked(true);
                binding.radioYes.setChecked(false);
            }
        });

        populateForm();
    }

    /**
     * Bound from the layout's submit button. It stops at the first validation message; otherwise
     * it copies every widget into formModel and opens the second form, and since this activity is
     * not finished, going back returns here with the entered values.
     */
    public void submitFirstFormCLick(View view){
        String msg = validate();
        if(!msg.equals("")){
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText(msg);
            dialog.show();
            return;
        }

        // Guarded because selectedZone and selectedWard are set separately from the spinner
        // positions that validate checks; when null, the model keeps any incoming zone and ward.
        if(selectedZone!=null){
            formModel.setZoneId(selectedZone.getZoneId());
            formModel.setZoneName(selectedZone.getName());
        }
        if(selectedWard!=null){
            formModel.setWardId(selectedWard.getWardId());
            formModel.setWardName(selectedWard.getName());
        }
        formModel.setTenderWorkName(binding.tenderWorkNameEdit.getText().toString().trim());
        // Position 0 is the prompt text and is never stored; validate has already required a real
        // authority.
        if(binding.approvingAuthoritySpinner.getSelectedItemPosition()!=0)
            formModel.setApprovingAuthority(approvingAuthorities.get(binding.approvingAuthoritySpinner.getSelectedItemPosition()));
        formModel.setDepartment(binding.departmentEdit.getText().toString().trim());
        formModel.setApprovingTenderResolutionNo(binding.approvingResolutionNo.getText().toString().trim());
        formModel.setApprovingTenderDatePicker(binding.approvingDatePickerText.getText().toString().trim());
        formModel.setStartDate(binding.startDateText.getText().toString().trim());
        formModel.setEndDate(binding.endDateText.getText().toString().trim());
        formModel.setNameOfRoad(binding.roadNameEdit.getText().toString().trim());
        formModel.setRoadResurfaceLength(binding.roadResurfaceLengthEdit.getText().toString().trim());
        formModel.setRoadResurfaceWidth(binding.roadResurfaceWidthEdit.getText().toString().trim());
        formModel.setProjectCost(binding.projectCostEdit.getText().toString().trim());
        formModel.setExpenditureAmount(binding.expenditureAmountEdit.getText().toString().trim());
        // No placeholder guard here, unlike the draft handler, because validate has already
        // rejected position 0 for the road spinner.
        formModel.setRoadType(roadTypes.get(binding.roadSpinner.getSelectedItemPosition()));
        formModel.setRoadCarpetDetail(binding.roadCarpetDetailEdit.getText().toString().trim());
        formModel.setNameOfPMC(binding.pmcNameEdit.getText().toString().trim());
        formModel.setNameOfContractor(binding.contractorNameEdit.getText().toString().trim());
        formModel.setCompletionDate(binding.completionDateText.getText().toString().trim());
        // Stored as the literal "Yes" or "No", the same strings the draft restore compares
        // against.
        formModel.setAreQualityCertificates(binding.radioYes.isChecked()?"Yes":"No");
        formModel.setWorkCompletionDate(binding.workCompletionDateText.getText().toString().trim());
        formModel.setdLpStartDate(binding.dlpStartDateText.getText().toString().trim());
        formModel.setdLpEndDate(binding.dlpEndDateText.getText().toString().trim());

        // The second form receives the whole model as JSON under "data", plus the title, type and
        // record id, so it continues the same record.
        Intent secondForm = new Intent(AppenDixFiveFirstFormActivity.this, AppenDixFiveSecondFormActivity.class);
        secondForm.putExtra("title", binding.titleText.getText().toString().trim());
        secondForm.putExtra("data", JsonUtils.appendixFiveToJson(formModel));
        secondForm.putExtra("type",type);
        secondForm.putExtra("id",recordId);
        startActivity(secondForm);
    }

    /**
     * Returns an empty string when every required field is filled, otherwise the message for the
     * first missing one in on-screen order; only presence is checked, never format or numeric
     * range.
     */
    private String validate() {
        String msg = "";

        if(binding.zoneSpinner.getSelectedItemPosition()==0)
            return "Please select Zone";

        if(binding.wardSpinner.getSelectedItemPosition()==0)
            return "Please select Ward";

        if(binding.tenderWorkNameEdit.getText().toString().trim().equals(""))
            return "Please enter Tender Work Name";

        if(binding.approvingAuthoritySpinner.getSelectedItemPosition()==0)
            return "Please select Approving Authority";

        // Department counts as required only while its edit view reports VISIBLE; the approving
        // authority listener shows or hides departmentLayout, and this reads the edit view's own
        // visibility flag.
        if(binding.departmentEdit.getVisibility()==View.VISIBLE)
            if(binding.departmentEdit.getText().toString().trim().equals(""))
                return "Please enter Department";

        if(binding.approvingResolutionNo.getText().toString().trim().equals(""))
            return "Please enter B. Approved Tender’s Resolution No";

        if(binding.approvingDatePickerText.getText().toString().trim().equals(""))
            return "Please select C. Approved Tender’s Resolution date(Date Picker)";

        if(binding.startDateText.getText().toString().trim().equals(""))
            return "Please select As per Tender Agreement Work Start Date";

        if(binding.endDateText.getText().toString().trim().equals(""))
            return "Please select As per Tender Agreement Work End Date";

        if(binding.roadNameEdit.getText().toString().trim().equals(""))
            return "Please enter Name of Road";

        if(binding.roadResurfaceLengthEdit.getText().toString().trim().equals(""))
            return "Please enter Road Resurface length";

        if(binding.roadResurfaceWidthEdit.getText().toString().trim().equals(""))
            return "Please enter Road Resurface Width";

        if(binding.projectCostEdit.getText().toString().trim().equals(""))
            return "Please enter Project Cost";

        if(binding.expenditureAmountEdit.getText().toString().trim().equals(""))
            return "Please enter Expenditure Amount";

        if(binding.roadSpinner.getSelectedItemPosition()==0)
            return "Please select Road Type";

        if(binding.roadCarpetDetailEdit.getText().toString().trim().equals(""))
            return "Please enter Road carpet Detail (D.B.M./B.C.) Qty";

        if(binding.pmcNameEdit.getText().toString().trim().equals(""))
            return "Please enter Name of P.M.C.";

        if(binding.contractorNameEdit.getText().toString().trim().equals(""))
            return "Please enter Name of Contractor";

        if(binding.completionDateText.getText().toString().trim().equals(""))
            return "Please select Completion date of Road resurface";

        // Neither button is checked until a row is tapped or a draft is restored, so this catches
        // a question that was never answered.
        if(!binding.radioYes.isChecked() && !binding.radioNo.isChecked())
            return "Please select Are quality certificates & original bitumen invoices submitted as per tender clause?  Yes/No";

        if(binding.workCompletionDateText.getText().toString().trim().equals(""))
            return "Please select Work Completion Certificate Date";

        if(binding.dlpStartDateText.getText().toString().trim().equals(""))
            return "Please select D.L.P. Start date";

        if(binding.dlpEndDateText.getText().toString().trim().equals(""))
            return "Please select D.L.P. End date";

        return msg;
    }

    /**
     * Builds the spinner data and adapters first, then restores selections and, for drafts, field
     * values; the restore steps call setSelection and notifyDataSetChanged, so they need the
     * adapters already attached.
     */
    private void populateForm(){
        try{
            // Clears the zone and ward selection held by the app's shared search filter; a failure
            // is only logged, and the zone list is still read from the same filter below.
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
        }catch (Exception e){
            e.printStackTrace();
        }
        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        // Placeholder zone with id "0" at index 0; the ward list starts with only its own
        // placeholder, so the ward spinner holds no real wards until a zone is chosen or restored.
        Zone z = new Zone();
        z.setName("Select Zone");
        z.setZoneId("0");
        zones.add(0, z);
        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");
        wards.add(0, ward);
        // Each spinner gets its own listener instance, so touching one spinner does not enable
        // selection handling on the others.
        SpinnerListener listener = new SpinnerListener();
        binding.zoneSpinner.setOnTouchListener(listener);
        binding.zoneSpinner.setOnItemSelectedListener(listener);
        zoneAdapter = new ArrayAdapter<Zone>(AppenDixFiveFirstFormActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.zoneSpinner.setAdapter(zoneAdapter);

        listener = new SpinnerListener();
        binding.wardSpinner.setOnTouchListener(listener);
        binding.wardSpinner.setOnItemSelectedListener(listener);
        wardAdapter = new ArrayAdapter<Ward>(AppenDixFiveFirstFormActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.wardSpinner.setAdapter(wardAdapter);

        roadTypes = new ArrayList<String>();
        roadTypes.add("Select Road Type");
        roadTypes.add("New Road");
        roadTypes.add("Widening");
        roadTypes.add("Road Resurface");
        roadTypes.add("Micro surface");
        listener = new SpinnerListener();
        binding.roadSpinner.setOnTouchListener(listener);
        binding.roadSpinner.setOnItemSelectedListener(listener);
        roadTypeAdapter = new ArrayAdapter<String>(AppenDixFiveFirstFormActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, roadTypes);
        roadTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.roadSpinner.setAdapter(roadTypeAdapter);

        approvingAuthorities = new ArrayList<String>();
        approvingAuthorities.add("Select Approving Authority");
        approvingAuthorities.add("Standing Committee");
        approvingAuthorities.add("Municipal Commissioner");
        approvingAuthorities.add("Deputy Municipal Commissioner");
        listener = new SpinnerListener();
        binding.approvingAuthoritySpinner.setOnTouchListener(listener);
        binding.approvingAuthoritySpinner.setOnItemSelectedListener(listener);
        approvingAuthorityAdapter = new ArrayAdapter<String>(AppenDixFiveFirstFormActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, approvingAuthorities);
        approvingAuthorityAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.approvingAuthoritySpinner.setAdapter(approvingAuthorityAdapter);

        // Restoring the zone also loads that zone's wards and restores the ward, so it must run
        // after wardAdapter exists.
        restoreZoneSelection();

        // Saving a draft skips validate, so a partly filled form can be stored; empty text fields
        // are saved as empty strings.
        binding.saveDraftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedZone!=null){
                    formModel.setZoneId(selectedZone.getZoneId());
                    formModel.setZoneName(selectedZone.getName());
                }
                if(selectedWard!=null){
                    formModel.setWardId(selectedWard.getWardId());
                    formModel.setWardName(selectedWard.getName());
                }
                formModel.setTenderWorkName(binding.tenderWorkNameEdit.getText().toString().trim());
                // At the placeholder position the model keeps its previous authority instead of
                // storing the prompt text; the road type below is handled the same way.
                if(binding.approvingAuthoritySpinner.getSelectedItemPosition()!=0)
                    formModel.setApprovingAuthority(approvingAuthorities.get(binding.approvingAuthoritySpinner.getSelectedItemPosition()));
                formModel.setDepartment(binding.departmentEdit.getText().toString().trim());
                formModel.setApprovingTenderResolutionNo(binding.approvingResolutionNo.getText().toString().trim());
                formModel.setApprovingTenderDatePicker(binding.approvingDatePickerText.getText().toString().trim());
                formModel.setStartDate(binding.startDateText.getText().toString().trim());
                formModel.setEndDate(binding.endDateText.getText().toString().trim());
                formModel.setNameOfRoad(binding.roadNameEdit.getText().toString().trim());
                formModel.setRoadResurfaceLength(binding.roadResurfaceLengthEdit.getText().toString().trim());
                formModel.setRoadResurfaceWidth(binding.roadResurfaceWidthEdit.getText().toString().trim());
                formModel.setProjectCost(binding.projectCostEdit.getText().toString().trim());
                formModel.setExpenditureAmount(binding.expenditureAmountEdit.getText().toString().trim());
                if(binding.roadSpinner.getSelectedItemPosition()!=0)
                    formModel.setRoadType(roadTypes.get(binding.roadSpinner.getSelectedItemPosition()));
                formModel.setRoadCarpetDetail(binding.roadCarpetDetailEdit.getText().toString().trim());
                formModel.setNameOfPMC(binding.pmcNameEdit.getText().toString().trim());
                formModel.setNameOfContractor(binding.contractorNameEdit.getText().toString().trim());
                formModel.setCompletionDate(binding.completionDateText.getText().toString().trim());
                formModel.setAreQualityCertificates(binding.radioYes.isChecked()?"Yes":"No");
                formModel.setWorkCompletionDate(binding.workCompletionDateText.getText().toString().trim());
                formModel.setdLpStartDate(binding.dlpStartDateText.getText().toString().trim());
                formModel.setdLpEndDate(binding.dlpEndDateText.getText().toString().trim());

                // Only a draft that arrived with a numeric id sets that id on dbModel; for other
                // types, or when parsing fails and is logged, the id is left as dbModel already
                // has it.
                if (type.equals("draft")) {
                    if(!recordId.equals("")) {
                        try {
                            dbModel.setId(Integer.parseInt(recordId));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                dbModel.setOffline_date(getOfflineDate());
                // The whole form is kept as one JSON string in the row, the same serialisation
                // that is sent to the second form.
                dbModel.setAppendixFiveArrayList(JsonUtils.appendixFiveToJson(formModel));
                try{
                    // If the save throws, the exception is logged and reported to the user.
                    UMApp.getInstance().getDatabaseHelper().save(dbModel);
                    final MessageDialog dialog = new MessageDialog(AppenDixFiveFirstFormActivity.this);
                    dialog.setMessageText(binding.titleText.getText().toString().trim()+" save successfully");
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // After the user confirms, the road checking menu opens with
                            // CLEAR_TOP, so activities above an existing menu instance are
                            // removed, and this screen finishes.
                            Intent intent = new Intent(AppenDixFiveFirstFormActivity.this, RCFMenuActivity.class);
                            intent.putExtra("title", "Road Checking");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                }catch (Exception e){
                    // Any failure while saving or building the success dialog lands here; the user
                    // is asked to retry and the form keeps what was entered.
                    e.printStackTrace();
                    MessageDialog errorDialog = new MessageDialog(AppenDixFiveFirstFormActivity.this);
                    errorDialog.setMessage(binding.titleText.getText().toString().trim() + " could not be saved. Please try again.");
                    errorDialog.show();
                }
            }
        });

        // Only drafts refill the text fields; prefilled records restore just the zone and ward,
        // through restoreZoneSelection.
        if(type.equals("draft")){
            binding.tenderWorkNameEdit.setText(StringUtils.nullToEmpty(formModel.getTenderWorkName()));
            // Finds the stored authority by exact string match; on a match the department row is
            // shown here, because the spinner listener ignores selections made in code before any
            // touch. With no match the spinner stays on the placeholder.
            for(int i=0;i<approvingAuthorities.size();i++)
                if(approvingAuthorities.get(i).equals(StringUtils.nullToEmpty(formModel.getApprovingAuthority()))){
                    binding.approvingAuthoritySpinner.setSelection(i);
                    binding.departmentLayout.setVisibility(View.VISIBLE);
                    break;
                }
            binding.departmentEdit.setText(StringUtils.nullToEmpty(formModel.getDepartment()));
            binding.approvingResolutionNo.setText(StringUtils.nullToEmpty(formModel.getApprovingTenderResolutionNo()));
            binding.approvingDatePickerText.setText(StringUtils.nullToEmpty(formModel.getApprovingTenderDatePicker()));
            binding.startDateText.setText(StringUtils.nullToEmpty(formModel.getStartDate()));
            binding.endDateText.setText(StringUtils.nullToEmpty(formModel.getEndDate()));
            binding.roadNameEdit.setText(StringUtils.nullToEmpty(formModel.getNameOfRoad()));
            binding.roadResurfaceLengthEdit.setText(StringUtils.nullToEmpty(formModel.getRoadResurfaceLength()));
            binding.roadResurfaceWidthEdit.setText(StringUtils.nullToEmpty(formModel.getRoadResurfaceWidth()));
            binding.projectCostEdit.setText(StringUtils.nullToEmpty(formModel.getProjectCost()));
            binding.expenditureAmountEdit.setText(StringUtils.nullToEmpty(formModel.getExpenditureAmount()));

            // Road type is restored by exact string match as well; with no match the placeholder
            // stays selected.
            for(int i=0;i<roadTypes.size();i++)
                if(roadTypes.get(i).equals(StringUtils.nullToEmpty(formModel.getRoadType()))){
                    binding.roadSpinner.setSelection(i);
                    break;
                }

            binding.roadCarpetDetailEdit.setText(StringUtils.nullToEmpty(formModel.getRoadCarpetDetail()));
            binding.pmcNameEdit.setText(StringUtils.nullToEmpty(formModel.getNameOfPMC()));
            binding.contractorNameEdit.setText(StringUtils.nullToEmpty(formModel.getNameOfContractor()));
            binding.completionDateText.setText(StringUtils.nullToEmpty(formModel.getCompletionDate()));
            // Any stored value other than "Yes", including a missing one, restores as "No", so a
            // reopened draft always has an answer checked.
            if(StringUtils.nullToEmpty(formModel.getAreQualityCertificates()).equals("Yes")){
                binding.radioYes.setChecked(true);
                binding.radioNo.setChecked(false);
            }else{
                binding.radioYes.setChecked(false);
                binding.radioNo.setChecked(true);
            }
            binding.workCompletionDateText.setText(StringUtils.nullToEmpty(formModel.getWorkCompletionDate()));
            binding.dlpStartDateText.setText(StringUtils.nullToEmpty(formModel.getdLpStartDate()));
            binding.dlpEndDateText.setText(StringUtils.nullToEmpty(formModel.getdLpEndDate()));
        }
    }

    /**
     * Selects the first zone whose name matches the saved zone name, ignoring case, then loads
     * that zone's wards and restores the ward. For types other than draft and prefilled, the name
     * searched for is the empty string.
     */
    private void restoreZoneSelection() {
        String zoneName = "";
        if(type.equals("draft") || type.equals("prefilled"))
            zoneName = StringUtils.nullToEmpty(formModel.getZoneName());
        for(int i=0;i<zones.size();i++)
            if(zones.get(i).getName().equalsIgnoreCase(zoneName)) {
                selectedZone = zones.get(i);
                binding.zoneSpinner.setSelection(i);
                try {
                    wards.clear();
                    // Wards come from the local Ward table where parent_id equals the zone id; the
                    // spinner listener runs the same query.
                    List<Ward> wardList = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                    wards.addAll(wardList);
                    Ward ward = new Ward();
                    ward.setName("Select Ward");
                    ward.setId("0");
                    wards.add(0, ward);
                    // The list is changed in place and the adapter notified before the ward
                    // restore runs against the new entries.
                    wardAdapter.notifyDataSetChanged();
                    restoreWardSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first matching zone is used.
                break;
            }
    }

    /**
     * Selects the first ward whose name equals the saved ward name, ignoring case; with no match,
     * selectedWard keeps its earlier value and the spinner keeps its current position.
     */
    private void restoreWardSelection() {
        String wardName = "";
        if(type.equals("draft") || type.equals("prefilled"))
            wardName = StringUtils.nullToEmpty(formModel.getWardName());
        for(int i=0;i<wards.size();i++)
            if(wards.get(i).getName().equalsIgnoreCase(wardName)){
                selectedWard = wards.get(i);
                binding.wardSpinner.setSelection(i);
                break;
            }
    }
    /**
     * One touch and selection listener type for all four spinners; it tells them apart by the id
     * of the parent or touched view.
     */
    public class SpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Becomes true on the first touch and stays true for the life of this listener, so later
         * selections on the same spinner are handled even when made in code. Because it starts
         * false, selections set in code before any touch are ignored, which is why the restore
         * code loads wards and shows the department row itself.
         */
        private boolean spinnerTouched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only react to selections once the user has touched the spinner
            if(spinnerTouched){
                if (position != -1) {

                    try{
                        // A new zone clears the ward choice and reloads wards for that zone's id;
                        // a query failure is only logged.
                        if (parent.getId() == R.id.spZone) {
                            selectedZone = zones.get(position);
                            try{
                                selectedWard = null;
                                wards.clear();
                                List<Ward> wardList = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                                wards.addAll(wardList);
                                Ward ward = new Ward();
                                ward.setName("Select Ward");
                                ward.setId("0");
                                wards.add(0, ward);
                                wardAdapter.notifyDataSetChanged();
                                restoreWardSelection();
                                // The ward spinner is then put back on the "Select Ward"
                                // placeholder at position 0, so validate asks for a ward again
                                // after each zone change.
                                binding.wardSpinner.setSelection(0);
                            }catch (SQLException e){
                                e.printStackTrace();
                            }
                        }
                        else if (parent.getId() == R.id.spWard)
                            selectedWard = wards.get(position);
                        else if(parent.getId() == R.id.spApprovingAuthority){
                            // The placeholder authority hides the department row and empties its
                            // text, so no leftover department is saved; any real authority shows
                            // the row.
                            if(position==0){
                                binding.departmentLayout.setVisibility(View.GONE);
                                binding.departmentEdit.setText("");
                            }else{
                                binding.departmentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }

        /**
         * Consumes down, move and up events, so the spinner's own touch handling does not run; on
         * up it opens the dropdown itself with performClick.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            spinnerTouched = true;
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    System.out.println("::::ACTION_DOWN:::::::");
                    // Returning true on down is needed to keep receiving the later up event for
                    // this gesture.
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    if(v.getId() == R.id.spZone)
                        binding.zoneSpinner.performClick();
                    else if(v.getId() == R.id.spWard)
                        binding.wardSpinner.performClick();
                    else if(v.getId() == R.id.spRoad)
                        binding.roadSpinner.performClick();
                    else if(v.getId() == R.id.spApprovingAuthority)
                        binding.approvingAuthoritySpinner.performClick();
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;
                // Other actions, such as a cancel, are not consumed.
                default:
                    return false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


}
