/*
 * Shows property requests fetched page by page from the server in an expandable list grouped by
 * creation day, with a filter panel for date range and zones that slides in from the right, and a
 * toolbar search. onResume resets paging and calls loadProperties, which builds a PropertyTask
 * query from the shared SearchFilter and the search text. onPropertiesLoaded stores the returned
 * page, and RequestLoadTask regroups all requests on the UI thread before the adapter is reset.
 * Binding the last child of the last group asks for the next page through LastItemListener. Filter
 * edits are flagged through SearchFilter.isChanged, saved to the database and reapplied when the
 * panel closes or the filter button is pressed.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.PropertyResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.dialog.MessageDialog;

import app.task2.PropertyTask;

public class ViewPropertyRequestActivity extends AppCompatActivity {

	private TypefaceTextView startDateView;
	/**
	 * Request code for SelectZoneActivity; onActivityResult matches returned results against it.
	 */
	public static int selectZoneRequestCode = 26;

	private TypefaceTextView endDateView;
	private TypefaceTextView zoneView;
	private TypefaceTextView dateCountView;
	private TextView titleView;
	/**
	 * Last submitted search text, package-private so ExpandSearchRunnable can put it back into the
	 * search view; null or empty means no text filter.
	 */
	String searchQuery;
	private Toolbar toolbar;
	private SlidingMenu slidingMenu;
	private View filterView;
	private PropertyTask propertyTask;
	/**
	 * Formats group header dates in the device's default locale; the formatted string is both the
	 * group key and its label, so items and headers must share this one format.
	 */
	private static final SimpleDateFormat  displayDateFormat = new SimpleDateFormat("dd MMMM yyyy");
	/**
	 * Short date shown in the filter panel's start and end labels.
	 */
	private final DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	/**
	 * Day-only format sent in the query and used by updateDayCount to drop the time of day.
	 */
	private final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private ProgressBar progressBar;
	private PullToRefreshExpandableListView listView;
	private ExpandableAdapterWrapper wrappedAdapter;
	/**
	 * Page to request next; starts at 1 and moves up only in loadNextPage.
	 */
	private int currentPage;
	/**
	 * Page number echoed by the last successful response; with totalPages it decides hasMorePages.
	 */
	private int loadedPages;
	/**
	 * Zero until a response arrives, which also blocks paging.
	 */
	private int totalPages;
	private RequestAdapter requestAdapter;
	/**
	 * True selects the home_filter icon in onPrepareOptionsMenu; set by updateFilterState and
	 * resetFilterClick.
	 */
	private boolean filterApplied;
	private ViewGroup noIssueView;
	private String title;
	private String type;
	private boolean dateChanged = false;
	/**
	 * Set by loadProperties when only some zones and wards are chosen; while true it forces
	 * filterApplied to false.
	 */
	private boolean partialZoneSelection = false;
	/**
	 * zoneCount and wardCount hold the database totals, set in createFilterView; loadProperties
	 * compares the selected count against their sum.
	 */
	private int zoneCount = 0, wardCount = 0, selectedWardCount=0;
	/**
	 * All requests loaded so far across pages, in arrival order; page 1 replaces the list and
	 * later pages append to it.
	 */
	private List<PropertyResult.PropInfoRequest> requests   = new ArrayList<PropertyResult.PropInfoRequest>();
	private List<PropertyResult.PropInfoRequest> selectedRequests   = new ArrayList<PropertyResult.PropInfoRequest>();
	/**
	 * Children per group, keyed by the group's index as a string ("0", "1", ...) in the same order
	 * as groupNames.
	 */
	public HashMap<String, List<PropertyResult.PropInfoRequest>> groupedRequests;
	private List<String> groupNames;
	private HashMap<String, String> groupLabels;

	/**
	 * Only mode 0 builds groups in groupRequestsByDate; any other value leaves the list empty
	 * after a regroup.
	 */
	int groupMode;

	int selectionCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_legal_illegal_property_request);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
			if (extras.containsKey("extra.type"))
				type = extras.getString("extra.type");

		}
		// The shared filter must exist before setupViews builds the filter panel from it; its
		// dates go back to defaults unless the filter is marked changed.
		UMApp.getInstance().initSearchFilter();
		if (!UMApp.getInstance().getSearchFilter().isChanged()) {
			UMApp.getInstance().getSearchFilter().resetDates();
		}
		dateChanged = UMApp.getInstance().isDateFilterChanged();
		partialZoneSelection = false;
		// Views first, then paging state; the first load happens in onResume, not here.
		setupViews();
		resetPaging();
		// Registered here and unregistered in onDestroy; lets other screens clear the selection
		// through a local broadcast.
		LocalBroadcastManager.getInstance(ViewPropertyRequestActivity.this).registerReceiver(resetReceiver, new IntentFilter("reset_selection"));
	}

	/**
	 * Loads zones and wards into the filter before inflating. The zone label lists each zone that
	 * owns a selected ward, then each picked zone, once each, separated by ';'.
	 */
	private View createFilterView() throws SQLException {
		// Loads the filter's ward and zone selections before they are read below.
		UMApp.getInstance().getSearchFilter().loadWards();
		UMApp.getInstance().getSearchFilter().loadZones();
		View view = getLayoutInflater().inflate(R.layout.filter_toilet_inspection,
				null);
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		zoneView = (TypefaceTextView) view
				.findViewById(R.id.tfZone);
		startDateView = (TypefaceTextView) view
				.findViewById(R.id.tfStartDate);
		endDateView = (TypefaceTextView) view
				.findViewById(R.id.tfEndDate);
		dateCountView = (TypefaceTextView) view
				.findViewById(R.id.tfDateCount);
		TypefaceTextView btnDone = (TypefaceTextView) view
				.findViewById(R.id.btnDone);

		List<Zone> zones = UMApp.getInstance().getDbHelper().getAll(Zone.class);
		List<Ward> wards = UMApp.getInstance().getDbHelper().getAll(Ward.class);
		List<Ward> wardList = searchFilter.getSelectedWard();
		// Totals of all zones and wards; loadProperties uses their sum to tell a full selection
		// from a partial one.
		zoneCount = zones.size();
		wardCount = wards.size();


		// Set zone and corresponding ward
		String zoneText = "";
		// No selection at all, or every zone selected, shows the all-zones label instead of names.
		if (searchFilter.getZones().size() == 0 && searchFilter.getWards().size() == 0) {
			zoneText = getString(R.string.show_all_zones);
		} else if (searchFilter.getZones().size() == zones.size()) {
			zoneText = getString(R.string.show_all_zones);
		}else {
			// Counts the selected wards; onActivityResult later overwrites this with the count
			// returned by the zone picker.
			for (Ward ward :wardList){
				selectedWardCount++;
			}
			  if (TextUtils.isEmpty(zoneText)) {
				for (Ward ward : searchFilter.getWards()) {
					Zone zoneName = null;

					// Finds the ward's zone by case-insensitive id match; a ward whose zone is not
					// in the table adds nothing.
					for (int i = 0 ; i < zones.size();i++) {
						if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
							zoneName = zones.get(i);
							break;
						}
					}

					// The subCategoryFiltered flag on the freshly loaded Zone objects keeps each
					// zone name to one entry, so two selected wards of the same zone add its name
					// once.
					if (zoneName != null && !zoneName.isSubCategoryFiltered()) {
						zoneText += String.format("%s;", zoneName.getName());
						zoneName.setSubCategoryFiltered(true);
					}
				}


			}

			// Picked zones already named through one of their wards are skipped by the same flag.
			for (Zone selectedZone : searchFilter.getZones()) {
				for (Zone zone : zones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						zoneText += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}

			// Drops the trailing separator: "A;B;" becomes "A;B".
			if (!TextUtils.isEmpty(zoneText))
				zoneText = zoneText.substring(0, zoneText.length() - 1);

		}
		zoneView.setText(zoneText);

		// Both dates must be set before formatting, so missing ones are reset to the defaults
		// first.
		if (searchFilter.getDateStart() == null || searchFilter.getDateEnd() == null) {
			searchFilter.resetDates();
		}
		startDateView.setText(displayFormat.format(searchFilter.getDateStart()));
		endDateView.setText(displayFormat.format(searchFilter.getDateEnd()));
		// Fills the day count label found above from the filter dates.
		updateDayCount();
		return view;
	}

	private void setupViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		// The title is shown in tvActionBarTitle rather than in the toolbar's own title.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (title != null) {
			titleView.setText(title);
		}

		listView = (PullToRefreshExpandableListView) findViewById(R.id.elvPropertyList);
		noIssueView = (ViewGroup) findViewById(R.id.llNoIssue);
		progressBar = (ProgressBar) findViewById(R.id.propertyProgressBar);
		// Pull-to-refresh reloads from page 1 through onPullRefresh.
		listView.setOnRefreshListener(base -> onPullRefresh(base));

		groupedRequests = new HashMap<>();
		groupNames = new ArrayList<>();
		requestAdapter = new RequestAdapter();
		wrappedAdapter = new ExpandableAdapterWrapper(
				requestAdapter);
		// The list shows the wrapper; RequestLoadTask swaps in a new wrapper after each regroup.
		listView.getRefreshableView().setAdapter(wrappedAdapter);
		// Binding the last child of the last group calls loadNextPage.
		requestAdapter.setLastItemListener(() -> loadNextPage());
		setupSlidingMenu();
	}


	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

		// Closing the panel saves and applies any pending filter changes.
		slidingMenu.setOnCloseListener(() -> onFilterMenuClosed());
		// The filter view is built once; a database error is logged and rethrown unchecked, which
		// ends onCreate.
		if (filterView == null) {
			try {
				filterView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		// The filter panel slides in from the right as the secondary menu.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSecondaryMenu(filterView);
		updateFilterState();

		UMApp app = UMApp.getInstance();
		// Clears a changed flag left from earlier, so only edits made in this panel lead to a
		// reload when it closes.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}

	/**
	 * True while the last loaded page is below the server's total and false before any response;
	 * loadedPages 2 with totalPages 3 gives true.
	 */
	private boolean hasMorePages() {
		return totalPages != 0 && loadedPages < totalPages;
	}

	/**
	 * When isOnline() returns true, the spinner is closed after 100 ms and nothing loads;
	 * otherwise a running task is cancelled, paging restarts and page 1 loads without the progress
	 * bar.
	 */
	private void onPullRefresh(PullToRefreshBase<android.widget.ExpandableListView> base) {
		if (isOnline()) {
			scheduleFinishRefresh();
			return;
		}

		if (propertyTask != null && propertyTask.getStatus() ==
				AsyncTask.Status.RUNNING) {
			propertyTask.cancel(true);
		}

		listView.setRefreshingLabel(getString(R.string.loading));
		resetPaging();
		loadProperties(false);
	}

	/**
	 * Advances only while currentPage is below totalPages and no load runs; totalPages 0 (nothing
	 * loaded yet) blocks paging.
	 */
	private void loadNextPage() {
		int page = currentPage;
		if (totalPages > 0 && page < totalPages
				&& (propertyTask == null || propertyTask.getStatus() != AsyncTask.Status.RUNNING)) {
			++page;
			currentPage = page;
			// No progress bar here; the last row's loading view stands in while more pages remain.
			loadProperties(false);
		}
	}

	private void onFilterMenuClosed() {
		UMApp app = UMApp.getInstance();

		// A save error is only logged; the filters are still applied from the in-memory filter.
		ActivityUtils.hideKeyboard(this);
		if (app.getSearchFilter().isChanged()) {
			try {
				app.getDbHelper().save(app.getSearchFilter());
			} catch (SQLException e) {
				Logger.error(e.getMessage());
			}

			applyFilters();
			// Cleared after applying, so the next close does nothing unless the filter is edited
			// again.
			app.getSearchFilter().setChanged(false);
		}
	}

	/**
	 * Called by the DatePickerDialog from selectDate; calendar holds the date the dialog opened
	 * with, so comparing against it tells whether a different day was picked.
	 */
	private void onDateSet(Calendar calendar,
			View view,
			final SearchFilter searchFilter,
			DatePicker datePicker,
			int year,
			int month,
			int dayOfMonth) {
		// DO NOT MODIFY calendar
		if (calendar.get(Calendar.YEAR) != year) {
			dateChanged = true;
		} else if (calendar.get(Calendar.MONTH) != month) {
			dateChanged = true;
		} else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
			dateChanged = true;
		}
		// A fresh Calendar keeps the current time of day; only year, month and day come from the
		// picker.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, dayOfMonth);
		String displayDate = displayFormat.format(cal.getTime());
		if (view.getId() == R.id.llStartDate) {
			searchFilter.setDateStart(cal.getTime());
			startDateView.setText(displayDate);
		} else if (view.getId() == R.id.llEndDate) {
			// An end date rejected by StringUtils.isInvalidDate leaves both the filter and the
			// label unchanged.
			if (StringUtils.isInvalidDate(this, cal.getTime())) {
				return;
			}
			searchFilter.setDateEnd(cal.getTime());
			endDateView.setText(displayDate);
		}
		// dateChanged is never cleared in this method, so once any pick differs, later picks also
		// mark the filter changed until updateFilterState or resetFilterClick resets it.
		if (dateChanged) {
			UMApp.getInstance().getSearchFilter().setChanged(true);
		}
		updateDayCount();
	}

	private void finishRefresh() {
		listView.onRefreshComplete();
	}

	/**
	 * Clears the field-app login flag and opens its home screen in a cleared task, then closes
	 * this screen.
	 */
	private void openFieldApp(MessageDialog messageDialog, View view) {
		messageDialog.dismiss();
		UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
		Intent fieldAppIntent = new Intent(this,
				FieldAppHomeScreenActivity.class);
		fieldAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(fieldAppIntent);
		finish();
	}

	/**
	 * Callback from the newest PropertyTask; the progress bar is hidden first, even when the
	 * activity is finishing or the task was cancelled.
	 */
	private void onPropertiesLoaded(boolean result, boolean cancelled) {
		progressBar.setVisibility(View.GONE);
		PropertyResult propertyResult = propertyTask.getResult();

		if (isFinishing()) {
			return;
		}

		if (cancelled) {
			return;
		}

		MessageDialog dialog = new MessageDialog(this);
		if (!result) {
			finishRefresh();
			if (propertyResult != null && propertyResult.getError() != null && propertyResult.getError().getCode() == 104) {
				String url = propertyResult.getError().getMessage();
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else if (propertyResult != null && propertyResult.getError() != null && propertyResult.getError().getCode() == 302) {
				MessageDialog messageDialog = new MessageDialog(this);
				messageDialog.setMessage(propertyResult.getError().getMessage());
				messageDialog.setOkClickListener(view -> {
					openFieldApp(messageDialog, view);
				});
				messageDialog.show();

			} else if (propertyResult == null) {

				MessageDialog newDialog = new MessageDialog(this);
				newDialog.setMessage(getString(R.string.error_fetching_reports));
				newDialog.show();
			} else {

				MessageDialog newDialog = new MessageDialog(this);
				if (propertyResult.getError() != null && propertyResult.getError().getMessage() != null) {
					newDialog.setMessage(propertyResult.getError().getMessage());
				} else {
					newDialog.setMessage(getString(R.string.error_fetching_reports));
				}
				newDialog.show();
			}
			return;
		}

		// On success, page 0 or 1 replaces the list and later pages append, so reloading from page
		// 1 never duplicates rows.
		if (result && !cancelled) {
			totalPages = propertyResult.getTotalPages();
			loadedPages = propertyResult.getPage();
			if (loadedPages < 2) requests.clear();
			requests.addAll(propertyResult.getPropInfoRequests());
			// The empty-state view follows the total count, not just this page.
			noIssueView.setVisibility(this.requests.size() == 0  ? View.VISIBLE : View.GONE);
			// executeOnExecutor exists only from API 11, so older releases fall back to execute.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				new ViewPropertyRequestActivity.RequestLoadTask().execute();
			else
				new ViewPropertyRequestActivity.RequestLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Shows the refreshing state and recomputes the filter icon; no load is started directly here.
	 */
	private void applyFilters() {
		startRefresh("Applying Filters...");
		updateFilterState();
	}

	private void startRefresh(String message) {
		// Runs only when isOnline() returns false; otherwise the spinner is closed after 100 ms.
		if (!isOnline()) {
			noIssueView.setVisibility(View.GONE);
			listView.setRefreshingLabel(message);
			listView.setRefreshing();
		} else {
			scheduleFinishRefresh();
		}
	}


	/**
	 * Back to page 1 with no known total, so hasMorePages and loadNextPage stay off until the next
	 * response.
	 */
	private void resetPaging() {
		selectedRequests.clear();
		currentPage = 1;
		loadedPages = 0;
		totalPages = 0;
	}

	private void refreshAdapter() {
		if (requestAdapter != null) {
			requestAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Closes the refresh spinner 100 ms later through a Handler on the calling thread's looper.
	 */
	private void scheduleFinishRefresh() {
		new Handler().postDelayed(() -> finishRefresh(),
				100);
	}

	/**
	 * Carries the regroup onto the UI thread after an empty background step; grouping and the
	 * adapter reset happen in onPostExecute, where the adapter also reads these collections.
	 */
	private class RequestLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			try {
				// A parse error is printed and the previous groups stay as they were.
				groupRequestsByDate();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (listView!= null && listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			// A new wrapper is set so the list rebuilds from the regrouped data.
			wrappedAdapter = new ExpandableAdapterWrapper(requestAdapter);
			listView.getRefreshableView().setAdapter(wrappedAdapter);
			if (wrappedAdapter != null) {

				listView.getRefreshableView().invalidateViews();
				requestAdapter.notifyDataSetChanged();
				wrappedAdapter.notifyDataSetChanged();

				// Collapsing and then expanding every group leaves all groups open after each
				// load.
				for (int i = 0 ; i < wrappedAdapter.getGroupCount(); i++)
					listView.getRefreshableView().collapseGroup(i);
				for (int i = 0 ; i < wrappedAdapter.getGroupCount(); i++)
					listView.getRefreshableView().expandGroup(i);
			}
			noIssueView.setVisibility(requests.size() == 0  ? View.VISIBLE : View.GONE);
		}

		@Override
		protected Void doInBackground(Void... voids) {

			return null;
		}
	}

	/**
	 * Groups requests by creation day. createdAt is in seconds and is scaled to milliseconds for
	 * Date; a value of 0 goes under the not_available label. Groups are ordered by where each day
	 * first appears in requests: items on days X, Y, X give group 0 (X) with two items and group 1
	 * (Y) with one.
	 */
	public void groupRequestsByDate() throws ParseException {

		List<String> cGroupNames = new ArrayList<>();
		HashMap<String, List<PropertyResult.PropInfoRequest>> cList = new HashMap<>();
		if (groupMode == 0) {
			groupLabels = new HashMap<>();

			for (PropertyResult.PropInfoRequest feed : requests) {
				String date = "";
				if (feed.getCreatedAt() != 0) {
					Date dt = new Date(feed.getCreatedAt() * 1000L);
					date = displayDateFormat.format(dt);
				} else {
					date = this.getString(R.string.not_available);
				}
				if (!cGroupNames.contains(date)) {
					cGroupNames.add(date);
					groupLabels.put(date, date);
				}
			}

			// Each group rescans every request with the same labelling, so the key i+"" matches
			// the group's position in cGroupNames.
			for (int i = 0; i < cGroupNames.size(); i++) {

				List<PropertyResult.PropInfoRequest> listItems = new ArrayList<>();
				Date dt;
				String date = "";
				for (PropertyResult.PropInfoRequest pitem : requests){
					if (pitem.getCreatedAt() != 0) {
						dt = new Date(pitem.getCreatedAt() * 1000L);
						date = displayDateFormat.format(dt);
					} else {
						date = this.getString(R.string.not_available);
					}
					if(date.equalsIgnoreCase(cGroupNames.get(i))) {
						listItems.add(pitem);
					}
				}
				cList.put(i+"", listItems);
			}
		}

		// New lists are built first and swapped in at the end, so the adapter never sees a
		// half-built grouping. This runs on the UI thread (RequestLoadTask.onPostExecute), where the adapter reads the same
		// collections.
		groupedRequests.clear();
		groupNames.clear();

		groupNames.addAll(cGroupNames);
		groupedRequests.putAll(cList);
	}

	/**
	 * Adapter over groupNames and groupedRequests, where group i's children are stored under the
	 * key String.valueOf(i).
	 */
	public class RequestAdapter extends BaseExpandableListAdapter {

		private LastItemListener lastItemListener;
		private int maxGroup = 0;

		private class RowHolder {
			public ViewGroup loadingView;
			public LinearLayout photoFrame;
			public TextView repliedView;
			public TextView tvSubmitDate;
			public TextView tvIssueIndex;
			public ImageView photoView;
			public ImageView ivDownload;
			public TextView tvRequestnumber;
			public TextView tvAuthor;
			public TextView tvPropertyType;
			public TextView tvMobile;
			public TextView tvOwnerName;

			private TypefaceTextView parentName;
			private TypefaceTextView parentValue;
			private TypefaceTextView childValue;
			private ImageView ivArrow;
			public LinearLayout llMain;

		}

		public void setLastItemListener(LastItemListener lastItemListener) {
			this.lastItemListener = lastItemListener;
		}

		@Override
		public PropertyResult.PropInfoRequest getChild(int groupPosition, int childPosition) {
			return groupedRequests.get("" + groupPosition).get(childPosition);
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
								 View convertView, ViewGroup parent) {

			// Index of the last group, or -1 when there are none.
			int groupCount = groupNames.size() - 1 ;
			// Binding the last child of the last group triggers loadNextPage, which does nothing
			// while a load runs or when no pages remain.
			if (lastItemListener != null && isLastChild && groupCount == groupPosition) {
				lastItemListener.onLastItem();
			}

			maxGroup = Math.max(maxGroup, groupPosition);

			RowHolder holder;
			// Rows are inflated once and then reused; the holder caches their child views on the
			// row's tag.
			if (convertView == null) {
				holder = new RowHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_property_request_list,
						null);
				holder.repliedView = (TextView) convertView.findViewById(R.id.tvReplied);
				holder.tvIssueIndex = (TextView) convertView.findViewById(R.id.tvIssueIndex);
				holder.tvRequestnumber = (TextView) convertView.findViewById(R.id.tvRequestnumber);
				holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
				holder.tvPropertyType = (TypefaceTextView) convertView.findViewById(R.id.tvPropertyType);
				holder.tvMobile = (TypefaceTextView) convertView.findViewById(R.id.tvMobile);
				holder.tvOwnerName = (TypefaceTextView) convertView.findViewById(R.id.tvOwnerName);
				holder.tvSubmitDate = (TextView) convertView.findViewById(R.id.tvSubmitDate);
				holder.loadingView = (ViewGroup) convertView.findViewById(R.id.loadingItems);
				holder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
				holder.ivDownload = (ImageView) convertView.findViewById(R.id.ivDownload);
				holder.photoFrame = (LinearLayout) convertView.findViewById(R.id.flPhoto);
				holder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
				CheckBox cbSendMail = (CheckBox) convertView.findViewById(R.id.cbSendMail);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}

			PropertyResult.PropInfoRequest requestModel = groupedRequests.get("" + groupPosition).get(childPosition);
			holder.tvPropertyType.setText(requestModel.getPropertyType());
			holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundRes());
			// 1-based running number across all groups, from flatPosition.
			holder.tvIssueIndex.setText(flatPosition(groupPosition, childPosition) + "");

			if (requestModel.getUserInfo() != null){
				// First and last names are joined with no separator.
				holder.tvAuthor.setText(requestModel.getUserInfo().getFirstName()+requestModel.getUserInfo().getLastName());
			} else {
				holder.tvAuthor.setText("");
			}

			// Without a document, any pending Picasso load into the reused row is cancelled and
			// the image cleared, so a recycled row does not keep another item's photo.
			if (requestModel.getPropertyDocument() != null){
				String photoSrc = requestModel.getPropertyDocument().getOriginal();
				Picasso.get().load(photoSrc)
						.into(holder.photoView);
			} else {
				Picasso.get().cancelRequest(holder.photoView);
				holder.photoView.setImageDrawable(null);
			}

			holder.repliedView.setText(requestModel.getStatusName());
			holder.tvMobile.setText(requestModel.getUserInfo() != null ? requestModel.getUserInfo().getMobileNumber() : "");
			holder.tvOwnerName.setText(requestModel.getOwnerName());
			if (requestModel.getRequestNumber() != null){
				holder.tvRequestnumber.setText(" "+requestModel.getRequestNumber());
			} else {
				holder.tvRequestnumber.setText("");
			}


			// createdAt 0 means no date; otherwise seconds are turned into milliseconds before
			// formatting.
			if(requestModel.getCreatedAt() == 0)
			{
				holder.tvSubmitDate.setText("Not Available");
			} else {
				Date dt = new Date(requestModel.getCreatedAt() * 1000L);
				String date = UMApp.getInstance().formatDate(dt, false);
				holder.tvSubmitDate.setText(date);
			}

			// Listeners are set again on every bind, so a reused row acts on its current item.
			holder.ivDownload.setOnClickListener(view -> downloadDocument(requestModel, view));

			holder.llMain.setOnClickListener(view -> openDetail(requestModel, view));

			// The loading footer shows only on the final row, and only while more pages remain.
			boolean shouldShowLoading = groupPosition == groupCount &&
										hasMorePages() &&
										isLastChild;
			holder.loadingView.setVisibility(shouldShowLoading ? View.VISIBLE : View.GONE);
			return convertView;
		}


		/**
		 * Saves the document into the public Downloads folder under the last path segment of its
		 * URL, then polls the download status in a loop on a background thread until it succeeds or
		 * fails.
		 */
		private void downloadDocument(PropertyResult.PropInfoRequest issueModel, View view) {
			if (issueModel.getPropertyDocument() != null) {
				// The file name is the text after the last '/', so ".../files/plan.pdf" gives
				// "plan.pdf".
				String imgname = issueModel.getPropertyDocument().getOriginal().substring(issueModel.getPropertyDocument().getOriginal().lastIndexOf("/") + 1);
				DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				Uri Download_Uri = Uri.parse(issueModel.getPropertyDocument().getOriginal());
				DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

				// Allowed over Wi-Fi or mobile data but not while roaming; a notification shows on
				// completion.
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				request.setAllowedOverRoaming(false);
				request.setTitle(imgname);
				request.setDescription("");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, imgname);

				long refid = dm.enqueue(request);
				// Polls the download on its own thread, so the list stays usable, until it has
				// succeeded or failed or its row is gone
				new Thread(() -> {
					boolean downloading = true;
					while (downloading) {

						DownloadManager.Query q = new DownloadManager.Query();
						q.setFilterById(refid);

						Cursor cursor = dm.query(q);
						// A query that finds no row (the download was removed) ends the polling.
						if (cursor.moveToFirst()) {
							int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

							if (status == DownloadManager.STATUS_RUNNING) {
								if (cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)) >= 0) {
									cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
								}
							} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
								downloading = false;

								// The dialog is posted to the UI thread and skipped once the
								// activity is finishing.
								runOnUiThread(() -> {
									if (isFinishing()) return;
									MessageDialog messageDialog = new MessageDialog(ViewPropertyRequestActivity.this);
									messageDialog.setMessage("Image Download Successfully.");
									messageDialog.setTitleText(getString(R.string.app_name));
									messageDialog.show();
								});

							} else if (status == DownloadManager.STATUS_FAILED) {
								downloading = false;
							}
						} else {
							downloading = false;
						}
						// Each poll's cursor is closed before the next query.
						cursor.close();
					}
				}).start();
			}
		}

		/**
		 * Nothing opens when isOnline() returns true; the item goes as an extra together with the
		 * screen title, and the "reported" type adds the my-report flag.
		 */
		private void openDetail(PropertyResult.PropInfoRequest item, View view) {
			if (isOnline()) {
				return;
			}
			Intent detailIntent = new Intent(ViewPropertyRequestActivity.this,
					PropertyDetailActivity.class);
			detailIntent.putExtra("extra.issue.detail", item);
			detailIntent.putExtra("title", title);

			if (type != null && type.equals("reported")) {
				detailIntent.putExtra("extra.type_myreport", true);
			}
			startActivity(detailIntent);
		}

		/**
		 * Adds the child counts of all earlier groups to the child index and makes the result
		 * 1-based: group 0 with 3 children and group 1, child 1 gives 3 + 1 + 1 = 5.
		 */
		private int flatPosition(int groupPosition, int childPosition)
		{
			int flatPos = childPosition;

			for (int i = 0; i < groupPosition; i++)
			{
				flatPos += getChildrenCount(i);
			}

			return flatPos + 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			// A group with no list under its key counts as empty.
			if (groupedRequests.get("" + groupPosition) != null) {
				size = groupedRequests.get("" + groupPosition).size();
				Logger.verbose("getChildrenCount - " + groupPosition + " - Count " + size);
				return groupedRequests.get("" + groupPosition).size();
			} else {
				return 0;

			}
		}

		@Override
		public int getGroupCount() {
			Logger.verbose("Group Count  - " + groupNames.size());
			return groupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, final boolean isExpanded,
								 View convertView, ViewGroup parent) {
			RowHolder holder;
			if (convertView == null) {
				holder = new RowHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_mchallan_list_header,
						null);
				holder.parentName = (TypefaceTextView) convertView.findViewById(R.id.tvParentName);
				holder.parentValue = (TypefaceTextView) convertView.findViewById(R.id.tvParentValue);
				holder.childValue = (TypefaceTextView) convertView.findViewById(R.id.tvChildValue);
				holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			// The header text is the label stored in groupLabels for the group's date key.
			holder.parentValue.setText(groupLabels.get(groupNames.get(groupPosition)));

			// The arrow follows the expanded state on every bind.
			if (isExpanded) {
				holder.ivArrow.setImageResource(R.drawable.arrow_expand);
			} else {
				holder.ivArrow.setImageResource(R.drawable.arrow_collapse);
			}

			holder.parentName.setVisibility(View.GONE);
			holder.childValue.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;

		}

	}


	/**
	 * The picker opens on the filter's start or end date, chosen by the tapped view's id; any
	 * other view opens on today, and that same Calendar goes to onDateSet.
	 */
	public void selectDate(View view) {
		Calendar dateToUse = Calendar.getInstance();
		final SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		if (view.getId() == R.id.llStartDate) {
			dateToUse.setTime(searchFilter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			dateToUse.setTime(searchFilter.getDateEnd());
		}
		final Calendar calendar = dateToUse;
		new DatePickerDialog(this,
				(datePicker,
						year,
						month,
						dayOfMonth) -> onDateSet(calendar,
								view,
								searchFilter,
								datePicker,
								year,
								month,
								dayOfMonth),
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void selectZone(View view) {
		startActivityForResult(new Intent(this,
				SelectZoneActivity.class), selectZoneRequestCode);
	}

	/**
	 * Toggles the panel: when it is open, it closes and any pending changes are saved and applied
	 * as in onFilterMenuClosed; when it is closed, it opens.
	 */
	public void btnFilterClicked(View view) {
		if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()){
			slidingMenu.showContent();
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();

			UMApp app = UMApp.getInstance();

			if (app.getSearchFilter().isChanged()) {
				try {
					app.getDbHelper().save(app.getSearchFilter());
				} catch (SQLException e) {
					Logger.error(e.getMessage());
				}

				applyFilters();

				app.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}


	public void showAllIssuesClick(View view) {
		resetFilterClick(view);
	}

	/**
	 * Clears the search text, resets and saves the filter, rewrites the panel labels and reloads;
	 * a database error here is rethrown unchecked.
	 */
	public void resetFilterClick(View view) {
		filterApplied = true;
		Logger.debug("resetFilterClick");

		searchQuery = "";

		dateChanged = false;
		partialZoneSelection = false;

		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		UMApp.getInstance().getPreferences().setFilterApplied(false);
		try {
			searchFilter.reset(this, false);
			UMApp.getInstance().getDbHelper().save(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		startDateView.setText(displayFormat.format(searchFilter.getDateStart()));
		endDateView.setText(displayFormat.format(searchFilter.getDateEnd()));
		zoneView.setText(R.string.show_all_zones);

		slidingMenu.showContent();
		applyFilters();
		updateDayCount();

		if (title != null) {
			titleView.setText(title);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without returned data the labels stay unchanged.
		if (data == null) {
			return;
		}
		// The zone picker returns the zone label and the selected ward count in its extras.
		if (requestCode == selectZoneRequestCode) {

			String request = data.getExtras().getString(
					"extra_request");

			zoneView.setText(request);
			selectedWardCount = data.getExtras().getInt(
					"extra_ward_count",0);
		}

	}

	/**
	 * Shows the inclusive number of days between the filter dates, in either order: dates two days
	 * apart give Days: 3, and the same day gives Days: 1. Round-tripping each date through
	 * yyyy-MM-dd drops the time of day first. Any failure is printed and the label keeps its old
	 * text.
	 */
	private void updateDayCount() {
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		try {
			Date dateStart = isoDateFormat.parse(isoDateFormat.format(searchFilter.getDateStart()));
			Date dateEnd = isoDateFormat.parse(isoDateFormat.format(searchFilter.getDateEnd()));;

			long difference = 0;
			if(dateEnd.compareTo(dateStart) > 0) {
				difference = dateEnd.getTime() - dateStart.getTime();
			} else {
				difference = dateStart.getTime() - dateEnd.getTime();
			}
			// Divided by milliseconds per day and rounded, as a day with a clock shift is an hour
			// short or long.
			long daysBetween = Math.round(difference / (double) (1000*60*60*24));
			System.out.print(daysBetween+" days, ");

			dateCountView.setText("Days: "+ (daysBetween + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * filterApplied starts true only with no search text and turns false when the date filter
	 * changed or a partial zone set is active; invalidateOptionsMenu then redraws the icon through
	 * onPrepareOptionsMenu.
	 */
	private void updateFilterState() {
		filterApplied = searchQuery == null ||
						TextUtils.isEmpty(searchQuery);

		dateChanged = UMApp.getInstance().isDateFilterChanged();

		if (dateChanged) {
			endDateView.getText().toString();
			filterApplied = false;
		}
		if (partialZoneSelection) {
			filterApplied = false;
		}
		invalidateOptionsMenu();
	}

	/**
	 * Builds a query for currentPage from the shared filter and the search text, then starts a
	 * PropertyTask; showProgress sets both the progress bar and the flag passed to the task.
	 */
	private void loadProperties(boolean showProgress) {
		progressBar.setVisibility(showProgress ?
				View.VISIBLE:
				View.GONE);

		// Only the newest load's reply is handled: an older one, such as a page still loading when
		// onResume reloads from page 1, would read the newer task's result.
		final PropertyTask[] started = new PropertyTask[1];
		propertyTask = new PropertyTask(this, (boolean result, boolean cancelled) -> {
			if (started[0] == propertyTask) {
				onPropertiesLoaded(result, cancelled);
			}
		},"", showProgress );
		// Filled right after construction; the callback runs only when the task finishes, by which
		// time this slot is set.
		started[0] = propertyTask;

		PropertyTask.PropertyQuery propertyQuery = propertyTask.new PropertyQuery();

		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		Date startDate = searchFilter.getDateStart();
		Date endDate = searchFilter.getDateEnd();

		final Date tempDate;
		// Dates in reverse order are swapped so the earlier one goes first; the start date goes to
		// setOwnerName and the end date to setWard, both as yyyy-MM-dd.
		if (startDate.after(endDate)) {
			tempDate = endDate;
			endDate = startDate;
			startDate = tempDate;
		}
		propertyQuery.setOwnerName(isoDateFormat.format(startDate));
		propertyQuery.setWard(isoDateFormat.format(endDate));

		if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
			propertyQuery.setZone(searchQuery);
		}

		// Ends as "mine" for the reported type and "" otherwise; the last call sets it in both
		// cases.
		String holdingNumber = "";
		if (type!= null && type.equals("reported")) {
			holdingNumber += "mine";
			if (holdingNumber.length() > 0) {
				propertyQuery.setHoldingNumber(holdingNumber);
			}
		}
		propertyQuery.setHoldingNumber(holdingNumber);

		// The page number is passed through setLimit.
		propertyQuery.setLimit(currentPage);
		// Zone ids and ward ids go into one shared tag list.
		List<String> selectedZones = new ArrayList<String>();
		for (Zone zone : searchFilter.getZones()) {
			selectedZones.add(zone.getZoneId());
		}
		for (Ward ward : searchFilter.getWards()) {
			selectedZones.add(ward.getWardId());
		}
		// A full selection sends no tags and clears the partial flag; a partial one sends the ids
		// as tags; an empty one leaves the flag as it was. With 5 zones and 20 wards, 25 selected
		// ids count as full.
		if (selectedZones.size() == wardCount + zoneCount) {
			partialZoneSelection = false;
		} else if (selectedZones.size() > 0) {
			partialZoneSelection = true;
			propertyQuery.setTags(selectedZones);
		}

		// Recomputed after the partial flag may have changed, so the filter icon matches this
		// query.
		updateFilterState();
		propertyTask.setQuery(propertyQuery);
		String propagType = getString(R.string.land_request_tag);
		// The request tag string is passed in propertyId.
		propertyTask.propertyId=(propagType);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			propertyTask.execute();
		} else {
			propertyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Returns the value of ActivityUtils.showNoInternetIfOffline; each caller here skips its work
	 * when that value is true.
	 */
	protected boolean isOnline() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}


	/**
	 * Wires the toolbar search: submitted text goes to queryListener, and expanding the item
	 * refills the stored query through SearchExpandListener.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_citizen_issue_tab,
				menu);

		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

		MenuItem item = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(queryListener);
		MenuItemCompat.setOnActionExpandListener(item, new SearchExpandListener(ViewPropertyRequestActivity.this, searchView));

		return true;
	}


	/**
	 * Submitting stores the text and reapplies the filters; an empty submit clears the text filter
	 * and puts the screen title back.
	 */
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String query) {
			searchQuery = query;

			applyFilters();
			if (query != null && query.length() > 0) {
				titleView.setText(query);
			} else if (title != null){
				titleView.setText(title);
			}
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Returning false leaves typing to the SearchView's default handling.
			return false;
		}
	};

	/**
	 * Only closes the panel; the close listener then applies any changes.
	 */
	public void onApplyFilterClicked(View view) {
		slidingMenu.showContent();
	}

	/**
	 * The first menu item takes the filter icon: home_filter when filterApplied is true,
	 * home_filter_default otherwise.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int id = filterApplied ?
				R.drawable.home_filter:
				R.drawable.home_filter_default;
		menu.getItem(0).setIcon(id);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Home goes back and then falls through to the default handling; the filter item toggles
		// the panel and is consumed.
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.action_filter:
				btnFilterClicked(null);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed(View view) {
		finish();
	}

	/**
	 * Reloads from the first page with the progress bar on every resume, including the first one
	 * after onCreate, so a later page is not appended a second time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetPaging();
		loadProperties(true);
	}

	/**
	 * Implemented in setupViews to load the next page.
	 */
	public interface LastItemListener {
		void onLastItem();
	}

	/**
	 * On a "reset_selection" broadcast, clears the selection count and list and redraws the rows.
	 */
	private final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("reset_selection")) {
				selectionCount = 0;
				selectedRequests.clear();
				refreshAdapter();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		LocalBroadcastManager.getInstance(ViewPropertyRequestActivity.this).unregisterReceiver(resetReceiver);
	}
}
