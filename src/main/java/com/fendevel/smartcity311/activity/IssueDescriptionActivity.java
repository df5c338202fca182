/*
 * Hosts the screen where the user picks an issue category and sub-category and then enters a
 * description, before the app hands off to the next submission screen. onCreate reads the launch
 * extras, then setupViews shows the Favourites tab through populateList, which loads rows from the
 * local database with loadRequestTypes and binds them to an expandable list with a name filter.
 * Selections are kept in two sets of fields, one for each tab, and sortMode chooses which set
 * submitIssue checks and forwards. Tapping Done walks the user from category selection to the
 * description step and then to a report, issue-detail or water chlorine form activity, unless a
 * re-inspection issue passed in skips straight to the description step.
 */
package com.fendevel.smartcity311.activity;

import app.util.AppPreferences;
import app.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ReportSubmitDetailActivity;
import com.fendevel.smartcity311.fieldapp.waterChlorineTest.activity.WaterChlorineTestFormActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.ModuleAction;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.adapter2.FavouriteCategoryAdapter;

import app.dialog.MessageDialog;

public class IssueDescriptionActivity extends RoboActivity {

    @InjectView(R.id.edTitle)
    private EditText titleEdit;

    @InjectView(R.id.edDescription)
    private EditText descriptionEdit;

    @InjectView(R.id.edManualAddress)
    private EditText manualAddressEdit;

    @InjectView(R.id.lvRequestTypes)
    private ExpandableListView requestTypeListView;

    @InjectView(R.id.llIssueSorting)
    private LinearLayout issueSortingLayout;

    @InjectView(R.id.llSortAll)
    private LinearLayout sortAllLayout;

    @InjectView(R.id.tvSortAll)
    private TextView sortAllText;


    @InjectView(R.id.llNoFavorite)
    private LinearLayout noFavoriteLayout;

    @InjectView(R.id.flNext)
    private FrameLayout nextLayout;

    @InjectView(R.id.llSortFav)
    private LinearLayout sortFavLayout;

    @InjectView(R.id.tvSortFav)
    private TextView sortFavText;

    @InjectView(R.id.tfTitle)
    private TextView titleText;

    @InjectView(R.id.editSearch)
    private EditText searchEdit;

    @InjectView(R.id.llSearch)
    private LinearLayout searchLayout;

    @InjectView(R.id.ivClose)
    private ImageView searchCloseIcon;

    /**
     * Tag shared by the debug log calls in loadRequestTypes and onCreate.
     */
    private String logTag = "log_tag";

    /**
     * Optional; it is set only when the launching intent carries "extra.location", and it is
     * forwarded only when non-null.
     */
    private Location location;
    /**
     * Path value received as "extra.path" and passed unchanged to whichever activity comes next.
     */
    private String issuePath;
    private FavouriteCategoryAdapter requestTypeAdapter;
    private List<RequestType> requestTypes;
    /**
     * Sub-types keyed by the category id as a String; being a LinkedHashMap, the keys keep the
     * order of requestTypes.
     */
    private Map<String, List<SubRequestType>> subRequestTypesByCategory;

    private List<Integer> favouriteCategoryIds;
    private List<RequestType> favouriteRequestTypes;

    /**
     * All-tab selection, seeded from the launch extras; Bundle.getInt gives 0 when an extra is
     * missing, and submitIssue treats 0 as no category chosen.
     */
    private int categoryId, subCategoryId;
    private String categoryName, subCategoryName;

    /**
     * Favourites-tab selection; it changes only on a child click, which also writes the All-tab
     * fields above.
     */
    private int selectedCategoryId, selectedSubCategoryId;
    private String selectedCategoryName, selectedSubCategoryName;
    /**
     * Set just before the first populateList(1) so that an empty Favourites list falls back to the
     * All tab only once.
     */
    private boolean reloadPending;


    public static String EXTRA_IS_PROJECT_TRACKING = "extra.is.project.tracking";
    private String videoPostExtraKey = "extra.is.video.post";
    private String reportExtraKey = "extra.is.report";
    /**
     * 1 means the Favourites tab and 0 means the All tab; populateList writes it on every load.
     */
    private int sortMode = 1;

    private boolean isVideoPost = false;
    private boolean isReport = false;
    public boolean isAutoExpandEnabled() {
        return true;
    }
    private boolean isQuickMode = false;

    private boolean isWaterChlorineNew = false;

    /**
     * Field settings entry that decides whether the manual address box is shown and its text
     * forwarded; it stays null when no matching entry exists.
     */
    private ModuleAction manualAddressAction;

    /**
     * Non-null only in the re-inspection flow, which skips the category list and bypasses the
     * category check in submitIssue.
     */
    private Issue reInspectionIssue = null;

    /**
     * Searches every module coded "fieldreport" for a field coded "manual_address", ignoring case.
     * The break leaves only the inner loop, so when several fieldreport modules match, the last
     * one wins.
     */
    private void findManualAddressAction() {
        AppPreferences appData = UMApp.getInstance().getAppData();
        List<ModuleAction> modules = appData.getModuleWiseAction();
        if (modules == null) {
            return;
        }
        // Find "fieldreport" module
        for (ModuleAction module : modules) {
            if (module.getCode() != null && module.getCode().equalsIgnoreCase("fieldreport")) {
                List<ModuleAction> fields = module.getFields();

                // Find "manual_address" module inside "fieldreport"
                for (ModuleAction field : fields) {
                    if (field.getCode() != null && field.getCode().equalsIgnoreCase("manual_address")) {
                        manualAddressAction = field;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Fills requestTypes and subRequestTypesByCategory for the given tab through ORMLite queries.
     * Rows are limited to module "1" and to the user's role, and the water chlorine flow narrows
     * them further by name.
     */
    private void loadRequestTypes(final int sortMode) throws SQLException {
        int version = UMApp.getVersionCode(this);
        Log.e(logTag, "createCollection: versionCode " + version);
        Log.e(logTag, "createCollection: getUserRole() " + UMApp.getInstance().getAppData().getUserRole());

        try {
            if (isWaterChlorineNew) {
                // The role test needs commas on both sides. Example: with role 5, a user_role_str
                // of ",12,5," matches "%,5,%", while role 2 does not, because ",12," has no comma
                // right before the 2.
                this.requestTypes = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where().eq("module", "1").and().like("user_role_str", "%," + UMApp.getInstance().getAppData().getUserRole() + ",%").and().like("name", "%" + "Health" + "%").query();
            } else {
                this.requestTypes = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where().eq("module", "1").and().like("user_role_str", "%," + UMApp.getInstance().getAppData().getUserRole() + ",%").query();
            }
        } catch (Exception e) {
            // If the query throws, the exception is only printed and requestTypes keeps whatever
            // it held before this call.
            e.printStackTrace();
        }

        this.subRequestTypesByCategory = new LinkedHashMap<String, List<SubRequestType>>();
        this.favouriteCategoryIds = new ArrayList<Integer>();
        this.favouriteRequestTypes = new ArrayList<RequestType>();

        // Favourites mode keeps only categories that own at least one favourite sub-type.
        if (sortMode == 1) {
            List<SubRequestType> favSubRequestTypes;
            if (isWaterChlorineNew) {
                favSubRequestTypes = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder().where().eq("favourite", true).and().like("name", "%" + "Water Chlorine Test" + "%").query();
            } else {
                favSubRequestTypes = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder().where().eq("favourite", true).query();
            }

            // Collects distinct parent ids. Example: favourites in categories 3, 3 and 7 give [3,
            // 7].
            for (SubRequestType aFav : favSubRequestTypes) {
                if (!this.favouriteCategoryIds.contains(aFav.getCategoryId())) {
                    this.favouriteCategoryIds.add(aFav.getCategoryId());
                }
            }

            // Filters in requestTypes order, so favourite categories keep the query's order rather
            // than the order of the favourites.
            for (RequestType aType : this.requestTypes) {
                if (this.favouriteCategoryIds.contains(aType.getCategoryId())) {
                    this.favouriteRequestTypes.add(aType);
                }
            }

            // favouriteRequestTypes is a separate list, so clearing requestTypes here does not
            // empty the source of the addAll.
            this.requestTypes.clear();
            this.requestTypes.addAll(this.favouriteRequestTypes);
        }

        // Loads the children of each remaining category; in Favourites mode only favourite
        // sub-types are listed under each group.
        for (int i = 0; i < this.requestTypes.size(); i++) {
            List<SubRequestType> subRequestTypes;
            if (sortMode == 1) {
                if (isWaterChlorineNew) {
                    subRequestTypes = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder().where().like("name", "%" + "Water Chlorine Test" + "%").and().eq("favourite", true).and().eq("parent_cat_id", this.requestTypes.get(i).getCategoryId()).query();
                } else {
                    subRequestTypes = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder().where().eq("favourite", true).and().eq("parent_cat_id", this.requestTypes.get(i).getCategoryId()).query();
                }
            } else {
                if (isWaterChlorineNew) {
                    subRequestTypes = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder().where().like("name", "%" + "Water Chlorine Test" + "%").and().eq("parent_cat_id", this.requestTypes.get(i).getCategoryId()).query();
                } else {
                    subRequestTypes = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).queryBuilder().where().eq("parent_cat_id", this.requestTypes.get(i).getCategoryId()).query();
                }
            }
            // Keyed by String.valueOf(categoryId); a category id repeated in requestTypes would
            // overwrite the earlier entry.
            this.subRequestTypesByCategory.put(String.valueOf(this.requestTypes.get(i).getCategoryId()), subRequestTypes);
        }
    }

    /**
     * Rebuilds the adapter from fresh database rows on every call, rewires the click listeners,
     * and applies the empty-state view and current search text. sortMode is stored first so that
     * submitIssue and the forwarding methods read the tab that is now shown.
     */
    private void populateList(final int sortMode) throws SQLException {
        this.sortMode = sortMode;
        this.loadRequestTypes(sortMode);

        // The last argument tells the adapter whether it is showing the Favourites tab.
        this.requestTypeAdapter = new FavouriteCategoryAdapter(this, this.requestTypes, this.subRequestTypesByCategory, sortMode == 1);
        this.requestTypeListView.setAdapter(this.requestTypeAdapter);
        this.requestTypeAdapter.setAllFiltered(false);

        // Preselects the sub-category stored for the tab being shown: the favourites choice, or
        // the id passed in at launch for the All tab.
        if (sortMode == 1) {
            this.requestTypeAdapter.setSelectedSubCategoryId(this.selectedSubCategoryId);
        } else {
            this.requestTypeAdapter.setSelectedSubCategoryId(this.subCategoryId);
        }

        this.requestTypeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only a category with no children counts as a choice by itself, and it gets
                // sub-category 0. Only the All-tab fields are set, so in Favourites mode
                // selectedCategoryId is unchanged.
                if (requestTypeAdapter.getChildrenCount(groupPosition) == 0) {
                    categoryId = ((RequestType) (requestTypeAdapter.getGroup(groupPosition))).getCategoryId();
                    subCategoryId = 0;
                    requestTypeAdapter.toggleGroupFiltered(groupPosition);
                }
                // Returning false lets the list run its default expand or collapse for the group.
                return false;
            }
        });

        this.requestTypeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
                RequestType category = (RequestType) requestTypeAdapter.getGroup(groupPos);
                SubRequestType subCategory = (SubRequestType) requestTypeAdapter.getChild(groupPos, childPos);
                requestTypeAdapter.toggleChildFiltered(groupPos, childPos);

                // Set selected category and subCategory
                categoryId = selectedCategoryId = category.getCategoryId();
                categoryName = selectedCategoryName = category.getName();
                subCategoryId = selectedSubCategoryId = subCategory.getSubCategoryId();
                subCategoryName = selectedSubCategoryName = subCategory.getName();
                // Replaces the preselection given when the adapter was built, now that the user
                // has picked a row.
                requestTypeAdapter.setSelectedSubCategoryId(-1);
                return false;
            }
        });

        if (!this.isAutoExpandEnabled()) {
            for (int i = 0; i < requestTypes.size(); i++) {
                this.requestTypeListView.expandGroup(i);
            }
        }

        // Keeps the empty-favourites panel in step with the adapter whenever its data changes, for
        // example after a name filter.
        requestTypeAdapter.setDataChangedListener(new FavouriteCategoryAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                if (requestTypeAdapter != null) {
                    int count = requestTypeAdapter.getGroupCount();
                    showEmptyState(count == 0);
                }
            }
        });

        // No favourites on the first load: switch to the "All" tab once.
        if (requestTypes.size() == 0 && reloadPending) {
            // The flag is cleared before the nested call so the fallback happens at most once; an
            // empty Favourites tab chosen later by the user stays empty. When the nested call
            // returns, the steps below run again with the parameter sortMode still 1, but on the
            // adapter that the nested call built.
            reloadPending = false;
            updateSortTabs(0);
            try {
                populateList(0);   // reload full list
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        } else {
            Log.e("", "");
        }

        // Only the Favourites tab can show the empty panel; the All tab always shows the list.
        if (requestTypeAdapter != null && sortMode == 1) {
            showEmptyState(requestTypeAdapter.getGroupCount() == 0);
        } else {
            requestTypeListView.setVisibility(View.VISIBLE);
            noFavoriteLayout.setVisibility(View.GONE);
        }


        // Applies the current search text again so that switching tabs keeps the filter.
        if (!searchEdit.getText().toString().equals("")) {
            requestTypeAdapter.filterByName(searchEdit.getText().toString());
        }
    }

    /**
     * Opens the water chlorine form with the same path, video flag, optional manual address and
     * location as a report, taking the category pair that belongs to the current tab.
     */
    private void startWaterChlorineForm() {
        Intent intentForm = new Intent(IssueDescriptionActivity.this, WaterChlorineTestFormActivity.class);
        intentForm.putExtra("extra.path", this.issuePath);
        intentForm.putExtra(ReportSubmitDetailActivity.EXTRA_IS_VIDEO_POST, isVideoPost);

        // The manual address is forwarded only when the field settings mark it visible; an empty
        // box still sends an empty string.
        if (manualAddressAction != null && manualAddressAction.is_visible()){
            String value = manualAddressEdit.getText().toString();
            intentForm.putExtra(ReportSubmitDetailActivity.EXTRA_IS_MANUAL_ADDRESS, value);
        }


        if (sortMode == 1) {
            intentForm.putExtra("extra.category", this.selectedCategoryId);
            intentForm.putExtra("extra.category.name", this.selectedCategoryName);
            intentForm.putExtra("extra.sub.category", this.selectedSubCategoryId);
            intentForm.putExtra("extra.sub.category.name", this.selectedSubCategoryName);
        } else {
            intentForm.putExtra("extra.category", this.categoryId);
            intentForm.putExtra("extra.category.name", this.categoryName);
            intentForm.putExtra("extra.sub.category", this.subCategoryId);
            intentForm.putExtra("extra.sub.category.name", this.subCategoryName);
        }

        if (this.location != null) {
            intentForm.putExtra("extra.location", this.location);
        }

        startActivity(intentForm);
    }

    /**
     * Sends the user either to the field report detail screen, when isReport is set, or to the
     * issue detail screen otherwise. Only the report path forwards names, manual address, quick
     * mode and the re-inspection issue.
     */
    private void submitReport() {
        if (isReport) {
            Intent intentDetail = new Intent(IssueDescriptionActivity.this, ReportSubmitDetailActivity.class);

            intentDetail.putExtra("extra.path", this.issuePath);
            intentDetail.putExtra(ReportSubmitDetailActivity.EXTRA_IS_VIDEO_POST, isVideoPost);

            if (manualAddressAction != null && manualAddressAction.is_visible()){
                String value = manualAddressEdit.getText().toString();
                intentDetail.putExtra(ReportSubmitDetailActivity.EXTRA_IS_MANUAL_ADDRESS, value);
            }



            // Chooses the field set that matches the tab. Example: on Favourites after a child
            // click in category 4, both sets hold 4, but a childless group tap changes only the
            // All-tab set.
            if (sortMode == 1) {
                intentDetail.putExtra("extra.category", this.selectedCategoryId);
                intentDetail.putExtra("extra.category.name", this.selectedCategoryName);
                intentDetail.putExtra("extra.sub.category", this.selectedSubCategoryId);
                intentDetail.putExtra("extra.sub.category.name", this.selectedSubCategoryName);
            } else {
                intentDetail.putExtra("extra.category", this.categoryId);
                intentDetail.putExtra("extra.category.name", this.categoryName);
                intentDetail.putExtra("extra.sub.category", this.subCategoryId);
                intentDetail.putExtra("extra.sub.category.name", this.subCategoryName);
            }

            if (reInspectionIssue != null) {
                Bundle bundle = new Bundle();
                // Passed as a Serializable under the same "reInspection" key that onCreate reads.
                bundle.putSerializable("reInspection", reInspectionIssue);
                intentDetail.putExtras(bundle);
            }

            intentDetail.putExtra(FieldAppHomeScreenActivity.extraIsQuick, isQuickMode);
            intentDetail.putExtra("extra.issue.description", this.descriptionEdit.getText().toString());

            if (this.location != null) {
                intentDetail.putExtra("extra.location", this.location);
            }

            startActivity(intentDetail);
        } else {
            Intent intentDetail = new Intent(IssueDescriptionActivity.this, IssueDetailActivity.class);

            intentDetail.putExtra("extra.path", this.issuePath);
            intentDetail.putExtra(IssueDetailActivity.EXTRA_IS_VIDEO_POST, isVideoPost);

            // This path always sends the All-tab fields whatever the tab; a child click keeps them
            // equal to the favourites fields.
            intentDetail.putExtra("extra.category", this.categoryId);
            intentDetail.putExtra("extra.sub.category", this.subCategoryId);
            intentDetail.putExtra("extra.issue.description", this.descriptionEdit.getText().toString());

            if (this.location != null) {
                intentDetail.putExtra("extra.location", this.location);
            }

            startActivity(intentDetail);
        }
    }

    /**
     * Stores the title in preferences so setupViews can restore it next time this screen opens.
     */
    private void saveTitle() {
        AppPreferences appData = UMApp.getInstance().getAppData();
        appData.setSavedTitle(titleEdit.getText().toString());
    }

    /**
     * Does nothing until findManualAddressAction has found the entry, so it must run after that
     * lookup.
     */
    private void updateManualAddressVisibility() {
        if (manualAddressAction == null) {
            return;
        }
        manualAddressEdit.setVisibility(manualAddressAction.is_visible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles visual state between ALL (sortMode == 0) and Favourites (sortMode == 1).
     * Does not reload the list.
     */
    private void updateSortTabs(int sortMode) {
        // Any other value leaves both tabs as they are.
        switch (sortMode) {
            case 1: // Favourites
                sortAllText.setTextColor(Color.parseColor("#555555"));
                sortFavText.setTextColor(Color.parseColor("#0079ff"));
                sortAllLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                sortFavLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
                break;
            case 0: // All
                sortAllText.setTextColor(Color.parseColor("#0079ff"));
                sortFavText.setTextColor(Color.parseColor("#555555"));
                sortAllLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
                sortFavLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
                break;
        }
    }

    /**
     * Wires the search box, puts the screen in its category-selection state, restores the saved
     * title, and loads the Favourites tab. It runs before findManualAddressAction in onCreate.
     */
    private void setupViews() {

         // Hide close button initially

        searchCloseIcon.setVisibility(View.INVISIBLE);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Filters on every keystroke and expands all groups so that matching children are
                // visible at once.
                requestTypeAdapter.filterByName(searchEdit.getText().toString());
                for (int i = 0; i < requestTypeAdapter.getGroupCount(); i++) {
                    requestTypeListView.expandGroup(i);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The icon becomes INVISIBLE rather than GONE, so the search row keeps its layout
                // width.
                if (TextUtils.isEmpty(s.toString())) {
                    // Hide the button
                    if (searchCloseIcon != null && searchCloseIcon.getVisibility() != View.GONE) {
                        searchCloseIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Show the button
                    if (searchCloseIcon != null) {
                        searchCloseIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; the keyboard is hidden first in
                // every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.clearFocus();
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // An empty query returns false so the default editor handling still runs.
                    if (TextUtils.isEmpty(searchEdit.getText())) {

                        // Do nothing
                        handled = false;
                    } else {

                        // Filter the list by the entered text
                        handled = true;
                        requestTypeAdapter.filterByName(searchEdit.getText().toString());
                        for (int i = 0; i < requestTypeAdapter.getGroupCount(); i++) {
                            requestTypeListView.expandGroup(i);
                        }
                    }
                }
                return handled;
            }
        });

        this.descriptionEdit.setVisibility(View.GONE);
        this.manualAddressEdit.setVisibility(View.GONE);
        this.requestTypeListView.setVisibility(View.VISIBLE);
        this.issueSortingLayout.setVisibility(View.VISIBLE);
        this.titleText.setText(getString(R.string.select_category));

        AppPreferences appData = UMApp.getInstance().getAppData();
        this.titleEdit.setText(appData.getSavedTitle());

        // Must be set before populateList(1) so the one-time fallback to the All tab can trigger.
        reloadPending = true;
        updateSortTabs(1);
        try {
            // A database failure during the first load is logged and rethrown unchecked, so the
            // activity does not start half built.
            populateList(1);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Toggles between the list and the no-favourites panel; exactly one of them is visible
     * afterwards.
     */
    private void showEmptyState(boolean isEmpty) {
        requestTypeListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        noFavoriteLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_description);

        // Reads the launch options; flags missing from the bundle keep their false defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.location")) {
                this.location = (Location) bundle.getParcelable("extra.location");
                Log.e(logTag, "onCreate: location " + this.location.getLatitude() + "," + this.location.getLongitude());
            }

            if (bundle.containsKey(reportExtraKey)) {
                this.isReport = bundle.getBoolean(reportExtraKey);
            }

            if (bundle.containsKey(videoPostExtraKey)) {
                this.isVideoPost = bundle.getBoolean(videoPostExtraKey);
            }

            if (bundle.containsKey(FieldAppHomeScreenActivity.extraIsQuick)) {
                this.isQuickMode = bundle.getBoolean(FieldAppHomeScreenActivity.extraIsQuick);
            }

            if (bundle.containsKey("new_water_chlorine_report")) {
                this.isWaterChlorineNew = bundle.getBoolean("new_water_chlorine_report", false);

            }

            // These are read even when absent, and Bundle.getInt then yields 0, the value
            // submitIssue treats as no category.
            this.categoryId = bundle.getInt("extra.category");
            this.subCategoryId = bundle.getInt("extra.sub.category");
            this.issuePath = bundle.getString("extra.path");
        }

        // Stops the keyboard from opening on entry, since the first screen is a list and not a
        // text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.setupViews();
        // Runs after setupViews, so the manual address setting is unknown during the first list
        // load and is applied only when the description step is shown.
        this.findManualAddressAction();

        if (bundle != null) {
            try {
                // Re-inspection goes straight to the description step, with the category list,
                // tabs, search and next button hidden.
                if (bundle.containsKey("reInspection")) {
                    this.reInspectionIssue = (Issue) bundle.getSerializable("reInspection");

                    this.descriptionEdit.setVisibility(View.VISIBLE);
                    this.requestTypeListView.setVisibility(View.GONE);
                    this.issueSortingLayout.setVisibility(View.GONE);
                    this.searchLayout.setVisibility(View.GONE);
                    nextLayout.setVisibility(View.GONE);
                    this.titleText.setText(getString(R.string.report_details));
                    updateManualAddressVisibility();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the extra cannot be read as an Issue, the flow falls back to normal category
                // selection, although any views already switched stay as they are.
                this.reInspectionIssue = null;
            }
        }
    }

    /**
     * On the description step, Back returns to the category list and hides the keyboard instead of
     * closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.descriptionEdit.getVisibility() == View.VISIBLE) {
            this.descriptionEdit.setVisibility(View.GONE);
            this.manualAddressEdit.setVisibility(View.GONE);
            this.requestTypeListView.setVisibility(View.VISIBLE);
            this.issueSortingLayout.setVisibility(View.VISIBLE);
            this.searchLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(getString(R.string.select_category));

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the screen in re-inspection mode or when the category list is showing; otherwise it
     * goes back from the description step to the list, as Back does.
     */
    public void btnCancelClick(View view) {
        if (this.reInspectionIssue != null || this.descriptionEdit.getVisibility() != View.VISIBLE) {
            this.finish();
        } else {
            this.descriptionEdit.setVisibility(View.GONE);
            this.manualAddressEdit.setVisibility(View.GONE);
            this.requestTypeListView.setVisibility(View.VISIBLE);

            nextLayout.setVisibility(View.VISIBLE);
            this.issueSortingLayout.setVisibility(View.VISIBLE);
            this.searchLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(getString(R.string.select_category));

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
        }
    }

    /**
     * Same entry point as the description step's submit, so one Done button serves both steps.
     */
    public void btnDoneClick(View view) {
        this.submitIssue();
    }

    /**
     * Switches tab by the clicked view's id; clicks from any other view do nothing. Each switch
     * reloads from the database.
     */
    public void onCategorySortClicked(View view) {
        if (view.getId() == R.id.llSortAll) {
            updateSortTabs(0);
            try {
                populateList(0);
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        } else if (view.getId() == R.id.llSortFav) {
            updateSortTabs(1);
            try {
                populateList(1);
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    private String getValidationError() {
        String errorMessage = "";
        return errorMessage;
    }

    /**
     * Runs the checks in order: validation message, saving the title, the re-inspection bypass, a
     * category check for the current tab, the water chlorine shortcut, then the two-step
     * description flow.
     */
    public void submitIssue() {
        String errorMessage = this.getValidationError();
        if (!TextUtils.isEmpty(errorMessage)) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(errorMessage);
            messageDialog.show();
            return;
        }
        // The title is saved before any category check, so it is stored even when the user is told
        // to pick a category.
        saveTitle();

        if (reInspectionIssue != null) {
            this.submitReport();
        } else if (sortMode == 1 && this.selectedCategoryId == 0) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("You must select a valid Category to post issue.");
            messageDialog.show();
        } else if (sortMode != 1 && this.categoryId == 0) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("You must select a valid Category to post issue.");
            messageDialog.show();
        } else if (isWaterChlorineNew) {
            this.startWaterChlorineForm();
        } else {
            // The first Done shows the description step and opens the keyboard; a second Done,
            // with the description visible, submits.
            if (this.descriptionEdit.getVisibility() != View.VISIBLE) {
                this.descriptionEdit.setVisibility(View.VISIBLE);
                updateManualAddressVisibility();
                this.requestTypeListView.setVisibility(View.GONE);
                this.issueSortingLayout.setVisibility(View.GONE);
                this.searchLayout.setVisibility(View.GONE);
                nextLayout.setVisibility(View.GONE);
                this.titleText.setText(getString(R.string.report_details));

                InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(this.descriptionEdit, InputMethodManager.SHOW_IMPLICIT);
            } else {
                this.submitReport();
            }
        }
    }

    /**
     * Clears the search box and the adapter filter, then expands every group so the full list is
     * shown open.
     */
    public void onEditTextClear(View v) {
        searchEdit.setText("");
        requestTypeAdapter.filterByName("");
        for (int i = 0; i < requestTypeAdapter.getGroupCount(); i++) {
            requestTypeListView.expandGroup(i);
        }
    }
}
