/*
 * Shows one officer role's zones as an expandable list, with each zone's wards as its child rows.
 * onCreate reads the role and three pass-through filter strings (type, no_days, report_type) from
 * the intent, then showRoleSummary fills the title and total and builds a ZoneAdapter. The adapter
 * finds a zone's wards through a map keyed by the zone's list index as a string, so that map and
 * the zone list must stay in the same order. Tapping a ward row opens
 * OfficerDesignationListActivity with that ward's designations, zone and ward ids and names, the
 * role, the ward total and the forwarded filters.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.Role;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class OfficerZoneListActivity extends RoboActivity {

    @InjectView(R.id.lvZones)
    private ExpandableListView zoneList;

    @InjectView(R.id.tvTotalCount)
    private TypefaceTextView totalCountText;

    @InjectView(R.id.tvTitle)
    private TypefaceTextView titleText;

    /**
     * Deserialized from the "extra_role" extra; if it is absent this stays null and
     * showRoleSummary leaves the list, title and count untouched.
     */
    private Role role;

    private ZoneAdapter adapter;

    /**
     * Filter value that is not used on this screen; it is handed on unchanged to the designation
     * screen and is null when the intent lacks it.
     */
    private String type;

    /**
     * Passed through to the next screen like type; null when the "no_days" extra is missing.
     */
    private String noDays;

    /**
     * Passed through to the next screen like type; null when the "report_type" extra is missing.
     */
    private String reportType;

    private void showRoleSummary() {

        if (role != null) {

            // Building the adapter first lets the list fill in the same pass as the header texts;
            // a role code "A" and name "B" make the title "User Role: A (B)".
            setupZoneAdapter(role);
            titleText.setText("User Role: " + role.getOfficerRole() + " (" + role.getUserRoleName() + ")");
            totalCountText.setText(role.getTotal() + "");
        }

    }

    private void setupZoneAdapter(Role role) {

        // Wards are keyed by the zone's position in the list, as a string
        HashMap<String, List<Ward>> wardsByZone = new HashMap<String, List<Ward>>();
        List<Zone> zones = role.getZones();

        // For three zones this loop stores keys "0", "1" and "2", which line up with the group
        // positions the adapter receives.
        for (int i = 0; i < zones.size(); i++) {

            List<Ward> wards = zones.get(i).getWards();
            // A zone whose ward list is null is still stored; getChildrenCount then reports 0
            // children for it instead of failing.
            wardsByZone.put(i + "", wards);
        }

        adapter = new ZoneAdapter(this, zones, wardsByZone);
        // Handing the adapter to the view makes ExpandableListView call getGroupView and
        // getChildView as rows scroll into view.
        zoneList.setAdapter(adapter);
    }

    public void backClick(View v) {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officer_zone_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("extra_role")) {
                role = (Role) bundle.getSerializable("extra_role");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
            if (bundle.containsKey("no_days")) {
                noDays = bundle.getString("no_days");
            }
            if (bundle.containsKey("report_type")) {
                reportType = bundle.getString("report_type");
            }
        }

        // Runs only after the extras are read, because the header texts and the adapter both
        // depend on role.
        showRoleSummary();
    }

    /**
     * Adapts zones as groups and wards as children; it reads the enclosing activity's role and
     * filter fields when a ward is tapped, so it is an inner class and not a static one.
     */
    public class ZoneAdapter extends BaseExpandableListAdapter {

        private HashMap<String, List<Ward>> wardsByZone;
        private List<Zone> zones;
        private Context context;

        public ZoneAdapter(Context context, List<Zone> zones, HashMap<String, List<Ward>> wardsByZone) {
            this.context = context;
            this.zones = zones;
            this.wardsByZone = wardsByZone;
        }

        @Override
        public Ward getChild(int groupPosition, int childPosititon) {
            // Uses the same string key as setupZoneAdapter, so group position 1 reads the wards
            // stored under "1".
            return this.wardsByZone.get(groupPosition + "").get(childPosititon);
        }

        @Override
        public Zone getGroup(int groupPosition) {
            return this.zones.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View view, ViewGroup parent) {

            LayoutInflater inflater = null;
            ZoneViewHolder viewHolder = null;

            // A new row inflates the shared item layout, caches its subviews in a ZoneViewHolder
            // stored as the view's tag, and sets the light font once; a recycled row just takes
            // the holder back from its tag.
            if (view == null) {
                viewHolder = new ZoneViewHolder();
                inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.item_officer_zone, null);

                viewHolder.titleView = (TypefaceTextView) view.findViewById(R.id.tvTitle);
                viewHolder.counterView = (TypefaceTextView) view.findViewById(R.id.tvCounter);
                viewHolder.arrowView = (ImageView) view.findViewById(R.id.ivArrow);
                viewHolder.paddingView = (ImageView) view.findViewById(R.id.ivPadding);
                viewHolder.parentDividerView = (LinearLayout) view.findViewById(R.id.llParentDivider);
                viewHolder.childDividerView = (LinearLayout) view.findViewById(R.id.llChildDivider);
                viewHolder.headerView = (LinearLayout) view.findViewById(R.id.llHeader);

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
                viewHolder.titleView.setTypeface(typeface);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ZoneViewHolder) view.getTag();
            }

            // Declared final so the click listener below can capture the ward shown in this row.
            final Ward ward = this.wardsByZone.get(groupPosition + "").get(childPosition);
            viewHolder.titleView.setText(ward.getWard_name());
            viewHolder.counterView.setText(ward.getTotal() + "");
            // Group rows and ward rows share one layout, so each bind sets every toggled view:
            // ward rows show the indent padding and child divider and hide the parent divider, and
            // getGroupView does the opposite.
            viewHolder.paddingView.setVisibility(View.VISIBLE);
            viewHolder.childDividerView.setVisibility(View.VISIBLE);
            viewHolder.parentDividerView.setVisibility(View.GONE);
            viewHolder.arrowView.setImageResource(R.drawable.mystuff_arrow);
            // The listener is attached again on every bind, so a recycled row always opens the
            // ward it currently shows.
            viewHolder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The target screen receives the ward's designations plus the zone, ward and
                    // role identifiers, so it can work without fetching them again.
                    Intent i = new Intent(OfficerZoneListActivity.this, OfficerDesignationListActivity.class);
                    i.putExtra("extra_designation", ward.getDesignations());
                    i.putExtra("extra.zone.name", zones.get(groupPosition).getZone_name());
                    i.putExtra("extra.zone.id", zones.get(groupPosition).getZone_id());
                    i.putExtra("extra.ward.id", ward.getWard_id());
                    i.putExtra("extra.ward.name", ward.getWard_name());
                    // The role is read from the activity when the tap happens; it is the same role
                    // the adapter was built from.
                    i.putExtra("extra.role.code", role.getOfficerRole());
                    i.putExtra("extra.role.name", role.getUserRoleName());
                    i.putExtra("extra.count", ward.getTotal());
                    // The filters received by this screen are forwarded unchanged, so the next
                    // screen sees the same report settings.
                    i.putExtra("type", type);
                    i.putExtra("no_days", noDays);
                    i.putExtra("report_type", reportType);

                    startActivity(i);
                }
            });

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Returns 0 when a zone has no map entry or a null ward list, so such a zone expands
            // to nothing.
            if (this.wardsByZone.get(groupPosition + "") != null) {
                return this.wardsByZone.get(groupPosition + "").size();
            }

            return 0;
        }

        @Override
        public int getGroupCount() {
            return this.zones.size();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable through the list itself; a ward tap is handled by the
            // header click listener set in getChildView.
            return false;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view,
                                 ViewGroup parent) {

            LayoutInflater inflater = null;
            ZoneViewHolder viewHolder = null;

            // Group rows inflate the same layout as ward rows but use the regular font for the
            // zone name.
            if (view == null) {

                inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.item_officer_zone, null);

                viewHolder = new ZoneViewHolder();

                viewHolder.titleView = (TypefaceTextView) view.findViewById(R.id.tvTitle);
                viewHolder.counterView = (TypefaceTextView) view.findViewById(R.id.tvCounter);
                viewHolder.arrowView = (ImageView) view.findViewById(R.id.ivArrow);
                viewHolder.paddingView = (ImageView) view.findViewById(R.id.ivPadding);
                viewHolder.parentDividerView = (LinearLayout) view.findViewById(R.id.llParentDivider);
                viewHolder.childDividerView = (LinearLayout) view.findViewById(R.id.llChildDivider);

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                viewHolder.titleView.setTypeface(typeface);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ZoneViewHolder) view.getTag();
            }

            Zone zone = this.zones.get(groupPosition);
            viewHolder.titleView.setText(zone.getZone_name());
            viewHolder.counterView.setText(zone.getTotal() + "");
            viewHolder.childDividerView.setVisibility(View.GONE);
            viewHolder.parentDividerView.setVisibility(View.VISIBLE);
            // The arrow is shown on collapsed zones and hidden, but still takes up space, on
            // expanded ones.
            if (isExpanded) {
                viewHolder.arrowView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
            }
            viewHolder.paddingView.setVisibility(View.GONE);

            return view;
        }

        /**
         * Caches the row's subviews so a recycled row skips repeated findViewById lookups;
         * headerView is filled only for ward rows.
         */
        private class ZoneViewHolder {

            TypefaceTextView titleView, counterView;
            ImageView arrowView, paddingView;
            LinearLayout parentDividerView, childDividerView, headerView;
        }
    }
}
