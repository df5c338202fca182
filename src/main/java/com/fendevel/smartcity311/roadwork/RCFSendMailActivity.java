/*
 * Emails one or more reports to an address the user types, in one of two modes chosen by
 * sourceType. The batch modes (the "_multiple" values) send each id in reportIds in turn.
 * sendReport handles one id, updates the local row for it, and then calls itself for the next one
 * until the last id ends the batch with a summary dialog. The single mode sends reportPath once,
 * along with the optional values read from the launch extras. reportIds is built from the local
 * failed-report tables by reportType when the screen is created, and rebuilt after the failure
 * list returns RESULT_OK. The counters it shares with sendReport are reset at that point so the
 * next batch starts over.
 */
package com.fendevel.smartcity311.roadwork;

import app.database.DbHelper;
import app.task2.ApiTask;
import app.task2.ReportTask2;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.SearchTextWatcher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FailedReportListActivity;
import com.fendevel.smartcity311.fieldapp.allaren.BulkActionListActivity;
import com.fendevel.smartcity311.fieldapp.dustbininspection.FailedDustbinInspectionListActivity;
import com.fendevel.smartcity311.fieldapp.nightRound.activity.NightReportListActivity;
import com.fendevel.smartcity311.fieldapp.parkinginspection.FailedParkingInspectionListActivity;
import com.fendevel.smartcity311.fieldapp.roadinspection.FailedRoadInspectionListActivity;
import com.fendevel.smartcity311.fieldapp.toiletinspection.activity.FailedToiletInspectionListActivity;
import com.fendevel.smartcity311.model.FailedAssignmentTask;
import com.fendevel.smartcity311.model.FailedDatacaptureReport;
import com.fendevel.smartcity311.model.FailedDustbinInspectionReport;
import com.fendevel.smartcity311.model.FailedGvpInspectionReport;
import com.fendevel.smartcity311.model.FailedParkingInspectionReport;
import com.fendevel.smartcity311.model.FailedReports;
import com.fendevel.smartcity311.model.FailedRoadInspectionReport;
import com.fendevel.smartcity311.model.FailedToiletInspectionReport;
import com.fendevel.smartcity311.model.NightInspectionReportResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

/**
 * Screen that collects an email address and sends reports to it. Batch sends run one after another
 * through nested ReportTask2 callbacks, and a single send uses one task. The hardware back key and
 * the back button share one confirmation flow.
 */
public class RCFSendMailActivity extends RoboActivity {

    /**
     * Intent extra key for the local report type. This screen reads it and also writes it when it
     * opens a failed list, so the list can hand the same key back in onActivityResult.
     */
    public static String EXTRA_REPORT_TYPE = "extra.report.db.type";
    /**
     * The address field. Its text is validated untrimmed by getEmailError, sent trimmed to the
     * task, and saved untrimmed as the last email.
     */
    @InjectView(R.id.editEmail)
    private EditText emailField;
    @InjectView(R.id.ivClose)
    private ImageView closeButton;
    @InjectView(R.id.tfEmailHint)
    private TypefaceTextView emailHintView;
    /**
     * List of failed reports
     */
    private List<FailedReports> failedReports;

    /**
     * List of failed assignment tasks
     */
    private List<FailedAssignmentTask> failedAssignmentTasks;
    private List<FailedDatacaptureReport>failedDatacaptureReports;

    private List<FailedToiletInspectionReport>failedToiletReports;

    private List<FailedDustbinInspectionReport>failedDustbinReports;

    private List<FailedParkingInspectionReport>failedParkingReports;

    private List<FailedRoadInspectionReport>failedRoadReports;

    private  List<FailedGvpInspectionReport> failedGvpReports;

    /**
     * Ids to send in batch mode, in send order. They are server ids, "_id" values or reportId
     * values depending on reportType. It is created in setupEmailAndReports and cleared and
     * refilled in onActivityResult.
     */
    private List<String> reportIds;
    /**
     * Value from EXTRA_REPORT_ID, used only as the first task argument in single mode. It stays
     * empty when the extra is absent.
     */
    String reportPath = "";
    /**
     * Passed to setFromDate in single mode. It keeps the empty default when the launch extra is
     * missing.
     */
    private String transactionNumber = "";
    /**
     * Passed to setToDate in single mode. It keeps the empty default when the launch extra is
     * missing.
     */
    private String documentTypeId = "";
    /**
     * Passed to setProjectId, and only when it is non-empty.
     */
    private String extraInfo = "";
    /**
     * Passed to setTrackingId, and only when it is non-empty.
     */
    private String additionalInfo = "";
    /**
     * From EXTRA_ISSUE_ID. Single mode gives it to setIssueId when it is non-empty, while batch
     * mode uses each report id for that call instead.
     */
    private String reportSubtype;
    /**
     * Starts as an empty list so the night-report loops add nothing when the serialized extra was
     * not supplied.
     */
    private List<NightInspectionReportResult.NightInspectionsArray> nightInspections = new ArrayList<>();
    /**
     * Launch extras, kept in a field because setupEmailAndReports checks them for the night-report
     * key after onCreate returns.
     */
    Bundle extras;
    /**
     * Screen heading. When it is left empty, setupEmailAndReports falls back to "Send Email".
     */
    String screenTitle = "";
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    /**
     * Set when a batch reply carries error code 104 and the browser is opened.
     */
    private boolean webRedirectShown;
    /**
     * Chooses the local table to read ids from, update on failure and delete from on success. A
     * null value falls to the general FailedReports table with the "field_report" filter.
     */
    private String reportType;
    /**
     * Selects batch or single mode in onClickSendReport, and is passed to ReportTask2.setType. It
     * also decides what happens after the success dialog and on back.
     */
    private String sourceType;
    /**
     * Shared by both modes. Batch mode makes it a horizontal bar with one step per id, and single
     * mode shows it as a plain spinner message.
     */
    private ProgressDialog progressDialog;
    /**
     * Set on a batch failure that is not a redirect and cleared on the next success, so it only
     * tells about the most recent reply.
     */
    private boolean unknownErrorOccurred = false;
    /**
     * Position in reportIds of the report being sent. The batch ends when a reply arrives while it
     * equals the last index.
     */
    private int currentIndex = 0;
    /**
     * Replies with success in the current batch. It is shown in the mixed summary.
     */
    private int successCount = 0;
    /**
     * Failures stored in the local table during the current batch. Redirect replies (code 104)
     * count in neither counter, so the two counters together can be lower than the number of ids.
     */
    private int failureCount = 0;

    /**
     * Returns an error message to show, or an empty string when the address passes. An empty field
     * is reported before the format check, so the user sees the fill-in alert rather than the
     * format alert.
     */
    private String getEmailError() {
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            return getString(R.string.alert_fill_email);
        }
        if (!isValidEmail(emailField)) {
            return getString(R.string.alert_valid_email);
        }
        return "";
    }

    /**
     * Must run before a new batch so the next send starts from index 0 and the summary counts only
     * that batch. The first batch relies on the field defaults instead.
     */
    private void resetCounters() {
        currentIndex = 0;
        successCount = 0;
        failureCount = 0;
    }

    /**
     * Decides whether back asks for confirmation. Only the general failed-report list and the
     * assignment-task list are looked at, so for the inspection and data-capture types the screen
     * exits without a prompt.
     */
    public boolean hasFailedReports() {
        if (failedReports != null && failedReports.size() != 0) {
            return  true;
        }
        if (failedAssignmentTasks != null && failedAssignmentTasks.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true after showing the no-internet dialog, so the caller can stop. Nothing is queued
     * for later.
     */
    protected boolean showNoInternetIfOffline() {
        if (!NetworkUtils.isNetworkAvailable()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Sends one batch item and, from its callback, either starts the next id or ends the batch.
     * Only one task runs at a time because the next call is made from inside the previous reply.
     */
    void sendReport(final String reportId) {
        final ReportTask2 reportTask = new ReportTask2(this);

        reportTask.setType(sourceType);
        Logger.verbose("finalReportId " + reportId);
        reportTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean validSession) {

                // Advanced on every reply, redirects included, so the bar reaches its maximum
                // exactly when the last id has answered.
                progressDialog.incrementProgressBy(1);
                Logger.verbose("Progress " + progressDialog.getProgress() + " Max " + progressDialog.getMax());
                SimpleResult result = reportTask.getResult();
                if (!success) {
                    // Error code 104 carries an address that is opened in the browser
                    if ((result != null && result.getError() != null && result.getError().getCode() == 104)) {
                        String redirectUrl = result.getError().getMessage();

                        if(!(redirectUrl.startsWith("http://") || redirectUrl.startsWith("https://")))
                            redirectUrl = "http://" + redirectUrl;
                        Intent in = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(redirectUrl));
                        startActivity(in);
                        webRedirectShown = true;
                    } else {
                        // The summary dialog at the end is picked by failureCount, so any failure
                        // in the batch shows the mixed summary.
                        unknownErrorOccurred = true;
                        failureCount++;
                        try {
                            // The failure handlers look up the single stored row for this id and
                            // copy the server message onto it. A missing server message is
                            // replaced by a local fallback string.
                            DbHelper dbHelper = UMApp.getInstance().getDbHelper();
                            Object object = null;
                            if (reportType != null && reportType.equalsIgnoreCase("assignment_task")) {
                                // ids for this type come from getServerId(), which is the "_id"
                                // column; the success path deletes by it too.
                                object = UMApp.getInstance().getDbHelper().getDao(FailedAssignmentTask.class).queryBuilder().where().eq("_id", reportId).query().get(0);
                                ((FailedAssignmentTask) object).setErrorMessage(result != null &&
                                                result.getError() != null &&
                                                result.getError().getMessage() != null ?
                                        result.getError().getMessage() : getString(R.string.error_update_task_details));
                            }
                            else if (reportType != null && reportType.equalsIgnoreCase("toilet_inspection_report")) {
                                // The inspection and data-capture tables are matched on the
                                // "serverId" column, which holds the same ids that getServerId
                                // supplied to reportIds.
                                object = UMApp.getInstance().getDbHelper().getDao(FailedToiletInspectionReport.class).queryBuilder().where().eq("serverId", reportId).query().get(0);
                                ((FailedToiletInspectionReport) object).setErrorMessage(result != null &&
                                        result.getError() != null &&
                                        result.getError().getMessage() != null ?
                                        result.getError().getMessage() : getString(R.string.error_update_task_details));
                            }
                            else if (reportType != null && reportType.equalsIgnoreCase("data_capture_report")) {
                                object = UMApp.getInstance().getDbHelper().getDao(FailedDatacaptureReport.class).queryBuilder().where().eq("serverId", reportId).query().get(0);
                                ((FailedDatacaptureReport) object).setErrorMessage(result != null &&
                                        result.getError() != null &&
                                        result.getError().getMessage() != null ?
                                        result.getError().getMessage() : getString(R.string.error_update_task_details));
                            }
                            else if (reportType != null && reportType.equalsIgnoreCase("dustbin_inspection_report")) {
                                object = UMApp.getInstance().getDbHelper().getDao(FailedDustbinInspectionReport.class).queryBuilder().where().eq("serverId", reportId).query().get(0);
                                ((FailedDustbinInspectionReport) object).setErrorMessage(result != null &&
                                        result.getError() != null &&
                                        result.getError().getMessage() != null ?
                                        result.getError().getMessage() : getString(R.string.error_update_task_details));
                            }
                            else if (reportType != null && reportType.equalsIgnoreCase("parking_inspection_report")) {
                                object = UMApp.getInstance().getDbHelper().getDao(FailedParkingInspectionReport.class).queryBuilder().where().eq("serverId", reportId).query().get(0);
                                ((FailedParkingInspectionReport) object).setErrorMessage(result != null &&
                                        result.getError() != null &&
                                        result.getError().getMessage() != null ?
                                        result.getError().getMessage() : getString(R.string.error_update_task_details));
                            }
                            else if (reportType != null && reportType.equalsIgnoreCase("road_Inspection")) {
                                object = UMApp.getInstance().getDbHelper().getDao(FailedRoadInspectionReport.class).queryBuilder().where().eq("serverId", reportId).query().get(0);
                                ((FailedRoadInspectionReport) object).setErrorMessage(result != null &&
                                        result.getError() != null &&
                                        result.getError().getMessage() != null ?
                                        result.getError().getMessage() : getString(R.string.error_update_task_details));
                            }
                            else if (reportType != null && reportType.equalsIgnoreCase("gvp_inspection")) {
                                object = UMApp.getInstance().getDbHelper().getDao(FailedGvpInspectionReport.class).queryBuilder().where().eq("serverId", reportId).query().get(0);
                                ((FailedGvpInspectionReport) object).setErrorMessage(result != null &&
                                        result.getError() != null &&
                                        result.getError().getMessage() != null ?
                                        result.getError().getMessage() : getString(R.string.error_update_task_details));
                            }
                            else {
                                // The general table is matched on "reportId", the value that
                                // getReportId put into reportIds. Its fallback message differs
                                // from the string used by the other types.
                                object = UMApp.getInstance().getDbHelper().getDao(FailedReports.class).queryBuilder().where().eq("reportId", reportId).query().get(0);
                                ((FailedReports) object).setErrorMessage(result != null &&
                                        result.getError() != null &&
                                        result.getError().getMessage() != null ?
                                        result.getError().getMessage() : "Unknown error while sending mail");
                            }
                            // Saving the message keeps the row in the failed table with its
                            // reason, so the failed list opened from the summary can show it. If
                            // no row matches, get(0) throws, the empty catch absorbs it, and the
                            // batch carries on.
                            dbHelper.saveOrUpdateEntity(object);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    Logger.verbose("isUnknownErrorOccurred " + unknownErrorOccurred);
                    successCount++;
                    // The flag is cleared on every success; the final dialog uses failureCount,
                    // so it reflects the whole batch.
                    unknownErrorOccurred = false;
                    // A success removes the row by the same column the failure path uses for
                    // lookup, so a later reload of reportIds from the table contains only reports
                    // that still failed.
                    DeleteBuilder deleteBuilder = null;
                    try {
                        if (reportType != null && reportType.equalsIgnoreCase("assignment_task")) {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedAssignmentTask.class).deleteBuilder();
                            deleteBuilder.where().eq("_id", reportId);
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("toilet_inspection_report")) {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedToiletInspectionReport.class).deleteBuilder();
                            deleteBuilder.where().eq("serverId", reportId);
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("data_capture_report")) {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedDatacaptureReport.class).deleteBuilder();
                            deleteBuilder.where().eq("serverId", reportId);
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("dustbin_inspection_report")) {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedDustbinInspectionReport.class).deleteBuilder();
                            deleteBuilder.where().eq("serverId", reportId);
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("parking_inspection_report")) {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedParkingInspectionReport.class).deleteBuilder();
                            deleteBuilder.where().eq("serverId", reportId);
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("road_Inspection")) {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedRoadInspectionReport.class).deleteBuilder();
                            deleteBuilder.where().eq("serverId", reportId);
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("gvp_inspection")) {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedGvpInspectionReport.class).deleteBuilder();
                            deleteBuilder.where().eq("serverId", reportId);
                        }else {
                            deleteBuilder = UMApp.getInstance().getDbHelper().getDao(FailedReports.class).deleteBuilder();
                            deleteBuilder.where().eq("reportId", reportId);
                        }
                        // Deletes every row matching the id. A SQLException is printed, the batch
                        // still continues, and the row stays for the next reload.
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                // End-of-batch test. For example, with three ids the replies arrive at indexes 0,
                // 1 and 2, and only the reply at index 2 dismisses the bar and shows the summary.
                if (currentIndex == reportIds.size() - 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The address is remembered only once the whole batch is done, and it becomes
                    // the prefill the next time the screen opens.
                    UMApp.getInstance().getPreferences().setLastEmail(emailField.getText().toString());
                    // Any stored failure gives the mixed summary. For example, two successes and
                    // one failure produce "2 Report successfully sent. 1 Report failed in
                    // sending".
                    if (failureCount > 0) {
                        final MessageDialog dialog = new MessageDialog(RCFSendMailActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(String.format("%d Report successfully sent. %d Report failed in sending", successCount, failureCount));
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent in = null;
                                // Picks the failed list for reportType. assignment_task has no
                                // branch of its own here, so it opens the general
                                // FailedReportListActivity.
                                if (reportType != null && reportType.equalsIgnoreCase("toilet_inspection_report")) {
                                    in = new Intent(RCFSendMailActivity.this, FailedToiletInspectionListActivity.class);
                                }
                                else if (reportType != null && reportType.equalsIgnoreCase("data_capture_report")) {
                                    in = new Intent(RCFSendMailActivity.this, FailedDatacaptureReport.class);
                                }
                                else if (reportType != null && reportType.equalsIgnoreCase("dustbin_inspection_report")) {
                                    in = new Intent(RCFSendMailActivity.this, FailedDustbinInspectionListActivity.class);
                                }
                                else if (reportType != null && reportType.equalsIgnoreCase("parking_inspection_report")) {
                                    in = new Intent(RCFSendMailActivity.this, FailedParkingInspectionListActivity.class);
                                }
                                else if (reportType != null && reportType.equalsIgnoreCase("road_Inspection")) {
                                    in = new Intent(RCFSendMailActivity.this, FailedRoadInspectionListActivity.class);
                                }
                                else if (reportType != null && reportType.equalsIgnoreCase("gvp_inspection")) {
                                    in = new Intent(RCFSendMailActivity.this, FailedGvpInspectionReport.class);
                                } else {
                                    in = new Intent(RCFSendMailActivity.this, FailedReportListActivity.class);
                               }
                                // Both type keys go out so the list can return them.
                                // onActivityResult reads them back to rebuild reportIds for the
                                // resend.
                                in.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, reportType);
                                in.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, sourceType);
                                // Request code 11 is the one onActivityResult tests for, so any
                                // change has to be made in both places.
                                startActivityForResult(in, 11);
                            }
                        });
                        dialog.show();
                    } else {
                        final MessageDialog dialog = new MessageDialog(RCFSendMailActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage("Your reports has been successfully sent");
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // For this source the previous screen receives RESULT_CANCELED
                                // along with an intent naming BulkActionListActivity. No other
                                // data is put on that intent.
                                if(sourceType != null && sourceType.equals("citizen_issue_multiple")) {
                                    Intent intent = new Intent(RCFSendMailActivity.this,BulkActionListActivity.class);
                                    setResult(RESULT_CANCELED,intent);
                                }
                                // After a night-round batch the night report list is started with
                                // clear-top, and the extras select the open items of the "mine"
                                // type and mark the arrival as coming from this screen.
                                if(sourceType.equals("night_report_multiple")) {
                                    Intent intent = new Intent(RCFSendMailActivity.this,NightReportListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("title","Night Round/task Assignment");
                                    intent.putExtra("status", "Open");
                                    intent.putExtra("type","mine");
                                    intent.putExtra("fromType", "SendMail");
                                    startActivity(intent);
                                }
                                // The screen closes after the OK on full success, whichever source
                                // started the batch.
                                finish();
                            }
                        });
                        dialog.show();
                    }

                } else {
                    // Reports are sent one after another
                    currentIndex++;
                    // Recursion from inside the callback keeps the sends strictly sequential, and
                    // reportIds must not change size while a batch is running.
                    sendReport(reportIds.get(currentIndex));
                }

            }

        });


        // An empty id leaves the task's issue id unset. The id is still passed as the first
        // execute argument.
        if (reportId != null && !reportId.equals("")) {

           reportTask.setIssueId(reportId);
         }

        // From Honeycomb on, the thread-pool executor lets this task run alongside other
        // AsyncTasks instead of waiting in the default serial queue. Both branches pass the id and
        // the trimmed address in the same order.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            reportTask.execute(reportId, emailField.getText().toString().trim());
        else
            reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reportId, emailField.getText().toString().trim());

    }

    /**
     * Shared by the back button and onBackPressed. It asks before leaving when hasFailedReports is
     * true, and leaves at once otherwise.
     */
    public void btnBackClick(View view) {

        if (hasFailedReports()) {
            // The count in the prompt is the number of ids queued in reportIds, not the number of
            // failures stored in the tables.
            int size = reportIds.size();
            final ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitle(R.string.send_email_reports);
            dialog.setMessage(
                    "You have selected " + size + (size == 1 ? " report" : " reports") + ".Are you sure you want to exit?.");
            dialog.setPositiveButtonText(R.string.yes);
            dialog.setNegativeButtonText(R.string.no);

            dialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    try {
                        // Confirming exit wipes the general failed-report table, the five
                        // inspection tables and the data-capture table, whatever the reportType.
                        // The assignment-task table is not in this list. Any exception while
                        // clearing is printed and the screen still finishes.
                        UMApp.getInstance().getDbHelper().clearTable(FailedReports.class);
                        UMApp.getInstance().getDbHelper().clearTable(FailedToiletInspectionReport.class);
                        UMApp.getInstance().getDbHelper().clearTable(FailedDustbinInspectionReport.class);
                        UMApp.getInstance().getDbHelper().clearTable(FailedParkingInspectionReport.class);
                        UMApp.getInstance().getDbHelper().clearTable(FailedRoadInspectionReport.class);
                        UMApp.getInstance().getDbHelper().clearTable(FailedGvpInspectionReport.class);
                        UMApp.getInstance().getDbHelper().clearTable(FailedDatacaptureReport.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The previous screen gets RESULT_CANCELED only for citizen_issue_multiple,
                    // and every other source finishes with the default result.
                    if(sourceType != null && (sourceType.equals("citizen_issue_multiple") || sourceType.equals("citizen_issue_multiple"))) {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                    }
                    finish();
                }
            });
            dialog.show();
        } else {
            // Calls the superclass directly, because the overridden onBackPressed calls back into
            // this method and would loop.
            super.onBackPressed();
        }


    }

    /**
     * Handles the return from the failed list opened by the batch summary. RESULT_OK reloads ids
     * so the user can send the remaining failures again, and any other result closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey(EXTRA_REPORT_TYPE)) {
                        // The returned extras can change reportType and sourceType, so a resend
                        // may go through a different table and mode than the first batch.
                        reportType = extras.getString(EXTRA_REPORT_TYPE);
                    }
                    sourceType = extras.getString(ViewReportPDFActivity.EXTRA_REPORT_TYPE);
                    // The list is cleared and refilled in place rather than replaced, so it stays
                    // the same object that sendReport indexes.
                    reportIds.clear();
                    try {
                        if (reportType != null && reportType.equalsIgnoreCase("assignment_task")) {
                            failedAssignmentTasks = UMApp.getInstance().getDbHelper().getDao(FailedAssignmentTask.class).queryForAll();
                            if (failedAssignmentTasks != null) {
                                for (FailedAssignmentTask report : failedAssignmentTasks) {
                                    reportIds.add(report.getServerId());
                                }
                            }
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("toilet_inspection_report")) {
                            failedToiletReports = UMApp.getInstance().getDbHelper().getDao(FailedToiletInspectionReport.class).queryForAll();
                            if (failedToiletReports != null) {
                                for (FailedToiletInspectionReport report : failedToiletReports) {
                                    reportIds.add(report.getServerId());
                                }
                            }
                        }

                        else if (reportType != null && reportType.equalsIgnoreCase("data_capture_report")) {
                            failedDatacaptureReports = UMApp.getInstance().getDbHelper().getDao(FailedDatacaptureReport.class).queryForAll();
                            if (failedDatacaptureReports != null) {
                                for (FailedDatacaptureReport report : failedDatacaptureReports) {
                                    reportIds.add(report.getServerId());
                                }
                            }
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("dustbin_inspection_report")) {
                            failedDustbinReports = UMApp.getInstance().getDbHelper().getDao(FailedDustbinInspectionReport.class).queryForAll();
                            if (failedDustbinReports != null) {
                                for (FailedDustbinInspectionReport report : failedDustbinReports) {
                                    reportIds.add(report.getServerId());
                                }
                            }
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("parking_inspection_report")) {
                            failedParkingReports = UMApp.getInstance().getDbHelper().getDao(FailedParkingInspectionReport.class).queryForAll();
                            if (failedParkingReports != null) {
                                for (FailedParkingInspectionReport report : failedParkingReports) {
                                    reportIds.add(report.getServerId());
                                }
                            }
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("road_Inspection")) {
                            failedRoadReports = UMApp.getInstance().getDbHelper().getDao(FailedRoadInspectionReport.class).queryForAll();
                            if (failedRoadReports != null) {
                                for (FailedRoadInspectionReport report : failedRoadReports) {
                                    reportIds.add(report.getServerId());
                                }
                            }
                        }
                        else if (extras.containsKey("NightReportSendmail")) {
                            for (NightInspectionReportResult.NightInspectionsArray nightInspections : nightInspections) {
                                reportIds.add(nightInspections.get_id());
                            }
                        }
                        else if (reportType != null && reportType.equalsIgnoreCase("gvp_inspection")) {
                            failedGvpReports = UMApp.getInstance().getDbHelper().getDao(FailedGvpInspectionReport.class).queryForAll();
                            if (failedGvpReports!= null) {
                                for (FailedGvpInspectionReport report : failedGvpReports) {
                                    reportIds.add(report.getServerId());
                                }
                            }
                        } else {
                            // Rows of the general table are filtered by their reportType column. A
                            // null type is treated as "field_report", the same default used in
                            // setupEmailAndReports.
                            failedReports = UMApp.getInstance().getDbHelper().getDao(FailedReports.class).queryBuilder().where()
                                    .eq("reportType", (reportType == null ? "field_report" : reportType)).query();

                            if (failedReports != null) {
                                for (FailedReports report : failedReports) {
                                    reportIds.add(report.getReportId());
                                }
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Starts the next batch at index 0 with zero counts, so a later press of send
                    // begins again from the reloaded list.
                    resetCounters();

                }
            } else {
                // Any result other than RESULT_OK from the failed list ends this screen, with
                // RESULT_CANCELED for the citizen bulk source.
                if(sourceType != null && sourceType.equals("citizen_issue_multiple")) {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        }
    }

    /**
     * Routes the hardware back key through the same confirmation and table clearing as the
     * on-screen back button.
     */
    @Override
    public void onBackPressed() {
        btnBackClick(null);
    }

    /**
     * Checks the connection and the address first, then starts either a batch over reportIds or a
     * single send of reportPath. Nothing is sent when either check fails.
     */
    public void onClickSendReport(View view) {

        if (showNoInternetIfOffline()) {
            return;
        }

        final String error = getEmailError();

        if (!TextUtils.isEmpty(error)) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(error);
            dialog.show();
            return;
        }
        // Ten batch source values choose the sequential path. Any other value takes the
        // single-send path below. sourceType must be set, because equals is called on it directly.
        if (sourceType.equals("field_report_multiple") ||
                sourceType.equals("citizen_issue_multiple") ||
                sourceType.equals("night_report_multiple")
                || sourceType.equals("assignment_task_multiple")|| sourceType.equals("toilet_inspection_report_multiple")|| sourceType.equals("dustbin_inspection_report_multiple")|| sourceType.equals("parking_inspection_report_multiple")|| sourceType.equals("data_capture_report_multiple") || sourceType.equals("road_inspection_report_multiple")|| sourceType.equals("gvp_inspection_report_multiple")) {

            // With no queued ids the press does nothing, and neither the broadcast nor the
            // progress bar is shown.
            if(reportIds != null && reportIds.size() > 0) {
                // A local broadcast with action "reset_selection" goes out before sending begins,
                // to whatever receivers in the app registered for that action.
                Intent intent = new Intent("reset_selection");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                progressDialog = new ProgressDialog(this);
                // The progress bar cannot be cancelled because the callback chain keeps running
                // and dismisses the bar itself on the last reply. The maximum equals the id count
                // so that each reply adds one step.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_send_reports_dialog_message));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(reportIds.size());
                progressDialog.show();

                // Starts at currentIndex, which is 0 on first use and again after resetCounters.
                sendReport(reportIds.get(currentIndex));
            }

        } else {

            progressDialog = new ProgressDialog(this);
            // The spinner blocks touches and back until the reply dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...\nSending Email.");
            progressDialog.show();

            final ReportTask2 reportTask = new ReportTask2(this);
            reportTask.setType(sourceType);

            reportTask.setListener(new ApiTask.ResultListener() {

                @Override
                public void onResult(boolean success, boolean validSession) {

                    // If the activity is already finishing, the reply is ignored so no dialogs are
                    // attached to a closing window.
                    if (isFinishing()) {
                        return;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    SimpleResult result = reportTask.getResult();
                    if (!success) {
                        // Single-mode failures show, in order of preference: the browser for code
                        // 104, the server's error message, or a generic sending-error string.
                        if ((result != null && result.getError() != null && result.getError().getCode() == 104)) {
                            String redirectUrl = result.getError().getMessage();

                            if(!(redirectUrl.startsWith("http://") || redirectUrl.startsWith("https://")))
                                redirectUrl = "http://" + redirectUrl;
                            Intent in = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(redirectUrl));
                            startActivity(in);

                        } else if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                            final MessageDialog dialog = new MessageDialog(RCFSendMailActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();

                        } else {
                            final MessageDialog dialog = new MessageDialog(RCFSendMailActivity.this);
                            dialog.setMessageRes(R.string.error_sending_issue);
                            dialog.show();
                        }
                    } else {

                        // The address is stored only after a successful single send, and the
                        // server's success message is shown until OK closes the screen.
                        UMApp.getInstance().getPreferences().setLastEmail(emailField.getText().toString());


                        final MessageDialog dialog = new MessageDialog(RCFSendMailActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Optional parameters from the launch extras are copied onto the task. The project,
            // tracking and issue values are applied only when present and non-empty.
            reportTask.setFromDate(transactionNumber);
            reportTask.setToDate(documentTypeId);
            if (extraInfo != null && !extraInfo.equals("")) {
                reportTask.setProjectId(extraInfo);
            }
            if (additionalInfo != null && !additionalInfo.equals("")) {
                reportTask.setTrackingId(additionalInfo);
            }

            if (reportSubtype != null && !reportSubtype.equals("")) {
                reportTask.setIssueId(reportSubtype);
            }

            // Same executor choice as in sendReport, with reportPath in place of a batch id as the
            // first argument.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                reportTask.execute(reportPath, emailField.getText().toString().trim());
            else
                reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reportPath, emailField.getText().toString().trim());
        }
    }


    /**
     * Reads every launch extra into fields before setupEmailAndReports runs, because that method
     * branches on reportType and nightInspections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcfsend_mail);
        // May be null when the screen is started without extras, in which case every field keeps
        // its default.
        extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(ViewReportPDFActivity.EXTRA_REPORT_ID)) {
                reportPath = extras.getString(ViewReportPDFActivity.EXTRA_REPORT_ID);

            }
            if (extras.containsKey(EXTRA_REPORT_TYPE)) {
                reportType = extras.getString(EXTRA_REPORT_TYPE);
            }
            // Read without a key check, so it is null when the extra is absent.
            sourceType = extras.getString(ViewReportPDFActivity.EXTRA_REPORT_TYPE);
            if (extras.containsKey("transaction_number")) {
                transactionNumber = extras.getString("transaction_number");
            }
            if (extras.containsKey("document_type_id")) {
                documentTypeId = extras.getString("document_type_id");
            }
            if (extras.containsKey(ViewReportPDFActivity.EXTRA_PROJECT_ID)) {
                extraInfo = extras.getString(ViewReportPDFActivity.EXTRA_PROJECT_ID);
            }

            if (extras.containsKey(ViewReportPDFActivity.EXTRA_PROJECT_ID)) {
                extraInfo = extras.getString(ViewReportPDFActivity.EXTRA_PROJECT_ID);
            }
            if (extras.containsKey(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID)) {
                additionalInfo = extras.getString(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID);
            }
            if (extras.containsKey("title")) {
                screenTitle = extras.getString("title");
            }

            if(extras.containsKey(ViewReportPDFActivity.EXTRA_ISSUE_ID)) {
                reportSubtype = extras.getString(ViewReportPDFActivity.EXTRA_ISSUE_ID);
            }

            if (extras.containsKey("NightReportSendmail")) {
                // The serialized value is cast to the list type without a check, so the sender
                // must put exactly that list under the "NightReportSendmail" key.
                nightInspections = (List<NightInspectionReportResult.NightInspectionsArray>) extras.getSerializable("NightReportSendmail");
            }
        }
        // Fills the title and the address and builds reportIds. This is the only place the list is
        // created.
        setupEmailAndReports();

    }

    /**
     * Empties the address field. A send after this stops at the fill-in alert from getEmailError.
     */
    public void onEditTextClear(View v) {
        emailField.setText("");
    }

    void setupEmailAndReports() {
        // The title is set and then replaced by the default when the passed title is empty.
        titleView.setText(screenTitle);
        if (screenTitle.isEmpty())
            titleView.setText("Send Email");
        emailField.addTextChangedListener(new SearchTextWatcher(emailHintView, closeButton));
        // The last address used after a send takes priority, and the account email from
        // preferences is used only when none has been stored yet.
        String emailId = UMApp.getInstance().getPreferences().getLastEmail();

        if (emailId.equals("")) {
            emailField.setText(UMApp.getInstance().getPreferences().getEmail());
        } else {
            emailField.setText(emailId);
        }
        // A new list is created on each call, and the branches below fill it from the table that
        // matches reportType. The branch order is the same as in onActivityResult.
        reportIds = new ArrayList<>();
        try {
            // Each typed table is read in full with queryForAll, so every stored failure of that
            // type is queued. Only the general table below is filtered by a column.
            if (reportType != null && reportType.equalsIgnoreCase("assignment_task")) {
                failedAssignmentTasks = UMApp.getInstance().getDbHelper().getDao(FailedAssignmentTask.class).queryForAll();
                if (failedAssignmentTasks != null) {
                    for (FailedAssignmentTask report : failedAssignmentTasks) {
                        reportIds.add(report.getServerId());
                    }
                }
            }
            else if (reportType != null && reportType.equalsIgnoreCase("toilet_inspection_report")) {
                failedToiletReports = UMApp.getInstance().getDbHelper().getDao(FailedToiletInspectionReport.class).queryForAll();
                if (failedToiletReports != null) {
                    for (FailedToiletInspectionReport report : failedToiletReports) {
                        reportIds.add(report.getServerId());
                    }
                }
            }
            else if (reportType != null && reportType.equalsIgnoreCase("data_capture_report")) {
                failedDatacaptureReports = UMApp.getInstance().getDbHelper().getDao(FailedDatacaptureReport.class).queryForAll();
                if (failedDatacaptureReports != null) {
                    for (FailedDatacaptureReport report : failedDatacaptureReports) {
                        reportIds.add(report.getServerId());
                    }
                }
            }

            else if (reportType != null && reportType.equalsIgnoreCase("dustbin_inspection_report")) {
                failedDustbinReports = UMApp.getInstance().getDbHelper().getDao(FailedDustbinInspectionReport.class).queryForAll();
                if (failedDustbinReports != null) {
                    for (FailedDustbinInspectionReport report : failedDustbinReports) {
                        reportIds.add(report.getServerId());
                    }
                }
            }

            else if (reportType != null && reportType.equalsIgnoreCase("parking_inspection_report")) {
                failedParkingReports = UMApp.getInstance().getDbHelper().getDao(FailedParkingInspectionReport.class).queryForAll();
                if (failedParkingReports != null) {
                    for (FailedParkingInspectionReport report : failedParkingReports) {
                        reportIds.add(report.getServerId());
                    }
                }
            }

            else if (reportType != null && reportType.equalsIgnoreCase("road_Inspection")) {
                failedRoadReports = UMApp.getInstance().getDbHelper().getDao(FailedRoadInspectionReport.class).queryForAll();
                if (failedRoadReports != null) {
                    for (FailedRoadInspectionReport report : failedRoadReports) {
                        reportIds.add(report.getServerId());
                    }
                }
            }

            else if (reportType != null && reportType.equalsIgnoreCase("gvp_inspection")) {
                failedGvpReports = UMApp.getInstance().getDbHelper().getDao(FailedGvpInspectionReport.class).queryForAll();
                if (failedGvpReports != null) {
                    for (FailedGvpInspectionReport report : failedGvpReports) {
                        reportIds.add(report.getServerId());
                    }
                }
            }

            else if (extras.containsKey("NightReportSendmail")) {
                for(NightInspectionReportResult.NightInspectionsArray nightInspections : nightInspections) {
                    reportIds.add(nightInspections.get_id());
                }
            }
            else {
                // The general table is filtered by its reportType column, with "field_report"
                // standing in for a null type.
                failedReports = UMApp.getInstance().getDbHelper().getDao(FailedReports.class).queryBuilder().where()
                        .eq("reportType", (reportType == null ? "field_report" : reportType)).query();

                if (failedReports != null) {
                    for (FailedReports report : failedReports) {
                        reportIds.add(report.getReportId());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public boolean isValidEmail(EditText editText) {
        final Pattern pattern = Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
        final Matcher matcher = pattern.matcher(editText.getText().toString());
        return matcher.matches();
    }

}
