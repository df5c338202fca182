/*
 * Shows surveys of one type for a date range and lets the user change that range in a right-hand
 * sliding filter menu. The range lives in the app-wide SearchFilter, which is saved through the
 * database helper when its changed flag is set and the menu closes, and which is reset when
 * leaving the screen. onCreate runs setupFilterMenu before initViews: createFilterView fills in
 * missing dates, and loadSurveys, started from initViews, then compares them. Each load formats
 * the filter's dates, and the task callback fills the surveys list shared with the adapter.
 * reloadOnLoad decides whether a result replaces that list or is appended to it.
 */
package com.fendevel.smartcity311.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.SwachhataSurveyResult;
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

import app.adapter2.SurveyListAdapter;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.SwachhataSurveyTask;

import app.util.ActivityUtils;
import app.util.Logger;
import app.util.StringUtils;

@SuppressWarnings("ConstantConditions")
public class SwachhataRankingIssueListActivity extends AppCompatActivity {
    /**
     * Kept in a field because the callback reads its result through it.
     */
    private SwachhataSurveyTask surveyLoader;
    private RecyclerView recyclerView;
    private SurveyListAdapter surveyAdapter;
    private LinearLayout emptyView;
    /**
     * When true, the next successful result replaces the list instead of being appended;
     * refreshAfterFilter sets it, and resetFilterClick clears it only briefly before calling
     * refreshAfterFilter.
     */
    private boolean reloadOnLoad;

    private ProgressDialog progressDialog;
    private SlidingMenu slidingMenu;
    /**
     * datesChanged records an edited date or a filter the app reports as modified; filterActive
     * chooses the toolbar filter icon.
     */
    private boolean datesChanged = false, filterActive = false, resetDefaults = false;
    private TypefaceTextView startDateView, endDateView;
    /**
     * displayFormat fills the menu's date labels; apiFormat gives the zero-padded year-month-day
     * form that loadSurveys sends.
     */
    private DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private String issueType;
    private Toolbar toolbar;
    private TextView titleView;

    private List<SwachhataSurveyResult.SwachtaSurveysBean> surveys = new ArrayList<>();
    private View filterView;

    /**
     * Builds the filter menu content; the date labels are kept in fields so that selectDate and
     * resetFilterClick can rewrite them.
     */
    private View createFilterView() throws SQLException {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        View view = getLayoutInflater().inflate(R.layout.filter_swachta_survey, null);

        startDateView = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
        endDateView = (TypefaceTextView) view.findViewById(R.id.tfEndDate);

        // Make sure both dates are set.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }
        startDateView.setText(displayFormat.format(filter.getDateStart()));
        endDateView.setText(displayFormat.format(filter.getDateEnd()));

        return view;
    }

    private void loadSurveys() {
        if (isOffline()) {
            return;
        }

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        Date startDate = filter.getDateStart();
        Date endDate = filter.getDateEnd();

        // Swaps an inverted range so that fromDate is always the earlier day, e.g. a start on the
        // 10th and an end on the 1st are sent as from the 1st to the 10th.
        if (startDate.after(endDate)) {
            Date t = endDate;
            endDate = startDate;
            startDate = t;
        }

        String fromDate = apiFormat.format(startDate);
        String toDate = apiFormat.format(endDate);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // Both branches dismiss the progress dialog first. On failure the error code picks the
        // reaction: 104 opens its message as a link and 302 logs out; any other code, or a missing
        // result or error, shows nothing further.
        surveyLoader = new SwachhataSurveyTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {

                SwachhataSurveyResult result = surveyLoader.getResult();

                if (!success) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (result != null) {
                        if (result.getError() != null) {
                            // The error message holds a link to open in the browser
                            if (result.getError().getCode() == 104) {
                                String url = result.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://"))
                                    url = "http://" + url;
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(i);
                            } else if (result.getError().getCode() == 302) {
                                // Log out and return to the home screen
                                final MessageDialog dialog = new MessageDialog(SwachhataRankingIssueListActivity.this);
                                dialog.setMessage(result.getError().getMessage());
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // The logged-in flag is cleared before the home screen
                                        // starts; NEW_TASK with CLEAR_TOP drops the screens above
                                        // that screen, and finish closes this one.
                                        UMApp.getInstance().getPreferences().setLoggedIn(false);
                                        Intent intent = new Intent(SwachhataRankingIssueListActivity.this, FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (result != null) {
                        // Without this clear, results for a new range would be added below the
                        // rows of the old one.
                        if (reloadOnLoad) {
                            surveys.clear();

                        }
                        surveys.addAll(result.getSwachtaSurveys());
                        surveyAdapter.notifyDataSetChanged();
                        // With zero surveys the empty view is shown.
                        if (surveys.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });


        // The same type string is shown as the toolbar title set in initViews.
        surveyLoader.setType(issueType);
        surveyLoader.setFromDate(fromDate);
        surveyLoader.setToDate(toDate);

        // From Honeycomb on, the thread pool lets this task run alongside other AsyncTasks instead
        // of waiting on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            surveyLoader.execute();
        } else {
            surveyLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        }
    }

    /**
     * The adapter wraps the same surveys list the callback fills, so notifyDataSetChanged is
     * enough to show new rows; the first load starts at the end of this method.
     */
    private void initViews() {

        TextView titleLabel = (TextView) findViewById(R.id.tfTitle);

        recyclerView = (RecyclerView) findViewById(R.id.rvSwachtaSurvey);
        emptyView = (LinearLayout)findViewById(R.id.lNoIssues);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(issueType);

        surveyAdapter = new SurveyListAdapter(this, surveys);
        recyclerView.setAdapter(surveyAdapter);


        loadSurveys();
    }

    /**
     * Attaches the menu on the right and installs its close handler; filterView is built only
     * once. The changed flag is cleared at the end so that a flag left set elsewhere does not
     * trigger a save and refresh on the first close.
     */
    private void setupFilterMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

        // Closing saves a changed filter, updates the icon and marks the next load as a
        // replacement; it does not start a load itself.
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                if (app.getSearchFilter().isChanged() == true) {
                    try {
                        app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    refreshAfterFilter();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });

        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                // A failure here is rethrown unchecked, which ends onCreate.
                throw new RuntimeException(e);
            }
        }

        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setSecondaryMenu(filterView);

        updateFilterState();

        UMApp app = UMApp.getInstance();
        if (app.getSearchFilter().isChanged() == true) {
            app.getSearchFilter().setChanged(false);
        }
    }

    private void refreshAfterFilter() {
        if (surveyAdapter != null) {
            surveyAdapter.notifyDataSetChanged();
        }

        // Update filter icon.
        updateFilterState();

        // Clear the list when the next result arrives.
        reloadOnLoad = true;
    }

    /**
     * filterActive is true only when the filter is not modified and isDefault reports true;
     * invalidating the options menu makes onPrepareOptionsMenu choose the icon again.
     */
    private void updateFilterState() {
        datesChanged = UMApp.getInstance().isFilterModified();
        filterActive = datesChanged ? false : UMApp.getInstance().getSearchFilter().isDefault();
        supportInvalidateOptionsMenu();
    }

    /**
     * Returns true, after the helper shows its notice, when there is no connection.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Toggles the filter menu. An open menu is closed, and a changed filter is saved and refreshed
     * just as in the close listener; a closed menu is opened. The first check returns to the
     * content when the menu view is shown but not open.
     */
    public void btnFilterClicked(View v) {
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged() == true) {
                try {
                    app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                refreshAfterFilter();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    /**
     * An end date that StringUtils.isInvalidDate rejects stops here with the menu still open;
     * otherwise the list is emptied before the new load, so rows from the old range are not mixed
     * in.
     */
    public void onApplyFilterClicked(View v) {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        Date endDate = filter.getDateEnd();
        if (StringUtils.isInvalidDate(this, endDate)) return;

        slidingMenu.showContent();

        surveys.clear();
        surveyAdapter.notifyDataSetChanged();
        loadSurveys();
    }

    /** The empty list's tap: the default dates again, and the list reloaded for them. */
    public void showAllIssuesClick(View v) {
        // resetFilterClick already marks the next result as a replacement, so this load swaps the
        // whole list.
        resetFilterClick(v);
        loadSurveys();
    }

    public void onBackClick(View v) {

        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // The reset runs after super.onBackPressed, so the app-wide filter is back to defaults for
        // whichever screen reads it next; resetFilterClick accepts the null view.
        super.onBackPressed();
        resetFilterClick(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swachhata_ranking_issue_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                String title = bundle.getString("title");
            }
            if (bundle.containsKey("type")) {
                issueType = bundle.getString("type");
            }
            setupFilterMenu();
            initViews();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_office_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        } else if (itemId == android.R.id.home) {
            // After onBackPressed the call still falls through, and super's value is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only item 0 is changed, so the filter action must stay first in the menu resource.
        int icon = filterActive ? R.drawable.home_filter : R.drawable.home_filter_default;
        menu.getItem(0).setIcon(icon);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Resets and saves the shared filter and clears its changed flag, passing resetDefaults, which
     * the shown code leaves false; SQL errors are rethrown unchecked. It then rewrites the labels
     * and title and closes the menu. refreshAfterFilter sets reloadOnLoad again, so the early
     * false does not outlast the call.
     */
    public void resetFilterClick(View v) {
        reloadOnLoad = false;
        datesChanged = false;

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        try {
            filter.reset(this, resetDefaults);
            UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        startDateView.setText(displayFormat.format(filter.getDateStart()));
        endDateView.setText(displayFormat.format(filter.getDateEnd()));
        titleView.setText(issueType);
        slidingMenu.showContent();
        refreshAfterFilter();
    }

    public void selectDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        // The picker opens on the stored start or end date, depending on which row was tapped;
        // calendar keeps that starting date for the comparison below.
        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }

        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker,
                                          int year, int month, int day) {

                        // Any difference in year, month or day marks the dates as changed; picking
                        // the same day leaves the flag as it was.
                        if (calendar.get(Calendar.YEAR) != year) {
                            datesChanged = true;
                        } else if (calendar.get(Calendar.MONTH) != month) {
                            datesChanged = true;
                        } else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
                            datesChanged = true;
                        }

                        // c starts at the current moment, so only the date parts come from the
                        // picker and the time of day is the present one.
                        final Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);

                        String s = displayFormat.format(c.getTime());

                        if (view.getId() == R.id.llStartDate) {
                            filter.setDateStart(c.getTime());
                            startDateView.setText(s);
                        } else if (view.getId() == R.id.llEndDate) {
                            // A rejected end date returns before it is stored or flagged as a
                            // change.
                            if (StringUtils.isInvalidDate(SwachhataRankingIssueListActivity.this, c.getTime())) return;
                            filter.setDateEnd(c.getTime());
                            endDateView.setText(s);
                        }

                        // This flag makes the menu's close handler save the filter and mark the
                        // next load as a reload.
                        if (datesChanged) {
                            UMApp.getInstance().getSearchFilter().setChanged(true);
                        }
                    }

                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dpd.show();
    }
}
