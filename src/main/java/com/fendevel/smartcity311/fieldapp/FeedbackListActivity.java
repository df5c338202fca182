/*
 * Shows a paged feedback list from the API, narrowed by a date range and search text held in the
 * app-wide SearchFilter and edited in a right-side sliding menu. onCreate loads the filter, then
 * setupViews wires the adapter, pull-to-refresh and menu and starts the first load. Paging state
 * lives in AppPreferences: resetPaging rewinds it, onReachedEnd advances it, and each
 * loadFeedbacks call appends one page to the feedbacks list the adapter shares. Filter edits are
 * saved through the database helper before applyFilters clears the list.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.StringUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.FeedbackAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.FeedbackListResult;
import com.fendevel.smartcity311.network.result.InnerFeedback;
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

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

import app.task.FeedbackListTask;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

public class FeedbackListActivity extends RoboFragmentActivity {
	private ProgressDialog loadingDialog;
	@InjectView(R.id.lNoFeedbacks)
	private ViewGroup noFeedbacksLayout;
	@InjectView(R.id.tvNoFeedbacks)
	private TextView noFeedbacksText;
	@InjectView(R.id.tvShowAllFeedbacks)
	private TextView showAllFeedbacksButton;
	@InjectView(R.id.ibFilter)
	private ImageButton filterButton;
	@InjectView(R.id.lvFeedback)
	private PullToRefreshListView feedbackListView;
	private FeedbackAdapter feedbackAdapter;
	private TypefaceTextView startDateView;
	private TypefaceTextView endDateView;
	private TypefaceTextView dayCountView;
	@InjectView(R.id.tfTitle)
	private TextView titleView;
	private String titleText;
	private SlidingMenu slidingMenu;
	private FeedbackListTask feedbackLoadTask;
	private EditText searchEditText;
	/**
	 * Mirrors UMApp.isFilterChanged and is also set when a date pick differs from the stored date;
	 * it picks the filter icon and whether the show-all button appears.
	 */
	private boolean filterChanged = false;

    private boolean filtersReset = false;

	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	/**
	 * Used both for the API date parameters and for dropping the time of day in updateDayCount.
	 */
	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * The adapter receives this same list, so clearing or appending here and then notifying the
	 * adapter changes what is shown.
	 */
	private List<InnerFeedback> feedbacks = new ArrayList<InnerFeedback>();

	private View filterMenuView;

	/**
	 * Builds the filter panel once; the date and search views it finds are kept in fields that
	 * later methods read, so this must run before loadFeedbacks or updateFilterIcon touch
	 * searchEditText.
	 */
	private View createFilterView() throws SQLException {
		View filterView = getLayoutInflater().inflate(R.layout.filter_officer, null);
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		LinearLayout llRequestType = (LinearLayout) filterView.findViewById(R.id.llRequestType);
		llRequestType.setVisibility(View.GONE);
		LinearLayout llZone = (LinearLayout) filterView.findViewById(R.id.llZone);
		llZone.setVisibility(View.GONE);
		this.searchEditText = (EditText) filterView.findViewById(R.id.edSearch);
		dayCountView = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);
		final TypefaceTextView doneButton = (TypefaceTextView) filterView.findViewById(R.id.btnDone);
		// Pressing the keyboard's search action hides the keyboard and fires the Done button's
		// click, so searching and tapping Done behave the same.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)getSystemService(FeedbackListActivity.this.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					doneButton.performClick();
					return true;
				}
				return false;
			}
		});

		startDateView = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
		endDateView = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);
		// Both dates must be set before they are formatted below, so a missing one makes
		// resetDates fill them.
		if (filter.getDateStart() == null || filter.getDateEnd() == null)
			filter.resetDates();
		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
		updateDayCount();
		return filterView;
	}

	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);

		// Closing the menu commits the filter only when it was marked changed: save it, reload the
		// list, then clear the flag so the next close does nothing.
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				hideKeyboard(FeedbackListActivity.this);
				if (app.getSearchFilter().isChanged()) {
					try {
						app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
					} catch (java.sql.SQLException e) {
						Logger.error(e.getMessage());
					}
					applyFilters();
					app.getSearchFilter().setChanged(false);
				}
			}
		});

		// The panel is built once and reused if the menu is set up again; a database failure here
		// is fatal.
		if (filterMenuView == null) {
			try {
				filterMenuView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}


		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSecondaryMenu(filterMenuView);
		updateFilterIcon();
		UMApp app = UMApp.getInstance();
		// Clears a changed flag left from earlier so setting up the menu is not later taken as a
		// user edit.
		if (app.getSearchFilter().isChanged())
			app.getSearchFilter().setChanged(false);

	}

	/**
	 * Rewinds paging, empties the list and puts the list into its refreshing state with a filter
	 * label.
	 */
	private void applyFilters() {
		resetPaging();
		noFeedbacksLayout.setVisibility(View.GONE);
		feedbackListView.setRefreshingLabel("Applying Filters...");
		feedbackListView.setRefreshing();
		feedbacks.clear();
		feedbackAdapter.notifyDataSetChanged();
		updateFilterIcon();
	}

	private void resetPaging() {
		// A load still in flight is cancelled so a stale page is not added after paging restarts.
		if (feedbackLoadTask != null && feedbackLoadTask.getStatus() == AsyncTask.Status.RUNNING)
			feedbackLoadTask.cancel(true);
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		// Page 1 is queried next; with pages count 0, onReachedEnd asks for nothing more until a
		// result sets the count.
		prefs.setLastQueriedPage(1);
		prefs.setLastReceivedPage(0);
		prefs.setPagesCount(0);
		feedbacks.clear();
	}


	private void updateLastUpdatedLabel() {
		String lastUpdateLabel = getResources().getString(R.string.last_updated);
		int lastUpdated = UMApp.getInstance().getPreferences().getLastUpdated();

		// The stored value is in seconds; casting to long before multiplying by 1000 keeps large
		// values from overflowing int.
		Date d = new Date(1000 * (long)lastUpdated);
		String fmtDate = SimpleDateFormat.getDateTimeInstance().format(d);
		lastUpdateLabel += " " + fmtDate;


		feedbackListView.setLastUpdatedLabel(lastUpdateLabel);
	}

	/**
	 * Used when a pull-to-refresh happens offline, so the spinner closes after 100 ms without a
	 * load.
	 */
	private void finishRefreshDelayed() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				feedbackListView.onRefreshComplete();
			}
		}, 100);
	}

	private void updateDayCount() {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		Date start, end;
		try {
			// Formatting and re-parsing with yyyy-MM-dd sets both dates to midnight, so only
			// calendar days count.
			start = apiDateFormat.parse(apiDateFormat.format(filter.getDateStart()));
			end = apiDateFormat.parse(apiDateFormat.format(filter.getDateEnd()));
			long diff;
			if (end.compareTo(start) > 0)
				diff = end.getTime() - start.getTime();
			else
				diff = start.getTime() - end.getTime();

			// Rounding absorbs a day that is an hour short or long; the 3rd to the 10th gives 7
			// days and shows "Days: 8", counting both ends.
			long days = Math.round(diff / (double) (24 * 60 * 60 * 1000));
			System.out.print(days + " days, ");
			dayCountView.setText("Days: " + (days + 1));

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateFilterIcon() {
		this.filterChanged = UMApp.getInstance().isFilterChanged();
		boolean isDefaultFilter = UMApp.getInstance().getSearchFilter().isDefault();
		// True only when the filter is default and the search box is empty.
		boolean searchIsEmpty = ((isDefaultFilter) && searchEditText.getText().toString().length() > 0) ? false : isDefaultFilter;
		// An unchanged, default filter with empty search gets home_filter; any other state gets
		// home_filter_default.
		int resId = !(!this.filterChanged ? searchIsEmpty : false) ? R.drawable.home_filter_default : R.drawable.home_filter;
		filterButton.setImageResource(resId);
	}

	public void hideKeyboard(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// With no focused view getCurrentFocus returns null, and the exception is swallowed.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ignored) {
		}
	}

	public void loadFeedbacks() {
		if (isOffline())
			return;
		// A pull-to-refresh already shows its own spinner, so the progress dialog appears only for
		// other loads such as paging.
		if (!feedbackListView.isRefreshing()) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
			loadingDialog.setMessage("Please wait...\nLoading Feedback List.");
			loadingDialog.show();
		}


		feedbackLoadTask = new FeedbackListTask(this);
		int page = UMApp.getInstance().getPreferences().getLastQueriedPage();

		feedbackLoadTask.setPage(page);
		List<String> filtersIds = new ArrayList<String>();
		List<String> filtersValues = new ArrayList<String>();
		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		Date fromDate = filter.getDateStart();
		Date toDate = filter.getDateEnd();

		// A reversed range is swapped so the API always gets the earlier date as start_date.
		if (fromDate.after(toDate)) {
			Date t = fromDate;
			fromDate = toDate;
			toDate = t;
		}

		String startDate = apiDateFormat.format(fromDate);
		String endDate = apiDateFormat.format(toDate);

		// Ids and values are parallel lists: the value at each index belongs to the id at the same
		// index.
		filtersIds.add("options[start_date]");
		filtersValues.add(startDate);
		filtersIds.add("options[end_date]");
		filtersValues.add(endDate);


		// The search parameter is sent only for non-blank text, trimmed.
		if (!searchEditText.getText().toString().trim().equals("")) {
			filtersIds.add("options[search]");
			filtersValues.add(searchEditText.getText().toString().trim());
		}

		feedbackLoadTask.setIds(filtersIds);
		feedbackLoadTask.setFilters(filtersValues);
		feedbackLoadTask.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean aborted) {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				FeedbackListResult result = feedbackLoadTask.getResult();
				if (!success) {
					feedbackListView.onRefreshComplete();
					if (result != null && result.getError() != null) {
						// Error 104 carries a URL that is opened in the browser
						if (result.getError().getCode() == 104) {
							String url = result.getError().getMessage();
							if (!(url.startsWith("http://") || url.startsWith("https://"))) {
								url = "http://" + url;
							}
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						} else if (result.getError().getCode() == 302) {
							// Error 302: show the message, log out and return to the home screen
                            if (FeedbackListActivity.this.isFinishing())
                                return;
							MessageDialog dialog = new MessageDialog(FeedbackListActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.setOnOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Logging out clears the logged-in preference, then restarts
									// the home screen with NEW_TASK and CLEAR_TOP and closes this
									// screen.
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent intent = new Intent(FeedbackListActivity.this,
											FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						}
					}

				} else {
					List<InnerFeedback> res = result.getFeedbacks();
					// Each successful page is appended, so earlier pages stay until resetPaging
					// clears the list.
					feedbacks.addAll(res);
					feedbackAdapter.setFeedbacks(feedbacks);
					if (feedbacks.size() > 0) {
						noFeedbacksLayout.setVisibility(View.GONE);
					} else {
						noFeedbacksLayout.setVisibility(View.VISIBLE);
						noFeedbacksText.setVisibility(View.VISIBLE);
						// The show-all button stays hidden only when no filter change is recorded
						// and search text is present.
						if (!filterChanged && !searchEditText.getText().toString().trim().equals(""))
							showAllFeedbacksButton.setVisibility(View.GONE);
						else
							showAllFeedbacksButton.setVisibility(View.VISIBLE);
					}
					feedbackListView.onRefreshComplete();
				}
			}
		});
		// Before Honeycomb execute already ran tasks in parallel; later versions need the thread
		// pool executor for that.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			feedbackLoadTask.execute();
		else
			feedbackLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void setupViews() {
		if (titleText != null && !titleText.toString().trim().equalsIgnoreCase("")) {
			titleView.setText(titleText);
		}
		feedbackAdapter = new FeedbackAdapter(this, feedbacks);
		feedbackAdapter.setListener(new FeedbackAdapter.FeedbackListener() {

			@Override
			public void onReachedEnd() {
				AppPreferences prefs = UMApp.getInstance().getPreferences();
				int page = prefs.getLastQueriedPage();
				int pages = prefs.getPagesCount();

				if (pages > 0 && page < pages) {
					page++;
					prefs.setLastQueriedPage(page);
					loadFeedbacks();
				}
			}
		});

		feedbackListView.setAdapter(feedbackAdapter);
		feedbackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				noFeedbacksLayout.setVisibility(View.GONE);
				boolean offline = isOffline();
				if (!offline) {
					// Online, a pull restarts from page 1; offline it just closes the spinner.
					resetPaging();
					loadFeedbacks();
				} else {
					finishRefreshDelayed();
				}
			}
		});
		if (!this.filtersReset)
			resetPaging();

		String pullLabel = getResources().getString(R.string.loading);
		feedbackListView.setRefreshingLabel(pullLabel);
		noFeedbacksLayout.setVisibility(View.GONE);
		// The list shows the loading state while loadFeedbacks, called last, fetches page 1; the
		// sliding menu must exist first because loading reads the search box it creates.
		feedbackListView.setRefreshing();
		setupSlidingMenu();
		loadFeedbacks();
	}

	protected boolean isOffline() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	public void btnFilterClicked(View v) {
		// When the filter menu is open, this button closes it and commits a changed filter as the
		// menu's close listener does; otherwise it opens the menu.
		if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();

			UMApp app = UMApp.getInstance();
			if (app.getSearchFilter().isChanged()) {
				try {
					app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
				} catch (java.sql.SQLException e) {
					Logger.error(e.getMessage());
				}
				applyFilters();
				app.getSearchFilter().setChanged(false);
			}

		} else {
			slidingMenu.showSecondaryMenu();
		}
	}

	public void btnMenuClicked(View v) {

		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		if (!slidingMenu.isShown())
			slidingMenu.showContent();
		else {
			slidingMenu.showMenu();
		}
	}

	public void filterDoneClick(View view) {
		// Paging is rewound before the filter is saved, and a database failure here stops the app.
		resetPaging();
		slidingMenu.showContent();
		UMApp app = UMApp.getInstance();
		try {
			app.getDatabaseHelper().saveSearchFilter(app.getSearchFilter());
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		feedbackListView.setRefreshing();
		updateFilterIcon();
	}

	public void onApplyFilterClicked(View v) {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		// A start date after the end date keeps the menu open and shows a message.
		if (filter.getDateStart().after(filter.getDateEnd())) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage("The end date should be after the start date.");
			dialog.show();
		} else {
			slidingMenu.showContent();
		}
	}

	public void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_list);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title"))
				titleText = extras.getString("title");
		}

		updateLastUpdatedLabel();
		UMApp app = UMApp.getInstance();
		app.loadSearchFilter();
		// Unless the stored filter is marked changed, its dates return to their defaults each time
		// the screen opens.
		if (!app.getSearchFilter().isChanged())
			UMApp.getInstance().getSearchFilter().resetDates();
		this.filterChanged = app.isFilterChanged();

		setupViews();
	}

	public void onShowAllFeedbackClick(View v) {
		noFeedbacksLayout.setVisibility(View.GONE);

		resetFilterClick(v);
	}

	/**
	 * Restores the filter defaults, saves them, clears the search box, refreshes the date and
	 * day-count views and reloads the list.
	 */
	public void resetFilterClick(View v) {
		this.filterChanged = false;
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(this, true);
            UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

		this.searchEditText.setText("");
		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
		updateDayCount();
		slidingMenu.showContent();
		applyFilters();
	}

	public void selectDate(final View textView) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		// The picker opens on the stored date of whichever row was tapped.
		if (textView.getId() == R.id.llStartDate)
			calendar.setTime(filter.getDateStart());
		else if (textView.getId() == R.id.llEndDate)
			calendar.setTime(filter.getDateEnd());

		DatePickerDialog datePickerDialog = new DatePickerDialog(FeedbackListActivity.this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only a different year, month or day marks the filter changed; picking the same
				// date leaves it as is.
				if (calendar.get(Calendar.YEAR) != year)
					filterChanged = true;
				else if (calendar.get(Calendar.MONTH) != monthOfYear)
					filterChanged = true;
				else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
					filterChanged = true;
				// The picked date keeps the current time of day from getInstance; updateDayCount
				// and the API format ignore it.
				Calendar selected = Calendar.getInstance();
				selected.set(Calendar.YEAR, year);
				selected.set(Calendar.MONTH, monthOfYear);
				selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String date = displayDateFormat.format(selected.getTime());
				if (textView.getId() == R.id.llStartDate) {
					filter.setDateStart(selected.getTime());
					startDateView.setText(date);
				} else if (textView.getId() == R.id.llEndDate) {
					// An end date StringUtils rejects is dropped: the filter, label and day count
					// stay unchanged.
					if (StringUtils.isInvalidDate(FeedbackListActivity.this,
							selected.getTime()))
						return;
					filter.setDateEnd(selected.getTime());
					endDateView.setText(date);
				}
				if (FeedbackListActivity.this.filterChanged)
					UMApp.getInstance().getSearchFilter().setChanged(true);
				updateDayCount();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Dates after today cannot be picked.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}
}
