/*
 * Shows a paged, pull-to-refresh list of mechanical sweeping reports, with a right-hand sliding
 * panel for picking a date range and zones or wards. The shared SearchFilter held by UMApp carries
 * the filter state. The panel edits it, a changed filter is saved to the database when the panel
 * closes or Done or Reset is pressed, and fetchReports reads it to set up a
 * MechanicalRoadSweeperTask. Paging state lives in AppPreferences as the last queried page, last
 * received page and page count, and is reset whenever the filter is applied. Each task result
 * either fills the shared reports list shown by the adapter, or handles a server error code by
 * opening a browser, logging out or opening profile editing.
 */
package com.fendevel.smartcity311.fieldapp.mechanicalRoadSweeper;

import app.util.ActivityUtils;
import app.util.NetworkUtils;
import app.util.Logger;
import app.util.AppPreferences;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.model.mechanical_road_sweeper.MechanicalRoadSweeperResponse;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapter.ReportListAdapter;


import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.MechanicalRoadSweeperTask;
import app.task2.ApiTask;

public class MechanicalRoadSweeperReportListActivity extends RoboActivity {

	/**
	 * Created once by populateList and bound to the reports list; it is null until then, so
	 * reloadFilteredReports and the title click must not run earlier.
	 */
	private ReportListAdapter reportAdapter;

	@InjectView(R.id.ibFilter)
	private ImageButton filterButton;

	/**
	 * Built inside the filter panel by createFilterView; updateFilterIcon and fetchReports read
	 * its text, so the panel must exist before either runs.
	 */
	private EditText searchInput;

	private View filterView;

	@InjectView(R.id.tfTitleFull)
	private TextView fullTitleText;

	private SlidingMenu slidingMenu;

	@InjectView(R.id.lvForm)
	private PullToRefreshListView reportListView;

	@InjectView(R.id.issuesProgressBar)
	private ProgressBar progressBar;

	private LinearLayout requestTypeLayout;

	@InjectView(R.id.ivBack)
	private ImageButton backButton;

	@InjectView(R.id.lNoIssues)
	private ViewGroup emptyView;

	/**
	 * filterActive mirrors UMApp.isFilterActive but is also set true by a changed date pick;
	 * zoneFiltered is set by fetchReports when only part of the zones and wards is requested.
	 */
	private boolean filterActive = false;
	private boolean zoneFiltered = false;

	private TypefaceTextView startDateText;
	private TypefaceTextView endDateText;
	private TypefaceTextView zoneText;
	private TypefaceTextView dateCountText;


	@InjectView(R.id.tfTitle)
	private TextView titleText;

	String title = "";
	String type = "";

	/**
	 * Backing list shared with the adapter; fetchReports clears it for the first page and appends
	 * later pages.
	 */
	private List<MechanicalRoadSweeperResponse.MechanicalSweepingReport> reports = new ArrayList<MechanicalRoadSweeperResponse.MechanicalSweepingReport>();

	/**
	 * Totals of all stored zones and wards, counted when the panel is built, used to tell a full
	 * selection from a partial one.
	 */
	private int zoneCount = 0;
	private int wardCount = 0;
	/**
	 * Most recent task, kept so a pull-to-refresh can cancel one still running.
	 */
	private MechanicalRoadSweeperTask reportTask;

	/**
	 * Display format for panel labels; apiDateFormat is the day-only form sent to the server and
	 * also used to strip the time of day.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * resumed marks the first onResume, which alone starts the initial fetch; resetKeepsZones is
	 * only false in this class and is passed to SearchFilter.reset.
	 */
	private boolean resumed = false;
	private boolean resetKeepsZones = false;
	private boolean isFromStaffReport = false;


	/**
	 * Inflates the filter panel, binds its widgets to fields and fills them from the shared
	 * SearchFilter; it also records the zone and ward totals that fetchReports compares against.
	 */
	private View createFilterView () throws SQLException {
		View filterView = getLayoutInflater().inflate(R.layout.filter_officer, null);
		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		requestTypeLayout = (LinearLayout) filterView.findViewById(R.id.llRequestType);
		requestTypeLayout.setVisibility(View.GONE);

		searchInput = (EditText) filterView.findViewById(R.id.edSearch);
		zoneText = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
		dateCountText = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);

		List<Zone> zones = UMApp.getInstance().getDatabase().queryAll(Zone.class);
		List<Ward> wards = UMApp.getInstance().getDatabase().queryAll(Ward.class);
		zoneCount = zones.size();
		wardCount = wards.size();

		String zoneString = "";


		// if nothing is selected or all zones are selected, use the default message - show all zones
		// else show a semicolon separated list of the zones of the filtered wards and the filtered zones
		if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
			// nothing is selected
			zoneString = getString(R.string.show_all_zones);
		} else if (filter.getZones().size() == zones.size()) {
			// Selecting every zone counts as showing all, whatever wards are selected.
			zoneString = getString(R.string.show_all_zones);
		} else {
			// Lists each parent zone of a selected ward, then each selected zone, using the zone's
			// filtered flag so a name appears once; wards in zone North plus selected zones North
			// and East give "North;East;", trimmed to "North;East".
			if (TextUtils.isEmpty(zoneString)) {
				for (Ward ward : filter.getWards()) {
					Zone parentZone = null;

					for (int i = 0; i < zones.size(); i++) {
						if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
							parentZone = zones.get(i);
							break;
						}
					}

					// A ward whose zone id matches no stored zone adds nothing.
					if ((parentZone != null) && !parentZone.isSubCategoryFiltered()) {
						zoneString += String.format("%s;", parentZone.getName());
						parentZone.setSubCategoryFiltered(true);
					}
				}
			}

			for (Zone selectedZone : filter.getZones()) {
				for (Zone zone : zones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						zoneString += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}

			// Drops the trailing semicolon; when nothing matched, the empty string is left as it
			// is.
			if (!TextUtils.isEmpty(zoneString)) {
				zoneString = zoneString.substring(0, zoneString.length() - 1);
			}

		}

		zoneText.setText(zoneString);

		final TypefaceTextView btnDone = (TypefaceTextView) filterView.findViewById(R.id.btnDone);
		// The keyboard's search key hides the keyboard and acts as a click on the panel's Done
		// button; other actions are not consumed.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager in = (InputMethodManager) MechanicalRoadSweeperReportListActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					btnDone.performClick();
					handled = true;
				}

				return handled;
			}

		});

		startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
		endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);

		// Missing dates are filled by resetDates so the labels below do not format a null date.
		if (filter.getDateStart() == null || filter.getDateEnd() == null) {
			filter.resetDates();
		}
		startDateText.setText(displayDateFormat.format(filter.getDateStart()));
		endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

		// The text search box is hidden on this screen, though updateFilterIcon and fetchReports
		// still read its text.
		searchInput.setVisibility(View.GONE);
		updateDayCount();

		return filterView;
	}

	/**
	 * Attaches the sliding menu with the filter panel on the right; the close listener saves a
	 * changed filter and reloads, so panel edits apply when it is dismissed.
	 */
	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				UMApp application = UMApp.getInstance();
				MechanicalRoadSweeperReportListActivity.this.hideKeyboard(MechanicalRoadSweeperReportListActivity.this);
				if (application.getSearchFilter().isChanged()) {
					try {
						application.getDatabase().saveSearchFilter(application.getSearchFilter());
					} catch (SQLException e) {
						Logger.error(e.getMessage());
					}
					reloadFilteredReports();
					application.getSearchFilter().setChanged(false);
				}
			}
		});

		// The panel is built once; a database failure is rethrown as a RuntimeException.
		if (filterView == null) {
			try {
				filterView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(SlidingMenu.RIGHT);

		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(filterView);

		updateFilterIcon();

		// Clears any changed flag left from loading so the first close of the panel does not
		// trigger a reload.
		UMApp application = UMApp.getInstance();
		if (application.getSearchFilter().isChanged()) {
			application.getSearchFilter().setChanged(false);
		}
	}

	/**
	 * Resets paging, clears the list and starts the refresh indicator with a filter label; the
	 * fetch itself is left to the refresh listener set in onCreate, and the adapter must already
	 * exist.
	 */
	private void reloadFilteredReports() {
		resetPagination();
		emptyView.setVisibility(View.GONE);
		reportListView.setRefreshingLabel("Applying Filters...");
		reportListView.setRefreshing();
		reportAdapter.clear();
		updateFilterIcon();
	}

	/**
	 * The next request asks for page 1, received page 0 makes the next result replace the list,
	 * and page count 0 blocks load-more.
	 */
	private void resetPagination() {
		AppPreferences preferences = UMApp.getInstance().getPreferences();
		preferences.setLastQueriedPage(1);
		preferences.setLastReceivedPage(0);
		preferences.setPagesCount(0);
	}

	private void clearSavedSearch() {
		AppPreferences preferences = UMApp.getInstance().getPreferences();
		preferences.setSavedDescription("");
		preferences.setSavedTitle("");
	}

	/**
	 * The stored value is in seconds; multiplying by the long 1000l keeps it from overflowing int,
	 * so 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
	 */
	private void updateLastUpdatedLabel() {
		Resources rec = this.getResources();
		String lastUpdatedLabel = rec.getString(R.string.last_updated);

		int timestamp = UMApp.getInstance().getPreferences().getLastUpdated();
		Date lastUpdatedDate = new Date(timestamp * 1000l);
		String formattedDate = SimpleDateFormat.getDateTimeInstance().format(lastUpdatedDate);
		String lastUpdatedString = lastUpdatedLabel + " " + formattedDate;
		reportListView.setLastUpdatedLabel(lastUpdatedString);
	}

	/**
	 * Stores whole seconds as an int, the unit updateLastUpdatedLabel reads back.
	 */
	private void saveLastUpdated (Date date) {
		int seconds = (int) (date.getTime() / 1000);
		UMApp.getInstance().getPreferences().setLastUpdated(seconds);
		updateLastUpdatedLabel();
	}

	/**
	 * Ends the refresh animation after 100 ms on the thread that created the Handler, used when a
	 * pull does not fetch.
	 */
	private void scheduleRefresh() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				reportListView.onRefreshComplete();
			}
		}, 100);
	}

	/**
	 * Shows the inclusive count of days between the filter dates, whichever is earlier.
	 */
	private void updateDayCount() {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		try{
			// Formatting and then parsing with the day-only pattern drops the time of day, so the
			// difference is whole days.
			Date date_holiday_start = apiDateFormat.parse(apiDateFormat.format(filter.getDateStart()));
			Date date_holiday_end = apiDateFormat.parse(apiDateFormat.format(filter.getDateEnd()));
			long days = 0 ;
			if(date_holiday_end.compareTo(date_holiday_start) >0){
				// Rounding absorbs a day that is an hour short or long across a clock change; from
				// Mar 1 to Mar 3 the difference is 2 and the label reads "Days: 3".
				days = Math.round((date_holiday_end.getTime() - date_holiday_start.getTime())/(double)(1000*60*60*24));
			}else{
				days = Math.round((date_holiday_start.getTime() - date_holiday_end.getTime())/(double)(1000*60*60*24));
			}

			System.out.print(days+" days, ");
			dateCountText.setText("Days: " +(days +1));
		}catch(ParseException e1){
			e1.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Picks home_filter only when the filter is default and there is no search text, active date
	 * filter or partial zone filter; otherwise it picks home_filter_default.
	 */
	private void updateFilterIcon() {
		filterActive = UMApp.getInstance().isFilterActive();
		boolean isDefaultIcon = UMApp.getInstance().getSearchFilter().isDefault();
		String searchText = searchInput.getText().toString();
		if (searchText.length() > 0) {
			isDefaultIcon = false;
		}
		if (filterActive) {
			isDefaultIcon = false;
		}
		if (zoneFiltered) {
			isDefaultIcon = false;
		}
		int filterIcon = (isDefaultIcon ? R.drawable.home_filter : R.drawable.home_filter_default);
		filterButton.setImageResource(filterIcon);
	}

	/**
	 * Builds a task from the shared filter and paging state and runs it; its listener merges the
	 * page into reports and refreshes the list.
	 */
	@SuppressLint("NewApi")
	private void fetchReports() {
		MechanicalRoadSweeperTask task = new MechanicalRoadSweeperTask(MechanicalRoadSweeperReportListActivity.this,"",null);
		reportTask = task;
		// The page number comes from preferences, so onLoadMore only increments it before calling
		// here.
		task.setPageNumber(UMApp.getInstance().getPreferences().getLastQueriedPage());
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		Date dateStart = filter.getDateStart();
		Date dateEnd = filter.getDateEnd();
		// Swapping makes the earlier date go first even if the user picked them reversed.
		if (dateStart.after(dateEnd)) {
			Date tempDate = dateStart;
			dateStart = dateEnd;
			dateEnd = tempDate;
		}
		// The earlier date goes through setEndDate and the later through setWardCode, both as
		// yyyy-MM-dd.
		task.setEndDate(apiDateFormat.format(dateStart));
		task.setWardCode(apiDateFormat.format(dateEnd));
		// Zone ids and ward ids are collected into one list.
		List<String> allFilteredLocationIds = new ArrayList<String>();

		for (Zone zone : filter.getZones()) {
			allFilteredLocationIds.add(zone.getZoneId());
		}

		for (Ward ward : filter.getWards()) {
			allFilteredLocationIds.add(ward.getWardId());
		}

		// if all zones and wards are selected, show all
		// if some are selected then filter based on zones and wards
		if (allFilteredLocationIds.size() == (wardCount + zoneCount)) {
			// When the list holds as many ids as there are zones and wards in total, no location
			// filter is sent; with none selected, zoneFiltered keeps its previous value and
			// nothing is sent either.
			zoneFiltered = false;
		}else if(allFilteredLocationIds.size() >0){
			zoneFiltered = true;
			task.setVehicleIds(allFilteredLocationIds);
		}


		// The type extra from the launching intent is passed through setStartDate.
		task.setStartDate(type);
		updateFilterIcon();
		String searchText = searchInput.getText().toString();
		if (searchText.length() > 0) {
			// Search text is sent through setReserved only when it is not empty.
			task.setReserved(searchText);
		}
		task.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean result, boolean fromCache) {
				if (!result) {
					if (task.getInnerError() != null) {
						if (task.getInnerError().getCode() == 104) {
							String upgradeUrl = task.getInnerError().getMessage();
							if (!upgradeUrl.startsWith("http://") && !upgradeUrl.startsWith("https://")){
								upgradeUrl = "http://" + upgradeUrl;
							}
							Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
							startActivity(browse);
						}else if(task.getInnerError().getCode() == 302){
							final MessageDialog dialogs = new MessageDialog(MechanicalRoadSweeperReportListActivity.this);
							dialogs.setMessage(task.getInnerError().getMessage());
							dialogs.setOnOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogs.dismiss();

									UMApp.getInstance().getPreferences().setLogged(false);

									Intent intent = new Intent(MechanicalRoadSweeperReportListActivity.this, FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								}
							});
							dialogs.show();
						}else if(task.getInnerError().getCode() == 409){
							UMApp.getInstance().getPreferences().setMobileVerified(false);
							final MessageDialog dialogs = new MessageDialog(MechanicalRoadSweeperReportListActivity.this);
							dialogs.setMessage(task.getInnerError().getMessage());
							dialogs.setOnOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogs.dismiss();
									Intent intent = new Intent(MechanicalRoadSweeperReportListActivity.this,EditProfileActivity.class);
									startActivity(intent);
									finish();
								}
							});
							dialogs.show();
						}
					}
				}
				// A cached result leaves reports unchanged; a fresh one stamps the update time,
				// replaces the list while the last received page is below 2, and otherwise
				// appends.
				if (result && !fromCache) {
					saveLastUpdated(new Date());
					if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2) {
						reports.clear();
					}
					if (!task.getSweeperResponse().getMechanical_sweeping_reports().isEmpty()) {
						reports.addAll(task.getSweeperResponse().getMechanical_sweeping_reports());
					}
				}
				// Runs for every result, so the spinner and refresh indicator stop even on
				// failure.
				reportListView.onRefreshComplete();
				populateList();
				progressBar.setVisibility(View.GONE);
			}

		});

		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
		// executor lets this task run beside others.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Returns what showNoInternetIfOffline reports; onRefresh fetches only when this is false.
	 */
	protected boolean isNetworkAvailable() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * Binds reports to the list and creates the adapter on the first call; before the first
	 * onResume it also resets paging.
	 */
	public void populateList() {
		if (!resumed) {
			resetPagination();
		}
		emptyView.setVisibility((reports.size() == 0) ? View.VISIBLE : View.GONE);
		if (reportAdapter == null) {
			reportAdapter = new ReportListAdapter(this, reports,isFromStaffReport);
			reportAdapter.setAnnexureListener(new ReportListAdapter.AnnexureListener() {

				@Override
				public void onItemSelected(String issueId) {
				}

				@Override
				public void onLoadMore() {
					AppPreferences preferences = UMApp.getInstance().getPreferences();
					int lastQueriedPage = preferences.getLastQueriedPage();
					int pagesCount = preferences.getPagesCount();
					// Loads the next page only while below the known page count: with 3 pages and
					// page 1 queried, page 2 is requested; at page 3 or with a count of 0 nothing
					// happens.
					if (pagesCount > 0 && lastQueriedPage < pagesCount) {
						lastQueriedPage++;
						preferences.setLastQueriedPage(lastQueriedPage);
						fetchReports();
					}
				}
			});
			reportListView.setAdapter(reportAdapter);
		} else {
			// Later calls hand the same list back to the adapter.
			reportAdapter.setReports(reports);
		}
		AppPreferences preferences = UMApp.getInstance().getPreferences();
		if (preferences.isNoIssuesDisplay()) {
			preferences.setNoIssuesDisplay(true);
			emptyView.setVisibility((reports.size() == 0) ? View.VISIBLE : View.GONE);
		}
		Resources res = getResources();
		String loadingLabel = res.getString(R.string.loading);
		reportListView.setRefreshingLabel(loadingLabel);
	}


	public void backClick(View view) {
		finish();
	}

	public void btnBackClick(View view) {
		finish();
	}

	/**
	 * Toggles the right panel; closing it here saves and reloads a changed filter, as the close
	 * listener does.
	 */
	public void btnFilterClicked(View view) {
		if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();

			UMApp application = UMApp.getInstance();

			if (application.getSearchFilter().isChanged()) {
				try {
					application.getDatabase().saveSearchFilter(
							application.getSearchFilter());
				} catch (SQLException e) {
					Logger.error(e.getMessage());
				}
				reloadFilteredReports();
				application.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}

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
	 * Saves the filter whether or not it changed, resets paging and starts a refresh; a database
	 * error is rethrown.
	 */
	public void filterDoneClick(View v) {
		slidingMenu.showContent();
		UMApp application = UMApp.getInstance();
		try {
			application.getDatabase().saveSearchFilter(application.getSearchFilter());
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		resetPagination();
		reportListView.setRefreshing();
		updateFilterIcon();
	}

	/**
	 * Result code 60, not the request code, marks a return from zone selection; the returned label
	 * replaces the zone text and the filter reloads its zones and wards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 60) {
			Bundle bundle = data.getExtras();
			String request = bundle.getString("extra_request");
			zoneText.setText(request);
			UMApp.getInstance().getSearchFilter().loadZones();
			UMApp.getInstance().getSearchFilter().loadWards();
		}
	}

	public void onApplyFilterClicked(View v) {
		slidingMenu.showContent();
	}

	@Override
	public void onBackPressed() {
		// Back closes the filter panel first when it is open.
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Order matters: injected views exist only after setContentView, setupViews needs the title
	 * extra, the filter must load before setupSlidingMenu builds the panel from it, and
	 * populateList creates the adapter that later reloads clear.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mechanical_road_sweeper_report_list);

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
			if (extras.containsKey("type")) {
				type = extras.getString("type");
			}
			if (extras.containsKey("isFromStaffReport")) {
				isFromStaffReport = extras.getBoolean("isFromStaffReport");
			}
		}

		isNetworkAvailable();
		setupViews();
		updateLastUpdatedLabel();
		UMApp.getInstance().loadSearchFilter();
		// Dates are reset on each creation, so a saved date range is not reused.
		UMApp.getInstance().getSearchFilter().resetDates();
		filterActive = UMApp.getInstance().isFilterActive();
		zoneFiltered = false;

		reportListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				emptyView.setVisibility(View.GONE);
				// A refresh cancels a running task, resets paging and fetches page 1; otherwise it
				// only ends the animation.
				if (! isNetworkAvailable()) {
					if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING)
						reportTask.cancel(true);
					resetPagination();
					fetchReports();
				} else {
					scheduleRefresh();
				}
			}
		});

		setupSlidingMenu();
		populateList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		clearSavedSearch();
		// Only the first resume starts loading: with no reports it shows the progress bar and
		// fetches directly, otherwise it starts a pull-to-refresh; offline it does nothing.
		if (! resumed) {
			resumed = true;
			if (NetworkUtils.isNetworkAvailable()) {
				if (reports.size() == 0) {
					emptyView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					fetchReports();
				} else {
					reportListView.setRefreshing();
				}
			}

		}
	}

	/**
	 * Any failure, such as having no focused view, is ignored.
	 */
	public void hideKeyboard (Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ignored) {

		}
	}

	/**
	 * Restores the default filter and saves it with the changed flag cleared, so the menu's close
	 * listener does not reload a second time; then it resets the panel labels and reloads.
	 */
	public void resetFilterClick(View v) {
		filterActive = false;
		zoneFiltered = false;
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			filter.reset(this, resetKeepsZones);
			UMApp.getInstance().getDatabase().saveSearchFilter(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		searchInput.setText("");
		startDateText.setText(displayDateFormat.format(filter.getDateStart()));
		endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
		zoneText.setText(R.string.show_all_zones);
		updateDayCount();
		slidingMenu.showContent();
		reloadFilteredReports();
	}

	/**
	 * Opens a date picker seeded with the filter date for the tapped row and capped at today.
	 */
	public void selectDate(final View view) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		if (view.getId() == R.id.llStartDate) {
			calendar.setTime(filter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {

				// Any difference from the seeded date marks the filter active and, below, changed.
				if (calendar.get(Calendar.YEAR) != year) {
					filterActive = true;
				} else if (calendar.get(Calendar.MONTH) != month) {
					filterActive = true;
				} else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
					filterActive = true;
				}

				Calendar myCalendar = Calendar.getInstance();
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, month);
				myCalendar.set(Calendar.DAY_OF_MONTH, day);
				String formattedDate = displayDateFormat.format(myCalendar.getTime());
				if (view.getId() == R.id.llStartDate) {
					filter.setDateStart(myCalendar.getTime());
					startDateText.setText(formattedDate);
				} else if (view.getId() == R.id.llEndDate) {
					// An end date rejected by isInvalidDate leaves both the filter and the label
					// untouched.
					boolean invalidDate = StringUtils.isInvalidDate(MechanicalRoadSweeperReportListActivity.this, myCalendar.getTime());
					if (invalidDate) return;
					filter.setDateEnd(myCalendar.getTime());
					endDateText.setText(formattedDate);
				}
				if (filterActive) {
					UMApp.getInstance().getSearchFilter().setChanged(true);
				}
				updateDayCount();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.getDatePicker().setMaxDate((new Date()).getTime());
		datePickerDialog.show();
	}

	public void selectZone (View view) {
		Intent switchToZoneSelection = new Intent(this, SelectZoneActivity.class);
		// Request code 60 is sent, but onActivityResult checks for result code 60.
		startActivityForResult(switchToZoneSelection, 60);
	}

	public void showAllIssuesClick(View view) {
		emptyView.setVisibility(View.GONE);
		resetFilterClick(view);
	}


	/**
	 * Tapping the title scrolls the list to its top when it has items.
	 */
	void setupViews() {
		titleText.setText(title);
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (reportAdapter.getCount() > 0) {
					if (reportListView.getRefreshableView() != null) {
						reportListView.getRefreshableView().smoothScrollToPosition(0);
					}
				}
			}
		});

		fullTitleText.setText("Staff - GPS Road Checking Forms");

		reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MechanicalRoadSweeperReportListActivity.this, ViewReportPDFActivity.class);
				// position - 1 skips the header row that the pull-to-refresh list places before
				// the first report.
				intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, reports.get(position - 1).get_id());
				intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "MECHANICAL_ROAD_SWEEPER");
				startActivity(intent);
			}
		});
	}
}
