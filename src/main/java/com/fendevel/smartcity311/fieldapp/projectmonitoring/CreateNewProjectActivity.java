/*
 * Shows one infrastructure project as a form. The form can create a new project, or show an
 * existing one read-only until edit is tapped and then update it; it can also delete the project
 * or assign an officer to it. onCreate reads the project, a recent-project record and an "isnew"
 * flag from the intent and fills the form through populateForm. When a recent project is present,
 * it also fetches the project's status from the server, and a successful answer with a live
 * project calls populateForm again with the server's copy. The zone, category, department, officer
 * and camera screens return through onActivityResult into the same fields that onSubmitClick later
 * turns into request parameters. The city id stored in preferences decides which layouts are shown
 * and which fields validateForm requires, and every server call reports to a listener that
 * dismisses the shared progressDialog and turns error codes into a browser launch, a logout, a
 * return to a menu screen or a message.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ProjectTrackingMenuActivity;
import com.fendevel.smartcity311.fieldapp.CaltaLixActivity;
import com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity;
import com.fendevel.smartcity311.model.RecentProject;
import com.fendevel.smartcity311.network.result.InnerProject;
import com.fendevel.smartcity311.network.result.ProjectStatusResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.task.ListSubmitTask;
import app.task.ProjectStatusTask;

import app.util.ActivityUtils;

import app.task2.ApiTask;
import app.task2.AssignOfficerTask;

import app.dialog.MessageDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CreateNewProjectActivity extends RoboFragmentActivity {
    /**
     * Extra key sent to the category picker, always with the value false from this screen.
     */
    private String reportExtraKey = "extra.is.report";
    /**
     * Zone and ward ids come from the loaded project or from the zone picker, and onSubmitClick
     * sends them as they stand, so they stay null for a new project until a zone is picked.
     */
    private String zoneId, wardId;
    /**
     * The zone and ward names are shown together as "zone (ward)". sitePhotoPath is set only after
     * a camera thumbnail has been saved to a file, and it is sent as the project's site photo.
     */
    private String zoneName, wardName, sitePhotoPath;
    /**
     * For a loaded project, departmentId holds the subdepartment id when one exists and the
     * department id otherwise. subdepartmentId is filled only by the department picker.
     */
    private String departmentId, subdepartmentId;
    /**
     * Mirrors the last value passed to setFieldsEnabled; showDatePickerDialog does nothing while
     * this is false, so date views cannot be changed in read-only mode.
     */
    private boolean fieldsEnabled = false;
    /**
     * Set to true by populateForm for one particular city id and never reset here. It swaps the
     * layout and the required fields to the tender, contract and fund set.
     */
    private boolean isSpecialCity = false;
    @InjectView(R.id.uploadPhoto)
    private Button uploadPhotoButton;
    @InjectView(R.id.llSitePhoto)
    private LinearLayout sitePhotoLayout;
    /**
     * Holds the camera thumbnail after it has been scaled and cropped to a square. It is shown in
     * sitePhotoView and saved to the file whose path is submitted.
     */
    private Bitmap sitePhotoBitmap;
    @InjectView(R.id.llProjectCode)
    private LinearLayout projectCodeLayout;
    @InjectView(R.id.flCreateUpdate)
    private FrameLayout formContainer;
    @InjectView(R.id.ll_work_order_no)
    private LinearLayout workOrderNoLayout;
    @InjectView(R.id.ll_division_circle)
    private LinearLayout divisionCircleLayout;
    @InjectView(R.id.ll_department)
    private LinearLayout departmentLayout;
    @InjectView(R.id.ll_category)
    private LinearLayout categoryLayout;
    @InjectView(R.id.ll_zone)
    private LinearLayout zoneLayout;
    @InjectView(R.id.ll_stipulated_start_date)
    private LinearLayout stipulatedStartLayout;
    @InjectView(R.id.ll_stipulated_end_date)
    private LinearLayout stipulatedEndLayout;
    @InjectView(R.id.ll_expected_completion_date)
    private LinearLayout expectedCompletionLayout;

    @InjectView(R.id.ll_remarks)
    private LinearLayout remarksLayout;
    @InjectView(R.id.ll_contractor_name)
    private LinearLayout contractorLayout;
    @InjectView(R.id.ll_estimated_cost)
    private LinearLayout estimatedCostLayout;
    @InjectView(R.id.ll_tender_date)
    private LinearLayout tenderDateLayout;
    @InjectView(R.id.ll_tender_estimated_date)
    private LinearLayout tenderEstimatedLayout;
    @InjectView(R.id.ll_work_order_date)
    private LinearLayout workOrderDateLayout;
    @InjectView(R.id.ll_agreement_date)
    private LinearLayout agreementDateLayout;

    @InjectView(R.id.ll_fund_approved_by)
    private LinearLayout fundApprovedLayout;
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.textAssign)
    private TypefaceTextView assignView;
    @InjectView(R.id.imgEdit)
    private ImageView editView;
    @InjectView(R.id.imgSendMail)
    private ImageView sendMailView;
    @InjectView(R.id.editProjectCode)
    private EditText projectCodeInput;
    @InjectView(R.id.editNamwOfWork)
    private EditText workNameInput;
    @InjectView(R.id.textZone)
    private TextView zoneView;
    @InjectView(R.id.textCategory)
    private TextView categoryView;
    @InjectView(R.id.textDepartment)
    private TextView departmentView;
    @InjectView(R.id.textStipulatedStartDate)
    private TextView stipulatedStartDateView;
    @InjectView(R.id.textStipulatedEndDate)
    private TextView stipulatedEndDateView;
    @InjectView(R.id.textPeriodOfCompletion)
    private TextView periodOfCompletionView;
    @InjectView(R.id.textWorkOrderDate)
    private TextView workOrderDateView;
    @InjectView(R.id.textExpectedDate)
    private TextView expectedDateView;
    @InjectView(R.id.textworkOrderNo)
    private EditText workOrderNoInput;
    @InjectView(R.id.textHeadOffice)
    private EditText headOfficeInput;
    @InjectView(R.id.textDivisionCircle)
    private EditText divisionCircleInput;
    @InjectView(R.id.textProjectIncharge)
    private EditText projectInchargeInput;
    @InjectView(R.id.textProjectTenderCost)
    private EditText tenderCostInput;
    @InjectView(R.id.textSubmit)
    private TextView submitView;
    @InjectView(R.id.textContractorname)
    private EditText contractorNameInput;
    @InjectView(R.id.textEstimatedCost)
    private EditText estimatedCostInput;
    @InjectView(R.id.textTenderEstimatedDate)
    private TextView tenderEstimatedDateView;
    @InjectView(R.id.textTenderDate)
    private TextView tenderDateView;
    @InjectView(R.id.textAgreementDate)
    private TextView agreementDateView;
    @InjectView(R.id.textFundApprovedBy)
    private EditText fundApprovedByInput;
    @InjectView(R.id.textRemarks)
    private EditText remarksInput;
    @InjectView(R.id.imgSitePhoto)
    private ImageView sitePhotoView;
    /**
     * Category ids default to 0 and are submitted through String.valueOf, so a project with no
     * category chosen sends "0" for both.
     */
    private int categoryId;
    private int subcategoryId;
    /**
     * A null date means "not set": validateForm checks these for null, and onSubmitClick sends an
     * empty string in place of any null date.
     */
    private Date stipulatedStartDate, stipulatedEndDate, expectedDate, workOrderDate, tenderDate, tenderEstimatedDate, agreementDate;
    /**
     * Display strings for the dates. dateText is overwritten by every picked date and by the
     * loaded expected completion date.
     */
    private String dateText, workOrderDateText, tenderEstimatedDateText, tenderDateText, agreementDateText;
    /**
     * Server date format, used both to parse dates from the loaded project and to format every
     * date sent on submit. Locale.US keeps the digits ASCII whatever the device language.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Format for showing loaded work order, tender, tender estimated and agreement dates; the
     * expected and stipulated dates loaded from the server are shown in the server format instead.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Shared by create, update and delete. Each listener reads its result back through this field
     * rather than through a task it captured.
     */
    private ListSubmitTask projectSubmitTask;
    /**
     * One dialog reference shared by every network action; each action replaces it before
     * starting, and each listener dismisses whichever dialog the field holds when it reports.
     */
    private ProgressDialog progressDialog;
    /**
     * Null while creating. When set, its id is used for update, delete, officer assignment and the
     * PDF report, and its fields fill the form.
     */
    private InnerProject project;
    /**
     * When present, onCreate fetches the project's current status from the server using this
     * record's project id.
     */
    private RecentProject recentProject;
    private ProjectStatusTask projectStatusTask;
    /**
     * Read from the "isnew" extra and independent of whether a project object was passed. It hides
     * the project code, starts the form enabled, and drops the code from both validation and the
     * submitted parameters.
     */
    private boolean isNewProject;

    private AssignOfficerTask assignOfficerTask;


    /**
     * Asks the server for the project's status. Failures map codes 104, 302 and 412 to a browser
     * launch, a logout, or a return to the tracking menu, and any other code just shows the
     * message. On success, a deactivated or deleted project ends the screen after a message;
     * otherwise the returned project replaces the current one and the form is filled again.
     */
    private void loadProjectStatus() {
        projectStatusTask = new ProjectStatusTask(CreateNewProjectActivity.this);
        projectStatusTask.setProjectId(recentProject.getProjectId());
        projectStatusTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Closes any progress dialog still showing from another action; this method shows
                // none of its own.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // The result is read from the task field after the call, so the listener relies on
                // projectStatusTask still pointing at this task.
                ProjectStatusResult result = projectStatusTask.getResult();
                if (!success) {
                    // When the call fails without a result or without an error object, no message
                    // is shown and the form keeps its current contents.
                    if (result != null && result.getError() != null) {
                        // For code 104 the error message is treated as a web address and opened in
                        // the browser.
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // finish the activity
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateNewProjectActivity.this, FieldAppHomeScreenActivity.class);
                                    // CLEAR_TOP removes any activities stacked above an existing
                                    // home screen instance, so back cannot return to this form.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (result.getError().getCode() == 412) {
                            {
                                final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                                dialog.setMessage(result.getError().getMessage());
                                dialog.setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // finish the activity
                                        Intent intent = new Intent(CreateNewProjectActivity.this, ProjectTrackingMenuActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }

                        } else {
                            MessageDialog vehicleAddFailDialog = new MessageDialog(CreateNewProjectActivity.this);
                            vehicleAddFailDialog.setMessage(result.getError().getMessage());
                            vehicleAddFailDialog.show();
                        }
                    }
                } else {
                    // The status text is checked before the deleted flag, so a project that is
                    // both deactivated and deleted gets the deactivation message.
                    if (result.getStatus().equals("Deactive")) {
                        final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                        // Falls back to a fixed text when the server sends no message.
                        dialog.setMessage(result.getMessage() == null ? "Project has been Deactivated" : result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // finish the activity
                                Intent intent = new Intent(CreateNewProjectActivity.this, ProjectTrackingMenuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (result.isDeleted()) {
                        final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                        // Same flow as the deactivated case: a message, then back to the tracking
                        // menu so the user cannot edit a deleted project.
                        dialog.setMessage(result.getMessage() == null ? "Project has been Deleted" : result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // finish the activity
                                Intent intent = new Intent(CreateNewProjectActivity.this, ProjectTrackingMenuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        // The server's copy replaces the one passed in the intent, and
                        // populateForm runs again so every view reflects the fresh data.
                        project = result.getProjectInfo();
                        populateForm();
                    }
                }
            }
        });

        // Below Honeycomb, execute() already runs tasks in parallel; from Honeycomb on, it would
        // queue behind other AsyncTasks, so the thread pool executor is named explicitly to run
        // this one alongside them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            projectStatusTask.execute();
        } else {
            projectStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Switches every editable input and picker view between editable and read-only, and stores the
     * flag that gates the date picker.
     */
    private void setFieldsEnabled(boolean enabled) {
        this.fieldsEnabled = enabled;
        // The project code stays read-only whatever the flag, so an existing project's code can be
        // shown but not changed here.
        projectCodeInput.setEnabled(false);
        workNameInput.setEnabled(enabled);
        divisionCircleInput.setEnabled(enabled);
        workOrderNoInput.setEnabled(enabled);
        projectInchargeInput.setEnabled(enabled);
        tenderCostInput.setEnabled(enabled);
        expectedDateView.setEnabled(enabled);
        workOrderDateView.setEnabled(enabled);
        stipulatedEndDateView.setEnabled(enabled);
        stipulatedStartDateView.setEnabled(enabled);
        categoryView.setEnabled(enabled);
        departmentView.setEnabled(enabled);
        remarksInput.setEnabled(enabled);
        zoneView.setEnabled(enabled);

        contractorNameInput.setEnabled(enabled);
        estimatedCostInput.setEnabled(enabled);
        tenderDateView.setEnabled(enabled);
        tenderEstimatedDateView.setEnabled(enabled);
        agreementDateView.setEnabled(enabled);
        fundApprovedByInput.setEnabled(enabled);
        // The photo button is included so a site photo can only be retaken while editing.
        uploadPhotoButton.setEnabled(enabled);

    }

    /**
     * Assigns the officer whose id came back from the officer picker to the current project. It
     * needs project to be non-null, because its id is sent as the task's code. A successful
     * assignment shows the server's message and then closes the screen.
     */
    private void assignOfficer(String assignedId) {
        // Returns before any dialog or task is created when the device reports no network.
        if (hasNoNetwork()) {
            return;
        }
        // The dialog cannot be cancelled by touch or back, so the user waits for the task to
        // report before doing anything else.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.show();

        assignOfficerTask = new AssignOfficerTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Unlike the other listeners, this one uses progressDialog without a null check,
                // which holds because this method always creates the dialog before starting the
                // task.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // A cancelled task closes the dialog and returns without any message.
                if (cancelled)
                    return;

                // As in the other listeners, the result is taken from the field holding the task
                // rather than passed in.
                SimpleResult result = assignOfficerTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // finish the activity
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateNewProjectActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            MessageDialog vehicleAddFailDialog = new MessageDialog(CreateNewProjectActivity.this);
                            vehicleAddFailDialog.setMessage(result.getError().getMessage());
                            vehicleAddFailDialog.show();
                        }
                    }
                } else {
                    // On success the server's message is shown, and confirming it closes this
                    // screen.
                    final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                    dialog.setMessage(result.getMessage());
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // finish the activity
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // The officer id travels through setName and the project id through setCode; a null
        // project here throws before the task starts.
        assignOfficerTask.setName(assignedId);//officer id
        assignOfficerTask.setCode(project.getId());
        assignOfficerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the first message whose check fails, in the order written, or an empty string when
     * every check passes; onSubmitClick treats any non-empty text as an error. Example: for the
     * special city with the work name filled but "fund approved by" empty, every check gated on
     * !isSpecialCity is skipped and the method returns "Please Enter Fund Approved by".
     */
    public String validateForm() {
        // The project code is required only for an existing project, because a new one has its
        // code layout hidden.
        if (!isNewProject && projectCodeInput.getText().toString().trim().equals(""))
            return "Please Enter Project Code";
        else if (workNameInput.getText().toString().trim().equals(""))
            return "Please Enter Name of Work";
        else if (!isSpecialCity && departmentView.getText().toString().trim().equalsIgnoreCase("Select Department"))
            return "Please select department";
        else if (!isSpecialCity && categoryLayout.getVisibility() == View.VISIBLE && categoryView.getText().toString().trim().equalsIgnoreCase("Select Category"))
            return "Please select category";
        else if ((UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce")) && zoneLayout.getVisibility() == View.VISIBLE && zoneView.getText().toString().trim().equalsIgnoreCase("Select Zone"))
            return "Please select zone";
        else if (!isSpecialCity && stipulatedStartLayout.getVisibility() == View.VISIBLE && stipulatedStartDate == null)
            return "Please select Stipulated Start Date";
        else if (!isSpecialCity && stipulatedEndLayout.getVisibility() == View.VISIBLE && stipulatedEndDate == null)
            return "Please select Stipulated End Date";
        else if (!isSpecialCity && !(UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce")) && expectedDate == null)
            return "Please select Expected Completion Date";
        else if (isSpecialCity && TextUtils.isEmpty(fundApprovedByInput.getText().toString().trim()))
            return "Please Enter Fund Approved by";
        else if (isSpecialCity && zoneView.getText().toString().trim().equals("Select Zone"))
            return "Please Select Zone";
        else if (isSpecialCity && TextUtils.isEmpty(projectInchargeInput.getText().toString().trim()))
            return "Please Enter name of Project Incharge";
        else if (isSpecialCity && TextUtils.isEmpty(contractorNameInput.getText().toString().trim()))
            return "Please Enter name of Contractor Name";
        else if (isSpecialCity && TextUtils.isEmpty(estimatedCostInput.getText().toString().trim()))
            return "Please Enter Estimated Cost";
        else if (isSpecialCity && tenderDate == null)
            return "Please select Tender Date";
        else if (isSpecialCity && tenderEstimatedDate == null)
            return "Please select Tender Estimated Date";
        else if (isSpecialCity && agreementDate == null)
            return "Please select Agreemnet Date";
        else if (isSpecialCity && TextUtils.isEmpty(tenderCostInput.getText().toString().trim()))
            return "Please Enter Project Tender Cost";
        else if (isSpecialCity && workOrderDate == null)
            return "Please select Work Order Date";

        // The empty string signals that the form is valid.
        return "";


    }

    /**
     * Sets which layouts are visible for the current city, fills the views from project when one
     * is loaded, and then puts the form in editable or read-only mode by isNewProject. It can run
     * twice per screen, first from onCreate and again after the status call, so each pass
     * overwrites the views and fields from the current project.
     */
    void populateForm() {
        // Only this city id turns on the special layout; no branch here turns it off.
        if (UMApp.getInstance().getPreferences().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
            isSpecialCity = true;
        }
        // With no project loaded, only the layouts and the button label are set; every input keeps
        // its layout default.
        if (project == null) {
            // Create New Project
            Calendar c = Calendar.getInstance();
            c.get(Calendar.YEAR);
            c.get(Calendar.MONTH);
            c.get(Calendar.DAY_OF_MONTH);
            // The special city hides the division, work order number, stipulated dates, expected
            // date, department and category, and shows the zone, tender, contract, fund and site
            // photo fields.
            if (isSpecialCity) {
                divisionCircleLayout.setVisibility(View.GONE);
                workOrderNoLayout.setVisibility(View.GONE);
                stipulatedEndLayout.setVisibility(View.GONE);
                stipulatedStartLayout.setVisibility(View.GONE);
                expectedCompletionLayout.setVisibility(View.GONE);


                departmentLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                zoneLayout.setVisibility(View.VISIBLE);
                tenderDateLayout.setVisibility(View.VISIBLE);
                contractorLayout.setVisibility(View.VISIBLE);
                estimatedCostLayout.setVisibility(View.VISIBLE);
                tenderEstimatedLayout.setVisibility(View.VISIBLE);
                workOrderDateLayout.setVisibility(View.VISIBLE);
                agreementDateLayout.setVisibility(View.VISIBLE);

                fundApprovedLayout.setVisibility(View.VISIBLE);
                sitePhotoLayout.setVisibility(View.VISIBLE);
            } else if (UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce")) {
                categoryLayout.setVisibility(View.VISIBLE);
                zoneLayout.setVisibility(View.VISIBLE);
                divisionCircleLayout.setVisibility(View.GONE);
                workOrderNoLayout.setVisibility(View.GONE);
                stipulatedEndLayout.setVisibility(View.GONE);
                stipulatedStartLayout.setVisibility(View.GONE);
                remarksLayout.setVisibility(View.GONE);
            }
            // The same submit view serves both actions; its label is the only difference shown to
            // the user.
            submitView.setText("Create New Project");


        } else {
            //View Project
            titleView.setText("View Project");
            // The layout rules for viewing an existing project match those for creating one, city
            // by city.
            if (isSpecialCity) {

                divisionCircleLayout.setVisibility(View.GONE);
                workOrderNoLayout.setVisibility(View.GONE);
                stipulatedEndLayout.setVisibility(View.GONE);
                stipulatedStartLayout.setVisibility(View.GONE);
                expectedCompletionLayout.setVisibility(View.GONE);


                departmentLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                zoneLayout.setVisibility(View.VISIBLE);
                tenderDateLayout.setVisibility(View.VISIBLE);
                contractorLayout.setVisibility(View.VISIBLE);
                estimatedCostLayout.setVisibility(View.VISIBLE);
                tenderEstimatedLayout.setVisibility(View.VISIBLE);
                workOrderDateLayout.setVisibility(View.VISIBLE);
                agreementDateLayout.setVisibility(View.VISIBLE);

                fundApprovedLayout.setVisibility(View.VISIBLE);
                sitePhotoLayout.setVisibility(View.VISIBLE);
            } else if (UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce")) {
                categoryLayout.setVisibility(View.VISIBLE);
                zoneLayout.setVisibility(View.VISIBLE);
                divisionCircleLayout.setVisibility(View.GONE);
                workOrderNoLayout.setVisibility(View.GONE);
                stipulatedEndLayout.setVisibility(View.GONE);
                stipulatedStartLayout.setVisibility(View.GONE);
                remarksLayout.setVisibility(View.GONE);
            }
            // Copying the location, department and category ids into the fields lets an update
            // resubmit them unchanged when the user does not open any picker.
            zoneName = project.getZoneName();
            wardName = project.getWardName();
            zoneId = project.getZoneId();
            wardId = project.getWardId();

            // A subdepartment id, when the project has one, takes the place of the department id.
            if (project.getSubdepartment_id() != null) {
                departmentId = project.getSubdepartment_id();
            } else {
                departmentId = project.getDepartment_id();
            }
            if (project.getDepartment_info() != null)
                project.getDepartment_info().getSubdepartment_name();

            if (project.getCategoryInfo() != null) {
                project.getCategoryInfo().getSubcategoryName();
                project.getCategoryInfo().getCategoryName();
            }
            // Copied so that an update sends the project's existing category ids unless the
            // category picker replaces them.
            categoryId =project.getCategoryId();
            subcategoryId = project.getSubcategoryId();

            // Builds "zone (ward)" text, with "Other" in place of a missing name, in the same way
            // as the zone picker result.
            zoneView.setText(UMApp.getInstance().valueOrDefault(zoneName, "Other") + " (" + UMApp.getInstance().valueOrDefault(wardName, "Other") + ")");
            // Loads the stored site photo from its original-size URL only when one exists.
            if (project.getsite_photo_url().getOriginal() != null)
                Picasso.get().load(project.getsite_photo_url().getOriginal()).into(sitePhotoView);
            // The category text is set only when a subcategory name exists, shown as
            // "category-subcategory"; otherwise the view keeps its previous text.
            if (project.getCategoryInfo() != null) {
                if (!TextUtils.isEmpty(project.getCategoryInfo().getSubcategoryName()))
                    categoryView.setText(project.getCategoryInfo().getCategoryName() + "-" + project.getCategoryInfo().getSubcategoryName());
            }
            // Shows the department name, replaced by "department-subdepartment" when a
            // subdepartment name is present.
            if (project.getDepartment_info() != null) {
                departmentView.setText(project.getDepartment_info().getDepartment_name());
                if (!TextUtils.isEmpty(project.getDepartment_info().getSubdepartment_name()))
                    departmentView.setText(project.getDepartment_info().getDepartment_name() + "-" + project.getDepartment_info().getSubdepartment_name());

            }

            submitView.setText("Update Project");

            // All the date parsing shares one try, so a ParseException on one date leaves that
            // date and every date after it in this block unset, with their views untouched.
            try {
                // The work order date is parsed from yyyy-MM-dd and displayed as dd-MM-yyyy; with
                // no date, the view shows a "not available" hint in the road work text colour.
                if(project.getWorkOrderDate()!=null){
                    workOrderDate = isoDateFormat.parse(project.getWorkOrderDate());
                    workOrderDateText = displayDateFormat.format(workOrderDate);
                    workOrderDateView.setText(workOrderDateText);

                }else {
                    workOrderDateView.setHint(getString(R.string.not_available));
                    workOrderDateView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
                }

                // The expected date is parsed into the field used for submit, but the view shows
                // the server string unchanged.
                if(project.getExpectedCompletionDate()!=null){
                    expectedDate = isoDateFormat.parse(project.getExpectedCompletionDate());
                    dateText = displayDateFormat.format(expectedDate);
                    expectedDateView.setText(project.getExpectedCompletionDate());

                }else {
                    expectedDateView.setHint(getString(R.string.not_available));
                    expectedDateView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
                }
                // A missing or empty stipulated start date shows the hint. Otherwise the parsed
                // date is kept for submit, and the raw server string is displayed.
                if (UMApp.getInstance().valueOrDefault(project.getStipulatedStartDate(), "").equalsIgnoreCase("")) {
                    stipulatedStartDateView.setHint(getString(R.string.not_available));
                    stipulatedStartDateView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
                } else {
                    stipulatedStartDate = isoDateFormat.parse(project.getStipulatedStartDate());
                    stipulatedStartDateView.setText(project.getStipulatedStartDate());
                }
                if (UMApp.getInstance().valueOrDefault(project.getStipulatedEndDate(), "").equalsIgnoreCase("")) {
                    stipulatedEndDateView.setHint(getString(R.string.not_available));
                    stipulatedEndDateView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
                } else {
                    stipulatedEndDate = isoDateFormat.parse(project.getStipulatedEndDate());
                    stipulatedEndDateView.setText(project.getStipulatedEndDate());
                }
                // Tender, tender estimated and agreement dates follow the work order pattern:
                // parsed for submit and shown as dd-MM-yyyy.
                if (UMApp.getInstance().valueOrDefault(project.getTender_date(), "").equalsIgnoreCase("")) {
                    tenderDateView.setHint(getString(R.string.not_available));
                    tenderDateView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
                } else {
                    tenderDate = isoDateFormat.parse(project.getTender_date());
                    tenderDateText = displayDateFormat.format(tenderDate);
                    tenderDateView.setText(tenderDateText);
                }
                if (UMApp.getInstance().valueOrDefault(project.getTender_estimated_date(), "").equalsIgnoreCase("")) {
                    tenderEstimatedDateView.setHint(getString(R.string.not_available));
                    tenderEstimatedDateView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
                } else {
                    tenderEstimatedDate = isoDateFormat.parse(project.getTender_estimated_date());
                    tenderEstimatedDateText = displayDateFormat.format(tenderEstimatedDate);
                    tenderEstimatedDateView.setText(tenderEstimatedDateText);
                }
                if (UMApp.getInstance().valueOrDefault(project.getAgreement_date(), "").equalsIgnoreCase("")) {
                    agreementDateView.setHint(getString(R.string.not_available));
                    agreementDateView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
                } else {
                    agreementDate = isoDateFormat.parse(project.getAgreement_date());
                    agreementDateText = displayDateFormat.format(agreementDate);
                    agreementDateView.setText(agreementDateText);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each text field below gets the project's value, or a "not available" hint when that
            // value is empty, so read-only mode never shows a blank box with no explanation.
            if (UMApp.getInstance().valueOrDefault(project.getWork_order_no(), "").equalsIgnoreCase("")) {
                workOrderNoInput.setHint(getString(R.string.not_available));
                workOrderNoInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                workOrderNoInput.setText(project.getWork_order_no());
            }
            if (UMApp.getInstance().valueOrDefault(project.getProject_incharge(), "").equalsIgnoreCase("")) {
                projectInchargeInput.setHint(getString(R.string.not_available));
                projectInchargeInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                projectInchargeInput.setText(project.getProject_incharge());
            }
            if (UMApp.getInstance().valueOrDefault(project.getProject_incharge(), "").equalsIgnoreCase("")) {
                projectInchargeInput.setHint(getString(R.string.not_available));
                projectInchargeInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                projectInchargeInput.setText(project.getProject_incharge());
            }

            // The "fund approved by" input is filled from the project's main category name, which
            // onSubmitClick sends back under the same parameter name.
            if (UMApp.getInstance().valueOrDefault(project.getMain_category_name(), "").equalsIgnoreCase("")) {
                fundApprovedByInput.setHint(getString(R.string.not_available));
                fundApprovedByInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                fundApprovedByInput.setText(project.getMain_category_name());
            }
            if (UMApp.getInstance().valueOrDefault(project.getContractor_name(), "").equalsIgnoreCase("")) {
                contractorNameInput.setHint(getString(R.string.not_available));
                contractorNameInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                contractorNameInput.setText(project.getContractor_name());
            }

            if (UMApp.getInstance().valueOrDefault(project.getEstimated_cost(), "").equalsIgnoreCase("")) {
                estimatedCostInput.setHint(getString(R.string.not_available));
                estimatedCostInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                estimatedCostInput.setText(project.getEstimated_cost());
            }
            if (UMApp.getInstance().valueOrDefault(project.getCode(), "").equalsIgnoreCase("")) {
                projectCodeInput.setHint(getString(R.string.not_available));
                projectCodeInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                projectCodeInput.setText(project.getCode());
            }


            if (UMApp.getInstance().valueOrDefault(project.getName(), "").equalsIgnoreCase("")) {
                workNameInput.setHint(getString(R.string.not_available));
                workNameInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                workNameInput.setText(project.getName());
            }
            if (UMApp.getInstance().valueOrDefault(project.getDivisionCircle(), "").equalsIgnoreCase("")) {
                divisionCircleInput.setHint(getString(R.string.not_available));
                divisionCircleInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                divisionCircleInput.setText(project.getDivisionCircle());
            }
            if (UMApp.getInstance().valueOrDefault(project.getHeadOffice(), "").equalsIgnoreCase("")) {
                headOfficeInput.setHint(getString(R.string.not_available));
                headOfficeInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                headOfficeInput.setText(project.getHeadOffice());
            }
            // The period of completion is shown as text but is not among the submitted parameters.
            if (UMApp.getInstance().valueOrDefault(project.getPeriodOfCompletion(), "").equalsIgnoreCase("")) {
                periodOfCompletionView.setHint(getString(R.string.not_available));
                periodOfCompletionView.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                periodOfCompletionView.setText(String.valueOf(project.getPeriodOfCompletion()));
            }
            if (UMApp.getInstance().valueOrDefault(project.getProjectTenderCost(), "").equalsIgnoreCase("")) {
                tenderCostInput.setHint(getString(R.string.not_available));
                tenderCostInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                // String.valueOf is used for the tender cost, so any value passing the empty check
                // is shown as its text form.
                tenderCostInput.setText(String.valueOf(project.getProjectTenderCost()));
            }
            if (UMApp.getInstance().valueOrDefault(project.getRemarks(), "").equalsIgnoreCase("")) {
                remarksInput.setHint(getString(R.string.not_available));
                remarksInput.setHintTextColor(getResources().getColor(R.color.road_work_text_color));
            } else {
                remarksInput.setText(String.valueOf(project.getRemarks()));
            }


        }

        // A new project hides the code, edit and mail controls and opens the form ready to edit.
        if (isNewProject) {
            projectCodeLayout.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            sendMailView.setVisibility(View.GONE);
            formContainer.setVisibility(View.VISIBLE);
            setFieldsEnabled(true);
        } else {
            // An existing project starts read-only with the form container hidden until
            // onClickEdit. The three-id city group also gets the officer assignment control.
            setFieldsEnabled(false);
            formContainer.setVisibility(View.GONE);
            if (UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce"))
                assignView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Every network action calls this first and simply returns when it reports offline.
     */
    protected boolean hasNoNetwork() {
        return ActivityUtils.isOffline(this);
    }

    //________________________________________________________________
    // EVENTS
    //________________________________________________________________

    public void btnDeleteClick(View view) {


        // Deletes the loaded project through the shared submit task, then broadcasts a list
        // refresh and closes the screen once the user confirms the server's message.
        if (hasNoNetwork()) {
            return;
        }

        // A non-cancellable dialog keeps the user from acting again while the delete request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...\nDeleting Project.");
        progressDialog.show();
        projectSubmitTask = new ListSubmitTask(CreateNewProjectActivity.this);
        // A delete sends no name or value parameters; only the mode and the project id are set.
        projectSubmitTask.setSelectedIds(null);
        projectSubmitTask.setSelectedNames(null);
        // Mode 2 together with the project id, passed through setRemarks, is set only when a
        // project is loaded.
        if (project != null) {
            projectSubmitTask.setMode(2);
            projectSubmitTask.setRemarks(project.getId());
        }
        projectSubmitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                SimpleResult result = projectSubmitTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // finish the activity
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateNewProjectActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            MessageDialog vehicleAddFailDialog = new MessageDialog(CreateNewProjectActivity.this);
                            vehicleAddFailDialog.setMessage(result.getError().getMessage());
                            vehicleAddFailDialog.show();
                        }
                    }
                } else {
                    // After a successful delete, the user confirms the message; then the broadcast
                    // lets screens listening for "project_list_updated" refresh before this one
                    // closes.
                    final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                    dialog.setMessage(result.getMessage());
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Intent intent = new Intent("project_list_updated");
                            LocalBroadcastManager.getInstance(CreateNewProjectActivity.this).sendBroadcast(intent);

                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            projectSubmitTask.execute();
        } else {
            projectSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    /**
     * Stores the picked date in the Date field named by the view's tag, and shows it as yyyy-MM-dd
     * text. The month arrives zero-based from the date picker, so the text uses month + 1 and pads
     * both month and day to two digits. Example: month 8, day 7 gives "09" and "07", while month 9
     * gives "10" with no padding.
     */
    void applyPickedDate(int year, int month, int day, String requestTag) {
        // The calendar starts from now, so the stored Date keeps the current time of day; only its
        // date part survives, because submit formats it with the date-only pattern.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        String yearStr = year + "";
        String monthStr = "";
        // The test is month < 9, not < 10, because the printed value is month + 1; months 0 to 8
        // print as 1 to 9 and need a leading zero.
        if (month < 9)
            monthStr += "0" + (month + 1);
        else
            monthStr += (month + 1) + "";
        String dayStr = "";
        if (day < 10)
            dayStr += "0" + day;
        else
            dayStr += day + "";

        // Picked dates always display in yyyy-MM-dd, whatever format the view showed when loaded.
        dateText = yearStr + "-" + monthStr + "-" + dayStr;


        // The tag strings must match the tags set on the date views. A tag matching none of them
        // leaves every date field unchanged, and the text is not shown anywhere.
        if (requestTag.toString().equals("stipulated_start_date")) {
            stipulatedStartDate = c.getTime();
            stipulatedStartDateView.setText(dateText);

        } else if (requestTag.equals("stipulated_end_date")) {
            stipulatedEndDate = c.getTime();
            stipulatedEndDateView.setText(dateText);
        } else if (requestTag.equals("workorder")) {
            workOrderDate = c.getTime();
            workOrderDateView.setText(dateText);
        } else if (requestTag.equals("expected")) {
            expectedDate = c.getTime();
            expectedDateView.setText(dateText);
        } else if (requestTag.equals("tender_date")) {
            tenderDate = c.getTime();
            tenderDateView.setText(dateText);
        } else if (requestTag.equals("tender_estimated_date")) {
            tenderEstimatedDate = c.getTime();
            tenderEstimatedDateView.setText(dateText);
        } else if (requestTag.equals("agreement_date")) {
            agreementDate = c.getTime();
            agreementDateView.setText(dateText);
        }


    }

    /**
     * Routes each picker's reply back into the form. Zone replies are matched on result code 60
     * and category replies on result code 70, whatever the request code. Department, camera and
     * officer replies are matched on their request codes 80, 101 and 11.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without data nothing changes, so a picker closed without a reply or a cancelled camera
        // leaves the form as it was.
        if (data == null) {
            return;
        } else if (resultCode == 60) {
            // The zone picker replies with ids and names for both zone and ward; the names also
            // build the "zone (ward)" text shown in the view.
            zoneId = data.getExtras().getString("zone_id");
            wardId = data.getExtras().getString("ward_id");

            zoneName = data.getExtras().getString("zone_name");
            wardName = data.getExtras().getString("ward_name");
            zoneView.setText(UMApp.getInstance().valueOrDefault(zoneName, "Other") + " (" + UMApp.getInstance().valueOrDefault(wardName, "Other") + ")");
        } else if (resultCode == 70) {
            // Category ids arrive as ints; a missing extra reads as 0, the same value as "no
            // category".
            categoryId = data.getExtras().getInt("category_id");
            subcategoryId = data.getExtras().getInt("sub_category_id");
            categoryView.setText(data.getExtras().getString("category_name"));

            // A non-empty subcategory name changes the text to "category-subcategory"; otherwise
            // the category name alone stays.
            if (data.getExtras().getString("sub_category_name") != null && !data.getExtras().getString("sub_category_name").isEmpty())
                categoryView.setText(data.getExtras().getString("category_name") + "-" + data.getExtras().getString("sub_category_name"));


        } else if (requestCode == 80 && resultCode == RESULT_OK) {
            // The department reply counts only with RESULT_OK; both ids are replaced, so a reply
            // without a subdepartment clears the earlier one.
            departmentId = data.getExtras().getString("department_id");
            subdepartmentId = data.getExtras().getString("sub_department_id");
            departmentView.setText(data.getExtras().getString("department_name"));

            if (data.getExtras().getString("sub_department_name") != null && !data.getExtras().getString("sub_department_name").isEmpty())
                departmentView.setText(data.getExtras().getString("department_name") + "-" + data.getExtras().getString("sub_department_name"));


        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // With no output file given, the camera returns only a thumbnail Bitmap in the "data"
            // extra.
            sitePhotoBitmap = (Bitmap) data.getExtras().get("data");
            // The thumbnail is scaled with the value 120 and then cropped to a square before it is
            // shown and saved.
            sitePhotoBitmap = BitmapUtils.scaleBitmap(sitePhotoBitmap, 120);
            sitePhotoBitmap = BitmapUtils.cropToSquare(sitePhotoBitmap);
            sitePhotoView.setImageBitmap(sitePhotoBitmap);
            ImageFileSaver imageSaver = new ImageFileSaver(CreateNewProjectActivity.this);
            try {
                // If saving fails, sitePhotoPath keeps its earlier value, which is null unless a
                // photo was saved before.
                sitePhotoPath = imageSaver.saveAvatar(sitePhotoBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This is a separate if, not part of the chain above, so it is tested even after an
        // earlier branch has run.
        if (requestCode == 11) {
            ActivityUtils.hideKeyboard(this);
            // Assigning starts only when the officer picker returned a user id.
            if (data.hasExtra("extra_request.user.id"))
                assignOfficer(data.getExtras().getString("extra_request.user.id"));

        }


    }

    /**
     * Opens the officer picker filtered by department; its reply comes back as request code 11 and
     * leads to assignOfficer.
     */
    public void onAssignOfficerClick(View view) {
        Intent intent = new Intent(this, CaltaLixActivity.class);
        intent.putExtra("filter_type", "department_filter");
        // The three-id city group also sends the from_transfer flag to the picker.
        if (UMApp.getInstance().getPreferences().getCityId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getCityId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getCityId().equals("5a52f7cf28ebee4a30f333ce")) {
            intent.putExtra("from_transfer", true);

        }
        startActivityForResult(intent, 11);
    }

    public void onBackClick(View view) {
        finish();
    }


    /**
     * Opens the category picker with the current ids; its reply is handled by result code 70 in
     * onActivityResult.
     */
    public void onCategoryClick(View view) {
        Intent singleCatSelectionIntent = new Intent(CreateNewProjectActivity.this, SingleCategorySelectionActivity.class);
        singleCatSelectionIntent.putExtra("subcategoryId", subcategoryId);
        singleCatSelectionIntent.putExtra("categoryId", categoryId);
        singleCatSelectionIntent.putExtra(reportExtraKey, false);
        startActivityForResult(singleCatSelectionIntent, 70);
    }

    /**
     * Turns on editing of an existing project. Setting fieldsEnabled here also unlocks the date
     * pickers, and showing the container exposes the submit view.
     */
    public void onClickEdit(View view) {
        setFieldsEnabled(true);
        formContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Opens the project tracking PDF report for the loaded project, with an empty tracking id. It
     * requires project to be non-null.
     */
    public void onClickSendMail(View view) {


        Intent intent = new Intent(this, ViewReportPDFActivity.class);
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
        intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, project.getId());
        intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
        startActivity(intent);

    }

    /**
     * The project, recent-project record and "isnew" flag are all optional extras; with none, the
     * screen acts as a create form with isNewProject false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_project);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("data"))
                project = (InnerProject) extras.getSerializable("data");
            if (extras.containsKey("recent_project_data"))
                recentProject = (RecentProject) extras.getSerializable("recent_project_data");

            if (extras.containsKey("isnew"))
                isNewProject = extras.getBoolean("isnew");
        }
        // The status call is started first, but populateForm fills the form now from the intent
        // data; the task's listener fills it again with the server's copy once it reports.
        if (recentProject != null) loadProjectStatus();
        populateForm();
    }

    /**
     * Opens the department picker with the current ids; its reply is accepted in onActivityResult
     * only for request code 80 with RESULT_OK.
     */
    public void onDepartmentClick(View view) {
        Intent departmentIntent = new Intent(this, SingleDepartmentSelectionActivity.class);
        departmentIntent.putExtra("department_id", departmentId);
        departmentIntent.putExtra("sub_department_id", subdepartmentId);

        startActivityForResult(departmentIntent, 80);
    }

    /**
     * Validates the form, builds parallel name and value lists, and submits them as a create
     * (project null) or an update (mode 1 plus the project id). Nothing is sent when the device is
     * offline or a validation message is returned. On success, the user confirms the server's
     * message, the screen closes, and a "project_list_updated" broadcast is sent.
     */
    public void onSubmitClick(View view) {

        if (hasNoNetwork()) {
            return;
        }
        String validateForm = validateForm();
        // Any validation message stops the submit; the dialog only shows that first message, and
        // the form keeps everything entered.
        if (!TextUtils.isEmpty(validateForm)) {
            final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
            dialog.setMessage(validateForm);
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // Entry i of nameParams names entry i of valueParams, so every name added must be followed
        // by exactly one value, or all later pairs shift.
        List<String> nameParams = new ArrayList<String>();
        List<String> valueParams = new ArrayList<String>();
        nameParams.add("project[name]");//add Project Name ////////////////////////////NAME
        valueParams.add(workNameInput.getText().toString().trim());
        // The project code is sent only for an existing project, matching validateForm's rule.
        if (!isNewProject) {
            nameParams.add("project[code]");//add Project Code ////////////////////////////CODE
            valueParams.add(projectCodeInput.getText().toString().trim());
        }
        nameParams.add("project[cat_id]");//add Project Category Id ////////////////////////////Category Id
        valueParams.add(String.valueOf(categoryId));


        nameParams.add("project[expected_completion_date]");//add Project Expected completion date  ////////////////Date
        // A null date is sent as an empty string rather than skipped, so its name and value still
        // pair up.
        if (expectedDate != null)
            valueParams.add(isoDateFormat.format(expectedDate));
        else
            valueParams.add("");

        nameParams.add("project[department_id]");//add Project Department Id ////////////////////////////Department Id
        // departmentId is sent even when null, for example for the special city whose department
        // layout is hidden.
        valueParams.add(departmentId);
        // The subdepartment pair is added only when there is a non-empty id, so the list length
        // changes between requests but the pairs stay aligned.
        if (subdepartmentId != null && !subdepartmentId.isEmpty()) {
            nameParams.add("project[subdepartment_id]");
            valueParams.add(subdepartmentId);
        }
        nameParams.add("project[remarks]");
        valueParams.add(remarksInput.getText().toString().trim());


        // The "fund approved by" input is sent under the main category name parameter, the same
        // field populateForm reads it from.
        nameParams.add("project[main_category_name]");
        valueParams.add(fundApprovedByInput.getText().toString().trim());


        nameParams.add("project[division_circle]");
        valueParams.add(divisionCircleInput.getText().toString().trim());


        nameParams.add("project[project_incharge]");
        valueParams.add(projectInchargeInput.getText().toString().trim());


        nameParams.add("project[project_tender_cost]");
        valueParams.add(tenderCostInput.getText().toString().trim());

        nameParams.add("project[subcat_id]");//add Project Subcategory Id ////////////////////////////Subcategory Id
        valueParams.add(String.valueOf(subcategoryId));


        nameParams.add("project[stipulated_start_date]");//add Project Stipulated start date ////////////////Date
        if (stipulatedStartDate != null)
            valueParams.add(isoDateFormat.format(stipulatedStartDate));
        else
            valueParams.add("");


        nameParams.add("project[stipulated_end_date]");
        if (stipulatedEndDate != null)
            valueParams.add(isoDateFormat.format(stipulatedEndDate));
        else
            valueParams.add("");

        nameParams.add("project[work_order_no]");
        valueParams.add(workOrderNoInput.getText().toString().trim());


        nameParams.add("project[contractor_name]");
        valueParams.add(contractorNameInput.getText().toString().trim());


        nameParams.add("project[estimated_cost]");
        valueParams.add(estimatedCostInput.getText().toString().trim());


        nameParams.add("project[tender_date]");
        if (tenderDate != null)
            valueParams.add(isoDateFormat.format(tenderDate));
        else
            valueParams.add("");

        nameParams.add("project[tender_estimated_date]");
        if (tenderEstimatedDate != null)
            valueParams.add(isoDateFormat.format(tenderEstimatedDate));
        else
            valueParams.add("");

        nameParams.add("project[agreement_date]");
        if (agreementDate != null)
            valueParams.add(isoDateFormat.format(agreementDate));
        else
            valueParams.add("");

        nameParams.add("project[work_order_date]");
        if (workOrderDate != null)
            valueParams.add(isoDateFormat.format(workOrderDate));
        else
            valueParams.add("");


        // The zone, ward and photo values may still be null when nothing was loaded or picked;
        // they are added as they stand, keeping the lists aligned.
        nameParams.add("project[zone_name]");
        valueParams.add(zoneName);
        nameParams.add("project[ward_name]");
        valueParams.add(wardName);
        nameParams.add("project[zone_id]");//add Project zone Id ////////////////////////////Zone Id
        valueParams.add(zoneId);
        nameParams.add("project[ward_id]");//add Project Ward Id
        valueParams.add(wardId);
        nameParams.add("project[site_photo]");
        valueParams.add(sitePhotoPath);


        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The message says "creating" unless a project is loaded, which switches it to "updating".
        progressDialog.setMessage("Please wait...\nCreating New Project.");
        if (project != null) progressDialog.setMessage("Please wait...\nUpdating Project.");


        progressDialog.show();
        Log.e("valueParams", "==" + valueParams);
        Log.e("nameParams", "==" + nameParams);
        projectSubmitTask = new ListSubmitTask(CreateNewProjectActivity.this);
        // The parameter names go in through setSelectedIds and the values through
        // setSelectedNames.
        projectSubmitTask.setSelectedIds(nameParams);
        projectSubmitTask.setSelectedNames(valueParams);
        // An update sets mode 1 and passes the project id through setRemarks; a create leaves both
        // unset.
        if (project != null) {
            projectSubmitTask.setMode(1);//update mode
            projectSubmitTask.setRemarks(project.getId());
        }
        projectSubmitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Same error handling as the status call, except that code 412 has no special case
                // here and falls through to a plain message.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                SimpleResult result = projectSubmitTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // finish the activity
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(CreateNewProjectActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            MessageDialog vehicleAddFailDialog = new MessageDialog(CreateNewProjectActivity.this);
                            vehicleAddFailDialog.setMessage(result.getError().getMessage());
                            vehicleAddFailDialog.show();
                        }
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(CreateNewProjectActivity.this);
                    dialog.setMessage(result.getMessage());
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // For an existing project, the list screen is also closed through its
                            // static reference while it is open. A broadcast then tells
                            // listeners to refresh.
                            finish();
                            if (!isNewProject && ProjectListActivity.currentActivity != null)
                                ProjectListActivity.currentActivity.finish();

                            Intent intent = new Intent("project_list_updated");
                            LocalBroadcastManager.getInstance(CreateNewProjectActivity.this).sendBroadcast(intent);
                        }
                    });
                    dialog.show();
                }
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            projectSubmitTask.execute();
        } else {
            projectSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    /**
     * Opens the zone picker; its reply is matched by result code 60 in onActivityResult.
     */
    public void onZoneClick(View v) {
        Intent singleZoneSelectionIntent = new Intent(CreateNewProjectActivity.this, SingleZoneSelectionActivity.class);
        startActivityForResult(singleZoneSelectionIntent, 60);
    }

    /**
     * Opens a date picker for the view whose tag names the date, and hands the chosen day to
     * applyPickedDate with that tag. Nothing opens while the form is read-only.
     */
    public void showDatePickerDialog(final View view) {
        if (!fieldsEnabled) return;

        Calendar c = Calendar.getInstance();

        // Expected and stipulated dates open on their own stored value only when the tag matches
        // them.
        if (expectedDate != null && view.getTag().toString().equals("expected")) {
            c.setTime(expectedDate);
        } else if (stipulatedStartDate != null && view.getTag().toString().equals("stipulated_start_date")) {
            c.setTime(stipulatedStartDate);
        } else if (stipulatedEndDate != null && view.getTag().toString().equals("stipulated_end_date")) {
            c.setTime(stipulatedEndDate);
        } else if (workOrderDate != null) {
            c.setTime(workOrderDate);
        } else if (tenderDate != null) {
            c.setTime(tenderDate);
        } else if (tenderEstimatedDate != null) {
            c.setTime(tenderEstimatedDate);
        } else if (agreementDate != null) {
            c.setTime(agreementDate);
        }

        // Create a new instance of DatePickerDialog and show it
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view1, int year, int month, int day) {
                // A fresh calendar is used here, so the outer calendar that seeded the picker
                // plays no part in the stored value.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);

                // Only the tagged field is set here, and applyPickedDate then sets it again, so
                // the tagged field always ends up with the picked date.
                if (expectedDate != null && view.getTag().toString().equals("expected")) {
                    expectedDate = c.getTime();
                } else if (stipulatedStartDate != null && view.getTag().toString().equals("stipulated_start_date")) {
                    stipulatedStartDate = c.getTime();
                } else if (stipulatedEndDate != null && view.getTag().toString().equals("stipulated_end_date")) {
                    stipulatedEndDate = c.getTime();
                } else if (workOrderDate != null && view.getTag().toString().equals("workorder")) {
                    workOrderDate = c.getTime();
                } else if (agreementDate != null && view.getTag().toString().equals("agreement_date")) {
                    agreementDate = c.getTime();
                } else if (tenderDate != null && view.getTag().toString().equals("tender_date")) {
                    tenderDate = c.getTime();
                } else if (tenderEstimatedDate != null && view.getTag().toString().equals("tender_estimated_date")) {
                    tenderEstimatedDate = c.getTime();
                }

                // The tag is read again from the clicked view, so the tagged date field gets the
                // picked date even when it was null before.
                applyPickedDate(year, month, day, view.getTag().toString());

            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Launches the camera with no output file, so the reply under request code 101 carries only a
     * thumbnail, which onActivityResult scales, crops, shows and saves.
     */
    public void uploadSitePhoto(View view) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, 101);
    }
}
