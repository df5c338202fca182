/*
 * Runs the second page of a multi-page road-checking form. The page collects hot-mix temperature
 * rows, each a trip number and a temperature, plus two Yes/No toggle pairs and two density inputs.
 * Values from the earlier page live in the static StringUtils.formData: drafts are read back from
 * it, and submit writes this page's values into it. Save-as-draft and submit run the same row
 * check and validateInputs. After that, a draft is stored as an AnnexureARequestModel_DB through
 * the database helper and the menu reopens, while a submit updates formData and opens the third
 * form.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking;

import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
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

/**
 * Serves as the TemperatureListener for its own adapter, so row edits and delete taps come back to
 * onFieldChanged and onDeleteClicked.
 */
public class AmcRoadCheckingSecondFormActivity extends RoboActivity implements TemperatureAdapter.TemperatureListener {
    @InjectView(R.id.tfTitle)
    private TextView titleText;

    @InjectView(R.id.rvData)
    private RecyclerView recyclerView;

    @InjectView(R.id.imgPlantRegisterNo)
    private ImageView imgCircularNo;

    @InjectView(R.id.imgPlantRegisterYes)
    private ImageView imgCircularYes;

    @InjectView(R.id.textPlantRegister)
    private TextView textCircular;

    @InjectView(R.id.imgBitumenConsumptionNo)
    private ImageView imgBitumenNo;

    @InjectView(R.id.imgBitumenConsumptionYes)
    private ImageView imgBitumenYes;

    @InjectView(R.id.textBitumenConsumption)
    private TextView textBitumen;

    @InjectView(R.id.txtMaterialDMB)
    private EditText densityDbmInput;

    @InjectView(R.id.txtMaterialBC)
    private EditText densityBcInput;

    /**
     * Rows shown in the RecyclerView and passed to TemperatureAdapter. The list is changed in
     * place here, so every add or remove is followed by a notify on adapter. It holds edits only
     * in memory until save or submit copies them out.
     */
    private List<CheckTemperatureModel> temperatureList= new ArrayList<>();
    TemperatureAdapter adapter;

    String title = "";
    /**
     * Starting selected state for both Yes images; it is read only in setupSelectionListeners.
     */
    boolean circularSelected = true;
    /**
     * Empty for a new report. When it is set, it must parse as an int, because the draft save uses
     * it as the record id.
     */
    String reportId = "";
    /**
     * Compared with "draft" in onCreate and setupSelectionListeners, and passed unchanged to the
     * third form.
     */
    String formType = "";

    /**
     * One instance is reused by every draft save from this activity, and each save overwrites the
     * fields it sets.
     */
    AnnexureARequestModel_DB annexureModel = new AnnexureARequestModel_DB();

    /**
     * Set by the row loops in onSaveAsDraftClick and submitSecondFormCLick and read by
     * validateInputs, so those loops must run first; an empty string means no error.
     */
    private String tripNoError = "";
    private String tempError = "";

    /**
     * Seeds the row list and wires the two toggle pairs. Each pair acts like a radio group: a tap
     * selects one image, clears the other and restores the label's normal colour.
     */
    private void setupSelectionListeners() {

        // A fresh form, or a draft with no saved trips, starts with one blank row. For a draft
        // that has trips, the list stays empty here, and loadDraftData fills it and sets the
        // adapter. Because of the short-circuit, formData is read only for drafts.
        if (!formType.equals("draft")|| StringUtils.formData.getHot_mix_temprature_trip_no().isEmpty()) {
            temperatureList.add(new CheckTemperatureModel());
            setupAdapter();
        }

        // Only the Yes images are set here; the No images keep their layout state until the first
        // tap.
        imgCircularYes.setSelected(circularSelected);
        imgBitumenYes.setSelected(circularSelected);

        imgCircularYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                imgCircularYes.setSelected(true);
                imgCircularNo.setSelected(false);
                textCircular.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        imgCircularNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                imgCircularYes.setSelected(false);
                imgCircularNo.setSelected(true);
                textCircular.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        imgBitumenYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                imgBitumenYes.setSelected(true);
                imgBitumenNo.setSelected(false);
                textBitumen.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });

        imgBitumenNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                imgBitumenYes.setSelected(false);
                imgBitumenNo.setSelected(true);
                textBitumen.setTextColor(getResources().getColor(R.color.road_work_text_color));
            }
        });
    }

    /**
     * Builds a new adapter over the same temperatureList each time it is called. A fresh form
     * calls it once; a draft with no saved trips calls it twice, here and at the end of
     * loadDraftData.
     */
    private void setupAdapter(){
        adapter = new TemperatureAdapter(AmcRoadCheckingSecondFormActivity.this, temperatureList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This rebuilds rows from the two parallel lists in formData, paired by index. The loop runs
     * over the trip list's size, so a shorter temperature list throws. Any exception is only
     * printed, which leaves the rows and toggles loaded so far; the adapter is set either way.
     */
    private void loadDraftData() {
        if(StringUtils.formData!=null){

            try {

                for (int i = 0; i < StringUtils.formData.getHot_mix_temprature_trip_no().size(); i++) {
                    CheckTemperatureModel model = new CheckTemperatureModel();
                    model.setTemp(StringUtils.formData.getHot_mix_temprature_temprature().get(i));
                    model.setTripNo(StringUtils.formData.getHot_mix_temprature_trip_no().get(i));
                    temperatureList.add(model);
                }

                // performClick runs the listeners from setupSelectionListeners, so the images and
                // label colour change just as they would on a tap. Only the exact string "No"
                // picks No; any other value, including "Yes", selects Yes.
                if(StringUtils.formData.getIs_circular_maintained().equals("No"))
                    imgCircularNo.performClick();
                else
                    imgCircularYes.performClick();

                densityDbmInput.setText(StringUtils.formData.getMaterial_density_DBM());
                densityBcInput.setText(StringUtils.formData.getMaterial_density_BC());

                // Same rule as the circular toggle: only "No" selects the No image.
                if(StringUtils.formData.getIs_bitumen_consumption_register().equals("No"))
                    imgBitumenNo.performClick();
                else
                    imgBitumenYes.performClick();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            setupAdapter();
        }
    }

    /**
     * Returns the first message by priority: trip number, then temperature, then DBM density, then
     * BC density; an empty string means the page is valid. Inputs are trimmed, so spaces alone
     * count as empty. Example: no row errors, DBM "2.3" and BC "  " returns the BC message.
     */
    private String validateInputs(){

        if(!tripNoError.equals(""))
            return tripNoError;

        if(!tempError.equals(""))
            return tempError;

        if(densityDbmInput.getText().toString().trim().equals(""))
            return "Please enter Density of the Material as per Mix Design (gm/cc) DBM";

        if(densityBcInput.getText().toString().trim().equals(""))
            return "Please enter Density of the Material as per Mix Design (gm/cc) BC";

        return "";
    }

    /**
     * Timestamp for a new draft's offline date, formatted by UMApp.formatDate with its second
     * argument false.
     */
    public String getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        Date dt = c.getTime();
        return UMApp.getInstance().formatDate(dt, false);
    }

    /**
     * Called by the adapter as the user edits a row. field is "TripNo" or "Temp", and any other
     * key is ignored. position indexes temperatureList directly, so it must be within the list's
     * current size.
     */
    @Override
    public void onFieldChanged(int position, String field, String value) {
        switch (field) {
            case "TripNo":
                temperatureList.get(position).setTripNo(value);
                break;
            case "Temp":
                temperatureList.get(position).setTemp(value);
                break;
        }
    }

    public void btnBackClick(final View view) {
        this.finish();
    }

    @Override
    public void onDeleteClicked(final int position) {
        // No dialog opens when there are no rows. position is captured when the dialog opens and
        // used on Yes. The user may remove every row, and a save with zero rows passes the row
        // check because the loop never runs.
        if (temperatureList.size() > 0) {
            final ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Are you sure you want to delete this block?");
            dialog.setPositiveButtonText(R.string.yes);
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    temperatureList.remove(position);
                    // notifyDataSetChanged rebinds every row, so the list on screen follows the
                    // shifted indexes after the removal.
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.setNegativeButtonText(R.string.cancel);
            dialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Appends a blank row. adapter was already created during onCreate, for a fresh form and for a
     * draft with formData.
     */
    public void onAddMoreItemClick(View v) {
        temperatureList.add(new CheckTemperatureModel());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoboGuice binds the injected views once the content view is set, so titleText and the
        // other views are used only after this.
        setContentView(R.layout.activity_amc_roadchecking_second_form);
        // Keeps the soft keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        // Every extra is optional; a missing key keeps the empty default.
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                titleText.setText(title);
            }

            if (bundle.containsKey("type"))
                formType = bundle.getString("type");

            if (bundle.containsKey("reportId"))
                reportId = bundle.getString("reportId");
        }

        // Must run before loadDraftData, because the draft loader selects toggles through
        // performClick and needs these listeners in place.
        setupSelectionListeners();

        if(formType.equals("draft"))
            loadDraftData();
    }

    /**
     * Validates the page, then stores one database record that combines the first page's values
     * from formData with this page's inputs.
     */
    public void onSaveAsDraftClick(View v) {
        List<String> tripNoListData = new ArrayList<>();
        List<String> tempListData = new ArrayList<>();

        // Reset so that an error from an earlier attempt does not block this one.
        tripNoError = "";
        tempError = "";

        // Walks the rows in order and stops at the first incomplete one; within a row, the trip
        // number is checked before the temperature. Example: with rows (1, 150) and (2, empty),
        // row 1 is collected, row 2 sets tempError, and validateInputs returns "Please enter
        // temp", so nothing is saved.
        for (int i = 0; i < temperatureList.size(); i++) {

            if(StringUtils.nonNull(temperatureList.get(i).getTripNo()).equals("")){
                tripNoError = "Please enter trip no";
                break;
            }
            if(StringUtils.nonNull(temperatureList.get(i).getTemp()).equals("")){
                tempError = "Please enter temp";
                break;
            }
            if(!StringUtils.nonNull(temperatureList.get(i).getTripNo()).equals("") && !StringUtils.nonNull(temperatureList.get(i).getTemp()).equals("")){
                tripNoListData.add(temperatureList.get(i).getTripNo());
                tempListData.add(temperatureList.get(i).getTemp());
            }
        }

        String inputError = validateInputs();

        if(!inputError.equals(""))
        {
            final MessageDialog dialog = new MessageDialog(AmcRoadCheckingSecondFormActivity.this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(inputError);
            dialog.show();
            return;
        }

        // First-page values are copied straight from formData, which must still hold the earlier
        // page's data.
        annexureModel.setContractor_name(StringUtils.formData.getContractor_name());
        annexureModel.setPlant_location(StringUtils.formData.getPlant_location());
        annexureModel.setPmc_name(StringUtils.formData.getPmc_name());
        annexureModel.setPlant_weigh_bridge_certificate(StringUtils.formData.getPlant_weigh_bridge_certificate());
        annexureModel.setIs_scada_sys_working(StringUtils.formData.getIs_scada_sys_working());
        annexureModel.setPlant_witness(StringUtils.formData.getPlant_witness());
        annexureModel.setPlant_witness_title_Gradation(StringUtils.formData.getPlant_witness_title_Gradation());
        annexureModel.setPlant_witness_no_of_test_Gradation(StringUtils.formData.getPlant_witness_no_of_test_Gradation());
        annexureModel.setPlant_witness_avg_result_Gradation(StringUtils.formData.getPlant_witness_avg_result_Gradation());
        annexureModel.setPlant_witness_title_Flakiness(StringUtils.formData.getPlant_witness_title_Flakiness());
        annexureModel.setPlant_witness_no_of_test_Flakiness(StringUtils.formData.getPlant_witness_no_of_test_Flakiness());
        annexureModel.setPlant_witness_avg_result_Flakiness(StringUtils.formData.getPlant_witness_avg_result_Flakiness());
        annexureModel.setPlant_witness_title_Impact(StringUtils.formData.getPlant_witness_title_Impact());
        annexureModel.setPlant_witness_no_of_test_Impact(StringUtils.formData.getPlant_witness_no_of_test_Impact());
        annexureModel.setPlant_witness_avg_result_Impact(StringUtils.formData.getPlant_witness_avg_result_Impact());
        annexureModel.setPlant_witness_title_Abrasion(StringUtils.formData.getPlant_witness_title_Abrasion());
        annexureModel.setPlant_witness_no_of_test_Abrasion(StringUtils.formData.getPlant_witness_no_of_test_Abrasion());
        annexureModel.setPlant_witness_avg_result_Abrasion(StringUtils.formData.getPlant_witness_avg_result_Abrasion());
        annexureModel.setPlant_witness_title_Stripping(StringUtils.formData.getPlant_witness_title_Stripping());
        annexureModel.setPlant_witness_no_of_test_Stripping(StringUtils.formData.getPlant_witness_no_of_test_Stripping());
        annexureModel.setPlant_witness_avg_result_Stripping(StringUtils.formData.getPlant_witness_avg_result_Stripping());
        annexureModel.setPlant_witness_title_Bitumen(StringUtils.formData.getPlant_witness_title_Bitumen());
        annexureModel.setPlant_witness_no_of_test_Bitumen(StringUtils.formData.getPlant_witness_no_of_test_Bitumen());
        annexureModel.setPlant_witness_avg_result_Bitumen(StringUtils.formData.getPlant_witness_avg_result_Bitumen());
        annexureModel.setPlant_witness_title_Marshal(StringUtils.formData.getPlant_witness_title_Marshal());
        annexureModel.setPlant_witness_no_of_test_Marshal(StringUtils.formData.getPlant_witness_no_of_test_Marshal());
        annexureModel.setPlant_witness_avg_result_Marshal(StringUtils.formData.getPlant_witness_avg_result_Marshal());
        annexureModel.setPlant_witness_title_Water(StringUtils.formData.getPlant_witness_title_Water());
        annexureModel.setPlant_witness_no_of_test_Water(StringUtils.formData.getPlant_witness_no_of_test_Water());
        annexureModel.setPlant_witness_avg_result_Water(StringUtils.formData.getPlant_witness_avg_result_Water());

        // The database model stores each row list as one string joined with "&&", in matching
        // order. Trips [1, 2] with temperatures [150, 160] become "1&&2" and "150&&160", and zero
        // rows give empty strings.
        annexureModel.setHot_mix_temprature_trip_no(TextUtils.join("&&", tripNoListData));
        annexureModel.setHot_mix_temprature_temprature(TextUtils.join("&&", tempListData));
        // Yes/No is read from the Yes image alone, so an unselected Yes image saves "No".
        annexureModel.setIs_circular_maintained((imgCircularYes.isSelected() ? "Yes" : "No"));
        annexureModel.setMaterial_density_DBM(densityDbmInput.getText().toString().trim());
        annexureModel.setMaterial_density_BC(densityBcInput.getText().toString().trim());
        annexureModel.setIs_bitumen_consumption_register((imgBitumenYes.isSelected() ? "Yes" : "No"));

        annexureModel.setImagePath(StringUtils.formData.getImagePath());
        annexureModel.setLatitude(StringUtils.formData.getLatitude());
        annexureModel.setLongitude(StringUtils.formData.getLongitude());

        // A non-empty report id makes this an update of that record and keeps its first offline
        // date; a new draft is stamped with the current time.
        if (reportId != null && !reportId.equals("")) {
            annexureModel.setId(Integer.parseInt(reportId));
            annexureModel.setOffline_date(StringUtils.formData.getOffline_date());
        } else {
            annexureModel.setOffline_date(getCurrentDateTime());
        }

        // If the save fails, the error is logged and reported to the user. formData is kept, so
        // the user stays on the page.
        try {
            UMApp.getInstance().getDatabaseHelper().saveAnnexureA(annexureModel);

            final MessageDialog dialog = new MessageDialog(AmcRoadCheckingSecondFormActivity.this);
            dialog.setMessage("RCF(Annexure A) saved as Draft.");
            // formData is cleared and the menu reopens only after the user confirms. NEW_TASK with
            // CLEAR_TOP removes the activities above the menu from the back stack, and finish
            // closes this one.
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    StringUtils.formData = null;
                    Intent i = new Intent(AmcRoadCheckingSecondFormActivity.this, RCFMenuActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e("AmcRoadCheckingFiveB", "SaveDraftForm: " + e.getMessage());
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save RCF(Annexure A) as Draft. Please try again.");
            errorDialog.show();
        }
    }

    /**
     * Runs the same row and input checks as the draft save, but the values go back into the shared
     * formData for the next page instead of to the database.
     */
    public void submitSecondFormCLick(View view) {
        ArrayList<String> tripNoListData = new ArrayList<>();
        ArrayList<String> tempListData = new ArrayList<>();

        tripNoError = "";
        tempError = "";

        for (int i = 0; i < temperatureList.size(); i++) {

            if(StringUtils.nonNull(temperatureList.get(i).getTripNo()).equals("")){
                tripNoError = "Please enter trip no";
                break;
            }
            if(StringUtils.nonNull(temperatureList.get(i).getTemp()).equals("")){
                tempError = "Please enter temp";
                break;
            }
            if(!StringUtils.nonNull(temperatureList.get(i).getTripNo()).equals("") && !StringUtils.nonNull(temperatureList.get(i).getTemp()).equals("")){
                tripNoListData.add(temperatureList.get(i).getTripNo());
                tempListData.add(temperatureList.get(i).getTemp());
            }
        }

        String inputError = validateInputs();

        if(!inputError.equals(""))
        {
            final MessageDialog dialog = new MessageDialog(AmcRoadCheckingSecondFormActivity.this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(inputError);
            dialog.show();
            return;
        }

        // Here the rows stay as lists, the form that loadDraftData reads back; only the database
        // model uses the joined strings.
        StringUtils.formData.setHot_mix_temprature_trip_no(tripNoListData);
        StringUtils.formData.setHot_mix_temprature_temprature(tempListData);
        StringUtils.formData.setIs_circular_maintained((imgCircularYes.isSelected() ? "Yes" : "No"));
        StringUtils.formData.setMaterial_density_DBM(densityDbmInput.getText().toString().trim());
        StringUtils.formData.setMaterial_density_BC(densityBcInput.getText().toString().trim());
        StringUtils.formData.setIs_bitumen_consumption_register((imgBitumenYes.isSelected() ? "Yes" : "No"));



        // title, type and reportId are passed on so the third page keeps the draft and update
        // state. This activity is not finished, so back returns to it.
        Intent intent = new Intent(AmcRoadCheckingSecondFormActivity.this, AmcRoadCheckingThirdFormActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", formType);
        intent.putExtra("reportId", reportId);
        startActivity(intent);
    }
}
