/*
 * Collects an end-of-shift report for a road sweeper. The form has a shift time picked from a
 * clock dialog, two spinners, several text fields, hour and minute pairs, and one camera photo.
 * onFrontPanelPhotoClick creates a temp file, stores its path in DateFormats.pendingDate and
 * starts the camera with request code 102. onActivityResult reads that path back and passes it to
 * handlePhotoFile, which compresses the image, shows a preview and sets photoPath. onSubmitClick
 * runs isFormValid and then submitReport, which packs every value into a FileUploadTask and runs
 * it. On success a dialog is shown, and closing it returns to the report list.
 */
package com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper;

import app.task.FileUploadTask;
import app.task2.ApiTask;
import app.util.DateFormats;
import app.util.Logger;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class EndShiftMechanicalRoadSweeperFormActivity extends RoboActivity {

    @InjectView(R.id.txtDieselTaken)
    private EditText dieselTaken;
    @InjectView(R.id.txtDumpingGround)
    private EditText dumpingGround;
    @InjectView(R.id.txtDustDumpingHR)
    private EditText dustDumpingHours;
    @InjectView(R.id.txtDustDumpingMin)
    private EditText dustDumpingMinutes;
    @InjectView(R.id.txtRefulingHR)
    private EditText refuelingHours;
    @InjectView(R.id.txtRefulingMin)
    private EditText refuelingMinutes;
    @InjectView(R.id.txtMRSHR)
    private EditText mrsHours;
    @InjectView(R.id.txtMRSMin)
    private EditText mrsMinutes;

    /**
     * Created anew on each submit and dismissed in the task's result callback, which checks that
     * it is still showing.
     */
    private ProgressDialog progressDialog;
    FileUploadTask submitTask;

    private String photoPath;
    /**
     * Both are filled from the "title" and "reportID" intent extras in onCreate; an empty title
     * makes setupViews fall back to the menu-derived title, and reportId is sent as the task's
     * category.
     */
    String title = "", reportId = "";
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.imgAddFrontPanelPhoto)
    private ImageView frontPanelImage;
    @InjectView(R.id.addBtnFrontPanel)
    private ImageView frontPanelAddButton;
    @InjectView(R.id.txtTimeOfEndShift)
    private TextView shiftTimeView;
    @InjectView(R.id.txtTruck)
    private EditText truckField;
    @InjectView(R.id.txtAuxiliary)
    private EditText auxiliaryField;

    @InjectView(R.id.spinnerShiftTime)
    private Spinner shiftTimeSpinner;
    /**
     * Index 0 is a placeholder prompt; isFormValid rejects it, and submitReport sends the text at
     * the selected index, e.g. index 2 sends "14:00-22:00".
     */
    private String[] shiftTimeOptions = {"Select shift time", "06:00-14:00", "14:00-22:00", "22:00-06:00"};
    ArrayAdapter<String> shiftTimeAdapter = null;
    /**
     * Tracks the spinner position through its listener and starts at 0, so a user who never
     * touches the spinner fails validation.
     */
    int selectedShiftIndex = 0;

    @InjectView(R.id.spinnerPetrolStation)
    private Spinner petrolStationSpinner;
    /**
     * Same placeholder rule as the shift options: index 0 blocks submission, and the chosen text
     * is sent as the task's priority.
     */
    private String[] petrolStationOptions = {"Select petrol station", "On the way", "not on the way"};
    ArrayAdapter<String> petrolStationAdapter = null;
    int selectedPetrolStationIndex = 0;

    /**
     * Renders a picked time in 12-hour form with an AM/PM marker, e.g. hour 14, minute 5 gives
     * "02:05 PM"; the result is both shown to the user and sent as-is by submitReport.
     */
    private String formatTime(int hour, int minute) {
        Time time = new Time(hour, minute, 0);
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(time);
    }


    /**
     * Must run after setContentView and after the extras are read in onCreate, because it uses the
     * injected views and the title field.
     */
    private void setupViews() {
        titleView.setText(title);
        if(title.trim().equalsIgnoreCase("")){
            titleView.setText(getCreateNewReportTitle());
        }

        shiftTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time in 12-hour mode (the false argument), and
                // each pick overwrites the text shown in shiftTimeView.
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);//Current Minute
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(EndShiftMechanicalRoadSweeperFormActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        shiftTimeView.setText(formatTime(selectedHour, selectedMinute));
                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

        // Both spinners bind their option arrays directly, so spinner positions line up with array
        // indexes used during submission.
        shiftTimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shiftTimeOptions);
        shiftTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shiftTimeSpinner.setAdapter(shiftTimeAdapter);
        shiftTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedShiftIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        petrolStationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, petrolStationOptions);
        petrolStationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        petrolStationSpinner.setAdapter(petrolStationAdapter);
        petrolStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPetrolStationIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds and starts an upload of the form; it assumes isFormValid has passed, since it indexes
     * the option arrays by the selected positions and sends photoPath unchanged.
     */
    private void submitReport() {

        // The dialog cannot be cancelled, so the user stays blocked until the task reports back.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The callback always dismisses the progress dialog, but it shows a dialog only when the
        // result is non-null and successful. Dismissing that dialog opens the report list with
        // CLEAR_TOP and finishes this screen.
        submitTask = new FileUploadTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean fromCache) {
                final SimpleResult result = submitTask.getResult();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null && result.isSuccess()) {

                    final MessageDialog dialog = new MessageDialog(EndShiftMechanicalRoadSweeperFormActivity.this);
                    dialog.setTitle(getString(R.string.app_name));
                    dialog.setMessage(result.getMessage());
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent2 = new Intent(EndShiftMechanicalRoadSweeperFormActivity.this, MechanicalRoadSweeperReportListActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2);
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // The form values are carried in the task's general-purpose fields: reportId goes in as
        // category, the picked time as report id, truck as title, auxiliary as details, and the
        // shift slot as location name. Diesel goes in as address and dumping ground as district.
        submitTask.setCategory(reportId);
        submitTask.setFilePath(photoPath);
        submitTask.setReportId(shiftTimeView.getText().toString().trim());
        submitTask.setTitle(truckField.getText().toString().trim());
        submitTask.setDetails(auxiliaryField.getText().toString().trim());
        submitTask.setLocationName(shiftTimeOptions[selectedShiftIndex]);
        submitTask.setAddress(dieselTaken.getText().toString().trim());
        submitTask.setDistrict(dumpingGround.getText().toString().trim());
        // Name, phone and email carry device data rather than user data: the app version code, the
        // OS release string and the device name.
        submitTask.setName(UMApp.getAppVersionCode(this) + "");
        submitTask.setPhone(Build.VERSION.RELEASE);
        submitTask.setEmail(UMApp.getDeviceName());
        // Each duration is sent as untrimmed, unpadded "hours:minutes" text, e.g. "2" and "5" give
        // "2:5"; note, status and origin hold dust dumping, refueling and MRS time respectively.
        submitTask.setNote(dustDumpingHours.getText().toString() + ":" + dustDumpingMinutes.getText().toString());
        submitTask.setStatus(refuelingHours.getText().toString() + ":" + refuelingMinutes.getText().toString());
        submitTask.setOrigin(mrsHours.getText().toString() + ":" + mrsMinutes.getText().toString());
        submitTask.setPriority(petrolStationOptions[selectedPetrolStationIndex]);
        // From HONEYCOMB on, plain execute() uses the serial executor, so the thread pool is
        // chosen explicitly to run this upload in parallel with other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            submitTask.execute();
        else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Only emptiness after trimming is checked: the photo, the picked time, both spinners, diesel,
     * dumping ground and all six hour and minute boxes. Truck and auxiliary are not required, and
     * the number fields are never parsed.
     */
    private boolean isFormValid() {
        if (photoPath == null || photoPath.isEmpty()) return false;
        if (shiftTimeView.getText().toString().trim() == null || shiftTimeView.getText().toString().trim().isEmpty())
            return false;
        if (selectedShiftIndex == 0)
            return false;
        if (selectedPetrolStationIndex == 0)
            return false;
        if (dieselTaken.getText().toString().trim() == null || dieselTaken.getText().toString().trim().isEmpty())
            return false;
        if (dumpingGround.getText().toString().trim() == null || dumpingGround.getText().toString().trim().isEmpty())
            return false;

        if (dustDumpingHours.getText().toString().trim() == null || dustDumpingHours.getText().toString().trim().isEmpty())
            return false;
        if (dustDumpingMinutes.getText().toString().trim() == null || dustDumpingMinutes.getText().toString().trim().isEmpty())
            return false;

        if (refuelingHours.getText().toString().trim() == null || refuelingHours.getText().toString().trim().isEmpty())
            return false;
        if (refuelingMinutes.getText().toString().trim() == null || refuelingMinutes.getText().toString().trim().isEmpty())
            return false;

        if (mrsHours.getText().toString().trim() == null || mrsHours.getText().toString().trim().isEmpty())
            return false;
        if (mrsMinutes.getText().toString().trim() == null || mrsMinutes.getText().toString().trim().isEmpty())
            return false;


        return true;
    }

    /**
     * Compresses the captured image at Luban's third gear before using it. On success the add
     * button is hidden and the compressed file is previewed with a center crop. photoPath then
     * points at the compressed copy, so that copy is what gets uploaded.
     */
    private void handlePhotoFile(File file) {
        Luban.compress(this, file)
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        frontPanelAddButton.setVisibility(View.GONE);
                        Glide.with(EndShiftMechanicalRoadSweeperFormActivity.this)
                                .load(file)
                                .centerCrop()
                                .into(frontPanelImage);
                        try {
                            photoPath = file.getAbsolutePath();
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }

                    // On failure photoPath keeps its earlier value, so after a first failed
                    // capture it stays null and isFormValid blocks submission.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", e.getLocalizedMessage() + "");
                        MessageDialog errorDialog = new MessageDialog(EndShiftMechanicalRoadSweeperFormActivity.this);
                        errorDialog.setMessage("Unable to process the captured image. Please try again.");
                        errorDialog.show();
                    }
                });
    }

    /**
     * Walks the session menu to the "mechnical_sweeper" entry, then its "my_stuff" child (only
     * when isVisible is 1), then the "create_new_report" sub-child. It returns that item's nav
     * name, or "" if no match is found. If several sub-children match, the last one wins, and the
     * search stops after the first "mechnical_sweeper" entry.
     */
    private String getCreateNewReportTitle() {
        List<InnerMenu> items = UMApp.getInstance().getSessionManager().getMenuList();
        String defaultTitle = "";
        if (items != null) {
            for (InnerMenu item : items) {
                if (item.getName().equals("mechnical_sweeper")) {
                    for (InnerMenu subItem : item.getChildMenu()) {
                        if (subItem.getName().equals("my_stuff") && subItem.isVisible() == 1) {
                            for (InnerMenu Item : subItem.getSubChildMenu()) {
                                if (Item.getName().equalsIgnoreCase("create_new_report")) {
                                    defaultTitle = Item.getNavName();
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        return defaultTitle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes to the file given as EXTRA_OUTPUT, so the path comes from
        // DateFormats.pendingDate, set in onFrontPanelPhotoClick, rather than from data; a
        // cancelled capture is ignored.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (DateFormats.pendingDate != null) {
                handlePhotoFile(new File(DateFormats.pendingDate));
            }
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_shift_mechanical_road_sweeper_form);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("reportID")) {
                reportId = bundle.getString("reportID");
                Log.d("asasas",reportId);
            }
        }
        setupViews();
    }

    /**
     * Creates a "Smartcity311" folder under the app's internal files dir and a new "temp*.jpg"
     * file for each tap. The file is exposed to the camera app through the FileProvider authority,
     * which is the package name plus ".provider", with read permission granted. Any failure is
     * only printed and the camera does not open.
     */
    public void onFrontPanelPhotoClick(View view) {
        try {
            File sdCard = new File(getFilesDir(), "Smartcity311");
            if (!sdCard.exists()) {
                sdCard.mkdir();
            }
            File imageFile = File.createTempFile("temp", ".jpg", sdCard);
            DateFormats.pendingDate = imageFile.getAbsolutePath();
            Uri capturedImageUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider", imageFile);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(captureIntent, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any invalid field produces the same generic dialog; nothing tells the user which field is
     * missing.
     */
    public void onSubmitClick(View view) {
        if (isFormValid()) {
            submitReport();
        } else {
            MessageDialog dialog = new MessageDialog(EndShiftMechanicalRoadSweeperFormActivity.this);
            dialog.setTitle(getString(R.string.app_name));
            dialog.setMessage("Please fill up all the details");
            dialog.show();
        }
    }
}
