/*
 * Shows, for one chosen date, who is in (officers) or not in (users), fetched with WhosInListTask
 * and grouped into list rows by zone, designation or department according to the saved sort type.
 * onCreate reads the mode and then calls initViews, setupSlidingMenu (which also counts offices,
 * zones and wards for later use) and loadWhosIn, in that order. The load's result listener stores
 * the lists and counts and starts GroupingTask, whose onPostExecute runs groupAttendance on the
 * main thread and refreshes the adapter. Pull-to-refresh, filter changes and sort-tab taps all
 * pass through the list's refresh listener, where canRefresh chooses between a new fetch and a
 * regroup of data already held. Filters live in the app-wide SearchFilter and are saved when the
 * right-hand sliding panel closes with changes.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectOfficeActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.network.result.WhosInResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.WhosInListTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

/**
 * RoboGuice binds the injected views once setContentView runs in onCreate, so they are usable from
 * initViews onward. The filter panel's views are not in that layout, so createFilterView looks
 * them up by hand.
 */
@SuppressLint({"ResourceAsColor", "InflateParams"})
public class WhosInActivity extends RoboActivity {


    @InjectView(R.id.tvSortUserDepartment)
    private TextView sortUserDepartmentText;
    @InjectView(R.id.llSortUserDepartment)
    private LinearLayout sortUserDepartmentLayout;
    @InjectView(R.id.llSortUserGroup)
    private LinearLayout sortUserGroupLayout;
    @InjectView(R.id.textHeader)
    private TextView headerText;
    
    @InjectView(R.id.issuesProgressBar)
    private ProgressBar progressBar;
    @InjectView(R.id.ibFilter)
    private ImageButton filterButton;
    @InjectView(R.id.lNoIssues)
    private ViewGroup noIssuesView;

    // Set in loadWhosIn when only some offices are selected. It is read by updateFilterIcon
    // together with zoneFiltered.
    private boolean officeFiltered = false;
    // When false, the next refresh regroups the records already loaded instead of fetching again.
    // onAttendanceSortChange clears it before starting a refresh, and the end of a load or regroup
    // sets it back to true.
    boolean canRefresh = true;
    private boolean zoneFiltered = false;

    // These totals come from the local database in createFilterView. loadWhosIn compares the
    // selected counts against them to tell "everything selected" from a real filter.
    private int officeCount = 0;
    private int zoneCount = 0;
    private int wardCount = 0;

    // Holds one row per group key, in display order. A row's index is also its key in
    // attendanceByKey, as a string.
    private List<WardCount> wardCountList;
    // Static, so the row index published in selectedZonePosition can be resolved to that row's
    // records after WhosInZoneActivity opens. groupAttendance replaces the instance, and it does
    // not clear it first.
    public static HashMap<String, List<InnerAttendance>> attendanceByKey;

    // Mirrors the key list from the last grouping, in the same order as wardCountList.
    private List<String> wardNames;

    private SlidingMenu slidingMenu;
    private WardAdapter wardAdapter;

    //Filter View Components
    private TextView officeText;
    private TextView zoneText;
    private View filterView;
    private LinearLayout officeLayout;
    private LinearLayout zoneLayout;
    private ImageView backButton;

    private PullToRefreshListView wardListView;

    @InjectView(R.id.tfTitle)
    private TextView titleText;

    private LinearLayout totalCountLayout;
    private TextView totalCountText;

    private TextView startDateText;
    // Starts as the current moment in initViews. Only its calendar date is sent, formatted by
    // apiDateFormat.
    private Date selectedDate;
    // Comes from the "isIn" intent extra and defaults to true. It chooses officers or users from
    // the result, where designation and department are read, and whether filtering is offered.
    private boolean isInMode = true;

    //Data
    private WhosInListTask loaderTask;
    // Rebuilt by each collect*Keys call. A key can map to null when the server sent no count for
    // it, which makes the get*Info methods fall back to a default label.
    private HashMap<String, SummaryInfo> summaryByKey;
    private List<WhosInResult.InnerTotalCount> designationCounts = new ArrayList<>();
    private List<WhosInResult.InnerTotalCount> zoneCounts = new ArrayList<>();
    private List<WhosInResult.InnerTotalCount> departmentCounts = new ArrayList<>();
    private List<InnerAttendance> attendanceList;
    // Used only to decide whether the total-count bar or the empty view is shown after a load.
    List<InnerAttendance> currentAttendance = new ArrayList<>();
    private ProgressDialog progressDialog;

    // Holds how many records were placed into some group during the last grouping. It is shown as
    // "attendanceCount / totalUsers".
    private int attendanceCount = 0;
    private int totalUsers = 0;

    // One format is for the date label and the other for the API value. The same date shows as
    // "Mar 05, 2020" and is sent as "2020-03-05".
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    // Stays -1 until a row with at least one member is tapped.
    public static int selectedZonePosition = -1;

    @InjectView(R.id.llAttendanceSorting)
    private LinearLayout attendanceSortingLayout;

    @InjectView(R.id.tvSortZoneWard)
    private TextView sortZoneWardText;
    @InjectView(R.id.llSortZoneWard)
    private LinearLayout sortZoneWardLayout;

    @InjectView(R.id.tvSortUserRole)
    private TextView sortUserRoleText;
    @InjectView(R.id.llSortDesignation)
    private LinearLayout sortDesignationLayout;

    // Set by selectDate after it starts a load, and cleared when a result or regroup finishes.
    // While it is true, loadWhosIn returns at once.
    boolean isReloading = false;


    // Inflates the filter panel, keeps its views in fields and fills the office and zone labels
    // from the shared SearchFilter. As a side effect it records the office, zone and ward totals
    // that loadWhosIn needs, so it must run before the first load.
    private View createFilterView() throws SQLException {
        LayoutInflater layoutInflater = getLayoutInflater();
        View dateFilterView = layoutInflater.inflate(R.layout.filter_who_is_in, null);

        officeText = (TextView) dateFilterView.findViewById(R.id.tfOffice);
        zoneText = (TypefaceTextView) dateFilterView.findViewById(R.id.tfZone);
        officeLayout = (LinearLayout) dateFilterView.findViewById(R.id.llOffice);
        zoneLayout = (LinearLayout) dateFilterView.findViewById(R.id.llZone);


        // The office row is offered only in "in" mode, and the zone row is always hidden.
        officeLayout.setVisibility(isInMode ? View.VISIBLE : View.GONE);
        zoneLayout.setVisibility(View.GONE);

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();

        //Save Filter Text
        final AtomicReference<String> zoneNames = new AtomicReference<>("");
        final AtomicReference<String> officeNames = new AtomicReference<>("");

        List<Office> offices = UMApp.getInstance().getDbHelper().getAll(Office.class);

        officeCount = offices.size();

        // An empty selection and a full selection both read "all". Offices A and B out of five
        // give "A;B;", which is trimmed to "A;B".
        if (searchFilter.getOffices().size() == 0) {
            officeNames.set(getString(R.string.show_all_offices));
        } else if (searchFilter.getOffices().size() == offices.size()) {
            officeNames.set(getString(R.string.show_all_offices));
        } else {

            for (Office office : searchFilter.getOffices()) {
                officeNames.set(officeNames.get() + String.format("%s;", office.getName()));
            }

            if (!TextUtils.isEmpty(officeNames.get())) {
                officeNames.set(officeNames.get().substring(0, officeNames.get().length() - 1));
            }


        }
        officeText.setText(officeNames.get());

        List<Zone> zones = UMApp.getInstance().getDbHelper().getAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDbHelper().getAll(Ward.class);

        zoneCount = zones.size();
        wardCount = wards.size();

        // The label says "all" when nothing is selected or when every zone is selected. Otherwise
        // it is built from the selected wards alone.
        if (searchFilter.getZones().size() == 0 && searchFilter.getWards().size() == 0) {
            zoneNames.set(getString(R.string.show_all_zones));
        } else if (searchFilter.getZones().size() == zones.size()) {
            zoneNames.set(getString(R.string.show_all_zones));
        } else {

            if (TextUtils.isEmpty(zoneNames.get())) {


                // Each selected ward's zone is found by a case-insensitive id match. A zone is
                // named once, because the flag set on its freshly loaded object skips repeats.
                // Wards W1 and W2 in Z1 and W3 in Z2 give "Z1;Z2".
                for (Ward ward : searchFilter.getWards()) {

                    //Find Zone of Ward
                    Zone zone = null;

                    for (int i = 0; i < zones.size(); i++) {
                        if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            zone = zones.get(i);
                            break;
                        }
                    }

                    if (zone != null && !zone.isSubCategoryFiltered()) {
                        zoneNames.set(zoneNames.get() + String.format("%s;", zone.getName()));
                        zone.setSubCategoryFiltered(true);
                    }

                }


            }

            if (!TextUtils.isEmpty(zoneNames.get())) {
                zoneNames.set(zoneNames.get().substring(0, zoneNames.get().length() - 1));
            }
        }
        zoneText.setText(zoneNames.get());

        return dateFilterView;
    }


    // Attaches a sliding menu whose right-hand secondary panel is the filter view. Closing it
    // saves a changed filter and reloads through applyFilters.
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        // On close, a changed filter is saved, applied and marked unchanged. A failed save is only
        // logged, so the filter is still applied for this screen.
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp umApp = UMApp.getInstance();

                //Save in Database
                if (umApp.getSearchFilter().isChanged()) {
                    try {
                        umApp.getDbHelper().save(umApp.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }

                    applyFilters();

                    umApp.getSearchFilter().setChanged(false);
                }
            }
        });
        // The panel is built only once. A database error here is rethrown and ends onCreate.
        try {
            if (filterView == null) {
                filterView = createFilterView();
            }
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // Depends on initViews having already found backButton.
        backButton.setVisibility(View.VISIBLE);
        slidingMenu.setSecondaryMenu(filterView);
        updateFilterIcon();

        UMApp umApp = UMApp.getInstance();

        // Clears a changed flag left over from elsewhere, so the first close of this panel reloads
        // only after an edit made here.
        if (umApp.getSearchFilter().isChanged()) {
            umApp.getSearchFilter().setChanged(false);
        }
    }

    // Empties every grouped collection and the adapter, then puts the list into its refreshing
    // state. Calling setRefreshing triggers the refresh listener from initViews, and since
    // canRefresh is normally true, that listener calls loadWhosIn with the new filter.
    private void applyFilters() {
        noIssuesView.setVisibility(View.GONE);

        totalCountLayout.setVisibility(View.GONE);
        attendanceSortingLayout.setVisibility(View.GONE);

        wardListView.setRefreshingLabel("Applying Filters...");
        wardListView.setRefreshing();

        if (attendanceList != null)
            attendanceList.clear();
        if (designationCounts != null)
            designationCounts.clear();
        if (departmentCounts != null)
            departmentCounts.clear();
        if (zoneCounts != null)
            zoneCounts.clear();
        if (wardCountList != null)
            wardCountList.clear();
        if (attendanceByKey != null)
            attendanceByKey.clear();
        if (wardNames != null)
            wardNames.clear();
        if (wardAdapter != null) {
            wardAdapter.notifyDataSetChanged();
        }
        updateFilterIcon();
    }
    // From Honeycomb on, plain execute runs AsyncTasks one at a time. The thread-pool executor
    // keeps grouping from waiting behind other tasks.
    @SuppressLint("NewApi")
	private void startGroupingTask() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new GroupingTask().execute();
        } else {
            new GroupingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    // Used when offline: it ends the pull indicator 100 ms later from the main thread's handler.
    private void stopRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wardListView.onRefreshComplete();
            }
        }, 100);
    }

    // Gives the active sort tab the highlighted text color and selected background, and the others
    // gray with an unselected background. A sort type outside 0 to 2 leaves the tabs as they are.
    private void updateSortTabColors() {

        AppPreferences appPrefs = UMApp.getInstance().getPreferences();

        // Sort types: 0 = zone/ward, 1 = designation, 2 = department
        if (appPrefs.getWhosInSortType() == 0) {

            sortZoneWardText.setTextColor(Color.parseColor("#0079ff"));
            sortUserRoleText.setTextColor(Color.parseColor("#555555"));
            sortUserDepartmentText.setTextColor(Color.parseColor("#555555"));

            sortZoneWardLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
            sortDesignationLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortUserDepartmentLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
        } else if (appPrefs.getWhosInSortType() == 1) {

            sortZoneWardText.setTextColor(Color.parseColor("#555555"));
            sortUserRoleText.setTextColor(Color.parseColor("#0079ff"));
            sortUserDepartmentText.setTextColor(Color.parseColor("#555555"));

            sortZoneWardLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortDesignationLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
            sortUserDepartmentLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);

        }
        else if (appPrefs.getWhosInSortType() == 2) {

            sortZoneWardText.setTextColor(Color.parseColor("#555555"));
            sortUserRoleText.setTextColor(Color.parseColor("#555555"));
            sortUserDepartmentText.setTextColor(Color.parseColor("#0079ff"));

            sortZoneWardLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortDesignationLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
            sortUserDepartmentLayout.setBackgroundResource(R.drawable.tab_selected_customblue);

        }
    }

    // Picks home_filter when neither office nor zone filtering is active, and home_filter_default
    // when either one is.
    private void updateFilterIcon() {

        int resId = !officeFiltered && !zoneFiltered ? R.drawable.home_filter : R.drawable.home_filter_default;
        filterButton.setImageResource(resId);
    }

    /**
     * Returns the {@link SummaryInfo} instance which has
     * summary information for the specified key, or a default
     * {@link SummaryInfo} instance if the key is not found.
     *
     * @param key  the key passed.
     * @param  defaultCount the default count.
     * @return the designation summary.
     */
    public SummaryInfo getDesignationInfo(String key, String defaultCount) {

        // When no summary exists for the key, the row shows the "unknown" label with the caller's
        // own count as its total.
        SummaryInfo info = null;

        if (summaryByKey != null && summaryByKey.size() > 0) {
            info = summaryByKey.get(key);
        }

        if (info == null) {
            info = new SummaryInfo();

            info.setCountText(defaultCount);
            info.setLabel(getString(R.string.unknown));
        }

        return info;
    }
    // Sort type 2 goes to departments and 1 to designations. Any other value, including 0, goes to
    // zones. The adapter and the row click both label rows through this method.
    public SummaryInfo getSortInfo(String key, String countText) {

        AppPreferences appPrefs = UMApp.getInstance().getPreferences();

        if(appPrefs.getWhosInSortType() == 2) {
            return getDepartmentInfo(key, countText);
        }else if(appPrefs.getWhosInSortType() == 1) {
            return getDesignationInfo(key, countText);
        }

        return getZoneInfo(key, countText);
    }
    // Department rows for the "other department" key never have a summary, because
    // collectDepartmentKeys stores only department ids. Those rows always take this fallback label
    // with their own count, so 3 such records show "3 / 3".
    public SummaryInfo getDepartmentInfo(String key, String defaultCount) {

        SummaryInfo info = null;

        if (summaryByKey != null && summaryByKey.size() > 0) {
            info = summaryByKey.get(key);
        }

        if (info == null) {
            info = new SummaryInfo();

            info.setCountText(defaultCount);
            info.setLabel(getString(R.string.other_department));
        }

        return info;
    }

    /**
     * Returns the {@link SummaryInfo} instance which has
     * summary information for the specified key, or a default
     * {@link SummaryInfo} instance if the key is not found.
     *
     * @param key          the key passed.
     * @param  defaultCount the default count.
     * @return the zone summary.
     */
    public SummaryInfo getZoneInfo(String key, String defaultCount) {

        // The zone fallback also covers zone keys mapped to null because zoneCounts had no entry
        // for them.
        SummaryInfo info = null;

        if (summaryByKey != null && summaryByKey.size() > 0) {
            info = summaryByKey.get(key);
        }

        if (info == null) {
            info = new SummaryInfo();

            info.setCountText(defaultCount);
            info.setLabel(getString(R.string.other_zone));
        }

        return info;
    }

    // Finds the views not injected by RoboGuice, sets the date to today and creates every list
    // that loadWhosIn and groupAttendance clear. This must run before setupSlidingMenu and
    // loadWhosIn.
    void initViews() {


        backButton = (ImageView) findViewById(R.id.ivBack);

        startDateText = (TextView) findViewById(R.id.tfStartDate);
        totalCountText = (TextView) findViewById(R.id.tvTotalCount);
        totalCountLayout = (LinearLayout) findViewById(R.id.llTotalCount);

        Calendar calculatedCalendarDate = Calendar.getInstance();
        selectedDate = calculatedCalendarDate.getTime();

        String startDate = displayDateFormat.format(calculatedCalendarDate.getTime());
        startDateText.setText(startDate);

        wardListView = (PullToRefreshListView) findViewById(R.id.lvWard);

        wardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Positions are reduced by one because the pull-to-refresh list puts its header at
                // position 0. Rows with no members do not open the detail screen.
                if (wardCountList.get(position - 1).getCount() == 0) return;


                selectedZonePosition = position - 1;
                Intent intent = new Intent(WhosInActivity.this, WhosInZoneActivity.class);
                // The title uses the row's summary label, with "0" as the count when no summary
                // exists.
                intent.putExtra("title", getSortInfo(wardCountList.get(position - 1).getKey(), "0").getLabel());
                intent.putExtra("isIn", isInMode);
                startActivity(intent);
            }
        });

        wardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // There are three outcomes. A normal refresh refetches. A sort change with data
                // already loaded regroups after 200 ms without a fetch. A sort change with no data
                // just ends the indicator and re-arms canRefresh. When offline, the indicator is
                // stopped after a delay.
                Logger.debug("getWhosIn elvOfficer onRefresh");

                if (!isOffline()) {
                    if (canRefresh) {

                        totalCountLayout.setVisibility(View.GONE);
                        attendanceSortingLayout.setVisibility(View.GONE);
                        noIssuesView.setVisibility(View.GONE);
                        loadWhosIn();
                    }else if(attendanceList != null && attendanceList.size() > 0){

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                startGroupingTask();
                            }
                        };
                        new Handler().postDelayed(r, 200);

                    }else {
                        wardListView.onRefreshComplete();
                        canRefresh = true;
                    }
                } else {
                    stopRefreshDelayed();
                }
            }
        });

        // These fresh lists make the clear() calls in loadWhosIn and groupAttendance safe on the
        // first load.
        attendanceList = new ArrayList<>();
        departmentCounts = new ArrayList<>();
        designationCounts = new ArrayList<>();
        zoneCounts = new ArrayList<>();
        attendanceByKey = new HashMap<>();
        wardCountList = new ArrayList<>();
        wardNames = new ArrayList<>();

        wardAdapter = new WardAdapter();

        wardListView.setAdapter(wardAdapter);

        // The header copies the title chosen by mode.
        titleText.setText(getString(isInMode ? R.string.who_is_in : R.string.who_is_not_in));
        headerText.setText(titleText.getText().toString());


        // The department sort tab appears only when the preference allows it. The user-group tab
        // is always hidden.
        if (UMApp.getInstance().getPreferences().isShowDepartmentWhoIsIn()) {
            sortUserDepartmentLayout.setVisibility(View.VISIBLE);
        } else {
            sortUserDepartmentLayout.setVisibility(View.GONE);
        }
        sortUserGroupLayout.setVisibility(View.GONE);
    }
    // Walks every department in the local database and keeps those that have a matching entry in
    // departmentCounts. Each kept department's id becomes a key, with its name and server total as
    // the summary. Departments without a count are mapped to null and are not added as keys. A
    // database error is printed and leaves whatever was collected so far.
    public void collectDepartmentKeys(List<String> keyList){
        summaryByKey = new HashMap<>();
        try {
            List<Department> departmentList = UMApp.getInstance().getDbHelper().getAll(Department.class);
            for (Department department : departmentList) {
                boolean isNull = true;

                if (departmentCounts != null && departmentCounts.size() > 0) {
                    for (WhosInResult.InnerTotalCount department_wise_user_count : departmentCounts) {
                        if (department_wise_user_count.getDepartment().equals(department.getDepartmentId())) {
                            isNull = false;
                            SummaryInfo info = new SummaryInfo();
                            info.setLabel(department.getName());
                            info.setCountText("" + department_wise_user_count.getTotal());
                            keyList.add(String.valueOf(department.getDepartmentId()));
                            summaryByKey.put(String.valueOf(department.getDepartmentId()), info);
                            break;
                        }
                    }
                }
                if (isNull) {
                    summaryByKey.put(String.valueOf(department.getDepartmentId()), null);
                }
            }

        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    // The key list receives the display label, with "other" for a blank designation. The map is
    // keyed by the same label.
    public void collectDesignationKeys(List<String> keyList){
        summaryByKey = new HashMap<>();

        if (designationCounts != null && designationCounts.size() > 0) {
            // Each server entry adds one key, so two entries with the same label add that key
            // twice, and the map keeps the later entry's total.
            for (WhosInResult.InnerTotalCount designation : designationCounts) {
                SummaryInfo info = new SummaryInfo();
                info.setCountText("" + designation.getTotal());
                if (designation.getDesignation() == null || designation.getDesignation().isEmpty()) {
                    info.setLabel(getString(R.string.other));
                } else {
                    info.setLabel(designation.getDesignation());
                }
                keyList.add(info.getLabel());
                summaryByKey.put(info.getLabel(), info);
            }
        }
    }
    public void btnBackClick(View view) {
        finish();
    }

    public void btnFilterClicked(View view) {

        // An open secondary menu is closed and a changed filter applied; otherwise it is opened.
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }

        // Closing the panel here saves and applies a changed filter in the same way as the close
        // listener set in setupSlidingMenu.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();

            UMApp umApp = UMApp.getInstance();

            //Save in Database
            if (umApp.getSearchFilter().isChanged()) {
                try {
                    umApp.getDbHelper().save(umApp.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }

                applyFilters();

                umApp.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }

    }

    // Opens the left menu whenever the sliding menu view is shown. It only returns to the content
    // when that view is not shown.
    public void btnMenuClicked(View view) {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();

        }
        if (slidingMenu.isShown()) {

            slidingMenu.showMenu();
        } else {

            slidingMenu.showContent();
        }


    }

    // Unlike the other collectors, this one takes its keys from the records themselves, in order
    // of first appearance, so every record matches some key. A blank or "null" zone id uses the
    // "other zone" label as its key. Each key's label and total come from zoneCounts, and a key
    // with no entry maps to null. Any exception stops collection and keeps the keys gathered so
    // far.
    public void collectZoneKeys(List<String> inKeyList){
        try {

            summaryByKey = new HashMap<>();
            for (InnerAttendance attendance : attendanceList) {
                String zoneId = attendance.getZoneId();

                if (zoneId == null || zoneId.equals("null") || zoneId.isEmpty()) {
                    zoneId = getString(R.string.other_zone);
                }

                if (!inKeyList.contains(zoneId)) {
                    inKeyList.add(zoneId);
                    SummaryInfo info = new SummaryInfo();
                    boolean isNull = true;
                    for (WhosInResult.InnerTotalCount zoneCount : zoneCounts) {
                        if (zoneCount.getZoneId().equals(zoneId)) {
                            info.setCountText("" + zoneCount.getTotal());
                            isNull = false;
                            // An empty zone name from the server is shown as "other zone".
                            info.setLabel(zoneCount.getZoneName().equals("") ? getString(R.string.other_zone) : zoneCount.getZoneName());
                            break;
                        }
                    }
                    if (isNull) {
                        summaryByKey.put(zoneId, null);
                    } else {
                        summaryByKey.put(zoneId, info);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // Delegates to ActivityUtils.showNoInternetIfOffline. A true result stops loads and refreshes.
    protected boolean isOffline() {

        return ActivityUtils.showNoInternetIfOffline(this);
    }
    // Runs on the main thread from GroupingTask. It builds the rows and their record lists in
    // local collections and copies them in at the end. For each key index i it scans every record,
    // so cost is keys times records. Records matching no key are left out of attendanceCount, so
    // the total can be smaller than the number of records.
    public void groupAttendance() {
        attendanceCount = 0;
        List<String> keyList = new ArrayList<String>();
        int i;
        List<WardCount> mwardCountList = new ArrayList<>();
        HashMap<String, List<InnerAttendance>> mAttendanceByKey = new HashMap<>();

        AppPreferences appPrefs = UMApp.getInstance().getPreferences();

        if (appPrefs.getWhosInSortType() == 0) {

            collectZoneKeys(keyList);


            // Zone rows keep the order of first appearance and are not sorted.
            for (i = 0; i < keyList.size(); i++) {
                WardCount wardCount = new WardCount();
                wardCount.setKey(keyList.get(i));
                wardCount.setCount(0);


                List<InnerAttendance> attendanceInfoList = new ArrayList<>();

                for (InnerAttendance attendance : attendanceList) {
                    String zoneId = attendance.getZoneId();

                    if (zoneId == null || zoneId.equals("null") || zoneId.isEmpty()) {
                        zoneId = getString(R.string.other_zone);
                    }

                    if (keyList.get(i).equals(zoneId)) {
                        attendanceInfoList.add(attendance);
                        wardCount.increment();
                        attendanceCount++;
                    }
                }



                mwardCountList.add(wardCount);


                mAttendanceByKey.put(i + "", attendanceInfoList);
            }


        } else if (appPrefs.getWhosInSortType() == 1) {

            // Designation keys come from the server's counts. Keys are sorted by String order,
            // which is case-sensitive, so "Zeta" sorts before "alpha".
            collectDesignationKeys(keyList);

            Collections.sort(keyList);

            for (i = 0; i < keyList.size(); i++) {
                WardCount designationCount = new WardCount();
                designationCount.setKey(keyList.get(i));
                designationCount.setCount(0);

                List<InnerAttendance> attendanceInfoList = new ArrayList<>();

                for (InnerAttendance attendance : attendanceList) {

                    String designation = "";

                    // In "in" mode the designation is read from the record's user, and otherwise
                    // from the record itself. A blank or "null" designation matches the "other"
                    // key.
                    if (isInMode) {
                        designation = attendance.getUser().getDesignation();

                    } else {
                        designation = attendance.getDesignation();
                    }

                    if (designation == null || designation.equals("null") || designation.isEmpty()) {
                        designation = getString(R.string.other);
                    }

                    if (keyList.get(i).equals(designation)) {
                        attendanceInfoList.add(attendance);
                        designationCount.increment();
                        attendanceCount++;
                    }
                }
                mwardCountList.add(designationCount);

                mAttendanceByKey.put(i + "", attendanceInfoList);
            }


        }
        else if (appPrefs.getWhosInSortType() == 2) {

            // Keys are department ids that have server counts. The "other department" label is
            // added once if any record has no departments. Ids and that label are then sorted
            // together as plain strings.
            collectDepartmentKeys(keyList);
            String otherDepartment = getString(R.string.other_department);
            for (InnerAttendance attendance : attendanceList) {
                boolean noDepartment = isInMode
                        ? attendance.getUser().getAttendanceDepartments() == null || attendance.getUser().getAttendanceDepartments().size() == 0
                        : attendance.getDepartments() == null || attendance.getDepartments().size() == 0;
                if (noDepartment && !keyList.contains(otherDepartment)) {
                    keyList.add(otherDepartment);
                }
            }

            Collections.sort(keyList);

            for (i = 0; i < keyList.size(); i++) {
                WardCount departmentCount = new WardCount();
                departmentCount.setKey(keyList.get(i));
                departmentCount.setCount(0);

                List<InnerAttendance> attendanceInfoList = new ArrayList<>();

                for (InnerAttendance attendance : attendanceList) {

                    String departmentId = "";

                    // A record is grouped only by its first department. A record listing D1 and D2
                    // is counted under D1 alone.
                    if (isInMode) {
                       if(attendance.getUser().getAttendanceDepartments() != null && attendance.getUser().getAttendanceDepartments().size() != 0){
                           departmentId = attendance.getUser().getAttendanceDepartments().get(0).getDepartmentId();
                       }else{
                           departmentId = getString(R.string.other_department);
                       }
                    } else {
                        if(attendance.getDepartments() != null && attendance.getDepartments().size() != 0){
                            departmentId = attendance.getDepartments().get(0).getDepartmentId();
                        }else{
                            departmentId = getString(R.string.other_department);
                        }
                    }

                    if (keyList.get(i).equals(departmentId)) {
                        attendanceInfoList.add(attendance);
                        departmentCount.increment();
                        attendanceCount++;
                    }
                }
                mwardCountList.add(departmentCount);

                mAttendanceByKey.put(i + "", attendanceInfoList);
            }


        }

        // wardCountList and wardNames are refilled in place because the adapter and click handler
        // keep reading those same objects. attendanceByKey is replaced by the new map.
        wardCountList.clear();
        attendanceByKey.clear();
        wardNames.clear();

        wardCountList.addAll(mwardCountList);
        wardNames.addAll(keyList);
        attendanceByKey = mAttendanceByKey;
    }


    // Branches on resultCode values 70 and 60, the same numbers selectOffice and selectZone pass
    // as request codes. The chosen text arrives in the "extra_request" extra, and the matching
    // part of the shared filter is reloaded from storage.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 70) {

            String extra_response = data.getExtras().getString("extra_request");
            officeText.setText(extra_response);
            UMApp umApp = UMApp.getInstance();
            umApp.getSearchFilter().loadOffices();
        }
        if (resultCode == 60) {

            String extra_response = data.getExtras().getString("extra_request");
            zoneText.setText(extra_response);
            UMApp umApp = UMApp.getInstance();
            umApp.getSearchFilter().loadZones();
            umApp.getSearchFilter().loadWards();
        }
    }

    // Closing the panel runs the close listener, which applies the filter if it changed.
    public void onApplyFilterClicked(View view) {

        slidingMenu.showContent();
    }

    // Tapping the active tab does nothing, and tapping during a refresh only shows a toast.
    // Otherwise the new sort type is saved and canRefresh cleared before setRefreshing, so the
    // refresh listener regroups the loaded records instead of fetching.
    public void onAttendanceSortChange(View view){

        AppPreferences appPrefs = UMApp.getInstance().getPreferences();
        int sortType = appPrefs.getWhosInSortType();


        if(view.getId() == R.id.llSortZoneWard) {
            if(sortType != 0){
                if(!wardListView.isRefreshing()) {
                    canRefresh = false;
                    appPrefs.setWhosInSortType(0);
                    wardListView.setRefreshingLabel("Applying Filter...");
                    wardListView.setRefreshing();
                    updateSortTabColors();
                }else{
                    Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(view.getId() == R.id.llSortDesignation){
            if(sortType != 1){
                if(!wardListView.isRefreshing()) {
                    canRefresh = false;
                    appPrefs.setWhosInSortType(1);
                    wardListView.setRefreshingLabel("Applying Filter...");
                    wardListView.setRefreshing();
                    updateSortTabColors();
                }else{
                    Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
                }

            }
        }else if(view.getId() == R.id.llSortUserDepartment) {
            if(sortType != 2){
                if(!wardListView.isRefreshing()) {
                    canRefresh = false;
                    appPrefs.setWhosInSortType(2);
                    wardListView.setRefreshingLabel("Applying Filter...");
                    wardListView.setRefreshing();
                    updateSortTabColors();
                }else{
                    Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    // Each visit starts with zone sorting and no filter flags. The call order matters: initViews
    // creates the lists, setupSlidingMenu records the totals, and loadWhosIn uses both.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whos_in);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("isIn")) {
            isInMode = extras.getBoolean("isIn");
        }

        officeFiltered = false;
        zoneFiltered = false;
        UMApp.getInstance().getPreferences().setWhosInSortType(0);
        initViews();
        setupSlidingMenu();

        loadWhosIn();
    }

    // Resets the shared filter and saves it, throwing if the save fails. The changed flag is
    // cleared before the panel closes, so the close listener does not apply the filter again and
    // applyFilters triggers exactly one reload.
    public void resetFilterClick(View view) {

        officeFiltered = false;
        zoneFiltered = false;

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        try {
            searchFilter.reset(this, true);
            UMApp.getInstance().getDbHelper().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        officeText.setText(R.string.show_all_offices);
        zoneText.setText(R.string.show_all_zones);

        slidingMenu.showContent();

        applyFilters();

    }
    // Refused while a date-change load is pending or when offline. It clears the current rows,
    // starts WhosInListTask for the selected date and narrows the request by office and by zone or
    // ward ids only when the selection is partial.
    @SuppressLint("NewApi")
    public void loadWhosIn(){

        if(isReloading) return;

        if (isOffline()) {

            return;
        }

        wardCountList.clear();
        attendanceByKey.clear();
        wardNames.clear();
        attendanceCount = 0;
        totalUsers =  0;
        wardAdapter.notifyDataSetChanged();

        // A pull or programmatic refresh already shows its own indicator, so the progress bar
        // appears only for a plain load.
        if (wardListView != null && wardListView.isRefreshing()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        String startDate = apiDateFormat.format(selectedDate);

        loaderTask = new WhosInListTask(WhosInActivity.this, isInMode, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean isNetworkError) {
                // A result arriving after the activity starts finishing is ignored.
                if (isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                WhosInResult result = loaderTask.getResult();
                isReloading = false;
                updateSortTabColors();
                progressBar.setVisibility(View.GONE);
                attendanceSortingLayout.setVisibility(View.VISIBLE);

                if(result != null){
                    if(result.getOfficers() != null || result.getUsers() != null) {
                        currentAttendance = isInMode ? result.getOfficers() : result.getUsers();
                    }
                }

                // The total bar and the empty view are opposites, based on whether the chosen
                // attendance list has any entries.
                totalCountLayout.setVisibility(result != null && currentAttendance != null && currentAttendance.size() > 0 ? View.VISIBLE : View.GONE);
                noIssuesView.setVisibility(result != null && currentAttendance != null && currentAttendance.size() > 0 ? View.GONE : View.VISIBLE);

                if (success) {

                    if (result != null) {

                        attendanceList = isInMode ? result.getOfficers() : result.getUsers();
                        totalUsers = result.getTotalUsers();
                        departmentCounts = result.getDepartmentWiseUserCount();
                        zoneCounts = result.getZoneWiseUserCount();
                        designationCounts = result.getDesignation_wise_user_count();

                        // With no records there is nothing to group, so the refresh ends here and
                        // the total reads "0 / totalUsers".
                        if(attendanceList.size() > 0){
                            startGroupingTask();
                        }else{
                            canRefresh = true;
                            wardListView.onRefreshComplete();
                            totalCountText.setText(attendanceCount + " / " + totalUsers);
                        }


                    }


                } else {

                    if(result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String errorMessage = result.getError().getMessage();
                            if (!errorMessage.startsWith("http://") && !errorMessage.startsWith("https://")) {
                                errorMessage = "http://" + errorMessage;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(errorMessage));
                            WhosInActivity.this.startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(WhosInActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLogged(false);
                                    Intent fieldAppIntent = new Intent(WhosInActivity.this, FieldAppHomeScreenActivity.class);
                                    fieldAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    WhosInActivity.this.startActivity(fieldAppIntent);

                                    WhosInActivity.this.finish();

                                }
                            });
                            dialog.show();
                        }
                    }
                    // Every failure ends the refresh. Because loadWhosIn zeroed both counters, the
                    // total then reads "0 / 0".
                    canRefresh = true;
                            wardListView.onRefreshComplete();
                            wardAdapter.notifyDataSetChanged();
                            totalCountText.setText(attendanceCount + " / " + totalUsers);
                        }

                    }


        }, null, startDate);

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();

        //Check Offices has all items or not

        List<String> officeIds = new ArrayList<>();

        // With 5 offices, selecting 2 sends their ids and marks the office filter active, while
        // selecting all 5 sends none. An empty selection sends no ids and leaves the flag
        // unchanged.
        for (Office office : searchFilter.getOffices()) {

            officeIds.add(office.getOfficeId());

        }

        //All offices selected means no office filter
        if (officeIds.size() == officeCount) {
            officeFiltered = false;
        } else if (officeIds.size() > 0) {
            officeFiltered = true;
            loaderTask.setOfficerIds(officeIds);
        }

        //Check Zone-ward has all items or not

        List<String> zoneWardIds = new ArrayList<>();

        // Zone and ward ids are pooled and compared with the combined total. With 3 zones and 10
        // wards, all 13 selected means no zone filter. A partial set is passed through setRoles.
        for (Zone zone : searchFilter.getZones()) {

            zoneWardIds.add(zone.getZoneId());

        }
        for (Ward ward : searchFilter.getWards()) {

            zoneWardIds.add(ward.getWardId());

        }

        //All zones and wards selected means no zone filter
        if (zoneWardIds.size() == (zoneCount + wardCount)) {
            zoneFiltered = false;
        } else if (zoneWardIds.size() > 0) {
            zoneFiltered = true;
            loaderTask.setRoles(zoneWardIds);
        }

        updateFilterIcon();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            loaderTask.execute();
        else
            loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Filtering is offered only in "in" mode, matching the office row in createFilterView.
        filterButton.setVisibility(isInMode ? View.VISIBLE : View.GONE);
        slidingMenu.setSlidingEnabled(isInMode);

    }
    public void selectDate(View view) {

        Calendar currentCalendarDate = Calendar.getInstance();
        currentCalendarDate.setTime(selectedDate);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The new Calendar keeps the current time of day, which is harmless because only
                // the yyyy-MM-dd part is sent. monthOfYear is zero-based, as Calendar expects.
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.set(Calendar.YEAR, year);
                calendarDate.set(Calendar.MONTH, monthOfYear);
                calendarDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                selectedDate = calendarDate.getTime();

                String startDate = displayDateFormat.format(calendarDate.getTime());
                startDateText.setText(startDate);

                WhosInListTask previousTask = loaderTask;
                loadWhosIn();
                // The flag is set only after loadWhosIn has started a task, so that call is not
                // blocked. Further loads are refused until the result arrives.
                if (loaderTask != previousTask) {
                    isReloading  = true;
                }

            }
        }, currentCalendarDate.get(Calendar.YEAR), currentCalendarDate.get(Calendar.MONTH), currentCalendarDate.get(Calendar.DAY_OF_MONTH));
        // Future dates cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }


    // Result code 70 is handled in onActivityResult by reloading offices.
    public void selectOffice(View view) {
        Intent intent = new Intent(this, SelectOfficeActivity.class);
        startActivityForResult(intent, 70);
    }

    // Result code 60 is handled in onActivityResult by reloading zones and wards.
    public void selectZone(View view) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, 60);
    }

    // Reached from the empty-result view. It hides the summary views and clears every filter,
    // which triggers a reload.
    public void showAllIssuesClick(View view) {

        noIssuesView.setVisibility(View.GONE);
        totalCountLayout.setVisibility(View.GONE);
        attendanceSortingLayout.setVisibility(View.GONE);


        resetFilterClick(view);

    }

    // Draws one row per wardCountList entry. getItem and getItemId are placeholders, because the
    // click handler reads wardCountList directly.
    public class WardAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return wardCountList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each row shows "members / total". A zone key with 4 members and a server total of 12
            // shows "4 / 12". Without a summary the total falls back to the row's own count.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder viewHolder;

            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.item_ward_count, null);
                viewHolder = new ViewHolder();

                //Initial Row Item
                viewHolder.wardNameView = (TextView) convertView.findViewById(R.id.textWard);

                viewHolder.attendanceCountView = (TextView) convertView.findViewById(R.id.textWardAttendaceCount);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();

            }

            WardCount wardCount = wardCountList.get(position);

            SummaryInfo info  = getSortInfo(wardCount.getKey(), "" + wardCount.getCount());

            viewHolder.wardNameView.setText(info.getLabel());

            viewHolder.attendanceCountView.setText(wardCount.getCount() + " / " + info.getCountText());


            return convertView;
        }



    }

    // Holds a group key, which is a zone id, designation label or department id depending on the
    // sort type, and the number of records placed in that group.
    public class WardCount {

        private String key;
        private int count;

        public WardCount() {

        }


        void increment() {
            this.count++;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }


    }

    /**
     * A class containing some summary information.
     */
    public class SummaryInfo {

        /**
         * The label.
         */
        private String label;
        /**
         * The count text.
         */
        private String countText;

        /**
         * Returns the count text.
         *
         * @return the count text.
         */
        public String getCountText() {
            return countText;
        }

        /**
         * Returns the label.
         *
         * @return the label.
         */
        public String getLabel() {
            return label;
        }

        /**
         * Sets the count text.
         *
         * @param countText the count text to set.
         */
        public void setCountText(String countText) {
            this.countText = countText;
        }

        /**
         * Sets the label.
         *
         * @param label the label to set.
         */
        public void setLabel(String label) {
            this.label = label;
        }
    }

    // Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
    private class ViewHolder {

        TextView wardNameView;
        TextView attendanceCountView;
    }

    // Its only job is to move grouping behind an async hop. The work happens in onPostExecute.
    private class GroupingTask extends AsyncTask<Void, Void, Void> {


        GroupingTask() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Grouping runs in onPostExecute on the main thread, where the list and the total
            // are also refreshed.

            return null;
        }

        /**
         * The steps run in order: group the records, restore tab colors, re-arm both load guards,
         * end the pull indicator, redraw the rows and show "attendanceCount / totalUsers".
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            groupAttendance();
            updateSortTabColors();
            isReloading = false;
            canRefresh = true;
            wardListView.onRefreshComplete();
            wardAdapter.notifyDataSetChanged();
            totalCountText.setText(attendanceCount + " / " + totalUsers);


        }

    }
    
}
