/*
 * Shows project tracking reports in a pull-to-refresh expandable list whose groups are days;
 * inside a day, reports can also be ordered under zone or project headers. A refresh clears the
 * lists and the paging preferences, then fetchReports builds a ProjectTrackingTask from the shared
 * SearchFilter and the chosen projects, zones, wards, user and page. Each result is appended to
 * the report lists, and ReportsLoadTask regroups them and then creates or updates the adapter.
 * Filters are edited in a right-hand sliding menu, and local broadcasts remove reports, edit
 * comments in place or apply a project filter.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.util.ActivityUtils;
import app.util.NetworkUtils;
import app.util.Logger;
import app.util.AppPreferences;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.ProjectTrackingAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Project;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerProjectTrackingReport;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.ProjectTrackingTask;

import app.dialog.MessageDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.task2.ApiTask;

/**
 * Screen state lives in three places: the injected views, fields for the filter choices
 * (projectId, projects, userFilterId, the zone and ward counts and the filtered flags), and
 * app-wide objects from UMApp, namely the SearchFilter and the preferences that keep the sort type
 * and paging counters between requests.
 */
public class ViewProjectTrackingReportsActivity extends RoboActivity {
    @InjectView(R.id.elvIssues)
    private PullToRefreshExpandableListView reportsListView;
    @InjectView(R.id.issuesProgressBar)
    private ProgressBar progressBar;
    @InjectView(R.id.ivBack)
    private ImageButton backButton;
    @InjectView(R.id.lNoIssues)
    private ViewGroup noIssuesLayout;
    @InjectView(R.id.llIssueSorting)
    private LinearLayout issueSortingLayout;
    @InjectView(R.id.tvSortDate)
    private TextView sortDateText;
    @InjectView(R.id.tvSortDateZone)
    private TextView sortDateZoneText;
    @InjectView(R.id.tvSortDateProject)
    private TextView sortDateProjectText;
    @InjectView(R.id.tvUserName)
    private TextView userNameText;
    @InjectView(R.id.tvZoneName)
    private TextView zoneNameText;
    @InjectView(R.id.tvDate)
    private TextView dateText;
    /**
     * Right-hand menu that holds filterView; the filter button, the menu button and back presses
     * all check its state before acting.
     */
    private SlidingMenu slidingMenu;
    /**
     * These five text views, and the layout and checkbox after them, live inside filterView and
     * are assigned only by createFilterView, so they stay null until setupSlidingMenu has run it.
     */
    private TypefaceTextView startDateText;
    private TypefaceTextView endDateText;
    private TypefaceTextView selectedProjectText;
    private TypefaceTextView zoneText;
    private TypefaceTextView dateCountText;
    private LinearLayout settingsLayout;
    private CheckBox usernameCategoryCheckBox;
    private View filterView;
    /**
     * Null until ReportsLoadTask gets a non-empty result; a pull-to-refresh, or removeReport while
     * reports remain, sets it back to null so the next load builds a fresh adapter.
     */
    private ProjectTrackingAdapter listAdapter;
    /**
     * Taken from the "type" extra; any non-null value is sent as the task's sort order, and "mine"
     * also hides the settings row and turns on the adapter's mine flag.
     */
    private String reportType;
    /**
     * Single project chosen through a broadcast; when set it takes precedence over the projects
     * list in fetchReports, and a project selection result or a reset clears it.
     */
    private String projectId;
    /**
     * Shared with SelectProjectActivity through its static projectItems; each item's isFiltered
     * flag marks it as chosen.
     */
    private ArrayList<Project> projects;
    /**
     * Label for the zone chip: the zone plus the one ward name, or a count when several wards are
     * chosen; null means no zone or ward label is pending.
     */
    private String filterLabel;
    /**
     * Id of the user whose reports are shown, set by tapping a report while the username category
     * preference is on; it is sent as the task keyword.
     */
    private String userFilterId;
    @InjectView(R.id.tfTitle)
    private TextView titleText;
    @InjectView(R.id.ibFilter)
    private ImageButton filterButton;
    @InjectView(R.id.llExtraSortReport)
    private LinearLayout extraSortLayout;
    @InjectView(R.id.llDateReportSort)
    private LinearLayout dateSortLayout;
    @InjectView(R.id.llUserReportSort)
    private LinearLayout userSortLayout;
    @InjectView(R.id.llZoneReportSort)
    private LinearLayout zoneSortLayout;
    @InjectView(R.id.llSortDate)
    private LinearLayout sortDateLayout;
    @InjectView(R.id.llSortDateZone)
    private LinearLayout sortDateZoneLayout;
    @InjectView(R.id.llSortDateProject)
    private LinearLayout sortDateProjectLayout;
    /**
     * Overwritten from UMApp each time updateFilterIcon runs, and also set by date selection and
     * by the resets.
     */
    private boolean dateFiltered = false;
    private boolean zoneWardFiltered = false;
    /**
     * Totals of stored zones and wards, read in createFilterView; fetchReports treats a selection
     * of exactly this many ids as no zone filter.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    /**
     * Counted up in createFilterView and replaced by a zone selection result; it chooses between
     * the single-ward and the counted label.
     */
    private int selectedWardCount = 0;
    /**
     * Format for the filter panel's date labels: abbreviated month, day and year.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Day-only format for the request, also used in updateDaysCount to strip the time of day from
     * the filter dates.
     */
    private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Reports received for the current query; a response arriving while the received page count is
     * below 2 empties it first.
     */
    private List<InnerProjectTrackingReport> allReports = new ArrayList<>();
    /**
     * Distinct day labels in order of first appearance; entry i is group i of the list and key "i"
     * in groupedReports.
     */
    private List<String> formattedDates = new ArrayList<>();
    /**
     * Zone names or project codes for the day being grouped; groupReports refills it for each day,
     * and groupByZone and groupByProject read it.
     */
    private List<String> groupNames = new ArrayList<>();
    /**
     * Reports the list is built from; ReportsLoadTask copies it in onPreExecute, and the comment
     * broadcasts edit its items in place.
     */
    private List<InnerProjectTrackingReport> displayedReports = new ArrayList<>();
    /**
     * Maps the day index, written as a decimal string such as "0" or "1", to that day's ordered
     * reports.
     */
    private HashMap<String, List<InnerProjectTrackingReport>> groupedReports = new HashMap<>();
    /**
     * Most recent request, kept so that a new pull-to-refresh can cancel it while it is still
     * running.
     */
    private ProjectTrackingTask trackingTask;
    /**
     * False until the first onResume; before then ReportsLoadTask resets the lists and paging, and
     * afterwards onResume starts no more loads.
     */
    private boolean initialLoadDone = false;
    /**
     * True when no project restriction is sent; fetchReports recomputes it from the projects list
     * whenever no single project is set.
     */
    private boolean allProjectsSelected = true;
    String title = "";

    /**
     * True after a single project arrives by broadcast; while it is set, the date range is left
     * out of the request and the date chip stays hidden.
     */
    private boolean projectFiltered = false;
    /**
     * Handles the six actions registered in onCreate, comparing action names without regard to
     * case. Project filter and financial progress actions start a list refresh instead of changing
     * the data directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("tracking_report_deleted")) {
                // The report is dropped from the local lists without a server request.
                removeReport(intent.getExtras().getString("project_tracking_id"));
            } else if (intent.getAction().equalsIgnoreCase("tracking_report_project_filter")) {
                // A single project replaces any list selection, and setting projectFiltered drops
                // the date range from the next request.
                allProjectsSelected = false;
                projectFiltered = true;
                projectId = intent.getExtras().getString("project_id");
                selectedProjectText.setText(intent.getExtras().getString("project_code"));
                // The refresh runs the listener installed in setupViews, which clears the lists
                // and calls fetchReports with the new project.
                reportsListView.setRefreshingLabel("Applying Filters...");
                reportsListView.setRefreshing();
            } else if (intent.getAction().equalsIgnoreCase("on_comment_added")) {
                onCommentAdded(intent);
            } else if (intent.getAction().equalsIgnoreCase("on_all_comment_deleted")) {
                onAllCommentsDeleted(intent);
            } else if (intent.getAction().equalsIgnoreCase("on_comment_deleted")) {
                onCommentDeleted(intent);
            } else if (intent.getAction().equalsIgnoreCase("financial_progress_updated")) {
                reportsListView.setRefreshingLabel("Applying Filters...");
                reportsListView.setRefreshing();
            }
        }
    };

    /**
     * Highlights the tab for the stored sort type (0 date, 1 date and zone, 2 date and project)
     * with blue text and the selected background, and greys the other two; any other value leaves
     * the tabs as they are.
     */
    private void updateSortTabs() {
        int REPORT_SORT_TYPE = UMApp.getInstance().getPreferences().getReportSortType();
        switch (REPORT_SORT_TYPE) {
            case 0:
                sortDateText.setTextColor(Color.parseColor("#0079ff"));
                sortDateZoneText.setTextColor(Color.parseColor("#555555"));
                sortDateProjectText.setTextColor(Color.parseColor("#555555"));

                sortDateLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
                sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                sortDateProjectLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                break;
            case 1:
                sortDateText.setTextColor(Color.parseColor("#555555"));
                sortDateZoneText.setTextColor(Color.parseColor("#0079ff"));
                sortDateProjectText.setTextColor(Color.parseColor("#555555"));

                sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                sortDateZoneLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
                sortDateProjectLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                break;
            case 2:
                sortDateText.setTextColor(Color.parseColor("#555555"));
                sortDateZoneText.setTextColor(Color.parseColor("#555555"));
                sortDateProjectText.setTextColor(Color.parseColor("#0079ff"));

                sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                sortDateProjectLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
                break;
        }
    }

    /**
     * Counts the days in the filter range, both ends included. The absolute difference is used, so
     * a reversed range gives the same count, and one is added at the end. Example: start and end
     * on the same day give a difference of 0 and show "Days: 1"; ends seven days apart give 7 and
     * show "Days: 8".
     */
    private void updateDaysCount() {
        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        try {
            // Formatting and then parsing with the day-only format sets both dates to midnight, so
            // times picked at different hours don't change the count.
            Date dateFrom = apiDateFormat.parse(apiDateFormat.format(searchFilter.getDateStart()));
            Date dateTo = apiDateFormat.parse(apiDateFormat.format(searchFilter.getDateEnd()));
            long diff;
            if (dateTo.compareTo(dateFrom) > 0) {
                diff = dateTo.getTime() - dateFrom.getTime();
            } else {
                diff = dateFrom.getTime() - dateTo.getTime();
            }
            // Divided by a fixed 86,400,000 ms and rounded, as across a daylight-saving change one
            // span can be an hour short.
            long days = Math.round(diff / (double) (1000 * 24 * 60 * 60));
            System.out.print(days + " days, ");
            dateCountText.setText("Days: " + (days + 1));
        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the filter button icon; home_filter appears only when nothing narrows the list. The
     * SearchFilter's default test is overridden by a date range (unless a single project is set),
     * a single project, a partial project list, a zone or ward selection, a user filter or the
     * checked username category box. A date range also shows the date chip, with the start and end
     * labels joined by a dash.
     */
    private void updateFilterIcon() {
        boolean noFilter = UMApp.getInstance().getSearchFilter().isDefault();
        // Read again from UMApp here, so a dateFiltered value set locally by selectDate or a reset
        // is replaced on every call.
        dateFiltered = UMApp.getInstance().isDateFiltered();
        if (dateFiltered && !projectFiltered) {
            this.extraSortLayout.setVisibility(View.VISIBLE);
            this.dateSortLayout.setVisibility(View.VISIBLE);
            dateText.setText(startDateText.getText().toString() + " - " + endDateText.getText().toString());
            noFilter = false;
        }

        if (projectId != null) {
            noFilter = false;
        }

        if (!allProjectsSelected) {
            noFilter = false;
        }

        if (zoneWardFiltered) {
            noFilter = false;
        }

        if (userFilterId != null) {
            noFilter = false;
        }

        noFilter = (usernameCategoryCheckBox.isChecked()) ? false : noFilter;
        int resString;
        if (noFilter) {
            resString = R.drawable.home_filter;
        } else {
            resString = R.drawable.home_filter_default;
        }

        filterButton.setImageResource(resString);
    }

    /**
     * Builds and starts one page request from the current state. A single projectId is sent alone;
     * otherwise the ids of the marked projects are sent, but only when some project is unmarked.
     * The date range is sent unless projectFiltered is set, and zone and ward ids are sent only
     * for a partial selection. The stored sort type is passed as "date", "datezone" or
     * "dateproject".
     */
    @SuppressLint("NewApi")
    private void fetchReports() {
        if (isOffline()) {
            // A page advanced by the last-row listener is stepped back, so it is asked for again
            // once online instead of being skipped. Page 1 stays.
            AppPreferences prefs = UMApp.getInstance().getPreferences();
            if (prefs.getLastQueriedPage() > 1)
                prefs.setLastQueriedPage(prefs.getLastQueriedPage() - 1);
            return;
        }

        ProjectTrackingTask task = new ProjectTrackingTask(this);
        trackingTask = task;
        if (projectId != null) {
            List<String> projects = new ArrayList<>();
            projects.add(projectId);
            task.setStatuses(projects);
        } else {
            if (projects != null) {
                // Starts out true and is cleared by the first unmarked project, so a fully marked
                // list sends no project restriction.
                allProjectsSelected = true;
                List<String> projectIds = new ArrayList<>();
                for (Project project : projects) {
                    if (!project.isFiltered()) {
                        allProjectsSelected = false;
                        continue;
                    }

                    projectIds.add(project.getId());
                }

                if (!allProjectsSelected) {
                    task.setStatuses(projectIds);
                }
            }
        }

        if (reportType != null) {
            task.setSortOrder(reportType);
        }

        task.setKeyword(userFilterId);

        AppPreferences preferences = UMApp.getInstance().getPreferences();
        // The page comes from preferences: 1 after clearReports, higher once the last-item
        // listener has advanced it.
        task.setPage(preferences.getLastQueriedPage());

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        if (!projectFiltered) {
            Date dateStart = filter.getDateStart();
            Date dateEnd = filter.getDateEnd();

            // A start after the end is sent as the end-to-start range, so the request always runs
            // from the earlier day to the later one.
            if (dateStart.after(dateEnd)) {
                Date temp = dateStart;
                dateStart = dateEnd;
                dateEnd = temp;
            }

            String dateFrom = apiDateFormat.format(dateStart);
            String dateTo = apiDateFormat.format(dateEnd);

            task.setDateFrom(dateFrom);
            task.setDateTo(dateTo);
        }

        List<String> types = new ArrayList<>();
        List<Zone> selectedZones = filter.getZones();
        for (Zone zone : selectedZones) {
            types.add(zone.getZoneId());
        }

        List<Ward> selectedWards = filter.getWards();
        for (Ward ward : selectedWards) {
            types.add(ward.getWardId());
        }

        // Zone and ward ids are pooled and compared with the total of all stored zones and wards.
        // Example: with 4 zones and 20 wards stored, choosing all 24 means no zone filter, while
        // choosing 3 sends those 3 ids. An empty selection sends nothing and leaves
        // zoneWardFiltered as it was, unless nothing is stored.
        int criteria = zoneCount + wardCount;
        if (types.size() == criteria) {
            zoneWardFiltered = false;
        } else if (types.size() > 0) {
            zoneWardFiltered = true;

            task.setTypes(types);
        }

        // Runs after zoneWardFiltered is settled, so the icon reflects this request's zone state.
        updateFilterIcon();

        // The sort type reaches the task through its project-code setter; a stored type other than
        // 0, 1 or 2 sets nothing.
        if (UMApp.getInstance().getPreferences().getReportSortType() == 0) {
            task.setProjectCode("date");
        } else if (UMApp.getInstance().getPreferences().getReportSortType() == 1) {
            task.setProjectCode("datezone");
        } else if (UMApp.getInstance().getPreferences().getReportSortType() == 2) {
            task.setProjectCode("dateproject");
        }
        // Runs when the request ends. Error codes 104, 302 and 409 each send the user elsewhere,
        // and other errors fall through without a message. Whatever the outcome, the lists are
        // regrouped and the refresh and progress indicators stop.
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean idle) {
                if (!success && task.getError() != null) {
                    if (task.getError().getCode() == 104) {
                        // the server sends back a URL to open
                        String url = task.getError().getMessage();

                        // A scheme is added when it is missing, so Uri.parse yields a link that a
                        // browser activity can open.
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else if (task.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(ViewProjectTrackingReportsActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Clears the logged-in flag and opens the home screen with the
                                // new-task and clear-top flags, then closes this screen.
                                UMApp.getInstance().getPreferences().setLogged(false);

                                Intent intent = new Intent(ViewProjectTrackingReportsActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (task.getError().getCode() == 409) {
                        // Marks the mobile number as unverified before sending the user to edit
                        // the profile.
                        UMApp.getInstance().getPreferences().setMobileVerified(false);
                        final MessageDialog dialog = new MessageDialog(ViewProjectTrackingReportsActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                Intent intent = new Intent(ViewProjectTrackingReportsActivity.this, EditProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }

                // Only a result that is successful and not idle records the update time and
                // appends data.
                if (success && !idle) {
                    saveLastUpdated(new Date());

                    // While the received page count is below 2, allReports is emptied first, so it
                    // holds only the current query and later pages append to it. displayedReports
                    // is not cleared here; the refresh paths clear it before the request.
                    if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2) {
                        allReports.clear();
                    }

                    allReports.addAll(task.getTrackings());
                    displayedReports.addAll(task.getTrackings());
                }

                // Regrouping runs even after a failure, so the empty view and the adapter match
                // the current lists. From Honeycomb on, the thread pool executor is used because
                // plain execute runs tasks one at a time there.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new ReportsLoadTask().execute();
                } else {
                    new ReportsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                reportsListView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
            }
        });

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the chip row only while a user filter, a date range without a single project, or a
     * zone or ward filter is active, and inside it only the chips that match.
     */
    private void updateFilterLayouts() {
        if (userFilterId == null && (!dateFiltered || projectFiltered) && !zoneWardFiltered) {
            this.extraSortLayout.setVisibility(View.GONE);
        } else {
            if (userFilterId != null) {
                this.userSortLayout.setVisibility(View.VISIBLE);
            } else {
                this.userSortLayout.setVisibility(View.GONE);
            }

            if (zoneWardFiltered) {
                this.zoneSortLayout.setVisibility(View.VISIBLE);
            } else {
                this.zoneSortLayout.setVisibility(View.GONE);
            }

            if (dateFiltered && !projectFiltered) {
                this.dateSortLayout.setVisibility(View.VISIBLE);
            } else {
                this.dateSortLayout.setVisibility(View.GONE);
            }

            this.extraSortLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the first report whose id matches without regard to case, then regroups. When the
     * list becomes empty the adapter is given the cleared data; otherwise the adapter is dropped
     * so that ReportsLoadTask builds a new one.
     */
    private void removeReport(String id) {
        List<InnerProjectTrackingReport> reports = new ArrayList<>();
        reports.addAll(displayedReports);

        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).getId().equalsIgnoreCase(id)) {
                displayedReports.remove(i);

                noIssuesLayout.setVisibility((displayedReports.size() == 0) ? View.VISIBLE : View.GONE);
                break;
            }
        }

        // clearReports also puts the paging counters back to page 1.
        if (displayedReports.size() == 0) {
            clearReports();

            if (listAdapter != null) {
                listAdapter.setData(formattedDates, groupedReports);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            listAdapter = null;
        }

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            new ReportsLoadTask().execute();
        } else {
            new ReportsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Adds each report's day label to formattedDates once, keeping the order of first appearance;
     * for example, labels A, B, A give A, B. It also clears the header flags and gives reports
     * without a zone the name "00-Others", whose leading digits place it before letter-initial
     * names when groupNames is sorted. All three sort types take the same path, and any other
     * value adds nothing.
     */
    private void collectDateHeaders(List<InnerProjectTrackingReport> reports) {
        int REPORT_SORT_TYPE = UMApp.getInstance().getPreferences().getReportSortType();
        switch (REPORT_SORT_TYPE) {
            case 1:
            case 2:
            case 0:
                for (InnerProjectTrackingReport report : reports) {
                    // Header flags are reset before every regroup, so afterwards only the first
                    // item of each zone or project group is marked.
                    report.setHeader(false);
                    String formattedDate = report.getFormattedDate();
                    if (report.getZoneName() == null) {
                        report.setZoneName("00-Others");
                    }

                    if (!formattedDates.contains(formattedDate)) {
                        formattedDates.add(formattedDate);
                    }
                }
                break;
        }
    }

    /**
     * First and last names are joined with a space. trim is applied only to the first name.
     */
    private String getUserDisplayName(InnerProjectTrackingReport log) {
        String first = UMApp.capitalize(log.getUser().getFirst_name().trim());
        String last = UMApp.capitalize(log.getUser().getLast_name());

        return String.format("%s %s", first, last);
    }

    /**
     * Inflates the filter panel, stores its views in fields, and fills the zone label, date range
     * and day count from the shared SearchFilter. The zone label shows the all-zones string when
     * no zone or ward, or every zone, is chosen. Otherwise it shows the chosen zone names joined
     * by semicolons, or, when only wards are chosen, the zone that owns the first ward. A missing
     * date bound defaults the range to the last seven days.
     */
    private View createFilterView() throws SQLException {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.filter_project_tracking, null);
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        selectedProjectText = (TypefaceTextView) view.findViewById(R.id.textSelectedProject);
        zoneText = (TypefaceTextView) view.findViewById(R.id.tfZone);

        settingsLayout = (LinearLayout) view.findViewById(R.id.llSettings);
        EditText searchEdit = (EditText) view.findViewById(R.id.edSearch);
        TypefaceTextView done = (TypefaceTextView) view.findViewById(R.id.btnDone);
        searchEdit.setVisibility(View.GONE);
        done.setVisibility(View.GONE);

        // get the startdate and enddate view
        startDateText = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) view.findViewById(R.id.tfEndDate);
        dateCountText = (TypefaceTextView) view.findViewById(R.id.tfDateCount);

        usernameCategoryCheckBox = (CheckBox) view.findViewById(R.id.cbCategoryUsernamePreference);
        usernameCategoryCheckBox.setChecked(UMApp.getInstance().getPreferences().isUsernameCategoryPreference());

        // Totals of all stored zones and wards; fetchReports compares the selection against them.
        List<Zone> models = UMApp.getInstance().getDatabaseHelper().queryForAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDatabaseHelper().queryForAll(Ward.class);

        List<Ward> selectedWards = filter.getSelectedWard();
        zoneCount = models.size();
        wardCount = wards.size();
        Zone selectedZone = null;
        String tempWardName = "";
        String tempZoneName = "";
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            tempZoneName = getString(R.string.show_all_zones);
        } else if (filter.getZones().size() == models.size()) {
            tempZoneName = getString(R.string.show_all_zones);
        } else {
            // Counts the selected wards into the field and keeps the first ward's name for the
            // single-ward label.
            for (Ward ward : selectedWards) {
                selectedWardCount += 1;

                if (selectedWardCount == 1) {
                    tempWardName = ward.getName();
                }
            }

            List<Zone> selectedZones = filter.getZones();
            for (Zone zone : selectedZones) {
                // Each name ends with a semicolon, for example "North;South;"; the trailing one is
                // cut off further down.
                tempZoneName += String.format("%s;", zone.getName());
            }

            // With wards but no zones chosen, the first ward's zone is looked up by id, without
            // regard to case, and that zone is named instead.
            if (TextUtils.isEmpty(tempZoneName)) {
                Ward selectedWard = null;
                for (Ward iterated : selectedWards) {
                    selectedWard = iterated;

                    break;
                }

                if (selectedWard != null) {
                    for (int i = 0; i < models.size(); i++) {
                        if (selectedWard.getZoneId().equalsIgnoreCase(models.get(i).getZoneId())) {
                            selectedZone = models.get(i);

                            break;
                        }
                    }

                    if (selectedZone != null) {
                        tempZoneName += String.format("%s;", selectedZone.getName());
                    }
                }
            }

            if (!TextUtils.isEmpty(tempZoneName)) {
                tempZoneName = tempZoneName.substring(0, tempZoneName.length() - 1);
            }
        }

        zoneText.setText(tempZoneName);

        // A missing bound resets both: the end becomes now and the start seven days earlier, so
        // the count below reads "Days: 8".
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            Calendar now = Calendar.getInstance();
            filter.setDateEnd(now.getTime());

            now.add(Calendar.DATE, -7);
            filter.setDateStart(now.getTime());
        }

        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

        updateDaysCount();
        zoneText.setText(tempZoneName);

        // One ward gives "zone-ward"; several give "Selected Wards (n)", for example "Selected
        // Wards (3)".
        if (selectedWardCount == 1) {
            filterLabel = zoneText.getText().toString() + "-" + tempWardName;
        } else if (selectedWardCount > 1) {
            filterLabel = "Selected Wards (" + selectedWardCount + ")";
        }

        if (selectedWardCount > 0) {
            updateZoneLabel();
        }

        // The settings row is hidden for the "mine" report type and shown for any other.
        if (reportType != null && reportType.equalsIgnoreCase("mine")) {
            settingsLayout.setVisibility(View.GONE);
        } else {
            settingsLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Rebuilds formattedDates and returns a map from day index to that day's reports. With date
     * sort each day keeps the server order. With zone or project sort the day is reordered by
     * sorted zone name or project code, and the first item of each group is flagged as a header.
     * Example with zone sort: a day holding zones B, A, B becomes A, B, B, with the A item and the
     * first B item as headers.
     */
    private HashMap<String, List<InnerProjectTrackingReport>> groupReports(List<InnerProjectTrackingReport> reports) {
        final int REPORT_SORT_TYPE = UMApp.getInstance().getPreferences().getReportSortType();
        HashMap<String, List<InnerProjectTrackingReport>> result = new HashMap<>();

        formattedDates = new ArrayList<>();
        collectDateHeaders(reports);

        for (int i = 0; i < formattedDates.size(); i++) {
            String temp = formattedDates.get(i);
            List<InnerProjectTrackingReport> child = new ArrayList<>();
            // Names are gathered from every report, not only this day's; a name with no report on
            // this day yields no group in groupByZone or groupByProject.
            groupNames.clear();
            List<String> groupIds = null;
            if (REPORT_SORT_TYPE == 2) {
                groupIds = new ArrayList<>();
            }
            for (int j = 0; j < reports.size(); j++) {
                InnerProjectTrackingReport report = reports.get(j);
                switch (REPORT_SORT_TYPE) {
                    case 0:
                    case 1:
                    case 2:
                        String zoneName;
                        if (REPORT_SORT_TYPE == 1) {
                            zoneName = report.getZoneName();
                            if (!groupNames.contains(zoneName)) {
                                groupNames.add(zoneName);
                            }
                        } else if (REPORT_SORT_TYPE == 2) {
                            // Projects are deduplicated by id and recorded by code; under project
                            // sort, reports without a project match no name and so are left out of
                            // the day's list.
                            if (groupIds != null && report.getProject() != null) {
                                String projectId = report.getProject().getId();
                                if (!groupIds.contains(projectId)) {
                                    groupIds.add(projectId);
                                    zoneName = report.getProject().getCode();

                                    groupNames.add(zoneName);
                                }
                            }
                        }

                        // A report belongs to this day when its label matches without regard to
                        // case.
                        if (temp.equalsIgnoreCase(report.getFormattedDate())) {
                            child.add(report);
                        }
                        break;
                }
            }

            // The key is the day's index as a string, matching position i in formattedDates.
            if (child.size() > 0) {
                if (UMApp.getInstance().getPreferences().getReportSortType() == 0) {
                    result.put(String.format("%s", i), child);
                } else if (UMApp.getInstance().getPreferences().getReportSortType() == 1) {
                    Collections.sort(groupNames);
                    List<InnerProjectTrackingReport> sorted = groupByZone(child);
                    result.put(String.format("%s", i), sorted);
                } else if (UMApp.getInstance().getPreferences().getReportSortType() == 2) {
                    Collections.sort(groupNames);
                    List<InnerProjectTrackingReport> sorted = groupByProject(child);
                    result.put(String.format("%s", i), sorted);
                }
            }
        }

        return result;
    }

    /**
     * Concatenates the reports for each name in groupNames order, matching the project code
     * exactly and skipping reports without a project; the first report of each code gets the
     * header flag.
     */
    private List<InnerProjectTrackingReport> groupByProject(List<InnerProjectTrackingReport> reports) {
        List<InnerProjectTrackingReport> result = new ArrayList<>();
        for (String name : groupNames) {
            List<InnerProjectTrackingReport> sthList = new ArrayList<>();
            for (InnerProjectTrackingReport report : reports) {
                if (report.getProject() != null && report.getProject().getCode().equals(name)) {
                    if (sthList.size() == 0) {
                        report.setHeader(true);
                    }
                    sthList.add(report);
                }
            }

            if (sthList.size() > 0) {
                InnerProjectTrackingReport header = sthList.get(0);
                sthList.set(0, header);

                result.addAll(sthList);
            }
        }

        return result;
    }

    /**
     * Works like groupByProject but matches zone names without regard to case; collectDateHeaders
     * has already filled in missing zone names, so none is null here.
     */
    private List<InnerProjectTrackingReport> groupByZone(List<InnerProjectTrackingReport> reports) {
        List<InnerProjectTrackingReport> result = new ArrayList<>();
        for (String zoneName : groupNames) {
            List<InnerProjectTrackingReport> sthList = new ArrayList<>();
            for (InnerProjectTrackingReport report : reports) {
                if (report.getZoneName().equalsIgnoreCase(zoneName)) {
                    if (sthList.size() == 0) {
                        report.setHeader(true);
                    }
                    sthList.add(report);
                }
            }

            if (sthList.size() > 0) {
                InnerProjectTrackingReport header = sthList.get(0);
                sthList.set(0, header);

                result.addAll(sthList);
            }
        }

        return result;
    }

    /**
     * Attaches a right-hand menu that holds the filter panel. When the menu closes, a changed
     * SearchFilter is saved to the database and the list is refreshed; a failed save is logged and
     * the refresh still runs. Building the panel here is what assigns the panel's view fields, so
     * this must run before anything uses them.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp app = UMApp.getInstance();
                if (app.getSearchFilter().isChanged()) {
                    // commit data
                    try {
                        app.getDatabaseHelper().save(app.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }

                    refreshReports();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });
        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }
        slidingMenu.setMode(SlidingMenu.RIGHT);
        backButton.setVisibility(View.VISIBLE);
        slidingMenu.setSecondaryMenu(filterView);

        updateFilterIcon();

        // Any change flagged during setup is cleared, so closing the menu refreshes only for edits
        // the user makes afterwards.
        UMApp app = UMApp.getInstance();
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Empties the lists and paging state, shows the empty data in the adapter, and starts a
     * refresh that calls fetchReports through the list's refresh listener; it then updates the
     * zone chip and the filter icon.
     */
    private void refreshReports() {
        clearReports();
        noIssuesLayout.setVisibility(View.GONE);
        reportsListView.setRefreshingLabel("Applying Filters...");

        if (listAdapter != null) {
            listAdapter.setData(formattedDates, groupedReports);
            listAdapter.notifyDataSetChanged();
        }

        reportsListView.setRefreshing();
        updateZoneLabel();

        updateFilterIcon();

        UMApp app = UMApp.getInstance();
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Keeps the zone chip in step with zoneText. With a pending label and the all-zones text
     * showing, the zone filter is dropped; otherwise the chip shows filterLabel. Without a label,
     * the chip row is hidden when no user, date or zone filter is active.
     */
    private void updateZoneLabel() {
        if (filterLabel != null) {
            if (zoneText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.show_all_zones))) {
                if (userFilterId == null && !dateFiltered) {
                    this.extraSortLayout.setVisibility(View.GONE);
                }

                zoneText.setText(R.string.show_all_zones);
                this.zoneSortLayout.setVisibility(View.GONE);
                filterLabel = null;

                zoneWardFiltered = false;
            } else {
                this.zoneSortLayout.setVisibility(View.VISIBLE);
                this.extraSortLayout.setVisibility(View.VISIBLE);
                zoneNameText.setText("" + filterLabel);
            }
        } else {
            if (userFilterId == null && !dateFiltered && !zoneWardFiltered) {
                this.extraSortLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the matching report's comment list without the comment whose id matches, ignoring
     * case, then redraws; only the first matching report changes.
     */
    private void onCommentDeleted(Intent intent) {
        String id = intent.getStringExtra("EXTRA_PROJECT_TRACKING_ID");
        String commentId = intent.getStringExtra("EXTRA_COMMENT_ID");

        for (InnerProjectTrackingReport issue : displayedReports) {
            if (id.equalsIgnoreCase(issue.getId())) {
                // found, update comment and notify data set changed
                List<InnerComment> newComments = new ArrayList<>();
                for (InnerComment comment : issue.getComments()) {
                    if (!commentId.equalsIgnoreCase(comment.getId())) {
                        newComments.add(comment);
                    }
                }

                issue.setComments(newComments);
                listAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Empties the comments of the report whose id arrives in the project_id extra.
     */
    private void onAllCommentsDeleted(Intent intent) {
        String id = intent.getStringExtra("project_id");

        for (InnerProjectTrackingReport issue : displayedReports) {
            if (id.equalsIgnoreCase(issue.getId())) {
                // found, update comment and notify data set changed
                listAdapter.notifyDataSetChanged();
                issue.setComments(new ArrayList<InnerComment>());
                break;
            }
        }
    }

    /**
     * Empties the three display collections (allReports is kept) and resets paging: query page 1,
     * no pages received and a page count of 0. A count of 0 also stops the last-item listener
     * until a response sets a count.
     */
    private void clearReports() {
        displayedReports.clear();
        formattedDates.clear();
        groupedReports.clear();

        AppPreferences prefs = UMApp.getInstance().getPreferences();
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);
    }

    /**
     * Puts the new comment first in the matching report's list, creating the list when it is null,
     * then redraws; reports are matched by id without regard to case.
     */
    private void onCommentAdded(Intent intent) {
        String id = intent.getStringExtra("project_tracking_id");
        InnerComment comment = (InnerComment) intent.getSerializableExtra("extra.comment");

        for (InnerProjectTrackingReport issue : displayedReports) {
            if (issue.getId().equalsIgnoreCase(id)) {
                // found, update the comment and notify data set changed
                if (issue.getComments() != null) {
                    List<InnerComment> comments = issue.getComments();
                    comments.add(0, comment);

                    issue.setComments(comments);
                } else {
                    List<InnerComment> comments = new ArrayList<>();
                    comments.add(comment);
                    issue.setComments(comments);
                }

                listAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The stored value is in whole seconds, so it is multiplied by 1000L as a long; an int product
     * would overflow past about 24.8 days of milliseconds.
     */
    private void updateLastUpdatedLabel() {
        String tag = getResources().getString(R.string.last_updated);

        AppPreferences prefrences = UMApp.getInstance().getPreferences();
        int intTime = prefrences.getLastUpdated();
        Date date = new Date(intTime * 1000L);
        String currentAppString = SimpleDateFormat.getDateTimeInstance().format(date);
        String currentString = tag + " " + currentAppString;

        reportsListView.setLastUpdatedLabel(currentString);
    }

    /**
     * Stores the time as whole seconds in an int, dropping the milliseconds; for example, 5,999 ms
     * is stored as 5.
     */
    private void saveLastUpdated(Date lastUpdated) {
        int lastUpdateInInt = (int) (lastUpdated.getTime() / 1000);
        UMApp.getInstance().getPreferences().setLastUpdated(lastUpdateInInt);
        updateLastUpdatedLabel();
    }

    /**
     * Ends the refresh indicator 100 ms later on the calling thread's looper; onRefresh uses it
     * when offline, where no request starts.
     */
    private void scheduleStopRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportsListView.onRefreshComplete();
            }
        }, 100);
    }

    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Toggles the filter panel. Hiding it with this button saves a changed SearchFilter, clears
     * the changed flag and refreshes the list.
     */
    public void btnFilterClicked(View view) {
        if (slidingMenu.isShown() && !slidingMenu.isSecondaryMenuShowing()) {
            // close home menu
            slidingMenu.showContent();
        }

        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                // commit data
                try {
                    app.getDatabaseHelper().save(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }

                app.getSearchFilter().setChanged(false);

                refreshReports();
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    /**
     * Closes the filter panel first if it is open, then shows the content or the primary menu
     * depending on whether the menu is shown.
     */
    public void btnMenuClicked(View view) {
        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.showContent();
        }

        if (!slidingMenu.isShown()) {
            slidingMenu.showContent();
        } else {
            slidingMenu.showMenu();
        }
    }

    /**
     * Result code 72 is the number onProjectClick uses as its request code, and 60 the number
     * selectZone uses; the branches test resultCode. A project result replaces the single project
     * with SelectProjectActivity's shared list, and a zone result sets the zone text and the chip
     * label. Neither result starts a refresh by itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 72) {
            projectId = null;
            projects = SelectProjectActivity.projectItems;
            allProjectsSelected = data.getExtras().getBoolean(SelectProjectActivity.EXTRA_ALL_SELECTED, false);
            String projectCode = data.getExtras().getString(SelectProjectActivity.EXTRA_PROJECT_STRING);
            selectedProjectText.setText(projectCode);
            projectFiltered = false;
        }

        if (resultCode == 60) {
            String zone = data.getExtras().getString("extra_request");
            zoneText.setText(zone);

            selectedWardCount = data.getExtras().getInt("extra_ward_count", 0);
            if (selectedWardCount == 1) {
                filterLabel = zone + "-" + data.getExtras().getString("extra_ward_name");
            } else {
                filterLabel = "Selected Wards (" + selectedWardCount + ")";
            }
        }
    }

    /**
     * Only closes the panel; any save and refresh come from the close listener set in
     * setupSlidingMenu.
     */
    public void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Back closes an open menu before it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. The search filter is loaded before the views and the sliding menu read
     * it, setupViews installs the refresh listener, and setupSlidingMenu builds the panel fields.
     * The first ReportsLoadTask finds displayedReports empty and, since initialLoadDone is still
     * false, resets the lists and paging.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_progress_tracking_reports);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                reportType = extras.getString("type");
            }

            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
        }
        UMApp.getInstance().loadSearchFilter();
        // A filter marked as changed keeps its dates; otherwise the range is reset on each launch.
        if (!UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }

        dateFiltered = UMApp.getInstance().isDateFiltered();
        setupViews();
        updateLastUpdatedLabel();
        setupSlidingMenu();

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            new ReportsLoadTask().execute();
        } else {
            new ReportsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // One receiver is registered once for each action; the single unregister call in onDestroy
        // removes it from all of them.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("tracking_report_deleted"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("tracking_report_project_filter"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("on_comment_added"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("on_comment_deleted"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("on_all_comment_deleted"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("financial_progress_updated"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Stores a new sort type when a different tab is tapped and no refresh is running; the refresh
     * then requests the matching sort string and regroups. Tapping the active tab does nothing,
     * and tapping during a refresh shows a wait message.
     */
    public void onIssueSortChange(View view) {
        final AppPreferences appPreferences = UMApp.getInstance().getPreferences();
        int REPORT_SORT_TYPE = UMApp.getInstance().getPreferences().getReportSortType();
        if (view.getId() == R.id.llSortDate && REPORT_SORT_TYPE != 0) {
            if (!reportsListView.isRefreshing()) {
                appPreferences.setReportSortType(0);
                reportsListView.setRefreshingLabel("Applying Filter...");
                reportsListView.setRefreshing();
                updateSortTabs();
            } else {
                Toast.makeText(ViewProjectTrackingReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.llSortDateZone && REPORT_SORT_TYPE != 1) {
            if (!reportsListView.isRefreshing()) {
                appPreferences.setReportSortType(1);
                reportsListView.setRefreshingLabel("Applying Filter...");
                reportsListView.setRefreshing();
                updateSortTabs();
            } else {
                Toast.makeText(ViewProjectTrackingReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.llSortDateProject && REPORT_SORT_TYPE != 2) {
            if (!reportsListView.isRefreshing()) {
                appPreferences.setReportSortType(2);
                reportsListView.setRefreshingLabel("Applying Filter...");
                reportsListView.setRefreshing();
                updateSortTabs();
            } else {
                Toast.makeText(ViewProjectTrackingReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the project list to SelectProjectActivity through its static field and opens it with
     * request code 72.
     */
    public void onProjectClick(View view) {
        Intent intent = new Intent(this, SelectProjectActivity.class);
        SelectProjectActivity.projectItems = projects;
        intent.putExtra("project_id", projectId);
        intent.putExtra("is_all_selected", allProjectsSelected);
        startActivityForResult(intent, 72);
    }

    /**
     * Resets the filter's dates, updates the labels and hides the date chip before refreshing; the
     * chip row stays visible while a user or zone filter remains.
     */
    public void onResetDateSortingClicked(View view) {
        if (!reportsListView.isRefreshing()) {
            SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
            searchFilter.resetDates();

            startDateText.setText(displayDateFormat.format(searchFilter.getDateStart()));
            endDateText.setText(displayDateFormat.format(searchFilter.getDateEnd()));

            dateFiltered = false;

            reportsListView.setRefreshingLabel("Applying Filters...");

            if (userFilterId == null && !zoneWardFiltered) {
                this.extraSortLayout.setVisibility(View.GONE);
            }
            this.dateSortLayout.setVisibility(View.GONE);
            reportsListView.setRefreshing();
        } else {
            Toast.makeText(ViewProjectTrackingReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * userFilterId is cleared before the refresh starts, so the request that follows carries no
     * user keyword.
     */
    public void onResetUserSortingClicked(View view) {
        if (!reportsListView.isRefreshing()) {
            reportsListView.setRefreshingLabel("Applying Filters...");

            if (!dateFiltered && !zoneWardFiltered) {
                this.extraSortLayout.setVisibility(View.GONE);
            }
            this.userSortLayout.setVisibility(View.GONE);
            userFilterId = null;
            reportsListView.setRefreshing();
        } else {
            Toast.makeText(ViewProjectTrackingReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the zone and ward choices in the SearchFilter, shows all zones and refreshes; a
     * failed reset is logged and the refresh still goes ahead.
     */
    public void onResetZoneWardSortingClicked(View view) {
        if (!reportsListView.isRefreshing()) {
            try {
                UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
            } catch (Exception e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
            }

            reportsListView.setRefreshingLabel("Applying Filters...");

            if (userFilterId == null && !dateFiltered) {
                this.extraSortLayout.setVisibility(View.GONE);
            }

            zoneText.setText(R.string.show_all_zones);
            this.zoneSortLayout.setVisibility(View.GONE);

            UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
            filterLabel = null;
            zoneWardFiltered = false;
            reportsListView.setRefreshing();
        } else {
            Toast.makeText(ViewProjectTrackingReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts loading once per activity instance, on the first resume and only when connected;
     * later resumes never reload. With no reports yet it fetches directly behind the progress bar
     * instead of the pull indicator.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!initialLoadDone) {
            initialLoadDone = true;

            if (NetworkUtils.isConnected()) {
                if (allReports.size() == 0) {
                    noIssuesLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    fetchReports();
                } else {
                    reportsListView.setRefreshing();
                }
            }
        }
    }

    /**
     * The checkbox is toggled by hand, since the whole row is the click target, and the icon is
     * recomputed from all active filters.
     */
    public void onUsernameCategoryPreferenceChanged(View view) {
        usernameCategoryCheckBox.setChecked(!usernameCategoryCheckBox.isChecked());
        UMApp.getInstance().getPreferences().setUsernameCategoryPreference(usernameCategoryCheckBox.isChecked());

        updateFilterIcon();
    }

    /**
     * Returns the result of ActivityUtils.showNoInternetIfOffline; callers treat true as offline
     * and skip the request.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * A tap on the title scrolls the list to the top. The refresh listener is the one path that
     * clears and refetches: it cancels a running request, empties the lists and paging, drops the
     * adapter so the next load builds a new one, then calls fetchReports. When offline it only
     * ends the indicator.
     */
    void setupViews() {
        titleText.setText(title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportsListView.getRefreshableView() != null) {
                    reportsListView.getRefreshableView().smoothScrollToPosition(0);
                }
            }
        });

        reportsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                noIssuesLayout.setVisibility(View.GONE);
                if (!isOffline()) {
                    // The earlier page request is stopped before the lists are cleared for the new
                    // query.
                    if (trackingTask != null && trackingTask.getStatus() == AsyncTask.Status.RUNNING)
                        trackingTask.cancel(true);
                    clearReports();
                    if (listAdapter != null) {
                        listAdapter.setData(formattedDates, groupedReports);
                        listAdapter.notifyDataSetChanged();
                    }
                    listAdapter = null;
                    fetchReports();
                } else {
                    scheduleStopRefresh();
                }
            }
        });

        // Opens the detail screen for the tapped report; when offline the click is not consumed.
        reportsListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                if (isOffline()) return false;
                Logger.debug("groupPosition " + groupPosition + " - childPosition " + childPosition);

                InnerProjectTrackingReport reports = listAdapter.getChild(groupPosition, childPosition);

                Intent i = new Intent(ViewProjectTrackingReportsActivity.this, ProjectTrackingDetailActivity.class);
                i.putExtra("data", reports);
                startActivity(i);

                return true;
            }
        });

        AppPreferences preference = UMApp.getInstance().getPreferences();
        final boolean usernameTag = preference.isUsernameTagEnabled();
        // With the username tag turned off, the chip row starts out hidden.
        if (!usernameTag) {
            this.extraSortLayout.setVisibility(View.GONE);
        }

        updateSortTabs();
    }

    /**
     * Returns every filter to its default. It clears the project, user, zone and date state, marks
     * every project as chosen, resets and saves the SearchFilter, updates the panel labels, closes
     * the menu and refreshes. A database failure is rethrown as a runtime exception.
     */
    public void resetFilterClick(View view) {
        dateFiltered = false;
        projectId = null;
        allProjectsSelected = true;
        projectFiltered = false;

        userFilterId = null;
        zoneWardFiltered = false;
        if (projects != null) {
            for (Project project : projects) {
                project.setFiltered(true);
            }
        }

        selectedProjectText.setText(R.string.show_all_projects);

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(ViewProjectTrackingReportsActivity.this, true);
            UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

        updateDaysCount();

        zoneText.setText(R.string.show_all_zones);
        slidingMenu.showContent();
        usernameCategoryCheckBox.setChecked(false);

        refreshReports();
    }

    /**
     * Opens a date picker for the start or end bound, starting at the current value and capped at
     * today. Picking a different day marks the filter as changed, so the next close of the menu
     * refreshes. An end date rejected by StringUtils.isInvalidDate is dropped without updating
     * anything.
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
            public void onDateSet(DatePicker picker, int year, int month,
                                  int day) {
                // Calendar and the picker both number months from 0, so they compare directly;
                // picking the same day leaves dateFiltered as it was.
                if (calendar.get(Calendar.YEAR) != year) {
                    dateFiltered = true;

                } else if (calendar.get(Calendar.MONTH) != month) {
                    dateFiltered = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
                    dateFiltered = true;
                }

                Calendar cal = Calendar.getInstance();
                // The new date keeps the current time of day; updateDaysCount strips it when
                // counting.
                cal.set(year, month, day);

                String date = displayDateFormat.format(cal.getTime());
                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(cal.getTime());
                    startDateText.setText(date);
                } else if (view.getId() == R.id.llEndDate) {
                    if (StringUtils.isInvalidDate(ViewProjectTrackingReportsActivity.this, cal.getTime()))
                        return;

                    filter.setDateEnd(cal.getTime());
                    endDateText.setText(date);
                }

                if (dateFiltered) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }

                updateDaysCount();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    public void selectZone(View view) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, 60);
    }

    /**
     * Hides the empty view, then applies the full reset.
     */
    public void showAllIssuesClick(View view) {
        noIssuesLayout.setVisibility(View.GONE);
        resetFilterClick(view);
    }

    /**
     * Regroups a snapshot of displayedReports off the main thread, then binds the result.
     * onPreExecute copies the list on the main thread, doInBackground groups it while holding the
     * activity's lock, and onPostExecute either builds the adapter, feeds new data to the existing
     * one, or clears everything when the result is empty.
     */
    private class ReportsLoadTask extends AsyncTask<Void, Void, HashMap<String, List<InnerProjectTrackingReport>>> {
        private List<InnerProjectTrackingReport> reports;

        @Override
        protected HashMap<String, List<InnerProjectTrackingReport>> doInBackground(Void... params) {
            synchronized (ViewProjectTrackingReportsActivity.this) {
                // An empty snapshot leaves groupedReports as it was and returns it.
                if (reports.size() > 0) {
                    groupedReports = groupReports(reports);
                }

                return groupedReports;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, List<InnerProjectTrackingReport>> result) {
            super.onPostExecute(result);

            // A first non-empty result gets a new adapter wrapped for the pull-to-refresh list,
            // with every day group expanded and the paging and tap listeners attached.
            if (listAdapter == null && result.size() > 0) {
                boolean isMine = false;
                if (reportType != null) {
                    if (reportType.equalsIgnoreCase("mine")) {
                        isMine = true;
                    }
                }

                listAdapter = new ProjectTrackingAdapter(ViewProjectTrackingReportsActivity.this, formattedDates, result, isMine);
                ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(listAdapter);

                reportsListView.getRefreshableView().setAdapter(wrapper);

                for (int i = 0; i < formattedDates.size(); i++) {
                    reportsListView.getRefreshableView().expandGroup(i);
                }

                // When the last row shows and the server has reported more pages than the last one
                // queried, the next page is requested; for example, page 2 of 3 asks for page 3. A
                // count of 0 means no count is known, so nothing more loads.
                listAdapter.setLastItemListener(new ProjectTrackingAdapter.OnLastItemListener() {
                    @Override
                    public void onLastItemShown() {
                        final AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                        final int lastPage = appPreferences.getLastQueriedPage();
                        int numPages = appPreferences.getPagesCount();
                        if (numPages > 0 && lastPage < numPages) {
                            int newPage = lastPage + 1;
                            appPreferences.setLastQueriedPage(newPage);
                            fetchReports();
                        }
                    }
                });

                // With the username category preference on and no refresh running, the first tap
                // filters by that report's user, and taps while a user filter exists do nothing.
                // During a refresh a wait message appears; with the preference off, the tap opens
                // the detail screen.
                listAdapter.setOnReportClickListener(new ProjectTrackingAdapter.OnReportClickListener() {
                    @Override
                    public void onReportClick(InnerProjectTrackingReport log) {
                        if (!reportsListView.isRefreshing() && UMApp.getInstance().getPreferences().isUsernameCategoryPreference()) {
                            if (userFilterId == null) {
                                userFilterId = log.getUserId();

                                userNameText.setText(getUserDisplayName(log));
                                reportsListView.setRefreshingLabel("Applying Filters...");

                                extraSortLayout.setVisibility(View.VISIBLE);
                                userSortLayout.setVisibility(View.VISIBLE);
                                reportsListView.setRefreshing();
                            }
                        } else {
                            if (UMApp.getInstance().getPreferences().isUsernameCategoryPreference()) {
                                Toast.makeText(ViewProjectTrackingReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(ViewProjectTrackingReportsActivity.this, ProjectTrackingDetailActivity.class);
                                intent.putExtra("data", log);
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else if (result.size() > 0 && listAdapter != null) {
                // The existing adapter gets the new day list and map, and the groups are expanded
                // again since new days may have been added.
                listAdapter.setData(formattedDates, result);
                for (int i = 0; i < formattedDates.size(); i++) {
                    reportsListView.getRefreshableView().expandGroup(i);
                }
            } else if (listAdapter != null && result.size() == 0) {
                clearReports();
                listAdapter.setData(formattedDates, groupedReports);
                listAdapter.notifyDataSetChanged();
            }

            // With the username tag enabled, each load turns the username category preference on
            // and only updates the empty view; otherwise the chip row is matched to the active
            // filters.
            AppPreferences preferences = UMApp.getInstance().getPreferences();
            if (preferences.isUsernameTagEnabled()) {
                preferences.setUsernameCategoryPreference(true);

                noIssuesLayout.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                updateFilterLayouts();
            }

            // The sort tabs are hidden while there is nothing to show.
            issueSortingLayout.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);

            // Puts back the default label that filter actions had replaced with "Applying
            // Filters...".
            String labelTag = getResources().getString(R.string.loading);
            reportsListView.setRefreshingLabel(labelTag);
        }

        /**
         * Runs on the main thread before grouping, so the copy sees displayedReports as it stands;
         * before the first resume it also resets the lists and paging.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!initialLoadDone) {
                clearReports();
            }

            reports = new ArrayList<>();
            reports.addAll(displayedReports);
            noIssuesLayout.setVisibility(reports.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
