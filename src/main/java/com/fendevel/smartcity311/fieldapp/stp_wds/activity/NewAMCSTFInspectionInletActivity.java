/*
 * Shows a data-entry form for one inspection of the plant record passed in the intent under
 * "amcStpDetails", checks the entries, and hands the filled record to
 * NewAMCSTFInspectionOutletActivity. onCreate inflates the bound layout and reads the title and
 * record extras, then calls setupForm. setupForm sets the title, binds the record's selectedStp,
 * pre-fills the date and time with the current moment, and wires the date and time picker rows.
 * The picker callbacks overwrite those two fields. onSubmitClick validates the fields in a fixed
 * order and either shows the first error in a dialog or copies every field into stpDetails and
 * opens the next screen. Because setupForm reads both binding and stpDetails, it has to run after
 * onCreate has set them.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import app.util.ActivityUtils;
import app.util.AppConstants;
import app.util.DatePickerFragment;
import app.util.TimePickerFragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.AMCStpDetails;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.databinding.StpDetailBinding;

import app.dialog.MessageDialog;

/**
 * The two listener interfaces supply onDateSelected and onTimeSet, which the date and time pickers
 * opened in setupForm report into. They write into the same text fields that setupForm pre-fills.
 */
public class NewAMCSTFInspectionInletActivity extends RoboActivity
        implements DatePickerFragment.DateSelectionListener, TimePickerFragment.OnTimeSetListener {
    /**
     * Created by DataBindingUtil in onCreate; every form view except the title is reached through
     * it.
     */
    StpDetailBinding binding;
    /**
     * Filled in by RoboGuice view injection, so it is usable only after onCreate has set the
     * content view.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    /**
     * Stays empty unless the intent carries a "title" extra; setupForm then falls back to the menu
     * navigation name.
     */
    String title = "";
    private MessageDialog messageDialog;
    /**
     * Taken from the "amcStpDetails" extra. setupForm reads its selectedStp, and onSubmitClick
     * writes the inspection fields into it before passing it on.
     */
    public AMCStpDetails stpDetails;

    // Navigation title of the STP entry under the first "stp_wds" menu's visible "my_stuff" child
    private String findNewStpNavName() {
        // Returned unchanged when no menu path matches, which leaves the title blank.
        String result = "";
        List<InnerMenu> mStpWdsList = UMApp.getInstance().getSession().getInnerMenus();
        if (mStpWdsList != null) {
            for (InnerMenu menu : mStpWdsList) {
                // The menu and child-name tests are case-sensitive, while the sub-child names at
                // the next level are compared ignoring case.
                if (menu.getName().equals("stp_wds")) {
                    for (InnerMenu mChildeMenu : menu.getChildMenu()) {
                        if (mChildeMenu.getName().equals("my_stuff")) {
                            // Visibility is an int flag; only a child whose flag equals 1 is
                            // searched, so a hidden "my_stuff" yields no name.
                            if (mChildeMenu.isVisible() == 1) {
                                for (InnerMenu mSubChildMenu : mChildeMenu.getSubChildMenu()) {
                                    // Every matching sub-child overwrites result, so if both names
                                    // are present, the nav name of whichever comes later in the
                                    // list is returned.
                                    if (mSubChildMenu.getName().equalsIgnoreCase("new_stp")) {
                                        result = mSubChildMenu.getNavName();
                                    } else if (mSubChildMenu.getName().equalsIgnoreCase("ahmedabad_stp_data_collection_form")) {
                                        result = mSubChildMenu.getNavName();
                                    }
                                }
                            }
                        }
                    }
                    // Stops at the first "stp_wds" menu whether or not a name was found, so later
                    // menus with the same name are never scanned.
                    break;
                }
            }
        }
        return result;
    }
    
    private void setupForm() {
        titleView.setText(title);
        // The fallback applies to a title that is empty or whitespace only. For example, a "title"
        // extra of "  " still shows the menu navigation name.
        if (title.trim().equalsIgnoreCase("")) {
            titleView.setText(findNewStpNavName());
        }
        // Binds the record's selectedStp to the layout; this needs stpDetails to have been read
        // from the extra in onCreate.
        binding.setDetail(stpDetails.selectedStp);
        // The current date and time are pre-filled, so the date and time emptiness checks in
        // onSubmitClick pass unless these fields are replaced. The date uses the dd-MM-yyyy
        // pattern.
        binding.hearingDateText.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
        // "hh:mm a" gives a zero-padded 12-hour time with an AM/PM marker whose text depends on
        // the default locale.
        binding.hearingTimeText.setText(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date()));
        binding.hearingDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the picker dialog opens so it does not stay over
                // the form.
                ActivityUtils.hideKeyboard(NewAMCSTFInspectionInletActivity.this);
                DatePickerFragment mDatePickerFragment = new DatePickerFragment();
                mDatePickerFragment.setMaxDateLimit(true);
                mDatePickerFragment.show(getFragmentManager(), "datePicker_221_3");
            }
        });
        // String concatenation turns a unit value U into the label "U x 10 raise to"; a null unit
        // becomes the text "null".
        binding.unitFcText.setText((stpDetails.selectedStp.getUnit_fc())+" x 10 raise to");
        binding.hearingTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideKeyboard(NewAMCSTFInspectionInletActivity.this);
                TimePickerFragment mTimePickerFragment = new TimePickerFragment();
                mTimePickerFragment.show(getFragmentManager(), "timePicker_221_3");

            }
        });
    }

    @Override
    public void onDateSelected(String selectedDay, String selectedMonth, int selectedYear) {
        // Joins the picker's parts with dashes in day-month-year order, the same order the
        // dd-MM-yyyy pre-fill uses. Any zero-padding of day and month is whatever the picker
        // passes in.
        binding.hearingDateText.setText(selectedDay + "-" + selectedMonth + "-" + selectedYear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and returns its binding in one call; this must come before
        // setupForm, which uses both the binding and the injected title view.
        binding = DataBindingUtil.setContentView(NewAMCSTFInspectionInletActivity.this, R.layout.activity_new_amc_stpinspection_inlet);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Each extra is read only when its key is present, so a missing key keeps the field
            // default.
            if (bundle.containsKey("title"))
                title = bundle.getString("title");
            if (bundle.containsKey("extra.location")) {
                Location extraLocation = (Location) bundle.getParcelable("extra.location");
            }

            if (bundle.containsKey("amcStpDetails")) {
                // The record arrives as a Serializable extra and is cast back to AMCStpDetails.
                stpDetails = (AMCStpDetails) bundle.getSerializable("amcStpDetails");

            }
        }

        // Runs after all extras are read, so title and stpDetails hold their final values.
        setupForm();

    }

    /**
     * Public with a single View parameter, the signature an XML onClick attribute requires.
     */
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Checks run in order, and only the first failure is reported. For each numeric field, the
     * empty check comes before its range checks. That order keeps Double.parseDouble from seeing
     * an empty string. Non-numeric text is reported as a validation error.
     */
    public void onSubmitClick(View view) {
        // An empty string after the checks means the form is valid; any non-empty value is the
        // message to show.
        String error = "";
        try {
        if (TextUtils.isEmpty(binding.hearingDateText.getText().toString())) {
            error = "Please select date of inspection";
        } else if (TextUtils.isEmpty(binding.hearingTimeText.getText().toString())) {
            error = "Please select time of inspection";
        } else if (TextUtils.isEmpty(binding.labNameEdit.getText().toString())) {
            error = "Please enter lab name";
        } else if (TextUtils.isEmpty(binding.labAddressEdit.getText().toString())) {
            error = "Please enter lab address";
        } else if (TextUtils.isEmpty(binding.bodEdit.getText().toString())) {
            error = "Please enter BOD";
        } else if (!TextUtils.isEmpty(binding.bodEdit.getText().toString()) && Double.parseDouble(binding.bodEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "BOD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.bodEdit.getText().toString()) && Double.parseDouble(binding.bodEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "BOD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.codEdit.getText().toString())) {
            error = "Please enter COD";
        } else if (!TextUtils.isEmpty(binding.codEdit.getText().toString()) && Double.parseDouble(binding.codEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "COD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.codEdit.getText().toString()) && Double.parseDouble(binding.codEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "COD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.tsdEdit.getText().toString())) {
            error = "Please enter TDS";
        } else if (TextUtils.isEmpty(binding.tssEdit.getText().toString())) {
            error = "Please enter TSS";
        } else if (!TextUtils.isEmpty(binding.tssEdit.getText().toString()) && Double.parseDouble(binding.tssEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "TSS value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.tssEdit.getText().toString()) && Double.parseDouble(binding.tssEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "TSS value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.phEdit.getText().toString())) {
            error = "Please enter ph";
        } else if (!TextUtils.isEmpty(binding.phEdit.getText().toString()) && Double.parseDouble(binding.phEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "Ph value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.phEdit.getText().toString()) && Double.parseDouble(binding.phEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "Ph value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.fecalChloroformEdit.getText().toString())) {
            error = "Please enter Fecal chloroform";
        } else if (!TextUtils.isEmpty(binding.fecalChloroformEdit.getText().toString()) && Double.parseDouble(binding.fecalChloroformEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "Fecal chloroform value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.fecalChloroformEdit.getText().toString()) && Double.parseDouble(binding.fecalChloroformEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "Fecal chloroform value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.chlorineEdit.getText().toString())) {
            error = "Please enter Chlorine";
        } else if (!TextUtils.isEmpty(binding.chlorineEdit.getText().toString()) && Double.parseDouble(binding.chlorineEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "chlorine value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.chlorineEdit.getText().toString()) && Double.parseDouble(binding.chlorineEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "chlorine value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.phosphorousEdit.getText().toString())) {
            error = "Please enter Total Phosphorous";
        } else if (!TextUtils.isEmpty(binding.phosphorousEdit.getText().toString()) && Double.parseDouble(binding.phosphorousEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "Total Phosphorous value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.phosphorousEdit.getText().toString()) && Double.parseDouble(binding.phosphorousEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "Total Phosphorous value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.nitrogenEdit.getText().toString())) {
            error = "Please enter Total Nitrogen";
        } else if (!TextUtils.isEmpty(binding.nitrogenEdit.getText().toString()) && Double.parseDouble(binding.nitrogenEdit.getText().toString())
                < AppConstants.minimumAmount) {
            error = "Total Nitrogen value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.nitrogenEdit.getText().toString()) && Double.parseDouble(binding.nitrogenEdit.getText().toString())
                > AppConstants.maximumAmount) {
            error = "Total Nitrogen value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.observationEdit.getText().toString())) {
            error = "Please enter other observation / remark";
        }
            // The extra parses run only when the chain found no error, so an earlier message is
            // never replaced by the numeric-format message from these two fields.
            if (TextUtils.isEmpty(error)) {
                // TDS and alkalinity have no range check, so they are parsed here to catch malformed text.
                if (!TextUtils.isEmpty(binding.tsdEdit.getText().toString())) Double.parseDouble(binding.tsdEdit.getText().toString());
                if (!TextUtils.isEmpty(binding.alkalinityEdit.getText().toString())) Double.parseDouble(binding.alkalinityEdit.getText().toString());
            }
        } catch (NumberFormatException e) {
            // Replaces the pending message for any unparsable field in the chain. For example, BOD
            // text "abc" produces this message rather than the BOD range message.
            error = "Please enter valid numeric values";
        }

        if (!TextUtils.isEmpty(error)) {
            // A new dialog is built on each failed submit; it is kept in the field so the button
            // listener can dismiss that same instance.
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(R.string.app_name);
            messageDialog.setMessage(error);
            messageDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        } else {
            // Date and time are stored exactly as displayed, in either the pre-filled format or
            // the picker-built one.
            stpDetails.setDate_of_inspaction(binding.hearingDateText.getText().toString());
            stpDetails.setTime_of_inspaction(binding.hearingTimeText.getText().toString());
            stpDetails.setLab_name(binding.labNameEdit.getText().toString());
            stpDetails.setLab_address(binding.labAddressEdit.getText().toString());
            // Each numeric field is parsed again here; the checks above already succeeded on the
            // same text, so these parses do not throw.
            stpDetails.setBod(TextUtils.isEmpty(binding.bodEdit.getText().toString()) ? 0 : Double.parseDouble(binding.bodEdit.getText().toString()));
            stpDetails.setCod(TextUtils.isEmpty(binding.codEdit.getText().toString()) ? 0 : Double.parseDouble(binding.codEdit.getText().toString()));
            stpDetails.setTds(TextUtils.isEmpty(binding.tsdEdit.getText().toString()) ? 0 : Double.parseDouble(binding.tsdEdit.getText().toString()));
            stpDetails.setTss(TextUtils.isEmpty(binding.tssEdit.getText().toString()) ? 0 : Double.parseDouble(binding.tssEdit.getText().toString()));
            stpDetails.setPh(TextUtils.isEmpty(binding.phEdit.getText().toString()) ? 0 : Double.parseDouble(binding.phEdit.getText().toString()));
            stpDetails.setFecal_chloroform(TextUtils.isEmpty(binding.fecalChloroformEdit.getText().toString()) ? 0 : Double.parseDouble(binding.fecalChloroformEdit.getText().toString()));
            stpDetails.setChlorine(TextUtils.isEmpty(binding.chlorineEdit.getText().toString()) ? 0 : Double.parseDouble(binding.chlorineEdit.getText().toString()));
            stpDetails.setPhosphorous(TextUtils.isEmpty(binding.phosphorousEdit.getText().toString()) ? 0 : Double.parseDouble(binding.phosphorousEdit.getText().toString()));
            stpDetails.setNitrogen(TextUtils.isEmpty(binding.nitrogenEdit.getText().toString()) ? 0 : Double.parseDouble(binding.nitrogenEdit.getText().toString()));
            // Alkalinity is the only numeric field the checks allow to be empty, so it is the one
            // field that can reach the 0 fallback in practice.
            stpDetails.setAlkalinity(TextUtils.isEmpty(binding.alkalinityEdit.getText().toString()) ? 0 : Double.parseDouble(binding.alkalinityEdit.getText().toString()));
            // Free text is stored as entered, with no trimming.
            stpDetails.setObervation(binding.observationEdit.getText().toString());

            // The record goes to the outlet screen under the same "amcStpDetails" key it arrived
            // with. This activity is not finished, so going back from the outlet screen returns to
            // this form.
            startActivity(new Intent(NewAMCSTFInspectionInletActivity.this,
                    NewAMCSTFInspectionOutletActivity.class).putExtra("amcStpDetails", stpDetails));

        }
    }

    @Override
    public void onTimeSet(int hour, String minute, String amPm) {
        // The hour is an int with no padding. For example, hour 9, minute "05" and "AM" give "9:05
        // AM", while the pre-fill pattern would show "09:05 AM".
        binding.hearingTimeText.setText(hour + ":" + minute + " " + amPm);
    }
}
