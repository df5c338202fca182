/*
 * Shows a list of departments with their project counts and routes taps to the next screen, using
 * mode flags that arrive as intent extras. The department list comes in as a serialized list
 * inside a "Bundle" extra, and DepartmentAdapter draws it row by row. In department mode, a tap
 * opens ProjectListActivity and passes the same flags along. In recent mode, a tap on a recent
 * project opens the PDF export, create-project or camera screen, and the camera's result then
 * leads to AddProgressTrackingActivity. A search bar that starts hidden sends the trimmed query to
 * SearchProjectActivity.
 */
package com.fendevel.smartcity311.fieldapp.projectmonitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.fendevel.smartcity311.model.RecentProject;
import com.fendevel.smartcity311.network.result.InnerProject;
import com.fendevel.smartcity311.network.result.ProjectStatisticsResult.InnerProjectDepartments;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ProjectDepartmentListActivity extends RoboActivity {
	@InjectView(R.id.tvNoProject) private TextView noProjectView;
	@InjectView(R.id.tvTotalCount) private TextView totalCountView;
	@InjectView(R.id.llTotalCount) private LinearLayout totalCountLayout;
	
	@InjectView(R.id.llSearch) private LinearLayout searchLayout;
	@InjectView(R.id.llTab) private LinearLayout tabLayout;
	@InjectView(R.id.editSearch) private SearchEditText searchEditText;
    @InjectView(R.id.ivClose) private ImageView closeButton;
    
	@InjectView(R.id.lvProject) private ListView projectListView;
	
	/**
	 * Filled only from the "Bundle" extra in onCreate and null otherwise; the adapter treats null
	 * as an empty list, and the click handler indexes it by list position.
	 */
	private List<InnerProjectDepartments> departments;
	private DepartmentAdapter adapter;
	/**
	 * These flags are read from the intent after setupViews has built the listeners, but the
	 * listeners read the fields when an event fires, so they see the intent values.
	 */
	private boolean isProject = false;
	private boolean isProjectTracking = false;
	private boolean isProjectExport = false;

	private String mainCategoryName = "";

	public static String EXTRA_IS_PROJECT = "extra.is.project";
	public static String EXTRA_IS_PROJECT_TRACKING = "extra.is.project.tracking";
	public static String EXTRA_IS_PROJECT_EXPORT = "extra.is.project.export";
	public static String EXTRA_MAIN_CATEGORY_NAME = "extra.main_category_name";

	/**
	 * Set to the tapped row when the camera is launched for tracking.
	 */
	int selectedPosition = -1;
	// The recent project the camera was opened for, kept across recreation while the camera is open.
	private RecentProject selectedRecentProject;
	private static final String STATE_SELECTED_RECENT_PROJECT = "state.selected.recent.project";
	/**
	 * Indexed by list position when isRecent is true, so its order must match the rows shown.
	 */
	private List<RecentProject> recentProjects = new ArrayList<>();
	private boolean isRecent = false;
	
	/**
	 * Builds the adapter and wires every listener; onCreate calls it before the intent extras are
	 * parsed.
	 */
	public void setupViews() {
		adapter = new DepartmentAdapter();

		searchLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.INVISIBLE);
		// A back key pressed while the keyboard is up also closes the search bar; acting only on
		// ACTION_UP handles each press once instead of on both down and up.
		searchEditText.setKeyImeChangeListener(new SearchEditText.KeyImeChangeListener() {
			@Override
			public void onKeyIme(int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						searchLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// An empty query makes the clear button INVISIBLE, so it keeps its space in the
				// layout; a button that is already GONE stays GONE. Any text makes it VISIBLE.
				if (TextUtils.isEmpty(s.toString())) {
					if (closeButton != null && closeButton.getVisibility() != View.GONE) {
						closeButton.setVisibility(View.INVISIBLE);
					}
				} else {
					if (closeButton != null)
						closeButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The keyboard is hidden even when the query is blank; a query that is only
				// whitespace returns false, so the editor's default action handling still runs and
				// no search starts.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					if (TextUtils.isEmpty(searchEditText.getText().toString().trim()))
						return false;

					Intent intent = new Intent(ProjectDepartmentListActivity.this, SearchProjectActivity.class);
					intent.putExtra(SearchProjectActivity.EXTRA_SEARCH_TEXT, searchEditText.getText().toString().trim());
					intent.putExtra(EXTRA_IS_PROJECT, isProject);
					intent.putExtra(EXTRA_IS_PROJECT_TRACKING, isProjectTracking);
					intent.putExtra(EXTRA_IS_PROJECT_EXPORT, isProjectExport);
					startActivity(intent);
					handled = true;
				}
				return handled;
			}
		});

		noProjectView.setVisibility(View.GONE);
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The three flags are checked independently, so each flag that is true launches
				// its own screen, in the order export, create, camera.
				if (isRecent) {
					RecentProject recentProject = recentProjects.get(position);
					InnerProject project = new InnerProject();
					project.setId(recentProject.getProjectId());
					// The recent project's name is lowercased before it is set on the
					// InnerProject.
					project.setName(recentProject.getName().toLowerCase());
					project.setCode(recentProject.getCode());
					if (isProjectExport) {
						// go to activity where user can export the project
						// tracking
						Intent intent = new Intent(ProjectDepartmentListActivity.this, ViewReportPDFActivity.class);
						intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
						intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_ID, project.getId());
						intent.putExtra(ViewReportPDFActivity.EXTRA_PROJECT_TRACKING_ID, "");
						startActivity(intent);
					}
					if (isProject) {
						Intent intent = new Intent(ProjectDepartmentListActivity.this, CreateNewProjectActivity.class);
						intent.putExtra("data", project);
						intent.putExtra("recent_project_data", recentProjects.get(position));
						startActivity(intent);
					}
					if (isProjectTracking) {
						// Remembered so that onActivityResult can attach the tapped project; the
						// camera is started with request code 90.
						selectedPosition = position;
						selectedRecentProject = recentProject;
						Intent camActivityIntent = new Intent(ProjectDepartmentListActivity.this,
								CamActivity.class);
						camActivityIntent.putExtra(ProjectDepartmentListActivity.EXTRA_IS_PROJECT_TRACKING, true);
						camActivityIntent.putExtra("type", EXTRA_IS_PROJECT_TRACKING);
						startActivityForResult(camActivityIntent, 90);
					}
				} else {
					Intent intent = new Intent(ProjectDepartmentListActivity.this, ProjectListActivity.class);
					// Appending "" turns each value into a String extra, so a null name is sent as
					// "null".
					intent.putExtra("department_id", departments.get(position).getDepartment_id() + "");
					intent.putExtra("department_name", departments.get(position).getDepartment_name() + "");
					intent.putExtra("count", departments.get(position).getTotal() + "");
					intent.putExtra(ProjectDepartmentListActivity.EXTRA_IS_PROJECT, isProject);
					intent.putExtra(ProjectDepartmentListActivity.EXTRA_IS_PROJECT_TRACKING, isProjectTracking);
					intent.putExtra(ProjectDepartmentListActivity.EXTRA_IS_PROJECT_EXPORT, isProjectExport);
					intent.putExtra(EXTRA_MAIN_CATEGORY_NAME, mainCategoryName);
					startActivity(intent);
				}
			}
		});
		if (isRecent && !isProject) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			tabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null result intent is ignored; the branch below tests the result code, not the request
		// code, so the camera screen must return 90 as its result code.
		if (intent == null)
			return;
		
		if (resultCode == 90) {
			try {
				Intent addTrackingIntent = new Intent(ProjectDepartmentListActivity.this, AddProgressTrackingActivity.class);
				// selectedRecentProject was stored when the recent item was tapped, and is kept if the
				// activity is recreated while the camera screen is open.
				if (isRecent) {
					addTrackingIntent.putExtra("recent_project_data", selectedRecentProject);
				}
				// If the result has no extras or no "extra.path", the exception is caught and
				// printed, and the tracking screen is not opened.
				addTrackingIntent.putExtra("extra.path", intent.getExtras().getString("extra.path"));
				startActivity(addTrackingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onAddProjectClick(View v) {
		startActivity(new Intent(ProjectDepartmentListActivity.this, CreateNewProjectActivity.class));
	}

	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// While the search bar is open, back hides the keyboard and closes the bar, and only a
		// second press leaves the screen.
		if(searchLayout.getVisibility() == View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

			searchLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_statistics);
		// Restored before setupViews so that a camera result delivered after recreation still
		// finds the tapped project.
		if (savedInstanceState != null) {
			selectedRecentProject = (RecentProject) savedInstanceState.getSerializable(STATE_SELECTED_RECENT_PROJECT);
		}

		setupViews();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra.recent")) {
				isRecent = extras.getBoolean("extra.recent");
			}
			if (extras.containsKey(EXTRA_IS_PROJECT)) {
				isProject = extras.getBoolean(EXTRA_IS_PROJECT);
			}
			if (extras.containsKey(EXTRA_IS_PROJECT_TRACKING)) {
				isProjectTracking = extras.getBoolean(EXTRA_IS_PROJECT_TRACKING);
			}
			if (extras.containsKey(EXTRA_IS_PROJECT_EXPORT)) {
				isProjectExport = extras.getBoolean(EXTRA_IS_PROJECT_EXPORT);
			}
			if (extras.containsKey(EXTRA_MAIN_CATEGORY_NAME)) {
				mainCategoryName = extras.getString(EXTRA_MAIN_CATEGORY_NAME);
			}

			// When present, the department list and its "count" string fill the header and the
			// list; an empty list shows the no-project message instead.
			if(extras.containsKey("Bundle")) {
				Bundle b = getIntent().getBundleExtra("Bundle");
				departments = (List<InnerProjectDepartments>) b.getSerializable("department_list");
				totalCountView.setText(getIntent().getStringExtra("count"));
				projectListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				totalCountLayout.setVisibility(View.VISIBLE);

				if(departments.size() > 0)
					noProjectView.setVisibility(View.GONE);
				else noProjectView.setVisibility(View.VISIBLE);
			}
		}

		UMApp.getInstance().getSearchFilter().loadDepartment();

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(projectListReceiver, new IntentFilter("project_list_updated"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that the project chosen before the camera opened survives recreation.
		outState.putSerializable(STATE_SELECTED_RECENT_PROJECT, selectedRecentProject);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(projectListReceiver);
	}

	public void onEditTextClear(View v) {
		searchEditText.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the search bar was open when the screen paused, the keyboard is shown again; the
		// request is posted 100 ms later instead of running inline during resume.
		if(searchLayout.getVisibility() == View.VISIBLE) {
			searchEditText.requestFocus();
			searchEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
				}
			}, 100);
		}
	}

	public void onSearchProjectClick(View v) {

		// Opens the search bar and asks for the keyboard with SHOW_IMPLICIT, a weaker request than
		// the SHOW_FORCED used in onResume.
		searchLayout.setVisibility(View.VISIBLE);
		searchEditText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Reads the activity's departments field directly, so a new list only shows after
	 * notifyDataSetChanged. getItem returns null and getItemId returns 0, which is why the click
	 * handler indexes departments itself.
	 */
	public class DepartmentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
            if(departments == null)
                return 0;
			return departments.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ItemHolder holder;
			if (convertView == null) {
				// A new row caches its two text views in a holder stored as the view's tag, so a
				// recycled convertView skips findViewById.
				convertView = li.inflate(R.layout.item_stuff_filter, null);
				holder = new ItemHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.counterView = (TextView) convertView.findViewById(R.id.tvCounter);
				convertView.setTag(holder);
			} else {
                holder = (ItemHolder) convertView.getTag();
            }

            InnerProjectDepartments department = departments.get(position);
			holder.titleView.setText(department.getDepartment_name());

			holder.counterView.setText(department.getTotal());
			return convertView;
		}
	}

	/**
	 * Holds the title and counter views of one row for reuse.
	 */
	private class ItemHolder {
		TextView titleView;
		TextView counterView;
	}

	/**
	 * Listens for the local "project_list_updated" broadcast for as long as onCreate and onDestroy
	 * keep it registered.
	 */
	private BroadcastReceiver projectListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equalsIgnoreCase("project_list_updated");
		}
	};
}
