/*
 * Walks the user through a series of test forms, one per entry in vbdPositiveModels, whose count
 * is the model's getRapid_test_rdt value parsed as an integer. The fields itemPosition and
 * rdtCountBsGo together select the current entry, and every step that moves between forms keeps
 * itemPosition equal to rdtCountBsGo - 1. refreshForm copies the current entry into the views,
 * while the click, spinner, back, save and submit handlers copy view contents back into that
 * entry. onCreate must find the views and read the "data" extra before addListeners builds the
 * entry list and the spinners. After the last form, submit passes the whole model as a
 * Serializable to a BS screen or a third-step screen, and save-as-draft stores it as JSON through
 * the app's database helper.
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
import com.bumptech.glide.RequestBuilder;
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

import app.dialog.MessageDialog;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * One screen instance handles every test form; moving forward or back only changes itemPosition
 * and redraws, so the activity itself is never restarted between forms.
 */
public class CreateVBDInspectionAmcPartThreeActivity extends RoboActivity {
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
    private String activityTitle = "";
    private String type = "";
    private String vbdID = "";
    /**
     * One entry per test form, indexed by itemPosition. addListeners replaces or fills this list,
     * so no handler may touch it before addListeners has run.
     */
    private List<VBDPositiveModel> vbdPositiveModels = new ArrayList<>();
    private RadioButton radioMale, radioFamale, radioOther, radioPositive, radioNegative;
    private ImageView imgPhoto, imgAdd;
    /**
     * Holds a default empty model until onCreate replaces it with the "data" extra; it supplies
     * the test counts, the owner and the family members.
     */
    private VbdInspectionAmcModel vbdInspectionModel = new VbdInspectionAmcModel();
    /**
     * Row object that onSaveAsDraftClick fills with the model's JSON, an optional id and a
     * timestamp before handing it to the database helper.
     */
    VbdInspectionAmcModel_DB vbdInspectionModel_db = new VbdInspectionAmcModel_DB();


    private EditText txtPhone, txtAge, edtRemark;
    private TypefaceTextView txtRdtBsDate, edtRtDate;
    private DatePickerHelper datePicker;
    /**
     * Zero-based index of the entry shown on screen; it is always set to rdtCountBsGo - 1.
     */
    private int itemPosition = 0;
    /**
     * One-based number of the form on screen, shown in the header as "RDT - n" and compared
     * against the rapid test count to decide whether another form follows.
     */
    private int rdtCountBsGo = 1;
    private LinearLayout llActionTakenImage, llRadioPositive;
    private ArrayAdapter<VBDInspectionOtherFamilyMember> otherFamilyMembersArrayAdapter;
    private ArrayAdapter<String> reportTypeAdapter;
    /**
     * Index 0 holds a prompt text, so a selection of 0 means that no report type is chosen.
     */
    private ArrayList<String> reportTypeArrayList = new ArrayList<>();

    /**
     * Read from the "oFFLine" extra and only passed on to the next screen.
     */
    private String offlineFlag = "";

    private String errorMessage = "";

    /**
     * Runs the checks in a fixed order and returns the message of the first one that fails, or an
     * empty string when all pass. Report type and RT date are required only when Positive is
     * checked. For example, Negative, a chosen patient, age "34" and Male give "", whereas
     * Positive with report type index 0 stops at the report type message even if the RT date is
     * also empty.
     */
    private String validateInput() {
        String msg = "";
        errorMessage = "";
        if (!radioPositive.isChecked() && !radioNegative.isChecked()) {
            msg = "Please select Positive/Negative type";
            errorMessage = msg;
            return msg;
        } else if (spFamilyMember.getSelectedItemPosition() == 0) {
            msg = "કૃપા કરીને દર્દી નું નામ / Name of The Patient નું નામ પસંદ કરો";
            errorMessage = msg;
            return msg;
        } else if (txtAge.getText().toString().trim().equals("")) {
            msg = "કૃપા કરીને ઉમર / Age દાખલ કરો";
            errorMessage = msg;
            return msg;
        } else if (!radioMale.isChecked() && !radioFamale.isChecked() && !radioOther.isChecked()) {
            msg = "કૃપા કરીને જાતિ / Gender પસંદ કરો";
            errorMessage = msg;
            return msg;
        } else if (radioPositive.isChecked() && spReportType.getSelectedItemPosition() == 0) {
            msg = "કૃપા કરીને રિપોર્ટ ટાઈપ / Report Type પસંદ કરો";
            errorMessage = msg;
            return msg;
        } else if (radioPositive.isChecked() && edtRtDate.getText().toString().trim().equals("")) {
            msg = "કૃપા કરીને RT લીધા તારીખ પસંદ કરો";
            errorMessage = msg;
            return msg;
        }

        if (!errorMessage.equals("")) {
            return errorMessage;
        }
        return msg;
    }

    /**
     * The compressed path is written to the entry at itemPosition when compression starts, and
     * shown only while that entry is on screen. On error, only a log line is written and the entry
     * keeps its old path.
     */
    private void compressAndShowImage(File file) {
        // Captures the entry index at the moment compression starts, so a result that arrives
        // after the user has moved to another form is still stored on the entry it belongs to.
        final int position = itemPosition;
        // Can be null when the cache folder cannot be found or created.
        File outputDir = getOrCreateCacheDir(CreateVBDInspectionAmcPartThreeActivity.this, "VDB");
        Luban.compress(file, outputDir)
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        //Initial Compressing
                    }

                    // Runs when compression finishes: it stores the compressed file's path and
                    // redraws the photo only when the same form is still on screen.
                    @Override
                    public void onSuccess(File compressedFile) {
                        vbdPositiveModels.get(position).setImagePath(compressedFile.getAbsolutePath());
                        // When the user has moved to another form, the image views belong to that
                        // other entry and must not be changed.
                        if (position != itemPosition) {
                            return;
                        }

                        // Refresh the image view
                        if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getImagePath()).equals("")) {
                            imgAdd.setVisibility(View.VISIBLE);
                            imgPhoto.setImageDrawable(null);
                        } else {
                            imgAdd.setVisibility(View.GONE);
                            ((RequestBuilder) Glide.with(CreateVBDInspectionAmcPartThreeActivity.this).load(vbdPositiveModels.get(itemPosition).getImagePath()).centerCrop()).into(imgPhoto);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //Compression Error
                        Log.e("error", "" + e.getLocalizedMessage());
                        // Tells the user that the photo failed to process; the entry keeps
                        // whatever path it had before.
                        MessageDialog errorDialog = new MessageDialog(CreateVBDInspectionAmcPartThreeActivity.this);
                        errorDialog.setMessage("Unable to process the captured image. Please try again.");
                        errorDialog.show();
                    }
                });

    }

    /**
     * Returns a named subfolder of the app's cache directory, creating it when needed. Because
     * mkdirs returns false when the folder already exists, null is returned only when the folder
     * could not be created and also is not an existing directory.
     */
    private static File getOrCreateCacheDir(Context context, String folder) {
        File cache = context.getCacheDir();
        if (cache != null) {
            File outputDir = new File(cache, folder);
            if (!outputDir.mkdirs() && (!outputDir.exists() || !outputDir.isDirectory())) {
                return null;
            }
            return outputDir;
        }
        return null;
    }

    /**
     * Spinner data for the patient picker, built in addListeners as: index 0 a prompt, index 1 the
     * owner taken from the model, then each family member from the model.
     */
    private ArrayList<VBDInspectionOtherFamilyMember> otherFamilyMembersArrayList = new ArrayList<>();

    @SuppressLint("Range")
    private void addListeners() {

        // The prompt must stay at index 0, because validateInput and SpinnerListener treat
        // position 0 as "nothing chosen".
        reportTypeArrayList.add("કૃપા કરીને રિપોર્ટ ટાઈપ / Report Type પસંદ કરો");

        reportTypeArrayList.add("PV");
        reportTypeArrayList.add("PF");
        reportTypeArrayList.add("MIX");

        // The same object is used as the touch listener and the selection listener, so its touched
        // flag can ignore selections that code makes before the user has touched this spinner.
        SpinnerListener spinnerListener = new SpinnerListener();
        spReportType.setOnTouchListener(spinnerListener);
        spReportType.setOnItemSelectedListener(spinnerListener);

        reportTypeAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown,R.id.tv_item, reportTypeArrayList);
        reportTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        spReportType.setAdapter(reportTypeAdapter);


        // Placeholder member at index 0 whose name is the prompt text; its other fields are empty
        // strings.
        VBDInspectionOtherFamilyMember defaultMember = new VBDInspectionOtherFamilyMember();
        defaultMember.setName("કૃપા કરીને દર્દી નું નામ / Name of The Patient નું નામ પસંદ કરો");
        defaultMember.setAge("");
        defaultMember.setGender("");
        defaultMember.setPhone("");
        otherFamilyMembersArrayList.add(defaultMember);

        // The owner becomes the first real choice, at index 1, with fields copied from the model's
        // owner data.
        VBDInspectionOtherFamilyMember ownerMember = new VBDInspectionOtherFamilyMember();
        ownerMember.setName(vbdInspectionModel.getOwner_name());
        ownerMember.setAge(vbdInspectionModel.getOwner_age());
        ownerMember.setGender(vbdInspectionModel.getOwner_gender());
        ownerMember.setPhone(vbdInspectionModel.getOwner_mobile());
        otherFamilyMembersArrayList.add(ownerMember);

        otherFamilyMembersArrayList.addAll(vbdInspectionModel.getFamily_membersArrayList());

        // A second listener instance, so each spinner keeps its own touched flag.
        SpinnerListener spinnerListener2 = new SpinnerListener();
        spFamilyMember.setOnTouchListener(spinnerListener2);
        spFamilyMember.setOnItemSelectedListener(spinnerListener2);

        otherFamilyMembersArrayAdapter = new ArrayAdapter<VBDInspectionOtherFamilyMember>(this, R.layout.item_spinner_dropdown,R.id.tv_item, otherFamilyMembersArrayList);
        otherFamilyMembersArrayAdapter.setDropDownViewResource(R.layout.item_spinner);
        spFamilyMember.setAdapter(otherFamilyMembersArrayAdapter);

        // Builds a new picker on each tap. When a date is chosen, focus moves to the remark field.
        // The date reaches the entry only later, when a spinner selection, back, save or submit
        // reads edtRtDate.
        edtRtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker = new DatePickerHelper(CreateVBDInspectionAmcPartThreeActivity.this, new DatePickerHelper.DateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        edtRemark.requestFocus();
                    }
                });
                datePicker.showDialog(2, edtRtDate, "Select Date");

            }
        });

        // The radio's label text is stored as the result, so refreshForm's checks for "Positive"
        // and "Negative" work only if the labels carry exactly those texts. Unlike the negative
        // handler, it does not redraw the form.
        llRadioPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vbdPositiveModels.get(itemPosition).setResult(radioPositive.getText().toString().trim());
                radioPositive.setChecked(true);
                radioNegative.setChecked(false);

                llPositive.setVisibility(View.VISIBLE);
            }
        });

        // Choosing Negative clears the fields that apply only to a positive result (report type,
        // RT date, photo and remark), keeps the typed age, resets the report spinner and redraws
        // the form from the cleared entry.
        llNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioPositive.setChecked(false);
                radioNegative.setChecked(true);
                vbdPositiveModels.get(itemPosition).setResult(radioNegative.getText().toString().trim());
                vbdPositiveModels.get(itemPosition).setTest_result("");
                vbdPositiveModels.get(itemPosition).setRt_date("");
                vbdPositiveModels.get(itemPosition).setImagePath("");
                vbdPositiveModels.get(itemPosition).setRemark("");
                vbdPositiveModels.get(itemPosition).setAge(txtAge.getText().toString().trim());
                spReportType.setSelection(0);

                refreshForm();
                llPositive.setVisibility(View.GONE);
            }
        });

        llActionTakenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });

        // A draft that already has saved entries reuses them; otherwise one blank entry is created
        // per test. For example, getRapid_test_rdt "3" gives entries 0 to 2. Integer.parseInt
        // throws on a non-numeric count.
        if (type.equals("Draft") && !vbdID.equals("")) {
            if (vbdInspectionModel.getpVModels().isEmpty()) {
                vbdPositiveModels = new ArrayList<>();
                for (int i = 0; i < Integer.parseInt(vbdInspectionModel.getRapid_test_rdt()); i++) {
                    vbdPositiveModels.add(new VBDPositiveModel());
                }
            } else {
                // Appends to the list that already exists, which is still empty at this point when
                // addListeners is first run.
                vbdPositiveModels.addAll(vbdInspectionModel.getpVModels());
            }
        } else {
            vbdPositiveModels = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(vbdInspectionModel.getRapid_test_rdt()); i++) {
                vbdPositiveModels.add(new VBDPositiveModel());
            }
        }
    }

    /**
     * Pushes the current entry into every field, radio and spinner. For example, itemPosition 1
     * with rdtCountBsGo 2 shows the header "RDT - 2".
     */
    private void refreshForm() {
        txtHeaderTitle.setText("RDT - " + rdtCountBsGo);
        // Always shows today's date rather than any value stored on the entry; the date is stored
        // only on save or submit.
        txtRdtBsDate.setText(StringUtils.nullToEmpty(UMApp.getCurrentDate("dd-MM-yyyy")));
        edtRtDate.setText(StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getRt_date()));
        txtPhone.setText(StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getPhone()));
        txtAge.setText(StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getAge()));
        edtRemark.setText(StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getRemark()));

        // True when the entry has no photo, in which case the add icon is shown instead of the
        // image.
        boolean compareTo = StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getImagePath()).equals("");

        if (compareTo) {
            imgAdd.setVisibility(View.VISIBLE);
            imgPhoto.setImageDrawable(null);
        } else {
            imgAdd.setVisibility(View.GONE);
            ((RequestBuilder) Glide.with(this).load(vbdPositiveModels.get(itemPosition).getImagePath()).centerCrop()).into(imgPhoto);
        }

        // An empty result clears both radios and hides the positive section; a result that matches
        // neither known text leaves the radios as they are.
        if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getResult()).equals("")) {
            radioPositive.setChecked(false);
            radioNegative.setChecked(false);
            llPositive.setVisibility(View.GONE);
        } else if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getResult()).equals("Positive")) {
            radioPositive.setChecked(true);
            radioNegative.setChecked(false);
            llPositive.setVisibility(View.VISIBLE);
        } else if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getResult()).equals("Negative")) {
            radioPositive.setChecked(false);
            radioNegative.setChecked(true);
            llPositive.setVisibility(View.GONE);
        }


        if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getGender()).equals("Male")) {
            radioMale.setChecked(true);
            radioFamale.setChecked(false);
            radioOther.setChecked(false);
        } else if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getGender()).equals("Female")) {
            radioMale.setChecked(false);
            radioFamale.setChecked(true);
            radioOther.setChecked(false);
        } else if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getGender()).equals("Other")) {
            radioMale.setChecked(false);
            radioFamale.setChecked(false);
            radioOther.setChecked(true);
        } else {
            radioMale.setChecked(false);
            radioFamale.setChecked(false);
            radioOther.setChecked(false);
        }

        // Selects the report type that equals the stored test result. An empty result matches
        // nothing, because the prompt at index 0 is not empty, so the spinner keeps its current
        // position; this is why the callers reset it to 0 before redrawing.
        for (int i = 0; i < reportTypeArrayList.size(); i++) {
            if (reportTypeArrayList.get(i).equals(StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getTest_result()))) {
                spReportType.setSelection(i);
                break;
            }
        }

        // Selects the member whose name equals the stored patient name; like the report type, an
        // empty name leaves the current selection unchanged.
        for (int i = 0; i < otherFamilyMembersArrayList.size(); i++) {
            if (otherFamilyMembersArrayList.get(i).getName().equals(StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getPatientName()))) {
                spFamilyMember.setSelection(i);
                break;
            }
        }

    }

    /**
     * Handles both spinners. It copies the selected member's details or report type into the
     * current entry, then redraws the form, but only after the user has touched that spinner.
     */
    public class SpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        // Set once the user touches the spinner, so programmatic selections are ignored before that
        private boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // -1 is the spinner's invalid position, and it is skipped.
            if (touched && position != -1) {
                try {
                    // Age is saved first so that a typed age survives a report type change; a
                    // patient change then overwrites it with the member's age.
                    vbdPositiveModels.get(itemPosition).setAge(txtAge.getText().toString().trim());
                    if (parent.getId() == R.id.spFamilyMember) {
                        if (position != 0) {
                            // Copies name, phone, age and gender of the selected member into the
                            // entry, so choosing the owner (index 1) fills the form with the
                            // owner's details.
                            vbdPositiveModels.get(itemPosition).setPatientName(otherFamilyMembersArrayList.get(spFamilyMember.getSelectedItemPosition()).getName());
                            vbdPositiveModels.get(itemPosition).setPhone(otherFamilyMembersArrayList.get(spFamilyMember.getSelectedItemPosition()).getPhone());
                            vbdPositiveModels.get(itemPosition).setAge(otherFamilyMembersArrayList.get(spFamilyMember.getSelectedItemPosition()).getAge());
                            vbdPositiveModels.get(itemPosition).setGender(otherFamilyMembersArrayList.get(spFamilyMember.getSelectedItemPosition()).getGender());
                        } else {
                            // Choosing the prompt again clears the patient details from the entry.
                            vbdPositiveModels.get(itemPosition).setPatientName("");
                            vbdPositiveModels.get(itemPosition).setPhone("");
                            vbdPositiveModels.get(itemPosition).setAge("");
                            vbdPositiveModels.get(itemPosition).setGender("");

                        }
                    } else if (parent.getId() == R.id.spReportType) {
                        if (position != 0) {
                            vbdPositiveModels.get(itemPosition).setTest_result(reportTypeArrayList.get(spReportType.getSelectedItemPosition()));
                        } else {
                            vbdPositiveModels.get(itemPosition).setTest_result("");

                        }
                    }
                    // RT date and remark are saved before redrawing, because refreshForm rewrites
                    // those fields from the entry and would otherwise discard unsaved text.
                    vbdPositiveModels.get(itemPosition).setRt_date(edtRtDate.getText().toString().trim());
                    vbdPositiveModels.get(itemPosition).setRemark(edtRemark.getText().toString().trim());
                    refreshForm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * Any touch arms the listener. On finger up it opens the dropdown itself through
         * performClick. Down, up and move events are consumed by returning true; every other
         * action returns false and is left to the spinner.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touched = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("::::ACTION_DOWN:::::::");
                    break;

                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.spFamilyMember) {
                        spFamilyMember.performClick();
                    } else if (v.getId() == R.id.spReportType) {
                        spReportType.performClick();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    System.out.println("::::ACTION_MOVE:::::::");
                    break;

                default:
                    return false;
            }
            return true;
        }

    }

    /**
     * Current local time formatted by the app's formatDate with false as its second argument; it
     * is used as the draft's offline date.
     */
    public String getCurrentTimestamp() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();

        return UMApp.getInstance().formatDate(currentLocalTime, false);
    }

    /**
     * Back button in the layout, routed through onBackPressed so it steps back through the forms
     * the same way.
     */
    public void btnBackClick(View view) {
        onBackPressed();
    }

    /**
     * Creates an empty temp JPEG in the app's private files folder and asks a camera app to write
     * the photo into it through a FileProvider URI. The authority package name + ".provider" has
     * to match a provider declared for this app.
     */
    private void launchCamera() {
        try {
            File mediaStorageDir = new File(getFilesDir(), "Smartcity311");

            if (!mediaStorageDir.exists())
                mediaStorageDir.mkdir();

            File mPhotoFile = File.createTempFile("temp", ".jpg", mediaStorageDir);

            // The path is kept in a static field so that onActivityResult can find the file again
            // once the camera returns.
            DateFormats.pendingDate = mPhotoFile.getAbsolutePath();

            Uri imageFileUriFromCamera = FileProvider.getUriForFile(CreateVBDInspectionAmcPartThreeActivity.this, getPackageName() + ".provider", mPhotoFile);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUriFromCamera);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 102 is the one onActivityResult sends to compression; if any step
            // fails, the error is printed and no camera is started.
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and the entry keeps its previous photo.
        if (resultCode == RESULT_OK) {
            // Request code 92 resolves the returned content Uri to a file path and shows it as it
            // is, without compression.
            if (requestCode == 92) {
                try {
                    String imgPath = FilePathResolver.getPath(this, data.getData());
                    Log.e("imagePath==>>", "" + imgPath);
                    vbdPositiveModels.get(itemPosition).setImagePath(imgPath);

                    if (StringUtils.nullToEmpty(vbdPositiveModels.get(itemPosition).getImagePath()).equals("")) {
                        imgAdd.setVisibility(View.VISIBLE);
                        imgPhoto.setImageDrawable(null);
                    } else {
                        imgAdd.setVisibility(View.GONE);
                        ((RequestBuilder) Glide.with(this).load(vbdPositiveModels.get(itemPosition).getImagePath()).centerCrop()).into(imgPhoto);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 102) {
                if (DateFormats.pendingDate != null) {
                    File imgFile = new File(DateFormats.pendingDate);
                    compressAndShowImage(imgFile);
                }
            }
        }
    }

    /**
     * On the first form this leaves the screen. On later forms it saves the typed RT date, remark
     * and age, then shows the previous form: for example rdtCountBsGo 3 becomes 2 and itemPosition
     * becomes 1.
     */
    @Override
    public void onBackPressed() {
        if (rdtCountBsGo == 1) {
            super.onBackPressed();
        } else {
            vbdPositiveModels.get(itemPosition).setRt_date(edtRtDate.getText().toString().trim());
            vbdPositiveModels.get(itemPosition).setRemark(edtRemark.getText().toString().trim());
            vbdPositiveModels.get(itemPosition).setAge(txtAge.getText().toString().trim());
            rdtCountBsGo--;
            itemPosition = rdtCountBsGo - 1;

            refreshForm();
        }
    }

    private LinearLayout llNegative;

    /**
     * The gender radios cannot be clicked themselves, so the rows call this method, which stores
     * the gender and checks exactly one matching radio.
     */
    private void selectGender(String gender) {
        vbdPositiveModels.get(itemPosition).setGender(gender);
        radioMale.setChecked(gender.equals("Male"));
        radioFamale.setChecked(gender.equals("Female"));
        radioOther.setChecked(gender.equals("Other"));
    }

    /**
     * Order matters here: views must be found and the extras read before addListeners, which
     * builds the spinners and the entry list from the model, and refreshForm needs that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_three);
        tvNext.setText(getString(R.string.next));

        txtPhone = findViewById(R.id.txtPhone);
        txtAge = findViewById(R.id.txtAge);
        txtRdtBsDate = findViewById(R.id.txtRdtBsDate);
        edtRtDate = findViewById(R.id.edtRtDate);
        radioMale = findViewById(R.id.radioMale);
        radioFamale = findViewById(R.id.radioFemale);
        radioOther = findViewById(R.id.radioOther);
        imgPhoto = findViewById(R.id.imgPhoto);
        imgAdd = findViewById(R.id.imgAdd);
        edtRemark = findViewById(R.id.edtRemark);

        radioPositive = findViewById(R.id.radioPositive);
        radioNegative = findViewById(R.id.radioNegative);

        llActionTakenImage = findViewById(R.id.llActionTakenImage);
        llRadioPositive = findViewById(R.id.llRadioPositive);
        llNegative = findViewById(R.id.llRadioNegative);
        LinearLayout llRadioMale = findViewById(R.id.llRadioMale);
        LinearLayout llRadioFamale = findViewById(R.id.llRadioFemale);
        LinearLayout llRadioOther = findViewById(R.id.llRadioOther);

        // The radios ignore taps, so the surrounding rows handle them and keep the entry and the
        // radios in step.
        radioPositive.setClickable(false);
        radioNegative.setClickable(false);
        radioMale.setClickable(false);
        radioFamale.setClickable(false);
        radioOther.setClickable(false);

        llRadioMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGender("Male");
            }
        });
        llRadioFamale.setOnClickListener(new View.OnClickListener() {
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

        // A placeholder picker; the RT date click listener builds its own each time.
        datePicker = new DatePickerHelper(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {

            }
        });

        // Keeps the soft keyboard from opening by itself when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("title")) {
                activityTitle = extras.getString("title");
                txtTitle.setText(activityTitle);
            }

            // vbdID and the offline flag are read only when a "type" extra is present; otherwise
            // they stay empty strings.
            if (extras.containsKey("type")) {
                type = extras.getString("type");
                vbdID = extras.getString("vbdID");
                offlineFlag = extras.getString("oFFLine");
            }

            // Replaces the default model; the cast fails if the extra holds another type.
            if (extras.containsKey("data")) {
                vbdInspectionModel = (VbdInspectionAmcModel) extras.getSerializable("data");
            }
        }
        addListeners();

        // Starts on the first form, index 0.
        itemPosition = rdtCountBsGo - 1;
        refreshForm();
    }

    /**
     * Saves the whole model as JSON, including every RDT entry so far. Only the current entry gets
     * its dates, remark and age copied from the screen first.
     */
    public void onSaveAsDraftClick(View view) {
        try {
            // Stamps today's date and copies the typed fields only into the current entry before
            // the whole list is attached to the model.
            vbdPositiveModels.get(itemPosition).setRdt_bs_date(StringUtils.nullToEmpty(UMApp.getCurrentDate("dd-MM-yyyy")));
            vbdPositiveModels.get(itemPosition).setRt_date(edtRtDate.getText().toString().trim());
            vbdPositiveModels.get(itemPosition).setRemark(edtRemark.getText().toString().trim());
            vbdPositiveModels.get(itemPosition).setAge(txtAge.getText().toString().trim());
            vbdInspectionModel.setpVModels(vbdPositiveModels);
            // Stores the whole model, every entry included, as one JSON value on the row.
            vbdInspectionModel_db.setVbdArrayList(JsonUtils.vbdInspectionToJson(vbdInspectionModel));

            // For a draft that was loaded from storage, the row gets the numeric id taken from
            // vbdID; a non-numeric id is printed and the row keeps its current id.
            if (type.equals("Draft") && !vbdID.equals("")) {
                try {
                    vbdInspectionModel_db.setId(Integer.parseInt(vbdID));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            vbdInspectionModel_db.setOffline_date(getCurrentTimestamp());

            try {
                UMApp.getInstance().getDatabaseHelper().save(vbdInspectionModel_db);

                final MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartThreeActivity.this);
                dialog.setMessage("Saved as Draft.");
                // After the user confirms, the screen returns to the VBD inspections menu.
                // CLEAR_TOP removes the screens above that menu if it is already in the back
                // stack, and this screen finishes.
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent i = new Intent(CreateVBDInspectionAmcPartThreeActivity.this, VBDInspectionMenuActivity.class);
                        i.putExtra("title", "VBD Inspections");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                });
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
                MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartThreeActivity.this);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setMessage("Unable to save draft.");
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the current RDT form and stores its dates, remark and age. It then either advances to
     * the next RDT form or, after the last one, hands the whole model on.
     */
    public void submitFormCLick(View view) {
        // Clears any message left from an earlier submit before validating again.
        errorMessage = "";
        //Error, which will be displayed to the user
        String errorMsg = validateInput();
        if (!errorMsg.equals("")) {
            MessageDialog dialog = new MessageDialog(CreateVBDInspectionAmcPartThreeActivity.this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(errorMsg);
            dialog.show();
        } else {
            vbdPositiveModels.get(itemPosition).setRdt_bs_date(StringUtils.nullToEmpty(UMApp.getCurrentDate("dd-MM-yyyy")));
            vbdPositiveModels.get(itemPosition).setRt_date(edtRtDate.getText().toString().trim());
            vbdPositiveModels.get(itemPosition).setRemark(edtRemark.getText().toString().trim());
            vbdPositiveModels.get(itemPosition).setAge(txtAge.getText().toString().trim());

            // For example, with getRapid_test_rdt "3", forms 1 and 2 move forward and form 3 takes
            // the else branch.
            if (rdtCountBsGo < Integer.parseInt(vbdInspectionModel.getRapid_test_rdt())) {
                rdtCountBsGo++;
                // The spinners are reset before redrawing because refreshForm selects only on a
                // match, and a blank entry would otherwise keep the previous form's choices.
                spFamilyMember.setSelection(0);
                spReportType.setSelection(0);
                itemPosition = rdtCountBsGo - 1;
                refreshForm();
                Log.e("rdtCount", "" + rdtCountBsGo);
            } else {
                Log.e("rdtCount", "bs go screen");
                vbdInspectionModel.setpVModels(vbdPositiveModels);

                // A BS count of exactly "0" skips the BS screen; any other value, including null
                // (read as ""), opens it. Both branches pass the same extras and the model with
                // all of its entries.
                if (!StringUtils.nullToEmpty(vbdInspectionModel.getRapid_test_bs()).equals("0")) {
                    Intent i = new Intent(CreateVBDInspectionAmcPartThreeActivity.this, CreateVBDInspectionAmcBSActivity.class);
                    i.putExtra("title", activityTitle);
                    i.putExtra("type", type);
                    i.putExtra("vbdID", "" + vbdID);
                    i.putExtra("oFFLine", "" + offlineFlag);
                    Bundle args = new Bundle();
                    args.putSerializable("data", vbdInspectionModel);
                    i.putExtras(args);
                    startActivity(i);
                } else {
                    Intent i = new Intent(CreateVBDInspectionAmcPartThreeActivity.this, CreateVBDInspectionAmcThirdStepActivity.class);
                    i.putExtra("title", activityTitle);
                    i.putExtra("type", type);
                    i.putExtra("vbdID", "" + vbdID);
                    i.putExtra("oFFLine", "" + offlineFlag);
                    Bundle args = new Bundle();
                    args.putSerializable("data", vbdInspectionModel);
                    i.putExtras(args);
                    startActivity(i);
                }
            }
        }
    }


}
