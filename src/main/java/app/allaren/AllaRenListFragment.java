/*
 * Shows a paged, selectable list of issues fetched from the server with IssueListTask2. The
 * filters come either from the fragment arguments (dashboard mode) or from the app-wide
 * SearchFilter, checked against totals counted in the local database. The first load runs once the
 * view exists and the page is visible to the user. A swipe refresh resets paging and reloads page
 * 1. The adapter asks for the next page when its last row is bound. Local broadcasts update
 * bookmarks, reload the list or forward filter changes to the host. A bulk action copies the
 * selected issues into the FailedReports table and then opens the bulk action screen. The host
 * activity must implement StateCallback, which receives the filter flags before each request.
 */
package app.allaren;

import app.util.ActivityUtils;
import app.util.BaseFragment;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StateCallback;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.PlayVideoActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.allaren.BulkActionListActivity;
import com.fendevel.smartcity311.fieldapp.allaren.AllaRenDetailActivity;
import com.fendevel.smartcity311.fieldapp.allaren.ViewCitizenIssuesMapActivity;
import com.fendevel.smartcity311.model.FailedReports;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerIssueStatus;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.IssueListTask2;

/**
 * Relies on the host for refresh enabling, title changes and dismiss events, which arrive through
 * the BaseFragment overrides below; each of them only updates state or calls refreshIssues.
 */
public class AllaRenListFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate. Several of them are also reused as intent extra names when
     * the map and detail screens are opened, so changing a value here changes what those screens
     * receive.
     */
    private static final String ARG_ISSUE_STATUS = "issue_status_tag";
    private static final String ARG_ISSUE_PRIORITY = "priority";

    private static final String ARG_ASSIGNED_TO_ME = "assigned_to";
    private static final String ARG_SEARCH_QUERY = "search_query";
    private static final String ARG_PARENT_ACTION = "parent_action";
    private static final String ARG_ISSUE_TYPE = "type";
    private static final String ARG_IS_RESED_DATE_ENABLE_NOT = "is_reset_date_enable";
    private static final String ARG_IS_DATE_FILTER_ENABLE_NOT = "is_date_filter_enable";
    private static final String ARG_SWIPE_REFRESH_ENABLE = "can_swipe_refresh";
    private static final String ARG_FROM_DASHBOARD = "from_dashboard";

    /**
     * Used as a broadcast action in onCreateView and as the bundle key sent to
     * stateCallback.onRestoreState when that broadcast arrives.
     */
    public static final String ARG_FILTER_CHANGE = "filter_changed";

    private InnerIssueStatus issueStatus;
    private IssuePriority priority;
    private String type;
    private String searchQuery;
    private boolean assignedToFilter;
    private String parentAction;

    /**
     * The latest task created by fetchIssues; load-more checks its status so that a second page
     * request is not started while one is still running.
     */
    private IssueListTask2 issueListTask;
    /**
     * The page number the next or current request asks for; fetchIssues reads it, so callers set
     * it before calling.
     */
    private int currentPage;
    /**
     * The page number reported by the last successful result; 0 means nothing has loaded since the
     * last resetPaging.
     */
    private int loadedPage;
    /**
     * The page count reported by the server; 0 means unknown, which blocks load-more and hides the
     * footer spinner.
     */
    private int totalPages;
    /**
     * Passed to setFieldReports on each fetch.
     */
    private boolean forceRefresh = false;
    /**
     * Recomputed from the SearchFilter in fetchIssues and sent to the host in a bundle before each
     * request.
     */
    private boolean categoryFilterActive = false;
    private boolean zoneFilterActive = false;
    private boolean channelFilterActive = false;

    private StateCallback stateCallback;

    private RecyclerView recyclerView;
    private IssueAdapter issueAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private ViewGroup emptyView;
    private TextView showAllIssuesView;
    private ProgressBar progressBar;
    private boolean canSwipeRefresh = true;
    /**
     * Set only after a successful result; while it is false, becoming visible or creating the view
     * triggers a load.
     */
    private boolean dataLoaded = false;
    /**
     * Holds the latest value given to setUserVisibleHint; the pager can call it before the view
     * exists, so the load waits for onCreateView.
     */
    private boolean visibleToUser = false;
    private boolean viewCreated = false;


    /**
     * Totals of the selectable filter values in the local database, filled by loadFilterCounts.
     * fetchIssues treats "every value selected" as no filter and sends nothing for that dimension.
     */
    private int categoryCount = 0;
    private int subCategoryCount = 0;
    private int zoneCount = 0;
    private int wardCount = 0;
    private int channelCount = 0;

    /**
     * Produces four-digit-year, month, day strings with ASCII digits whatever the device locale
     * is. It is used only from fetchIssues on the main thread.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The list behind the adapter: page 1 replaces it, later pages append to it, and removeIssue
     * and the bookmark receiver edit it in place.
     */
    private List<Issue> issues = new ArrayList<Issue>();
    /**
     * A running count kept by the row checkboxes, not a recount of issue.isSelected(); resetPaging
     * sets it back to 0, and a bulk action needs it above 0.
     */
    private int selectedCount = 0;

    private boolean dateFilterEnabled = true;
    private boolean fromDashboard = false;

    /**
     * Sent to the task only in dashboard mode; onCreate may replace these with the lists from the
     * arguments.
     */
    private ArrayList<String> zoneList = new ArrayList<>();
    private ArrayList<String> departmentList = new ArrayList<>();


    /**
     * Dashboard-mode dates, passed to the task exactly as received, with no parsing or
     * reformatting.
     */
    private String fromDate, endDate;
    /**
     * An empty string means the value is not sent to the task.
     */
    private String complaintType = "";
    private String pendingComplaintType = "";
    /**
     * Only the two values checked in fetchIssues and in the row click are forwarded; any other
     * value has no effect.
     */
    private String menuType = "";
    /**
     * These are not used for filtering here; the row click only copies them into the detail
     * screen's intent.
     */
    private boolean assignedToMe;
    private boolean fromPending;

    /**
     * An empty or null value sends no channel filter.
     */
    private String channelId = "";

    /**
     * Called by IssueAdapter when the last row is bound; the implementation in initViews decides
     * whether a page is actually fetched.
     */
    public interface LoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Registered in onCreateView for three actions; its branches compare the action without regard
     * to case.
     */
    private BroadcastReceiver bookmarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("extra.issue.bookmark.change")) {
                // Changes the flag on the matching in-memory issue only; no request is made and
                // the adapter is not notified.
                updateBookmark(intent.getExtras().getString("extra.issue.id"),
                        intent.getExtras().getBoolean("extra.issue.bookmark.change", false));
            } else if (intent.getAction().equalsIgnoreCase("issue_status_change")) {
                // A status change may move issues in or out of this list, so the host resets its
                // state and the list reloads from page 1.
                stateCallback.onReset();
                refreshIssues();
            } else if (intent.getAction().equalsIgnoreCase(ARG_FILTER_CHANGE)) {
                // No fetch is made here; the host only gets a bundle with the flag set to true and
                // decides what to do with it.
                Bundle bundle = new Bundle();
                bundle.putBoolean(ARG_FILTER_CHANGE, true);
                stateCallback.onRestoreState(bundle);
            }

        }
    };

    /**
     * Scans the list in order and compares ids without regard to case; only the first match
     * changes, and an unknown id leaves the list as it is.
     */
    private void updateBookmark(String issueId, boolean isBookmarked) {
        for (int i = 0; i < issues.size(); i++) {
            if (issues.get(i).getIssueId().equalsIgnoreCase(issueId)) {
                issues.get(i).setBookmarked(isBookmarked);
                break;
            }
        }
    }

    /**
     * Binds the views, loads the shared SearchFilter that loadFilterCounts and fetchIssues read
     * next, and wires the swipe and load-more callbacks.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);

        emptyView = (ViewGroup) view.findViewById(R.id.lNoIssues);
        showAllIssuesView = (TextView) view.findViewById(R.id.tvShowAllIssues);
        progressBar = (ProgressBar) view.findViewById(R.id.issuesProgressBar);

        UMApp app = UMApp.getInstance();
        // Must run before loadFilterCounts, which reads the filter's dates and may reset them.
        app.loadSearchFilter();
        categoryFilterActive = false;
        zoneFilterActive = false;
        channelFilterActive = false;

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshIssues();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        issueAdapter = new IssueAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(issueAdapter);
        // The adapter calls this on the binding thread, so the fetch starts from the UI thread
        // like the other fetches.
        issueAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                int currentPage = AllaRenListFragment.this.currentPage;
                int totalPages = AllaRenListFragment.this.totalPages;

                // totalPages is 0 until a first result arrives, so no extra page is requested
                // before the server has reported a page count. With 3 pages and page 3 current,
                // nothing more is fetched. Nor is one asked for while a fetch runs: after a refresh
                // shortens the list, maxPosition is past its last row, and every rebind lands here.
                if (totalPages > 0 && currentPage < totalPages
                        && (issueListTask == null || issueListTask.getStatus() != AsyncTask.Status.RUNNING)) {
                    // fetchIssues reads the field, so it is advanced first; with currentPage 1 and
                    // totalPages 3, page 2 is requested.
                    AllaRenListFragment.this.currentPage = currentPage + 1;
                    fetchIssues();
                }
            }
        });

        // The starting state comes from the arguments; onEnabledChanged can change it later.
        swipeRefresh.setEnabled(canSwipeRefresh);


    }

    /**
     * Counts the categories valid for the installed app version whose user_role_str contains the
     * literal ",6,", plus their subcategories and every zone, ward and channel row. Example: 3
     * parents with 2, 0 and 4 children give categoryCount 3 and subCategoryCount 6.
     */
    private void loadFilterCounts() throws SQLException {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        // A row applies only when min_version_300 is at most this value and max_version_300 is at
        // least it.
        int appVersion = UMApp.getAppVersion(getActivity());


        //category
        List<RequestType> parentList = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where().le("min_version_300", appVersion)
                .and()
                .ge("max_version_300", appVersion)
                .and()
                .like("user_role_str", "%,6,%")
                .query();
        // One query per parent category, using the same version bounds, gathers the subcategories.
        List<SubRequestType> subCatList = new ArrayList<>();
        for (int i = 0; i < parentList.size(); i++) {
            List<SubRequestType> currentList = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder().where()
                    .le("min_version_300", appVersion)
                    .and()
                    .ge("max_version_300", appVersion)
                    .and()
                    .eq("parent_cat_id", parentList.get(i).getCategoryId())
                    .query();
            subCatList.addAll(currentList);
        }
        categoryCount = parentList.size();
        subCategoryCount = subCatList.size();

        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
        List<IssueChannel> channels = UMApp.getInstance().getDatabaseHelper().getAll(IssueChannel.class);

        zoneCount = zones.size();
        wardCount = wards.size();
        channelCount = channels.size();

        // fetchIssues calls after() and format() on both dates, so missing ones are replaced by
        // the filter's defaults.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }

    }

    /**
     * Takes the bundle as given; onCreate reads it later, so the keys above decide the behaviour.
     */
    public static AllaRenListFragment newInstance(Bundle args) {
        AllaRenListFragment fragment = new AllaRenListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing before the view exists. The work is posted to the swipe layout's queue, so it
     * runs on the UI thread after any pending layout.
     */
    private void refreshIssues() {
        if (swipeRefresh != null) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    // When offline, the spinner stops and the paging and the list are left as they
                    // were; otherwise paging is reset and page 1 is fetched.
                    if (!showNoInternetIfOffline()) {
                        swipeRefresh.setRefreshing(true);

                        resetPaging();

                        fetchIssues();
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Page 1 is next, nothing is loaded and the total is unknown, which also stops load-more until
     * the first result arrives.
     */
    private void resetPaging() {
        currentPage = 1;
        loadedPage = 0;
        totalPages = 0;
        this.selectedCount = 0;
    }

    /**
     * Builds one request for currentPage from the fragment's settings and filters, reports the
     * filter flags to the host, and runs the task on a thread pool. The result listener merges the
     * page into issues or handles server error codes.
     */
    @SuppressLint("NewApi")
    private void fetchIssues() {

        issueListTask = new IssueListTask2(getActivity());
        issueListTask.setFieldReports(forceRefresh);
        issueListTask.setPage(currentPage);

        // The list type given in the arguments is sent as the task's search query.
        if (type != null && type.length() > 0) {
            issueListTask.setSearchQuery(type);
        }
        if (!complaintType.isEmpty()) {
            issueListTask.setComplaintType(complaintType);// here set passed complaint type
        }
        if (!pendingComplaintType.isEmpty()) {
            issueListTask.setPendingComplaintType(pendingComplaintType);
        }
        issueListTask.setAssignedTo(assignedToFilter);

        // A fixed keyword and user filter go with every request.
        issueListTask.setKeyword("recent");
        issueListTask.setUserFilter("1");

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        if (this.channelId != null && !TextUtils.isEmpty(channelId)) {
            issueListTask.setChannelId(channelId);
        }
        // Dashboard mode sends only the argument values and ignores the SearchFilter entirely, so
        // the three filter flags keep their previous values.
        if (fromDashboard) {
            issueListTask.setStartDate(fromDate);
            issueListTask.setEndDate(endDate);
            issueListTask.setZoneWardIds(zoneList);
            issueListTask.setDepartmentIds(departmentList);
        } else {
            if (dateFilterEnabled) {
                Date filterStart = filter.getDateStart();
                Date filterEnd = filter.getDateEnd();

                // A start date later than the end date is swapped, so the server always gets an
                // ordered range.
                if (filterStart.after(filterEnd)) {
                    Date temp = filterStart;
                    filterStart = filterEnd;
                    filterEnd = temp;
                }

                String sdate = dateFormat.format(filterStart);
                issueListTask.setStartDate(sdate);
                String edate = dateFormat.format(filterEnd);
                issueListTask.setEndDate(edate);
            }

            // The category ids of the selected request types are collected and then compared with
            // categoryCount.
            List<Integer> requestIds = new ArrayList<Integer>();
            for (RequestType requestType : filter.getRequests()) {
                requestIds.add(requestType.getCategoryId());
            }

            List<Integer> subRequestIds = new ArrayList<Integer>();
            for (SubRequestType subRequestType : filter.getSubRequests()) {
                subRequestIds.add(subRequestType.getSubCategoryId());
            }

            // Example with categoryCount 5: selecting all 5 sends nothing and clears the flag;
            // selecting 2 sends those ids and sets the flag; selecting none sends nothing and
            // leaves the flag unchanged.
            if (requestIds.size() == categoryCount) {
                categoryFilterActive = false;
            } else if (requestIds.size() > 0) {
                this.categoryFilterActive = true;
                issueListTask.setWardIds(requestIds);
            }
            // The same comparison is made for subcategories against subCategoryCount; it writes to
            // the same flag after the category check.
            if (subRequestIds.size() == subCategoryCount) {
                categoryFilterActive = false;
            } else if (subRequestIds.size() > 0) {
                this.categoryFilterActive = true;
                issueListTask.setSubCategoryIds(subRequestIds);
            }

            // Zones and wards go into one list, so the "all selected" test uses their combined
            // total: 4 zones and 20 wards need 24 ids.
            List<String> zoneWardIds = new ArrayList<String>();

            for (Zone zone : filter.getZones()) {
                zoneWardIds.add(zone.getZoneId());
            }

            for (Ward ward : filter.getWards()) {
                zoneWardIds.add(ward.getWardId());
            }

            if (zoneWardIds.size() == wardCount + zoneCount) {
                zoneFilterActive = false;
            } else if (zoneWardIds.size() > 0) {
                this.zoneFilterActive = true;
                issueListTask.setZoneWardIds(zoneWardIds);
            }

            List<String> issueChannels = new ArrayList<String>();

            for (IssueChannel channel : filter.getIssueChannels()) {
                issueChannels.add(channel.getServerId());
            }

            // Channels are matched by server id, and the same all, some or none rule is applied.
            if (issueChannels.size() == channelCount) {
                channelFilterActive = false;
            } else if (issueChannels.size() > 0) {
                this.channelFilterActive = true;
                issueListTask.setIssueTypes(issueChannels);
            }

        }

        if (menuType.equals("citizen_issues_employee")) {
            issueListTask.setMenuType(menuType);
        } else if (menuType.equals("water_scada")) {
            issueListTask.setMenuType(menuType);
        }

        // Comes from the arguments or from onTitleChanged; a new title takes effect only on the
        // next fetch.
        if (searchQuery != null) {
            issueListTask.setQuery(searchQuery);
        }
        // The host gets the current flags before every request, including load-more pages.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_cat_filter", categoryFilterActive);
        bundle.putBoolean("is_zone_filter", zoneFilterActive);
        bundle.putBoolean("is_channel_filter", channelFilterActive);
        stateCallback.onRestoreState(bundle);

        if (priority != null) {
            issueListTask.setPriority(String.valueOf(priority.getCode()));
        }

        if (issueStatus != null) {
            issueListTask.setStatus(issueStatus);
        }
        // The listener reads results from this local reference, because a later fetch replaces
        // issueListTask before this one finishes.
        final IssueListTask2 task = issueListTask;
        issueListTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancelled) {
                // The result is dropped when the fragment has no activity or the activity is
                // finishing, so no view or dialog is touched.
                if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                    return;
                }

                if (!success && task.getError() != null) {
                    if (task.getError().getCode() == 104) {
                        String url = task.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent reopenBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(reopenBrowserIntent);
                    } else if (task.getError().getCode() == 302) {
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(getActivity());
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLoggedIn(false);
                                Intent intent = new Intent(getActivity(), FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    } else if (task.getError().getCode() == 409) {
                        // For code 409, the profile-complete flag is cleared before the dialog is
                        // shown, even when the activity is already finishing.
                        UMApp.getInstance().getPreferences().setProfileComplete(false);
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        final MessageDialog dialog = new MessageDialog(getActivity());
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }
                }

                // A cancelled task leaves the spinner and the progress bar as they are; any
                // completed task, failed or not, stops them.
                if (!isCancelled) {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }

                // On failure or cancel, issues stays unchanged and dataLoaded stays false, so
                // becoming visible again retries.
                if (!success || isCancelled) {
                    return;
                }
                dataLoaded = true;
                totalPages = task.getTotalPages();
                loadedPage = task.getCurrentPage();
                // Pages below 2 replace the list and later ones append: 20 issues on page 1 give
                // 20 rows, and 20 more on page 2 give 40.
                if (loadedPage < 2) {
                    issues.clear();
                }
                issues.addAll(task.getIssues());

                emptyView.setVisibility(issues.size() == 0 ? View.VISIBLE : View.GONE);
                if (fromDashboard) {
                    showAllIssuesView.setVisibility(View.GONE);
                }
                // A full rebind can bind the last row again; load-more guards against asking
                // twice.
                issueAdapter.notifyDataSetChanged();

            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            issueListTask.execute();
        } else {
            // On newer platforms the thread pool lets this request run alongside other AsyncTasks
            // instead of queueing behind them on the serial executor.
            issueListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The index is found on a copy and used to remove from the live list; only the first id match,
     * compared without regard to case, is removed.
     */
    private void removeIssue(String issueId) {
        List<Issue> currentIssues = new ArrayList<Issue>();
        currentIssues.addAll(this.issues);
        for (int i = 0; i < currentIssues.size(); i++) {
            if (currentIssues.get(i).getIssueId().equalsIgnoreCase(issueId)) {
                issues.remove(i);
                break;
            }
        }
        issueAdapter.notifyDataSetChanged();
        emptyView.setVisibility(issues.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A true result means the caller skips the fetch and stops the spinner.
     */
    protected boolean showNoInternetIfOffline() {
        return ActivityUtils.showNoInternetIfOffline(getActivity());
    }

    @Override
    public void onDismiss() {
        // Each dismiss event reloads the list from page 1.
        refreshIssues();
    }

    @Override
    public void onMenuSelected(InnerMenu menu) {
        if (menu.getAction() != null && menu.getAction().equals("show_map")) {
            Intent intent = new Intent(getActivity(), ViewCitizenIssuesMapActivity.class);
            intent.putExtra(ARG_ISSUE_STATUS, issueStatus);
            intent.putExtra(ARG_ASSIGNED_TO_ME, assignedToFilter);
            intent.putExtra("title", menu.getNavName());
            intent.putExtra(ARG_PARENT_ACTION, parentAction);
            intent.putExtra(ARG_ISSUE_TYPE, type);
            startActivity(intent);
        } else {
            if (selectedCount > 0) {
                PrepareBulkActionTask prepareBulkActionTask = new PrepareBulkActionTask();
                prepareBulkActionTask.setMenu(menu);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    prepareBulkActionTask.execute();
                } else {
                    prepareBulkActionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                final MessageDialog dialog = new MessageDialog(getActivity());
                dialog.setMessage(getString(R.string.alert_select_issue));
                dialog.show();
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(enabled);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        this.searchQuery = title;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            stateCallback = (StateCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentEvent");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey(ARG_ISSUE_TYPE)) {
                this.type = args.getString(ARG_ISSUE_TYPE);
            }
            if (args.containsKey(ARG_ASSIGNED_TO_ME)) {
                this.assignedToFilter = args.getBoolean(ARG_ASSIGNED_TO_ME);
            }

            if (args.containsKey(ARG_PARENT_ACTION)) {
                this.parentAction = args.getString(ARG_PARENT_ACTION);
            }
            if (args.containsKey(ARG_SEARCH_QUERY)) {
                this.searchQuery = args.getString(ARG_SEARCH_QUERY);
            }

            if (args.containsKey(ARG_ISSUE_STATUS)) {
                this.issueStatus = (InnerIssueStatus) args.getSerializable(ARG_ISSUE_STATUS);
            }
            if (args.containsKey(ARG_ISSUE_PRIORITY)) {
                this.priority = (IssuePriority) args.getSerializable(ARG_ISSUE_PRIORITY);
            }
            if (args.containsKey(ARG_SWIPE_REFRESH_ENABLE)) {
                canSwipeRefresh = args.getBoolean(ARG_SWIPE_REFRESH_ENABLE);
            }
            if (args.containsKey(ARG_IS_RESED_DATE_ENABLE_NOT)) {
                args.getBoolean(ARG_IS_RESED_DATE_ENABLE_NOT);
            }
            if (args.containsKey(ARG_IS_DATE_FILTER_ENABLE_NOT)) {
                dateFilterEnabled = args.getBoolean(ARG_IS_DATE_FILTER_ENABLE_NOT);
            }
            if (args.containsKey(ARG_FROM_DASHBOARD)) {
                fromDashboard = args.getBoolean(ARG_FROM_DASHBOARD);
            }
            if (args.containsKey("fromDate")) {
                fromDate = args.getString("fromDate");
            }
            if (args.containsKey("endDate")) {
                endDate = args.getString("endDate");
            }
            if (args.containsKey("complaint_type")) {
                complaintType = args.getString("complaint_type");
            }
            if (args.containsKey("pending_complaint_type")) {
                pendingComplaintType = args.getString("pending_complaint_type");
            }
            if (args.containsKey("zoneList")) {
                // The casts trust that the argument values are string lists; a different type
                // throws ClassCastException here.
                zoneList = (ArrayList<String>) args.getSerializable("zoneList");
            }
            if (args.containsKey("departmentList")) {
                departmentList = (ArrayList<String>) args.getSerializable("departmentList");
            }
            if (args.containsKey("extra_assigned_to_me")) {
                assignedToMe = args.getBoolean("extra_assigned_to_me");
            }
            if (args.containsKey("extra_from_pending")) {
                fromPending = args.getBoolean("extra_from_pending");
            }
            if (args.containsKey("menuType")) {
                menuType = args.getString("menuType");
            }
            if (args.containsKey("channelID")) {
                this.channelId = args.getString("channelID");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        View view = inflater.inflate(R.layout.fragment_citizen_issue, container, false);
        // The receiver is registered in onCreateView and unregistered in onDestroy; a view
        // recreated within the same fragment instance drops the earlier registration first.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookmarkReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bookmarkReceiver, new IntentFilter("extra.issue.bookmark.change"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bookmarkReceiver, new IntentFilter("issue_status_change"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bookmarkReceiver, new IntentFilter(ARG_FILTER_CHANGE));
        initViews(view);
        UMApp app = UMApp.getInstance();
        // The changed flag is cleared because this view reads the current filter on its next fetch
        // anyway.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
        try {
            loadFilterCounts();
        } catch (SQLException e) {
            // A database failure is logged and then rethrown unchecked, which ends view creation.
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }


        // viewCreated was set at the top of this method, so this loads when the page is visible
        // and has not loaded yet.
        if (visibleToUser && !dataLoaded && viewCreated) {
            refreshIssues();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters all three actions and resets paging; the list contents stay as they are.
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookmarkReceiver);
        resetPaging();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AllaRenDetailActivity.bookmarkChanged) {
            if (AllaRenDetailActivity.bookmarkedIssueId != null) {
                if (type != null) {
                    if (type.equals("bookmarked")) {
                        removeIssue(AllaRenDetailActivity.bookmarkedIssueId);
                        AllaRenDetailActivity.bookmarkChanged = false;
                        AllaRenDetailActivity.bookmarkedIssueId = null;
                    }
                }
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        Logger.verbose("setUserVisibleHint isVisibleToUser " + isVisibleToUser + " isDataLoaded " + dataLoaded + " isViewCreated " + viewCreated);
        if (issues != null)
            Logger.verbose("List Size " + issues.size());

        if (isVisibleToUser && !dataLoaded && viewCreated) {
            refreshIssues();
        }


    }

    /**
     * Binds each issue to a row, drives load-more through its listener, and tracks checkbox
     * selection in the fragment's counter.
     */
    public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.IssueViewHolder> {

        private LoadMoreListener loadMoreListener;
        /**
         * The highest position bound while online. Example: with 20 rows, binding row 19 while
         * maxPosition is 18 requests a page and sets it to 19, so later binds of row 19 do not ask
         * again until the list grows to 40 rows.
         */
        private int maxPosition = 0;

        @Override
        public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_citizen_issue, parent, false);

            return new IssueViewHolder(v);
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public void onBindViewHolder(final IssueViewHolder vh, @SuppressLint("RecyclerView") final int position) {
            int count = issues.size();
            int last = count - 1;
            LoadMoreListener loadMoreListener = this.loadMoreListener;
            if (loadMoreListener != null) {
                if (maxPosition != last) {
                    if (position == last) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
            // Offline binds do not advance maxPosition, so the last row can ask for the next page
            // again once it is rebound online.
            if (NetworkUtils.isNetworkAvailable()) {
                maxPosition = Math.max(maxPosition, position);
            }

            // In assigned-to-me lists the assignee block is hidden.
            if (assignedToFilter) {
                vh.assignedLayout.setVisibility(View.GONE);
            } else {
                vh.assignedLayout.setVisibility(View.VISIBLE);
            }

            final Issue issue = issues.get(position);
            // For the two listed client ids the tag label changes and the priority row is shown;
            // other clients have the priority row hidden.
            if (UMApp.getInstance().getPreferences().getClientId().equals("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getPreferences().getClientId().equals("6053495128ebeea3038b4567")) {
                vh.tagTitle.setText("Milestone: ");
                vh.priorityLayout.setVisibility(View.VISIBLE);

                vh.priorityText.setText("" + issue.getPriorityName());
            } else {
                vh.tagTitle.setText("Tag: ");
                vh.priorityLayout.setVisibility(View.GONE);

            }
            String iconUrl;
            // A video post shows its thumbnail and an icon that plays the original video; the
            // icon's listener is replaced on each bind.
            if (issue.isVideoPost()) {
                iconUrl = issue.getVideoThumb();
                vh.videoIcon.setVisibility(View.VISIBLE);
                vh.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                        intent.putExtra(PlayVideoActivity.EXTRA_VIDEO_URL, issue.getVideoOriginalUrl());
                        startActivity(intent);
                    }
                });

            } else {
                iconUrl = issue.getPicture();
                vh.videoIcon.setVisibility(View.GONE);
            }

            try {
                // A PDF link loads an empty string through Glide, so the PDF placeholder drawable
                // is shown instead of a picture. Any exception here, including one from a null
                // URL, is only printed.
                if (iconUrl.contains(".pdf")) {
                    Glide.with(getActivity()).load("")
                            .placeholder(R.drawable.img_placeholder_pdf_small)
                            .error(R.drawable.img_placeholder_pdf_small).centerCrop().into(vh.photo);
                } else {
                    Picasso.get().load(iconUrl).into(vh.photo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            vh.author.setText(issue.getAuthor());
            // When a mobile number is present it is shown after the author's name in brackets.
            if (issue.getMobile_number() != null) {
                vh.userName.setText(issue.getAuthor() + " (" + issue.getMobile_number() + ")");
            } else {
                vh.userName.setText(issue.getAuthor());
            }


            // The due date and the remaining days each show only when their value is non-empty;
            // null counts as empty.
            if (!StringUtils.nullToEmpty(issue.getExpected_completion_date()).equals("")) {
                vh.dueDateLayout.setVisibility(View.VISIBLE);
                vh.dueDate.setText(issue.getExpected_completion_date());
            } else {
                vh.dueDateLayout.setVisibility(View.GONE);
            }


            if (!StringUtils.nullToEmpty(issue.getRemaining_days()).equals("")) {
                vh.remainingDaysLayout.setVisibility(View.VISIBLE);
                vh.remainingDays.setText(issue.getRemaining_days());
            } else {
                vh.remainingDaysLayout.setVisibility(View.GONE);
            }


            String postedDate = UMApp.getInstance().formatDate(issue.getDate(), false);
            // A missing category or subcategory shows "Unknown" on its side of the dash.
            String issueTitle = UMApp.getInstance().valueOrDefault(issue.getCategory(), "Unknown") + " - " + UMApp.getInstance().valueOrDefault(issue.getSubCategory(), "Unknown");
            vh.posted.setText(postedDate);
            vh.issueTitle.setText(issueTitle);
            // The row number is 1-based.
            vh.issueIndex.setText("" + (position + 1));

            vh.assignedTo.setText(issue.getAssignedTo());

            vh.status.setText(issue.getStatusName());

            vh.tag.setText(issue.getTagName());

            vh.complaintNumber.setText(UMApp.getInstance().valueOrDefault(issue.getIssueNumber(), "Unknown"));
            vh.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

            vh.ward.setText(issue.getWardName() != null ? issue.getWardName() : "");
            vh.zone.setText(issue.getZoneName() != null ? issue.getZoneName() : "");

            // The footer spinner shows on the last row only while the total is known and pages
            // remain: totalPages 3 with loadedPage 2 shows it, and loadedPage 3 hides it. It is
            // also hidden when offline.
            boolean isLoading = position == last
                    && AllaRenListFragment.this.totalPages != 0
                    && AllaRenListFragment.this.loadedPage < AllaRenListFragment.this.totalPages;

            vh.loadingItems.setVisibility(isLoading && !ActivityUtils.showNoInternetIfOffline(getActivity()) ? View.VISIBLE : View.GONE);

            // Show sla data if given
            if (issue.getSla_info() != null && issue.getSla_info().getSla() != null && (!UMApp.getInstance().getPreferences().getClientId().equals("581dbd1128ebee496e51cc61"))) {
                vh.slaInfoLayout.setVisibility(View.VISIBLE);

                if (issue.getSla_info().getAssigned() != null) {
                    vh.assignedValue.setText(issue.getSla_info().getAssigned());
                }

                if (issue.getSla_info().getSla() != null) {
                    vh.slaValueLayout.setVisibility(View.VISIBLE);
                    vh.sla.setText(issue.getSla_info().getSla());
                }
            } else {
                vh.slaInfoLayout.setVisibility(View.GONE);
            }


            // Issues from the listed channel id replace the name block with an address block and
            // use "Alert #: " as the number label.
            if (StringUtils.nullToEmpty(issue.getChannel_id()).equals("6458d506110e4e45ac3c87b2")) {
                vh.nameLayout.setVisibility(View.GONE);
                vh.scadaAddressLayout.setVisibility(View.VISIBLE);
                vh.scadaAddress.setText(StringUtils.nullToEmpty(issue.getAddress()));
                vh.complaintTitle.setText("Alert #: ");
            } else {
                vh.nameLayout.setVisibility(View.VISIBLE);
                vh.scadaAddressLayout.setVisibility(View.GONE);
                vh.complaintTitle.setText(getString(R.string.complaint_number_));

            }

            // Show swachhta id if present
            if (issue.getSwachhta_complaint_id() != null) {
                vh.swachtaLayout.setVisibility(View.VISIBLE);
                vh.swachtaId.setText("" + issue.getSwachhta_complaint_id());
            } else {
                vh.swachtaLayout.setVisibility(View.GONE);
            }

            // The position is captured at bind time, so the size check stops a stale click from
            // reading past the end after the list has shrunk.
            vh.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (issues.size() > position) {
                        Intent intent = new Intent(getActivity(), AllaRenDetailActivity.class)
                                .putExtra("extra.issue.id", issues.get(position).getIssueId())
                                .putExtra(ARG_ASSIGNED_TO_ME, assignedToFilter)
                                .putExtra(ARG_PARENT_ACTION, parentAction)
                                .putExtra("from_dashboard", fromDashboard)
                                .putExtra(ARG_ISSUE_TYPE, type);
                        if (menuType.equals("citizen_issues_employee")) {
                            intent.putExtra("menuType", menuType);
                        } else if (menuType.equals("water_scada")) {
                            intent.putExtra("menuType", menuType);
                        }
                        intent.putExtra("extra_assigned_to_me", assignedToMe)
                                .putExtra("extra_from_pending", fromPending);
                        startActivity(intent);
                    }
                }
            });

            // The old listener is detached before setChecked, because a recycled holder's listener
            // would otherwise fire for the previous issue and change selectedCount.
            vh.selectCheckBox.setOnCheckedChangeListener(null);

            vh.selectCheckBox.setChecked(issue.isSelected());
            vh.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Counts each toggle up or down, stores the choice on the issue, then rebinds
                    // every row.
                    if (isChecked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    issue.setIsSelected(isChecked);
                    vh.selectCheckBox.setChecked(issue.isSelected());

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, even though the field is initialized when declared.
            return issues == null ? 0 : issues.size();
        }

        /**
         * Looks up every row view once when the holder is created, so binding only sets values.
         */
        public class IssueViewHolder extends RecyclerView.ViewHolder {
            public TypefaceTextView status, userName, tag, assignedTo, priorityText;
            public TypefaceTextView sla;
            public TypefaceTextView assignedValue;
            public TypefaceTextView complaintNumber;
            public ImageView photo, videoIcon;
            public TypefaceTextView posted, author, complaintTitle;
            public TypefaceTextView issueIndex, tagTitle;
            public TypefaceTextView issueTitle, swachtaId;
            public TypefaceTextView dueDate, remainingDays;
            public ViewGroup loadingItems;
            public LinearLayout assignedLayout, mainLayout, slaInfoLayout, slaValueLayout;
            public LinearLayout swachtaLayout;
            public LinearLayout nameLayout, scadaAddressLayout;
            public FrameLayout photoFrame;
            public TypefaceTextView ward, zone, scadaAddress;
            public CheckBox selectCheckBox;
            public LinearLayout dueDateLayout, remainingDaysLayout, priorityLayout;

            public IssueViewHolder(View v) {
                super(v);
                swachtaId = (TypefaceTextView) v.findViewById(R.id.tvSwachtaId);
                issueIndex = (TypefaceTextView) v.findViewById(R.id.tvIssueIndex);
                tagTitle = (TypefaceTextView) v.findViewById(R.id.tagTitle);
                priorityText = (TypefaceTextView) v.findViewById(R.id.tvPriority);
                assignedTo = (TypefaceTextView) v.findViewById(R.id.tvAssigned);
                complaintNumber = (TypefaceTextView) v.findViewById(R.id.tvComplaintNo);
                complaintTitle = (TypefaceTextView) v.findViewById(R.id.complaintTitle);
                userName = (TypefaceTextView) v.findViewById(R.id.tvUserName);
                status = (TypefaceTextView) v.findViewById(R.id.tvStatus);
                tag = (TypefaceTextView) v.findViewById(R.id.tvTag);
                ward = (TypefaceTextView) v.findViewById(R.id.tvWard);
                zone = (TypefaceTextView) v.findViewById(R.id.tvZone);
                sla = (TypefaceTextView) v.findViewById(R.id.tvSLA);
                assignedValue = (TypefaceTextView) v.findViewById(R.id.tvAssignedValue);
                photo = (ImageView) v.findViewById(R.id.ivPhoto);
                videoIcon = v.findViewById(R.id.imgVideoIcon);
                posted = (TypefaceTextView) v.findViewById(R.id.tvPosted);
                author = (TypefaceTextView) v.findViewById(R.id.tvAuthor);
                loadingItems = (ViewGroup) v.findViewById(R.id.loadingItems);
                issueTitle = (TypefaceTextView) v.findViewById(R.id.tfIssueTitle);
                assignedLayout = (LinearLayout) v.findViewById(R.id.llAssigned);
                mainLayout = (LinearLayout) v.findViewById(R.id.llMain);
                slaInfoLayout = (LinearLayout) v.findViewById(R.id.llSlaInfo);
                slaValueLayout = (LinearLayout) v.findViewById(R.id.llSlaValue);
                swachtaLayout = (LinearLayout) v.findViewById(R.id.llSwachtaComplaintId);
                photoFrame = (FrameLayout) v.findViewById(R.id.flPhoto);
                selectCheckBox = (CheckBox) v.findViewById(R.id.cbIssue);
                dueDateLayout = (LinearLayout) v.findViewById(R.id.llDueDate);
                remainingDaysLayout = (LinearLayout) v.findViewById(R.id.llRemainingDays);
                priorityLayout = (LinearLayout) v.findViewById(R.id.llPriority);
                dueDate = (TypefaceTextView) v.findViewById(R.id.tvDueDate);
                remainingDays = (TypefaceTextView) v.findViewById(R.id.tvRemainingDays);
                nameLayout = v.findViewById(R.id.llName);
                scadaAddress = v.findViewById(R.id.tvScadaAddress);
                scadaAddressLayout = v.findViewById(R.id.llScadaAddress);
            }
        }
    }


    /**
     * Only hides the empty-state view; it starts no fetch.
     */
    public void showAllIssuesClick(View v) {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * onPreExecute snapshots the list and shows a blocking dialog on the UI thread; doInBackground
     * stores the selected issues; onPostExecute opens the bulk action screen for a result with
     * request code 60.
     */
    private class PrepareBulkActionTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        private InnerMenu menu;
        private List<Issue> issuesSnapshot = new ArrayList<Issue>();

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The table is cleared first, so it holds only the issues selected for this
                // action.
                UMApp.getInstance().getDatabaseHelper().clearTable(FailedReports.class);
                for (Issue issue : issuesSnapshot) {
                    // The selection is read from each issue object while the task runs; the
                    // snapshot copies the list, not the issues themselves.
                    if (issue.isSelected()) {
                        FailedReports failedReports = new FailedReports();
                        failedReports.setReportId(String.valueOf(issue.getIssueId()));
                        failedReports.setIssueNumber(issue.getIssueNumber());
                        failedReports.setDescription(issue.getDescription());
                        failedReports.setCategoryName(issue.getCategory());
                        failedReports.setSubCategoryName(issue.getSubCategory());
                        failedReports.setCategoryId(issue.getCategoryId());
                        failedReports.setSubCategoryId(issue.getSubCategoryId());
                        failedReports.setAuthor(issue.getAuthor());
                        failedReports.setUserId(issue.getUserId());
                        failedReports.setAssignToName(issue.getAssignedTo());
                        failedReports.setAssignToId(issue.getAssignedUserId());
                        failedReports.setStatusCode(issue.getStatusCode());
                        failedReports.setTagCode(issue.getTagCode());
                        failedReports.setPriorityCode(issue.getPriorityCode());
                        failedReports.setStatusName(issue.getStatusName());
                        failedReports.setTagName(issue.getTagName());
                        failedReports.setPriorityName(issue.getPriorityName());
                        failedReports.setImagePath(issue.getPicture());
                        failedReports.setReportType("citizen_issue");
                        UMApp.getInstance().getDatabaseHelper().insert(FailedReports.class, failedReports);
                    }
                }

            } catch (SQLException e) {
                // A database error is only printed, and onPostExecute still opens the bulk action
                // screen.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the activity is finishing, the progress dialog is left showing and no screen
            // opens.
            if (getActivity().isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Intent intent = new Intent(getActivity(), BulkActionListActivity.class);
            // Passes the chosen action, assignment filter, priority and list type to the bulk
            // action screen.
            intent.putExtra("action", menu);
            intent.putExtra("assigned_to", assignedToFilter);
            intent.putExtra("issue_priority", priority);
            intent.putExtra("type", type);
            startActivityForResult(intent, 60);
        }

        public void setMenu(InnerMenu menu) {
            this.menu = menu;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copying on the UI thread means the background loop does not walk issues while the UI
            // thread changes it.
            issuesSnapshot = new ArrayList<Issue>(issues);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by touch or back, so the user waits until
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_preparing_data_action));
            progressDialog.show();
        }
    }


}
