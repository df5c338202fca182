/*
 * Drives an expandable list of request types (groups) and their sub-types (children), and lets the
 * user mark entries as filtered. Children come from a map keyed by the group position as a string,
 * so that map must stay in the same order as the group list. The toggle methods clear every mark
 * first unless multi-select is on, flip one entry, and call notifyDataSetChanged. getGroupView and
 * getChildView then redraw each check box from the model's filtered flag. Group and child ids are
 * their positions.
 */
package app.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.Logger;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private List<RequestType> requestTypes;
    // Children are keyed by the group position as a string
    private Map<String, List<SubRequestType>> subRequestTypes;
    private LayoutInflater inflater;
    /**
     * Compared with each child's sub-category id while drawing; a child that matches is marked
     * filtered.
     */
    private int selectedSubCategoryId = 0;
    // When false (single choice), selecting an item first clears every other mark.
    private boolean multiSelect = false;

    public CategoryListAdapter(Activity activity, List<RequestType> requestTypes, Map<String, List<SubRequestType>> subRequestTypes) {
        this.activity = activity;
        this.subRequestTypes = subRequestTypes;
        this.requestTypes = requestTypes;

        // One inflater, taken from the activity, is reused for every group and child row.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets or clears the flag on every group and on every child. Children are looked up with the
     * group index as the key, the same way getChild does. Groups with no child list are skipped.
     */
    public void setAllFiltered(boolean filtered) {
        for (int i = 0; i < this.requestTypes.size(); ++i) {
            ((RequestType)this.getGroup(i)).setFiltered(filtered);

            if (this.subRequestTypes.get(String.valueOf(i)) != null) {
                for (int j = 0; j < this.subRequestTypes.get(String.valueOf(i)).size(); ++j) {
                    ((SubRequestType) getChild(i, j)).setFiltered(filtered);
                }
            }
        }

        // A single redraw runs after all the flags have changed.
        this.notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * In single-choice mode the clear runs first, so the flip always ends at true. Tapping a
     * marked group clears it and marks it again rather than unmarking it. In multi-select mode a
     * second tap removes the mark.
     */
    public void toggleGroupFiltered(int groupPosition) {
        if (!multiSelect) this.setAllFiltered(false);

        RequestType requestType = (RequestType)this.getGroup(groupPosition);
        requestType.setFiltered(!requestType.isFiltered());

        this.notifyDataSetChanged();
    }

    /**
     * Same rule for children. The clear also resets every group, so in single-choice mode exactly
     * one child is marked across the whole list.
     */
    public void toggleChildFiltered(int groupPosition, int childPosition) {
        if (!multiSelect) this.setAllFiltered(false);

        SubRequestType subRequestType = (SubRequestType)this.getChild(groupPosition, childPosition);
        subRequestType.setFiltered(!subRequestType.isFiltered());

        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Precondition: the group must have a child list; otherwise the map returns null and this
        // call fails. The list view only asks for children below getChildrenCount, which returns 0
        // in that case.
        return this.subRequestTypes.get(String.valueOf(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The row is inflated with no parent, so the layout root's own layout params are not
        // applied. The holder caches the five views in the row's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_category, null);

            ImageView icon = convertView.findViewById(R.id.ivIcon);
            TypefaceTextView categoryName = convertView.findViewById(R.id.tvCategoryName);
            CheckBox checkBox = convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = convertView.findViewById(R.id.llChildDivider);

            CategoryViewHolder holder = new CategoryViewHolder();
            holder.icon = icon;
            holder.name = categoryName;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            convertView.setTag(holder);
        }

        CategoryViewHolder holder = (CategoryViewHolder)convertView.getTag();
        SubRequestType subRequestType = this.subRequestTypes.get(String.valueOf(groupPosition)).get(childPosition);

        // Child rows hide the icon with INVISIBLE, which keeps its space, not GONE.
        holder.icon.setVisibility(View.INVISIBLE);
        holder.name.setText(subRequestType.getName());
        holder.checkBox.setVisibility(View.VISIBLE);
        // This runs on every draw. So after setAllFiltered(false) and the redraw that follows, a
        // child matching selectedSubCategoryId is marked again.
        if (this.selectedSubCategoryId == subRequestType.getSubCategoryId()) {
            subRequestType.setFiltered(true);
        }
        // Unfiltered rows hide the check box instead of unchecking it. A recycled row may keep its
        // old checked state, but the box is not visible.
        if (subRequestType.isFiltered()) {
            holder.checkBox.setChecked(subRequestType.isFiltered());
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
       }
        // Child rows show the child divider and hide the parent divider; group rows do the
        // opposite.
        holder.childDivider.setVisibility(View.VISIBLE);
        holder.parentDivider.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list in the map counts as having zero children, so it has nothing to
        // expand.
        if (this.subRequestTypes.get(String.valueOf(groupPosition)) != null) {
            Logger.verbose("getChildrenCount " +  this.subRequestTypes.get(String.valueOf(groupPosition)).size());
            return this.subRequestTypes.get(String.valueOf(groupPosition)).size();
        }
        Logger.verbose("getChildrenCount 0");
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.requestTypes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.requestTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category, null);

            ImageView icon = convertView.findViewById(R.id.ivIcon);
            TypefaceTextView categoryName = convertView.findViewById(R.id.tvCategoryName);
            CheckBox checkBox = convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = convertView.findViewById(R.id.llChildDivider);

            CategoryViewHolder categoryViewHolder = new CategoryViewHolder();
            categoryViewHolder.icon = icon;
            categoryViewHolder.name = categoryName;
            categoryViewHolder.checkBox = checkBox;
            categoryViewHolder.parentDivider = parentDivider;
            categoryViewHolder.childDivider = childDivider;

            convertView.setTag(categoryViewHolder);
        }

        CategoryViewHolder holder = (CategoryViewHolder)convertView.getTag();
        RequestType requestType = requestTypes.get(groupPosition);

        holder.checkBox.setVisibility(View.VISIBLE);
        if (requestType.isFiltered()) {
            holder.checkBox.setChecked(requestType.isFiltered());
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // Picasso loads the icon asynchronously and shows the placeholder until it arrives.
        // Loading into a recycled ImageView replaces any earlier request for that view.
        Picasso.get()
                .load(requestType.getMainUrl())
                .placeholder(R.drawable.img_menu_place_holder)
                .into(holder.icon);
        Logger.verbose("getMainUrl " + requestType.getMainUrl() + " cat_id " + requestType.getCategoryId());

        holder.name.setText(requestType.getName());
        holder.childDivider.setVisibility(View.GONE);
        holder.parentDivider.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions from getGroupId and getChildId, and are reported as stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder stored in each row's tag so recycled rows reuse the looked-up views.
     */
    private class CategoryViewHolder {
        ImageView icon;
        TypefaceTextView name;
        public CheckBox checkBox;
        LinearLayout parentDivider;
        LinearLayout childDivider;
    }
}
