/*
 * Lists the current user's saved hawk inspection drafts and lets the user select, delete or sync
 * them. Sync runs as a chain of uploads, one report at a time. onSyncReports copies the selected
 * drafts into syncList and resets syncTotal, syncedCount and failedCount. syncReport is only ever
 * called with index 0, so it always uploads the head of syncList. Its result listener either
 * animates the entry away through animateRemoval, whose RemovalDelay and RemovalTask remove it and
 * call syncReport(0) again, or calls markFailed, which records the error on the draft and also
 * continues with syncReport(0). Each path ends the run once syncedCount + failedCount reaches
 * syncTotal, and selectedCount is kept in step by the checkboxes, the select-all toggle and
 * updateSelectedCount.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.util.Logger;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;
import app.dialog.ConfirmDialog2;

import app.task2.ApiTask;
import app.task2.ReportSubmitTask;

public class ViewHawkDraftInspections extends RoboFragmentActivity {

    /**
     * Holds the upload in progress; the result listener reads its result through this field. A new
     * task is created only after the previous result has been handled.
     */
    private ReportSubmitTask submitTask;
    /**
     * Shared with RemovalTask; created in syncReport and dismissed by whichever path handles the
     * last result or finds the device offline.
     */
    ProgressDialog progressDialog;
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.tfTitleFull)
    private TextView fullTitleView;
    @InjectView(R.id.tfTotalReports)
    private TextView totalReportsView;
    @InjectView(R.id.btnSelectAll)
    private TextView selectAllButton;
    @InjectView(R.id.llDraftFooter)
    LinearLayout draftFooter;
    @InjectView(R.id.lNoIssues)
    ViewGroup noIssuesLayout;

    @InjectView(R.id.lvForm)
    private ListView listView;


    /**
     * Every draft shown by the adapter, loaded in loadDrafts; stays null if the query threw.
     */
    List<HawkInspectionModel> drafts;
    /**
     * Selected drafts still waiting to upload in the current run. Entries leave it as they succeed
     * or fail, so index 0 is always the next report.
     */
    List<HawkInspectionModel> syncList;

    ReportAdapter adapter;

    private String deleteMessage = "";
    /**
     * syncTotal is fixed when a run starts. syncedCount and failedCount grow with each result, and
     * the run is over when their sum reaches syncTotal.
     */
    int syncTotal = 0;
    int syncedCount = 0;
    int failedCount = 0;
    private String title = "";

    /**
     * Starts true because loadDrafts selects every draft, so the first tap on the toggle clears
     * all selections.
     */
    private boolean allSelected = true;
    private int selectedCount = 0;


    /**
     * Asks before deleting; only the Yes button starts the animation and the delayed removal of
     * the draft at this adapter position.
     */
    private void confirmDelete(final int position, String message) {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setTitle(R.string.delete_form);
        confirmDialog.setMessageResource(R.string.delete_inspection_message);
        confirmDialog.setNegativeButtonText(R.string.no);
        confirmDialog.setPositiveButtonText(R.string.yes);


        confirmDialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                animateRemoval(position, true);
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

    /**
     * Used for a successfully synced report. It finds the report's draft by id, takes it out of
     * drafts at once and animates that row only if it is on screen. The count is refreshed before
     * the removal, and RemovalTask refreshes it again after the removal. The return value is
     * always 0.
     */
    private int removeItem(int resid, Animation anim) {
        updateSelectedCount();
        int pos = indexOfId(resid, drafts);
        drafts.remove(pos);
        int childIndex = pos - listView.getFirstVisiblePosition();
        if (listView.getChildAt(childIndex) != null)
            listView.getChildAt(childIndex).startAnimation(anim);
        return 0;
    }

    /**
     * Slides a row out to the right and posts a RemovalDelay that runs after the animation. For a
     * synced report, removeItem takes the draft out of the list now and RemovalTask later clears
     * syncList. For a draft, only the row animates, and the list and database change afterwards.
     */
    private void animateRemoval(final int position, boolean isDraft) {
        Animation anim;

        anim = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_out_right);

        // The same duration is used as the post delay, so the removal happens as the slide-out
        // ends.
        anim.setDuration(500);

        if (!isDraft)
            removeItem(syncList.get(position).getId(), anim);
        else {
            // Converts the adapter position to a child index among the visible rows; a row
            // scrolled off screen has no child, so it is removed without animation.
            int childIndex = position - listView.getFirstVisiblePosition();
            if (listView.getChildAt(childIndex) != null)
                listView.getChildAt(childIndex).startAnimation(anim);
        }

        new Handler()

                .postDelayed(new RemovalDelay(this, isDraft, position),

                        anim.getDuration());

    }

    /**
     * Turns a stored local time such as "02:30 PM" with its day into an ISO-8601 UTC string with
     * an explicit offset for upload. The input is parsed in the device's default time zone and
     * printed in UTC.
     */
    private String formatCreatedTime(String createdTime) throws ParseException {

        SimpleDateFormat inputDateFormat = new SimpleDateFormat(
                "dd-MMM-yyyy hh:mm a");

        // HH is hours 0-23, so midnight prints as 00.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        // In a device zone of UTC+5, a stored time of 02:30 PM gives "…T09:30:00+00:00".
        return fmt.format(inputDateFormat.parse(createdTime)) + "+00:00";
    }

    /**
     * Handles a failed upload of the syncList entry at index i. It counts the failure, saves the
     * message on the matching draft so its row shows the error icon, and removes the entry. It
     * then shows the summary if this was the last report, or starts the next upload, or stops if
     * the device is offline.
     */
    private void markFailed(final int i, String message) {

        failedCount++;

        // Looks the draft up by id because positions in drafts and syncList differ; indexOfId
        // returns 0 when no id matches.
        int pos = indexOfId(syncList.get(i).getId(), drafts);
        drafts.get(pos).setErrorMessage(message);
        // Removing the entry moves the next report to index 0, which is why the next call below
        // passes 0.
        syncList.remove(i);

        // Last entry
        if ((syncedCount + failedCount) >= syncTotal) {
            if (progressDialog != null) {
                if (progressDialog.isShowing() && (syncedCount + failedCount == syncTotal)) {
                    progressDialog.dismiss();
                    MessageDialog messageBox = new MessageDialog(
                            ViewHawkDraftInspections.this);
                    messageBox.setMessage(String.format("%d Report successfully synced with server. %d Report failed in syncing",
                            syncedCount, failedCount));
                    messageBox.show();

                }
            }
        } else {
            // When offline, the run stops, and the reports left in syncList are not counted as
            // either synced or failed.
            if (showNoInternetIfOffline()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
                return;
            }
            syncReport(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when there is no network and shows the no-internet dialog as a side effect, so
     * callers only need to stop.
     */
    final boolean showNoInternetIfOffline() {

        boolean isInternetAvailable = NetworkUtils.isNetworkAvailable();

        if (!isInternetAvailable) {
            MessageDialog messageBox = new MessageDialog(
                    ViewHawkDraftInspections.this);
            messageBox.setMessageResource(R.string.msg_no_internet);
            messageBox.show();
        }

        return !isInternetAvailable;
    }

    /**
     * Recounts selected drafts from their flags instead of trusting selectedCount, and shows the
     * result in the footer label.
     */
    final void updateSelectedCount() {
        if (drafts == null)
            return;
        int i = 0;
        for (HawkInspectionModel draft : drafts) {
            if (draft.isSelected())
                i++;
        }
        selectedCount = i;
        totalReportsView.setText("Total Selected Reports: " + selectedCount);

    }

    private void showError(String message) {
        MessageDialog messageBox = new MessageDialog(
                ViewHawkDraftInspections.this);
        // The server message is shown as it is, so any % in it is kept.
        messageBox.setMessage(message);
        messageBox.show();
    }

    /**
     * Uploads syncList[position] with a ReportSubmitTask, which runs in the background and calls
     * the listener defined here when done.
     */
    final void syncReport(final int position) {
        // When the network is lost mid-run, the entry gets an error message but is neither counted
        // nor removed, so the chain stops here.
        if (!NetworkUtils.isNetworkAvailable()) {
            syncList.get(position).setErrorMessage("Internet gone while syncing this report");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }

        // A new progress dialog is shown at the start of a sync run or when the previous one was closed
        if (syncList != null && (syncedCount + failedCount == 0
                || progressDialog != null && !progressDialog.isShowing())) {
            // Cannot be cancelled, so the user cannot interact with the list while a run is going.
            progressDialog = new ProgressDialog(ViewHawkDraftInspections.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Syncing your inspection..\nPlease Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            // The max is the list size when the dialog is built; for the first report this equals
            // syncTotal.
            progressDialog.setMax(syncList.size());

            progressDialog.show();

        }

        HawkInspectionModel draft =
                syncList.get(position);

        submitTask = new ReportSubmitTask(this,
                new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean result, boolean isCancel) {
                        // A closing activity ignores the result, so no dialog is shown on a
                        // finishing window.
                        if (isFinishing())
                            return;
                        if (isCancel) {

                            return;
                        }
                        // Compares progress against the run total, so the dialog stays up until
                        // the last upload is handled.
                        if (progressDialog.getProgress() < syncTotal) {
                            // With syncTotal 3, progress goes 0 to 1, 1 to 2 and 2 to 3 over the
                            // three results, and a later result would dismiss the dialog.
                            progressDialog.incrementProgressBy(1);
                        } else {
                            progressDialog.dismiss();
                        }
                        SimpleResult simpleResult = submitTask.getResult();
                        if (result) {
                            // Success goes through the animation; RemovalTask counts it and starts
                            // the next upload about 500 ms later.
                            animateRemoval(position, false);
                        } else {
                            // A null result is counted as a failure too, so the run moves on.
                            markFailed(position, simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getMessage() != null ? simpleResult.getError().getMessage() : "Unknown Error");
                            // markFailed has already counted the failure and may have started the
                            // next upload before any of these dialogs appear.
                            if (simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getCode() == 104) {

                                String playstoreLink = simpleResult.getError().getMessage();

                                if (!playstoreLink.startsWith("http://") && !playstoreLink.startsWith("https://")) {
                                    playstoreLink = "http://" + playstoreLink;
                                }

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreLink));
                                startActivity(intent);
                            } else if (simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getCode() == 404) {

                                if (isFinishing())
                                    return;

                                final MessageDialog messageBox = new MessageDialog(
                                        ViewHawkDraftInspections.this);
                                messageBox.setTitle(R.string.app_name);
                                messageBox.setMessage(simpleResult.getError().getMessage());
                                messageBox.setButtonText(R.string.re_enter);
                                messageBox.setButtonClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        messageBox.dismiss();
                                    }
                                });
                                messageBox.show();

                            } else if (simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getCode() == 406) {

                                if (isFinishing())
                                    return;

                                final MessageDialog messageBox = new MessageDialog(
                                        ViewHawkDraftInspections.this);
                                messageBox.setTitle(R.string.app_name);
                                messageBox.setMessage(simpleResult.getError().getMessage());
                                messageBox.setButtonText(R.string.ok);
                                messageBox.setButtonClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        messageBox.dismiss();
                                        // A user type of 6 or more goes to HomeActivity, and any
                                        // lower type goes to the field-app home screen; both clear
                                        // the task above them.
                                        if (UMApp.getInstance().getPreferences().getUserType() >= 6) {

                                            Intent homeScreenIntent = new Intent(ViewHawkDraftInspections.this, HomeActivity.class);

                                            homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(homeScreenIntent);
                                        } else {

                                            Intent homeScreenIntent = new Intent(ViewHawkDraftInspections.this, FieldAppHomeScreenActivity.class);
                                            homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(homeScreenIntent);
                                        }
                                        finish();
                                    }
                                });
                                messageBox.show();

                            } else if (simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getCode() == 302) {

                                if (isFinishing())
                                    return;

                                final MessageDialog messageBox = new MessageDialog(
                                        ViewHawkDraftInspections.this);
                                messageBox.setMessage(simpleResult.getError().getMessage());
                                messageBox.setTitleText(getString(R.string.app_name));
                                messageBox
                                        .setButtonClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(final View v) {
                                                // The logged-in flag is cleared before returning to
                                                // StartActivity.
                                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                                final Intent splashScreenIntent = new Intent(
                                                        ViewHawkDraftInspections.this,
                                                        StartActivity.class);
                                                splashScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(splashScreenIntent);
                                                finish();
                                            }
                                        });
                                messageBox.show();

                            } else {
                                if (isFinishing())
                                    return;

                                // A missing result while offline is handled as lost connectivity:
                                // only the no-internet dialog shows, not the generic error.
                                if (simpleResult == null && showNoInternetIfOffline()) {
                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                    return;
                                }

                                MessageDialog messageBox = new MessageDialog(
                                        ViewHawkDraftInspections.this);
                                messageBox.setTitleText(getString(R.string.app_name));
                                messageBox.setMessageResource(R.string.error_sync_reports);
                                messageBox.show();
                            }
                        }
                    }
                });

        // The vendor details are stored as JSON text on the draft and parsed with Gson only when
        // present.
        if (!TextUtils.isEmpty(draft.getVendorDetails())) {
            Gson gson = new Gson();
            VendorDetail vendorDetail = null;

            vendorDetail = gson.fromJson(draft.getVendorDetails(), VendorDetail.class);
            submitTask.setVendor(vendorDetail);
        }
        submitTask.setHawkInspection(draft);


        String title = draft.getRemarks();
        try {
            // If the stored time cannot be parsed, the error is printed and the upload still goes
            // ahead without a created time set.
            submitTask.setCreatedTime(
                    formatCreatedTime(draft.getCreated_time()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.error("Title " + title);


        // Before Honeycomb, execute already used a thread pool; from Honeycomb onward, the
        // executor is named explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            submitTask
                    .execute();
        else
            submitTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the current user's drafts, newest first, selects all of them and sets up the adapter
     * and the empty or footer layout.
     */
    void loadDrafts() {
        titleView.setText(title);
        fullTitleView.setText(R.string.my_draft);
        try {
            QueryBuilder<HawkInspectionModel, ?> queryBuilder =
                    UMApp.getInstance().getDatabaseHelper().getDao(HawkInspectionModel.class)
                            .queryBuilder();
            // Passing false sorts created_time in descending order.
            queryBuilder.orderBy("created_time", false);
            queryBuilder.where().eq("user_id", UMApp.getInstance().getPreferences().getUserId());
            drafts = queryBuilder.query();
            noIssuesLayout
                    .setVisibility(drafts != null && drafts.size() > 0 ? View.GONE : View.VISIBLE);
            if (drafts == null || drafts.size() == 0) {
                draftFooter.setVisibility(View.GONE);
            } else {
                draftFooter.setVisibility(View.VISIBLE);

				/*When screen loaded, All the issues are selected*/
                for (HawkInspectionModel model : drafts)
                    model.setSelected(true);
                // Every draft was just selected, so the count is simply the list size.
                selectedCount = drafts.size();

                totalReportsView.setText("Total Selected Reports: " + selectedCount);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set even when the query threw, because getCount returns 0 for a null
        // list.
        adapter = new ReportAdapter();

        listView.setAdapter(adapter);

        if (drafts != null && drafts.size() == 0) {
            noIssuesLayout.setVisibility(View.VISIBLE);
            draftFooter.setVisibility(View.GONE);
        }
    }

    public void backClick(View v) {
        finish();
    }

    /**
     * Returns the first index whose report has this id, or 0 when none matches.
     */
    public int indexOfId(int id, List<HawkInspectionModel> reports) {
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).getId() == id)
                return i;
        }
        return 0;
    }

    /**
     * Binds each draft in drafts to a row. Each row has a checkbox for sync selection, a delete
     * button and an error icon that shows the last sync failure.
     */
    public class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (drafts == null)
                return 0;

            return drafts.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read drafts directly, so getItem and getItemId are not used here and return
            // fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = vi.inflate(R.layout.item_view_hawk_report_draft, null);

                holder.photo = (ImageView) convertView
                        .findViewById(R.id.ivPhoto);

                holder.postedView = (TypefaceTextView) convertView
                        .findViewById(R.id.tvPosted);
                holder.issueTitle = (TypefaceTextView) convertView
                        .findViewById(R.id.tfIssueTitle);
                holder.description = (TypefaceTextView) convertView
                        .findViewById(R.id.tfDescription);

                holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
                holder.errorIcon = (ImageView) convertView.findViewById(R.id.imgError);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbIssue);
                TypefaceTextView tvMissing = (TypefaceTextView) convertView.findViewById(R.id.tfMissingContent);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final HawkInspectionModel model = drafts.get(position);
            String picPath = model.getImage_path();


            holder.description.setMaxLines(2);
            holder.description.setMinLines(2);

            // The old listener is cleared first, so a recycled row being checked for a new draft
            // does not change selectedCount.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(model.isSelected());


            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Adjusts the count by one per change rather than recounting.
                            if (isChecked)
                                selectedCount++;
                            else
                                selectedCount--;

                            totalReportsView.setText("Total Selected Reports: " + selectedCount);

                            model.setSelected(isChecked);
                            holder.checkBox.setChecked(model.isSelected());

                            notifyDataSetChanged();

                        }
                    });

            // The typeface is chosen from the remarks, while the text set here is later replaced
            // by the general remarks.
            if (!model.getRemarks().trim().equals("")) {

                holder.description.setText("Remarks: " + model.getRemarks());
                holder.description
                        .setAssetFromString("OpenSans-Regular");
            } else {
                holder.description.setText("Remarks: No Remarks");
                holder.description
                        .setAssetFromString("OpenSans-Italic");
            }
            holder.photo.setImageURI(Uri
                    .parse(picPath));

            // markFailed sets the error message, and onSyncReports clears it for every selected
            // draft when a new run starts.
            if (model.getErrorMessage() != null)
                holder.errorIcon.setVisibility(View.VISIBLE);
            else
                holder.errorIcon.setVisibility(View.GONE);

            holder.issueTitle.setText("Site No: " + model.getSite_no());
            holder.description.setText(model.getGeneral_remarks());
            holder.postedView.setText(model.getCreated_time());
            holder.deleteButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Passes the adapter position; RemovalDelay picks the draft at that
                            // index when Yes is tapped.
                            confirmDelete(position, deleteMessage);
                        }
                    });

            holder.errorIcon
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showError(model.getErrorMessage());
                        }
                    });

            return convertView;
        }

        /**
         * Caches a row's views in its tag so getView does not search for them again on recycled
         * rows.
         */
        private class ViewHolder {

            public ImageView photo;

            public ImageView deleteButton;

            public ImageView errorIcon;
            TypefaceTextView postedView, issueTitle, description;
            public CheckBox checkBox;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reports_draft);

        // The title extra is optional, and the header keeps an empty title without it.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

        }

        loadDrafts();
    }

    /**
     * Flips between all selected and none selected and resets selectedCount to match, whatever the
     * single checkboxes showed before.
     */
    public void onSelectClick(View view) {
        if (allSelected) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));
            // set all issues not selected in Report adapter.
            for (HawkInspectionModel draft : drafts) {
                draft.setSelected(false);
            }
            selectedCount = 0;
            totalReportsView.setText("Total Selected Reports: " + selectedCount);

        } else {

            // set all issues selected in Report adapter
            allSelected = true;
            for (HawkInspectionModel draft : drafts) {
                draft.setSelected(true);
            }
            selectAllButton.setText(getString(R.string.unselect_all));
            selectedCount = drafts.size();
            totalReportsView.setText("Total Selected Reports: " + selectedCount);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the run list from the selected drafts, warns if none are selected, and starts the
     * upload chain once the user confirms.
     */
    public void onSyncReports(View view) {

        // build new list of only selected issues. 
        syncList = new ArrayList<HawkInspectionModel>();
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).isSelected()) {
                HawkInspectionModel draft = drafts.get(i);

                // The error of an earlier run is cleared, so only new failures show the icon.
                drafts.get(i).setErrorMessage(null);

                syncList.add(draft);
            }

            adapter.notifyDataSetChanged();
        }
        // The list was just created, so an empty list here means nothing is selected.
        if (syncList != null && syncList.size() == 0) {
            MessageDialog messageBox = new MessageDialog(this);
            messageBox.setMessage("Please select atleast ONE Report");
            messageBox.show();
        } else {
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(
                    this);
            confirmDialog.setTitle(R.string.sync_form);
            confirmDialog.setMessageResource(R.string.msg_sync_this_report);
            confirmDialog.setNegativeButtonText(R.string.no);
            confirmDialog.setPositiveButtonText(R.string.yes);
            confirmDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // Checks connectivity before any counter is reset, so an offline tap leaves
                    // the previous run's counts unchanged.
                    if (showNoInternetIfOffline())
                        return;
                    // Fixes the run size before the first upload; later removals shrink syncList
                    // but not syncTotal.
                    syncTotal = syncList.size();
                    syncedCount = 0;
                    failedCount = 0;
                    syncReport(0);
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
    }
}
