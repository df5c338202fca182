/*
 * Shows a paged list of inspection reports fetched by StpReportsTask, grouped under date headers
 * in a pull-to-refresh expandable list, with a right-side sliding panel for date range and zone
 * filters. onCreate builds the views and the filter panel, resets paging and calls loadReports,
 * which turns the shared SearchFilter, the search query and the launch extras into a request. Each
 * successful page is appended to inspections, with page 1 replacing it, and then GroupReportsTask
 * regroups everything by creation date and rebinds the adapter. Drawing the last row of the last
 * group asks for the next page until totalCount is reached. Filter edits are saved through the
 * app's database helper before the reports reload.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import app.task2.ApiTask;
import app.task.StpReportsTask;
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
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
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
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.AMCStpInsections;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.StpInspection;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import app.dialog.MessageDialog;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ViewAMCStpReportsActivity extends AppCompatActivity {

    private TextView totalReportsView;
    private boolean filterApplied;
    /**
     * Grouping selector read by groupInspectionsByDate; only the value 0 builds groups, and any
     * other value leaves the list empty.
     */
    private int groupingMode;
    /**
     * Page number the server reported in its last result; a value below 2 means the new page
     * replaces the loaded inspections instead of being appended to them.
     */
    private int currentPage;
    private LinearLayout sendMailFooter;
    /**
     * Total ward and zone rows in the local database, counted in createFilterView; loadReports
     * compares the selected location count against their sum to decide whether any location
     * restriction is sent.
     */
    private int wardCount;
    private int zoneCount;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    private TypefaceTextView zoneView;
    private Toolbar toolbar;

    /**
     * Children for each header, keyed by the group index as a string ("0", "1", ...), not by the
     * date label. The adapter reads this same map instance, so it is refilled in place rather than
     * replaced.
     */
    public HashMap<String, List<StpInspection>> childrenByGroup;
    /**
     * Date labels in display order; position i here matches key i + "" in childrenByGroup.
     */
    private List<String> groupKeys;
    /**
     * Maps each date label to the text shown in its header; for now label and title are the same
     * string.
     */
    private HashMap<String, String> groupTitles;
    private ExpandableReportsAdapter adapter;
    /**
     * Wrapper handed to the list view; GroupReportsTask replaces it with a fresh wrapper around
     * the same adapter after each regroup.
     */
    private ExpandableAdapterWrapper listAdapter;

    private PullToRefreshExpandableListView pullToRefreshList;
    private ViewGroup noIssuesView;
    private StpReportsTask reportsTask;
    /**
     * Next page to request. resetSelection sets it to 1, and the page-end listener raises it by
     * one for each further page.
     */
    private int pageNumber;
    /**
     * Total matching reports according to the server. It stays 0 until the first result arrives,
     * which blocks paging until then.
     */
    private int totalCount;
    private TypefaceTextView dayCountView;

    /**
     * Last submitted search text; it is sent as the request's search query and restored into the
     * SearchView on expand.
     */
    String searchQuery;

    private SlidingMenu filterMenu;
    private View filterView;
    /**
     * Mirrors the app-wide filter-changed flag; selectDate also sets it when the picked date
     * differs from the current one.
     */
    private boolean filterChanged = false;
    /**
     * Position of the last-row view that triggered a page load.
     */
    private int selectedChild, selectedGroup;
    MessageDialog dialog;
    private TextView titleView;
    private String title = "";
    /**
     * Launch extra "extra.type"; loadReports maps it to the request's filter type.
     */
    private String reportType;
    /**
     * True when loadReports sent an explicit subset of zones and wards; refreshFilterState uses it
     * to choose the toolbar filter icon.
     */
    private boolean hasZoneFilter = false;
    private String tripId;

    private int selectedWardCount = 0;
    /**
     * All inspections loaded so far across pages, in server order; the grouping is rebuilt from
     * this list.
     */
    private List<StpInspection> inspections = new ArrayList<StpInspection>();
    private int selectedCount = 0;
    private List<StpInspection> selectedInspections = new ArrayList<>();

    private ProgressBar progressBar;
    /**
     * Launch extra "extra_status"; it is sent only for three specific status strings and one
     * specific app id.
     */
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_amc_stp_reports);

        // Reads the optional launch extras. Only the type, title, trip id and status are kept in
        // fields; the other extras are read into locals and go no further.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra.type")) {
                reportType = extras.getString("extra.type");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("extra_trip_id")) {
                tripId = extras.getString("extra_trip_id");
            }
            if (extras.containsKey(("extra_trip_status"))) {
                String tripStatus = extras.getString("extra_trip_status");
            }
            if (extras.containsKey("extra_from_ngo")) {
                boolean fromNgo = extras.getBoolean("extra_from_ngo");
            }
            if (extras.containsKey(("extra_status"))) {
                status = extras.getString("extra_status");
            }
            if (extras.containsKey("extra_is_from")) {
                String isFrom = extras.getString("extra_is_from");
            }
            if (extras.containsKey("isForStaff")) {
                boolean isForStaff = extras.getBoolean("isForStaff", false);
            }
        }

        // The filter is loaded and its dates reset before initViews, because createFilterView
        // formats those dates into the panel labels.
        UMApp.getInstance().loadSearchFilter();
        UMApp.getInstance().getSearchFilter().resetDatesDogSterilisation();
        filterChanged = UMApp.getInstance().isFilterChanged();
        hasZoneFilter = false;
        // Order matters here: initViews binds totalReportsView and progressBar, which
        // resetSelection and loadReports use, and it builds the filter panel that fills wardCount
        // and zoneCount before the first request.
        initViews();
        resetSelection();
        loadReports(true);
        // Any local broadcast with action "reset_selection" clears the current selection; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver,
                new IntentFilter("reset_selection"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
    }


    /**
     * Callback the adapter fires when it draws the last child of the last group, which drives
     * paging.
     */
    public interface PageEndListener {
        void onPageEnd();
    }

    /**
     * Ends the pull-to-refresh animation 100 ms later on the main thread, used when no load is
     * started.
     */
    private void stopRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshList.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Shows the inclusive number of days between the filter's start and end dates in the filter
     * panel; a parse failure leaves the old text unchanged.
     */
    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            DateFormat format = DateFormats.isoDateFormat;
            // Formatting and reparsing with the ISO date format drops the time of day, so only
            // calendar dates are compared.
            Date a = format.parse(format.format(filter.getDateStart()));
            Date b = format.parse(format.format(filter.getDateEnd()));

            long diff;
            // The order of the dates does not matter; the difference is always taken as a positive
            // span.
            if (b.compareTo(a) > 0) {
                diff = b.getTime() - a.getTime();
            } else {
                diff = a.getTime() - b.getTime();
            }

            // 86,400,000 ms per day; rounding absorbs a daylight-saving hour.
            long days = Math.round(diff / (double) (24 * 60 * 60 * 1000L));

            System.out.print(days + " days, ");
            // The count is inclusive: 1 March to 3 March gives a span of 2 days, shown as "Days:
            // 3".
            dayCountView.setText("Days: " + (days + 1L));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes filterApplied and asks the toolbar menu to redraw, so onPrepareOptionsMenu picks
     * the filter icon again.
     */
    private void refreshFilterState() {
        /*
         * show the default filter icon if a search query is set or any filter
         * is applied.
         */
        filterApplied = searchQuery == null || TextUtils.isEmpty(searchQuery);

        // filterApplied ends up true only when the query is empty, the app-wide changed flag is
        // clear and no zone subset was sent.
        filterChanged = UMApp.getInstance().isFilterChanged();
        if (filterChanged) filterApplied = false;
        if (hasZoneFilter) filterApplied = false;

        invalidateOptionsMenu();
    }

    /**
     * Inflates the filter panel, binds its date, zone and day-count views, and fills them from the
     * shared SearchFilter. It throws SQLException from the local database queries.
     */
    private View createFilterView() throws SQLException {
        UMApp.getInstance().getSearchFilter().loadWards();
        UMApp.getInstance().getSearchFilter().loadZones();
        String zoneText = "";

        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.filter_toilet_inspection, null);

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        zoneView = (TypefaceTextView) root.findViewById(R.id.tfZone);
        startDateView = (TypefaceTextView) root.findViewById(R.id.tfStartDate);
        endDateView = (TypefaceTextView) root.findViewById(R.id.tfEndDate);
        dayCountView = (TypefaceTextView) root.findViewById(R.id.tfDateCount);
        TypefaceTextView done = (TypefaceTextView) root.findViewById(R.id.btnDone);

        // Every zone and ward row is read to count them and to resolve the names of the selected
        // wards' zones.
        List<Zone> zones = UMApp.getInstance().getDbHelper().queryForAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDbHelper().queryForAll(Ward.class);

        List<Ward> selectedWard = filter.getSelectedWard();

        zoneCount = zones.size();
        wardCount = wards.size();

        // With no zones or wards selected, or with every zone selected, the label reads "show all
        // zones"; otherwise it lists zone names.
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            zoneText = getString(R.string.show_all_zones);
        } else {
            if (filter.getZones().size() == zones.size()) {
                zoneText = getString(R.string.show_all_zones);
            } else {
                for (Ward w : selectedWard) {
                    if (++selectedWardCount == 1) {
                        String zpName = w.getName();
                    }
                }
                // zoneText is still empty at this point, so the zones of the selected wards are
                // always listed first.
                if (TextUtils.isEmpty(zoneText)) {
                    for (Ward ward : filter.getWards()) {
                        Zone zone = null;
                        int i = 0;

                        while (i < zones.size()) {
                            // Links a ward to its zone by id, ignoring case; the first matching
                            // zone wins.
                            if (ward.getZoneId().equalsIgnoreCase(
                                    zones.get(i).getZoneId())) {
                                zone = zones.get(i);
                                break;
                            }
                            i++;
                        }

                        if (zone != null) {
                            // The subcategory mark ensures each zone name is added once, even when
                            // several selected wards or an explicit zone selection point to it.
                            if (!zone.isSubCategoryFiltered()) {
                                zoneText += String.format("%s;", zone.getName());
                                zone.setSubCategoryFiltered(true);
                            }
                        }
                    }
                }
                // Adds explicitly selected zones that were not already named through a ward.
                for (Zone selectedZone : filter.getZones()) {
                    for (Zone zone : zones) {
                        if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                                && !zone.isSubCategoryFiltered()) {
                            zoneText += String.format("%s;", zone.getName());
                            zone.setSubCategoryFiltered(true);
                        }
                    }
                }
                if (!TextUtils.isEmpty(zoneText)) {
                    // Drops the trailing separator: wards in North plus a selected South give
                    // "North;South;", which becomes "North;South".
                    zoneText = zoneText.substring(0, zoneText.length() - 1);
                }
            }
        }

        zoneView.setText(zoneText);
        // Both dates must be set before formatting, so missing ones are reset to their defaults
        // first.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDatesDogSterilisation();
        }

        startDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
        endDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));
        updateDayCount();

        return root;
    }

    @SuppressWarnings("unchecked")
    private String findReportNavName() {
        String roadReportNavName = "";
        List<InnerMenu> roadReportMenu = UMApp.getInstance().getPreferences().getInnerMenus();
        if (roadReportMenu != null) {
            for (InnerMenu menu : roadReportMenu) {
                if (menu.getName().equals("stp_wds")) {
                    for (InnerMenu btn : menu.getChildMenu()) {
                        if (btn.getName().equals("my_stuff")) {
                            // The nav names are read only when the "my_stuff" entry has isVisible
                            // equal to 1.
                            if (btn.isVisible() == 1) {
                                for (InnerMenu innerBtn : btn.getSubChildMenu()) {
                                    if (innerBtn.getName().equalsIgnoreCase("new_stp")) {
                                        // Every sub-entry is checked, so if both names appear, the
                                        // later one in the list sets the result.
                                        roadReportNavName = innerBtn.getNavName();
                                    } else {
                                        if (innerBtn.getName().equalsIgnoreCase("my_stp_data_collection_form")) {
                                            roadReportNavName = innerBtn.getNavName();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only the first "stp_wds" entry is searched.
                    break;
                }
            }
        }
        return roadReportNavName;
    }

    /**
     * Builds a report request from the shared filter, search query, trip id, report type and
     * status, then runs StpReportsTask for pageNumber. The result listener appends the page and
     * starts regrouping, or handles the error. showProgress only controls the centre progress bar.
     */
    private void loadReports(boolean showProgress) {
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // One-element holder so the anonymous listener can reach the task object, which is created
        // in the same expression and so cannot be named inside it.
        final StpReportsTask[] thisTask = new StpReportsTask[1];
        reportsTask = new StpReportsTask(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean result, boolean cancelled) {
                progressBar.setVisibility(View.GONE);
                AMCStpInsections r = thisTask[0].getResult();
                // Results that arrive after the activity starts finishing, or after the task was
                // cancelled, are ignored.
                if (isFinishing()) {
                    return;
                }
                if (cancelled) {
                    return;
                }

                dialog = new MessageDialog(ViewAMCStpReportsActivity.this);

                if (result) {
                    if (result && !cancelled) {
                        totalCount = r.getTotal_count();
                        currentPage = r.getPage();

                        // Server pages start at 1: page 1 replaces the loaded list, and any later
                        // page is appended to it.
                        if (currentPage < 2) {
                            inspections.clear();
                        }

                        inspections.addAll(r.getStp_inspections());

                        noIssuesView.setVisibility(inspections.size() == 0 ? View.VISIBLE : View.GONE);

                        // Grouping runs in the task's onPostExecute; before Honeycomb plain execute()
                        // already used a thread pool.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            new GroupReportsTask().execute();
                        } else {
                            new GroupReportsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else {
                    // On failure the pull animation stops; a null result shows nothing further.
                    pullToRefreshList.onRefreshComplete();
                    if (r != null) {
                        if (r.getError() != null && r.getError().getCode() == 104) {
                            String url = r.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent openUrlIntent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(openUrlIntent);
                        } else {
                            // Error code 302 shows the message, and on OK marks the user logged
                            // out and returns to the home screen, clearing the activities above
                            // it.
                            if (r.getError() != null && r.getError().getCode()
                                    == 302) {
                                final MessageDialog dialog =
                                        new MessageDialog(ViewAMCStpReportsActivity.this);
                                dialog.setMessage(r.getError().getMessage());
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        UMApp.getInstance().getPreferences().setLoggedIn(false);
                                        Intent intent = new Intent(ViewAMCStpReportsActivity.this,
                                                FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                // Any other error shows the server message, or the generic fetch
                                // error when there is none.
                                MessageDialog dialog = new MessageDialog(ViewAMCStpReportsActivity.this);
                                dialog.setMessage(r.getError() != null
                                        && r.getError().getMessage() != null
                                        ? r.getError().getMessage()
                                        : getString(R.string.error_fetching_reports));
                                dialog.show();
                            }
                        }
                    }
                }
            }
        }, "", showProgress);
        thisTask[0] = reportsTask;
        StpReportsTask.RequestBuilder req = reportsTask.new RequestBuilder();
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date s = filter.getDateStart();
        Date e = filter.getDateEnd();

        // Swaps the dates when the start is after the end, so the server always gets an ordered
        // range.
        if (s.after(e)) {
            Date temp = s;
            s = e;
            e = temp;
        }

        req.setDateStart(DateFormats.isoDateFormat.format(s));
        req.setDateEnd(DateFormats.isoDateFormat.format(e));
        req.setTripId(tripId);

        if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
            req.setSearchQuery(searchQuery);
        }

        // Maps the screen type to the server's filter type: my_bookmark becomes bookmarked;
        // reported and send_mail_toilet_reports become mine; ngo, doctor and commented pass
        // through unchanged. A null or unknown type sends no filter type.
        if (reportType != null && reportType.equals("my_bookmark")) {
            String filterType = "" + "bookmarked";
            if (filterType.length() > 0) {
                req.setFilterType(filterType);
            }
        } else if (reportType != null && reportType.equals("reported")) {
            String filterType = "" + "mine";
            if (filterType.length() > 0) {
                req.setFilterType(filterType);
            }
        } else if (reportType != null && reportType.equals("ngo")) {
            String filterType = "" + "ngo";
            if (filterType.length() > 0) {
                req.setFilterType(filterType);
            }
        } else if (reportType != null && reportType.equals("doctor")) {
            String filterType = "" + "doctor";
            if (filterType.length() > 0) {
                req.setFilterType(filterType);
            }
        } else if (reportType != null && reportType.equals("send_mail_toilet_reports")) {
            String filterType = "" + "mine";
            if (filterType.length() > 0) {
                req.setFilterType(filterType);
            }
        } else if (reportType != null && reportType.equals("commented")) {
            String filterType = "" + "commented";
            if (filterType.length() > 0) {
                req.setFilterType(filterType);
            }
        }

        req.setSort("recent");
        req.setPage(pageNumber);

        // The status is added only when it equals one of three localized status strings and the
        // effective app id matches the fixed id.
        if (Objects.equals(status, getString(R.string.transferred_to_cattle_storage))
                || Objects.equals(status, getString(R.string.action_taken)) ||
                Objects.equals(status, getString(R.string.cage_assigned))) {
            if (UMApp.getInstance().getPreferences().getEffectiveAppId().equalsIgnoreCase
                    ("53a908d6ed39fc707e8b4567")) {
                req.setStatus(status);
            }
        }

        // Zone ids and ward ids go into one location list.
        List<String> zoneIds = new ArrayList<String>();
        for (Zone z : filter.getZones()) {
            zoneIds.add(z.getZoneId());
        }
        for (Ward w : filter.getWards()) {
            zoneIds.add(w.getWardId());
        }

        // Selecting every zone and ward counts as no restriction, so no ids are sent. An empty
        // selection also sends none, but leaves hasZoneFilter as it was.
        if (zoneIds.size() == wardCount + zoneCount) {
            hasZoneFilter = false;
        } else if (zoneIds.size() > 0) {
            hasZoneFilter = true;
            req.setLocationIds(zoneIds);
        }

        refreshFilterState();

        reportsTask.setRequest(req);
        // From Honeycomb on, executeOnExecutor runs the task on the shared thread pool instead of
        // the default serial executor, so it does not queue behind other AsyncTasks.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            reportsTask.execute();
        else
            reportsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the toolbar and list views, wires pull-to-refresh and paging, and builds the sliding
     * filter panel.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView.setText(title);

        // A blank title extra falls back to the nav name from the menu tree.
        if (title.trim().equalsIgnoreCase(""))
            titleView.setText(findReportNavName());


        pullToRefreshList = (PullToRefreshExpandableListView) findViewById(R.id.elvReports);
        noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);
        progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
        sendMailFooter = (LinearLayout) findViewById(R.id.llSendMailFooter);
        totalReportsView = (TextView) findViewById(R.id.tfTotalReports);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // isOnline() returns the result of ActivityUtils.showNoInternetIfOffline. When it
                // returns false, a running load is cancelled and the list reloads from page 1;
                // otherwise the animation just stops.
                if (!isOnline()) {
                    if (reportsTask != null && reportsTask.getStatus() == AsyncTask.Status.RUNNING) {
                        reportsTask.cancel(true);
                    }
                    pullToRefreshList.setRefreshingLabel(getString(R.string.loading));
                    resetSelection();
                    loadReports(false);
                } else {
                    stopRefreshDelayed();
                }
            }

        });

        childrenByGroup = new HashMap<String, List<StpInspection>>();
        groupKeys = new ArrayList<String>();

        adapter = new ExpandableReportsAdapter();
        listAdapter = new ExpandableAdapterWrapper(adapter);

        // The list view is given the wrapper, not the adapter itself; both are rebuilt after each
        // regroup.
        pullToRefreshList.getRefreshableView().setAdapter(listAdapter);

        // Loads the next page when the last child of the last group is drawn, as long as
        // fewer reports than totalCount are loaded and no load is running.
        adapter.setPageEndListener(new PageEndListener() {
            @Override
            public void onPageEnd() {
                int pageNumberTemp = pageNumber;
                int totalCountTemp = totalCount;

                // A page is requested only once the total is known, fewer reports are loaded than
                // the total, and no load is running. With 20 loaded of 45, page 2 becomes page 3.
                if ((totalCountTemp > 0) && (inspections.size() < totalCountTemp)
                        && (reportsTask == null || reportsTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    pageNumber = pageNumberTemp + 1;

                    loadReports(false);
                }
            }
        });

        // The send-mail footer is shown only for the send_mail_toilet_reports type.
        sendMailFooter.setVisibility((reportType != null && reportType
                .equals("send_mail_toilet_reports")) ? View.VISIBLE
                : View.GONE);

        setupSlidingMenu();
    }

    /**
     * Attaches a right-side sliding panel that holds the filter view. Closing it saves and applies
     * any pending filter change.
     */
    private void setupSlidingMenu() {
        filterMenu = new SlidingMenu(this);
        filterMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        filterMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        filterMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                hideKeyboard(ViewAMCStpReportsActivity.this);
                // Closing with unsaved changes saves the filter, reloads through applyFilters and
                // clears the changed flag, so a second close does nothing.
                if (app.getSearchFilter().isChanged()) {
                    try {
                        app.getDbHelper().saveFilter(app.getSearchFilter());
                    } catch (SQLException e1) {
                        Logger.error(e1.getMessage());
                    }
                    applyFilters();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });

        // The filter view is built once; a database error while building it is logged and rethrown
        // unchecked.
        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }

        filterMenu.setMode(SlidingMenu.RIGHT);
        filterMenu.setSecondaryMenu(filterView);
        refreshFilterState();
        UMApp app = UMApp.getInstance();

        // Clears any changed flag left from earlier, so the first close of the panel does not
        // trigger a reload.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Puts the list into its refreshing state with a label and updates the filter icon.
     */
    private void applyFilters() {
        refreshWithLabel("Applying Filters...");
        refreshFilterState();
    }

    // to display pulltorefresh
    private void refreshWithLabel(String label) {
        // The same isOnline() test as the pull listener: when it is false the empty view is hidden
        // and the list shows the label while refreshing; otherwise the animation stops after 100
        // ms.
        if (!isOnline()) {
            noIssuesView.setVisibility(View.GONE);
            pullToRefreshList.setRefreshingLabel(label);
            pullToRefreshList.setRefreshing();
        } else {
            stopRefreshDelayed();
        }
    }


    /**
     * Clears the selection and paging state. pageNumber goes back to 1, and totalCount to 0, which
     * holds off paging until the next result sets it.
     */
    private void resetSelection() {
        selectedInspections.clear();
        selectedCount = 0;
        totalReportsView.setText("Total Selected Reports: " + selectedCount);
        pageNumber = 1;
        currentPage = 0;
        totalCount = 0;
    }

    /**
     * Clears only the selection count and list, not paging, and redraws the rows.
     */
    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("reset_selection")) {
                selectedCount = 0;
                totalReportsView.setText("Total Selected Reports: " + selectedCount);
                selectedInspections.clear();
                refreshAdapter();
            }

        }
    };

    /**
     * Clears any adapter-held selections and redraws the rows; it does nothing before initViews
     * creates the adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.clearSelections();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves date headers from groupKeys and groupTitles and inspection rows from childrenByGroup.
     * It also triggers paging when the final row is drawn.
     */
    public class ExpandableReportsAdapter extends BaseExpandableListAdapter {

        private PageEndListener listener;
        private int maxGroupSeen = 0;

        @Override
        public StpInspection getChild(int groupPosition, int childPosition) {
            // Children are looked up by the group index as a string, matching how
            // groupInspectionsByDate keys the map.
            return childrenByGroup.get(groupPosition + "").get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            int lastGroup = groupKeys.size() - 1;

            // Drawing the last child of the last group counts as reaching the end of the list and
            // asks the listener for another page.
            if (listener != null && isLastChild && lastGroup == groupPosition) {
                selectedChild = childPosition;
                selectedGroup = groupPosition;
                listener.onPageEnd();
            }

            maxGroupSeen = Math.max(maxGroupSeen, groupPosition);

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                // New row views are inflated only when no recycled view is given; a recycled row
                // reuses the holder stored in its tag.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_amc_stp_inspection, null);

                holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.stpNameView = (TypefaceTextView) convertView.findViewById(R.id.tvStpName);
                holder.inspectorView = (TypefaceTextView) convertView.findViewById(R.id.tvInspector);
                holder.zoneView = (TypefaceTextView) convertView.findViewById(R.id.tvZone);
                holder.wardView = (TypefaceTextView) convertView.findViewById(R.id.tvWard);
                holder.submitDateView = (TypefaceTextView) convertView.findViewById(R.id.tvSubmitDate);
                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.llMain);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row's inspection comes from the same index-string key used by getChild.
            final StpInspection inspection = childrenByGroup.get(
                    groupPosition + "").get(childPosition);

            // With no photo URL the recycled image view is cleared.
            if (inspection.getPhoto() != null) {
                String imageUrl = inspection.getPhoto();
                // Picasso loads the photo URL asynchronously into the recycled image view.
                Picasso.get().load(imageUrl).into(holder.photoView);
            } else {
                Picasso.get().cancelRequest(holder.photoView);
                holder.photoView.setImageDrawable(null);
            }

            holder.stpNameView.setText(inspection.getStp_name());
            holder.inspectorView.setText(inspection.getUser_info().getFirst_name());
            holder.zoneView.setText(inspection.getZone_name());
            holder.wardView.setText(inspection.getWard_name());

            if (inspection.getCreated_at() != 0) {
                // created_at is in seconds and is converted to milliseconds; a value of 0 shows
                // "not available".
                Date date = new Date(inspection.getCreated_at() * 1000L);
                DateFormat format = DateFormats.dayMonthYearFormat;
                String createdAt = format.format(date);
                holder.submitDateView.setText(createdAt);
            } else {
                // na
                holder.submitDateView.setText(getString(R.string.not_available));
            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Under the same isOnline() test, a tap opens ViewReportPDFActivity with the
                    // inspection id and the report type "STP_WDS_AMC" only when the test returns
                    // false.
                    if (isOnline()) {
                    } else {
                        Intent inspectionIntent = new Intent(ViewAMCStpReportsActivity.this, ViewReportPDFActivity.class);
                        inspectionIntent.putExtra(
                                ViewReportPDFActivity.EXTRA_REPORT_ID,
                                inspection.get_id());
                        inspectionIntent.putExtra(
                                ViewReportPDFActivity.EXTRA_REPORT_TYPE,
                                "STP_WDS_AMC");
                        startActivity(inspectionIntent);
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group index with no entry in the map reports zero children instead of failing.
            if (childrenByGroup.get(groupPosition + "") != null) {
                int size = childrenByGroup.get(groupPosition + "").size();
                Logger.verbose("getChildrenCount - " + groupPosition
                        + " - Count " + size);
                return size;
            } else {
                return 0;
            }
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupKeys.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            Logger.verbose("Group Count  - " + groupKeys.size());
            return groupKeys.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mchallan_list_header, null);

                holder.parentNameView = (TypefaceTextView) convertView.findViewById(R.id.tvParentName);
                holder.parentValueView = (TypefaceTextView) convertView.findViewById(R.id.tvParentValue);
                holder.childValueView = (TypefaceTextView) convertView.findViewById(R.id.tvChildValue);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.ivArrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The header text is looked up through the date label at this position.
            holder.parentValueView.setText(groupTitles.get(groupKeys.get(groupPosition)));
            if (isExpanded) {
                holder.arrowView.setImageResource(R.drawable.arrow_expand);
            } else {
                holder.arrowView.setImageResource(R.drawable.arrow_collapse);
            }
            // Only the value text and the arrow are used from the shared header layout; the other
            // two text views are hidden.
            holder.parentNameView.setVisibility(View.GONE);
            holder.childValueView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void setPageEndListener(PageEndListener listener) {
            this.listener = listener;
        }

        private class ViewHolder {
            public ImageView photoView;
            private ImageView arrowView;
            private TypefaceTextView parentNameView;
            private TypefaceTextView parentValueView;
            private TypefaceTextView childValueView;
            private TypefaceTextView stpNameView;
            private TypefaceTextView inspectorView;
            private TypefaceTextView zoneView;
            private TypefaceTextView wardView;
            private TypefaceTextView submitDateView;
            public LinearLayout mainLayout;
        }

        public void clearSelections() {
        }
    }

    /**
     * Rebuilds the date groups from all loaded inspections, keeping the order in which each date
     * first appears. Runs on the UI thread from GroupReportsTask.onPostExecute.
     */
    public void groupInspectionsByDate() throws ParseException {
        // Rebuilds the date groups from the full inspections list. If the grouping mode is not 0,
        // no groups are built and the list ends up empty.
        List<String> aListDate = new ArrayList<String>();
        List<StpInspection> aListState;

        HashMap<String, List<StpInspection>> mPendingGroupCollection = new HashMap<String, List<StpInspection>>();

        if (groupingMode == 0) {
            groupTitles = new HashMap<String, String>();
            for (StpInspection amcInspection : inspections) {
                String date = "n/a";
                if (amcInspection.getCreated_at() != 0) {
                    Date d = new Date((long) amcInspection.getCreated_at() * 1000);
                    date = DateFormats.dayMonthYearFormat.format(d);
                } else {
                    date = getString(R.string.not_available);
                }
                // The first pass collects distinct date labels in order of first appearance.
                // Inspections dated A, B, A give the labels A and B.
                if (!aListDate.contains(date)) {
                    aListDate.add(date);
                    groupTitles.put(date, date);
                }
            }

            // The second pass scans all inspections once per label, comparing without case. For A,
            // B, A the map becomes "0" holding the 1st and 3rd inspections and "1" holding the
            // 2nd.
            for (int i = 0; i < aListDate.size(); i++) {
                aListState = new ArrayList<StpInspection>();

                for (StpInspection amcInspection : inspections) {
                    String date1 = "n/a";
                    if (amcInspection.getCreated_at() != 0) {
                        Date d = new Date((long) amcInspection.getCreated_at() * 1000);
                        date1 = DateFormats.dayMonthYearFormat.format(d);
                    } else {
                        date1 = getString(R.string.not_available);
                    }
                    if (date1.equalsIgnoreCase(aListDate.get(i))) {
                        aListState.add(amcInspection);
                    }
                }
                mPendingGroupCollection.put(i + "", aListState);
            }
        }

        // The shared collections are cleared and refilled instead of replaced, because the adapter
        // holds references to these exact instances.
        childrenByGroup.clear();
        groupKeys.clear();

        childrenByGroup.putAll(mPendingGroupCollection);
        groupKeys.addAll(aListDate);
    }

    /**
     * Returns whatever ActivityUtils.showNoInternetIfOffline returns for this activity.
     */
    protected boolean isOnline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * getCurrentFocus() can be null when no view has focus; the exception that follows is caught
     * and printed instead of crashing.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the filter panel. Opening it shows the secondary menu; closing it saves and applies
     * the filter when it changed. The view argument is unused, so passing null from the toolbar
     * works.
     */
    public void btnFilterClicked(View v) {
        if (filterMenu.isShown() && !filterMenu.isSecondaryMenuShowing()) {
            filterMenu.showContent();
        }

        if (filterMenu.isSecondaryMenuShowing()) {
            filterMenu.showContent();

            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDbHelper().saveFilter(app.getSearchFilter());
                } catch (SQLException e1) {
                    Logger.error(e1.getMessage());
                }
                applyFilters();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            filterMenu.showSecondaryMenu();
        }
    }

    /**
     * Done button: resets paging to page 1, closes the panel, saves the filter even when nothing
     * changed, then shows the refreshing state. A save failure is rethrown unchecked.
     */
    public void filterDoneClick(View v) {
        resetSelection();
        filterMenu.showContent();
        UMApp app = UMApp.getInstance();
        try {
            app.getDbHelper().saveFilter(app.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        pullToRefreshList.setRefreshing();
        refreshFilterState();
    }

    private void onReportDataChanged(ArrayList<InnerComment> comments, String id, boolean b) {
    }

    public void onSendEmailReportsClick(final View v) {

    }

    /*
     * Method used after deleting report from Detail screen
     */
    private void onReportDeleted(String id) {
    }

    /**
     * Handles two results: request code 115 with an action extra, and request code 26 from
     * selectZone. Results without data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        // For code 115, a "deleted" action or an "onDataChange" action with an id is passed to
        // handlers whose bodies are empty.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            String action = intent.getStringExtra("action");
            if (action.equalsIgnoreCase("deleted")) {
                String deletedReportId = intent
                        .getStringExtra("extra.id");
                onReportDeleted(deletedReportId);
            } else if (action.equalsIgnoreCase("onDataChange")) {
                String id = intent.getStringExtra("extra.id");
                ArrayList<InnerComment> comments = (ArrayList<InnerComment>) intent.getSerializableExtra("extra.comment");
                boolean isReport = intent.getBooleanExtra("extra.is.report", false);
                if (id != null) {
                    onReportDataChanged(comments, id, isReport);
                }
            }
        } else if (requestCode == 26) {
            // The zone picker result is checked without its result code; it sets the zone label
            // and the selected ward count from extras.
            String request = intent.getExtras().getString("extra_request");
            zoneView.setText(request);
            selectedWardCount = intent.getExtras().getInt("extra_ward_count", 0);
        }

    }

    public void onApplyFilterClicked(View v) {
        filterMenu.showContent();
    }

    public void onBackPressed(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_citizen_issue_tab, menu);
        // The search item's action view must be an AppCompat SearchView, because it is cast to
        // that type.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(queryListener);

        // restore the current query when the search view expands
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new SearchMenuListener(this, searchView));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The filter action toggles the panel; the Up arrow behaves like Back.
        if (id == R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        int filterResId = filterApplied ? R.drawable.home_filter
                : R.drawable.home_filter_default;

        // Item 0 is taken to be the filter action, so it must stay first in the menu resource.
        menu.getItem(0).setIcon(filterResId);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Clears the search query and zone restriction, resets the filter to its default dates and
     * saves it, updates the panel labels, closes the panel and reloads.
     */
    public void resetFilterClick(View v) {
        filterApplied = true;
        Logger.debug("resetFilterClick");
        searchQuery = "";
        filterChanged = false;
        hasZoneFilter = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        UMApp.getInstance().getPreferences().setFilterApplied(false);
        try {
            // A database failure during the reset is rethrown unchecked, so the labels below are
            // not updated.
            filter.resetDogSterilisation(this, false);
            UMApp.getInstance().getDbHelper().saveFilter(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        startDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
        endDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));
        zoneView.setText(R.string.show_all_zones);

        filterMenu.showContent();
        applyFilters();
        updateDayCount();
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Opens a date picker preset to the filter's start or end date, depending on which row was
     * tapped. It writes the picked date back to the filter and its label.
     */
    public void selectDate(final View view) {
        final Calendar calendar = Calendar.getInstance();

        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }

        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Any difference in year, month or day from the current value marks the
                        // filter changed.
                        if (calendar.get(Calendar.YEAR) != year) {
                            filterChanged = true;
                        } else if (calendar.get(Calendar.MONTH) != monthOfYear) {
                            filterChanged = true;
                        } else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                            filterChanged = true;
                        }
                        // Starts from the current time and replaces only the date, so the stored
                        // date keeps the current time of day.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, monthOfYear);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String date = DateFormats.monthDayYearFormat.format(cal.getTime());

                        if (view.getId() == R.id.llStartDate) {

                            filter.setDateStart(cal.getTime());
                            startDateView.setText(date);
                        } else if (view.getId() == R.id.llEndDate) {
                            // An end date that StringUtils rejects is dropped: the filter, the
                            // label, the changed flag and the day count all stay as they were.
                            if (StringUtils.isEndDateInvalid(
                                    ViewAMCStpReportsActivity.this,
                                    cal.getTime())) {
                                return;
                            }
                            filter.setDateEnd(cal.getTime());
                            endDateView.setText(date);
                        }
                        // Setting the shared changed flag makes closing the panel save the filter
                        // and reload.
                        if (filterChanged) {
                            UMApp.getInstance().getSearchFilter().setChanged(true);
                        }
                        updateDayCount();
                    }
                }, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Starts the zone picker; its answer comes back in onActivityResult under request code 26.
     */
    public void selectZone(final View view) {
        Intent zoneIntent = new Intent(ViewAMCStpReportsActivity.this, SelectZoneActivity.class);
        startActivityForResult(zoneIntent, 26);
    }

    public void showAllIssuesClick(View v) {
        resetFilterClick(v);
    }

    /**
     * A submitted query replaces searchQuery and reloads; the title shows the query, or the screen
     * title when the query is empty.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            searchQuery = query;
            applyFilters();
            if (query != null && query.length() > 0) {
                titleView.setText(query);
            } else {
                if (title != null) {
                    titleView.setText(title);
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to the SearchView's default handling; nothing reloads
            // until the query is submitted.
            return false;
        }
    };

    /**
     * Groups the inspections on the UI thread, then rebinds the list and expands every group.
     */
    private class GroupReportsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Nothing runs in the background; all the grouping happens in onPostExecute on the UI
         * thread.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                groupInspectionsByDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (pullToRefreshList != null && pullToRefreshList.isRefreshing()) {
                pullToRefreshList.onRefreshComplete();
            }

            // A new wrapper around the same adapter is set on the list view, which rebinds the
            // list to the regrouped data.
            listAdapter = new ExpandableAdapterWrapper(adapter);

            pullToRefreshList.getRefreshableView().setAdapter(listAdapter);

            if (listAdapter != null) {
                pullToRefreshList.getRefreshableView().invalidateViews();
                adapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();

                // Every group is collapsed and then expanded again, so all date headers end up
                // open with their rows showing.
                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    pullToRefreshList.getRefreshableView().collapseGroup(i);
                }

                for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                    pullToRefreshList.getRefreshableView().expandGroup(i);
                }
            }

            noIssuesView.setVisibility(inspections.size() == 0 ? View.VISIBLE
                    : View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
