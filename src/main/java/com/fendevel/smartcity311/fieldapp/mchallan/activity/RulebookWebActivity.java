/*
 * Shows a rulebook page bundled in the app's assets inside a WebView, picked by the signed-in
 * user's app master id. onCreate inflates the layout, then initViews binds the toolbar, title,
 * WebView and progress bar, and only then does setupWebView configure the WebView and load the
 * page, so the views must exist before setup runs. The inner WebViewClient hides the progress bar
 * when a page finishes and intercepts every link: mailto links become an e-mail send intent, and
 * anything else goes to an external viewer as a PDF. The toolbar's up arrow closes the screen.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;

import java.lang.ref.WeakReference;

public class RulebookWebActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private WebView webView;
    private ProgressBar progressBar;


    /**
     * Must run after setContentView, since every findViewById here searches the inflated layout;
     * the toolbar becomes the action bar with its built-in title hidden, so the custom title
     * TextView is the one the user sees.
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.title_rulebook));


        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new RulebookWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // setLayerType exists from API 11 on, so the version check keeps older devices from
        // calling it; software rendering is requested for the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A transparent background lets the layout behind the WebView show through until the page
        // paints.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // With no stored user info nothing is loaded, so onPageFinished never fires and nothing
        // hides the progress bar.
        if (UMApp.getInstance().getAppPreferences().getUserInfo() != null) {
            loadRulebook(UMApp.getInstance().getAppPreferences().getUserInfo().getAppMasterId());
        }
    }

    // Each app master has its own bundled rulebook; others get the default one.
    private void loadRulebook(String orgId) {

        // A String switch calls hashCode on orgId, so a null id throws NullPointerException here;
        // any id other than the two listed falls to the default asset folder.
        switch (orgId) {
            case "5a52f7cf28ebee4a30f333ce":
                webView.loadUrl("file:///android_asset/northdmc_rulebook_html/rule-book.html");
                break;
            case "628e23bb28ebeef740e6e80e":
                webView.loadUrl("file:///android_asset/sdmc_rulebook_html/rule-book.html");
                break;
            default:
                webView.loadUrl("file:///android_asset/rulebook_html/rule-book.html");
                break;
        }
    }

    /**
     * Keeps the activity only through a WeakReference for the mail branch; the PDF branch and
     * onPageFinished reach the outer activity directly.
     */
    public class RulebookWebViewClient extends WebViewClient {

        private final WeakReference<Activity> activityRef;

        public RulebookWebViewClient(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * The message/rfc822 type limits the chooser to apps that handle e-mail; recipient and CC
         * are single-element arrays because those extras expect String arrays.
         */
        private Intent createEmailIntent(Context context, String address, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // CC is put as an array, like EXTRA_EMAIL.
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            intent.setType("message/rfc822");
            return intent;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, reloads included, so the bar stays hidden once the
            // first page is shown.
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Mail links open an e-mail composer; any other link is handed to a PDF viewer.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("mailto:")) {
                Activity activity = activityRef.get();
                // If the activity has already been collected, the mail link is dropped without
                // feedback, yet true is still returned below.
                if (activity != null) {
                    // MailTo.parse splits the mailto URL into recipient, subject, body and CC,
                    // which feed createEmailIntent in that order.
                    MailTo mt = MailTo.parse(url);
                    Intent i = createEmailIntent(activity, mt.getTo(),
                            mt.getSubject(), mt.getBody(), mt.getCc());
                    activity.startActivity(i);
                    view.reload();
                }
            } else {


                // Every link that is not mailto is treated as a PDF, whatever its real type; if no
                // installed app accepts application/pdf, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                startActivity(intent);

            }
            // Returning true for every URL means the WebView itself never navigates away from the
            // loaded rulebook.
            return true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rulebook_webview);

        initViews();
        setupWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case closes the screen and then still falls through to the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
