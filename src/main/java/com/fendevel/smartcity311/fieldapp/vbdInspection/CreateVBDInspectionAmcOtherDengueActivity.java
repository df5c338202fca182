/*
 * Collects patient details for each dengue case of an inspection, one patient per screen, and then
 * does one of three things: passes the inspection to the next case-type screen, saves it as a
 * local draft, or uploads its images and submits it. The serializable inspection model arrives in
 * the "data" extra and is the shared state. Patient entries picked from the owner and family
 * members are kept in otherDengueModels and copied into that model before it is forwarded, saved
 * or sent. Submitting runs a strictly sequential chain: six photo lists first, then each case
 * image list, with each upload started only from the previous one's completion callback. The last
 * link hands the model to VbdInspectionSubmitTask. S3 credentials and the bucket come from a
 * bundled asset database read in loadInitialData, which must run after the intent extras are read
 * and before the first patient is shown.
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

public class CreateVBDInspectionAmcOtherDengueActivity extends RoboActivity {

    /**
     * RoboGuice binds these views by id once setContentView runs in onCreate, so they are null
     * before that call. Each id must exist in the activity_create_vbd_inspection_amc_part_other
     * layout, or the injection fails when the screen opens.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.txtHeaderTitle)
    private TextView headerTitleView;

    /**
     * Lists familyMembers. Its selection is the only way a patient entry gets a name, phone, age
     * and gender, through FamilyMemberSelectionListener.
     */
    @InjectView(R.id.spFamilyMember)
    private Spinner familyMemberSpinner;

    @InjectView(R.id.txtPhone)
    private EditText phoneInput;

    @InjectView(R.id.txtAge)
    private EditText ageInput;

    /**
     * The three gender radios are made non-clickable in onCreate. Their checked state therefore
     * only ever comes from showCurrentPatient copying the stored gender of the current patient
     * entry.
     */
    @InjectView(R.id.radioMale)
    private RadioButton maleRadio;

    @InjectView(R.id.radioFemale)
    private RadioButton femaleRadio;

    @InjectView(R.id.radioOther)
    private RadioButton otherGenderRadio;


    /**
     * Wraps the familyMembers list itself, so spinner positions match familyMembers indices one
     * for one. Both onItemSelected and showCurrentPatient rely on that when they index
     * familyMembers with a spinner position.
     */
    private ArrayAdapter<VBDInspectionOtherFamilyMember> familyMemberAdapter;

    /**
     * Set from the title extra and passed on unchanged to each next case screen and to the form
     * reopened after a successful submit.
     */
    String vbdTitle = "";
    /**
     * Compared with "Draft". Together with a non-empty vbdId it marks an edit of a stored draft.
     * That decides whether patient entries are reloaded from the model, whether the local draft
     * row is deleted after a successful submit, and which screen the user lands on afterwards.
     */
    String inspectionType = "";
    /**
     * Local draft row id held as text. It is parsed with Integer.parseInt wherever it is used as a
     * database id, and a parse failure is only printed, so a non-numeric value leaves the database
     * id unchanged.
     */
    String vbdId = "";
    /**
     * Read from the oFFLine extra and forwarded unchanged in the same extra to whichever case
     * screen comes next.
     */
    String offlineFlag = "";

    /**
     * One entry per dengue case, addressed by currentPatientIndex. The spinner listener writes the
     * chosen member's name, phone, age and gender into the entry, and showCurrentPatient reads
     * them back onto the form. These are also the entries uploadOtherDengueImages sends to S3.
     */
    private List<VBDPositiveModel> otherDengueModels = new ArrayList<>();

    private List<VBDPositiveModel> otherDengueBsModels = new ArrayList<>();

    private List<VBDPositiveModel> otherPvModels = new ArrayList<>();
    private List<VBDPositiveModel> otherPfModels = new ArrayList<>();
    private List<VBDPositiveModel> otherMixModels = new ArrayList<>();

    /**
     * Spinner data. Position 0 is a placeholder that validateForm rejects, position 1 is the owner
     * built from the model's owner fields, and later positions are the model's family members in
     * their stored order.
     */
    private ArrayList<VBDInspectionOtherFamilyMember> familyMembers = new ArrayList<>();

    /**
     * Shared inspection state, replaced in onCreate by the serializable "data" extra when present.
     * It is forwarded to the next screen, serialized into the draft and handed to the submit task.
     * Uploaded photo and case image URLs are written into it along the way.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();

    /**
     * Draft row wrapper holding the inspection as JSON and its offline date. Its id is set to the
     * parsed vbdId when editing a stored draft, both before saving and before deleting the row
     * after a successful submit.
     */
    VbdInspectionAmcModel_DB inspectionDbModel = new VbdInspectionAmcModel_DB();

    /**
     * Zero-based position in otherDengueModels. Each method that moves between patients recomputes
     * it as currentPatientNumber - 1, so the two never drift apart.
     */
    private int currentPatientIndex = 0;
    /**
     * One-based patient number shown in the header. It runs from 1 up to the model's dengue case
     * count, for example 1, 2, 3 for three cases, and submitFormCLick compares it with that count
     * to decide whether another patient follows.
     */
    private int currentPatientNumber = 1;

    AssetDatabaseHelper dbHelper;

    /**
     * S3 access key, secret key and bucket. They stay empty strings until loadInitialData reads
     * them and are passed to every upload in the chain.
     */
    String awsAccessKey = "";
    String awsSecretKey = "";
    String s3Bucket = "";

    /**
     * Shared by the upload chain and submitInspectionToServer. Each upload error callback, and the
     * end of the chain in uploadOtherDengueBsImages, dismisses it before another dialog is shown.
     */
    private ProgressDialog progressDialog;

    /**
     * Last message produced by validateForm. An empty string means the patient on screen passed
     * every check.
     */
    private String validationMessage = "";

    /**
     * Kept as a field so the result listener can call getResult on the same task once it has
     * finished.
     */
    private VbdInspectionSubmitTask submitTask;


    /**
     * Upload queues. Each holds positions into the matching case image list and is built by
     * prepareUploadQueues. The upload method for that list always works on the entry at position 0
     * and removes it only after the file has reached S3, so the head names the file in flight.
     */
    ArrayList<Integer> pvIndices = new ArrayList<>();

    ArrayList<Integer> pfIndices = new ArrayList<>();

    ArrayList<Integer> mixIndices = new ArrayList<>();

    ArrayList<Integer> dengueIndices = new ArrayList<>();

    ArrayList<Integer> chikenguniyaIndices = new ArrayList<>();

    ArrayList<Integer> pvBsIndices = new ArrayList<>();

    ArrayList<Integer> pfBsIndices = new ArrayList<>();

    ArrayList<Integer> mixBsIndices = new ArrayList<>();

    ArrayList<Integer> dengueBsIndices = new ArrayList<>();

    ArrayList<Integer> chikenguniyaBsIndices = new ArrayList<>();

    ArrayList<Integer> otherPvIndices = new ArrayList<>();
    ArrayList<Integer> otherPfIndices = new ArrayList<>();
    ArrayList<Integer> otherMixIndices = new ArrayList<>();
    ArrayList<Integer> otherDengueIndices = new ArrayList<>();
    ArrayList<Integer> otherDengueBsIndices = new ArrayList<>();

    /**
     * Photo path lists parsed from the model's six photo JSON fields. Uploaded entries are
     * overwritten in place with their S3 URLs. The lists reach the model again only when
     * uploadPhotos6 finds its queue empty.
     */
    ArrayList<String> photoPaths1 = new ArrayList<>();
    ArrayList<String> photoPaths2 = new ArrayList<>();
    ArrayList<String> photoPaths3 = new ArrayList<>();
    ArrayList<String> photoPaths4 = new ArrayList<>();
    ArrayList<String> photoPaths5 = new ArrayList<>();
    ArrayList<String> photoPaths6 = new ArrayList<>();

    /**
     * Queues of positions in photoPaths1..6; like the case queues, only entries whose file exists
     * on disk are queued.
     */
    ArrayList<Integer> photo1Indices = new ArrayList<>();
    ArrayList<Integer> photo2Indices = new ArrayList<>();
    ArrayList<Integer> photo3Indices = new ArrayList<>();
    ArrayList<Integer> photo4Indices = new ArrayList<>();
    ArrayList<Integer> photo5Indices = new ArrayList<>();
    ArrayList<Integer> photo6Indices = new ArrayList<>();


    /**
     * Checks the patient spinner, then the age field, then the three gender radios, and returns
     * the message of the first failed check, or an empty string when all pass. It also stores that
     * result in validationMessage. Example: a patient is selected but the age field holds only
     * spaces; the trimmed text is empty, so the second message is returned and gender is not
     * checked.
     */
    private String validateForm() {
        validationMessage = "";

        // Position 0 is the placeholder entry, so no real patient has been chosen yet.
        if (familyMemberSpinner.getSelectedItemPosition() == 0){
            validationMessage = "કૃપા કરીને દર્દી નું નામ / Name of The Patient નું નામ પસંદ કરો";
            return validationMessage;
        }

        // Reads the age field as shown on screen, trimmed. That text is whatever
        // showCurrentPatient copied from the current entry.
        if (ageInput.getText().toString().trim().equals("")){
            validationMessage = "કૃપા કરીને ઉમર દાખલ કરો";
            return validationMessage;
        }

        // Fails when none of the three radios is checked. Since the radios are not clickable, this
        // happens when the chosen member's stored gender is not exactly Male, Female or Other, for
        // instance an empty or differently spelled value.
        if (!maleRadio.isChecked() && !femaleRadio.isChecked() && !otherGenderRadio.isChecked()){
            validationMessage = "કૃપા કરીને જાતિ પસંદ કરો";
            return validationMessage;
        }

        if (!validationMessage.equals("")){
            return validationMessage;
        }

        return validationMessage;
    }


    /**
     * Loads the S3 settings from the asset database, builds the family member spinner, and creates
     * or restores the per-case patient entries. The Range lint check is suppressed because
     * getColumnIndex may return -1 for an unknown column; the code expects all three columns to be
     * present. It reads inspectionModel and inspectionType, so it must run after onCreate has
     * applied the extras.
     */
    @SuppressLint("Range")
    private void loadInitialData() {
        try {
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();
            final Cursor cursor = dbHelper.queryDatabase("Select * from " + AssetDatabaseHelper.TABLE_NAME);
            if (cursor.getCount() > 0) {
                // Every row overwrites all three fields, so only the last row's values survive. An
                // empty table skips the loop and leaves them as empty strings.
                while (cursor.moveToNext()) {
                    // The access key, secret key and bucket are read from the columns named by
                    // COLUMN_LATITUDE, COLUMN_LONGITUDE and COLUMN_ID respectively. The
                    // empty-string prefix only turns each constant into a String column name.
                    awsAccessKey = cursor.getString(cursor.getColumnIndex("" +
                            AssetDatabaseHelper.COLUMN_LATITUDE));
                    awsSecretKey = cursor.getString(cursor.getColumnIndex("" +
                            AssetDatabaseHelper.COLUMN_LONGITUDE));
                    s3Bucket = cursor.getString(cursor.getColumnIndex("" +
                            AssetDatabaseHelper.COLUMN_ID));
                }
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The placeholder fills spinner position 0. validateForm rejects that position by index,
        // and selecting it in the listener blanks the current entry explicitly, so its own field
        // values are never copied.
        VBDInspectionOtherFamilyMember defaultItem = new VBDInspectionOtherFamilyMember();
        defaultItem.setName("કૃપા કરીને દર્દી નું નામ પસંદ કરો");
        defaultItem.setAge("");
        defaultItem.setGender("");
        defaultItem.setPhone("");

        familyMembers.add(defaultItem);

        // The owner is always offered as the first real choice, at position 1, built from the
        // model's owner name, age, gender and mobile number.
        VBDInspectionOtherFamilyMember item = new VBDInspectionOtherFamilyMember();
        item.setName(inspectionModel.getOwner_name());
        item.setAge(inspectionModel.getOwner_age());
        item.setGender(inspectionModel.getOwner_gender());
        item.setPhone(inspectionModel.getOwner_mobile());
        familyMembers.add(item);


        // Family members follow the owner in the model's order. A member whose name equals the
        // owner's is never picked by showCurrentPatient, because its name search stops at the
        // first match.
        familyMembers.addAll(inspectionModel.getFamily_membersArrayList());

        // One listener object handles both touch and selection so that its spinnerTouched flag,
        // set on the first touch, can gate the selection callback in the same instance.
        FamilyMemberSelectionListener listener = new FamilyMemberSelectionListener();
        familyMemberSpinner.setOnTouchListener(listener);
        familyMemberSpinner.setOnItemSelectedListener(listener);

        // The closed spinner uses the item_spinner_dropdown layout and the open list uses
        // item_spinner. Each row shows the item's toString in the tv_item text view, as
        // ArrayAdapter does for plain objects.
        familyMemberAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner_dropdown,
                R.id.tv_item,
                familyMembers);
        familyMemberAdapter.setDropDownViewResource(R.layout.item_spinner);
        familyMemberSpinner.setAdapter(familyMemberAdapter);

        // When editing a stored draft, entries already saved in the model are reused so earlier
        // answers reappear. If the draft has none yet, or this is a new inspection, one blank
        // entry is made per dengue case. Example: a new inspection with a dengue count of 2 gets
        // two blank entries, and the header runs 1 then 2.
        if (inspectionType.equals("Draft") && !vbdId.equals("")){

            if (inspectionModel.getDengueModelsOther().isEmpty()){
                otherDengueModels = new ArrayList<>();
                for (int i = 0; i < inspectionModel.getDengue_cases(); i++) {
                    otherDengueModels.add(new VBDPositiveModel());
                }
            }else {
                // Appends the draft's stored entries to the still empty list in their saved order,
                // so patient N shows the N-th stored entry.
                otherDengueModels.addAll(inspectionModel.getDengueModelsOther());
            }

        }else {
            otherDengueModels = new ArrayList<>();
            for (int i = 0; i < inspectionModel.getDengue_cases(); i++) {
                otherDengueModels.add(new VBDPositiveModel());
            }
        }

    }


    /**
     * Sends inspectionModel through a VbdInspectionSubmitTask behind a modal progress dialog and
     * handles the outcome in the result listener, which runs once the task has finished. It is
     * reached as the last link of the upload chain, or directly from prepareUploadQueues when
     * nothing is queued for upload. Every uploaded image URL has been written into the model by
     * then.
     */
    private void submitInspectionToServer() {
        progressDialog = new ProgressDialog(this);
        // Keeps a tap outside the dialog from dismissing it while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        submitTask = new VbdInspectionSubmitTask(this);
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A canceled task shows nothing more; the progress dialog was already dismissed
                // just above.
                if (canceled) {
                    return;
                }

                // Read from the task after it finishes. It may be null on either outcome, and each
                // branch below checks for that before using it.
                final SimpleResult result = submitTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);

                        } else if (result.getError().getCode() == 302) {
                            // A dialog shown on an activity that is already finishing has no valid
                            // window to attach to, so each dialog branch here returns early in
                            // that case.
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    // The logged-out flag is set before the home screen is
                                    // started.
                                    UMApp.getInstance().getSessionManager().setLoggedIn(false);
                                    Intent intent = new Intent(CreateVBDInspectionAmcOtherDengueActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                    finish();
                                }
                            });
                            messageDialog.show();
                        } else {
                            if (isFinishing()) {
                                return;
                            }
                            MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
                            messageDialog.setTitle(getString(R.string.app_name));
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }

                    } else {
                        if (isFinishing()) {
                            return;
                        }
                        MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
                        messageDialog.setTitle(getString(R.string.app_name));
                        messageDialog.setMessage("Unable to get location, due to network error.");
                        messageDialog.show();
                    }

                } else {
                    final MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
                    // A success with no result object only shows a notice whose OK button closes
                    // it. The user stays on this screen and no draft row is touched.
                    if (result == null) {
                        messageDialog.setMessage("Api response not sending");
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageDialog.dismiss();
                            }
                        });
                    } else {
                        // For an edited draft, the local row with that id is deleted once the
                        // server reports success. A non-numeric vbdId makes parseInt throw, which
                        // is printed and leaves the row in place.
                        if (inspectionType.equals("Draft") && !vbdId.equals("")){
                            try {
                                inspectionDbModel.setId(Integer.parseInt(vbdId));
                                UMApp.getInstance().getDbManager().deleteById(VbdInspectionAmcModel_DB.class, Integer.parseInt(vbdId));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The server's own message is shown, and its OK button decides which
                        // screen comes next.
                        messageDialog.setMessage(result.getMessage());

                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                                Intent intent;
                                // An edited draft returns to FieldAppHomeScreenActivity. A new
                                // inspection reopens CreateVBDInspectionAmcActivity with this
                                // model's location, zone, ward, beat and property fields plus the
                                // prefilled marker, so that form receives those values again. Both
                                // targets clear the activities above them.
                                if (inspectionType.equals("Draft") && !vbdId.equals("")){
                                    intent = new Intent(CreateVBDInspectionAmcOtherDengueActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                }else {
                                    intent = new Intent(CreateVBDInspectionAmcOtherDengueActivity.this,
                                            CreateVBDInspectionAmcActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("title", vbdTitle);
                                    // Each value is concatenated onto an empty string, so numbers
                                    // become text and a null field is sent as the four letters
                                    // null.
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
                                    intent.putExtra("prefilled", "prefilled");
                                }
                                startActivity(intent);

                                finish();
                            }
                        });
                    }

                    // Checked after the draft row deletion, so the deletion still happens while
                    // the screen is closing and only the dialog is skipped.
                    if (isFinishing()) {
                        return;
                    }

                    messageDialog.show();
                }

            }
        });

        // Set after the listener and just before execution, so the task receives the model as it
        // stands now, with the uploaded URLs already written in.
        submitTask.setModel(inspectionModel);
        // Before Honeycomb, plain execute already ran tasks in parallel. From Honeycomb on,
        // execute is serial, so THREAD_POOL_EXECUTOR is named to keep this task from waiting
        // behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();

        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Redraws the form from the entry at currentPatientIndex: header number, phone, age, gender
     * radios and spinner selection. An entry must exist at that index, or the list access throws.
     * Null fields are shown as empty through StringUtils.nullToEmpty.
     */
    private void showCurrentPatient() {

        // The header is a fixed label followed by currentPatientNumber, for example the label with
        // - 2 on the second patient.
        headerTitleView.setText("અન્ વેકટર બોન્ (ડેન્ગ્યુ) - "+currentPatientNumber);

        phoneInput.setText(StringUtils.nullToEmpty(otherDengueModels.get(currentPatientIndex).getPhone()));
        ageInput.setText(StringUtils.nullToEmpty(otherDengueModels.get(currentPatientIndex).getAge()));
        // Only the exact values Male, Female and Other check a radio. Any other value, empty
        // included, clears all three, which then fails validateForm's gender check.
        if (StringUtils.nullToEmpty(otherDengueModels.get(currentPatientIndex).getGender()).equals("Male")){
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
            otherGenderRadio.setChecked(false);

        }else if (StringUtils.nullToEmpty(otherDengueModels.get(currentPatientIndex).getGender()).equals("Female")){
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
            otherGenderRadio.setChecked(false);

        }else if (StringUtils.nullToEmpty(otherDengueModels.get(currentPatientIndex).getGender()).equals("Other")){
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherGenderRadio.setChecked(true);

        }else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherGenderRadio.setChecked(false);
        }

        // Selects the first spinner item whose name equals the stored patient name. With no match,
        // the selection is left as it was, which is why submitFormCLick resets it to the
        // placeholder before moving on. Duplicate names resolve to the lowest position, so the
        // owner at position 1 wins over a family member with the same name.
        for (int i = 0; i < familyMembers.size(); i++) {
            if (familyMembers.get(i).getName().equals(StringUtils.nullToEmpty(otherDengueModels.get(currentPatientIndex).getPatientName()))) {
                familyMemberSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Finishes the screen at once, without stepping back through earlier patients as onBackPressed
     * does.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * System back moves back one patient at a time and only leaves the screen from patient 1.
     * Example: on patient 3 of 3, back shows patient 2 with its stored values, then patient 1, and
     * the next back closes the screen. Entries of the later patients keep what was filled in.
     */
    @Override
    public void onBackPressed() {
        if (currentPatientNumber == 1) {
            super.onBackPressed();

        } else {
            currentPatientNumber--;
            currentPatientIndex = currentPatientNumber - 1;
            showCurrentPatient();
        }
    }

    /**
     * Sets the layout, which also triggers view injection, then reads the extras, loads data and
     * shows patient 1. loadInitialData must follow the extras because it reads inspectionModel and
     * inspectionType. showCurrentPatient must follow loadInitialData because it needs the patient
     * entries and the spinner list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_other);

        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Gender is filled only from the selected family member, so the radios only display it.
        maleRadio.setClickable(false);
        femaleRadio.setClickable(false);
        otherGenderRadio.setClickable(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                vbdTitle = extras.getString("title");
                titleView.setText(vbdTitle);

            }

            // vbdID and oFFLine are read only when type is present; without type, all three keep
            // their empty defaults.
            if (extras.containsKey("type")) {
                inspectionType = extras.getString("type");
                vbdId = extras.getString("vbdID");
                offlineFlag = extras.getString("oFFLine");

            }

            // Without a data extra, the empty model from the field initializer stays in place.
            if (extras.containsKey("data")) {
                inspectionModel = (VbdInspectionAmcModel) extras.getSerializable("data");

            }
        }

        loadInitialData();

        // Starts at patient 1, index 0, and shows its stored or blank values.
        currentPatientIndex = currentPatientNumber - 1;
        showCurrentPatient();
    }

    /**
     * Validates only the patient on screen, then stores every patient entry into the model,
     * serializes the whole model to JSON and saves it as a local draft row stamped with the
     * current date and time. On success, OK returns to VBDInspectionMenuActivity with the
     * activities above it cleared. Entries for patients not yet visited are saved as they are,
     * blank ones included.
     */
    public void onSaveAsDraftClick(View view) {
        validationMessage = "";

        // A local variable with the same name as the field holds the returned message;
        // validateForm has already updated the field too.
        String validationMessage = validateForm();
        if (!validationMessage.equals("")) {
            MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage(validationMessage);
            messageDialog.show();
            return;
        }

        // The entries must reach the model before it is serialized on the next step, or the draft
        // would hold the model's earlier list.
        inspectionModel.setDengueModelsOther(otherDengueModels);

        inspectionDbModel.setVbdArrayList(JsonUtils.vbdInspectionToJson(inspectionModel));

        // When editing a stored draft, the row is given the draft's parsed id. For a new
        // inspection, the id is left at the DB model's default.
        if (inspectionType.equals("Draft") && !vbdId.equals("")) {
            try {
                inspectionDbModel.setId(Integer.parseInt(vbdId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The timestamp comes from getCurrentDateTime on each save, so it reflects the latest save
        // rather than the first.
        inspectionDbModel.setOffline_date(getCurrentDateTime());

        // A save failure is printed and reported in a dialog, and the user stays on this screen.
        try {
            UMApp.getInstance().getDbManager().save(inspectionDbModel);
            final MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
            messageDialog.setMessage("Saved as Draft.");
            messageDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    Intent intent = new Intent(CreateVBDInspectionAmcOtherDengueActivity.this, VBDInspectionMenuActivity.class);
                    intent.putExtra("title", "VBD Inspections");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                    finish();
                }
            });
            messageDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            MessageDialog errorDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
            errorDialog.setTitle(getString(R.string.app_name));
            errorDialog.setMessage("Unable to save draft.");
            errorDialog.show();
        }

    }

    /**
     * Formats the current device time through UMApp's getFormattedDate with false as the second
     * argument. The result is stored as the draft's offline date.
     */
    public String getCurrentDateTime() {
        Date currentTime = Calendar.getInstance().getTime();
        String formattedCurrentTime = UMApp.getInstance().getFormattedDate(currentTime, false);

        return formattedCurrentTime;
    }

    /**
     * Validates the patient on screen, then either advances to the next dengue patient or, after
     * the last one, copies the entries into the model and moves on. The next step is the first
     * case type with a non-zero count, in the order Chikenguniya, PV, PF, mix; if all four are
     * zero, images are uploaded and the form is submitted from here. Example: three dengue cases
     * and two PF cases; submitting patients 1 and 2 advances, and submitting patient 3 opens the
     * PF screen.
     */
    public void submitFormCLick(View view) {

        String validationMessage = validateForm();
        if (!validationMessage.equals("")) {
            MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage(validationMessage);
            messageDialog.show();
            return;
        }

        // The number is compared with the case count before it is incremented, so the last
        // patient, whose number equals the count, falls through to the else branch.
        if (currentPatientNumber < inspectionModel.getDengue_cases()) {
            currentPatientNumber++;
            // Resetting to the placeholder first means a next patient with no stored name does not
            // keep showing the previous patient's selection.
            familyMemberSpinner.setSelection(0);
            currentPatientIndex = currentPatientNumber - 1;
            showCurrentPatient();
            return;
        }else {
            // Stored on the model before any branch, so the next case screen and the upload path
            // both receive these entries.
            inspectionModel.setDengueModelsOther(otherDengueModels);

            if (inspectionModel.getChikenguniya_cases() != 0){
                // Each next screen receives the same four extras plus the model under data. This
                // activity is not finished, so it remains below the new screen in the back stack.
                Intent intent = new Intent(this, CreateVBDInspectionAmcOtherChikenguniyaActivity.class);
                intent.putExtra("title", vbdTitle);
                intent.putExtra("type", inspectionType);
                intent.putExtra("oFFLine", offlineFlag);
                intent.putExtra("vbdID", ""+vbdId);
                Bundle args = new Bundle();
                args.putSerializable("data", inspectionModel);
                intent.putExtras(args);
                startActivity(intent);

            }else if (inspectionModel.getPv_cases() != 0) {

                Intent intent = new Intent(this, CreateVBDInspectionAmcOtherPVActivity.class);
                intent.putExtra("title", vbdTitle);
                intent.putExtra("type", inspectionType);
                intent.putExtra("oFFLine", offlineFlag);
                intent.putExtra("vbdID", ""+vbdId);
                Bundle args = new Bundle();
                args.putSerializable("data", inspectionModel);
                intent.putExtras(args);
                startActivity(intent);

            }else if (inspectionModel.getPf_cases() != 0) {

                Intent intent = new Intent(this, CreateVBDInspectionAmcOtherPFActivity.class);
                intent.putExtra("title", vbdTitle);
                intent.putExtra("type", inspectionType);
                intent.putExtra("oFFLine", offlineFlag);
                intent.putExtra("vbdID", ""+vbdId);
                Bundle args = new Bundle();
                args.putSerializable("data", inspectionModel);
                intent.putExtras(args);
                startActivity(intent);

            }else if (inspectionModel.getMix_cases() != 0) {

                Intent intent = new Intent(this, CreateVBDInspectionAmcOtherMixActivity.class);
                intent.putExtra("title", vbdTitle);
                intent.putExtra("type", inspectionType);
                intent.putExtra("oFFLine", offlineFlag);
                intent.putExtra("vbdID", ""+vbdId);
                Bundle args = new Bundle();
                args.putSerializable("data", inspectionModel);
                intent.putExtras(args);
                startActivity(intent);

            }else {

                // No case screens remain, so uploading starts from this screen.
                prepareUploadQueues();
            }

        }

    }

    /**
     * Last link over the model's non-BS case lists, working on getChikenguniyaModels with
     * chikenguniyaIndices. When its queue is empty, the BS lists begin with uploadPvBsImages.
     */
    private void uploadChikenguniyaImages() {
        if (chikenguniyaIndices.isEmpty()) {
            // Nothing to upload
            uploadPvBsImages();

        } else {

            // The path is fetched again from the model at the queued position, so queue and list
            // must come from the same prepareUploadQueues run.
            File uploadFile = new File(inspectionModel.getChikenguniyaModels().get(chikenguniyaIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Replaces the item's local path with its URL, so a later run of
                        // prepareUploadQueues finds no file at that path and does not queue the
                        // item again.
                        inspectionModel.getChikenguniyaModels().get(chikenguniyaIndices.get(0)).setImagePath(selfiePath);

                        chikenguniyaIndices.remove(0);
                        uploadChikenguniyaImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Last BS link, working on getChikenguniyaModelsBS. Afterwards the chain moves to the lists
     * held in this activity's own fields, starting with uploadOtherPvImages.
     */
    private void uploadChikenguniyaBsImages() {
        if (chikenguniyaBsIndices.isEmpty()) {
            // Nothing to upload
            uploadOtherPvImages();

        } else {

            File uploadFile = new File(inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The item at the head position receives the URL before the head is
                        // removed, so the index still points at the right item.
                        inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsIndices.get(0)).setImagePath(selfiePath);

                        chikenguniyaBsIndices.remove(0);
                        uploadChikenguniyaBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Final link of the chain. With its queue empty, it closes the upload progress dialog before
     * submitInspectionToServer opens its own, so only one dialog is on screen.
     */
    private void uploadOtherDengueBsImages() {
        if (otherDengueBsIndices.isEmpty()) {
            // Nothing to upload
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitInspectionToServer();

        } else {

            // Reads from the otherDengueBsModels field of this activity, not from a model getter.
            File uploadFile = new File(otherDengueBsModels.get(otherDengueBsIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherDengueBsModels.get(otherDengueBsIndices.get(0)).setImagePath(selfiePath);

                        otherDengueBsIndices.remove(0);
                        uploadOtherDengueBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Uploads the model's dengue case images from getDengueModels, which is a separate list from
     * the entries filled on this screen; those follow later in uploadOtherDengueImages. Runs after
     * mix and hands over to uploadChikenguniyaImages.
     */
    private void uploadDengueImages() {
        if (dengueIndices.isEmpty()) {
            // Nothing to upload
            uploadChikenguniyaImages();

        } else {

            File uploadFile = new File(inspectionModel.getDengueModels().get(dengueIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Stores the URL on the dengue item fetched through the model at the head
                        // position, then advances the queue.
                        inspectionModel.getDengueModels().get(dengueIndices.get(0)).setImagePath(selfiePath);

                        dengueIndices.remove(0);
                        uploadDengueImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * BS dengue link, between uploadMixBsImages and uploadChikenguniyaBsImages, working on
     * getDengueModelsBS with dengueBsIndices.
     */
    private void uploadDengueBsImages() {
        if (dengueBsIndices.isEmpty()) {
            // Nothing to upload
            uploadChikenguniyaBsImages();

        } else {

            File uploadFile = new File(inspectionModel.getDengueModelsBS().get(dengueBsIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED advances the queue. Any other state, such as IN_PROGRESS or
                    // FAILED, leaves the head in place.
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getDengueModelsBS().get(dengueBsIndices.get(0)).setImagePath(selfiePath);

                        dengueBsIndices.remove(0);
                        uploadDengueBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Uploads the images of the entries filled on this screen, read from otherDengueModels at the
     * queued positions. Continues with uploadOtherDengueBsImages.
     */
    private void uploadOtherDengueImages() {
        if (otherDengueIndices.isEmpty()) {
            // Nothing to upload
            uploadOtherDengueBsImages();

        } else {

            File uploadFile = new File(otherDengueModels.get(otherDengueIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // The URL is written onto this screen's own entry, which the serialized
                        // model for submission is then built around.
                        otherDengueModels.get(otherDengueIndices.get(0)).setImagePath(selfiePath);

                        otherDengueIndices.remove(0);
                        uploadOtherDengueImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Rebuilds every upload queue from the current model, shows the progress dialog and starts the
     * chain at uploadPhotos1. Only entries whose path is non-empty and names an existing file are
     * queued, so paths already replaced by S3 URLs, or files no longer on the device, keep their
     * current value. Chain order: photo lists 1 to 6, then PV, PF, mix, dengue and Chikenguniya,
     * then the same five BS lists, then the other PV, PF, mix, dengue and dengue BS lists, ending
     * in submitInspectionToServer.
     */
    private void prepareUploadQueues() {
        // Clearing first lets a second submit after a failed upload start from fresh lists instead
        // of appending to the old ones.
        photoPaths1.clear();
        photoPaths2.clear();
        photoPaths3.clear();
        photoPaths4.clear();
        photoPaths5.clear();
        photoPaths6.clear();
        photo1Indices.clear();
        photo2Indices.clear();
        photo3Indices.clear();
        photo4Indices.clear();
        photo5Indices.clear();
        photo6Indices.clear();
        // An empty photo field means that slot has no photos. Otherwise the field is turned into a
        // path list by JsonUtils.jsonToStringList.
        if (!inspectionModel.getPhoto().equals("")){
            photoPaths1.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto()));
        }
        if (!inspectionModel.getPhoto2().equals("")){
            photoPaths2.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto2()));
        }
        if (!inspectionModel.getPhoto3().equals("")){
            photoPaths3.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto3()));
        }
        if (!inspectionModel.getPhoto4().equals("")){
            photoPaths4.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto4()));
        }
        if (!inspectionModel.getPhoto5().equals("")){
            photoPaths5.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto5()));
        }
        if (!inspectionModel.getPhoto6().equals("")){
            photoPaths6.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto6()));
        }

        // Queues positions rather than paths, so the completion callback can overwrite the same
        // slot with its URL. Example: a list of a.jpg, no longer on disk, and b.jpg, present,
        // queues only position 1, and a.jpg's path stays in the list unchanged.
        if (!photoPaths1.isEmpty()) {
            for (int i = 0; i < photoPaths1.size(); i++) {
                if (new File(photoPaths1.get(i)).exists()) {
                    photo1Indices.add(i);
                }
            }
        }

        if (!photoPaths2.isEmpty()) {
            for (int i = 0; i < photoPaths2.size(); i++) {
                if (new File(photoPaths2.get(i)).exists()) {
                    photo2Indices.add(i);
                }
            }
        }

        if (!photoPaths3.isEmpty()) {
            for (int i = 0; i < photoPaths3.size(); i++) {
                if (new File(photoPaths3.get(i)).exists()) {
                    photo3Indices.add(i);
                }
            }
        }

        if (!photoPaths4.isEmpty()) {
            for (int i = 0; i < photoPaths4.size(); i++) {
                if (new File(photoPaths4.get(i)).exists()) {
                    photo4Indices.add(i);
                }
            }
        }

        if (!photoPaths5.isEmpty()) {
            for (int i = 0; i < photoPaths5.size(); i++) {
                if (new File(photoPaths5.get(i)).exists()) {
                    photo5Indices.add(i);
                }
            }
        }

        if (!photoPaths6.isEmpty()) {
            for (int i = 0; i < photoPaths6.size(); i++) {
                if (new File(photoPaths6.get(i)).exists()) {
                    photo6Indices.add(i);
                }
            }
        }

        // The case queues are replaced with new lists rather than cleared, so nothing from an
        // earlier run carries over.
        pvIndices = new ArrayList<>();
        pfIndices = new ArrayList<>();
        mixIndices = new ArrayList<>();
        dengueIndices = new ArrayList<>();
        chikenguniyaIndices = new ArrayList<>();
        pvBsIndices = new ArrayList<>();
        pfBsIndices = new ArrayList<>();
        mixBsIndices = new ArrayList<>();
        dengueBsIndices = new ArrayList<>();
        chikenguniyaBsIndices = new ArrayList<>();
        otherPvIndices = new ArrayList<>();
        otherPfIndices = new ArrayList<>();
        otherMixIndices = new ArrayList<>();
        otherDengueIndices = new ArrayList<>();
        otherDengueBsIndices = new ArrayList<>();

        // Queue only the local images that still exist on disk
        for (int i = 0; i < inspectionModel.getpVModels().size(); i++) {
            // A null path is treated as empty through nullToEmpty and skipped before a File is
            // built from it.
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getpVModels().get(i).getImagePath()).exists()){
                pvIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getpFModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getpFModels().get(i).getImagePath()).exists()){
                pfIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getMixModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getMixModels().get(i).getImagePath()).exists()){
                mixIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getDengueModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getDengueModels().get(i).getImagePath()).exists()){
                dengueIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getChikenguniyaModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).exists()){
                chikenguniyaIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getpVModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getpVModelsBS().get(i).getImagePath()).exists()){
                pvBsIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getpFModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getpFModelsBS().get(i).getImagePath()).exists()){
                pfBsIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getMixModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getMixModelsBS().get(i).getImagePath()).exists()){
                mixBsIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getDengueModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getDengueModelsBS().get(i).getImagePath()).exists()){
                dengueBsIndices.add(i);
            }
        }
        for (int i = 0; i < inspectionModel.getChikenguniyaModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).exists()){
                chikenguniyaBsIndices.add(i);
            }
        }
        for (int i = 0; i < otherPvModels.size(); i++) {
            if (!StringUtils.nullToEmpty(otherPvModels.get(i).getImagePath()).equals("") && new File(otherPvModels.get(i).getImagePath()).exists()){
                otherPvIndices.add(i);
            }
        }
        for (int i = 0; i < otherPfModels.size(); i++) {
            if (!StringUtils.nullToEmpty(otherPfModels.get(i).getImagePath()).equals("") && new File(otherPfModels.get(i).getImagePath()).exists()){
                otherPfIndices.add(i);
            }
        }
        for (int i = 0; i < otherMixModels.size(); i++) {
            if (!StringUtils.nullToEmpty(otherMixModels.get(i).getImagePath()).equals("") && new File(otherMixModels.get(i).getImagePath()).exists()){
                otherMixIndices.add(i);
            }
        }
        // The entries filled on this screen are queued with the same rule as the model's lists.
        for (int i = 0; i < otherDengueModels.size(); i++) {
            if (!StringUtils.nullToEmpty(otherDengueModels.get(i).getImagePath()).equals("") && new File(otherDengueModels.get(i).getImagePath()).exists()){
                otherDengueIndices.add(i);
            }
        }
        for (int i = 0; i < otherDengueBsModels.size(); i++) {
            if (!StringUtils.nullToEmpty(otherDengueBsModels.get(i).getImagePath()).equals("") && new File(otherDengueBsModels.get(i).getImagePath()).exists()){
                otherDengueBsIndices.add(i);
            }
        }


        // Submits at once, without the progress dialog from this method, when the six photo lists,
        // all ten model case lists and the first five case queues are empty. The photo check looks
        // at the lists, not their queues. So a slot holding only already uploaded URLs still sends
        // the run through the whole chain, where every queue is empty and the chain reaches
        // submit.
        if (photoPaths1.isEmpty()
                && photoPaths2.isEmpty()
                && photoPaths3.isEmpty()
                && photoPaths4.isEmpty()
                && photoPaths5.isEmpty()
                && photoPaths6.isEmpty()
                && inspectionModel.getpVModels().isEmpty()
                && inspectionModel.getpFModels().isEmpty()
                && inspectionModel.getMixModels().isEmpty()
                && inspectionModel.getDengueModels().isEmpty()
                && inspectionModel.getChikenguniyaModels().isEmpty()
                && inspectionModel.getpVModelsBS().isEmpty()
                && inspectionModel.getpFModelsBS().isEmpty()
                && inspectionModel.getMixModelsBS().isEmpty()
                && inspectionModel.getDengueModelsBS().isEmpty()
                && inspectionModel.getChikenguniyaModelsBS().isEmpty()
                && pvIndices.isEmpty()
                && pfIndices.isEmpty()
                && mixIndices.isEmpty()
                && dengueIndices.isEmpty()
                && chikenguniyaIndices.isEmpty()) {

            submitInspectionToServer();
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // Returns before any upload starts when the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Uploads run one after another: photos, then each case list, then the form is submitted
        uploadPhotos1();
    }

    /**
     * Second photo link, run once photo1Indices is empty. It applies the same head-first pattern
     * to photoPaths2 and then hands over to uploadPhotos3.
     */
    private void uploadPhotos2() {
        if (photo2Indices.isEmpty()) {
            // Nothing to upload
            uploadPhotos3();

        } else {

            File uploadFile = new File(photoPaths2.get(photo2Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Replaces the local path in place. The model's photo2 field still holds
                        // the local path until uploadPhotos6 writes every list back.
                        photoPaths2.set(photo2Indices.get(0), selfiePath);

                        photo2Indices.remove(0);
                        uploadPhotos2();

                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * First link of the chain. It uploads the file at the head of photo1Indices, replaces that
     * slot of photoPaths1 with the URL on completion, and calls itself for the next head; with an
     * empty queue it moves on to uploadPhotos2. Each call returns right after starting the
     * transfer, and the chain continues from the transfer callback.
     */
    private void uploadPhotos1() {
        if (photo1Indices.isEmpty()) {
            // Nothing to upload
            uploadPhotos2();

        } else {

            // The head index is read but not removed until the transfer completes, so position 0
            // always names the file in flight.
            File uploadFile = new File(photoPaths1.get(photo1Indices.get(0)));

            // A new client and TransferUtility are built for each file using the credentials read
            // in loadInitialData. The region is set to AP_SOUTH_1, and the endpoint is then
            // replaced by ApiClient's S3 endpoint.
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            // Sets the JVM's cache time for successful DNS lookups to 60 seconds, so host
            // addresses are looked up again at most a minute apart during a long run.
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            // The key keeps only the file's name, not its directories, so /x/img.jpg and
            // /y/img.jpg both become dcb_inspections/action_taken_images/img.jpg.
            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        // The stored URL is the endpoint text, then the bucket, then a slash, then
                        // the object key, joined with no slash added between endpoint and bucket.
                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photoPaths1.set(photo1Indices.get(0), selfiePath);

                        photo1Indices.remove(0);
                        uploadPhotos1();

                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
                }

                // On failure, the progress dialog is closed and an error dialog shown. The chain
                // stops with the failed file still at the head of its queue, and nothing is
                // submitted; submitting again rebuilds every queue from the model.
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
     * Mix link after PF, working on getMixModels with mixIndices. Moves to uploadDengueImages once
     * the queue is empty.
     */
    private void uploadMixImages() {
        if (mixIndices.isEmpty()) {
            // Nothing to upload
            uploadDengueImages();

        } else {

            File uploadFile = new File(inspectionModel.getMixModels().get(mixIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getMixModels().get(mixIndices.get(0)).setImagePath(selfiePath);

                        mixIndices.remove(0);
                        uploadMixImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * BS mix link after uploadPfBsImages, working on getMixModelsBS. Moves on to
     * uploadDengueBsImages.
     */
    private void uploadMixBsImages() {
        if (mixBsIndices.isEmpty()) {
            // Nothing to upload
            uploadDengueBsImages();

        } else {

            File uploadFile = new File(inspectionModel.getMixModelsBS().get(mixBsIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getMixModelsBS().get(mixBsIndices.get(0)).setImagePath(selfiePath);

                        mixBsIndices.remove(0);
                        uploadMixBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Works on this activity's otherMixModels field by queued position. Continues with
     * uploadOtherDengueImages.
     */
    private void uploadOtherMixImages() {
        if (otherMixIndices.isEmpty()) {
            // Nothing to upload
            uploadOtherDengueImages();

        } else {

            File uploadFile = new File(otherMixModels.get(otherMixIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherMixModels.get(otherMixIndices.get(0)).setImagePath(selfiePath);

                        otherMixIndices.remove(0);
                        uploadOtherMixImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Third photo link, between uploadPhotos2 and uploadPhotos4, working on photoPaths3 and
     * photo3Indices.
     */
    private void uploadPhotos3() {
        if (photo3Indices.isEmpty()) {
            // Nothing to upload
            uploadPhotos4();

        } else {

            File uploadFile = new File(photoPaths3.get(photo3Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        // Only the index queue shrinks; the path list keeps its length, so each
                        // queued index stays valid for the whole run.
                        photoPaths3.set(photo3Indices.get(0), selfiePath);

                        photo3Indices.remove(0);
                        uploadPhotos3();

                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Fourth photo link, after uploadPhotos3 and before uploadPhotos5, on photoPaths4 with
     * photo4Indices.
     */
    private void uploadPhotos4() {
        if (photo4Indices.isEmpty()) {
            // Nothing to upload
            uploadPhotos5();

        } else {

            File uploadFile = new File(photoPaths4.get(photo4Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photoPaths4.set(photo4Indices.get(0), selfiePath);

                        photo4Indices.remove(0);
                        uploadPhotos4();

                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * PF link after PV, working on getpFModels with pfIndices. Moves to uploadMixImages once the
     * queue is empty.
     */
    private void uploadPfImages() {
        if (pfIndices.isEmpty()) {
            // Nothing to upload
            uploadMixImages();

        } else {

            File uploadFile = new File(inspectionModel.getpFModels().get(pfIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpFModels().get(pfIndices.get(0)).setImagePath(selfiePath);

                        pfIndices.remove(0);
                        uploadPfImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * BS PF link after uploadPvBsImages, working on getpFModelsBS. Moves to uploadMixBsImages.
     */
    private void uploadPfBsImages() {
        if (pfBsIndices.isEmpty()) {
            // Nothing to upload
            uploadMixBsImages();

        } else {

            File uploadFile = new File(inspectionModel.getpFModelsBS().get(pfBsIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpFModelsBS().get(pfBsIndices.get(0)).setImagePath(selfiePath);

                        pfBsIndices.remove(0);
                        uploadPfBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Works on this activity's otherPfModels field, after uploadOtherPvImages and before
     * uploadOtherMixImages.
     */
    private void uploadOtherPfImages() {
        if (otherPfIndices.isEmpty()) {
            // Nothing to upload
            uploadOtherMixImages();

        } else {

            File uploadFile = new File(otherPfModels.get(otherPfIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherPfModels.get(otherPfIndices.get(0)).setImagePath(selfiePath);

                        otherPfIndices.remove(0);
                        uploadOtherPfImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * First case link, started by uploadPhotos6. It uploads PV case images from getpVModels by
     * queued position and stores each URL on that item with setImagePath, then moves on to
     * uploadPfImages.
     */
    private void uploadPvImages() {
        if (pvIndices.isEmpty()) {
            // Nothing to upload
            uploadPfImages();

        } else {

            File uploadFile = new File(inspectionModel.getpVModels().get(pvIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpVModels().get(pvIndices.get(0)).setImagePath(selfiePath);

                        pvIndices.remove(0);
                        uploadPvImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * First BS link, started after the Chikenguniya images, working on getpVModelsBS. Continues
     * with uploadPfBsImages.
     */
    private void uploadPvBsImages() {
        if (pvBsIndices.isEmpty()) {
            // Nothing to upload
            uploadPfBsImages();

        } else {

            File uploadFile = new File(inspectionModel.getpVModelsBS().get(pvBsIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        inspectionModel.getpVModelsBS().get(pvBsIndices.get(0)).setImagePath(selfiePath);

                        pvBsIndices.remove(0);
                        uploadPvBsImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * First of the links over this activity's own lists, reading otherPvModels rather than a model
     * getter. Continues with uploadOtherPfImages.
     */
    private void uploadOtherPvImages() {
        if (otherPvIndices.isEmpty()) {
            // Nothing to upload
            uploadOtherPfImages();

        } else {

            File uploadFile = new File(otherPvModels.get(otherPvIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        otherPvModels.get(otherPvIndices.get(0)).setImagePath(selfiePath);

                        otherPvIndices.remove(0);
                        uploadOtherPvImages();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Fifth photo link, after uploadPhotos4 and before uploadPhotos6, on photoPaths5 with
     * photo5Indices.
     */
    private void uploadPhotos5() {
        if (photo5Indices.isEmpty()) {
            // Nothing to upload
            uploadPhotos6();

        } else {

            File uploadFile = new File(photoPaths5.get(photo5Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photoPaths5.set(photo5Indices.get(0), selfiePath);

                        photo5Indices.remove(0);
                        uploadPhotos5();

                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Last photo link. Once its queue is empty, it writes all six photo lists back to the model as
     * JSON and starts the case image uploads with uploadPvImages.
     */
    private void uploadPhotos6() {
        // This is the only place uploaded photo URLs reach the model. If a photo upload fails
        // before this point, the model keeps its original photo fields, so a later submit parses
        // the local paths again and uploads those photos again.
        if (photo6Indices.isEmpty()) {
            // Nothing to upload
            inspectionModel.setPhoto(JsonUtils.stringListToJson(photoPaths1));
            inspectionModel.setPhoto2(JsonUtils.stringListToJson(photoPaths2));
            inspectionModel.setPhoto3(JsonUtils.stringListToJson(photoPaths3));
            inspectionModel.setPhoto4(JsonUtils.stringListToJson(photoPaths4));
            inspectionModel.setPhoto5(JsonUtils.stringListToJson(photoPaths5));
            inspectionModel.setPhoto6(JsonUtils.stringListToJson(photoPaths6));

            uploadPvImages();

        } else {

            File uploadFile = new File(photoPaths6.get(photo6Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/action_taken_images/" + uploadFile.getName();
            final TransferObserver observer = transferUtility.upload(s3Bucket, key, uploadFile);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {

                        String selfiePath = ApiClient.getS3Endpoint() + s3Bucket + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        photoPaths6.set(photo6Indices.get(0), selfiePath);

                        photo6Indices.remove(0);
                        uploadPhotos6();

                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    final long progressPercentage = bytesCurrent / bytesTotal;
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
     * Copies the chosen family member's details into the current patient entry, but only after the
     * user has touched the spinner. Selections made by setSelection before any touch, including
     * those during the first layout, therefore leave stored entries as they are. Once set,
     * spinnerTouched is never cleared.
     */
    public class FamilyMemberSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private boolean spinnerTouched = false;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // -1 is the adapter's invalid position; it is ignored together with selections that
            // arrive before any touch.
            if (spinnerTouched && i != -1) {
                try {
                    if (adapterView.getId() == R.id.spFamilyMember) {
                        // Position 0 is the placeholder, so it blanks the entry. Any other
                        // position copies the name, phone, age and gender of the familyMembers
                        // item at the spinner's selected position.
                        if (i != 0) {
                            otherDengueModels.get(currentPatientIndex).setPatientName(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getName());
                            otherDengueModels.get(currentPatientIndex).setPhone(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getPhone());
                            otherDengueModels.get(currentPatientIndex).setAge(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getAge());
                            otherDengueModels.get(currentPatientIndex).setGender(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getGender());
                        }else {
                            otherDengueModels.get(currentPatientIndex).setPatientName("");
                            otherDengueModels.get(currentPatientIndex).setPhone("");
                            otherDengueModels.get(currentPatientIndex).setAge("");
                            otherDengueModels.get(currentPatientIndex).setGender("");
                        }
                    }
                    // Redraws the form so the phone, age and gender fields show the values just
                    // copied.
                    showCurrentPatient();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Nothing happens when the selection disappears; the current entry keeps its values.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

        /**
         * Marks the spinner as touched, then consumes down, move and up events so the spinner's
         * own touch handling is bypassed, and on up opens the dropdown with performClick. Any
         * other action, such as a cancel, returns false and reaches the spinner.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            spinnerTouched = true;
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");
                    break;

                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    break;

                case MotionEvent.ACTION_UP:

                    if (view.getId() == R.id.spFamilyMember) {
                        familyMemberSpinner.performClick();
                    }

                    break;

                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Called from every upload error callback after the progress dialog is closed. It is skipped
     * while finishing, since a dialog needs a live window, and it does not retry; the user must
     * submit again, which rebuilds the queues.
     */
    private void showUploadError() {
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherDengueActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }
}
