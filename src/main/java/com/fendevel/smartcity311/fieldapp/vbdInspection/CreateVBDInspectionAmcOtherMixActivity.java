/*
 * Walks the user through one page per case, counted by the inspection model's mix_cases, and on
 * each page copies a chosen person's name, phone, age and gender into a VBDPositiveModel. The
 * people offered are the property owner and the family members carried in the inspection model.
 * Leaving the last page stores those entries on the model and runs a sequential chain of S3
 * uploads: six photo lists, then ten case lists on the model, then five other-case lists. Each
 * step replaces local file paths with bucket URLs before calling the next step. The chain ends by
 * posting the model with VbdInspectionSubmitTask and routing the user by the server's reply;
 * saving as a draft instead serializes the model into a local database row. The page position
 * lives in currentMemberNumber and currentMemberIndex, which the spinner listener, back handling
 * and the submit button all read and change.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.net.ApiClient;

import app.task2.ApiTask;
import app.task2.VbdInspectionSubmitTask;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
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
import com.fendevel.smartcity311.model.VBDInspectionOtherFamilyMember;
import com.fendevel.smartcity311.model.VBDPositiveModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class CreateVBDInspectionAmcOtherMixActivity extends RoboActivity {

    /**
     * Shows the text of the "title" extra and is left unchanged when that extra is absent.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    /**
     * Rewritten on every page by showCurrentMember with a fixed label followed by the 1-based page
     * number.
     */
    @InjectView(R.id.txtHeaderTitle)
    private TextView headerTitleView;

    /**
     * Patient picker; position 0 is always the prompt entry, which validateInput rejects.
     */
    @InjectView(R.id.spFamilyMember)
    private Spinner familyMemberSpinner;

    /**
     * Filled from the selected member's phone; text typed here is never read back, so the case's
     * phone comes only from the spinner choice.
     */
    @InjectView(R.id.txtPhone)
    private EditText phoneEditText;

    /**
     * Filled from the selected member's age and checked for non-blank text by validateInput; as
     * with the phone field, edits made here are not copied into the case entry.
     */
    @InjectView(R.id.txtAge)
    private EditText ageEditText;

    /**
     * The three gender radios are made unclickable in onCreate, so their state only reflects the
     * selected member's gender string as applied by showCurrentMember.
     */
    @InjectView(R.id.radioMale)
    private RadioButton maleRadio;

    @InjectView(R.id.radioFemale)
    private RadioButton femaleRadio;

    @InjectView(R.id.radioOther)
    private RadioButton otherRadio;

    /**
     * Wraps the familyMembers list itself, so the spinner shows that list's entries by their
     * toString text.
     */
    private ArrayAdapter<VBDInspectionOtherFamilyMember> familyMemberAdapter;

    /**
     * Kept so that a successful submit of a new inspection can pass the same title on to
     * CreateVBDInspectionAmcActivity.
     */
    String pageTitle = "";

    /**
     * Held as a field so the result listener can read getResult once the task reports back.
     */
    private VbdInspectionSubmitTask submitTask;

    /**
     * Set from the "type" extra; "Draft" together with a non-empty vbdId marks the editing of a
     * stored draft. That changes how the cases are seeded, whether the draft row gets an id or is
     * deleted, and where a successful submit leads.
     */
    String inspectionType = "";

    /**
     * Other-case lists. Only otherMixModels is filled in this activity, so the other four stay
     * empty here and their upload steps pass straight on to the next step.
     */
    private List<VBDPositiveModel> otherDengueModels = new ArrayList<VBDPositiveModel>();
    private List<VBDPositiveModel> otherChikungunyaModels = new ArrayList<VBDPositiveModel>();
    private List<VBDPositiveModel> otherPvModels = new ArrayList<VBDPositiveModel>();
    private List<VBDPositiveModel> otherPfModels = new ArrayList<VBDPositiveModel>();
    /**
     * One entry per case page, indexed by currentMemberIndex; the spinner listener writes into the
     * current entry and showCurrentMember reads it back into the form.
     */
    private List<VBDPositiveModel> otherMixModels = new ArrayList<VBDPositiveModel>();

    /**
     * Spinner source: index 0 is the prompt entry, index 1 the owner, then the model's family
     * members in their stored order.
     */
    private ArrayList<VBDInspectionOtherFamilyMember> familyMembers = new ArrayList<VBDInspectionOtherFamilyMember>();

    /**
     * Replaced by the "data" extra when present. It brings in the case counts, the owner and the
     * family data, and it collects the uploaded URLs and the other-mix list before a submit or a
     * draft save.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();

    /**
     * Local draft row; its id is set only when a stored draft is being edited, and its payload is
     * the JSON form of inspectionModel.
     */
    VbdInspectionAmcModel_DB dbModel = new VbdInspectionAmcModel_DB();
    /**
     * Shared by the upload chain and submitInspection; an upload error or a final result dismisses
     * whichever dialog is current at that moment.
     */
    private ProgressDialog progressDialog;

    /**
     * Database id of the draft being edited, held as the string from the "vbdID" extra; it is
     * parsed with Integer.parseInt at each use, and parse failures are caught and printed.
     */
    String vbdId = "";

    /**
     * Zero-based index into otherMixModels; onCreate, onBackPressed and submitFormCLick each set
     * it to currentMemberNumber - 1 whenever they change the page.
     */
    private int currentMemberIndex = 0;
    /**
     * One-based page number running from 1 up to the model's mix_cases; it decides whether back
     * leaves the screen and whether submit advances to the next page or starts the uploads.
     */
    private int currentMemberNumber = 1;

    /**
     * Upload credentials and bucket, read from the upload credential table in loadInitialData;
     * they keep their initial values if that read fails.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String s3Bucket = "";

    /**
     * Last validation message; validateInput writes it, and both button handlers clear it before
     * they call validateInput.
     */
    private String errorMessage = "";

    /**
     * Upload queues. Each holds the positions in its matching model list whose image path names an
     * existing local file, and prepareImageUploads rebuilds them. Every upload step takes the head
     * position, and on completion removes it and calls itself again.
     */
    ArrayList<Integer> pvIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> pfIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> mixIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> dengueIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> chikungunyaIndexes =  new ArrayList<Integer>();

    /**
     * Queues for the matching BS case lists on inspectionModel; they are consumed after the first
     * five case queues.
     */
    ArrayList<Integer> pvBsIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> pfBsIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> mixBsIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> dengueBsIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> chikungunyaBsIndexes =  new ArrayList<Integer>();

    /**
     * Queues over this activity's other-case lists, consumed last; draining the final one ends the
     * chain with the submit.
     */
    ArrayList<Integer> pvOtherIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> pfOtherIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> mixOtherIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> dengueOtherIndexes =  new ArrayList<Integer>();
    ArrayList<Integer> chikungunyaOtherIndexes =  new ArrayList<Integer>();

    /**
     * Photo lists decoded from the model's six JSON photo fields; uploaded entries are replaced in
     * place with their S3 URL, and uploadPhoto6Images writes all six back to the model as JSON.
     */
    ArrayList<String> photo1Paths =  new ArrayList<String>();
    ArrayList<String> photo2Paths =  new ArrayList<String>();
    ArrayList<String> photo3Paths =  new ArrayList<String>();
    ArrayList<String> photo4Paths =  new ArrayList<String>();
    ArrayList<String> photo5Paths =  new ArrayList<String>();
    ArrayList<String> photo6Paths =  new ArrayList<String>();

    /**
     * Positions in the matching photo list whose file exists locally; paths that are already URLs,
     * or whose file is gone, are never queued and are kept as they are.
     */
    ArrayList<Integer> photo1Indexes =  new ArrayList<Integer>();
    ArrayList<Integer> photo2Indexes =  new ArrayList<Integer>();
    ArrayList<Integer> photo3Indexes =  new ArrayList<Integer>();
    ArrayList<Integer> photo4Indexes =  new ArrayList<Integer>();
    ArrayList<Integer> photo5Indexes =  new ArrayList<Integer>();
    ArrayList<Integer> photo6Indexes =  new ArrayList<Integer>();

    /**
     * Created, opened and closed inside loadInitialData only.
     */
    AssetDatabaseHelper dbHelper;


    /**
     * Returns the first problem found as a message, or an empty string when the form is complete.
     * The message is also kept in the errorMessage field, and any value left there from earlier is
     * returned even when all checks pass, so its callers clear it first.
     */
    private String validateInput(){
        String errorMsg = "";

        // Position 0 is the prompt entry that loadInitialData adds first, so a page where no
        // patient has been chosen fails here.
        if (familyMemberSpinner.getSelectedItemPosition() == 0) {
            errorMessage = "કૃપા કરીને દર્દી નું નામ પસંદ કરો";
            return errorMessage;
        }
        // Blank or whitespace-only age fails; because the age is filled from the spinner choice,
        // picking a member with no stored age blocks this page.
        if (ageEditText.getText().toString().trim().equals("")){
            errorMessage = "કૃપા કરીને ઉમર દાખલ કરો";
            return errorMessage;
        }
        // The radios cannot be clicked, so this fails whenever the selected member's gender is not
        // exactly "Male", "Female" or "Other".
        if (!(maleRadio.isChecked() || femaleRadio.isChecked() || otherRadio.isChecked())) {
            errorMessage = "કૃપા કરીને જાતિ પસંદ કરો";
            return errorMessage;
        }

        if (!errorMessage.equals("")) {
            errorMsg = errorMessage;
        }
        return errorMsg;
    }

    /**
     * Runs once from onCreate after the extras are read. It loads the S3 credentials, builds the
     * patient list and binds the spinner, then seeds otherMixModels so that each case page has an
     * entry. Any failure in the credential read is printed and ignored, so the screen still opens.
     */
    @SuppressLint("Range")
    private void loadInitialData() {

        try {
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.openDatabase();
            // Every row is read and each one overwrites the values of the last, so with several
            // rows the last row returned supplies the keys and the bucket.
            Cursor cursorBitmap = dbHelper.queryDatabase("Select * from " + AssetDatabaseHelper.uploadCredentialTable);
            if (cursorBitmap.getCount() > 0) {
                while (cursorBitmap.moveToNext()) {
                    awsAccessKey = cursorBitmap.getString(cursorBitmap.getColumnIndex(AssetDatabaseHelper.accessKeyIdColumn + ""));
                    awsSecretKey = cursorBitmap.getString(cursorBitmap.getColumnIndex(AssetDatabaseHelper.secretAccessKeyColumn + ""));
                    s3Bucket = cursorBitmap.getString(cursorBitmap.getColumnIndex(AssetDatabaseHelper.bucketColumn + ""));
                }
            }
            cursorBitmap.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The prompt entry takes position 0 and uses the same text as the first validation
        // message; picking it later clears the current case rather than copying these fields.
        VBDInspectionOtherFamilyMember emptyMember = new VBDInspectionOtherFamilyMember();
        emptyMember.setName("કૃપા કરીને દર્દી નું નામ પસંદ કરો");
        emptyMember.setAge("");
        emptyMember.setGender("");
        emptyMember.setPhone("");
        familyMembers.add(emptyMember);

        // The owner is offered as a patient at position 1, built from the owner name, age, gender
        // and mobile fields of the inspection model.
        VBDInspectionOtherFamilyMember ownerMember = new VBDInspectionOtherFamilyMember();
        ownerMember.setName(inspectionModel.getOwner_name());
        ownerMember.setAge(inspectionModel.getOwner_age());
        ownerMember.setGender(inspectionModel.getOwner_gender());
        ownerMember.setPhone(inspectionModel.getOwner_mobile());

        familyMembers.add(ownerMember);

        // Family members follow the owner in their stored order; showCurrentMember selects the
        // first name match, so when two entries share a name the earlier one is selected.
        familyMembers.addAll(inspectionModel.getFamily_membersArrayList());


        // One listener object serves both touch and selection, so that selection events before any
        // touch can be told apart and ignored.
        SpinnerSelectionListener yearSelectionListener = new SpinnerSelectionListener();
        familyMemberSpinner.setOnTouchListener(yearSelectionListener);
        familyMemberSpinner.setOnItemSelectedListener(yearSelectionListener);
        familyMemberAdapter = new ArrayAdapter<VBDInspectionOtherFamilyMember>(this, R.layout.item_spinner_dropdown, R.id.tv_item, familyMembers);
        familyMemberAdapter.setDropDownViewResource(R.layout.item_spinner);
        familyMemberSpinner.setAdapter(familyMemberAdapter);

        // An edited draft that has saved other-mix entries keeps them; otherwise one blank entry
        // is created per mix case. For example, mix_cases 3 gives three blank entries and pages 1
        // to 3.
        if (inspectionType.equals("Draft") && !vbdId.equals("")) {
            if (inspectionModel.getMixModelsOther().isEmpty()) {
                otherMixModels = new ArrayList<VBDPositiveModel>();
                for (int z = 0; z < inspectionModel.getMix_cases(); z++) {
                    VBDPositiveModel model = new VBDPositiveModel();
                    otherMixModels.add(model);
                }
            } else {
                otherMixModels.addAll(inspectionModel.getMixModelsOther());
            }
        } else {
            // A new inspection always starts from blank entries, one per mix case, even if the
            // model carries saved other-mix entries.
            otherMixModels = new ArrayList<VBDPositiveModel>();
            for (int z = 0; z < inspectionModel.getMix_cases(); z++) {
                VBDPositiveModel model = new VBDPositiveModel();
                otherMixModels.add(model);
            }
        }
    }

    /**
     * Called at the end of the upload chain, or directly when there is nothing to upload. It shows
     * a fresh progress dialog, hands inspectionModel to VbdInspectionSubmitTask and routes the
     * user according to the outcome reported to the listener.
     */
    private void submitInspection() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        submitTask = new VbdInspectionSubmitTask(this);
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {

                // The dialog is closed first on every outcome, including cancellation.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled task shows nothing and leaves the user on this page.
                if (cancelled) {
                    return;
                }

                final SimpleResult result = submitTask.getResult();
                if (!success) {
                    if (result != null && null != result.getError()) {

                        if (result.getError().getCode() == 104) {

                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {

                            // For code 302 nothing is shown if the activity is already finishing;
                            // otherwise the dialog's OK restarts at FieldAppHomeScreenActivity
                            // with the activities above it cleared.
                            if (CreateVBDInspectionAmcOtherMixActivity.this.isFinishing()) {
                                return;
                            }
                            MessageDialog mMessageDialog;
                            mMessageDialog = new MessageDialog(CreateVBDInspectionAmcOtherMixActivity.this);
                            mMessageDialog.setMessageText(result.getError().getMessage());
                            mMessageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMessageDialog.dismiss();
                                    // The logged-in flag in preferences is cleared only when OK is
                                    // pressed, not when the dialog appears.
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateVBDInspectionAmcOtherMixActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            mMessageDialog.show();
                        } else if (!CreateVBDInspectionAmcOtherMixActivity.this.isFinishing()) {
                            // Any other error code shows the server's message under the app name
                            // title.
                            MessageDialog mMessageDialog = new MessageDialog(CreateVBDInspectionAmcOtherMixActivity.this);
                            mMessageDialog.setTitleText(getString(R.string.app_name));
                            mMessageDialog.setMessageText(result.getError().getMessage());
                            mMessageDialog.show();
                        }
                    } else {
                        // A failure that has no result, or a result without an error object, shows
                        // a fixed network-error text instead.
                        if (!CreateVBDInspectionAmcOtherMixActivity.this.isFinishing()) {
                            MessageDialog mMessageDialog = new MessageDialog(CreateVBDInspectionAmcOtherMixActivity.this);
                            mMessageDialog.setTitleText(getString(R.string.app_name));
                            mMessageDialog.setMessageText("Unable to get location, due to network error.");
                            mMessageDialog.show();
                        }
                    }
                } else {

                    // Success path: one dialog is built, and its OK action depends on whether a
                    // result body arrived.
                    MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherMixActivity.this);
                    // With no result body the OK only closes the dialog, so the user stays here
                    // and can press submit again.
                    if (result == null) {
                        messageDialog.setMessageText("Api response not sending");
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        });
                    } else {

                        // After a successful submit of an edited draft, its local row is deleted
                        // by id; a bad id or a failed delete is printed, and the success dialog
                        // still appears.
                        if (inspectionType.equals("Draft") && !vbdId.equals("")) {
                            try {
                                dbModel.setId(Integer.parseInt(vbdId));
                                UMApp.getInstance().getDatabase().delete(VbdInspectionAmcModel_DB.class, Integer.parseInt(vbdId));
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }

                        messageDialog.setMessageText(result.getMessage());
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                                Intent intent2 = null;
                                // Edited drafts return to FieldAppHomeScreenActivity. New
                                // inspections restart CreateVBDInspectionAmcActivity with the same
                                // title, coordinates, zone, ward, beat and property extras plus a
                                // "prefilled" marker. Each value becomes a string by concatenation
                                // with "", so a null field arrives as the text "null".
                                if (inspectionType.equals("Draft") && !vbdId.equals("")) {
                                    intent2 = new Intent(CreateVBDInspectionAmcOtherMixActivity.this, FieldAppHomeScreenActivity.class);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent2 = new Intent(CreateVBDInspectionAmcOtherMixActivity.this, CreateVBDInspectionAmcActivity.class);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent2.putExtra("title", pageTitle);

                                    intent2.putExtra("latitude", "" + inspectionModel.getLatitude());
                                    intent2.putExtra("longitude", "" + inspectionModel.getLongitude());
                                    intent2.putExtra("zoneId", "" + inspectionModel.getZoneId());
                                    intent2.putExtra("zoneName", "" + inspectionModel.getZoneName());
                                    intent2.putExtra("wardId", "" + inspectionModel.getWardId());
                                    intent2.putExtra("wardName", "" + inspectionModel.getWardName());
                                    intent2.putExtra("beatId", "" + inspectionModel.getBeatId());
                                    intent2.putExtra("beatName", "" + inspectionModel.getBeatName());
                                    intent2.putExtra("propertyType", "" + inspectionModel.getProperty_type());
                                    intent2.putExtra("propertyDetailID", "" + inspectionModel.getProperty_detail_id());
                                    intent2.putExtra("societyName", "" + inspectionModel.getProperty_name());
                                    intent2.putExtra("prefilled", "prefilled");
                                }
                                startActivity(intent2);
                                finish();
                            }
                        });
                    }
                    // The dialog is skipped if the activity is finishing; any draft deletion above
                    // has already run by then.
                    if (CreateVBDInspectionAmcOtherMixActivity.this.isFinishing()) {
                        return;
                    }
                    messageDialog.show();
                }
            }
        });

        // The model is handed over after the listener is set and before execution starts.
        submitTask.setModel(inspectionModel);
        // On API 11 and later the task runs on the thread pool executor rather than the default
        // serial executor, so it does not queue behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute(new String[0]);
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }


    /**
     * Redraws the form from the current case entry: the header with the page number, the phone,
     * the age, the gender radios and the spinner position. It is the only place the form is filled
     * from the entries, so it runs after every page change and after each spinner choice.
     */
    private void showCurrentMember() {
        headerTitleView.setText("અન્ વેકટર બોન્ (મિક્ષ) - "+currentMemberNumber);
        phoneEditText.setText(StringUtils.orEmpty(otherMixModels.get(currentMemberIndex).getPhone()));
        ageEditText.setText(StringUtils.orEmpty(otherMixModels.get(currentMemberIndex).getAge()));

        // Gender matching is exact and case-sensitive; any other value, including an empty one,
        // clears all three radios.
        if (StringUtils.orEmpty(otherMixModels.get(currentMemberIndex).getGender()).equals("Male")) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        } else if (StringUtils.orEmpty(otherMixModels.get(currentMemberIndex).getGender()).equals("Female")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
            otherRadio.setChecked(false);
        } else if (StringUtils.orEmpty(otherMixModels.get(currentMemberIndex).getGender()).equals("Other")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(true);
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        }

        // Selects the first member whose name equals the stored patient name; with no match the
        // spinner keeps its current position.
        for (int m = 0; m < familyMembers.size(); m++) {
            if (familyMembers.get(m).getName().equals(StringUtils.orEmpty(otherMixModels.get(currentMemberIndex).getPatientName()))) {
                familyMemberSpinner.setSelection(m);
                break;
            }
        }
    }

    /**
     * Last of the five case steps on the model. It uploads the chikungunya case images one at a
     * time, writing each S3 URL into that case's image path, and once its queue is empty it moves
     * on to the BS lists through uploadPvBsImages.
     */
    private void uploadChikungunyaImages() {
        if (chikungunyaIndexes.isEmpty()) {
            uploadPvBsImages();
        } else {
            // The head index points into getChikenguniyaModels; prepareImageUploads queued only
            // positions whose file existed when it ran.
            File fileFolder = new File(inspectionModel.getChikenguniyaModels().get(chikungunyaIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The URL replaces the local path on the model's case entry itself, so a
                        // later run of prepareImageUploads finds no local file there and does not
                        // queue this case again.
                        inspectionModel.getChikenguniyaModels().get(chikungunyaIndexes.get(0)).setImagePath(selfiePath);
                        chikungunyaIndexes.remove(0);
                        uploadChikungunyaImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Last of the BS case steps. It drains chikungunyaBsIndexes against getChikenguniyaModelsBS,
     * storing each URL in its case entry, then hands over to the other-case steps, starting with
     * uploadOtherPvImages.
     */
    private void uploadChikungunyaBsImages() {
        if (chikungunyaBsIndexes.isEmpty()) {
            uploadOtherPvImages();
        } else {
            File fileFolder = new File(inspectionModel.getChikenguniyaModelsBS().get(chikungunyaBsIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getChikenguniyaModelsBS().get(chikungunyaBsIndexes.get(0)).setImagePath(selfiePath);
                        chikungunyaBsIndexes.remove(0);
                        uploadChikungunyaBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Final step of the chain. It drains chikungunyaOtherIndexes over otherChikungunyaModels, then
     * closes the upload progress dialog and calls submitInspection, which opens its own dialog.
     * Because otherChikungunyaModels stays empty in this activity, this step goes straight to
     * submission.
     */
    private void uploadOtherChikungunyaImages() {
        if (chikungunyaOtherIndexes.isEmpty()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitInspection();
        } else {
            File fileFolder = new File(otherChikungunyaModels.get(chikungunyaOtherIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherChikungunyaModels.get(chikungunyaOtherIndexes.get(0)).setImagePath(selfiePath);
                        chikungunyaOtherIndexes.remove(0);
                        uploadOtherChikungunyaImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Fourth case step on the model: uploads the dengue case images of getDengueModels in queue
     * order, then continues with uploadChikungunyaImages.
     */
    private void uploadDengueImages() {
        if (dengueIndexes.isEmpty()) {
            uploadChikungunyaImages();
        } else {
            File fileFolder = new File(inspectionModel.getDengueModels().get(dengueIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getDengueModels().get(dengueIndexes.get(0)).setImagePath(selfiePath);
                        dengueIndexes.remove(0);
                        uploadDengueImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Fourth BS step: drains dengueBsIndexes over getDengueModelsBS, then continues with
     * uploadChikungunyaBsImages.
     */
    private void uploadDengueBsImages() {
        if (dengueBsIndexes.isEmpty()) {
            uploadChikungunyaBsImages();
        } else {
            File fileFolder = new File(inspectionModel.getDengueModelsBS().get(dengueBsIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getDengueModelsBS().get(dengueBsIndexes.get(0)).setImagePath(selfiePath);
                        dengueBsIndexes.remove(0);
                        uploadDengueBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Fourth other-case step: drains dengueOtherIndexes over otherDengueModels and then calls
     * uploadOtherChikungunyaImages; with that list empty here it passes straight through.
     */
    private void uploadOtherDengueImages() {
        if (dengueOtherIndexes.isEmpty()) {
            uploadOtherChikungunyaImages();
        } else {
            File fileFolder = new File(otherDengueModels.get(dengueOtherIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherDengueModels.get(dengueOtherIndexes.get(0)).setImagePath(selfiePath);
                        dengueOtherIndexes.remove(0);
                        uploadOtherDengueImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Entry point of the upload pipeline, called when the last page passes validation. It rebuilds
     * the six photo lists and their queues from the model's JSON fields and rebuilds all fifteen
     * case queues. It then either submits at once or starts the chain at uploadPhoto1Images.
     */
    private void prepareImageUploads() {
        // Everything is rebuilt on each call, so a retry after a failed upload scans again. Case
        // images that were already uploaded keep their URL on the entry and are not queued again.
        // The photo lists, however, are reloaded from the model's JSON, which receives URLs only
        // after all six photo lists are done.
        photo1Paths.clear();
        photo2Paths.clear();
        photo3Paths.clear();
        photo4Paths.clear();
        photo5Paths.clear();
        photo6Paths.clear();

        photo1Indexes.clear();
        photo2Indexes.clear();
        photo3Indexes.clear();
        photo4Indexes.clear();
        photo5Indexes.clear();
        photo6Indexes.clear();

        // Empty photo fields are skipped; a non-empty field is decoded with
        // JsonUtils.jsonToStringList and appended to its path list.
        if (!inspectionModel.getPhoto().equals("")) {
            photo1Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto()));
        }
        if (!inspectionModel.getPhoto2().equals("")) {
            photo2Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto2()));
        }
        if (!inspectionModel.getPhoto3().equals("")) {
            photo3Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto3()));
        }
        if (!inspectionModel.getPhoto4().equals("")) {
            photo4Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto4()));
        }
        if (!inspectionModel.getPhoto5().equals("")) {
            photo5Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto5()));
        }
        if (!inspectionModel.getPhoto6().equals("")) {
            photo6Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto6()));
        }

        // Queues the index of every photo whose path names an existing file. For example, paths
        // [a, b, c] with b missing give indexes [0, 2]; b stays in the list unchanged and is
        // written back as it is.
        if (!photo1Paths.isEmpty()) {
            for (int k = 0; k < photo1Paths.size(); k++) {
                if (new File(photo1Paths.get(k)).exists()) {
                    photo1Indexes.add(k);
                }
            }
        }
        if (!photo2Paths.isEmpty()) {
            for (int k = 0; k < photo2Paths.size(); k++) {
                if (new File(photo2Paths.get(k)).exists()) {
                    photo2Indexes.add(k);
                }
            }
        }
        if (!photo3Paths.isEmpty()) {
            for (int k = 0; k < photo3Paths.size(); k++) {
                if (new File(photo3Paths.get(k)).exists()) {
                    photo3Indexes.add(k);
                }
            }
        }
        if (!photo4Paths.isEmpty()) {
            for (int k = 0; k < photo4Paths.size(); k++) {
                if (new File(photo4Paths.get(k)).exists()) {
                    photo4Indexes.add(k);
                }
            }
        }
        if (!photo5Paths.isEmpty()) {
            for (int k = 0; k < photo5Paths.size(); k++) {
                if (new File(photo5Paths.get(k)).exists()) {
                    photo5Indexes.add(k);
                }
            }
        }
        if (!photo6Paths.isEmpty()) {
            for (int k = 0; k < photo6Paths.size(); k++) {
                if (new File(photo6Paths.get(k)).exists()) {
                    photo6Indexes.add(k);
                }
            }
        }

        // Case queues are rebuilt as new lists; an entry is queued only if its image path is
        // non-empty and names an existing file.
        pvIndexes = new ArrayList<Integer>();
        pfIndexes = new ArrayList<Integer>();
        mixIndexes = new ArrayList<Integer>();
        dengueIndexes = new ArrayList<Integer>();
        chikungunyaIndexes = new ArrayList<Integer>();
        pvBsIndexes = new ArrayList<Integer>();
        pfBsIndexes = new ArrayList<Integer>();
        mixBsIndexes = new ArrayList<Integer>();
        dengueBsIndexes = new ArrayList<Integer>();
        chikungunyaBsIndexes = new ArrayList<Integer>();
        pvOtherIndexes = new ArrayList<Integer>();
        pfOtherIndexes = new ArrayList<Integer>();
        mixOtherIndexes = new ArrayList<Integer>();
        dengueOtherIndexes = new ArrayList<Integer>();
        chikungunyaOtherIndexes = new ArrayList<Integer>();

        for (int k = 0; k < inspectionModel.getpVModels().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getpVModels().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpVModels().get(k).getImagePath()).exists()) {
                    pvIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getpFModels().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getpFModels().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpFModels().get(k).getImagePath()).exists()) {
                    pfIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getMixModels().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getMixModels().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getMixModels().get(k).getImagePath()).exists()) {
                    mixIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getDengueModels().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getDengueModels().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getDengueModels().get(k).getImagePath()).exists()) {
                    dengueIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getChikenguniyaModels().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getChikenguniyaModels().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getChikenguniyaModels().get(k).getImagePath()).exists()) {
                    chikungunyaIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getpVModelsBS().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getpVModelsBS().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpVModelsBS().get(k).getImagePath()).exists()) {
                    pvBsIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getpFModelsBS().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getpFModelsBS().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpFModelsBS().get(k).getImagePath()).exists()) {
                    pfBsIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getMixModelsBS().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getMixModelsBS().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getMixModelsBS().get(k).getImagePath()).exists()) {
                    mixBsIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getDengueModelsBS().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getDengueModelsBS().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getDengueModelsBS().get(k).getImagePath()).exists()) {
                    dengueBsIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < inspectionModel.getChikenguniyaModelsBS().size(); k++) {
            if (!StringUtils.orEmpty(inspectionModel.getChikenguniyaModelsBS().get(k).getImagePath()).equals("")) {
                if (new File(inspectionModel.getChikenguniyaModelsBS().get(k).getImagePath()).exists()) {
                    chikungunyaBsIndexes.add(k);
                }
            }
        }

        //Other Images
        for (int k = 0; k < otherPvModels.size(); k++) {
            if (!StringUtils.orEmpty(otherPvModels.get(k).getImagePath()).equals("")) {
                if (new File(otherPvModels.get(k).getImagePath()).exists()) {
                    pvOtherIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < otherPfModels.size(); k++) {
            if (!StringUtils.orEmpty(otherPfModels.get(k).getImagePath()).equals("")) {
                if (new File(otherPfModels.get(k).getImagePath()).exists()) {
                    pfOtherIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < otherMixModels.size(); k++) {
            if (!StringUtils.orEmpty(otherMixModels.get(k).getImagePath()).equals("")) {
                if (new File(otherMixModels.get(k).getImagePath()).exists()) {
                    mixOtherIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < otherDengueModels.size(); k++) {
            if (!StringUtils.orEmpty(otherDengueModels.get(k).getImagePath()).equals("")) {
                if (new File(otherDengueModels.get(k).getImagePath()).exists()) {
                    dengueOtherIndexes.add(k);
                }
            }
        }

        for (int k = 0; k < otherChikungunyaModels.size(); k++) {
            if (!StringUtils.orEmpty(otherChikungunyaModels.get(k).getImagePath()).equals("")) {
                if (new File(otherChikungunyaModels.get(k).getImagePath()).exists()) {
                    chikungunyaOtherIndexes.add(k);
                }
            }
        }

        // Submits directly only when every photo list and every case list on the model is empty.
        // If any of them is non-empty the chain runs even when none of its files exist, and each
        // step then passes straight through to the next.
        if (photo1Paths.isEmpty() && photo2Paths.isEmpty() && photo3Paths.isEmpty() && photo4Paths.isEmpty()
                && photo5Paths.isEmpty() && photo6Paths.isEmpty() && inspectionModel.getpVModels().isEmpty()
                && inspectionModel.getpFModels().isEmpty() && inspectionModel.getMixModels().isEmpty()
                && inspectionModel.getDengueModels().isEmpty() && inspectionModel.getChikenguniyaModels().isEmpty()
                && inspectionModel.getpVModelsBS().isEmpty() && inspectionModel.getpFModelsBS().isEmpty()
                && inspectionModel.getMixModelsBS().isEmpty() && inspectionModel.getDengueModelsBS().isEmpty()
                && inspectionModel.getChikenguniyaModelsBS().isEmpty()
                && pvIndexes.isEmpty() && pfIndexes.isEmpty() && mixIndexes.isEmpty() && dengueIndexes.isEmpty()
                && chikungunyaIndexes.isEmpty()) {

            submitInspection();
        } else {
            // One progress dialog covers the whole chain; upload errors dismiss it, and the final
            // step dismisses it before submitInspection opens its own.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();

            // The chain is not started when the activity is already finishing, although the dialog
            // has already been shown.
            if (CreateVBDInspectionAmcOtherMixActivity.this.isFinishing()) {
                return;
            }

            // Uploads run one after another; each step starts the next and the last one submits the inspection.
            uploadPhoto1Images();
        }
    }

    /**
     * Second photo step: uploads the existing files of photo2Paths in index order, replacing each
     * path with its URL, then continues with uploadPhoto3Images.
     */
    private void uploadPhoto2Images() {
        if (photo2Indexes.isEmpty()) {
            uploadPhoto3Images();
        } else {
            File fileFolder = new File(photo2Paths.get(photo2Indexes.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo2Paths.set(photo2Indexes.get(0), selfiePath);
                        photo2Indexes.remove(0);
                        uploadPhoto2Images();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * First step of the chain, started by prepareImageUploads. Every step has the same shape: with
     * an empty queue it calls the next step; otherwise it uploads the file at the head position.
     * The completion callback then records the URL, drops the head and calls the same step again,
     * so only one transfer is in flight at a time.
     */
    private void uploadPhoto1Images() {
        if (photo1Indexes.isEmpty()) {
            uploadPhoto2Images();
        } else {
            // The head of photo1Indexes is a position in photo1Paths, so the file uploaded is the
            // path stored at that position.
            File fileFolder = new File(photo1Paths.get(photo1Indexes.get(0)));

            // A new client and TransferUtility are built for each file, using the credential
            // fields loaded in loadInitialData.
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            // This sets the JVM-wide DNS cache lifetime to 60 seconds; it is a global security
            // property, not a setting of this client.
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            // The region is set first, and the endpoint from ApiClient then decides where requests
            // go.
            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            // The object key is this fixed folder plus the bare file name, whatever the file's
            // directory. For example, a local file named IMG_1.jpg becomes
            // dcb_inspections/action_taken_images/IMG_1.jpg.
            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    // Only COMPLETED moves the chain on; other states are ignored here.
                    if (transferState == TransferState.COMPLETED) {
                        // The stored URL joins the endpoint, the bucket, a slash and the object
                        // key; for example, endpoint E, bucket B and key K give E + B + "/" + K.
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo1Paths.set(photo1Indexes.get(0), selfiePath);
                        // remove(0) on an ArrayList<Integer> with an int literal removes by
                        // position, so this drops the head index and not an element equal to 0.
                        photo1Indexes.remove(0);
                        uploadPhoto1Images();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                // A failed upload closes the progress dialog and shows a message. Nothing calls the next
                // step, so the chain stops and the inspection is not submitted. Entries uploaded before
                // the failure keep their S3 URL in memory.
                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Third case step on the model: drains mixIndexes over getMixModels, writing the URLs into
     * those entries, then calls uploadDengueImages. These are the model's own mix cases, separate
     * from the otherMixModels entries edited on this screen.
     */
    private void uploadMixImages() {
        if (mixIndexes.isEmpty()) {
            uploadDengueImages();
        } else {
            File fileFolder = new File(inspectionModel.getMixModels().get(mixIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getMixModels().get(mixIndexes.get(0)).setImagePath(selfiePath);
                        mixIndexes.remove(0);
                        uploadMixImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Third BS step: drains mixBsIndexes over getMixModelsBS, then calls uploadDengueBsImages.
     */
    private void uploadMixBsImages() {
        if (mixBsIndexes.isEmpty()) {
            uploadDengueBsImages();
        } else {
            File fileFolder = new File(inspectionModel.getMixModelsBS().get(mixBsIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getMixModelsBS().get(mixBsIndexes.get(0)).setImagePath(selfiePath);
                        mixBsIndexes.remove(0);
                        uploadMixBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Third other-case step, and the only other-case step fed by this screen. The entries were
     * passed to the model with setMixModelsOther before the chain began, and this step sets URLs
     * on the entries in otherMixModels. It then continues with uploadOtherDengueImages.
     */
    private void uploadOtherMixImages() {
        if (mixOtherIndexes.isEmpty()) {
            uploadOtherDengueImages();
        } else {
            // An image path on these entries can only come from a draft's saved other-mix list,
            // because this screen never sets one before uploading.
            File fileFolder = new File(otherMixModels.get(mixOtherIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherMixModels.get(mixOtherIndexes.get(0)).setImagePath(selfiePath);
                        mixOtherIndexes.remove(0);
                        uploadOtherMixImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Third photo step: drains photo3Indexes over photo3Paths, replacing each uploaded path with
     * its URL, then calls uploadPhoto4Images.
     */
    private void uploadPhoto3Images() {
        if (photo3Indexes.isEmpty()) {
            uploadPhoto4Images();
        } else {
            File fileFolder = new File(photo3Paths.get(photo3Indexes.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();

            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo3Paths.set(photo3Indexes.get(0), selfiePath);
                        photo3Indexes.remove(0);
                        uploadPhoto3Images();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Fourth photo step: drains photo4Indexes over photo4Paths in the same way, then calls
     * uploadPhoto5Images.
     */
    private void uploadPhoto4Images() {
        if (photo4Indexes.isEmpty()) {
            uploadPhoto5Images();
        } else {
            File fileFolder = new File(photo4Paths.get(photo4Indexes.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();

            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo4Paths.set(photo4Indexes.get(0), selfiePath);
                        photo4Indexes.remove(0);
                        uploadPhoto4Images();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Second case step on the model: drains pfIndexes over getpFModels, storing each URL on its
     * entry, then calls uploadMixImages.
     */
    private void uploadPfImages() {
        if (pfIndexes.isEmpty()) {
            uploadMixImages();
        } else {
            File fileFolder = new File(inspectionModel.getpFModels().get(pfIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();

            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpFModels().get(pfIndexes.get(0)).setImagePath(selfiePath);
                        pfIndexes.remove(0);
                        uploadPfImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Second BS step: drains pfBsIndexes over getpFModelsBS, then calls uploadMixBsImages.
     */
    private void uploadPfBsImages() {
        if (pfBsIndexes.isEmpty()) {
            uploadMixBsImages();
        } else {
            File fileFolder = new File(inspectionModel.getpFModelsBS().get(pfBsIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();

            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpFModelsBS().get(pfBsIndexes.get(0)).setImagePath(selfiePath);
                        pfBsIndexes.remove(0);
                        uploadPfBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Second other-case step over otherPfModels, which stays empty on this screen; it continues
     * with uploadOtherMixImages.
     */
    private void uploadOtherPfImages() {
        if (pfOtherIndexes.isEmpty()) {
            uploadOtherMixImages();
        } else {
            File fileFolder = new File(otherPfModels.get(pfOtherIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherPfModels.get(pfOtherIndexes.get(0)).setImagePath(selfiePath);
                        pfOtherIndexes.remove(0);
                        uploadOtherPfImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * First case step, reached once the model's photo fields hold the uploaded URLs: drains
     * pvIndexes over getpVModels, then calls uploadPfImages.
     */
    private void uploadPvImages() {
        if (pvIndexes.isEmpty()) {
            uploadPfImages();
        } else {
            File fileFolder = new File(inspectionModel.getpVModels().get(pvIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpVModels().get(pvIndexes.get(0)).setImagePath(selfiePath);
                        pvIndexes.remove(0);
                        uploadPvImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                // A failure from here on leaves the six photo fields on the model already
                // rewritten with URLs, so a retry through prepareImageUploads no longer finds
                // those photos as local files.
                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * First BS step, following uploadChikungunyaImages: drains pvBsIndexes over getpVModelsBS,
     * then calls uploadPfBsImages.
     */
    private void uploadPvBsImages() {
        if (pvBsIndexes.isEmpty()) {
            uploadPfBsImages();
        } else {
            File fileFolder = new File(inspectionModel.getpVModelsBS().get(pvBsIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpVModelsBS().get(pvBsIndexes.get(0)).setImagePath(selfiePath);
                        pvBsIndexes.remove(0);
                        uploadPvBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * First other-case step, reached after all the model lists: drains pvOtherIndexes over
     * otherPvModels, which stays empty on this screen, and continues with uploadOtherPfImages.
     */
    private void uploadOtherPvImages() {
        if (pvOtherIndexes.isEmpty()) {
            uploadOtherPfImages();
        } else {
            File fileFolder = new File(otherPvModels.get(pvOtherIndexes.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherPvModels.get(pvOtherIndexes.get(0)).setImagePath(selfiePath);
                        pvOtherIndexes.remove(0);
                        uploadOtherPvImages();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Fifth photo step: drains photo5Indexes over photo5Paths, then calls uploadPhoto6Images.
     */
    private void uploadPhoto5Images() {
        if (photo5Indexes.isEmpty()) {
            uploadPhoto6Images();
        } else {
            File fileFolder = new File(photo5Paths.get(photo5Indexes.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();

            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo5Paths.set(photo5Indexes.get(0), selfiePath);
                        photo5Indexes.remove(0);
                        uploadPhoto5Images();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Last photo step. With an empty queue it writes the photo lists back to the model and only
     * then starts the case steps with uploadPvImages.
     */
    private void uploadPhoto6Images() {
        if (photo6Indexes.isEmpty()) {

            // Each list is written back whole, holding URLs for uploaded files and the original
            // text for entries that were never queued.
            inspectionModel.setPhoto(JsonUtils.stringListToJson(photo1Paths));
            inspectionModel.setPhoto2(JsonUtils.stringListToJson(photo2Paths));
            inspectionModel.setPhoto3(JsonUtils.stringListToJson(photo3Paths));
            inspectionModel.setPhoto4(JsonUtils.stringListToJson(photo4Paths));
            inspectionModel.setPhoto5(JsonUtils.stringListToJson(photo5Paths));
            inspectionModel.setPhoto6(JsonUtils.stringListToJson(photo6Paths));

            uploadPvImages();
        } else {
            File fileFolder = new File(photo6Paths.get(photo6Indexes.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            final AmazonS3 s3Client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

            String folderPath = "dcb_inspections/action_taken_images/";
            final String imagePathName = folderPath+fileFolder.getName();

            final TransferObserver observer = transferUtility.upload(s3Bucket, imagePathName, fileFolder);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    if (transferState == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photo6Paths.set(photo6Indexes.get(0), selfiePath);
                        photo6Indexes.remove(0);
                        uploadPhoto6Images();
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                    long progressPer = l / l1;
                }

                // A failure here comes before the JSON write-back, so the model's photo fields
                // keep their local paths and a retry uploads all six photo lists again.
                @Override
                public void onError(int i, Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }
            });
        }
    }

    /**
     * Formats the current device time with UMApp.formatDate; onSaveAsDraftClick stores the result
     * as the draft's offline date.
     */
    public String getCurrentTimestamp() {
        Date today = Calendar.getInstance().getTime();
        String reportDate = UMApp.getInstance().formatDate(today, false);

        return reportDate;
    }

    /**
     * Shared by the error callback of every upload step. It neither retries nor restarts the
     * chain, so the user retries by pressing submit again on the last page, which runs
     * prepareImageUploads afresh.
     */
    private void showUploadError() {
        // No dialog is created for an activity that is finishing.
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherMixActivity.this);
        dialog.setTitleText(getString(R.string.app_name));
        dialog.setMessageText("Image upload failed, please try again.");
        dialog.show();
    }

    /**
     * Closes the screen from any page, unlike the system back key, which first steps back through
     * the case pages.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Back steps to the previous case page, for example from page 3 to page 2 with
     * currentMemberIndex 1, and leaves the screen only from page 1. Entries already made on later
     * pages stay in otherMixModels.
     */
    @Override
    public void onBackPressed() {
        if (currentMemberNumber == 1) {
            super.onBackPressed();
        } else {
            currentMemberNumber--;
            currentMemberIndex = currentMemberNumber-1;
            showCurrentMember();
        }
    }

    /**
     * The order of steps matters: the layout is set before the injected views are used, the extras
     * are read before loadInitialData builds the patient list from the model, and the first page
     * is drawn only after otherMixModels has its entries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_other);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Gender cannot be chosen by hand; it is only copied from the selected patient.
        maleRadio.setClickable(false);
        femaleRadio.setClickable(false);
        otherRadio.setClickable(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // The title goes to the title view and is also kept in pageTitle for the navigation
            // after a submit.
            if (bundle.containsKey("title")) {
                pageTitle = bundle.getString("title");
                titleView.setText(pageTitle);
            }
            // The "vbdID" extra is read only when "type" is present, so otherwise vbdId keeps its
            // initial value.
            if (bundle.containsKey("type")) {
                inspectionType = bundle.getString("type");
                vbdId = bundle.getString("vbdID");
                bundle.getString("oFFLine");
            }
            // Without a "data" extra the default model is used, and loadInitialData reads its
            // owner, family and mix case values.
            if (bundle.containsKey("data")) {
                inspectionModel = (VbdInspectionAmcModel) bundle.getSerializable("data");
            }
        }

        loadInitialData();

        // The screen always opens on page 1, because currentMemberNumber starts at 1 and nothing
        // before this point changes it.
        currentMemberIndex = currentMemberNumber - 1;
        showCurrentMember();
    }

    /**
     * Validates only the page being shown, stores otherMixModels on the model, serializes the
     * whole model into dbModel and saves it through the app database. When a stored draft is being
     * edited, the parsed vbdId is set as the row id; for a new inspection no id is set here.
     */
    public void onSaveAsDraftClick(View view){
        errorMessage = "";
        // The local variable shadows the field; the field was cleared on the line above, so a
        // message left from an earlier click cannot come back.
        String errorMessage = validateInput();
        if (!errorMessage.equals("")) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessageText(errorMessage);
            messageDialog.show();
            return;
        }


        inspectionModel.setMixModelsOther(otherMixModels);

        // JsonUtils.vbdInspectionToJson turns the model, including the other-mix entries just set,
        // into the stored payload.
        dbModel.setVbdArrayList(JsonUtils.vbdInspectionToJson(inspectionModel));

        if (inspectionType.equals("Draft") && !vbdId.equals("")) {
            try {
                dbModel.setId(Integer.parseInt(vbdId));
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        // The draft is stamped with the current time from getCurrentTimestamp.
        dbModel.setOffline_date(getCurrentTimestamp());

        try {
            // On a save error the user stays on this page with an error dialog; on success, OK
            // leads to VBDInspectionMenuActivity with the activities above it cleared.
            UMApp.getInstance().getDatabase().save(dbModel);
            MessageDialog messageDialog = new MessageDialog(this);

            messageDialog.setMessageText("Saved as Draft.");
            messageDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();

                    Intent intent2 = new Intent(CreateVBDInspectionAmcOtherMixActivity.this, VBDInspectionMenuActivity.class);
                    intent2.putExtra("title", "VBD Inspections");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    finish();
                }
            });
            messageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessageText("Unable to save draft.");
            errorDialog.show();
        }
    }

    /**
     * Works as both next and submit. A valid page advances to the next case until the page number
     * reaches the model's mix_cases. For example, with 3 cases pages 1 and 2 advance, and page 3
     * starts the upload and submit pipeline.
     */
    public void submitFormCLick(View view){
        errorMessage = "";
        String errorMessage = validateInput();

        if (!errorMessage.equals("")) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.app_name));
            messageDialog.setMessageText(errorMessage);
            messageDialog.show();
            return;
        }

        // Compares against the model's mix_cases count rather than otherMixModels.size(); for an
        // edited draft with saved entries, these two come from different sources.
        if (currentMemberNumber < inspectionModel.getMix_cases()) {
            currentMemberNumber++;
            // The spinner is put back on the prompt entry before the next page is drawn;
            // showCurrentMember then moves it only if the next entry's patient name matches a
            // member.
            familyMemberSpinner.setSelection(0);
            currentMemberIndex = currentMemberNumber-1;
            showCurrentMember();
        } else {
            // On the last page the edited entries are handed to the model before
            // prepareImageUploads scans them for images.
            inspectionModel.setMixModelsOther(otherMixModels);

            prepareImageUploads();
        }
    }

    /**
     * Copies the chosen patient into the current case entry, but only after the user has touched
     * the spinner, so selections made by the adapter or by showCurrentMember before any touch
     * leave the entries alone.
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set on the first touch and never reset afterwards.
         */
        private boolean userTouched = false;

        public SpinnerSelectionListener() {

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (userTouched) {
                if (position != -1) {
                    try {
                        if (parent.getId() == R.id.spFamilyMember) {
                            // Choosing a member copies name, phone, age and gender into the
                            // current entry; choosing the prompt entry clears all four, and
                            // validateInput then fails on position 0 until a patient is chosen.
                            if (position != 0) {
                                otherMixModels.get(currentMemberIndex).setPatientName(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getName());
                                otherMixModels.get(currentMemberIndex).setPhone(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getPhone());
                                otherMixModels.get(currentMemberIndex).setAge(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getAge());
                                otherMixModels.get(currentMemberIndex).setGender(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getGender());
                            } else {
                                otherMixModels.get(currentMemberIndex).setPatientName("");
                                otherMixModels.get(currentMemberIndex).setPhone("");
                                otherMixModels.get(currentMemberIndex).setAge("");
                                otherMixModels.get(currentMemberIndex).setGender("");
                            }
                        }

                        // Redraws after the copy so the phone, age and gender fields show the
                        // chosen member; exceptions from the copy or the redraw are printed and
                        // swallowed.
                        showCurrentMember();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Consumes down, move and up events, so the spinner's own touch handling never runs for
         * them; on release the listener opens the dropdown itself with performClick. Other
         * actions, such as cancel, return false and reach the spinner.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch, even one that never opens the list, turns on selection handling.
            userTouched = true;
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spFamilyMember) {
                        familyMemberSpinner.performClick();
                    }
                    return true;
            }

            return false;
        }
    }
}
