/*
 * Runs the third screen of a multi-step road-checking report, where the user edits a list of
 * per-project work rows. Each row holds a zone, a project code, and DBM and BC trip, weight and
 * theoretical-quantity values. The rows live in workDoneList; the adapter reports edits and delete
 * requests back through the WorkDoneListener callbacks, and the add button appends blank rows.
 * Other report values and the row lists are shared with other screens through the static
 * StringUtils.instance. Saving as a draft validates the rows, merges everything into one
 * AnnexureARequestModel_DB with list values joined by "&&", and stores it through the app database
 * helper; submitting validates the same way, writes the row lists back into StringUtils.instance
 * and opens the next form screen.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking;

import app.adapter2.WorkDoneAdapter;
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
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.model.WorkDoneModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import static app.util.StringUtils.trimmed;

public class AmcRoadCheckingThirdFormActivity extends RoboActivity implements WorkDoneAdapter.WorkDoneListener
{
    /**
     * RoboGuice injects these views once the content view is set, so they can be used only after
     * setContentView in onCreate.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.rvData)
    private RecyclerView recyclerView;

    /**
     * Replaced by a new adapter on every setupAdapter call. onAddMoreItemClick and the delete
     * callback use it without a null check, so onCreate must have set it first.
     */
    WorkDoneAdapter adapter;
    /**
     * The only copy of the rows this screen edits. Code changes this list and then calls
     * notifyDataSetChanged on the adapter built from it, so the two stay in step.
     */
    private  List<WorkDoneModel> workDoneList=new ArrayList<>();
    /**
     * Both start as "" so the equals checks below still work when the intent has no such extra. A
     * type of "draft" makes onCreate rebuild rows from StringUtils.instance.
     */
    String title = "",type ="";
    /**
     * One model is kept for the life of the screen and filled again on each save attempt. Its id
     * is set only when reportId is non-empty.
     */
    AnnexureARequestModel_DB annexureRequestModel = new AnnexureARequestModel_DB();
    /**
     * A non-empty value names an already stored report and must hold a decimal integer, because
     * the draft save parses it with Integer.parseInt.
     */
    String reportId = "";
    /**
     * One message per row field. Each handler clears them all first, and its loop stops at the
     * first empty field, so at most one is non-empty after a check.
     */
    private String zoneError = "", projectCodeError = "", nosOfTripDbmError = "", totalWeighDbmError = "",
            totalTheoreticalDbmError = "",nosOfTripBcError = "", totalWeighBcError = "", totalTheoreticalBcError = "";

    // Returns the first non-empty validation message, or "" when all fields are valid.
    private String firstValidationError() {
        // The order matches the field order the validation loops test. Since only one message can
        // be set per pass, this order decides nothing in practice beyond returning that message.
        if (!zoneError.equals(""))
            return zoneError;
        if (!projectCodeError.equals(""))
            return projectCodeError;
        if (!nosOfTripDbmError.equals(""))
            return nosOfTripDbmError;
        if (!totalWeighDbmError.equals(""))
            return totalWeighDbmError;
        if (!totalTheoreticalDbmError.equals(""))
            return totalTheoreticalDbmError;
        if (!nosOfTripBcError.equals(""))
            return nosOfTripBcError;
        if (!totalWeighBcError.equals(""))
            return totalWeighBcError;
        if (!totalTheoreticalBcError.equals(""))
            return totalTheoreticalBcError;
        return "";
    }


    /**
     * Adds one blank row unless this is a draft that already has stored rows. Either way, when it
     * adds the row it also builds the adapter.
     */
    private void addInitialRow() {
        // The || short-circuits, so StringUtils.instance is read only in draft mode, where it must
        // be non-null. For example, type "new" gives one blank row. Type "draft" with two stored
        // zones gives no blank row here, and loadDraftRows then adds the two stored rows.
        if((!type.equals("draft")) || (StringUtils.instance.getProject_wise_work_zone().isEmpty())){
            workDoneList.add(new WorkDoneModel());
            setupAdapter();
        }
    }

    /**
     * Passes this activity as the WorkDoneListener, so the row edit and delete events from the
     * adapter come back to onValueChanged and onDeleteClicked.
     */
    private void setupAdapter() {
        adapter = new WorkDoneAdapter(this,workDoneList, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds rows from the stored project-wise lists. The eight lists are read by the same index
     * as the zone list, so they must be parallel and at least as long as the zone list. Any
     * failure is caught and only printed, so the screen may show fewer rows or none; the adapter
     * is set either way.
     */
    private void loadDraftRows() {

        // When StringUtils.instance is null, nothing is loaded and the adapter is not set by this
        // method.
        if (StringUtils.instance != null) {
            try {
                // The zone list sets the row count. For example, with three zones but only one BC
                // weight value, the first row is added and the second model fails before it is
                // added, so the screen shows one row.
                for (int i = 0; i < StringUtils.instance.getProject_wise_work_zone().size(); i++) {
                    WorkDoneModel model = new WorkDoneModel();

                    model.setZone(StringUtils.instance.getProject_wise_work_zone().get(i));
                    model.setProjectCode(StringUtils.instance.getProject_wise_work_project_code().get(i));
                    model.setNosOfTripDbm(StringUtils.instance.getProject_wise_work_dbm_total_trips().get(i));
                    model.setTotalWeighDbm(StringUtils.instance.getProject_wise_work_dbm_total_weight().get(i));
                    model.setTotalTheoreticalDbm(StringUtils.instance.getProject_wise_work_dbm_total_qty().get(i));
                    model.setNosOfTripBc(StringUtils.instance.getProject_wise_work_bc_total_trips().get(i));
                    model.setTotalWeighBc(StringUtils.instance.getProject_wise_work_bc_total_weight().get(i));
                    model.setTotalTheoreticalBc(StringUtils.instance.getProject_wise_work_bc_total_qty().get(i));

                    // Rows are appended after any row addInitialRow already added. In draft mode
                    // that happens only when the stored zone list is empty, so the two sources
                    // never mix.
                    workDoneList.add(model);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            setupAdapter();
        }
    }

    @Override
    public void onValueChanged(int position, String field, String value) {
        switch (field) {
            case "txtZone":
                workDoneList.get(position).setZone(value);
                break;
            case "txtProjectCode":
                workDoneList.get(position).setProjectCode(value);
                break;
            case "txtNosOfTripDbm":
                workDoneList.get(position).setNosOfTripDbm(value);
                break;
            case "txtTotalWeighDbm":
                workDoneList.get(position).setTotalWeighDbm(value);
                break;
            case "txtTotalTheoreticalDbm":
                workDoneList.get(position).setTotalTheoreticalDbm(value);
                break;
            case "txtNosOfTripBc":
                workDoneList.get(position).setNosOfTripBc(value);
                break;
            case "txtTotalWeighBc":
                workDoneList.get(position).setTotalWeighBc(value);
                break;
            case "txtTotalTheoreticalBc":
                workDoneList.get(position).setTotalTheoreticalBc(value);
                break;

        }
    }

    /**
     * Only closes this screen. Row edits made here are not written to StringUtils.instance unless
     * submit succeeds.
     */
    public void btnBackClick(View view) {
        finish();
    }

    @Override
    public void onDeleteClicked(final int position) {
        if(workDoneList.size()>0){
            final ConfirmDialog2 confirmDialog=new ConfirmDialog2(this);
            confirmDialog.setTitle(R.string.app_name);
            confirmDialog.setMessage("Are you sure you want to delete this block?");
            confirmDialog.setPositiveButtonText(R.string.yes);
            confirmDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // Removing a row shifts the later rows down by one. notifyDataSetChanged
                    // redraws every row, so the positions the adapter reports afterwards match the
                    // new indexes.
                    workDoneList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            confirmDialog.setNegativeButtonText(R.string.cancel);
            confirmDialog.setNegativeClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {confirmDialog.dismiss();}
            });
            confirmDialog.show();
        }
    }

    public void onAddMoreItemClick(View v)
    {
        workDoneList.add(new WorkDoneModel());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_roadchecking_third_form);
        // Keeps the soft keyboard hidden when the screen opens, even though the rows contain text
        // inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Missing extras leave title, type and reportId at their "" defaults, so the screen acts
        // as a new, non-draft report.
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                titleView.setText(title);
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }

            if (bundle.containsKey("reportId")) {
                reportId = bundle.getString("reportId");
            }
        }

        // This call comes before loadDraftRows, so in draft mode with an empty stored list the
        // blank row is added first. loadDraftRows then adds nothing and only builds the adapter
        // again.
        addInitialRow();

        if(type.equals("draft")){
            loadDraftRows();
        }
    }

    /**
     * Validates the rows, then stores the whole report locally as a draft. On success it clears
     * the shared state and returns to the menu.
     */
    public void onSaveAsDraftClick(View view){

        // Clearing the errors first stops a message left over from an earlier tap from blocking
        // this attempt.
        zoneError = "";
        projectCodeError = "";
        nosOfTripDbmError = "";
        totalWeighDbmError = "";
        totalTheoreticalDbmError= "";
        nosOfTripBcError = "";
        totalWeighBcError = "";
        totalTheoreticalBcError= "";

        ArrayList<String> zoneList=new ArrayList<>();
        ArrayList<String> projectCodeList =new ArrayList<>();
        ArrayList<String> nosOfTripDbmList=new ArrayList<>();
        ArrayList<String> totalWeighDbmList=new ArrayList<>();
        ArrayList<String> totalTheoreticalDbmList=new ArrayList<>();
        ArrayList<String> nosOfTripBcList=new ArrayList<>();
        ArrayList<String> totalWeighBcList=new ArrayList<>();
        ArrayList<String> totalTheoreticalBcList=new ArrayList<>();
        // Checks the rows in order and stops at the first empty field. For example, if row 0 is
        // complete and row 1 has no project code, row 0 is collected, projectCodeError is set and
        // the loop ends. The dialog below then shows the message, and the partly filled lists are
        // dropped.
        for(int i=0;i<workDoneList.size();i++){

            if(trimmed(workDoneList.get(i).getZone()).equals("")){
                zoneError="Please enter zone";
                break;
            }else if(trimmed(workDoneList.get(i).getProjectCode()).equals("")){
                projectCodeError="Please enter project code";
                break;
            }else if(trimmed(workDoneList.get(i).getNosOfTripDbm()).equals("")){
                nosOfTripDbmError="Please enter nos of trip DBM";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalWeighDbm()).equals("")){
                totalWeighDbmError="Please enter total weight DBM";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalTheoreticalDbm()).equals("")){
                totalTheoreticalDbmError="Please enter Total Theoretical Quantity of Bitumen as per mix Design (MT) DBM";
                break;
            }else if (trimmed(workDoneList.get(i).getNosOfTripBc()).equals("") ){
                nosOfTripBcError = "Please enter nos of trip BC";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalWeighBc()).equals("")){
                totalWeighBcError="Please enter total weight BC";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalTheoreticalBc()).equals("")){
                totalTheoreticalBcError="Please enter Total Theoretical Quantity of Bitumen as per mix Design (MT) BC";
                break;
            }
            else{
                // Every field is already known to be non-empty here, so each row that reaches this
                // branch is collected. The stored values are the untrimmed getter results, not the
                // trimmed ones used in the checks.
                if(!trimmed(workDoneList.get(i).getZone()).equals("")&&!trimmed(workDoneList.get(i).getProjectCode()).equals("")
                        && !trimmed(workDoneList.get(i).getNosOfTripDbm()).equals("") && !trimmed(workDoneList.get(i).getTotalWeighDbm()).equals("")
                        && !trimmed(workDoneList.get(i).getTotalTheoreticalDbm()).equals("") && !trimmed(workDoneList.get(i).getNosOfTripBc()).equals("")
                        && !trimmed(workDoneList.get(i).getTotalWeighBc()).equals("") && !trimmed(workDoneList.get(i).getTotalTheoreticalBc()).equals("")){
                    zoneList.add(workDoneList.get(i).getZone());
                    projectCodeList.add(workDoneList.get(i).getProjectCode());
                    nosOfTripDbmList.add(workDoneList.get(i).getNosOfTripDbm());
                    totalWeighDbmList.add(workDoneList.get(i).getTotalWeighDbm());
                    totalTheoreticalDbmList.add(workDoneList.get(i).getTotalTheoreticalDbm());
                    nosOfTripBcList.add(workDoneList.get(i).getNosOfTripBc());
                    totalWeighBcList.add(workDoneList.get(i).getTotalWeighBc());
                    totalTheoreticalBcList.add(workDoneList.get(i).getTotalTheoreticalBc());
                }

            }

        }

        // An empty row list passes this check, because the loop never runs. The save then goes
        // ahead with empty joined strings for every project-wise field.
        String validationError = firstValidationError();
        if (!validationError.equals("")) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessage(validationError);
            messageDialog.show();
            return;
        }

        // Copies the report values held in StringUtils.instance into the model. Nothing here
        // checks it for null, so it must be set when this handler runs.
        annexureRequestModel.setContractor_name(StringUtils.instance.getContractor_name());
        annexureRequestModel.setPlant_location(StringUtils.instance.getPlant_location());
        annexureRequestModel.setPmc_name(StringUtils.instance.getPmc_name());
        annexureRequestModel.setPlant_weigh_bridge_certificate(StringUtils.instance.getPlant_weigh_bridge_certificate());
        annexureRequestModel.setIs_scada_sys_working(StringUtils.instance.getIs_scada_sys_working());

        annexureRequestModel.setPlant_witness(StringUtils.instance.getPlant_witness());
        annexureRequestModel.setPlant_witness_title_Gradation(StringUtils.instance.getPlant_witness_title_Gradation());
        annexureRequestModel.setPlant_witness_no_of_test_Gradation(StringUtils.instance.getPlant_witness_no_of_test_Gradation());
        annexureRequestModel.setPlant_witness_avg_result_Gradation(StringUtils.instance.getPlant_witness_avg_result_Gradation());

        annexureRequestModel.setPlant_witness_title_Flakiness(StringUtils.instance.getPlant_witness_title_Flakiness());
        annexureRequestModel.setPlant_witness_no_of_test_Flakiness(StringUtils.instance.getPlant_witness_no_of_test_Flakiness());
        annexureRequestModel.setPlant_witness_avg_result_Flakiness(StringUtils.instance.getPlant_witness_avg_result_Flakiness());

        annexureRequestModel.setPlant_witness_title_Impact(StringUtils.instance.getPlant_witness_title_Impact());
        annexureRequestModel.setPlant_witness_no_of_test_Impact(StringUtils.instance.getPlant_witness_no_of_test_Impact());
        annexureRequestModel.setPlant_witness_avg_result_Impact(StringUtils.instance.getPlant_witness_avg_result_Impact());

        annexureRequestModel.setPlant_witness_title_Abrasion(StringUtils.instance.getPlant_witness_title_Abrasion());
        annexureRequestModel.setPlant_witness_no_of_test_Abrasion(StringUtils.instance.getPlant_witness_no_of_test_Abrasion());
        annexureRequestModel.setPlant_witness_avg_result_Abrasion(StringUtils.instance.getPlant_witness_avg_result_Abrasion());

        annexureRequestModel.setPlant_witness_title_Stripping(StringUtils.instance.getPlant_witness_title_Stripping());
        annexureRequestModel.setPlant_witness_no_of_test_Stripping(StringUtils.instance.getPlant_witness_no_of_test_Stripping());
        annexureRequestModel.setPlant_witness_avg_result_Stripping(StringUtils.instance.getPlant_witness_avg_result_Stripping());

        annexureRequestModel.setPlant_witness_title_Bitumen(StringUtils.instance.getPlant_witness_title_Bitumen());
        annexureRequestModel.setPlant_witness_no_of_test_Bitumen(StringUtils.instance.getPlant_witness_no_of_test_Bitumen());
        annexureRequestModel.setPlant_witness_avg_result_Bitumen(StringUtils.instance.getPlant_witness_avg_result_Bitumen());

        annexureRequestModel.setPlant_witness_title_Marshal(StringUtils.instance.getPlant_witness_title_Marshal());
        annexureRequestModel.setPlant_witness_no_of_test_Marshal(StringUtils.instance.getPlant_witness_no_of_test_Marshal());
        annexureRequestModel.setPlant_witness_avg_result_Marshal(StringUtils.instance.getPlant_witness_avg_result_Marshal());

        annexureRequestModel.setPlant_witness_title_Water(StringUtils.instance.getPlant_witness_title_Water());
        annexureRequestModel.setPlant_witness_no_of_test_Water(StringUtils.instance.getPlant_witness_no_of_test_Water());
        annexureRequestModel.setPlant_witness_avg_result_Water(StringUtils.instance.getPlant_witness_avg_result_Water());

        // Lists are stored as one string with "&&" between the items. For example, ["1","2"]
        // becomes "1&&2", and an empty list becomes "".
        annexureRequestModel.setHot_mix_temprature_trip_no(TextUtils.join("&&", StringUtils.instance.getHot_mix_temprature_trip_no()));
        annexureRequestModel.setHot_mix_temprature_temprature(TextUtils.join("&&",StringUtils.instance.getHot_mix_temprature_temprature()));

        annexureRequestModel.setIs_circular_maintained(StringUtils.instance.getIs_circular_maintained());

        annexureRequestModel.setMaterial_density_DBM(StringUtils.instance.getMaterial_density_DBM());
        annexureRequestModel.setMaterial_density_BC(StringUtils.instance.getMaterial_density_BC());

        annexureRequestModel.setIs_bitumen_consumption_register(StringUtils.instance.getIs_bitumen_consumption_register());

        // The eight row lists were filled together, one entry per valid row, so the nth item of
        // each joined string belongs to the same row. For example, zones ["East","West"] become
        // "East&&West".
        annexureRequestModel.setProject_wise_work_zone(TextUtils.join("&&",zoneList ));
        annexureRequestModel.setProject_wise_work_project_code(TextUtils.join("&&",projectCodeList));

        annexureRequestModel.setProject_wise_work_dbm_total_trips(TextUtils.join("&&",nosOfTripDbmList));
        annexureRequestModel.setProject_wise_work_dbm_total_qty(TextUtils.join("&&",totalTheoreticalDbmList));
        annexureRequestModel.setProject_wise_work_dbm_total_weight(TextUtils.join("&&",totalWeighDbmList));

        annexureRequestModel.setProject_wise_work_bc_total_trips(TextUtils.join("&&",nosOfTripBcList));
        annexureRequestModel.setProject_wise_work_bc_total_weight(TextUtils.join("&&",totalWeighBcList));
        annexureRequestModel.setProject_wise_work_bc_total_qty(TextUtils.join("&&",totalTheoreticalBcList));


        annexureRequestModel.setLatitude(StringUtils.instance.getLatitude());
        annexureRequestModel.setLongitude(StringUtils.instance.getLongitude());
        annexureRequestModel.setImagePath(StringUtils.instance.getImagePath());

        // An existing report keeps its id and its stored offline date, so the save gets the same
        // identity. A new report is stamped with the current date instead. parseInt runs outside
        // the try below.
        if (reportId != null && !reportId.equals("")) {
            annexureRequestModel.setId(Integer.parseInt(reportId));
            annexureRequestModel.setOffline_date(StringUtils.instance.getOffline_date());
        } else {
            annexureRequestModel.setOffline_date(currentDateString());
        }

        try {
            // If the save throws, the error is logged and reported to the user, and the user stays
            // on this screen.
            UMApp.getInstance().getDatabaseHelper().saveAnnexureA(annexureRequestModel);
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("RCF(Annexure A) saved as Draft.");
            messageDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    // The shared state is cleared only after a successful save and the OK tap, so
                    // the next report starts empty. CLEAR_TOP closes any activities above an
                    // existing RCFMenuActivity in the task.
                    StringUtils.instance =null;
                    Intent intent = new Intent(AmcRoadCheckingThirdFormActivity.this, RCFMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            messageDialog.show();

        } catch (Exception ex) {
            // The message from the exception is logged, but the user sees only the generic text
            // below. The model keeps the values set on this attempt until the next one.
            Log.e("AmcRoadCheckingFiveB","SaveDraftForm: "+ex.getMessage());
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save RCF(Annexure A) as Draft. Please try again.");
            errorDialog.show();
        }

    }

    /**
     * Runs the same row validation as the draft save but stores nothing in the database. It hands
     * the collected rows forward through StringUtils.instance instead.
     */
    public void submitThirdFormCLick(View v){

        // Reset for the same reason as in the draft save, so an old message cannot block a
        // now-valid list.
        zoneError = "";
        projectCodeError = "";
        nosOfTripDbmError = "";
        totalWeighDbmError = "";
        totalTheoreticalDbmError= "";
        nosOfTripBcError = "";
        totalWeighBcError = "";
        totalTheoreticalBcError= "";

        ArrayList<String> zoneList=new ArrayList<>();
        ArrayList<String> projectCodeList=new ArrayList<>();
        ArrayList<String> nosOfTripDbmList=new ArrayList<>();
        ArrayList<String> totalWeighDbmList=new ArrayList<>();
        ArrayList<String> totalTheoreticalDbmList=new ArrayList<>();
        ArrayList<String> nosOfTripBcList=new ArrayList<>();
        ArrayList<String> totalWeighBcList=new ArrayList<>();
        ArrayList<String> totalTheoreticalBcList=new ArrayList<>();
        for(int i=0;i<workDoneList.size();i++){
            if(StringUtils.trimmed(workDoneList.get(i).getZone()).equals("")){
                zoneError="Please enter zone";
                break;
            }else if(trimmed(workDoneList.get(i).getProjectCode()).equals("")){
                projectCodeError="Please enter project code";
                break;
            }else if(trimmed(workDoneList.get(i).getNosOfTripDbm()).equals("")){
                nosOfTripDbmError="Please enter nos of trip DBM";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalWeighDbm()).equals("")){
                totalWeighDbmError="Please enter total weight DBM";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalTheoreticalDbm()).equals("")){
                totalTheoreticalDbmError="Please enter Total Theoretical Quantity of Bitumen as per mix Design (MT) DBM";
                break;
            }else if(trimmed(workDoneList.get(i).getNosOfTripBc()).equals("")){
                nosOfTripBcError="Please enter nos of trip BC";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalWeighBc()).equals("")){
                totalWeighBcError="Please enter total weight BC";
                break;
            }else if(trimmed(workDoneList.get(i).getTotalTheoreticalBc()).equals("")){
                totalTheoreticalBcError="Please enter Total Theoretical Quantity of Bitumen as per mix Design (MT) BC";
                break;
            }else{
                if(!trimmed(workDoneList.get(i).getZone()).equals("")&&!trimmed(workDoneList.get(i).getProjectCode()).equals("")&&
                        !trimmed(workDoneList.get(i).getNosOfTripDbm()).equals("")&&!trimmed(workDoneList.get(i).getTotalWeighDbm()).equals("")&&
                        !trimmed(workDoneList.get(i).getTotalTheoreticalDbm()).equals("")&&!trimmed(workDoneList.get(i).getNosOfTripBc()).equals("")&&
                        !trimmed(workDoneList.get(i).getTotalWeighBc()).equals("")&&!trimmed(workDoneList.get(i).getTotalTheoreticalBc()).equals("")){
                    zoneList.add(workDoneList.get(i).getZone());
                    projectCodeList.add(workDoneList.get(i).getProjectCode());
                    nosOfTripDbmList.add(workDoneList.get(i).getNosOfTripDbm());
                    totalWeighDbmList.add(workDoneList.get(i).getTotalWeighDbm());
                    totalTheoreticalDbmList.add(workDoneList.get(i).getTotalTheoreticalDbm());
                    nosOfTripBcList.add(workDoneList.get(i).getNosOfTripBc());
                    totalWeighBcList.add(workDoneList.get(i).getTotalWeighBc());
                    totalTheoreticalBcList.add(workDoneList.get(i).getTotalTheoreticalBc());
                }

            }

        }

        // When this check fails, StringUtils.instance is left as it was, so the stored rows still
        // reflect the last successful submit.
        String validationError = firstValidationError();
        if (!validationError.equals("")) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessage(validationError);
            messageDialog.show();
            return;
        }

        // These are the same lists loadDraftRows reads back by index, and they are built in step,
        // one entry per row. Each list replaces the stored one in full, so deleted rows are
        // dropped from the shared state as well.
        StringUtils.instance.setProject_wise_work_zone(zoneList);
        StringUtils.instance.setProject_wise_work_project_code(projectCodeList);
        StringUtils.instance.setProject_wise_work_dbm_total_trips(nosOfTripDbmList);
        StringUtils.instance.setProject_wise_work_dbm_total_weight(totalWeighDbmList);
        StringUtils.instance.setProject_wise_work_dbm_total_qty(totalTheoreticalDbmList);
        StringUtils.instance.setProject_wise_work_bc_total_trips(nosOfTripBcList);
        StringUtils.instance.setProject_wise_work_bc_total_weight(totalWeighBcList);
        StringUtils.instance.setProject_wise_work_bc_total_qty(totalTheoreticalBcList);


        // title, type and reportId are passed on so the next screen keeps the same draft mode and
        // report identity. This activity is not finished, so going back returns here with the rows
        // unchanged.
        Intent intent = new Intent(this, AmcRoadCheckingForFormActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        intent.putExtra("reportId", reportId);
        startActivity(intent);

    }


    /**
     * Used by the draft save to date a report that has no reportId. The date format comes from
     * UMApp.formatDate.
     */
    public String currentDateString() {
        Date now = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(now, false);
    }
}
