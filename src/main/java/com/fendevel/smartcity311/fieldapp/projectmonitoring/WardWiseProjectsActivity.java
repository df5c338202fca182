/*
 * Lists the ward statistics of one zone received as data_zone, showing each ward's name and total,
 * and opens ProjectListActivity for a tapped ward. Three project mode flags and a main category
 * value read from the intent are passed on unchanged, together with the zone's and ward's ids,
 * names and count. refreshView fills the title, total count and shared wards list, which both the
 * inner WardListAdapter and the click handler read by position.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ProjectStatisticsResult;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class WardWiseProjectsActivity extends RoboActivity {

    /**
     * Keys under which the caller passes the three mode flags; each flag stays false when its key
     * is absent.
     */
    public static String EXTRA_IS_PROJECT = "extra.is.project";
    public static String EXTRA_IS_PROJECT_TRACKING = "extra.is.project.tracking";
    public static String EXTRA_IS_PROJECT_EXPORT = "extra.is.project.export";

    private ProjectStatisticsResult.InnerProjectZoneStatistics zoneStatistics;
    /**
     * Copied from zoneStatistics in refreshView. The adapter rows and the click handler both index
     * into it by list position.
     */
    private List<ProjectStatisticsResult.InnerProjectWardStatistics> wards;
    private WardListAdapter wardAdapter;
    private boolean isProject = false, isProjectTracking = false, isProjectExport = false;
    private String filterValue;

    @InjectView(R.id.tvTotalCount)
    private TextView totalCountView;

    @InjectView(R.id.tvTitle)
    private TextView titleView;

    @InjectView(R.id.tvNoProject)
    private TextView emptyView;

    @InjectView(R.id.lvProject)
    private ListView listView;

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ward_wise_projects);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read without a key check; a missing extra leaves zoneStatistics null, and
            // refreshView then skips the title, count and ward list.
            zoneStatistics = (ProjectStatisticsResult.InnerProjectZoneStatistics) extras.getSerializable("data_zone");
            if (extras.containsKey(EXTRA_IS_PROJECT))
                isProject = extras.getBoolean(EXTRA_IS_PROJECT);
            if (extras.containsKey(EXTRA_IS_PROJECT_TRACKING))
                isProjectTracking = extras.getBoolean(EXTRA_IS_PROJECT_TRACKING);
            if (extras.containsKey(EXTRA_IS_PROJECT_EXPORT))
                isProjectExport = extras.getBoolean(EXTRA_IS_PROJECT_EXPORT);
            // The main category is read under ProjectStatisticsActivity's key and later forwarded
            // under that same key.
            if (extras.containsKey(ProjectStatisticsActivity.EXTRA_MAIN_CATEGORY))
                filterValue = extras.getString(ProjectStatisticsActivity.EXTRA_MAIN_CATEGORY);
        }

        refreshView();
    }

    /**
     * A new adapter and click listener are installed each time this runs, and the empty view is
     * shown when there are no wards.
     */
    public void refreshView() {
        if (zoneStatistics != null) {
            titleView.setText(zoneStatistics.getZoneName());
            totalCountView.setText(zoneStatistics.getTotal());
            wards = zoneStatistics.getWards();
        }
        // The adapter reads wards when it builds rows, so wards must be set before this.
        wardAdapter = new WardListAdapter();
        listView.setAdapter(wardAdapter);
        // Listener on click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The flags read under this class's keys are sent on under
                // ProjectStatisticsActivity's key names, along with the tapped ward's id, name and
                // total.
                Intent intent = new Intent(WardWiseProjectsActivity.this, ProjectListActivity.class);
                intent.putExtra("zone_id", zoneStatistics.getZoneId());
                intent.putExtra("zone_name", zoneStatistics.getZoneName());
                intent.putExtra("ward_id", wards.get(position).getWardId());
                intent.putExtra("ward_name", wards.get(position).getWardName());
                intent.putExtra("count", wards.get(position).getTotal());
                intent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT, isProject);
                intent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_TRACKING, isProjectTracking);
                intent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_EXPORT, isProjectExport);
                intent.putExtra(ProjectStatisticsActivity.EXTRA_MAIN_CATEGORY, filterValue);
                startActivity(intent);
            }
        });

        // A null or empty ward list shows the no project text; any wards hide it.
        if (wards == null || wards.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public class WardListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (wards == null) ? 0 : wards.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; the click handler reads wards directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WardViewHolder holder;
            LayoutInflater vi = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // New rows inflate item_stuff_filter and store their two text views in a holder tag;
            // recycled rows reuse that tag instead of looking the views up again.
            if (convertView == null) {
                convertView = vi.inflate(
                        R.layout.item_stuff_filter, null);
                holder = new WardViewHolder();

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.tvCounter);

                convertView.setTag(holder);
            } else {
                holder = (WardViewHolder) convertView.getTag();
            }

            // Each row shows the ward name and the ward's total.
            ProjectStatisticsResult.InnerProjectWardStatistics ward = wards.get(position);
            holder.nameView.setText(ward.getWardName());
            holder.countView.setText(ward.getTotal());

            return convertView;
        }
    }

    /**
     * Caches a row's name and count views between recycles.
     */
    private class WardViewHolder {
        TextView nameView;
        TextView countView;
    }
}
