/*
 * Lists the recent projects stored in the local database and lets the user pick one to record
 * progress for. loadRecentProjects reads every RecentProject row into recentProjects, and the
 * inner adapter renders that list. Tapping a row opens the camera with request code 90 and
 * remembers the row index in selectedPosition. When the camera returns with result code 90,
 * onActivityResult sends the stored project and the returned photo path to
 * AddProgressTrackingActivity. selectedPosition is saved with the instance state so this pairing
 * survives recreation while the camera is open.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.IssueDescriptionActivity;
import com.fendevel.smartcity311.model.RecentProject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class RecentProjectsActivity extends RoboActivity
{
    /**
     * Extra key set to true in the intent that opens the camera for progress tracking; the same
     * string is also sent as the "type" value.
     */
    public static String EXTRA_IS_PROJECT_TRACKING = "extra.is.project.tracking";

    /**
     * Key under which onShowAllClick marks the opened description screen as a report.
     */
    private String EXTRA_IS_REPORT = "extra.is.report";


    @InjectView(R.id.lvRecentProjects)
    private ListView recentProjectsList;

    private RecentProjectAdapter adapter;
    private List<RecentProject> recentProjects = new ArrayList<>();
    /**
     * Index into recentProjects of the row whose camera capture is pending; it stays -1 until a
     * row is tapped.
     */
    private int selectedPosition = -1;
    private static final String STATE_SELECTED_POSITION = "state.selected.position";


    /**
     * Acts only when the camera finishes with result code 90 and returns data. The selected
     * project and the "extra.path" string from the result go to AddProgressTrackingActivity. Any
     * exception, such as an index that does not match the list, is caught and printed, and nothing
     * opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        if (resultCode == 90) {
            try {

                Intent intent1 = new Intent(this, AddProgressTrackingActivity.class);
                intent1.putExtra("recent_project_data", recentProjects.get(selectedPosition));
                intent1.putExtra("extra.path", data.getStringExtra("extra.path"));
                startActivity(intent1);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_projects);

        // Restores the pending row before the list is loaded, so a camera result delivered after
        // recreation still finds its project.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, -1);
        }

        loadRecentProjects();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }


    /**
     * Opens IssueDescriptionActivity in project-tracking report mode with an empty path and
     * category and sub-category 0.
     */
    public void onShowAllClick(View view) {
        Intent intent = new Intent(RecentProjectsActivity.this, IssueDescriptionActivity.class);
        intent.putExtra(EXTRA_IS_REPORT, true);
        intent.putExtra("type", IssueDescriptionActivity.EXTRA_IS_PROJECT_TRACKING);
        intent.putExtra(IssueDescriptionActivity.EXTRA_IS_PROJECT_TRACKING, true);
        intent.putExtra("extra.path", "");
        intent.putExtra("extra.category", 0);
        intent.putExtra("extra.sub.category", 0);
        startActivity(intent);
    }


    /**
     * Replaces recentProjects with all stored rows. On SQLException the earlier list, initially
     * empty, is kept and the error is printed.
     */
    public void loadRecentProjects() {

        adapter = new RecentProjectAdapter();

        try {
            recentProjects = UMApp.getInstance().getDatabaseManager().queryAll(RecentProject.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }


        recentProjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecentProjectsActivity.this, CamActivity.class);
                intent.putExtra(EXTRA_IS_PROJECT_TRACKING, true);
                intent.putExtra("type", EXTRA_IS_PROJECT_TRACKING);
                // startActivityForResult returns before the camera result arrives, so recording
                // the position after it still happens before onActivityResult runs.
                startActivityForResult(intent, 90);
                selectedPosition = position;
            }
        });


        // With nothing stored, the screen closes and gives its caller result code 200 with an
        // empty intent. finish does not return early, so the adapter is still attached below.
        if (recentProjects == null || recentProjects.size() == 0) {
            RecentProjectsActivity.this.setResult(200, new Intent());
            finish();
        }

        recentProjectsList.setAdapter(adapter);
    }


    /**
     * Reads recentProjects directly by position; the row click works from the position alone.
     */
    public class RecentProjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (recentProjects == null) {
                return 0;
            } else {
                return recentProjects.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {



            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            // Views are looked up once per inflated row and cached in a ViewHolder tag, and
            // recycled rows reuse them. The favourite, edit and export controls are hidden on
            // every inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_project, null);

                holder = new ViewHolder();

                holder.projectCodeView = (TextView) convertView
                        .findViewById(R.id.textProjectCode);

                holder.workNameView = (TextView) convertView
                        .findViewById(R.id.textWorkName);

                holder.editView = (TextView) convertView
                        .findViewById(R.id.textEdit);

                ViewGroup loadingItems = (ViewGroup) convertView
                        .findViewById(R.id.loadingItems);

                holder.exportButton = (ImageView) convertView
                        .findViewById(R.id.btnExportReport);

                holder.favButton = (ImageView) convertView
                        .findViewById(R.id.ibFav);
                holder.favButton.setVisibility(View.GONE);
                holder.editView.setVisibility(View.GONE);
                holder.exportButton.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final RecentProject project = recentProjects.get(position);

            holder.projectCodeView.setText(project.getCode());
            holder.workNameView.setText(project.getName());
            holder.favButton.setImageResource(R.drawable.ic_fav_act);
            // The click deletes the stored record by the id of the row at the captured position,
            // then drops that row from the list and redraws. A failed delete is printed, and the
            // row is still removed from the list.
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UMApp.getInstance().getDatabaseManager().deleteById(RecentProject.class, recentProjects.get(position).getId());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    recentProjects.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView projectCodeView;
            TextView workNameView;
            TextView editView;

            ImageView exportButton;

            ImageView favButton;
        }
    }


}
