/*
 * Shows plastic waste statistics for a date range and lets the user change that range in a
 * right-hand sliding filter panel. onCreate reads the title. setupViewsAndData then takes the
 * SearchFilter from UMApp, turns its dates into ISO strings, attaches the adapter and starts the
 * first fetch, and only after that builds the sliding menu. fetchStatistics runs
 * PlasticWasteStatisticsTask behind a progress dialog that the user cannot dismiss. Its listener
 * refills the reports list, sets each report's totals by summing its agencies and refreshes the
 * adapter, or shows the no-data view instead. Picking dates writes into the filter, and applying
 * or resetting the filter refetches with the new dates.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.DateFormats;
import app.util.Logger;
import app.util.StringUtils;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.PlasticWasteStatisticsAdapter;
import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.PlasticWasteStatisticsTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.PlasticWasteStatisticsResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity that shows Plastic Waste Statistics.
 */

public class PlasticWasteStatisticsActivity extends AppCompatActivity
{

	/**
	 * Filter taken from UMApp; this screen reads and writes its dates and its changed flag.
	 */
	private SearchFilter searchFilter;
	private Context context;
	private PlasticWasteStatisticsTask statisticsTask;
	private TypefaceTextView noDataView;
	private SlidingMenu slidingMenu;
	private View filterView;
	private TypefaceTextView startDateView;
	private TypefaceTextView endDateView;
	/**
	 * ISO-formatted copies of the filter dates, which are what the task receives. They are
	 * recomputed from the filter before each fetch that should use new dates.
	 */
	private String startDate;
	private String endDate;
	private TypefaceTextView title;
	private ImageView filterButton;
	/**
	 * Set to true by selectDate when a picked date differs from the one the picker opened on, and
	 * reloaded from UMApp by updateFilterIcon.
	 */
	private boolean filterChanged = false;
	private PlasticWasteStatisticsAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<PlasticWasteStatisticsResult.ReportsBean> reports = new ArrayList<>();
	private String title_str ="";

	/**
	 * Builds the filter panel and shows the filter's current dates in month-day-year form. The
	 * date labels kept in fields here are later updated by selectDate and resetFilterClick.
	 */
	private View createFilterView() throws SQLException
	{
		final View view = getLayoutInflater().inflate(R.layout.filter_my_report, null);

		final TypefaceTextView done = view.findViewById(R.id.btnDone);

		startDateView = view.findViewById(R.id.tfStartDate);
		startDateView.setText(DateFormats.monthDayYearFormat.format(searchFilter.getDateStart()));
		endDateView = view.findViewById(R.id.tfEndDate);
		endDateView.setText(DateFormats.monthDayYearFormat.format(searchFilter.getDateEnd()));


		return view;
	}

	private void fetchStatistics() 
	{
		// When offline, no dialog or task is created and the fetch ends here.
		if (ActivityUtils.showNoInternetIfOffline(this))
			return;

		// The user cannot cancel this dialog; only the result listener dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(this.getString(R.string.progress_dialog_message));
		progressDialog.show();
		statisticsTask = new PlasticWasteStatisticsTask(context, "", new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				// If the activity is finishing, the listener returns before dismissing the dialog
				// or touching any views.
				if (isFinishing())
					return;
				progressDialog.dismiss();
				if (cancelled)
					return;
				final PlasticWasteStatisticsResult result = statisticsTask.getResult();
				if (success){
					if( result.getReports().size() >0)
					{
						reports.clear();
						recyclerView.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.GONE);
						reports.addAll(result.getReports());
						// Sum up the agencies' figures into each report
						for (int i = 0; i <reports.size(); i++) {
							// For example, agencies with 3 and 5 reports and 1.5 and 2.25
							// generated waste give a report total of 8 reports and 3.75 waste. Any
							// totals already set on the report are overwritten.
							int sum=0;
							Double WasteSum=0.0;
							for (int j = 0; j <reports.get(i).getAgencies().size() ; j++) {
								sum = sum + reports.get(i).getAgencies().get(j).getTotalReports();
								WasteSum = WasteSum + reports.get(i).getAgencies().get(j).getTotalGeneratedWaste();

							}
							reports.get(i).setTotalReports(sum);
							reports.get(i).setTotalGeneratedWaste(WasteSum);
						}
						adapter.notifyDataSetChanged();
					}
					else
					{
						// When a successful result has no reports, the old rows stay in the list,
						// but the list is hidden and the no-data text is shown.
						recyclerView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}
				}
				else {
					// A failed fetch shows an error message and leaves the rows from the previous
					// fetch as they were.
					final MessageDialog dialog = new MessageDialog(context);
					dialog.setMessage(R.string.alert_fetch_error);
					dialog.show();
				}			}
		});
		// Both are ISO strings.
		statisticsTask.setFromDate(startDate);
		statisticsTask.setToDate(endDate);
        // Runs on the shared thread pool instead of AsyncTask's default serial executor.
        statisticsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void setupViewsAndData()
	{
		title = findViewById(R.id.tfTitle);
		noDataView = findViewById(R.id.tfNoData);
		filterButton = findViewById(R.id.ibFilter);
		recyclerView = findViewById(R.id.rvStatistics);


		title.setText(title_str);
		searchFilter = UMApp.getInstance().getSearchFilter();
		// Dates are reset only when the filter is not marked changed; otherwise its dates are
		// kept. Either way the request asks for the filter's dates.
		if (!searchFilter.isChanged()) {
			searchFilter.resetDates();
		}
		startDate = DateFormats.isoDateFormat.format(searchFilter.getDateStart());
		endDate = DateFormats.isoDateFormat.format(searchFilter.getDateEnd());
		// The flag starts from the app-wide value, not from any date picked on this screen.
		filterChanged = UMApp.getInstance().isFilterChanged();
		setupAdapter();
		fetchStatistics();
		// The filter panel is built only while filterView is null, so it is created once and
		// reused.
		setupSlidingMenu();

	}

	private void setupSlidingMenu()
	{
		// Menu
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			public void onClose() {
			}
		});
		if (filterView == null) {
			try {
				filterView = createFilterView();
			}
			catch (SQLException e) {
				Logger.error(e.getMessage());
				// An SQLException while building the panel is logged and then rethrown unchecked,
				// which ends the setup.
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSecondaryMenu(filterView);
	}

	private void setupAdapter()
	{
		adapter = new PlasticWasteStatisticsAdapter(reports);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The home_filter icon is used only when the app flag is false and the filter reports itself
	 * as default; every other combination shows home_filter_default.
	 */
	private void updateFilterIcon(){

		filterChanged = UMApp.getInstance().isFilterChanged();
		int icon = R.drawable.home_filter_default;
		final boolean isDefault = UMApp.getInstance().getSearchFilter().isDefault();
		if(!filterChanged && isDefault) icon = R.drawable.home_filter;
		filterButton.setImageResource(icon);
	}

	/**
	 * Parses a yyyy-MM-dd string.
	 *
	 * @return java.util.Date object from string, or null if it can't be parsed
	 */

	public Date parseDate(String dateText) {
		//initializing a  SimpleDateFormat
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		//a Date object 
		Date d = null;
		// On a parse failure the stack trace is printed and null is returned, so any caller then
		// receives null as the date.
		try {
			//try to parse the string to Date Object
			d = dateFormat.parse(dateText);
			//if all goes well a Date Object is printed out
			System.out.println(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Sets the filter to the last seven days, ending today.
	 */
	void resetDates(){
		// The start is six days before today, so the range covers seven days counting both ends.
		// The round trip through ISO text drops the time of day, so both filter dates fall at
		// midnight.
		final Calendar cal = Calendar.getInstance();
		final Calendar cal2 = Calendar.getInstance();
		Date now = cal.getTime();
		endDate = DateFormats.isoDateFormat.format(now);
		searchFilter.setDateEnd(parseDate(endDate));
		cal.add(Calendar.DATE, -6);
		now = cal.getTime();
		startDate = DateFormats.isoDateFormat.format(now);
		searchFilter.setDateStart(parseDate(startDate));
	}

	public void btnBackClick(View view)
	{
		finish();
	}


	public void btnFilterClicked(View view)
	{
		if(slidingMenu.isShown() && !slidingMenu.isMenuShowing()) slidingMenu.showContent();

		// An open menu is closed; otherwise the right-hand filter panel opens.
		if(slidingMenu.isMenuShowing()){
			slidingMenu.showContent();
		}
		else {
			slidingMenu.showSecondaryMenu();
		}

	}

	public void onApplyFilterClicked(View view) 
	{
		// If StringUtils rejects the end date, the panel stays open and nothing is fetched.
		if( StringUtils.isInvalidEndDate(context, searchFilter.getDateEnd()))
			return;
		slidingMenu.showContent();
		// The ISO strings are recomputed from the filter so that the fetch uses the dates picked
		// in the panel.
		startDate = DateFormats.isoDateFormat.format(searchFilter.getDateStart());
		endDate = DateFormats.isoDateFormat.format(searchFilter.getDateEnd());
		fetchStatistics();
		updateFilterIcon();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plastic_waste_statistics);
		// context must be set before setupViewsAndData, because that method starts the fetch whose
		// dialog is built with it.
		context = this;

		final Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("title")) {
			title_str = extras.getString("title");
		}
		setupViewsAndData();

	}

	public void resetFilterClick(View view)
	{
		// resetDates also rewrites the ISO strings, so the fetch below asks for the last seven
		// days.
		resetDates();
		filterChanged = false;
		startDateView.setText(DateFormats.monthDayYearFormat.format(searchFilter.getDateStart()));
		endDateView.setText(DateFormats.monthDayYearFormat.format(searchFilter.getDateEnd()));
		fetchStatistics();
		slidingMenu.showContent();
		updateFilterIcon();
	}

	public void selectDate(final View view)
	{

		final Calendar calendar = Calendar.getInstance();

		// The picker opens on the date the filter currently holds for the tapped row.
		if( view.getId() == R.id.llStartDate ) calendar.setTime(searchFilter.getDateStart());
		else if( view.getId() == R.id.llEndDate ) calendar.setTime(searchFilter.getDateEnd());

		final DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				// This callback only ever sets filterChanged to true and never clears it, so a
				// later pick that matches its starting date still marks the filter changed.
				if(calendar.get(Calendar.YEAR) != year) filterChanged = true;
				else if(calendar.get(Calendar.MONTH) != month) filterChanged = true;
				else if(calendar.get(Calendar.DAY_OF_MONTH) != day) filterChanged = true;
				// The month is zero-based in both DatePicker and Calendar, so it is passed through
				// unchanged.
				final Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DAY_OF_MONTH, day);
				final String date = DateFormats.monthDayYearFormat.format(cal.getTime());
				if( view.getId() == R.id.llStartDate ) 
				{
					searchFilter.setDateStart(cal.getTime());
					startDateView.setText(date);
				}
				else if( view.getId() == R.id.llEndDate ) 
				{
					// If the end date is rejected, the filter and its label stay unchanged and the
					// filter is not marked changed.
					if( StringUtils.isInvalidEndDate(context, cal.getTime()))
						return;
					searchFilter.setDateEnd(cal.getTime());
					endDateView.setText(date);
				}
				if( filterChanged ) searchFilter.setChanged(true);
			}
		};
		final DatePickerDialog datePicker = new DatePickerDialog(this, callback, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// No future day can be picked, for either the start or the end date.
		datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
		datePicker.show();
	}

}
