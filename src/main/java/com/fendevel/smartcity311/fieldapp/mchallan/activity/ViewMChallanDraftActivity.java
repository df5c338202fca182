/*
 * Lists the current user's saved M-Challan drafts from the local database and lets the user open,
 * select, delete and sync them to the server. onResume reloads the list, selects complete drafts
 * and marks incomplete ones with an error. DraftAdapter draws rows from the activity's challans
 * field, and sends row taps to openDraftForm and delete taps through DeleteClickListener to
 * removeChallan. A sync run starts in onSyncReports, which copies the selected drafts into
 * selectedChallans. syncChallanAt then sends the head of that queue, and each result removes the
 * head, either in onChallanSyncFailed or, after a 500 ms slide-out, in RemoveOnUiRunnable, which
 * sends the next one. The counters syncTotal, syncSuccessCount and syncFailCount are shared with
 * RemoveOnUiRunnable and decide when the summary dialog appears.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import app.database.DbHelper;
import app.task2.ApiTask;
import app.task2.ChallanSubmitTask;
import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.network.result.ChallanResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class ViewMChallanDraftActivity extends AppCompatActivity {
    DraftAdapter adapter;
    private TextView actionBarTitle;
    /**
     * When true, rows show their delete buttons and the footer is hidden; onEditClicked toggles
     * it.
     */
    private boolean editMode;
    LinearLayout footer;
    ViewGroup noIssuesView;
    Intent intent;
    /**
     * Sync progress dialog. Whether it is showing also marks a run in progress: onResume keeps the
     * counters while it shows, and syncChallanAt reuses it instead of making a new one.
     */
    ProgressDialog progressDialog;
    private ChallanSubmitTask syncTask;
    /**
     * All drafts of the current user, replaced by a fresh query on every onResume. DraftAdapter
     * reads this field directly rather than holding its own list, so the new list is drawn on the
     * next notifyDataSetChanged.
     */
    ArrayList<MChallan> challans = new ArrayList<>();
    private TextView deleteText;
    private ListView challanList;
    /**
     * Number of drafts in the current sync run. A run ends when syncSuccessCount plus
     * syncFailCount reaches it, and RemoveOnUiRunnable updates these counters too.
     */
    int syncTotal = 0;
    int syncSuccessCount = 0;
    int syncFailCount = 0;
    private TextView totalSelectedText;
    /**
     * State of the select-all toggle. It starts true because onResume selects every complete
     * draft.
     */
    private boolean allSelected = true;
    /**
     * Count shown in totalSelectedText. onResume, onSelectClick, the row checkboxes and
     * updateSelectedCount keep it in step.
     */
    private int selectedCount = 0;
    private TextView selectAllButton;
    private String screenTitle;
    /**
     * Work queue for the current sync run, filled by onSyncReports. Each finished draft is removed
     * from it, so the next one to send is always at index 0.
     */
    List<MChallan> selectedChallans;
    /**
     * Used for a successfully synced draft. It removes the draft from challans at once by id, so
     * the selected count updates right away, and starts the slide-out on its row if that row is on
     * screen. The draft stays in selectedChallans until RemoveOnUiRunnable runs.
     */
    private int removeChallanAnimated(final int challanId, final Animation animation) {
        final int index = indexOfChallanId(challanId, challans);
        challans.remove(index);
        updateSelectedCount();
        // List children cover only the visible rows, so the child index is the list index minus
        // the first visible position; for example, list index 7 with first visible 5 is child 2.
        View v = challanList.getChildAt(index - challanList.getFirstVisiblePosition());
        if (v != null) {
            v.startAnimation(animation);
        }
        return 0;
    }

    /**
     * Animates a row out over 500 ms, then finishes the removal on the UI thread through
     * RemoveRunnable, posted with the same delay. With fromDraft true (a user delete), position is
     * a challans index and the row is only animated here; the list keeps the draft until the
     * delayed step deletes its database row. With fromDraft false (a sync success), position
     * indexes selectedChallans and the draft leaves challans immediately.
     */
    private void removeChallan(final int position, final boolean fromDraft) {
        final Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        animation.setDuration(500);
        if (!fromDraft) {
            removeChallanAnimated(selectedChallans.get(position).getId(), animation);
        } else {
            View view = UMApp.getInstance().getViewByPosition(position, challanList);
            if (view != null) {
                view.startAnimation(animation);
            }
        }
        // The delay equals the animation duration, so the delayed step changes the list only after
        // the slide-out has ended.
        new Handler().postDelayed(new RemoveRunnable(this, fromDraft, position), animation.getDuration());
    }

    /**
     * Records a failed submit of selectedChallans[pos]. The matching entry in challans gets the
     * error message, which its row shows through the error icon, and the draft leaves the queue.
     * The run then goes on with the new head, stops when the network is gone, or ends with the
     * summary.
     */
    private void onChallanSyncFailed(int pos, String errorMessage) {
        syncFailCount++;
        // The draft is looked up by id because challans and selectedChallans hold it at different
        // positions.
        int index = indexOfChallanId(selectedChallans.get(pos).getId(), challans);
        challans.get(index).setErrorMessage(errorMessage);
        selectedChallans.remove(pos);
        // Example: syncTotal 3 with one earlier success; this failure makes 1 + 1 = 2, which is
        // under 3, so the next draft is sent if the network is up.
        if (syncSuccessCount + syncFailCount < syncTotal) {
            // checkInternet returns true, after showing its own dialog, when there is no network.
            // The progress dialog is then closed and the rest of the queue stays unsent.
            if (!checkInternet()) {
                syncChallanAt(0);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The failed row is redrawn with its error icon before the early return.
                adapter.notifyDataSetChanged();
                return;
            }
        } else {
            // Reached once every draft has a result; for example, 2 successes and 1 failure out of
            // 3 produce a summary reading 2 and 1.
            if (progressDialog != null && progressDialog.isShowing() && (syncSuccessCount + syncFailCount == syncTotal)) {
                progressDialog.dismiss();
                MessageDialog dialog = new MessageDialog(this);
                String msg = String.format("%d Challan successfully synced with server. %d MChallans failed in syncing", syncSuccessCount, syncFailCount);
                dialog.setMessageText(msg);
                dialog.show();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds the views and creates DraftAdapter over the activity's list. It must run after
     * setContentView and after screenTitle is read, because it applies that title over the default
     * heading.
     */
    private void initViews() {
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        deleteText = (TextView) findViewById(R.id.tvDelete);
        actionBarTitle.setText(getString(R.string.draft_reports));
        if (screenTitle != null) {
            actionBarTitle.setText(screenTitle);
        }
        totalSelectedText = (TypefaceTextView) findViewById(R.id.tfTotalReports);
        selectAllButton = (TypefaceTextView) findViewById(R.id.btnSelectAll);
        footer = (LinearLayout) findViewById(R.id.llDraftFooter);
        noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);
        challanList = (ListView) findViewById(R.id.listView);
        challanList.setItemsCanFocus(false);
        challanList.setVisibility(View.VISIBLE);

        adapter = new DraftAdapter(this, challans);
        challanList.setAdapter(adapter);

        // A confirmed delete from a row goes to removeChallan with fromDraft true, which animates
        // before the database row is deleted.
        adapter.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onItemDelete(int position) {
                removeChallan(position, true);
            }
        });

        deleteText.setText(getString(editMode ? R.string.done : R.string.delete));
        if (challans != null && challans.size() > 0) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true after showing the no-internet message when no network is available; callers
     * treat true as a signal to stop. Returns false, with no dialog, when a network is available.
     */
    final boolean checkInternet() {
        // Check network
        if (!NetworkUtils.isNetworkAvailable()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageRes(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Reopens a draft at the step given by its pages_filled value, choosing the screen by challan
     * type. For each type, page "1" opens AddChallanForm1Activity and page "2" opens a second form
     * for that type. Where page "3" is handled, it opens AddChallanForm3Activity, except that the
     * SWM Rules, Section 376, User Fees and Air Pollution/NGT branches send ready-to-pay drafts to
     * MChallanPreviewActivity. The draft is flagged as from-draft and passed as the "Draft_data"
     * extra, or as "PreviewData" for the preview. A type or page that matches no branch opens
     * nothing. A null type or page throws, because equals and switch are called on them.
     */
    private void openDraftForm(MChallan challan) {
        if (challan.getChallan_Type().equals("221")){
            if (challan.getPages_filled().equals("1")){
                challan.setFromDraft(true);
                intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                intent.putExtra("Draft_data", challan);
                // With CLEAR_TOP, if the target form is already in the task, the activities above
                // it are closed instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if (challan.getPages_filled().equals("2")){
                challan.setFromDraft(true);
                intent = new Intent(ViewMChallanDraftActivity.this, AddChallan221Form2Activity.class);
                intent.putExtra("Draft_data", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if (challan.getPages_filled().equals("3")){
                challan.setFromDraft(true);
                intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                intent.putExtra("Draft_data", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        else if (challan.getChallan_Type().equals("224")){
            if (challan.getPages_filled().equals("1")){
                challan.setFromDraft(true);
                intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                intent.putExtra("Draft_data", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if (challan.getPages_filled().equals("2")){
                challan.setFromDraft(true);
                intent = new Intent(ViewMChallanDraftActivity.this, AddChallan224Form2Activity.class);
                intent.putExtra("Draft_data", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if (challan.getPages_filled().equals("3")){
                challan.setFromDraft(true);
                intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                intent.putExtra("Draft_data", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        else if (challan.getChallan_Type().equals("225")){
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallan225Form2Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
        else if (challan.getChallan_Type().equals("264/265")){
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallan264And265Form2Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
        else if (challan.getChallan_Type().equals("267(3)(a)")){
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallan2673aForm2Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
        else if (challan.getChallan_Type().equals("SWM Rules") && UMApp.getInstance().getPreferences().getOrgId().equals("628e23bb28ebeef740e6e80e")) {
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanSWMRulesForm3Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    // A ready-to-pay draft skips the third form and goes straight to the preview,
                    // under a different extra key.
                    if (challan.isReadyToPay()) {
                        intent = new Intent(ViewMChallanDraftActivity.this, MChallanPreviewActivity.class);
                        intent.putExtra("PreviewData", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                        intent.putExtra("Draft_data", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (challan.getChallan_Type().equals("SWM Rules")) {
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanSWMRulesForm2Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    if (challan.isReadyToPay()) {
                        intent = new Intent(ViewMChallanDraftActivity.this, MChallanPreviewActivity.class);
                        intent.putExtra("PreviewData", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                        intent.putExtra("Draft_data", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (challan.getChallan_Type().equals("Section 376")) {
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanSection376Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    if (challan.isReadyToPay()) {
                        intent = new Intent(ViewMChallanDraftActivity.this, MChallanPreviewActivity.class);
                        intent.putExtra("PreviewData", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                        intent.putExtra("Draft_data", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (challan.getChallan_Type().equals("User Fees")) {
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanUserFeesActivity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    if (challan.isReadyToPay()) {
                        intent = new Intent(ViewMChallanDraftActivity.this, MChallanPreviewActivity.class);
                        intent.putExtra("PreviewData", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                        intent.putExtra("Draft_data", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (challan.getChallan_Type().equals("Air Pollution/NGT")) {
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanAirPollutionActivity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "3":
                    challan.setFromDraft(true);
                    if (challan.isReadyToPay()) {
                        intent = new Intent(ViewMChallanDraftActivity.this, MChallanPreviewActivity.class);
                        intent.putExtra("PreviewData", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm3Activity.class);
                        intent.putExtra("Draft_data", challan);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;
            }
        } else if (UMApp.getInstance().getPreferences().getOrgId().equals("628e23bb28ebeef740e6e80e") && (challan.getChallan_Type().equals("NGT") || challan.getChallan_Type().equals("357") ||
                challan.getChallan_Type().equals("397") || challan.getChallan_Type().equals("417") || challan.getChallan_Type().equals("430") ||
                challan.getChallan_Type().equals("422") || challan.getChallan_Type().equals("3") || challan.getChallan_Type().equals("8") ||
                challan.getChallan_Type().equals("11") || challan.getChallan_Type().equals("1975") || challan.getChallan_Type().equals("415") || challan.getChallan_Type().equals("399") ||
                challan.getChallan_Type().equals("323") || challan.getChallan_Type().equals("398") || challan.getChallan_Type().equals("357/397/398") || challan.getChallan_Type().equals("357/397") ||
                challan.getChallan_Type().equals("417/430") || challan.getChallan_Type().equals("421") || challan.getChallan_Type().equals("417/397/430") ||
                challan.getChallan_Type().equals("417/397/430/421") || challan.getChallan_Type().equals("417/397/430/422") || challan.getChallan_Type().equals("417/397") ||
                challan.getChallan_Type().equals("417/397/421") || challan.getChallan_Type().equals("417/397/422") || challan.getChallan_Type().equals("3/8/11"))) {
            // Applies only for that getOrgId value and the listed section types, which share
            // AddChallanOtherSectionActivity as their second form. There is no case for page 3
            // here, so such drafts at page 3 open nothing.
            switch (challan.getPages_filled()) {
                case "1":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanForm1Activity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "2":
                    challan.setFromDraft(true);
                    intent = new Intent(ViewMChallanDraftActivity.this, AddChallanOtherSectionActivity.class);
                    intent.putExtra("Draft_data", challan);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Shows a row's stored error message; the row's error icon calls it.
     */
    private void showErrorDialog(String msg) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessageText(msg);
        dialog.show();
    }

    /**
     * Submits selectedChallans[index] with ChallanSubmitTask and handles the result in the
     * listener. Every caller passes 0, because each finished draft is removed from the queue. The
     * next draft is started from that removal, not here, so drafts go to the server one at a time.
     */
    final void syncChallanAt(final int index) {
        // A new progress dialog is made on the first call of a run, when there are no results yet,
        // or when the old dialog was dismissed, for example by a no-network stop. Otherwise the
        // running dialog is reused. Its maximum is the queue length at that moment.
        if (selectedChallans != null && ((syncSuccessCount + syncFailCount) == 0
                || (progressDialog != null && !progressDialog.isShowing()))) {
            // Show progress dialog
            progressDialog = new ProgressDialog(this);
            // The dialog cannot be cancelled, so its showing state stays a reliable sign that a
            // run is active.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_draft_challan_dialog_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(selectedChallans.size());
            progressDialog.show();
        }
        MChallan item = selectedChallans.get(index);

        syncTask = new ChallanSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isCanceled, boolean isInternet) {
                // The progress bar advances one step per result, whether success or failure.
                progressDialog.incrementProgressBy(1);

                // A null result counts as a failure with the message "Unknown Error".
                ChallanResult result = syncTask.getResult();
                String errorMessage = "Unknown Error";
                if (result != null && result.isSuccess()) {
                    // On success the row is animated out. RemoveOnUiRunnable later removes the
                    // draft from the queue, counts the success and sends the next draft.
                    removeChallan(index, false);
                } else {
                    if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                        errorMessage = result.getError().getMessage();
                    }
                    // The failure is recorded first, so the next draft may already be sending
                    // before the code-specific handling below runs.
                    onChallanSyncFailed(index, errorMessage);
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        // The error message holds a URL to open
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openUrlIntent);
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 404) {
                        if (isFinishing()) return;
                        final MessageDialog dialog = new MessageDialog(ViewMChallanDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(result.getError().getMessage());
                        dialog.setButtonTextRes(R.string.re_enter);
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();


                            }
                        });
                        dialog.show();
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 406) {
                        if (isFinishing()) return;
                        final MessageDialog dialog = new MessageDialog(ViewMChallanDraftActivity.this);
                        dialog.setTitle(R.string.app_name);
                        dialog.setMessageText(result.getError().getMessage());
                        dialog.setButtonTextRes(R.string.ok);
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (UMApp.getInstance().getPreferences().getUserType() >= 6){

                                    final Intent intent = new Intent(ViewMChallanDraftActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else
                                {
                                    final Intent intent = new Intent(ViewMChallanDraftActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                        if (isFinishing()) return;
                        final MessageDialog dialog = new MessageDialog(ViewMChallanDraftActivity.this);
                        dialog.setMessageText(result.getError().getMessage());
                        dialog.setTitleText(getString(R.string.app_name));
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                final Intent intent = new Intent(ViewMChallanDraftActivity.this, StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }, "", false);

        // The task gets a fresh MChallan that Gson parses from the draft's extra-data JSON, not
        // the list object itself.
        Gson gson = new Gson();
        MChallan challan = gson.fromJson(item.getExtraData(), MChallan.class);
        syncTask.setChallan(challan);
        syncTask.execute();
    }

    /**
     * Layout click handler for the back control. It only closes this screen, unlike
     * onBackPressed(View), which opens the menu screen.
     */
    public void backClick(View view) {
        finish();
    }

    /**
     * Lets DraftAdapter hand a confirmed delete to the activity; initViews supplies the callback,
     * which calls removeChallan.
     */
    public interface DeleteCallback {
        void onItemDelete(int position);
    }

    /**
     * Linear search by id. It returns 0 when no element matches, which is the same value as a
     * match at the first position.
     */
    public int indexOfChallanId(int challanId, List<MChallan> challans) {
        for (int i = 0; i < challans.size(); i++) {
            MChallan challan = challans.get(i);
            if (challan.getId() == challanId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Recounts selections from the isSelected flags instead of adjusting selectedCount by one. It
     * is used after a draft leaves challans, and does nothing while challans is null.
     */
    void updateSelectedCount() {
        if (challans == null) return;
        int selectedCt = 0;
        for (MChallan challan : challans) {
            if (challan.isSelected()) {
                selectedCt++;
            }
        }

        selectedCount = selectedCt;
        totalSelectedText.setText("Total Selected MChallans: " + selectedCount);
    }

    /**
     * Row adapter that reads the activity's challans field directly, so count, items and rows
     * follow each reassignment in onResume. It also holds the delete callback and the current
     * delete dialog, which DeleteClickListener and its button listeners reach through package
     * access.
     */
    public class DraftAdapter extends BaseAdapter {
        Context context;
        DeleteCallback deleteCallback;
        /**
         * The most recent delete confirmation. Each delete tap replaces it, and
         * ConfirmDeleteListener and CancelDeleteListener dismiss it.
         */
        ConfirmDialog2 deleteDialog;

        /**
         * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        public class ViewHolder {
            public TextView challanTypeText;
            public TextView offenderNameText;
            public TextView pagesFilledText;
            public TextView statusText;
            public ImageView photoView;
            public ImageButton deleteButton;
            private ImageView errorIcon;
            private CheckBox checkBox;
            private LinearLayout itemLayout;
        }

        public void setDeleteCallback(DeleteCallback deleteCallback) {
            this.deleteCallback = deleteCallback;
        }

        public DraftAdapter(Context c, ArrayList<MChallan> tasks) {
            context = c;
            DbHelper dbHelper = new DbHelper(context);
        }

        @Override
        public int getCount() {
            if (challans == null) return 0;
            return challans.size();
        }

        @Override
        public Object getItem(int position) {
            return challans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return challans.indexOf(getItem(position));
        }

        /**
         * Reuses convertView when one is given, then rebinds every text, visibility and listener
         * for the draft at position, because a recycled row still carries the previous draft's
         * state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mchallan_draft_list, null);
                holder = new ViewHolder();
                holder.challanTypeText = (TextView) convertView.findViewById(R.id.tvChallantype);
                holder.offenderNameText = (TextView) convertView.findViewById(R.id.tvOffenderName);
                holder.pagesFilledText = (TextView) convertView.findViewById(R.id.tvPagesFilled);
                holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.statusText = (TextView) convertView.findViewById(R.id.tvChallanStatus);
                holder.deleteButton = (ImageButton) convertView.findViewById(R.id.ivDelete);
                holder.errorIcon = (ImageView) convertView.findViewById(R.id.ivError);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbIssue);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llItem);
                holder.deleteButton.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // A new listener is made on each bind, because a recycled row shows a different
            // position.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

            final MChallan challan = challans.get(position);
            holder.challanTypeText.setText(challan.getChallan_Type());
            // The denominator of the pages text depends on the getOrgId value and the type. For
            // the first two fixed ids, SWM Rules drafts read out of 2 and others out of 3. For the
            // third id, all drafts read out of 2. Otherwise, ready-to-pay 267(3)(a) drafts read
            // out of 2 and the rest out of 3; for example, pages_filled "2" on a 221 draft shows
            // 2/3.
            if (UMApp.getInstance().getPreferences().getOrgId().equals("602611fa28ebee7b095ca377") || UMApp.getInstance().getPreferences().getOrgId().equals("5abdccfe28ebeedc49f334c2")) {
                if (challan.getChallan_Type().equalsIgnoreCase("SWM Rules")) {
                    holder.pagesFilledText.setText(challan.getPages_filled() + "/" + "2");
                } else {
                    holder.pagesFilledText.setText(challan.getPages_filled() + "/" + "3");
                }
            } else if (UMApp.getInstance().getPreferences().getOrgId().equals("5a52f7cf28ebee4a30f333ce")){
                holder.pagesFilledText.setText(challan.getPages_filled() + "/" + "2");
            } else {
                if (challan.getChallan_Type().equalsIgnoreCase("267(3)(a)") && challan.isReadyToPay()){
                    holder.pagesFilledText.setText(challan.getPages_filled() + "/" + "2");
                }
                else
                    holder.pagesFilledText.setText(challan.getPages_filled() + "/" + "3");
            }

            if (challan.getOffenderName().toString().equals("")){
                holder.offenderNameText.setText("");
            }
            else
                holder.offenderNameText.setText(String.valueOf(challan.getOffenderName()));
            if (challan.getImagePath1() == null) {
                holder.photoView.setImageResource(UMApp.getInstance().getDefaultImageRes());
            } else {
                holder.photoView.setImageURI(Uri.parse(challan.getImagePath1()));
            }
            // Complete drafts show COMPLETE in green and can be selected. Incomplete ones show
            // INCOMPLETE in red, and their checkbox is hidden below.
            if(challan.isValidationForDraft_Status()){
                holder.statusText.setText("COMPLETE");
                holder.statusText.setTextColor(getResources().getColor(R.color.green_button));
            }
            else {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("INCOMPLETE");
                holder.statusText.setTextColor(getResources().getColor(R.color.delete_color));
            }
            // The old listener is removed before setChecked, so binding a recycled row does not
            // fire the previous draft's listener and change its selection or the count.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(challan.isSelected());
            final ViewHolder finalHolder = holder;
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Drafts that carry an error message ignore toggles: neither their flag nor
                    // the count changes.
                    if (challan.getErrorMessage() == null) {
                        if (b) {
                            selectedCount++;
                        } else {
                            selectedCount--;
                        }
                        // The count moves by one instead of being recounted, so it relies on each
                        // toggle being a real change from the stored flag.
                        totalSelectedText.setText("Total Selected MChallans: " + selectedCount);
                        challan.setSelected(b);
                        finalHolder.checkBox.setChecked(challan.isSelected());
                        notifyDataSetChanged();
                    }
                }
            });
            if (challan.isValidationForDraft_Status()) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so rows stay aligned
                // whether or not they can be selected.
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

            // The icon marks drafts with a stored message: either the fill-information note from
            // onResume or onSelectClick, or a server error from onChallanSyncFailed. The message
            // is read when the icon is tapped.
            if (challan.getErrorMessage() != null) {
                holder.errorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.errorIcon.setVisibility(View.GONE);
            }
            holder.errorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showErrorDialog(challan.getErrorMessage());
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDraftForm(challan);
                }
            });
            return convertView;
        }
    }

    /**
     * The optional title extra is read before initViews, which applies it. The list itself is
     * loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_draft_list);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                screenTitle = bundle.getString("title");
            }
        }
        initViews();
    }

    /**
     * Takes a View, so it is a layout click handler rather than the system back override. It opens
     * MChallanMenuActivity and closes this screen.
     */
    public void onBackPressed(View view) {
        Intent intent = new Intent(ViewMChallanDraftActivity.this, MChallanMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_draft_menu, menu);

        return true;
    }

    /**
     * Toggles edit mode. Rows are redrawn to show or hide their delete buttons, the footer hides
     * while editing, and the menu is rebuilt so onPrepareOptionsMenu retitles its item to Done or
     * Delete.
     */
    public void onEditClicked(View item) {
        editMode = !editMode;
        footer.setVisibility(editMode ? View.GONE : View.VISIBLE);
        deleteText.setText(getString(editMode ? R.string.done : R.string.delete));
        if (adapter != null)
            adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * The delete action toggles edit mode and consumes the event. The home button closes the
     * screen and still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_delete) {
            onEditClicked(null);
            return true;
        }
        // Handle action bar button click
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu item 0 is treated as the delete/done action. It is hidden when there are no drafts.
        final MenuItem actionItem = menu.getItem(0);
        actionItem.setTitle(getString(editMode ? R.string.done : R.string.delete));
        actionItem.setVisible(challans != null && challans.size() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads the current user's drafts from the database each time the screen returns, so edits
     * made in the form screens show up. Counters are reset only when no sync progress dialog is
     * showing, so a run still in progress keeps its tally. On a database error, the previous list
     * stays in place.
     */
    @Override
    protected void onResume() {
        try {
            selectedCount = 0;
            if (progressDialog == null || !progressDialog.isShowing()) {
                syncTotal = 0;
                syncSuccessCount = 0;
                syncFailCount = 0;
            }
            QueryBuilder<MChallan, ?> builder = UMApp.getInstance().getDatabaseHelper().getDao(MChallan.class).queryBuilder();
            Where<MChallan, ?> where = builder.where();
            where.eq("userId", UMApp.getInstance().getPreferences().getUserId());
            // The query returns only drafts whose userId column equals the logged-in user's id.
            challans = (ArrayList<MChallan>) builder.query();
            noIssuesView.setVisibility(challans != null && challans.size() > 0 ? View.GONE : View.VISIBLE);
            if (challans == null || challans.size() == 0) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
                int selectedCt = 0;
                for (MChallan challan : challans) {
                    if (challan.isValidationForDraft_Status()) {
                        challan.setSelected(true);
                        selectedCt++;
                        selectedCount = selectedCt;
                    } else {
                        // Incomplete drafts get the fill-information message as their error, which
                        // shows their error icon and makes their checkbox ignore toggles.
                        challan.setErrorMessage(getString(R.string.error_fill_information));
                    }
                }
                totalSelectedText.setText("Total Selected MChallans: " + selectedCount);
                footer.setVisibility(editMode ? View.GONE : View.VISIBLE);
            }
            invalidateOptionsMenu();
            // The select-all button offers Unselect all whenever at least one draft is selected.
            selectAllButton.setText(selectedCount > 0 ? getString(R.string.unselect_all) : getString(R.string.select_all));

            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Toggles between clearing every selection and reselecting all complete drafts. In the select
     * branch, the count gains one per complete draft and then loses its starting value, so it ends
     * equal to the number of complete drafts. For example, starting from 2 with 5 complete drafts
     * gives 2 + 5 - 2 = 5. Incomplete drafts get the fill-information message again.
     */
    public void onSelectClick(View view) {
        if (allSelected) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));
            for (MChallan challan : challans) {
                challan.setSelected(false);
            }
            selectedCount = 0;
            totalSelectedText.setText("Total Selected MChallans: " + selectedCount);
        } else {
            allSelected = true;
            int selectedCT = selectedCount;
            for (MChallan challan : challans) {
                if (challan.isValidationForDraft_Status()) {
                    challan.setSelected(true);
                    selectedCount++;
                } else {
                    challan.setErrorMessage(getString(R.string.error_fill_information));
                }
            }
            selectAllButton.setText(getString(R.string.unselect_all));
            selectedCount = selectedCount - selectedCT;
            totalSelectedText.setText("Total Selected MChallans: " + selectedCount);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new selectedChallans queue from the selected drafts and clears their old error
     * messages, so failures from a previous run disappear. It then asks for confirmation, or shows
     * a message when nothing is selected.
     */
    public void onSyncReports(View view) {
        selectedChallans = new ArrayList<>();

        for (int i = 0; i < challans.size(); i++) {
            if (challans.get(i).isSelected()) {
                MChallan challan = challans.get(i);
                challans.get(i).setErrorMessage(null);
                selectedChallans.add(challan);
            }
            adapter.notifyDataSetChanged();
        }

        if (selectedChallans != null && selectedChallans.size() == 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageText("Please select atleast ONE Mchallan");
            dialog.show();
        } else {
            final ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitle(R.string.sync_form);
            dialog.setMessageRes(R.string.msg_sync_this_challans);
            dialog.setNegativeTextRes(R.string.no);
            dialog.setPositiveTextRes(R.string.yes);
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (checkInternet()) return;
                    // syncTotal is fixed here. The queue shrinks as results arrive, but the run
                    // ends only when the two counters add up to this number.
                    syncTotal = selectedChallans.size();
                    syncSuccessCount = 0;
                    syncFailCount = 0;
                    syncChallanAt(0);
                }
            });
            dialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
