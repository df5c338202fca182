/*
 * Drives an expandable checkbox list of request types (groups) and their sub-types (children) that
 * selects which types a filter covers. The constructor puts a synthetic "show all categories"
 * group at position 0. Checking that group calls setAllFiltered, which sets every group and child
 * at once. Checking a real group calls toggleGroupFiltered, which carries the new state down to
 * its children. Checking a child calls toggleChildFiltered, which pushes the result back up to its
 * group and to the position-0 flag. Each click also marks the application's request filter as
 * changed. getFilterSummary turns the checked state into display text.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class RequestTypeListAdapter extends BaseExpandableListAdapter {


    private Context context;
    private List<RequestType> requestTypes;
    /**
     * Children are looked up by the group's adapter position as a string: the sub-types of the
     * group at position 3 are stored under "3". Keys must therefore count the inserted "show all"
     * group. A group with no entry has no children.
     */
    private HashMap<String, List<SubRequestType>> subRequestTypes;
    /**
     * Mirrors whether every real group is checked; it is kept in step with the filtered flag of
     * the group at position 0.
     */
    private boolean allFiltered;


    public RequestTypeListAdapter(Context context, List<RequestType> reqeustTypes,
                                  HashMap<String, List<SubRequestType>> subrequestTypes) {
        this.context = context;
        this.requestTypes = reqeustTypes;
        this.subRequestTypes = subrequestTypes;
        // The synthetic first group has a name but no children and no icon URL, so its row shows
        // only the label and a checkbox.
        RequestType requestType = new RequestType();
        requestType.setFiltered(false);
        requestType.setName(this.context.getString(R.string.show_all_categories));
        // Inserting at index 0 changes the caller's list itself, so every real type moves down one
        // position.
        requestTypes.add(0, requestType);
        // If the stored filter already holds as many requests as there are real types (the list
        // size minus the inserted group), everything starts checked.
        if (UMApp.getInstance().getRequestFilter().getRequests().size() == requestTypes.size() - 1)
            setAllFiltered(true);
    }

    /**
     * Returns the "show all" label when everything is checked; otherwise it returns the checked
     * group names joined by ";", or an empty string if nothing is checked.
     */
    public String getFilterSummary() {
        String summary = "";

        if (isAllFiltered())
            return context.getString(R.string.show_all_categories);

        // Starts at 1 to skip "show all"; a type counts if it or any child is filtered. A
        // non-filtered group with no child list is skipped.
        for (int i = 1; i < requestTypes.size(); i++) {

            if(!requestTypes.get(i).isFiltered()){
                for (int j = 0; subRequestTypes.get("" + i) != null && j < subRequestTypes.get("" + i).size(); j++) {
                    if (subRequestTypes.get("" + i).get(j).isFiltered()) {
                        summary += requestTypes.get(i).getName() + ";";
                        break;
                    }
                }
            }else{
                summary += requestTypes.get(i).getName() + ";";
            }
        }
        // Drops the trailing separator: with group A checked and group B having one checked child,
        // "A;B;" becomes "A;B".
        if (!TextUtils.isEmpty(summary))
            summary = summary.substring(0, summary.length() - 1);

        return summary;
    }

    @Override
    public SubRequestType getChild(int groupPosition, int childPosititon) {
        // Fails with a NullPointerException for a group that has no child list, so callers must
        // only ask for children that getChildrenCount reports.
        return this.subRequestTypes.get("" + groupPosition).get(childPosititon);

    }

    public boolean isAllFiltered() {
        return allFiltered;
    }

    /**
     * Sets position 0, every real group and all their children to the same value, then refreshes
     * the list.
     */
    public void setAllFiltered(boolean allFiltered) {
        for (int i = 0; i < requestTypes.size(); i++) {
            getGroup(i).setFiltered(allFiltered);

            if (subRequestTypes.get("" + i) != null) {
                for (int j = 0; j < subRequestTypes.get("" + i).size(); j++) {
                    getChild(i, j).setFiltered(allFiltered);
                }
            }
        }

        this.allFiltered = allFiltered;
        notifyDataSetChanged();
    }

    /**
     * Flips one real group and gives all its children the group's new state, so a group and its
     * children never disagree after a group click.
     */
    public void toggleGroupFiltered(int groupPosition) {

        RequestType requestType = getGroup(groupPosition);
        requestType.setFiltered(!requestType.isFiltered());

        if (subRequestTypes.get("" + groupPosition) != null) {
            for (int j = 0; j < subRequestTypes.get("" + groupPosition).size(); j++) {
                getChild(groupPosition, j).setFiltered(requestType.isFiltered());
            }
        }

        // The flag ends true only when every group from position 1 onward is checked; with no real
        // types the loop does not run and the flag stays false.
        boolean allFiltered = false;
        for (int i = 1; i < requestTypes.size(); i++)
            if (requestTypes.get(i).isFiltered())
                allFiltered = true;
            else {
                allFiltered = false;
                break;
            }
        getGroup(0).setFiltered(allFiltered);
        this.allFiltered = allFiltered;

        notifyDataSetChanged();
    }

    /**
     * Flips one child and then rebuilds the group flag and the position-0 flag from it.
     */
    public void toggleChildFiltered(int groupPosition, int childPosition) {

        SubRequestType subRequestType = getChild(groupPosition, childPosition);
        subRequestType.setFiltered(!subRequestType.isFiltered());

        if (subRequestType.isFiltered()) {
            // Starts false, becomes true while checked siblings are found, and stops at the first
            // unchecked one; an empty child list leaves it false.
            boolean allGroupSubChildFiltered = false;

            if (subRequestTypes.get("" + groupPosition) != null) {
                for (int j = 0; j < subRequestTypes.get("" + groupPosition).size(); j++) {
                    if (subRequestTypes.get("" + groupPosition).get(j).isFiltered())
                        allGroupSubChildFiltered = true;
                    else {
                        allGroupSubChildFiltered = false;
                        break;
                    }
                }
            }

            // Only when every sibling is checked does the group become checked; the global flag is
            // then recomputed over all real groups.
            if (allGroupSubChildFiltered) {
                getGroup(groupPosition).setFiltered(true);
                boolean allFiltered = true;
                for (int i = 1; i < requestTypes.size(); i++)
                    if (requestTypes.get(i).isFiltered())
                        allFiltered = true;
                    else {
                        allFiltered = false;
                        break;
                    }
                this.allFiltered = allFiltered;
                getGroup(0).setFiltered(allFiltered);
            } else {
                this.allFiltered = false;
                getGroup(0).setFiltered(false);
            }
        } else {
            // Unchecking any child unchecks both its group and "show all".
            getGroup(groupPosition).setFiltered(false);
            this.allFiltered = false;
            getGroup(0).setFiltered(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosititon) {
        // Every group and child reports id 0; hasStableIds returns false, so the list does not
        // rely on these ids.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View view,
                             ViewGroup parent) {


        RequestTypeViewHolder holder;

        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates without a parent, so the row's root layout params come from the list rather
            // than from the layout file.
            view = infalInflater.inflate(R.layout.item_request_type, null);

            ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) view.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) view.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) view.findViewById(R.id.llChildDivider);

            holder = new RequestTypeViewHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            // Child rows use the light font and group rows the regular one; the font is loaded
            // only when a new row is inflated, and recycled rows keep the one they already have.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
            holder.title.setTypeface(tf);

            view.setTag(holder);
        } else {
            holder = (RequestTypeViewHolder) view.getTag();
        }


        // Reads the child list directly, so it has the same precondition as getChild.
        SubRequestType subRequestType = subRequestTypes.get("" + groupPosition).get(childPosition);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.title.setText(subRequestType.getName());
        holder.checkBox.setChecked(subRequestType.isFiltered());
        // The listener is set again on every call, so a recycled checkbox toggles the row it
        // currently shows and not the one it was created for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChildFiltered(groupPosition, childPosition);
                UMApp.getInstance().getRequestFilter().setChanged(true);
            }
        });
        holder.childDivider.setVisibility(View.VISIBLE);
        holder.parentDivider.setVisibility(View.GONE);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosititon) {
        // Returns 0 for groups with no entry, such as the "show all" group at position 0, so they
        // cannot expand.
        if (this.subRequestTypes.get("" + groupPosititon) != null)
            return this.subRequestTypes.get("" + groupPosititon).size();
        else
            return 0;
    }

    @Override
    public RequestType getGroup(int groupPosititon) {
        return this.requestTypes.get(groupPosititon);
    }

    @Override
    public int getGroupCount() {
        return this.requestTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {
        RequestTypeViewHolder holder;

        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.item_request_type, null);

            ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) view.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) view.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) view.findViewById(R.id.llChildDivider);

            holder = new RequestTypeViewHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
            holder.title.setTypeface(tf);

            view.setTag(holder);
        } else {
            holder = (RequestTypeViewHolder) view.getTag();
        }

        final RequestType requestType = requestTypes.get(groupPosition);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 switches everything to the opposite of the current all-checked state;
                // any other position toggles just that group.
                if (groupPosition == 0)
                    setAllFiltered(!isAllFiltered());
                else
                    toggleGroupFiltered(groupPosition);

                UMApp.getInstance().getRequestFilter().setChanged(true);
            }
        });

        // A missing icon URL makes the icon INVISIBLE rather than GONE, so titles stay lined up
        // with rows that do have an icon.
        if (requestType.getMainUrl() != null) {
            holder.icon.setVisibility(View.VISIBLE);
            Picasso.get().load(requestType.getMainUrl()).into(holder.icon);
        } else
            holder.icon.setVisibility(View.INVISIBLE);

        holder.title.setText(requestType.getName());
        holder.checkBox.setChecked(requestType.isFiltered());
        holder.childDivider.setVisibility(View.GONE);
        holder.parentDivider.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class RequestTypeViewHolder {
        ImageView icon;
        TypefaceTextView title;
        public CheckBox checkBox;
        LinearLayout parentDivider;
        LinearLayout childDivider;
    }


}
