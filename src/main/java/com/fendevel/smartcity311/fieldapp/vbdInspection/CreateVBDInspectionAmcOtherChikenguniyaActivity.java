/*
 * Runs one step of a multi-screen VBD inspection form: it walks the user through each chikenguniya
 * case counted on the inspection model and fills each patient from the owner or a family member
 * picked in a spinner. The cases live in chikenguniyaOtherModels, indexed by currentPatientIndex,
 * which every navigation path keeps equal to currentCaseNumber minus one. showCurrentPatient
 * redraws the form from that entry, and the spinner listener writes a chosen member back into it.
 * After the last case, the model goes to the PV, PF or Mix screen if that count is non-zero.
 * Otherwise every local image is uploaded to S3 one file at a time through a fixed chain of
 * methods, and VbdInspectionSubmitTask then posts the model. The user can also save a local draft
 * at any case, and a submitted draft's row is deleted after a successful response.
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

import app.task2.VbdInspectionSubmitTask;
import app.task2.ApiTask;

public class CreateVBDInspectionAmcOtherChikenguniyaActivity extends RoboActivity {

    /**
     * Shows pageTitle, which comes from the "title" extra and is handed on unchanged to every
     * screen this one opens.
     */
    @InjectView(R.id.tfTitle) private TextView titleTextView;
    /**
     * Header line that shows the fixed label plus the 1-based case number; showCurrentPatient
     * rewrites it each time the case changes.
     */
    @InjectView(R.id.txtHeaderTitle) private TextView headerTextView;

    /**
     * Source of all patient data on this screen: a touch-confirmed selection copies the member's
     * name, phone, age and gender into the current case model.
     */
    @InjectView(R.id.spFamilyMember) private Spinner familyMemberSpinner;
    /**
     * Phone and age are filled from the current case model by showCurrentPatient. Only the age
     * field is checked by validateForm; phone is not required.
     */
    @InjectView(R.id.txtPhone) private EditText phoneEditText;
    @InjectView(R.id.txtAge) private EditText ageEditText;
    /**
     * The three gender radios are made non-clickable in onCreate, so their checked state only
     * mirrors the gender stored on the current case model.
     */
    @InjectView(R.id.radioMale) private RadioButton maleRadio;
    @InjectView(R.id.radioFemale) private RadioButton femaleRadio;
    @InjectView(R.id.radioOther) private RadioButton otherRadio;

    /**
     * Adapter over the familyMembers list itself, so list positions and spinner positions are the
     * same numbers.
     */
    private ArrayAdapter<VBDInspectionOtherFamilyMember> familyMemberAdapter = null;

    /**
     * Opened and closed inside loadDraftAndFamilyMembers only, to read the S3 access values from
     * the asset database table.
     */
    AssetDatabaseHelper dbHelper;
    /**
     * Stays empty when the "title" extra is absent. It is forwarded to the next screen, to the
     * inspection screen after a submit, and to nothing else.
     */
    String pageTitle = "";
    /**
     * Set from the "type" extra. The value "Draft" together with a non-empty vbdId switches on
     * every draft-only path: reusing saved cases, reusing the row id on save, and deleting the row
     * after submit.
     */
    String inspectionType = "";
    /**
     * Row id of the saved draft as text. It is parsed with Integer.parseInt wherever it is used as
     * an id, and a non-numeric value only prints a stack trace.
     */
    String vbdId = "";
    /**
     * Read only from the "oFFLine" extra and passed on unchanged to the next case screen; nothing
     * in this class branches on it.
     */
    String offlineFlag = "";
    private List<VBDPositiveModel> dengueOtherModels = new ArrayList<>();
    /**
     * One VBDPositiveModel per chikenguniya case, where case number n is stored at index n - 1. It
     * is rebuilt in loadDraftAndFamilyMembers and copied onto inspectionModel before moving on,
     * saving or submitting.
     */
    private List<VBDPositiveModel> chikenguniyaOtherModels = new ArrayList<>();
    private List<VBDPositiveModel> pvOtherModels = new ArrayList<>();
    private List<VBDPositiveModel> pfOtherModels = new ArrayList<>();
    private List<VBDPositiveModel> mixOtherModels = new ArrayList<>();
    /**
     * Spinner entries in fixed order: index 0 is a placeholder, index 1 is the owner, and indexes
     * 2 onward are the model's family members in their stored order.
     */
    private ArrayList<VBDInspectionOtherFamilyMember> familyMembers = new ArrayList<>();
    /**
     * Shared by the upload chain and submitInspection. Each of them creates a new dialog into this
     * field, and every upload error handler dismisses whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts as an empty model and is replaced by the serializable "data" extra in onCreate. It
     * carries the case counts, the case lists of every disease, the photo JSON strings, and the
     * location and property fields reused after a submit.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();
    /**
     * Row wrapper used only for drafts: onSaveAsDraftClick fills it with the model's JSON and a
     * date and saves it, and a successful submit deletes the row with the same id.
     */
    VbdInspectionAmcModel_DB inspectionDbModel = new VbdInspectionAmcModel_DB();

    /**
     * Zero-based position in chikenguniyaOtherModels of the case on screen. Every method that
     * changes currentCaseNumber resets this to currentCaseNumber - 1 right after.
     */
    private int currentPatientIndex = 0;
    /**
     * One-based case number shown in the header. It ranges from 1 to getChikenguniya_cases();
     * submitFormCLick raises it and onBackPressed lowers it.
     */
    private int currentCaseNumber = 1;

    /**
     * Kept as a field so the result listener can read submitTask.getResult() after the background
     * call ends.
     */
    private VbdInspectionSubmitTask submitTask;

    // Amazon S3 credentials and bucket
    String accessKey = "", secretKey= "", bucketName= "";
    /**
     * Holds the last message validateForm chose; validateForm also returns that message to its
     * caller.
     */
    private String errorMessage = "";
    /**
     * Upload queues: each list holds the positions, in its matching model list, whose image path
     * is still a local file. The head of a queue is uploaded first and removed once its S3 URL has
     * been written back.
     */
    ArrayList <Integer> pvImageIndices = new ArrayList<>();
    ArrayList <Integer> pfImageIndices = new ArrayList<>();
    ArrayList <Integer> mixImageIndices = new ArrayList<>();
    ArrayList <Integer> dengueImageIndices = new ArrayList<>();
    ArrayList <Integer> chikenguniyaImageIndices = new ArrayList<>();
    /**
     * Queues for the BS-suffixed model lists on inspectionModel. They are built and drained
     * exactly like the main queues above, after them in the chain.
     */
    ArrayList <Integer> pvBsImageIndices = new ArrayList<>();
    ArrayList <Integer> pfBsImageIndices = new ArrayList<>();
    ArrayList <Integer> mixBsImageIndices = new ArrayList<>();
    ArrayList <Integer> dengueBsImageIndices = new ArrayList<>();
    ArrayList <Integer> chikenguniyaBsImageIndices = new ArrayList<>();
    /**
     * Queues for the five "Other" lists held by this activity. They are the last stage of the
     * upload chain before the submit.
     */
    ArrayList <Integer> pvOtherImageIndices = new ArrayList<>();
    ArrayList <Integer> pfOtherImageIndices = new ArrayList<>();
    ArrayList <Integer> mixOtherImageIndices = new ArrayList<>();
    ArrayList <Integer> dengueOtherImageIndices = new ArrayList<>();
    ArrayList <Integer> chikenguniyaOtherImageIndices = new ArrayList<>();

    /**
     * Photo paths parsed from the six JSON photo strings on inspectionModel. After upload they
     * hold a mix of untouched entries and S3 URLs, and uploadPhoto6Images serializes them back to
     * JSON.
     */
    ArrayList<String> photo1Paths = new ArrayList<>();
    ArrayList<String> photo2Paths = new ArrayList<>();
    ArrayList<String> photo3Paths = new ArrayList<>();
    ArrayList<String> photo4Paths = new ArrayList<>();
    ArrayList<String> photo5Paths = new ArrayList<>();
    ArrayList<String> photo6Paths = new ArrayList<>();

    /**
     * Positions in the matching photoNPaths list whose entry is an existing local file, drained
     * front to back by uploadPhotoNImages.
     */
    ArrayList<Integer> photo1Indices = new ArrayList<>();
    ArrayList<Integer> photo2Indices = new ArrayList<>();
    ArrayList<Integer> photo3Indices = new ArrayList<>();
    ArrayList<Integer> photo4Indices = new ArrayList<>();
    ArrayList<Integer> photo5Indices = new ArrayList<>();
    ArrayList<Integer> photo6Indices = new ArrayList<>();

    /**
     * Checks only the case now on screen and reports the first failing rule: no member picked
     * (spinner at the placeholder), then a blank age after trimming, then no gender radio checked.
     * It returns an empty string when every rule passes.
     */
    private String validateForm() {
        // A one-element array that holds the return value; it stays empty unless one of the checks
        // below set errorMessage.
        String[] msg = {""};

        errorMessage = "";
        // Position 0 is the placeholder entry, so this fails until a real member has been chosen
        // or shown for this case.
        if (familyMemberSpinner.getSelectedItemPosition() == 0) {
            errorMessage = "કૃપા કરીને દર્દી નું નામ પસંદ કરો";
        }  else if (ageEditText.getText().toString().trim().equals("")) {
            errorMessage = "કૃપા કરીને ઉમર દાખલ કરો";
        } else if (!maleRadio.isChecked() && !femaleRadio.isChecked() && !otherRadio.isChecked()) {
            errorMessage = "કૃપા કરીને જાતિ પસંદ કરો";
        }
        // errorMessage was reset above, so a message from an earlier call can't leak into this
        // result.
        if (!errorMessage.equals("")) {
            msg[0] = errorMessage;
        }

        return msg[0];
    }

    /**
     * Formats the current device time with the app's shared formatter and passes false as its
     * second argument; onSaveAsDraftClick stores the result as the draft's offline date.
     */
    public String getCurrentDateTime() {
        Date time = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDateTime(time, false);
    }

    /**
     * Needed because getColumnIndex can return -1 and lint flags passing that to getString. The
     * method then fills the S3 access fields, the spinner list and the case list, in that order,
     * and onCreate needs inspectionModel set before calling it.
     */
    @SuppressLint("Range")
    private void loadDraftAndFamilyMembers() {

        try {
            // prepareDatabase runs before any query so the helper's table can be read here; any
            // exception in this block is printed and skipped, and the rest of the method still
            // runs.
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();

            String query = "Select * from " + AssetDatabaseHelper.TABLE_NAME;

            Cursor c = dbHelper.queryDatabase(query);
            // Every row overwrites the three fields, so with several rows the last one read wins.
            // With no rows the fields keep their current values.
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // The access key, secret key and bucket name are read from the columns named
                    // COLUMN_LATITUDE, COLUMN_LONGITUDE and COLUMN_ID in that order, and the
                    // upload methods use them as they are.
                    accessKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LATITUDE));
                    secretKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LONGITUDE));
                    bucketName = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_ID));
                }
            }
            // The cursor and helper are closed only when nothing above threw; an exception skips
            // straight to the catch block.
            c.close();
            dbHelper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The placeholder's name is the same text as the first validation message, and
        // validateForm treats spinner position 0 as "nothing picked".
        VBDInspectionOtherFamilyMember familyMember_0 = new VBDInspectionOtherFamilyMember();
        familyMember_0.setName("કૃપા કરીને દર્દી નું નામ પસંદ કરો");
        familyMember_0.setAge("");
        familyMember_0.setGender("");
        familyMember_0.setPhone("");
        familyMembers.add(familyMember_0);

        // The owner entry is built from the model's owner fields, so picking it copies the owner's
        // name, age, gender and mobile number into the current case.
        VBDInspectionOtherFamilyMember familyMember_1 = new VBDInspectionOtherFamilyMember();
        familyMember_1.setName(inspectionModel.getOwner_name());
        familyMember_1.setAge(inspectionModel.getOwner_age());
        familyMember_1.setGender(inspectionModel.getOwner_gender());
        familyMember_1.setPhone(inspectionModel.getOwner_mobile());
        familyMembers.add(familyMember_1);

        // Family members follow the owner, so member k of the model's list shows at spinner
        // position k + 2. ArrayList.addAll throws on a null list, so the model must supply a list,
        // even an empty one.
        familyMembers.addAll(inspectionModel.getFamily_membersArrayList());

        // One object serves as both the touch and the selection listener, so the touch flag it
        // sets can gate the selection callback.
        FamilyMemberSpinnerListener familyMemberSpinnerListener = new FamilyMemberSpinnerListener();
        familyMemberSpinner.setOnTouchListener(familyMemberSpinnerListener);
        familyMemberSpinner.setOnItemSelectedListener(familyMemberSpinnerListener);
        // The listener is attached before the adapter. The selection event that setAdapter can
        // trigger for position 0 is then ignored, because no touch has happened yet.
        familyMemberAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown,R.id.tv_item, familyMembers);
        familyMemberAdapter.setDropDownViewResource(R.layout.item_spinner);
        familyMemberSpinner.setAdapter(familyMemberAdapter);


        // A draft that already holds chikenguniya "other" cases reuses them as saved; any other
        // draft, and every new inspection, gets fresh blank cases.
        if (inspectionType.equals("Draft") && !vbdId.equals("")) {
            if (inspectionModel.getChikenguniyaModelsOther().isEmpty()) {
                chikenguniyaOtherModels = new ArrayList<>();
                // One blank model per counted case: a count of 3 gives models at indexes 0, 1 and
                // 2. onCreate reads index 0 right after, so the count must be at least 1 on this
                // screen.
                for (int j = 0; j < inspectionModel.getChikenguniya_cases(); j++) {
                    VBDPositiveModel dengueModel = new VBDPositiveModel();
                    chikenguniyaOtherModels.add(dengueModel);
                }
            } else {
                // Saved cases are appended to the field's empty list, so the list size follows the
                // saved data and not getChikenguniya_cases().
                chikenguniyaOtherModels.addAll(inspectionModel.getChikenguniyaModelsOther());
            }
        } else {
            chikenguniyaOtherModels = new ArrayList<>();
            for (int j = 0; j < inspectionModel.getChikenguniya_cases(); j++) {
                VBDPositiveModel dengueModel = new VBDPositiveModel();
                chikenguniyaOtherModels.add(dengueModel);
            }
        }
    }

    /**
     * Shows a modal wait dialog, then runs VbdInspectionSubmitTask with inspectionModel in the
     * background. The listener turns the outcome into a dialog or a redirect. The model must
     * already hold uploaded image URLs, which is why the upload chain calls this last.
     */
    private void submitInspection() {
        progressDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by tapping outside it, so the user can't act on the form
        // while the request is running.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        submitTask = new VbdInspectionSubmitTask(this);
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean succeeded, boolean canceled) {
                // The wait dialog is dismissed first on every outcome, including a cancel.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A cancelled task shows nothing and leaves the user on this screen.
                if (canceled) {
                    return;
                }

                // Read from the task field after it has finished, so it reflects this run's
                // response and may be null.
                final SimpleResult result = submitTask.getResult();
                final MessageDialog dialog;
                if (!succeeded) {
                    if (result != null && result.getError() != null) {
                        // For error code 104 the error message is used as a URL and opened in an
                        // external viewer, and no dialog is shown.
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);

                        } else if (result.getError().getCode() == 302) {
                            // A dialog can't be attached to a closing activity, so each branch
                            // that shows one returns early when isFinishing() is true.
                            if (isFinishing()) {
                                return;
                            }

                            dialog = new MessageDialog(CreateVBDInspectionAmcOtherChikenguniyaActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // The logged-in flag is cleared before the home screen starts,
                                    // so that screen sees the user as logged out.
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateVBDInspectionAmcOtherChikenguniyaActivity.this, FieldAppHomeScreenActivity.class);
                                    // CLEAR_TOP with NEW_TASK drops the form screens stacked above
                                    // the home screen, and finish() also removes this one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            if (isFinishing()) {
                                return;
                            }

                            dialog = new MessageDialog(CreateVBDInspectionAmcOtherChikenguniyaActivity.this);
                            dialog.setTitle(getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        //Network error
                        if (isFinishing()) {
                            return;
                        }

                        dialog = new MessageDialog(CreateVBDInspectionAmcOtherChikenguniyaActivity.this);
                        dialog.setTitle(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }
                } else {
                    // On success a dialog is always created; its message and OK action depend on
                    // whether the task produced a result object.
                    dialog = new MessageDialog(CreateVBDInspectionAmcOtherChikenguniyaActivity.this);

                    // Success without a result only shows a fixed notice, and OK just closes the
                    // dialog, leaving the user on this screen.
                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {

                        // A submitted draft is deleted from the local database before the dialog
                        // appears, so it can't be submitted a second time from the drafts list. A
                        // non-numeric vbdId prints a stack trace and keeps the row.
                        if (inspectionType.equals("Draft") && !vbdId.equals("")) {
                            try {
                                // The id is also set on inspectionDbModel, so the row wrapper
                                // stays in step with the row that was deleted.
                                inspectionDbModel.setId(Integer.parseInt(vbdId));
                                UMApp.getInstance().getDatabaseHelper().deleteById(VbdInspectionAmcModel_DB.class, Integer.parseInt(vbdId));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        dialog.setMessage(result.getMessage());
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                                Intent intent;

                                // After a draft submit the user returns to the home screen. After
                                // a new inspection they return to the inspection screen with the
                                // same place details filled in.
                                if (inspectionType.equals("Draft") && !vbdId.equals("")) {
                                    intent = new Intent(CreateVBDInspectionAmcOtherChikenguniyaActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    intent = new Intent(CreateVBDInspectionAmcOtherChikenguniyaActivity.this, CreateVBDInspectionAmcActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("title", pageTitle);
                                    // Each value is concatenated onto an empty string, so numbers
                                    // become text and a null field becomes the text "null".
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
                                    // The "prefilled" extra is passed along with the place fields
                                    // for CreateVBDInspectionAmcActivity to read.
                                    intent.putExtra("prefilled", "prefilled");
                                }

                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    // Checked after the dialog is built but before it is shown, because show() on
                    // a closing activity's window can't attach.
                    if (isFinishing()) {
                        return;
                    }

                    dialog.show();
                }
            }
        });
        // The model is set after the listener and before execution, so the task reads the state
        // the upload chain left on it.
        submitTask.setModel(inspectionModel);

        // Below API 11 (Honeycomb) the task runs with plain execute(). On newer versions it runs
        // on the shared thread pool, so other AsyncTasks waiting in the serial queue can't hold it
        // up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The header back button closes the screen at once, whichever case is showing. Unlike the
     * system back key, it doesn't step back through the cases.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * The system back key steps back through cases before it leaves the screen: from case 3 it
     * goes to case 2 and shows index 1. Only on case 1 does it fall through to the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (currentCaseNumber == 1) {
            super.onBackPressed();
        } else {
            // Stepping back keeps the values already entered, because the case models stay in
            // chikenguniyaOtherModels and showCurrentPatient only reads them.
            currentCaseNumber--;
            currentPatientIndex = currentCaseNumber - 1;

            showCurrentPatient();
        }
    }

    /**
     * Sets up the screen, reads the extras, builds the spinner and case lists, and shows case 1.
     * Injected views are ready after setContentView, which is why the radios and title can be used
     * right below it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_other);
        // The keyboard stays hidden when the screen opens, because the first task is picking a
        // member from the spinner.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Gender can't be changed by tapping; it only follows the gender stored on the selected
        // member.
        maleRadio.setClickable(false);
        femaleRadio.setClickable(false);
        otherRadio.setClickable(false);

        // Retrieve extras passed to this activity
        Bundle extras = getIntent().getExtras();
        // Missing extras leave the field defaults: empty strings and a blank model.
        if (extras!=null) {
            if (extras.containsKey("title")) {
                pageTitle = extras.getString("title");
                titleTextView.setText(pageTitle);
            }
            // vbdID and oFFLine are read only when "type" is present, so a caller that passes a
            // draft id must also pass the type.
            if (extras.containsKey("type")) {
                inspectionType = extras.getString("type");
                vbdId = extras.getString("vbdID");
                offlineFlag = extras.getString("oFFLine");
            }
            // A model passed in replaces the default one before loadDraftAndFamilyMembers reads
            // its owner, family and case count.
            if (extras.containsKey("data")) {
                inspectionModel = (VbdInspectionAmcModel) extras.getSerializable("data");
            }
        }

        loadDraftAndFamilyMembers();

        // Case 1 is shown first, at index 0 of the case list.
        currentPatientIndex = currentCaseNumber - 1;
        showCurrentPatient();
    }

    /**
     * Fills the header, phone, age, gender radios and spinner from the case at
     * currentPatientIndex. It writes nothing to the model, so it can be called again after any
     * change.
     */
    private void showCurrentPatient() {
        headerTextView.setText("અન્ વેકટર બોન્ (ચિકનગુનિયા) - " + currentCaseNumber);
        // StringUtils.nullToEmpty turns unset fields into empty text, so a blank case clears the
        // fields left over from the previous case.
        phoneEditText.setText(StringUtils.nullToEmpty(chikenguniyaOtherModels.get(currentPatientIndex).getPhone()));
        ageEditText.setText(StringUtils.nullToEmpty(chikenguniyaOtherModels.get(currentPatientIndex).getAge()));
        // The gender is matched by exact, case-sensitive text. Any other value, including empty,
        // unchecks all three radios, and validateForm then rejects the case.
        if (StringUtils.nullToEmpty(chikenguniyaOtherModels.get(currentPatientIndex).getGender()).equals("Male")) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        } else if (StringUtils.nullToEmpty(chikenguniyaOtherModels.get(currentPatientIndex).getGender()).equals("Female")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
            otherRadio.setChecked(false);
        } else if (StringUtils.nullToEmpty(chikenguniyaOtherModels.get(currentPatientIndex).getGender()).equals("Other")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(true);
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        }

        // The first entry whose name equals the stored patient name is selected, so a family
        // member sharing the owner's name maps to the owner. If no name matches, the spinner keeps
        // its current position.
        for (int i = 0; i < familyMembers.size(); i++) {
            if (familyMembers.get(i).getName().equals(StringUtils.nullToEmpty(chikenguniyaOtherModels.get(currentPatientIndex).getPatientName()))) {
                familyMemberSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Validates the case on screen, then either moves to the next case or, after the last case,
     * hands the model on. With 3 cases, taps on cases 1 and 2 advance, and the tap on case 3
     * finishes this screen's part.
     */
    public void submitFormCLick(View view) {
        String message = validateForm();
        // An invalid case shows the first failing message and leaves the case number unchanged.
        if (!message.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(message);
            dialog.show();
        } else {
            if (currentCaseNumber < inspectionModel.getChikenguniya_cases()) {
                currentCaseNumber++;
                // The spinner is set to the placeholder before the next case is drawn.
                // showCurrentPatient then moves it to a saved patient's entry if one matches.
                familyMemberSpinner.setSelection(0);
                currentPatientIndex = currentCaseNumber - 1;

                showCurrentPatient();
            } else {
                // The case list is copied onto the model before it is forwarded or uploaded, so
                // the next step sees the filled cases.
                inspectionModel.setChikenguniyaModelsOther(chikenguniyaOtherModels);

                // The first non-zero count among PV, PF and Mix picks the next screen. The model
                // goes along as a serialized extra, and this activity stays on the back stack.
                if (inspectionModel.getPv_cases() != 0) {
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherPVActivity.class);
                    intent.putExtra("title", pageTitle);
                    intent.putExtra("type", inspectionType);
                    intent.putExtra("oFFLine", offlineFlag);
                    // vbdId is concatenated onto an empty string, so a null id is passed on as the
                    // text "null".
                    intent.putExtra("vbdID", "" + vbdId);
                    Bundle b = new Bundle();
                    b.putSerializable("data", inspectionModel);
                    intent.putExtras(b);
                    startActivity(intent);
                } else if (inspectionModel.getPf_cases() != 0) {
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherPFActivity.class);
                    intent.putExtra("title", pageTitle);
                    intent.putExtra("type", inspectionType);
                    intent.putExtra("oFFLine", offlineFlag);
                    intent.putExtra("vbdID", "" + vbdId);
                    Bundle b = new Bundle();
                    b.putSerializable("data", inspectionModel);
                    intent.putExtras(b);
                    startActivity(intent);
                } else if (inspectionModel.getMix_cases() != 0) {
                    Intent intent = new Intent(this, CreateVBDInspectionAmcOtherMixActivity.class);
                    intent.putExtra("title", pageTitle);
                    intent.putExtra("type", inspectionType);
                    intent.putExtra("oFFLine", offlineFlag);
                    intent.putExtra("vbdID", "" + vbdId);
                    Bundle b = new Bundle();
                    b.putSerializable("data", inspectionModel);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    prepareImageUploads();
                }
            }
        }
    }

    /**
     * Saves the whole inspection as one JSON row in the local database. Only the case on screen is
     * validated, so earlier or later cases may be saved incomplete.
     */
    public void onSaveAsDraftClick(View view) {
        errorMessage = "";
        String message = validateForm();
        if (!message.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(message);
            dialog.show();
        } else {

            // The current case list is copied onto the model before serializing, so the draft
            // includes what has been entered on this screen.
            inspectionModel.setChikenguniyaModelsOther(chikenguniyaOtherModels);

            // The whole model, including every case list and photo string, is stored as one JSON
            // string on the row wrapper.
            String jsonArrayString = JsonUtils.vbdInspectionToJson(inspectionModel);
            inspectionDbModel.setVbdArrayList(jsonArrayString);

            // When the screen was opened from a draft, the row keeps that draft's id. A
            // non-numeric vbdId prints a stack trace and leaves the wrapper's id as it was.
            if (inspectionType.equals("Draft") && !vbdId.equals("")) {
                try {
                    inspectionDbModel.setId(Integer.parseInt(vbdId));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The draft is stamped with the current time from getCurrentDateTime.
            inspectionDbModel.setOffline_date(getCurrentDateTime());

            try {
                // If the save throws, the user sees an error dialog and stays on this screen with
                // everything entered still in memory.
                UMApp.getInstance().getDatabaseHelper().save(inspectionDbModel);

                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Saved as Draft.");
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // After OK, the user goes to the inspections menu with a fixed title;
                        // CLEAR_TOP and finish() drop the form screens above it.
                        Intent intent = new Intent(CreateVBDInspectionAmcOtherChikenguniyaActivity.this, VBDInspectionMenuActivity.class);
                        intent.putExtra("title", "VBD Inspections");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
                MessageDialog errorDialog = new MessageDialog(this);
                errorDialog.setTitle(getString(R.string.app_name));
                errorDialog.setMessage("Unable to save draft.");
                errorDialog.show();
            }
        }
    }

    /**FAMILY MEMBER SPINNER*/

    public class FamilyMemberSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Becomes true on the first touch of the spinner and never goes back to false. Until then
         * every selection callback is ignored, including the ones raised by setAdapter and
         * setSelection in code.
         */
        private boolean userInteracted = false;

        /**
         * Copies the chosen member into the current case, or clears the case when the placeholder
         * is picked, then redraws the form. An exception is printed and the form is left as it
         * was.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // INVALID_POSITION means nothing is selected, so there is nothing to copy.
            if (userInteracted && position != AdapterView.INVALID_POSITION) {
                try {
                    // The listener is attached to a single spinner, but the id check keeps it from
                    // writing the case if it is ever attached to another view.
                    if (parent.getId() == R.id.spFamilyMember) {
                        if (position != 0) {
                            // Reads the spinner's current selection and not the position
                            // parameter; in a normal selection callback both are the same number.
                            chikenguniyaOtherModels.get(currentPatientIndex).setPatientName(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getName());
                            chikenguniyaOtherModels.get(currentPatientIndex).setPhone(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getPhone());
                            chikenguniyaOtherModels.get(currentPatientIndex).setAge(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getAge());
                            chikenguniyaOtherModels.get(currentPatientIndex).setGender(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getGender());
                        } else {
                            // Picking the placeholder blanks the case's name, phone, age and
                            // gender, so validateForm rejects it until a member is picked again.
                            chikenguniyaOtherModels.get(currentPatientIndex).setPatientName("");
                            chikenguniyaOtherModels.get(currentPatientIndex).setPhone("");
                            chikenguniyaOtherModels.get(currentPatientIndex).setAge("");
                            chikenguniyaOtherModels.get(currentPatientIndex).setGender("");
                        }
                    }

                    // Redraws from the model so the fields, radios and spinner match what was just
                    // stored.
                    showCurrentPatient();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Nothing is done when the selection is cleared; the current case keeps its values.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * Handles the spinner's raw touches itself. Consuming down and move events keeps the
         * spinner's own touch handling from running, and the release opens the dropdown through
         * performClick.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The flag is set on any touch action, even a cancelled one, which enables the
            // selection callback from then on.
            userInteracted = true;
            int action = event.getAction();
            // Masking with ACTION_MASK strips the pointer index bits, so multi-touch variants
            // match the plain action constants.
            switch (action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");
                    return true;

                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;

                // Opening the dropdown only on release means a drag across the spinner doesn't
                // open it in the middle of the gesture.
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spFamilyMember) {
                        familyMemberSpinner.performClick();
                    }
                    return true;

                // Cancel and any other actions aren't consumed; they fall through to return false.
                case MotionEvent.ACTION_CANCEL:
                    break;

                default:
                    break;
            }

            return false;
        }
    }

    // Collects the local image paths, uploads them to S3 one after another and then submits
    private void prepareImageUploads() {

        // The six path lists and their queues are cleared first, so a run after a failed upload
        // starts from the model's photo strings again.
        photo1Paths.clear();
        photo2Paths.clear();
        photo3Paths.clear();
        photo4Paths.clear();
        photo5Paths.clear();
        photo6Paths.clear();

        photo1Indices.clear();
        photo2Indices.clear();
        photo3Indices.clear();
        photo4Indices.clear();
        photo5Indices.clear();
        photo6Indices.clear();

        // Empty photo strings are skipped, so only filled strings go through
        // JsonUtils.jsonToStringList.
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

        // A parsed path is queued only when its file exists, as for the model lists below, so
        // entries that already hold an uploaded URL are kept as they are.
        if (!photo1Paths.isEmpty()) {
            for (int i = 0; i < photo1Paths.size(); i++ ) {
                if (new File(photo1Paths.get(i)).exists()) {
                    photo1Indices.add(i);
                }
            }
        }
        if (!photo2Paths.isEmpty()) {
            for (int i = 0; i < photo2Paths.size(); i++ ) {
                if (new File(photo2Paths.get(i)).exists()) {
                    photo2Indices.add(i);
                }
            }
        }
        if (!photo3Paths.isEmpty()) {
            for (int i = 0; i < photo3Paths.size(); i++ ) {
                if (new File(photo3Paths.get(i)).exists()) {
                    photo3Indices.add(i);
                }
            }
        }
        if (!photo4Paths.isEmpty()) {
            for (int i = 0; i < photo4Paths.size(); i++ ) {
                if (new File(photo4Paths.get(i)).exists()) {
                    photo4Indices.add(i);
                }
            }
        }
        if (!photo5Paths.isEmpty()) {
            for (int i = 0; i < photo5Paths.size(); i++ ) {
                if (new File(photo5Paths.get(i)).exists()) {
                    photo5Indices.add(i);
                }
            }
        }
        if (!photo6Paths.isEmpty()) {
            for (int i = 0; i < photo6Paths.size(); i++ ) {
                if (new File(photo6Paths.get(i)).exists()) {
                    photo6Indices.add(i);
                }
            }
        }

        // All fifteen model queues are replaced with new lists, so queue contents from an earlier,
        // interrupted run are dropped.
        pvImageIndices = new ArrayList<>();
        pfImageIndices = new ArrayList<>();
        mixImageIndices = new ArrayList<>();
        dengueImageIndices = new ArrayList<>();
        chikenguniyaImageIndices = new ArrayList<>();
        pvBsImageIndices = new ArrayList<>();
        pfBsImageIndices = new ArrayList<>();
        mixBsImageIndices = new ArrayList<>();
        dengueBsImageIndices = new ArrayList<>();
        chikenguniyaBsImageIndices = new ArrayList<>();
        pvOtherImageIndices = new ArrayList<>();
        pfOtherImageIndices = new ArrayList<>();
        mixOtherImageIndices = new ArrayList<>();
        dengueOtherImageIndices = new ArrayList<>();
        chikenguniyaOtherImageIndices = new ArrayList<>();

        // An entry is queued only when its path is non-empty and names an existing file. An entry
        // already replaced by an S3 URL is therefore not uploaded again. For example, paths
        // [local, URL, local] give the queue [0, 2].
        for (int i = 0; i < inspectionModel.getpVModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModels().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpVModels().get(i).getImagePath()).exists()) {
                    pvImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getpFModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModels().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpFModels().get(i).getImagePath()).exists()) {
                    pfImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getMixModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModels().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getMixModels().get(i).getImagePath()).exists()) {
                    mixImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getDengueModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModels().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getDengueModels().get(i).getImagePath()).exists()) {
                    dengueImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getChikenguniyaModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).exists()) {
                    chikenguniyaImageIndices.add(i);
                }
            }
        }

        // The BS lists are scanned the same way and give their own queues, which the chain drains
        // after the five main ones.
        for (int i = 0; i < inspectionModel.getpVModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModelsBS().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpVModelsBS().get(i).getImagePath()).exists()) {
                    pvBsImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getpFModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModelsBS().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getpFModelsBS().get(i).getImagePath()).exists()) {
                    pfBsImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getMixModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModelsBS().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getMixModelsBS().get(i).getImagePath()).exists()) {
                    mixBsImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getDengueModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModelsBS().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getDengueModelsBS().get(i).getImagePath()).exists()) {
                    dengueBsImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < inspectionModel.getChikenguniyaModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).equals("")) {
                if (new File(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).exists()) {
                    chikenguniyaBsImageIndices.add(i);
                }
            }
        }

        // The five "Other" lists held by this activity are scanned last, matching the last stage
        // of the upload chain.
        for (int i = 0; i < pvOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(pvOtherModels.get(i).getImagePath()).equals("")) {
                if (new File(pvOtherModels.get(i).getImagePath()).exists()) {
                    pvOtherImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < pfOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(pfOtherModels.get(i).getImagePath()).equals("")) {
                if (new File(pfOtherModels.get(i).getImagePath()).exists()) {
                    pfOtherImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < mixOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(mixOtherModels.get(i).getImagePath()).equals("")) {
                if (new File(mixOtherModels.get(i).getImagePath()).exists()) {
                    mixOtherImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < dengueOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(dengueOtherModels.get(i).getImagePath()).equals("")) {
                if (new File(dengueOtherModels.get(i).getImagePath()).exists()) {
                    dengueOtherImageIndices.add(i);
                }
            }
        }
        for (int i = 0; i < chikenguniyaOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(chikenguniyaOtherModels.get(i).getImagePath()).equals("")) {
                if (new File(chikenguniyaOtherModels.get(i).getImagePath()).exists()) {
                    chikenguniyaOtherImageIndices.add(i);
                }
            }
        }

        // Submits at once only when all six photo lists, all ten model lists on inspectionModel
        // and the five main queues are empty. Otherwise the chain runs, and it passes through
        // empty queues on its way to submitInspection.
        if (photo1Paths.isEmpty() && photo2Paths.isEmpty() && photo3Paths.isEmpty() && photo4Paths.isEmpty() && photo5Paths.isEmpty() && photo6Paths.isEmpty() &&
                inspectionModel.getpVModels().isEmpty() && inspectionModel.getpFModels().isEmpty() && inspectionModel.getMixModels().isEmpty() &&
                inspectionModel.getDengueModels().isEmpty() && inspectionModel.getChikenguniyaModels().isEmpty() &&
                inspectionModel.getpVModelsBS().isEmpty() && inspectionModel.getpFModelsBS().isEmpty() && inspectionModel.getMixModelsBS().isEmpty() &&
                inspectionModel.getDengueModelsBS().isEmpty() && inspectionModel.getChikenguniyaModelsBS().isEmpty() &&
                pvImageIndices.isEmpty() && pfImageIndices.isEmpty() && mixImageIndices.isEmpty() &&
                dengueImageIndices.isEmpty() && chikenguniyaImageIndices.isEmpty()) {
            submitInspection();
        } else {
            // One modal dialog covers the whole chain; the last step or any error handler
            // dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();
            // If the activity is closing, no upload is started.
            if (isFinishing()) {
                return;
            }

            // The chain runs in a fixed order: photos 1 to 6, then the PV, PF, Mix, Dengue and
            // Chikenguniya lists, then their BS lists, then the "Other" lists, and finally
            // submitInspection. Each step calls the next one when its queue is empty.
            uploadPhoto1Images();
        }
    }

    /**
     * Uploads the head of photo1Indices. When the upload completes, it swaps that entry for the S3
     * URL and calls itself again, so the files go up one at a time. An empty queue hands off to
     * uploadPhoto2Images.
     */
    private void uploadPhoto1Images() {

        if (photo1Indices.isEmpty()) {
            uploadPhoto2Images();
        } else {

            File photoFromPath = null;

            // The queue holds positions, so the file is looked up in photo1Paths at the head
            // position.
            photoFromPath = new File(photo1Paths.get(photo1Indices.get(0)));

            // A new client and TransferUtility are built for every file from the access values
            // loaded in loadDraftAndFamilyMembers; nothing is shared between uploads.
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            // This sets the JVM-wide DNS cache lifetime for successful lookups to 60 seconds, so
            // it affects every network lookup in the process.
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            // The endpoint comes from ApiClient and replaces the regional default set just above.
            // The same value prefixes the stored URL when the upload completes.
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            // The key is a fixed folder plus the file's own name, so two local files with the same
            // name get the same S3 key.
            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            // The transfer runs on the SDK's own schedule, so progress is driven only by these
            // callbacks.
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED moves the chain forward; every other state change is ignored
                    // here.
                    if (state == TransferState.COMPLETED) {
                        // The stored URL is the endpoint, the bucket name, a slash and the
                        // observer's key joined in that order.
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The head is replaced before it is removed, so the URL lands at the right
                        // position in photo1Paths. Doing it the other way round would write to the
                        // next queued position.
                        photo1Paths.set(photo1Indices.get(0), selfiePath);
                        photo1Indices.remove(0);

                        // Calling itself again takes the new head; when the queue is empty,
                        // control moves to the next photo list.
                        uploadPhoto1Images();
                    }
                }
            });

        }
    }

    /**
     * Same sequence as uploadPhoto1Images, applied to photo2Paths; when the queue is empty it
     * continues with photo 3.
     */
    private void uploadPhoto2Images() {

        if (photo2Indices.isEmpty()) {
            uploadPhoto3Images();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(photo2Paths.get(photo2Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The uploaded URL replaces the local path at the same position in
                        // photo2Paths.
                        photo2Paths.set(photo2Indices.get(0), selfiePath);
                        photo2Indices.remove(0);

                        uploadPhoto2Images();
                    }
                }
            });

        }
    }

    /**
     * Same sequence as uploadPhoto1Images for photo3Paths; when the queue is empty it continues
     * with photo 4.
     */
    private void uploadPhoto3Images() {

        if (photo3Indices.isEmpty()) {
            uploadPhoto4Images();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(photo3Paths.get(photo3Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The uploaded URL replaces the local path at the same position in
                        // photo3Paths.
                        photo3Paths.set(photo3Indices.get(0), selfiePath);
                        photo3Indices.remove(0);

                        uploadPhoto3Images();
                    }
                }
            });

        }
    }

    /**
     * Same sequence as uploadPhoto1Images for photo4Paths; when the queue is empty it continues
     * with photo 5.
     */
    private void uploadPhoto4Images() {

        if (photo4Indices.isEmpty()) {
            uploadPhoto5Images();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(photo4Paths.get(photo4Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The uploaded URL replaces the local path at the same position in
                        // photo4Paths.
                        photo4Paths.set(photo4Indices.get(0), selfiePath);
                        photo4Indices.remove(0);

                        uploadPhoto4Images();
                    }
                }
            });

        }
    }

    /**
     * Same sequence as uploadPhoto1Images for photo5Paths; when the queue is empty it continues
     * with photo 6.
     */
    private void uploadPhoto5Images() {

        if (photo5Indices.isEmpty()) {
            uploadPhoto6Images();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(photo5Paths.get(photo5Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The uploaded URL replaces the local path at the same position in
                        // photo5Paths.
                        photo5Paths.set(photo5Indices.get(0), selfiePath);
                        photo5Indices.remove(0);

                        uploadPhoto5Images();
                    }
                }
            });

        }
    }

    /**
     * Last photo stage. Once its queue is empty, it writes all six path lists back to the model as
     * JSON before the model image lists start.
     */
    private void uploadPhoto6Images() {

        if (photo6Indices.isEmpty()) {
            // The photo strings are written back only here, after every photo list has finished
            // uploading. An error in an earlier photo stage leaves the model's photo strings
            // unchanged, so the next attempt uploads those photos again.
            inspectionModel.setPhoto(JsonUtils.stringListToJson(photo1Paths));
            inspectionModel.setPhoto2(JsonUtils.stringListToJson(photo2Paths));
            inspectionModel.setPhoto3(JsonUtils.stringListToJson(photo3Paths));
            inspectionModel.setPhoto4(JsonUtils.stringListToJson(photo4Paths));
            inspectionModel.setPhoto5(JsonUtils.stringListToJson(photo5Paths));
            inspectionModel.setPhoto6(JsonUtils.stringListToJson(photo6Paths));

            // Model image uploads start only after the photo strings are stored, so the submitted
            // model has both.
            uploadPvImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(photo6Paths.get(photo6Indices.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The uploaded URL replaces the local path at the same position in
                        // photo6Paths.
                        photo6Paths.set(photo6Indices.get(0), selfiePath);
                        photo6Indices.remove(0);

                        uploadPhoto6Images();
                    }
                }
            });

        }
    }

    /**
     * Uploads the queued PV model images in order. Each URL is written straight onto the model
     * entry, so a later attempt no longer finds that path as a local file and skips it.
     */
    private void uploadPvImages() {

        if (pvImageIndices.isEmpty()) {
            uploadPfImages();
        } else {

            File photoFromPath = null;

            // The queue holds positions in getpVModels(), so the path is read from that model
            // entry.
            photoFromPath = new File(inspectionModel.getpVModels().get(pvImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The URL is set on the model entry before the head is removed, so it
                        // belongs to the position just uploaded.
                        inspectionModel.getpVModels().get(pvImageIndices.get(0)).setImagePath(selfiePath);
                        pvImageIndices.remove(0);

                        uploadPvImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence as uploadPvImages for the PF model list; when the queue is empty it continues
     * with the Mix models.
     */
    private void uploadPfImages() {

        if (pfImageIndices.isEmpty()) {
            uploadMixImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getpFModels().get(pfImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The PF entry at the head position now holds the S3 URL in place of its
                        // local path.
                        inspectionModel.getpFModels().get(pfImageIndices.get(0)).setImagePath(selfiePath);
                        pfImageIndices.remove(0);

                        uploadPfImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence as uploadPvImages for the Mix model list; when the queue is empty it continues
     * with the Dengue models.
     */
    private void uploadMixImages() {

        if (mixImageIndices.isEmpty()) {
            uploadDengueImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getMixModels().get(mixImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The Mix entry at the head position now holds the S3 URL in place of its
                        // local path.
                        inspectionModel.getMixModels().get(mixImageIndices.get(0)).setImagePath(selfiePath);
                        mixImageIndices.remove(0);

                        uploadMixImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence as uploadPvImages for the Dengue model list; when the queue is empty it
     * continues with the Chikenguniya models.
     */
    private void uploadDengueImages() {

        if (dengueImageIndices.isEmpty()) {
            uploadChikenguniyaImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getDengueModels().get(dengueImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The Dengue entry at the head position now holds the S3 URL in place of
                        // its local path.
                        inspectionModel.getDengueModels().get(dengueImageIndices.get(0)).setImagePath(selfiePath);
                        dengueImageIndices.remove(0);

                        uploadDengueImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for the main Chikenguniya model list; when the queue is empty it starts the BS
     * stages with the PV BS list.
     */
    private void uploadChikenguniyaImages() {

        if (chikenguniyaImageIndices.isEmpty()) {
            uploadPvBsImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getChikenguniyaModels().get(chikenguniyaImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The Chikenguniya entry at the head position now holds the S3 URL in
                        // place of its local path.
                        inspectionModel.getChikenguniyaModels().get(chikenguniyaImageIndices.get(0)).setImagePath(selfiePath);
                        chikenguniyaImageIndices.remove(0);

                        uploadChikenguniyaImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for getpVModelsBS(); when the queue is empty it continues with the PF BS list.
     */
    private void uploadPvBsImages() {

        if (pvBsImageIndices.isEmpty()) {
            uploadPfBsImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getpVModelsBS().get(pvBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The PV BS entry at the head position now holds the S3 URL.
                        inspectionModel.getpVModelsBS().get(pvBsImageIndices.get(0)).setImagePath(selfiePath);
                        pvBsImageIndices.remove(0);

                        uploadPvBsImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for getpFModelsBS(); when the queue is empty it continues with the Mix BS
     * list.
     */
    private void uploadPfBsImages() {

        if (pfBsImageIndices.isEmpty()) {
            uploadMixBsImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getpFModelsBS().get(pfBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The PF BS entry at the head position now holds the S3 URL.
                        inspectionModel.getpFModelsBS().get(pfBsImageIndices.get(0)).setImagePath(selfiePath);
                        pfBsImageIndices.remove(0);

                        uploadPfBsImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for getMixModelsBS(); when the queue is empty it continues with the Dengue BS
     * list.
     */
    private void uploadMixBsImages() {

        if (mixBsImageIndices.isEmpty()) {
            uploadDengueBsImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getMixModelsBS().get(mixBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The Mix BS entry at the head position now holds the S3 URL.
                        inspectionModel.getMixModelsBS().get(mixBsImageIndices.get(0)).setImagePath(selfiePath);
                        mixBsImageIndices.remove(0);

                        uploadMixBsImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for getDengueModelsBS(); when the queue is empty it continues with the
     * Chikenguniya BS list.
     */
    private void uploadDengueBsImages() {

        if (dengueBsImageIndices.isEmpty()) {
            uploadChikenguniyaBsImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getDengueModelsBS().get(dengueBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The Dengue BS entry at the head position now holds the S3 URL.
                        inspectionModel.getDengueModelsBS().get(dengueBsImageIndices.get(0)).setImagePath(selfiePath);
                        dengueBsImageIndices.remove(0);

                        uploadDengueBsImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for getChikenguniyaModelsBS(); when the queue is empty it moves to the "Other"
     * lists held by this activity.
     */
    private void uploadChikenguniyaBsImages() {

        if (chikenguniyaBsImageIndices.isEmpty()) {
            uploadPvOtherImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The Chikenguniya BS entry at the head position now holds the S3 URL.
                        inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsImageIndices.get(0)).setImagePath(selfiePath);
                        chikenguniyaBsImageIndices.remove(0);

                        uploadChikenguniyaBsImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for pvOtherModels, a list held by this activity; when the queue is empty it
     * continues with pfOtherModels.
     */
    private void uploadPvOtherImages() {

        if (pvOtherImageIndices.isEmpty()) {
            uploadPfOtherImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(pvOtherModels.get(pvOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The URL is written onto this activity's own list entry at the head
                        // position.
                        pvOtherModels.get(pvOtherImageIndices.get(0)).setImagePath(selfiePath);
                        pvOtherImageIndices.remove(0);

                        uploadPvOtherImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for pfOtherModels; when the queue is empty it continues with mixOtherModels.
     */
    private void uploadPfOtherImages() {

        if (pfOtherImageIndices.isEmpty()) {
            uploadMixOtherImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(pfOtherModels.get(pfOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The URL is written onto this activity's own list entry at the head
                        // position.
                        pfOtherModels.get(pfOtherImageIndices.get(0)).setImagePath(selfiePath);
                        pfOtherImageIndices.remove(0);

                        uploadPfOtherImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for mixOtherModels; when the queue is empty it continues with
     * dengueOtherModels.
     */
    private void uploadMixOtherImages() {

        if (mixOtherImageIndices.isEmpty()) {
            uploadDengueOtherImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(mixOtherModels.get(mixOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The URL is written onto this activity's own list entry at the head
                        // position.
                        mixOtherModels.get(mixOtherImageIndices.get(0)).setImagePath(selfiePath);
                        mixOtherImageIndices.remove(0);

                        uploadMixOtherImages();
                    }
                }
            });

        }
    }

    /**
     * Same sequence for dengueOtherModels; when the queue is empty it continues with the last
     * stage, chikenguniyaOtherModels.
     */
    private void uploadDengueOtherImages() {

        if (dengueOtherImageIndices.isEmpty()) {
            uploadChikenguniyaOtherImages();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(dengueOtherModels.get(dengueOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The URL is written onto this activity's own list entry at the head
                        // position.
                        dengueOtherModels.get(dengueOtherImageIndices.get(0)).setImagePath(selfiePath);
                        dengueOtherImageIndices.remove(0);

                        uploadDengueOtherImages();
                    }
                }
            });

        }
    }

    /**
     * Last upload stage. Once its queue is empty, the chain's wait dialog is closed and the submit
     * starts.
     */
    private void uploadChikenguniyaOtherImages() {

        if (chikenguniyaOtherImageIndices.isEmpty()) {
            // The chain's dialog is dismissed before submitInspection builds its own, so only one
            // wait dialog is on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // submitInspection sends inspectionModel. The list drained here is the object that was
            // set on the model in submitFormCLick, so URLs written into it are part of what is
            // sent.
            submitInspection();
        } else {

            File photoFromPath = null;

            photoFromPath = new File(chikenguniyaOtherModels.get(chikenguniyaOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            final AmazonS3 s3 = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl" , "60");
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String s3Bucket_key = "dcb_inspections/action_taken_images/"+photoFromPath.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, s3Bucket_key, photoFromPath);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    long percentage = bytesCurrent / bytesTotal;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                        Log.e("selfiePath", "" + selfiePath);

                        // The URL lands on the case model at the head position of
                        // chikenguniyaOtherModels.
                        chikenguniyaOtherModels.get(chikenguniyaOtherImageIndices.get(0)).setImagePath(selfiePath);
                        chikenguniyaOtherImageIndices.remove(0);

                        uploadChikenguniyaOtherImages();
                    }
                }
            });

        }
    }

    /**
     * Shared failure notice for every upload stage. It leaves the user on this screen, where a new
     * submit tap restarts the uploads from prepareImageUploads.
     */
    private void showUploadError() {
        // A closing activity can't show a dialog, so the notice is skipped in that case.
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherChikenguniyaActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }
}
