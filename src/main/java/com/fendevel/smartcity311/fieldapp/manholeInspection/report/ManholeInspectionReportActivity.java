/*
 * Shows a paged, pull-to-refresh list of manhole inspection reports fetched from the server, next
 * to a sliding filter panel for the date range and zones or wards kept in the app-wide
 * SearchFilter. onCreate wires the views, the refresh listener and the panel, and the first
 * onResume starts the first fetch. Each fetch runs through fetchInspections, whose listener merges
 * a page into the inspections list and calls refreshList to hand it to the adapter. Paging state
 * lives in AppPreferences: resetPaging rewinds it and the adapter's end-of-list callback moves it
 * forward. Filter edits mark the SearchFilter changed, and closing the panel then saves it and
 * reloads from page 1.
 */
package com.fendevel.smartcity311.fieldapp.manholeInspection.report;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.ManholeReportAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.ManholeInspectionReportResult;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task2.ApiTask;
import app.task2.ManholeReportTask;

import app.dialog.MessageDialog;

public class ManholeInspectionReportActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TextView headerTitleView;

    @InjectView(R.id.ibFilter)
    private ImageButton filterButton;

    @InjectView(R.id.tfTitleFull)
    private TextView titleView;

    @InjectView(R.id.lvForm)
    private PullToRefreshListView listView;

    @InjectView(R.id.issuesProgressBar)
    private ProgressBar progressBar;

    @InjectView(R.id.ivBack)
    private ImageButton backButton;

    @InjectView(R.id.lNoIssues)
    private ViewGroup noIssuesLayout;

    /**
     * Created in setupSlidingMenu during onCreate; the click handlers below assume it is already
     * set.
     */
    private SlidingMenu slidingMenu;
    private View filterView;
    /**
     * True after a fetch sent only part of the known zones and wards; it forces the filter icon
     * into its changed state.
     */
    private boolean zonesFiltered = false;
    private boolean filterApplied = false;

    private LinearLayout requestTypeLayout;
    private EditText searchEdit;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    private TypefaceTextView zoneView;
    private TypefaceTextView dayCountView;
    private ManholeReportAdapter adapter;
    /**
     * When type is "draft", the network check, the pull refresh and the first-resume fetch are all
     * skipped.
     */
    String title = "", type = "", fromType = "";
    /**
     * The single backing list behind the adapter: a first page replaces its contents and later
     * pages are appended to it.
     */
    private List<ManholeInspectionReportResult.ManholeInspectionsArray> inspections = new ArrayList<ManholeInspectionReportResult.ManholeInspectionsArray>();
    /**
     * Totals of all zones and wards in the local database, set in createFilterView;
     * fetchInspections compares the selection size with their sum.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    /**
     * Dates are shown as, for example, "Mar 05, 2021" but sent and compared as "2021-03-05".
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private boolean resumed = false;
    private boolean filterReset = false;
    /**
     * Kept so a pull refresh can cancel a fetch that is still running before it starts a new one.
     */
    private ManholeReportTask fetchTask;

    /**
     * Builds the filter panel once, fills it from the saved SearchFilter and caches the zone and
     * ward totals. It throws SQLException if the local zone or ward tables can't be read.
     */
    private View createFilterView() throws SQLException {
        View v = getLayoutInflater().inflate(R.layout.filter_officer, null);
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        requestTypeLayout = v.findViewById(R.id.llRequestType);
        requestTypeLayout.setVisibility(View.GONE);
        searchEdit = v.findViewById(R.id.edSearch);
        zoneView = v.findViewById(R.id.tfZone);
        dayCountView = v.findViewById(R.id.tfDateCount);
        searchEdit.setVisibility(View.INVISIBLE);
        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().queryAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDatabaseHelper().queryAll(Ward.class);
        zoneCount = zones.size();
        wardCount = wards.size();

        String zoneText = "";
        // With nothing selected, or with as many zones selected as exist locally, the label reads
        // "show all zones" and no names are listed.
        if (filter.getZones().size() ==0 && filter.getWards().size() == 0) {
            zoneText = getString(R.string.show_all_zones);
        }else if(filter.getZones().size() ==zones.size()){
            zoneText = getString(R.string.show_all_zones);
        } else {

            if (TextUtils.isEmpty(zoneText)) {
                // For each selected ward, finds its parent zone by a case-insensitive ID match so
                // the label names zones rather than wards.
                for (Ward ward : filter.getWards()) {
                    Zone selectedZone = null;
                    for (int i = 0; i < zones.size(); i++) {
                        if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            selectedZone = zones.get(i);
                            break;
                        }
                    }

                    // subCategoryFiltered is set on the freshly queried Zone objects and used here
                    // only to list each zone once. For example, two wards in zone A plus selected
                    // zone B give "A;B;" and not "A;A;B;".
                    if (selectedZone == null || selectedZone.isSubCategoryFiltered()){
                        continue;

                    } else {
                        zoneText += String.format("%s;", selectedZone.getName());
                        selectedZone.setSubCategoryFiltered(true);
                    }
                }
            }

            // Selected zones are added after the ward pass, so a zone that was already named
            // through one of its wards is skipped.
            for (Zone selectedZone : filter.getZones()) {
                for (Zone zone : zones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                            && !zone.isSubCategoryFiltered()) {
                        zoneText += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }

            // Removes the trailing ";" that each name adds, so "A;B;" becomes "A;B".
            if (!TextUtils.isEmpty(zoneText)) {
                zoneText = zoneText.substring(0, zoneText.length() - 1);
            }
        }

        zoneView.setText(zoneText);
        final TypefaceTextView doneButton = v.findViewById(R.id.btnDone);
        // The search box is made invisible above, but an IME search action on it still hides the
        // keyboard and presses Done, which saves the filter and refreshes.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    doneButton.performClick();
                    return true;
                }
                return false;
            }
        });

        startDateView = v.findViewById(R.id.tfStartDate);
        endDateView = v.findViewById(R.id.tfEndDate);

        // Restores the default range when either bound is missing, so the format calls below never
        // receive null.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }

        startDateView.setText(displayDateFormat.format(filter.getDateStart()));
        endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
        updateDayCount();
        return v;
    }

    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        // Closing the panel by swiping saves and applies the filter only when something in it
        // changed, and then clears the changed flag so the next close does not reload again.
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp application = UMApp.getInstance();
                hideKeyboard(ManholeInspectionReportActivity.this);
                if (application.getSearchFilter().isChanged()) {
                    try {
                        application.getDatabaseHelper().saveSearchFilter(application.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }

                    applyFilters();
                    application.getSearchFilter().setChanged(false);
                }

            }
        });

        // The panel view is built only once per activity; if it can't be built, the SQLException
        // is logged and rethrown unchecked.
        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }

        slidingMenu.setMode(1);
        backButton.setVisibility(View.VISIBLE);
        slidingMenu.setSecondaryMenu(filterView);
        updateFilterIcon();

        // Clears any changed flag left from before, so that attaching the panel does not by itself
        // trigger a reload on the first close.
        UMApp application = UMApp.getInstance();
        if (application.getSearchFilter().isChanged()) {
            application.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Paging is reset before listView.setRefreshing() starts a refresh, so the reload begins at page 1 and the
     * cleared adapter is refilled from scratch.
     */
    private void applyFilters() {
        resetPaging();
        // Hides the empty-state view while filtered results load; the adapter is emptied so stale
        // rows are not shown under the new filter.
        noIssuesLayout.setVisibility(View.GONE);
        listView.setRefreshingLabel("Applying Filters...");
        listView.setRefreshing();
        adapter.clear();
        updateFilterIcon();

    }

    /**
     * After this runs, page 1 is the next to be requested, no page has been received and the page
     * count is 0; onReachEnd asks for more pages only while that count is positive.
     */
    private void resetPaging() {
        AppPreferences appPreferences = UMApp.getInstance().getPreferences();
        appPreferences.setLastQueriedPage(1);
        appPreferences.setLastReceivedPage(0);
        appPreferences.setPagesCount(0);
    }

    /**
     * Empties the saved title and description held in preferences; onResume calls this every time
     * the screen comes back.
     */
    private void clearSavedText() {
        AppPreferences preferences = UMApp.getInstance().getPreferences();
        preferences.setSavedDescription("");
        preferences.setSavedTitle("");
    }

    private void updateLastUpdatedLabel() {
        String label = getResources().getString(R.string.last_updated);
        int lastUpdatedSeconds = UMApp.getInstance().getPreferences().getLastUpdated();
        // The seconds value is widened to long before multiplying by 1000: for example,
        // 1,700,000,000 × 1000 would overflow an int, whose maximum is 2,147,483,647.
        Date lastUpdated = new Date((long)lastUpdatedSeconds * 1000);
        String updatedText = label + " " + SimpleDateFormat.getDateTimeInstance().format(lastUpdated);
        listView.setLastUpdatedLabel(updatedText);
    }

    private void saveLastUpdate(Date date) {
        // Stored as whole seconds so the time fits the int preference; the milliseconds are
        // dropped.
        int seconds = (int) (date.getTime() / 1000);
        UMApp.getInstance().getPreferences().setLastUpdated(seconds);
        updateLastUpdatedLabel();
    }

    /**
     * Ends the refresh indicator after 100 ms; it is used when a pull refresh starts no fetch, so
     * the spinner does not keep running.
     */
    private void stopRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Format then parse drops the time of day, so both dates fall at midnight and the span is
     * counted in whole days, in either order. For example, start Jan 1 at 10:00 and end Jan 3 at
     * 08:00 become midnights 2 days apart, and the label shows "Days: 3" because both ends are
     * counted.
     */
    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date firstDate;
        Date lastDate;
        try {
            firstDate = apiDateFormat.parse(apiDateFormat.format(filter.getDateStart()));
            lastDate = apiDateFormat.parse(apiDateFormat.format(filter.getDateEnd()));
            long difference;
            if (lastDate.compareTo(firstDate) > 0) difference = lastDate.getTime() - firstDate.getTime();
            else difference = firstDate.getTime() - lastDate.getTime();
            // An hour lost or gained across a daylight-saving change is absorbed by rounding.
            long days = Math.round(difference / (double) (24 * 60 * 60 * 1000));
            // This debug print goes to standard output and does not change the label.
            System.out.print(days + " days, ");
            dayCountView.setText("Days: " + (days + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses R.drawable.home_filter only when the dates are default, the search text is empty, no
     * filter change is recorded and the zones aren't partially filtered; any other state uses
     * home_filter_default.
     */
    private void updateFilterIcon() {
        filterApplied = UMApp.getInstance().isFilterChanged();
        boolean defaultDates = UMApp.getInstance().getSearchFilter().isDefault();
        boolean defaultSearch = searchEdit.getText().toString().length() > 0 ? false : true;
        boolean defaultRequestType = filterApplied ? false : true;

        int iconResId = defaultDates && defaultSearch && defaultRequestType &&
                !zonesFiltered ? R.drawable.home_filter : R.drawable.home_filter_default;

        filterButton.setImageResource(iconResId);
    }

    /**
     * Requests the page held in lastQueriedPage using the current filter, and runs the task
     * asynchronously; the result listener then updates the list, paging and error handling.
     */
    @SuppressLint("NewApi")
    private void fetchInspections() {
        final ManholeReportTask task = new ManholeReportTask(this);
        fetchTask = task;
        task.setPage(UMApp.getInstance().getPreferences().getLastQueriedPage());
        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        Date startDate = searchFilter.getDateStart();
        Date endDate = searchFilter.getDateEnd();

        // If the picked start date is after the end date, the two are swapped so the request
        // always carries an ordered range.
        if (startDate.after(endDate)) {
            Date temp = endDate;
            endDate = startDate;
            startDate = temp;
        }

        String start = apiDateFormat.format(startDate);
        String end = apiDateFormat.format(endDate);
        task.setWardId(start);
        task.setFromDate(end);
        // Zone IDs and ward IDs go into one list, which is sent as a single set of codes.
        List<String> zoneIds = new ArrayList<>();
        for (Zone zone: searchFilter.getZones()) {
            zoneIds.add(zone.getZoneId());
        }

        for (Ward ward : searchFilter.getWards()) {
            zoneIds.add(ward.getWardId());
        }

        // A full selection counts as no filter: with 3 zones and 10 wards all picked, 13 equals
        // the sum and no codes are sent. An empty selection matches neither branch, so no codes
        // are sent and zonesFiltered keeps its previous value.
        if (zoneIds.size() == wardCount + zoneCount) zonesFiltered = false;
        else if (zoneIds.size() > 0) {
            zonesFiltered = true;
            task.setCodes(zoneIds);
        }

        task.setZoneId(type);
        updateFilterIcon();
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cached) {
                // Failed calls carrying an error are handled by code; any other failure falls
                // through and only ends the refresh.
                if (!success && task.getError() != null) {
                    if (task.getError().getCode() == 104) {
                        String url = task.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (task.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(ManholeInspectionReportActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLogged(false);
                                Intent intent = new Intent(ManholeInspectionReportActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (task.getError().getCode() == 409) {
                        UMApp.getInstance().getPreferences().setMobileVerified(false);
                        final MessageDialog dialog = new MessageDialog(ManholeInspectionReportActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(ManholeInspectionReportActivity.this, EditProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }

                // Only a fresh (non-cached) success updates the "last updated" time and changes
                // the list.
                if (success && !cached)
                {
                    Date lastUpdate = new Date();
                    saveLastUpdate(lastUpdate);

                    // A last received page below 2 means this is a first page, so earlier rows are
                    // replaced instead of being appended.
                    if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2)
                        inspections.clear();

                    if(!task.getResult().getManhole_inspections().isEmpty()) {
                        inspections.addAll(task.getResult().getManhole_inspections());
                    }
                }
                // Runs on every result, success or not, so the spinner and progress bar always
                // stop and the empty-state view is updated.
                listView.onRefreshComplete();
                refreshList();
                progressBar.setVisibility(View.GONE);
            }
        });

        // From Honeycomb on, executeOnExecutor with the thread pool lets this fetch run in
        // parallel with other AsyncTasks instead of queuing behind them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            task.execute();
        else
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected boolean isNetworkAvailable()
    {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Pushes the inspections list into the adapter, creating the adapter on the first call, and
     * updates the empty-state view.
     */
    public void refreshList() {
        // resumed is false only until the first onResume, so the call from onCreate also rewinds
        // paging before the first fetch.
        if (!resumed)
            resetPaging();

        noIssuesLayout.setVisibility(inspections.size() == 0 ? View.VISIBLE : View.GONE);

        // The adapter is created once with the inspections list and its listener; later calls just
        // hand the same list to setItems.
        if (adapter == null) {
            adapter = new ManholeReportAdapter(this, inspections, fromType);
            adapter.setListener(new ManholeReportAdapter.ManholeReportListener() {
                @Override
                public void onReachEnd() {
                    AppPreferences preferences = UMApp.getInstance().getPreferences();
                    int currentQueried = preferences.getLastQueriedPage();
                    int pagesCount = preferences.getPagesCount();

                    // Loads the next page only when the server's page count is known and not yet
                    // reached: with pagesCount 3 and page 1 queried, page 2 is requested; on page
                    // 3 nothing happens.
                    if (pagesCount > 0) {
                        if (currentQueried < pagesCount) {
                            currentQueried++;
                            preferences.setLastQueriedPage(currentQueried);
                            fetchInspections();
                        }
                    }
                }

                @Override
                public void onItemClick(ManholeInspectionReportResult.ManholeInspectionsArray issue) {
                    // Tapping a report opens the PDF viewer for that report's id, with the manhole
                    // inspection report type.
                    Intent intent = new Intent(ManholeInspectionReportActivity.this, ViewReportPDFActivity.class);
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issue.get_id());
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "show_manhole_inspection_pdf");
                    startActivity(intent);
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(inspections);
        }

        AppPreferences pref = UMApp.getInstance().getPreferences();
        if (pref.isNoIssuesDisplay()) {
            pref.setNoIssuesDisplay(true);
            noIssuesLayout.setVisibility(inspections.size() == 0 ? View.VISIBLE : View.GONE);
        }
        String labelLoading = getResources().getString(R.string.loading);
        listView.setRefreshingLabel(labelLoading);
    }

    public void backClick(View view) {
        finish();
    }

    public void btnBackClick(View view) {
        finish();
    }

    /**
     * If the main menu is open, it closes first. The filter button then toggles the filter panel;
     * closing it this way saves and applies the filter only when it changed.
     */
    public void btnFilterClicked(View view) {
        if (slidingMenu.isShown() && !slidingMenu.isSecondaryMenuShowing())
            slidingMenu.showContent();

        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.showContent();
            UMApp application = UMApp.getInstance();
            if (application.getSearchFilter().isChanged()) {
                try {
                    application.getDatabaseHelper().saveSearchFilter(application.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }

                applyFilters();
                application.getSearchFilter().setChanged(false);
            }
        } else slidingMenu.showSecondaryMenu();
    }

    /**
     * Closes the filter panel if it is showing, then opens the main menu unless the sliding menu
     * reports that it is not shown.
     */
    public void btnMenuClicked(View view) {
        if (slidingMenu.isSecondaryMenuShowing()) slidingMenu.showContent();

        if (!slidingMenu.isShown())
            slidingMenu.showContent();
        else
            slidingMenu.showMenu();
    }

    /**
     * Unlike closing the panel, Done always saves the filter and reloads, even when nothing
     * changed; a save failure is rethrown unchecked.
     */
    public void filterDoneClick(View view) {
        slidingMenu.showContent();
        UMApp application = UMApp.getInstance();
        try {
            application.getDatabaseHelper().saveSearchFilter(application.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        resetPaging();
        // setRefreshing fires the pull-to-refresh listener, which does the actual fetch from page
        // 1.
        listView.setRefreshing();
        updateFilterIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 60) {
            String selectedRequest = data.getExtras().getString("extra_request");
            zoneView.setText(selectedRequest);
            UMApp.getInstance().getSearchFilter().loadZones();
            UMApp.getInstance().getSearchFilter().loadWards();
        }
    }

    public void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when no menu is showing.
        if (slidingMenu.isMenuShowing()) slidingMenu.showContent();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbd_inspection_report_amc);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title"))
                title = bundle.getString("title");
            if (bundle.containsKey("type"))
                type = bundle.getString("type");

            if(bundle.containsKey("fromType")) {
                fromType = bundle.getString("fromType");
            }
        }

        // The network check is skipped for drafts; its result is not used here.
        if(!type.equals("draft"))
            isNetworkAvailable();

        setupViews();
        updateLastUpdatedLabel();
        // The filter is reloaded and its dates reset each time the screen is created, so every
        // visit starts from the default date range.
        UMApp.getInstance().loadSearchFilter();
        UMApp.getInstance().getSearchFilter().resetDates();
        filterApplied = UMApp.getInstance().isFilterChanged();
        zonesFiltered = false;

        // On pull, non-draft screens cancel a running fetch, rewind paging and fetch page 1,
        // depending on the isNetworkAvailable result; drafts, and the other outcome, only end the
        // spinner.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                noIssuesLayout.setVisibility(View.GONE);
                if(!type.equals("draft")) {
                    if (!isNetworkAvailable()) {
                        // Cancelling first stops an older page from being added to inspections
                        // after the new first page has replaced them.
                        if (fetchTask != null && fetchTask.getStatus() == AsyncTask.Status.RUNNING)
                            fetchTask.cancel(true);
                        resetPaging();
                        fetchInspections();
                    } else {
                        stopRefreshDelayed();
                    }
                } else {
                    stopRefreshDelayed();
                }
            }
        });

        // setupViews runs before this because the panel needs the injected views. refreshList then
        // creates the adapter, which the title's scroll-to-top click reads.
        setupSlidingMenu();
        refreshList();

        if(type.equals("draft")) {
            filterButton.setVisibility(View.GONE);
        } else {
            filterButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        clearSavedText();

        // The initial load runs only on the first resume; later resumes keep the list as it is.
        if (!resumed) {
            resumed = true;
            if(!type.equals("draft")) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // With no rows yet, the progress bar is shown and page 1 is fetched directly;
                    // otherwise the refresh listener reloads it.
                    if (inspections.size() == 0) {
                        noIssuesLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        fetchInspections();
                    } else {
                        listView.setRefreshing();
                    }
                }
            } else {
                // Drafts are never fetched here, so the list is cleared and the empty state is
                // shown.
                try {
                    inspections.clear();
                    listView.onRefreshComplete();
                    refreshList();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Any exception is swallowed, for example the NullPointerException thrown when no view has
     * focus.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public void onSelectClick(View view) {
    }

    /**
     * Restores the default filter, saves it and clears its changed flag, resets the panel's text,
     * date and zone fields, then closes the panel and reloads from page 1. A save failure is
     * rethrown unchecked.
     */
    public void resetFilterClick(View view) {
        filterApplied = false;
        zonesFiltered = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(this, filterReset);
            UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }


        searchEdit.setText("");
        startDateView.setText(displayDateFormat.format(filter.getDateStart()));
        endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
        zoneView.setText(R.string.show_all_zones);
        updateDayCount();
        slidingMenu.showContent();
        applyFilters();
    }

    /**
     * Opens a date picker seeded with the current start or end date, chosen by which row was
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

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                // Any difference from the previous date sets filterApplied, which then marks the
                // SearchFilter changed so closing the panel reloads.
                if (calendar.get(Calendar.YEAR) != year)
                    filterApplied = true;
                else if (calendar.get(Calendar.MONTH) != monthOfYear)
                    filterApplied = true;
                else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
                    filterApplied = true;

                // The new date keeps the current time of day; updateDayCount and the API
                // formatting both drop it.
                Calendar temp = Calendar.getInstance();
                temp.set(Calendar.YEAR, year);
                temp.set(Calendar.MONTH, monthOfYear);
                temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateText = displayDateFormat.format(temp.getTime());

                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(temp.getTime());
                    startDateView.setText(dateText);
                } else if (view.getId() == R.id.llEndDate) {
                    // An end date that StringUtils rejects is dropped: the filter, the label and
                    // the day count stay as they were.
                    if (StringUtils.isInvalidDate(ManholeInspectionReportActivity.this, temp.getTime())) return;
                    filter.setDateEnd(temp.getTime());
                    endDateView.setText(dateText);
                }

                if (filterApplied)
                    UMApp.getInstance().getSearchFilter().setChanged(true);

                updateDayCount();
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Dates after the present moment can't be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Starts the zone picker with request code 60; onActivityResult handles its reply.
     */
    public void selectZone(View view) {
        Intent intent = new Intent(
                ManholeInspectionReportActivity.this,
                SelectZoneActivity.class);
        startActivityForResult(intent, 60);
    }

    /**
     * The empty-state view's "show all" action clears every filter and reloads.
     */
    public void showAllIssuesClick(View view) {
        noIssuesLayout.setVisibility(View.GONE);
        resetFilterClick(view);
    }

    void setupViews() {
        headerTitleView.setText(title);

        headerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header scrolls to the top, but only when the list has rows.
                if (adapter.getCount() > 0 && listView.getRefreshableView() != null) {
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }
            }
        });

        titleView.setText("Staff - GPS Road Checking Forms");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

}
