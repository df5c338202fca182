/*
 * Hosts a two-tab officer picker: onCreate reads department and role filter lists, designations, a
 * single-selection flag and a title from the launch extras, then initViews sets up the toolbar and
 * opens the recent tab if the local database holds any "recent" InnerUser rows, otherwise the
 * all-officers tab. Each tab click builds a new fragment with an argument bundle and swaps it into
 * fragment_container through showFragment, which records currentTabTag. The done button, the
 * select-all menu item and clearSelection look up the fragment under that tag and forward the call
 * to it. Fragments report back through setAllSelected, which stores the flag and rebuilds the menu
 * so the select-all icon follows it.
 */
package com.fendevel.smartcity311.fieldapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;

import caltalix.OfficerSelectFragment;
import caltalix.CaltaLixFragment;

import app.tab.OfficerTabListener;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Used to show RECENT and USER TABs in select officers screen.
 */
public class CaltaLixTabActivity extends AppCompatActivity implements OfficerTabListener {

    private Toolbar toolbar;
    private TextView departmentsView, userRoleView, resetFilterView, doneButton;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy sets it back to null.
     */
    public static FetchUserResult fetchUserResult;
    private ImageView recentIcon, userIcon;
    private TextView recentLabel, userLabel;
    private View recentStrip, userStrip;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private CaltaLixFragment userFragment;
    private OfficerSelectFragment recentFragment;
    private boolean singleSelection;
    /**
     * Written only through setAllSelected; onPrepareOptionsMenu reads it to pick the select-all
     * icon.
     */
    public boolean allSelected;
    private ArrayList<String> departmentIds = new ArrayList<>();
    private ArrayList<String> userRoleCodes = new ArrayList<>();
    private ArrayList<Designation> designations = new ArrayList<>();
    private String departmentString = "", userRoleString = "";
    private TextView actionBarTitle;
    /**
     * Tag of the fragment last committed by showFragment; while it is still empty, the three
     * dispatch methods match neither tab and do nothing.
     */
    private String currentTabTag = "";
    /**
     * Index 0 is the recent tab and index 1 the all-officers tab; the same strings serve as
     * fragment-manager tags and as currentTabTag values.
     */
    private String[] tabTags = {"recent_fragment", "server_user_fragment"};
    /**
     * Set in onCreate only when the matching extra list is non-null and non-empty; they choose
     * between a count, a single name and the "all" label.
     */
    private boolean roleFilterActive, departmentFilterActive;
    private String title;

    /**
     * With more than one item selected, the label is a formatted count (three departments give the
     * department format filled with 3). With exactly one, it shows the name string passed in the
     * extras, and with no active filter, the "all" string. The reset view reads reset_filters when
     * either filter is active, else apply_filters.
     */
    private void updateFilterLabels() {
        // Set filter values

        if (departmentFilterActive) {
            departmentsView.setText(
                (departmentIds.size() > 1) ?
                    String.format(getString(R.string.selected_department_format), departmentIds.size()) :
                    departmentString
            );
        } else {
            departmentsView.setText(getString(R.string.department_all));
        }

        if (roleFilterActive) {
            userRoleView.setText(
                (userRoleCodes.size() > 1) ?
                    String.format(getString(R.string.selected_officer_role_format), userRoleCodes.size()) :
                    userRoleString
            );
        } else {
            userRoleView.setText(getString(R.string.officer_role_all));
        }

        resetFilterView.setText(getString(
            (roleFilterActive || departmentFilterActive) ?
                R.string.reset_filters :
                R.string.apply_filters
        ));
    }

    /**
     * Called by the done button; sends confirmSelection or submitSelection to whichever tab
     * fragment is current. The field check only proves a fragment was built, while the instance
     * called is the one the fragment manager holds under the tag.
     */
    private void refreshCurrentTab() {
        if (currentTabTag != null) {
            if (currentTabTag.equalsIgnoreCase(tabTags[0])) {
                if (recentFragment != null) {
                    OfficerSelectFragment fragment = (OfficerSelectFragment) getSupportFragmentManager()
                        .findFragmentByTag(currentTabTag);
                    fragment.confirmSelection();
                }
            }
            if (currentTabTag.equalsIgnoreCase(tabTags[1])) {
                if (userFragment != null) {
                    CaltaLixFragment fragment = (CaltaLixFragment) getSupportFragmentManager()
                        .findFragmentByTag(currentTabTag);
                    fragment.submitSelection();
                }
            }
        }
    }

    /**
     * Forwards the menu's select-all action to the current tab: the recent fragment toggles its
     * select mode, the user fragment runs its select-all toggle.
     */
    private void selectDeselectAll() {
        if (currentTabTag != null) {
            if (currentTabTag.equalsIgnoreCase(tabTags[0])) {
                if (recentFragment != null) {
                    OfficerSelectFragment fragment = (OfficerSelectFragment) getSupportFragmentManager()
                        .findFragmentByTag(currentTabTag);
                    fragment.toggleSelectMode();
                }
            }
            if (currentTabTag.equalsIgnoreCase(tabTags[1])) {
                if (userFragment != null) {
                    CaltaLixFragment fragment = (CaltaLixFragment) getSupportFragmentManager()
                        .findFragmentByTag(currentTabTag);
                    fragment.onSelectAllToggle();
                }
            }
        }
    }

    /**
     * Clears allSelected first, which also refreshes the menu icon, then clears the current
     * fragment's selection. The show-tab methods call it before replacing the fragment, so it acts
     * on the tab being left.
     */
    private void clearSelection() {
        setAllSelected(false);

        if (currentTabTag != null) {
            if (currentTabTag.equalsIgnoreCase(tabTags[0])) {
                if (recentFragment != null) {
                    OfficerSelectFragment fragment = (OfficerSelectFragment) getSupportFragmentManager()
                        .findFragmentByTag(currentTabTag);
                    fragment.clearSelection();
                }
            }
            if (currentTabTag.equalsIgnoreCase(tabTags[1])) {
                if (userFragment != null) {
                    CaltaLixFragment fragment = (CaltaLixFragment) getSupportFragmentManager()
                        .findFragmentByTag(currentTabTag);
                    fragment.clearSelection();
                }
            }
        }
    }

    /**
     * Does nothing once the activity is finishing, leaving currentTabTag unchanged. replace
     * removes whatever sits in the container, so at most one tab fragment is attached at a time.
     */
    private void showFragment(Fragment fragment, String tag) {
        if (!isFinishing()) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
            fragmentTransaction.commit();
            currentTabTag = tag;
        }
    }

    /**
     * Must run after setContentView and after the extras are parsed, because it uses title, the
     * filter fields and singleSelection. It picks the opening tab from a database count and
     * finishes by filling the filter labels.
     */
    void initViews() {
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        departmentsView = (TextView) findViewById(R.id.tvDepartments);
        userRoleView = (TextView) findViewById(R.id.tvUserRole);
        resetFilterView = (TextView) findViewById(R.id.tvResetFilter);
        doneButton = (TextView) findViewById(R.id.tvDone);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Falls back to the assign_to string when no title extra was given or it is empty.
        if (title != null && !TextUtils.isEmpty(title))
            actionBarTitle.setText(title);
        else
            actionBarTitle.setText(R.string.assign_to);

        ImageView ivResetSearchQuery = (ImageView) findViewById(R.id.ivResetSearchQuery);
        TextView tvSearchQuery = (TextView) findViewById(R.id.tvSearchQuery);
        LinearLayout userRoleLayout = (LinearLayout) findViewById(R.id.llSearchQuery);

        recentIcon = (ImageView) findViewById(R.id.ivRecent);
        userIcon = (ImageView) findViewById(R.id.ivUser);
        recentLabel = (TextView) findViewById(R.id.tvRecent);
        userLabel = (TextView) findViewById(R.id.tvUser);
        recentStrip = findViewById(R.id.viewRecentStrip);
        userStrip = findViewById(R.id.viewUserStrip);

        userLabel.setText(R.string.all_officer);

        fragmentManager = getSupportFragmentManager();

        // Counts InnerUser rows whose type column equals "recent"; if the query throws, only the
        // stack trace is printed and neither tab is opened.
        try {
            Long totalRecent = UMApp.getInstance().getDatabaseHelper()
                .getDao(InnerUser.class)
                .queryBuilder()
                .where()
                .eq("type", "recent").countOf();

            // Null is passed as the view because the tab click handlers never read it.
            if (totalRecent > 0) {
                onRecentTabClick(null);
            } else {
                onUserTabClick(null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCurrentTab();
            }
        });
        updateFilterLabels();
    }

    /**
     * Puts both tabs in the gray, strip-hidden state; the click handlers then highlight just the
     * chosen one.
     */
    void resetTabColors() {
        recentIcon.setImageResource(R.drawable.ic_recent_gray);
        userIcon.setImageResource(R.drawable.ic_person);
        recentLabel.setTextColor(getResources().getColor(R.color.gray_ac));
        userLabel.setTextColor(getResources().getColor(R.color.gray_ac));
        recentStrip.setVisibility(View.INVISIBLE);
        userStrip.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the outgoing tab's selection, then gives a new OfficerSelectFragment only the
     * single-selection flag as an argument.
     */
    void showRecentTab() {
        clearSelection();
        // bundle to pass arguments
        Bundle b = new Bundle();
        b.putSerializable("extra..single.selection.type", singleSelection);
        b.putSerializable("extra..single.selection.type", singleSelection);
        recentFragment = new OfficerSelectFragment();
        recentFragment.setArguments(b);
        showFragment(recentFragment, tabTags[0]);
    }

    /**
     * Unlike the recent tab, this one also passes the role codes, department ids and designations.
     * The null checks matter because onCreate can set these lists to null when an extra holds
     * null.
     */
    void showUserTab() {
        clearSelection();
        // bundle to pass arguments
        Bundle b = new Bundle();
        b.putSerializable("extra..single.selection.type", singleSelection);
        if (userRoleCodes != null) {
            b.putSerializable("extra.userrole.code", userRoleCodes);
        }
        if (departmentIds != null) {
            b.putSerializable("extra.department.id", departmentIds);
        }
        if (designations != null) {
            b.putSerializable("EXTRA_SELECTED_DESIGNATIONS", designations);
        }

        userFragment = new CaltaLixFragment();
        userFragment.setArguments(b);
        showFragment(userFragment, tabTags[1]);
    }

    /**
     * Each extra is read only if present, so missing keys keep the field defaults: empty lists,
     * empty label strings, multi-selection and no title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_officer_tab);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("extra.department.id")) {
                // An empty list leaves the department filter inactive, so the label stays on the
                // "all" text.
                departmentIds = (ArrayList<String>) extras.getSerializable("extra.department.id");
                if (departmentIds != null && departmentIds.size() > 0) departmentFilterActive = true;
            }
            if (extras.containsKey("extra.userrole.code")) {
                userRoleCodes = (ArrayList<String>) extras.getSerializable("extra.userrole.code");
                if (userRoleCodes != null && userRoleCodes.size() > 0) roleFilterActive = true;
            }
            if (extras.containsKey("EXTRA_SELECTED_DESIGNATIONS")) {
                designations = (ArrayList<Designation>) extras.getSerializable("EXTRA_SELECTED_DESIGNATIONS");
                if (designations != null) {
                    designations.size();
                }
            }
            if (extras.containsKey("extra..single.selection.type")) {
                // Single selection also hides select-all in the menu.
                singleSelection = extras.getBoolean("extra..single.selection.type");
            }
            // This string and the department string are shown only when exactly one item of that
            // filter is selected.
            if (extras.containsKey("extra.userrole.string")) {
                userRoleString = extras.getString("extra.userrole.string");
            }
            if (extras.containsKey("extra.department.string")) {
                departmentString = extras.getString("extra.department.string");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }

        }

        // Runs last so that every field read by initViews is already set.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_officer_menu, menu);
        // In single-selection mode, the select-all item is hidden.
        if (singleSelection) {
            menu.findItem(R.id.action_select_deselect_all).setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fetchUserResult = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_select_deselect_all) {
            selectDeselectAll();
            return true;
        }
        // The toolbar up arrow closes the picker without further action.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // allSelected true selects ic_unchecked_all, false selects ic_checked_all; the icon is set
        // on the menu item at index 0.
        final int imagesUnchecked = (allSelected) ? R.drawable.ic_unchecked_all : R.drawable.ic_checked_all;
        menu.getItem(0).setIcon(imagesUnchecked);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Does nothing when the recent fragment is already attached, so tapping the active tab again
     * neither rebuilds it nor clears its selection.
     */
    public void onRecentTabClick(View v) {
        if (recentFragment == null || !recentFragment.isAdded()) {
            showRecentTab();
            resetTabColors();
            recentIcon.setImageResource(R.drawable.ic_recent_blue);
            recentStrip.setVisibility(View.VISIBLE);
            recentLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Same guard as the recent tab: a new fragment is built only if none is attached, then this
     * tab is highlighted.
     */
    public void onUserTabClick(View v) {
        if (userFragment == null || !userFragment.isAdded()) {
            showUserTab();
            resetTabColors();
            userIcon.setImageResource(R.drawable.ic_person_blue);
            userStrip.setVisibility(View.VISIBLE);
            userLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Listener callback from the tab fragments; supportInvalidateOptionsMenu makes
     * onPrepareOptionsMenu run again, so the icon matches the new flag.
     */
    @Override
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        supportInvalidateOptionsMenu();
    }
}
