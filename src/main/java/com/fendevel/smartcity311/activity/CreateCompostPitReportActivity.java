/*
 * Collects a compost pit report form and submits it through CreateCompostPitTask. onCreate reads
 * the title, location, pit code, pit id and report type from the launching Intent. setupViews then
 * fills the title, locks a prefilled compost ID and shows the disposal choice unless the report
 * type is "1". Photos come from the camera or gallery under request codes 102 and 92, and
 * onActivityResult scales, previews and encodes each one into encodedPhoto. The submit button runs
 * validateInput and, on an empty result, submitReport, which copies the form into the task and
 * runs it on the thread-pool executor.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.IOException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;
import app.dialog.ImagePickerDialog;

import app.task2.CreateCompostPitTask;
import app.task2.ApiTask;

public class CreateCompostPitReportActivity extends RoboActivity implements View.OnClickListener {
    @InjectView(R.id.tfTitle) private TypefaceTextView titleView;
    @InjectView(R.id.etCompositId) private EditText compostIdInput;
    @InjectView(R.id.etVehicleNumber) private EditText vehicleNumberInput;
    @InjectView(R.id.etWasteWeight) private EditText wasteWeightInput;
    @InjectView(R.id.etRemarks) private EditText remarksInput;
    @InjectView(R.id.flAddPhoto) private FrameLayout addPhotoLayout;
    @InjectView(R.id.ivReport) private ImageView reportImageView;
    @InjectView(R.id.ivAdd) private ImageView addPhotoIcon;
    @InjectView(R.id.btnSubmit) private TypefaceTextView submitButton;
    @InjectView(R.id.radioGroupDisposal) private RadioGroup disposalGroup;
    @InjectView(R.id.llDisposal) private LinearLayout disposalLayout;
    private Context context;
    /**
     * Parcelable from the "extra.location" extra; its latitude and longitude are sent on submit.
     */
    private Location location;
    private String reportTitle;
    private String compostPitCode;
    private String compostPitId;
    private String reportType;
    /**
     * Result of ImageFileSaver.saveAvatar for the latest picked photo; stays null until a photo is
     * saved.
     */
    private String encodedPhoto;
    private Bitmap photoBitmap;
    /**
     * Held in a field so the result listener can read getCompostPitResult after the task finishes.
     */
    private CreateCompostPitTask submitTask;

    /**
     * Returns the message for the first failed check, in field order, or an empty string when the
     * form is complete. The disposal choice is checked only while its layout is visible, so report
     * type "1" never needs one.
     */
    private String validateInput(){
        String error = "";

        if (TextUtils.isEmpty(compostIdInput.getText().toString().trim())) {
            return "Please enter Compost ID";
        }

        if (TextUtils.isEmpty(vehicleNumberInput.getText().toString().trim())) {
            return "Please enter Vehicle number";
        }

        if (TextUtils.isEmpty(wasteWeightInput.getText().toString().trim())) {
            return "Please enter Wet waste weight (kg)";
        }

        if(disposalLayout.getVisibility() == View.VISIBLE){
            int selectedId = disposalGroup.getCheckedRadioButtonId();
            if (selectedId == -1) {
                return "Please select final disposal";
            }
        }

        return error;
    }

    /**
     * Does nothing without a bitmap; on IOException the error is logged and encodedPhoto keeps its
     * previous value.
     */
    private void encodePhoto(){
        ImageFileSaver saver = new ImageFileSaver(this);
        try {
            if (photoBitmap != null){
                this.encodedPhoto = saver.saveAvatar(photoBitmap);
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
    }

    private void setupViews(){
        titleView.setText(reportTitle);
        // A code passed in by the caller is shown read-only, so the user cannot submit a different
        // compost ID.
        if (compostPitCode != null && !compostPitCode.isEmpty()){
            compostIdInput.setText(compostPitCode);
            compostIdInput.setEnabled(false);
        }

        if (reportType != null && reportType.equals("1")){
            disposalLayout.setVisibility(View.GONE);
        }else {
            disposalLayout.setVisibility(View.VISIBLE);
        }

        addPhotoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Camera and gallery use different request codes so onActivityResult can tell a bitmap in the
     * "data" extra from a content URI.
     */
    private void showPhotoSourceDialog(){
        final ImagePickerDialog dialog = new ImagePickerDialog(this);
        dialog.setListener(new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onSelected(int id) {
                switch (id){
                    case R.id.rbCamera:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, 102);
                        break;

                    case R.id.rbGallery:
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, 92);
                        break;
                }
            }
        });
        dialog.show();
    }

    private void submitReport(){
        // When offline the helper returns true, and nothing is shown or sent.
        if (ActivityUtils.showNoInternetIfOffline(this)) return;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.show();

        this.submitTask = new CreateCompostPitTask(context, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // A cancelled task returns before the progress dialog is dismissed.
                if (cancelled) return;

                // Skips all UI work once the activity is closing, since dialogs cannot be shown
                // then.
                if (isFinishing()) return;
                if (progressDialog.isShowing()) progressDialog.dismiss();

                SimpleResult result = submitTask.getCompostPitResult();
                if (success) {
                    final MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setMessage("Your report created successfully!");
                    messageDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    if (!isFinishing()) {
                        messageDialog.show();
                    }
                } else {
                    // A failure with no error message returns with the form still open and the
                    // progress dialog already dismissed.
                    if (result == null || result.getError() == null || result.getError().getMessage() == null) return;
                    final MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setMessage(result.getError().getMessage());

                    // After an error message, OK also closes the screen, the same as on success.
                    messageDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    if (!isFinishing()) {
                        messageDialog.show();
                    }
                }
            }
        });

        // The label text of the checked disposal button is sent, not its ID; validateInput has
        // already made sure one is checked while the layout is visible.
        if (this.disposalLayout.getVisibility() == View.VISIBLE){
            int selectedId = disposalGroup.getCheckedRadioButtonId();
            RadioButton btnType = disposalGroup.findViewById(selectedId);
            String selectedType = btnType.getText().toString();
            this.submitTask.setSubmittedBy(selectedType);
        }
        // Values reach the task through these setters: compost ID to setOwnerName, compostPitId to
        // setQuantity, remarks to setUnit, latitude and longitude as strings to setSiteAddress and
        // setSiteLandmark, the encoded photo to setRemarks, vehicle number to setOwnerPhone, waste
        // weight to setPitCapacity and the report type to setContractNo.
        this.submitTask.setOwnerName(compostIdInput.getText().toString().trim());
        this.submitTask.setQuantity(compostPitId);
        this.submitTask.setUnit(remarksInput.getText().toString().trim());
        this.submitTask.setSiteAddress(String.valueOf(location.getLatitude()));
        this.submitTask.setSiteLandmark(String.valueOf(location.getLongitude()));
        this.submitTask.setRemarks(encodedPhoto);
        this.submitTask.setOwnerPhone(vehicleNumberInput.getText().toString().trim());
        this.submitTask.setPitCapacity(wasteWeightInput.getText().toString().trim());
        this.submitTask.setContractNo(reportType);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them.
        this.submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker that returns no Intent leaves the current photo unchanged.
        if (data == null) return;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                    Bundle extras = data.getExtras();
                    // The camera intent has no output URI, so only the bitmap in the "data" extra
                    // is available; it is then scaled with BitmapUtils.scaleBitmap using 350.
                    photoBitmap = (Bitmap) extras.get("data");
                    photoBitmap = BitmapUtils.scaleBitmap(photoBitmap, 350);

                    reportImageView.setImageBitmap(photoBitmap);
                    addPhotoIcon.setVisibility(View.GONE);
                    encodePhoto();
                    break;

                case 92:

                    Uri selectedImage = data.getData();

                    try {
                        // A NullPointerException from decoding is caught and printed, leaving the
                        // previous photo and encodedPhoto in place.
                        photoBitmap = BitmapUtils.decodeUriAndScale(getContentResolver(), selectedImage, 350);
                        reportImageView.setImageBitmap(photoBitmap);
                        addPhotoIcon.setVisibility(View.GONE);
                        encodePhoto();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.flAddPhoto:
                // Report type "1" opens the camera directly; other types let the user pick camera
                // or gallery.
                if ("1".equals(reportType)){
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 102);
                }else {
                    showPhotoSourceDialog();
                }
                break;

            case R.id.btnSubmit:
                final String error = validateInput();
                if (!error.isEmpty()) {
                    MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage(error);
                    dialog.show();
                    return;
                }
                submitReport();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_composit_bit_report);

        // context is stored before setupViews because dialogs and the task are later built with
        // it.
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")){
                reportTitle = bundle.getString("title");
            }

            if (bundle.containsKey("extra.location")){
                location = bundle.getParcelable("extra.location");
            }

            if (bundle.containsKey("compost_pit_code")){
                compostPitCode = bundle.getString("compost_pit_code");
            }
            if (bundle.containsKey("compost_pit_id")){
                compostPitId = bundle.getString("compost_pit_id");
            }
            if (bundle.containsKey("report_type")){
                reportType = bundle.getString("report_type");
            }
        }
        setupViews();
    }
}
