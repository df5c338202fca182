/*
 * Collects the outlet lab readings for the STP passed in through the intent extras and submits
 * them to the server in the background. onCreate binds the layout to the passed AMCStpDetails and
 * calls setupViews, which fills the title and defaults the inspection date and time to now. The
 * date and time pickers write back through onDateSelected and onTimeSet. onSubmitClick checks
 * every field in a fixed order, copies the values into amcStpDetails and calls submitChallan,
 * whose result listener picks the next screen from the returned error code.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.AMCStpDetails;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.databinding.StpDetailFormBinding;

import app.net.OperationResult;

import app.dialog.MessageDialog;

import app.task2.ChallanSubmitTask2;
import app.task2.ApiTask;

import app.util.ActivityUtils;
import app.util.AppConstants;
import app.util.DatePickerFragment;
import app.util.Logger;
import app.util.TimePickerFragment;

/**
 * Acts as its own date and time picker listener, so the pickers opened in setupViews report back
 * into this activity's text fields.
 */
public class NewAMCSTFInspectionOutletActivity extends RoboActivity implements DatePickerFragment.DateSelectionListener, TimePickerFragment.OnTimeSetListener {

    /**
     * Data binding for the form layout, assigned in onCreate before setupViews or any click
     * handler reads a field from it.
     */
    StpDetailFormBinding binding;

    /**
     * Record received from the extras; onSubmitClick writes the readings into it and submitChallan
     * hands the same object to the task.
     */
    public AMCStpDetails amcStpDetails;
    /**
     * Blocking dialog shown while the submit task runs; the result listener dismisses it before
     * handling the result.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept as a field so the result listener can read the returned OperationResult through
     * getChallan.
     */
    public ChallanSubmitTask2 submitTask;
    /**
     * RoboGuice injects this view, and setupViews sets the screen title on it.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;


    /**
     * Held in a field so each OK click listener can dismiss the dialog it was attached to.
     */
    private MessageDialog messageDialog;

    /**
     * Empty unless the "title" extra is present; setupViews falls back to the menu name when it is
     * blank.
     */
    String title = "";

    /**
     * Shows a non-cancellable progress dialog, builds the task with a listener, attaches
     * amcStpDetails and starts the task; the listener runs once the task finishes.
     */
    @SuppressLint("NewApi")
    private void submitChallan() {
        progressDialog = new ProgressDialog(NewAMCSTFInspectionOutletActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        submitTask = new ChallanSubmitTask2(NewAMCSTFInspectionOutletActivity.this,
                new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean hasError, boolean isCancelled) {
                        // The dialog is dismissed first so that a following dialog or screen
                        // change never leaves it hanging on screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The result is logged in chunks as JSON, which keeps a long payload
                        // visible in the log.
                        OperationResult result = submitTask.getChallan();
                        Logger.logChunked("NewAMCSTFInspectionOutletActivity", "result   => " + new Gson().toJson(result));

                        // Without an error, only codes 104, 302 and 409 lead anywhere; any other
                        // result just closes the progress dialog and the form stays open.
                        if (!hasError) {
                            // For code 104 the error message itself is used as a URL and opened
                            // with ACTION_VIEW.
                            if (result.getError() != null && result.getError().getCode() == 104) {
                                String payUrl = result.getError().getMessage();
                                if (!payUrl.startsWith("http://") && !payUrl.startsWith("https://"))
                                    payUrl = "http://" + payUrl;
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
                                startActivity(i);
                            } else if (result.getError() != null && result.getError().getCode() == 302) {
                                final MessageDialog dialog = new MessageDialog(NewAMCSTFInspectionOutletActivity.this);
                                dialog.setMessage(result.getError().getMessage());
                                dialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                        Intent intent = new Intent(NewAMCSTFInspectionOutletActivity.this, FieldAppHomeScreenActivity.class);
                                        // NEW_TASK with CLEAR_TOP removes the activities above the
                                        // home screen, and finish closes this form.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else if (result.getError() != null && result.getError().getCode() == 409) {
                                //ALERT::: PROFILE IS NOT COMPLETE
                                UMApp.getInstance().getPreferences().setProfileComplete(false);
                                // Along with clearing the profile-complete flag, the server
                                // message is shown, and OK opens EditProfileActivity and closes
                                // this form.
                                final MessageDialog dialog = new MessageDialog(NewAMCSTFInspectionOutletActivity.this);
                                dialog.setMessage(result.getError().getMessage());
                                dialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                        Intent intent = new Intent(NewAMCSTFInspectionOutletActivity.this, EditProfileActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                        }

                        // A cancelled task shows nothing; a failed one shows the task's message
                        // and, on OK, returns to the home screen with CLEAR_TOP.
                        if (hasError && !isCancelled) {
                            messageDialog = new MessageDialog(NewAMCSTFInspectionOutletActivity.this);
                            messageDialog.setTitle(R.string.app_name);
                            messageDialog.setMessage(submitTask.getChallan().getMessage());
                            messageDialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();

                                    Intent i = new Intent(NewAMCSTFInspectionOutletActivity.this, FieldAppHomeScreenActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                            messageDialog.show();
                        }
                    }
                }, null, false);
        // The details must be set before execute, because the task reads them while it runs.
        submitTask.setDetails(amcStpDetails);

        // From Honeycomb on, the thread pool executor lets this task run without waiting behind
        // other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            submitTask.execute();
        else
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Finds the display name for the screen title from the menu tree saved in preferences, and
     * returns "" when the tree or the entry is missing.
     */
    private String getNewStpNavName() {
        List<InnerMenu> stpModules = UMApp.getInstance().getPreferences().getInnerMenus();
        String sNavName = "";
        if (stpModules != null) {
            for (InnerMenu stpModule : stpModules) {
                // Module and child names are compared case-sensitively, but sub-child names are
                // compared ignoring case.
                if (stpModule.getName().equals("stp_wds")) {
                    List<InnerMenu> stpModuleChilds = stpModule.getChildMenu();

                    for (InnerMenu stpModuleChild : stpModuleChilds) {
                        // Only a "my_stuff" child whose isVisible value is 1 is searched.
                        if (stpModuleChild.getName().equals("my_stuff") && stpModuleChild.isVisible() == 1) {
                            List<InnerMenu> menus = stpModuleChild.getSubChildMenu();
                            // The loop does not stop at a match, so when several entries match,
                            // the last one's nav name wins.
                            for (InnerMenu m : menus) {
                                if (m.getName().equalsIgnoreCase("new_stp")) {
                                    sNavName = m.getNavName();
                                } else if (m.getName().equalsIgnoreCase("ahmedabad_stp_data_collection_form")) {
                                    sNavName = m.getNavName();
                                }
                            }
                        }
                    }
                    // only the first stp_wds module is used
                    break;
                }

            }
        }
        // Example: if no stp_wds module exists, the result is "" and the title view ends up empty.
        return sNavName;
    }
    /**
     * Depends on onCreate having already set binding and amcStpDetails, since both are read here.
     */
    private void setupViews() {
        titleView.setText(title);
        // A title made only of spaces also counts as blank here, because it is trimmed before the
        // comparison.
        if (title.trim().equalsIgnoreCase(""))
            titleView.setText(getNewStpNavName());
        // Defaults the date to today, for example "07-03-2024", in the same day-month-year order
        // that onDateSelected writes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        binding.hearingDateText.setText(dateFormat.format(new Date()));

        // The time uses a 12-hour clock with an AM/PM marker, for example "02:30 PM".
        dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        binding.hearingTimeText.setText(dateFormat.format(new Date()));

        binding.hearingDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ActivityUtils.hideKeyboard(NewAMCSTFInspectionOutletActivity.this);
                DatePickerFragment dialogFragment = new DatePickerFragment();
                // Limits the picker's selectable dates according to the setting applied by
                // setMaxDateLimit(true).
                dialogFragment.setMaxDateLimit(true);
                dialogFragment.show(getFragmentManager(), "datePicker_221_3");
            }
        });

        binding.hearingTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ActivityUtils.hideKeyboard(NewAMCSTFInspectionOutletActivity.this);
                TimePickerFragment dialogFragment = new TimePickerFragment();
                dialogFragment.show(getFragmentManager(), "timePicker_221_3");
            }
        });

        // Shows the selected STP's unit value followed by a fixed "x 10 raise to" label.
        binding.unitFcText.setText(amcStpDetails.selectedStp.getUnit_fc()+" x 10 raise to");

    }



    /**
     * The day and month arrive as strings from the picker and are joined as "day-month-year", for
     * example "5"+"-"+"3"+"-"+2024 gives "5-3-2024".
     */
    @Override
    public void onDateSelected(String day, String month, int year) {
        binding.hearingDateText.setText(day + "-" + month + "-" + year);
    }


    /**
     * Click handler for the back control; it only closes this screen.
     */
    public void onBackClick(View v) {
        finish();
    }

    /**
     * Reads the extras before setupViews, because setupViews needs both the title and
     * amcStpDetails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout and returns its binding, so the views are reached through binding
        // rather than findViewById.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_amc_stpinspection_outlet);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("extra.location")) {
                Location loc = (Location) extras.getParcelable("extra.location");
            }


            // Binding selectedStp makes the layout's STP fields show the chosen plant's details.
            if (extras.containsKey("amcStpDetails")) {
				amcStpDetails = (AMCStpDetails) extras.getSerializable("amcStpDetails");
                binding.setStpDetail(amcStpDetails.selectedStp);
            }
                }

        // Runs even without extras; in that case title stays "" and amcStpDetails stays null.
        setupViews();
    }
    /**
     * Validates the form and, only when every check passes, copies the inputs into amcStpDetails
     * and submits.
     */
    public void onSubmitClick(View v) {

        // Only the first failing check sets this message, because the checks form a single else-if
        // chain.
        String sError = "";
        // Any Double.parseDouble in the chain that meets non-numeric text throws, and the catch
        // below turns that into one generic message.
        try {
        if (TextUtils.isEmpty(binding.hearingDateText.getText().toString())) {
            sError = "Please select date of inspection";
        } else if (TextUtils.isEmpty(binding.hearingTimeText.getText().toString())) {
            sError = "Please select time of inspection";
        } else if (TextUtils.isEmpty(binding.labNameInput.getText().toString())) {
            sError = "Please enter lab name";
        } else if (TextUtils.isEmpty(binding.labAddressInput.getText().toString())) {
            sError = "Please enter lab address";
        } else if (TextUtils.isEmpty(binding.bodInput.getText().toString())) {
            sError = "Please enter BOD";
        }else if (!TextUtils.isEmpty(binding.bodInput.getText().toString()) && Double.parseDouble(binding.bodInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "BOD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        }else if (!TextUtils.isEmpty(binding.bodInput.getText().toString()) &&  Double.parseDouble(binding.bodInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "BOD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.codInput.getText().toString())) {
            sError = "Please enter COD";
        } else if (!TextUtils.isEmpty(binding.codInput.getText().toString()) && Double.parseDouble(binding.codInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "COD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.codInput.getText().toString()) && Double.parseDouble(binding.codInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "COD value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.tsdInput.getText().toString())) {
            sError = "Please enter TDS";
        } else if (!isWithinRange(binding.tsdInput.getText().toString())) {
            sError = "TDS value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.tssInput.getText().toString())) {
            sError = "Please enter TSS";
        }else if (!TextUtils.isEmpty(binding.tssInput.getText().toString()) && Double.parseDouble(binding.tssInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "TSS value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        }else if (!TextUtils.isEmpty(binding.tssInput.getText().toString()) &&  Double.parseDouble(binding.tssInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "TSS value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        }  else if (TextUtils.isEmpty(binding.phInput.getText().toString())) {
            sError = "Please enter ph";
        }  else if (!TextUtils.isEmpty(binding.phInput.getText().toString()) &&  Double.parseDouble(binding.phInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "Ph value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.phInput.getText().toString()) &&  Double.parseDouble(binding.phInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "Ph value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (TextUtils.isEmpty(binding.fecalChloroformInput.getText().toString())) {
            sError = "Please enter Fecal chloroform";
        }  else if (!TextUtils.isEmpty(binding.fecalChloroformInput.getText().toString()) &&   Double.parseDouble(binding.fecalChloroformInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "Fecal chloroform value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.fecalChloroformInput.getText().toString()) &&  Double.parseDouble(binding.fecalChloroformInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "Fecal chloroform value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        }  else if (TextUtils.isEmpty(binding.chlorineInput.getText().toString())) {
            sError = "Please enter Chlorine";
        }else if (!TextUtils.isEmpty(binding.chlorineInput.getText().toString()) &&  Double.parseDouble(binding.chlorineInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "chlorine value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.chlorineInput.getText().toString()) &&  Double.parseDouble(binding.chlorineInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "chlorine value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        }   else if (TextUtils.isEmpty(binding.phosphorousInput.getText().toString())) {
            sError = "Please enter Total Phosphorous";
        }  else if (!TextUtils.isEmpty(binding.phosphorousInput.getText().toString()) &&   Double.parseDouble(binding.phosphorousInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "Total Phosphorous value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.phosphorousInput.getText().toString()) &&  Double.parseDouble(binding.phosphorousInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "Total Phosphorous value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        }  else if (TextUtils.isEmpty(binding.nitrogenInput.getText().toString())) {
            sError = "Please enter Total Nitrogen";
        } else if (!TextUtils.isEmpty(binding.nitrogenInput.getText().toString()) &&   Double.parseDouble(binding.nitrogenInput.getText().toString()) < AppConstants.minimumAmount) {
            sError = "Total Nitrogen value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        } else if (!TextUtils.isEmpty(binding.nitrogenInput.getText().toString()) &&  Double.parseDouble(binding.nitrogenInput.getText().toString()) > AppConstants.maximumAmount) {
            sError = "Total Nitrogen value should be between " + AppConstants.minimumAmount + " to " + AppConstants.maximumAmount;
        }  else if (TextUtils.isEmpty(binding.observationInput.getText().toString())) {
            sError = "Please enter other observation / remark";
        }
            // Alkalinity has no check, so it is parsed here to catch malformed text.
            if (TextUtils.isEmpty(sError) && !TextUtils.isEmpty(binding.alkalinityInput.getText().toString())) Double.parseDouble(binding.alkalinityInput.getText().toString());
        } catch (NumberFormatException e) {
            // Example: BOD "1.2.3" throws while parsing, so the user sees this message instead of
            // a range error.
            sError = "Please enter valid numeric values";
        }


        // An error shows a dialog whose OK only dismisses it, leaving the user's input in place to
        // correct.
        if (!TextUtils.isEmpty(sError)) {
            messageDialog = new MessageDialog(NewAMCSTFInspectionOutletActivity.this);
            messageDialog.setTitle(R.string.app_name);
            messageDialog.setMessage(sError);
            messageDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        } else {

            // Every parse below works on text that already passed validation, so none of them can
            // throw at this point.
            amcStpDetails.setO_date_of_inspaction(binding.hearingDateText.getText().toString());
            amcStpDetails.setO_time_of_inspaction(binding.hearingTimeText.getText().toString());
            amcStpDetails.setO_lab_name(binding.labNameInput.getText().toString());
            amcStpDetails.setO_lab_address(binding.labAddressInput.getText().toString());
            // Readings are stored as doubles; the date, time, lab and observation fields are
            // stored as entered text.
            amcStpDetails.setO_bod(Double.parseDouble(binding.bodInput.getText().toString()));
            amcStpDetails.setO_cod(Double.parseDouble(binding.codInput.getText().toString()));
            amcStpDetails.setO_tds(Double.parseDouble(binding.tsdInput.getText().toString()));
            amcStpDetails.setO_tss(Double.parseDouble(binding.tssInput.getText().toString()));
            amcStpDetails.setO_ph(Double.parseDouble(binding.phInput.getText().toString()));
            amcStpDetails.setO_fecal_chloroform(Double.parseDouble(binding.fecalChloroformInput.getText().toString()));
            amcStpDetails.setO_chlorine(Double.parseDouble(binding.chlorineInput.getText().toString()));
            amcStpDetails.setO_phosphorous(Double.parseDouble(binding.phosphorousInput.getText().toString()));
            amcStpDetails.setO_nitrogen(Double.parseDouble(binding.nitrogenInput.getText().toString()));
            // Alkalinity is optional: empty text is stored as 0, and any other text was already
            // checked by the trial parse.
            amcStpDetails.setO_alkalinity(TextUtils.isEmpty(binding.alkalinityInput.getText().toString())?0:Double.parseDouble(binding.alkalinityInput.getText().toString()));

            amcStpDetails.setO_obervation(binding.observationInput.getText().toString());


            // Submission only begins once amcStpDetails holds every reading from the form.
            submitChallan();
        }
    }

    /**
     * Parses the text and tests it against the inclusive bounds; a malformed number throws
     * NumberFormatException to the caller.
     */
    private boolean isWithinRange(String text) {
        double value = Double.parseDouble(text);
        // Example: with bounds 0 and 100, both 0 and 100 return true, while 100.01 returns false.
        return value >= AppConstants.minimumAmount && value <= AppConstants.maximumAmount;
    }

    /**
     * The hour arrives as an int and the minutes and AM/PM as strings supplied by the picker.
     */
    @Override
    public void onTimeSet(int hourOfDay, String min, String amPm) {
        // Example: 9, "05" and "AM" give "9:05 AM", without the leading zero on the hour that
        // setupViews' default shows.
        binding.hearingTimeText.setText(hourOfDay + ":" + min + " " + amPm);
    }


}
