/*
 * Collects the last part of an RCF (Annexure A) report: the opening and closing bitumen tank
 * balances, their difference and remarks. It then either uploads the whole report or stores it as
 * a local draft. The report itself lives in the static StringUtils.currentRequest; this screen
 * reads it when reopening a draft and writes into it before every submit or save. Submitting
 * validates the inputs, copies them in, then goes to submitOnline, which runs AnnexureATask and
 * turns its result into dialogs and navigation. When offline and out of office, submitting goes
 * instead to checkLocation and saveDraft, which copies the shared request field by field into an
 * AnnexureARequestModel_DB row. Saving as draft always takes the checkLocation path.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking;

import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AnnexureARequestModel;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.AnnexureATask;
import app.task2.ApiTask;

public class AmcRoadCheckingForFormActivity extends RoboActivity {
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.txtRemarks)
    private EditText remarksField;

    @InjectView(R.id.txtOpeningBalance)
    private EditText openingBalanceField;

    @InjectView(R.id.txtBalanceQty)
    private EditText balanceQtyField;

    /**
     * Shows opening balance minus closing balance. It is hidden and emptied whenever either input
     * changes, and its text is what gets stored as the actual quantity.
     */
    @InjectView(R.id.txtTotalBalance)
    private TextView totalBalanceView;

    private ProgressDialog progressDialog;
    /**
     * Kept as a field so the result listener can read getResult from the same task it was
     * registered on.
     */
    private AnnexureATask uploadTask;
    /**
     * Empty-string defaults let the equals checks on type in onCreate and in the result handler
     * run when the intent carries no extras.
     */
    String title ="" ,type ="" ;
    /**
     * One row object per activity instance, filled by saveDraft. Its id is set only when reportId
     * is non-empty, so the row is saved under that id.
     */
    AnnexureARequestModel_DB draftRecord=new AnnexureARequestModel_DB();
    /**
     * Id of the draft row being edited, kept as text; saveDraft and deleteDraft parse it with
     * Integer.parseInt, so it must be numeric when non-empty.
     */
    String reportId="";

    /**
     * Checks the three inputs in screen order and returns the message for the first empty one,
     * where whitespace-only counts as empty, or "" when all are filled; callers treat "" as valid.
     * The computed total is not checked, so it can be stored empty.
     */
    private String validateInput() {
       if (openingBalanceField.getText().toString().trim().equals("")) {
            return "Please enter Opening Balance of Bitumen Tank";
        } else if (balanceQtyField.getText().toString().trim().equals("")) {
            return "Please enter Balance qty. of Bitumen Tank at the end of Work Day/Night";
        } else if (remarksField.getText().toString().trim().equals("")) {
            return "Please enter remarks";
        }
        
        return "";
    }

    /**
     * Removes the local draft row after a confirmed upload. A database error is only printed, so
     * navigation still goes ahead and the row stays.
     */
    private void deleteDraft(String id){
        try {
            UMApp.getInstance().getDbHelper().delete(AnnexureARequestModel_DB.class, Integer.parseInt(id));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored offline date with pattern dd-MMM-yyyy hh:mm a in the device's default time
     * zone and writes it in ISO form in UTC with a literal +00:00 suffix. For example, 02:30 PM on
     * a device at UTC+05:30 becomes T09:00:00+00:00. Any failure, including null input, is printed
     * and returns an empty string instead of an exception.
     */
    private String convertOfflineDate(String date) throws java.text.ParseException {
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
            Date parsedDate = originalFormat.parse(date);

            SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            desiredFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = desiredFormat.format(parsedDate);
            return  formattedDate +"+00:00";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Shows a progress dialog that an outside touch cannot dismiss, registers the result handler,
     * normalises the offline date, attaches the shared request and starts the upload. The handler
     * runs later and decides what the user sees.
     */
    private void submitOnline() throws java.text.ParseException {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        uploadTask = new AnnexureATask(this);
        uploadTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean error, boolean cancelled) {
                // Dismissed first on every outcome, cancellation included, so the progress dialog
                // never outlives the task.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled task ends silently, with no message and the form left as it is.
                if (cancelled) {
                    return;
                }

                SimpleResult result = uploadTask.getResult();

                // error == false is the branch for a result carrying an error code. Codes 104 and
                // 302 are handled; any other code shows the server's message. A missing result or
                // missing error object shows the network-error dialog instead.
                if (!error) {
                    if (result != null && result.getError() != null ) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent iii = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            AmcRoadCheckingForFormActivity.this.startActivity(iii);
                        } else if (result.getError().getCode() == 302) {
                            // Each dialog is skipped when the activity is already finishing,
                            // because a dialog cannot be shown in a window that is being torn
                            // down.
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog dialog = new MessageDialog(AmcRoadCheckingForFormActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Clearing out-of-office mode changes the submit path: later
                                    // offline submits go to submitOnline instead of the draft
                                    // path.
                                    UMApp.getInstance().getSessionManager().setOutOfOffice(false);
                                    Intent intent = new Intent(AmcRoadCheckingForFormActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    AmcRoadCheckingForFormActivity.this.finish();
                                }
                            });
                            dialog.show();
                        } else if (!isFinishing()) {
                            final MessageDialog md = new MessageDialog(AmcRoadCheckingForFormActivity.this);
                            md.setTitle(getString(R.string.app_name));
                            md.setMessage(result.getError().getMessage());
                            md.show();
                        }
                    } else {
                        if (isFinishing()) {
                            return;
                        }
                        final MessageDialog md = new MessageDialog(AmcRoadCheckingForFormActivity.this);
                        md.setTitle(getString(R.string.app_name));
                        md.setMessage("Unable to get location, due to network error.");
                        md.show();
                    }
                } else {
                    // Built before the isFinishing check further down, but shown only if the
                    // activity is still alive at that point.
                    final MessageDialog dialog = new MessageDialog(AmcRoadCheckingForFormActivity.this);

                    // With no result object the dialog just closes and the user stays on the form
                    // with the shared request intact, so the submit can be repeated.
                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Otherwise the server's message is shown, and confirming it ends the
                        // flow.
                        dialog.setMessage(result.getMessage());
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Only a report reopened from a draft with a known id removes its
                                // local row and clears the shared request; a fresh report leaves
                                // StringUtils.currentRequest set after upload.
                                if(type.equals("draft") && !reportId.isEmpty()){
                                    deleteDraft(reportId);
                                    StringUtils.currentRequest = null;
                                }
                                // If the home screen is already in the task,
                                // FLAG_ACTIVITY_CLEAR_TOP closes the screens above it, this form
                                // among them, so Back cannot return to the submitted form.
                                Intent intent = new Intent(AmcRoadCheckingForFormActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                AmcRoadCheckingForFormActivity.this.finish();
                            }
                        });
                    }
                    if (isFinishing()) {
                        return;
                    }
                    dialog.show();
                }
            }
        });

        try {
            // This overwrites the shared request's offline date in place, unless an earlier attempt
            // already converted it. If conversion fails, the request is sent with an empty offline
            // date, because the catch below is never reached.
            String currentOfflineDate = StringUtils.currentRequest.getOffline_date();
            if (currentOfflineDate == null || !currentOfflineDate.endsWith("+00:00")) {
                String offlineDate= convertOfflineDate(currentOfflineDate);
                StringUtils.currentRequest.setOffline_date(offlineDate);
            }
        } catch (java.text.ParseException e) {
        }

        uploadTask.setRequest(StringUtils.currentRequest);

        // From Honeycomb on, plain execute() runs AsyncTasks one at a time on a single background
        // thread. The thread pool executor lets this upload run without waiting behind other
        // tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            uploadTask.execute();
        else
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the inputs from the shared request when the screen opens for a draft, and does nothing
     * when no request is set. It runs before onCreate attaches the TextWatchers, so restoring
     * values does not fire the watchers that clear the closing balance and hide the total.
     */
    private void loadDraft(){
        AnnexureARequestModel model= StringUtils.currentRequest;
        if(model !=null) {
            try {

                openingBalanceField.setText(model.getBitumen_quanity_opening_balance());
                balanceQtyField.setText(StringUtils.currentRequest.getBitumen_quanity_balance_qty());
                // The total is made visible only when a closing balance was stored; its saved text
                // is restored either way.
                if(StringUtils.currentRequest.getBitumen_quanity_balance_qty() != null && !StringUtils.currentRequest.getBitumen_quanity_balance_qty().isEmpty()) {
                    totalBalanceView.setVisibility(View.VISIBLE);
                }
                totalBalanceView.setText(StringUtils.currentRequest.getBitumen_quanity_actual_qty());
                remarksField.setText(StringUtils.currentRequest.getRemark());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline date for a newly created draft, in whatever form UMApp.formatDate produces when its
     * second argument is false.
     */
    public String getCurrentTimestamp() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        return UMApp.getInstance().formatDate(date, false);
    }

    /**
     * Leaves without saving. Values copied into the shared request by an earlier submit or save
     * tap stay there.
     */
    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_roadchecking_for_form);

        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // title, type and reportId are all optional; a missing key keeps the empty default.
        Bundle b = getIntent().getExtras();
        if(b!=null){
            if (b.containsKey("title")) {
                title = b.getString("title");
                titleView.setText(title);
            }

            if (b.containsKey("type")) {
                type = b.getString("type");
            }

            if (b.containsKey("reportId")) {
                reportId = b.getString("reportId");
            }

           }

        // Only the type "draft" restores values from the shared request; any other type starts
        // with empty inputs.
        if(type.equals("draft")){
            loadDraft();
        }
        openingBalanceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value beginning with 0 or a dot is wiped as soon as it appears, so typing 0
                // empties the field and amounts below 1 cannot be entered. Any edit also clears
                // the closing balance and hides the total, because the old difference no longer
                // matches and the closing balance must be entered again.
                if (openingBalanceField.getText().toString().trim().startsWith("0") || openingBalanceField.getText().toString().trim().startsWith(".")) {
                    openingBalanceField.getText().clear();
                }
                balanceQtyField.getText().clear();
                totalBalanceView.setVisibility(View.GONE);
                totalBalanceView.setText("");
            }
        });

        balanceQtyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The total is reset first, so it stays hidden unless this edit ends with a valid
                // pair of numbers.
                totalBalanceView.setVisibility(View.GONE);
                totalBalanceView.setText("");
                // Same leading-zero and leading-dot rule as the opening balance field.
                if (balanceQtyField.getText().toString().trim().startsWith("0") || balanceQtyField.getText().toString().trim().startsWith(".")) {
                    balanceQtyField.getText().clear();
                } else {
                    // A closing balance needs an opening balance to compare against; without one
                    // the user is told and the input is undone.
                    if(openingBalanceField.getText().toString().trim().equals("")){
                        final MessageDialog dialog = new MessageDialog(AmcRoadCheckingForFormActivity.this);
                        dialog.setMessage("Please enter opening balance of bitumen tank");
                        dialog.show();
                        balanceQtyField.getText().clear();
                    }else if(!balanceQtyField.getText().toString().trim().equals("")){
                        double openingBalance=Double.parseDouble(openingBalanceField.getText().toString().trim());
                        double balanceQyt=Double.parseDouble(balanceQtyField.getText().toString().trim());
                        // The closing balance may equal the opening balance but not exceed it. For
                        // 500 and 120 the total shows StringUtils.formatQuantity(380); for 100 and
                        // 100 it is based on 0. For 100 and 150 the closing field is cleared and a
                        // message shown.
                        if(openingBalance < balanceQyt){
                            balanceQtyField.getText().clear();
                            final MessageDialog dialog = new MessageDialog(AmcRoadCheckingForFormActivity.this);
                            dialog.setMessage("you can not enter more then opening balance of bitumen tank");
                            dialog.show();
                        }else{
                            totalBalanceView.setVisibility(View.VISIBLE);
                            totalBalanceView.setText(""+ StringUtils.formatQuantity(Double.parseDouble(openingBalanceField.getText().toString().trim()) - Double.parseDouble(balanceQtyField.getText().toString().trim())));
                        }

                    }
                }
            }
        });
    }

    /**
     * Validates, copies the four values into the shared request and goes through checkLocation,
     * which stores the draft only when coordinates are present. This path never uploads, whatever
     * the network state.
     */
    public void onSaveAsDraftClick(View v) {
        String msg = validateInput();
        if (!msg.equals("")) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(msg);
            dialog.show();
            return;
        }
        StringUtils.currentRequest.setBitumen_quanity_opening_balance(openingBalanceField.getText().toString().trim());
        StringUtils.currentRequest.setBitumen_quanity_balance_qty(balanceQtyField.getText().toString().trim());
        StringUtils.currentRequest.setBitumen_quanity_actual_qty(totalBalanceView.getText().toString().trim());
        StringUtils.currentRequest.setRemark(remarksField.getText().toString().trim());

        checkLocation();
    }

    /**
     * Copies every report field from the shared request into draftRecord. List fields are
     * flattened into one string with && between items, so trip numbers 1, 2 and 3 are stored as
     * 1&&2&&3.
     */
    void saveDraft(){
        draftRecord.setContractor_name(StringUtils.currentRequest.getContractor_name());
        draftRecord.setPlant_location(StringUtils.currentRequest.getPlant_location());
        draftRecord.setPmc_name(StringUtils.currentRequest.getPmc_name());
        draftRecord.setPlant_weigh_bridge_certificate(StringUtils.currentRequest.getPlant_weigh_bridge_certificate());
        draftRecord.setIs_scada_sys_working(StringUtils.currentRequest.getIs_scada_sys_working());
        draftRecord.setPlant_witness(StringUtils.currentRequest.getPlant_witness());
        draftRecord.setPlant_witness_title_Gradation(StringUtils.currentRequest.getPlant_witness_title_Gradation());
        draftRecord.setPlant_witness_no_of_test_Gradation(StringUtils.currentRequest.getPlant_witness_no_of_test_Gradation());
        draftRecord.setPlant_witness_avg_result_Gradation(StringUtils.currentRequest.getPlant_witness_avg_result_Gradation());
        draftRecord.setPlant_witness_title_Flakiness(StringUtils.currentRequest.getPlant_witness_title_Flakiness());
        draftRecord.setPlant_witness_no_of_test_Flakiness(StringUtils.currentRequest.getPlant_witness_no_of_test_Flakiness());
        draftRecord.setPlant_witness_avg_result_Flakiness(StringUtils.currentRequest.getPlant_witness_avg_result_Flakiness());
        draftRecord.setPlant_witness_title_Impact(StringUtils.currentRequest.getPlant_witness_title_Impact());
        draftRecord.setPlant_witness_no_of_test_Impact(StringUtils.currentRequest.getPlant_witness_no_of_test_Impact());
        draftRecord.setPlant_witness_avg_result_Impact(StringUtils.currentRequest.getPlant_witness_avg_result_Impact());
        draftRecord.setPlant_witness_title_Abrasion(StringUtils.currentRequest.getPlant_witness_title_Abrasion());
        draftRecord.setPlant_witness_no_of_test_Abrasion(StringUtils.currentRequest.getPlant_witness_no_of_test_Abrasion());
        draftRecord.setPlant_witness_avg_result_Abrasion(StringUtils.currentRequest.getPlant_witness_avg_result_Abrasion());
        draftRecord.setPlant_witness_title_Stripping(StringUtils.currentRequest.getPlant_witness_title_Stripping());
        draftRecord.setPlant_witness_no_of_test_Stripping(StringUtils.currentRequest.getPlant_witness_no_of_test_Stripping());
        draftRecord.setPlant_witness_avg_result_Stripping(StringUtils.currentRequest.getPlant_witness_avg_result_Stripping());
        draftRecord.setPlant_witness_title_Bitumen(StringUtils.currentRequest.getPlant_witness_title_Bitumen());
        draftRecord.setPlant_witness_no_of_test_Bitumen(StringUtils.currentRequest.getPlant_witness_no_of_test_Bitumen());
        draftRecord.setPlant_witness_avg_result_Bitumen(StringUtils.currentRequest.getPlant_witness_avg_result_Bitumen());

        draftRecord.setPlant_witness_title_Marshal(StringUtils.currentRequest.getPlant_witness_title_Marshal());
        draftRecord.setPlant_witness_no_of_test_Marshal(StringUtils.currentRequest.getPlant_witness_no_of_test_Marshal());
        draftRecord.setPlant_witness_avg_result_Marshal(StringUtils.currentRequest.getPlant_witness_avg_result_Marshal());
        draftRecord.setPlant_witness_title_Water(StringUtils.currentRequest.getPlant_witness_title_Water());
        draftRecord.setPlant_witness_no_of_test_Water(StringUtils.currentRequest.getPlant_witness_no_of_test_Water());
        draftRecord.setPlant_witness_avg_result_Water(StringUtils.currentRequest.getPlant_witness_avg_result_Water());
        draftRecord.setHot_mix_temprature_trip_no(TextUtils.join("&&",StringUtils.currentRequest.getHot_mix_temprature_trip_no()));
        draftRecord.setHot_mix_temprature_temprature(TextUtils.join("&&",StringUtils.currentRequest.getHot_mix_temprature_temprature()));
        draftRecord.setIs_circular_maintained(StringUtils.currentRequest.getIs_circular_maintained());
        draftRecord.setMaterial_density_DBM(StringUtils.currentRequest.getMaterial_density_DBM());
        draftRecord.setMaterial_density_BC(StringUtils.currentRequest.getMaterial_density_BC());
        draftRecord.setIs_bitumen_consumption_register(StringUtils.currentRequest.getIs_bitumen_consumption_register());
        draftRecord.setProject_wise_work_zone(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_zone()));
        draftRecord.setProject_wise_work_project_code(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_project_code()));
        draftRecord.setProject_wise_work_dbm_total_trips(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_dbm_total_trips()));
        draftRecord.setProject_wise_work_dbm_total_qty(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_dbm_total_qty()));
        draftRecord.setProject_wise_work_dbm_total_weight(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_dbm_total_weight()));
        draftRecord.setProject_wise_work_bc_total_trips(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_bc_total_trips()));
        draftRecord.setProject_wise_work_bc_total_weight(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_bc_total_weight()));
        draftRecord.setProject_wise_work_bc_total_qty(TextUtils.join("&&",StringUtils.currentRequest.getProject_wise_work_bc_total_qty()));
        draftRecord.setBitumen_quanity_actual_qty(StringUtils.currentRequest.getBitumen_quanity_actual_qty());
        draftRecord.setBitumen_quanity_balance_qty(StringUtils.currentRequest.getBitumen_quanity_balance_qty());
        draftRecord.setBitumen_quanity_opening_balance(StringUtils.currentRequest.getBitumen_quanity_opening_balance());
        draftRecord.setLatitude(StringUtils.currentRequest.getLatitude());
        draftRecord.setLongitude(StringUtils.currentRequest.getLongitude());
        draftRecord.setImagePath(StringUtils.currentRequest.getImagePath());
        draftRecord.setRemark(StringUtils.currentRequest.getRemark());
        draftRecord.setLatitude(StringUtils.currentRequest.getLatitude());
        draftRecord.setLongitude(StringUtils.currentRequest.getLongitude());

        // A reopened draft keeps its id and its original offline date, so the same row is written
        // again. A new draft gets the current time as its offline date.
        if(reportId !=null && !reportId.equals("")){
            draftRecord.setId(Integer.parseInt(reportId));
            draftRecord.setOffline_date(StringUtils.currentRequest.getOffline_date());
        }else{
            draftRecord.setOffline_date(getCurrentTimestamp());
        }

        // The shared request is cleared only after the user confirms the saved message. A save
        // failure is logged and reported to the user, and the form stays as it is.
        try {
            UMApp.getInstance().getDbHelper().saveOrUpdate(draftRecord);
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("RCF(Annexure A) saved as Draft.");
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    StringUtils.currentRequest = null;
                    Intent intent = new Intent(AmcRoadCheckingForFormActivity.this, RCFMenuActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    AmcRoadCheckingForFormActivity.this.finish();
                }
            });
            dialog.show();
        }catch (Exception e){
            Log.e("AmcRoadCheckingFiveB", "SaveDraftForm: "+e.getMessage() );
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save RCF(Annexure A) as Draft. Please try again.");
            errorDialog.show();
        }
    }

    /**
     * Uses the same validation and copying as onSaveAsDraftClick, then uploads unless the device
     * is offline while the session is marked out of office. Offline while not out of office still
     * goes to submitOnline.
     */
    public void submitForthFormCLick(View view) throws java.text.ParseException {
        String msg = validateInput();
        if (!msg.equals("")) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(msg);
            dialog.show();

            return;
        }
        // These setters, like those in onSaveAsDraftClick, dereference StringUtils.currentRequest
        // without a null check, so the shared request must be set before either button is used.
        StringUtils.currentRequest.setBitumen_quanity_opening_balance(openingBalanceField.getText().toString().trim());
        StringUtils.currentRequest.setBitumen_quanity_balance_qty(balanceQtyField.getText().toString().trim());
        StringUtils.currentRequest.setBitumen_quanity_actual_qty(totalBalanceView.getText().toString().trim());
        StringUtils.currentRequest.setRemark(remarksField.getText().toString().trim());

        // Offline while out of office: keep the form as a draft instead of uploading
        if (!NetworkUtils.isNetworkAvailable() && UMApp.getInstance().getSessionManager().isOutOfOffice()) {
            checkLocation();
        } else {
            submitOnline();
        }
    }

    /**
     * Gate for saveDraft: a draft is stored only when the shared request has both latitude and
     * longitude as non-empty text. Otherwise the location message is shown, nothing is saved, and
     * the user stays on the form.
     */
    public void checkLocation() {

        if (StringUtils.currentRequest.getLatitude() == null || StringUtils.currentRequest.getLatitude().isEmpty() || StringUtils.currentRequest.getLongitude() == null || StringUtils.currentRequest.getLongitude().isEmpty()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.progress_dialog_current_location_message);
            dialog.show();
        } else {
            saveDraft();
        }
    }
}
