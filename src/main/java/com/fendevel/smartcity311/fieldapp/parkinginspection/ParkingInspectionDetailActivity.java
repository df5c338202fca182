/*
 * Shows one parking inspection as a web page and lets the user bookmark it, open its comments,
 * email it and attach photos or files to forms on the page. onCreate reads the inspection or its
 * ids from the launching intent, builds the page url and calls setupWebView. setupWebView either
 * refreshes the menu from a passed inspection or fetches it through ParkingInspectionDetailTask.
 * The bookmarked and initialBookmarked flags and commentsUpdated are compared on leaving, so
 * btnBackClick can tell the calling list whether to drop or refresh the row. Page file pickers
 * return through onActivityResult with request code 1, and the comment screen returns with request
 * code 215.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import com.fendevel.smartcity311.network.result.InnerParkingInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.net.ApiClient;
import app.task2.ApiTask;
import app.task2.ParkingInspectionDetailTask;
import app.task2.PasswordChangeTask;
import app.task2.SimpleResultTask;
import app.util.ActivityUtils;

import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;

public class ParkingInspectionDetailActivity extends AppCompatActivity {

    /**
     * These come from the launching intent extras. inspectionId is overwritten by extra.issue.id
     * when that extra is present, and notificationId is only used in the url and the fetch when no
     * inspection was passed.
     */
    private String notificationId, inspectionId, type;
    private InnerParkingInspection inspection;
    private ParkingInspectionDetailTask loadTask;
    private ProgressDialog progressDialog;
    /**
     * Boxed so that null can mean the bookmark state is not known yet. initialBookmarked keeps the
     * first known value, and a difference between the two is what isBookmarkChanged reports.
     */
    private Boolean bookmarked, initialBookmarked;
    /**
     * Set once the comment screen returns an updated inspection, so that leaving reports the new
     * comments to the caller.
     */
    private boolean commentsUpdated = false;
    private WebView webView;
    private String url;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView titleView;
    /**
     * The WebView's pending file chooser callback, held until the chooser returns and then
     * cleared, so at most one request is open at a time.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * The "file:" url of the last camera target file, used when the camera returns no data uri.
     */
    private String photoPath;

    public class JsBridge {
        // class of a methods which JavaScript is able to call

        Context context;

        /**Instantiate the interface and set the context*/
        JsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // Shows a short toast through the context the bridge was created with, which here is
            // this activity.
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the toolbar, progress bar and WebView, starts loading url and then decides whether the
     * inspection must be fetched. It must run after onCreate has set url and, if one was passed,
     * inspection.
     */
    private void setupWebView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(getString(R.string.details));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webViewNDMC);
        webView.setWebViewClient(new PageLoadClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page starts loading here, before the remaining settings and the chrome client below
        // are applied.
        webView.loadUrl(url);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Page scripts reach JsBridge as window.Android, and only its methods marked
        // JavascriptInterface are exposed to them.
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        // Together with overview mode and wide viewport below, this smallest initial scale opens
        // the page zoomed out to fit its width.
        webView.setInitialScale(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources, such as images,
            // instead of blocking all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser can be requested while an earlier one is still open. Answering the old
                // callback with null cancels that request so the WebView is not left waiting.
                if (ParkingInspectionDetailActivity.this.filePathCallback != null) {
                    ParkingInspectionDetailActivity.this.filePathCallback.onReceiveValue(null);
                }
                ParkingInspectionDetailActivity.this.filePathCallback = filePathCallback;

                // Set up the intent to take a photo
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure there's a camera activity to handle the intent
                if (captureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        captureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("Error", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Remembered so onActivityResult can return the photo when the camera
                        // reports success but gives no data uri, which is usual when EXTRA_OUTPUT
                        // is set.
                        photoPath = "file:" + photoFile.getAbsolutePath();
                        // The camera app writes into the file through a content uri from the
                        // FileProvider registered under the package name plus ".provider", because
                        // a plain file uri can't be handed to another app.
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ParkingInspectionDetailActivity.this, getPackageName() + ".provider", photoFile));
                    } else {
                        // Without a file to write to, the camera entry is dropped and only the
                        // file picker is offered.
                        captureIntent = null;
                    }
                }


                // Set up the intent to pick a file
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is accepted, and CATEGORY_OPENABLE limits results to content that
                // can be opened as a stream.
                contentSelectionIntent.setType("*/*");


                // When a camera intent is available, it appears as an extra entry next to the apps
                // that answer the content intent.
                Intent[] intentArray;
                if (captureIntent != null) {
                    intentArray = new Intent[]{captureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // Set up the intent to ask the user where to get the file from
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Send the intent to open the file chooser
                startActivityForResult(chooserIntent, 1);


                // Returning true tells the WebView the request is handled here, so
                // onActivityResult must later answer filePathCallback; request code 1 is how it
                // recognises this result.
                return true;
            }
        });
        // API 19 and up renders with a hardware layer and API 11 to 18 with a software layer.
        // Older versions keep the default, since setLayerType does not exist there.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A passed inspection only needs its bookmark state and menu icons refreshed. Otherwise
        // the details are fetched, and the menu is updated when they arrive.
        if (inspection != null) {
            refreshBookmarkState();
            refreshOptionsMenu();

        } else {
            loadInspection();
        }
    }

    /**
     * Decides whether a clicked link stays in the WebView: its host must equal url's host ignoring
     * case, and its scheme must equal url's scheme or be https. With an http base on host h, an
     * https link on h gives true, while an http link on another host gives false; with an https
     * base, an http link on h gives false.
     */
    private boolean isSameOrigin(String target) {
        if (target == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri uri = Uri.parse(target);
        String baseHost = base.getHost();
        String baseScheme = base.getScheme();
        String scheme = uri.getScheme();
        // A relative or malformed link has no scheme or host, so it is treated as foreign.
        if (baseHost == null || baseScheme == null || scheme == null) {
            return false;
        }
        return baseHost.equalsIgnoreCase(uri.getHost())
                && (scheme.equalsIgnoreCase(baseScheme) || scheme.equalsIgnoreCase("https"));
    }

    /**
     * Creates an empty file in the public Documents directory for the camera to fill. The prefix
     * is "JPEG", the time as yyyyMMdd_HHmmss and an underscore, and createTempFile adds random
     * digits before ".jpg", so two photos in the same second still get different names. Throws
     * IOException when the file can't be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * Adds the bookmark through PasswordChangeTask, passing the inspection id via setOldPassword
     * and the parking string via setNewPassword, behind a blocking progress dialog. On success the
     * local inspection is marked bookmarked and a confirmation is shown. On failure, code 104
     * opens the error message as a web address, and any other failure shows the server message or
     * error_adding_bookmark.
     */
    private void addBookmark() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final PasswordChangeTask passwordChangeTask = new PasswordChangeTask(this);
        passwordChangeTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean result, boolean isCanceled) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SimpleResult response = passwordChangeTask.getResult();

                if (!result) {

                    if (response != null && response.getError() != null && response.getError().getCode() == 104) {
                        String url = response.getError().getMessage();

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else {
                        MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                        dialog.setMessage(response != null && response.getError() != null && response.getError().getMessage() != null ? response.getError().getMessage() : getString(R.string.error_adding_bookmark));
                        dialog.show();
                    }
                } else if (result) {
                    inspection.setBookmarked(true);
                    // Copies the new flag into bookmarked and redraws the icon, while
                    // initialBookmarked keeps its first value so the change is still seen on
                    // leaving.
                    refreshBookmarkState();

                    MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                    dialog.setMessageId(R.string.msg_bookmarked);
                    dialog.show();
                }
            }
        });

        passwordChangeTask.setOldPassword(inspection.getId());
        passwordChangeTask.setNewPassword(getString(R.string.parking));

        // From API 11 on, plain execute runs tasks one after another, so THREAD_POOL_EXECUTOR lets
        // this task run beside others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            passwordChangeTask.execute();
        else
            passwordChangeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True when the comment list is null or empty. On leaving, it decides whether a commented list
     * should drop this row.
     */
    private boolean hasNoComments() {
        return inspection.getComments() == null || inspection.getComments().size() <= 0;
    }

    /**
     * False while the state is unknown. Every place that assigns bookmarked also gives
     * initialBookmarked a value, so the comparison has a baseline.
     */
    private boolean isBookmarkChanged() {
        return bookmarked != null && (bookmarked.compareTo(initialBookmarked) != 0);
    }

    /**
     * Asks for confirmation before removing the bookmark. Only the yes button calls
     * removeBookmark, and both buttons close the dialog.
     */
    private void showRemoveBookmarkDialog() {

        final ConfirmDialog confirmDialog = new ConfirmDialog(ParkingInspectionDetailActivity.this);
        confirmDialog.setTitle(R.string.delete_bookmark_issue);
        confirmDialog.setMessageText(R.string.delete_bookmark_parking_inspection_msg);
        confirmDialog.setNegativeText(R.string.no);
        confirmDialog.setPositiveText(R.string.yes);

        confirmDialog.setOnNegativeClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnPositiveClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeBookmark();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Mirrors addBookmark but uses SimpleResultTask, passing the inspection id as setComment and
     * the parking string as setReason. Success clears the local flag and redraws the menu without
     * a message, and failures are handled the same way with error_remove_bookmark as the fallback
     * text.
     */
    private void removeBookmark() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        final SimpleResultTask removeBookmarkTask = new SimpleResultTask(this);
        removeBookmarkTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean result, boolean isCanceled) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SimpleResult response = removeBookmarkTask.getResult();

                if (!result) {

                    if (response != null && response.getError() != null && response.getError().getCode() == 104) {

                        String url = response.getError().getMessage();

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else {
                        MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                        dialog.setMessage(response != null && response.getError() != null && response.getError().getMessage() != null ? response.getError().getMessage() : getString(R.string.error_remove_bookmark));
                        dialog.show();
                    }
                } else if (result) {
                    inspection.setBookmarked(false);
                    refreshBookmarkState();
                }
            }
        });

        removeBookmarkTask.setComment(inspection.getId());
        removeBookmarkTask.setReason(getString(R.string.parking));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            removeBookmarkTask.execute();
        else
            removeBookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Copies the flag from inspection into bookmarked, sets initialBookmarked only the first time
     * and then triggers onPrepareOptionsMenu. inspection must be non-null when this is called.
     */
    private void refreshBookmarkState() {
        bookmarked = inspection.isBookmarked();
        if (initialBookmarked == null) {
            initialBookmarked = bookmarked;
        }
        if (inspection != null) {
            boolean b = inspection.isBookmarked();
        }
        invalidateOptionsMenu();
    }

    private void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Fetches the inspection with notificationId as setLocation and inspectionId as setTicket. The
     * listener stores the result or routes a failure by its error code. The progress dialog is
     * shown only when no inspection is held yet.
     */
    @SuppressLint("NewApi")
    private void loadInspection() {
        if (inspection == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.show();
        }

        loadTask = new ParkingInspectionDetailTask(this);
        loadTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean isCanceled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A load cancelled when the screen was destroyed shows nothing.
                if (isCanceled) {
                    return;
                }

                if (!success) {
                    if (loadTask.getError() != null) {
                        // Code 104 carries a web address in its message, which is opened in a
                        // browser.
                        if (loadTask.getError().getCode() == 104) {
                            String url = loadTask.getError().getMessage();

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (loadTask.getError().getCode() == 302) {

                            // No dialog is built once the activity is finishing, since there is no
                            // live window to attach it to.
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                            dialog.setMessage(loadTask.getError().getMessage());
                            dialog.setOnOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getSession().setSessionValid(false);
                                    Intent intent = new Intent(ParkingInspectionDetailActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (loadTask.getError().getCode() == 409) {
                            UMApp.getInstance().getSession().setProfileComplete(false);

                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                            dialog.setMessage(loadTask.getError().getMessage());
                            dialog.setOnOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(ParkingInspectionDetailActivity.this, EditProfileActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if (loadTask.getError().getCode() == 999) {
                            MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                            dialog.setMessageId(R.string.no_issues_found);
                            dialog.show();
                        } else if (loadTask.getError().getCode() == 401) {
                            MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                            dialog.setMessage(loadTask.getError().getMessage());
                            dialog.show();

                            dialog.setOnOkListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else if (loadTask.getError().getMessage() != null) {
                            // Any other error shows the server message, or error_fetching_reports
                            // when it has none.
                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                            dialog.setMessage(loadTask.getError().getMessage());
                            dialog.show();
                        } else {

                            if (isFinishing())
                                return;

                            final MessageDialog dialog = new MessageDialog(ParkingInspectionDetailActivity.this);
                            dialog.setMessage(getString(R.string.error_fetching_reports));
                            dialog.show();
                        }
                    }
                }
                // The details are stored only when the result holds an inspection. Both bookmark
                // flags are reset here, so a fresh load counts as no change.
                if (success && !isCanceled && loadTask.getDetail() != null && loadTask.getDetail().getParkingInspection() != null) {
                    inspection = loadTask.getDetail().getParkingInspection();
                    bookmarked = inspection.isBookmarked();
                    initialBookmarked = bookmarked;

                    if (inspection != null) {
                        invalidateOptionsMenu();
                    }
                }
            }
        });

        loadTask.setLocation(notificationId);
        loadTask.setTicket(inspectionId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            loadTask.execute();
        else
            loadTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true when the device is offline, after ActivityUtils shows its no-internet notice;
     * bookmark actions stop there.
     */
    protected boolean isLoginRequired() {

        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Builds the result for the calling list and finishes. When nothing changed, no result is set
     * and the caller sees RESULT_CANCELED. The row is reported deleted when the screen was opened
     * from my_bookmark and the bookmark flipped, or from commented and the comments were updated
     * down to none. Otherwise, onDataChange carries the bookmark flag and, if they changed, the
     * comments. Example: from my_bookmark with initialBookmarked true, a removal leaves bookmarked
     * false, so the action is deleted.
     */
    public void btnBackClick(View view) {

        Intent intent = new Intent();
        if (commentsUpdated || isBookmarkChanged()) {
            intent.putExtra("extra.id", inspection.getId());
            if (type != null && ((type.equalsIgnoreCase("my_bookmark") && isBookmarkChanged())
                    || (type.equalsIgnoreCase("commented") && commentsUpdated && hasNoComments()))) {
                // Inspection removed from list so action = deleted
                intent.putExtra("action", "deleted");
            } else if (commentsUpdated || isBookmarkChanged()) {
                // Inspection is not to be removed from list so just send data and
                // notify adapter of data change.
                intent.putExtra("action", "onDataChange");
                intent.putExtra("extra.is.report", bookmarked);

                if (commentsUpdated) {
                    intent.putExtra("extra.comment", inspection.getComments());
                }
            }

            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 215 is the comment screen. Its updated inspection replaces the local one, the
        // page reloads to show the comments, and the comment icon is redrawn.
        if (requestCode == 215) {
            if (resultCode == RESULT_OK) {
                if (intent.getExtras().containsKey("data")) {
                    inspection = (InnerParkingInspection) intent.getExtras()
                            .getSerializable("data");
                    webView.reload();
                    commentsUpdated = true;
                    invalidateOptionsMenu();
                }
            }
        }
        // Request 1 is the page's file chooser. A picked file comes back as the intent's data, and
        // a camera photo, which has no data, is taken from photoPath. A cancelled pick passes
        // null, and the callback is cleared because it is answered once.
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent != null && intent.getDataString() != null) {
                    results = new Uri[]{Uri.parse(intent.getDataString())};
                } else if (photoPath != null) {
                    results = new Uri[]{Uri.parse(photoPath)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes back through btnBackClick so the caller gets the same result as from the
        // on-screen back button.
        btnBackClick(null);
    }

    /**
     * Does nothing when offline or before the inspection has loaded. Otherwise it adds a bookmark
     * at once, but asks for confirmation before a removal.
     */
    public void onBookmarkTask(View view) {

        if (isLoginRequired())
            return;
        if (inspection == null)
            return;

        if (!inspection.isBookmarked()) {
            addBookmark();

        } else {
            showRemoveBookmarkDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the toolbar, the progress bar and the WebView that setupWebView looks
        // up by id.
        setContentView(R.layout.activity_toilet_inspection_detail);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            if (intent.getExtras().containsKey("data")) {

                inspection = (InnerParkingInspection) extras
                        .getSerializable("data");
                // inspectionId is replaced below if extra.issue.id is also present.
                inspectionId = inspection.getId();
            }
            if (intent.getExtras().containsKey("position_for_id")) {
                int positionForId = extras.getInt("position_for_id");
            }
            if (extras.containsKey("extra.is.report")) {
                bookmarked = extras.getBoolean("extra.is.report");
                initialBookmarked = bookmarked;
            }
            if (extras.containsKey("extra.type")) {
                type = extras.getString("extra.type");
            }
            if (extras.containsKey("extra.issue.id")) {
                inspectionId = extras.getString("extra.issue.id");
            }
            if (extras.containsKey("extra.issue.notification.id")) {
                notificationId = getIntent().getExtras().getString(
                        "extra.issue.notification.id");
            }
        }
        // The notification id goes into the page url only when no inspection was passed in.
        if(inspection!= null) {
            url = new ApiClient().buildUrl(inspectionId,null,getString(R.string.parking_inspection_tag));
        } else {
            url = new ApiClient().buildUrl(inspectionId,notificationId,getString(R.string.parking_inspection_tag));
        }

        setupWebView();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away so it is not leaked. Only the detail
        // load is cancelled here.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toilet_inspection_detail_menu, menu);
        return true;
    }

    /**
     * Back first steps through the WebView's history. Only when there is none does the key reach
     * the activity, which ends in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each menu item is handled and consumed, and the toolbar's up arrow goes through
        // btnBackClick like the back key.
        if (itemId == R.id.action_comment) {

            openCommentActivity(null);
            return true;
        } else if (itemId == R.id.action_bookmark) {

            onBookmarkTask(null);
            return true;
        } else if (itemId == R.id.action_email) {

            openMailActivity(null);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            btnBackClick(null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Items are read by position, so the menu resource must keep comment first and bookmark
        // second.
        MenuItem commentItem = menu.getItem(0);
        MenuItem bookmarkItem = menu.getItem(1);

        // Filled icons mark a bookmarked inspection and one with at least one comment. With no
        // inspection loaded, both show the plain icons.
        bookmarkItem.setIcon((inspection != null && inspection.isBookmarked()) ? R.drawable.ic_bookmark_selected
                : R.drawable.ic_bookmark);
        commentItem
                .setIcon((inspection != null && inspection.getComments() != null && inspection
                        .getComments().size() > 0) ? R.drawable.ic_comment_selected
                        : R.drawable.ic_comment);
        return super.onPrepareOptionsMenu(menu);
    }

    public void openCommentActivity(View view) {

        // Request code 215 is matched in onActivityResult, which reads the updated inspection back
        // from the data extra.
        Intent intent = new Intent(this, ParkingInspectionCommentListActivity.class);
        intent.putExtra("data", inspection);
        this.startActivityForResult(intent, 215);
    }

    public void openMailActivity(View view) {

        Intent mailIntent = new Intent(ParkingInspectionDetailActivity.this, RCFSendMailActivity.class);
        // The mail screen gets the inspection id and the parking inspection type string as its
        // report id and type.
        mailIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, inspectionId);
        mailIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, this.getResources().getString(R.string.type_parking_inspection));
        startActivity(mailIntent);
    }

    public void openRuleBook(View view) {

        startActivity(new Intent(ParkingInspectionDetailActivity.this, RulebookWebActivity.class));
    }


    /**
     * Hides the WebView behind the progress bar while a page loads, and keeps link clicks under
     * this activity's control.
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
            // The method always returns true, so the WebView never navigates on its own.
            // Same-origin links are loaded here, and any other link goes to whichever app handles
            // ACTION_VIEW; a missing handler is only logged.
            if (isSameOrigin(url)) {
                webView.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    Log.e("Error", "Unable to open link", ex);
                }
            }
            return true;

        }
    }
}
