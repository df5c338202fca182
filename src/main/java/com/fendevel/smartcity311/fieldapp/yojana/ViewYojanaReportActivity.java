/*
 * Shows a paged, date-filtered list of yojana reports fetched from the server, with a sliding
 * filter panel on the right for the date range. onCreate prepares the shared search filter,
 * listeners, sliding menu and adapter, and onResume starts the first fetch once. fetchReports runs
 * a YojanaReportsTask for the stored page and the filter's date range; its callback replaces or
 * extends reports and then refreshList rebinds the adapter. Paging state lives in AppPreferences
 * and is reset whenever the filter is applied or reset. Reaching the list's end requests the next
 * page, and a local "report submitted" broadcast puts the list into its refreshing state.
 */
package com.fendevel.smartcity311.fieldapp.yojana;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.NetworkUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.YojanaReportAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.PhaseDetail;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.InnerYojanaReport;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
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

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.task.YojanaReportsTask;

import app.dialog.MessageDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.task2.ApiTask;

public class ViewYojanaReportActivity extends RoboFragmentActivity {

	@InjectView(R.id.tfTitle) private TextView titleView;
	@InjectView(R.id.ibFilter) private ImageButton filterButton;
	@InjectView(R.id.lvReports) private PullToRefreshListView reportList;
	@InjectView(R.id.issuesProgressBar) private ProgressBar progressBar;
	@InjectView(R.id.ivBack) private ImageButton backButton;
	@InjectView(R.id.lNoIssues) private ViewGroup noIssuesLayout;

	private SlidingMenu slidingMenu;
	private View filterView;
	private TypefaceTextView startDateView;
	private TypefaceTextView endDateView;

	private YojanaReportAdapter reportAdapter;
	/**
	 * Set to true once the user picks a date that differs from the one shown, and seeded from
	 * UMApp in onCreate. Together with the filter's default state it chooses the filter icon. Only
	 * resetFilterClick sets it back to false.
	 */
	private boolean filterChanged = false;
	/**
	 * Dates are shown to the user in this pattern and sent to the server as year-month-day through
	 * apiDateFormat. Both formats use Locale.US, so month names and digits do not follow the
	 * device locale.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy",
			Locale.US);
	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);
	/**
	 * One instance is kept for the activity's whole life. The fetch callback clears it and appends
	 * to it, and refreshList hands it to the adapter.
	 */
	private List<InnerYojanaReport> reports = new ArrayList<InnerYojanaReport>();
	/**
	 * Makes onResume run the initial load only on the first resume. While it is false, refreshList
	 * also resets paging.
	 */
	private boolean reportsLoaded = false;
	/**
	 * Receives the local broadcast sent when a report is submitted and puts the list into its
	 * refreshing state, the same step applyFilters uses to reload.
	 */
	private BroadcastReceiver submittedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (action.equalsIgnoreCase("yojana_report_submitted")) {
				reportList.setRefreshing();
			}
		}
	};
	private String yojanaId;
	private PhaseDetail phaseDetail;

	/**
	 * Reuses the officer filter layout but hides every section except the start and end dates. A
	 * missing date resets both dates first, so both labels always have a date to format.
	 */
	private View createFilterView() throws SQLException {
		View filterView = getLayoutInflater().inflate(R.layout.filter_officer, null);

		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		LinearLayout typeLayout = (LinearLayout) filterView.findViewById(R.id.llRequestType);
		typeLayout.setVisibility(View.GONE);

		LinearLayout zoneLayout = (LinearLayout) filterView.findViewById(R.id.llZone);
		zoneLayout.setVisibility(View.GONE);

		EditText searchView = (EditText) filterView.findViewById(R.id.edSearch);
		searchView.setVisibility(View.GONE);

		TypefaceTextView zoneHeaderView = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
		zoneHeaderView.setVisibility(View.GONE);

		final TypefaceTextView doneButtonView = (TypefaceTextView) filterView.findViewById(R.id.btnDone);
		doneButtonView.setVisibility(View.GONE);

		startDateView = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
		endDateView = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);

		if (filter.getDateStart() == null || filter.getDateEnd() == null) {
			filter.resetDates();
		}

		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));

		return filterView;
	}

	/**
	 * The filter panel is attached as the secondary menu on the right. Closing it runs onClose,
	 * which saves the filter only when its changed flag is set, then reapplies it and clears the
	 * flag, so an unchanged filter does not trigger a reload.
	 */
	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				final UMApp app = UMApp.getInstance();
				if (app.getSearchFilter().isChanged()) {
					try {
						app.getDatabaseHelper().createOrUpdate(app.getSearchFilter());
					} catch (final SQLException e) {
						Logger.error(e.getMessage());
					}
					applyFilters();
					app.getSearchFilter().setChanged(false);
				}
			}
		});
		// The filter view is built once and kept. A failure to read the filter is rethrown
		// unchecked, which aborts activity setup.
		if (filterView == null) {
			try {
				filterView = createFilterView();
			} catch (final SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(SlidingMenu.RIGHT);
		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(filterView);

		updateFilterIcon();
	}

	/**
	 * Paging goes back to page 1 before the refresh starts. The adapter is emptied so rows from
	 * the old range do not show while the new range loads.
	 */
	private void applyFilters() {
		resetPaging();
		noIssuesLayout.setVisibility(View.GONE);
		reportList.setRefreshingLabel("Applying Filters...");
		reportList.setRefreshing();
		reportAdapter.clear();
		updateFilterIcon();
	}

	/**
	 * Page 1 becomes the next page to request. Received page 0 and page count 0 mean nothing has
	 * arrived yet, and a page count of 0 also stops onReachedEnd from requesting more until a
	 * positive count is stored.
	 */
	private void resetPaging() {
		final AppPreferences prefs = UMApp.getInstance().getPreferences();

		// Reset paging information
		prefs.setLastQueriedPage(1);
		prefs.setLastReceivedPage(0);
		prefs.setPagesCount(0);
	}

	/**
	 * The stored value is in whole seconds. Multiplying by 1000L uses long arithmetic, because as
	 * an int any value above 2,147,483 seconds times 1000 would overflow.
	 */
	private void updateLastUpdatedLabel() {
		final String string = getResources().getString(R.string.last_updated);
		final int lastUpd = UMApp.getInstance().getPreferences().getLastUpdated();
		final Date date = new Date(lastUpd * 1000L);
		final String updated = string + " " + SimpleDateFormat.getDateTimeInstance().format(date);
		reportList.setLastUpdatedLabel(updated);
	}

	private void saveLastUpdate(final Date date) {
		// Milliseconds are cut down to seconds to fit the int preference, so sub-second precision
		// is lost.
		final int lastUpdated = (int) (date.getTime() / 1000);
		UMApp.getInstance().getPreferences().setLastUpdated(lastUpdated);
		updateLastUpdatedLabel();
	}

	/**
	 * Ends the refresh indicator 100 ms later rather than inside the refresh callback that calls
	 * this method.
	 */
	private void stopRefreshDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reportList.onRefreshComplete();
			}
		}, 100);
	}

	private void updateFilterIcon() {
		final UMApp app = UMApp.getInstance();
		final boolean isDefault = app.getSearchFilter().isDefault();

		// The home_filter image shows only while no date was changed here and the filter is at its
		// default; any change selects home_filter_default.
		final int imageFilter = !filterChanged && isDefault ? R.drawable.home_filter
				: R.drawable.home_filter_default;
		filterButton.setImageResource(imageFilter);
	}

	/**
	 * Builds a task for the stored page and the current date range. Its listener handles both
	 * errors and results, and its last three steps run in every outcome, so the refresh and
	 * progress indicators are always cleared.
	 */
	@SuppressLint("NewApi")
	private void fetchReports() {
		final YojanaReportsTask task = new YojanaReportsTask(this);

		// The yojana id goes to setDateFilter, the from date to setReportKey and the to date to
		// setReportFilter.
		task.setDateFilter(yojanaId);
		final AppPreferences preferences = UMApp.getInstance().getPreferences();
		final int page = preferences.getLastQueriedPage();
		task.setPage(page);

		final SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();

		Date fromDate = searchFilter.getDateStart();
		Date toDate = searchFilter.getDateEnd();

		// A start later than the end is swapped, so the request always runs from the earlier date
		// to the later one. The stored filter keeps the dates as the user picked them.
		if (fromDate.after(toDate)) {
			final Date tmp = fromDate;
			fromDate = toDate;
			toDate = tmp;
		}

		task.setReportKey(apiDateFormat.format(fromDate));
		task.setReportFilter(apiDateFormat.format(toDate));

		updateFilterIcon();

		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(final boolean result, final boolean fromCache) {
				// Error codes are handled only when the task failed and set an error. Any other
				// code falls through to the shared cleanup below without showing a message.
				if (!result && task.getError() != null) {
					if (task.getError().getCode() == 104) {
						String message = task.getError().getMessage();
						if(!message.startsWith("http://") && !message.startsWith("https://")){
							message = "http://" + message;
						}
						final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(message));
						startActivity(intent);
					} else if (task.getError().getCode() == 302) {

						final MessageDialog messageDialog = new MessageDialog(ViewYojanaReportActivity.this);
						messageDialog.setMessage(task.getError().getMessage());
						messageDialog.setOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {

								messageDialog.dismiss();
								// For code 302 the user is marked logged out and, after the
								// dialog, the home screen opens with the activities above it
								// cleared.
								UMApp.getInstance().getPreferences().setLogged(false);
								final Intent intent = new Intent(ViewYojanaReportActivity.this,
										FieldAppHomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						});

						messageDialog.show();
					} else if (task.getError().getCode() == 409) {
						// For code 409 the mobile-verified flag is cleared before the message
						// shows, and closing the dialog opens profile editing.
						UMApp.getInstance().getPreferences().setMobileVerified(false);
						final MessageDialog messageDialog = new MessageDialog(ViewYojanaReportActivity.this);
						messageDialog.setMessage(task.getError().getMessage());
						messageDialog.setOkClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
								final Intent intent = new Intent(ViewYojanaReportActivity.this, EditProfileActivity.class);
								startActivity(intent);
								finish();
							}
						});

						messageDialog.show();
					}
				}

				// Only a successful network result changes the list. A cached result still reaches
				// refreshList, which rebinds the current reports.
				if (result && !fromCache) {
					saveLastUpdate(new Date());

					// Add results depending on currently queried page
					if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2) {
						reports.clear();
					}
					reports.addAll(task.getDailyReports());
				}
				reportList.onRefreshComplete();
				refreshList();
				progressBar.setVisibility(View.GONE);
			}
		});

		// From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread pool
		// executor is named explicitly to let this task run without waiting behind others.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	void setupListeners() {
		// ~ This section is for scrolling the list to its top on clicking the
		// title.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (reportAdapter.getCount() > 0 && reportList.getRefreshableView() != null) {
					reportList.getRefreshableView().smoothScrollToPosition(0);
				}
			}
		});

		// ~ The following section is for handling item clicks for detailed view.
		reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final Intent intent = new Intent(ViewYojanaReportActivity.this, ViewReportPDFActivity.class);
				intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "document_report");
				// The click position is one ahead of the reports index, so position 1 opens
				// reports.get(0).
				intent.putExtra("document_type_id", reports.get(position - 1).getDocumenttypeId());
				intent.putExtra("transaction_number", reports.get(position - 1).getTransactionNumber());
				startActivity(intent);
			}
		});

		reportList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// When isNetworkAvailable returns false, a pull resets paging and fetches page 1.
				// When it returns true, the indicator is only stopped.
				noIssuesLayout.setVisibility(View.GONE);
				if (!isNetworkAvailable()) {
					resetPaging();
					fetchReports();
				} else {
					stopRefreshDelayed();
				}
			}
		});
	}

	/**
	 * Returns the result of ActivityUtils.showNoInternetIfOffline. onCreate calls this method and
	 * ignores the result.
	 */
	protected boolean isNetworkAvailable() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * Rebinds reports to the adapter. The adapter and its end-of-list paging listener are created
	 * only on the first call; onCreate makes that call, and every fetch calls this method again
	 * afterwards.
	 */
	public void refreshList() {
		if (!reportsLoaded) {
			resetPaging();
		}

		noIssuesLayout.setVisibility(reports.size() == 0 ? View.VISIBLE : View.GONE);

		if (reportAdapter == null) {
			reportAdapter = new YojanaReportAdapter(this, this.reports);
			reportAdapter.setListener(new YojanaReportAdapter.YojanaListener() {
				@Override
				public void onReachedEnd() {
					final AppPreferences prefs = UMApp.getInstance().getPreferences();
					final int lastQueriedPage = prefs.getLastQueriedPage();
					final int pagesCount = prefs.getPagesCount();
					// The next page is requested only while a page count is known and pages
					// remain. With 3 pages and page 2 last queried, it stores 3 and fetches; at
					// page 3 it does nothing.
					if (pagesCount > 0 && lastQueriedPage < pagesCount) {
						prefs.setLastQueriedPage(lastQueriedPage + 1);
						fetchReports();
					}
				}
			});

			reportList.setAdapter(reportAdapter);
		} else {
			reportAdapter.setItems(reports);
		}

		final AppPreferences appPreferences = UMApp.getInstance().getPreferences();
		if (appPreferences.isNoIssuesDisplay()) {
			appPreferences.setNoIssuesDisplay(true);
			noIssuesLayout.setVisibility(reports.size() == 0 ? View.VISIBLE : View.GONE);
		}

		// Puts back the normal loading label after applyFilters set the filter label.
		reportList.setRefreshingLabel(getResources().getString(R.string.loading));
	}

	public void btnBackClick(final View v) {
		finish();
	}

	/**
	 * Toggles the filter panel. Closing it here saves and applies the filter the same way the
	 * menu's close listener does, then clears the changed flag.
	 */
	public void btnFilterClicked(final View v) {
		if (slidingMenu.isShown() && !slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		}
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
			final UMApp app = UMApp.getInstance();
			if (app.getSearchFilter().isChanged()) {
				try {
					app.getDatabaseHelper().createOrUpdate(app.getSearchFilter());
				} catch (final SQLException e) {
					Logger.error(e.getMessage());
				}
				applyFilters();
				app.getSearchFilter().setChanged(false);
			}
		} else {
			slidingMenu.showSecondaryMenu();
		}
	}

	public void btnMenuClicked(final View view) {
		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		}
		if (!slidingMenu.isShown()) {
			slidingMenu.showContent();
		} else {
			slidingMenu.showMenu();
		}
	}

	public void onApplyFilterClicked(final View v) {
		slidingMenu.showContent();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu and leaves the activity only when no menu is showing.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	public void onClickAddReport(View view) {
		// A new report starts from the phase detail this screen received. Unlike opening a draft,
		// no database id is passed.
		Intent intent = new Intent(this, ReportFormActivity.class);
		intent.putExtra("phase_detail", phaseDetail);
		startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_yojana_report);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			yojanaId = extras.getString("yojana_id");
		}

		phaseDetail = (PhaseDetail) getIntent().getSerializableExtra("phase_detail");

		// The shared filter must be initialised before the getSearchFilter calls below. Unless the
		// user changed it, its dates are reset each time this screen opens.
		UMApp.getInstance().initSearchFilter();

		if (!UMApp.getInstance().getSearchFilter().isChanged()) {
			UMApp.getInstance().getSearchFilter().resetDates();
		}

		// Brings the app-wide flag into the icon choice made in setupSlidingMenu.
		filterChanged = UMApp.getInstance().isFilterChanged();
		isNetworkAvailable();
		setupListeners();
		updateLastUpdatedLabel();
		setupSlidingMenu();
		// The views, listeners and adapter are ready before onResume starts fetching. refreshList
		// runs here while reportsLoaded is false, so paging starts at page 1.
		refreshList();

		// The receiver stays registered until onDestroy, so a submission sets the list refreshing
		// even while another activity is in front.
		LocalBroadcastManager.getInstance(this).registerReceiver(submittedReceiver,
				new IntentFilter("yojana_report_submitted"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(submittedReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first load runs once, on the first resume. With no reports yet the progress bar
		// covers the fetch; otherwise the list is put into its refreshing state. Without a network
		// nothing loads here, and the flag still becomes true.
		if (!reportsLoaded) {
			reportsLoaded = true;
			if (NetworkUtils.isNetworkAvailable()) {
				if (reports.size() == 0) {
					noIssuesLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					fetchReports();
				} else {
					reportList.setRefreshing();
				}
			}
		}
	}

	/**
	 * Restores the filter, saves it and clears its changed flag before the labels and the list are
	 * updated. A save failure is rethrown unchecked, which stops the reset before the labels
	 * change.
	 */
	public void resetFilterClick(final View v) {
		filterChanged = false;

		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			filter.reset(this, true);
			UMApp.getInstance().getDatabaseHelper().createOrUpdate(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (final SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}

		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));

		slidingMenu.showContent();
		applyFilters();
	}

	/**
	 * One picker serves both dates. The clicked view's id decides which filter date seeds the
	 * dialog and which one the picked date replaces.
	 */
	public void selectDate(final View view) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();

		if (view.getId() == R.id.llStartDate) {
			calendar.setTime(filter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}

		final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(final DatePicker view2, final int year, final int monthOfYear, final int dayOfMonth) {
				// filterChanged becomes true when the year, month or day differs from the seeded
				// date. Picking the same day leaves the flag as it was.
				if (calendar.get(Calendar.YEAR) != year) {
					filterChanged = true;
				} else if (calendar.get(Calendar.MONTH) != monthOfYear) {
					filterChanged = true;
				} else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
					filterChanged = true;
				}

				// The new date keeps the current time of day; only the year, month and day come
				// from the picker.
				final Calendar date = Calendar.getInstance();
				date.set(Calendar.YEAR, year);
				date.set(Calendar.MONTH, monthOfYear);
				date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				final String dateString = displayDateFormat.format(date.getTime());

				if (view.getId() == R.id.llStartDate) {
					filter.setDateStart(date.getTime());
					startDateView.setText(dateString);
				} else if (view.getId() == R.id.llEndDate) {
					// A rejected end date leaves the stored end date and its label unchanged and
					// skips marking the filter changed.
					if (StringUtils.isInvalidEndDate(ViewYojanaReportActivity.this, date.getTime())) {
						return;
					}

					filter.setDateEnd(date.getTime());
					endDateView.setText(dateString);
				}

				// Marking the shared filter as changed is what makes closing the panel save and
				// reapply it.
				if (filterChanged) {
					UMApp.getInstance().getSearchFilter().setChanged(true);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public void showAllIssuesClick(final View v) {
		// Hides the empty-state layout before the reset so it does not show while the unfiltered
		// list loads.
		noIssuesLayout.setVisibility(View.GONE);
		resetFilterClick(v);
	}
}
