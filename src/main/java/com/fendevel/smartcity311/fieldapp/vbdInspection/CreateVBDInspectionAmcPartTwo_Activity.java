/*
 * Runs the second step of an inspection form: it asks whether anyone has a fever and, on a yes,
 * for a person count plus RDT and BS counts, then sends the user to a follow-up screen or submits
 * the inspection. The serializable inspection model arrives in the "data" extra, is updated from
 * the widgets, and is passed on to the next activity, saved as a local draft row, or sent by the
 * submit task. Before submitting directly, every photo list that still holds local file paths is
 * uploaded to S3 by a chain of callbacks running lists 1 to 6 in order. Each local path is then
 * replaced by its S3 address, and the lists are written back to the model as JSON. The S3
 * credentials and bucket are read from the asset database in loadDraftAndSetup, which onCreate
 * calls after the extras are read.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.net.ApiClient;

import app.task2.ApiTask;
import app.task2.VbdInspectionSubmitTask;
import app.dialog.MessageDialog;
import app.util.JsonUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Screen state lives in plain fields shared by the click handlers, the upload callbacks and the
 * submit listener, so all of them read the same model and lists.
 */
public class CreateVBDInspectionAmcPartTwo_Activity extends RoboActivity {

    /**
     * Views are injected by RoboGuice when setContentView runs in onCreate, so they can't be used
     * before that call.
     */
    @InjectView(R.id.tfTitle) private TextView titleView;
    @InjectView(R.id.edtRDT) private EditText rdtEdit;
    @InjectView(R.id.edtBS) private EditText bsEdit;
    @InjectView(R.id.edtFiverPersonsCount) private EditText fiverPersonsEdit;
    @InjectView(R.id.radioHasFiverPositive) private RadioButton hasFiverPositiveRadio;
    @InjectView(R.id.radioHasFiverNegative) private RadioButton hasFiverNegativeRadio;

    @InjectView(R.id.llFiverCount) private LinearLayout fiverCountLayout;
    @InjectView(R.id.llRdtBs) private LinearLayout rdtBsLayout;

    /**
     * Copied from the "title" extra and forwarded to every activity this screen starts.
     */
    String title = "";

    /**
     * type, vbdId and offlineFlag come from the incoming extras and are passed on unchanged. The
     * pair type "Draft" with a non-empty vbdId marks an edit of a saved draft row whose id is
     * vbdId.
     */
    String type = "";
    String vbdId = "";
    String offlineFlag = "";
    /**
     * Replaced by the model from the "data" extra when one is present; otherwise this empty
     * instance is used.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();
    /**
     * Row object for the local draft table; the model is stored in it as JSON, and its id is set
     * to vbdId when an existing draft is updated or deleted.
     */
    VbdInspectionAmcModel_DB inspectionModelDb = new VbdInspectionAmcModel_DB();

    /**
     * Held in a field so the result listener can read getResult() from the same task once it
     * finishes.
     */
    private VbdInspectionSubmitTask inspectionTask;

    AssetDatabaseHelper dbHelper;

    /**
     * Filled by loadDraftAndSetup from the asset database and used for every S3 client the upload
     * methods build.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String bucketName = "";
    @InjectView(R.id.scrollView) private ScrollView scrollView;
    /**
     * Shared by the upload chain and submitInspection; each of them replaces it with a new dialog,
     * and the callbacks dismiss whichever one is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Each list holds one photo group, loaded from the model's photo JSON fields. An entry is a
     * local file path until its upload completes, and from then on it is the S3 address that took
     * its place.
     */
    ArrayList<String> photoList1 = new ArrayList<>();
    ArrayList<String> photoList2 = new ArrayList<>();
    ArrayList<String> photoList3 = new ArrayList<>();
    ArrayList<String> photoList4 = new ArrayList<>();
    ArrayList<String> photoList5 = new ArrayList<>();
    ArrayList<String> photoList6 = new ArrayList<>();

    /**
     * Positions in the matching photo list still waiting for upload, in ascending order. The head
     * is the file being uploaded now and is removed only when that transfer completes.
     */
    ArrayList<Integer> pendingIndices1 = new ArrayList<>();
    ArrayList<Integer> pendingIndices2 = new ArrayList<>();
    ArrayList<Integer> pendingIndices3 = new ArrayList<>();
    ArrayList<Integer> pendingIndices4 = new ArrayList<>();
    ArrayList<Integer> pendingIndices5 = new ArrayList<>();
    ArrayList<Integer> pendingIndices6 = new ArrayList<>();
    /**
     * Clears every pending queue first, so calling this again does not queue an index twice. A
     * position is queued only while its file exists, so an entry already uploaded keeps its
     * address.
     */
    private void startPhotoUploads() {
        // These must be empty before re-queuing. After a failed upload they still hold the
        // positions that never finished.
        pendingIndices1.clear();
        pendingIndices2.clear();
        pendingIndices3.clear();
        pendingIndices4.clear();
        pendingIndices5.clear();
        pendingIndices6.clear();

        // Entries that are not existing files, such as addresses saved by an earlier upload, are
        // left out of the queue. A list can therefore be non-empty yet queue nothing.
        if (!photoList1.isEmpty()) {
            for (int i = 0; i < photoList1.size(); i++) {
                if (new File(photoList1.get(i)).exists()) {
                    pendingIndices1.add(i);
                }
            }
        }
        if (!photoList2.isEmpty()) {
            for (int i = 0; i < photoList2.size(); i++) {
                if (new File(photoList2.get(i)).exists()) {
                    pendingIndices2.add(i);
                }
            }
        }
        if (!photoList3.isEmpty()) {
            for (int i = 0; i < photoList3.size(); i++) {
                if (new File(photoList3.get(i)).exists()) {
                    pendingIndices3.add(i);
                }
            }
        }
        if (!photoList4.isEmpty()) {
            for (int i = 0; i < photoList4.size(); i++) {
                if (new File(photoList4.get(i)).exists()) {
                    pendingIndices4.add(i);
                }
            }
        }
        if (!photoList5.isEmpty()) {
            for (int i = 0; i < photoList5.size(); i++) {
                if (new File(photoList5.get(i)).exists()) {
                    pendingIndices5.add(i);
                }
            }
        }
        if (!photoList6.isEmpty()) {
            for (int i = 0; i < photoList6.size(); i++) {
                if (new File(photoList6.get(i)).exists()) {
                    pendingIndices6.add(i);
                }
            }
        }

        // Checks list sizes, not queues. If any list has entries, the chain runs even when nothing
        // was queued; it then passes through all six steps and ends in submitInspection after the
        // JSON write-back.
        if (photoList1.isEmpty() && photoList2.isEmpty() && photoList3.isEmpty()
                && photoList4.isEmpty() && photoList5.isEmpty() && photoList6.isEmpty()) {

            submitInspection();
        } else {
            // The dialog is not cancelable by touching outside it. It stays up until an upload
            // error or until uploadPhoto6 dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();

            // Skips the chain when the activity is closing, so no transfers start for a screen
            // that is going away.
            if (isFinishing())
                return;
            // uploadPhoto1 is the entry point; each step moves to the next list when its own queue
            // is empty, so call order is always 1 through 6.
            uploadPhoto1();
        }
    }
    /**
     * Returns the first failed check in order (radio, person count, RDT, BS) as a message for the
     * user, or an empty string when the form can be submitted. The three text fields are checked
     * only when the yes radio is on, and a value of "0" passes because only blank input fails.
     */
    private String getValidationError() {

        // Validation for radio group (fiver yes/no)
        if (!hasFiverPositiveRadio.isChecked() && !hasFiverNegativeRadio.isChecked()) {
            // Shown when neither radio button is checked.
            return "\u0a95\u0ac3\u0aaa\u0abe \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 \u0a98\u0ab0\u0aae\u0abe\u0a82 \u0a95\u0acb\u0a88 \u0aa8\u0ac7 \u0aa4\u0abe\u0ab5 \u0a86\u0ab5\u0ac7 \u0a9b\u0ac7? / Does anyone in the house have a fever? " +
                    "Yes/No \u0aaa\u0ab8\u0a82\u0aa6 \u0a95\u0ab0\u0acb";
        }
        // If fiver is selected YES, check if all fields are filled
        if (hasFiverPositiveRadio.isChecked()) {
            if (fiverPersonsEdit.getText().toString().trim().equals("")) {
                return "\u0a95\u0ac3\u0aaa\u0abe \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 \u0a95\u0ac7\u0a9f\u0ab2\u0abe \u0ab2\u0acb\u0a95\u0acb \u0aa8\u0ac7 \u0aa4\u0abe\u0ab5 \u0a9b\u0ac7? / How many people have a fever? \u0aa8\u0ac0 \u0ab8\u0a82\u0a96\u0acd\u0aaf\u0abe \u0aa6\u0abe\u0a96\u0ab2 \u0a95\u0ab0\u0acb";
            }
            if (rdtEdit.getText().toString().trim().equals("")) {
                return "\u0a95\u0ac3\u0aaa\u0abe \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 RDT \u0aa8\u0ac0 \u0ab8\u0a82\u0a96\u0acd\u0aaf\u0abe \u0aa6\u0abe\u0a96\u0ab2 \u0a95\u0ab0\u0acb";
            }
            if (bsEdit.getText().toString().trim().equals("")) {
                return "\u0a95\u0ac3\u0aaa\u0abe \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 BS \u0aa8\u0ac0 \u0ab8\u0a82\u0a96\u0acd\u0aaf\u0abe \u0aa6\u0abe\u0a96\u0ab2 \u0a95\u0ab0\u0acb";
            }
        }
        return ""; // All fields valid
    }

    /**
     * Loads the S3 settings, then wires the radio listeners, then restores draft values. The
     * listeners must be in place first, so the draft's setChecked calls show or hide the count
     * layouts.
     */
    @SuppressLint({"SetTextI18n", "Range"})
    private void loadDraftAndSetup(){
        try {
            // prepareDatabase runs before the query; any failure in this block is only logged, and
            // setup goes on with the credential fields left as they were.
            dbHelper = new AssetDatabaseHelper(CreateVBDInspectionAmcPartTwo_Activity.this);
            dbHelper.prepareDatabase();
            String sql = "Select * from " + AssetDatabaseHelper.TABLE_NAME;
            Cursor cursor = dbHelper.queryDatabase(sql);
            // Each row overwrites the three fields, so with several rows the last row's values
            // win. With no rows the fields keep their initial values.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Column names come from the AssetDatabaseHelper constants; the values are
                    // read by name and stored as key, secret and bucket.
                    awsAccessKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LATITUDE));
                    awsSecretKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LONGITUDE));
                    bucketName = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_ID));
                }
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checking yes shows the person count and RDT/BS layouts, and unchecking hides them. The
        // text already typed is kept.
        hasFiverPositiveRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    fiverCountLayout.setVisibility(View.VISIBLE);
                    rdtBsLayout.setVisibility(View.VISIBLE);
                }else {
                    fiverCountLayout.setVisibility(View.GONE);
                    rdtBsLayout.setVisibility(View.GONE);
                }
            }
        });
        // Checking no also clears the three count fields, so a later yes starts blank and the next
        // model update stores empty values.
        hasFiverNegativeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    fiverPersonsEdit.setText("");
                    rdtEdit.setText("");
                    bsEdit.setText("");

                    fiverCountLayout.setVisibility(View.GONE);
                    rdtBsLayout.setVisibility(View.GONE);
                }else {
                    fiverCountLayout.setVisibility(View.VISIBLE);
                    rdtBsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only drafts being edited restore values here; new forms start with both radios
        // unchecked.
        if(type.equals("Draft") && !vbdId.equals("")) {
            // Setting the radios fires the listeners above. For a no-fever draft they clear the
            // person count that onCreate filled, before the RDT and BS text is restored below.
            if (inspectionModel.getHas_fiver()) {
                hasFiverPositiveRadio.setChecked(true);
                hasFiverNegativeRadio.setChecked(false);
            } else {
                hasFiverPositiveRadio.setChecked(false);
                hasFiverNegativeRadio.setChecked(true);
            }

            // Both branches put the stored value in the field, for example "0" stays "0" and "3"
            // stays "3".
            rdtEdit.setText("" + (inspectionModel.getRapid_test_rdt().equals("0") ? "0" : inspectionModel.getRapid_test_rdt()));
            // A restored count other than blank or "0" is locked, so the user can't change an RDT
            // value that a later screen was entered for.
            if (!rdtEdit.getText().toString().trim().equals("") && !rdtEdit.getText().toString().trim().equals("0")) {
                rdtEdit.setEnabled(false);
            }
            rdtEdit.setVisibility(View.VISIBLE);

            // Locked under the same rule as the RDT field, so a restored "2" can't be changed but
            // a "0" can.
            bsEdit.setText("" + (inspectionModel.getRapid_test_bs().equals("0") ? "0" : inspectionModel.getRapid_test_bs()));
            if (!bsEdit.getText().toString().trim().equals("") && !bsEdit.getText().toString().trim().equals("0")) {
                bsEdit.setEnabled(false);
            }
            rdtEdit.setVisibility(View.VISIBLE);

            // Posted so the scroll runs after layout, when the restored visibility changes have
            // been measured.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }
    /**
     * Sends inspectionModel through VbdInspectionSubmitTask and handles the outcome. On success it
     * deletes the draft row being edited and then leaves this screen; on failure it shows the
     * server message, opens a URL, or logs the user out.
     */
    private void submitInspection() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // A new task is made on each call, and the listener reads its result through the
        // inspectionTask field.
        inspectionTask = new VbdInspectionSubmitTask(this);
        inspectionTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isSuccessful, boolean isCanceled) {

                // Runs first on every outcome, including cancellation, so the wait dialog never
                // stays up.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (isCanceled) {
                    return;
                }

                // Read only after a non-canceled finish; it may be null on both the failure and
                // success paths, and both check for that.
                final SimpleResult result = inspectionTask.getResult();

                if (!isSuccessful) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {

                            if (isFinishing())
                                return;
                            final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateVBDInspectionAmcPartTwo_Activity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            // Every other error code shows the server's message under the app name
                            // and leaves the user on this screen.
                            if (isFinishing())
                                return;
                            final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);
                            dialog.setDialogTitle(getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        // Shown when the task failed but returned no result or no error object.
                        if (isFinishing())
                            return;

                        final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);
                        dialog.setDialogTitle(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();

                    }
                    return;
                }

                // From here on the task succeeded; the dialog is built now and shown at the end of
                // this method only if the activity is still open.
                final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);

                // A success with no result only shows a notice; the OK button dismisses it, and
                // the screen stays open.
                if (result == null) {
                    dialog.setMessage("Api response not sending");
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The submitted draft row is deleted by id. A non-numeric vbdId throws and is
                    // only logged, so the row stays.
                    if(type.equals("Draft") && !vbdId.equals("")) {
                        try {
                            inspectionModelDb.setId(Integer.parseInt(vbdId));
                            UMApp.getInstance().getDatabaseHelper().deleteById(VbdInspectionAmcModel_DB.class, Integer.parseInt(vbdId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.setMessage(result.getMessage());
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent;
                            // After an edited draft is submitted, the user goes home. Otherwise
                            // the first step reopens with the location, zone, ward, beat and
                            // property values as extras, marked "prefilled", so the next
                            // inspection at the same place starts filled in.
                            if(type.equals("Draft") && !vbdId.equals("")) {
                                intent = new Intent(CreateVBDInspectionAmcPartTwo_Activity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }else {
                                intent = new Intent(CreateVBDInspectionAmcPartTwo_Activity.this, CreateVBDInspectionAmcActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("title", title);
                                intent.putExtra("latitude",""+inspectionModel.getLatitude());
                                intent.putExtra("longitude",""+inspectionModel.getLongitude());
                                intent.putExtra("zoneId",""+inspectionModel.getZoneId());
                                intent.putExtra("zoneName",""+inspectionModel.getZoneName());
                                intent.putExtra("wardId",""+inspectionModel.getWardId());
                                intent.putExtra("wardName",""+inspectionModel.getWardName());
                                intent.putExtra("beatId",""+inspectionModel.getBeatId());
                                intent.putExtra("beatName",""+inspectionModel.getBeatName());

                                intent.putExtra("propertyType",""+inspectionModel.getProperty_type());
                                intent.putExtra("propertyDetailID",""+inspectionModel.getProperty_detail_id());
                                intent.putExtra("societyName",""+inspectionModel.getProperty_name());
                                intent.putExtra("prefilled","prefilled");

                            }
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                if (isFinishing())
                    return;
                dialog.show();
            }
        });

        // The model must hold its final values here; the listener is set before execution so no
        // result is missed.
        inspectionTask.setModel(inspectionModel);

        // From Honeycomb on, executeOnExecutor runs the task on the thread pool instead of the
        // serial default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            inspectionTask.execute();
        else
            inspectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads the head entry of pendingIndices2, and on completion stores its address and calls
     * itself for the next one. An empty queue hands off to uploadPhoto3.
     */
    private void uploadPhoto2() {
        if(pendingIndices2.isEmpty()) {
            uploadPhoto3();
        } else {
            File photoFile = new File(photoList2.get(pendingIndices2.get(0)));
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String fileName = photoFile.getName();

            String amazonfilepath = "dcb_inspections/" + "action_taken_images/" + "" + fileName;

            TransferObserver transferObserver = transferUtility.upload(bucketName, amazonfilepath, photoFile);
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long progress = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {

                    if (state == TransferState.COMPLETED) {
                        String selfiePath = (ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey());
                        Log.e("selfiePath", selfiePath + "");
                        photoList2.set(pendingIndices2.get(0), selfiePath);
                        pendingIndices2.remove(0);
                        uploadPhoto2();
                    }
                }
            });
        }
    }

    /**
     * Works like every upload step: upload the head file, and on COMPLETED store the address, drop
     * the head and recurse. When the queue is empty, it calls the next list's step.
     */
    private void uploadPhoto1() {
        if(pendingIndices1.isEmpty()) {
            uploadPhoto2();
        } else {
            // Only the head index is read, so a queue of [0, 2] uploads position 0, then position
            // 2.
            File photoFile = new File(photoList1.get(pendingIndices1.get(0)));
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

            // Sets the JVM-wide DNS cache lifetime for successful lookups to 60 seconds before the
            // client connects.
            Security.setProperty("networkaddress.cache.ttl", "60");

            // A new client and TransferUtility are built for every file, with region AP_SOUTH_1
            // and the endpoint from ApiClient.
            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String fileName = photoFile.getName();

            // All six lists upload under the same prefix, keyed only by file name, so files with
            // the same name in any list get the same key.
            String amazonfilepath = "dcb_inspections/" + "action_taken_images/" + "" + fileName;

            // Uploads go to bucketName, read earlier from the asset database.
            TransferObserver transferObserver = transferUtility.upload(bucketName, amazonfilepath, photoFile);
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {

                    // An error dismisses the wait dialog and stops the chain; the failed index
                    // stays at the head of its queue, and earlier entries keep their new
                    // addresses.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long progress = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {

                    // Only COMPLETED moves the chain on; other states such as progress or waiting
                    // do nothing here.
                    if (state == TransferState.COMPLETED) {
                        // The address joins endpoint, bucket, "/" and key as plain text, with no
                        // separator added after the endpoint. For endpoint E, bucket b and file
                        // p.jpg it is "E" + "b/dcb_inspections/action_taken_images/p.jpg".
                        String selfiePath = (ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey());
                        Log.e("selfiePath", selfiePath + "");
                        // The address replaces the local path at the same position, so a later
                        // retry skips this entry because it is not a file.
                        photoList1.set(pendingIndices1.get(0), selfiePath);
                        pendingIndices1.remove(0);
                        // The next file starts from the completion callback, so uploads run one at
                        // a time.
                        uploadPhoto1();
                    }
                }
            });
        }
    }

    /**
     * Third step of the chain: drains pendingIndices3 the same way, then calls uploadPhoto4.
     */
    private void uploadPhoto3() {
        if(pendingIndices3.isEmpty()) {
            uploadPhoto4();
        } else {
            File photoFile = new File(photoList3.get(pendingIndices3.get(0)));
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String fileName = photoFile.getName();

            String amazonfilepath = "dcb_inspections/" + "action_taken_images/" + "" + fileName;

            TransferObserver transferObserver = transferUtility.upload(bucketName, amazonfilepath, photoFile);
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long progress = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {

                    if (state == TransferState.COMPLETED) {
                        String selfiePath = (ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey());
                        Log.e("selfiePath", selfiePath + "");
                        photoList3.set(pendingIndices3.get(0), selfiePath);
                        pendingIndices3.remove(0);
                        uploadPhoto3();
                    }
                }
            });
        }
    }

    /**
     * Fourth step of the chain: drains pendingIndices4, then calls uploadPhoto5.
     */
    private void uploadPhoto4() {
        if(pendingIndices4.isEmpty()) {
            uploadPhoto5();
        } else {
            File photoFile = new File(photoList4.get(pendingIndices4.get(0)));
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String fileName = photoFile.getName();

            String amazonfilepath = "dcb_inspections/" + "action_taken_images/" + "" + fileName;

            TransferObserver transferObserver = transferUtility.upload(bucketName, amazonfilepath, photoFile);
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long progress = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {

                    if (state == TransferState.COMPLETED) {
                        String selfiePath = (ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey());
                        Log.e("selfiePath", selfiePath + "");
                        photoList4.set(pendingIndices4.get(0), selfiePath);
                        pendingIndices4.remove(0);
                        uploadPhoto4();
                    }
                }
            });
        }
    }

    /**
     * Fifth step of the chain: drains pendingIndices5, then calls uploadPhoto6.
     */
    private void uploadPhoto5() {
        if(pendingIndices5.isEmpty()) {
            uploadPhoto6();
        } else {
            File photoFile = new File(photoList5.get(pendingIndices5.get(0)));
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String fileName = photoFile.getName();

            String amazonfilepath = "dcb_inspections/" + "action_taken_images/" + "" + fileName;

            TransferObserver transferObserver = transferUtility.upload(bucketName, amazonfilepath, photoFile);
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long progress = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {

                    if (state == TransferState.COMPLETED) {
                        String selfiePath = (ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey());
                        Log.e("selfiePath", selfiePath + "");
                        photoList5.set(pendingIndices5.get(0), selfiePath);
                        pendingIndices5.remove(0);
                        uploadPhoto5();
                    }
                }
            });
        }
    }

    /**
     * Last step of the chain: once pendingIndices6 is empty, it writes all six lists back to the
     * model and submits.
     */
    private void uploadPhoto6() {
        if(pendingIndices6.isEmpty()) {
            // Every list is written back, including lists with no uploads, so the model carries
            // the current mix of addresses and any entries that were not local files.
            inspectionModel.setPhoto(JsonUtils.stringListToJson(photoList1));
            inspectionModel.setPhoto2(JsonUtils.stringListToJson(photoList2));
            inspectionModel.setPhoto3(JsonUtils.stringListToJson(photoList3));
            inspectionModel.setPhoto4(JsonUtils.stringListToJson(photoList4));
            inspectionModel.setPhoto5(JsonUtils.stringListToJson(photoList5));
            inspectionModel.setPhoto6(JsonUtils.stringListToJson(photoList6));
            // Dismissed here because submitInspection creates and shows its own dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitInspection();
        } else {
            File photoFile = new File(photoList6.get(pendingIndices6.get(0)));
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String fileName = photoFile.getName();

            String amazonfilepath = "dcb_inspections/" + "action_taken_images/" + "" + fileName;

            TransferObserver transferObserver = transferUtility.upload(bucketName, amazonfilepath, photoFile);
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long progress = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {

                    if (state == TransferState.COMPLETED) {
                        String selfiePath = (ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey());
                        Log.e("selfiePath", selfiePath + "");
                        photoList6.set(pendingIndices6.get(0), selfiePath);
                        pendingIndices6.remove(0);
                        uploadPhoto6();
                    }
                }
            });
        }
    }
    /**
     * Formats the current time with UMApp.formatDate; the draft save stores the result as the
     * row's offline date.
     */
    public String getOfflineDate(){
        Date rightNow = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(rightNow, false);
    }

    /**
     * Button handler that closes this step and returns to the previous screen without saving.
     */
    public void btnBackClick(View v) {
        finish();
    }

    /**
     * The layout must be set before the injected views are used. The extras are read before
     * loadDraftAndSetup, because the draft restore relies on type, vbdId and the model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_two_);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With no extras, every field keeps its default and the form starts empty with a new
        // model.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("title")) {
                title = extras.getString("title");
                titleView.setText(title);
            }
            // vbdID and oFFLine are read only when a "type" extra is present.
            if (extras.containsKey("type")) {
                type = extras.getString("type");
                vbdId = extras.getString("vbdID");
                offlineFlag = extras.getString("oFFLine");
            }
            if (extras.containsKey("data")) {
                // The incoming model replaces the default one; the person count is shown from it
                // right away, but a no-fever draft clears it later in loadDraftAndSetup.
                inspectionModel = (VbdInspectionAmcModel) extras.getSerializable("data");
                fiverPersonsEdit.setText("" + StringUtils.toText(inspectionModel.getFiver_persons_count()));
                // Each photo field is a JSON string list; an empty string means the group has no
                // photos, and parsing is skipped.
                if(!inspectionModel.getPhoto().equals("")){
                    photoList1.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto()));
                }
                if(!inspectionModel.getPhoto2().equals("")){
                    photoList2.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto2()));
                }
                if(!inspectionModel.getPhoto3().equals("")){
                    photoList3.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto3()));
                }
                if(!inspectionModel.getPhoto4().equals("")){
                    photoList4.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto4()));
                }
                if(!inspectionModel.getPhoto5().equals("")){
                    photoList5.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto5()));
                }
                if(!inspectionModel.getPhoto6().equals("")){
                    photoList6.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto6()));
                }
            }
        }
        // Called after the extras so the draft check sees the received type and id.
        loadDraftAndSetup();
    }

    /**
     * Saves the current answers as a local draft without validating or uploading. Blank RDT or BS
     * values are stored as "0", and the photo fields keep whatever the model holds.
     */
    public void onSaveAsDraftClick(View view){
        // A blank count becomes "0", so "" is stored as "0" and " 4 " as "4".
        inspectionModel.setRapid_test_rdt(rdtEdit.getText().toString().trim().equals("") ? "0" : rdtEdit.getText().toString().trim());
        inspectionModel.setRapid_test_bs(bsEdit.getText().toString().trim().equals("") ? "0" : bsEdit.getText().toString().trim());
        inspectionModel.setHas_fiver(hasFiverPositiveRadio.isChecked());
        inspectionModel.setFiver_persons_count(fiverPersonsEdit.getText().toString().trim());
        // The whole model is stored in the row as one JSON string; later edits to the model don't
        // change this row until the next save.
        inspectionModelDb.setVbdArrayList(JsonUtils.vbdInspectionToJson(inspectionModel));

        // Setting the id makes createOrUpdate overwrite the draft being edited instead of adding a
        // new row; a non-numeric vbdId is only logged.
        if(type.equals("Draft") && !vbdId.equals("")) {
            try {
                inspectionModelDb.setId(Integer.parseInt(vbdId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each save stamps the row with the current time from getOfflineDate.
        inspectionModelDb.setOffline_date(getOfflineDate());
        try {
            // The confirmation is shown only if the save did not throw. On OK, the VBD inspections
            // menu opens with CLEAR_TOP and this screen closes.
            UMApp.getInstance().getDatabaseHelper().createOrUpdate(inspectionModelDb);
            final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);
            dialog.setMessage("Saved as Draft.");
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(CreateVBDInspectionAmcPartTwo_Activity.this, VBDInspectionMenuActivity.class);
                    intent.putExtra("title", "VBD Inspections");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);
            dialog.setDialogTitle(getString(R.string.app_name));
            dialog.setMessage("Unable to save draft.");
            dialog.show();
        }
    }

    /**
     * Validates, copies the answers into the model, then routes by them. No fever goes to the
     * third-step screen; a non-zero RDT goes to the RDT screen; otherwise a non-zero BS goes to
     * the BS screen; and when both counts are "0", photos are uploaded and the inspection is
     * submitted here.
     */
    public void submitFirstFormCLick(View view){
        // Any non-empty result stops the click, and the model is left unchanged.
        String validationError = getValidationError();
        if (!validationError.equals("")) {
            final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);
            dialog.setDialogTitle(getString(R.string.app_name));
            dialog.setMessage(validationError);

            dialog.show();
            return;
        }

        // The same blank-to-"0" rule as the draft save, so the routing checks below compare
        // against "0".
        inspectionModel.setRapid_test_rdt(rdtEdit.getText().toString().trim().equals("") ? "0" : rdtEdit.getText().toString().trim());
        inspectionModel.setRapid_test_bs(bsEdit.getText().toString().trim().equals("") ? "0" : bsEdit.getText().toString().trim());
        inspectionModel.setHas_fiver(hasFiverPositiveRadio.isChecked());
        inspectionModel.setFiver_persons_count(fiverPersonsEdit.getText().toString().trim());

        // The no-fever branch comes first, so it is used whatever the count fields hold; the no
        // listener has already cleared them.
        if(hasFiverNegativeRadio.isChecked()){
            Intent intent = new Intent(CreateVBDInspectionAmcPartTwo_Activity.this,
                    CreateVBDInspectionAmcThirdStepActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("vbdID", "" + vbdId);
            intent.putExtra("oFFLine", "" + offlineFlag);

            // vbd inspection object and pass next
            final Bundle bundle = new Bundle();
            bundle.putSerializable("data", inspectionModel);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }else if(inspectionModel.getRapid_test_rdt().equals("0") && inspectionModel.getRapid_test_bs().equals("0")){
            startPhotoUploads();
        }else if(!inspectionModel.getRapid_test_rdt().equals("0")){
            Intent intent = new Intent(CreateVBDInspectionAmcPartTwo_Activity.this,
                    CreateVBDInspectionAmcPartThreeActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("vbdID", "" + vbdId);
            intent.putExtra("oFFLine", "" + offlineFlag);

            // vbd inspection object and pass next
            final Bundle bundle = new Bundle();
            bundle.putSerializable("data", inspectionModel);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }else if(!inspectionModel.getRapid_test_bs().equals("0")){
            Intent intent = new Intent(CreateVBDInspectionAmcPartTwo_Activity.this,
                    CreateVBDInspectionAmcBSActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("vbdID", "" + vbdId);
            intent.putExtra("oFFLine", "" + offlineFlag);

            // vbd inspection object and pass next
            final Bundle bundle = new Bundle();
            bundle.putSerializable("data", inspectionModel);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
    }

    /**
     * Called from every upload error callback; it does nothing once the activity is finishing, and
     * it leaves the queues as they are so a later submit can retry.
     */
    private void showUploadError() {
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartTwo_Activity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }
}
