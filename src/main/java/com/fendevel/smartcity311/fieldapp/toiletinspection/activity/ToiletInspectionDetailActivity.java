/*
 * Shows one toilet inspection as a web page and lets the user bookmark it, open its comments,
 * email it or attach files from the page. onCreate reads the intent extras and builds the page
 * URL, then initWebView loads the page and either takes the passed inspection or fetches it
 * through loadInspection. The inspection, the bookmarked and originallyBookmarked pair and
 * commentsChanged are shared by the bookmark tasks, the comments-screen result and the menu.
 * btnBackClick compares that state with its starting values and reports changes to the calling
 * screen. The page's upload requests open a camera or file chooser, and onActivityResult sends the
 * choice back under request code 1.
 */
package com.fendevel.smartcity311.fieldapp.toiletinspection.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.RulebookWebActivity;
import com.fendevel.smartcity311.network.result.InnerToiletInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.net.ApiClient;
import app.task2.ApiTask;
import app.task2.PasswordChangeTask;
import app.task2.SimpleResultTask;
import app.task2.ToilerInspectionDetailTask;
import app.util.ActivityUtils;

public class ToiletInspectionDetailActivity extends AppCompatActivity {

    /**
     * The inspection being shown, or null until it comes from the "data" extra, the fetch or the
     * comments screen. Bookmark actions, menu icons and the back result all read it.
     */
    private InnerToiletInspection inspection;
    /**
     * Bookmark state last copied from the inspection. Null means it is not known yet, and
     * isBookmarkChanged then reports no change.
     */
    private Boolean bookmarked;
    /**
     * Baseline for isBookmarkChanged. It is set from the "extra.is.report" extra, from an inspection
     * passed in the intent, or from the first fetched inspection, and never from later toggles.
     */
    private Boolean originallyBookmarked;
    /**
     * Becomes true once the comments screen returns an updated inspection, which makes
     * btnBackClick send a result.
     */
    private boolean commentsChanged = false;
    /**
     * List type from "extra.type". For "my_bookmark" and "commented", btnBackClick can ask the
     * caller to remove the row instead of updating it.
     */
    private String type;
    private String url;
    /**
     * Passed to the fetch task's zone setter, and into the URL only when no inspection was passed
     * in.
     */
    private String notificationId;
    private String inspectionId;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Kept so the listener can read its error and result, and so onDestroy can cancel it.
     */
    private ToilerInspectionDetailTask fetchTask;
    /**
     * Pending upload callback from the WebView. A new chooser answers the old one with null before
     * replacing it, and onActivityResult clears it after answering.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * File URI of the camera target. It is used when the chooser result carries no data string.
     */
    private String photoPath;
    /**
     * Shared by all three network actions. Each listener dismisses whatever dialog this field
     * holds when it finishes.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Blocks the screen with a progress dialog and sends the add request in the background. On
     * success it sets the inspection's flag, refreshes the icon and shows a confirmation. On
     * failure, error code 104 opens the error message as a web address, and any other error shows
     * the server message or a fallback string.
     */
    private void addBookmark() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final PasswordChangeTask addTask = new PasswordChangeTask(this);
        addTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean successful, boolean isOffline) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SimpleResult res = addTask.getResult();

                if (!successful) {
                    if (res != null && res.getError() != null && res.getError().getCode() == 104) {

                        String url = res.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
                        Intent internet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(internet);
                    } else {
                        MessageDialog dialog = new MessageDialog(ToiletInspectionDetailActivity.this);

                        // The fallback string is used when the result, its error or the error
                        // message is null.
                        String msg = res != null && res.getError() != null && res.getError().getMessage() != null
                                ? res.getError().getMessage() : getString(R.string.error_adding_bookmark);

                        dialog.setMessage(msg);
                        dialog.show();
                    }
                } else if (successful) {
                    // The flag is set on the inspection first because refreshBookmarkState copies
                    // bookmarked from it.
                    inspection.setBookmarked(true);
                    refreshBookmarkState();
                    MessageDialog dialog = new MessageDialog(ToiletInspectionDetailActivity.this);
                    dialog.setMessageResource(R.string.msg_bookmarked);
                    dialog.show();
                }

            }
        });
        // The inspection id and the toilet label string are the two values sent with the request.
        addTask.setOldPassword(inspection.getId());
        addTask.setNewPassword(getString(R.string.toilet));
        // Since Honeycomb, plain execute runs tasks one after another. The thread pool executor
        // lets this request run without waiting behind other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            addTask.execute();
        } else {
            addTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * True when the comment list is null or empty. btnBackClick uses this to tell a "commented"
     * list that the item no longer belongs there.
     */
    private boolean hasNoComments() {
        return inspection.getComments() == null || inspection.getComments().size() <= 0;
    }

    /**
     * Creates a uniquely named empty file in the public Documents directory. With a timestamp of
     * 20240101_120000, the prefix is "JPEG20240101_120000_", and createTempFile appends random
     * digits and ".jpg". Throws IOException when the directory cannot be written.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG" + timeStamp + "_";
        // The file sits in shared storage, so it is handed to the camera app as a FileProvider URI
        // rather than as a path.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS
        );
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(getString(R.string.details));
        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.webViewNDMC);
        // PageLoadClient swaps the progress bar and the WebView at the start and end of each page
        // load.
        webView.setWebViewClient(new PageLoadClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Page script can call Android.showToast(text) to show a short native toast.
        webView.addJavascriptInterface(new ToastInterface(this), "Android");
        // Starts at the smallest zoom the WebView allows. Together with overview mode and the wide
        // viewport set below, the page opens fitted to the screen width.
        webView.setInitialScale(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page still load some insecure content, such as
            // images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser that is still pending is answered with null first, so the earlier
                // request does not hang.
                if (ToiletInspectionDetailActivity.this.filePathCallback != null) {
                    ToiletInspectionDetailActivity.this.filePathCallback.onReceiveValue(null);
                }
                ToiletInspectionDetailActivity.this.filePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera choice is offered only when some app can handle the capture intent.
                // If the target file cannot be created, the camera choice is dropped.
                if (takePictureIntent.resolveActivity(ToiletInspectionDetailActivity.this.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        Log.e("Error", "Unable to create Image File", ex);
                    }

                    if (photoFile != null) {
                        // Stored with a "file:" prefix so onActivityResult can turn it straight
                        // into a Uri when the camera returns no data.
                        photoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(ToiletInspectionDetailActivity.this, getPackageName() + ".provider", photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }
                // The any-type document picker is always offered. The camera intent, when present,
                // is added as an extra first choice in the chooser.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Request code 1 is the file chooser; onActivityResult passes its result back to
                // filePathCallback.
                startActivityForResult(chooserIntent, 1);
                // Returning true tells the WebView that the request is handled and its callback
                // will be answered later.
                return true;
            }
        });

        // Hardware layers are used from KitKat on. Honeycomb up to KitKat uses a software layer,
        // and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        final WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // An inspection passed in the intent needs only the baseline and menu icons set. Otherwise
        // it must be fetched before bookmarking or commenting can use it.
        if (inspection != null) {
            if (originallyBookmarked == null) {
                originallyBookmarked = inspection.isBookmarked();
            }
            refreshBookmarkState();
            refreshOptionsMenu();
        } else {
            loadInspection();
        }
    }

    /**
     * Returns false while the state is unknown.
     */
    private boolean isBookmarkChanged() {
        if (bookmarked == null) {
            return false;
        }
        // Compares the current state with the baseline. For example, current false against an
        // original true gives a nonzero result, so a change is reported.
        return bookmarked.compareTo(originallyBookmarked) != 0;
    }

    /**
     * Asks before removing a bookmark. Only Yes calls removeBookmark, and both buttons close the
     * dialog.
     */
    private void showRemoveBookmarkDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_bookmark_issue);
        dialog.setMessageResource(R.string.delete_bookmark_toilet_inspection_msg);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setNegativeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeBookmark();
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Follows the same flow as addBookmark, with the same 104 and fallback error handling. On
     * success it clears the flag and refreshes the icon without showing a message.
     */
    private void removeBookmark() {
        progressDialog = new ProgressDialog(this);

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final SimpleResultTask removeTask = new SimpleResultTask(this);
        removeTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean successful, boolean isOffline) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SimpleResult res = removeTask.getResult();

                if (!successful) {
                    if (res != null && res.getError() != null && res.getError().getCode() == 104) {

                        String url = res.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
                        Intent internet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(internet);
                    } else {

                        MessageDialog dialog = new MessageDialog(ToiletInspectionDetailActivity.this);

                        String msg = res != null && res.getError() != null && res.getError().getMessage() != null
                                ? res.getError().getMessage() : getString(R.string.error_remove_bookmark);

                        dialog.setMessage(msg);
                        dialog.show();
                    }
                } else if (successful) {
                    inspection.setBookmarked(false);
                    refreshBookmarkState();
                }

            }
        });
        // The inspection id and the toilet label string go through the task's two setters.
        removeTask.setComment(inspection.getId());
        removeTask.setReason(getString(R.string.toilet));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            removeTask.execute();
        } else {
            removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Copies the inspection's flag into bookmarked and rebuilds the menu so onPrepareOptionsMenu
     * shows the matching icon. It dereferences inspection at once, so callers must hold a loaded
     * inspection.
     */
    private void refreshBookmarkState() {
        bookmarked = inspection.isBookmarked();
        if (inspection != null) {

            inspection.isBookmarked();
        }
        invalidateOptionsMenu();
    }

    /**
     * Rebuilds the menu so the comment and bookmark icons follow the current inspection.
     */
    private void refreshOptionsMenu() {

        invalidateOptionsMenu();
    }

    @SuppressLint("NewApi")
    private void loadInspection() {
        // initWebView calls this only when no inspection is held, so the dialog is shown on that
        // path.
        if (inspection == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.show();
        }

        fetchTask = new ToilerInspectionDetailTask(this);
        fetchTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean successful, boolean isOffline) {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A load cancelled when the screen was destroyed (the second flag) shows nothing.
                if (isOffline) {
                    return;
                }

                if (!successful && fetchTask.getError() != null) {
                    if (fetchTask.getError().getCode() == 104) {

                        String url = fetchTask.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
                        Intent internet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(internet);
                    } else if (fetchTask.getError().getCode() == 302) {
                        if (isFinishing())
                            return;
                        final MessageDialog dialog = new MessageDialog(ToiletInspectionDetailActivity.this);
                        dialog.setMessage(fetchTask.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                Intent intent = new Intent(
                                        ToiletInspectionDetailActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (fetchTask.getError().getCode() == 409) {
                        // Code 409 clears the profile-complete flag even if no dialog is shown.
                        // After OK it opens EditProfileActivity and closes this screen.
                        UMApp.getInstance().getPreferences().setProfileComplete(false);
                        if (isFinishing())
                            return;
                        final MessageDialog dialog = new MessageDialog(ToiletInspectionDetailActivity.this);
                        dialog.setMessage(fetchTask.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(
                                        ToiletInspectionDetailActivity.this, EditProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (fetchTask.getError().getCode() == 999) {
                        final MessageDialog messageDialog = new MessageDialog(ToiletInspectionDetailActivity.this);
                        messageDialog.setMessageResource(R.string.no_issues_found);
                        messageDialog.show();
                    } else if (fetchTask.getError().getCode() == 401) {
                        // Code 401 shows the server message and closes this screen when OK is
                        // pressed.
                        final MessageDialog dialog = new MessageDialog(ToiletInspectionDetailActivity.this);
                        dialog.setMessage(fetchTask.getError().getMessage());
                        dialog.show();
                        dialog.setOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        // Any other code shows the server message, or the fetch-error string when
                        // the message is null. The isFinishing checks skip the dialog on a screen
                        // that is closing.
                        if (fetchTask.getError().getMessage() != null) {
                            if (isFinishing())
                                return;
                            final MessageDialog messageDialog = new MessageDialog(ToiletInspectionDetailActivity.this);
                            messageDialog.setMessage(fetchTask.getError().getMessage());
                            messageDialog.show();

                        } else {
                            if (isFinishing())
                                return;
                            final MessageDialog messageDialog = new MessageDialog(ToiletInspectionDetailActivity.this);
                            messageDialog.setMessage(getString(R.string.error_fetching_reports));
                            messageDialog.show();
                        }
                    }

                }
                // A success that carries no inspection leaves all state unchanged, and the
                // isOffline check keeps a cancelled fetch from replacing it.
                if (successful && !isOffline && fetchTask.getResult() != null
                        && fetchTask.getResult().getToiletInspection() != null) {
                    inspection = fetchTask.getResult().getToiletInspection();
                    bookmarked = inspection.isBookmarked();
                    originallyBookmarked = bookmarked;
                    if (inspection != null) {
                        // The menu is rebuilt so both icons reflect the fetched inspection.
                        invalidateOptionsMenu();
                    }
                }
            }
        });
        fetchTask.setZoneId(notificationId);
        fetchTask.setInspectionId(inspectionId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fetchTask.execute();
        } else {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns what ActivityUtils.showNoInternetIfOffline reports for this screen. onBookmarkTask
     * stops when it returns true.
     */
    protected boolean isNetworkAvailable() {

        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Sets a result only when comments or the bookmark changed, then finishes. For example, type
     * "commented" with a comment change that left no comments sends extra.id with action
     * "deleted". Any bookmark change on a "my_bookmark" list does the same. Every other change
     * sends "onDataChange" with the new bookmark state, plus the comment list when comments
     * changed.
     */
    public void btnBackClick(View view) {
        Intent data = new Intent();
        if (commentsChanged || isBookmarkChanged()) {
            data.putExtra("extra.id", inspection.getId());
            if (type != null && ((type.equalsIgnoreCase("my_bookmark") && isBookmarkChanged())
                    || (type.equalsIgnoreCase(
                    "commented") && commentsChanged && hasNoComments()))) {
                data.putExtra("action", "deleted");
            } else if (commentsChanged || isBookmarkChanged()) {
                data.putExtra("action", "onDataChange");
                data.putExtra("extra.is.report", bookmarked);
                if (commentsChanged) {
                    data.putExtra("extra.comment", inspection.getComments());
                }
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 215 && resultCode == RESULT_OK)) {
            if (data.getExtras().containsKey("data")) {
                // The comments screen returns the whole updated inspection. The page is reloaded,
                // the change flag is set for the back result, and the icons are refreshed.
                inspection = (InnerToiletInspection) data.getExtras().getSerializable("data");
                webView.reload();
                commentsChanged = true;
                invalidateOptionsMenu();
            }
        }
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                // A picked document arrives as the data string. Without one, the camera path saved
                // in onShowFileChooser is used. A cancel sends null, which the WebView takes as no
                // file chosen.
                if (data != null && data.getDataString() != null) {
                    results = new Uri[]{Uri.parse(data.getDataString())};
                } else if (photoPath != null) {
                    results = new Uri[]{Uri.parse(photoPath)};
                }
            }
            filePathCallback.onReceiveValue(results);
            // Cleared so a later result cannot answer this callback a second time.
            filePathCallback = null;
        }

    }

    @Override
    public void onBackPressed() {

        // System back goes through the same result logic as the toolbar, so the caller still
        // learns about changes.
        btnBackClick(null);
    }

    /**
     * Adds a bookmark when the inspection has none, and otherwise asks before removing it.
     */
    public void onBookmarkTask(View view) {
        if (isNetworkAvailable()) {
            return;
        }

        // Uses the inspection's own flag, not the bookmarked field; before it has loaded nothing
        // is done.
        if (inspection == null) {
            return;
        }
        if (!inspection.isBookmarked()) {
            addBookmark();
        } else {
            showRemoveBookmarkDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet_inspection_detail);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (intent.getExtras().containsKey("data")) {
                inspection = (InnerToiletInspection) extras.getSerializable("data");
                // The passed inspection also supplies the id, but a later "extra.issue.id" extra
                // overrides it.
                inspectionId = inspection.getId();
            }
            if (intent.getExtras().containsKey("position_for_id")) {
                extras.getInt("position_for_id");
            }
            if (extras.containsKey("extra.is.report")) {
                // The caller's bookmark state becomes the baseline, and initWebView then keeps it
                // instead of taking the inspection's flag.
                originallyBookmarked = extras.getBoolean("extra.is.report");
                bookmarked = originallyBookmarked;
            }
            if (extras.containsKey("extra.type")) {
                type = extras.getString("extra.type");
            }
            if (extras.containsKey("extra.issue.id")) {
                inspectionId = extras.getString("extra.issue.id");
            }
            if (extras.containsKey("extra.issue.notification.id")) {
                notificationId = getIntent().getExtras().getString("extra.issue.notification.id");
            }
        }
        // With a passed inspection the notification id is left out of the URL. Otherwise both ids
        // are sent.
        if (inspection != null) {
            url = new ApiClient().getToiletInspectionDetailUrl(inspectionId, null);
        } else {
            url = new ApiClient().getToiletInspectionDetailUrl(inspectionId, notificationId);
        }
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the window. cancel(true) may interrupt
        // the fetch while it is running.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (fetchTask != null)
            fetchTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        getMenuInflater().inflate(R.menu.toilet_inspection_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history. Only when there is none does the key fall
        // through to the default handling, which leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs the back logic. Because btnBackClick finishes the screen, the call then falls
        // through to the superclass.
        final int id = item.getItemId();

        if (id == R.id.action_comment) {
            openCommentActivity(null);
            return true;
        } else if (id == R.id.action_bookmark) {
            onBookmarkTask(null);
            return true;
        } else if (id == R.id.action_email) {
            openMailActivity(null);
            return true;
        } else if (id == android.R.id.home) {
            btnBackClick(null);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are picked by position, so the menu resource must list comments first and bookmark
        // second. The selected icons show when the inspection is bookmarked or has at least one
        // comment. With no inspection, both plain icons show.
        MenuItem commentsItem = menu.getItem(0);
        MenuItem bookmarkItem = menu.getItem(1);

        bookmarkItem.setIcon(inspection != null && inspection.isBookmarked()
                ? R.drawable.ic_bookmark_selected : R.drawable.ic_bookmark);
        commentsItem.setIcon(inspection != null && inspection.getComments() != null
                && inspection.getComments().size() > 0 ? R.drawable.ic_comment_selected
                : R.drawable.ic_comment);

        return super.onPrepareOptionsMenu(menu);
    }

    public void openCommentActivity(View view) {

        // Sends the current inspection under "data" with request code 215. onActivityResult reads
        // the updated inspection back under the same key.
        Intent intent = new Intent(this, ToiletInspectionCommentListActivity.class);
        intent.putExtra("data", inspection);
        startActivityForResult(intent, 215);
    }

    public void openMailActivity(View view) {

        // The mail screen gets the inspection id and the toilet inspection type label under the
        // report keys of ViewReportPDFActivity.
        Intent i = new Intent(this, RCFSendMailActivity.class);
        i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, inspectionId);
        i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, getResources().getString(R.string.type_toilet_inspection));
        startActivity(i);
    }

    public void openRuleBook(View view) {

        // Opens the rule book screen. No result is expected back.
        startActivity(new Intent(this, RulebookWebActivity.class));
    }

    /**
     * Keeps the WebView hidden behind the progress bar while each page loads, and shows it when
     * loading finishes.
     */
    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, whatever its host, loads in this same WebView instead of opening another
            // app.
            webView.loadUrl(url);

            return true;
        }
    }


    /**
     * Registered with the WebView under the name "Android". Only methods marked
     * JavascriptInterface can be called from page script.
     */
    public class ToastInterface {
        Context context;

        ToastInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }
}
