/*
 * Collects the first page of an Appendix 6 road-works tender record and either forwards it to
 * AppenDixSixSecondFormActivity or stores it in the local database as a draft. onCreate reads the
 * intent extras, possibly replacing the model with one decoded from JSON, and only then calls
 * init. init wires the date pickers, the yes/no rows and the spinners, and for a draft it copies
 * the stored values back into the views. Every spinner list starts with a placeholder at index 0,
 * which validateForm treats as no choice. The zone and ward lists and the selected zone and ward
 * are shared between the restore helpers and SpinnerListener, which reloads wards from the
 * database when a touched zone spinner changes. Submitting and saving a draft both copy the views
 * into the same AppendixSixModel and serialize it with JsonUtils.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix;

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
import com.fendevel.smartcity311.model.AppendixSixModel;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.databinding.AbstractTenderFormBinding;

import app.dialog.MessageDialog;

public class AppenDixSixFormActivity extends AppCompatActivity {
    /**
     * Shared by the four date fields whose picks need no follow-up; the work completion field has
     * its own helper so that its pick can also fill the D.L.P. dates.
     */
    private DatePickerHelper datePicker;
    private DatePickerHelper workCompletionDatePicker;
    private AbstractTenderFormBinding binding;

    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    private ArrayAdapter<String> roadTypeAdapter;
    private ArrayAdapter<String> approvingAuthorityAdapter;

    private String title = "";
    /**
     * Set from the intent extras. "draft" or "prefilled" makes the saved zone and ward names be
     * restored; only "draft" also refills the other fields and reuses the stored id on save.
     */
    private String type = "";
    /**
     * Kept as the string from the extras and parsed to an int only when a draft is saved; a
     * non-numeric value is printed and the record keeps its current id.
     */
    private String id = "";
    /**
     * Starts empty from the constructor and is replaced wholesale in onCreate when a type extra is
     * present, so any value set on it before that point is lost unless the decoded JSON carries
     * it.
     */
    private AppendixSixModel appendixSix;
    private AppendixSixModel_DB appendixSixDb;

    /**
     * The adapters are built on these very list objects, and an ArrayAdapter given a List shows
     * that list directly. The ward list is therefore refreshed with clear, addAll and
     * notifyDataSetChanged rather than by assigning a new list.
     */
    private List<Zone> zones = new ArrayList<Zone>();
    private List<Ward> wards = new ArrayList<Ward>();
    /**
     * Set by restoreZoneSelection or by a touched spinner. While these stay null, saving leaves
     * the model's zone and ward fields as they were, so a restored draft keeps its stored values.
     */
    private Zone selectedZone;
    private Ward selectedWard;
    private ArrayList<String> roadTypes = new ArrayList<String>();
    private ArrayList<String> approvingAuthorities = new ArrayList<String>();

    /**
     * Both objects exist before onCreate runs, so the extras handling can write latitude and
     * longitude straight into the model.
     */
    public AppenDixSixFormActivity() {
        appendixSix = new AppendixSixModel();
        appendixSixDb = new AppendixSixModel_DB();
    }

    /**
     * Checks the fields in on-screen order and returns the message for the first one that fails,
     * or an empty string when all pass. Spinners fail at position 0, the placeholder, and text
     * fields fail when they are blank after trimming.
     */
    private String validateForm() {

        if (binding.zoneSpinner.getSelectedItemPosition() == 0) {
            return "Please select Zone";
        }

        if (binding.wardSpinner.getSelectedItemPosition() == 0) {
            return "Please select Ward";
        }

        if (binding.tenderWorkNameEdit.getText().toString().trim().equals("")) {
            return "Please enter Tender Work Name";
        }

        if (binding.approvingAuthoritySpinner.getSelectedItemPosition() == 0) {
            return "Please select Approving Authority";
        }

        // Department is required only while its layout is visible, which SpinnerListener switches
        // on when a non-placeholder approving authority is touched.
        if (binding.departmentLayout.getVisibility() == View.VISIBLE && binding.departmentEdit.getText().toString().trim().equals("")) {
            return "Please enter Department";
        }

        if (binding.approvingResolutionNo.getText().toString().trim().equals("")) {
            return "Please enter B. Approved Tender’s Resolution No";
        }

        if (binding.approvingDatePickerText.getText().toString().trim().equals("")) {
            return "Please select C. Approved Tender’s Resolution date(Date Picker)";
        }

        if (binding.startDateText.getText().toString().trim().equals("")) {
            return "Please select As per Tender Agreement Work Start Date";
        }

        if (binding.endDateText.getText().toString().trim().equals("")) {
            return "Please select As per Tender Agreement Work End Date";
        }
        if (binding.roadNameEdit.getText().toString().trim().equals("")) {
            return "Please enter Name of Road";
        }

        if (binding.roadResurfaceLengthEdit.getText().toString().trim().equals("")) {
            return "Please enter Road Resurface length";
        }

        if (binding.roadResurfaceWidthEdit.getText().toString().trim().equals("")) {
            return "Please enter Road Resurface Width";
        }

        if (binding.projectCostEdit.getText().toString().trim().equals("")) {
            return "Please enter Project Cost";
        }

        if (binding.expenditureAmountEdit.getText().toString().trim().equals("")) {
            return "Please enter Expenditure Amount";
        }
        if (binding.roadSpinner.getSelectedItemPosition() == 0) {
            return "Please select Road Type";
        }
        if (binding.roadCarpetDetailEdit.getText().toString().trim().equals("")) {
            return "Please enter Road carpet Detail (D.B.M./B.C.) Qty";
        }

        if (binding.pmcNameEdit.getText().toString().trim().equals("")) {
            return "Please enter Name of P.M.C.";
        }

        if (binding.contractorNameEdit.getText().toString().trim().equals("")) {
            return "Please enter Name of Contractor";
        }

        if (binding.completionDateText.getText().toString().trim().equals("")) {
            return "Please select Completion date of Road resurface";
        }

        // The two radios are kept exclusive by the row click handlers in init, so this fails only
        // when neither row was ever tapped and no draft was restored.
        if (!binding.radioYes.isChecked() && !binding.radioNo.isChecked()) {
            return "Please select Are quality certificates & original bitumen invoices submitted as per tender clause?  Yes/No";
        }

        if (binding.workCompletionDateText.getText().toString().trim().equals("")) {
            return "Please select Work Completion Certificate Date";
        }

        if (binding.dlpStartDateText.getText().toString().trim().equals("")) {
            return "Please select D.L.P. Start date";
        }

        if (binding.dlpEndDateText.getText().toString().trim().equals("")) {
            return "Please select D.L.P. End date";
        }

        return "";
    }

    /**
     * Builds the four spinners, each over a list whose index 0 is a placeholder, and then applies
     * any saved zone. It must run after binding is set and before the draft values are restored,
     * because the restore loops pick spinner positions from these lists.
     */
    private void initSpinners() {
        try {
            // A failure here is printed and ignored, and the zones are still loaded.
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
        } catch (Exception e) {
            e.printStackTrace();
        }

        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        Zone z = new Zone();
        z.setName("Select Zone");
        z.setZoneId("0");
        // The placeholder goes at index 0, so each real zone sits at its list position plus one in
        // the spinner.
        zones.add(0, z);

        Ward w = new Ward();
        w.setName("Select Ward");
        w.setId("0");
        // The ward list holds only the placeholder until a zone is chosen or restored.
        wards.add(0, w);

        // Each spinner gets its own listener instance because the touched flag is per instance.
        AppenDixSixFormActivity.SpinnerListener zoneSpinnerListener = new AppenDixSixFormActivity.SpinnerListener();
        binding.zoneSpinner.setOnTouchListener(zoneSpinnerListener);
        binding.zoneSpinner.setOnItemSelectedListener(zoneSpinnerListener);
        zoneAdapter = new ArrayAdapter<Zone>(this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.zoneSpinner.setAdapter(zoneAdapter);

        AppenDixSixFormActivity.SpinnerListener wardSpinnerListener = new AppenDixSixFormActivity.SpinnerListener();
        binding.wardSpinner.setOnTouchListener(wardSpinnerListener);
        binding.wardSpinner.setOnItemSelectedListener(wardSpinnerListener);
        wardAdapter = new ArrayAdapter<Ward>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.wardSpinner.setAdapter(wardAdapter);

        roadTypes = new ArrayList<String>();
        roadTypes.add("Select Road Type");
        roadTypes.add("New Road");
        roadTypes.add("Widening");
        roadTypes.add("Road Resurface");
        roadTypes.add("Micro surface");

        SpinnerListener roadTypeSpinnerListener = new SpinnerListener();
        binding.roadSpinner.setOnTouchListener(roadTypeSpinnerListener);
        binding.roadSpinner.setOnItemSelectedListener(roadTypeSpinnerListener);
        roadTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item, roadTypes);
        roadTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.roadSpinner.setAdapter(roadTypeAdapter);


        approvingAuthorities = new ArrayList<String>();
        approvingAuthorities.add("Select Approving Authority");
        approvingAuthorities.add("Standing Committee");
        approvingAuthorities.add("Municipal Commissioner");
        approvingAuthorities.add("Deputy Municipal Commissioner");

        SpinnerListener approvingAuthoritySpinnerListener = new SpinnerListener();
        binding.approvingAuthoritySpinner.setOnTouchListener(approvingAuthoritySpinnerListener);
        binding.approvingAuthoritySpinner.setOnItemSelectedListener(approvingAuthoritySpinnerListener);
        approvingAuthorityAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item, approvingAuthorities);
        approvingAuthorityAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.approvingAuthoritySpinner.setAdapter(approvingAuthorityAdapter);

        // Runs only after wardAdapter exists, because restoring a zone reloads the wards and
        // notifies that adapter.
        restoreZoneSelection();

        binding.saveDraftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedZone != null) {
                    appendixSix.setZoneId(selectedZone.getZoneId());
                    appendixSix.setZoneName(selectedZone.getName());
                }
                if (selectedWard != null) {
                    appendixSix.setWardId(selectedWard.getWardId());
                    appendixSix.setWardName(selectedWard.getName());
                }
                appendixSix.setTenderWorkName(binding.tenderWorkNameEdit.getText().toString().trim());
                if (binding.approvingAuthoritySpinner.getSelectedItemPosition() != 0) {
                    appendixSix.setApprovingAuthority(approvingAuthorities.get(binding.approvingAuthoritySpinner.getSelectedItemPosition()));
                }
                appendixSix.setDepartment(binding.departmentEdit.getText().toString().trim());
                appendixSix.setApprovingTenderResolutionNo(binding.approvingResolutionNo.getText().toString().trim());
                appendixSix.setApprovingTenderDatePicker(binding.approvingDatePickerText.getText().toString().trim());
                appendixSix.setStartDate(binding.startDateText.getText().toString().trim());
                appendixSix.setEndDate(binding.endDateText.getText().toString().trim());
                appendixSix.setNameOfRoad(binding.roadNameEdit.getText().toString().trim());
                appendixSix.setRoadResurfaceLength(binding.roadResurfaceLengthEdit.getText().toString().trim());
                appendixSix.setRoadResurfaceWidth(binding.roadResurfaceWidthEdit.getText().toString().trim());
                appendixSix.setProjectCost(binding.projectCostEdit.getText().toString().trim());
                appendixSix.setExpenditureAmount(binding.expenditureAmountEdit.getText().toString().trim());

                appendixSix.setRoadType(roadTypes.get(binding.roadSpinner.getSelectedItemPosition()));
                appendixSix.setRoadCarpetDetail(binding.roadCarpetDetailEdit.getText().toString().trim());

                appendixSix.setNameOfPMC(binding.pmcNameEdit.getText().toString().trim());
                appendixSix.setNameOfContractor(binding.contractorNameEdit.getText().toString().trim());
                appendixSix.setCompletionDate(binding.completionDateText.getText().toString().trim());

                appendixSix.setAreQualityCertificates(binding.radioYes.isChecked() ? "Yes" : "No");
                appendixSix.setWorkCompletionDate(binding.workCompletionDateText.getText().toString().trim());
                appendixSix.setdLpStartDate(binding.dlpStartDateText.getText().toString().trim());
                appendixSix.setdLpEndDate(binding.dlpEndDateText.getText().toString().trim());
            }
        });

    }

    /**
     * Selects the ward whose name matches the saved name, ignoring case, and stops at the first
     * match. Outside draft or prefilled mode the name is empty, which the placeholder "Select
     * Ward" never matches, so the spinner stays where it was.
     */
    private void restoreWardSelection() {
        String name = "";

        if (type.equals("draft") || type.equals("prefilled")) {
            name = StringUtils.orEmpty(appendixSix.getWardName());
        }

        for (int i = 0; i < wards.size(); i++) {
            if (wards.get(i).getName().equalsIgnoreCase(name)) {
                selectedWard = wards.get(i);
                binding.wardSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Finds the saved zone by name, ignoring case, selects it, then loads that zone's wards and
     * restores the saved ward. Outside draft or prefilled mode the empty name leaves both spinners
     * on their placeholders.
     */
    private void restoreZoneSelection() {
        String name = "";

        if (type.equals("draft") || type.equals("prefilled")) {
            name = StringUtils.orEmpty(appendixSix.getZoneName());
        }

        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getName().equalsIgnoreCase(name)) {
                selectedZone = zones.get(i);
                binding.zoneSpinner.setSelection(i);

                try {
                    wards.clear();
                    // Wards are looked up by their parent_id column equal to the chosen zone's id.
                    // A database error is printed, and the ward spinner then holds whatever the
                    // list had at that moment.
                    List<Ward> data = UMApp.getInstance().getDbHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                    wards.addAll(data);

                    Ward w = new Ward();
                    w.setName("Select Ward");
                    w.setId("0");
                    // The placeholder is re-added after the query, because clear removed the one
                    // added in initSpinners.
                    wards.add(0, w);
                    wardAdapter.notifyDataSetChanged();
                    restoreWardSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Wires every input on the form and, for a draft, fills the views from the model. It reads
     * type and appendixSix, so onCreate calls it only after the extras are processed.
     */
    private void init() {
        datePicker = new DatePickerHelper(this);
        binding.approvingDatePickerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        workCompletionDatePicker = new DatePickerHelper(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {

                try {
                    // The picked date is read as day-month-year split on "-", matching the
                    // dd-MM-yyyy pattern used to write the D.L.P. dates.
                    String[] arr = date.split("-");
                    Calendar calendar = Calendar.getInstance();
                    // The day is bumped by one and Calendar's lenient rollover carries the
                    // overflow, so day 31 of month 12 gives a start of day 1 of month 1 in the
                    // next year.
                    calendar.set(Integer.parseInt(arr[2]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[0]) + 1);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String start = sdf.format(calendar.getTime());

                    binding.dlpStartDateText.setText(start);

                    Calendar endCalendar = Calendar.getInstance();
                    // The end keeps the picked day and month and adds one year. For day 29 of
                    // month 2, a year without a leap day rolls the end over to day 1 of month 3.
                    endCalendar.set(Integer.parseInt(arr[2]) + 1, Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[0]));

                    String endDate = sdf.format(endCalendar.getTime());
                    binding.dlpEndDateText.setText(endDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        binding.workCompletionDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workCompletionDatePicker.showDialog(2, binding.workCompletionDateText, "");
            }
        });

        // Tapping either row checks its own radio and clears the other, keeping the pair exclusive
        // without a RadioGroup.
        binding.radioYesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioYes.setChecked(true);
                binding.radioNo.setChecked(false);
            }
        });

        binding.radioNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioNo.setChecked(true);
                binding.radioYes.setChecked(false);
            }
        });


        // initSpinners must run before the draft refill below, since that refill selects positions
        // in the spinner lists.
        initSpinners();
        // This listener is set after initSpinners returns and is the one in effect, because a view
        // keeps only its last click listener. It saves without running validateForm, so
        // placeholder spinner choices are simply not written.
        binding.saveDraftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedZone != null) {
                    appendixSix.setZoneId(selectedZone.getZoneId());
                    appendixSix.setZoneName(selectedZone.getName());
                }

                if (selectedWard != null) {
                    appendixSix.setWardId(selectedWard.getWardId());
                    appendixSix.setWardName(selectedWard.getName());
                }

                appendixSix.setTenderWorkName(binding.tenderWorkNameEdit.getText().toString().trim());
                if (binding.approvingAuthoritySpinner.getSelectedItemPosition() != 0) {
                    appendixSix.setApprovingAuthority(approvingAuthorities.get(binding.approvingAuthoritySpinner.getSelectedItemPosition()));
                }
                appendixSix.setDepartment(binding.departmentEdit.getText().toString().trim());
                appendixSix.setApprovingTenderResolutionNo(binding.approvingResolutionNo.getText().toString().trim());
                appendixSix.setApprovingTenderDatePicker(binding.approvingDatePickerText.getText().toString().trim());
                appendixSix.setStartDate(binding.startDateText.getText().toString().trim());
                appendixSix.setEndDate(binding.endDateText.getText().toString().trim());
                appendixSix.setNameOfRoad(binding.roadNameEdit.getText().toString().trim());
                appendixSix.setRoadResurfaceLength(binding.roadResurfaceLengthEdit.getText().toString().trim());
                appendixSix.setRoadResurfaceWidth(binding.roadResurfaceWidthEdit.getText().toString().trim());
                appendixSix.setProjectCost(binding.projectCostEdit.getText().toString().trim());
                appendixSix.setExpenditureAmount(binding.expenditureAmountEdit.getText().toString().trim());
                if (binding.roadSpinner.getSelectedItemPosition() != 0) {
                    appendixSix.setRoadType(roadTypes.get(binding.roadSpinner.getSelectedItemPosition()));
                }
                appendixSix.setRoadCarpetDetail(binding.roadCarpetDetailEdit.getText().toString().trim());

                appendixSix.setNameOfPMC(binding.pmcNameEdit.getText().toString().trim());
                appendixSix.setNameOfContractor(binding.contractorNameEdit.getText().toString().trim());
                appendixSix.setCompletionDate(binding.completionDateText.getText().toString().trim());

                appendixSix.setAreQualityCertificates(binding.radioYes.isChecked() ? "Yes" : "No");
                appendixSix.setWorkCompletionDate(binding.workCompletionDateText.getText().toString().trim());
                appendixSix.setdLpStartDate(binding.dlpStartDateText.getText().toString().trim());
                appendixSix.setdLpEndDate(binding.dlpEndDateText.getText().toString().trim());

                // Only a draft with a known id gets that id on the record, so re-saving it targets
                // the same record; any other save leaves the record's id as it is.
                if (type.equals("draft") && !id.equals("")) {
                    try {
                        appendixSixDb.setId(Integer.parseInt(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The record stores the save time and the whole model as one JSON string.
                appendixSixDb.setOffline_date(getOfflineDate());
                appendixSixDb.setAppendixSixArrayList(JsonUtils.appendixSixToJson(appendixSix));
                try {
                    // On success the dialog's OK button returns to RCFMenuActivity with CLEAR_TOP
                    // and NEW_TASK and finishes this activity. On failure an error dialog is shown
                    // and the form stays open with its input intact.
                    UMApp.getInstance().getDbHelper().saveAppendixSix(appendixSixDb);
                    MessageDialog dialog = new MessageDialog(AppenDixSixFormActivity.this);
                    dialog.setMessage(binding.titleText.getText().toString().trim()+" save successfully");
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(AppenDixSixFormActivity.this, RCFMenuActivity.class);
                            intent.putExtra("title", "Road Checking");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageDialog errorDialog = new MessageDialog(AppenDixSixFormActivity.this);
                    errorDialog.setMessage(binding.titleText.getText().toString().trim() + " could not be saved. Please try again.");
                    errorDialog.show();
                }
            }
        });


        // Only drafts are refilled; a "prefilled" record restores just its zone and ward through
        // initSpinners.
        if (type.equals("draft")) {
            binding.tenderWorkNameEdit.setText(StringUtils.orEmpty(appendixSix.getTenderWorkName()));
            // Spinner positions are found by exact text match. A saved value not in the list
            // leaves the spinner on its placeholder.
            for (int i = 0; i < approvingAuthorities.size(); i++) {
                if (approvingAuthorities.get(i).equals(StringUtils.orEmpty(appendixSix.getApprovingAuthority()))) {
                    binding.approvingAuthoritySpinner.setSelection(i);
                    break;
                }
            }
            binding.departmentEdit.setText(StringUtils.orEmpty(appendixSix.getDepartment()));
            binding.approvingResolutionNo.setText(StringUtils.orEmpty(appendixSix.getApprovingTenderResolutionNo()));
            binding.approvingDatePickerText.setText(StringUtils.orEmpty(appendixSix.getApprovingTenderDatePicker()));
            binding.startDateText.setText(StringUtils.orEmpty(appendixSix.getStartDate()));
            binding.endDateText.setText(StringUtils.orEmpty(appendixSix.getEndDate()));
            binding.roadNameEdit.setText(StringUtils.orEmpty(appendixSix.getNameOfRoad()));
            binding.roadResurfaceLengthEdit.setText(StringUtils.orEmpty(appendixSix.getRoadResurfaceLength()));
            binding.roadResurfaceWidthEdit.setText(StringUtils.orEmpty(appendixSix.getRoadResurfaceWidth()));
            binding.projectCostEdit.setText(StringUtils.orEmpty(appendixSix.getProjectCost()));
            binding.expenditureAmountEdit.setText(StringUtils.orEmpty(appendixSix.getExpenditureAmount()));

            for (int i = 0; i < roadTypes.size(); i++) {
                if (roadTypes.get(i).equals(StringUtils.orEmpty(appendixSix.getRoadType()))) {
                    binding.roadSpinner.setSelection(i);
                    break;
                }
            }
            binding.roadCarpetDetailEdit.setText(StringUtils.orEmpty(appendixSix.getRoadCarpetDetail()));

            binding.pmcNameEdit.setText(StringUtils.orEmpty(appendixSix.getNameOfPMC()));
            binding.contractorNameEdit.setText(StringUtils.orEmpty(appendixSix.getNameOfContractor()));
            binding.completionDateText.setText(StringUtils.orEmpty(appendixSix.getCompletionDate()));
            // Anything other than exactly "Yes", including a missing value, checks No, so a
            // restored draft always has one radio checked.
            if (StringUtils.orEmpty(appendixSix.getAreQualityCertificates()).equals("Yes")) {
                binding.radioYes.setChecked(true);
                binding.radioNo.setChecked(false);
            } else {
                binding.radioYes.setChecked(false);
                binding.radioNo.setChecked(true);
            }
            binding.workCompletionDateText.setText(StringUtils.orEmpty(appendixSix.getWorkCompletionDate()));
            binding.dlpStartDateText.setText(StringUtils.orEmpty(appendixSix.getdLpStartDate()));
            binding.dlpEndDateText.setText(StringUtils.orEmpty(appendixSix.getdLpEndDate()));
        }

    }

    /**
     * Listens to both touches and selections. Selections caused by setAdapter or setSelection
     * during setup are ignored until the user has touched that spinner.
     */
    public class SpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        // selections are only handled once the user has touched the spinner
        private boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

            // Position -1 is the AdapterView value for no selection.
            if (touched && position != -1) {
                try {
                    if (adapter.getId() == R.id.spZone) {
                        // A new zone clears the chosen ward and reloads the ward list from the
                        // database for the zone's id.
                        selectedZone = zones.get(position);

                        try {
                            selectedWard = null;
                            wards.clear();
                            List<Ward> data = UMApp.getInstance().getDbHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                            wards.addAll(data);

                            Ward w = new Ward();
                            w.setName("Select Ward");
                            w.setId("0");
                            wards.add(0, w);
                            wardAdapter.notifyDataSetChanged();
                            restoreWardSelection();
                            // Forces the ward spinner back to the placeholder, so the user must
                            // choose a ward within the new zone.
                            binding.wardSpinner.setSelection(0);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else if (adapter.getId() == R.id.spWard) {
                        selectedWard = wards.get(position);
                    } else if (adapter.getId() == R.id.spApprovingAuthority) {
                        // Choosing the placeholder hides the department field and clears its text,
                        // so validateForm stops requiring it and no stale department is saved.
                        if (position == 0) {
                            binding.departmentLayout.setVisibility(View.GONE);
                            binding.departmentEdit.setText("");
                        } else {
                            binding.departmentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapter) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch marks this spinner as user-driven, so later selections on it are handled.
            touched = true;
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    break;

                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");
                    break;
                // The touch events are consumed by returning true, so the spinner's own handling
                // does not run; its dropdown is opened here by calling performClick on the
                // matching spinner.
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spZone) {
                        binding.zoneSpinner.performClick();
                    } else if (v.getId() == R.id.spWard) {
                        binding.wardSpinner.performClick();
                    } else if (v.getId() == R.id.spRoad) {
                        binding.roadSpinner.performClick();
                    }else if (v.getId() == R.id.spApprovingAuthority) {
                        binding.approvingAuthoritySpinner.performClick();
                    }
                    break;
                // Other actions, such as cancel, are left to the view's normal handling.
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Stamps the current time for the saved record, formatted by UMApp.formatDateTime with its
     * second argument false.
     */
    public String getOfflineDate() {
        Date dt = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDateTime(dt, false);
    }

    /**
     * Closes the form without copying anything into the model or saving it.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Inflates the form through data binding, keeps the soft keyboard hidden on entry, applies the
     * extras and then calls init. The extras must be read first, because init depends on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_appendix_five_first_form);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        binding.headingText.setText("Appendix 6");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("title")) {
                title = extras.getString("title");
                binding.titleText.setText(title);
            }

            if (extras.containsKey("latitude")) {
                appendixSix.setLatitude(extras.getString("latitude"));
                appendixSix.setLongitude(extras.getString("longitude"));
            }
            // A type extra comes with an id and a dataArray JSON string that replaces the current
            // model.
            if (extras.containsKey("type")) {
                type = extras.getString("type");
                id = extras.getString("id");
                appendixSix = JsonUtils.jsonToAppendixSix(extras.getString("dataArray"));
            }
        }

        init();
    }

    /**
     * Runs validateForm and shows the first failure in a dialog. On success it copies the views
     * into the model and opens the second form with the model JSON, title, type and id. This
     * activity is not finished, so going back returns here with the input intact.
     */
    public void submitFirstFormCLick(View view) {
        String validate = validateForm();

        if (!validate.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(validate);
            dialog.show();
        } else {

            // Null selections leave the model's zone and ward fields as they are, which keeps the
            // values of a restored draft.
            if (selectedZone != null) {
                appendixSix.setZoneId(selectedZone.getZoneId());
                appendixSix.setZoneName(selectedZone.getName());
            }

            if (selectedWard != null) {
                appendixSix.setWardId(selectedWard.getWardId());
                appendixSix.setWardName(selectedWard.getName());
            }

            appendixSix.setTenderWorkName(binding.tenderWorkNameEdit.getText().toString().trim());
            if (binding.approvingAuthoritySpinner.getSelectedItemPosition() != 0) {
                appendixSix.setApprovingAuthority(approvingAuthorities.get(binding.approvingAuthoritySpinner.getSelectedItemPosition()));
            }
            appendixSix.setDepartment(binding.departmentEdit.getText().toString().trim());
            appendixSix.setApprovingTenderResolutionNo(binding.approvingResolutionNo.getText().toString().trim());
            appendixSix.setApprovingTenderDatePicker(binding.approvingDatePickerText.getText().toString().trim());
            appendixSix.setStartDate(binding.startDateText.getText().toString().trim());
            appendixSix.setEndDate(binding.endDateText.getText().toString().trim());
            appendixSix.setNameOfRoad(binding.roadNameEdit.getText().toString().trim());
            appendixSix.setRoadResurfaceLength(binding.roadResurfaceLengthEdit.getText().toString().trim());
            appendixSix.setRoadResurfaceWidth(binding.roadResurfaceWidthEdit.getText().toString().trim());
            appendixSix.setProjectCost(binding.projectCostEdit.getText().toString().trim());
            appendixSix.setExpenditureAmount(binding.expenditureAmountEdit.getText().toString().trim());

            // Position 0 cannot reach this line, because validateForm rejects the placeholder road
            // type.
            appendixSix.setRoadType(roadTypes.get(binding.roadSpinner.getSelectedItemPosition()));
            appendixSix.setRoadCarpetDetail(binding.roadCarpetDetailEdit.getText().toString().trim());

            appendixSix.setNameOfPMC(binding.pmcNameEdit.getText().toString().trim());
            appendixSix.setNameOfContractor(binding.contractorNameEdit.getText().toString().trim());
            appendixSix.setCompletionDate(binding.completionDateText.getText().toString().trim());

            appendixSix.setAreQualityCertificates(binding.radioYes.isChecked() ? "Yes" : "No");
            appendixSix.setWorkCompletionDate(binding.workCompletionDateText.getText().toString().trim());
            appendixSix.setdLpStartDate(binding.dlpStartDateText.getText().toString().trim());
            appendixSix.setdLpEndDate(binding.dlpEndDateText.getText().toString().trim());

            Intent intent = new Intent(AppenDixSixFormActivity.this, AppenDixSixSecondFormActivity.class);
            intent.putExtra("title", binding.titleText.getText().toString().trim());
            intent.putExtra("data", JsonUtils.appendixSixToJson(appendixSix));
            intent.putExtra("type", type);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

}
