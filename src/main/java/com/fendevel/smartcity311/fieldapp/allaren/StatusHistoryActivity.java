/*
 * Shows an issue's status history in a pull-to-refresh list, loaded page by page through
 * StatusHistoryTask. Paging state lives in the app preferences rather than in the activity:
 * resetPaging starts at page 1, onLastItemShown advances the queried page, and loadHistory sends
 * that page with the issue id and type from the intent extras. Each result either replaces or
 * extends the shared history list, which the adapter then redisplays. onCreate resets paging
 * before setupList triggers the first load.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.ActivityUtils;
import app.util.NetworkUtils;
import app.util.AppPreferences;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.StatusHistoryAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerHistory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.StatusHistoryTask;

import app.task2.ApiTask;

public class StatusHistoryActivity extends RoboActivity {
    @InjectView(R.id.lvStatusHistory)
    private PullToRefreshListView listView;
    @InjectView(R.id.tvNoHistory)
    private TextView noHistoryView;
    @InjectView(R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * Single list shared with the adapter; loadHistory clears it and appends to it in place.
     */
    private List<InnerHistory> history = new ArrayList<InnerHistory>();
    private StatusHistoryAdapter adapter;
    private StatusHistoryTask historyTask;
    private String issueId;
    private String type;
    private boolean resumed = false;

    /**
     * Sets the stored paging back to page 1 with nothing received and no known page count. A zero
     * count also stops onLastItemShown from loading more until a count is stored.
     */
    private void resetPaging() {
        AppPreferences pref = UMApp.getInstance().getPreferences();
        pref.setLastQueriedPage(1);
        pref.setLastReceivedPage(0);
        pref.setPagesCount(0);
    }

    private void showLastUpdated() {
        String sLastUpdated = getResources().getString(R.string.last_updated);
        int lastUpdated = UMApp.getInstance().getPreferences().getLastUpdated();
        // The stored value is in seconds. Multiplying by 1000L makes the product a long, so a
        // value such as 2,000,000,000 seconds does not overflow int.
        Date date = new Date(lastUpdated * 1000L); // *1000 is to convert seconds to milliseconds
        DateFormat sdf = SimpleDateFormat.getDateTimeInstance(); // the format of your date
        String sLastUpdatedFinal = sLastUpdated + " " + sdf.format(date);
        listView.setLastUpdatedLabel(sLastUpdatedFinal);
    }

    /**
     * Ends the pull-to-refresh animation 100 ms later on the calling thread; used when a refresh
     * will not load anything.
     */
    private void finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Skips loading whenever hasNetwork() returns true. Otherwise it builds a task for the stored
     * last queried page and the type filter, and runs it with the issue id.
     */
    public void loadHistory() {
        // No network
        if (hasNetwork()) {
            return;
        }
        // The one-element array lets the anonymous listener reach the task built in the same
        // expression, since a local variable cannot be referenced before it is assigned.
        final StatusHistoryTask[] task = new StatusHistoryTask[1];
        historyTask = task[0] = new StatusHistoryTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean aborted) {
                if (!aborted) {
                    listView.onRefreshComplete();
                    progressBar.setVisibility(View.GONE);
                }

                // Clear list in case of reset
                if (success) {
                    // A last received page below 2 means a first or reset load, so the list is
                    // replaced; later pages are appended. For example, after pages 1 and 2 the
                    // list holds both, but a pull to refresh that restarts at page 1 clears it
                    // first.
                    if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2) {
                        history.clear();
                    }

                    if (task[0].getResult() != null) {
                        // The result's history list is reversed in place before being appended.
                        Collections.reverse(task[0].getResult().getHistory());
                        history.addAll(task[0].getResult().getHistory());
                    }
                }

                noHistoryView.setVisibility(history.size() == 0 ? View.VISIBLE : View.GONE);

                // Notify adapter
                adapter.setItems(history);
                adapter.notifyDataSetChanged();
            }
        });
        int page = UMApp.getInstance().getPreferences().getLastQueriedPage();
        historyTask.setPage(page);
        historyTask.setFilter(type);
        // From Honeycomb on, executeOnExecutor with the thread pool lets the task run alongside
        // other AsyncTasks instead of waiting in the serial default queue.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Pre 3.0
            historyTask.execute(issueId);
        } else {
            // Post 3.0
            historyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId);
        }
    }

    public void setupList() {
        adapter = new StatusHistoryAdapter(this, history);
        listView.setAdapter(adapter);

        // Pull to refresh listener
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                noHistoryView.setVisibility(View.GONE);
                // When hasNetwork() returns false, the refresh restarts at page 1; otherwise it
                // only closes the refresh indicator.
                if (!hasNetwork()) {
                    resetPaging();
                    loadHistory();
                } else {
                    finishRefreshDelayed();
                }
            }
        });

        // Last item listener
        adapter.setOnLastItemListener(new StatusHistoryAdapter.OnLastItemListener() {
            @Override
            public void onLastItemShown() {
                AppPreferences prefs = UMApp.getInstance().getPreferences();
                int lastPage = prefs.getLastQueriedPage();
                int pages = prefs.getPagesCount();
                // Loads the next page only while a page count is known and the last queried page
                // is below it. For example, with 3 pages and page 1 queried, page 2 is stored and
                // loaded; once page 3 has been queried, nothing more is requested.
                if (pages > 0 && lastPage < pages) {
                    lastPage++;
                    prefs.setLastQueriedPage(lastPage);

                    // Load next page
                    loadHistory();
                }
            }
        });

        loadHistory();
    }

    /**
     * Returns what ActivityUtils.showNoInternetIfOffline gives for this activity; loadHistory and
     * the refresh listener branch on that value.
     */
    protected boolean hasNetwork() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void btnBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_history);

        // Extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("issue_id"))
                issueId = extras.getString("issue_id");
            if (extras.containsKey("type"))
                type = extras.getString("type");
        }

        // Show last updated
        showLastUpdated();

        // Setup list
        resetPaging();
        // Paging is reset first because setupList starts the first load from the stored page.
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only on the first resume. With a network available, an empty list shows the
        // progress bar while the first load runs, and a non-empty list is shown as refreshing.
        if (!resumed) {
            resumed = true;

            // If network is available
            if (NetworkUtils.isNetworkAvailable()) {
                // If the list is empty
                // otherwise list is auto refreshing
                if (history.size() == 0) {
                    noHistoryView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Refresh
                    listView.setRefreshing();
                }
            }
        }
    }
}
