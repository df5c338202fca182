/*
 * Runs the hot-mix temperature step of the same multi-screen form: a growable list of rows, each
 * holding a trip number and a temperature. It shares the static StringUtils.annexureBRequest with
 * the other screens, reading it to rebuild draft rows and writing the trip and temperature lists
 * back on submit, so it must be non-null in draft mode and before any save or submit.
 * Save-as-draft copies the header fields and this screen's rows into an AnnexureBRequestModel_DB,
 * stores it through the database helper and returns to the menu. Submit validates every row and
 * opens the third screen with the same title, type and reportId.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite;

import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;
import com.fendevel.smartcity311.model.CheckTemperatureModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.TemperatureAdapter;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

/*
 *** ANNEXURE B FORM ***
 */
public class AmcRoadCheckingSecondBFormActivity extends RoboActivity implements TemperatureAdapter.TemperatureListener {

    /**
     * Bound by RoboGuice once setContentView has run; it shows the title extra when one is passed.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.rvData)
    private RecyclerView recyclerView;

    /**
     * Created by setupAdapter, which initRows or loadDraft must run before add or delete, since
     * both call notifyDataSetChanged on it.
     */
    TemperatureAdapter adapter;
    /**
     * Rows shown by the adapter; edits arrive through onFieldChanged by position.
     */
    private List<CheckTemperatureModel> temperatureRows = new ArrayList();
    String title = "";
    /**
     * Reused for every draft save from this screen.
     */
    AnnexureBRequestModel_DB draftModel = new AnnexureBRequestModel_DB();
    /**
     * Forwarded to the next screen, and parsed as an int id on a draft save when non-empty.
     */
    String reportId = "";
    String type = "";
    /**
     * Set by the row loops in save and submit; at most one is non-empty, because a loop stops at
     * the first blank field.
     */
    private String tripNoError = "";
    private String tempError = "";

    /**
     * Returns the trip number message first, then the temperature message, or "" when both are
     * clear; the caller's loop must run first.
     */
    private String getValidationError() {
        if (!tripNoError.equals("")) {
            return tripNoError;
        } else if (!tempError.equals("")) {
            return tempError;
        } else return "";

    }

    private void initRows() {
        // In draft mode with stored trip numbers, loadDraft rebuilds the rows and sets the
        // adapter, so no blank row is added here.
        if(type.equals("draft") && !StringUtils.annexureBRequest.getHot_mix_temprature_trip_no().isEmpty()){
            return;
        }
        temperatureRows.add(new CheckTemperatureModel());
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new TemperatureAdapter(this, temperatureRows, this);
        recyclerView.setAdapter(adapter);
    }

    private void loadDraft() {

        if (StringUtils.annexureBRequest != null) {
            try {
                // One row per stored trip number, paired with the temperature at the same index,
                // so both lists are expected to be equally long; if the temperature list is
                // shorter the exception is printed, the rows built so far stay and the adapter is
                // still set.
                for (int i = 0; i < StringUtils.annexureBRequest.getHot_mix_temprature_trip_no().size(); i++) {
                    CheckTemperatureModel model = new CheckTemperatureModel();
                    model.setTripNo(StringUtils.annexureBRequest.getHot_mix_temprature_trip_no().get(i));
                    model.setTemp(StringUtils.annexureBRequest.getHot_mix_temprature_temprature().get(i));
                    temperatureRows.add(model);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            setupAdapter();
        }


    }

    @Override
    public void onFieldChanged(int position, String tag, String value) {
        // Tags from the adapter pick the field; unknown tags are ignored, and values are stored
        // untrimmed.
        switch (tag) {
            case "TripNo":
                temperatureRows.get(position).setTripNo(value);
                break;
            case "Temp":
                temperatureRows.get(position).setTemp(value);
                break;
        }
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    public void onDeleteClicked(int position) {
        // Removal waits for confirmation and cancel only closes the dialog; a full refresh follows
        // so adapter positions match the list.
        if (temperatureRows.size() > 0) {
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
            confirmDialog.setTitle(R.string.app_name);
            confirmDialog.setMessage("Are you sure you want to delete this block?");
            confirmDialog.setPositiveText(R.string.yes);
            confirmDialog.setPositiveClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    temperatureRows.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            confirmDialog.setNegativeText(R.string.cancel);
            confirmDialog.setNegativeClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    public void onAddMoreItemClick(View view) {
        // The new blank row fails validation until both of its fields are filled.
        temperatureRows.add(new CheckTemperatureModel());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_roadchecking_second_b_form);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                titleView.setText(title);
            }

            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }


            if (extras.containsKey("reportId")) {
                reportId = extras.getString("reportId");
            }
        }
        // initRows runs first so it can skip the blank starter row when the draft already has
        // rows.
        initRows();
        if (type.equals("draft")) {
            loadDraft();
        }
    }

    public void onSaveAsDraftClick(View view) {
        // Cleared on each press so a stale message cannot block a list that is now valid.
        tripNoError = "";
        tempError = "";
        ArrayList<String> tripNoList = new ArrayList<>();
        ArrayList<String> tempList = new ArrayList<>();
        // Stops at the first row with a blank trip number or temperature, and rows before it are
        // collected as typed. Example: rows ("1","150") and ("2","") collect the first row, then
        // stop with the temp message.
        for (int i = 0; i < temperatureRows.size(); i++) {
            if (StringUtils.trimOrEmpty(temperatureRows.get(i).getTripNo()).equals("")) {
                tripNoError = "Please enter trip no";
                break;
            }
            if (StringUtils.trimOrEmpty(temperatureRows.get(i).getTemp()).equals("")) {
                tempError = "Please enter temp";
                break;
            }


            // Reached only when both checks passed, so the else branch always collects the row.
            if (StringUtils.trimOrEmpty(temperatureRows.get(i).getTripNo()).equals("") ||
                    StringUtils.trimOrEmpty(temperatureRows.get(i).getTemp()).equals("")) {
            } else {
                tripNoList.add(temperatureRows.get(i).getTripNo());
                tempList.add(temperatureRows.get(i).getTemp());
            }
        }

        String validationError = getValidationError();
        if (!validationError.equals("")) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessage(validationError);
            messageDialog.show();
            return;
        }

        // Only the header fields, image, location and this screen's temperature rows are set here;
        // the hot-mix lists come from this screen's rows, not the shared request, and are joined
        // with "&&", so ["1","2"] becomes "1&&2".
        draftModel.setTitle(StringUtils.annexureBRequest.getTitle());
        draftModel.setRoad_name(StringUtils.annexureBRequest.getRoad_name());
        draftModel.setProject_code(StringUtils.annexureBRequest.getProject_code());
        draftModel.setContractor_name(StringUtils.annexureBRequest.getContractor_name());
        draftModel.setPmc_name(StringUtils.annexureBRequest.getPmc_name());
        draftModel.setTendon_rollers_no(StringUtils.annexureBRequest.getTendon_rollers_no());
        draftModel.setPneumatic_roller_no(StringUtils.annexureBRequest.getPneumatic_roller_no());
        draftModel.setIs_underground_utility(StringUtils.annexureBRequest.getIs_underground_utility());
        draftModel.setIs_paver_site(StringUtils.annexureBRequest.getIs_paver_site());
        draftModel.setMaterial_type(StringUtils.annexureBRequest.getMaterial_type());
        draftModel.setIs_road_cleaning(StringUtils.annexureBRequest.getIs_road_cleaning());
        draftModel.setTack_coat_plate_test(StringUtils.annexureBRequest.getTack_coat_plate_test());
        draftModel.setIs_tack_coat_spread(StringUtils.annexureBRequest.getIs_tack_coat_spread());
        draftModel.setHot_mix_temprature_trip_no(TextUtils.join("&&", tripNoList));
        draftModel.setHot_mix_temprature_temprature(TextUtils.join("&&", tempList));

        draftModel.setImagePath(StringUtils.annexureBRequest.getImagePath());
        draftModel.setLatitude(StringUtils.annexureBRequest.getLatitude());
        draftModel.setLongitude(StringUtils.annexureBRequest.getLongitude());

        // A report with an id keeps that id and its original offline date; a new one gets the
        // current date, formatted.
        if (reportId != null && !reportId.equals("")) {
            draftModel.setId(Integer.parseInt(reportId));
            draftModel.setOffline_date(StringUtils.annexureBRequest.getOffline_date());
        } else {
            draftModel.setOffline_date(getCurrentDateString());
        }


        try {
            // On success, OK clears the shared request and goes back to RCFMenuActivity with
            // CLEAR_TOP, finishing this screen; on failure the error is logged and a message
            // shown, and state is kept for a retry.
            UMApp.getInstance().getDbHelper().saveAnnexureBDraft(draftModel);

            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("RCF(Annexure B) saved as Draft.");
            messageDialog.setOkClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    messageDialog.dismiss();
                    StringUtils.annexureBRequest = null;

                    Intent intent = new Intent(AmcRoadCheckingSecondBFormActivity.this, RCFMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            messageDialog.show();
        } catch (Exception e) {
            Log.e("AmcRoadCheckingFiveB", "SaveDraftForm: " + e.getMessage());
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save RCF(Annexure B) as Draft. Please try again.");
            errorDialog.show();
        }

    }

    public void submitSecondFormCLick(View view) {
        tripNoError = "";
        tempError = "";
        ArrayList<String> tripNoList = new ArrayList<>();
        ArrayList<String> tempList = new ArrayList<>();

        for (int i = 0; i < temperatureRows.size(); i++) {
            if (StringUtils.trimOrEmpty(temperatureRows.get(i).getTripNo()).equals("")) {
                tripNoError = "Please enter trip no";
                break;
            }
            if (StringUtils.trimOrEmpty(temperatureRows.get(i).getTemp()).equals("")) {
                tempError = "Please enter temp";
                break;
            }


            if (StringUtils.trimOrEmpty(temperatureRows.get(i).getTripNo()).equals("") ||
                    StringUtils.trimOrEmpty(temperatureRows.get(i).getTemp()).equals("")) {
            } else {
                tripNoList.add(temperatureRows.get(i).getTripNo());
                tempList.add(temperatureRows.get(i).getTemp());
            }
        }

        String validationError = getValidationError();
        if (!validationError.equals("")) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessage(validationError);
            messageDialog.show();
            return;
        }

        // The lists are written to the shared request only after validation passes; this screen
        // stays on the stack, so back returns here with its rows.
        StringUtils.annexureBRequest.setHot_mix_temprature_trip_no(tripNoList);
        StringUtils.annexureBRequest.setHot_mix_temprature_temprature(tempList);

        Intent intent = new Intent(this, AmcRoadCheckingThirdBFormActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("reportId", reportId);
        startActivity(intent);
    }

    /**
     * Formats the current moment with the app's formatDate and false, and serves as the offline
     * date of a new draft.
     */
    public String getCurrentDateString() {
        Calendar cal = Calendar.getInstance();
        Date dt = cal.getTime();
        return UMApp.getInstance().formatDate(dt, false);
    }

}
