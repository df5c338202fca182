/*
 * Shows a paged, pull-to-refresh list of duty assignment records for a date range, with a filter
 * panel in a sliding side menu. The date range lives in the app-wide SearchFilter, which the
 * filter panel and date pickers edit. Closing the panel or pressing done saves the filter, resets
 * the page counters in AppPreferences and triggers a refresh. Each refresh runs loadDuties, whose
 * result listener fills the shared duties list and calls refreshList to bind it to the adapter.
 * The adapter's end-of-list callback raises the queried page and calls loadDuties again until the
 * page count is reached.
 */
package com.fendevel.smartcity311.fieldapp.nightRound.activity;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import app.adapter.DutyAssignmentAdapter2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.DutyAssignMentReportResult;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.DutyAssignmentReportTask;

public class DutyAssignmentListActivity extends RoboActivity {
	@InjectView(R.id.lvForm) private PullToRefreshListView pullToRefreshList;
	@InjectView(R.id.issuesProgressBar) private ProgressBar progressBar;
	@InjectView(R.id.ibFilter) private ImageButton filterButton;
	@InjectView(R.id.ivBack) private ImageButton backButton;
	
	@InjectView(R.id.lNoIssues) private ViewGroup noIssuesView;
	
	@InjectView(R.id.llSendMailFooter) private LinearLayout sendMailFooter; 

	private SlidingMenu slidingMenu;
	private View filterView;
	private LinearLayout requestTypeLayout;
	private EditText searchField;
	private TypefaceTextView startDateText;
	private TypefaceTextView endDateText;
	private TypefaceTextView zoneText;
	private TypefaceTextView dateCountText;
	private boolean filterActive = false;
	
	/**
	 * Set from intent extras in onCreate. The value "draft" for type turns off all network loading
	 * and hides the filter button, and any other value is sent as the zone id.
	 */
	String title = "";
	String type= "";
	String fromType= "";
	
	/**
	 * The same list instance is handed to the adapter, so loadDuties changes what the adapter
	 * shows when it clears or appends to this list.
	 */
	private List<DutyAssignMentReportResult.DutiesArray> duties = new ArrayList<DutyAssignMentReportResult.DutiesArray>();
	private DutyAssignmentReportTask dutyTask;
	private DutyAssignmentAdapter2 dutyAdapter;
	
	@InjectView(R.id.tfTitle) private TextView titleText;
	@InjectView(R.id.tfTitleFull) private TextView titleFullText;

	/**
	 * Locale.US keeps month names and digits fixed whatever the device locale is, so the ISO
	 * strings sent to the server do not vary.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * Set once by the first onResume, so the initial load and its paging reset happen only once
	 * per activity instance.
	 */
	private boolean initialLoadDone = false;
	private boolean defaultReset = false;

	// Create the filter view
	private View createFilterView() throws SQLException{
		// Builds the filter panel once and stores its widgets in fields. updateFilterIcon reads
		// searchField, so this must run before that method is first called.
		View filterView = getLayoutInflater().inflate(R.layout.filter_officer, null);
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		
		requestTypeLayout = (LinearLayout) filterView.findViewById(R.id.llRequestType);
		LinearLayout zoneLayout = (LinearLayout) filterView.findViewById(R.id.llZone);
		
		// Request type and zone rows are hidden for this list; only the date range can be edited
		// here.
		requestTypeLayout.setVisibility(View.GONE);
		zoneLayout.setVisibility(View.GONE);
		
		searchField = (EditText) filterView.findViewById(R.id.edSearch);
		zoneText = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
		dateCountText = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);
		// The search box is invisible, but its keyboard search action still hides the keyboard and
		// clicks Done, which runs filterDoneClick through the layout.
		searchField.setVisibility(View.INVISIBLE);
		final TypefaceTextView doneButton = (TypefaceTextView) filterView.findViewById(R.id.btnDone);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
					doneButton.performClick();
					handled = true;
				}
				return handled;
			}
		});

		startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
		endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);

		// If either date is missing, both are reset, so the formatting below never receives a null
		// date.
		if (filter.getDateStart() == null || filter.getDateEnd() == null) {
			filter.resetDates();
		}
		startDateText.setText(displayDateFormat.format(filter.getDateStart()));
		endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

		updateDayCount();
		return filterView;
	}
	
	// Setup the sliding menu
	private void setupSlidingMenu() {

		slidingMenu = new SlidingMenu(this);
		// The filter panel is set as the secondary (right) menu, and the back button is made
		// visible.
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		
		// When the menu closes after a change, the filter is saved and reapplied. A failed save is
		// only logged, so the list still reloads with the filter held in memory.
		SlidingMenu.OnCloseListener onCloseListener = new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				hideKeyboard(DutyAssignmentListActivity.this);
				if (app.getSearchFilter().isChanged()) {
					try {
						app.getDatabaseHelper().save(app.getSearchFilter());
					} catch (SQLException e) {
						Logger.error(e.getMessage());
		
					}
					applyFilters();
					app.getSearchFilter().setChanged(false);
				}
			}
		};
		
		slidingMenu.setOnCloseListener(onCloseListener);
		// The panel view is reused if it already exists; a database failure while building it
		// stops the activity with a RuntimeException.
		if (filterView == null){
			try {
				filterView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(1);
		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(filterView);
		updateFilterIcon();
		UMApp app = UMApp.getInstance();

		// Clears any change flag left from loading, so the first close of the menu does not reload
		// the list unless the user edited something.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}
	
	// Apply filters
	private void applyFilters() {
		// Page counters go back to page 1 before the refresh. setRefreshing then runs the refresh
		// listener from onCreate, which calls loadDuties, while clear() empties the adapter at
		// once.
		resetPaging();
		noIssuesView.setVisibility(View.GONE);
		pullToRefreshList.setRefreshingLabel("Applying Filters...");
		pullToRefreshList.setRefreshing();
		dutyAdapter.clear();
		updateFilterIcon();
	}
	
	// Reset pagination
	private void resetPaging() {
		// Paging state lives in preferences: the next page to ask for, the last page received and
		// the total page count. A count of 0 stops onReachedEnd from loading more.
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setLastQueriedPage(1);
		prefs.setLastReceivedPage(0);
		prefs.setPagesCount(0);
	}

	// Clear saved state
	private void clearSavedText() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setSavedDescription("");
		prefs.setSavedTitle("");
	}
	
	// Update last updated label
	private void updateLastUpdatedLabel() {
		String sLastUpdated = getResources().getString(R.string.last_updated);

		int lastUpdated = UMApp.getInstance().getPreferences().getLastUpdated();
		// The time is stored as whole seconds in an int. The cast to long before multiplying by
		// 1000 avoids int overflow; a stored 1,700,000,000 becomes 1,700,000,000,000 ms.
		Date lastUpdatedDate = new Date((long)lastUpdated * 1000);
		String updateTime = sLastUpdated + " " + SimpleDateFormat.getDateTimeInstance().format(lastUpdatedDate);
		pullToRefreshList.setLastUpdatedLabel(updateTime);
	}

	// Store last refresh timestamp
	private void recordUpdateTime(Date lastUpdate) {
		int currentTimeSeconds = (int) (lastUpdate.getTime() / 1000);
		AppPreferences prefs = UMApp.getInstance().getPreferences();		
		prefs.setLastUpdated(currentTimeSeconds);
		updateLastUpdatedLabel();
	}

	// Finish refresh after delay
	private void finishRefreshDelayed() {
		// The Handler is created on the UI thread, so onRefreshComplete runs there 100 ms later,
		// after the refresh listener has returned.
		new Handler().postDelayed(new Runnable() {
		    @Override public void run() {
		    	pullToRefreshList.onRefreshComplete();
		    } 
		}, 100);
	}

	// Update day count
	private void updateDayCount() {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			// Formatting and parsing again with the ISO pattern drops the time of day, so only
			// calendar dates are compared.
			Date startDate = isoDateFormat.parse(isoDateFormat.format(filter.getDateStart()));
			Date endDate = isoDateFormat.parse(isoDateFormat.format(filter.getDateEnd()));

			long diff = endDate.compareTo(startDate) > 0 ? endDate.getTime() - startDate.getTime() : startDate.getTime() - endDate.getTime();
			// Rounding the day count handles days that are 23 or 25 hours long: 23 h gives 0.958,
			// which rounds to 1. The label counts both ends, so Jan 1 to Jan 3 gives diff 2 and
			// shows "Days: 3". Order does not matter because the larger date is subtracted from
			// the smaller.
			long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));

			System.out.print(diffDays + " days, ");
			dateCountText.setText("Days: " + (diffDays + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Update filter icon (active vs default)
	private void updateFilterIcon() {
		// Refreshes filterActive from the app state. The icon is home_filter only when no filter
		// is active, the filter is default and the search text is empty; otherwise it is
		// home_filter_default.
		filterActive = UMApp.getInstance().isFilterActive();
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		boolean isDefaultFilter = filter.isDefault() && (searchField.getText().toString().length() > 0 ? false : true);
		int resId = (!filterActive && isDefaultFilter) ? R.drawable.home_filter : R.drawable.home_filter_default;
		filterButton.setImageResource(resId);
	}
	
	@SuppressLint("NewApi")
	private void loadDuties() {
		// Keeps a reference in dutyTask so the refresh listener can cancel a task that is still
		// running before starting a new one.
		final DutyAssignmentReportTask task = new DutyAssignmentReportTask(this);
		dutyTask = task;
		task.setPage(UMApp.getInstance().getPreferences().getLastQueriedPage());
		
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		
		Date start = filter.getDateStart();
		Date end = filter.getDateEnd();
		// Force the start date to be earlier than end date
		if (start.after(end)) {
			Date swap = start;
			start = end;
			end = swap;
		}	
		task.setFromDate(isoDateFormat.format(start));
		task.setToDate(isoDateFormat.format(end));
		
		task.setZoneId(type);

		updateFilterIcon();

	    task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean ok, boolean cached) {

				if (!ok && task.getError() != null) {
					if (task.getError().getCode() == 104) {
						String msg = task.getError().getMessage();
						if (!msg.startsWith("http://") && !msg.startsWith("https://")) {
							msg = "http://" + msg;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
						startActivity(intent);
					}else if(task.getError().getCode() == 302){
						final MessageDialog messageDialog = new MessageDialog(DutyAssignmentListActivity.this);
						messageDialog.setMessage(task.getError().getMessage());
						messageDialog.setOnOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
								UMApp.getInstance().getPreferences().setLogged(false);
								Intent i = new Intent(DutyAssignmentListActivity.this, FieldAppHomeScreenActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								finish();
							}
						});
						messageDialog.show();
					}else if(task.getError().getCode() == 409){
						UMApp.getInstance().getPreferences().setMobileVerified(false);
						final MessageDialog messageDialog = new MessageDialog(DutyAssignmentListActivity.this);
						messageDialog.setMessage(task.getError().getMessage());
						messageDialog.setOnOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
								Intent i = new Intent(DutyAssignmentListActivity.this, EditProfileActivity.class);
								startActivity(i);
								finish();
							}
						});
						messageDialog.show();
					}
				}
				
				// Cached results leave the list and the last-updated time unchanged. When the last
				// received page is below 2, the list is replaced rather than appended to, so a
				// page-1 response replaces the old rows.
				if (ok && !cached) {
					recordUpdateTime(new Date());
					int lastReceivedPage = UMApp.getInstance().getPreferences().getLastReceivedPage();
					if (lastReceivedPage < 2) {
						duties.clear();
					}
					if (!task.getResult().getDutiesArrays().isEmpty()) {
						duties.addAll(task.getResult().getDutiesArrays());
					}
				}
				// Runs on every result, success or failure, so the spinner and pull indicator
				// always stop.
				pullToRefreshList.onRefreshComplete();
				refreshList();
				progressBar.setVisibility(View.GONE);

			}
		});
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
		// executor; the thread pool lets this request run in parallel with other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {           
        	task.execute();             
        } else { 
        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
	}

	protected boolean isOnline() {
        // Returns whatever ActivityUtils.showNoInternetIfOffline returns. The refresh listener
        // starts a load only when this is false.
        return ActivityUtils.showNoInternetIfOffline(this);
	}

	public void refreshList() {
		
		// Until onResume has run once, each call resets the page counters.
		if (!initialLoadDone) {
			resetPaging();
		}
		
		noIssuesView.setVisibility(duties.size() == 0 ? View.VISIBLE : View.GONE);
		// The adapter is created on the first call and then only given the list again. Its
		// end-of-list callback requests the next page while the count is positive and not yet
		// reached: with page 2 of 3 it asks for page 3, and at 3 of 3 it stops.
		if (dutyAdapter == null) {
			dutyAdapter = new DutyAssignmentAdapter2(DutyAssignmentListActivity.this, duties, fromType);
			dutyAdapter.setListener(new DutyAssignmentAdapter2.DutyListener() {
				@Override
				public void onDutyClick(DutyAssignMentReportResult.DutiesArray property) {
				}
				@Override
				public void onReachedEnd() {
					 
					AppPreferences prefs = UMApp.getInstance().getPreferences();

					int lastQueriedPage = prefs.getLastQueriedPage();
					int pagesCount = prefs.getPagesCount();
					if (pagesCount > 0 && lastQueriedPage < pagesCount) {
						lastQueriedPage++;
						prefs.setLastQueriedPage(lastQueriedPage);
						loadDuties();
					}
				}
			});

			pullToRefreshList.setAdapter(dutyAdapter);
		}else{	
			dutyAdapter.setDuties(duties);
		}
		
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		if (prefs.isNoIssuesDisplay()) {
			prefs.setNoIssuesDisplay(true);
			noIssuesView.setVisibility(duties.size() != 0 ? View.GONE : View.VISIBLE);
		}
		
		// Restores the normal refreshing label after applyFilters replaced it with "Applying
		// Filters...".
		String sLoading = getResources().getString(R.string.loading);
		pullToRefreshList.setRefreshingLabel(sLoading);

	}

	public void backClick(View v) {
		this.finish();
	}
	
	public void btnBackClick(View v) {
		this.finish();
	}

	
	public void btnFilterClicked(View v) {
		// Toggles the filter panel. Closing it through this button saves and reapplies a changed
		// filter, the same way the close listener does.
		if (slidingMenu.isShown() && !slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		}
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
			UMApp app = UMApp.getInstance();

			if (app.getSearchFilter().isChanged()) {
				try {
					app.getDatabaseHelper().save(app.getSearchFilter());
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
	
	public void btnMenuClicked(View view) {

		// Hides the filter panel first. The main menu opens only when the sliding menu is shown;
		// otherwise the content is shown.
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		}
		if (!slidingMenu.isShown()) {
			slidingMenu.showContent();
		}else{
			slidingMenu.showMenu();		
		}
	}
	
	public void onSelectClick(View view) {
	}
	public void filterDoneClick(View v) {
		// Unlike closing the menu, this saves even when nothing changed and stops the activity if
		// the save fails. setRefreshing then runs the refresh listener, which loads page 1.
		slidingMenu.showContent();
		
		UMApp app = UMApp.getInstance();

		try {
			app.getDatabaseHelper().save(app.getSearchFilter());
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		resetPaging();

		pullToRefreshList.setRefreshing();
		updateFilterIcon();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {

		// Only result code 60, the code passed by selectZone, is handled. The data intent must
		// carry the "extra_request" string, which becomes the zone label before zones and wards
		// reload.
		if (resultCode == 60) {
			String headerText = intentData.getExtras().getString("extra_request");
			zoneText.setText(headerText);
			UMApp.getInstance().getSearchFilter().loadZones();
			UMApp.getInstance().getSearchFilter().loadWards();
		} 
	}

	public void onApplyFilterClicked(View view) {
		slidingMenu.showContent();
	}
	
	@Override
	public void onBackPressed() {
		
		// Back closes an open menu first and leaves the activity only when no menu is showing.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			
		} else  {
			super.onBackPressed();
		}
	}
	
	public void onSendEmailReportsClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duty_assignment_list);
		
		Bundle extras = getIntent().getExtras();
		
		//Getting values from the Bundle based on last Activity
		if (extras != null) {
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
			if (extras.containsKey("type")) {
				type = extras.getString("type");
			}
			if (extras.containsKey("fromType")) {
				fromType = extras.getString("fromType");
			}
			if (extras.containsKey("status")) {
				extras.getString("status");
			}
		}
		
		// Draft lists never touch the network, so the connectivity check is skipped for them.
		if (!type.equals("draft")) {
			isOnline();
		}

		setupViews();		
		updateLastUpdatedLabel();
		// The filter is loaded and its dates reset on every create, so each visit starts from the
		// default range whatever dates were saved. This must come before setupSlidingMenu, which
		// formats these dates.
		UMApp.getInstance().loadSearchFilter();
		UMApp.getInstance().getSearchFilter().resetDates();
		
		filterActive = UMApp.getInstance().isFilterActive();

		sendMailFooter.setVisibility(View.GONE);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				noIssuesView.setVisibility(View.GONE);

				// In draft mode, and when isOnline() returns true, a pull only ends the refresh
				// animation. Otherwise any running task is cancelled, paging restarts at page 1
				// and loadDuties runs.
				if (!type.equals("draft")) {
					if (!isOnline()) {
						if (dutyTask != null && dutyTask.getStatus() == AsyncTask.Status.RUNNING)
							dutyTask.cancel(true);
						resetPaging();
						loadDuties();
					} else {
						finishRefreshDelayed();
					}
				} else {
					finishRefreshDelayed();
				}
				
			}
		});

		setupSlidingMenu();
		
		// Builds the adapter and the empty view before the first data arrive, so onResume can show
		// the progress bar over an empty list.
		refreshList();

		if (type.equals("draft")) {
			filterButton.setVisibility(View.GONE);
		} else {
			filterButton.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Saved title and description are cleared on every resume, not only the first.
		clearSavedText();
		if (!initialLoadDone) {
			initialLoadDone = true;
			if (!type.equals("draft")) {
				// With no network the first load is skipped and the list stays empty until the
				// user pulls to refresh.
				if (NetworkUtils.isNetworkAvailable()) {
					if (duties.size() == 0) {
						noIssuesView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						loadDuties();
					} else {
						pullToRefreshList.setRefreshing();
					}
				}
			} else {
				try {
					duties.clear();
					pullToRefreshList.onRefreshComplete();
					refreshList();
					progressBar.setVisibility(View.GONE);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	public void hideKeyboard(Activity activity) {

		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View focus = activity.getCurrentFocus();
			// getCurrentFocus can return null; the resulting exception is swallowed, so the call
			// does nothing when no view has focus.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	public void resetFilterClick(View view) {
		filterActive = false;
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			// Resets the filter with the defaultReset flag and saves it, stopping the activity if
			// the save fails. The change flag is cleared so the next menu close does not reload a
			// second time, since applyFilters below already does.
			filter.reset(this, defaultReset);
			UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);

		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		searchField.setText("");

		startDateText.setText(displayDateFormat.format(filter.getDateStart()));
		endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
		zoneText.setText(R.string.show_all_zones);
		updateDayCount();

		slidingMenu.showContent();
		applyFilters();
	}

	
	public void selectDate(final View view) {

		final Calendar calendar = Calendar.getInstance();

		final SearchFilter filter = UMApp.getInstance().getSearchFilter();

		if (view.getId() == R.id.llStartDate) {
			// The picker opens on the stored start or end date, chosen by which row was tapped.
			calendar.setTime(filter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}
		
		DatePickerDialog dialog = new DatePickerDialog(DutyAssignmentListActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker picker, int selectedYear,
							int selectedMonth, int selectedDay) {

						// Any change of year, month or day marks the filter active. The field is
						// not cleared when the same date is picked again, and updateFilterIcon
						// later overwrites it from the app state.
						if (calendar.get(Calendar.YEAR) != selectedYear) {
							filterActive = true;
						} else if (calendar.get(Calendar.MONTH) != selectedMonth) {
							filterActive = true;
						} else if (calendar.get(Calendar.DAY_OF_MONTH) != selectedDay) {
							filterActive = true;
						}

						// Starts from the current time, so the chosen date keeps today's time of
						// day; updateDayCount and the ISO format drop that time again.
						Calendar newDate = Calendar.getInstance();

						newDate.set(Calendar.YEAR, selectedYear);
						newDate.set(Calendar.MONTH, selectedMonth);
						newDate.set(Calendar.DAY_OF_MONTH, selectedDay);

						String date = displayDateFormat.format(newDate.getTime());

						if (view.getId() == R.id.llStartDate) {
							filter.setDateStart(newDate.getTime());
							startDateText.setText(date);
						} else if (view.getId() == R.id.llEndDate) {

							// Only the end date is checked with StringUtils.isInvalidDate; when it
							// fails, the filter, label and change flag are left as they were.
							if (StringUtils.isInvalidDate(DutyAssignmentListActivity.this, newDate.getTime())) {
								return;
							}

							filter.setDateEnd(newDate.getTime());
							endDateText.setText(date);
						}

						if (filterActive) {
							UMApp.getInstance().getSearchFilter().setChanged(true);
						}

						updateDayCount();
					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Dates after now cannot be picked, for either the start or the end.
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}
	
	public void selectZone(View view) {
		Intent intent = new Intent(this, SelectZoneActivity.class);
		startActivityForResult(intent, 60);
	}

	public void showAllIssuesClick(View v) {

		noIssuesView.setVisibility(View.GONE);
		resetFilterClick(v);
	}
	
	void setupViews(){
		titleText.setText(title);

		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title scrolls to the top only when the list has rows. The adapter
				// exists by then because refreshList builds it in onCreate.
				if (dutyAdapter.getCount() > 0) {
					if (pullToRefreshList.getRefreshableView() != null) {
						pullToRefreshList.getRefreshableView().smoothScrollToPosition(0);
					}
				}
			}
		});
 		titleFullText.setText("Staff - GPS Road Checking Forms");
		pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
			});
	}
}
