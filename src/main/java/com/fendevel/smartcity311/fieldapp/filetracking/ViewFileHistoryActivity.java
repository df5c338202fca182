/*
 * Shows the movement history of one file, fetched page by page from the server for the tracking
 * number passed in extra.file.trackingnumber. init sets up the list and its scroll listener, then
 * loads page 1. Each scroll to the end requests the next page while currentPage is within
 * totalPages. The scroll listener and the task callback share currentPage and canLoadMore: the
 * listener advances the page and blocks repeat triggers, and the callback reopens loading or steps
 * the page back on failure.
 */
package com.fendevel.smartcity311.fieldapp.filetracking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FileTrackingHistoryAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FileTrackingHistoryResult;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;

import app.task2.FileTrackingHistoryTask;
import app.task2.ApiTask;

/**
 * Activity displaying file history
 */
public class ViewFileHistoryActivity extends AppCompatActivity {

    private List<FileTrackingHistoryResult.FileTrackingHistoriesBean> histories = new ArrayList<>();
    private RecyclerView historyList;
    private FileTrackingHistoryAdapter adapter;
    private ProgressBar progressBar;
    private String trackingNumber = "";
    private FileTrackingHistoryTask historyTask;
    private ProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    /**
     * The scroll listener advances this before each load, and the failure path moves it back.
     */
    private int currentPage = 1;
    /**
     * Replaced by the server's total_pages after each successful page, so only page 1 is assumed
     * to exist before the first response.
     */
    private int totalPages = 1;
    /**
     * Cleared while a page is requested so repeated scroll events do not start parallel loads;
     * reset when the request completes.
     */
    boolean canLoadMore = true;
    int totalItemCount;
    int visibleItemCount;
    int firstVisibleItem;

    /**
     * Request history from server
     * @param page page number to load
     */
    private void loadHistoryPage(int page) {
        // init also calls this for page 1, so currentPage always equals the page being requested.
        currentPage = page;
        progressDialog = new ProgressDialog(ViewFileHistoryActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        historyTask = new FileTrackingHistoryTask(this);
        historyTask.setFileNumber(trackingNumber);
        historyTask.setPageNumber(currentPage);
        historyTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                final FileTrackingHistoryResult result = historyTask.getHistoryResult();

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // A cancelled task returns before canLoadMore is reset, so if scrolling had
                // cleared it, no further pages are requested.
                if (cancelled)
                    return;

                progressBar.setVisibility(View.GONE);
                // Reset on every finished request, whether it succeeded or failed, so the next
                // scroll to the end can trigger a load again.
                canLoadMore = true;

                if (success && historyTask.getHistoryResult() != null) {
                    totalPages = result.getTotal_pages();

                    // Page 1 replaces the list and builds a new adapter over the server's list;
                    // later pages append to that list and refresh the existing adapter.
                    if (currentPage == 1) {
                        histories.clear();
                        histories = result.getFile_tracking_histories();
                        adapter = new FileTrackingHistoryAdapter(histories, ViewFileHistoryActivity.this);
                        historyList.setAdapter(adapter);
                    } else {
                        histories.addAll(result.getFile_tracking_histories());
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // Steps back so the next scroll to the end asks for the same page again; for
                    // example, if page 3 fails, currentPage returns to 2, and the next trigger
                    // increments it back to 3.
                    currentPage--;

                    // Only error code 104 is acted on, and other error codes show nothing. A
                    // missing result or a result without an error shows the generic error dialog.
                    if (result != null && result.getError() != null) {
                        // 104: server asks to open a redirect URL
                        if (result.getError().getCode() == 104) {
                            String redirectedUrl = result.getError().getMessage();
                            String redirectUrlWithProtocol;

                            if (redirectedUrl.startsWith("http://") || redirectedUrl.startsWith("https://")) {
                                redirectUrlWithProtocol = redirectedUrl;
                            } else {
                                redirectUrlWithProtocol = "http://" + redirectedUrl;
                            }

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrlWithProtocol));
                            startActivity(i);
                        }

                    } else {
                        final MessageDialog dialog = new MessageDialog(ViewFileHistoryActivity.this);
                        dialog.setMessage(getString(R.string.alert_submit_error));
                        dialog.show();
                    }
                }

            }
        });

        // On Honeycomb and later, the thread pool executor is used so this request isn't queued
        // behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            historyTask.execute();
        } else {
            historyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void init() {
        progressBar= (ProgressBar) findViewById(R.id.progress);
        historyList = (RecyclerView) findViewById(R.id.rvFileHistory);
        layoutManager = new LinearLayoutManager(this);
        historyList.setLayoutManager(layoutManager);
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                // Load the next page once the end of the list is reached
                if (canLoadMore) {
                    // True once the last item is on screen; with 5 items visible starting at
                    // position 15 of 20, 15 + 5 >= 20 triggers a load.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // Cleared before the page check. Once currentPage passes totalPages (for
                        // example 4 with 3 pages), no request runs to reset it, so later scrolls
                        // stop requesting pages.
                        canLoadMore = false;
                        currentPage++;
                        if (currentPage <= totalPages) {
                            progressBar.setVisibility(View.VISIBLE);
                            loadHistoryPage(currentPage);
                        }
                    }
                }
            }
        });
        loadHistoryPage(currentPage);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_file_history);
        Intent extras = getIntent();

        // Without this extra, trackingNumber stays empty and the history request is made with an
        // empty file number.
        if (extras.hasExtra("extra.file.trackingnumber")) {
            trackingNumber = extras.getStringExtra("extra.file.trackingnumber");
        }

        init();
    }
}
