/*
 * Lists project statistics grouped by zone, main category or department, or the locally stored
 * recent projects, and sends a tap to the next screen chosen by the mode flags. onCreate reads the
 * mode flags, plus any zone list and total passed in, from the intent extras. initViews then wires
 * the search box, picks the adapter for the active tab, and either shows the passed-in data or
 * calls loadProjects. The loadProjects listener fills zoneStatistics, which ZoneAdapter reads
 * directly, while RecentProjectAdapter reads recentProjects. A local "project_list_updated"
 * broadcast reloads the list, and clickedPosition survives recreation so the camera result can be
 * matched to the tapped recent project.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.RecentProject;
import com.fendevel.smartcity311.network.result.InnerProject;
import com.fendevel.smartcity311.network.result.ProjectStatisticsResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.SearchEditText;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.ProjectStatisticsTask;

import app.dialog.MessageDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.task2.ApiTask;

public class ProjectStatisticsActivity extends RoboActivity {

    /**
     * Intent extra keys shared with the search, ward-wise and camera screens. The three boolean
     * flags decide what a tap on a project does (export report, edit, or progress tracking), and
     * they are passed on unchanged to each screen opened from here.
     */
    public static String EXTRA_IS_PROJECT = "extra.is.project";
    public static String EXTRA_IS_PROJECT_TRACKING = "extra.is.project.tracking";
    public static String EXTRA_IS_PROJECT_EXPORT = "extra.is.project.export";
    public static String EXTRA_MAIN_CATEGORY = "extra.main.category";

    /**
     * Set in onCreate when the stored user role is 2, 3 or 4. Together with isProject it decides
     * whether recent rows show the edit link.
     */
    boolean canEdit;
    @InjectView(R.id.tvRecentProjects)
    private TextView recentProjectsTab;
    @InjectView(R.id.tvAllProjects)
    private TextView allProjectsTab;
    @InjectView(R.id.tvTotalCount)
    private TextView totalCountText;
    @InjectView(R.id.llTotalCount)
    private LinearLayout totalCountLayout;
    @InjectView(R.id.llAllProjects)
    private LinearLayout allProjectsLayout;
    @InjectView(R.id.llRecentProjects)
    private LinearLayout recentProjectsLayout;
    @InjectView(R.id.llSearch)
    private LinearLayout searchLayout;
    @InjectView(R.id.llTab)
    private LinearLayout tabLayout;
    @InjectView(R.id.editSearch)
    private SearchEditText searchEditText;
    @InjectView(R.id.ivClose)
    private ImageView closeIcon;
    private ProjectStatisticsTask loadTask;
    private ProgressDialog progressDialog;
    private ZoneAdapter zoneAdapter;
    private RecentProjectAdapter recentAdapter;
    /**
     * Rows for the all-projects tab, filled either by loadProjects or from the "zoneList_bundle"
     * extra when this screen is reopened for one main category. Null means nothing has arrived
     * yet, and initViews uses that to decide whether to call loadProjects.
     */
    private List<ProjectStatisticsResult.InnerProjectZoneStatistics> zoneStatistics;
    private boolean isProject = false, isProjectTracking = false, isProjectExport = false;
    @InjectView(R.id.lvProject)
    private ListView projectList;
    @InjectView(R.id.tvNoProject)
    private TextView noProjectText;
    /**
     * totalCount comes from the "total" extra and is shown only when zoneStatistics was passed in.
     * mainCategory is forwarded to the ward-wise screen.
     */
    private String totalCount, mainCategory;
    /**
     * Index into recentProjects of the row last tapped for progress tracking, where -1 means none.
     * It is saved in onSaveInstanceState so onActivityResult can still pick the project after the
     * activity is recreated.
     */
    int clickedPosition = -1;
    private static final String STATE_CLICKED_POSITION = "state.clicked.position";
    /**
     * Starts as an empty list rather than null, so onRecentProjectClick queries the database again
     * only if an earlier query left it null.
     */
    private List<RecentProject> recentProjects = new ArrayList<>();
    /**
     * True while the recent-projects tab is active. It is read from "extra.recent" and flipped by
     * onRecentProjectClick.
     */
    private boolean isRecent = false;
    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so only
     * in-app broadcasts reach it. Each "project_list_updated" broadcast triggers a fresh
     * loadProjects.
     */
    private BroadcastReceiver projectListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("project_list_updated")) {
                loadProjects();
            }
        }
    };

    /**
     * Tab 0 is recent projects and tab 1 is all projects. The selected tab gets blue text and the
     * selected drawable, the other gets gray text. Any other value changes nothing.
     */
    private void updateTabs(int tabPosition) {
        if (tabPosition == 0) {
            recentProjectsTab.setTextColor(Color.parseColor("#0079ff"));
            allProjectsTab.setTextColor(Color.parseColor("#555555"));
            recentProjectsLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
            allProjectsLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
        } else if (tabPosition == 1) {
            allProjectsTab.setTextColor(Color.parseColor("#0079ff"));
            recentProjectsTab.setTextColor(Color.parseColor("#555555"));
            allProjectsLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
            recentProjectsLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
        }
    }

    /**
     * Shows a cancelable progress dialog, then runs ProjectStatisticsTask. Its listener runs back
     * on the activity, dismisses the dialog, and either handles the error codes or stores the
     * result and refreshes ZoneAdapter. Each call creates a new dialog and task and replaces both
     * fields.
     */
    public void loadProjects() {
        // isOnline returns whatever ActivityUtils.showNoInternetIfOffline returns. When that is
        // true, nothing is loaded and the current list stays as it is.
        if (isOnline()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Please wait...\nLoading Project List.");
        progressDialog.show();
        loadTask = new ProjectStatisticsTask(this);
        loadTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean apiCallMade) {
                // The task can finish after the user has left the screen, so dialogs and views of
                // a finishing activity are not touched.
                if (isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ProjectStatisticsResult result = loadTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return;
                        } else if (result.getError().getCode() == 302) {
                            if (isFinishing()) return;
                            MessageDialog dialog = new MessageDialog(ProjectStatisticsActivity.this);
                            dialog.setMessageText(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);
                                    Intent intent = new Intent(ProjectStatisticsActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                            return;
                        }
                    }
                } else {
                    // zoneStatistics is replaced by the new list reference, which ZoneAdapter
                    // reads on the notify that follows.
                    totalCountText.setText(result.getTotalProjects());
                    zoneStatistics = result.getData();
                    zoneAdapter.notifyDataSetChanged();
                    if (zoneStatistics.size() > 0)
                        noProjectText.setVisibility(View.GONE);
                    else noProjectText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Before Honeycomb, execute() already runs tasks in parallel. From Honeycomb on it is
        // serial, so executeOnExecutor with THREAD_POOL_EXECUTOR keeps this task from waiting
        // behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            loadTask.execute();
        else
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called once from onCreate, after the mode flags are read. It builds both adapters, wires the
     * search box, attaches the adapter for the active tab and sets the row-click routing. Finally
     * it either loads statistics or shows a zone list that was passed in.
     */
    public void initViews() {
        recentAdapter = new RecentProjectAdapter();
        zoneAdapter = new ZoneAdapter();
        searchLayout.setVisibility(View.GONE);
        closeIcon.setVisibility(View.INVISIBLE);

        // The back key released while the keyboard is up reaches this listener, so the search bar
        // closes together with the keyboard.
        searchEditText.setKeyImeChangeListener(new SearchEditText.KeyImeChangeListener() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The clear icon shows whenever the box has text. When the box is emptied the icon
            // becomes INVISIBLE rather than GONE, so its space is kept, and an icon that is
            // already GONE is left alone.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (closeIcon != null) {
                        closeIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (closeIcon != null && closeIcon.getVisibility() != View.GONE) {
                        closeIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Blank or whitespace-only input only hides the
                // keyboard and returns false, so no search screen opens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden before the empty check, so it closes in both cases.
                    // Text is trimmed before it is sent, so "  road " searches for "road".
                    // Returning true marks the action as handled.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        return false;
                    }
                    Intent intent = new Intent(ProjectStatisticsActivity.this, SearchProjectActivity.class);
                    intent.putExtra(SearchProjectActivity.EXTRA_SEARCH_TEXT, searchEditText.getText().toString().trim());
                    intent.putExtra(EXTRA_IS_PROJECT, isProject);
                    intent.putExtra(EXTRA_IS_PROJECT_TRACKING, isProjectTracking);
                    intent.putExtra(EXTRA_IS_PROJECT_EXPORT, isProjectExport);
                    startActivity(intent);
                    flag = true;
                }
                return flag;
            }
        });
        // On the recent tab, every stored RecentProject row is read from the local database. A
        // SQLException only prints the stack trace and keeps the earlier list.
        if (isRecent) {
            try {
                recentProjects = UMApp.getInstance().getDatabaseHelper().queryForAll(RecentProject.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (recentProjects == null || recentProjects.size() == 0)
                noProjectText.setVisibility(View.VISIBLE);
            else noProjectText.setVisibility(View.GONE);
            updateTabs(0);
            projectList.setAdapter(recentAdapter);
            totalCountLayout.setVisibility(View.GONE);
        } else {
            updateTabs(1);
            projectList.setAdapter(zoneAdapter);
            totalCountLayout.setVisibility(View.VISIBLE);
        }
        noProjectText.setVisibility(View.GONE);
        // Taps are routed by tab. A recent row builds an InnerProject from its id, lowercased name
        // and code. A row on the all-projects tab opens a ward list when it has a zone name, and
        // otherwise a category or department screen.
        projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isRecent) {
                    RecentProject recentProject = recentProjects.get(position);
                    final InnerProject innerProject = new InnerProject();
                    innerProject.setId(recentProject.getProjectId());
                    innerProject.setName(recentProject.getName().toLowerCase());
                    innerProject.setCode(recentProject.getCode());
                    // The flags are checked one by one rather than with else-if. For example, with
                    // isProjectExport and isProject both true, one tap starts both the PDF report
                    // and the edit screen.
                    if (isProjectExport) {
                        Intent intent = new Intent(ProjectStatisticsActivity.this, ViewReportPDFActivity.class);
                        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
                        intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, innerProject.getId());
                        intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
                        startActivity(intent);
                    }
                    if (isProject) {
                        Intent intent = new Intent(ProjectStatisticsActivity.this, CreateNewProjectActivity.class);
                        intent.putExtra("data", innerProject);
                        intent.putExtra("recent_project_data", (Serializable) recentProjects.get(position));
                        startActivity(intent);
                    }
                    // The camera is started with request code 90. The tapped index is kept in
                    // clickedPosition because the result callback carries no row information.
                    if (isProjectTracking) {
                        clickedPosition = position;
                        Intent cameraIntent = new Intent(ProjectStatisticsActivity.this, CamActivity.class);
                        cameraIntent.putExtra(EXTRA_IS_PROJECT_TRACKING, true);
                        cameraIntent.putExtra("type", EXTRA_IS_PROJECT_TRACKING);
                        startActivityForResult(cameraIntent, 90);
                    }
                } else {
                    // Rows with a zone name are zones. Rows without one are category or department
                    // summaries, matching the title choice in ZoneAdapter.
                    if (!TextUtils.isEmpty(zoneStatistics.get(position).getZoneName())) {
                        Intent intent = new Intent(ProjectStatisticsActivity.this, WardWiseProjectsActivity.class);
                        intent.putExtra(EXTRA_IS_PROJECT, isProject);
                        intent.putExtra(EXTRA_IS_PROJECT_TRACKING, isProjectTracking);
                        intent.putExtra(EXTRA_IS_PROJECT_EXPORT, isProjectExport);
                        intent.putExtra("data_zone", (Serializable) zoneStatistics.get(position));
                        intent.putExtra(EXTRA_MAIN_CATEGORY, mainCategory);
                        startActivity(intent);
                    } else {
                        // This city lists categories first, then their zones on a new screen
                        if (UMApp.getInstance().getPreferences().getCityId().equals("5abdccfe28ebeedc49f334c2")) {
                            // Opens this same activity again with the category's zones in a nested
                            // Bundle, its total and its category name. The new instance then finds
                            // zoneStatistics non-null and shows those zones without a server call.
                            Intent intent = new Intent(ProjectStatisticsActivity.this, ProjectStatisticsActivity.class);
                            intent.putExtra(EXTRA_IS_PROJECT, isProject);
                            intent.putExtra(EXTRA_IS_PROJECT_TRACKING, isProjectTracking);
                            intent.putExtra(EXTRA_IS_PROJECT_EXPORT, isProjectExport);
                            intent.putExtra("total", zoneStatistics.get(position).getTotal());
                            intent.putExtra(EXTRA_MAIN_CATEGORY, zoneStatistics.get(position).getMain_category_name());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("zoneList", (Serializable) zoneStatistics.get(position).getZones());
                            intent.putExtra("zoneList_bundle", bundle);
                            startActivity(intent);
                        } else {
                            // Department id, name and count are prefixed with "" so they go out as
                            // strings. A null value becomes the text "null".
                            Intent intent = new Intent(ProjectStatisticsActivity.this, ProjectDepartmentListActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtra("department_id", "" + zoneStatistics.get(position).getDepartment_id());
                            intent.putExtra("department_name", "" + zoneStatistics.get(position).getDepartment_name());
                            bundle.putSerializable("department_list", (Serializable) zoneStatistics.get(position).getDepartments());
                            intent.putExtra("count", "" + zoneStatistics.get(position).getTotal());
                            intent.putExtra(EXTRA_IS_PROJECT, isProject);
                            intent.putExtra(EXTRA_IS_PROJECT_TRACKING, isProjectTracking);
                            intent.putExtra(EXTRA_IS_PROJECT_EXPORT, isProjectExport);
                            intent.putExtra(ProjectDepartmentListActivity.EXTRA_MAIN_CATEGORY_NAME, zoneStatistics.get(position).getMain_category_name());
                            intent.putExtra("Bundle", bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // The tab bar appears only on the recent tab when not in project mode.
        if (isRecent && !isProject) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // On the recent tab without project mode, initViews stops here, and nothing is loaded
        // until the user switches to the all-projects tab. With isProject set, it continues and
        // switches to the all-projects view below.
        if (isRecent) {
            if (!isProject) return;
        }
        // At this point zoneStatistics is non-null only when it came from the intent. In that case
        // the passed zones and total are shown instead of being fetched.
        if (zoneStatistics == null)
            loadProjects();
        else {
            updateTabs(1);
            projectList.setAdapter(zoneAdapter);
            totalCountLayout.setVisibility(View.VISIBLE);
            totalCountText.setText(totalCount);
            zoneAdapter.notifyDataSetChanged();
            if (zoneStatistics.size() > 0)
                noProjectText.setVisibility(View.GONE);
            else noProjectText.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isOnline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Returns early when no data Intent came back. When resultCode is 90, it opens progress
     * tracking with the path returned under "extra.path" and, on the recent tab, the project at
     * clickedPosition. Any exception, such as an index of -1, is printed and the screen is not
     * opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode == 90) {
            try {
                Intent intent = new Intent(ProjectStatisticsActivity.this, AddProgressTrackingActivity.class);
                if (this.isRecent)
                    intent.putExtra("recent_project_data", recentProjects.get(clickedPosition));
                intent.putExtra("extra.path", data.getStringExtra("extra.path"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens an empty project form; no project data is passed.
     */
    public void onAddProjectClick(View v) {
        startActivity(new Intent(this, CreateNewProjectActivity.class));
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Back first closes an open search bar and its keyboard. Only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchLayout.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    /**
     * Each extra is read only when present, so missing keys keep the field defaults: false flags,
     * null strings and null zoneStatistics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_statistics);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.recent")) {
                isRecent = bundle.getBoolean("extra.recent");
            }
            if (bundle.containsKey(EXTRA_IS_PROJECT)) {
                isProject = bundle.getBoolean(EXTRA_IS_PROJECT);
            }
            if (bundle.containsKey(EXTRA_IS_PROJECT_TRACKING)) {
                isProjectTracking = bundle.getBoolean(EXTRA_IS_PROJECT_TRACKING);
            }
            if (bundle.containsKey(EXTRA_IS_PROJECT_EXPORT)) {
                isProjectExport = bundle.getBoolean(EXTRA_IS_PROJECT_EXPORT);
            }
            if (bundle.containsKey("total")) {
                totalCount = bundle.getString("total");
            }
            if (bundle.containsKey(EXTRA_MAIN_CATEGORY)){
                mainCategory = bundle.getString(EXTRA_MAIN_CATEGORY);
            }
            // The zone list arrives as a Serializable inside a nested Bundle and is cast without a
            // check. A wrong element type would fail only when a row is read.
            if (bundle.containsKey("zoneList_bundle")) {
                Bundle bundle1 = getIntent().getBundleExtra("zoneList_bundle");
                zoneStatistics = (List<ProjectStatisticsResult.InnerProjectZoneStatistics>) bundle1.getSerializable("zoneList");
            }
        }
        // Only clickedPosition is restored. The lists are rebuilt by initViews from the extras,
        // the database or a new load.
        if (savedInstanceState != null) {
            clickedPosition = savedInstanceState.getInt(STATE_CLICKED_POSITION, -1);
        }
        int appRole = UMApp.getInstance().getPreferences().getUserRole();
        if (appRole == 2 || appRole == 3 || appRole == 4)
            canEdit = true;
        initViews();
        // Registration happens after initViews, so a broadcast can only call loadProjects once the
        // views and adapters exist.
        LocalBroadcastManager.getInstance(this).registerReceiver(projectListReceiver, new IntentFilter("project_list_updated"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CLICKED_POSITION, clickedPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(projectListReceiver);
    }

    public void onEditTextClear(View v) {
        searchEditText.setText("");
    }

    /**
     * Click handler for both tab layouts. Tapping the tab that is already active does nothing;
     * otherwise isRecent flips and the matching adapter is attached. For example, switching to all
     * projects while zoneStatistics is empty calls loadProjects and shows the no-project text
     * until the result arrives.
     */
    public void onRecentProjectClick(View view) {
        if (isRecent && recentProjectsLayout.equals(view)) {
            return;
        }
        if (!isRecent && allProjectsLayout.equals(view)) {
            return;
        }
        isRecent = !isRecent;
        updateTabs(isRecent ? 0 : 1);
        if (isRecent) {
            if (recentProjects == null) {
                try {
                    recentProjects = UMApp.getInstance().getDatabaseHelper().queryForAll(RecentProject.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (recentProjects == null || recentProjects.size() == 0)
                noProjectText.setVisibility(View.VISIBLE);
            else noProjectText.setVisibility(View.GONE);
            totalCountLayout.setVisibility(View.GONE);
            projectList.setAdapter(recentAdapter);
        } else {
            if (zoneStatistics == null || zoneStatistics.size() == 0)
                loadProjects();
            totalCountLayout.setVisibility(View.VISIBLE);
            projectList.setAdapter(zoneAdapter);
            if (zoneStatistics != null && zoneStatistics.size() > 0)
                noProjectText.setVisibility(View.GONE);
            else noProjectText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchLayout.getVisibility() == View.VISIBLE) {
            // Show the keyboard again while the search bar is open
            searchEditText.requestFocus();
            // The request is posted 100 ms later so it runs after resume has finished. SHOW_FORCED
            // keeps the keyboard up until it is hidden explicitly.
            searchEditText.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }
    }

    /**
     * Opens the search bar, focuses the box and asks for the keyboard with SHOW_IMPLICIT.
     */
    public void onSearchProjectClick(View v) {
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reads zoneStatistics directly, so replacing that field and calling notifyDataSetChanged is
     * enough to refresh. getItem and getItemId return placeholders; click handling indexes the
     * list by position instead.
     */
    public class ZoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (zoneStatistics != null)
                return zoneStatistics.size();
            else return 0;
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
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;

            if (convertView == null) {
                // A row is inflated only when no view is recycled. Its child views are cached in
                // the ViewHolder tag, so later binds skip findViewById.
                convertView = mInflater.inflate(R.layout.item_stuff_filter, null);
                viewHolder = new ViewHolder();

                viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
                viewHolder.counterText = (TextView) convertView.findViewById(R.id.tvCounter);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ProjectStatisticsResult.InnerProjectZoneStatistics zoneStatistic = zoneStatistics.get(position);
            // Zone rows show the zone name. Rows without one show the main category name.
            if (!TextUtils.isEmpty(zoneStatistic.getZoneName()))
                viewHolder.titleText.setText(zoneStatistic.getZoneName());
            else viewHolder.titleText.setText(zoneStatistic.getMain_category_name());
            viewHolder.counterText.setText(zoneStatistic.getTotal());
            return convertView;
        }
    }


    /**
     * One holder class serves both adapters. ZoneAdapter fills only titleText and counterText, and
     * RecentProjectAdapter fills the rest.
     */
    private class ViewHolder {
        TextView projectCode;
        TextView workName;
        TextView editText;
        ImageView exportButton;
        ImageView favButton;
        TextView zoneText;
        TextView wardText;
        TextView titleText;
        TextView counterText;

    }

    public class RecentProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (recentProjects == null) return 0;
            return recentProjects.size();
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
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_project, null);
                viewHolder = new ViewHolder();

                viewHolder.projectCode = (TextView) convertView.findViewById(R.id.textProjectCode);
                viewHolder.workName = (TextView) convertView.findViewById(R.id.textWorkName);
                viewHolder.editText = (TextView) convertView.findViewById(R.id.textEdit);
                ViewGroup loading = (ViewGroup) convertView.findViewById(R.id.loadingItems);

                viewHolder.exportButton = (ImageView) convertView.findViewById(R.id.btnExportReport);
                viewHolder.zoneText = (TextView) convertView.findViewById(R.id.textZone);
                viewHolder.wardText = (TextView) convertView.findViewById(R.id.textWard);
                viewHolder.favButton = (ImageView) convertView.findViewById(R.id.ibFav);
                viewHolder.favButton.setVisibility(View.GONE);

                // The edit and export controls get their visibility only when a row is inflated.
                // The flags do not change while the screen lives, so recycled rows stay correct.
                if (isProject && canEdit)
                    viewHolder.editText.setVisibility(View.VISIBLE);
                else viewHolder.editText.setVisibility(View.GONE);

                if (isProjectExport)
                    viewHolder.exportButton.setVisibility(View.VISIBLE);
                else viewHolder.exportButton.setVisibility(View.GONE);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RecentProject recentProject = recentProjects.get(position);

            // Only id, name and code are copied into the InnerProject. Zone and ward are not set
            // here, and a null or empty value shows as "Other". Unlike the click handler, the name
            // is not lowercased.
            final InnerProject innerProject = new InnerProject();
            innerProject.setId(recentProject.getProjectId());
            innerProject.setName(recentProject.getName());
            innerProject.setCode(recentProject.getCode());

            if (innerProject.getZoneName() == null || innerProject.getZoneName().equals(""))
                viewHolder.zoneText.setText("Other");
            else viewHolder.zoneText.setText(innerProject.getZoneName());

            if (innerProject.getWardName() == null || innerProject.getWardName().equals(""))
                viewHolder.wardText.setText("Other");
            else viewHolder.wardText.setText(innerProject.getWardName());

            viewHolder.projectCode.setText(innerProject.getCode());
            if (innerProject.getName() == null || innerProject.getName().equals(""))
                viewHolder.workName.setText("Project Description Not Available");
            else viewHolder.workName.setText(innerProject.getName());

            // The listeners are set on every getView call, not only when the row is inflated. A
            // recycled row therefore acts on the project it currently shows.
            viewHolder.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProjectStatisticsActivity.this, CreateNewProjectActivity.class);
                    intent.putExtra("data", innerProject);
                    intent.putExtra("recent_project_data", (Serializable) recentProjects.get(position));
                    startActivity(intent);
                }
            });
            viewHolder.exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProjectStatisticsActivity.this, ViewReportPDFActivity.class);
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
                    intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, innerProject.getId());
                    intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
