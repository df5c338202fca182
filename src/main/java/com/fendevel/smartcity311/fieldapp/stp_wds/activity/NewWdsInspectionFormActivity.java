/*
 * Collects one water-distribution-station inspection through a form of text fields, a three-entry
 * spinner and six paired Yes/No image toggles, then sends it through the shared report-submission
 * task. onCreate reads the optional title and location extras, then setupViews wires the toggles
 * and the spinner and sets their defaults. onSubmitClick checks that every text field is filled
 * and a real spinner entry is chosen before submitInspection copies each answer into the task. The
 * task's result listener shows the outcome and, only on success, returns the user to the station
 * menu.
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

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.ReportSubmitTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class NewWdsInspectionFormActivity extends RoboActivity {

    /**
     * Each Yes/No pair is sent as one of these two strings, chosen by whether the pair's Yes image
     * is selected.
     */
    public static String YES_TEXT = "Yes";
    public static String NO_TEXT = "No";

    /**
     * The two images of each pair act as one toggle, and their selected state is the only record
     * of the answer; no separate field stores it.
     */
    @InjectView(R.id.imgCompoundNo)
    private ImageView compoundNoImage;
    @InjectView(R.id.imgCompoundYes)
    private ImageView compoundYesImage;
    @InjectView(R.id.imgLogSheetNo)
    private ImageView logSheetNoImage;
    @InjectView(R.id.imgLogSheetYes)
    private ImageView logSheetYesImage;

    @InjectView(R.id.txtSampLevel)
    private EditText sampLevelInput;

    @InjectView(R.id.imgPumpLeakageNo)
    private ImageView pumpLeakageNoImage;
    @InjectView(R.id.imgPumpLeakageYes)
    private ImageView pumpLeakageYesImage;


    @InjectView(R.id.txtIncomingFlow)
    private EditText incomingFlowInput;
    @InjectView(R.id.txtOutgoingFlow)
    private EditText outgoingFlowInput;
    @InjectView(R.id.txtChlorine)
    private EditText chlorineInput;
    @InjectView(R.id.txtPressure)
    private EditText pressureInput;
    @InjectView(R.id.txtTurbidity)
    private EditText turbidityInput;
    @InjectView(R.id.txtPH)
    private EditText phInput;

    /**
     * Kept as a field because the result listener reads the response back with
     * submitTask.getResult() rather than receiving it as a parameter.
     */
    ReportSubmitTask submitTask;
    private ProgressDialog progressDialog;
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.spinnerShaikshanikLayakat)
    private Spinner eligibilitySpinner;

    @InjectView(R.id.txtWaterDistributorName)
    private EditText distributorNameInput;

    @InjectView(R.id.imgOperateNo)
    private ImageView operateNoImage;
    @InjectView(R.id.imgOperateYes)
    private ImageView operateYesImage;
    @InjectView(R.id.imgICardNo)
    private ImageView iCardNoImage;
    @InjectView(R.id.imgICardYes)
    private ImageView iCardYesImage;
    @InjectView(R.id.imgMainBuilingSafaiNo)
    private ImageView mainBuildingSafaiNoImage;
    @InjectView(R.id.imgMainBuilingSafaiYes)
    private ImageView mainBuildingSafaiYesImage;

    /**
     * Stays empty unless the launching intent carries a "title" extra; setupViews falls back to
     * the menu's nav name when it is blank.
     */
    String title = "";
    Location location = null;

    /**
     * Position 0 stands for "nothing chosen": onSubmitClick rejects it and submitInspection maps
     * it to an empty ward. Only positions 1 and 2 are sent as text.
     */
    private String[] options = {"\u0ab6\u0ac8\u0a95\u0acd\u0ab7\u0aa3\u0abf\u0a95 \u0ab2\u0abe\u0aaf\u0a95\u0abe\u0aa4 \u0aaa\u0ab8\u0a82\u0aa6 \u0a95\u0ab0\u0acb",
            "\u0a86\u0a88.\u0a9f\u0ac0.\u0a86\u0a88", "\u0a85\u0aa8\u0ac1\u0aad\u0ab5\u0ac0"};
    ArrayAdapter<String> adapter = null;

    /**
     * Starts at 0 to match the spinner's initial position, and is kept current by the spinner's
     * item listener.
     */
    int selectedIndex = 0;


    /**
     * Walks three levels of the session's menu tree: a top menu named exactly "stp_wds", its child
     * "my_stuff" only when isVisible() is 1, and that child's sub-menu "new_wds" matched without
     * regard to case. The inner loops don't stop at a match, so the last matching entry's nav name
     * wins. Returns an empty string when the list is null or nothing matches.
     */
    private String findNewWdsNavName() {
        String navName = "";
        List<InnerMenu> innerMenuList = UMApp.getInstance().getSession().getInnerMenus();
        if (innerMenuList != null) {
            for (InnerMenu stpWdsMenu : innerMenuList) {
                if (stpWdsMenu.getName().equals("stp_wds")) {
                    for (InnerMenu myStuffMenu : stpWdsMenu.getChildMenu()) {
                        if (myStuffMenu.getName().equals("my_stuff") && myStuffMenu.isVisible() == 1) {
                            for (InnerMenu newWdsMenu : myStuffMenu.getSubChildMenu()) {
                                if (newWdsMenu.getName().equalsIgnoreCase("new_wds")) {
                                    navName = newWdsMenu.getNavName();
                                }
                            }
                        }
                    }
                    // Only the first "stp_wds" menu is searched, even when it yields no nav name.
                    break;
                }
            }
        }
        return navName;
    }

    private void setupViews() {
        titleView.setText(title);
        // A title that is only whitespace also counts as missing.
        if (title.trim().equalsIgnoreCase("")) {
            titleView.setText(findNewWdsNavName());
        }

        // Application of the Array to the Spinner
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eligibilitySpinner.setAdapter(adapter);

        // onNothingSelected is empty, so selectedIndex keeps its last value.
        eligibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each listener selects its own image and clears its partner, so exactly one image of a
        // pair stays selected once the defaults below are set.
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

        mainBuildingSafaiNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainBuildingSafaiNoImage.setSelected(true);
                mainBuildingSafaiYesImage.setSelected(false);
            }
        });
        mainBuildingSafaiYesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainBuildingSafaiNoImage.setSelected(false);
                mainBuildingSafaiYesImage.setSelected(true);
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

        // Every pair starts on Yes, so each question already has an answer when the form opens;
        // this is why onSubmitClick does not check the toggles.
        operateYesImage.setSelected(true);
        iCardYesImage.setSelected(true);
        mainBuildingSafaiYesImage.setSelected(true);
        compoundYesImage.setSelected(true);
        logSheetYesImage.setSelected(true);
        pumpLeakageYesImage.setSelected(true);

    }

    private void submitInspection() {

        // Nothing can cancel the dialog, so the user stays blocked until the result listener
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The form's values travel in the task's general report fields, whose names do not match
        // their contents. For example, the distributor name goes in category, the operate answer
        // in address, and the pH reading in reporterName.
        submitTask = new ReportSubmitTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean cancelled, boolean ok) {
                // The dialog is dismissed before the result is handled, whether the request
                // succeeded, failed or returned nothing.
                SimpleResult result = submitTask.getResult();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On failure or a null result an error message is shown, and the user stays on the
                // form with every input intact.
                if (result != null && result.isSuccess()) {
                    final MessageDialog dialog = new MessageDialog(NewWdsInspectionFormActivity.this);
                    dialog.setTitleText(getString(R.string.app_name));
                    dialog.setMessageText(result.getMessage());
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Leaving the form waits for the positive button. CLEAR_TOP removes
                            // activities above an existing menu instance, and this form is
                            // finished as well.
                            Intent intent = new Intent(NewWdsInspectionFormActivity.this, StpWdsMenuActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            NewWdsInspectionFormActivity.this.finish();
                        }
                    });
                    dialog.show();

                } else {
                    final MessageDialog errorDialog = new MessageDialog(NewWdsInspectionFormActivity.this);
                    errorDialog.setTitleText(getString(R.string.app_name));
                    errorDialog.setMessageText(result != null && result.getMessage() != null
                            ? result.getMessage() : "Report could not be submitted. Please try again.");
                    errorDialog.show();
                }
            }
        });

        submitTask.setTitle("1");
        submitTask.setCategory(distributorNameInput.getText().toString());

        // Only the Yes image is read. If the user tapped No, the Yes image is cleared and "No" is
        // sent.
        submitTask.setAddress(operateYesImage.isSelected()?YES_TEXT:NO_TEXT);
        submitTask.setDescription(iCardYesImage.isSelected()?YES_TEXT:NO_TEXT);
        // For example, position 2 sends options[2]. The empty-string branch is not reached from
        // onSubmitClick, which already rejects position 0.
        submitTask.setWard(selectedIndex == 0 ? "" : options[selectedIndex]);

        submitTask.setLatitude(mainBuildingSafaiYesImage.isSelected()?YES_TEXT:NO_TEXT);
        submitTask.setLongitude(compoundYesImage.isSelected()?YES_TEXT:NO_TEXT);
        submitTask.setPhotoUrl(logSheetYesImage.isSelected()?YES_TEXT:NO_TEXT);

        // Numeric readings are sent as trimmed text, with no parsing or range check.
        submitTask.setContact(sampLevelInput.getText().toString().trim());
        submitTask.setDepartment(pumpLeakageYesImage.isSelected()?YES_TEXT:NO_TEXT);
        submitTask.setLandmark(incomingFlowInput.getText().toString().trim());
        submitTask.setZone(outgoingFlowInput.getText().toString().trim());
        submitTask.setStatus(chlorineInput.getText().toString().trim());
        submitTask.setPriority(pressureInput.getText().toString().trim());
        submitTask.setRemarksText(turbidityInput.getText().toString().trim());
        submitTask.setReporterName(phInput.getText().toString().trim());
        // The location comes only from the "extra.location" extra; if the caller did not pass it,
        // location is still null here and empty strings are sent in both slots.
        submitTask.setReporterPhone(location == null ? "" : String.valueOf(location.getLatitude()));
        submitTask.setEmail(location == null ? "" : String.valueOf(location.getLongitude()));


        // These three slots carry the app version, the Android release string and the device name
        // rather than address data.
        submitTask.setBlock(UMApp.getAppVersion(this) + "");
        submitTask.setStreet(Build.VERSION.RELEASE);
        submitTask.setColony(UMApp.getDeviceName());

        // From Honeycomb onward a plain execute() runs tasks one at a time on a shared serial
        // executor. The thread pool executor lets this submission run without waiting behind other
        // tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            submitTask.execute();
        } else {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    /**
     * Closes the form without submitting; entered values are not kept.
     */
    public void onBackClick(View view) {
        finish();
    }

    /**
     * setContentView must run before setupViews, because the injected views are only bound once
     * the layout is set. The extras must be read first too, so that setupViews sees the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wds_inspection_form);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("extra.location")) {
                location = extras.getParcelable("extra.location");
            }

        }

        setupViews();
    }

    /**
     * Requires every one of the eight text fields to be non-blank after trimming, plus a spinner
     * position other than 0. A field holding only spaces counts as empty, and the toggle pairs are
     * not checked.
     */
    public void onSubmitClick(View view) {
        if(distributorNameInput.getText().toString().trim().isEmpty() ||
            selectedIndex == 0 ||
            sampLevelInput.getText().toString().trim().isEmpty() ||
            incomingFlowInput.getText().toString().trim().isEmpty() ||
            outgoingFlowInput.getText().toString().trim().isEmpty() ||
                chlorineInput.getText().toString().trim().isEmpty() ||
                pressureInput.getText().toString().trim().isEmpty() ||
                turbidityInput.getText().toString().trim().isEmpty() ||
                phInput.getText().toString().trim().isEmpty()
            ){
            // Only a general message is shown, naming no field, and returning here means no task
            // or progress dialog is created.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText("Please fill up all the details");
            dialog.show();
            return;
        }

        submitInspection();

    }

}
