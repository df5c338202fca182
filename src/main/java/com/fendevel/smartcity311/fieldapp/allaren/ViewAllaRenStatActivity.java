/*
 * Shows a pie chart and a list of issue counts grouped by status or tag, fetched from the server
 * through IssueListTask2 with filters taken from the app-wide SearchFilter. onCreate reads the
 * launch extras, loads the status and tag masters from the local database, builds the list with
 * the chart as a non-selectable header, and attaches a right-side sliding filter panel. The first
 * fetch happens in onResume. Filter edits from the date pickers, the picker activities and reset
 * go into the shared SearchFilter; it is saved when the panel closes or the filter button is
 * pressed, and refreshIssues then restarts paging and reruns the query. The task listener replaces
 * statusSummary, redraws the chart and list, and reacts to three server error codes.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.task2.ApiTask;
import app.task2.IssueListTask2;
import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.RequestTypeActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectChannnelActivity;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.IssueStatus;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerIssueStatus;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.dialog.MessageDialog;

public class ViewAllaRenStatActivity extends AppCompatActivity
        implements OnChartValueSelectedListener, AbsListView.OnScrollListener {

	/**
	 * Request codes for the picker activities and the issue list; onActivityResult tells the
	 * results apart by these values.
	 */
	private static final int CAT_REQUEST_CODE = 0;
	private static final int ZONE_REQUEST_CODE = 60;
	private static final int ISSUE_VIEW_REQUEST_CODE = 61;
	private static final int CHANNEL_REQUEST_CODE = 62;
	/**
	 * The list's position 0 is the chart header added in initChart, so data row i sits at list
	 * position i + 1.
	 */
	private ListView statisticsList;
	private PieChart chart;
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	private ViewGroup noIssuesView, graphHeader;
	private LinearLayout chartContainer;
	private TextView graphTitle;
	private String title = "";
	private String type;
	private String parentAction;
	/**
	 * Passed to the task as assigned-to and forwarded to the issue list on row taps.
	 */
	private boolean assignedTo;
	private boolean assignedToMe;
	private boolean fromPending;	
	private boolean isReport = false;
	private String isReportKey = "extra.is.report";
	private Toolbar toolbar;
	private SlidingMenu slidingMenu;
	private View filterView;
	/**
	 * Counts of every category, sub-category, zone, ward and channel, filled by initFilterContent.
	 * updateIssues compares the selected counts against them, and when all are selected it sends
	 * no id list for that filter.
	 */
	private int categoryCount = 0;
	private int subCategoryCount = 0;
	private int zoneCount = 0;
	private int wardCount = 0;
	private int channelCount = 0;
	private TypefaceTextView startDateText, endDateText, requestTypeText, zoneText, channelText, dateCountText;
	/**
	 * Set when a picked date differs from the current one. updateFilterIcon also reloads it from
	 * the app-wide date flag.
	 */
	private boolean dateChanged = false;
	/**
	 * When true, onCreate resets the shared filter dates unless the filter already carries unsaved
	 * changes.
	 */
	private boolean resetDateEnabled = true;
	private boolean categoryFiltered = false;
	private boolean zoneFiltered = false;
	private boolean channelFiltered = false;
	private boolean dateFilterEnabled = true;
	/**
	 * True selects the home_filter icon in onPrepareOptionsMenu; updateFilterIcon sets it.
	 */
	private boolean defaultFilter = false;
	/**
	 * When true, reset puts back the start and end dates this screen was launched with.
	 */
	private boolean manualFilter = false;
	/**
	 * Both formats use Locale.US so month names and parsing do not depend on the device language;
	 * the server format drops the time of day.
	 */
	private DateFormat displayDateFormat;
	private DateFormat serverDateFormat;
	private Typeface lightTypeface;
	/**
	 * Sum reported by the task; it is the divisor for each slice's share, and the chart is hidden
	 * while it is zero.
	 */
	private int totalCount = 0;
	/**
	 * Slice labels for the chart, rebuilt from statusSummary on each setChartData call.
	 */
	ArrayList<String> statusLabels = new ArrayList<>();

	/**
	 * Last visible top offset of the chart; onScroll only moves the chart when this changes.
	 */
	private int lastChartTop = 0;
	private IssueStatAdapter adapter;
	/**
	 * Rows shown by both the list adapter and the chart. It is cleared and refilled in place so
	 * the adapter keeps the same list.
	 */
	private List<InnerIssueStatus> statusSummary = new ArrayList<>();
	private IssueListTask2 issueTask;

	/**
	 * Starts true, so the first onResume runs the initial fetch. onResume sets it back to true, so
	 * every resume reloads while the network is up.
	 */
	private boolean reloadOnResume = true;

	private List<IssueStatus> issueStatuses;
	private List<IssueTag> issueTags;
	/**
	 * Set from the issue list's result so the next onResume reloads.
	 */
	private boolean needToRefresh = false;
	private Date initialStartDate, initialEndDate;

	private String dateFilterName = "";
	/**
	 * True until the first refresh runs. While it is true, updateIssues sends no dates and the
	 * issue list is opened with date filtering off.
	 */
	private Boolean firstLoad = true;
	private String menuType = "";

	static {
		Color.rgb(255, 190, 60);
		Color.rgb(101, 164, 224);
		Color.rgb(105, 219, 202);
		Color.rgb(108, 108, 108);
		Color.rgb(255, 10, 70);
		Color.rgb(11, 164, 24);
		Color.rgb(15, 90, 252);
		Color.rgb(18, 88, 8);
	}

	public ViewAllaRenStatActivity() {
		displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	/**
	 * Also called with a null view from the options menu's filter item. When the filter has
	 * changed, it is saved and the query rerun before the changed flag is cleared, so an unchanged
	 * filter causes no reload.
	 */
	public void btnFilterClicked(View v) {
		
		// An open menu is closed and the filter applied; a closed one is opened.
		if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			UMApp app = UMApp.getInstance();
			// Only a changed filter is written and reloaded, so closing the panel without edits
			// costs no network call.
			if (app.getSearchFilter().isChanged()) {
				try {
					app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
				} catch (SQLException e) {
					Logger.error(e.getMessage());
				}
				refreshIssues();
				app.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A picker that returns no intent, for example after a back press, leaves the labels and
		// filter as they were.
		if (data == null)
			return;

		if (resultCode == CAT_REQUEST_CODE) {
			String result = data.getExtras().getString("extra_request");
			requestTypeText.setText(result);
			UMApp.getInstance().getSearchFilter().loadRequests(this, isReport);
			UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReport);
		}
		if (resultCode == ZONE_REQUEST_CODE) {
			String result = data.getExtras().getString("extra_request");
			zoneText.setText(result);
		}
		// The channel picker's label is shown as returned, and the filter's channel list is
		// reloaded so the next query uses the new selection.
		if (requestCode == CHANNEL_REQUEST_CODE) {
			String result = data.getExtras().getString("extra_request");
			channelText.setText(result);
			UMApp.getInstance().getSearchFilter().loadIssueChannel();
		}

		// The issue list can ask for a reload. onResume reads the flag and clears it.
		if (requestCode == ISSUE_VIEW_REQUEST_CODE) {
			if (data.getExtras() != null
					&& data.getExtras().containsKey("need_to_refresh")) {
				needToRefresh = data.getExtras().getBoolean("need_to_refresh");
			}
		}
	}

	public void onApplyFilterClicked(View v) {
		slidingMenu.showContent();
	}

	/**
	 * The order of steps matters. The status and tag masters are loaded before the adapter can ask
	 * for display names, and the views exist before the filter panel is built. The filter is
	 * loaded before its dates are reset or read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.graph_citizen_issue);

		// Getting the bundle data
		Bundle extras = getIntent().getExtras();
		// Each extra is read only when present, so any missing key keeps the field default set
		// above.
		if (extras != null) {
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
			if (extras.containsKey("type")) {
				type = extras.getString("type");
			}
			if (extras.containsKey("parent_action")) {
				parentAction = extras.getString("parent_action");
			}
			if (extras.containsKey("assigned_to")) {
				assignedTo = extras.getBoolean("assigned_to");
			}
			if (extras.containsKey("manual_filter")) {
				manualFilter = extras.getBoolean("manual_filter");
			}
			if (extras.containsKey("is_reset_date_enable")) {
				resetDateEnabled = extras.getBoolean("is_reset_date_enable");
			}
			if (extras.containsKey("is_date_filter_enable")) {
				dateFilterEnabled = extras.getBoolean("is_date_filter_enable");
			}
			if (extras.containsKey("date_filter_name")) {
				dateFilterName = extras.getString("date_filter_name");
			}
			if (extras.containsKey("end_date")) {
				initialEndDate = (Date) extras.get("end_date");
			}
			if (extras.containsKey("start_date")) {
				initialStartDate = (Date) extras.get("start_date");
			}
			if (extras.containsKey("extra_assigned_to_me")) {
				assignedToMe = extras.getBoolean("extra_assigned_to_me");
			}
			if (extras.containsKey("extra_from_pending")) {
				fromPending = extras.getBoolean("extra_from_pending");
			}

			if (extras.containsKey("menuType")) {
				menuType = extras.getString("menuType");
			}

		}

		loadStatusesAndTags();
		initViews();

		UMApp app = UMApp.getInstance();
		app.loadSearchFilter();
		// Dates are reset only when nothing is pending, so unsaved picker choices survive a new
		// launch of this screen.
		if (resetDateEnabled) {
			if (!UMApp.getInstance().getSearchFilter().isChanged()) {
				UMApp.getInstance().getSearchFilter().resetDates();
			}
		}
		// If the date filter was already changed app-wide, the first query already sends dates
		// instead of waiting for a refresh.
		dateChanged = UMApp.getInstance().isDateFilterChanged();
		if (dateChanged) {
			firstLoad = false;
		}

		// Paging restarts at page 1 before onResume triggers the first query.
		updateLastUpdated();
		resetPaging();
		initSlidingMenu();		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_citizen_issue, menu);
		return true;
	}
	/**
	 * A dialog still showing when the activity goes away would leak its window, so it is dismissed
	 * first.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Adapter over statusSummary. Clicks read statusSummary directly, which is why getItem and
	 * getItemId return placeholders.
	 */
	public class IssueStatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (statusSummary == null)
				return 0;
			return statusSummary.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are reused through the ViewHolder stored as the view's tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			LayoutInflater mInflater;
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			if
			(convertView == null) {
				convertView = mInflater.inflate(R.layout.item_issue_statistic_list, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tfTitle);
				holder.countView = (TextView) convertView.findViewById(R.id.tfCount);
				holder.colorView = (TextView) convertView.findViewById(R.id.tfColor);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The name comes from the status or tag master when the row has none, and the count is
			// shown as sent by the server.
			String statusName = getDisplayName(statusSummary.get(position));
			statusName = UMApp.getInstance().valueOrDefault(statusName,"UnKnown");
			holder.titleView.setText(statusName);

			holder.countView.setText("" + statusSummary.get(position).getCount());
			// The server colour is a hex string without '#'. If it is missing, or Color.parseColor
			// rejects it, the swatch falls back to red, matching the chart slice.
			if (statusSummary.get(position).getColor()!= null) {
				try {
					holder.colorView.setBackgroundColor(Color.parseColor("#" + statusSummary.get(position).getColor()));
				} catch (Exception e) {
					holder.colorView.setBackgroundColor(Color.parseColor("#FF0000"));
				}
			} else {
				holder.colorView.setBackgroundColor(Color.parseColor("#FF0000"));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView titleView;
			TextView countView;
			TextView colorView;
		}
	}

	/**
	 * Builds the chart's centre caption with the number in bold. For totalCount 42 the text is
	 * "Total\n42" (length 8), and the bold span covers indexes 6 to 8, which is just "42".
	 */
	private SpannableString generateCenterText() {
		SpannableString s = new SpannableString("Total\n" + totalCount);
		s.setSpan(new StyleSpan(Typeface.BOLD), s.length() - String.valueOf(totalCount).length(), s.length(), 0);
		return s;
	}

	/**
	 * Inflates the filter panel, keeps references to its label views for later updates, and fills
	 * them through initFilterContent. The date row is hidden when date filtering is off.
	 */
	private View createFilterView() throws SQLException {

		UMApp.getInstance().getSearchFilter().loadWards();
		UMApp.getInstance().getSearchFilter().loadZones();
		View v = getLayoutInflater().inflate(R.layout.filter_issue_officer, null);
		LinearLayout llRequest = (LinearLayout) v.findViewById(R.id.llChannel);
		requestTypeText = (TypefaceTextView) v.findViewById(R.id.tfRequestType);
		zoneText = (TypefaceTextView) v.findViewById(R.id.tfZone);
		startDateText = (TypefaceTextView) v.findViewById(R.id.tfStartDate);
		endDateText = (TypefaceTextView) v.findViewById(R.id.tfEndDate);
		dateCountText = (TypefaceTextView) v.findViewById(R.id.tfDateCount);
		channelText = (TypefaceTextView) v.findViewById(R.id.tfChannel);
		LinearLayout llDate = (LinearLayout) v.findViewById(R.id.llDate);

		if (dateFilterEnabled) {
			llDate.setVisibility(View.VISIBLE);
		} else {
			llDate.setVisibility(View.GONE);
		}
		llRequest.setVisibility(View.VISIBLE);
		try {
			initFilterContent();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Finds the master status with the same code; the last match wins. Its name is used only when
	 * the row's own name is null or empty, otherwise the row keeps its name. For example, a row
	 * with code 3 and an empty name, with master 3 named "Closed", shows "Closed".
	 */
	private String getStatusName(InnerIssueStatus item) {
		String statusLabel = "";
		IssueStatus statusTag = null;
		IssueStatus  issueStatus = null;
		for (int i = 0; i < issueStatuses.size(); i++) {
			if (issueStatuses.get(i).getCode() == item.getCode()) {
				issueStatus = issueStatuses.get(i);
			}
		}
		if (issueStatus != null) {
			if (item.getName() == null) {
				statusTag = issueStatus;
			} else {
				if (item.getName() != null && TextUtils.isEmpty(item.getName())) {
					statusTag = issueStatus;
				}
			}
		}
		if (statusTag != null) {
			statusLabel = statusTag.getName();
		} else if (item != null) {
			statusLabel = (item.getName() != null) ? item.getName() : "";
		}
		return statusLabel;
	}

	/**
	 * Same lookup as getStatusName, but against the tag masters. A row's own non-empty name always
	 * takes priority over the master's name.
	 */
	private String getTagName(InnerIssueStatus item) {
		String statusLabel = "";
		IssueTag statusTag = null;
		IssueTag tagTag = null;
		for (int i = 0; i < issueTags.size(); i++) {
			if (issueTags.get(i).getCode() == item.getCode()) {
				tagTag = issueTags.get(i);
			}
		}
		if (tagTag != null) {
			if (item.getName() == null) {
				statusTag = tagTag;
			} else {
				if (item.getName() != null && TextUtils.isEmpty(item.getName())) {
					statusTag = tagTag;
				}
			}
		}
		if (statusTag != null) {
			statusLabel = statusTag.getName();
		} else if (item != null) {
			statusLabel = (item.getName() != null) ? item.getName() : "";
		}
		return statusLabel;
	}

	/**
	 * The row's master field picks the lookup. A value ending in "status" uses the status masters,
	 * and one ending in "tag" uses the tag masters. When the chosen master list is empty or failed
	 * to load, the result is "" instead of a lookup.
	 */
	private String getDisplayName(InnerIssueStatus item) {
		if (item.getMaster().endsWith("status")) {
			if (issueStatuses != null && issueStatuses.size() > 0) {
				return getStatusName(item);
			}
		} else if (item.getMaster().endsWith("tag")) {
			if (issueTags != null && issueTags.size() > 0) {
				return getTagName(item);
			}
		} else {
			return item.getName();
		}
		return "";
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		statisticsList = (ListView) findViewById(R.id.lvStatistics);
		progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (title != null) {
			getSupportActionBar().setTitle(title);
		}

		// Only rows with a count above zero open anything, and only when online. isOffline shows
		// the no-internet notice itself.
		statisticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position is reduced by one because the chart header takes list position 0.
				InnerIssueStatus item = statusSummary.get(position - 1);

				if (item.getCount() > 0) {
					if (isOffline()) {
						return;
					} else {
						// A row titled "Large Scale Project" opens another instance of this screen
						// scoped to type large_scale, with date filtering off. Every other row
						// opens the issue list for that status or tag.
						if (((TextView) view.findViewById(R.id.tfTitle)).getText().toString()
								.equals("Large Scale Project")) {
							Intent notificationIntent = new Intent(ViewAllaRenStatActivity.this,
									ViewAllaRenStatActivity.class);
							notificationIntent.putExtra("title",
									((TextView) view.findViewById(R.id.tfTitle)).getText().toString());
							notificationIntent.putExtra("type", "large_scale");
							notificationIntent.putExtra("is_date_filter_enable", false);
							notificationIntent.putExtra("parent_action", "my_stuff");
							notificationIntent.putExtra("assigned_to", true);
							if(menuType.equals("citizen_issues_employee")){
								notificationIntent.putExtra("menuType", menuType);
							}else if(menuType.equals("water_scada")){
								notificationIntent.putExtra("menuType", menuType);
							}
							// Two specific effective app ids also limit the nested screen to
							// issues assigned to the current user.
							if (UMApp.getInstance().getPreferences().getEffectiveAppId().equals("APP_ID_PLACEHOLDER_1") || UMApp.getInstance()
									.getPreferences().getEffectiveAppId().equals("APP_ID_PLACEHOLDER_2")) {
								notificationIntent.putExtra("extra_assigned_to_me", true);
							}

							startActivity(notificationIntent);
						} else {
							// Mode 0 is the default. It becomes 1506, with type "inprogress", only
							// when this screen itself is titled "Large Scale Project".
							UMApp.issueListMode = 0;
							Intent notificationIntent = new Intent(ViewAllaRenStatActivity.this,
									ViewCitizenIssuesActivityTab.class);

							TextView tvTitle = (TextView) view.findViewById(R.id.tfTitle);
							if (tvTitle != null) {
								notificationIntent.putExtra("title",
										((TextView) view.findViewById(R.id.tfTitle)).getText().toString());
							}
							if(menuType.equals("citizen_issues_employee")){
								notificationIntent.putExtra("menuType", menuType);
							}else if(menuType.equals("water_scada")){
								notificationIntent.putExtra("menuType", menuType);
							}
							notificationIntent.putExtra("is_reset_date_enable", resetDateEnabled);
							// Dates are passed on as enabled only after the first refresh, so the
							// list uses the same date scope this screen queried with.
							notificationIntent.putExtra("is_date_filter_enable", dateFilterEnabled && !firstLoad);
							if (title.equals("Large Scale Project")) {
								UMApp.issueListMode = 1506;
								notificationIntent.putExtra("type", "inprogress");
							} else {
								notificationIntent.putExtra("type", type);
							}

							notificationIntent.putExtra("parent_action", parentAction);
							// The tapped summary row is passed as the status/tag selector, and the
							// list's result can request a reload here through need_to_refresh.
							notificationIntent.putExtra("issue_status_tag", (Serializable) statusSummary.get(position - 1));
							notificationIntent.putExtra("assigned_to", assignedTo);
							notificationIntent.putExtra("extra_assigned_to_me", assignedToMe);
							notificationIntent.putExtra("extra_from_pending", fromPending);
							startActivityForResult(notificationIntent, ISSUE_VIEW_REQUEST_CODE);
						}
					}
				}

			}

		});

		// The chart header must be added before setAdapter, so it is created first.
		initChart();
		adapter = new IssueStatAdapter();
		statisticsList.setAdapter(adapter);
		statisticsList.setOnScrollListener(this);
	}

	/**
	 * Rebuilds the filter panel's category, zone, date and channel labels from the shared filter,
	 * and records the total counts that updateIssues compares against. It runs on panel creation
	 * and on every onResume reload.
	 */
	private void initFilterContent() throws SQLException {

		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		int currentAppVersion = UMApp.getVersionCode(this);
		// Only categories whose version window includes this app's version code, and whose
		// user_role_str contains the ",6," token, are offered and counted.
		List<RequestType> cats = UMApp.getInstance().getDatabaseHelper()
				.getDao(RequestType.class).queryBuilder()
				.where()
				.le("min_version_300", currentAppVersion)
				.and()
				.ge("max_version_300", currentAppVersion)
				.and()
				.like("user_role_str", "%,6,%")
				.query();

		List<SubRequestType> subCats = null;
		List<SubRequestType> mSubCategiries =  new ArrayList<SubRequestType>();
		mSubCategiries.clear();
		// Sub-categories are collected per category, with the same version window, so
		// subCategoryCount covers only those under the offered categories.
		for (int i = 0; i < cats.size(); i++) {
			subCats = UMApp.getInstance().getDatabaseHelper()
					.getDao(SubRequestType.class).queryBuilder()
					.where()
					.le("min_version_300", currentAppVersion)
					.and()
					.ge("max_version_300", currentAppVersion)
					.and()
					.eq("parent_cat_id", cats.get(i).getCategoryId())
					.query();
			mSubCategiries.addAll(subCats);
		}

		categoryCount = cats.size();
		subCategoryCount = mSubCategiries.size();
		Log.e("catCount", "initFilterContent " + categoryCount);
		String label = "";
		// With nothing selected, or with every category selected, the label reads as all
		// categories. Otherwise it lists each parent category once, joined by ';'.
		if (filter.getRequests().size() == 0 && filter.getSubRequests().size() == 0) {
			label = getString(R.string.show_all_categories);
		} else if (filter.getRequests().size() == cats.size()) {
			label = getString(R.string.show_all_categories);
		} else {
			
			if (TextUtils.isEmpty(label)) {
				for (SubRequestType element : filter.getSubRequests()) {
					RequestType extractItem = null;
					for (int i = 0; i < cats.size(); i++) {
						if (element.getCategoryId() == cats.get(i).getCategoryId()) {
							extractItem = cats.get(i);
							break;
						}
					}
					if (extractItem == null)
						continue;
					// The sub-category-filtered flag on the category object keeps a parent from
					// being listed twice when several of its sub-categories are selected.
					if (!extractItem.isSubCategoryFiltered()) {
						label += String.format("%s;", extractItem.getName());
						extractItem.setSubCategoryFiltered(true);
					}
				}
			}
			// The trailing separator is dropped, for example "Roads;Water;" becomes "Roads;Water".
			if (!TextUtils.isEmpty(label)) {
				label = label.substring(0, label.length() - 1);
			}
		}

		requestTypeText.setText(label);
		

		List<Zone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
		List<Ward> wards = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
		filter.getSelectedWard();

		zoneCount = zones.size();
		wardCount = wards.size();

		String zoneLabel = "";
		// The zone label follows the same rule: all or none selected shows all zones. Otherwise it
		// names the parent zone of each selected ward, then each directly selected zone, with each
		// zone listed at most once through its filtered flag. Ids are compared ignoring case.
		if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
			zoneLabel = getString(R.string.show_all_zones);
		} else if (filter.getZones().size() == zones.size()) {
			zoneLabel = getString(R.string.show_all_zones);
		} else {
			
			if (TextUtils.isEmpty(zoneLabel)) {
				for (Ward element : filter.getWards()) {
					Zone extractItem = null;
					for (int i = 0; i < zones.size(); i++) {
						if (element.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
							extractItem = zones.get(i);
							break;
						}
					}
					if (extractItem == null)
						continue;		
					if (!extractItem.isSubCategoryFiltered()) {
						zoneLabel += String.format("%s;", extractItem.getName());
						extractItem.setSubCategoryFiltered(true);
					}						
				}
			}
			for (Zone selectedZone : filter.getZones()) {
				for (Zone zone : zones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						zoneLabel += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}
			if (!TextUtils.isEmpty(zoneLabel)) {
				zoneLabel = zoneLabel.substring(0, zoneLabel.length() - 1);
			}
		}

		zoneText.setText(zoneLabel);
		// A filter without both dates gets default dates before they are formatted, since
		// formatting a null date would fail.
		if (filter.getDateStart() == null || filter.getDateEnd() == null) {
			filter.resetDates();
		}
		startDateText.setText(displayDateFormat.format(filter.getDateStart()));
		endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
		updateDaysCount();
		updateFilterIcon();

		List<IssueChannel> channels = UMApp.getInstance().getDatabaseHelper().getAll(IssueChannel.class);
		channelCount = channels.size();

		String channelLabel = "";

		// Channels are labelled by their own names, since the filter holds the channel objects.
		if (filter.getIssueChannels().size() == 0) {
			channelLabel = getString(R.string.show_all_channel);
		} else if (filter.getIssueChannels().size() == channels.size()) {
			channelLabel = getString(R.string.show_all_channel);
		} else {
			for (IssueChannel element : filter.getIssueChannels()) {
				channelLabel += String.format("%s;", element.getName());
			}
			if (!TextUtils.isEmpty(channelLabel)) {
				channelLabel = channelLabel.substring(0, channelLabel.length() - 1);
			}
		}
		channelText.setText(channelLabel);

	}

	/**
	 * Sets up the pie chart inside a list header so it scrolls with the rows. The header is added
	 * as non-selectable, so tapping it fires no item click.
	 */
	private void initChart() {
		LayoutInflater inflater = getLayoutInflater();

		graphHeader = (ViewGroup) inflater.inflate(R.layout.item_citizen_graph, statisticsList, false);
		statisticsList.addHeaderView(graphHeader, null, false);
		chartContainer = (LinearLayout) graphHeader.findViewById(R.id.header);
		graphTitle = (TextView) graphHeader.findViewById(R.id.tfGraphTitle);
		// A named date range, such as "Today", is shown under the title on a second line.
		if (TextUtils.isEmpty(dateFilterName)) {
			graphTitle.setText("" + getString(R.string.workflow_detail_report));
		} else {
			graphTitle.setText(getString(R.string.workflow_detail_report) + "\n(" + dateFilterName + ")");
		}

		chart = (PieChart) graphHeader.findViewById(R.id.chart1);
		chart.setUsePercentValues(true);
		chart.setDescription("");
		chart.setExtraOffsets(5f, 10f, 5f, 5f);
		chart.setDragDecelerationFrictionCoef(0.95f);
		lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		chart.setDrawHoleEnabled(true);
		chart.setHoleColorTransparent(true);
		chart.setTransparentCircleColor(Color.WHITE);
		chart.setTransparentCircleAlpha(110);
		// The hole radius (58) is slightly smaller than the translucent circle radius (61), which
		// leaves a thin light ring around the centre text.
		chart.setHoleRadius(58f);
		chart.setTransparentCircleRadius(61f);
		chart.setDrawCenterText(true);
		chart.setRotationAngle(0);
		chart.setRotationEnabled(true);
		chart.setHighlightPerTapEnabled(true);
		chart.setHighlightPerTapEnabled(true);
		chart.setUsePercentValues(false);
		chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		// totalCount is still 0 at creation, so the chart stays hidden until a result with a
		// positive total arrives.
		chartContainer.setVisibility(totalCount <= 0 ? View.GONE : View.VISIBLE);
	}

	
	/**
	 * The picker's choice comes back through onActivityResult, which updates the label and reloads
	 * the filter's request lists.
	 */
	public void selectRequestType(View v) {
		Intent intent = new Intent(this, RequestTypeActivity.class);
		intent.putExtra(isReportKey, isReport);
		startActivityForResult(intent, CAT_REQUEST_CODE);
	}
	public void selectChannel(View v) {
		Intent intent = new Intent(this, SelectChannnelActivity.class);
		startActivityForResult(intent, CHANNEL_REQUEST_CODE);
	}

	
	public void selectZone(View v) {
		Intent intent = new Intent(this, SelectZoneActivity.class);
		startActivityForResult(intent, ZONE_REQUEST_CODE);
	}

	/**
	 * Clears the local filter flags, resets and saves the shared filter, then picks dates. Launch
	 * dates are restored first when manualFilter is set, and a named range then overrides them.
	 * The panel closes and the query reruns.
	 */
	public void resetFilterClick(View v) {
		
		dateChanged = false;
		categoryFiltered = false;
		zoneFiltered = false;
		channelFiltered = false;
		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		try {
			filter.reset(this, isReport);
			UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e1) {
			Logger.error(e1.getMessage());
			// A failed save stops the screen with an unchecked exception, so the UI never shows
			// labels for a filter that was not stored.
			throw new RuntimeException(e1);
		}

		if (manualFilter) {
			filter.setDateStart(initialStartDate);
			filter.setDateEnd(initialEndDate);
		}
		if (TextUtils.isEmpty(dateFilterName)) {
			graphTitle.setText("" + getString(R.string.workflow_detail_report));
		} else {
			graphTitle.setText(getString(R.string.workflow_detail_report) + "\n(" + dateFilterName + ")");
		}

		if (!dateFilterName.isEmpty()) {
			switch (dateFilterName) {
			case "Today":
				// Start and end use the same instant, so the range covers one day once it is
				// formatted as yyyy-MM-dd for the server.
				Calendar calendar = Calendar.getInstance();
				filter.setDateStart(calendar.getTime());
				filter.setDateEnd(calendar.getTime());
				break;
			case "Yesterday":
				calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, -1);
				filter.setDateStart(calendar.getTime());
				filter.setDateEnd(calendar.getTime());
				break;
			case "This Month":				
				// The end is taken before the day is moved to the first of the month, so the range
				// runs from day 1 to now.
				calendar = Calendar.getInstance();
				filter.setDateEnd(calendar.getTime());
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
				filter.setDateStart(calendar.getTime());
				break;
			case "This Week":
				calendar = Calendar.getInstance();
				filter.setDateEnd(calendar.getTime());
				// Start is moved to Monday of the current Monday-based week.
				calendar.setFirstDayOfWeek(Calendar.MONDAY);
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				filter.setDateStart(calendar.getTime());
				break;

			// The calendar first steps back one month, then takes that month's first and last
			// days. From a mid-March date this gives February 1 to February 28, or 29 in a leap
			// year.
			case "Last Month":
				
				calendar = Calendar.getInstance();
				calendar.add(Calendar.MONTH, -1);
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
				filter.setDateStart(calendar.getTime());
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				filter.setDateEnd(calendar.getTime());
				break;

			}

		}

		// The labels and day count show the dates the named range just produced.
		startDateText.setText(displayDateFormat.format(filter.getDateStart()));
		endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
		updateDaysCount();

		String requestLabel = getString(R.string.show_all_categories);
		requestTypeText.setText(requestLabel);
		zoneText.setText(R.string.show_all_zones);
		channelText.setText(R.string.show_all_channel);

		slidingMenu.showContent();
		refreshIssues();

	}

	/**
	 * Builds the right-hand filter panel once per activity. Closing it saves the filter and reruns
	 * the query when the filter changed or the first load has not happened yet.
	 */
	private void initSlidingMenu() {

		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				if (app.getSearchFilter().isChanged() || firstLoad) {
					try {
						app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
					} catch (SQLException e) {
						Logger.error(e.getMessage());
					}
					refreshIssues();
					app.getSearchFilter().setChanged(false);
				}
			}
		});

		// The filter view is created only once and reused if this method runs again. A database
		// failure while building it ends with an unchecked exception.
		if (filterView == null) {
			try {
				filterView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}

		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSecondaryMenu(filterView);
		UMApp app = UMApp.getInstance();
		// Building the panel can mark the filter as changed. Clearing the flag here keeps the
		// first panel close from counting as a user edit.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}

	}

	/**
	 * Loads every status and tag master from the local database. On a database error the list
	 * stays null, and getDisplayName handles that by returning an empty name.
	 */
	private void loadStatusesAndTags() {

		String[] stringArray = getResources().getStringArray(R.array.status_names);
		String[] stringArray2 = getResources().getStringArray(R.array.status_code);
		try {
			issueStatuses = UMApp.getInstance().getDatabaseHelper().getAll(IssueStatus.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			issueTags = UMApp.getInstance().getDatabaseHelper().getAll(IssueTag.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When online, this clears the first-load state, restarts paging and starts a new query. The
	 * filter icon is refreshed either way.
	 */
	private void refreshIssues() {

		noIssuesView.setVisibility(View.GONE);
		if (!isOffline()) {
			if (firstLoad) {
				firstLoad = false;
			}
			resetPaging();
			updateIssues();
		}
		updateFilterIcon();
	}

	/**
	 * The query starts again at page 1, with nothing received yet and no page count known.
	 */
	private void resetPaging() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setLastQueriedPage(1);
		prefs.setLastReceivedPage(0);
		prefs.setPagesCount(0);
	}

	/**
	 * Builds one slice per summary row, in row order, so slice i, label i and colour i all
	 * describe the same row.
	 */
	private void setChartData() {

		ArrayList<Integer> colors = new ArrayList<>();
		ArrayList<Entry> yVals1 = new ArrayList<>();
		statusLabels.clear();

		for (int i = 0; i < statusSummary.size(); i++) {

			String statusName = statusSummary.get(i).getName();
			// statusLabels is cleared before each load, so labels match this load's slices.
			statusLabels.add(statusName);

			// Each slice is the row's share of the total. For example, a count of 3 out of 12
			// gives 0.25. This runs only when totalCount is above zero.
			float percent = (float) statusSummary.get(i).getCount() / totalCount;
			yVals1.add(new Entry(percent, i));

			// Every slice gets a colour; a missing colour falls back to red like the list swatch.
			if (statusSummary.get(i).getColor() != null) {
				try {
					colors.add(Color.parseColor("#" + statusSummary.get(i).getColor()));
				} catch (Exception e) {
					colors.add(Color.parseColor("#FF0000"));
				}
			} else {
				colors.add(Color.parseColor("#FF0000"));
			}
		}

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(2f);
		dataSet.setSelectionShift(5f);
		dataSet.setDrawValues(false);
		dataSet.setColors(colors);

		PieData data = new PieData(statusLabels, dataSet);

		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		data.setValueTypeface(lightTypeface);

		// The new data replaces the old, and any earlier highlight is cleared so it cannot point
		// at a slice that no longer exists.
		chart.setData(data);
		chart.highlightValues(null);
		chart.invalidate();

		// Value and slice labels are turned off after the data is set, so the pie shows colours
		// only. The total appears as centre text.
		for (DataSet set : ((PieData) chart.getData()).getDataSets()) {
			set.setDrawValues(false);
		}

		chart.setDrawSliceText(false);
		chart.invalidate();
		chart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
		chart.setCenterText(generateCenterText());
		chart.setCenterTextSize(16);
		
	}

	private void updateLastUpdated() {
		String title = getResources().getString(R.string.last_updated);

		int localTimeStamp = UMApp.getInstance().getPreferences().getLastUpdated();
		long oldTimeInMil = localTimeStamp * 1000L;
		Date oldDate = new Date(oldTimeInMil);
		DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
		String myDate = dateFormat.format(oldDate);
	}

	/**
	 * Stores the time in whole seconds as an int; for example, 5,500 ms is stored as 5.
	 */
	private void saveLastUpdated(Date date) {
		long timeInMil = date.getTime();
		int newLocalTime = (int) (timeInMil / 1000L);
		UMApp.getInstance().getPreferences().setLastUpdated(newLocalTime);
		updateLastUpdated();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The filter item toggles the sliding panel, and Up closes this screen.
		if (itemId == R.id.action_filter) {
			btnFilterClicked(null);
			return true;
		} else if (itemId == android.R.id.home) {
			finish();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// This relies on the filter action being the first menu item. updateFilterIcon calls
		// supportInvalidateOptionsMenu, which makes the system call this method again.
		int resId = defaultFilter ? R.drawable.home_filter : R.drawable.home_filter_default;
		menu.getItem(0).setIcon(resId);
		return super.onPrepareOptionsMenu(menu);
	}

	

	

	/**
	 * Chart taps only log the selected value. Row taps in the list are what open the issue lists.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		if (e == null)
			return;
		Log.i("VAL SELECTED",
				"Value: " + e.getVal() + ", xIndex: " + e.getXIndex() + ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {

	}

	/**
	 * Moves the chart down by half of its hidden top part as the list scrolls, so it lags behind
	 * the header. For example, 100 px scrolled off moves it to y = 50. The move is skipped while
	 * the offset is unchanged.
	 */
	@Override // when lisView is scrolling
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		final Rect rect = new Rect();
		chart.getLocalVisibleRect(rect);

		if (lastChartTop != rect.top) {

			lastChartTop = rect.top;
			chart.setY((float) ((double) rect.top / 2.0d));
		}
	}


	
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void showAllIssuesClick(View v) {

	}

	/**
	 * Shows the inclusive number of days in the filter range. Both dates pass through yyyy-MM-dd
	 * to drop the time of day, and the absolute difference is used, so the order of the dates does
	 * not matter. For example, Mar 1 to Mar 3 is 2 days apart and shows "Days: 3". Rounding
	 * absorbs an hour lost or gained at a daylight-saving change.
	 */
	private void updateDaysCount() {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		// in milliseconds
		try {
			Date date1 = serverDateFormat.parse(serverDateFormat.format(filter.getDateStart()));
			Date date2 = serverDateFormat.parse(serverDateFormat.format(filter.getDateEnd()));
			long diff = date1.compareTo(date2) > 0 ? date1.getTime() - date2.getTime() : date2.getTime() - date1.getTime();

			long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));

			System.out.print(diffDays + " days, ");
			dateCountText.setText("Days: " + (diffDays + 1));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the no-internet message when offline and returns whether the device is offline.
	 */
	protected boolean isOffline() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * The icon shows the default state only when the shared filter is default, and no date,
	 * category, zone or channel narrowing is in effect.
	 */
	private void updateFilterIcon() {
		boolean canFilter = UMApp.getInstance().getSearchFilter().isDefault();
		if (dateFilterEnabled) {
			// When date filtering is on, dateChanged is refreshed from the app-wide flag as part
			// of this test.
			if (dateChanged = UMApp.getInstance().isDateFilterChanged())
				canFilter = false;
		}
		if (categoryFiltered)
			canFilter = false;
		if (zoneFiltered)
			canFilter = false;
		if (channelFiltered)
			canFilter = false;

		defaultFilter = canFilter;
		supportInvalidateOptionsMenu();
	}

	/**
	 * Configures and starts one summary query from the current filter and screen extras. Each
	 * filter is sent only when some, but not all, of its items are chosen, and a progress dialog
	 * stays up until the listener fires.
	 */
	@SuppressLint("NewApi")
	private void updateIssues() {
		String tag;
		issueTask = new IssueListTask2(this);
		issueTask.setFieldReports(isReport);
		int pageToLoad = UMApp.getInstance().getPreferences().getLastQueriedPage();
		issueTask.setPage(pageToLoad);
		if (type != null && type.length() > 0) {
			issueTask.setSearchQuery(type);
		}
		issueTask.setAssignedTo(assignedTo);
		issueTask.setKeyword("recent");
		issueTask.setUserFilter("1");
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		// Dates are sent only after the first refresh and only when date filtering is on. A start
		// later than the end is swapped, so the server always gets an ordered range.
		if (dateFilterEnabled && !firstLoad) {
			Date startDate = filter.getDateStart();
			Date endDate = filter.getDateEnd();
			
			if (startDate.after(endDate)) {
				Date tempDate = startDate;
				startDate = endDate;
				endDate = tempDate;
			}
			// The start and end dates are both sent as "yyyy-MM-dd".
			tag = serverDateFormat.format(startDate);
			issueTask.setStartDate(tag);
			tag = serverDateFormat.format(endDate);
			issueTask.setEndDate(tag);
		}
		List<Integer> categories = new ArrayList<>();
		for (RequestType element : filter.getRequests()) {
			categories.add(element.getCategoryId());
		}
		List<Integer> subCategories = new ArrayList<>();
		for (SubRequestType element : filter.getSubRequests()) {
			subCategories.add(element.getSubCategoryId());
		}
		Log.e("catCount", "updateIssues " + categories.size());
		// All categories selected means no category restriction. None selected takes neither
		// branch, so no ids are sent and the flag keeps its old value.
		if (categories.size() == categoryCount) {		
			categoryFiltered = false;
		} else if (categories.size() > 0) {
			categoryFiltered = true;
			// Category ids are passed through setWardIds and sub-category ids through
			// setSubCategoryIds.
			issueTask.setWardIds(categories);
		}
		// The sub-category check runs second, so when it takes a branch, its result is the value
		// categoryFiltered keeps.
		if (subCategories.size() == subCategoryCount) {		
			categoryFiltered = false;
		} else if (subCategories.size() > 0) {
			categoryFiltered = true;
			issueTask.setSubCategoryIds(subCategories);
		}
		List<String> statuses = new ArrayList<>();
		// Zone ids and ward ids go into one list and are compared against zoneCount plus
		// wardCount, so selecting every zone and every ward sends no restriction.
		for (Zone element : filter.getZones()) {
			statuses.add(element.getZoneId());
		}
		for (Ward element : filter.getWards()) {
			statuses.add(element.getWardId());
		}
		if (statuses.size() == zoneCount + wardCount) {
			zoneFiltered = false;		
		} else if (statuses.size() > 0) {
			zoneFiltered = true;
			issueTask.setZoneWardIds(statuses);
		}
		List<String> channels = new ArrayList<>();
		for (IssueChannel element : filter.getIssueChannels()) {
			channels.add(element.getServerId());
		}
		// Channels are sent by their server ids, and only when some, but not all, of them are
		// chosen.
		if (channels.size() == channelCount) {
			channelFiltered = false;		
		} else if (channels.size() > 0) {
			channelFiltered = true;
			issueTask.setIssueTypes(channels);
		}

		if(menuType.equals("citizen_issues_employee")){
			issueTask.setMenuType(menuType);
		}else if(menuType.equals("water_scada")){
			issueTask.setMenuType(menuType);
		}

		issueTask.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean partial) {
				// The result can arrive after the user has left, so a destroyed or finishing
				// activity ignores it and touches no views.
				if (isDestroyed()) return;
				if (isFinishing()) return;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (!success && issueTask.getError() != null) {
					if (issueTask.getError().getCode() == 104) {
							String message = issueTask.getError().getMessage();
							if (!message.startsWith("http://") && !message.startsWith("https://")) {
								message = "http://" + message;
							}
							Intent blackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
							startActivity(blackIntent);
					} else if (issueTask.getError().getCode() == 302) {
						final MessageDialog dialog = new MessageDialog(ViewAllaRenStatActivity.this);
						dialog.setMessage(issueTask.getError().getMessage());
						dialog.setOnOkListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								UMApp.getInstance().getPreferences().setLogged(false);
								Intent intent = new Intent(ViewAllaRenStatActivity.this,
										FieldAppHomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					} else if (issueTask.getError().getCode() == 409) {
						UMApp.getInstance().getPreferences().setMobileVerified(false);
							if (isFinishing())
								return;
							final MessageDialog dialog = new MessageDialog(ViewAllaRenStatActivity.this);
							dialog.setMessage(issueTask.getError().getMessage());
							dialog.setOnOkListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(ViewAllaRenStatActivity.this,
											EditProfileActivity.class);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
					}
				}
				// A partial result leaves the progress bar up. Only a complete, successful result
				// replaces the summary rows and redraws the chart and list.
				if (!partial) {
					progressBar.setVisibility(View.GONE);
				}
				if (success && !partial) {
					saveLastUpdated(new Date());

					if (statusSummary != null && statusSummary.size() > 0) {
						statusSummary.clear();
					}
					if (issueTask.getResult() != null && issueTask.getResult().getSummary() != null) {
						statusSummary.addAll(issueTask.getResult().getSummary());
					}
					// The total comes from the task, not from summing the rows, and it alone
					// decides whether the chart is shown.
					totalCount = issueTask.getSummaryCount();

					if (totalCount > 0) {
						setChartData();
						chartContainer.setVisibility(View.VISIBLE);
					} else {
						chartContainer.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					noIssuesView.setVisibility((statusSummary.size() == 0) ? View.VISIBLE : View.GONE);
				}
			}

		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress_dialog_message));
		progressDialog.show();

		// On API 11 and later, execute would queue behind other AsyncTasks, so the thread-pool
		// executor lets this query run in parallel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			issueTask.execute();
		} else {
			issueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onResume() {		
		super.onResume();
		// This reload path runs the very first query, and reruns it after a return from the issue
		// list. It only runs while the network is available.
		if (reloadOnResume || needToRefresh) {
			reloadOnResume = true;
			needToRefresh = false;
			if (NetworkUtils.isNetworkAvailable()) {
				noIssuesView.setVisibility(View.GONE);
				// a previous load still running is replaced by a fresh one
				if (issueTask != null && issueTask.getStatus() == AsyncTask.Status.RUNNING) {
					issueTask.cancel(true);
				}
				updateIssues();
				try {
					// The filter labels are rebuilt as well, since a picker activity may have
					// changed the shared filter while this screen was paused.
					initFilterContent();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens a date picker seeded with the start or end date, chosen by which row was tapped. The
	 * picked day is written into the shared filter and its label.
	 */
	public void selectDate(final View v) {
		
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		if (v.getId() == R.id.llStartDate) {
			calendar.setTime(filter.getDateStart());
		} else if (v.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}
		DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based like Calendar.MONTH, so the fields compare
				// directly. Any difference in year, month or day marks the date as changed.
				if (calendar.get(Calendar.YEAR) != year) {
					dateChanged = true;
				} else if (calendar.get(Calendar.MONTH) != month) {
					dateChanged = true;
				} else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
					dateChanged = true;
				}
				// The new date keeps the current time of day, and only the calendar day is
				// replaced.
				Calendar selected = Calendar.getInstance();
				selected.set(Calendar.YEAR, year);
				selected.set(Calendar.MONTH, month);
				selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				String strDate = displayDateFormat.format(selected.getTime());
				if (v.getId() == R.id.llStartDate) {
					filter.setDateStart(selected.getTime());
					startDateText.setText(strDate);
				} else if (v.getId() == R.id.llEndDate) {
					boolean isInvalidDate = StringUtils.isInvalidDate(ViewAllaRenStatActivity.this,
							selected.getTime());
					// An end date rejected by StringUtils.isInvalidDate leaves the filter, label
					// and day count as they were.
					if (isInvalidDate) {
						return;
					}
					filter.setDateEnd(selected.getTime());
					endDateText.setText(strDate);
				}
				// Only a real change marks the shared filter as changed, so closing the panel
				// reruns the query just when needed.
				if (dateChanged) {
					UMApp.getInstance().getSearchFilter().setChanged(true);	
				}
				// For a screen opened with a named range, the title switches to the actual picked
				// range, for example "Mar 01, 2024 - Mar 03, 2024".
				if (!TextUtils.isEmpty(dateFilterName)) {
					graphTitle.setText(getString(R.string.workflow_detail_report) + "\n("
							+ startDateText.getText().toString().trim() + " - " + endDateText.getText().toString().trim() + ")");
				}
				updateDaysCount();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		
		dp.show();
	}
}
