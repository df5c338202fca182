/*
 * Shows, for one entry of a cached overview detail, how many users fall in each zone and in each
 * ward within that zone, as an expandable list, and opens a user list when a ward is tapped.
 * onCreate reads the intent extras, builds the views and adapter, then loads the cached Overview
 * row whose type matches the flags, parses its stored response with Gson and regroups its users.
 * The zones list and the wardsByZone map are shared with the adapter, which reads both by group
 * index. A child click filters the same users again by zone and ward and passes the matching users
 * on to the next screen.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Overview;
import com.fendevel.smartcity311.network.result.OverviewDetailResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class UniqueUserWardActivity extends RoboActivity {

	@InjectView(R.id.tfTitle)	private TextView titleView;
	@InjectView(R.id.lvZoneWard)	private ExpandableListView zoneWardList;
	@InjectView(R.id.textTitle)	private TypefaceTextView titleText;
	@InjectView(R.id.textCount)	private TypefaceTextView countText;

	private String title;
	private String count;


	private ZoneWardAdapter adapter;
	private OverviewDetailResult overviewDetail;
	private List<ZoneSummary> zones = new ArrayList<ZoneSummary>();
	/**
	 * Ward counts per zone, keyed by the zone's index in zones written as a string, for example
	 * "0" for the first zone. The adapter looks groups up with the same key, so this map and zones
	 * must always be rebuilt together.
	 */
	private HashMap<String, List<WardSummary>> wardsByZone = new HashMap<String, List<WardSummary>>();
	private Overview overview;
	/**
	 * Prefix of the Overview type key; no shown code changes it.
	 */
	private String period = "lifetime";
	private boolean myOverview = false;
	private boolean fieldAttendance = false;
	private boolean gpsAttendance = false;
	
	/**
	 * One-based index into the overview detail's data list, taken from the "position" extra. Every
	 * lookup uses position - 1, so a value of 1 selects the first entry. It stays 0 when no extras
	 * arrive.
	 */
	int position = 0;

	private String headerTitle = "";
	
	/**
	 * Reads the cached Overview row into overviewDetail and then always regroups. Any failure,
	 * including no matching row, is logged and leaves overviewDetail null, so rebuildZoneList
	 * produces an empty list.
	 */
	void loadOverviewDetail(){
		this.overviewDetail = null;
		try {
			Gson gson = new Gson();
			// The key is period, then an optional "my_", then a kind. gpsAttendance takes
			// precedence over fieldAttendance. With myOverview and gpsAttendance both set, the key
			// becomes "lifetimemy_overviewdetail_gps_attendance".
			String suffix = myOverview ? "my_" : "";
			if(gpsAttendance){
				suffix += "overviewdetail_gps_attendance";
			}
			else if(fieldAttendance){
				suffix += "overviewdetail_unique_user";
			}else{
				suffix += "overviewdetail";
			}
			
		    Dao<Overview,     Integer>overviewDao = UMApp.getInstance().getDatabaseHelper().getDao(Overview.class);

		    overview = overviewDao.queryBuilder().where().eq("type", period+suffix).queryForFirst();
		    
			
			// new String(byte[]) decodes the stored response with the platform default charset
			// before Gson maps it to OverviewDetailResult.
			overviewDetail = gson.fromJson(new String(overview.getResponseBytes()), new TypeToken<OverviewDetailResult>() {}.getType());
		}catch(Exception e){
			Log.e("Exception",""+e.getLocalizedMessage());
		}
		
		rebuildZoneList();
	}

	/**
	 * Rebuilds zones and wardsByZone from the users of entry position - 1. The first pass counts
	 * users per zone in first-seen order. The second pass runs once per zone and counts that
	 * zone's users per ward. Zone or ward names that are null or the text "null" are grouped under
	 * the other-zone and other-ward strings, which is the same mapping the child click uses.
	 */
	void rebuildZoneList(){
		zones.clear();
		wardsByZone.clear();

        if(overviewDetail != null && overviewDetail.getData() !=null && overviewDetail.getData().get(position-1).getUsers()!= null ){
        for(OverviewDetailResult.InnerUniqueUserData item : overviewDetail.getData().get(position-1).getUsers()){
            String zone = item.getZoneName();
            // For example, users whose zones are A, B, A and null give zones [A:2, B:1, other:1]
            // in that order.
            if (zone == null||zone.equals("null")) {
                zone = getResources().getString(R.string.other_zone);
            }
            boolean flag = false;
            // Names in zones are unique, so at most one entry matches, but the loop still runs to
            // the end.
            for (ZoneSummary z: zones) {
                if (z.getName().equals(zone)) {
                    z.increment();
                    flag = true;
                }
            }
            if (flag==false) {
                zones.add(new ZoneSummary(zone,1));
            }
        }
        for(int j=0;j<zones.size();j++) {
            List<WardSummary> wards = new ArrayList<WardSummary>();
            for (OverviewDetailResult.InnerUniqueUserData item : overviewDetail.getData().get(position - 1).getUsers()) {
                String zone = item.getZoneName();
                String ward = item.getWardName();
                if (zone == null || zone.equals("null")) {
                    zone = getResources().getString(R.string.other_zone);
                }
                if (ward == null || ward.equals("null")) {
                    ward = getResources().getString(R.string.other_ward);
                }
                if (zones.get(j).getName().equals(zone)) {
                    boolean flag = false;
                    for (WardSummary w : wards) {
                        if (w.getName().equals(ward)) {
                            w.increment();
                            flag = true;
                        }
                    }
                    if (flag == false) {
                        wards.add(new WardSummary(ward, 1));
                    }
                }

            }
            // Every zone index gets an entry here, so getChildrenCount and getChild find a list
            // for each group.
            wardsByZone.put("" + j, wards);
        }
        }
		// The adapter must already exist at this point, which is why onCreate calls setupViews
		// before loadOverviewDetail.
		adapter.notifyDataSetChanged();

	}

	/**
	 * Maps groups to zones and children to that zone's wards, by index into the shared zones list
	 * and wardsByZone map.
	 */
	public class ZoneWardAdapter  extends BaseExpandableListAdapter{
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public WardSummary getChild(int groupPosition, int childPosition) {
			return wardsByZone.get(""+groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public ZoneSummary getGroup(int groupPosition) {
			return zones.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Group rows and child rows share one layout. A child row shows the icon and the child
		 * divider and hides the parent divider, the reverse of a group row, so each bind must set
		 * all three on a recycled view.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater)UniqueUserWardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RowViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_unique_user_ward_zone, null);
				holder = new RowViewHolder();

				holder.nameView = (TextView) convertView.findViewById(R.id.textName);
				holder.countView = (TextView) convertView.findViewById(R.id.textCount);
				holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.ivMore);
				holder.parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
				holder.childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);
				
				convertView.setTag(holder);	        	
			}else {
				holder = (RowViewHolder) convertView.getTag();
			}

			final WardSummary item = getChild(groupPosition,childPosition);
			holder.nameView.setText(item.getName());
			holder.countView.setText(""+item.getCount());
			holder.childDivider.setVisibility(View.VISIBLE);
			holder.parentDivider.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			// The more icon stays visible only for wards with a positive count.
			holder.moreIcon.setVisibility(item.getCount()<=0?View.INVISIBLE:View.VISIBLE);
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return wardsByZone.get(""+groupPosition).size();
		}

		@Override
		public int getGroupCount() {
			return zones.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater)UniqueUserWardActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RowViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_unique_user_ward_zone, null);
				holder = new RowViewHolder();

				holder.nameView = (TextView) convertView.findViewById(R.id.textName);
				holder.countView = (TextView) convertView.findViewById(R.id.textCount);
				holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.ivMore);
				holder.parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
				holder.childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);
				
				convertView.setTag(holder);	        	
			}else {
				holder = (RowViewHolder) convertView.getTag();
			}

			final ZoneSummary item = getGroup(groupPosition);
			holder.nameView.setText(item.getName());
			holder.countView.setText(""+item.getCount());
			holder.childDivider.setVisibility(View.GONE);
			holder.parentDivider.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
			// The more icon shows only on collapsed groups.
			if(isExpanded){
				holder.moreIcon.setVisibility(View.INVISIBLE);
			}else{
				holder.moreIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change whenever the lists are rebuilt, so they are
			// reported as unstable.
			return false;
		}

		private class RowViewHolder{
			TextView nameView;
			TextView countView;
			ImageView iconView;
			ImageView moreIcon;
			LinearLayout parentDivider;
			LinearLayout childDivider;
			
		}
	}

	public class ZoneSummary{
		private String name;
		private int count;
		ZoneSummary(String name, int count){
			this.name = name;
			this.count = count;
		}
		public int getCount(){
			return count;
		}
		public String getName(){
			return name;
		}
		void increment(){
			this.count += 1;
		}
	}



	public class WardSummary{
		private String name;
		private int count;
		WardSummary(String name, int count){
			this.name = name;
			this.count = count;
		}
		public int getCount(){
			return count;
		}
		public String getName(){
			return name;
		}
		void increment(){
			this.count += 1;
		}
	}
	
	public void btnBackClicked(View v){
		this.finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unique_user_ward);
		// With no extras, position stays 0, title and count stay null, and all flags stay false.
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position");
            title = extras.getString("title");
            count = extras.getString("count");
            
            if(extras.containsKey("header_title"))
            headerTitle = extras.getString("header_title");
            if(extras.containsKey("my_overview"))
        	myOverview  = extras.getBoolean("my_overview");
            if(extras.containsKey("field_attendance"))
        	fieldAttendance  = extras.getBoolean("field_attendance");
            if(extras.containsKey("gps_attendance"))
            gpsAttendance  = extras.getBoolean("gps_attendance");
        }
		setupViews();
		loadOverviewDetail();
	}

	void setupViews(){
		
		titleText.setText(title);
		countText.setText(count);
		
		titleView.setText(headerTitle);
		adapter = new ZoneWardAdapter();
        zoneWardList.setAdapter(adapter);


        // On a ward tap, collects the users of entry position - 1 whose normalized zone and ward
        // match the tapped row, so the count passed on equals that ward's count.
        zoneWardList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String wardname = adapter.getChild(groupPosition, childPosition).getName();
                String zonename = adapter.getGroup(groupPosition).getName();
                ArrayList<OverviewDetailResult.InnerUniqueUserData> userDatas = new ArrayList<OverviewDetailResult.InnerUniqueUserData>();
                for (OverviewDetailResult.InnerUniqueUserData item : overviewDetail.getData().get(position - 1).getUsers()) {
                    String zone = item.getZoneName();
                    if (zone == null || zone.equals("null")) {
                        zone = getResources().getString(R.string.other_zone);
                    }
                    String ward = item.getWardName();
                    if (ward == null || ward.equals("null")) {
                        ward = getResources().getString(R.string.other_ward);
                    }
                    if (wardname.equals(ward) && zonename.equals(zone)) {
                        userDatas.add(item);
                    }
                }
				
				Intent intent;
				// GPS attendance opens the attendance screen, and every other case opens
				// UniqueUserActivity.
				if(gpsAttendance){
					intent = new Intent(UniqueUserWardActivity.this, UniqueUserAttendanceActivity.class);
				}else if(fieldAttendance){
					intent = new Intent(UniqueUserWardActivity.this, UniqueUserActivity.class);
				}else{
					intent = new Intent(UniqueUserWardActivity.this, UniqueUserActivity.class);
				}
                intent.putExtra("user_data",userDatas);
                // The title gains a second line naming the zone and ward, for example "Title\nZone
                // A (Ward 3)".
                intent.putExtra("title",title+"\n"+zonename+" (" + wardname + ")");
                intent.putExtra("header_title", headerTitle);
                intent.putExtra("count",""+userDatas.size());
                startActivity(intent);

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
	}
	

}
