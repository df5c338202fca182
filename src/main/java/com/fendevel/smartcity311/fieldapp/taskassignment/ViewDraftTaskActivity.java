/*
 * Shows the task assignments stored in the local database as drafts, lets the user select, delete,
 * open and upload them, and keeps a running count of the selection. onResume reloads the list and
 * preselects every draft that has at least one assignee. An upload copies the selected drafts into
 * pendingSync and submits them one at a time, always the entry at index 0. A success runs
 * animateAndRemove, and the posted AnimationEndRunnable and RemoveTaskRunnable then count the task
 * and call syncTask(0) again; a failure goes through markSyncFailed, which counts it and also
 * continues. The drafts, pendingSync, counter and progressDialog fields are package-private
 * because RemoveTaskRunnable reads and changes them.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.util.NetworkUtil;
import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.AssignmentSubmitTask;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog;

import app.task2.ApiTask;

public class ViewDraftTaskActivity extends RoboActivity {
    @InjectView(R.id.tvDelete)
    TextView editButton;
    @InjectView(R.id.llDraftFooter)
    LinearLayout draftFooter;
    @InjectView(R.id.btnSelectAll)
    private TextView selectAllButton;
    @InjectView(R.id.lNoIssues)
    ViewGroup noIssuesView;
    @InjectView(R.id.lvForm)
    private ListView listView;
    @InjectView(R.id.tfTitleFull)
    private TextView fullTitleView;
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.tfTotalReports)
    private TextView totalReportsView;
    /**
     * The rows shown by the adapter, reloaded from the database on each onResume; null until the
     * first load succeeds.
     */
    List<TaskAssignment> drafts;
    TaskAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * When true, each row shows its delete icon; toggled by onEditClicked.
     */
    private boolean editMode;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private String pendingText = "";
    /**
     * Queue of the drafts chosen for upload; entries leave it from index 0 as each upload succeeds
     * or fails.
     */
    List<TaskAssignment> pendingSync;
    /**
     * syncTotal is fixed when an upload run starts, and the run is finished once syncedCount +
     * failedCount equals it.
     */
    int syncTotal = 0;
    int syncedCount = 0;
    int failedCount = 0;
    private String title = "";
    /**
     * Starts true because onResume preselects drafts, so the first press of the select button
     * clears every selection.
     */
    private boolean allSelected = true;
    private int selectedCount = 0;

    /**
     * For an upload, the task leaves drafts at once and only the row animates. For a delete, the
     * row animates and its removal waits until AnimationEndRunnable fires after the 500 ms
     * duration.
     */
    private void animateAndRemove(final int position, boolean deleteFromDrafts) {
        final Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        animation.setDuration(500);

        if (!deleteFromDrafts) {
            removeAndAnimate(pendingSync.get(position).getId(), animation);
        } else {
            // Rows scrolled out of view have no child view and are removed without an animation.
            int childIndex = position - listView.getFirstVisiblePosition();
            if (listView.getChildAt(childIndex) != null) {
                listView.getChildAt(childIndex).startAnimation(animation);
            }
        }

        // The Handler delays the removal until the slide-out has played, so the row is not dropped
        // from the adapter mid-animation.
        new Handler().postDelayed(new AnimationEndRunnable(this, deleteFromDrafts, position), animation.getDuration());
    }

    /**
     * The task is found in drafts by id rather than position, because its index in pendingSync
     * differs from its index in drafts once rows are filtered or removed.
     */
    private int removeAndAnimate(int id, final Animation anim) {
        int index = indexOfTask(id, drafts);
        drafts.remove(index);
        updateSelectedCount();
        // getChildAt counts visible children, not adapter positions, so the first visible
        // position is subtracted.
        int childIndex = index - listView.getFirstVisiblePosition();
        if (listView.getChildAt(childIndex) != null) {
            listView.getChildAt(childIndex).startAnimation(anim);
        }
        return 0;
    }

    // Falls back to the first position when no task has the given id.
    public int indexOfTask(int id, List<TaskAssignment> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id)
                return i;
        }
        return 0;
    }

    /**
     * Recounts from each draft's selected flag, so the label is correct again after rows are
     * removed, whatever the checkbox listener's running count had reached.
     */
    void updateSelectedCount() {
        if (drafts == null)
            return;
        int count = 0;
        for (TaskAssignment draft : drafts) {
            if (draft.isSelected())
                count++;
        }
        selectedCount = count;
        totalReportsView.setText("Total Selected Tasks: " + selectedCount);
    }

    /**
     * Copies a stored draft into the request body that the upload sends, filling only the fields
     * the draft actually has.
     */
    private InnerAssignmentTask toTaskRequest(TaskAssignment task) {
        InnerAssignmentTask taskRequest = new InnerAssignmentTask();
        if (task != null) {
            taskRequest.setName(task.getName());
            taskRequest.setDescription(task.getDescription());
            taskRequest.setAddress(task.getAddress());
            // Coordinates are sent only when both are non-zero; latitude 0.0 with longitude 12.5
            // sends neither value.
            if (task.getLatitude() != 0.0 && task.getLongitude() != 0.0) {
                taskRequest.setLatitude(task.getLatitude());
                taskRequest.setLongitude(task.getLongitude());
            }
            if (task.getCat_id() != null)
                taskRequest.setCatId(task.getCat_id());
            if (task.getSub_cat_id() != null)
                taskRequest.setSubCatId(task.getSub_cat_id());
            if (task.getImageDetailString() != null) {
                // The image and officer details are stored as serialized strings on the draft and
                // are parsed back into their request types here; a parse that yields null leaves
                // those fields unset.
                InnerAssignmentTask.TaskImageDetails taskImageDetails = NetworkUtil.parseResponse(task.getImageDetailString(), InnerAssignmentTask.TaskImageDetails.class);
                if (taskImageDetails != null) {
                    taskRequest.setImageFiles(taskImageDetails.getImageFiles());
                }
            }
            if (task.getOfficerDetailString() != null) {
                InnerAssignmentTask.OfficerDetails officerDetails = NetworkUtil.parseResponse(task.getOfficerDetailString(), InnerAssignmentTask.OfficerDetails.class);
                if (officerDetails != null) {
                    taskRequest.setOfficerDetails(officerDetails);
                    if (officerDetails.getSelectedIds() != null && officerDetails.getSelectedUsers() != null && officerDetails.getSelectedUsers() != null && officerDetails.getSelectedUsers().size() > 0) {
                        // Collect the distinct sub-department ids (or department ids) of all selected officers
                        ArrayList<String> departmentIds = new ArrayList<>();
                        for (InnerUser user : officerDetails.getSelectedUsers()) {
                            List userDepartments;
                            // Users with a positive database id carry their departments in
                            // getDepartmentData, the others in getDepartments.
                            if (user.getDbId() > 0)
                                userDepartments = user.getDepartmentData();
                            else
                                userDepartments = user.getDepartments();
                            if (userDepartments != null) {
                                for (Department department : (List<Department>) userDepartments) {
                                    // A department that has sub-departments contributes its
                                    // sub-department ids instead of its own id; two officers in
                                    // the same sub-department add that id only once.
                                    if (department.getSubdepartments() != null) {
                                        for (SubDepartment subDepartment : department.getSubdepartments()) {
                                            if (!departmentIds.contains(subDepartment.getId()))
                                                departmentIds.add(subDepartment.getId());
                                        }
                                    } else if (!departmentIds.contains(department.getDepartmentId()))
                                        departmentIds.add(department.getDepartmentId());
                                }
                            }
                        }
                        taskRequest.setDepartmentIds(departmentIds);
                        taskRequest.setAssignedUserInfos(officerDetails.getSelectedUsers());
                        taskRequest.setUserIds((ArrayList) officerDetails.getSelectedIds());
                    }
                }
            }
            if (task.getDueDate() != null) {
                taskRequest.setDueDateObj(task.getDueDate());
            }
            if (task.getPriorityCode() != 0 && task.getPriorityName() != null) {
                taskRequest.setPriorityCode(task.getPriorityCode());
                taskRequest.setPriorityName(task.getPriorityName());
            }
        }
        if (task.getDate() != null)
            taskRequest.setOfflineDate(task.getDate());
        return taskRequest;
    }

    /**
     * Reads drafts directly for every row; getItem and getItemId are not relied on by this screen.
     */
    public class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (drafts == null)
                return 0;
            return drafts.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated rows keep their looked-up child views in a ViewHolder tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_view_task_draft, null);
                holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.postedView = (TypefaceTextView) convertView.findViewById(R.id.tvPosted);
                holder.dueDateView = (TypefaceTextView) convertView.findViewById(R.id.tvDueDate);
                holder.assignToView = (TypefaceTextView) convertView.findViewById(R.id.tvAssignTo);
                holder.titleView = (TypefaceTextView) convertView.findViewById(R.id.tfIssueTitle);
                holder.descriptionView = (TypefaceTextView) convertView.findViewById(R.id.tfDescription);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.imgVideoIcon);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
                holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbIssue);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getThemeBackgroundResource());
            final TaskAssignment assignment = drafts.get(position);
            String photoUri = assignment.getThumbImage() != null ? assignment.getThumbImage() : "";
            holder.descriptionView.setMaxLines(2);
            holder.descriptionView.setMinLines(2);
            // The listener is cleared before setChecked, so setting the recycled checkbox to this
            // draft's state does not fire the listener of the draft the row showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(assignment.isSelected());
            final ViewHolder boundHolder = holder;
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only drafts with at least one assignee can change selection; their checkbox
                    // is the only one made visible.
                    if (assignment.getNumberOfAssignee() > 0) {
                        if (isChecked)
                            selectedCount++;
                        else
                            selectedCount--;
                        totalReportsView.setText("Total Selected Tasks: " + selectedCount);
                        assignment.setSelected(isChecked);
                        boundHolder.checkBox.setChecked(assignment.isSelected());
                        TaskAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            if (assignment.getDescription() != null && !assignment.getDescription().trim().equals("")) {
                holder.descriptionView.setText(assignment.getDescription());
                holder.descriptionView.setAssetFromString("OpenSans-Regular");
            } else {
                holder.descriptionView.setText("No Description");
                holder.descriptionView.setAssetFromString("OpenSans-Italic");
            }

            holder.videoIcon.setVisibility(View.GONE);

            holder.photoView.setImageURI(Uri.parse(photoUri));
            holder.checkBox.setVisibility(assignment.getNumberOfAssignee() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            if (assignment.getErrorMessage() != null)
                holder.errorIcon.setVisibility(View.VISIBLE);
            else
                holder.errorIcon.setVisibility(View.GONE);
            holder.titleView.setText(assignment.getName());
            if (assignment.getDueDate() != null) {
                holder.dueDateView.setText(dateFormat.format(assignment.getDueDate()));
            } else {
                holder.dueDateView.setText("Not Available");
            }
            if (assignment.getDate() != null)
                holder.postedView.setText(UMApp.getInstance().formatDate(assignment.getDate(), false));
            else
                holder.postedView.setText("Not Available");
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirmed delete calls animateAndRemove with deleteFromDrafts true, so the
                    // database row is deleted only after the animation.
                    confirmDelete(position, pendingText);
                }
            });
            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error message comes from onResume, onSelectClick or a failed upload; the
                    // icon is visible only while one is set.
                    showErrorDialog(assignment.getErrorMessage());
                }
            });
            if (assignment.getNumberOfAssignee() > 0) {
                holder.assignToView.setText(String.format(getString(R.string.officer_format), assignment.getNumberOfAssignee()));
                holder.assignToView.setTextColor(getResources().getColor(R.color.gray_2b));
            } else {
                holder.assignToView.setText(getString(R.string.Pending_alert));
                holder.assignToView.setTextColor(getResources().getColor(R.color.error_color));
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The draft is read when the row is clicked, and its database id is passed so
                    // the detail screen can load it in draft mode.
                    TaskAssignment task = drafts.get(position);
                    Intent intent = new Intent(ViewDraftTaskActivity.this, AssignmentBasicDetailActivity.class);
                    intent.putExtra("id", task.getId());
                    intent.putExtra("from_draft", true);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView photoView, videoIcon, deleteIcon, errorIcon;
            private TypefaceTextView titleView, descriptionView, postedView, dueDateView, assignToView;
            private CheckBox checkBox;
            private FrameLayout photoFrame;
            private LinearLayout itemLayout;
        }
    }

    /**
     * The delete is carried out only from the positive button; the negative button just closes the
     * dialog.
     */
    private void confirmDelete(final int position, final String status) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.delete_form);
        confirmDialog.setMessageResource(R.string.delete_task_message);
        confirmDialog.setNegativeButtonText(R.string.no);
        confirmDialog.setPositiveButtonText(R.string.yes);
        confirmDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateAndRemove(position, true);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task_draft);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        setupViews();
    }

    public void onEditClicked(View view) {
        // Redrawing the list shows or hides every row's delete icon to match the new mode.
        editMode = !editMode;
        editButton.setText(getString(editMode ? R.string.done : R.string.delete));
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counters are reset because the list is rebuilt from the database and the old selection
        // no longer applies.
        selectedCount = 0;
        syncTotal = 0;
        syncedCount = 0;
        failedCount = 0;
        try {
            drafts = UMApp.getInstance().getDatabaseManager().getAll(TaskAssignment.class);
            noIssuesView.setVisibility(drafts != null && drafts.size() > 0 ? View.GONE : View.VISIBLE);
            editButton.setVisibility(drafts != null && drafts.size() > 0 ? View.VISIBLE : View.GONE);
            if (drafts == null || drafts.size() == 0) {
                draftFooter.setVisibility(View.GONE);
            } else {
                draftFooter.setVisibility(View.VISIBLE);
                // Drafts without an assignee get an error message instead of a selection, which
                // shows their error icon and keeps them out of an upload.
                for (TaskAssignment draft : drafts) {
                    if (draft.getNumberOfAssignee() > 0) {
                        draft.setSelected(true);
                        selectedCount++;
                    } else
                        draft.setErrorMessage(getString(R.string.alert_select_assignee_details));
                }
                totalReportsView.setText("Total Selected Tasks: " + selectedCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void onSelectClick(View view) {
        // Toggles between clearing every selection and selecting every draft that has an assignee;
        // drafts without one are given the select_officer message instead.
        if (allSelected) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));
            for (TaskAssignment draft : drafts) {
                draft.setSelected(false);
            }
            selectedCount = 0;
            totalReportsView.setText("Total Selected Tasks: " + selectedCount);
        } else {
            allSelected = true;
            selectedCount = 0;
            for (TaskAssignment draft : drafts) {
                if (draft.getNumberOfAssignee() > 0) {
                    draft.setSelected(true);
                    selectedCount++;
                } else
                    draft.setErrorMessage(getString(R.string.select_officer));
            }
            selectAllButton.setText(getString(R.string.unselect_all));
            totalReportsView.setText("Total Selected Tasks: " + selectedCount);
        }
        adapter.notifyDataSetChanged();
    }

    public void onSyncReports(View view) {
        // Selected drafts are copied in list order and have their old error cleared, so only the
        // outcome of this upload is shown on them.
        pendingSync = new ArrayList<>();
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).isSelected()) {
                TaskAssignment assignment = drafts.get(i);
                drafts.get(i).setErrorMessage(null);
                pendingSync.add(assignment);
            }
        adapter.notifyDataSetChanged();
        }
        // With nothing selected the user is told so and no confirmation is asked.
        if (pendingSync != null && pendingSync.size() == 0) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageText("Please select atleast ONE Task");
            messageDialog.show();
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.sync_form);
        confirmDialog.setMessageResource(R.string.msg_sync_this_tasks);
        confirmDialog.setNegativeButtonText(R.string.no);
        confirmDialog.setPositiveButtonText(R.string.yes);
        confirmDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // hasInternet returns true when the network is unavailable, and after its message
                // the upload is not started.
                if (hasInternet())
                    return;
                // The counters are reset only when the user confirms, so syncTotal matches
                // pendingSync at the moment the run begins.
                syncTotal = pendingSync.size();
                syncedCount = 0;
                failedCount = 0;
                syncTask(0);
            }
        });
        confirmDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    // Returns true (after showing a message) when no network connection is available.
    final boolean hasInternet() {
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageDialog messageDialog = new MessageDialog(ViewDraftTaskActivity.this);
            messageDialog.setMessageResource(R.string.msg_no_internet);
            messageDialog.show();
            return true;
        }
        return false;
    }

    /**
     * The failed draft stays in drafts with the error text set on it, while its pending entry is
     * removed so the next upload again uses index 0.
     */
    private void markSyncFailed(final int position, String error) {
        failedCount++;
        int index = indexOfTask(pendingSync.get(position).getId(), drafts);
        drafts.get(index).setErrorMessage(error);
        pendingSync.remove(position);
        if (syncedCount + failedCount < syncTotal) {
            // With no network the run stops here: the dialog closes and the remaining entries stay
            // in pendingSync.
            if (hasInternet()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
                return;
            } else
                syncTask(0);
        } else {
            // The summary appears only once the last result is in and the progress dialog is still
            // showing; with syncTotal 2, one success and one failure report 1 and 1.
            if (progressDialog != null && progressDialog.isShowing() && (syncedCount + failedCount) == syncTotal) {
                progressDialog.dismiss();
                MessageDialog messageDialog = new MessageDialog(ViewDraftTaskActivity.this);
                messageDialog.setMessageText(String.format("%d Tasks successfully synced with server. %d Tasks failed in syncing", syncedCount, failedCount));
                messageDialog.show();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showErrorDialog(String errorMessage) {
        MessageDialog dialog = new MessageDialog(ViewDraftTaskActivity.this);
        dialog.setMessageText(errorMessage);
        dialog.show();
    }

    // Uploads the task at the given position of pendingSync; the result handlers continue with the next one.
    final void syncTask(final int position) {
        // A new progress dialog is made at the start of a run, when nothing has been counted yet,
        // or when a later call finds the previous dialog already closed; its maximum is the number
        // of entries still pending.
        if (pendingSync != null && (syncedCount + failedCount == 0 || (progressDialog != null && !progressDialog.isShowing()))) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_draft_task_dialog_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(pendingSync.size());
            progressDialog.show();
        }
        InnerAssignmentTask taskRequest = toTaskRequest(pendingSync.get(position));
        final AssignmentSubmitTask submitTask = new AssignmentSubmitTask(ViewDraftTaskActivity.this, null);
        AssignmentSubmitTask.AssignmentRequest request = submitTask.new AssignmentRequest();
        request.setAssignmentTask(taskRequest);
        // The action depends on whether the request carries an id: edit_task with one, create_task
        // without.
        if (taskRequest.get_id() != null)
            request.setAction("edit_task");
        else
            request.setAction("create_task");
        submitTask.setRequest(request);
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean result, boolean list) {
                final SimpleResult simpleResult = submitTask.getResult();
                if (simpleResult != null && simpleResult.isSuccess()) {
                    // On success the row animates out, and RemoveTaskRunnable counts the task and
                    // starts the next upload after the animation delay.
                    animateAndRemove(position, false);
                } else {
                    // The failure is counted and the next upload started before the error code is
                    // examined, so every branch below runs after the run has moved on.
                    markSyncFailed(position, simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getMessage() != null ? simpleResult.getError().getMessage() : "Unknown Error");
                    if ((simpleResult != null && simpleResult.getError() != null) && simpleResult.getError().getCode() == 104) {
                        String url = simpleResult.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if ((simpleResult != null && simpleResult.getError() != null) && simpleResult.getError().getCode() == 404) {
                        // No dialog is shown once the activity is finishing.
                        if (isFinishing())
                            return;
                        final MessageDialog dialog = new MessageDialog(ViewDraftTaskActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(simpleResult.getError().getMessage());
                        dialog.setButtonText(R.string.re_enter);
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if ((simpleResult != null && simpleResult.getError() != null) && simpleResult.getError().getCode() == 406) {
                        if (isFinishing())
                            return;
                        final MessageDialog dialog = new MessageDialog(ViewDraftTaskActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(simpleResult.getError().getMessage());
                        dialog.setButtonText(R.string.ok);
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The user level chooses the home screen: 6 or higher goes to
                                // HomeActivity, lower to FieldAppHomeScreenActivity; both clear
                                // the back stack above it.
                                if (UMApp.getInstance().getAppPreferences().getUserLevel() >= 6) {
                                    Intent intent = new Intent(ViewDraftTaskActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ViewDraftTaskActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        });
                        dialog.show();
                    } else if ((simpleResult != null && simpleResult.getError() != null) && simpleResult.getError().getCode() == 302) {
                        if (isFinishing())
                            return;
                        MessageDialog dialog = new MessageDialog(ViewDraftTaskActivity.this);
                        dialog.setMessageText(simpleResult.getError().getMessage());
                        dialog.setTitleText(getString(R.string.app_name));
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For code 302 the stored logged-in flag is cleared and the start
                                // screen opens on a cleared stack.
                                UMApp.getInstance().getAppPreferences().setLoggedIn(false);
                                Intent intent = new Intent(ViewDraftTaskActivity.this, StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (!isFinishing()) {
                    }
                }
            }
        });
        // From Honeycomb on, the thread pool executor is requested explicitly, so the upload runs
        // beside other AsyncTasks instead of queuing behind them on the serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            submitTask.execute();
        else
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void setupViews() {
        // An empty or missing title from the intent falls back to the my_draft string.
        if (title == null || TextUtils.isEmpty(title))
            title = getString(R.string.my_draft);
        titleView.setText(title);
        fullTitleView.setText(R.string.i_inspectionReportDraft);
        // The adapter is created here, before the first onResume, and reports zero rows until
        // drafts is loaded.
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
    }
}
