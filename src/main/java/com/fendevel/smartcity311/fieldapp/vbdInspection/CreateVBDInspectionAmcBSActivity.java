/*
 * Walks the user through a fixed number of BS test entries for one inspection, one entry per
 * screen, where the count is parsed from the inspection's rapid_test_bs value. onCreate reads the
 * inspection model and navigation extras from the intent, initData builds the spinner lists and
 * the entry models, and showCurrentEntry paints the entry at currentIndex onto the form. Radio
 * rows and spinner picks write straight into the current entry, while the RT date, remark and age
 * text are copied in only when the user pages, saves or picks from a spinner. Next validates and
 * then either advances or passes the inspection on to the third-step screen, back steps to the
 * previous entry, and save-as-draft stores everything as JSON in the local database.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.util.DateFormats;
import app.util.DatePickerHelper;
import app.util.FilePathResolver;
import app.util.JsonUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.model.VBDInspectionOtherFamilyMember;
import com.fendevel.smartcity311.model.VBDPositiveModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

/**
 * Screen state is split between the widgets and positiveModels; any path that leaves or repaints
 * an entry must first copy the text fields into the model, or typed text is lost.
 */
public class CreateVBDInspectionAmcBSActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TextView txtTitle;
    @InjectView(R.id.txtHeaderTitle)
    private TextView txtHeaderTitle;
    @InjectView(R.id.tvNext)
    private TypefaceTextView tvNext;
    @InjectView(R.id.spFamilyMember)
    private Spinner spFamilyMember;
    @InjectView(R.id.spReportType)
    private Spinner spReportType;
    @InjectView(R.id.llPositive)
    private LinearLayout llPositive;

    /**
     * edtPhone is only filled from the entry's stored phone; nothing here reads it back into the
     * model.
     */
    private EditText edtPhone, edtAge, edtRemark;
    private TypefaceTextView txtRdtBsDate, edtRtDate;
    private RadioButton radioMale, radioFemale, radioOther, radioPositive, radioNegative;
    private ImageView imgPhoto, imgAdd;
    private LinearLayout llActionTakenImage, llRadioPositive, llRadioNegative;
    private DatePickerHelper datePickerHelper;
    private ArrayAdapter<VBDInspectionOtherFamilyMember> familyMemberAdapter;
    private ArrayAdapter<String> reportTypeAdapter;
    /**
     * title, type, vbdId and offline come from the launching intent and are forwarded unchanged to
     * the next screen; type "Draft" with a non-empty vbdId marks an edit of a saved draft.
     */
    private String title = "";
    private String type = "";
    private String vbdId = "";
    private String offline = "";
    /**
     * One model per BS entry, sized in initData; every access through currentIndex relies on
     * currentIndex staying within this list.
     */
    private List<VBDPositiveModel> positiveModels = new ArrayList<>();
    /**
     * Replaced by the "data" extra in onCreate before initData reads the owner, family members and
     * entry count from it.
     */
    private VbdInspectionAmcModel vbdInspection = new VbdInspectionAmcModel();

    VbdInspectionAmcModel_DB vbdInspectionDb = new VbdInspectionAmcModel_DB();
    // Index of the entry being edited; currentNumber is the same position counted from 1
    private int currentIndex = 0;
    private int currentNumber = 1;

    private ArrayList<String> reportTypes = new ArrayList<>();
    private ArrayList<VBDInspectionOtherFamilyMember> familyMembers = new ArrayList<>();
    /**
     * Holds the message of the last failed check, mirroring what validateForm returns.
     */
    private String validationMessage = "";

    /**
     * Returns the message of the first failed check, or an empty string when all pass. It reads
     * the widgets, not the model, in this order: result, patient, age, gender, then report type
     * and RT date only for a Positive result. For example, a Negative entry with patient, age and
     * gender set passes with no report type or RT date.
     */
    private String validateForm() {
        String errorMessage = "";
        validationMessage = "";

        if (!radioPositive.isChecked() && !radioNegative.isChecked()) {
            errorMessage = "Please select Positive/Negative type";
            validationMessage = errorMessage;
            return errorMessage;
        }

        // Position 0 is the prompt entry that initData puts at the head of the list, so it counts
        // as no patient chosen.
        if (spFamilyMember.getSelectedItemPosition() == 0) {
            errorMessage = "કૃપા કરીને દર્દી નું નામ / Name of The Patient નું નામ પસંદ કરો";
            validationMessage = errorMessage;
            return errorMessage;
        }

        if (edtAge.getText().toString().trim().equals("")) {
            errorMessage = "કૃપા કરીને ઉમર / Age દાખલ કરો";
            validationMessage = errorMessage;
            return errorMessage;
        }

        if (!radioMale.isChecked() && !radioFemale.isChecked() && !radioOther.isChecked()) {
            errorMessage = "કૃપા કરીને જાતિ / Gender પસંદ કરો";
            validationMessage = errorMessage;
            return errorMessage;
        }

        if (radioPositive.isChecked()) {
            if (spReportType.getSelectedItemPosition() == 0) {
                errorMessage = "કૃપા કરીને રિપોર્ટ ટાઈપ / Report Type પસંદ કરો";
                validationMessage = errorMessage;
                return errorMessage;
            }
        }

        if (radioPositive.isChecked()) {
            if (edtRtDate.getText().toString().trim().equals("")) {
                errorMessage = "કૃપા કરીને RT લીધા તારીખ પસંદ કરો";
                validationMessage = errorMessage;
                return errorMessage;
            }
        }

        if (!validationMessage.equals(""))
            errorMessage = validationMessage;

        return errorMessage;
    }


    /**
     * Writes a compressed copy of the camera photo into the "VDB" cache folder and stores its path
     * on the entry that is current when compression starts.
     */
    private void compressImage(final File originalFile) {
        // Captured so the compressed photo goes to the entry that was on screen when the capture
        // returned, even if the user pages before the asynchronous compression finishes.
        final int index = currentIndex;
        Luban.compress(originalFile, getCacheFolder(this, "VDB"))
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnCompressListener() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", "" + e.getLocalizedMessage());
                        MessageDialog errorDialog = new MessageDialog(CreateVBDInspectionAmcBSActivity.this);
                        errorDialog.setMessage("Unable to process the captured image. Please try again.");
                        errorDialog.show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Stores the photo on the entry that was current when compression started
                        // and shows it only while that entry is still on screen.
                        positiveModels.get(index).setImagePath(file.getAbsolutePath());
                        // Once the user has paged away, the image view shows another entry, so
                        // only the model is updated.
                        if (index != currentIndex) {
                            return;
                        }
                        if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getImagePath()).equals("")) {
                            imgAdd.setVisibility(View.VISIBLE);
                            imgPhoto.setImageDrawable(null);
                        } else {
                            imgAdd.setVisibility(View.GONE);
                            Glide.with(CreateVBDInspectionAmcBSActivity.this).load(positiveModels.get(currentIndex).getImagePath()).centerCrop().into(imgPhoto);
                        }
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }


    // Returns the named folder inside the cache directory, creating it when missing
    private static File getCacheFolder(final Context context, final String parentFolder) {
        // Returns null when the cache directory is unavailable or the folder cannot be made.
        File cacheDir = context.getCacheDir();

        if (cacheDir != null) {
            File mediaStorage = new File(cacheDir, parentFolder);

            // mkdirs returns false when the folder already exists, so the extra checks tell an
            // existing directory apart from a real failure or a plain file at that path.
            if (!mediaStorage.mkdirs() && (!mediaStorage.exists() || !mediaStorage.isDirectory())) {
                return null;
            }
            return mediaStorage;
        }
        return null;
    }


    /**
     * Must run after the intent has been read, since both the family member list and the entry
     * count come from vbdInspection.
     */
    @SuppressLint("Range")
    private void initData() {


        // Index 0 is a prompt, not a report type; validateForm and the spinner listener treat
        // position 0 as nothing chosen.
        reportTypes.add("કૃપા કરીને રિપોર્ટ ટાઈપ / Report Type પસંદ કરો");
        reportTypes.add("PV");
        reportTypes.add("PF");
        reportTypes.add("MIX");
        // Using one listener for touch and selection lets it ignore the selection events the
        // spinner fires when its adapter is set, before the user has touched it.
        SpinnerSelectionListener spinnerTestResult = new SpinnerSelectionListener();
        spReportType.setOnTouchListener(spinnerTestResult);
        spReportType.setOnItemSelectedListener(spinnerTestResult);
        reportTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item, reportTypes);
        reportTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        spReportType.setAdapter(reportTypeAdapter);

        // The patient list is the prompt at 0, the owner at 1, then the family members; for an
        // owner with two members the list has four items and the members sit at 2 and 3.
        VBDInspectionOtherFamilyMember vbdInspectionOtherFamilyMember2 = new VBDInspectionOtherFamilyMember();
        vbdInspectionOtherFamilyMember2.setName("કૃપા કરીને દર્દી નું નામ / Name of The Patient નું નામ પસંદ કરો");
        vbdInspectionOtherFamilyMember2.setAge("");
        vbdInspectionOtherFamilyMember2.setGender("");
        vbdInspectionOtherFamilyMember2.setPhone("");
        familyMembers.add(vbdInspectionOtherFamilyMember2);

        VBDInspectionOtherFamilyMember vbdInspectionOtherFamilyMember = new VBDInspectionOtherFamilyMember();
        vbdInspectionOtherFamilyMember.setName(vbdInspection.getOwner_name());
        vbdInspectionOtherFamilyMember.setAge(vbdInspection.getOwner_age());
        vbdInspectionOtherFamilyMember.setGender(vbdInspection.getOwner_gender());
        vbdInspectionOtherFamilyMember.setPhone(vbdInspection.getOwner_mobile());
        familyMembers.add(vbdInspectionOtherFamilyMember);

        familyMembers.addAll(vbdInspection.getFamily_membersArrayList());

        SpinnerSelectionListener spinnerFamilyMember = new SpinnerSelectionListener();
        spFamilyMember.setOnTouchListener(spinnerFamilyMember);
        spFamilyMember.setOnItemSelectedListener(spinnerFamilyMember);
        familyMemberAdapter = new ArrayAdapter<VBDInspectionOtherFamilyMember>(this, R.layout.item_spinner_dropdown, R.id.tv_item, familyMembers);
        familyMemberAdapter.setDropDownViewResource(R.layout.item_spinner);
        spFamilyMember.setAdapter(familyMemberAdapter);

        // A new helper is built on each tap; the chosen date only lands in edtRtDate and is copied
        // into the model later, when the user pages, saves or picks from a spinner.
        edtRtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerHelper = new DatePickerHelper(CreateVBDInspectionAmcBSActivity.this, new DatePickerHelper.DateSelectedListener() {
                    @Override
                    public void onDateSelected(String selectedDate) {
                        edtRemark.requestFocus();
                    }
                });
                datePickerHelper.showDialog(2, edtRtDate, "Select Date");
            }
        });

        // Stores the button's label as the result; showCurrentEntry compares results with
        // "Positive" and "Negative", so the labels have to match those strings.
        llRadioPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveModels.get(currentIndex).setResult(radioPositive.getText().toString().trim());
                radioPositive.setChecked(true);
                radioNegative.setChecked(false);
                llPositive.setVisibility(View.VISIBLE);
            }
        });

        // Clears the fields that only apply to a Positive result and repaints the form. Age is
        // copied first because showCurrentEntry rewrites edtAge from the model, which would
        // otherwise drop the typed value.
        llRadioNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioPositive.setChecked(false);
                radioNegative.setChecked(true);
                positiveModels.get(currentIndex).setResult(radioNegative.getText().toString().trim());
                positiveModels.get(currentIndex).setTest_result("");
                positiveModels.get(currentIndex).setRt_date("");
                positiveModels.get(currentIndex).setImagePath("");
                positiveModels.get(currentIndex).setRemark("");
                positiveModels.get(currentIndex).setAge(edtAge.getText().toString().trim());
                spReportType.setSelection(0);
                showCurrentEntry();
                llPositive.setVisibility(View.GONE);
            }
        });

        llActionTakenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });


        // A draft that already holds BS entries reuses them; otherwise one blank model is built
        // per test. For example, rapid_test_bs "3" gives three blank entries. The value must be a
        // decimal integer, or parseInt throws NumberFormatException.
        if (type.equals("Draft") && !vbdId.equals("")) {
            if (vbdInspection.getpVModelsBS().isEmpty()) {
                positiveModels = new ArrayList<>();
                for (int i = 0; i < Integer.parseInt(vbdInspection.getRapid_test_bs()); i++) {
                    positiveModels.add(new VBDPositiveModel());
                }
            } else {
                positiveModels.addAll(vbdInspection.getpVModelsBS());
            }
        } else {
            positiveModels = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(vbdInspection.getRapid_test_bs()); i++) {
                positiveModels.add(new VBDPositiveModel());
            }
        }
    }


    /**
     * Repaints every widget from the entry at currentIndex. The RDT/BS date always shows today's
     * date rather than a stored value. An empty result unchecks both result radios, and an unknown
     * gender unchecks all three gender radios.
     */
    private void showCurrentEntry() {
        txtHeaderTitle.setText("BS - " + currentNumber);
        txtRdtBsDate.setText(StringUtils.nullToEmpty(UMApp.getCurrentDate("dd-MM-yyyy")));
        edtRtDate.setText(StringUtils.nullToEmpty(positiveModels.get(currentIndex).getRt_date()));
        edtPhone.setText(StringUtils.nullToEmpty(positiveModels.get(currentIndex).getPhone()));
        edtAge.setText(StringUtils.nullToEmpty(positiveModels.get(currentIndex).getAge()));
        edtRemark.setText(StringUtils.nullToEmpty(positiveModels.get(currentIndex).getRemark()));

        if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getImagePath()).equals("")) {
            imgAdd.setVisibility(View.VISIBLE);
            imgPhoto.setImageDrawable(null);
        } else {
            imgAdd.setVisibility(View.GONE);
            Glide.with(CreateVBDInspectionAmcBSActivity.this).load(positiveModels.get(currentIndex).getImagePath()).centerCrop().into(imgPhoto);
        }

        if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getResult()).equals("")) {
            radioPositive.setChecked(false);
            radioNegative.setChecked(false);
            llPositive.setVisibility(View.GONE);
        } else if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getResult()).equals("Positive")) {
            radioPositive.setChecked(true);
            radioNegative.setChecked(false);
            llPositive.setVisibility(View.VISIBLE);
        } else if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getResult()).equals("Negative")) {
            radioPositive.setChecked(false);
            radioNegative.setChecked(true);
            llPositive.setVisibility(View.GONE);
        }

        if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getGender()).equals("Male")) {
            radioMale.setChecked(true);
            radioFemale.setChecked(false);
            radioOther.setChecked(false);
        } else if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getGender()).equals("Female")) {
            radioMale.setChecked(false);
            radioFemale.setChecked(true);
            radioOther.setChecked(false);
        } else if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getGender()).equals("Other")) {
            radioMale.setChecked(false);
            radioFemale.setChecked(false);
            radioOther.setChecked(true);
        } else {
            radioMale.setChecked(false);
            radioFemale.setChecked(false);
            radioOther.setChecked(false);
        }

        // The spinners move only when a stored value matches an item. An empty report type matches
        // nothing, because item 0 is the prompt text, so the spinner keeps its previous position;
        // this is why submitFormCLick resets both spinners before repainting.
        for (int i = 0; i < reportTypes.size(); i++) {
            if (reportTypes.get(i).equals(StringUtils.nullToEmpty(positiveModels.get(currentIndex).getTest_result()))) {
                spReportType.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < familyMembers.size(); i++) {
            if (familyMembers.get(i).getName().equals(StringUtils.nullToEmpty(positiveModels.get(currentIndex).getPatientName()))) {
                spFamilyMember.setSelection(i);
                break;
            }
        }
    }


    /**
     * The camera app writes to the URI, and the result intent carries no file path, so the path is
     * kept in the static DateFormats.photoPath for onActivityResult. The provider authority is the
     * package name plus ".provider". Any failure is only printed, and the camera is not opened.
     */
    private void openCamera() {
        try {
            File file = new File(getFilesDir(), "Smartcity311");
            if (!file.exists()) {
                file.mkdir();
            }
            File pictureFile = File.createTempFile("temp", ".jpg", file);
            DateFormats.photoPath = pictureFile.getAbsolutePath();
            Uri photoURI = FileProvider.getUriForFile(CreateVBDInspectionAmcBSActivity.this, getPackageName() + ".provider", pictureFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Formats the current time through UMApp for the record's offline date.
     */
    public String getOfflineDate() {
        Date dateofoff = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(dateofoff, false);
    }


    public void btnBackClick(View view) {
        onBackPressed();
    }

    /**
     * The radios are made unclickable in onCreate, so the surrounding rows call this to write the
     * gender into the model and keep exactly one radio checked.
     */
    private void selectGender(String gender) {
        positiveModels.get(currentIndex).setGender(gender);
        radioMale.setChecked(gender.equals("Male"));
        radioFemale.setChecked(gender.equals("Female"));
        radioOther.setChecked(gender.equals("Other"));
    }

    /**
     * Results other than RESULT_OK are ignored, so the entry keeps its previous photo. Code 92
     * resolves a returned URI to a file path and shows it at once; code 102 is the camera capture
     * from openCamera, which is compressed first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 92) {
                try {
                    String imagePath = FilePathResolver.getPath(this, data.getData());
                    Log.e("imagePath==>>", "" + imagePath);
                    positiveModels.get(currentIndex).setImagePath(imagePath);
                    if (StringUtils.nullToEmpty(positiveModels.get(currentIndex).getImagePath()).equals("")) {
                        imgAdd.setVisibility(View.VISIBLE);
                        imgPhoto.setImageDrawable(null);
                    } else {
                        imgAdd.setVisibility(View.GONE);
                        Glide.with(CreateVBDInspectionAmcBSActivity.this).load(positiveModels.get(currentIndex).getImagePath()).centerCrop().into(imgPhoto);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 102 && DateFormats.photoPath != null) {
                File file = new File(DateFormats.photoPath);
                compressImage(file);
            }
        }
    }


    /**
     * On the first entry this leaves the screen; otherwise it saves the typed fields and shows the
     * previous entry. For example, from entry 3, currentNumber becomes 2 and currentIndex becomes
     * 1.
     */
    @Override
    public void onBackPressed() {
        if (currentNumber == 1) {
            super.onBackPressed();
        } else {
            positiveModels.get(currentIndex).setRt_date(edtRtDate.getText().toString().trim());
            positiveModels.get(currentIndex).setRemark(edtRemark.getText().toString().trim());
            positiveModels.get(currentIndex).setAge(edtAge.getText().toString().trim());
            currentNumber = currentNumber - 1;
            currentIndex = currentNumber - 1;
            showCurrentEntry();
        }
    }


    /**
     * Views are bound before initData, which installs listeners on them, and the intent is read
     * before initData, which takes the entry count from vbdInspection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_three);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        tvNext.setText(getString(R.string.next));

        edtPhone = findViewById(R.id.txtPhone);
        edtAge = findViewById(R.id.txtAge);
        txtRdtBsDate = findViewById(R.id.txtRdtBsDate);
        edtRtDate = findViewById(R.id.edtRtDate);

        radioMale = findViewById(R.id.radioMale);
        radioFemale = findViewById(R.id.radioFemale);
        radioOther = findViewById(R.id.radioOther);

        imgPhoto = findViewById(R.id.imgPhoto);
        imgAdd = findViewById(R.id.imgAdd);
        edtRemark = findViewById(R.id.edtRemark);

        llActionTakenImage = findViewById(R.id.llActionTakenImage);

        radioPositive = findViewById(R.id.radioPositive);
        radioNegative = findViewById(R.id.radioNegative);
        llRadioPositive = findViewById(R.id.llRadioPositive);
        llRadioNegative = findViewById(R.id.llRadioNegative);
        LinearLayout llRadioMale = findViewById(R.id.llRadioMale);
        LinearLayout llRadioFemale = findViewById(R.id.llRadioFemale);
        LinearLayout llRadioOther = findViewById(R.id.llRadioOther);

        // Taps go to the enclosing rows instead, whose listeners update the model along with the
        // checked state.
        radioPositive.setClickable(false);
        radioNegative.setClickable(false);
        radioMale.setClickable(false);
        radioFemale.setClickable(false);
        radioOther.setClickable(false);

        llRadioMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGender("Male");
            }
        });
        llRadioFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGender("Female");
            }
        });
        llRadioOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGender("Other");
            }
        });

        // A placeholder with an empty listener; each tap on the RT date field replaces it with one
        // that moves focus to the remark.
        datePickerHelper = new DatePickerHelper(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String selectedDate) {
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                txtTitle.setText(title);
            }
            // vbdID and oFFLine are read only when "type" is present; otherwise vbdId and offline
            // keep their empty defaults.
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
                vbdId = bundle.getString("vbdID");
                offline = bundle.getString("oFFLine");
            }

            if (bundle.containsKey("data")) {
                vbdInspection = (VbdInspectionAmcModel) bundle.getSerializable("data");
            }
        }

        initData();
        currentIndex = currentNumber - 1;
        showCurrentEntry();

    }


    /**
     * Saves the whole inspection with all BS entries as JSON; the phone and other fields come
     * from the model and are not read back from the screen.
     */
    public void onSaveAsDraftClick(View view) {
        // Only the current entry's text fields are captured here; other entries had theirs copied
        // when the user paged away from them. Failures before the database call are only printed.
        try {

            positiveModels.get(currentIndex).setRdt_bs_date(StringUtils.nullToEmpty(UMApp.getCurrentDate("dd-MM-yyyy")));
            positiveModels.get(currentIndex).setRt_date(edtRtDate.getText().toString().trim());
            positiveModels.get(currentIndex).setRemark(edtRemark.getText().toString().trim());
            positiveModels.get(currentIndex).setAge(edtAge.getText().toString().trim());

            vbdInspection.setpVModelsBS(positiveModels);
            vbdInspectionDb.setVbdArrayList(JsonUtils.vbdInspectionToJson(vbdInspection));

            // The id is set only when editing a draft; a non-numeric vbdId is printed, and the
            // record is saved without setting an id here.
            if (type.equals("Draft") && !vbdId.equals("")) {
                try {
                    vbdInspectionDb.setId(Integer.parseInt(vbdId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            vbdInspectionDb.setOffline_date(getOfflineDate());

            try {

                UMApp.getInstance().getDbHelper().saveVbdInspection(vbdInspectionDb);
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Saved as Draft.");
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent inspectionHome = new Intent(CreateVBDInspectionAmcBSActivity.this, VBDInspectionMenuActivity.class);
                        inspectionHome.putExtra("title", "VBD Inspections");
                        // CLEAR_TOP returns to an existing menu instance and drops the screens
                        // above it, and finish removes this screen.
                        inspectionHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(inspectionHome);
                        finish();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                MessageDialog msg = new MessageDialog(this);
                msg.setTitleText(getString(R.string.app_name));
                msg.setMessage("Unable to save draft.");
                msg.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Validates the current entry, copies its typed fields into the model, then either shows the
     * next entry or hands off. For example, with rapid_test_bs "2", Next on entry 1 shows entry 2,
     * and Next on entry 2 opens the third step. This screen is not finished, so back from the
     * third step returns to the last entry.
     */
    public void submitFormCLick(View view) {

        validationMessage = "";
        String valid = validateForm();
        if (!valid.equals("")) {
            MessageDialog msg = new MessageDialog(this);
            msg.setTitleText(getString(R.string.app_name));
            msg.setMessage(valid);
            msg.show();
            return;

        }


        positiveModels.get(currentIndex).setRdt_bs_date(StringUtils.nullToEmpty(UMApp.getCurrentDate("dd-MM-yyyy")));
        positiveModels.get(currentIndex).setRt_date(edtRtDate.getText().toString().trim());
        positiveModels.get(currentIndex).setRemark(edtRemark.getText().toString().trim());
        positiveModels.get(currentIndex).setAge(edtAge.getText().toString().trim());

        if (currentNumber < Integer.parseInt(vbdInspection.getRapid_test_bs())) {
            currentNumber = currentNumber + 1;
            // Reset before the repaint because showCurrentEntry leaves a spinner where it is when
            // the new entry has no matching value.
            spFamilyMember.setSelection(0);
            spReportType.setSelection(0);
            currentIndex = currentNumber - 1;
            showCurrentEntry();

            Log.e("rdtCount", "" + currentNumber);
        } else {
            Log.e("rdtCount", "bs go screen");

            // The entry list is attached to the model here, before the model is serialized into
            // the extras.
            vbdInspection.setpVModelsBS(positiveModels);

            Intent mainIntent = new Intent(CreateVBDInspectionAmcBSActivity.this, CreateVBDInspectionAmcThirdStepActivity.class);
            mainIntent.putExtra("title", title);
            mainIntent.putExtra("type", type);
            mainIntent.putExtra("vbdID", "" + vbdId);
            mainIntent.putExtra("oFFLine", "" + offline);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", vbdInspection);
            mainIntent.putExtras(bundle);
            startActivity(mainIntent);
        }
    }


    // Reacts to spinner selections only after the user has touched the spinner
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Never reset, so after the first touch every later selection is handled, including ones
         * set from code.
         */
        private boolean userInteracted = false;

        public SpinnerSelectionListener() {
        }

        /**
         * Consumes down, move and up so the spinner's own touch handling does not run, and opens
         * its popup through performClick on up. Other actions, such as a cancel, return false.
         */
        public boolean onTouch(View v, MotionEvent event) {
            userInteracted = true;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");

                    return true;
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spFamilyMember) {
                        spFamilyMember.performClick();

                    } else if (v.getId() == R.id.spReportType) {
                        spReportType.performClick();

                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    return true;
            }
            return false;
        }

        /**
         * Position 0 is the prompt, so it clears the fields copied from a patient or the report
         * type. Picking a patient copies that member's phone, age and gender into the entry. The
         * typed RT date and remark are captured before the repaint so it does not wipe them. Any
         * exception is only printed.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (!userInteracted) {
                return;
            }

            if (pos != AdapterView.INVALID_POSITION) {
                try {
                    // Captured first so the typed age survives when the report type changes;
                    // choosing a patient then overwrites it with the member's age.
                    positiveModels.get(currentIndex).setAge(edtAge.getText().toString().trim());
                    if (parent.getId() == R.id.spFamilyMember) {
                        if (pos != 0) {
                            positiveModels.get(currentIndex).setPatientName(familyMembers.get(spFamilyMember.getSelectedItemPosition()).getName());
                            positiveModels.get(currentIndex).setPhone(familyMembers.get(spFamilyMember.getSelectedItemPosition()).getPhone());
                            positiveModels.get(currentIndex).setAge(familyMembers.get(spFamilyMember.getSelectedItemPosition()).getAge());
                            positiveModels.get(currentIndex).setGender(familyMembers.get(spFamilyMember.getSelectedItemPosition()).getGender());
                        } else {
                            positiveModels.get(currentIndex).setPatientName("");
                            positiveModels.get(currentIndex).setPhone("");
                            positiveModels.get(currentIndex).setAge("");
                            positiveModels.get(currentIndex).setGender("");
                        }
                    } else if (parent.getId() == R.id.spReportType) {
                        if (pos != 0) {
                            positiveModels.get(currentIndex).setTest_result(reportTypes.get(spReportType.getSelectedItemPosition()));
                        } else {
                            positiveModels.get(currentIndex).setTest_result("");
                        }
                    }
                    positiveModels.get(currentIndex).setRt_date(edtRtDate.getText().toString().trim());
                    positiveModels.get(currentIndex).setRemark(edtRemark.getText().toString().trim());
                    showCurrentEntry();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


}
