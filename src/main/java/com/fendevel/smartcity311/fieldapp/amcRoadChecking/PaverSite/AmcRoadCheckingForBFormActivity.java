/*
 * Runs one step of a multi-screen road-checking form: it edits four totals and a growable list of
 * chainage rows, each holding a length and a camber for the left and right sides. State passes
 * between screens through the static StringUtils.annexureBRequest, which earlier screens fill and
 * this one reads and extends, so it must be non-null in draft mode and before any save or submit.
 * onCreate reads the title, type and reportId extras, seeds the rows and, for drafts, refills the
 * inputs and rows from that shared request. Save-as-draft flattens everything into an
 * AnnexureBRequestModel_DB and stores it through the app database helper, while submit writes this
 * screen's values back into the shared request and opens the next screen.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite;

import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;
import com.fendevel.smartcity311.model.ChainageWiseCamberModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.ChainageCamberAdapter;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

/*
 **** ANNEXURE B FORM ***
 */
public class AmcRoadCheckingForBFormActivity extends RoboActivity implements ChainageCamberAdapter.ChainageListener {

    /**
     * Views are bound by RoboGuice injection, so they can be used only after setContentView in
     * onCreate; the four inputs hold the DBM and BC material and area totals.
     */
    @InjectView(R.id.tfTitle)                   private TextView titleView;
    @InjectView(R.id.txtTotalMaterialDBM)        private EditText totalMaterialDbmInput;
    @InjectView(R.id.txtTotalMaterialBc)    private EditText totalMaterialBcInput;
    @InjectView(R.id.txtTotalAreaDBM)            private EditText totalAreaDbmInput;
    @InjectView(R.id.txtTotalAreaBc)        private EditText totalAreaBcInput;
    @InjectView(R.id.rvData)
    private RecyclerView recyclerView;

    /**
     * Created in setupAdapter; onAddMoreItemClick and the delete confirmation call
     * notifyDataSetChanged on it, so initRows or loadDraft must have set it first.
     */
    ChainageCamberAdapter adapter;
    /**
     * Backing rows handed to the adapter; the adapter reports edits through onFieldChanged by
     * position, and each structural change here is followed by notifyDataSetChanged.
     */
    private List<ChainageWiseCamberModel> chamberRows = new ArrayList();
    String title = "";
    /**
     * One instance is reused for each draft save, so values set by an earlier save stay on it when
     * the next save runs.
     */
    AnnexureBRequestModel_DB draftModel = new AnnexureBRequestModel_DB();
    /**
     * Passed on unchanged to the next screen; when non-empty, a draft save parses it as an int id,
     * so it must be numeric.
     */
    String reportId = "";
    /**
     * "draft" makes onCreate reload the totals and rows from the shared request; any other value,
     * including the empty default, starts with one blank row.
     */
    String type = "";
    /**
     * Row-level messages set by the validation loops in save and submit; at most one is non-empty
     * after a loop, because each loop stops at the first blank field.
     */
    private String lengthLhsError = "";
    private String camberLhsError = "";
    private String lengthRhsError = "";
    private String camberRhsError = "";

    /**
     * Returns the first message by priority, or "" when all is valid, and the four totals are
     * checked before any row error. Example: with the DBM material total blank and a row missing
     * its LHS length, the user sees the DBM material message, and the row message shows only once
     * the totals are filled. The caller's row loop must run first so the row errors are current.
     */
    private String getValidationError() {
        if (totalMaterialDbmInput.getText().toString().trim().equals("")) {
            return "Please enter Total Material used as per actual work done (M.T.) DBM";
        } else if (totalMaterialBcInput.getText().toString().trim().equals("")) {
            return "Please enter Total Material used as per actual work done (M.T.) BC";
        } else if (totalAreaDbmInput.getText().toString().trim().equals("")) {
            return "Please enter Total Area of  Work Done (Sq.M.) DBM";
        } else if (totalAreaBcInput.getText().toString().trim().equals("")) {
            return "Please enter Total Area of  Work Done (Sq.M.) BC";
        } else if (!lengthLhsError.equals("")) {
            return lengthLhsError;
        } else if (!camberLhsError.equals("")) {
            return camberLhsError;
        } else if (!lengthRhsError.equals("")) {
            return lengthRhsError;
        } else if (!camberRhsError.equals("")) {
            return camberRhsError;
        } else return "";

    }

    private void initRows() {
        // In draft mode with stored LHS lengths, loadDraft rebuilds the rows and sets the adapter,
        // so no blank row is added here; with an empty stored list a blank row is added and
        // loadDraft later appends nothing to it.
        if (type.equals("draft") && !StringUtils.annexureBRequest.getChainage_wise_chamber_lhs_length().isEmpty()) {
            return;
        }
        chamberRows.add(new ChainageWiseCamberModel());
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new ChainageCamberAdapter(this, chamberRows, this);
        recyclerView.setAdapter(adapter);
    }

    private void loadDraft(){

        // The totals are copied straight into the inputs, then one row is built per stored LHS
        // length, taking the LHS camber and both RHS values at the same index, so the four lists
        // are expected to be equally long.
        if(StringUtils.annexureBRequest != null){
            try {
                totalMaterialDbmInput.setText(StringUtils.annexureBRequest.getTotal_material_used_DBM());
                totalMaterialBcInput.setText(StringUtils.annexureBRequest.getTotal_material_used_BC());
                totalAreaDbmInput.setText(StringUtils.annexureBRequest.getTotal_work_done_DBM());
                totalAreaBcInput.setText(StringUtils.annexureBRequest.getTotal_work_done_BC());

                for (int i = 0; i < StringUtils.annexureBRequest.getChainage_wise_chamber_lhs_length().size(); i++) {

                    ChainageWiseCamberModel model = new ChainageWiseCamberModel();
                    model.setLength(StringUtils.annexureBRequest.getChainage_wise_chamber_lhs_length().get(i));
                    model.setCamber(StringUtils.annexureBRequest.getChainage_wise_chamber_lhs_camber_percentage().get(i));

                    model.setLengthRhs(StringUtils.annexureBRequest.getChainage_wise_chamber_rhs_length().get(i));
                    model.setCamberRhs(StringUtils.annexureBRequest.getChainage_wise_chamber_rhs_camber_percentage().get(i));

                    chamberRows.add(model);
                }



            } catch (Exception e) {
                // If a list is shorter and get throws, the exception is only printed; rows built
                // before it are kept and the adapter is still set below.
                e.printStackTrace();
            }
            // Runs even after a failure, so the RecyclerView always gets an adapter over whatever
            // rows were loaded.
            setupAdapter();
        }


    }


    @Override
    public void onFieldChanged(int position, String tag, String value) {
        // Tags come from the adapter and name which of the four row fields changed; an unknown tag
        // is ignored, and the value is stored as typed, untrimmed.
        switch (tag) {
            case "txtLength":
                chamberRows.get(position).setLength(value);
                break;
            case "txtCamber":
                chamberRows.get(position).setCamber(value);
                break;

            case "txtLengthRhs":
                chamberRows.get(position).setLengthRhs(value);
                break;
            case "txtCamberRhs":
                chamberRows.get(position).setCamberRhs(value);
                break;
        }
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    public void onDelete(int position) {
        // The row is removed only when the user confirms, using the position captured when delete
        // was pressed; cancel just closes the dialog.
        if(chamberRows.size() > 0) {
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
            confirmDialog.setTitle(R.string.app_name);
            confirmDialog.setMessage("Are you sure you want to delete this block?");
            confirmDialog.setPositiveText(R.string.yes);
            confirmDialog.setPositiveClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    chamberRows.remove(position);
                    // A full refresh keeps the positions the adapter reports in step with the list
                    // after the removal.
                    adapter.notifyDataSetChanged();
                }
            });
            confirmDialog.setNegativeText(R.string.cancel);
            confirmDialog.setNegativeClickListener (new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    public void onAddMoreItemClick(View view) {
        // Appends a blank row at the end, which fails validation until all four of its fields are
        // filled.
        chamberRows.add(new ChainageWiseCamberModel());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_roadchecking_for_b_form);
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
        // initRows runs before loadDraft so it can decide from the shared request whether a blank
        // starter row is needed.
        initRows();
        if(type.equals("draft")){
            loadDraft();
        }
    }

    public void onSaveAsDraftClick(View view) {
        // Errors are reset on each press so a message from an earlier press does not block a form
        // that is now valid.
        lengthLhsError = "";
        camberLhsError = "";
        lengthRhsError = "";
        camberRhsError = "";

        ArrayList<String> lengthList = new ArrayList<>();
        ArrayList<String> camberList = new ArrayList<>();
        ArrayList<String> lengthRhsList = new ArrayList<>();
        ArrayList<String> camberRhsList = new ArrayList<>();

        // Checks rows in order and stops at the first blank field, setting only that field's
        // message. Example: rows ("10","2","12","3") and ("","2","12","3") collect the first row,
        // then stop on the second with the LHS length message. Values are compared trimmed but
        // collected as typed.
        for (int i= 0 ; i<chamberRows.size(); i++ ) {
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getLength()).equals("")) {
                lengthLhsError = "Please enter length (LHS)";
                break;
            }
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getCamber()).equals("")) {
                camberLhsError = "Please enter camber in % (LHS)";
                break;
            }
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getLengthRhs()).equals("")) {
                lengthRhsError = "Please enter length (RHS)";
                break;
            }
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getCamberRhs()).equals("")) {
                camberRhsError = "Please enter camber in % (RHS)";
                break;
            }
            // Reached only when the four checks above passed, so the else branch always runs and
            // every row before a break is collected.
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getLength()).equals("") ||
                    StringUtils.trimOrEmpty(chamberRows.get(i).getCamber()).equals("") ||
                    StringUtils.trimOrEmpty(chamberRows.get(i).getLengthRhs()).equals("") ||
                    StringUtils.trimOrEmpty(chamberRows.get(i).getCamberRhs()).equals("")) {
            } else {
                lengthList.add(chamberRows.get(i).getLength());
                camberList.add(chamberRows.get(i).getCamber());
                lengthRhsList.add(chamberRows.get(i).getLengthRhs());
                camberRhsList.add(chamberRows.get(i).getCamberRhs());
            }
        }

        // The totals and the row error are checked together after the loop, so nothing is saved
        // when any of them fails.
        String validationError = getValidationError();
        if (!validationError.equals("")) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessage(validationError);
            messageDialog.show();
            return;
        }

        // Header fields and the lists from earlier screens are copied from the shared request;
        // each list is flattened into one "&&"-joined string, so ["5","7"] becomes "5&&7".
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
        draftModel.setHot_mix_temprature_trip_no(TextUtils.join("&&", StringUtils.annexureBRequest.getHot_mix_temprature_trip_no()));
        draftModel.setHot_mix_temprature_temprature(TextUtils.join("&&", StringUtils.annexureBRequest.getHot_mix_temprature_temprature()));

        draftModel.setLayer_thickness_chainage(TextUtils.join("&&", StringUtils.annexureBRequest.getLayer_thickness_chainage()));
        draftModel.setLayer_thickness_dbm_lhs(TextUtils.join("&&", StringUtils.annexureBRequest.getLayer_thickness_dbm_lhs()));
        draftModel.setLayer_thickness_dbm_central(TextUtils.join("&&", StringUtils.annexureBRequest.getLayer_thickness_dbm_central()));
        draftModel.setLayer_thickness_dbm_rhs(TextUtils.join("&&", StringUtils.annexureBRequest.getLayer_thickness_dbm_rhs()));
        draftModel.setLayer_thickness_bc_lhs(TextUtils.join("&&", StringUtils.annexureBRequest.getLayer_thickness_bc_lhs()));
        draftModel.setLayer_thickness_bc_rhs(TextUtils.join("&&", StringUtils.annexureBRequest.getLayer_thickness_bc_rhs()));
        draftModel.setLayer_thickness_bc_central(TextUtils.join("&&", StringUtils.annexureBRequest.getLayer_thickness_bc_central()));

        draftModel.setLatitude(StringUtils.annexureBRequest.getLatitude());
        draftModel.setLongitude(StringUtils.annexureBRequest.getLongitude());
        draftModel.setImagePath(StringUtils.annexureBRequest.getImagePath());

        // An existing report keeps its id and its original offline date so the save targets the
        // same record; a new one is stamped with the current date.
        if(reportId != null && !reportId.equals("")){
            draftModel.setId(Integer.parseInt(reportId));
            draftModel.setOffline_date(StringUtils.annexureBRequest.getOffline_date());
        } else{
            draftModel.setOffline_date(getCurrentDateString());
        }


        // Totals are read from the inputs here, not from the shared request, which this path does
        // not update.
        draftModel.setTotal_material_used_DBM(totalMaterialDbmInput.getText().toString().trim());
        draftModel.setTotal_material_used_BC(totalMaterialBcInput.getText().toString().trim());
        draftModel.setTotal_work_done_DBM(totalAreaDbmInput.getText().toString().trim());
        draftModel.setTotal_work_done_BC(totalAreaBcInput.getText().toString().trim());


        // The chainage lists come from this screen's rows rather than the shared request, and the
        // four joined strings have the same number of entries.
        draftModel.setChainage_wise_chamber_lhs_length(TextUtils.join("&&", lengthList));
        draftModel.setChainage_wise_chamber_lhs_camber_percentage(TextUtils.join("&&", camberList));
        draftModel.setChainage_wise_chamber_rhs_length(TextUtils.join("&&", lengthRhsList));
        draftModel.setChainage_wise_chamber_rhs_camber_percentage(TextUtils.join("&&", camberRhsList));

        try {
            // On success the OK handler clears the shared request and returns to RCFMenuActivity
            // with CLEAR_TOP, closing this screen; on failure the error is logged, a message is
            // shown and all state is kept so the user can retry.
            UMApp.getInstance().getDbHelper().saveAnnexureBDraft(draftModel);

            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("RCF(Annexure B) saved as Draft.");
            messageDialog.setOkClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    messageDialog.dismiss();
                    StringUtils.annexureBRequest = null;

                    Intent intent = new Intent(AmcRoadCheckingForBFormActivity.this,RCFMenuActivity.class);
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

    public void submitForthBFormCLick(View view) {
        lengthLhsError = "";
        camberLhsError = "";
        lengthRhsError = "";
        camberRhsError = "";

        // The totals are written to the shared request before validation, so they stay there even
        // when submit stops on an error.
        StringUtils.annexureBRequest.setTotal_material_used_DBM(totalMaterialDbmInput.getText().toString().trim());
        StringUtils.annexureBRequest.setTotal_material_used_BC(totalMaterialBcInput.getText().toString().trim());
        StringUtils.annexureBRequest.setTotal_work_done_DBM(totalAreaDbmInput.getText().toString().trim());
        StringUtils.annexureBRequest.setTotal_work_done_BC(totalAreaBcInput.getText().toString().trim());


        ArrayList<String> lengthList = new ArrayList<>();
        ArrayList<String> camberList = new ArrayList<>();
        ArrayList<String> lengthRhsList = new ArrayList<>();
        ArrayList<String> camberRhsList = new ArrayList<>();
        // Same rule as the draft save: the loop stops at the first row with a blank field and
        // collects only the rows before it.
        for (int i= 0 ; i<chamberRows.size(); i++ ) {
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getLength()).equals("")) {
                lengthLhsError = "Please enter length (LHS)";
                break;
            }
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getCamber()).equals("")) {
                camberLhsError = "Please enter camber in % (LHS)";
                break;
            }
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getLengthRhs()).equals("")) {
                lengthRhsError = "Please enter length (RHS)";
                break;
            }
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getCamberRhs()).equals("")) {
                camberRhsError = "Please enter camber in % (RHS)";
                break;
            }
            if (StringUtils.trimOrEmpty(chamberRows.get(i).getLength()).equals("") ||
                    StringUtils.trimOrEmpty(chamberRows.get(i).getCamber()).equals("") ||
                    StringUtils.trimOrEmpty(chamberRows.get(i).getLengthRhs()).equals("") ||
                    StringUtils.trimOrEmpty(chamberRows.get(i).getCamberRhs()).equals("")) {
            } else {
                lengthList.add(chamberRows.get(i).getLength());
                camberList.add(chamberRows.get(i).getCamber());
                lengthRhsList.add(chamberRows.get(i).getLengthRhs());
                camberRhsList.add(chamberRows.get(i).getCamberRhs());
            }
        }

        String validationError = getValidationError();
        if(!validationError.equals("")){
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessage(validationError);
            messageDialog.show();
            return;
        }

        // The lists are stored only after validation passes, and the next screen gets title, type
        // and reportId so it keeps the same draft mode and id; this screen is not finished, so
        // back returns here with its rows intact.
        StringUtils.annexureBRequest.setChainage_wise_chamber_lhs_length(lengthList);
        StringUtils.annexureBRequest.setChainage_wise_chamber_lhs_camber_percentage(camberList);
        StringUtils.annexureBRequest.setChainage_wise_chamber_rhs_length(lengthRhsList);
        StringUtils.annexureBRequest.setChainage_wise_chamber_rhs_camber_percentage(camberRhsList);


        Intent intent = new Intent(this, AmcRoadCheckingFiveBFormActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        intent.putExtra("reportId",reportId);
        startActivity(intent);
    }

    /**
     * Formats the current moment with the app's formatDate, passing false, and serves as the
     * offline date of a new draft.
     */
    public String getCurrentDateString()
    {
        Calendar cal = Calendar.getInstance();
        Date dt = cal.getTime();
        return UMApp.getInstance().formatDate(dt,false);
    }

}
