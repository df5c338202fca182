/*
 * Second step of the duty assignment: an officer is chosen from the user list passed by the first
 * screen, then a date, zones and wards through SelectZoneActivity, and offices through
 * SelectOfficeActivity, and the form is sent with OfficeZoneWardTask. Picker results come back
 * through onActivityResult, keyed on result codes 60 and 70, and replace selectedZones,
 * selectedOffices and selectedOfficeIds. Offices can be picked only after zones, because the
 * office picker receives the chosen ward IDs. On success the server's message is shown, and OK
 * returns to the home screen, closing the screens above it.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity;

import app.util.JsonUtils;
import app.util.DatePickerHelper;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectOfficeActivity;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.OfficeZoneWardModel;
import com.fendevel.smartcity311.model.ZoneModel;
import com.fendevel.smartcity311.network.result.FetchUserByRoleAMCResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.List;

import app.databinding.OfficerFormBinding;

import app.dialog.MessageDialog;

import app.task2.OfficeZoneWardTask;
import app.task2.ApiTask;

public class NewDutyAssignmentSecondActivity extends AppCompatActivity {

    private OfficerFormBinding binding;
    private String title = "";
    private DatePickerHelper datePicker;
    /**
     * Set only by picking an officer from the dropdown; "" means no officer chosen.
     */
    private String selectedUserId = "";
    /**
     * Replaced in onCreate from the "dataOffice" JSON before init builds the adapter; this order
     * matters because the adapter wraps whatever list is current at that moment.
     */
    private List<FetchUserByRoleAMCResult.userArraylist> users = new ArrayList<>();

    /**
     * Starts empty and is replaced by the zone picker's parsed result.
     */
    private ArrayList<ZoneModel> selectedZones = new ArrayList<ZoneModel>();

    ArrayList<OfficeZoneWardModel> selectedOffices=new ArrayList<OfficeZoneWardModel>();
    /**
     * Office IDs returned by the office picker; submitForm sends them as the ward codes.
     */
    List<String> selectedOfficeIds = new ArrayList<>();
    private ArrayAdapter<FetchUserByRoleAMCResult.userArraylist> userAdapter;
    /**
     * Returns "" when valid, otherwise the message for the first unmet rule, checking officer,
     * then zones, then offices.
     */
    private String getValidationMessage() {
        String msg = "";
        if (selectedUserId.equals("")) {
            msg = "Please select officer name";
        } else if (selectedZones==null) {
            msg = "Please select zone/Ward";
        } else if (selectedOffices.isEmpty()) {
            msg = "Please select Location";
        }
        return msg;
    }
    private void setupUserSearch() {

        userAdapter = new ArrayAdapter<FetchUserByRoleAMCResult.userArraylist>(
                this,
                R.layout.autocomplete_dropdown_item,
                users
        );

        binding.officerName.setAdapter(userAdapter);
        binding.officerName.setThreshold(0);

        binding.officerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    binding.officerName.enoughToFilter();
                    binding.officerName.showDropDown();
                }
            }
        });

        binding.officerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.officerName.enoughToFilter();
                binding.officerName.showDropDown();
            }
        });

        // getItem on the adapter gives the entry shown at the clicked position in the filtered
        // dropdown, not the item at that index in users.
        binding.officerName.setOnItemClickListener((parent, view, position, id) -> {
             try {
                 FetchUserByRoleAMCResult.userArraylist selectedItem =
                         userAdapter.getItem(position);
                         selectedUserId = selectedItem.get_id();
             } catch (Exception e) {
                 e.printStackTrace();

             }
         }
        );
    }

    private void init() {
        try {
            // Clears the shared search filter's inspection selections; failure is only logged.
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWardsInspection();
        } catch ( Exception e) {
            e.printStackTrace();
        }
        // Defaults to today in dd-MM-yyyy, the format submitForm expects when converting the text
        // back.
        binding.date.setText(StringUtils.toDisplayText(UMApp.getCurrentDate("dd-MM-yyyy")));
        datePicker = new DatePickerHelper(this);
        binding.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.showDialog(0, binding.date, "");
            }
        });

        binding.zone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(
                        NewDutyAssignmentSecondActivity.this,
                        SelectZoneActivity.class);
                // The picker's answer is handled in onActivityResult by its result code, 60, not
                // by this request code.
                startActivityForResult(i, 60);
            }
        });
        setupUserSearch();
    }

    /**
     * Gson returns null for null input, so a missing extra yields null rather than an empty list.
     */
    public ArrayList<OfficeZoneWardModel> parseOffices(String jsons) {
        return new Gson().fromJson(jsons,
                new TypeToken<ArrayList<OfficeZoneWardModel>>() {}.getType());
    }

    public ArrayList<ZoneModel> parseZones(String jsons) {
        return new Gson().fromJson(jsons,
                new TypeToken<ArrayList<ZoneModel>>() {}.getType());
    }


    /**
     * Maps the form onto the task: the date converted from dd-MM-yyyy to yyyy-MM-dd goes to
     * setOfficeCode, the office models and IDs go to the ward list setters, and the officer ID
     * goes to setZoneCode.
     */
    public void submitForm() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        final OfficeZoneWardTask task = new OfficeZoneWardTask(this);
        task.setOfficeCode(StringUtils.convertDateFormat(binding.date.getText().toString().trim(), "dd-MM-yyyy", "yyyy-MM-dd"));
        task.setZoneWardList(selectedOffices);
        task.setWardCodes(selectedOfficeIds);
        task.setZoneCode(selectedUserId);

        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean interrupted) {

                SimpleResult result = task.getSimpleResult();
                // The result is read before this check, but no dialog is shown once the activity
                // is finishing.
                if (NewDutyAssignmentSecondActivity.this.isFinishing()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Failure shows the server's error when present and otherwise a generic
                // connectivity message.
                if (!success) {
                    try {
                        if (result != null && result.getError() != null) {
                            if (NewDutyAssignmentSecondActivity.this.isFinishing()) return;
                            MessageDialog dialog = new MessageDialog(NewDutyAssignmentSecondActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageText(result.getError().getMessage());
                            dialog.show();
                        } else {
                            if (NewDutyAssignmentSecondActivity.this.isFinishing()) return;
                            MessageDialog dialog = new MessageDialog(NewDutyAssignmentSecondActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessageText("Please check your internet connection");
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Success shows the server message, and navigation waits for OK.
                    final MessageDialog confirmDialog = new MessageDialog(NewDutyAssignmentSecondActivity.this);
                    confirmDialog.setMessageText(result.getMessage());
                    confirmDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            Intent i = new Intent(NewDutyAssignmentSecondActivity.this, FieldAppHomeScreenActivity.class);
                            // CLEAR_TOP brings an existing home screen forward and closes the
                            // activities above it, including the first duty screen; finish closes
                            // this one.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });

        // Uses the thread pool from Honeycomb on so the task does not wait behind other
        // AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            task.execute();
        else task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 60) {
            String title = data.getExtras().getString("extra_request");
            Log.e("zone==>>",""+data.getExtras().getString("ZoneWardList"));
            // Replaces the whole zone selection, then reloads the search filter's zones and wards.
            selectedZones =parseZones(data.getExtras().getString("ZoneWardList"));

            binding.zone.setText(title);
            UMApp.getInstance().getSearchFilter().loadZones();
            UMApp.getInstance().getSearchFilter().loadWards();
        }else if (resultCode == 70) {
            Bundle extras = data.getExtras();
            String title = data.getExtras().getString("extra_request");

            binding.selectOffices.setText(title);
            // The offices are always replaced, but the IDs are replaced only when the extra is
            // present; otherwise the previous IDs stay.
            selectedOffices =parseOffices(data.getExtras().getString("officeZoneWardModels"));

            if(extras.containsKey("SelectedOfficesIds")) {
                selectedOfficeIds = (ArrayList<String>) extras.getSerializable("SelectedOfficesIds");
            }
            binding.selectOffices.setTextColor(getResources().getColor(R.color.black));

            // With no title returned, the label falls back to the hint text.
            if(title==null){
                binding.selectOffices.setText(getResources().getString(R.string.select_offices));
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_duty_assignment_second);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Every extra is read only inside the title check, so a bundle without "title" leaves
        // users empty; only "title" and "dataOffice" are kept.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                binding.title.setText(title);
                if (bundle.containsKey("zoneId")) {
                    String zoneId = bundle.getString("zoneId");

                }
                if (bundle.containsKey("wardId")) {
                    String wardId = bundle.getString("wardId");

                }
                if (bundle.containsKey("designation")) {
                    String designationId = bundle.getString("designation");
                }
                if (bundle.containsKey("department")) {
                    String departmentId = bundle.getString("department");
                }
                if (bundle.containsKey("dataOffice")) {
                    users = JsonUtils.jsonToUserList(bundle.getString("dataOffice"));
                }
            }

        }

        init();
    }

    /**
     * Before opening the picker it sets "filtered" to false on every Office row, then passes the
     * chosen ward IDs as JSON along with the "NewDuty" origin tag.
     */
    public void onOfficesClick(View view) {
        if(selectedZones.isEmpty()){
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText("Please select first zone/Ward after select office");
            dialog.show();
        }else {
            try {
                UpdateBuilder builder1 = UMApp.getInstance().getDatabaseHelper().getDao(Office.class).updateBuilder();
                builder1.updateColumnValue("filtered", false);
                builder1.update();
                ArrayList<String> selectedIds = new ArrayList<>();
                for (int i = 0; i < selectedZones.size(); i++) {
                    selectedIds.add(selectedZones.get(i).getWard_id());
                }
                Intent i = new Intent(this, SelectOfficeActivity.class);
                i.putExtra("wardId", JsonUtils.stringListToJson(selectedIds));
                i.putExtra("is_from", "NewDuty");
                startActivityForResult(i, 70);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("wardId==>>", "" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Submits only when validation returns ""; otherwise it shows the message and sends nothing.
     */
    public void submitFirstFormCLick(View view) {
        String validation = getValidationMessage();
        if (!validation.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText(validation);
            dialog.show();
        } else {
            submitForm();
        }
    }
    
}
