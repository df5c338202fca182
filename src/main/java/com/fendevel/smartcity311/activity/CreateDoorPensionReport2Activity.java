/*
 * Records one door-to-door pension visit for the pensioner passed as a serializable extra, showing
 * the pensioner's details with a fallback text for missing values. The pensioner photo and
 * signature are each captured as a camera thumbnail under their own request code, scaled, cropped
 * square, shown, and saved to a PNG file whose path is kept. Submitting needs a photo path; the
 * pensioner id and both paths are then sent through FormSubmitTask, and on success the user is
 * returned to the pension menu.
 */
package com.fendevel.smartcity311.activity;

import app.task2.ApiTask;
import app.task2.FormSubmitTask;
import app.util.Logger;
import app.util.NetworkUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerPensionerData;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.IOException;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class CreateDoorPensionReport2Activity extends RoboActivity {

    /**
     * Set in onCreate so listeners can create dialogs and intents from it.
     */
    private Context appContext;

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleText;

    @InjectView(R.id.tvMonth)
    private TypefaceTextView monthText;

    @InjectView(R.id.tvName)
    private TypefaceTextView nameText;
    @InjectView(R.id.tvAddress)
    private TypefaceTextView addressText;
    @InjectView(R.id.tvMobile)
    private TypefaceTextView mobileText;
    @InjectView(R.id.tvAccountNo)
    private TypefaceTextView accountNoText;
    @InjectView(R.id.tvAdharNo)
    private TypefaceTextView aadharNoText;
    @InjectView(R.id.tvSssmId)
    private TypefaceTextView sssmIdText;

    @InjectView(R.id.imgPensionerPhoto)
    private ImageView pensionerPhotoImage;

    @InjectView(R.id.imgAdd)
    private ImageView addPhotoImage;

    @InjectView(R.id.imgPensionerSignature)
    private ImageView pensionerSignatureImage;

    @InjectView(R.id.imgAddSignature)
    private ImageView addSignatureImage;

    private String title;
    /**
     * Must be present in the extras: bindPensionerDetails and submitReport read it without a null
     * check.
     */
    private InnerPensionerData pensioner;

    private Bitmap photoBitmap;
    private Bitmap signatureBitmap;

    /**
     * Null until a photo is saved; getPhotoError blocks submission while it is null.
     */
    private String photoPath;
    /**
     * Null when no signature was taken or its save failed; submitted as is, since it is not
     * validated.
     */
    private String signaturePath;

    /**
     * Kept in a field so the task listener can dismiss it.
     */
    private ProgressDialog progressDialog;

    private FormSubmitTask submitTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_door_pension_report2);
        this.appContext = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

            if (extras.containsKey("extra_data")) {
                pensioner = (InnerPensionerData) extras.getSerializable("extra_data");
            }
        }

        // Runs after the extras are read, since it binds title and pensioner.
        bindHeader();
    }

    /**
     * Returns without any message when no network is available. On a result, success shows the
     * server message and its OK button clears back to the pension menu; a failure carrying an
     * error shows that error; a null result shows nothing.
     */
    private void submitReport() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        progressDialog = new ProgressDialog(appContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_submit_data));
        progressDialog.setCancelable(false);
        progressDialog.show();

        submitTask = new FormSubmitTask(appContext, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing()) {
                    return;
                }

                if (cancelled) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                SimpleResult simpleResult = submitTask.getResult();
                if (simpleResult != null) {
                    if (success) {
                        MessageDialog messageDialog = new MessageDialog(appContext);
                        messageDialog.setMessageText(simpleResult.getMessage());
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(appContext, DoorToDoorPensionMenuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        if (!isFinishing()) {
                            messageDialog.show();
                        }
                    } else if (simpleResult.getError() != null) {
                        showError(simpleResult.getError().getMessage());
                    }
                }
            }
        });
        // The pensioner id, photo path and signature path travel in the task's title, body and
        // category fields.
        submitTask.setTitle(pensioner.getId());
        submitTask.setBody(photoPath);
        submitTask.setCategory(signaturePath);
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showError(String message) {
        MessageDialog messageDialog = new MessageDialog(appContext);
        messageDialog.setMessageText(message);
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    /**
     * An empty string means submission may proceed; only the photo is checked.
     */
    private String getPhotoError() {
        String errorMessage = "";
        if (photoPath == null) {
            errorMessage = getString(R.string.alert_pensioner_photo);
        }
        return errorMessage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera returns a small thumbnail in the "data" extra when no output URI is given, so
        // missing data or extras means there is nothing to show.
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 92) {
                photoBitmap = (Bitmap) extras.get("data");
                // Scaled with limit 120 and cropped square before display and saving.
                photoBitmap = BitmapUtils.scaleBitmap(photoBitmap, 120);
                photoBitmap = BitmapUtils.cropToSquare(photoBitmap);
                pensionerPhotoImage.setImageBitmap(photoBitmap);
                addPhotoImage.setVisibility(View.GONE);

                ImageFileSaver saver = new ImageFileSaver(this);
                try {
                    // If saving fails the error is only logged, photoPath keeps its previous
                    // value, and submission stays blocked when no earlier photo was saved.
                    photoPath = saver.saveTimestampedPng(photoBitmap);
                } catch (IOException exception) {
                    Logger.error(exception.getMessage());
                }
            } else if (requestCode == 102) {
                signatureBitmap = (Bitmap) extras.get("data");
                signatureBitmap = BitmapUtils.scaleBitmap(signatureBitmap, 120);
                signatureBitmap = BitmapUtils.cropToSquare(signatureBitmap);
                pensionerSignatureImage.setImageBitmap(signatureBitmap);
                addSignatureImage.setVisibility(View.GONE);

                ImageFileSaver saver = new ImageFileSaver(this);
                try {
                    signaturePath = saver.saveTimestampedPng(signatureBitmap);
                } catch (IOException exception) {
                    Logger.error(exception.getMessage());
                    // A failed signature save resets the signature state and shows the add icon
                    // again, so the user can retake it.
                    signaturePath = null;
                    signatureBitmap = null;
                    pensionerSignatureImage.setImageBitmap(null);
                    addSignatureImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindHeader() {
        titleText.setText(title);
        bindPensionerDetails();
    }

    private void bindPensionerDetails() {
        // Each detail falls back to the not_available string when null.
        monthText.setText(pensioner.getPensionMonth() != null ? pensioner.getPensionMonth() : getString(R.string.not_available));
        nameText.setText(pensioner.getName() != null ? pensioner.getName() : getString(R.string.not_available));
        addressText.setText(pensioner.getAddress() != null ? pensioner.getAddress() : getString(R.string.not_available));
        mobileText.setText(pensioner.getMobileNo() != null ? pensioner.getMobileNo() : getString(R.string.not_available));
        aadharNoText.setText(pensioner.getAadharNo() != null ? pensioner.getAadharNo() : getString(R.string.not_available));
        accountNoText.setText(pensioner.getAccountNo() != null ? pensioner.getAccountNo() : getString(R.string.not_available));
        sssmIdText.setText(pensioner.getMemberId() != null ? pensioner.getMemberId() : getString(R.string.not_available));
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Request code 92 routes the result to the photo branch of onActivityResult.
     */
    public void onPensionerPhotoClick(View view) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(captureIntent, 92);
    }

    /**
     * Request code 102 routes the result to the signature branch.
     */
    public void onPensionerSignatureClick(View view) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(captureIntent, 102);
    }

    /**
     * Shows the validation message instead of submitting when the photo is missing.
     */
    public void submitClick(View view) {
        String photoError = getPhotoError();
        if (!TextUtils.isEmpty(photoError)) {
            showError(photoError);
        }
        else {
            submitReport();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the number comes from the
     * displayed text, which may be the not_available fallback.
     */
    public void onMobileCLick(View view) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mobileText.getText().toString().trim()));
        startActivity(callIntent);
    }
}
