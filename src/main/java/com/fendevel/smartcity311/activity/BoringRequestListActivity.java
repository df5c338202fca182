/*
 * Shows a paged list of boring registrations that BoringRequestListTask fetches, filtered by the
 * type passed in the launching intent. onCreate reads the extras and wires the views. Each
 * onResume resets paging and fetches page 1. Scrolling to the end of the list then fetches later
 * pages and appends them to the registrations list, which the adapter displays. The scroll
 * listener and the task callback share page, totalPages and canLoadMore, and canLoadMore holds
 * back a second request while one is running.
 */
package com.fendevel.smartcity311.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.BoringRequestListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.adapter2.BoringRegistrationAdapter;
import app.dialog.MessageDialog;
import app.task2.BoringRequestListTask;
import app.util.ActivityUtils;

import java.util.ArrayList;

public final class BoringRequestListActivity extends AppCompatActivity implements BoringRegistrationAdapter.ItemClickListener {
    private Context context;
    private String title;
    /**
     * Stays empty when the intent has no type extra, and is passed to the task as its filter.
     */
    private String requestType = "";

    private ArrayList<BoringRequestListResult.BoringRegistration> registrations = new ArrayList<>();
    private BoringRegistrationAdapter adapter;
    private LinearLayoutManager layoutManager;
    private BoringRequestListTask task;
    /**
     * One-based page number: the page about to be requested, or the page the last response
     * reported.
     */
    private int page = 1;
    private int totalPages = 1;
    /**
     * The scroll listener clears this before it asks for a page, and the task callback or the
     * offline path sets it back.
     */
    private boolean canLoadMore = true;
    private int firstVisibleItem, totalItemCount, visibleItemCount;
    private String parentAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boring_request_list);

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("extra.type")) {
                requestType = extras.getString("extra.type");
            }
            if (extras.containsKey("extra_parent_action")) {
                parentAction = extras.getString("extra_parent_action");
            }
        }

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on first start and again after returning from the detail screen, so the list
        // is always rebuilt from page 1.
        resetPaging();
        loadRegistrations();
    }

    private void loadRegistrations() {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            canLoadMore = true;
            // Undoes the scroll listener's increment so the same page is retried on the next
            // scroll, for example page 3 becomes 2 and page 1 stays 1.
            page = Math.max(1, page - 1);
            return;
        }
        ProgressBar progressBar = findViewById(R.id.progress_bar_loading);
        progressBar.setVisibility(View.VISIBLE);

        // The lambda cannot refer to the task that is still being built, so it reads it from this
        // one-element holder, which is filled before the task executes.
        final BoringRequestListTask[] currentTask = new BoringRequestListTask[1];
        task = new BoringRequestListTask(context, "", (success, cancelled) -> {
            // A cancelled task returns here, which leaves the progress bar visible and canLoadMore
            // unchanged.
            if (cancelled) {
                return;
            }
            ProgressBar progressBar1 = findViewById(R.id.progress_bar_loading);
            progressBar1.setVisibility(View.GONE);
            canLoadMore = true;
            BoringRequestListResult result = currentTask[0].getResult();
            if (success) {
                totalPages = result.getTotal_pages();
                // The page number in the response replaces the local counter.
                page = result.getPage();
                // A first-page response replaces the old rows, and later pages are appended.
                if (page < 2) {
                    registrations.clear();
                }

                registrations.addAll(result.getBoring_registrations());
                adapter.notifyDataSetChanged();

                TypefaceTextView textViewEmpty = findViewById(R.id.text_view_empty);
                textViewEmpty.setVisibility(registrations.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                // A failure with a null result only hides the progress bar.
                if (result != null) {
                    if (result.getError() != null && result.getError().getCode() == 104) {
                        // The error message carries a URL to open in the browser
                        String url = result.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else if (result.getError() != null && result.getError().getCode() == 302) {
                        // Code 302 shows the message, and its button clears the logged-in flag,
                        // opens the field-app home screen on top of a cleared stack and finishes
                        // this screen.
                        MessageDialog alert = new MessageDialog(context);
                        alert.setMessage(result.getError().getMessage());
                        alert.setOnButtonClickListener(v -> {
                            alert.dismiss();
                            UMApp.getInstance().getAppPreferences().setLoggedIn(false);
                            Intent intent = new Intent(context, FieldAppHomeScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        });
                        // Skips showing the dialog when the activity is already closing.
                        if (!isFinishing()) {
                            alert.show();
                        }
                    } else {
                        MessageDialog alert = new MessageDialog(context);
                        // Falls back to the generic fetch-error string when the error or its
                        // message is missing.
                        alert.setMessage(result.getError() != null && result.getError().getMessage() != null ? result.getError().getMessage() : getString(R.string.error_fetching_reports));
                        if (!isFinishing()) {
                            alert.show();
                        }
                    }
                }
            }
        });
        currentTask[0] = task;
        task.setPageNumber(page);
        task.setFilter(requestType);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupViews() {
        TypefaceTextView textViewTitle = findViewById(R.id.text_view_title);
        textViewTitle.setText(title);

        ImageButton imageButtonBack = findViewById(R.id.image_button_back);
        imageButtonBack.setOnClickListener(v -> onBackPressed());

        setupRecyclerView();
    }

    private void resetPaging() {
        page = 1;
        totalPages = 1;
        canLoadMore = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerViewList = findViewById(R.id.recycler_view_list);
        recyclerViewList.setLayoutManager(layoutManager);

        adapter = new BoringRegistrationAdapter(registrations, this, this);
        RecyclerView recyclerViewList1 = findViewById(R.id.recycler_view_list);
        recyclerViewList1.setAdapter(adapter);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached
                if (canLoadMore) {
                    // The end counts as reached when the visible rows reach the item count. For
                    // example, 4 visible rows starting at position 6 of 10 items gives 4 + 6 >=
                    // 10.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        canLoadMore = false;
                        page++;
                        // Past the last page, no request is made and canLoadMore stays false until
                        // resetPaging runs on the next onResume.
                        if (page <= totalPages) {
                            loadRegistrations();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, BoringRequestDetailActivity.class);
        // The position indexes the same list the adapter shows, so it matches the tapped row.
        intent.putExtra("extra_data", registrations.get(position));
        // Passes the parent action received in onCreate on to the detail screen.
        intent.putExtra("extra_parent_action", parentAction);
        startActivity(intent);
    }
}
