/*
 * Collects a pumping-station inspection form (station name, a qualification spinner, five numeric
 * or text entries and seven yes/no answers) and sends it through ReportSubmitTask, whose general
 * report setters each carry one form value. onCreate reads the intent extras and then calls
 * initViews, which sets the title, wires the spinner and the yes/no image pairs, and preselects
 * every Yes. onSubmitClick checks the required entries and calls submitInspection. That method
 * shows a blocking progress dialog, fills and runs the task, and the task's result listener shows
 * a success or error dialog.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.List;

import app.task2.ApiTask;
import app.dialog.MessageDialog;
import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;
import app.task.ReportSubmitTask;

public class NewSTPInspectionActivity extends RoboActivity {
    /**
     * Strings sent for each yes/no answer. The answer is read from whether the pair's Yes image is
     * selected, so the server only ever receives one of these two values.
     */
    public static String yesValue = "Yes";
    public static String noValue = "No";

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.spinnerShaikshanikLayakat)
    private Spinner shaikshanikSpinner;
    @InjectView(R.id.txtDrainageStationName)
    private EditText drainageStationNameText;
    @InjectView(R.id.txtSampLevel)
    private EditText sampLevelText;
    @InjectView(R.id.txtPumpingFlow)
    private EditText pumpingFlowText;
    @InjectView(R.id.txtTotalPump)
    private EditText totalPumpText;
    @InjectView(R.id.txtPumpWorkingOnVisit)
    private EditText pumpWorkingOnVisitText;
    @InjectView(R.id.txtAmountOfYesterdaysPumping)
    private EditText yesterdaysPumpingText;

    @InjectView(R.id.imgOperateYes)
    private ImageView operateYesImage;
    @InjectView(R.id.imgOperateNo)
    private ImageView operateNoImage;
    @InjectView(R.id.imgICardYes)
    private ImageView iCardYesImage;
    @InjectView(R.id.imgICardNo)
    private ImageView iCardNoImage;
    @InjectView(R.id.imgPumpingStationSafaiYes)
    private ImageView pumpingStationSafaiYesImage;
    @InjectView(R.id.imgPumpingStationSafaiNo)
    private ImageView pumpingStationSafaiNoImage;
    @InjectView(R.id.imgCompoundYes)
    private ImageView compoundYesImage;
    @InjectView(R.id.imgCompoundNo)
    private ImageView compoundNoImage;
    @InjectView(R.id.imgLogSheetYes)
    private ImageView logSheetYesImage;
    @InjectView(R.id.imgLogSheetNo)
    private ImageView logSheetNoImage;
    @InjectView(R.id.imgPumpLeakageYes)
    private ImageView pumpLeakageYesImage;
    @InjectView(R.id.imgPumpLeakageNo)
    private ImageView pumpLeakageNoImage;
    @InjectView(R.id.imgScadaPanelYes)
    private ImageView scadaPanelYesImage;
    @InjectView(R.id.imgScadaPanelNo)
    private ImageView scadaPanelNoImage;

    /**
     * Stays empty unless the intent carries a "title" extra. initViews falls back to the menu
     * title when this is blank.
     */
    String title = "";
    ReportSubmitTask reportSubmitTask;
    /**
     * Stays null unless the intent carries "extra.location". submitInspection then sends empty
     * strings instead of coordinates.
     */
    Location currentLocation = null;
    private ProgressDialog progressDialog;
    /**
     * Index 0 is a prompt rather than a real choice. onSubmitClick refuses to submit while it is
     * selected, and setWard sends "" for it.
     */
    private String[] shaikshanikOptions = new String[]{"શૈક્ષણિક લાયકાત પસંદ કરો", "આઈ.ટી.આઈ", "અનુભવી"};
    ArrayAdapter<String> optionsAdapter = null;
    /**
     * Mirrors the spinner position. It starts at 0, the prompt, and is read both by the
     * required-field check and when building the ward value.
     */
    int selectedOptionIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_stpinspection);

        // getExtras returns null when the activity is started without extras, so the whole lookup
        // is guarded and the defaults above remain.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("extra.location")) {
                currentLocation = bundle.getParcelable("extra.location");
            }
        }

        initViews();
    }

    // Looks up the navigation title of the "new_stp" entry in the stp_wds menu
    private String fetchMenuTitle() {
        List<InnerMenu> list = UMApp.getInstance().getPreferences().getInnerMenus();
        String navTitle = "";
        if (list != null) {
            for (InnerMenu menu : list) {
                // Only the first menu named "stp_wds" is searched, because of the break below. If
                // no menu has that name, the loop ends and "" is returned.
                if (menu.getName().equals("stp_wds")) {
                    for (InnerMenu menu1 : menu.getChildMenu()) {
                        if (menu1.getName().equals("my_stuff")) {
                            // The visibility flag is an int compared with 1. A hidden "my_stuff"
                            // entry is skipped, and the title then stays "".
                            if (menu1.isVisible()==1) {
                                for (InnerMenu menu2 : menu1.getSubChildMenu()) {
                                    if (menu2.getName().equalsIgnoreCase("new_stp")) {
                                        // There is no break here, so if several sub-entries match
                                        // "new_stp" ignoring case, the last one's nav name wins.
                                        navTitle = menu2.getNavName();
                                    }
                                }
                            }
                        }
                    }
                    // Leaves after the first "stp_wds" entry, whether or not a title was found
                    // inside it.
                    break;
                }
            }
        }
        return navTitle;
    }

    private void initViews() {
        titleView.setText(title);
        // A title made only of spaces also counts as blank, so the menu lookup replaces it.
        if (title.trim().equalsIgnoreCase("")) {
            titleView.setText(fetchMenuTitle());
        }

        optionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, shaikshanikOptions);
        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shaikshanikSpinner.setAdapter(optionsAdapter);
        shaikshanikSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // onNothingSelected leaves this unchanged, so the last chosen position stays in
                // effect.
                selectedOptionIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each Yes/No pair gets two listeners that select the tapped image and clear its partner,
        // so exactly one of the pair is selected. The selected state is the only record of the
        // answer. For example, tapping No here makes operateYesImage unselected, and "No" is sent
        // as the address.
        operateNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateNoImage.setSelected(true);
                operateYesImage.setSelected(false);
            }
        });
        operateYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateNoImage.setSelected(false);
                operateYesImage.setSelected(true);
            }
        });

        iCardNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCardNoImage.setSelected(true);
                iCardYesImage.setSelected(false);
            }
        });
        iCardYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCardNoImage.setSelected(false);
                iCardYesImage.setSelected(true);
            }
        });

        pumpingStationSafaiNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pumpingStationSafaiNoImage.setSelected(true);
                pumpingStationSafaiYesImage.setSelected(false);
            }
        });
        pumpingStationSafaiYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pumpingStationSafaiNoImage.setSelected(false);
                pumpingStationSafaiYesImage.setSelected(true);
            }
        });

        compoundNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compoundNoImage.setSelected(true);
                compoundYesImage.setSelected(false);
            }
        });
        compoundYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compoundNoImage.setSelected(false);
                compoundYesImage.setSelected(true);
            }
        });

        logSheetNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSheetNoImage.setSelected(true);
                logSheetYesImage.setSelected(false);
            }
        });
        logSheetYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logSheetNoImage.setSelected(false);
                logSheetYesImage.setSelected(true);
            }
        });

        pumpLeakageNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pumpLeakageNoImage.setSelected(true);
                pumpLeakageYesImage.setSelected(false);
            }
        });
        pumpLeakageYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pumpLeakageNoImage.setSelected(false);
                pumpLeakageYesImage.setSelected(true);
            }
        });

        scadaPanelNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scadaPanelNoImage.setSelected(true);
                scadaPanelYesImage.setSelected(false);
            }
        });
        scadaPanelYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scadaPanelNoImage.setSelected(false);
                scadaPanelYesImage.setSelected(true);
            }
        });

        // Preselecting every Yes means each pair starts with one side chosen. An answer the user
        // never touches is submitted as "Yes", and the required-field check never needs to look at
        // the pairs.
        operateYesImage.setSelected(true);
        iCardYesImage.setSelected(true);
        pumpingStationSafaiYesImage.setSelected(true);
        compoundYesImage.setSelected(true);
        logSheetYesImage.setSelected(true);
        pumpLeakageYesImage.setSelected(true);
        scadaPanelYesImage.setSelected(true);
    }

    /**
     * Finish this screen when user clicks the "Back" button
     */
    public void onBackClick(View view) {
        // Closes the screen without submitting, and anything typed is discarded.
        finish();
    }

    public void onSubmitClick(View view) {
        // The checks run in order and stop at the first empty field. Values are trimmed first, so
        // a station name of "   " fails here and a value of " 5 " passes.
        boolean isProceedSubmit = true;
        if (drainageStationNameText.getText().toString().trim().isEmpty()) {
            isProceedSubmit = false;
        } else if (selectedOptionIndex == 0) {
            isProceedSubmit = false;
        } else if (sampLevelText.getText().toString().trim().isEmpty()) {
            isProceedSubmit = false;
        } else if (pumpingFlowText.getText().toString().trim().isEmpty()) {
            isProceedSubmit = false;
        } else if (totalPumpText.getText().toString().trim().isEmpty()) {
            isProceedSubmit = false;
        } else if (pumpWorkingOnVisitText.getText().toString().trim().isEmpty()) {
            isProceedSubmit = false;
        } else if (yesterdaysPumpingText.getText().toString().trim().isEmpty()) {
            isProceedSubmit = false;
        }

        if (isProceedSubmit) {
            submitInspection();
        } else {
            // One generic message covers every failed check, so the user is not told which field
            // is missing.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText("Please fill up all the details");
            dialog.show();
        }
    }

    private void submitInspection() {
        // The dialog cannot be cancelled or dismissed by touch, which keeps the form locked until
        // the result listener dismisses it. It is held in a field so that listener can reach it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The listener reads the result back through the reportSubmitTask field. That field is
        // assigned here, before the task is started at the end of this method, so it is set by the
        // time the listener runs.
        reportSubmitTask = new ReportSubmitTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isTaskCancelled, boolean result) {
                SimpleResult simpleResult = reportSubmitTask.getResult();
                // The dialog is only dismissed if it still exists and is showing, so a late result
                // does not try to dismiss a dialog that is already closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On success the server message is shown; on failure or a null result an error
                // message is shown and the form stays open with its entries so it can be sent
                // again.
                if (simpleResult != null && simpleResult.isSuccess()) {
                    final MessageDialog messageDialog = new MessageDialog(NewSTPInspectionActivity.this);
                    messageDialog.setTitleText(getString(R.string.app_name));
                    messageDialog.setMessageText(simpleResult.getMessage());
                    messageDialog.setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            // When OK is tapped, the menu screen is brought up with CLEAR_TOP and
                            // this activity finishes, so the submitted form cannot be reached with
                            // Back.
                            Intent i2 = new Intent(NewSTPInspectionActivity.this, StpWdsMenuActivity.class);
                            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i2);
                            NewSTPInspectionActivity.this.finish();
                        }
                    });
                    messageDialog.show();
                } else {
                    final MessageDialog errorDialog = new MessageDialog(NewSTPInspectionActivity.this);
                    errorDialog.setTitleText(getString(R.string.app_name));
                    errorDialog.setMessageText(simpleResult != null && simpleResult.getMessage() != null
                            ? simpleResult.getMessage() : "Report could not be submitted. Please try again.");
                    errorDialog.show();
                }
            }
        });
        reportSubmitTask.setTitle("2");
        // The station name is sent untrimmed, while the other text entries below are trimmed
        // before they are set.
        reportSubmitTask.setCategory(drainageStationNameText.getText().toString());
        // Each yes/no setter checks only the Yes image. Because the pair is kept exclusive, an
        // unselected Yes means the user chose No.
        reportSubmitTask.setAddress(operateYesImage.isSelected() ? yesValue : noValue);
        reportSubmitTask.setDescription(iCardYesImage.isSelected() ? yesValue : noValue);
        // Index 0 is already rejected in onSubmitClick, so this normally sends the chosen option's
        // text. The "" branch only matters if this method is reached another way.
        reportSubmitTask.setWard(selectedOptionIndex == 0 ? "" : shaikshanikOptions[selectedOptionIndex]);
        reportSubmitTask.setLatitude(pumpingStationSafaiYesImage.isSelected() ? yesValue : noValue);
        reportSubmitTask.setLongitude(compoundYesImage.isSelected() ? yesValue : noValue);
        reportSubmitTask.setPhotoUrl(logSheetYesImage.isSelected() ? yesValue : noValue);

        reportSubmitTask.setContact(sampLevelText.getText().toString().trim());
        reportSubmitTask.setDepartment(pumpLeakageYesImage.isSelected() ? yesValue : noValue);
        reportSubmitTask.setArea(scadaPanelYesImage.isSelected() ? yesValue : noValue);
        reportSubmitTask.setPincode(pumpingFlowText.getText().toString().trim());

        reportSubmitTask.setState(totalPumpText.getText().toString().trim());
        reportSubmitTask.setDistrict(pumpWorkingOnVisitText.getText().toString().trim());
        reportSubmitTask.setVillage(yesterdaysPumpingText.getText().toString().trim());

        // The device position goes into the phone and email fields (latitude, then longitude)
        // because the latitude and longitude setters already carry yes/no answers. currentLocation
        // is only set when the launching intent carried "extra.location"; without it both fields
        // are sent empty.
        reportSubmitTask.setReporterPhone(currentLocation == null ? "" : String.valueOf(currentLocation.getLatitude()));
        reportSubmitTask.setEmail(currentLocation == null ? "" : String.valueOf(currentLocation.getLongitude()));
        // The version is turned into a string by concatenating it with "". The OS release and the
        // device id travel in the street and colony fields.
        reportSubmitTask.setBlock("" + UMApp.getAppVersion(NewSTPInspectionActivity.this));
        reportSubmitTask.setStreet(Build.VERSION.RELEASE);
        reportSubmitTask.setColony(UMApp.getDeviceId(UMApp.getInstance()));
        // Before Honeycomb, execute() already runs tasks in parallel. From Honeycomb on, execute()
        // runs them one at a time, so the thread pool is passed explicitly so this task does not
        // wait behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            reportSubmitTask.execute();
        } else {
            reportSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
