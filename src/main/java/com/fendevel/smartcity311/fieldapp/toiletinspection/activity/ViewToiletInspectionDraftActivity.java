/*
 * Lists the signed-in user's stored toilet inspection drafts and lets the user select, delete or
 * upload them, with uploads run one after another as a queue. onSyncReports copies the selected
 * drafts into selectedReports and calls syncReport(0). On success a report is animated out and
 * ItemRemovalTask removes it and starts the next upload; on failure markSyncFailed records the
 * error and starts the next one itself. The counters syncTotal, syncedCount and failedCount are
 * shared with ItemRemovalTask and decide when the progress dialog closes with a summary. Deletes
 * go through confirmDelete and animateRemoval and also end in ItemRemovalTask.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import app.task2.ApiTask;
import app.task2.ToiletInspectionSubmitTask;
import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.ToiletInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class ViewToiletInspectionDraftActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * All drafts of the current user, rendered directly by the adapter; null if the query in
     * initViews failed.
     */
    List<ToiletInspection> drafts;
    /**
     * Upload queue built by onSyncReports; the next upload is taken from index 0, and each
     * finished report is removed from there.
     */
    List<ToiletInspection> selectedReports;
    DraftAdapter adapter;
    private String defaultMessage = "";
    private boolean editMode;
    private TextView titleView;
    LinearLayout footerLayout;
    ViewGroup noIssuesView;
    private ListView listView;
    private TextView deleteButton;
    /**
     * Counters for the running upload, reset in onSyncReports; their sum compared with syncTotal
     * chooses between syncing the next report and showing the summary.
     */
    int syncTotal = 0;
    int syncedCount = 0;
    int failedCount = 0;
    ProgressDialog progressDialog;
    private TextView totalReportsView;
    private TextView selectAllButton;
    /**
     * Starts true because initViews marks every loaded draft selected.
     */
    private boolean allSelected = true;
    private ToiletInspectionSubmitTask syncTask;
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_toilet_inspection_drafts);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                extras.getString("title");
            }
        }
        initViews();
    }

    void initViews() {
        titleView = (TextView) findViewById(R.id.tfTitle);
        deleteButton = (TextView) findViewById(R.id.tvDelete);
        titleView.setText(getString(R.string.draft_reports));
        totalReportsView = (TypefaceTextView) findViewById(R.id.tfTotalReports);
        selectAllButton = (TypefaceTextView) this.findViewById(R.id.btnSelectAll);
        footerLayout = (LinearLayout) this.findViewById(R.id.llDraftFooter);
        noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);
        listView = (ListView) findViewById(R.id.listView);
        listView.setItemsCanFocus(false);
        listView.setVisibility(View.VISIBLE);
        adapter = new DraftAdapter();
        listView.setAdapter(adapter);

        try {
            // Only drafts whose userId column equals the stored user id are loaded.
            QueryBuilder<ToiletInspection, ?> qb = UMApp.getInstance().getDatabaseHelper().getDao(ToiletInspection.class).queryBuilder();
            qb.where().eq("userId", UMApp.getInstance().getPreferences().getUserId());
            drafts = (ArrayList<ToiletInspection>) qb.query();

            noIssuesView.setVisibility((drafts != null && drafts.size() > 0) ? View.GONE : View.VISIBLE);
            if (drafts != null && drafts.size() != 0) {
                footerLayout.setVisibility(View.VISIBLE);

                for (ToiletInspection inspection : drafts) {
                    // Every loaded draft starts selected, which matches allSelected being true.
                    inspection.setIsSelected(true);
                }
                selectedCount = drafts.size();
                totalReportsView.setText("Total Selected Reports: " + selectedCount);
            } else
                footerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // On a query error drafts stays null; getCount and updateSelectionCount treat null as
            // an empty list.
            e.printStackTrace();
        }

        deleteButton.setText(getString(editMode ? R.string.done : R.string.delete));
        if (drafts != null && drafts.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else
            deleteButton.setVisibility(View.GONE);

        deleteButton.setOnClickListener(this);
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Linear search by id; when no draft has the id it returns 0, the same result as a match at
     * the first row.
     */
    public int indexOfReport(int id, List<ToiletInspection> drafts) {
        int i = 0;
        for (; i < drafts.size(); i++) {
            if (drafts.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Recounts the selection from the drafts' flags instead of adjusting selectedCount by one, so
     * the count stays right after a draft leaves the list.
     */
    void updateSelectionCount() {
        if (drafts == null) {
            return;
        }

        int count = 0;
        for (ToiletInspection inspection : drafts) {
            if (inspection.isSelected()) count++;
        }

        selectedCount = count;
        totalReportsView.setText("Total Selected Reports: " + selectedCount);
    }

    /**
     * Used on the sync path: the draft is removed from drafts at once so the count updates, then
     * the row at that index is animated; its queue entry is removed later in ItemRemovalTask.
     * Returns 0 in every case.
     */
    private int removeDraftWithAnimation(int inspectionId, Animation animation) {
        int index = indexOfReport(inspectionId, drafts);
        drafts.remove(index);
        updateSelectionCount();
        View parent = UMApp.getViewByPosition(index, listView);
        if (parent != null) {
            parent.startAnimation(animation);
        }
        return 0;
    }

    private void animateRemoval(final int position, final boolean fromDrafts) {

        // Android's slide-out animation stretched to 500 ms; the same duration delays
        // ItemRemovalRunnable, so rows are finished off only after they have slid away.
        Animation hyperspaceJump = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        hyperspaceJump.setDuration(500);
        if (!fromDrafts) {
            // Here position indexes selectedReports, so the id is used to find the matching row in
            // drafts.
            int inspectionId = selectedReports.get(position).getId();
            removeDraftWithAnimation(inspectionId, hyperspaceJump);

        } else {
            // For a delete, position already indexes drafts, and the draft stays listed until
            // ItemRemovalTask removes it.
            View parent = UMApp.getViewByPosition(position, listView);
            if (parent != null) {
                parent.startAnimation(hyperspaceJump);
            }
        }

        // Remove the view after animation.
        final Handler handler = new Handler();
        handler.postDelayed(new ItemRemovalRunnable(this, fromDrafts, position), hyperspaceJump.getDuration());
    }

    /**
     * Failure counterpart of ItemRemovalTask's sync branch: the draft keeps its place in drafts
     * with the error text that makes its error icon show, while its queue entry is dropped.
     * Example: with syncTotal 2 and a first failure, 0+1 is below 2, so the next report is synced;
     * if that also fails, 0+2 equals 2 and the summary reads 0 synced, 2 failed.
     */
    private void markSyncFailed(int position, String errorMessage) {
        failedCount++;
        int index = indexOfReport(selectedReports.get(position).getId(), drafts);
        drafts.get(index).setErrorMessage(errorMessage);
        selectedReports.remove(position);
        if (syncedCount + failedCount < syncTotal) {

            // When offline the queue stops with its remaining reports unsent and the counters left
            // as they are.
            if (ensureOnline()) {
                // Offline, so stop syncing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
                return;
            }
            // Sync next report.
            syncReport(0);
        } else {
            // Completed syncing all reports.
            if (progressDialog != null && progressDialog.isShowing() && (syncedCount + failedCount == syncTotal)) {
                progressDialog.dismiss();
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessageText(String.format("%d Report successfully synced with server. %d Report failed in syncing", syncedCount, failedCount));
                dialog.show();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when no network is available, after showing the no-internet message, and false
     * when online; callers stop on true.
     */
    final boolean ensureOnline() {
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageResource(R.string.msg_no_internet);
            messageDialog.show();
            return true;
        }
        return false;
    }

    private void showMessage(String msg) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessageText(msg);
        messageDialog.show();
    }

    /**
     * Uploads selectedReports[position] in the background; the listener routes the result to the
     * success or failure path, and each of those calls syncReport(0) again until the counts reach
     * syncTotal.
     */
    final void syncReport(final int position) {

        // A progress dialog is created for the first report of a run, or when an earlier one was
        // dismissed, for example after going offline; its maximum is the queue size at that
        // moment.
        if (selectedReports != null && (syncedCount + failedCount == 0 || (progressDialog != null && !progressDialog.isShowing()))) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_draft_dialog_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(selectedReports.size());
            progressDialog.show();
        }

        ToiletInspection report = selectedReports.get(position);
        syncTask = new ToiletInspectionSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean outdated) {
                SimpleResult res = syncTask.getSubmitResult();
                // Progress advances by one for every finished report, whether it succeeded or
                // failed.
                progressDialog.incrementProgressBy(1);
                // Success needs a non-null result whose isSuccess is true; anything else,
                // including a null result, takes the failure path.
                if (res != null && res.isSuccess()) {
                    animateRemoval(position, false);
                } else {
                    // If an error object is present, the draft's error text is its message;
                    // "Unknown Error" is used when there is no result, no error object or no message.
                    markSyncFailed(position, res == null || res.getError() == null || res.getError().getMessage() == null ? "Unknown Error" : res.getError().getMessage());
                    // The failure is recorded first, and that may already have started the next
                    // upload; some error codes then add a follow-up: 104 opens the message as a
                    // web address, 404 and 406 show it in a dialog, and 302 shows it and then logs
                    // out.
                    if (res != null && res.getError() != null && res.getError().getCode() == 104) {
                        String url = res.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (res != null && res.getError() != null && res.getError().getCode() == 404) {
                        // No dialog is shown once the activity is finishing, for example after an
                        // earlier 406 or 302 handler called finish.
                        if (isFinishing())
                            return;
                        MessageDialog dialog = new MessageDialog(ViewToiletInspectionDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(res.getError().getMessage());
                        dialog.setButtonText(R.string.re_enter);
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (res != null && res.getError() != null && res.getError().getCode() == 406) {
                        if (isFinishing())
                            return;
                        MessageDialog dialog = new MessageDialog(ViewToiletInspectionDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(res.getError().getMessage());
                        dialog.setButtonText(R.string.ok);
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // User types of 6 or more return to HomeActivity, others to
                                // FieldAppHomeScreenActivity; both intents clear the activities
                                // above the target, and this screen then finishes.
                                if (UMApp.getInstance().getPreferences().getUserType() >= 6) {
                                    Intent intent = new Intent(ViewToiletInspectionDraftActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ViewToiletInspectionDraftActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (res != null && res.getError() != null && res.getError().getCode() == 302) {
                        if (isFinishing())
                            return;
                        MessageDialog dialog = new MessageDialog(ViewToiletInspectionDraftActivity.this);
                        dialog.setMessageText(res.getError().getMessage());
                        dialog.setTitleText(getString(R.string.app_name));
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The logged-in flag is cleared before restarting at
                                // StartActivity.
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent intent = new Intent(ViewToiletInspectionDraftActivity.this, StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }, false);
        syncTask.setInspection(report);
        // From Honeycomb on, the thread pool executor lets the task run alongside other AsyncTasks
        // instead of waiting on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            syncTask.execute();
        else
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Only the header delete button is handled here, and it toggles edit mode.
        switch (v.getId()) {
            case R.id.tvDelete:
                onEditClicked(null);
                break;
        }
    }

    /**
     * Binds one row per draft; rows take their data from drafts.get(i) rather than from getItem.
     */
    public class DraftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (drafts == null) {
                return 0;
            }
            return drafts.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        private class ViewHolder {
            private TypefaceTextView postedView;
            private TypefaceTextView issueTitle;
            private TypefaceTextView description;
            private ImageView photoView;
            private ImageView videoIcon;
            private ImageView deleteIcon;
            private ImageView errorIcon;
            private CheckBox checkBox;
            private FrameLayout photoFrame;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            final ViewHolder finalHolder;
            // View holder pattern: a recycled row reuses the views it looked up earlier, stored in
            // its tag.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                view = vi.inflate(R.layout.item_view_report_draft, null);

                holder.photoView = (ImageView) view.findViewById(R.id.ivPhoto);
                holder.postedView = (TypefaceTextView) view.findViewById(R.id.tvPosted);
                holder.issueTitle = (TypefaceTextView) view.findViewById(R.id.tfIssueTitle);
                holder.description = (TypefaceTextView) view.findViewById(R.id.tfDescription);
                holder.videoIcon = (ImageView) view.findViewById(R.id.imgVideoIcon);
                holder.deleteIcon = (ImageView) view.findViewById(R.id.imgDelete);
                holder.errorIcon = (ImageView) view.findViewById(R.id.imgError);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cbIssue);
                holder.photoFrame = (FrameLayout) view.findViewById(R.id.flPhoto);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getThemeBackgroundResource());
            final ToiletInspection inspection = drafts.get(i);
            String filePath = inspection.getImagePath();

            holder.description.setMaxLines(2);
            holder.description.setMinLines(2);

            finalHolder = holder;
            // The old listener is cleared before setChecked, otherwise rebinding a recycled row
            // would fire it and change selectedCount for the wrong draft.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(inspection.isSelected());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    // Adjusts the count by one per toggle rather than recounting all flags.
                    if (isChecked)
                        selectedCount++;
                    else
                        selectedCount--;
                    totalReportsView.setText("Total Selected Reports: " + selectedCount);
                    inspection.setIsSelected(isChecked);
                    finalHolder.checkBox.setChecked(inspection.isSelected());
                    adapter.notifyDataSetChanged();
                }
            });
            // A missing or blank description shows No Remarks in italics.
            if (inspection.getDescription() != null && !inspection.getDescription().trim().equals("")) {
                holder.description.setText(inspection.getDescription());
                holder.description.setAssetFromString("OpenSans-Regular");
            } else {
                holder.description.setText("No Remarks");
                holder.description.setAssetFromString("OpenSans-Italic");
            }
            if (filePath != null)
                holder.photoView.setImageURI(Uri.parse(filePath));
            else
                holder.photoView.setImageDrawable(null);

            holder.videoIcon.setVisibility(View.GONE);
            finalHolder.checkBox.setVisibility(View.VISIBLE);
            // Delete icons appear only in edit mode, which onEditClicked toggles.
            if (editMode) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // A stored sync error shows an error icon that displays the message when tapped;
            // onSyncReports clears the errors of selected drafts before a new run.
            if (inspection.getErrorMessage() != null) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);
            }
            holder.issueTitle.setText(inspection.getToiletName());
            holder.postedView.setText(UMApp.getInstance().formatDate(inspection.getOfflineCreatedAt(), false));

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                // Delete the item.
                @Override
                public void onClick(View view) {
                    // i is the row's position in drafts at bind time, which confirmDelete passes
                    // on as the draft index.
                    confirmDelete(i, defaultMessage);
                }
            });

            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                // Show the sync error of the item.
                @Override
                public void onClick(View view) {
                    showMessage(inspection.getErrorMessage());
                }
            });
            return view;
        }
    }

    /**
     * Editing hides the footer with the sync controls and redraws the rows so their delete icons
     * appear.
     */
    public void onEditClicked(View view) {
        editMode = !editMode;
        footerLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        deleteButton.setText(getString(editMode ? R.string.done : R.string.delete));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
    }

    /**
     * Toggles all drafts between selected and unselected; the button text then names the action
     * the next tap will perform.
     */
    public void onSelectClick(View view) {

        if (allSelected) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));
            for (ToiletInspection inspection : drafts) {
                inspection.setIsSelected(false);
            }
            selectedCount = 0;
            totalReportsView.setText("Total Selected Reports: " + selectedCount);
        } else {
            allSelected = true;

            for (ToiletInspection inspection : drafts) {
                inspection.setIsSelected(true);
            }
            selectAllButton.setText(getString(R.string.unselect_all));
            selectedCount = drafts.size();
            totalReportsView.setText("Total Selected Reports: " + selectedCount);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On yes, the draft at inspectionPosition is animated out and then deleted from the database
     * and the list by ItemRemovalTask.
     */
    private void confirmDelete(final int inspectionPosition, String msg) {

        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessageResource(R.string.delete_inspection_message);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                animateRemoval(inspectionPosition, true);
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onSyncReports(View view) {

        // Builds the upload queue from the selected drafts in list order and clears their old
        // errors, so only new failures show.
        selectedReports = new ArrayList<>();
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).isSelected()) {
                ToiletInspection report = drafts.get(i);
                drafts.get(i).setErrorMessage(null);
                selectedReports.add(report);
            }
            adapter.notifyDataSetChanged();
        }

        // If no reports are selected then show a message to select atleast ONE Report.
        if (selectedReports != null && selectedReports.size() == 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText("Please select atleast ONE Report");
            dialog.show();
            return;
        }
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.sync_form);
        dialog.setMessageResource(R.string.msg_sync_this_report);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // If offline nothing starts, and the queue stays built but unsent.
                if (ensureOnline()) {
                    return;
                }
                // Example: 3 selected drafts give syncTotal 3; resetting both counters to 0 makes
                // syncReport create a fresh progress dialog for the first report.
                syncTotal = selectedReports.size();
                syncedCount = 0;
                failedCount = 0;
                syncReport(0);
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
