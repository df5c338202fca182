/*
 * Shows a paged, pull-to-refresh list of records that CndcListTask fetches for a date range, a
 * report type and optional search text, with a sliding side panel for editing the date filter and
 * search text. The filter state lives in the app-wide SearchFilter and is saved through the app's
 * DB helper when it changes. The paging state (current page, item count, page count) lives in
 * AppPreferences, not in the activity. A reload resets paging and goes through loadChallans, whose
 * listener merges results into the challans list and calls populateList to bind them; reaching the
 * end of the list advances the page and loads again. onCreate wires views, the filter and the
 * menu, onResume starts the first load once, and a "draft" report type skips every network load.
 */
package com.fendevel.smartcity311.fieldapp.cndcRegistration;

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

import app.adapter.CncdReportAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.CndcListResult;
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

import app.task2.CndcListTask;
import app.task2.ApiTask;

public class CncdReportActivity extends RoboActivity {
    /**
     * Set from the app's filter flag, set to true by a changed date pick, and cleared by a reset;
     * when true, updateFilterIcon always shows home_filter_default.
     */
    private boolean filterActive = false;
    private boolean filterDisabled = false;
    private LinearLayout requestTypeLayout;
    private SlidingMenu slidingMenu;
    private EditText searchField;
    @InjectView(R.id.lvForm)
    private PullToRefreshListView refreshListView;
    private View filterView;
    @InjectView(R.id.ibFilter)
    private ImageButton filterButton;
    private CncdReportAdapter adapter;

    @InjectView(R.id.issuesProgressBar)
    private ProgressBar progressBar;
    @InjectView(R.id.ivBack)
    private ImageButton backButton;
    @InjectView(R.id.lNoIssues)
    private ViewGroup noIssuesLayout;
    @InjectView(R.id.tfTitle)
    private TextView titleLabel;
    @InjectView(R.id.tfTitleFull)
    private TextView fullTitleLabel;

    String title = "";
    String reportType = "";
    String fromType = "";


    private TypefaceTextView startDateLabel;
    private TypefaceTextView endDateLabel;

    private TypefaceTextView zoneLabel;
    private TypefaceTextView dateCountLabel;

    /**
     * Format for the on-screen date labels; apiDateFormat is used for request dates and, by
     * formatting then parsing, to cut a Date down to midnight.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The same list object is handed to the adapter in populateList, and loadChallans clears and
     * fills it in place, so the adapter and the activity share it.
     */
    private List<CndcListResult.Challans> challans = new ArrayList<CndcListResult.Challans>();
    /**
     * Holds the most recently started task so a pull-to-refresh can cancel it while it is still
     * running.
     */
    private CndcListTask loadTask;

    /**
     * Inflates the filter panel and fills its zone, date and day-count labels from the current
     * SearchFilter. The SQLException comes from the zone and ward queries, and setupFilterMenu
     * turns it into a RuntimeException.
     */
    private View createFilterView() throws SQLException {
        View v = getLayoutInflater().inflate(R.layout.filter_officer, null);

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        requestTypeLayout = (LinearLayout) v.findViewById(R.id.llRequestType);
        requestTypeLayout.setVisibility(View.GONE);
        searchField = (EditText) v.findViewById(R.id.edSearch);
        zoneLabel = (TypefaceTextView) v.findViewById(R.id.tfZone);
        dateCountLabel = (TypefaceTextView) v.findViewById(R.id.tfDateCount);

        searchField.setVisibility(View.VISIBLE);

        LinearLayout llZone = (LinearLayout) v.findViewById(R.id.llZone);
        llZone.setVisibility(View.GONE);
        List<Zone> zones = UMApp.getInstance().getDbHelper().queryForAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDbHelper().queryForAll(Ward.class);
        int zone_count = zones.size();
        int ward_count = wards.size();

        String zoneString = "";
        // The all-zones label is used when neither zones nor wards are filtered, or when the
        // filtered zone count equals the number of stored zones.
        if ((filter.getZones().size() == 0 && filter.getWards().size() == 0)
                || (filter.getZones().size() == zones.size())) {
            zoneString = getString(R.string.show_all_zones);
        } else {
            if (TextUtils.isEmpty(zoneString)) {
                // Finds the zone of each filtered ward and appends its name once, using the zone's
                // sub-category flag as a "seen" mark. For example, wards in zones A, A and B give
                // "A;B;".
                for (Ward w : filter.getWards()) {
                    Zone z = null;
                    for (int i = 0; i < zones.size(); i++) {
                        if (w.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            z = zones.get(i);
                            break;
                        }
                    }

                    if (z != null) {
                        if (!z.isSubCategoryFiltered()) {
                            zoneString += String.format("%s;", z.getName());
                            z.setSubCategoryFiltered(true);
                        }
                    }
                }
            }
            // Drops the trailing separator, so "A;B;" becomes "A;B"; an empty string is left as
            // is.
            if (!TextUtils.isEmpty(zoneString)) {
                zoneString = zoneString.substring(0, zoneString.length() - 1);
            }
        }
        zoneLabel.setText(zoneString);
        final TypefaceTextView doneButton = (TypefaceTextView) v.findViewById(R.id.btnDone);

        // Detect search when done on keyboard pressed
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's search action hides the keyboard and clicks Done, so it runs the
                // same handler as tapping the button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    doneButton.performClick();
                    handled = true;
                }
                return handled;
            }

        });

        startDateLabel = (TypefaceTextView) v.findViewById(R.id.tfStartDate);
        endDateLabel = (TypefaceTextView) v.findViewById(R.id.tfEndDate);

        // A filter missing either date gets reset to default dates before both labels are
        // formatted, which would otherwise fail on null.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }
        startDateLabel.setText(displayDateFormat.format(filter.getDateStart()));
        endDateLabel.setText(displayDateFormat.format(filter.getDateEnd()));

        // Runs last because it needs dateCountLabel assigned above and both filter dates set.
        updateDayCount();

        return v;
    }

    /**
     * Attaches the sliding menu with the filter panel as its secondary menu. This must run after
     * the search filter is initialised and its dates are set, because createFilterView reads them.
     */
    private void setupFilterMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                hideKeyboard(CncdReportActivity.this);

                // On close, a changed filter is saved (a save error is only logged) and the list
                // is reloaded, then the changed flag is cleared so the next close does not reload
                // again.
                if (app.getSearchFilter().isChanged()) {
                    try {
                        app.getDbHelper().save(app.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    applyFilters();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });

        // The panel view is built once and reused if this method runs again.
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

        // Drops any change flag left from before the panel existed, so the first close of the
        // panel does not trigger a reload.
        UMApp app = UMApp.getInstance();
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }

    }

    /**
     * Restarts the list from page 1: it resets paging, hides the empty view, starts the refresh
     * header under an "Applying Filters..." label and empties the adapter. populateList later
     * restores the loading label.
     */
    private void applyFilters() {
        resetPaging();
        noIssuesLayout.setVisibility(View.GONE);
        refreshListView.setRefreshingLabel("Applying Filters...");

        refreshListView.setRefreshing();
        adapter.clear();

        updateFilterIcon();
    }

    /**
     * Paging is kept in AppPreferences, so this resets the page state that loadChallans and
     * onReachedEnd read back.
     */
    private void resetPaging() {
        AppPreferences pref = UMApp.getInstance().getPreferences();

        pref.setCurrentPage(1);
        pref.setItemCount(0);
        pref.setPageCount(0);

    }

    /**
     * Blanks the stored search text and category in preferences; onResume calls it every time, and
     * the panel's own search field is left untouched.
     */
    private void clearSavedSearch() {
        UMApp.getInstance()
                .getPreferences()
                .setSearchText("");
        UMApp.getInstance()
                .getPreferences()
                .setSearchCategory("");
    }

    /**
     * The time is stored as int seconds; the cast to long comes before multiplying by 1000,
     * because seconds times 1000 overflows int for present-day times.
     */
    private void updateLastUpdatedLabel() {
        String lastUpdated = getResources().getString(R.string.last_updated);
        int seconds = UMApp.getInstance()
                .getPreferences()
                .getLastUpdated();
        Date d = new Date(((long) seconds) * 1000);
        lastUpdated = lastUpdated + " " + SimpleDateFormat.getDateTimeInstance()
                .format(d);
        refreshListView.setLastUpdatedLabel(lastUpdated);
    }

    /**
     * Stores the time as whole seconds, dropping the milliseconds, then refreshes the header label
     * from the stored value.
     */
    private void saveSyncTime(Date d) {
        int seconds = (int) (d.getTime() / 1000);
        UMApp.getInstance()
                .getPreferences()
                .setLastUpdated(seconds);

        updateLastUpdatedLabel();
    }

    /**
     * The Handler is created on the calling UI thread, so closing the refresh header runs on that
     * thread 100 ms later rather than inside the current refresh callback.
     */
    private void refreshListDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }

        }, 100);
    }

    /**
     * Shows the inclusive number of days between the filter dates, in either order. For example,
     * Mar 1 to Mar 3 is 2 days apart and shows "Days: 3", and the same day on both shows "Days:
     * 1".
     */
    private void updateDayCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            // Formatting and then parsing with the date-only pattern removes the time of day, so
            // only calendar days are compared.
            Date startDate = apiDateFormat.parse(apiDateFormat.format(filter.getDateStart()));
            Date endDate = apiDateFormat.parse(apiDateFormat.format(filter.getDateEnd()));
            long daysDiff;
            // Taking the larger date minus the smaller keeps the difference non-negative when the
            // start date is after the end date.
            if (endDate.compareTo(startDate) > 0) {
                daysDiff = endDate.getTime() - startDate.getTime();
            } else {
                daysDiff = startDate.getTime() - endDate.getTime();
            }
            // One day is 86,400,000 ms, which fits in int arithmetic. The quotient is rounded, so a
            // daylight-saving day of 23 hours still counts as a day.
            long noOfDays = Math.round(daysDiff / (double) (24 * 60 * 60 * 1000));
            System.out.print((noOfDays) + " days, ");
            // The added one counts both end days.
            dateCountLabel.setText("Days: " + (noOfDays + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The home_filter icon is shown only when no filter is flagged as applied, filterDisabled is
     * false, the search box is empty and the SearchFilter is at its default; otherwise
     * home_filter_default is shown.
     */
    private void updateFilterIcon() {
        filterActive = UMApp.getInstance()
                .isFilterApplied();
        boolean isFilterDefault = UMApp.getInstance()
                .getSearchFilter()
                .isDefault();

        boolean isSearchDefault = searchField.getText()
                .toString()
                .length() > 0 ? false : isFilterDefault;
        boolean isDefaultAll = filterActive ? false : isSearchDefault;
        isDefaultAll = filterDisabled ? false : isDefaultAll;
        int iconResId = isDefaultAll ? R.drawable.home_filter : R.drawable.home_filter_default;
        filterButton.setImageResource(iconResId);
    }


    @SuppressLint("NewApi")
    private void loadChallans() {
        // Each call makes a new task and records it in loadTask, requesting the page currently
        // stored in preferences.
        final CndcListTask task = new CndcListTask(this);
        loadTask = task;

        task.setPage(UMApp.getInstance()
                .getPreferences()
                .getCurrentPage());

        SearchFilter filter = UMApp.getInstance()
                .getSearchFilter();
        Date startDate = filter.getDateStart();
        Date endDate = filter.getDateEnd();
        // Swaps reversed dates so the request always goes from the earlier date to the later one.
        if (startDate.after(endDate)) {
            Date temp = startDate;
            startDate = endDate;
            endDate = temp;
        }

        String startDateString = apiDateFormat.format(startDate);
        String startDateEnd = apiDateFormat.format(endDate);
        // The start date goes through setKeyword, the end date through setZone, the report type
        // through setDepartment, and non-empty search text through setSortBy.
        task.setKeyword(startDateString);
        task.setZone(startDateEnd);
        task.setDepartment(reportType);
        String keyword = searchField.getText()
                .toString();
        if (keyword.length() > 0) {
            task.setSortBy(keyword);
        }

        updateFilterIcon();

        task.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean more) {
                if (!success && task.getError() != null) {
                    if (task.getError()
                            .getCode() == 104) {
                        String url = task.getError()
                                .getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browse);
                    }
                    else if(task.getError().getCode()==302){
                        final MessageDialog m = new MessageDialog(CncdReportActivity.this);
                        m.setMessage(task.getError().getMessage());
                        m.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m.dismiss();
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent in=new Intent(CncdReportActivity.this, FieldAppHomeScreenActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(in);
                                finish();

                            }
                        });
                        m.show();

                    }else if(task.getError().getCode()==409){
                        UMApp.getInstance().getPreferences().setProfileComplete(false);
                        final MessageDialog m = new MessageDialog(CncdReportActivity.this);
                        m.setMessage(task.getError().getMessage());

                        m.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m.dismiss();
                                Intent in=new Intent(CncdReportActivity.this, EditProfileActivity.class);
                                startActivity(in);
                                finish();

                            }
                        });
                        m.show();
                    }
                }
                // Results are merged only on success with no further data pending. A last received
                // page below 2 means a first page, which replaces the list; later pages are
                // appended.
                if (success && !more) {
                    saveSyncTime(new Date());
                    if(UMApp.getInstance().getPreferences().getLastReceivedPage() < 2)
                        challans.clear();
                    if(!task.getResult().getChallans()
                            .isEmpty())
                        challans.addAll(task.getResult().getChallans());
                }

                // These steps run for every result, success or failure, so the refresh header and
                // spinner always stop and the empty view is recomputed.
                refreshListView.onRefreshComplete();
                populateList();
                progressBar.setVisibility(View.GONE);
            }
        });

        // From Honeycomb on, the task runs on the shared thread pool so it runs alongside other
        // AsyncTasks; older versions use plain execute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Returns whatever ActivityUtils.showNoInternetIfOffline reports; onCreate calls it only for
     * its side effect.
     */
    protected boolean isOnline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }


    /**
     * Binds challans to the list and shows the empty view when the list is empty.
     */
    public void populateList() {

        // Until onResume sets loaded, each call resets paging, so the call from onCreate starts at
        // page 1.
        if (!loaded) {
            resetPaging();
        }

        noIssuesLayout.setVisibility(challans.size() == 0 ? View.VISIBLE : View.GONE);
        if (adapter == null) {
            adapter = new CncdReportAdapter(this,  challans,fromType);
            // The adapter is created on the first call and later calls only hand it the list
            // again, so the listeners below are set once.
            adapter.setListener(new CncdReportAdapter.CncdListener() {

                @Override
                public void onItemClick(CndcListResult.Challans challan) {
                    Intent intent=new Intent(CncdReportActivity.this, ViewReportPDFActivity.class);
                    // Opens the PDF view for the tapped record, passing its id and the
                    // "cncd_registrations_pdf" report type.
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, challan.get_id());
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "cncd_registrations_pdf");
                    startActivity(intent);
                }

				@Override
				public void onReachedEnd() {
					AppPreferences prefs = UMApp.getInstance().getPreferences();
					final int page = prefs.getCurrentPage();
					int pages = prefs.getPageCount();
					// Loads the next page only while pages remain. For example, page 2 of 5 moves
					// to 3 and loads, while page 5 of 5, or a page count of 0, does nothing.
					if (pages > 0 && page < pages) {
						prefs.setCurrentPage(page + 1);
						loadChallans();
					}
				}
            });
            refreshListView.setAdapter(adapter);
        } else {
            adapter.setItems(challans);
        }
        AppPreferences pref = UMApp.getInstance().getPreferences();
        if (pref.isShowFullText()) {
            pref.setIssueListRefreshCompleted(true);

            noIssuesLayout.setVisibility(challans.size() == 0 ? View.VISIBLE : View.GONE);
        }

        // Restores the normal refresh label after applyFilters switched it to "Applying
        // Filters...".
        String loadingText = getResources().getString(R.string.loading);
        refreshListView.setRefreshingLabel(loadingText);
    }


    /**
     * Both back handlers close the activity with no other work.
     */
    public void backClick(View v) {
        finish();
    }


    public void btnBackClick(View v) {
        finish();
    }

    public void btnFilterClicked(View v) {
        // If the secondary (filter) menu is showing, closing it applies changed filters, the same
        // as onClose. Otherwise the filter menu is opened.
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            UMApp app = UMApp.getInstance();

            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDbHelper().save(app.getSearchFilter());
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
     * When the primary menu is open it is closed first; the primary menu then opens only if the
     * sliding menu view is shown.
     */
    public void btnMenuClicked(View v) {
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
     * Unlike closing the panel, Done always saves the filter, whether or not it changed, and a
     * database error here stops the app with a RuntimeException.
     */
    public void filterDoneClick(View v) {


        slidingMenu.showContent();
        UMApp app = UMApp.getInstance();
        try {
            app.getDbHelper().save(app.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        // Paging is reset before setRefreshing so the reload that follows asks for page 1.
        resetPaging();

        refreshListView.setRefreshing();

        updateFilterIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 60) {
            Bundle b = data.getExtras();
            String requestName = b.getString("extra_request");

            zoneLabel.setText(requestName);

            // Reloads the zone and ward selections into the shared filter after the zone screen
            // has changed them.
            UMApp.getInstance()
                    .getSearchFilter()
                    .loadZones();
            UMApp.getInstance()
                    .getSearchFilter()
                    .loadWards();

        }

    }


    public void onApplyFilterClicked(View v) {
        slidingMenu.showContent();
    }

    @Override
    public void onBackPressed() {
        // Back closes the open filter panel first and only leaves the activity when the panel is
        // hidden.
        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cncd_report);

        // Extras are read before setupViews, because setupViews shows the title and the report
        // type decides whether network work runs.
        Bundle b=getIntent().getExtras();

        if(b!=null){
            if(b.containsKey("title")){
                title= b.getString("title");
            }
            if(b.containsKey("type")){
                reportType= b.getString("type");
            }

            if (b.containsKey("fromType")) {
				fromType = b.getString("fromType");

			}
        }

        // Draft reports skip the connectivity check; for other types it runs only for its side
        // effect.
        if(!reportType.equals("draft")){
            isOnline();
        }

        setupViews();

        updateLastUpdatedLabel();

        // The filter is initialised and its dates reset before setupFilterMenu, which builds the
        // panel from these values.
        UMApp.getInstance().initSearchFilter();
        UMApp.getInstance().getSearchFilter().resetDates();

        filterActive = UMApp.getInstance().isFilterApplied();
        filterDisabled = false;

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                noIssuesLayout.setVisibility(View.GONE);

                if (!reportType.equals("draft")) {


                    // A new load runs only when isOnline() returns false: it cancels a running
                    // task, resets paging and loads. Otherwise, and for drafts, the header just
                    // closes after a short delay.
                    if (!isOnline()) {
                        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
                            loadTask.cancel(true);
                        resetPaging();
                        loadChallans();
                    } else {
                        refreshListDelayed();
                    }
                }else {
					refreshListDelayed();
				}
            }
        });

        // populateList here binds the still-empty list; the first real load starts in onResume.
        setupFilterMenu();
        populateList();

        if(reportType.equals("draft")){
            filterButton.setVisibility(View.GONE);
        }
        else {
            filterButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {
        // The saved search is cleared on every resume, but the first load is guarded by loaded so
        // it happens only once per activity instance.
        super.onResume();
        clearSavedSearch();

        if (!loaded) {

            loaded = true;
            if(!reportType.equals("draft")){
                // Load from API if available
                if (NetworkUtils.isNetworkAvailable()) {

                    // An empty list gets a direct load with the centre spinner; a list that
                    // already has items goes through the pull-to-refresh header instead.
                    if (challans.size() == 0) {
                        noIssuesLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadChallans();
                    } else {
                        // Reload issues instead
                        refreshListView.setRefreshing();
                    }

                }
            } else{

                // Drafts never load from the network: the list is emptied and shown with the empty
                // view.
                try {
                    challans.clear();
                    refreshListView.onRefreshComplete();
                    populateList();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

    }

    /**
     * Set in the first onResume; until then populateList resets paging on every call.
     */
    private boolean loaded = false;
    /**
     * Passed to SearchFilter.reset; no code in this class assigns it after its declaration.
     */
    private boolean clearZones=false;


    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Any exception, such as the NullPointerException raised when no view has focus, is
            // ignored.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }


    public void onSelectClick(View v) {

    }

    /**
     * Resets the shared filter, saves it and clears its change flag, then resets the panel's
     * search, date, zone and day-count labels and reloads from page 1 with the panel closed.
     */
    public void resetFilterClick(View v) {
        filterActive = false;
        filterDisabled = false;

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(this, clearZones);
            UMApp.getInstance()
                    .getDbHelper()
                    .save(UMApp.getInstance()
                            .getSearchFilter());
            UMApp.getInstance()
                    .getSearchFilter()
                    .setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        // The search box is cleared so that updateFilterIcon, called by applyFilters, can treat
        // the search as default.
        searchField.setText("");

        startDateLabel.setText(displayDateFormat.format(filter.getDateStart()));
        endDateLabel.setText(displayDateFormat.format(filter.getDateEnd()));

        zoneLabel.setText(R.string.show_all_zones);
        updateDayCount();

        slidingMenu.showContent();
        applyFilters();

    }

    /**
     * Opens a date picker for the start or end date, chosen by the tapped view's id and seeded
     * from the filter. Any other id seeds it with today.
     */
    public void selectDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance()
                .getSearchFilter();

        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker pview, int year, int month, int day) {
                // filterActive becomes true when the year, month or day differs from the seed;
                // picking the same date leaves any earlier true value in place.
                if (calendar.get(Calendar.YEAR) != year) {
                    filterActive = true;
                } else if (calendar.get(Calendar.MONTH) != month) {
                    filterActive = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
                    filterActive = true;
                }

                // Only year, month and day are replaced, so the chosen date keeps the current time
                // of day; updateDayCount strips it off again.
                Calendar selected = Calendar.getInstance();
                selected.set(Calendar.YEAR, year);
                selected.set(Calendar.MONTH, month);
                selected.set(Calendar.DAY_OF_MONTH, day);

                String date = displayDateFormat.format(selected.getTime());
                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(selected.getTime());
                    startDateLabel.setText(date);
                } else if (view.getId() == R.id.llEndDate) {
                	 // An end date rejected by StringUtils.isDateInvalid is dropped before it is
                	 // stored, and the day count is not recomputed.
                	 if (StringUtils.isDateInvalid(CncdReportActivity.this,selected.getTime())) {
         				return;
         			}
                    filter.setDateEnd(selected.getTime());
                    endDateLabel.setText(date);
                }

                // Marking the shared filter as changed is what makes closing the panel save it and
                // reload.
                if (filterActive) {
                    UMApp.getInstance()
                            .getSearchFilter()
                            .setChanged(true);
                }
                updateDayCount();

            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The picker stops at today, so no future date can be chosen.
        dialog.getDatePicker()
                .setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * The zone screen's result comes back through onActivityResult.
     */
    public void selectZone(View view) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, REQUEST_REQUEST);
    }

    private static final int REQUEST_REQUEST = 60;

    /**
     * Clears the empty view, then does a full filter reset and reload.
     */
    public void showAllIssuesClick(View v) {
        noIssuesLayout.setVisibility(View.GONE);

        resetFilterClick(v);
    }

    void setupViews() {
        titleLabel.setText(title);
        titleLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the title scrolls to the top only when the adapter has items.
                if (adapter.getCount() > 0 && refreshListView.getRefreshableView() != null) {
                    refreshListView.getRefreshableView()
                            .smoothScrollToPosition(0);
                }

            }
        });


        fullTitleLabel.setText("Staff - GPS Road Checking Forms");

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

}
