/*
 * Lists door pension reports fetched by DoorPensionReportsTask and lets the user narrow them with
 * a right-side sliding filter panel. The panel edits the app-wide SearchFilter held by UMApp,
 * which holds the date range, zones and wards, and a search box that is sent as a ward code. When
 * the panel closes, or a done, apply or reset action runs, the filter is saved to the database and
 * the list reloads. The filter icon shows whether any filtering is active. Tapping a row opens
 * ViewDoorReportDetailActivity with that pensioner.
 */
package com.fendevel.smartcity311.activity;

import app.adapter2.PensionerAdapter2;
import app.adapter2.PensionerAdapter;
import app.task2.ApiTask;
import app.task2.DoorPensionReportsTask;
import app.util.AppPreferences;
import app.util.DateFormats;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.DoorPensionReportsResult;
import com.fendevel.smartcity311.network.result.InnerPensionerData;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class ViewDoorReportsActivity extends RoboActivity implements PensionerAdapter.PensionerSelectListener{

	@InjectView(R.id.tfTitle) private TypefaceTextView titleView;
	@InjectView(R.id.tvNoData) private TypefaceTextView noDataView;
	@InjectView(R.id.ibFilter) private ImageButton filterButton;
	@InjectView(R.id.ivBack) private ImageButton backButton;
    @InjectView(R.id.rvReports) private RecyclerView reportsView;
    
    private PensionerAdapter2 reportsAdapter;
    /**
     * Backing list shared with the adapter; loadReports replaces its contents in place so the
     * adapter keeps the same reference.
     */
    private List<InnerPensionerData> pensioners = new ArrayList<InnerPensionerData>();
    private DoorPensionReportsTask reportsLoadTask;

    private String title;
    private String requestType;
    private SlidingMenu slidingMenu;
    private View filterView;
    private boolean filterChanged = false;
    /**
     * Set by loadReports when the selected zones and wards are a strict subset of all of them; it
     * forces the icon to its non-default image.
     */
    private boolean isFiltered = false;
    private boolean resetDefaults = false;
    private Context context;
    
    private EditText searchField;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    private TypefaceTextView dateCountView;
    private TypefaceTextView zoneView;
    private LinearLayout requestTypeLayout;
    
    /**
     * Totals of all zones and wards in the database, counted by buildFilterView; loadReports
     * compares the selection size against their sum.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    private int selectedWardCount = 0;
    
    /**
     * Does nothing when offline, so the list keeps whatever it showed before.
     */
    private void loadReports(){
    	if(!NetworkUtils.isNetworkAvailable()) {
			return;
		}
		
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.progress_fetch_pensioner_reports));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		reportsLoadTask = new DoorPensionReportsTask(context, "", new ApiTask.ResultListener() {

			@Override
			public void onResult(boolean success, boolean cancelled) {
				if(isFinishing()) {
	                return;
	            }
	            if (cancelled) {
	                return;
	            }
	            if(progressDialog.isShowing()) {
	                progressDialog.dismiss();
	            }
				// A null result is ignored; an error dialog only appears when the failed result
				// carries an error object.
				DoorPensionReportsResult result = reportsLoadTask.getReportResult();
				if(result != null) {

					if (success) {
						// An empty result hides the list and shows the no-data label but does not
						// clear pensioners, so the list's earlier rows stay in memory.
						if(result.getPensioners().size() > 0){
							noDataView.setVisibility(View.GONE);
							reportsView.setVisibility(View.VISIBLE);
							pensioners.clear();
							pensioners.addAll(result.getPensioners());
							reportsAdapter.notifyDataSetChanged();
						}else{
							noDataView.setVisibility(View.VISIBLE);
							reportsView.setVisibility(View.GONE);
						}
					} else {
						if(result.getError() != null) {
							MessageDialog messageDialog = new MessageDialog(context);
							messageDialog.setMessage(result.getError().getMessage());
							messageDialog.show();
						}
					}
				}
				
			}
		});
		
		reportsLoadTask.setDepartmentCode(requestType);
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		Date startDate = searchFilter.getDateStart();
		Date endDate = searchFilter.getDateEnd();
		// The range is sent in order even if the user picked the end before the start, since the
		// two dates are swapped before they are formatted.
		if(startDate.after(endDate)) {
			Date tempDate = startDate;
			startDate = endDate;
			endDate = tempDate;
		}
		DateFormat dateFormat = DateFormats.isoDateFormat;
		reportsLoadTask.setStartDate(dateFormat.format(startDate));
		reportsLoadTask.setEndDate(dateFormat.format(endDate));
        ArrayList<String> zoneWardIds = new ArrayList<String>();
        
        for (Zone zone : searchFilter.getZones()) {
            zoneWardIds.add(zone.getZoneId());
        }
        for (Ward ward : searchFilter.getWards()) {
            zoneWardIds.add(ward.getWardId());
        }
        
        // Selecting everything counts as no filter and sends no ids; for example, with 3 zones and
        // 20 wards in the database, a selection of 1 zone and 2 wards gives 3, which differs from
        // 23, so those 3 ids are sent. An empty selection matches neither branch and sends
        // nothing.
        if (zoneWardIds.size() == wardCount + zoneCount) {
            isFiltered = false;
        } else if (zoneWardIds.size() > 0) {
            isFiltered = true;
            reportsLoadTask.setReportTypes(zoneWardIds);
        }
        updateFilterIcon();
        
        // Any non-empty search text is sent as the ward code, untrimmed.
        String searchQuery = searchField.getText().toString();
        if(searchQuery.length() > 0) {
        	reportsLoadTask.setWardCode(searchQuery);
        }
        
        reportsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
    }
    
    /**
     * Must run after setupSlidingMenu, because loadReports reads searchField and the zone and ward
     * counts that buildFilterView sets.
     */
    private void setupList(){
        titleView.setText(title);
        reportsAdapter = new PensionerAdapter2(context, pensioners, this);
        reportsView.setAdapter(reportsAdapter);
        
        loadReports();
    }
    
    /**
     * Closing the panel saves and reloads only when the filter was marked changed, and a failed
     * save is logged but the reload still happens.
     */
    private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				hideKeyboard();
				if(app.getSearchFilter().isChanged()) {
					try {
						app.getDatabase().save(app.getSearchFilter());
					} catch (SQLException e) {
						Logger.error(e.getMessage());
					}
					refreshReports();
					app.getSearchFilter().setChanged(false);
				}
			}
		});

		// The filter view is built once and reused; a database error while building it ends the
		// activity with a RuntimeException.
		if (filterView == null) {
			try {
				filterView = buildFilterView();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}

		slidingMenu.setMode(SlidingMenu.RIGHT);
		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(filterView);

		updateFilterIcon();

        // Clears any changed flag left over from setup, so the first close of the panel does not
        // trigger a reload.
        UMApp app = UMApp.getInstance();
        if (app.getSearchFilter().isChanged()) {
            app.getSearchFilter().setChanged(false);
        }
    }
    
    private void refreshReports() {
        saveFilterPrefs();
        loadReports();
        updateFilterIcon();
    }
    
    /**
     * Resets the stored paging state to page 1 queried, 0 received and 0 pages, so the next load
     * starts fresh.
     */
    private void saveFilterPrefs() {
        AppPreferences preferences = UMApp.getInstance().getPreferences();
        preferences.setLastQueriedPage(1);
        preferences.setLastReceivedPage(0);
        preferences.setPagesCount(0);
    }
    
    /**
     * Shows an inclusive day count between the filter dates, in either order; both dates
     * round-trip through the ISO date format first so only the parts that format keeps are
     * compared.
     */
    private void updateDayCount() {
    	SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		try {
			DateFormat dateFormat = DateFormats.isoDateFormat;
			Date startDate = dateFormat.parse(dateFormat.format(searchFilter.getDateStart()));
			Date endDate = dateFormat.parse(dateFormat.format(searchFilter.getDateEnd()));
			long l = endDate.compareTo(startDate) > 0 ? endDate.getTime() - startDate.getTime() : startDate.getTime() - endDate.getTime();
			// Rounding instead of truncating means a span of 23 or 25 hours still counts as one
			// day; for example, a one-day span is 86,400,000 ms, which gives 1 and is shown as
			// "Days: 2", and equal dates show "Days: 1".
			long diffDays = Math.round(l / (double) (24 * 60 * 60 * 1000));		
			System.out.print(diffDays + " days, ");
			dateCountView.setText("Days: " + (diffDays + 1));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The filter counts as default only when the SearchFilter says so, the search box is empty,
     * and neither the app-level changed flag nor isFiltered is set; in that case home_filter is
     * shown, otherwise home_filter_default.
     */
    private void updateFilterIcon() {
    	filterChanged = UMApp.getInstance().isFilterChanged();
		boolean isFilterDefault = UMApp.getInstance().getSearchFilter().isDefault();
		if(searchField.getText().toString().length() > 0) {
			isFilterDefault = false;
		}
		if(filterChanged) {
			isFilterDefault = false;
		}
		if(isFiltered) {
			isFilterDefault = false;
		}
		
		int drawable = R.drawable.home_filter_default;
		if(isFilterDefault) {
			drawable = R.drawable.home_filter;
		}
		filterButton.setImageResource(drawable);
	}
    
    public void btnBackClick(View view) {
		onBackPressed();
	}
    
    /**
     * Toggles the panel; closing it this way saves and reloads only when the filter was marked
     * changed, just like the close listener.
     */
    public void btnFilterClicked(View view) {
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        if (slidingMenu.isMenuShowing()) {
        	slidingMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabase().save(app.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                refreshReports();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }
    
    /**
     * Unlike the close paths, this saves and reloads every time, whether or not anything changed,
     * and a save error throws.
     */
    public void filterDoneClick(final View view) {
        saveFilterPrefs();
        slidingMenu.showContent();
        UMApp app = UMApp.getInstance();
        try {
            app.getDatabase().save(app.getSearchFilter());
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }

        loadReports();
        updateFilterIcon();
    }
    
    @Override
	public void onPensionerSelected(InnerPensionerData pensioner) {
		Intent detailView = new Intent(context, ViewDoorReportDetailActivity.class);
		detailView.putExtra("title", title);
		detailView.putExtra("extra_data", pensioner);
		startActivity(detailView);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // 60 is both the request code used by selectZone and the result code checked here; the
        // label shows the zone alone, "zone-ward" for exactly one ward, or the ward count text for
        // more than one.
        if (resultCode == 60) { // Zone Selection
            String zone = data.getExtras().getString("extra_request");
            String title = zone;
            zoneView.setText(title);
            if((selectedWardCount = data.getExtras().getInt("extra_ward_count", 0)) == 1) {
            	String result = title + "-" + data.getExtras().getString("extra_ward_name");
            	zoneView.setText(result);
            }else if (selectedWardCount > 1) {
				zoneView.setText(String.format(getString(R.string.selected_wards_count), selectedWardCount + ""));
			}
        }
    }
    
    public void onApplyFilterClicked(View view) {
		
		SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
		Date endDate = searchFilter.getDateEnd();
		// When validateDate returns true, the panel stays open and nothing reloads.
		if(StringUtils.validateDate(context, endDate)) {
			return;
		}
		slidingMenu.showContent(); // Hiding Menu
		refreshReports();
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_door_reports);
		context = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
            if(extras.containsKey("extra.type")) {
                requestType = extras.getString("extra.type");
            }
		}
		
		// isFiltered starts false and is only set again by loadReports.
		filterChanged = UMApp.getInstance().isFilterChanged();
		isFiltered = false;
		
        // The order matters: the filter view, which holds searchField and the counts, must exist
        // before setupList triggers the first load.
        setupSlidingMenu();
        setupList();
	}
    
    private View buildFilterView() throws SQLException {
    	// Loads the wards and zones into the shared filter before its selections are read below.
    	UMApp.getInstance().getSearchFilter().loadWards();
		UMApp.getInstance().getSearchFilter().loadZones();
		
		View view = getLayoutInflater().inflate(R.layout.filter_officer, null);
    	
    	SearchFilter filter = UMApp.getInstance().getSearchFilter();
    	searchField = (EditText) view.findViewById(R.id.edSearch);
    	zoneView = (TypefaceTextView) view.findViewById(R.id.tfZone);
    	requestTypeLayout = (LinearLayout) view.findViewById(R.id.llRequestType);
    	requestTypeLayout.setVisibility(View.GONE);
    	final TypefaceTextView doneButton = (TypefaceTextView) view.findViewById(R.id.btnDone);
    	
    	searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				boolean handled = false;
		        // Pressing the keyboard search action hides the keyboard and runs the done
		        // button's handler, so searching applies the filter right away.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		            doneButton.performClick();
		            handled = true;
		        }
		        return handled;
			}
		});
        
        List<Zone> zoneList = UMApp.getInstance().getDatabase().getAll(Zone.class);
    	List<Ward> wardList = UMApp.getInstance().getDatabase().getAll(Ward.class);
    	List<Ward> selectedList = filter.getSelectedWard();
    	String title = "";
    	String wardTitle = "";
    	zoneCount = zoneList.size();
    	wardCount = wardList.size();
    	// No selection, or every zone selected, is shown as "all zones"; otherwise the label lists
    	// each zone once, taken first from the zones that own the selected wards and then from the
    	// directly selected zones, joined with ";". For example, wards in zone A plus zone B give
    	// "A;B".
    	if(filter.getZones().size() == 0 && filter.getWards().size() == 0) {
    		title = getString(R.string.show_all_zones);
    	}else if(filter.getZones().size() == zoneList.size()) {
    		title = getString(R.string.show_all_zones);
    	}else {
    		for (Ward ward : selectedList) {
    			// Counts the selected wards and keeps only the first ward's name for the
    			// single-ward label below.
    			if (++selectedWardCount == 1) {
    				wardTitle = ward.getName();
    			}
			}
    		title = "";
    		if(TextUtils.isEmpty(title)) {
    			for (Ward ward : filter.getWards()) {
    				Zone zone = null;
    				for(int i = 0; i < zoneList.size(); i++) {
    					if(ward.getZoneId().equalsIgnoreCase(zoneList.get(i).getZoneId())) {
    						zone = zoneList.get(i);
    						break;
    					}
    				}
    				if(zone != null) {
    					if (!zone.isSubCategoryFiltered()) {
    						title += String.format("%s;", zone.getName());
    						// The subCategoryFiltered flag on the zone objects loaded above stops
    						// the same zone name from being added twice.
    						zone.setSubCategoryFiltered(true);
    					}
    				}
				}
    		}
    		for (Zone selectedZone : filter.getZones()) {
    			for (Zone zone : zoneList) {
    				if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
    						&& !zone.isSubCategoryFiltered()) {
    					title += String.format("%s;", zone.getName());
    					zone.setSubCategoryFiltered(true);
    				}
    			}
    		}
    		// Drops the trailing ";" left by the last name.
    		if(!TextUtils.isEmpty(title)) {
    			title = title.substring(0, title.length() - 1);
    		}
    	}
		zoneView.setText(title);
    	
		startDateView = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
		endDateView = (TypefaceTextView) view.findViewById(R.id.tfEndDate);
		dateCountView = (TypefaceTextView) view.findViewById(R.id.tfDateCount);
		
		// Check if dates are null or not
		if (filter.getDateStart() == null || filter.getDateEnd() == null) {
			filter.resetDates();
		}
		startDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
		endDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));
		updateDayCount();
		
		// One selected ward adds its name to the zone label; several replace the whole label with
		// a count.
		if(selectedWardCount == 1) {
			String zoneString = zoneView.getText().toString();
			zoneString += "-" + wardTitle;
			zoneView.setText(zoneString);
		}else if(selectedWardCount > 1) {
			String wardsCount = String.format(getString(R.string.selected_wards_count), selectedWardCount + "");
			zoneView.setText(wardsCount);
		}
		
		return view;
    }
    
    public void hideKeyboard(){
    	View view = getCurrentFocus();
    	if(view != null){
    	    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
    }
    
    /**
     * Resets the filter with resetDefaults, which this class never sets to true, saves it, and
     * clears the changed flag before reloading, so the reload is not repeated when the panel
     * closes.
     */
    public void resetFilterClick(View view) {
    	Logger.debug("resetFilterClick");
        filterChanged = false;
        isFiltered = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        UMApp.getInstance().getPreferences().setUserSelectedCategory(false);
        try {
            filter.reset(context, resetDefaults);
            UMApp.getInstance().getDatabase().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        }catch (SQLException ex) {
            Logger.error(ex.getMessage());
            throw new RuntimeException(ex);
        }
        // The labels are refreshed from the reset filter's dates, and the search text is cleared
        // before refreshReports so the icon check sees an empty box.
        searchField.setText("");
        startDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateStart()));
		endDateView.setText(DateFormats.monthDayYearFormat.format(filter.getDateEnd()));
		zoneView.setText(R.string.show_all_zones);
		
		slidingMenu.showContent();
        refreshReports();
		updateDayCount();
        UMApp.getInstance().getPreferences().setAskForCategory(false);
		UMApp.getInstance().getPreferences().setUsernameCategoryPreference(false);
    }
    
    public void selectDate(final View anchor) {
		final Calendar calendar = Calendar.getInstance();
		final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        // The picker opens on the stored date for whichever row was tapped, and dates after today
        // cannot be chosen.
        if (anchor.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if (anchor.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Marks a change when the year, month or day differs from the date the picker
                // opened with; picking the same date leaves the flag as it was.
                if (calendar.get(Calendar.YEAR) != year) {
                    filterChanged = true;
                } else if (calendar.get(Calendar.MONTH) != month) {
                    filterChanged = true;
                } else if (calendar.get(Calendar.DATE) != dayOfMonth) {
                    filterChanged = true;
                }

                // The new date keeps the current time of day, since only year, month and day are
                // set.
                Calendar selected = Calendar.getInstance();
                selected.set(Calendar.YEAR, year);
                selected.set(Calendar.MONTH, month);
                selected.set(Calendar.DATE, dayOfMonth);
                String dateText = DateFormats.monthDayYearFormat.format(selected.getTime());
                if (anchor.getId() == R.id.llStartDate) {
                    filter.setDateStart(selected.getTime());
                    startDateView.setText(dateText);
                } else if (anchor.getId() == R.id.llEndDate) {
                	// An end date rejected by validateDate is neither stored nor shown, and the
                	// day count is not updated.
                	if(StringUtils.validateDate(context, selected.getTime())) {
                		return;
                	}
                    filter.setDateEnd(selected.getTime());
                    endDateView.setText(dateText);
                }
                // Marking the shared filter as changed is what makes closing the panel save it and
                // reload the list.
                if(filterChanged){
                	UMApp.getInstance().getSearchFilter().setChanged(true);
                }
                updateDayCount();
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
	}
    
    public void selectZone(View view) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        startActivityForResult(intent, 60);
    }
	
}
