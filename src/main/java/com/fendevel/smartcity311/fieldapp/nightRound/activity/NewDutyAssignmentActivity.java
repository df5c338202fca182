/*
 * Collects the filter for a new duty assignment: a zone with a ward, a designation or a
 * department, with at least one of them required. It then asks the server for matching users and
 * opens NewDutyAssignmentSecondActivity with those criteria and the user list as JSON. Zone and
 * ward spinners are filled from the app's search filter and local database, and each has a
 * "Select" placeholder at index 0. Picking a zone reloads the ward list in place. The designation
 * and department fields keep the picked ID in fields that reset when the text is cleared. onCreate
 * reads the title and runs init, and the submit button runs validation and then
 * fetchUsersAndProceed.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity;

import app.util.JsonUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.FetchUserByRoleAMCResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.databinding.WardZoneFormBinding;

import app.dialog.MessageDialog;

import app.task2.FetchUserByRoleAmcTask;
import app.task2.ApiTask;

public class NewDutyAssignmentActivity extends AppCompatActivity {

    private WardZoneFormBinding binding;
    /**
     * Heading from the launching intent; it stays "" when absent and is forwarded unchanged to the
     * second screen.
     */
    private String title = "";
    /**
     * Backing lists for the adapters, which wrap these same objects, so they are changed in place
     * rather than reassigned; index 0 is always the placeholder after setup, so a spinner position
     * is also a list index.
     */
    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();
    private List<Designation> designations = new ArrayList<>();
    /**
     * Empty means nothing chosen; set only by picking from the dropdown, and reset to "" when the
     * field's text is emptied.
     */
    private String designationId = "";
    private String departmentId = "";


    /**
     * Returns "" when the form is valid, otherwise the first failing rule. Example: zone at 0, no
     * designation, department picked passes; zone at position 2 with ward still at 0 returns
     * "Please select Ward".
     */
    private String getValidationMessage() {

        if (binding.zoneSpinner.getSelectedItemPosition() == 0 && designationId.equals("") && departmentId.equals("")) {
            return "Please select any one option ( Zone OR Designation OR Department )";
        }
        else if (binding.zoneSpinner.getSelectedItemPosition() != 0 && binding.wardSpinner.getSelectedItemPosition() == 0) {
            return "Please select Ward";
        }
        return "";
    }
    /**
     * Builds both spinners and both autocomplete fields; placeholders are inserted before the
     * adapters are attached, and selectDefaultZone runs only after the ward adapter exists because
     * it changes the ward spinner.
     */
    private void setupSpinners() {
        // Failure here is only logged; setup continues with whatever the search filter holds.
        try {
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zone spinner
        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        Zone zone = new Zone();
        zone.setName("Select Zone");
        // ID "0" marks the placeholder; picking it later makes selectedZone null.
        zone.setZoneId("0");
        zones.add(0, zone);

        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");
        // The ward spinner shows this hint before any zone is chosen, since the ward list starts
        // empty.
        wards.add(0, ward);

        // Each spinner gets its own listener instance so that a touch on one spinner does not
        // enable handling on the other.
        SpinnerTouchListener ttt = new SpinnerTouchListener();
        binding.zoneSpinner.setOnTouchListener(ttt);
        binding.zoneSpinner.setOnItemSelectedListener(ttt);

        zoneAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.zoneSpinner.setAdapter(zoneAdapter);

        // Ward spinner

        SpinnerTouchListener wardListener = new SpinnerTouchListener();
        binding.wardSpinner.setOnTouchListener(wardListener);
        binding.wardSpinner.setOnItemSelectedListener(wardListener);

        wardAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.wardSpinner.setAdapter(wardAdapter);


        // auto complete

        selectDefaultZone();
        try {
            // On a database error the list stays empty and the designation dropdown simply shows
            // nothing.
            List<Designation> list = UMApp.getInstance().getDatabaseHelper().getAll(Designation.class);
            designations.addAll(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        designationAdapter = new ArrayAdapter<Designation>(this,
                R.layout.autocomplete_dropdown_item, designations);


        binding.designationInput.setAdapter(designationAdapter);
        binding.designationInput.setThreshold(0);

        // Opening the dropdown on focus and on click lets the user browse the full list without
        // typing; the click handler covers taps while the field already has focus, when no focus
        // change fires.
        binding.designationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    binding.designationInput.enoughToFilter();
                    binding.designationInput.showDropDown();
                }
            }
        });
        binding.designationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.designationInput.enoughToFilter();
                binding.designationInput.showDropDown();
            }
        });

        //Adding a TextChangedListener to listen to whenever user deletes the input.
        binding.designationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            // Clearing the text drops the chosen ID, but editing it to other text without picking
            // keeps the previous ID.
            @Override
            public void afterTextChanged(Editable editable) {
                if(binding.designationInput.getText().toString().trim().equals("")) {
                    designationId="";
                }
            }
        });
        binding.designationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    // The item comes from the adapter view, so the position refers to the filtered
                    // dropdown entry rather than the full designations list.
                    designationId = ((Designation) adapterView.getItemAtPosition(i)).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Any exception in this block skips the rest of the department wiring, leaving that field
        // without listeners.
        try {
            departments = UMApp.getInstance().getDatabaseHelper().getAll(Department.class);
            //Adding a TextChangedListener to listen to whenever user deletes the input.
            binding.departmentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(binding.departmentInput.getText().toString().trim().equals("")) {
                        departmentId="";
                    }
                }
            });
            departmentAdapter = new ArrayAdapter<Department>(this, R.layout.autocomplete_dropdown_item, departments);
            binding.departmentInput.setAdapter(departmentAdapter);
            binding.departmentInput.setThreshold(0);
            binding.departmentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        binding.departmentInput.enoughToFilter();
                        binding.departmentInput.showDropDown();
                    }
                }
            });
            binding.departmentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.departmentInput.enoughToFilter();
                    binding.departmentInput.showDropDown();
                }
            });
            binding.departmentInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        departmentId = ((Department) adapterView.getItemAtPosition(i)).getDepartmentId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the first ward that passes the name test, updating both selectedWard and the
     * spinner; if none passes, nothing changes.
     */
    private void selectDefaultWard() {
        for (int i = 0; i < wards.size(); i++) {
            if (wards.get(i).getName().equalsIgnoreCase("")) {
                selectedWard = wards.get(i);
                binding.wardSpinner.setSelection(i);
                break;
            }
        }
    }
    /**
     * Selects the first zone that passes the name test, then refills wards for that zone with its
     * placeholder and picks a default ward; at most one zone is handled because of the break.
     */
    private void selectDefaultZone() {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getName().equalsIgnoreCase("")) {
                selectedZone = zones.get(i);
                binding.zoneSpinner.setSelection(i);
                try {
                    wards.clear();


                    // Loads the wards whose parent_id equals the zone's ID; the raw DAO result is
                    // cast to the typed list.
                    List<Ward> wardList = (List<Ward>) UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder()
                            .where()
                            .eq("parent_id", selectedZone.getZoneId())
                            .query();

                    wards.addAll(wardList);

                    Ward ward = new Ward();
                    ward.setName("Select Ward");
                    ward.setId("0");
                    wards.add(0, ward);

                    selectDefaultWard();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Handles both the touch and the selection callbacks for one spinner. Selections before the
     * first touch are ignored, including the callback a spinner fires when its adapter is first
     * laid out; the flag is never reset afterwards.
     */
    public class SpinnerTouchListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        // Only selections that follow a touch on the spinner are handled.
        private boolean touched = false;


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (touched == true && position != -1) {
                try {

                    // The spinner's view ID tells which spinner fired, since the class serves
                    // both.
                    if (parent.getId() == R.id.spZone) {
                        selectedZone = zones.get(position);
                        try {
                            selectedWard=null;
                            // Cleared in place because wardAdapter wraps this exact list;
                            // replacing the list would leave the adapter showing stale wards.
                            wards.clear();


                            List<Ward> wardList = (List<Ward>) UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder()
                                    .where()
                                    .eq("parent_id", selectedZone.getZoneId())
                                    .query();

                            wards.addAll(wardList);

                            Ward ward = new Ward();
                            ward.setName("Select Ward");
                            ward.setId("0");
                            wards.add(0, ward);

                            wardAdapter.notifyDataSetChanged();

                            selectDefaultWard();

                            // Forces the ward spinner back to the placeholder so that an old ward
                            // position does not point into the new list.
                            binding.wardSpinner.setSelection(0);
                        } catch (SQLException e) {
                            e.printStackTrace();

                        }
                        // The placeholder zone still runs the query above, with parent_id "0", and
                        // then leaves no zone selected.
                        if (position == 0) {
                            selectedZone = null;
                        }
                    } else if (parent.getId() == R.id.spWard) {
                        // Position 0 is the placeholder, so it clears the ward instead of storing
                        // it.
                        selectedWard = position == 0 ? null : wards.get(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Consumes down, move and up, so the spinner's own click handling never runs; on up it
         * opens the dropdown through performClick. Other actions, such as cancel, return false.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");
                    return true;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;
                case MotionEvent.ACTION_UP:
                    if( v.getId() == R.id.spZone){
                        binding.zoneSpinner.performClick();
                    } else if( v.getId() == R.id.spWard){
                        binding.wardSpinner.performClick();
                    }
                    return true;
            }
            return false;
        }
    }
    private void init() {
        setupSpinners();
    }

    /**
     * Null means no zone chosen; set from the spinner listener or selectDefaultZone.
     */
    private Zone selectedZone;
    private Ward selectedWard;
    private ArrayAdapter<Ward> wardAdapter;
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Designation> designationAdapter;
    private ArrayAdapter<Department> departmentAdapter;
    List<Department> departments;


    /**
     * Shows a non-cancelable progress dialog, builds the task with only the criteria actually
     * chosen, and handles the result on the listener.
     */
    public void fetchUsersAndProceed() {
        final ProgressDialog progressDialog = new ProgressDialog(NewDutyAssignmentActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        final FetchUserByRoleAmcTask task = new FetchUserByRoleAmcTask(this);

        if (selectedZone != null) {
            task.setZoneId(selectedZone.getZoneId());
        }
        if (selectedWard != null) {
            task.setWardId(selectedWard.getWardId());
        }
        if (!designationId.equals("")) {
            task.setRole(designationId);
        }
        if (!departmentId.equals("")) {
            task.setDepartment(departmentId);
        }

        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean interrupted) {
                // The result is read before the finishing check, but it is used only if the
                // activity is still alive.
                FetchUserByRoleAMCResult result = task.getResult();
                // No dialogs or navigation happen once the activity is finishing.
                if (NewDutyAssignmentActivity.this.isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure the server's error message is preferred; a missing result or error
                // gives a generic connectivity message.
                if (!success) {
                    try {
                        if (result != null && result.getError() != null) {
                            if (NewDutyAssignmentActivity.this.isFinishing()) return;
                            MessageDialog dialog = new MessageDialog(NewDutyAssignmentActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageText(result.getError().getMessage());
                            dialog.show();
                        } else {
                            if (NewDutyAssignmentActivity.this.isFinishing()) return;
                            MessageDialog dialog = new MessageDialog(NewDutyAssignmentActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageText("Please check your internet connection");
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Forwards the same criteria under fixed keys plus the user list as JSON in
                    // "dataOffice"; this activity is not finished, so back returns here with its
                    // selections intact.
                    Intent intent = new Intent(NewDutyAssignmentActivity.this, NewDutyAssignmentSecondActivity.class);
                    intent.putExtra("title", title);
                    if (selectedZone != null) {
                        intent.putExtra("zoneId", selectedZone.getZoneId());
                    }
                    if (selectedWard != null) {
                        intent.putExtra("wardId", selectedWard.getWardId());
                    }
                    if (!designationId.equals("")) {
                        intent.putExtra("designation", designationId);
                    }
                    if (!departmentId.equals("")) {
                        intent.putExtra("department", departmentId);
                    }

                    intent.putExtra("dataOffice", JsonUtils.userListToJson(result.getUserArraylists()));
                    NewDutyAssignmentActivity.this.startActivity(intent);

                }
            }
        });

        // From Honeycomb on, the thread pool lets this task run alongside other AsyncTasks instead
        // of waiting in the default serial queue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            task.execute();
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Public with a View parameter, the signature a layout onClick attribute needs.
     */
    public void btnBackClick(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_duty_assignment);
        // Keeps the keyboard closed on entry so the spinners are visible at first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The title is optional; without it the heading keeps its layout text and title stays "".
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                binding.titleText.setText(title);
            }
        }

        init();
    }


    /**
     * Uses the same empty-string convention as getValidationMessage: any non-empty message blocks
     * the request.
     */
    public void submitFirstFormCLick(View view) {
        String validation = getValidationMessage();
        if (!validation.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText(validation);
            dialog.show();
        } else {
            fetchUsersAndProceed();
        }
    }
}
