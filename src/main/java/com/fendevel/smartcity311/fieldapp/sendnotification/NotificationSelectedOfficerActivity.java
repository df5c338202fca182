/*
 * Shows the officers picked to receive a notification, lets the user filter and remove them, and
 * forwards their ids to the description screen. On creation it loads every department,
 * sub-department and user role from the local database as an all-selected filter. Then, unless a
 * notification's stored officer details restore a selection, it opens CaltaLixTabActivity with
 * request code 1 so officers can be picked. Filter state goes there as intent extras and the
 * selection through the static SelectedOfficer store; both come back in onActivityResult, which
 * rebuilds the local lists through restoreSelectedOfficers and goes straight on to onNextClick.
 * userIds and selectedUsers hold the whole selection, while filteredUsers is the subset the inner
 * adapter shows for the current search text.
 */
package com.fendevel.smartcity311.fieldapp.sendnotification;

import app.dialog.MessageDialog;
import app.util.NetworkUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.fendevel.smartcity311.fieldapp.CaltaLixTabActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.model.SendNotification;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The inner adapter and the listeners read and change the activity's lists directly, so any change
 * to them must be followed by notifyDataSetChanged and updateViewsVisibility to keep the list,
 * buttons and count in step.
 */
public class NotificationSelectedOfficerActivity extends AppCompatActivity {

    /**
     * Ids of the selected officers, kept alongside selectedUsers; its size is the count shown in
     * totalOfficerText and it is the list sent to the description screen.
     */
    private final ArrayList<String> userIds = new ArrayList<>();
    /**
     * The whole selection as user objects; restoreSelectedOfficers refills it from SelectedOfficer
     * and removeOfficer drops entries by id.
     */
    private final ArrayList<InnerUser> selectedUsers = new ArrayList<>();
    /**
     * Rows the adapter currently shows: all of selectedUsers when the search text is empty,
     * otherwise the ones filterUsers matched.
     */
    private final List<InnerUser> filteredUsers = new ArrayList<>();
    List<Department> allDepartments;
    /**
     * Ids of every sub-department, or of the department itself when its sub-department query
     * returns null; loadDepartments fills it and the picker's result can replace it.
     */
    List<String> departmentIds = new ArrayList<>();
    String title = "";
    private Toolbar toolbar;
    private TextView actionBarTitle;
    private InnerAssignmentTask assignmentTask;
    private TypefaceTextView totalOfficerText;
    private ListView usersListView;
    private SelectedOfficerAdapter adapter;
    private EditText nameEditText;
    private TypefaceTextView doneButton, nextButton;
    private ImageView closeImage;
    private LinearLayout searchViewLayout, noIssuesLayout;
    // department data
    private String departmentString = "";
    private boolean allDepartmentSelected = true;
    /**
     * Sub-department lists keyed by the department's 1-based position in allDepartments, as a
     * string, e.g. "1" for the first department.
     */
    private HashMap<String, List<SubDepartment>> departmentHashMap;
    private List<String> subDepartmentIds = new ArrayList<>();
    private List<UserRole> listUserRole;
    /**
     * Role codes stored as strings, one per role loaded from the database; a code of 3 becomes
     * "3".
     */
    private List<String> listUserRoleCodes = new ArrayList<>();
    private boolean allRoleSelected = true;
    private String userRoleStrings = "";
    /**
     * When non-null, its stored officer details string restores filters and selection instead of
     * opening the picker straight away.
     */
    private SendNotification notification;

    /**
     * Visibility comes from selectedUsers but the button label from filteredUsers, so a search
     * that matches nothing shows select_officer even though officers are selected.
     */
    private void updateViewsVisibility() {

        searchViewLayout.setVisibility((selectedUsers != null && selectedUsers.size() > 0) ? View.VISIBLE : View.GONE);
        nextButton.setVisibility((selectedUsers != null && selectedUsers.size() > 0) ? View.VISIBLE : View.GONE);
        noIssuesLayout.setVisibility((selectedUsers == null || selectedUsers.size() == 0) ? View.VISIBLE : View.GONE);

        doneButton.setText(getString((filteredUsers != null && filteredUsers.size() > 0) ? R.string.add_more_officers
                : R.string.select_officer));

        // Update total selected officer count
        updateTotalCount();
    }

    /**
     * Removes only the first entry with that id, then refreshes the list and the visibility; an id
     * that isn't present changes nothing. It leaves userIds and filteredUsers alone, which the
     * delete handler updates itself.
     */
    private void removeOfficer(final String officerId) {

        for (int i = 0; i < selectedUsers.size(); i++) {
            if (selectedUsers.get(i).getId().equals(officerId)) {
                selectedUsers.remove(i);
                adapter.notifyDataSetChanged();
                updateViewsVisibility();
                break;
            }
        }
    }

    /**
     * Snapshots the current department and role filter state into a new OfficerDetails. The inner
     * instance is created through assignmentTask, so assignmentTask must be non-null first, as
     * onNextClick ensures. The selected ids and users are not copied in.
     */
    private InnerAssignmentTask.OfficerDetails buildOfficerDetails() {

        InnerAssignmentTask.OfficerDetails officerDetails = assignmentTask.new OfficerDetails();
        officerDetails.setDepartmentString(departmentString);
        officerDetails.setAllDepartmentSelected(allDepartmentSelected);
        officerDetails.setSubDepartmentIds(subDepartmentIds);
        officerDetails.setDepartmentHashMap(departmentHashMap);
        officerDetails.setAllDepartments(allDepartments);
        officerDetails.setDepartmentIds(departmentIds);
        officerDetails.setListUserRole(listUserRole);
        officerDetails.setListUserRoleCodes(listUserRoleCodes);
        officerDetails.setAllRoleSelected(allRoleSelected);
        officerDetails.setUserRoleStrings(userRoleStrings);

        return officerDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_selected_officer);


        // The title extra is optional; a missing or empty one falls back to send_notification in
        // initViews.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }

        }


        // Both loads must run before initViews, because initViews may open the picker at once and
        // the picker receives these filter lists as extras.
        loadDepartments();
        loadUserRoles();

        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);

        // Created before the branch below so buildOfficerDetails and
        // loadOfficerDetailsFromNotification have an instance to use.
        assignmentTask = new InnerAssignmentTask();

        TypefaceTextView searchOfficerButton = (TypefaceTextView) findViewById(R.id.tvSearchOfficer);
        totalOfficerText = (TypefaceTextView) findViewById(R.id.tfTotalOfficer);
        usersListView = (ListView) findViewById(R.id.lvUsers);
        nameEditText = (EditText) findViewById(R.id.edName);
        doneButton = (TypefaceTextView) findViewById(R.id.btnDone);
        nextButton = (TypefaceTextView) findViewById(R.id.tvNext);
        closeImage = (ImageView) findViewById(R.id.ivClose);
        searchViewLayout = (LinearLayout) findViewById(R.id.llSearchView);
        noIssuesLayout = (LinearLayout) findViewById(R.id.lNoIssues);


        // getSupportActionBar returns the toolbar only after this call, so the two lines that
        // follow depend on this order.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (title == null || TextUtils.isEmpty(title)) {
            title = getString(R.string.send_notification);
        }
        actionBarTitle.setText(title);


        // Set before the branch below so any selection restored there can be refreshed through
        // notifyDataSetChanged.
        adapter = new SelectedOfficerAdapter();
        usersListView.setAdapter(adapter);

        // With no notification to restore from, the picker opens at once with every department and
        // role selected; its result arrives in onActivityResult.
        if (notification != null) {
            loadOfficerDetailsFromNotification();
        } else {
            onCaltaLixClick(null);
        }

        updateViewsVisibility();

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit refilters the selection; the clear icon shows only while the field
                // holds text.
                adapter.filterUsers(editable.toString());

                if (editable.toString().length() == 0) {
                    closeImage.setVisibility(View.GONE);
                } else {
                    closeImage.setVisibility(View.VISIBLE);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which refilters back to the whole
                // selection.
                nameEditText.setText("");
                closeImage.setVisibility(View.GONE);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }


    /**
     * Loads every department and marks it and its sub-departments as filtered, so the starting
     * filter covers everything. For each department it collects sub-department ids into
     * departmentIds and stores the sub-department list in departmentHashMap. On an SQLException
     * the lists keep whatever was gathered before the failure.
     */
    private void loadDepartments() {

        try {
            departmentHashMap = new HashMap<>();

            allDepartments = UMApp.getInstance().getDatabaseHelper().getAll(Department.class);

            if (allDepartments != null) {
                departmentString = getString(R.string.all_departments);

                // The loop runs from 1 to size so index doubles as the map key while index - 1
                // addresses the list; with three departments the keys are "1", "2" and "3".
                for (int index = 1; index < allDepartments.size() + 1; index++) {
                    List<SubDepartment> department = UMApp.getInstance().getDatabaseHelper().getDao(SubDepartment.class)
                            .queryBuilder()
                            .where()
                            .eq("parent_id", allDepartments
                                    .get(index - 1).getDepartmentId())
                            .query();


                    allDepartments.get(index - 1).setFiltered(true);

                    // A null result puts the department's own id in departmentIds; an empty list
                    // adds nothing for that department.
                    if (department != null) {
                        for (SubDepartment subDepartment : department) {
                            subDepartment.setFiltered(true);
                            departmentIds.add(subDepartment.getId());
                        }
                    } else {
                        departmentIds
                                .add(allDepartments.get(index - 1)
                                        .getDepartmentId());
                    }

                    departmentHashMap.put(index + "", department);

                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads all user roles as already filtered, records each code and sets the all-roles label; a
     * null result leaves listUserRole empty and userRoleStrings unchanged.
     */
    private void loadUserRoles() {
        listUserRole = new ArrayList<>();

        // load user roles
        try {
            List<UserRole> allUserRoles = UMApp.getInstance().getDatabaseHelper().getAll(UserRole.class);

            if (allUserRoles != null) {
                userRoleStrings = getString(R.string.all_officer_roles);

                for (UserRole userRole : allUserRoles) {
                    userRole.setFiltered(true);

                    listUserRoleCodes.add(userRole.getCode() + "");
                }
                listUserRole.addAll(allUserRoles);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void continueToDescription() {
        openDescriptionScreen();
    }

    /**
     * Rebuilds the local lists from the static SelectedOfficer store: it copies the stored users,
     * resets the store, then adds each user back in sorted order, skipping ids already added. For
     * stored users A, B, A it ends with A and B in the store and in the local lists, with
     * filteredUsers showing both. The copy is taken first so the users survive resetStaticData,
     * and the sort relies on the ordering InnerUser defines.
     */
    private void restoreSelectedOfficers() {

        final ArrayList<InnerUser> assignees = new ArrayList<>();

        if (SelectedOfficer.selectedUsers != null) {
            assignees.addAll(SelectedOfficer.selectedUsers);
        }

        userIds.clear();
        selectedUsers.clear();
        filteredUsers.clear();

        SelectedOfficer.resetStaticData();

        if (assignees.size() > 0) {
            Collections.sort(assignees);
            for (InnerUser assignee : assignees) {
                if (!SelectedOfficer.userIds.contains(assignee.getId())) {
                    SelectedOfficer.selectedUsers.add(assignee);
                    SelectedOfficer.userIds.add(assignee.getId());
                }
            }
        }


        // Copied from the store after the duplicate check, so the local lists hold each added id
        // once.
        userIds.addAll(SelectedOfficer.userIds);
        selectedUsers.addAll(SelectedOfficer.selectedUsers);


        if (selectedUsers != null) {
            filteredUsers.addAll(selectedUsers);
        }

        if (adapter != null) adapter.notifyDataSetChanged();

        updateViewsVisibility();
    }


    /**
     * Restores the filters from the notification's stored officer details string and, when it
     * carries both selected ids and users, the selection too. The casts expect the parsed lists to
     * be ArrayLists. If nothing is selected afterwards, the picker opens as it would for a new
     * notification.
     */
    private void loadOfficerDetailsFromNotification() {
        if (notification != null) {
            if (notification.getOfficerDetailString() != null) {

                InnerAssignmentTask.OfficerDetails officerDetails = NetworkUtil
                        .parseResponse(notification.getOfficerDetailString(),
                                InnerAssignmentTask.OfficerDetails.class);
                if (officerDetails != null) {

                    assignmentTask.setOfficerDetails(officerDetails);

                    this.departmentString = officerDetails.getDepartmentString();
                    this.allDepartments = officerDetails.getAllDepartments();
                    this.departmentIds = officerDetails.getDepartmentIds();
                    this.departmentHashMap = officerDetails.getDepartmentHashMap();
                    this.allDepartmentSelected = officerDetails.isAllDepartmentSelected();
                    this.userRoleStrings = officerDetails.getUserRoleStrings();
                    this.listUserRole = (ArrayList<UserRole>) officerDetails.getListUserRole();
                    this.listUserRoleCodes = (ArrayList<String>) officerDetails.getListUserRoleCodes();
                    this.allRoleSelected = officerDetails.isAllRoleSelected();

                    if (officerDetails.getSelectedIds() != null && officerDetails.getSelectedUsers() != null) {
                        SelectedOfficer.setOfficerData((ArrayList<String>) officerDetails.getSelectedIds(), (ArrayList<InnerUser>) officerDetails.getSelectedUsers());

                        restoreSelectedOfficers();
                    }
                }
            }
        }

        if (selectedUsers == null || selectedUsers.size() <= 0) {
            onCaltaLixClick(null);
        }
    }


    /**
     * The description screen receives only the selected ids, under the "data" extra.
     */
    private void openDescriptionScreen() {
        final Intent intent = new Intent(this, NotificationDescriptionActivity.class);
        intent.putExtra("data", userIds);
        startActivity(intent);
    }

    /**
     * Counts userIds, not selectedUsers; an empty or null list shows the format with 0.
     */
    public void updateTotalCount() {
        if (userIds != null && userIds.size() > 0) {

            totalOfficerText.setText(String.format(
                    getString(R.string.total_selected_officers_format),
                    userIds.size()));
        } else {
            totalOfficerText.setText(String.format(
                    getString(R.string.total_selected_officers_format), 0));
        }

    }

    /**
     * Users with a positive dbId take their departments from getDepartmentData, the others from
     * getDepartments, which is cast to ArrayList.
     */
    public ArrayList<Department> getUserDepartments(InnerUser user) {
        if (user.getDbId() > 0) {
            return user.getDepartmentData();
        }
        return (ArrayList<Department>) user.getDepartments();
    }

    /**
     * Strips the brackets from the list's toString, so a list printing as [Roads, Water] gives
     * "Roads, Water"; a null list gives the empty string. Every square bracket is removed,
     * including any inside a department's own text.
     */
    public String departmentsToString(ArrayList<Department> departmentList) {
        String departmentString = "";

        if (departmentList != null) {
            departmentString = departmentList.toString()
                    .replaceAll("\\[", "").replaceAll("\\]", "");
        }
        return departmentString;
    }

    /**
     * Shows the select-officer alert when userIds is empty; otherwise it saves the current filters
     * into assignmentTask and opens the description screen. A null userIds skips the alert and
     * goes on.
     */
    public void onNextClick() {
        if (userIds != null && userIds.size() <= 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(R.string.alert_select_Officer);
            dialog.show();
        } else {

            if (assignmentTask == null) {
                assignmentTask = new InnerAssignmentTask();
            }

            InnerAssignmentTask.OfficerDetails officerDetails = buildOfficerDetails();
            if (officerDetails != null) {
                assignmentTask.setOfficerDetails(officerDetails);
            }
            continueToDescription();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used by onCaltaLixClick.
        if (requestCode == 1) {
            // On success each filter field is taken from the result. The department and role
            // strings and allRoleSelected are read without a key check, so a missing key gives
            // null or false, while the other fields keep their current values when their key is
            // absent.
            if (resultCode == RESULT_OK && data != null) {

                Bundle resultBundle = data.getExtras();
                departmentString = data.getExtras().getString(
                        "extra.department.string");

                if (resultBundle
                        .containsKey("extra.department.data"))
                    allDepartments = (ArrayList<Department>) resultBundle
                            .getSerializable("extra.department.data");

                if (resultBundle
                        .containsKey("extra.department.id"))
                    departmentIds = (ArrayList<String>) resultBundle
                            .getSerializable("extra.department.id");

                if (resultBundle
                        .containsKey("extra.department.hash.data"))
                    departmentHashMap = (HashMap<String, List<SubDepartment>>) resultBundle
                            .getSerializable("extra.department.hash.data");


                if (resultBundle
                        .containsKey("extra.department.allselected"))
                    allDepartmentSelected = resultBundle
                            .getBoolean("extra.department.allselected");

                userRoleStrings = data.getExtras().getString(
                        "extra.userrole.string");

                allRoleSelected = data.getExtras().getBoolean(
                        "extra.userrole.allselected");

                if (resultBundle
                        .containsKey("extra.userrole.code"))
                    listUserRoleCodes = (ArrayList<String>) resultBundle
                            .getSerializable("extra.userrole.code");

                if (resultBundle
                        .containsKey("extra.userrole.data"))
                    listUserRole = (ArrayList<UserRole>) resultBundle
                            .getSerializable("extra.userrole.data");

                // The selection comes back through SelectedOfficer rather than the intent, so it
                // is restored before onNextClick checks userIds.
                restoreSelectedOfficers();
                onNextClick();
            } else if (resultCode == RESULT_CANCELED) {
                if (selectedUsers == null || selectedUsers.size() == 0) {
                    finish();
                }
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; every item, handled or not, reports true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    public void btnBackClick(View view) {
    }

    /**
     * Pushes the current selection into SelectedOfficer and passes the filter state as extras
     * under the same keys onActivityResult reads back. The list casts require the stored lists to
     * be ArrayLists at runtime.
     */
    public void onCaltaLixClick(View view) {

        if (selectedUsers != null && userIds != null) {
            SelectedOfficer.setOfficerData(userIds, selectedUsers);
        }
        Intent intent = new Intent(NotificationSelectedOfficerActivity.this, CaltaLixTabActivity.class);

        intent.putExtra("extra.department.allselected", allDepartmentSelected);
        intent.putExtra("extra.department.string", departmentString);
        intent.putExtra("extra.department.data", (ArrayList<Department>) allDepartments);
        intent.putExtra("extra.department.hash.data", departmentHashMap);
        intent.putExtra("extra.department.id", (ArrayList<String>) departmentIds);

        intent.putExtra("extra.userrole.allselected", allRoleSelected);
        intent.putExtra("extra.userrole.string", userRoleStrings);
        intent.putExtra("extra.userrole.data", (ArrayList<UserRole>) listUserRole);
        intent.putExtra("extra.userrole.code", (ArrayList<String>) listUserRoleCodes);

        intent.putExtra("title", title );
        startActivityForResult(intent, 1);
    }

    /**
     * Lists filteredUsers and lets each row remove its officer; filtering always searches the
     * whole selectedUsers.
     */
    public class SelectedOfficerAdapter extends BaseAdapter {

        /**
         * Case-insensitive substring match in the default locale against author name, ward, zone
         * and the joined department names; a null ward or zone just fails to match. For the query
         * "nor", a user in ward "North" matches. An empty query restores the whole selection.
         */
        public void filterUsers(String s) {
            s = s.toLowerCase(Locale.getDefault());
            filteredUsers.clear();
            if (s.length() == 0) {
                filteredUsers.addAll(selectedUsers);
            } else {
                for (final InnerUser user : selectedUsers) {
                    if (user.getAuthorName().toLowerCase(Locale.getDefault()).contains(s)
                            || (user.getWardName() != null && user.getWardName()
                            .toLowerCase(Locale.getDefault()).contains(s))
                            || (user.getZoneName() != null && user.getZoneName()
                            .toLowerCase(Locale.getDefault()).contains(s))
                            || departmentsToString(getUserDepartments(user))
                            .toLowerCase().contains(s)) {
                        filteredUsers.add(user);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredUsers.size();
        }

        /**
         * getView reads filteredUsers by position directly, so the item and id here are fixed
         * values, null and 0.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused: a new view gets its child views looked up once and stored as a
            // ViewHolder tag, and a recycled one reads them back from the tag.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) NotificationSelectedOfficerActivity.this
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_user, null);
                holder = new ViewHolder();
                holder.authorText = (TextView) convertView.findViewById(R.id.tvAuthor);
                holder.designationText = (TextView) convertView.findViewById(R.id.tvDesignation);
                holder.zoneText = (TextView) convertView.findViewById(R.id.tvZone);
                holder.wardText = (TextView) convertView.findViewById(R.id.tvWard);
                holder.departmentsText = (TextView) convertView.findViewById(R.id.tvDepartments);
                holder.avatarImage = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                holder.zoneWardLayout = (LinearLayout) convertView.findViewById(R.id.llZoneWard);
                holder.departmentLayout = (LinearLayout) convertView.findViewById(R.id.llDepartment);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final InnerUser user = filteredUsers.get(position);
            holder.authorText.setText(user.getAuthorName());
            holder.designationText
                    .setText(user.getDesignation() == null ? "Other" : user
                            .getDesignation());
            // The avatar thumb URL is preferred over avatar_url's thumb; with neither, nothing is
            // loaded into the image view.
            if (user.getAvatarThumbUrl() != null) {

                Picasso.get().load(user.getAvatarThumbUrl()).into(holder.avatarImage);
            } else if (user.getAvatar_url() != null && user.getAvatar_url().getThumb() != null) {
                Picasso.get().load(user.getAvatar_url().getThumb()).into(holder.avatarImage);
            }

            holder.zoneWardLayout.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.departmentLayout.setVisibility(View.VISIBLE);

            holder.zoneText.setText(UMApp.getInstance().getValueOrDefault(user.getZoneName(),
                    "-"));
            holder.wardText.setText(UMApp.getInstance().getValueOrDefault(user.getWardName(),
                    "-"));
            holder.departmentsText.setText(UMApp.getInstance().getValueOrDefault(
                    departmentsToString(getUserDepartments(user)),
                    "Other Department"));


            // The handler captures this row's position. It removes that row from filteredUsers
            // first, then removes the id from userIds and, through removeOfficer, from
            // selectedUsers, which refreshes the list and the count.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String userId = filteredUsers.get(position).getId();
                    filteredUsers.remove(position);
                    if (userIds.contains(userId)) {
                        final int userIndex = userIds.indexOf(userId);
                        userIds.remove(userIndex);
                        removeOfficer(userId);
                    }
                }
            });


            return convertView;
        }


        /**
         * Cached child views for one row, stored as the row view's tag.
         */
        private class ViewHolder {
            private TextView authorText;
            private TextView designationText;
            private TextView zoneText;
            private TextView wardText;
            private TextView departmentsText;
            private ImageView avatarImage;
            private ImageView deleteImage;
            private CheckBox selectCheckBox;
            private LinearLayout zoneWardLayout;
            private LinearLayout departmentLayout;
        }

    }

}
