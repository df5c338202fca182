/*
 * Lists road-checking form reports. When type is not "draft" they come page by page from the
 * server through AnnexureReportTask; when it is "draft" they are built from stored form A or form
 * B rows, chosen by fromType. A right-side sliding pane edits the shared SearchFilter held by
 * UMApp, which covers dates, zones, wards and search text, and saving a changed filter reloads the
 * list. Paging state lives in AppPreferences: resetPagination goes back to page 1, the adapter's
 * onReachedEnd moves to the next page and calls fetchReports, and the task listener fills reports
 * before updateAdapter shows them. A delete drops the row at once and removes the stored row after
 * a 500 ms delay.
 */
package com.fendevel.smartcity311.fieldapp.amcRoadChecking.report;

import app.util.ActivityUtils;
import app.util.AppPreferences;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.adapter.AnnexureReportAdapter;
import app.databinding.IssuesBaseBinding;
import app.task2.AnnexureReportTask;
import app.task2.ApiTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.EditProfileActivity;
import com.fendevel.smartcity311.activity.SelectZoneActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.AmcRoadCheckingFirstFormActivity;
import com.fendevel.smartcity311.fieldapp.amcRoadChecking.PaverSite.AmcRoadCheckingFirstBFormActivity;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;
import com.fendevel.smartcity311.model.AnnexureReportResult;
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

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

public class AnnexurReportListActivity extends AppCompatActivity {
    /**
     * Package-private so DeleteFromDbRunnable can notify it after a delete.
     */
    AnnexureReportAdapter adapter;
    private LinearLayout llRequestType;
   private TypefaceTextView startDateText;
    private TypefaceTextView endDateText;
    private TypefaceTextView zoneText;
    private TypefaceTextView daysCountText;
   private EditText searchEdit;
    private SlidingMenu slidingMenu;
    /**
     * Formats dates for the filter labels as "MMM dd, yyyy"; apiDateFormat below uses "yyyy-MM-dd"
     * for request values and day counting.
     */
    private DateFormat displayDateFormat;
    private DateFormat apiDateFormat;
    /**
     * Set on the first onResume so the initial load runs only once per instance; while it is
     * false, updateAdapter also resets paging.
     */
    private boolean initialized;
    /**
     * Passed to SearchFilter.reset; it is only ever assigned false, in the constructor.
     */
    private boolean resetOption;
    /**
     * Built once and kept, so setupSlidingMenu does not inflate the pane again.
     */
    private View filterMenuView;
    private IssuesBaseBinding binding;

    /**
     * Total zones and wards in the database, read in createFilterView; fetchReports compares the
     * number of selected ids with their sum.
     */
    private int zoneCount;
    private int wardCount;
    private boolean filterChanged;

    /**
     * True after fetchReports sent a partial list of zone and ward ids; it keeps the filter icon
     * highlighted.
     */
    private boolean filterActive;

    /**
     * title, fromType and type come from intent extras. type "draft" switches the screen to stored
     * forms, and fromType "1" or "2" picks form A or form B.
     */
    String title="";
    String fromType="";
    String type="";
    /**
     * The single list shared with the adapter; fetch results, draft rows and deletes all change it
     * in place.
     */
    private List<AnnexureReportResult.RoadCheckingFormsArray> reports;
    /**
     * The most recently started task, kept so a pull-to-refresh can cancel it while it is still
     * running.
     */
    private AnnexureReportTask reportTask;




    /**
     * Asks for confirmation first; "yes" removes the report and notifies the adapter after the
     * delay.
     */
    private void showDeleteDialog(final String reportId) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_report);
        dialog.setMessage(R.string.delete_inspection_message);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);

        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeReport(reportId, true);
                dialog.dismiss();
            }
        });

        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The entry leaves reports right away, but the adapter is only notified, and the stored row
     * deleted, once the posted runnable runs after the animation's 500 ms duration.
     */
    private void removeReport(final String reportId, final boolean animate) {
        Animation fadeOutAnimation = AnimationUtils
                .loadAnimation(this, android.R.anim.slide_out_right);
        fadeOutAnimation.setDuration(500);
        removeReportAt(reportId, fadeOutAnimation);


        new Handler().postDelayed(new DeleteReportRunnable(this, animate, reportId),
                fadeOutAnimation.getDuration());
    }


    /**
     * Builds the filter pane: it hides the request-type row, counts zones and wards, writes the
     * zone label, sends the keyboard search key to the done button and shows the filter dates.
     * Database reads can throw SQLException.
     */
    private View createFilterView() throws SQLException {
        LayoutInflater inflater = getLayoutInflater();
        View filterView = inflater.inflate(R.layout.filter_officer, null);

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        llRequestType =filterView.findViewById(R.id.llRequestType);
        llRequestType.setVisibility(View.GONE);
       searchEdit = (EditText) filterView.findViewById(R.id.edSearch);
        zoneText =filterView.findViewById(R.id.tfZone);
        daysCountText= filterView.findViewById(R.id.tfDateCount);

        // The full zone list is also used below to find the zone that each selected ward belongs
        // to.
        List<Zone> zones = UMApp.getInstance().getDatabaseHelper().getAll(Zone.class);
        List<Ward> wardzz = UMApp.getInstance().getDatabaseHelper().getAll(Ward.class);
        zoneCount = zones.size();
        wardCount = wardzz.size();

        String allZones = "";
        String someZones = "";

        // The label says "all zones" when nothing is selected or when every zone is selected.
        // Otherwise it lists the zones that own the selected wards, then the picked zones.
        if (searchFilter.getZones().size() == 0 && searchFilter.getWards().size() == 0) {
            allZones = getString(R.string.show_all_zones);
        } else if (searchFilter.getZones().size() == zones.size()) {
            allZones = getString(R.string.show_all_zones);
        } else {

            if (TextUtils.isEmpty(someZones)) {
                // Each selected ward is matched to its zone by a case-insensitive id. The zone's
                // isSubCategoryFiltered flag acts as a seen marker, so a zone with several
                // selected wards is named once. For example, two wards in North and one in South
                // give "North;South;".
                for (Ward w : searchFilter.getWards()) {
                    Zone zn = null;
                    for (int i = 0; i < zones.size(); i++) {
                        if (!w.getZoneId().equalsIgnoreCase(zones.get(i).getZoneId())) {
                            continue;
                        }
                        zn = zones.get(i);
                        break;
                    }

                    if (zn != null && !zn.isSubCategoryFiltered()) {
                        allZones = allZones + String.format("%s;", zn.getName());
                        zn.setSubCategoryFiltered(true);
                    }


                }
                // Directly selected zones are added next, skipping any zone already named through
                // its wards.
                for (Zone selectedZone : searchFilter.getZones()) {
                    for (Zone zone : zones) {
                        if (selectedZone.getZoneId().equalsIgnoreCase(zone.getZoneId())
                                && !zone.isSubCategoryFiltered()) {
                            allZones = allZones + String.format("%s;", zone.getName());
                            zone.setSubCategoryFiltered(true);
                        }
                    }
                }
                // Drops the trailing semicolon, so "North;South;" becomes "North;South".
                if (!TextUtils.isEmpty(allZones)) {
                    allZones = allZones.substring(0, allZones.length() - 1);
                }
            }
        }
        someZones = allZones;

        zoneText.setText(someZones);
        final TypefaceTextView doneButton = (TypefaceTextView) filterView.findViewById(R.id.btnDone);
        // Pressing search on the keyboard hides it and clicks the pane's done button.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Hide the virtual keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // Click on the filter (close pane) button
                    doneButton.performClick();
                    result = true;
                }
                return result;
            }
        });
        startDateText = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
        endDateText = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);

        // Missing dates are filled in by resetDates so the format calls below get a date.
        if (searchFilter.getDateStart() == null || searchFilter.getDateEnd() == null) {
            searchFilter.resetDates();
        }

        startDateText.setText(displayDateFormat.format(searchFilter.getDateStart()));
        endDateText.setText(displayDateFormat.format(searchFilter.getDateEnd()));
        updateDaysCount();
        return filterView;
    }

    /**
     * Attaches the right-side filter pane. Closing it hides the keyboard and, if the filter
     * changed, saves it, reloads and clears the changed flag.
     */
    private void setupSlidingMenu() {

        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                UMApp umApp = UMApp.getInstance();


                hideKeyboard(AnnexurReportListActivity.this);
                //On Close Sliding Menu
                if (umApp.getSearchFilter().isChanged()) {
                    //Save Changes Make in Filters
                    try {
                        umApp.getDatabaseHelper().save(umApp.getSearchFilter());
                    } catch (SQLException e) {
                        Logger.error(e.getMessage());
                    }
                    reloadReports();
                    umApp.getSearchFilter().setChanged(false);
                }

            }
        });

        if (filterMenuView == null) {
            try {
                filterMenuView = createFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                // A failed database read stops setup with an unchecked exception.
                throw new RuntimeException(e);
            }
        }

        slidingMenu.setMode(SlidingMenu.RIGHT);
        binding.clockDateView.setVisibility(View.VISIBLE);
        slidingMenu.setSecondaryMenu(filterMenuView);
        updateFilterIcon();


        UMApp umApp = UMApp.getInstance();
        // Clears any earlier change mark, so opening and closing the pane without edits does not
        // reload.
        if (umApp.getSearchFilter().isChanged()) {
            umApp.getSearchFilter().setChanged(false);
        }
    }

    /**
     * Goes back to page 1, hides the empty view, shows "Applying Filters..." and clears the
     * adapter. It does not fetch directly: setRefreshing puts the list into its refreshing state,
     * which runs the refresh listener set in onCreate.
     */
    private void reloadReports() {

        resetPagination();
        binding.clockMonthView.setVisibility(View.GONE);
        binding.clockYearView.setRefreshingLabel("Applying Filters...");
        binding.clockYearView.setRefreshing();


        adapter.clear();

        updateFilterIcon();

    }

    /**
     * Removes the first entry with a matching id, and does nothing when no entry matches. Only the
     * list is changed here.
     */
    private void removeReportAt(String reportId, Animation anim) {

        int position = indexOfReport(reportId, reports);
        if (position >= 0) reports.remove(position);

    }


    /**
     * A page count of 0 also stops onReachedEnd from paging until a response sets a real count.
     */
    private void resetPagination() {
        AppPreferences appPreferences = UMApp.getInstance().getPreferences();
        appPreferences.setCurrentPage(1);
        appPreferences.setPageOffset(0);
        appPreferences.setPageCount(0);
    }

    /**
     * Runs on every resume, blanking the stored search text and category.
     */
    private void clearSearchPrefs() {
        AppPreferences appPreferences = UMApp.getInstance().getPreferences();
        appPreferences.setSearchText("");
        appPreferences.setSearchCategory("");
    }

    /**
     * The stored value is in seconds. Casting it to long before multiplying by 1000 avoids int
     * overflow; for example, 3,000,000 s times 1000 is 3,000,000,000, which is more than the int
     * maximum of 2,147,483,647.
     */
    private void updateLastUpdatedLabel() {
        String lastUpdatedLabel = getResources().getString(R.string.last_updated);
        int lastUpdatedTimestamp = UMApp.getInstance().getPreferences().getLastUpdated();
        Date lastUpdatedDt = new Date((long) lastUpdatedTimestamp * 1000);
        lastUpdatedLabel += " " + SimpleDateFormat.getDateTimeInstance().format(lastUpdatedDt);
        binding.clockYearView.setLastUpdatedLabel(lastUpdatedLabel);
    }

    /**
     * Persists time of last refresh to preferences.
     */
    private void saveLastUpdated(Date date) {
        // Stored as whole seconds in an int, so the milliseconds are dropped.
        int timestamp = (int) (date.getTime() / 1000);
        UMApp.getInstance().getPreferences().setLastUpdated(timestamp);
        updateLastUpdatedLabel();
    }

    // Ends the refresh of the list after a short delay
    private void refreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.clockYearView.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Formatting and then parsing through apiDateFormat removes the time of day, so only calendar
     * dates count. The difference is taken either way round and shown inclusively. For example,
     * 3rd at 18:00 to 5th at 09:00 gives 2 days, shown as "Days: 3". Any exception, including a
     * null date, is printed and leaves the label unchanged.
     */
    private void updateDaysCount() {
        SearchFilter f = UMApp.getInstance().getSearchFilter();
        try {
            Date startDate = null;
            startDate = apiDateFormat.parse(apiDateFormat.format(f.getDateStart()));

            Date endDate = null;
            endDate = apiDateFormat.parse(apiDateFormat.format(f.getDateEnd()));

            long diff = 0;
            if (endDate.compareTo(startDate) > 0) {
                diff = endDate.getTime() - startDate.getTime();
            } else {
                diff = startDate.getTime() - endDate.getTime();
            }


            // Whole-day division is rounded, as a day across a daylight saving change is 23 hours
            // long.
            diff = Math.round(diff / (double) (1000 * 60 * 60 * 24));
            System.out.print(diff + " days, ");

            daysCountText.setText("Days: " + (diff + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * The plain home_filter icon shows only when the filter is default, the search text is empty
     * and the filter is neither changed nor active; in any other case home_filter_default is
     * shown.
     */
    private void updateFilterIcon() {
        filterChanged = UMApp.getInstance().isFilterChanged();

        boolean filterButtonOff = UMApp.getInstance().getSearchFilter().isDefault();

        if (searchEdit.getText().toString().length() > 0) {
            filterButtonOff = false;
        }

        if (filterChanged) {
            filterButtonOff = false;
        }

        if (filterActive) {
            filterButtonOff = false;
        }

        int filterButtonDrawable = filterButtonOff ? R.drawable.home_filter : R.drawable.home_filter_default;

        binding.clockTimeView.setImageResource(filterButtonDrawable);
    }

    /**
     * Starts a request for the current page. The filter dates are swapped if they are reversed and
     * formatted as yyyy-MM-dd. The start date goes to setCategoryId and the end date to
     * setFromDate, zone and ward ids go to setIds, search text goes to setToDate, fromType goes to
     * setWardId and type goes to setZoneId.
     */
    @SuppressLint("NewApi")
    private void fetchReports() {


        final AnnexureReportTask task = new AnnexureReportTask(this);
        reportTask = task;



        task.setPage(UMApp.getInstance().getPreferences().getCurrentPage());
        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        Date dateStart = searchFilter.getDateStart();
        Date dateEnd = searchFilter.getDateEnd();

        if(dateStart.after(dateEnd)){
            Date temp = dateEnd;
            dateEnd = dateStart;
            dateStart = temp;
        }

        task.setCategoryId(apiDateFormat.format(dateStart));
        task.setFromDate(apiDateFormat.format(dateEnd));
        List<String> filterIds = new ArrayList<String>();
        for (Zone z : searchFilter.getZones()) {
            filterIds.add(z.getZoneId());
        }
        for (Ward z : searchFilter.getWards()) {
            filterIds.add(z.getWardId());
        }

        // Selecting every zone and ward counts as no filter, and no ids are sent. For example,
        // with 5 zones and 20 wards, 25 ids means inactive while 3 ids are sent and mark the
        // filter active. With no ids at all, filterActive keeps its earlier value.
        if (filterIds.size() == wardCount + zoneCount) {
            filterActive = false;
        }
        // If there are filters
        else if (filterIds.size() > 0) {
            filterActive = true;

            task.setIds(filterIds);
        }

        task.setWardId(fromType);
        task.setZoneId(type);


        updateFilterIcon();

        String searchQuery = searchEdit.getText().toString();
        if (searchQuery.length() > 0) {
            task.setToDate(searchQuery);
        }

        task.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean finishedFetching) {

                if (!success && task.getError() != null) {
                    if (task.getError().getCode() == 104) {
                        String url = task.getError().getMessage();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);

                    } else if (task.getError().getCode() == 302) {
                        final MessageDialog dialog = new MessageDialog(AnnexurReportListActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                UMApp umApp = UMApp.getInstance();
                                umApp.getPreferences().setFieldAppLoggedIn(false);
                                Intent intent = new Intent(AnnexurReportListActivity.this, FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else if (task.getError().getCode() == 409) {
                        UMApp umApp = UMApp.getInstance();
                        umApp.getPreferences().setProfileComplete(false);
                        final MessageDialog dialog = new MessageDialog(AnnexurReportListActivity.this);
                        dialog.setMessage(task.getError().getMessage());
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(AnnexurReportListActivity.this, EditProfileActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                }

                // A loaded page below 2 replaces the list; later pages are appended to it. The
                // last-updated time is saved only for successful responses that are not finished.
                if (success && !finishedFetching) {
                    saveLastUpdated(new Date());

                    if (UMApp.getInstance().getPreferences().getLoadedPage() < 2) {
                        reports.clear();
                    }
                    if(!task.getResult().getRoadcheckingforms().isEmpty()) {
                        reports.addAll(task.getResult().getRoadcheckingforms());
                    }

                }

                // These run after failures too, so the spinner and loading view always clear.
                binding.clockYearView.onRefreshComplete();

                updateAdapter();
                binding.clockAmView.setVisibility(View.GONE);

            }
        });


        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * getCurrentFocus can be null; any exception here is ignored.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Tapping the title scrolls back to the top, but only when the list has items.
     */
    void setupViews() {
        binding.zoneWardView.setText(title);
        binding.zoneWardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getCount() > 0) {
                    if (binding.clockYearView.getRefreshableView() != null)
                        binding.clockYearView.getRefreshableView().smoothScrollToPosition(0);

                }
            }
        });
        String locationLabel = "Staff - GPS Road Checking Forms";
        binding.officeLocationView.setText(locationLabel);
        binding.clockYearView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each branch subtracts one from the position to skip the list's leading row.
                // Drafts of form A or form B reopen in their editors; everything else opens the
                // PDF viewer with report type "Annexure".
                if( type.equals("draft") && fromType.equals("1")){
                    Intent intent = new Intent(AnnexurReportListActivity.this, AmcRoadCheckingFirstFormActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("type","draft");
                    intent.putExtra("reportId",reports.get(position-1).get_id());
                    startActivity(intent);
                }else if(type.equals("draft") && fromType.equals("2")){
                    Intent intent= new Intent(AnnexurReportListActivity.this, AmcRoadCheckingFirstBFormActivity.class);;
                    intent.putExtra("title",title);
                    intent.putExtra("type","draft");

                    intent.putExtra("reportId",reports.get(position-1).get_id());
                    startActivity(intent);

                }else{
                    Intent intent = new Intent(AnnexurReportListActivity.this, ViewReportPDFActivity.class);


                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID,reports.get(position-1).get_id());
                    intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE,"Annexure");
                    startActivity(intent);
                }



            }
        });
    }

    /**
     * Returns -1 when no entry matches.
     */
    public int indexOfReport(String reportId, List<AnnexureReportResult.RoadCheckingFormsArray> annexureReportList) {
        for (int i = 0; i < annexureReportList.size(); i++) {
            if (TextUtils.equals(annexureReportList.get(i).get_id(), reportId))
                return i;
        }
        return -1;
    }

    /**
     * Parses 12-hour text with an AM/PM marker in the default locale, such as "05-Mar-2020 02:15
     * PM". Text that does not parse returns 0.
     */
    public Long parseReportDate(String dateText) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");


        Date startDate = null;
        try {
            startDate = formatter.parse(dateText);


        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }

        return startDate.getTime();
    }

    public void backClick(View v) {
        finish();
    }

    public void btnBackClick(View v) {
        finish();
    }

    /**
     * Toggles the filter pane. Closing it this way saves a changed filter and reloads, as the
     * close listener does.
     */
    public void btnFilterClicked(View view) {
        if(slidingMenu.isShown() && !slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        if (slidingMenu.isMenuShowing()) {

            slidingMenu.showContent();

            UMApp umApp = UMApp.getInstance();
            if (umApp.getSearchFilter().isChanged()) {
                //Save Changes Make in Filters
                try {
                    umApp.getDatabaseHelper().save(umApp.getSearchFilter());
                } catch (SQLException e) {
                    Logger.error(e.getMessage());
                }
                reloadReports();
                umApp.getSearchFilter().setChanged(false);
            }

        } else {
            slidingMenu.showSecondaryMenu();

        }

    }

    /**
     * Closes whichever menu is open, then opens the left menu only if the sliding menu is shown.
     */
    public void btnMenuClicked(View view) {
        if(slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }

        if (!slidingMenu.isShown()) {
            slidingMenu.showContent();

        } else {
            slidingMenu.showMenu();
        }
    }

    protected boolean isNetworkAvailable() {

        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Creates the adapter once, with paging and delete callbacks, and later hands it the same
     * list. The empty view is visible exactly when reports is empty.
     */
    public void updateAdapter() {

        if (!initialized) {
            resetPagination();
        }


     binding.clockMonthView.setVisibility(reports.size() == 0 ? View.VISIBLE : View.GONE);

        if (adapter == null) {
            adapter = new AnnexureReportAdapter(this, reports,fromType,type);
            adapter.setListener(new AnnexureReportAdapter.AnnexureListener() {
                @Override
                public void onReachedEnd() {
                    AppPreferences appPreferences = UMApp.getInstance().getPreferences();
                    int currentPage = appPreferences.getCurrentPage();
                    int pageCount = appPreferences.getPageCount();

                    // Moves to the next page only when a page count is known and the current page
                    // is below it. For example, page 2 of 3 fetches page 3, while page 3 of 3 does
                    // nothing.
                    if(pageCount > 0 && currentPage < pageCount){
                        currentPage += 1;
                        appPreferences.setCurrentPage(currentPage);
                        fetchReports();
                    }
                }

                @Override
                public void onDeleteClicked(String reportId) {
                    showDeleteDialog(reportId);
                }
            });
            binding.clockYearView.setAdapter(adapter);
        } else {
            adapter.setItems(reports);
        }

        AppPreferences appPreferences = UMApp.getInstance().getPreferences();
        // Marks the refresh as completed when the show-full-text preference is set.
        if (appPreferences.isShowFullText()) {
            appPreferences.setIssueListRefreshCompleted(true);

        binding.clockMonthView.setVisibility(reports.size() != 0 ? View.GONE : View.VISIBLE);

    }



        String pllLabel = getResources().getString(R.string.loading);
        binding.clockYearView.setRefreshingLabel(pllLabel);


}
    /**
     * Saves the filter, returns to page 1 and starts a refresh, which runs the refresh listener. A
     * save failure is rethrown unchecked.
     */
    public void filterDoneClick(View View){
        slidingMenu.showContent();

        UMApp umApp = UMApp.getInstance();
        try {
            //Save Changes Make in Filters
            umApp.getDatabaseHelper().save(umApp.getSearchFilter());
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

        resetPagination();
        binding.clockYearView.setRefreshing();
        updateFilterIcon();
    }

    /**
     * selectZone starts the picker with code 60, but this checks the result code for 60. It shows
     * the picker's "extra_request" label and reloads the filter's zones and wards. data must be
     * present whenever the result code is 60.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 60) {

            String label = data.getExtras().getString("extra_request");

            zoneText.setText(label);

            UMApp.getInstance().getSearchFilter().loadZones();
            UMApp.getInstance().getSearchFilter().loadWards();
        }
    }

    public void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
    }

    /**
     * Back first closes the filter pane if it is open, and only leaves the screen otherwise.
     */
    @Override
    public void onBackPressed() {
        if (slidingMenu.isSecondaryMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Locale.US keeps month names and digits in both date formats the same whatever the device
     * locale is.
     */
    public AnnexurReportListActivity() {
        filterChanged = false;
        filterActive = false;
        displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        initialized = false;
        resetOption = false;

        zoneCount = 0;
        wardCount = 0;
        reports=new ArrayList<>();


    }
    /**
     * Reads title, fromType and type from the extras. Only non-draft screens check the network.
     * The filter dates are reset on every create, so a date range does not carry over between
     * screens. updateAdapter shows the empty list until onResume loads data, and the filter button
     * is hidden for drafts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_annexur_report_list);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if(extras.containsKey("fromType")) {
                fromType = extras.getString("fromType");
            }
            if(extras.containsKey("type")) {
                type = extras.getString("type");
            }

        }
        if(!type.equals("draft")) {
            isNetworkAvailable();
        }
            setupViews();
            updateLastUpdatedLabel();


            UMApp umApp = UMApp.getInstance();
            umApp.loadSearchFilter();
            umApp.getSearchFilter().resetDates();
            filterChanged = umApp.isFilterChanged();

            filterActive = false;



            binding.clockYearView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                    binding.clockMonthView.setVisibility(View.GONE);

                // For non-draft screens, when isNetworkAvailable returns false, a running task is
                // cancelled, paging goes back to page 1 and reports are fetched again. Every other
                // case only ends the spinner.
                if(!type.equals("draft")) {
                    if (!isNetworkAvailable()) {
                        if (reportTask != null && reportTask.getStatus() == AsyncTask.Status.RUNNING)
                            reportTask.cancel(true);
                        resetPagination();
                        fetchReports();

                    } else {
                        refreshDelayed();
                    }
                }else{
                    refreshDelayed();
                }
                }
            });
            setupSlidingMenu();
            updateAdapter();
            if(type.equals("draft")){
                binding.clockTimeView.setVisibility(View.GONE);
            }else{
                binding.clockTimeView.setVisibility(View.VISIBLE);
            }


    }

    /**
     * Runs the first load only once per instance, so later resumes keep the list as it was loaded.
     * Non-draft screens fetch only when connected: an empty list shows the loading view and
     * fetches, and otherwise a refresh is triggered.
     */
    @Override
    protected void onResume() {
        super.onResume();


        clearSearchPrefs();

        if (!initialized) {
            initialized = true;
          if(!type.equals("draft")) {
                if (NetworkUtils.isConnected()) {

                    if (reports.size() == 0) {
                        binding.clockMonthView.setVisibility(View.GONE);
                        binding.clockAmView.setVisibility(View.VISIBLE);
                        fetchReports();
                    } else {
                        binding.clockYearView.setRefreshing();
                    }
                }
            }else{
                // Drafts are rebuilt from the stored rows returned by getAllOrderedBy for
                // offline_date. Each local row id becomes the string report id, and a date that
                // does not parse gives created_at 0.
                try {
                    reports.clear();
                    if(fromType.equals("1")){
                        for (AnnexureARequestModel_DB farmerRequestModel : UMApp.getInstance().getDatabaseHelper().getAllOrderedBy(AnnexureARequestModel_DB.class, "offline_date", false)) {
                            AnnexureReportResult.RoadCheckingFormsArray r=new AnnexureReportResult.RoadCheckingFormsArray();
                            r.set_id(String.valueOf(farmerRequestModel.getId()));
                            r.setContractor_name(farmerRequestModel.getContractor_name());
                            r.setPlant_location(farmerRequestModel.getPlant_location());
                            r.setPmc_name(farmerRequestModel.getPmc_name());
                            r.setTrackpath(farmerRequestModel.getImagePath());
                            Log.e("log_tag", "onResume: " + farmerRequestModel.getOffline_date());
                            Log.e("log_tag", "onResume: " + parseReportDate(farmerRequestModel.getOffline_date()));
                            r.setCreated_at(parseReportDate(farmerRequestModel.getOffline_date()));


                            reports.add(r);
                        }
                    }else if(fromType.equals("2")){
                        for (AnnexureBRequestModel_DB farmerRequestModel : UMApp.getInstance().getDatabaseHelper().getAllOrderedBy(AnnexureBRequestModel_DB.class, "offline_date", false)) {
                            AnnexureReportResult.RoadCheckingFormsArray r=new AnnexureReportResult.RoadCheckingFormsArray();
                            r.set_id(String.valueOf(farmerRequestModel.getId()));
                            r.setPmc_name(farmerRequestModel.getPmc_name());
                            r.setTrackpath(farmerRequestModel.getImagePath());
                            r.setCreated_at(parseReportDate(farmerRequestModel.getOffline_date()));
                            r.setTitle(farmerRequestModel.getTitle());
                           r.setRoad_name(farmerRequestModel.getRoad_name());
                            Log.e("log_tag", "onResume: " + farmerRequestModel.getOffline_date());
                            Log.e("log_tag", "onResume: " + parseReportDate(farmerRequestModel.getOffline_date()));
                           r.setProject_code(farmerRequestModel.getProject_code());
                            reports.add(r);
                        }
                    }

                    binding.clockYearView.onRefreshComplete();
                    updateAdapter();
                    binding.clockAmView.setVisibility(View.GONE);
                }catch (SQLException e) {
                    e.printStackTrace();
                }

          }
        }
    }

    /**
     * Clears both flags, resets and saves the filter, blanks the search, refreshes the labels,
     * closes the pane and reloads. A save failure is rethrown unchecked.
     */
    public void resetFilterClick(View view) {
        filterChanged = false;
        filterActive = false;

        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {
            filter.reset(this, resetOption);

            UMApp.getInstance().getDatabaseHelper().save(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }
        searchEdit.setText("");

        startDateText.setText(displayDateFormat.format(filter.getDateStart()));
        endDateText.setText(displayDateFormat.format(filter.getDateEnd()));
        zoneText.setText(R.string.show_all_zones);

        updateDaysCount();
        slidingMenu.showContent();
        reloadReports();
    }

    /**
     * The picker opens on the current start or end date, depending on which row was tapped, and
     * cannot go past today. Any change in year, month or day marks the filter changed.
     */
    public void selectDate(final View view) {
        final Calendar c = Calendar.getInstance();
        final SearchFilter f = UMApp.getInstance().getSearchFilter();

        if (view.getId() == R.id.llStartDate) {
            c.setTime(f.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            c.setTime(f.getDateEnd());
        }

        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        if (c.get(Calendar.YEAR) != year) {
                            filterChanged = true;

                        } else if (c.get(Calendar.MONTH) != month) {
                            filterChanged = true;

                        } else if (c.get(Calendar.DATE) != day) {
                            filterChanged = true;

                        }
                        // Calendar.getInstance keeps the current time of day; updateDaysCount
                        // removes it again.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, day);

                        String dateString = displayDateFormat.format(calendar.getTime());
                        if (view.getId() == R.id.llStartDate) {
                            f.setDateStart(calendar.getTime());
                            startDateText.setText(dateString);
                        } else if (view.getId() == R.id.llEndDate) {
                            // An end date that isStringUtils.isInvalidEndDate rejects is dropped
                            // before it is stored, and the filter is not marked changed.
                            if (StringUtils.isInvalidEndDate(AnnexurReportListActivity.this, calendar.getTime())) {
                                return;
                            }
                            f.setDateEnd(calendar.getTime());
                            endDateText.setText(dateString);
                        }

                        // If a date was changed, mark the search filter as changed

                        if (filterChanged) {
                            UMApp.getInstance().getSearchFilter().setChanged(true);
                        }

                        updateDaysCount();
                    }
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DATE)
        );
        dp.getDatePicker().setMaxDate(new Date().getTime());

        dp.show();
    }

    /**
     * Request code 60; onActivityResult checks for result code 60.
     */
    public void selectZone(View view){
        Intent intent=new Intent(this,SelectZoneActivity.class);
        startActivityForResult(intent, 60);
    }

    /**
     * Hides the empty view, then does a full filter reset and reload.
     */
    public void showAllIssuesClick(View view) {
        binding.clockMonthView.setVisibility(View.GONE);
        resetFilterClick(view);

    }

}
