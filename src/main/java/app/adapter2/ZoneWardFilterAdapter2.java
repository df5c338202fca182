/*
 * Drives a two-level checklist in which each zone is a group and its wards are children, keeping
 * filter flags on the Zone and Ward objects themselves. Wards are looked up in wardsByZone under
 * the group index as a decimal string, so group 2 reads key "2". Checkbox clicks in getGroupView
 * and getChildView update the selectedGroup tracking, call toggleGroup or toggleChild, and mark
 * the app's filter state as changed. Those methods recompute allSelected and call
 * notifyDataSetChanged so rows rebind from the flags. getSelectedZoneNames then summarises the
 * selection as text.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list adapter showing zones and their wards, used to filter
 * by zone and ward.
 */
public class ZoneWardFilterAdapter2 extends BaseExpandableListAdapter {


    /**
     * Instantiates a new zone ward filter adapter2.
     *
     * @param context     the context
     * @param zones       the zones
     * @param wardsByZone the wards by zone
     */

    public ZoneWardFilterAdapter2(Context context, List<Zone> zones,
                                  HashMap<String, List<Ward>> wardsByZone) {
        this.context = context;
        this.zones = zones;
        this.wardsByZone = wardsByZone;

        Zone allZone = new Zone();
        allZone.setFiltered(false);
        allZone.setName(this.context.getString(R.string.show_all_zones));

        // Clears every zone and ward flag in the objects passed in, so any selection they carried
        // is dropped when the adapter is built.
        setAllFiltered(false);
    }

    private Context context;
    private List<Zone> zones;
    private HashMap<String, List<Ward>> wardsByZone;
    /**
     * True after setAllFiltered(true), or when a toggle finds every zone from index 1 onward
     * filtered.
     */
    private boolean allSelected;

    /**
     * Group index of the last checkbox click; -1 means no click yet. Group and child clicks both
     * move it to the clicked group.
     */
    public int selectedGroup = -1;
    /**
     * Set true when a click lands in a different group than the previous click, and false when it
     * is the same group. The very first click leaves it unchanged.
     */
    public boolean selectionChanged = false;


    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Ward getChild(int groupPosition, int childPosition) {
        // Assumes a ward list exists under this group's key; a missing entry would make the second
        // get run on null.
        return wardsByZone.get("" + groupPosition).get(childPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group reports id 0, consistent with hasStableIds returning false.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Zone getGroup(int groupPosition) {
        return zones.get(groupPosition);
    }


    /**
     * Gets the selected zone names.
     *
     * @return the selected zone names
     */
    public String getSelectedZoneNames() {

        String listAsString = "";

        // A full selection short-circuits to the localized "show all" label instead of listing
        // names.
        if (isAllSelected()) {
            return context.getString(R.string.show_all_zones);
        }

        for (int i = 0; i < zones.size(); i++) {

            // A zone is listed once if it is filtered itself or if at least one of its wards is.
            // Example: zone A filtered, B with one ward filtered, C with none gives "A;B;" before
            // trimming.
            if (zones.get(i).isFiltered()) {
                listAsString += zones.get(i).getName();
                listAsString = listAsString + ";";
            } else {

                if (wardsByZone != null && wardsByZone.get("" + i) != null) {
                    for (int j = 0; j < wardsByZone.get("" + i).size(); j++) {
                        if (wardsByZone.get("" + i).get(j).isFiltered()) {
                            listAsString += zones.get(i).getName();
                            listAsString = listAsString + ";";
                            break;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(listAsString)) {
            // Drops the trailing ";" so the example becomes "A;B"; when nothing is selected the
            // result stays empty.
            listAsString = listAsString.substring(0, listAsString.length() - 1);
        }
        return listAsString;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups with no entry in the map show no children instead of failing.
        if (wardsByZone.get("" + groupPosition) != null) {
            return wardsByZone.get("" + groupPosition).size();
        } else {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return zones.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        FilterViewHolder holder = null;
        View vi = convertView;

        // A fresh row is inflated only when there is nothing to recycle; the holder is stored in
        // the view's tag so reused rows skip the lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.item_request_type_field_inspection, null);
            ImageView iconView = (ImageView) vi
                    .findViewById(R.id.ivIcon);
            TypefaceTextView titleView = (TypefaceTextView) vi
                    .findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) vi.findViewById(R.id.cbChecked);

            LinearLayout parentDivider = (LinearLayout) vi
                    .findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) vi
                    .findViewById(R.id.llChildDivider);


            holder = new FilterViewHolder();
            holder.iconView = iconView;
            holder.titleView = titleView;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            // The font is loaded from assets each time a new group row is inflated; group rows use
            // the regular weight, child rows the light one.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    String.format("fonts/%s.ttf", "OpenSans-Regular"));
            holder.titleView.setTypeface(tf);

            vi.setTag(holder);

        } else {
            holder = (FilterViewHolder) vi.getTag();
        }
        Zone zone = zones.get(groupPosition);

        // Reattached on every bind because a recycled view may now stand for a different group.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (selectedGroup == -1) {
                    selectedGroup = groupPosition;
                } else {
                    if (selectedGroup == groupPosition) {
                        selectionChanged = false;
                    } else {
                        selectionChanged = true;
                        selectedGroup = groupPosition;
                    }
                }

                Log.e("groupPosition", "group : " + groupPosition + " , " + selectionChanged);


                // Read before the reset below, because that reset clears this flag too.
                boolean selected = getGroup(groupPosition).isFiltered();

                // Net effect with the toggle: tapping an unselected zone leaves only that zone and
                // its wards selected. Tapping a selected zone re-marks it here, and toggleGroup
                // then flips it off, leaving nothing selected.
                setAllFiltered(false);

                // select always itself
                if (selected) {
                    getGroup(groupPosition).setFiltered(true);
                }

                toggleGroup(groupPosition);
                // Tells the app-wide filter state that the user changed the selection.
                UMApp.getInstance().getFilterState().setChanged(true);

            }
        });

        holder.iconView.setVisibility(View.GONE);
        holder.titleView.setText(zone.getName());
        // The checkbox mirrors the model flag; setChecked does not fire the click listener, so
        // binding causes no toggle.
        holder.checkBox.setChecked(zone.isFiltered());

        // Group rows show the parent divider and hide the child one; child rows do the reverse.
        holder.childDivider.setVisibility(View.GONE);
        holder.parentDivider.setVisibility(View.VISIBLE);

        return vi;

    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        FilterViewHolder holder = null;
        View vi = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.item_request_type_field_inspection, null);
            ImageView iconView = (ImageView) vi
                    .findViewById(R.id.ivIcon);
            TypefaceTextView titleView = (TypefaceTextView) vi
                    .findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) vi.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) vi
                    .findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) vi
                    .findViewById(R.id.llChildDivider);


            holder = new FilterViewHolder();
            holder.iconView = iconView;
            holder.titleView = titleView;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;
            // Set font
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    String.format("fonts/%s.ttf", "OpenSans-Light"));
            holder.titleView.setTypeface(tf);
            vi.setTag(holder);

        } else {
            holder = (FilterViewHolder) vi.getTag();
        }
        Ward ward = wardsByZone.get("" + groupPosition).get(
                childPosition);

        // INVISIBLE keeps the icon's space, unlike GONE in group rows.
        holder.iconView.setVisibility(View.INVISIBLE);
        holder.titleView.setText(ward.getName());
        holder.checkBox.setChecked(ward.isFiltered());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (selectedGroup == -1) {
                    selectedGroup = groupPosition;
                } else {
                    if (selectedGroup == groupPosition) {
                        selectionChanged = false;
                    } else {
                        selectionChanged = true;
                        selectedGroup = groupPosition;
                    }
                }
                // Clicking a ward in a different zone than the last click first clears all flags,
                // so only the newly clicked zone's wards can stay selected. Clicks within the same
                // zone accumulate.
                if (selectionChanged) {
                    setAllFiltered(false);
                }
                Log.e("groupPosition", "Child : " + groupPosition + " , " + selectionChanged);
                if (selectionChanged) {
                    setAllFiltered(false);
                }
                // Toggles this ward and recomputes the zone flag and allSelected from the updated
                // ward flags.
                toggleChild(groupPosition, childPosition);

                UMApp.getInstance().getFilterState().setChanged(true);

            }
        });
        // Child rows show the child divider and hide the parent one, the reverse of group rows.
        holder.childDivider.setVisibility(View.VISIBLE);
        holder.parentDivider.setVisibility(View.GONE);

        return vi;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Checks whether all zones are selected.
     *
     * @return true if all zones are selected
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Sets the all filtered.
     */
    public void setAllFiltered(boolean filtered) {

        // Walks every zone and, where a ward list exists, every ward in it, giving all of them the
        // same flag.
        for (int i = 0; i < zones.size(); i++) {
            Zone zone = getGroup(i);
            zone.setFiltered(filtered);

            if (wardsByZone.get("" + i) != null) {
                for (int j = 0; j < wardsByZone.get("" + i).size(); j++) {
                    Ward ward = getChild(i, j);
                    ward.setFiltered(filtered);
                }
            }
        }
        // allSelected simply follows the flag, so setAllFiltered(true) is how a full selection
        // gets reported.
        allSelected = filtered;
        notifyDataSetChanged();
    }

    /**
     * Toggle group.
     *
     * @param groupPosition the group position
     */
    public void toggleGroup(int groupPosition) {

        Zone toggledZone = getGroup(groupPosition);
        // The zone flips, and its wards copy the new zone flag instead of flipping one by one. A
        // partly selected zone that was unfiltered therefore ends with every ward selected.
        toggledZone.setFiltered(!toggledZone.isFiltered());

        if (wardsByZone.get("" + groupPosition) != null) {
            for (int j = 0; j < wardsByZone.get("" + groupPosition).size(); j++) {
                Ward ward = getChild(groupPosition, j);
                ward.setFiltered(toggledZone.isFiltered());
            }
        }

        boolean all = false;
        // The scan starts at index 1, so zone 0's flag never affects the result. With fewer than
        // two zones the loop does not run and all stays false.
        for (int i = 1; i < zones.size(); i++) {
            Zone zone = zones.get(i);
            if (!zone.isFiltered()) {
                all = false;
                break;
            } else {
                all = true;
            }
        }

        // Rows rebind from the updated flags after the notify call.
        allSelected = all;
        notifyDataSetChanged();
    }

    /**
     * Toggle child.
     *
     * @param groupPosition the group position
     * @param childPosition the child position
     */
    public void toggleChild(int groupPosition, int childPosition) {

        Ward ward = getChild(groupPosition, childPosition);
        // The ward flips first; the rest of the method decides the zone flag and allSelected from
        // that new state.
        ward.setFiltered(!ward.isFiltered());

        boolean all = false;
        // if ward is selected and not cancelled.
        if (ward.isFiltered()) {

            // check all ward filtered or not.
            if (wardsByZone.get("" + groupPosition) != null) {
                // all ends true only if the list is non-empty and every ward is filtered. Example:
                // with 3 wards, 2 already filtered, selecting the third makes all true.
                for (int j = 0; j < wardsByZone.get("" + groupPosition).size(); j++) {
                    Ward wardInZone = wardsByZone.get("" + groupPosition).get(j);
                    if (!wardInZone.isFiltered()) {
                        all = false;
                        break;
                    } else {
                        all = true;
                    }
                }
            }

            // if all wards are filtered then set zone selected and check all
            // zones and set all filtered.
            if (all) {
                Zone zone = getGroup(groupPosition);
                zone.setFiltered(true);
                // Uses the same scan from index 1 as toggleGroup, so the whole-list result ignores
                // zone 0.
                for (int i = 1; i < zones.size(); i++) {
                    Zone candidateZone = zones.get(i);
                    if (!candidateZone.isFiltered()) {
                        all = false;
                        break;
                    } else {
                        all = true;
                    }
                }
            }

            // With a partial zone, all is false here and the zone flag is left as it was.
            allSelected = all;
            notifyDataSetChanged();
            return;
        }
        // if ward is cancelled then set zone to cancelled
        else {
            Zone zone = getGroup(groupPosition);
            // Unchecking any ward unchecks its zone; all is still false, so allSelected becomes
            // false below.
            zone.setFiltered(false);
        }

        allSelected = all;
        notifyDataSetChanged();
    }


    /**
     * The Class FilterViewHolder to store widgets for dynamic view.
     */
    private class FilterViewHolder {

        /**
         * The title view.
         */
        TypefaceTextView titleView;

        /**
         * The icon view.
         */
        ImageView iconView;

        /**
         * The check box.
         */
        public CheckBox checkBox;

        /**
         * The parent divider.
         */
        LinearLayout parentDivider;

        /**
         * The child divider.
         */
        LinearLayout childDivider;
    }


}
