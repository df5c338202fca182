/*
 * Shows the detail page for one compost pit in a WebView. onCreate reads "compost_pit_id", asks
 * ApiClient for the page URL, and initViews sets up the toolbar and loads that URL. PageLoadClient
 * shows the progress bar instead of the page while each load runs and keeps followed links inside
 * this WebView. JsBridge is exposed to the page as "Android" so its script can show toasts.
 */
package com.fendevel.smartcity311.activity;

import android.content.Context;
import android.graphics.Bitmap;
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

public class CompostPitDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView titleView;

    private ProgressBar progressBar;

    private WebView webView;

    private String detailUrl;

    private String compostPitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compost_pit_detail);

        Bundle data = getIntent().getExtras();
        // If the id extra is missing, compostPitId stays null and is still passed to
        // getCompostPitDetailUrl.
        if (data != null && data.containsKey("compost_pit_id")) {
            this.compostPitId = data.getString("compost_pit_id");
        }
        ApiClient client = new ApiClient();
        this.detailUrl = client.getCompostPitDetailUrl(this.compostPitId);
        initViews();
    }

    private void initViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(this.toolbar);
        // The toolbar's own title is turned off because titleView shows the heading instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.titleView.setText(getString(R.string.details));

        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.webView = (WebView) findViewById(R.id.webViewNDMC);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.loadUrl(this.detailUrl);

        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setWebViewClient(new PageLoadClient());
        // Methods marked @JavascriptInterface on JsBridge can be called from the page as
        // Android.showToast(text).
        this.webView.addJavascriptInterface(new JsBridge(this), "Android");

        // A scale of 1 asks for the smallest zoom; with overview mode and a wide viewport, the
        // page opens zoomed out to fit the screen width.
        this.webView.setInitialScale(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load some HTTP content; this setting exists only from Lollipop.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Hardware layer from KitKat, software layer on Honeycomb to Jelly Bean; below Honeycomb
        // setLayerType doesn't exist, so the layer is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null );
        }
        WebSettings webSettings = this.webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each load hides the page until it finishes, so partly drawn content is never shown.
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
            // Returning true after loading the URL here keeps link navigation inside this WebView
            // instead of handing it to another app.
            webView.loadUrl(url);
            return true;
        }
    }

    public class JsBridge {
        Context context;

        /**
         * The context is kept so showToast can create a Toast.
         */
        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(this.context, toast, Toast.LENGTH_SHORT).show();
        }
    }
}
