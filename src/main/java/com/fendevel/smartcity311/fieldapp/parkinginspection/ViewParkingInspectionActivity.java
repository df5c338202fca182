/*
 * Shows parking inspection reports in a pull-to-refresh expandable list, fetched page by page
 * through ParkingReportsTask and grouped by creation date. The request is built from the shared
 * SearchFilter (date range, zones and wards), the search text and the report type passed in the
 * intent; the filter is edited in a right-hand sliding panel. Each response fills the inspections
 * list, and LoadGroupsTask regroups it on the UI thread into groupKeys and groupedInspections,
 * which the inner adapter reads directly. Binding the last row asks for the next page, and a
 * refresh resets paging and loads page 1. In the send-mail type, rows get checkboxes and the
 * checked inspections are copied to a local table before the mail screen opens.
 */
package com.fendevel.smartcity311.fieldapp.parkinginspection;

import app.util.ActivityUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ExpandableAdapterWrapper;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.FailedParkingInspectionReport;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerParkingInspection;
import com.fendevel.smartcity311.network.result.SearchParkingInspectionResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.task.ParkingReportsTask;

import app.task2.ApiTask;

import app.dialog.MessageDialog;

public class ViewParkingInspectionActivity extends AppCompatActivity {

	/**
	 * Formats group titles from creation times; it has no Locale, so month names follow the
	 * device's default locale, and the resulting string is both the group label and the grouping
	 * key.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
	/**
	 * Request codes that onActivityResult uses to tell a zone-picker result from an
	 * inspection-detail result.
	 */
	public static int selectZoneRequestCode = 26;
	public static int detailRequestCode = 115;

	private PullToRefreshExpandableListView listView;
	/**
	 * Children of each date group, keyed by the group's position as a string ("0", "1", ...);
	 * rebuilt by groupInspectionsByDate and read by the adapter.
	 */
	public HashMap<String, List<InnerParkingInspection>> groupedInspections;
	/**
	 * Date titles in display order; index i here is the group whose children sit under key "" + i
	 * in groupedInspections.
	 */
	private List<String> groupKeys;
	private ViewGroup noIssuesView;
	private ProgressBar progressBar;
	private LinearLayout sendMailFooter;
	private TextView totalReportsView;
	private InspectionListAdapter listAdapter;
	private ExpandableAdapterWrapper expandableAdapter;
	/**
	 * loadedPage and totalPages come from the last successful response, and requestedPage is the
	 * page the current or next request asks for; while totalPages is 0 no further page is fetched.
	 */
	private int loadedPage;
	private int totalPages;
	private int requestedPage;
	private Toolbar toolbar;
	private TextView titleView;
	private SlidingMenu slidingMenu;
	private View secondaryMenuView;
	private TypefaceTextView startDateView;
	private TypefaceTextView endDateView;
	private TypefaceTextView zoneView;
	private TypefaceTextView dayCountView;
	private String screenTitle;
	private String reportType;
	/**
	 * Current search text, package-visible because the search expand listener reads it to put the
	 * query back into the search view.
	 */
	String searchQuery;
	private ParkingReportsTask reportTask;
	private int selectedChild;
	private int selectedGroup;
	/**
	 * Maps each date title to the text shown in its group header; built only in group mode 0,
	 * where each title maps to itself.
	 */
	private HashMap<String, String> groupTitles;
	MessageDialog dialog;
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat filterDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * True only when there is no search text, the shared filter is unmodified and no zone or ward
	 * subset is requested; onPrepareOptionsMenu picks the filter icon from it.
	 */
	private boolean filterActive;
	private boolean filterChanged = false;
	private boolean zoneFilterActive = false;
	/**
	 * Never assigned in this class, so it keeps its default 0, the only mode for which
	 * groupInspectionsByDate builds groups.
	 */
	private int groupMode;
	/**
	 * Numbers of zones and wards in the local database, set when the filter panel is built;
	 * loadReports compares the count of selected ids against their sum.
	 */
	private int zoneCount = 0;
	private int wardCount = 0;
	private int selectedWardCount = 0;
	/**
	 * Set for the "reported" and send-mail types; rows then hide the author and give the
	 * description two lines.
	 */
	private boolean mineOnly;
	/**
	 * Every inspection loaded so far across pages, in server order; page 1 replaces it and later
	 * pages append to it.
	 */
	private List<InnerParkingInspection> inspections = new ArrayList<InnerParkingInspection>();
	/**
	 * Number of checked rows, kept in step with selectedInspections by the check callbacks and
	 * shown in the send-mail footer.
	 */
	private int selectedCount = 0;
	private List<InnerParkingInspection> selectedInspections = new ArrayList<InnerParkingInspection>();

	SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Only stores the query; the reload that sends it is started by applyFilters through
			// the list refresh.
			searchQuery = query;
			applyFilters();

			if (query != null && query.length() > 0) {
				titleView.setText(query);
			} else {
				if (screenTitle != null) {
					titleView.setText(screenTitle);
				}
			}

			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Returning false leaves typing to the search view's default handling, so the list
			// reloads only on submit.
			return false;
		}
	};

	/**
	 * Starts a reload and then recomputes filterActive so the menu icon matches the new filter.
	 */
	private void applyFilters() {
		refreshWithLabel("Applying Filters...");
		updateFilterState();
	}

	/**
	 * Loads only when isNetworkAvailable() returns false: it hides the empty view and calls
	 * setRefreshing, and the list's refresh listener then resets paging and loads page 1.
	 * Otherwise the refresh header is closed after 100 ms.
	 */
	private void refreshWithLabel(String label) {
		if (!isNetworkAvailable()) {
			this.noIssuesView.setVisibility(View.GONE);
			this.listView.setRefreshingLabel(label);
			this.listView.setRefreshing();

		} else {
			scheduleListRefreshStop();
		}
	}

	/**
	 * requestedPage 1 makes the next request ask for the first page, and loadedPage and totalPages
	 * at 0 keep hasMorePages false until a response arrives. It writes to totalReportsView, so it
	 * must run after initViews.
	 */
	private void resetSelectionAndPaging() {
		this.selectedInspections.clear();
		selectedCount = 0;
		this.totalReportsView.setText("Total Selected Reports: "+ selectedCount);
		this.requestedPage = 1;
		this.loadedPage = 0;
		this.totalPages = 0;
	}

	/**
	 * Removes only the first inspection whose id matches, ignoring case, then regroups through
	 * LoadGroupsTask so the adapter's group map matches the list.
	 */
	private void removeInspectionById(String toiletId) {
		// Scanning a copy while removing by index from the original lines up only because the loop
		// stops at the first removal.
		List<InnerParkingInspection> localData = new ArrayList<InnerParkingInspection>();
		localData.addAll(inspections);

		for (int i = 0; i < localData.size(); i++) {
			if (localData.get(i).getId()
					.equalsIgnoreCase(toiletId)) {
				inspections.remove(i);
				break;
			}
		}

		// Since Honeycomb, execute runs tasks one after another, so the thread pool executor keeps
		// this task from queuing behind other AsyncTasks; before Honeycomb plain execute is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new LoadGroupsTask().execute();
		} else {
			new LoadGroupsTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	private void clearAdapterSelection() {

		if (listAdapter != null) {
			listAdapter.clearSelections();
			listAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Handles the local "reset_selection" broadcast registered in onCreate and unregistered in
	 * onDestroy; it zeroes the count, empties the selected list and clears each row's selected
	 * flag so the checkboxes redraw unchecked.
	 */
	private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase("reset_selection")) {

				selectedCount = 0;
				totalReportsView.setText("Total Selected Reports: "+ selectedCount);
				selectedInspections.clear();
				clearAdapterSelection();
			}
		}
	};

	/**
	 * Applies a change reported back by the detail screen to the first inspection with the id,
	 * ignoring case: the bookmark flag always, the comments only when a list came back. Both
	 * adapters are notified so the rows redraw without regrouping.
	 */
	private void updateInspectionData(ArrayList<InnerComment> list, String id,
			boolean isReported) {

		for (InnerParkingInspection i : this.inspections) {
			if (id.equalsIgnoreCase(i.getId())) {
				i.setBookmarked(isReported);

				if (list != null) {
					i.setComments(list);
				}

				listAdapter.notifyDataSetChanged();
				expandableAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Closes the refresh header 100 ms later through a Handler on the current thread's looper;
	 * used wherever a refresh is turned away without loading.
	 */
	private void scheduleListRefreshStop() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 100L);
	}

	/**
	 * Shows the inclusive day count of the shared filter's range. Formatting and re-parsing
	 * through yyyy-MM-dd drops the time of day, and the difference is taken in whichever order is
	 * positive, so a start on the 3rd with an end on the 1st is 2 days apart and shows "Days: 3".
	 * Any exception leaves the previous text.
	 */
	private void updateDayCount() {
		Date startDate;
		Date endDate;
		SearchFilter f = UMApp.getInstance().getSearchFilter();
		try {

			startDate = filterDateFormat.parse(filterDateFormat.format(f
					.getDateStart()));
			endDate = filterDateFormat.parse(filterDateFormat.format(f
					.getDateEnd()));
			long difference = 0;

			if (endDate.compareTo(startDate) > 0) {
				difference = endDate.getTime() - startDate.getTime();
			} else {
				difference = startDate.getTime() - endDate.getTime();
			}
			// Whole-day division; a daylight-saving shift shortens a span by an hour, which
			// rounding absorbs.
			long days = Math.round(difference / (double) (1000 * 60 * 60 * 24));
			System.out.print(days + " days, ");
			dayCountView.setText("Days: " + (days + 1));

		} catch (java.text.ParseException e) {
			e.printStackTrace();
			return;

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	private void updateFilterState() {
		// Starts true only for empty search text; the two checks below clear it for a modified
		// filter or a zone subset. The assignment inside the condition also stores
		// isFilterModified into filterChanged.
		filterActive = (searchQuery == null || TextUtils.isEmpty(searchQuery));

		if ((filterChanged = UMApp.getInstance().isFilterModified()) == true) {
			filterActive = false;
		}

		if (zoneFilterActive) {
			filterActive = false;
		}

		invalidateOptionsMenu();
	}

	/**
	 * Builds and runs one ParkingReportsTask for requestedPage. The callback is created before the
	 * assignment completes and reads reportTask, so the field must still hold this task when the
	 * result arrives; showProgress decides whether the progress bar shows.
	 */
	private void loadReports(boolean showProgress) {
		progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		reportTask = new ParkingReportsTask(this,
				new ApiTask.ResultListener() {

					@Override
					public void onResult(boolean success, boolean cancelled) {
						progressBar.setVisibility(View.GONE);
						SearchParkingInspectionResult result = reportTask.getResult();

						// A result that arrives after the activity is finishing or after
						// cancellation is dropped, so a refresh that cancels a running task does
						// not mix the old page into the new list.
						if (isFinishing()) {
							return;
						}

						if (cancelled) {
							return;
						}

						dialog = new MessageDialog(ViewParkingInspectionActivity.this);

						if (success == false) {
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							// A failed next-page request steps requestedPage back, so the
							// following onLoadMore asks for the same page again.
							if (requestedPage > 1)
								requestedPage = requestedPage - 1;

							if (result != null && result.getError() != null
									&& result.getError().getCode() == 104) {

								String msg = reportTask.getError().getMessage();
								String url = (!msg.startsWith("http://") && !msg
										.startsWith("https://")) ? "http://"
										+ msg : msg;

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);

							} else if (result != null && result.getError() != null
									&& result.getError().getCode() == 302) {
								final MessageDialog c = new MessageDialog(ViewParkingInspectionActivity.this);
								c.setMessage(result.getError().getMessage());
								c.setOnOkClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										c.dismiss();
										UMApp.getInstance().getPreferences().setFieldAppLoggedIn(false);
										Intent intent = new Intent(ViewParkingInspectionActivity.this, FieldAppHomeScreenActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										finish();
										
									}
								});
								c.show();
								
							} else {

								// Other failures show the server's message when there is one,
								// otherwise the generic fetch error.
								if (result == null) {
									MessageDialog errorDialog = new MessageDialog(
											ViewParkingInspectionActivity.this);
									errorDialog.setMessage(getString(R.string.error_fetching_reports));
									errorDialog.show();
								} else {
									MessageDialog errorDialog = new MessageDialog(
											ViewParkingInspectionActivity.this);
									if (result.getError() == null
											|| result.getError().getMessage() == null) {
										errorDialog.setMessage(getString(R.string.error_fetching_reports));
									} else {
										errorDialog.setMessage(result.getError().getMessage());
									}
									errorDialog.show();
								}
							}
						} else if (!cancelled) {
							// Page numbers are taken from the response, so loadedPage and
							// totalPages always describe the last page actually received.
							totalPages = reportTask.getResult()
									.getTotalPages();
							loadedPage = reportTask.getResult().getPage();

							// Pages 0 and 1 replace the list and later pages are appended, so
							// refreshes and filter changes start over while scrolling grows the
							// list.
							if (loadedPage < 2) {
								inspections.clear();
							}

							inspections.addAll(reportTask.getResult()
									.getInnerParkingInspections());
							noIssuesView
									.setVisibility(inspections.size() == 0 ? View.VISIBLE
											: View.GONE);

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
								new LoadGroupsTask().execute();
							} else {
								new LoadGroupsTask().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					}
				}, "", showProgress);

		// The filter is an inner class of the task and is created from this task instance.
		ParkingReportsTask.ParkingFilter f = reportTask.new ParkingFilter();
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		Date startDate = searchFilter.getDateStart();
		Date endDate = searchFilter.getDateEnd();

		// The dates are put in order before formatting, so a start after the end still sends a
		// valid range; the stored filter itself is not changed.
		if (startDate.after(endDate)) {
			Date aDate = startDate;
			startDate = endDate;
			endDate = aDate;
		}

		f.setFromDate(filterDateFormat.format(startDate));
		f.setToDate(filterDateFormat.format(endDate));

		if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
			f.setSearchText(searchQuery);
		}

		// The intent's report type picks the record type: "my_bookmark" asks for bookmarked,
		// "reported" and the send-mail type ask for mine, "commented" for commented, and any other
		// type sends none.
		if (reportType != null && reportType.equals("my_bookmark")) {
			String recordTypes = "" + "bookmarked";

			if (recordTypes.length() > 0) {
				f.setRecordType(recordTypes);
			}
		} else if (reportType != null && reportType.equals("reported")) {
			String recordTypes = "" + "mine";
			this.mineOnly = true;

			if (recordTypes.length() > 0) {
				f.setRecordType(recordTypes);
			}

		} else if (reportType != null
				&& reportType.equals("send_mail_parking_reports")) {
			String recordTypes = "" + "mine";
			this.mineOnly = true;

			if (recordTypes.length() > 0) {
				f.setRecordType(recordTypes);
			}

		} else if (reportType != null && reportType.equals("commented")) {
			String recordTypes = "" + "commented";

			if (recordTypes.length() > 0) {
				f.setRecordType(recordTypes);
			}

		}

		f.setSortBy("recent");
		f.setPage(requestedPage);
		// Zone ids and ward ids go into one list. With 4 zones and 30 wards stored, selecting 2
		// zones and 3 wards gives 5 ids, not 34, so those ids are sent and zoneFilterActive
		// becomes true; a list of all 34 sends no ids. An empty list with nonzero totals sends no
		// ids and leaves zoneFilterActive as it was.
		List<String> any = new ArrayList<String>();

		for (Zone zone : searchFilter.getZones()) {
			any.add(zone.getZoneId());
		}

		for (Ward ward : searchFilter.getWards()) {
			any.add(ward.getWardId());
		}

		
			if (any.size() == (wardCount + zoneCount)) {
				zoneFilterActive = false;
			} else {
				if (any.size() > 0 ) {
					zoneFilterActive = true;
					f.setIds(any);
				}
			}

		// Recomputed after zoneFilterActive is settled so the icon reflects the request being
		// sent.
		updateFilterState();
		reportTask.setFilter(f);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			reportTask.execute();
		} else {
			reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * Builds the right-hand filter panel from the shared SearchFilter and the zone and ward
	 * tables; it also sets zoneCount and wardCount, which loadReports needs, and fills the date
	 * labels and day count.
	 */
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private View createFilterPanel() throws SQLException {
		UMApp.getInstance().getSearchFilter().loadWards();
		UMApp.getInstance().getSearchFilter().loadZones();
		View filterPanel = getLayoutInflater().inflate(
				R.layout.filter_toilet_inspection, null);
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		zoneView = (TypefaceTextView) filterPanel.findViewById(R.id.tfZone);
		startDateView = (TypefaceTextView) filterPanel.findViewById(R.id.tfStartDate);
		endDateView = (TypefaceTextView) filterPanel.findViewById(R.id.tfEndDate);
		dayCountView = (TypefaceTextView) filterPanel.findViewById(R.id.tfDateCount);
		TypefaceTextView doneButton = (TypefaceTextView) filterPanel.findViewById(R.id.btnDone);
		List<Zone> zoneArray = UMApp.getInstance().getDbHelper().queryForAll(Zone.class);
		List<Ward> wardArray = UMApp.getInstance().getDbHelper().queryForAll(Ward.class);
		List<Ward> selectedWard = searchFilter.getSelectedWard();
		String zoneString = null;
		String wardString = null;
		zoneCount = zoneArray.size();
		wardCount = wardArray.size();

		// Nothing selected, or every zone selected, shows the all-zones label; otherwise the label
		// lists zone names.
		if (searchFilter.getZones().size() == 0
				&& searchFilter.getWards().size() == 0) {
			zoneString = getString(R.string.show_all_zones);
		} else if (searchFilter.getZones().size() == zoneArray.size()) {
			zoneString = getString(R.string.show_all_zones);
		} else {
			for (Ward w : selectedWard) {
				selectedWardCount++;
				if (selectedWardCount == 1) {
					w.getName();
				}
			}

			// wardString is still null here, so this branch always runs.
			if (TextUtils.isEmpty(wardString)) {

				wardString = "";

				// Each selected ward adds its zone's name, then each selected zone adds its own;
				// the subcategory flag on the freshly queried zone objects keeps a zone from being
				// listed twice. A ward in North plus zones North and East gives "North;East" once
				// the trailing semicolon is cut.
				for (Ward ward : searchFilter.getWards()) {
					Zone zone = null;
					for (int i = 0; i < zoneArray.size(); i++) {
						if (ward.getZoneId().equalsIgnoreCase(
								zoneArray.get(i).getZoneId())) {
							zone = zoneArray.get(i);
							break;
						}
					}

					if (zone != null && !zone.isSubCategoryFiltered()) {
						wardString += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}

				for (Zone selectedZone : searchFilter.getZones()) {
					for (Zone zone : zoneArray) {
						if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
								&& !zone.isSubCategoryFiltered()) {
							wardString += String.format("%s;", zone.getName());
							zone.setSubCategoryFiltered(true);
						}
					}
				}

				if (!TextUtils.isEmpty(wardString)) {
					wardString = wardString.substring(0,
							wardString.length() - 1);
				}
			}

			zoneString = wardString;
		}

		zoneView.setText(zoneString);

		// Missing dates are reset first, as formatting a null Date would throw.
		if (searchFilter.getDateStart() == null
				|| searchFilter.getDateEnd() == null) {
			searchFilter.resetDates();
		}

		startDateView.setText(displayDateFormat.format(searchFilter
				.getDateStart()));
		endDateView.setText(displayDateFormat.format(searchFilter.getDateEnd()));
		updateDayCount();
		return filterPanel;
	}

	/**
	 * Binds the views, wires pull-to-refresh and paging, creates the adapter pair and the filter
	 * panel. onCreate runs it before resetSelectionAndPaging and loadReports, which use these
	 * views and the zone and ward totals set here.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView)findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (screenTitle != null) {
			titleView.setText(screenTitle);
		}

		listView = (PullToRefreshExpandableListView) findViewById(R.id.elvChallan);
		noIssuesView = (ViewGroup) findViewById(R.id.lNoIssues);
		noIssuesView.setOnClickListener(this::showAllIssuesClick); // set and worded here: the toilet list shares this layout and has no filter
		((TextView) noIssuesView.findViewById(R.id.tvNoIssues)).setText("No reports\nShow all reports");
		progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		sendMailFooter = (LinearLayout) findViewById(R.id.llSendMailFooter);
		totalReportsView = (TextView) findViewById(R.id.tfTotalReports);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {

				// Same isNetworkAvailable() condition as refreshWithLabel. A running task is
				// cancelled so its late result is dropped, then paging restarts from page 1
				// without the progress bar, since the refresh header is already showing.
				if (!isNetworkAvailable()) {
					if (reportTask != null
							&& reportTask.getStatus() == AsyncTask.Status.RUNNING) {

						reportTask.cancel(true);
					}

					listView.setRefreshingLabel(getString(R.string.loading));
					resetSelectionAndPaging();
					loadReports(false);
				} else {
					scheduleListRefreshStop();
				}
			}
		});

		// The adapter reads these collections directly, so they are created once and afterwards
		// only cleared and refilled.
		this.groupedInspections = new HashMap<String, List<InnerParkingInspection>>();
		this.groupKeys = new ArrayList<String>();
		listAdapter = new InspectionListAdapter();
		expandableAdapter = new ExpandableAdapterWrapper(listAdapter);
		listView.getRefreshableView().setAdapter(expandableAdapter);

		listAdapter.setChildListener(new OnInspectionListener() {

			@Override
			public void onLoadMore() {
				// Called when the last row binds; returning while a task runs keeps rebinding from
				// asking for the same page twice. With totalPages 3, requestedPage 2 asks for page
				// 3, while at 3 nothing happens.
				if (reportTask != null
						&& reportTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				int currentPane = requestedPage;

				if (totalPages > 0 && currentPane < totalPages) {
					requestedPage = currentPane + 1;
					loadReports(false);
				}
			}

			@Override
			public void onChildCheckChanged(int groupPosition, int childPosition,
					boolean isChecked) {
				
				
				InnerParkingInspection innerParkingInspection = listAdapter
						.getChild(groupPosition, childPosition);

				// selectedCount is changed directly and is not recounted from selectedInspections.
				// The entry is removed by inspection id, only the first match, and the loop stops
				// straight after removing so the for-each iterator is not used again.
				if (!isChecked) {
					selectedCount--;
					
					for(InnerParkingInspection parkingInspection: selectedInspections){
						if(parkingInspection.getId().equals(innerParkingInspection.getId())){
							selectedInspections.remove(parkingInspection);
							break;
						}
					}
				} else {

					selectedCount++;
					selectedInspections.add(innerParkingInspection);

				}
			
				totalReportsView.setText("Total Selected Reports: "+ selectedCount);

			}

		});

		// The footer with the selected count appears only in the send-mail type, matching the row
		// checkboxes.
		this.sendMailFooter.setVisibility((reportType != null && reportType
				.equals("send_mail_parking_reports") ? View.VISIBLE
				: View.GONE));

		setupSlidingMenu();
	}

	/**
	 * Attaches the sliding menu with the filter panel on the right. Whenever it closes, a changed
	 * filter is saved to the database and the list reloads, then the change flag is cleared so the
	 * next close does not reload again.
	 */
	private void setupSlidingMenu() {
		this.slidingMenu = new SlidingMenu(this);
		this.slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		this.slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();

				hideKeyboard(ViewParkingInspectionActivity.this);

				if (app.getSearchFilter().isChanged()) {
					try {
						app.getDbHelper().update(app.getSearchFilter());
					} catch (SQLException e) {
						Logger.error(e.getMessage());
					}

					applyFilters();
					app.getSearchFilter().setChanged(false);
				}
			}
		});

		// The panel is built once per activity and kept; a database error here is rethrown as a
		// RuntimeException.
		if (this.secondaryMenuView == null) {

			try {
				this.secondaryMenuView = createFilterPanel();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}

		this.slidingMenu.setMode(SlidingMenu.RIGHT);
		this.slidingMenu.setSecondaryMenu(this.secondaryMenuView);
		updateFilterState();
		UMApp app = UMApp.getInstance();

		// A change flag left on the shared filter from before is cleared, so the first close of
		// the menu does not reload for it.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}

	}

	/**
	 * False before any response, as totalPages is 0; with loadedPage 2 and totalPages 5 it is
	 * true.
	 */
	private boolean hasMorePages() {
		return totalPages != 0 && loadedPage < totalPages;
	}

	protected boolean isNetworkAvailable() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * With no focused view getCurrentFocus returns null, and the resulting exception is caught, so
	 * the call then does nothing.
	 */
	public void hideKeyboard(Activity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread from LoadGroupsTask.onPostExecute. Group keys in the map are the positions
	 * "0", "1" and so on, in order of first appearance, while groupKeys holds the date titles in
	 * that same order. Items with no created time share the "not available" group. Only group mode
	 * 0 builds any groups; any other mode leaves both collections empty.
	 */
	public void groupInspectionsByDate() throws java.text.ParseException {
		String currentDate = "";
		List<String> groupTitles = new ArrayList<String>();
		HashMap<String, List<InnerParkingInspection>> groupMap = new HashMap<String, List<InnerParkingInspection>>();

		if (groupMode == 0) {
			this.groupTitles = new HashMap<String, String>();

			for (InnerParkingInspection inspection : inspections) {

				// createdAt is in seconds and is multiplied by 1000 for Date; 0 means no time and
				// falls in the not-available group.
				if (inspection.getCreatedAt() != 0) {
					Date created = new Date(inspection.getCreatedAt() * 1000L);
					currentDate = dateFormat.format(created);
				} else {
					currentDate = getString(R.string.not_available);
				}

				if (!groupTitles.contains(currentDate)) {
					groupTitles.add(currentDate);
					this.groupTitles.put(currentDate, currentDate);

				}
			}

			// Each title then collects the items that format to it, scanning the whole list once
			// per group, so items keep their server order within a group.
			for (int i = 0; i < groupTitles.size(); i++) {
				List<InnerParkingInspection> tempChallanList = new ArrayList<InnerParkingInspection>();

				for (InnerParkingInspection inspection : inspections) {

					if (inspection.getCreatedAt() != 0) {
						Date created = new Date(inspection.getCreatedAt()
								* 1000L);
						currentDate = dateFormat.format(created);
					} else {
						currentDate = getString(R.string.not_available);
					}

					if (currentDate.equalsIgnoreCase(groupTitles.get(i))) {
						tempChallanList.add(inspection);
					}
				}

				groupMap.put("" + i, tempChallanList);
			}
		}

		// The shared collections are swapped at the end so the adapter is left empty for as short
		// a time as possible; they are written on the UI thread, where the adapter reads them.
		groupedInspections.clear();
		groupKeys.clear();
		groupKeys.addAll(groupTitles);
		groupedInspections.putAll(groupMap);
	}

	/**
	 * Toggles the filter panel from the menu button. Closing it here saves a changed filter and
	 * reloads, the same steps as the close listener.
	 */
	public void btnFilterClicked(View view) {

		if (slidingMenu.isShown() && !slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		}

		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
			UMApp app = UMApp.getInstance();

			if (app.getSearchFilter().isChanged()) {
				try {
					app.getDbHelper().update(app.getSearchFilter());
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

	/**
	 * Done always saves the filter and restarts from page 1, even if nothing changed; no
	 * loadReports call is made here, and the reload is left to setRefreshing and the list's
	 * refresh listener.
	 */
	public void filterDoneClick(View view) {
		resetSelectionAndPaging();
		slidingMenu.showContent();
		UMApp app = UMApp.getInstance();

		try {
			app.getDbHelper().update(app.getSearchFilter());
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		listView.setRefreshing();
		updateFilterState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result with no data is ignored for both request codes.
		if (data == null) {
			return;
		}

		if (requestCode == detailRequestCode && resultCode == RESULT_OK) {
			String action = data.getStringExtra("action");

			// "deleted" removes the row and regroups; "onDataChange" updates bookmark and comments
			// in place.
			if (action.equalsIgnoreCase("deleted")) {
				removeInspectionById(data.getStringExtra("extra.id"));
			} else if (action.equalsIgnoreCase("onDataChange")) {
				String id = data.getStringExtra("extra.id");
				ArrayList<InnerComment> comments = (ArrayList<InnerComment>) data
						.getSerializableExtra("extra.comment");
				boolean isReported = data.getBooleanExtra("extra.is.report",
						false);

				if (id != null) {
					updateInspectionData(comments, id, isReported);
				}
			}
		} else if (requestCode == selectZoneRequestCode) {
			// Only the panel's zone label and the selected ward count are updated from the
			// picker's result.
			String zoneName = data.getExtras().getString("extra_request");
			zoneView.setText(zoneName);
			selectedWardCount = data.getExtras().getInt("extra_ward_count", 0);

		}
	}

	public void onApplyFilterClicked(View view) {
		slidingMenu.showContent();
	}

	public void onBackPressed(View view) {
		finish();
	}

	/**
	 * Extras set reportType and the title before initViews reads them, dates are reset unless a
	 * filter change is pending, and the views and zone totals exist before resetSelectionAndPaging
	 * and the first loadReports with the progress bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_toilet_inspection);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("extra.type")) {
				this.reportType = extras.getString("extra.type");
			}

			if (extras.containsKey("title")) {
				this.screenTitle = extras.getString("title");
			}

		}

		UMApp.getInstance().initSearchFilter();
		if ((UMApp.getInstance().getSearchFilter().isChanged() == false))
			UMApp.getInstance().getSearchFilter().resetDates();
		filterChanged = UMApp.getInstance().isFilterModified();
		zoneFilterActive = false;

		initViews();
		resetSelectionAndPaging();
		loadReports(true);

		LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver,
				new IntentFilter("reset_selection"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_citizen_issue_tab, menu);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
				.findItem(R.id.action_search));
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(searchListener);
		// The listener gets this activity and the search view, which SearchExpandRunnable uses to
		// write searchQuery back into the view without submitting.
		MenuItemCompat.setOnActionExpandListener(searchItem, new InspectionSearchExpandListener(this,
				searchView));
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item has no return, so after onBackPressed it also reaches the super call.
		switch (item.getItemId()) {
		case R.id.action_filter:
			btnFilterClicked(null);
			return true;

		case android.R.id.home:
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu item 0 takes the icon: home_filter when filterActive is true, the default icon
		// otherwise.
		int icon = R.drawable.home_filter_default;

		if (filterActive) {
			icon = R.drawable.home_filter;
		}

		menu.getItem(0).setIcon(icon);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	
	
	/**
	 * Refuses to continue with nothing selected. Otherwise the failed-report table is emptied and
	 * refilled with one row per selected inspection, so it holds only this selection; a failed
	 * insert is printed and the rest still go in. The mail screen is then started with two
	 * report-type extras.
	 */
	public void onSendEmailReportsClick(View view) {
		
		if(selectedCount== 0){
			final MessageDialog dialog = new MessageDialog(ViewParkingInspectionActivity.this);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage("You haven't selected any report.Please select atleast one report.");
			dialog.setOkButtonText(R.string.ok);
			dialog.show();
			return;
			
		}
		
		try {
			 UMApp.getInstance().getDbHelper().clearTable(FailedParkingInspectionReport.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		for (InnerParkingInspection failedInspection : selectedInspections) {

			FailedParkingInspectionReport report = new FailedParkingInspectionReport();
			report.setServerId(failedInspection.getId());
			report.setParkingName(failedInspection.getParking() != null ? failedInspection.getParking().getName() : null);
			report.setDescription(failedInspection.getDescription());
			report.setWardId(failedInspection.getWardId());
			report.setWardName(failedInspection.getWardName());
			report.setZoneId(failedInspection.getZoneId());
			report.setZoneName(failedInspection.getZoneName());
			report.setCreatedAt(failedInspection.getCreatedAt());
			
			try {
				UMApp.getInstance().getDbHelper()
						.insert(FailedParkingInspectionReport.class,
								report);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		Intent intent = new Intent(this, RCFSendMailActivity.class);
		intent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE, "parking_inspection_report");
		intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE,"parking_inspection_report_multiple");
		startActivity(intent);
		
		
	}

	/**
	 * Restores defaults: empty search, filter reset and saved, panel labels back to the reset
	 * dates and all zones, then a reload and the original title. filterActive is set true first,
	 * and applyFilters recomputes it from the reset state.
	 */
	public void resetFilterClick(View view) {
		filterActive = true;
		Logger.debug("resetFilterClick");
		searchQuery = "";
		filterChanged = false;
		zoneFilterActive = false;
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		UMApp.getInstance().getPreferences().setFilterApplied(false);

		try {
			filter.reset(this, false);
			UMApp.getInstance().getDbHelper().update(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
		zoneView.setText(R.string.show_all_zones);
		slidingMenu.showContent();
		applyFilters();
		updateDayCount();

		if (screenTitle != null) {
			titleView.setText(screenTitle);
		}

	}

	/**
	 * Opens a date picker seeded with the current start or end, chosen by the clicked view's id.
	 * Calendar and DatePicker both count months from 0, so values pass through unchanged.
	 */
	@SuppressLint("ShowToast")
	public void selectDate(final View view) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();

		if (view.getId() == R.id.llStartDate) {
			calendar.setTime(filter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}

		DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view2, int year, int month, int day) {

				// Any difference in year, month or day marks the filter changed, which later makes
				// closing the panel save and reload.
				if (calendar.get(Calendar.YEAR) != year) {
					filterChanged = true;
				} else if (calendar.get(Calendar.MONTH) != month) {
					filterChanged = true;
				} else if (calendar.get(Calendar.DATE) != day) {
					filterChanged = true;
				}

				// The new date keeps the current time of day; updateDayCount ignores the time.
				Calendar e = Calendar.getInstance();
				e.set(Calendar.YEAR, year);
				e.set(Calendar.MONTH, month);
				e.set(Calendar.DATE, day);

				String date = displayDateFormat.format(e.getTime());

				if (view.getId() == R.id.llStartDate) {
					filter.setDateStart(e.getTime());
					startDateView.setText(date);
				} else if (view.getId() == R.id.llEndDate) {
					// An end date rejected by the check leaves the filter, the label and the day
					// count unchanged.
					if (StringUtils.isInvalidEndDate(
							ViewParkingInspectionActivity.this, e.getTime())) {
						return;
					}

					filter.setDateEnd(e.getTime());
					endDateView.setText(date);
				}

				if (filterChanged) {
					UMApp.getInstance().getSearchFilter().setChanged(true);
				}

				updateDayCount();
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(this, callback,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		dialog.show();
	}

	public void selectZone(View view) {
		Intent intent = new Intent(ViewParkingInspectionActivity.this,
				SelectZoneActivity.class);
		startActivityForResult(intent, selectZoneRequestCode);
	}

	public void showAllIssuesClick(View view) {
		resetFilterClick(view);
	}

	/**
	 * Presents groupKeys as groups and the lists in groupedInspections as children, reading the
	 * activity's collections directly, so changes to them must happen on the UI thread and be
	 * followed by a notify.
	 */
	public class InspectionListAdapter extends BaseExpandableListAdapter {
		
		private OnInspectionListener childListener;
		private int lastGroupIndex = 0;

		public void clearSelections(){
			
			// Clears the selected flag on every loaded item; groups missing from the map are
			// skipped.
			for(int i=0;i<groupKeys.size();i++){
				
				if(groupedInspections.get(""+i)== null){
					continue;
				}
				
				if(groupedInspections.get(""+i)== null){
					
					continue;
				}else{
					
					for(int c=0;c<groupedInspections.get(""+i).size();c++){
						
						groupedInspections.get(""+i).get(c).setSelected(false);
					}
				}
				
			}
			
			
		}
		

		public void setChildListener(OnInspectionListener listener) {
			this.childListener = listener;
		}

		@Override
		public InnerParkingInspection getChild(int groupPosition, int childPosition) {
			return groupedInspections.get("" + groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		// 1-based position of the child across all groups
		private int flatPosition(int groupPosition, int childPosition) {
			// With groups of 3 and 2 children, group 1 child 0 gives 3 + 0 + 1 = 4.
			int n = 0;

			for (int i = 0; i < groupPosition; i++) {
				n += getChildrenCount(i);
			}

			return n + childPosition + 1;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// Binding the last child of the last group triggers loading of the next page.
			// Rebinding that row can call onLoadMore again, which is limited by the running-task
			// and requestedPage checks.
			int lastGroup = groupKeys.size() - 1;

			if (childListener != null && isLastChild && lastGroup == groupPosition) {
				selectedChild = childPosition;
				selectedGroup = groupPosition;
				childListener.onLoadMore();
			}

			lastGroupIndex = Math.max(lastGroupIndex, groupPosition);
			InspectionViewHolder holder = null;

			// Rows are recycled: a holder is made once per inflated view, and every field is set
			// again below so nothing from the previous item remains.
			if (convertView == null) {
				holder = new InspectionViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.item_toilet_inspection_list, null);
				holder.issueIndexView = (TextView) convertView
						.findViewById(R.id.tvIssueIndex);
				holder.authorView = (TextView) convertView
						.findViewById(R.id.tvAuthor);
				holder.authorView = (TextView) convertView
						.findViewById(R.id.tvAuthor);
				holder.titleNameView = (TypefaceTextView) convertView.findViewById(R.id.tvTitlename);
				holder.toilerNameView = (TypefaceTextView) convertView.findViewById(R.id.tvToilerName);
				holder.submitDateView = (TextView) convertView
						.findViewById(R.id.tvSubmitDate);
				holder.zoneNameView = (TypefaceTextView) convertView.findViewById(R.id.tvZone);
				holder.wardNameView = (TypefaceTextView) convertView
						.findViewById(R.id.tvWard);
				holder.descriptionView = (TypefaceTextView) convertView
						.findViewById(R.id.tvDescription);
				holder.loadingContainer = (ViewGroup) convertView
						.findViewById(R.id.loadingItems);
				holder.photoView = (ImageView) convertView
						.findViewById(R.id.ivPhoto);
				holder.photoFrame = (FrameLayout) convertView.findViewById(R.id.flPhoto);
				holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.llMain);
				holder.sendMailCheckBox = (CheckBox)convertView.findViewById(R.id.cbSendMail);
				convertView.setTag(holder);

			} else {
				holder = (InspectionViewHolder) convertView.getTag();
			}


			final InnerParkingInspection inspection = groupedInspections.get("" + groupPosition).get(
					childPosition);
			holder.titleNameView.setText(getString(R.string.parking)+ ": ");
			holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPlaceholderBackground());
			// The number continues from one date group to the next instead of restarting.
			int index = flatPosition(groupPosition, childPosition);
			holder.issueIndexView.setText("" + index);

			if (mineOnly) {
				holder.authorView.setVisibility(View.GONE);
				holder.descriptionView.setMaxLines(2);
				holder.descriptionView.setMinLines(2);
			} else {
				holder.authorView.setText(inspection.getAuthor());
				holder.descriptionView.setMaxLines(1);
				holder.descriptionView.setMinLines(1);
			}

			if ((inspection.getDescription() == null)
					|| inspection.getDescription().trim().equals("")) {
				holder.descriptionView.setText("No Description");
			} else {
				holder.descriptionView.setText(inspection.getDescription());
			}

			// Without an attachment any pending load for the recycled image view is cancelled and
			// the image cleared, so an earlier item's photo cannot arrive later.
			if (inspection.getAttachments() != null) {
				String imageUrl = inspection.getAttachments().getOriginal();
				Picasso.get().load(imageUrl).into(holder.photoView);
			} else {
				Picasso.get().cancelRequest(holder.photoView);
				holder.photoView.setImageDrawable(null);
			}


			if (inspection.getParking() != null) {
				holder.toilerNameView.setText(inspection.getParking().getName());
			} else {
				holder.toilerNameView.setText("");
			}

			if ((inspection.getCreatedAt() == 0)) {
				holder.submitDateView.setText("Not Available");
			} else {
				Date created = new Date(inspection.getCreatedAt() * 1000L);
				String output = UMApp.getInstance().formatDate(created, false);
				holder.submitDateView.setText(output);
			}

			holder.zoneNameView.setText(UMApp.getInstance()
					.valueOrDefault(inspection.getZoneName(), "00-Others"));
			holder.wardNameView.setText(UMApp.getInstance()
					.valueOrDefault(inspection.getWardName(), "00-Others"));

			// The loading row shows only under the last child of the last group while more pages
			// remain, for example loadedPage 1 of 3.
			boolean showFooter = ((groupPosition == lastGroup)
					&& hasMorePages() && isLastChild);
			holder.loadingContainer.setVisibility(showFooter ? View.VISIBLE
					: View.GONE);

			holder.mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The detail screen opens only when isNetworkAvailable() returns false; its
					// result comes back through onActivityResult with detailRequestCode.
					if(isNetworkAvailable()){
						return;
					}
					
					Intent intent = new Intent(ViewParkingInspectionActivity.this,
							ParkingInspectionDetailActivity.class);
					intent.putExtra("data", inspection);
					intent.putExtra("extra.is.report",
							inspection.isBookmarked());
					intent.putExtra("extra.type", reportType);

					startActivityForResult(intent, detailRequestCode);

				}
			});
			
			if(reportType != null && reportType.equals("send_mail_parking_reports")){
				holder.sendMailCheckBox.setVisibility(View.VISIBLE);
			}else{
				holder.sendMailCheckBox.setVisibility(View.GONE);	
			}
			
			// The box follows the item's selected flag so a recycled row shows the right state.
			if (inspection.isSelected()) {
				holder.sendMailCheckBox.setChecked(true);
			} else {
				holder.sendMailCheckBox.setChecked(false);
			}
			
			final InspectionViewHolder viewHolder = holder;
			// A click listener rather than a change listener, so the setChecked calls during
			// binding do not count as user changes; the item flag is written before the count
			// callback runs.
			holder.sendMailCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					
					inspection.setSelected(viewHolder.sendMailCheckBox.isChecked());

					if (childListener != null) {
						childListener.onChildCheckChanged(groupPosition,
								childPosition, viewHolder.sendMailCheckBox.isChecked());
					}
					
					
					
					
				}
			});
			
			
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// A group missing from the map counts as having no children.
			if (groupedInspections.get("" + groupPosition) != null) {
				int count = groupedInspections.get("" + groupPosition).size();
				Logger.verbose("getChildrenCount - " + groupPosition + " - Count "
						+ count);
				return count;
			}

			return 0;
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupKeys.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			Logger.verbose("Group Count  - " + groupKeys.size());
			return groupKeys.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			InspectionViewHolder holder = null;
			if (convertView == null) {
				holder = new InspectionViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.item_mchallan_list_header, null);
				holder.parentNameView = (TypefaceTextView) convertView
						.findViewById(R.id.tvParentName);
				holder.parentValueView = (TypefaceTextView) convertView
						.findViewById(R.id.tvParentValue);
				holder.childValueView = (TypefaceTextView) convertView
						.findViewById(R.id.tvChildValue);
				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				convertView.setTag(holder);

			} else {
				holder = (InspectionViewHolder) convertView.getTag();
			}

			// The header text is looked up in groupTitles by the date title held in groupKeys.
			holder.parentValueView
					.setText(groupTitles.get(groupKeys.get(groupPosition)));

			if (isExpanded) {
				holder.arrowView.setImageResource(R.drawable.arrow_expand);
			} else {
				holder.arrowView.setImageResource(R.drawable.arrow_collapse);
			}

			holder.parentNameView.setVisibility(View.GONE);
			holder.childValueView.setVisibility(View.GONE);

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

		private class InspectionViewHolder {

			private TypefaceTextView parentNameView;
			private TypefaceTextView parentValueView;
			private TypefaceTextView childValueView;
			private ImageView arrowView;

			public TextView issueIndexView;
			public TextView authorView;

			public TypefaceTextView toilerNameView;
			public TextView titleNameView;
			public TextView submitDateView;
			public TypefaceTextView zoneNameView;
			public TypefaceTextView wardNameView;
			public TypefaceTextView descriptionView;
			public ViewGroup loadingContainer;
			public ImageView photoView;
			public FrameLayout photoFrame;
			public LinearLayout mainLayout;
			public CheckBox	sendMailCheckBox;
		}

	}

	/**
	 * Callbacks from the adapter to the activity: onLoadMore when the last row binds,
	 * onChildCheckChanged when a row's checkbox is clicked.
	 */
	public interface OnInspectionListener {

		void onLoadMore();
		void onChildCheckChanged(int groupPosition, int childPosition,boolean ischecked);
	}

	/**
	 * Regroups the inspections on the UI thread and then sets a new wrapper adapter, expanding
	 * every group.
	 */
	private class LoadGroupsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * No work is done off the main thread; grouping runs in onPostExecute on the UI thread,
		 * where the adapter reads the same collections.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				groupInspectionsByDate();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}

			// A pull-to-refresh still showing is closed once the new groups are in place.
			if (listView != null && listView.isRefreshing()) {
				listView.onRefreshComplete();
			}

			// A new wrapper is set each time and every group is collapsed then expanded, so all
			// groups end expanded, including date groups added by a later page.
			expandableAdapter = new ExpandableAdapterWrapper(listAdapter);
			listView.getRefreshableView().setAdapter(expandableAdapter);

			if (expandableAdapter != null) {
				listView.getRefreshableView().invalidateViews();
				listAdapter.notifyDataSetChanged();
				expandableAdapter.notifyDataSetChanged();

				for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
					listView.getRefreshableView().collapseGroup(i);
				}

				for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
					listView.getRefreshableView().expandGroup(i);
				}
			}

			// The empty view is set from the list after regrouping, which also covers the delete
			// path.
			noIssuesView
					.setVisibility(inspections.size() != 0 ? View.GONE
							: View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
