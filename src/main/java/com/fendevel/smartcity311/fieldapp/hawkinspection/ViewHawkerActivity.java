/*
 * Shows a hawker report, or a hawker violation report, as a web page and tells the opening screen
 * what changed. onCreate reads the launch extras and builds the report URL from the hawker's id,
 * or from the issue id when no hawker was passed. Only then does it call setupViews, which loads
 * that URL unless the device is offline. A progress dialog follows page loading through the
 * WebView client. onBackPressed compares the bookmark and comment flags with their starting values
 * to choose the result it returns, and the mail icon opens a send-mail screen for the same report.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.Hawker;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import app.net.ApiClient;
import app.util.ActivityUtils;

public class ViewHawkerActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    private WebView webView;
    /**
     * Set in onCreate before setupViews loads it into the WebView.
     */
    private String url = "";
    private String issueId = "";

    /**
     * The launch intent is read for EXTRA_IS_BOOKMARKED, EXTRA_COMMENTS and EXTRA_IS_MY_REPORT,
     * and the result bundle carries EXTRA_REPORT, EXTRA_IS_BOOKMARKED and EXTRA_COMMENTS back to
     * the caller.
     */
    public static String EXTRA_REPORT = "extra.lease.report";
    public static String EXTRA_IS_BOOKMARKED = "extra.lease.is.bookmarked";
    public static String EXTRA_IS_MY_REPORT = "extra.is.my.report";
    public static String EXTRA_COMMENTS = "extra.lease.comments";

    // Action flag
    private int position = 0;
    private boolean commented = false;
    /**
     * bookmarked and originalBookmarked start equal: both false, or both the launch extra's value.
     * Only a difference between them counts as a bookmark change.
     */
    private Boolean bookmarked = false;
    private Boolean originalBookmarked = false;
    /**
     * Comes from the "type" extra. onBackPressed looks for "bookmarked" or "commented" in it to
     * decide whether the caller should drop the report from its list.
     */
    private String reportType;

    // UI components
    private ImageView commentIcon;
    private ImageView bookmarkIcon;
    private ImageView emailIcon;
    private ImageView overflowIcon;

    private ArrayList<InnerComment> comments;
    private Hawker hawker;

    /**
     * Picks the violation report URL and report type instead of the plain hawker report.
     */
    private boolean forViolation = false;

    /**
     * A null list and an empty list both count as having no comments.
     */
    private boolean hasNoComments() {
        return comments == null || comments.size() <= 0;
    }

    private boolean isBookmarkChanged() {
        // compareTo returns 0 only for equal values, so true against false gives a nonzero result,
        // which means changed.
        return bookmarked.compareTo(originalBookmarked) != 0;
    }

    void setupViews() {
        commentIcon = (ImageView) findViewById(R.id.ivComment);
        bookmarkIcon = (ImageView) findViewById(R.id.ivBoookmark);
        emailIcon = (ImageView) findViewById(R.id.ivEmail);
        // On this screen the comment, bookmark and overflow icons are hidden and only the email
        // icon is shown.
        commentIcon.setVisibility(View.GONE);
        bookmarkIcon.setVisibility(View.GONE);
        overflowIcon = (ImageView) findViewById(R.id.ivOverflow);
        emailIcon.setVisibility(View.VISIBLE);
        overflowIcon.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webView);
        // When offline this returns before the dialog and the WebView client are created and
        // before the URL loads. progressDialog then stays null, which is why onDestroy and the
        // client callbacks check it.
        if (isNoNetwork()) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by touch or back. Its Cancel button is the only way out,
        // and it also closes the screen.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // set webview settings ( Zoom control, Scale )
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A scale of 1, together with overview mode and a wide viewport, starts the page as far
        // zoomed out as the WebView allows, so the whole report width fits.
        webView.setInitialScale(1);

        // version-dependent settings (mixed content, zoom controls)
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page
            // load some HTTP resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if(currentapiVersion > 11) {
            // Hides the on-screen zoom buttons while pinch zoom stays on through the built-in zoom
            // controls.
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failure is shown as a toast, and the dialog is dismissed so the
                // non-cancelable dialog doesn't block the screen.
                Toast.makeText(ViewHawkerActivity.this, description, Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });

        webView.loadUrl(url);

        if (issueId != null && !issueId.isEmpty()) {

        }

    }

    protected boolean isNoNetwork() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void btnBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // A result is set only when something changed. Otherwise the caller gets the default
        // canceled result.
        if (commented || isBookmarkChanged()) {
            Bundle data = new Bundle();
            // position lets the caller find the list row it opened this screen from.
            data.putInt("position", position);
            data.putSerializable(EXTRA_REPORT, hawker);

            // Remove the report from list
            if (reportType != null &&
                (reportType.contains("bookmarked") && isBookmarkChanged()
                    || reportType.contains("commented") && commented && hasNoComments())) {
                // && binds before ||, so this runs in two cases: a "bookmarked" list sees the
                // bookmark change, or a "commented" list ends with no comments after commenting.
                // For example, type "bookmarked" with the bookmark toggled yields "deleted".
                data.putString("action", "deleted");
            }
            // Update the report
            else if (commented || isBookmarkChanged()) {
                // Otherwise the caller updates the row with the new bookmark state and, when there
                // was commenting, with the new comment list.
                data.putString("action", "onDataChange");
                data.putBoolean(EXTRA_IS_BOOKMARKED, bookmarked);
                if (commented) {
                    data.putSerializable(EXTRA_COMMENTS, comments);
                }
            }

            intent.putExtras(data);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void onClickSendMail(View view) {

        Intent sentMail = new Intent(this, RCFSendMailActivity.class);
        // Falls back to the issue id when the screen was opened without a "data" extra.
        if (hawker != null)
            sentMail.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, hawker.getId());
        else
            sentMail.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issueId);
        // The report type string follows forViolation, so it matches the URL chosen in onCreate.
        sentMail.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, !forViolation ? getResources().getString(R.string.type_hawker_report)
                : getResources().getString(R.string.type_hawkerviolation_report));
        startActivity(sentMail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_hawk_report);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Every extra is optional, and a missing key leaves the field's default.
            if (extras.containsKey("data")) {
                hawker = (Hawker) extras.getSerializable("data");
            }
            if (extras.containsKey("position")) {
                position = extras.getInt("position");
            }
            if (extras.containsKey("type")) {
                reportType = extras.getString("type");
            }
            if (extras.containsKey(EXTRA_IS_BOOKMARKED)) {
                bookmarked = extras.getBoolean(EXTRA_IS_BOOKMARKED);
                // Copying the flag here is what lets isBookmarkChanged detect later toggles.
                originalBookmarked = bookmarked;
            }
            if (extras.containsKey(EXTRA_COMMENTS)) {
                comments = (ArrayList<InnerComment>) extras.getSerializable(EXTRA_COMMENTS);
            }
            if (extras.containsKey(EXTRA_IS_MY_REPORT)) {
                boolean isMyReport = extras.getBoolean(EXTRA_IS_MY_REPORT);
            }

            if (extras.containsKey("extra.issue.id")) {
                issueId = extras.getString("extra.issue.id");
            }

            if (extras.containsKey("extra.issue.notification.id")) {
                String notificationId = getIntent().getExtras().getString("extra.issue.notification.id");
            }

            if (extras.containsKey("forViolation")) {
                forViolation = extras.getBoolean("forViolation", false);
            }

        }
        // The URL must be built before setupViews, which loads it. The hawker's id takes priority
        // over issueId.
        if(!forViolation) {
            if (hawker != null)
                url = new ApiClient().getHawkerReportUrl(hawker.getId());
            else
                url = new ApiClient().getHawkerReportUrl(issueId);
        } else {
            if (hawker != null)
                url = new ApiClient().getHawkerViolationReportUrl(hawker.getId());
            else
                url = new ApiClient().getHawkerViolationReportUrl(issueId);
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before destruction avoids leaking its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
