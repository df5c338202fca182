/*
 * Shows one plastic waste report by loading its detail page into a WebView. onCreate reads the
 * report id from the launching intent and asks ApiClient for the page URL, then calls
 * setupWebView, which starts loading that URL. While each page loads, the page client hides the
 * WebView and shows a progress bar, and swaps them back when the page finishes. Links followed
 * inside the page load in the same WebView, and page script can show a short toast through the
 * object registered under the name Android.
 */
package com.fendevel.smartcity311.activity;

import android.content.Context;
import android.graphics.Bitmap;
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

import app.net.ApiClient;

import com.fendevel.smartcity311.R;

/**
 * Activity that shows Plastic Waste Report details.
 */

public class PlasticWasteDetailActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView title;
    private String reportId;
    private String detailUrl;

    /**
     * Must run after detailUrl is set, because it starts loading that URL; it also looks up the
     * progress bar and WebView that PageLoadingWebViewClient later shows and hides.
     */
    private void setupWebView() {
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden so that the custom title view shows instead, and the
        // up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.setText(getString(R.string.details));
        progressBar = findViewById(R.id.progress);

        webView = findViewById(R.id.webViewDetail);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(detailUrl);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new PlasticWasteDetailActivity.PageLoadingWebViewClient());

        // Exposes an AndroidToastBridge to page script as the global object Android, so the page
        // can call Android.showToast(text).
        webView.addJavascriptInterface(new PlasticWasteDetailActivity.AndroidToastBridge(this), "Android");
        // A scale of 1 percent starts fully zoomed out, and with overview mode and the wide view
        // port the page is fitted to the screen width.
        webView.setInitialScale(1);
        // Mixed content mode exists only from Lollipop on; compatibility mode lets a secure page
        // load some insecure resources, such as images.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Hardware layers are used from KitKat on and software layers from Honeycomb up to KitKat;
        // below Honeycomb no layer type is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // This is the same settings object as above, so repeated settings simply set the same
        // value again.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plastic_waste_detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("REPORT_ID")) {
            reportId = extras.getString("REPORT_ID");
        }
        detailUrl = new ApiClient().getPlasticWasteDetailUrl(reportId);
        setupWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as back, and the item is still passed on to the superclass.
        if(item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public class AndroidToastBridge {
        Context context;
        AndroidToastBridge(Context c) { context = c; }
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }

    }
    private class PageLoadingWebViewClient extends WebViewClient {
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
            webView.loadUrl(url);
            return true;
        }
    }
}
