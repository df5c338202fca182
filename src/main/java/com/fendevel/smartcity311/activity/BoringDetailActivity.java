package com.fendevel.smartcity311.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;

import app.net.ApiClient;

/**
 * Displays the full details of a registration in a WebView.
 *
 * Uses intent extras:
 * - {@code extra.id} — the registration ID to load
 * - {@code extra_for_boring} — {@code true} to load the boring detail URL, {@code false} for the other registration detail URL
 */
public class BoringDetailActivity extends AppCompatActivity {

    /**
     * Custom WebViewClient that shows a progress indicator while pages load
     * and opens any link clicked in the WebView inside the same WebView.
     */
    private class PageLoadClient extends WebViewClient {
        /**
         * Runs after each page finishes loading. It hides the spinner and shows the WebView again,
         * undoing what onPageStarted did for the same navigation.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        /**
         * Each navigation hides the WebView behind the spinner until onPageFinished reverses it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true stops the WebView's own load, so the explicit loadUrl below is the only
         * load. The bridge is attached or detached before that load, so the next page gets the
         * bridge state for its origin.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always load URL within the WebView, don't open external browser.
            // The native bridge is only offered to pages from the detail page's origin.
            if (isDetailOrigin(url)) {
                webView.addJavascriptInterface(new ToastBridge(BoringDetailActivity.this), "Android");
            } else {
                webView.removeJavascriptInterface("Android");
            }
            webView.loadUrl(url);
            return true;
        }
    }

    private boolean isDetailOrigin(String url) {
        if (url == null || detailUrl == null) {
            return false;
        }
        Uri base = Uri.parse(detailUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    /**
     * JavaScript bridge that allows the web page to trigger a native Android Toast.
     * The page can call {@code Android.showToast("message")} from JavaScript.
     */
    public class ToastBridge {
        /**
         * Used only to show the Toast.
         */
        Context context;

        /**
         * Creates a new ToastBridge with the given context for displaying Toast messages.
         *
         * @param context the Android context used to show Toast messages
         */
        ToastBridge(Context context) {
            this.context = context;
        }

        /**
         * Shows a native Android Toast message. This method is exposed to JavaScript
         * via {@code @JavascriptInterface} so the web page can trigger native UI.
         *
         * @param message the message to display in the Toast
         */
        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private String registrationId;
    private String detailUrl;
    private WebView webView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView titleView;

    // True if this activity was launched to show a boring registration (determines which URL to load)
    private Boolean isBoring = false;

    /**
     * Initializes the Toolbar, WebView, and progress bar, then loads the detail URL
     * inside the WebView.
     * Also configures the WebView for responsive viewing with zoom controls.
     */
    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvActionBarTitle);

        setSupportActionBar(toolbar);
        // Enable the Up (Back) arrow in the action bar for navigating back
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set the screen title text
        String boring_detail_title = getResources().getString(R.string.details);
        titleView.setText (boring_detail_title);

        // Show loading spinner initially while the page loads
        progressBar = findViewById(R.id.progress);

        webView = findViewById(R.id.webViewBoring);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // detailUrl must already be built by onCreate before setupViews runs, because this starts
        // the first load.
        webView.loadUrl(detailUrl);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Set the custom WebViewClient to handle page loading and in-WebView navigation
        webView.setWebViewClient(new PageLoadClient());
        // Register the ToastBridge so the page can show native Android Toast messages
        webView.addJavascriptInterface(new ToastBridge(this), "Android");

        // The value is a percentage, so 1 asks for the smallest zoom. Together with wide viewport
        // and overview mode, the page opens zoomed out to the screen width.
        webView.setInitialScale(1);

        // Allow mixed HTTP/HTTPS content on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // setLayerType exists only from Honeycomb on. Hardware layering is used from KitKat,
        // software layering between Honeycomb and KitKat, and below Honeycomb no layer type is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Enable zoom and responsive viewport for proper rendering on different screen sizes
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Called when the activity is created.
     * Reads the registration ID and type from the launch intent,
     * builds the appropriate URL, and sets up the WebView.
     *
     * @param savedInstanceState bundle for restoring previous state, or null if fresh start
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boring_detail);


        // get the parameters that were passed with the intent
        Bundle extras = getIntent().getExtras();
        // Without extras, registrationId stays null and isBoring stays false, so the registration
        // detail URL is built with a null ID.
        if (extras != null) {
            if (extras.containsKey("extra.id"))
                registrationId = extras.getString("extra.id");
            if (extras.containsKey("extra_for_boring"))
                isBoring = extras.getBoolean("extra_for_boring");
        }

        // Build the correct URL: boring registrations use a different detail URL
        if(isBoring)
            detailUrl = new ApiClient().getBoringDetailUrl(registrationId);
        else
            detailUrl = new ApiClient().getRegistrationDetailUrl(registrationId);

        // This must come after detailUrl is assigned above, because setupViews loads it straight
        // away.
        setupViews();
    }

    /**
     * Called when an option menu item is selected.
     * Handles the Up (Back) arrow button in the toolbar by navigating back.
     *
     * @param item the menu item that was selected
     * @return true if handled, false to pass to the default handler
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the up button press by navigating back
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
