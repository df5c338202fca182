/*
 * Shows a pull-to-refresh list of attendance counts for one chosen day, grouped by zone,
 * designation, department or group according to the stored sort type. onCreate binds the views,
 * builds the right-hand filter menu and starts loadWhosIn, which sends the filter's office and
 * zone/ward ids, the sort key and the date to WhosInTask. On success the count list for the
 * current sort is kept, and AttendanceSummaryTask turns it into WardItem rows on the UI thread for
 * WardCountAdapter. Tapping a row either fetches that row's attendance with FetchAttendanceTask or
 * reuses what the row already holds, then hands it to WhosInZoneActivity through the static
 * attendanceMap. Changing the filter, sort tab or date clears the results and reloads through the
 * refresh listener or loadWhosIn.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import app.task2.ApiTask;
import app.dialog.MessageDialog;
import app.task.FetchAttendanceTask;
import app.task.WhosInTask;
import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectOfficeActivity;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.FetchAttendanceResult;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.network.result.WhosInResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class WhosInAMCActivity extends RoboActivity {
	
	@InjectView(R.id.textHeader)
	private TextView headerText;
    
    @InjectView(R.id.tvSortUserDepartment)
  	private TextView departmentSortText;
    @InjectView(R.id.tvSortUserGroup)
   	private TextView groupSortText; 
    
    @InjectView(R.id.llSortUserDepartment)
  	private LinearLayout departmentSortLayout;
    @InjectView(R.id.llSortUserGroup)
   	private LinearLayout groupSortLayout;

	
	@InjectView(R.id.tvSortUserRole)
	private TextView designationSortText;
	@InjectView(R.id.tvSortZoneWard)
	private TextView zoneWardSortText;
	@InjectView(R.id.llSortDesignation)
	private LinearLayout designationSortLayout;
	@InjectView(R.id.llSortZoneWard)
	private LinearLayout zoneWardSortLayout;

	/**
	 * Kept as a field so its result listener can read getResult() and selectDate can cancel a load
	 * that is still running.
	 */
	private WhosInTask whosInTask;
	@InjectView(R.id.issuesProgressBar)
	private ProgressBar progressBar;
	@InjectView(R.id.ibFilter)
	private ImageButton filterButton;

	private PullToRefreshListView listView;
	@InjectView(R.id.lNoIssues)
	private ViewGroup noIssuesView;

	/**
	 * Set from the officers or the users list of the last successful result, depending on
	 * showOfficers; the refresh listener checks whether it is empty to decide between
	 * re-summarising and finishing.
	 */
	private List<InnerAttendance> attendanceList;
	
	/**
	 * Rows behind WardCountAdapter. buildWardItems and clearResults empty and refill this same
	 * instance, so the adapter never needs a new list.
	 */
	private List<WardItem> wardItems;
	private TextView startDateText;
	/**
	 * Starts as the moment bindViews runs; selectDate replaces it, and every request sends it
	 * through queryDateFormat.
	 */
	private Date selectedDate;
	/**
	 * Format for the date label; queryDateFormat below gives the year-month-day form sent with
	 * each request.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat queryDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private TextView totalCountText;
	private LinearLayout totalCountLayout;

	/**
	 * Static, so WhosInZoneActivity receives the attendance list without the intent carrying it;
	 * the click paths store the list under the key "0" before starting that activity.
	 */
	public static HashMap<String, List<InnerAttendance>> attendanceMap;
	private List<String> wardNames;
	private WardCountAdapter wardAdapter;
	private FetchAttendanceTask attendanceTask;
	/**
	 * Index into wardItems of the last tapped row, read back in loadWardAttendance to pick the
	 * title for WhosInZoneActivity.
	 */
	public static int selectedIndex = -1;

	private SlidingMenu slidingMenu;

	/**
	 * Set by loadWhosIn and loadWardAttendance from the filter sizes and cleared by
	 * resetFilterClick; they only choose the filter button icon.
	 */
	private boolean officeFilterActive = false;
	private boolean zoneFilterActive = false;

	private View filterView;

	private ImageView backButton;
	@InjectView(R.id.tfTitle)
	private TextView titleText;
	/**
	 * Ids returned with the last successful result; when showOfficers is false loadWardAttendance
	 * passes them on to FetchAttendanceTask.
	 */
	private List<String> finalUsers;
	@InjectView(R.id.llAttendanceSorting)
	private LinearLayout sortingLayout;
	/**
	 * Comes from the "isIn" extra; true selects the officers list, the "who is in" title and a
	 * visible filter button, false the users list and "who is not in".
	 */
	private boolean showOfficers = true;

	private TextView officeText;
	private TextView zoneText;
	private LinearLayout officeLayout;
	private LinearLayout zoneLayout;
	
	/**
	 * Inflates the filter menu, keeps its office and zone labels for onActivityResult and
	 * resetFilterClick, and records the database totals of offices, zones and wards that
	 * loadWhosIn compares against. Only the office row can be shown; the zone row is always
	 * hidden.
	 */
	private View createFilterView() throws SQLException {
		View v = getLayoutInflater().inflate(R.layout.filter_who_is_in, null);

		officeText = (TextView) v.findViewById(R.id.tfOffice);
		zoneText = (TypefaceTextView) v.findViewById(R.id.tfZone);

		officeLayout = (LinearLayout) v.findViewById(R.id.llOffice);
		zoneLayout = (LinearLayout) v.findViewById(R.id.llZone);

		if (showOfficers) {
			officeLayout.setVisibility(View.VISIBLE);
		} else {
			officeLayout.setVisibility(View.GONE);
		}
		zoneLayout.setVisibility(View.GONE);

		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		List<Office> offices = UMApp.getInstance().getDbHelper().getAll(Office.class);
		// loadWhosIn reads this total, so this method has to run first; onCreate makes sure of
		// that by calling setupSlidingMenu before loadWhosIn.
		totalOffices = offices.size();

		// An empty office selection and a selection of every stored office both show the "all
		// offices" label; anything else lists the chosen names.
		if (filter.getOffices().size() == 0) {
			officeText.setText(getString(R.string.show_all_offices));
		} else {
			String otext = "";
			if (filter.getOffices().size() == offices.size()) {
				officeText.setText(getString(R.string.show_all_offices));
			} else {
				Iterator<Office> iterator = filter.getOffices().iterator();

				while (iterator.hasNext()) {
					// Names are joined with a trailing semicolon that is cut off below, so offices
					// "North" and "South" give "North;South".
					otext += String.format("%s;", iterator.next().getName());
				}
				if (!TextUtils.isEmpty(otext)) {
					otext = otext.substring(0, otext.length() - 1);
				}
				officeText.setText(otext);
			}
		}

		List<Zone> zones = UMApp.getInstance().getDbHelper().getAll(Zone.class);
		List<Ward> wards = UMApp.getInstance().getDbHelper().getAll(Ward.class);
		
		totalZones = zones.size();
		totalWards = wards.size();

		// "All zones" shows when nothing is selected or when every zone is selected; otherwise the
		// label lists the zones that own the selected wards.
		if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
			zoneText.setText(getString(R.string.show_all_zones));
		} else {
			String ztext = "";
			if (filter.getZones().size() == zones.size()) {
				zoneText.setText(getString(R.string.show_all_zones));
			} else {
				if (TextUtils.isEmpty(ztext)) {
					// list the zones of the filtered wards, each zone once
					for (Ward ward : filter.getWards()) {
						Zone mward = null;
						// Linear search over the stored zones, matching the ward's zone id without
						// regard to case.
						for (int i = 0; i < zones.size(); i++) {
							if (ward.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
								mward = zones.get(i);
								break;
							}
						}
						if (mward != null) {
							// The flag is set on the Zone objects just loaded from the database,
							// so each zone name is added once per call. Wards W1 and W2 in zone A
							// and W3 in zone B give "A;B;" and then "A;B".
							if (!mward.isSubCategoryFiltered()) {
								ztext += String.format("%s;", mward.getName());
								mward.setSubCategoryFiltered(true);
							}
						}
					}
				}
				// Drops the final semicolon; an empty label stays empty.
				if (!TextUtils.isEmpty(ztext)) {
					ztext = ztext.substring(0, ztext.length() - 1);
				}
				zoneText.setText(ztext);
			}
		}

		return v;
	}
	
	/**
	 * Puts the filter view behind the content as a right-hand secondary menu and sets the filter
	 * button. The close listener saves a changed filter and triggers a reload.
	 */
	private void setupSlidingMenu() {

		slidingMenu = new SlidingMenu(this);
		// attach to the activity content
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

		// Any way of closing the menu lands here, so edits made in the menu take effect without
		// pressing the filter button again.
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();

				if (app.getSearchFilter().isChanged()) {
					try {
						app.getDbHelper().save(app.getSearchFilter());
					} catch (SQLException e) {
						Logger.error(e.getMessage());
					}
					// clearResults puts the list into its refreshing state, and the refresh
					// listener set in bindViews then performs the reload with the new filter.
					clearResults();
					
					app.getSearchFilter().setChanged(false);
				}
			}
		});

		// Built once and reused, so the label fields set in createFilterView keep pointing at the
		// views shown in the menu.
		if (filterView == null) {
			try {
				filterView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}

		// menu on the right side
		slidingMenu.setMode(1);

		// backButton is assigned in bindViews, which onCreate therefore calls before this method.
		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(filterView);
		updateFilterButton();
		
		UMApp app = UMApp.getInstance();
		// Clears a change flag left from earlier, so the first close of the menu reloads only when
		// the user really changed the filter.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}	
	
	/**
	 * Hides the count, sorting and empty views, empties every cached list and map, and starts the
	 * refreshing state labelled "Applying Filters...". Null checks let it run even before the
	 * lists have been created.
	 */
	private void clearResults() {

		noIssuesView.setVisibility(View.GONE);
		totalCountLayout.setVisibility(View.GONE);
		sortingLayout.setVisibility(View.GONE);
		// Entering the refreshing state is what sets off the reload, through the refresh listener.
		listView.setRefreshingLabel("Applying Filters...");
		listView.setRefreshing();

		if (attendanceList != null) {
			attendanceList.clear();
		}
		if (designationCounts != null) {
			designationCounts.clear();
		}

		if (departmentCounts != null) {
			departmentCounts.clear();
		}

		if (zoneCounts != null) {
			zoneCounts.clear();
		}
		if (this.wardItems != null) {
			this.wardItems.clear();
		}
		if (WhosInAMCActivity.attendanceMap != null) {
			WhosInAMCActivity.attendanceMap.clear();
		}

		if (this.wardNames != null) {
			wardNames.clear();
		}
		
		if (this.wardAdapter != null) {
			this.wardAdapter.notifyDataSetChanged();
		}
		
		updateFilterButton();
	}
	
	/**
	 * Before Honeycomb, execute() already ran tasks in parallel; from Honeycomb on it runs them
	 * one at a time, so the thread pool executor is named explicitly.
	 */
	private void runSummaryTask() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			new AttendanceSummaryTask().execute();
		} else {
			new AttendanceSummaryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Guards loadWhosIn and loadWardAttendance against starting while a Who's-In load runs; it is
	 * cleared in the result listener, by the summary task and by selectDate.
	 */
	boolean isLoading = false;
	/**
	 * When true, the next pull-to-refresh runs a full loadWhosIn; every completion path shown sets
	 * it back to true.
	 */
	boolean fullReloadNeeded = true;

	List<String> finalUsersLocal = new ArrayList<String>();

	/**
	 * Has no background work. It exists so buildWardItems and the count label update run in
	 * onPostExecute on the UI thread, after the result listener has stored the counts.
	 */
	private class AttendanceSummaryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			buildWardItems();

			updateSortTabColors();
			
			isLoading = false;

			fullReloadNeeded = true;

			listView.onRefreshComplete();

			wardAdapter.notifyDataSetChanged();
			// Zone sorting shows only the total, such as "12"; the other three sorts show total
			// against all users, such as "12 / 40".
			if (UMApp.getInstance().getPreferences().getWhosInSortType() == 0) {
				totalCountText.setText(totalCount + "");
			} else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 1) {
				totalCountText.setText(totalCount + " / " + totalUsers);
			}
			else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 2) {
				totalCountText.setText(totalCount + " / " + totalUsers);
			}
			else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 3) {
				totalCountText.setText(totalCount + " / " + totalUsers);
			}
		}
	}

	/**
	 * Stops the refreshing view after a 100 ms delay.
	 */
	private void stopRefreshDelayed() {
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				listView.onRefreshComplete();
			}
		};

		handler.postDelayed(r, 100L);
	}

	/**
	 * Updates the tab highlighting based on current sort type.
	 */
	private void updateSortTabColors() {
		// Colours the active tab blue and the others grey, and swaps their backgrounds. Case 2 is
		// department and case 3 is group, matching the keys that loadWhosIn sends.
		switch (UMApp.getInstance().getPreferences().getWhosInSortType()) {
			case 0:
				// sort by zone
				zoneWardSortText.setTextColor(Color.parseColor("#0079ff"));
				designationSortText.setTextColor(Color.parseColor("#555555"));
				departmentSortText.setTextColor(Color.parseColor("#555555"));
				groupSortText.setTextColor(Color.parseColor("#555555"));
				
				zoneWardSortLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
				designationSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				departmentSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				groupSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);				
				break;

			case 1:
				// sort by designation
				zoneWardSortText.setTextColor(Color.parseColor("#555555"));
				designationSortText.setTextColor(Color.parseColor("#0079ff"));
				departmentSortText.setTextColor(Color.parseColor("#555555"));
				groupSortText.setTextColor(Color.parseColor("#555555"));
				
				zoneWardSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				designationSortLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
				departmentSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				groupSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				break;
				
			case 2:
				zoneWardSortText.setTextColor(Color.parseColor("#555555"));
				designationSortText.setTextColor(Color.parseColor("#555555"));
				departmentSortText.setTextColor(Color.parseColor("#0079ff"));
				groupSortText.setTextColor(Color.parseColor("#555555"));
				
				zoneWardSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				designationSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				departmentSortLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
				groupSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				
				break;
				
			case 3:
				zoneWardSortText.setTextColor(Color.parseColor("#555555"));
				designationSortText.setTextColor(Color.parseColor("#555555"));
				departmentSortText.setTextColor(Color.parseColor("#555555"));
				groupSortText.setTextColor(Color.parseColor("#0079ff"));
				
				zoneWardSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				designationSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				departmentSortLayout.setBackgroundResource(R.drawable.tab_unselected_customblue);
				groupSortLayout.setBackgroundResource(R.drawable.tab_selected_customblue);
				break;
		}
	}
	
	protected boolean isOffline() {

		// Returns true when ActivityUtils reports no connection; that helper also takes care of
		// telling the user.
		if (ActivityUtils.showNoInternetIfOffline(this)) {
			return true;
		}

		return false;
	}

	/**
	 * Shows the home_filter icon when neither filter flag is set and home_filter_default when
	 * either one is. The button and menu swiping are enabled only in the showOfficers view.
	 */
	private void updateFilterButton() {
		int filterIcon;
		if (!officeFilterActive && !zoneFilterActive) {
			filterIcon = R.drawable.home_filter;
		} else {
			filterIcon = R.drawable.home_filter_default;
		}

		this.filterButton.setImageResource(filterIcon);

		if (showOfficers) {
			filterButton.setVisibility(View.VISIBLE);
		} else {
			filterButton.setVisibility(View.GONE);
		}

		// Needs slidingMenu to exist, so this can only run after setupSlidingMenu has created it.
		slidingMenu.setSlidingEnabled(showOfficers);
	}

	@SuppressWarnings("deprecation")
	public void btnFilterClicked(View v) {

		// Makes sure the content is shown first, then toggles: an open menu is closed and a
		// changed filter is saved and reloaded, the same way the close listener does it; a closed
		// menu is opened.
		if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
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
				clearResults();
				
				app.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}

	
	/**
	 * Closes an open menu and then either shows the content or opens the primary menu, depending
	 * on whether the sliding menu is on screen.
	 */
	public void btnMenuClicked(View v) {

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
	 * Picks the lookup for the current sort: 2 uses department, 1 designation, and every other
	 * value, including 3, uses the zone lookup.
	 */
	public UnitInfo getInfoForCurrentSort(String key, String name) {

		UnitInfo info = null;

		AppPreferences prefs = UMApp.getInstance().getPreferences();
		
		if (prefs.getWhosInSortType() == 2) {
			info = getDepartmentInfo(key, name);
		} 
		else if (prefs.getWhosInSortType() == 1) {
			info = getDesignationInfo(key, name);
		}
		else {
			info = getZoneInfo(key, name);
		}
		return info;
	}
	
	/**
	 * Opens a date picker set to selectedDate, capped at today. Choosing a date updates the label
	 * and starts a new load for that day.
	 */
	@SuppressWarnings("deprecation")
	public void selectDate(View v) {

		Calendar cal = Calendar.getInstance();

		// selectedDate is set in bindViews, so the picker needs that method to have run.
		cal.setTime(selectedDate);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// A fresh Calendar keeps the current time of day and changes only the year, month
				// and day; the query format uses only the date part.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				selectedDate = cal.getTime();
				
				String dateString = displayDateFormat.format(cal.getTime());

				startDateText.setText(dateString);

				// A load still running for the earlier date gives way to this one.
				if (whosInTask != null) whosInTask.cancel(true);
				// Cancelling does not clear the guard by itself, so it is cleared here; otherwise
				// loadWhosIn would return at once while the old task was still marked as loading.
				isLoading = false;
				loadWhosIn();

			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// Future days cannot be picked.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

		datePickerDialog.show();

	}


	private ProgressDialog progressDialog;

	@SuppressWarnings("static-access")
	public void loadWhosIn() {

		// A second call while a load is running is ignored, as is any call while offline; an
		// offline call leaves the list as it was.
		if (isLoading) {
			return;
		}

		if (isOffline()) {
			return;
		}
		isLoading = true;

		// Clears the previous day's rows and totals before the request goes out, so the list is
		// empty while it waits.
		wardItems.clear();
		attendanceMap.clear();
		wardNames.clear();
		totalCount = 0;
		totalUsers = 0;

		wardAdapter.notifyDataSetChanged();

		// A pull-to-refresh already shows its own indicator, so the central progress bar appears
		// only for loads that were not started by pulling.
		if (listView == null || !listView.isRefreshing()) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}

		// Formatted once so that the request and its callback both use the date that was selected
		// when the load started.
		final String currentDateQuery = queryDateFormat.format(selectedDate);

		whosInTask = new WhosInTask(this, showOfficers, new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean isSuccess, boolean isCancelled) {

				// Does nothing if the activity is closing, so no views or dialogs are touched.
				if (isFinishing()) {
					return;
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				WhosInResult result = whosInTask.getResult();

				isLoading = false;
				updateSortTabColors();

				progressBar.setVisibility(View.GONE);
				sortingLayout.setVisibility(View.VISIBLE);
				// For sorts 0–2 the total row shows and the empty view hides only when the result
				// has a non-empty count list for that sort. Group sorting never shows the total
				// row.
				int tYPE = UMApp.getInstance().getPreferences().getWhosInSortType();
				if (tYPE == 0) {
					totalCountLayout.setVisibility((result != null) && result.getZoneWiseUserCount() != null && result.getZoneWiseUserCount().size() > 0 ? View.VISIBLE : View.GONE);
					noIssuesView.setVisibility((result != null) && result.getZoneWiseUserCount() != null && result.getZoneWiseUserCount().size() > 0 ? View.GONE : View.VISIBLE);
				} else if (tYPE == 1) {
					totalCountLayout.setVisibility((result != null) && result.getDesignation_wise_user_count() != null && result.getDesignation_wise_user_count().size() > 0 ? View.VISIBLE : View.GONE);
					noIssuesView.setVisibility((result != null) && result.getDesignation_wise_user_count() != null && result.getDesignation_wise_user_count().size() > 0 ? View.GONE : View.VISIBLE);
				} else if (tYPE == 2) {
					totalCountLayout.setVisibility((result != null) && result.getDepartmentWiseUserCount() != null && result.getDepartmentWiseUserCount().size() > 0 ? View.VISIBLE : View.GONE);
					noIssuesView.setVisibility((result != null) && result.getDepartmentWiseUserCount() != null && result.getDepartmentWiseUserCount().size() > 0 ? View.GONE : View.VISIBLE);
				}
				else if (tYPE == 3) {
					// Group sorting only ever hides the total row; the empty view still depends on
					// the group counts.
					totalCountLayout.setVisibility(View.GONE);
					noIssuesView.setVisibility((result != null) && result.getGroup_wise_user_count() != null && result.getGroup_wise_user_count().size() > 0 ? View.GONE : View.VISIBLE);
				}

				// On failure, two error codes get special handling; after that the list is reset
				// to its cleared state either way.
				if (!isSuccess) {
					if (result != null) {
						if (result.getError() != null) {
							if (result.getError().getCode() == 104) {
								String mURL = result.getError().getMessage();
								if (!mURL.startsWith("http://") && !mURL.startsWith("https://"))
									mURL = "http://" + mURL;

								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
								startActivity(browserIntent);
							} else if (result.getError().getCode() == 302) {
								final MessageDialog dialog = new MessageDialog(WhosInAMCActivity.this);
								dialog.setMessageText(result.getError().getMessage());
								dialog.setOkClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										UMApp.getInstance().getPreferences().setLogged(false);
										Intent intent = new Intent(WhosInAMCActivity.this, FieldAppHomeScreenActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								});
								dialog.show();
							}
						}
					}

					// After a failure the next pull does a full reload, and the pull indicator is
					// stopped so it does not keep spinning.
					fullReloadNeeded = true;

					listView.onRefreshComplete();
					wardAdapter.notifyDataSetChanged();
					totalCountText.setText(totalCount + "");
				} else {
					if (result != null) {
						
						// All four count lists are kept even though only the current sort's list
						// is shown now.
						attendanceList = showOfficers ? result.getOfficers() : result.getUsers();
						finalUsers = result.getFinal_users();
						totalUsers = result.getTotalUsers();
						
						
						departmentCounts = result.getDepartmentWiseUserCount();
						zoneCounts = result.getZoneWiseUserCount();
						designationCounts = result.getDesignation_wise_user_count();
						groupCounts = result.getGroup_wise_user_count();
						totalCount = result.getTotal_count();
						totalUsers = result.getTotalUsers();

						
						// With a non-empty count list for the current sort, the rows are built by
						// the summary task; otherwise the refresh just ends and the bare total is
						// shown.
						if (UMApp.getInstance().getPreferences().getWhosInSortType() == 0) {
							if ((zoneCounts != null) && (zoneCounts.size() > 0)) {
								runSummaryTask();
							} else {

								fullReloadNeeded = true;

								listView.onRefreshComplete();
								totalCountText.setText(totalCount + "");
							}
						}
						else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 1) {
							if ((designationCounts != null) && (designationCounts.size() > 0)) {
								runSummaryTask();
							} else {
								
								fullReloadNeeded = true;
								
								listView.onRefreshComplete();
								totalCountText.setText(totalCount + "");
							}
						}
						else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 2) {
							if ((departmentCounts != null) && (departmentCounts.size() > 0)) {
								runSummaryTask();
							} else {
								fullReloadNeeded = true;

								listView.onRefreshComplete();
								totalCountText.setText(totalCount + "");
							}
						}
						else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 3) {
							if ((groupCounts != null) && (groupCounts.size() > 0)) {
								runSummaryTask();
							} else {
								fullReloadNeeded = true;

								listView.onRefreshComplete();
								totalCountText.setText(totalCount + "");
							}
						}
						else {

							fullReloadNeeded = true;

							listView.onRefreshComplete();
							totalCountText.setText(totalCount + "");
						}
					}
				}
			}
		}, null, currentDateQuery);

		// The sets of offices, zones and wards come from the shared SearchFilter, as saved by the
		// filter menu.
		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		List<String> ofiIds = new ArrayList<String>();
		for (Office office : filter.getOffices()) {
			ofiIds.add(office.getOfficeId());
		}
		// Choosing every office counts as no filter and sends no ids. With 5 stored offices and 2
		// chosen, the flag is set and the 2 ids are sent. With none chosen, nothing is sent and
		// the flag keeps its old value.
		if (ofiIds.size() == totalOffices) {
			officeFilterActive = false;
		} else if (ofiIds.size() > 0) {
			officeFilterActive = true;
			whosInTask.setOfficerIds(ofiIds);
		}

		// Zone ids and ward ids go into one list, which is compared with the sum of both totals.
		List<String> wardIds = new ArrayList<String>();
		for (Zone ward : filter.getZones()) {
			wardIds.add(ward.getZoneId());
		}
		for (Ward ward : filter.getWards()) {
			wardIds.add(ward.getWardId());
		}

		// With 3 zones and 10 wards stored, a selection of all 13 counts as no filter; a selection
		// of 4 sets the flag and sends those 4 ids through setRoles.
		if (wardIds.size() == (totalWards + totalZones)) {
			zoneFilterActive = false;
		} else if (wardIds.size() > 0) {
			zoneFilterActive = true;
			whosInTask.setRoles(wardIds);
		}
		
		// Tells the server which grouping to count by; any other stored sort value sends no key.
		if (UMApp.getInstance().getPreferences().getWhosInSortType() == 0) {
			whosInTask.setZone("zone");
		} else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 1) {	
			whosInTask.setZone("designation");
		}
		else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 2) {	
			whosInTask.setZone("department");
		}
		else if (UMApp.getInstance().getPreferences().getWhosInSortType() == 3) {	
			whosInTask.setZone("group");
		}

		updateFilterButton();

		// The same executor choice as in runSummaryTask.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			whosInTask.execute();
		} else {
			whosInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Builds the list items from the counts of the current sort type.
	 */
	public void buildWardItems() {
		// Makes one WardItem per count entry of the current sort, taking the name, the id used for
		// the drill-down and the counts from fields that differ for each sort. The results are
		// then copied into the fields the adapter reads.
		HashMap<String, List<InnerAttendance>> wardMap = new HashMap<String, List<InnerAttendance>>();
		List<WardItem> wardItems = new ArrayList<WardItem>();
		List<String> wardNames = new ArrayList<String>();

		WardItem item = null;

		String wardName;
		String zoneID;

		int TYPE = UMApp.getInstance().getPreferences().getWhosInSortType();

		if (TYPE == 0) {
			// For zones, only the total is set and presentCount stays 0; the adapter shows just
			// the total for this sort.
			for (WhosInResult.InnerTotalCount count : this.zoneCounts) {
				wardName = count.getZoneName();

				item = new WardItem();
				item.setName(wardName);
				item.setTotalCount(count.getTotal_users());
				item.setZoneId(count.getZoneId());
				item.setAttendance(count.getFinal_users());

				wardItems.add(item);
				this.wardNames.add(wardName);
			}
		}

		else if (TYPE == 1) {
			// For designations, the designation text serves as both the label and the id passed on
			// when a row is tapped.
			for (WhosInResult.InnerTotalCount count : this.designationCounts) {
				wardName = count.getDesignation();
				zoneID = count.getDesignation();

				item = new WardItem();
				item.setName(wardName);
				item.setZoneId(zoneID);
				item.setTotalCount(count.getTotal());
				item.setPresentCount(count.getTotal_users());
				item.setAttendance(count.getFinal_users());

				wardItems.add(item);
				this.wardNames.add(wardName);
			}
		}

		else if (TYPE == 2) {
			// For departments, the row keeps the department id for the drill-down but no
			// attendance list, so taps always fetch from the server.
			for (WhosInResult.InnerTotalCount count : this.departmentCounts) {
				wardName = count.getDepartment_name();
				zoneID = count.getDepartment_id();

				item = new WardItem();
				item.setName(wardName);
				item.setZoneId(zoneID);
				item.setTotalCount(count.getTotal());
				item.setPresentCount(count.getTotal_users());

				wardItems.add(item);
				this.wardNames.add(count.getDesignation());
			}
		}
		else if (TYPE == 3) {
			// For groups, the row's total is the group size and the users already come with the
			// row; a tap shows them without a new request.
			for (WhosInResult.InnerTotalCount count : this.groupCounts) {
				wardName = count.getGroup_name();

				item = new WardItem();
				item.setName(wardName);
				item.setTotalCount(count.getTotal_group_users());
				item.setPresentCount(count.getTotal_users());
				item.setAttendance(count.getUsers());

				wardItems.add(item);
				this.wardNames.add(count.getDesignation());
			}
		}

		// clear and set
		this.wardItems.clear();
		WhosInAMCActivity.attendanceMap.clear();
		this.wardNames.clear();

		// Copies into the existing lists instead of replacing them, since WardCountAdapter reads
		// this.wardItems directly.
		this.wardItems.addAll(wardItems);
		this.wardNames.addAll(wardNames);
		WhosInAMCActivity.attendanceMap = wardMap; // Attendance
	}

	/**
	 * Loads the attendance of the selected list item.
	 */
	public void loadWardAttendance(final String zoneIndex) {
		// Fetches the attendance behind one tapped row for the selected day. On success it stores
		// the list in attendanceMap and opens WhosInZoneActivity. It uses the same loading and
		// offline guards as loadWhosIn.
		if (isLoading) {
			return;
		}

		if (isOffline()) {
			return;
		}
		totalCount = 0;
		totalUsers = 0;
		wardAdapter.notifyDataSetChanged();

		progressBar.setVisibility(View.VISIBLE);

		final String currentDateQuery = queryDateFormat.format(selectedDate);

		// On failure or an empty result only the progress bar is hidden, and the user stays on
		// this screen.
		attendanceTask = new FetchAttendanceTask(this, new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean isSuccess, boolean isCancelled) {
				progressBar.setVisibility(View.GONE);

				FetchAttendanceResult result = attendanceTask.getResult();

				if (isSuccess && (result != null)) {
					HashMap<String, List<InnerAttendance>> map = new HashMap<String, List<InnerAttendance>>();
					// WhosInZoneActivity reads the list under the key "0"; showOfficers decides
					// whether the officers or the users list is stored.
					map.put("0", showOfficers ? result.getOfficers() : result.getUsers()); 

					WhosInAMCActivity.attendanceMap.clear();
					WhosInAMCActivity.attendanceMap = map;

					Intent intent = new Intent(WhosInAMCActivity.this, WhosInZoneActivity.class);
					try {
						// If selectedIndex does not point into wardItems, the error is logged and
						// an empty title is used instead of failing.
						intent.putExtra("title", wardItems.get(WhosInAMCActivity.selectedIndex).getName2());
					} catch (Exception e) {
						e.printStackTrace();
						intent.putExtra("title", "");
					}

					intent.putExtra("isIn", showOfficers);
					startActivity(intent);
				}
			}
		}, null, currentDateQuery);
		
		int TYPE = UMApp.getInstance().getPreferences().getWhosInSortType();
		// The row's id goes through setDate and the sort type through setPage; the date itself was
		// passed to the constructor.
		attendanceTask.setDate(zoneIndex);
		attendanceTask.setPage(TYPE);
		
		// In the "not in" view the request is limited to the final users from the last Who's-In
		// result; the "in" view sends an empty list and asks for absent staff as well.
		if(!showOfficers) {
			attendanceTask.setSiteIds(finalUsers);
		}else {
			attendanceTask.setSiteIds(new ArrayList<String>());
		}
		attendanceTask.setIncludeAbsent(showOfficers);

		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		List<String> ofiIds = new ArrayList<String>();
		for (Office office : filter.getOffices()) {
			ofiIds.add(office.getOfficeId());
		}
		// Same office rule as loadWhosIn. The zone and ward selection is not sent for this
		// request.
		if (ofiIds.size() == totalOffices) {
			officeFilterActive = false;
		} else if (ofiIds.size() > 0) {
			officeFilterActive = true;
			attendanceTask.setWorkerIds(ofiIds);
		}

		updateFilterButton();

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			attendanceTask.execute();
		} else {
			attendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Back button event handler.
	 */
	public void btnBackClick(View v) {
		finish();
	}
	
	/**
	 * Loads the UI components.
	 */
	void bindViews() {
		// Looks up the views that are not injected, sets today as the date, wires the row-click
		// and refresh listeners, creates the lists and the adapter, and sets the title for the in
		// or not-in view. It must run before setupSlidingMenu and loadWhosIn, which use what it
		// creates.
		backButton = (ImageView) findViewById(R.id.ivBack);
		startDateText = (TextView) findViewById(R.id.tfStartDate);

		totalCountText = (TextView) findViewById(R.id.tvTotalCount);
		totalCountLayout = (LinearLayout) findViewById(R.id.llTotalCount);

		Calendar cal = Calendar.getInstance();
		selectedDate = cal.getTime();

		String dateText = displayDateFormat.format(cal.getTime());
		startDateText.setText(dateText);

		listView = (PullToRefreshListView) findViewById(R.id.lvWard);

		// Row clicks open the detail for that grouping; for sorts 1–3 a row with no one present is
		// ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				
				int TYPE = UMApp.getInstance().getPreferences().getWhosInSortType();

				int TieDESIGNATION = 0;
				// The code treats list positions as one ahead of wardItems indices, because the
				// pull-to-refresh list puts its header row first; row 1 is wardItems[0].
				WardItem item2 = wardItems.get(position - 1);
				WhosInAMCActivity.selectedIndex = position - 1; // for title

				if ((TYPE == 1) && (item2.getPresentCount() == 0)) {
					TieDESIGNATION = -1;
				}

				if ((TYPE == 2) && (item2.getPresentCount() == 0)) {
					TieDESIGNATION = -1;
				}
				
				if ((TYPE == 3) && (item2.getPresentCount() == 0)) {
					TieDESIGNATION = -1;
				}

				if (TieDESIGNATION == -1) {
					return;
				}
				
				
				// Zone, designation and department rows are fetched from the server; group rows
				// already hold their users and open the detail screen directly.
				if ((TYPE == 0) || (TYPE == 1) || (TYPE == 2)) {
					loadWardAttendance(item2.getZoneId2());
				} else {
					HashMap<String, List<InnerAttendance>> map = new HashMap<String, List<InnerAttendance>>();
					map.put("0", item2.getAttendance());

					WhosInAMCActivity.attendanceMap.clear();
					WhosInAMCActivity.attendanceMap = map;

					Intent intent = new Intent(WhosInAMCActivity.this, WhosInZoneActivity.class);
					intent.putExtra("title", wardItems.get(position - 1).getName2());
					intent.putExtra("isIn", showOfficers);
					startActivity(intent);
				}
			}
		});

		// Runs on a user pull and also when setRefreshing is called from clearResults or a sort
		// change. Offline, the refresh is stopped with a short delay instead of loading.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.debug("getWhosIn elvOfficer onRefresh");

				if (isOffline()) {
					stopRefreshDelayed();
					return;
				}

				// The normal path, since every completion sets fullReloadNeeded back to true: hide
				// the result views and reload from the server.
				if (fullReloadNeeded) {
					totalCountLayout.setVisibility(View.GONE);
					sortingLayout.setVisibility(View.GONE);
					noIssuesView.setVisibility(View.GONE);
					loadWhosIn();
				} else {
					// With data already held, only the summary is rebuilt, after a 200 ms delay;
					// with none, the refresh simply ends and the next pull does a full reload.
					if ((attendanceList != null) && (attendanceList.size() > 0)) {
						Runnable r = new Runnable() {
							public void run() {
								runSummaryTask();
							}
						};
						Handler handler = new Handler();
						handler.postDelayed(r, 200L);
					} else {
						listView.onRefreshComplete();
						fullReloadNeeded = true;
					}
				}
			}
		});

		// Empty containers are created here so the clear calls in loadWhosIn and buildWardItems
		// have something to act on from the first load.
		attendanceList = new ArrayList<InnerAttendance>();
		departmentCounts = new ArrayList<WhosInResult.InnerTotalCount>();
		designationCounts = new ArrayList<WhosInResult.InnerTotalCount>();
		zoneCounts = new ArrayList<WhosInResult.InnerTotalCount>();
		WhosInAMCActivity.attendanceMap = new HashMap<String, List<InnerAttendance>>();
		wardItems = new ArrayList<WardItem>();
		wardNames = new ArrayList<String>();

		wardAdapter = new WardCountAdapter();
		listView.setAdapter(wardAdapter);

	
		// The header repeats the title chosen by showOfficers.
		titleText.setText(getString(showOfficers ? R.string.who_is_in : R.string.who_is_not_in));
		headerText.setText(titleText.getText().toString());
		
		AppPreferences prefs = UMApp.getInstance().getPreferences();
        // A preference decides whether the department tab is shown; the group tab is always shown.
        if (prefs.isShowDepartmentWhoIsIn()) {
        	departmentSortLayout.setVisibility(View.VISIBLE);
        }
        else {
        	departmentSortLayout.setVisibility(View.GONE);
        }
        
        groupSortLayout.setVisibility(View.VISIBLE);
	}

	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	    {
	    	// Branches on the result code, not the request code. The picker returns the label text
	    	// under "extra_request", and the shared filter then reloads its selection; data must
	    	// be non-null for these codes.
	    	if (resultCode == 70) 
	    	{ 
						String message = data.getExtras().getString("extra_request"); 
						officeText.setText(message);
						UMApp.getInstance().getSearchFilter().loadOffices();
			}

	    	if (resultCode == 60) 
	    	{ 
						String message = data.getExtras().getString("extra_request"); 
						zoneText.setText(message);
						UMApp.getInstance().getSearchFilter().loadZones();
						UMApp.getInstance().getSearchFilter().loadWards();
			}
   		}
	
	/**
	 * Caches a row's two text views in its tag so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		TypefaceTextView wardNameText;
		TypefaceTextView attendanceCountText;
	}
	
	/**
	 * 60 and 70 are the request codes for the zone and office pickers; onActivityResult checks the
	 * same numbers, but as result codes.
	 */
	public void selectZone(View v){
		Intent intent = new Intent(this, SelectZoneActivity.class);
		startActivityForResult(intent, 60);
	}

	public void selectOffice(View v){
		
		Intent intent = new Intent(this, SelectOfficeActivity.class);
	
		startActivityForResult(intent, 70);
		
	}
	
	/**
	 * Only closes the menu; the close listener saves and applies a changed filter.
	 */
	public void onApplyFilterClicked(View v) {
		slidingMenu.showContent();
	}

	/**
	 * Hides the result views, then clears every filter through resetFilterClick.
	 */
	public void showAllIssuesClick(View v) {
		noIssuesView.setVisibility(View.GONE);
		totalCountLayout.setVisibility(View.GONE);
		sortingLayout.setVisibility(View.GONE);

		resetFilterClick(v);
	}

	@SuppressWarnings("deprecation")
	public void resetFilterClick(View v) {

		officeFilterActive = false;
		zoneFilterActive = false;

		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			filter.reset(this, true);
			UMApp.getInstance().getDbHelper().save(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		
		officeText.setText(R.string.show_all_offices);
		zoneText.setText(R.string.show_all_zones);

		slidingMenu.showContent();

		clearResults();
	}
	
	/**
	 * Adapter for displaying zone, designation names.
	 *
	 */
	public class WardCountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows wardItems, so the notifyDataSetChanged calls after each clear
			// or rebuild keep the list in step.
			return wardItems.size();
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
		 * Reuses convertView and its ViewHolder when there is one, and fills the row from
		 * wardItems at the same position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ward_count, null);

				holder = new ViewHolder();
				holder.wardNameText = (TypefaceTextView) convertView.findViewById(R.id.textWard);
				holder.attendanceCountText = (TypefaceTextView) convertView.findViewById(R.id.textWardAttendaceCount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final WardItem item = wardItems.get(position);
			UnitInfo info = getInfoForCurrentSort(item.getKey(), item.getTotalCount() + "");
			
			holder.wardNameText.setText(item.getName2());
			
			int TYPE = UMApp.getInstance().getPreferences().getWhosInSortType();
			// Zone rows show only their total; the other sorts show present over total, such as "3
			// / 10".
			if (TYPE == 0) {
				holder.attendanceCountText.setText(String.valueOf(item.getTotalCount()));
			} 
			
			else if (TYPE == 1) {
				holder.attendanceCountText.setText(item.getPresentCount() + " / " + item.getTotalCount());
			} 
			else if (TYPE == 2) {
				holder.attendanceCountText.setText(item.getPresentCount() + " / " + item.getTotalCount());
			}
			else if (TYPE == 3) {
				holder.attendanceCountText.setText(item.getPresentCount() + " / " + item.getTotalCount());
			}
			return convertView;
		}
	}
	
	/**
	 * One list row: a label, an id passed on when the row is tapped, total and present counts,
	 * and, for some sorts, the attendance list the server returned with the count.
	 */
	public class WardItem {
		private String key;
		private String name;
		private int totalCount;
		private String zoneId;
		private int presentCount;
		private List<InnerAttendance> attendance;

		public List<InnerAttendance> getAttendance() {
			return this.attendance;
		}

		public int getTotalCount() {
			return this.totalCount;
		}
		
		public String getZoneId2() {
			return this.zoneId;
		}

		public int getPresentCount() {
			return this.presentCount;
		}

		public String getName2() {
			return this.name;
		}
		public String getKey() {
			return this.key;
		}

		public void setAttendance(List<InnerAttendance> attendance) {
			this.attendance = attendance;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}
		
		public void setZoneId(String zoneId) {
			this.zoneId = zoneId;
		}
		
		public void setPresentCount(int presentCount) {
			this.presentCount = presentCount;
		}
		public void setName(String _name) {
			this.name = _name;
		}
	}

	/**
	 * Handles changing of sort method when sort tabs are clicked.
	 */
	public void onAttendanceSortChange(View v) {
		// A tap on the tab that is already active does nothing. Otherwise, when no refresh is
		// running, it stores the new sort type and starts the refreshing state, and the refresh
		// listener reloads in that sort because fullReloadNeeded is set. During a refresh it only
		// shows a toast.
		AppPreferences prefs = UMApp.getInstance().getPreferences();

		int current = prefs.getWhosInSortType();

		if ((v.getId() == R.id.llSortZoneWard) && (current != 0)) {
			if (!listView.isRefreshing()) {
				fullReloadNeeded = true;
				prefs.setWhosInSortType(0);
				listView.setRefreshingLabel("Applying Filter...");
				listView.setRefreshing();
				updateSortTabColors();
			} else {
				Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
			}
		}
		
		else if ((v.getId() == R.id.llSortDesignation) && (current != 1)) {
			if (!listView.isRefreshing()) {
				fullReloadNeeded = true;
				prefs.setWhosInSortType(1);
				listView.setRefreshingLabel("Applying Filter...");
				listView.setRefreshing();
				updateSortTabColors();
			} else {
				Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
			}
		}
		else if ((v.getId() == R.id.llSortUserDepartment) && (current != 2)) {
			
			if (!listView.isRefreshing()) {
				fullReloadNeeded = true;
				prefs.setWhosInSortType(2);
				listView.setRefreshingLabel("Applying Filter...");
				listView.setRefreshing();
				updateSortTabColors();
			} else {
				Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
			}
		}
		else if ((v.getId() == R.id.llSortUserGroup) && (current != 3)) {
			
			if (!listView.isRefreshing()) {
				fullReloadNeeded = true;
				prefs.setWhosInSortType(3);
				listView.setRefreshingLabel("Applying Filter...");
				listView.setRefreshing();
				updateSortTabColors();
			} else {
				Toast.makeText(this, "Please Wait. Applying Filter.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Looks the id up in unitInfoMap when that map has entries; if nothing is found, it returns a
	 * new UnitInfo carrying the given name and an "unknown" status. The department and zone
	 * versions below differ only in their fallback status text.
	 */
	public UnitInfo getDesignationInfo(String id, String name) {
		UnitInfo unit = null;
		if (unitInfoMap != null && unitInfoMap.size() > 0) {
			unit = unitInfoMap.get(id);
		}
		
		if (unit == null) { // give default unit info
			unit = new UnitInfo();
			unit.setName(name);

			unit.setStatusText(getString(R.string.unknown));
		}

		return unit;
	}
	
	public UnitInfo getDepartmentInfo(String id, String name) {
		UnitInfo unit = null;

		if (unitInfoMap != null && unitInfoMap.size() > 0) {
			unit = unitInfoMap.get(id);
		}

		if (unit == null) { // give default unit info
			unit = new UnitInfo();
			unit.setName(name);

			unit.setStatusText(getString(R.string.other_department));
		}

		return unit;
	}
	
	public UnitInfo getZoneInfo(String id, String name) {
		UnitInfo unit = null;

		if (unitInfoMap != null && unitInfoMap.size() > 0) {
			unit = unitInfoMap.get(id);
		}

		if (unit == null) { // give default unit info
			unit = new UnitInfo();
			unit.setName(name);

			unit.setStatusText(getString(R.string.other_zone));
		}

		return unit;
	}
	
	public class UnitInfo {

		public void setName(String name) {

		}

		public void setStatusText(String string) {

		}

	}

	/**
	 * One count list per sort type, replaced by each successful Who's-In result; buildWardItems
	 * reads the one for the current sort.
	 */
	private List<WhosInResult.InnerTotalCount> designationCounts = new ArrayList<WhosInResult.InnerTotalCount>();
	
	private List<WhosInResult.InnerTotalCount> zoneCounts = new ArrayList<WhosInResult.InnerTotalCount>();
	
	private List<WhosInResult.InnerTotalCount> departmentCounts = new ArrayList<WhosInResult.InnerTotalCount>();
	
	private List<WhosInResult.InnerTotalCount> groupCounts = new ArrayList<WhosInResult.InnerTotalCount>();
	
	private HashMap<String, UnitInfo> unitInfoMap;
	
	/**
	 * Stored totals from createFilterView, used to tell "everything selected" apart from a real
	 * filter.
	 */
	private int totalOffices = 0;
	private int totalZones = 0;
	private int totalWards = 0;

	/**
	 * totalCount is the figure for the current sort and totalUsers the overall user count; both
	 * are zeroed at the start of each load.
	 */
	private int totalCount = 0;
	private int totalUsers = 0;

	/**
	 * Reads the in/not-in flag, forces zone sorting, then calls bindViews, setupSlidingMenu and
	 * loadWhosIn in that order, since each step uses fields set by the one before.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whos_in);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			if (extras.containsKey("isIn")) {
				this.showOfficers = extras.getBoolean("isIn");
			}
		}

		this.officeFilterActive = false;
		this.zoneFilterActive = false;

		// sort by zone by default
		UMApp.getInstance().getPreferences().setWhosInSortType(0);
		
		bindViews();
		setupSlidingMenu();
		
		loadWhosIn();
	}
}
