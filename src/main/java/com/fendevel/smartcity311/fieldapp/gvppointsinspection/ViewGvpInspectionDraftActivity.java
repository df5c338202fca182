/*
 * Lists the current user's stored GvpPointsInspection drafts from the local ORMLite database and
 * lets the user select, delete or upload them, showing any per-draft upload error. initViews loads
 * the drafts and marks every one selected, and the inner adapter draws each draft with a checkbox
 * that keeps selectedCount in step. Uploading copies the selected drafts into syncQueue and sends
 * them one at a time through GvpInspectionTask, always taking index 0. A success slides the row
 * out and deletes its stored row once the 500 ms animation ends, while a failure tags the draft
 * with an error and drops it from the queue. Both outcomes update shared counters, then either
 * start the next upload or close the progress dialog with a summary.
 */
package com.fendevel.smartcity311.fieldapp.gvppointsinspection;

import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.GvpPointsInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.task2.ApiTask;
import app.task2.GvpInspectionTask;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

/**
 * Implements OnClickListener so the toolbar delete text (tvDelete) can toggle edit mode through
 * onEditClicked.
 */
public class ViewGvpInspectionDraftActivity extends AppCompatActivity implements OnClickListener {

    ListView listView;
    /**
     * The current user's stored inspections, loaded once in initViews and used directly by the
     * adapter; stays null if that query throws.
     */
    List<GvpPointsInspection> drafts;
    /**
     * Selected drafts still to upload in the current run. The head is always the upload in flight,
     * and each result removes it, so every next upload is started at index 0.
     */
    List<GvpPointsInspection> syncQueue;

    /**
     * Created in initViews before drafts is loaded; its getCount handles the null list until then.
     */
    ReportDraftAdapter adapter;
    LinearLayout draftFooter;
    ViewGroup noIssuesView;

    private TextView totalText;

    ProgressDialog progressDialog;
    private GvpInspectionTask syncTask;
    private TextView selectAllButton;
    private TextView deleteButton;
    private TextView titleView;
    /**
     * Stays empty here; it is only passed on to showDeleteConfirm.
     */
    private String defaultTitle = "";

    /**
     * When true, rows show a delete icon and the select/sync footer is hidden; toggled only by
     * onEditClicked.
     */
    private boolean editMode;

    /**
     * Counters for one upload run: syncTotal is set from the queue size when the run starts, and
     * the run is finished once success plus failure reaches it.
     */
    int syncTotal = 0;
    int syncSuccessCount = 0;
    int syncFailCount = 0;

    /**
     * Starts true to match initViews selecting every draft; it is flipped only by the select-all
     * button, not by per-row checkboxes.
     */
    private boolean allSelected = true;
    private int selectedCount = 0;

    /**
     * Renders drafts by position; rows read the list directly rather than through getItem or
     * getItemId.
     */
    public class ReportDraftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // drafts is null until the database query in initViews succeeds, so the list then
            // shows no rows.
            if (drafts == null) return 0;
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
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder h;
            // View holder pattern: child views are looked up once per inflated row and kept in the
            // tag for reuse when the row is recycled.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                h = new ViewHolder();
                view = inflater.inflate(R.layout.item_view_report_draft, null);
                h.photoImage = (ImageView) view.findViewById(R.id.ivPhoto);
                h.postedText = (TypefaceTextView) view.findViewById(R.id.tvPosted);
                h.titleText = (TypefaceTextView) view.findViewById(R.id.tfIssueTitle);
                h.descriptionText = (TypefaceTextView) view.findViewById(R.id.tfDescription);
                h.videoIcon = (ImageView) view.findViewById(R.id.imgVideoIcon);
                h.deleteIcon = (ImageView) view.findViewById(R.id.imgDelete);
                h.errorIcon = (ImageView) view.findViewById(R.id.imgError);
                h.checkBox = (CheckBox) view.findViewById(R.id.cbIssue);
                h.photoFrame = (FrameLayout) view.findViewById(R.id.flPhoto);
                view.setTag(h);
            } else {
                h = (ViewHolder) view.getTag();
            }

            // The frame background comes from an app-wide setting and is applied on every bind, so
            // recycled rows pick up its current value.
            h.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

            GvpPointsInspection report = drafts.get(position);
            String photoPath = report.getImagePath();
            // Setting both limits to three keeps every row the same height, whatever the text
            // length.
            h.descriptionText.setMaxLines(3);
            h.descriptionText.setMinLines(3);

            // The old listener is removed before setChecked, so binding a recycled row to a new
            // report does not fire it and miscount selectedCount.
            h.checkBox.setOnCheckedChangeListener(null);
            h.checkBox.setChecked(report.isSelected());
            h.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button,
                                                     boolean checked) {
                            // The count moves by one from its current value instead of being
                            // recounted; updateSelectedCount recounts it from the flags after a
                            // removal.
                            if (checked) {
                                selectedCount++;
                            } else {
                                selectedCount--;
                            }

                            totalText.setText("Total Selected Reports: " + selectedCount);
                            // The flag is stored on the report itself, so the state survives row
                            // recycling and is what onSyncReports reads.
                            report.setIsSelected(checked);
                            h.checkBox.setChecked(report.isSelected());
                            ReportDraftAdapter.this.notifyDataSetChanged();

                        }
                    });

            // Text priority is site allotted, then description, then a "No Remarks" placeholder in
            // italics; a value of only spaces counts as empty, so it falls through to the next
            // choice.
            if (report.getSiteAlloted() != null && !report.getSiteAlloted().trim().equals("")) {
                h.descriptionText.setText(Html.fromHtml("<b>" + getString(R.string.site_allowed) + "</b> " + report.getSiteAlloted()));
                h.descriptionText.setAssetFromString("OpenSans-Regular");
            } else if (report.getDescription() != null && !report.getDescription().trim().equals("")) {
                h.descriptionText.setText(report.getDescription());
                h.descriptionText.setAssetFromString("OpenSans-Regular");
            } else {
                h.descriptionText.setText("No Remarks");
                h.descriptionText.setAssetFromString("OpenSans-Italic");
            }
            // With no path, the image is cleared so a recycled row does not keep an earlier photo.
            if (photoPath != null) {
                h.photoImage.setImageURI(Uri.parse(photoPath));
            } else {
                h.photoImage.setImageDrawable(null);
            }

            // Drafts here carry no video, so the video icon is always hidden and the checkbox
            // always shown.
            h.videoIcon.setVisibility(View.GONE);
            h.checkBox.setVisibility(View.VISIBLE);
            // onEditClicked notifies the adapter, so every row rebinds and picks up the new
            // visibility of its delete icon.
            h.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // errorMessage is set by onSyncFailed and cleared for selected drafts when a new
            // upload run starts in onSyncReports.
            if (report.getErrorMessage() != null) {
                h.errorIcon.setVisibility(View.VISIBLE);
            } else {
                h.errorIcon.setVisibility(View.GONE);
            }

            h.titleText.setText(report.getAddress());
            // The shown date is the offline creation time of the draft.
            String offLineDate = UMApp.getInstance().formatDate(report.getOfflineCreatedAt(), false);
            h.postedText.setText(offLineDate);

            h.deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the row was last bound; each removal
                    // notifies the adapter, which rebinds rows with their new positions.
                    showDeleteConfirm(position, defaultTitle);
                }
            });
            h.errorIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showErrorMessage(report.getErrorMessage());
                }

            });
            return view;
        }

        private class ViewHolder {
            private ImageView photoImage;
            private TypefaceTextView descriptionText, postedText, titleText;
            private ImageView deleteIcon, errorIcon, videoIcon;
            private CheckBox checkBox;
            private FrameLayout photoFrame;
        }

    }

    /**
     * Yes starts the slide-out for the draft at position in drafts with fromDrafts true, which
     * deletes its stored row after the animation; No only closes the dialog.
     */
    private void showDeleteConfirm(final int position, String title) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessageRes(R.string.delete_inspection_message);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                animateRemoval(position, true);
            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * If the id is not found, indexOfReport returns 0 and the first draft is removed instead. The
     * return value is always 0.
     */
    private int removeItemWithAnimation(int reportId, Animation animation) {
        // Used on the upload-success path: the report leaves drafts at once, while the delayed
        // handler in animateRemoval later removes it from syncQueue and from the database.
        int index = indexOfReport(reportId, drafts);
        drafts.remove(index);
        // The removed draft may have been selected, so the count is rebuilt from the remaining
        // flags.
        updateSelectedCount();
        adapter.notifyDataSetChanged();
        View view = UMApp.getInstance().getViewByPosition(index, listView);
        if (view != null) {
            view.startAnimation(animation);
        }
        return 0;
    }

    /**
     * position indexes drafts when fromDrafts is true (manual delete) and syncQueue otherwise
     * (upload success, always called with 0 there).
     */
    private void animateRemoval(final int position, final boolean fromDrafts) {
        Animation animation = AnimationUtils.loadAnimation(
                ViewGvpInspectionDraftActivity.this, android.R.anim.slide_out_right);
        // The same duration is used below as the delay, so each removal happens just as the
        // slide-out ends.
        animation.setDuration(500);

        // On the upload path the draft leaves drafts now, matched by id through the queue entry;
        // on the delete path only the row view is animated and the list stays as is.
        if (!fromDrafts) {
            removeItemWithAnimation(syncQueue.get(position).getId(),
                    animation);
        } else {
            View view = UMApp.getInstance().getViewByPosition(position, listView);
            if (view != null) {
                view.startAnimation(animation);
            }
        }

        // The deleted draft is taken now, so a list change during the animation cannot shift it.
        final GvpPointsInspection deletedDraft = fromDrafts ? drafts.get(position) : null;
        // Remove the entry once the slide-out animation has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For a synced report the id is read before removal, because its row is
                        // deleted by id below.
                        String reportId = null;
                        // Manual delete: the stored row is deleted first, and if that throws, the
                        // early return keeps the draft in the list and skips the empty-state check
                        // below.
                        if (fromDrafts) {
                            // A deleted draft leaves the list only once its row is deleted.
                            try {
                                UMApp.getInstance().getDatabaseHelper().deleteById(GvpPointsInspection.class, deletedDraft.getId());
                            } catch (SQLException e) {
                                e.printStackTrace();
                                return;
                            }
                            drafts.remove(deletedDraft);
                            adapter.notifyDataSetChanged();
                            updateSelectedCount();
                        } else {
                            // Upload success: the head of the queue is dropped and counted. For
                            // example, with syncTotal 3, a first success gives 1 + 0 < 3, so the
                            // next report is sent from index 0.
                            if (syncQueue != null) {
                                reportId = String.valueOf(syncQueue.get(
                                        position).getId());
                                syncQueue.remove(position);
                                adapter.notifyDataSetChanged();
                                syncSuccessCount++;
                                if (syncSuccessCount + syncFailCount < syncTotal) {
                                    // Losing the network during a run closes the progress dialog
                                    // and pauses; the remaining reports stay in syncQueue and the
                                    // counters are kept.
                                    if (showNoInternetIfOffline()) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    } else {
                                        syncReportAt(0);
                                    }
                                } else if (progressDialog != null
                                        && progressDialog.isShowing()
                                        && syncSuccessCount + syncFailCount == syncTotal) {
                                    progressDialog.dismiss();

                                    final MessageDialog msg = new MessageDialog(
                                            ViewGvpInspectionDraftActivity.this);
                                    msg.setMessage(String
                                            .format("%d Report successfully synced with server. %d Report failed in syncing",
                                                    syncSuccessCount,
                                                    syncFailCount));
                                    msg.show();

                                }

                            }
                        }
                        // For a synced report, a failed database delete is only logged. The draft
                        // is then gone from the list but still stored, and it appears again the
                        // next time the screen opens.
                        if (reportId != null) {
                            try {
                                UMApp.getInstance().getDatabaseHelper().deleteById(GvpPointsInspection.class, Integer.parseInt(reportId));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }


                        }

                        // Once the last draft is gone, the footer is hidden and the empty view is
                        // shown in its place.
                        if (drafts.size() == 0) {
                            draftFooter.setVisibility(View.GONE);
                            noIssuesView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, animation.getDuration());
    }

    /**
     * Failure counterpart of the success branch in animateRemoval: it counts the failure, stores
     * the error on the matching draft so its row shows the error icon, and drops the head of the
     * queue.
     */
    private void onSyncFailed(final int syncIndex, String error) {
        syncFailCount++;

        // The draft is found by id because queue positions and drafts positions differ whenever
        // some drafts were not selected.
        int index = indexOfReport(syncQueue.get(syncIndex).getId(), drafts);
        drafts.get(index).setErrorMessage(error);
        syncQueue.remove(syncIndex);
        // Same continue-or-finish rule as on success: for example, with syncTotal 2 and one
        // earlier success, this failure makes 1 + 1 == 2, so the dialog closes with the summary.
        if (syncSuccessCount + syncFailCount < syncTotal) {
            if (showNoInternetIfOffline()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The adapter is refreshed before the early return, so the error icon still shows
                // when the run pauses for lack of network.
                adapter.notifyDataSetChanged();
                return;
            }
            syncReportAt(0);
        } else if (progressDialog != null
                && progressDialog.isShowing()
                && syncSuccessCount + syncFailCount == syncTotal) {
            progressDialog.dismiss();
            final MessageDialog msg = new MessageDialog(
                    ViewGvpInspectionDraftActivity.this);
            msg.setMessage(String
                    .format("%d Report successfully synced with server. %d Report failed in syncing",
                            syncSuccessCount, syncFailCount));
            msg.show();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true and shows a no-internet message when no network is available; every caller then
     * stops or pauses instead of uploading.
     */
    final boolean showNoInternetIfOffline() {
        if (!NetworkUtils.isNetworkAvailable()) {
            final MessageDialog msgDialog = new MessageDialog(
                    ViewGvpInspectionDraftActivity.this);
            msgDialog.setMessageRes(R.string.msg_no_internet);
            msgDialog.show();
            return true;
        }
        return false;
    }

    private void showErrorMessage(String error) {
        final MessageDialog msg = new MessageDialog(
                ViewGvpInspectionDraftActivity.this);
        msg.setMessage(error);
        msg.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_toilet_inspection_drafts);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
            extras.getString("title");
        }
        // initViews needs the content view set above, because it looks up every widget by id.
        initViews();
    }

    /**
     * Uploads the queue entry at index, which callers always pass as 0; the result is handled in
     * the listener below, and each result leads either to the next call or to the end of the run.
     */
    final void syncReportAt(final int index) {

        if (syncQueue != null) {
            // A progress dialog is created at the start of a run (no results yet) or when resuming
            // after it was closed. Its max is the queue size at that moment, so on resume it
            // counts only the reports still left.
            if (syncSuccessCount + syncFailCount == 0
                    || (progressDialog != null && progressDialog.isShowing() == false)) {
                progressDialog = new ProgressDialog(
                        ViewGvpInspectionDraftActivity.this);
                progressDialog.setCancelable(false);
                progressDialog
                        .setMessage(getString(R.string.progress_draft_dialog_message));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(syncQueue.size());
                progressDialog.show();
            }
        }

        // The report is read before the task starts, so the task gets the current head of the
        // queue.
        final GvpPointsInspection report = syncQueue.get(index);

        syncTask = new GvpInspectionTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isCanceled, boolean isError) {

                // syncTask holds the latest task, which is this one, because each upload starts
                // only after the previous result has been handled.
                SimpleResult rs = syncTask.getResult();
                // The bar advances once per result, whether it is a success or a failure.
                progressDialog.incrementProgressBy(1);
                if (rs != null && rs.isSuccess()) {
                    animateRemoval(index, false);
                } else {
                    // Used when there is no result at all, or when the result carries no error
                    // message.
                    String statusMsg = "Unknown Error";
                    // A result without an error object keeps the default message.
                    if (rs != null && rs.getError() != null && rs.getError().getMessage() != null) {
                        statusMsg = rs.getError().getMessage();
                    }
                    // onSyncFailed runs before the code-specific handling below, so the counters
                    // and queue are already updated, and the next upload may already be started,
                    // when these dialogs or redirects appear.
                    onSyncFailed(index, statusMsg);

                    if (rs != null && rs.getError() != null
                            && rs.getError().getCode() == 104) {

                        String url = "";
                        url = rs.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }

                        Intent launchBrowser = new Intent(
                                "android.intent.action.VIEW", Uri.parse(url));
                        startActivity(launchBrowser);
                    } else if (rs != null && rs.getError() != null
                            && rs.getError().getCode() == 404) {

                        // If the activity is closing, no dialog is shown, since it would have no
                        // window to attach to.
                        if (isFinishing()) return;

                        final MessageDialog aboutDialogView = new MessageDialog(
                                ViewGvpInspectionDraftActivity.this);
                        aboutDialogView.setTitle(R.string.app_name);
                        aboutDialogView.setMessage(rs.getError().getMessage());
                        aboutDialogView.setButtonText(R.string.re_enter);
                        aboutDialogView
                                .setButtonClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        aboutDialogView.dismiss();
                                    }
                                });
                        aboutDialogView.show();
                    } else if (rs != null && rs.getError() != null
                            && rs.getError().getCode() == 406) {
                        // Code 406 shows the server message, then on OK leaves for a home screen
                        // and finishes this screen.
                        if (isFinishing()) return;

                        final MessageDialog aboutDialogView = new MessageDialog(
                                ViewGvpInspectionDraftActivity.this);
                        aboutDialogView.setTitle(R.string.app_name);
                        aboutDialogView.setMessage(rs.getError().getMessage());
                        aboutDialogView.setButtonText(R.string.ok);
                        aboutDialogView
                                .setButtonClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        aboutDialogView.dismiss();
                                        // Users of type 6 or above go to HomeActivity, all others
                                        // go to FieldAppHomeScreenActivity; CLEAR_TOP drops the
                                        // screens above the target in the task.
                                        if (UMApp.getInstance().getPreferences()
                                                .getUserType() >= 6) {
                                            Intent intent = new Intent(
                                                    ViewGvpInspectionDraftActivity.this,
                                                    HomeActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(
                                                    ViewGvpInspectionDraftActivity.this,
                                                    FieldAppHomeScreenActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                });
                        aboutDialogView.show();
                    } else if (rs != null && rs.getError() != null
                            && rs.getError().getCode() == 302) {
                        // Code 302 marks the user as logged out once the dialog button is pressed,
                        // then returns to StartActivity and finishes this screen.
                        if (isFinishing()) return;

                        final MessageDialog aboutDialogView = new MessageDialog(
                                ViewGvpInspectionDraftActivity.this);
                        aboutDialogView.setMessage(rs.getError().getMessage());
                        aboutDialogView.setTitleText(
                                getString(R.string.app_name));
                        aboutDialogView
                                .setButtonClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UMApp.getInstance().getPreferences()
                                                .setLoggedIn(false);
                                        Intent intent = new Intent(
                                                ViewGvpInspectionDraftActivity.this,
                                                StartActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        aboutDialogView.show();
                    }
                }
            }
        }, false);

        syncTask.setInspection(report);
        // Below Honeycomb, execute already runs tasks in parallel; from Honeycomb on, the thread
        // pool executor is named explicitly to get parallel execution.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            syncTask.execute();
        } else {
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Binds the views, loads the user's drafts, and sets the footer, empty view and delete button
     * to match whether any drafts exist.
     */
    void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tfTitle);
        deleteButton = (TextView) findViewById(R.id.tvDelete);
        titleView.setText(getString(R.string.draft_reports));

        totalText = (TypefaceTextView) findViewById(R.id.tfTotalReports);
        selectAllButton = (TypefaceTextView) findViewById(R.id.btnSelectAll);

        draftFooter = (LinearLayout) findViewById(R.id.llDraftFooter);
        noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);
        listView = (ListView) findViewById(R.id.listView);
        listView.setItemsCanFocus(false);
        listView.setVisibility(View.VISIBLE);


        adapter = new ReportDraftAdapter();
        listView.setAdapter(adapter);
        try {
            Dao<GvpPointsInspection, Integer> gvpPointDao = UMApp.getInstance().getDatabaseHelper()
                    .getDao(GvpPointsInspection.class);
            QueryBuilder<GvpPointsInspection, Integer> qb = gvpPointDao
                    .queryBuilder();
            // Only drafts saved under the currently logged-in user's id are shown.
            qb.where().eq("userId", UMApp.getInstance().getPreferences().getUserId());
            // The cast assumes the query returns an ArrayList; any exception here is caught below,
            // leaving drafts null.
            drafts = (ArrayList<GvpPointsInspection>) qb.query();
            noIssuesView.setVisibility(drafts != null && drafts.size() > 0 ? View.GONE : View.VISIBLE);
            if (drafts != null && drafts.size() != 0) {
                draftFooter.setVisibility(View.VISIBLE);
                for (GvpPointsInspection report : drafts) {
                    // Every draft starts out selected, matching allSelected being true.
                    report.setIsSelected(true);
                }
                selectedCount = drafts.size();
                totalText.setText("Total Selected Reports: " + selectedCount);
            } else {
                draftFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // editMode is still false on first load, so the button reads "delete".
        deleteButton.setText(getString(editMode ? R.string.done : R.string.delete));
        if (drafts != null && drafts.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(this);

    }

    public void backClick(View v) {
        finish();
    }

    // Falls back to 0 when no report with the given id is in the list.
    public int indexOfReport(int id, List<GvpPointsInspection> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Recounts selectedCount from the per-report flags; the local variable shadows the field until
     * it is assigned at the end.
     */
    void updateSelectedCount() {
        if (drafts == null) return;
        int selectedCount = 0;
        for (GvpPointsInspection report : drafts) {
            if (report.isSelected())
                selectedCount++;
        }

        this.selectedCount = selectedCount;
        totalText.setText("Total Selected Reports: " + this.selectedCount);

    }

    @Override
    public void onClick(View v) {
        // The delete text in the toolbar does the same as the menu's delete action.
        if (v.getId() == R.id.tvDelete) {
            onEditClicked(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_draft_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The delete action toggles edit mode instead of deleting anything; the actual deletes
        // happen through the per-row icons.
        if (itemId == R.id.action_delete) {
            onEditClicked(null);
            return true;
        }
        // Home also finishes the screen, then falls through to super.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Relies on the delete action being the first menu item. Its title follows edit mode, and it
     * is hidden when there are no drafts; invalidateOptionsMenu in onEditClicked makes this run
     * again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.getItem(0);
        item.setTitle(getString(editMode ? R.string.done : R.string.delete));
        item.setVisible(drafts != null && drafts.size() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    public void onEditClicked(View v) {
        editMode = !editMode;
        // The footer holds select-all and sync, so hiding it in edit mode keeps uploads from
        // starting while rows are being deleted.
        if (editMode) {
            draftFooter.setVisibility(View.GONE);
        } else {
            draftFooter.setVisibility(View.VISIBLE);
        }

        deleteButton.setText(getString(editMode ? R.string.done : R.string.delete));
        if (drafts != null && drafts.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        invalidateOptionsMenu();
    }

    /**
     * Flips between selecting and clearing every draft, with the button text naming the next
     * action. It assumes drafts is loaded, which holds while the footer shows it.
     */
    public void onSelectClick(View v) {
        if (allSelected) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));
            for (GvpPointsInspection report : drafts) {
                report.setIsSelected(false);
            }
            selectedCount = 0;
            totalText.setText("Total Selected Reports: " + selectedCount);
        } else {
            allSelected = true;
            for (GvpPointsInspection report : drafts) {
                report.setIsSelected(true);
            }
            selectAllButton.setText(getString(R.string.unselect_all));
            selectedCount = drafts.size();
            totalText.setText("Total Selected Reports: " + selectedCount);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh queue from the selected drafts in list order and clears their old error
     * messages, so the error icons disappear before the new attempt.
     */
    public void onSyncReports(View v) {
        syncQueue = new ArrayList<GvpPointsInspection>();
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).isSelected()) {
                GvpPointsInspection report = drafts.get(i);
                drafts.get(i).setErrorMessage(null);
                syncQueue.add(report);
            }
            adapter.notifyDataSetChanged();
        }
        // With nothing selected, a message is shown and no confirmation or upload follows.
        if (syncQueue != null && syncQueue.size() == 0) {
            final MessageDialog dialog1 = new MessageDialog(
                    ViewGvpInspectionDraftActivity.this);
            dialog1.setMessage("Please select atleast ONE Report");
            dialog1.show();
            return;
        }
        final ConfirmDialog2 dialog = new ConfirmDialog2(
                ViewGvpInspectionDraftActivity.this);
        dialog.setTitle(R.string.sync_form);
        dialog.setMessageRes(R.string.msg_sync_this_report);
        dialog.setNegativeText(R.string.no);
        dialog.setPositiveText(R.string.yes);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The network is checked only after confirming. The counters are reset and
                // syncTotal is fixed here, before the first upload, because every
                // continue-or-finish check compares against it.
                if (showNoInternetIfOffline()) return;
                syncTotal = syncQueue.size();
                syncSuccessCount = syncFailCount = 0;
                syncReportAt(0);
            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

}
