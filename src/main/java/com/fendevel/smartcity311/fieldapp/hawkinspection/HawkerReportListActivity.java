/*
 * Shows a pull-to-refresh, expandable list of vendor reports that are fetched from the server one
 * page at a time and grouped under date or zone headers. loadReports builds a HawkReportTask from
 * the filter fields, the shared UMApp SearchFilter and AppPreferences. Its listener saves the page
 * counters, then replaces or extends `reports` and starts the inner HawkerReportTask. That task
 * regroups the reports through groupReports on a background thread and then binds or updates the
 * ReportExpandableAdapter. Pull-to-refresh, the sort tabs, the reset chips and the filter screen
 * all clear the list state and call setRefreshing or loadReports. Tapping a report opens
 * ViewHawkReportActivity with request code 88; its result deletes or updates that report in the
 * local list.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.VendorReport;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.adapter2.ReportExpandableAdapter;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.HawkReportTask;

public class HawkerReportListActivity extends RoboFragmentActivity{

    /**
     * Shared by every instance and used by both collectHeaders and groupReports. SimpleDateFormat
     * keeps internal state, so the background grouping step locks on this object. A header reads
     * as a two-digit day, the full month name and a four-digit year.
     */
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat headerDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    @InjectView(R.id.elvIssues)
    private PullToRefreshExpandableListView reportList;
    private ProgressDialog progressDialog;
    @InjectView(R.id.lNoIssues)
    private ViewGroup noIssuesLayout;
    @InjectView(R.id.tfTitle)
    private TextView titleView;

    /**
     * Copied from UMApp.isDateFiltered in onCreate and updateFilterIcon. It decides whether the
     * date chip and the extra sort bar are shown.
     */
    private boolean isDateFiltered = false;
    /**
     * Set only by loadReports, by comparing the selected zone and ward count with zoneCount plus
     * wardCount. The reset handlers clear it.
     */
    private boolean isZoneWardFiltered = false;


    @InjectView(R.id.llDateIssueSort)
    private LinearLayout dateSortLayout;

    @InjectView(R.id.llSortZoneDate)
    private LinearLayout sortZoneDateLayout;
    @InjectView(R.id.tvSortZoneDate)
    private TextView sortZoneDateText;


    @InjectView(R.id.issuesProgressBar)
    private ProgressBar progressBar;

    @InjectView(R.id.ibFilter)
    private ImageButton filterButton;

    /**
     * Formats the filter's start and end dates for the date chip, as a three-letter month, the day
     * and the year.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Formats the start and end dates that are sent to the server, as yyyy-MM-dd.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US );
    @InjectView(R.id.llExtraSortIssue)
    private LinearLayout extraSortLayout;

    @InjectView(R.id.llUserIssueSort)
    private LinearLayout userSortLayout;
    @InjectView(R.id.llZoneIssueSort)
    private LinearLayout zoneSortLayout;

    /**
     * The most recent network task. Each loadReports call replaces it. While it is still null,
     * loadReports first sets the page counters back to 0.
     */
    private HawkReportTask reportTask;
    @InjectView(R.id.tvDate)
    private TextView dateText;

    @InjectView(R.id.tvUserName)
    private TextView userNameTopText;

    /**
     * Stays false until the first onResume. While it is false, HawkerReportTask.onPreExecute
     * clears all report state, so the run started from onCreate always begins with an empty list.
     */
    private boolean isFirstResume = false;
    private String searchText;
    /**
     * zoneCount and wardCount keep their initial value of 0 in this class. loadReports compares
     * their sum with the number of selected zone and ward ids.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    private ReportExpandableAdapter reportAdapter;
    /**
     * Group headers in the order they were first seen. A header's index is also its key in
     * reportsByGroup.
     */
    private List<String> groupHeaders = new ArrayList<String>();
    /**
     * Scratch list that groupReports clears for every header. It tracks which sub-group values
     * (zone, day or ward) have already had their first report flagged as a sub-header.
     */
    private List<String> seenHeaders = new ArrayList<String>();
    /**
     * Flat list of every loaded page. Page 1 replaces it and later pages are appended to it.
     */
    private List<VendorReport> reports = new ArrayList<VendorReport>();
    /**
     * Keys are group indexes as strings ("0", "1", …) that match positions in groupHeaders. The
     * grouping task reassigns this map from its background thread.
     */
    private HashMap<String, List<VendorReport>> reportsByGroup = new HashMap<String, List<VendorReport>>();
    /**
     * Set to true when a tap on a poster starts a user filter. It is cleared whenever a load
     * finishes, is canceled or fails.
     */
    private boolean isFilterPending;


    /**
     * filterLease is only ever null-checked and cleared in this class. filterUserId is sent to the
     * server through setSortOrder; null means no user filter.
     */
    private String filterLease;
    private String filterUserId;



    /**
     * Comes from the "type" extra. It is sent as the department id, and decides whether the
     * adapter shows the full view for the "mine", "commented" and "bookmarked" lists.
     */
    private String reportType="";
    private String title ="";
    private int selectedWardCount = 0;

    /**
     * violationFilter and authorizedFilter are compared with "yes" and "no" in updateFilterIcon.
     * They come back from the filter screen and are passed to setSearchText and setIssueType.
     */
    private String violationFilter ="";
    private String authorizedFilter ="";

    /**
     * Sent to the server through setZoneId and round-tripped to the filter screen as
     * "barcode_site".
     */
    private String barcodeSite;
    @InjectView(R.id.tvSortDate)
    private TextView sortDateText;

    @InjectView(R.id.llSortDate)
    private LinearLayout sortDateLayout;

    @InjectView(R.id.tvSortDateZone)
    private TextView sortDateZoneText;

    @InjectView(R.id.llSortDateZone)
    private LinearLayout sortDateZoneLayout;

    /**
     * Request code for FilterHawkerinlistActivity. It is matched in onActivityResult together with
     * RESULT_OK.
     */
    public int filterRequestCode = 78;
    /**
     * Both are overwritten by the filter result and by updateFilterIcon; updateFilterIcon stores
     * display-formatted text in them. loadReports reads its dates from SearchFilter instead.
     */
    private String startDate="";
    private String endDate ="";
    @InjectView(R.id.tvShowAllIssues)
    private TextView showAllText;

    @InjectView(R.id.llIssueSorting)
    private LinearLayout issueSortingLayout;




    /**
     * Intent extra key. Its boolean value becomes isReportMode.
     */
    private String extraIsReport ="extra.is.report";
    /**
     * Passed to the SearchFilter request-loading and reset calls, so the filter loads its request
     * lists for this mode.
     */
    private boolean isReportMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hawkreport_list);

        // The extras bundle can be null when the activity starts without extras, so every read is
        // guarded.
        final Bundle extras = getIntent().getExtras();


        if (extras != null) {

            if (extras.containsKey(extraIsReport)) {
                isReportMode = extras.getBoolean(extraIsReport);
            }

            if (extras.containsKey("title")){
                title = extras.getString("title");
            }

            if(extras.containsKey("type")){
                reportType = extras.getString("type");
            }
            if(extras.containsKey("user_id")){
               // A user id passed in the intent starts the list already filtered by that user. The
               // top label shows the name given in the "user_name" extra.
               filterUserId = extras.getString("user_id");
                userNameTopText.setText(extras.getString("user_name"));

            }

        }


        // Shows the offline message if needed. The return value is ignored here, so the screen
        // still continues to set up.
        checkNoInternet();

        // If Play Services is missing but the user can fix it, an error dialog is shown with
        // request code 9000.
        checkPlayServices(this);

        // Runs after the extras are read, because setupViews shows the title taken from them.
        setupViews();


        updateLastUpdatedLabel();

        // Loads the saved search filter into the UMApp singleton. If the user has not changed it,
        // the date range is reset, so each visit starts with the default dates.
        UMApp.getInstance().loadSearchFilter();

        if(!UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }

       isDateFiltered = UMApp.getInstance().isDateFiltered();

        isZoneWardFiltered = false;
        // A pull, or any setRefreshing call, reloads from page 1. The handler empties the data and
        // shows the now-empty list through the old adapter. It then drops the adapter so the next
        // grouping pass creates a new one with fresh listeners, and cancels a running fetch before
        // starting another. When offline it only ends the refresh animation after a short delay.
        reportList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                noIssuesLayout.setVisibility(View.GONE);
                if (!checkNoInternet()) {
                    clearReports();
                    if (reportAdapter != null) {
                        reportAdapter.setData(groupHeaders, reportsByGroup);
                        reportAdapter.notifyDataSetChanged();
                    }
                    reportAdapter = null;

                    if (reportTask != null
                            && reportTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                        reportTask.cancel(true);
                    }
                    loadReports();
                } else {
                    finishRefreshDelayed();
                }
            }


        });


        //Run the Hawker Report Task
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Starts with an empty `reports` list, so this run only clears state and sets the
            // empty view. onResume does the first real fetch. Before Honeycomb, execute already
            // ran tasks in parallel; from Honeycomb on, execute runs them one at a time, so the
            // thread-pool executor is named explicitly. The same pattern is used for every launch
            // in this class.
            new HawkerReportTask().execute();
        } else {
            new HawkerReportTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }



    /**
     * Helper method to setup views in the activity
     */
    private void setupViews() {

        titleView.setText(title);
        // Tapping the title scrolls back to the top, but only when at least one group is shown.
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportAdapter != null && reportAdapter.getGroupCount() > 0) {
                    if (reportList.getRefreshableView() != null) {
                        reportList.getRefreshableView().smoothScrollToPosition(0);
                    }
                }
            }
        });

        // Returns false when offline, so the click is not consumed. Otherwise it opens the detail
        // screen with the report's id, bookmark flag and comments, whether the signed-in user
        // wrote it, the report object and the list type. The result comes back under request code
        // 88.
        reportList.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                if (checkNoInternet()) {
                    return false;
                }
                VendorReport dataObject = reportAdapter.getChild(groupPosition, childPosition);
                final String reportId = dataObject.getId();
                final Intent detailIntent = new Intent(HawkerReportListActivity.this, ViewHawkReportActivity.class);
                detailIntent.putExtra(ViewHawkReportActivity.EXTRA_REPORT_ID, reportId);
                detailIntent.putExtra(ViewHawkReportActivity.EXTRA_IS_BOOKMARKED, dataObject.getIsBookmarked());
                detailIntent.putExtra(ViewHawkReportActivity.EXTRA_COMMENTS, dataObject.getComments());
                // Authorship is decided by comparing the poster's user id with the stored user id,
                // ignoring case.
                detailIntent.putExtra(ViewHawkReportActivity.EXTRA_IS_MY_REPORT, dataObject.getUser().getId().equalsIgnoreCase(UMApp.getInstance().getPreferences().getUserId()));
                detailIntent.putExtra("data", dataObject);
                detailIntent.putExtra("type", reportType);
                startActivityForResult(detailIntent, 88);

                return true;
            }
        });


        // The extra sort bar (user, date and zone chips) starts hidden when the full-text
        // preference is off.
        boolean showFullText = UMApp.getInstance().getPreferences().isShowFullText();
        if(!showFullText){
            extraSortLayout.setVisibility(View.GONE);
        }

        updateSortTabs();


    }


    /**
     * The extra bar is shown when a user filter id is non-null or a date filter is active. The
     * user chip appears only for a non-empty id: an empty-string id shows the bar without the user
     * chip. The zone chip is hidden whichever value isZoneWardFiltered has.
     */
    private void updateSortLayout(){

        if (filterUserId != null || isDateFiltered) {

            if (!TextUtils.isEmpty(filterUserId)) {

                userSortLayout.setVisibility(View.VISIBLE);
            } else {
                userSortLayout.setVisibility(View.GONE);
            }

            if (isZoneWardFiltered) {
                zoneSortLayout.setVisibility(View.GONE);
            } else {
                zoneSortLayout.setVisibility(View.GONE);
            }
            if (isDateFiltered) {
                dateSortLayout.setVisibility(View.VISIBLE);

            } else {
                dateSortLayout.setVisibility(View.GONE);

            }


            extraSortLayout.setVisibility(View.VISIBLE);
        } else {
            extraSortLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Appends distinct header strings to groupHeaders in first-seen order and clears every
     * report's sub-header flag. Sort types 0 and 1 use the creation day: createdAt is in seconds,
     * so it is multiplied by 1000 to get milliseconds. Types 2 and 3 use the zone name, with
     * "00-Others" when the zone is null. Any other sort type adds no headers. For example, three
     * reports where two share a day give two date headers.
     */
    private void collectHeaders(List<VendorReport> reports) {

        int selectedSortType = UMApp.getInstance().getPreferences().getIssueSortType();

        if ((selectedSortType == 0) || (selectedSortType ==1)) {
            for (VendorReport dataObject : reports) {
                dataObject.setHeader(false);
                Date groupDate = new Date(dataObject.getCreatedAt() * 1000L);
                String groupDateString = headerDateFormat.format(groupDate);
                if (!groupHeaders.contains(groupDateString)) {
                    groupHeaders.add(groupDateString);
                }
            }
        }

            if ((selectedSortType == 2) || (selectedSortType ==3)) {
                for (VendorReport dataObject : reports) {
                    dataObject.setHeader(false);
                    String GroupZoneName = dataObject.getZoneName();
                    if (GroupZoneName == null) {
                        GroupZoneName = "00-Others";
                    }
                    if (!groupHeaders.contains(GroupZoneName)) {
                        groupHeaders.add(GroupZoneName);
                    }
                }

            }
    }

    /**
     * Rebuilds groupHeaders, then scans every report once per header to collect the reports that
     * belong to it. Within each group, seenHeaders marks the first report of each sub-group with
     * setHeader(true): zone within a day for type 1, day within a zone for type 2, ward within a
     * zone for type 3, and none for type 0. For example, with type 2 and reports A(Z1, day1),
     * B(Z1, day1), C(Z1, day2), the result is {"0": [A, B, C]} with A and C flagged.
     */
    private HashMap<String, List<VendorReport>> groupReports(List<VendorReport> reports) {
        int selectedSortType = UMApp.getInstance().getPreferences().getIssueSortType();

        HashMap<String, List<VendorReport>> groupedReports = new HashMap<String, List<VendorReport>>();



        // A new list, not a clear, so the adapter's previous header list is left as it was while
        // grouping runs.
        groupHeaders = new ArrayList<String>();

        collectHeaders(reports);


        for (int i = 0; i < groupHeaders.size(); i++) {

            String groupHeader = groupHeaders.get(i);
            List<VendorReport> filteredReports = new ArrayList<VendorReport>();
            // Cleared for each header, so a sub-group value seen under one header can still be
            // flagged again under the next.
            seenHeaders.clear();
            for (int j = 0; j < reports.size(); j++) {
                VendorReport dataObject = reports.get(j);

                // The day string is computed in every mode, because types 2 and 3 also use it as
                // the sub-group value.
                Date groupDate = new Date(dataObject.getCreatedAt() * 1000L);
                String groupDateString = headerDateFormat.format(groupDate);

                if ((selectedSortType == 0) || (selectedSortType == 1)) {

                    if (selectedSortType == 1) {

                        String zoneName = dataObject.getZoneName();

                        if (!seenHeaders.contains(zoneName)) {
                            if (groupDateString.equalsIgnoreCase(groupHeader)) {
                                seenHeaders.add(zoneName);
                                dataObject.setHeader(true);
                            }

                        }
                    }

               if (groupHeader.equalsIgnoreCase(groupDateString)) {
                    filteredReports.add(dataObject);
                }

            }else if ((selectedSortType == 2) || (selectedSortType == 3)) {

                        String zoneName = dataObject.getZoneName();
                        if (zoneName == null) {
                            zoneName = "00-Others";
                        }


                        if ((selectedSortType == 2)) {

                        if (!seenHeaders.contains(groupDateString)) {
                            if (groupHeader.equalsIgnoreCase(zoneName)) {
                                seenHeaders.add(groupDateString);
                                dataObject.setHeader(true);
                            }
                        }

                    }else if ((selectedSortType == 3)) {

                            String wardName =dataObject.getWardName();
                            if (!seenHeaders.contains(wardName)) {
                                if (groupHeader.equalsIgnoreCase(zoneName)) {
                                    seenHeaders.add(wardName);
                                    dataObject.setHeader(true);
                                }
                            }

                        }

                    if (groupHeader.equalsIgnoreCase(zoneName)) {


                        filteredReports.add(dataObject);
                    }
                }
            }
            // Only non-empty groups are stored. The key is the header's index, so the adapter can
            // match a key to a position in groupHeaders.
            if (filteredReports.size() > 0) {
                String key = "" + i;
                groupedReports.put(key, filteredReports);
            }
        }
        return groupedReports;
    }


    /**
     * Empties the list state and the visible list, shows the filter label and puts the list into
     * refreshing. The list's refresh listener then reloads with the current filter fields. Finally
     * the filter icon is refreshed.
     */
    private void applyFilters() {

        clearReports();

        noIssuesLayout.setVisibility(View.GONE);

        reportList.setRefreshingLabel("Applying Filters...");
        if (reportAdapter != null) {
            reportAdapter.setData(groupHeaders, reportsByGroup);
            reportAdapter.notifyDataSetChanged();
            if (reportAdapter != null) {
                reportAdapter.setData(groupHeaders, reportsByGroup);
                reportAdapter.notifyDataSetChanged();
            }
        }
        reportList.setRefreshing();

        updateFilterIcon();
    }

    /**
     * Besides emptying the three collections, this sets the page counters in preferences back to
     * 0. The next loadReports therefore asks for page 1, because it requests the last queried page
     * plus one.
     */
    private void clearReports() {
        reports.clear();
        groupHeaders.clear();
        reportsByGroup.clear();
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        prefs.setLastQueriedPage(0);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);

    }
    private void clearSavedSearch() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        prefs.setSavedDescription("");
        prefs.setSavedTitle("");
    }


    /**
     * Regroups a copy of `reports` in the background and binds the result on the UI thread. It is
     * started after every successful fetch, after a deletion and at startup.
     */
    private class HawkerReportTask extends
            android.os.AsyncTask<Void, Void, HashMap<String, List<VendorReport>>> {
        private List<VendorReport> pendingReports;


        @Override
        protected HashMap<String, List<VendorReport>> doInBackground(Void... params) {
            // With no reports it returns the existing map unchanged. That map is empty whenever
            // clearReports ran before.
            if (pendingReports.size() > 0) {
                synchronized (headerDateFormat) {
                    reportsByGroup = groupReports(pendingReports);
                }
            }
            return reportsByGroup;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only runs before the first onResume. Later regroups keep the reports that were
            // already loaded.
            if (!isFirstResume) {
                clearReports();
            }

            // A snapshot taken on the UI thread, so changes to `reports` during grouping do not
            // affect the list being iterated in the background.
            pendingReports = new ArrayList<VendorReport>();
            pendingReports.addAll(reports);

            // The empty view is left alone while the pull-to-refresh spinner is running, so it
            // does not flash during a reload.
            if (!reportList.isRefreshing()) {
                noIssuesLayout.setVisibility(
                        (pendingReports.size() == 0) ? View.VISIBLE
                                : View.GONE);
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, List<VendorReport>> result) {
            super.onPostExecute(result);
            reportList.onRefreshComplete();
            isFilterPending = false;
            progressBar.setVisibility(View.GONE);

            if (reportAdapter == null && result.size() > 0) {

                boolean showAllView  = false;
                if(reportType !=null){

                    // These three list types get the adapter's full view; all other types do not.
                    if (reportType.equalsIgnoreCase("mine")|| reportType.equalsIgnoreCase("commented") || reportType.equalsIgnoreCase("bookmarked")){

                        showAllView= true;

                    }

                }

                reportAdapter = new ReportExpandableAdapter(HawkerReportListActivity.this, groupHeaders, result, showAllView);

                ExpandableAdapterWrapper mTransformWrapper = null;
                mTransformWrapper = new ExpandableAdapterWrapper(reportAdapter);
                reportList.getRefreshableView().setAdapter(mTransformWrapper);


                // Every group is expanded after binding, so all reports are visible without
                // tapping headers.
                for (int i = 0; i < groupHeaders.size(); i++) {
                    reportList.getRefreshableView().expandGroup(i);
                }

                reportAdapter.setListener(new ReportExpandableAdapter.ReportListener() {

                    @Override
                    public void onLastItemReached() {

                        AppPreferences prefs = UMApp.getInstance().getPreferences();
                        final int lastQueriedPage = prefs.getLastQueriedPage();
                        final int totalPages = prefs.getPagesCount();


                        // More pages are requested only while the server-reported page count is
                        // known and the last queried page is still below it. With totalPages 0
                        // (nothing loaded yet) no paging request is made.
                        if (totalPages > 0 && lastQueriedPage < totalPages) {
                            if (reportTask != null
                                    && reportTask.getStatus() == android.os.AsyncTask.Status
                                    .RUNNING) {
                                reportTask.cancel(true);
                            }
                            loadReports(true);
                        }
                    }


                    @Override
                    public void onPosterClick(final VendorReport dataObject, final int groupPosition,
                                              final int childPosition) {

                        if (!reportList.isRefreshing() && UMApp.getInstance().getPreferences().isUserFilterEnabled()) {
                            if (filterUserId == null) {

                                isFilterPending = true;
                                filterUserId = dataObject.getUser().getId();

                                // Both name parts are formatted, and spaces are removed from the
                                // last-name part only; the two parts are joined with no separator.
                                userNameTopText.setText(UMApp.formatName(dataObject.getUser().getFirst_name()) + ""
                                        + UMApp.formatName(dataObject.getUser().getLast_name()).replace
                                        (" ", ""));


                                reportList.setRefreshingLabel("Applying Filters...");
                                extraSortLayout.setVisibility(View.VISIBLE);
                                userSortLayout.setVisibility(View.VISIBLE);
                                // The refresh listener reloads from page 1, and loadReports sends
                                // the new filterUserId through setSortOrder.
                                reportList.setRefreshing();
                            }

                        } else if (UMApp.getInstance().getPreferences().isUserFilterEnabled()) {
                            Toast.makeText(HawkerReportListActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
                        }


                        else {

                            final String reportId = dataObject.getId();
                            final Intent detailIntent = new Intent(HawkerReportListActivity.this,
                                    ViewHawkReportActivity.class);
                            detailIntent.putExtra(ViewHawkReportActivity.EXTRA_REPORT_ID, reportId);
                            detailIntent.putExtra(ViewHawkReportActivity.EXTRA_IS_BOOKMARKED,
                                    dataObject.getIsBookmarked());
                            detailIntent.putExtra(ViewHawkReportActivity.EXTRA_COMMENTS,
                                    dataObject.getComments());
                            detailIntent.putExtra(ViewHawkReportActivity.EXTRA_IS_MY_REPORT,
                                    dataObject.getUser().getId().equalsIgnoreCase(UMApp.getInstance().getPreferences()
                                            .getUserId()));
                            detailIntent.putExtra("data", dataObject);
                            detailIntent.putExtra("type", reportType);
                            startActivityForResult(detailIntent, 88);
                        }
                    }

                });
            } else if (result.size() > 0 && reportAdapter != null) {
                reportAdapter.setData(groupHeaders, result);
                for (int i = 0; i < groupHeaders.size(); i++) {
                    reportList.getRefreshableView().expandGroup(i);
                }
            } else if (reportAdapter != null && result.size() == 0) {
                clearReports();
                reportAdapter.setData(groupHeaders, reportsByGroup);
                reportAdapter.notifyDataSetChanged();
            }
            AppPreferences prefs = UMApp.getInstance().getPreferences();
            // The full-text preference is what is read here. When it is on, the refresh is marked
            // complete and the empty view is toggled. When it is off, the chip bar is recomputed
            // through updateSortLayout.
            final boolean issueListRefreshCompleted = prefs.isShowFullText();
            if (issueListRefreshCompleted) {

                prefs.setIssueListRefreshCompleted(true);
                noIssuesLayout.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                updateSortLayout();
            }
            // The sort tabs are hidden while there is nothing to sort.
            issueSortingLayout.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
            // Puts back the default refreshing label after any "Applying Filters..." text.
            String refreshLabel = getResources().getString(R.string.loading);
            reportList.setRefreshingLabel(refreshLabel);
            Logger.debug("RefreshIssueListTask Completed");

            if (result.size() == 0) {
                noIssuesLayout.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void btnBackClick(View view) {
        finish();
    }
    /**
     * Sends the current filter values to the filter screen. Its result is handled in the
     * filterRequestCode block of onActivityResult.
     */
    public void btnFilterClicked(@SuppressWarnings("unused") View view) {

        Intent filterIntent = new Intent(this,FilterHawkerinlistActivity.class);
        filterIntent.putExtra("violation", violationFilter);
        filterIntent.putExtra("authorized", authorizedFilter);
        filterIntent.putExtra("search", searchText);
        filterIntent.putExtra("barcode_site", barcodeSite);
        filterIntent.putExtra("type", reportType);

        startActivityForResult(filterIntent, filterRequestCode);



    }
    /**
     * Returns true only when Play Services is available. A recoverable error shows the platform's
     * error dialog; any other failure only returns false.
     */
    public boolean checkPlayServices(Activity activity) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Dialog errDialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 9000);
                errDialog.show();
            }
            return false;
        }
        return true;
    }



    /**
     * Helper method to check internet connectivity
     *
     * @return true if the device is offline
     */
    protected boolean checkNoInternet() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Handles several results in order. Request 30 only regroups and returns. Requests 10 and 50
     * refresh the adapter. A null Intent stops the handling at that point. Result 60 reloads the
     * zone and ward selection. Request 88 applies changes from the detail screen. The filter
     * request applies a reset or new filter values.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        if (requestCode == 30) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                new HawkerReportTask().execute();
            } else {
                new HawkerReportTask()
                        .executeOnExecutor(android.os.AsyncTask
                                .THREAD_POOL_EXECUTOR);
            }

            return;
        }

        if (requestCode == 10) {
            reportAdapter.notifyDataSetChanged();
        }
        if (requestCode == 50) {
            reportAdapter.notifyDataSetChanged();
        }

        if (data == null) {
            return;
        }

        // Keyed on the result code, not the request code, so it matches whatever screen answers
        // with 60. It rereads the selected zones and wards from the filter. The label becomes
        // "request-ward" for a single ward, or the formatted count otherwise.
        if (resultCode == 60) {
            String extraRequest = data.getExtras()
                    .getString("extra_request");


            UMApp.getInstance().getSearchFilter().loadZones();
            UMApp.getInstance().getSearchFilter().loadWards();

            selectedWardCount = data.getExtras().getInt("extra_ward_count", 0);
            String statusText = "";
            if (selectedWardCount == 1) {
                statusText = extraRequest + "-" + data.getExtras().getString("extra_ward_name");
            } else {
                statusText = String.format(getString(R.string.selected_wards_count), selectedWardCount);
            }
        }

        if (requestCode == 88) {

            final String action = data.getStringExtra("action");
            if (action == null) {
                return;
            }

            // A report deleted in the detail screen is removed locally and the groups are rebuilt,
            // without a network reload.
            if (action.equalsIgnoreCase("deleted")) {
                final String reportId = data.getStringExtra(ViewHawkReportActivity.EXTRA_REPORT_ID);
                removeReport(reportId);
            } else if (action.equalsIgnoreCase("onDataChange")) {
                final String reportId = data.getStringExtra(ViewHawkReportActivity.EXTRA_REPORT_ID);
                // The new comment list and bookmark flag returned by the detail screen are applied
                // to the matching report in place.
                ArrayList<InnerComment> comments = (ArrayList<InnerComment>) data.getSerializableExtra(ViewHawkReportActivity.EXTRA_COMMENTS);
                boolean isBookmark = data.getBooleanExtra(ViewHawkReportActivity.EXTRA_IS_BOOKMARKED, false);
                if (reportId != null) {
                    updateReportBookmark(comments, reportId, isBookmark);
                }
            }
        }



        if (requestCode == filterRequestCode) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();

                if (bundle != null) {

                    boolean isFilterChanged = bundle.getBoolean("isFilterChanged");
                    boolean isReset = bundle.getBoolean("isReset");

                    // A reset clears every text filter. filterUserId becomes an empty string:
                    // TextUtils.isEmpty checks treat it as no user filter, but null checks such as
                    // the one in updateSortLayout do not. All chips are then hidden.
                    if(isReset){


                        startDate = bundle.getString("start_date");
                        endDate = bundle.getString("end_date");

                        searchText="";
                        barcodeSite = "";
                        violationFilter = "";
                        authorizedFilter="";
                        filterUserId ="";

                        applyFilters();
                        clearReports();
                        loadReports();
                        extraSortLayout.setVisibility(View.GONE);
                        userSortLayout.setVisibility(View.GONE);
                        dateSortLayout.setVisibility(View.GONE);

                        zoneSortLayout.setVisibility(View.GONE);

                    }


                    // New filter values replace the current ones. applyFilters puts the list into
                    // refreshing, and loadReports starts a fetch with those values.
                    if(isFilterChanged){

                        startDate = bundle.getString("start_date");
                        endDate = bundle.getString("end_date");

                        searchText = bundle.getString("search");
                        barcodeSite = bundle.getString("barcode_site");
                        violationFilter = bundle.getString("violation");
                        authorizedFilter = bundle.getString("authorized");
                        applyFilters();

                        clearReports();
                        loadReports();

                    }

                    // The "show all" link appears after any OK result that carries extras, whether
                    // or not anything changed.
                    showAllText.setVisibility(View.VISIBLE);
                }

                updateFilterIcon();


            }
        }

    }

    /**
     * Starts from SearchFilter.isDefault, and any active filter forces the non-default state: a
     * date range, a yes/no violation or authorized value, the user-filter preference,
     * narrow-commented on a list other than commented or bookmarked, search or barcode text, or a
     * user id. The default state shows home_filter; any other state shows home_filter_default. A
     * date filter also writes the chip text.
     */
    private void updateFilterIcon() {
        isDateFiltered = UMApp.getInstance().isDateFiltered();

        boolean isDefaultFilterOption = UMApp.getInstance().getSearchFilter().isDefault();

        if (isDateFiltered) {
            isDefaultFilterOption = false;
            extraSortLayout.setVisibility(View.VISIBLE);
            dateSortLayout.setVisibility(View.VISIBLE);

            SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
            startDate= displayDateFormat
                    .format(searchFilter.getDateStart());
            endDate  = displayDateFormat
                    .format(searchFilter.getDateEnd());

            dateText.setText(startDate + " - " + endDate);
        }


        if (violationFilter.equals("yes") || violationFilter.equals("no")) {
            isDefaultFilterOption = false;
        }
        if (authorizedFilter.equals("yes") || authorizedFilter.equals("no")) {
            isDefaultFilterOption = false;
        }

        if (UMApp.getInstance().getPreferences().isUserFilterEnabled()) {
            isDefaultFilterOption = false;
        }

        boolean isNarrow = UMApp.getInstance().getSearchFilter().isNarrowCommented();

        // The commented and bookmarked lists ignore the narrow-commented option. loadReports
        // applies the same rule.
        boolean showAll = !(reportType.equals("commented") || reportType.equals("bookmarked"));



        if ((isNarrow && showAll)) {
            isDefaultFilterOption = false;
        }


        if (!(TextUtils.isEmpty(searchText) && TextUtils.isEmpty(barcodeSite))) {
            isDefaultFilterOption = false;
        }



        if(!TextUtils.isEmpty(filterUserId)){
            isDefaultFilterOption = false;
        }

        int newImageRes = R.drawable.home_filter_default;
        if (isDefaultFilterOption) {
            newImageRes = R.drawable.home_filter;
        }


        this.filterButton.setImageResource(newImageRes);
    }


    /**
     * Loads the next page with the blocking progress dialog allowed.
     */
    private void loadReports() {
        loadReports(false);
    }

    /**
     * Builds a HawkReportTask from the current state and starts it. Its listener stores the paging
     * counters, merges the new page into `reports` and starts the grouping task. cloudRefresh
     * marks a paging request and suppresses the progress dialog.
     */
    @SuppressLint("NewApi")
    private void loadReports(boolean cloudRefresh) {
        UMApp.getInstance().getSearchFilter().loadRequests(this, isReportMode);
        UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReportMode);

        if (reportTask == null) {
            UMApp.getInstance().getPreferences().setLastQueriedPage(0);
            UMApp.getInstance().getPreferences().setPagesCount(0);
        }

        reportTask = new HawkReportTask(this);

        // The fields are passed to the task setters as the code pairs them: violationFilter to
        // setSearchText, authorizedFilter to setIssueType, barcodeSite to setZoneId and searchText
        // to setWardId.
        reportTask.setSearchText(violationFilter);
        reportTask.setIssueType(authorizedFilter);
        reportTask.setZoneId(barcodeSite);
        reportTask.setWardId(searchText);

        boolean showAll = !(reportType.equals("commented") || reportType.equals("bookmarked"));

        // The list type is the department id. Narrow-commented appends "othercommented": "mine"
        // becomes "mine,othercommented" and an empty type becomes "othercommented". No department
        // id is sent when the result is empty.
        String departmentID = reportType;

        if ((UMApp.getInstance().getSearchFilter().isNarrowCommented()) && (showAll)) {
            if (departmentID.length() > 0) {
                departmentID = departmentID + ",";
            }
            departmentID = departmentID + "othercommented";
        }


        if (departmentID.length() > 0) {
            reportTask.setDepartmentId(departmentID);
        }

        // The dialog appears only for a user-started load that is neither a pull-to-refresh nor
        // paging. Its Cancel button dismisses it and cancels the fetch.
        if ((!reportList.isRefreshing()) && !cloudRefresh) {
            progressDialog = new ProgressDialog(HawkerReportListActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_message));

            if (!reportList.isRefreshing()) {
                progressDialog.setCancelable(true);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                reportTask.cancel(true);
                            }
                        });
            } else {
                progressDialog.setCancelable(false);
            }

            progressDialog.show();
        }

        AppPreferences prefs = UMApp.getInstance().getPreferences();
        int lastQueriedPage = prefs.getLastQueriedPage();

        // Requests the page after the last one queried. After clearReports that is page 1; with
        // page 2 already loaded it is page 3.
        reportTask.setPageNumber(lastQueriedPage + 1);
        reportTask.setCategory("recent");

        // The sort type picks the server category: 0 recent, 1 bydatezone, 2 byzonedate, 3
        // byzoneward. Any other value keeps "recent".
        if (UMApp.getInstance().getPreferences().getIssueSortType() == 0) {
            reportTask.setCategory("recent");
        } else if (UMApp.getInstance().getPreferences().getIssueSortType() == 1) {
            reportTask.setCategory("bydatezone");
        }
        else if (UMApp.getInstance().getPreferences().getIssueSortType() == 2) {
            reportTask.setCategory("byzonedate");
        }

        else if (UMApp.getInstance().getPreferences().getIssueSortType() == 3) {
            reportTask.setCategory("byzoneward");
        }

        reportTask.setSortOrder(filterUserId);

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date startDate = filter.getDateStart();
        Date endDate = filter.getDateEnd();



        // A reversed range is swapped before formatting, so the server always receives the earlier
        // date as the start.
        if (startDate.after(endDate)) {
            Date tempDate = startDate;
            startDate = endDate;
            endDate = tempDate;
        }
        String startDateStr = isoDateFormat.format(startDate);

        reportTask.setStartDate(startDateStr);


        String endDateStr = isoDateFormat.format(endDate);

        reportTask.setEndDate(endDateStr);


        // Zone ids come first, then ward ids. When their count equals zoneCount plus wardCount, no
        // zone or ward filter is applied. Otherwise a non-empty list is sent as the status list.
        // With both counters at 0, only an empty selection counts as unfiltered.
        List<String> statuses = new ArrayList<String>();
        List<Zone> zoneList  = filter.getZones();
        List<Ward> wardList = filter.getWards();
        for (Zone status : zoneList) {

            statuses.add(status.getZoneId());
        }

        for (Ward status : wardList) {

            statuses.add(status.getWardId());
        }



        if(statuses.size() == wardCount + zoneCount){
            isZoneWardFiltered = false;
        } else {
            if(statuses.size() > 0) {
                isZoneWardFiltered = true;
                reportTask.setStatusList(statuses);
            }
        }








        updateFilterIcon();


        reportTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean succeeded, boolean canceled) {


                // A result that arrives after the screen started finishing is ignored, so no
                // dialogs or views are touched.
                if (isFinishing()) {
                    return;
                }

                // On cancel only the spinners are stopped. The dialog was already dismissed if its
                // own Cancel button caused the cancel.
                if (canceled) {
                    reportList.onRefreshComplete();
                    isFilterPending = false;
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!succeeded) {
                    reportList.onRefreshComplete();
                    isFilterPending = false;
                    progressBar.setVisibility(View.GONE);
                    if (reportTask.getError() != null) {
                        if (reportTask.getError().getCode() == 104) {
                            String url = reportTask.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } else if (reportTask.getError().getCode() == 302) {

                            if (isFinishing()) {
                                return;
                            }

                            final MessageDialog messageBox = new MessageDialog(HawkerReportListActivity.this);
                            messageBox.setMessage(reportTask.getError().getMessage());

                            messageBox.setOkClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    messageBox.dismiss();
                                    UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);


                                    Intent switchFieldAppIntent = new Intent(HawkerReportListActivity.this,
                                            FieldAppHomeScreenActivity.class);
                                    switchFieldAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(switchFieldAppIntent);

                                    finish();

                                }
                            });

                            messageBox.show();

                        } else if (reportTask.getError().getCode() == 409) {

                            UMApp.getInstance().getPreferences().setProfileComplete(false);


                            if (isFinishing()) {
                                return;
                            }

                            final MessageDialog messageBox = new MessageDialog(HawkerReportListActivity.this);
                            messageBox.setMessage(reportTask.getError().getMessage());

                            messageBox.setOkClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    messageBox.dismiss();


                                    Intent editProfileIntent = new Intent(HawkerReportListActivity.this,
                                            EditProfileActivity.class);

                                    startActivity(editProfileIntent);

                                    finish();

                                }
                            });

                            messageBox.show();

                        } else if (reportTask.getError().getMessage() != null) {
                            if (isFinishing()) {
                                return;
                            }

                            final MessageDialog messageBox = new MessageDialog(HawkerReportListActivity.this);
                            messageBox.setMessage(reportTask.getError().getMessage());
                            messageBox.show();

                        } else {
                            if (isFinishing()) {
                                return;
                            }

                            final MessageDialog messageBox = new MessageDialog(HawkerReportListActivity.this);

                            messageBox.setMessage(getString(R.string.error_fetching_reports));
                            messageBox.show();
                        }
                    }
                }

                // The counters saved here drive onLastItemReached and the next page number. The
                // last-updated label is refreshed with the current time.
                if (succeeded && !canceled && reportTask.getReportResponse() != null) {
                    UMApp.getInstance().getPreferences().setLastQueriedPage(reportTask.getReportResponse().getPage());
                    UMApp.getInstance().getPreferences().setPagesCount(reportTask.getReportResponse().getTotal_pages());
                    UMApp.getInstance().getPreferences().setLastReceivedPage(reportTask.getReportResponse().getPage());
                    saveLastUpdated(new Date());


                    // Page 1 replaces `reports` with the response's list; later pages are appended
                    // to it. The grouping task then rebuilds every header.
                    if (reportTask.getReportResponse().getPage() == 1) {
                        reports = reportTask.getReportResponse().getVendorReport();
                    } else {
                        reports.addAll(reportTask.getReportResponse().getVendorReport());
                    }



                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new HawkerReportTask().execute();
                    } else {
                        new HawkerReportTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    }



                }

            }
        });
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            reportTask.execute();
        } else {
            reportTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The stored value is in seconds and is cast to long before being multiplied by 1000. For
     * example, 1,700,000,000 × 1000 would overflow an int. The result is formatted with the
     * device's default date-time style.
     */
    private void updateLastUpdatedLabel() {

        String lastUpdatedText =
                getResources().getString(R.string.last_updated);

        int lastUpdatedTimestamp =
                UMApp.getInstance().getPreferences().getLastUpdated();

        Date lastUpdatedDate =
                new Date((long) lastUpdatedTimestamp * 1000);

        DateFormat dateFormat =
                SimpleDateFormat.getDateTimeInstance();

        lastUpdatedText += " " + dateFormat.format(lastUpdatedDate);

        reportList.setLastUpdatedLabel(lastUpdatedText);
    }

   /**
    * Stores milliseconds divided by 1000 as an int. That holds while the seconds value stays below
    * 2,147,483,647.
    */
   private void saveLastUpdated(Date date) {
        int timestamp = (int) (date.getTime() / 1000);
        UMApp.getInstance().getPreferences().setLastUpdated(timestamp);
        updateLastUpdatedLabel();
    }

    /**
     * The Handler is created on the UI thread, so the refresh animation ends there after 100 ms
     * instead of inside the refresh callback.
     */
    private void finishRefreshDelayed() {
        Handler delayTimer = new Handler();
        delayTimer.postDelayed(new Runnable() {

            @Override
            public void run() {
                reportList.onRefreshComplete();
            }
        }, 100L);
    }

    /**
     * Iterates a copy, removes the first report whose id matches ignoring case, and regroups. When
     * the list becomes empty, the adapter is emptied and kept. Otherwise it is dropped, so the
     * grouping task builds a new adapter with fresh listeners.
     */
    private void removeReport(String reportId) {
        List<VendorReport> currentReports = new ArrayList<VendorReport>();
        currentReports.addAll(reports);
        for (int i = 0; i < currentReports.size(); i++) {
            if (currentReports.get(i).getId().equalsIgnoreCase(reportId)) {
                reports.remove(i);
                break;
            }
        }
        if (reports.size() == 0) {
            clearReports();
            if (reportAdapter != null) {
                reportAdapter.setData(groupHeaders, reportsByGroup);
                reportAdapter.notifyDataSetChanged();
            }
        } else {
            reportAdapter = null;

        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            new HawkerReportTask().execute();
        } else {
            new HawkerReportTask().executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Updates only the first report with a matching id. Comments are replaced only when non-null,
     * and the bookmark flag is always set.
     */
    private void updateReportBookmark(ArrayList<InnerComment> comments, String reportId, boolean status) {
        for (VendorReport dataObject : reports) {
            if (reportId.equalsIgnoreCase(dataObject.getId())) {
                dataObject.setIsBookmarked(status);
                if (comments != null) {
                    dataObject.setComments(comments);
                }
                reportAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Handles only the tabs for sort types 0, 1 and 2, and only when the tapped tab differs from
     * the stored type. The new type is saved before setRefreshing, so the reload's category and
     * grouping use it. During a refresh a toast is shown instead.
     */
    public void onIssueSortChange(View view) {

        AppPreferences prefs = UMApp.getInstance().getPreferences();
        int prevSort = UMApp.getInstance().getPreferences().getIssueSortType();

        if (view.getId() == R.id.llSortDate &&
                prevSort != 0) {

            if (!reportList.isRefreshing()) {
                prefs.setIssueSortType(0);
                reportList.setRefreshingLabel("Applying Filter...");
                reportList.setRefreshing();
                updateSortTabs();
            } else {
                Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
            }

        }
        else if (view.getId() == R.id.llSortDateZone &&
                prevSort != 1) {

            if (!reportList.isRefreshing()) {
                prefs.setIssueSortType(1);
                reportList.setRefreshingLabel("Applying Filter...");
                reportList.setRefreshing();
                updateSortTabs();
            } else {
                Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
            }

        }
        else if (view.getId() == R.id.llSortZoneDate &&
                prevSort != 2) {

            if (!reportList.isRefreshing()) {
                prefs.setIssueSortType(2);
                reportList.setRefreshingLabel("Applying Filter...");
                reportList.setRefreshing();
                updateSortTabs();
            } else {
                Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Resets the date range, hides the date chip, hides the whole bar when no user, lease or zone
     * filter remains, reloads, and saves the filter to the database. A failed save is only logged.
     */
    public void onResetDateSortingClicked(View view) {
        if (!reportList.isRefreshing()) {
            SearchFilter filter = UMApp.getInstance().getSearchFilter();
            filter.resetDates();
            isDateFiltered = false;
            reportList.setRefreshingLabel("Applying Filters...");
            if(filterUserId == null && filterLease == null && isZoneWardFiltered == false) {
                extraSortLayout.setVisibility(View.GONE);
            }
            dateSortLayout.setVisibility(View.GONE);
            reportList.setRefreshing();
            try {
                UMApp.getInstance().getDatabaseHelper().saveSearchFilter(filter);
            } catch (SQLException e) {
                Logger.error(e.getMessage());
            }
        } else {
            Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the lease filter and reloads. The bar is hidden only when no user, date or zone
     * filter remains.
     */
    public void onResetLeaseSortingClicked(View view) {
        if (!reportList.isRefreshing()) {

            reportList.setRefreshingLabel("Applying Filters...");
            if(filterUserId == null && isDateFiltered == false && isZoneWardFiltered == false) {
                extraSortLayout.setVisibility(View.GONE);

            }

            filterLease = null;
            reportList.setRefreshing();
        } else {
            Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the user filter to null and reloads. The bar is hidden only when no lease, date or
     * zone filter remains.
     */
    public void onResetUserSortingClicked(View view) {
        if (!reportList.isRefreshing()) {

            reportList.setRefreshingLabel("Applying Filters...");

            if(filterLease == null && isDateFiltered == false && isZoneWardFiltered == false) {
                extraSortLayout.setVisibility(View.GONE);

            }

            userSortLayout.setVisibility(View.GONE);
            filterUserId = null;
            reportList.setRefreshing();
        } else {

            Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the selected zones and wards, logging any failure, and clears the
     * user-selected-category flag before reloading. The bar is hidden only when no user, date or
     * lease filter remains.
     */
    public void onResetZoneWardSortingClicked(View view) {
        if (!reportList.isRefreshing()) {

            try {
                UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
            } catch (Exception e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
            reportList.setRefreshingLabel("Applying Filters...");
            if(filterUserId == null && isDateFiltered == false && filterLease == null) {
                extraSortLayout.setVisibility(View.GONE);
            }
            zoneSortLayout.setVisibility(View.GONE);
            UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
            isZoneWardFiltered = false;
            reportList.setRefreshing();
        } else {
            Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The saved search text is cleared on every resume. Only the first resume loads data: with no
     * reports it shows the progress bar and fetches page 1, otherwise it triggers a refresh.
     * Nothing loads when the network is unavailable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clearSavedSearch();

        if (!isFirstResume) {
            isFirstResume = true;


            if (NetworkUtils.isNetworkAvailable()) {
                if (reports.size() == 0) {
                    noIssuesLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    if (reportTask != null
                            && reportTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                        reportTask.cancel(true);
                    }
                    loadReports();
                } else {
                    reportList.setRefreshing();
                }
            }
        }
    }

    /**
     * Clears every local filter and the category and username preferences, then resets the shared
     * SearchFilter and saves it. A database failure is rethrown as a RuntimeException.
     * applyFilters then starts the reload from an empty list.
     */
    public void resetFilterClick(View view){
        Logger.debug("resetFilterClick");

        filterUserId = null;
        filterLease = null;
        isDateFiltered = false;
        isZoneWardFiltered = false;

        showAllText.setVisibility(View.GONE);

        searchText="";
        barcodeSite = "";
        violationFilter = "";
        authorizedFilter="";
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
        UMApp.getInstance().getPreferences().setUsernameHawkerPreference(false);
        try {
            filter.reset(this, isReportMode);
            UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        extraSortLayout.setVisibility(View.GONE);
        userSortLayout.setVisibility(View.GONE);
        dateSortLayout.setVisibility(View.GONE);

        zoneSortLayout.setVisibility(View.GONE);
        applyFilters();
        clearReports();

        UMApp.getInstance().getPreferences().setAskForCategory(false);
        UMApp.getInstance().getPreferences().setUsernameLeasePreference(false);


    }

    /**
     * The tab for the stored sort type gets the blue text and the selected background, and the
     * other tabs get grey. Type 3 has no tab, so all three stay grey.
     */
    private void updateSortTabs() {
        int sortAsc = UMApp.getInstance().getPreferences().getIssueSortType();

        if (sortAsc == 0) {
            sortDateText.setTextColor(Color.parseColor("#0079ff"));
            sortDateZoneText.setTextColor(Color.parseColor("#555555"));
            sortZoneDateText.setTextColor(Color.parseColor("#555555"));

            sortDateLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
            sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortZoneDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
        }
        else if (sortAsc == 1){
            sortDateText.setTextColor(Color.parseColor("#555555"));
            sortDateZoneText.setTextColor(Color.parseColor("#0079ff"));
            sortZoneDateText.setTextColor(Color.parseColor("#555555"));

            sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortDateZoneLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
            sortZoneDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);

        }
        else if (sortAsc == 2){
            sortDateText.setTextColor(Color.parseColor("#555555"));
            sortDateZoneText.setTextColor(Color.parseColor("#555555"));
            sortZoneDateText.setTextColor(Color.parseColor("#0079ff"));

            sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortZoneDateLayout.setBackgroundResource(R.drawable.tab_selected_customblue);

        } else if (sortAsc == 3){
            sortDateText.setTextColor(Color.parseColor("#555555"));
            sortDateZoneText.setTextColor(Color.parseColor("#555555"));
            sortZoneDateText.setTextColor(Color.parseColor("#555555"));

            sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortZoneDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
        }
    }

    /**
     * Starts the zone picker with request code 60. onActivityResult matches zone results on result
     * code 60.
     */
    public void selectZone(@SuppressWarnings("unused") View view) {
        Intent selectZoneIntent = new Intent(HawkerReportListActivity.this, SelectZoneActivity.class);
        startActivityForResult(selectZoneIntent, 60);

    }

    /**
     * Hides the empty view, then clears every filter through resetFilterClick.
     */
    public void showAllIssuesClick(View view){
        noIssuesLayout.setVisibility(View.GONE);
        resetFilterClick(view);
    }


}
