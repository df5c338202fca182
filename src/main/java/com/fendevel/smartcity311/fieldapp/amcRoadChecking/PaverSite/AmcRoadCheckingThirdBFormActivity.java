/*
 * Edits a table of road layer-thickness rows (a chainage plus LHS, central and RHS values for DBM
 * and for BC) belonging to the report held in the shared static StringUtils.report. onCreate reads
 * the title, type and reportId extras, seeds a blank row, and for drafts rebuilds the rows from
 * the report's parallel lists. The adapter reports edits and deletions back through the listener
 * methods, which change thicknessModels in place. Save-as-draft and submit run the same per-row
 * validation. A draft joins each column with "&&" into a request saved to the local database,
 * while submit writes the lists back into StringUtils.report and opens the next form with the same
 * extras.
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
import com.fendevel.smartcity311.model.ThicknessOfTheLayerModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.ThicknessAdapter;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

/**
 * Serves as its own ThicknessAdapter listener, so every adapter callback indexes straight into
 * thicknessModels by row position.
 */
public class AmcRoadCheckingThirdBFormActivity extends RoboActivity implements ThicknessAdapter.ThicknessListener {

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.rvData)
    private RecyclerView recyclerView;

    /**
     * Assigned only in setupAdapter, which every normal pass through onCreate reaches; the add and
     * delete handlers call notifyDataSetChanged on it.
     */
    ThicknessAdapter adapter;
    /**
     * Backing list shared with the adapter: a row's index here is its adapter position, and each
     * edit, add or delete changes this list directly.
     */
    private List<ThicknessOfTheLayerModel> thicknessModels = new ArrayList<>();
    /**
     * Kept so it can be passed on unchanged to the next form on submit.
     */
    String title = "";

    /**
     * One request object reused across save attempts; each save overwrites every field it sets.
     */
    AnnexureBRequestModel_DB annexureRequest = new AnnexureBRequestModel_DB();
    /**
     * Empty means a new report; a non-empty value is parsed as the integer id of an existing draft
     * when saving.
     */
    String reportId = "";
    /**
     * Only the value "draft" changes behaviour (row loading in onCreate); the value is also
     * forwarded on submit.
     */
    String formType = "";

    /**
     * Holds at most one message after a validation pass, because the row loop stops at the first
     * empty field; all seven are reset at the start of each save or submit.
     */
    private String chainageError = "";
    private String lhsDbmError = "";
    private String centralDbmError = "";
    private String rhsDbmError = "";
    private String lhsBcError = "";
    private String centralBcError = "";
    private String rhsBcError = "";

    /**
     * Returns the first non-empty message in the fixed order chainage, DBM LHS/central/RHS, BC
     * LHS/central/RHS, or "" when validation passed.
     */
    private String firstValidationError() {
        if (!chainageError.equals("")) {
            return chainageError;
        }
        if (!lhsDbmError.equals("")) {
            return lhsDbmError;
        }
        if (!centralDbmError.equals("")) {
            return centralDbmError;
        }
        if (!rhsDbmError.equals("")) {
            return rhsDbmError;
        }
        if (!lhsBcError.equals("")) {
            return lhsBcError;
        }
        if (!centralBcError.equals("")) {
            return centralBcError;
        }
        if (!rhsBcError.equals("")) {
            return rhsBcError;
        }
        return "";
    }

    /**
     * A non-draft form always starts with one blank row. A draft gets a blank row only when its
     * saved chainage list is empty, otherwise loadDraftRows supplies the rows. The draft branch
     * reads StringUtils.report, so it must be set before this screen opens.
     */
    private void initRows() {
        if (!formType.equals("draft")) {
            thicknessModels.add(new ThicknessOfTheLayerModel());
            setupAdapter();
        } else {
            if (StringUtils.report.getLayer_thickness_chainage().isEmpty()) {
                thicknessModels.add(new ThicknessOfTheLayerModel());
                setupAdapter();
            }
        }
    }

    /**
     * Builds a fresh adapter over the same list each time; in the draft path it can run twice, and
     * the second adapter simply replaces the first.
     */
    private void setupAdapter() {
        adapter = new ThicknessAdapter(this, thicknessModels, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds rows by treating the seven saved lists as parallel columns: index i of each list is
     * one row, and the chainage list sets the row count. Any exception is only printed, so the
     * screen keeps the rows read before it; the adapter is set either way.
     */
    private void loadDraftRows() {

        if (StringUtils.report != null) {
            try {
                // The chainage list sets the row count. For example, with three chainages but two
                // DBM RHS values, get(2) throws on the third pass: rows 0 and 1 are kept and the
                // half-filled third model is never added.
                for (int i = 0; i < StringUtils.report.getLayer_thickness_chainage().size(); i++) {
                    ThicknessOfTheLayerModel model = new ThicknessOfTheLayerModel();
                    model.setChainage(StringUtils.report.getLayer_thickness_chainage().get(i));
                    model.setLhsDbm(StringUtils.report.getLayer_thickness_dbm_lhs().get(i));
                    model.setCentralDbm(StringUtils.report.getLayer_thickness_dbm_central().get(i));
                    model.setRhsDbm(StringUtils.report.getLayer_thickness_dbm_rhs().get(i));
                    model.setLhsBc(StringUtils.report.getLayer_thickness_bc_lhs().get(i));
                    model.setCentralBc(StringUtils.report.getLayer_thickness_bc_central().get(i));
                    model.setRhsBc(StringUtils.report.getLayer_thickness_bc_rhs().get(i));
                    thicknessModels.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupAdapter();
        }

    }

    @Override
    public void onFieldChanged(int position, String tag, String text) {
        // The tag says which field of the row was edited. The bare "txtLhs", "txtRhs" and
        // "txtCentral" tags map to the DBM fields and the "Bc" tags to the BC fields; any other
        // tag is ignored.
        switch (tag) {
            case "txtChainage":
                thicknessModels.get(position).setChainage(text);
                break;
            case "txtLhsBc":
                thicknessModels.get(position).setLhsBc(text);
                break;
            case "txtRhsBc":
                thicknessModels.get(position).setRhsBc(text);
                break;
            case "txtLhs":
                thicknessModels.get(position).setLhsDbm(text);
                break;
            case "txtRhs":
                thicknessModels.get(position).setRhsDbm(text);
                break;
            case "txtCentral":
                thicknessModels.get(position).setCentralDbm(text);
                break;
            case "txtCentralBc":
                thicknessModels.get(position).setCentralBc(text);
                break;
        }
    }

    public void btnBackClick(View v) {
        finish();
    }

    @Override
    public void onDeleteClicked(int position) {
        // Only checks that some row exists; the row at position is removed only when the user
        // confirms.
        if (thicknessModels.size() > 0) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessageText("Are you sure you want to delete this block?");
            dialog.setRightText(R.string.yes);
            dialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The full refresh redraws every row, so rows after the removed one move up
                    // one position and later callbacks see their new indexes.
                    thicknessModels.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.setLeftText(R.string.cancel);
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Appends an empty row whose fields stay null until edited, and redraws the whole list.
     */
    public void onAddMoreItemClick(View v) {
        thicknessModels.add(new ThicknessOfTheLayerModel());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_roadchecking_third_b_form);

        // Keeps the soft keyboard hidden when the screen opens, so it appears only when a field is
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A missing bundle or key leaves the "" defaults, which means a non-draft form and a new
        // report.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                this.titleView.setText(title);
            }

            if (extras.containsKey("type")) {
                formType = extras.getString("type");
            }
            if (extras.containsKey("reportId")) {
                reportId = extras.getString("reportId");
            }
        }
        // Must run before loadDraftRows. For a draft with no saved chainage, both run: initRows
        // adds one blank row, loadDraftRows adds none and resets the adapter, so the screen shows
        // a single blank row.
        initRows();

        if (formType.equals("draft")) {
            loadDraftRows();
        }
    }

    public void onSaveAsDraftClick(View v) {
        // Clears messages left by an earlier attempt, so only this pass's first empty field is
        // reported.
        chainageError = "";
        lhsDbmError = "";
        centralDbmError = "";
        rhsDbmError = "";
        lhsBcError = "";
        centralBcError = "";
        rhsBcError = "";

        List<String> chainageModels = new ArrayList();
        List<String> lhsDbmModels = new ArrayList();
        List<String> centralDbmModels = new ArrayList();
        List<String> rhsDbmModels = new ArrayList();
        List<String> lhsBcModels = new ArrayList();
        List<String> centralBcModels = new ArrayList();
        List<String> rhsBcModels = new ArrayList();

        // Checks each row's fields in column order after StringUtils.orEmpty and stops at the
        // first empty one. For example, if row 0 is complete and row 1 lacks LHS (DBM), row 0 is
        // appended, lhsDbmError is set, the loop breaks, and the error dialog below stops the
        // save.
        for (int i = 0; i < thicknessModels.size(); i++) {
            if (StringUtils.orEmpty(thicknessModels.get(i).getChainage()).equals("")) {
                chainageError = "Please enter chainage (M)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getLhsDbm()).equals("")) {
                lhsDbmError = "Please enter LHS (DBM)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getCentralDbm()).equals("")) {
                centralDbmError = "Please enter Central (DBM)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getRhsDbm()).equals("")) {
                rhsDbmError = "Please enter RHS (DBM)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getLhsBc()).equals("")) {
                lhsBcError = "Please enter LHS (BC)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getCentralBc()).equals("")) {
                centralBcError = "Please enter Central (BC)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getRhsBc()).equals("")) {
                rhsBcError = "Please enter RHS (BC)";
                break;
            } else {
                // A row reaching this point has passed all seven checks above, so it is appended
                // to all seven lists together, keeping them the same length.
                if (!StringUtils.orEmpty(thicknessModels.get(i).getChainage()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getLhsDbm()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getCentralDbm()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getRhsDbm()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getLhsBc()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getCentralBc()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getRhsBc()).equals("")
                ) {
                    chainageModels.add(thicknessModels.get(i).getChainage());
                    lhsDbmModels.add(thicknessModels.get(i).getLhsDbm());
                    centralDbmModels.add(thicknessModels.get(i).getCentralDbm());
                    rhsDbmModels.add(thicknessModels.get(i).getRhsDbm());
                    lhsBcModels.add(thicknessModels.get(i).getLhsBc());
                    centralBcModels.add(thicknessModels.get(i).getCentralBc());
                    rhsBcModels.add(thicknessModels.get(i).getRhsBc());
                }
            }
        }

        // Any message ends the action here, before the request is filled or saved.
        String error = firstValidationError();
        if (!error.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText(error);
            dialog.show();
            return;
        }


        //SaveDraftForm
        annexureRequest.setTitle(StringUtils.report.getTitle());
        // Header fields are copied as they stand from the shared report, which must be non-null
        // here.
        annexureRequest.setRoad_name(StringUtils.report.getRoad_name());
        annexureRequest.setProject_code(StringUtils.report.getProject_code());
        annexureRequest.setContractor_name(StringUtils.report.getContractor_name());
        annexureRequest.setPmc_name(StringUtils.report.getPmc_name());
        annexureRequest.setTendon_rollers_no(StringUtils.report.getTendon_rollers_no());
        annexureRequest.setPneumatic_roller_no(StringUtils.report.getPneumatic_roller_no());
        annexureRequest.setIs_underground_utility(StringUtils.report.getIs_underground_utility());
        annexureRequest.setIs_paver_site(StringUtils.report.getIs_paver_site());
        annexureRequest.setMaterial_type(StringUtils.report.getMaterial_type());

        annexureRequest.setIs_road_cleaning(StringUtils.report.getIs_road_cleaning());
        annexureRequest.setTack_coat_plate_test(StringUtils.report.getTack_coat_plate_test());
        annexureRequest.setIs_tack_coat_spread(StringUtils.report.getIs_tack_coat_spread());

        // The hot-mix lists use the same "&&" joining; for example ["10", "12.5"] becomes
        // "10&&12.5", and an empty list becomes "".
        annexureRequest.setHot_mix_temprature_trip_no(TextUtils.join("&&", StringUtils.report.getHot_mix_temprature_trip_no()));
        annexureRequest.setHot_mix_temprature_temprature(TextUtils.join("&&", StringUtils.report.getHot_mix_temprature_temprature()));

        // The seven lists have equal length, so the i-th "&&" segment of each joined string
        // belongs to row i, which is how loadDraftRows pairs them up again.
        annexureRequest.setLayer_thickness_chainage(TextUtils.join("&&", chainageModels));
        annexureRequest.setLayer_thickness_dbm_lhs(TextUtils.join("&&", lhsDbmModels));
        annexureRequest.setLayer_thickness_dbm_central(TextUtils.join("&&", centralDbmModels));
        annexureRequest.setLayer_thickness_dbm_rhs(TextUtils.join("&&", rhsDbmModels));
        annexureRequest.setLayer_thickness_bc_lhs(TextUtils.join("&&", lhsBcModels));
        annexureRequest.setLayer_thickness_bc_central(TextUtils.join("&&", centralBcModels));
        annexureRequest.setLayer_thickness_bc_rhs(TextUtils.join("&&", rhsBcModels));

        annexureRequest.setLatitude(StringUtils.report.getLatitude());
        annexureRequest.setLongitude(StringUtils.report.getLongitude());
        annexureRequest.setImagePath(StringUtils.report.getImagePath());

        // A saved draft keeps its numeric id and its original offline date; a new one gets today's
        // date from currentDateString.
        if (reportId != null && !reportId.equals("")) {
            int id = Integer.parseInt(reportId);
            annexureRequest.setId(id);
            annexureRequest.setOffline_date(StringUtils.report.getOffline_date());
        } else {
            annexureRequest.setOffline_date(currentDateString());
        }

        try {
            // On any failure the exception is logged and reported to the user, who stays on this
            // screen.
            UMApp.getInstance().getDatabase().saveAnnexureBDraft(annexureRequest);

            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText("RCF(Annexure B) saved as Draft.");
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Clears the shared report once the draft is stored, so the next form starts
                    // without it.
                    StringUtils.report = null;

                    Intent intent = new Intent(AmcRoadCheckingThirdBFormActivity.this, RCFMenuActivity.class);
                    // CLEAR_TOP returns to an existing menu instance by finishing the activities
                    // above it, and finish() also closes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();

        } catch (Exception e) {
            // Only the message is logged under this tag; the user sees a generic retry text
            // instead.
            Log.e("AmcRoadCheckingFiveB", "SaveDraftForm: " + e.getMessage());
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save RCF(Annexure B) as Draft. Please try again.");
            errorDialog.show();
        }
    }


    /**
     * Runs the same validation as the draft save but keeps the columns as lists and writes nothing
     * to the database.
     */
    public void submitThirdBFormCLick(View v) {
        chainageError = "";
        lhsDbmError = "";
        centralDbmError = "";
        rhsDbmError = "";
        lhsBcError = "";
        centralBcError = "";
        rhsBcError = "";

        ArrayList<String> chainageModels = new ArrayList<>();
        ArrayList<String> lhsDbmModels = new ArrayList<>();
        ArrayList<String> centralDbmModels = new ArrayList<>();
        ArrayList<String> rhsDbmModels = new ArrayList<>();
        ArrayList<String> lhsBcModels = new ArrayList<>();
        ArrayList<String> centralBcModels = new ArrayList<>();
        ArrayList<String> rhsBcModels = new ArrayList<>();

        for (int i = 0; i < thicknessModels.size(); i++) {
            if (StringUtils.orEmpty(thicknessModels.get(i).getChainage()).equals("")) {
                chainageError = "Please enter chainage (M)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getLhsDbm()).equals("")) {
                lhsDbmError = "Please enter LHS (DBM)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getCentralDbm()).equals("")) {
                centralDbmError = "Please enter Central (DBM)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getRhsDbm()).equals("")) {
                rhsDbmError = "Please enter RHS (DBM)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getLhsBc()).equals("")) {
                lhsBcError = "Please enter LHS (BC)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getCentralBc()).equals("")) {
                centralBcError = "Please enter Central (BC)";
                break;
            }
            if (StringUtils.orEmpty(thicknessModels.get(i).getRhsBc()).equals("")) {
                rhsBcError = "Please enter RHS (BC)";
                break;
            } else {
                if (!StringUtils.orEmpty(thicknessModels.get(i).getChainage()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getLhsDbm()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getCentralDbm()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getRhsDbm()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getLhsBc()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getCentralBc()).equals("") &&
                        !StringUtils.orEmpty(thicknessModels.get(i).getRhsBc()).equals("")
                ) {
                    chainageModels.add(thicknessModels.get(i).getChainage());
                    lhsDbmModels.add(thicknessModels.get(i).getLhsDbm());
                    centralDbmModels.add(thicknessModels.get(i).getCentralDbm());
                    rhsDbmModels.add(thicknessModels.get(i).getRhsDbm());
                    lhsBcModels.add(thicknessModels.get(i).getLhsBc());
                    centralBcModels.add(thicknessModels.get(i).getCentralBc());
                    rhsBcModels.add(thicknessModels.get(i).getRhsBc());
                }
            }
        }

        // On any error the dialog is shown and the shared report is left unchanged.
        String error = firstValidationError();
        if (!error.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText(error);
            dialog.show();
            return;
        }

        // Replaces the report's seven layer lists with this screen's rows, so the shared report
        // carries them to the next form, and loadDraftRows reads them if this screen is rebuilt as
        // a draft.
        StringUtils.report.setLayer_thickness_chainage(chainageModels);
        StringUtils.report.setLayer_thickness_dbm_lhs(lhsDbmModels);
        StringUtils.report.setLayer_thickness_dbm_central(centralDbmModels);
        StringUtils.report.setLayer_thickness_dbm_rhs(rhsDbmModels);
        StringUtils.report.setLayer_thickness_bc_lhs(lhsBcModels);
        StringUtils.report.setLayer_thickness_bc_central(centralBcModels);
        StringUtils.report.setLayer_thickness_bc_rhs(rhsBcModels);

        // finish() is not called, so back returns here with the rows still in thicknessModels; the
        // title, type and reportId extras are passed on unchanged.
        Intent intent = new Intent(AmcRoadCheckingThirdBFormActivity.this, AmcRoadCheckingForBFormActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", formType);
        intent.putExtra("reportId", reportId);
        startActivity(intent);
    }

    /**
     * Formats the current device time through UMApp.formatDate; used as the offline date of a
     * newly created draft.
     */
    public String currentDateString() {
        Date date = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(date, false);
    }
}
