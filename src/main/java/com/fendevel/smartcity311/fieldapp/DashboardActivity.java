/*
 * Shows a web dashboard page in a WebView, loading the API base URL followed by a dashboard path
 * with a month type parameter. The title comes from an optional intent extra and is shown in an
 * injected TextView. The WebViewClient shows a progress dialog when a page starts, hides it when
 * the page finishes and shows load errors as a toast. onDestroy stops loading and dismisses the
 * dialog.
 */
package com.fendevel.smartcity311.fieldapp;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.smartcity311.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class DashboardActivity extends RoboActivity {
    private WebView webView;
    private ProgressDialog progressDialog;

    /**
     * Built when the activity instance is constructed, so it uses whatever base URL is in effect
     * at that moment.
     */
    String dashboardUrl = app.net.ApiClient.getBaseUrl() + "/dashboard/index.php?type=month";
    String title = "";

    /**
     * Filled by RoboGuice once setContentView has run, so it can only be used after that call in
     * onCreate.
     */
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title", "");
            }
        }

        titleView.setText(title);

        webView = (WebView)findViewById(R.id.webView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Hides the on-screen zoom buttons while pinch zoom stays enabled; the call is made only
        // on versions above Honeycomb.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted can fire again, for example on redirects, so the dialog is shown
                // only when it is not already visible.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(DashboardActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.loadUrl(dashboardUrl);
    }

    @Override
    protected void onDestroy() {
        // Stopping the load and dismissing the dialog before super.onDestroy keeps later page
        // callbacks and the dialog window from outliving the activity.
        webView.stopLoading();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
