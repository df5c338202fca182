/*
 * Shows a paged, filterable list of inspection reports fetched from the server, with a right-hand
 * sliding panel for choosing zones, wards and a date range. Filter state lives in the app-wide
 * SearchFilter and is written to the database when the panel closes with changes or Done is
 * pressed. Paging counters live in AppPreferences and go back to page 1 before each fresh query.
 * fetchReport builds an InspectionReportTask from the filter and runs it off the UI thread; its
 * callback fills the shared inspections list and populateList rebinds the adapter, whose
 * end-of-list callback asks for further pages. With type "draft" nothing is fetched and an empty
 * list is shown.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection.report;

import app.util.ActivityUtils;
import app.util.NetworkUtils;
import app.util.Logger;
import app.util.AppPreferences;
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
import android.view.LayoutInflater;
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

import app.adapter.InspectionReportAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.vbdInspection.VBDDetailActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.VBDInspectionReportAmcResult;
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

import app.dialog.MessageDialog;

import app.task2.InspectionReportTask;
import app.task2.ApiTask;

public class VBDInspectionReportAmcActivity extends RoboActivity {

    private InspectionReportAdapter dcbAdapter;
    private EditText searchEdit;
    private LinearLayout filterTypeLayout;
    private SlidingMenu slidingMenu;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    private TypefaceTextView zoneView;
    private TypefaceTextView dateCountView;
    private View filterView;
    @InjectView(R.id.ibFilter)
    private ImageButton filterButton;
    @InjectView(R.id.tfTitleFull)
    private TextView titleFullView;
    @InjectView(R.id.lvForm)
    private PullToRefreshListView issuesListView;
    @InjectView(R.id.issuesProgressBar)
    private ProgressBar issuesProgressBar;
    @InjectView(R.id.ivBack)
    private ImageButton backButton;
    @InjectView(R.id.lNoIssues)
    private ViewGroup emptyView;
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    /**
     * Taken from UMApp.isFilterActive and set by a changed date; while true the filter button
     * never shows its default icon.
     */
    private boolean filterActive = false;
    /**
     * True when the last fetch sent only a subset of zone and ward ids to the server; reset by
     * onCreate and resetFilterClick.
     */
    private boolean filtered = false;
     String title="";
     String type="";
    String fromType="";
    /**
     * Accumulates fetched pages; the same list instance is handed to the adapter and passed again
     * through setItems.
     */
    private List<VBDInspectionReportAmcResult.DCBInspectionsArray> inspections= new ArrayList<>();
    /**
     * Totals of Zone and Ward rows, read when the filter panel is built; fetchReport compares the
     * selection size against their sum to tell "everything picked" from a real subset.
     */
    private int zoneCount = 0;
    private int wardCount =0;
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Used both for the dates sent to the server and to drop the time of day in updateDayCount.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Stays false until the first onResume; until then populateList resets paging on every call,
     * and onResume uses it to start the first load only once.
     */
    private boolean initialLoadDone = false;
    /**
     * Never set to true here, so resetFilterClick always passes false to SearchFilter.reset.
     */
    private boolean keepFilterOnReset = false;
    /**
     * Inflates the filter panel, hides its request-type row and search box, and fills the zone
     * label and date range from SearchFilter; the zone and ward queries can throw SQLException,
     * which the caller turns into a crash.
     */
    private View buildFilterView() throws SQLException {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.filter_officer, null);

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        filterTypeLayout = (LinearLayout) view.findViewById(R.id.llRequestType);
        filterTypeLayout.setVisibility(View.GONE);

        searchEdit = (EditText) view.findViewById(R.id.edSearch);
        zoneView = (TypefaceTextView) view.findViewById(R.id.tfZone);
        dateCountView = (TypefaceTextView) view.findViewById(R.id.tfDateCount);
        // INVISIBLE keeps the box's space; its text stays empty, so it never makes
        // updateFilterIcon show the non-default icon.
        searchEdit.setVisibility(View.INVISIBLE);

        String zoneString = "";
        List<Zone> zones = UMApp.getInstance().getDatabase().queryAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDatabase().queryAll(Ward.class);
        zoneCount = zones.size();
        wardCount = wards.size();
        // No zones or wards picked, or every zone picked, both read as "all zones"; otherwise the
        // label lists each distinct zone owning a picked ward, then the picked zones.
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            zoneString = getString(R.string.show_all_zones);
        } else if (filter.getZones().size() == zones.size()) {
            zoneString = getString(R.string.show_all_zones);
        } else {
            if (TextUtils.isEmpty(zoneString)) {
                for (Ward w : filter.getWards()) {
                    Zone z = null;
                    for (int i = 0; i < zones.size(); i++) {
                        if (w.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            z = zones.get(i);
                            break;
                        }
                    }
                    // The subCategoryFiltered flag on the Zone objects just queried marks a zone
                    // already named, so a zone shows once however many of its wards are picked.
                    // Example: wards W1 and W2 in zone North plus picked zone South give
                    // "North;South;", trimmed to "North;South".
                    if (z != null && !z.isSubCategoryFiltered()) {
                        String append = String.format("%s;", z.getName());
                        zoneString += append;
                        z.setSubCategoryFiltered(true);
                    }
                }
            }
            for (Zone selectedZone : filter.getZones()) {
                for (Zone zone : zones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                            && !zone.isSubCategoryFiltered()) {
                        zoneString += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }
            if (!TextUtils.isEmpty(zoneString)) {
                // Drops the trailing ';' left by the last appended name.
                zoneString = zoneString.substring(0, (zoneString.length()-1));
            }
        }
        zoneView.setText(zoneString);

        final TypefaceTextView doneButton = (TypefaceTextView) view.findViewById(R.id.btnDone);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // The keyboard's search action is routed to the Done button's click handler,
                    // so both paths apply the filter the same way.
                    doneButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        startDateView = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
        endDateView = (TypefaceTextView) view.findViewById(R.id.tfEndDate);
        // Both dates are needed for the labels below, so a missing one makes resetDates refill the
        // pair first.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }

        startDateView.setText(displayDateFormat.format(filter.getDateStart()));
        endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
        updateDayCount();
        return view;
    }

    public void onSelectClick(View view) {
    }

    /**
     * Attaches the filter panel as the right-hand secondary menu; its close listener saves a
     * changed filter and reloads, as btnFilterClicked does.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                hideKeyboard(VBDInspectionReportAmcActivity.this);
                if (app.getSearchFilter().isChanged()) {
                    try {
                        // A failed save is only logged; the list still reloads with the in-memory
                        // filter.
                        app.getDatabase().update(app.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    reloadIssues();
                    // The changed flag is cleared after reloading so a later close without edits
                    // does not reload again.
                    app.getSearchFilter().setChanged(false);
                }
            }
        });
        // The panel view is built once and reused on later calls.
        if (filterView == null) {
            try {
                filterView = buildFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }

        slidingMenu.setMode(SlidingMenu.RIGHT);
        backButton.setVisibility(View.VISIBLE);
        slidingMenu.setSecondaryMenu(filterView);
        updateFilterIcon();

        UMApp app = UMApp.getInstance();
        // Clears a leftover changed flag so edits made before this screen opened do not trigger a
        // reload on the first close.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Restarts the list from page 1: hides the empty view, shows "Applying Filters...", empties
     * the adapter and sets the list refreshing, which in this pull-to-refresh library calls the
     * OnRefreshListener set in onCreate to fetch again.
     */
    private void reloadIssues() {
        resetPagination();
        emptyView.setVisibility(View.GONE);
        issuesListView.setRefreshingLabel("Applying Filters...");
        issuesListView.setRefreshing();
        dcbAdapter.clear();
        updateFilterIcon();
    }

    /**
     * Next query asks for page 1 with nothing received; a pages count of 0 keeps onEndReached from
     * requesting more until a count is stored.
     */
    private void resetPagination() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);
    }

    /**
     * Runs on every resume, blanking the saved title and description preferences.
     */
    private void clearSavedFields() {
        AppPreferences settings = UMApp.getInstance().getPreferences();
        settings.setSavedDescription("");
        settings.setSavedTitle("");
    }

    private void updateLastUpdatedLabel() {
        String pattern = getResources().getString(R.string.last_updated);
        int updated = UMApp.getInstance().getPreferences().getLastUpdated();
        // The stored value is seconds; casting to long before multiplying by 1000 avoids int
        // overflow, since 1,700,000,000 seconds times 1000 is far past the int range.
        Date last = new Date(((long) updated)*1000);
        String label = pattern+" "+ SimpleDateFormat.getDateTimeInstance().format(last);
        issuesListView.setLastUpdatedLabel(label);
    }

    /**
     * Stores seconds since the epoch as an int, the unit updateLastUpdatedLabel reads back.
     */
    private void saveLastUpdated(Date date) {
        int seconds = (int) (date.getTime() / 1000);
        UMApp.getInstance().getPreferences().setLastUpdated(seconds);
        updateLastUpdatedLabel();
    }

    /**
     * Ends the refresh indicator 100 ms later through a Handler on the calling (UI) thread, used
     * when a pull should not start a fetch.
     */
    private void refreshListDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                issuesListView.onRefreshComplete();
            }
        }, 100);
    }

    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            // Formatting and parsing back through yyyy-MM-dd drops the time of day, so only
            // calendar days are compared.
            Date start = isoDateFormat.parse(isoDateFormat.format(filter.getDateStart()));
            Date end = isoDateFormat.parse(isoDateFormat.format(filter.getDateEnd()));
            long span = end.compareTo(start) > 0 ? end.getTime() - start.getTime() : start.getTime() - end.getTime();
            // The span is absolute, so reversed dates still count, and rounding absorbs a 23- or
            // 25-hour day. Example: Mar 1 to Mar 3 gives 2 days, shown as 3.
            long days = Math.round(span / (double) (1000 * 60 * 60 * 24));
            System.out.print(days + " days, ");
            // Count is inclusive: the same start and end day shows "Days: 1".
            dateCountView.setText("Days: "+(days+1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default icon appears only when the filter is default, the search text is empty, no date
     * change is pending and the last fetch was not filtered; any of these switches to the other
     * icon.
     */
    private void updateFilterIcon() {
        filterActive = UMApp.getInstance().isFilterActive();
        boolean defaultFilter = UMApp.getInstance().getSearchFilter().isDefault();
        if (searchEdit.getText().toString().length() > 0) {
            defaultFilter = false;
        }
        if (filterActive) {
            defaultFilter = false;
        }
        if (filtered ) {
            defaultFilter = false;
        }
        int icon = defaultFilter ? R.drawable.home_filter : R.drawable.home_filter_default ;
        filterButton.setImageResource(icon);
    }

    /**
     * Queries the page stored in preferences with the filter's dates, zones and wards, and the
     * type extra, then updates the list from the task's callback.
     */
    @SuppressLint("NewApi")
    private void fetchReport() {
        final InspectionReportTask task = new InspectionReportTask(this);
        int pageToQuery = UMApp.getInstance().getPreferences().getLastQueriedPage();
        task.setPageNumber(pageToQuery);
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date start = filter.getDateStart();
        Date end = filter.getDateEnd();
        // Swaps the dates so the range sent always runs from earlier to later.
        if (start.after(end)) {
            Date temp = start;
            start = end;
            end = temp;
        }
        // The start date is passed through setMonthYear and the end date through setReportType,
        // both as yyyy-MM-dd.
        task.setMonthYear(isoDateFormat.format(start));
        task.setReportType(isoDateFormat.format(end));
        // Zone ids and ward ids go into one list.
        List<String> zoneIds = new ArrayList<String>();
        for (Zone zone : filter.getZones()) {
            zoneIds.add(zone.getZoneId());
        }
        for (Ward ward : filter.getWards()) {
            zoneIds.add(ward.getWardId());
        }
        // Example: with 5 zones and 20 wards all picked, 25 equals the total, so nothing is sent
        // and the result counts as unfiltered; with 2 zones picked the ids are sent and filtered
        // becomes true. An empty selection matches neither branch, leaving filtered unchanged and
        // sending no ids.
        if (zoneIds.size() == (wardCount+zoneCount)) {
            filtered = false;
        } else  if (zoneIds.size() > 0) {
            filtered = true;
            task.setInspectionIds(zoneIds);
        }
        // The type extra from the intent goes to the task through setWardId.
        task.setWardId(type);

        updateFilterIcon();

        task.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean result, boolean cached) {
                if (!result && task.getError() != null) {
                    if (task.getError().getCode() == 104) {
                        String url = task.getError().getMessage();
                        if (!url.startsWith("http://")
                                && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }else if (task.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(
                                VBDInspectionReportAmcActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLogged(false);
                                Intent intent = new Intent(VBDInspectionReportAmcActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            }
                        });
                        dialog.show();
                    }else if (task.getError().getCode() == 409) {
                        UMApp.getInstance().getPreferences().setMobileVerified(false);
                        final MessageDialog dialog = new MessageDialog(
                                VBDInspectionReportAmcActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                Intent intent = new Intent(VBDInspectionReportAmcActivity.this, EditProfileActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        });
                        dialog.show();
                    }
                }
                // Only fresh, non-cached results update the timestamp and the list; cached or
                // failed ones still end the refresh and re-populate.
                if (result && !cached) {
                    Date current = new Date();
                    saveLastUpdated(current);

                    // A last received page below 2 counts as the first page, so earlier rows are
                    // replaced; later pages are appended.
                    if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2) {
                        inspections.clear();
                    }
                    if (!task.getInspectionResult().getDcb_inspections().isEmpty()) {
                        inspections.addAll(task.getInspectionResult().getDcb_inspections());
                    }
                }
                issuesListView.onRefreshComplete();
                populateList();
                issuesProgressBar.setVisibility(View.GONE);
            }
        });
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
        // executor is used to let this task run alongside others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Returns whatever ActivityUtils.showNoInternetIfOffline returns; the refresh listener fetches
     * only when this is false.
     */
    protected boolean isOnline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }
    /**
     * Shows the empty view when there are no rows, creates the adapter on the first call and
     * afterwards only passes the list again.
     */
    public void populateList() {
        if (!initialLoadDone) {
            resetPagination();
        }
        emptyView.setVisibility(inspections.size() == 0 ? View.VISIBLE : View.GONE);
        if (dcbAdapter == null) {
            dcbAdapter = new InspectionReportAdapter(this, inspections,fromType);
            dcbAdapter.setListener(new InspectionReportAdapter.ReportListener() {

                @Override
                public void onEndReached() {
                    AppPreferences appPrefs = UMApp.getInstance().getPreferences();
                    int current = appPrefs.getLastQueriedPage();
                    int max = appPrefs.getPagesCount();
                    // A next page is fetched only while the count is known and not yet reached.
                    // Example: page 2 of 3 fetches page 3; on page 3 nothing happens.
                    if (max > 0 && current < max) {
                        current++;
                        appPrefs.setLastQueriedPage(current);
                        fetchReport();
                    }
                }

                @Override
                public void onItemClick(VBDInspectionReportAmcResult.DCBInspectionsArray ass) {
                    // The report id travels under ViewReportPDFActivity's extra keys, though the
                    // screen started is VBDDetailActivity.
                    Intent in = new Intent(VBDInspectionReportAmcActivity.this, VBDDetailActivity.class);
                    in.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "show_dcb_inspection_pdf");
                    in.putExtra("title", "Inspection Detail");
                    in.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, ass.get_id());
                    startActivity(in);
                }
            });
            issuesListView.setAdapter(dcbAdapter);
        } else {
            dcbAdapter.setItems(inspections);
        }
        if (UMApp.getInstance().getPreferences().isNoIssuesDisplay()) {
            UMApp.getInstance().getPreferences().setNoIssuesDisplay(true);
            emptyView.setVisibility(inspections.size() == 0 ? View.VISIBLE : View.GONE);
        }
        String loadingPattern = getResources().getString(R.string.loading);
        // Puts back the normal loading label in place of "Applying Filters..." set by
        // reloadIssues.
        issuesListView.setRefreshingLabel(loadingPattern);
    }

    public void backClick(View view) {
        finish();
    }
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Toggles the filter panel; closing it here saves a changed filter and reloads, the same steps
     * as the close listener.
     */
    public void btnFilterClicked(View view) {
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabase().update(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                reloadIssues();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    public void btnMenuClicked(View view) {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        if (!slidingMenu.isShown()) {
            slidingMenu.showContent();
        } else {
            slidingMenu.showMenu();
        }
    }

    /**
     * Saves the filter even when unchanged, crashing on a database error, then restarts from page
     * 1 by setting the list refreshing, which fetches through the refresh listener.
     */
    public void filterDoneClick(View view) {
        slidingMenu.showContent();
        UMApp app = UMApp.getInstance();
        try {
            app.getDatabase().update(app.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        resetPagination();
        issuesListView.setRefreshing();
        updateFilterIcon();
    }

    /**
     * Result code 60, matching the request code used in selectZone, carries the new zone label in
     * "extra_request"; the filter then reloads its zones and wards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 60) {
            String result = data.getExtras()
                    .getString("extra_request");
            zoneView.setText(result);
            UMApp.getInstance().getSearchFilter().loadZones();
            UMApp.getInstance().getSearchFilter().loadWards();
        }
    }

    public void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
    }

    /**
     * Back closes an open filter panel before it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the filter is loaded before setupSlidingMenu builds the panel from it, and
     * populateList creates the adapter that reloadIssues and the title tap use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vbd_inspection_report_amc);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }
            if (extras.containsKey("fromType")) {
                fromType = extras.getString("fromType");
            }
        }
        // For non-draft screens this only shows the no-internet notice when offline; its result is
        // ignored here.
        if(!type.equals("draft")){
            isOnline();
        }
        setupViews();
        updateLastUpdatedLabel();
        // Dates are reset after loading, so each opening starts with the default date range
        // whatever range was saved.
        UMApp.getInstance().loadSearchFilter();
        UMApp.getInstance().getSearchFilter().resetDates();
        filterActive = UMApp.getInstance().isFilterActive();
        filtered = false;
        // A pull on a non-draft screen fetches page 1 when isOnline returns false; otherwise, and
        // always for drafts, it only ends the indicator.
        issuesListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                emptyView.setVisibility(View.GONE);
                if(!type.equals("draft")){
                    if (!isOnline() ) {
                        resetPagination();
                        fetchReport();
                    } else {
                        refreshListDelayed();
                    }
                }else {
                    refreshListDelayed();
                }
            }
        });
        setupSlidingMenu();

        populateList();
        if(type.equals("draft")) {
            filterButton.setVisibility(View.GONE);
        }else{
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the first load once: with a network and no rows it shows the progress bar and fetches
     * directly, with rows it sets the list refreshing; drafts just show an empty list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clearSavedFields();
        // Set before fetching so populateList in the task callback no longer resets paging.
        if (!initialLoadDone) {
            initialLoadDone = true;
            if(!type.equals("draft")) {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (inspections.size() == 0) {
                        emptyView.setVisibility(View.GONE);
                        issuesProgressBar.setVisibility(View.VISIBLE);
                        fetchReport();
                    } else {
                        issuesListView.setRefreshing();
                    }
                }
            }else {
                try {
                    inspections.clear();
                    issuesListView.onRefreshComplete();
                    populateList();
                    issuesProgressBar.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no focused view the call throws and the exception is swallowed, leaving the keyboard as
     * it is.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocusedView = activity.getCurrentFocus();
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Resets the filter, saves it and clears its changed flag before closing the panel, so the
     * close listener does not reload a second time after reloadIssues below.
     */
    public void resetFilterClick(View view) {
        filterActive = false;
        filtered = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(this, keepFilterOnReset);
            UMApp.getInstance().getDatabase().update(UMApp.getInstance().getSearchFilter());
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
        reloadIssues();
    }

    /**
     * Opens a date picker on the current start or end date, capped at today, and writes the chosen
     * day back to the filter and its label.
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
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Any differing year, month or day marks the filter active; once set it stays true
                // until resetFilterClick.
                if (calendar.get(Calendar.YEAR) != year) {
                    filterActive = true;
                } else if (calendar.get(Calendar.MONTH) != month) {
                    filterActive = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
                    filterActive = true;
                }
                // c starts from the current moment, so the chosen date keeps today's time of day;
                // updateDayCount ignores it.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                String s = displayDateFormat.format(c.getTime());
                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(c.getTime());
                    startDateView.setText(s);
                } else if (view.getId() == R.id.llEndDate) {
                    // An end date that StringUtils.isInvalidDate rejects returns early, leaving
                    // the filter, label and changed flag untouched.
                    if (StringUtils.isInvalidDate(VBDInspectionReportAmcActivity.this, c.getTime())) {
                        return;
                    }
                    filter.setDateEnd(c.getTime());
                    endDateView.setText(s);
                }
                if (filterActive) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }
                updateDayCount();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker picker = dialog.getDatePicker();
        picker.setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Request code 60 is the value onActivityResult tests as the result code.
     */
    public void selectZone(View view) {
        Intent in = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(in,60);
    }

    /**
     * Same as resetting the filter, plus hiding the empty view first.
     */
    public void showAllIssuesClick(View view) {
        emptyView.setVisibility(View.GONE);
        resetFilterClick(view);
    }

    void setupViews() {
        titleView.setText(title);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title scrolls back to the top, only when the adapter has rows.
                if (dcbAdapter.getCount() > 0) {
                    ListView list = issuesListView.getRefreshableView();
                    if (list != null) {
                        list.smoothScrollToPosition(0);
                    }
                }
            }
        });
        titleFullView.setText("Staff - GPS Road Checking Forms");
        // The listener does nothing, so plain list item clicks have no effect here.
        issuesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
}
