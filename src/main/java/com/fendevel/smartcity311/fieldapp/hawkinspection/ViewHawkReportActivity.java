/*
 * Shows a hawk inspection report as a web page and lets the user bookmark, comment on, email, open
 * the challan for, or delete it. onCreate builds the page URL either from a passed VendorReport or
 * from deep-link issue and notification ids, then initViews configures the WebView, loads that URL
 * and, for deep links only, fetches the report details through HawkReportTask. vendorReport,
 * comments, isBookmarked, originalBookmarked and commentsChanged are shared by the task callbacks,
 * the comment screen result and onBackPressed. The single progressDialog field is reused by the
 * WebView client, the details task and the bookmark task. On back, the activity tells its caller
 * through a result bundle whether the list entry at the given position changed or should be
 * removed.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.net.ApiClient;
import app.task.HawkReportTask;
import app.task2.ApiTask;
import app.task2.IssueDetailsTask;
import app.task2.StatusUpdateTask2;
import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.IssueDetailsResult;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.network.result.VendorReport;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.util.ArrayList;

public class ViewHawkReportActivity  extends AppCompatActivity {

    /**
     * URL loaded into the WebView; set in onCreate before initViews reads it.
     */
    private String reportUrl = "";
    /**
     * Notification id from a deep link; when it is empty, onBackPressed returns a result to the
     * caller, otherwise it only finishes.
     */
    private String notificationId;
    private WebView webView;
    private ImageView commentIcon;
    private ImageView bookmarkIcon;
    private ImageView emailIcon;
    private ImageView overflowIcon;
    /**
     * Report being shown; null until loaded when the activity is opened by a deep link, and
     * replaced again by the detail task or the comment screen result.
     */
    private VendorReport vendorReport;
    /**
     * List type of the caller, checked in onBackPressed for the substrings "bookmarked" and
     * "commented" to decide whether the caller should drop this entry.
     */
    private String reportType;
    /**
     * One dialog field serves the WebView page load, the details load and the bookmark request;
     * each new dialog replaces the previous reference, and onDestroy dismisses whichever one is
     * current.
     */
    private ProgressDialog progressDialog;
    private HawkReportTask reportLoadTask;
    private IssueDetailsTask bookmarkTask;

    public static String EXTRA_REPORT = "extra.lease.report";
    public static String EXTRA_REPORT_ID = "extra.lease.report.id";
    public static String EXTRA_IS_BOOKMARKED = "extra.lease.is.bookmarked";
    public static String EXTRA_IS_MY_REPORT = "extra.is.my.report";
    public static String EXTRA_COMMENTS = "extra.lease.comments";

    /**
     * Index of this report in the caller's list, passed back unchanged in every result so the
     * caller can update or remove that row.
     */
    private int position = 0;
    /**
     * Set to true after a successful bookmark toggle.
     */
    private boolean bookmarkChanged;
    /**
     * True once the comment screen has returned an updated report.
     */
    private boolean commentsChanged = false;

    /**
     * Comments as last known here; onBackPressed sends them back when commentsChanged is true.
     */
    private ArrayList<InnerComment> comments;
    /**
     * Current bookmark state, flipped by each successful toggle and compared with
     * originalBookmarked to detect a change.
     */
    private Boolean isBookmarked = false;
    /**
     * Baseline bookmark state from the intent or from the loaded details.
     */
    private Boolean originalBookmarked = false;

    /**
     * Report id from a deep link; a non-empty value makes initViews fetch the report details.
     */
    private String issueId = "";
    // Request code for the comment list screen
    private  final int requestCode = 87;

    /**
     * True for both a null list and an empty one, so a screen opened without comments counts as
     * having none.
     */
    private boolean hasNoComments() {
        return comments == null || comments.size() <= 0;
    }

    /**
     * Boolean.compareTo is zero only when both values are equal, so this is true whenever the
     * state differs from the baseline, e.g. original false and current true gives a positive
     * result and true.
     */
    private boolean isBookmarkChanged() {
        return isBookmarked.compareTo(originalBookmarked) != 0;
    }

    /**
     * Sends the bookmark request for the current report. On a successful result the report flag,
     * the icon and isBookmarked are all flipped together. On failure, the flag and icon are left
     * as they were and a message dialog is shown instead.
     */
    private void toggleBookmark() {
        progressDialog = new ProgressDialog(ViewHawkReportActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_bookmark));
        progressDialog.show();

        bookmarkTask = new IssueDetailsTask(ViewHawkReportActivity.this);
        bookmarkTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A cancelled request shows nothing and changes no state.
                if (cancelled)
                    return;

                SimpleResult bookmarkResult = bookmarkTask.getResult();

                // The message text is set only when the result carries an error object; otherwise
                // the dialog shows just its title.
                if (!success || bookmarkTask.getResult() == null) {
                    MessageDialog md = new MessageDialog(ViewHawkReportActivity.this);
                    md.setTitleText("FieldWatch");
                    if (bookmarkResult != null && bookmarkResult.getError() != null) md.setMessageText("" + bookmarkResult.getError().getMessage());
                    md.show();
                }

                if (bookmarkTask.getResult() == null) {
                    return;
                }

                // Both the report's flag and the activity's isBookmarked are inverted, so they
                // stay in step as long as they started equal.
                if (success) {
                    vendorReport.setIsBookmarked(!vendorReport.getIsBookmarked());
                    bookmarkIcon.setImageResource(vendorReport.getIsBookmarked() ? R.drawable.ic_bookmark_selected
                            : R.drawable.ic_bookmark);
                    bookmarkChanged = true;
                    isBookmarked = !isBookmarked;
                }
            }
        });
        // The current bookmark state is passed to the task before it runs, so the request variant
        // the task uses depends on whether the report is being bookmarked or unbookmarked.
        bookmarkTask.setUseAlternateApi(isBookmarked);
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
        // executor; the thread pool executor lets this request run alongside other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            bookmarkTask.execute(vendorReport.getId());
        else
            bookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vendorReport.getId());

    }

    @SuppressLint("NewApi")
    private void loadReport() {
        if (vendorReport == null) {
            progressDialog = new ProgressDialog(ViewHawkReportActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.show();
        }
        reportLoadTask = new HawkReportTask(ViewHawkReportActivity.this);
        reportLoadTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(!success && reportLoadTask.getError()!=null ) {
                    if(reportLoadTask.getError().getCode() == 104){
                        String urlString = reportLoadTask.getError().getMessage(); // URL to call
                        if (!urlString.startsWith("http://") && !urlString.startsWith("https://"))
                            urlString = "http://" + urlString;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        startActivity(intent);
                    }
                    else if (reportLoadTask.getError().getCode() == 302) {
                        if (isFinishing())
                            return;

                        final MessageDialog md = new MessageDialog(ViewHawkReportActivity.this);
                        md.setMessageText(reportLoadTask.getError().getMessage());
                        md.setOkListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                md.dismiss();

                                // / REMOVE FROM PREFERENCES DETAILS OF FIELD WORKER
                                UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                Intent intent = new Intent(ViewHawkReportActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        md.show();
                    }
                    else if (reportLoadTask.getError().getCode() == 409) {
                        // The profile flag is cleared before the finishing check, so it is saved
                        // even when no dialog can be shown any more.
                        UMApp.getInstance().getPreferences().setProfileComplete(false);
                        if (isFinishing())
                            return;

                        final MessageDialog md = new MessageDialog(ViewHawkReportActivity.this);
                        md.setMessageText(reportLoadTask.getError().getMessage());
                        md.setOkListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                md.dismiss();
                                Intent intent = new Intent(ViewHawkReportActivity.this, EditProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        md.show();
                    }
                    else if (reportLoadTask.getError().getCode() == 999) {
                        final MessageDialog md = new MessageDialog(ViewHawkReportActivity.this);
                        md.setMessageText(R.string.no_issues_found);
                        md.show();
                    }
                    else if (reportLoadTask.getError().getCode() == 401) {
                        final MessageDialog md = new MessageDialog(ViewHawkReportActivity.this);
                        md.setMessageText(reportLoadTask.getError().getMessage());
                        md.show();
                        md.setOkListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ViewHawkReportActivity.this.finish();
                            }
                        });
                    } else if (reportLoadTask.getError().getMessage() != null) {
                        if (isFinishing())
                            return;

                        final MessageDialog md = new MessageDialog(ViewHawkReportActivity.this);
                        md.setMessageText(reportLoadTask.getError().getMessage());
                        md.show();
                    }
                    else {
                        if (isFinishing())
                            return;

                        final MessageDialog md = new MessageDialog(ViewHawkReportActivity.this);
                        md.setMessageText(getString(R.string.error_fetching_reports));
                        md.show();
                    }
                }

                // Success alone is not enough: the detail and its vendor report must both be
                // present, otherwise the screen keeps its current state.
                if (success && !cancelled && reportLoadTask.getDetail() != null
                        && reportLoadTask.getDetail().getVendorReport() != null) {
                    comments = reportLoadTask.getDetail().getVendorReport().getComments();
                    isBookmarked = reportLoadTask.getDetail().getVendorReport().getIsBookmarked();
                    // The loaded bookmark state becomes the new baseline, so a change is measured
                    // against what the server returned.
                    originalBookmarked = isBookmarked;
                    vendorReport = reportLoadTask.getDetail().getVendorReport();

                    if (vendorReport != null) {
                        bookmarkIcon.setImageResource(vendorReport.getIsBookmarked() ? R.drawable.ic_bookmark_selected
                                : R.drawable.ic_bookmark);
                        commentIcon.setImageResource((vendorReport.getComments() != null && vendorReport.getComments().size() > 0) ? R.drawable.ic_comment_selected
                                : R.drawable.ic_comment);
                        // Asks the framework to rebuild the options menu now that the report is
                        // known.
                        invalidateOptionsMenu();
                    }
                }
            }
        });
        // Both ids come from the deep-link extras read in onCreate.
        reportLoadTask.setToken(notificationId);
        reportLoadTask.setReportId(issueId);

        // Same executor choice as the bookmark request, so the detail load is not queued behind
        // other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            reportLoadTask.execute();
        else
            reportLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the toolbar icons and the WebView, then, if online, configures and loads the page and
     * starts the detail fetch for deep links. Must run after reportUrl is set in onCreate.
     */
    void initViews() {
        commentIcon = (ImageView) findViewById(R.id.ivComment);
        bookmarkIcon = (ImageView)findViewById(R.id.ivBoookmark);
        emailIcon = (ImageView) findViewById(R.id.ivEmail);
        overflowIcon = (ImageView) findViewById(R.id.ivOverflow);

        // Mail, delete and challan actions are offered from the overflow menu.
        emailIcon.setVisibility(View.GONE);
        overflowIcon.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView);

        // When offline, the page is not loaded and no details are fetched; only the icon
        // visibility set above applies.
        if (isOffline())
            return;

        // This dialog's Cancel button closes the whole screen, letting the user leave a slow page
        // load.
        progressDialog = new ProgressDialog(ViewHawkReportActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        // Zoom plus wide viewport with an initial scale of 1 makes the page open fully zoomed out
        // to fit the screen width, while pinch zoom stays available.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(1);

        // The mixed content setting only exists from Lollipop, so older platforms skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(2);
        }

        // On-screen zoom buttons are hidden while pinch zoom stays on.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB)
            webView.getSettings().setDisplayZoomControls(false);

        // These callbacks read the progressDialog field each time, so if loadReport later replaces
        // the field they show and dismiss the newer dialog.
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The dialog is shown only if not already visible, so loads that start while it is
                // up do not call show again.
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(R.string.msg_please_wait));
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error description is shown as a toast and the spinner is closed, leaving
                // whatever the WebView displays.
                Toast.makeText(ViewHawkReportActivity.this, description, Toast.LENGTH_SHORT).show();
                // Handle the error
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

        });

        // The page is requested before the detail fetch below starts, so both load at the same
        // time.
        webView.loadUrl(reportUrl);

        // A report passed in the intent sets the icons right away; deep links set them later in
        // loadReport.
        if (vendorReport != null) {
            bookmarkIcon.setImageResource(vendorReport.getIsBookmarked() ? R.drawable.ic_bookmark_selected
                    : R.drawable.ic_bookmark);
            commentIcon.setImageResource((vendorReport.getComments() != null && vendorReport.getComments().size() > 0) ? R.drawable.ic_comment_selected
                    : R.drawable.ic_comment);
        }

        // Only a deep link supplies issueId, so only then are the details fetched from the server.
        if (issueId != null && !issueId.isEmpty())
            loadReport();
    }

    protected boolean isOffline() {
        return ActivityUtils.isOffline(this);
    }


    /**
     * Opens the mail screen with the report id and the hawk inspection report type string; expects
     * vendorReport to be loaded.
     */
    public void onClickSendMail(View v) {
        Intent i = new Intent(this, RCFSendMailActivity.class);
        i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, vendorReport.getId());
        i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, getResources().getString(R.string.type_hawkinspection_report));
        startActivity(i);
    }

    /**
     * Opens the comment list with the whole report; the updated report comes back through
     * onActivityResult under requestCode.
     */
    public void onCommentClicked(View v) {
        if (vendorReport == null)
            return;
        Intent i = new Intent(ViewHawkReportActivity.this, HawkCommentListActivity.class);
        i.putExtra("issue", vendorReport);
        startActivityForResult(i, requestCode);
    }

    /**
     * Opens the challan screen for the current report id.
     */
    public void openChallan(){
        Intent intent=new Intent(this, ViewHawkChallanActivity.class);
        intent.putExtra(ViewHawkChallanActivity.reportIdKey,vendorReport.getId());
        startActivity(intent);
    }

    /**
     * Asks for confirmation, then sends a status update with reason "hawkinspection" for the
     * report id. On success it returns action "deleted" with the report id and list position to
     * the caller and closes this screen.
     */
    public void showDeleteDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_report);
        dialog.setMessageText(UMApp.getInstance().getResources().getString(R.string.delete_this_report_message));
        dialog.setLeftText(R.string.no);
        dialog.setRightText(R.string.yes);
        dialog.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final StatusUpdateTask2 deleteTask = new StatusUpdateTask2(ViewHawkReportActivity.this);
                deleteTask.setListener(new ApiTask.ResultListener() {

                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        SimpleResult result = deleteTask.getResult();
                        if (!success && result != null && result.getError() != null) {
                            if (result.getError().getCode() == 104) {
                                String urlString = result.getError().getMessage(); // URL to call
                                if (!urlString.startsWith("http://") && !urlString.startsWith("https://"))
                                    urlString = "http://" + urlString;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                                startActivity(intent);
                            }
                        }
                        if (success) {
                            Intent result_ = new Intent();
                            result_.putExtra("action", "deleted");
                            result_.putExtra(EXTRA_REPORT_ID, vendorReport.getId());
                            result_.putExtra("position", position);
                            setResult(RESULT_OK, result_);
                            ViewHawkReportActivity.this.finish();
                        }
                    }
                });

                deleteTask.setReason("hawkinspection");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    deleteTask.execute(vendorReport.getId());
                else
                    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vendorReport.getId());
                // The confirmation dialog closes as soon as the request starts; the result is
                // handled later by the listener above.
                dialog.dismiss();
            }
        });
        dialog.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Back button in the layout behaves like the system back key so the same result is returned.
     */
    public void btnBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A comment screen closed without result data leaves everything unchanged.
        if (data == null)
            return;

        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // The returned report replaces the local one, the icon follows its comment count and
            // the page reloads so the shown report matches.
            if (data.getExtras().containsKey("issue")) {//contains issue means it consists of comment
                vendorReport = (VendorReport) data.getExtras().getSerializable("issue");
                comments = vendorReport.getComments();
                commentIcon.setImageResource((vendorReport.getComments()!= null && vendorReport.getComments().size() > 0) ?
                        R.drawable.ic_comment_selected : R.drawable.ic_comment);
                webView.reload();
                commentsChanged = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(notificationId)) {
            Intent i = new Intent();
            if (commentsChanged || isBookmarkChanged()) {
                Bundle data = new Bundle();
                data.putInt("position", position);
                data.putString(EXTRA_REPORT_ID, vendorReport.getId());
                data.putSerializable(EXTRA_REPORT, vendorReport);
                // && binds tighter than ||, so this reads as (bookmarked list and bookmark
                // changed) or (commented list and comments changed and none left); e.g. a
                // bookmarked-list report unbookmarked here yields "deleted".
                if (reportType != null && (reportType.contains("bookmarked") && isBookmarkChanged() || (reportType.contains("commented")) && commentsChanged && hasNoComments())) {
                    data.putString("action", "deleted");
                } else if (reportType != null && reportType.contains("commented")) {
                    boolean flag = true;
                    if (comments != null) {
                        for (int position = 0; position < comments.size(); position++) {
                            if (comments.get(position).getUser().getId().equals(UMApp.getInstance().getPreferences().getUserId())) {
                                flag = false;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        data.putString("action", "deleted");
                    } else {
                        data.putString("action", "onDataChange");
                        if (commentsChanged) {
                            data.putSerializable(EXTRA_COMMENTS, comments);
                        }
                    }
                } else if (commentsChanged || isBookmarkChanged()) {
                    data.putString("action", "onDataChange");
                    data.putBoolean(EXTRA_IS_BOOKMARKED, isBookmarked);
                    if (commentsChanged) {
                        data.putSerializable(EXTRA_COMMENTS, comments);
                    }
                }
                i.putExtras(data);
                setResult(RESULT_OK, i);
            }

        }
        // The screen finishes in every case, with or without a result.
        finish();
    }

    /**
     * Removing a bookmark needs confirmation, while adding one runs at once; nothing happens until
     * the report is loaded.
     */
    public void onBookmarkClicked(View view) {
        if (vendorReport == null)
            return;
        if (isBookmarked) {
            final ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitle(R.string.delete_bookmark_issue);
            dialog.setMessageText(R.string.delete_bookmark_issue_msg);
            dialog.setLeftText(R.string.no);
            dialog.setRightText(R.string.yes);
            dialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBookmark();
                    dialog.dismiss();
                }
            });
            dialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else{
            toggleBookmark();
        }
    }

    /**
     * Layout click handler that opens the same delete confirmation as the overflow menu.
     */
    public void onLeaseReportDelete(View v) {
        showDeleteDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_hawk_report);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("data")) {
                vendorReport = (VendorReport) data.getSerializable("data");
            }
            if (data.containsKey("position")) {
                position = data.getInt("position");
            }
            if (data.containsKey("type")) {
                reportType = data.getString("type");
            }
            if (data.containsKey(EXTRA_IS_BOOKMARKED)) {
                isBookmarked = data.getBoolean(EXTRA_IS_BOOKMARKED);
                originalBookmarked = isBookmarked;
            }
            if (data.containsKey(EXTRA_COMMENTS)) {
                comments = (ArrayList<InnerComment>) data.getSerializable(EXTRA_COMMENTS);
            }
            if (data.containsKey(EXTRA_IS_MY_REPORT)) {
                boolean isMyReport = data.getBoolean(EXTRA_IS_MY_REPORT);
            }
            if (data.containsKey("extra.issue.id")) {//for deep link
                issueId = data.getString("extra.issue.id");
            }
            if (data.containsKey("extra.issue.notification.id")) {//for deep link
                // Read through getIntent again, giving the same extras bundle as data.
                notificationId = getIntent().getExtras().getString("extra.issue.notification.id");//report id or issue id
            }
        }

        // A passed report is addressed by its own id with no notification id; otherwise the
        // deep-link issue and notification ids are used.
        if (vendorReport != null)
            reportUrl = new ApiClient().getReportUrl(vendorReport.getId(), null);
        else
            reportUrl = new ApiClient().getReportUrl(issueId, notificationId);
        // Called last because it loads reportUrl, which must already be set.
        initViews();
    }

    /**
     * Shows the report actions once the report is loaded. The menu is chosen by whether the stored
     * user id matches the report's user id and whether the report is flagged as violated.
     */
    public void onOverflowClick(View view) {
        if (vendorReport == null)
            return;
        final PopupMenu popupMenu = new PopupMenu(this, view);

        // Only the report's own user gets the menus that include delete; a violated report adds
        // the challan entry to either menu.
        if (vendorReport.getUser().getId().equals(UMApp.getInstance().getPreferences().getUserId())) {
            popupMenu.getMenuInflater().inflate(vendorReport.is_violated_report() ? R.menu.report_email_delete_challan : R.menu.report_email_delete, popupMenu.getMenu());
        }
        else {
            popupMenu.getMenuInflater().inflate(vendorReport.is_violated_report() ? R.menu.report_email_challan : R.menu.report_email, popupMenu.getMenu());
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_mail:
                        onClickSendMail(null);
                        break;
                    case R.id.action_challan:
                        openChallan();
                        break;
                    case R.id.action_delete:
                        showDeleteDialog();
                        break;
                }

                // Every item counts as handled, including ids not matched by the switch.
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so the
        // current one is dismissed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
