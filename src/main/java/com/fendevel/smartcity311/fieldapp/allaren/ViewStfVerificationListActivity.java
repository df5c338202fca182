/*
 * Shows a paged list of STF verification records for the verifier "mine", with a slide-in filter
 * panel in which only the date row can be visible. onCreate loads the app-wide SearchFilter
 * through UMApp, builds the list and the panel, and onResume starts the first load. Binding the
 * last row asks OnLoadMoreListener for the next page. Each load runs a StfVerificationListTask
 * whose listener replaces the issues list for pages below 2 and appends later pages. Filter edits
 * mark the shared filter as changed; closing the panel saves it and, depending on hasConnection,
 * resets paging and reloads.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.RequestTypeActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectChannnelActivity;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerStfVerification;
import com.fendevel.smartcity311.network.result.StfVerificationListResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.MessageDialog;
import app.task.StfVerificationListTask;
import app.task2.ApiTask;

/**
 * State lives partly in these fields and partly in the app-wide SearchFilter and preferences,
 * which this activity loads, edits and saves through UMApp.
 */
public class ViewStfVerificationListActivity
        extends AppCompatActivity
{
    private RecyclerView recyclerView;
    /**
     * The adapter reads the issues field directly, so each change to that list is followed by a
     * notify call.
     */
    private StfVerificationAdapter adapter;
    private TypefaceTextView requestTypeText, zoneText, channelText;
    private TypefaceTextView dateCountText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private ViewGroup emptyView;
    private SlidingMenu slidingMenu;
    private View filterMenuView;
    private TypefaceTextView startDateText;
    private TypefaceTextView endDateText;
    private String title = "";
    /**
     * Passed to the filter's load and reset calls and sent to RequestTypeActivity; this class only
     * reads it.
     */
    private boolean reportFlag = false;
    /**
     * Extra key under which reportFlag is sent to RequestTypeActivity.
     */
    private String reportExtraKey = "extra.is.report";
    /**
     * Set when a picked date differs from its seed, refreshed from UMApp's date-filter flag in
     * updateFilterFlags, and cleared by resetFilterClick.
     */
    private boolean filterChanged = false;
    /**
     * resetDateEnabled and dateFilterEnabled come from intent extras; the hidden flags each force
     * the filter icon out of its default state.
     */
    private boolean resetDateEnabled = true;
    private boolean channelFilterHidden = false;
    private boolean zoneFilterHidden = false;
    private boolean requestFilterHidden = false;
    private boolean dateFilterEnabled = true;
    /**
     * totalPages and currentPage come from the latest result; currentPageIndex is the page number
     * sent with the next request.
     */
    private int totalPages;
    private int currentPage;
    private int currentPageIndex;
    /**
     * Set from the result of request 61 and consumed in onResume.
     */
    private boolean needsRefresh;

    /**
     * The task most recently started; its listener reads the error and result through this field.
     */
    private StfVerificationListTask listTask;
    public boolean hasResult;
    private boolean filterActive = false;

    /**
     * Locale.US keeps month names and digits fixed whatever the device locale; apiDateFormat also
     * strips time of day in updateDayCount.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Shared by the adapter and the task listener; later pages are appended here.
     */
    private List<InnerStfVerification> issues = new ArrayList<InnerStfVerification>();
    /**
     * Makes onResume fetch on its first call, and afterwards only when needsRefresh asks again.
     */
    private boolean loaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stf_verifications);
        // Extras are optional; a missing key keeps the field default, so without
        // "is_date_filter_enable" the date row is shown and dates are sent.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title")) {
                title = b.getString("title");
            }
            if (b.containsKey("is_reset_date_enable")) {
                resetDateEnabled = b.getBoolean("is_reset_date_enable");
            }
            if (b.containsKey("is_date_filter_enable")) {
                dateFilterEnabled = b.getBoolean("is_date_filter_enable");
            }
            if (b.containsKey("date_filter_name")) {
                b.getString("date_filter_name");
            }
        }
        // initViews runs first so emptyView, progressBar and the adapter exist before any load or
        // filter callback touches them.
        initViews();
        UMApp.getInstance().loadSearchFilter();

        // Dates fall back to the filter's defaults only when resetting is allowed and the loaded
        // filter carries no pending change.
        if (resetDateEnabled && !UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }
        filterChanged = UMApp.getInstance().isDateFilterChanged();
        showLastUpdated();
        resetPagingState();
        // Comes last because building the panel calls updateFilterLabels, which reads the filter
        // loaded above.
        setupSlidingMenu();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StfVerificationAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Offline, nothing is requested and currentPageIndex stays put, so the same page
                // can be asked for on a later bind.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                // currentPageIndex starts at 0. A new page is requested only once a result has set
                // totalPages above 0 and the last index is still below it. For example, with
                // totalPages 3 and currentPageIndex 3, nothing is requested. Nor while a load runs:
                // after a refresh shortens the list, lastBoundPosition is past its last row, and
                // every rebind lands here.
                int lastPageRetrieved = currentPageIndex;
                int totalPages = ViewStfVerificationListActivity.this.totalPages;
                if (totalPages > 0 && lastPageRetrieved < totalPages
                        && (listTask == null || listTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    // The index is advanced before loadIssues reads it through setPage.
                    currentPageIndex = lastPageRetrieved + 1;
                    loadIssues();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refreshList();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
        emptyView = (ViewGroup) findViewById(R.id.lNoIssues);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null title from the extras leaves the toolbar title untouched.
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Fills the category, zone, channel and date texts and the day count. Precondition:
     * createFilterView has already assigned those text views; any SQLException from the queries
     * reaches the caller.
     */
    private void updateFilterLabels() throws SQLException
    {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        int versionCode = UMApp.getVersionCode(this);
        // Request types whose version range covers this build, e.g. min 10 and max 20 match
        // version 15, and whose user_role_str contains ",6," as a comma-delimited token.
        List<RequestType> requestTypes = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class)
                .queryBuilder().where()
                .le("min_version_300", versionCode).and()
                .ge("max_version_300", versionCode).and()
                .like("user_role_str", "%,6,%")
                .query();

        List<SubRequestType> tempPosts = new ArrayList<SubRequestType>();
        tempPosts.clear();
        for(int i=0;i<requestTypes.size();i++) {
            tempPosts.addAll(UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder()
                    .where().le("min_version_300", versionCode).and()
                    .ge("max_version_300", versionCode).and().eq("parent_cat_id",requestTypes.get(i).getCategoryId())
                    .query());
        }

        String txt = "";
        // No selection, and a selection as large as the full request-type list, both show the
        // all-categories text.
        if (filter.getRequests().size() == 0 && filter.getSubRequests().size() == 0) {
            txt = getString(R.string.show_all_categories);

        } else if (filter.getRequests().size() == requestTypes.size()) {
            txt = getString(R.string.show_all_categories);

        } else {

            // Text comes from sub-request selections: each is matched to its parent type by
            // category id, and setSubCategoryFiltered(true) keeps a parent with several selected
            // sub-requests from being listed twice, so two sub-requests under one parent give
            // "Parent;".
            if (TextUtils.isEmpty(txt)) {
                String tmp = "";
                for (SubRequestType subRequest : filter.getSubRequests()) {
                    RequestType reqType = null;
                    for (int i = 0; i < requestTypes.size(); i++) {
                        if (subRequest.getCategoryId() == requestTypes.get(i).getCategoryId()) {
                            reqType = requestTypes.get(i);
                            break;
                        }

                    }

                    if (reqType != null && !reqType.isSubCategoryFiltered()) {

                        tmp += String.format("%s;", reqType.getName());
                        reqType.setSubCategoryFiltered(true);
                    }

                }

                txt += tmp;
            }

            if (!TextUtils.isEmpty(txt)) {
                // Drops the trailing semicolon, so "A;B;" becomes "A;B"; when no parent matched,
                // txt stays empty.
                txt = txt.substring(0, txt.length() - 1);
            }
        }
        requestTypeText.setText(txt);


        txt = "";

        List<Zone>  zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
        UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
        filter.getSelectedWard();

        // Zones follow the same rule: no selection, or every zone selected, shows the all-zones
        // text.
        if (filter.getZones().size() == 0 && filter.getWards().size()==0) {
            txt = getString(R.string.show_all_zones);

        } else if (filter.getZones().size() == zones.size()) {
            txt = getString(R.string.show_all_zones);

        } else {
            if (TextUtils.isEmpty(txt)) {
                String tmp = "";
                // Each selected ward is mapped to its zone by zoneId, ignoring case, and the flag
                // names each zone once.
                for (Ward subZone : filter.getWards()) {
                    Zone childZone = null;
                    for (int i = 0; i < zones.size(); i++) {
                        if(subZone.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            childZone = zones.get(i);
                            break;
                        }

                    }

                    if (childZone != null && !childZone.isSubCategoryFiltered()) {

                        tmp += String.format("%s;", childZone.getName());
                        childZone.setSubCategoryFiltered(true);
                    }

                }

                txt += tmp;
            }

            if (!TextUtils.isEmpty(txt)) {
                txt = txt.substring(0, txt.length() - 1);
            }
        }

        zoneText.setText(txt);


        // Missing dates are replaced first, since the formatter cannot format null.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }
        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

        updateDayCount();
        updateFilterFlags();

        txt = "";
        List<IssueChannel> channelList = UMApp.getInstance().getDatabaseHelper().getAll(IssueChannel.class);
        // No channel, or every channel selected, shows the all-channels text; otherwise names are
        // joined with semicolons.
        if (filter.getIssueChannels().size() == 0) {
            txt = getString(R.string.show_all_channel);

        } else if (filter.getIssueChannels().size() == channelList.size()) {
            txt = getString(R.string.show_all_channel);

        } else {
            for (IssueChannel issueChannel : filter.getIssueChannels()) {
                txt += String.format("%s;", issueChannel.getName());

            }

            if (!TextUtils.isEmpty(txt)) {
                txt = txt.substring(0, txt.length() - 1);
            }
        }
        channelText.setText(txt);
    }

    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                // On close, a changed filter is saved, the list reloaded, then the flag cleared. A
                // save failure is only logged, so the reload still uses the in-memory filter.
                if(app.getSearchFilter().isChanged()) {
                    try {
                        app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());

                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    refreshAfterFilterChange();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });
        // The panel is built once per instance; a database error while building it becomes a
        // RuntimeException and ends onCreate.
        if (filterMenuView == null) {
            try {
                filterMenuView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }
        slidingMenu.setMode(1);
        slidingMenu.setSecondaryMenu(filterMenuView);
        UMApp app = UMApp.getInstance();
        // Clears a changed mark carried in from the loaded filter, so the first close does not
        // save and reload without a fresh edit.
        if(app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Hides the empty view and, when hasConnection returns false, restarts paging and loads from
     * the first page; the filter icon is recomputed in every case.
     */
    private void refreshAfterFilterChange() {
        emptyView.setVisibility(View.GONE);
        if (!hasConnection()) {
            resetPagingState();
            loadIssues();
        }
        updateFilterFlags();
    }

    private void refreshList() {
        if (swipeRefreshLayout != null) {
            // The work is posted to the layout's message queue; when hasConnection returns true
            // the spinner is stopped and nothing is loaded.
            swipeRefreshLayout.post(new Runnable() {
                @Override public void run() {
                    emptyView.setVisibility(View.GONE);
                    if (!hasConnection()) {
                        swipeRefreshLayout.setRefreshing(true);
                        resetPagingState();
                        loadIssues();

                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    private void resetPagingState() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        // These are stored preferences, and currentPageIndex starts again from 0. The field
        // totalPages is not changed here.
        currentPageIndex = 0;
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);
    }

    /**
     * Loads the filter's option lists, inflates the panel and binds its text views to fields.
     */
    private View createFilterView()
            throws SQLException
    {
        // Load wards and zones into the search filter.
        UMApp.getInstance().getSearchFilter().loadWards();
        UMApp.getInstance().getSearchFilter().loadZones();
        UMApp.getInstance().getSearchFilter().loadRequests(this, reportFlag);
        UMApp.getInstance().getSearchFilter().loadSubRequests(this, reportFlag);
        LinearLayout llZone, llChannel, llRequestType, llDate;
        View view = getLayoutInflater().inflate(R.layout.filter_issue_officer, null);
        llChannel = (LinearLayout) view.findViewById(R.id.llChannel);
        llRequestType = (LinearLayout) view.findViewById(R.id.llRequestType);
        llZone = (LinearLayout) view.findViewById(R.id.llZone);
        requestTypeText = (TypefaceTextView) view.findViewById(R.id.tfRequestType);
        zoneText = (TypefaceTextView) view.findViewById(R.id.tfZone);
        startDateText = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) view.findViewById(R.id.tfEndDate);
        dateCountText = (TypefaceTextView) view.findViewById(R.id.tfDateCount);
        channelText = (TypefaceTextView) view.findViewById(R.id.tfChannel);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);

        if (dateFilterEnabled) {
            llDate.setVisibility(View.VISIBLE);

        } else {
            llDate.setVisibility(View.GONE);
        }

        // Zone, channel and request-type rows are hidden, so only the date row can appear, and
        // only when dateFilterEnabled.
        llZone.setVisibility(View.GONE);
        llChannel.setVisibility(View.GONE);
        llRequestType.setVisibility(View.GONE);

        // Runs after the views are assigned; earlier, updateFilterLabels would meet null fields.
        updateFilterLabels();
        return view;
    }

    private void showLastUpdated() {
        getResources().getString(R.string.last_updated);
        int timestamp = UMApp.getInstance().getPreferences().getLastUpdated();
        // The stored value is in seconds; multiplying by 1000L makes the product a long, so large
        // values do not overflow int before Date receives milliseconds.
        Date d = new Date(timestamp * 1000L);
        SimpleDateFormat.getDateTimeInstance().format(d);
    }

    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {

            // Formatting then parsing with yyyy-MM-dd drops the time of day, so both values sit at
            // midnight.
            Date firstDate = apiDateFormat.parse(apiDateFormat.format(filter.getDateStart()));
            Date secondDate = apiDateFormat.parse(apiDateFormat.format(filter.getDateEnd()));

            long diff ;
            // Takes the absolute difference, so reversed dates count the same span.
            if (secondDate.compareTo(firstDate)>0)
            {
                diff = secondDate.getTime() - firstDate.getTime();

            } else {
                diff = firstDate.getTime() - secondDate.getTime();
            }

            // Rounding absorbs an hour gained or lost across a daylight-saving change: 47 hours
            // gives 1.96, which rounds to 2.
            long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));

            System.out.print(diffDays + " days, ");
            // Adding one counts both ends: start on the 1st and end on the 3rd gives diff 2 and
            // "Days: 3"; equal dates give "Days: 1". On any exception the previous text stays.
            dateCountText.setText("Days: " + (diffDays+1));

        } catch (ParseException e) {

            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFilterFlags() {
        // filterActive starts as isDefault() and is forced false when the date filter counts as
        // changed or any hidden flag is set.
        boolean result = UMApp.getInstance().getSearchFilter().isDefault();
        boolean dateEnabled = dateFilterEnabled;
        if (dateEnabled) {
            // The chained assignment also refreshes the filterChanged field, and only when the
            // date filter is enabled.
            dateEnabled = filterChanged = UMApp.getInstance().isDateFilterChanged();
        }
        if (dateEnabled) {
            result = false;
        }

        if (channelFilterHidden) {
            result = false;
        }
        if (zoneFilterHidden) {
            result = false;
        }
        if (requestFilterHidden) {
            result = false;
        }

        filterActive = result;
        // Triggers onPrepareOptionsMenu, which reads filterActive to pick the icon.
        supportInvalidateOptionsMenu();
    }

    @SuppressLint("NewApi")
    private void loadIssues() {
        // Each load builds a new task for currentPageIndex; the field is replaced, so the listener
        // always reads the latest task.
        listTask = new StfVerificationListTask(this);
        listTask.setPage(currentPageIndex);
        listTask.setVerifierId("mine");
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        if (dateFilterEnabled) {
            Date start = filter.getDateStart();
            Date end = filter.getDateEnd();
            // Reversed dates are swapped: start on day 5 and end on day 1 are sent as day 1 to day
            // 5.
            if (start.after(end)) {
                Date tmp = start;
                start = end;
                end = tmp;
            }
            String dateStart = apiDateFormat.format(start);
            // The task receives the start date through setDistrict and the end date through
            // setStatus, both as yyyy-MM-dd text.
            listTask.setDistrict(dateStart);
            String dateEnd = apiDateFormat.format(end);
            listTask.setStatus(dateEnd);
        }

        listTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean cancelled, boolean hasError) {
                // Results arriving once the activity is finishing are dropped before touching any
                // view.
                if (isFinishing()) return;

                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(!cancelled && listTask.getError() != null) {

                    if(listTask.getError().getCode() == 104) {
                        String url = listTask.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);

                    } else if(listTask.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(ViewStfVerificationListActivity.this);
                        dialog.setMessage(listTask.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLogged(false);
                                Intent intent = new Intent(ViewStfVerificationListActivity.this,FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (listTask.getError().getCode() == 409) {
                        // For 409 the mobile-verified flag is cleared before the dialog; OK opens
                        // EditProfileActivity and finishes this screen.
                        UMApp.getInstance().getPreferences().setMobileVerified(false);

                        if (isFinishing()) return;

                        final MessageDialog dialog = new MessageDialog(ViewStfVerificationListActivity.this);
                        dialog.setMessage(listTask.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent i = new Intent(ViewStfVerificationListActivity.this,
                                        EditProfileActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
                        dialog.show();
                    }



                }
                // The spinner and progress bar are hidden only when hasError is false.
                if (!hasError) {
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
                // The list changes only when this listener receives cancelled true and hasError
                // false, and the task holds a result.
                if (cancelled && !hasError) {
                    StfVerificationListResult result = listTask.getResult();
                    if (result != null) {
                        hasResult = true;
                        totalPages = result.getTotal_pages();
                        currentPage = result.getPage();
                        // Pages below 2 replace the list and later pages append: page 1 with 20
                        // rows gives 20, then page 2 with 20 more gives 40.
                        if (currentPage < 2) {
                            issues.clear();
                        }
                        issues.addAll(result.getStf_verifications());
                        // The empty view depends on everything accumulated, not just the latest
                        // page.
                        emptyView.setVisibility((issues.size() == 0) ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();

                    }

                }
            }
        });
        progressDialog = new ProgressDialog(ViewStfVerificationListActivity.this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();
        // Before Honeycomb, execute() already ran tasks in parallel; on later releases it runs
        // them one at a time, so the thread pool executor is named there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            listTask.execute();

        } else {
            listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void btnFilterClicked(View view) {
        // A panel that is shown but not open gets showContent first.
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            UMApp app = UMApp.getInstance();
            // Same save, reload and flag-clear sequence as the close listener, for closing through
            // this button.
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());

                } catch (SQLException e) {
                    Logger.error(e.getMessage());

                }

                refreshAfterFilterChange();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    protected boolean hasConnection() {
        // Callers load only when this returns false.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent is ignored; the three picker branches below read extras without a
        // null check.
        if (data == null)return;
        // Request types are recognised by resultCode 0 and zones by resultCode 60, while channels
        // and the refresh flag are matched by requestCode 62 and 61.
        if (resultCode == 0) {
            String requests = data.getExtras().getString("extra_request");
            requestTypeText.setText(requests);
            // The filter's request lists are reloaded after the picker returns.
            UMApp.getInstance().getSearchFilter().loadRequests(this, reportFlag);
            UMApp.getInstance().getSearchFilter().loadSubRequests(this, reportFlag);
        }
        if (resultCode ==60) {
            String zones = data.getExtras().getString("extra_request");
            zoneText.setText(zones);
        }
        if (requestCode == 62) {
            String channels = data.getExtras().getString("extra_request");
            channelText.setText(channels);
            UMApp.getInstance().getSearchFilter().loadIssueChannel();
        }

        if (requestCode == 61) {
            if (data.getExtras() != null) {
                if (data.getExtras().containsKey("need_to_refresh")) {
                    // onResume consumes this flag and reloads.
                    needsRefresh = data.getExtras().getBoolean("need_to_refresh");
                }
            }
        }
    }

    public void onApplyFilterClicked(View view) {
        // Only closes the panel; saving and reloading happen in the close listener.
        slidingMenu.showContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_citizen_issue, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            // btnFilterClicked does not use its view, so null is passed.
            btnFilterClicked(null);
            return true;
        }

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int resId = filterActive ? R.drawable.home_filter : R.drawable.home_filter_default;

        // Assumes the filter action is the first item of the inflated menu.
        menu.getItem(0).setIcon(resId);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded and needsRefresh are cleared before the network check, so an offline first resume
        // skips the load until needsRefresh is set again or the user pulls to refresh.
        if (!loaded || needsRefresh) {
            loaded = true;
            needsRefresh = false;
            if (NetworkUtils.isNetworkAvailable()) {
                emptyView.setVisibility(View.GONE);
                // A running task is cancelled before listTask is replaced.
                if ((listTask != null) && (listTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    listTask.cancel(true);
                }
                loadIssues();
                try {
                    // Labels are refreshed after the load starts; SQL errors are only printed.
                    updateFilterLabels();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void resetFilterClick(View view) {

        // Clears the local flags, resets and saves the shared filter, rewrites the labels, closes
        // the panel and reloads; an SQLException becomes a RuntimeException.
        filterChanged = false;
        channelFilterHidden = false;
        zoneFilterHidden = false;
        requestFilterHidden = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        try {
            filter.reset(this, reportFlag);
            UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
            // With the mark cleared, the close listener finds nothing pending, and the single
            // reload comes from refreshAfterFilterChange.
            UMApp.getInstance().getSearchFilter().setChanged(false);

        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

        updateDayCount();

        // Texts are set straight to the all-values strings, matching the reset filter without
        // querying the database.
        requestTypeText.setText(R.string.show_all_categories);
        zoneText.setText(R.string.show_all_zones);
        channelText.setText(R.string.show_all_channel);

        slidingMenu.showContent();
        refreshAfterFilterChange();
    }

    public void selectChannel(View view) {
        Intent selectcountry = new Intent(this, SelectChannnelActivity.class);
        // Request code 62 is matched by onActivityResult to update the channel text.
        startActivityForResult(selectcountry, 62);
    }

    public void selectDate(View view){
        final Calendar calendar = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();
        // The picker is seeded with the start or end date depending on which row was tapped.
        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());

        } else if(view.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(ViewStfVerificationListActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Set when year, month or day differs from the seed. Once true, filterChanged
                // stays true until reset or updateFilterFlags, so later picks reapply the changed
                // mark too.
                if (calendar.get(Calendar.YEAR) != year) {
                    filterChanged = true;

                } else if (calendar.get(Calendar.MONTH) != month) {
                    filterChanged = true;

                } else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                    filterChanged = true;
                }
                // A fresh Calendar keeps the current time of day; only date fields are replaced,
                // and updateDayCount ignores the time.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String displayDate = displayDateFormat.format(c.getTime());

                if(view.getId() == R.id.llStartDate) {
                    filter.setDateStart(c.getTime());
                    startDateText.setText(displayDate);

                } else if(view.getId()== R.id.llEndDate) {
                    // A date rejected by isInvalidEndDate leaves the end date, its text and the
                    // day count as they were.
                    if(StringUtils.isInvalidEndDate(ViewStfVerificationListActivity.this,c.getTime())){
                        return;
                    }
                    filter.setDateEnd(c.getTime());
                    endDateText.setText(displayDate);
                }

                if (filterChanged) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }

                updateDayCount();

            }
        }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    public void selectRequestType(View view) {
        Intent selectcountry = new Intent(ViewStfVerificationListActivity.this, RequestTypeActivity.class);
        selectcountry.putExtra(reportExtraKey, reportFlag);
        // Request code 0; reportFlag is sent under reportExtraKey.
        startActivityForResult(selectcountry, 0);
    }

    public void selectZone(View view) {
        Intent selectcountry = new Intent(ViewStfVerificationListActivity.this, SelectZoneActivity.class);
        // Request code 60; onActivityResult handles zones by resultCode 60.
        startActivityForResult(selectcountry, 60);
    }


    /**
     * Binds rows from the outer activity's issues list and starts activities through the outer
     * instance.
     */
    public class StfVerificationAdapter extends  RecyclerView.Adapter<StfVerificationAdapter.StfViewHolder>{

        private OnLoadMoreListener loadMoreListener;
        /**
         * Highest position bound so far, so each list length triggers load-more from its last row
         * once.
         */
        private int lastBoundPosition = 0;

        @Override public StfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stfverification, parent, false);
            StfViewHolder holder = new StfViewHolder( view);
            return holder;
        }


        @Override public void onBindViewHolder(StfViewHolder holder, final int position) {
            int pageSize = issues.size();
            int unboundPage = pageSize - 1;
            if (loadMoreListener != null) {
                // With 20 rows, binding position 19 for the first time triggers; rebinding 19 does
                // not. Once 40 rows exist, binding 39 triggers again.
                if ((lastBoundPosition != unboundPage) && (position == unboundPage)) {
                    // needs to request next page
                    loadMoreListener.onLoadMore();
                }
            }
            // Index shown is 1-based.
            holder.issueIndexText.setText(""+(position + 1));
            lastBoundPosition = Math.max(lastBoundPosition, position);


            // Issue fields are shown only when the issue is present; its user_info is then read
            // without a null check.
            if (issues.get(position).getIssue() != null) {
                holder.complaintNoText.setText(issues.get(position).getIssue().getIssue_number());
                holder.statutoryAuthorityText.setText(issues.get(position).getIssue().getStatutary_authority());
                holder.encroachmentText.setText(issues.get(position).getIssue().getTitle());
                String complainantName = issues.get(position).getIssue().getUser_info().getFirst_name()+" "+issues.get(position).getIssue().getUser_info().getLast_name();
                holder.complainantNameText.setText(complainantName);
            }


            // Medium photo through Picasso, otherwise the placeholder, set explicitly so a
            // recycled holder does not keep another row's image.
            if (issues.get(position).getPhoto_url() != null) {
                String url = issues.get(position).getPhoto_url().getMedium();
                Picasso.get().load(url).into(holder.photoView);

            } else {
                holder.photoView.setImageResource(R.drawable.img_place_holder);
            }

            // The click reads the position captured at bind time to open ViewReportPDFActivity
            // with the record id and report type "stfverification".
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewStfVerificationListActivity.this, ViewReportPDFActivity.class);
                    intent.putExtra(ViewReportPDFActivity.EXTRA_ISSUE_ID, issues.get(position).get_id());
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "stfverification");
                    ViewStfVerificationListActivity.this.startActivity(intent);
                }
            });

        }

        @Override public int getItemCount() {
            // Guards a null list before sizing it.
            if (issues == null) return 0;
            return issues.size();
        }

        public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }



        /**
         * Row views are found in the constructor; ids cast to TypefaceTextView are stored as
         * TextView.
         */
        public class StfViewHolder extends RecyclerView.ViewHolder {
            ImageView photoView;
            TextView statutoryAuthorityText;
            TextView encroachmentText;
            TextView complaintNoText;
            TextView issueIndexText;
            TextView complainantNameText;
            LinearLayout mainLayout;

            public StfViewHolder(View view) {
                super(view);
                photoView = (ImageView) view.findViewById(R.id.ivPhoto);
                statutoryAuthorityText = (TypefaceTextView) view.findViewById(R.id.tvstatutaryauthority);
                encroachmentText = (TypefaceTextView) view.findViewById(R.id.tvencroachment);
                complaintNoText = (TypefaceTextView) view.findViewById(R.id.tvComplaintNo);
                issueIndexText = (TypefaceTextView) view.findViewById(R.id.tvIssueIndex);
                complainantNameText = (TypefaceTextView) view.findViewById(R.id.tvComplainantName);
                mainLayout = (LinearLayout) view.findViewById(R.id.llMain);


            }

        }

    }
    /**
     * Called by the adapter from onBindViewHolder; initViews supplies the paging implementation.
     */
    public interface OnLoadMoreListener {

        void onLoadMore();
    }
}
