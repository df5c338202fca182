/*
 * Collects the third step of a VBD inspection form: a Yes/No choice and, for Yes, five case
 * counts. It then either moves on to a per-disease detail screen or uploads the pending local
 * images to S3 and submits the inspection. The inspection model arrives serialized in the intent
 * extras and every method reads or changes that one instance; the S3 key pair and bucket come from
 * a bundled asset database at start-up. Uploads run as one chain of transfer callbacks, in order:
 * six photo groups, five case image lists, then five BS case image lists, with the last stage
 * starting the submit task. A draft can be saved locally at any time, and a successful submit of a
 * draft opened with an id deletes its row.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.net.ApiClient;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import app.dialog.MessageDialog;

import app.task2.VbdInspectionSubmitTask;
import app.task2.ApiTask;

public class CreateVBDInspectionAmcThirdStepActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.tvNext)
    private TextView nextButton;

    @InjectView(R.id.radioGroupBorn)
    private RadioGroup radioGroup;
    @InjectView(R.id.radioBornPositive)
    private RadioButton radioYes;
    @InjectView(R.id.radioBornNegative)
    private RadioButton radioNo;

    @InjectView(R.id.edtDengue)
    private EditText dengueEdit;
    @InjectView(R.id.edtChikenguniya)
    private EditText chikungunyaEdit;
    @InjectView(R.id.edtPV)
    private EditText pvEdit;
    @InjectView(R.id.edtPF)
    private EditText pfEdit;
    @InjectView(R.id.edtMix)
    private EditText mixEdit;

    @InjectView(R.id.llMain)
    private LinearLayout mainLayout;

    /**
     * These four strings come from intent extras and are forwarded to the next screens; type
     * "Draft" with a non-empty vbdId marks an edit of a saved draft row, and that pair is tested
     * in several places below.
     */
    String title = "";
    String type = "";
    String vbdId = "";
    String offlineFlag ="";
    /**
     * Replaced in onCreate when the intent carries a "data" extra; this default instance is used
     * only when it does not.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();
    /**
     * Row wrapper used for draft saves and deletes; its id is set only when a draft id parses as
     * an integer, so that the save targets that row.
     */
    VbdInspectionAmcModel_DB dbModel = new VbdInspectionAmcModel_DB();

    AssetDatabaseHelper dbHelper;
    /**
     * Filled by loadDraftState from the asset database and read by every upload stage; they keep
     * their empty defaults if that read throws.
     */
    String awsAccessKey ="";
    String awsSecretKey ="";
    String bucketName ="";

    /**
     * Positions into the model's case image lists whose image path names an existing local file.
     * Each upload stage consumes its list from the front, so an empty list means that stage has
     * nothing left; prepareImageLists rebuilds all of them before each upload run.
     */
    ArrayList<Integer> pVIndexes = new ArrayList<>();
    ArrayList<Integer> pFIndexes = new ArrayList<>();
    ArrayList<Integer> mixIndexes = new ArrayList<>();
    ArrayList<Integer> dengueIndexes = new ArrayList<>();
    ArrayList<Integer> chikungunyaIndexes = new ArrayList<>();

    /**
     * Same role as the lists above, for the BS case image lists, which are uploaded only after all
     * plain case images.
     */
    ArrayList<Integer> pVBsIndexes = new ArrayList<>();
    ArrayList<Integer> pFBsIndexes = new ArrayList<>();
    ArrayList<Integer> mixBsIndexes = new ArrayList<>();
    ArrayList<Integer> dengueBsIndexes = new ArrayList<>();
    ArrayList<Integer> chikungunyaBsIndexes = new ArrayList<>();

    /**
     * Path lists decoded from the model's six JSON photo fields. An uploaded entry is overwritten
     * here with its S3 URL, and the lists are written back to the model only when the photo6 stage
     * finishes.
     */
    ArrayList<String> photo1List = new ArrayList<>();
    ArrayList<String> photo2List = new ArrayList<>();
    ArrayList<String> photo3List = new ArrayList<>();
    ArrayList<String> photo4List = new ArrayList<>();
    ArrayList<String> photo5List = new ArrayList<>();
    ArrayList<String> photo6List = new ArrayList<>();

    /**
     * Positions into photo1List to photo6List whose files still exist and so still need uploading;
     * consumed from the front like the case queues.
     */
    ArrayList<Integer> photo1Indexes = new ArrayList<>();
    ArrayList<Integer> photo2Indexes = new ArrayList<>();
    ArrayList<Integer> photo3Indexes = new ArrayList<>();
    ArrayList<Integer> photo4Indexes = new ArrayList<>();
    ArrayList<Integer> photo5Indexes = new ArrayList<>();
    ArrayList<Integer> photo6Indexes = new ArrayList<>();


    /**
     * Returns the first problem found as a message, or "" when the input is valid. With No
     * selected only a selection is needed; with Yes each of the five count fields must be
     * non-blank after trimming, checked in the order dengue, chikungunya, PV, PF, mix. Example:
     * Yes with dengue "3" and chikungunya " " returns the chikungunya message.
     */
    private String validateInput() {
        if (!radioYes.isChecked() && !radioNo.isChecked()) {
            return "Please select Yes/No type";
        }else if (radioYes.isChecked() && dengueEdit.getText().toString().trim().equals("")) {
            return "કૃપા કરીને ડેન્ગ્યુ / Dengue નંબર દાખલ કરો ";
        }else if (radioYes.isChecked() && chikungunyaEdit.getText().toString().trim().equals("")) {
            return "કૃપા કરીને ચિકનગુનિયા / Chikungunya નંબર દાખલ કરો ";
        }else if(radioYes.isChecked()&&pvEdit.getText().toString().trim().equals("")){
            return "કૃપા કરીને પી.વી / PV નંબર દાખલ કરો ";
        }else if(radioYes.isChecked()&&pfEdit.getText().toString().trim().equals("")){
            return "કૃપા કરીને પી.એફ / PF નંબર દાખલ કરો ";
        }else if(radioYes.isChecked()&&mixEdit.getText().toString().trim().equals("")){
            return "કૃપા કરીને મિક્સ / MIX નંબર દાખલ કરો ";
        }

        // The empty string is the success signal that submitFormCLick tests for.
        return "";
    }

    /**
     * Reads the S3 key pair and bucket from the bundled database, then, for a draft opened with an
     * id, restores the Yes/No choice and the five counts from the model. Any exception in the
     * database part is printed and skipped, so the restore below still runs.
     */
    @SuppressLint("Range")
    private void loadDraftState() {
        try {
            dbHelper = new AssetDatabaseHelper(this);
            //Open the database, so we can query it
            dbHelper.prepareDatabase();

            Cursor cursor = dbHelper.queryDatabase("Select * from " + AssetDatabaseHelper.TABLE_NAME);
            // The loop visits every row and each row overwrites the values of the one before, so
            // the last row returned supplies the key pair and the bucket.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The access key, secret key and bucket are read from the columns the helper
                    // calls COLUMN_LATITUDE, COLUMN_LONGITUDE and COLUMN_ID, in that order.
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

        // Restoring happens only for a draft with an id; a new form keeps the layout's initial
        // state and the empty count fields.
        if (type.equals("Draft")){
            if (!vbdId.equals("")){
                // The listener is detached first so that checking the buttons from code does not
                // run its No branch, which would clear the count fields and rewrite
                // rapid_test_other before the counts are restored.
                radioGroup.setOnCheckedChangeListener(null);
                // Any stored value other than "Yes" selects the No button, hides the count layout
                // and labels the button Submit.
                if (inspectionModel.getRapid_test_other().equals("Yes")) {
                    mainLayout.setVisibility(View.VISIBLE);
                    radioYes.setChecked(true);
                    radioNo.setChecked(false);
                    nextButton.setText(getString(R.string.next));
                } else {
                    mainLayout.setVisibility(View.GONE);
                    radioYes.setChecked(false);
                    radioNo.setChecked(true);
                    nextButton.setText(getString(R.string.submit));
                }
                // A count that is already non-zero in the draft is locked against editing; a zero
                // count stays editable and is shown as "0".
                if (inspectionModel.getDengue_cases() != 0){
                    dengueEdit.setEnabled(false);
                }
                // The count is written even when it is zero, so a restored Yes draft never leaves
                // a field blank for validateInput to reject.
                dengueEdit.setText(""+inspectionModel.getDengue_cases());
                if (inspectionModel.getChikenguniya_cases() != 0){
                    chikungunyaEdit.setEnabled(false);
                }
                chikungunyaEdit.setText(""+inspectionModel.getChikenguniya_cases());
                if (inspectionModel.getPv_cases() != 0){
                    pvEdit.setEnabled(false);
                }
                pvEdit.setText(""+inspectionModel.getPv_cases());
                if (inspectionModel.getPf_cases() != 0){
                    pfEdit.setEnabled(false);
                }
                pfEdit.setText(""+inspectionModel.getPf_cases());
                if (inspectionModel.getMix_cases() != 0){
                    mixEdit.setEnabled(false);
                }
                mixEdit.setText(""+inspectionModel.getMix_cases());

                // Re-attaches the listener removed above; onCreate attaches a new one again right
                // after this method returns.
                setupRadioListener();
            }
        }
    }

    /**
     * Shows a blocking progress dialog and runs a submit task for the current model. The listener
     * dismisses the dialog and then routes on cancellation, success and the error code carried by
     * the result.
     */
    private void submitInspection() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        // Stored in the shared progressDialog field, replacing any upload dialog that was there
        // before.
        progressDialog.show();

        // A new task is made on each call, since an AsyncTask instance can be executed only once;
        // the field lets the listener read the result afterwards.
        submitTask = new VbdInspectionSubmitTask(CreateVBDInspectionAmcThirdStepActivity.this);
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                // The dialog is dismissed first, on every outcome including cancellation.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A canceled task leads to no dialog and no navigation.
                if (canceled) return;

                SimpleResult result = submitTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            // No dialog is built once the activity is finishing, since a dialog
                            // needs a live window.
                            if (isFinishing()) return;

                            MessageDialog message = new MessageDialog(CreateVBDInspectionAmcThirdStepActivity.this);
                            message.setMessage(result.getError().getMessage());
                            message.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    message.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateVBDInspectionAmcThirdStepActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            message.show();
                        } else {
                            if (isFinishing()) return;

                            MessageDialog message = new MessageDialog(CreateVBDInspectionAmcThirdStepActivity.this);
                            message.setHeading(getString(R.string.app_name));
                            message.setMessage(result.getError().getMessage());
                            message.show();
                        }
                    }else
                    {
                        // A failure with no result or no error object shows a fixed network
                        // message instead of a server text.
                        if (isFinishing()) return;

                        MessageDialog message = new MessageDialog(CreateVBDInspectionAmcThirdStepActivity.this);
                        message.setHeading(getString(R.string.app_name));
                        message.setMessage("Unable to get location, due to network error.");
                        message.show();
                    }
                } else {
                    MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcThirdStepActivity.this);
                    // A success flag with a null result only shows a message, and the screen stays
                    // open for another try.
                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // For a draft opened with an id, its local row is deleted after a
                        // successful submit; if the id does not parse, parseInt throws, the
                        // exception is printed and the row is kept.
                        if (type.equals("Draft")){
                            if (!vbdId.equals("")){
                                try {
                                    dbModel.setId(Integer.parseInt(vbdId));
                                    UMApp.getInstance().getDatabaseHelper().deleteById(VbdInspectionAmcModel_DB.class,Integer.parseInt(vbdId));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        dialog.setMessage(result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent;
                                // After a draft submit the user goes to the home screen; after a
                                // new submit the first step is reopened with location, zone, ward,
                                // beat and property values carried over and flagged "prefilled".
                                if (type.equals("Draft") && !vbdId.equals("")){
                                    intent = new Intent (CreateVBDInspectionAmcThirdStepActivity.this,FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }else{
                                    intent = new Intent(CreateVBDInspectionAmcThirdStepActivity.this,CreateVBDInspectionAmcActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("title",title);
                                    intent.putExtra("latitude", "" + inspectionModel.getLatitude());
                                    intent.putExtra("longitude", "" + inspectionModel.getLongitude());
                                    intent.putExtra("zoneId", "" + inspectionModel.getZoneId());
                                    intent.putExtra("zoneName", "" + inspectionModel.getZoneName());
                                    intent.putExtra("wardId", "" + inspectionModel.getWardId());
                                    intent.putExtra("wardName", "" + inspectionModel.getWardName());
                                    intent.putExtra("beatId", "" + inspectionModel.getBeatId());
                                    intent.putExtra("beatName", "" + inspectionModel.getBeatName());
                                    intent.putExtra("propertyType", "" + inspectionModel.getProperty_type());
                                    intent.putExtra("propertyDetailID", "" + inspectionModel.getProperty_detail_id());
                                    intent.putExtra("societyName", "" + inspectionModel.getProperty_name());
                                    intent.putExtra("prefilled","prefilled");
                                }
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    // The dialog is built in both branches but shown only if the activity is not
                    // finishing.
                    if (isFinishing()) return;

                    dialog.show();
                }
            }
        });
        // When reached through the upload chain, the model already holds S3 URLs in place of the
        // uploaded local paths.
        submitTask.setModel(inspectionModel);
        // On Honeycomb and later, execute() runs tasks one at a time on a serial executor, so the
        // thread pool executor is named here; older versions use plain execute().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Copies the five count fields into the model: blank text after trimming becomes 0, anything
     * else goes through Integer.parseInt, so " 12 " is stored as 12. It runs before a draft save
     * and before submit so the model matches the screen.
     */
    private void readCaseCounts(){
        inspectionModel.setDengue_cases((StringUtils.nullToEmpty(dengueEdit.getText().toString().trim()).equals(""))? 0:Integer.parseInt(dengueEdit.getText().toString().trim()));
        inspectionModel.setChikenguniya_cases((StringUtils.nullToEmpty(chikungunyaEdit.getText().toString().trim()).equals(""))? 0:Integer.parseInt(chikungunyaEdit.getText().toString().trim()));
        inspectionModel.setPv_cases((StringUtils.nullToEmpty(pvEdit.getText().toString().trim()).equals(""))? 0:Integer.parseInt(pvEdit.getText().toString().trim()));
        inspectionModel.setPf_cases((StringUtils.nullToEmpty(pfEdit.getText().toString().trim()).equals(""))? 0:Integer.parseInt(pfEdit.getText().toString().trim()));
        inspectionModel.setMix_cases((StringUtils.nullToEmpty(mixEdit.getText().toString().trim()).equals(""))? 0:Integer.parseInt(mixEdit.getText().toString().trim()));
    }

    /**
     * Chikungunya stage of the chain, entered after the dengue stage. It uploads the image at the
     * head of its queue, records the URL in the model and calls itself for the next head; with an
     * empty queue it hands over to the BS PV stage.
     */
    private void uploadChikenguniyaImages() {
        if (chikungunyaIndexes.isEmpty()) {
            uploadPvBsImages();
        }else {
            // Only the head is used here; the index is removed after the transfer completes, so
            // the callback reads the same head again.
            File file = new File(inspectionModel.getChikenguniyaModels().get(chikungunyaIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            // The key is built from the file's name alone, not its directory, under the same
            // prefix used by every stage.
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        // The stored URL is the endpoint, the bucket, a "/" and the key joined in
                        // that order, with nothing inserted between endpoint and bucket.
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getChikenguniyaModels().get(chikungunyaIndexes.get(0)).setImagePath(selfiePath);
                        // Removing the head before the recursive call advances the queue; the next
                        // call either starts the next transfer or moves to the next stage.
                        chikungunyaIndexes.remove(0);
                        uploadChikenguniyaImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

            });
        }
    }

    /**
     * Last stage of the chain, entered after BS dengue. Once its queue is empty every upload is
     * done, so the upload dialog is dismissed and submitInspection opens its own.
     */
    private void uploadChikenguniyaBsImages() {
        if (chikungunyaBsIndexes.isEmpty()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitInspection();
        }else {
            File file = new File(inspectionModel.getChikenguniyaModelsBS().get(chikungunyaBsIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The URL replaces the local path in the BS chikungunya entry, so a later
                        // run of prepareImageLists will not queue it again.
                        inspectionModel.getChikenguniyaModelsBS().get(chikungunyaBsIndexes.get(0)).setImagePath(selfiePath);
                        chikungunyaBsIndexes.remove(0);
                        uploadChikenguniyaBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Dengue stage, entered after the mix stage; when its queue is empty it hands over to the
     * chikungunya stage.
     */
    private void uploadDengueImages() {
        if (dengueIndexes.isEmpty()) {
            uploadChikenguniyaImages();
        }else {
            File file = new File(inspectionModel.getDengueModels().get(dengueIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);

            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The dengue entry now holds its S3 URL in place of the local file path.
                        inspectionModel.getDengueModels().get(dengueIndexes.get(0)).setImagePath(selfiePath);
                        dengueIndexes.remove(0);
                        uploadDengueImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * BS dengue stage, entered after BS mix; when its queue is empty it hands over to the final BS
     * chikungunya stage.
     */
    private void uploadDengueBsImages() {
        if (dengueBsIndexes.isEmpty()) {
            uploadChikenguniyaBsImages();
        }else {
            File file = new File(inspectionModel.getDengueModelsBS().get(dengueBsIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Updates the BS dengue entry in the model directly, so this progress
                        // survives a later failure in another stage.
                        inspectionModel.getDengueModelsBS().get(dengueBsIndexes.get(0)).setImagePath(selfiePath);
                        dengueBsIndexes.remove(0);
                        uploadDengueBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    // Collects the local images still to be uploaded; the uploads then run one after another
    // (photos, case images, BS case images) before the inspection is submitted.
    private void prepareImageLists() {
        // The photo lists are cleared rather than replaced, since the photo upload stages read
        // these same instances.
        photo1List.clear();
        photo2List.clear();
        photo3List.clear();
        photo4List.clear();
        photo5List.clear();
        photo6List.clear();
        photo1Indexes.clear();
        photo2Indexes.clear();
        photo3Indexes.clear();
        photo4Indexes.clear();
        photo5Indexes.clear();
        photo6Indexes.clear();

        // An empty JSON field leaves its list empty; otherwise the decoded entries may be local
        // paths or URLs stored by an earlier run.
        if (!inspectionModel.getPhoto().equals(""))photo1List.addAll(JsonUtils.jsonToList(inspectionModel.getPhoto()));
        if (!inspectionModel.getPhoto2().equals(""))photo2List.addAll(JsonUtils.jsonToList(inspectionModel.getPhoto2()));
        if (!inspectionModel.getPhoto3().equals(""))photo3List.addAll(JsonUtils.jsonToList(inspectionModel.getPhoto3()));
        if (!inspectionModel.getPhoto4().equals(""))photo4List.addAll(JsonUtils.jsonToList(inspectionModel.getPhoto4()));
        if (!inspectionModel.getPhoto5().equals(""))photo5List.addAll(JsonUtils.jsonToList(inspectionModel.getPhoto5()));
        if (!inspectionModel.getPhoto6().equals(""))photo6List.addAll(JsonUtils.jsonToList(inspectionModel.getPhoto6()));

        // A photo position is queued only when its file still exists, as for the case image lists
        // below, so a photo already replaced by its S3 URL is not queued again.
        if (!photo1List.isEmpty()){
            for (int i=0;i<photo1List.size();i++){
                if (new File(photo1List.get(i)).exists()){
                    photo1Indexes.add(i);
                }
            }
        }
        if (!photo2List.isEmpty()){
            for (int i=0;i<photo2List.size();i++){
                if (new File(photo2List.get(i)).exists()){
                    photo2Indexes.add(i);
                }
            }
        }
        if (!photo3List.isEmpty()){
            for (int i=0;i<photo3List.size();i++){
                if (new File(photo3List.get(i)).exists()){
                    photo3Indexes.add(i);
                }
            }
        }
        if (!photo4List.isEmpty()){
            for (int i=0;i<photo4List.size();i++){
                if (new File(photo4List.get(i)).exists()){
                    photo4Indexes.add(i);
                }
            }
        }
        if (!photo5List.isEmpty()){
            for (int i=0;i<photo5List.size();i++){
                if (new File(photo5List.get(i)).exists()){
                    photo5Indexes.add(i);
                }
            }
        }
        if (!photo6List.isEmpty()){
            for (int i=0;i<photo6List.size();i++){
                if (new File(photo6List.get(i)).exists()){
                    photo6Indexes.add(i);
                }
            }
        }

        // The case queues are replaced with new lists, dropping any leftover positions from an
        // earlier run that stopped on an error.
        pVIndexes = new ArrayList<>();
        pFIndexes = new ArrayList<>();
        mixIndexes = new ArrayList<>();
        dengueIndexes = new ArrayList<>();
        chikungunyaIndexes = new ArrayList<>();
        pVBsIndexes = new ArrayList<>();
        pFBsIndexes = new ArrayList<>();
        mixBsIndexes = new ArrayList<>();
        dengueBsIndexes = new ArrayList<>();
        chikungunyaBsIndexes = new ArrayList<>();
        for(int i=0; i< inspectionModel.getpVModels().size(); i++){
            // Entries with a null or empty path, or a path that is not an existing file such as a
            // stored URL, are skipped. Example: three PV entries holding an existing file, an
            // empty path and an uploaded URL give pVIndexes [0].
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModels().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getpVModels().get(i).getImagePath()).exists()){
                    pVIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getpFModels().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModels().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getpFModels().get(i).getImagePath()).exists()){
                    pFIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getMixModels().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModels().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getMixModels().get(i).getImagePath()).exists()){
                    mixIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getDengueModels().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModels().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getDengueModels().get(i).getImagePath()).exists()){
                    dengueIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getChikenguniyaModels().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).exists()){
                    chikungunyaIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getpVModelsBS().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModelsBS().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getpVModelsBS().get(i).getImagePath()).exists()){
                    pVBsIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getpFModelsBS().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModelsBS().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getpFModelsBS().get(i).getImagePath()).exists()){
                    pFBsIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getMixModelsBS().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModelsBS().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getMixModelsBS().get(i).getImagePath()).exists()){
                    mixBsIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getDengueModelsBS().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModelsBS().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getDengueModelsBS().get(i).getImagePath()).exists()){
                    dengueBsIndexes.add(i);
                }
            }
        }
        for(int i=0; i< inspectionModel.getChikenguniyaModelsBS().size(); i++){
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).equals("")){
                if (new File(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).exists()){
                    chikungunyaBsIndexes.add(i);
                }
            }
        }


        // Submits at once only when all six photo lists and all ten case image lists are empty.
        // Otherwise the chain runs; stages whose queues are empty pass straight through, so a form
        // whose images are all uploaded still ends in submitInspection.
        if (photo1List.isEmpty() && photo2List.isEmpty() && photo3List.isEmpty() && photo4List.isEmpty() && photo5List.isEmpty() && photo6List.isEmpty()
                && inspectionModel.getpVModels().isEmpty() && inspectionModel.getpFModels().isEmpty() && inspectionModel.getMixModels().isEmpty()
                && inspectionModel.getDengueModels().isEmpty() && inspectionModel.getChikenguniyaModels().isEmpty()
                && inspectionModel.getpVModelsBS().isEmpty() && inspectionModel.getpFModelsBS().isEmpty() && inspectionModel.getMixModelsBS().isEmpty()
                && inspectionModel.getDengueModelsBS().isEmpty() && inspectionModel.getChikenguniyaModelsBS().isEmpty() && pVIndexes.isEmpty() && pFIndexes.isEmpty() && mixIndexes.isEmpty() && dengueIndexes.isEmpty() && chikungunyaIndexes.isEmpty()){
            submitInspection();
        }else {
            // This dialog stays up across all upload stages; any onError dismisses it, and the
            // last stage dismisses it before submitting.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();

            // No upload is started once the activity is finishing.
            if (isFinishing()) return;

            // The chain always begins at photo1 and ends at the BS chikungunya stage.
            uploadPhoto1Images();
        }
    }

    /**
     * Photo2 stage, entered after photo1; same pattern as the case stages, except that the URL
     * replaces the entry inside photo2List instead of the model. With an empty queue it hands over
     * to photo3.
     */
    private void uploadPhoto2Images() {
        if (photo2Indexes.isEmpty()) {
            uploadPhoto3Images();
        }else {
            File file = new File(photo2List.get(photo2Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The URL stays in photo2List until the photo6 stage writes all six lists
                        // back to the model as JSON.
                        photo2List.set(photo2Indexes.get(0),selfiePath);
                        photo2Indexes.remove(0);
                        uploadPhoto2Images();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * First stage of the chain, started by prepareImageLists; with an empty queue it hands over to
     * the photo2 stage.
     */
    private void uploadPhoto1Images() {
        if (photo1Indexes.isEmpty()) {
            uploadPhoto2Images();
        }else {
            File file = new File(photo1List.get(photo1Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Position photo1Indexes.get(0) in photo1List now holds the URL; the queue
                        // head is removed next.
                        photo1List.set(photo1Indexes.get(0),selfiePath);
                        photo1Indexes.remove(0);
                        uploadPhoto1Images();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Mix stage, entered after the PF stage; with an empty queue it hands over to the dengue
     * stage.
     */
    private void uploadMixImages() {
        if (mixIndexes.isEmpty()) {
            uploadDengueImages();
        }else {
            File file = new File(inspectionModel.getMixModels().get(mixIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Writes the URL into the mix entry of the model, so it is sent as is by
                        // the submit task.
                        inspectionModel.getMixModels().get(mixIndexes.get(0)).setImagePath(selfiePath);
                        mixIndexes.remove(0);
                        uploadMixImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * BS mix stage, entered after BS PF; with an empty queue it hands over to the BS dengue stage.
     */
    private void uploadMixBsImages() {
        if (mixBsIndexes.isEmpty()) {
            uploadDengueBsImages();
        }else {
            File file = new File(inspectionModel.getMixModelsBS().get(mixBsIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The BS mix entry now holds its S3 URL.
                        inspectionModel.getMixModelsBS().get(mixBsIndexes.get(0)).setImagePath(selfiePath);
                        mixBsIndexes.remove(0);
                        uploadMixBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Photo3 stage, entered after photo2; with an empty queue it hands over to photo4.
     */
    private void uploadPhoto3Images() {
        if (photo3Indexes.isEmpty()) {
            uploadPhoto4Images();
        }else {
            File file = new File(photo3List.get(photo3Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo3List.set(photo3Indexes.get(0),selfiePath);
                        photo3Indexes.remove(0);
                        uploadPhoto3Images();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Photo4 stage, entered after photo3; with an empty queue it hands over to photo5.
     */
    private void uploadPhoto4Images() {
        if (photo4Indexes.isEmpty()) {
            uploadPhoto5Images();
        }else {
            File file = new File(photo4List.get(photo4Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo4List.set(photo4Indexes.get(0),selfiePath);
                        photo4Indexes.remove(0);
                        uploadPhoto4Images();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * BS PF stage, entered after BS PV; with an empty queue it hands over to the BS mix stage.
     */
    private void uploadPfBsImages() {
        if (pFBsIndexes.isEmpty()) {
            uploadMixBsImages();
        }else {
            File file = new File(inspectionModel.getpFModelsBS().get(pFBsIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpFModelsBS().get(pFBsIndexes.get(0)).setImagePath(selfiePath);
                        pFBsIndexes.remove(0);
                        uploadPfBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * PV stage, the first case stage, entered once the photo6 stage has written the photo lists
     * back; with an empty queue it hands over to the PF stage.
     */
    private void uploadPvImages() {
        if (pVIndexes.isEmpty()) {
            uploadPfImages();
        }else {
            File file = new File(inspectionModel.getpVModels().get(pVIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The PV entry now holds its S3 URL, so a later run of prepareImageLists
                        // skips it.
                        inspectionModel.getpVModels().get(pVIndexes.get(0)).setImagePath(selfiePath);
                        pVIndexes.remove(0);
                        uploadPvImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * BS PV stage, entered after the plain chikungunya stage; with an empty queue it hands over to
     * the BS PF stage.
     */
    private void uploadPvBsImages() {
        if (pVBsIndexes.isEmpty()) {
            uploadPfBsImages();
        }else {
            File file = new File(inspectionModel.getpVModelsBS().get(pVBsIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpVModelsBS().get(pVBsIndexes.get(0)).setImagePath(selfiePath);
                        pVBsIndexes.remove(0);
                        uploadPvBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * PF stage, entered after PV; with an empty queue it hands over to the mix stage.
     */
    private void uploadPfImages() {
        if (pFIndexes.isEmpty()) {
            uploadMixImages();
        }else {
            File file = new File(inspectionModel.getpFModels().get(pFIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpFModels().get(pFIndexes.get(0)).setImagePath(selfiePath);
                        pFIndexes.remove(0);
                        uploadPfImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Photo5 stage, entered after photo4; with an empty queue it hands over to photo6.
     */
    private void uploadPhoto5Images() {
        if (photo5Indexes.isEmpty()) {
            uploadPhoto6Images();
        }else {
            File file = new File(photo5List.get(photo5Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo5List.set(photo5Indexes.get(0),selfiePath);
                        photo5Indexes.remove(0);
                        uploadPhoto5Images();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Last photo stage. Once its queue is empty, all six photo lists are encoded back into the
     * model, so uploaded URLs replace local paths there, and the PV stage starts.
     */
    private void uploadPhoto6Images() {
        if (photo6Indexes.isEmpty()) {
            // This is the only place the photo fields are written, and it runs only after every
            // photo group has finished uploading.
            inspectionModel.setPhoto(JsonUtils.listToJson(photo1List));
            inspectionModel.setPhoto2(JsonUtils.listToJson(photo2List));
            inspectionModel.setPhoto3(JsonUtils.listToJson(photo3List));
            inspectionModel.setPhoto4(JsonUtils.listToJson(photo4List));
            inspectionModel.setPhoto5(JsonUtils.listToJson(photo5List));
            inspectionModel.setPhoto6(JsonUtils.listToJson(photo6List));
            uploadPvImages();
        }else {
            File file = new File(photo6List.get(photo6Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey,awsSecretKey);
            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Cache DNS lookups for at most 60 seconds
            Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Position photo6Indexes.get(0) in photo6List now holds the URL, ready for
                        // the write-back above.
                        photo6List.set(photo6Indexes.get(0),selfiePath);
                        photo6Indexes.remove(0);
                        uploadPhoto6Images();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    float percentDonef = (bytesCurrent / bytesTotal) * 100;
                    int percentDone = (int) percentDonef;

                }

                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Current device time, formatted by the app's formatDate with false as its second argument;
     * used as the draft's offline date.
     */
    public String currentTimestamp() {
        Date date = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(date, false);
    }

    /**
     * Reacts to the Yes/No choice: Yes shows the count fields and labels the button Next; No hides
     * them, clears all five and labels it Submit. Either way the button's trimmed text is stored
     * as rapid_test_other, which loadDraftState later compares with "Yes".
     */
    public void setupRadioListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton in the radioGroup that is selected
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // The branch is chosen by the button's displayed text, so the layout only switches
                // when the labels read exactly "Yes" or "No"; any other text still updates the
                // model.
                if (checkedRadioButton.getText().toString().equals("Yes")) {
                    mainLayout.setVisibility(View.VISIBLE);
                    nextButton.setText(getString(R.string.next));
                } else if (checkedRadioButton.getText().toString().equals("No")) {
                    mainLayout.setVisibility(View.GONE);
                    // Clearing the fields means readCaseCounts stores 0 for all five counts when
                    // No is submitted or saved.
                    dengueEdit.setText("");
                    chikungunyaEdit.setText("");
                    pvEdit.setText("");
                    pfEdit.setText("");
                    mixEdit.setText("");
                    nextButton.setText(getString(R.string.submit));
                }
                // Runs after either branch, so the model always records the latest choice.
                inspectionModel.setRapid_test_other(checkedRadioButton.getText().toString().trim());
            }
        });

    }

    /**
     * Closes this step; nothing entered here is saved or passed back.
     */
    public void btnBackClick(View view){finish();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected at this point, so reading extras and touching titleView must come
        // after it.
        setContentView(R.layout.activity_create_vbd_inspection_amc_third_step);

        // Keeps the soft keyboard hidden when the screen opens, even though the count fields are
        // editable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                titleView.setText(title);
            }
            // The draft id and offline flag are read only when a "type" extra is present;
            // otherwise vbdId and offlineFlag stay "".
            if (extras.containsKey("type")) {
                type = extras.getString("type");
                vbdId = extras.getString("vbdID");
                offlineFlag = extras.getString("oFFLine");
            }
            if (extras.containsKey("data")) {
                // The received model replaces the default instance; data from the earlier steps
                // travels in it.
                inspectionModel = (VbdInspectionAmcModel) extras.getSerializable("data");
            }
        }

        // loadDraftState sets the buttons with the listener detached; only afterwards is the
        // listener attached for user changes.
        loadDraftState();
        setupRadioListener();
    }

    /**
     * Saves the whole model as JSON in the local database. For a draft with a numeric id, that row
     * is updated; otherwise a new row is saved. A failed save is logged and reported in a dialog.
     */
    public void onSaveAsDraftClick(View view) {
        // Counts are read first so the saved JSON matches the fields on screen.
        readCaseCounts();
        dbModel.setVbdArrayList(JsonUtils.objectToJson(inspectionModel));
        if (type.equals("Draft")) {
            // A vbdId that is not an integer is printed and ignored, so the id is left unset for
            // the save.
            if (!vbdId.equals("")) {
                try {
                    dbModel.setId(Integer.parseInt(vbdId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The offline date is refreshed on every save, including re-saves of an existing draft.
        dbModel.setOffline_date(currentTimestamp());
        try {
            UMApp.getInstance().getDatabaseHelper().saveOrUpdate(dbModel);
            // Reached only if saveOrUpdate did not throw; a throw jumps to the failure dialog
            // below.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Saved as Draft.");
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After saving, the user is sent to the VBD menu with the activities above it
                    // cleared.
                    dialog.dismiss();
                    Intent intent = new Intent(CreateVBDInspectionAmcThirdStepActivity.this, VBDInspectionMenuActivity.class);
                    intent.putExtra("title", "VBD Inspections");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog dialog = new MessageDialog(this);
            dialog.setHeading(getString(R.string.app_name));
            dialog.setMessage("Unable to save draft.");
            dialog.show();
        }
    }

    /**
     * Validates, stores the counts, then branches: No uploads the pending images and submits; Yes
     * opens the detail screen for the first non-zero count, in the order dengue, chikungunya, PV,
     * PF, mix. Example: counts 0, 2, 1, 0, 0 open the chikungunya screen. Yes with all counts zero
     * matches no branch, so nothing happens.
     */
    public void submitFormCLick(View view) {
        String value = validateInput();
        // A non-empty message means invalid input; it is shown, and nothing is read or sent.
        if (!value.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setHeading(getString(R.string.app_name));
            dialog.setMessage(value);
            dialog.show();
        } else{
            readCaseCounts();
            // Only the No path reaches the upload chain and submit from this screen.
            if (radioNo.isChecked()) {
                prepareImageLists();
            }else{
                // Each branch passes the same title, type, offline flag, draft id and serialized
                // model.
                if (inspectionModel.getDengue_cases()!=0){
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherDengueActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("type",type);
                    intent.putExtra("oFFLine",offlineFlag);
                    // The "" prefix makes the extra a String even when vbdId is empty.
                    intent.putExtra("vbdID",""+vbdId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", inspectionModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (inspectionModel.getChikenguniya_cases()!=0){
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherChikenguniyaActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("type",type);
                    intent.putExtra("oFFLine",offlineFlag);
                    intent.putExtra("vbdID",""+vbdId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", inspectionModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (inspectionModel.getPv_cases()!=0){
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherPVActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("type",type);
                    intent.putExtra("oFFLine",offlineFlag);
                    intent.putExtra("vbdID",""+vbdId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", inspectionModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (inspectionModel.getPf_cases()!=0){
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherPFActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("type",type);
                    intent.putExtra("oFFLine",offlineFlag);
                    intent.putExtra("vbdID",""+vbdId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", inspectionModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (inspectionModel.getMix_cases()!=0){
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherMixActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("type",type);
                    intent.putExtra("oFFLine",offlineFlag);
                    intent.putExtra("vbdID",""+vbdId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", inspectionModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Shared by the upload chain and submitInspection; each creates a new dialog and stores it
     * here, and the callbacks dismiss whichever instance is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Held as a field so the result listener can read the task's result once it finishes.
     */
    private VbdInspectionSubmitTask submitTask;

    /**
     * Called from the onError of all sixteen upload stages; does nothing when the activity is
     * finishing. It sets the title through setTitle, while the other dialogs here use setHeading.
     */
    private void showUploadError() {
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcThirdStepActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }
}
