/*
 * Shows a full-screen line chart of this week's and the previous week's attendance times, drawn by
 * Highcharts inside a WebView. setupViews reads three prepared strings from shared preferences and
 * waits for the WebView's first layout. The layout callback converts the height to dp and calls
 * loadChart, which builds an HTML page with the strings pasted into JavaScript array literals. A
 * non-cancelable progress dialog stays up from setup until ChartWebViewClient sees the page
 * finish, and onDestroy dismisses it if it is still showing.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class FullScreenGraphActivity extends RoboActivity {
    private ProgressDialog progressDialog;
    @InjectView(R.id.webView)
    private WebView webView;
    /**
     * Holds the WebView height in pixels, then in dp once onGlobalLayout converts it. loadChart
     * uses it as the chart container's CSS height.
     */
    private int chartHeight;
    private TextView titleView;
    /**
     * These are raw JavaScript list bodies from preferences, empty when absent. loadChart pastes
     * them between brackets without escaping, so they must already be valid array items.
     */
    private String thisWeekData = "";
    private String previousWeekData = "";
    private String graphDays = "";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",
            Locale.US);
    /**
     * The default title is replaced by a "title" extra. A null extra value reaches escapeJsString,
     * which turns it into the text "null".
     */
    private String title = "My Attendance Chart";

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_graph);
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("title"))
            title = b.getString("title");

        Date today = Calendar.getInstance().getTime();
        dateFormat.format(today);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    void setupViews() {
        titleView = (TextView) findViewById(R.id.tfTitle);
        titleView.setText(title);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...\nLoading your Attendance Timings.");
        progressDialog.show();

        graphDays = UMApp.getInstance().getAppPreferences().getSharedPreferences()
                .getString("graph_days", "");
        thisWeekData = UMApp.getInstance().getAppPreferences().getSharedPreferences()
                .getString("graph_this_week", "");
        previousWeekData = UMApp.getInstance().getAppPreferences().getSharedPreferences()
                .getString("graph_previous_week", "");

        // The WebView's height is only known after layout, so the chart is built from the first
        // global-layout callback.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        chartHeight = webView.getHeight();
                        // Dividing pixels by the screen density gives dp; for example, 960 px at
                        // density 2.0 gives 480.
                        float dpHeight = chartHeight
                                / getResources().getDisplayMetrics().density;
                        chartHeight = (int) dpHeight;

                        // The listener removes itself so the chart is built only once. API 16
                        // renamed the removal method, hence the version split.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            webView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        else
                            webView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);

                        loadChart();
                    }
                });
    }

    void loadChart() {
        // The y axis is a datetime axis, so the series values are times in milliseconds, shown as
        // hour:minute with am/pm. The shared tooltip lists each series at the hovered category.
        // Only the title goes through escapeJsString.
        String htmlForGraph = "<html><head><script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script>"
                + "<script src=\"https://code.highcharts.com/highcharts.js\"></script><script src=\"https://code.highcharts.com/modules/exporting.js\"></script>"
                + "<script>$(function () {"
                + "$('#container').highcharts({"
                + "chart: {type: 'line'},"
                + "title: {text: '"
                + escapeJsString(title)
                + "'},"
                + "subtitle: {text: ''},"
                + "xAxis: { "
                + "categories: ["
                + graphDays
                + "]"
                + "},"
                + "yAxis: {"
                + "title: {"
                + "text: 'Attendance Time'"
                + "},"
                + "type: 'datetime',"
                + "labels: {"
                + "formatter: function () {"
                + "return Highcharts.dateFormat('%l:%M %P', this.value);"
                + "}"
                + "}"
                + "},"
                + "tooltip: {"
                + "crosshairs: true,"
                + "shared: true,"
                + "formatter: function() {"
                + "var s = [];"
                + "$.each(this.points, function(i, point) {"
                + "    s.push( point.series.name +' : '+"
                + "             Highcharts.dateFormat('%l:%M %P', this.y) );"
                + "});"
                + "return s.join('<br/>');"
                + "}"
                + "},"
                + "plotOptions: {"
                + "spline: {"
                + "marker: {"
                + "radius: 4,"
                + "lineColor: '#666666',"
                + "lineWidth: 1"
                + "}"
                + "}"
                + "},"
                + "exporting: {enabled: false},"
                + "series: [{"
                + "name: 'This Week',"
                + "marker: {symbol: 'square'},"
                + "data: ["
                + thisWeekData
                + "]" + "}, " + "{"
                + "name: 'Previous Week',"
                + "marker: {symbol: 'square'},"
                + "data: [" + previousWeekData + "]" + "}" + "]" + "});" + "});" + "</script>"
                + "</head>"
                + "<body>"
                + "<div id=\"container\" style=\"min-width: %dpx; height: " + chartHeight
                + "px; margin: 0 auto\"></div>" + "</body></html>";

        webView.setWebViewClient(new ChartWebViewClient());
        // JavaScript must be on for the chart scripts to run. With a null base URL, the scripts
        // still load from their absolute https addresses.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadDataWithBaseURL(null, htmlForGraph, "text/html", "utf-8", null);
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Ties the progress dialog to page loads and keeps navigation inside the WebView.
     */
    private class ChartWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // An activity that is finishing must not show the dialog again.
            if (isFinishing())
                return;

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to the charting library's own site are swallowed. Any other URL loads in this
            // same WebView rather than in another app.
            if (url.contains("http://www.highcharts.com/"))
                return true;
            view.loadUrl(url);

            return true;
        }
    }
}
