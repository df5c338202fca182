/*
 * Collects patient details for each PF case of an inspection, one case at a time, by choosing the
 * patient from a spinner built from the owner and family members of the inspection model received
 * in the intent extras. The Submit button moves through the cases. After the last case it either
 * passes the model on to the mix-case screen or uploads every local image to S3 in a fixed chain
 * of stages and then sends the model with VbdInspectionSubmitTask. Save as Draft turns the model
 * into JSON and stores it in the local database instead. pfCaseNumber and pfMemberIndex choose
 * which entry of pfOtherPositiveList the form shows and edits. Each upload queue is a list of
 * positions that is consumed from its head inside the transfer callbacks.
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
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.VbdInspectionSubmitTask;
import app.task2.ApiTask;

public class CreateVBDInspectionAmcOtherPFActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TextView titleText;
    @InjectView(R.id.txtHeaderTitle)
    private TextView headerTitleText;
    @InjectView(R.id.spFamilyMember)
    private Spinner familyMemberSpinner;
    @InjectView(R.id.txtPhone)
    private EditText phoneEdit;
    @InjectView(R.id.txtAge)
    private EditText ageEdit;
    /**
     * The three gender radios are made non-clickable in onCreate. They only show the gender copied
     * from the chosen family member, yet validateInput still needs one of them checked.
     */
    @InjectView(R.id.radioMale)
    private RadioButton maleRadio;
    @InjectView(R.id.radioFemale)
    private RadioButton femaleRadio;
    @InjectView(R.id.radioOther)
    private RadioButton otherRadio;

    /**
     * type and vbdId together choose draft mode. When type equals "Draft" and vbdId is non-empty,
     * the form continues a stored draft whose row id is vbdId. title and offLineFlag are only
     * handed on to the next screens.
     */
    String title = "", type = "", vbdId = "", offLineFlag = "";
    /**
     * Of these five lists, pfOtherPositiveList is the one this screen edits. The other four are
     * only read when the upload queues are built and consumed.
     */
    private List<VBDPositiveModel> primaryPositiveList = new ArrayList<>();
    private List<VBDPositiveModel> secondaryPositiveList = new ArrayList<>();
    private List<VBDPositiveModel> otherPositiveList = new ArrayList<>();
    /**
     * Holds one VBDPositiveModel per PF case, filled by loadFormData. It is indexed by
     * pfMemberIndex, so it must hold at least getPf_cases() entries.
     */
    private List<VBDPositiveModel> pfOtherPositiveList = new ArrayList<>();
    private List<VBDPositiveModel> tertiaryPositiveList = new ArrayList<>();
    /**
     * Position 0 is a placeholder entry, position 1 is the owner and the family members follow.
     * Spinner positions equal list positions, so the listener can index this list with the
     * selected position.
     */
    private ArrayList<VBDInspectionOtherFamilyMember> familyMembers = new ArrayList<>();
    private ArrayAdapter<VBDInspectionOtherFamilyMember> familyMemberAdapter;
    /**
     * Replaced in onCreate by the "data" extra when present. loadFormData reads its owner, family
     * members and case count, so onCreate must set it before that call.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();
    VbdInspectionAmcModel_DB inspectionDbModel = new VbdInspectionAmcModel_DB();
    /**
     * pfCaseNumber is 1-based and shown in the header, and pfMemberIndex is always kept at
     * pfCaseNumber - 1. For example, the third case has pfCaseNumber 3 and edits
     * pfOtherPositiveList entry 2.
     */
    private int pfMemberIndex = 0, pfCaseNumber = 1;

    /**
     * One dialog is shared by the upload chain and submitInspection. Every failure path dismisses
     * it before showing a message, and the last upload stage dismisses it before submitInspection
     * opens its own.
     */
    private ProgressDialog progressDialog;
    private VbdInspectionSubmitTask saveTask;
    /**
     * Filled by loadFormData from the asset database and used to build the S3 client for every
     * upload. If that read fails they keep their initial values.
     */
    String awsAccessKey = "", awsSecretKey = "", bucketName = "";
    private String errorMessage = "";
    /**
     * Each of these queues holds positions within one list whose image path names a file that
     * still exists on the device. refreshImageLists builds them, and each upload stage removes the
     * head once that file's transfer completes.
     */
    ArrayList<Integer> pVImageIndexes = new ArrayList<>();
    ArrayList<Integer> pFImageIndexes = new ArrayList<>();
    ArrayList<Integer> mixImageIndexes = new ArrayList<>();
    ArrayList<Integer> dengueImageIndexes = new ArrayList<>();
    ArrayList<Integer> chikenguniyaImageIndexes = new ArrayList<>();
    ArrayList<Integer> pVBsImageIndexes = new ArrayList<>();
    ArrayList<Integer> pFBsImageIndexes = new ArrayList<>();
    ArrayList<Integer> mixBsImageIndexes = new ArrayList<>();
    ArrayList<Integer> dengueBsImageIndexes = new ArrayList<>();
    ArrayList<Integer> chikenguniyaBsImageIndexes = new ArrayList<>();
    ArrayList<Integer> otherImageIndexes = new ArrayList<>();
    ArrayList<Integer> pfOtherImageIndexes = new ArrayList<>();
    ArrayList<Integer> tertiaryImageIndexes = new ArrayList<>();
    ArrayList<Integer> primaryImageIndexes = new ArrayList<>();
    ArrayList<Integer> secondaryImageIndexes = new ArrayList<>();
    /**
     * Decoded from the model's six photo JSON strings. Entries are replaced in place by their S3
     * URLs as uploads complete, and uploadPhoto6Images writes them back into the model.
     */
    ArrayList<String> photo1Paths = new ArrayList<>();
    ArrayList<String> photo2Paths = new ArrayList<>();
    ArrayList<String> photo3Paths = new ArrayList<>();
    ArrayList<String> photo4Paths = new ArrayList<>();
    ArrayList<String> photo5Paths = new ArrayList<>();
    ArrayList<String> photo6Paths = new ArrayList<>();
    /**
     * Positions in the matching photoNPaths list whose file exists locally and must be uploaded,
     * consumed from the head.
     */
    ArrayList<Integer> photo1Indexes = new ArrayList<>();
    ArrayList<Integer> photo2Indexes = new ArrayList<>();
    ArrayList<Integer> photo3Indexes = new ArrayList<>();
    ArrayList<Integer> photo4Indexes = new ArrayList<>();
    ArrayList<Integer> photo5Indexes = new ArrayList<>();
    ArrayList<Integer> photo6Indexes = new ArrayList<>();
    AssetDatabaseHelper dbHelper;
    /**
     * Checks the current case's fields in a fixed order and returns the first failing message, or
     * an empty string when all pass. Only the selected patient, the age and the gender are
     * checked; the phone field is not.
     */
    private String validateInput() {
        errorMessage = "";
        // Position 0 is the placeholder entry, so it counts as no patient chosen.
        if (familyMemberSpinner.getSelectedItemPosition() == 0) {
            errorMessage = "કૃપા કરીને દર્દી નું નામ પસંદ કરો";
            return "કૃપા કરીને દર્દી નું નામ પસંદ કરો";
        }
        // The age is trimmed first, so an age made only of spaces is rejected.
        if (ageEdit.getText().toString().trim().equals("")) {
            errorMessage = "કૃપા કરીને ઉમર દાખલ કરો";
            return "કૃપા કરીને ઉમર દાખલ કરો";
        }
        // Because the radios cannot be clicked, this passes only when populateMemberForm found a
        // gender of exactly "Male", "Female" or "Other" for the current case.
        if (!(maleRadio.isChecked() || femaleRadio.isChecked() || otherRadio.isChecked())) {
            errorMessage = "કૃપા કરીને જાતિ પસંદ કરો";
            return "કૃપા કરીને જાતિ પસંદ કરો";
        }

        if (!errorMessage.equals(""))
            return errorMessage;
        else
            return "";
    }

    /**
     * Reads the S3 settings, builds the patient spinner and sizes the case list. It must run after
     * inspectionModel is set and before populateMemberForm, which reads pfOtherPositiveList at
     * pfMemberIndex.
     */
    @SuppressLint("Range")
    private void loadFormData() {
        try {
            dbHelper = new AssetDatabaseHelper(CreateVBDInspectionAmcOtherPFActivity.this);
            dbHelper.prepareDatabase();
            // Every row is read and the loop overwrites the three fields each time, so the last
            // row's values are kept. With no rows the fields stay unchanged.
            Cursor cursor = dbHelper.queryDatabase("Select * from "+AssetDatabaseHelper.TABLE_NAME);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The access key comes from the column named by COLUMN_LATITUDE, the secret
                    // key from COLUMN_LONGITUDE and the bucket from COLUMN_ID.
                    awsAccessKey = cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.COLUMN_LATITUDE));
                    awsSecretKey = cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.COLUMN_LONGITUDE));
                    bucketName = cursor.getString(cursor.getColumnIndex(""+AssetDatabaseHelper.COLUMN_ID));
                }
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The placeholder uses the same text as the first validation message and has empty fields.
        // Selecting it clears the current case in the listener.
        VBDInspectionOtherFamilyMember firstE = new VBDInspectionOtherFamilyMember();
        firstE.setName("કૃપા કરીને દર્દી નું નામ પસંદ કરો");
        firstE.setAge("");
        firstE.setGender("");
        firstE.setPhone("");
        familyMembers.add(firstE);
        // The owner is built from the model's owner fields so the owner can be chosen as the
        // patient at spinner position 1.
        VBDInspectionOtherFamilyMember owner = new VBDInspectionOtherFamilyMember();
        owner.setName(inspectionModel.getOwner_name());
        owner.setAge(inspectionModel.getOwner_age());
        owner.setGender(inspectionModel.getOwner_gender());
        owner.setPhone(inspectionModel.getOwner_mobile());
        familyMembers.add(owner);
        // The family members follow the owner, so the first family member is at spinner position
        // 2. ArrayList.addAll needs a non-null list here.
        familyMembers.addAll(inspectionModel.getFamily_membersArrayList());

        // One listener object is used for both touch and selection so that its userTouched flag
        // can decide whether selection events may write to the case data.
        FamilyMemberSpinnerListener lst = new FamilyMemberSpinnerListener();
        familyMemberSpinner.setOnTouchListener(lst);
        familyMemberSpinner.setOnItemSelectedListener(lst);

        // ArrayAdapter shows each member through its toString(). R.layout.item_spinner_dropdown is
        // the closed view and R.layout.item_spinner the drop-down view.
        familyMemberAdapter = new ArrayAdapter<VBDInspectionOtherFamilyMember>(this, R.layout.item_spinner_dropdown, R.id.tv_item, familyMembers);
        familyMemberAdapter.setDropDownViewResource(R.layout.item_spinner);
        familyMemberSpinner.setAdapter(familyMemberAdapter);

        // In draft mode the saved PF case models are reused when the draft holds any. Otherwise
        // one empty model is created per case; for example, getPf_cases() of 3 gives three empty
        // models at positions 0 to 2.
        if (type.equals("Draft") && !vbdId.equals("")) {
            if (inspectionModel.getpFModelsOther().isEmpty()) {
        pfOtherPositiveList = new ArrayList<VBDPositiveModel>();
        for (int i = 0; i < inspectionModel.getPf_cases(); i++) {
            pfOtherPositiveList.add(new VBDPositiveModel());
        }
            }
            else {
                // Appended to the initially empty field list, so the draft's saved order of cases
                // is kept.
                pfOtherPositiveList.addAll(inspectionModel.getpFModelsOther());
            }
        } else {
        // Outside draft mode the list always starts fresh. onCreate then reads position 0, so this
        // screen needs getPf_cases() of at least 1.
        pfOtherPositiveList = new ArrayList<VBDPositiveModel>();
        for (int i = 0; i < inspectionModel.getPf_cases(); i++) {
            pfOtherPositiveList.add(new VBDPositiveModel());
        }
        }
    }

    /**
     * Sends inspectionModel to the server through VbdInspectionSubmitTask and handles the result
     * in the listener. It is reached from the end of the upload chain or directly from
     * refreshImageLists when there is nothing to upload.
     */
    private void submitInspection() {
        progressDialog = new ProgressDialog(CreateVBDInspectionAmcOtherPFActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        saveTask = new VbdInspectionSubmitTask(CreateVBDInspectionAmcOtherPFActivity.this);
        // The listener runs once the task finishes. It dismisses the progress dialog first so no
        // failure or success path leaves it on screen.
        saveTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A cancelled task returns silently with no message, and the user stays on this
                // screen.
                if (cancelled) {
                    return;
                }
                final SimpleResult result = saveTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                            return;
                        } else if (result.getError().getCode() == 302) {
                            // A dialog is not shown on an activity that is already finishing,
                            // since its window may no longer be usable.
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent i = new Intent(CreateVBDInspectionAmcOtherPFActivity.this, FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            dialog.show();
                            return;
                        } else {
                            if (isFinishing())
                                return;
                            MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        // A failure with no error object shows a fixed message.
                        if (isFinishing())
                            return;
                        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
                        dialog.setTitleText(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
                    // A successful call with no result shows a fixed message. OK only closes the
                    // dialog, so the user stays here.
                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // After a successful submit in draft mode the stored draft row is deleted
                        // by its id. If vbdId does not parse as an integer the exception is
                        // printed and the row is kept.
                        if (type.equals("Draft") && !vbdId.equals("")) {
                            try {
                                inspectionDbModel.setId(Integer.parseInt(vbdId));
                                UMApp.getInstance().getDatabase().deleteById(VbdInspectionAmcModel_DB.class, Integer.parseInt(vbdId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dialog.setMessage(result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent i;
                                // A submitted draft returns to the home screen. A new inspection
                                // goes back to CreateVBDInspectionAmcActivity with the same
                                // location, zone, ward, beat and property values, so the next
                                // inspection opens prefilled. Each value is concatenated with "",
                                // so a null becomes the text "null".
                                if (type.equals("Draft") && !vbdId.equals("")) {
                                    i = new Intent(CreateVBDInspectionAmcOtherPFActivity.this, FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                else {
                                    i = new Intent(CreateVBDInspectionAmcOtherPFActivity.this, CreateVBDInspectionAmcActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.putExtra("title",title);
                                    i.putExtra("latitude",inspectionModel.getLatitude()+"");
                                    i.putExtra("longitude",inspectionModel.getLongitude()+"");
                                    i.putExtra("zoneId",inspectionModel.getZoneId()+"");
                                    i.putExtra("zoneName",inspectionModel.getZoneName()+"");
                                    i.putExtra("wardId",inspectionModel.getWardId()+"");
                                    i.putExtra("wardName",inspectionModel.getWardName()+"");
                                    i.putExtra("beatId",inspectionModel.getBeatId()+"");
                                    i.putExtra("beatName",inspectionModel.getBeatName()+"");
                                    i.putExtra("propertyType",inspectionModel.getProperty_type()+"");
                                    i.putExtra("propertyDetailID",inspectionModel.getProperty_detail_id()+"");
                                    i.putExtra("societyName",inspectionModel.getProperty_name()+"");
                                    i.putExtra("prefilled","prefilled");
                                }
                                startActivity(i);
                                finish();
                            }
                        });
                    }
                    // Checked just before showing, because the activity may have started finishing
                    // while the task ran.
                    if (isFinishing()) return;
                    dialog.show();
                }
            }
        });
        // The model must be set before the task starts, since the task sends whatever model it
        // holds.
        saveTask.setModel(inspectionModel);
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
        // executor. The thread pool executor lets this submit run without waiting behind other
        // tasks.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            saveTask.execute();
        else
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies the current case's stored fields into the form and shows its 1-based number in the
     * header. It is called after each change of case and after each spinner selection, so the
     * views always mirror pfOtherPositiveList at pfMemberIndex.
     */
    private void populateMemberForm() {
        headerTitleText.setText("અન્ વેકટર બોન્ (પી. એફ.) - " + pfCaseNumber);
        phoneEdit.setText(StringUtils.orEmpty(pfOtherPositiveList.get(pfMemberIndex).getPhone()));
        ageEdit.setText(StringUtils.orEmpty(pfOtherPositiveList.get(pfMemberIndex).getAge()));
        // Only the exact strings "Male", "Female" and "Other" check a radio. Anything else,
        // including the empty gender left by the placeholder, clears all three, and validateInput
        // then rejects the case.
        if (StringUtils.orEmpty(pfOtherPositiveList.get(pfMemberIndex).getGender()).equals("Male")) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        } else if (StringUtils.orEmpty(pfOtherPositiveList.get(pfMemberIndex).getGender()).equals("Female")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
            otherRadio.setChecked(false);
        } else if (StringUtils.orEmpty(pfOtherPositiveList.get(pfMemberIndex).getGender()).equals("Other")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(true);
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        }
        // The spinner is restored by matching names, and the loop stops at the first match. If the
        // owner and a family member share a name, the owner at position 1 wins. Without a match
        // the spinner keeps its current position.
        for (int j = 0; j < familyMembers.size(); j++) {
            if (familyMembers.get(j).getName().equals(StringUtils.orEmpty(pfOtherPositiveList.get(pfMemberIndex).getPatientName()))) {
                familyMemberSpinner.setSelection(j);
                break;
            }
        }
    }

    /**
     * Fifth stage of the model image chain, uploading the chikungunya images one file per call.
     * When its queue is empty it passes control to uploadPVBsImages. Each stage below follows this
     * same pattern with a different list and next stage.
     */
    private void uploadChikenguniyaImages() {
        if (chikenguniyaImageIndexes.isEmpty()) {
            uploadPVBsImages();
        } else {
            // The queue head is a position in the model's chikungunya list, and that entry's image
            // path must still be a local file.
            File file = new File(inspectionModel.getChikenguniyaModels().get(chikenguniyaImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            // Sets the Java DNS cache time-to-live to 60 seconds before the client connects, so
            // the S3 host name is resolved again after a minute.
            Security.setProperty("networkaddress.cache.ttl", "60");
            // The region is set first and the endpoint from ApiClient then overrides the host the
            // client uses.
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            // The object key is a fixed folder plus the file's own name. Two local files with the
            // same name in different folders therefore map to the same key.
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    // On error the dialog is dismissed and a message is shown. The queue is not
                    // advanced and no further stage is called, so the chain stops and nothing is
                    // submitted.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    // Only COMPLETED advances the chain; other states are ignored. The URL is
                    // built as endpoint + bucket + "/" + key. A file a.jpg gives endpoint + bucket
                    // + "/dcb_inspections/action_taken_images/a.jpg", which replaces the local
                    // path in the model.
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        inspectionModel.getChikenguniyaModels().get(chikenguniyaImageIndexes.get(0)).setImagePath(url);
                        // The head is removed only after its transfer completes, and only then
                        // does the next call start. Uploads therefore run strictly one at a time
                        // in queue order.
                        chikenguniyaImageIndexes.remove(0);
                        uploadChikenguniyaImages();
                    }
                }
            });
        }
    }

    /**
     * Tenth stage of the model chain, uploading images of the model's BS chikungunya list. When
     * empty it moves on to the positive lists through uploadOtherImages.
     */
    private void uploadChikenguniyaBsImages() {
        if (chikenguniyaBsImageIndexes.isEmpty()) {
            uploadOtherImages();
        } else {
            File file = new File(inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // The URL replaces the local path on the BS chikungunya model at the head
                        // position, so a later refresh no longer finds a local file there and
                        // skips it.
                        inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsImageIndexes.get(0)).setImagePath(url);
                        chikenguniyaBsImageIndexes.remove(0);
                        uploadChikenguniyaBsImages();
                    }
                }
            });
        }
    }

    /**
     * Last stage of the whole chain. When its queue is empty it dismisses the upload dialog and
     * calls submitInspection, which opens its own dialog and sends the model.
     */
    private void uploadSecondaryPositiveImages() {
        if (secondaryImageIndexes.isEmpty()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            submitInspection();
        } else {
            // The head position points into secondaryPositiveList, which this activity does not
            // fill, so its queue is built only from what that list holds at refresh time.
            File file = new File(secondaryPositiveList.get(secondaryImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // The URL is written into the secondaryPositiveList entry itself, not into
                        // inspectionModel.
                        secondaryPositiveList.get(secondaryImageIndexes.get(0)).setImagePath(url);
                        secondaryImageIndexes.remove(0);
                        uploadSecondaryPositiveImages();
                    }
                }
            });
        }
    }

    /**
     * Fourth stage of the model chain, uploading images of the model's dengue list before moving
     * on to chikungunya.
     */
    private void uploadDengueImages() {
        if (dengueImageIndexes.isEmpty()) {
            uploadChikenguniyaImages();
        } else {
            File file = new File(inspectionModel.getDengueModels().get(dengueImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // After the URL is written back, the dengue model at that position keeps
                        // the S3 URL, and the recursive call takes the next queued position.
                        inspectionModel.getDengueModels().get(dengueImageIndexes.get(0)).setImagePath(url);
                        dengueImageIndexes.remove(0);
                        uploadDengueImages();
                    }
                }
            });
        }
    }

    /**
     * Ninth stage, uploading the model's BS dengue images before the BS chikungunya stage.
     */
    private void uploadDengueBsImages() {
        if (dengueBsImageIndexes.isEmpty()) {
            uploadChikenguniyaBsImages();
        } else {
            File file = new File(inspectionModel.getDengueModelsBS().get(dengueBsImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        inspectionModel.getDengueModelsBS().get(dengueBsImageIndexes.get(0)).setImagePath(url);
                        dengueBsImageIndexes.remove(0);
                        uploadDengueBsImages();
                    }
                }
            });
        }
    }

    /**
     * Twentieth stage, uploading primaryPositiveList images before the final secondary stage.
     */
    private void uploadPrimaryPositiveImages() {
        if (primaryImageIndexes.isEmpty()) {
            uploadSecondaryPositiveImages();
        } else {
            File file = new File(primaryPositiveList.get(primaryImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // The URL goes into primaryPositiveList, not into inspectionModel.
                        primaryPositiveList.get(primaryImageIndexes.get(0)).setImagePath(url);
                        primaryImageIndexes.remove(0);
                        uploadPrimaryPositiveImages();
                    }
                }
            });
        }
    }

    // Collects the local images still to be uploaded, then uploads them one after another before submitting
    private void refreshImageLists() {
        // The lists are cleared because this method runs again on every final submit, including a
        // retry after a failed upload. Paths and positions are always rebuilt from the model's
        // current values.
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
        // Each photo field holds a JSON list of strings, and an empty string means no photos for
        // that slot.
        if (!inspectionModel.getPhoto().equals(""))
            photo1Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto()));
        if (!inspectionModel.getPhoto2().equals(""))
            photo2Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto2()));
        if (!inspectionModel.getPhoto3().equals(""))
            photo3Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto3()));
        if (!inspectionModel.getPhoto4().equals(""))
            photo4Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto4()));
        if (!inspectionModel.getPhoto5().equals(""))
            photo5Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto5()));
        if (!inspectionModel.getPhoto6().equals(""))
            photo6Paths.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto6()));
        // A photo path is queued by position only when the file still exists on the device, so
        // paths already uploaded as URLs are left alone.
        if (!photo1Paths.isEmpty()) for (int i = 0; i < photo1Paths.size(); i++) if (new File(photo1Paths.get(i)).exists()) photo1Indexes.add(i);
        if (!photo2Paths.isEmpty()) for (int i = 0; i < photo2Paths.size(); i++) if (new File(photo2Paths.get(i)).exists()) photo2Indexes.add(i);
        if (!photo3Paths.isEmpty()) for (int i = 0; i < photo3Paths.size(); i++) if (new File(photo3Paths.get(i)).exists()) photo3Indexes.add(i);
        if (!photo4Paths.isEmpty()) for (int i = 0; i < photo4Paths.size(); i++) if (new File(photo4Paths.get(i)).exists()) photo4Indexes.add(i);
        if (!photo5Paths.isEmpty()) for (int i = 0; i < photo5Paths.size(); i++) if (new File(photo5Paths.get(i)).exists()) photo5Indexes.add(i);
        if (!photo6Paths.isEmpty()) for (int i = 0; i < photo6Paths.size(); i++) if (new File(photo6Paths.get(i)).exists()) photo6Indexes.add(i);
        // The model image queues are replaced with new lists rather than cleared.
        pVImageIndexes = new ArrayList<Integer>();
        pFImageIndexes = new ArrayList<Integer>();
        mixImageIndexes = new ArrayList<Integer>();
        dengueImageIndexes = new ArrayList<Integer>();
        chikenguniyaImageIndexes = new ArrayList<Integer>();
        pVBsImageIndexes = new ArrayList<Integer>();
        pFBsImageIndexes = new ArrayList<Integer>();
        mixBsImageIndexes = new ArrayList<Integer>();
        dengueBsImageIndexes = new ArrayList<Integer>();
        chikenguniyaBsImageIndexes = new ArrayList<Integer>();
        otherImageIndexes = new ArrayList<Integer>();
        pfOtherImageIndexes = new ArrayList<Integer>();
        tertiaryImageIndexes = new ArrayList<Integer>();
        primaryImageIndexes = new ArrayList<Integer>();
        secondaryImageIndexes = new ArrayList<Integer>();
        // A position is queued only if its image path is non-empty and names an existing file. For
        // three models with a local file, a URL and an empty path, the queue becomes [0].
        for (int i = 0; i < inspectionModel.getpVModels().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getpVModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getpVModels().get(i).getImagePath()).exists())
                pVImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getpFModels().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getpFModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getpFModels().get(i).getImagePath()).exists())
                pFImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getMixModels().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getMixModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getMixModels().get(i).getImagePath()).exists())
                mixImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getDengueModels().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getDengueModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getDengueModels().get(i).getImagePath()).exists())
                dengueImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getChikenguniyaModels().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).equals("") && new File(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).exists())
                chikenguniyaImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getpVModelsBS().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getpVModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getpVModelsBS().get(i).getImagePath()).exists())
                pVBsImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getpFModelsBS().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getpFModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getpFModelsBS().get(i).getImagePath()).exists())
                pFBsImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getMixModelsBS().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getMixModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getMixModelsBS().get(i).getImagePath()).exists())
                mixBsImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getDengueModelsBS().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getDengueModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getDengueModelsBS().get(i).getImagePath()).exists())
                dengueBsImageIndexes.add(i);
        for (int i = 0; i < inspectionModel.getChikenguniyaModelsBS().size(); i++)
            if (!StringUtils.orEmpty(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).equals("") && new File(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).exists())
                chikenguniyaBsImageIndexes.add(i);
        for (int i = 0; i < otherPositiveList.size(); i++)
            if (!StringUtils.orEmpty(otherPositiveList.get(i).getImagePath()).equals("") && new File(otherPositiveList.get(i).getImagePath()).exists())
                otherImageIndexes.add(i);
        // Fills the queue for the PF case list this screen edited.
        for (int i = 0; i < pfOtherPositiveList.size(); i++)
            if (!StringUtils.orEmpty(pfOtherPositiveList.get(i).getImagePath()).equals("") && new File(pfOtherPositiveList.get(i).getImagePath()).exists())
                pfOtherImageIndexes.add(i);
        for (int i = 0; i < tertiaryPositiveList.size(); i++)
            if (!StringUtils.orEmpty(tertiaryPositiveList.get(i).getImagePath()).equals("") && new File(tertiaryPositiveList.get(i).getImagePath()).exists())
                tertiaryImageIndexes.add(i);
        for (int i = 0; i < primaryPositiveList.size(); i++)
            if (!StringUtils.orEmpty(primaryPositiveList.get(i).getImagePath()).equals("") && new File(primaryPositiveList.get(i).getImagePath()).exists())
                primaryImageIndexes.add(i);
        for (int i = 0; i < secondaryPositiveList.size(); i++)
            if (!StringUtils.orEmpty(secondaryPositiveList.get(i).getImagePath()).equals("") && new File(secondaryPositiveList.get(i).getImagePath()).exists())
                secondaryImageIndexes.add(i);

        // Submits at once, with no upload dialog, only when every photo list, every model case
        // list and the five non-BS model queues named here are empty. Otherwise the chain runs. A
        // stage with an empty queue passes straight to the next, so the chain always ends in
        // submitInspection unless an upload fails.
        if (photo1Paths.isEmpty() && photo2Paths.isEmpty() && photo3Paths.isEmpty() && photo4Paths.isEmpty() && photo5Paths.isEmpty() && photo6Paths.isEmpty()
                && inspectionModel.getpVModels().isEmpty() && inspectionModel.getpFModels().isEmpty() && inspectionModel.getMixModels().isEmpty() && inspectionModel.getDengueModels().isEmpty() && inspectionModel.getChikenguniyaModels().isEmpty()
                && inspectionModel.getpVModelsBS().isEmpty() && inspectionModel.getpFModelsBS().isEmpty() && inspectionModel.getMixModelsBS().isEmpty() && inspectionModel.getDengueModelsBS().isEmpty()
                && inspectionModel.getChikenguniyaModelsBS().isEmpty() && pVImageIndexes.isEmpty() && pFImageIndexes.isEmpty() && mixImageIndexes.isEmpty() && dengueImageIndexes.isEmpty()
                && chikenguniyaImageIndexes.isEmpty()
                ) submitInspection();
        else {
            // One dialog covers every upload stage, which share the progressDialog field. It stays
            // open until a stage fails or the last stage finishes.
            progressDialog = new ProgressDialog(CreateVBDInspectionAmcOtherPFActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();
            // If the activity is already finishing, the chain is not started, although the dialog
            // was already shown.
            if (CreateVBDInspectionAmcOtherPFActivity.this.isFinishing()) {
                return;
            }
            // The photo stages run first, then the model lists, then the positive lists. The photo
            // JSON is written back into the model before any model list upload begins.
            uploadPhoto1Images();
        }
    }

    /**
     * Second photo stage, uploading the photo2 slot and then passing to photo3.
     */
    private void uploadPhoto2Images() {
        if (photo2Indexes.isEmpty()) {
            uploadPhoto3Images();
        } else {
            // The head is a position in photo2Paths, not a value, so set() below can replace that
            // exact entry with its URL.
            File file = new File(photo2Paths.get(photo2Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // Replacing the entry in place keeps the list's order, so the JSON written
                        // later lists the slot's photos in their original order with local paths
                        // swapped for URLs.
                        photo2Paths.set(photo2Indexes.get(0),url);
                        photo2Indexes.remove(0);
                        uploadPhoto2Images();
                    }
                }
            });
        }
    }

    /**
     * First stage of the whole chain, started by refreshImageLists, uploading the photo1 slot's
     * local files one by one before photo2.
     */
    private void uploadPhoto1Images() {
        if (photo1Indexes.isEmpty()) {
            uploadPhoto2Images();
        } else {
            File file = new File(photo1Paths.get(photo1Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){

                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // The URL replaces the local path at the same position in photo1Paths; the
                        // model is updated only when uploadPhoto6Images writes all six lists back.
                        photo1Paths.set(photo1Indexes.get(0),url);
                        photo1Indexes.remove(0);
                        uploadPhoto1Images();

                    }
                }
            });
        }
    }

    /**
     * Third stage of the model chain, uploading the model's mix images before the dengue stage.
     */
    private void uploadMixImages() {
        if (mixImageIndexes.isEmpty()) {
            uploadDengueImages();
        } else {
            File file = new File(inspectionModel.getMixModels().get(mixImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // Writes the URL onto the mix model at the queued position, then the
                        // recursive call continues with the next position.
                        inspectionModel.getMixModels().get(mixImageIndexes.get(0)).setImagePath(url);
                        mixImageIndexes.remove(0);
                        uploadMixImages();
                    }
                }
            });
        }
    }

    /**
     * Eighth stage, uploading the model's BS mix images before the BS dengue stage.
     */
    private void uploadMixBsImages() {
        if (mixBsImageIndexes.isEmpty()) {
            uploadDengueBsImages();
        } else {
            File file = new File(inspectionModel.getMixModelsBS().get(mixBsImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        inspectionModel.getMixModelsBS().get(mixBsImageIndexes.get(0)).setImagePath(url);
                        mixBsImageIndexes.remove(0);
                        uploadMixBsImages();
                    }
                }
            });
        }
    }

    /**
     * Nineteenth stage, uploading tertiaryPositiveList images before the primary stage.
     */
    private void uploadTertiaryPositiveImages() {
        if (tertiaryImageIndexes.isEmpty()) {
            uploadPrimaryPositiveImages();
        } else {
            File file = new File(tertiaryPositiveList.get(tertiaryImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // The URL is stored in tertiaryPositiveList, which this screen holds apart
                        // from inspectionModel.
                        tertiaryPositiveList.get(tertiaryImageIndexes.get(0)).setImagePath(url);
                        tertiaryImageIndexes.remove(0);
                        uploadTertiaryPositiveImages();
                    }
                }
            });
        }
    }

    /**
     * Third photo stage, uploading the photo3 slot and then passing to photo4.
     */
    private void uploadPhoto3Images() {
        if (photo3Indexes.isEmpty()) {
            uploadPhoto4Images();
        } else {
            File file = new File(photo3Paths.get(photo3Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // Positions were fixed when the queue was built, and set() does not shift
                        // entries, so the remaining queued positions stay valid.
                        photo3Paths.set(photo3Indexes.get(0),url);
                        photo3Indexes.remove(0);
                        uploadPhoto3Images();
                    }
                }
            });
        }
    }

    /**
     * Fourth photo stage, uploading the photo4 slot and then passing to photo5.
     */
    private void uploadPhoto4Images() {
        if (photo4Indexes.isEmpty()) {
            uploadPhoto5Images();
        } else {
            File file = new File(photo4Paths.get(photo4Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // photo4Paths holds URLs for finished files and local paths for those
                        // still queued until this stage's queue is empty.
                        photo4Paths.set(photo4Indexes.get(0),url);
                        photo4Indexes.remove(0);
                        uploadPhoto4Images();
                    }
                }
            });
        }
    }

    /**
     * Second stage of the model chain, uploading the model's PF images before the mix stage.
     */
    private void uploadPfImages() {
        if (pFImageIndexes.isEmpty()) {
            uploadMixImages();
        } else {
            File file = new File(inspectionModel.getpFModels().get(pFImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // The URL is written onto the PF model at the queued position, so the
                        // submitted model holds the S3 URL in its image path.
                        inspectionModel.getpFModels().get(pFImageIndexes.get(0)).setImagePath(url);
                        pFImageIndexes.remove(0);
                        uploadPfImages();
                    }
                }
            });
        }
    }

    /**
     * Seventh stage, uploading the model's BS PF images before the BS mix stage.
     */
    private void uploadPfBsImages() {
        if (pFBsImageIndexes.isEmpty()) {
            uploadMixBsImages();
        } else {
            File file = new File(inspectionModel.getpFModelsBS().get(pFBsImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        inspectionModel.getpFModelsBS().get(pFBsImageIndexes.get(0)).setImagePath(url);
                        pFBsImageIndexes.remove(0);
                        uploadPfBsImages();
                    }
                }
            });
        }
    }

    /**
     * Eighteenth stage, uploading images of the PF case list edited on this screen before the
     * tertiary stage.
     */
    private void uploadPfOtherImages() {
        if (pfOtherImageIndexes.isEmpty()) {
            uploadTertiaryPositiveImages();
        } else {
            // Uses pfOtherPositiveList, which submitFormCLick handed to the model with
            // setpFModelsOther just before the refresh.
            File file = new File(pfOtherPositiveList.get(pfOtherImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        pfOtherPositiveList.get(pfOtherImageIndexes.get(0)).setImagePath(url);
                        pfOtherImageIndexes.remove(0);
                        uploadPfOtherImages();
                    }
                }
            });
        }
    }

    /**
     * First stage of the model image chain, reached from the last photo stage. It uploads the
     * model's PV images before the PF stage.
     */
    private void uploadPVImages() {
        if (pVImageIndexes.isEmpty()) {
            uploadPfImages();
        } else {
            File file = new File(inspectionModel.getpVModels().get(pVImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // Writes the URL onto the PV model at the queued position before taking
                        // the next position.
                        inspectionModel.getpVModels().get(pVImageIndexes.get(0)).setImagePath(url);
                        pVImageIndexes.remove(0);
                        uploadPVImages();
                    }
                }
            });
        }
    }

    /**
     * Sixth stage, uploading the model's BS PV images before the BS PF stage. It is reached from
     * the end of the non-BS chikungunya stage.
     */
    private void uploadPVBsImages() {
        if (pVBsImageIndexes.isEmpty()) {
            uploadPfBsImages();
        } else {
            File file = new File(inspectionModel.getpVModelsBS().get(pVBsImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        inspectionModel.getpVModelsBS().get(pVBsImageIndexes.get(0)).setImagePath(url);
                        pVBsImageIndexes.remove(0);
                        uploadPVBsImages();
                    }
                }
            });
        }
    }

    /**
     * Seventeenth stage, uploading otherPositiveList images before the PF case list stage.
     */
    private void uploadOtherImages() {
        if (otherImageIndexes.isEmpty()) {
            uploadPfOtherImages();
        } else {
            File file = new File(otherPositiveList.get(otherImageIndexes.get(0)).getImagePath());
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // The URL goes into otherPositiveList, not into inspectionModel.
                        otherPositiveList.get(otherImageIndexes.get(0)).setImagePath(url);
                        otherImageIndexes.remove(0);
                        uploadOtherImages();
                    }
                }
            });
        }
    }

    /**
     * Fifth photo stage, uploading the photo5 slot and then passing to photo6.
     */
    private void uploadPhoto5Images() {
        if (photo5Indexes.isEmpty()) {
            uploadPhoto6Images();
        } else {
            File file = new File(photo5Paths.get(photo5Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        // Replaces the finished photo5 entry with its URL before the next queued
                        // position is taken.
                        photo5Paths.set(photo5Indexes.get(0),url);
                        photo5Indexes.remove(0);
                        uploadPhoto5Images();
                    }
                }
            });
        }
    }

    /**
     * Last photo stage. Once its queue is empty, all six photo lists go back into the model before
     * the model lists are uploaded.
     */
    private void uploadPhoto6Images() {
        if (photo6Indexes.isEmpty()) {
            // Each slot is written back as JSON, with uploaded entries now URLs and entries that
            // were not local files unchanged. A slot holding a local path and an earlier URL
            // becomes a new URL and the same earlier URL.
            inspectionModel.setPhoto(JsonUtils.stringListToJson(photo1Paths));
            inspectionModel.setPhoto2(JsonUtils.stringListToJson(photo2Paths));
            inspectionModel.setPhoto3(JsonUtils.stringListToJson(photo3Paths));
            inspectionModel.setPhoto4(JsonUtils.stringListToJson(photo4Paths));
            inspectionModel.setPhoto5(JsonUtils.stringListToJson(photo5Paths));
            inspectionModel.setPhoto6(JsonUtils.stringListToJson(photo6Paths));
            uploadPVImages();
        } else {
            File file = new File(photo6Paths.get(photo6Indexes.get(0)));
            BasicAWSCredentials credentials = new BasicAWSCredentials(
                    awsAccessKey,
                    awsSecretKey
            );

            AmazonS3 s3Client = new AmazonS3Client(credentials);
            Security.setProperty("networkaddress.cache.ttl", "60");
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            s3Client.setRegion(region);
            s3Client.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
            String resources = "dcb_inspections/action_taken_images/" + file.getName();
            TransferObserver transferObserver = transferUtility.upload(bucketName,resources,file);
            transferObserver.setTransferListener(new TransferListener(){
                @Override
                public void onError(int id,Exception e)
                {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showUploadError();
                }
                @Override
                public void onProgressChanged(int id,long bytesCurrent,long bytesTotal){
                    long percentage=(bytesCurrent/bytesTotal);
                }
                @Override
                public void onStateChanged(int id, TransferState newState){
                    if(newState == TransferState.COMPLETED){
                        String url=ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath",""+url);
                        photo6Paths.set(photo6Indexes.get(0),url);
                        photo6Indexes.remove(0);
                        uploadPhoto6Images();
                    }
                }
            });
        }
    }

    /**
     * Formats the current time with UMApp.formatDate; onSaveAsDraftClick uses it as the draft's
     * offline date.
     */
    public String getCurrentDateTime() {
        Date c = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(c,false);
    }

    /**
     * Closes the screen at once, unlike the system back key, which first steps back through the
     * cases.
     */
    public void btnBackClick(View v) {// btn back click
        finish();
    }

    /**
     * On the first case, back leaves the screen as usual. On later cases it goes back one case and
     * reloads the form from the stored case, for example from case 3 to case 2 at position 1.
     * Later cases keep their entries in the list.
     */
    @Override
    public void onBackPressed() {
        if (pfCaseNumber == 1) {
            super.onBackPressed();
        } else {
            pfCaseNumber--;
            pfMemberIndex = pfCaseNumber - 1;
            populateMemberForm();
        }
    }

    /**
     * Order matters here: the layout must be set before the injected views are used, and the
     * extras must be read before loadFormData builds the spinner and case list from the model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_other);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        maleRadio.setClickable(false);
        femaleRadio.setClickable(false);
        otherRadio.setClickable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                titleText.setText(title);
            }
            // A caller that sends "type" must also send "vbdID". Bundle.getString returns null for
            // a missing key, and vbdId is later compared with equals.
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
                vbdId = bundle.getString("vbdID");
                offLineFlag = bundle.getString("oFFLine");
            }
            if (bundle.containsKey("data")) {
                // Without a "data" extra the empty default model is kept, and loadFormData reads
                // its fields as they are.
                inspectionModel = (VbdInspectionAmcModel) bundle.getSerializable("data");
            }
        }
        loadFormData();
        // Starts at case 1, position 0.
        pfMemberIndex = pfCaseNumber - 1;
        populateMemberForm();
    }

    /**
     * Validates only the case on screen, then stores the whole model, including all PF cases, as
     * JSON in the local database without uploading any images. In draft mode the existing id is
     * set before saving; otherwise no id is set here.
     */
    public void onSaveAsDraftClick(View v) {
        errorMessage = "";
        String validate = validateInput();
        if (!validate.equals("")) {
            MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(validate);
            dialog.show();
        } else {
            // The edited case list is put into the model before serialising, so the draft keeps
            // every PF case entered so far.
            inspectionModel.setpFModelsOther(pfOtherPositiveList);
            inspectionDbModel.setVbdArrayList(JsonUtils.vbdInspectionToJson(inspectionModel));
            if (type.equals("Draft") && !vbdId.equals("")){
                try {
                    // A vbdId that does not parse is printed, and the save goes ahead without
                    // setting an id.
                    inspectionDbModel.setId(Integer.parseInt(vbdId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            inspectionDbModel.setOffline_date(getCurrentDateTime());
            try {
                // On success the user goes to the VBD menu on top of a cleared task. Any exception
                // from the save instead shows a failure message, and the user stays here.
                UMApp.getInstance().getDatabase().save(inspectionDbModel);
                final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
                dialog.setMessage("Saved as Draft.");
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent i = new Intent(CreateVBDInspectionAmcOtherPFActivity.this, VBDInspectionMenuActivity.class);
                        i.putExtra("title", "VBD Inspections");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
                dialog.setTitleText(getString(R.string.app_name));
                dialog.setMessage("Unable to save draft.");
                dialog.show();
            }
        }
    }

    /**
     * Validates the case on screen. It moves to the next case until the last one, then either
     * hands the model to the mix-case screen or starts the uploads and submit. For example, with
     * getPf_cases() of 2, the first valid click moves to case 2 and the second finishes this
     * screen's part.
     */
    public void submitFormCLick(View v) {
        String validate = validateInput();
        if (!validate.equals("")) {
            MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessage(validate);
            dialog.show();
        } else {
            if (pfCaseNumber < inspectionModel.getPf_cases()) {
                pfCaseNumber++;
                // The spinner is reset to the placeholder before loading the next case.
                // populateMemberForm then selects that case's stored patient if it has one.
                familyMemberSpinner.setSelection(0);
                pfMemberIndex = pfCaseNumber - 1;
                populateMemberForm();
            } else {
                inspectionModel.setpFModelsOther(pfOtherPositiveList);
                // When mix cases exist the model goes on to the mix screen with the same extras.
                // This activity is not finished, so back returns here.
                if (inspectionModel.getMix_cases() != 0) {
                    Intent i = new Intent(CreateVBDInspectionAmcOtherPFActivity.this, CreateVBDInspectionAmcOtherMixActivity.class);
                    i.putExtra("title", title);
                    i.putExtra("type", type);
                    i.putExtra("oFFLine", offLineFlag);
                    i.putExtra("vbdID", ""+vbdId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", inspectionModel);
                    i.putExtras(bundle);
                    startActivity(i);
                }
                else {
                    // Without mix cases this screen is the last step, so the uploads start here
                    // and submitInspection runs at the end of the chain.
                    refreshImageLists();
                }
            }
        }
    }

    /**
     * Only selections made after the user has touched the spinner change the case data. Selections
     * set by code before the first touch, such as the one populateMemberForm makes at startup,
     * leave the stored case untouched.
     */
    public class FamilyMemberSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private boolean userTouched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userTouched = true;
            // ACTION_MASK strips the pointer index bits so only the action type is compared. Down
            // and move are consumed, and the up event opens the drop-down through performClick.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    System.out.println("::::ACTION_DOWN:::::::");
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    if (v.getId() == R.id.spFamilyMember)
                        familyMemberSpinner.performClick();
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;
                }
                // Other actions, such as cancel, are not consumed and pass on to the spinner.
                default: {
                    return false;
                }
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // userTouched stays true once set, so every later selection, including one made by
            // code, passes this check.
            if (userTouched && (position != AdapterView.INVALID_POSITION)) {
                try {
                    if (parent.getId() == R.id.spFamilyMember) {
                        // A real member copies their name, phone, age and gender into the current
                        // case. The placeholder at position 0 clears all four, which then fails
                        // validation.
                        if (position != 0) {
                            pfOtherPositiveList.get(pfMemberIndex).setPatientName(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getName());
                            pfOtherPositiveList.get(pfMemberIndex).setPhone(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getPhone());
                            pfOtherPositiveList.get(pfMemberIndex).setAge(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getAge());
                            pfOtherPositiveList.get(pfMemberIndex).setGender(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getGender());
                        } else {
                            pfOtherPositiveList.get(pfMemberIndex).setPatientName("");
                            pfOtherPositiveList.get(pfMemberIndex).setPhone("");
                            pfOtherPositiveList.get(pfMemberIndex).setAge("");
                            pfOtherPositiveList.get(pfMemberIndex).setGender("");
                        }
                    }
                    // Reloads the form so the views match the updated case. Any exception is only
                    // printed and the form keeps its old values.
                    populateMemberForm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Shared by every upload stage's failure handler. The chain stops where it failed, and the
     * next submit click rebuilds every queue from the model.
     */
    private void showUploadError() {
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPFActivity.this);
        dialog.setTitleText(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }
}
