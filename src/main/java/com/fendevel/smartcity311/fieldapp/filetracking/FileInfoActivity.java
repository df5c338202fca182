/*
 * Shows a scanned file's tracking details and lets the user forward the file to a chosen
 * department and designation, with a status and remarks. onCreate reads the scanned JSON from
 * extra.file.data, parses it into fileTrackingInfo and fills the labels. Department and
 * designation are picked in separate activities started for result with request codes 93 and 94.
 * Their ids land in departmentId and designationId, which both the designation lookup and
 * validation read. onSubmitClick validates, checks the network and runs FileTrackingReportTask; on
 * success the user moves to ViewFileHistoryActivity for the same tracking number.
 */
package com.fendevel.smartcity311.fieldapp.filetracking;

import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.SelectDesignationActivity;
import com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.FileTrackingInfo;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.sql.SQLException;
import java.util.ArrayList;

import app.dialog.MessageDialog;

import app.task2.FileTrackingReportTask;
import app.task2.ApiTask;

/**
 * Accepts file tracking details from scan, populate details and accepts action from user
 * and submits back to server
 */
public class FileInfoActivity extends AppCompatActivity {

    private TextView fileNumberText;
    private TextView categoryText;
    private TextView designationText;
    private TextView departmentText;
    private TextView descriptionText;
    private TextView subjectText;
    private TextView sentByText;
    private TextView departmentValueText;
    private TextView designationValueText;
    private EditText remarksInput;
    private Spinner statusSpinner;

    /**
     * Filled from the local database by onDesignationClick for the current departmentId, then
     * passed whole to the picker.
     */
    private ArrayList<Designation> designations = new ArrayList<>();
    FileTrackingInfo fileTrackingInfo;

    /**
     * Raw JSON text handed over by the scanner; populateFields parses it once.
     */
    String fileDataJson = "";
    /**
     * Empty until a department is picked; validateForm treats empty as not chosen, and the
     * designation query filters on this value.
     */
    String departmentId = "";
    /**
     * Empty until a designation is returned under request code 94.
     */
    String designationId = "";
    private ProgressDialog progressDialog;
    private FileTrackingReportTask fileSubmitTask;

    /**
     * Validate input fields
     * @return validation message, empty when the form is valid
     */
    private String validateForm() {
        // The checks run in the order department, designation, remarks, and the first failure's
        // message is returned, so only one problem is reported at a time.
        if (departmentId.isEmpty()) {
            return getString(R.string.alert_please_select_department);
        }
        if (designationId.isEmpty()) {
            return getString(R.string.alert_please_select_designation);
        }
        if (remarksInput.getText().toString().trim().isEmpty()) {
            return getString(R.string.alert_remark);
        }
        return "";
    }

    /**
     * Initialize views
     */
    private void initViews() {
        fileNumberText = (TextView) findViewById(R.id.tfFileNumber);
        categoryText = (TextView) findViewById(R.id.tfCategory);
        departmentText = (TextView) findViewById(R.id.tfDepartment);
        sentByText = (TextView) findViewById(R.id.tfSentby);
        designationText = (TextView) findViewById(R.id.tfDesignation);
        descriptionText = (TextView) findViewById(R.id.tfDescription);
        subjectText = (TextView) findViewById(R.id.tfSubject);
        departmentValueText = (TextView) findViewById(R.id.tvDepartment);
        designationValueText = (TextView) findViewById(R.id.tvDesignation);
        remarksInput = (EditText) findViewById(R.id.edtRemarks);
        statusSpinner = (Spinner) findViewById(R.id.spFileStatus);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.file_status));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(spinnerArrayAdapter);
        // The listener does nothing; the chosen status is read from getSelectedItem only at submit
        // time.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Populate details to view based on scanned tracking id
     */
    private void populateFields() {
       // submitFile and both history navigations reuse fileTrackingInfo, so they depend on this
       // parse having produced an object; when it yields null, the labels keep their layout text.
       fileTrackingInfo = new Gson().fromJson(fileDataJson, FileTrackingInfo.class);
        if (fileTrackingInfo != null) {
            categoryText.setText(fileTrackingInfo.getCategory());
            subjectText.setText(fileTrackingInfo.getSubject());
            departmentText.setText(fileTrackingInfo.getDepartment());
            designationText.setText(fileTrackingInfo.getDesignation());
            descriptionText.setText(fileTrackingInfo.getDescription());
            sentByText.setText(fileTrackingInfo.getSent_by());
            fileNumberText.setText(fileTrackingInfo.getFile_tracking_num());
        }
    }

    /**
     * Submit file properties to server
     */
    private void submitFile() {
        // The dialog is non-cancelable and ignores outside taps, so the user can't edit or
        // resubmit until the task reports back.
        progressDialog = new ProgressDialog(FileInfoActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        fileSubmitTask = new FileTrackingReportTask(FileInfoActivity.this,
                new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        final SimpleResult result = fileSubmitTask.getResult();

                        // The dialog is closed on every outcome, including cancellation, before
                        // any branch returns.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (cancelled)
                            return;

                        // Success alone is not enough; a null result is handled like a failure and
                        // falls to the else branch.
                        if (success && fileSubmitTask.getResult() != null) {

                            // A dialog can't attach to a window that is closing, so the success
                            // message is skipped if the activity is already finishing.
                            if (!isFinishing()) {
                                final MessageDialog dialog = new MessageDialog(FileInfoActivity.this);
                                dialog.setMessage(result.getMessage());
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                        // Only after the user confirms does the app open the
                                        // history for the same tracking number and close this
                                        // form, so pressing back does not return to a form that
                                        // was already submitted.
                                        Intent historyIntent = new Intent(FileInfoActivity.this, ViewFileHistoryActivity.class);
                                        historyIntent.putExtra("extra.file.trackingnumber", fileTrackingInfo.getFile_tracking_num());
                                        startActivity(historyIntent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }

                        } else {

                            // Only error code 104 is acted on here, and any other error code ends
                            // with no message. A missing result or a result without an error shows
                            // the generic submit-error dialog.
                            if (result != null && result.getError() != null) {
                                // 104: server asks to open a redirect URL
                                if (result.getError().getCode() == 104) {
                                    String redirectedUrl = result.getError().getMessage();
                                    String redirectUrlWithProtocol;

                                    if (redirectedUrl.startsWith("http://") || redirectedUrl.startsWith("https://")) {
                                        redirectUrlWithProtocol = redirectedUrl;
                                    } else {
                                        redirectUrlWithProtocol = "http://" + redirectedUrl;
                                    }

                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrlWithProtocol));
                                    startActivity(i);
                                }

                            } else {

                                final MessageDialog dialog = new MessageDialog(FileInfoActivity.this);
                                dialog.setMessage(getString(R.string.alert_submit_error));
                                dialog.show();
                            }
                        }
                    }
                });

        // The task's fields are filled here, after its listener is attached and before it is
        // started; the status is the label currently shown in the spinner.
        fileSubmitTask.setReportId(departmentId);
        fileSubmitTask.setTrackingNumber(departmentValueText.getText().toString());
        fileSubmitTask.setOfficerName(designationId);
        fileSubmitTask.setRemarks(designationValueText.getText().toString());
        fileSubmitTask.setReportDate(remarksInput.getText().toString());
        fileSubmitTask.setSubmittedOn(fileTrackingInfo.getFile_tracking_id());
        fileSubmitTask.setStatus(statusSpinner.getSelectedItem().toString());

        // On Honeycomb and later, the thread pool executor is named explicitly, so this request
        // isn't queued behind other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fileSubmitTask.execute();
        } else {
            fileSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Hides the keyboard left open from the remarks field while the request runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(remarksInput.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        // Request codes 93 and 94 must match those passed in onDepartmentClicked and
        // onDesignationClick; a cancelled pick or missing data keeps the previous selection.
        switch (requestCode) {
            case 93:
                Bundle arg = data.getExtras();
                // Each extra is applied only if present, so a result carrying just the id updates
                // departmentId but leaves the displayed name unchanged.
                if (arg.containsKey("department_id"))
                    departmentId = arg.getString("department_id");
                if (arg.containsKey("department_name"))
                    departmentValueText.setText(arg.getString("department_name"));
                break;
            case 94:
                arg = data.getExtras();
                if (arg.containsKey("designationId"))
                    designationId = arg.getString("designationId");
                if (arg.containsKey("designation_name"))
                    designationValueText.setText(arg.getString("designation_name"));
                break;
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_info);
        Intent intent = getIntent();
        // Without extra.file.data, fileDataJson stays empty and populateFields has nothing to
        // show.
        if (intent != null) {
            if (intent.hasExtra("extra.file.data")) {
                fileDataJson = intent.getStringExtra("extra.file.data");
            }
        }
        initViews();
        populateFields();
    }

    /**
     * Show department selection
     */
    public void onDepartmentClicked(View view) {
        startActivityForResult(new Intent(FileInfoActivity.this, SingleDepartmentSelectionActivity.class), 93);
    }

    /**
     * Show file designation selection
     */
    public void onDesignationClick(View view) {
        try {
            // Looks up the designations stored locally for the chosen department; on a database
            // error the previous list is kept, and the check below decides with it.
            designations = (ArrayList<Designation>) UMApp.getInstance().getDatabaseHelper().queryWhereEq(Designation.class, "department_id", departmentId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // An empty result shows a message instead of opening a picker with nothing in it.
        if (!designations.isEmpty()) {
            Intent i = new Intent(FileInfoActivity.this, SelectDesignationActivity.class);
            i.putExtra("data", designations);
            // Asks the picker for a single selection with nothing preselected; its answer arrives
            // in onActivityResult under request code 94.
            i.putExtra("is_all_selected", false);
            i.putExtra("isSingleSelection", true);
            startActivityForResult(i, 94);
        } else {
            final MessageDialog dialog = new MessageDialog(FileInfoActivity.this);
            dialog.setMessage("No designations available for chosen department.");
            dialog.show();
        }

    }

    /**
     * Validate fields and call for file submission
     */
    public void onSubmitClick(View view) {
        String validationMessage = validateForm();
        // Validation errors are shown one at a time. Submission then proceeds only when
        // NetworkUtils reports a connection; otherwise the click returns without starting the
        // task.
        if (!TextUtils.isEmpty(validationMessage)) {
            final MessageDialog dialog = new MessageDialog(FileInfoActivity.this);
            dialog.setMessage(validationMessage);
            dialog.show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        submitFile();
    }

    /**
     * Redirect to file history activity
     */
    public void onViewHistoryClick(View view) {
        Intent historyIntent = new Intent(this, ViewFileHistoryActivity.class);
        // Depends on populateFields having parsed fileTrackingInfo from the scanned JSON.
        historyIntent.putExtra("extra.file.trackingnumber", fileTrackingInfo.getFile_tracking_num());
        startActivity(historyIntent);
    }
}
