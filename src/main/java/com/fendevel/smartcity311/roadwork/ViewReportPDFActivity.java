/*
 * Shows a server-generated report in a WebView and lets the user mail or share it. onCreate reads
 * the report type and identifiers from the extras and turns them into a URL through the ApiClient
 * method matching the type. loadReport then hides buttons that do not apply, checks connectivity
 * and loads the URL, showing a progress dialog from page start to page finish. Sending mail hands
 * the same identifiers to RCFSendMailActivity, while sharing prints the rendered WebView to a PDF
 * file and offers it through a share chooser.
 */
package com.fendevel.smartcity311.roadwork;

import app.net.ApiClient;
import app.util.ActivityUtils;
import app.util.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fendevel.smartcity311.R;

import java.io.File;

import app.util.PdfUtils;

public class ViewReportPDFActivity extends Activity {

    /**
     * These keys are read in onCreate and forwarded to RCFSendMailActivity; the transaction number
     * and document type id use literal keys instead.
     */
    public static String EXTRA_REPORT_TYPE = "extra.report.type";
    public static String EXTRA_PROJECT_TRACKING_ID ="extra.project.tracking.id" ;
    public static String EXTRA_PROJECT_ID = "extra.project.id";
    public static String EXTRA_ISSUE_ID = "extra.issue.id";
    public static String EXTRA_REPORT_ID = "extra.report.id";


    private WebView webView;
    private ProgressDialog progressDialog;
    private String reportUrl = "";
    private String projectId = "";
    /**
     * trackingId and issueId stay null when their extras are absent, while the other ids default
     * to empty strings.
     */
    private String trackingId;
    private String reportId = "";
    private String issueId;
    /**
     * Defaults to "rcf", so a caller that sends no type gets the RCF report for reportId.
     */
    private String reportType ="rcf";
    private String transactionNumber = "";
    private String documentTypeId = "";

    private ImageView sendMailButton;
    private ImageView shareButton;



    /**
     * Needs the layout set and reportUrl already chosen, as onCreate ensures. Button visibility is
     * set before the network check, so it applies even offline.
     */
    void loadReport() {

        sendMailButton = (ImageView) findViewById(R.id.imgSendMail);
        shareButton = (ImageView) findViewById(R.id.imgShare);

        if(reportType.equals("yojana_consolidated")){
            sendMailButton.setVisibility(View.GONE);
        }else if (reportType.equals("cncd_registrations_pdf")){
            sendMailButton.setVisibility(View.GONE);

        }
        if(reportType.equals("STP_WDS_AMC")){
            shareButton.setVisibility(View.GONE);
        }
        webView = (WebView)findViewById(R.id.webView);

        // Offline, this returns before the dialog is created or anything is loaded, so
        // progressDialog stays null and the page stays blank.
        if (isNetworkUnavailable()) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        // Built-in zoom, overview mode, a wide viewport and an initial scale of 1 percent make the
        // page open at the smallest zoom the WebView allows.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Enable javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(1);
        // Hides the on-screen zoom buttons while keeping pinch zoom.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        // Lets an HTTPS page load some HTTP content on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Page starts can arrive while the activity is closing, and showing a dialog then
                // would fail. The isShowing check keeps a second page start, such as a redirect,
                // from calling show again.
                if (isFinishing()) {
                    return;
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's error description as a short toast.
                Toast.makeText(ViewReportPDFActivity.this, description,
                        Toast.LENGTH_SHORT).show();
            }

        });

        webView.loadUrl(reportUrl);
    }

    public void btnBackClick(View view) {

        finish();
    }

    /**
     * Checks network state.
     * @return true if the network is unavailable, otherwise false.
     */
    protected boolean isNetworkUnavailable() {

        return ActivityUtils.showNoInternetIfOffline(this);
    }
    /**
     * Forwards every identifier this screen received, whatever the report type.
     */
    public void onClickSendMail(View view){
        Intent sendMailIntent = new Intent(ViewReportPDFActivity.this, RCFSendMailActivity.class);
        sendMailIntent.putExtra(EXTRA_REPORT_TYPE,reportType);
        sendMailIntent.putExtra(EXTRA_REPORT_ID,reportId);
        sendMailIntent.putExtra(EXTRA_PROJECT_TRACKING_ID,trackingId);
        sendMailIntent.putExtra(EXTRA_PROJECT_ID,projectId);
        sendMailIntent.putExtra(EXTRA_ISSUE_ID,issueId);
        sendMailIntent.putExtra("document_type_id",documentTypeId);
        sendMailIntent.putExtra("transaction_number",transactionNumber);
        startActivity(sendMailIntent);
    }
    public void onClickShare(View view){
        Logger.logChunked("ViewReportPDFActivity", "clicked Share");

        try {
            // The timestamp prefix gives each export a new file name in the external storage root,
            // and getUriForFile below needs the provider's configured paths to cover that
            // directory.
            final File reportFile = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+"field_inspection.pdf");
            Logger.logChunked("ViewReportPDFActivity", "clicked Share path "+reportFile.getAbsolutePath());
            // This dialog is local and separate from the page-loading field, so onDestroy does not
            // dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(ViewReportPDFActivity.this);
            progressDialog.setMessage("Please wait");
            progressDialog.show();

            // Exports the WebView's current rendering to the file, and both callbacks dismiss the
            // dialog.
            PdfUtils.export(ViewReportPDFActivity.this, webView, reportFile.getAbsolutePath(), new PdfUtils.Callback() {
                @Override
                public void onSuccess(String path) {
                    progressDialog.dismiss();

                    // Shares only if the file exists. The URI goes through FileProvider under the
                    // authority package name plus ".provider", and the read-permission flag lets
                    // the receiving app open it.
                    if (reportFile.exists()) {
                        Uri sharedFileUri = FileProvider.getUriForFile(ViewReportPDFActivity.this, getApplicationContext().getPackageName() + ".provider", reportFile);

                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("application/pdf");
                        i.putExtra(Intent.EXTRA_STREAM, sharedFileUri);
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(i, "Share PDF using"));
                    }
                }

                @Override
                public void onError() {
                    progressDialog.dismiss();
                    Logger.logChunked("ViewReportPDFActivity", "clicked Share error ");
                }
            });


        }catch (Exception e){
            // Failures while starting the export are only logged, with no message to the user.
            Logger.logChunked("ViewReportPDFActivity", "clicked Share error "+e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_view_report_pdf);

        Bundle extras = getIntent().getExtras();

        if(extras != null) {

            if(extras.containsKey(EXTRA_REPORT_ID)) reportId = extras.getString(EXTRA_REPORT_ID);
            if(extras.containsKey(EXTRA_REPORT_TYPE)) reportType = extras.getString(EXTRA_REPORT_TYPE);
            if(extras.containsKey(EXTRA_PROJECT_ID)) projectId = extras.getString(EXTRA_PROJECT_ID);
            if(extras.containsKey("transaction_number")) transactionNumber = extras.getString("transaction_number");
            if(extras.containsKey("document_type_id")) documentTypeId = extras.getString("document_type_id");
            if(extras.containsKey(EXTRA_PROJECT_TRACKING_ID)) trackingId = extras.getString(EXTRA_PROJECT_TRACKING_ID);
            if(extras.containsKey(EXTRA_ISSUE_ID)) issueId = extras.getString(EXTRA_ISSUE_ID);
        }
        // Most types build their URL from reportId. document_report and yojana_consolidated use
        // the document fields, and stfverification uses issueId. Any type not matched falls to the
        // generic issue report, which also receives the type.
        if(reportType.equals("cncd_registrations_pdf")){
            reportUrl = new ApiClient().getCncdRegistrationPdfUrl(reportId);

        }
        else if(reportType.equals("show_manhole_inspection_pdf")){
            reportUrl = new ApiClient().getManholeInspectionPdfUrl(reportId);

        }
        else if(reportType.equals("show_dcb_inspection_pdf")){
            reportUrl = new ApiClient().getDcbInspectionPdfUrl(reportId);

        }
        else if(reportType.equals("show_night_inspection_pdf")){
            reportUrl = new ApiClient().getNightInspectionPdfUrl(reportId);
        }
        else if(reportType.equals("Annexure")){
            reportUrl = new ApiClient().getAnnexurePdfUrl(reportId);
        }
        else if(reportType.equals("rcf")){
            reportUrl = new ApiClient().getRcfPdfUrl(reportId);
        }
        else if(reportType.equals("field_report")){
            reportUrl = new ApiClient().getFieldReportPdfUrl(reportId);
        }
        else if (reportType.equals("document_report")){
            reportUrl = new ApiClient().getDocumentReportPdfUrl(transactionNumber,documentTypeId);
        }else if(reportType.equals("yojana_consolidated")){

            reportUrl = new ApiClient().getYojanaConsolidatedPdfUrl(documentTypeId);
        }
        else  if(reportType.equals("project_tracking")&& projectId!= null && trackingId != null){
            reportUrl = new ApiClient().getProjectTrackingPdfUrl(projectId, trackingId);
        }
        else if(reportType.equals("stfverification")){
            reportUrl = new ApiClient().getStfVerificationPdfUrl(issueId);
        }
        else if(reportType.equals("STP_WDS")){
            reportUrl = new ApiClient().getStpWdsPdfUrl(reportId);
        }
        else if(reportType.equals("STP_WDS_AMC")){
            reportUrl = new ApiClient().getStpWdsAmcPdfUrl(reportId);
        }else if(reportType.equals("MECHANICAL_ROAD_SWEEPER")){
            reportUrl = new ApiClient().getMechanicalRoadSweeperPdfUrl(reportId);
        }
        else {
            reportUrl = new ApiClient().getIssueReportPdfUrl(issueId, reportType);

        }
        loadReport();
    }

    @Override
    protected void onDestroy() {
        // progressDialog is null when loadReport returned early offline. Dismissing an open dialog
        // here keeps it from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
