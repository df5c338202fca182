/*
 * Shows and submits the follow-up form for one inspection record passed in the launching intent,
 * and lets the worker edit each patient row and attach fogging photos. onCreate reads upload
 * credentials from the asset database, then fills either the PV/PF/Mix lists or the
 * Dengue/Chikenguniya lists from the intent's data. Each list has its own adapter, and its
 * callbacks write edits straight into the matching model list. A photo request stores selectedType
 * and selectedPosition, and onActivityResult or the compressor callback later uses them to put the
 * image path into that row. On submit the lists are sent at once, or, when a type extra is given,
 * local fogging images are first uploaded one by one to S3 and their paths replaced with remote
 * addresses before submitInspection runs.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.net.ApiClient;

import app.util.DateFormats;
import app.util.FilePathResolver;
import app.util.StringUtils;

import app.adapter2.PositiveFoggingAdapter;
import app.adapter2.VbdDetailAdapter;
import app.adapter2.VbdPositiveAdapter;
import app.adapter2.VbdPositiveAdapter2;
import app.adapter2.VbdPositiveAdapter3;

import app.task2.ApiTask;
import app.task2.VbdInspectionAmcTask;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fendevel.smartcity311.model.VBDInspectionReportAmcResult;
import com.fendevel.smartcity311.model.VBDPositiveModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ImagePickerDialog;
import app.dialog.MessageDialog;

/**
 * Implements one listener interface per adapter, so every list's row callbacks arrive here; the
 * position argument in each callback indexes the model list that was handed to that adapter.
 */
public class VBDInspectionAmcFollowupActivity extends RoboActivity  implements VbdDetailAdapter.DetailChangeListener, VbdPositiveAdapter3.FieldChangeListener, VbdPositiveAdapter2.VbdPositiveListener, VbdPositiveAdapter.PositiveActionListener, PositiveFoggingAdapter.FoggingListener{

    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell a gallery
     * pick from a camera capture; results with any other code are ignored there.
     */
    private static final int INTENT_GALLERY_PICTURE = 92;
    private static final int INTENT_CAMERA_PICTURE = 102;

    /**
     * The button row; onCreate hides it when none of the lists in the chosen group has rows.
     */
    @InjectView(R.id.llButton)
    private LinearLayout buttonLayout;

    /**
     * type is read from the intent extras. Empty selects the PV/PF/Mix lists and direct
     * submission; any other value selects the Dengue/Chikenguniya lists and image upload before
     * submission.
     */
    private String screenTitle = "",type="";
    @InjectView(R.id.tfTitle)
    private TextView titleView;


    /**
     * One list and one container per test group; onCreate shows a container only when its group
     * has rows.
     */
    @InjectView(R.id.rvDataPv)
    private RecyclerView pvRecyclerView;
    @InjectView(R.id.rvDataPF)
    private RecyclerView pfRecyclerView;
    @InjectView(R.id.rvDataMix)
    private RecyclerView mixRecyclerView;

    @InjectView(R.id.rvDataDengue)
    private RecyclerView dengueRecyclerView;
    @InjectView(R.id.rvDataChikenguniya)
    private RecyclerView chikenguniyaRecyclerView;

    @InjectView(R.id.llPv)
    private LinearLayout pvLayout;
    @InjectView(R.id.llPF)
    private LinearLayout pfLayout;
    @InjectView(R.id.llMix)
    private LinearLayout mixLayout;
    @InjectView(R.id.llDengue)
    private LinearLayout dengueLayout;
    @InjectView(R.id.llChikenguniya)
    private LinearLayout chikenguniyaLayout;
    /**
     * Inspection record from the data extra; its test lists seed the row models, and its id is
     * sent with the submission.
     */
    private VBDInspectionReportAmcResult.DCBInspectionsArray dcbInspections;

    /**
     * Row models that the adapters' callbacks edit in place, handed to inspectionModel on submit.
     * When a data extra is present, onCreate replaces them with fresh lists before building the
     * adapters, so the adapters, the callbacks and submitInspection all share the same list
     * objects.
     */
    private List<VBDPositiveModel> pvModels = new ArrayList<>();
    private List<VBDPositiveModel> pfModels = new ArrayList<>();
    private List<VBDPositiveModel> mixModels = new ArrayList<>();
    private List<VBDPositiveModel> dengueModels = new ArrayList<>();
    private List<VBDPositiveModel> chikenguniyaModels = new ArrayList<>();
    /**
     * Each adapter stays null when its group has no rows or is not shown; dengueAdapter and
     * chikenguniyaAdapter are notified when a row's fogging image changes.
     */
    VbdDetailAdapter pvAdapter;
    VbdPositiveAdapter3 pfAdapter;
    VbdPositiveAdapter2 mixAdapter;
    VbdPositiveAdapter dengueAdapter;
    PositiveFoggingAdapter chikenguniyaAdapter;

    /**
     * Reused across submissions; submitInspection sets all five lists on it each time before
     * sending.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();

    /**
     * Group of the row that is waiting for a photo, set together with selectedPosition by the two
     * photo callbacks. When the image arrives, only the strings Dengue and Chikenguniya are acted
     * on.
     */
    private String  selectedType = "";
    AssetDatabaseHelper dbHelper;

    /**
     * Compresses a camera photo into the VDB cache subfolder and stores the compressed file's path
     * in the row chosen before the camera opened, redrawing only that row. The row is taken from
     * selectedType and selectedPosition as they stand when compression finishes, not when it
     * started.
     */
    private void compressAndShowImage(File file) {
        Luban
                .compress(file, getCacheSubdir(this, "VDB"))
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed copy becomes the row's image, not the original camera
                        // file, so this is the path that prepareImageUploads later checks and
                        // uploads.
                        String imagePath = file.getAbsolutePath();
                        // A selectedType other than the two handled strings leaves every row
                        // unchanged.
                        switch (selectedType) {
                            case "Dengue":
                                dengueModels.get(selectedPosition).setImagePathFogging(imagePath);
                                dengueAdapter.notifyItemChanged(selectedPosition);
                                break;
                            case "Chikenguniya":
                                chikenguniyaModels.get(selectedPosition).setImagePathFogging(imagePath);
                                chikenguniyaAdapter.notifyItemChanged(selectedPosition);
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the row keeps its earlier image and the user is asked to
                        // retry.
                        Log.e("error",""+throwable.getLocalizedMessage());
                        MessageDialog errorDialog = new MessageDialog(VBDInspectionAmcFollowupActivity.this);
                        errorDialog.setMessage("Unable to process the captured image. Please try again.");
                        errorDialog.show();
                    }
                });

    }
    /**
     * Returns a named folder inside the app cache, creating it if needed, or null when there is no
     * cache folder or the folder cannot be made.
     */
    private static File getCacheSubdir(Context context, String subdir) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) return null;
        File dir = new File(cacheDir, subdir);
        // mkdirs also returns false when the folder already exists, so a false result counts as
        // failure only when no directory is there afterwards.
        if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory())) {
            // Directory not created and doesn't exist
            return null;
        }
        return dir;
    }
    /**
     * Sends the edited rows for the current inspection on a background task and answers the
     * outcome with dialogs or navigation. Both the direct path and the end of the upload chain
     * arrive here, so by this point every queued fogging image path has been replaced by its
     * remote address.
     */
    private void submitInspection() {

        // All five lists are set, including any left empty, so the model matches the current lists
        // even if an earlier attempt already filled it.
        inspectionModel.setpVModels(pvModels);
        inspectionModel.setpFModels(pfModels);
        inspectionModel.setMixModels(mixModels);
        inspectionModel.setDengueModels(dengueModels);
        inspectionModel.setChikenguniyaModels(chikenguniyaModels);

        // The dialog cannot be dismissed by touching outside it; it is closed only in onResult.
        // The upload path's dialog is closed first, so it does not stay on screen under this one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();



        // A new task object is made for each submission, and the listener reads the result back
        // from this field.
        submitTask = new VbdInspectionAmcTask(this);
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean canceled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A canceled task only closes the dialog; no message is shown.
                if (canceled) {
                    return;
                }

                final SimpleResult result = submitTask.getResult();
                if (!success) {
                    // Failures with any other error code show the server's message.
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(openUrl);
                        } else if (result.getError().getCode() == 302) {
                            // For code 302 the server's message is shown, and confirming it clears
                            // the logged-in flag and returns to the home screen in a fresh task,
                            // with the activities above it cleared.
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog dialog = new MessageDialog(VBDInspectionAmcFollowupActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent i = new Intent(VBDInspectionAmcFollowupActivity.this, FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            // Every dialog in this listener is skipped when the activity is
                            // already finishing, so none is attached to a closing window.
                            if (isFinishing()) {
                                return;
                            }
                            final MessageDialog dialog = new MessageDialog(VBDInspectionAmcFollowupActivity.this);
                            dialog.setTitle(getString(R.string.app_name));
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    } else {
                        // A failure that brings no result or no error object gets a fixed message
                        // instead of one from the server.
                        if (isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(VBDInspectionAmcFollowupActivity.this);
                        dialog.setTitle(getString(R.string.app_name));
                        dialog.setMessage("Unable to get location, due to network error.");
                        dialog.show();
                    }


                } else {
                    // On success a null result gets a dialog that only closes itself. Otherwise
                    // the server's message is shown, and confirming it returns to the home screen
                    // and finishes this activity.
                    final MessageDialog dialog = new MessageDialog(VBDInspectionAmcFollowupActivity.this);
                    if(result==null)
                    {
                        dialog.setMessage("Api response not sending");
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }else
                    {
                        dialog.setMessage(result.getMessage());
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent i = new Intent(VBDInspectionAmcFollowupActivity.this, FieldAppHomeScreenActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        });
                    }

                    if (isFinishing()) {
                        return;
                    }
                    dialog.show();
                }
            }
        });
        // The id comes from the intent's data extra, so the submission depends on onCreate having
        // received one.
        submitTask.setInspectionId(dcbInspections.get_id());
        submitTask.setModel(inspectionModel);

        // From Honeycomb on, plain execute runs AsyncTasks one at a time on a shared serial
        // executor; the thread pool executor lets this request run without waiting behind other
        // tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Shared by the upload chain and submitInspection. Each creates its own dialog, and
     * submitInspection closes the earlier one before showing its own.
     */
    private ProgressDialog progressDialog;
    private VbdInspectionAmcTask submitTask;
    /**
     * Lets the user pick camera or gallery. Either choice starts another activity, whose answer
     * comes back in onActivityResult with the matching request code.
     */
    private void showImageSourceDialog() {
        final ImagePickerDialog imagePickerDialog = new ImagePickerDialog(this);
        imagePickerDialog.setListener(new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onSelected(int viewId) {
                if (viewId == R.id.rbCamera) {
                    try {

                        // The capture goes to a new temp JPEG in the app's private files folder.
                        // The camera app reaches it through a FileProvider URI whose authority is
                        // the package name plus .provider, and its path is kept in
                        // DateFormats.pendingDate because the result intent need not carry it.
                        File appDir = new File(getFilesDir(), "Smartcity311");
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        File file = File.createTempFile("temp", ".jpg", appDir);
                        DateFormats.pendingDate = file.getAbsolutePath();
                        Uri photoUri = FileProvider.getUriForFile(VBDInspectionAmcFollowupActivity.this, getPackageName() + ".provider", file);
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(camera, INTENT_CAMERA_PICTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (viewId == R.id.rbGallery) {
                    // A gallery pick returns a content URI, which onActivityResult turns into a
                    // file path.
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, INTENT_GALLERY_PICTURE);
                }
            }
        });
        imagePickerDialog.show();
    }

    /**
     * Row index for the pending photo; it defaults to 0 and is overwritten by each photo request.
     */
    private int selectedPosition =  0;

    /**
     * Maps a field key from the PV adapter to the matching setter on that row and ignores any
     * other key. Values are stored as given, with no parsing or checking.
     */
    @Override
    public void onDetailChanged(int position, String field, String value) {
        if ("edtFollowUpDate".equals(field)) {
            pvModels.get(position).setFollowup_date(value);
        } else if ("spSimayar".equals(field)) {
            pvModels.get(position).setSmiyar(value);
        } else if ("spResult".equals(field)) {
            pvModels.get(position).setResult(value);
        }
    }

    /**
     * Finishes without submitting; the edited lists are discarded with the activity.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * A row's request for a fogging photo. It records the row and the caller's group string, then
     * opens the source picker; that string later decides which list receives the image.
     */
    @Override
    public void onFoggingResultSelected(int position, String selectedType) {
        selectedPosition = position;
        this.selectedType = selectedType;
        showImageSourceDialog();
    }

    /**
     * Same key mapping as onDetailChanged, applied to the PF rows.
     */
    @Override
    public void onFieldChanged3(int position, String field, String value) {
        if ("edtFollowUpDate".equals(field)) {
            pfModels.get(position).setFollowup_date(value);
        } else if ("spSimayar".equals(field)) {
            pfModels.get(position).setSmiyar(value);
        } else if ("spResult".equals(field)) {
            pfModels.get(position).setResult(value);
        }
    }

    /**
     * Handles only the fogging remark key and writes it to the Chikenguniya rows.
     */
    @Override
    public void onFoggingRemarkChanged(int position, String field, String value) {
        if ("edtFoggingRemark".equals(field)) {
            chikenguniyaModels.get(position).setRemarkFogging(value);
        }
    }

    /**
     * Handles only the fogging remark key and writes it to the Dengue rows.
     */
    @Override
    public void onFieldChanged(int position, String field, String value) {
        if ("edtFoggingRemark".equals(field)) {
            dengueModels.get(position).setRemarkFogging(value);
        }
    }

    /**
     * Same steps as onFoggingResultSelected. The image later goes to whichever list selectedType
     * names.
     */
    @Override
    public void onDengueSelected(int position, String selectedType) {
        selectedPosition = position;
        this.selectedType = selectedType;
        showImageSourceDialog();
    }

    /**
     * Same key mapping as onDetailChanged, applied to the Mix rows.
     */
    @Override
    public void onFieldChanged2(int position, String field, String value) {
        if ("edtFollowUpDate".equals(field)) {
            mixModels.get(position).setFollowup_date(value);
        } else if ("spSimayar".equals(field)) {
            mixModels.get(position).setSmiyar(value);
        } else if ("spResult".equals(field)) {
            mixModels.get(position).setResult(value);
        }
    }

    /**
     * A canceled or failed result changes nothing. A gallery pick is stored in the pending row as
     * its resolved path, uncompressed. A camera shot is compressed first and stored from the
     * compressor callback, and only when a temp path was remembered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_GALLERY_PICTURE) {
                try {
                    // Exceptions from resolving the path or from a row index that no longer exists
                    // are logged, and the pick is dropped.
                    String imagePath = FilePathResolver.getPath(this, imageReturnedIntent.getData());
                    Log.e("imagePath==>>",""+imagePath);
                    switch (selectedType) {
                        case "Dengue":
                            dengueModels.get(selectedPosition).setImagePathFogging(imagePath);
                            dengueAdapter.notifyItemChanged(selectedPosition);
                            break;
                        case "Chikenguniya":
                            chikenguniyaModels.get(selectedPosition).setImagePathFogging(imagePath);
                            chikenguniyaAdapter.notifyItemChanged(selectedPosition);
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == INTENT_CAMERA_PICTURE && DateFormats.pendingDate != null) {
                compressAndShowImage(new File(DateFormats.pendingDate));
            }
        }
    }
    /**
     * Upload credentials and bucket read in onCreate; they stay empty when the credential table
     * has no rows or reading it fails.
     */
    String accessKey = "",secretKey="",bucketName="";
    @Override
    @SuppressLint("Range")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbd_inspection_amc_follow_up);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            dbHelper = new AssetDatabaseHelper(VBDInspectionAmcFollowupActivity.this);
            dbHelper.prepareDatabase();
            // When the table has several rows, each row overwrites the three values, so the last
            // row read wins.
            Cursor cursor = dbHelper.queryDatabase("Select * from " + AssetDatabaseHelper.uploadCredentialTable);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    accessKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.accessKeyIdColumn));
                    secretKey = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.secretAccessKeyColumn));
                    bucketName = cursor.getString(cursor.getColumnIndex("" + AssetDatabaseHelper.bucketColumn));
                }
            }
            cursor.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without extras nothing is filled in, and all lists stay empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                screenTitle = extras.getString("title");
                titleView.setText(screenTitle);
            }
            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }
            if (extras.containsKey("data")) {
                // The data extra is a serialized inspection; the model lists are recreated so they
                // start empty before being filled.
                dcbInspections = (VBDInspectionReportAmcResult.DCBInspectionsArray) extras.getSerializable("data");
                pvModels = new ArrayList<>();
                pfModels = new ArrayList<>();
                mixModels = new ArrayList<>();
                dengueModels = new ArrayList<>();
                chikenguniyaModels = new ArrayList<>();
                // An empty type selects the PV, PF and Mix groups, and any other type selects
                // Dengue and Chikenguniya, so one call fills only one group set.
                if(type.equals("")) {
                    // The button row is shown when at least one of the three lists has rows.
                    if (dcbInspections.getPv_tests().isEmpty() && dcbInspections.getPf_tests().isEmpty()
                            && dcbInspections.getMix_tests().isEmpty()) {
                        buttonLayout.setVisibility(View.GONE);
                    } else {
                        buttonLayout.setVisibility(View.VISIBLE);
                    }
                    //startPv
                    if (!dcbInspections.getPv_tests().isEmpty()) {
                        pvLayout.setVisibility(View.VISIBLE);
                        // Each server test becomes a row model that copies identity, dates, result
                        // fields and the action-taken remark and image; the PF and Mix loops below
                        // copy the same fields.
                        for (int i = 0; i < dcbInspections.getPv_tests().size(); i++) {
                            VBDPositiveModel model = new VBDPositiveModel();
                            model.setPatientName(dcbInspections.getPv_tests().get(i).getName());
                            model.setPhone(dcbInspections.getPv_tests().get(i).getMobile_number());
                            model.setAge(dcbInspections.getPv_tests().get(i).getAge());
                            model.setGender(dcbInspections.getPv_tests().get(i).getGender());
                            model.setRdt_bs_date(dcbInspections.getPv_tests().get(i).getTest_date());
                            model.setRt_date(dcbInspections.getPv_tests().get(i).getRt_date());
                            model.setTest_result(dcbInspections.getPv_tests().get(i).getTest_result());
                            model.setResult(dcbInspections.getPv_tests().get(i).getResult());
                            model.setFollowup_date(dcbInspections.getPv_tests().get(i).getFollowup_date());
                            model.setSmiyar(dcbInspections.getPv_tests().get(i).getSmiyar());
                            model.setRemark(dcbInspections.getPv_tests().get(i).getAction_taken_remark());
                            model.setImagePath(dcbInspections.getPv_tests().get(i).getAction_taken_image());
                            pvModels.add(model);
                        }
                        // The adapter gets the same list object that the callbacks and
                        // submitInspection use, with this activity as its listener.
                        pvAdapter = new VbdDetailAdapter(this, pvModels, this);
                        pvRecyclerView.setAdapter(pvAdapter);
                        pvRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        // Turns off nested scrolling for this list, as is done for every list
                        // built here.
                        pvRecyclerView.setNestedScrollingEnabled(false);
                    } else {
                        pvLayout.setVisibility(View.GONE);
                    }
                    //end pv

                    //startPf
                    if (!dcbInspections.getPf_tests().isEmpty()) {
                        pfLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dcbInspections.getPf_tests().size(); i++) {
                            VBDPositiveModel model = new VBDPositiveModel();
                            model.setPatientName(dcbInspections.getPf_tests().get(i).getName());
                            model.setPhone(dcbInspections.getPf_tests().get(i).getMobile_number());
                            model.setAge(dcbInspections.getPf_tests().get(i).getAge());
                            model.setGender(dcbInspections.getPf_tests().get(i).getGender());
                            model.setRdt_bs_date(dcbInspections.getPf_tests().get(i).getTest_date());
                            model.setRt_date(dcbInspections.getPf_tests().get(i).getRt_date());
                            model.setTest_result(dcbInspections.getPf_tests().get(i).getTest_result());
                            model.setResult(dcbInspections.getPf_tests().get(i).getResult());
                            model.setFollowup_date(dcbInspections.getPf_tests().get(i).getFollowup_date());
                            model.setSmiyar(dcbInspections.getPf_tests().get(i).getSmiyar());
                            model.setRemark(dcbInspections.getPf_tests().get(i).getAction_taken_remark());
                            model.setImagePath(dcbInspections.getPf_tests().get(i).getAction_taken_image());
                            pfModels.add(model);
                        }
                        pfAdapter = new VbdPositiveAdapter3(this, pfModels, this);
                        pfRecyclerView.setAdapter(pfAdapter);
                        pfRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        pfRecyclerView.setNestedScrollingEnabled(false);
                    } else {
                        pfLayout.setVisibility(View.GONE);
                    }
                    //end pf

                    //startMix
                    if (!dcbInspections.getMix_tests().isEmpty()) {
                        mixLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dcbInspections.getMix_tests().size(); i++) {
                            VBDPositiveModel model = new VBDPositiveModel();
                            model.setPatientName(dcbInspections.getMix_tests().get(i).getName());
                            model.setPhone(dcbInspections.getMix_tests().get(i).getMobile_number());
                            model.setAge(dcbInspections.getMix_tests().get(i).getAge());
                            model.setGender(dcbInspections.getMix_tests().get(i).getGender());
                            model.setRdt_bs_date(dcbInspections.getMix_tests().get(i).getTest_date());
                            model.setRt_date(dcbInspections.getMix_tests().get(i).getRt_date());
                            model.setTest_result(dcbInspections.getMix_tests().get(i).getTest_result());
                            model.setResult(dcbInspections.getMix_tests().get(i).getResult());
                            model.setFollowup_date(dcbInspections.getMix_tests().get(i).getFollowup_date());
                            model.setSmiyar(dcbInspections.getMix_tests().get(i).getSmiyar());
                            model.setRemark(dcbInspections.getMix_tests().get(i).getAction_taken_remark());
                            model.setImagePath(dcbInspections.getMix_tests().get(i).getAction_taken_image());
                            mixModels.add(model);
                        }
                        mixAdapter = new VbdPositiveAdapter2(this, mixModels, this);
                        mixRecyclerView.setAdapter(mixAdapter);
                        mixRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                        mixRecyclerView.setNestedScrollingEnabled(false);
                    } else {
                        mixLayout.setVisibility(View.GONE);
                    }
                    //end mix


                }else
                    {
                        // Here the sections are set up only when at least one of the two lists has
                        // rows; otherwise only the button row is hidden, and the section
                        // containers keep the visibility the layout gives them.
                        if (dcbInspections.getDengue_tests().isEmpty()&&dcbInspections.getChikenguniya_tests().isEmpty()
                        ) {
                            buttonLayout.setVisibility(View.GONE);
                        } else {
                            buttonLayout.setVisibility(View.VISIBLE);
                            //startDengue
                            if (!dcbInspections.getDengue_tests().isEmpty()) {
                                dengueLayout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < dcbInspections.getDengue_tests().size(); i++) {
                                    VBDPositiveModel model = new VBDPositiveModel();
                                    model.setPatientName(dcbInspections.getDengue_tests().get(i).getName());
                                    model.setPhone(dcbInspections.getDengue_tests().get(i).getMobile_number());
                                    model.setAge(dcbInspections.getDengue_tests().get(i).getAge());
                                    // Besides the common fields, Dengue and Chikenguniya rows
                                    // carry hospitals and the fogging remark and image, the last
                                    // two passed through StringUtils.orEmpty, which
                                    // prepareImageUploads also applies when it reads them.
                                    model.setHospitals(dcbInspections.getDengue_tests().get(i).getHospitals());
                                    model.setGender(dcbInspections.getDengue_tests().get(i).getGender());
                                    model.setRdt_bs_date(dcbInspections.getDengue_tests().get(i).getTest_date());
                                    model.setRt_date(dcbInspections.getDengue_tests().get(i).getRt_date());
                                    model.setTest_result(dcbInspections.getDengue_tests().get(i).getTest_result());
                                    model.setResult(dcbInspections.getDengue_tests().get(i).getResult());
                                    model.setFollowup_date(dcbInspections.getDengue_tests().get(i).getFollowup_date());
                                    model.setSmiyar(dcbInspections.getDengue_tests().get(i).getSmiyar());
                                    model.setRemark(dcbInspections.getDengue_tests().get(i).getAction_taken_remark());
                                    model.setImagePath(dcbInspections.getDengue_tests().get(i).getAction_taken_image());
                                    model.setRemarkFogging(StringUtils.orEmpty(dcbInspections.getDengue_tests().get(i).getFogging_action_taken_remark()));
                                    model.setImagePathFogging(StringUtils.orEmpty(dcbInspections.getDengue_tests().get(i).getFogging_action_taken_image()));
                                    dengueModels.add(model);
                                }
                                // dengueAdapter is created only here, so it stays null when there
                                // are no Dengue rows.
                                dengueAdapter = new VbdPositiveAdapter(this, dengueModels, this);
                                dengueRecyclerView.setAdapter(dengueAdapter);
                                dengueRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                                dengueRecyclerView.setNestedScrollingEnabled(false);
                            } else {
                                dengueLayout.setVisibility(View.GONE);
                            }
                            //end Dengue

                            //startChikenguniya
                            if (!dcbInspections.getChikenguniya_tests().isEmpty()) {
                                chikenguniyaLayout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < dcbInspections.getChikenguniya_tests().size(); i++) {
                                    VBDPositiveModel model = new VBDPositiveModel();
                                    model.setPatientName(dcbInspections.getChikenguniya_tests().get(i).getName());
                                    model.setPhone(dcbInspections.getChikenguniya_tests().get(i).getMobile_number());
                                    model.setAge(dcbInspections.getChikenguniya_tests().get(i).getAge());
                                    model.setHospitals(dcbInspections.getChikenguniya_tests().get(i).getHospitals());
                                    model.setGender(dcbInspections.getChikenguniya_tests().get(i).getGender());
                                    model.setRdt_bs_date(dcbInspections.getChikenguniya_tests().get(i).getTest_date());
                                    model.setRt_date(dcbInspections.getChikenguniya_tests().get(i).getRt_date());
                                    model.setTest_result(dcbInspections.getChikenguniya_tests().get(i).getTest_result());
                                    model.setResult(dcbInspections.getChikenguniya_tests().get(i).getResult());
                                    model.setFollowup_date(dcbInspections.getChikenguniya_tests().get(i).getFollowup_date());
                                    model.setSmiyar(dcbInspections.getChikenguniya_tests().get(i).getSmiyar());
                                    model.setRemark(dcbInspections.getChikenguniya_tests().get(i).getAction_taken_remark());
                                    model.setImagePath(dcbInspections.getChikenguniya_tests().get(i).getAction_taken_image());
                                    model.setRemarkFogging(StringUtils.orEmpty(dcbInspections.getChikenguniya_tests().get(i).getFogging_action_taken_remark()));
                                    model.setImagePathFogging(StringUtils.orEmpty(dcbInspections.getChikenguniya_tests().get(i).getFogging_action_taken_image()));
                                    chikenguniyaModels.add(model);
                                }
                                // The Chikenguniya list uses PositiveFoggingAdapter, with this
                                // activity as its FoggingListener.
                                chikenguniyaAdapter = new PositiveFoggingAdapter(this, chikenguniyaModels, this);
                                chikenguniyaRecyclerView.setAdapter(chikenguniyaAdapter);
                                chikenguniyaRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                                chikenguniyaRecyclerView.setNestedScrollingEnabled(false);
                            } else {
                                chikenguniyaLayout.setVisibility(View.GONE);
                            }
                            //end Chikenguniya
                        }

                    }
            }
        }
    }
    /**
     * Submit handler. With an empty type the rows go straight to the server; otherwise local
     * fogging images are uploaded first, and submitInspection runs at the end of that chain.
     */
    public void submitFormCLick(View view) {
        if(type.equals(""))
        {
            submitInspection();
        }else
        {
            prepareImageUploads();
        }
    }
    /**
     * Queues of row positions whose fogging image still has to be uploaded, in ascending order.
     * The head is uploaded and removed on completion, and prepareImageUploads rebuilds both queues
     * on every submit.
     */
    ArrayList<Integer> dengueImageIndexes = new ArrayList<>();
    ArrayList<Integer> chikenguniyaImageIndexes = new ArrayList<>();

    /**
     * Uploads the head of the Chikenguniya queue and, on completion, calls itself for the next
     * entry; an empty queue ends the chain by submitting. It runs only after the Dengue queue is
     * drained, so the order is all Dengue images, then all Chikenguniya images, then the
     * submission.
     */
    private void uploadChikenguniyaImages() {
        if (chikenguniyaImageIndexes.isEmpty()) {
            submitInspection();
        } else {
            File file = new File(chikenguniyaModels.get(chikenguniyaImageIndexes.get(0)).getImagePathFogging());

            // A new S3 client and TransferUtility are built for each image, using the credentials
            // read in onCreate.
            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

            AmazonS3 s3 = new AmazonS3Client(awsCredentials);

            // Sets the JVM-wide DNS cache lifetime to 60 seconds, so a changed address for the
            // endpoint is picked up within a minute; the setting applies to the whole process, not
            // only this client.
            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            // The region is set first, and the endpoint from ApiClient then replaces the default
            // host for that region.
            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());

            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            // The object key is a random id plus the local file name under a fixed prefix, so two
            // files with the same name map to different keys.
            String key = "dcb_inspections/fogging_action_taken_images/" + java.util.UUID.randomUUID() + "_" + file.getName();

            // transferUtility.upload starts the transfer, and the returned observer reports its
            // state to the listener attached next.
            TransferObserver transferObserver = transferUtility.upload(bucketName, key, file);
            transferObserver.setTransferListener(new TransferListener() {

                // On an upload error the dialog is closed and the user is told; the chain stops,
                // the index stays queued and nothing is submitted, so the user must tap submit
                // again, which rebuilds the queues.
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Integer division: for example 512 of 1024 bytes gives 0, not 50; an empty
                    // file (a zero total) gives 0.
                    long percentage = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;

                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED advances the queue; other states are ignored here. The new
                    // path joins the endpoint, bucket and key, for example endpoint E, bucket b
                    // and key k give E + b + "/" + k. That string names no local file, so a later
                    // submit fails the file-exists check in prepareImageUploads and does not
                    // upload it again.
                    if (state.equals(TransferState.COMPLETED)) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        chikenguniyaModels.get(chikenguniyaImageIndexes.get(0)).setImagePathFogging(selfiePath);
                        // Removing the head before calling again makes the next call see the next
                        // index, and the calls stop once the queue is empty.
                        chikenguniyaImageIndexes.remove(0);
                        uploadChikenguniyaImages();
                    }
                }


            });

        }
    }
    /**
     * First stage of the upload chain. It uses the same steps as uploadChikenguniyaImages on the
     * Dengue queue and hands over to that method once this queue is empty.
     */
    private void uploadDengueImages() {
        if (dengueImageIndexes.isEmpty()) {
            uploadChikenguniyaImages();
        } else {
            File file = new File(dengueModels.get(dengueImageIndexes.get(0)).getImagePathFogging());

            BasicAWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);

            AmazonS3 s3 = new AmazonS3Client(awsCredentials);

            java.security.Security.setProperty("networkaddress.cache.ttl", "60");

            s3.setRegion(Region.getRegion(Regions.AP_SOUTH_1));
            s3.setEndpoint(ApiClient.getS3Endpoint());

            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());

            String key = "dcb_inspections/fogging_action_taken_images/" + java.util.UUID.randomUUID() + "_" + file.getName();

            TransferObserver transferObserver = transferUtility.upload(bucketName, key, file);
            transferObserver.setTransferListener(new TransferListener() {

                // On an upload error the dialog is closed and the user is told; the chain stops
                // and nothing is submitted until submit is tapped again.
                @Override
                public void onError(int id, Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showUploadError();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Integer division: 512 of 1024 bytes gives 0; a zero total gives 0.
                    long percentage = bytesTotal > 0 ? bytesCurrent / bytesTotal : 0;

                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state.equals(TransferState.COMPLETED)) {
                        String selfiePath = ApiClient.getS3Endpoint() + bucketName + "/" + transferObserver.getKey();
                        Log.e("selfiePath", "" + selfiePath);
                        dengueModels.get(dengueImageIndexes.get(0)).setImagePathFogging(selfiePath);
                        // After the last Dengue image, the next call finds the queue empty and
                        // starts the Chikenguniya uploads.
                        dengueImageIndexes.remove(0);
                        uploadDengueImages();
                    }
                }


            });

        }
    }
    /**
     * Builds both upload queues, then either starts the chain under a progress dialog or submits
     * at once when nothing needs uploading. A row is queued when its fogging path is non-empty,
     * does not start with https and names an existing file. For example, for paths of an empty
     * string, an https address and an existing local file, only index 2 is queued.
     */
    private void prepareImageUploads() {
        dengueImageIndexes = new ArrayList<>();
        chikenguniyaImageIndexes = new ArrayList<>();
        for (int i = 0; i < dengueModels.size(); i++) {
            if (!StringUtils.orEmpty(dengueModels.get(i).getImagePathFogging()).equals("") && !StringUtils.orEmpty(dengueModels.get(i).getImagePathFogging()).startsWith("https")) {
                File file = new File(dengueModels.get(i).getImagePathFogging());
                if (file.exists()) {
                    dengueImageIndexes.add(i);
                }
            }
        }
        for (int i = 0; i < chikenguniyaModels.size(); i++) {
            if (!StringUtils.orEmpty(chikenguniyaModels.get(i).getImagePathFogging()).equals("") && !StringUtils.orEmpty(chikenguniyaModels.get(i).getImagePathFogging()).startsWith("https")) {
                File file = new File(chikenguniyaModels.get(i).getImagePathFogging());
                if (file.exists()) {
                    chikenguniyaImageIndexes.add(i);
                }
            }
        }

        // The progress dialog stays up across all uploads; an upload error closes it, or
        // submitInspection replaces it with its own.
        if (!dengueImageIndexes.isEmpty() || !chikenguniyaImageIndexes.isEmpty()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
            progressDialog.show();
            if (isFinishing()) {
                return;
            }
            uploadDengueImages();
        } else {
            submitInspection();
        }
    }



    /**
     * Error dialog shared by both upload stages; it is not shown when the activity is finishing.
     */
    private void showUploadError() {
        if (isFinishing())
            return;
        MessageDialog dialog = new MessageDialog(VBDInspectionAmcFollowupActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage("Image upload failed, please try again.");
        dialog.show();
    }
}
