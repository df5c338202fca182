/*
 * Collects free-text information for a data capture and then either submits it or saves it as a
 * draft. The passed DataCaptureFields object is shared state: collectFields copies the text input,
 * the location and the user id into it, and both onSubmitClick and onDraftClick call it first.
 * Submission runs DataCaptureSubmitTask under a non-cancelable progress dialog. Its listener turns
 * the result into a message, or opens the error message as a web page for error code 104.
 * showMessage with done set to true sends the broadcast and returns to the menu.
 */
package com.fendevel.smartcity311.fieldapp.datacapturing;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.sql.SQLException;
import java.util.Date;

import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.DataCaptureSubmitTask;
import app.util.NetworkUtil;

/**
 * Second page of a building or household capture, opened by CreateDataCaptureReportActivity with
 * the filled fields ("extra_datacapture_formfields") and the picked point ("extra_location"). It
 * takes the remaining information, then submits the capture (DataCaptureSubmitTask) or keeps it
 * as a draft. A successful submit broadcasts "data_capture_done", which closes the capture screens.
 */
public class DataCaptureFormActivity extends AppCompatActivity {

    /**
     * Required: onCreate closes the screen without it. It is changed in place by collectFields
     * before being sent or saved.
     */
    private DataCaptureFields fields;
    /**
     * May be null. Then the latitude and longitude in fields are left as they were.
     */
    private Location location;
    private EditText informationInput;
    private ProgressDialog progressDialog;
    /**
     * Kept so the listener can read the result after the task ends.
     */
    private DataCaptureSubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_capture_form);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(getString(R.string.data_capture));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra_datacapture_formfields")) {
                fields = (DataCaptureFields) bundle.getSerializable("extra_datacapture_formfields");
            }
            if (bundle.containsKey("extra_location")) {
                location = bundle.getParcelable("extra_location");
            }
        }
        // Returning here also skips registering finishReceiver.
        if (fields == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.tvEntityName)).setText(fields.getData_capture_entity_name());
        ((TextView) findViewById(R.id.tvHouseNumber)).setText(fields.getHouse_number());
        ((TextView) findViewById(R.id.tvHouseOwnerName)).setText(fields.getHouse_owner_name());
        if (location != null) {
            ((TextView) findViewById(R.id.tvLocation)).setText(location.getLatitude() + ", " + location.getLongitude());
        }
        informationInput = (EditText) findViewById(R.id.etInformation);

        // This screen also receives its own broadcast, so a successful submit finishes it through
        // the receiver as well as through the explicit finish.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("data_capture_done"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void collectFields() {
        // The text is trimmed, and an empty string is accepted.
        fields.setInformations(informationInput.getText().toString().trim());
        if (location != null) {
            fields.setLatitude(location.getLatitude());
            fields.setLongitude(location.getLongitude());
        }
        // The current user's id is stamped on every call, for drafts as well as submissions.
        fields.setUserId(UMApp.getInstance().getAppPreferences().getUserId());
    }

    public void onSubmitClick(View view) {
        // Only submission needs the network. Saving a draft works offline, and nothing is
        // collected on this early return.
        if (!NetworkUtil.isNetworkAvailable()) {
            showMessage(getString(R.string.no_internet_connection), false);
            return;
        }
        collectFields();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        submitTask = new DataCaptureSubmitTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The dialog is dismissed before the isFinishing check, so it is closed even when
                // the screen is going away.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (isFinishing()) {
                    return;
                }
                SimpleResult result = submitTask.getResult();
                if (result != null && result.isSuccess()) {
                    showMessage(getString(R.string.report_submitted), true);
                } else if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                    String url = result.getError().getMessage();
                    if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                        url = "http://" + url;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (result != null && result.getError() != null) {
                    showMessage(result.getError().getMessage(), false);
                } else {
                    showMessage(getString(R.string.error_unknown), false);
                }
            }
        }, false);
        submitTask.setFields(fields);
        // execute() uses AsyncTask's default serial executor.
        submitTask.execute();
    }

    public void onDraftClick(View view) {
        collectFields();
        // Each save stamps the current time on the same fields object.
        fields.setOfflineCreatedAt(new Date());
        try {
            UMApp.getInstance().getDatabaseHelper().saveOrUpdate(DataCaptureFields.class, fields);
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure the user stays on the form and can try again.
            showMessage("Unable to save the draft, please try again", false);
            return;
        }
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessageText("Captured Information saved as Draft.");
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(DataCaptureFormActivity.this, DataCapturingMenuActivity.class);
                // The draft path sends no "data_capture_done" broadcast. CLEAR_TOP removes the
                // capture screens that sit above the menu in this task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * done is true only for a successful submit. A false value just closes the dialog and leaves
     * the form open.
     */
    private void showMessage(String message, final boolean done) {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessageText(message);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (done) {
                    // Sent before navigating, so every capture screen registered for
                    // "data_capture_done" finishes.
                    LocalBroadcastManager.getInstance(DataCaptureFormActivity.this)
                            .sendBroadcast(new Intent("data_capture_done"));
                    Intent intent = new Intent(DataCaptureFormActivity.this, DataCapturingMenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
