/*
 * Shows a pull-to-refresh, paged list of inspection reports fetched with StpWdsReportListTask, and
 * opens the PDF view for a tapped row. The date range and the zone and ward selection come from
 * the app-wide SearchFilter, which a filter panel in the sliding secondary menu edits and saves to
 * the database. Closing that panel, or pressing Done, Reset or Show All, reloads from page 1.
 * Paging state lives in AppPreferences: the last queried page, the last received page and the page
 * count. Reaching the end of the list asks for the next page. onCreate must call refreshList,
 * which creates the adapter, before applyFilters or the title tap can use it.
 */
package com.fendevel.smartcity311.fieldapp.stp_wds.activity;

import app.adapter.AnnexureReportAdapter;
import app.adapter.StpWdsInspectionAdapter;
import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.StpWdsReportListTask;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.model.stp_wds.StpWdsReportListResponse;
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

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Activity whose views are injected by RoboGuice, so the injected fields below are usable from
 * onCreate onward, after setContentView.
 */
public class StpWdsInspectionListActivity extends RoboActivity {

	@InjectView(R.id.ibFilter) private ImageButton filterButton;
	@InjectView(R.id.tfTitleFull) private TextView titleFullView;
	@InjectView(R.id.lvForm) private PullToRefreshListView listView;
	@InjectView(R.id.issuesProgressBar) private ProgressBar progressBar;
	@InjectView(R.id.ivBack) private ImageButton backButton;
	@InjectView(R.id.lNoIssues) private ViewGroup emptyView;
	@InjectView(R.id.tfTitle) private TextView titleView;

	private SlidingMenu slidingMenu;
	/**
	 * Set from the app's filter state and from date changes in the picker. Once a picked date
	 * differs it stays true until a reset, and it forces the filter icon off its default image.
	 */
	private boolean filtersActive = false;
	/**
	 * True when the last load sent an explicit subset of zone and ward ids. It is cleared again by
	 * a reset or when every zone and ward is selected.
	 */
	private boolean hasZoneFilter = false;
	private View secondaryMenuView;
	private EditText searchEdit;
	private TypefaceTextView startDateView;
	private TypefaceTextView endDateView;
	private TypefaceTextView zoneView;
	private TypefaceTextView dayCountView;
	private LinearLayout requestTypeLayout;
	/**
	 * Extras read in onCreate. title labels the screen, fromType is passed to both the adapter and
	 * the task, and type goes to the task's from-date setter.
	 */
	String title = "";
	String fromType = "";
	String type = "";

	private StpWdsInspectionAdapter listAdapter;

	/**
	 * Backing list shared with the adapter through its constructor and updateItems. Results are
	 * added here and then pushed to the adapter by refreshList.
	 */
	private List<StpWdsReportListResponse.WdsStpInspection> inspections = new ArrayList<>();
	/**
	 * Holds the most recent task so a pull-to-refresh can cancel one that is still running.
	 */
	private StpWdsReportListTask listTask;

	/**
	 * Totals of all zones and wards in the local database, filled by createFilterView.
	 * loadInspections uses them to tell "everything selected" apart from a real subset.
	 */
	private int zoneCount = 0;
	private int wardCount = 0;

	/**
	 * Format shown to the user in the date fields.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy",
			Locale.US);
	/**
	 * Day-precision format used for the request dates and for dropping the time of day in
	 * updateDayCount.
	 */
	private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	
	/**
	 * Back closes an open sliding menu first, and only leaves the activity when the content is
	 * already showing.
	 */
	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
		else {
			super.onBackPressed();
		}
	}

	/**
	 * Inflates the filter panel and fills it from the current SearchFilter. Throws SQLException if
	 * the zone or ward query fails, and setupSlidingMenu turns that into a RuntimeException.
	 */
	private View createFilterView() throws SQLException {
		LayoutInflater inflater = getLayoutInflater();
		View result = inflater.inflate(R.layout.filter_officer, null);
		SearchFilter filter = UMApp.getInstance().getSearchFilter();

		requestTypeLayout = (LinearLayout) result
				.findViewById(R.id.llRequestType);
		requestTypeLayout.setVisibility(View.GONE);

		searchEdit = (EditText) result.findViewById(R.id.edSearch);
		zoneView = (TypefaceTextView) result.findViewById(R.id.tfZone);
		dayCountView = (TypefaceTextView) result
				.findViewById(R.id.tfDateCount);

		List<Zone> allZones = null;
		List<Ward> allWards = null;

		allZones = UMApp.getInstance().getDatabaseHelper().queryForAll(Zone.class);
		allWards = UMApp.getInstance().getDatabaseHelper().queryForAll(Ward.class);

		zoneCount = allZones.size();
		wardCount = allWards.size();

		String zoneText = "";

		// The label is the "show all" string when nothing is selected or when the selected zone
		// count equals the total. Otherwise it lists the names of the zones involved.
		if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
			zoneText = getString(R.string.show_all_zones);
		} else if (filter.getZones().size() == allZones.size()) {
			zoneText = getString(R.string.show_all_zones);
		} else {
			// zoneText is still empty at this point, so each filtered ward is mapped to its parent
			// zone by a case-insensitive id match.
			if (TextUtils.isEmpty(zoneText)) {
				for (Ward w : filter.getWards()) {
					Zone zone = null;
					for (int i = 0; i < allZones.size(); i++) {

						if (w.getZoneId().equalsIgnoreCase(
								allZones.get(i).getZoneId())) {
							zone = allZones.get(i);
							break;
						}
					}
					if (zone != null) {
						// The subcategory flag on the database Zone objects is used as a
						// seen-marker, so each zone name is added once even when several of its
						// wards, or the zone itself, are selected.
						if (!zone.isSubCategoryFiltered()) {
							zoneText += String.format("%s;", zone.getName());
							zone.setSubCategoryFiltered(true);
						}
					}
				}
			}
			for (Zone selectedZone : filter.getZones()) {
				for (Zone zone : allZones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						zoneText += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}

			// Drops the trailing separator. For example, wards in zone A plus selected zone B
			// build "A;B;", which is shown as "A;B".
			if (!TextUtils.isEmpty(zoneText)) {
				zoneText = zoneText.substring(0, zoneText.length() - 1);
			}
		}
		zoneView.setText(zoneText);

		final TypefaceTextView doneButton = (TypefaceTextView) result
				.findViewById(R.id.btnDone);
		// make Done button click on Enter
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// The keyboard's search action hides the soft keyboard and then triggers the Done
			// button, so Enter behaves like pressing Done.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					doneButton.performClick();
					handled = true;
				}
				return handled;
			}
		});

		startDateView = (TypefaceTextView) result
				.findViewById(R.id.tfStartDate);
		endDateView = (TypefaceTextView) result
				.findViewById(R.id.tfEndDate);

		// If either date is missing, both are reset so the formatting below always receives
		// non-null dates.
		if (filter.getDateStart() == null || filter.getDateEnd() == null) {
			filter.resetDates();
		}

		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));

		// The search box is hidden here but still read by updateFilterIcon and loadInspections,
		// where it stays empty unless set elsewhere.
		searchEdit.setVisibility(View.GONE);
		updateDayCount();
		return result;
	}

	/**
	 * Called from onCreate before the adapter exists. The title click checks the adapter's count
	 * only when tapped, which happens after refreshList has created it.
	 */
	void initViews() {
		titleView.setText(title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listAdapter.getCount() > 0
						&& listView.getRefreshableView() != null) {
					listView.getRefreshableView().smoothScrollToPosition(0);
				}
			}
		});
		titleFullView.setText("Staff - GPS Road Checking Forms");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			    public void onItemClick(AdapterView<?> listView, View view, int position,
			            long id) {
				    	Intent intent = new Intent(StpWdsInspectionListActivity.this, ViewReportPDFActivity.class);
				    	// List positions are treated as one ahead of the inspections index, so the
				    	// row at position 1 opens inspections[0].
				    	intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, inspections.get(position - 1).get_id());
				    	intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "STP_WDS");
				    	startActivity(intent);

			    } 
		});
	}

	/**
	 * Attaches the menu, builds the filter panel once, and registers a close listener. When the
	 * panel closes with a changed filter, the listener saves the filter, reloads the list and
	 * clears the changed flag.
	 */
	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				hideKeyboard(StpWdsInspectionListActivity.this);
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
		});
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
		// Clears any changed flag left from earlier, so opening and closing the panel without
		// edits does not trigger a reload.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}

	/**
	 * Resets paging and empties the adapter, then starts the refreshing state. That state runs the
	 * pull-to-refresh listener set in onCreate. Requires listAdapter to be non-null.
	 */
	private void applyFilters() {
		resetPaging();
		emptyView.setVisibility(View.GONE);
		listView.setRefreshingLabel("Applying Filters...");
		listView.setRefreshing();
		listAdapter.clear();
		updateFilterIcon();
	}

	/**
	 * Page 1 will be queried next, and no pages or page count are known yet. The result handler
	 * relies on this, because a last-received page below 2 makes it replace the list instead of
	 * appending.
	 */
	private void resetPaging() {
		AppPreferences appPreferences = UMApp.getInstance().getPreferences();
		appPreferences.setLastQueriedPage(1);
		appPreferences.setLastReceivedPage(0);
		appPreferences.setPagesCount(0);
	}

	private void clearSavedText() {
		AppPreferences appPreferences = UMApp.getInstance().getPreferences();
		appPreferences.setSavedDescription("");
		appPreferences.setSavedTitle("");
	}

	/**
	 * The stored value is in seconds. Multiplying by 1000L gives long arithmetic, so large second
	 * counts do not overflow an int before conversion to milliseconds.
	 */
	private void updateLastUpdatedLabel() {
		String label = getResources().getString(R.string.last_updated);
		int sec = UMApp.getInstance().getPreferences().getLastUpdated();
		Date d = new Date(sec * 1000L);
		label += " " + SimpleDateFormat.getDateTimeInstance().format(d);
		listView.setLastUpdatedLabel(label);
	}

	/**
	 * Stores the refresh time as whole seconds in an int, which the label code converts back.
	 */
	private void saveLastRefresh(Date date) {
		int sec = (int) (date.getTime() / 1000);
		UMApp.getInstance().getPreferences().setLastUpdated(sec);
		updateLastUpdatedLabel();
	}

	/**
	 * Ends the pull-to-refresh indicator after 100 ms without loading anything.
	 */
	private void refreshListDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 100);
	}

	/**
	 * Shows the inclusive number of days between the filter dates. Formatting and reparsing with
	 * the day-only format moves both dates to midnight, so the time of day does not affect the
	 * count.
	 */
	private void updateDayCount() {
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			Date startDate = apiDateFormat.parse(apiDateFormat.format(filter
					.getDateStart()));
			Date endDate = apiDateFormat.parse(apiDateFormat.format(filter
					.getDateEnd()));
			long start = startDate.getTime();
			long end = endDate.getTime();
			// A reversed range is swapped, so the count is never negative.
			if (endDate.compareTo(startDate) < 0) {
				start = endDate.getTime();
				end = startDate.getTime();
			}

			long diff = end - start;

			// Rounded division by the milliseconds in a day. For example, Jan 1 to Jan 3 gives 2,
			// which is shown as "Days: 3" because both end days are counted. Rounding absorbs a day
			// that is not 24 hours long because of a clock change.
			long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));
			System.out.print(diffDays + " days, ");
			dayCountView.setText("Days: " + (diffDays + 1));

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the filter button image. Typed search text, an active filter or a zone subset each
	 * force the non-default case.
	 */
	private void updateFilterIcon() {
		filtersActive = UMApp.getInstance().isFilterActive();
		boolean isDefault = UMApp.getInstance().getSearchFilter().isDefault();
		if (searchEdit.getText().toString().length() > 0) {
			isDefault = false;
		}
		if (filtersActive) {
			isDefault = false;
		}

		if (hasZoneFilter) {
			isDefault = false;
		}
		filterButton.setImageResource(isDefault ? R.drawable.home_filter
				: R.drawable.home_filter_default);

	}

	/**
	 * Builds and runs one page request from the current filter and paging state. The page number
	 * comes from the last queried page in preferences.
	 */
	@SuppressLint("NewApi")
	private void loadInspections() {
		StpWdsReportListTask task = new StpWdsReportListTask(this, "", null);
		listTask = task;
		AppPreferences appPreferences = UMApp.getInstance().getPreferences();
		task.setPage(appPreferences.getLastQueriedPage());
		SearchFilter filter;
		filter = UMApp.getInstance().getSearchFilter();

		Date dt = filter.getDateStart();
		Date dt2 = filter.getDateEnd();
		Date from, to;

		// The earlier of the two filter dates is formatted and passed first, so a reversed range
		// still goes out in order.
		if (dt.after(dt2)) {
			from = dt2;
			to = dt;
		} else {
			from = dt;
			to = dt2;
		}
		task.setToDate(apiDateFormat.format(from));
		task.setWard(apiDateFormat.format(to));

		List<String> filterZoneWards = new ArrayList<>();
		for (Zone zone : filter.getZones()) {
			filterZoneWards.add(zone.getZoneId());
		}
		for (Ward ward : filter.getWards()) {
			filterZoneWards.add(ward.getWardId());
		}
		// Ids are sent only for a real subset. For example, with 5 zones and 20 wards, selecting 3
		// zones gives 3, not 25, so those ids are sent. An empty selection sends no ids and leaves
		// hasZoneFilter unchanged.
		if (filterZoneWards.size() == (wardCount + zoneCount)) {
			hasZoneFilter = false;
		} else {
			if (filterZoneWards.size() > 0) {
				hasZoneFilter = true;
				task.setWardIds(filterZoneWards);
			}
		}
		task.setReportType(fromType);
		task.setFromDate(type);
		updateFilterIcon();
		String search = searchEdit.getText().toString();
		// A non-empty search string is handed to the task through reset. The box is hidden in this
		// screen, so this runs only if its text was set elsewhere.
		if (search.length() > 0) {
			task.reset(search);
		}
		task.setListener(new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean isLoadMore) {
				if (!success) {
					if (task.getError() != null) {
						if (task.getError().getCode() == 104) {
							String url = task.getError().getMessage();
							if (!url.startsWith("http://")
									&& !url.startsWith("https://")) {

								url = "http://" + url;

							}
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						} else if (task.getError().getCode() == 302) {
							final MessageDialog dialog = new MessageDialog(
									StpWdsInspectionListActivity.this);

							dialog.setMessage(task.getError().getMessage());
							dialog.setOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLogged(false);
									Intent myIntent = new Intent(
											StpWdsInspectionListActivity.this,
											FieldAppHomeScreenActivity.class);
									myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(myIntent);
									finish();
								}
							});
							dialog.show();
						}

						else if (task.getError().getCode() == 409) {
							UMApp.getInstance().getPreferences().setMobileVerified(false);

							final MessageDialog dialog = new MessageDialog(
									StpWdsInspectionListActivity.this);

							dialog.setMessage(task.getError().getMessage());
							dialog.setOkClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
									Intent myIntent = new Intent(
											StpWdsInspectionListActivity.this,
											EditProfileActivity.class);
									startActivity(myIntent);
									finish();
								}
							});
							dialog.show();
						}
					}
				}

				// Only first-load results are added. When the last received page is below 2, the
				// list is cleared first, so page 1 replaces the contents and later pages append.
				if (success && !isLoadMore) {

					saveLastRefresh(new Date());

					if (UMApp.getInstance().getPreferences().getLastReceivedPage() < 2) {
						inspections.clear();
					}
					if (!task.getResponse().getWds_stp_inspections().isEmpty()) {
						inspections.addAll(task.getResponse().getWds_stp_inspections());
					}
				}

				// Runs on every outcome, success or not, so the refresh indicator, list and
				// progress bar are always updated.
				listView.onRefreshComplete();

				refreshList();
				progressBar.setVisibility(View.GONE);
			}
		});
		// On Honeycomb and later, the task runs on the thread-pool executor instead of the default
		// serial one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Returns whatever ActivityUtils.showNoInternetIfOffline reports. onCreate calls it only for
	 * that method's own effect.
	 */
	protected boolean isNetworkAvailable() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}

	/**
	 * False until the first onResume. Before then, refreshList also resets paging, as in the call
	 * from onCreate.
	 */
	private boolean resumed = false;

	/**
	 * Syncs the adapter with the inspections list and shows the empty view when there is nothing
	 * to show. The first call creates the adapter and its end-of-list listener.
	 */
	public void refreshList() {
		if (!resumed) {
			resetPaging();
		}
		emptyView.setVisibility(inspections.size() == 0 ? View.VISIBLE : View.GONE);

		if (listAdapter == null) {
			listAdapter = new StpWdsInspectionAdapter(this, inspections,fromType);

			listAdapter
					.setAnnexureListener(new AnnexureReportAdapter.AnnexureListener() {

						@Override
						public void onDeleteClicked(String requestId) {
						}

						@Override
						public void onReachedEnd() {
							AppPreferences tPrefs = UMApp.getInstance().getPreferences();
							int queried = tPrefs.getLastQueriedPage();
							int pages = tPrefs.getPagesCount();
							if (pages > 0 && queried < pages) {
								queried ++;
								tPrefs.setLastQueriedPage(queried);
								loadInspections();
							}
						}
					});
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.updateItems(inspections);
		}

		AppPreferences appPreferences = UMApp.getInstance().getPreferences();

		if (appPreferences.isNoIssuesDisplay()) {
			appPreferences.setNoIssuesDisplay(true);
			emptyView.setVisibility(inspections.size() == 0 ? android.view.View.VISIBLE
					: android.view.View.GONE);
		}

		String label = getResources().getString(R.string.loading);
		listView.setRefreshingLabel(label);
	}

	/**
	 * Order matters here. Extras are read before initViews uses the title, dates are reset before
	 * the filter panel shows them, and refreshList creates the adapter that later filter actions
	 * clear.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stp_wds_inspection_list);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
			if (extras.containsKey("fromType")) {
				fromType = extras.getString("fromType");
			}
			if (extras.containsKey("type")) {
				type = extras.getString("type");
			}

		}

		isNetworkAvailable();
		initViews();
		updateLastUpdatedLabel();

		UMApp.getInstance().loadSearchFilter();

		UMApp.getInstance().getSearchFilter().resetDates();
		filtersActive = UMApp.getInstance().isFilterActive();
		hasZoneFilter = false;

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				emptyView.setVisibility(View.GONE);
				if (!isNetworkAvailable()) {
					// A still-running request is cancelled before paging is reset and page 1 is
					// requested again. In the other branch, the indicator is simply closed after a
					// short delay.
					if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING)
						listTask.cancel(true);
					resetPaging();
					loadInspections();
				} else {
					refreshListDelayed();
				}
			}
		});
		setupSlidingMenu();

		refreshList();
	}

	/**
	 * Only the first resume loads data. With an empty list it shows the progress bar and loads
	 * directly. Otherwise it starts the refreshing state, which goes through the pull-to-refresh
	 * listener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		clearSavedText();
		if (!resumed) {
			resumed = true;
			if (NetworkUtils.isNetworkAvailable()) {
				if (inspections.size() == 0) {
					emptyView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					loadInspections();
				} else {
					listView.setRefreshing();
				}
			}
		}
	}

	public void backClick(View v) {
		finish();
	}

	public void btnBackClick(View v) {
		finish();
	}

	/**
	 * Toggles the filter panel. Closing it with a changed filter saves the filter, reloads the
	 * list and clears the flag, the same as the menu's close listener.
	 */
	public void btnFilterClicked(View v) {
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

		if (slidingMenu.isSecondaryMenuShowing()) {
			slidingMenu.showContent();
		}

		if (!slidingMenu.isShown()) {
			slidingMenu.showContent();
		} else {
			slidingMenu.showMenu();
		}
	}

	/**
	 * Does nothing when no view has focus. Any exception while hiding the keyboard is ignored.
	 */
	public void hideKeyboard(Activity activity) {
		try {
		    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    //check if no view has focus:
		    View currentFocusedView = activity.getCurrentFocus();
		    if (currentFocusedView == null)
		        return;

		    inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} 
		catch (Exception e) {
		}
	}

	/**
	 * Saves the filter unconditionally, throwing a RuntimeException if the save fails. It then
	 * resets paging and starts the refreshing state, so page 1 reloads with the saved filter.
	 */
	public void filterDoneClick(View v) {
		slidingMenu.showContent();
		UMApp app = UMApp.getInstance();
		try {
			app.getDatabaseHelper().save(app.getSearchFilter());
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		resetPaging();
		listView.setRefreshing();
		updateFilterIcon();
	}

	/**
	 * Passed to SearchFilter.reset. No shown code sets it to anything but false.
	 */
	private boolean defaultReset = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 60 is handled. The returned zone label is shown, and the filter
		// reloads its zone and ward selections.
		if (resultCode == 60) {
			String result = data.getExtras().getString("extra_request");
			zoneView.setText(result);
			UMApp.getInstance().getSearchFilter().loadZones();
			UMApp.getInstance().getSearchFilter().loadWards();
		}
	}

	public void onApplyFilterClicked(View view) {
		slidingMenu.showContent();
	}

	/**
	 * Resets the filter, saves it with its changed flag cleared, and restores every panel field to
	 * its reset value before reloading. A failed save throws a RuntimeException before the views
	 * are touched.
	 */
	public void resetFilterClick(View view) {

		filtersActive = false;
		hasZoneFilter = false;
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		try {
			filter.reset(this, defaultReset);
			UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		searchEdit.setText("");
		startDateView.setText(displayDateFormat.format(filter.getDateStart()));
		endDateView.setText(displayDateFormat.format(filter.getDateEnd()));
		zoneView.setText(R.string.show_all_zones);
		updateDayCount();
		slidingMenu.showContent();
		applyFilters();
	}

	/**
	 * Opens a date picker seeded with the filter's start or end date, depending on which row was
	 * tapped, and limited to today or earlier.
	 */
	public void selectDate(final View view) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();
		if (view.getId() == R.id.llStartDate) {
			calendar.setTime(filter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			calendar.setTime(filter.getDateEnd());
		}

		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker,
							int year, int monthOfYear, int dayOfMonth) {
						// Any difference in year, month or day marks the filter as changed, so
						// closing the panel reloads the list.
						if (calendar.get(Calendar.YEAR) != year) {
							filtersActive = true;
						} else if (calendar.get(Calendar.MONTH) != monthOfYear) {
							filtersActive = true;
						} else if (calendar.get(Calendar.DATE) != dayOfMonth) {
							filtersActive = true;
						}
						Calendar selected = Calendar.getInstance();
						selected.set(Calendar.YEAR, year);
						selected.set(Calendar.MONTH, monthOfYear);
						selected.set(Calendar.DATE, dayOfMonth);

						String dateString = displayDateFormat
								.format(selected.getTime());
						if (view.getId() == R.id.llStartDate) {
							filter.setDateStart(selected.getTime());
							startDateView.setText(dateString);
						} else if (view.getId() == R.id.llEndDate) {
							// An end date that StringUtils.isInvalidDate rejects leaves both the
							// filter and the view unchanged, and skips the day-count update.
							if (StringUtils.isInvalidDate(
									StpWdsInspectionListActivity.this,
									selected.getTime())) {
								return;
							}

							filter.setDateEnd(selected.getTime());
							endDateView.setText(dateString);
						}

						if (filtersActive) {
							UMApp.getInstance().getSearchFilter().setChanged(true);
						}
						updateDayCount();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}

	public void selectZone(View unused) {
		// Request code 60 is the same number onActivityResult checks as the result code.
		Intent zoneSelectIntent = new Intent(this, SelectZoneActivity.class);
		startActivityForResult(zoneSelectIntent, 60);
	}

	/**
	 * Shows everything by hiding the empty view and running a full filter reset.
	 */
	public void showAllIssuesClick(View v) {
		emptyView.setVisibility(View.GONE);
		resetFilterClick(v);
	}

}
