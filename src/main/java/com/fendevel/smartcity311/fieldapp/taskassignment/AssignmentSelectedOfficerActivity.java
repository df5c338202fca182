/*
 * Shows the officers chosen for a task assignment, lets the user search or remove them, and saves
 * the choice to the local database before moving to the next step. Department and role filters
 * start with everything selected from local tables. They are sent, together with the current
 * selection parked in the static SelectedOfficer lists, to CaltaLixTabActivity under request code
 * 1. On its result the selection is rebuilt from that static state, deduplicated and sorted, and
 * the assignment is saved with its officer details as JSON. When an "id" extra names a stored
 * assignment, its saved JSON restores both the filters and the selection instead of opening the
 * picker first.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import com.fendevel.smartcity311.fieldapp.CaltaLixTabActivity;
import app.database.DbHelper;
import app.dialog.MessageDialog;
import app.util.NetworkUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AssignmentSelectedOfficerActivity extends AppCompatActivity {
    private ImageView clearSearchImage;
    private TypefaceTextView totalOfficerText;
    private EditText searchEditText;
    private TypefaceTextView doneButton;
    private TypefaceTextView nextButton;
    private LinearLayout searchLayout;

    private LinearLayout noIssuesLayout;

    private ListView officerList;

    private OfficerAdapter officerAdapter;
    /**
     * Holds the same officers as selectedUsers, by id; the selected count and the delete handling
     * both read it, so the two lists are changed together.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<InnerUser> selectedUsers = new ArrayList<>();
    /**
     * Backing list of the adapter: all of selectedUsers when the search box is empty, otherwise
     * only the matches from the last filterUsers call.
     */
    private List<InnerUser> filteredUsers = new ArrayList<>();

    private Toolbar toolbar;
    private TextView titleText;

    private TaskAssignment taskAssignment;

    private String departmentString = "";

    List<Department> allDepartments;

    private boolean allDepartmentSelected = true;

    /**
     * Maps a 1-based department position, as a string, to that department's sub-departments; for
     * example, the third department's list is under "3".
     */
    private HashMap<String, List<SubDepartment>> departmentHashMap;

    private List<String> subDepartmentIds = new ArrayList<>();
    /**
     * Starts as every sub-department id, or the department's own id when its sub-department query
     * returned null, so the default filter covers all departments.
     */
    List<String> departmentIds = new ArrayList<>();

    private List<UserRole> userRoles;

    private List<String> userRoleCodes = new ArrayList<>();
    private boolean allRoleSelected = true;

    private String userRoleString = "";
    private InnerAssignmentTask assignmentTask;

    /**
     * Decides which screen saveAndNavigate returns to, and is passed on to the advance details
     * screen.
     */
    private boolean fromDraft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_selected_officer);
        // The "id" extra names an existing TaskAssignment row; when present, initViews restores
        // from it instead of opening the picker straight away.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            int id = bundle.getInt("id");
            try {
                taskAssignment = (TaskAssignment) UMApp.getInstance().getDbHelper()
                        .getDao(TaskAssignment.class).queryBuilder()
                        .where().eq("id", id)
                        .queryForFirst();

            } catch (SQLException e) {
                // A failed query leaves taskAssignment null, so the screen behaves as if a new
                // assignment were being created.
                e.printStackTrace();
            }


        }
        if (bundle != null && bundle.containsKey("from_draft")) {
            fromDraft = bundle.getBoolean("from_draft");
        }
        // Defaults must be loaded before initViews, because initViews may open the picker at once
        // and it sends these lists as extras; a restored assignment then overwrites them.
        loadDepartments();
        loadUserRoles();
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections are treated as handled, not only the
        // up arrow.
        return true;
    }

    private void refreshOfficerViews() {
        // Search, next button and empty placeholder follow selectedUsers, but the done button
        // label follows filteredUsers, so a search with no matches shows the select label even
        // when officers are chosen.
        searchLayout.setVisibility(selectedUsers != null && selectedUsers.size() > 0 ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(selectedUsers != null && selectedUsers.size() > 0 ? View.VISIBLE : View.GONE);
        noIssuesLayout.setVisibility(selectedUsers == null || selectedUsers.size() == 0 ? View.VISIBLE : View.GONE);
        doneButton.setText(filteredUsers != null && filteredUsers.size() > 0 ? getString(R.string.add_more_officers) : getString(R.string.select_officer));
        updateSelectedCount();
    }

    /**
     * Drops only the first user with a matching id, then redraws the list and the counters; the
     * caller is expected to have already removed the id from selectedIds.
     */
    private void removeOfficerById(String userId) {
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (selectedUsers.get(i).getId().equals(userId)) {
                selectedUsers.remove(i);
                officerAdapter.notifyDataSetChanged();
                refreshOfficerViews();
                break;
            }
        }
    }

    private InnerAssignmentTask.OfficerDetails buildOfficerDetails() {
        // OfficerDetails is an inner class of InnerAssignmentTask, so an outer instance is
        // required; a null assignmentTask would throw NullPointerException here, which is why
        // submitAssignment creates one first.
        InnerAssignmentTask.OfficerDetails officerDetails = assignmentTask.new OfficerDetails();
        officerDetails.setDepartmentString(departmentString);
        officerDetails.setAllDepartmentSelected(allDepartmentSelected);
        officerDetails.setSubDepartmentIds(subDepartmentIds);
        officerDetails.setDepartmentHashMap(departmentHashMap);
        officerDetails.setAllDepartments(allDepartments);
        officerDetails.setDepartmentIds(departmentIds);
        officerDetails.setListUserRole(userRoles);
        officerDetails.setListUserRoleCodes(userRoleCodes);
        officerDetails.setAllRoleSelected(allRoleSelected);
        officerDetails.setUserRoleStrings(userRoleString);
        // The returned object shares these list and map instances with the activity; they are not
        // copied.
        return officerDetails;
    }

    /**
     * The view argument is not read, so the method is also called directly with null from
     * initViews and restoreAssignmentDetails.
     */
    public void onCaltaLixClick(View view) {
        if (selectedUsers != null && selectedIds != null) {
            // The current selection is parked in the static SelectedOfficer lists instead of the
            // intent, and restoreSelectedOfficers reads it back when the result arrives.
            SelectedOfficer.setOfficerData(selectedIds, selectedUsers);
        }
        Intent selectDepartmentIntent = new Intent(this, CaltaLixTabActivity.class);
        selectDepartmentIntent.putExtra("extra.department.allselected", allDepartmentSelected);
        selectDepartmentIntent.putExtra("extra.department.string", departmentString);
        // The casts assume these fields hold ArrayList instances, as the default loaders and the
        // result handler create them; the extras need a Serializable list.
        selectDepartmentIntent.putExtra("extra.department.data", (ArrayList<Department>) allDepartments);
        selectDepartmentIntent.putExtra("extra.department.hash.data", departmentHashMap);
        selectDepartmentIntent.putExtra("extra.department.id", (ArrayList<String>) departmentIds);

        selectDepartmentIntent.putExtra("extra.userrole.allselected", allRoleSelected);
        selectDepartmentIntent.putExtra("extra.userrole.string", userRoleString);
        selectDepartmentIntent.putExtra("extra.userrole.data", (ArrayList<UserRole>) userRoles);
        selectDepartmentIntent.putExtra("extra.userrole.code", (ArrayList<String>) userRoleCodes);
        // Request code 1 is the only code onActivityResult acts on.
        startActivityForResult(selectDepartmentIntent, 1);

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        // Must exist before restoreAssignmentDetails, which stores parsed details on it, and
        // before buildOfficerDetails, which needs it as the outer instance.
        assignmentTask = new InnerAssignmentTask();
        TypefaceTextView addOfficerButton = (TypefaceTextView) findViewById(R.id.tvSearchOfficer);
        totalOfficerText = (TypefaceTextView) findViewById(R.id.tfTotalOfficer);
        officerList = (ListView) findViewById(R.id.lvUsers);
        searchEditText = (EditText) findViewById(R.id.edName);
        doneButton = (TypefaceTextView) findViewById(R.id.btnDone);
        nextButton = (TypefaceTextView) findViewById(R.id.tvNext);
        clearSearchImage = (ImageView) findViewById(R.id.ivClose);
        searchLayout = (LinearLayout) findViewById(R.id.llSearchView);
        noIssuesLayout = (LinearLayout) findViewById(R.id.lNoIssues);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(R.string.add_task);
        // The adapter is attached before any restore so that restoreSelectedOfficers can notify it
        // about the refilled lists.
        officerAdapter = new OfficerAdapter();
        officerList.setAdapter(officerAdapter);

        if (taskAssignment != null) {
            restoreAssignmentDetails();
        } else {
            // A new assignment has no officers yet, so the picker opens immediately; cancelling it
            // with nothing selected finishes this screen.
            onCaltaLixClick(null);
        }

        refreshOfficerViews();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit; clearing the box, including through the clear
                // icon, passes an empty query that restores the full selection.
                officerAdapter.filterUsers(s.toString());
                if (s.toString().length() == 0) {
                    clearSearchImage.setVisibility(View.GONE);
                } else {
                    clearSearchImage.setVisibility(View.VISIBLE);
                }
            }
        });

        clearSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                clearSearchImage.setVisibility(View.GONE);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and then opens the advance details screen, leaving this activity on the
                // back stack.
                submitAssignment(true);
            }
        });
    }


    public void updateSelectedCount() {
        if (selectedIds != null && selectedIds.size() > 0) {
            // The count comes from selectedIds, not selectedUsers; with three ids the format
            // string gets 3, and when the list is empty or null it gets 0.
            totalOfficerText.setText(String.format(getString(R.string.total_selected_officers_format), selectedIds.size()));
        } else {
            totalOfficerText.setText(String.format(getString(R.string.total_selected_officers_format), 0));
        }
    }

    /**
     * Lists filteredUsers, reusing row views through ViewHolder tags so findViewById runs only
     * when a row is first inflated.
     */
    public class OfficerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filteredUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Activity.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_user, null);
                holder = new ViewHolder();
                holder.authorText = (TextView) view.findViewById(R.id.tvAuthor);
                holder.designationText = (TextView) view.findViewById(R.id.tvDesignation);
                holder.zoneText = (TextView) view.findViewById(R.id.tvZone);
                holder.wardText = (TextView) view.findViewById(R.id.tvWard);
                holder.departmentsText = (TextView) view.findViewById(R.id.tvDepartments);
                holder.avatarImage = (ImageView) view.findViewById(R.id.ivAvatar);
                holder.deleteImage = (ImageView) view.findViewById(R.id.ivDelete);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
                holder.zoneWardLayout = (LinearLayout) view.findViewById(R.id.llZoneWard);
                holder.departmentLayout = (LinearLayout) view.findViewById(R.id.llDepartment);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Rows are bound by position in filteredUsers, so they show only the officers left by
            // the current search.
            InnerUser innerUser = filteredUsers.get(position);
            holder.authorText.setText(innerUser.getAuthorName());
            holder.designationText.setText(innerUser.getDesignation() == null ? "Other" : innerUser.getDesignation());
            if (innerUser.getAvatarThumbUrl() != null) {
                // Prefers the flat thumbnail url and falls back to the nested avatar thumbnail;
                // with neither, the row's image is cleared.
                Picasso.get().load(innerUser.getAvatarThumbUrl()).into(holder.avatarImage);
            } else if (innerUser.getAvatar_url() != null && innerUser.getAvatar_url().getThumb() != null) {
                Picasso.get().load(innerUser.getAvatar_url().getThumb()).into(holder.avatarImage);
            } else {
                // Cancelling first stops a pending load, started when this recycled row showed
                // another user, from filling the image after it has been cleared.
                Picasso.get().cancelRequest(holder.avatarImage);
                holder.avatarImage.setImageDrawable(null);
            }

            // Recycled rows may come from any state, so these parts are shown again on every bind.
            holder.zoneWardLayout.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.departmentLayout.setVisibility(View.VISIBLE);
            holder.zoneText.setText(UMApp.getInstance().getValueOrDefault(innerUser.getZoneName(), "-"));
            holder.wardText.setText(UMApp.getInstance().getValueOrDefault(innerUser.getWardName(), "-"));
            // Empty or missing department text falls back to "Other Department"; zone and ward
            // fall back to "-".
            holder.departmentsText.setText(UMApp.getInstance().getValueOrDefault(departmentsToString(getUserDepartments(innerUser)), "Other Department"));
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured when the row was bound indexes filteredUsers; the row
                    // is removed from the visible list first and then, when its id is selected,
                    // from selectedIds and selectedUsers.
                    String id = filteredUsers.get(position).getId();
                    filteredUsers.remove(position);
                    if (selectedIds.contains(id)) {
                        int index = selectedIds.indexOf(id);
                        selectedIds.remove(index);
                        // removeOfficerById also notifies the adapter and refreshes the counters
                        // and buttons.
                        removeOfficerById(id);
                    }

                }
            });
            return view;
        }

        public void filterUsers(String query) {
            // Matching is case-insensitive on the lower-cased query; for example, "North" becomes
            // "north" and matches a zone named "North Zone" or a ward "Northgate".
            query = query.toLowerCase(Locale.getDefault());
            filteredUsers.clear();
            if (query.length() == 0) {
                filteredUsers.addAll(selectedUsers);
            } else {
                for (InnerUser assignee : selectedUsers) {
                    // The author name has no null check, while ward and zone are skipped when
                    // null; departments are matched through their joined string.
                    if (assignee.getAuthorName().toLowerCase(Locale.getDefault()).contains(query)
                            || (assignee.getWardName() != null &&
                            assignee.getWardName().toLowerCase(Locale.getDefault()).contains(query))
                            || (assignee.getZoneName() != null &&
                            assignee.getZoneName().toLowerCase(Locale.getDefault()).contains(query))
                            || departmentsToString(getUserDepartments(assignee)).toLowerCase().contains(query)) {
                        filteredUsers.add(assignee);
                    }
                }
            }
            // Rebuilding filteredUsers in place keeps the adapter on the same list instance.
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private TextView authorText;
            private TextView designationText;
            private TextView zoneText;
            private TextView wardText;
            private TextView departmentsText;
            private ImageView avatarImage;
            private ImageView deleteImage;
            private CheckBox checkBox;
            private LinearLayout zoneWardLayout;
            private LinearLayout departmentLayout;
        }

    }

    public void btnBackClick(View view) {
    }

    /**
     * Users with a positive dbId take getDepartmentData and all others take getDepartments; both
     * results are cast to ArrayList.
     */
    public ArrayList<Department> getUserDepartments(InnerUser user) {
        if (user.getDbId() > 0) {
            return (ArrayList<Department>) user.getDepartmentData();
        } else {
            return (ArrayList<Department>) user.getDepartments();
        }
    }

    /**
     * Strips the brackets from the list's string form, so elements rendering as "Roads" and
     * "Water" give "Roads, Water"; a null list gives an empty string.
     */
    public String departmentsToString(ArrayList<Department> departments) {
        if (departments != null)
            return departments.toString().replaceAll("\\[", "").replaceAll("\\]", "");
        else
            return "";
    }

    private void loadDepartments() {
        try {
            departmentHashMap = new HashMap<>();
            // When the query returns null, departmentString stays empty and the map and id list
            // stay empty.
            allDepartments = UMApp.getInstance().getDbHelper().queryAll(Department.class);
            if (allDepartments != null) {
                departmentString = getString(R.string.all_departments);
                // The counter runs from 1 to size, so each department is read at i - 1 while its
                // map key stays 1-based.
                for (int i = 1; i < allDepartments.size() + 1; i++) {
                    List<SubDepartment> subDepartmentList = UMApp.getInstance().getDbHelper()
                            .getDao(SubDepartment.class).queryBuilder().where()
                            .eq("parent_id", allDepartments.get(i - 1).getDepartmentId())
                            .query();
                    // Marking every department and sub-department as filtered makes the default
                    // state all selected.
                    allDepartments.get(i - 1).setFiltered(true);

                    if (subDepartmentList != null) {
                        for (SubDepartment subDepartment : subDepartmentList) {
                            subDepartment.setFiltered(true);
                            this.departmentIds.add(subDepartment.getId());
                        }
                    } else {
                        this.departmentIds.add(allDepartments.get(i - 1).getDepartmentId());
                    }

                    // Null sub-department lists are also put into the map, under the department's
                    // key.
                    departmentHashMap.put(i + "", subDepartmentList);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void loadUserRoles() {
        // userRoles is always a new list, even when the query fails, so later intents and details
        // never receive a null role list from here.
        userRoles = new ArrayList<>();
        try {
            List<UserRole> userRolesList = UMApp.getInstance().getDbHelper().queryAll(UserRole.class);
            if (userRolesList != null) {
                userRoleString = getString(R.string.all_officer_roles);
                for (UserRole userRole : userRolesList) {
                    userRole.setFiltered(true);
                    // Role codes are added to userRoleCodes, so all roles start selected.
                    this.userRoleCodes.add(userRole.getCode() + "");
                }
                userRoles.addAll(userRolesList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results from the picker launched by onCaltaLixClick are handled.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                // getString returns null when the key is absent, so a result without it clears
                // departmentString.
                departmentString = data.getExtras().getString("extra.department.string");
                if (extras.containsKey("extra.department.data")) {
                    allDepartments = (ArrayList<Department>) extras.getSerializable("extra.department.data");
                }
                if (extras.containsKey("extra.department.id")) {
                    departmentIds = (ArrayList<String>) extras.getSerializable("extra.department.id");
                }
                if (extras.containsKey("extra.department.hash.data")) {
                    departmentHashMap = (HashMap<String, List<SubDepartment>>) extras.getSerializable("extra.department.hash.data");
                }
                if (extras.containsKey("extra.department.allselected")) {
                    allDepartmentSelected = extras.getBoolean("extra.department.allselected");
                }

                // Role text and the all-roles flag are read without a key check; a missing flag
                // reads as false.
                userRoleString = data.getExtras().getString("extra.userrole.string");
                allRoleSelected = data.getExtras().getBoolean("extra.userrole.allselected");
                if (extras.containsKey("extra.userrole.code")) {
                    userRoleCodes = (ArrayList<String>) extras.getSerializable("extra.userrole.code");
                }

                if (extras.containsKey("extra.userrole.data")) {
                    userRoles = (ArrayList<UserRole>) extras.getSerializable("extra.userrole.data");
                }
                // The picker's selection is taken from SelectedOfficer, then saved and the advance
                // details screen opened; the static lists are cleared afterwards so a later pick
                // starts empty.
                restoreSelectedOfficers();
                submitAssignment(true);
                SelectedOfficer.resetStaticData();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling with nothing chosen closes this screen, since it has nothing to show;
                // cancelling with officers chosen keeps the current list.
                if (selectedUsers == null || selectedUsers.size() == 0) {
                    finish();
                }
            }

        }


    }

    private void restoreSelectedOfficers() {
        // The static list is copied first because resetStaticData below clears it before it is
        // read again.
        ArrayList<InnerUser> resortedSelectedOfficers = new ArrayList<>();
        if (SelectedOfficer.selectedUsers != null) {
            resortedSelectedOfficers.addAll(SelectedOfficer.selectedUsers);
        }
        selectedIds.clear();
        selectedUsers.clear();
        filteredUsers.clear();
        SelectedOfficer.resetStaticData();

        if (resortedSelectedOfficers.size() > 0) {
            // Sorting relies on InnerUser's natural ordering; after sorting, the first user with
            // each id is kept and later duplicates are dropped.
            Collections.sort(resortedSelectedOfficers);
            for (InnerUser user : resortedSelectedOfficers) {
                if (!SelectedOfficer.userIds.contains((user.getId()))) {
                    SelectedOfficer.selectedUsers.add(user);
                    SelectedOfficer.userIds.add((user.getId()));
                }
            }
        }

        // The local lists are rebuilt from the deduplicated static lists, so selectedIds and
        // selectedUsers stay in the same order and length.
        selectedIds.addAll(SelectedOfficer.userIds);
        selectedUsers.addAll(SelectedOfficer.selectedUsers);
        if (selectedUsers != null) {
            filteredUsers.addAll(selectedUsers);
        }
        // The adapter may still be null when this runs from restoreAssignmentDetails during
        // initViews.
        if (officerAdapter != null) {
            officerAdapter.notifyDataSetChanged();
        }
        refreshOfficerViews();
    }

    /**
     * Builds the officer details from the current filter state, attaches them to assignmentTask,
     * and hands off to saveAndNavigate; with an empty selectedIds list it shows an alert instead.
     */
    public void submitAssignment(boolean isOpenAdvanceDetails) {
        if (selectedIds == null || selectedIds.size() > 0) {
            if (assignmentTask == null) {
                assignmentTask = new InnerAssignmentTask();
            }
            InnerAssignmentTask.OfficerDetails assigneeDetails = buildOfficerDetails();
            if (assigneeDetails != null) {
                assignmentTask.setOfficerDetails(assigneeDetails);
            }
            saveAndNavigate(isOpenAdvanceDetails);

        } else {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.alert_select_Officer);
            messageDialog.show();
        }
    }


    private void saveAndNavigate(boolean isOpenAdvanceDetails) {
        // Nothing is written without selected ids, but navigation below still happens.
        if (selectedIds != null && selectedIds.size() > 0) {
            DbHelper dbHelper = UMApp.getInstance().getDbHelper();
            if (taskAssignment == null) {
                taskAssignment = new TaskAssignment();
            }
            if (assignmentTask.getOfficerDetails() != null) {
                InnerAssignmentTask.OfficerDetails assigneeDetails = assignmentTask.getOfficerDetails();

                if (selectedUsers != null && selectedUsers.size() > 0) {
                    assigneeDetails.setSelectedUsers(selectedUsers);
                }
                if (selectedIds != null && selectedIds.size() > 0) {
                    assigneeDetails.setSelectedIds(selectedIds);
                }


                // The whole details object, filters and selection included, is stored as one JSON
                // string; restoreAssignmentDetails parses it back into OfficerDetails.
                String officerJson = NetworkUtil.toJson2(assigneeDetails);
                taskAssignment.setOfficerDetailString(officerJson);
            }
            // Each save stamps the current time and the officer count, which is 0 when
            // selectedUsers is empty.
            taskAssignment.setDate(new Date());
            taskAssignment.setNumberOfAssignee(selectedUsers != null && selectedUsers.size() > 0 ? selectedUsers.size() : 0);
            try {
                dbHelper.saveOrUpdateEntity(taskAssignment);
            } catch (SQLException e) {
                // A failed save is only logged, and navigation still follows.
                e.printStackTrace();
            }
        }
        if (isOpenAdvanceDetails) {
            openAdvanceDetails();
        } else {
            // When leaving for another screen the static selection is cleared, and CLEAR_TOP with
            // finish removes this screen from the back stack.
            SelectedOfficer.resetStaticData();
            Intent intent;
            // Draft edits go back to the draft view, while new assignments go back to the
            // assignment menu.
            if (fromDraft) {
                intent = new Intent(this, ViewDraftTaskActivity.class);
            } else {
                intent = new Intent(this, TaskAssignmentMenuActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    private void restoreAssignmentDetails() {
        if (taskAssignment != null) {
            if (taskAssignment.getOfficerDetailString() != null) {
                // The stored JSON fills every filter field; the role lists are cast to ArrayList
                // so they can be sent as extras later.
                InnerAssignmentTask.OfficerDetails assigneeDetails = NetworkUtil.parseResponse(taskAssignment.getOfficerDetailString(), InnerAssignmentTask.OfficerDetails.class);
                if (assigneeDetails != null) {
                    assignmentTask.setOfficerDetails(assigneeDetails);
                    departmentString = assigneeDetails.getDepartmentString();
                    allDepartments = assigneeDetails.getAllDepartments();
                    departmentIds = assigneeDetails.getDepartmentIds();
                    departmentHashMap = assigneeDetails.getDepartmentHashMap();
                    allDepartmentSelected = assigneeDetails.isAllDepartmentSelected();
                    userRoleString = assigneeDetails.getUserRoleStrings();
                    userRoles = (ArrayList<UserRole>) assigneeDetails.getListUserRole();
                    userRoleCodes = (ArrayList<String>) assigneeDetails.getListUserRoleCodes();
                    allRoleSelected = assigneeDetails.isAllRoleSelected();
                    // The selection is restored only when both ids and users were saved; it is
                    // written to SelectedOfficer so restoreSelectedOfficers can deduplicate and
                    // sort it.
                    if (assigneeDetails.getSelectedIds() != null && assigneeDetails.getSelectedUsers() != null) {
                        SelectedOfficer.setOfficerData((ArrayList<String>) assigneeDetails.getSelectedIds(),
                                (ArrayList<InnerUser>) assigneeDetails.getSelectedUsers());
                        restoreSelectedOfficers();
                    }
                }
            }
        }
        // A stored assignment with no usable officers opens the picker just as a new one would.
        if (selectedUsers == null || selectedUsers.size() <= 0) {
            onCaltaLixClick(null);
        }

    }


    private void openAdvanceDetails() {
        Intent intent = new Intent(this, AssignmentAdvanceDetailsActivity.class);
        intent.putExtra("from_draft", fromDraft);
        // The assignment's id and the draft flag go to AssignmentAdvanceDetailsActivity; this
        // activity is not finished, so back returns here.
        intent.putExtra("id", taskAssignment.getId());
        startActivity(intent);
    }

}
