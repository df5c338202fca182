/*
 * Shows a paged list of projects filtered either by zone and ward or by department and category,
 * and sends a tapped project to an editor, a PDF report or the camera, depending on mode flags
 * from the launching intent. onCreate reads the extras, resets the paging counters kept in the app
 * preferences, then calls setupViews, which builds the adapter and starts the first loadProjects
 * call. When the last row is first bound, the adapter asks for the next page through
 * OnLoadMoreListener. loadProjects appends each page to the shared projects list and refreshes the
 * adapter, and rollBackPage undoes the page counter when a load fails or the device is offline.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.util.ActivityUtils;
import app.util.AppPreferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.ProjectListTask;

import app.database.DbHelper;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class ProjectListActivity extends RoboActivity {

    /**
     * RoboGuice fills these view fields once setContentView has run, so any code that touches
     * them, such as setupViews, must run after that call in onCreate.
     */
    @InjectView(R.id.tvNoIssues) private TextView noIssuesText;
    @InjectView(R.id.lvProject) private ListView projectListView;
    @InjectView(R.id.lucknowProjects) private ListView lucknowProjectsView;
    @InjectView(R.id.tvTotalCount) private TextView totalCountText;
    @InjectView(R.id.tvTitle) private TextView titleText;
    private ProjectAdapter projectAdapter;
    private ProjectListTask projectLoader;
    private ProgressDialog progressDialog;
    /**
     * The single list that the adapter reads and loadProjects appends to. Pages accumulate here in
     * arrival order, and only resetProjectList clears it.
     */
    private List<InnerProject> projects = new ArrayList<>();
    /**
     * Intent extra keys whose boolean values onCreate reads into the mode flags. The tracking key
     * is also passed to the camera as the value of its "type" extra.
     */
    public static String extraIsProject = "extra.is.project";
    public static String extraIsProjectTracking = "extra.is.project.tracking";
    public static String extraIsProjectExport = "extra.is.project.export";
    /**
     * Points at the live instance from onCreate until that same instance is destroyed.
     */
    public static Activity currentActivity;

    /**
     * The mode flags are independent: the click handlers test each one in turn, so an intent that
     * sets more than one of them launches more than one screen from a single tap.
     */
    private boolean isProjectMode = false;
    private boolean isTrackingMode = false;
    private boolean isExportMode = false;
    /**
     * Set only in setupViews from the client id. It picks the row layout, the list view that is
     * shown and the branch used in getView.
     */
    private boolean isAllaRenMode = false;
    /**
     * A non-empty zoneId selects zone and ward filtering and a "zone(ward)" title; otherwise
     * department id and category are used.
     */
    private String zoneId;
    private String wardId;
    private String zoneName;
    private String wardName;
    private String departmentName;
    private String departmentId;
    private String departmentCategoryName;
    private String statisticsCategoryName;
    private String count;

    /**
     * Written together with selectedProject when a row is tapped in tracking mode.
     */
    int selectedPosition=-1;
    // The project the camera was opened for. The list reloads from its first page when the screen
    // is recreated while the camera is open, so the project itself is kept across recreation.
    private InnerProject selectedProject;
    /**
     * Bundle key used by onSaveInstanceState and onCreate to carry selectedProject across
     * recreation.
     */
    private static final String STATE_SELECTED_PROJECT = "state.selected.project";
    /**
     * Callback from the adapter to the activity; setupViews implements it to advance the queried
     * page and call loadProjects.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Caches the row's child views so each bind skips findViewById. Only the fields for the layout
     * it was built for are filled; the rest stay null.
     */
    private class ViewHolder {
        TextView projectCodeText;
        TextView complaintTitle, nameTitle,statusTitle,tagTitle;
        TextView complaintNoText;
        TextView workNameText;
        TextView userNameText,statusText,tagText,dayProgressText,issueTitleText,issueIndexText;
        TextView editButton;
        TextView zoneText;
        TextView wardText;
        ImageView exportButton;
        TextView authorText;
        LinearLayout reporterLayout,mainLayout,dayProgressLayout;

        ImageView favouriteButton,videoIcon;
        ImageView photoView;
        CheckBox issueCheckBox;
        ViewGroup loadingItems;
    }

    /**
     * Inner adapter that reads the activity's projects list and mode flags directly, so after
     * notifyDataSetChanged its rows follow whatever loadProjects has appended.
     */
    public class ProjectAdapter extends BaseAdapter {

        /**
         * Highest row position bound so far. rollBackPage sets it to -1 so that the current last
         * row can trigger a load again.
         */
        private int lastPosition = 0;
        private OnLoadMoreListener loadMoreListener;

        public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getCount() {
            return projects == null ? 0 : projects.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0l;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Index of the final loaded row, for example 19 with 20 projects and 39 once a second
            // page of 20 is appended.
            int lastPageItemPosition = projects.size() - 1;

            // Track the furthest row ever bound. Once the last row has been seen, binding it again
            // does not fire onLoadMore a second time. A new request happens only after the list
            // grows and the new last row is reached, or after a failed load rolls lastPosition back.
            int lastBound = lastPosition;
            lastPosition = Math.max(lastPosition, position);

            // Request the next page once the last loaded row is shown for the first time
            if (loadMoreListener != null && lastBound != lastPageItemPosition && position == lastPageItemPosition) {
                // With 20 rows and lastPosition at 12, binding row 19 gives lastBound 12 and
                // fires; scrolling back and binding 19 again gives lastBound 19 and does not fire.
                loadMoreListener.onLoadMore();
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;

            // A recycled view keeps the holder of the layout it was inflated with.
            // isAllaRenMode must therefore be fixed before the adapter binds any rows, or
            // recycled rows would carry the wrong holder fields.
            if (view == null) {
                if (isAllaRenMode) {
                    view = inflater.inflate(R.layout.item_citizen_issue, null);
                }else
                {
                    view = inflater.inflate(R.layout.item_project, null);
                }
                viewHolder = new ViewHolder();

                if (isAllaRenMode) {
                    viewHolder.complaintTitle=(TextView)view.findViewById(R.id.complaintTitle);
                    viewHolder.nameTitle=(TextView)view.findViewById(R.id.nameTitle);
                    viewHolder.statusTitle=(TextView)view.findViewById(R.id.statusTitle);
                    viewHolder.tagTitle=(TextView)view.findViewById(R.id.tagTitle);
                    viewHolder.complaintNoText=(TextView)view.findViewById(R.id.tvComplaintNo);
                    viewHolder.userNameText=(TextView)view.findViewById(R.id.tvUserName);
                    viewHolder.statusText=(TextView)view.findViewById(R.id.tvStatus);
                    viewHolder.tagText=(TextView)view.findViewById(R.id.tvTag);
                    viewHolder.issueTitleText=(TextView)view.findViewById(R.id.tfIssueTitle);
                    viewHolder.dayProgressText=(TextView)view.findViewById(R.id.tvDayProgress);
                    viewHolder.photoView = (ImageView) view.findViewById(R.id.ivPhoto);
                    viewHolder.videoIcon=(ImageView)view.findViewById(R.id.imgVideoIcon);
                    viewHolder.issueCheckBox=(CheckBox)view.findViewById(R.id.cbIssue);
                    viewHolder.mainLayout=(LinearLayout)view.findViewById(R.id.llMain);
                    viewHolder.dayProgressLayout=(LinearLayout)view.findViewById(R.id.llDayProgress);
                    viewHolder.issueIndexText=(TextView)view.findViewById(R.id.tvIssueIndex);
                    viewHolder.loadingItems = (ViewGroup) view.findViewById(R.id.loadingItems);
                    // These visibilities are set once, when the view is inflated. They stay
                    // correct on recycled rows because they are the same for every project in this
                    // mode.
                    viewHolder.dayProgressLayout.setVisibility(View.VISIBLE);
                    viewHolder.issueCheckBox.setVisibility(View.GONE);
                    viewHolder.issueTitleText.setVisibility(View.GONE);
                    viewHolder.videoIcon.setVisibility(View.GONE);
                    viewHolder.issueIndexText.setVisibility(View.GONE);
                }else {
                    viewHolder.projectCodeText = (TextView) view.findViewById(R.id.textProjectCode);
                    viewHolder.workNameText = (TextView) view.findViewById(R.id.textWorkName);
                    viewHolder.zoneText = (TextView) view.findViewById(R.id.textZone);
                    viewHolder.wardText = (TextView) view.findViewById(R.id.textWard);
                    viewHolder.editButton = (TextView) view.findViewById(R.id.textEdit);
                    viewHolder.authorText = (TextView) view.findViewById(R.id.tvAuthor);
                    viewHolder.loadingItems = (ViewGroup) view.findViewById(R.id.loadingItems);
                    viewHolder.exportButton = (ImageView) view.findViewById(R.id.btnExportReport);
                    viewHolder.reporterLayout = (LinearLayout) view.findViewById(R.id.llReporter);
                    viewHolder.favouriteButton = (ImageView) view.findViewById(R.id.ibFav);
                    // Favourites are hidden on every project-layout row.
                    viewHolder.favouriteButton.setVisibility(View.GONE);
                    // Set only at inflation. This holds for recycled rows because isExportMode is
                    // read once in onCreate and never changes.
                    if (isExportMode) {
                        viewHolder.exportButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.exportButton.setVisibility(View.GONE);
                    }
                }
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Fetched by position from the shared list, which is only appended to between resets,
            // so loaded positions stay stable.
            final InnerProject project = projects.get(position);
            if (isAllaRenMode) {
                // Relabels the citizen-issue layout's captions so they describe project code, name
                // and financial and physical progress. This is done on every bind.
                viewHolder.complaintTitle.setText(getResources().getString(R.string.project_code_));
                viewHolder.nameTitle.setText(getResources().getString(R.string.project_name_));
                viewHolder.statusTitle.setText(getResources().getString(R.string.finance_Progress));
                viewHolder.tagTitle.setText(getResources().getString(R.string.physical_Progress));
                // The leading space separates each value from its caption in the row.
                viewHolder.complaintNoText.setText(" " + project.getCode());
                if (project.getName() != null && !project.getName().equals("")) {
                    viewHolder.userNameText.setText(" " + project.getName());
                } else {
                    viewHolder.userNameText.setText("Project Description Not Available");
                }

                viewHolder.statusText.setText(" " + project.getFinancialProgress());
                viewHolder.tagText.setText(" " + project.getPhysicalProgress());
                viewHolder.dayProgressText.setText(" " + project.getDayProgress());
                viewHolder.photoView.setPadding(2, 2, 2, 2);
                // Picasso loads the thumbnail asynchronously. A new load into a recycled ImageView
                // replaces any earlier request for that view.
                Picasso.get().load(project.getsite_photo_url().getThumb()).into(viewHolder.photoView);
                viewHolder.photoView.setBackgroundResource(R.drawable.i_or_ii_border_secondary2dp);



                // A new listener is attached on every bind. It looks the project up again by
                // position when tapped, so it acts on the row's current project.
                viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final InnerProject  project = projects.get(position);
                        // Unless the client id is one of the three listed, a tapped project that
                        // is not a favourite is saved as a RecentProject. A save happens only when
                        // no stored entry has the same code, so repeated taps do not add
                        // duplicates.
                        if(!(UMApp.getInstance().getPreferences().getClientId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getClientId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getClientId().equals("5a52f7cf28ebee4a30f333ce")) && !project.isFavourite()) {
                            RecentProject recentProject = new RecentProject();

                            recentProject.setProjectId(project.getId());
                            recentProject.setCode(project.getCode());
                            recentProject.setName(project.getName() == null ? "" : UMApp.toTitleCase(project.getName().toLowerCase()));
                            recentProject.setCatId(project.getCategoryId());
                            recentProject.setSubCatId(project.getSubcategoryId());
                            recentProject.setZoneId(project.getZoneId());
                            recentProject.setWardId(project.getWardId());
                            recentProject.setZoneName(project.getZoneName());
                            recentProject.setWardName(project.getWardName());

                            try {
                                // Entries are matched by code, not by project id. A database error
                                // is only logged, and navigation below still goes ahead.
                                RecentProject prj = UMApp.getInstance().getDatabase().queryFirstByFields(RecentProject.class, DbHelper.singleEntryMap("code", project.getCode()));
                                if (prj == null) {
                                    UMApp.getInstance().getDatabase().saveOrUpdate(RecentProject.class, recentProject);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each mode is tested separately, with no else, matching the list-level
                        // click handler in setupViews.
                        if (isExportMode) {
                            Intent i = new Intent(ProjectListActivity.this, ViewReportPDFActivity.class);
                            i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE,"project_tracking");
                            i.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, project.getId());
                            i.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
                            startActivity(i);
                        }
                        if (isProjectMode) {
                            Intent intent = new Intent(ProjectListActivity.this, CreateNewProjectActivity.class);
                            intent.putExtra("data", project);
                            intent.putExtra("isnew",false);
                            startActivity(intent);
                        }
                        // selectedProject must be set before launching the camera.
                        // onActivityResult uses it to pick the project the photo belongs to.
                        if (isTrackingMode) {
                            selectedPosition=position;
                            selectedProject=project;
                            Intent intent = new Intent(ProjectListActivity.this, CamActivity.class);
                            intent.putExtra(extraIsProjectTracking, true);
                            intent.putExtra("type", extraIsProjectTracking);
                            // Request code 90. onActivityResult acts when the camera returns
                            // result code 90 with data.
                            startActivityForResult(intent, 90);
                        }

                    }
                });
                // The loading spinner appears only on the final row and only while hasMorePages
                // reports that pages remain.
                boolean isLoading = position == lastPageItemPosition && hasMorePages();
                viewHolder.loadingItems.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            } else {
                // Project-layout branch: every text is rewritten on each bind so a recycled row
                // shows nothing from its previous project.
                viewHolder.projectCodeText.setText(project.getCode());
                // Reporter details are only shown for these clients
                if (UMApp.getInstance().getPreferences().getClientId().equals("590d75ee28ebee2846ca1edc") ||
                        UMApp.getInstance().getPreferences().getClientId().equals("59db0a6228ebee59363a332d") ||
                        UMApp.getInstance().getPreferences().getClientId().equals("5a52f7cf28ebee4a30f333ce")) {
                    viewHolder.reporterLayout.setVisibility(View.VISIBLE);
                    // Shows first name, last name and, in parentheses, the mobile number from the
                    // project's user info.
                    viewHolder.authorText.setText(project.getUser_info().getFirst_name() + ' ' + project.getUser_info().getLast_name()
                            + " (" + project.getUser_info().getMobileNumber() + ")");
                } else {
                    viewHolder.reporterLayout.setVisibility(View.GONE);
                }
                // A null or empty zone or ward name is shown as "Other".
                if (project.getZoneName() != null && !project.getZoneName().equals("")) {
                    viewHolder.zoneText.setText(project.getZoneName());
                } else {
                    viewHolder.zoneText.setText("Other");
                }
                if (project.getWardName() != null && !project.getWardName().equals("")) {
                    viewHolder.wardText.setText(project.getWardName());
                } else {
                    viewHolder.wardText.setText("Other");
                }
                if (project.getName() != null && !project.getName().equals("")) {
                    viewHolder.workNameText.setText(project.getName());
                } else {
                    viewHolder.workNameText.setText("Project Description Not Available");
                }
                // Opens the editor with the project but, unlike a row tap in project mode, without
                // the "isnew" extra.
                viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProjectListActivity.this, CreateNewProjectActivity.class);
                        intent.putExtra("data", project);
                        startActivity(intent);
                    }
                });
                // The listener is attached in every mode, but the button is only visible in export
                // mode, as set at inflation.
                viewHolder.exportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(ProjectListActivity.this, ViewReportPDFActivity.class);
                        i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
                        i.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, project.getId());
                        i.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
                        startActivity(i);
                    }
                });
                boolean isLoading = position == lastPageItemPosition && hasMorePages();
                viewHolder.loadingItems.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
            return view;
        }
    }

    /**
     * Paging state lives in the app preferences. pagesCount 0 means no total is known yet, which
     * is the state resetProjectList leaves. For example, 2 received of 5 returns true, while 5 of
     * 5 returns false.
     */
    private boolean hasMorePages() {
        AppPreferences preferences = UMApp.getInstance().getPreferences();
        int lastReceivedPage = preferences.getLastReceivedPage();
        int pagesCount = preferences.getPagesCount();
        return pagesCount != 0 && lastReceivedPage < pagesCount;
    }

    /**
     * Starts paging over: page 1 is the next to query, nothing has been received and the total is
     * unknown. Until a total is stored, onLoadMore makes no request. It runs in onCreate before
     * setupViews so the first load asks for page 1.
     */
    private void resetProjectList() {
        projects.clear();

        AppPreferences preferences = UMApp.getInstance().getPreferences();
        preferences.setLastQueriedPage(1);
        preferences.setLastReceivedPage(0);
        preferences.setPagesCount(0);
    }

    /**
     * Undoes the increment onLoadMore made before a failed or skipped load. For example, a failed
     * page 3 sets the counter back to 2, so the next onLoadMore asks for 3 again. The counter
     * never drops below 1.
     */
    private void rollBackPage() {
        AppPreferences preferences = UMApp.getInstance().getPreferences();
        int lastQueriedPage = preferences.getLastQueriedPage();
        if (lastQueriedPage > 1) {
            preferences.setLastQueriedPage(lastQueriedPage - 1);
        }
        if (projectAdapter != null) {
            projectAdapter.lastPosition = -1;
        }
    }

    /**
     * Requests the page stored as last queried, using the current zone or department filters, and
     * appends the result to projects.
     */
    public void loadProjects() {
        // When offline, a no-internet notice is shown and no request is made. The paging counters
        // advanced by onLoadMore are rolled back so the page can be requested again.
        if (isOffline())
        {
            rollBackPage();
            return;
        }

        // The dialog ignores taps outside it, but the back key can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Please wait...\nLoading Project List.");
        progressDialog.show();



        // A fresh task is built on every call because an AsyncTask instance can be executed only
        // once.
        projectLoader = new ProjectListTask(this);
        int lastQueriedPage = UMApp.getInstance().getPreferences().getLastQueriedPage();
        projectLoader.setPage(lastQueriedPage);
        // Keys and values are built in step, so the key at each index pairs with the value at the
        // same index. On the zone path this gives sort=code, zone_id and ward_id.
        List<String> ids = new ArrayList<>();
        List<String> filters = new ArrayList<>();
        ids.add("options[sort]");
        filters.add("code");
        if (!TextUtils.isEmpty(zoneId)) {
            ids.add("options[zone_id]");
            filters.add(zoneId);
            ids.add("options[ward_id]");
            filters.add(wardId);
        } else {
            ids.add("options[department_id]");
            filters.add(departmentId);
            ids.add("options[main_category_name]");
            filters.add(departmentCategoryName);
        }
        // On the department path this adds a second main_category_name pair after the one with
        // departmentCategoryName.
        if (!TextUtils.isEmpty(statisticsCategoryName)) {
            ids.add("options[main_category_name]");
            filters.add(statisticsCategoryName);
        }

        projectLoader.setIds(ids);
        projectLoader.setFilters(filters);




        projectLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean isCancalled) {
                // The dialog is dismissed first so that neither the error screens nor the
                // refreshed list appear behind it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ProjectListResult result = projectLoader.getResult();
                if (success == false) {
                    // Any failure rolls the page back, whether or not an error body came with it.
                    rollBackPage();
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String buildUrl = result.getError().getMessage();
                            if (!buildUrl.startsWith("http://") && !buildUrl.startsWith("https://")) {
                                buildUrl = "http://" + buildUrl;
                            }
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(buildUrl));
                            startActivity(intent);
                        }else if(result.getError().getCode()==302) {
                            // Showing a dialog on an activity that is finishing would fail, so the
                            // message is dropped in that case.
                            if (isFinishing()) {
                                return;
                            }
                                final MessageDialog dialog = new MessageDialog(ProjectListActivity.this);
                                dialog.setMessageText(result.getError().getMessage());
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // On OK the user is marked logged out, and the home screen
                                        // is started with the stack above it cleared before this
                                        // screen finishes.
                                        UMApp.getInstance().getPreferences().setLogged(false);
                                        Intent intent = new Intent(ProjectListActivity.this, FieldAppHomeScreenActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();

                        }
                    }
                } else {
                    final List<InnerProject> tmp = result.getProjects();
                    // New rows are appended, never replaced, so each page extends the list. The
                    // adapter's last-row index moves forward, which allows the next onLoadMore.
                    projects.addAll(tmp);
                    projectAdapter.notifyDataSetChanged();
                    // The empty notice is driven by the total list size, not by the size of this
                    // page.
                    if (projects.size() > 0) {
                        noIssuesText.setVisibility(View.GONE);
                    } else {
                        noIssuesText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Before Honeycomb, execute already ran tasks in parallel. From Honeycomb on it runs them
        // one at a time, so the thread pool executor is used to keep the old behaviour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            projectLoader.execute();
        } else {
            projectLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Depends on the filter fields and mode flags that onCreate reads from the extras, so it must
     * run after they are set.
     */
    void setupViews() {
        // This client uses the citizen-issue style list
        if(UMApp.getInstance().getPreferences().getClientId().equals("5abdccfe28ebeedc49f334c2")){
            isAllaRenMode=true;
        }
        if (!TextUtils.isEmpty(zoneId)) {

            // Shows the title as zone(ward), for example "North(12)".
            titleText.setText(zoneName + "(" + wardName + ")");
        } else {
            titleText.setText(""+departmentName);
        }
        totalCountText.setText("" + count);

        noIssuesText.setVisibility(View.GONE);
        projectAdapter = new ProjectAdapter();
        // Moves to the next page only when a total is known and has not been reached, then calls
        // loadProjects, which reads the stored value. For example, with 4 pages and page 2
        // queried, page 3 is stored and requested.
        projectAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                AppPreferences preferences = UMApp.getInstance().getPreferences();

                int lastQueriedPage = preferences.getLastQueriedPage();
                int pagesCount = preferences.getPagesCount();

                if (pagesCount > 0 && lastQueriedPage < pagesCount) {
                    lastQueriedPage++;

                    preferences.setLastQueriedPage(lastQueriedPage);

                    loadProjects();
                }
            }
        });
        // Only one of the two list views shows the adapter. In isAllaRenMode, row taps are handled
        // by each row's mainLayout listener, not by an item click listener.
        if(isAllaRenMode){
            lucknowProjectsView.setVisibility(View.VISIBLE);
            projectListView.setVisibility(View.GONE);
            lucknowProjectsView.setAdapter(projectAdapter);
        }else {
            projectListView.setAdapter(projectAdapter);
        }
        // Registered on projectListView only. It repeats the per-row handler: record a recent
        // project, then act on each enabled mode.
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final InnerProject project = projects.get(position);
                if (!(UMApp.getInstance().getPreferences().getClientId().equals("590d75ee28ebee2846ca1edc") || UMApp.getInstance().getPreferences().getClientId().equals("59db0a6228ebee59363a332d") || UMApp.getInstance().getPreferences().getClientId().equals("5a52f7cf28ebee4a30f333ce")) && !project.isFavourite()) {
                    RecentProject recentProject = new RecentProject();

                    recentProject.setProjectId(project.getId());
                    recentProject.setCode(project.getCode());
                    recentProject.setName(project.getName() == null ? "" : UMApp.toTitleCase(project.getName().toLowerCase()));
                    recentProject.setCatId(project.getCategoryId());
                    recentProject.setSubCatId(project.getSubcategoryId());
                    recentProject.setZoneId(project.getZoneId());
                    recentProject.setWardId(project.getWardId());
                    recentProject.setZoneName(project.getZoneName());
                    recentProject.setWardName(project.getWardName());

                    try {
                        RecentProject prj = UMApp.getInstance().getDatabase().queryFirstByFields(RecentProject.class, DbHelper.singleEntryMap("code", project.getCode()));
                        if (prj == null) {
                            UMApp.getInstance().getDatabase().saveOrUpdate(RecentProject.class, recentProject);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if (isExportMode) {
                    Intent i = new Intent(ProjectListActivity.this, ViewReportPDFActivity.class);
                    i.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE,"project_tracking");
                    i.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, project.getId());
                    i.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
                    startActivity(i);
                }
                if (isProjectMode) {
                    Intent intent = new Intent(ProjectListActivity.this, CreateNewProjectActivity.class);
                    intent.putExtra("data", project);
                    intent.putExtra("isnew",false);
                    startActivity(intent);
                }
                if (isTrackingMode) {
                    selectedPosition=position;
                    selectedProject=project;
                    Intent intent = new Intent(ProjectListActivity.this, CamActivity.class);
                    intent.putExtra(extraIsProjectTracking, true);
                    intent.putExtra("type", extraIsProjectTracking);
                    startActivityForResult(intent, 90);
                }
            }
        });
        // Starts the first page load, page 1 after resetProjectList.
        loadProjects();
    }

    /**
     * Shows a no-internet notice as a side effect when it returns true.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, as when the camera is left without a result, is ignored.
        if (data == null) {
            //nothing to handle
            return;
        }
        // The photo path is passed on with the project chosen when the camera was started. Any
        // failure here, such as a missing extras bundle, is logged and the user is told.
        if (resultCode == 90) {
            try {
                Intent intent = new Intent(this, AddProgressTrackingActivity.class);
                // Uses the project kept at tap time, which onCreate restores if the screen was
                // recreated while the camera was open.
                intent.putExtra("project_data", selectedProject);
                intent.putExtra("extra.path", data.getExtras().getString("extra.path"));

                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not attach the photo. Please select the project again.", Toast.LENGTH_LONG).show();
            }

        }
    }

    public void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable compiles here only because InnerProject is Serializable.
        outState.putSerializable(STATE_SELECTED_PROJECT, selectedProject);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this instance, so a newer instance already
        // registered in onCreate is kept.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity= this;
        // RoboGuice injects the @InjectView fields when the content view is set, so this must come
        // before setupViews.
        setContentView(R.layout.activity_project_list);
        if (savedInstanceState != null) {
            selectedProject = (InnerProject) savedInstanceState.getSerializable(STATE_SELECTED_PROJECT);
        }
        // Every extra is optional. A missing key leaves its field null or its mode false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("count")) {
                count = extras.getString("count");
            }
            if (extras.containsKey("zone_id")) {
                zoneId = extras.getString("zone_id");
            }
            if (extras.containsKey("ward_id")) {
                wardId = extras.getString("ward_id");
            }
            if (extras.containsKey("zone_name")) {
                zoneName = extras.getString("zone_name");
            }
            if (extras.containsKey("ward_name")) {
                wardName = extras.getString("ward_name");
            }
            if (extras.containsKey("department_name")) {
                departmentName = extras.getString("department_name");
            }
            if (extras.containsKey("department_id")) {
                departmentId = extras.getString("department_id");
            }
            if (extras.containsKey(extraIsProject)) {
                isProjectMode = extras.getBoolean(extraIsProject);
            }
            if (extras.containsKey(extraIsProjectTracking)) {
                isTrackingMode = extras.getBoolean(extraIsProjectTracking);
            }
            if (extras.containsKey(extraIsProjectExport)) {
                isExportMode = extras.getBoolean(extraIsProjectExport);
            }
            // Both category names are kept separately: loadProjects sends the department one only
            // without a zone, and the statistics one whenever it is non-empty.
            if (extras.containsKey(ProjectDepartmentListActivity.EXTRA_MAIN_CATEGORY_NAME)) {
                departmentCategoryName = extras.getString(ProjectDepartmentListActivity.EXTRA_MAIN_CATEGORY_NAME);
            }
            if (extras.containsKey(ProjectStatisticsActivity.EXTRA_MAIN_CATEGORY)) {
                statisticsCategoryName = extras.getString(ProjectStatisticsActivity.EXTRA_MAIN_CATEGORY);
            }


        }

        // Runs on every creation, including recreation, so the list always restarts at page 1.
        resetProjectList();

        setupViews();

    }
}
