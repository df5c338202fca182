/*
 * Searches projects by code on the server page by page and lets the user act on a result according
 * to the mode flags in the starting intent. onCreate reads the search text and the flags, then
 * setupViews builds the adapter and the row click handler and starts the first loadProjects. Each
 * ProjectListTask result is appended to projects. When the adapter first draws the last row, the
 * load-more listener advances the queried page stored in the app preferences and loads again. In
 * tracking mode a tapped project is remembered and the camera opened with request code 90, and
 * onActivityResult hands that project and the photo path to AddProgressTrackingActivity.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.database.DbHelper;
import app.task.ProjectListTask;
import app.task2.ApiTask;
import app.dialog.MessageDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.RecentProject;
import com.fendevel.smartcity311.network.result.InnerProject;
import com.fendevel.smartcity311.network.result.ProjectListResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SearchProjectActivity extends RoboActivity
{
    public static String EXTRA_IS_PROJECT = "extra.is.project";
    public static String EXTRA_SEARCH_TEXT = "extra.search.text";
    public static String EXTRA_IS_PROJECT_TRACKING = "extra.is.project.tracking";
    public static String EXTRA_IS_PROJECT_EXPORT = "extra.is.project.export";

    /**
     * Called by ProjectAdapter when it needs the next page of results.
     */
    public interface LoadMoreListener {
        public void onLoadMore();
    }


    @InjectView(R.id.textTitle)
    private TextView titleText;

    @InjectView(R.id.tvNoIssues)
    private TextView noIssuesText;

    @InjectView(R.id.lvProject)
    private ListView projectList;

    private ProjectAdapter adapter;
    private ProjectListTask projectListTask;
    private ProgressDialog progressDialog;
    private List<InnerProject> projects = new ArrayList<>();
    private boolean isProjectSelection = false;
    private boolean isTrackingMode = false;
    private boolean isExportMode = false;
    int selectedPosition = -1;
    // The project the camera was opened for. The search reloads from its first page when the
    // screen is recreated while the camera is open, so the project itself is kept across recreation.
    private InnerProject selectedProject;
    private static final String STATE_SELECTED_PROJECT = "state.selected.project";
    /**
     * Code filter sent with every page request and shown in the title; it stays empty unless the
     * intent supplies it.
     */
    private String searchText = "";


    /**
     * Reads the page counters kept in the app preferences. A page count of 0, or a last received
     * page at or past the count, means no pages remain. For example, page 2 of 3 received gives
     * true, and page 3 of 3 gives false. The adapter uses this only to show the loading footer on
     * the last row.
     */
    private boolean hasMorePages()
    {
        AppPreferences prefs = UMApp.getInstance().getPreferences();

        int lastReceived = prefs.getLastReceivedPage();
        int pagesCount = prefs.getPagesCount();

        if (pagesCount == 0 || lastReceived >= pagesCount)
            return false;

        return true;
    }



    /**
     * Requests the page stored as the last queried page, sorted by code and filtered by
     * searchText, behind a cancellable progress dialog. When isOffline returns true, nothing is
     * requested and no dialog appears. The result listener dismisses the dialog first, so it
     * closes on success and on every error path.
     */
    public void loadProjects() {
        if (isOffline())
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Please wait...\nLoading Project List.");
        progressDialog.show();

        projectListTask = new ProjectListTask(this);

        int page = UMApp.getInstance().getPreferences().getLastQueriedPage();

        projectListTask.setPage(page);


        // ids and filters are parallel lists: each option name pairs with the value at the same
        // index.
        List<String> ids = new ArrayList<>();
        List<String> filters = new ArrayList<>();

        ids.add("options[sort]");
        filters.add("code");

        ids.add("options[code]");
        filters.add(searchText);

        projectListTask.setIds(ids);
        projectListTask.setFilters(filters);
        projectListTask.setListener(new ApiTask.ResultListener()
        {
            @Override
            public void onResult(boolean success, boolean cancelled)
            {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                ProjectListResult projectListResult = projectListTask.getResult();

                if (!success) {
                    if (projectListResult == null)
                        return;

                    if (projectListResult.getError() == null)
                        return;

                    if (projectListResult.getError().getCode() == 104) {
                        String url = projectListResult.getError().getMessage();


                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);

                    } else if (projectListResult.getError().getCode() == 302) {
                        // The dialog needs a live window, so nothing is shown while the activity
                        // is closing.
                        if (isFinishing())
                            return;

                        final MessageDialog dialog = new MessageDialog(SearchProjectActivity.this);

                        dialog.setMessage(projectListResult.getError().getMessage());
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                UMApp.getInstance().getPreferences().setLogged(false);
                                Intent intent = new Intent(SearchProjectActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }

                    return;
                }

                // Pages are appended, not replaced, so the list grows as the user scrolls, and the
                // empty-state text reflects the combined size.
                List<InnerProject> projects = projectListResult.getProjects();


                SearchProjectActivity.this.projects.addAll(projects);
                adapter.notifyDataSetChanged();

                if (SearchProjectActivity.this.projects.size() > 0)
                    noIssuesText.setVisibility(View.GONE);
                else
                    noIssuesText.setVisibility(View.VISIBLE);
            }
        });


        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is used to
        // let this request run alongside other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            projectListTask.execute();
        else
            projectListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    void setupViews()
    {
        titleText.setText("Search Result for '"+searchText+"'");
        noIssuesText.setVisibility(View.GONE);

        adapter = new ProjectAdapter();

        // Advances the stored page only while it is below the known page count, then loads it.
        // With 3 pages and last queried 1, page 2 is stored and requested; at 3 the call does
        // nothing. The value is written before loadProjects reads it back.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                AppPreferences prefs = UMApp.getInstance().getPreferences();

                int lastQueried = prefs.getLastQueriedPage();
                int pagesCount = prefs.getPagesCount();

                if (pagesCount > 0 && lastQueried < pagesCount) {
                    prefs.setLastQueriedPage(++lastQueried);
                    loadProjects();
                }
            }
        });

        projectList.setAdapter(adapter);

        projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The three mode flags are checked independently, so a start intent with several
                // flags set triggers each matching action.
                final InnerProject project = projects.get(position);

                // Non-favourite projects are copied into the recent-projects table, keyed by code.
                // A record is saved only when none with the same code exists, so repeated taps do
                // not duplicate it. Database errors are printed and the click goes on.
                if (!project.isFavourite()) {
                    RecentProject recentProject = new RecentProject();
                    recentProject.setProjectId(project.getId());

                    recentProject.setCode(project.getCode());
                    recentProject.setName(UMApp.capitalize(project.getName().toLowerCase()));
                    recentProject.setCatId(project.getCategoryId());
                    recentProject.setSubCatId(project.getSubcategoryId());
                    recentProject.setZoneId(project.getZoneId());
                    recentProject.setWardId(project.getWardId());
                    recentProject.setZoneName(project.getZoneName());
                    recentProject.setWardName(project.getWardName());
                    try {
                        RecentProject project1 = UMApp.getInstance().getDatabaseManager().queryFirstByFields(RecentProject.class, DbHelper.singleEntryMap("code", project.getCode()));
                        if (project1 == null) {
                            UMApp.getInstance().getDatabaseManager().saveOrUpdate(RecentProject.class, recentProject);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                if ( isExportMode ) {
                    Intent exportIntent = new Intent(SearchProjectActivity.this, ViewReportPDFActivity.class);
                    exportIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
                    exportIntent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, project.getId());
                    exportIntent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
                    startActivity(exportIntent);

                }
                if (isProjectSelection) {

                    Intent intent = new Intent(SearchProjectActivity.this, CreateNewProjectActivity.class);
                    intent.putExtra("data", project);
                    startActivity(intent);
                }
                // The project object is kept, not just the index, because onActivityResult sends
                // it on and onSaveInstanceState preserves it.
                if (isTrackingMode) {
                    selectedPosition = position;
                    selectedProject = project;

                    Intent intent = new Intent(SearchProjectActivity.this, CamActivity.class);
                    intent.putExtra(EXTRA_IS_PROJECT_TRACKING, true);
                    intent.putExtra("type", EXTRA_IS_PROJECT_TRACKING);
                    startActivityForResult(intent, 90);
                }
            }
        });

        loadProjects();
    }

    protected boolean isOffline()
    {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Proceeds only on camera result code 90 with data. A missing extras bundle, or any other
     * exception, shows a toast asking the user to pick the project again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        if (resultCode == 90) {
            try {

                Intent intent1 = new Intent(this, AddProgressTrackingActivity.class);
                intent1.putExtra("project_data", selectedProject);
                intent1.putExtra("extra.path", data.getExtras().getString("extra.path"));
                startActivity(intent1);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not attach the photo. Please select the project again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Stores selectedProject through putSerializable, so InnerProject must remain Serializable for
     * this call to compile.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_SELECTED_PROJECT, selectedProject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_project);
        // Restored before setupViews starts the first load, so a camera result arriving after
        // recreation already has its project.
        if (savedInstanceState != null) {
            selectedProject = (InnerProject) savedInstanceState.getSerializable(STATE_SELECTED_PROJECT);
        }

        // Each setting changes only when its key is present. Absent keys keep the defaults: empty
        // search text and all modes off.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey(EXTRA_SEARCH_TEXT))
                searchText = bundle.getString(EXTRA_SEARCH_TEXT);

            if (bundle.containsKey(EXTRA_IS_PROJECT))
                isProjectSelection = bundle.getBoolean(EXTRA_IS_PROJECT);

            if (bundle.containsKey(EXTRA_IS_PROJECT_TRACKING))
                isTrackingMode = bundle.getBoolean(EXTRA_IS_PROJECT_TRACKING);

            if (bundle.containsKey(EXTRA_IS_PROJECT_EXPORT))
                isExportMode = bundle.getBoolean(EXTRA_IS_PROJECT_EXPORT);


        }

        setupViews();
    }


    /**
     * Draws projects straight from the activity's list and drives paging through loadMoreListener.
     * maxPositionSeen is the highest row index drawn so far.
     */
    public class ProjectAdapter extends BaseAdapter
    {
        private LoadMoreListener loadMoreListener;
        private int maxPositionSeen = 0;

        @Override
        public int getCount() {
            if (projects == null) {
                return 0;
            } else {
                return projects.size();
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

            // With 20 rows, the first draw of row 19 while maxPositionSeen is 12 requests a page.
            // Redrawing row 19 later does not, since maxPositionSeen is then 19. Once the next
            // page brings the count to 40, row 39 triggers a request again.
            int count = projects.size();

            //request the next page when the last row is first shown
            if( loadMoreListener != null && maxPositionSeen != count-1 && position == count-1){
                loadMoreListener.onLoadMore();
            }
            maxPositionSeen =  Math.max(maxPositionSeen, position);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;

            // Edit and export visibility is set only when a row view is inflated. It comes from
            // the mode flags fixed in onCreate, so recycled rows keep the right state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_project, null);

                holder = new ViewHolder();

                holder.projectCodeView = (TextView) convertView
                        .findViewById(R.id.textProjectCode);

                holder.workNameView = (TextView) convertView
                        .findViewById(R.id.textWorkName);

                holder.editView = (TextView) convertView
                        .findViewById(R.id.textEdit);

                holder.loadingItems = (ViewGroup) convertView
                        .findViewById(R.id.loadingItems);

                holder.exportButton = (ImageView) convertView
                        .findViewById(R.id.btnExportReport);

                holder.favButton = (ImageView) convertView
                        .findViewById(R.id.ibFav);
                holder.favButton.setVisibility(View.GONE);

                if (isProjectSelection) {
                    holder.editView.setVisibility(View.VISIBLE);
                } else {
                    holder.editView.setVisibility(View.GONE);
                }

                if (isExportMode) {
                    holder.exportButton.setVisibility(View.VISIBLE);
                } else {
                    holder.exportButton.setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final InnerProject project = projects.get(position);

            holder.projectCodeView.setText(project.getCode());
            holder.workNameView.setText(project.getName());

            // Listeners are reattached on every bind, so a recycled row acts on the project it now
            // shows and not the one it was created for.
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchProjectActivity.this, CreateNewProjectActivity.class);
                    intent.putExtra("data", project);
                    startActivity(intent);
                }
            });


            holder.exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent exportIntent = new Intent(SearchProjectActivity.this, ViewReportPDFActivity.class);
                    exportIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
                    exportIntent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, project.getId());
                    exportIntent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
                    startActivity(exportIntent);
                }
            });

            // The loading footer shows only on the last row and only while hasMorePages reports
            // more pages, so it hides once the final page has arrived.
            boolean doShow = ( position == (count-1) && hasMorePages() );
            holder.loadingItems.setVisibility( (doShow) ? View.VISIBLE : View.GONE);


            return convertView;
        }

        private class ViewHolder {
            TextView projectCodeView;
            TextView workNameView;
            TextView editView;

            ViewGroup loadingItems;

            ImageView exportButton;

            ImageView favButton;
        }


        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }
    }


}
