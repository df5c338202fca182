/*
 * Shows a survey inspection report in an embedded WebView. onCreate reads the optional "survey_id"
 * extra, asks ApiClient for the report URL and then calls initViews, which sets up the toolbar and
 * WebView and starts loading that URL. LoadingWebViewClient swaps the progress bar and the WebView
 * on each page start and finish, and keeps every followed link inside the same WebView.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;

import app.net.ApiClient;

public class CovidSurveyInspectionActivity extends AppCompatActivity {
    private Toolbar toolbar;
	private TextView actionBarTitle;

    private WebView webView;
	private ProgressBar progressBar;

	private String surveyId;
    private String reportUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_covid_survey_inspection);

        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // Without extras, surveyId stays null and is still passed to getSurveyInspectionUrl.
        if (bd != null) {
            if (intent.getExtras().containsKey("survey_id")) {
                this.surveyId = bd.getString("survey_id");
            }
        }

        ApiClient api = new ApiClient();
        // The URL must be set before initViews, because initViews loads reportUrl straight away.
        reportUrl = api.getSurveyInspectionUrl(surveyId);
		initViews();
	}

	private void initViews() {
		toolbar = findViewById(R.id.toolbar);
		actionBarTitle = findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		actionBarTitle.setText(getString(R.string.details));
		progressBar = findViewById(R.id.progress);
		webView = findViewById(R.id.webViewSwachta);

		// The client is attached before loadUrl, so the first page load already toggles the
		// progress bar.
		webView.setWebViewClient(new LoadingWebViewClient());
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(reportUrl);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setInitialScale(1);
		// Mixed content mode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// API 19 and above render the WebView on a hardware layer, API 11 to 18 use a software
		// layer, and older versions keep the default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private class LoadingWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The WebView stays hidden while a page loads and reappears in onPageFinished.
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
