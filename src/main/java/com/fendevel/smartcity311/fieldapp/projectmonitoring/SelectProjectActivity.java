/*
 * Lets the user tick which projects to filter by and hands the choice back to the calling screen.
 * The rows live in the static projectItems. They come either from a serialized list passed in the
 * intent or from a ProjectListTask network request. In both cases a synthetic "All Projects" row
 * with id "0" sits at index 0. Checkbox clicks in ProjectListAdapter call setAllFiltered for that
 * row or toggleProjectFilter for the others, which keeps allSelected in step with the rows. The
 * Done button runs ApplyFilterTask, which builds a comma-separated string of the ticked rows and
 * finishes with result code 72.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.Project;
import com.fendevel.smartcity311.network.result.InnerProject;
import com.fendevel.smartcity311.network.result.ProjectListResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.ProjectListTask;

import app.task2.ApiTask;

import app.util.ActivityUtils;

import app.dialog.MessageDialog;

public class SelectProjectActivity extends RoboActivity {

    @InjectView(R.id.lvProject)
    private ListView projectListView;

    private ProjectListAdapter adapter;
    /**
     * Id of the project to pre-tick when the list is fetched; when it is null, every fetched
     * project starts ticked.
     */
    String projectId;

    /**
     * Static, so it is shared by the adapter, both tasks and the fetch listener and outlives this
     * instance until onDestroy sets it back to null; while the screen is shown, row 0 is the
     * synthetic "All Projects" row.
     */
    public static ArrayList<Project> projectItems;
    public static String EXTRA_PROJECT_STRING = "extra.project.string";
    public static String EXTRA_ALL_SELECTED = "extra.all.selected";
    private ProgressDialog progressDialog;
    private List<InnerProject> innerProjects;
    /**
     * True when every real project is ticked; it starts as true unless the is_all_selected extra
     * overrides it.
     */
    private boolean allSelected = true;
    private ProjectListTask projectListRequest;


    /**
     * Must run after onCreate has read the extras. A list that was passed in only gets the "All
     * Projects" row prepended here. An absent list starts empty and is filled by loadProjects. The
     * adapter is attached first, so getCount sees the empty list until the request returns.
     */
    void setupAdapter() {
        adapter = new ProjectListAdapter();
        projectListView.setAdapter(adapter);

        if (projectItems == null) {
            projectItems = new ArrayList<Project>();
            loadProjects();
        } else {
            Project allZones = new Project();
            allZones.setCode("All Projects");
            allZones.setId("0");
            allZones.setFiltered(allSelected);
            projectItems.add(0, allZones);
        }
    }

    protected boolean isConnected() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Used by row 0: it sets every row, row 0 included, to the same state, so unticking "All
     * Projects" unticks everything.
     */
    public void setAllFiltered(boolean allFiltered) {
        allSelected = allFiltered;
        for (Project zoneItem : projectItems) {
            zoneItem.setFiltered(allFiltered);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips one real row, then rescans the rows whose id is not "0" and ticks row 0 only if none
     * of them is unticked. Example: rows All, A (ticked), B (unticked); ticking B leaves no
     * unticked real row, so allSelected and row 0 both become true.
     */
    public void toggleProjectFilter(int position) {
        Project selectedItem = projectItems.get(position);
        selectedItem.setFiltered(!selectedItem.isFiltered());
        allSelected = true;

        for (Project item : projectItems) {
            if (!item.getId().equals("0") && item.isFiltered() == false) {
                allSelected = false;
                break;
            }
        }
        projectItems.get(0).setFiltered(allSelected);
        adapter.notifyDataSetChanged();
    }


    /**
     * Click hook set from the layout; it forwards to the normal back handling.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);

        // project_data carries a serialized list that replaces the static one, so ticks from an
        // earlier visit come back with it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("project_data")) {
                projectItems = (ArrayList<Project>) extras
                        .getSerializable("project_data");
            }
            if (extras.containsKey("project_id")) {
                projectId = extras
                        .getString("project_id");
            }
            if (extras.containsKey("is_all_selected")) {
                allSelected = extras
                        .getBoolean("is_all_selected");
            }


        }

        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        // Cancels any list request still running and closes an open dialog before the activity
        // goes away; clearing projectItems makes the next launch without project_data fetch again.
        if (projectListRequest != null) {
            projectListRequest.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        projectItems = null;
        super.onDestroy();
    }

    /**
     * From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the task is put on the
     * thread pool explicitly there.
     */
    public void onDoneClick(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ApplyFilterTask().execute();
        } else {
            new ApplyFilterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class ProjectListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The static list is null after onDestroy, so it is counted as empty then.
            return projectItems == null ? 0 : projectItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ProjectViewHolder holder;
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = vi.inflate(R.layout.item_request_type, null);
                holder = new ProjectViewHolder();
                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                // A Typeface is loaded from assets for each newly inflated row; recycled rows keep
                // the one set here.
                Typeface tf = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(tf);

                convertView.setTag(holder);
            } else {
                holder = (ProjectViewHolder) convertView.getTag();
            }
            final Project project = projectItems.get(position);
            holder.icon.setVisibility(View.INVISIBLE);
            holder.title.setText(project.getCode());
            holder.checkBox.setChecked(project.isFiltered());
            // A fresh listener is set on every bind so a recycled row acts on its current position
            // rather than the one it was first inflated for. Row 0 sets every row to the inverse
            // of its own state; other rows toggle only themselves.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        setAllFiltered(!project.isFiltered());
                    } else {
                        toggleProjectFilter(position);
                    }

                    // Marks the app-wide filter as changed on any tick, whatever the resulting
                    // state.
                    UMApp.getInstance().getFilter().setChanged(true);

                }
            });
            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);
            return convertView;
        }

        private class ProjectViewHolder {
            ImageView icon;
            TypefaceTextView title;
            LinearLayout parentDivider;
            LinearLayout childDivider;
            public CheckBox checkBox;
        }
    }

    private class ApplyFilterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the codes of ticked rows, each followed by a comma: ticked A and C give "A,C,".
         */
        String homeZoneFilterString = "";
        boolean hasSelection = false;

        @Override
        protected Void doInBackground(Void... params) {
            // When everything is selected no list is built; onPostExecute sends the
            // show_all_projects string instead.
            if (!allSelected) {
                for (Project item : projectItems) {
                    if (item.isFiltered()) {
                        homeZoneFilterString += item.getCode() + ",";
                        if (!hasSelection) {
                            hasSelection = true;
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The screen refuses to close in only one case: not all projects are selected and none
            // is ticked. The dialog leaves it open.
            if (!hasSelection && !allSelected) {
                MessageDialog dialog = new MessageDialog(SelectProjectActivity.this);
                dialog.setMessage(
                        "You can't leave this empty. Please select at least ONE Project.");
                dialog.show();
            } else {
                // The size check keeps remove(0) from throwing on an empty list.
                if (projectItems.size() > 0)
                    projectItems.remove(0); //removes the "All Projects" row
                Intent data = new Intent();
                data.putExtra(EXTRA_ALL_SELECTED, allSelected);
                data.putExtra(EXTRA_PROJECT_STRING, allSelected ? getString(R.string.show_all_projects)
                        : homeZoneFilterString);
                // Result code 72 is used rather than RESULT_OK, so the caller must compare against
                // 72.
                setResult(72, data);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared progressDialog field so that onPostExecute and onDestroy can
            // dismiss it.
            progressDialog = new ProgressDialog(SelectProjectActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
            progressDialog.show();

        }
    }


    /**
     * Fetches the project list for the stored current page with a single all_project option set to
     * "1", and shows a non-cancellable dialog until the listener runs.
     */
    public void loadProjects() {
        if (isConnected()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...\nLoading Project List.");
        progressDialog.show();
        projectListRequest = new ProjectListTask(this);
        int page = UMApp.getInstance().getPreferences().getCurrentPage();

        projectListRequest.setPage(page);
        List<String> ids = new ArrayList<String>();
        List<String> filters = new ArrayList<String>();
        ids.add("options[all_project]");
        filters.add("1");
        projectListRequest.setIds(ids);
        projectListRequest.setFilters(filters);
        projectListRequest.setIds(ids);
        projectListRequest.setFilters(filters);
        projectListRequest.setListener(new ApiTask.ResultListener() {


            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The result is read from the task inside the listener; on failure it may be null,
                // which the check below allows for.
                ProjectListResult result = projectListRequest.getResult();

                if (!success) {

                    if ((result != null && result.getError() != null)) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(SelectProjectActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setButtonClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
                                    Intent toSelectCityActivity = new Intent(SelectProjectActivity.this,
                                            FieldAppHomeScreenActivity.class);
                                    toSelectCityActivity.setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(toSelectCityActivity);
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }


                } else {
                    innerProjects = result.getProjects();
                    adapter.notifyDataSetChanged();
                    // Each fetched project becomes a Project. With no projectId every one is
                    // ticked; otherwise only the one whose id equals projectId is ticked. Example:
                    // projectId "7" with fetched ids "5" and "7" ticks only "7".
                    for (InnerProject innerProject : innerProjects
                            ) {
                        Project item = new Project();
                        item.setCode(innerProject.getCode());
                        item.setId(innerProject.getId());
                        if (projectId == null)
                            item.setFiltered(true);
                        else {
                            if (projectId.equals(item.getId()))
                                item.setFiltered(true);
                            else item.setFiltered(false);
                        }

                        projectItems.add(item);
                    }
                    // Inserted at index 0 after the loop, so it sits above the fetched rows; its
                    // tick comes from allSelected rather than from the rows below it.
                    Project allZones = new Project();
                    allZones.setCode("All Projects");
                    allZones.setId("0");
                    allZones.setFiltered(allSelected);
                    projectItems.add(0, allZones);
                    adapter.notifyDataSetChanged();

                }

            }

        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            projectListRequest.execute();
        } else {
            projectListRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
