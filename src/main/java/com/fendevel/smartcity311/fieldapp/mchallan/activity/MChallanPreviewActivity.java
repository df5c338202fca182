/*
 * Keeps one MChallan from "PreviewData" as the screen's state. showDetails draws it, edits replace
 * it, and save, submit and back all use the current copy. A draft goes to the local database under
 * the current user. A submit goes through ChallanSubmitTask and, when the server accepts it,
 * deletes the stored draft. Both a save and a successful submit return to MChallanMenuActivity
 * with CLEAR_TOP, dropping the form screens stacked above it.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.network.result.ChallanResult;

import java.sql.SQLException;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.ChallanSubmitTask;
import app.util.NetworkUtil;

/**
 * Last step of a new challan. It shows what was filled in the earlier forms, lets the officer edit
 * it through MChallanEditPreviewActivity (request 3334), keep it as a draft, or issue it to the
 * server. Back returns the (possibly edited) challan to the calling form as "PreviewData".
 */
public class MChallanPreviewActivity extends AppCompatActivity {

    /**
     * Matches the result coming back from MChallanEditPreviewActivity.
     */
    private static final int REQUEST_EDIT = 3334;

    private MChallan challan;
    private LinearLayout detailsLayout;
    private ChallanSubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchallan_preview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(getString(R.string.preview));
        detailsLayout = (LinearLayout) findViewById(R.id.llPreviewDetails);

        Bundle bundle = getIntent().getExtras();
        // Without a challan there is nothing to show or save, so the screen closes at once.
        if (bundle != null && bundle.containsKey("PreviewData")) {
            challan = (MChallan) bundle.getSerializable("PreviewData");
        }
        if (challan == null) {
            finish();
            return;
        }
        showDetails();
    }

    private void showDetails() {
        detailsLayout.removeAllViews();
        addRow(R.string.challan_department, challan.getChallan_Departmenttype());
        addRow(R.string.challan_type, challan.getChallan_Type());
        addRow(R.string.date, challan.getDate());
        addRow(R.string.time, challan.getTime());
        addRow(R.string.offender_name, challan.getOffenderName());
        addRow(R.string.offender_contact, challan.getOffenderContact());
        // The address row uses getAddressAmc and falls back to the occupation or business address
        // when it is empty.
        addRow(R.string.address, !TextUtils.isEmpty(challan.getAddressAmc()) ? challan.getAddressAmc()
                : challan.getAddressOfOccupationOrBusiness());
        addRow(R.string.zone, challan.getZoneName());
        addRow(R.string.ward, challan.getWardName());
        addRow(R.string.amount, challan.getCharged_amt());
        addRow(R.string.hearing_date, challan.getHearingDate());
        addRow(R.string.hearing_time, challan.getHearingTime());
        addRow(R.string.magistrate_name, challan.getMagistarteName());
        addRow(R.string.room_number, challan.getRoomNumber());
        // The photo count is already text here; an empty value skips the row like the others.
        addRow(R.string.photos, challan.getPhotoCount());
    }

    private void addRow(int labelRes, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        View row = LayoutInflater.from(this).inflate(R.layout.item_mchallan_preview_row, detailsLayout, false);
        ((TextView) row.findViewById(R.id.tvLabel)).setText(labelRes);
        ((TextView) row.findViewById(R.id.tvValue)).setText(value);
        detailsLayout.addView(row);
    }

    public void onEditClick(View view) {
        Intent intent = new Intent(this, MChallanEditPreviewActivity.class);
        intent.putExtra("PreviewData", challan);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    public void onSaveDraftClick(View view) {
        // On failure the message dialog is already showing and the screen stays open, so the
        // challan is not lost.
        if (!saveDraft()) {
            return;
        }
        Intent intent = new Intent(this, MChallanMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private boolean saveDraft() {
        try {
            // The current user's id is set on every save, so the draft belongs to whoever saves
            // it.
            challan.setUserId(UMApp.getInstance().getAppPreferences().getUserId());
            UMApp.getInstance().getDatabaseHelper().saveOrUpdate(MChallan.class, challan);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            showMessage("Unable to save the draft, please try again", false);
            return false;
        }
    }

    public void onSubmitClick(View view) {
        // Checked before any task is built, so a tap while offline only shows the message.
        if (!NetworkUtil.isNetworkAvailable()) {
            showMessage(getString(R.string.no_internet_connection), false);
            return;
        }
        // A second tap while the task is running is ignored, so the challan is not sent twice.
        if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        submitTask = new ChallanSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing()) {
                    return;
                }
                ChallanResult result = submitTask.getResult();
                // Needs both a completed task and a success flag in the response body.
                if (success && result != null && result.isSuccess()) {
                    removeDraft();
                    showMessage(getString(R.string.challan_submitted_successfully), true);
                } else {
                    // The message is taken from the error first, then from the result's own
                    // message, then a generic text.
                    String message = getString(R.string.error_unknown);
                    if (result != null && result.getError() != null && result.getError().getMessage() != null) {
                        message = result.getError().getMessage();
                    } else if (result != null && result.getMessage() != null) {
                        message = result.getMessage();
                    }
                    showMessage(message, false);
                }
            }
        }, "", false);
        submitTask.setChallan(challan);
        submitTask.execute();
    }

    /**
     * A submitted challan no longer belongs in the draft list.
     */
    private void removeDraft() {
        // Only a positive id is deleted. A failed delete is only logged, and the submit still
        // counts as done.
        if (challan.getId() > 0) {
            try {
                UMApp.getInstance().getDatabaseHelper().deleteById2(MChallan.class, challan.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMessage(String message, final boolean done) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessageText(message);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only a finished save or submit leaves the screen; for errors the button just
                // closes the dialog.
                if (done) {
                    Intent intent = new Intent(MChallanPreviewActivity.this, MChallanMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The edited challan replaces the current one entirely.
            challan = (MChallan) data.getExtras().getSerializable("PreviewData");
            // The edit screens leave this flag set; clear it so the forms open the preview again.
            challan.setIsEditPreviewScreen1(false);
            showDetails();
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the current challan, so edits made here reach the calling
        // form even when nothing was sent.
        Intent data = new Intent();
        data.putExtra("PreviewData", challan);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up button takes the same path as back, so the result is set.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
