/*
 * Drives an expandable zone-and-ward filter list with check boxes. Row 0 is a synthetic "show all
 * zones" entry added by the constructor, and the remaining groups are real zones whose wards are
 * their children. Ward lists are looked up by the group position as a string, so after the insert
 * the key "1" belongs to the first real zone. selectAll, toggleZone and toggleWard flip the
 * filtered flags on the Zone and Ward models and keep row 0 and allFiltered in step; the check box
 * handlers call them and mark the app's search filter as changed. getSelectionSummary joins the
 * selected zone names with semicolons.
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
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.HashMap;
import java.util.List;

public class ZoneWardFilterAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<Zone> zones;
    /**
     * Keys are group positions written as strings; a zone with no entry has no children.
     */
    private HashMap<String, List<Ward>> wardsByZone;
    /**
     * True when every real zone is selected; row 0's check state follows it.
     */
    private boolean allFiltered = false;

    public ZoneWardFilterAdapter(Context context, List<Zone> zones, HashMap<String, List<Ward>> wardsByZone) {
        this.context = context;
        this.zones = zones;
        this.wardsByZone = wardsByZone;
        // Inserts the synthetic row into the caller's own list, which moves every real zone up by
        // one position.
        Zone zone = new Zone();
        zone.setFiltered(false);
        zone.setName(this.context.getString(R.string.show_all_zones));
        this.zones.add(0, zone);
        // If the stored search filter already holds as many zones as there are real zones,
        // everything starts selected.
        if (UMApp.getInstance().getSearchFilter().getZones().size() == this.zones.size() - 1) {
            selectAll(true);
        }
    }

    @Override
    public Ward getChild(int groupPosition, int childPosition) {
        // Reached only for groups whose map entry exists, either after a null check or because
        // child rows show only when getChildrenCount is above 0.
        return this.wardsByZone.get(groupPosition + "").get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group returns ID 0, and hasStableIds returns false.
        return 0;
    }

    @Override
    public Zone getGroup(int groupPosition) {
        return zones.get(groupPosition);
    }

    /**
     * Example: if all of zone A is selected and only one ward of zone B is, the result is "A;B"
     * once the trailing semicolon is cut; with nothing selected the result is empty.
     */
    public String getSelectionSummary() {
        String summary = "";
        if (isAllFiltered()) {
            summary = context.getString(R.string.show_all_zones);
        } else {
            // Starts at 1 to skip the synthetic row. A zone with no ward list in the map is
            // treated as having no selected wards.
            for (int i = 1; i < zones.size(); i++) {
                if (zones.get(i).isFiltered()) {
                    summary += zones.get(i).getName();
                    summary += ";";
                } else if (wardsByZone.get(i + "") != null) {
                    for (int j = 0; j < wardsByZone.get(i + "").size(); j++) {
                        if (wardsByZone.get(i + "").get(j).isFiltered()) {
                            summary += zones.get(i).getName();
                            summary += ";";
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(summary)) {
                summary = summary.substring(0, summary.length() - 1);
            }
        }
        return summary;
    }

    public boolean isAllFiltered() {
        return this.allFiltered;
    }

    /**
     * Gives the synthetic row, every zone and every listed ward the same state, then redraws.
     */
    public void selectAll(boolean select) {
        for (int i = 0; i < zones.size(); i++) {
            getGroup(i).setFiltered(select);
            if (wardsByZone.get(i + "") != null) {
                for (int j = 0; j < wardsByZone.get(i + "").size(); j++) {
                    getChild(i, j).setFiltered(select);
                }
            }
        }
        allFiltered = select;
        notifyDataSetChanged();
    }

    public void toggleZone(int groupPosition) {
        Zone zone = getGroup(groupPosition);
        boolean isChecked = false;
        // The zone's new state is pushed down to all of its wards.
        zone.setFiltered(!zone.isFiltered());

        if (wardsByZone.get(groupPosition + "") != null) {
            for (int i = 0; i < wardsByZone.get(groupPosition + "").size(); i++) {
                getChild(groupPosition, i).setFiltered(zone.isFiltered());
            }
        }
        // Row 0 counts as checked only if every real zone from index 1 on is checked; with no real
        // zones the loop never runs and row 0 stays unchecked.
        for (int i = 1; i < zones.size(); i++) {
            if (!zones.get(i).isFiltered()) {
                isChecked = false;
                break;
            } else {
                isChecked = true;
            }
        }
        getGroup(0).setFiltered(isChecked);
        allFiltered = isChecked;
        notifyDataSetChanged();
    }

    /**
     * Turning a ward on checks its zone only once every ward in that zone is on, and then checks
     * row 0 only if every real zone is on. Example: with wards 1 and 2 of a three-ward zone
     * already on, turning on ward 3 checks the zone. A ward turned on while others stay off leaves
     * the zone flag as it was but clears row 0.
     */
    public void toggleWard(int groupPosition, int childPosition) {
        Ward item = getChild(groupPosition, childPosition);
        boolean isChecked;
        item.setFiltered(!item.isFiltered());

        if (item.isFiltered()) {
            isChecked = false;
            if (wardsByZone.get(groupPosition + "") != null) {
                for (int i = 0; i < wardsByZone.get(groupPosition + "").size(); i++) {
                    if (!wardsByZone.get(groupPosition + "").get(i).isFiltered()) {
                        isChecked = false;
                        break;
                    } else {
                        isChecked = true;
                    }
                }
            }
            if (isChecked) {
                getGroup(groupPosition).setFiltered(true);
                for (int i = 1; i < zones.size(); i++) {
                    if (!zones.get(i).isFiltered()) {
                        isChecked = false;
                        break;
                    } else {
                        isChecked = true;
                    }
                }
            }

            allFiltered = isChecked;
            getGroup(0).setFiltered(isChecked);
            notifyDataSetChanged();

        } else {
            // Turning a ward off always unchecks its zone and row 0, since neither is fully
            // selected any more.
            getGroup(groupPosition).setFiltered(false);
            allFiltered = false;
            getGroup(0).setFiltered(false);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        FilterItemHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_request_type, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

            holder = new FilterItemHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            // The typeface is loaded only when a row is inflated, and recycled rows keep it; wards
            // use the light weight and zones the regular one.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
            holder.title.setTypeface(typeface);
            convertView.setTag(holder);

        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }

        // The ward icon is INVISIBLE, so it still takes up space, while group icons are GONE.
        Ward item = wardsByZone.get(groupPosition + "").get(childPosition);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.title.setText(item.getName());
        holder.checkBox.setChecked(item.isFiltered());
        // The handler is replaced on every bind because recycled rows move between positions.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWard(groupPosition, childPosition);
                UMApp.getInstance().getSearchFilter().setChanged(true);
            }
        });
        holder.childDivider.setVisibility(View.VISIBLE);
        holder.parentDivider.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without a map entry, including row 0 unless the map has the key "0", shows no
        // children.
        if (this.wardsByZone.get(groupPosition + "") != null) {
            return this.wardsByZone.get(groupPosition + "").size();
        } else {
            return 0;
        }
    }

    @Override
    public int getGroupCount() {
        return zones.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        FilterItemHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_request_type, null);

            ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

            holder = new FilterItemHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
            holder.title.setTypeface(typeface);
            convertView.setTag(holder);

        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }

        Zone zone = zones.get(groupPosition);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 toggles everything based on allFiltered, not on its own check box state;
                // any other row toggles only its zone and that zone's wards.
                if (groupPosition == 0) {
                    selectAll(!isAllFiltered());
                } else {
                    toggleZone(groupPosition);
                }
                UMApp.getInstance().getSearchFilter().setChanged(true);
            }
        });
        holder.icon.setVisibility(View.GONE);
        holder.title.setText(zone.getName());
        holder.checkBox.setChecked(zone.isFiltered());
        holder.childDivider.setVisibility(View.GONE);
        holder.parentDivider.setVisibility(View.VISIBLE);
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

    private class FilterItemHolder {
        public CheckBox checkBox;
        ImageView icon;
        TypefaceTextView title;
        LinearLayout parentDivider;
        LinearLayout childDivider;
    }
}
