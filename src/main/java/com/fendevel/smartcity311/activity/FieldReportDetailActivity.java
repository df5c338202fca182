/*
 * Shows one field report as a web page inside a WebView. onCreate takes the report id from
 * "extra.id", asks ApiClient for the detail URL and hands it to setupWebView. setupWebView
 * configures the toolbar and WebView, starts the load, and registers ReportWebViewClient and
 * JsBridge. ReportWebViewClient switches between the progress bar and the page as each load starts
 * and finishes, and keeps followed links in the same view. JsBridge lets page scripts show toasts
 * through the name "Android".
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

public class FieldReportDetailActivity extends AppCompatActivity {
   private String reportId;
   private ProgressBar progressBar;
   private String reportUrl;
   private Toolbar toolbar;
   private TextView titleView;
   private WebView webView;

   private void setupWebView() {
      toolbar = findViewById(R.id.toolbar);
      titleView = (TextView)findViewById(R.id.tvActionBarTitle);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // The default action bar title is hidden, so this TextView is the only visible title.
      titleView.setText(getString(R.string.details));
      this.progressBar = (ProgressBar)this.findViewById(R.id.progress);
      this.webView = (WebView)this.findViewById(R.id.webViewNDMC);
      this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);

      this.webView.setScrollBarStyle(0);
      this.webView.loadUrl(this.reportUrl);
      this.webView.getSettings().setLoadWithOverviewMode(true);
     webView.getSettings().setBuiltInZoomControls(true);
      this.webView.setWebViewClient((WebViewClient)(new FieldReportDetailActivity.ReportWebViewClient()));
     // Page scripts reach this bridge as the global object "Android".
     webView.addJavascriptInterface(new JsBridge(FieldReportDetailActivity.this), "Android");
     webView.setInitialScale(1);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         // Hardware layers from API 19 up, software layers for API 11 to 18.
         webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
         webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }

      WebSettings webSettings = webView.getSettings();
      webSettings.setBuiltInZoomControls(true);
      webSettings.setSupportZoom(true);
      webSettings.setUseWideViewPort(true);
      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
   }

   protected void onCreate( Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_field_report_detail);
      Bundle bundle = this.getIntent().getExtras();
      // Without "extra.id", reportId stays null and null is still passed to getReportDetailUrl.
      if (bundle != null && bundle.containsKey("extra.id")) {
         this.reportId = bundle.getString("extra.id");
      }

      this.reportUrl = (new ApiClient()).getReportDetailUrl(this.reportId);
      this.setupWebView();
   }


   public boolean onOptionsItemSelected( MenuItem item) {
      // After going back, the call still falls through to super and returns its result.
      if (item.getItemId() == android.R.id.home) onBackPressed();
      return super.onOptionsItemSelected(item);
   }

   public class JsBridge {
      Context context;

      JsBridge(Context context){
         this.context=context;
      }

      @JavascriptInterface
      public void showToast( String message){
         // Shows the page's message as a short toast with the context given at construction.
         Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
      }
   }

   private class ReportWebViewClient extends WebViewClient {
      public void onPageFinished( WebView view,  String url) {
         // Each finished load hides the spinner and reveals the page, reversing onPageStarted.
         FieldReportDetailActivity.this.progressBar.setVisibility(View.GONE);
         FieldReportDetailActivity.this.webView.setVisibility(View.VISIBLE);
         super.onPageFinished(view, url);
      }

      public void onPageStarted( WebView view,  String url,  Bitmap favicon) {
         FieldReportDetailActivity.this.progressBar.setVisibility(View.VISIBLE);
         FieldReportDetailActivity.this.webView.setVisibility(View.GONE);
         super.onPageStarted(view, url, favicon);
      }

      /**
       * Every followed link is loaded again in this WebView, and returning true tells WebView the
       * app handled it, so no outside browser opens. Each such load fires onPageStarted again.
       */
      public boolean shouldOverrideUrlLoading( WebView view,  String url) {
         FieldReportDetailActivity.this.webView.loadUrl(url);
         return true;
      }
   }
}
