/*
 * Collects patient details for each PV "other" case of a VBD inspection, one case per screen, and
 * then either hands the model to the PF or Mix screen or uploads local images and submits it.
 * onCreate reads the serialized inspection model and the draft flags from the intent, loadFormData
 * builds the spinner's member list and one VBDPositiveModel per PV case, and showCurrentCase
 * copies the current case's model into the views. Choosing a member in the spinner writes that
 * member's name, phone, age and gender into the current case, and the submit button validates the
 * case and moves on to the next one. After the last case, startImageUploads queues every image
 * path that still exists on the device and starts a chain of upload methods. Each method uploads
 * the head of its queue, replaces the local path with the stored URL, and calls itself again when
 * the transfer completes. The chain ends in submitInspection, and an error at any step stops it
 * with a dialog.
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

import app.task2.ApiTask;
import app.task2.VbdInspectionSubmitTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

/**
 * Keeps the case cursor, the draft flags, the per-category index queues and a shared progress
 * dialog in instance fields, so each screen drives one submission at a time. Each new run of
 * startImageUploads clears the queues and fills them again.
 */
public class CreateVBDInspectionAmcOtherPVActivity extends RoboActivity {
    /**
     * RoboGuice fills these annotated views after setContentView in onCreate, so they must not be
     * used before the layout is set.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.txtHeaderTitle)
    private TextView headerTitleView;

    /**
     * Lists the placeholder, the owner and the family members. Its listener writes the chosen
     * member into the current case model.
     */
    @InjectView(R.id.spFamilyMember)
    private Spinner familyMemberSpinner;

    /**
     * Phone and age are filled only from the current case model in showCurrentCase. This screen
     * never reads them back from the views, so edits typed here are not stored in the model.
     */
    @InjectView(R.id.txtPhone)
    private EditText phoneEdit;

    @InjectView(R.id.txtAge)
    private EditText ageEdit;

    /**
     * The three gender radios are made non-clickable in onCreate. They only show the gender copied
     * from the chosen member, and validateForm fails when none of them is checked.
     */
    @InjectView(R.id.radioMale)
    private RadioButton maleRadio;

    @InjectView(R.id.radioFemale)
    private RadioButton femaleRadio;

    @InjectView(R.id.radioOther)
    private RadioButton otherRadio;


    /**
     * type and vbdId come from the intent extras. Together, type "Draft" with a non-empty vbdId
     * switches on draft mode, which resumes the saved models, reuses the stored row id on save,
     * deletes that row after a successful submit and returns to the home screen.
     */
    String title = "", type = "",vbdId = "" , offlineFlag = "";

    /**
     * One case list per disease group for the "other" patients. Only pvOtherModels is filled in
     * this class, so the other four stay empty here and their upload stages pass straight through.
     */
    private List<VBDPositiveModel> mixOtherModels = new ArrayList<>();
    private List<VBDPositiveModel> dengueOtherModels = new ArrayList<>();
    private List<VBDPositiveModel> pvOtherModels = new ArrayList<>();
    private List<VBDPositiveModel> pfOtherModels = new ArrayList<>();
    private List<VBDPositiveModel> chikenguniyaOtherModels = new ArrayList<>();

    /**
     * Position 0 is the placeholder, position 1 is the owner built from the model, and the model's
     * family members follow from position 2. Code that tests for spinner position 0 depends on
     * this order.
     */
    private ArrayList<VBDInspectionOtherFamilyMember> familyMembers = new ArrayList<>();

    /**
     * Replaced by the serialized "data" extra when one is present. It is the object written to the
     * draft JSON, passed to the next screen and sent by the submit task.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();
    /**
     * Database row for drafts. Its vbd list field holds the whole inspection model as JSON, and
     * its id is set from vbdId so a saved draft overwrites its own row.
     */
    VbdInspectionAmcModel_DB inspectionDbModel = new VbdInspectionAmcModel_DB();
    private ArrayAdapter<VBDInspectionOtherFamilyMember> spinnerAdapter;
    /**
     * currentIndex is always reset to currentCase - 1 wherever currentCase changes, so case 1 maps
     * to list position 0.
     */
    private int currentIndex = 0;
    private int currentCase = 1;
    /**
     * Shared between the image upload chain and submitInspection. Each of them creates its own
     * dialog and dismisses it before moving on or after a failure.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the result listener can read uploadTask.getResult() after the background
     * work finishes.
     */
    private VbdInspectionSubmitTask uploadTask;
    private String validationMessage = "";
    AssetDatabaseHelper dbHelper;


    /**
     * Each index list is a FIFO queue of positions, in the matching model list, whose image file
     * still exists on the device. The upload method for that list takes the head, uploads it,
     * removes it and repeats until the queue is empty.
     */
    ArrayList<Integer> pvImageIndices = new ArrayList<>();

    ArrayList<Integer> pfImageIndices = new ArrayList<>();
    ArrayList<Integer> mixImageIndices = new ArrayList<>();
    ArrayList<Integer> dengueImageIndices = new ArrayList<>();
    ArrayList<Integer> chikenguniyaImageIndices = new ArrayList<>();

    /**
     * Queues for the BS variants of the model's case lists, filled and drained the same way as the
     * plain queues.
     */
    ArrayList<Integer> pvBsImageIndices = new ArrayList<>();

    ArrayList<Integer> pfBsImageIndices = new ArrayList<>();
    ArrayList<Integer> mixBsImageIndices = new ArrayList<>();
    ArrayList<Integer> dengueBsImageIndices = new ArrayList<>();
    ArrayList<Integer> chikenguniyaBsImageIndices = new ArrayList<>();

    /**
     * Queues over this class's own "other" lists, not over lists read from the model.
     */
    ArrayList<Integer> pvOtherImageIndices = new ArrayList<>();

    ArrayList<Integer> pfOtherImageIndices = new ArrayList<>();
    ArrayList<Integer> chikenguniyaOtherImageIndices = new ArrayList<>();
    ArrayList<Integer> mixOtherImageIndices = new ArrayList<>();
    ArrayList<Integer> dengueOtherImageIndices = new ArrayList<>();

    /**
     * The six photo fields of the model, each parsed from a JSON string list. Uploaded entries are
     * replaced in place with their URLs, so positions and order are kept when the lists are
     * written back as JSON.
     */
    ArrayList<String> photoList1 = new ArrayList<>();
    ArrayList<String> photoList2 = new ArrayList<>();
    ArrayList<String> photoList3 = new ArrayList<>();
    ArrayList<String> photoList4 = new ArrayList<>();
    ArrayList<String> photoList5 = new ArrayList<>();
    ArrayList<String> photoList6 = new ArrayList<>();

    /**
     * Positions in photoList1 to photoList6 whose entry is an existing local file, and so still
     * needs uploading.
     */
    ArrayList<Integer> photoIndices1 = new ArrayList<>();
    ArrayList<Integer> photoIndices2 = new ArrayList<>();
    ArrayList<Integer> photoIndices3 = new ArrayList<>();
    ArrayList<Integer> photoIndices4 = new ArrayList<>();
    ArrayList<Integer> photoIndices5 = new ArrayList<>();
    ArrayList<Integer> photoIndices6 = new ArrayList<>();

    /**
     * S3 credentials and bucket name, read from the asset database in loadFormData. They stay
     * empty when that read fails or the table has no rows.
     */
    String accessKey = "";
    String secretKey = "";
    String bucketName = "";



    /**
     * Checks only the case now on screen, stopping at the first failure: member chosen, then age
     * present, then a gender checked. It returns the failing message, or an empty string when the
     * case is valid, and stores the same value in validationMessage.
     */
    private String validateForm() {
        validationMessage = "";
        // Position 0 is the placeholder entry, so it means no patient has been chosen yet.
        if (familyMemberSpinner.getSelectedItemPosition() == 0) {
            validationMessage = "કૃપા કરીને દર્દી નું નામ પસંદ કરો";
            return "કૃપા કરીને દર્દી નું નામ પસંદ કરો";
        } else if (ageEdit.getText().toString().trim().equals("")) {
            validationMessage = "કૃપા કરીને ઉમર દાખલ કરો";
            return "કૃપા કરીને ઉમર દાખલ કરો";
        } else if (!maleRadio.isChecked() && !femaleRadio.isChecked() && !otherRadio.isChecked()) {
            validationMessage = "કૃપા કરીને જાતિ પસંદ કરો";
            return "કૃપા કરીને જાતિ પસંદ કરો";
        }


        if (!validationMessage.equals("")) {
            return validationMessage;
        }

        // submitFormCLick treats an empty string as the signal that the case is valid.
        return "";
    }

    /**
     * Suppresses the lint warning about getColumnIndex possibly returning -1 for the three column
     * lookups below.
     */
    @SuppressLint("Range")
    private void loadFormData() {
        // Any exception in the database block is printed and swallowed, so the keys stay as they
        // were and building the form still goes ahead.
        try {

            dbHelper = new AssetDatabaseHelper(this);

            // prepareDatabase runs before the query so that queryDatabase has a database to read
            // from.
            dbHelper.prepareDatabase();

            String selectQuery = "Select * from " + AssetDatabaseHelper.TABLE_NAME;
            Cursor c = dbHelper.queryDatabase(selectQuery);

            // Every row overwrites the three values, so when the table has more than one row the
            // last row returned wins.
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                   accessKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LATITUDE));
                    secretKey = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LONGITUDE));
                    bucketName = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_ID));
                }
            }
            // The cursor and helper are closed only on the normal path. An exception before this
            // line skips both calls.
            c.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The placeholder's name is the same text as the first validation prompt, so the spinner
        // shows the prompt at position 0 until a member is chosen.
        VBDInspectionOtherFamilyMember defaultOption = new VBDInspectionOtherFamilyMember();
        defaultOption.setName("કૃપા કરીને દર્દી નું નામ પસંદ કરો");
        defaultOption.setAge("");
        defaultOption.setGender("");
        defaultOption.setPhone("");
        familyMembers.add(defaultOption);

        // The owner entry takes its name, age, gender and phone from the inspection model's owner
        // fields, so it must be built after onCreate has replaced inspectionModel.
        VBDInspectionOtherFamilyMember grscitizen = new VBDInspectionOtherFamilyMember();
        grscitizen.setName(inspectionModel.getOwner_name());
        grscitizen.setAge(inspectionModel.getOwner_age());
        grscitizen.setGender(inspectionModel.getOwner_gender());
        grscitizen.setPhone(inspectionModel.getOwner_mobile());
        familyMembers.add(grscitizen);


        // Family members keep their order from the model, starting at spinner position 2.
        familyMembers.addAll(inspectionModel.getFamily_membersArrayList());

        // One object serves as both touch and selection listener. A selection event is ignored
        // until the first touch sets its flag, so the adapter's initial selection cannot clear the
        // case model.
        FamilySpinnerListener familySpinnerListener = new FamilySpinnerListener();
        familyMemberSpinner.setOnTouchListener(familySpinnerListener);
        familyMemberSpinner.setOnItemSelectedListener(familySpinnerListener);
        // ArrayAdapter shows each member through its toString, using the item layout's tv_item
        // text view, and a separate layout for the dropdown rows.
        spinnerAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, familyMembers);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner);

        familyMemberSpinner.setAdapter(spinnerAdapter);

        // In draft mode the saved PV "other" cases are reused when there are any. Otherwise, and
        // for every new inspection, one blank model is built per PV case. For example,
        // getPv_cases() of 3 gives blank models at positions 0, 1 and 2.
        if(type.equals("Draft") && !vbdId.equals("")){
            if(inspectionModel.getpVModelsOther().isEmpty()){
                pvOtherModels= new ArrayList<>();
                for (int i = 0; i < inspectionModel.getPv_cases(); i++) {
                    pvOtherModels.add(new VBDPositiveModel());
                }
            }else{
                pvOtherModels.addAll(inspectionModel.getpVModelsOther());
            }
        }else{
            pvOtherModels = new ArrayList<>();
            for (int i = 0; i < inspectionModel.getPv_cases(); i++) {
                pvOtherModels.add(new VBDPositiveModel());
            }
        }
    }

    /**
     * Shows a progress dialog and sends the inspection in the background. The result listener
     * handles the success, redirect, logout, other server error and network-failure outcomes.
     */
    private void submitInspection() {
        // The dialog blocks input while the request runs, and touches outside it do not cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // A new task is built on every call, because an AsyncTask can be executed only once.
        uploadTask = new VbdInspectionSubmitTask(this);
        uploadTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                // The null and isShowing checks let this run safely even after the dialog has
                // already been dismissed elsewhere.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A canceled task shows no dialog and leaves the screen as it is.
                if (canceled) return;

                SimpleResult result = uploadTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String awesome_url = result.getError().getMessage();
                            if (!(awesome_url.startsWith("http://") || awesome_url.startsWith("https://"))) {
                                awesome_url = "http://" + awesome_url;
                            }

                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(awesome_url));
                            startActivity(viewIntent);
                        } else if (result.getError().getCode() == 302) {
                            // Each dialog path checks isFinishing first, because showing a dialog
                            // on an activity that is finishing fails on Android.
                            if (isFinishing()) return;
                            final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPVActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateVBDInspectionAmcOtherPVActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            dialog.show();
                        } else {
                            if (isFinishing()) return;
                            MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPVActivity.this);
                            dialog.setDialogTitle(getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        if (isFinishing()) return;

                        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPVActivity.this);
                        dialog.setDialogTitle(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPVActivity.this);
                    // A success with a null result shows a message, and OK only closes the dialog,
                    // so the user stays here.
                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // After a successful submit in draft mode, the stored draft row is deleted
                        // by its id. A vbdId that does not parse is printed and the row is left in
                        // place.
                        if(type.equals("Draft") && !vbdId.equals("")){
                            try {
                                inspectionDbModel.setId(Integer.parseInt(vbdId));
                                UMApp.getInstance().getDatabase().deleteById(VbdInspectionAmcModel_DB.class,Integer.parseInt(vbdId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dialog.setMessage(result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent;
                                // In draft mode OK returns to the home screen. Otherwise it
                                // reopens CreateVBDInspectionAmcActivity with the model's
                                // location, zone, ward, beat and property values. Each is built
                                // with "" + value, so a null value arrives as the text "null".
                                if(type.equals("Draft") && !vbdId.equals("")){
                                    intent = new Intent(CreateVBDInspectionAmcOtherPVActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }else{
                                    intent = new Intent(CreateVBDInspectionAmcOtherPVActivity.this, CreateVBDInspectionAmcActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("title",title);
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
                                    // The "prefilled" extra is passed along with the location and
                                    // property values to CreateVBDInspectionAmcActivity.
                                    intent.putExtra("prefilled","prefilled");
                                }
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    if (isFinishing()) return;
                    dialog.show();
                }
            }
        });

        // The model must be set before execution, because the task sends whatever model it holds.
        uploadTask.setModel(inspectionModel);
        // Before Honeycomb, execute() already ran tasks in parallel. From Honeycomb on, execute()
        // is serial, so the thread pool executor is asked for explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            uploadTask.execute();
        } else {
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Copies the case at currentIndex into the header, phone, age, gender radios and spinner.
     * Callers must set currentIndex first, and it must be a valid position in pvOtherModels.
     */
    private void showCurrentCase() {

        // The header is a fixed escaped label followed by the 1-based case number, for example
        // "... - 2" for the second case.
        headerTitleView.setText("\u0a85\u0aa8\u0acd \u0ab5\u0ac7\u0a95\u0a9f\u0ab0 \u0aac\u0acb\u0aa8\u0acd (\u0aaa\u0ac0. \u0ab5\u0ac0.) - " + currentCase);

        // nullToEmpty makes a blank model show empty fields, not the text "null".
        phoneEdit.setText(StringUtils.nullToEmpty(pvOtherModels.get(currentIndex).getPhone()));
        ageEdit.setText(StringUtils.nullToEmpty(pvOtherModels.get(currentIndex).getAge()));

        // Matches the stored gender exactly. For any other value, including an empty one, all
        // three radios are cleared, which makes validateForm fail.
        if (StringUtils.nullToEmpty(pvOtherModels.get(currentIndex).getGender()).equals("Male")) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        } else if (StringUtils.nullToEmpty(pvOtherModels.get(currentIndex).getGender()).equals("Female")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
            otherRadio.setChecked(false);
        } else if (StringUtils.nullToEmpty(pvOtherModels.get(currentIndex).getGender()).equals("Other")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(true);
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            otherRadio.setChecked(false);
        }

        // Selects the first member whose name equals the case's patient name. For example, a case
        // holding the owner's name selects position 1. An empty patient name matches nothing,
        // because the placeholder's name is the prompt text, so the spinner keeps its current
        // position.
        for (int j = 0; j < familyMembers.size(); j++) {
            if (familyMembers.get(j).getName().equals(StringUtils.nullToEmpty(pvOtherModels.get(currentIndex).getPatientName()))) {
                // Once the user has touched the spinner, this programmatic selection can also
                // reach onItemSelected, which copies that same member back into the current case.
                familyMemberSpinner.setSelection(j);
                break;
            }
        }
    }

    /**
     * The header back button leaves the screen straight away, unlike the system back key, which
     * first steps back through the cases.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Steps back one case while currentCase is above 1. For example, going from case 3 to case 2
     * sets currentIndex to 1. On case 1 the default back behaviour finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (currentCase == 1) {
            super.onBackPressed();
        } else {
            currentCase -= 1;
            currentIndex = currentCase - 1;
            showCurrentCase();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_other);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Gender cannot be set by hand, only copied from the chosen family member.
        maleRadio.setClickable(false);
        femaleRadio.setClickable(false);
        otherRadio.setClickable(false);


        // Extras must be read before loadFormData, which depends on inspectionModel, type and
        // vbdId.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                titleView.setText(title);
            }
            // vbdID and oFFLine are read only when a "type" extra is present. Otherwise vbdId and
            // offlineFlag keep their empty defaults.
            if (extras.containsKey("type")) {
                type = extras.getString("type");
                vbdId = extras.getString("vbdID");
                offlineFlag =extras.getString("oFFLine");
            }
            // The serialized model arrives as a copy, so changes here reach the earlier screen
            // only through the model passed forward.
            if (extras.containsKey("data")) {
                inspectionModel = (VbdInspectionAmcModel) extras.getSerializable("data");
            }
        }

        // Builds the member list and the case models, so it must run before showCurrentCase reads
        // pvOtherModels.
        loadFormData();

        // The screen always opens on case 1, even when resuming a draft.
        currentIndex = currentCase - 1;
        showCurrentCase();
    }

    /**
     * Formats the current local time through UMApp.formatDate. The result is stored as the draft's
     * offline date.
     */
    public String currentTimestamp(){
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        return UMApp.getInstance().formatDate(currentLocalTime,false);
    }
    /**
     * Saves the whole inspection, including the PV "other" cases edited so far, as JSON in one
     * database row, and then returns to the VBD inspection menu.
     */
    public void onSaveAsDraftClick(View view) {
        // The cases are attached to the model before serializing, so the draft JSON includes them.
        inspectionModel.setpVModelsOther(pvOtherModels);
        inspectionDbModel.setVbdArrayList(JsonUtils.vbdInspectionToJson(inspectionModel));

        // In draft mode the existing row id is reused, so saveOrUpdate overwrites that draft. A
        // vbdId that does not parse leaves the id as it was.
        if(type.equals("Draft") && !vbdId.equals("")){
            try {
                inspectionDbModel.setId(Integer.parseInt(vbdId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        inspectionDbModel.setOffline_date(currentTimestamp());

        try {
            // Any exception from the save is caught and shown as "Unable to save draft.", and the
            // user stays on this screen.
            UMApp.getInstance().getDatabase().saveOrUpdate(inspectionDbModel);

            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Saved as Draft.");
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // CLEAR_TOP drops the activities above the menu, so back from the menu does
                    // not return to this form.
                    Intent intent = new Intent(CreateVBDInspectionAmcOtherPVActivity.this, VBDInspectionMenuActivity.class);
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
            dialog.setDialogTitle(getString(R.string.app_name));
            dialog.setMessage("Unable to save draft.");
            dialog.show();
        }
    }

    /**
     * Validates only the case on screen. While cases remain it moves to the next one. After the
     * last case it commits the list to the model and hands off to the PF screen, the Mix screen,
     * or the upload-and-submit path here.
     */
    public void submitFormCLick(View view) {
        String validationError = validateForm();
        if (!validationError.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setDialogTitle(getString(R.string.app_name));
            dialog.setMessage(validationError);
            dialog.show();
            return;
        }

        // For example, with getPv_cases() of 3, a valid click on case 1 or 2 advances to the next
        // case, and the click on case 3 takes the else branch.
        if (currentCase < inspectionModel.getPv_cases()) {
            currentCase += 1;
            // The spinner is reset to the placeholder first. showCurrentCase then selects a member
            // again only when the new case already holds a patient name.
            familyMemberSpinner.setSelection(0);
            currentIndex = currentCase - 1;
            showCurrentCase();
        } else {
            // Both the next-screen path and the upload path need the cases stored in the model.
            inspectionModel.setpVModelsOther(pvOtherModels);
            // PF cases come next when there are any, then Mix cases. Only when both counts are 0
            // does this screen upload and submit by itself. Each hand-off passes title, type,
            // oFFLine, vbdID and the serialized model as "data".
            if ((inspectionModel.getPf_cases() != 0)) {
                Intent intent = new Intent(this, CreateVBDInspectionAmcOtherPFActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", type);
                intent.putExtra("oFFLine",offlineFlag);
                intent.putExtra("vbdID",""+vbdId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", inspectionModel);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ((inspectionModel.getMix_cases() != 0)) {
                Intent intent = new Intent(this, CreateVBDInspectionAmcOtherMixActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", type);
                intent.putExtra("oFFLine",offlineFlag);
                intent.putExtra("vbdID",""+vbdId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", inspectionModel);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Reached only when there are no PF or Mix cases. Upload and submit then start
                // from this screen.
                startImageUploads();

            }
        }
    }

    /**
     * Copies the chosen family member into the current case and opens the dropdown on touch.
     * userInteracted stays false until the first touch, so selection events fired while the
     * adapter is set up are ignored.
     */
    public class FamilySpinnerListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
        private boolean userInteracted = false;

        @Override
        public void onItemSelected(AdapterView<?> viewGroup, View view, int position, long id) {
            // -1 is AdapterView.INVALID_POSITION.
            if (!userInteracted || position == -1) {
                return;
            }

            try {
                if (viewGroup.getId() == R.id.spFamilyMember) {

                    // A real member copies that member's name, phone, age and gender into the
                    // case. The placeholder at position 0 clears all four fields back to empty
                    // strings.
                    if (position != 0) {
                        pvOtherModels.get(currentIndex).setPatientName(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getName());
                        pvOtherModels.get(currentIndex).setPhone(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getPhone());
                        pvOtherModels.get(currentIndex).setAge(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getAge());
                        pvOtherModels.get(currentIndex).setGender(familyMembers.get(familyMemberSpinner.getSelectedItemPosition()).getGender());
                    } else {
                        pvOtherModels.get(currentIndex).setPatientName("");
                        pvOtherModels.get(currentIndex).setPhone("");
                        pvOtherModels.get(currentIndex).setAge("");
                        pvOtherModels.get(currentIndex).setGender("");
                    }
                }
                // Refreshes the views from the updated case. Exceptions in this handler are
                // printed and the selection is otherwise ignored.
                showCurrentCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> viewGroup) {
            return;
        }

        /**
         * Marks the first touch, then takes over the gesture: DOWN and MOVE are consumed, and UP
         * on the family spinner opens the dropdown through performClick.
         */
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            userInteracted = true;

            int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {

                // Returning true for DOWN keeps the rest of the gesture coming to this listener.
                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");

                    return true;
                // A second finger going down is not consumed, so it falls through and returns
                // false.
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");

                    return true;
                // The dropdown opens on UP, not on DOWN, so a drag started on the spinner does not
                // open it.
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spFamilyMember) {
                        familyMemberSpinner.performClick();
                    }
                    return true;
            }

            return false;
        }


    }

    /**
     * Rebuilds every upload queue from the current model and lists, then either submits straight
     * away or starts the upload chain with uploadPhotos1. Because the queues are rebuilt each
     * time, a retry after a failure starts from the current state of the model.
     */
    private void startImageUploads() {
        // The lists are cleared first, so a second run does not add the same photos twice.
        photoList1.clear();
        photoList2.clear();
        photoList3.clear();
        photoList4.clear();
        photoList5.clear();
        photoList6.clear();

        photoIndices1.clear();
        photoIndices2.clear();
        photoIndices3.clear();
        photoIndices4.clear();
        photoIndices5.clear();
        photoIndices6.clear();

        // An empty photo field means no photos in that group. A non-empty field is parsed as a
        // JSON list of strings.
        if (!inspectionModel.getPhoto().equals("")) {
            photoList1.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto()));
        }

        if (!inspectionModel.getPhoto2().equals("")) {
            photoList2.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto2()));
        }

        if (!inspectionModel.getPhoto3().equals("")) {
            photoList3.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto3()));
        }

        if (!inspectionModel.getPhoto4().equals("")) {
            photoList4.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto4()));
        }

        if (!inspectionModel.getPhoto5().equals("")) {
            photoList5.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto5()));
        }

        if (!inspectionModel.getPhoto6().equals("")) {
            photoList6.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto6()));
        }

        // Queues every position whose file is still on the device, for example 0, 1, 2 for three
        // photos. A position that already holds an uploaded URL is kept as it is.
        if (!photoList1.isEmpty()) {
            for (int i = 0; i < photoList1.size(); i++) {
                if (new File(photoList1.get(i)).exists()) {
                    photoIndices1.add(i);
                }
            }
        }

        if (!photoList2.isEmpty()) {
            for (int i = 0; i < photoList2.size(); i++) {
                if (new File(photoList2.get(i)).exists()) {
                    photoIndices2.add(i);
                }
            }
        }

        if (!photoList3.isEmpty()) {
            for (int i = 0; i < photoList3.size(); i++) {
                if (new File(photoList3.get(i)).exists()) {
                    photoIndices3.add(i);
                }
            }
        }

        if (!photoList4.isEmpty()) {
            for (int i = 0; i < photoList4.size(); i++) {
                if (new File(photoList4.get(i)).exists()) {
                    photoIndices4.add(i);
                }
            }
        }

        if (!photoList5.isEmpty()) {
            for (int i = 0; i < photoList5.size(); i++) {
                if (new File(photoList5.get(i)).exists()) {
                    photoIndices5.add(i);
                }
            }
        }

        if (!photoList6.isEmpty()) {
            for (int i = 0; i < photoList6.size(); i++) {
                if (new File(photoList6.get(i)).exists()) {
                    photoIndices6.add(i);
                }
            }
        }


        // The queues are replaced with new lists, so entries left over from a failed run are
        // dropped.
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
        chikenguniyaOtherImageIndices = new ArrayList<>();
        mixOtherImageIndices = new ArrayList<>();
        dengueOtherImageIndices = new ArrayList<>();


        // A position is queued only when its path is non-empty and the file exists. Paths already
        // replaced with URLs fail the exists check and are skipped. For example, paths of an
        // existing file, "" and a missing file give the queue [0].
        for (int i = 0; i < inspectionModel.getpVModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModels().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getpVModels().get(i).getImagePath()).exists()) {
                pvImageIndices.add(i);
            }
        }

        for (int i = 0; i < inspectionModel.getpFModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModels().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getpFModels().get(i).getImagePath()).exists()) {
                pfImageIndices.add(i);
            }
        }

        for (int i = 0; i < inspectionModel.getMixModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModels().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getMixModels().get(i).getImagePath()).exists()) {
                mixImageIndices.add(i);
            }
        }

        for (int i = 0; i < inspectionModel.getDengueModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModels().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getDengueModels().get(i).getImagePath()).exists()) {
                dengueImageIndices.add(i);
            }
        }


        for (int i = 0; i < inspectionModel.getChikenguniyaModels().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getChikenguniyaModels().get(i).getImagePath()).exists()) {
                chikenguniyaImageIndices.add(i);
            }
        }

        // The BS lists of the model are scanned the same way, each into its own queue.
        for (int i = 0; i < inspectionModel.getpVModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpVModelsBS().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getpVModelsBS().get(i).getImagePath()).exists()) {
                pvBsImageIndices.add(i);
            }
        }

        for (int i = 0; i < inspectionModel.getpFModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getpFModelsBS().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getpFModelsBS().get(i).getImagePath()).exists()) {
                pfBsImageIndices.add(i);
            }
        }

        for (int i = 0; i < inspectionModel.getMixModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getMixModelsBS().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getMixModelsBS().get(i).getImagePath()).exists()) {
                mixBsImageIndices.add(i);
            }
        }

        for (int i = 0; i < inspectionModel.getDengueModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getDengueModelsBS().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getDengueModelsBS().get(i).getImagePath()).exists()) {
                dengueBsImageIndices.add(i);
            }
        }

        for (int i = 0; i < inspectionModel.getChikenguniyaModelsBS().size(); i++) {
            if (!StringUtils.nullToEmpty(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).equals("")
                    && new File(inspectionModel.getChikenguniyaModelsBS().get(i).getImagePath()).exists()) {
                chikenguniyaBsImageIndices.add(i);
            }
        }

        // These five loops scan this class's own lists, not the model's. Only pvOtherModels can
        // hold entries here.
        for (int i = 0; i < pvOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(pvOtherModels.get(i).getImagePath()).equals("")
                    && new File(pvOtherModels.get(i).getImagePath()).exists()) {
                pvOtherImageIndices.add(i);
            }
        }

        for (int i = 0; i < pfOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(pfOtherModels.get(i).getImagePath()).equals("")
                    && new File(pfOtherModels.get(i).getImagePath()).exists()) {
                pfOtherImageIndices.add(i);
            }
        }

        for (int i = 0; i < chikenguniyaOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(chikenguniyaOtherModels.get(i).getImagePath()).equals("")
                    && new File(chikenguniyaOtherModels.get(i).getImagePath()).exists()) {
                chikenguniyaOtherImageIndices.add(i);
            }
        }

        for (int i = 0; i < mixOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(mixOtherModels.get(i).getImagePath()).equals("")
                    && new File(mixOtherModels.get(i).getImagePath()).exists()) {
                mixOtherImageIndices.add(i);
            }
        }

        for (int i = 0; i < dengueOtherModels.size(); i++) {
            if (!StringUtils.nullToEmpty(dengueOtherModels.get(i).getImagePath()).equals("")
                    && new File(dengueOtherModels.get(i).getImagePath()).exists()) {
                dengueOtherImageIndices.add(i);
            }
        }

        // Nothing to upload: submit directly; otherwise upload images one after another, then submit
        if (photoList1.isEmpty() && photoList2.isEmpty() && photoList3.isEmpty()
                && photoList4.isEmpty() && photoList5.isEmpty() && photoList6.isEmpty()
                && inspectionModel.getpVModels().isEmpty() && inspectionModel.getpFModels().isEmpty()
                && inspectionModel.getMixModels().isEmpty() && inspectionModel.getDengueModels().isEmpty()
                && inspectionModel.getChikenguniyaModels().isEmpty() && inspectionModel.getpVModelsBS().isEmpty()
                && inspectionModel.getpFModelsBS().isEmpty() && inspectionModel.getMixModelsBS().isEmpty()
                && inspectionModel.getDengueModelsBS().isEmpty() && inspectionModel.getChikenguniyaModelsBS().isEmpty()
                && pvImageIndices.isEmpty() && pfImageIndices.isEmpty() && mixImageIndices.isEmpty()
                && dengueImageIndices.isEmpty() && chikenguniyaImageIndices.isEmpty()) {
            // submitInspection shows its own progress dialog.
            submitInspection();
        } else {
            // This dialog stays up through the whole chain. It is dismissed by an onError handler
            // or by uploadDengueOtherImages just before submitting.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();
            if (isFinishing()) return;
            // Starts the fixed chain: photos 1 to 6, then PV, PF, Mix, Dengue and Chikenguniya
            // images, then their BS versions, then the PV, PF, Chikenguniya, Mix and Dengue
            // "other" images, and finally submitInspection.
            uploadPhotos1();
        }
    }

    /**
     * First stage of the chain. It uploads the queued files of photo group 1 one at a time and
     * passes on to group 2 when the queue is empty.
     */
    private void uploadPhotos1() {
        if (photoIndices1.isEmpty()) {
            uploadPhotos2();
        } else {
            // Always takes the head of the queue. It is removed only after its upload completes.
            File file = new File(photoList1.get(photoIndices1.get(0)));

            // A new client is built for every file from the values loaded in loadFormData. Empty
            // values give empty credentials.
            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            // Sets the JVM's positive DNS cache lifetime to 60 seconds for the lookups that
            // follow.
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            // The endpoint from ApiClient replaces the region's default host.
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            // The object key is the fixed folder prefix plus the file's base name only, so the
            // local directory does not appear in the key.
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            // The transfer runs in the background, and the method returns right away. The chain
            // goes on only from the listener.
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED moves the chain forward. Other states, such as IN_PROGRESS or
                    // WAITING, are ignored.
                    if (state == TransferState.COMPLETED) {
                        // The URL is the endpoint, the bucket, a slash and the key, joined with
                        // nothing in between. For example, endpoint E, bucket b and key k give E +
                        // "b/k".
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // The URL replaces the local path at the same position, so the photo order
                        // is kept when the list is written back as JSON.
                        photoList1.set(photoIndices1.get(0), selfiePath);

                        // remove(0) with an int removes by position, which drops the queue head,
                        // not the value 0. The recursive call then uploads the next file or moves
                        // to group 2.
                        photoIndices1.remove(0);
                        uploadPhotos1();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Second stage. It uploads the queued files of photo group 2 the same way and hands over to
     * group 3 when empty.
     */
    private void uploadPhotos2() {
        if (photoIndices2.isEmpty()) {
            uploadPhotos3();
        } else {
            File file = new File(photoList2.get(photoIndices2.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // Replaced in the local list only. The model's photo2 field still holds
                        // the old JSON until uploadPhotos6 writes the lists back.
                        photoList2.set(photoIndices2.get(0), selfiePath);

                        photoIndices2.remove(0);
                        uploadPhotos2();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Third stage. It drains the queue for photo group 3, then moves to group 4.
     */
    private void uploadPhotos3() {
        if (photoIndices3.isEmpty()) {
            uploadPhotos4();
        } else {
            File file = new File(photoList3.get(photoIndices3.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // The uploaded URL takes the local path's place at the same position in
                        // photoList3.
                        photoList3.set(photoIndices3.get(0), selfiePath);

                        photoIndices3.remove(0);
                        uploadPhotos3();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Fourth stage. It drains the queue for photo group 4, then moves to group 5.
     */
    private void uploadPhotos4() {
        if (photoIndices4.isEmpty()) {
            uploadPhotos5();
        } else {
            File file = new File(photoList4.get(photoIndices4.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // The queue head indexes photoList4, so removing it below moves the chain
                        // to the next local file.
                        photoList4.set(photoIndices4.get(0), selfiePath);

                        photoIndices4.remove(0);
                        uploadPhotos4();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Fifth stage. It drains the queue for photo group 5, then moves to group 6.
     */
    private void uploadPhotos5() {
        if (photoIndices5.isEmpty()) {
            uploadPhotos6();
        } else {
            File file = new File(photoList5.get(photoIndices5.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // Same in-place replacement as the other photo groups, keeping list order.
                        photoList5.set(photoIndices5.get(0), selfiePath);

                        photoIndices5.remove(0);
                        uploadPhotos5();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Last photo stage. When its queue is empty it writes all six lists back into the model as
     * JSON, and this is the only point where photo URLs reach the model. It then starts the PV
     * image uploads.
     */
    private void uploadPhotos6() {
        if (photoIndices6.isEmpty()) {
            inspectionModel.setPhoto(JsonUtils.stringListToJson(photoList1));
            inspectionModel.setPhoto2(JsonUtils.stringListToJson(photoList2));
            inspectionModel.setPhoto3(JsonUtils.stringListToJson(photoList3));
            inspectionModel.setPhoto4(JsonUtils.stringListToJson(photoList4));
            inspectionModel.setPhoto5(JsonUtils.stringListToJson(photoList5));
            inspectionModel.setPhoto6(JsonUtils.stringListToJson(photoList6));
            // Runs only after the six photo fields are updated, so a failure in any later stage
            // leaves the photo URLs stored in the model.
            uploadPvImages();
        } else {
            File file = new File(photoList6.get(photoIndices6.get(0)));

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // Once this queue is drained, the empty branch above writes this list and
                        // the other five into the model.
                        photoList6.set(photoIndices6.get(0), selfiePath);

                        photoIndices6.remove(0);
                        uploadPhotos6();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads the model's PV case images one by one, then moves to PF.
     */
    private void uploadPvImages() {
        if (pvImageIndices.isEmpty()) {
            uploadPfImages();
        } else {
            File file = new File(inspectionModel.getpVModels().get(pvImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // The URL goes straight into the model's case, so a later retry finds no
                        // local file there and skips this case.
                        inspectionModel.getpVModels().get(pvImageIndices.get(0)).setImagePath(selfiePath);


                        // The head index is dropped only after its model entry is updated, so the
                        // index is still valid at that point.
                        pvImageIndices.remove(0);
                        uploadPvImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
                }

                // Failure here keeps the URLs already written into earlier PV cases. A retry
                // queues only the cases whose paths are still local files.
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
     * Uploads the model's PF case images, then moves to Mix.
     */
    private void uploadPfImages() {
        if (pfImageIndices.isEmpty()) {
            uploadMixImages();
        } else {
            File file = new File(inspectionModel.getpFModels().get(pfImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);

                        // The model's PF case now holds the URL in place of its local path.
                        inspectionModel.getpFModels().get(pfImageIndices.get(0)).setImagePath(selfiePath);


                        pfImageIndices.remove(0);
                        uploadPfImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads the model's Mix case images, then moves to Dengue.
     */
    private void uploadMixImages() {
        if (mixImageIndices.isEmpty()) {
            uploadDengueImages();
        } else {
            File file = new File(inspectionModel.getMixModels().get(mixImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Written into the model's case at once, not collected and written back
                        // later.
                        inspectionModel.getMixModels().get(mixImageIndices.get(0)).setImagePath(selfiePath);

                        mixImageIndices.remove(0);
                        uploadMixImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads the model's Dengue case images, then moves to Chikenguniya.
     */
    private void uploadDengueImages() {
        if (dengueImageIndices.isEmpty()) {
            uploadChikenguniyaImages();
        } else {
            File file = new File(inspectionModel.getDengueModels().get(dengueImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // The model's Dengue case at the queue head now holds its URL.
                        inspectionModel.getDengueModels().get(dengueImageIndices.get(0)).setImagePath(selfiePath);

                        dengueImageIndices.remove(0);
                        uploadDengueImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads the model's Chikenguniya case images, then moves to the BS lists, starting with PV.
     */
    private void uploadChikenguniyaImages() {

        if (chikenguniyaImageIndices.isEmpty()) {
            uploadPvBsImages();
        } else {

            File file = new File(inspectionModel.getChikenguniyaModels().get(chikenguniyaImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Same model-level replacement as in the earlier case stages.
                        inspectionModel.getChikenguniyaModels().get(chikenguniyaImageIndices.get(0)).setImagePath(selfiePath);

                        chikenguniyaImageIndices.remove(0);
                        uploadChikenguniyaImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * First BS stage. It uploads the model's PV BS images, then moves to PF BS.
     */
    private void uploadPvBsImages() {
        if (pvBsImageIndices.isEmpty()) {
            uploadPfBsImages();
        } else {
            File file = new File(inspectionModel.getpVModelsBS().get(pvBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // The queue holds positions in getpVModelsBS(), and those entries are
                        // updated here.
                        inspectionModel.getpVModelsBS().get(pvBsImageIndices.get(0)).setImagePath(selfiePath);

                        pvBsImageIndices.remove(0);
                        uploadPvBsImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads the model's PF BS images, then moves to Mix BS.
     */
    private void uploadPfBsImages() {
        if (pfBsImageIndices.isEmpty()) {
            uploadMixBsImages();
        } else {
            File file = new File(inspectionModel.getpFModelsBS().get(pfBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Each completed file updates the matching BS case, and the recursive call
                        // takes the next queued position.
                        inspectionModel.getpFModelsBS().get(pfBsImageIndices.get(0)).setImagePath(selfiePath);

                        pfBsImageIndices.remove(0);
                        uploadPfBsImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads the model's Mix BS images, then moves to Dengue BS.
     */
    private void uploadMixBsImages() {
        if (mixBsImageIndices.isEmpty()) {
            uploadDengueBsImages();
        } else {
            File file = new File(inspectionModel.getMixModelsBS().get(mixBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Updates the Mix BS case whose image was just uploaded.
                        inspectionModel.getMixModelsBS().get(mixBsImageIndices.get(0)).setImagePath(selfiePath);

                        mixBsImageIndices.remove(0);
                        uploadMixBsImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads the model's Dengue BS images, then moves to Chikenguniya BS.
     */
    private void uploadDengueBsImages() {
        if (dengueBsImageIndices.isEmpty()) {
            uploadChikenguniyaBsImages();
        } else {
            File file = new File(inspectionModel.getDengueModelsBS().get(dengueBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // The Dengue BS case at the queue head gets its URL.
                        inspectionModel.getDengueModelsBS().get(dengueBsImageIndices.get(0)).setImagePath(selfiePath);

                        dengueBsImageIndices.remove(0);
                        uploadDengueBsImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Last BS stage. It uploads the model's Chikenguniya BS images, then moves to the "other"
     * lists.
     */
    private void uploadChikenguniyaBsImages() {

        if (chikenguniyaBsImageIndices.isEmpty()) {
            uploadPvOtherImages();
        } else {

            File file = new File(inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // After this queue drains, the chain moves from model lists to this
                        // class's own lists.
                        inspectionModel.getChikenguniyaModelsBS().get(chikenguniyaBsImageIndices.get(0)).setImagePath(selfiePath);

                        chikenguniyaBsImageIndices.remove(0);
                        uploadChikenguniyaBsImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads images of this screen's PV "other" cases, then moves to PF "other".
     */
    private void uploadPvOtherImages() {

        if (pvOtherImageIndices.isEmpty()) {
            uploadPfOtherImages();
        } else {
            // Indexes pvOtherModels, the list that setpVModelsOther placed in the model before the
            // chain started.
            File file = new File(pvOtherModels.get(pvOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // pvOtherModels is the same list the model was given in submitFormCLick,
                        // so this update should reach the submitted model too.
                        pvOtherModels.get(pvOtherImageIndices.get(0)).setImagePath(selfiePath);
                        pvOtherImageIndices.remove(0);
                        uploadPvOtherImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads queued images from pfOtherModels, then moves to Chikenguniya "other". In this class
     * that list stays empty, so the stage passes straight through.
     */
    private void uploadPfOtherImages() {
        if (pfOtherImageIndices.isEmpty()) {
            uploadChikenguniyaOtherImages();
        } else {
            File file = new File(pfOtherModels.get(pfOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Updates the pfOtherModels entry at the queue head with its uploaded URL.
                        pfOtherModels.get(pfOtherImageIndices.get(0)).setImagePath(selfiePath);
                        pfOtherImageIndices.remove(0);
                        uploadPfOtherImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads queued images from chikenguniyaOtherModels, then moves to Mix "other".
     */
    private void uploadChikenguniyaOtherImages() {

        if (chikenguniyaOtherImageIndices.isEmpty()) {
            uploadMixOtherImages();
        } else {

            File file = new File(chikenguniyaOtherModels.get(chikenguniyaOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Updates the chikenguniyaOtherModels entry at the queue head with its
                        // uploaded URL.
                        chikenguniyaOtherModels.get(chikenguniyaOtherImageIndices.get(0)).setImagePath(selfiePath);
                        chikenguniyaOtherImageIndices.remove(0);
                        uploadChikenguniyaOtherImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Uploads queued images from mixOtherModels, then moves to the last stage.
     */
    private void uploadMixOtherImages() {
        if (mixOtherImageIndices.isEmpty()) {
            uploadDengueOtherImages();
        } else {
            File file = new File(mixOtherModels.get(mixOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Updates the mixOtherModels entry at the queue head with its uploaded
                        // URL.
                        mixOtherModels.get(mixOtherImageIndices.get(0)).setImagePath(selfiePath);
                        mixOtherImageIndices.remove(0);
                        uploadMixOtherImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Last stage of the chain. When its queue is empty, every earlier queue has drained, so the
     * model is submitted.
     */
    private void uploadDengueOtherImages() {
        if (dengueOtherImageIndices.isEmpty()) {

            // The upload dialog is dismissed before submitInspection replaces the shared field
            // with its own dialog. Otherwise that first dialog would lose its reference and stay
            // on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitInspection();
        } else {
            File file = new File(dengueOtherModels.get(dengueOtherImageIndices.get(0)).getImagePath());

            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client client = new AmazonS3Client(credentials);
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");
            client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            client.setEndpoint(ApiClient.getS3Endpoint());


            TransferUtility transferUtility = new TransferUtility(client,
                    getApplicationContext());
            String key = "dcb_inspections/action_taken_images/" + file.getName();
            final TransferObserver observer = transferUtility.upload(bucketName, key, file);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();



                        Log.e("selfiePath", "" + selfiePath);
                        // Updates the dengueOtherModels entry at the queue head with its uploaded
                        // URL.
                        dengueOtherModels.get(dengueOtherImageIndices.get(0)).setImagePath(selfiePath);
                        dengueOtherImageIndices.remove(0);
                        uploadDengueOtherImages();
                    }
                }

                ;

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    double bytes = (bytesCurrent / bytesTotal);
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
     * Shows the upload failure message, unless the activity is finishing. There is no automatic
     * retry. Submitting again reruns startImageUploads, which queues only the files that are still
     * local.
     */
    private void showUploadError() {
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcOtherPVActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }
}
