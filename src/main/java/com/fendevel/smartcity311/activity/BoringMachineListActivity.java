package com.fendevel.smartcity311.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.BoringMachineReqListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import com.fendevel.smartcity311.R;

import app.adapter2.BoringMachineAdapter;

import app.util.ActivityUtils;

import app.dialog.MessageDialog;

import app.task2.BoringMachineListTask;

/**
 * Displays a paginated, scrollable list of boring registrations.
 * The list filter depends on the intent extras passed from the registration menu.
 *
 * Implements infinite scroll pagination: fetches more items from the server
 * as the user scrolls near the bottom of the RecyclerView.
 *
 * Intent extras:
 * - {@code title} — the screen title shown in the header
 * - {@code extra.type} — "mine" for the current user's reports, otherwise empty
 * - {@code extra_parent_action} — the parent menu action, passed on to the detail screen
 */
public final class BoringMachineListActivity extends AppCompatActivity implements BoringMachineAdapter.BoringItemClickListener {

    /** Screen title from intent extras */
    private String title;

    /**
     * Stays empty when extra.type is absent, as for staff reports. It is passed to the task
     * unchanged.
     */
    private String requestType = "";

    private ArrayList<BoringMachineReqListResult.BoringRegistration> registrations = new ArrayList<>();
    private String parentAction = "";

    // Pagination state variables for infinite scrolling
    private int currentPage = 1;
    private int totalPages = 1;
    private int totalItemCount;
    private int visibleItemCount;
    private int firstVisiblePosition;
    /**
     * True means the next page may be requested. Scrolling to the end sets it false, and only
     * onTaskFinished, resetPaging or an offline return in loadRegistrations set it true again.
     */
    private boolean isLoading = true;// Prevents duplicate fetch requests while one is in progress

    private Context context;
    private BoringMachineAdapter adapter;
    private BoringMachineListTask fetchTask;
    private LinearLayoutManager layoutManager;

    /**
     * Loads registrations from the server using the current page and filter type.
     * Shows a progress bar during loading and uses AsyncTask for background execution.
     */
    private void loadRegistrations() {
        // When offline, no task starts and the progress bar is not shown; a scroll's page is given
        // back so a later scroll can load it.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            isLoading = true;
            currentPage = Math.max(1, currentPage - 1);
            return;
        }
        final BoringMachineListActivity activity = this;
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Create and start the background task
        final BoringMachineListTask[] started = new BoringMachineListTask[1];
        fetchTask = new BoringMachineListTask(context, "", (success, cancelled) -> {
            if (started[0] == activity.fetchTask) {
                onTaskFinished(activity, success, cancelled);
            }
        });
        started[0] = fetchTask;
        fetchTask.setPageNumber(currentPage);
        fetchTask.setFilter(requestType);
        // Use THREAD_POOL_EXECUTOR to allow parallel execution if needed
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Callback when the API task completes.
     * Hides the progress bar, updates pagination info, and refreshes the list.
     * Handles redirect URLs, server error messages, and session expiration.
     *
     * @param success   true if the list was fetched successfully
     * @param cancelled true if the task was cancelled
     */
    private static final void onTaskFinished(BoringMachineListActivity boringMachineListActivity, boolean success, boolean cancelled) {
        // A cancelled task leaves the progress bar, the list and the paging flags as they were.
        if (cancelled) {
            return;
        }
        ProgressBar progressBar = boringMachineListActivity.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // Re-arms scroll paging after both success and failure, so the next scroll to the end can
        // fetch again; a failed scroll's page is given back so that scroll loads it, not the one after.
        boringMachineListActivity.isLoading = true;
        BoringMachineReqListResult result = boringMachineListActivity.fetchTask.getResult();
        if (!success) {
            boringMachineListActivity.currentPage = Math.max(1, boringMachineListActivity.currentPage - 1);
        }
        if (success) {
            // Update pagination tracking from the server response
            boringMachineListActivity.totalPages = result.getTotal_pages();
            // The server's page number replaces the local counter, so later increments continue
            // from what was actually returned.
            boringMachineListActivity.currentPage = result.getPage();
            // Pages 0 and 1 replace the list and later pages append. For example, the reload in
            // onResume fetches page 1 and clears old rows instead of duplicating them.
            if (boringMachineListActivity.currentPage < 2) {
                boringMachineListActivity.registrations.clear();
            }
            TypefaceTextView textView = boringMachineListActivity.findViewById(R.id.noDataText);
            boringMachineListActivity.registrations.addAll(result.getBoring_registrations());
            boringMachineListActivity.adapter.notifyDataSetChanged();
            // The empty-state text depends on the whole accumulated list, not only the page just
            // fetched.
            textView.setVisibility(boringMachineListActivity.registrations.size() == 0 ? View.VISIBLE : View.GONE);
        } else if (result != null) {
            // Handle server-side error codes
            if (result.getError() != null && result.getError().getCode() == 104) {
                // The error message holds a URL to open in the browser
                String messgeUrl = result.getError().getMessage();
                if (!(messgeUrl.startsWith("http://") || messgeUrl.startsWith("https://"))) {
                    messgeUrl = "http://" + messgeUrl;
                }
                boringMachineListActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(messgeUrl)));
            } else if (result.getError() == null
                    || result.getError().getCode() != 302) {
                MessageDialog errorDialog = new MessageDialog(boringMachineListActivity.context);
                errorDialog.setMessage(result.getError() != null && result.getError().getMessage() != null ? result.getError().getMessage() : boringMachineListActivity.getString(R.string.error_fetching_reports));
                // The dialog is not shown while the activity is finishing, because there is no
                // live window to attach it to.
                if (!boringMachineListActivity.isFinishing()) {
                    errorDialog.show();
                }
            } else {
                // Code 302 ends the session. After confirming, the user is logged out, the task is
                // cleared down to the home screen, and this activity finishes.
                final MessageDialog alert = new MessageDialog(boringMachineListActivity.context);
                alert.setMessage(result.getError().getMessage());
                alert.setPositiveClickListener((view) -> {
                    alert.dismiss();
                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                    Intent intent = new Intent(boringMachineListActivity.context, FieldAppHomeScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    boringMachineListActivity.startActivity(intent);
                    boringMachineListActivity.finish();
                });
                // Show the server's message; on confirm, reset the session and return to the home screen
                if (!boringMachineListActivity.isFinishing()) {
                    alert.show();
                }
            }
        }
    }

    /**
     * Sets up the header title and back button.
     */
    private void setupViews() {
        TypefaceTextView txtTitle = findViewById(R.id.titleText);
        txtTitle.setText(title);
        findViewById(R.id.backButton).setOnClickListener((view) -> onBackClicked(this, view));
        setupRecyclerView();
    }

    private static final void onBackClicked(BoringMachineListActivity boringMachineListActivity, View view) {
        boringMachineListActivity.onBackPressed();
    }

    /**
     * Resets pagination state to fetch the first page again.
     */
    private void resetPaging() {
        // Puts paging back on page 1 and arms isLoading, so the next response replaces the list.
        currentPage = 1;
        totalPages = 1;
        isLoading = true;
        visibleItemCount = 0;
        totalItemCount = 0;
        firstVisiblePosition = 0;
    }

    /**
     * Sets up the RecyclerView with a LinearLayoutManager, adapter, and scroll listener.
     * The scroll listener triggers loading the next page when the user scrolls
     * near the bottom of the list (infinite scrolling).
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        final int recyclerId = R.id.boringMachineList;
        RecyclerView recyclerView = findViewById(recyclerId);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BoringMachineAdapter(registrations, this, this);
        recyclerView = findViewById(recyclerId);
        recyclerView.setAdapter(adapter);

        // Infinite scroll: load the next page when the user scrolls near the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fetches when the last visible row reaches the end of the list. For example, with
                // 10 items, 4 visible and the first at 6, 4 + 6 = 10 is not below 10, so a fetch
                // starts.
                boolean reachedEnd = true;
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading || visibleItemCount + firstVisiblePosition < totalItemCount) {
                    reachedEnd = false;
                }
                if (reachedEnd) {
                    isLoading = false;
                    // The page counter is increased even past totalPages. In that case nothing
                    // loads and isLoading stays false, so further scrolls do nothing until
                    // resetPaging.
                    currentPage++;
                    if (currentPage <= totalPages) {
                        loadRegistrations();
                    }
                }
            }
        });
    }


    /**
     * Opens the detail screen for the boring registration item that was tapped.
     *
     * @param position the index of the tapped item in the registrations list
     */
    @Override
    public void onItemSelected(int position) {
        // position indexes straight into registrations, the list the adapter was built with.
        Intent intent = new Intent(context, BoringMachineReqDetailActivity.class);
        // Get the data for this item. Add it as an extra with the intent.
        intent.putExtra("extra_data", registrations.get(position));
        intent.putExtra("extra_parent_action", parentAction);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boring_machine_list);
        context = this;

        // Read intent parameters from the launching menu
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title"))
                title = extras.getString("title");
            if (extras.containsKey("extra.type"))
                requestType = extras.getString("extra.type");
            if (extras.containsKey("extra_parent_action")) {
                parentAction = extras.getString("extra_parent_action");
            }
        }
        // No data is loaded here; onResume, which follows onCreate, resets paging and makes the
        // first request.
        setupViews();
    }

    /**
     * Called when the activity returns to the foreground.
     * Resets pagination and reloads the registration list to reflect any changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paging is reset before loading, so returning to this screen refetches page 1 and
        // replaces the list.
        resetPaging();
        loadRegistrations();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
    }
}
