/*
 * Lists field inspection reports as an expandable list grouped by date or zone, or on a map as a
 * heat map or pins, and narrows them by category, zone and ward, date range, author, search text
 * and a commented flag kept in the app-wide SearchFilter. loadIssues turns that filter, the stored
 * sort type and the current mode into one IssueListTask2 page request, and appends each successful
 * page to issues. RefreshIssueListTask then regroups a copy of issues on the UI thread into
 * headerKeys and groupedIssues, feeds IssueListAdapter2 and redraws the map. Paging state lives in
 * AppPreferences, and local broadcasts delete, update or deselect reports.
 */
package com.fendevel.smartcity311.fieldapp;

import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationServices;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import app.adapter.IssueListAdapter2;
import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.adapter2.MapInfoWindowAdapter;
import app.task2.ApiTask;
import app.task2.IssueListTask2;
import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.DialogHostFragment;
import app.util.DrawOverlayView;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.RequestTypeActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.model.FailedReports;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.MapFragment;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Receives Play Services connection and fused location callbacks and the map from getMapAsync. The
 * client is built in onCreate, connected in onStart and disconnected in onStop, so the location
 * methods only act between those calls.
 */
public class ViewReportsActivity extends RoboFragmentActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener, OnMapReadyCallback {
	
	/**
	 * Sort tabs: updateSortTabs highlights the one matching the stored sort type 0 to 3, and
	 * onIssueSortChange turns a tap on one into that type.
	 */
	@InjectView(R.id.llSortDate) private LinearLayout sortDateLayout;
	@InjectView(R.id.llSortDateZone) private LinearLayout sortDateZoneLayout;
	@InjectView(R.id.llSendMailFooter) private LinearLayout sendMailFooter;
	@InjectView(R.id.llSortZoneDate) private LinearLayout sortZoneDateLayout;
	@InjectView(R.id.llSortZoneWard) private LinearLayout sortZoneWardLayout;
	
	/**
	 * mapContainer and issuesContainer swap visibility in btnShowMap; initViews also adds the
	 * drawing overlay into mapContainer.
	 */
	@InjectView(R.id.mapContainer) private FrameLayout mapContainer;
	@InjectView(R.id.llMapActionContainer) private LinearLayout mapActionContainer;
	@InjectView(R.id.issuesContainer) private FrameLayout issuesContainer;
	@InjectView(R.id.issuesProgressBar) private ProgressBar issuesProgressBar;
	@InjectView(R.id.ibFilter) private ImageButton filterButton;
	
	/**
	 * Created only when a load starts or is running in map mode; it closes once pendingRequests
	 * reaches zero or the list is shown again.
	 */
	private ProgressDialog progressDialog;
	
	@InjectView(R.id.btnMapList) private ImageView mapListButton;
	private LocationRequest locationRequest;
	
	@InjectView(R.id.btnHeatMap) private ImageView heatMapButton;
	@InjectView(R.id.btnPinMap) private ImageView pinMapButton;
	/**
	 * Built by connectGoogleApi in onCreate; every FusedLocationApi call in this class passes it,
	 * so it must exist before onStart connects it.
	 */
	GoogleApiClient googleApiClient;
	@InjectView(R.id.btnCurrentLocation) private ImageView currentLocationButton;
	
	@InjectView(R.id.ivBack) private ImageButton backButton;
	/**
	 * Set when an author or category filter is applied from a list row, cleared when any load
	 * result arrives or applying the category fails.
	 */
	private boolean awaitingFilterResult;
	
	@InjectView(R.id.lNoIssues) private ViewGroup noIssuesView;
	/**
	 * Chip label for the category filter: Category-Subcategory for one selected subcategory,
	 * Selected Categories (n) for several, null when no category chip is shown.
	 */
	private String categoryFilter;
	@InjectView(R.id.tfTitle) private TextView titleText;
	/**
	 * Chip label for the zone filter, built like categoryFilter from the zone label and ward
	 * count; null hides the zone chip.
	 */
	private String zoneFilter;
	@InjectView(R.id.tfTotalReports) private TextView totalReportsText;
	
	/**
	 * Author id sent with every load; null means no author filter. It comes from the user_id extra
	 * or from tapping an author in the list.
	 */
	private String userFilter;
	
	@InjectView(R.id.tvSortDate) private TextView sortDateText;
	
	/**
	 * Built lazily by RefreshIssueListTask when null and there are groups; nulling it makes the
	 * next regroup build a fresh adapter with fresh listeners.
	 */
	private IssueListAdapter2 issueAdapter;
	
	@InjectView(R.id.tvSortDateZone) private TextView sortDateZoneText;
	@InjectView(R.id.tvSortZoneDate) private TextView sortZoneDateText;
	@InjectView(R.id.tvSortZoneWard) private TextView sortZoneWardText;
	
	@InjectView(R.id.tvUserName) private TextView userNameText;
	@InjectView(R.id.tvCategoryName) private TextView categoryNameText;
	@InjectView(R.id.tvZoneName) private TextView zoneNameText;
	
	/**
	 * The most recent page request; the result listener reads its error and issues through this
	 * field, and several paths cancel a running task before loadIssues replaces it.
	 */
	private IssueListTask2 loadTask;
	@InjectView(R.id.tvDate) private TextView dateText;
	@InjectView(R.id.tvStandard) private CheckedTextView standardTypeCheck;
	@InjectView(R.id.tvHybrid) private CheckedTextView hybridTypeCheck;
	@InjectView(R.id.tvSatellite) private CheckedTextView satelliteTypeCheck;
	/**
	 * Semi-transparent touch layer over the map used to draw a search shape; hidden except between
	 * onDrawOnMapClick and the finger lift.
	 */
	private DrawOverlayView overlayView;
	private GoogleMap map;
	
	/**
	 * Map coordinates of every drag event while drawing; emptied when a new drawing or a redo
	 * search starts.
	 */
	private ArrayList<LatLng> drawnPoints;
	private LatLng userLocation;
	private PolygonOptions drawOptions;
	/**
	 * Projection captured on each drag event and reused on finger lift to convert the overlay's
	 * extreme screen points to map coordinates.
	 */
	private Projection projection;
	private EditText searchEdit;
	/**
	 * Bounds of the last drawn shape, set together with mapCenter by computeCenter.
	 */
	private LatLngBounds mapBounds;
	private SlidingMenu slidingMenu;
	/**
	 * Radius in metres for nearby searches, cast to int when sent: 750 when the map is toggled,
	 * then the largest center-to-edge distance of a drawn shape or of the visible region.
	 */
	double searchRadius;
	private TypefaceTextView startDateText;
	/**
	 * Center of nearby searches; loadIssues falls back to the camera target when it is still null.
	 */
	private LatLng searchCenter;
	private TypefaceTextView endDateText;
	private LatLng mapCenter;
	private TypefaceTextView categoryFilterText;
	private TypefaceTextView zoneFilterText;
	/**
	 * Category preselected through the extra.is.category extra; all its subcategories are marked
	 * selected in onCreate.
	 */
	private int categoryId;
	private TypefaceTextView dateCountText;
	/**
	 * Start and end dates in yyyy-MM-dd form from the intent, applied to the filter only together
	 * with a category extra.
	 */
	private String fromDate;
	private LinearLayout commentedLayout;
	private String toDate;
	private LinearLayout askForCategoryLayout;
	/**
	 * Turns issue dates into group header keys of day, full month name and year, so issues of the
	 * same calendar day share a header; it uses the default locale, unlike the two US-locale
	 * formats below.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMMM yyyy");
	/**
	 * From the llZoneFlage extra; hides the zone row of the filter panel.
	 */
	private boolean hideZoneFilter;
	/**
	 * filterByDate, filterByCategory and filterByZone say which filters are active and drive the
	 * chips and the filter icon; loadIssues recomputes the category and zone flags on every call.
	 */
	private boolean filterByDate = false;
	private LinearLayout usernameCategoryLayout;

	/**
	 * One receiver for the four local broadcast actions registered in onCreate.
	 */
	private BroadcastReceiver issueDeletedReceiver;
	private boolean filterByCategory = false;

	private LinearLayout settingsLayout;
	private boolean filterByZone = false;
	private LinearLayout requestTypeLayout;
	/**
	 * Listing mode from the extra.type extra; my_bookmark, reported, send_mail_reports and
	 * commented each add a server keyword, and null shows the general list with more filter rows.
	 */
	private String issueType;
	
	private CheckBox commentedCheck;
	
	/**
	 * Pull-to-refresh list; calling setRefreshing on it is how most filter changes reload, because
	 * its refresh listener set in onCreate resets state and calls loadIssues.
	 */
	@InjectView(R.id.elvIssues) private PullToRefreshExpandableListView issuesListView;
	private CheckBox askForCategoryCheck;
	@InjectView(R.id.llExtraSortIssue) private LinearLayout filterLayout;
	
	private CheckBox usernameCategoryCheck;
	@InjectView(R.id.llCategoryIssueSort) private LinearLayout categoryLayout;
	@InjectView(R.id.llDateIssueSort) private LinearLayout dateLayout;
	@InjectView(R.id.llUserIssueSort) private LinearLayout userLayout;
	/**
	 * Filter panel built once by createFilterView and reused as the sliding menu's secondary menu.
	 */
	private View secondaryMenuView;
	@InjectView(R.id.llZoneIssueSort) private LinearLayout zoneLayout;
	@InjectView(R.id.llIssueSorting) private LinearLayout issueSortingLayout;
	/**
	 * False until the first onResume; before that RefreshIssueListTask clears issue state first,
	 * and onResume uses it to start the first load only once.
	 */
	private boolean initialLoadDone = false;
	
	/**
	 * Maps each pin to its issue for the info window adapter and click handler; refilled only in
	 * pin mode.
	 */
	private HashMap<Marker, Issue> markerIssues = new HashMap<>();
	
	/**
	 * displayFormat renders the filter panel dates; apiFormat is the yyyy-MM-dd form sent to the
	 * server and also used to drop the time of day before counting days.
	 */
	private DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	/**
	 * Totals of available categories, subcategories, zones and wards found by createFilterView;
	 * loadIssues compares selections with them and sends a full selection as no filter.
	 */
	private int categoryCount = 0;
	private int subCategoryCount = 0;
	private int zoneCount = 0;
	private int wardCount = 0;
	/**
	 * Numbers of selected subcategories and wards, used to choose between a single name and a
	 * count in the chip labels.
	 */
	private int selectedCategoryCount = 0;
	private int selectedWardCount = 0;
	
	/**
	 * Modes from the intent: isReport picks the role for category queries and the report flag
	 * sent, waterChlorineReport opens PDFs and hides map and category rows, reInspection is handed
	 * to the adapter.
	 */
	private boolean isReport = false;
	private boolean reInspection = false;
	private boolean waterChlorineReport = false;
	/**
	 * True while the map is shown; map mode adds the nearby keyword, location and radius to
	 * requests and shows the progress dialog.
	 */
	private boolean showingMap = false;

	/**
	 * True until the first location fix; after it, onConnected and onResume no longer request
	 * updates.
	 */
	private boolean firstLocationUpdate = true;
	
	// true shows issues as a heat map, false as pins
	private boolean heatMapMode = true;
	/**
	 * Group headers in first-seen order; the group for headerKeys[j] is stored in groupedIssues
	 * under the string form of j.
	 */
	private List<String> headerKeys = new ArrayList<>();
	/**
	 * Scratch list of sub-header values already flagged inside the group being built.
	 */
	private List<String> headerSeen = new ArrayList<>();
	/**
	 * Every issue loaded so far across pages; successful pages are appended, and resetIssueState
	 * empties it.
	 */
	private List<Issue> issues = new ArrayList<>();
	private HashMap<String, List<Issue>> groupedIssues = new HashMap<>();
	/**
	 * selectedCount and selectedIssues track the reports checked for emailing; the count is shown
	 * in totalReportsText.
	 */
	private int selectedCount = 0;
	
	/**
	 * Title from the title extra; an empty one is replaced by getDefaultTitle in initViews.
	 */
	private String titleFromIntent = "";
	private List<Issue> selectedIssues = new ArrayList<>();
	/**
	 * Requests started but not yet answered; the map progress dialog closes only when it reaches
	 * zero.
	 */
	private int pendingRequests;
	/**
	 * Reused Location that carries searchCenter's coordinates into each nearby request.
	 */
	private Location searchLocation;
	
	/**
	 * Sets defaults and builds the broadcast receiver; the receiver touches views and fields only
	 * after onCreate has registered it.
	 */
	public ViewReportsActivity() {
		pendingRequests = 0;
		searchLocation = new Location("centerLocation");
		hideZoneFilter = false;
		issueDeletedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every action carries the report id in the extra.issue.id extra; actions are
				// compared ignoring case.
				if (intent.getAction().equalsIgnoreCase("issue_deleted")) {
					removeIssueById(intent.getExtras().getString("extra.issue.id"));
				} else if (intent.getAction().equalsIgnoreCase("on_comment_added")) {
					onCommentAdded(intent);
				} else if (intent.getAction().equalsIgnoreCase("on_all_comment_deleted")) {
					// In the commented listing, or with the commented filter on, a report whose
					// comments were all deleted no longer qualifies and is dropped before its
					// count is zeroed.
					if ((issueType != null && issueType.equalsIgnoreCase("commented")) || commentedCheck.isChecked()) {
						removeIssueById(intent.getExtras().getString("extra.issue.id"));
					}

					onCommentAllDeleted(intent);
				} else if (intent.getAction().equalsIgnoreCase("reset_selection")) {
					// reset_selection empties the selection list and count and clears the
					// adapter's check state.
					selectedCount = 0;
					totalReportsText.setText("Total Selected Reports: " + selectedCount);
					selectedIssues.clear();
					refreshSelectionList();
				}
			}
		};
	}
	
	/**
	 * Stores the time as whole seconds in an int preference, so 12,345 ms is saved as 12;
	 * updateLastUpdatedLabel multiplies back by 1000.
	 */
	private void saveLastUpdatedTime(Date date) {
		int second = (int) (date.getTime() / 1000L);
		UMApp.getInstance().getPreferences().setLastUpdated(second);
		updateLastUpdatedLabel();
	}
	
	/**
	 * Ends the pull-to-refresh 100 ms later rather than inside the refresh callback; used when
	 * loading is blocked because the device is offline.
	 */
	private void stopRefreshDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				issuesListView.onRefreshComplete();
			}
		}, 100L);
	}
	
	/**
	 * Blue text and the selected tab background go to the tab of the stored sort type, grey to the
	 * rest; a value outside 0 to 3 leaves the tabs unchanged.
	 */
	private void updateSortTabs() {
		int i = UMApp.getInstance().getPreferences().getIssueSortType();
		switch (i) {
		case 0:
			sortDateText.setTextColor(Color.parseColor("#0079ff"));
			sortDateZoneText.setTextColor(Color.parseColor("#555555"));
			sortZoneDateText.setTextColor(Color.parseColor("#555555"));
			sortZoneWardText.setTextColor(Color.parseColor("#555555"));
			sortDateLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
			sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortZoneDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortZoneWardLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			break;
		case 1:
			sortDateText.setTextColor(Color.parseColor("#555555"));
			sortDateZoneText.setTextColor(Color.parseColor("#0079ff"));
			sortZoneDateText.setTextColor(Color.parseColor("#555555"));
			sortZoneWardText.setTextColor(Color.parseColor("#555555"));
			sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortDateZoneLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
			sortZoneDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortZoneWardLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			break;
		case 2:
			sortDateText.setTextColor(Color.parseColor("#555555"));
			sortDateZoneText.setTextColor(Color.parseColor("#555555"));
			sortZoneDateText.setTextColor(Color.parseColor("#0079ff"));
			sortZoneWardText.setTextColor(Color.parseColor("#555555"));
			sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortZoneDateLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
			sortZoneWardLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			break;
		case 3:
			sortDateText.setTextColor(Color.parseColor("#555555"));
			sortDateZoneText.setTextColor(Color.parseColor("#555555"));
			sortZoneDateText.setTextColor(Color.parseColor("#555555"));
			sortZoneWardText.setTextColor(Color.parseColor("#0079ff"));
			sortDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortDateZoneLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortZoneDateLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
			sortZoneWardLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
			break;
		}
	}
	
	/**
	 * Asks for high-accuracy fixes every 10 s and accepts them as often as every 3 s; must exist
	 * before onConnected requests updates.
	 */
	private void createLocationRequest() {
		locationRequest = new LocationRequest();
		locationRequest.setInterval(10000L);
		locationRequest.setFastestInterval(3000L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	
	/**
	 * Removes the first report whose id matches ignoring case, then regroups; the copy only serves
	 * to find the index, which still matches issues because nothing is removed before the break.
	 */
	private void removeIssueById(String issueId) {
		ArrayList<Issue> issuesCopy = new ArrayList<>();
		issuesCopy.addAll(issues);
		for (int i = 0; i < issuesCopy.size(); i++) {
			if (issuesCopy.get(i).getIssueId().equalsIgnoreCase(issueId)) {
				issues.remove(i);
				break;
			}
		}
		// With reports left, dropping the adapter makes the regroup build a new one; with none
		// left, state and paging are cleared and the existing adapter is emptied.
		if (issues.size() != 0) {
			issueAdapter = null;
		} else {
			resetIssueState();
			if (issueAdapter != null) {
				issueAdapter.replaceData(headerKeys, groupedIssues);
				issueAdapter.notifyDataSetChanged();
			}
		}
		// The serial executor keeps regroup tasks in the order they were started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RefreshIssueListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
		} else {
			new RefreshIssueListTask().execute(new Void[0]);
		}
	}
	
	/**
	 * Counts inclusive days between the filter dates after format and parse drop the time of day.
	 * Two days apart gives 172,800,000 / 86,400,000 = 2, shown as Days: 3; rounding turns a 23- or
	 * 25-hour day across a clock change into 1. The absolute difference is used, so reversed dates
	 * give the same count.
	 */
	private void updateDateCount() {
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		try {
			Date startDate = apiFormat.parse(apiFormat.format(searchFilter.getDateStart()));
			Date endDate = apiFormat.parse(apiFormat.format(searchFilter.getDateEnd()));
			long daysBetween = Math.round((endDate.compareTo(startDate) > 0 ? endDate.getTime() - startDate.getTime()
					: startDate.getTime() - endDate.getTime()) / 86400000D);
			System.out.print(daysBetween + " days, ");
			dateCountText.setText("Days: " + (daysBetween + 1L));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows Play Services' own dialog for the error code through a DialogHostFragment with request
	 * code 9000; when the library offers no dialog for the code, nothing is shown.
	 */
	private void showPlayServicesError(int errorCode) {
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);
		if (dialog != null) {
			DialogHostFragment dialogHostFragment = new DialogHostFragment();
			dialogHostFragment.setDialog(dialog);
			dialogHostFragment.show(getSupportFragmentManager(), "Smartcity-311");
		}
	}
	
	/**
	 * Wires title, list clicks, footer and overlay after view injection; it must run before
	 * onMapReady because initDragOverlay uses the overlay created here.
	 */
	private void initViews() {
		titleText.setText(titleFromIntent);

		// A blank title, including one of only spaces, falls back to the menu entry name.
		if (titleFromIntent.trim().equalsIgnoreCase("")) {
			titleText.setText(getDefaultTitle());
		}

		if (waterChlorineReport) {
			mapListButton.setVisibility(View.GONE);
		}

		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ((issueAdapter != null) && (issueAdapter.getGroupCount() > 0)
						&& (issuesListView.getRefreshableView() != null)) {
					issuesListView.getRefreshableView().smoothScrollToPosition(0);
				}
			}
		});

		issuesListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView extendableListView, View view, int groupPosition, int childPosition, long id) {
				// While offline the no-internet message is shown and the tap is not consumed.
				if (isLoadingBlocked()) {
					return false;
				}
				Logger.debug("groupPosition " + groupPosition + " - childPosition " + childPosition);
				Issue issue = issueAdapter.getChild(groupPosition, childPosition);
				// Water chlorine reports open as a PDF of type field_report; the rest open the
				// detail screen with both ids.
				if (waterChlorineReport) {
					String issueId = issue.getIssueId();
					Intent intent = new Intent(ViewReportsActivity.this, ViewReportPDFActivity.class);

					String type = "field_report";
					intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, type);
					intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issueId);
					startActivity(intent);
				} else {
					String issueId = issue.getIssueId();
					Intent intent = new Intent(ViewReportsActivity.this, ReportDetailActivity.class);
					intent.putExtra("extra.issue.id", issueId);
					intent.putExtra("extra.id", issue.getId());
					ViewReportsActivity.this.startActivity(intent);
				}
				return true;
			}
		});
		// The filter chip bar starts hidden unless the no-issues-display preference is set.
		if (!UMApp.getInstance().getPreferences().isNoIssuesDisplay()) {
			filterLayout.setVisibility(View.GONE);
		}
		// The send-mail footer and selection count appear only in the send_mail_reports listing,
		// which also has no map button.
		if ((issueType == null) || (!issueType.equals("send_mail_reports"))) {
			sendMailFooter.setVisibility(View.GONE);
		} else {
			sendMailFooter.setVisibility(View.VISIBLE);
			mapListButton.setVisibility(View.GONE);
			totalReportsText.setText("Total Selected Reports: " + selectedCount);
		}
		updateSortTabs();
		// The overlay stays hidden until onDrawOnMapClick shows it.
		overlayView = new DrawOverlayView(this);
		overlayView.setVisibility(View.GONE);
		overlayView.setBackgroundColor(Color.parseColor("#50000000"));
		mapContainer.addView(overlayView);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the container's layout space while the other one is shown.
	 */
	private void setIssuesVisible(boolean visible) {
		int i = View.VISIBLE;
		if (!visible) {
			i = View.INVISIBLE;
		}
		issuesContainer.setVisibility(i);
	}
	
	private void setMapVisible(boolean visible) {
		int i = View.VISIBLE;
		if (!visible) {
			i = View.INVISIBLE;
		}
		mapContainer.setVisibility(i);
	}
	
	/**
	 * Decides whether any filter is in effect and sets the icon: home_filter when none is,
	 * home_filter_default otherwise. It starts from SearchFilter.isDefault and lets search text, a
	 * date, category or zone filter, an author or category label, or a checked visible checkbox
	 * row override it. It reads searchEdit and the checkboxes, so createFilterView must have run.
	 */
	private void updateFilterIcon() {
		filterByDate = UMApp.getInstance().isDateFilterApplied();
		boolean defaultFilter = UMApp.getInstance().getSearchFilter().isDefault();
		if (searchEdit.getText().toString().length() > 0) {
			defaultFilter = false;
		}
		if (filterByDate) {
			// With a date filter the date chip is shown using the range
			// currently in the filter panel.
			filterLayout.setVisibility(View.VISIBLE);
			dateLayout.setVisibility(View.VISIBLE);
			dateText.setText(startDateText.getText().toString() + " - " + endDateText.getText().toString());
			defaultFilter = false;
		}
		if (filterByCategory) {
			defaultFilter = false;
		}
		if (filterByZone) {
			defaultFilter = false;
		}
		if (userFilter != null) {
			defaultFilter = false;
		}
		if (categoryFilter != null) {
			defaultFilter = false;
		}
		// A checked row only counts when its row is visible in the panel for the current listing.
		if (commentedCheck.isChecked()) {
			if (commentedLayout != null) {
				if (commentedLayout.getVisibility() == View.VISIBLE) {
					defaultFilter = false;
				}
			}
		}
		if (askForCategoryCheck.isChecked()) {
			if (askForCategoryLayout != null) {
				if (askForCategoryLayout.getVisibility() == View.VISIBLE) {
					defaultFilter = false;
				}
			}
		}
		if (usernameCategoryCheck.isChecked()) {
			if (usernameCategoryLayout != null) {
				if (usernameCategoryLayout.getVisibility() == View.VISIBLE) {
					defaultFilter = false;
				}
			}
		}
		int i = R.drawable.home_filter;
		if (!defaultFilter) {
			i = R.drawable.home_filter_default;
		}
		filterButton.setImageResource(i);
	}
	
	/**
	 * Builds and starts one page request from the current state: reloads the selected categories
	 * from the database, takes the page from preferences, joins server keywords, then sets sort,
	 * author, report flag, map location and radius, date range, category, subcategory and zone or
	 * ward ids, and search text before running on the thread pool. The listener handles errors and
	 * appends results.
	 */
	@SuppressLint("NewApi")
	private void loadIssues() {
		UMApp.getInstance().getSearchFilter().loadRequests(this, isReport);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReport);
		loadTask = new IssueListTask2(this);
		// In map mode a progress dialog appears whose Cancel button cancels the task and ends a
		// running pull-to-refresh.
		if (showingMap) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_message));
			progressDialog.setCancelable(true);
			progressDialog.setButton(-2, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					loadTask.cancel(true);
					if (issuesListView != null) {
						if (issuesListView.isRefreshing()) {
							issuesListView.onRefreshComplete();
						}
					}
					if (issueAdapter != null) {
						int position = -2 + issuesListView.getChildCount();
						if (position > 0) {
							issuesListView.setVerticalScrollbarPosition(position);
						}
					}
				}
			});
			progressDialog.show();
		}
		loadTask.setReport(isReport);
		loadTask.setWaterChlorineReport(waterChlorineReport);

		loadTask.setPage(UMApp.getInstance().getPreferences().getLastQueriedPage());
		// Keywords accumulate in order, separated by commas: the commented row with map mode and
		// the reported type gives othercommented,nearby,mine. setFilter is called again after each
		// step with the whole string so far.
		String filters = "";
		if (UMApp.getInstance().getSearchFilter().isNarrowCommented()) {
			if (commentedLayout != null) {
				if (commentedLayout.getVisibility() == View.VISIBLE) {
					filters = filters + "othercommented";
					if (filters.length() > 0) {
						loadTask.setFilter(filters);
					}
				}
			}
		}
		if (showingMap) {
			if (filters.length() > 0) {
				filters = filters + ",";
			}
			filters = filters + "nearby";
			if (filters.length() > 0) {
				loadTask.setFilter(filters);
			}
		}
		if ((issueType != null) && (issueType.equals("my_bookmark"))) {
			if (filters.length() > 0) {
				filters = filters + ",";
			}
			filters = filters + "bookmarked";
			if (filters.length() > 0) {
				loadTask.setFilter(filters);
			}
		} else if ((issueType != null) && (issueType.equals("reported"))) {
			if (filters.length() > 0) {
				filters = filters + ",";
			}
			filters = filters + "mine";
			if (filters.length() > 0) {
				loadTask.setFilter(filters);
			}
		} else if ((issueType != null) && (issueType.equals("send_mail_reports"))) {
			if (filters.length() > 0) {
				filters = filters + ",";
			}
			filters = filters + "mine";
			if (filters.length() > 0) {
				loadTask.setFilter(filters);
			}
		} else if ((issueType != null) && (issueType.equals("commented"))) {
			if (filters.length() > 0) {
				filters = filters + ",";
			}
			filters = filters + "commented";
			if (filters.length() > 0) {
				loadTask.setFilter(filters);
			}
		}
		// Sort types 0 to 3 map to recent, bydatezone, byzonedate and byzoneward; any other stored
		// value keeps recent.
		loadTask.setSortBy("recent");
		if (UMApp.getInstance().getPreferences().getIssueSortType() == 0) {
			loadTask.setSortBy("recent");
		} else if (UMApp.getInstance().getPreferences().getIssueSortType() == 1) {
			loadTask.setSortBy("bydatezone");
		} else if (UMApp.getInstance().getPreferences().getIssueSortType() == 2) {
			loadTask.setSortBy("byzonedate");
		} else if (UMApp.getInstance().getPreferences().getIssueSortType() == 3) {
			loadTask.setSortBy("byzoneward");
		}
		loadTask.setUserId(userFilter);
		// The report flag is 1 for the non-report listing and 0 for reports.
		if (!isReport) {
			loadTask.setReportFlag("1");
		} else {
			loadTask.setReportFlag("0");
		}
		// Map searches go around searchCenter, or around the camera target when no center has been
		// chosen yet, which needs the map to be ready.
		if (showingMap) {
			LatLng center = searchCenter;
			if (center == null) {
				center = map.getCameraPosition().target;
			}
			searchCenter = center;
			searchLocation.setLatitude(searchCenter.latitude);
			searchLocation.setLongitude(searchCenter.longitude);
			loadTask.setRadius((int) searchRadius);
			loadTask.setLocation(searchLocation);
			loadTask.setNearby(showingMap);
		}
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		Date start = searchFilter.getDateStart();
		Date end = searchFilter.getDateEnd();
		// Reversed dates are swapped so the request always goes from the earlier to the later day.
		if (start.after(end)) {
			Date temp = start;
			start = end;
			end = temp;
		}
		String from = apiFormat.format(start);
		loadTask.setStartDate(from);
		String to = apiFormat.format(end);
		loadTask.setEndDate(to);

		// Category ids come from the selected request types and subcategory ids from the selected
		// subcategories, both as loaded from the database above.
		List<Integer> requestList = new ArrayList<>();
		for (RequestType requestType : searchFilter.getRequests()) {
			int id = requestType.getCategoryId();
			requestList.add(id);
		}

		List<Integer> subrequestList = new ArrayList<>();
		for (SubRequestType subRequestType : searchFilter.getSubRequests()) {
			subrequestList.add(subRequestType.getSubCategoryId());
		}

		// A selection equal to the total means all and sends no ids; a non-empty partial one sends
		// them, so 3 of 10 categories sends three ids. An empty selection out of a non-zero total
		// changes nothing. The subcategory check runs afterwards and its outcome sets the final
		// filterByCategory.
		if (requestList.size() == categoryCount) {
			filterByCategory = false;
		} else if (requestList.size() > 0 && requestList.size() != categoryCount) {
			filterByCategory = true;
			loadTask.setCategoryIds(requestList);
		}

		if (subrequestList.size() == subCategoryCount) {
			filterByCategory = false;
		} else if (subrequestList.size() > 0 && subrequestList.size() != subCategoryCount) {
			filterByCategory = true;
			loadTask.setSubCategoryIds(subrequestList);
		}

		// Zone and ward ids share one list compared with zones plus wards: with 4 zones and 20
		// wards, 24 selected sends none and 5 selected sends those 5.
		List<String> idList = new ArrayList<>();
		for (Zone zone : searchFilter.getZones()) {
			String id = zone.getZoneId();
			idList.add(id);
		}
		for (Ward ward : searchFilter.getWards()) {
			String id = ward.getWardId();
			idList.add(id);
		}

		if (idList.size() == zoneCount + wardCount) {
			filterByZone = false;
		} else if (idList.size() > 0) {
			filterByZone = true;
			loadTask.setZoneWardIds(idList);
		}

		// Runs after the category and zone flags above are recomputed, so the icon reflects this
		// request.
		updateFilterIcon();
		String searchText = searchEdit.getText().toString();
		if (searchText.length() > 0) {
			loadTask.setSearchText(searchText);
		}
		loadTask.setResultListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				// Decremented before the finishing check so the count stays balanced even when the
				// activity is closing.
				pendingRequests -= 1;
				if (isFinishing()) {
					return;
				}
				if ((pendingRequests <= 0) && (progressDialog != null)) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				if (!success && loadTask.getError() != null) {
					if (loadTask.getError().getCode() == 104) {
						String message = loadTask.getError().getMessage();
						String url = !message.startsWith("http://") && !message.startsWith("https://")
								? "http://" + message : message;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if (loadTask.getError().getCode() == 302) {
						if (isFinishing()) {
							return;
						}
						final MessageDialog asyncMessageDialog = new MessageDialog(ViewReportsActivity.this);
						asyncMessageDialog.setMessage(loadTask.getError().getMessage());
						asyncMessageDialog.setOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								asyncMessageDialog.dismiss();
								UMApp.getInstance().getPreferences().setLogged(false);
								Intent intent = new Intent(ViewReportsActivity.this, FieldAppHomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						asyncMessageDialog.show();
					} else if (loadTask.getError().getCode() == 409) {
						UMApp.getInstance().getPreferences().setMobileVerified(false);
						if (isFinishing()) {
							return;
						}
						final MessageDialog asyncMessageDialog = new MessageDialog(ViewReportsActivity.this);
						asyncMessageDialog.setMessage(loadTask.getError().getMessage());
						asyncMessageDialog.setOnOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								asyncMessageDialog.dismiss();
								Intent intent = new Intent(ViewReportsActivity.this, EditProfileActivity.class);
								startActivity(intent);
								finish();
							}
						});
						asyncMessageDialog.show();
					} else if (loadTask.getError().getMessage() != null) {
						if (isFinishing()) {
							return;
						}
						MessageDialog dialog = new MessageDialog(ViewReportsActivity.this);
						dialog.setMessage(loadTask.getError().getMessage());
						dialog.show();
					} else {
						if (isFinishing()) {
							return;
						}
						MessageDialog messageDialog = new MessageDialog(ViewReportsActivity.this);
						messageDialog.setMessage(getString(R.string.error_fetching_reports));
						messageDialog.show();
					}
				}
				// These run for every result, success or not, so the refresh spinner and progress
				// bar never stay up.
				issuesListView.onRefreshComplete();
				awaitingFilterResult = false;
				issuesProgressBar.setVisibility(View.GONE);
				// Pages are appended because earlier pages are already in issues; the regroup then
				// runs on the serial executor.
				if (success && !cancelled) {
					saveLastUpdatedTime(new Date());
					issues.addAll(loadTask.getIssues());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new RefreshIssueListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
					} else {
						new RefreshIssueListTask().execute(new Void[0]);
					}
				} else {
					// On failure or cancel the page counter steps back, so the next end-of-list
					// request retries the same page: page 3 failing leaves 2 stored. Page 1 stays
					// 1.
					AppPreferences preferences = UMApp.getInstance().getPreferences();
					int page = preferences.getLastQueriedPage();
					if (page > 1) {
						preferences.setLastQueriedPage(page - 1);
					}
					noIssuesView.setVisibility(issues.size() != 0 ? View.GONE : View.VISIBLE);
				}
			}
		});
		// Counted before execute so the listener's decrement balances it.
		pendingRequests += 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			loadTask.execute(new String[0]);
		}
	}
	
	/**
	 * Redraws the map from a copy of issues: clears everything, then adds either one heat map
	 * overlay or one pin per positioned report. fitCamera moves the camera to contain all drawn
	 * points with 18 px padding. Nothing happens until onMapReady has stored the map.
	 */
	private void updateMapMarkers(boolean fitCamera) {
		if (map != null) {
			Logger.debug("updateMapMarkers Start");
			map.clear();
			// The adapter shares markerIssues, which the pin branch below refills after the map is
			// cleared.
			map.setInfoWindowAdapter(new MapInfoWindowAdapter(markerIssues));
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// Details opened from an info window use request code 30, which makes
					// onActivityResult regroup the list.
					if (isLoadingBlocked()) {
						return;
					}
					Issue issue = markerIssues.get(marker);
					String issueId = issue.getIssueId();
					Intent intent = new Intent(ViewReportsActivity.this, ReportDetailActivity.class);
					intent.putExtra("extra.id", issue.getId());
					intent.putExtra("extra.issue.id", issueId);
					startActivityForResult(intent, 30);
				}
			});
			ArrayList<Issue> issuesCopy = new ArrayList<>();
			issuesCopy.addAll(issues);
			if (heatMapMode) {
				showHeatMap(issuesCopy, fitCamera);
			} else {
				markerIssues.clear();
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				Iterator<Issue> iterator = issuesCopy.iterator();
				while (true) {
					if (!iterator.hasNext()) {
						// The camera fits only when at least one pin exists, because
						// LatLngBounds.Builder.build needs at least one point.
						if ((fitCamera) && (markerIssues.size() > 0)) {
							map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 18));
						}
						break;
					}
					Issue issue = iterator.next();
					// Reports with latitude or longitude exactly 0 have no usable position and get
					// no pin.
					if ((issue.getLatitude() == 0.0) || (issue.getLongitude() == 0.0)) {
						continue;
					}
					LatLng position = new LatLng(issue.getLatitude(), issue.getLongitude());
					boundsBuilder.include(position);
					// A failing addMarker just leaves that report without a pin.
					try {
						Marker marker = map.addMarker(new MarkerOptions().position(position).title(issue.getTitle())
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
						markerIssues.put(marker, issue);
					} catch (Exception e) {
					}
				}
			}
			Logger.debug("updateMapMarkers Completed");
		}
	}
	
	/**
	 * Adds one heat map tile overlay from every positioned report at full opacity with radius 50;
	 * with no points nothing is added and the camera stays where it is.
	 */
	private void showHeatMap(List<Issue> issueList, boolean fitCamera) {
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		ArrayList<LatLng> points = new ArrayList<>();
		Iterator<Issue> iterator = issueList.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				if (points.size() > 0) {
					HeatmapTileProvider heatmapProvider = new HeatmapTileProvider.Builder().data(points).build();
					heatmapProvider.setOpacity(1.0D);
					heatmapProvider.setRadius(50);
					map.addTileOverlay(new TileOverlayOptions().tileProvider(heatmapProvider));
					if (fitCamera) {
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 18));
					}
				}
				break;
			}
			Issue issue = iterator.next();
			if ((issue.getLatitude() == 0.0) || (issue.getLongitude() == 0.0)) {
				continue;
			}
			points.add(new LatLng(issue.getLatitude(), issue.getLongitude()));
			boundsBuilder.include(new LatLng(issue.getLatitude(), issue.getLongitude()));
		}
	}
	
	/**
	 * Shows the chip bar when an author, category label, date, category or zone filter is active,
	 * with only the matching chips visible; otherwise hides the bar.
	 */
	private void updateSortVisibility() {
		if ((userFilter != null) || (categoryFilter != null) || (filterByDate) || (filterByCategory) || (filterByZone)) {
			if (userFilter != null) {
				userLayout.setVisibility(View.VISIBLE);
			} else {
				userLayout.setVisibility(View.GONE);
			}
			if (filterByZone) {
				zoneLayout.setVisibility(View.VISIBLE);
			} else {
				zoneLayout.setVisibility(View.GONE);
			}
			if (categoryFilter != null) {
				categoryLayout.setVisibility(View.VISIBLE);
			} else {
				categoryLayout.setVisibility(View.GONE);
			}
			if (filterByDate) {
				dateLayout.setVisibility(View.VISIBLE);
			} else {
				dateLayout.setVisibility(View.GONE);
			}
			filterLayout.setVisibility(View.VISIBLE);
			return;
		}
		filterLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the distance in metres between the two coordinates using Location.distanceTo.
	 */
	private double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
		Location location1 = new Location("locationA");
		location1.setLatitude(lat1);
		location1.setLongitude(lng1);
		Location location2 = new Location("locationA");
		location2.setLatitude(lat2);
		location2.setLongitude(lng2);
		return location1.distanceTo(location2);
	}
	
	// Group headers are dates for sort types 0 and 1, zone names for 2 and 3
	private void collectHeaders(List<Issue> issueList) {
		// Clears each report's header flag and adds each distinct key once in first-seen order, so
		// dates A, A, B give [A, B]. It appends to headerKeys, which groupIssuesByHeader replaces
		// with an empty list first.
		int i = UMApp.getInstance().getPreferences().getIssueSortType();
		if ((i == 0) || (i == 1)) {
			for (Issue issue : issueList) {
				issue.setHeader(false);
				Date issueDate = issue.getDate();
				String s = displayDateFormat.format(issueDate);
				if (!headerKeys.contains(s)) {
					headerKeys.add(s);
				}
			}
		}
		if ((i == 2) || (i == 3)) {
			for (Issue issue : issueList) {
				issue.setHeader(false);
				String s = issue.getZoneName();
				if (!headerKeys.contains(s)) {
					headerKeys.add(s);
				}
			}
		}
	}
	
	/**
	 * Builds the filter panel from the database and SearchFilter: loads zones and wards, binds
	 * panel views into fields used elsewhere, queries request types and subcategories valid for
	 * this version and role, stores the totals, and fills the category and zone labels, dates, day
	 * count and checkbox states. SQL errors from the queries propagate.
	 */
	private View createFilterView() throws SQLException {
		UMApp.getInstance().getSearchFilter().loadWards();
		UMApp.getInstance().getSearchFilter().loadZones();
		selectedCategoryCount = 0;
		View filterView = getLayoutInflater().inflate(R.layout.filter_officer, null);
		final SearchFilter f = UMApp.getInstance().getSearchFilter();
		searchEdit = (EditText) filterView.findViewById(R.id.edSearch);
		categoryFilterText = (TypefaceTextView) filterView.findViewById(R.id.tfRequestType);
		zoneFilterText = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
		LinearLayout zoneLayoutView = (LinearLayout) filterView.findViewById(R.id.llZone);
		if (hideZoneFilter) {
			zoneLayoutView.setVisibility(View.GONE);
		}
		commentedCheck = (CheckBox) filterView.findViewById(R.id.cbCommented);
		askForCategoryCheck = (CheckBox) filterView.findViewById(R.id.cbAskForCategory);
		usernameCategoryCheck = (CheckBox) filterView.findViewById(R.id.cbCategoryUsernamePreference);
		commentedLayout = (LinearLayout) filterView.findViewById(R.id.llCommented);
		askForCategoryLayout = (LinearLayout) filterView.findViewById(R.id.llAskForCategory);
		usernameCategoryLayout = (LinearLayout) filterView.findViewById(R.id.llCategoryUsernamePreference);
		settingsLayout = (LinearLayout) filterView.findViewById(R.id.llSettings);
		requestTypeLayout = (LinearLayout) filterView.findViewById(R.id.llRequestType);
		final TypefaceTextView doneButton = (TypefaceTextView) filterView.findViewById(R.id.btnDone);
		// In a typed listing the commented row is hidden for commented and my_bookmark and the
		// ask-for-category row is always hidden; the general list shows both.
		if (issueType != null) {
			if ((!issueType.equals("commented")) && (!issueType.equals("my_bookmark"))) {
				commentedLayout.setVisibility(View.VISIBLE);
			} else {
				commentedLayout.setVisibility(View.GONE);
			}
			askForCategoryLayout.setVisibility(View.GONE);
		} else {
			commentedLayout.setVisibility(View.VISIBLE);
			askForCategoryLayout.setVisibility(View.VISIBLE);
		}
		settingsLayout.setVisibility(View.VISIBLE);
		if (waterChlorineReport) {
			requestTypeLayout.setVisibility(View.GONE);
			settingsLayout.setVisibility(View.GONE);
		}
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search key hides the keyboard and acts as a tap on Done.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					doneButton.performClick();
					return true;
				}
				return false;
			}
		});

		// A request type applies when min_version_300 <= version code <= max_version_300 and
		// user_role_str contains the role wrapped in commas; reports use the user's role, other
		// listings role 6, and ,6, does not match inside ,16,.
		int r = UMApp.getVersionCode(this);
		List<RequestType> requests;
		if (isReport) {
			requests = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", r).and()
					.ge("max_version_300", r).and()
					.like("user_role_str", "%," + UMApp.getInstance().getPreferences().getUserRole() + ",%")
					.query();
		} else {
			requests = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", r).and()
					.ge("max_version_300", r).and()
					.like("user_role_str", "%,6,%")
					.query();
		}

		// Subcategories are gathered for every applicable request type within the same version
		// range; their count becomes subCategoryCount.
		List<SubRequestType> subRequestTypes = new ArrayList<>();
		subRequestTypes.clear();
		for (int i = 0; i < requests.size(); ++i) {
			RequestType requestType = requests.get(i);

			List<SubRequestType> subs = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", r).and()
					.ge("max_version_300", r).and()
					.eq("parent_cat_id", requestType.getCategoryId())
					.query();

			subRequestTypes.addAll(subs);
		}

		// These totals let loadIssues treat a full selection as no filter.
		categoryCount = requests.size();
		subCategoryCount = subRequestTypes.size();

		String categtext;
		String subCategoryName;

		// No selection, or a selection of every request type, shows all categories. Otherwise each
		// parent of a selected subcategory is listed once, in selection order, separated by
		// semicolons, using isSubCategoryFiltered as a seen mark: selections B1, B2 and C1 give
		// B;C.
		if (f.getRequests().size() == 0 && f.getSubRequests().size() == 0) {
			categtext = getString(R.string.show_all_categories);
			subCategoryName = "";
		} else if (f.getRequests().size() != requests.size()) {
			subCategoryName = "";
			for (SubRequestType subRequest : f.getSubRequests()) {
				// Counts the selected subcategories and keeps the first one's name for a
				// single-selection chip label.
				++this.selectedCategoryCount;
				if (this.selectedCategoryCount == 1) {
					subCategoryName = subRequest.getName();
				}
			}

			categtext = "";
			if (TextUtils.isEmpty("")) {
				for (SubRequestType subxRequest : f.getSubRequests()) {
					RequestType requestxType = null;

					for (int j = 0; j < requests.size(); ++j) {
						if (subxRequest.getCategoryId() != requests.get(j).getCategoryId()) {
							continue;
						}

						requestxType = requests.get(j);
						break;
					}

					if (requestxType != null && !requestxType.isSubCategoryFiltered()) {
						categtext = categtext + String.format("%s;", requestxType.getName());
						requestxType.setSubCategoryFiltered(true);
					}
				}
			}

			// Drops the trailing semicolon left by the loop.
			if (!categtext.isEmpty()) {
				categtext = categtext.substring(0, categtext.length() - 1);
			}
		} else {
			categtext = getString(R.string.show_all_categories);
			subCategoryName = "";
		}

		categoryFilterText.setText(categtext);

		List<Zone> zones = UMApp.getInstance().getDatabaseHelper().queryAll(Zone.class);
		List<Ward> wards = UMApp.getInstance().getDatabaseHelper().queryAll(Ward.class);
		List<Ward> selectedWards = f.getSelectedWard();
		zoneCount = zones.size();
		wardCount = wards.size();

		String zonetext;
		String wardName = "";
		// No selection, or every zone selected, shows all zones. Otherwise zones of selected wards
		// come first, then selected zones not yet listed, each once: a ward in Z1 plus zone Z2
		// gives Z1;Z2.
		if (f.getZones().size() == 0 && f.getWards().size() == 0) {
			zonetext = getString(R.string.show_all_zones);
		} else if (f.getZones().size() == zones.size()) {
			zonetext = getString(R.string.show_all_zones);
		} else {
			String zoneNames = "";
			for (Ward ward : selectedWards) {
				++this.selectedWardCount;
				if (this.selectedWardCount == 1) {
					wardName = ward.getName();
				}
			}

			if (TextUtils.isEmpty("")) {
				for (Ward ward : f.getWards()) {
					Zone zone = null;
					for (int i = 0; i < zones.size(); ++i) {
						if (!ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
							continue;
						}

						zone = zones.get(i);
						break;
					}

					if (zone != null && !zone.isSubCategoryFiltered()) {
						zoneNames = zoneNames + String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}

			for (Zone selectedZone : f.getZones()) {
				for (Zone zone : zones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						zoneNames = zoneNames + String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}

			zonetext = !zoneNames.isEmpty() ? zoneNames.substring(0, zoneNames.length() - 1) : zoneNames;
		}

		zoneFilterText.setText(zonetext);
		startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
		endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);
		dateCountText = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);
		commentedCheck.setChecked(f.isNarrowCommented());
		askForCategoryCheck.setChecked(UMApp.getInstance().getPreferences().isAskForCategory());
		usernameCategoryCheck.setChecked(UMApp.getInstance().getPreferences().isUsernameCategoryPreference());
		// Missing dates are reset to the field report defaults before they are formatted.
		if ((f.getDateStart() == null) || (f.getDateEnd() == null)) {
			f.resetDatesFieldReport();
		}
		startDateText.setText(displayFormat.format(f.getDateStart()));
		endDateText.setText(displayFormat.format(f.getDateEnd()));
		updateDateCount();
		// Labels follow the same rule as onActivityResult: one selection gives label-name, several
		// give a count; the chips are then shown through the update methods.
		if (selectedCategoryCount == 1) {
			categoryFilter = categoryFilterText.getText().toString() + "-" + subCategoryName;
		} else if (selectedCategoryCount > 1) {
			categoryFilter = "Selected Categories (" + selectedCategoryCount + ")";
		}
		if (selectedWardCount == 1) {
			zoneFilter = zoneFilterText.getText().toString() + "-" + wardName;
		} else if (selectedWardCount > 1) {
			zoneFilter = String.format(getString(R.string.selected_wards_count), Integer.valueOf(selectedWardCount));
		}
		if (selectedCategoryCount > 0) {
			updateCategoryFilter();
		}
		if (selectedWardCount > 0) {
			updateZoneFilter();
		}
		return filterView;
	}

	/**
	 * Returns the nav name of the menu entry named field_inspection_reports, or an empty string
	 * when the menu list or the entry is missing.
	 */
	private String getDefaultTitle() {
		String res = "";
		List<InnerMenu> list = UMApp.getInstance().getPreferences().getMenuList();

		if (list != null) {
			Iterator<InnerMenu> iter = list.iterator();
			InnerMenu innerMenu;

			while (iter.hasNext()) {
				innerMenu = iter.next();
				if (innerMenu.getName().equals("field_inspection_reports")) {
					res = innerMenu.getNavName();
					break;
				}
			}
		}
		return res;
	}
	
	/**
	 * Groups reports under header indexes. For each header it scans all reports, keeps those whose
	 * date or zone matches ignoring case, and flags as sub-header the first report of each zone
	 * (type 1), date (type 2) or ward (type 3) in that group. Type 1 with dates A, A, B and zones
	 * X, Y, X gives headers [A, B], group 0 = both A reports flagged, group 1 = the B report
	 * flagged.
	 */
	private HashMap<String, List<Issue>> groupIssuesByHeader(List<Issue> issueList) {
		int i = UMApp.getInstance().getPreferences().getIssueSortType();
		HashMap<String, List<Issue>> groups = new HashMap<>();
		headerKeys = new ArrayList<>();
		collectHeaders(issueList);
		for (int j = 0; j < headerKeys.size(); j++) {
			String headerKey = headerKeys.get(j);
			List<Issue> groupIssues = new ArrayList<>();
			// Cleared per header so every group starts its own sub-headers.
			headerSeen.clear();
			for (int m = 0; m < issueList.size(); m++) {
				Issue issue = issueList.get(m);
				Date issueDate;
				String dateString;
				if ((i == 0) || (i == 1)) {
					issueDate = issue.getDate();
					dateString = displayDateFormat.format(issueDate);
					if (i == 1) {
						String zoneName = issue.getZoneName();
						if (!headerSeen.contains(zoneName)) {
							if (dateString.equalsIgnoreCase(headerKey)) {
								headerSeen.add(zoneName);
								issue.setHeader(true);
							}
						}
					}
					if (headerKey.equalsIgnoreCase(dateString)) {
						groupIssues.add(issue);
					}
				}
				if ((i == 2) || (i == 3)) {
					String zoneName = issue.getZoneName();
					if (i == 2) {
						dateString = displayDateFormat.format(issue.getDate());
						if (!headerSeen.contains(dateString)) {
							if (headerKey.equalsIgnoreCase(zoneName)) {
								headerSeen.add(dateString);
								issue.setHeader(true);
							}
						}
					} else {
						if (i == 3) {
							String wardName = issue.getWardName();
							if (!headerSeen.contains(wardName)) {
								if (headerKey.equalsIgnoreCase(zoneName)) {
									headerSeen.add(wardName);
									issue.setHeader(true);
								}
							}
						}
					}
					if (headerKey.equalsIgnoreCase(zoneName)) {
						groupIssues.add(issue);
					}
				}
			}
			// Only groups with reports are stored, under the header's index as a string.
			if (groupIssues.size() > 0) {
				groups.put(j + "", groupIssues);
			}
		}
		return groups;
	}
	
	/**
	 * Returns the middle of the points' bounding box and stores bounds and center; needs at least
	 * one point, which the drag handler always adds before calling it.
	 */
	private LatLng computeCenter(ArrayList<LatLng> points) {
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (int i = 0;; i++) {
			if (i >= points.size()) {
				mapBounds = boundsBuilder.build();
				LatLng center = mapBounds.getCenter();
				mapCenter = center;
				return center;
			}
			boundsBuilder.include(points.get(i));
		}
	}
	
	/**
	 * Asks the map fragment for the map asynchronously; onMapReady receives it.
	 */
	private void initMap() {
		if (map == null) {
			SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			supportMapFragment.getMapAsync(this);
		}
	}
	
	/**
	 * Attaches a sliding menu whose secondary menu is the filter panel. Closing the panel saves a
	 * changed filter and reloads the list. Building the panel rethrows SQL errors as
	 * RuntimeException. A changed flag left from before is cleared so the first close does not
	 * reload.
	 */
	private void initSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				final UMApp app = UMApp.getInstance();
				// Closing the panel hides the keyboard left open by the search field.
				hideKeyboard(ViewReportsActivity.this);
				SearchFilter f = app.getSearchFilter();
				if (f.isChanged()) {
					try {
						app.getDatabaseHelper().save(f);
					} catch (SQLException e) {
						Logger.error(e.getMessage());
					}
					reloadIssueList();
					app.getSearchFilter().setChanged(false);
				}
			}
		});

		// The panel is built once and kept in secondaryMenuView.
		if (secondaryMenuView == null) {
			try {
				secondaryMenuView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(1);
		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(secondaryMenuView);
		updateFilterIcon();
		UMApp app = UMApp.getInstance();
		SearchFilter f = app.getSearchFilter();
		if (f.isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}
	
	/**
	 * Heat map mode zooms to 10 and pin mode to 11.5; does nothing before the map is ready.
	 */
	private void moveCamera(LatLng latLng) {
		if (map != null) {
			float zoom = heatMapMode ? 10.0F : 11.5F;
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
		}
	}
	
	/**
	 * Shows or hides the category chip. A label reading all categories clears categoryFilter and
	 * the user-selected preference and hides the chip, and the bar too when no author, date or
	 * zone filter remains.
	 */
	private void updateCategoryFilter() {
		if (categoryFilter != null) {
			if (categoryFilterText.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.show_all_categories))) {
				if (userFilter == null && !filterByDate && !filterByZone) {
					filterLayout.setVisibility(View.GONE);
				}
				categoryFilterText.setText(R.string.show_all_categories);
				categoryLayout.setVisibility(View.GONE);
				UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
				categoryFilter = null;
				return;
			}
			categoryLayout.setVisibility(View.VISIBLE);
			filterLayout.setVisibility(View.VISIBLE);
			categoryNameText.setText("" + categoryFilter);
			UMApp.getInstance().getPreferences().setUserSelectedCategory(true);
			return;
		}
		if ((userFilter == null) && (!filterByDate) && (categoryFilter == null) && (!filterByZone)) {
			categoryLayout.setVisibility(View.GONE);
			filterLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears reports and paging, empties the adapter, starts a refresh whose listener loads from
	 * page 1, and updates the icon and chips.
	 */
	private void reloadIssueList() {
		resetIssueState();
		noIssuesView.setVisibility(View.GONE);
		issuesListView.setRefreshingLabel("Applying Filters...");
		if (issueAdapter != null) {
			issueAdapter.replaceData(headerKeys, groupedIssues);
			issueAdapter.notifyDataSetChanged();
		}
		issuesListView.setRefreshing();
		updateFilterIcon();
		updateCategoryFilter();
		updateZoneFilter();
	}
	
	/**
	 * Rewrites the stored selection so only the tapped report's subcategory is chosen: each
	 * subcategory is saved as filtered only when both its category and subcategory match, and the
	 * parent is marked only when it has exactly that one subcategory. The filter is reloaded from
	 * the database, the labels set and a refresh started. SQL errors propagate.
	 */
	private void applyCategoryFromIssue(Issue issue) throws SQLException {
		HashMap<String, List<SubRequestType>> subRequestMap = new HashMap<>();
		int versionCode = UMApp.getVersionCode(this);

		List<RequestType> requestTypes;
		if (isReport) {
			requestTypes = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", versionCode).and()
					.ge("max_version_300", versionCode).and()
					.like("user_role_str", "%," + UMApp.getInstance().getPreferences().getUserRole() + ",%")
					.query();
		} else {
			requestTypes = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", versionCode).and()
					.ge("max_version_300", versionCode).and()
					.like("user_role_str", "%,6,%")
					.query();
		}

		// Every request type is first unmarked and its subcategories are looked up by category id.
		for (int i = 0; i < requestTypes.size(); ++i) {
			requestTypes.get(i).setFiltered(false);

			List<SubRequestType> subrequests = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class)
					.queryBuilder()
					.where()
					.le("min_version_300", versionCode)
					.and()
					.ge("max_version_300", versionCode)
					.and()
					.eq("parent_cat_id", requestTypes.get(i).getCategoryId())
					.query();

			subRequestMap.put("" + requestTypes.get(i).getCategoryId(), subrequests);
		}

		for (int i = 0; i < requestTypes.size(); ++i) {
			List<SubRequestType> subrequests = subRequestMap.get("" + requestTypes.get(i).getCategoryId());
			if (subrequests != null && subrequests.size() > 0) {

				for (int j = 0; j < subrequests.size(); ++j) {

					if (requestTypes.get(i).getCategoryId() == issue.getCategoryId()) {

						if (subrequests.get(j).getSubCategoryId() == issue.getSubCategoryId()) {
							subrequests.get(j).setFiltered(true);
						} else {
							subrequests.get(j).setFiltered(false);
						}
					} else {

						subrequests.get(j).setFiltered(false);
					}

					UMApp.getInstance().getDatabaseHelper().save(subrequests.get(j));
				}

				// A category is marked selected itself only when its single subcategory is the one
				// chosen.
				if (subrequests.size() == 1 && requestTypes.get(i).getCategoryId() == issue.getCategoryId()) {
					requestTypes.get(i).setFiltered(true);
				}
			}
			UMApp.getInstance().getDatabaseHelper().save(requestTypes.get(i));
		}
		issuesListView.setRefreshingLabel("Applying Filters...");
		filterLayout.setVisibility(View.VISIBLE);
		categoryLayout.setVisibility(View.VISIBLE);
		issuesListView.setRefreshing();
		UMApp.getInstance().getSearchFilter().loadRequests(this, isReport);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReport);
		categoryFilterText.setText(issue.getCategory());
		categoryNameText.setText(issue.getCategory() + "-" + issue.getSubCategory());
		categoryFilter = issue.getCategory() + "-" + issue.getSubCategory();
		UMApp.getInstance().getPreferences().setUserSelectedCategory(true);
	}
	
	/**
	 * Same rule as updateCategoryFilter for the zone chip; a label reading all zones also clears
	 * filterByZone.
	 */
	private void updateZoneFilter() {
		if (zoneFilter != null) {
			if (zoneFilterText.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.show_all_zones))) {
				if ((userFilter == null) && (!filterByDate) && ((categoryFilter == null) || (!filterByCategory))) {
					filterLayout.setVisibility(View.GONE);
				}
				zoneFilterText.setText(R.string.show_all_zones);
				zoneLayout.setVisibility(View.GONE);
				zoneFilter = null;
				filterByZone = false;
			} else {
				zoneLayout.setVisibility(View.VISIBLE);
				filterLayout.setVisibility(View.VISIBLE);
				zoneNameText.setText("" + zoneFilter);
			}
		} else {
			if ((userFilter == null) && (!filterByDate) && (categoryFilter == null) && (!filterByZone)) {
				categoryLayout.setVisibility(View.GONE);
				filterLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sets the comment count of the first report whose id matches ignoring case to 0 and refreshes
	 * the rows.
	 */
	private void onCommentAllDeleted(Intent intent) {
		String issueId = intent.getStringExtra("extra.issue.id");
		Iterator<Issue> iterator = issues.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			Issue issue = iterator.next();
			if (issueId.equalsIgnoreCase(issue.getIssueId())) {
				issueAdapter.notifyDataSetChanged();
				issue.setCommentSize(0);
				break;
			}
		}
	}
	
	/**
	 * Clears selection, loaded reports and groups and resets paging to page 1 with no pages
	 * received or known, so the next loadIssues starts over.
	 */
	private void resetIssueState() {
		selectedIssues.clear();
		selectedCount = 0;
		totalReportsText.setText("Total Selected Reports: " + selectedCount);
		issues.clear();
		headerKeys.clear();
		groupedIssues.clear();
		AppPreferences preferences = UMApp.getInstance().getPreferences();
		preferences.setLastQueriedPage(1);
		preferences.setLastReceivedPage(0);
		preferences.setPagesCount(0);
	}
	
	/**
	 * Empties the saved title and description preferences on every resume.
	 */
	private void clearPendingFilters() {
		AppPreferences preferences = UMApp.getInstance().getPreferences();
		preferences.setSavedDescription("");
		preferences.setSavedTitle("");
	}
	
	private void refreshSelectionList() {
		if (issueAdapter != null) {
			issueAdapter.clearSelection();
			issueAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds one to the comment count of the first report whose id matches ignoring case and
	 * refreshes the rows.
	 */
	private void onCommentAdded(Intent intent) {
		String issueId = intent.getStringExtra("extra.issue.id");
		Iterator<Issue> iterator = issues.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			Issue issue = iterator.next();
			if (issueId.equalsIgnoreCase(issue.getIssueId())) {
				issue.setCommentSize(1 + issue.getCommentSize());
				issueAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * After 10 s fades the map actions out and sets them GONE; GONE is the state the map
	 * fragment's ready listener checks before showing them again.
	 */
	private void hideMapActionsLater() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				YoYo.with(Techniques.FadeOut)
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						mapActionContainer.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}

					@Override
					public void onAnimationStart(Animator animator) {
					}
				})
				.playOn(mapActionContainer);
			}
		}, 10000L);
	}
	
	/**
	 * Rebuilds the pull-to-refresh label from the stored seconds, formatted with the device's
	 * default date and time style.
	 */
	private void updateLastUpdatedLabel() {
		String lastUpdatedLabel = getResources().getString(R.string.last_updated);
		int i = UMApp.getInstance().getPreferences().getLastUpdated();
		Date date = new Date(1000L * i);
		DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
		String formattedDate = dateFormat.format(date);
		issuesListView.setLastUpdatedLabel(lastUpdatedLabel + " " + formattedDate);
	}
	
	// Called once the map instance is available
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map shows the user's position with its own location button, and the first marker
		// pass fits the camera.
		map = googleMap;
		if (map != null) {
			map.setMyLocationEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			updateMapMarkers(true);
		}
		// Map action buttons stay hidden until btnShowMap switches to the map.
		currentLocationButton.setVisibility(View.INVISIBLE);
		heatMapButton.setVisibility(View.INVISIBLE);
		pinMapButton.setVisibility(View.INVISIBLE);
		((MapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setOnMapReadyListener(new MapFragment.OnMapReadyListener() {
			@Override
			public void onMapReady() {
				// The actions fade in only when hidden, so repeated ready calls do
				// not restart the timer.
				if (mapActionContainer.getVisibility() == View.GONE) {
					mapActionContainer.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.FadeIn).playOn(mapActionContainer);
					hideMapActionsLater();
				}
			}
		});

		// Runs after map is stored because the drag handler reads it on every event.
		initDragOverlay();
	}

	/**
	 * Hides the soft keyboard for the focused view; with no focused view the call throws and the
	 * exception is only printed.
	 */
	public void hideKeyboard(Activity activity) {
		try {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs a connected client and the request from createLocationRequest; fixes arrive in
	 * onLocationChanged.
	 */
	protected void requestLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
	}
	
	protected void stopLocationUpdates() {
		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
	}
	
	/**
	 * Registers this activity for connection callbacks and failures and adds the location API;
	 * connecting happens in onStart.
	 */
	protected synchronized void connectGoogleApi() {
		googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}
	 
	/**
	 * Returns true only when Play Services is available; a user-recoverable problem shows the
	 * library's dialog with request code 9000. onCreate ignores the result.
	 */
	public boolean checkPlayServices(Activity activity) {
		int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// For a non-recoverable error, no dialog is shown and
		// false is returned.
		if (i != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(i)) {
				GooglePlayServicesUtil.getErrorDialog(i, activity, 9000).show();
			}
			return false;
		}
		return true;
	}
	
	/**
	 * In map mode returns to the list first, otherwise resets all filters, then closes the screen.
	 */
	public void btnBackClick(View view) {
		if (showingMap) {
			btnShowMap(null);
		} else {
			resetFilterClick(null);
		}
		finish();
	}
	
	/**
	 * Toggles the filter panel; closing it saves a changed filter and reloads the list.
	 */
	public void btnFilterClicked(View view) {
		if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			UMApp app = UMApp.getInstance();
			SearchFilter f = app.getSearchFilter();
			if (f.isChanged()) {
				try {
					app.getDatabaseHelper().save(f);
				} catch (SQLException e) {
					Logger.error(e.getMessage());
				}
				reloadIssueList();
				app.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}
	
	/**
	 * Closes a showing menu, then shows the content when the menu is not on screen and opens the
	 * primary menu otherwise.
	 */
	public void btnMenuClicked(View view) {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		if (!slidingMenu.isShown()) {
			slidingMenu.showContent();
		} else {
			slidingMenu.showMenu();
		}
	}
	
	/**
	 * Toggles between list and map. Each toggle resets the radius to 750 m and, when a fix exists,
	 * recenters the search on the user. Switching to the map while a load runs shows a cancellable
	 * progress dialog; switching back closes it.
	 */
	public void btnShowMap(View view) {
		searchRadius = 750.0;
		if (userLocation != null) {
			searchCenter = userLocation;
			searchLocation.setLatitude(userLocation.latitude);
			searchLocation.setLongitude(userLocation.longitude);
		}
		// XOR with true flips the flag.
		showingMap = (true ^ showingMap);
		setIssuesVisible(!showingMap);
		setMapVisible(showingMap);
		if (showingMap) {
			mapListButton.setImageResource(R.drawable.btn_list_report);
			currentLocationButton.setVisibility(View.VISIBLE);
			heatMapButton.setVisibility(View.VISIBLE);
			pinMapButton.setVisibility(View.VISIBLE);
			if ((loadTask != null) && (
					(loadTask.getStatus() == AsyncTask.Status.RUNNING) || (loadTask.getStatus() == AsyncTask.Status.RUNNING))) {
				if ((progressDialog == null) || (!progressDialog.isShowing())) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage(getString(R.string.progress_dialog_message));
					progressDialog.setCancelable(true);
					progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							loadTask.cancel(true);
							if (issueAdapter != null) {
								int groupCount = issueAdapter.getGroupCount();
								if (groupCount > 0) {
									issuesListView.getRefreshableView().setSelectedGroup(groupCount - 1);
								}
							}
						}
					});
					progressDialog.show();
				}
			}
		} else {
			mapListButton.setImageResource(R.drawable.btn_map_report);
			currentLocationButton.setVisibility(View.INVISIBLE);
			heatMapButton.setVisibility(View.INVISIBLE);
			pinMapButton.setVisibility(View.INVISIBLE);
			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Parses a yyyy-MM-dd string with the default locale and returns null when it does not parse.
	 */
	public Date parseDate(String date) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date parsed = null;
		try {
			parsed = inputFormat.parse(date);
			System.out.println(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return parsed;
	}
	
	/**
	 * Clears loaded reports, closes the panel, saves the filter and starts a refresh that reloads
	 * from page 1; a save error becomes a RuntimeException.
	 */
	public void filterDoneClick(View view) {
		resetIssueState();
		slidingMenu.showContent();
		UMApp app = UMApp.getInstance();
		SearchFilter f = app.getSearchFilter();
		try {
			app.getDatabaseHelper().save(f);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		issuesListView.setRefreshing();
		updateFilterIcon();
	}
	
	/**
	 * Turns each drag position on the overlay into map coordinates. On finger lift it draws the
	 * polygon, puts searchCenter at the middle of its bounding box and searchRadius at the largest
	 * distance to the overlay's four extreme points, draws that circle and reloads nearby reports
	 * from page 1. drawOptions must come from onDrawOnMapClick first.
	 */
	public void initDragOverlay() {
		overlayView.setOnDragListener(new DrawOverlayView.OnDragListener() {
			@Override
			public void onDrag(MotionEvent event) {
				float touchX = event.getX();
				float touchY = event.getY();
				// Rounds the touch position to the nearest whole pixel for the screen Point.
				int x = Integer.parseInt(String.valueOf(Math.round(touchX)));
				int y = Integer.parseInt(String.valueOf(Math.round(touchY)));
				projection = map.getProjection();
				LatLng latLng = map.getProjection().fromScreenLocation(new Point(x, y));
				if (drawnPoints == null) {
					drawnPoints = new ArrayList<>();
				}
				drawnPoints.add(latLng);
				// Lifting the finger ends the shape and starts
				// the search.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					map.clear();
					drawOptions.strokeWidth(10.0F);
					drawOptions.strokeColor(getResources().getColor(R.color.fab_orange));
					drawOptions.addAll(drawnPoints);
					map.addPolygon(drawOptions);
					overlayView.setVisibility(View.GONE);
					searchCenter = computeCenter(drawnPoints);
					LatLng xMinLatLng = projection.fromScreenLocation(overlayView.getPointXMin());
					LatLng xMaxLatLng = projection.fromScreenLocation(overlayView.getPointxMax());
					LatLng yMinLatLng = projection.fromScreenLocation(overlayView.getPointYmin());
					LatLng yMaxLatLng = projection.fromScreenLocation(overlayView.getPointYmax());
					// The search radius is the largest distance from the shape's center to its extreme points
					if ((overlayView.getPointXMin().x != 0) && (overlayView.getPointXMin().y != 0)) {
						searchRadius = distanceBetween(searchCenter.latitude, searchCenter.longitude, xMinLatLng.latitude, xMinLatLng.longitude);
					}
					// An extreme point with a zero x or y is skipped; each later check keeps the
					// larger of d and the radius so far, so 400, 650 and 500 m give a 650 m
					// radius.
					double d = 0.0;
					if ((overlayView.getPointxMax().x != 0) && (overlayView.getPointxMax().y != 0)) {
						d = distanceBetween(searchCenter.latitude, searchCenter.longitude, xMaxLatLng.latitude, xMaxLatLng.longitude);
					}
					if (d > searchRadius) {
						searchRadius = d;
					}
					if ((overlayView.getPointYmin().x != 0) && (overlayView.getPointYmin().y != 0)) {
						d = distanceBetween(searchCenter.latitude, searchCenter.longitude, yMinLatLng.latitude, yMinLatLng.longitude);
					}
					if (d > searchRadius) {
						searchRadius = d;
					}
					if ((overlayView.getPointYmax().x != 0) && (overlayView.getPointYmax().y != 0)) {
						d = distanceBetween(searchCenter.latitude, searchCenter.longitude, yMaxLatLng.latitude, yMaxLatLng.longitude);
					}
					if (d > searchRadius) {
						searchRadius = d;
					}
					CircleOptions circleOptions = new CircleOptions().center(searchCenter).strokeColor(Color.RED).radius(searchRadius);
					map.addCircle(circleOptions);
					overlayView.reset();
					// A running or pending load is cancelled so its result does not mix with the
					// new search.
					if ((loadTask != null) && ((loadTask.getStatus() == AsyncTask.Status.RUNNING) || (loadTask.getStatus() == AsyncTask.Status.PENDING))) {
						loadTask.cancel(true);
					}
					resetIssueState();
					loadIssues();
				}
			}
		});
	}
	
	/**
	 * Collects permissions not yet granted (0 is PackageManager.PERMISSION_GRANTED), using media
	 * permissions on API 33 and later and storage permissions before, and requests them with code
	 * 151 on API 23 and later. Returns true when any were missing.
	 */
	@SuppressLint("NewApi")
	public boolean requestAppPermissions() {
		List<String> permissions = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
			permissions.add("android.permission.ACCESS_FINE_LOCATION");
		}
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
			permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		}
		if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
			permissions.add("android.permission.CAMERA");
		}
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= 33) {
			if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
				permissions.add("android.permission.READ_MEDIA_IMAGES");
			}
			if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") != 0) {
				permissions.add("android.permission.READ_MEDIA_VIDEO");
			}
		} else {
			if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
				permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
				permissions.add("android.permission.READ_EXTERNAL_STORAGE");
			}
		}
		if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0) {
			permissions.add("android.permission.READ_PHONE_STATE");
		}
		if (permissions.size() == 0) {
			return false;
		}
		String[] arrayOfString = new String[permissions.size()];
		if (sdkInt >= 23) {
			requestPermissions(permissions.toArray(arrayOfString), 151);
		}
		return true;
	}
	
	/**
	 * Map type defaults to the standard view, and switches to hybrid or satellite for those choices.
	 */
	public void mapTypeClick(View view) {
		int mapType = GoogleMap.MAP_TYPE_NORMAL;
		switch (view.getId()) {
		case R.id.tvHybrid:
			standardTypeCheck.setChecked(false);
			hybridTypeCheck.setChecked(true);
			satelliteTypeCheck.setChecked(false);
			mapType = GoogleMap.MAP_TYPE_HYBRID;
			break;
		case R.id.tvSatellite:
			standardTypeCheck.setChecked(false);
			hybridTypeCheck.setChecked(false);
			satelliteTypeCheck.setChecked(true);
			mapType = GoogleMap.MAP_TYPE_SATELLITE;
			break;
		case R.id.tvStandard:
			standardTypeCheck.setChecked(true);
			hybridTypeCheck.setChecked(false);
			satelliteTypeCheck.setChecked(false);
			break;
		default:
			break;
		}
		if (map != null) {
			map.setMapType(mapType);
		}
	}
	
	/**
	 * Shows the no-internet message and returns true when offline.
	 */
	protected boolean isLoadingBlocked() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
	
	/**
	 * Request 30 returns from a detail screen opened from a map info window and regroups. Request
	 * codes 10 and 50 refresh the rows. With data, result code 0 is read as a category choice and
	 * 60 as a zone choice; each sets the label and chip text, shown when the update methods next
	 * run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 30) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new RefreshIssueListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
			} else {
				new RefreshIssueListTask().execute(new Void[0]);
			}
			return;
		}
		if (requestCode == 10) {
			issueAdapter.notifyDataSetChanged();
		}
		if (requestCode == 50) {
			issueAdapter.notifyDataSetChanged();
		}
		if (data == null) {
			return;
		}
		if (resultCode == 0) {
			UMApp.getInstance().getSearchFilter().loadRequests(this, isReport);
			UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReport);
			String requestName = data.getExtras().getString("extra_request");
			selectedCategoryCount = data.getExtras().getInt("extra_sub_cat_count", 0);
			categoryFilterText.setText(requestName);
			if (selectedCategoryCount == 1) {
				String subCatName = data.getExtras().getString("extra_sub_cat_name");
				categoryFilter = requestName + "-" + subCatName;
			} else {
				categoryFilter = "Selected Categories (" + selectedCategoryCount + ")";
			}
		}
		if (resultCode == 60) {
			String zoneName = data.getExtras().getString("extra_request");
			zoneFilterText.setText(zoneName);
			selectedWardCount = data.getExtras().getInt("extra_ward_count", 0);
			if (selectedWardCount == 1) {
				String wardName = data.getExtras().getString("extra_ward_name");
				zoneFilter = zoneName + "-" + wardName;
			} else {
				zoneFilter = String.format(getString(R.string.selected_wards_count),
						Integer.valueOf(selectedWardCount));
			}
		}
	}
	
	/**
	 * Re-reads the end date from its label and stores it in the filter, marked changed; a future
	 * end date keeps the panel open, otherwise the panel closes and its close listener reloads.
	 */
	public void onApplyFilterClicked(View view) {
		try {
			if (!endDateText.getText().toString().trim().equals("")) {
				String dateStr = endDateText.getText().toString().trim();
				String dateFormat = "MMM dd, yyyy";
				String reqFormat = "dd-MM-yyyy";
				dateStr = StringUtils.convertDate(dateStr, dateFormat, reqFormat);

				// The label is converted from MMM dd, yyyy to dd-MM-yyyy and split on dashes into
				// day, month and year; the month becomes zero-based for Calendar, and the time of
				// day stays the current one.
				String[] selDateStr = dateStr.split("-");

				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, Integer.parseInt(selDateStr[2]));
				c.set(Calendar.MONTH, Integer.parseInt(selDateStr[1]) - 1);
				c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(selDateStr[0]));

				displayFormat.format(c.getTime());
				UMApp.getInstance().getSearchFilter().setDateEnd(c.getTime());
				UMApp.getInstance().getSearchFilter().setChanged(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtils.isFutureDate(this, UMApp.getInstance().getSearchFilter().getDateEnd())) {
			return;
		}
		slidingMenu.showContent();
	}

	/**
	 * Toggles and stores the ask-for-category preference and sets the icon from this checkbox
	 * alone.
	 */
	public void onAskForCategoryClicked(View view) {
		askForCategoryCheck.setChecked(!askForCategoryCheck.isChecked());
		UMApp.getInstance().getPreferences().setAskForCategory(askForCategoryCheck.isChecked());
		int resourceId = R.drawable.home_filter_default;
		if (!askForCategoryCheck.isChecked()) {
			resourceId = R.drawable.home_filter;
		}

		filterButton.setImageResource(resourceId);
	}
	
	/**
	 * Back closes the filter panel first, then leaves map mode, cancelling a load whose progress
	 * dialog is showing; in the list, selected reports need confirmation before the screen closes.
	 */
	@Override
	public void onBackPressed() {
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		} else {
			if (showingMap) {
				if ((progressDialog != null) && (progressDialog.isShowing())) {
					loadTask.cancel(true);
				}
				btnShowMap(null);
			} else {
				if (selectedCount != 0) {
					final ConfirmDialog2 dialog = new ConfirmDialog2(this);
					dialog.setTitle(R.string.send_email_reports);
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("You have selected ").append(selectedCount);
					stringBuilder.append(selectedCount == 1 ? " report" : " reports");
					stringBuilder.append(".Are you sure you want to exit?.");
					String message = stringBuilder.toString();
					dialog.setMessage(message);
					dialog.setPositiveText(R.string.yes);
					dialog.setNegativeText(R.string.no);
					dialog.setNegativeClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.show();
					return;
				}
				super.onBackPressed();
			}
		}
	}

	/**
	 * Centers the map on the last known fix; with none, nothing moves.
	 */
	public void onClickCurrentLocation(View view) {
		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (location != null) {
			userLocation = new LatLng(location.getLatitude(), location.getLongitude());
			moveCamera(userLocation);
		}
	}
	
	/**
	 * Switches to the heat map and redraws without moving the camera; already in that mode it does
	 * nothing.
	 */
	public void onClickHeatMap(View view) {
		if (heatMapMode) {
			return;
		}
		heatMapMode = true;
		updateMapMarkers(false);
	}
	
	/**
	 * Switches to pins and redraws without moving the camera; already in that mode it does
	 * nothing.
	 */
	public void onClickPinMap(View view) {
		if (!heatMapMode) {
			return;
		}
		heatMapMode = false;
		updateMapMarkers(false);
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// Location is asked for only once a location permission is granted; the permission result
		// calls this again.
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0
				&& ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
			return;
		}
		// Updates are requested only until the first fix arrives; onLocationChanged stops them
		// after that.
		if (firstLocationUpdate) {
			requestLocationUpdates();
		}
		// The last known location, when there is one, centers the map right away.
		Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (location != null) {
			userLocation = new LatLng(location.getLatitude(), location.getLongitude());
			moveCamera(userLocation);
		}
	}
	
	/**
	 * A resolvable failure starts the library's resolution with request code 9000; otherwise the
	 * error dialog is shown.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			showPlayServicesError(connectionResult.getErrorCode());
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	/**
	 * Reads intent extras into modes and filters, then sets up permissions, views, location, map,
	 * search filter, refresh listener and sliding menu, starts a regroup and registers the
	 * broadcast receiver. The first network load happens in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_reports);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra.is.report")) {
				isReport = extras.getBoolean("extra.is.report");
			}
			if (extras.containsKey("isWaterChlorineReport")) {
				waterChlorineReport = extras.getBoolean("isWaterChlorineReport");
			}
			if (extras.containsKey("RE_INSPECTION")) {
				reInspection = extras.getBoolean("RE_INSPECTION");
			}
			if (extras.containsKey("extra.type")) {
				issueType = extras.getString("extra.type");
			}
			if (extras.containsKey("title")) {
				titleFromIntent = extras.getString("title");
			}
			if (extras.containsKey("llZoneFlage")) {
				hideZoneFilter = extras.getBoolean("llZoneFlage");
			}
			if (extras.containsKey("user_id")) {
				userFilter = extras.getString("user_id");
				userNameText.setText(extras.getString("user_name"));
			}
			if (extras.containsKey("extra.from_date")) {
				fromDate = extras.getString("extra.from_date");
			}
			if (extras.containsKey("extra.to_date")) {
				toDate = extras.getString("extra.to_date");
			}
			// A category extra marks that category and all its subcategories as selected and
			// unmarks every other, saves them, then reloads the filter, applies the intent's from
			// and to dates and saves the filter marked changed.
			if (extras.containsKey("extra.is.category")) {
				categoryId = (Integer) extras.get("extra.is.category");
				HashMap<String, List<SubRequestType>> subRequestsByCategory = new HashMap<>();
				new ArrayList<>();
				int mVersion = UMApp.getVersionCode(this);
				try {
					List<RequestType> requestTypes;
					requestTypes = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class)
							.queryBuilder()
							.where()
							.le("min_version_300", mVersion).and()
							.ge("max_version_300", mVersion).and()
							.like("user_role_str", "%," + UMApp.getInstance().getPreferences().getUserRole() + ",%")
							.query();

					// i runs from 1, so the map keys are 1 to n and the list is read with i - 1.
					for (int i = 1; i < 1 + requestTypes.size(); i++) {
						List<SubRequestType> subRequestTypes;
						subRequestTypes = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class)
								.queryBuilder()
								.where()
								.le("min_version_300", mVersion).and()
								.ge("max_version_300", mVersion).and()
								.eq("parent_cat_id", requestTypes.get(i - 1).getCategoryId())
								.query();

						requestTypes.get(i - 1).setFiltered(false);
						Iterator<SubRequestType> iterator = subRequestTypes.iterator();

						while (iterator.hasNext()) {
							SubRequestType subRequestType = iterator.next();
							subRequestTypes.get(subRequestTypes.indexOf(subRequestType)).setFiltered(false);
							int requestId = requestTypes.get(i - 1).getCategoryId();
							if (requestId == categoryId) {
								requestTypes.get(i - 1).setFiltered(true);
								subRequestTypes.get(subRequestTypes.indexOf(subRequestType)).setFiltered(true);
							}
							UMApp.getInstance().getDatabaseHelper().save(subRequestType);
						}

						UMApp.getInstance().getDatabaseHelper().save(requestTypes.get(i - 1));
						subRequestsByCategory.put("" + i, subRequestTypes);
					}
					subRequestsByCategory.put("0", null);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				UMApp.getInstance().getSearchFilter().loadRequests(this, isReport);
				UMApp.getInstance().getSearchFilter().loadSubRequests(this, isReport);
				UMApp.getInstance().getSearchFilter().setDateStart(parseDate(fromDate));
				UMApp.getInstance().getSearchFilter().setDateEnd(parseDate(toDate));
				UMApp.getInstance().getSearchFilter().setChanged(true);
				try {
					UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Offline shows its message here; permissions and Play Services are checked before the
		// views and location client are set up.
		isLoadingBlocked();
		requestAppPermissions();
		checkPlayServices(this);
		initViews();
		// The location request and client must exist before onStart connects and onConnected asks
		// for updates.
		createLocationRequest();
		connectGoogleApi();
		initMap();
		updateLastUpdatedLabel();
		// The search filter is reloaded from storage and its dates reset to the field report
		// defaults on each creation.
		UMApp.getInstance().loadSearchFilter();
		UMApp.getInstance().getSearchFilter().resetDatesFieldReport();
		filterByDate = UMApp.getInstance().isDateFilterApplied();
		filterByCategory = false;
		filterByZone = false;
		// Every reload ends here: setRefreshing calls this listener, which clears state and the
		// adapter, cancels a running task and loads page 1; offline it only ends the refresh.
		issuesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				noIssuesView.setVisibility(View.GONE);
				if (!isLoadingBlocked()) {
					resetIssueState();
					if (issueAdapter != null) {
						issueAdapter.replaceData(headerKeys, groupedIssues);
						issueAdapter.notifyDataSetChanged();
					}
					// Dropping the adapter makes the next regroup build a new one with fresh
					// listeners.
					issueAdapter = null;
					if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
						loadTask.cancel(true);
					}
					loadIssues();
				} else {
					stopRefreshDelayed();
				}
			}
		});
		// Runs after initViews and before the first load, because createFilterView binds
		// searchEdit and the checkboxes that loadIssues and updateFilterIcon read.
		initSlidingMenu();
		// First regroup: initialLoadDone is still false, so the task clears issue state before
		// grouping.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RefreshIssueListTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
		} else {
			new RefreshIssueListTask().execute(new Void[0]);
		}
		
		String issuedeleted = "issue_deleted";
		String commentadded = "on_comment_added";
		String allcommentDeleted = "on_all_comment_deleted";
		String refreshSelection = "reset_selection";
		// The same receiver is registered once per action; the single unregister in onDestroy
		// removes all four registrations.
		LocalBroadcastManager.getInstance(this).registerReceiver(issueDeletedReceiver, new IntentFilter(issuedeleted));
		LocalBroadcastManager.getInstance(this).registerReceiver(issueDeletedReceiver, new IntentFilter(commentadded));
		LocalBroadcastManager.getInstance(this).registerReceiver(issueDeletedReceiver, new IntentFilter(allcommentDeleted));
		LocalBroadcastManager.getInstance(this).registerReceiver(issueDeletedReceiver, new IntentFilter(refreshSelection));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(issueDeletedReceiver);
	}
	
	/**
	 * Starts a new drawing: clears points and map, hides the map actions, shows an empty overlay
	 * and creates the polygon options the finger lift fills.
	 */
	public void onDrawOnMapClick(View view) {
		if (drawnPoints != null) {
			drawnPoints.clear();
		}
		map.clear();
		mapActionContainer.setVisibility(View.GONE);
		overlayView.setVisibility(View.VISIBLE);
		overlayView.reset();
		drawOptions = new PolygonOptions();
	}
	
	/**
	 * Stores the tapped tab's sort type and starts a refresh, so loadIssues sends the new sortBy
	 * and the regroup uses the new headers. Tapping the active tab does nothing, and taps during a
	 * refresh only show a toast.
	 */
	public void onIssueSortChange(View view) {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		int sortType = prefs.getIssueSortType();

		if ((view.getId() != R.id.llSortDate) || (sortType == 0)) {
			if ((view.getId() == R.id.llSortDateZone && sortType != 1)) {
				if (!issuesListView.isRefreshing()) {
					prefs.setIssueSortType(1);
					issuesListView.setRefreshingLabel("Applying Filter...");
					issuesListView.setRefreshing();
					updateSortTabs();
				} else {
					Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (view.getId() == R.id.llSortZoneDate) {

					if (sortType != 2) {
						if (!issuesListView.isRefreshing()) {
							prefs.setIssueSortType(2);
							issuesListView.setRefreshingLabel("Applying Filter...");
							issuesListView.setRefreshing();
							updateSortTabs();
						} else {
							Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (view.getId() == R.id.llSortZoneWard) {

						if (sortType != 3) {
							if (!issuesListView.isRefreshing()) {
								prefs.setIssueSortType(3);
								issuesListView.setRefreshingLabel("Applying Filter...");
								issuesListView.setRefreshing();
								updateSortTabs();
							} else {
								Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		} else {

			if (!issuesListView.isRefreshing()) {
				prefs.setIssueSortType(0);
				issuesListView.setRefreshingLabel("Applying Filter...");
				issuesListView.setRefreshing();
				updateSortTabs();
			} else {
				Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The first fix stops further updates and centers the map on the user.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			stopLocationUpdates();
			firstLocationUpdate = false;
			userLocation = new LatLng(location.getLatitude(), location.getLongitude());
			moveCamera(userLocation);
		}
	}
	
	/**
	 * Location updates stop while paused; onResume asks again only before the first fix.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopLocationUpdates();
	}
	
	/**
	 * Searches the visible region: the center of the visible bounds, with the distance to the
	 * far-left corner as radius so the circle reaches the screen corners. A running or pending
	 * load is cancelled before state is cleared and page 1 is loaded.
	 */
	public void onRedoSearchClick(View view) {
		if (drawnPoints != null) {
			drawnPoints.clear();
		}
		map.clear();
		overlayView.reset();
		VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
		LatLngBounds bounds = visibleRegion.latLngBounds;
		searchCenter = bounds.getCenter();
		double centerLatitude = bounds.getCenter().latitude;
		double centerLongitude = bounds.getCenter().longitude;
		LatLng farLeft = visibleRegion.farLeft;
		double farLeftLatitude = farLeft.latitude;
		double farLeftLongitude = farLeft.longitude;
		searchRadius = distanceBetween(centerLatitude, centerLongitude, farLeftLatitude, farLeftLongitude);
		if ((loadTask != null) && ((loadTask.getStatus() == AsyncTask.Status.RUNNING) || (loadTask.getStatus() == AsyncTask.Status.PENDING))) {
			loadTask.cancel(true);
		}
		resetIssueState();
		loadIssues();
	}
	
	/**
	 * After request 151, reruns onConnected when connected so location starts once granted. It
	 * then picks one message for denied permissions: a denied location or storage permission stops
	 * the scan, while a camera or phone message can be replaced by a later denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 151) {
			if (googleApiClient.isConnected()) {
				onConnected(null);
			}
			int j = permissions.length;
			String message = "";
			for (int k = 0; k < j; k++) {
				String permission = permissions[k];
				if (grantResults[k] == PackageManager.PERMISSION_DENIED) {
					if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
						message = getString(R.string.msg_dialog_no_location_permission);
						break;
					}
					if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
						message = getString(R.string.msg_dialog_no_location_permission);
						break;
					}
					if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
						message = getString(R.string.msg_dialog_no_storage_permission);
						break;
					}
					if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
						message = getString(R.string.msg_dialog_no_storage_permission);
						break;
					}
					if ("android.permission.CAMERA".equals(permission)) {
						message = getString(R.string.msg_dialog_no_camera_permission);
					} else if ("android.permission.READ_PHONE_STATE".equals(permission)) {
						message = getString(R.string.msg_dialog_no_phone_permission);
					}
				}
			}
			// A non-empty message shows a dialog that cannot be dismissed without OK, which opens
			// this app's settings page with request code 152.
			if (!message.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
				builder.setCancelable(false);
				builder.setMessage(message).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent intent = new Intent();
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivityForResult(intent, 152);
					}
				});
				builder.create().show();
			}
		}
	}
	
	/**
	 * Clears the selected categories through SearchFilter, hides the category chip and the bar
	 * when no other filter remains, and refreshes; during a refresh only a toast appears.
	 */
	public void onResetCategorySortingClicked(View view) {
		if (!issuesListView.isRefreshing()) {
			try {
				SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
				UMApp app = UMApp.getInstance();
				searchFilter.resetSelectedIssueCategory(app, isReport);
			} catch (Exception e) {
				Logger.error(e.getMessage());
				e.printStackTrace();
			}
			issuesListView.setRefreshingLabel("Applying Filters...");
			if ((userFilter == null) && (!filterByDate) && (!filterByZone)) {
				filterLayout.setVisibility(View.GONE);
			}
			categoryFilterText.setText(R.string.show_all_categories);
			categoryLayout.setVisibility(View.GONE);
			UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
			categoryFilter = null;
			filterByCategory = false;
			issuesListView.setRefreshing();
		} else {
			Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Resets the filter dates, updates labels and day count, hides the date chip and the bar when
	 * no other filter remains, refreshes and saves the filter.
	 */
	public void onResetDateSortingClicked(View view) {
		if (!issuesListView.isRefreshing()) {
			SearchFilter f = UMApp.getInstance().getSearchFilter();
			f.resetDatesFieldReport();
			startDateText.setText(displayFormat.format(f.getDateStart()));
			endDateText.setText(displayFormat.format(f.getDateEnd()));
			filterByDate = false;
			updateDateCount();
			issuesListView.setRefreshingLabel("Applying Filters...");
			if ((userFilter == null) && (!filterByCategory)) {
				if (!filterByZone) {
					filterLayout.setVisibility(View.GONE);
				}
			}
			dateLayout.setVisibility(View.GONE);
			issuesListView.setRefreshing();
			try {
				UMApp.getInstance().getDatabaseHelper().save(f);
			} catch (SQLException e) {
				Logger.error(e.getMessage());
			}
		} else {
			Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Drops the author filter and its chip and refreshes; the bar hides when no category, date or
	 * zone filter remains.
	 */
	public void onResetUserSortingClicked(View view) {
		if (!issuesListView.isRefreshing()) {
			issuesListView.setRefreshingLabel("Applying Filters...");
			if (((categoryFilter == null) || (!filterByCategory)) && (!filterByDate) && (!filterByZone)) {
				filterLayout.setVisibility(View.GONE);
			}
			userLayout.setVisibility(View.GONE);
			userFilter = null;
			issuesListView.setRefreshing();
		} else {
			Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Clears the selected zones and wards, hides the zone chip and the bar when no other filter
	 * remains, and refreshes.
	 */
	public void onResetZoneWardSortingClicked(View view) {
		if (!issuesListView.isRefreshing()) {
			try {
				SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
				searchFilter.resetSelectedZoneWards();
			} catch (Exception e) {
				Logger.error(e.getMessage());
				e.printStackTrace();
			}
			issuesListView.setRefreshingLabel("Applying Filters...");
			if ((userFilter == null) && (!filterByDate)) {
				if (!filterByCategory) {
					filterLayout.setVisibility(View.GONE);
				}
			}
			zoneFilterText.setText(R.string.show_all_zones);
			zoneLayout.setVisibility(View.GONE);
			UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
			zoneFilter = null;
			filterByZone = false;
			issuesListView.setRefreshing();
		} else {
			Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears saved title and description, resumes location updates when connected and permitted
	 * before the first fix, starts the first load once, and removes a report unbookmarked on the
	 * detail screen from the bookmark listing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		clearPendingFilters();
		if (googleApiClient.isConnected() && (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
			if (firstLocationUpdate) {
				requestLocationUpdates();
			}
		}
		// The first resume loads directly when no reports are held and refreshes otherwise;
		// offline it does nothing and later resumes never retry.
		if (!initialLoadDone) {
			initialLoadDone = true;
			if (NetworkUtils.isNetworkAvailable()) {
				if (issues.size() == 0) {
					noIssuesView.setVisibility(View.GONE);
					issuesProgressBar.setVisibility(View.VISIBLE);
					if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
						loadTask.cancel(true);
					}
					loadIssues();
				} else {
					issuesListView.setRefreshing();
				}
			}
		}
		// Only the bookmark listing drops the report and clears the detail screen's static flags;
		// other listings leave them set.
		if ((ReportDetailActivity.bookmarkChanged) && ((ReportDetailActivity.bookmarkedIssueId != null))) {
			if ((issueType != null) && (issueType.equals("my_bookmark"))) {
				removeIssueById(ReportDetailActivity.bookmarkedIssueId);
				ReportDetailActivity.bookmarkChanged = false;
				ReportDetailActivity.bookmarkedIssueId = null;
			}
		}
	}
	
	/**
	 * Needs at least one selected report. Each one is stored as a FailedReports row of type
	 * field_report, with a database error only printed, before the send-mail screen opens for
	 * multiple field reports.
	 */
	public void onSendEmailReportsClick(View view) {
		if (selectedCount == 0) {
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.setTitle(R.string.app_name);
			messageDialog.setMessage("You haven't selected any report.Please select atleast one report.");
			messageDialog.setButtonText(R.string.ok);
			messageDialog.show();
			return;
		}
		for (Issue issue : selectedIssues) {
			FailedReports failedReport = new FailedReports();
			failedReport.setCategoryName(issue.getCategory());
			failedReport.setSubCategoryName(issue.getSubCategory());
			failedReport.setReportId(issue.getIssueId());
			failedReport.setDate(UMApp.getInstance().formatDate(issue.getDate(), false));
			failedReport.setDescription(issue.getDescription());
			String imagePath;
			// Video reports use their thumbnail as image path, other reports their picture.
			if (issue.isVideoPost()) {
				imagePath = issue.getVideoThumb();
			} else {
				imagePath = issue.getPicture();
			}
			failedReport.setImagePath(imagePath);
			failedReport.setReportType("field_report");
			try {
				UMApp.getInstance().getDatabaseHelper().create(FailedReports.class, failedReport);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent(ViewReportsActivity.this, RCFSendMailActivity.class);
		String reportType = "field_report_multiple";
		intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, reportType);
		startActivity(intent);
	}
	
	/**
	 * Connecting here leads to onConnected, which starts location updates when permitted.
	 */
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
	 * Toggles and stores the preference that makes author and zone taps apply filters instead of
	 * opening the report, then updates the icon.
	 */
	public void onUsernameCategoryPreferenceChanged(View view) {
		usernameCategoryCheck.setChecked(!usernameCategoryCheck.isChecked());
		UMApp.getInstance().getPreferences().setUsernameCategoryPreference(usernameCategoryCheck.isChecked());
		updateFilterIcon();
	}
	
	/**
	 * Clears every filter and label, resets the stored filter through resetFielInspection and
	 * saves it, hides all chips, closes the panel and reloads from page 1; a save error becomes a
	 * RuntimeException.
	 */
	public void resetFilterClick(View view) {
		Logger.debug("resetFilterClick");
		userFilter = null;
		categoryFilter = null;
		filterByDate = false;
		filterByCategory = false;
		filterByZone = false;
		commentedCheck.setChecked(false);
		SearchFilter f = UMApp.getInstance().getSearchFilter();
		UMApp.getInstance().getPreferences().setUserSelectedCategory(false);

		try {
			f.resetFielInspection(this, isReport);
			UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		filterLayout.setVisibility(View.GONE);
		userLayout.setVisibility(View.GONE);
		categoryLayout.setVisibility(View.GONE);
		dateLayout.setVisibility(View.GONE);
		zoneLayout.setVisibility(View.GONE);
		searchEdit.setText("");
		startDateText.setText(displayFormat.format(f.getDateStart()));
		endDateText.setText(displayFormat.format(f.getDateEnd()));
		categoryFilterText.setText(R.string.show_all_categories);
		zoneFilterText.setText(R.string.show_all_zones);
		slidingMenu.showContent();
		reloadIssueList();
		updateDateCount();
		askForCategoryCheck.setChecked(false);
		usernameCategoryCheck.setChecked(false);
		UMApp.getInstance().getPreferences().setAskForCategory(false);
		UMApp.getInstance().getPreferences().setUsernameCategoryPreference(false);
	}
	
	/**
	 * Opens a date picker preset to the start or end date of the tapped row and capped at today. A
	 * pick that differs from the preset day marks a date filter and the search filter changed; a
	 * future end date is ignored. The chosen date keeps the current time of day.
	 */
	public void selectDate(final View o) {
		final Calendar c = Calendar.getInstance();
		final SearchFilter f = UMApp.getInstance().getSearchFilter();
		if (o.getId() == R.id.llStartDate) {
			c.setTime(f.getDateStart());
		} else {
			if (o.getId() == R.id.llEndDate) {
				c.setTime(f.getDateEnd());
			}
		}

		DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker v, int year, int mon, int day) {
				if (c.get(Calendar.YEAR) != year) {
					filterByDate = true;
				} else {
					if (c.get(Calendar.MONTH) != mon) {
						filterByDate = true;
					} else {
						if (c.get(Calendar.DAY_OF_MONTH) != day) {
							filterByDate = true;
						}
					}
				}

				Calendar selected = Calendar.getInstance();
				selected.set(Calendar.YEAR, year);
				selected.set(Calendar.MONTH, mon);
				selected.set(Calendar.DAY_OF_MONTH, day);

				final String dateString = displayFormat.format(selected.getTime());

				if (o.getId() == R.id.llStartDate) {
					f.setDateStart(selected.getTime());
					startDateText.setText(dateString);
				} else {
					if (o.getId() == R.id.llEndDate) {
						if (StringUtils.isFutureDate(ViewReportsActivity.this, selected.getTime())) {
							return;
						} else {
							f.setDateEnd(selected.getTime());
							endDateText.setText(dateString);
						}
					}
				}
				if (filterByDate) {
					UMApp.getInstance().getSearchFilter().setChanged(true);
				}
				updateDateCount();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		dp.getDatePicker().setMaxDate(new Date().getTime());

		dp.show();
	}
	
	/**
	 * Opens the category chooser with request code 0; its answer arrives in onActivityResult.
	 */
	public void selectRequestType(View view) {
		Intent intent = new Intent(this, RequestTypeActivity.class);
		intent.putExtra("extra.is.report", isReport);
		int i = 0;
		startActivityForResult(intent, i);
	}
	
	/**
	 * Opens the zone chooser with request code 60; its answer arrives in onActivityResult.
	 */
	public void selectZone(View view) {
		Intent intent = new Intent(this, SelectZoneActivity.class);
		int i = 60;
		startActivityForResult(intent, i);
	}
	
	/**
	 * Hides the empty view and clears all filters so every report loads again.
	 */
	public void showAllIssuesClick(View view) {
		noIssuesView.setVisibility(View.GONE);
		resetFilterClick(view);
	}
	
	/**
	 * Only the commented row acts: it toggles the checkbox and the filter's commented flag, marked
	 * changed so closing the panel reloads.
	 */
	public void sortByClick(View v) {
		if (v == commentedLayout) {
			commentedCheck.setChecked(!commentedCheck.isChecked());
			UMApp.getInstance().getSearchFilter().setChanged(true);
			UMApp.getInstance().getSearchFilter().setNarrowCommented(commentedCheck.isChecked());
		}
	}

	/**
	 * Regroups the loaded reports and pushes them into the list and map; it runs on the serial
	 * executor, and all its work happens on the UI thread.
	 */
	private class RefreshIssueListTask extends AsyncTask<Void, Void, HashMap<String, List<Issue>>> {
		/**
		 * Copy of issues taken in onPreExecute and grouped in onPostExecute.
		 */
		private List<Issue> issueSnapshot;

		private RefreshIssueListTask() {
		}

		@Override
		protected HashMap<String, List<Issue>> doInBackground(Void... params) {
			// Nothing is grouped here: groupIssuesByHeader replaces headerKeys and changes the
			// header flag on each issue, which the adapter and resetIssueState use on the UI
			// thread, so onPostExecute groups there.
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(HashMap<String, List<Issue>> issuesMap) {
			super.onPostExecute(issuesMap);
			// Groups the copy taken in onPreExecute rather than the live list. When the copy is
			// empty, the previous groupedIssues is used unchanged.
			if (issueSnapshot.size() > 0) {
				groupedIssues = groupIssuesByHeader(issueSnapshot);
			}
			issuesMap = groupedIssues;
			// The first time there are groups, the adapter is built, every group expanded and the
			// paging, selection, author and zone listeners attached.
			if ((issueAdapter == null) && (issuesMap.size() > 0)) {
				issueAdapter = new IssueListAdapter2(ViewReportsActivity.this, headerKeys, issuesMap, issueType != null, issueType, reInspection, waterChlorineReport);
				com.handmark.pulltorefresh.library.ExpandableAdapterWrapper adapterWrapper = new com.handmark.pulltorefresh.library.ExpandableAdapterWrapper(issueAdapter);
				issuesListView.getRefreshableView().setAdapter(adapterWrapper);

				for (int i = 0; i < headerKeys.size(); i++) {
					issuesListView.getRefreshableView().expandGroup(i);
				}
				issueAdapter.setSelectionListener(new IssueListAdapter2.OnSelectionListener() {

					// Loads the next page only when the page count is known and not yet reached:
					// with 5 pages and page 2 loaded, page 3 is stored and requested after any
					// running task is cancelled.
					@Override
					public void onReachedEnd() {
						AppPreferences preferences = UMApp.getInstance().getPreferences();
						int lastQueriedPage = preferences.getLastQueriedPage();
						int pagesCount = preferences.getPagesCount();
						if ((pagesCount > 0) && (lastQueriedPage < pagesCount)) {
							lastQueriedPage++;
							preferences.setLastQueriedPage(lastQueriedPage);
							if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
								loadTask.cancel(true);
							}
							loadIssues();
						}
					}

					@Override
					public void onItemSelected(int groupPosition, int childPosition, boolean isChecked) {
						Issue issue = issueAdapter.getChild(groupPosition, childPosition);
						if (!isChecked) {
							selectedCount--;
							Iterator<Issue> tempIssueIter = selectedIssues.iterator();
							Issue tempIssue;
							while (tempIssueIter.hasNext()) {
								tempIssue = tempIssueIter.next();
								if (tempIssue.getIssueId().equals(issue.getIssueId())) {
									selectedIssues.remove(tempIssue);
									break;
								}
							}
						} else {
							selectedCount++;
							selectedIssues.add(issue);
						}
						totalReportsText.setText("Total Selected Reports: " + selectedCount);
					}
				});

				issueAdapter.setAuthorClickListener(new IssueListAdapter2.OnAuthorClickListener() {

					// With the tap-to-filter preference off, the tap opens the report like a row
					// click. With it on, a tap during a refresh only shows a toast, and otherwise
					// sets the author filter and refreshes unless one is already set.
					@Override
					public void onAuthorClick(Issue issue) {
						if ((issuesListView.isRefreshing()) || (!UMApp.getInstance().getPreferences().isUsernameCategoryPreference())) {
							if (UMApp.getInstance().getPreferences().isUsernameCategoryPreference()) {

								Toast.makeText(ViewReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
							} else {
								if (waterChlorineReport) {
									String id = issue.getIssueId();
									Intent intent = new Intent(ViewReportsActivity.this, ViewReportPDFActivity.class);
									String reportType = "field_report";
									intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, reportType);
									intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, id);
									startActivity(intent);
								} else {
									String id = issue.getIssueId();
									Intent intent = new Intent(ViewReportsActivity.this, ReportDetailActivity.class);
									intent.putExtra("extra.issue.id", id);
									intent.putExtra("extra.id", issue.getId());
									startActivity(intent);
								}
							}
						} else {
							if (userFilter == null) {
								awaitingFilterResult = true;
								userFilter = issue.getUserId();
								userNameText.setText(issue.getAuthor());
								issuesListView.setRefreshingLabel("Applying Filters...");
								filterLayout.setVisibility(View.VISIBLE);
								userLayout.setVisibility(View.VISIBLE);
								issuesListView.setRefreshing();
							}
						}
					}
				});

				issueAdapter.setZoneClickListener(new IssueListAdapter2.OnZoneClickListener() {

					// Behaves like the author tap, except that with the preference on it applies
					// the tapped report's category through applyCategoryFromIssue.
					@Override
					public void onZoneClick(Issue issue) {
						if ((issuesListView.isRefreshing()) || (!UMApp.getInstance().getPreferences().isUsernameCategoryPreference())) {
							if (UMApp.getInstance().getPreferences().isUsernameCategoryPreference()) {

								Toast.makeText(ViewReportsActivity.this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
							} else {
								if (waterChlorineReport) {
									String id = issue.getIssueId();
									Intent intent = new Intent(ViewReportsActivity.this, ViewReportPDFActivity.class);
									String reportType = "field_report";
									intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, reportType);
									intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, id);
									startActivity(intent);
								} else {
									String id = issue.getIssueId();
									Intent intent = new Intent(ViewReportsActivity.this, ReportDetailActivity.class);
									intent.putExtra("extra.issue.id", id);
									intent.putExtra("extra.id", issue.getId());
									startActivity(intent);
								}
							}
						} else {
							// The category is applied when no category label is set or several
							// categories are selected.
							if ((categoryFilter == null) || (filterByCategory && selectedCategoryCount > 1)) {
								try {
									selectedCategoryCount = 1;
									awaitingFilterResult = true;
									applyCategoryFromIssue(issue);
								} catch (Exception e) {
									awaitingFilterResult = false;
									Logger.error(e.getMessage());
									e.printStackTrace();
								}
							}
						}
					}
				});
			} else {
				// An existing adapter gets the new headers and groups and every group is expanded
				// again.
				if ((issuesMap.size() > 0) && (issueAdapter != null)) {
					issueAdapter.replaceData(headerKeys, issuesMap);

					for (int i = 0; i < headerKeys.size(); i++) {
						issuesListView.getRefreshableView().expandGroup(i);
					}
				} else {
					// With no groups, state is cleared and the existing adapter emptied.
					if ((issueAdapter != null) && (issuesMap.size() == 0)) {
						resetIssueState();
						issueAdapter.replaceData(headerKeys, groupedIssues);
						issueAdapter.notifyDataSetChanged();
					}
				}
			}
			// With the no-issues-display preference the empty view follows the group count;
			// otherwise the chips are updated.
			AppPreferences preferences = UMApp.getInstance().getPreferences();
			if (preferences.isNoIssuesDisplay()) {
				preferences.setNoIssuesDisplay(true);
				noIssuesView.setVisibility(issuesMap.size() == 0 ? View.VISIBLE : View.GONE);
			} else {
				updateSortVisibility();
			}
			// Sort tabs are hidden when there are no groups.
			issueSortingLayout.setVisibility(issuesMap.size() == 0 ? View.GONE : View.VISIBLE);
			issuesListView.setRefreshingLabel(getResources().getString(R.string.loading));
			Logger.debug("RefreshIssueListTask Completed");
			// Every regroup also redraws the map and fits the camera to the reports.
			updateMapMarkers(true);
		}
		
		/**
		 * Before the first resume, issue state is cleared before the snapshot is taken.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!initialLoadDone) {
				resetIssueState();
			}
			// Takes a copy so the grouping in onPostExecute works on a fixed list, even if more
			// issues are added or removed meanwhile.
			ArrayList<Issue> issuesCopy = new ArrayList<>();
			issuesCopy.addAll(issues);
			issueSnapshot = issuesCopy;
			// During a refresh the empty view is left as it is, since a load result is still due.
			if (!issuesListView.isRefreshing()) {
				noIssuesView.setVisibility(issueSnapshot.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	}
}
