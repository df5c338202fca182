/*
 * Lets the user narrow a list by date range, violation and valid-report status, free-text search
 * and site number, then hands the choices back to the launching screen as result extras. onCreate
 * reads the current choices from the intent extras and then calls refreshFilterView to paint them;
 * click handlers change the fields and set isFilterChanged; onSubmitClick or resetFilterClick
 * builds the result intent and finishes. Dates, the commented flag and username preferences are
 * written straight into the shared UMApp SearchFilter and preferences, and saved to the database.
 * With forHawker set, the date, violation and valid-report rows are hidden and the shared filter
 * and preferences are left alone.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.util.Logger;
import app.util.StringUtils;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class FilterHawkerinlistActivity extends RoboActivity {

	@InjectView(R.id.llviolationContainer)
	private LinearLayout violationContainer;
	@InjectView(R.id.llValidReportContainer)
	private LinearLayout validReportContainer;
	@InjectView(R.id.llDateContainer)
	private LinearLayout dateContainer;
	@InjectView(R.id.llSettings)
	private LinearLayout settingsContainer;
	@InjectView(R.id.llCommented)
	private LinearLayout commentedContainer;
	@InjectView(R.id.cbLeaseUsernamePreference)
	private CheckBox usernamePreferenceCheck;
	@InjectView(R.id.cbCommented)
	private CheckBox commentedCheck;

	/**
	 * Start date value in ISO Date format
	 */
	private String startDateValue;
	/**
	 * End date value in ISO Date format
	 */
	private String endDateValue;

	/**
	 * Seeded from UMApp.isFilterChanged in onCreate and set true by the date picker when a picked
	 * date differs from the one it opened on; while true, a date pick marks the shared
	 * SearchFilter as changed so onSubmitClick saves it.
	 */
	private boolean hasStoredFilter;
	/**
	 * Only resetFilterClick sets this, so the caller can tell a reset result from a submitted one.
	 */
	private boolean isReset;
	/**
	 * Returned to the caller as the "isFilterChanged" extra; toggle clicks, date picks and
	 * sortByClick set it, and nothing here clears it.
	 */
	private boolean isFilterChanged;

	@InjectView(R.id.tfStartDate)
	private TypefaceTextView startDateText;
	@InjectView(R.id.tfEndDate)
	private TypefaceTextView endDateText;
	@InjectView(R.id.tfDateCount)
	private TypefaceTextView dateCountText;

	@InjectView(R.id.editSearch)
	private EditText searchEdit;
	@InjectView(R.id.editSearchSiteNo)
	private EditText siteNoEdit;

	@InjectView(R.id.tvViolationAll)
	private TypefaceTextView violationAllText;
	@InjectView(R.id.tvViolationNo)
	private TypefaceTextView violationNoText;
	@InjectView(R.id.tvViolationYes)
	private TypefaceTextView violationYesText;

	@InjectView(R.id.tvValidReportAll)
	private TypefaceTextView validReportAllText;
	@InjectView(R.id.tvValidReportNo)
	private TypefaceTextView validReportNoText;
	@InjectView(R.id.tvValidReportYes)
	private TypefaceTextView validReportYesText;

	/**
	 * Display format such as "Mar 05, 2021", shown in the date text views; the ISO values below
	 * are what the result intent carries.
	 */
	private DateFormat displayDateFormat = new SimpleDateFormat(
			"MMM dd, yyyy", Locale.US);
	/**
	 * Comparison date format , ISO Date format
	 */
	private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);
	/**
	 * Empty means all, otherwise "yes" or "no"; the same convention applies to authorizedFilter.
	 */
	private String violationFilter = "";
	private String authorizedFilter = "";
	/**
	 * Taken from the "type" extra; "commented" and "bookmarked" hide the commented option in
	 * refreshFilterView.
	 */
	private String type;
	private String searchQuery="";
	private String siteNoFilter="";
	private boolean forHawker = false;

	/**
	 * Updates the count of days in the selected date range
	 */
	private void updateDayCount() {
		// Reads the dates from the shared SearchFilter, not from startDateValue or endDateValue,
		// so a null date makes format throw and the catch leaves the count text unchanged.
		UMApp app = UMApp.getInstance();
		SearchFilter fil = app.getSearchFilter();
		try {
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, so the difference
			// counts whole calendar days.
			Date startDate = isoDateFormat.parse(isoDateFormat
					.format(fil.getDateStart()));
			Date endDate = isoDateFormat.parse(isoDateFormat.format(fil
					.getDateEnd()));

			long d = 0;
			// Takes the absolute difference, so an end date before the start date still gives a
			// positive count.
			if (endDate.compareTo(startDate) > 0) {
				d = endDate.getTime() - startDate.getTime();
			} else {
				d = startDate.getTime() - endDate.getTime();
			}
			// Rounds rather than truncates so a span crossing a daylight-saving change still
			// counts whole days: 23 hours is 82800000 ms, and 82800000 / 86400000 is about 0.96,
			// which rounds to 1.
			d = Math.round(d / (double) (24 * 60 * 60 * 1000));
			System.out.print(d + " days, ");
			// The range is inclusive, so equal dates show "Days: 1" and dates three days apart
			// show "Days: 4".
			dateCountText.setText("Days: " + (d + 1));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshFilterView() {

		UMApp app = UMApp.getInstance();
		SearchFilter fil = app.getSearchFilter();

		// A missing stored date falls back to today for both the text and the ISO value, but the
		// day count still reads the stored date.
		if (fil.getDateStart() != null) {
			startDateValue = isoDateFormat.format(fil.getDateStart());
			startDateText.setText(displayDateFormat.format(fil.getDateStart()));
		} else {
			startDateValue = isoDateFormat.format(new Date());
			startDateText.setText(displayDateFormat.format(new Date()));
		}

		if (fil.getDateEnd() != null) {
			endDateValue = isoDateFormat.format(fil.getDateEnd());
			endDateText.setText(displayDateFormat.format(fil.getDateEnd()));
		} else {
			endDateValue = isoDateFormat.format(new Date());
			endDateText.setText(displayDateFormat.format(new Date()));
		}
		updateDayCount();

		// Greys the frame of the selected option and gives the other two the plain frame; a value
		// other than "yes", "no" or empty matches no case and leaves the layout's backgrounds.
		if (violationFilter != null) {
			switch (violationFilter) {

			case "yes":
				violationYesText
						.setBackgroundResource(R.drawable.frame_road_work_grey);
				violationNoText
						.setBackgroundResource(R.drawable.frame_road_work);
				violationAllText
						.setBackgroundResource(R.drawable.frame_road_work);
				violationFilter = "yes";
				break;
			case "no":
				violationYesText
						.setBackgroundResource(R.drawable.frame_road_work);
				violationNoText
						.setBackgroundResource(R.drawable.frame_road_work_grey);
				violationAllText
						.setBackgroundResource(R.drawable.frame_road_work);
				violationFilter = "no";
				break;
			case "":
				violationYesText
						.setBackgroundResource(R.drawable.frame_road_work);
				violationNoText
						.setBackgroundResource(R.drawable.frame_road_work);
				violationAllText
						.setBackgroundResource(R.drawable.frame_road_work_grey);
				violationFilter = "";
				break;
				
			}
		}

		if (authorizedFilter != null) {
			switch (authorizedFilter) {

			case "yes":
				validReportYesText
						.setBackgroundResource(R.drawable.frame_road_work_grey);
				validReportNoText
						.setBackgroundResource(R.drawable.frame_road_work);
				validReportAllText
						.setBackgroundResource(R.drawable.frame_road_work);
				authorizedFilter = "yes";
				break;
			case "no":
				validReportYesText
						.setBackgroundResource(R.drawable.frame_road_work);
				validReportNoText
						.setBackgroundResource(R.drawable.frame_road_work_grey);
				validReportAllText
						.setBackgroundResource(R.drawable.frame_road_work);
				authorizedFilter = "no";
				break;

			case "":
				validReportYesText
						.setBackgroundResource(R.drawable.frame_road_work);
				validReportNoText
						.setBackgroundResource(R.drawable.frame_road_work);
				validReportAllText
						.setBackgroundResource(R.drawable.frame_road_work_grey);
				authorizedFilter = "";
				break;
			}

		}
		
		// The boxes are filled only when the passed value is non-empty, so an empty extra keeps
		// whatever the layout shows.
		if(!TextUtils.isEmpty(siteNoFilter))
			siteNoEdit.setText(siteNoFilter);
		if (!TextUtils.isEmpty(searchQuery))
			searchEdit.setText(searchQuery);
		
		// The settings block and its shared-state reads run only outside hawker mode; in hawker
		// mode settingsContainer keeps its layout visibility.
		if(!forHawker){
			//disable commented for specific list view only
			if (!type.equals("commented") && !type.equals("bookmarked"))
				commentedContainer.setVisibility(View.VISIBLE);
			else
				commentedContainer.setVisibility(View.GONE);
			
			//set commented checked based on SearchFilter
			commentedCheck.setChecked(fil.isNarrowCommented());
			usernamePreferenceCheck.setChecked(UMApp.getInstance().getPreferences().isUsernameCategoryPreference());
			settingsContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaves without setResult, so the caller gets no filter extras, though date picks have
	 * already been written into the shared SearchFilter.
	 */
	public void btnBackClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_hawkerinlist);
		
		// When a filter is stored, both ISO values are seeded from the SearchFilter;
		// refreshFilterView, called at the end, reassigns both anyway.
		hasStoredFilter = UMApp.getInstance().isFilterChanged();

		// initialize start date and end date to previous selected values
		if (hasStoredFilter) {
			startDateValue = ""
					+ isoDateFormat
							.format(UMApp.getInstance().getSearchFilter().getDateStart());
			endDateValue = ""
					+ isoDateFormat
							.format(UMApp.getInstance().getSearchFilter().getDateEnd());
		}

		// With no extras, the filters stay empty, forHawker stays false and type stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
			violationFilter = extras.getString("violation", "");
			authorizedFilter = extras.getString("authorized", "");
			searchQuery = extras.getString("search", "");
			siteNoFilter = extras.getString("barcode_site","");
			forHawker = extras.getBoolean("forHawker", false);
		}

		// Rows are hidden before refreshFilterView paints, so hawker mode never shows date,
		// violation or valid-report options.
		if (forHawker) {
			validReportContainer.setVisibility(View.GONE);
			violationContainer.setVisibility(View.GONE);
			dateContainer.setVisibility(View.GONE);
			
		}
		
		refreshFilterView();
	}
	
	public void onSubmitClick(View v) {
		// The soft keyboard is hidden before the screen finishes.
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);
		
		
		// Because of the OR, any non-empty search text marks the filter changed even if it equals
		// the original, and empty text does so only when the original was non-empty.
		if (!TextUtils.isEmpty(searchEdit.getText().toString())
				|| !searchEdit.getText().toString().equals(searchQuery))
			isFilterChanged = true;
		
		if (!TextUtils.isEmpty(siteNoEdit.getText().toString())
				|| !siteNoEdit.getText().toString().equals(siteNoFilter))
			isFilterChanged = true;
		
		// The commented flag and the username category preference go into shared state here,
		// before the result is sent.
		if(!forHawker){
			// set commented filter setting in search filter
			UMApp.getInstance().getSearchFilter().setNarrowCommented(commentedCheck.isChecked());
			UMApp.getInstance().getPreferences().setUsernameCategoryPreference(usernamePreferenceCheck.isChecked());
		}
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("search", searchEdit.getText().toString());
		returnIntent.putExtra("barcode_site", siteNoEdit.getText().toString());

		// The caller gets no start_date or end_date extras in hawker mode.
		if(!forHawker){
			returnIntent.putExtra("start_date", startDateValue);
			returnIntent.putExtra("end_date", endDateValue);
		}

		returnIntent.putExtra("violation", violationFilter);
		returnIntent.putExtra("authorized", authorizedFilter);
		returnIntent.putExtra("isReset", isReset);
		returnIntent.putExtra("isFilterChanged", isFilterChanged);
		setResult(RESULT_OK, returnIntent);
		// finish only schedules closing the activity, so the save below still runs in this call.
		finish();
		
		if(!forHawker){
			// save current filter values
			UMApp app = UMApp.getInstance();
			// The filter is saved only when flagged changed; a failed save is only logged, and the
			// flag is cleared either way so the same changes are not saved again.
			if (app.getSearchFilter().isChanged()) {
				try {
					app.getDatabaseHelper().saveSearchFilter(
							app.getSearchFilter());// save changes in db
				} catch (SQLException e) {
					Logger.error(e.getMessage());
				}
				app.getSearchFilter().setChanged(false);
			}
		}
	}

	/**
	 * Only flips the checkbox; the preference is stored when onSubmitClick runs.
	 */
	public void onUsernameCategoryPreferenceChanged(View v) {
		usernamePreferenceCheck.setChecked(!usernamePreferenceCheck
				.isChecked());
	}

	/**
	 * Each tap, even on the option already selected, sets isFilterChanged; the grey frame marks
	 * the current choice as in refreshFilterView.
	 */
	public void onValidReportStatusClick(View v) {

		switch (v.getId()) {
		case R.id.tvValidReportAll:
			validReportYesText
					.setBackgroundResource(R.drawable.frame_road_work);
			validReportNoText
					.setBackgroundResource(R.drawable.frame_road_work);
			validReportAllText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
			authorizedFilter = "";
			isFilterChanged = true;
			break;

		case R.id.tvValidReportNo:
			validReportYesText
					.setBackgroundResource(R.drawable.frame_road_work);
			validReportNoText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
			validReportAllText
					.setBackgroundResource(R.drawable.frame_road_work);
			authorizedFilter = "no";
			isFilterChanged = true;
			break;

		case R.id.tvValidReportYes:
			validReportYesText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
			validReportNoText
					.setBackgroundResource(R.drawable.frame_road_work);
			validReportAllText
					.setBackgroundResource(R.drawable.frame_road_work);
			authorizedFilter = "yes";
			isFilterChanged = true;
			break;
		}

	}

	/**
	 * Same pattern as onValidReportStatusClick, for the violation filter.
	 */
	public void onViolationsStatusClick(View v) {
		switch (v.getId()) {
		case R.id.tvViolationAll:
			violationYesText.setBackgroundResource(R.drawable.frame_road_work);
			violationNoText.setBackgroundResource(R.drawable.frame_road_work);
			violationAllText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
			violationFilter = "";
			isFilterChanged = true;
			break;

		case R.id.tvViolationNo:
			violationYesText.setBackgroundResource(R.drawable.frame_road_work);
			violationNoText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
			violationAllText.setBackgroundResource(R.drawable.frame_road_work);
			violationFilter = "no";
			isFilterChanged = true;
			break;

		case R.id.tvViolationYes:
			violationYesText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
			violationNoText.setBackgroundResource(R.drawable.frame_road_work);
			violationAllText.setBackgroundResource(R.drawable.frame_road_work);
			violationFilter = "yes";
			isFilterChanged = true;
			break;
		}

	}

	/**
	 * Clears all choices and returns the result at once, without a separate submit.
	 */
	public void resetFilterClick(View v) {
		
		searchEdit.setText("");
		siteNoEdit.setText("");

		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);

		// Outside hawker mode the ISO date values become empty strings, so the caller receives
		// empty start_date and end_date extras; the SearchFilter dates, commented flag, zone wards
		// and all four username preferences are reset and the filter is saved.
		if(!forHawker){
			endDateValue = "";
			startDateValue = "";
	
			UMApp.getInstance().getSearchFilter().setChanged(true);
			SearchFilter fil = UMApp.getInstance().getSearchFilter();
			fil.resetDates();
			fil.setChanged(false);
			fil.setNarrowCommented(false);
			UMApp.getInstance().getPreferences().setUsernameHawkerPreference(false);
			UMApp.getInstance().getPreferences().setUsernameCategoryPreference(false);
			UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
			UMApp.getInstance().getPreferences().setUsernameLeasePreference(false);
			try {
				UMApp.getInstance().getSearchFilter().resetSelectedZoneWards();
			} catch (Exception e) {
				Logger.error(e.getMessage());
				e.printStackTrace();
			}
			violationFilter = "";
			authorizedFilter = "";
	
			// Dates are reset a second time before display; the text views read fil directly, so a
			// null date here would throw.
			fil.resetDates();
			startDateText.setText(displayDateFormat.format(fil.getDateStart()));
			endDateText.setText(displayDateFormat.format(fil.getDateEnd()));
			updateDayCount();
	
			// A failed save is only printed, and the reset result is still returned.
			try {
				UMApp.getInstance().getDatabaseHelper()
						.saveSearchFilter(UMApp.getInstance().getSearchFilter());
			} catch (SQLException e) {
				e.printStackTrace();
			}
	
			validReportYesText
					.setBackgroundResource(R.drawable.frame_road_work);
			validReportNoText.setBackgroundResource(R.drawable.frame_road_work);
			validReportAllText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
	
			// set violation
			violationYesText.setBackgroundResource(R.drawable.frame_road_work);
			violationNoText.setBackgroundResource(R.drawable.frame_road_work);
			violationAllText
					.setBackgroundResource(R.drawable.frame_road_work_grey);
		}
		

		// The boxes were just cleared, so both checks below fail and isFilterChanged keeps only
		// what earlier clicks set.
		isReset = true;
		if (!TextUtils.isEmpty(searchEdit.getText().toString())
				&& !searchEdit.getText().toString().equals(searchQuery))
			isFilterChanged = true;
		
		if (!TextUtils.isEmpty(siteNoEdit.getText().toString())
				&& !siteNoEdit.getText().toString().equals(siteNoFilter))
			isFilterChanged = true;
		
		Intent returnIntent = new Intent();
		
		returnIntent.putExtra("search", searchEdit.getText().toString());
		returnIntent.putExtra("barcode_site", siteNoEdit.getText().toString());
		
		// Unlike onSubmitClick, the dates are sent in both modes; in hawker mode they are the
		// values refreshFilterView set.
		returnIntent.putExtra("start_date", startDateValue);
		returnIntent.putExtra("end_date", endDateValue);

		returnIntent.putExtra("violation", violationFilter);
		returnIntent.putExtra("authorized", authorizedFilter);
		returnIntent.putExtra("isReset", isReset);
		returnIntent.putExtra("isFilterChanged", isFilterChanged);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
	/**
	 * The picker opens on the stored date for the tapped row, or on today when that date is null
	 * or the view is neither row.
	 */
	public void selectDate(final View v) {
		UMApp app = UMApp.getInstance();
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter fil = app.getSearchFilter();
		if (v.getId() == R.id.llStartDate) {
			if (fil.getDateStart() != null) {
				calendar.setTime(fil.getDateStart());
			}
		} else if (v.getId() == R.id.llEndDate) {
			if (fil.getDateEnd() != null) {
				calendar.setTime(fil.getDateEnd());
			}
		}

		final DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Any difference in year, month or day from the date the picker opened on
						// counts as a change; picking the same date leaves hasStoredFilter as it
						// was.
						if (calendar.get(Calendar.YEAR) != year)
							hasStoredFilter = true;
						else if (calendar.get(Calendar.MONTH) != monthOfYear)
							hasStoredFilter = true;
						else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
							hasStoredFilter = true;

						// The new date starts from now, so it keeps the current time of day;
						// updateDayCount strips the time before counting.
						Calendar newCal = Calendar.getInstance();
						newCal.set(Calendar.YEAR, year);
						newCal.set(Calendar.MONTH, monthOfYear);
						newCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String dateText = displayDateFormat.format(newCal
								.getTime());

						// A start date is accepted without checks, while an end date must pass
						// StringUtils.isInvalidEndDate first.
						if (v.getId() == R.id.llStartDate) {
							fil.setDateStart(newCal.getTime());
							startDateText.setText(dateText);
							startDateValue = ""
									+ isoDateFormat
											.format(newCal.getTime());
						} else if (v.getId() == R.id.llEndDate) {
							// the chosen end date is rejected when the check says so
							if (!StringUtils.isInvalidEndDate(
									FilterHawkerinlistActivity.this,
									newCal.getTime())) {
								fil.setDateEnd(newCal.getTime());
								endDateText.setText(dateText);
								endDateValue = ""
										+ isoDateFormat
												.format(newCal.getTime());

							} else {
								// A rejected end date returns early, so the changed flag, day
								// count and isFilterChanged stay untouched.
								return;
							}
						}
						// Marking the SearchFilter changed is what makes onSubmitClick save it to
						// the database.
						if (hasStoredFilter)
							UMApp.getInstance().getSearchFilter()
									.setChanged(true);
						updateDayCount();
						isFilterChanged = true;
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * A tap on the commented row flips its checkbox; any view passed here sets isFilterChanged.
	 */
	public void sortByClick(View v) {	
		if (v == commentedContainer) {
			commentedCheck.setChecked(!commentedCheck.isChecked());
		}
		isFilterChanged = true;
	}


}
