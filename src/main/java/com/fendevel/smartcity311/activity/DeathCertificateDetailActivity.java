/*
 * Shows one certificate record passed in the launching intent and lets a reviewer push it to the
 * next approval step. onCreate reads the title, certificate type and serialized Certificates from
 * the extras, and initViews then sets up the toolbar, fills every field and shows the approve row
 * only for two title and status pairs. onApproveClick follows the same two pairs: an "Assigned"
 * item goes to UpdateStatusCertificateActivity, while a supervisor-approved item goes through
 * submitApproval. submitApproval runs ComplaintUpdateTask behind a blocking progress dialog. On
 * success it shows the server message, then returns to the birth or death menu, chosen by
 * certificateType. The progress dialog is a field, shared by submitApproval, its callback and
 * onDestroy.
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

public class DeathCertificateDetailActivity extends AppCompatActivity {
    /**
     * Read from the "data" extra in onCreate. initViews dereferences it for every field, so the
     * launching intent must carry it.
     */
    Certificates certificate;
    private Toolbar toolbar;
    private TextView actionBarTitleText;
    /**
     * Serves as both the toolbar text and the switch for the approval path. It is compared to the
     * literal titles "Assigned to Me" and "Death Certificates" in both initViews and
     * onApproveClick.
     */
    private String title;
    /**
     * After a successful approval, "1" returns to the birth registration menu and any other value
     * to the death menu. DeathRegistrationMenuActivity passes "2".
     */
    private String certificateType;
    private TypefaceTextView statusText;
    private TypefaceTextView deceasedNameText;
    private TypefaceTextView registrationText;
    private TypefaceTextView deathDateText;
    private TypefaceTextView fatherNameText;
    private TypefaceTextView motherNameText;
    private TypefaceTextView deathPlaceText;
    private TypefaceTextView addressText;
    private TypefaceTextView genderText;
    private TypefaceTextView deceasedAgeText;
    private TypefaceTextView hospitalNameText;
    private TypefaceTextView birthPlaceAddressText;
    private TypefaceTextView localAddressText;
    private TypefaceTextView informerNameText;
    private TypefaceTextView informerAddressText;
    private TypefaceTextView residenceTypeText;
    private TypefaceTextView residencePlaceText;
    private TypefaceTextView residenceCityText;
    private TypefaceTextView residenceStateText;
    private TypefaceTextView religionText;
    private TypefaceTextView deceasedBusinessText;
    private TypefaceTextView therapyText;
    private TypefaceTextView causeText;
    private TypefaceTextView deathCauseText;
    private TypefaceTextView womenPregnantText;
    private TypefaceTextView smokingText;
    private TypefaceTextView tobaccoText;
    private TypefaceTextView betelNutText;
    private TypefaceTextView drinkingText;
    private LinearLayout approvedLayout;
    /**
     * Kept as a field so the result listener can read the task's result once it finishes.
     */
    private ComplaintUpdateTask approvalTask;
    private ProgressDialog progressDialog;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        actionBarTitleText = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // The default title is hidden because the custom TextView in the toolbar shows it instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a "title" extra, the layout's own text is left in place.
        if (title != null) {
            actionBarTitleText.setText(title);
        }
        statusText = findViewById(R.id.statusValue);
        registrationText = findViewById(R.id.registrationValue);
        deceasedNameText = findViewById(R.id.tvDeceasedName);
        deathDateText = findViewById(R.id.tvDeath);
        fatherNameText = findViewById(R.id.tvDeceasedFatherName);
        motherNameText = findViewById(R.id.tvDeceasedMotherName);
        deathPlaceText = findViewById(R.id.tvDeathPlace);
        addressText = findViewById(R.id.tvAddress);
        genderText = findViewById(R.id.tvGender);
        deceasedAgeText = findViewById(R.id.tvDeceasedAge);
        hospitalNameText = findViewById(R.id.tvHospitalName);
        birthPlaceAddressText = findViewById(R.id.tvBirthPlaceAddress);
        localAddressText = findViewById(R.id.tvLocalAddress);
        informerNameText = findViewById(R.id.etInformerName);
        informerAddressText = findViewById(R.id.etInformerAddress);
        residenceTypeText = findViewById(R.id.tvResidanceType);
        residencePlaceText = findViewById(R.id.tvPlaceOfName);
        residenceCityText = findViewById(R.id.tvCityName);
        residenceStateText = findViewById(R.id.tvStateName);
        religionText = findViewById(R.id.tvReligion);
        deceasedBusinessText = findViewById(R.id.tvDeceasedBusiness);
        therapyText = findViewById(R.id.tvTherapy);
        causeText = findViewById(R.id.tvCause);
        deathCauseText = findViewById(R.id.tvDeathCause);
        womenPregnantText = findViewById(R.id.tvDeathWoman);
        smokingText = findViewById(R.id.tvSmoking);
        tobaccoText = findViewById(R.id.tvTobacco);
        betelNutText = findViewById(R.id.tvBetelNutHabit);
        drinkingText = findViewById(R.id.tvDrinking);
        approvedLayout = findViewById(R.id.llApproved);


        // The death date is kept in seconds and multiplied by 1000 for Date's milliseconds, so
        // 1,600,000,000 becomes 1,600,000,000,000 ms. The formatted text is split on line breaks,
        // and only the part before the first break is shown.
        String[] date = UMApp.getInstance().formatDate(new Date(certificate.getDeathDate() * 1000l), true).split("\n");
        statusText.setText(StringUtils.toDisplayText(certificate.getStatusName()));
        registrationText.setText(StringUtils.toDisplayText(certificate.getRegNumber()));
        deathDateText.setText(date[0]);
        deceasedNameText.setText(StringUtils.toDisplayText(certificate.getName()));
        fatherNameText.setText(StringUtils.toDisplayText(certificate.getFatherName()));
        motherNameText.setText(StringUtils.toDisplayText(certificate.getMotherName()));
        deathPlaceText.setText(StringUtils.toDisplayText(certificate.getPlace()));
        addressText.setText(StringUtils.toDisplayText(certificate.getAddress()));
        genderText.setText(StringUtils.toDisplayText(certificate.getGender()));
        // Joining with "" turns non-string getter values, such as the age, into text so they can
        // pass through toDisplayText.
        deceasedAgeText.setText(StringUtils.toDisplayText("" + certificate.getDeceased_age()));
        hospitalNameText.setText(StringUtils.toDisplayText("" + certificate.getHospitalName()));
        birthPlaceAddressText.setText(StringUtils.toDisplayText("" + certificate.getBirth_place_address()));
        localAddressText.setText(StringUtils.toDisplayText("" + certificate.getLocal_address()));
        informerNameText.setText(StringUtils.toDisplayText("" + certificate.getInformer_name()));
        informerAddressText.setText(StringUtils.toDisplayText("" + certificate.getInformer_address()));
        residenceTypeText.setText(StringUtils.toDisplayText(certificate.getResidanceType()));
        residencePlaceText.setText(StringUtils.toDisplayText(certificate.getResidancePlace()));
        residenceCityText.setText(StringUtils.toDisplayText(certificate.getResidanceCity()));
        residenceStateText.setText(StringUtils.toDisplayText(certificate.getResidanceState()));
        religionText.setText(StringUtils.toDisplayText(certificate.getReligion()));
        deceasedBusinessText.setText(StringUtils.toDisplayText(certificate.getDeceased_business()));
        therapyText.setText(StringUtils.toDisplayText(certificate.getTherapy_type()));
        causeText.setText(StringUtils.toDisplayText(certificate.getDeath_cause_proven()));
        deathCauseText.setText(StringUtils.toDisplayText(certificate.getDeath_cause()));
        womenPregnantText.setText(StringUtils.toDisplayText(certificate.getWomen_pregnant()));
        smokingText.setText(StringUtils.toDisplayText(""+certificate.getSmokingHabitYears()));
        tobaccoText.setText(StringUtils.toDisplayText(""+certificate.getTobacco_habit_years()));
        betelNutText.setText(StringUtils.toDisplayText(""+certificate.getBetelnut_habit_years()));
        drinkingText.setText(StringUtils.toDisplayText(""+certificate.getAlcohol_habit_years()));

        // These conditions must match the branches in onApproveClick. If they differ, the row is
        // either shown with nothing behind it or hidden when an action exists.
        if (title.equals("Assigned to Me") && certificate.getStatusName().equals("Assigned")) {
            approvedLayout.setVisibility(View.VISIBLE);
        } else if (title.equals("Death Certificates") && certificate.getStatusName().equals("Approved By Supervisor")) {
            approvedLayout.setVisibility(View.VISIBLE);
        } else {
            approvedLayout.setVisibility(View.GONE);
        }
    }

    private void submitApproval() {
        // When the connectivity check reports no connection, no dialog or task is started.
        if (ActivityUtils.showNoInternetIfOffline(DeathCertificateDetailActivity.this)) {
            return;
        }
        // The dialog cannot be dismissed by the user, so only the result callback or onDestroy
        // closes it.
        progressDialog = new ProgressDialog(DeathCertificateDetailActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        approvalTask = new ComplaintUpdateTask(this,
                getString(R.string.progress_dialog_please_wait), new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // The callback can arrive after the screen has closed or been recreated (the device
                // turned), so it stops before touching dialogs or views; onDestroy closes the
                // progress dialog.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled request ends quietly after the dialog is closed.
                if (cancelled) {
                    return;
                }

                // A null result shows no message at all, although the progress dialog is already
                // gone.
                SimpleResult result = approvalTask.getResult();
                if (result != null) {

                    if (success) {
                        MessageDialog dialog = new MessageDialog(DeathCertificateDetailActivity.this);
                        dialog.setMessage(result.getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent;
                                if (certificateType.equals("1")) {
                                    intent = new Intent(DeathCertificateDetailActivity.this, BirthRegistrationMenuActivity.class);
                                } else {
                                    intent = new Intent(DeathCertificateDetailActivity.this, DeathRegistrationMenuActivity.class);
                                }
                                intent.putExtra("title", title);
                                // CLEAR_TOP brings an existing menu instance forward and drops the
                                // screens above it. finish() then closes this screen as well.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        // A dialog is not shown for a screen that is already closing.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        // A failed request with no error object shows nothing.
                        if (result.getError() != null) {
                            MessageDialog dialog = new MessageDialog(DeathCertificateDetailActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                }
            }
        });
        // The task is given the certificate id and the fixed remark "Approved". Running it on the
        // thread-pool executor lets it run alongside other AsyncTasks instead of queuing on the
        // serial default.
        approvalTask.setName(certificate.get_id());
        approvalTask.setRemarks("Approved");
        approvalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An "Assigned" item under "Assigned to Me" goes to the status screen with target status
     * "Approved By Supervisor", and this screen closes. A supervisor-approved item under "Death
     * Certificates" is approved directly. Any other pair does nothing.
     */
    public void onApproveClick(View view) {

        Intent intent = new Intent(this, UpdateStatusCertificateActivity.class);
        intent.putExtra("extra.id", certificate.get_id());

        if (title.equals("Assigned to Me") && certificate.getStatusName().equals("Assigned")) {
            intent.putExtra("extra_status", "Approved By Supervisor");
            intent.putExtra("title", title);
            intent.putExtra("certificateType", certificateType);
            startActivity(intent);
            finish();
        } else if (title.equals("Death Certificates") && certificate.getStatusName().equals("Approved By Supervisor")) {
            submitApproval();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_death_detail);

        // Without extras, title, certificateType and certificate all stay null.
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
        // The toolbar's up arrow acts like Back; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
