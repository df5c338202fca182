/*
 * Collects the first step of a manhole inspection: zone, ward, road and a manhole chosen from
 * those near the form's coordinates. onCreate builds the shared inspectionForm from the intent
 * extras, either from separate values or from a draft's JSON. It then starts the asynchronous
 * nearby-manhole fetch and fills the zone and ward spinners, preselecting entries whose names
 * match the form. The zones, wards and manholes lists back their spinner adapters and each starts
 * with a placeholder at index 0, so position 0 means nothing chosen. Saving as draft stores the
 * form as JSON in a database row; continuing validates and passes the form on to the next step.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.databinding.CreateManholeInspectionStartBinding;
import app.dialog.MessageDialog;
import com.fendevel.smartcity311.model.ManholeInspectionForm;
import app.task2.ApiTask;
import app.task2.NearbyPipesTask;
import app.util.ActivityUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.NearByPipesModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateManholeInspectionStartActivity extends AppCompatActivity {

    /**
     * Generated view binding; it is assigned in onCreate before any other method touches the
     * views.
     */
    private CreateManholeInspectionStartBinding binding;

    /**
     * Values copied from the intent extras; inspectionType "Draft" switches on the draft-loading
     * and draft-matching paths.
     */
    private String title = "", inspectionType = "", recordId = "";
    private ProgressDialog progressDialog;
    private List<Zone> zones = new ArrayList<>();
    private List<Ward> wards = new ArrayList<>();
    /**
     * Backs the manhole spinner; index 0 is always the "Please select manhole" placeholder once
     * results arrive.
     */
    private ArrayList<NearByPipesModel.ManholesArray> manholes = new ArrayList<>();

    /**
     * Set by user selection or by selectZoneFromRecord, and may hold a placeholder entry whose id
     * is "0".
     */
    private Zone selectedZone = null;
    private Ward selectedWard = null;
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    private ArrayAdapter<NearByPipesModel.ManholesArray> manholeAdapter;
    private NearbyPipesTask nearByPipesTask;

    private ManholeInspectionModel_DB manholeDb = new ManholeInspectionModel_DB();
    /**
     * Holds everything entered so far; it is replaced wholesale when a draft is loaded in
     * onCreate.
     */
    private ManholeInspectionForm inspectionForm;

    /**
     * Returns an empty string when valid, otherwise the first failing message; position 0 means
     * the placeholder is still selected. The manhole choice is not checked here.
     */
    private String validateFirstForm() {
        if (binding.spZone.getSelectedItemPosition() == 0) {
            return "Please select zone";
        } else if (binding.spWard.getSelectedItemPosition() == 0) {
            return "Please select ward";
        } else if (binding.etRoad.getText().toString().trim().equals("")) {
            return "Please enter road";
        } else {
            return "";
        }
    }

    /**
     * Shows a blocking progress dialog, then fetches manholes for the form's latitude and
     * longitude on the thread pool. The listener runs when the fetch ends and fills the manhole
     * spinner or reports the error.
     */
    private void loadNearByPipes() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        nearByPipesTask = new NearbyPipesTask(this);
        nearByPipesTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                if (CreateManholeInspectionStartActivity.this.progressDialog != null && CreateManholeInspectionStartActivity.this.progressDialog.isShowing()) {
                    CreateManholeInspectionStartActivity.this.progressDialog.dismiss();
                }
                // A canceled task produces no dialog and leaves the list untouched.
                if (canceled) {
                    return;
                }
                final NearByPipesModel nearByPipesModel = nearByPipesTask.getResult();

                if (success) {
                    final MessageDialog dialog = new MessageDialog(CreateManholeInspectionStartActivity.this);
                    if (nearByPipesModel == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        if (isFinishing()) {
                            return;
                        }
                        dialog.show();
                    } else {
                        NearByPipesModel.ManholesArray manholesArray;
                        // Either way the placeholder goes first. The adapter is only attached when
                        // at least one manhole came back.
                        if (nearByPipesModel.getManholesArrays().isEmpty()) {
                            manholesArray = new NearByPipesModel().new ManholesArray();
                            manholesArray.setId("");
                            manholesArray.setManhole_code("Please select manhole");
                            manholes.add(manholesArray);
                        } else {
                            manholesArray = new NearByPipesModel().new ManholesArray();
                            manholesArray.setId("");
                            manholesArray.setManhole_code("Please select manhole");
                            manholes.add(manholesArray);
                            manholes.addAll(nearByPipesModel.getManholesArrays());

                            manholeAdapter = new ArrayAdapter<NearByPipesModel.ManholesArray>(CreateManholeInspectionStartActivity.this, R.layout.item_spinner_dropdown, R.id.tv_item, manholes);
                            manholeAdapter.setDropDownViewResource(R.layout.item_spinner);
                            binding.spManhole.setAdapter(manholeAdapter);

                            // With exactly one result, index 1 selects it directly because of the
                            // placeholder at index 0.
                            if (nearByPipesModel.getManholesArrays().size() == 1) {
                                binding.spManhole.setSelection(1);
                            }
                        }

                        // For a draft, the saved manhole code is matched against the results; the
                        // last match wins.
                        if (inspectionType.equals("Draft")) {
                            for (int i = 0; i < nearByPipesModel.getManholesArrays().size(); i++) {
                                if (inspectionForm.getManholeCode().equals(nearByPipesModel.getManholesArrays().get(i).getManhole_code())) {
                                    // the spinner list starts with the placeholder entry
                                    binding.spManhole.setSelection(i + 1);
                                }
                            }
                        }
                    }
                } else if (nearByPipesModel != null && nearByPipesModel.getError() != null) {
                    if (nearByPipesModel.getError().getCode() == 104) {
                        String url = nearByPipesModel.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        CreateManholeInspectionStartActivity.this.startActivity(i);
                    } else if (nearByPipesModel.getError().getCode() == 302) {
                        if (CreateManholeInspectionStartActivity.this.isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(CreateManholeInspectionStartActivity.this);
                        dialog.setMessage(nearByPipesModel.getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent i = new Intent(CreateManholeInspectionStartActivity.this, FieldAppHomeScreenActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                CreateManholeInspectionStartActivity.this.startActivity(i);
                                CreateManholeInspectionStartActivity.this.finish();
                            }
                        });
                        dialog.show();
                    }
                } else if (CreateManholeInspectionStartActivity.this.isFinishing()) {
                    return;
                } else {
                    MessageDialog dialog2 = new MessageDialog(CreateManholeInspectionStartActivity.this);
                    dialog2.setTitleText(CreateManholeInspectionStartActivity.this.getString(R.string.app_name));
                    dialog2.setMessage("Unable to get location, due to network error.");
                    dialog2.show();
                }
            }
        });
        nearByPipesTask.setLatitude(inspectionForm.getLatitude());
        nearByPipesTask.setLongitude(inspectionForm.getLongitude());
        nearByPipesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Fills both spinners from the shared search filter and attaches one listener instance per
     * spinner, so each spinner tracks its own touch flag. It finishes by restoring the form's zone
     * and ward by name.
     */
    private void setupSpinners() {
        try {
            // Failures here are only logged, so spinner setup continues either way.
            UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
        } catch (Exception e) {
            e.printStackTrace();
        }

        zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        Zone zone1 = new Zone();
        zone1.setName("Select Zone");
        zone1.setZoneId("0");
        zones.add(0, zone1);

        Ward ward = new Ward();
        ward.setName("Select Ward");
        ward.setId("0");
        // Wards stay limited to the placeholder until a zone is chosen, because they are loaded
        // per zone.
        wards.add(0, ward);

        SpinnerSelectionListener zoneSpinnerSelectionListener = new SpinnerSelectionListener();

        binding.spZone.setOnTouchListener(zoneSpinnerSelectionListener);
        binding.spZone.setOnItemSelectedListener(zoneSpinnerSelectionListener);
        zoneAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, zones);
        zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.spZone.setAdapter(zoneAdapter);

        SpinnerSelectionListener wardSpinnerSelectionListener = new SpinnerSelectionListener();

        binding.spWard.setOnTouchListener(wardSpinnerSelectionListener);
        binding.spWard.setOnItemSelectedListener(wardSpinnerSelectionListener);
        wardAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, wards);
        wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.spWard.setAdapter(wardAdapter);
        selectZoneFromRecord();
    }

    /**
     * Ignores selection callbacks until the spinner has been touched. Callbacks from adapter
     * attachment or from setSelection in code therefore do not reload wards or overwrite the
     * record values.
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private boolean userTouched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            this.userTouched = true;
            // The action is masked to its low byte: 0 is down, 1 is up, 2 is move. Consuming these
            // events means the dropdown opens only through performClick on up.
            switch (event.getAction() & 255) {
                case 0:
                    System.out.println("::::ACTION_DOWN:::::::");
                    return true;
                case 1:
                    if (v.getId() == R.id.spZone) {
                        binding.spZone.performClick();
                    } else if (v.getId() == R.id.spWard) {
                        binding.spWard.performClick();
                    }
                    return true;
                case 2:
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
            // For example, selecting zone index 2 takes zones.get(2), clears the form's ward, and
            // reloads the wards whose parent_id equals that zone's id.
            if (userTouched && position != -1) {
                try {
                    if (adapterView.getId() == R.id.spZone) {
                        selectedZone = zones.get(position);
                        try {
                            inspectionForm.setWardId("");
                            inspectionForm.setWardName("");
                            selectedWard = null;

                            wards.clear();
                            List<Ward> results = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                            wards.addAll(results);
                        } catch (SQLException e) {
                            // If the query fails, wards keeps only its placeholder and the user
                            // is told.
                            e.printStackTrace();
                            if (!isFinishing()) {
                                MessageDialog dialog = new MessageDialog(CreateManholeInspectionStartActivity.this);
                                dialog.setTitleText(getString(R.string.app_name));
                                dialog.setMessage("Unable to load wards.");
                                dialog.show();
                            }
                        }

                        Ward ward = new Ward();
                        ward.setName("Select Ward");
                        ward.setId("0");
                        wards.add(0, ward);
                        wardAdapter.notifyDataSetChanged();
                        binding.spWard.setSelection(0);
                        // The form's ward name was cleared above, so this matches only a ward with
                        // an empty name.
                        selectWardFromRecord();
                    } else if (adapterView.getId() == R.id.spWard) {
                        selectedWard = wards.get(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Copies the current selections into the form. Zone and ward are overwritten only when
     * something was selected, so values from a draft or prefill survive otherwise. The manhole is
     * stored only for an in-range, non-placeholder position; with no adapter the position is -1
     * and it is skipped.
     */
    private void saveFormToModel() {
        inspectionForm.setManholeDescription("");

        if (selectedZone != null) {
            inspectionForm.setZoneId(selectedZone.getZoneId());
            inspectionForm.setZoneName(selectedZone.getName());
        }

        if (selectedWard != null) {
            inspectionForm.setWardId(selectedWard.getWardId());
            inspectionForm.setWardName(selectedWard.getName());
        }

        inspectionForm.setRoadName(binding.etRoad.getText().toString());

        int manholePosition = binding.spManhole.getSelectedItemPosition();
        if (manholePosition >= 0 && manholePosition < manholes.size()
                && !manholes.get(binding.spManhole.getSelectedItemPosition()).getManhole_code().equals("Please select manhole")) {
            inspectionForm.setManholeId(manholes.get(binding.spManhole.getSelectedItemPosition()).getId());
            inspectionForm.setManholeCode(manholes.get(binding.spManhole.getSelectedItemPosition()).getManhole_code());
        }
    }

    /**
     * Selects the first ward whose name matches the form's ward name, ignoring case; with no match
     * the current selection is kept.
     */
    private void selectWardFromRecord() {
        String wardName = StringUtils.nullToEmpty(inspectionForm.getWardName());

        for (int i = 0; i < wards.size(); i++) {
            if (wards.get(i).getName().equalsIgnoreCase(wardName)) {
                selectedWard = wards.get(i);
                binding.spWard.setSelection(i);
                break;
            }
        }
    }

    /**
     * Runs during setup while touch flags are still false, so the listener will not load wards.
     * This method loads the matched zone's wards itself, then restores the ward.
     */
    private void selectZoneFromRecord() {
        String zoneName = StringUtils.nullToEmpty(inspectionForm.getZoneName());

        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getName().equalsIgnoreCase(zoneName)) {
                selectedZone = zones.get(i);
                binding.spZone.setSelection(i);

                try {
                    wards.clear();
                    List<Ward> results = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", selectedZone.getZoneId()).query();
                    wards.addAll(results);

                    Ward ward = new Ward();
                    ward.setName("Select Ward");
                    ward.setId("0");
                    wards.add(0, ward);

                    selectWardFromRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Current time formatted by the app-wide helper; it is stored with each saved draft.
     */
    public String getOfflineTimestamp() {
        Date date = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(date, false);
    }

    public void btnBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard is kept hidden when the screen opens.
        binding = (CreateManholeInspectionStartBinding) DataBindingUtil.setContentView(this, R.layout.activity_create_manhole_inspection_start);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        Bundle bundle = getIntent().getExtras();

        // Always null here, so a new form is created before extras are applied to it.
        if (inspectionForm == null) {
            inspectionForm = new ManholeInspectionForm();
        }

        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                binding.tvTitle.setText(title);
            }
            if (bundle.containsKey("type")) {
                inspectionType = bundle.getString("type");
            }
            if (bundle.containsKey("dbID")) {
                recordId = bundle.getString("dbID");
            }
            if (bundle.containsKey("latitude")) {
                inspectionForm.setLatitude(bundle.getString("latitude"));
                inspectionForm.setLongitude(bundle.getString("longitude"));
            }
            if (bundle.containsKey("prefield")) {
                inspectionForm.setZoneName(bundle.getString("zone_name"));
                inspectionForm.setWardName(bundle.getString("ward_name"));
                inspectionForm.setRoadName(bundle.getString("road_name"));

                binding.etRoad.setText(StringUtils.nullToEmpty(inspectionForm.getRoadName()));
            }

            // A draft replaces the form entirely with the decoded JSON, dropping the coordinates
            // and prefill values set above. Later steps therefore use the draft's own latitude and
            // longitude.
            if (inspectionType.equals("Draft")) {
                inspectionForm = JsonUtils.jsonToRecord(bundle.getString("dataArray"));
                binding.etRoad.setText(StringUtils.nullToEmpty(inspectionForm.getRoadName()));
            }
        }

        // The fetch needs the final form's coordinates, and setupSpinners needs its zone and ward
        // names, so both come after the form is settled.
        loadNearByPipes();
        setupSpinners();
    }

    public void onFetchManholeDetailClick(View v) {
        ActivityUtils.hideKeyboard(this);
    }

    /**
     * Saves the current state without validation. For a draft with a numeric record id, that id is
     * set on the row. A non-numeric id is only logged and the id stays unset.
     */
    public void onSaveAsDraftClick(View v) {
        saveFormToModel();

        if (inspectionType.equals("Draft")) {
            if (!recordId.equals("")) {
                try {
                    manholeDb.setId(Integer.parseInt(recordId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        manholeDb.setOffline_date(getOfflineTimestamp());
        manholeDb.setDataArrayList(JsonUtils.recordToJson(inspectionForm));
        try {
            UMApp.getInstance().getDatabaseHelper().saveRecord(manholeDb);
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Saved as Draft.");
            dialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CreateManholeInspectionStartActivity.this, ManholeInspectionMenuActivity.class);
                    intent.putExtra("title", "Manhole Inspection");
                    // After OK the menu screen is brought to the front with the inspection screens
                    // above it cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save draft.");
            errorDialog.show();
        }
    }

    /**
     * On success the form travels as a Serializable under "data", with type, dbID and title as
     * extras. This screen stays on the back stack.
     */
    public void submitFirstFormCLick(View v) {
        String errorMessage = validateFirstForm();
        if (!errorMessage.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(errorMessage);
            dialog.show();
        } else {
            saveFormToModel();
            Intent intent = new Intent(this, CreateManholeInspectionFirstActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", inspectionForm);
            intent.putExtra("type", inspectionType);
            intent.putExtra("dbID", "" + recordId);
            intent.putExtra("title", this.title);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
