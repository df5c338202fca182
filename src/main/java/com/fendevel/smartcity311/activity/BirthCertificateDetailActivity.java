/*
 * Shows one certificate record passed in the launching intent and lets a reviewer move it to its
 * next status. onCreate reads the title, certificate type and serialized Certificates from the
 * extras. initViews then binds every field to its view and decides from the title and status
 * whether the approve controls show. onApproveClick either hands off to
 * UpdateStatusCertificateActivity or calls approveCertificate, which runs a ComplaintUpdateTask on
 * the thread pool behind a modal progress dialog. The task callback and onDestroy share the
 * progressDialog and approveTask fields.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.Certificates;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.Date;

import app.dialog.MessageDialog;

import app.task2.ComplaintUpdateTask;
import app.task2.ApiTask;

public class BirthCertificateDetailActivity extends AppCompatActivity {
    private TypefaceTextView statusTextView;
    private TypefaceTextView registrationNumberTextView;
    private TypefaceTextView dobTextView;
    private TypefaceTextView childNameTextView;
    private TypefaceTextView genderTextView;
    private TypefaceTextView fatherNameTextView;
    private TypefaceTextView motherNameTextView;
    private TypefaceTextView parentAddressTextView;
    private TypefaceTextView placeTextView;
    private TypefaceTextView hospitalNameTextView;
    private TypefaceTextView birthPlaceAddressTextView;
    private TypefaceTextView birthPlaceParentAddressTextView;
    private TypefaceTextView informerNameTextView;
    private TypefaceTextView informerAddressTextView;
    private TypefaceTextView residenceTypeTextView;
    private TypefaceTextView residencePlaceTextView;
    private TypefaceTextView cityNameTextView;
    private TypefaceTextView stateNameTextView;
    private TypefaceTextView religionTextView;
    private TypefaceTextView fatherEducationTextView;
    private TypefaceTextView motherEducationTextView;
    private TypefaceTextView fatherBusinessTextView;
    private TypefaceTextView motherBusinessTextView;
    private TypefaceTextView motherMarriageAgeTextView;
    private TypefaceTextView birthTimeAgeTextView;
    private TypefaceTextView childCountTextView;
    private TypefaceTextView survivingChildTextView;
    private TypefaceTextView deliveryProcessTextView;
    private TypefaceTextView birthWeightTextView;
    private TypefaceTextView pregnancyTimeTextView;
    private LinearLayout approvedLayout;
    /**
     * Held in a field so the result callback can read the finished task's SimpleResult through
     * getResult.
     */
    private ComplaintUpdateTask approveTask;
    /**
     * Created anew on each approval; the task callback and onDestroy both dismiss whichever dialog
     * is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Copied from the "title" extra and null when that extra is absent; together with the status
     * name it picks which approve path applies.
     */
    private String title;
    /**
     * From the "certificateType" extra; after a successful approval the value "1" leads to the
     * birth menu and any other non-null value to the death menu.
     */
    private String certificateType;
    private Toolbar toolbar;
    private TextView actionBarTitleView;
    /**
     * Deserialized from the "data" extra in onCreate; initViews and both approval paths
     * dereference it, so the screen requires that extra.
     */
    Certificates certificate;

    /**
     * Must run after setContentView and after the extras are read, since it looks up views in the
     * inflated layout and reads title and certificate.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        actionBarTitleView = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);

        // Relies on setSupportActionBar above having installed the toolbar; the built-in title is
        // hidden so the custom title view carries the heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With no title extra, the custom title view keeps whatever text the layout gives it.
        if(title != null){
            actionBarTitleView.setText(title);
        }

        statusTextView = findViewById(R.id.statusValue);
        registrationNumberTextView = findViewById(R.id.registrationValue);

        dobTextView = findViewById(R.id.tvDob);
        childNameTextView = findViewById(R.id.tvChildName);
        genderTextView = findViewById(R.id.tvGender);
        fatherNameTextView = findViewById(R.id.tvFatherName);
        motherNameTextView = findViewById(R.id.tvMotherName);
        parentAddressTextView = findViewById(R.id.tvMotherFatherAddress);

        placeTextView = findViewById(R.id.tvPlace);
        hospitalNameTextView = findViewById(R.id.tvHospitalName);
        birthPlaceAddressTextView = findViewById(R.id.tvBirthPlaceAddress);
        birthPlaceParentAddressTextView = findViewById(R.id.tvBirthPlaceMotherFatherAddress);

        informerNameTextView = findViewById(R.id.tvInformerName);
        informerAddressTextView = findViewById(R.id.tvInformerAddress);


        residenceTypeTextView = findViewById(R.id.tvResidanceType);
        residencePlaceTextView = findViewById(R.id.tvPlaceOfName);
        cityNameTextView = findViewById(R.id.tvCityName);
        stateNameTextView = findViewById(R.id.tvStateName);


        religionTextView = findViewById(R.id.tvReligion);
        fatherEducationTextView = findViewById(R.id.tvFatherEducation);
        motherEducationTextView = findViewById(R.id.tvMotherEducation);
        fatherBusinessTextView = findViewById(R.id.tvFatherBusiness);
        motherBusinessTextView = findViewById(R.id.tvMotherBusiness);

        motherMarriageAgeTextView = findViewById(R.id.tvMotherMarriageTimeAge);
        birthTimeAgeTextView = findViewById(R.id.tvBirthTimeAge);
        childCountTextView = findViewById(R.id.tvChildCount);
        survivingChildTextView = findViewById(R.id.rgTotalSurvivingChild);
        deliveryProcessTextView = findViewById(R.id.rgDeliveryProcess);

        birthWeightTextView = findViewById(R.id.tvBirthWeight);
        pregnancyTimeTextView = findViewById(R.id.tvPregnancyTime);

        approvedLayout = findViewById(R.id.llApproved);


        // birth date is stored in seconds; only the date line of the formatted text is shown
        long dateMillis = certificate.getBirthDate() * 1000L;
        // For a stored value of 86400 seconds, dateMillis is 86,400,000 ms, one day after the
        // epoch; the L suffix keeps the multiplication in long arithmetic.
        String dateFormat = UMApp.getInstance().formatDate(new Date(dateMillis), true);
        // If the formatted text has no newline, the whole text is element zero and is shown as is.
        String[] dateValues = dateFormat.split("\n");

        statusTextView.setText(StringUtils.displayValue(certificate.getStatusName()));
        registrationNumberTextView.setText(StringUtils.displayValue(certificate.getRegNumber()));
        dobTextView.setText(dateValues[0]);
        genderTextView.setText(StringUtils.displayValue(certificate.getGender()));
        childNameTextView.setText(StringUtils.displayValue(certificate.getName()));
        fatherNameTextView.setText(StringUtils.displayValue(certificate.getFatherName()));
        motherNameTextView.setText(StringUtils.displayValue(certificate.getMotherName()));
        parentAddressTextView.setText(StringUtils.displayValue(certificate.getAddress()));
        placeTextView.setText(StringUtils.displayValue(certificate.getPlace()));
        hospitalNameTextView.setText(StringUtils.displayValue(certificate.getHospitalName()));
        birthPlaceAddressTextView.setText(StringUtils.displayValue(certificate.getBirth_place_address()));
        birthPlaceParentAddressTextView.setText(StringUtils.displayValue(certificate.getLocal_address()));

        informerNameTextView.setText(StringUtils.displayValue(certificate.getInformer_name()));
        informerAddressTextView.setText(StringUtils.displayValue(certificate.getInformer_address()));
        residenceTypeTextView.setText(StringUtils.displayValue(certificate.getResidanceType()));
        residencePlaceTextView.setText(StringUtils.displayValue(certificate.getResidancePlace()));
        cityNameTextView.setText(StringUtils.displayValue(certificate.getResidanceCity()));
        stateNameTextView.setText(StringUtils.displayValue(certificate.getResidanceState()));

        religionTextView.setText(StringUtils.displayValue(certificate.getReligion()));
        fatherEducationTextView.setText(StringUtils.displayValue(certificate.getFather_education()));
        motherEducationTextView.setText(StringUtils.displayValue(certificate.getMother_education()));
        fatherBusinessTextView.setText(StringUtils.displayValue(certificate.getFather_occupation()));
        motherBusinessTextView.setText(StringUtils.displayValue(certificate.getMother_occupation()));

        // Concatenating with an empty string turns each value into text before displayValue sees
        // it. If a getter here returns a null object reference, displayValue receives the text
        // "null" rather than null.
        motherMarriageAgeTextView.setText(StringUtils.displayValue(""+certificate.getMother_age_at_marriage()));
        birthTimeAgeTextView.setText(StringUtils.displayValue(""+certificate.getMother_age_at_child_birth()));
        childCountTextView.setText(StringUtils.displayValue(""+certificate.getTotal_surviving_child()));
        survivingChildTextView.setText(StringUtils.displayValue(""+certificate.getDelivery_auspices()));
        deliveryProcessTextView.setText(StringUtils.displayValue(""+certificate.getDelivery_process()));

        birthWeightTextView.setText(StringUtils.displayValue(""+certificate.getBirth_weight()));
        pregnancyTimeTextView.setText(StringUtils.displayValue(""+certificate.getPreg_week_time()));



        // The approve controls are shown only for two title/status pairs, which must match the
        // branches in onApproveClick; otherwise the button is visible but does nothing. The title
        // may be null, but the status name must be non-null here or equals throws.
        if ("Assigned to Me".equals(title) && certificate.getStatusName().equals("Assigned")){
            approvedLayout.setVisibility(View.VISIBLE);
        }else if ("Birth Certificates".equals(title) && certificate.getStatusName().equals("Approved By Supervisor")){
            approvedLayout.setVisibility(View.VISIBLE);
        }else{
            approvedLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the final approval from this screen. It returns before creating any dialog or task
     * when ActivityUtils.showNoInternetIfOffline reports true; otherwise it blocks the screen with
     * a dialog and starts the update task.
     */
    private void approveCertificate() {
        if (ActivityUtils.showNoInternetIfOffline(this)) return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // The progress dialog cannot be dismissed by the user; only the result callback, or
        // onDestroy, closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // The listener runs when the task finishes. status chooses between the success dialog and
        // the error dialog, and abort ends the callback once the progress dialog is closed.
        approveTask = new ComplaintUpdateTask(BirthCertificateDetailActivity.this, getString(R.string.progress_dialog_please_wait), new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean status, boolean abort) {

                // Skipping dismiss once the activity is destroyed avoids touching a dialog whose
                // window onDestroy has already closed.
                if (progressDialog.isShowing() && !isDestroyed())
                    progressDialog.dismiss();

                // The activity may be closing, or recreated (the device turned), by the time the
                // task returns, so no other dialog is touched after that.
                if (isFinishing() || isDestroyed()) return;

                if (abort) return;

                // A null result shows no dialog at all; a failed result without an error object is
                // also silent.
                SimpleResult result = approveTask.getResult();
                if (result != null) {
                    if (status) {
                        MessageDialog dialog = new MessageDialog(BirthCertificateDetailActivity.this);
                        dialog.setMessageText(result.getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // certificateType must be non-null here. The title is passed back
                                // to the chosen menu as its "title" extra.
                                Intent intent;
                                if (certificateType.equals("1")){
                                    intent = new Intent(BirthCertificateDetailActivity.this, BirthRegistrationMenuActivity.class);
                                }else {
                                    intent = new Intent(BirthCertificateDetailActivity.this, DeathRegistrationMenuActivity.class);
                                }
                                intent.putExtra("title", title);
                                // CLEAR_TOP removes any activities above an existing instance of
                                // the menu in the task. finish then closes this screen so Back
                                // does not return to the approved record.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        // The user may leave while the request runs, so the dialog is only shown
                        // while the activity is not finishing.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else if (result.getError() != null) {
                        MessageDialog dialog = new MessageDialog(BirthCertificateDetailActivity.this);
                        dialog.setMessageText(result.getError().getMessage());
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            }
        });

        // The task is given the certificate id and a fixed remark before it starts.
        // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing on the
        // serial default executor.
        approveTask.setName(certificate.get_id());
        approveTask.setRemarks("Approved");
        approveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Click handler for the approve control. It repeats the visibility test from initViews, but
     * calls equals on title, so title must be non-null when this runs. An "Assigned" record under
     * "Assigned to Me" goes to UpdateStatusCertificateActivity with target status "Approved By
     * Supervisor", and this screen closes. An "Approved By Supervisor" record under "Birth
     * Certificates" is approved here through approveCertificate. Any other pair does nothing.
     */
    public void onApproveClick(View v){
        Intent intent = new Intent(this, UpdateStatusCertificateActivity.class);
        intent.putExtra("extra.id", certificate.get_id());

        if (title.equals("Assigned to Me") && certificate.getStatusName().equals("Assigned")){
            intent.putExtra("extra_status", "Approved By Supervisor");
            intent.putExtra("title", title);
            intent.putExtra("certificateType", certificateType);
            startActivity(intent);
            finish();
        }else if (title.equals("Birth Certificates") && certificate.getStatusName().equals("Approved By Supervisor")){
            intent.putExtra("extra_status", "Approved");
            approveCertificate();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_birth_detail);
        // Without extras, certificate stays null and initViews fails on its first read of it;
        // title and certificateType stay null when their keys are missing.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
            if (b.containsKey("certificateType")) {
                certificateType = b.getString("certificateType");
            }
            certificate = (Certificates) b.getSerializable("data");
        }

        initViews();

    }

    @Override
    protected void onDestroy() {
        // A request still running when the screen goes keeps its result to itself, so its
        // progress dialog goes with the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in initViews and behaves like Back. The superclass
        // handler's result is still returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
