/*
 * Shows, for one chosen date, a list of time buckets, each with the number of users in it, from a
 * background OverviewTask. It also keeps a sliding filter panel for zone, department and
 * designation. onCreate reads the report flags from the intent, then calls initViews,
 * setupSlidingMenu and loadCachedOverview in that order: initViews sets backIcon, selectedDate and
 * the adapter, which the later steps read. Each successful load saves its result as JSON in an
 * Overview row keyed by period plus report type, and fills timeList. Filter edits go to the shared
 * SearchFilter and the selection fields here, and they take effect through applyFilters or the
 * next load.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.task2.ApiTask;
import app.task.OverviewTask;
import app.util.ActivityUtils;
import app.util.Logger;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectDepartmentActivity;
import com.fendevel.smartcity311.fieldapp.SelectDesignationActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.Overview;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.OverviewDetailResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class UniqueUserTimeActivity extends RoboActivity {

    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.tfStartDate)
    private TextView dateView;
    @InjectView(R.id.textCount)
    private TypefaceTextView countView;
    @InjectView(R.id.lvUser)
    private PullToRefreshListView listView;
    @InjectView(R.id.ibFilter)
    private ImageButton filterButton;
    @InjectView(R.id.lNoIssues)
    private ViewGroup noIssuesView;

    /**
     * The latest load started by loadOverview; a new load cancels the one stored here before
     * replacing it.
     */
    private OverviewTask overviewTask;
    /**
     * Last successful result. Both the adapter rows and the item click handler index into its data
     * list, so it must match timeList.
     */
    private OverviewDetailResult overviewResult;

    private UniqueUserAdapter adapter;

    /**
     * Date labels use this pattern, while the request uses apiFormat below; the same date shows as
     * month abbreviation, day and year, and is sent as year-month-day digits.
     */
    private DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private ProgressDialog progressDialog;
    private Date selectedDate;

    /**
     * Never reassigned in this class; it is prefixed to the report type to build the cache key,
     * for example "lifetime" plus "my_overviewdetail_unique_user".
     */
    private String period = "lifetime";
    /**
     * Set from intent extras. They pick the loading message and the cache key, and they are passed
     * to the task and to the ward screen.
     */
    private boolean myOverview = false;
    private boolean fieldAttendance = false;
    private boolean gpsAttendance = false;

    private SlidingMenu slidingMenu;
    private LinearLayout officeLayout, designationLayout, departmentLayout;
    private View filterView;

    private ImageView backIcon;

    private TextView zoneText, designationText, departmentText;
    private String designationNames;
    /**
     * allDesignations lets each result replace the designation list; the three *Filtered flags
     * only drive updateFilterIcon.
     */
    private boolean allDesignations = true, departmentFiltered, designationFiltered;
    private boolean zoneFiltered = false;
    private boolean designationsAllSelected = true;
    /**
     * Zone and ward totals from the local database. loadOverview compares them with the selection
     * size to decide whether a zone filter is sent at all.
     */
    private int zoneCount = 0, wardCount = 0, departmentCount = 0, subDepartmentCount = 0;
    /**
     * Raised by selectDate while a load is still running, and cleared by every result. See the
     * check at the top of loadOverview.
     */
    boolean dateChanged = false;

    private Overview overview;
    private String headerTitle = "", title = "";
    private int userCount;
    /**
     * Backing list whose size the adapter reports. It is cleared by applyFilters and refilled from
     * each successful result's data.
     */
    private List<OverviewDetailResult.InnerUniqueUserTimeData> timeList = new ArrayList<>();
    private ArrayList<Designation> designations = new ArrayList<>();
    /**
     * Department IDs sent with the request when allDepartments is false. They are filled by the
     * summary in createFilterView and replaced by the department picker's reply.
     */
    private ArrayList<String> departmentIds = new ArrayList<>();
    /**
     * These three hold only what the department picker returned, and they are handed back to it on
     * the next open.
     */
    private List<Department> departments;
    private HashMap<String, List<SubDepartment>> subDepartmentMap;
    private boolean allDepartments = true;
    private String departmentName = "";
    private String departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unique_user_time);

        // Each flag or title is read only when its key is present, so a missing extra keeps the
        // field's default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("my_overview")) {
                myOverview = bundle.getBoolean("my_overview");
            }
            if (bundle.containsKey("field_attendance")) {
                fieldAttendance = bundle.getBoolean("field_attendance");
            }
            if (bundle.containsKey("gps_attendance")) {
                gpsAttendance = bundle.getBoolean("gps_attendance");
            }
            if (bundle.containsKey("header_title")) {
                headerTitle = bundle.getString("header_title");
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }

        initViews();
        setupSlidingMenu();
        loadCachedOverview();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity goes away is dismissed here, and any running
        // load is cancelled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (overviewTask != null) {
            overviewTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Builds the filter panel from the local database and the shared SearchFilter, and fills in
     * the zone and department summary labels. The office row is hidden. The department row is
     * hidden only when there are no departments and no sub-departments. Database errors propagate
     * to setupSlidingMenu.
     */
    private View createFilterView() throws SQLException {
        View view = getLayoutInflater().inflate(R.layout.filter_who_is_in, null);

        zoneText = (TypefaceTextView) view.findViewById(R.id.tfZone);
        designationText = (TypefaceTextView) view.findViewById(R.id.textSelectedDesignation);
        departmentText = (TypefaceTextView) view.findViewById(R.id.textSelectedDepartment);

        officeLayout = (LinearLayout) view.findViewById(R.id.llOffice);
        designationLayout = (LinearLayout) view.findViewById(R.id.llDesignation);
        departmentLayout = (LinearLayout) view.findViewById(R.id.llDepartment);

        officeLayout.setVisibility(View.GONE);
        designationLayout.setVisibility(View.VISIBLE);
        departmentLayout.setVisibility(View.VISIBLE);

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();

        UMApp.getInstance().getDatabaseHelper().getAll(Office.class).size();
        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);

        zoneCount = zones.size();
        wardCount = wards.size();

        String selectedZoneText;
        // No zone or ward picked, or every zone picked, shows the "all zones" label; otherwise the
        // label lists zone names.
        if ((searchFilter.getZones().size() == 0) && (searchFilter.getWards().size() == 0)) {
            selectedZoneText = getString(R.string.show_all_zones);
        } else if (searchFilter.getZones().size() == zones.size()) {
            selectedZoneText = getString(R.string.show_all_zones);
        } else {
            // Zones of the selected wards come first, then the selected zones. The
            // subCategoryFiltered flag on the loaded Zone objects marks a name already added.
            // Wards in zones A and B, plus zone A itself, give "A;B;", and the trailing ";" is cut
            // to "A;B".
            selectedZoneText = "";
            for (Ward ward : searchFilter.getWards()) {
                Zone zone = null;
                for (int index = 0; index < zones.size(); index++) {
                    if (ward.getZoneId().equalsIgnoreCase(zones.get(index).getZoneId())) {
                        zone = zones.get(index);
                        break;
                    }
                }

                if (zone != null && !zone.isSubCategoryFiltered()) {
                    selectedZoneText += String.format("%s;", zone.getName());
                    zone.setSubCategoryFiltered(true);
                }
            }
            for (Zone selectedZone : searchFilter.getZones()) {
                for (Zone zone : zones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                            && !zone.isSubCategoryFiltered()) {
                        selectedZoneText += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }
            if (!TextUtils.isEmpty(selectedZoneText)) {
                selectedZoneText = selectedZoneText.substring(0, selectedZoneText.length() - 1);
            }
        }

        departmentCount = UMApp.getInstance().getDatabaseHelper().getAll(Department.class).size();
        subDepartmentCount = UMApp.getInstance().getDatabaseHelper().getAll(SubDepartment.class).size();

        // Maps the 1-based position of each department, as a string "1", "2" and so on, to its
        // sub-departments, found by parent_id equal to that department's ID.
        HashMap<String, List<SubDepartment>> collection = new HashMap<String, List<SubDepartment>>();
        List<Department> records = UMApp.getInstance().getDatabaseHelper().getAll(Department.class);
        List<SubDepartment> columns = null;

        for (int i = 1; i < records.size() + 1; i++) {
            columns = UMApp.getInstance().getDatabaseHelper().getDao(SubDepartment.class).queryBuilder().where().eq("parent_id", records.get(i - 1).getDepartmentId()).query();
            collection.put("" + i, columns);
        }

        if (departmentCount == 0 && subDepartmentCount == 0) {
            departmentLayout.setVisibility(View.GONE);
        }

        String selectedDepartment = "";
        if (searchFilter.getDepartments().size() == 0 && searchFilter.getSubDepartments().size() == 0) {
            selectedDepartment = getString(R.string.show_all_department);
        } else if (records.size() == searchFilter.getDepartments().size()) {
            selectedDepartment = getString(R.string.show_all_department);
        } else {
            // A department is listed, and its ID added to departmentIds, when it is itself
            // filtered or when any of its sub-departments is. Department X with one filtered sub
            // and filtered department Y give "X;Y".
            for (int i = 0; i < records.size(); i++) {
                if (!records.get(i).isFiltered()) {

                    for (int j = 0; j < collection.get(String.valueOf((i + 1))).size(); j++) {
                        if (collection.get(String.valueOf((i + 1))).get(j).isFiltered()) {
                            selectedDepartment += records.get(i).getName();
                            departmentIds.add(records.get(i).getDepartmentId());
                            selectedDepartment += ";";
                            break;
                        }
                    }
                } else {
                    selectedDepartment += records.get(i).getName();
                    departmentIds.add(records.get(i).getDepartmentId());
                    selectedDepartment += ";";
                }
            }
            if (!TextUtils.isEmpty(selectedDepartment)) {
                selectedDepartment = selectedDepartment.substring(0, selectedDepartment.length() - 1);
            }
        }

        zoneText.setText(selectedZoneText);
        departmentText.setText(selectedDepartment);

        return view;
    }


    /**
     * Attaches the sliding filter panel, closing it on change applies filters.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        // On close, a changed filter is saved, then applyFilters reloads the list, and the changed
        // flag is cleared so the next close does not reload again. A failed save is only logged,
        // and the reload still runs.
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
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
            }
        });

        // The panel is built only once. A database error here is rethrown and ends activity
        // creation.
        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }

        slidingMenu.setMode(1);
        // backIcon must already be found by initViews, which onCreate runs first.
        backIcon.setVisibility(View.VISIBLE);
        slidingMenu.setSecondaryMenu(filterView);

        updateFilterIcon();

        // Clears the changed flag left over from before this screen, so only edits made here make
        // a close reload.
        UMApp app = UMApp.getInstance();
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Starting the pull-to-refresh state runs the OnRefreshListener set in initViews, which calls
     * loadOverview. Because the list is refreshing, that load shows no progress dialog. The list
     * is emptied first, so old buckets are gone while the load runs.
     */
    private void applyFilters() {
        listView.setRefreshingLabel("Applying Filters...");
        listView.setRefreshing();
        timeList.clear();
        adapter.notifyDataSetChanged();

        updateFilterIcon();
    }

    /**
     * Used when a pull happens offline. It ends the spinner after 100 ms instead of leaving it
     * running with no load behind it.
     */
    private void refreshAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * filtered ends true only when department, designation and zone are all unfiltered; then
     * home_filter is shown. If any of the three is set, home_filter_default is shown.
     */
    private void updateFilterIcon() {
        boolean filtered;
        filtered = !this.departmentFiltered;
        filtered = !this.designationFiltered ? filtered : false;
        filtered = !this.zoneFiltered ? filtered : false;

        if (filtered) {
            filterButton.setImageResource(R.drawable.home_filter);
        } else {
            filterButton.setImageResource(R.drawable.home_filter_default);
        }
    }

    /**
     * Starts a background load for selectedDate with the current filters. Its result listener
     * updates the cache, the count, the list and the designation choices. Offline it does nothing
     * beyond the notice from isOffline.
     */
    public void loadOverview() {

        // selectDate calls this before setting dateChanged. The load for the newly picked date
        // therefore still runs, and later calls are skipped until its result, whatever it holds,
        // resets the flag.
        if (dateChanged) {
            return;
        }

        if (isOffline()) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        // A pull or applyFilters already shows a spinner, so the blocking dialog is shown only for
        // loads started another way.
        if (!listView.isRefreshing()) {
            if (fieldAttendance) {
                progressDialog.setMessage("Please Wait...\nLoading Field Attendance Reports");
            } else if (gpsAttendance) {
                progressDialog.setMessage("Please Wait...\nLoading GPS Office Attendance Reports");
            } else {
                progressDialog.setMessage("Please Wait...\nLoading Field Attendance Reports");
            }
            progressDialog.show();
        }

        String date = apiFormat.format(selectedDate);
        // A load still running is dropped, so its older answer cannot land over this one.
        if (overviewTask != null) {
            overviewTask.cancel(true);
        }
        final OverviewTask task = new OverviewTask(UniqueUserTimeActivity.this);
        overviewTask = task;
        overviewTask.setDate(date);
        overviewTask.setPeriod(period);
        overviewTask.setMyOverview(myOverview);
        overviewTask.setFieldAttendance(fieldAttendance);
        overviewTask.setGpsAttendance(gpsAttendance);
        overviewTask.setAllDesignations(allDesignations);
        // Runs when the task ends. Every result dismisses the dialog, clears dateChanged and stops
        // the list spinner before success and failure are handled.
        overviewTask.setResultListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cacheResult) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                dateChanged = false;
                listView.onRefreshComplete();

                final OverviewDetailResult result = task.getResult();
                if (!success) {
                    listView.onRefreshComplete();
                    if (result != null && result.getError() != null) {
                        int errorCode = result.getError().getCode();
                        if (errorCode == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                            startActivity(browserIntent);
                        } else if (errorCode == 302) {
                            final MessageDialog dialog = new MessageDialog(UniqueUserTimeActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getSettings().setLoggedIn(false);

                                    Intent intent = new Intent(UniqueUserTimeActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }

                } else {
                    final Gson gson = new Gson();

                    if (overview == null) {
                        overview = new Overview();
                    }

                    // Builds the same cache type as loadCachedOverview, so this save updates the
                    // row that was read there. A save error is printed and ignored, and the list
                    // still updates.
                    String type = "";
                    if (myOverview) {
                        type += "my_";
                    }

                    if (gpsAttendance) {
                        type += "overviewdetail_gps_attendance";
                    } else if (fieldAttendance) {
                        type += "overviewdetail_unique_user";
                    } else {
                        type += "overviewdetail";
                    }

                    overview.setType(period + type);
                    overview.setResponseBytes(gson.toJson(result).getBytes());

                    try {
                        UMApp.getInstance().getDatabaseHelper().save(overview);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    overviewResult = result;
                    if (overviewResult.getData() != null) {

                        // Sums users across all time buckets; buckets of 3 and 2 users show 5. A
                        // bucket with null users is given an empty list, so it counts and shows as
                        // a bucket with none.
                        userCount = 0;
                        // The count is only written to countView after all buckets are summed.
                        for(int i = 0; i< overviewResult.getData().size(); i++){

                            if(overviewResult.getData().get(i).getUsers() == null){
                                overviewResult.getData().get(i).setUsers(new ArrayList<OverviewDetailResult.InnerUniqueUserData>());
                            }else {
                                userCount += overviewResult.getData().get(i).getUsers().size();

                            }
                        }

                        countView.setText("" + userCount);
                        timeList.clear();
                        // task.getResult() is the same result stored in overviewResult, so adapter
                        // rows read from overviewResult line up with timeList by index.
                        timeList.addAll(task.getResult().getData());
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }

                    // The designation list is rebuilt with every name selected only while
                    // allDesignations is true. After the user picks a subset, later results leave
                    // that subset as it is.
                    if (overviewResult.getDesignation_list() != null) {

                        if (allDesignations) {

                            designations.clear();
                            for (String name : overviewResult.getDesignation_list()) {
                                Designation designation = new Designation();
                                designation.setName(name);
                                designation.setFilter(true);
                                designations.add(designation);
                            }
                        }
                    }
                }
            }
        });

        // Zone and ward IDs go into one list. With 3 zones and 7 wards, all 10 picked sends no
        // zone filter, and 4 picked sends those 4 IDs. With none picked and totals above zero,
        // neither branch runs and zoneFiltered keeps its last value.
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        List<String> filterableStuff = new ArrayList<>();
        for (Zone zone : filter.getZones()) {
            filterableStuff.add(zone.getZoneId());
        }

        for (Ward ward : filter.getWards()) {
            filterableStuff.add(ward.getWardId());
        }

        if (filterableStuff.size() == (wardCount + zoneCount)) {
            zoneFiltered = false;
        } else if (filterableStuff.size() > 0) {
            zoneFiltered = true;
            overviewTask.setZoneFilter(filterableStuff);
        }

        // departmentFiltered follows allDepartments, which the department picker's reply sets;
        // departmentIds is sent only when not all departments are chosen.
        if (allDepartments) {
            departmentFiltered = false;
        } else {
            departmentFiltered = true;
            overviewTask.setDepartmentIds(departmentIds);
        }

        // Only checked designation names are collected, and they are sent only if at least one is
        // unchecked. Three designations with one unchecked send two names; all checked, or an
        // empty list, send none.
        if (designations != null) {

            designationsAllSelected = true;
            List<String> names = new ArrayList<String>();
            for (Designation designation : designations) {
                if (!designation.isFilter()) {
                    designationsAllSelected = false;
                } else {
                    names.add(designation.getName());
                }
            }
            if (!designationsAllSelected) {
                overviewTask.setDesignationNames(names);
            }
        }

        updateFilterIcon();

        // From Honeycomb on, the thread pool executor lets this load run alongside other
        // AsyncTasks instead of waiting behind them on the default serial executor.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            overviewTask.execute();
        } else {
            overviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the stored Overview row for this report type into overview but does not show it. The
     * next successful load then writes into that object before saving, and loadOverview is called
     * straight after.
     */
    void loadCachedOverview() {
        overviewResult = null;

        try {
            String type = "";
            if (myOverview) {
                type += "my_";
            }

            if (gpsAttendance) {
                type += "overviewdetail_gps_attendance";
            } else if (fieldAttendance) {
                type += "overviewdetail_unique_user";
            } else {
                type += "overviewdetail";
            }

            overview = UMApp.getInstance().getDatabaseHelper().getDao(Overview.class).queryBuilder()
                    .where().eq("type", period + type).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadOverview();
    }

    // True when there is no connection; the user is notified in that case.
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void btnBackClicked(View view) {
        finish();
    }

    /**
     * If the filter panel is open, this closes it and, as on close, saves a changed filter and
     * reloads; if it is closed, it opens the secondary (filter) panel.
     */
    public void btnFilterClicked(View v) {
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();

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
            slidingMenu.showSecondaryMenu();
        }
    }


    /**
     * Branches on the result code the picker screens send back: 60 for zone, 93 for department, 92
     * for designation. Any other code, including a cancelled pick, changes nothing. None of these
     * branches reloads; the new choices apply on the next load.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 60) {
            String name = data.getExtras().getString("extra_request");
            zoneText.setText(name);
        } else if (resultCode == 93) {

            // Each value is replaced only if the picker sent it, and departmentFiltered is
            // recomputed from allDepartments in loadOverview.
            Bundle bundle = data.getExtras();
            departmentName = data.getExtras().getString("extra_request");

            if (bundle != null) {
                if (bundle.containsKey("header")) {
                    departments = (ArrayList) bundle.getSerializable("header");
                }

                if (bundle.containsKey("collection")) {
                    subDepartmentMap = (HashMap<String, List<SubDepartment>>) bundle.getSerializable("collection");
                }

                if (bundle.containsKey("all_department")) {
                    allDepartments = bundle.getBoolean("all_department");
                }

                if (bundle.containsKey("department_ids")) {
                    departmentIds = (ArrayList<String>) bundle.getSerializable("department_ids");
                }

                if (bundle.containsKey("EXTRA_DEPARTMENT_ID")) {
                    departmentId = bundle.getString("EXTRA_DEPARTMENT_ID");
                }
            }

            UMApp.getInstance().getSearchFilter().loadDepartment();
            UMApp.getInstance().getSearchFilter().loadSubDepartment();

            departmentText.setText(departmentName);
        } else if (resultCode == 92) {
            // The returned list replaces designations. allDesignations is turned off so later
            // results keep this choice. Checked names are joined with commas, so A and C checked
            // with B unchecked give "A,C" once the trailing comma is cut. With every one checked
            // the label shows "all designations".
            designationNames = null;

            designations = (ArrayList<Designation>) data.getExtras().getSerializable("data");
            designationsAllSelected = true;
            allDesignations = false;

            String names = "";
            for (Designation designation : designations) {
                if (!designation.isFilter()) {
                    designationsAllSelected = false;
                } else {
                    names += designation.getName() + ",";
                }
            }

            if (!designationsAllSelected) {
                designationNames = names.substring(0, names.length() - 1);
                designationText.setText(designationNames);
            } else {
                designationText.setText(R.string.show_all_designation);
            }

            designationFiltered = !designationsAllSelected;
        }
    }

    public void onApplyFilterClicked(View v) {
        slidingMenu.showContent();
    }

    /**
     * Passes the current department state so the picker opens with it; the reply comes back to
     * onActivityResult as result code 93.
     */
    public void onDepartmentClick(View v) {
        Intent intent = new Intent(this, SelectDepartmentActivity.class);
        intent.putExtra("header", (ArrayList) departments);
        intent.putExtra("department_ids", departmentIds);
        intent.putExtra("collection", subDepartmentMap);
        intent.putExtra("all_department", allDepartments);
        intent.putExtra("EXTRA_DEPARTMENT_ID", departmentId);
        startActivityForResult(intent, 93);
    }

    /**
     * Passes the current designation list and its summary; the reply comes back as result code 92
     * with the edited list under "data".
     */
    public void onDesignationClick(View v) {

        Intent intent = new Intent(this, SelectDesignationActivity.class);
        intent.putExtra("data", designations);
        intent.putExtra("name", designationNames);
        intent.putExtra("is_all_selected", designationsAllSelected);
        startActivityForResult(intent, 92);
    }

    public void onRefreshClick(View v) {
        loadOverview();
    }

    /**
     * Sets backIcon, selectedDate and the adapter before setupSlidingMenu and loadOverview use
     * them. selectedDate starts as the current moment.
     */
    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.ivBack);
        titleView.setText(title);
        countView.setText("" + userCount);
        Calendar calendar = Calendar.getInstance();
        selectedDate = calendar.getTime();
        String calendarString = displayFormat.format(calendar.getTime());

        dateView.setText(calendarString);

        adapter = new UniqueUserAdapter();
        listView.setAdapter(adapter);

        // A pull hides the empty-state view and then loads, or offline just ends the spinner. When
        // designations is null, allDesignations is turned back on so the next result refills the
        // list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                noIssuesView.setVisibility(View.GONE);

                if (!isOffline()) {

                    if (designations == null){
                        allDesignations = true;
                    }

                    loadOverview();
                } else {
                    refreshAfterDelay();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Clicks arrive one higher than the bucket index, so position 1 opens bucket 0. A
                // bucket with no users opens nothing, and otherwise the ward screen gets the
                // bucket's time as title and its user count.
                List<OverviewDetailResult.InnerUniqueUserTimeData> timeList = overviewResult.getData();

                if (timeList.get(position - 1).getUsers().size() == 0) {
                    return;
                }

                Intent intent = new Intent(UniqueUserTimeActivity.this, UniqueUserWardActivity.class);

                intent.putExtra("position", position);
                intent.putExtra("title", overviewResult.getData().get(position - 1).getTime());
                intent.putExtra("count", "" + overviewResult.getData().get(position - 1).getUsers().size());
                intent.putExtra("header_title", headerTitle);
                intent.putExtra("field_attendance", fieldAttendance);
                intent.putExtra("gps_attendance", gpsAttendance);
                startActivity(intent);

            }
        });
    }


    /**
     * Clears every filter flag and the department IDs, resets and saves the shared filter, and
     * marks all known designations selected again. The changed flag is cleared before the panel
     * closes, so the close listener does not reload; applyFilters then reloads once. A database
     * error here is rethrown.
     */
    public void resetFilterClick(View v) {
        designationsAllSelected = true;
        designationFiltered = false;
        departmentFiltered = false;
        allDesignations = true;
        allDepartments = true;
        zoneFiltered = false;
        departmentIds.clear();

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        try {
            filter.reset(this, true);
            UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        if (designations != null) {
            for (Designation designation : designations) {
                designation.setFilter(true);
            }
        }

        zoneText.setText(R.string.show_all_zones);
        designationText.setText(R.string.show_all_designation);
        departmentText.setText(R.string.show_all_department);

        slidingMenu.showContent();
        applyFilters();
    }

    /**
     * The picker opens on the current selectedDate and cannot go past today. The chosen day keeps
     * the current time of day, but only the date part is sent, through apiFormat.
     */
    public void selectDate(View v) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);

                selectedDate = calendar.getTime();

                String calendarString = displayFormat.format(calendar.getTime());
                dateView.setText(calendarString);

                loadOverview();
                // Only a load still running holds off later loads; a pick made offline starts none.
                dateChanged = overviewTask != null && overviewTask.getStatus() != AsyncTask.Status.FINISHED;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * The zone picker's reply comes back to onActivityResult as result code 60, and it only
     * updates the zone label.
     */
    public void selectZone(View v) {
        startActivityForResult(new Intent(UniqueUserTimeActivity.this, SelectZoneActivity.class), 60);
    }


    /**
     * Shows one row per time bucket with its time label and user count. Its count comes from
     * timeList, but each row reads overviewResult's data at the same index. It reports zero rows
     * until a result with data has arrived.
     */
    public class UniqueUserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (overviewResult == null || overviewResult.getData() == null) {
                return 0;
            }
            return timeList.size();
        }

        /**
         * No item objects or IDs are given out; the click handler reads overviewResult by position
         * instead.
         */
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
            ViewHolder holder;
            LayoutInflater mInflater;
            mInflater = (LayoutInflater) UniqueUserTimeActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated once and then reused, with their child views kept in a ViewHolder
            // tag, so scrolling does no new findViewById lookups.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.item_unique_user_ward_zone, null);

                holder = new ViewHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.textName);
                holder.countView = (TextView) convertView.findViewById(R.id.textCount);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.moreView = (ImageView) convertView.findViewById(R.id.ivMore);
                holder.parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                holder.childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OverviewDetailResult.InnerUniqueUserTimeData timeData = overviewResult.getData().get(position);

            holder.nameView.setText(timeData.getTime());
            // onResult replaces null user lists with empty ones before rows are drawn, so a bucket
            // with no users shows "0".
            holder.countView.setText("" + timeData.getUsers().size());

            holder.childDivider.setVisibility(View.GONE);
            holder.parentDivider.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);

            // The arrow shows only for buckets with users, matching the click handler, which
            // ignores empty buckets. INVISIBLE keeps the arrow's space so rows stay aligned.
            holder.moreView.setVisibility(timeData.getUsers() != null && timeData.getUsers().size() > 0 ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView iconView;
            TextView countView;
            ImageView moreView;
            LinearLayout parentDivider, childDivider;
        }
    }
}
