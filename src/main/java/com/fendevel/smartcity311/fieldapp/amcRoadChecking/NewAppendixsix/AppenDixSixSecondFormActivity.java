/*
 * Runs the second screen of a road-checking appendix form: four Yes/No questions, each with a
 * photo list filled from the camera, plus remark fields and a closing text field. Answers start
 * from a model decoded from the launching intent, and for a draft they are pushed back into the
 * widgets in onCreate. A camera capture writes to a temp file whose path sits in
 * DateFormats.pendingDate, while pendingImageType picks the list; the result is compressed and
 * then added to that list. The footer label saves the model as JSON to the local database, and
 * submitSecondFormCLick validates it and forwards it to the third form.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix;

import app.util.DateFormats;
import app.util.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import app.adapter2.ImagePreviewAdapter;
import app.databinding.ReportFormBinding;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AppendixSixModel;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;

import app.dialog.MessageDialog;

import androidx.appcompat.app.AppCompatActivity;

import static app.util.JsonUtils.appendixSixToJson;
import static app.util.JsonUtils.jsonToAppendixSix;
import static app.util.StringUtils.nullToEmpty;

/**
 * Each question has a radio pair, a clickable Yes and No layout, a section layout shown on Yes,
 * and one image list with its own ImagePreviewAdapter. The pairs are Two/One with layoutStepOne,
 * Five/Four with layoutStepThree, Six/Three with layoutStepTwo and Eight/Seven with
 * layoutStepFour, and the first button of each pair means Yes.
 */
public class AppenDixSixSecondFormActivity extends AppCompatActivity {
    private ReportFormBinding binding;

    /**
     * Photo path lists, one per question, with the newest photo at index 0. Each adapter is built
     * on its list in onCreate, so every add, remove or clear must be followed by
     * notifyDataSetChanged on the matching adapter.
     */
    private final ArrayList<String> giveDetailsImages = new ArrayList<>();
    private ImagePreviewAdapter giveDetailsAdapter;

    private final ArrayList<String> erosionPotholesImages = new ArrayList<>();
    private ImagePreviewAdapter erosionPotholesAdapter;

    private final ArrayList<String> ifAnyErosionImages = new ArrayList<>();
    private ImagePreviewAdapter ifAnyErosionAdapter;

    private final ArrayList<String> repairsImages = new ArrayList<>();
    private ImagePreviewAdapter repairsAdapter;

    /**
     * Empty until onCreate replaces it from the data extra. Save and submit both copy this
     * screen's answers into it before it is turned into JSON, so fields this screen never sets
     * keep the values they arrived with.
     */
    private AppendixSixModel appendixSixModel = new AppendixSixModel();
    /**
     * Taken from the type extra. The value "draft" makes onCreate restore the widgets and lets the
     * footer save reuse recordId as the database id.
     */
    private String formType = "";
    /**
     * The record id as text, from the id extra. It is parsed to an int only when saving a draft,
     * and it is passed to the third form unchanged.
     */
    private String recordId = "";

    /**
     * Row written by the footer save; it carries the optional id, the offline date and the model's
     * JSON.
     */
    private AppendixSixModel_DB appendixSixDbModel = new AppendixSixModel_DB();

    // Tracks which list the next captured image belongs to
    private String pendingImageType = "";

    /**
     * Checks the questions in screen order and returns the first failing message, or an empty
     * string when everything passes. For example, Yes on the first question with no photo returns
     * the second message even if later questions are unanswered. The remark fields are never
     * checked; only editExtra is required.
     */
    private String validateForm() {

        if (!binding.radioOptionTwo.isChecked() && !binding.radioOptionOne.isChecked()) {
            return "Please select Give details if any excavation done on road during period of DLP by AMC or any Agency  Yes/No";
        }

        // A photo is required only on Yes; the No handlers clear the list, so a No answer always
        // passes this step.
        if (binding.radioOptionTwo.isChecked()) {
            if (giveDetailsImages.isEmpty()) {
                return "Please select Give details if any excavation done on road during period of DLP by AMC or any Agency at list one image";
            }
        }


        if (!binding.radioOptionFive.isChecked() && !binding.radioOptionFour.isChecked()) {
            return "Please select If Any is erosion /potholes found on the road during DLP period.  Yes/No";
        }

        if (binding.radioOptionFive.isChecked()) {
            if (erosionPotholesImages.isEmpty()) {
                return "Please select If Any is erosion /potholes found on the road during DLP period. at list one image";
            }
        }


        if (!binding.radioOptionSix.isChecked() && !binding.radioOptionThree.isChecked()) {
            return "Please select If Any erosion /potholes found on the road during DLP period  Yes/No";
        }

        if (binding.radioOptionSix.isChecked()) {
            if (ifAnyErosionImages.isEmpty()) {
                return "Please select If Any erosion /potholes found on the road during DLP period at list one image";
            }
        }


        if (!binding.radioOptionEight.isChecked() && !binding.radioOptionSeven.isChecked()) {
            return "Please select If Any repairs are done with another contractor during the DLP period  Yes/No";
        }

        if (binding.radioOptionEight.isChecked()) {
            if (repairsImages.isEmpty()) {
                return "Please select If Any repairs are done with another contractor during the DLP period at list one image";
            }
        }


        // Because of trim, text made only of spaces counts as empty and fails.
        if (binding.editExtra.getText().toString().trim().equals("")) {
            return "Please enter After Completion of Road Defect Liability Period if details required to improve the road longevity.";
        }

        // The empty string is the success signal tested in submitSecondFormCLick.
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four camera launchers use request code 102, so the code alone cannot tell which
        // question the photo is for; handleCapturedImage settles that with pendingImageType.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                // The path was stored before the camera started. If it is null, the result is
                // dropped and no photo is added.
                if (DateFormats.pendingDate != null) {
                    File imageFile = new File(DateFormats.pendingDate);
                    handleCapturedImage(imageFile);
                }
            }
        }
    }

    /**
     * Compresses the captured file into the RoadChecking cache folder and adds the compressed
     * copy's path to the list named by pendingImageType. The list changes only in onSuccess, so a
     * failed compression leaves all lists as they were.
     */
    private void handleCapturedImage(File imageFile) {
        File cacheDir = createCacheSubDir(this, "RoadChecking");
        // THIRD_GEAR is the Luban compression level; onSuccess receives the new file, not the
        // original capture.
        Luban.compress(imageFile, cacheDir).putGear(Luban.THIRD_GEAR).launch(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            // Shows a retry message; the captured temp file stays where it is and nothing is
            // added.
            @Override
            public void onError(Throwable th) {
                Log.e("error", "" + th.getLocalizedMessage());
                MessageDialog errorDialog = new MessageDialog(AppenDixSixSecondFormActivity.this);
                errorDialog.setMessage("Unable to process the captured image. Please try again.");
                errorDialog.show();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(File f) {

                // The keys do not match the field names: "BeforeMonsoonRoadErosion" feeds
                // giveDetailsImages and "AfterMonsoon" feeds erosionPotholesImages. An empty or
                // unknown key matches no case, so the compressed file is not shown anywhere.
                switch (pendingImageType) {
                    case "BeforeMonsoonRoadErosion":
                        try {
                            // Inserting at 0 puts the newest photo first in the preview. Any
                            // exception here is only logged, so the capture is silently skipped.
                            giveDetailsImages.add(0, f.getAbsolutePath());
                            giveDetailsAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        break;
                    case "AfterMonsoon":
                        try {
                            erosionPotholesImages.add(0, f.getAbsolutePath());
                            erosionPotholesAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        break;
                    case "IfAnyErosion":
                        try {
                            ifAnyErosionImages.add(0, f.getAbsolutePath());
                            ifAnyErosionAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        break;
                    case "IfAnyRepairs":
                        try {
                            repairsImages.add(0, f.getAbsolutePath());
                            repairsAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        break;
                }
            }

        });
    }

    /**
     * Returns the named folder under the app cache, creating it if needed, or null when there is
     * no cache dir or the path cannot be used as a directory.
     */
    private static File createCacheSubDir(Context context, String dirName) {
        File baseDir = context.getCacheDir();
        if (baseDir == null) return null;
        File dir = new File(baseDir, dirName);
        // mkdirs returns false when the folder already exists, so the second test accepts an
        // existing directory; a plain file at that path still gives null.
        if (dir.mkdirs() || (dir.exists() && dir.isDirectory())) {
            return dir;
        }
        return null;
    }

    //------------------------------------- Give Details -------------------------------------

    private void onGiveDetailsYesClick(View v) {
        // Both buttons are set by hand so exactly one of the pair stays checked, which is the
        // state validateForm and the save paths read.
        binding.radioOptionTwo.setChecked(true);
        binding.radioOptionOne.setChecked(false);
        binding.layoutStepOne.setVisibility(View.VISIBLE);
    }

    /**
     * Choosing No throws away any photos taken for this question, so switching back to Yes starts
     * with an empty list.
     */
    private void onGiveDetailsNoClick(View v) {
        giveDetailsImages.clear();
        giveDetailsAdapter.notifyDataSetChanged();

        binding.radioOptionTwo.setChecked(false);
        binding.radioOptionOne.setChecked(true);
        binding.layoutStepOne.setVisibility(View.GONE);
    }

    /**
     * Called by the adapter with a list index. With an ArrayList of String, remove(int) removes by
     * position, not by value, and an index outside the list throws.
     */
    private void removeRepairsImage(int position) {
        repairsImages.remove(position);
        repairsAdapter.notifyDataSetChanged();
    }

    private void removeGiveDetailsImage(int position) {
        giveDetailsImages.remove(position);
        giveDetailsAdapter.notifyDataSetChanged();
    }

    //------------------------------------- Erosion Potholes -------------------------------------

    private void onErosionPotholesYesClick(View v) {
        binding.radioOptionFive.setChecked(true);
        binding.radioOptionFour.setChecked(false);
        binding.layoutStepThree.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as the first question: clear the photos, check No, hide layoutStepThree.
     */
    private void onErosionPotholesNoClick(View v) {
        erosionPotholesImages.clear();
        erosionPotholesAdapter.notifyDataSetChanged();

        binding.radioOptionFive.setChecked(false);
        binding.radioOptionFour.setChecked(true);
        binding.layoutStepThree.setVisibility(View.GONE);
    }

    private void removeErosionPotholesImage(int position) {
        erosionPotholesImages.remove(position);
        erosionPotholesAdapter.notifyDataSetChanged();
    }

    //------------------------------------- If Any Erosion -------------------------------------

    private void onIfAnyErosionYesClick(View v) {
        binding.radioOptionSix.setChecked(true);
        binding.radioOptionThree.setChecked(false);
        binding.layoutStepTwo.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the If Any Erosion photos and hides layoutStepTwo; Three is its No button.
     */
    private void onIfAnyErosionNoClick(View v) {
        ifAnyErosionImages.clear();
        ifAnyErosionAdapter.notifyDataSetChanged();

        binding.radioOptionSix.setChecked(false);
        binding.radioOptionThree.setChecked(true);
        binding.layoutStepTwo.setVisibility(View.GONE);
    }

    private void removeIfAnyErosionImage(int position) {
        ifAnyErosionImages.remove(position);
        ifAnyErosionAdapter.notifyDataSetChanged();
    }

    //------------------------------------- If Any Repairs -------------------------------------

    private void onIfAnyRepairsYesClick(View v) {
        binding.radioOptionEight.setChecked(true);
        binding.radioOptionSeven.setChecked(false);
        binding.layoutStepFour.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the repair photos and hides layoutStepFour; Seven is its No button.
     */
    private void onIfAnyRepairsNoClick(View v) {
        repairsImages.clear();
        repairsAdapter.notifyDataSetChanged();

        binding.radioOptionEight.setChecked(false);
        binding.radioOptionSeven.setChecked(true);
        binding.layoutStepFour.setVisibility(View.GONE);
    }

    //-----------------------------------------------------------------------------------------------

    public void btnBackClick(View view) {
        // Leaves without saving; nothing on this screen is written anywhere before finish.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the target question across recreation while the camera is open, so
        // onActivityResult still sends the photo to the right list. The photo lists themselves are
        // not saved here.
        outState.putString("pendingImageType", pendingImageType);
    }


    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default "" is used when the key is missing, and it makes the onSuccess switch match
        // nothing.
        if (savedInstanceState != null)
            pendingImageType = savedInstanceState.getString("pendingImageType", "");

        binding = DataBindingUtil.setContentView(this, R.layout.activity_appen_dix_six_second_form);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                String title = extras.getString("title");
                binding.labelHeader.setText(title);
            }
            // The id extra is read only when a type extra is present; without type, formType and
            // recordId keep their empty defaults.
            if (extras.containsKey("type")) {
                formType = extras.getString("type");
                recordId = extras.getString("id");
            }
            // Replaces the empty model with the decoded one, so a draft's earlier answers and any
            // fields filled by the previous screen come along.
            if (extras.containsKey("data")) {
                appendixSixModel = jsonToAppendixSix(extras.getString("data"));
            }
        }

        /* Give Details */

        binding.layoutStepSix.setOnClickListener(v -> onGiveDetailsYesClick(v));
        binding.layoutStepFive.setOnClickListener(v -> onGiveDetailsNoClick(v));
        // The adapter calls back with a position for removal; the callback must edit this same
        // list so the adapter and the list stay in step.
        giveDetailsAdapter = new ImagePreviewAdapter(this, giveDetailsImages, this::removeGiveDetailsImage);
        binding.listOptions.setAdapter(giveDetailsAdapter);

        /* Erosion Potholes */

        binding.layoutStepNine.setOnClickListener(v -> onErosionPotholesYesClick(v));
        binding.layoutStepEight.setOnClickListener(v -> onErosionPotholesNoClick(v));
        erosionPotholesAdapter = new ImagePreviewAdapter(this, erosionPotholesImages, this::removeErosionPotholesImage);
        binding.listPhotos.setAdapter(erosionPotholesAdapter);

        /* If Any Erosion */

        binding.layoutStepTen.setOnClickListener(v -> onIfAnyErosionYesClick(v));
        binding.layoutStepSeven.setOnClickListener(v -> onIfAnyErosionNoClick(v));
        ifAnyErosionAdapter = new ImagePreviewAdapter(this, ifAnyErosionImages, this::removeIfAnyErosionImage);
        binding.listAttachments.setAdapter(ifAnyErosionAdapter);

        /* If Any Repairs */

        binding.layoutStepTwelve.setOnClickListener(v -> onIfAnyRepairsYesClick(v));
        binding.layoutStepEleven.setOnClickListener(v -> onIfAnyRepairsNoClick(v));
        repairsAdapter = new ImagePreviewAdapter(this, repairsImages, this::removeRepairsImage);
        binding.listItems.setAdapter(repairsAdapter);

        // Saves the current answers to the local database without calling validateForm, so any mix
        // of answers can be stored.
        binding.labelFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same model copy as in submitSecondFormCLick; any field added here must be
                // added there too, or the two paths will store different data.
                appendixSixModel.setGiveDetails(binding.radioOptionTwo.isChecked() ? "Yes" : "No");
                appendixSixModel.setGiveDetailsRemark(binding.editDescription.getText().toString().trim());
                appendixSixModel.setGiveDetailsList(giveDetailsImages);

                appendixSixModel.setIfAnyErosionPotholes(binding.radioOptionFive.isChecked() ? "Yes" : "No");
                appendixSixModel.setIfAnyErosionPotholesRemark(binding.editName.getText().toString().trim());
                appendixSixModel.setIfAnyErosionPotholesList(erosionPotholesImages);

                appendixSixModel.setIfAnyErosion(binding.radioOptionSix.isChecked() ? "Yes" : "No");
                appendixSixModel.setIfAnyErosionRemark(binding.editEmail.getText().toString().trim());
                appendixSixModel.setIfAnyErosionList(ifAnyErosionImages);

                appendixSixModel.setIfAnyRepairs(binding.radioOptionEight.isChecked() ? "Yes" : "No");
                appendixSixModel.setIfAnyRepairsRemark(binding.editPhone.getText().toString().trim());
                appendixSixModel.setIfAnyRepairsList(repairsImages);

                appendixSixModel.setAfterCompletionOfRoadDefect(binding.editExtra.getText().toString().trim());

                // The id is set only for a draft with a non-empty recordId. For example, "12"
                // becomes 12, while "abc" throws inside parseInt, the trace is printed, and the
                // save continues with the id unchanged.
                if (formType.equals("draft") && !recordId.equals("")) {
                    try {
                        appendixSixDbModel.setId(Integer.parseInt(recordId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each save stamps the current time through getOfflineDate.
                appendixSixDbModel.setOffline_date(getOfflineDate());
                appendixSixDbModel.setAppendixSixArrayList(appendixSixToJson(appendixSixModel));

                try {
                    // Any exception from save or from building the dialog lands in the catch below
                    // and shows the failure message instead.
                    UMApp.getInstance().getDatabase().save(appendixSixDbModel);
                    // Display record saved success Message
                    MessageDialog messageDialog = new MessageDialog(AppenDixSixSecondFormActivity.this);
                    messageDialog.setMessage(binding.labelHeader.getText().toString().trim()+" save successfully");
                    messageDialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dismiss();
                            // CLEAR_TOP brings back an existing RCFMenuActivity in the task and
                            // drops the screens above it; finish also removes this screen.
                            Intent intent = new Intent(AppenDixSixSecondFormActivity.this, RCFMenuActivity.class);
                            intent.putExtra("title", "Road Checking");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    messageDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageDialog errorDialog = new MessageDialog(AppenDixSixSecondFormActivity.this);
                    errorDialog.setMessage(binding.labelHeader.getText().toString().trim() + " could not be saved. Please try again.");
                    errorDialog.show();
                }

            }
        });

        // Restore runs after all four adapters exist, because it calls their notifyDataSetChanged.
        if (formType.equals("draft")) {
            // nullToEmpty turns a missing answer into "", so any value other than "Yes", null
            // included, checks the No button.
            if (nullToEmpty(appendixSixModel.getGiveDetails()).equals("Yes")) {
                binding.radioOptionTwo.setChecked(true);
                binding.radioOptionOne.setChecked(false);
                binding.layoutStepOne.setVisibility(View.VISIBLE);
                // Stored photos are loaded only for a Yes answer; a No answer leaves the list
                // empty, which matches the No handlers.
                giveDetailsImages.addAll(appendixSixModel.getGiveDetailsList());
                giveDetailsAdapter.notifyDataSetChanged();
            } else {
                binding.radioOptionTwo.setChecked(false);
                binding.radioOptionOne.setChecked(true);
            }
            binding.editDescription.setText(nullToEmpty(appendixSixModel.getGiveDetailsRemark()));

            if (nullToEmpty(appendixSixModel.getIfAnyErosionPotholes()).equals("Yes")) {
                binding.radioOptionFive.setChecked(true);
                binding.radioOptionFour.setChecked(false);
                binding.layoutStepThree.setVisibility(View.VISIBLE);
                erosionPotholesImages.addAll(appendixSixModel.getIfAnyErosionPotholesList());
                erosionPotholesAdapter.notifyDataSetChanged();
            } else {
                binding.radioOptionFive.setChecked(false);
                binding.radioOptionFour.setChecked(true);
            }
            binding.editName.setText(nullToEmpty(appendixSixModel.getIfAnyErosionPotholesRemark()));

            if (nullToEmpty(appendixSixModel.getIfAnyErosion()).equals("Yes")) {
                binding.radioOptionSix.setChecked(true);
                binding.radioOptionThree.setChecked(false);
                binding.layoutStepTwo.setVisibility(View.VISIBLE);
                ifAnyErosionImages.addAll(appendixSixModel.getIfAnyErosionList());
                ifAnyErosionAdapter.notifyDataSetChanged();
            } else {
                binding.radioOptionSix.setChecked(false);
                binding.radioOptionThree.setChecked(true);
            }
            binding.editEmail.setText(nullToEmpty(appendixSixModel.getIfAnyErosionRemark()));

            if (nullToEmpty(appendixSixModel.getIfAnyRepairs()).equals("Yes")) {
                binding.radioOptionEight.setChecked(true);
                binding.radioOptionSeven.setChecked(false);
                binding.layoutStepFour.setVisibility(View.VISIBLE);
                repairsImages.addAll(appendixSixModel.getIfAnyRepairsList());
                repairsAdapter.notifyDataSetChanged();
            } else {
                binding.radioOptionEight.setChecked(false);
                binding.radioOptionSeven.setChecked(true);
            }
            binding.editPhone.setText(nullToEmpty(appendixSixModel.getIfAnyRepairsRemark()));


            binding.editExtra.setText(nullToEmpty(appendixSixModel.getAfterCompletionOfRoadDefect()));
        }
    }


    /* Open camera to select Give details */

    public void openGiveDetails(View view) {
        // Set the flag so we know where the image is going
        pendingImageType = "BeforeMonsoonRoadErosion";
        // Records which list the photo belongs to before anything can fail; if an exception
        // follows, the key stays set even though no camera opens.
        try {
            File mediaStorageDir = new File(getFilesDir(), "Smartcity311");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            // The capture target lives under the app's files dir in Smartcity311; createTempFile
            // gives it a unique name so earlier photos are not overwritten.
            File image = File.createTempFile("temp", ".jpg", mediaStorageDir);
            // onActivityResult reads the photo back from this path because the camera writes to
            // the URI, not to the returned Intent.
            DateFormats.pendingDate = image.getAbsolutePath();

            // The authority must match the FileProvider that the manifest declares as package name
            // plus ".provider"; otherwise getUriForFile throws and the catch only prints it.
            Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* Open camera to select If any erosion  */

    public void openIfAnyErosion(View view) {
        // Same capture flow as openGiveDetails, aimed at ifAnyErosionImages.
        pendingImageType = "IfAnyErosion";
        try {
            File mediaStorageDir = new File(getFilesDir(), "Smartcity311");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            File image = File.createTempFile("temp", ".jpg", mediaStorageDir);
            DateFormats.pendingDate = image.getAbsolutePath();

            Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Open camera to select If any erosion or potholes */

    public void openIfAnyErosionPotholes(View view) {
        // The "AfterMonsoon" key routes the photo to erosionPotholesImages in handleCapturedImage.
        pendingImageType = "AfterMonsoon";
        try {
            File mediaStorageDir = new File(getFilesDir(), "Smartcity311");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            File image = File.createTempFile("temp", ".jpg", mediaStorageDir);
            DateFormats.pendingDate = image.getAbsolutePath();

            Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Open camera to select If any repairs are done with another contractor during the DLP period */
    public void openIfAnyRepairs(View view) {
        // Same capture flow, aimed at repairsImages.
        pendingImageType = "IfAnyRepairs";
        try {
            File mediaStorageDir = new File(getFilesDir(), "Smartcity311");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            File image = File.createTempFile("temp", ".jpg", mediaStorageDir);
            DateFormats.pendingDate = image.getAbsolutePath();

            Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure, shows the first message from validateForm and stays here. On success, copies the
     * answers into the model and starts the third form with the title, the JSON data, the type and
     * the id, so a draft keeps its identity on the next screen.
     */
    public void submitSecondFormCLick(View view) {
        String validationMessage = validateForm();
        if (!validationMessage.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(validationMessage);
            dialog.show();
        } else {
            appendixSixModel.setGiveDetails(binding.radioOptionTwo.isChecked() ? "Yes" : "No");
            appendixSixModel.setGiveDetailsRemark(binding.editDescription.getText().toString().trim());
            appendixSixModel.setGiveDetailsList(giveDetailsImages);

            appendixSixModel.setIfAnyErosionPotholes(binding.radioOptionFive.isChecked() ? "Yes" : "No");
            appendixSixModel.setIfAnyErosionPotholesRemark(binding.editName.getText().toString().trim());
            appendixSixModel.setIfAnyErosionPotholesList(erosionPotholesImages);

            appendixSixModel.setIfAnyErosion(binding.radioOptionSix.isChecked() ? "Yes" : "No");
            appendixSixModel.setIfAnyErosionRemark(binding.editEmail.getText().toString().trim());
            appendixSixModel.setIfAnyErosionList(ifAnyErosionImages);

            appendixSixModel.setIfAnyRepairs(binding.radioOptionEight.isChecked() ? "Yes" : "No");
            appendixSixModel.setIfAnyRepairsRemark(binding.editPhone.getText().toString().trim());
            appendixSixModel.setIfAnyRepairsList(repairsImages);

            appendixSixModel.setAfterCompletionOfRoadDefect(binding.editExtra.getText().toString().trim());

            Intent intent = new Intent(AppenDixSixSecondFormActivity.this, AppenDixSixThirdFormActivity.class);
            intent.putExtra("title", binding.labelHeader.getText().toString().trim());
            intent.putExtra("data", appendixSixToJson(appendixSixModel));
            intent.putExtra("type", formType);
            intent.putExtra("id", recordId);
            // This screen is not finished, so going back from the third form returns here with the
            // answers intact.
            startActivity(intent);
        }
    }

    /**
     * Formats the current time with UMApp.formatDate for the offline_date column; the false
     * argument is passed as given.
     */
    public String getOfflineDate() {
        Date datetime = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(datetime, false);
    }


}
