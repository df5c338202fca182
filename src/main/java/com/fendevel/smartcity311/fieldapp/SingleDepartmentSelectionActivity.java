/*
 * Lets the user choose one department, or one sub-department inside a department, from an
 * expandable list and returns the ids and names to the caller. onCreate reads any incoming
 * department and sub-department ids. loadDepartments then reads departments and their
 * sub-departments from the database, and bindListeners builds the adapter, marks the incoming
 * choice and wires the click handlers. The adapter and the handlers share the departments list and
 * the subDepartmentsByGroup map, where a list position is also the map key. A click on a child, or
 * on a group without children, clears every filtered flag and marks just that item; Done returns
 * the recorded ids or warns when no department id is set.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class SingleDepartmentSelectionActivity extends RoboActivity {

    // Whether all departments are selected when the adapter is created
    private boolean selectAllOnLoad = true;

    /**
     * Injected by RoboGuice when setContentView runs, so it is ready for loadDepartments later in
     * onCreate.
     */
    @InjectView(R.id.lvDepartment)
    private ExpandableListView departmentList;

    // Adapter for departments and their sub-departments
    private DepartmentAdapter adapter;

    /**
     * Keys are group positions written as strings. Key "i" holds the sub-departments of
     * departments.get(i).
     */
    HashMap<String, List<SubDepartment>> subDepartmentsByGroup;
    /**
     * Its order defines the group positions used by the adapter and the keys of
     * subDepartmentsByGroup.
     */
    List<Department> departments;
    /**
     * The current choice. Both ids start empty, may be seeded from the intent extras, are replaced
     * by clicks and are returned by onDoneClick. An empty departmentId means nothing is chosen.
     */
    private String departmentId = "";
    /**
     * The names stay null until restoreSelection finds a matching id or the user clicks an item.
     */
    private String departmentName;
    private String subDepartmentId = "";
    private String subDepartmentName;

    private void bindListeners() {
        if (null == subDepartmentsByGroup) {
            return;
        }
        // Constructing the adapter may mark everything filtered. The next two calls clear all
        // flags and then re-mark only the items matching the incoming ids.
        adapter = new DepartmentAdapter(this);
        departmentList.setAdapter(adapter);

        // Clear all selections
        adapter.setAllFiltered(false);
        // Restore selected state
        adapter.restoreSelection(false);

        departmentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only a department without sub-departments is chosen by clicking its group. For
                // one with children the click records nothing and only expands or collapses it.
                // Choosing a department clears any sub-department choice.
                int numOfChildren = 0;

                if (subDepartmentsByGroup.get("" + groupPosition) != null) {
                    numOfChildren = subDepartmentsByGroup.get("" + groupPosition).size();
                }
                if (numOfChildren == 0) {
                    departmentId = departments.get(groupPosition).getDepartmentId();
                    departmentName = departments.get(groupPosition).getName();
                    subDepartmentId = "";
                    subDepartmentName = "";
                    adapter.toggleGroup(groupPosition);
                }
                // Returning false lets the list apply its default expand or collapse.
                return false;
            }
        });

        // Click handler for sub-departments
        // Used to select only one item at a time
        departmentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Records both the parent department and the clicked sub-department, so the result
                // always names a department along with its child.
                subDepartmentId = "";
                departmentId = departments.get(groupPosition).getDepartmentId();
                departmentName = departments.get(groupPosition).getName();
                subDepartmentId = subDepartmentsByGroup.get("" + groupPosition).get(childPosition).getId();
                subDepartmentName = subDepartmentsByGroup.get("" + groupPosition).get(childPosition).getName();
                adapter.toggleChild(groupPosition, childPosition);
                return false;
            }
        });
    }

    /**
     * Loads every Department, then runs one query per department for its sub-departments by
     * "parent_id". For example, 3 departments give 1 + 3 queries and keys "0", "1" and "2".
     */
    private void loadDepartments() throws SQLException {
        subDepartmentsByGroup = new HashMap<String, List<SubDepartment>>();
        departments = UMApp.getInstance().getDatabaseHelper().queryAll(Department.class);

        // Counting from 1 and subtracting 1 visits positions 0 to size - 1, so every department
        // gets a key even when its query returns no rows.
        for (int i = 1; i < departments.size() + 1; i++) {
            List<SubDepartment> subDepartments = UMApp.getInstance().getDatabaseHelper().getDao(SubDepartment.class).queryBuilder().where()
                    .eq("parent_id", departments.get(i - 1).getDepartmentId()).query();
            subDepartmentsByGroup.put("" + (i - 1), subDepartments);
        }

        // The adapter is built only after the map is complete, since its constructor and
        // restoreSelection read every group.
        bindListeners();
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_department);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("sub_department_id")) {
                subDepartmentId = bundle.getString("sub_department_id");
            }
            if (bundle.containsKey("department_id")) {
                departmentId = bundle.getString("department_id");
            }
        }

        // A failed query is logged and rethrown unchecked, ending onCreate with an exception.
        try {
            loadDepartments();
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public void onDoneClick(View view) {
        // Empty when neither the incoming extras nor a click chose anything; the warning keeps the
        // activity open.
        if (TextUtils.isEmpty(departmentId)) {
            MessageDialog alertDialog = new MessageDialog(SingleDepartmentSelectionActivity.this);
            alertDialog.setMessage(R.string.alert_select_department);
            alertDialog.show();
            return;
        }

        final Intent intent = new Intent();

        // A name can still be null if the incoming id matched no loaded item and no click
        // followed. After a group click, the sub-department id and name are both empty strings.
        intent.putExtra("department_id", departmentId);
        intent.putExtra("department_name", departmentName);
        intent.putExtra("sub_department_id", subDepartmentId);
        intent.putExtra("sub_department_name", subDepartmentName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public class DepartmentAdapter extends BaseExpandableListAdapter {
        private Context context;

        public DepartmentAdapter(Context context) {
            this.context = context;

            // Pre-marks every item when the shared search filter holds exactly one department
            // fewer than were loaded and selectAllOnLoad is set. For example, this happens with 5
            // departments loaded and 4 in the filter.
            if (UMApp.getInstance().getSearchFilter().getDepartments().size() == departments.size() - 1 && selectAllOnLoad) {
                setAllFiltered(true);
            }
        }

        @Override
        public SubDepartment getChild(int groupPosition, int childPosition) {
            // Expects a map entry for groupPosition; loadDepartments puts one in for every
            // department.
            return subDepartmentsByGroup.get("" + groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public Department getGroup(int groupPosition) {
            return departments.get(groupPosition);
        }

        /**
         * Sets the same flag on every department and on each of its sub-departments, then redraws
         * once.
         */
        public void setAllFiltered(boolean setChecked) {
            for (int i = 0; i < departments.size(); i++) {

                getGroup(i).setFiltered(setChecked);

                if (subDepartmentsByGroup.get("" + i) != null) {
                    for (int y = 0; y < subDepartmentsByGroup.get("" + i).size(); y++) {
                        getChild(i, y).setFiltered(setChecked);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Marks the department whose id equals departmentId and the sub-department whose id equals
         * subDepartmentId, ignoring case, and sets every other item to setChecked. A child that
         * does not match also resets its group to setChecked. So a matched department keeps its
         * mark only when it has no children or all of them match. For example, department D with
         * children X and Y, where subDepartmentId equals X's id, ends with X marked and D cleared
         * by Y.
         */
        public void restoreSelection(boolean setChecked) {
            for (int i = 0; i < departments.size(); i++) {

                if (!TextUtils.isEmpty(departmentId) && getGroup(i).getDepartmentId().equalsIgnoreCase(departmentId)) {
                    getGroup(i).setFiltered(true);
                    departmentName = getGroup(i).getName();
                } else {
                    getGroup(i).setFiltered(setChecked);
                }

                if (subDepartmentsByGroup.get("" + i) != null) {
                    for (int y = 0; y < subDepartmentsByGroup.get("" + i).size(); y++) {
                        // Child matching compares getId() against subDepartmentId, as
                        // getChildView and the child click handler do.
                        if (!TextUtils.isEmpty(subDepartmentId) && getChild(i, y).getId()
                                .equalsIgnoreCase(subDepartmentId)) {
                            getChild(i, y).setFiltered(true);
                            subDepartmentName = getChild(i, y).getName();
                        } else {
                            getChild(i, y).setFiltered(setChecked);
                            getGroup(i).setFiltered(setChecked);
                        }
                    }

                    // Expands each group that has a map entry, which after loadDepartments is
                    // every group, empty ones included.
                    departmentList.expandGroup(i);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * setAllFiltered(false) clears this group first, so the flip always leaves it marked and
         * everything else cleared. Clicking the same group twice keeps it chosen.
         */
        public void toggleGroup(int groupPosition) {
            setAllFiltered(false);
            Department group = getGroup(groupPosition);
            group.setFiltered(!group.isFiltered());
            notifyDataSetChanged();

        }

        /**
         * Works like toggleGroup: the clicked child always ends up marked and every other item
         * cleared, its own department included.
         */
        public void toggleChild(int groupPosition, int childPosition) {
            setAllFiltered(false);
            SubDepartment child = getChild(groupPosition, childPosition);
            child.setFiltered(!child.isFiltered());
            notifyDataSetChanged();

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (subDepartmentsByGroup.get("" + groupPosition) != null) {
                return subDepartmentsByGroup.get("" + groupPosition).size();
            }
            return 0;
        }

        @Override
        public int getGroupCount() {
            return departments.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final DepartmentViewHolder holder;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Apply layout and class
                convertView = infalInflater.inflate(R.layout.item_request_type, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder = new DepartmentViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                // Children use the light font and groups the regular one. Each typeface is loaded
                // only when a row is first inflated.
                Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
                holder.title.setTypeface(font);

                convertView.setTag(holder);
            } else {
                holder = (DepartmentViewHolder) convertView.getTag();
            }

            // Get child department
            SubDepartment child = subDepartmentsByGroup.get("" + groupPosition).get(childPosition);

            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setText(child.getName());
            // Made visible again first because a recycled row may have been hidden for another
            // child.
            holder.checkBox.setVisibility(View.VISIBLE);

            // A child shows as checked when its flag is set or its id equals subDepartmentId,
            // ignoring case; otherwise the checkbox is hidden but keeps its space. After a group
            // click subDepartmentId is empty, so only the flag counts.
            if (child.isFiltered() || (!TextUtils.isEmpty(subDepartmentId) &&
                    (child.getId().equalsIgnoreCase(subDepartmentId)))) {
                boolean isChecked = (child.isFiltered() ||
                        (!TextUtils.isEmpty(subDepartmentId) && (child.getId().equalsIgnoreCase(subDepartmentId))));
                holder.checkBox.setChecked(isChecked);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            final DepartmentViewHolder holder;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Apply layout and class
                convertView = infalInflater.inflate(R.layout.item_request_type, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder = new DepartmentViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(font);

                convertView.setTag(holder);
            } else {
                holder = (DepartmentViewHolder) convertView.getTag();
            }

            Department department = departments.get(groupPosition);

            // Reset to visible before deciding, since a recycled row may have hidden it. An
            // unmarked department shows no checkbox.
            holder.checkBox.setVisibility(View.VISIBLE);

            if (department.isFiltered()) {
                holder.checkBox.setChecked(department.isFiltered());
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            // Groups drop the icon's space entirely and use the parent divider, unlike children.
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(department.getName());
            holder.checkBox.setChecked(department.isFiltered());

            holder.childDivider.setVisibility(View.GONE);
            holder.parentDivider.setVisibility(View.VISIBLE);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class DepartmentViewHolder {
            ImageView icon;
            TypefaceTextView title;
            public CheckBox checkBox;
            LinearLayout parentDivider;
            LinearLayout childDivider;
        }
    }
}
