/*
 * Shows the locally stored failed citizen_issue reports and re-sends them in bulk with the action
 * passed in the launching intent. A background load fills the shared failedReports list and then
 * dispatches on the action string: tag and status changes start at once, a transfer first settles
 * the assignee through dialogs or a picker screen, a priority edit first gets a new priority from
 * a picker, and send_email hands off to a mail screen. The bulk update submits one report at a
 * time, and each task's callback starts the next, while shared counters and currentIndex track the
 * run. A row is deleted from the database when its update succeeds and keeps an error message when
 * it fails. Leaving by back, ignore, or after a run with no ordinary errors asks the database
 * helper to clear the FailedReports table and, once anything was updated, broadcasts
 * issue_status_change.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.task2.ApiTask;
import app.task2.CreateCommentTask;
import app.util.Logger;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.CaltaLixActivity;
import com.fendevel.smartcity311.fieldapp.SelectPriorityActivity;
import com.fendevel.smartcity311.model.FailedReports;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.network.result.CommentResult;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BulkActionListActivity extends RoboFragmentActivity {

    @InjectView(R.id.lvReports)
    private ListView listView;

    @InjectView(R.id.lNoIssues)
    private ViewGroup emptyLayout;

    private TypefaceTextView titleView;
    /**
     * Rows read from the database, shared by the adapter, the loader, reloadReports and the submit
     * chain; it is replaced as a whole on each load and stays null if the first load's query
     * throws.
     */
    private List<FailedReports> failedReports;


    private ReportListAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Bulk action from the launching intent; its action string picks the flow, and its name and
     * value are sent with change_tag and change_status updates.
     */
    private InnerMenu action;

    /**
     * Chosen assignee for transfer_issue; it survives a retry, which is why a later transfer asks
     * whether to keep the same officer.
     */
    private String assigneeId;
    private String assigneeName;

    /**
     * Index into failedReports of the report being submitted; only resetCounters sets it back to
     * 0, so a new run started without it would begin past the first report.
     */
    private int currentIndex = 0;
    private CreateCommentTask updateTask;
    /**
     * Per-run tallies for the summary dialog; unknownErrorOccurred is set only by failures other
     * than error code 104.
     */
    private int successCount = 0;
    private int errorCount = 0;
    private boolean unknownErrorOccurred = false;
    private boolean assignedToFlag;

    /**
     * Set once at least one update succeeds; makes clearAndExit broadcast issue_status_change
     * before finishing.
     */
    private boolean reloadOnExit;
    private boolean urlOpened;

    /**
     * Current priority from the intent and the one picked in SelectPriorityActivity; edit_priority
     * sends newPriority's code, so it has to be set before startBulkUpdate.
     */
    private IssuePriority priority;
    private IssuePriority newPriority;

    /**
     * Lets the user pick the transfer target: assign me takes the current user from preferences
     * and starts the update at once, assign other opens the picker whose answer comes back in
     * onActivityResult under request code 11.
     */
    private void showAskAssigneeDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(BulkActionListActivity.this);
        dialog.setTitleText(getString(R.string.alert_title_ask_assignee));
        dialog.setMessage(getString(R.string.alert_message_ask_assignee));
        dialog.setPositiveText(R.string.assign_other);
        dialog.setNegativeText(R.string.assign_me);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assigneeId = UMApp.getInstance().getPreferences().getCurrentUser().getId();
                assigneeName = UMApp.getInstance().getPreferences().getCurrentUser().getAuthorName();
                startBulkUpdate();
                dialog.dismiss();
            }
        });

        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caltaLix();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown for transfer_issue when an assignee is already set, as after a retry; same officer
     * reruns with the stored assigneeId, another officer falls back to the assignee choice dialog.
     */
    private void showAnotherOfficerDialog() {
        final ConfirmDialog2 d = new ConfirmDialog2(this);
        d.setMessage(String.format(getString(R.string.alert_message_ask_for_request_another_officer_issue),  assigneeName));
        d.setTitle(R.string.select_officer);
        d.setNegativeText(R.string.same_officer);
        d.setPositiveText(R.string.another_officer);
        d.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                showAskAssigneeDialog();

            }
        });
        d.setNegativeListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                d.dismiss();
                startBulkUpdate();
            }
        });
        d.show();
    }

    /**
     * With reloadOnExit the finish happens inside sendStatusChangeBroadcast after the broadcast;
     * otherwise it finishes directly. A failure while clearing is printed and does not stop the
     * exit.
     */
    private void clearAndExit() {
        try {
            UMApp.getInstance().getDatabaseHelper().clearTable(FailedReports.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reloadOnExit) {
            sendStatusChangeBroadcast();
        } else {
            finish();
        }
    }



    /**
     * Dispatches on the action string: change_tag and change_status update at once, transfer_issue
     * first settles an assignee, send_email and edit_priority open other screens, and anything
     * else shows an error whose OK finishes the activity.
     */
    private void handleAction() {
        if (action != null && (action.getAction().equals("change_tag") || action.getAction().equals("change_status"))) {
            startBulkUpdate();
        } else if (action != null && action.getAction() != null && action.getAction().equals("transfer_issue")) {
            if (assigneeId == null || TextUtils.isEmpty(assigneeId)) {
                showAskAssigneeDialog();
            } else {
                showAnotherOfficerDialog();
            }
        } else if (action != null && action.getAction() != null && action.getAction().equals("send_email")) {
            sendEmail();
        } else if (action != null && action.getAction() != null && action.getAction().equals("edit_priority")) {
            selectPriority();
        } else {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.error_handle_action);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Re-reads the citizen_issue rows after a run so rows deleted on success drop out of the list;
     * if the query throws, the old list stays shown.
     */
    private void reloadReports() {
        try {
            failedReports = UMApp.getInstance().getDatabaseHelper().getDao(FailedReports.class).queryBuilder().where().eq("reportType", "citizen_issue").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility((failedReports != null && failedReports.size() > 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the officer picker with a department filter; its result is read under request code 11.
     */
    private void caltaLix() {
        Intent intent = new Intent(BulkActionListActivity.this, CaltaLixActivity.class);
        intent.putExtra("filter_type", "department_filter");
        startActivityForResult(intent, 11);
    }

    private void resetCounters() {
        currentIndex = 0;
        successCount = 0;
        errorCount = 0;
        unknownErrorOccurred = false;
    }

    /**
     * Local broadcast telling other screens that issue statuses changed; it finishes the activity
     * itself.
     */
    private void sendStatusChangeBroadcast() {
        Intent intent = new Intent("issue_status_change");
        LocalBroadcastManager.getInstance(BulkActionListActivity.this).sendBroadcast(intent);
        finish();
    }

    /**
     * Passes the current priority to the picker; the choice comes back under request code 13.
     */
    private void selectPriority() {
        Intent intent = new Intent(this, SelectPriorityActivity.class);
        intent.putExtra("issue_priority", priority);
        startActivityForResult(intent, 13);
    }

    public void backClick(View v) {
        clearAndExit();
    }

    /**
     * Sends one report and, from its callback, either moves to the next index or ends the run, so
     * reports go out strictly one after another. With three reports the callbacks see currentIndex
     * 0, 1 and 2; only at 2, equal to size minus one, does the run end, with the progress bar at 3
     * of 3.
     */
    void submitNextReport(FailedReports report) {
        updateTask = new CreateCommentTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean animate) {
                // Progress counts every finished report whatever its outcome, so the bar reaches
                // its max on the last callback.
                progressDialog.incrementProgressBy(1);
                Logger.verbose("Progress "+progressDialog.getProgress() + " Max "+progressDialog.getMax());
                CommentResult result = updateTask.getCommentResult();
                if(!success){
                    // Error code 104 carries a URL that is opened in the browser
                    if(result!=null&&result.getError()!=null&&result.getError().getCode()==104){
                        String url = result.getError().getMessage();
                        String actualURL ;
                        if(url.startsWith("http://") || url.startsWith("https://")){
                            actualURL = url;
                        }else{
                            actualURL = "http://"+url;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actualURL));
                        startActivity(intent);
                        // A 104 response counts neither as success nor as error and leaves its row
                        // in the database, so it reappears after the reload.
                        urlOpened=true;
                    }else{
                        unknownErrorOccurred=true;
                        errorCount++;
                        // Falls back to the generic update-error string when the server gave no
                        // message; the saved message makes the error icon show for this row after
                        // the reload.
                        report.setErrorMessage((result!=null&&result.getError()!=null&&result.getError().getMessage()!=null)?result.getError().getMessage():getString(R.string.error_update_issue_details));
                        try {
                            UMApp.getInstance().getDatabaseHelper().saveOrUpdate(report);
                        }catch (Exception e){

                        }
                    }
                }else{
                    Logger.verbose("isUnknownErrorOccurred "+unknownErrorOccurred);
                    successCount++;
                    report.setErrorMessage(null);
                    try {
                        // Deletes by row id so the reload at the end of the run no longer lists
                        // this report.
                        DeleteBuilder<FailedReports, ?> db = UMApp.getInstance().getDatabaseHelper().getDao(FailedReports.class).deleteBuilder();
                        db.where().eq("id", report.getId());
                        db.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                // The last index ends the run: the progress dialog closes, the list is reloaded
                // and a summary dialog opens.
                if(currentIndex==failedReports.size()-1){
                    if (progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if(successCount>0){
                        reloadOnExit = true;
                    }
                    // The reload reads only the citizen_issue rows. The rows that remain are the
                    // ones that failed or got code 104.
                    reloadReports();
                    if(unknownErrorOccurred){
                        final MessageDialog dialog = new MessageDialog(BulkActionListActivity.this);
                        dialog.setTitle(R.string.app_name);
                        // The failure message is formatted with successCount first and errorCount
                        // second; 104 responses are in neither count.
                        dialog.setMessage(String.format(getString(R.string.alert_message_issue_updated_failed),successCount,errorCount));
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else{
                        // Only a run with no ordinary errors offers to leave; its OK marks
                        // reloadOnExit so the exit clears the table and broadcasts the change.
                        final MessageDialog dialog = new MessageDialog(BulkActionListActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(getString(R.string.alert_message_all_issue_updated));
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reloadOnExit = true;
                                clearAndExit();
                            }
                        });
                        // Skips the dialog when the activity is already finishing, as a dialog on
                        // a finishing activity would leak its window.
                        if(isFinishing()){
                            return;
                        }
                        dialog.show();
                    }
                }else{
                    // Advance before submitting so the next task's callback compares the new index
                    // with the end of the list.
                    currentIndex++;
                    submitNextReport(failedReports.get(currentIndex));
                }


            }
        });
        // The action string decides which fields go with each request; the report's server id
        // travels as the first execute argument.
        updateTask.setAnonymous(false);
        updateTask.setDepartmentId("edit_issue");

        // transfer_issue sends issue type assign_to, every other action edit_citizen_issue.
        if(action.getAction().equals("transfer_issue")) {
            updateTask.setIssueType("assign_to");
        } else {
            updateTask.setIssueType("edit_citizen_issue");
        }

        // change_tag passes the action's name through setWardId and its value through setMobileNo;
        // change_status passes the value through setDistrictId and the name through setZoneId.
        if (action.getAction().equals("change_tag")) {
            updateTask.setWardId(action.getName());
            updateTask.setMobileNo(action.getValue());

        } else if (action.getAction().equals("change_status")) {
            updateTask.setDistrictId(action.getValue());
            updateTask.setZoneId(action.getName());

        } else if (action.getAction().equals("edit_priority")) {
            // Needs newPriority, which is only set by the picker's answer under request code 13.
            updateTask.setCount(newPriority.getCode());

        } else if (action.getAction().equals("transfer_issue")) {
            updateTask.setIssueType("assign_to");
            // The chosen assignee's id goes through setIssueId.
            updateTask.setIssueId(assigneeId);
        }

        Logger.verbose("IssueId "+report.getReportId());

        // Below Honeycomb plain execute already runs tasks in parallel; from Honeycomb on it is
        // serial by default, so the thread pool executor is named there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) updateTask.execute(report.getReportId(), "");
        else {
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, report.getReportId(), "");
        }
    }

    /**
     * Entry point for the four update actions; it returns early when offline, after checkInternet
     * has shown the no-internet message, and for any other action.
     */
    public void startBulkUpdate() {
        if(checkInternet()) {
            return;
        }

        if (!(action != null && action.getAction() != null && action.getAction().equals("change_tag")
                || action.getAction().equals("change_status")
                || action.getAction().equals("edit_priority")
                || action.getAction().equals("transfer_issue"))) {
            return;
        }

        // An empty or unloaded list starts nothing. The reset_selection broadcast goes out first,
        // then a non-cancellable horizontal bar sized to the list, so with 5 reports each callback
        // adds 1 up to 5.
        if(failedReports!=null&&failedReports.size()>0) {
            Intent intent = new Intent("reset_selection");
            LocalBroadcastManager.getInstance(BulkActionListActivity.this).sendBroadcast(intent);

            progressDialog = new ProgressDialog(BulkActionListActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_update_issue_dialog_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(failedReports.size());
            progressDialog.show();

            // Starts at currentIndex, which is 0 on the first run and after resetCounters.
            submitNextReport(failedReports.get(currentIndex));
        }
    }

    /**
     * Sets the title from the action's navName when present, binds the adapter and starts the
     * background load, which calls handleAction when it ends.
     */
    void initViews() {
        titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
        adapter = new ReportListAdapter();
        listView.setAdapter(adapter);
        if (action != null && action.getNavName() != null && !TextUtils.isEmpty(action.getNavName())) {
            titleView.setText(action.getNavName());
        }

        adapter = new ReportListAdapter();
        listView.setAdapter(adapter);

        LoadReportsTask loadReportsTask = new LoadReportsTask();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) loadReportsTask.execute();
        else loadReportsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true when there is no network, after showing the no-internet message, so callers
     * stop on true.
     */
    protected boolean checkInternet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageDialog dialog = new MessageDialog(BulkActionListActivity.this);
            dialog.setMessageRes(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Opens the mail screen for citizen issue reports; when it returns under request code 12 this
     * activity finishes.
     */
    public void sendEmail() {
        Intent intent = new Intent(this, RCFSendMailActivity.class);
        intent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, "citizen_issue");
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "citizen_issue_multiple");
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picker's answer is used only with RESULT_CANCELED and both user extras present; any
        // other outcome leaves the assignee unchanged and starts nothing.
        if (requestCode == 11 && resultCode == RESULT_CANCELED) {
            if (data != null) {
                if (data.hasExtra("extra_request.user.id") && data.hasExtra("extra_request.user.name")) {
                    String id = data.getExtras().getString("extra_request.user.id");
                    String name = data.getExtras().getString("extra_request.user.name");
                    assigneeId = id;
                    assigneeName = name;
                    startBulkUpdate();
                }
            }
        }

        if (requestCode == 13) {
            if (data != null && data.hasExtra("issue_priority")) {
                newPriority = (IssuePriority) data.getExtras().getSerializable("issue_priority");
                // Picking the same code as the current priority, say code 2 over code 2, shows a
                // message and sends nothing; a missing priority extra shows a no-data message
                // instead.
                if (priority != null && newPriority != null && priority.getCode() == newPriority.getCode()) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage(getString(R.string.alert_please_select_different_issue_priority));
                    dialog.show();
                } else if(newPriority!=null){
                    startBulkUpdate();
                }
            } else {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage(getString(R.string.msg_priority_data_not_available));
                dialog.show();
            }
        }else if(requestCode == 12){
            finish();
        }
    }

    /**
     * Back leaves through clearAndExit, so the stored failures are cleared rather than kept.
     */
    @Override
    public void onBackPressed() {
        clearAndExit();
    }

    /**
     * Reads the action, the assigned_to flag and the current priority from the intent before
     * initViews, since the title, the rows and later the update all depend on them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bulk_action_list);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("action")) {
                action = (InnerMenu) args.getSerializable("action");
            }
            if (args.containsKey("assigned_to")) {
                assignedToFlag = args.getBoolean("assigned_to");
            }

            if (args.containsKey("issue_priority")) {
                priority = (IssuePriority) args.getSerializable("issue_priority");
            }
        }
        initViews();
    }


    /**
     * Ignore drops the stored failures and leaves, the same path as back.
     */
    public void onIgnoreClick(View v) {
        clearAndExit();
    }

    /**
     * Zeroes the index and counters before rerunning the action on the reports now listed.
     */
    public void onReTryClick(View v) {
        resetCounters();
        handleAction();
    }


    /**
     * Reads failedReports directly by position, so replacing the field and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    public class ReportListAdapter extends BaseAdapter {
        private class ReportViewHolder {
            TypefaceTextView tagLabel;
            TypefaceTextView authorLabel;
            TypefaceTextView indexLabel;
            TypefaceTextView postedLabel;
            TypefaceTextView assignedLabel;
            TypefaceTextView statusLabel;
            TypefaceTextView titleLabel;
            ImageView errorIcon;
            ImageView photo;
            ImageView videoIcon;
            ImageView deleteButton;

            LinearLayout issueNumberLayout;
            LinearLayout assignedLayout;
            FrameLayout photoFrame;

            CheckBox checkBox;
        }

        @Override
        public int getCount() {
            return failedReports == null ? 0 : failedReports.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private void showError(String error){
            MessageDialog dialog = new MessageDialog(BulkActionListActivity.this);
            dialog.setMessage(error);
            dialog.show();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ReportViewHolder holder = null;
            // Views are looked up once per inflated row and kept in the tag; later calls reuse the
            // holder.
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) BulkActionListActivity.this
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_citizen_issue, null);

                holder = new ReportViewHolder();
                holder.indexLabel = (TypefaceTextView) view.findViewById(R.id.tvIssueIndex);
                holder.assignedLabel = (TypefaceTextView) view.findViewById(R.id.tvAssigned);
                holder.statusLabel = (TypefaceTextView) view.findViewById(R.id.tvStatus);
                holder.photo = (ImageView) view.findViewById(R.id.ivPhoto);
                holder.videoIcon = (ImageView) view.findViewById(R.id.imgVideoIcon);
                holder.errorIcon = (ImageView) view.findViewById(R.id.imgError);
                holder.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
                holder.postedLabel = (TypefaceTextView) view.findViewById(R.id.tvPosted);
                holder.authorLabel = (TypefaceTextView) view.findViewById(R.id.tvAuthor);
                holder.tagLabel = (TypefaceTextView) view.findViewById(R.id.tvTag);
                ViewGroup loadingItems = (ViewGroup) view.findViewById(R.id.loadingItems);
                holder.titleLabel = (TypefaceTextView) view.findViewById(R.id.tfIssueTitle);
                holder.assignedLayout = (LinearLayout) view.findViewById(R.id.llAssigned);
                holder.photoFrame = (FrameLayout) view.findViewById(R.id.flPhoto);
                holder.issueNumberLayout = (LinearLayout) view.findViewById(R.id.llIssueNumber);

                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.llMain);
                holder.issueNumberLayout = (LinearLayout) view.findViewById(R.id.llIssueNumber);

                // The assigned row is hidden when the intent's assigned_to flag was true; the flag
                // is fixed after onCreate, so setting it at inflation is enough.
                holder.assignedLayout.setVisibility(assignedToFlag?View.GONE:View.VISIBLE);
                holder.checkBox = (CheckBox)view.findViewById(R.id.cbIssue);

                view.setTag(holder);
            }else{
                holder = (ReportViewHolder) view.getTag();
            }

            // Every field is set on each bind because recycled rows keep the previous report's
            // state.
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getThemeBackgroundResource());
            final FailedReports reports = failedReports.get(position);
            final String imagePath = reports.getImagePath();
            // Category and subcategory joined by a dash, each passed to valueOrDefault with
            // Unknown as the default.
            final String title = UMApp.getInstance().valueOrDefault(reports.getCategoryName(), "Unknown") + " - " + UMApp.getInstance().valueOrDefault(reports.getSubCategoryName(), "Unknown");
            holder.videoIcon.setVisibility(View.GONE);
            holder.issueNumberLayout.setVisibility(View.GONE);

            Picasso.get().load(imagePath).into(holder.photo);

            holder.authorLabel.setText(reports.getAuthor());
            holder.postedLabel.setText(reports.getDate());
            holder.titleLabel.setText(title);
            // One-based index: position 0 shows 1.
            holder.indexLabel.setText((position + 1) + ".");
            holder.assignedLabel.setText(reports.getAuthor());
            holder.statusLabel.setText(reports.getStatusName());

            holder.tagLabel.setText(reports.getTagName());
            holder.checkBox.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);

            // The error icon marks rows whose last submission saved an error message; tapping it
            // shows that message.
            if(reports.getErrorMessage()!=null){
                holder.errorIcon.setVisibility(View.VISIBLE);
            }else{
                holder.errorIcon.setVisibility(View.GONE);
            }

            // Removes the row from the in-memory list only and leaves the database row, so the
            // next run skips it while a later reloadReports brings it back.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failedReports.remove(position);
                    notifyDataSetChanged();
                    if(failedReports.size()==0){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showError(reports.getErrorMessage());
                }
            });

            return view;

        }
    }


    /**
     * Loads citizen_issue rows off the main thread behind a non-cancellable spinner, then shows
     * them and calls handleAction.
     */
    private class LoadReportsTask extends AsyncTask<Void,Void,Void>{
        private List<FailedReports> loaded;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loaded = UMApp.getInstance().getDatabaseHelper().getDao(FailedReports.class).queryBuilder().where().eq("reportType", "citizen_issue").query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Assigned before the finishing check; if the query threw, loaded is null, the list
            // shows empty and handleAction sends no update.
            failedReports = loaded;

            if(isFinishing()){
                return;
            }

            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility((failedReports != null && failedReports.size() > 0) ? View.GONE : View.VISIBLE);
            handleAction();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BulkActionListActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(BulkActionListActivity.this.getString(R.string.progress_loading_data));
            progressDialog.show();
        }
    }
}
