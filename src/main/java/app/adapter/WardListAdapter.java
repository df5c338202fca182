/*
 * Shows zones as groups with their wards as children; checkboxes mark filtered zones and wards and
 * a separately set selected ward. Wards are looked up by group position as a string key, so the
 * zone list and the ward map must stay aligned. filter rebuilds both from copies taken at
 * construction and renumbers keys to the surviving groups. The toggle and select-all methods set
 * flags on the shared Zone and Ward objects and then redraw.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.Logger;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WardListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The caller's own list; filter clears it in place, and an empty query then swaps in a new
     * copy.
     */
    private List<Zone> zones;
    private List<Zone> originalZones;
    /**
     * Wards keyed by group position as a string, "0" for the first zone; this is the caller's map,
     * which filter clears in place.
     */
    private HashMap<String, List<Ward>> wardsByZone;
    /**
     * Copy of the initial key-to-list entries; the ward lists and Ward objects are shared, so
     * flags set while filtered persist.
     */
    private HashMap<String, List<Ward>> originalChildren = new HashMap<>();
    /**
     * Ward id shown as checked regardless of its filter flag; compared case-insensitively.
     */
    private String selectedWardId;


    public WardListAdapter(Context context, List<Zone> zones, HashMap<String, List<Ward>> wardsByZone, String selectedWardId) {

        this.selectedWardId = selectedWardId;
        this.context = context;
        this.zones = zones;
        this.wardsByZone = wardsByZone;
        this.originalChildren.putAll(wardsByZone);
        this.originalZones = new ArrayList<>(this.zones);
        // All zones and wards start filtered when the stored filter holds one fewer zone than
        // given, e.g. 3 stored and 4 given.
        int storedZoneCount = UMApp.getInstance().getFilterSettings().getZones().size();
        if(storedZoneCount==zones.size()-1) setAllFiltered(true);
    }
    

    public void filter(String filter) {
        // toLowerCase without a locale uses the default one, and ward names are lowered the same
        // way.
        filter = filter.toLowerCase();
        wardsByZone.clear();
        zones.clear();
        notifyDataSetChanged();

        // An empty query restores all zones and the original ward lists.
        if(filter.isEmpty()){

            wardsByZone.putAll(originalChildren);
            this.zones =new ArrayList<>(this.originalZones);

        }else{


            // Original zone i has its wards under key i, and matches go under the next compacted
            // position. Example: with zones 0, 1 and 2 where only zone 2 has a matching ward, the
            // result is one group 0 holding zone 2, with key "0" holding its matches.
            for(int i=0;i<originalZones.size();i++){

                List<Ward> originalWards = originalChildren.get(""+i);

                List<Ward> toInsert = new ArrayList<>();


                if(originalWards!=null){
                    for(Ward w : originalWards){

                        // Only ward names are matched; a zone is kept only when at least one of
                        // its wards matches, whatever its own name.
                        if(w.getName().toLowerCase().contains(filter)){

                            toInsert.add(w);
                        }
                    }
                }

                if(toInsert.size()> 0){
                    this.zones.add(originalZones.get(i));
                    wardsByZone.put(""+(zones.size()-1),toInsert);
                    notifyDataSetChanged();

                }

            }

        }

        notifyDataSetChanged();

    }

    @Override
    public Ward getChild(int groupPosition, int childPosition) {
        // Throws if the group has no ward list; getChildrenCount reports 0 for such groups, so the
        // view does not ask for them.
        return  wardsByZone.get("" + groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        WardViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_request_type, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);


            holder = new WardViewHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
            holder.title.setTypeface(font);

            convertView.setTag(holder);
        } else {
            holder = (WardViewHolder) convertView.getTag();
        }


        Ward ward = wardsByZone.get("" + groupPosition).get(childPosition);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.title.setText(ward.getName());
        holder.checkBox.setVisibility(View.VISIBLE);



        // A ward that is neither filtered nor the selected ward gets an invisible checkbox, which
        // still keeps its space in the row.
        if (!ward.isFiltered() && (selectedWardId==null || !selectedWardId.equalsIgnoreCase(ward.getWardId()))) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);

            return convertView;
        } else {


            // In this branch the condition is already true, so a visible ward checkbox is always
            // checked.
            holder.checkBox.setChecked(ward.isFiltered() || (selectedWardId!=null && selectedWardId.equalsIgnoreCase(ward.getWardId())));


        }
        holder.childDivider.setVisibility(View.VISIBLE);
        holder.parentDivider.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing key counts as no children.
        return wardsByZone.get("" + groupPosition)!=null?wardsByZone.get("" + groupPosition).size():0;
    }

    @Override
    public Zone getGroup(int groupPosition) {
        return zones.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        Logger.verbose("getGroupCount "+zones.size());
        return zones.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        WardViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_request_type, null);

            ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);


            holder = new WardViewHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
            holder.title.setTypeface(font);

            convertView.setTag(holder);
        } else {
            holder = (WardViewHolder) convertView.getTag();
        }

        final Zone zone = zones.get(groupPosition);

        holder.checkBox.setVisibility(View.VISIBLE);

        // An unfiltered zone hides its checkbox, so a visible zone checkbox is always checked.
        if(zone.isFiltered())
            holder.checkBox.setChecked(zone.isFiltered());
        else
            holder.checkBox.setVisibility(View.INVISIBLE);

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
        // Child rows are selectable, so ward taps reach the list's child click handling.
        return true;
    }

    private class WardViewHolder {
        ImageView icon;
        TypefaceTextView title;
        LinearLayout parentDivider;
        LinearLayout childDivider;
        public CheckBox checkBox;
    }
    
    //Set All zones and Wards either selected or unselected / Filtered
    public void setAllFiltered(boolean isFiltered) {
        
        // Only zones and wards currently shown are changed; after a filter, hidden ones keep their
        // flags.
        for (int i = 0; i < zones.size(); i++) {
            getGroup(i).setFiltered(isFiltered);


            if(wardsByZone.get("" + i)!=null) {

                for (int j = 0; j < wardsByZone.get("" + i).size(); j++) {
                    getChild(i, j).setFiltered(isFiltered);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedWardId(String wardId){
        // No redraw is triggered here; rows show the new id on their next bind.
        selectedWardId = wardId;
    }

    public void toggleZone(int groupPos) {
        /**
         * uncheck filtered checkbox (all)
         */
        setAllFiltered(false);

        // setAllFiltered(false) has just cleared this zone, so the flip always leaves it filtered
        // and every other shown zone and ward cleared.
        Zone group = getGroup(groupPos);
        group.setFiltered(!group.isFiltered());

        notifyDataSetChanged();

    }

    public void toggleWard(int groupPos, int wardPos) {
        /**
         * uncheck filtered checkbox (all)
         */
        setAllFiltered(false);

        // setAllFiltered(false) has just cleared this ward, so the flip always leaves it filtered,
        // with its own zone and every other shown zone and ward cleared.
        Ward group = getChild(groupPos, wardPos);
        group.setFiltered(!group.isFiltered());

        notifyDataSetChanged();


    }
}
