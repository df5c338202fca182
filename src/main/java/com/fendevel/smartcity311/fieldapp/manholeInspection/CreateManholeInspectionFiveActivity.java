/*
 * Implements the last step of a manhole inspection form: it restores a ManholeInspectionForm
 * passed in the intent, lets the user rate repair work, and captures a landmark photo and a
 * work-detail photo with the camera. The form can then be saved as a local draft or submitted. On
 * submit, the input is validated first; then one location fix is requested, the views are copied
 * into the form together with the coordinates, and the form goes to the server through SubmitTask.
 * The `inspectionData` form and the two photo path lists are the shared state: onCreate fills
 * them, init binds them to views and adapters, and collectFormData writes the views back before
 * every save or submit. The `type` and `dbId` extras decide whether a stored draft is reused,
 * deleted after a successful submit, and which screen is opened afterwards.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection;

import app.databinding.ManholeFormBinding;
import app.adapter2.ImagePreviewAdapter;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;
import app.dialog.MessageDialog;
import com.fendevel.smartcity311.model.ManholeInspectionForm;
import app.task2.ApiTask;
import app.task2.SubmitTask;
import app.util.DateFormats;
import app.util.DatePickerHelper;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Each rating in this screen is a pair of radio views that the code keeps exclusive by hand. The
 * first view of each pair stands for "Good" and the second for "Bad", both when reading and when
 * restoring.
 */
public class CreateManholeInspectionFiveActivity extends AppCompatActivity {
    private ManholeFormBinding binding;
    private LocationManager locationManager;
    private ImagePreviewAdapter landmarkAdapter;
    private ImagePreviewAdapter workDetailAdapter;
    /**
     * Newest path first. The same list object is given to landmarkAdapter and to the form in
     * collectFormData, so removing or adding a photo changes what is shown and what is submitted.
     */
    private ArrayList<String> landmarkPhotos = new ArrayList<>();
    private ArrayList<String> workDetailPhotos = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * These default to empty when the intent lacks the extras. Only `type` "Draft" together with a
     * non-empty `dbId` is treated as editing a stored draft.
     */
    String title = "", type = "", dbId = "";
    private SubmitTask submitTask;
    private ManholeInspectionForm inspectionData;
    private DatePickerHelper datePicker;
    /**
     * A single draft record is reused for every save from this screen. Its id is set from `dbId`
     * only when editing an existing draft.
     */
    private ManholeInspectionModel_DB manholeDb = new ManholeInspectionModel_DB();
    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * result API requires. The photo path is not in the result; it is read from the static
     * `DateFormats.pendingDate` that takeLandmarkPicture sets just before launching.
     */
    ActivityResultLauncher<Intent> landmarkLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                    , new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == RESULT_OK) {
                                if (DateFormats.pendingDate != null) {
                                    File imgFile = new File(DateFormats.pendingDate);
                                    addCompressedPhoto(imgFile, "Landmark");
                                }
                            }
                        }
                    });
    /**
     * Works like landmarkLauncher but sends the file to the work-detail list. Both launchers read
     * the same static path, so only one capture can be pending at a time.
     */
    ActivityResultLauncher<Intent> workDetailLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                    , new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == RESULT_OK) {
                                if (DateFormats.pendingDate != null) {
                                    File imgFile = new File(DateFormats.pendingDate);
                                    addCompressedPhoto(imgFile, "WorkDetail");
                                }
                            }
                        }
                    });

    /**
     * Returns the message for the first failed check in the order written, or an empty string when
     * all pass. From, to, a landmark photo and the 30-day answer are always required. Every later
     * check also needs `cardContainer` to be visible, which happens only after radioChoice10 is
     * chosen. Example: radioChoice10 is checked and a landmark photo exists, but no work-detail
     * photo is taken; the result is "Please select detail of repair work photo", and the ratings
     * are not looked at yet. Length, work date and the radioChoice13/14 pair are not checked here.
     */
    private String validateForm() {
        if (binding.edtDepth.getText().toString().trim().equals("")) {
            return "Please enter from";
        } else if (binding.edtWidth.getText().toString().trim().equals("")) {
            return "Please enter to";
        } else if (landmarkPhotos.isEmpty()) {
            return "Please select landmark / beat no photo";
        } else if (!binding.radioChoice10.isChecked() && !binding.radioChoice9.isChecked()) {
            return "Please select does it repair in 30 days?";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && workDetailPhotos.isEmpty()) {
            return "Please select detail of repair work photo";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice6.isChecked() && !binding.radioChoice5.isChecked()) {
            return "Please select cover replacement rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtRemarks.getText().toString().trim().equals("")) {
            return "Please enter cover replacement";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice4.isChecked() && !binding.radioChoice3.isChecked()) {
            return "Please select cover repair rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtLocation.getText().toString().trim().equals("")) {
            return "Please enter frame remark";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice8.isChecked() && !binding.radioChoice7.isChecked()) {
            return "Please select de-silting rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtDiameter.getText().toString().trim().equals("")) {
            return "Please enter de-silting remark";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice2.isChecked() && !binding.radioChoice1.isChecked()) {
            return "Please select CCTV rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtInspectorName.getText().toString().trim().equals("")) {
            return "Please enter CCTV remark";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice20.isChecked() && !binding.radioChoice19.isChecked()) {
            return "Please select pump-suction rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtRemarkTwo.getText().toString().trim().equals("")) {
            return "Please enter pump-suction remark";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice16.isChecked() && !binding.radioChoice15.isChecked()) {
            return "Please select pipe repair rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtDistance.getText().toString().trim().equals("")) {
            return "Please enter pipe repair remark";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice18.isChecked() && !binding.radioChoice17.isChecked()) {
            return "Please select pipe replacement rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtRemarkOne.getText().toString().trim().equals("")) {
            return "Please enter pipe replacement remark";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && !binding.radioChoice12.isChecked() && !binding.radioChoice11.isChecked()) {
            return "Please select M.H cleaning rating";
        } else if (binding.cardContainer.getVisibility() == View.VISIBLE && binding.edtHeight.getText().toString().trim().equals("")) {
            return "Please enter M.H cleaning remark";
        }
        // submitForFormCLick treats the empty string as "all checks passed".
        return "";
    }

    /**
     * Compresses the camera file asynchronously into the cache subfolder "Manhole". The result
     * goes to the landmark list only when `type` equals "Landmark"; any other value goes to the
     * work-detail list. On a compression error the failure is only logged, the original file
     * stays, and no photo is added.
     */
    private void addCompressedPhoto(File file, String type) {
        Luban
                .compress(file, getCacheSubDir(CreateManholeInspectionFiveActivity.this, "Manhole"))
                .putGear(3)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", "" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        try {
                            //Delete old image file from storage
                            if (file.exists()) {
                                if (file.delete()) {
                                    System.out.println("file Deleted photoImage :" + file.getAbsolutePath());
                                } else {
                                    System.out.println("file not Deleted photoImage :" + file.getAbsolutePath());
                                }
                            }
                            // Inserting at index 0 and refreshing the whole adapter shows the
                            // newest photo first.
                            if (type.equals("Landmark")) {
                                landmarkPhotos.add(0, compressedFile.getAbsolutePath());
                                landmarkAdapter.notifyDataSetChanged();
                            } else {
                                workDetailPhotos.add(0, compressedFile.getAbsolutePath());
                                workDetailAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Returns the named folder under the app cache directory and creates it if needed. mkdirs
     * returns false when the folder already exists, so the second test accepts an existing
     * directory. Null is returned when there is no cache directory or the path cannot be a
     * directory.
     */
    private static File getCacheSubDir(Context context, String name) {
        File dir = context.getCacheDir();
        if (dir != null) {
            File sub = new File(dir, name);
            if (sub.mkdirs() || (sub.exists() && sub.isDirectory())) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Runs SubmitTask with `inspectionData` on the shared thread pool, so it does not wait behind
     * other AsyncTasks. fetchCurrentLocation has already filled the form and the coordinates. The
     * progress dialog shown there stays up until this listener dismisses it.
     */
    private void submitInspection() {
        submitTask = new SubmitTask(CreateManholeInspectionFiveActivity.this);
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A canceled task only closes the progress dialog; no message is shown.
                if (canceled) {
                    return;
                }
                SimpleResult result = submitTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(open);
                        } else if (result.getError().getCode() == 302) {
                            // Showing a dialog on an activity that is finishing can fail on a dead
                            // window, so each dialog path checks isFinishing first.
                            if (isFinishing()) {
                                return;
                            }
                            MessageDialog dialog = new MessageDialog(CreateManholeInspectionFiveActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);

                                    Intent intent = new Intent(CreateManholeInspectionFiveActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            if (isFinishing()) {
                                return;
                            }
                            MessageDialog dialog = new MessageDialog(CreateManholeInspectionFiveActivity.this);
                            dialog.setTitle(getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        // A failure with no result or no error object falls back to this fixed
                        // message.
                        if (isFinishing()) {
                            return;
                        }
                        MessageDialog dialog = new MessageDialog(CreateManholeInspectionFiveActivity.this);
                        dialog.setTitle(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(CreateManholeInspectionFiveActivity.this);
                    // A success with no parsed result shows only a dismissible notice; the draft
                    // and local photos are kept.
                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // After a successful submit, a draft being edited is removed from the
                        // database. A `dbId` that does not parse to an int is caught and printed,
                        // and nothing is deleted.
                        if (type.equals("Draft") && !dbId.equals("")) {
                            try {
                                manholeDb.setId(Integer.parseInt(dbId));
                                UMApp.getInstance().getDatabase().deleteById(ManholeInspectionModel_DB.class, Integer.parseInt(dbId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("CreateManholeInspectionFiveActivity ", "OnTaskCompleted: " + new Gson().toJson(inspectionData.getLandmarkPhotos()));
                        Log.e("CreateManholeInspectionFiveActivity ", "OnTaskCompleted: " + new Gson().toJson(inspectionData.getConditionImages()));
                        Log.e("CreateManholeInspectionFiveActivity ", "OnTaskCompleted: " + new Gson().toJson(inspectionData.getPhotoImages()));

                        //Remove landmark images from storage
                        if (inspectionData.getLandmarkPhotos() != null && inspectionData.getLandmarkPhotos().size() > 0) {
                            for (int i = 0; i < inspectionData.getLandmarkPhotos().size(); i++) {
                                File file = new File(inspectionData.getLandmarkPhotos().get(i));
                                if (file.exists()) {
                                    if (file.delete()) {
                                        System.out.println("file Deleted landmark :" + inspectionData.getLandmarkPhotos().get(i));
                                    } else {
                                        System.out.println("file not Deleted landmark :" + inspectionData.getLandmarkPhotos().get(i));
                                    }
                                }
                            }
                        }
                        //Remove condition images from storage
                        if (inspectionData.getConditionImages() != null && inspectionData.getConditionImages().size() > 0) {
                            for (int i = 0; i < inspectionData.getConditionImages().size(); i++) {
                                File file = new File(inspectionData.getConditionImages().get(i));
                                if (file.exists()) {
                                    if (file.delete()) {
                                        System.out.println("file Deleted conditionImage :" + inspectionData.getConditionImages().get(i));
                                    } else {
                                        System.out.println("file not Deleted conditionImage :" + inspectionData.getConditionImages().get(i));
                                    }
                                }
                            }
                        }
                        //Remove photo images from storage
                        if (inspectionData.getPhotoImages() != null && inspectionData.getPhotoImages().size() > 0) {
                            for (int i = 0; i < inspectionData.getPhotoImages().size(); i++) {
                                File file = new File(inspectionData.getPhotoImages().get(i));
                                if (file.exists()) {
                                    if (file.delete()) {
                                        System.out.println("file Deleted photoImage :" + inspectionData.getPhotoImages().get(i));
                                    } else {
                                        System.out.println("file not Deleted photoImage :" + inspectionData.getPhotoImages().get(i));
                                    }
                                }
                            }
                        }

                        // Asks whether to add another inspection. Both answers close this screen;
                        // they differ only in where the user lands when not editing a draft.
                        dialog.setPositiveText(R.string.yes);
                        dialog.setNegativeText(R.string.no);
                        dialog.setCancelable(true);
                        dialog.setMessage("Do you want to add another inspection");

                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                // When editing a draft, "Yes" returns home; otherwise it opens the
                                // inspection menu with the same title.
                                if (type.equals("Draft") && !dbId.equals("")) {
                                    intent = new Intent(CreateManholeInspectionFiveActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new Intent(CreateManholeInspectionFiveActivity.this, ManholeInspectionMenuActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("title", title);
                                }

                                startActivity(intent);
                                finish();
                            }
                        });

                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent;
                                // "No" also returns home when editing a draft. Otherwise it
                                // restarts the form at its first screen, prefilled with this
                                // inspection's coordinates and zone, ward and road names. The
                                // "prefield" extra marks the start screen's data as prefilled.
                                if (type.equals("Draft") && !dbId.equals("")) {
                                    intent = new Intent(CreateManholeInspectionFiveActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new Intent(CreateManholeInspectionFiveActivity.this, CreateManholeInspectionStartActivity.class);
                                    intent.putExtra("latitude", inspectionData.getLatitude());
                                    intent.putExtra("longitude", inspectionData.getLongitude());
                                    intent.putExtra("prefield", "prefield");
                                    intent.putExtra("zone_name", inspectionData.getZoneName());
                                    intent.putExtra("ward_name", inspectionData.getWardName());
                                    intent.putExtra("road_name", inspectionData.getRoadName());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("title", title);
                                }

                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    // Only the dialog display is guarded here; the draft deletion and file cleanup
                    // above have already run.
                    if (isFinishing()) {
                        return;
                    }

                    dialog.show();
                }
            }
        });
        submitTask.setDetails(inspectionData);
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Copies every input view into `inspectionData` without validating, so drafts can hold partial
     * data. Each rating is "Good" when the first view of its pair is checked and "Bad" otherwise.
     * Example: if neither radioChoice6 nor radioChoice5 is checked, the cover replacement rating
     * is stored as "Bad". The 30-day answer is likewise "No" unless radioChoice10 is checked.
     */
    private void collectFormData() {
        inspectionData.setRepairIn30Days((binding.radioChoice10.isChecked() ? "Yes" : "No"));
        inspectionData.setFrom((binding.edtDepth.getText().toString().trim()));
        inspectionData.setTo((binding.edtWidth.getText().toString().trim()));
        inspectionData.setLandmarkPhotos(landmarkPhotos);
        inspectionData.setLength((binding.edtLength.getText().toString().trim()));
        inspectionData.setWorkDetailPhotos(workDetailPhotos);
        inspectionData.setCoverReplacementRating((binding.radioChoice6.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setCoverReplacementRemark((binding.edtRemarks.getText().toString().trim()));
        inspectionData.setWorkDate((binding.headerLabel.getText().toString().trim()));
        inspectionData.setCoverRepairRating((binding.radioChoice4.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setFrameRemark((binding.edtLocation.getText().toString().trim()));
        inspectionData.setDesiltingRating((binding.radioChoice8.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setDesiltingRemark((binding.edtDiameter.getText().toString().trim()));
        inspectionData.setCctvRating((binding.radioChoice2.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setCctvRemark((binding.edtInspectorName.getText().toString().trim()));
        inspectionData.setPumpSuctionRating((binding.radioChoice20.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setPumpSuctionRemark((binding.edtRemarkTwo.getText().toString().trim()));
        inspectionData.setPipeRepairRating((binding.radioChoice16.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setPipeRepairRemark((binding.edtDistance.getText().toString().trim()));
        inspectionData.setPipeReplacementRating((binding.radioChoice18.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setPipeReplacementRemark((binding.edtRemarkOne.getText().toString().trim()));
        inspectionData.setCleaningRating((binding.radioChoice12.isChecked() ? "Good" : "Bad") + "");
        inspectionData.setCleaningRemark((binding.edtHeight.getText().toString().trim()));
        // If radioChoice14 is not checked, radioChoice13's label is stored, even when neither is
        // selected.
        inspectionData.setSelectedOption(binding.radioChoice14.isChecked() ? binding.radioChoice14.getText().toString().trim() : binding.radioChoice13.getText().toString().trim());

    }

    /**
     * Must run after onCreate has filled the photo lists, because the adapters are built around
     * those same list objects. It also applies the stored ratings to the radio pairs, which
     * onCreate leaves alone.
     */
    private void init() {
        // The picked date is written into `headerLabel`, and collectFormData later reads that
        // label's text back as the work date.
        binding.headerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showDialog(2, binding.headerLabel, "");
            }
        });
        // Besides keeping the pair exclusive, the 30-day answer shows or hides `cardContainer`.
        // That visibility is what validateForm uses to decide whether the repair-detail fields are
        // required.
        binding.radioChoice10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice10.setChecked(true);
                binding.radioChoice9.setChecked(false);
                binding.cardContainer.setVisibility(View.VISIBLE);
            }
        });
        binding.radioChoice9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice9.setChecked(true);
                binding.radioChoice10.setChecked(false);
                binding.cardContainer.setVisibility(View.GONE);
            }
        });
        // The remaining pairs only enforce exclusivity. Hiding the card does not clear them, so
        // hidden ratings are still collected and saved.
        binding.radioChoice6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice6.setChecked(true);
                binding.radioChoice5.setChecked(false);
            }
        });
        binding.radioChoice5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice5.setChecked(true);
                binding.radioChoice6.setChecked(false);
            }
        });

        binding.radioChoice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice4.setChecked(true);
                binding.radioChoice3.setChecked(false);
            }
        });
        binding.radioChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice3.setChecked(true);
                binding.radioChoice4.setChecked(false);
            }
        });
        binding.radioChoice8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice8.setChecked(true);
                binding.radioChoice7.setChecked(false);
            }
        });
        binding.radioChoice7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice7.setChecked(true);
                binding.radioChoice8.setChecked(false);
            }
        });
        binding.radioChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice2.setChecked(true);
                binding.radioChoice1.setChecked(false);
            }
        });
        binding.radioChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice1.setChecked(true);
                binding.radioChoice2.setChecked(false);
            }
        });
        binding.radioChoice20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice20.setChecked(true);
                binding.radioChoice19.setChecked(false);
            }
        });
        binding.radioChoice19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice19.setChecked(true);
                binding.radioChoice20.setChecked(false);
            }
        });
        binding.radioChoice16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice16.setChecked(true);
                binding.radioChoice15.setChecked(false);
            }
        });
        binding.radioChoice15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice15.setChecked(true);
                binding.radioChoice16.setChecked(false);
            }
        });
        binding.radioChoice18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice18.setChecked(true);
                binding.radioChoice17.setChecked(false);
            }
        });
        binding.radioChoice17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice17.setChecked(true);
                binding.radioChoice18.setChecked(false);
            }
        });
        binding.radioChoice12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice12.setChecked(true);
                binding.radioChoice11.setChecked(false);
            }
        });
        binding.radioChoice11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice11.setChecked(true);
                binding.radioChoice12.setChecked(false);
            }
        });
        binding.radioChoice14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice14.setChecked(true);
                binding.radioChoice13.setChecked(false);
            }
        });
        binding.radioChoice13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.radioChoice13.setChecked(true);
                binding.radioChoice14.setChecked(false);
            }
        });
        // Removes the tapped preview from the shared landmark list by position. Only the path is
        // removed; the file on disk stays.
        landmarkAdapter = new ImagePreviewAdapter(CreateManholeInspectionFiveActivity.this, landmarkPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onPhotoRemove(int position) {
                landmarkPhotos.remove(position);
                landmarkAdapter.notifyDataSetChanged();
            }
        });
        // Landmark photos appear in `conditionList` and work-detail photos in `photoList`.
        binding.conditionList.setAdapter(landmarkAdapter);

        workDetailAdapter = new ImagePreviewAdapter(CreateManholeInspectionFiveActivity.this, workDetailPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onPhotoRemove(int position) {
                workDetailPhotos.remove(position);
                workDetailAdapter.notifyDataSetChanged();
            }
        });
        binding.photoList.setAdapter(workDetailAdapter);
        // "Good" checks the first view of the pair, "Bad" checks the second, and null, empty or
        // any other text leaves both views as the layout set them. Because collectFormData writes
        // "Bad" for an unanswered pair, a draft saved with no answer reopens with the second view
        // checked.
        if (!StringUtils.orEmpty(inspectionData.getCoverReplacementRating()).equals("") && StringUtils.orEmpty(inspectionData.getCoverReplacementRating()).equals("Good")) {
            binding.radioChoice6.setChecked(true);
            binding.radioChoice5.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getCoverReplacementRating()).equals("") && StringUtils.orEmpty(inspectionData.getCoverReplacementRating()).equals("Bad")) {
            binding.radioChoice6.setChecked(false);
            binding.radioChoice5.setChecked(true);
        }
        if (!StringUtils.orEmpty(inspectionData.getCoverRepairRating()).equals("") && StringUtils.orEmpty(inspectionData.getCoverRepairRating()).equals("Good")) {
            binding.radioChoice4.setChecked(true);
            binding.radioChoice3.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getCoverRepairRating()).equals("") && StringUtils.orEmpty(inspectionData.getCoverRepairRating()).equals("Bad")) {
            binding.radioChoice4.setChecked(false);
            binding.radioChoice3.setChecked(true);
        }
        if (!StringUtils.orEmpty(inspectionData.getDesiltingRating()).equals("") && StringUtils.orEmpty(inspectionData.getDesiltingRating()).equals("Good")) {
            binding.radioChoice8.setChecked(true);
            binding.radioChoice7.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getDesiltingRating()).equals("") && StringUtils.orEmpty(inspectionData.getDesiltingRating()).equals("Bad")) {
            binding.radioChoice8.setChecked(false);
            binding.radioChoice7.setChecked(true);
        }
        if (!StringUtils.orEmpty(inspectionData.getCctvRating()).equals("") && StringUtils.orEmpty(inspectionData.getCctvRating()).equals("Good")) {
            binding.radioChoice2.setChecked(true);
            binding.radioChoice1.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getCctvRating()).equals("") && StringUtils.orEmpty(inspectionData.getCctvRating()).equals("Bad")) {
            binding.radioChoice2.setChecked(false);
            binding.radioChoice1.setChecked(true);
        }
        if (!StringUtils.orEmpty(inspectionData.getPumpSuctionRating()).equals("") && StringUtils.orEmpty(inspectionData.getPumpSuctionRating()).equals("Good")) {
            binding.radioChoice20.setChecked(true);
            binding.radioChoice19.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getPumpSuctionRating()).equals("") && StringUtils.orEmpty(inspectionData.getPumpSuctionRating()).equals("Bad")) {
            binding.radioChoice20.setChecked(false);
            binding.radioChoice19.setChecked(true);
        }
        if (!StringUtils.orEmpty(inspectionData.getPipeRepairRating()).equals("") && StringUtils.orEmpty(inspectionData.getPipeRepairRating()).equals("Good")) {
            binding.radioChoice16.setChecked(true);
            binding.radioChoice15.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getPipeRepairRating()).equals("") && StringUtils.orEmpty(inspectionData.getPipeRepairRating()).equals("Bad")) {
            binding.radioChoice16.setChecked(false);
            binding.radioChoice15.setChecked(true);
        }
        if (!StringUtils.orEmpty(inspectionData.getPipeReplacementRating()).equals("") && StringUtils.orEmpty(inspectionData.getPipeReplacementRating()).equals("Good")) {
            binding.radioChoice18.setChecked(true);
            binding.radioChoice17.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getPipeReplacementRating()).equals("") && StringUtils.orEmpty(inspectionData.getPipeReplacementRating()).equals("Bad")) {
            binding.radioChoice18.setChecked(false);
            binding.radioChoice17.setChecked(true);
        }
        if (!StringUtils.orEmpty(inspectionData.getCleaningRating()).equals("") && StringUtils.orEmpty(inspectionData.getCleaningRating()).equals("Good")) {
            binding.radioChoice12.setChecked(true);
            binding.radioChoice11.setChecked(false);
        }
        if (!StringUtils.orEmpty(inspectionData.getCleaningRating()).equals("") && StringUtils.orEmpty(inspectionData.getCleaningRating()).equals("Bad")) {
            binding.radioChoice12.setChecked(false);
            binding.radioChoice11.setChecked(true);
        }

    }

    /**
     * The current time is formatted by the application helper; the result is stored as the draft's
     * offline date.
     */
    public String getCurrentDateTime() {
        Date currentDate = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(currentDate, false);
    }

    /**
     * Lint's permission check is suppressed, so location permission must already be held when this
     * runs. When StringUtils reports location as disabled, the method returns without any message.
     * Otherwise it requests one high-accuracy fix without a cancellation token. The listeners are
     * tied to this activity, so they are dropped if it stops.
     */
    @SuppressLint("MissingPermission")
    public void fetchCurrentLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (StringUtils.isLocationEnabled(CreateManholeInspectionFiveActivity.this)) {
            progressDialog = new ProgressDialog(CreateManholeInspectionFiveActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();
            LocationServices.getFusedLocationProviderClient(CreateManholeInspectionFiveActivity.this)
                    .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                    .addOnSuccessListener(CreateManholeInspectionFiveActivity.this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The location can be null.
                            if (location != null) {
                                inspectionData.setLatitude(String.valueOf(location.getLatitude()));
                                inspectionData.setLongitude(String.valueOf(location.getLongitude()));
                                Log.d("asasas", "onSuccess: " + location.getLatitude() + "    " + location.getLongitude());
                                collectFormData();
                                submitInspection();
                            } else {
                                // With no fix, the dialog closes and the user is asked to retry;
                                // nothing is collected or sent.
                                progressDialog.dismiss();
                                if (!isFinishing()) {
                                    MessageDialog dialog = new MessageDialog(CreateManholeInspectionFiveActivity.this);
                                    dialog.setTitle(getString(R.string.app_name));
                                    dialog.setMessage("Unable to get location, please try again.");
                                    dialog.show();
                                }
                            }
                        }
                    }).addOnFailureListener(CreateManholeInspectionFiveActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            // On failure or cancellation the dialog is only dismissed, with no
                            // message.
                            progressDialog.dismiss();
                        }
                    })
                    .addOnCanceledListener(CreateManholeInspectionFiveActivity.this, new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Leaves the screen without saving, so unsaved input and photo paths are dropped.
     */
    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Builds a blank form first, so a launch without extras still has a non-null form. When extras
     * exist, the form is replaced by the "data" extra and used immediately, so any caller that
     * passes extras must include it. Text fields and the 30-day answer are restored here; init
     * runs last to wire the views and restore the ratings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(CreateManholeInspectionFiveActivity.this, R.layout.activity_create_manhole_inspection_five);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle extras = getIntent().getExtras();
        inspectionData = new ManholeInspectionForm();
        datePicker = new DatePickerHelper(CreateManholeInspectionFiveActivity.this);
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
                binding.titleLabel.setText(title);
            }
            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }
            if (extras.containsKey("dbID")) {
                dbId = extras.getString("dbID");
            }
            inspectionData = (ManholeInspectionForm) extras.getSerializable("data");
            //Landmark Images
            if (inspectionData.getLandmarkPhotos() != null) {
                // Iterator.remove prunes paths whose files no longer exist without a
                // ConcurrentModificationException. This changes the form's own list before the
                // survivors are copied into the activity's list.
                for (Iterator<String> iterator = inspectionData.getLandmarkPhotos().iterator(); iterator.hasNext(); ) {
                    String pathArray = iterator.next();
                    File file = new File(pathArray);
                    if (!file.exists()) {
                        iterator.remove();
                    }
                }
                landmarkPhotos.addAll(inspectionData.getLandmarkPhotos());
            }
            binding.edtLength.setText(StringUtils.orEmpty(inspectionData.getLength()));
            //Work detail images
            if (inspectionData.getWorkDetailPhotos() != null) {
                for (Iterator<String> iterator = inspectionData.getWorkDetailPhotos().iterator(); iterator.hasNext(); ) {
                    String pathArray = iterator.next();
                    File file = new File(pathArray);
                    if (!file.exists()) {
                        iterator.remove();
                    }
                }
                workDetailPhotos.addAll(inspectionData.getWorkDetailPhotos());
            }
            binding.headerLabel.setText(StringUtils.orEmpty(inspectionData.getWorkDate()));
            binding.edtRemarks.setText(StringUtils.orEmpty(inspectionData.getCoverReplacementRemark()));
            binding.edtLocation.setText(StringUtils.orEmpty(inspectionData.getFrameRemark()));
            binding.edtDiameter.setText(StringUtils.orEmpty(inspectionData.getDesiltingRemark()));
            binding.edtInspectorName.setText(StringUtils.orEmpty(inspectionData.getCctvRemark()));
            binding.edtRemarkTwo.setText(StringUtils.orEmpty(inspectionData.getPumpSuctionRemark()));
            binding.edtDistance.setText(StringUtils.orEmpty(inspectionData.getPipeRepairRemark()));
            binding.edtRemarkOne.setText(StringUtils.orEmpty(inspectionData.getPipeReplacementRemark()));
            binding.edtHeight.setText(StringUtils.orEmpty(inspectionData.getCleaningRemark()));
            binding.edtDepth.setText(StringUtils.orEmpty(inspectionData.getFrom()));
            binding.edtWidth.setText(StringUtils.orEmpty(inspectionData.getTo()));
            // A null or empty value leaves both choices unset; any non-empty value other than
            // "Yes" checks the second choice.
            if (!StringUtils.orEmpty(inspectionData.getSelectedOption()).equals("")) {
                if(StringUtils.orEmpty(inspectionData.getSelectedOption()).equals("Yes")){
                    binding.radioChoice14.setChecked(true);
                }else {
                    binding.radioChoice13.setChecked(true);
                }
            }
            // "Yes" shows the repair-detail card and "No" hides it. Any other value leaves the
            // card as the layout declares it.
            if (!StringUtils.orEmpty(inspectionData.getRepairIn30Days()).equals("") && inspectionData.getRepairIn30Days().equals("Yes")) {
                binding.radioChoice10.setChecked(true);
                binding.radioChoice9.setChecked(false);
                binding.cardContainer.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.orEmpty(inspectionData.getRepairIn30Days()).equals("") && inspectionData.getRepairIn30Days().equals("No")) {
                binding.radioChoice10.setChecked(false);
                binding.radioChoice9.setChecked(true);
                binding.cardContainer.setVisibility(View.GONE);
            }
        }
        init();
    }

    /**
     * Saves without validation. When editing a draft, the record takes the existing id so the save
     * reuses that row's id. The form is serialized to JSON with the current time as its offline
     * date. Success leads back to the inspection menu with a fixed title; a failed save shows an
     * error and keeps the user here.
     */
    public void onSaveAsDraftClick(View v) {
        collectFormData();
        if (type.equals("Draft") && !dbId.equals("")) {
            try {
                manholeDb.setId(Integer.parseInt(dbId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        manholeDb.setOffline_date(getCurrentDateTime());
        manholeDb.setDataArrayList(JsonUtils.recordToJson(inspectionData));
        try {
            UMApp.getInstance().getDatabase().save(manholeDb);
            MessageDialog dialog = new MessageDialog(CreateManholeInspectionFiveActivity.this);
            dialog.setMessage("Saved as Draft.");
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent;
                    intent = new Intent(CreateManholeInspectionFiveActivity.this, ManholeInspectionMenuActivity.class);
                    intent.putExtra("title", "Manhole Inspection");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog errorDialog = new MessageDialog(this);
            errorDialog.setTitleText(getString(R.string.app_name));
            errorDialog.setMessage("Could not save draft. Please try again.");
            errorDialog.show();
        }
    }

    /**
     * Submission begins only when validateForm returns an empty string. The location fetch then
     * drives collecting and sending.
     */
    public void submitForFormCLick(View view) {
        String message = validateForm();
        if (!message.equals("")) {
            MessageDialog dialog = new MessageDialog(CreateManholeInspectionFiveActivity.this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(message);
            dialog.show();
            return;
        }
        fetchCurrentLocation();
    }

    /**
     * Allows only one landmark photo: the camera opens only when the list is empty, and the user
     * must remove the current photo to retake it. A unique temp JPEG is created under the app
     * files folder "manhole", and its path is kept in the static `DateFormats.pendingDate` for the
     * result callback. The camera gets a FileProvider URI whose authority is the package name plus
     * ".provider". Any exception is printed and no camera opens.
     */
    public void takeLandmarkPicture(View view) {
        try {
            if (landmarkPhotos.size() == 0) {
                File pictureDirectory = new File(this.getFilesDir(), "manhole");
                if (!pictureDirectory.exists()) {
                    pictureDirectory.mkdir();
                }
                File newFile = File.createTempFile("temp", ".jpg", pictureDirectory);
                DateFormats.pendingDate = newFile.getAbsolutePath();
                Uri folder = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, folder);
                takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                landmarkLauncher.launch(takePicture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as takeLandmarkPicture, but it checks the work-detail list and returns through
     * workDetailLauncher. Capture is again limited to one photo while the list is non-empty.
     */
    public void takeWorkDetailPicture(View view) {
        try {
            if (workDetailPhotos.size() == 0) {
                File pictureDirectory = new File(this.getFilesDir(), "manhole");
                if (!pictureDirectory.exists()) {
                    pictureDirectory.mkdir();
                }
                File newFile = File.createTempFile("temp", ".jpg", pictureDirectory);
                DateFormats.pendingDate = newFile.getAbsolutePath();
                Uri folder = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, folder);
                takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                workDetailLauncher.launch(takePicture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
