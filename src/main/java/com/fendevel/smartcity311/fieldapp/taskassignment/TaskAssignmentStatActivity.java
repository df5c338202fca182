/*
 * Fetches task-assignment counts per status for the current user and shows them as a pie chart
 * above a list with one row per status. The shared search filter supplies the date range, zones,
 * wards and priorities for each request. onCreate reads the intent extras, builds the list with
 * the chart as its header and attaches a right-side sliding filter panel. onResume runs
 * loadStatistics, whose AssignmentTaskLoader result replaces statusSummaries and totalCount and
 * redraws the chart and adapter. Filter edits set the filter's changed flag; closing the panel
 * then saves the filter and calls refreshStats.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.task.AssignmentTaskLoader;
import app.task2.ApiTask;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectDepartmentActivity;
import com.fendevel.smartcity311.fieldapp.SelectMultiplePrioritiesActivity;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerAssignmentTaskStatus;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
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

/**
 * Of the listener callbacks it implements, the chart selection ones only log or do nothing, and
 * onScroll moves the chart for a parallax effect.
 */
public class TaskAssignmentStatActivity extends AppCompatActivity implements OnChartValueSelectedListener, AbsListView.OnScrollListener {

    private LinearLayout headerLayout;
    private SlidingMenu filterMenu;
    private View filterView;
    private TypefaceTextView startDateText;
    private TypefaceTextView endDateText;
    private TypefaceTextView zoneText;
    private TypefaceTextView priorityText;
    /**
     * Shows the inclusive day count of the date range as "Days: N", written by updateDayCount.
     */
    private TypefaceTextView dateCountText;
    private Typeface chartTypeface;
    /**
     * Reads statusSummaries directly, so it only needs notifyDataSetChanged after that list is
     * changed in place.
     */
    private IssueStatAdapter adapter;
    private AssignmentTaskLoader statsLoader;
    private List<TaskStatus> taskStatuses;
    private List<IssueTag> issueTags;
    /**
     * Taken from the need_to_refresh extra returned by the detail screen (request 61). onResume
     * reloads and clears it when it is true.
     */
    private boolean needToRefresh;
    private String type;
    private boolean assignedTo;
    private String parentAction;
    private Toolbar toolbar;
    private TextView titleText;
    private String title = "";
    private ListView statsList;
    private PieChart pieChart;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private ViewGroup noIssuesView;
    private ViewGroup graphContainer;
    /**
     * Passed as is to SearchFilter.reset in resetFilterClick; nothing in this class assigns it.
     */
    private boolean resetFlag = false;
    /**
     * Totals read from the database by loadFilterValues. loadStatistics compares the selection
     * sizes against these to decide whether to send ids at all. setupSlidingMenu sets them in
     * onCreate, before the first load in onResume.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    private int priorityCount = 0;
    /**
     * These four flags, together with the filter's own isDefault, are combined by
     * updateFilterState into filterActive, which picks the toolbar filter icon.
     */
    private boolean dateChanged = false;
    private boolean statusChanged = false;
    private boolean zonesChanged = false;
    private boolean prioritiesChanged = false;
    private boolean filterActive = false;
    /**
     * Formats the dates shown on the filter panel labels.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Day-only format used for the request parameters and, by format-then-parse, to drop the time
     * of day in updateDayCount.
     */
    private DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Total from the loader. It is the divisor for every slice value and the number in the chart's
     * centre text.
     */
    private int totalCount = 0;

    /**
     * Reused for each chart build; populateChart clears it and passes this same list to PieData.
     */
    ArrayList<String> chartLabels = new ArrayList<>();
    /**
     * Last top edge of the chart's visible rectangle, so onScroll only moves the chart when that
     * edge has changed.
     */
    private int chartScrollOffset = 0;
    /**
     * One summary per status row. Because the chart is list header 0, row index i sits at list
     * position i + 1.
     */
    private List<InnerAssignmentTaskStatus> statusSummaries = new ArrayList<InnerAssignmentTaskStatus>();
    /**
     * False until the first onResume, which always triggers a load; later resumes load only when
     * needToRefresh is set.
     */
    private boolean resumed = false;


    /**
     * Builds "Total\n" plus the count and bolds only the digits. For totalCount 42 the text is
     * "Total\n42" of length 8, so the bold span runs from 8 - 2 = 6 to 8.
     */
    private SpannableString buildTotalSpan() {
        SpannableString span = new SpannableString("Total\n" + totalCount);
        span.setSpan(new StyleSpan(Typeface.BOLD), span.length() - String.valueOf(totalCount).length(), span.length(), 0);
        return span;
    }

    /**
     * Loads the filter's lookup lists, then inflates the panel and binds the five label fields.
     * Those fields must be set before loadFilterValues writes into them. The local variable
     * shadows the field; setupSlidingMenu stores the returned view.
     */
    private View createFilterView() throws SQLException {

        UMApp.getInstance().getSearchFilter().loadWards();
        UMApp.getInstance().getSearchFilter().loadZones();

        UMApp.getInstance().getSearchFilter().loadDepartment();
        UMApp.getInstance().getSearchFilter().loadSubDepartment();

        UMApp.getInstance().getSearchFilter().loadTaskCategory();
        UMApp.getInstance().getSearchFilter().loadTaskSubCategory();


        View filterView = getLayoutInflater().inflate(R.layout.filter_task_assignment, null);

        zoneText = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
        startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);
        dateCountText = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);
        priorityText = (TypefaceTextView) filterView.findViewById(R.id.tfPriority);

        loadFilterValues();

        return filterView;
    }

    /**
     * Scans every local TaskStatus and keeps the last one whose code matches. The summary's own
     * name wins when it is non-empty. The local status name is used when the summary name is null
     * or empty, and "" when neither exists.
     */
    private String resolveStatusName(InnerAssignmentTaskStatus s) {
        TaskStatus status = null;

        for (TaskStatus t : taskStatuses) {
            if (t.getCode() == s.getCode()) {
                status = t;
            }
        }

        if (status != null && (s.getName() == null || (s.getName() != null && TextUtils.isEmpty(s.getName())))) {
            return status.getName();
        } else {
            return s != null && s.getName() != null ? s.getName() : "";
        }
    }

    /**
     * Only summaries whose master ends in "status" get a name, and only when the local status list
     * loaded and is non-empty. Any other case yields "", which getView passes to valueOrDefault
     * with "UnKnown" as the default.
     */
    private String getStatusDisplayName(InnerAssignmentTaskStatus s) {

        if (s.getMaster().endsWith("status")) {
            if (taskStatuses != null && taskStatuses.size() > 0) {
                return resolveStatusName(s);
            }
        }

        return "";
    }

    /**
     * setupChart adds the chart as a list header, so it must run before setAdapter: ListView on
     * older platform versions throws when a header is added after the adapter.
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        statsList = (ListView) findViewById(R.id.lvStatistics);
        progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
        noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (title != null) {
            titleText.setText(title);
        }

        statsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is shifted by one because of the chart header view
                if (statusSummaries.get(position - 1).getCount() > 0) {
                    // The detail screen receives the row's visible title, the screen type, parent
                    // action, the whole summary object and assignedTo. Request code 61 routes its
                    // result to the needToRefresh branch of onActivityResult.
                    Intent intent = new Intent(TaskAssignmentStatActivity.this, ViewTaskAssignmentActivity.class);
                    TextView textView = (TextView) view.findViewById(R.id.tfTitle);
                    if (textView != null) {
                        intent.putExtra("title", textView.getText().toString());
                    }

                    intent.putExtra("type", type);
                    intent.putExtra("parent_action", parentAction);
                    intent.putExtra("issue_status_tag", (Serializable) statusSummaries.get(position - 1));
                    intent.putExtra("assigned_to", assignedTo);


                    startActivityForResult(intent, 61);
                }
            }
        });

        setupChart();
        adapter = new IssueStatAdapter();
        statsList.setAdapter(adapter);
        statsList.setOnScrollListener(this);
    }

    /**
     * Rebuilds the zone, priority and date labels from the shared filter and records the zone,
     * ward and priority totals that loadStatistics compares against. Database errors propagate as
     * SQLException.
     */
    private void loadFilterValues() throws SQLException {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        filter.loadWards();
        filter.loadZones();

        filter.loadDepartment();
        filter.loadSubDepartment();

        filter.loadTaskCategory();
        filter.loadTaskSubCategory();


        List<Zone> allZones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
        List<Ward> allWards = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
        filter.getSelectedWard();
        zoneCount = allZones.size();
        wardCount = allWards.size();

        String zoneText = "";
        // The label reads "all zones" both when nothing is selected and when every zone is
        // selected. Otherwise it is built from the zones that own the selected wards and the picked zones.
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            zoneText = getString(R.string.show_all_zones);
        } else if (filter.getZones().size() == allZones.size()) {
            zoneText = getString(R.string.show_all_zones);
        } else if (TextUtils.isEmpty(zoneText)) {
            Zone z = null;

            // For each selected ward, finds its zone by case-insensitive zone id. The
            // subCategoryFiltered mark on the loaded Zone objects keeps a zone from being listed
            // twice. For example, two wards in North, one in South and selected zone North give
            // "North;South;".
            for (Ward w : filter.getWards()) {
                for (int i = 0; i < allZones.size(); i++) {
                    if (w.getZoneId().equalsIgnoreCase(allZones.get(i).getZoneId())) {
                        z = allZones.get(i);
                        break;
                    }
                }

                if (z != null && !z.isSubCategoryFiltered()) {
                    zoneText += String.format("%s;", z.getName());
                    z.setSubCategoryFiltered(true);
                }
            }

            for (Zone selectedZone : filter.getZones()) {
                for (Zone zone : allZones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                            && !zone.isSubCategoryFiltered()) {
                        zoneText += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }

            // Drops the trailing separator, so "North;South;" becomes "North;South".
            if (!TextUtils.isEmpty(zoneText)) {
                zoneText = zoneText.substring(0, zoneText.length() - 1);
            }
        }
        this.zoneText.setText(zoneText);

        List<IssuePriority> allPriorities = UMApp.getInstance().getDatabaseHelper().getAll(IssuePriority.class);
        priorityCount = allPriorities.size();

        String priorityText = "";
        // Same rule as for zones: an empty selection and a full selection both read as "all";
        // otherwise the label lists the selected priority names joined by ";".
        if (filter.getPriorityList().size() == 0) {
            priorityText = getString(R.string.show_all_Priority);
        } else if (filter.getPriorityList().size() == allPriorities.size()) {
            priorityText = getString(R.string.show_all_Priority);
        } else {
            for (IssuePriority p : filter.getPriorityList()) {
                priorityText += String.format("%s;", p.getName());
            }

            if (!TextUtils.isEmpty(priorityText)) {
                priorityText = priorityText.substring(0, priorityText.length() - 1);
            }
        }

        this.priorityText.setText(priorityText);
        this.priorityText.setVisibility(View.VISIBLE);

        // Resets the range when either end is missing, so the formatting below never receives a
        // null date.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }

        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
        updateDayCount();

        updateFilterState();
    }

    /**
     * The header is inflated against statsList without attaching, so it gets list layout params.
     * Adding it with isSelectable false keeps header taps away from the row click handler.
     */
    private void setupChart() {
        LayoutInflater inflater = getLayoutInflater();
        graphContainer = (ViewGroup) inflater.inflate(R.layout.item_task_assignement_graph, statsList, false);
        statsList.addHeaderView(graphContainer, null, false);

        headerLayout = (LinearLayout) graphContainer.findViewById(R.id.header);
        pieChart = (PieChart) graphContainer.findViewById(R.id.chart1);
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        // Kept in a field because populateChart applies it to the data values. populateChart
        // therefore depends on setupChart having run.
        chartTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // Overrides the earlier setUsePercentValues(true): the chart does not rescale values,
        // because populateChart already supplies fractions of the total.
        pieChart.setUsePercentValues(false);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // totalCount is still 0 when this runs from onCreate, so the header starts hidden until a
        // load returns a positive total.
        headerLayout.setVisibility(totalCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The panel is attached to the content as a right-side secondary menu. Its close listener is
     * one of the two places that persist the filter and reload; btnFilterClicked is the other.
     */
    private void setupSlidingMenu() {
        filterMenu = new SlidingMenu(this);
        filterMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        filterMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

        filterMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                if (app.getSearchFilter().isChanged()) {
                    try {
                        app.getDatabaseHelper().save(app.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }

                    refreshStats();
                    // Cleared after saving and reloading, so a later close without new edits does
                    // nothing.
                    app.getSearchFilter().setChanged(false);
                }
            }
        });

        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                // Rethrown unchecked, so onCreate fails outright instead of continuing without a
                // filter panel.
                throw new RuntimeException(e);
            }
        }
        filterMenu.setMode(SlidingMenu.RIGHT);
        filterMenu.setSecondaryMenu(filterView);

        UMApp app = UMApp.getInstance();
        // Clears a changed flag still set at this point, so only edits made after setup trigger
        // the save-and-reload on close.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Either query failing only prints the trace and leaves that list null. getStatusDisplayName
     * checks taskStatuses for null before using it.
     */
    private void loadStatusLists() {

        try {
            taskStatuses = UMApp.getInstance().getDatabaseHelper().getAll(TaskStatus.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            issueTags = UMApp.getInstance().getDatabaseHelper().getAll(IssueTag.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting the paging preferences and reloading happen only when isConnected returns false.
     * isConnected returns whatever ActivityUtils.showNoInternetIfOffline returns. The icon state
     * is updated in every case.
     */
    private void refreshStats() {

        noIssuesView.setVisibility(View.GONE);
        if (!isConnected()) {
            resetRequestState();
            loadStatistics();
        }

        updateFilterState();
    }

    /**
     * Writes page 1, offset 0 and total 0 to the shared preferences; onCreate also calls it before
     * the first load.
     */
    private void resetRequestState() {
        AppPreferences p = UMApp.getInstance().getPreferences();
        p.setCurrentPage(1);
        p.setPageOffset(0);
        p.setTotalCount(0);
    }

    /**
     * Each summary becomes one slice with x index i and value count / totalCount; counts 3 and 1
     * with totalCount 4 give 0.75 and 0.25. The only caller runs this when totalCount > 0, so the
     * division never uses zero. The colors list is filled in the same order as the entries.
     */
    private void populateChart() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        chartLabels.clear();

        for (int i = 0; i < statusSummaries.size(); i++) {
            chartLabels.add(statusSummaries.get(i).getName());
            yValues.add(new Entry((float) statusSummaries.get(i).getCount() / (float) totalCount, i));

            if (statusSummaries.get(i).getColor() != null) {
                try {
                    // Colors arrive without '#'. A value Color.parseColor rejects, or a null
                    // color, falls back to red.
                    colors.add(Color.parseColor("#" + statusSummaries.get(i).getColor()));
                } catch (Exception ex) {
                    colors.add(Color.parseColor("#FF0000"));
                }
            } else {
                colors.add(Color.parseColor("#FF0000"));
            }
        }
        // Values are not drawn on the slices, so the slices show only their colour.
        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        dataSet.setColors(colors);

        PieData data = new PieData(chartLabels, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(chartTypeface);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();

        // Turns value drawing off again on every data set the chart now holds and hides slice
        // labels. The only text left on the chart is the centre total.
        for (DataSet set : ((PieData) pieChart.getData()).getDataSets()) {
            set.setDrawValues(false);
        }

        pieChart.setDrawSliceText(false);
        pieChart.invalidate();

        pieChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        pieChart.setCenterText(buildTotalSpan());
        pieChart.setCenterTextSize(16f);
    }

    /**
     * Reads the stored time in seconds and multiplies it by 1000 to get milliseconds for Date,
     * then formats it with the platform's default date-time format.
     */
    private void showLastUpdated() {
        long timestamps;
        Date utcDate;
        String dateTime;

        String last = getResources().getString(R.string.last_updated);

        timestamps = UMApp.getInstance().getPreferences().getLastUpdated();

        utcDate = new Date(timestamps * 1000L);

        dateTime = SimpleDateFormat.getDateTimeInstance().format(utcDate);
    }

    /**
     * Stores whole seconds in an int. A millisecond time of 1,700,000,000,000 becomes
     * 1,700,000,000, which is below the int maximum of 2,147,483,647.
     */
    private void saveLastUpdated(Date date) {
        int time = (int) (date.getTime() / 1000);
        UMApp.getInstance().getPreferences().setLastUpdated(time);
        showLastUpdated();
    }

    /**
     * Both ends are formatted and reparsed through isoFormat to set them to midnight. The absolute
     * difference is divided by the milliseconds in a day and rounded, so a 23- or 25-hour
     * daylight-saving day still counts as one. One is added to make the count inclusive: the same
     * day shows "Days: 1" and a week apart shows "Days: 8". Any exception, such as a null date,
     * only prints and leaves the label unchanged.
     */
    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        try {
            Date startDate = isoFormat.parse(isoFormat.format(filter.getDateStart()));
            Date endDate = isoFormat.parse(isoFormat.format(filter.getDateEnd()));

            long diff = endDate.compareTo(startDate) > 0 ? endDate.getTime() - startDate.getTime()
                    : startDate.getTime() - endDate.getTime();
            long dayCount = Math.round(diff / (double) (1000 * 60 * 60 * 24));

            System.out.print(dayCount + " days, ");

            dateCountText.setText("Days: " + (dayCount + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes dateChanged from the app-wide flag. filterActive ends up true only when the filter
     * reports default and none of the date, zone, status or priority flags is set. Invalidating
     * the menu makes onPrepareOptionsMenu swap the icon.
     */
    private void updateFilterState() {

        dateChanged = UMApp.getInstance().isDateChanged();
        boolean defaultState = UMApp.getInstance().getSearchFilter().isDefault();

        defaultState = dateChanged ? false : defaultState;
        defaultState = zonesChanged ? false : defaultState;
        defaultState = statusChanged ? false : defaultState;

        filterActive = !prioritiesChanged ? defaultState : false;

        supportInvalidateOptionsMenu();
    }

    @SuppressLint("NewApi")
    private void loadStatistics() {

        statsLoader = new AssignmentTaskLoader(this);
        AssignmentTaskLoader.TaskParams params = statsLoader.new TaskParams();
        params.setUserId(UMApp.getInstance().getPreferences().getUserId());

        if (type != null && type.length() > 0) {
            params.setType(type);
        }

        params.setAssignedTo(assignedTo);
        params.setSortOrder("recent");

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date from = filter.getDateStart();
        Date to = filter.getDateEnd();

        // A start date after the end date is swapped, so the request always goes out in ascending
        // order.
        if (from.after(to)) {
            Date temp = from;
            from = to;
            to = temp;
        }

        params.setStartDate(isoFormat.format(from));
        params.setEndDate(isoFormat.format(to));

        // Zone ids and ward ids share one list. When its size equals zoneCount + wardCount,
        // everything is selected and no ids are sent. With 3 zones, 10 wards and 13 selected,
        // nothing is sent; with 2 selected, both ids are sent and zonesChanged becomes true. An
        // empty list sends nothing and leaves zonesChanged as it was.
        List<String> selectedZones = new ArrayList<String>();
        for (Zone z : filter.getZones()) {
            selectedZones.add(z.getZoneId());
        }

        for (Ward w : filter.getWards()) {
            selectedZones.add(w.getWardId());
        }

        if (selectedZones.size() == (wardCount + zoneCount)) {
            zonesChanged = false;
        } else if (selectedZones.size() > 0) {
            zonesChanged = true;
            params.setZoneIds(selectedZones);
        }

        // Priority codes are sent as strings, using the same rule as zones: a full selection sends
        // nothing and an empty one leaves prioritiesChanged unchanged.
        List<String> selectedPriorities = new ArrayList<String>();
        for (IssuePriority p : filter.getPriorityList()) {
            selectedPriorities.add(String.valueOf(p.getCode()));
        }

        if (selectedPriorities.size() == priorityCount) {
            prioritiesChanged = false;
        } else if (selectedPriorities.size() > 0) {
            prioritiesChanged = true;
            params.setPriorities(selectedPriorities);
        }

        statsLoader.setParams(params);
        statsLoader.setResultListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean result, boolean endOfList) {

                // A result that arrives after the activity started finishing is dropped, so no
                // dialog or view update touches a closing screen.
                if (isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!result && statsLoader.getError() != null) {
                    if (statsLoader.getError().getCode() == 104) {
                        String url = statsLoader.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (statsLoader.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(TaskAssignmentStatActivity.this);
                        dialog.setMessage(statsLoader.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent intent = new Intent(TaskAssignmentStatActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();

                            }
                        });
                        dialog.show();

                    } else if (statsLoader.getError().getCode() == 409) {
                        UMApp.getInstance().getPreferences().setProfileComplete(false);
                        if (isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(TaskAssignmentStatActivity.this);
                        dialog.setMessage(statsLoader.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent(TaskAssignmentStatActivity.this, EditProfileActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });
                        dialog.show();
                    }
                }

                // The spinner stays visible only while more pages are reported; it is hidden
                // whenever endOfList is false.
                if (!endOfList) {
                    progressBar.setVisibility(View.GONE);
                }

                // The list is cleared and refilled in place rather than replaced, because the
                // adapter reads this same list. A zero total hides the chart header instead of
                // drawing slices, and an empty summary list shows the no-issues view.
                if (result && !endOfList) {

                    saveLastUpdated(new Date());

                    if (statusSummaries != null && statusSummaries.size() > 0) {
                        statusSummaries.clear();
                    }

                    if (statsLoader.getResult() != null && statsLoader.getResult().getSummary() != null) {
                        statusSummaries.addAll(statsLoader.getResult().getSummary());
                    }

                    totalCount = statsLoader.getTotalCount();

                    if (totalCount > 0) {
                        populateChart();
                        headerLayout.setVisibility(View.VISIBLE);
                    } else {
                        headerLayout.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                    noIssuesView.setVisibility(statusSummaries.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Shown before execution and dismissed at the start of onResult, whether the load
        // succeeded or failed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // On Honeycomb and later, the thread-pool executor lets this load run alongside other
        // AsyncTasks instead of waiting behind them on the serial default executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            statsLoader.execute();
        } else {
            statsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Acts as a toggle. When the panel is open, it closes the panel and applies pending edits the
     * same way the close listener does: save the filter, reload, clear the changed flag. Otherwise
     * it opens the right-side panel.
     */
    public void btnFilterClicked(View v) {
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

                refreshStats();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            filterMenu.showSecondaryMenu();
        }
    }

    /**
     * Logs the tapped slice's value and indexes; tapping a slice has no other effect.
     */
    @Override
    public void onValueSelected(Entry e, int index, Highlight h) {
        if (e == null) {
            return;
        }
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: " + index);
    }

    @Override
    public void onNothingSelected() {
    }

    protected boolean isConnected() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Results without data are ignored. A result code of 60 carries the zone label in
     * extra_request. Request 61 reports whether the detail screen changed anything. Request 63
     * carries the priority label and makes the filter reload its priorities. Request 62, the
     * department picker, has no branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null) {
            return;
        }

        if (resultCode == 60) {
            String selectedZones = data.getExtras().getString("extra_request");
            zoneText.setText(selectedZones);
        } else if (requestCode == 61) {
            if (data.getExtras() != null && data.getExtras().containsKey("need_to_refresh")) {
                needToRefresh = data.getExtras().getBoolean("need_to_refresh");
            }
        } else if (requestCode == 63) {
            String selectedPriorities = data.getExtras().getString("extra_request");
            priorityText.setText(selectedPriorities);

            UMApp.getInstance().getSearchFilter().loadPriority();
        }
    }

    /**
     * Only closes the panel; the close listener then saves and reloads if the filter changed.
     */
    public void onApplyFilterClicked(View v) {
        filterMenu.showContent();
    }

    /**
     * For the staff_reports type this screen immediately opens the detail list with request 61
     * while still building itself underneath. The search filter is loaded before setupSlidingMenu
     * because the panel labels read it. Dates reset to their defaults unless the stored filter is
     * marked changed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_assignment_stat);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }

            if (extras.containsKey("parent_action")) {
                parentAction = extras.getString("parent_action");
            }

            if (extras.containsKey("assigned_to")) {
                assignedTo = extras.getBoolean("assigned_to");
            }
        }

        if (type != null && type.equalsIgnoreCase("staff_reports")) {
            Intent intent = new Intent(this, ViewTaskAssignmentActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("parent_action", parentAction);
            intent.putExtra("assigned_to", assignedTo);

            startActivityForResult(intent, 61);
        }

        loadStatusLists();
        initViews();
        UMApp.getInstance().loadSearchFilter();

        if (!UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }

        dateChanged = UMApp.getInstance().isDateChanged();
        showLastUpdated();
        resetRequestState();
        setupSlidingMenu();
    }

    /**
     * onPrepareOptionsMenu changes item 0, so the filter action must stay first in this menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_citizen_issue, menu);
        return true;
    }

    public void onDepartmentClick(View v) {
        Intent intent = new Intent(this, SelectDepartmentActivity.class);
        startActivityForResult(intent, 62);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        }

        // Home finishes the activity and still falls through to the superclass handler.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int resID = filterActive ? R.drawable.home_filter : R.drawable.home_filter_default;
        MenuItem filterItem = menu.getItem(0);
        filterItem.setIcon(resID);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads on the first resume and after the detail screen asks for a refresh, and only when
        // the network is available. A still-running loader is cancelled before a new one starts.
        // The panel labels are rebuilt afterwards.
        if (!resumed || needToRefresh) {
            resumed = true;
            needToRefresh = false;

            if (NetworkUtil.isNetworkAvailable()) {
                noIssuesView.setVisibility(View.GONE);

                if (statsLoader != null && statsLoader.getStatus() == AsyncTask.Status.RUNNING) {
                    statsLoader.cancel(true);
                }

                loadStatistics();

                try {
                    loadFilterValues();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * As the list scrolls the header up, the top of the chart's visible rectangle grows by the
     * clipped height. The chart is shifted down by half of it for a parallax effect; 120 px
     * clipped gives setY(60).
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Rect bounds = new Rect();
        pieChart.getLocalVisibleRect(bounds);

        if (chartScrollOffset != bounds.top) {
            chartScrollOffset = bounds.top;
            pieChart.setY((float) (chartScrollOffset / 2.0));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Clears the local change flags, resets and saves the filter, and clears its changed flag
     * before closing the panel. This keeps the close listener from saving and reloading a second
     * time after the explicit refreshStats at the end.
     */
    public void resetFilterClick(View v) {
        dateChanged = false;
        statusChanged = false;
        zonesChanged = false;
        prioritiesChanged = false;

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(this, resetFlag);
            UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
        updateDayCount();

        zoneText.setText(R.string.show_all_zones);
        priorityText.setText(R.string.show_all_Priority);
        filterMenu.showContent();
        refreshStats();
    }

    /**
     * The picker opens on the current start or end date depending on which row was tapped. A
     * different year, month or day sets dateChanged, which stays true afterwards. The new Calendar
     * keeps the current time of day; updateDayCount ignores the time when counting.
     */
    public void selectDate(final View v) {
        final Calendar calendar = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        if (v.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (v.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }

        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (calendar.get(Calendar.YEAR) != year) {
                    dateChanged = true;
                } else if (calendar.get(Calendar.MONTH) != monthOfYear) {
                    dateChanged = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                    dateChanged = true;
                }

                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String d = displayDateFormat.format(c.getTime());

                if (v.getId() == R.id.llStartDate) {
                    filter.setDateStart(c.getTime());
                    startDateText.setText(d);
                } else if (v.getId() == R.id.llEndDate) {
                    // An end date rejected by StringUtils.isInvalidEndDate leaves the filter, the
                    // label and the day count unchanged.
                    if (StringUtils.isInvalidEndDate(TaskAssignmentStatActivity.this, c.getTime())) {
                        return;
                    }

                    filter.setDateEnd(c.getTime());
                    endDateText.setText(d);
                }

                // Marking the filter changed makes closing the panel save it and reload the
                // statistics.
                if (dateChanged) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }

                updateDayCount();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePicker.show();
    }

    public void selectPriority(View v) {
        Intent intent = new Intent(this, SelectMultiplePrioritiesActivity.class);
        startActivityForResult(intent, 63);
    }

    public void selectZone(View v) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, 60);
    }

    public void showAllIssuesClick(View view) {
    }

    /**
     * Rows mirror statusSummaries one to one. getItem returns null and getItemId returns 0, so the
     * row click handler indexes statusSummaries directly.
     */
    public class IssueStatAdapter extends BaseAdapter {

        public int getCount() {
            return statusSummaries == null ? 0 : statusSummaries.size();
        }

        public Object getItem(int index) {
            return null;
        }

        public long getItemId(int index) {
            return 0;
        }

        /**
         * Reuses the recycled row and its ViewHolder when given one. The title comes from
         * getStatusDisplayName and the count is the summary's raw count.
         */
        public View getView(int index, View view, ViewGroup root) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;

            if (view == null) {
                view = inflater.inflate(R.layout.item_issue_statistic_list, null);

                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tfTitle);
                holder.countView = (TextView) view.findViewById(R.id.tfCount);
                holder.colorView = (TextView) view.findViewById(R.id.tfColor);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String displayName = getStatusDisplayName(statusSummaries.get(index));
            holder.titleView.setText(UMApp.getInstance().valueOrDefault(displayName, "UnKnown"));
            holder.countView.setText("" + statusSummaries.get(index).getCount());
            // A null color falls back to red, so a recycled row does not keep its old colour.
            if (statusSummaries.get(index).getColor() != null) {
                try {
                    holder.colorView.setBackgroundColor(Color.parseColor("#" + statusSummaries.get(index).getColor()));
                } catch (Exception ex) {
                    holder.colorView.setBackgroundColor(Color.parseColor("#FF0000"));
                }
            } else {
                holder.colorView.setBackgroundColor(Color.parseColor("#FF0000"));
            }

            return view;
        }

        /**
         * Stored on each row view with setTag, so recycled rows skip the three findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView titleView;
            TextView countView;
            TextView colorView;
        }
    }
}
