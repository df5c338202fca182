/*
 * Shows dustbin inspection reports as an expandable pull-to-refresh list grouped by creation day,
 * with a right-hand sliding panel for zone, ward and date filters and a toolbar search. The server
 * returns the reports page by page. Every fetch reads the shared SearchFilter held by UMApp and
 * turns it into a DustbinReportsTask filter. On success it replaces or extends the inspections
 * list, regroups it and rebuilds the adapter. The adapter tells the activity when the last row is
 * drawn, which requests the next page, and when a checkbox changes, which updates the selection
 * used to mail reports. Paging and selection state are reset together before each fresh load, and
 * onCreate builds the views before the first fetch because the zone and ward totals come from
 * building the filter panel.
 */
package com.fendevel.smartcity311.fieldapp.dustbininspection;

import app.task2.ApiTask;
import app.dialog.MessageDialog;
import app.task.DustbinReportsTask;
import app.util.ActivityUtils;
import app.util.Logger;
import app.util.StringUtils;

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
import com.fendevel.smartcity311.model.FailedDustbinInspectionReport;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerComment;
import com.fendevel.smartcity311.network.result.InnerDustbinInspection;
import com.fendevel.smartcity311.network.result.SearchDustbinInspectionResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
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

public class ViewDustbinInspectionActivity extends AppCompatActivity {
	/**
	 * This format has no locale, so group titles follow the device locale; grouping is done on the
	 * UI thread (GroupInspectionsTask.onPostExecute), where the list reads the groups.
	 */
	private static final SimpleDateFormat groupDateFormat = new SimpleDateFormat("dd MMMM yyyy");
	public static int REQUEST_SELECT_ZONE = 26;
	public static int REQUEST_INSPECTION_DETAIL = 115;

	/**
	 * Page number the next fetch requests, starting at 1; it is moved forward before a page fetch
	 * and moved back when that fetch fails.
	 */
	private int currentPage;
	/**
	 * Page number returned by the last successful response; page 1 or 0 replaces the list, and
	 * higher pages extend it.
	 */
	private int loadedPage;
	/**
	 * Page count from the last successful response, and 0 until one arrives, which blocks paging
	 * in onReachedEnd and hasMorePages.
	 */
	private int totalPages;

	private int selectedChildIndex;
	private int selectedGroupIndex;

	/**
	 * Only the value 0 builds any groups in groupInspections; since nothing here assigns it, it
	 * stays 0.
	 */
	private int groupingMode;

	private View secondaryMenuView;

	private SlidingMenu slidingMenu;

	private TypefaceTextView zoneText;

	private TypefaceTextView startDateText;

	private TypefaceTextView endDateText;

	private TypefaceTextView dayCountText;

	private DateFormat shortDateFormat = new SimpleDateFormat("MMM dd, yyyy",
			Locale.US);

	private String title;

	/**
	 * Every inspection loaded so far, across all pages, in server order; groupInspections rebuilds
	 * the adapter's groups from it.
	 */
	private List<InnerDustbinInspection> inspections = new ArrayList<InnerDustbinInspection>();

	private PullToRefreshExpandableListView refreshList;

	private DustbinReportsTask fetchTask;

	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	MessageDialog alertDialog;

	/**
	 * Maps the group index as a string ("0", "1", ...) to that group's inspections; the adapter
	 * looks up children by index.
	 */
	public HashMap<String, List<InnerDustbinInspection>> inspectionsByGroup;

	/**
	 * Date titles in group order; position i here matches key "i" in inspectionsByGroup.
	 */
	private List<String> groupKeys;

	/**
	 * Maps each date title to the text shown in the group header, which is the same string.
	 */
	private HashMap<String, String> groupTitles;

	/**
	 * Intent value that picks the list mode: "my_bookmark", "reported", "commented" or
	 * "send_mail_dustbin_reports"; any other value sends no type to the server.
	 */
	private String extraType;

	/**
	 * Set by fetchInspections for the "reported" and send-mail modes; it hides the author and
	 * gives the description two lines.
	 */
	private boolean mineOnly;

	private InspectionAdapter listAdapter;

	private ExpandableAdapterWrapper wrapperAdapter;

	private ViewGroup emptyView;

	private ProgressBar progressBar;

	/**
	 * Picks the filter icon in onPrepareOptionsMenu: true shows home_filter, false shows
	 * home_filter_default.
	 */
	private boolean filterActive;

	private boolean filterChanged = false;

	/**
	 * True when the last fetch sent a partial zone or ward selection; updateFilterState then sets
	 * filterActive to false.
	 */
	private boolean zoneFiltered = false;

	private Toolbar toolbar;

	private TextView titleView;

	/**
	 * Row counts of the Zone and Ward tables, read in buildFilterView; fetchInspections compares
	 * the selection size with their sum.
	 */
	private int zoneCount = 0;

	private int wardCount = 0;

	private int selectedWardCount = 0;

	/**
	 * Kept in step with selectedInspections; the send-mail action refuses to start while it is 0.
	 */
	private int selectedCount;

	private List<InnerDustbinInspection> selectedInspections = new ArrayList<InnerDustbinInspection>();

	String searchQuery;

	private LinearLayout sendMailFooter;

	private TextView totalSelectedText;

	SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// The query is stored first, because the fetch started through applyFilters reads
			// searchQuery when it builds the filter.
			searchQuery = query;
			applyFilters();
			if (query!=null && query.length() > 0) {
				titleView.setText(query);
			} else if (title!=null){
				titleView.setText(title);
			}
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Returning false leaves typing to the SearchView's default handling; a search runs
			// only on submit.
			return false;
		}

	};

	private void applyFilters() {
		// Starting the refresh animation is what triggers the fetch, through the refresh listener
		// set up in setupViews.
		refreshWithLabel("Applying Filters...");
		updateFilterState();
	}

	private void refreshWithLabel(String text) {
		// isOffline returns true when there is no connection; in that case the refresh state is
		// only ended, so no fetch starts.
		if (!isOffline()) {
			emptyView.setVisibility(View.GONE);
			refreshList.setRefreshingLabel(text);
			refreshList.setRefreshing();
		} else {
			stopRefreshDelayed();
		}
	}

	/**
	 * Clears the mail selection and puts paging back to its first-load state, so the next fetch
	 * asks for page 1 and replaces the list.
	 */
	private void resetSelection() {
		selectedInspections.clear();
		selectedCount = 0;
		totalSelectedText.setText("Total Selected Reports: " + selectedCount);
		currentPage = 1;
		loadedPage = 0;
		totalPages = 0;
	}

	private void removeInspection(String inspectionId) {
		// The loop matches on a copy, and at most one entry is removed before it stops, so list
		// indexes never shift during the loop.
		List<InnerDustbinInspection> temp = new ArrayList<InnerDustbinInspection>();
		temp.addAll(inspections);
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getId().equalsIgnoreCase(inspectionId)) {
				inspections.remove(i);
				break;
			}
		}
		// Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on, the thread
		// pool is named so this task does not queue behind other serial tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new GroupInspectionsTask().execute();
		} else {
			new GroupInspectionsTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void clearSelections() {
		if (listAdapter != null) {
			listAdapter.clearSelection();
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Applies changes made on the detail screen to the matching loaded inspection by
	 * case-insensitive id, without a refetch. A null comment list leaves the existing comments in
	 * place.
	 */
	private void updateInspection(ArrayList<InnerComment> comment,
			String inspectionId, boolean bookmarked) {
		for (InnerDustbinInspection inspection : inspections) {
			if (inspectionId.equalsIgnoreCase(inspection.getId())) {
				inspection.setBookmarked(bookmarked);
				if (comment != null) {
					inspection.setComments(comment);
				}
				listAdapter.notifyDataSetChanged();
				wrapperAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void stopRefreshDelayed() {
		// The 100 ms delay lets the refresh state that was just requested settle before
		// onRefreshComplete ends it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshList.onRefreshComplete();
			}
		}, 100);
	}

	/**
	 * Shows the number of calendar days in the filter's range, counting both ends. Start Mar 1 and
	 * end Mar 3 give a difference of 2 days and "Days: 3", and the order of the two dates does not
	 * matter.
	 */
	private void updateDayCount() {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, so only whole dates
			// are compared.
			Date startDate = apiDateFormat.parse(apiDateFormat.format(filter
					.getDateStart()));
			Date endDate = apiDateFormat.parse(apiDateFormat.format(filter
					.getDateEnd()));

			long diff = 0;
			if (endDate.compareTo(startDate) > 0) {
				diff = endDate.getTime() - startDate.getTime();
			} else {
				diff = startDate.getTime() - endDate.getTime();
			}
			// Division by 86,400,000 ms is rounded, so a 23-hour span across a DST change counts as
			// 1 day.
			long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));
			System.out.print(diffDays + " days, ");
			dayCountText.setText("Days: " + (diffDays + 1));
		} catch (ParseException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a request from the shared SearchFilter and the current page, then runs
	 * DustbinReportsTask. The listener merges the result into inspections and regroups it, or
	 * reports the error. showProgress shows the full-screen spinner and is used only for the first
	 * load.
	 */
	private void fetchInspections(final boolean showProgress) {
		progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		fetchTask = new DustbinReportsTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				progressBar.setVisibility(View.GONE);
				SearchDustbinInspectionResult result = fetchTask.getResult();
				// Results that arrive after the activity is finishing or after a cancel, such as
				// the cancel done on pull-to-refresh, are dropped before any view is touched.
				if (ViewDustbinInspectionActivity.this.isFinishing()) {
					return;
				}
				if (cancelled) {
					return;
				}
				// A failed page request undoes the currentPage step from onReachedEnd. Page 1 is
				// never moved below 1.
				if (!success) {
					refreshList.onRefreshComplete();
					if (currentPage > 1)
						currentPage = currentPage - 1;
				}
				alertDialog = new MessageDialog(
						ViewDustbinInspectionActivity.this);
				if (success) {
					if (success && !cancelled) {
						totalPages = fetchTask.getResult().getTotalPages();
						loadedPage = fetchTask.getResult().getPage();
						// A first-page response (page 0 or 1) replaces the list; later pages are
						// appended after the rows already loaded.
						if (loadedPage < 2) {
							inspections.clear();
						}
						inspections
								.addAll(fetchTask.getResult()
										.getInnerDustbinInspections());
						emptyView
								.setVisibility(inspections.size() == 0 ? View.VISIBLE
										: View.GONE);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							new GroupInspectionsTask().execute();
						} else {
							new GroupInspectionsTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				} else if (result != null && result.getError() != null
						&& result.getError().getCode() == 104) {
					// The error message carries a link that is opened in the browser
					String strUrl = fetchTask.getError().getMessage();
					if (strUrl.startsWith("http://")
							|| strUrl.startsWith("https://")) {
					} else {
						strUrl = "http://" + strUrl;
					}

					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(strUrl));
					startActivity(i);
				} else if (result != null && result.getError() != null
						&& result.getError().getCode() == 302) {
					final MessageDialog dialog = new MessageDialog(
							ViewDustbinInspectionActivity.this);
					dialog.setMessage(result.getError().getMessage());
					dialog.setButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Clears the logged-in flag and returns to the home screen. CLEAR_TOP
							// removes the activities above it, and this screen also finishes
							// itself.
							UMApp.getInstance().getPreferences().setLoggedIn(false);
							Intent intent = new Intent(
									ViewDustbinInspectionActivity.this,
									FieldAppHomeScreenActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					dialog.show();

				} else if (result == null) {
					MessageDialog dialog = new MessageDialog(
							ViewDustbinInspectionActivity.this);
					dialog.setMessage(getString(R.string.error_fetching_reports));
					dialog.show();
				} else {
					MessageDialog dialog = new MessageDialog(
							ViewDustbinInspectionActivity.this);
					dialog.setMessage((result.getError() != null && result.getError().getMessage() != null) ? result
							.getError().getMessage()
							: getString(R.string.error_fetching_reports));
					dialog.show();
				}
			}

		}, "", showProgress);
		DustbinReportsTask.DustbinFilter apiFilter = fetchTask.new DustbinFilter();
		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		Date startDate = filter.getDateStart();
		Date endDate = filter.getDateEnd();
		// The dates are swapped when the start is after the end, so the request always has from ≤
		// to. The stored filter is left unchanged.
		if (startDate.after(endDate)) {
			Date start = startDate;
			startDate = endDate;
			endDate = start;
		}

		apiFilter.setFromDate(apiDateFormat.format(startDate));
		apiFilter.setToDate(apiDateFormat.format(endDate));
		if (searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
			apiFilter.setQuery(searchQuery);
		}
		// Maps the screen mode to the API type: "my_bookmark" to "bookmarked", "reported" and
		// "send_mail_dustbin_reports" to "mine", and "commented" to "commented".
		if (extraType != null && extraType.equals("my_bookmark")) {
			String typeFilter = "" + "bookmarked";
			if (typeFilter.length() > 0)
				apiFilter.setType(typeFilter);
		}else if (extraType != null && extraType.equals("reported")) {
			String typeFilter = "" + "mine";
			mineOnly = true;
			if (typeFilter.length() > 0)
				apiFilter.setType(typeFilter);
		} else if (extraType != null && extraType.equals("send_mail_dustbin_reports")) {
			String typeFilter = "" + "mine";
			mineOnly = true;
			if (typeFilter.length() > 0)
				apiFilter.setType(typeFilter);
		} else if (extraType != null && extraType.equals("commented")) {
			String typeFilter = "" + "commented";
			if (typeFilter.length() > 0)
				apiFilter.setType(typeFilter);
		}

		apiFilter.setSortBy("recent");
		apiFilter.setPage(currentPage);
		// Zone ids and ward ids go into one ids list; the server receives them together through
		// setIds.
		List<String> zones = new ArrayList<String>();
		for (Zone zone : filter.getZones()) {
			zones.add(zone.getZoneId());
		}
		for (Ward ward : filter.getWards()) {
			zones.add(ward.getWardId());
		}
		// Selecting every zone and ward counts as no area filter
		if (zones.size() == wardCount + zoneCount) {
			zoneFiltered = false;
		} else if (zones.size() > 0) {
			zoneFiltered = true;
			apiFilter.setIds(zones);
		}
		updateFilterState();
		fetchTask.setFilter(apiFilter);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			fetchTask.execute();
		} else {
			fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void updateFilterState() {
		// filterActive starts as true only when there is no search text. An applied filter or a
		// partial zone pick then sets it to false.
		filterActive = (searchQuery == null || TextUtils.isEmpty(searchQuery));
		if (filterChanged = UMApp.getInstance().isFilterApplied()) {
			filterActive = false;
		}
		if (zoneFiltered) {
			filterActive = false;
		}
		// invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the filter icon follows
		// the new filterActive value.
		invalidateOptionsMenu();
	}

	/**
	 * Inflates the filter panel and fills in its zone summary, dates and day count. As a side
	 * effect it records zoneCount and wardCount for fetchInspections. Wards and zones are loaded
	 * into the filter before anything reads them.
	 */
	private View buildFilterView() throws SQLException {
		UMApp.getInstance().getSearchFilter().loadWards();
		UMApp.getInstance().getSearchFilter().loadZones();
		LayoutInflater lf = getLayoutInflater();
		View view = lf.inflate(R.layout.filter_toilet_inspection, null);
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		zoneText = (TypefaceTextView) view.findViewById(R.id.tfZone);
		startDateText = (TypefaceTextView) view
				.findViewById(R.id.tfStartDate);
		endDateText = (TypefaceTextView) view.findViewById(R.id.tfEndDate);
		dayCountText = (TypefaceTextView) view
				.findViewById(R.id.tfDateCount);
		TypefaceTextView btnDone = (TypefaceTextView) view
				.findViewById(R.id.btnDone);
		List<Zone> zonelistsize = (List<Zone>) UMApp.getInstance().getDatabase()
				.getAll(Zone.class);
		List<Ward> wardListsize = (List<Ward>) UMApp.getInstance().getDatabase()
				.getAll(Ward.class);
		List<Ward> wardListsize1 = filter.getSelectedWard();

		zoneCount = zonelistsize.size();
		wardCount = wardListsize.size();

		String zoneText = "";
		// With no selection, or with every zone selected, the panel shows "all zones"; otherwise
		// it lists the names of the parent zones of the selected wards and of the picked zones, separated by ";".
		if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
			zoneText = getString(R.string.show_all_zones);
		} else if (filter.getZones().size() == zonelistsize.size()) {
			zoneText = getString(R.string.show_all_zones);
		} else {
			for (Ward ward : wardListsize1) {
				// selectedWardCount goes up once for each selected ward and is not reset before
				// the loop.
				if (++selectedWardCount == 1) {
					ward.getName();
				}
			}
			if (TextUtils.isEmpty(zoneText)) {
				for (Ward ward : filter.getWards()) {
					// A ward's parent zone is found by a case-insensitive zone id match against
					// the full zone table.
					Zone zone = null;
					for (int i = 0; i < zonelistsize.size(); i++) {
						if (ward.getZoneId().equalsIgnoreCase(
								zonelistsize.get(i).getZoneId())) {
							zone = ((List<Zone>) zonelistsize).get(i);
							break;
						}
					}
					// The subCategoryFiltered flag on each zone object marks zones already added,
					// so a zone is named once. Wards W1 and W2 in zone A plus a picked zone B give
					// "A;B".
					if (zone != null && !zone.isSubCategoryFiltered()) {
						zoneText += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}
			for (Zone selectedZone : filter.getZones()) {
				for (Zone zone : zonelistsize) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						zoneText += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}
			if (!TextUtils.isEmpty(zoneText)) {
				// Drops the trailing ";" left by the last name added.
				zoneText = zoneText.substring(0, zoneText.length() - 1);
			}
		}

		this.zoneText.setText(zoneText);
		// Missing dates are reset before they are formatted, because formatting a null date would
		// throw.
		if (filter.getDateStart() == null || filter.getDateEnd() == null) {
			filter.resetDates();
		}
		startDateText.setText(shortDateFormat.format(filter.getDateStart()));
		endDateText.setText(shortDateFormat.format(filter.getDateEnd()));

		updateDayCount();
		return view;
	}

	/**
	 * Binds the toolbar, list, empty view and footer, wires the refresh and adapter listeners, and
	 * then builds the sliding filter panel. It runs before the first fetch, which needs every view
	 * and the zone and ward totals set here.
	 */
	private void setupViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (title != null)
			titleView.setText(title);
		refreshList = (PullToRefreshExpandableListView) findViewById(R.id.elvChallan);
		emptyView = (ViewGroup) findViewById(R.id.lNoIssues);
		emptyView.setOnClickListener(this::showAllIssuesClick); // set and worded here: the toilet list shares this layout and has no filter
		((TextView) emptyView.findViewById(R.id.tvNoIssues)).setText("No reports\nShow all reports");
		progressBar = (ProgressBar) findViewById(R.id.issuesProgressBar);
		sendMailFooter = (LinearLayout) findViewById(R.id.llSendMailFooter);
		totalSelectedText = (TextView) findViewById(R.id.tfTotalReports);
		refreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// A pull cancels any fetch still running and restarts from page 1; the
						// cancelled task's listener returns early on the cancelled flag.
						if (!isOffline()) {
							if (fetchTask != null
									&& fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
								fetchTask.cancel(true);
							}
							refreshList.setRefreshingLabel(getString(R.string.loading));
							resetSelection();
							fetchInspections(false);
						} else {
							stopRefreshDelayed();
						}

					}
				});
		inspectionsByGroup = new HashMap<String, List<InnerDustbinInspection>>();
		groupKeys = new ArrayList<String>();
		listAdapter = new InspectionAdapter();
		wrapperAdapter = new ExpandableAdapterWrapper(listAdapter);
		refreshList.getRefreshableView().setAdapter(wrapperAdapter);
		listAdapter.setListener(new OnInspectionActionListener() {
			@Override
			public void onReachedEnd() {
				// While a fetch is running, further end-of-list signals are ignored, so a page is
				// never requested twice at the same time.
				if (fetchTask != null
						&& fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				int page = currentPage;
				int total = totalPages;

				// More pages are requested only after a response has given totalPages; currentPage
				// moves ahead before the fetch and back again if the fetch fails.
				if (total > 0 && page < total) {
					currentPage = page + 1;
					fetchInspections(false);
				}
			}

			@Override
			public void onChildCheckChanged(int groupPosition,
					int childPosition, boolean isChecked) {
				InnerDustbinInspection inspection = listAdapter.getChild(groupPosition,
						childPosition);
				// selectedCount and selectedInspections are kept in step. On uncheck, the entry
				// with the same inspection id is removed.
				if (isChecked) {
					selectedCount = selectedCount + 1;
					selectedInspections.add(inspection);
				} else {
					selectedCount = selectedCount - 1;
					// The loop stops after the first match, so each uncheck removes one entry.
					for (InnerDustbinInspection reports : selectedInspections) {
						if (reports.getId().equals(
								inspection.getId())) {
							selectedInspections.remove(reports);
							break;
						}
					}
				}
				totalSelectedText.setText("Total Selected Reports: "
						+ selectedCount);
			}
		});
		// The mail footer and its selection counter appear only in the send-mail mode.
		sendMailFooter.setVisibility((extraType != null && extraType.equals("send_mail_dustbin_reports")) ? View.VISIBLE
				: View.GONE);
		setupSlidingMenu();
	}

	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

		// When the panel closes, a changed filter is saved to the database and reapplied, and the
		// flag is cleared so the next close does not refetch again.
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				hideKeyboard(ViewDustbinInspectionActivity.this);
				if (app.getSearchFilter().isChanged()) {
					try {
						app.getDatabase()
								.save(app.getSearchFilter());
					} catch (SQLException e) {
						Logger.error(e.getMessage());
					}
					applyFilters();
					app.getSearchFilter().setChanged(false);
				}
			}
		});

		// The panel view is built once and reused whenever the sliding menu is set up again. A
		// database error while building it ends in a RuntimeException.
		if (secondaryMenuView == null) {
			try {
				secondaryMenuView = buildFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSecondaryMenu(secondaryMenuView);
		updateFilterState();
		UMApp app = UMApp.getInstance();
		// The changed flag is cleared after setup, so only edits made after this point count as
		// changes on the next panel close.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}

	// True while the server reports further pages to load
	private boolean hasMorePages() {
		return totalPages != 0 && loadedPage < totalPages;
	}

	protected boolean isOffline() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * When nothing has focus, getCurrentFocus returns null and the resulting exception is caught,
	 * so the call then does nothing.
	 */
	public void hideKeyboard(Activity ac) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) ac
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(ac.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Groups the loaded inspections by creation day; groups are keyed by their index
	public void groupInspections() throws ParseException {
		// Groups appear in the order their dates first appear in the inspections list. createdAt
		// is in seconds, so it is multiplied by 1000, and a value of 0 goes into the not_available
		// group.
		List<String> dates = new ArrayList<String>();
		HashMap<String, List<InnerDustbinInspection>> groupedItems = new HashMap<String, List<InnerDustbinInspection>>();
		if (groupingMode == 0) {
			groupTitles = new HashMap<String, String>();
			for (InnerDustbinInspection inspection : inspections) {
				String date = null;
				if (inspection.getCreatedAt() != 0) {
					Date createdDate = new Date(inspection.getCreatedAt() * 1000L);
					date = groupDateFormat.format(createdDate);
				} else {
					date = getString(R.string.not_available);
				}
				if (!dates.contains(date)) {
					dates.add(date);
					groupTitles.put(date, date);
				}
			}
			// A second pass collects the members of each date. This costs groups × inspections
			// comparisons, and with a single group of 3 items it puts all 3 under key "0".
			for (int i = 0; i < dates.size(); i++) {
				List<InnerDustbinInspection> inspectionList = new ArrayList<InnerDustbinInspection>();
				for (InnerDustbinInspection inspection : inspections) {
					String strDate = null;
					if (inspection.getCreatedAt() != 0) {
						Date date = new Date(inspection.getCreatedAt() * 1000L);
						strDate = groupDateFormat.format(date);
					} else {
						strDate = (getString(R.string.not_available));
					}

					if (strDate.equalsIgnoreCase(dates.get(i))) {
						inspectionList.add(inspection);
					}
				}
				groupedItems.put("" + i, inspectionList);
			}
		}
		// The shared collections are cleared and refilled in place, because the adapter keeps
		// reading the same map and list objects.
		inspectionsByGroup.clear();
		groupKeys.clear();
		groupKeys.addAll(dates);
		inspectionsByGroup.putAll(groupedItems);
	}

	/**
	 * Works as a toggle. If the filter panel is open it closes it and saves and reapplies a
	 * changed filter; if it is closed it opens it.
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
					app.getDatabase()
							.save(app.getSearchFilter());
				} catch (SQLException e1) {
					Logger.error(e1.getMessage());
				}
				applyFilters();
				app.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}

	/**
	 * Unlike closing the panel, this always saves the filter and restarts from page 1. A database
	 * error ends in a RuntimeException.
	 */
	public void filterDoneClick(View view) {
		resetSelection();
		slidingMenu.showContent();

		UMApp app = UMApp.getInstance();
		try {
			app.getDatabase().save(app.getSearchFilter());
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		refreshList.setRefreshing();
		updateFilterState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// The detail screen returns action "deleted", which drops the row locally, or
		// "onDataChange", which updates its bookmark flag and comments. Results without data are
		// ignored.
		if (requestCode == REQUEST_INSPECTION_DETAIL && resultCode == RESULT_OK) {
			String action = data.getStringExtra("action");
			// A result without an "action" extra would make this call throw, so the detail screen
			// must always set it.
			if (action.equalsIgnoreCase("deleted")) {
				String issueId = data.getStringExtra("extra.id");
				removeInspection(issueId);
			} else if (action.equalsIgnoreCase("onDataChange")) {
				String issueId = data.getStringExtra("extra.id");
				ArrayList<InnerComment> comment = (ArrayList<InnerComment>) data
						.getSerializableExtra("extra.comment");
				boolean isChange = data.getBooleanExtra("extra.is.report",
						false);
				if (issueId != null) {
					updateInspection(comment, issueId, isChange);
				}
			}
		} else if (requestCode == REQUEST_SELECT_ZONE) {
			// The zone picker returns the summary text and the selected ward count.
			String zone = data.getExtras().getString("extra_request");
			zoneText.setText(zone);
			selectedWardCount = data.getExtras().getInt("extra_ward_count", 0);

		}
	}

	public void onApplyFilterClicked(View view) {
		slidingMenu.showContent();
	}

	public void onBackPressed(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_toilet_inspection);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Both extras are optional; without "extra.type" no type filter is sent and the
			// send-mail footer stays hidden.
			if (extras.containsKey("extra.type")) {
				extraType = extras.getString("extra.type");
			}
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
		}

		UMApp.getInstance().loadSearchFilter();
		// The date range is reset only when the saved filter carries no pending change, so unsaved
		// date edits survive a restart of this screen.
		if (!UMApp.getInstance().getSearchFilter().isChanged()) {
			UMApp.getInstance().getSearchFilter().resetDates();
		}
		filterChanged = UMApp.getInstance().isFilterApplied();
		zoneFiltered = false;
		// The order matters: views (and the zone totals) must exist before resetSelection writes
		// the counter text and before fetchInspections reads the totals.
		setupViews();
		resetSelection();
		fetchInspections(true);
		// The "reset_selection" broadcast clears the mail selection; the receiver is unregistered
		// in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(resetReceiver,
				new IntentFilter("reset_selection"));

	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.view_citizen_issue_tab, menu);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
				.findItem(R.id.action_search));
		MenuItem item = menu.findItem(R.id.action_search);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Configure the search info and add any event listeners

		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(searchListener);
		// Attaches the expand listener to the search item.
		MenuItemCompat.setOnActionExpandListener(item,
				new SearchExpandListener(this, searchView));
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resetReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_filter) {
			btnFilterClicked(null);
			return true;
		} else if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		// menu.getItem(0) is taken to be the filter item of view_citizen_issue_tab.
		int icon = filterActive ? R.drawable.home_filter
				: R.drawable.home_filter_default;
		menu.getItem(0).setIcon(icon);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Replaces the FailedDustbinInspectionReport table with copies of the selected inspections,
	 * then opens the mail screen, which is told the report type through two extras. An insert that
	 * fails is logged and that report is skipped.
	 */
	public void onSendEmailReportsClick(View v) {
		if (selectedCount == 0) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage("You haven't selected any report.Please select atleast one report.");
			dialog.setButtonText(R.string.ok);
			dialog.show();
		} else {
			try {
				UMApp.getInstance().getDatabase()
						.clearTable(FailedDustbinInspectionReport.class);
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
			for (InnerDustbinInspection inspection : selectedInspections) {
				FailedDustbinInspectionReport report = new FailedDustbinInspectionReport();
				report.setServerId(inspection.getId());
				// getDustbin may be null, as in getChildView.
				report.setDustbinName(inspection.getDustbin() != null
						? inspection.getDustbin().getName() : null);
				report.setDescription(inspection.getDescription());
				report.setWardId(inspection.getWardId());
				report.setWardName(inspection.getWardName());
				report.setZoneId(inspection.getZoneId());
				report.setZoneName(inspection.getZoneName());
				report.setCreatedAt(inspection.getCreatedAt());
				try {
					UMApp.getInstance().getDatabase()
							.insert(FailedDustbinInspectionReport.class,
									report);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(this, RCFSendMailActivity.class);
			intent.putExtra(RCFSendMailActivity.EXTRA_REPORT_TYPE,
					"dustbin_inspection_report");
			intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE,
					"dustbin_inspection_report_multiple");
			startActivity(intent);
		}
	}

	/**
	 * Clears the search text, the applied-filter preference and the stored filter, then updates
	 * the panel labels and refetches. A database error ends in a RuntimeException.
	 */
	public void resetFilterClick(View view) {
		filterActive = true;
		Logger.debug("resetFilterClick");
		// The empty query makes fetchInspections skip setQuery, so the search term is dropped from
		// the request.
		searchQuery = "";
		filterChanged = false;
		zoneFiltered = false;

		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		UMApp.getInstance().getPreferences().setFilterApplied(false);
		try {
			filter.reset(this, false);
			UMApp.getInstance().getDatabase()
					.save(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		startDateText.setText(shortDateFormat.format(filter.getDateStart()));
		endDateText.setText(shortDateFormat.format(filter.getDateEnd()));
		zoneText.setText(R.string.show_all_zones);
		slidingMenu.showContent();
		applyFilters();
		updateDayCount();
		if (title != null)
			titleView.setText(title);
	}

	public void selectDate(final View view) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		// The dialog opens on the current start or end date, according to which row was tapped.
		if (view.getId() == R.id.llStartDate) {
			calendar.setTime(filter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}

		DatePickerDialog dpd = new DatePickerDialog(
				ViewDustbinInspectionActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year,
							int monthOfYear, int dayOfMonth) {
						// A picked date that differs from the old one in year, month or day marks
						// the filter as changed. DatePicker months are 0-based like
						// Calendar.MONTH, so the two compare directly.
						if (calendar.get(Calendar.YEAR) != year) {
							filterChanged = true;
						} else if (calendar.get(Calendar.MONTH) != monthOfYear) {
							filterChanged = true;
						} else if (calendar.get(Calendar.DATE) != dayOfMonth) {
							filterChanged = true;
						}
						// chosen keeps the current time of day; updateDayCount and the API format
						// drop it, so only the date counts.
						Calendar chosen = Calendar.getInstance();
						chosen.set(Calendar.YEAR, year);
						chosen.set(Calendar.MONTH, monthOfYear);
						chosen.set(Calendar.DATE, dayOfMonth);
						String dateText = shortDateFormat.format(chosen.getTime());
						if (view.getId() == R.id.llStartDate) {
							filter.setDateStart(chosen.getTime());
							startDateText.setText(dateText);
						} else if (view.getId() == R.id.llEndDate) {
							// An end date rejected by StringUtils.isInvalidDate is neither stored
							// nor shown, and the day count is not recomputed.
							if (StringUtils
									.isInvalidDate(
											ViewDustbinInspectionActivity.this,
											chosen.getTime()))
								return;
							filter.setDateEnd(chosen.getTime());
							endDateText.setText(dateText);
						}
						if (filterChanged) {
							UMApp.getInstance().getSearchFilter()
									.setChanged(true);
						}
						updateDayCount();
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	public void selectZone(View view) {
		startActivityForResult(new Intent(this, SelectZoneActivity.class),
				REQUEST_SELECT_ZONE);
	}

	public void showAllIssuesClick(View view) {
		resetFilterClick(view);
	}

	private BroadcastReceiver resetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("reset_selection")) {
				selectedCount = 0;
				totalSelectedText.setText("Total Selected Reports: "
						+ selectedCount);
				selectedInspections.clear();
				clearSelections();
			}
		}
	};

	/**
	 * Lets the adapter call back into the activity for paging and for checkbox changes.
	 */
	public interface OnInspectionActionListener {
		public void onReachedEnd();

		public void onChildCheckChanged(int groupPosition, int childPosition,
				boolean isChecked);
	}

	public class InspectionAdapter extends BaseExpandableListAdapter {

		private OnInspectionActionListener listener;

		private int maxGroupIndex = 0;

		/**
		 * Gives the 1-based running number of a row across groups. With groups of 3 and 2 rows,
		 * group 1 row 0 gives 3 + 0 + 1 = 4.
		 */
		private int flatPosition(int groupPosition, int childPosition) {
			int count = 0;
			for (int i = 0; i < groupPosition; i++) {
				count = count + getChildrenCount(i);
			}
			return count + childPosition + 1;
		}

		@Override
		public InnerDustbinInspection getChild(int groupPosition, int childPosition) {
			return inspectionsByGroup.get("" + groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * Clears the selected flag on every loaded inspection, so checkboxes redrawn afterwards
		 * show unchecked.
		 */
		public void clearSelection() {
			for (int i = 0; i < groupKeys.size(); i++) {
				if (inspectionsByGroup.get("" + i) == null
						|| inspectionsByGroup.get("" + i) == null)
					continue;
				for (int j = 0; j < inspectionsByGroup.get("" + i).size(); j++) {
					inspectionsByGroup.get("" + i).get(j).setSelected(false);
				}
			}
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Drawing the last child of the last group counts as reaching the end and calls
			// onReachedEnd, which may fetch the next page.
			final int maxGroup = groupKeys.size() - 1;
			if (listener != null && isLastChild && maxGroup == groupPosition) {
				selectedChildIndex = childPosition;
				selectedGroupIndex = groupPosition;
				listener.onReachedEnd();
			}
			maxGroupIndex = Math.max(maxGroupIndex, groupPosition);
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.item_toilet_inspection_list, null);
				holder = new ViewHolder();
				holder.indexText = ((TextView) convertView
						.findViewById(R.id.tvIssueIndex));
				holder.authorText = ((TextView) convertView
						.findViewById(R.id.tvAuthor));
				holder.authorText = ((TextView) convertView
						.findViewById(R.id.tvAuthor));
				holder.titleLabel = ((TypefaceTextView) convertView
						.findViewById(R.id.tvTitlename));
				holder.dustbinNameText = ((TypefaceTextView) convertView
						.findViewById(R.id.tvToilerName));
				holder.submitDateText = ((TextView) convertView
						.findViewById(R.id.tvSubmitDate));
				holder.zoneText = ((TypefaceTextView) convertView
						.findViewById(R.id.tvZone));
				holder.wardText = ((TypefaceTextView) convertView
						.findViewById(R.id.tvWard));
				holder.descriptionText = ((TypefaceTextView) convertView
						.findViewById(R.id.tvDescription));
				holder.loadingItems = ((ViewGroup) convertView
						.findViewById(R.id.loadingItems));
				holder.photoView = (ImageView) convertView
						.findViewById(R.id.ivPhoto);
				holder.photoFrame = (FrameLayout) convertView
						.findViewById(R.id.flPhoto);
				holder.mainLayout = (LinearLayout) convertView
						.findViewById(R.id.llMain);
				holder.mailCheckBox = (CheckBox) convertView
						.findViewById(R.id.cbSendMail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind reads the inspection fresh and resets each field, because a recycled row
			// still holds another inspection's values.
			final InnerDustbinInspection inspection = inspectionsByGroup.get(""
					+ groupPosition).get(childPosition);

			holder.titleLabel.setText(getString(R.string.dustbin) + ": ");
			holder.photoFrame.setBackgroundResource(UMApp.getInstance()
					.getPlaceholderBackground());
			
			holder.indexText.setText(""
					+ flatPosition(groupPosition, childPosition));
			
			if (mineOnly) {
				holder.authorText.setVisibility(View.GONE);
				holder.descriptionText.setMaxLines(2);
				holder.descriptionText.setMinLines(2);
			} else {
				holder.authorText.setText(inspection.getAuthor());
				holder.descriptionText.setMaxLines(1);
				holder.descriptionText.setMinLines(1);
			}
			
			if (inspection.getDescription() != null
					&& !inspection.getDescription().trim().equals("")) {
				holder.descriptionText.setText(inspection.getDescription());
			} else {
				holder.descriptionText.setText("No Description");
			}
			// Loading through Picasso into a reused view replaces any earlier request for it.
			// Without an attachment, the pending request is cancelled so a stale image cannot
			// arrive later.
			if (inspection.getAttachments() != null) {
				String url = inspection.getAttachments().getOriginal();
				Picasso.get().load(url)
						.into(holder.photoView);
			} else {
				Picasso.get().cancelRequest(holder.photoView);
				holder.photoView.setImageDrawable(null);
			}
			if (inspection.getDustbin() != null) {
				holder.dustbinNameText.setText(inspection.getDustbin().getName());
			} else {
				holder.dustbinNameText.setText("");
			}
			if (inspection.getCreatedAt() == 0) {
				holder.submitDateText.setText("Not Available");
			} else {
				Date date = new Date(inspection.getCreatedAt() * 1000L);
				String dateText = UMApp.getInstance().formatDate(date, false);
				holder.submitDateText.setText(dateText);
			}
			
			holder.zoneText.setText(UMApp.getInstance().valueOrDefault(inspection.getZoneName(), "00-Others"));
			holder.wardText.setText(UMApp.getInstance().valueOrDefault(inspection.getWardName(), "00-Others"));
			// A loading footer is shown under the very last row while the server reports more
			// pages.
			boolean isFooter = groupPosition == maxGroup && hasMorePages()
					&& isLastChild;
			holder.loadingItems.setVisibility(isFooter ? View.VISIBLE
					: View.GONE);
			final ViewHolder checkHolder = holder;
			// The click listeners are set again on every bind, so they capture the inspection and
			// position of this bind, not of the view's earlier use.
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOffline())
						return;
					Intent intent = new Intent(
							ViewDustbinInspectionActivity.this,
							DustbinInspectionDetailActivity.class);
					intent.putExtra("data", (InnerDustbinInspection) inspection);
					intent.putExtra("extra.is.report", inspection.isBookmarked());
					intent.putExtra("extra.type", extraType);
					startActivityForResult(intent, REQUEST_INSPECTION_DETAIL);
				}
			});

			if (extraType != null
					&& extraType.equals("send_mail_dustbin_reports")) {
				holder.mailCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.mailCheckBox.setVisibility(View.GONE);
			}
			// The checkbox state comes from the inspection's selected flag, so checks survive
			// scrolling and view reuse.
			if (inspection.isSelected()) {
				holder.mailCheckBox.setChecked(true);
			} else {
				holder.mailCheckBox.setChecked(false);
			}
			holder.mailCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set from the checkbox state after the click, before the activity
					// updates its count and list.
					inspection.setSelected(checkHolder.mailCheckBox.isChecked());
					if (listener != null) {
						listener.onChildCheckChanged(groupPosition,
								childPosition, checkHolder.mailCheckBox.isChecked());
					}
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group index with no entry, such as one past the current groups, has 0 children.
			if (inspectionsByGroup.get("" + groupPosition) != null) {
				int count = inspectionsByGroup.get("" + groupPosition).size();
				Logger.verbose("getChildrenCount - " + groupPosition
						+ " - Count " + count);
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.item_mchallan_list_header, null);
				holder.parentNameText = ((TypefaceTextView) convertView
						.findViewById(R.id.tvParentName));
				holder.parentValueText = ((TypefaceTextView) convertView
						.findViewById(R.id.tvParentValue));
				holder.childValueText = ((TypefaceTextView) convertView
						.findViewById(R.id.tvChildValue));
				holder.arrowView = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The header text comes from groupTitles, found through the date key at this position.
			holder.parentValueText.setText(groupTitles
					.get(groupKeys.get(groupPosition)));
			if (isExpanded) {
				holder.arrowView.setImageResource(R.drawable.arrow_expand);
			} else {
				holder.arrowView.setImageResource(R.drawable.arrow_collapse);
			}
			holder.parentNameText.setVisibility(View.GONE);
			holder.childValueText.setVisibility(View.GONE);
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

		public void setListener(OnInspectionActionListener listener) {
			this.listener = listener;
		}

		private class ViewHolder {
			private TypefaceTextView parentNameText;
			private TypefaceTextView parentValueText;
			private TypefaceTextView childValueText;
			private ImageView arrowView;
			public TextView indexText;
			public TextView authorText;
			public TextView descriptionText;
			public TextView dustbinNameText;
			public TextView titleLabel;
			public TextView submitDateText;
			public TextView zoneText;
			public TextView wardText;
			public ViewGroup loadingItems;
			public LinearLayout mainLayout;
			public FrameLayout photoFrame;
			public ImageView photoView;
			public CheckBox mailCheckBox;
		}
	}

	/**
	 * Runs groupInspections and rebuilds the list on the UI thread. The background step is empty,
	 * so everything happens in onPostExecute.
	 */
	private class GroupInspectionsTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				ViewDustbinInspectionActivity.this.groupInspections();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Any running pull-to-refresh is ended once the new data is grouped.
			if (refreshList != null && refreshList.isRefreshing()) {
				refreshList.onRefreshComplete();
			}
			// A new wrapper is set on the list each time, so it is built over the freshly grouped
			// data.
			wrapperAdapter = new ExpandableAdapterWrapper(listAdapter);
			refreshList.getRefreshableView().setAdapter(wrapperAdapter);
			if (wrapperAdapter != null) {
				refreshList.getRefreshableView().invalidateViews();
				listAdapter.notifyDataSetChanged();
				wrapperAdapter.notifyDataSetChanged();
				int count = wrapperAdapter.getGroupCount();
				// Every group is collapsed and then expanded, so every group ends up expanded
				// after each reload.
				for (int j = 0; j < count; j++) {
					refreshList.getRefreshableView().collapseGroup(j);
				}
				for (int j = 0; j < count; j++) {
					refreshList.getRefreshableView().expandGroup(j);
				}
			}
			emptyView.setVisibility((inspections.size() == 0) ? View.VISIBLE
					: View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
