/*
 * Lists citizen issues in one swipeable tab per issue priority, with a sliding filter panel, a
 * search box and a floating button that reveals bulk actions. Each tab is an AllaRenListFragment
 * set up from this activity's intent extras. onCreate reads the extras and loads the app-wide
 * SearchFilter from UMApp; initViews then builds the tabs and the action list, and
 * setupSlidingMenu builds the filter panel. Filter edits, search submits and resets all end in a
 * pager notify, which pushes the query to the live fragments through getItemPosition. needsRefresh
 * collects these changes, so that leaving through finishWithResult tells the caller to refresh.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.AppPreferences;
import app.util.BaseFragment;
import app.util.Logger;
import app.util.MenuCallback;
import app.util.StateCallback;
import app.util.StringUtils;
import app.allaren.AllaRenListFragment;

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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.RequestTypeActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.SelectChannnelActivity;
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
 * StateCallback brings in onRestoreState and onReset from the hosted fragments. The app bar offset
 * listener is attached only between onResume and onPause.
 */
public class ViewCitizenIssuesActivityTab extends AppCompatActivity implements View.OnClickListener, StateCallback,
        AppBarLayout.OnOffsetChangedListener {
    // properties
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Stays null when no priorities could be loaded, so every use below checks it first.
     */
    private PriorityPagerAdapter pagerAdapter;
    private AppBarLayout appBarLayout;
    private FrameLayout actionContainer;
    private ListView actionList;
    private FloatingActionButton fab;
    /**
     * Non-null while the action panel is open or animating, and null once it has fully closed.
     * animateFAB chooses between opening, closing and cancelling from this value and isRunning.
     */
    private SupportAnimator fabAnimator;
    private String title = "";
    private ActionMenuAdapter actionAdapter;
    /**
     * Rows of actionList in the same order, so a click position indexes straight into this list.
     */
    private List<InnerMenu> menuItems;
    // filter
    private SlidingMenu filterMenu;
    private View filterView;
    private TypefaceTextView startDateText, endDateText, requestTypeText, zoneText, channelText, dateCountText;
    /**
     * Package-private so that SearchQueryRunnable can read it through the listener's tab. It is
     * also handed to each new page and to live pages through getItemPosition, and is null after a
     * reset.
     */
    String searchQuery;
    /**
     * Only ever set to true here, so once a search or filter change has happened, every later
     * getItemPosition call also dismisses the fragment.
     */
    private boolean searchApplied;
    private List<IssuePriority> issuePriorities;
    private TabLayout tabLayout;
    private String type, parentAction;
    private boolean assignedTo, assignedToMe, fromPending;
    private InnerIssueStatus issueStatus;
    /**
     * Set by filter changes, resets and onReset, and read only when leaving, to decide whether a
     * refresh result is returned.
     */
    private boolean needsRefresh;
    private String reportExtraKey = "extra.is.report";
    private boolean isReport = false;
    /**
     * Only updated from UMApp in updateFilterIcon while date filtering is enabled; otherwise it
     * keeps the value from the last date pick or reset.
     */
    private boolean dateFiltered = false;
    private boolean resetDateEnabled = true;
    private boolean categoryFilter = false;
    private boolean zoneFilter = false;
    private boolean channelFilter = false;
    /**
     * onPrepareOptionsMenu picks home_filter when this is true and home_filter_default when it is
     * false.
     */
    private boolean filterActive = false;
    private boolean canSwipeRefresh = false;
    private boolean dateFilterEnabled = true;
    /**
     * Both formats are fixed to Locale.US, so month names and digits do not change with the device
     * language.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    /**
     * Formatting a date and then parsing it again with this pattern drops the time of day, which
     * updateDateCount relies on.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private boolean fromDashboard = false;
    /**
     * These extras are only passed on to each page's fragment arguments in getItem.
     */
    private String fromDate;
    private String endDate;
    private ArrayList<String> zoneList = new ArrayList<>();
    private ArrayList<String> departmentList = new ArrayList<>();
    private String complaintType = "";
    private String pendingComplaintType = "";
    private String menuType = "";
    private String channelId = "";

    /**
     * Shows the inclusive number of days covered by the filter's date range. Both ends are cut to
     * midnight first, so times of day don't affect the count.
     */
    private void updateDateCount() {
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            // The format and parse round trip gives midnight: for example, Jan 1 15:30 becomes Jan
            // 1 00:00 and Jan 3 09:00 becomes Jan 3 00:00.
            Date date1 = isoDateFormat.parse(isoDateFormat.format(filter.getDateStart()));
            Date date2 = isoDateFormat.parse(isoDateFormat.format(filter.getDateEnd()));

            // Absolute difference, so a start date that lies after the end date still gives a
            // positive count.
            long difference = date1.compareTo(date2) > 0 ? date1.getTime() - date2.getTime() : date2.getTime() - date1.getTime();
            // Rounded to whole days, so a daylight-saving hour is not lost; for example Jan 1 to
            // Jan 3 gives 172800000 ms, which is 2 days.
            long days = Math.round(difference / (double) (1000 * 60 * 60 * 24));
            System.out.print(days + " days, ");
            // Adding one makes both ends count: Jan 1 to Jan 3 shows "Days: 3", and a single day
            // shows "Days: 1".
            dateCountText.setText("Days: " + (days + 1));

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts from whether the shared filter is at its default, and then lets each date, category,
     * zone or channel flag mark a filter as present.
     */
    private void updateFilterIcon() {
        boolean noFilter = UMApp.getInstance().getSearchFilter().isDefault();
        // The assignment sits inside the condition, so dateFiltered is refreshed from UMApp only
        // when date filtering is enabled; otherwise short-circuiting leaves it untouched.
        if (dateFilterEnabled && (dateFiltered = UMApp.getInstance().isFilterChanged())) {
            noFilter = false;
        }
        if (categoryFilter) {
            noFilter = false;
        }
        if (zoneFilter) {
            noFilter = false;
        }
        if (channelFilter) {
            noFilter = false;
        }
        // filterActive takes the final noFilter value, and invalidating the menu makes
        // onPrepareOptionsMenu choose the icon again.
        filterActive = noFilter;
        supportInvalidateOptionsMenu();
    }

    /**
     * Inflates the filter panel and fills its category, zone, date and channel summaries from the
     * shared SearchFilter. Any SQLException from the database queries goes to the caller.
     */
    private View buildFilterView() throws SQLException {
        // Wards and zones are loaded into the filter before it is read, so the getWards and
        // getZones calls below see current data.
        UMApp.getInstance().getSearchFilter().loadWards();
        UMApp.getInstance().getSearchFilter().loadZones();
        View view = getLayoutInflater().inflate(R.layout.filter_issue_officer, null);
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        LinearLayout channelFilterLayout = (LinearLayout) view.findViewById(R.id.llChannel);
        requestTypeText = (TypefaceTextView) view.findViewById(R.id.tfRequestType);
        zoneText = (TypefaceTextView) view.findViewById(R.id.tfZone);
        channelText = (TypefaceTextView) view.findViewById(R.id.tfChannel);

        startDateText = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) view.findViewById(R.id.tfEndDate);
        dateCountText = (TypefaceTextView) view.findViewById(R.id.tfDateCount);

        LinearLayout llDate = (LinearLayout) view.findViewById(R.id.llDate);
        // The whole date row is hidden when the intent turned date filtering off.
        if (dateFilterEnabled) llDate.setVisibility(View.VISIBLE);
        else llDate.setVisibility(View.GONE);
        int versionCode = UMApp.getVersionCode(this);

		// Keeps only request types whose version range includes this app's version code. The like
		// pattern needs a 6 with a comma on each side, so entries such as 16 or 60 in
		// user_role_str don't match.
		List<RequestType> allTypeList = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().
				where().le("min_version_300", versionCode).and().ge("max_version_300", versionCode)
										.and().like("user_role_str", "%,6,%").query();
        List<SubRequestType> allSubTypes = new ArrayList<>();

 		// Collects, for each request type found above, its subtypes that fall in the same version
 		// range, joined on parent_cat_id.
 		for (int i = 0; i < allTypeList.size(); i++) {
            List<SubRequestType> tempList = UMApp
                    .getInstance()
                    .getDatabaseHelper()
                    .getDao(SubRequestType.class)
                    .queryBuilder()
                    .where()
                    .le("min_version_300", versionCode)
                    .and()
                    .ge("max_version_300", versionCode)
                    .and()
                    .eq("parent_cat_id",
                            allTypeList.get(i).getCategoryId()).query();
            allSubTypes.addAll(tempList);
        }

        String requestFiltered, zoneFiltered;
        zoneFiltered = requestFiltered = "";

        int reqCount = allTypeList.size();
        int subCount = allSubTypes.size();
        int selectedReqCount = filter.getRequests().size();

        // Choosing nothing, or choosing every top-level type, both show the "all categories" text;
        // any other choice is named below.
        if (selectedReqCount == 0 && filter.getSubRequests().size() == 0) {
            requestFiltered = getString(R.string.show_all_categories);
        } else if (filter.getRequests().size() == allTypeList.size()) {
            requestFiltered = getString(R.string.show_all_categories);
        } else {
            requestFiltered = "";

            if (TextUtils.isEmpty(requestFiltered)) {
                // Only selected subtypes add names: each adds its parent type, found by category
                // id, so picking A1, A2 and B1 gives "A;B;". Top-level types picked without
                // subtypes add nothing.
                for (SubRequestType subRequestType : filter.getSubRequests()) {

                    RequestType requestType = null;
                    for (int i = 0; i < allTypeList.size(); i++) {
                        if (subRequestType.getCategoryId() == allTypeList.get(i).getCategoryId()) {
                            requestType = allTypeList.get(i);
                            break;
                        }
                    }
                    // isSubCategoryFiltered marks a type as already named. It is set on the
                    // objects from this method's own query, so the marks start clear on each
                    // build.
                    if (requestType != null && !requestType.isSubCategoryFiltered()) {
                        requestFiltered += String.format("%s;",
                                requestType.getName());
                        requestType.setSubCategoryFiltered(true);
                    }
                }
            }

            // Strips the trailing separator, turning "A;B;" into "A;B". An empty result is left as
            // an empty label.
            if (!TextUtils.isEmpty(requestFiltered)) {
                requestFiltered = requestFiltered.substring(0,
                        requestFiltered.length() - 1);
            }
        }

        requestTypeText.setText(requestFiltered);
		/* set zone data */
        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().queryAll(Zone.class);
        List<Ward> ward = UMApp.getInstance().getDatabaseHelper().queryAll(Ward.class);

        List<Ward> selectedWard = filter.getSelectedWard();
        int zoneCount = zones.size();
        int wardCount = ward.size();

        // The same scheme as categories: zones are named from the selected wards, then the picked
        // zones, with each zone listed once.
        if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
            zoneFiltered = getString(R.string.show_all_zones);
        } else if (filter.getZones().size() == zones.size()) {
            zoneFiltered = getString(R.string.show_all_zones);
        } else {
            zoneFiltered = "";

            Zone zone = null;
            if (TextUtils.isEmpty(zoneFiltered)) {
                for (Ward selWard : filter.getWards()) {
                    for (int i = 0; i < zones.size(); i++) {
                        if (selWard.getZoneId().equalsIgnoreCase(
                                zones.get(i).getZoneId())) {
                            zone = zones.get(i);
                            break;
                        }
                    }
                    if (zone != null && !zone.isSubCategoryFiltered()) {
                        zoneFiltered += String.format("%s;", zone.getName());
                        zone.setSubCategoryFiltered(true);
                    }
                }
            }

            // Directly picked zones are appended after the ones found through wards. The shared
            // mark keeps a zone that was already named through a ward from being listed again.
            for (Zone selectedZone : filter.getZones()) {
                for (Zone z : zones) {
                    if (selectedZone.getZoneId().equalsIgnoreCase(z.getZoneId())
                            && !z.isSubCategoryFiltered()) {
                        zoneFiltered += String.format("%s;", z.getName());
                        z.setSubCategoryFiltered(true);
                    }
                }
            }

            if (!TextUtils.isEmpty(zoneFiltered)) {
                zoneFiltered = zoneFiltered.substring(0,
                        zoneFiltered.length() - 1);
            }
        }

        zoneText.setText(zoneFiltered);
        //set date
        if ((filter.getDateStart() == null) || (filter.getDateEnd() == null)) {
            filter.resetDates();
        }
        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
        updateDateCount();

		/* set channel data */
        String selectedChannel;
        List<IssueChannel> channels = UMApp.getInstance().getDatabaseHelper().queryAll(IssueChannel.class);
        int channelCount = channels.size();
        int selectsubCount = filter.getIssueChannels().size();

        // Channels use the same all-or-names rule, but names are added in selection order with no
        // de-duplication.
        if (selectsubCount == 0) {
            selectedChannel = getString(R.string.show_all_channel);
        } else if (filter.getIssueChannels().size() == channels.size()) {
            selectedChannel = getString(R.string.show_all_channel);
        } else {
            selectedChannel = "";

            for (IssueChannel temp : filter.getIssueChannels()) {
                selectedChannel += String.format("%s;", temp.getName());

            }

            if (!TextUtils.isEmpty(selectedChannel)) {
                selectedChannel = selectedChannel.substring(0,
                        selectedChannel.length() - 1);
            }
        }


        channelText.setText(selectedChannel);
        // The channel row is always shown, whatever the date setting is.
        channelFilterLayout.setVisibility(View.VISIBLE);
        return view;
    }


    /**
     * The reveal radius is the container's diagonal, which reaches every corner from any center
     * inside it; for example 1080 by 1920 gives about 2202.9.
     */
    static float diagonalLength(int w, int h) {
        return (float) Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
    }

    /**
     * Order matters here: the toolbar must be the action bar before getSupportActionBar is used,
     * and menuItems and its adapter must exist before loadActionMenus adds to them and sets the
     * FAB's visibility.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        actionList = (ListView) findViewById(R.id.lvActions);
        actionContainer = (FrameLayout) findViewById(R.id.flAction);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        actionContainer.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (title != null) getSupportActionBar().setTitle(title);
        menuItems = new ArrayList<>();
        actionAdapter = new ActionMenuAdapter();
        actionList.setAdapter(actionAdapter);
        setupPriorityTabs();
        loadActionMenus();
        actionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The action panel is closed first, and then the chosen action goes to the
                // fragment of the visible tab.
                animateFAB(null);
                if (pagerAdapter != null) {
                    InnerMenu selectedMenu = menuItems.get(position);
                    // instantiateItem returns the fragment that the adapter holds for the current
                    // position, so the action reaches the page the user is looking at.
                    BaseFragment fragment = (BaseFragment) pagerAdapter.instantiateItem(
                            viewPager, viewPager.getCurrentItem());

                    fragment.onMenuSelected(selectedMenu);
                }
            }
        });
    }

    /**
     * Attaches the sliding filter panel to the activity and builds its content once. It also
     * installs a close listener that saves and applies any pending filter edits.
     */
    private void setupSlidingMenu() {
        filterMenu = new SlidingMenu(this);
        filterMenu.attachToActivity(this, 1);
        filterMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        filterMenu
                .setOnCloseListener(new SlidingMenu.OnCloseListener() {
                    @Override
                    public void onClose() {
                        // On close, a changed filter is stored in the database, applied to the
                        // pages, and its changed flag cleared, so the next close does not apply it
                        // again.
                        UMApp app = UMApp.getInstance();
                        if (app.getSearchFilter().isChanged()) {
                            try {
                                app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
                            } catch (SQLException e) {
                                Logger.error(e.getMessage());
                            }
                            applyFilterChange();
                            app.getSearchFilter().setChanged(false);
                        }
                    }
                });
        // The filter view is built only once per activity. A database failure is rethrown
        // unchecked, which stops onCreate.
        if (filterView == null) {
            try {
                filterView = buildFilterView();
            } catch (SQLException ex) {
                Logger.error(ex.getMessage());
                throw new RuntimeException(ex);
            }
        }
        filterMenu.setMode(1);

        filterMenu.setSecondaryMenu(filterView);
        updateFilterIcon();

        UMApp app = UMApp.getInstance();
        // Any changed flag still set at this point is cleared, so a close only saves and applies
        // edits made after setup.
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Decides, from the list type and status in the intent, whether an action is left out of the
     * bulk action list. Type names are compared ignoring case.
     */
    private boolean isActionHidden(InnerMenu menuItem) {
        // Unassigned lists drop only change_tag and change_status.
        if (type != null && type.equalsIgnoreCase("unassigned")) {
            if (menuItem.getAction() != null && (menuItem.getAction().equalsIgnoreCase("change_tag") || menuItem.getAction().equalsIgnoreCase("change_status"))) {
                return true;
            }
        }

        // Closed lists keep only show_map and send_email; every other action, including one with a
        // null action name, is hidden.
        if (type != null && type.equalsIgnoreCase("closed")) {
            if (menuItem.getAction() != null && (menuItem.getAction().equalsIgnoreCase("show_map") || menuItem.getAction().equalsIgnoreCase("send_email"))) {
                return false;
			}
			return true;
        }

        if (type != null && type.equalsIgnoreCase("assigned_by_me")) {
            if (issueStatus != null) {
                // In "assigned_by_me" lists with status code 1502 or 1505, only map and email are
                // kept.
                if (issueStatus.getCode() == 1502 || issueStatus.getCode() == 1505) {
                    if (menuItem.getAction() != null && (menuItem.getAction().equalsIgnoreCase("show_map") || menuItem.getAction().equalsIgnoreCase("send_email"))) {
                        return false;
                    }
                    return true;
                }
            }
        }
        // Any other type, or an "assigned_by_me" list without one of those two status codes, shows
        // every action.
        return false;
    }

    /**
     * Restarts paging, lets the live pages pick up the current query through the pager notify,
     * refreshes the icon, and marks the caller for a refresh.
     */
    private void applyFilterChange() {
        resetFilterPrefs();
        searchApplied = true;
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        updateFilterIcon();
        needsRefresh = true;
    }

    /**
     * Puts the stored paging back to its start: page 1 queried next, and no pages received or
     * counted yet.
     */
    private void resetFilterPrefs() {
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);
    }

    /**
     * A result intent is set only when something changed; otherwise the activity finishes with the
     * default result.
     */
    private void finishWithResult() {
        if (needsRefresh) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("need_to_refresh", needsRefresh);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Builds one tab per issue priority. If the query fails or returns nothing, no adapter is set
     * and pagerAdapter stays null.
     */
    private void setupPriorityTabs() {
        try {
            issuePriorities = UMApp.getInstance().getDatabaseHelper().queryAll(IssuePriority.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        if (issuePriorities != null && issuePriorities.size() > 0) {
            // sort with the IssuePriority comparator
            Collections.sort(issuePriorities, new IssuePriority());
            pagerAdapter = new PriorityPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Up to three tabs share the full width, for example three at a third each; with four
            // or more, the tab strip scrolls.
            if (issuePriorities.size() <= 3) {
                // fill out the virtual screen area by set up the tab fixed mode.
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            } else
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onReset() {
        // A fragment reset only marks the caller for a refresh; nothing is reloaded here.
        needsRefresh = true;
    }

    /**
     * Toggles the circular reveal of the action panel around the FAB. An open, idle panel is
     * closed, a running animation is cancelled, and a closed panel is opened. The view argument is
     * not read, so callers pass null.
     */
    public void animateFAB(View view) {
        if (fabAnimator != null && !fabAnimator.isRunning()) {
            // revert the animation from outside to inside.
            fabAnimator = fabAnimator.reverse();
            AnticipateOvershootInterpolator intr = new AnticipateOvershootInterpolator();
            ViewCompat.animate(fab).rotation(0.0f).withLayer().setDuration(500).setInterpolator(intr).start();
            fabAnimator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationCancel() {
                }

                @Override
                public void onAnimationRepeat() {
                }

                @Override
                public void onAnimationEnd() {
                    fabAnimator = null;
                    actionContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                    actionContainer.setVisibility(View.INVISIBLE);
                }
            });

        } else if (fabAnimator != null) {
            // cancel current animation.
            fabAnimator.cancel();
            // Returning here skips the interpolator, duration and start below, which only apply to
            // the open and close animations.
            return;
        } else {
            // start new animation from inside to outside.
            AnticipateOvershootInterpolator intr = new AnticipateOvershootInterpolator();
            // The FAB turns 45 degrees while open and back to 0 when closed, at the same time as
            // the reveal.
            ViewCompat.animate(fab).rotation(45.0f).withLayer().setDuration(500).setInterpolator(intr).start();

            View endLayout = actionContainer;
            float radius = diagonalLength(endLayout.getWidth(), endLayout.getHeight());
            // The reveal grows from the FAB's center out to the container's diagonal, so it covers
            // the whole panel.
            fabAnimator = ViewAnimationUtils.createCircularReveal(endLayout, fabCenterX(), fabCenterY(), 0f, radius);
            fabAnimator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                    actionContainer.setBackgroundColor(getResources().getColor(R.color.gray_e6_tranparent));
                    actionContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel() {
                }

                @Override
                public void onAnimationRepeat() {
                }

                @Override
                public void onAnimationEnd() {
                }
            });
        }
        // These settings apply to both the opening animator and the reversed closing one.
        fabAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fabAnimator.setDuration(200);
        fabAnimator.start();
    }

    /**
     * Opens the filter panel, or closes it if it is open. Closing also saves and applies a changed
     * filter.
     */
    public void btnFilterClicked(View v) {
        if (filterMenu.isShown() && !filterMenu.isMenuShowing())
            filterMenu.showContent();

        if (filterMenu.isMenuShowing() == true) {
            filterMenu.showContent();
            UMApp app = UMApp.getInstance();
            // Whichever runs first, this block or the close listener, clears the changed flag, so
            // the save and apply happen at most once per edit.
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                applyFilterChange();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            filterMenu.showSecondaryMenu();
        }
    }

    /**
     * A "filter_changed" key applies the filter straight away; otherwise only the flags whose keys
     * are present are restored before the icon is recomputed.
     */
    @Override
    public void onRestoreState(Bundle state) {
        if (state != null) {
            if (state.containsKey("filter_changed")) {
                applyFilterChange();
            } else {
                if (state.containsKey("is_cat_filter"))
                    categoryFilter = state.getBoolean("is_cat_filter");
                if (state.containsKey("is_zone_filter"))
                    zoneFilter = state.getBoolean("is_zone_filter");
                if (state.containsKey("is_channel_filter"))
                    channelFilter = state.getBoolean("is_channel_filter");
                updateFilterIcon();
            }
        }
    }

    /**
     * An offset of 0 means the app bar is fully expanded. Only then may the visible page use swipe
     * refresh, and the same value goes to pages created later through getItem.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (pagerAdapter != null) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            fragment.onEnabledChanged(i == 0);
            this.canSwipeRefresh = (i == 0);
        }

    }

    /**
     * Center of the FAB, cut to whole pixels: x 900 with width 168 gives 984.
     */
    public int fabCenterX() {
        return (int) (fab.getX() + fab.getWidth() / 2.0f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that returns no intent leaves the filter panel unchanged.
        if (data == null) return;
        // Results are handled on resultCode 0 and 60 and on requestCode 61, which is the code
        // selectChannel uses. Each reads the label from the "extra_request" extra.
        if (resultCode == 0) {

            String requestName = data.getExtras().getString("extra_request");


            requestTypeText.setText(requestName);
            // After a category pick, the filter's requests and subrequests are reloaded, so later
            // summaries and queries see the new choice.
            UMApp.getInstance().getSearchFilter().loadRequests(this, isReport);
            UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReport);
        }

        if (resultCode == 60) {
            String zoneName = data.getExtras().getString("extra_request");
            zoneText.setText(zoneName);
        }

        if (requestCode == 61) {
            String channelName = data.getExtras().getString("extra_request");
            channelText.setText(channelName);
            // After a channel pick, the filter's channel list is reloaded.
            UMApp.getInstance().getSearchFilter().loadIssueChannel();
        }

    }

    public void onApplyFilterClicked(View v) {
        // Only closes the panel; saving and applying happen in the close listener.
        filterMenu.showContent();
    }

    @Override
    public void onBackPressed() {
        // With the action panel open, back only closes it; a second back leaves the activity with
        // its result.
        if (actionContainer.getVisibility() == View.VISIBLE) {
            animateFAB(null);
        } else {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the FAB or the dimmed area around the actions both toggle the panel.
        if (view.getId() == R.id.fab || view.getId() == R.id.flAction) {
            animateFAB(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_citizen_issues_content);

        // Each key overrides its field only when present, so missing extras keep the defaults
        // declared above.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) title = extras.getString("title");
            if (extras.containsKey("type")) type = extras.getString("type");
            if (extras.containsKey("parent_action"))
                parentAction = extras.getString("parent_action");
            if (extras.containsKey("assigned_to"))
                assignedTo = extras.getBoolean("assigned_to");
            if (extras.containsKey("issue_status_tag"))
                issueStatus = (InnerIssueStatus) extras.getSerializable("issue_status_tag");
            if (extras.containsKey("is_reset_date_enable"))
                resetDateEnabled = extras.getBoolean("is_reset_date_enable");
            if (extras.containsKey("is_date_filter_enable"))
                dateFilterEnabled = extras.getBoolean("is_date_filter_enable");
            if (extras.containsKey("from_dashboard"))
                fromDashboard = extras.getBoolean("from_dashboard");
            if (extras.containsKey("fromDate")) {
                fromDate = extras.getString("fromDate");
            }
            if(extras.containsKey("endDate")) {
                endDate = extras.getString("endDate");
            }
            if(extras.containsKey("zoneList")) {
                zoneList = extras.getStringArrayList("zoneList");
            }
            if(extras.containsKey("departmentList")) {
                departmentList = extras.getStringArrayList("departmentList");
            }
            if(extras.containsKey("complaint_type")) {
                complaintType = extras.getString("complaint_type");
            }
            if(extras.containsKey("pending_complaint_type")) {
                pendingComplaintType = extras.getString("pending_complaint_type");
            }
            if(extras.containsKey("extra_assigned_to_me")) {
                assignedToMe = extras.getBoolean("extra_assigned_to_me");
            }
            if(extras.containsKey("extra_from_pending")) {
                fromPending = extras.getBoolean("extra_from_pending");
            }

            if (extras.containsKey("menuType")) menuType = extras.getString("menuType");
            if (extras.containsKey("channelID")) channelId = extras.getString("channelID");

        }
        UMApp app = UMApp.getInstance();
        // The shared filter is loaded before anything reads it. Its dates are reset to the default
        // range unless resetting is disabled or the filter already holds unapplied edits.
        app.loadSearchFilter();
        if (resetDateEnabled && !UMApp.getInstance().getSearchFilter().isChanged())
            UMApp.getInstance().getSearchFilter().resetDates();
        dateFiltered = app.isFilterChanged();
        // initViews must run before setupSlidingMenu, because the filter panel attaches to the
        // content view and updateFilterIcon refreshes the toolbar menu.
        initViews();
        setupSlidingMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_citizen_issue_tab, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem item = menu.findItem(R.id.action_filter);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the search view to this activity's searchable configuration; submitted text goes
        // to queryListener.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(queryListener);

        // The expand listener gets this activity and the search view, which SearchQueryRunnable
        // later uses to restore searchQuery.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchExpandListener(this, searchView));
        // When opened from the dashboard, the filter button is hidden and filters can't be changed
        // here.
        if (fromDashboard)
            item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();

        if (id == R.id.action_filter) {
            btnFilterClicked(null);
            return true;
        } else if (id == android.R.id.home) {
            // Up navigation goes through onBackPressed, so it also closes an open action panel or
            // returns the refresh result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so offset changes reach the pages only while this activity is in
        // the foreground.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The filter icon is set on whichever item comes first in the inflated menu.
        MenuItem item = menu.getItem(0);
        if (filterActive)
            item.setIcon(R.drawable.home_filter);
        else
            item.setIcon(R.drawable.home_filter_default);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    public int fabCenterY() {
        return (int) (fab.getY() + fab.getHeight() / 2.0f);
    }

    /**
     * Clears the search and every filter flag and resets the shared filter, then saves it and
     * updates all panel labels. Finally it closes the panel and applies the empty filter.
     */
    public void resetFilterClick(View v) {
        searchQuery = null;
        needsRefresh = true;
        dateFiltered = false;
        categoryFilter = false;
        zoneFilter = false;
        channelFilter = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(this, isReport);
            UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
            // The changed flag is cleared before showContent, so the close listener does not save
            // again; applyFilterChange below applies the reset directly.
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            // A failure to save is rethrown unchecked and ends the operation before any labels
            // change.
            throw new RuntimeException(e);
        }


        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

        updateDateCount();

        requestTypeText.setText(R.string.show_all_categories);
        zoneText.setText(R.string.show_all_zones);
        channelText.setText(R.string.show_all_channel);

        if (title != null) getSupportActionBar().setTitle(title);
        filterMenu.showContent();
        applyFilterChange();
    }

    public void selectChannel(View v) {
        Intent intent = new Intent(this, SelectChannnelActivity.class);
        startActivityForResult(intent, 61);
    }

    /**
     * Opens a date picker for the start or end row, preset to that end's current date. The picked
     * date is written to the shared filter and marked as changed.
     */
    public void selectDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        if (view.getId() == R.id.llStartDate)
            calendar.setTime(filter.getDateStart());
        else if (view.getId() == R.id.llEndDate)
            calendar.setTime(filter.getDateEnd());
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                ViewCitizenIssuesActivityTab.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Both Calendar and DatePicker count months from 0, so the fields compare
                // directly. The flag is only ever set here, never cleared.
                if (calendar.get(Calendar.YEAR) != year) {
                    dateFiltered = true;
                } else if (calendar.get(Calendar.MONTH) != month) {
                    dateFiltered = true;
                } else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
                    dateFiltered = true;
                }
                // The new date keeps the current time of day; updateDateCount ignores it because
                // it cuts both ends to midnight.
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.set(Calendar.YEAR, year);
                tempCalendar.set(Calendar.MONTH, month);
                tempCalendar.set(Calendar.DAY_OF_MONTH, day);

                String date = displayDateFormat.format(tempCalendar.getTime());

                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(tempCalendar.getTime());
                    startDateText.setText(date);
                } else if (view.getId() == R.id.llEndDate) {
                    // An end date that StringUtils rejects is dropped: the filter, the label and
                    // the count all stay as they were.
                    if (StringUtils
                            .isInvalidDate(ViewCitizenIssuesActivityTab.this, tempCalendar
                                    .getTime()))
                        return;
                    filter.setDateEnd(tempCalendar.getTime());
                    endDateText.setText(date);
                }
                // Marking the filter as changed makes the next panel close save and apply the new
                // range; for example, Mar 5 to Mar 10 shows "Days: 6".
                if (dateFiltered) UMApp.getInstance().getSearchFilter().setChanged(true);
                updateDateCount();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    public void selectRequestType(View v) {
        Intent intent = new Intent(this, RequestTypeActivity.class);
        // The report flag goes to the category picker, and request code 0 marks its result.
        intent.putExtra(reportExtraKey, isReport);
        startActivityForResult(intent, 0);
    }

    public void selectZone(View v) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        // Request code 60 identifies the zone picker.
        startActivityForResult(intent, 60);
    }

    public void showAllIssuesClick(View v) {
        // Showing all issues is the same as a full filter reset.
        resetFilterClick(v);
    }

    /**
     * Finds the "bulk_workflow_actions" menu, takes its child named after parentAction
     * ("staff_reports" or "my_stuff"), and appends that child's actions except those
     * isActionHidden drops. Items are appended, not replaced.
     */
    void loadActionMenus() {
        List<InnerMenu> appMenuItems = UMApp.getInstance().getPreferences().getMenuList();
        if (appMenuItems != null) {
            for (InnerMenu appMenu : appMenuItems) {
                if (appMenu.getName().equals("bulk_workflow_actions")) {
                    for (InnerMenu subMenu : appMenu.getChildMenu()) {
                        if (subMenu.getName().equals("staff_reports") && parentAction != null && parentAction.equals("staff_reports")) {
                            for (InnerMenu actionMenu : subMenu.getSubChildMenu()) {
                                if (isActionHidden(actionMenu))
                                    continue;
                                menuItems.add(actionMenu);
                            }
                            continue;
                        }
                        if (subMenu.getName().equals("my_stuff") && parentAction != null && parentAction.equals("my_stuff")) {
                            for (InnerMenu actionMenu : subMenu.getSubChildMenu()) {
                                if (isActionHidden(actionMenu))
                                    continue;
                                menuItems.add(actionMenu);
                            }
                            continue;
                        }
                    }
                }
            }
        }
        if (actionAdapter != null)
            actionAdapter.notifyDataSetChanged();
        // The FAB is shown only when at least one action survived.
        fab.setVisibility(menuItems != null && menuItems.size() > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Renders the bulk actions as icon and title rows. getItem returns null, so clicks are
     * resolved by position against menuItems.
     */
    public class ActionMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (menuItems == null) return 0;
            return menuItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionViewHolder holder;
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // New rows keep their views in a holder; recycled rows reuse it, so findViewById runs
            // once per row view.
            if (convertView == null) {
                convertView = vi.inflate(R.layout.item_action_list, null);
                holder = new ActionViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tfTitle);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);

                convertView.setTag(holder);
            } else {
                holder = (ActionViewHolder) convertView.getTag();
            }

            // The icon is loaded through Picasso into the row's image, and the title comes from
            // the action's nav name.
            Picasso.get().load(menuItems.get(position).getIcon())
                    .into(holder.icon);
            holder.title.setText(menuItems.get(position).getNavName());

            return convertView;
        }

        private class ActionViewHolder {
            TextView title;
            ImageView icon;

        }
    }

    /**
     * Only submitted text has any effect; returning false from text changes leaves the search
     * view's default handling in place.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Notifying the pager sends the new query to every live page through getItemPosition.
            // The toolbar then shows the query, or the original title when it is empty.
            searchApplied = true;
            searchQuery = query;
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
            if (query != null && query.length() > 0)
                getSupportActionBar().setTitle(query);
            else
            if(title!=null) getSupportActionBar().setTitle(title);
            // Returning true marks the submit as handled, so the search view does not fire its own
            // search intent.
            return true;
        }
    };

    /**
     * Supplies one fragment per sorted priority; the page count is 0 when priorities failed to
     * load.
     */
    class PriorityPagerAdapter extends FragmentStatePagerAdapter {

        public PriorityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (issuePriorities != null)
                return issuePriorities.size();
            return 0;
        }

        /**
         * Runs for each live fragment on notifyDataSetChanged: it pushes the current query and,
         * once a search is applied, dismisses the fragment.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof BaseFragment) {
                MenuCallback callback = (BaseFragment) object;
                if (callback != null) {
                    callback.onTitleChanged(searchQuery);

                    if (searchApplied) callback.onDismiss();
                }
            }
            // The base method keeps the fragment in place, so pages are refreshed through the
            // callbacks instead of being recreated.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return issuePriorities.get(position).getName();
        }

        /**
         * Each page gets its priority plus all the list options from the intent, so every tab is
         * one AllaRenListFragment configured the same way apart from the priority.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putSerializable("priority", issuePriorities.get(position));
            args.putSerializable("issue_status_tag", issueStatus);
            args.putString("type", type);
            args.putString("parent_action", parentAction);
            args.putString("search_query", searchQuery);
            args.putBoolean("assigned_to", assignedTo);
            args.putBoolean("is_reset_date_enable", resetDateEnabled);
            args.putBoolean("is_date_filter_enable", dateFilterEnabled);
            // Captures the swipe state at creation; later changes reach live pages through
            // onOffsetChanged.
            args.putBoolean("can_swipe_refresh", canSwipeRefresh);
            args.putBoolean("from_dashboard", fromDashboard);
            args.putString("fromDate", fromDate);
            args.putString("endDate", endDate);
            args.putString("complaint_type", complaintType);
            args.putString("pending_complaint_type", pendingComplaintType);
            args.putSerializable("zoneList", zoneList);
            // The channel id is added only when the intent supplied a non-empty one.
            if (!TextUtils.isEmpty(channelId))
                args.putSerializable("channelID", channelId);

            // menuType is passed on only for "citizen_issues_employee" and "water_scada"; other
            // values leave it out.
            if (menuType.equals("citizen_issues_employee")) {
                args.putString("menuType", menuType);
            } else if (menuType.equals("water_scada")) {
                args.putString("menuType", menuType);
            }

            args.putSerializable("departmentList", departmentList);
            args.putBoolean("extra_assigned_to_me",assignedToMe);
            args.putBoolean("extra_from_pending",fromPending);

            return AllaRenListFragment.newInstance(args);
        }
    }
}
