/*
 * Shows categories and their sub-categories from the local database in an expandable list and lets
 * the user pick exactly one, either a childless category or a sub-category, then returns it with
 * result code 70. onCreate reads the report mode, the air-pollution flag and any preselected ids
 * from the intent. loadCategories then runs the queries, builds CategoryAdapter and wires the
 * click listeners. The adapter keeps a filtered flag on each RequestType and SubRequestType.
 * toggleGroup and toggleChild clear all flags before setting one. The activity fields categoryId,
 * categoryName, selectedSubCategoryId and subCategoryName hold the choice that onDoneClick sends
 * back.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class SingleCategorySelectionActivity extends RoboActivity {

    public static String EXTRA_IS_REPORT = "extra.is.report";
    @InjectView(R.id.lvCategories)
    private ExpandableListView categoriesList;

    private CategoryAdapter adapter;
    private String categoryName;
    private String subCategoryName;
    /**
     * 0 means nothing is chosen, and onDoneClick will not finish while it is 0; it starts from the
     * categoryId extra.
     */
    private int categoryId;
    private int selectedSubCategoryId;
    /**
     * Sub-category shown ticked on entry, 0 meaning none; the first child click clears it so the
     * entry tick does not linger in getChildView.
     */
    int initialSubCategoryId = 0;
    /**
     * Selects the report query in loadCategories, which matches the user's role in the name column
     * instead of role 6 in user_role_str.
     */
    private boolean isReport = false;
    private boolean isAirPollution;

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_category_selection);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_IS_REPORT)) {
                isReport = extras.getBoolean(EXTRA_IS_REPORT);
            }
            if (extras.containsKey("subcategoryId")) {
                initialSubCategoryId = extras.getInt("subcategoryId");
            }
            if (extras.containsKey("categoryId")) {
                categoryId = extras.getInt("categoryId");
            }
            if (extras.containsKey("extra_is_air_pollution")) {
                isAirPollution = extras.getBoolean("extra_is_air_pollution");
            }
        }


        loadCategories();
    }





    /**
     * Sends the category together with the sub-category; after a group click the sub-category id
     * is 0 and its name "". Result code 70 is not RESULT_OK, so the caller must compare against
     * 70.
     */
    public void onDoneClick(View v) {
        if (categoryId == 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(
                    "You can't leave this empty. Please select at least ONE Category.");
            dialog.show();
        } else {
            Intent data = new Intent();
            data.putExtra("category_id", categoryId);
            data.putExtra("category_name", categoryName);

            data.putExtra("sub_category_id", selectedSubCategoryId);
            data.putExtra("sub_category_name", subCategoryName);
            setResult(70, data);
            finish();
        }
    }

    /**
     * All queries run on the calling thread inside one try block; an exception from a query is
     * only printed and no adapter is set. The LIKE patterns wrap the value in commas so a
     * comma-separated column matches whole entries only: "%,6,%" matches ",2,6," but not ",16,".
     */
    void loadCategories() {

        final List<RequestType> categories;
        final HashMap<String, List<SubRequestType>> subCategoriesByGroup = new HashMap<String, List<SubRequestType>>();
        try {
            // Called before the database helper and preferences are read from the UMApp instance.
            UMApp.init(this);
            if (isReport) {
                categories = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where()
                        .like("name", "%,"
                                + UMApp.getInstance().getPreferences().getUserRole() + ",%").query();
            } else {
                // for this city two categories are left out unless it is the air pollution flow
                if (!isAirPollution && UMApp.getInstance().getPreferences().getCityId().equals("628e23bb28ebeef740e6e80e")) {
                    categories = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where()
                            .like("user_role_str", "%,6,%")
                            .and().not().eq("_id", "62b059714e3918ec420003c5")
                            .and().not().eq("_id", "6478891aa7c0b15ecc000ba0").query();
                } else {
                    categories = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class).queryBuilder().where()
                            .like("user_role_str", "%,6,%")
                            .query();
                }
            }
            // For this one city id, a user whose getStatutary_authority() is not null loses the
            // category named exactly "Type of Complaint ", trailing space included, since equals
            // compares exactly.
            if (UMApp.getInstance().getPreferences().getCityId().equals("581dbd1128ebee496e51cc61") && UMApp.getInstance().getPreferences().getUser().getStatutary_authority() != null) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equals("Type of Complaint ")) {
                        categories.remove(i);
                    }
                }
            }
            // Children are keyed by the group's position as a string ("0", "1", ...), not by
            // category id, so the map matches the adapter only while categories keeps this order.
            // Every group gets an entry here.
            for (int i = 0; i < categories.size(); i++) {

                List<SubRequestType> children;
                children = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class)
                        .queryBuilder().where()
                        .eq("parent_cat_id", categories.get(i).getCategoryId())
                        .query();
                subCategoriesByGroup.put("" + i, children);
            }
            adapter = new CategoryAdapter(this, categories, subCategoriesByGroup);
            categoriesList.setAdapter(adapter);
            // Runs after the constructor, so it overrides the constructor's setAllFiltered(true);
            // applyInitialFilter then ticks the preselected entries.
            adapter.setAllFiltered(false);
            adapter.applyInitialFilter(false);
            categoriesList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // A group can be chosen itself only when it has no children. For a group with
                    // children nothing is recorded, and returning false lets the list expand or
                    // collapse it.
                    int childAvailable = 0;
                    if (subCategoriesByGroup.get("" + groupPosition) != null) {
                        childAvailable = subCategoriesByGroup.get("" + groupPosition).size();
                    }
                    if (childAvailable == 0) {
                        categoryId = categories.get(groupPosition).getCategoryId();
                        categoryName = categories.get(groupPosition).getName();
                        selectedSubCategoryId = 0;
                        subCategoryName = "";
                        adapter.toggleGroup(groupPosition);
                    }

                    return false;
                }
            });
            categoriesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // Records both the parent category and the sub-category, so onDoneClick
                    // returns the pair.
                    initialSubCategoryId = 0;
                    categoryId = categories.get(groupPosition).getCategoryId();
                    categoryName = categories.get(groupPosition).getName();
                    selectedSubCategoryId = subCategoriesByGroup.get("" + groupPosition)
                            .get(childPosition).getSubCategoryId();
                    subCategoryName = subCategoriesByGroup.get("" + groupPosition)
                            .get(childPosition).getName();
                    adapter.toggleChild(groupPosition, childPosition);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class CategoryAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<RequestType> categories;
        private HashMap<String, List<SubRequestType>> subCategoriesByGroup;

        public CategoryAdapter(Context context,
                               List<RequestType> categories,
                               HashMap<String, List<SubRequestType>> subCategoriesByGroup) {
            this.context = context;
            this.categories = categories;
            this.subCategoriesByGroup = subCategoriesByGroup;
            if (UMApp.getInstance().getFilter().getZones().size() == categories.size() - 1) {
                setAllFiltered(true);
            }

        }

        @Override
        public SubRequestType getChild(int groupPosition, int childPosition) {
            return subCategoriesByGroup.get("" + groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final CategoryViewHolder holder;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = vi.inflate(R.layout.item_request_type, null);
                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);
                holder = new CategoryViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
                holder.title.setTypeface(tf);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            final SubRequestType subCategory = subCategoriesByGroup.get("" + groupPosition).get(childPosition);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setText(subCategory.getName());
            holder.checkBox.setVisibility(View.VISIBLE);
            // A child shows its box only when it is flagged or matches initialSubCategoryId, so
            // unselected rows show no empty box. The same condition sets the checked state, so a
            // shown box is always ticked.
            if (subCategory.isFiltered() || (initialSubCategoryId != 0 && initialSubCategoryId == subCategory.getSubCategoryId())) {
                holder.checkBox.setChecked(subCategory.isFiltered() || (initialSubCategoryId != 0 && initialSubCategoryId == subCategory.getSubCategoryId()));
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int childAvailable = 0;
            if (subCategoriesByGroup.get("" + groupPosition) != null) {
                childAvailable = subCategoriesByGroup.get("" + groupPosition).size();
            }

            return childAvailable;
        }

        @Override
        public RequestType getGroup(int groupPosition) {
            return categories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            final CategoryViewHolder holder;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = vi.inflate(R.layout.item_request_type, null);
                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);


                holder = new CategoryViewHolder();
                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(tf);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            final RequestType category = categories.get(groupPosition);
            holder.checkBox.setVisibility(View.VISIBLE);
            // As with children, only a flagged group shows its box, and it shows ticked.
            if (category.isFiltered()) {
                holder.checkBox.setChecked(category.isFiltered());
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(category.getName());
            holder.checkBox.setChecked(category.isFiltered());
            holder.childDivider.setVisibility(View.GONE);
            holder.parentDivider.setVisibility(View.VISIBLE);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * Sets the flag on every group and every child; a group without a map entry is treated as
         * having no children.
         */
        public void setAllFiltered(boolean allFiltered) {
            int groups = getGroupCount();
            for (int i = 0; i < groups; i++) {

                getGroup(i).setFiltered(allFiltered);

                int children = 0;
                if (subCategoriesByGroup.get(i + "") != null) {
                    children = subCategoriesByGroup.get(i + "").size();
                }
                for (int j = 0; j < children; j++) {
                    getChild(i, j).setFiltered(allFiltered);
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Flags the group whose id equals categoryId and the child whose id equals
         * initialSubCategoryId, copying their names and the sub id into the activity fields; every
         * other flag gets allFiltered. The child loop resets the group flag to allFiltered on each
         * pass, so a matching group that has children ends unflagged, and only a matching
         * childless group keeps its tick.
         */
        public void applyInitialFilter(boolean allFiltered) {
            int groups = getGroupCount();
            for (int i = 0; i < groups; i++) {

                if (getGroup(i).getCategoryId() == categoryId) {
                    getGroup(i).setFiltered(true);
                    categoryName = getGroup(i).getName();
                } else {
                    getGroup(i).setFiltered(allFiltered);
                }


                int children = 0;
                if (subCategoriesByGroup.get(i + "") != null) {
                    children = subCategoriesByGroup.get(i + "").size();
                }
                for (int j = 0; j < children; j++) {
                    if (getChild(i, j).getSubCategoryId() == initialSubCategoryId) {
                        getChild(i, j).setFiltered(true);
                        getGroup(i).setFiltered(allFiltered);
                        subCategoryName = getChild(i, j).getName();
                        selectedSubCategoryId = getChild(i, j).getSubCategoryId();
                    } else {
                        getChild(i, j).setFiltered(allFiltered);
                        getGroup(i).setFiltered(allFiltered);
                    }

                }
                // Expands each group that has a map entry, which after loadCategories is every
                // group.
                if (subCategoriesByGroup.get(i + "") != null) {
                    categoriesList.expandGroup(i);
                }
            }

            notifyDataSetChanged();

        }

        /**
         * Everything is cleared first, so the flip always turns the chosen group on and leaves it
         * as the only flagged item; clicking the same group again keeps it on.
         */
        public void toggleGroup(int groupPos) {
            setAllFiltered(false);
            RequestType group = getGroup(groupPos);
            group.setFiltered(!group.isFiltered());
            notifyDataSetChanged();

        }

        /**
         * Same single-choice rule for children: with child (1,0) ticked, clicking child (2,3)
         * clears (1,0) and ticks (2,3), and the groups end unflagged.
         */
        public void toggleChild(int groupPos, int childPos) {
            setAllFiltered(false);
            SubRequestType child = getChild(groupPos, childPos);
            child.setFiltered(!child.isFiltered());
            notifyDataSetChanged();
        }

        private class CategoryViewHolder {
            ImageView icon;
            TypefaceTextView title;
            LinearLayout parentDivider;
            LinearLayout childDivider;
            public CheckBox checkBox;
        }
    }

}
