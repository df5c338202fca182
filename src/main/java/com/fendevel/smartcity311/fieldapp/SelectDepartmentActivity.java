/*
 * Lets the user pick departments and sub-departments from an expandable checklist and returns the
 * choice to the calling screen. onCreate takes the lists from intent extras or builds them from
 * the database in loadDepartments, and then setupList attaches DepartmentAdapter. Depending on the
 * session's city id, the adapter either puts an "all" header row at position 0 or shifts the map
 * keys down by one; for two city ids a group click selects a single department. Selection is kept
 * in the filtered flag of each Department and SubDepartment, and subDepartmentsByParent is keyed
 * by group position as a string, so those keys must stay aligned with the departments list. On
 * Done, ApplyFilterTask builds the summary text and the id list, writes the flags to the database
 * when useDepartmentList is set, and returns everything with result code 93.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

/**
 * The extras "department_ids", "header", "collection" and "all_department" are read in onCreate
 * and written back in onPostExecute, so a caller can pass a previous result back in.
 */
public class SelectDepartmentActivity extends RoboActivity {

    // lv
	@InjectView(R.id.lvDepartment) private ExpandableListView departmentList;

    // vars 
    private HashMap<String, List<SubDepartment>> subDepartmentsByParent;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of ApplyFilterTask.
     */
    private ProgressDialog progressDialog;
    private DepartmentAdapter adapter;
    /**
     * Stays true unless the caller passed "all_department". When false, the selection is not
     * written to the database and the lists are returned in the result instead.
     */
    private boolean useDepartmentList = true;
    private List<Department> departments = new ArrayList<>();
    /**
     * Ids of departments ticked through their group checkbox. The Done task replaces this list
     * with the output of collectFilteredIds.
     */
    private ArrayList<String> departmentIds = new ArrayList<>();
    /**
     * Counted by buildSelectedNames, or recounted by doInBackground when saving to the database,
     * then goes back as "extra_ward_count".
     */
    private int subDepartmentCount = 0;
    /**
     * Stays -1 until a group is clicked in single-choice mode. getGroupView also sets it when a
     * row matches selectedDepartmentId.
     */
    private int selectedPosition = -1;
    /**
     * From "isSingleSelection": ticking a department first clears every other department and
     * sub-department.
     */
    private boolean singleSelection = false;

    /**
     * The caller's "all the departments" flag, used for the header row when useDepartmentList is
     * false.
     */
    private boolean allDepartment;
    /**
     * From "is_select_none": when true, loadDepartments starts with everything unticked instead of
     * ticked.
     */
    private boolean isSelectNone;
    /**
     * Single-choice mode: id of the chosen department, from "EXTRA_DEPARTMENT_ID" or the last
     * group click.
     */
    private String selectedDepartmentId;

    /**
     * Needs subDepartmentsByParent to be set, either from extras or from loadDepartments. Without
     * it, no adapter is attached and Done just closes the screen.
     */
    private void setupList() {
        if (subDepartmentsByParent == null)
            return;
        // Maps the header row's key "0" to null, so the header has no children. This must happen
        // before the adapter is built, because the constructor's key shift overwrites "0" in the
        // no-header case.
        subDepartmentsByParent.put("0", null);

        adapter = new DepartmentAdapter(this);
        departmentList.setAdapter(adapter);

        // expand all
        for (int i = 0; i < departments.size(); i++) {
            departmentList.expandGroup(i);
        }

        departmentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Marks the global filter as changed so the caller knows to reload.
                UMApp.getInstance().getFilter().setChanged(true);
                adapter.onChildToggled(groupPosition, childPosition);
                // Returning true consumes the click, so the list does not also run its own
                // child-click handling.
                return true;
            }
        });
    }

    /**
     * Starts at 1 to skip the header row. For each department that has children, it adds the ids
     * of its ticked children; otherwise it adds the department's own id if ticked. Example:
     * department 1 has children a (ticked) and b (unticked), and department 2 has no children and
     * is ticked; the result is [a's id, department 2's id]. Returns null if either list is
     * missing.
     */
    private List<String> collectFilteredIds() {
        if (departments == null || subDepartmentsByParent == null)
            return null;

        List<String> filteredIds = new ArrayList<>();
        for (int i = 1; i < departments.size(); i++) {
            if(subDepartmentsByParent.get("" + i) != null && subDepartmentsByParent.get("" + i).size() > 0) {
                for (int j = 0; j < subDepartmentsByParent.get("" + i).size(); j++) {
                    if (subDepartmentsByParent.get("" + i).get(j).isFiltered())
                        filteredIds.add(subDepartmentsByParent.get("" + i).get(j).getId());
                }
            } else
                if(departments.get(i).isFiltered())
                    filteredIds.add(departments.get(i).getDepartmentId());
        }

        return filteredIds;
    }

    /**
     * Rebuilds both lists from the database. Department i-1 is stored under key "i", which leaves
     * "0" free for the header row.
     */
    private void loadDepartments() throws SQLException {
        subDepartmentsByParent = new HashMap<>();
        departments = UMApp.getInstance().getDatabaseHelper().queryForAll(Department.class);
        List<SubDepartment> subDepartments;

        for (int i = 1; i < departments.size() + 1; i++) {
            // Fetches the sub-departments whose parent_id column equals this department's id.
            subDepartments = UMApp.getInstance().getDatabaseHelper().getDao(SubDepartment.class).queryBuilder().where().eq("parent_id", departments.get(i - 1).getDepartmentId()).query();
            // Every department and sub-department starts ticked, or unticked when isSelectNone is
            // set.
            departments.get(i - 1).setFiltered(!isSelectNone);
            for(SubDepartment subDepartment: subDepartments)
                subDepartment.setFiltered(!isSelectNone);
            subDepartmentsByParent.put("" + i, subDepartments);
        }

        setupList();
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Reads and writes the activity's departments, subDepartmentsByParent and selection fields
     * directly, so changes made here are what the Done task saves.
     */
    public class DepartmentAdapter extends BaseExpandableListAdapter {

        private Context context;
        private boolean allSelected;

        /**
         * Either prepends a synthetic header Department at position 0, or leaves the list as is
         * and shifts the child-map keys down. Which one happens depends only on the session's city
         * id.
         */
        public DepartmentAdapter(Context context) {
            this.context = context;

                // header row that toggles all departments
                if (!UMApp.getInstance().getUserSession().getCityId().equals("55b8681128ebee6025aa23bd") || UMApp.getInstance().getUserSession().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
                    Department department = new Department();
                    if (UMApp.getInstance().getUserSession().getCityId().equals("628e23bb28ebeef740e6e80e"))
                    {
                        department.setName(context.getString(R.string.mcd_select_departments));
                    }else
                    {
                        department.setName(context.getString(R.string.show_all_department));
                    }
                    // With useDepartmentList, the header is ticked when the global filter holds as
                    // many departments as this list; this is checked before the header is added.
                    // Otherwise it follows allDepartment.
                    department.setFiltered(useDepartmentList ?  (UMApp.getInstance().getFilter().getDepartments().size() == departments.size()) && useDepartmentList: allDepartment);

                    departments.add(0, department);
                    // After the header is added, size() - 1 is the number of real departments.
                    // Example: a filter with 5 departments and 5 rows here makes setAllChecked
                    // tick every row.
                    if(UMApp.getInstance().getFilter().getDepartments().size() == departments.size() - 1 && useDepartmentList || allDepartment)
                        setAllChecked(true);
                } else {
                    // Without a header row, group positions start at the first department, so the
                    // keys move down by one.
                    for (int i = 0; i < departments.size(); i++)
                        subDepartmentsByParent.put("" + i, subDepartmentsByParent.get("" + (i + 1)));
                    // With three departments, the loop copies "1" to "0", "2" to "1" and "3" to
                    // "2", so the leftover key "3" is removed here.
                    subDepartmentsByParent.remove("" + departments.size());
                }
        }

        @Override
        public SubDepartment getChild(int groupPosition, int childPosition) {
            // Throws a NullPointerException when the group has no child list, so callers check
            // getChildrenCount or null first.
            return subDepartmentsByParent.get("" + groupPosition).get(childPosition);
        }

        /**
         * Counts the ticked sub-departments in the given list.
         */
        public int countFiltered(List<SubDepartment> subDepartments) {
            int count = 0;
            for(SubDepartment subDepartment: subDepartments) {
                if(subDepartment.isFiltered())
                    count++;
            }

            return count;
        }

        @Override
        public Department getGroup(int groupPosition) {
            return departments.get(groupPosition);
        }

        /**
         * Returns the "all departments" string when everything is ticked. Otherwise it joins, with
         * ";", the names of departments that are ticked or have at least one ticked child. It also
         * adds to subDepartmentCount without resetting it first.
         */
        public String buildSelectedNames() {
            if (isAllSelected()) {
                return context.getString(R.string.show_all_department);
            } else {
                String requestText = "";
                for (int i = 1; i < departments.size(); i++) {
                    if (departments.get(i).isFiltered()) {
                        requestText += departments.get(i).getName();
                        requestText += ";";
                        // A ticked department counts all of its children, or 1 if it has none.
                        // Example: "Roads" is ticked with 3 children, so the text is "Roads;" and
                        // the count is 3.
                        if (subDepartmentsByParent.get("" + i) != null && subDepartmentsByParent.get("" + i).size() != 0) {
                            subDepartmentCount += subDepartmentsByParent.get("" + i).size();
                        } else
                            subDepartmentCount++;

                    } else {
                            // An unticked department contributes only its ticked children, and its
                            // name is added once if any child is ticked. Example: "Water" with 1
                            // of 2 children ticked adds "Water;" and 1 to the count.
                            if (subDepartmentsByParent.get("" + i) != null) {
                                subDepartmentCount += countFiltered(subDepartmentsByParent.get("" + i));
                                for (int j = 0; j < subDepartmentsByParent.get("" + i).size(); j++) {
                                    if (subDepartmentsByParent.get("" + i).get(j).isFiltered()) {
                                        requestText += departments.get(i).getName();
                                        requestText += ";";
                                        break;
                                    }
                                }
                            }

                    }
                }
                // Removes the trailing ";" left by the loop.
                if (!TextUtils.isEmpty(requestText))
                    requestText = requestText.substring(0, requestText.length() - 1);
                return requestText;
            }
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        /**
         * Sets every row, including the header, and every child list to the same flag, then
         * records it in allSelected and redraws.
         */
        public void setAllChecked(boolean allChecked) {
            for (int i = 0; i < departments.size(); i++) {
                getGroup(i).setFiltered(allChecked);
                if(subDepartmentsByParent.get("" + i) != null) {
                    for (int j = 0; j < subDepartmentsByParent.get("" + i).size(); j++) {
                        getChild(i, j).setFiltered(allChecked);
                    }
                }
            }
            this.allSelected = allChecked;
            notifyDataSetChanged();
        }

        /**
         * Multi-choice branch: the click listener has already flipped the department's flag. This
         * pushes the flag to its children and then recomputes the header. Single-choice branch:
         * only the clicked group stays ticked.
         */
        public void onGroupToggled(int groupPosition) {

                if (!UMApp.getInstance().getUserSession().getCityId().equals("55b8681128ebee6025aa23bd") && !UMApp.getInstance().getUserSession().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
                    Department group = getGroup(groupPosition);
                    group.setFiltered(group.isFiltered());

                    if (subDepartmentsByParent.get("" + groupPosition) != null) {

                        for (int i = 0; i < subDepartmentsByParent.get("" + groupPosition).size(); i++) {
                            getChild(groupPosition, i).setFiltered(group.isFiltered());
                        }

                    }

                    boolean isAllSelected = false;
                    // The header is ticked only if every department from position 1 is ticked.
                    // With the header as the only row, the loop never runs and the flag stays
                    // false.
                    for (int j = 1; j < departments.size(); j++) {
                        if (!departments.get(j).isFiltered()) {
                            isAllSelected = false;
                            break;
                        } else
                            isAllSelected = true;
                    }

                    getGroup(0).setFiltered(isAllSelected);

                    allSelected = isAllSelected;
                    notifyDataSetChanged();
                } else {
                    for (int i = 0; i < departments.size(); i++) {
                        if (groupPosition == i) {
                            // Remembered so getGroupView can keep the right checkbox ticked and
                            // the Done task can report it.
                            selectedDepartmentId = departments.get(i).getDepartmentId();
                            departments.get(i).setFiltered(true);
                        } else
                            departments.get(i).setFiltered(false);
                    }
                    notifyDataSetChanged();
                }

        }

        /**
         * Flips the child's flag. A newly ticked child ticks its department once all its siblings
         * are ticked, and ticks the header once every department is ticked. An unticked child
         * always unticks its department and the header.
         */
        public void onChildToggled(int groupPosition, int childPosition) {
            SubDepartment child = getChild(groupPosition, childPosition);
            child.setFiltered(!child.isFiltered());

            boolean isAllSelected = false;
            if (child.isFiltered()) {
                if (subDepartmentsByParent.get("" + groupPosition) != null) {
                    for (int i = 0; i < subDepartmentsByParent.get("" + groupPosition).size(); i++) {
                        if (!getChild(groupPosition, i).isFiltered()) {
                            isAllSelected = false;
                            break;
                        } else
                            isAllSelected = true;
                    }
                }

                // Example: ticking the last unticked child of group 2 ticks group 2. If groups 1
                // and 3 are already ticked, the header becomes ticked too.
                if (isAllSelected) {
                    getGroup(groupPosition).setFiltered(true);

                    for (int j = 1; j < departments.size(); j++) {
                        if (!departments.get(j).isFiltered()) {
                            isAllSelected = false;
                            break;
                        }
                        else
                            isAllSelected = true;
                    }
                }

                allSelected = isAllSelected;
                getGroup(0).setFiltered(isAllSelected);
                notifyDataSetChanged();
            } else {
                getGroup(groupPosition).setFiltered(false);
                isAllSelected = false;
                allSelected = isAllSelected;
                getGroup(0).setFiltered(isAllSelected);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getGroupCount() {
            return departments.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are all 0 and hasStableIds returns false, so the list does not rely on ids to
            // track rows.
            return 0;
        }

        /**
         * Reuses recycled row views through ViewHolder. The click listener is replaced on every
         * bind because a recycled view can now stand for a different group position.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_request_type, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder = new ViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                // The font asset is loaded only when a new row is inflated, not on each rebind.
                Typeface typefaceMedium = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(typefaceMedium);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Department department = getGroup(groupPosition);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // Single-choice cities: the clicked group becomes the only ticked one.
                        if (UMApp.getInstance().getUserSession().getCityId().equals("55b8681128ebee6025aa23bd") || UMApp.getInstance().getUserSession().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
                            selectedPosition = groupPosition;
                            onGroupToggled(groupPosition);
                        } else {
                            // The header row ticks or unticks everything.
                            if (groupPosition == 0) {
                                setAllChecked(!isAllSelected());
                            } else {
                                if (singleSelection) {
                                    // In single-selection mode, all flags and recorded ids are
                                    // cleared first. The flip below then always ticks the clicked
                                    // department, so it ends up the only one ticked.
                                    departmentIds.clear();
                                    for (int i = 0; i < departments.size(); i++) {
                                        departments.get(i).setFiltered(false);
                                        if (subDepartmentsByParent.get("" + i) != null)
                                            for (SubDepartment subDepartment : subDepartmentsByParent.get("" + i))
                                                subDepartment.setFiltered(false);
                                    }
                                }
                                department.setFiltered(!department.isFiltered());

                                if (department.isFiltered()) {
                                    departmentIds.add(department.getDepartmentId());

                                } else if (departmentIds != null && departmentIds.size() > 0) {
                                    // Removes the department's id from the recorded ids once it is
                                    // unticked.
                                    for (int i = 0; i < departmentIds.size(); i++) {
                                        if (department.getDepartmentId().equals(departmentIds.get(i)))
                                            departmentIds.remove(i);
                                    }
                                }

                                // Pushes the new flag to the department's children and refreshes
                                // the header tick.
                                onGroupToggled(groupPosition);
                            }
                        }
                    UMApp.getInstance().getFilter().setChanged(true);
                }
            });

            holder.icon.setVisibility(View.GONE);
            holder.title.setText(department.getName());

                // Rows are matched by name, so the header row carrying this label, or any
                // department with the same name, shows no checkbox.
                if (department.getName().equals(context.getString(R.string.mcd_select_departments)))
                    holder.checkBox.setVisibility(View.GONE);
                else
                    holder.checkBox.setVisibility(View.VISIBLE);

                // In single-choice cities, a known selectedDepartmentId ticks only the matching
                // row and updates selectedPosition. With no id and no click yet, the box shows the
                // negation of the stored flag; after a click it shows the flag.
                if (UMApp.getInstance().getUserSession().getCityId().equals("55b8681128ebee6025aa23bd") || UMApp.getInstance().getUserSession().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
                    if (selectedDepartmentId != null && selectedDepartmentId.equals(department.getDepartmentId())) {
                        selectedPosition = groupPosition;
                        holder.checkBox.setChecked(true);
                    }
                    else if (selectedDepartmentId != null && !selectedDepartmentId.equals(department.getDepartmentId())) {
                        holder.checkBox.setChecked(false);
                    } else {
                        if(selectedPosition == -1)
                            holder.checkBox.setChecked(!department.isFiltered());
                        else
                            holder.checkBox.setChecked(department.isFiltered());
                    }
                }
                else {
                    holder.checkBox.setChecked(department.isFiltered());
                }

            holder.childDivider.setVisibility(View.GONE);
            holder.parentDivider.setVisibility(View.VISIBLE);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Keys mapped to null, such as the header's "0", report no children.
            if (subDepartmentsByParent.get("" + groupPosition) != null)
                return subDepartmentsByParent.get("" + groupPosition).size();
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Same holder pattern as group rows, but with the light font and the child divider.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_request_type, null);

                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder = new ViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
                holder.title.setTypeface(typefaceLight);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubDepartment subDepartment = getChild(groupPosition, childPosition);
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used on group rows.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setText(subDepartment.getName());
            holder.checkBox.setChecked(subDepartment.isFiltered());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Updates the child, its department and the header flags, then marks the
                    // global filter as changed.
                    onChildToggled(groupPosition, childPosition);
                    UMApp.getInstance().getFilter().setChanged(true);
                }
            });

            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ViewHolder {
            ImageView icon;
            TypefaceTextView title;
            public CheckBox checkBox;
            LinearLayout parentDivider;
            LinearLayout childDivider;
        }
    }

    /**
     * Reads the caller's extras, then fills the list. Single-choice cities always reload from the
     * database. Other cities reuse the passed lists when both are present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_department);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("header"))
                departments = (List<Department>) bundle.getSerializable("header");
            if (bundle.containsKey("department_ids"))
                departmentIds = (ArrayList<String>) bundle.getSerializable("department_ids");
            if (bundle.containsKey("collection"))
                subDepartmentsByParent = (HashMap<String, List<SubDepartment>>) bundle.getSerializable("collection");
            // If the key is present at all, the selection is no longer saved to the database; it
            // is returned in the result instead.
            if (bundle.containsKey("all_department")) {
                allDepartment = bundle.getBoolean("all_department");
                useDepartmentList = false;
            }
            if (bundle.containsKey("is_select_none"))
                isSelectNone = bundle.getBoolean("is_select_none");
            if (bundle.containsKey("isSingleSelection")) {
                singleSelection = bundle.getBoolean("isSingleSelection");
            }
            if (bundle.containsKey("EXTRA_DEPARTMENT_ID")) {
                selectedDepartmentId = bundle.getString("EXTRA_DEPARTMENT_ID");

            }
        }
            if (UMApp.getInstance().getUserSession().getCityId().equals("55b8681128ebee6025aa23bd") || UMApp.getInstance().getUserSession().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
                try {
                    loadDepartments();
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                    // A database failure is logged and rethrown, so the activity fails to start
                    // instead of showing an empty list.
                    throw new RuntimeException(e);
                }
            } else {
                if (departments != null && subDepartmentsByParent != null)
                    setupList();
                else
                    try {
                        loadDepartments();
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                        throw new RuntimeException(e);
                    }
            }

    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor is named
     * explicitly.
     */
    public void onDoneClick(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ApplyFilterTask().execute();
        } else {
            new ApplyFilterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * requestText, wardName and departmentId are filled in doInBackground and read in
     * onPostExecute, which builds the result.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Void> {

        String requestText = "";
        String wardName = "";
        String departmentId = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SelectDepartmentActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without an adapter, onPostExecute just closes the screen.
            if (adapter == null)
                return null;

                if (UMApp.getInstance().getUserSession().getCityId().equals("55b8681128ebee6025aa23bd") || UMApp.getInstance().getUserSession().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
                    // With no group clicked, requestText stays empty, and onPostExecute shows the
                    // "select a department" alert.
                    if (selectedPosition != -1) {
                        requestText = departments.get(selectedPosition).getName();
                        wardName = requestText;
                        departmentId = departments.get(selectedPosition).getDepartmentId();
                    }
                } else {

                    requestText = adapter.buildSelectedNames();
                    // Replaces the ids recorded by the click handlers with the full set derived
                    // from the flags.
                    departmentIds = (ArrayList<String>) collectFilteredIds();

                    // In this case nothing is saved, and subDepartmentCount keeps the value
                    // buildSelectedNames gave it.
                    if (!useDepartmentList)
                        return null;

                    // The checked sub-departments are counted again below.
                    subDepartmentCount = 0;
                    try {
                        // Starts at 1 to skip the header row. Every department and sub-department
                        // is written back so the stored flags match the screen.
                        for (int i = 1; i < adapter.getGroupCount(); i++) {
                            UMApp.getInstance().getDatabaseHelper().update(adapter.getGroup(i));// update

                            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                                SubDepartment subDepartment = adapter.getChild(i, j);
                                if (subDepartment.isFiltered()) {
                                    subDepartmentCount++;
                                    // The first ticked sub-department's name is sent back only if
                                    // it turns out to be the only one.
                                    if (subDepartmentCount == 1) {
                                        wardName = subDepartment.getName();
                                    }
                                }
                                UMApp.getInstance().getDatabaseHelper().update(subDepartment);
                            }
                        }
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                        throw new RuntimeException(e);
                    }
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (adapter == null) {
                finish();
                return;
            }

            // Empty text means nothing is ticked, so the screen stays open and the alert is shown.
            if (!TextUtils.isEmpty(requestText)) {
                Intent intent = new Intent();
                intent.putExtra("extra_request", requestText);
                intent.putExtra("extra_ward_count", subDepartmentCount);
                intent.putExtra("department_ids", departmentIds);
                intent.putExtra("EXTRA_DEPARTMENT_ID", departmentId);
                if(!useDepartmentList) {
                    // Drops the header row and its "0" key so they are not sent back; the
                    // constructor adds a header again when these extras return.
                    departments.remove(0);
                    subDepartmentsByParent.remove("0");
                    intent.putExtra("header", (ArrayList) departments);
                    intent.putExtra("collection", subDepartmentsByParent);
                    intent.putExtra("all_department", adapter.isAllSelected());
                    intent.putExtra("sub_department_count", subDepartmentCount);

                }
                else {
                    // The filter reloads its departments and sub-departments so it picks up the
                    // flags just written in doInBackground.
                    UMApp.getInstance().getFilter().loadDepartment();
                    UMApp.getInstance().getFilter().loadSubDepartment();
                }
                // The ward name is added only when exactly one sub-department was counted.
                if (subDepartmentCount == 1)
                    intent.putExtra("extra_ward_name", wardName);

                // The caller receives the selection under result code 93.
                setResult(93, intent);
                finish();

            } else
	        {
                MessageDialog dialog = new MessageDialog(SelectDepartmentActivity.this);
                dialog.setMessage(R.string.alert_select_department);
                dialog.show();
            }

        }
    }

}
