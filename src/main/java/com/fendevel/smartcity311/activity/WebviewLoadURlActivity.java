package com.fendevel.smartcity311.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;

import java.lang.ref.WeakReference;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class WebviewLoadURlActivity extends RoboActivity {

	/**
	 * Callers put the page address under this key as a String; onCreate reads it with getString.
	 */
	public static String EXTRA_URL = "extra.url";
	/**
	 * Read with getInt, so callers must pass a string resource id, not text; a missing key leaves
	 * the title unset.
	 */
	public static String EXTRA_TITLE = "extra.title";
    private String url;

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    @InjectView(R.id.webView)
    private WebView webView;

    @InjectView(R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * -1 means no title was passed, and the layout's own title text is kept.
     */
    private int titleResId = -1;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void setUpWebView() {
	    webView = (WebView) findViewById(R.id.webView);

	    // WebViewUrlClient handles mailto links and hands
	    // other links to external apps
	    webView.setWebViewClient(new WebViewUrlClient(this));

	    // Enable javascript
	    webView.getSettings().setJavaScriptEnabled(true);

	    // The following two line will make the WebView fit the
	    // screen.
	    webView.getSettings().setLoadWithOverviewMode(true);
	    webView.getSettings().setUseWideViewPort(true);

	    // From API 11 on, render the WebView with a software layer.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }

	    // When offline the spinner is hidden here, because onPageFinished never runs if no load
	    // starts.
	    if (ActivityUtils.showNoInternetIfOffline(this)) {
	    	progressBar.setVisibility(View.GONE);
	    } else {
	    	webView.loadUrl(url);
	    }

	    // A fully transparent background lets the layout behind the page show while it loads.
	    webView.setBackgroundColor(0x00000000);
	}

	/**
	 * Non-static so onPageFinished can reach the activity's progress bar.
	 */
	public class WebViewUrlClient extends WebViewClient {

		/**
		 * Held weakly so a WebView outliving the activity does not keep it in memory.
		 */
		private final WeakReference<Activity> activityRef;

		public WebViewUrlClient(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}

		// Support call pages load in place, mailto links open an
		// email composer and any other link opens in an external app.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Only addresses containing the encoded path "/Support%20Call" stay inside this
            // WebView; every other link leaves it.
            if(url.contains("/Support%20Call")){
                view.loadUrl(url);
                return true;
            }
            if (url.startsWith("mailto:")) {
				// If the activity is gone, the mailto link falls through to return true and is
				// dropped.
				Activity activity = activityRef.get();
				if (activity != null) {
					MailTo mt = MailTo.parse(url);
					Intent i = createEmailIntent(activity, mt.getTo(),
							mt.getSubject(), mt.getBody(), mt.getCc());
					activity.startActivity(i);
					// Reloading puts the WebView back on the current page after the composer is
					// launched.
					view.reload();
					return true;
				}
			} else {
				// Any scheme other than mailto goes to the system; with no app that can view it,
				// the link is ignored.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// This is the outer activity's startActivity, so this branch does not use the weak
				// reference.
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No installed app handles this link.
				}
			}
			// Returning true means the WebView itself never follows these links.
			return true;
		}

		// Use another intent to handle Email link
		private Intent createEmailIntent(Context context, String address,
				String subject, String body, String cc) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// CC is passed as an array, like EXTRA_EMAIL.
			intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] { cc });
			// This MIME type limits the chooser to apps that handle email messages.
			intent.setType("message/rfc822");
			return intent;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

	}

    public void btnBackClick(View view) {
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_load_url);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString(EXTRA_URL);
            titleResId = extras.getInt(EXTRA_TITLE, -1);
        }

        if (titleResId != -1) {
            titleView.setText(titleResId);
        }

        // Must run after the extras are read, because the URL is loaded from the url field.
        setUpWebView();
	}
}
