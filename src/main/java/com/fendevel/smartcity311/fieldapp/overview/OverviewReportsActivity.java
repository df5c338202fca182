/*
 * Shows field reports either as a day-grouped expandable list or on a map as a heat overlay or
 * pins, narrowed by a date range, zone and ward, category and subcategory, user and a filter type
 * taken from intent extras. loadIssues builds an IssueListTask2 from these filters and from the
 * current page kept in app preferences. Its listener appends results to issues and starts a
 * RefreshIssueListTask, which groups them by day off the UI thread, then creates or updates
 * IssueListAdapter3 and redraws the map. The lists issues, dateHeaders and issuesByDate are shared
 * by these steps, and clearIssueLists empties all three and resets the paging preferences. Local
 * broadcasts about deleted issues and comment changes patch the list in place.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import app.util.ActivityUtils;
import app.util.Logger;
import app.util.AppPreferences;
import app.util.DialogHostFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.IssueListAdapter3;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.ReportDetailActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.view.MapFragment;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.adapter2.MapInfoWindowAdapter;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.IssueListTask2;

public class OverviewReportsActivity extends RoboFragmentActivity
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

	/**
	 * Keys of the intent extras that onCreate reads to set the report flag and the date, zone,
	 * ward and category filters; a caller must put its values under these exact strings.
	 */
	public static String extraIsReport = "extra.is.report";

	public static String extraStartDate = "extra.start.date";

	public static String extraEndDate = "extra.end.date";

	public static String extraZoneId = "extra.zone.id";

	public static String extraWardId = "extra.ward.id";

	public static String extraZoneName = "extra.zone.name";

	public static String extraWardName = "extra.ward.name";

	public static String extraCatId = "extra.cat.id";

	public static String extraCatName = "extra.cat.name";

	public static String extraSubcatId = "extra.subcat.id";

	public static String extraSubcatName = "extra.subcat.name";

	public static final String EXTRA_REPORT_TYPE_FILTER = "extra.report.type.filter";

	public static final String EXTRA_REPORT_STATUS_FILTER = "extra.report.status.filter";

	/**
	 * Turns an issue date into its group header text, so two issues land in the same group exactly
	 * when this text matches for both.
	 */
	@SuppressLint("SimpleDateFormat")
	private final static SimpleDateFormat dateTitleFormat = new SimpleDateFormat(
			"dd MMMM yyyy");

	@InjectView(R.id.issuesContainer)
	private FrameLayout issuesContainer;

	@InjectView(R.id.issuesProgressBar)
	private ProgressBar issuesProgressBar;

	@InjectView(R.id.btnMapList)
	private ImageView btnMapList;

	@InjectView(R.id.btnHeatMap)
	private ImageView btnHeatMap;

	@InjectView(R.id.btnPinMap)
	private ImageView btnPinMap;

	@InjectView(R.id.btnCurrentLocation)
	private ImageView btnCurrentLocation;

	@InjectView(R.id.lNoIssues)
	private ViewGroup noIssuesLayout;

	@InjectView(R.id.tfTitle)
	private TextView titleView;

	@InjectView(R.id.tvUserName)
	private TextView userNameView;

	@InjectView(R.id.tvCategoryName)
	private TextView categoryNameView;

	@InjectView(R.id.tvZoneName)
	private TextView zoneNameView;

	@InjectView(R.id.tvDate)
	private TextView dateView;

	@InjectView(R.id.tvStandard)
	private CheckedTextView standardCheck;

	@InjectView(R.id.tvHybrid)
	private CheckedTextView hybridCheck;

	@InjectView(R.id.tvSatellite)
	private CheckedTextView satelliteCheck;

	/**
	 * Null until onMapReady delivers the map; the methods that draw on it or move its camera check
	 * it first.
	 */
	private GoogleMap googleMap;

	private LatLng currentLatLng;

	private TypefaceTextView categoryTitleView;

	private LinearLayout commentedLayout;

	private CheckBox commentedCheckBox;

	private ProgressDialog progressDialog;

	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop; onClickCurrentLocation
	 * reads the last location through it.
	 */
	GoogleApiClient googleApiClient;

	/**
	 * Set to true when a tap starts a user or category filter, and back to false when a non-paging
	 * load finishes or applying the category filter throws.
	 */
	private boolean isFilteringByUser;

	/**
	 * Set by applyIssueFilters; while it is null, an author tap in the list may apply a category
	 * filter.
	 */
	private String categoryLabel;

	/**
	 * Sent with every request in loadIssues and decides whether the user filter row is shown; a
	 * title tap fills it only while it is still null.
	 */
	private String userId;

	private IssueListAdapter3 issuesAdapter;

	private IssueListTask2 issuesTask;

	private String startDate;

	private String endDate;

	String categoryId;

	private String filterType;

	String categoryName;

	@InjectView(R.id.elvIssues)
	private PullToRefreshExpandableListView issuesListView;

	String subCategoryId;

	@InjectView(R.id.llExtraSortIssue)
	private LinearLayout extraSortLayout;

	String subCategoryName;

	@InjectView(R.id.llCategoryIssueSort)
	private LinearLayout categorySortLayout;

	String zoneId;

	@InjectView(R.id.llDateIssueSort)
	private LinearLayout dateSortLayout;

	String zoneName;

	@InjectView(R.id.llUserIssueSort)
	private LinearLayout userSortLayout;

	String wardId;

	@InjectView(R.id.llZoneIssueSort)
	private LinearLayout zoneSortLayout;

	String wardName;

	@InjectView(R.id.mapContainer)
	private FrameLayout mapContainer;

	/**
	 * These three flags are set by updateFilterLabels and loadIssues, read by
	 * updateFilterVisibility, and once set they stay true for the life of the activity.
	 */
	private boolean hasDateFilter = false;

	private boolean hasCategoryFilter = false;

	private boolean hasZoneFilter = false;

	/**
	 * Links each pin drawn in pin mode to its issue, for the info window adapter and for the info
	 * window tap; it is emptied whenever the map is cleared.
	 */
	private HashMap<Marker, Issue> issueByMarker = new HashMap<Marker, Issue>();

	/**
	 * Output format for the date range label, filled from dates parsed with apiDateFormat below.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat(
			"MMM dd, yyyy", Locale.US);

	/**
	 * Parses the start and end date extras, which must look like the pattern "yyyy-MM-dd"; a
	 * string that fails to parse leaves the date label and flag unset.
	 */
	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	/**
	 * False until the first onResume; RefreshIssueListTask clears the lists before then, so the
	 * first refresh started from onCreate begins from empty lists and page 1.
	 */
	private boolean loaded = false;

	/**
	 * Starts at 0 and is set to 1 when an author tap applies category filters; the author tap
	 * compares it with 1.
	 */
	private int pageNumber = 0;

	private boolean isReport = false;

	/**
	 * Toggled by btnShowMap; in map mode loads show a cancellable progress dialog and ask only for
	 * closed issues, and the back button returns to the list.
	 */
	private boolean isMapMode = false;

	/**
	 * Camera target used by onMapReady before any location is known.
	 */
	double defaultLatitude = 23.025790;

	double defaultLongitude = 72.587260;
	
	/**
	 * True draws one heat overlay and zooms the camera to 10; false draws one pin per issue and
	 * zooms to 11.5.
	 */
	private boolean isHeatMap = true;

	private List<String> dateHeaders = new ArrayList<String>();

	private List<String> tempDateHeaders = new ArrayList<String>();

	/**
	 * All issues loaded so far; list-mode pages are appended here, while map mode replaces the
	 * contents on each successful load.
	 */
	private List<Issue> issues = new ArrayList<Issue>();

	/**
	 * Issues per day, keyed by the header's index in dateHeaders as a string ("0", "1", ...), not
	 * by the header text.
	 */
	private HashMap<String, List<Issue>> issuesByDate = new HashMap<String, List<Issue>>();

	/**
	 * Handles the three local broadcast actions registered in onCreate; each one carries the
	 * affected issue id under "extra.issue.id".
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("issue_deleted")) {
				String deletedItemId = intent.getExtras().getString(
						"extra.issue.id");
				removeIssue(deletedItemId);
			} else if (intent.getAction().equalsIgnoreCase("on_comment_added")) {
				incrementCommentCount(intent);
			} else if (intent.getAction().equalsIgnoreCase(
					"on_all_comment_deleted")) {

				// Once every comment is gone, an issue no longer belongs to a commented-only view,
				// so it is removed only when the filter type or the commented check box asks for
				// commented issues; the count is reset in either case.
				if ((filterType != null && filterType.equalsIgnoreCase("commented"))
						|| (commentedCheckBox != null && commentedCheckBox
								.isChecked())) {
					String deletedItemId = intent.getExtras().getString(
							"extra.issue.id");
					removeIssue(deletedItemId);
				}

				resetCommentCount(intent);
			}
		}
	};

	/**
	 * Marks in the local database which categories and subcategories match the tapped issue, then
	 * reloads the filter model and shows the category labels. Example: category 3 with
	 * subcategories 10 and 11 and an issue of 3/11 leaves 11 filtered and 10 unfiltered, and
	 * category 3 itself unfiltered because it has two subcategories. Any database error goes to
	 * the caller, which resets isFilteringByUser.
	 */
	private void applyIssueFilters(Issue issue) throws SQLException {
		HashMap<String, List<SubRequestType>> subRequestTypeListMap = new HashMap<String, List<SubRequestType>>();
		List<SubRequestType> subRequestTypeList;
		int appVersion = UMApp.getVersionCode(this);

		List<RequestType> requestTypeList;

		// Only request types whose version range holds the app version code and whose role string
		// contains the role wrapped in commas are used; in report mode the role comes from
		// preferences, otherwise the literal role value in the other query is used.
		if (isReport) {
			requestTypeList = UMApp
					.getInstance()
					.getDatabaseHelper()
					.getDao(RequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", appVersion)
					.and()
					.ge("max_version_300", appVersion)
					.and()
					.like("user_role_str",
							"%," + UMApp.getInstance().getPreferences().getUserRole() + ",%").query();
		} else {
			requestTypeList = UMApp
					.getInstance()
					.getDatabaseHelper()
					.getDao(RequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", appVersion)
					.and()
					.ge("max_version_300", appVersion)
					.and().like("user_role_str", "%,6,%")
					.query();
		}
		// First loop clears each category's flag in memory and loads its subcategories within the
		// same version range; the map key is the category id as text.
		for (int i = 0; i < requestTypeList.size(); i++) {
			requestTypeList.get(i).setFiltered(false);
			subRequestTypeList = UMApp.getInstance().getDatabaseHelper()
					.getDao(SubRequestType.class).queryBuilder().where()
					.le("min_version_300", appVersion)
					.and()
					.ge("max_version_300", appVersion)
					.and()
					.eq("parent_cat_id", requestTypeList.get(i).getCategoryId()).query();
			subRequestTypeListMap
					.put("" + requestTypeList.get(i).getCategoryId(),
							subRequestTypeList);
		}
		// Second loop sets and saves each subcategory flag: true only for the subcategory whose
		// parent and own id both match the issue, false for all the others.
		for (int i = 0; i < requestTypeList.size(); i++) {
			subRequestTypeList = subRequestTypeListMap
					.get("" + requestTypeList.get(i).getCategoryId());
			if (subRequestTypeList != null && subRequestTypeList.size() > 0) {
				for (int j = 0; j < subRequestTypeList.size(); j++) {
					if (requestTypeList.get(i).getCategoryId() == issue
							.getCategoryId()) {
						if (subRequestTypeList.get(j).getSubCategoryId() == issue
								.getSubCategoryId()) {
							subRequestTypeList.get(j).setFiltered(true);
						} else {
							subRequestTypeList.get(j).setFiltered(false);
						}
					} else {
						subRequestTypeList.get(j).setFiltered(false);
					}
					UMApp.getInstance().getDatabaseHelper()
							.update(subRequestTypeList.get(j));
				}
				// A category is marked filtered only when it has exactly one subcategory and is
				// the issue's category.
				if (subRequestTypeList.size() == 1
						&& requestTypeList.get(i).getCategoryId() == issue
								.getCategoryId()) {
					requestTypeList.get(i).setFiltered(true);
				}
			}
			// Every category is saved, including those without subcategories, so the false set by
			// the first loop is persisted.
			UMApp.getInstance().getDatabaseHelper().update(requestTypeList.get(i));
		}

		issuesListView.setRefreshingLabel("Applying Filters...");
		extraSortLayout.setVisibility(View.VISIBLE);
		categorySortLayout.setVisibility(View.VISIBLE);

		issuesListView.setRefreshing();

		// The filter model is reloaded only after the rows are saved, so it reads the new flags.
		UMApp.getInstance().getFilterModel()
				.loadRequests(this, isReport);

		UMApp.getInstance().getFilterModel()
				.loadSubRequests(this, isReport);

		categoryTitleView.setText(issue.getCategory());

		categoryNameView.setText(issue.getCategory() + "-"
				+ issue.getSubCategory());
		categoryLabel = issue.getCategory() + "-" + issue.getSubCategory();

		UMApp.getInstance().getPreferences().setFilterApplied(true);

	}

	/**
	 * Finds the first issue whose id matches the broadcast id, ignoring case, and sets its comment
	 * count to 0.
	 */
	private void resetCommentCount(Intent intent) {
		String issueId = intent.getStringExtra("extra.issue.id");
		for (Issue issue : issues) {
			if (issueId.equalsIgnoreCase(issue.getIssueId())) {
				issuesAdapter.notifyDataSetChanged();
				issue.setCommentSize(0);
				break;
			}
		}
	}

	/**
	 * Besides emptying the three shared lists, resets the paging preferences to page 1 with no
	 * items and no received page, so the next load starts over.
	 */
	private void clearIssueLists() {
		issues.clear();
		dateHeaders.clear();
		issuesByDate.clear();
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setCurrentPage(1);
		prefs.setItemCount(0);
		prefs.setLastReceivedPage(0);
	}

	/**
	 * Deletes the first issue whose id matches, ignoring case, and rebuilds the list through
	 * RefreshIssueListTask. The index found in the copy is valid for issues because the copy keeps
	 * the same order.
	 */
	private void removeIssue(String issueId) {
		List<Issue> listTemp = new ArrayList<Issue>();
		listTemp.addAll(issues);
		for (int i = 0; i < listTemp.size(); i++) {
			if (listTemp.get(i).getIssueId().equalsIgnoreCase(issueId)) {
				issues.remove(i);
				break;
			}
		}
		// An emptied list is also cleared in the adapter right away, because the refresh task
		// builds no adapter and shows nothing for empty data.
		if (issues.size() == 0) {
			clearIssueLists();
			if (issuesAdapter != null) {
				issuesAdapter.setIssues(dateHeaders,
						issuesByDate);
				issuesAdapter.notifyDataSetChanged();
			}
		} else {
			// With issues left, the adapter is dropped so the refresh task creates a new one from
			// the regrouped data.
			issuesAdapter = null;
		}

		// The serial executor keeps refresh tasks one after another, since they all write
		// dateHeaders and issuesByDate; before HONEYCOMB, execute is used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new RefreshIssueListTask().execute();
		} else {
			new RefreshIssueListTask().executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR);
		}

	}

	/**
	 * Called on every resume, so search text and search category never carry over into this
	 * screen.
	 */
	private void resetFilterStrings() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setSearchText("");
		prefs.setSearchCategory("");
	}

	/**
	 * Wires the title tap and the list child tap, hides the filter rows outside overview mode,
	 * then fills the filter labels from the extras read in onCreate.
	 */
	private void setupListeners() {
		// Tapping the title scrolls the list back to the top
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls only when the list has at least one group and its inner list exists.
				if (issuesAdapter != null && issuesAdapter.getGroupCount() > 0
						&& issuesListView.getRefreshableView() != null) {
					issuesListView.getRefreshableView().smoothScrollToPosition(0);
				}
			}
		});

		issuesListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {

				// Offline, the tap is not consumed and nothing opens.
				if (isNetworkUnavailable()) {
					return false;
				}

				Logger.debug("groupPosition " + groupPosition + " - childPosition " + childPosition);
				// Group and child positions come from the expandable list and are resolved by the
				// adapter, where each group is one day.
				Issue issue = issuesAdapter.getChild(groupPosition, childPosition);
				String issueId = issue.getIssueId();

				Intent intent = new Intent(OverviewReportsActivity.this, ReportDetailActivity.class);
				intent.putExtra("extra.issue.id", issueId);
				intent.putExtra("extra.id", issue.getId());
				startActivity(intent);

				return true;
			}
		});
		// In overview mode the filter rows stay as laid out; otherwise they are hidden here and
		// shown again by updateFilterVisibility after a refresh.
		if (!UMApp.getInstance().getPreferences().isOverviewMode()) {
			extraSortLayout.setVisibility(View.GONE);
		}
		updateFilterLabels();
	}

	/**
	 * Adds one to the comment count of the first issue whose id matches the broadcast id and
	 * redraws the list.
	 */
	private void incrementCommentCount(Intent intent) {
		String issueId = intent.getStringExtra("extra.issue.id");
		for (Issue issue : issues) {
			if (issueId.equalsIgnoreCase(issue.getIssueId())) {
				issue.setCommentSize(issue.getCommentSize() + 1);
				issuesAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * The stored value is in seconds; the cast to long before multiplying by 1000 keeps the
	 * milliseconds from overflowing an int, as 3,000,000 seconds times 1000 would.
	 */
	private void updateLastUpdatedLabel() {
		String labelPrefix = getResources().getString(
				R.string.last_updated);
		int lastUpdatedTimestamp = UMApp.getInstance()
				.getPreferences().getLastUpdated();
		Date lastUpdatedDate = new Date(
				(long) lastUpdatedTimestamp * 1000);
		String dateFormat = DateFormat.getDateTimeInstance()
				.format(lastUpdatedDate);
		String lastUpdatedLabel = labelPrefix + " " + dateFormat;
		issuesListView.setLastUpdatedLabel(lastUpdatedLabel);
	}

	/**
	 * Stores the time in whole seconds as an int, e.g. 5,123 ms becomes 5, and then refreshes the
	 * label that reads it back.
	 */
	private void saveLastUpdate(Date lastUpdateDate) {
		int lastUpdateTimestamp = (int) (lastUpdateDate.getTime() / 1000);
		UMApp.getInstance().getPreferences().setLastUpdated(lastUpdateTimestamp);
		updateLastUpdatedLabel();
	}

	/**
	 * Ends the pull-to-refresh state 100 ms later instead of right away; used when a pull happens
	 * offline.
	 */
	private void completeRefreshDelayed() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				issuesListView.onRefreshComplete();
			}
		}, 100);
	}

	/**
	 * Asks Play services for an error dialog for the code, with 9000 as the request code, and
	 * shows it through the fragment manager under a fixed tag; nothing is shown when no dialog is
	 * returned.
	 */
	private void showPlayServicesErrorDialog(int code) {
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code, this,
				9000);
		// getErrorDialog can return null, for example for a code it has no dialog for.
		if (errorDialog != null) {
			DialogHostFragment errorFragment = new DialogHostFragment();
			errorFragment.setDialog(errorDialog);
			errorFragment.show(getSupportFragmentManager(),
					"Smartcity-311");
		}

	}

	private void setIssuesContainerVisible(boolean visible) {
		issuesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setMapContainerVisible(boolean visible) {
		mapContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Starts one list request built from the current filters and page; each call creates a new
	 * task and replaces issuesTask, so callers cancel a running one first.
	 */
	@SuppressLint("NewApi")
	private void loadIssues() {

		issuesTask = new IssueListTask2(OverviewReportsActivity.this);

		// Only map mode shows the modal progress dialog; its Cancel button dismisses it and
		// cancels the task.
		if (isMapMode) {
			progressDialog = new ProgressDialog(OverviewReportsActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setMessage(getString(R.string.progress_dialog_message));

			if (isMapMode) {
				progressDialog.setCancelable(true);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						issuesTask.cancel(true);
					}
				});

			} else {
				progressDialog.setCancelable(false);
			}

			progressDialog.show();
		}

		issuesTask.setFieldReports(true);

		// The page comes from preferences, which clearIssueLists resets to 1 and the load-more
		// listener advances.
		int page = UMApp.getInstance().getPreferences()
				.getCurrentPage();
		issuesTask.setPage(page);
		String searchQuery = "";
		// The search query is a comma-joined list of tokens, and at most one of the filter-type
		// tokens below is added; e.g. filter type "commented" alone gives "commented".
		if (UMApp.getInstance().getFilterModel()
				.isNarrowCommented()) {
			if (commentedLayout != null) {
				if (commentedLayout.getVisibility() == View.VISIBLE) {
					searchQuery += "othercommented";
					if (searchQuery.length() > 0) {
						issuesTask.setSearchQuery(searchQuery);
					}
				}
			}
		}

		if (filterType != null && filterType.equals("my_bookmark")) {
			if (searchQuery.length() > 0) {
				searchQuery += ",";
			}
			searchQuery += "bookmarked";
			if (searchQuery.length() > 0) {
				issuesTask.setSearchQuery(searchQuery);
			}
		} else if (filterType != null && filterType.equals("reported")) {
			if (searchQuery.length() > 0) {
				searchQuery += ",";
			}
			searchQuery += "mine";
			if (searchQuery.length() > 0) {
				issuesTask.setSearchQuery(searchQuery);
			}
		} else if (filterType != null && filterType.equals("commented")) {
			if (searchQuery.length() > 0) {
				searchQuery += ",";
			}
			searchQuery += "commented";
			if (searchQuery.length() > 0) {
				issuesTask.setSearchQuery(searchQuery);
			}
		}

		issuesTask.setKeyword("recent");
		issuesTask.setUserId(userId);

		issuesTask.setUserFilter("0");

		// In map mode the request asks for closed issues only.
		if (isMapMode) {
			issuesTask.setClosedOnly(isMapMode);
		}

		issuesTask.setStartDate(startDate);
		issuesTask.setEndDate(endDate);

		List<Integer> categoryIds = new ArrayList<Integer>();
		List<Integer> subCategoryIds = new ArrayList<Integer>();

		// The category filter is applied only when all four category extras are present.
		if (categoryId != null && categoryName != null && subCategoryId != null
				&& subCategoryName != null) {
			hasCategoryFilter = true;
			categoryNameView.setText(categoryName + " - " + subCategoryName);
			try {
				categoryIds.add(Integer.parseInt(categoryId));
				subCategoryIds.add(Integer.parseInt(subCategoryId));
				issuesTask.setCategoryIds(categoryIds);
				issuesTask.setSubCategoryIds(subCategoryIds);
			} catch (Exception e) {
				e.printStackTrace();
				issuesTask.setSubCategoryKey(subCategoryId);
			}
		}

		List<String> zoneWardIds = new ArrayList<String>();

		// Zone and ward go together as one list of exactly two ids, zone first, and only when all
		// four zone and ward extras are present.
		if (zoneId != null && zoneName != null && wardId != null
				&& wardName != null) {
			zoneWardIds.add(zoneId);
			zoneWardIds.add(wardId);
			issuesTask.setZoneWardIds(zoneWardIds);
		}

		// Runs when the request ends: the dialog is closed, known error codes are handled, and a
		// successful non-paging result is merged into issues and regrouped.
		issuesTask.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean loadingMore) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (!success) {

					if (issuesTask.getError() != null) {

						if (issuesTask.getError().getCode() == 104) {

							String errorMessage = issuesTask.getError().getMessage();

							if (!errorMessage.startsWith("http://") && !errorMessage.startsWith("https://")) {
								errorMessage = "http://" + errorMessage;
							}

							Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(errorMessage));
							startActivity(myIntent);

						} else if (issuesTask.getError().getCode() == 302) {

							if (isFinishing()) {
								return;
							}

							// Error code 302 shows the message and, on OK, marks the user logged
							// out, opens the home screen on top of a cleared task and closes this
							// screen; no dialog is shown while finishing.
							final MessageDialog messageDialog = new MessageDialog(OverviewReportsActivity.this);
							messageDialog.setMessage(issuesTask.getError().getMessage());
							messageDialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
									UMApp.getInstance().getPreferences().setLoggedIn(false);

									Intent intent = new Intent(OverviewReportsActivity.this,
											FieldAppHomeScreenActivity.class);
									intent.setFlags(
											Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();

								}
							});
							messageDialog.show();

						} else if (issuesTask.getError().getCode() == 409) {

							// Error code 409 marks the profile incomplete even when the dialog is
							// skipped; OK opens the profile editor and closes this screen.
							UMApp.getInstance().getPreferences().setProfileComplete(false);

							if (isFinishing()) {
								return;
							}

							final MessageDialog messageDialog = new MessageDialog(OverviewReportsActivity.this);
							messageDialog.setMessage(issuesTask.getError().getMessage());
							messageDialog.setOnOkClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
									Intent intent = new Intent(OverviewReportsActivity.this,
											EditProfileActivity.class);
									startActivity(intent);
									finish();
								}
							});

							messageDialog.show();
						}
					}
				}

				// Only non-paging results end the refresh spinner, the filtering state and the
				// progress bar.
				if (!loadingMore) {
					issuesListView.onRefreshComplete();
					isFilteringByUser = false;
					issuesProgressBar.setVisibility(View.GONE);
				}

				if (success && !loadingMore) {
					saveLastUpdate(new Date());
					// In map mode earlier issues are dropped so the map shows just this response;
					// in list mode new issues are appended after the ones already loaded.
					if (isMapMode && issues != null && issues.size() > 0) {
						clearIssueLists();
					}

					issues.addAll(issuesTask.getIssues());
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						new RefreshIssueListTask().execute();
					} else {
						new RefreshIssueListTask().executeOnExecutor(
								AsyncTask.SERIAL_EXECUTOR);
					}
				}

			}
		});

		// Network loads use the thread pool, so a load is not queued behind the serial refresh
		// tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			issuesTask.execute();
		} else {
			issuesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Redraws the map from issues: clears it, rebinds the info window adapter and tap handler to
	 * issueByMarker, then adds either the heat overlay or one pin per issue. Does nothing before
	 * the map is ready.
	 */
	private void updateMapMarkers() {
		if (googleMap != null) {
			Logger.debug("updateMapMarkers Start");
			// clear() removes old markers from the map, so their entries are dropped as well.
			googleMap.clear();
			issueByMarker.clear();
			googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(issueByMarker));
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {

					if (isNetworkUnavailable()) {
						return;
					}

					Issue issue = issueByMarker.get(marker);
					String issueId = issue.getIssueId();

					Intent intent = new Intent(OverviewReportsActivity.this,
							ReportDetailActivity.class);
					intent.putExtra("extra.id", issue.getId());
					intent.putExtra("extra.issue.id", issueId);
					// Opens the report for the tapped pin, with the same two extras as the list
					// tap.
					startActivityForResult(intent, 30);
				}
			});
			
			// The pins are drawn from a copy, so changes to issues during the loop do not affect
			// it.
			List<Issue> issueList = new ArrayList<Issue>();
			issueList.addAll(issues);
			
			if(isHeatMap) {
				zoomToIssues(issueList);
			} else {
				for (Issue issueItem : issueList) {

					LatLng location = new LatLng(issueItem.getLatitude(),
							issueItem.getLongitude());
					// An issue whose pin fails to be added is skipped, and the loop goes on with
					// the rest.
					try {
						Marker marker = googleMap.addMarker(
								new MarkerOptions()
										.position(location)
										.title(issueItem.getTitle())
										.icon(
												BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
						issueByMarker.put(marker, issueItem);
					} catch (Exception err) {
					}

				}
			}
			Logger.debug("updateMapMarkers Completed");
		}
	}
	
	/**
	 * Adds one heat overlay built from every issue location; it adds no overlay for an empty list
	 * and does not move the camera.
	 */
	private void zoomToIssues(List<Issue> issueList) {

		List<LatLng> issueLatLngList = new ArrayList<LatLng>();
		for(Issue issueItem : issueList) {
			LatLng location = new LatLng(issueItem.getLatitude(),
					issueItem.getLongitude());
			issueLatLngList.add(location);
		}
		
		// Heat map overlay over all issue locations
		if (issueLatLngList.size() > 0) {
			HeatmapTileProvider heatmapProvider = new HeatmapTileProvider.Builder()
					.data(issueLatLngList).build();
			heatmapProvider.setOpacity(1.0d);
			heatmapProvider.setRadius(50);

			googleMap
					.addTileOverlay(new TileOverlayOptions()
							.tileProvider(heatmapProvider));
		}
	}

	/**
	 * Shows the filter row only when a user, category label or any filter flag is set, and inside
	 * it shows just the rows whose filter is active.
	 */
	private void updateFilterVisibility() {
		if (userId != null || categoryLabel != null || hasDateFilter
				|| hasCategoryFilter || hasZoneFilter) {
			if (userId != null) {
				userSortLayout.setVisibility(View.VISIBLE);
			} else {
				userSortLayout.setVisibility(View.GONE);
			}

			if (hasZoneFilter) {
				zoneSortLayout.setVisibility(View.VISIBLE);
			} else {
				zoneSortLayout.setVisibility(View.GONE);
			}

			if (hasCategoryFilter) {
				categorySortLayout.setVisibility(View.VISIBLE);
			} else {
				categorySortLayout.setVisibility(View.GONE);
			}

			if (hasDateFilter) {
				dateSortLayout.setVisibility(View.VISIBLE);
			} else {
				dateSortLayout.setVisibility(View.GONE);
			}

			extraSortLayout.setVisibility(View.VISIBLE);
		} else {
			extraSortLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds each distinct header text to dateHeaders in the order issues are first seen, and clears
	 * every issue's header flag.
	 */
	private void collectDateHeaders(List<Issue> list) {
		for (int i = 0; i < list.size(); i++) {
			Issue issue = list.get(i);
			issue.setHeader(false);
			Date date = issue.getDate();
			// dateTitleFormat is a shared static SimpleDateFormat and is used here from a
			// background thread; refresh tasks run one at a time on the serial executor.
			String dateText = dateTitleFormat.format(date);
			if (!dateHeaders.contains(dateText)) {
				dateHeaders.add(dateText);
			}
		}
	}

	/**
	 * Groups issues by day: headers are rebuilt from this list, then each header index gets the
	 * issues whose header text matches. Example: issues on day A, day B, day A give headers [A, B]
	 * and entries "0" with two issues and "1" with one.
	 */
	private HashMap<String, List<Issue>> groupIssuesByDate(List<Issue> list) {

		HashMap<String, List<Issue>> listDataChildAccountNumber = new HashMap<String, List<Issue>>();

		// dateHeaders is replaced rather than cleared, so a list already handed to the adapter is
		// not changed under it.
		dateHeaders = new ArrayList<String>();

		collectDateHeaders(list);

		for (int i = 0; i < dateHeaders.size(); i++) {
			String dateText = dateHeaders.get(i);
			List<Issue> plansList = new ArrayList<Issue>();
			tempDateHeaders.clear();
			for (int j = 0; j < list.size(); j++) {
				Issue issue = list.get(j);

				Date date = issue.getDate();
				String plansDateText = dateTitleFormat.format(date);
				if (dateText.equalsIgnoreCase(plansDateText)) {
					plansList.add(issue);
				}
			}

			// Each header comes from at least one issue in the same list, so every index gets a
			// non-empty entry.
			if (plansList.size() > 0) {
				listDataChildAccountNumber.put("" + i, plansList);
			}
		}

		return listDataChildAccountNumber;
	}

	/**
	 * Fills the date, zone and category labels from the extras and sets the matching flags;
	 * without all four zone values the zone label reads "Unknown - Unknown".
	 */
	private void updateFilterLabels() {
		if (startDate != null && endDate != null) {
			Date start;
			try {
				start = apiDateFormat.parse(startDate);
				Date end = apiDateFormat.parse(endDate);
				dateView.setText(displayDateFormat.format(start) + " - "
						+ displayDateFormat.format(end));
				hasDateFilter = true;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (zoneId != null && zoneName != null && wardId != null
				&& wardName != null) {
			hasZoneFilter = true;
			zoneNameView.setText(zoneName + " - " + wardName);
		} else {
			zoneNameView.setText("Unknown - Unknown");
		}

		if (categoryId != null && categoryName != null && subCategoryId != null
				&& subCategoryName != null) {
			hasCategoryFilter = true;
			categoryNameView.setText(categoryName + " - " + subCategoryName);
		}
	}

	/**
	 * Requests the map asynchronously; onMapReady receives it. The fragment at R.id.map is cast
	 * here to SupportMapFragment and in onMapReady to MapFragment, so it must be an instance of
	 * both.
	 */
	private void initMap() {
		if (googleMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
		}
	}

	/**
	 * Moves the camera without animation, using the zoom level of the current map mode.
	 */
	private void moveMapTo(LatLng latlng) {
		if (googleMap != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					latlng, isHeatMap ? 10f : 11.5f);
			googleMap.moveCamera(cameraUpdate);
		}
	}

	/**
	 * Stores the map, then, only if location permission is granted, turns on the my-location
	 * layer, draws the issues and centers on the default point. Without permission it returns
	 * early, so the buttons below keep their state.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		if (googleMap != null) {
			// Check Map permission FINE/COARSE LOCATION
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			updateMapMarkers();
			currentLatLng = new LatLng(defaultLatitude,
					defaultLongitude);
			moveMapTo(currentLatLng);
		}

		// The map starts in list mode, so its extra buttons are hidden until btnShowMap turns map
		// mode on.
		btnCurrentLocation.setVisibility(View.INVISIBLE);
		btnHeatMap.setVisibility(View.INVISIBLE);
		btnPinMap.setVisibility(View.INVISIBLE);

		((MapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map)).setOnMapReadyListener(new MapFragment.OnMapReadyListener() {
			@Override
			public void onMapReady() {
			}
		});
	}

	/**
	 * Callers treat true as offline and stop; onCreate calls it and ignores the result.
	 */
	protected boolean isNetworkUnavailable() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * In map mode the back button switches to the list instead of closing the screen.
	 */
	public void btnBackClick(View view) {
		if (isMapMode) {
			btnShowMap(null);
		} else {
			finish();
		}
	}

	/**
	 * Toggles between list and map; offline, nothing changes. Entering map mode empties the local
	 * Issue table and loads closed issues, while returning to the list starts no load.
	 */
	public void btnShowMap(View view) {

		if (isNetworkUnavailable()) {
			return;
		}
		isMapMode = !isMapMode;

		setIssuesContainerVisible(!isMapMode);
		setMapContainerVisible(isMapMode);

		if (isMapMode) {
			btnMapList.setImageResource(R.drawable.btn_list_report);
			btnCurrentLocation.setVisibility(View.VISIBLE);
			btnHeatMap.setVisibility(View.VISIBLE);
			btnPinMap.setVisibility(View.VISIBLE);
		} else {
			btnMapList.setImageResource(R.drawable.btn_map_report);
			btnCurrentLocation.setVisibility(View.INVISIBLE);
			btnHeatMap.setVisibility(View.INVISIBLE);
			btnPinMap.setVisibility(View.INVISIBLE);
		}

		if (isMapMode) {
			try {
				UMApp.getInstance().getDatabaseHelper().clearTable(Issue.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			loadIssues();
		}
	}

	/**
	 * Checks exactly one of the three map type options and applies its type; an unknown view id
	 * sets the normal type without changing the checks.
	 */
	public void mapTypeClick(View view) {
		int mapType;
		switch (view.getId()) {
		case R.id.tvStandard:
			standardCheck.setChecked(true);
			hybridCheck.setChecked(false);
			satelliteCheck.setChecked(false);
			mapType = GoogleMap.MAP_TYPE_NORMAL;
			break;
		case R.id.tvHybrid:
			standardCheck.setChecked(false);
			hybridCheck.setChecked(true);
			satelliteCheck.setChecked(false);
			mapType = GoogleMap.MAP_TYPE_HYBRID;
			break;
		case R.id.tvSatellite:
			standardCheck.setChecked(false);
			hybridCheck.setChecked(false);
			satelliteCheck.setChecked(true);
			mapType = GoogleMap.MAP_TYPE_SATELLITE;
			break;
		default:
			mapType = GoogleMap.MAP_TYPE_NORMAL;
		}
		if (googleMap != null) {
			googleMap.setMapType(mapType);
		}
	}

	/**
	 * Centers on the last known device location; when none is returned, the camera stays where it
	 * is.
	 */
	public void onClickCurrentLocation(View view) {
		Location lastLocation = LocationServices.FusedLocationApi
				.getLastLocation(googleApiClient);
		if (lastLocation != null) {
			LatLng latlng = new LatLng(lastLocation.getLatitude(),
					lastLocation.getLongitude());
			currentLatLng = latlng;
			moveMapTo(currentLatLng);
		}
	}

	/**
	 * A tap on the current mode does nothing; switching redraws the map in the other mode.
	 */
	public void onClickHeatMap(View view) {
		if(isHeatMap) {
			return;
		}
		
		isHeatMap = true;
		updateMapMarkers();
	}

	public void onClickPinMap(View view) {
		if(!isHeatMap) {
			return;
		}
		
		isHeatMap = false;
		updateMapMarkers();
	}

	/**
	 * No work on connect or suspend; the location is requested only when the current-location
	 * button is tapped.
	 */
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * A failure with a resolution starts it with request code 9000; otherwise the error dialog is
	 * shown.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this,
						9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			showPlayServicesErrorDialog(connectionResult.getErrorCode());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_overview_reports);

		// The extras must be read before setupListeners, which fills the filter labels from them.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(extraIsReport)) {
				isReport = extras.getBoolean(extraIsReport);
			}

			if (extras.containsKey("extra.type")) {
				filterType = extras.getString("extra.type");
			}
			if (extras.containsKey("title")) {
				// User rows are shown only for a user_id extra; user_name is read under that same
				// condition.
				extras.getString("title");
			}

			if (extras.containsKey("user_id")) {
				userId = extras
						.getString("user_id");
				userNameView.setText(extras
						.getString("user_name"));
			}

			if (extras.containsKey(extraStartDate)) {
				startDate = extras.getString(extraStartDate);
			}

			if (extras.containsKey(extraEndDate)) {
				endDate = extras.getString(extraEndDate);
			}

			if (extras.containsKey(extraZoneId)) {
				zoneId = extras.getString(extraZoneId);
			}

			if (extras.containsKey(extraZoneName)) {
				zoneName = extras.getString(extraZoneName);
			}

			if (extras.containsKey(extraWardId)) {
				wardId = extras.getString(extraWardId);
			}

			if (extras.containsKey(extraWardName)) {
				wardName = extras.getString(extraWardName);
			}

			if (extras.containsKey(extraCatId)) {
				categoryId = extras.getString(extraCatId);
			}

			if (extras.containsKey(extraCatName)) {
				categoryName = extras.getString(extraCatName);
			}

			if (extras.containsKey(extraSubcatId)) {
				subCategoryId = extras.getString(extraSubcatId);
			}

			if (extras.containsKey(extraSubcatName)) {
				subCategoryName = extras.getString(extraSubcatName);
			}
		}

		isNetworkUnavailable();
		checkPlayServices(this);
		setupListeners();
		buildGoogleApiClient();
		initMap();
		updateLastUpdatedLabel();

		UMApp.getInstance().loadSearchFilter();

		// Dates in the filter model are reset unless it reports a change.
		if (!UMApp.getInstance().getFilterModel().isChanged()) {
			UMApp.getInstance().getFilterModel().resetDates();
		}

		// A pull drops the current lists and adapter, cancels a running load and starts again from
		// page 1; offline it only ends the refresh state.
		issuesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				noIssuesLayout.setVisibility(View.GONE);
				if (!isNetworkUnavailable()) {
					clearIssueLists();
					if (issuesAdapter != null) {
						issuesAdapter.setIssues(dateHeaders, issuesByDate);
						issuesAdapter.notifyDataSetChanged();
					}
					// Dropping the adapter makes the next refresh task create a new one with its
					// listeners.
					issuesAdapter = null;

					if (issuesTask != null && issuesTask.getStatus() == AsyncTask.Status.RUNNING) {
						issuesTask.cancel(true);
					}
					loadIssues();
				} else {
					completeRefreshDelayed();
				}
			}
		});

		// Runs while loaded is still false, so it clears the lists and paging state and, with no
		// issues, shows the empty view and builds no adapter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new RefreshIssueListTask().execute();
		} else {
			new RefreshIssueListTask().executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR);
		}

		// The one receiver is registered for three actions and unregistered once in onDestroy,
		// which removes all three.
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
				new IntentFilter("issue_deleted"));
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
				new IntentFilter("on_comment_added"));
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
				new IntentFilter("on_all_comment_deleted"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetFilterStrings();
		// The first resume starts the first load when nothing is loaded, cancelling any running
		// task; otherwise it shows the refreshing state.
		if (!loaded) {
			loaded = true;

			if (UMApp.getInstance() != null) {
				if (issues.size() == 0) {
					noIssuesLayout.setVisibility(View.GONE);
					issuesProgressBar.setVisibility(View.VISIBLE);

					if (issuesTask != null
							&& issuesTask.getStatus() == AsyncTask.Status.RUNNING) {
						issuesTask.cancel(true);
					}

					loadIssues();
				} else {
					issuesListView.setRefreshing();
				}
			}
		}
		// ReportDetailActivity flags a bookmark change in static fields; only the bookmarks view
		// removes that issue and clears the flags, so in other views they stay set.
		if (ReportDetailActivity.bookmarkChanged
				&& ReportDetailActivity.bookmarkedIssueId != null) {
			if (filterType != null && filterType.equals("my_bookmark")) {
				removeIssue(ReportDetailActivity.bookmarkedIssueId);
				ReportDetailActivity.bookmarkChanged = false;
				ReportDetailActivity.bookmarkedIssueId = null;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		googleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		googleApiClient.disconnect();
	}

	/**
	 * Builds the client for the location API with this activity as connection and failure
	 * listener; connect and disconnect follow onStart and onStop.
	 */
	protected synchronized void buildGoogleApiClient() {
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	/**
	 * Returns true only when Play services are available; a dialog is shown only for
	 * user-recoverable errors, and false is returned either way.
	 */
	public boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode,
						activity, 9000).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Regroups issues into day headers on a background thread, then binds the result to the list
	 * and redraws the map on the UI thread.
	 */
	private class RefreshIssueListTask extends
			AsyncTask<Void, Void, HashMap<String, List<Issue>>> {

		/**
		 * A copy taken on the UI thread in onPreExecute, so the background grouping does not read
		 * the activity's list while it changes.
		 */
		private List<Issue> issues;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Before the first resume, the shared lists and paging state are cleared, so the copy
			// below is empty.
			if (!loaded) {
				clearIssueLists();
			}
			issues = new ArrayList<Issue>();
			issues.addAll(OverviewReportsActivity.this.issues);
			// During a pull-to-refresh the empty view is left alone, so it does not flash while
			// data is reloading.
			if (!issuesListView.isRefreshing()) {
				noIssuesLayout.setVisibility(issues.size() == 0 ? View.VISIBLE
						: View.GONE);
			}
		}

		@Override
		protected HashMap<String, List<Issue>> doInBackground(
				Void... params) {

			// With no issues, the existing map is returned unchanged, which is empty after
			// clearIssueLists.
			if (issues.size() > 0) {
				issuesByDate = groupIssuesByDate(issues);
			}

			return issuesByDate;
		}

		@Override
		protected void onPostExecute(HashMap<String, List<Issue>> result) {
			super.onPostExecute(result);
			// Three cases: no adapter and data builds a new adapter with listeners, an adapter and
			// data swaps the data in, and an adapter with no data empties it; no adapter and no
			// data changes nothing in the list.
			if (issuesAdapter == null && result.size() > 0) {

				// Any filter type from the extras makes the adapter filtered.
				boolean isFiltered = (filterType != null) ? true : false;
				issuesAdapter = new IssueListAdapter3(OverviewReportsActivity.this, dateHeaders,
						result, isFiltered);

				// The adapter goes into the list through the wrapper; every day group is expanded
				// after binding.
				ExpandableAdapterWrapper headerListAdapter = new ExpandableAdapterWrapper(issuesAdapter);
				issuesListView.getRefreshableView().setAdapter(headerListAdapter);
				for (int i = 0; i < dateHeaders.size(); i++) {
					issuesListView.getRefreshableView().expandGroup(i);
				}

				issuesAdapter.setLoadMoreListener(new IssueListAdapter3.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {

						AppPreferences settings = UMApp.getInstance().getPreferences();
						int page = settings.getCurrentPage();
						int totalPages = settings.getTotalPages();

						// Advances one page while the known total is positive and not reached;
						// e.g. page 2 of 5 becomes 3, while page 5 of 5 or a total of 0 loads
						// nothing. The new page is saved before loadIssues reads it.
						if (totalPages > 0 && page < totalPages) {
							page++;
							settings.setCurrentPage(page);
							if (issuesTask != null
									&& issuesTask.getStatus() == AsyncTask.Status.RUNNING) {
								issuesTask.cancel(true);
							}
							loadIssues();
						}
					}
				});

				issuesAdapter.setTitleClickListener(new IssueListAdapter3.IssueTitleClickListener() {
					@Override
					public void onTitleClick(Issue issue) {
						// While refreshing with filters enabled the tap only shows a wait message;
						// with filters disabled it opens the report, as a list tap does.
						if (issuesListView.isRefreshing()
								|| !UMApp.getInstance().getPreferences().isFilterEnabled()) {
							if (UMApp.getInstance().getPreferences().isFilterEnabled()) {
								Toast.makeText(
										OverviewReportsActivity.this,
										"Please Wait. Applying Filter.",
										Toast.LENGTH_SHORT).show();
							} else {
								String issueId = issue.getIssueId();

								Intent intent = new Intent(
										OverviewReportsActivity.this,
										ReportDetailActivity.class);
								intent.putExtra("extra.issue.id",
										issueId);
								intent.putExtra("extra.id",
										issue.getId());
								startActivity(intent);
							}
						} else {
							// With filters enabled and no refresh running, the tap filters by the
							// issue's author only when no user filter is set yet; loadIssues sends
							// this userId with each request.
							if (userId == null) {
								isFilteringByUser = true;
								userId = issue.getUserId();
								userNameView.setText(issue.getAuthor());
								issuesListView
										.setRefreshingLabel("Applying Filters...");
								extraSortLayout.setVisibility(View.VISIBLE);
								userSortLayout.setVisibility(View.VISIBLE);
								issuesListView.setRefreshing();
							}
						}
					}
				});

				issuesAdapter.setAuthorClickListener(new IssueListAdapter3.IssueAuthorClickListener() {
					@Override
					public void onAuthorClick(Issue issue) {

						if (issuesListView.isRefreshing()
								|| !UMApp.getInstance().getPreferences()
										.isFilterEnabled()) {
							if (UMApp.getInstance().getPreferences()
									.isFilterEnabled()) {
								Toast.makeText(
										OverviewReportsActivity.this,
										"Please Wait. Applying Filter.",
										Toast.LENGTH_SHORT).show();
							} else {
								String issueId = issue.getIssueId();

								Intent intent = new Intent(
										OverviewReportsActivity.this,
										ReportDetailActivity.class);
								intent.putExtra("extra.issue.id",
										issueId);
								intent.putExtra("extra.id",
										issue.getId());
								startActivity(intent);
							}
						} else {
							// The category filter is applied only while no category label is set,
							// or when a category filter exists and pageNumber is above 1;
							// applyIssueFilters sets the label, so later taps usually do nothing.
							if (categoryLabel == null
									|| (hasCategoryFilter && pageNumber > 1)) {
								try {

									pageNumber = 1;
									isFilteringByUser = true;
									applyIssueFilters(issue);
								} catch (Exception e) {
									isFilteringByUser = false;
									Logger.error(e.getMessage());
									e.printStackTrace();
								}
							}
						}
					}
				});

			} else if (result.size() > 0 && issuesAdapter != null) {
				// The existing adapter receives the new headers and groups, and every group is
				// expanded again.
				issuesAdapter.setIssues(dateHeaders, result);
				for (int i = 0; i < dateHeaders.size(); i++) {
					issuesListView.getRefreshableView().expandGroup(i);
				}
			} else if (issuesAdapter != null && result.size() == 0) {
				// An empty result resets the shared lists and paging state and pushes the empty
				// data into the adapter.
				clearIssueLists();
				issuesAdapter.setIssues(dateHeaders, issuesByDate);
				issuesAdapter.notifyDataSetChanged();
			}

			// Overview mode records that the overview was shown and switches the empty view by
			// result size; otherwise the filter rows are updated.
			AppPreferences prefs = UMApp.getInstance().getPreferences();
			if (prefs.isOverviewMode()) {
				prefs.setOverviewShown(true);
				noIssuesLayout.setVisibility(result.size() == 0 ? View.VISIBLE
						: View.GONE);
			} else {
				updateFilterVisibility();
			}

			String loadingText = getResources().getString(R.string.loading);
			issuesListView.setRefreshingLabel(loadingText);
			Logger.debug("RefreshIssueListTask Completed");
			// The map is redrawn after every regrouping, so deletions and new pages show on it
			// too.
			updateMapMarkers();
		}
	}
}
