/*
 * Collects the last page of a road-checking form: two yes/no toggle pairs and a required remarks
 * field. Their values are written into the shared request in StringUtils.annexureBRequest, which
 * this screen reads and changes but never creates, so it must be non-null before any save or
 * submit. Submitting either runs an AnnexureBTask against the server or, with no network and draft
 * mode enabled, stores the request as a local draft row. Save-as-draft always takes the local
 * path. When opened with type "draft", the toggles and remarks are refilled from the shared
 * request, and reportId lets a save update that row and a successful submit delete it.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite;

import app.util.NetworkUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;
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

import app.task2.AnnexureBTask;
import app.task2.ApiTask;

/**
 * Activity behind both the submit and save-as-draft buttons; the layout's click handlers call the
 * public methods below by name.
 */
public class AmcRoadCheckingFiveBFormActivity extends RoboActivity {

    @InjectView(R.id.tfTitle) private TextView titleText;

    @InjectView(R.id.txtRemarks) private EditText remarksEdit;

    /**
     * Each question has a Yes and a No image; only the Yes image's selected state is read when
     * values are copied out, so No just mirrors it.
     */
    @InjectView(R.id.textIfAnyUndulation) private TextView undulationText;
    @InjectView(R.id.imgIfAnyUndulationNo) private ImageView undulationNoImage;
    @InjectView(R.id.imgIfAnyUndulationYes) private ImageView undulationYesImage;
    @InjectView(R.id.textIsProperlyCompaction) private TextView compactionText;
    @InjectView(R.id.imgIsProperlyCompactionNo) private ImageView compactionNoImage;
    @InjectView(R.id.imgIsProperlyCompactionYes) private ImageView compactionYesImage;

    /**
     * Replaced on every submit; the result listener keeps its own reference, so a newer dialog is
     * not the one it dismisses.
     */
    private ProgressDialog progressDialog;

    String title = "";

    /**
     * One model per activity; saveDraft overwrites every field it sets before each write, so
     * repeated saves reuse the same object.
     */
    AnnexureBRequestModel_DB draftDatabaseModel=new AnnexureBRequestModel_DB();
    /**
     * Database id of the draft as text, empty for a new form; saveDraft and deleteDraft pass it to
     * Integer.parseInt, so it must hold digits only.
     */
    String reportId="";
    /**
     * Only the exact value "draft" turns on draft refilling and draft deletion; anything else, or
     * no extra, is treated as a new form.
     */
    String formType="";

    /**
     * Returns an error text, or "" when valid; callers test against "". Because of trim, remarks
     * of only spaces count as empty.
     */
    private String validateRemarks(){
        if(remarksEdit.getText().toString().trim().equals("")){
            return "Please enter Remarks";
        }
        return "";
    }

    /**
     * A SQLException is printed and swallowed, so the caller still moves on to the home screen
     * even if the row remains.
     */
    private void deleteDraft(String id) {
        try {
            UMApp.getInstance().getDatabaseHelper().deleteById(AnnexureBRequestModel_DB.class, Integer.parseInt(id));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the local display form and re-emits it in UTC with "+00:00" appended. Example: 02:15
     * PM read on a device at UTC+05:30 becomes 08:45:00 in the output. Any exception from parsing,
     * including a null or malformed input, is caught here and yields "", so callers never receive
     * the declared ParseException.
     */
    private String convertOfflineDate(String AppointmentDate) throws ParseException {
        try {
            // "hh" with "a" means a 12-hour clock with an AM/PM marker; the month abbreviation and
            // marker are read in the device's default locale and time zone.
            Date date = new SimpleDateFormat("dd-MMM-yyyy hh:mm a").parse(AppointmentDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Only the output formatter is set to UTC; the input is read in the device zone, which
            // is what shifts the hour.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(date) + "+00:00";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Starts both questions on Yes, then gives each image a listener that selects it and clears
     * its partner, so after any click exactly one of a pair is selected. Each click also resets
     * the question's label to the normal text color.
     */
    private void bindToggleListeners() {

        undulationYesImage.setSelected(true);
        compactionYesImage.setSelected(true);

        undulationYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undulationYesImage.setSelected(true);
                undulationNoImage.setSelected(false);
                undulationText.setTextColor(getResources().
                        getColor(R.color.road_work_text_color));
            }
        });

        undulationNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undulationYesImage.setSelected(false);
                undulationNoImage.setSelected(true);
                undulationText.setTextColor(getResources().
                        getColor(R.color.road_work_text_color));
            }
        });
        compactionYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactionYesImage.setSelected(true);
                compactionNoImage.setSelected(false);
                compactionText.setTextColor(getResources().
                        getColor(R.color.road_work_text_color));
            }
        });

        compactionNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactionYesImage.setSelected(false);
                compactionNoImage.setSelected(true);
                compactionText.setTextColor(getResources().
                        getColor(R.color.road_work_text_color));
            }
        });




    }
    /**
     * Shows a non-dismissable progress dialog, wires the result listener, swaps in the UTC offline
     * date and starts the task. The listener must be set and the original date captured before the
     * date is converted, because onResult restores that captured value.
     */
    private void submitToServer() {


        progressDialog = new ProgressDialog(AmcRoadCheckingFiveBFormActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // A new task is made for each submit. The listener reads its result and dialog through
        // local references, so a later submit does not affect it.
        final AnnexureBTask task = new AnnexureBTask(AmcRoadCheckingFiveBFormActivity.this);
        final ProgressDialog taskProgressDialog = progressDialog;
        // Read before the conversion further down replaces it.
        final String originalOfflineDate = StringUtils.annexureBRequest.getOffline_date();
        task.setListener(new ApiTask.ResultListener() {


            @Override
            public void onResult(boolean bSuccess, boolean bCancelled) {

                // The offline date goes back to its local form, so a retry or a draft save starts
                // from the original value.
                if (StringUtils.annexureBRequest != null)
                    StringUtils.annexureBRequest.setOffline_date(originalOfflineDate);

                if (taskProgressDialog != null && taskProgressDialog.isShowing())
                    taskProgressDialog.dismiss();

                // On cancel nothing is shown; the progress dialog has already been dismissed
                // above.
                if (bCancelled)
                    return;

                final SimpleResult result = task.getResult();

                // Failure path: the shape of the returned result decides which dialog appears.
                if (!bSuccess) {

                    // Codes 104 and 302 are handled on their own when an error object is present.
                    // Any other code shows the server's message.
                    if (result != null && result.getError() != null) {
                        // Error 104 carries a URL that is opened in the browser
                        if (result.getError().getCode() == 104) {
                            String versionUrl = result.getError().getMessage();
                            if (!versionUrl.startsWith("http://") && !versionUrl.startsWith("https://"))
                                versionUrl = "http://" + versionUrl;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionUrl));
                            startActivity(intent);
                        } else if (result.getError().getCode() == 302) {
                            // Dialogs are not attached to an activity that is already closing; the
                            // same check guards each dialog below.
                            if (isFinishing()) {
                                return;
                            }

                            final MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                    // Marks the user logged out, then returns to the home screen
                                    // with the stack above it cleared.
                                    UMApp.getInstance().getAppPreferences().setLoggedIn(false);

                                    Intent intent = new Intent(AmcRoadCheckingFiveBFormActivity.this,FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (!isFinishing()) {
                            MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        // Reached when the result or its error object is null; a fixed message is
                        // shown instead of a server text.
                        if (isFinishing()) {
                            return;
                        }

                        MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);
                        dialog.setTitleText(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }
                } else {

                    // Success path: a null result only shows a notice and keeps the user on the
                    // form, while a real result leads home.
                    final MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);

                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialog.setMessage(result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The draft row and the shared request are cleared only for a form
                                // opened from a saved draft; a new form's shared request is left
                                // as is.
                                if (formType.equals("draft") && !reportId.isEmpty())
                                {
                                    deleteDraft(reportId);
                                    StringUtils.annexureBRequest = null;
                                }

                                Intent intent =new Intent(AmcRoadCheckingFiveBFormActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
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
  // The empty catch is never reached through convertOfflineDate, which returns "" on its own
  // failures.
  try {
      // The converted value replaces the stored offline date while the request runs; onResult puts
      // the original back. A date that fails to parse is sent as an empty string.
      String convertedDate = convertOfflineDate(StringUtils.annexureBRequest.getOffline_date());
      StringUtils.annexureBRequest.setOffline_date(convertedDate);
  }catch (ParseException e){

  }

        // The shared object itself is sent, so the task sees the converted date set just above.
        task.setRequest(StringUtils.annexureBRequest);

        // From Honeycomb on, AsyncTask runs serially by default; the thread pool lets this request
        // run beside other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            task.execute();
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses performClick so the toggle listeners set both images of a pair; it therefore needs
     * bindToggleListeners to have run. A null stored value throws inside the try, is printed, and
     * leaves the fields after it, such as remarks, unfilled.
     */
    private void populateFromDraft() {
        if (StringUtils.annexureBRequest != null) {
            try {

               // Compared ignoring case, so "no" or "NO" selects No; every other value selects
               // Yes.
               if(StringUtils.annexureBRequest.getIs_undulation().equalsIgnoreCase("No")) {
                    undulationNoImage.performClick();
                }else{undulationYesImage.performClick();}

                // Compared exactly, so only "No" selects No; "no" here selects Yes.
                if(StringUtils.annexureBRequest.getIs_compaction_done().equals("No")){
                    compactionNoImage.performClick();
                }else{compactionYesImage.performClick();}

                remarksEdit.setText(StringUtils.annexureBRequest.getRemark());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_roadchecking_five_b_form);

        // Keeps the keyboard hidden when the screen opens, even though it has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Missing extras leave title, formType and reportId at their "" defaults.
        Bundle data = getIntent().getExtras();

        if (data != null) {

            if (data.containsKey("title")) {
                title = data.getString("title");
                titleText.setText(title);
            }

            if (data.containsKey("type")) {
                formType = data.getString("type");
            }
            if (data.containsKey("reportId")) {
                reportId = data.getString("reportId");
            }
        }

        // Must come before the draft refill, which relies on these listeners.
        bindToggleListeners();

        if (formType.equals("draft")) {
            populateFromDraft();
        }
    }

    /**
     * Leaves without copying anything from this screen into the shared request.
     */
    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Same check and copy as submit, but always takes the local draft path whatever the network
     * state.
     */
    public void onSaveAsDraftClick(View v){
        String error = validateRemarks();

        if (!error.equals("")) {
            MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(error);
            dialog.show();
        } else {

            // A selected Yes image gives "Yes"; otherwise "No", whatever the No image's state.
            String undulation = (undulationYesImage.isSelected() == true) ? "Yes" : "No";
            StringUtils.annexureBRequest.setIs_undulation(undulation);

            String compaction = (compactionYesImage.isSelected() == true) ? "Yes" : "No";
            StringUtils.annexureBRequest.setIs_compaction_done(compaction);

            StringUtils.annexureBRequest.setRemark(remarksEdit.getText().toString().trim());

            ensureLocationThenSave();
        }

    }

    /**
     * Formatting is delegated to UMApp.formatDate with false; the result becomes a new draft's
     * offline date.
     */
    public String getCurrentDateTime(){

        Calendar c = Calendar.getInstance();

        Date date = c.getTime();
        String formattedDate = UMApp.getInstance().formatDate(date, false);

        return formattedDate;
    }

    /**
     * Copies every field of the shared request into the draft model and writes it with
     * createOrUpdate, then on confirmation returns to the RCF menu.
     */
    void saveDraft()
    {

        draftDatabaseModel.setTitle(StringUtils.annexureBRequest.getTitle());
        draftDatabaseModel.setRoad_name(StringUtils.annexureBRequest.getRoad_name());
        draftDatabaseModel.setProject_code(StringUtils.annexureBRequest.getProject_code());
        draftDatabaseModel.setContractor_name(StringUtils.annexureBRequest.getContractor_name());
        draftDatabaseModel.setPmc_name(StringUtils.annexureBRequest.getPmc_name());
        draftDatabaseModel.setTendon_rollers_no(StringUtils.annexureBRequest.getTendon_rollers_no());
        draftDatabaseModel.setPneumatic_roller_no(StringUtils.annexureBRequest.getPneumatic_roller_no());
        draftDatabaseModel.setIs_underground_utility(StringUtils.annexureBRequest.getIs_underground_utility());
        draftDatabaseModel.setIs_paver_site(StringUtils.annexureBRequest.getIs_paver_site());
        draftDatabaseModel.setMaterial_type(StringUtils.annexureBRequest.getMaterial_type());
        draftDatabaseModel.setIs_road_cleaning(StringUtils.annexureBRequest.getIs_road_cleaning());

        // List values are stored joined with "&&"
        draftDatabaseModel.setTack_coat_plate_test(StringUtils.annexureBRequest.getTack_coat_plate_test());
        draftDatabaseModel.setIs_tack_coat_spread(StringUtils.annexureBRequest.getIs_tack_coat_spread());
        draftDatabaseModel.setHot_mix_temprature_trip_no(TextUtils.join("&&",StringUtils.annexureBRequest.getHot_mix_temprature_trip_no()));
        draftDatabaseModel.setHot_mix_temprature_temprature(TextUtils.join("&&",StringUtils.annexureBRequest.getHot_mix_temprature_temprature()));
        draftDatabaseModel.setLayer_thickness_chainage(TextUtils.join("&&",StringUtils.annexureBRequest.getLayer_thickness_chainage()));
        draftDatabaseModel.setLayer_thickness_dbm_lhs(TextUtils.join("&&",StringUtils.annexureBRequest.getLayer_thickness_dbm_lhs()));
        draftDatabaseModel.setLayer_thickness_dbm_central(TextUtils.join("&&",StringUtils.annexureBRequest.getLayer_thickness_dbm_central()));
        draftDatabaseModel.setLayer_thickness_dbm_rhs(TextUtils.join("&&",StringUtils.annexureBRequest.getLayer_thickness_dbm_rhs()));
        draftDatabaseModel.setLayer_thickness_bc_lhs(TextUtils.join("&&",StringUtils.annexureBRequest.getLayer_thickness_bc_lhs()));
        draftDatabaseModel.setLayer_thickness_bc_rhs(TextUtils.join("&&",StringUtils.annexureBRequest.getLayer_thickness_bc_rhs()));
        draftDatabaseModel.setLayer_thickness_bc_central(TextUtils.join("&&",StringUtils.annexureBRequest.getLayer_thickness_bc_central()));
        draftDatabaseModel.setTotal_material_used_DBM(StringUtils.annexureBRequest.getTotal_material_used_DBM());
        draftDatabaseModel.setTotal_material_used_BC(StringUtils.annexureBRequest.getTotal_material_used_BC());
        draftDatabaseModel.setTotal_work_done_DBM(StringUtils.annexureBRequest.getTotal_work_done_DBM());
        draftDatabaseModel.setTotal_work_done_BC(StringUtils.annexureBRequest.getTotal_work_done_BC());

        // Each chainage list is stored the same way as the lists above, one "&&"-joined string per
        // list.
        draftDatabaseModel.setChainage_wise_chamber_lhs_length(TextUtils.join("&&",StringUtils.annexureBRequest.getChainage_wise_chamber_lhs_length()));
        draftDatabaseModel.setChainage_wise_chamber_lhs_camber_percentage(TextUtils.join("&&",StringUtils.annexureBRequest.getChainage_wise_chamber_lhs_camber_percentage()));
        draftDatabaseModel.setChainage_wise_chamber_rhs_length(TextUtils.join("&&",StringUtils.annexureBRequest.getChainage_wise_chamber_rhs_length()));
        draftDatabaseModel.setChainage_wise_chamber_rhs_camber_percentage(TextUtils.join("&&",StringUtils.annexureBRequest.getChainage_wise_chamber_rhs_camber_percentage()));

        draftDatabaseModel.setIs_undulation(StringUtils.annexureBRequest.getIs_undulation());
        draftDatabaseModel.setIs_compaction_done(StringUtils.annexureBRequest.getIs_compaction_done());
        draftDatabaseModel.setRemark(StringUtils.annexureBRequest.getRemark());

        draftDatabaseModel.setImagePath(StringUtils.annexureBRequest.getImagePath());
        draftDatabaseModel.setLatitude(StringUtils.annexureBRequest.getLatitude());
        draftDatabaseModel.setLongitude(StringUtils.annexureBRequest.getLongitude());
        // With a reportId such as "7", the model takes id 7, so createOrUpdate replaces that row
        // and the draft keeps its first offline date; a new draft instead gets the current time.
        if (reportId != null && !reportId.equals(""))
        {
            draftDatabaseModel.setId(Integer.parseInt(reportId));
            draftDatabaseModel.setOffline_date(StringUtils.annexureBRequest.getOffline_date());
        }else{
            draftDatabaseModel.setOffline_date(getCurrentDateTime());
        }

        try
        {
            // If the write fails, the error is logged and reported to the user. The shared
            // request is kept, so the user stays on the form. Failures in the copying above, such
            // as a null list passed to join, happen before this try and are not caught here.
            UMApp.getInstance().getDatabaseHelper().createOrUpdate(draftDatabaseModel);
            final MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);
            dialog.setMessage("RCF(Annexure B) saved as Draft.");

            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The shared request is cleared only after the user confirms, so it is kept
                    // while the dialog is open.
                    StringUtils.annexureBRequest = null;

                    Intent intent = new Intent(AmcRoadCheckingFiveBFormActivity.this, RCFMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            // Only the exception message is logged, not the stack trace.
            Log.e("AmcRoadCheckingFiveB", "SaveDraftForm: " + e.getMessage());
            final MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save RCF(Annexure B) as Draft. Please try again.");
            errorDialog.show();
        }

    }

    /**
     * Validates the remarks, copies the toggles and remarks into the shared request, then picks
     * between sending and storing a draft.
     */
    public void submitFiveFormCLick(View v){
        String error = validateRemarks();

        if (!error.equals("")) {
            MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(error);
            dialog.show();
        } else {

            String undulation = (undulationYesImage.isSelected() == true) ? "Yes" : "No";
            StringUtils.annexureBRequest.setIs_undulation(undulation);

            String compaction = (compactionYesImage.isSelected() == true) ? "Yes" : "No";
            StringUtils.annexureBRequest.setIs_compaction_done(compaction);

            StringUtils.annexureBRequest.setRemark(remarksEdit.getText().toString().trim());

            // Without network and with offline mode on, the form is kept as a draft
            if (!NetworkUtils.isNetworkAvailable() && UMApp.getInstance().getAppPreferences().isAnnexureBDraftEnabled()) {
                ensureLocationThenSave();
            } else {
                // Taken whenever the network is up, and also offline when draft mode is off; in
                // both cases the server task is started.
                submitToServer();
            }
        }
    }

    /**
     * A draft is written only when both latitude and longitude are non-null and non-empty;
     * otherwise a location message is shown, nothing is saved and the user stays on the form.
     */
    public void ensureLocationThenSave() {

        if (StringUtils.annexureBRequest.getLatitude() != null && !StringUtils.annexureBRequest.getLatitude().isEmpty()
                && StringUtils.annexureBRequest.getLongitude() != null && !StringUtils.annexureBRequest.getLongitude().isEmpty()) {
            saveDraft();
        }else {

            MessageDialog dialog = new MessageDialog(AmcRoadCheckingFiveBFormActivity.this);
            dialog.setMessageResource(R.string.progress_dialog_current_location_message);
            dialog.show();
        }
    }

}
