/*
 * Runs the Appendix 6 site-visit screen, which collects camera photos, a visit date, two engineers
 * picked from lists the server returns, and three text fields into one AppendixSixModel. The
 * save-draft button stores the model as JSON in the local database and uploads nothing. Submitting
 * validates the fields, then uploads the still-local images of five lists to S3, one file at a
 * time, in a fixed order: excavation, potholes, repair, dlp and site visit. Each upload swaps a
 * local path for its URL, and AppendixSixTask posts the model once the chain ends. The path lists,
 * their pending index lists and the single progressDialog field are shared by every step of that
 * chain.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixsix;

import app.net.ApiClient;

import app.util.DateFormats;
import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import app.util.DatePickerHelper;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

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
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.model.AppendixSixModel;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;
import com.fendevel.smartcity311.model.RoadCheckingFormsFetchUsersResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.adapter2.ImagePreviewAdapter;

import app.databinding.SiteVisitBinding;

import app.dialog.MessageDialog;

import app.task2.AppendixSixTask;
import app.task2.ApiTask;
import app.task2.RoadCheckingUsersTask;

/**
 * Holds one form session. appendixSixModel is replaced only when a "data" extra is given, and
 * every later step reads and writes that same instance.
 */
public class AppenDixSixThirdFormActivity extends AppCompatActivity {
    private SiteVisitBinding binding;
    private ImagePreviewAdapter siteVisitAdapter;
    /**
     * Paths of the site-visit photos, newest first. Entries start as local file paths and are
     * overwritten in place with S3 URLs as uploads finish, so the list can mix both kinds.
     */
    private final ArrayList<String> siteVisitPaths = new ArrayList<>();
    private DatePickerHelper datePicker;
    /**
     * One field is reused for every progress dialog, so each dismiss acts on whichever dialog was
     * created last.
     */
    private ProgressDialog progressDialog;
    private AppendixSixModel appendixSixModel = new AppendixSixModel();
    private AssetDatabaseHelper databaseHelper;
    /**
     * S3 settings read in onCreate. Every upload builds its client from them, and they stay empty
     * strings if the asset database can't be read.
     */
    private String accessKey = "", secretKey = "", bucketName = "";
    /**
     * Set from the "type" extra. The value "draft" makes the draft save copy formId into dbModel.
     */
    private String formType = "";
    private String formId = "";
    private AppendixSixModel_DB dbModel = new AppendixSixModel_DB();

    /**
     * Each dropdown has a backing list, an adapter over it and the picked item. The picked item
     * stays null until a row is tapped or a draft restores it, and validateForm relies on that
     * null.
     */
    private ArrayList<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantCityUsers = new ArrayList<>();
    private RoadCheckingFormsFetchUsersResult.AssCityUsersArray assistantCityUser;
    private ArrayAdapter<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantCityAdapter;
    private ArrayList<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantEngineerUsers = new ArrayList<>();
    private RoadCheckingFormsFetchUsersResult.AssCityUsersArray assistantEngineerUser;
    private ArrayAdapter<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantEngineerAdapter;

    /**
     * Posts appendixSixModel through AppendixSixTask on the thread pool and turns the outcome into
     * a dialog. It is reached only at the end of the upload chain, after uploadSiteVisitPhotos has
     * closed the upload dialog, so its own progress dialog is the only one showing.
     */
    private void sendFormToServer() {

        progressDialog = new ProgressDialog(AppenDixSixThirdFormActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final AppendixSixTask task = new AppendixSixTask(AppenDixSixThirdFormActivity.this);

        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {

                //Dismiss the progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled task shows nothing. The progress dialog is already closed above, so
                // it isn't left on screen.
                if (cancelled)
                    return;

                SimpleResult result = task.getResult();

                if (success) {

                    final MessageDialog dialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
                    // A success with a null result only shows a notice and leaves the user on the
                    // form. Only a success that carries a result leads to the home screen.
                    if (result == null) {

                        dialog.setMessage("Api response not sending");
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {

                        dialog.setMessage(result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent txt_intent = new Intent(AppenDixSixThirdFormActivity.this, FieldAppHomeScreenActivity.class);
                                // CLEAR_TOP with NEW_TASK removes the activities above an existing
                                // home screen instance, so going back doesn't return to the
                                // submitted form.
                                txt_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(txt_intent);
                                finish();
                            }
                        });
                    }

                    // Dialogs are skipped on a finishing activity so no window is attached to one
                    // that is being torn down.
                    if (isFinishing())
                        return;

                    dialog.show();

                } else {
                    if (result != null && result.getError() != null) {

                        // The error message holds a link; open it in the browser
                        if (result.getError().getCode() == 104) {

                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);

                            return;
                        }

                        // On code 302, pressing OK clears the stored logged-in flag and opens the
                        // home screen in place of this form.
                        if (result.getError().getCode() == 302) {

                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();

                                    // Log the user out
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);

                                    // Back to the home screen
                                    Intent i = new Intent(AppenDixSixThirdFormActivity.this, FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            dialog.show();

                        } else {

                            // Any other coded error, and a failure with no error object, both get
                            // the same fixed message.
                            if (isFinishing())
                                return;

                            MessageDialog dialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
                            dialog.setDialogTitle(getString(R.string.app_name));
                            dialog.setMessage("Unable to get location, due to network error.");
                            dialog.show();
                        }

                    } else {

                        if (isFinishing())
                            return;

                        MessageDialog dialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
                        dialog.setDialogTitle(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }
                }
            }
        });

        // The request is the shared model as it stands now, including the URLs swapped in by the
        // upload chain.
        task.setRequest(appendixSixModel);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Returns the first problem it finds, in on-screen field order, or an empty string when every
     * check passes. Callers compare the result against "". Text is trimmed, so a field holding
     * only spaces counts as empty. The two engineer checks test the picked objects, not the typed
     * text, so typing a name without tapping a row fails.
     */
    private String validateForm() {

        if (siteVisitPaths.isEmpty()) {
            return "Please select Site Visit Details with Photographs at list one image";
        } else if (binding.txtSiteVisitDate.getText().toString().trim().equals("")) {
            return "Please select Site Visit Date";
        } else if (assistantCityUser == null) {
            return "Please select Assistant city Engineer’s Name";
        } else if (assistantEngineerUser == null) {
            return "Please select Assistant Engineer’s Name";
        } else if (binding.txtDpmc.getText().toString().trim().equals("")) {
            return "Please enter D. P.M.C. Representative Name & Designation";
        } else if (binding.txtContractorRepresentative.getText().toString().trim().equals("")) {
            return "Please enter Contractor Representative Name & Designation";
        } else if (binding.txtRemarks.getText().toString().trim().equals("")) {
            return "Please enter Remark";
        } else {
            return "";
        }
    }

    /**
     * Copies every field into appendixSixModel and then starts the upload chain. It doesn't
     * validate, so each caller decides whether validateForm runs first. A null engineer pick
     * leaves the model's earlier id and name untouched.
     */
    private void collectFormData() {

        appendixSixModel.setSiteVisitList(siteVisitPaths);
        appendixSixModel.setSiteVisitDate(binding.txtSiteVisitDate.getText().toString().trim());
        if (assistantCityUser != null) {
            appendixSixModel.setAssistantCityUserId(StringUtils.orEmpty(assistantCityUser.get_id()));
            // The full name is the first name, a space, then the last name, with null parts turned
            // into "". For example, first "A" and last null give "A " with the trailing space
            // kept.
            appendixSixModel.setAssistantCity(StringUtils.orEmpty(assistantCityUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantCityUser.getLast_name()));
        }

        if (assistantEngineerUser != null) {
            appendixSixModel.setAssistantEngineerUserId(StringUtils.orEmpty(assistantEngineerUser.get_id()));
            appendixSixModel.setAssistantEngineer(StringUtils.orEmpty(assistantEngineerUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantEngineerUser.getLast_name()));
        }
        appendixSixModel.setDpmc(binding.txtDpmc.getText().toString().trim());
        appendixSixModel.setContractorRepresentative(binding.txtContractorRepresentative.getText().toString().trim());
        appendixSixModel.setRemark(binding.txtRemarks.getText().toString().trim());

        // This call must come last, because prepareImageUploads reads the lists that were just set
        // on the model.
        prepareImageUploads();
    }

    /**
     * Compresses a captured photo into the RoadChecking cache folder. Only on success is the
     * compressed copy's path inserted, not the camera's temp file. A compression error is logged
     * and the photo is dropped without any message to the user.
     */
    private void addSiteVisitImage(File file) {
        Luban.compress(file, getImageCacheDir(AppenDixSixThirdFormActivity.this)).putGear(Luban.THIRD_GEAR).launch(new OnCompressListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable th) {
                Log.e("error", "" + th.getLocalizedMessage());
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(File compressedFile) {
                try {
                    // Inserting at index 0 keeps the newest photo first. For example, taking A and
                    // then B gives [B, A].
                    siteVisitPaths.add(0, compressedFile.getAbsolutePath());
                    siteVisitAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the RoadChecking folder under the app cache, creating it when needed. It returns
     * null when the cache dir is absent or the folder can't be made.
     */
    private static File getImageCacheDir(Context context) {
        File cache = context.getCacheDir();
        if (cache != null) {
            File mediaStorageDir = new File(cache, "RoadChecking");
            // mkdirs also returns false when the folder already exists, so that case is caught by
            // checking for an existing directory before giving up.
            if (!mediaStorageDir.mkdirs()) {
                if (!(mediaStorageDir.exists() && mediaStorageDir.isDirectory())) {
                    return null;
                }
            }
            return mediaStorageDir;
        }
        return null;
    }

    /**
     * Fetches both engineer lists with RoadCheckingUsersTask, fills the backing lists in place and
     * rebuilds both dropdowns. The adapters it notifies were made by setupSaveButton, which
     * onCreate calls before this method.
     */
    private void loadAssistantUsers() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        if (isFinishing())
            return;

        final RoadCheckingUsersTask task = new RoadCheckingUsersTask(this);
        task.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (cancelled)
                    return;

                // A failed call or a null result shows the task's error text, or a fixed fallback,
                // and leaves both lists as they were.
                if (!success || task.getUsersResult() == null) {
                    final MessageDialog dialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
                    if (task.getError() != null)
                        dialog.setMessage(task.getError().getMessage());
                    else
                        dialog.setMessage("Internal error please try again ");

                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }

                // Each list is replaced only when the server sent it, so a null list keeps the
                // earlier rows. Clearing first keeps a second load from doubling the rows.
                if (task.getUsersResult().getAssUsersArrayList() != null) {

                    assistantEngineerUsers.clear();
                    assistantEngineerUsers.addAll(task.getUsersResult().getAssUsersArrayList());
                    assistantEngineerAdapter.notifyDataSetChanged();
                }

                if (task.getUsersResult().getAssCityUsersArrays() != null) {

                    assistantCityUsers.clear();
                    assistantCityUsers.addAll(task.getUsersResult().getAssCityUsersArrays());
                    assistantCityAdapter.notifyDataSetChanged();
                }
                // Makes new adapters over the same backing lists and registers the listeners
                // again. A pick made earlier stays in assistantCityUser or assistantEngineerUser.
                setupCityAssistantDropdown();
                setupEngineerDropdown();
            }
        });

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds both dropdowns first, so their adapters exist before loadAssistantUsers can notify
     * them. The save-draft click copies the same fields as collectFormData but only stores them
     * locally. Images are kept as their current local paths or URLs.
     */
    private void setupSaveButton() {
        setupCityAssistantDropdown();
        setupEngineerDropdown();
        binding.tvSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendixSixModel.setSiteVisitList(siteVisitPaths);
                appendixSixModel.setSiteVisitDate(binding.txtSiteVisitDate.getText().toString().trim());
                if (assistantCityUser != null) {
                    appendixSixModel.setAssistantCityUserId(StringUtils.orEmpty(assistantCityUser.get_id()));
                    appendixSixModel.setAssistantCity(StringUtils.orEmpty(assistantCityUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantCityUser.getLast_name()));
                }

                if (assistantEngineerUser != null) {
                    appendixSixModel.setAssistantEngineerUserId(StringUtils.orEmpty(assistantEngineerUser.get_id()));
                    appendixSixModel.setAssistantEngineer(StringUtils.orEmpty(assistantEngineerUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantEngineerUser.getLast_name()));
                }
                appendixSixModel.setDpmc(binding.txtDpmc.getText().toString().trim());
                appendixSixModel.setContractorRepresentative(binding.txtContractorRepresentative.getText().toString().trim());
                appendixSixModel.setRemark(binding.txtRemarks.getText().toString().trim());

                // Only a draft opened with a non-empty id gets that id. A non-numeric id makes
                // parseInt throw; the exception is caught and dbModel's id is left as it was.
                if (formType.equals("draft") && !formId.equals("")) {
                    try {
                        dbModel.setId(Integer.parseInt(formId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each save stamps the record with the current time from getOfflineDate and stores
                // the whole model as one JSON string.
                dbModel.setOffline_date(getOfflineDate());
                dbModel.setAppendixSixArrayList(JsonUtils.appendixSixToJson(appendixSixModel));

                try {
                    // A failed save is caught and reported with the screen title, and the user
                    // stays on the form. After a successful save, OK opens RCFMenuActivity with
                    // the title "Road Checking".
                    UMApp.getInstance().getDatabase().saveAppendixSix(dbModel);
                    MessageDialog dialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
                    dialog.setMessage(binding.tfTitle.getText().toString().trim() + " save successfully");
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent txt_intent = new Intent(AppenDixSixThirdFormActivity.this, RCFMenuActivity.class);
                            txt_intent.putExtra("title", "Road Checking");
                            txt_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(txt_intent);
                            finish();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageDialog errorDialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
                    errorDialog.setMessage(binding.tfTitle.getText().toString().trim() + " could not be saved. Please try again.");
                    errorDialog.show();
                }
            }
        });
    }
    /**
     * The position must be a current index of siteVisitPaths, as passed back by the preview
     * adapter's callback.
     */
    private void removeSiteVisitImage(int position) {
        siteVisitPaths.remove(position);
        siteVisitAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new adapter over assistantCityUsers on every call. It runs once from
     * setupSaveButton and again after every user load.
     */
    private void setupCityAssistantDropdown() {
        assistantCityAdapter = new
                ArrayAdapter<RoadCheckingFormsFetchUsersResult.AssCityUsersArray>(this, R.layout.autocomplete_dropdown_item, assistantCityUsers);
        assistantCityAdapter.setDropDownViewResource(R.layout.item_spinner);
        binding.edtAssistantCity.setAdapter(assistantCityAdapter);
        // A zero threshold, together with showDropDown on focus and on click, opens the list
        // without any typing.
        binding.edtAssistantCity.setThreshold(0);
        binding.edtAssistantCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    binding.edtAssistantCity.enoughToFilter();
                    binding.edtAssistantCity.showDropDown();
                }
            }
        });
        binding.edtAssistantCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.edtAssistantCity.enoughToFilter();
                binding.edtAssistantCity.showDropDown();
            }
        });

        binding.edtAssistantCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The pick is the user object at the tapped adapter position, so it carries
                    // the id that collectFormData sends.
                    assistantCityUser = assistantCityAdapter.getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same wiring as the city dropdown, over assistantEngineerUsers, except that no separate
     * drop-down layout is set.
     */
    private void setupEngineerDropdown() {
        assistantEngineerAdapter = new
                ArrayAdapter<RoadCheckingFormsFetchUsersResult.AssCityUsersArray>(this,
                R.layout.autocomplete_dropdown_item, assistantEngineerUsers);
        binding.edtAssistantEngineer.setAdapter(assistantEngineerAdapter);
        binding.edtAssistantEngineer.setThreshold(0);
        binding.edtAssistantEngineer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    binding.edtAssistantEngineer.enoughToFilter();
                    binding.edtAssistantEngineer.showDropDown();
                }
            }
        });
        binding.edtAssistantEngineer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.edtAssistantEngineer.enoughToFilter();
                binding.edtAssistantEngineer.showDropDown();
            }
        });

        binding.edtAssistantEngineer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    assistantEngineerUser = assistantEngineerAdapter.getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the four uploaded working lists back into the model under the getters
     * prepareImageUploads read them from. Excavation goes to GiveDetailsList, potholes to
     * IfAnyErosionPotholesList, repair to IfAnyErosionList and dlp to IfAnyRepairsList. Then the
     * form is posted.
     */
    private void submitForm() {

        appendixSixModel.setGiveDetailsList(excavationImagePaths);
        appendixSixModel.setIfAnyErosionPotholesList(potholesImagePaths);
        appendixSixModel.setIfAnyErosionList(repairImagePaths);
        appendixSixModel.setIfAnyRepairsList(dlpImagePaths);

        sendFormToServer();
    }

    /**
     * Indexes into the matching path list, one for each entry that is an existing local file still
     * to upload. Index 0 is the file being uploaded, and it is removed only after that upload
     * completes.
     */
    ArrayList<Integer> excavationPendingIndexes = new ArrayList<>();
    ArrayList<Integer> potholesPendingIndexes = new ArrayList<>();
    ArrayList<Integer> repairPendingIndexes = new ArrayList<>();
    ArrayList<Integer> dlpPendingIndexes = new ArrayList<>();
    ArrayList<Integer> sitePendingIndexes = new ArrayList<>();

    /**
     * Working copies of the four model image lists, rebuilt by prepareImageUploads on each run.
     * Uploads overwrite their entries with URLs.
     */
    ArrayList<String> excavationImagePaths = new ArrayList<>();
    ArrayList<String> potholesImagePaths = new ArrayList<>();
    ArrayList<String> repairImagePaths = new ArrayList<>();
    ArrayList<String> dlpImagePaths = new ArrayList<>();

    /**
     * Second stage of the chain. It uploads the potholes file at the head pending index. On
     * completion it stores the URL at that same index, drops the head and calls itself again. With
     * nothing pending it hands on to uploadRepairImages.
     */
    private void uploadPotholesImages() {
        if (potholesPendingIndexes.isEmpty()) {
            uploadRepairImages();
            return;
        }

        // The head value is a position in potholesImagePaths, not in the pending list. For
        // example, pending [1, 3] uploads entry 1 first.
        File file = new File(potholesImagePaths.get(potholesPendingIndexes.get(0)));

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

        AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

        // Sets the JVM-wide DNS cache time for successful lookups to 60 seconds. It affects the
        // whole process and is set again before every upload.
        Security.setProperty("networkaddress.cache.ttl", "60");
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        s3Client.setEndpoint(ApiClient.getS3Endpoint());

        TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

        // The object key is a fixed folder plus the local file name, for example
        // "roadcheckingforms/appendix6_potholes_found_images/x.jpg".
        String fileName = "roadcheckingforms/appendix6_potholes_found_images/" + file.getName();
        final TransferObserver observer = transferUtility.upload(bucketName, fileName, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                if (state == TransferState.COMPLETED) {
                    // The stored URL is plain concatenation of the endpoint, the bucket, "/" and
                    // the key. For example, endpoint E, bucket B and key K give E + B + "/" + K.
                    String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                    Log.e("selfiePath", "" + selfiePath);
                    potholesImagePaths.set(potholesPendingIndexes.get(0), selfiePath);
                    potholesPendingIndexes.remove(0); // Remove the uploaded item
                    uploadPotholesImages();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long per = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
            }

            @Override
            public void onError(int id, Exception ex) {
                // A failed file stops the whole chain: no later stage runs and the form isn't
                // posted. Entries already swapped for URLs stay as URLs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showUploadError();
            }
        });
    }

    /**
     * First stage, started by prepareImageUploads. It follows the same steps as the potholes stage
     * over the excavation lists, then moves on to uploadPotholesImages.
     */
    private void uploadExcavationImages() {
        if (excavationPendingIndexes.isEmpty()) {
            uploadPotholesImages();
            return;
        }

        File file = new File(excavationImagePaths.get(excavationPendingIndexes.get(0)));

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

        AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

        Security.setProperty("networkaddress.cache.ttl", "60");
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        s3Client.setEndpoint(ApiClient.getS3Endpoint());

        TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

        // Each stage uses its own key folder, so the five image kinds land under different
        // prefixes in the same bucket.
        String fileName = "roadcheckingforms/appendix6_excavation_done_images/" + file.getName();
        final TransferObserver observer = transferUtility.upload(bucketName, fileName, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                if (state == TransferState.COMPLETED) {
                    String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                    Log.e("selfiePath", "" + selfiePath);
                    excavationImagePaths.set(excavationPendingIndexes.get(0), selfiePath);
                    excavationPendingIndexes.remove(0); // Remove the uploaded item
                    uploadExcavationImages();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long per = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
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

    /**
     * Third stage. It uploads the repair lists the same way, then calls uploadDlpImages.
     */
    private void uploadRepairImages() {
        if (repairPendingIndexes.isEmpty()) {
            uploadDlpImages();
            return;
        }

        File file = new File(repairImagePaths.get(repairPendingIndexes.get(0)));

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

        AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

        Security.setProperty("networkaddress.cache.ttl", "60");
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        s3Client.setEndpoint(ApiClient.getS3Endpoint());

        TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

        String fileName = "roadcheckingforms/repair_done_images/" + file.getName();
        final TransferObserver observer = transferUtility.upload(bucketName, fileName, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                if (state == TransferState.COMPLETED) {
                    String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                    Log.e("selfiePath", "" + selfiePath);
                    repairImagePaths.set(repairPendingIndexes.get(0), selfiePath);
                    repairPendingIndexes.remove(0); // Remove the uploaded item
                    uploadRepairImages();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long per = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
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

    /**
     * Fourth stage. It uploads the dlp lists the same way, then calls uploadSiteVisitPhotos.
     */
    private void uploadDlpImages() {
        if (dlpPendingIndexes.isEmpty()) {
            uploadSiteVisitPhotos();
            return;
        }

        File file = new File(dlpImagePaths.get(dlpPendingIndexes.get(0)));

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

        AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

        Security.setProperty("networkaddress.cache.ttl", "60");
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        s3Client.setEndpoint(ApiClient.getS3Endpoint());

        TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

        String fileName = "roadcheckingforms/repair_dlp_period_images/" + file.getName();
        final TransferObserver observer = transferUtility.upload(bucketName, fileName, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                if (state == TransferState.COMPLETED) {
                    String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                    Log.e("selfiePath", "" + selfiePath);
                    dlpImagePaths.set(dlpPendingIndexes.get(0), selfiePath);
                    dlpPendingIndexes.remove(0); // Remove the uploaded item
                    uploadDlpImages();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long per = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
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

    // Collects the local image files, uploads them one after another and then submits the form
    private void prepareImageUploads() {

        // Clearing first makes each run start from the model's current lists, and keeps stale
        // pending indexes from pointing into the rebuilt lists.
        excavationImagePaths.clear();
        potholesImagePaths.clear();
        repairImagePaths.clear();
        dlpImagePaths.clear();
        excavationPendingIndexes.clear();
        potholesPendingIndexes.clear();
        repairPendingIndexes.clear();
        dlpPendingIndexes.clear();
        sitePendingIndexes.clear();

        // The lists come from the model, for example one parsed from the "data" extra. An empty
        // list adds nothing.
        if (!appendixSixModel.getGiveDetailsList().isEmpty())
            excavationImagePaths.addAll(appendixSixModel.getGiveDetailsList());

        if (!appendixSixModel.getIfAnyErosionPotholesList().isEmpty())
            potholesImagePaths.addAll(appendixSixModel.getIfAnyErosionPotholesList());

        if (!appendixSixModel.getIfAnyErosionList().isEmpty())
            repairImagePaths.addAll(appendixSixModel.getIfAnyErosionList());

        if (!appendixSixModel.getIfAnyRepairsList().isEmpty())
            dlpImagePaths.addAll(appendixSixModel.getIfAnyRepairsList());


        if (!excavationImagePaths.isEmpty()) {
            for (int i = 0; i < excavationImagePaths.size(); i++) {
                if (new File(excavationImagePaths.get(i)).exists()) {
                    excavationPendingIndexes.add(i);
                }
            }
        }

        if (!potholesImagePaths.isEmpty()) {
            for (int i = 0; i < potholesImagePaths.size(); i++) {
                if (new File(potholesImagePaths.get(i)).exists()) {
                    potholesPendingIndexes.add(i);
                }
            }
        }

        if (!repairImagePaths.isEmpty()) {
            for (int i = 0; i < repairImagePaths.size(); i++) {
                if (new File(repairImagePaths.get(i)).exists()) {
                    repairPendingIndexes.add(i);
                }
            }
        }

        if (!dlpImagePaths.isEmpty()) {
            for (int i = 0; i < dlpImagePaths.size(); i++) {
                if (new File(dlpImagePaths.get(i)).exists()) {
                    dlpPendingIndexes.add(i);
                }
            }
        }

        // siteVisitPaths is the field itself, not a copy, so photos already swapped to URLs by an
        // earlier run fail exists() and aren't uploaded again.
        if (!siteVisitPaths.isEmpty()) {
            for (int i = 0; i < siteVisitPaths.size(); i++) {
                if (new File(siteVisitPaths.get(i)).exists()) {
                    sitePendingIndexes.add(i);
                }
            }
        }
        // The dialog stays up across all five stages. It is dismissed either by an upload error or
        // by uploadSiteVisitPhotos just before the form is posted.
        progressDialog = new ProgressDialog(AppenDixSixThirdFormActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        if (isFinishing())
            return;

        // The stage order is fixed: excavation, potholes, repair, dlp, site visit. Each stage
        // starts only once the stage before it has nothing pending.
        uploadExcavationImages();
    }

    /**
     * Last stage. It updates siteVisitPaths itself rather than a working copy. When nothing is
     * left, it closes the upload dialog and calls submitForm, which then shows its own dialog.
     */
    private void uploadSiteVisitPhotos() {
        if (sitePendingIndexes.isEmpty()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            submitForm();
            return;
        }

        File file = new File(siteVisitPaths.get(sitePendingIndexes.get(0)));

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

        AmazonS3 s3Client = new AmazonS3Client(awsCredentials);

        Security.setProperty("networkaddress.cache.ttl", "60");
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        s3Client.setEndpoint(ApiClient.getS3Endpoint());

        TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());

        String fileName = "roadcheckingforms/site_visited_photos/" + file.getName();
        final TransferObserver observer = transferUtility.upload(bucketName, fileName, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                if (state == TransferState.COMPLETED) {
                    String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + observer.getKey();
                    Log.e("selfiePath", "" + selfiePath);
                    siteVisitPaths.set(sitePendingIndexes.get(0), selfiePath);
                    sitePendingIndexes.remove(0); // Remove the uploaded item
                    uploadSiteVisitPhotos();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long per = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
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

    /**
     * Closes the screen and keeps nothing from the form.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Called from every stage's onError. Nothing is shown while the activity is finishing.
     */
    private void showUploadError() {
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(AppenDixSixThirdFormActivity.this);
        dialog.setDialogTitle(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }

    /**
     * Formats the current time with UMApp.formatDate; the result is used as the draft's offline
     * date.
     */
    public String getOfflineDate() {
        Date currentTime = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(currentTime, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code openSiteVisit passes to startActivityForResult, so both must
        // stay equal. A cancelled capture returns a different result code and adds nothing.
        if (resultCode == RESULT_OK && requestCode == 102) {
            // The path is read from the static DateFormats.pendingDate, which openSiteVisit set
            // before launching the camera.
            if (DateFormats.pendingDate != null) {
                File f = new File(DateFormats.pendingDate);
                addSiteVisitImage(f);
            }
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "Range"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_appen_dix_five_third_form);
        binding.txtSubTitle.setText("Appendix 6");
        try {

            // Reads the access key, secret and bucket from the helper's table. Every row
            // overwrites all three values, so the last row wins. Any failure is only printed and
            // leaves the values empty.
            databaseHelper = new AssetDatabaseHelper(this);
            databaseHelper.prepareDatabase();

            String sqlQuery = "Select * from " + com.fendevel.smartcity311.utils.AssetDatabaseHelper.TABLE_NAME;

            Cursor cursor = databaseHelper.queryDatabase(sqlQuery);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    accessKey = cursor.getString(cursor.getColumnIndex(""
                            + com.fendevel.smartcity311.utils.AssetDatabaseHelper.COLUMN_LATITUDE));
                    secretKey = cursor.getString(cursor.getColumnIndex(""
                            + com.fendevel.smartcity311.utils.AssetDatabaseHelper.COLUMN_LONGITUDE));
                    bucketName = cursor.getString(cursor.getColumnIndex(""
                            + com.fendevel.smartcity311.utils.AssetDatabaseHelper.COLUMN_ID));
                }
            }
            cursor.close();
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("title")) {
                String title = bundle.getString("title");
                binding.tfTitle.setText(title);
            }
            // formId is read only together with "type". A screen opened without "type" keeps
            // formId empty, so its draft save sets no id.
            if (bundle.containsKey("type")) {
                formType = bundle.getString("type");
                formId = bundle.getString("id"); // id in local database
            }

            if (bundle.containsKey("data")) {

                // The "data" extra replaces the fresh model with one parsed from JSON, and its
                // text fields prefill the screen. Null values show as empty text.
                appendixSixModel = JsonUtils.jsonToAppendixSix(bundle.getString("data"));

                binding.txtSiteVisitDate.setText(StringUtils.orEmpty(appendixSixModel.getSiteVisitDate()));
                binding.txtDpmc.setText(StringUtils.orEmpty(appendixSixModel.getDpmc()));
                binding.txtContractorRepresentative.setText(StringUtils.orEmpty(appendixSixModel.getContractorRepresentative()));
                binding.txtRemarks.setText(StringUtils.orEmpty(appendixSixModel.getRemark()));
                // A draft has no user list yet, so the saved id and full name are rebuilt into
                // stand-alone user objects, if an id was saved. The full name goes into first_name,
                // which lets validation pass without a new pick.
                if (!StringUtils.orEmpty(appendixSixModel.getAssistantCityUserId()).isEmpty()) {
                    assistantCityUser = new RoadCheckingFormsFetchUsersResult().new AssCityUsersArray();
                    assistantCityUser.set_id(StringUtils.orEmpty(appendixSixModel.getAssistantCityUserId()));
                    assistantCityUser.setFirst_name(StringUtils.orEmpty(appendixSixModel.getAssistantCity()));
                }
                if (!StringUtils.orEmpty(appendixSixModel.getAssistantEngineerUserId()).isEmpty()) {
                    assistantEngineerUser = new RoadCheckingFormsFetchUsersResult().new AssCityUsersArray();
                    assistantEngineerUser.set_id(StringUtils.orEmpty(appendixSixModel.getAssistantEngineerUserId()));
                    assistantEngineerUser.setFirst_name(StringUtils.orEmpty(appendixSixModel.getAssistantEngineer()));
                }
                // Fills only the visible text of both dropdowns with the saved full names. The
                // picked objects come from the block above.
                binding.edtAssistantCity.setText(StringUtils.orEmpty(appendixSixModel.getAssistantCity()));
                binding.edtAssistantEngineer.setText(StringUtils.orEmpty(appendixSixModel.getAssistantEngineer()));
            }
        }
        // The adapter gets siteVisitPaths and a callback that passes a position to
        // removeSiteVisitImage.
        siteVisitAdapter = new ImagePreviewAdapter(this, siteVisitPaths, position -> removeSiteVisitImage(position));
        binding.rvSiteVisit.setAdapter(siteVisitAdapter);

        datePicker = new DatePickerHelper(this);
        binding.txtSiteVisitDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes txtSiteVisitDate to the picker as its target field. validateForm and both
                // save paths read that field.
                datePicker.showDialog(2, binding.txtSiteVisitDate, "");
            }
        });

        // setupSaveButton must run before loadAssistantUsers so the dropdown adapters exist when
        // the user load finishes and notifies them.
        setupSaveButton();
        loadAssistantUsers();
        // Draft photos are added after the adapter exists and are shown with a single notify. For
        // any other type, the model's site list isn't loaded into the preview.
        if (formType.equals("draft")) {
            siteVisitPaths.addAll(appendixSixModel.getSiteVisitList());
            siteVisitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls collectFormData with no validation, which uploads the images and posts the form. Local
     * draft storage is done by the tvSaveDraft listener set in setupSaveButton.
     */
    public void onSaveAsDraftClick(View view) {

        collectFormData();
    }

    /**
     * Launches the camera to write a full-size photo into a temp file under files/Smartcity311.
     * onActivityResult, with request code 102, then compresses it.
     */
    public void openSiteVisit(View view) {
        try {
            File outputDir = new File(getFilesDir(), "Smartcity311");
            if (!outputDir.exists()) {
                outputDir.mkdir();
            }
            // A fresh temp file per capture, so earlier photos are never overwritten. Its path is
            // kept in DateFormats.pendingDate for onActivityResult.
            File file = File.createTempFile("temp", ".jpg", outputDir);
            DateFormats.pendingDate = file.getAbsolutePath();
            // The authority is the package name plus ".provider". getUriForFile throws if no
            // FileProvider matches it, and the catch below swallows that error, so no camera
            // opens.
            Uri fileUri = FileProvider.getUriForFile(AppenDixSixThirdFormActivity.this, getPackageName() + ".provider", file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the first validation error in a dialog and stops there. Only a fully valid form
     * reaches collectFormData and the upload chain.
     */
    public void submitThirdFormCLick(View view) {
        String error = validateForm();
        if (!error.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setDialogTitle(getString(R.string.app_name));
            dialog.setMessage(error);
            dialog.show();
        } else {
            collectFormData();
        }
    }
}
