/*
 * Shows staff a pull-to-refresh, paged list of road checking forms, with a right-side sliding
 * filter panel for zones, wards, a date range and an area name. The filter state is the app-wide
 * SearchFilter, saved through the database helper. Paging counters live in AppPreferences. Opening
 * or pulling the list calls loadIssues, which builds an IssueSearchTask from the filter and the
 * current page. Its result listener merges the returned issues into the issues list and pushes
 * them to the adapter through updateList. Scrolling to the last row asks for the next page;
 * closing or resetting the filter panel resets paging and refreshes.
 */
package com.fendevel.smartcity311.fieldapp;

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

import app.adapter.RoadCheckingAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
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

import app.dialog.MessageDialog;

import app.task2.IssueSearchTask;
import app.task2.ApiTask;

public class StaffRCFListActivity extends RoboActivity {
	
	@InjectView(R.id.ibFilter)
	private ImageButton filterButton;
	
	@InjectView(R.id.tfTitleFull)
	private TextView fullTitleText;
	
	@InjectView(R.id.lvForm)
	private PullToRefreshListView formListView;
	
	@InjectView(R.id.issuesProgressBar)
	private ProgressBar issuesProgressBar;
	
	@InjectView(R.id.ivBack)
	private ImageButton backButton;
	
	@InjectView(R.id.lNoIssues)
	private ViewGroup noIssuesLayout;
	
    @InjectView(R.id.tfTitle)
    private TextView titleText;
    
    /**
     * Created once by updateList; later results are handed to it with setIssues.
     */
    private RoadCheckingAdapter issueAdapter;
    private SlidingMenu slidingMenu;
    /**
     * Set when the user picks a date different from the one already stored, or from
     * UMApp.isFilterActive; read by updateFilterIcon.
     */
    private boolean filterActive = false;
    /**
     * True only when loadIssues sent a tag subset, meaning some but not all zones and wards were
     * selected.
     */
    private boolean filtersApplied = false;    
    String screenTitle = "";
    private List<Issue> issues = new ArrayList<Issue>();
    
    /**
     * Totals of zones and wards in the database, filled by createFilterView; loadIssues compares
     * the tag count to their sum to tell "everything selected" from a real subset.
     */
    private int zoneCount = 0;
    private int wardCount = 0;
    /**
     * Dates are shown as e.g. "Mar 05, 2024" but sent to the API and compared as "2024-03-05".
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);;
    private DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private LinearLayout requestTypeLayout;
    private EditText searchField;
    private TypefaceTextView startDateText;
    private TypefaceTextView endDateText;
    private TypefaceTextView zoneText;
    private TypefaceTextView dateCountText;
    private View filterView;
    /**
     * Stays false until the first onResume; updateList resets paging while it is false, and
     * onResume uses it to start the first load only once.
     */
    private boolean resumed = false;
    private boolean clearOnLoad = false;
    /**
     * Kept so a manual refresh can cancel a search that is still running before starting a new
     * one.
     */
    private IssueSearchTask searchTask;

	/**
	 * Builds the filter panel once, bound to the shared SearchFilter after its zone and ward
	 * selections are reloaded. The request-type row is hidden. The zone label reads "show all"
	 * when nothing is selected or every zone is. Otherwise it is a semicolon list: first the zone
	 * of each selected ward, then each selected zone, with each name appearing once. For example,
	 * wards in zone A plus selected zones A and B give "A;B". Missing dates are reset before
	 * display so format never gets null.
	 */
	private View createFilterView() throws SQLException {
		View view = getLayoutInflater().inflate(R.layout.filter_officer, null);
		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		filter.loadZones();
		filter.loadWards();
		requestTypeLayout = (LinearLayout) view.findViewById(R.id.llRequestType);
		requestTypeLayout.setVisibility(View.GONE);
		searchField = (EditText) view.findViewById(R.id.edSearch);
		zoneText = (TypefaceTextView) view.findViewById(R.id.tfZone);
		dateCountText = (TypefaceTextView) view.findViewById(R.id.tfDateCount);

		final List<Zone> zones;
		final List<Ward> wards;

		zones = new ArrayList<Zone>();
		wards = new ArrayList<Ward>();
		zones.addAll(UMApp.getInstance().getDatabaseHelper().getAll(Zone.class));
		wards.addAll(UMApp.getInstance().getDatabaseHelper().getAll(Ward.class));
		zoneCount = zones.size();
		wardCount = wards.size();

		String zone = "";

		if (filter.getZones().size() == 0 && filter.getWards().size() == 0) {
			zone = getString(R.string.show_all_zones);
		} else if (filter.getZones().size() == zones.size()) {
			zone = getString(R.string.show_all_zones);
		} else {
			if (TextUtils.isEmpty(zone)) {
				// list each zone of the selected wards once
				for (Ward w : filter.getWards()) {
					Zone z = null;
					for (int i = 0; i < zones.size(); i++) {
						if (w.getZoneId().equalsIgnoreCase(
								zones.get(i).getZoneId())) {
							z = zones.get(i);
							break;
						}
					}
					if (z != null) {
						// The flag on entries of the freshly loaded zones list marks a name as
						// already listed, so a zone reached by several wards or also selected
						// directly is added only once.
						if (!z.isSubCategoryFiltered()) {
							zone += String.format("%s;", z.getName());
							z.setSubCategoryFiltered(true);
						}
					}
				}
			}
			for (Zone selectedZone : filter.getZones()) {
				for (Zone z : zones) {
					if (selectedZone.getZoneId().equalsIgnoreCase(z.getZoneId())
							&& !z.isSubCategoryFiltered()) {
						zone += String.format("%s;", z.getName());
						z.setSubCategoryFiltered(true);
					}
				}
			}
			if (!TextUtils.isEmpty(zone)) {
				// Drops the trailing ";" left by the last appended name.
				zone = zone.substring(0, zone.length() - 1);
			}
		}
		zoneText.setText(zone);

		final TypefaceTextView doneButton = (TypefaceTextView) view.findViewById(R.id.btnDone);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchField.getWindowToken(),
							0);
					// Pressing search on the keyboard hides it and behaves exactly like tapping
					// Done.
					doneButton.performClick();
					handled = true;
				}
				return handled;
			}
		});

		startDateText = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
		endDateText = (TypefaceTextView) view.findViewById(R.id.tfEndDate);

		if (filter.getDateStart() == null || filter.getDateEnd() == null)
			filter.resetDates();

		startDateText.setText(displayDateFormat.format(filter.getDateStart()));
		endDateText.setText(displayDateFormat.format(filter.getDateEnd()));

		updateDayCount();

		return view;
	}

	/**
	 * Attaches the filter panel as the right-hand secondary menu. Closing the panel persists and
	 * applies the filter, but only if it was marked changed, then clears the mark so the next
	 * close does nothing. The panel view is built only on the first call. A database error there
	 * is rethrown unchecked, which stops the activity.
	 */
	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				UMApp app = UMApp.getInstance();
				hideKeyboard(StaffRCFListActivity.this);
				if (app.getSearchFilter().isChanged()) {
					try {
						app.getDatabaseHelper().save(app.getSearchFilter());
					} catch (SQLException e1) {
						Logger.error(e1.getMessage());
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
				throw new RuntimeException(e);
			}
		}
		slidingMenu.setMode(SlidingMenu.RIGHT);
		backButton.setVisibility(View.VISIBLE);
		slidingMenu.setSecondaryMenu(filterView);
		updateFilterIcon();
		UMApp app = UMApp.getInstance();
		// Any change mark left over from before this screen is cleared so the first close of the
		// panel does not reload.
		if (app.getSearchFilter().isChanged()) {
			app.getSearchFilter().setChanged(false);
		}
	}
    
	/**
	 * Starts over from page 1 with an empty adapter and shows the refreshing state with a filter
	 * label; the empty view stays hidden until results arrive.
	 */
	private void applyFilters() {
		resetPaging();
		noIssuesLayout.setVisibility(View.GONE);
		formListView.setRefreshingLabel("Applying Filters...");
		formListView.setRefreshing();		
		issueAdapter.clear();
		updateFilterIcon();
	}
	
	/**
	 * Page count 0 means "unknown", which keeps the last-item listener from asking for more pages
	 * until a response sets it.
	 */
	private void resetPaging() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setLastQueriedPage(1);
		prefs.setLastReceivedPage(0);
		prefs.setPagesCount(0);
	}	
	
	private void clearSavedFilterText() {
		AppPreferences prefs = UMApp.getInstance().getPreferences();
		prefs.setSavedDescription("");
		prefs.setSavedTitle("");
	}
	
	/**
	 * The preference stores whole seconds, so it is multiplied back to milliseconds; the 1000L
	 * makes the product a long and avoids int overflow.
	 */
	private void updateLastUpdated() {
		String s = getResources().getString(R.string.last_updated);
		int lastUpdatedTime = UMApp.getInstance().getPreferences().getLastUpdated();
		Date d = new Date(lastUpdatedTime*1000L);
		String updateTime = s + " " + SimpleDateFormat.getDateTimeInstance().format(d);
		formListView.setLastUpdatedLabel(updateTime);
	}
	
	private void saveLastUpdate(Date date) {
		// Truncated to seconds to fit the int preference that updateLastUpdated reads back.
		int time = (int) (date.getTime() / 1000);
		UMApp.getInstance().getPreferences().setLastUpdated(time);
		updateLastUpdated();
	}
	
	/**
	 * Ends the refresh indicator after 100 ms instead of immediately, on the thread that created
	 * the Handler.
	 */
	private void scheduleRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				formListView.onRefreshComplete();
			}
		}, 100);
	}
	
    /**
     * Shows the inclusive day count of the filter range. Both dates are formatted and reparsed as
     * yyyy-MM-dd to drop the time of day. The absolute difference is then rounded to whole days so
     * a 23- or 25-hour day still counts as one. Example: Jan 1 to Jan 3 gives 2 days, shown as
     * "Days: 3". The order of the dates does not matter.
     */
    private void updateDayCount() {
    	SearchFilter filter = UMApp.getInstance().getSearchFilter();

    	try {  
    	   Date date1 = apiDateFormat.parse(apiDateFormat.format(filter.getDateStart()));
    	   Date date2 = apiDateFormat.parse(apiDateFormat.format(filter.getDateEnd()));
    	     
           long diff = date2.compareTo(date1) > 0 ? date2.getTime() - date1.getTime() : date1.getTime() - date2.getTime();
           long days = Math.round(diff / (double) (24 * 60 * 60 * 1000));
           System.out.print(days+" days, ");
    	   dateCountText.setText("Days: " + (days + 1));
    	   
    	} catch (ParseException e) {  
    	   e.printStackTrace();  
    	} catch (Exception e1) {  
     	   e1.printStackTrace();
    	}  		
	}    
    
    /**
     * The result is true only when the filter is default, the area text is empty, no date was
     * changed and no tag subset was sent; any one of these flips the icon to home_filter_default.
     */
    private void updateFilterIcon() {
    	filterActive = UMApp.getInstance().isFilterActive();
    	// the default icon is only shown when no filter of any kind is set
    	boolean empty = UMApp.getInstance().getSearchFilter().isDefault();
    	empty &= searchField.getText().toString().length() > 0 ? false : empty;
    	empty &= filterActive ? false : empty;
    	empty &= filtersApplied ? false : empty;
		filterButton.setImageResource(empty ? R.drawable.home_filter : R.drawable.home_filter_default);
    }    
    
	/**
	 * Starts one asynchronous search for the page stored as last queried. Dates are swapped if
	 * start is after end, then sent formatted as yyyy-MM-dd. Selected zone and ward ids go as tags
	 * only when they are a non-empty subset; if their count equals all zones plus all wards, no
	 * tags are sent. The area name is sent only when typed. The same method serves the first load,
	 * refreshes and each next page.
	 */
	@SuppressLint("NewApi")
	private void loadIssues() {
		final IssueSearchTask search = new IssueSearchTask(this);
		searchTask = search;
		// clearOnLoad starts false and nothing here sets it, so this passes false.
		search.setRecentOnly(clearOnLoad);
		search.setPage(UMApp.getInstance().getPreferences().getLastQueriedPage());
		String query = "";
		query += "roadcheckingforms";
		if (query.length() > 0) {
			search.setQuery(query);
		}

		SearchFilter filter = UMApp.getInstance().getSearchFilter();
		Date start = filter.getDateStart();
		Date end = filter.getDateEnd();

		if (start.after(end)) {
			Date tmp = end;
			end = start;
			start = tmp;
		}

		// The start date is passed through setWardId and the end date through setZoneId.
		search.setWardId(apiDateFormat.format(start));
		search.setZoneId(apiDateFormat.format(end));		
		
		List<String> tags = new ArrayList<String>();
		for (Zone zone : filter.getZones()) {
			tags.add(zone.getZoneId());
		}
		for (Ward w : filter.getWards()) {
			tags.add(w.getWardId());
		}

		if (tags.size() == wardCount + zoneCount) {
			filtersApplied = false;
		} else if (tags.size() > 0) {
			filtersApplied = true;
			search.setTags(tags);
		}

		updateFilterIcon();

		String areaName = searchField.getText().toString();
		if (areaName.length() > 0) {
			search.setAreaName(areaName);
		}

		search.setListener(new ApiTask.ResultListener() {
			public void onResult(boolean success, boolean cached) {

				// Only failures that carry an error object are handled; the codes 104, 302 and 409
				// each lead away from the list, and other codes fall through to the list update
				// below.
				if (!success && search.getError() != null) {
					// 104: the error message carries a link to open in the browser
					if (search.getError().getCode() == 104) {
						String url = search.getError().getMessage();
						if (!url.startsWith("http://")
								&& !url.startsWith("https://"))
							url = "http://" + url;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(browserIntent);
					} else if (search.getError().getCode() == 302) {
						final MessageDialog dialog = new MessageDialog(
								StaffRCFListActivity.this);
						dialog.setMessage(search.getError().getMessage());
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								// Code 302 logs the user out and returns to the field app home
								// screen, clearing activities above it, after the dialog is
								// acknowledged.
								UMApp.getInstance().getPreferences().setLogged(false);
								Intent intent = new Intent(
										StaffRCFListActivity.this,
										FieldAppHomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					} else if (search.getError().getCode() == 409) {
						AppPreferences prefs = UMApp.getInstance().getPreferences();
						// Code 409 marks the mobile number unverified and sends the user to edit
						// the profile.
						prefs.setMobileVerified(false);
						final MessageDialog dialog = new MessageDialog(
								StaffRCFListActivity.this);
						dialog.setMessage(search.getError().getMessage());
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								Intent intent = new Intent(
										StaffRCFListActivity.this,
										EditProfileActivity.class);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					}
				}

				// Only fresh network results are stored. When the last received page is below 2,
				// this is a first page and replaces the list; later pages are appended. Cached
				// results leave the list as it was.
				if (success && !cached) {
					saveLastUpdate(new Date());
					AppPreferences prefs = UMApp.getInstance().getPreferences();
					if (prefs.getLastReceivedPage() < 2)
						issues.clear();
					issues.addAll(search.getIssues());
				}
				// Runs on every outcome, so the spinner and the progress bar always stop.
				formListView.onRefreshComplete();
				updateList();
				issuesProgressBar.setVisibility(View.GONE);
			}
		});
		
		// From Honeycomb on, AsyncTask.execute runs tasks one after another, so the thread pool is
		// used to let this search run alongside other tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			search.execute();
		} else {
			search.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

    protected boolean isNetworkAvailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Pushes the current issues list to the adapter, creating it on the first call. It toggles the
     * empty view and restores the default refreshing label that applyFilters replaced.
     */
    public void updateList() {
    	if (!resumed) {
    		resetPaging();
    	}
    	noIssuesLayout.setVisibility(issues.size() == 0 ? View.VISIBLE : View.GONE);
        if (issueAdapter == null) {
            issueAdapter = new RoadCheckingAdapter(this, issues);
            issueAdapter.setLastItemListener(new RoadCheckingAdapter.OnLastItemListener() {
                @Override
                public void onLastItemShown() {
                    AppPreferences prefs = UMApp.getInstance().getPreferences();
                    int page = prefs.getLastQueriedPage();
                    int pages = prefs.getPagesCount();
                    if (pages > 0 && page < pages) {
                        int nextPage = page + 1;
                        prefs.setLastQueriedPage(nextPage);
                        loadIssues();
                    }
                }
            });
            formListView.setAdapter(issueAdapter);
        } else {
            issueAdapter.setIssues(issues);
        }
        
        AppPreferences prefs = UMApp.getInstance().getPreferences();
        if (prefs.isNoIssuesDisplay()) {
            prefs.setNoIssuesDisplay(true);
            noIssuesLayout.setVisibility(issues.size() == 0 ? View.VISIBLE : View.GONE);
        }

        String l = getResources().getString(R.string.loading);
        formListView.setRefreshingLabel(l);
    }

    public void backClick(View v) {
    	finish();
    }
    
    public void btnBackClick(View view) {
    	finish();
    }

    /**
     * Toggles the filter panel. On closing, it saves and applies the filter only if it was
     * changed, the same as the panel's close listener.
     */
    public void btnFilterClicked(View view) {
        if (slidingMenu.isShown() && !slidingMenu.isMenuShowing()) slidingMenu.showContent();
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            UMApp app = UMApp.getInstance();
            if (app.getSearchFilter().isChanged()) {
                try {
                    app.getDatabaseHelper().save(app.getSearchFilter());
                } catch (SQLException e1) {
                    Logger.error(e1.getMessage());
                }
                applyFilters();
                app.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    public void btnMenuClicked(View view) {
        if (slidingMenu.isMenuShowing()) slidingMenu.showContent();
        if (!slidingMenu.isShown()) {
            slidingMenu.showContent();
        } else {
            slidingMenu.showMenu();
        }
    }

    /**
     * Unlike closing the panel, Done always saves the filter and refreshes from page 1, changed or
     * not. A save error is rethrown unchecked.
     */
    public void filterDoneClick(View v) {
    	slidingMenu.showContent();
        UMApp app = UMApp.getInstance();
        try {
            app.getDatabaseHelper().save(app.getSearchFilter());
        } catch (SQLException e1) {
            Logger.error(e1.getMessage());
            throw new RuntimeException(e1);
        }
        resetPaging();
        formListView.setRefreshing();
        updateFilterIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The zone picker started by selectZone returns 60 as its result code, with the label text
        // in "extra_request"; the filter's zone and ward selections are then reloaded from
        // storage. A result with 60 must carry extras or getExtras returns null.
        if (resultCode == 60) {
            String request = data.getExtras().getString("extra_request");
            zoneText.setText(request);
            UMApp.getInstance().getSearchFilter().loadZones();
            UMApp.getInstance().getSearchFilter().loadWards();
        }
    }

    public void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter panel first and only leaves the screen when it is already closed.
        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: the shared filter must be initialised and its dates reset before
     * setupSlidingMenu builds the panel from it. The closing updateList creates the adapter while
     * the list is still empty, so the first load in onResume only has to fill it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_rcf_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("title")) {
        	screenTitle 	= extras.getString("title");
        }
        isNetworkAvailable();
        setupListeners();
        updateLastUpdated();
        UMApp.getInstance().initSearchFilter();
        UMApp.getInstance().getSearchFilter().resetDates();
        filterActive = UMApp.getInstance().isFilterActive();
        filtersApplied = false;
        formListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                noIssuesLayout.setVisibility(View.GONE);
                // Before reloading, a search still in progress is cancelled and paging goes back
                // to page 1. The else branch only ends the refresh animation.
                if (!isNetworkAvailable()) {
                    if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
                        searchTask.cancel(true);
                    resetPaging();
                    loadIssues();
                } else {
                	scheduleRefresh();
                }
            }
        });
        setupSlidingMenu();
        updateList();
    }

    /**
     * Saved title and description text are cleared on every resume, but the first load starts only
     * on the first resume, and only when the network is up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clearSavedFilterText();
        if (!resumed) {
            resumed = true;
            if (NetworkUtils.isNetworkAvailable()) {
                if (issues.size() == 0) {
                	noIssuesLayout.setVisibility(View.GONE);
                    issuesProgressBar.setVisibility(View.VISIBLE);
                    loadIssues();
                } else {
                    // If issues are already present, the list is put into its refreshing state
                    // instead of showing the full progress bar.
                    formListView.setRefreshing();
                }
            }
        }
    }
 
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // no focused view, nothing to hide
        }
    }    
    
    /**
     * Puts the shared filter back to its defaults, saves it and clears its change mark so closing
     * the panel will not save again. It then restores every panel field to match and reloads from
     * page 1. A save error is rethrown unchecked.
     */
    public void resetFilterClick(View v) {
    	filterActive = false;
    	filtersApplied = false;
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
        	filter.reset(this, clearOnLoad);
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
    
    /**
     * Opens a date picker seeded with the stored start or end date for the tapped row. Future
     * dates cannot be picked. Picking a different year, month or day sets filterActive and marks
     * the filter changed so closing the panel reloads. The time of day from Calendar.getInstance
     * stays on the new date; updateDayCount ignores it.
     */
    public void selectDate(final View view) {
    	final Calendar calendar = Calendar.getInstance();
    	final SearchFilter filter = UMApp.getInstance().getSearchFilter();
    	if (view.getId() == R.id.llStartDate) {
    		calendar.setTime(filter.getDateStart());
    	} else if (view.getId() == R.id.llEndDate) {
    		calendar.setTime(filter.getDateEnd());
    	}
    	DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
    		public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
    			if (calendar.get(Calendar.YEAR) != year) {
    				filterActive = true;
    			} else if (calendar.get(Calendar.MONTH) != monthOfYear) {
    				filterActive = true;
    			} else if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
    				filterActive = true;
    			}
    			Calendar newDate = Calendar.getInstance();
    			newDate.set(Calendar.YEAR, year);
    			newDate.set(Calendar.MONTH, monthOfYear);
    			newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    			String result = displayDateFormat.format(newDate.getTime());
    			if (view.getId() == R.id.llStartDate) {
    				filter.setDateStart(newDate.getTime());
    				startDateText.setText(result);
    			} else if (view.getId() == R.id.llEndDate) {
    				// An end date that StringUtils.isInvalidDate rejects is dropped without
    				// touching the filter, the label or the day count.
    				if (StringUtils.isInvalidDate(StaffRCFListActivity.this, newDate.getTime())) {
    	    			return;
    	    		}
    				filter.setDateEnd(newDate.getTime());
    				endDateText.setText(result);
    			}
    			if (filterActive) {
    				UMApp.getInstance().getSearchFilter().setChanged(true);
    			}
    			updateDayCount();
    		}
    	}, 
    	calendar.get(Calendar.YEAR), 
    	calendar.get(Calendar.MONTH), 
    	calendar.get(Calendar.DAY_OF_MONTH));
    	dialog.getDatePicker().setMaxDate(new Date().getTime());
    	dialog.show();
    }

	public void selectZone(View v) {
        Intent intent = new Intent(this, SelectZoneActivity.class);
        // Uses 60 as the request code; onActivityResult checks the same number as the result code.
        startActivityForResult(intent, 60);
	}    
	
	public void showAllIssuesClick(View view) {
		noIssuesLayout.setVisibility(View.GONE);
		resetFilterClick(view);
	}	
	
	/**
	 * Tapping the title scrolls the list back to the top when it has rows. Tapping a row opens
	 * that form's PDF report by the form's id.
	 */
	void setupListeners() {
       	titleText.setText(screenTitle);
       	titleText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (issueAdapter.getCount() > 0 && formListView.getRefreshableView() != null) {
					formListView.getRefreshableView().smoothScrollToPosition(0);
				}
			}
		});
       	
		fullTitleText.setText("Staff - GPS Road Checking Forms");
		formListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StaffRCFListActivity.this, ViewReportPDFActivity.class);
				// The click position is one ahead of the index in issues, so one is subtracted
				// before looking up the form.
				intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, issues.get(position-1).getRoadcheckingform().getID());
				startActivity(intent);
			}
		});		
	}	
}
