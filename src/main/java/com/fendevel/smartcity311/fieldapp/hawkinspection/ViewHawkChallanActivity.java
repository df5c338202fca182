/*
 * Shows a hawk challan report as a web page in a WebView. The URL is built by
 * ApiClient.buildReportUrl from the report id passed under reportIdKey. A progress dialog follows
 * page loading through the WebViewClient callbacks, and its Cancel button closes the screen. The
 * send-mail action forwards the same report id, with the hawk challan report type, to
 * RCFSendMailActivity.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.net.ApiClient;

public class ViewHawkChallanActivity extends RoboActivity {

	/**
	 * Extra key under which callers pass the report id.
	 */
	public static String reportIdKey = "extra.lease.report.id";

	@InjectView(R.id.webView)
	private WebView webView;

	private String reportId;
	private ProgressDialog progressDialog;
	/**
	 * Stays empty when no report id arrives.
	 */
	private String reportUrl = "";

	public void btnBackClick(View v) {
		onBackPressed();
	}

	 public void onClickSendMail(View view){
		 Intent intent = new Intent(ViewHawkChallanActivity.this, RCFSendMailActivity.class);
		 intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, reportId);
		 // The report type comes from a string resource and travels to the mail screen together
		 // with the id.
		 intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, getResources().getString(R.string.type_hawkchallan_report));
		 startActivity(intent);
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_hawk_challan);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(reportIdKey)) {
			reportId = bundle.getString(reportIdKey);
		}

		// Without an id the activity is finished and no URL is built.
		if (reportId != null) {
			ApiClient apiClient = new ApiClient();
			reportUrl = apiClient.buildReportUrl(reportId);
		} else {
			finish();
		}

		loadPage();
	}

	void loadPage() {
		// Returns without loading when the connectivity helper returns true.
		if (isOnline()) {
			return;
		}

		// The dialog is created here but shown only from onPageStarted. Because it is
		// non-cancellable, Cancel is the only way to close it, and that also finishes the
		// activity.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.msg_please_wait));
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						finish();
					}
				});

		// Overview mode, wide viewport and an initial scale of 1 together open the page zoomed out
		// to its full width; built-in zoom lets the user enlarge it.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setInitialScale(1);

		// From Lollipop on, mixed content uses compatibility mode, so an HTTPS page can still load
		// some HTTP resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Hides the on-screen zoom buttons while keeping pinch zoom.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// onPageStarted can fire again for redirects, so the dialog is shown only when it
				// is not already visible.
				if (progressDialog.isShowing()) {
					// it's already showing, don't call it again
				} else {
					progressDialog.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On an error, the WebView's description appears as a toast and the dialog closes;
				// the screen stays open.
				Toast.makeText(ViewHawkChallanActivity.this, description,
						Toast.LENGTH_SHORT).show();

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});

		webView.loadUrl(reportUrl);
	}

	protected boolean isOnline() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destroy avoids a leaked-window error from a dialog still showing when
		// the activity goes away.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
