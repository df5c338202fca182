/*
 * Shows paged inspection reports from DcbReportTask in a pull-to-refresh expandable list, grouped
 * by creation day, with a right-hand sliding menu for filtering by date range and zone. onCreate
 * loads the shared search filter, builds the views and the filter menu, then asks for page 1. Each
 * result is added to reports and regrouped on the UI thread by LoadReportsTask, then drawn by
 * InspectionListAdapter, whose last visible child asks for the next page. Filter, search and reset
 * actions save the shared filter and start a refresh, and updateFilterState keeps the toolbar
 * filter icon in step. The grouping maps and paging counters are shared by the activity and the
 * adapter, which reads them while the list draws.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.DateFormats;
import app.util.Logger;
import app.util.StringUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerDCBInspection;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.DcbReportTask;

public class ViewDCBInspectionActivity extends AppCompatActivity {

    /**
     * Pull-to-refresh wrapper; its refreshable view is the ExpandableListView that holds
     * expandableAdapter.
     */
    private PullToRefreshExpandableListView refreshList;
    private ViewGroup emptyView;
    private ProgressBar progressBar;
    private TextView totalReportsText;
    /**
     * Data side of the list; it reads groupKeys, groupedReports and groupLabels straight from this
     * activity.
     */
    private ViewDCBInspectionActivity.InspectionListAdapter listAdapter;
    private ExpandableAdapterWrapper expandableAdapter;
    /**
     * Paging state: requestedPage is the page sent with the next request, loadedPage and
     * totalPages come from the last successful result. resetSelectionState sets them to 1, 0 and
     * 0.
     */
    private int requestedPage;
    private int loadedPage;
    private int totalPages;

    /**
     * Group labels in display order; position i in this list matches key "i" in groupedReports.
     */
    private List<String> groupKeys;
    String searchQuery;

    /**
     * Reports for each group, keyed by the group position as a string ("0", "1", ...), not by the
     * label.
     */
    public HashMap<String, List<InnerDCBInspection>> groupedReports;

    private DcbReportTask reportsTask;

    /**
     * Every report loaded so far across pages; page 1 replaces it and later pages append to it.
     */
    private List<InnerDCBInspection> reports = new ArrayList<InnerDCBInspection>();

    private Toolbar toolbar;
    private TextView titleText;
    private SlidingMenu filterMenu;
    private View filterView;

    private TypefaceTextView startDateText, endDateText, zoneText, daysText;
    private int selectedGroup, selectedChild;

    MessageDialog dialog;

    /**
     * Together with searchQuery these flags decide isDefaultFilter in updateFilterState, which
     * chooses the filter icon.
     */
    private boolean filterModified = false;
    private boolean wardFilterActive = false;

    private String title;
    private boolean isDefaultFilter;

    // 0: group by created date
    private int groupMode;
    /**
     * Total zones and wards in the database, set in buildFilterView; loadReports compares the
     * selected code count against their sum.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    private int selectedWardCount = 0;
    /**
     * Maps each group label to the text shown in the group header; in date mode a label maps to
     * itself.
     */
    private HashMap<String, String> groupLabels;

    /**
     * Selection count and list are cleared here and by resetSelectionState; the footer text shows
     * the count.
     */
    private int selectedCount = 0;
    private List<InnerDCBInspection> selectedReports = new ArrayList<InnerDCBInspection>();

    /**
     * Listens on LocalBroadcastManager for "reset_selection" (registered in onCreate, unregistered
     * in onDestroy) and clears the selection, then redraws the list.
     */
    private final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("reset_selection")) {
                selectedCount = 0;
                totalReportsText.setText("Total Selected Reports: " + selectedCount);
                selectedReports.clear();
                refreshListView();
            }
        }
    };


    /**
     * Called by InspectionListAdapter when it draws the last child of the last group; setupViews
     * supplies the listener that requests the next page.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Submitting a search stores the query and refreshes through applyFilters; the toolbar title
     * shows the query, or falls back to the intent title when the query is empty.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String s) {
            searchQuery = s;
            applyFilters();

            if (s != null && s.length() > 0) {
                titleText.setText(s);
            } else if (title != null) {
                titleText.setText(title);
            }

            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves text changes to the SearchView's default handling, so only a
            // submit triggers a refresh.
            return false;
        }
    };

    /**
     * Ends the pull-to-refresh animation 100 ms later through a Handler on the calling thread's
     * looper; the callers run on the UI thread.
     */
    private void finishRefreshLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Shows the inclusive day count of the filter range. Both dates are formatted to ISO day
     * strings and parsed back, which drops the time of day, and the absolute gap is used so a
     * reversed range counts the same. Example: start and end two midnights apart give diff of 2
     * days, shown as "Days: 3".
     */
    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            Date startDay = DateFormats.isoDateFormat.parse(DateFormats.isoDateFormat.format(filter.getDateStart()));
            Date endDay = DateFormats.isoDateFormat.parse(DateFormats.isoDateFormat.format(filter.getDateEnd()));

            long diff;

            if (endDay.compareTo(startDay) > 0) {
                diff = (endDay.getTime() - startDay.getTime());
            } else {
                diff = (startDay.getTime() - endDay.getTime());
            }

            // Rounded to whole days, so across a daylight-saving change a 23-hour gap between
            // midnights gives 1 day.
            long diffDay = Math.round(diff / (double) (24 * 60 * 60 * 1000));
            System.out.print(diffDay + " days, ");
            // The +1 counts both end days, so a range starting and ending on the same day shows
            // "Days: 1".
            daysText.setText("Days: " + (diffDay + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isDefaultFilter ends up true only when the search query is empty, the app reports no filter
     * change and no zone or ward code filter is active. invalidateOptionsMenu then makes
     * onPrepareOptionsMenu pick the matching icon.
     */
    private void updateFilterState() {
        isDefaultFilter = (searchQuery == null || TextUtils.isEmpty(searchQuery));
        filterModified = UMApp.getInstance().isFilterChanged();

        if (filterModified) {
            isDefaultFilter = false;
        }

        if (wardFilterActive) {
            isDefaultFilter = false;
        }
        invalidateOptionsMenu();
    }

    /**
     * Starts DcbReportTask for requestedPage using the shared search filter. The listener runs
     * when the task ends: it ignores results once the activity is finishing or the task was
     * cancelled, adds a successful page to reports and hands grouping to LoadReportsTask, or
     * handles the error codes below.
     */
    private void loadReports(final boolean showProgressBar) {

        progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);

        reportsTask = new DcbReportTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                progressBar.setVisibility(View.GONE);
                // Read before the finishing check so the error branches below can inspect it; it
                // may be null, which is handled separately.
                SimpleResult result = reportsTask.getResult();
                if (isFinishing())
                    return;

                if (cancelled) {
                    return;
                }

                dialog = new MessageDialog(ViewDCBInspectionActivity.this);
                if (success) {

                    // totalPages and loadedPage from the server drive hasMorePages and the
                    // load-more check in setupViews.
                    totalPages = reportsTask.getResult().getTotalPages();
                    loadedPage = reportsTask.getResult().getPage();

                    // A page number below 2 means a fresh first page, so older reports are
                    // dropped; later pages append. Example: page 1 with 20 reports then page 2
                    // with 20 leaves 40 in reports.
                    if (loadedPage < 2) {
                        reports.clear();
                    }
                    reports.addAll(reportsTask.getResult().getDcbInspections());

                    emptyView.setVisibility(reports.size() == 0 ? View.VISIBLE : View.GONE);
                    // Grouping runs in LoadReportsTask's onPostExecute, on the UI thread where the
                    // adapter reads the groups. On API 11 and later execute() would serialize with
                    // other AsyncTasks, so the thread pool lets it run alongside reportsTask.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        new LoadReportsTask().execute();
                    } else {
                        new LoadReportsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // Every failure ends the refresh animation before the error is shown.
                    refreshList.onRefreshComplete();
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        String url = result.getError().getMessage();
                        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                            url = "http://" + url;
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } else if (result != null && result.getError() != null && result.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(ViewDCBInspectionActivity.this);
                        dialog.setMessage(result.getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent intent = new Intent(ViewDCBInspectionActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ViewDCBInspectionActivity.this.finish();
                            }
                        });
                        dialog.show();
                    } else if (result == null) {
                        MessageDialog dialog = new MessageDialog(ViewDCBInspectionActivity.this);
                        dialog.setMessage(getString(R.string.error_fetching_reports));
                        dialog.show();
                    } else {
                        MessageDialog dialog = new MessageDialog(ViewDCBInspectionActivity.this);
                        String error = (result.getError() != null
                                && result.getError().getMessage() != null)
                                ? result.getError().getMessage()
                                : getString(R.string.error_fetching_reports);
                        dialog.setMessage(error);
                        dialog.show();
                    }
                }
            }
        });

        DcbReportTask.DcbReportParams params = reportsTask.new DcbReportParams();

        // The filter's dates are swapped when the start is after the end, so the earlier day is
        // always formatted first.
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date dateStart = filter.getDateStart();
        Date dateEnd = filter.getDateEnd();
        if (dateStart.after(dateEnd)) {
            Date tmp = dateStart;
            dateStart = dateEnd;
            dateEnd = tmp;
        }

        DateFormat isoFormat = DateFormats.isoDateFormat;
        params.setWardId(isoFormat.format(dateStart));
        params.setZoneId(isoFormat.format(dateEnd));

        reportsTask.setFromDate("recent");
        params.setIndex(requestedPage);

        // Zone ids and ward ids from the filter are gathered into one list of codes.
        List<String> codes = new ArrayList<String>();
        for (Zone zone : filter.getZones()) {
            codes.add(zone.getZoneId());
        }
        for (Ward ward : filter.getWards()) {
            codes.add(ward.getWardId());
        }

        // When the code count equals zoneCount + wardCount no codes are sent. When it is between,
        // codes are sent and the ward filter counts as active. Example: 3 zones and 10 wards in
        // the database with 1 zone and 2 wards selected gives 3 codes, not 13, so the codes are
        // sent. An empty list sends no codes and leaves wardFilterActive as it was.
        if (codes.size() == (zoneCount + wardCount)) { // everything is selected, no code filter
            wardFilterActive = false;
        } else if (codes.size() > 0) {
            wardFilterActive = true;
            params.setCodes(codes);
        }

        // Updated before the task starts so the filter icon reflects the request being made.
        updateFilterState();

        reportsTask.setParams(params);
        // Below API 11 execute() already runs tasks in parallel; from API 11 the thread pool keeps
        // this request off the serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            reportsTask.execute();
        } else {
            reportsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }

    /**
     * Builds the sliding filter panel from the shared search filter and the database. It also sets
     * zoneCount and wardCount, which loadReports needs, so it has to run before the first load.
     * Database failures surface as SQLException.
     */
    private View buildFilterView() throws SQLException {

        // The filter's wards and zones are loaded before anything below reads getWards or
        // getZones.
        UMApp.getInstance().getSearchFilter().loadWards();
        UMApp.getInstance().getSearchFilter().loadZones();
        View menuView = getLayoutInflater().inflate(R.layout.filter_toilet_inspection, null);

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        zoneText = (TypefaceTextView) menuView.findViewById(R.id.tfZone);
        startDateText = (TypefaceTextView) menuView.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) menuView.findViewById(R.id.tfEndDate);
        daysText = (TypefaceTextView) menuView.findViewById(R.id.tfDateCount);
        TypefaceTextView doneText = (TypefaceTextView) menuView.findViewById(R.id.btnDone);

        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
        List<Ward> wardNames = filter.getSelectedWard();

        zoneCount = zones.size();
        wardCount = wards.size();

        String zoneLabel = "";
        // The label shows "all zones" both when nothing is selected and when every zone is
        // selected. Otherwise it lists the zones of the selected wards, then the picked zones.
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            zoneLabel = getString(R.string.show_all_zones);
        } else if (filter.getZones().size() == zones.size()) {
            zoneLabel = getString(R.string.show_all_zones);
        } else {

            for (Ward value : wardNames) {
                selectedWardCount++;
                if (selectedWardCount == 1) {
                    value.getName();
                }
            }

            if (TextUtils.isEmpty(zoneLabel)) {
                for (Ward ward : filter.getWards()) {

                    Zone z = null;
                    // Ward and zone ids are matched case-insensitively; a ward whose zone is not
                    // in the database adds nothing.
                    for (int i = 0; i < zones.size(); i++) {
                        if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            z = zones.get(i);
                            break;
                        }
                    }

                    if (z != null && !z.isSubCategoryFiltered()) {
                        zoneLabel += String.format("%s;", z.getName());

                        // so that we don't end up with duplicates
                        z.setSubCategoryFiltered(true);
                    }
                }
            }
            // Picked zones are added after the zones of the selected wards, skipping any already
            // flagged.
            for (Zone selectedZone : filter.getZones()) {
                for (Zone zone : zones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                            && !zone.isSubCategoryFiltered()) {
                        zoneLabel += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }
            // Removes the trailing ";" left by the last appended name; an empty label is left as
            // it is.
            if (!TextUtils.isEmpty(zoneLabel)) {
                zoneLabel = zoneLabel.substring(0, zoneLabel.length() - 1);
            }
        }

        zoneText.setText(zoneLabel);

        // Missing dates are reset before formatting, so the date texts and updateDayCount always
        // have both dates.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }
        startDateText.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
        endDateText.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));
        updateDayCount();

        return menuView;
    }

    /**
     * Finds the list, footer and toolbar views, wires the refresh and load-more listeners,
     * installs the adapter and builds the filter menu. onCreate calls it before
     * resetSelectionState and loadReports, which use the views and counts set here.
     */
    private void setupViews() {

        // setup the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (title != null) {
            titleText.setText(title);
        }

        refreshList = (PullToRefreshExpandableListView) findViewById(R.id.elvChallan);
        emptyView = (ViewGroup) findViewById(R.id.lNoIssues);
        progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
        LinearLayout sendMailFooter = (LinearLayout) findViewById(R.id.llSendMailFooter);
        totalReportsText = (TextView) findViewById(R.id.tfTotalReports);


        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> listView) {
                // When isOnline() returns true the pull only ends the animation. Otherwise a
                // running task is cancelled, selection and paging go back to page 1 and the first
                // page is loaded without the centre spinner.
                if (isOnline()) {
                    finishRefreshLater();
                } else {
                    if (reportsTask != null && reportsTask.getStatus() == AsyncTask.Status.RUNNING) {
                        reportsTask.cancel(true);
                    }
                    refreshList.setRefreshingLabel(getResources().getString(R.string.loading));
                    resetSelectionState();
                    loadReports(false);
                }

            }
        });


        // Empty groups are created before the adapter is set, so the adapter can count groups
        // before any load finishes.
        groupedReports = new HashMap<String, List<InnerDCBInspection>>();
        groupKeys = new ArrayList<String>();

        listAdapter = new ViewDCBInspectionActivity.InspectionListAdapter();
        // The list view holds the wrapping ExpandableAdapterWrapper adapter, while listAdapter supplies the data.
        // LoadReportsTask builds a new wrapper after every load.
        expandableAdapter = new ExpandableAdapterWrapper(listAdapter);
        refreshList.getRefreshableView().setAdapter(expandableAdapter);

        listAdapter.setLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                int requestPage = requestedPage;
                int totalPage = totalPages;
                // The next page is asked for only after the server has reported a page count, the
                // last requested page is below it and no load is running. This keeps repeated
                // getChildView calls from going past the last page or asking again while a page
                // is still on its way.
                if (totalPage > 0 && requestPage < totalPage
                        && (reportsTask == null || reportsTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    requestedPage = requestPage + 1;
                    loadReports(false);
                }
            }
        });

        // Built last because buildFilterView needs the views found above to exist and also fills
        // zoneCount and wardCount.
        setupSlidingMenu();


    }

    /**
     * The filter panel is the right-hand secondary menu. Closing it saves the shared filter and
     * refreshes only when the filter reports a change, then clears that flag.
     */
    private void setupSlidingMenu() {
        // configure the SlidingMenu
        filterMenu = new SlidingMenu(this);
        filterMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        filterMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        filterMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                hideKeyboard(ViewDCBInspectionActivity.this);
                if (app.getSearchFilter().isChanged()) {
                    try {
                        app.getDatabaseHelper().save(app.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    applyFilters();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });

        // The panel is built once per activity; a database failure while building it is rethrown
        // unchecked, so creation fails rather than showing an empty panel.
        if (filterView == null) {
            try {
                filterView = buildFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }

        filterMenu.setMode(SlidingMenu.RIGHT);
        filterMenu.setSecondaryMenu(filterView);
        updateFilterState();
        UMApp app = UMApp.getInstance();
        // Building the panel may mark the filter changed; clearing the flag means a later close
        // saves only when the user actually changes something.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }

    }

    /**
     * A totalPages of 0 means no page count has come back yet, so it reports no more pages.
     * Example: loadedPage 2 of 5 gives true, 5 of 5 gives false.
     */
    private boolean hasMorePages() {
        int currentPage = loadedPage;
        int totalPages = this.totalPages;
        return totalPages != 0 && currentPage < totalPages;
    }

    /**
     * Shows "Applying Filters..." through refreshWithLabel and updates the icon state; it does not
     * reset paging itself.
     */
    private void applyFilters() {

        refreshWithLabel("Applying Filters...");
        updateFilterState();
    }

    /**
     * When isOnline() returns true only the animation is ended; otherwise the empty view is hidden
     * and the list enters its refreshing state with the given label.
     */
    private void refreshWithLabel(String label) {
        if (isOnline()) {
            finishRefreshLater();
        } else {
            emptyView.setVisibility(View.GONE);
            refreshList.setRefreshingLabel(label);
            refreshList.setRefreshing();
        }

    }

    /**
     * Clears the selection and resets paging, so page 1 is requested next and hasMorePages stays
     * false until a result sets totalPages.
     */
    private void resetSelectionState() {
        selectedReports.clear();
        selectedCount = 0;
        totalReportsText.setText("Total Selected Reports: " + selectedCount);
        requestedPage = 1;
        loadedPage = 0;
        totalPages = 0;
    }

    /**
     * Notifying the inner adapter redraws the list with the current groups and selection count.
     */
    private void refreshListView() {
        if (listAdapter != null) {
            listAdapter.onDataChanged();
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread, where the adapter reads the groups, from LoadReportsTask. It
     * rebuilds the groups from the whole reports list, in the order each date first appears. Group
     * i is stored under the key "i", which is the same key the adapter looks up by position.
     */
    public void groupReportsByDate() throws ParseException {
        {   //For date Group
            List<String> groups = new ArrayList<String>();
            // Groups are built in local collections and copied into the shared ones only at the
            // end, so the adapter never sees a half-built set.
            HashMap<String, List<InnerDCBInspection>> tempGroupedReports = new HashMap<String, List<InnerDCBInspection>>();
            ;

            if (groupMode == 0) {

                groupLabels = new HashMap<String, String>();

                for (InnerDCBInspection issue : reports) {
                    String createdDate = "";
                    if (issue.getCreatedAt() != 0) {

                        // createdAt is in seconds; multiplying by 1000L as a long gives
                        // milliseconds for Date without int overflow.
                        Date date = new Date(issue.getCreatedAt() * 1000L);
                        createdDate = DateFormats.dayMonthYearFormat.format(date);

                    } else {
                        createdDate = getString(R.string.not_available);
                    }

                    if (!groups.contains(createdDate)) {
                        groups.add(createdDate);
                        groupLabels.put(createdDate, createdDate);
                    }
                }
                //Populating the issues in the groups
                for (int i = 0; i < groups.size(); i++) {
                    List<InnerDCBInspection> dateGroup = new ArrayList<InnerDCBInspection>();
                    for (InnerDCBInspection issue : reports) {
                        String createdDate = "";
                        if (issue.getCreatedAt() != 0) {

                            Date date = new Date(issue.getCreatedAt() * 1000L);
                            createdDate = DateFormats.dayMonthYearFormat.format(date);

                        } else {
                            createdDate = getString(R.string.not_available);
                        }

                        if (createdDate.equalsIgnoreCase(groups.get(i))) {
                            dateGroup.add(issue);
                        }

                    }
                    // The key is the group position as a string, matching the lookups in
                    // getChildrenCount, getChildView and getChild.
                    tempGroupedReports.put("" + i, dateGroup);
                }

            }
            //Re initializing the Group and Children for all the inputs
            groupedReports.clear();
            groupKeys.clear();
            groupKeys.addAll(groups);
            groupedReports.putAll(tempGroupedReports);
        }
    }

    /**
     * Hides the soft keyboard for the focused window; any exception, including one from a missing
     * focused view, is caught and printed.
     */
    public void hideKeyboard(Activity act) {
        try {
            InputMethodManager inputManager = (InputMethodManager) act.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            View v = act.getCurrentFocus();
            IBinder backToken = v.getWindowToken();
            inputManager.hideSoftInputFromWindow(
                    backToken,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void btnFilterClicked(View v) {

        // An open menu is closed and its changes saved; a closed one is opened.
        if (filterMenu.isShown() && !filterMenu.isMenuShowing()) {
            filterMenu.showContent();
        }

        if (filterMenu.isMenuShowing()) {
            filterMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabaseHelper().save(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                applyFilters();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            filterMenu.showSecondaryMenu();
        }
    }

    /**
     * Done in the filter panel: resets selection and paging, closes the panel and always saves the
     * shared filter. A database failure is rethrown unchecked. The list then enters its refreshing
     * state and the icon state is updated.
     */
    public void filterDoneClick(View v) {
        resetSelectionState();
        filterMenu.showContent();
        UMApp app = UMApp.getInstance();
        try {
            app.getDatabaseHelper().save(app.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        refreshList.setRefreshing();
        updateFilterState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 26:
                // SelectZoneActivity returns the display label in "extra_request" and the ward
                // count in "extra_ward_count", defaulting to 0.
                String zoneLabel = data.getExtras().getString(
                        "extra_request");
                zoneText.setText(zoneLabel);
                selectedWardCount = data.getExtras().getInt("extra_ward_count", 0);
                break;
        }

    }

    /**
     * Only closes the panel, which runs the close listener's save-and-apply when the filter
     * changed.
     */
    public void onApplyFilterClicked(View view) {
        filterMenu.showContent();
    }

    public void onBackPressed(View view) {
        finish();
    }

    /**
     * The search filter is loaded before the views are built, because buildFilterView reads it.
     * Dates are reset unless the filter is marked changed, so a fresh screen starts on the default
     * range.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the main layout
        setContentView(R.layout.activity_view_dcbinspection);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
            this.title = extras.getString("title");
        }

        UMApp.getInstance().loadSearchFilter();
        if (!UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }

        filterModified = UMApp.getInstance().isFilterChanged();
        wardFilterActive = false;
        setupViews();
        // Must follow setupViews, since it writes to totalReportsText; paging then starts at page
        // 1 for the first load with the spinner shown.
        resetSelectionState();
        loadReports(true);

        // Registered after setup so the receiver never fires before the list and footer exist;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver, new IntentFilter("reset_selection"));
    }

    /**
     * The search item is hidden, but its SearchView is still wired to the searchable config and
     * queryListener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_citizen_issue_tab, menu);

        // get and configure the search action item
        final SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem,
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // The previous query is restored after the expanded view has been laid
                        // out, by posting to the view rather than setting it right away.
                        searchView.post(new Runnable() {

                            @Override
                            public void run() {
                                searchView.setQuery(searchQuery, false);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return true;
                    }
                });

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The filter action opens or closes the panel just like the layout's filter button; home
        // goes back.
        if (itemId == R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        } else if (itemId == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after invalidateOptionsMenu from updateFilterState; item 0 is the filter action, and
     * isDefaultFilter picks home_filter, otherwise home_filter_default.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int resId = isDefaultFilter ? R.drawable.home_filter : R.drawable.home_filter_default;

        MenuItem item = menu.getItem(0);
        item.setIcon(resId);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Clears the search query and both flags, resets and saves the shared filter, clears its
     * changed flag and updates every filter text. It then closes the panel and refreshes. A
     * database failure is rethrown unchecked.
     */
    public void resetFilterClick(View v) {
        isDefaultFilter = true;
        Logger.debug("resetFilterClick");
        searchQuery = "";
        filterModified = false;
        wardFilterActive = false;

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        UMApp.getInstance().getPreferences().setFilterApplied(false);

        try {
            filter.reset(this, false);
            UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        startDateText.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
        endDateText.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));

        zoneText.setText(R.string.show_all_zones);

        filterMenu.showContent();
        applyFilters();
        updateDayCount();
        if (title != null) {
            titleText.setText(title);
        }
    }

    /**
     * Opens a date picker seeded with the current start or end date, depending on which row was
     * tapped.
     */
    public void selectDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int y, int m, int d) {
                // Any differing year, month or day marks the filter modified; picking the same day
                // leaves the flag as it was.
                if (calendar.get(Calendar.YEAR) != y) {
                    filterModified = true;
                } else if (calendar.get(Calendar.MONTH) != m) {
                    filterModified = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != d) {
                    filterModified = true;
                }

                // Built from the current time with only the date fields replaced, so the stored
                // date keeps the time of day of the pick.
                Calendar selected = Calendar.getInstance();
                selected.set(Calendar.YEAR, y);
                selected.set(Calendar.MONTH, m);
                selected.set(Calendar.DAY_OF_MONTH, d);

                String showDate = DateFormats.monthDayYearFormat.format(selected.getTime());

                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(selected.getTime());
                    startDateText.setText(showDate);
                } else if (view.getId() == R.id.llEndDate) {
                    // When StringUtils.isInvalidEndDate returns true the picked end date is
                    // dropped and neither the filter nor the text changes.
                    if ((StringUtils.isInvalidEndDate(ViewDCBInspectionActivity.this, selected.getTime()))) {
                        return;
                    }
                    filter.setDateEnd(selected.getTime());
                    endDateText.setText(showDate);
                }


                // Marking the shared filter changed is what makes closing the panel save and apply
                // the new range.
                if (filterModified) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }

                updateDayCount();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Request code 26 is matched in onActivityResult to read the chosen zone label and ward count.
     */
    public void selectZone(View view) {
        Intent i = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(i, 26);
    }


    public void showAllIssuesClick(View v) {
        resetFilterClick(v);
    }

    /**
     * Returns what ActivityUtils.showNoInternetIfOffline returns for this activity; callers branch
     * on that value before refreshing or loading.
     */
    protected boolean isOnline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * InspectionListAdapter defined for displaying the Group and the list of inspection reports
     *
     */
    public class InspectionListAdapter extends BaseExpandableListAdapter {

        private int maxGroupIndex = 0;
        private OnLoadMoreListener loadMoreListener;

        public InspectionListAdapter() {

        }

        public void onDataChanged() {

        }

        @Override
        public int getGroupCount() {
            Logger.verbose("Group Count  - " + groupKeys.size());
            return groupKeys.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A missing key gives 0 children instead of a null dereference.
            if (groupedReports.get("" + groupPosition) != null) {
                int count = groupedReports.get("" + groupPosition).size();
                Logger.verbose("getChildrenCount - " + groupPosition + " - " + "Count " + count);
                return count;
            } else {
                return 0;
            }

        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        /**
         * The group header layout is inflated once per recycled view; only the label and arrow
         * change, and the other two header fields are always hidden.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.item_mchallan_list_header, null);
                holder.parentName = (TypefaceTextView) convertView.findViewById(R.id.tvParentName);
                holder.parentValue = (TypefaceTextView) convertView.findViewById(R.id.tvParentValue);
                holder.childValue = (TypefaceTextView) convertView.findViewById(R.id.tvChildValue);
                holder.arrow = (ImageView) convertView.findViewById(R.id.ivArrow);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.parentValue.setText(groupLabels.get(groupKeys.get(groupPosition)));
            if (isExpanded) {
                holder.arrow.setImageResource(R.drawable.arrow_expand);
            } else {
                holder.arrow.setImageResource(R.drawable.arrow_collapse);
            }

            holder.parentName.setVisibility(View.GONE);
            holder.childValue.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Drawing the last child of the last group calls onLoadMore, whose checks in setupViews
         * stop repeated calls from requesting a page twice or past the end.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


            // last child of the last group: ask for the next page
            if (loadMoreListener != null && isLastChild && (groupKeys.size() - 1) == groupPosition) {
                selectedChild = childPosition;
                selectedGroup = groupPosition;
                loadMoreListener.onLoadMore();
            }
            maxGroupIndex = Math.max(maxGroupIndex, groupPosition);


            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.item_dcb_report_list, null);
                holder.zoneText = (TypefaceTextView) convertView.findViewById(R.id.tvZone);
                holder.wardText = (TypefaceTextView) convertView.findViewById(R.id.tvWard);
                holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
                holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
                holder.reporterName = (TextView) convertView.findViewById(R.id.tvReporterName);
                holder.ownerName = (TextView) convertView.findViewById(R.id.tvOwnerName);
                holder.ownerNumber = (TextView) convertView.findViewById(R.id.tvOwnerNumber);
                holder.createdDate = (TextView) convertView.findViewById(R.id.tvCreatedDate);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // groupPosition and childPosition come from the counts above, so the key exists for
            // any position the list asks for.
            InnerDCBInspection inspection = groupedReports.get("" + groupPosition).get(childPosition);

            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());
            // The first name is trimmed and both names are capitalised by UMApp.capitalize before
            // being joined with a space.
            holder.reporterName.setText(String.format("%s %s", UMApp.capitalize(inspection.getUser().getFirst_name().trim()), UMApp.capitalize(inspection.getUser().getLast_name())));

            holder.ownerName.setText(inspection.getOwnerName());
            holder.ownerNumber.setText(inspection.getOwnerMobile());

            //Getting the image Url.. look for the original image...
            if (inspection.getUser().getAvatar_url() != null) {

                String imgUrl = inspection.getUser().getAvatar_url().getOriginal();
                Picasso.get().load(imgUrl).into(holder.photo);
            }


            if (inspection.getCreatedAt() == 0) {
                holder.createdDate.setText("Not Available");
            } else {
                Date date = new Date(inspection.getCreatedAt() * 1000L);
                String createdDate = UMApp.getInstance().formatDate(date, false);
                holder.createdDate.setText(createdDate);
            }


            // Empty zone or ward names fall back to "00-Others" through valueOrDefault.
            holder.zoneText.setText(UMApp.getInstance().valueOrDefault(inspection.getZoneName(), "00-Others"));
            holder.wardText.setText(UMApp.getInstance().valueOrDefault(inspection.getWardName(), "00-Others"));

            // The loading footer shows under the last child of the last group while hasMorePages
            // is true.
            boolean loadingItems = groupPosition == (groupKeys.size() - 1) && hasMorePages() && isLastChild;
            holder.loadingItems.setVisibility(loadingItems ? View.VISIBLE : View.GONE);

            return convertView;
        }

        @Override
        public InnerDCBInspection getChild(int groupPosition, int childPosition) {

            return groupedReports.get("" + groupPosition).get(childPosition);
        }

        @Override
        public String getGroup(int groupPosition) {

            return groupKeys.get(groupPosition);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * One holder type serves both layouts; group views fill only the first four fields and
         * child views only the rest.
         */
        private class ViewHolder {
            // group layout
            private TypefaceTextView parentName;
            private TypefaceTextView parentValue;
            private TypefaceTextView childValue;
            private ImageView arrow;

            // child layout
            public TextView zoneText;
            public TextView wardText;
            public TextView reporterName;
            public ImageView photo;
            public FrameLayout photoFrame;
            public TextView ownerName;
            public TextView ownerNumber;
            public TextView createdDate;

            public ViewGroup loadingItems;

        }
    }

    /**
     * Does no background work; onPostExecute regroups the reports and rebuilds the list on the UI
     * thread after loadReports has added a page.
     */
    private class LoadReportsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                groupReportsByDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (refreshList != null && refreshList.isRefreshing()) {
                refreshList.onRefreshComplete();
            }

            // A new wrapper is built around the same listAdapter and set on the list after every
            // load.
            expandableAdapter = new ExpandableAdapterWrapper(listAdapter);
            refreshList.getRefreshableView().setAdapter(expandableAdapter);

            if (expandableAdapter != null) {

                refreshList.getRefreshableView().invalidateViews();
                listAdapter.notifyDataSetChanged();
                expandableAdapter.notifyDataSetChanged();

                // Every group is collapsed and then expanded, so all groups, including ones added
                // by this page, are shown open.
                for (int groupPosition = 0; groupPosition < expandableAdapter.getGroupCount(); groupPosition++) {
                    refreshList.getRefreshableView().collapseGroup(groupPosition);
                }
                for (int groupPosition = 0; groupPosition < expandableAdapter.getGroupCount(); groupPosition++) {
                    refreshList.getRefreshableView().expandGroup(groupPosition);
                }

            }

            // The empty view follows the combined report count, so a later empty page still shows
            // earlier reports.
            if (reports.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
