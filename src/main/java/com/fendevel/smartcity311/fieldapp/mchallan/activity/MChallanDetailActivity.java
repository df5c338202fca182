/*
 * Shows one challan fetched by the id in "extra.issue.id". onCreate starts MChallanDetailTask
 * behind a blocking progress dialog, and its listener either stores the challan and builds the
 * rows, or shows the error and closes the screen. The loaded challan is shared by the comment and
 * SMS handlers, which do nothing until it exists. The comment list returns an updated challan and
 * count, and the rows are redrawn from them. onDestroy dismisses the dialog and cancels the task.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerMChallan;
import com.fendevel.smartcity311.network.result.MChallanDetailResult;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.MChallanDetailTask;

/**
 * One issued challan, opened from a notification ("extra.issue.id"). It loads the challan from the
 * server and leads to its comments (MChallanCommentListActivity) and to the SMS screen for the
 * offender (SendSMSActivity).
 */
public class MChallanDetailActivity extends AppCompatActivity {

    /**
     * Tells the comment list's result apart in onActivityResult.
     */
    private static final int REQUEST_COMMENTS = 41;

    private String challanId;
    private InnerMChallan challan;
    private LinearLayout detailsLayout;
    private TextView commentsView;
    private ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel the request when the screen goes away.
     */
    private MChallanDetailTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(getString(R.string.details));
        detailsLayout = (LinearLayout) findViewById(R.id.llChallanDetails);
        commentsView = (TextView) findViewById(R.id.tvComments);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves challanId null, and the task is still started with it.
            challanId = bundle.getString("extra.issue.id");
        }
        loadChallan();
    }

    private void loadChallan() {
        // Not cancelable, so the user waits for either the details or the error dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final MChallanDetailTask task = new MChallanDetailTask(this);
        loadTask = task;
        task.setId(challanId);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // A result arriving after finish() would work on a closing window, so it is
                // dropped.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MChallanDetailResult result = task.getResult();
                // Success alone is not enough: a response without a challan is handled as an
                // error.
                if (success && result.getInnerMChallan() != null) {
                    challan = result.getInnerMChallan();
                    showDetails();
                } else {
                    // Falls back to a generic text when the response carries no error message. The
                    // dialog's button closes the screen, since there is nothing to show.
                    String message = getString(R.string.error_unknown);
                    if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                        message = result.getError().getMessage();
                    }
                    final MessageDialog dialog = new MessageDialog(MChallanDetailActivity.this);
                    dialog.setMessageText(message);
                    dialog.setButtonClickListener(new View.OnClickListener() {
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
        task.execute();
    }

    private void showDetails() {
        // Cleared first so that a redraw after the comment list does not duplicate the rows.
        detailsLayout.removeAllViews();
        addRow(R.string.challan_number, challan.getChallanNo());
        addRow(R.string.challan_type, challan.getFormType());
        addRow(R.string.date, challan.getChallanDate());
        addRow(R.string.time, challan.getChallanTime());
        addRow(R.string.status, challan.getChallanStatusName());
        addRow(R.string.offender_name, challan.getEncroacherName());
        addRow(R.string.zone, challan.getZoneName());
        addRow(R.string.ward, challan.getWardName());
        // The amount becomes text only when it is present; null skips the row like any other empty
        // value.
        addRow(R.string.amount, challan.getChargedAmt() != null ? String.valueOf(challan.getChargedAmt()) : null);
        addRow(R.string.magistrate_name, challan.getMagistrateName());
        addRow(R.string.room_number, challan.getRoomNo());
        // The comment count is always shown, even when it is zero.
        commentsView.setText(getString(R.string.comments) + " (" + challan.getCommentsCount() + ")");
    }

    private void addRow(int labelRes, String value) {
        // Null or empty values add no row, so the layout holds only the fields that are filled.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        View row = LayoutInflater.from(this).inflate(R.layout.item_mchallan_preview_row, detailsLayout, false);
        ((TextView) row.findViewById(R.id.tvLabel)).setText(labelRes);
        ((TextView) row.findViewById(R.id.tvValue)).setText(value);
        detailsLayout.addView(row);
    }

    public void onCommentsClick(View view) {
        // Both actions need the loaded challan, so taps before the load finishes, or after a
        // failed load, are ignored.
        if (challan == null) {
            return;
        }
        Intent intent = new Intent(this, MChallanCommentListActivity.class);
        intent.putExtra("issue", challan);
        startActivityForResult(intent, REQUEST_COMMENTS);
    }

    public void onSendSmsClick(View view) {
        if (challan == null) {
            return;
        }
        Intent intent = new Intent(this, SendSMSActivity.class);
        intent.putExtra("to_sms", challan);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENTS && resultCode == RESULT_OK && data != null
                && data.getExtras() != null && data.getExtras().containsKey("issue")) {
            // Only an OK result that carries "issue" replaces the challan; otherwise the old
            // challan and its count stay.
            challan = (InnerMChallan) data.getExtras().getSerializable("issue");
            challan.setCommentsCount(data.getIntExtra("count", challan.getCommentsCount())); // the list hands back the count beside the challan
            showDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the task cancelled before super, so neither outlives the
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
