/*
 * Shows a paginated, pull-to-refresh list of night inspection reports loaded from the server,
 * filtered by the app-wide SearchFilter (date range, zones, wards), which is edited in a
 * right-hand sliding panel. onCreate reads the launch extras, builds the views and the panel, and
 * calls showReports to attach the adapter to the shared `reports` list. The first onResume starts
 * loadReports, whose listener fills `reports` and calls showReports again. Paging state (current
 * page, offset, count) lives in AppPreferences and is shared by resetPagination, loadReports and
 * the adapter's last-item callback. Rows can close a trip, add a problem, open details or, in
 * "SendMail" mode, be checked for mailing.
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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import app.adapter.NightInspectionAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.NightInspectionReportResult.NightInspectionsArray;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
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

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.NightReportSearchTask;
import app.task2.SimpleActionTask;

public class NightReportListActivity extends RoboActivity {
	@InjectView(R.id.ibFilter)
	private ImageButton filterButton;
	@InjectView(R.id.tfTitle)
	private TextView titleText;
	@InjectView(R.id.tfTitleFull)
	private TextView fullTitleText;
	@InjectView(R.id.lNoIssues)
	private ViewGroup noIssuesLayout;
	@InjectView(R.id.lvForm)
	private PullToRefreshListView refreshListView;
	@InjectView(R.id.issuesProgressBar)
	private ProgressBar progressBar;
	@InjectView(R.id.ivBack)
	private ImageButton backButton;
	@InjectView(R.id.llSendMailFooter)
	private LinearLayout sendMailFooter;
	@InjectView(R.id.tfTotalReports)
	private TypefaceTextView totalReportsText;
	/**
	 * The sliding menu holds the filter panel; the panel widgets below are assigned only in
	 * createFilterView, so they stay null until setupSlidingMenu has run.
	 */
	private SlidingMenu slidingMenu;
	private LinearLayout requestTypeLayout;
	private TypefaceTextView startDateText, endDateText, zoneText,dayCountText;
	private EditText searchEditText;
	private View filterView;
	/**
	 * Both flags push the filter icon off its default look in updateFilterIcon; zoneFilterActive
	 * is set by loadReports when only some zones and wards are sent.
	 */
	private boolean filterActive = false;
	private boolean zoneFilterActive = false;
	/**
	 * Launch extras: "draft" as the type skips every network load, "SendMail" as fromType shows
	 * the selection footer, and type and status are sent with each search.
	 */
	String reportTitle="";
	String reportType="";
	String reportStatus = "";
	String fromType = "";
	/**
	 * The adapter is built on this same list and later gets it again through setItems, so changes
	 * here show up after notifyDataSetChanged or showReports.
	 */
	private List<NightInspectionsArray> reports = new ArrayList<NightInspectionsArray>();
	private NightReportSearchTask reportLoadTask;
	/**
	 * Kept in step with selectedCount by onSendMailChecked; this list is what gets mailed.
	 */
	private List<NightInspectionsArray> selectedReports = new ArrayList<NightInspectionsArray>();
	SimpleActionTask reportFetchTask;
	ProgressDialog progressDialog;
	private NightInspectionAdapter reportAdapter;
	/**
	 * Counts of all zones and wards in the local database, taken when the filter panel is built;
	 * loadReports compares the selection size against their sum.
	 */
	private int zoneCount = 0;
	private int wardCount = 0;
	
	/**
	 * The display format is for labels; the ISO format is what the server receives, and
	 * updateDayCount also uses it to drop the time of day.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * Becomes true on the first onResume; until then showReports resets paging, and later resumes
	 * do not reload.
	 */
	private boolean resumeHandled = false;
	private boolean resetWithDefaults = false;
	private int selectedCount = 0;
	
	/**
	 * Waits the 500 ms animation duration, then drops the row at `position` from `reports` and
	 * refreshes the adapter. The index is the one captured when the close was requested.
	 */
	private void removeReport(final int position) {
		Animation removeNotificationAnim = AnimationUtils.loadAnimation(
				this, android.R.anim.slide_out_right);
		removeNotificationAnim.setDuration(500);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						reports.remove(position);
						reportAdapter.notifyDataSetChanged();
					}
				});
			}
		}, removeNotificationAnim.getDuration());
	}

	/**
	 * Shows a blocking progress dialog, then sends the close request for `reportId` through
	 * SimpleActionTask. The listener dismisses the dialog and branches on the result: success
	 * removes the row, and error codes 104, 404, 406 and 302 each get their own handling. Any
	 * other outcome only dismisses the dialog.
	 */
	private void requestCloseTrip(final int position, String reportId) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
		progressDialog.show();
		reportFetchTask = new SimpleActionTask(this,
				new ApiTask.ResultListener() {

					@Override
					public void onResult(boolean success, boolean canceled) {
						if (progressDialog != null)
							progressDialog.dismiss();

						SimpleResult result = reportFetchTask.getResult();

						if (result != null && result.isSuccess()) {
							removeReport(position);
						} else if (result != null
								&& result.getError() != null
								&& result.getError().getCode() == 104) {
							String redirectUrl = result.getError().getMessage();
							if (!redirectUrl.startsWith("http://")
									&& !redirectUrl.startsWith("https://"))
								redirectUrl = "http://" + redirectUrl;
							Intent i = new Intent(Intent.ACTION_VIEW,
									Uri.parse(redirectUrl));
							startActivity(i);
						} else if (result != null
								&& result.getError() != null
								&& result.getError().getCode() == 404) {

							// Showing a dialog on an activity that is finishing fails with a
							// window token error, so each dialog branch stops here first.
							if (isFinishing()) {
								return;
							}

							final MessageDialog dialog = new MessageDialog(
									NightReportListActivity.this);
							dialog.setTitle(R.string.app_name);
							dialog.setMessage(result.getError().getMessage());
							dialog.setButtonText(R.string.re_enter);
							// Code 404 only shows the message; dismissing leaves the user on this
							// list.
							dialog.setOnButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else if (result != null
								&& result.getError() != null
								&& result.getError().getCode() == 406) {
							if (isFinishing()) {
								return;
							}

							final MessageDialog dialog = new MessageDialog(
									NightReportListActivity.this);
							dialog.setTitle(R.string.app_name);
							dialog.setMessage(result.getError().getMessage());
							dialog.setButtonText(R.string.ok);
							// Code 406 returns to the field home screen; CLEAR_TOP removes the
							// activities above it, and this screen finishes.
							dialog.setOnButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(
											NightReportListActivity.this,
											FieldAppHomeScreenActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						} else if (result != null
								&& result.getError() != null
								&& result.getError().getCode() == 302) {

							if (isFinishing()) {
								return;
							}

							final MessageDialog dialog = new MessageDialog(
									NightReportListActivity.this);
							dialog.setMessage(result.getError().getMessage());
							dialog.setTitleText(getString(R.string.app_name));
							// Code 302 marks the user logged out, then sends them to the start
							// screen with the stack above it cleared.
							dialog.setOnButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									UMApp.getInstance().getPreferences().setLoggedIn(false);
									Intent intent = new Intent(
											NightReportListActivity.this,
											StartActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									finish();

								}
							});
							dialog.show();
						}
					}
				});
		// The record id has to be set before the task runs, because the request is built from it.
		reportFetchTask.setRecordId(reportId);

		// From Honeycomb on, execute() runs AsyncTasks one at a time on a shared serial queue; the
		// thread pool executor lets this request run alongside a list load.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			reportFetchTask.execute();
		} else {
			reportFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Inflates the filter layout and hides the request-type row and the search box. It reads every
	 * Zone and Ward from the database to record their counts and build the zone label, fills in
	 * the dates (resetting them if either is missing), and shows the day count. SQLException comes
	 * from the database helper.
	 */
	private View createFilterView() throws SQLException {
		View filterView = getLayoutInflater().inflate(R.layout.filter_officer, null);		
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		requestTypeLayout = (LinearLayout) filterView.findViewById(R.id.llRequestType);
		requestTypeLayout.setVisibility(View.GONE);
		searchEditText=(EditText)filterView.findViewById(R.id.edSearch);
		zoneText = (TypefaceTextView) filterView.findViewById(R.id.tfZone);
		dayCountText = (TypefaceTextView) filterView.findViewById(R.id.tfDateCount);
		searchEditText.setVisibility(View.INVISIBLE);
		//if both the zones and wards are empty, mark it as show all
		List<Zone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
		List<Ward> wards = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
		zoneCount = zones.size();
		wardCount = wards.size();
		String zoneLabel = "";
		// An empty zone and ward selection, or every zone selected, reads as "show all". Otherwise
		// the label lists the zone of each selected ward and each picked zone once, joined with ';'.
		if (searchFilter.getZones().size() == 0 && searchFilter.getWards().size() == 0) {
			zoneLabel = getString(R.string.show_all_zones);
		} else if(searchFilter.getZones().size() == zones.size()) {
			zoneLabel = getString(R.string.show_all_zones);
		} else {
			if (TextUtils.isEmpty(zoneLabel)) {
				// Each selected ward adds its zone's name; setSubCategoryFiltered marks a zone as
				// already listed, so a zone reached through two wards, or through a ward and as a
				// picked zone, is named once. For example, two wards in zone A plus picked zone B
				// gives "A;B".
				for (Ward nextWard : searchFilter.getWards()) {
					Zone nextZone = null;
					for (int i = 0; i < zones.size(); i++) {
						if (nextWard.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
							nextZone = zones.get(i);
							break;
						}
					}
					if (nextZone != null && !nextZone.isSubCategoryFiltered()) {
						zoneLabel += String.format("%s;", nextZone.getName());
						nextZone.setSubCategoryFiltered(true);
					}
				}
			}
			for (Zone selectedZone : searchFilter.getZones()) {
				for (Zone zone : zones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
							&& !zone.isSubCategoryFiltered()) {
						zoneLabel += String.format("%s;", zone.getName());
						zone.setSubCategoryFiltered(true);
					}
				}
			}
			// Removes the trailing ';' left by the last entry.
			if (!TextUtils.isEmpty(zoneLabel)) {
				zoneLabel = zoneLabel.substring(0, zoneLabel.length() - 1);
			}
		}
		zoneText.setText(zoneLabel);
		final TypefaceTextView done =(TypefaceTextView)filterView.findViewById(R.id.btnDone);

		// The search action on the keyboard hides the keyboard and runs the Done button's click
		// handler, as if the user had tapped it.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEditText
									.getWindowToken(), 0);
							done.performClick();
							return true;
						}
						return false;
					}
				});

		startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
		endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);
		// The date labels below format both dates, so a missing start or end resets both to the
		// filter's defaults first.
		if (searchFilter.getDateStart() == null
				|| searchFilter.getDateEnd() == null) {
			searchFilter.resetDates();
		}
		startDateText.setText(displayDateFormat.format(searchFilter.getDateStart()));
		endDateText.setText(displayDateFormat.format(searchFilter.getDateEnd()));

		updateDayCount();
		return filterView;
	}
	
	/**
	 * Attaches the sliding menu with the filter panel as its right-hand secondary menu. The panel
	 * view is built only once and then reused. Closing the menu saves and reapplies the filter
	 * only when it is flagged as changed.
	 */
	private void setupSlidingMenu() {

		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this,
				SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				hideKeyboard(NightReportListActivity.this);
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

		if (filterView == null) {
			try {
				filterView = createFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				// Without the filter panel this screen cannot work, so a database failure here is
				// turned into an unchecked exception.
				throw new RuntimeException(e);
			}
		}

		slidingMenu.setMode(SlidingMenu.RIGHT);
		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(filterView);
		updateFilterIcon();

		// Clears a change flag set before this screen opened, so the first close of the panel does
		// not reload for it.
		UMApp app = UMApp.getInstance();
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}
	
	/**
	 * Sets paging back to page 1, hides the empty state and shows the refreshing header. The
	 * pull-to-refresh library then calls the onRefresh listener set in onCreate, and that listener
	 * performs the actual reload.
	 */
	private void applyFilters() {
		resetPagination();
		noIssuesLayout.setVisibility(View.GONE);
		refreshListView.setRefreshingLabel("Applying Filters...");
		refreshListView.setRefreshing();
		reportAdapter.clear();
		updateFilterIcon();
	}
	/**
	 * loadReports reads the page number from these preferences, so after this the next load asks
	 * for page 1.
	 */
	private void resetPagination() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setCurrentPage(1);
		prefs.setPageOffset(0);
		prefs.setPageCount(0);
	}
	private void clearStoredFilterStrings() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setSearchText("");
		prefs.setSearchCategory("");
	}
	
	/**
	 * The stored value is in seconds. It is cast to long before multiplying by 1000, because
	 * seconds times 1000 goes past the int range.
	 */
	private void updateLastUpdatedLabel() {
		String baseInfo = getResources().getString(R.string.last_updated);

		int epochTime = UMApp.getInstance().getPreferences().getLastUpdated();
		Date dateObject = new Date((long) epochTime * 1000L);
		String text = SimpleDateFormat.getDateTimeInstance().format(dateObject);
		text = baseInfo + " " + text;

		refreshListView.setLastUpdatedLabel(text);
	}
	/**
	 * Stores whole seconds as an int, so milliseconds are divided by 1000 before the cast.
	 */
	private void saveLastUpdated(Date current) {
		int epoch = (int) (current.getTime() / 1000L);
		UMApp app = UMApp.getInstance();
		app.getPreferences().setLastUpdated(epoch);

		updateLastUpdatedLabel();
	}
	/**
	 * Used when a pull does not start a load: the header is hidden after 100 ms so it does not
	 * stay stuck in its refreshing state.
	 */
	private void completeRefreshDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
			}
		}, 100L);
	}
	
	/**
	 * Formatting and then parsing both dates through yyyy-MM-dd drops the time of day, and the
	 * larger date is always subtracted, so the order of the two dates does not matter. Any
	 * failure, such as a missing date, is printed and leaves the label as it was.
	 */
	private void updateDayCount() {
	    SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		try {
			Date date1 = isoDateFormat.parse(
					isoDateFormat.format(searchFilter.getDateStart()));
			Date date2 = isoDateFormat.parse(
					isoDateFormat.format(searchFilter.getDateEnd()));
			long difference = 0;
			if (date2.compareTo(date1) > 0) {
		    	    difference = date2.getTime() - date1.getTime();
			} else {
			     difference = date1.getTime() - date2.getTime();
			}
			// The count includes both ends. Example: Mar 1 to Mar 3 is 2 days apart and shows
			// "Days: 3". Over a daylight-saving change a day can be an hour short, which the
			// rounding absorbs.
			long days = Math.round(difference / (double) (1000 * 60 * 60 * 24));
			System.out.print(days + " days, ");
			dayCountText.setText("Days: " + (days + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows home_filter only when the filter holds its defaults, the search text is empty, and
	 * neither flag is set; anything else shows home_filter_default.
	 */
	private void updateFilterIcon() {
		
		// The field is reloaded from UMApp here, so the app-wide flag decides, not an earlier
		// value set in selectDate.
		filterActive = UMApp.getInstance().isFilterActive();
		boolean defaultValues = UMApp.getInstance().getSearchFilter()
				.isDefault();
		if (searchEditText.getText().toString().length() > 0) {
			defaultValues = false;
		}
		if (filterActive == true) {
			defaultValues = false;
		}
		if (zoneFilterActive == true) {
			defaultValues = false;
		}
	
		int resourceId = defaultValues ? R.drawable.home_filter
				: R.drawable.home_filter_default;
		filterButton.setImageResource(resourceId);
	}
	
	@SuppressLint("NewApi")
	private void loadReports() {
		final NightReportSearchTask searchTask = new NightReportSearchTask(this);
		reportLoadTask = searchTask;
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		int page = prefs.getCurrentPage();
		searchTask.setPageNo(page);

		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		
		Date startDate = searchFilter.getDateStart();
		Date endDate = searchFilter.getDateEnd();
		Date temp = null;
		// A start later than the end is swapped only for this request, so the server gets an
		// ascending range while the stored filter keeps its order.
		if (startDate.after(endDate)) {
			temp = endDate;
			endDate = startDate;
			startDate = temp;
		}
		String startDateString = isoDateFormat.format(startDate);
		String endDateString = isoDateFormat.format(endDate);
		searchTask.setFromDate(startDateString);
		searchTask.setToDate(endDateString);
		List<String> zonesAndWardsIds = new ArrayList<String>();
		for (Zone nextZone : searchFilter.getZones()) {
			zonesAndWardsIds.add(nextZone.getZoneId());
		}
		for (Ward nextWard : searchFilter.getWards()) {
			zonesAndWardsIds.add(nextWard.getWardId());
		}
		// Ids go out only for a partial selection. With 3 zones and 10 wards stored, picking
		// everything gives 13 ids, which equals 3 + 10, so no ids are sent. Picking 2 zones sends
		// those 2. An empty selection sends none and leaves zoneFilterActive as it was.
		if (zonesAndWardsIds.size() == wardCount + zoneCount) {
			zoneFilterActive = false;
		} else if (zonesAndWardsIds.size() > 0) {
			zoneFilterActive = true;
			searchTask.setIds(zonesAndWardsIds);
		}
		
		searchTask.setStatus(reportStatus);
		searchTask.setType(reportType);
		updateFilterIcon();
		searchTask.setListener(new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean canceled) {
				if (!success) {
					if (searchTask.getError() != null) {
						// Code 104 carries a URL to open in the browser, and code 302 logs the
						// user out back to the start screen, both as in requestCloseTrip.
						if (searchTask.getError().getCode() == 104) {
							String redirectUrl = searchTask.getError()
									.getMessage();
							if (!redirectUrl.startsWith("http://")
									&& !redirectUrl.startsWith("https://"))
								redirectUrl = "http://"
										+ redirectUrl;
							Intent i = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(redirectUrl));
							startActivity(i);
						} else if (searchTask.getError().getCode() == 302) {

							final MessageDialog dialog = new MessageDialog(
									NightReportListActivity.this);
							dialog.setMessage(searchTask.getError().getMessage());
							dialog.setOnButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									UMApp.getInstance().getPreferences().setLoggedIn(false);
									Intent intent = new Intent(
											NightReportListActivity.this,
											StartActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();

						} else if (searchTask.getError().getCode() == 409) {
							// Code 409 marks the profile incomplete, and the dialog button
							// replaces this screen with the profile editor.
							UMApp.getInstance().getPreferences().setProfileComplete(false);
							final MessageDialog dialog = new MessageDialog(
									NightReportListActivity.this);
							dialog.setMessage(searchTask.getError().getMessage());
							dialog.setOnButtonClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(
											NightReportListActivity.this,
											EditProfileActivity.class);
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
						}

					}
				}

				if (success && !canceled) {
					saveLastUpdated(new Date());
					AppPreferences preferences = UMApp.getInstance().getPreferences();
					// A loaded page below 2 is treated as a fresh first page and replaces the old
					// rows; later pages are appended to them.
					if (preferences.getLoadedPage() < 2) {
						reports.clear();
					}
					if (!searchTask.getReport().getNightInspectionsArrays().isEmpty()) {
						reports.addAll(searchTask.getReport().getNightInspectionsArrays());
					}
				}
				// Runs on success, failure and cancellation alike, so the header and the spinner
				// are always cleared.
				refreshListView.onRefreshComplete();
				showReports();
				progressBar.setVisibility(View.GONE);
			}
		});

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			searchTask.execute();
		} else {
			searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Yes sends the close request for this row and then dismisses the dialog; No only dismisses
	 * it.
	 */
	private void confirmCloseTrip(String reportId , final int position) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(
				NightReportListActivity.this);
		dialog.setTitleText("Close Trip");
		dialog.setMessage("Are you sure you want to close trip");
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);
		dialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCloseTrip(position, reportId);
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Returns the helper's result unchanged; onRefresh starts a load only when this returns false,
	 * while onCreate calls it just for its side effect.
	 */
	protected boolean isNetworkAvailable() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
	
	/**
	 * The first call, from onCreate, creates the adapter and wires its callbacks; later calls hand
	 * it the updated list. Before the first onResume it also resets paging, so the first load
	 * starts at page 1. It finishes by putting back the normal loading label after applyFilters
	 * changed it.
	 */
	public void showReports() {
		
		if (!resumeHandled) {
			resetPagination();
		}
		
		noIssuesLayout.setVisibility(reports.size() == 0 ? View.VISIBLE: View.GONE);
		if (reportAdapter == null) {
			reportAdapter = new NightInspectionAdapter(this, reports, fromType);
			
			reportAdapter.setListener(new NightInspectionAdapter.InspectionListener() {
				
				@Override
				public void onSendMailChecked(final int adapterPosition , boolean isChecked) {
	            // Unchecking removes the first selected report with the same id. The break right
	            // after the removal ends the for-each loop before its iterator would throw
	            // ConcurrentModificationException.
	            if (!isChecked) {
	                selectedCount = selectedCount - 1;
		             for (NightInspectionsArray model : selectedReports) {
	                    if (model.get_id().equals(reports.get(adapterPosition).get_id())) {
	                    	 selectedReports.remove(model);
	                        break;
	                    }
	                }
	            }else{
	                selectedCount = selectedCount + 1;
	                selectedReports.add(reports.get(adapterPosition));
	            }
		     totalReportsText.setText("Total Selected Reports: "+selectedCount);
				}

				@Override
				public void onAddProblemClick(NightInspectionsArray report) {
					// Opens the category screen for this report, titled "zone, ward".
					startActivity(new Intent(NightReportListActivity.this, NightRoundCategoryActivity.class).putExtra("report_id", report.get_id()).putExtra("title", report.getZone_name()+", "+report.getWard_name()));
				}

				@Override
				public void onCloseTripClick(String report_id, int position) {
					confirmCloseTrip(report_id, position);
				}

				@Override
				public void onLastItemReached() {
					AppPreferences preferences = UMApp.getInstance().getPreferences();
					int page = preferences.getCurrentPage();
					int total = preferences.getTotalPages();
					if (total > 0 && page < total) {
						page = page + 1;
						preferences.setCurrentPage(page);
						loadReports();
					}
				}

				@Override
				public void onItemClick(NightInspectionsArray report) {
		          Log.e("onReportClick", "click");
		          // Passes the list title and the inspection id to the detail screen.
		          Intent intent = new Intent(NightReportListActivity.this,NightReportDetailActivity.class);
		          Bundle bundle = new Bundle();
		          intent.putExtras(bundle);		          
		          intent.putExtra("title", reportTitle);
		          intent.putExtra("night_inspection_id",report.get_id());
		          startActivity(intent);
				}
			});
			
			refreshListView.setAdapter(reportAdapter);
		} else {
			reportAdapter.setItems(reports);
		}
		AppPreferences preferences = UMApp.getInstance().getPreferences();
		// With the full-text preference on, the refresh is marked complete and the empty state is
		// set again.
		boolean valueSaved = preferences.isShowFullText();
		if(valueSaved){
			preferences.setIssueListRefreshCompleted(true);
			noIssuesLayout.setVisibility(reports.size() == 0 ? View.VISIBLE: View.GONE);
		}
		   String baseInfo = getResources().getString(R.string.loading);
			refreshListView.setRefreshingLabel(baseInfo);
	}
	
	/**
	 * Closes this screen.
	 */
	public void backClick(View view) {
		finish();
	}

	/**
	 * Closes this screen, like backClick.
	 */
	public void btnBackClick(View view) {
		finish();
	}

	/**
	 * Toggles the filter panel. Closing it from here saves and reapplies a changed filter, the
	 * same as the menu's close listener, and then clears the change flag.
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

	/**
	 * Closes the filter panel if it is open, then opens the primary menu when the sliding menu is
	 * shown, or shows the content otherwise.
	 */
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
	 * Always saves the filter, even when nothing changed, then moves to page 1 and starts a
	 * refresh, which reloads the list through onRefresh. A failed save is rethrown unchecked.
	 */
	public void filterDoneClick(View view) {
		slidingMenu.showContent();
		UMApp app = UMApp.getInstance();
		try {
			app.getDatabaseHelper().save(app.getSearchFilter());
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		resetPagination();
		refreshListView.setRefreshing();
		updateFilterIcon();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extra) {
		// Checks the result code, not the request code: 60 is the same number selectZone uses as
		// its request code. The picker's label is shown, and the filter reloads its zones and
		// wards from storage.
		if (resultCode == 60) {
			final Bundle extras = extra.getExtras();
			String zoneTest = extras.getString("extra_request");

			zoneText.setText(zoneTest);
			UMApp.getInstance().getSearchFilter().loadZones();
			UMApp.getInstance().getSearchFilter().loadWards();
		}
	}
	
	/**
	 * Only closes the panel; any reload then comes from the sliding menu's close listener.
	 */
	public void onApplyFilterClicked(View view){
		slidingMenu.showContent();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open menu first and leaves the screen only when no menu is showing.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_night_report_list);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			if (extra.containsKey("title")) {
				reportTitle = extra.getString("title");
			}
			if (extra.containsKey("type")) {
				reportType = extra.getString("type");
			}
			if (extra.containsKey("fromType")) {
				fromType = extra.getString("fromType");
			}
			if (extra.containsKey("status")) {
				reportStatus = extra.getString("status");
			}
		}
		
		if (!reportType.equals("draft")) {
			isNetworkAvailable();
		}
		initViews();
		
		updateLastUpdatedLabel();
		UMApp.getInstance().initSearchFilter();
		// Every visit starts with the filter's default date range, whatever was saved before.
		UMApp.getInstance().getSearchFilter().resetDates();
		filterActive = UMApp.getInstance().isFilterActive();
		zoneFilterActive = false;
		// Only the "SendMail" entry shows the selection footer, starting at a count of 0.
		if (fromType.equals("SendMail")) {
			sendMailFooter.setVisibility(View.VISIBLE);
			totalReportsText.setText("Total Selected Reports: "+selectedCount);
		}else{
			sendMailFooter.setVisibility(View.GONE);
		}
		
		
		
		//pull to refresh for reports
		refreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For non-draft lists, when the network helper returns false, a still-running
				// earlier load is cancelled and the list reloads from page 1. Otherwise, and
				// always for drafts, the header is just closed.
				noIssuesLayout.setVisibility(View.GONE);
				if (!reportType.equals("draft")) {
					if (!isNetworkAvailable()) {
						if (reportLoadTask != null && reportLoadTask.getStatus() == AsyncTask.Status.RUNNING)
							reportLoadTask.cancel(true);
						resetPagination();
						loadReports();
					} else {
						completeRefreshDelayed();
					}
				} else {
					completeRefreshDelayed();
				}
			}
		});
		setupSlidingMenu();
		showReports();
		
		// Drafts cannot be filtered, so the filter button is hidden.
		if (reportType.equals("draft")) {
			filterButton.setVisibility(View.GONE);
		} else {
			filterButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The stored search text and category are cleared on every resume.
		clearStoredFilterStrings();
		// Runs only once per instance. Online non-draft lists load directly with the spinner when
		// empty, or otherwise through the refresh header; drafts show an empty list.
		if (!resumeHandled) {
			resumeHandled = true;
			if (!reportType.equals("draft")) {
				if (NetworkUtils.isNetworkAvailable()) {
					if (reports.size() == 0) {
						noIssuesLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						loadReports();
					} else {
						refreshListView.setRefreshing();
					}
				}
			} else {
				try {
					reports.clear();
					refreshListView.onRefreshComplete();
					showReports();
					progressBar.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onSelectClick(View view){
	}
	
	public void onSendEmailReportsClick(View view){
		// Refuses to continue with nothing selected. Otherwise the mail screen gets the
		// "night_report_multiple" type and the selected list under "NightReportSendmail". The cast
		// works because selectedReports is an ArrayList, which implements Serializable; its
		// elements must also be serializable for the bundle to be written.
		if (selectedCount == 0) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage("You haven't selected any report.Please select atleast one report.");
			dialog.setButtonText(R.string.ok);
			dialog.show();
		}else{
			Intent intent = new Intent(
					this,RCFSendMailActivity.class);
        
			intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE,
					"night_report_multiple");
			Bundle bundle = new Bundle();
			bundle.putSerializable("NightReportSendmail",(Serializable)selectedReports);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Clears both flags, resets and saves the filter, and updates the panel's search, date, zone
	 * and day-count fields. The change flag is cleared before showContent, so the close listener
	 * skips its reload and applyFilters runs the only one.
	 */
	public void resetFilterClick(View view) {

		filterActive = false;
		zoneFilterActive = false;
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		try {
			searchFilter.reset(this, resetWithDefaults);
			UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
			UMApp.getInstance().getSearchFilter().setChanged(false);
		} catch (SQLException e) {
			Logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		searchEditText.setText("");		
		startDateText.setText(displayDateFormat.format(searchFilter.getDateStart()));
		endDateText.setText(displayDateFormat.format(searchFilter.getDateEnd()));
		zoneText.setText(R.string.show_all_zones);

		updateDayCount();
		
		slidingMenu.showContent();
		applyFilters();
	}
	
	/**
	 * The picker opens on the current start or end date, depending on which row was tapped, and
	 * cannot go past today. Any picked day that differs from the one it opened on sets
	 * filterActive, which in turn marks the filter changed. A start date is always accepted; an
	 * end date is dropped when StringUtils.isInvalidEndDate says so.
	 */
	public void selectDate(final View view) {
		Calendar calendar = Calendar.getInstance();
		final SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		if (view.getId() == R.id.llStartDate) {
			calendar.setTime(searchFilter.getDateStart());
		} else if (view.getId() == R.id.llEndDate) {
			calendar.setTime(searchFilter.getDateEnd());
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int day) {
						
						if (calendar.get(Calendar.YEAR) != year) {
							filterActive = true;
						} else if (calendar.get(Calendar.MONTH) != month) {
							filterActive = true;
						} else if (calendar.get(Calendar.DAY_OF_MONTH) != day) {
							filterActive = true;
						}
						// The new Calendar keeps the current time of day; updateDayCount strips it
						// when counting days.
						Calendar resultSelectedDate = Calendar.getInstance();
						resultSelectedDate.set(Calendar.YEAR, year);
						resultSelectedDate.set(Calendar.MONTH, month);
						resultSelectedDate.set(Calendar.DAY_OF_MONTH, day);
						String dateString = displayDateFormat
								.format(resultSelectedDate.getTime());
						if (view.getId() == R.id.llStartDate) {
							searchFilter.setDateStart(resultSelectedDate
									.getTime());
							startDateText.setText(dateString);
						} else if (view.getId() == R.id.llEndDate) {
							if (StringUtils.isInvalidEndDate(
									NightReportListActivity.this,
									resultSelectedDate.getTime())) {
								return;
							}
							searchFilter.setDateEnd(resultSelectedDate
									.getTime());
							endDateText.setText(dateString);
						}
						if (filterActive == true) {
							UMApp.getInstance().getSearchFilter().setChanged(true);
						}
						updateDayCount();
					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}

	/**
	 * The zone picker's answer arrives in onActivityResult.
	 */
	public void selectZone(View view) {
		startActivityForResult(new Intent(this, SelectZoneActivity.class), 60);
	}
	
	/**
	 * Used from the empty state: runs the full filter reset, which also reloads the list.
	 */
	public void showAllIssuesClick(View view) {
		noIssuesLayout.setVisibility(View.GONE);
		resetFilterClick(view);
	}
	
	/**
	 * When nothing has focus, getCurrentFocus() returns null; the resulting exception is
	 * swallowed, so the keyboard is simply left alone.
	 */
	public void hideKeyboard(Activity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}


	void initViews(){

		titleText.setText(reportTitle);
		
		// Tapping the title scrolls back to the top. The adapter exists by then, because onCreate
		// calls showReports before any tap can arrive.
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reportAdapter.getCount() > 0
						&& refreshListView.getRefreshableView() != null) {
					refreshListView.getRefreshableView()
							.smoothScrollToPosition(0);
				}
			}
		});
		
		fullTitleText.setText("Staff - GPS Road Checking Forms");
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

}
