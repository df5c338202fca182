/*
 * Shows one road inspection's detail page in a WebView and fetches the matching inspection record
 * in the background for the menu actions. onCreate reads a serialized inspection or ids from the
 * intent, builds detailUrl from them, and only then calls setupViews, which loads that URL and
 * starts loadInspection when no inspection was passed in. The fetch listener turns error codes
 * into a browser launch, a logout, a profile edit or message dialogs; on success it stores the
 * inspection and refreshes the menu. When a page asks for a file, onShowFileChooser keeps the
 * WebView's callback in mFilePathCallback and launches a chooser with request code 1, and
 * onActivityResult answers that callback once with the picked or captured image.
 */
package com.fendevel.smartcity311.fieldapp.roadinspection;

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
import android.view.MenuInflater;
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
import com.fendevel.smartcity311.fieldapp.dustbininspection.DustbinInspectionCommentListActivity;
import com.fendevel.smartcity311.fieldapp.mchallan.activity.RulebookWebActivity;
import com.fendevel.smartcity311.network.result.InnerRoadInspection;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.net.ApiClient;

import app.dialog.MessageDialog;

import app.task2.RoadInspectionDetailTask;
import app.task2.ApiTask;

public class RoadInspectionDetailActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * Built once in onCreate before setupViews, and also the reference host that decides which
     * links stay inside the WebView.
     */
    private String detailUrl;
    private ProgressBar progressBar;


    /**
     * Creates an empty file in the public Documents directory. createTempFile inserts a random
     * part between the prefix and ".jpg", giving a name like "JPEG<yyyyMMdd_HHmmss>_<random>.jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG" + timeStamp + "_";
        // The camera writes into this public Documents file through a FileProvider content URI
        // made from it.
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }


    /**
     * Needs detailUrl already set, because it loads the URL at once. It starts the fetch only when
     * onCreate got no serialized inspection.
     */
    private void setupViews() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        titleView = (TextView) this.findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView.setText(getString(R.string.details));

        progressBar= (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webViewNDMC);
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(detailUrl);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Page scripts reach JsBridge under the global name Android, for example
        // Android.showToast(msg).
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        // Scale 1, together with wide viewport and overview mode, opens the page zoomed out to its
        // full width.
        webView.setInitialScale(1);
        // From Lollipop on, compatibility mode lets an https page load some http content such as
        // images instead of blocking all of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection ConstantConditions
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // The WebView expects each file callback to be answered once. A still-pending
                // callback from an earlier request gets null, meaning cancelled, before the new
                // one is stored.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The target file and EXTRA_OUTPUT are set up only if some app can handle the
                // capture intent.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("Error", "Unable to create Image File", ex);
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Kept for onActivityResult, because a camera given EXTRA_OUTPUT commonly
                        // returns no data Intent, so this path is how the photo is found.
                        photoPath = "file:" + photoFile.getAbsolutePath();
                        // The camera app gets a content URI from the FileProvider registered under
                        // the package name plus ".provider", not a raw file path.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(RoadInspectionDetailActivity.this, getPackageName() + ".provider", photoFile));
                    } else {
                        // Without a file to write to, the camera option is dropped and only the
                        // content picker remains.
                        takePictureIntent = null;
                    }
                }

                // Picks any openable file of any type. A kept camera intent is offered beside it
                // as an extra choice.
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

                // onActivityResult matches request code 1 to hand the result back to
                // mFilePathCallback.
                startActivityForResult(chooserIntent, 1);

                // Returning true tells the WebView that the app now owns the callback.
                return true;
            }
        });
        // KitKat and later use hardware layers; Honeycomb up to before KitKat uses software
        // layers; earlier versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // inspection is non-null here only when onCreate got it from the "data" extra, and then no
        // fetch is needed.
        if (inspection == null) {
            loadInspection();
        }

    }

    /**
     * Hides the WebView behind the progress bar during every page load and decides where links
     * open.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link on detailUrl's host, even if it differs only in letter case, loads in place.
            // mailto, tel or another host goes to an outside app via ACTION_VIEW, and if no app
            // handles it the error is only logged. Returning true in both cases stops the
            // WebView's own load.
            Uri target = Uri.parse(url);
            if (isDetailHost(target)) {
                webView.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    Log.e("Error", "Unable to open link", e);
                }
            }
            return true;
        }

        private boolean isDetailHost(Uri target) {
            // Links with no host, such as mailto: or tel:, never match, and neither does anything
            // while detailUrl is null.
            if (detailUrl == null || target.getHost() == null) {
                return false;
            }
            String scheme = target.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            return target.getHost().equalsIgnoreCase(Uri.parse(detailUrl).getHost());
        }
    }

    @SuppressLint("NewApi")
    private void loadInspection() {
        // A progress dialog that cannot be dismissed by the user covers the fetch; the listener or
        // onDestroy dismisses it.
        if (inspection == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));
            progressDialog.show();
        }


        // A new task is made on each call. loader is read again inside the listener and by
        // onDestroy.
        loader = new RoadInspectionDetailTask(this);
        loader.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A load cancelled when the screen was destroyed shows nothing.
                if (cancelled) {
                    return;
                }
                if (!success && loader.getError() != null) {
                    if (loader.getError().getCode() == 104) {
                        String openURL = loader.getError().getMessage();
                        if (!openURL.startsWith("http://") && !openURL.startsWith("https://")) {
                            openURL = "http://" + openURL;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(openURL));
                        startActivity(i);
                    } else if (loader.getError().getCode() == 302) {
                        // isFinishing checks keep dialogs off a window that is already closing.
                        if (isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(RoadInspectionDetailActivity.this);
                        dialog.setMessage(loader
                                .getError()
                                .getMessage());
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                Intent intent = new Intent(RoadInspectionDetailActivity.this,
                                        FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (loader.getError().getCode() == 409) {
                        UMApp.getInstance().getPreferences().setProfileComplete(false);
                        if (isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(RoadInspectionDetailActivity.this);
                        dialog.setMessage(loader
                                .getError()
                                .getMessage());
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(RoadInspectionDetailActivity.this,
                                        EditProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (loader.getError().getCode() == 999) { // no issues found
                        MessageDialog dialog = new MessageDialog(RoadInspectionDetailActivity.this);
                        dialog.setMessageRes(R.string.no_issues_found);
                        dialog.show();
                    }  else if(loader.getError().getCode() == 401) {
                        final MessageDialog dialog = new MessageDialog(RoadInspectionDetailActivity.this);
                        dialog.setMessage(loader.getError().getMessage());
                        dialog.show();
                        dialog.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else if (loader.getError().getMessage() != null) {
                        if (isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(RoadInspectionDetailActivity.this);
                        dialog.setMessage(loader
                                .getError()
                                .getMessage());
                        dialog.show();
                    } else {
                        if (isFinishing()) {
                            return;
                        }
                        MessageDialog dialog = new MessageDialog(RoadInspectionDetailActivity.this);
                        // An error with no message falls back to the generic fetch error text.
                        dialog.setMessage(getString(R.string.error_fetching_reports));
                        dialog.show();

                    }
                }

                if (success && !cancelled) {
                    // Both the result and its road inspection must be present; otherwise
                    // inspection stays null.
                    if (loader.getDetailResult() != null && loader.getDetailResult().getRoadInspection() != null) {
                        inspection = loader.getDetailResult().getRoadInspection();
                        if (inspection != null) {
                            // Rebuilds the menu, which runs onPrepareOptionsMenu again.
                            invalidateOptionsMenu();
                        }
                    }
                }
            }
        });
        // notificationId goes to setUserId. inspectionId may come from either the "data" extra or
        // "extra.issue.id".
        loader.setUserId(notificationId);
        loader.setInspectionId(inspectionId);
        // From Honeycomb on, execute runs tasks one at a time on a shared serial executor, so the
        // thread pool lets this fetch run alongside other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            loader.execute();
        } else {
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    public void btnBackClick(View view) {
        finish();
    }

    public class JsBridge {
        Context mContext;

        JsBridge(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only the chooser's request code answers the file callback. Other results, such as the
        // comment screen's 215, are ignored here.
        if (requestCode == 1 && mFilePathCallback != null) {
            Uri[] results = null;
            // Cancel or failure leaves results null, which tells the page nothing was chosen. A
            // picked file's data URI wins over photoPath, which covers a camera that returns no
            // data.
            if (resultCode == RESULT_OK) {
                if (i != null && i.getDataString() != null) {
                    results = new Uri[]{Uri.parse(i.getDataString())};
                } else if (photoPath != null) {
                    results = new Uri[]{Uri.parse(photoPath)};
                }
            }
            mFilePathCallback.onReceiveValue(results);
            // Cleared so the next chooser request starts with no pending callback.
            mFilePathCallback = null;
        }
    }


    @Override
    public void onBackPressed() {
        btnBackClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toilet_inspection_detail);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A serialized inspection sets inspectionId from its own id. A later "extra.issue.id"
            // replaces it when both are present.
            if (intent.getExtras().containsKey("data")) {
                this.inspection = (InnerRoadInspection) bundle.getSerializable("data");
                inspectionId = inspection.getId();

            }
            if (intent.getExtras().containsKey("position_for_id")) {
                bundle.getInt("position_for_id");
            }
            if (bundle.containsKey("extra.type")) {
               bundle.getString("extra.type");
            }
            if (bundle.containsKey("extra.issue.id")) {
                this.inspectionId = bundle.getString("extra.issue.id");
            }
            if (bundle.containsKey("extra.issue.notification.id")) {
                this.notificationId = getIntent().getExtras().getString("extra.issue.notification.id");
            }
        }
        // When the inspection came with the intent, the notification id is left out of the URL.
        if (inspection != null) {
            detailUrl = new ApiClient().buildDetailUrl(inspectionId, null, getString(R.string.road_inspection_tag));
        } else {
            detailUrl = new ApiClient().buildDetailUrl(inspectionId, notificationId, getString(R.string.road_inspection_tag));
        }
        // Must come after the URL is built, since setupViews loads detailUrl immediately.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaking the dialog's window. cancel(true) asks the fetch to stop
        // and interrupts its thread if it is running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (loader != null) {
            loader.cancel(true);
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toilet_inspection_detail_menu, menu);
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Only when no history is left does the default
        // back handling run, ending in btnBackClick.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_comment) {
            openCommentActivity(null);
            return true;
        }
        // Bookmark is consumed without any action.
        if (id == R.id.action_bookmark) {
            return true;
        }
        if (id == R.id.action_email) {
            openMailActivity(null);
            return true;
        }
        // Home finishes the screen, and with no return it is still passed on to super.
        if (id == android.R.id.home) {
            btnBackClick(null);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The first two items of the inflated menu are hidden every time the menu is prepared,
        // including after the fetch calls invalidateOptionsMenu.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }


    public void openCommentActivity(View view) {
        Intent intent = new Intent(this, DustbinInspectionCommentListActivity.class);
        // The shared comment screen reads a dustbin inspection: the road inspection's common fields are carried over.
        intent.putExtra("data", new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(inspection), com.fendevel.smartcity311.network.result.InnerDustbinInspection.class));
        // The Gson round trip fills only the dustbin type's fields whose JSON names match. Request
        // code 215 has no branch in onActivityResult.
        startActivityForResult(intent, 215);
    }

    public void openMailActivity(View view) {
        Intent intent = new Intent(this, RCFSendMailActivity.class);
        // inspectionId comes from the intent, so it is set even before the fetch completes.
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, inspectionId);
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, getResources().getString(R.string.type_road_inspection));
        startActivity(intent);
    }

    public void openRuleBook(View view) {
        Intent intent = new Intent(this, RulebookWebActivity.class);
        startActivity(intent);
    }

    /**
     * Id of the shown inspection, from the "data" extra or "extra.issue.id". It is used in the
     * URL, the fetch and the mail screen.
     */
    private String inspectionId;

    private ProgressDialog progressDialog;


    private Toolbar toolbar;
    private TextView titleView;
    /**
     * A "file:" URI to the latest camera target file, kept for a camera result that carries no
     * data.
     */
    private String photoPath;
    /**
     * Set from the "data" extra or by a successful fetch; null until then.
     */
    private InnerRoadInspection inspection;
    private RoadInspectionDetailTask loader;
    private String notificationId;
    /**
     * The WebView's pending file callback. At most one is held, and it is set to null once
     * answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;


    }
