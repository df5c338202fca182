/*
 * Preview-and-submit screen for one registration record, received as the Serializable extra
 * "cncdRegistration". onCreate reads the record, then setupToolbar configures the toolbar and
 * renders the preview. The preview is an HTML notice built from the record, the current date and
 * the officer's stored profile, plus an optional image. The submit button checks connectivity,
 * then runs CndcRegistrationSubmitTask on the thread pool. The task's listener dismisses the
 * progress dialog and branches on success, cancellation and error code. The record must be present
 * before setupToolbar, because rendering reads it directly.
 */
package com.fendevel.smartcity311.fieldapp.cndcRegistration;

import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.CndcRegistrationDetailResult;
import com.fendevel.smartcity311.network.result.SimpleResult;

import app.util.ActivityUtils;

import app.databinding.ImagePreviewBinding;

import app.dialog.MessageDialog;

import app.task2.CndcRegistrationSubmitTask;
import app.task2.ApiTask;

public class CncdPreviewActivity extends AppCompatActivity {

    /**
     * Held in a field so the result listener can read getResult() once the task finishes.
     */
    private CndcRegistrationSubmitTask submitTask;

    /**
     * A new dialog is created for each submission. The listener dismisses it only if it is still
     * showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Set only from the intent extra, and read without null checks by showPreview and
     * submitRegistration.
     */
    private CndcRegistrationDetailResult.CncdRegistration registration;

    private final Gson gson = new Gson();

    private ImagePreviewBinding binding;

    private void setupToolbar() {
        setSupportActionBar(binding.contentToolbar.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.contentToolbar.titleView.setText(getString(R.string.preview));
        binding.imagePreviewLogo.setVisibility(View.VISIBLE);

        // The preview is rendered as the last toolbar step, so it happens once, from onCreate.
        showPreview();
    }

    /**
     * Returns true when ActivityUtils.showNoInternetIfOffline reports true. This stops the
     * submission before any dialog or task is created.
     */
    private boolean isSubmitBlocked() {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return true;
        }

        return false;
    }

    private void submitRegistration() {

        progressDialog = new ProgressDialog(this);
        // Touches outside the dialog don't dismiss it while the task runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        submitTask = new CndcRegistrationSubmitTask(this);

        // The listener is attached before execution so the result is always delivered to it. The
        // result may be null in both the success and failure branches, so each branch checks it.
        submitTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled task only dismisses the progress dialog above and shows nothing
                // else.
                if (cancelled) {
                    return;
                }

                final SimpleResult result = submitTask.getResult();

                if (!success) {

                    // With no result or no error object, a generic dialog is shown.
                    if (result == null || result.getError() == null) {
                        // Each dialog is guarded by isFinishing, so no window is shown over an
                        // activity that is closing.
                        if (isFinishing()) {
                            return;
                        }

                        MessageDialog messageDialog = new MessageDialog(CncdPreviewActivity.this);
                        messageDialog.setTitleText(getString(R.string.app_name));
                        messageDialog.setMessage("Unable to get location, due to network error.");
                        messageDialog.show();
                    } else if (result.getError().getCode() == 104) {
                        // the error message carries a URL to open in the browser
                        String url = result.getError().getMessage();

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (result.getError().getCode() == 302) {
                        if (isFinishing()) {
                            return;
                        }

                        final MessageDialog messageDialog = new MessageDialog(CncdPreviewActivity.this);
                        messageDialog.setMessage(result.getError().getMessage());
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                messageDialog.dismiss();

                                UMApp.getInstance().getPreferences().setLoggedIn(false);

                                Intent intent2 = new Intent(CncdPreviewActivity.this, FieldAppHomeScreenActivity.class);
                                // Together these flags clear any activities above an existing home
                                // screen in the task, so back does not return here. finish() also
                                // closes this screen.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent2);
                                finish();
                            }
                        });
                        messageDialog.show();
                    } else {
                        if (isFinishing()) {
                            return;
                        }

                        MessageDialog messageDialog = new MessageDialog(CncdPreviewActivity.this);
                        messageDialog.setTitleText(getString(R.string.app_name));
                        // The string concatenation turns a null message into the text "null"
                        // before setMessage.
                        messageDialog.setMessage("" + result.getError().getMessage());
                        messageDialog.show();
                    }
                } else {
                    // On success the dialog is built first, and isFinishing is checked only right
                    // before show.
                    final MessageDialog messageDialog = new MessageDialog(CncdPreviewActivity.this);

                    // With no result body, OK just dismisses the dialog and the user stays on the
                    // preview.
                    if (result == null) {
                        messageDialog.setMessage("Unable to get location, due to network error.");
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageDialog.dismiss();
                            }
                        });
                    } else {
                        messageDialog.setMessage("" + result.getMessage());
                        // With a message, the dialog has a single Yes button and no cancel.
                        // Tapping Yes goes home with the same stack-clearing flags and finishes
                        // this screen.
                        messageDialog.setOkButtonText(R.string.yes);
                        messageDialog.setShowCancel(false);
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                messageDialog.dismiss();


                                Intent intent = new Intent(CncdPreviewActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    if (isFinishing()) {
                        return;
                    }
                    messageDialog.show();
                }
            }
        });

        // The record is handed over before execution, so the background work sees it.
        submitTask.setRegistration(registration);

        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks rather than on the
        // default serial executor.
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the notice as HTML. Zone, owner name, tag number and officer name and designation
     * pass through StringUtils.safeString. The amount is concatenated directly. The date uses the
     * dd-MM-yyyy pattern, giving two-digit day and month.
     */
    private void showPreview() {
        String text = "<p style=\"text-align: center;\"><span><strong>Example Civic Authority</strong></span></p>" +
                "<br/><br/>" +
                "<span><small>ઝોન: <strong><u><font color=\"#000000\">   "+StringUtils.safeString(registration.getZone_name())+"   </font></u></strong></small></span><br /><span><small>વિભાગ: <strong><u><font color=\"#000000\">   સી.એન.સી.ડી.</font></u></strong></small></span><br />" +
                "<span><small>પશુપાલકનું  નામ: <strong><u><font color=\"#000000\">   "+StringUtils.safeString(registration.getOwner_name())+"</font></u></strong></small></span><br/><br/>" +
                "<p style=\"text-align:center;text-justify:inter-word;\">    આજ રોજ  તા: <strong><u><font color=\"#000000\">"+ UMApp.getCurrentDate("dd-MM-yyyy")+"</font></u></strong> ના દિવસે આપનું પશુ રસ્તા ઉપર રખડતુ મળેલ છે જેનું ટેગ /RFID  નં. <strong><u><font color=\"#000000\">      "+StringUtils.safeString(registration.getRfid_tag_no())+" </font></u></strong>  છે ઉપરોક્ત બાબતે Public Health by law's 2012 <strong><u><font color=\"#000000\">\"50/1(14) પ્રાણીઓ ઘ્વારા વેરાતો કચરો \" </font></u></strong> અંગે આપને રૂ. <strong><u><font color=\"#000000\">      "+registration.getAmount()+"      </u></font></strong> /- (  અંક માં ) નો સમાધાન શુલ્ક કરવામાં આવે છે આપે સદર સમાધાન શુલ્ક દિન -3 માં નીચેની ઓફિસે અથવા નજીકના સિટી સિવિક સેન્ટરમાં ભરી જવા જાણ કરવામાં આવે છે.</p><br/><br/>" +
                "<span style=\"text-align: right;\">ઓફિસર નું નામ : <strong><u><font color=\"#000000\">"+StringUtils.safeString(UMApp.getInstance().getPreferences().getFirstName())+" "+StringUtils.safeString(UMApp.getInstance().getPreferences().getLastName())+"</u></font></strong>" + "<br>"
                + "<span style=\"text-align: right;\">હોદ્દો : <strong><u><font color=\"#000000\">"+StringUtils.safeString(UMApp.getInstance().getPreferences().getDesignation())+"</u></font></strong>"
                + "<br/><br/>Address : <strong><u><font color=\"#000000\">"
        +        "સી.એન.સી .ડી. વિભાગ,<br/>" +
                "Example Building,<br/>"+
                "Example Road,<br/>" +
                "Example City -000000.<br/>ફોન નં : 000-00000000" +
                "</u></font></strong></span>";
        binding.textView.setGravity(Gravity.LEFT);
        // Html.fromHtml turns the markup into styled spans. The gravity set just above applies to
        // the TextView as a whole.
        binding.textView.setText(Html.fromHtml(text));


            // The image appears only when its path is non-empty. Otherwise the image view keeps
            // its layout visibility.
            if (!TextUtils.isEmpty(registration.getImagePath1())) {
                binding.imagePreview1.setVisibility(View.VISIBLE);
                binding.imagePreview1.setImageURI(Uri.parse(registration.getImagePath1()));
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cncd_preview);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("cncdRegistration")) {
                // The extra must hold a CncdRegistration, or this cast throws.
                registration = (CndcRegistrationDetailResult.CncdRegistration) extras.getSerializable("cncdRegistration");
            }
        }

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow, which reports android.R.id.home, behaves like the back button. The
        // superclass result is still returned for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Connectivity is checked first, so an offline tap creates neither a progress dialog nor a
     * task.
     */
    public void onSubmitClick(View view) {
        if (isSubmitBlocked()) {
            return;
        }
        submitRegistration();
    }
}
