/*
 * Loads a survey's inspection page into a WebView from the URL the API client builds, but only
 * when the device is online.
 */
package com.fendevel.smartcity311.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;

import app.net.ApiClient;
import app.util.ActivityUtils;

/**
 * Shows the report page of one Swachhata survey ("survey_id") in a WebView.
 */
public class SwachtaSurveyViewPDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swachta_survey_view_pdf);
        String surveyId = getIntent().getStringExtra("survey_id");
        WebView webView = (WebView) findViewById(R.id.webView);
        // When offline, the check shows its notice and the WebView is left without a page.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }
        // A plain WebViewClient keeps any links the page follows inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(new ApiClient().getSurveyInspectionUrl(surveyId));
    }

    public void onBackClick(View view) {
        finish();
    }
}
