/*
 * Shows the user's assigned tasks as an expandable list grouped by the day each task was last
 * updated, with paging and pull-to-refresh. loadTasks builds request parameters from the shared
 * search filter and the fragment arguments, then runs an AssignmentTaskLoader in the background.
 * On success the page is appended to tasks, and GroupRefreshTask rebuilds groupKeys and
 * tasksByGroup on the main thread, which TaskListAdapter then reads. Reaching the last row
 * requests the next page. Local broadcasts and the host StateCallback keep the list and the host
 * screen in step, and checked rows are copied to a local table before the bulk-action screen
 * opens.
 */
package app.taskassignment;

import app.util.ActivityUtils;
import app.util.BaseFragment;
import app.util.Logger;
import app.util.StateCallback;

import app.task.AssignmentTaskLoader;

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
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ReportDetailActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentDetailActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskBulkActionListActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.FailedAssignmentTask;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.TaskCategory;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.TaskSubCategory;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerAssignmentTaskStatus;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.task2.ApiTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.MessageDialog;

public class TaskAssignmentListFragment extends BaseFragment
{
    /**
     * This formatter is shared across instances and used on the main thread by
     * groupTasksByDate.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat(
            "dd MMMM yyyy");

    /**
     * The loader for the most recent request; the pull-to-refresh handler cancels it while
     * running, and the result listener reads its result and error.
     */
    private AssignmentTaskLoader taskLoader;
    /**
     * Tasks of each date group, keyed by the group's index as a string ("0", "1", …), not by its
     * date label; the adapter looks groups up with "" + groupPos.
     */
    public HashMap<String, List<InnerAssignmentTask>> tasksByGroup;
    /**
     * Date labels in the order they first appear in tasks; its size is the adapter's group count.
     */
    private List<String> groupKeys;
    /**
     * Maps each date label to the text shown in its group header; groupTasksByDate builds a new
     * map on each run.
     */
    private HashMap<String, String> groupLabels;
    private TaskListAdapter taskAdapter;
    private PullToRefreshExpandableListView listView;
    private ViewGroup emptyView;
    /**
     * Priority from the arguments; when set, its code is sent as the keyword parameter and passed
     * on to the bulk-action screen.
     */
    private IssuePriority priorityFilter;
    /**
     * Status from the arguments; loadTasks sends it as the single label code unless the status
     * filter from the search filter is applied instead.
     */
    private InnerAssignmentTaskStatus statusFilter;
    private String parentAction;
    /**
     * List variant from the "type" argument, e.g. "assigned_by_me", "assigned_to_me" or
     * "bookmarked"; it drives row layout, removal rules and the request name.
     */
    private String listType;
    private boolean assignedToMe;
    private StateCallback eventListener;
    private String searchQuery;
    private ProgressBar progressBar;
    /**
     * These three flags are sent to the host in loadTasks so it can show which filters narrow the
     * list.
     */
    private boolean zoneFilterActive = false;
    private boolean priorityFilterActive = false;
    private boolean statusFilterActive = false;
    /**
     * Becomes true after the first successful load or regroup; onCreateView and setUserVisibleHint
     * load only while it is false.
     */
    private boolean dataLoaded = false;
    private boolean visibleToUser = false;
    private boolean viewCreated = false;
    /**
     * Row counts read in loadFilterCounts; loadTasks compares the selection sizes against them to
     * tell "everything selected" from a real subset.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    private int priorityCount = 0;
    private int statusCount = 0;
    /**
     * Pinned to Locale.US so the yyyy-MM-dd strings sent to the server use ASCII digits whatever
     * the device locale is.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Number of checked rows; check changes raise and lower it, resetPaging sets it to zero, and
     * onMenuSelected requires it to be above zero.
     */
    private int selectedCount = 0;



    /**
     * Adapter over groupKeys and tasksByGroup; it reads them straight from the fragment, so
     * changes need notifyDataSetChanged, which GroupRefreshTask calls.
     */
    public class TaskListAdapter extends BaseExpandableListAdapter {

        /**
         * Highest group index rendered so far.
         */
        private int maxGroupShown = 0;
        private OnLastItemListener lastItemListener;

        @Override
        public InnerAssignmentTask getChild(int groupPos, int childPos) {
            // Throws if the group key is missing, so positions must come from the current
            // grouping.
            return tasksByGroup.get("" + groupPos).get(childPos);
        }

        @Override
        public long getChildId(int groupPos, int childPos) {
            return childPos;
        }

        @Override
        public View getChildView(int groupPos, int childPos, boolean isLastChild, View view,
                                 ViewGroup parent) {

            // The last child of this group starts the next-page request; for example, with 3
            // groups only group 2's last child triggers it.
            final int lastGroup = groupKeys.size() - 1;
            if (lastItemListener != null) {
                if (isLastChild && lastGroup == groupPos)
                    lastItemListener.onLastItemReached();
            }

            maxGroupShown = Math.max(maxGroupShown, groupPos);
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; the holder keeps the
            // looked-up children so a recycled row skips findViewById.
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_task_assignment, null);

                holder.indexText = (TypefaceTextView) view.findViewById(R.id.tvIssueIndex);
                holder.statusText = (TypefaceTextView) view.findViewById(R.id.tvStatus);
                holder.thumbView = (ImageView) view.findViewById(R.id.ivPhoto);
                ImageView videoIcon = (ImageView) view
                        .findViewById(R.id.imgVideoIcon);
                holder.lastUpdatedText = (TypefaceTextView) view
                        .findViewById(R.id.tvLastUpdatedAt);
                holder.dueDateText = (TypefaceTextView) view.findViewById(R.id.tvDueDate);
                holder.priorityText = (TypefaceTextView) view.findViewById(R.id.tvPriority);

                TypefaceTextView commentBtn = (TypefaceTextView) view
                        .findViewById(R.id.tvAuthor);
                holder.assignToText = (TypefaceTextView) view.findViewById(R.id.tvAssignTo);
                holder.assignByText = (TypefaceTextView) view.findViewById(R.id.tvAssignBy);
                holder.loadingContainer = (ViewGroup) view.findViewById(R.id.loadingItems);
                holder.taskNameText = (TypefaceTextView) view.findViewById(R.id.tvTaskName);
                TypefaceTextView locationText = (TypefaceTextView) view
                        .findViewById(R.id.tvDepartments);
                holder.mainLayout = (LinearLayout) view.findViewById(R.id.llMain);
                holder.assignToLayout = (LinearLayout) view.findViewById(R.id.llAssignTo);
                holder.assignByLayout = (LinearLayout) view.findViewById(R.id.llAssignBy);
                holder.photoFrame = (FrameLayout) view.findViewById(R.id.flPhoto);
                holder.selectCheckBox = (CheckBox) view.findViewById(R.id.cbIssue);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final InnerAssignmentTask task = tasksByGroup.get("" + groupPos).get(childPos);


            //Set thumb image
            String thumbUrl = firstThumbUrl(task.getImageFiles());
            // With no thumbnail, the pending request is cancelled and the image cleared, so a
            // recycled row can't show the previous task's photo when an old load finishes.
            if (!TextUtils.isEmpty(thumbUrl)) {
                Picasso.get().load(thumbUrl).into(holder.thumbView);
            } else {
                Picasso.get().cancelRequest(holder.thumbView);
                holder.thumbView.setImageDrawable(null);
            }

            //AssignBy and AssignTo
            if (task.getAssignedToUserInfo() != null) {
                holder.assignToText.setText(task.getAssignedToUserInfo().getAuthorName());
            } else {
                holder.assignToText.setText(getString(R.string.not_available));
            }


            if (task.getAssignedByUserInfo() != null) {
                holder.assignByText.setText(task.getAssignedByUserInfo().getAuthorName());
            } else {
                holder.assignByText.setText(getString(R.string.not_available));
            }


            // With listType null both layouts keep whatever visibility the recycled view had.
            if (listType != null) {
                if (listType.equalsIgnoreCase("assigned_by_me")) {
                    holder.assignByLayout.setVisibility(View.GONE);
                    holder.assignToLayout.setVisibility(View.VISIBLE);
                } else if (listType.equalsIgnoreCase("assigned_to_me")) {
                    holder.assignToLayout.setVisibility(View.GONE);
                    holder.assignByLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.assignByLayout.setVisibility(View.VISIBLE);
                    holder.assignToLayout.setVisibility(View.VISIBLE);
                }
            }

            //DueDate
            if (task.getDueDate() == 0) {
                holder.dueDateText.setText("Not Available");
            } else {
                Date dueDate = new Date((task.getDueDate()) * 1000L);
                String dueDateFormat = UMApp.getInstance().formatDate(dueDate);
                holder.dueDateText.setText(dueDateFormat);
            }

            //LastUpdated
            if (task.getLastUpdatedAt() == 0) {
                holder.lastUpdatedText.setText("Not Available");

            } else {

                Date lastUpdatedAt = new Date((task.getLastUpdatedAt()) * 1000L);
                String lastUpdateDate = UMApp.getInstance().formatDateTime(lastUpdatedAt, false);
                holder.lastUpdatedText.setText(lastUpdateDate);
            }

            //priority
            String priorityLevel = UMApp.getInstance()
                    .valueOrDefault(task.getPriorityName(), getString(R.string.not_available));
            holder.priorityText.setText(priorityLevel);

            //taskName
            holder.taskNameText.setText(task.getName());
            // The shown number runs across all groups, not within one.
            holder.indexText.setText("" + flatPosition(groupPos, childPos));


            //TaskStatus
            holder.statusText.setText(task.getStatusName());

            //capture color
            holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackground());

            final ViewHolder checkHolder = holder;

            // The loading footer appears only on the last child of the last group while more pages
            // remain; for example, with loadedPage 2 of totalPages 5 it is visible.
            boolean isMoreItem = groupPos == lastGroup && hasMorePages() && isLastChild;

            Logger.verbose("Group Pos - " + (groupPos == lastGroup) + "isMoreItem() - " + hasMorePages() + "IsLastChild() - " + isLastChild + " = " + isMoreItem);
            if (isMoreItem) {
                holder.loadingContainer.setVisibility(View.VISIBLE);

            } else {
                holder.loadingContainer.setVisibility(View.GONE);

            }

            // Opens the task detail screen, passing the task id, list type and sub-tasks so the
            // detail screen can act in the same context.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TaskAssignmentDetailActivity.class);
                    intent.putExtra("extra.issue.id", task.get_id());
                    intent.putExtra("assigned_to", assignedToMe);
                    intent.putExtra("parent_action", parentAction);
                    intent.putExtra("type", listType);
                    intent.putExtra("extra.sub.task", task.getSubTasks());
                    startActivity(intent);
                }
            });

            // The old listener is removed before setChecked so binding a recycled row doesn't fire
            // the previous task's listener and throw off selectedCount.
            checkHolder.selectCheckBox.setOnCheckedChangeListener(null);
            checkHolder.selectCheckBox.setChecked(task.isSelected());
            // Each check change moves selectedCount by one and stores the state on the task
            // itself, so the check survives recycling and BulkActionTask can find the selected
            // tasks.
            checkHolder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    task.setSelected(isChecked);
                    checkHolder.selectCheckBox.setChecked(task.isSelected());
                    notifyDataSetChanged();
                }

            });

            return view;
        }

        @Override
        public int getChildrenCount(int groupPos) {

            // Returns 0 for an index with no entry, e.g. while the map is being rebuilt.
            if (tasksByGroup.get("" + groupPos) != null)
                return tasksByGroup.get("" + groupPos).size();
            else
                return 0;
        }

        @Override
        public String getGroup(int groupPos) {
            return groupKeys.get(groupPos);

        }

        @Override
        public int getGroupCount() {
            return groupKeys.size();
        }

        @Override
        public long getGroupId(int groupPos) {
            return groupPos;
        }

        @Override
        public View getGroupView(int groupPos, boolean isExpanded, View view, ViewGroup parent) {

            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_task_progress_header, null);

                holder.parentNameText = (TypefaceTextView) view
                        .findViewById(R.id.tvParentName);
                holder.parentValueText = (TypefaceTextView) view
                        .findViewById(R.id.tvParentValue);
                holder.childValueText = (TypefaceTextView) view
                        .findViewById(R.id.tvChildValue);
                holder.arrowImage = (ImageView) view.findViewById(R.id.ivArrow);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // The header text is looked up through the label map using the date label at this
            // position.
            holder.parentValueText.setText(groupLabels.get(groupKeys.get(groupPos)));

            if (isExpanded)
                holder.arrowImage.setImageResource(R.drawable.arrow_expand);
            else
                holder.arrowImage.setImageResource(R.drawable.arrow_collapse);
            // Only the value text and arrow are used in this header layout; the other two views
            // are hidden.
            holder.parentNameText.setVisibility(View.GONE);
            holder.childValueText.setVisibility(View.GONE);

            return view;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are plain positions, which change when groups are rebuilt, so they are declared
            // unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPos, int childPos) {
            // Rows are not selectable through the list; clicks are handled by the row's own layout
            // and checkbox.
            return false;
        }

        public void setLastItemListener(OnLastItemListener lastItemListener) {
            this.lastItemListener = lastItemListener;
        }

        private class ViewHolder {
            public TypefaceTextView indexText;
            public TypefaceTextView statusText;
            public ImageView thumbView;
            public TypefaceTextView lastUpdatedText;
            public TypefaceTextView dueDateText;
            public TypefaceTextView priorityText;
            public TypefaceTextView taskNameText;
            private TypefaceTextView childValueText;
            private TypefaceTextView parentNameText;
            private TypefaceTextView parentValueText;
            private ImageView arrowImage;
            public TypefaceTextView assignToText;
            public TypefaceTextView assignByText;
            public ViewGroup loadingContainer;
            public LinearLayout mainLayout;
            public LinearLayout assignToLayout;
            public LinearLayout assignByLayout;
            public FrameLayout photoFrame;
            public CheckBox selectCheckBox;
        }

        // 1-based position of the child across all groups
        private int flatPosition(int groupPos, int childPos) {

            int position = 0;

            for (int i = 0; i < groupPos; i++) {
                position += getChildrenCount(i);
            }
            position += (childPos + 1);

            return position;
        }
    }

    /**
     * currentPage is the page to request next, loadedPage the last page received, and totalPages
     * the server's page count; zero means not known yet.
     */
    private int currentPage;
    private int loadedPage;
    private int totalPages;

    private List<InnerAssignmentTask> tasks = new ArrayList<InnerAssignmentTask>();

    /**
     * Only mode 0 (by date) is handled in groupTasksByDate; any other value leaves no groups.
     */
    private int groupMode = 0;


    /**
     * The host activity must implement StateCallback, which receives onReset and onRestoreState
     * calls; any other host fails at attach with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            eventListener = (StateCallback) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentEvent");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each argument is read only when present, so a missing key leaves the field's default
        // (null or false).
        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey("type")) {
                listType = args.getString("type");
            }
            if (args.containsKey("assigned_to")) {
                assignedToMe = args.getBoolean("assigned_to");
            }

            if (args.containsKey("parent_action")) {
                parentAction = args.getString("parent_action");
            }
            if (args.containsKey("search_query")) {
                searchQuery = args.getString("search_query");
            }

            if (args.containsKey("issue_status_tag")) {
                statusFilter = (InnerAssignmentTaskStatus) args.getSerializable("issue_status_tag");
            }

            if (args.containsKey("priority")) {
                priorityFilter = (IssuePriority) args.getSerializable("priority");
            }
            if (args.containsKey("can_swipe_refresh")) {
                args.getBoolean("can_swipe_refresh");
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        View view = inflater.inflate(R.layout.fragment_view_task_assignment, container, false);
        // Dropping this receiver's earlier registrations first keeps filters from a previous
        // onCreateView from piling up and delivering one broadcast more than once.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(taskChangeReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(taskChangeReceiver, new IntentFilter(
                        "extra.issue.bookmark.change"));

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(taskChangeReceiver,
                        new IntentFilter("issue_status_change"));

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(taskChangeReceiver, new IntentFilter("filter_changed"));

        setupViews(view);

        UMApp app = UMApp.getInstance();

        SearchFilter filter = app.getSearchFilter();
        // Consumes the filter's changed flag, since this view loads with the current filter
        // anyway.
        if (filter.isChanged()) {
            filter.setChanged(false);

        }

        // The counts must be loaded before any loadTasks call, because loadTasks compares the
        // selection sizes against them; a database error here stops view creation.
        try {
            loadFilterCounts();
        } catch (java.sql.SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        // Loads now only if the page is already visible and nothing is loaded yet; otherwise
        // setUserVisibleHint starts the load when the page becomes visible.
        if (visibleToUser && !dataLoaded && viewCreated) {
            progressBar.setVisibility(View.VISIBLE);
            resetPaging();
            loadTasks();
        }
        return view;

    }

    // Listener for bookmark, status and filter changes
    private BroadcastReceiver taskChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("extra.issue.bookmark.change")) {
                updateBookmark(intent.getExtras().getString("extra.issue.id"),
                        intent.getExtras().getBoolean("extra.issue.bookmark.change",
                                false));

                eventListener.onReset();
            } else if (intent.getAction()
                    .equalsIgnoreCase("issue_status_change")) {
                eventListener.onReset();
                showRefreshing(getString(R.string.progress_dialog_please_wait));


            } else if (intent.getAction().equalsIgnoreCase("filter_changed")) {
                Bundle state = new Bundle();
                state.putBoolean("filter_changed", true);
                eventListener.onRestoreState(state);


            }
        }
    };

    /**
     * Finds the first task with a matching id, ignoring case. With no list type its bookmark flag
     * is updated; in the "bookmarked" list it is removed; in other lists it is left as is. Then
     * the groups are rebuilt.
     */
    private void updateBookmark(String issueId, boolean isBookmark) {

        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).get_id().equalsIgnoreCase(
                    issueId)) {

                if (TextUtils.isEmpty(listType)) {
                    tasks.get(i).setBookmarked(isBookmark);
                } else {
                    if (listType.equals("bookmarked")) {
                        tasks.remove(i);
                    }
                }
                break;
            }
        }

        emptyView.setVisibility(tasks.size() == 0 ? View.VISIBLE : View.GONE);
        // Before HONEYCOMB, execute already ran tasks in parallel; from then on it runs them one
        // at a time, so the thread-pool executor is named to keep that behaviour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new GroupRefreshTask().execute();
        } else {
            new GroupRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void setupViews(View view) {
        listView = (PullToRefreshExpandableListView) view.findViewById(R.id.elvTask);
        emptyView = (ViewGroup) view.findViewById(R.id.lNoIssues);
        TextView showAllText = (TextView) view.findViewById(R.id.tvShowAllIssues);
        progressBar = (ProgressBar) view.findViewById(R.id.issuesProgressBar);
        UMApp app = UMApp.getInstance();

        // The three filter flags start cleared for each new view; loadTasks sets them again.
        app.getSearchFilter();
        zoneFilterActive = false;
        priorityFilterActive = false;
        statusFilterActive = false;

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A refresh is started only when showNoInternetIfOffline() returns false; when it
                // returns true, the spinner is simply closed after a short delay. showRefreshing
                // uses the same branch.
                if (!showNoInternetIfOffline()) {

                    // A still-running load is cancelled so an older page can't land after paging
                    // has been reset to page 1.
                    if (taskLoader != null && taskLoader.getStatus() == AsyncTask.Status.RUNNING)
                        taskLoader.cancel(true);
                    emptyView.setVisibility(View.GONE);
                    resetPaging();
                    loadTasks();
                } else {
                    finishRefreshDelayed();
                }

            }


        });

        // Fresh empty containers are created before the adapter is attached, so the adapter never
        // sees null collections.
        tasksByGroup = new HashMap<String, List<InnerAssignmentTask>>();
        groupKeys = new ArrayList<String>();
        taskAdapter = new TaskListAdapter();
        OnLastItemListener lastItemListener = new OnLastItemListener() {
            @Override
            public void onLastItemReached() {
                // Asks for the next page only when the page count is known, more pages remain, and
                // the current page has arrived (loadedPage >= currentPage). For example,
                // currentPage 3, loadedPage 3, totalPages 5 requests page 4; while page 4 is in
                // flight, loadedPage 3 < 4 blocks another request.
                int page = currentPage;
                int pages = totalPages;
                if (pages > 0 && page < pages && loadedPage >= page) {
                    currentPage = page + 1;
                    loadTasks();
                }
            }
        };
        // The adapter is wrapped for the pull-to-refresh list, and the paging listener is attached
        // before any rows are bound.
        final ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(taskAdapter);
        listView.getRefreshableView().setAdapter(wrapper);
        taskAdapter.setLastItemListener(lastItemListener);

    }

    private void loadFilterCounts() throws java.sql.SQLException {

        // Wards and zones are loaded into the shared filter before the counts are read.
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        filter.loadWards();
        filter.loadZones();

        //Get Data Upto Current Version code
        int versionCode = UMApp.getVersionCode(getActivity());
        // Categories must fall within the min/max version bounds for the installed version code
        // and list the user's role; the "%,role,%" pattern matches a whole comma-separated entry,
        // so role 3 matches ",2,3," but not ",13,".
        List<TaskCategory> catList = UMApp.getInstance().getDatabaseHelper().getDao(TaskCategory.class).queryBuilder().where().le("min_version_300", versionCode).
                and().ge("max_version_300", versionCode).and().like("user_role_str", "%," + UMApp.getInstance().getPreferences().getUserRole() + ",%").query();


        List<TaskSubCategory> subcatList = new ArrayList<TaskSubCategory>();

        for (int i = 0; i < catList.size(); i++) {
            List<TaskSubCategory> list = UMApp.getInstance().getDatabaseHelper().getDao(TaskSubCategory.class).queryBuilder().where()
                    .le("min_version_300", versionCode).and().ge("max_version_300", versionCode).and()
                    .eq("parent_task_cat_id",
                            catList.get(i).getTaskCategoryId()).query();
            subcatList.addAll(list);
        }


        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().queryAll(Zone.class);
        List<Ward> wards = UMApp.getInstance().getDatabaseHelper().queryAll(Ward.class);
        List<Department> departments = UMApp.getInstance().getDatabaseHelper().queryAll(Department.class);
        List<SubDepartment> subDepartments = UMApp.getInstance().getDatabaseHelper().queryAll(SubDepartment.class);
        List<IssuePriority> priorities = UMApp.getInstance().getDatabaseHelper().queryAll(IssuePriority.class);
        List<TaskStatus> statuses = UMApp.getInstance().getDatabaseHelper().queryAll(TaskStatus.class);

        // Only the zone, ward, priority and status counts are kept for loadTasks.
        this.zoneCount = zones.size();
        this.wardCount = wards.size();

        this.priorityCount = priorities.size();
        this.statusCount = statuses.size();

        // A filter missing either end date gets reset dates, which loadTasks depends on because it
        // dereferences both.
        if (filter.getDateStart() == null || filter.getDateEnd() == null) {
            filter.resetDates();
        }

    }

    /**
     * False while totalPages is 0, i.e. before the first response; for example, loadedPage 5 of 5
     * also gives false.
     */
    private boolean hasMorePages() {
        int total = totalPages;
        return total != 0 && loadedPage < total;
    }

    public static TaskAssignmentListFragment newInstance(Bundle args) {
        TaskAssignmentListFragment fragment = new TaskAssignmentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unregisters the receiver and resets paging when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(taskChangeReceiver);
        resetPaging();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After the detail screen flags a change to a task, a bookmarked or commented list drops
        // that task locally, clears the flags so this runs once, and resets the host.
        if (TaskAssignmentDetailActivity.refreshOnReturn
                && TaskAssignmentDetailActivity.refreshIssueId != null) {
            if (listType != null
                    && (listType.equals("bookmarked") || listType
                    .equals("commented"))) {
                removeTask(TaskAssignmentDetailActivity.refreshIssueId);

                TaskAssignmentDetailActivity.refreshOnReturn = false;
                ReportDetailActivity.bookmarkedIssueId = null;
                eventListener.onReset();
            }

        }
    }

    /**
     * When online, hides the empty view and puts the list into its refreshing state with the given
     * label; when offline, closes the spinner after a short delay.
     */
    private void showRefreshing(String msg) {

        if (!showNoInternetIfOffline()) {
            emptyView.setVisibility(View.GONE);
            listView.setRefreshingLabel(msg);
            listView.setRefreshing();
        } else {
            finishRefreshDelayed();
        }
    }

    private void resetPaging() {

        // Page 1 is requested next, and loadedPage 0 with totalPages 0 means nothing is known,
        // which also blocks paging until a response arrives. Selections are reset because page 1
        // replaces the list.
        currentPage = 1;
        loadedPage = 0;
        totalPages = 0;
        selectedCount = 0;
    }


    /**
     * The real work is in onPostExecute: it regroups on the main thread, where the adapter also
     * reads the groups, then hides the progress views and refreshes the list.
     */
    private class GroupRefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            groupTasksByDate();
            progressBar.setVisibility(View.GONE);
            if (listView != null && listView.isRefreshing())
                listView.onRefreshComplete();

            if (taskAdapter != null) {
                dataLoaded = true;
                taskAdapter.notifyDataSetChanged();

                // Every group is collapsed and then expanded, so after a regroup all groups show
                // expanded whatever their state was at the same index before.
                for (int i = 0; i < taskAdapter.getGroupCount(); i++) {
                    listView.getRefreshableView().collapseGroup(i);
                }
                for (int i = 0; i < taskAdapter.getGroupCount(); i++) {

                    listView.getRefreshableView().expandGroup(i);
                }

            }
            // Puts back the default label after a refresh that used a custom message.
            String label = getResources().getString(R.string.loading);
            listView.setRefreshingLabel(label);
        }

    }

    /**
     * Closes the refresh spinner after 100 ms; this runs when a refresh is refused because the
     * device is offline.
     */
    private void finishRefreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100);
    }


    @SuppressLint("NewApi")
    private void loadTasks() {

        // Each call makes a new loader, because an AsyncTask can run only once.
        taskLoader = new AssignmentTaskLoader(getActivity());
        AssignmentTaskLoader.TaskParams params = taskLoader.new TaskParams();
        params.setPage(currentPage);

        if (listType != null && listType.length() > 0) {
            params.setName(listType);
        }
        params.setActive(assignedToMe);
        params.setQuery("recent");

        SearchFilter filter = UMApp.getInstance().getSearchFilter();


        Date dateFrom = filter.getDateStart();
        Date dateTo = filter.getDateEnd();
        // The range is reordered if the start is after the end; for example, start 10 March and
        // end 1 March are sent as 1 March to 10 March.
        if (dateFrom.after(dateTo)) {
            Date temp = dateFrom;
            dateFrom = dateTo;
            dateTo = temp;
        }
        // The formatted start and end dates are sent through the status and category setters of
        // the request parameters.
        String status = isoDateFormat.format(dateFrom);
        String category = isoDateFormat.format(dateTo);
        params.setStatus(status);
        params.setCategory(category);


        List<String> zoneIdFilter = new ArrayList<String>();
        for (Zone z : filter.getZones()) {
            zoneIdFilter.add(z.getZoneId());
        }
        for (Ward w : filter.getWards()) {
            zoneIdFilter.add(w.getWardId());
        }

        // Zone and ward ids share one list. With 4 zones and 6 wards, selecting all 10 sends no
        // filter and marks it inactive; selecting 3 sends those ids and marks it active; selecting
        // none leaves the flag unchanged and sends nothing.
        if (zoneIdFilter.size() == (wardCount + zoneCount)) {
            zoneFilterActive = false;
        } else if (zoneIdFilter.size() > 0) {
            zoneFilterActive = true;
            params.setFilters(zoneIdFilter);
        }

        //Priority Filter
        List<String> priorityCodes = new ArrayList<String>();

        for (IssuePriority x : filter.getPriorityList()) {
            priorityCodes.add(String.valueOf(x.getCode()));
        }

        // Same rule for priorities: everything selected means no filter, a non-empty subset is
        // sent as codes.
        if (priorityCodes.size() == priorityCount) {
            priorityFilterActive = false;
        } else if (priorityCodes.size() > 0) {
            priorityFilterActive = true;
            params.setRoles(priorityCodes);
        }

        // The multi-select status filter applies only when the list isn't the "assigned to me" one
        // and the stored client id equals this fixed value; otherwise only the status from the
        // arguments, if any, is sent.
        if (!assignedToMe && UMApp.getInstance().getPreferences().getClientId().equals("60d96adb28ebeea2097836f4")) {
            //Status Filter
            List<String> statusCodes = new ArrayList<String>();
            for (TaskStatus x : filter.getTaskStatusList()) {
                statusCodes.add(String.valueOf(x.getCode()));
            }

            if (statusCodes.size() == statusCount) {
                statusFilterActive = false;
            } else if (statusCodes.size() > 0) {
                statusFilterActive = true;
                params.setLabels(statusCodes);
            }
        } else if (statusFilter != null) {
            List<String> statusCodes = new ArrayList<String>();
            statusCodes.add(String.valueOf(statusFilter.getCode()));
            params.setLabels(statusCodes);
        }

        if (searchQuery != null) {
            params.setZone(searchQuery);
        }

        // Reports the current filter flags to the host before the request starts.
        Bundle state = new Bundle();
        state.putBoolean("is_zone_filter", zoneFilterActive);
        state.putBoolean("is_priority_filter", priorityFilterActive);
        state.putBoolean("is_status_filter", statusFilterActive);
        eventListener.onRestoreState(state);

        if (priorityFilter != null) {
            params.setKeyword(String.valueOf(priorityFilter.getCode()));
        }

        taskLoader.setParams(params);

        taskLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Nothing is touched once the fragment is detached or its activity is finishing,
                // since the views and getActivity may no longer be usable.
                if (getActivity() == null || (getActivity() != null && getActivity().isFinishing())) {
                    return;
                }
                if (!success) {
                    progressBar.setVisibility(View.GONE);
                    listView.onRefreshComplete();

                    if (taskLoader.getError() != null) {
                        if (taskLoader.getError().getCode() == 104) {
                            String url = taskLoader.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (taskLoader.getError().getCode() == 302) {
                            if (getActivity().isFinishing()) {
                                return;
                            }

                            final MessageDialog dialog = new MessageDialog(getActivity());
                            dialog.setMessage(taskLoader.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                        } else if (taskLoader.getError().getCode() == 409) {
                            UMApp.getInstance().getPreferences().setProfileComplete(false);
                            if (getActivity().isFinishing()) {
                                return;
                            }

                            final MessageDialog dialog = new MessageDialog(getActivity());
                            dialog.setMessage(taskLoader.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });

                            dialog.show();
                        }
                    }
                }
                if (success && !cancelled) {
                    if (taskLoader != null && taskLoader.getResult() != null) {
                        dataLoaded = true;
                        totalPages = taskLoader.getResult().getTotalPages();
                        loadedPage = taskLoader.getResult().getPage();

                        // Page 1 (or a page number below 2) replaces the list, and later pages
                        // append; for example, pages 1 then 2 of 10 rows each give 20 tasks.
                        if (loadedPage < 2)
                            tasks.clear();

                        tasks.addAll(taskLoader.getResult().getTasks());
                        emptyView.setVisibility(tasks.size() == 0 ? View.VISIBLE
                                : View.GONE);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            new GroupRefreshTask().execute();
                        } else {
                            new GroupRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                }
            }

        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            taskLoader.execute();

        } else {
            taskLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Looks up the matching index in a copy of the list and removes the first task with the same
     * id, ignoring case; an unknown id removes nothing, but the groups are still rebuilt.
     */
    private void removeTask(String issueId) {
        List<InnerAssignmentTask> tasksTemp = new ArrayList<InnerAssignmentTask>();
        tasksTemp.addAll(tasks);
        for (int i = 0; i < tasksTemp.size(); i++) {
            if (tasksTemp.get(i).get_id().equalsIgnoreCase(issueId)) {
                tasks.remove(i);
                break;
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new GroupRefreshTask().execute();
        } else {
            new GroupRefreshTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The empty view follows the list size after removal.
        emptyView.setVisibility(tasks.size() == 0 ? View.VISIBLE : View.GONE);

    }


    /**
     * The visibility hint arrives on its own schedule, so data is loaded only when the page is
     * visible, the view exists and nothing has loaded yet.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;

        Logger.verbose("setUserVisibleHint isVisibleToUser " + isVisibleToUser
                + " isDataLoaded " + dataLoaded + " isViewCreated " + viewCreated);

        if (tasks != null) {
            Logger.verbose("List Size " + tasks.size());
        }
        if (isVisibleToUser && !dataLoaded && viewCreated) {
            showRefreshing(getString(R.string.progress_loading_data));
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    public void showAllIssuesClick(View view) {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss() {

        // Shows refreshing with the applying-filter text once the filter screen closes.
        showRefreshing(getString(R.string.progress_applying_Filter));

    }

    @Override
    public void onMenuSelected(InnerMenu action) {

        // The bulk action needs at least one checked row; otherwise a dialog asks the user to
        // select one.
        if (selectedCount > 0) {

            final BulkActionTask bulkTask = new BulkActionTask();
            bulkTask.setMenu(action);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                bulkTask.execute();
            } else {
                bulkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }


        } else {
            final MessageDialog dialog = new MessageDialog(getActivity());
            dialog.setMessage(getString(R.string.alert_select_issue));
            dialog.show();
        }
    }

    /**
     * Strips the square brackets from the list's string form; for example, a list printing as
     * "[Roads, Water]" becomes "Roads, Water". Null gives "".
     */
    public String joinDepartmentNames(ArrayList<Department> departments) {
        if (departments != null) {
            return departments.toString()
                    .replaceAll("\\[", "")
                    .replaceAll("\\]", "");
        }
        return "";
    }

    /**
     * Returns the first non-empty thumbnail address, or "" when there is none, which the callers
     * test with TextUtils.isEmpty.
     */
    public String firstThumbUrl(ArrayList<InnerImage> images) {
        if (images != null) {
            for (InnerImage item : images) {
                if (item.getThumb() != null &&
                        !TextUtils.isEmpty(item.getThumb())) {
                    return item.getThumb();
                }
            }
        }
        return "";
    }

    /**
     * Returns true when the device is offline, which makes callers skip loading.
     */
    protected boolean showNoInternetIfOffline() {
        return ActivityUtils.isOffline(getActivity());
    }

    // Groups the loaded tasks by day of last update; groups are keyed by their index
    public void groupTasksByDate() {
        // Labels are collected in the order tasks first show them, so groups follow list order
        // rather than date sort. Tasks with no update time share the not-available label, and each
        // group is filled by a second pass over all tasks.
        List<String> keys = new ArrayList<String>();
        HashMap<String, List<InnerAssignmentTask>> grouped = new HashMap<String, List<InnerAssignmentTask>>();
        if (groupMode == 0) {
            groupLabels = new HashMap<String, String>();
            for (InnerAssignmentTask task : tasks) {
                String dateLabel;
                if (task.getLastUpdatedAt() != 0) {
                    Date lastUpdatedAt = new Date(task.getLastUpdatedAt() * 1000L);
                    dateLabel = displayDateFormat.format(lastUpdatedAt);
                } else {
                    dateLabel = getString(R.string.not_available);
                }
                if (!keys.contains(dateLabel)) {
                    keys.add(dateLabel);
                    groupLabels.put(dateLabel, dateLabel);
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                List<InnerAssignmentTask> groupTasks = new ArrayList<InnerAssignmentTask>();
                for (InnerAssignmentTask task : tasks) {
                    String dateLabel;
                    if (task.getLastUpdatedAt() != 0) {
                        Date lastUpdatedAt = new Date(task.getLastUpdatedAt() * 1000L);
                        dateLabel = displayDateFormat.format(lastUpdatedAt);
                    } else {
                        dateLabel = getString(R.string.not_available);
                    }
                    if (dateLabel.equalsIgnoreCase(keys.get(i))) {
                        groupTasks.add(task);
                    }
                }
                grouped.put("" + i, groupTasks);
            }
        }
        // The old map and key list are cleared and replaced at the very end of the grouping. This
        // runs on the main thread, the same thread on which the adapter reads these fields.
        tasksByGroup.clear();
        groupKeys.clear();
        groupKeys.addAll(keys);
        tasksByGroup = grouped;
    }

    /**
     * Copies every selected task into the FailedAssignmentTask table in the background, then opens
     * the bulk-action screen, which receives the chosen action and this list's context.
     */
    private class BulkActionTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        private InnerMenu action;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog can't be dismissed by touch or back, so the user waits for the copy to
            // finish.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog
                    .setMessage(getString(
                            R.string.progress_preparing_data_action));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... keys) {

            try {
                // The table is cleared first, so it holds only this run's selection; a database
                // error is printed and the screen still opens with whatever rows were written.
                UMApp.getInstance().getDatabaseHelper().clearTable(FailedAssignmentTask.class);

                for (InnerAssignmentTask item : tasks) {
                    if (item.isSelected()) {
                        FailedAssignmentTask failedTask = new FailedAssignmentTask();
                        failedTask.setServerId(String.valueOf(item.get_id()));
                        failedTask.setName(item.getName());
                        failedTask.setDescription(item.getDescription());
                        failedTask.setStatusName(item.getStatusName());
                        failedTask.setPriorityName(item.getPriorityName());
                        failedTask.setCatName(item.getCatName());
                        failedTask.setSubCatName(item.getSubCatName());
                        failedTask.setCatId(item.getCatId());
                        failedTask.setSubCatId(item.getSubCatId());
                        failedTask.setDueDate(item.getDueDate());
                        failedTask.setCreatedAt(item.getCreatedAt());
                        failedTask.setStatusCode(item.getStatusCode());
                        failedTask.setPriorityCode(item.getPriorityCode());
                        failedTask.setThumbImage(firstThumbUrl(item.getImageFiles()));
                        String joinedNames = joinDepartmentNames(item.getDepartments());
                        // Tasks without department names get "Other Department".
                        String departmentName = UMApp.getInstance().valueOrDefault(joinedNames, "Other Department");
                        failedTask.setDepartmentName(departmentName);
                        UMApp.getInstance().getDatabaseHelper().insert(FailedAssignmentTask.class, failedTask);

                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {

            super.onPostExecute(res);
            // The result is dropped if the activity is finishing, after the progress dialog
            // is closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity().isFinishing()) {
                return;
            }
            Intent intent = new Intent(getActivity(), TaskBulkActionListActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("assigned_to", assignedToMe);
            intent.putExtra("issue_priority", priorityFilter);
            intent.putExtra("type", listType);
            // Request code 60 identifies this launch when a result comes back.
            startActivityForResult(intent, 60);
        }

        public void setMenu(InnerMenu action) {
            this.action = action;
        }

    }

    @Override
    public void onTitleChanged(String query) {
        // Stored for the next loadTasks call, which sends it through setZone.
        searchQuery = query;
    }

    /**
     * Called by the adapter when the last child of the last group is bound, so the fragment can
     * request the next page.
     */
    public interface OnLastItemListener {
        void onLastItemReached();
    }

}
