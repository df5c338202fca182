/*
 * Third page of the appendix-five road-checking form: it shows the site-visit fields, lets the
 * user capture and compress site photos, and lets them pick an assistant city engineer and an
 * assistant engineer from lists fetched from the server. The save-draft button copies the screen
 * into formModel and stores it as JSON in a local database row without validation. Submitting
 * first validates, then copies the screen into formModel, then uploads each photo path that still
 * names an existing local file to S3. Uploads run one at a time and category by category, and each
 * path is replaced by its URL before AppendixFiveTask sends the form. formModel, the progress
 * dialog, the path lists and the pending-index lists are shared by these callbacks, and the chain
 * only advances from a transfer's completion callback.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.NewAppendixfive;

import app.net.ApiClient;

import app.adapter2.ImagePreviewAdapter;
import app.databinding.SiteVisitBinding;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;
import app.task2.ApiTask;
import app.task2.AppendixFiveTask;
import app.task2.RoadCheckingUsersTask;
import app.util.DateFormats;
import app.util.DatePickerHelper;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.fendevel.smartcity311.model.AppendixFiveModel;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.model.RoadCheckingFormsFetchUsersResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.dialog.MessageDialog;

public class AppenDixFiveThirdFormActivity extends AppCompatActivity {
    private SiteVisitBinding binding;
    /**
     * Paths of site-visit photos backing the preview list. New captures go in at the front, and
     * during submission each uploaded entry is overwritten in place with its S3 URL.
     */
    private final ArrayList<String> sitePhotoPaths = new ArrayList<>();
    private ImagePreviewAdapter photoAdapter;
    private DatePickerHelper dateTimePicker;
    private ProgressDialog progressDialog;
    /**
     * Used only in onCreate to read the S3 settings, and closed again there.
     */
    AssetDatabaseHelper dbHelper;
    private AppendixFiveModel formModel = new AppendixFiveModel();
    /**
     * S3 access key, secret key and bucket name, filled in onCreate from the asset database. They
     * stay empty if that read throws.
     */
    String accessKey = "";
    String secretKey = "";
    String bucketName = "";
    /**
     * Set from the "type" and "id" extras. "draft" with a numeric id makes a draft save reuse that
     * row id and a successful submission delete that row.
     */
    private String formType = "";
    private String formId = "";
    /**
     * Row written by the save-draft button. It carries the offline date and formModel serialised
     * to JSON.
     */
    private AppendixFiveModel_DB draftRecord = new AppendixFiveModel_DB();
    /**
     * Backing list for the assistant-city dropdown, refilled in place by fetchAssistantUsers so
     * the adapter sees the new items.
     */
    private ArrayList<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantCityUsers = new ArrayList<>();
    private ArrayAdapter<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantCityAdapter;
    /**
     * Chosen assistant city user. It is null until picked from the dropdown or rebuilt from saved
     * data, and validation refuses to submit while it is null.
     */
    private RoadCheckingFormsFetchUsersResult.AssCityUsersArray assistantCityUser;

    /**
     * Backing list for the assistant-engineer dropdown, filled the same way as the city list.
     */
    private ArrayList<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantEngineerUsers = new ArrayList<>();
    private ArrayAdapter<RoadCheckingFormsFetchUsersResult.AssCityUsersArray> assistantEngineerAdapter;
    /**
     * Chosen assistant engineer. It follows the same null rule as assistantCityUser.
     */
    private RoadCheckingFormsFetchUsersResult.AssCityUsersArray assistantEngineerUser;

    /**
     * For each photo category, positions in the matching path list whose entries are still local
     * files. Each upload step takes the head index, uploads it and removes it, so an empty list
     * means the category is done.
     */
    ArrayList<Integer> beforeMonsoonPendingIndexes = new ArrayList<>();
    ArrayList<Integer> afterMonsoonPendingIndexes = new ArrayList<>();
    ArrayList<Integer> repairDonePendingIndexes = new ArrayList<>();
    ArrayList<Integer> dlpPendingIndexes = new ArrayList<>();
    ArrayList<Integer> sitePhotoPendingIndexes = new ArrayList<>();

    /**
     * Working copies of the four photo lists that came from the earlier pages. prepareImageUploads
     * refills them from formModel, the uploads overwrite entries with URLs, and
     * submitFormAfterUploads writes them back.
     */
    ArrayList<String> beforeMonsoonPaths = new ArrayList<>();
    ArrayList<String> afterMonsoonPaths = new ArrayList<>();
    ArrayList<String> repairDonePaths = new ArrayList<>();
    ArrayList<String> dlpPaths = new ArrayList<>();

    /**
     * Reads the S3 settings, fills the fields from the intent extras, wires the date picker and
     * photo list, builds the dropdowns and starts the user fetch.
     */
    @SuppressLint({"NotifyDataSetChanged", "Range"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_appen_dix_five_third_form);
        // Every row of the asset table is read, so with several rows the last row's values win.
        // Any exception leaves the three S3 strings empty, and the screen still opens.
        try {
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();
            String qry = "";
            qry = "Select * from " + AssetDatabaseHelper.TABLE_NAME;
            Cursor cursor = dbHelper.queryDatabase(qry);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // The access key, secret key and bucket come from the columns whose constants
                    // are named latitude, longitude and id, in that order.
                    accessKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LATITUDE));
                    secretKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LONGITUDE));
                    bucketName = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.COLUMN_ID));
                }
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                String title = bundle.getString("title");
                binding.tfTitle.setText(title);
            }
            // The id extra is read only when a type extra is present. Otherwise formId stays empty
            // and the draft save never calls setId.
            if (bundle.containsKey("type")) {
                formType = bundle.getString("type");
                formId = bundle.getString("id");
            }
            // The data extra holds the model built by the earlier pages as JSON. Its other photo
            // lists stay in formModel and are uploaded on submit.
            if (bundle.containsKey("data")) {
                formModel = JsonUtils.jsonToAppendixFive(bundle.getString("data"));
                binding.txtSiteVisitDate.setText(StringUtils.orEmpty(formModel.getSiteVisitDate()));
                binding.txtDpmc.setText(StringUtils.orEmpty(formModel.getDpmc()));
                binding.txtContractorRepresentative.setText(StringUtils.orEmpty(formModel.getContractorRepresentative()));
                binding.txtRemarks.setText(StringUtils.orEmpty(formModel.getRemark()));

                // When editing, the users are rebuilt from the saved id and display name, if an id
                // was saved. This lets validation pass and the same ids be saved again without
                // picking from the dropdown.
                if (!StringUtils.orEmpty(formModel.getAssistantCityUserId()).isEmpty()) {
                    assistantCityUser = new RoadCheckingFormsFetchUsersResult().new AssCityUsersArray();
                    assistantCityUser.set_id(StringUtils.orEmpty(formModel.getAssistantCityUserId()));
                    assistantCityUser.setFirst_name(StringUtils.orEmpty(formModel.getAssistantCity()));
                }

                if (!StringUtils.orEmpty(formModel.getAssistantEngineerUserId()).isEmpty()) {
                    assistantEngineerUser = new RoadCheckingFormsFetchUsersResult().new AssCityUsersArray();
                    assistantEngineerUser.set_id(StringUtils.orEmpty(formModel.getAssistantEngineerUserId()));
                    assistantEngineerUser.setFirst_name(StringUtils.orEmpty(formModel.getAssistantEngineer()));
                }

                binding.edtAssistantCity.setText(StringUtils.orEmpty(formModel.getAssistantCity()));
                binding.edtAssistantEngineer.setText(StringUtils.orEmpty(formModel.getAssistantEngineer()));
            }
        }
        // The adapter reports a delete tap by position, and removeSitePhoto drops that path.
        photoAdapter = new ImagePreviewAdapter(this, sitePhotoPaths, this::removeSitePhoto);
        binding.rvSiteVisit.setAdapter(photoAdapter);
        dateTimePicker = new DatePickerHelper(this);
        // The picker writes the chosen date back into this same text field, which validation and
        // saving later read.
        binding.txtSiteVisitDate.setOnClickListener(v -> {
            dateTimePicker.showDialog(2, binding.txtSiteVisitDate, "");
        });
        // setupSaveButton also creates both dropdown adapters. It must run before
        // fetchAssistantUsers, whose callback calls notifyDataSetChanged on those adapters.
        setupSaveButton();
        fetchAssistantUsers();
        // Only drafts restore their saved site photos. This runs after the adapter is attached, so
        // the refresh reaches the list.
        if(formType.equals("draft")) {
            sitePhotoPaths.addAll(formModel.getSiteVisitList());
            photoAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Builds both user dropdowns and wires the save-draft button. The save copies the screen into
     * formModel exactly as fillFormModel does but skips validation, so a draft may hold blank
     * fields or no chosen users. Photos are saved as their current local paths and are not
     * uploaded.
     */
    private void setupSaveButton() {
        setupAssistantCityDropdown();

        setupAssistantEngineerDropdown();

        binding.tvSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formModel.setSiteVisitList(sitePhotoPaths);
                formModel.setSiteVisitDate(binding.txtSiteVisitDate.getText().toString().trim());

                // When no user is selected, the id and name already in formModel, for example from
                // the loaded data, are left as they are.
                if (assistantCityUser != null) {
                    formModel.setAssistantCityUserId(StringUtils.orEmpty(assistantCityUser.get_id()));
                    formModel.setAssistantCity(StringUtils.orEmpty(assistantCityUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantCityUser.getLast_name()));
                }
                if (assistantEngineerUser != null) {
                    formModel.setAssistantEngineerUserId(StringUtils.orEmpty(assistantEngineerUser.get_id()));
                    formModel.setAssistantEngineer(StringUtils.orEmpty(assistantEngineerUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantEngineerUser.getLast_name()));
                }

                formModel.setDpmc(binding.txtDpmc.getText().toString().trim());
                formModel.setContractorRepresentative(binding.txtContractorRepresentative.getText().toString().trim());
                formModel.setRemark(binding.txtRemarks.getText().toString().trim());

                // An edited draft keeps its row id so the save targets the same row. A non-numeric
                // id is only logged, and the record is saved without it.
                if (formType.equals("draft") && !formId.equals("")) {
                    try {
                        draftRecord.setId(Integer.parseInt(formId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The offline date is taken at the moment of saving and formatted by the app.
                draftRecord.setOffline_date(getCurrentOfflineDate());
                draftRecord.setAppendixFiveArrayList(JsonUtils.appendixFiveToJson(formModel));

                try {
                    // On success, OK returns to the road-checking menu with the activities above
                    // it cleared. On failure the user stays here with the data intact and can
                    // retry.
                    UMApp.getInstance().getDatabase().save(draftRecord);
                    MessageDialog dialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                    dialog.setMessage(binding.tfTitle.getText().toString().trim() + " save successfully");
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(AppenDixFiveThirdFormActivity.this, RCFMenuActivity.class);
                            intent.putExtra("title", "Road Checking");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageDialog errorDialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                    errorDialog.setMessage(binding.tfTitle.getText().toString().trim() + " could not be saved. Please try again.");
                    errorDialog.show();
                }
            }
        });
    }


    /**
     * Starts the camera for a site photo. It creates an empty temp JPEG in the Smartcity311 folder
     * of the app's files dir and keeps its path in the static DateFormats.pendingDate. The camera
     * gets a FileProvider URI to write into, and request code 102 ties the result to
     * onActivityResult. Any exception is only logged, so the camera simply does not open.
     */
    public void openSiteVisit(View v) {
        try {
            File folder = new File(getFilesDir(), "Smartcity311");
            if (!folder.exists()) {
                folder.mkdir();
            }
            File originalImageFile = File.createTempFile("temp", ".jpg", folder);
            DateFormats.pendingDate = originalImageFile.getAbsolutePath();

            // The authority is the package name plus ".provider", which must match the provider
            // declared for this app.
            Uri capturedImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", originalImageFile);
            Intent intronextScope = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intronextScope.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            intronextScope.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intronextScope, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the RoadChecking folder inside the cache dir. It returns null when there is no cache
     * dir or when that name exists but is not a directory. mkdirs returns false for a folder that
     * already exists, which is why failure is only reported when the path is missing or is not a
     * directory afterwards.
     */
    private static File getPhotoCacheDir(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File result = new File(cacheDir, "RoadChecking");
            if (!result.mkdirs() && (!result.exists() || !result.isDirectory())) {
                // File wasn't able to create a directory, or the result exists but not a directory
                return null;
            }
            return result;
        }
        return null;
    }
    /**
     * Compresses a captured photo at Luban's third gear into the cache folder. On success the
     * compressed file's path, not the camera file's, goes to the front of the preview list. On
     * error a dialog is shown and nothing is added.
     */
    private void compressSitePhoto(File file) {
        Luban.compress(file, getPhotoCacheDir(this))
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnCompressListener() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", "" + e.getLocalizedMessage());
                        MessageDialog errorDialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                        errorDialog.setMessage("Unable to process the captured image. Please try again.");
                        errorDialog.show();
                    }

                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onSuccess(File file) {
                        try {
                            // Add to images list and refresh adapter
                            sitePhotoPaths.add(0, file.getAbsolutePath());
                            photoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });

    }



    /**
     * Current time formatted by the app for the draft's offline date.
     */
    public String getCurrentOfflineDate() {
        Date currentDate = Calendar.getInstance().getTime();
        return UMApp.getInstance().formatDate(currentDate, false);
    }


    /**
     * The position comes from the preview adapter. Removing the path also drops the photo from
     * what a later save or submit sends.
     */
    private void removeSitePhoto(int position) {
        sitePhotoPaths.remove(position);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a progress dialog, then fetches both user lists on the thread pool. On success, each
     * list that came back replaces the contents of its backing list, a list that is missing keeps
     * its old contents, and both dropdowns are rebuilt. On failure a dialog shows the task's error
     * message, or a generic message when there is none.
     */
    private void fetchAssistantUsers() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        // A finishing activity skips the fetch entirely.
        if (isFinishing()) {
            return;
        }
        final RoadCheckingUsersTask task = new RoadCheckingUsersTask(this);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A cancelled task only dismisses the progress dialog and shows nothing.
                if (cancelled) {
                    return;
                }
                if (success && task.getUsersResult() != null) {

                    // Assistant engineers
                    if (task.getUsersResult().getAssUsersArrayList() != null) {
                        assistantEngineerUsers.clear();
                        assistantEngineerUsers.addAll(task.getUsersResult().getAssUsersArrayList());
                        assistantEngineerAdapter.notifyDataSetChanged();
                    }

                    // Assistant city engineers
                    if (task.getUsersResult().getAssCityUsersArrays() != null) {
                        assistantCityUsers.clear();
                        assistantCityUsers.addAll(task.getUsersResult().getAssCityUsersArrays());
                        assistantCityAdapter.notifyDataSetChanged();
                    }

                    // Both adapters are created again over the refreshed lists and re-attached to
                    // the fields.
                    setupAssistantCityDropdown();
                    setupAssistantEngineerDropdown();
                } else {
                    MessageDialog dialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                    if (task.getError() != null) {
                        dialog.setMessage(task.getError().getMessage());
                    } else {
                        dialog.setMessage("Internal error please try again ");
                    }
                    dialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets up the assistant-city field as a dropdown. A threshold of 0 together with the focus and
     * click handlers shows the whole list without any typing. Only tapping an item sets
     * assistantCityUser; typed text alone leaves the selection unchanged.
     */
    private void setupAssistantCityDropdown() {
        assistantCityAdapter = new ArrayAdapter<>(this,R.layout.autocomplete_dropdown_item,assistantCityUsers);
        // This resource is used for the dropdown rows of this field only; the engineer field keeps
        // the item layout for its rows.
        assistantCityAdapter.setDropDownViewResource(R.layout.item_spinner);

        binding.edtAssistantCity.setAdapter(assistantCityAdapter);
        binding.edtAssistantCity.setThreshold(0);
        binding.edtAssistantCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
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
                    // getItem reads from the adapter's currently shown, possibly filtered list,
                    // which matches the tapped row's position.
                    assistantCityUser = assistantCityAdapter.getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same dropdown behaviour as the city field. Only an item tap sets assistantEngineerUser.
     */
    private void setupAssistantEngineerDropdown() {
        assistantEngineerAdapter = new ArrayAdapter<>(this,R.layout.autocomplete_dropdown_item,assistantEngineerUsers);

        binding.edtAssistantEngineer.setAdapter(assistantEngineerAdapter);
        binding.edtAssistantEngineer.setThreshold(0);
        binding.edtAssistantEngineer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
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
     * Only a successful capture with request code 102 and a remembered path goes on to
     * compression. A cancelled camera adds nothing to the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102 && DateFormats.pendingDate != null) {
                compressSitePhoto(new File(DateFormats.pendingDate));
            }
        }
    }

    /**
     * Sends formModel through AppendixFiveTask once every path in it has been swapped for a URL.
     * Error code 104 opens the message as a link, code 302 signs the user out, and other failures
     * show a fixed message. On success a local draft is deleted and the server's message leads
     * back to the home screen.
     */
    private void submitForm() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        final AppendixFiveTask task = new AppendixFiveTask(this);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (cancelled) {
                    return;
                }
                SimpleResult result = task.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String link = result.getError().getMessage();
                            if (!(link.startsWith("http://") || link.startsWith("https://")))
                                link = "http://" + link;

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(intent);
                        } else if (result.getError().getCode() == 302) {
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog dialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent homeIntent = new Intent(AppenDixFiveThirdFormActivity.this, FieldAppHomeScreenActivity.class);
                                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(homeIntent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog dialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                            dialog.setTitle(getString(R.string.app_name));
                            dialog.setMessage("Unable to get location, due to network error.");
                            dialog.show();
                        }
                    } else {
                        if (isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                        dialog.setTitle(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
                    // A success without a result body only shows a notice and stays on this
                    // screen.
                    if (result == null) {
                        dialog.setMessage("Api response not sending");
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        try {
                            // The draft row is deleted only after the server accepts the form. A
                            // non-numeric id is logged, and the success message still shows.
                            if(formType.equals("draft") && !formId.equals("")) {
                                UMApp.getInstance().getDatabase().delete(AppendixFiveModel_DB.class, Integer.parseInt(formId));

                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        dialog.setMessage(result.getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(AppenDixFiveThirdFormActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    // No dialog is shown on a finishing activity, so both success branches stop
                    // silently in that case.
                    if (isFinishing()) {
                        return;
                    }
                    dialog.show();
                }
            }
        });
        // The request is set just before execution. By this point formModel's photo lists hold the
        // URLs written by submitFormAfterUploads.
        task.setRequest(formModel);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Click handler for the submit button. An empty string from validateForm means the form is
     * valid and the upload chain starts. Otherwise the message is shown and nothing is changed or
     * uploaded.
     */
    public void submitThirdFormCLick(View v) {
        String isValid;
        isValid = validateForm();
        if (!isValid.equals("")) {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage(isValid);
            dialog.show();
        } else {
            fillFormModel();
        }
    }
    /**
     * Checks the fields in a fixed order and returns only the first failure, or "" when all pass.
     * For example, with no photos and no date, only the photo message is returned.
     */
    private String validateForm() {
        if (sitePhotoPaths.isEmpty()) {
            return "Please select Site Visit Details with Photographs at list one image";
        }
        if (binding.txtSiteVisitDate.getText().toString().trim().equals("")) {
            return "Please select Site Visit Date";
        }
        if (assistantCityUser == null) {
            return "Please select Assistant city Engineer’s Name";
        }
        if (assistantEngineerUser == null) {
            return "Please select Assistant Engineer’s Name";
        }
        if (binding.txtDpmc.getText().toString().trim().equals("")) {
            return "Please enter D. P.M.C. Representative Name & Designation";
        }
        if (binding.txtContractorRepresentative.getText().toString().trim().equals("")) {
            return "Please enter Contractor Representative Name & Designation";
        }
        if (binding.txtRemarks.getText().toString().trim().equals("")) {
            return "Please enter Remark";
        }
        return "";
    }

    /**
     * Copies the validated screen into formModel, then starts the uploads. The assistant names are
     * stored as first name, a space and last name, taken from the selected user objects rather
     * than the text fields.
     */
    private void fillFormModel() {
        formModel.setSiteVisitList(sitePhotoPaths);
        formModel.setSiteVisitDate(binding.txtSiteVisitDate.getText().toString().trim());

        if (assistantCityUser != null) {
            formModel.setAssistantCityUserId(StringUtils.orEmpty(assistantCityUser.get_id()));
            formModel.setAssistantCity(StringUtils.orEmpty(assistantCityUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantCityUser.getLast_name()));
        }
        if (assistantEngineerUser != null) {
            formModel.setAssistantEngineerUserId(StringUtils.orEmpty(assistantEngineerUser.get_id()));
            formModel.setAssistantEngineer(StringUtils.orEmpty(assistantEngineerUser.getFirst_name()) + " " + StringUtils.orEmpty(assistantEngineerUser.getLast_name()));
        }

        formModel.setDpmc(binding.txtDpmc.getText().toString().trim());
        formModel.setContractorRepresentative(binding.txtContractorRepresentative.getText().toString().trim());
        formModel.setRemark(binding.txtRemarks.getText().toString().trim());
        prepareImageUploads();
    }

    /**
     * Writes the four upload-updated lists back into formModel and submits. Site photos are not
     * set again here; they were set from sitePhotoPaths in fillFormModel, and their entries were
     * replaced with URLs in place.
     */
    private void submitFormAfterUploads() {
        formModel.setBeforeMonsoonRoadErosionList(beforeMonsoonPaths);
        formModel.setAfterMonsoonList(afterMonsoonPaths);
        formModel.setIfAnyErosionList(repairDonePaths);
        formModel.setIfAnyRepairsList(dlpPaths);
        submitForm();
    }

    /**
     * Second step of the chain. Each call uploads the after-monsoon file at the head pending index
     * and calls itself again from the completion callback. When nothing is pending, it moves on to
     * the repair-done photos.
     */
    private void uploadAfterMonsoonPhotos() {
        if (afterMonsoonPendingIndexes.isEmpty()) {
            // Move on to next category
            uploadRepairDonePhotos();
            return;
        }

        // The head of the pending list points into afterMonsoonPaths. For example, pending [0, 2]
        // uploads entry 0 first and entry 2 on the next call.
        File file = new File(afterMonsoonPaths.get(afterMonsoonPendingIndexes.get(0)));
        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);
        AmazonS3 amazonS3 = new AmazonS3Client(awsCredentials);
        // networkaddress.cache.ttl is a JVM security property; 60 keeps successful DNS lookups
        // cached for sixty seconds.
        Security.setProperty("networkaddress.cache.ttl", "60");
        amazonS3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        amazonS3.setEndpoint(ApiClient.getS3Endpoint());
        TransferUtility transferUtility = new TransferUtility(amazonS3, getApplicationContext());
        // The object key is the category folder plus the file's name only, so the local directory
        // is not part of it.
        String key = "roadcheckingforms/after_moonsoon_images/" + file.getName();
        TransferObserver transferObserver = transferUtility.upload(bucketName, key, file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onError(int id, Exception ex) {
                // A failed transfer hides the progress dialog and shows a message. The chain stops here: later
                // categories are not uploaded and the form is not submitted. The paths already
                // swapped keep their URLs, so a retry skips them.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showUploadError();
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // bytesCurrent and bytesTotal are longs, so this division truncates to 0 until the
                // upload completes.
                long percentage = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
            }

            @Override
            public void onStateChanged(int id, TransferState transferState) {
                // Only COMPLETED advances the chain. Other states, such as progress or paused, are
                // ignored here.
                if (transferState.equals(TransferState.COMPLETED)) {
                    // The stored URL is the endpoint from ApiClient, then the bucket, a slash and
                    // the object key.
                    String dataPath = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                    Log.e("selfiePath", "" + dataPath);
                    // The entry is overwritten before its index is removed; reversing these two
                    // lines would write the URL into the wrong slot.
                    afterMonsoonPaths.set(afterMonsoonPendingIndexes.get(0), dataPath);
                    afterMonsoonPendingIndexes.remove(0);
                    uploadAfterMonsoonPhotos();
                }
            }
        });
    }

    /**
     * First step of the chain, called by prepareImageUploads. It uploads the before-monsoon file
     * at the head pending index and recurses on completion. When nothing is pending, it moves on
     * to the after-monsoon photos.
     */
    private void uploadBeforeMonsoonPhotos(){
        if (beforeMonsoonPendingIndexes.isEmpty()) {
            // Move on to next category
            uploadAfterMonsoonPhotos();
            return;
        }

        File file = new File(beforeMonsoonPaths.get(beforeMonsoonPendingIndexes.get(0)));
        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);
        AmazonS3 amazonS3 = new AmazonS3Client(awsCredentials);
        Security.setProperty("networkaddress.cache.ttl", "60");
        amazonS3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        amazonS3.setEndpoint(ApiClient.getS3Endpoint());
        TransferUtility transferUtility = new TransferUtility(amazonS3, getApplicationContext());
        String key = "roadcheckingforms/before_moonsoon_images/" + file.getName();
        TransferObserver transferObserver = transferUtility.upload(bucketName, key, file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onError(int id, Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Like the other upload steps, a failure hides the progress dialog and stops the
                // chain, so the form is not submitted.
                showUploadError();
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long percentage = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
            }

            @Override
            public void onStateChanged(int id, TransferState transferState) {
                if (transferState.equals(TransferState.COMPLETED)) {
                    String dataPath = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                    Log.e("selfiePath", "" + dataPath);
                    // The URL replaces the local path at the same position, so the order of the
                    // list is kept for submission.
                    beforeMonsoonPaths.set(beforeMonsoonPendingIndexes.get(0), dataPath);
                    beforeMonsoonPendingIndexes.remove(0);
                    uploadBeforeMonsoonPhotos();
                }
            }
        });
    }

    /**
     * Third step of the chain. It uploads the repair-done files in order and then moves on to the
     * DLP-period photos.
     */
    private void uploadRepairDonePhotos() {
        if (repairDonePendingIndexes.isEmpty()) {
            // Move on to next category
            uploadDlpPeriodPhotos();
            return;
        }

        File file = new File(repairDonePaths.get(repairDonePendingIndexes.get(0)));
        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);
        AmazonS3 amazonS3 = new AmazonS3Client(awsCredentials);
        Security.setProperty("networkaddress.cache.ttl", "60");
        amazonS3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        amazonS3.setEndpoint(ApiClient.getS3Endpoint());
        TransferUtility transferUtility = new TransferUtility(amazonS3, getApplicationContext());
        String key = "roadcheckingforms/repair_done_images/" + file.getName();
        TransferObserver transferObserver = transferUtility.upload(bucketName, key, file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onError(int id, Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showUploadError();
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long percentage = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
            }

            @Override
            public void onStateChanged(int id, TransferState transferState) {
                if (transferState.equals(TransferState.COMPLETED)) {
                    String dataPath = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                    Log.e("selfiePath", "" + dataPath);
                    // Entries in repairDonePaths are later stored into formModel's if-any-erosion
                    // list.
                    repairDonePaths.set(repairDonePendingIndexes.get(0), dataPath);
                    repairDonePendingIndexes.remove(0);
                    uploadRepairDonePhotos();
                }
            }
        });
    }
    /**
     * Last step of the chain. It uploads the site photos and then submits. The progress dialog is
     * dismissed before submission because submitForm creates its own.
     */
    private void uploadSiteVisitPhotos(){
        if (sitePhotoPendingIndexes.isEmpty()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitFormAfterUploads();
            return;
        }

        File file = new File(sitePhotoPaths.get(sitePhotoPendingIndexes.get(0)));
        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);
        AmazonS3 amazonS3 = new AmazonS3Client(awsCredentials);
        Security.setProperty("networkaddress.cache.ttl", "60");
        amazonS3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        amazonS3.setEndpoint(ApiClient.getS3Endpoint());
        TransferUtility transferUtility = new TransferUtility(amazonS3, getApplicationContext());
        String key = "roadcheckingforms/site_visited_photos/" + file.getName();
        TransferObserver transferObserver = transferUtility.upload(bucketName, key, file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onError(int id, Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showUploadError();
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long percentage = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
            }

            @Override
            public void onStateChanged(int id, TransferState transferState) {
                if (transferState.equals(TransferState.COMPLETED)) {
                    String dataPath = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                    Log.e("selfiePath", "" + dataPath);
                    // The URL replaces the entry in sitePhotoPaths itself, which is the list the
                    // preview adapter shows.
                    sitePhotoPaths.set(sitePhotoPendingIndexes.get(0), dataPath);
                    sitePhotoPendingIndexes.remove(0);
                    uploadSiteVisitPhotos();
                }
            }
        });
    }
    /**
     * Fourth step of the chain. It uploads the DLP-period files and then moves on to the
     * site-visit photos.
     */
    private void uploadDlpPeriodPhotos() {
        if (dlpPendingIndexes.isEmpty()) {
            // Move on to next category
            uploadSiteVisitPhotos();
            return;
        }

        File file = new File(dlpPaths.get(dlpPendingIndexes.get(0)));
        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);
        AmazonS3 amazonS3 = new AmazonS3Client(awsCredentials);
        Security.setProperty("networkaddress.cache.ttl", "60");
        amazonS3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
        amazonS3.setEndpoint(ApiClient.getS3Endpoint());
        TransferUtility transferUtility = new TransferUtility(amazonS3, getApplicationContext());
        String key = "roadcheckingforms/repair_dlp_period_images/" + file.getName();
        TransferObserver transferObserver = transferUtility.upload(bucketName, key, file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onError(int id, Exception ex) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showUploadError();
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                long percentage = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;
            }

            @Override
            public void onStateChanged(int id, TransferState transferState) {
                if (transferState.equals(TransferState.COMPLETED)) {
                    String dataPath = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                    Log.e("selfiePath", "" + dataPath);
                    // Entries in dlpPaths are later stored into formModel's if-any-repairs list.
                    dlpPaths.set(dlpPendingIndexes.get(0), dataPath);
                    dlpPendingIndexes.remove(0);
                    uploadDlpPeriodPhotos();
                }
            }
        });
    }

    // Collects local files still to upload; uploads then run in turn:
    // before monsoon, after monsoon, repair done, DLP period, site visit, then the form is submitted.
    private void prepareImageUploads() {
        // All working lists and pending indexes are cleared first, so each submit attempt queues
        // only from the current formModel and screen.
        beforeMonsoonPaths.clear();
        afterMonsoonPaths.clear();
        repairDonePaths.clear();
        dlpPaths.clear();

        beforeMonsoonPendingIndexes.clear();
        afterMonsoonPendingIndexes.clear();
        repairDonePendingIndexes.clear();
        dlpPendingIndexes.clear();
        sitePhotoPendingIndexes.clear();

        if (!formModel.getBeforeMonsoonRoadErosionList().isEmpty()) {
            beforeMonsoonPaths.addAll(formModel.getBeforeMonsoonRoadErosionList());
        }
        if (!formModel.getAfterMonsoonList().isEmpty()) {
            afterMonsoonPaths.addAll(formModel.getAfterMonsoonList());
        }

        if (!formModel.getIfAnyErosionList().isEmpty()) {
            repairDonePaths.addAll(formModel.getIfAnyErosionList());
        }

        if (!formModel.getIfAnyRepairsList().isEmpty()) {
            dlpPaths.addAll(formModel.getIfAnyRepairsList());
        }

        // Only entries naming an existing file are queued, and entries that are already URLs fail
        // File.exists and are sent unchanged. For example, [local a.jpg, a URL, local c.jpg] with
        // both files present queues indexes 0 and 2.
        if (!beforeMonsoonPaths.isEmpty()) {
            for (int i = 0; i < beforeMonsoonPaths.size(); i++) {
                File file = new File(beforeMonsoonPaths.get(i));
                if (file.exists()) {
                    beforeMonsoonPendingIndexes.add(i);
                }
            }
        }
        if (!afterMonsoonPaths.isEmpty()) {
            for (int i = 0; i < afterMonsoonPaths.size(); i++) {
                File file = new File(afterMonsoonPaths.get(i));
                if (file.exists()) {
                    afterMonsoonPendingIndexes.add(i);
                }
            }
        }
        if (!repairDonePaths.isEmpty()) {
            for (int i = 0; i < repairDonePaths.size(); i++) {
                File file = new File(repairDonePaths.get(i));
                if (file.exists()) {
                    repairDonePendingIndexes.add(i);
                }
            }
        }
        if (!dlpPaths.isEmpty()) {
            for (int i = 0; i < dlpPaths.size(); i++) {
                File file = new File(dlpPaths.get(i));
                if (file.exists()) {
                    dlpPendingIndexes.add(i);
                }
            }
        }

        // Site photos are checked in sitePhotoPaths itself, since that list is what formModel was
        // given in fillFormModel.
        if (!sitePhotoPaths.isEmpty()) {
            for (int i = 0; i < sitePhotoPaths.size(); i++) {
                File file = new File(sitePhotoPaths.get(i));
                if (file.exists()) {
                    sitePhotoPendingIndexes.add(i);
                }
            }
        }

        // A single progress dialog covers the whole chain. It is dismissed by an upload error or
        // just before the form is submitted.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        // When the activity is finishing the dialog is shown but no upload starts.
        if (this.isFinishing()) return;
        uploadBeforeMonsoonPhotos();
    }




    /**
     * Shared failure notice for every upload step. It does nothing if the activity is finishing,
     * and leaves the form open so submit can be pressed again.
     */
    private void showUploadError() {
        if (isFinishing()) {
            return;
        }
        final MessageDialog dialog = new MessageDialog(AppenDixFiveThirdFormActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Unable to upload photos, please try again.");
        dialog.show();
    }

    /**
     * Closes this page without saving a draft or submitting.
     */
    public void btnBackClick(View v) {
        finish();
    }
}
