/*
 * Shows task assignments in a ViewPager of list fragments, with a right-hand sliding filter panel,
 * a search action and a floating button that reveals a list of workflow actions. Filter state
 * lives in the application-wide SearchFilter held by UMApp. The panel edits it through pickers
 * started for result (request codes 60 to 63) and through date dialogs. Closing the panel or
 * pressing the filter action saves a changed filter and calls reloadFilteredTasks. Reloads and
 * searches set shouldRefresh and call notifyDataSetChanged, so
 * PriorityPagerAdapter.getItemPosition passes the query to each attached fragment and calls its
 * onDismiss. onCreate reads the intent extras before building views and the panel, because tabs,
 * actions and the status row depend on them.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.taskassignment.TaskAssignmentListFragment;
import app.util.AppPreferences;
import app.util.BaseFragment;
import app.util.Logger;
import app.util.MenuCallback;
import app.util.StateCallback;
import app.util.StringUtils;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.SelectDepartmentActivity;
import com.fendevel.smartcity311.fieldapp.SelectMultiplePrioritiesActivity;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerAssignmentTaskStatus;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

/**
 * Also serves as the click listener for the fab and the action overlay, as the StateCallback for
 * restored state, and as the app bar offset listener, registered from onResume to onPause.
 */
public class ViewTaskAssignmentActivity extends AppCompatActivity implements View.OnClickListener,
        StateCallback, AppBarLayout.OnOffsetChangedListener {

    private ListView actionsList;
    private List<InnerMenu> actions;
    private ActionListAdapter actionAdapter;
    private FloatingActionButton fab;
    private SupportAnimator revealAnimation;
    private SlidingMenu slidingMenu;
    private View filterView;
    private TextView titleView;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    private TypefaceTextView zoneView;
    private TypefaceTextView dateCountView;
    private TypefaceTextView priorityView;
    private TypefaceTextView statusView;
    private LinearLayout statusLayout;
    /**
     * Last submitted search text; package-visible so SearchExpandRunnable can refill the
     * SearchView. It is null after a filter reset and is passed to new fragments and to
     * onTitleChanged.
     */
    String searchQuery;
    /**
     * Set true by a reload or a search and not cleared in this class, so from then on every
     * getItemPosition call also calls onDismiss on the fragment it checks.
     */
    private boolean shouldRefresh;
    /**
     * Tab source; setupTabs fills it with a single NORMAL entry, so the pager has exactly one
     * page.
     */
    private List<IssuePriority>  priorities;
    private ViewPager viewPager;
    /**
     * Package-visible so SearchMenuListener can notify it on collapse; callbacks null-check it
     * because it is assigned inside setupTabs.
     */
    PriorityPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private FrameLayout actionFrame;
    /**
     * Both come from the launching intent and are forwarded to every fragment; parentAction also
     * picks which child menu supplies the workflow actions.
     */
    private String  type, parentAction;
    private String title="";
    /**
     * When true, the status filter row is hidden and the flag is handed to the fragments.
     */
    private boolean assignedTo;
    private InnerAssignmentTaskStatus statusTag;
    /**
     * Passed to SearchFilter.reset; nothing in this class sets it to true.
     */
    private boolean resetFlag = false;
    private boolean dateChanged = false;
    /**
     * The zone, priority and status flags below are set only from restored state and cleared by a
     * reset; any one of them being true makes updateFilterIndicator treat the filter as
     * non-default.
     */
    private boolean isZoneFilter = false;
    private boolean isPriorityFilter = false;
    private boolean isDefaultFilter = false;
    /**
     * True while the app bar is fully expanded (offset 0); copied into the arguments of fragments
     * created afterwards.
     */
    private boolean canSwipeRefresh = false;
    private boolean isStatusFilter = false;

    /**
     * Locale.US keeps month names and digits the same whatever the device locale. isoFormat is
     * used only to strip the time of day in updateDayCount.
     */
    private DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task_assignment);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.transparent));

        // Every extra is optional; a missing key leaves its field at the declared default (empty
        // title, false booleans, null strings and tag).
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title"))
                title = extras.getString("title");

            if (extras.containsKey("type")) {
                type = extras.getString("type");
            }

            if (extras.containsKey("parent_action")) {
                parentAction = extras.getString("parent_action");
            }

            if (extras.containsKey("assigned_to")) {
                assignedTo = extras.getBoolean("assigned_to");
            }

            if (extras.containsKey("issue_status_tag")) {
                statusTag = (InnerAssignmentTaskStatus) extras.getSerializable("issue_status_tag");
            }
        }
        // The shared filter must be loaded before anything reads it; when the stored filter is
        // unchanged, its dates are reset with resetDates.
        UMApp.getInstance().loadSearchFilter();
        if (!UMApp.getInstance().getSearchFilter().isChanged()) {
            UMApp.getInstance().getSearchFilter().resetDates();
        }

        dateChanged = UMApp.getInstance().isDateFilterChanged();
        // Views, the action list and tabs are built first, then the filter panel, whose setup ends
        // by invalidating the options menu of the toolbar installed here.
        initViews();
        setupSlidingMenu();
    }

    /**
     * Builds the filter panel from the shared SearchFilter and writes each row's label from the
     * current selection and the lookup tables in the database. A SQLException from the loads or
     * the lookups propagates to the caller.
     */
    private View createFilterView() throws SQLException {

        SearchFilter curFilter = UMApp.getInstance().getSearchFilter();
        // Wards and zones must be loaded before getWards and getZones are read below.
        curFilter.loadWards();
        curFilter.loadZones();

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because SlidingMenu hosts it, so layout params on the XML root
        // are not applied.
        View view = inflater.inflate(R.layout.filter_task_assignment, null);
        statusLayout = view.findViewById(R.id.llStatus);
        // The status row opens the status picker here; the statistics screen shares this panel and has no status picker.
        statusLayout.setOnClickListener(this::selectTaskStatus);

        zoneView = view.findViewById(R.id.tfZone);
        startDateView = view.findViewById(R.id.tfStartDate);
        endDateView = view.findViewById(R.id.tfEndDate);
        dateCountView = view.findViewById(R.id.tfDateCount);
        priorityView = view.findViewById(R.id.tfPriority);
        statusView = view.findViewById(R.id.tfStatus);

        List<Zone> zoneList = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
        List<Ward> wardList = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
        curFilter.getSelectedWard();

        // show all case
        if (curFilter.getZones().size() == 0 && curFilter.getWards().size() == 0) {
            zoneView.setText(getString(R.string.show_all_zones));

        } else if (curFilter.getZones().size() == zoneList.size()) {
            // show all also apply if all zones are selected
            zoneView.setText(getString(R.string.show_all_zones));

        } else {
            // Format: zone;zone;zone...
            String zoneDisplay = "";

            if (TextUtils.isEmpty("")) {
                // Each selected ward is mapped to its zone by a case-insensitive id match. The
                // zone's name is added once, and setSubCategoryFiltered(true) marks it so a later
                // ward, or a selected zone, in the same zone is not listed again. For example,
                // wards in North plus the selected zone South give "North;South;".
                Zone zoneDisp = null;
                for (Ward ward : curFilter.getWards()) {

                    for (int i = 0; i < zoneList.size(); i++) {
                        if (ward.getZoneId().equalsIgnoreCase(zoneList.get(i).getZoneId())) {
                            zoneDisp = zoneList.get(i);
                            break;
                        }
                    }

                    if (zoneDisp != null && !zoneDisp.isSubCategoryFiltered()) {
                        zoneDisplay += String.format("%s;", zoneDisp.getName());
                        zoneDisp.setSubCategoryFiltered(true);
                    }
                }
            }

            // Selected zones not already named through a ward are appended the same way, matched
            // by id against the full zone table.
            for (Zone selectedZone : curFilter.getZones()) {
                for (Zone zone : zoneList) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                            && !zone.isSubCategoryFiltered()) {
                        zoneDisplay += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }

            if (!TextUtils.isEmpty(zoneDisplay)) {
                // Drops the trailing separator, so "North;South;" becomes "North;South".
                zoneDisplay = zoneDisplay.substring(0, zoneDisplay.length() - 1);
            }

            zoneView.setText(zoneDisplay);
        }

        // A missing bound resets both dates, so the format calls below never receive null.
        if (curFilter.getDateStart() == null || curFilter.getDateEnd() == null) {
            curFilter.resetDates();
        }
        startDateView.setText(displayFormat.format(curFilter.getDateStart()));
        endDateView.setText(displayFormat.format(curFilter.getDateEnd()));

        updateDayCount();

        // An empty selection and a selection as large as the whole priority table both read as
        // show-all. Otherwise the selected names are joined with ';'. For example, with 4
        // priorities in the table, selecting High and Low shows "High;Low".
        List<IssuePriority> priorityList = UMApp.getInstance().getDatabaseHelper().getAll(IssuePriority.class);
        int maxPriority = priorityList.size();

        String priorityDisplay = "";
        if (curFilter.getPriorityList().size() == 0) {
            priorityDisplay = getString(R.string.show_all_Priority);
        } else if (curFilter.getPriorityList().size() == maxPriority) {
            priorityDisplay = getString(R.string.show_all_Priority);
        } else {
            for (IssuePriority priority : curFilter.getPriorityList())
                priorityDisplay += String.format("%s;", priority.getName());
            if (!TextUtils.isEmpty(priorityDisplay))
                priorityDisplay = priorityDisplay.substring(0, priorityDisplay.length() - 1);
        }
        ((TypefaceTextView) priorityView).setText(priorityDisplay);
        ((TypefaceTextView) priorityView).setVisibility(View.VISIBLE);

        // When assignedTo is false, the status row is filled by the same show-all and join rules
        // as the priority row, and made visible; otherwise the whole row is hidden.
        if (!assignedTo) {
            List<TaskStatus> taskStatuses = UMApp.getInstance().getDatabaseHelper().getAll(TaskStatus.class);
            int maxStatus = taskStatuses.size();
            String statusDisplay = "";

            if (curFilter.getTaskStatusList().size() == 0) {
                statusDisplay = getString(R.string.show_all_status);
            } else if (curFilter.getTaskStatusList().size() == maxStatus) {
                statusDisplay = getString(R.string.show_all_status);
            } else {
                for (TaskStatus taskStatus : curFilter.getTaskStatusList())
                    statusDisplay += String.format("%s;", taskStatus.getName());
                if (!TextUtils.isEmpty(statusDisplay))
                    statusDisplay = statusDisplay.substring(0, statusDisplay.length() - 1);
            }
            statusView.setText(statusDisplay);
            statusLayout.setVisibility(View.VISIBLE);
        } else
            statusLayout.setVisibility(View.GONE);

        return view;
    }

    /**
     * Binds the toolbar, action list and pager, loads the workflow actions and connects action
     * taps to the fragment on the current page.
     */
    private void initViews() {
        appBar = (AppBarLayout) findViewById(R.id.appBarLayout);
        actionsList = (ListView) findViewById(R.id.lvActions);
        actionFrame = (FrameLayout) findViewById(R.id.flAction);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The fab and the dimmed action overlay both go through onClick to toggle the reveal.
        actionFrame.setOnClickListener(this);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden; titleView shows the intent title or the submitted
        // search text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (title != null) {
            titleView.setText(title);
        }

        actions = new ArrayList<>();
        actionAdapter = new ActionListAdapter();
        actionsList.setAdapter(actionAdapter);
        // Must follow the adapter assignment, because loadActionMenus ends by notifying
        // actionAdapter.
        loadActionMenus();

        setupTabs();

        actionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap first closes the overlay through the animateFAB toggle, then hands the
                // chosen menu to the current page's fragment. instantiateItem returns the fragment
                // already attached at that position instead of creating a new one.
                animateFAB(null);
                if(pagerAdapter!=null){
                    InnerMenu innerMenu = actions.get(position);
                    ((BaseFragment)pagerAdapter.instantiateItem(viewPager,
                            viewPager.getCurrentItem()))
                            .onMenuSelected(innerMenu);
                }
            }
        });

    }

    /** The served task actions of this list (its parent_action: staff_reports or my_stuff), as the task detail reads them. */
    private void loadActionMenus() {
        // With no stored menu list, the action list stays empty.
        List<InnerMenu> menus = UMApp.getInstance().getPreferences().getMenuList();
        if (menus == null)
            return;
        for (InnerMenu menu : menus) {
            // Only the task_single_workflow_action entry is searched. Each child whose name equals
            // parentAction adds its sub-menu, and a null parentAction matches no child, which
            // leaves the list empty.
            if (!"task_single_workflow_action".equals(menu.getName()) || menu.getChildMenu() == null)
                continue;
            for (InnerMenu list : menu.getChildMenu()) {
                if (list.getName().equals(parentAction) && list.getSubChildMenu() != null)
                    actions.addAll(list.getSubChildMenu());
            }
        }
        actionAdapter.notifyDataSetChanged();
    }

    private void setupSlidingMenu() {

        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        // Closing the panel by any means saves a changed filter, reloads and clears the changed
        // flag. A failed save is only logged, and the reload still runs with the in-memory filter.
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
                    reloadFilteredTasks();
                    app.getSearchFilter().setChanged(false);
                }
            }
        });
        // The panel is built once per activity; a database error here ends the activity with a
        // RuntimeException.
        if (filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }
        // Left = 0, Right =  1
        slidingMenu.setMode(1);
        // Mode 1 makes the panel the right-hand secondary menu that showSecondaryMenu opens.
        slidingMenu.setSecondaryMenu(filterView);
        updateFilterIndicator();

        UMApp app = UMApp.getInstance();

        // Clears the changed flag so that closing the panel saves and reloads only after an edit
        // made in this activity.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Returns the shared paging state to page 0 with no item count, so the next load starts from
     * the beginning.
     */
    private void resetPreferences() {

        // reset preferences
        AppPreferences pref = UMApp.getInstance().getPreferences();
        pref.setCurrentPage(1);
        pref.setCurrentPage(0);
        pref.setItemCount(0);
    }

    /**
     * Resets paging, marks fragments for refresh and notifies the pager; getItemPosition then
     * calls onDismiss on each attached fragment. Afterwards the filter icon is recomputed.
     */
    private void reloadFilteredTasks() {

        resetPreferences();
        shouldRefresh = true;

        if(this.pagerAdapter != null) this.pagerAdapter.notifyDataSetChanged();
        updateFilterIndicator();
    }

    /**
     * Builds a single fixed NORMAL priority with code 2001 as the only page and connects the tab
     * strip to the pager.
     */
    private void setupTabs() {
        priorities = new ArrayList<IssuePriority>();
        IssuePriority priority = new IssuePriority();
        priority.setName("NORMAL");
        priority.setCode(2001);
        priorities.add(priority);

        if(priorities != null && priorities.size() > 0){
            // IssuePriority doubles as the comparator that orders the tabs.
            Collections.sort(priorities, new IssuePriority());
            pagerAdapter = new PriorityPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            // Up to three tabs share the full width; more tabs make the strip scroll.
            if (priorities.size() <= 3) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
            else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

            tabLayout.setupWithViewPager(viewPager);
        }

        // The strip is hidden whatever mode was chosen above, so the single page shows without
        // tabs.
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Counts the days from start to end, including both ends. Each date is round-tripped through
     * yyyy-MM-dd to drop the time of day. For example, Jan 1 to Jan 3 is 2 days apart, shown as
     * "Days: 3". Swapped dates give the same count. A day with a daylight-saving change is shorter
     * than 24 h, so the division is rounded.
     */
    private void updateDayCount() {

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        try {
            Date date1 = isoFormat.parse(isoFormat.format(searchFilter.getDateStart()));
            Date date2 = isoFormat.parse(isoFormat.format(searchFilter.getDateEnd()));

            long difference = date2.compareTo(date1) > 0 ? date2.getTime() - date1.getTime() : date1.getTime() - date2.getTime();
            long days = Math.round(difference / (double) (24 * 60 * 60 * 1000));
            System.out.print(days + " days, ");
            dateCountView.setText("Days: " + (days + 1));

        } catch (ParseException e) {
            // After a parse failure the previously shown count stays in place.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isDefaultFilter starts from SearchFilter.isDefault and becomes false if the date changed or
     * any restored zone, priority or status flag is set. Invalidating the menu makes
     * onPrepareOptionsMenu pick the icon again.
     */
    private void updateFilterIndicator() {
        dateChanged = UMApp.getInstance().isDateFilterChanged();
        isDefaultFilter = UMApp.getInstance().getSearchFilter().isDefault();
        if (dateChanged)
            isDefaultFilter = false;
        if (isZoneFilter)
            isDefaultFilter = false;
        if (isPriorityFilter)
            isDefaultFilter = false;
        if (isStatusFilter)
            isDefaultFilter = false;

        supportInvalidateOptionsMenu();
    }

    /**
     * Toggles a circular reveal of the action overlay from the fab's centre, with three cases
     * keyed on revealAnimation. Null opens the overlay, a finished animator is reversed to close
     * it, and a running one is cancelled. When opening, the fab turns to 45 degrees; when closing,
     * it turns back to 0.
     */
    public void animateFAB(View view) {

        if (revealAnimation != null && !revealAnimation.isRunning()) {
            // Pops in
            revealAnimation = revealAnimation.reverse();
            AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
            ViewCompat.animate(fab)
                    .rotation(0)
                    .withLayer().setDuration(500)
                    .setInterpolator(interpolator)
                    .start();

            revealAnimation.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationCancel() {
                }

                @Override
                public void onAnimationEnd() {
                    revealAnimation = null;
                    actionFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
                    actionFrame.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat() {
                }
            });
        } else if (revealAnimation != null) {
            // Hide early
            revealAnimation.cancel();
            return;
        } else {
            AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
            ViewCompat.animate(fab)
                    .rotation(45)
                    .withLayer().setDuration(500)
                    .setInterpolator(interpolator)
                    .start();

            // The radius is the overlay's diagonal, which reaches every corner from any origin
            // inside it. For example, a 1080 x 1920 overlay gives about 2203.
            float finalRadius = distance(actionFrame.getWidth(), actionFrame.getHeight());
            revealAnimation = ViewAnimationUtils.createCircularReveal(actionFrame, fabCenterX(), fabCenterY(), 0f, finalRadius);
            revealAnimation.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                    // The overlay is tinted and shown only when the reveal actually starts, not
                    // when it is created.
                    actionFrame.setBackgroundColor(getResources().getColor(R.color.gray_e6_tranparent));
                    actionFrame.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel() {
                }

                @Override
                public void onAnimationEnd() {
                }

                @Override
                public void onAnimationRepeat() {
                }
            });
        }
        // Opening and closing both use a 200 ms accelerate-decelerate curve, while the fab
        // rotation runs on its own 500 ms animation.
        revealAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        revealAnimation.setDuration(200);
        revealAnimation.start();
    }

    /**
     * Euclidean length of the vector (x, y); for example, distance(3, 4) is 5.
     */
    static float distance(int x, int y) {
        return (float)Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * getX and getY include any translation, so the reveal origin follows the fab even after it is
     * moved.
     */
    public int fabCenterX() {
        return (int) (fab.getX() + fab.getWidth() / 2f);
    }

    public int fabCenterY() {
        return (int) (fab.getY() + fab.getHeight() / 2f);
    }

    @Override
    public void onReset() {

    }

    /**
     * A saved filter_changed key triggers a full reload, which also refreshes the indicator.
     * Otherwise, each of the three filter flags is restored if present, and the indicator is
     * recomputed.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("filter_changed")) {
                reloadFilteredTasks();
            } else {
                if (savedInstanceState.containsKey("is_zone_filter")) {
                    isZoneFilter = savedInstanceState.getBoolean("is_zone_filter");
                }
                if (savedInstanceState.containsKey("is_priority_filter")) {
                    isPriorityFilter = savedInstanceState.getBoolean("is_priority_filter");
                }
                if (savedInstanceState.containsKey("is_status_filter")) {
                    isStatusFilter = savedInstanceState.getBoolean("is_status_filter");
                }

                updateFilterIndicator();
            }
        }
    }

    /**
     * Swipe refresh is allowed only when the app bar is fully expanded (offset 0). The current
     * fragment is told directly, and canSwipeRefresh keeps the value for fragments created later.
     * Nothing happens until the pager adapter exists.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(pagerAdapter != null)
        {
            ((BaseFragment)pagerAdapter.instantiateItem(viewPager,viewPager.getCurrentItem())).onEnabledChanged(verticalOffset == 0 ? true : false);
            this.canSwipeRefresh = verticalOffset == 0 ? true : false;
        }
    }

    /**
     * getItem and getItemId return fixed values; the click handler reads actions by position
     * instead.
     */
    public class ActionListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (actions == null) {
                return 0;
            }
            return actions.size();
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

            ActionViewHolder holder;
            LayoutInflater view = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled rows reuse the holder stored in their tag, which skips inflation and view
            // lookups.
            if (convertView == null) {
                convertView = view.inflate(R.layout.item_action_list, null);
                holder = new ActionViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.tfTitle);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);

                convertView.setTag(holder);
            } else {
                holder = (ActionViewHolder) convertView.getTag();
            }
            // Picasso loads the icon asynchronously and replaces any earlier request bound to the
            // recycled ImageView.
            Picasso.get().load(actions.get(position).getIcon()).into(holder.iconView);
            holder.titleView.setText(actions.get(position).getNavName());

            return convertView;
        }

        private class ActionViewHolder {

            TextView titleView;
            ImageView iconView;

        }
    }

    /**
     * The offset listener is removed here and added again in onResume, so the registrations stay
     * paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);

    }

    /**
     * A result without data is ignored. Each picker returns its display text in extra_request. The
     * zone branch is chosen by resultCode 60, the other two by requestCode 62 and 63. After the
     * priority and status pickers, loadPriority and loadTaskStatus refresh the filter's lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null)
            return;

        if (resultCode == 60) {
            String selectedZone = data.getExtras().getString("extra_request");
            ((TypefaceTextView) zoneView).setText(selectedZone);
        }
        else if (requestCode == 62) {
            String selectedPriority = data.getExtras().getString("extra_request");
            ((TypefaceTextView) priorityView).setText(selectedPriority);
            UMApp.getInstance().getSearchFilter().loadPriority();
        }
        else if (requestCode == 63) {
            String selectedTaskStatus = data.getExtras().getString("extra_request");
            ((TypefaceTextView) statusView).setText(selectedTaskStatus);
            UMApp.getInstance().getSearchFilter().loadTaskStatus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if((v.getId() == R.id.fab || v.getId() == R.id.flAction))
            animateFAB(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBar.addOnOffsetChangedListener(this);
    }

    /**
     * Connects the search view to this activity's searchable configuration, query submission to
     * searchListener, and expand and collapse to a SearchMenuListener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_citizen_issue_tab, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(searchListener);

        MenuItemCompat.setOnActionExpandListener(searchViewMenuItem, new SearchMenuListener(this, searchView));

        return true;
    }

    /**
     * Submitting stores the text, flags a refresh and notifies the pager, so each attached
     * fragment gets the new query through getItemPosition. The title shows the query, or the
     * intent title when the query is empty. Returning true marks the submit as handled by this
     * listener.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {

            shouldRefresh= true;
            searchQuery = newText;

            if(pagerAdapter!=null)
                pagerAdapter.notifyDataSetChanged();

            if (newText != null && newText.length() > 0) {
                titleView.setText(newText);
            } else if(title != null){
                titleView.setText(title);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone changes nothing; only submission applies a query.
            return false;
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rerun after each supportInvalidateOptionsMenu: the first menu item gets home_filter when
        // isDefaultFilter is true and home_filter_default otherwise.
        int iconResId = isDefaultFilter ? R.drawable.home_filter : R.drawable.home_filter_default;
        menu.getItem(0).setIcon(iconResId);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The filter action toggles the panel, and the up button behaves like back.
        if (id == R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates one TaskAssignmentListFragment per priority, with the current settings packed into
     * its arguments; the state-saving base adapter keeps page state across recreation.
     */
    class PriorityPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public PriorityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are fixed at creation, so later changes to searchQuery or canSwipeRefresh
            // reach an existing fragment only through getItemPosition or onEnabledChanged.
            Bundle args = new Bundle();
            args.putSerializable("priority", priorities.get(position));
            args.putSerializable("issue_status_tag", statusTag);
            args.putString("type", type);
            args.putString("parent_action", parentAction);
            args.putString("search_query",searchQuery);
            args.putBoolean("assigned_to", assignedTo);
            args.putBoolean("can_swipe_refresh", canSwipeRefresh);

            return TaskAssignmentListFragment.newInstance(args);
        }

        /**
         * Runs for each attached fragment after notifyDataSetChanged. It pushes the current query,
         * which may be null, through onTitleChanged, and calls onDismiss once shouldRefresh is
         * set. The base call returns POSITION_UNCHANGED, so the fragment itself is kept rather
         * than recreated.
         */
        @Override
        public int getItemPosition(Object object)
        {
            if(object instanceof BaseFragment)
            {
                MenuCallback fragment=(BaseFragment) object;
                if(fragment!=null)
                {
                    fragment.onTitleChanged(searchQuery);
                    if(shouldRefresh)
                    {
                        //update your data
                        fragment.onDismiss();
                    }
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            if (priorities != null)
                return priorities.size();
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return priorities.get(position).getName();
        }
    }

    /**
     * Opens the right-hand panel, or closes it and applies a pending change.
     */
    public void btnFilterClicked(View view)
    {
        // If the secondary menu is open, it is closed and any change is saved and the list
        // reloaded, the same as in the close listener.
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing())
            slidingMenu.showContent();

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabaseHelper().save(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                reloadFilteredTasks();
                app.getSearchFilter().setChanged(false);
            }
        } else
            slidingMenu.showSecondaryMenu();
    }

    public void onDepartmentClick(View view){

        Intent intent = new Intent(this, SelectDepartmentActivity.class);
        startActivityForResult(intent, 61);
    }

    /**
     * Each picker uses its own request code, which onActivityResult checks to decide which label
     * to update.
     */
    public void selectZone(View view) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, 60);
    }

    public void selectPriority(View view) {
        Intent intent = new Intent(this, SelectMultiplePrioritiesActivity.class);
        startActivityForResult(intent, 62);
    }

    public void selectTaskStatus(View view) {
        Intent intent = new Intent(this, SelectTaskStatusActivity.class);
        startActivityForResult(intent, 63);
    }

    /**
     * Opens a date dialog seeded with the start or end date, depending on whether the tapped row
     * is llStartDate or llEndDate.
     */
    public void selectDate(View view) {

        final Calendar cal = Calendar.getInstance();
        final SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();

        if (view.getId() == R.id.llStartDate)
            cal.setTime(searchFilter.getDateStart());
        else if (view.getId() == R.id.llEndDate)
            cal.setTime(searchFilter.getDateEnd());

        DatePickerDialog dateDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay)
                    {
                        // dateChanged becomes true when the picked day differs from the seed in
                        // year, month or day. Nothing here sets it back to false; only a reset
                        // does.
                        if (cal.get(Calendar.YEAR) != selectedYear)
                            dateChanged = true;
                        else if (cal.get(Calendar.MONTH) != selectedMonth)
                            dateChanged = true;
                        else if (cal.get(Calendar.DAY_OF_MONTH) != selectedDay)
                            dateChanged = true;

                        // c2 keeps the current time of day, and only year, month and day are
                        // replaced; updateDayCount strips the time again.
                        final Calendar c2 = Calendar.getInstance();
                        c2.set(c2.YEAR, selectedYear);
                        c2.set(c2.MONTH, selectedMonth);
                        c2.set(c2.DATE, selectedDay);
                        String formattedDate = displayFormat.format(c2.getTime());

                        // A start date is stored as picked. A rejected end date returns before the
                        // filter, the label and the day count are touched.
                        if (view.getId() == R.id.llStartDate) {
                            searchFilter.setDateStart(c2.getTime());
                            startDateView.setText(formattedDate);
                        } else if (view.getId() == R.id.llEndDate) {
                            // Skip end dates that fail validation
                            if (StringUtils.isInvalidEndDate(ViewTaskAssignmentActivity.this, c2.getTime()))
                                return;

                            searchFilter.setDateEnd(c2.getTime());
                            endDateView.setText(formattedDate);
                        }
                        // Only a real date change marks the filter changed, so that closing the
                        // panel saves and reloads.
                        if (dateChanged)
                            UMApp.getInstance().getSearchFilter().setChanged(true);

                        //calculate here the day count.
                        updateDayCount();
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dateDialog.show();
    }

    public void showAllIssuesClick(View view) {
        resetFilterClick(view);
    }

    /**
     * Clears the search and every local filter flag, then resets and saves the shared filter. It
     * rewrites every panel label to its show-all text and restores the title. Finally it closes
     * the panel and reloads. A save failure throws before any label changes.
     */
    public void resetFilterClick(View view) {

        searchQuery = null;
        dateChanged = false;
        isZoneFilter = false;
        isPriorityFilter = false;
        isStatusFilter = false;

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        try {
            searchFilter.reset(this, this.resetFlag);
            UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
            // Clearing the flag after saving means the close listener fired by showContent below
            // finds nothing to save; reloadFilteredTasks is called directly instead.
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        startDateView.setText(displayFormat.format(searchFilter.getDateStart()));
        endDateView.setText(displayFormat.format(searchFilter.getDateEnd()));
        updateDayCount();

        zoneView.setText(R.string.show_all_zones);
        priorityView.setText(R.string.show_all_Priority);
        statusView.setText(R.string.show_all_status);
        if(title != null){
            titleView.setText(title);
        }
        slidingMenu.showContent();
        reloadFilteredTasks();
    }

    /**
     * Only closes the panel; saving and reloading happen in the close listener.
     */
    public void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
    }
}
