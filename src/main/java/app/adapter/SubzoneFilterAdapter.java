/*
 * Backs an expandable filter list of zones (groups) and their wards (children), with the child map
 * keyed by group position as a string. filter rebuilds the visible zone list and child map from
 * copies taken in the constructor, keeping only wards whose name contains the search text and
 * renumbering the kept zones from 0. Selection is stored on the Subzone and Subward objects
 * through setFiltered; setAllFiltered and the toggle methods change only what is currently
 * visible. Child rows also show a checked box for the ward whose id matches selectedWardId.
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

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Subward;
import com.fendevel.smartcity311.model.Subzone;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubzoneFilterAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private List<Subzone> zones;
	/**
	 * Shallow copy of the child map made in the constructor; filter restores and searches from it
	 * after clearing the shared map.
	 */
	private HashMap<String, List<Subward>> originalChildren = new HashMap<String, List<Subward>>();
	/**
	 * This is the caller's own map, so filter clears and refills the caller's map as well.
	 */
	private HashMap<String, List<Subward>> filteredChildren; 
	
	private String selectedWardId;
	
	/**
	 * Keeps the caller's zone list and child map by reference and copies both, because filter
	 * clears them.
	 */
	public SubzoneFilterAdapter(Context context, List<Subzone> zones, HashMap<String, List<Subward>> children, String wid){
		super();
		this.selectedWardId = wid;
		this.context = context;
		this.zones = zones;
		this.filteredChildren = children;
		originalChildren.putAll(children);

		// copy
		allZones = new ArrayList<Subzone>(this.zones);
		
		// select everything when the list holds all zones plus one extra entry
		if (UMApp.getInstance().getSearchFilter().getZones().size() == (this.zones.size() -1))
			setAllFiltered(true);
	}
	
	/**
	 * Full zone list in its starting order; filter reads it with the same positions used as
	 * originalChildren keys.
	 */
	private List<Subzone> allZones;
	public void filter(String charText) {
		charText = charText.toLowerCase();		
		// The shared map and zone list are emptied and the list refreshed before rebuilding.
		filteredChildren.clear();
		zones.clear();
		this.notifyDataSetChanged();
		
		// Empty text restores everything, but zones becomes a new list, so from here on the
		// adapter no longer uses the caller's zone list.
		if (charText.isEmpty()){
			filteredChildren.putAll(originalChildren);
			zones = new ArrayList<Subzone>(allZones);
		}
		else
		{
			// Example: for "nor" with zone A holding "North" and "South" and zone B holding
			// "East", A is kept with only "North" and B is dropped. A zone with no matching ward
			// is dropped even if its own name matches.
			for (int i = 0; i < allZones.size(); i++)
			{
				List<Subward> children = originalChildren.get("" + i);
				List<Subward> newWards = new ArrayList<Subward>();
				if (children != null){
					for (Subward s : children)
				    	if (s.getName().toLowerCase().contains(charText)) {
				    		newWards.add(s);
				    	}
				}
				if (newWards.size() > 0){
					zones.add(allZones.get(i));
					// The key is the zone's new position, so keys stay contiguous from "0" after
					// zones are removed.
					filteredChildren.put("" + (zones.size()-1), newWards);					
					this.notifyDataSetChanged();
				}
			}
		}
		this.notifyDataSetChanged();
	}
	@Override
	public Subward getChild(int groupPosition, int childPosition) {
		// Reads the filtered map, so positions refer to the current search result.
		return this.filteredChildren.get("" + groupPosition).get(childPosition);
	}

	@Override
	public Subzone getGroup(int groupPosition) {
		return zones.get(groupPosition);
	}
	
	public void setAllFiltered(boolean allSelected)
	{
		// Only zones and wards in the current filtered view are changed; items hidden by a search
		// keep their flags.
		for (int groupPosition = 0; groupPosition < zones.size(); groupPosition++)
		{
			getGroup(groupPosition).setFiltered(allSelected);
			
			// for wards
			if (filteredChildren.get(""+groupPosition) == null)
				continue;
			for (int childPosition = 0; childPosition < filteredChildren.get("" + groupPosition).size(); childPosition++){
				getChild(groupPosition, childPosition).setFiltered(allSelected);
			}
		}
		notifyDataSetChanged();
	}

	public void setSelectedWardId(String wardid){
		this.selectedWardId = wardid;
	}
	
	/**
	 * Clears all filters, then toggles the given zone.
	 * @param groupPosition
	 */
	public void toggleZone(int groupPosition){
		// clear all filters
		setAllFiltered(false);
		
		Subzone subzone = getGroup(groupPosition);
		// The flag is flipped after the clear above, so the toggle reads the cleared value.
		subzone.setFiltered(!subzone.isFiltered());
		this.notifyDataSetChanged();	
	}
	
	/**
	 * Clears every visible zone and ward, the zone flags included, before flipping this one ward.
	 */
	public void toggleWard(int groupPosition, int childPosition){
		// clear all filters
		setAllFiltered(false);
		
		Subward ward = getChild(groupPosition, childPosition);
		ward.setFiltered(!ward.isFiltered());
		this.notifyDataSetChanged();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent)
	{
		final SubzoneViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_request_type, null);
			
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			TypefaceTextView tvTitle = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
			CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
			LinearLayout llParentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
			LinearLayout llChildDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

			holder = new SubzoneViewHolder();
			holder.icon = ivIcon;
			holder.titleText = tvTitle;
			holder.checkBox = cbChecked;
			holder.parentDivider = llParentDivider;
			holder.childDivider = llChildDivider;
			
			// config view
			Typeface fontType = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
			holder.titleText.setTypeface(fontType);
			convertView.setTag(holder);
		} else {
			holder = (SubzoneViewHolder) convertView.getTag();
		}
		
		// Assumes a filtered entry exists for this group.
		Subward subward = filteredChildren.get("" + groupPosition).get(childPosition);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.titleText.setText(subward.getName());
		
		// hide checkbox unless the ward is filtered or selected
		holder.checkBox.setVisibility(View.VISIBLE);
		// The box is hidden when the ward is neither filtered nor the selected ward; the id
		// comparison ignores case. Both paths set the same dividers.
		if (subward.isFiltered() == false && (selectedWardId == null || !selectedWardId.equalsIgnoreCase(subward.getWardId())))
		{
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.childDivider.setVisibility(View.VISIBLE);
			holder.parentDivider.setVisibility(View.GONE);
			return convertView;
		}
		
		// Checked when the ward is filtered or its id matches the selected ward id.
		holder.checkBox.setChecked(subward.isFiltered() || (selectedWardId != null && selectedWardId.equalsIgnoreCase(subward.getWardId())));
		holder.childDivider.setVisibility(View.VISIBLE);
		holder.parentDivider.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (filteredChildren.get("" + groupPosition) != null)
			return 
				filteredChildren.get("" + groupPosition).size();
		else
			return 0;
	}

	@Override
	public int getGroupCount() {
		// Logs the zone count on every call.
		Logger.verbose("getGroupCount " + zones.size());
		return zones.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		final SubzoneViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_request_type, null);
			
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			TypefaceTextView tvTitle = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
			CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
			LinearLayout llParentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
			LinearLayout llChildDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

			holder = new SubzoneViewHolder();
			holder.icon = ivIcon;
			holder.titleText = tvTitle;
			holder.checkBox = cbChecked;
			holder.parentDivider = llParentDivider;
			holder.childDivider = llChildDivider;
			
			// config view
			Typeface fontType = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
			holder.titleText.setTypeface(fontType);
			convertView.setTag(holder);
		} else {
			holder = (SubzoneViewHolder) convertView.getTag();
		}
		
		Subzone zone = zones.get(groupPosition);
		
		// hide checkbox unless the zone is filtered
		holder.checkBox.setVisibility(View.VISIBLE);
		// The box stays visible only for a filtered zone; its checked state is set again below
		// either way.
		if (zone.isFiltered()) {
			holder.checkBox.setChecked(zone.isFiltered());
		}
		else
			holder.checkBox.setVisibility(View.INVISIBLE);

		holder.icon.setVisibility(View.GONE);
		holder.titleText.setText(zone.getName());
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
	
	/**
	 * Shared by zone and ward rows, which use the same layout with different dividers and fonts.
	 */
	private class SubzoneViewHolder {
	    ImageView icon;
	    TypefaceTextView titleText;
	    public CheckBox checkBox;
	    
	    LinearLayout parentDivider;
	    LinearLayout childDivider;
	}
}
