/*
 * Lists the queued FailedAssignmentTask rows from the local database and applies one bulk action
 * to them, one task at a time; the action is a status change, priority edit, transfer or email.
 * onCreate reads the launch extras, and initViews starts LoadTasksTask, whose onPostExecute calls
 * performAction to dispatch on the action string. Transfers and priority edits first pass through
 * dialogs or picker activities, which come back through onActivityResult before startBulkUpdate
 * runs. submitNextTask chains itself from each result callback, using the shared fields tasks,
 * currentIndex, the counters and progressDialog, until the last row, then reloads and shows a
 * summary. exitScreen clears the table and broadcasts a change if anything succeeded.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.task.AssignmentSubmitTask;
import app.task2.ApiTask;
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
import com.fendevel.smartcity311.model.FailedAssignmentTask;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.dialog.ChoiceDialog;
import app.dialog.MessageDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TaskBulkActionListActivity extends RoboFragmentActivity {


    /**
     * Filled by RoboGuice view injection from the layout set in onCreate, so both fields are
     * usable only after setContentView has run.
     */
    @InjectView(R.id.lvReports)
    private ListView listView;
    @InjectView(R.id.lNoIssues)
    private ViewGroup emptyView;
    private TaskListAdapter adapter;
    private TypefaceTextView titleView;
    private ProgressDialog progressDialog;
    /**
     * Shared by the adapter, the submit chain and reloadTasks; replaced wholesale by each load,
     * and null until the first load finishes or if the query throws.
     */
    private List<FailedAssignmentTask> tasks;

    /**
     * Target of a transfer, set either to the signed-in user or from the officer picker; once
     * non-empty, performAction offers to reuse it instead of asking again.
     */
    private String assigneeId;
    private String assigneeName;

    private String taskType;
    private boolean urlOpened;
    /**
     * Priority passed in by the launching screen; compared with newPriority so an edit to the same
     * code is refused.
     */
    private IssuePriority priority;
    /**
     * Chosen in SelectPriorityActivity and read by submitNextTask when the action is
     * edit_priority.
     */
    private IssuePriority newPriority;
    private InnerMenu action;
    /**
     * Index into tasks of the row currently being submitted; the chain reads
     * tasks.get(currentIndex) and stops when it equals the last index.
     */
    private int currentIndex = 0;
    private int successCount = 0;
    private int failureCount = 0;
    private boolean hasFailures = false;
    /**
     * Becomes true once any submission succeeds and decides whether exitScreen broadcasts a change
     * before finishing.
     */
    private boolean hasUpdates;
    /**
     * Holds only the latest submission; its callback reads the result through this field, which is
     * correct because the next submission is created only inside the previous callback.
     */
    private AssignmentSubmitTask updateTask;

    /**
     * First button targets the signed-in user and starts the update at once; second opens the
     * officer picker, whose answer returns through onActivityResult with request code 11.
     */
    private void showAssigneeDialog() {
        final ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setTitleText(getString(R.string.alert_title_ask_assignee));
        dialog.setMessage(getString(R.string.alert_message_ask_assignee));
        dialog.setSecondButtonText(R.string.assign_other);
        dialog.setFirstButtonText(R.string.assign_me);
        dialog.setFirstButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assigneeId = UMApp.getInstance().getSession().getCurrentUser().getId();
                assigneeName = UMApp.getInstance().getSession().getCurrentUser().getAuthorName();
                startBulkUpdate();
                dialog.dismiss();
            }
        });

        dialog.setSecondButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOfficerPicker();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shown when an assignee is already known, for example on a retry; "same" reuses assigneeId
     * and assigneeName unchanged, "another" falls back to the full assignee choice.
     */
    private void showSameOrOtherOfficerDialog() {
        final ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setMessage(String.format(getString(R.string.alert_message_ask_for_request_another_officer_task), assigneeName));
        dialog.setTitle(R.string.select_officer);
        dialog.setFirstButtonText(R.string.same_officer);
        dialog.setSecondButtonText(R.string.another_officer);
        dialog.setSecondButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showAssigneeDialog();
            }
        });
        dialog.setFirstButtonClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                dialog.dismiss();
                startBulkUpdate();
            }
        });
        dialog.show();
    }

    /**
     * Picks the name shown in the author field from taskType, ignoring case: assigned_by_me shows
     * the assigned-to name, assigned_to_me shows the user name, Unassigned shows that word, and
     * any other type gives an empty string.
     */
    private String getAssigneeText(FailedAssignmentTask task) {
        String assigneeText = "";
        if (!(taskType.equalsIgnoreCase("Unassigned"))) {
            if (taskType.equalsIgnoreCase("assigned_by_me")) {
                assigneeText = task.getAssignedToName();
            } else if (taskType.equalsIgnoreCase("assigned_to_me")) {
                assigneeText = task.getUserName();
            }
        } else {
            assigneeText = "Unassigned";
        }
        return assigneeText;
    }


    /**
     * Empties the whole FailedAssignmentTask table, including rows that failed, before leaving; an
     * error while clearing is only printed so the screen still closes.
     */
    private void exitScreen() {
        try {
            UMApp.getInstance().getDatabaseHelper().clearTable(FailedAssignmentTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners of the broadcast reload only when at least one task was changed; otherwise the
        // screen simply finishes.
        if (hasUpdates) {
            broadcastChangeAndFinish();
        } else {
            finish();
        }
    }

    /**
     * Dispatches on the action string from the launch extras; an unknown action or missing action
     * shows an error whose OK button closes the screen. Also run again by onReTryClick.
     */
    private void performAction() {
        if (action != null && action.getAction().equals("change_status")) {
            startBulkUpdate();
        } else if (action != null && action.getAction() != null && action.getAction().equals("transfer_task")) {
            if (assigneeId != null && !TextUtils.isEmpty(assigneeId)) {
                showSameOrOtherOfficerDialog();
            } else {
                showAssigneeDialog();
            }
        } else if (action != null && action.getAction() != null && action.getAction().equals("send_email")) {
            openSendMail();
        } else if (action != null && action.getAction() != null && action.getAction().equals("edit_priority")) {
            openPriorityPicker();
        } else {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.error_handle_action);
            dialog.setButtonText(R.string.ok);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.show();
        }
    }


    /**
     * Re-reads the table on the main thread after a batch; successful rows were deleted and failed
     * ones saved with an error message, so the list then shows only failures. If the query throws,
     * the previous list is kept.
     */
    private void reloadTasks() {
        try {
            tasks = UMApp.getInstance().getDatabaseHelper().getDao(FailedAssignmentTask.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility((tasks != null && tasks.size() > 0) ? View.GONE : View.VISIBLE);
    }

    private void openOfficerPicker() {
        // Request code 11 is matched in onActivityResult to take the chosen officer.
        startActivityForResult(new Intent(TaskBulkActionListActivity.this, CaltaLixActivity.class), 11);
    }

    /**
     * Run before a retry so the summary counts only the new pass and the chain starts again at the
     * first remaining row.
     */
    private void resetCounters() {
        currentIndex = 0;
        successCount = 0;
        failureCount = 0;
        hasFailures = false;
    }



   private void broadcastChangeAndFinish() {
        // Local broadcast only, delivered within this app's process, telling other screens that
        // task data changed.
        Intent intent = new Intent("issue_status_change");
        LocalBroadcastManager.getInstance(TaskBulkActionListActivity.this).sendBroadcast(intent);
        finish();
    }


    /**
     * Sends the current priority to the picker; the choice comes back with request code 13.
     */
    private void openPriorityPicker() {
        Intent intent = new Intent(this, SelectPriorityActivity.class);
        intent.putExtra("issue_priority", priority);
        startActivityForResult(intent, 13);
    }

    public void backClick(View view) {
        exitScreen();
    }

    /**
     * Builds one request for task, alters the task's fields to match the action and runs it in the
     * background. The result callback records the outcome, then either submits the next index or
     * ends the batch, so calls do not nest on the stack: each call returns before its callback
     * fires.
     */
    void submitNextTask(final FailedAssignmentTask task) {
        updateTask = new AssignmentSubmitTask(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean isSuccess, boolean isConnectionError) {
                // Progress advances once per result, whatever the outcome, so after the last of N
                // tasks the bar reads N of N.
                progressDialog.incrementProgressBy(1);
                Logger.verbose("Progress " + progressDialog.getProgress() + " Max " + progressDialog.getMax());
                SimpleResult result = updateTask.getResult();
                if (!isSuccess) {
                    // A failure with error code 104 carries a web address in its message; it is
                    // opened in a browser and is neither counted as a failure nor saved on the
                    // row.
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        String url = result.getError().getMessage();

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                        urlOpened = true;
                    } else {
                        // Counted failures store the server message, or a generic one when none
                        // came back, on the row so the list shows its error icon after reload; a
                        // save error is ignored.
                        hasFailures = true;
                        failureCount++;
                        task.setErrorMessage(result != null && result.getError() != null && result.getError().getMessage() != null ? result.getError().getMessage() : getString(R.string.error_update_task_details));

                        try {
                            UMApp.getInstance().getDatabaseHelper().saveOrUpdate(task);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    Logger.verbose("isUnknownErrorOccurred " + hasFailures);
                    successCount++;
                    task.setErrorMessage(null);
                    try {
                        // Success removes the row by its id so it will not appear in the reloaded
                        // list or be sent again on retry.
                        DeleteBuilder deleteBuilder = UMApp.getInstance().getDatabaseHelper().getDao(FailedAssignmentTask.class).deleteBuilder();
                        deleteBuilder.where().eq("id", task.getId());
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // With three tasks the indices are 0, 1 and 2, so the summary runs in the callback
                // for index 2 and no further submission is made.
                if (currentIndex == tasks.size() - 1) {
                    // Last
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (successCount > 0) {
                        hasUpdates = true;
                    }
                    // Reload happens before the summary so the list behind the dialog already
                    // shows only the rows still in the table.
                    reloadTasks();
                    if (hasFailures) {
                        // Failed
                        final MessageDialog dialog = new MessageDialog(TaskBulkActionListActivity.this);
                        dialog.setTitle(R.string.app_name);
                        // The string is formatted with the success count then the failure count,
                        // for example 2 and 1 after three submissions with one failure.
                        dialog.setMessage(String.format(getString(R.string.alert_message_task_updated_failed), successCount, failureCount));
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // Successfully
                        final MessageDialog dialog = new MessageDialog(TaskBulkActionListActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessage(getString(R.string.alert_message_all_task_updated));
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When every task succeeded, OK leaves the screen with the change
                                // broadcast.
                                hasUpdates = true;
                                exitScreen();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Next task
                    currentIndex++;
                    submitNextTask(tasks.get(currentIndex));
                }
            }

        });

        // AssignmentRequest is an inner class, so it is created through the updateTask instance it
        // belongs to.
        AssignmentSubmitTask.AssignmentRequest request = updateTask.new AssignmentRequest();
        request.setAction(action.getAction());
        if (action.getAction().equals("change_status")) {
            // The status value arrives as a string and is parsed as an int; a non-numeric value
            // throws NumberFormatException here.
            task.setStatusCode(Integer.parseInt(action.getValue()));
            task.setStatusName(action.getName());
        } else if (action.getAction().equals("edit_priority")) {
            // newPriority comes from the priority picker result, which must have run before an
            // edit_priority batch.
            task.setPriorityCode(newPriority.getCode());
        } else if (action.getAction().equals("transfer_task")) {
            task.setAssignedToId(assigneeId);
        }
        request.setFailedTask(task);
        updateTask.setRequest(request);
        // Before Honeycomb execute() already used a pool; later versions would run tasks serially,
        // so the thread pool executor is named explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            updateTask.execute();
        } else {
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns at once when offline, after checkNetwork has shown its message. Only status,
     * priority and transfer actions start a batch, and only when tasks holds rows.
     */
    public void startBulkUpdate() {
        if (checkNetwork())
            return;

        if ((action != null && action.getAction() != null && action.getAction().equals("change_status")) || (action.getAction().equals("edit_priority") || action.getAction().equals("transfer_task"))) {
            if (tasks != null && tasks.size() > 0) {
                // Tells listening screens to clear their selections as the batch begins.
                Intent intent = new Intent("reset_selection");
                LocalBroadcastManager.getInstance(TaskBulkActionListActivity.this).sendBroadcast(intent);
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.progress_update_details_dialog_message));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                // The bar's maximum equals the task count, matching one increment per result.
                progressDialog.setMax(tasks.size());
                progressDialog.show();
                submitNextTask(tasks.get(currentIndex));
            }
        }
    }

    /**
     * Sets the title from the action's navigation name when present, attaches the adapter and
     * loads the queued tasks in the background.
     */
    void initViews() {
        titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
        if (action != null) {
            if (action.getNavName() != null && !TextUtils.isEmpty(action.getNavName()))
                titleView.setText(action.getNavName());
        }
        adapter = new TaskListAdapter();
        listView.setAdapter(adapter);
        LoadTasksTask task = new LoadTasksTask();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns true when there is no network, meaning the caller should stop; false lets it
     * continue.
     */
    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }


    /**
     * Puts a report type under the key constants of both the mail and PDF activities; any result
     * with request code 12 closes this screen.
     */
    public void openSendMail() {
        final Intent intent = new Intent(this, RCFSendMailActivity.class);
        intent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, "assignment_task");
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "assignment_task_multiple");
        startActivityForResult(intent, 12);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The officer choice is taken when the picker returns RESULT_CANCELED with both the id and
        // name extras; any other case leaves the assignee unchanged and starts nothing.
        if (requestCode == 11 && resultCode == Activity.RESULT_CANCELED && data != null) {
            if (data.hasExtra("extra_request.user.id") && data.hasExtra("extra_request.user.name")) {
                String userId = data.getExtras().getString("extra_request.user.id");
                String userName = data.getExtras().getString("extra_request.user.name");
                assigneeId = userId;
                assigneeName = userName;
                startBulkUpdate();
            }
        }
        // Choosing the same priority code as the original shows a warning and starts nothing; a
        // missing result shows a no-data message.
        if (requestCode == 13) {
            if (data != null && data.hasExtra("issue_priority")) {
                newPriority = (IssuePriority) data.getExtras().getSerializable("issue_priority");
                if (priority != null && newPriority != null && priority.getCode() == newPriority.getCode()) {
                    MessageDialog dialog = new MessageDialog(TaskBulkActionListActivity.this);
                    dialog.setMessage(getString(R.string.alert_please_select_different_task_priority));
                    dialog.show();
                } else {
                    if (newPriority != null) {
                        startBulkUpdate();
                    }
                }
            } else {
                MessageDialog dialog = new MessageDialog(TaskBulkActionListActivity.this);
                dialog.setMessage(getString(R.string.msg_priority_data_not_available));
                dialog.show();
            }
        } else if (requestCode == 12) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    /**
     * Extras are read before initViews because the title and the later performAction depend on
     * action and taskType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_action_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type"))
                taskType = extras.getString("type");
            if (extras.containsKey("action"))
                action = (InnerMenu) extras.getSerializable("action");
            if (extras.containsKey("assigned_to")) {
                extras.getBoolean("assigned_to");
            }
            if (extras.containsKey("issue_priority")) {
                priority = (IssuePriority) extras.getSerializable("issue_priority");
            }
        }

        initViews();
    }


    /**
     * getItem and getItemId return placeholder values; rows read tasks directly by position.
     */
    public class TaskListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group) {
            final ViewHolder holder;
            // A new row inflates the layout and caches its child views in a holder stored as the
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_task_assignment, null);
                holder = new ViewHolder();
                holder.issueIndex = (TypefaceTextView) convertView.findViewById(R.id.tvIssueIndex);
                holder.status = (TypefaceTextView) convertView.findViewById(R.id.tvStatus);
                holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
                holder.lastUpdated = (TypefaceTextView) convertView.findViewById(R.id.tvLastUpdatedAt);
                holder.dueDate = (TypefaceTextView) convertView.findViewById(R.id.tvDueDate);
                holder.author = (TypefaceTextView) convertView.findViewById(R.id.tvAuthor);
                ViewGroup loading = (ViewGroup) convertView.findViewById(R.id.loadingItems);
                holder.taskName = (TypefaceTextView) convertView.findViewById(R.id.tvTaskName);
                holder.departments = (TypefaceTextView) convertView.findViewById(R.id.tvDepartments);
                LinearLayout layoutMain = (LinearLayout) convertView.findViewById(R.id.llMain);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbIssue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());
            final FailedAssignmentTask task = tasks.get(position);
            // A missing thumbnail is passed to Picasso as null (Picasso refuses an empty path).
            String thumbUrl = !TextUtils.isEmpty(task.getThumbImage()) ? task.getThumbImage() : null;
            Picasso.get()
                    .load(thumbUrl)
                    .into(holder.photo);

            holder.author.setText(getAssigneeText(task));

            String lastUpdated = UMApp.getInstance().formatDate(task.getDate(), false);
            // The due date is stored in seconds and Date takes milliseconds, so 1,700,000,000
            // becomes 1,700,000,000,000; the long multiplier avoids int overflow.
            Date dueDateObj = new Date(task.getDueDate() * 1000L);
            String dueDate = UMApp.getInstance().formatDate(dueDateObj, false);
            holder.lastUpdated.setText(lastUpdated);
            holder.dueDate.setText(dueDate);
            holder.taskName.setText(task.getName());
            // Positions are zero-based, so the first row shows "1.".
            holder.issueIndex.setText((position + 1) + ".");
            holder.status.setText(task.getStatusName());
            // The queued task carries its priority but no assignee names (tvAuthor shows the assignee).
            ((TypefaceTextView) convertView.findViewById(R.id.tvPriority)).setText(UMApp.getInstance().valueOrDefault(task.getPriorityName(), getString(R.string.not_available)));
            // The assign-to and assign-by rows of the shared layout are hidden here.
            convertView.findViewById(R.id.llAssignTo).setVisibility(View.GONE);
            convertView.findViewById(R.id.llAssignBy).setVisibility(View.GONE);
            holder.departments.setText(UMApp.getInstance().valueOrDefault(task.getDepartmentName(), "Other"));

            // Rows on this screen cannot be selected, only removed.
            holder.checkBox.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.VISIBLE);

            // The icon shows only for rows holding a message from a failed submission; tapping it
            // shows that message.
            if (task.getErrorMessage() != null) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);
            }

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row from the in-memory list only, so it is skipped by a batch
                    // started afterwards; the stored row stays until reloadTasks reads it back or
                    // exitScreen clears the table.
                    tasks.remove(position);
                    notifyDataSetChanged();
                    if (tasks.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });

            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showErrorDialog(task.getErrorMessage());
                }
            });

            return convertView;
        }

        private void showErrorDialog(String message) {
            final MessageDialog dialog = new MessageDialog(TaskBulkActionListActivity.this);
            dialog.setMessage(message);
            dialog.show();
        }


        private class ViewHolder {
            public ImageView photo;
            public ImageView errorIcon;
            public ImageView deleteIcon;
            public TypefaceTextView lastUpdated;
            public TypefaceTextView dueDate;
            public TypefaceTextView author;
            public TypefaceTextView taskName;
            public TypefaceTextView issueIndex;
            public TypefaceTextView status;
            public TypefaceTextView departments;
            public FrameLayout photoFrame;
            public CheckBox checkBox;
        }


    }

    /**
     * Queries the table off the main thread while a blocking loading dialog is shown, then hands
     * the list to the screen and starts the action.
     */
    private class LoadTasksTask extends AsyncTask<Void, Void, Void> {
        private List<FailedAssignmentTask> loaded;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loaded = UMApp.getInstance().getDatabaseHelper().getDao(FailedAssignmentTask.class).queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            // The list is stored before the isFinishing check; a closing screen skips the view
            // updates and does not start the action.
            tasks = loaded;
            if (isFinishing())
                return;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            emptyView.setVisibility((tasks != null && tasks.size() > 0) ? View.GONE : View.VISIBLE);
            adapter.notifyDataSetChanged();
            // The action starts only after loading, so dialogs and the batch see the populated
            // list.
            performAction();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TaskBulkActionListActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_loading_data));
            progressDialog.show();
        }
    }

    /**
     * Leaving this way also clears every queued row, including failures.
     */
    public void onIgnoreClick(View view) {
        exitScreen();
    }

    /**
     * Runs the action again on the remaining rows; for a transfer, the known assignee leads to the
     * same-or-other officer dialog.
     */
    public void onReTryClick(View view) {
        resetCounters();
        performAction();
    }
}
