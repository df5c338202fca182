/*
 * Shows attendance records for a date range and lets the user change that range from a right-side
 * sliding filter panel, open a record on a map, or start a check-out. onCreate reads the extras,
 * then loadSearchFilter takes the app-wide search filter, binds the RecyclerView to
 * listAttendances and builds the filter panel. fetchAttendance runs an AttendanceListTask on the
 * thread pool, and its callback refills listAttendances and switches between the list and the
 * empty-state view. Check-out chains two results: a location (request 90), then a selfie (request
 * 92), after which the stored id, name and location go to SupervisorAttendanceActivity.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;
import app.util.DateFormats;
import app.util.Logger;
import app.util.StringUtils;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.AttendanceAdapter;
import app.database.DbHelper;
import app.dialog.MessageDialog;
import com.fendevel.smartcity311.R;
import app.task.AttendanceListTask;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity;
import com.fendevel.smartcity311.fieldapp.gps.SupervisorAttendanceActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.AttendanceListResult;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class MyWorkerAttendanceListActivity extends AppCompatActivity implements AttendanceAdapter.AttendanceClickListener {
    private Context context;
    /**
     * Set by onDateSelected when a picked date differs from the one shown, but updateFilterIcon
     * overwrites it with the app's filter-changed flag.
     */
    private boolean datesChanged;
    private View filterView;
    private LinearLayout daysLayout;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    private TypefaceTextView dateCountView;
    /**
     * Handed to the adapter in setupRecyclerView. The fetch callback therefore clears and refills
     * this same object instead of assigning a new list.
     */
    private ArrayList<InnerAttendance> listAttendances = new ArrayList<>();
    /**
     * Kept as a field so the static completion callback can read its result after the task
     * finishes.
     */
    private AttendanceListTask attendanceTask;
    private AttendanceAdapter attendanceAdapter;
    private SlidingMenu slidingMenu;
    private String title = "";
    private String attendanceType = "";
    private String attendanceId = "";
    private String userName = "";
    /**
     * Holds the location from the request-90 result until the request-92 result forwards it to
     * SupervisorAttendanceActivity.
     */
    private Location lastLocation;

    private SearchFilter searchFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadSearchFilter, which looks up rvAttendances and, through
        // resetDateViews, ibFilter in this layout.
        setContentView(R.layout.activity_my_worker_attendance_list);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("extra.type")) {
                attendanceType = bundle.getString("extra.type");
            }
        }
        // Builds the list and the filter panel. The filter is reset here, so each new instance
        // starts from the filter's default dates.
        loadSearchFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs only when showNoInternetIfOffline returns false. That utility shows its
        // own notice in the other case.
        if (!isNetworkAvailable())
            fetchAttendance();
    }

    private boolean isNetworkAvailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    private void fetchAttendance() {
        // Neither back nor an outside touch can cancel the dialog. Only onAttendanceFetched
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.show();

        // Prepare request parameters
        Date dateStart = searchFilter.getDateStart();
        Date dateEnd = searchFilter.getDateEnd();

        // A range picked backwards is swapped before sending, so start 10 and end 3 becomes start
        // 3 and end 10. The stored filter is left as it was.
        if (dateStart.after(dateEnd)) {
            Date temp = dateStart;
            dateStart = dateEnd;
            dateEnd = temp;
        }

        // Format date for query
        final String startDate = DateFormats.dateQueryFormat.format(dateStart);
        final String endDate = DateFormats.dateQueryFormat.format(dateEnd);
        MyWorkerAttendanceListActivity activity = this;
        // The callback gets the activity and dialog as explicit arguments because
        // onAttendanceFetched is static.
        attendanceTask = new AttendanceListTask(this.context, (success, cancelled) -> onAttendanceFetched(activity, pd, success, cancelled), startDate, endDate);
        attendanceTask.setType(attendanceType);
        attendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void onAttendanceFetched(MyWorkerAttendanceListActivity activity, ProgressDialog pd, boolean success, boolean cancelled) {
        // The task can finish after the screen has closed. Returning early avoids touching views
        // or dialogs of a finishing or destroyed activity. isDestroyed needs API 17, which
        // explains the version check.
        if (activity.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        if (pd.isShowing()) pd.dismiss();
        // A cancelled task leaves the views as they were. Only the dialog is closed.
        if (cancelled) return;
        AttendanceListResult result = activity.attendanceTask.getResult();
        if (!success) {
            if (result != null && result.getError() != null) {
                int code = result.getError().getCode();
                if (code == 104) {
                    String url = result.getError().getMessage();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Uri myWebLink = Uri.parse(url);
                    Intent myWebIntent = new Intent(Intent.ACTION_VIEW, myWebLink);
                    activity.startActivity(myWebIntent);
                } else if (code == 302) {
                    final MessageDialog alert = new MessageDialog(activity.context);
                    alert.setMessage(result.getError().getMessage());
                    alert.setOnOkClickListener(view -> onErrorAlertOk(alert, activity, view));
                    if (!activity.isFinishing()) alert.show();
                }

            }
        } else {
            // A success with a null result or a null list still clears the old rows, so the
            // empty-state view is shown.
            activity.listAttendances.clear();
            if (result != null) {
                List<InnerAttendance> list = result.getAttendances();
                if (list != null) {
                    activity.listAttendances.addAll(list);
                }
            }

            if (activity.listAttendances.size() > 0) {
                ((RecyclerView) activity.findViewById(R.id.rvAttendances)).setVisibility(View.VISIBLE);
                ((TypefaceTextView) activity.findViewById(R.id.tvNoData)).setVisibility(View.GONE);
                // Called only when rows exist. With no rows the RecyclerView is hidden instead.
                activity.attendanceAdapter.notifyDataSetChanged();
            } else {
                ((TypefaceTextView) activity.findViewById(R.id.tvNoData)).setVisibility(View.VISIBLE);
                ((RecyclerView) activity.findViewById(R.id.rvAttendances)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the logged-in flag and returns to FieldAppHomeScreenActivity with NEW_TASK and
     * CLEAR_TOP, then finishes this screen so back does not return to it.
     */
    private static void onErrorAlertOk(final MessageDialog alert, MyWorkerAttendanceListActivity activity, View view) {
        alert.dismiss();
        UMApp.getApp().getPreferences().setLoggedIn(false);
        Intent intent = new Intent(activity.context, FieldAppHomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The panel's view fields are set here. resetDateViews needs them, so it runs after the
     * lookups.
     */
    private View createFilterView() {
        View layout = getLayoutInflater().inflate(R.layout.filter_swachta_survey, null);

        startDateView = (TypefaceTextView) layout.findViewById(R.id.tfStartDate);
        endDateView = (TypefaceTextView) layout.findViewById(R.id.tfEndDate);
        daysLayout = (LinearLayout) layout.findViewById(R.id.llDays);
        dateCountView = (TypefaceTextView) layout.findViewById(R.id.tfDateCount);

        daysLayout.setVisibility(View.VISIBLE);

        resetDateViews();

        return layout;
    }

    private void loadSearchFilter() {
        // Must be set before setupSlidingMenu, because building the filter panel resets and reads
        // these dates.
        searchFilter = UMApp.getApp().getSearchFilter();
        setupRecyclerView();
        setupSlidingMenu();
    }

    private void resetDateViews() {
        // Resets the filter's dates without saving to the database. resetFilterClick is the
        // variant that also saves.
        searchFilter.resetDates();

        startDateView.setText(DateFormats.dateFormat.format(searchFilter.getDateStart()));
        endDateView.setText(DateFormats.dateFormat.format(searchFilter.getDateEnd()));

        updateDayCount();

        // Update the filter icon
        updateFilterIcon();
    }

    private void setupSlidingMenu() {
        this.slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        // The panel is inflated only once per activity instance and then reused as the secondary
        // menu.
        if (filterView == null) filterView = createFilterView();
        slidingMenu.setSecondaryMenu(filterView);
    }

    public final void onDrawerClick(View view) {
        // Toggles the filter panel. Closing it is the only path here that saves a changed filter
        // to the database and refetches.
        if (slidingMenu.isMenuShowing()) {
            // Close
            slidingMenu.showContent();

            UMApp app = UMApp.getApp();

            if (app.getSearchFilter().isChanged()) {
                try {
                    // A failed save is only logged. The list still refreshes with the in-memory
                    // filter.
                    app.getDbHelper().saveSearchFilter(app.getSearchFilter());
                } catch (SQLException ex) {
                    Logger.error(ex.getMessage());
                }

                refreshAttendance();
                // Cleared only after the refresh, so the next close does not save and fetch again
                // unless dates change.
                app.getSearchFilter().setChanged(false);
            }
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }

    /**
     * Refetches without saving the filter or checking the changed flag.
     */
    public final void onApplyFilterClicked(View view) {
        slidingMenu.showContent();
        refreshAttendance();
    }

    private void refreshAttendance() {
        if (!isNetworkAvailable()) {
            fetchAttendance();
        }
        // Runs whether or not a fetch started.
        updateFilterIcon();
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    public final void selectDate(final View view) {
        // If the view is neither date row, the picker opens on today's date.
        final Calendar cal = Calendar.getInstance();
        final SearchFilter searchFilter = this.searchFilter;
        if (view.getId() == R.id.llStartDate) {
            cal.setTime(searchFilter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            cal.setTime(searchFilter.getDateEnd());
        }

        MyWorkerAttendanceListActivity activity = this;
        DatePickerDialog dialog = new DatePickerDialog(this.context, (picker, year, month, dayOfMonth) -> onDateSelected(cal, activity, view, searchFilter, picker, year, month, dayOfMonth),
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * The datesChanged flag is only ever set to true here, by comparing the picked year, month and
     * day with cal, which holds the date first shown in the picker.
     */
    private static void onDateSelected(final Calendar cal, MyWorkerAttendanceListActivity activity, View view, final SearchFilter searchFilter, DatePicker datePicker, int year, int month, int dayOfMonth) {
        if (cal.get(Calendar.YEAR) != year) {
            activity.datesChanged = true;
        } else if (cal.get(Calendar.MONTH) != month) {
            activity.datesChanged = true;
        } else if (cal.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
            activity.datesChanged = true;
        }

        // Starts from the current moment, so the stored date keeps the current time of day with
        // the picked year, month and day. Months are zero-based, as in Calendar.
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(Calendar.YEAR, year);
        selectedCal.set(Calendar.MONTH, month);
        selectedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String strDate = DateFormats.dateFormat.format(selectedCal.getTime());

        if (view.getId() == R.id.llStartDate) {
            searchFilter.setDateStart(selectedCal.getTime());
            activity.startDateView.setText(strDate);

        } else if (view.getId() == R.id.llEndDate) {
            // A rejected end date returns here, before the filter, label, changed flag or day
            // count are updated. Start dates are not checked.
            if (StringUtils.isInvalidDate(activity.context, selectedCal.getTime())) {
                return;
            }
            searchFilter.setDateEnd(selectedCal.getTime());
            activity.endDateView.setText(strDate);
        }

        // Reopening the picker and keeping the same date leaves the filter's changed flag as it
        // was.
        if (activity.datesChanged) {
            searchFilter.setChanged(true);
        }

        activity.updateDayCount();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView) findViewById(R.id.rvAttendances)).setLayoutManager(layoutManager);
        attendanceAdapter = new AttendanceAdapter(this.context, listAttendances, this);
        ((RecyclerView) findViewById(R.id.rvAttendances)).setAdapter(attendanceAdapter);
    }

    private void updateDayCount() {
        Date startDate;
        Date endDate;
        long numberOfDays = 0;
        try {
            // Each date goes through the query format and back, so only the fields that format
            // keeps are compared.
            startDate = DateFormats.dateQueryFormat.parse(DateFormats.dateQueryFormat.format(searchFilter.getDateStart()));
            endDate = DateFormats.dateQueryFormat.parse(DateFormats.dateQueryFormat.format(searchFilter.getDateEnd()));
            long interval;

            // The absolute gap is used, so reversed dates give the same count.
            if (endDate.compareTo(startDate) > 0) {
                interval = endDate.getTime() - startDate.getTime();
            } else {
                interval = startDate.getTime() - endDate.getTime();
            }

            // 86,400,000 ms per day still fits in an int. The quotient is rounded, so a 23-hour
            // gap counts as 1 day.
            numberOfDays = Math.round(interval / (double) (1000 * 60 * 60 * 24));

            System.out.print(numberOfDays + " days, ");

            // Update number of days label
            dateCountView.setText("Days: " + (numberOfDays + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateFilterIcon() {
        // The plain icon appears only when the app reports no filter change and the filter holds
        // its default dates. Otherwise the highlighted icon appears.
        boolean dateDefault = searchFilter.isDefault();
        UMApp app = UMApp.getApp();
        datesChanged = app.isFilterChanged();
        int iconId;
        if (!datesChanged && dateDefault) {
            iconId = R.drawable.home_filter;
        } else {
            iconId = R.drawable.home_filter_default;
        }

        ImageButton filterButton = (ImageButton) findViewById(R.id.ibFilter);
        filterButton.setImageResource(iconId);
    }

    /**
     * Turns a UTC timestamp into a local 12-hour time. For example, 14:05:00 UTC on a device at
     * UTC+5:30 gives "07:35 PM". A null input gives "". If parsing fails, the null date makes
     * format throw, and null is returned.
     */
    public final String formatTime(String dateString) {
        String time = null;
        if (dateString == null)
            return "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = null;
            try {
                date1 = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sdf = new SimpleDateFormat("hh:mm a");
            sdf.setTimeZone(TimeZone.getDefault());
            time = sdf.format(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onItemSelected(int position) {
        String zone_in = listAttendances.get(position).getZoneName();
        String ward_in = listAttendances.get(position).getWardName();
        String zone_out = null;
        String ward_out = null;
        String out_time = formatTime(listAttendances.get(position).getPunch_out_time());
        // formatTime returns "" for a missing punch-out time, so this branch is skipped only when
        // formatting throws.
        if (out_time != null) {
            zone_out = listAttendances.get(position).getZoneName1();
            ward_out = listAttendances.get(position).getWardName1();
        }
        InnerAttendance attendance = listAttendances.get(position);
        Intent intent = new Intent(this.context, GPSAttendanceMapActivity.class);
        intent.putExtra("is_gps_monitoring", true);
        String address = null;
        // The office address is used when it is present and non-empty. Otherwise the record's own
        // address is used. The punch-out address below follows the same rule.
        if (attendance.getOfficeInfo() != null && attendance.getOfficeInfo().getAddress() != null && attendance.getOfficeInfo().getAddress().length() > 0) {
            address = attendance.getOfficeInfo().getAddress();
        } else
            address = attendance.getAddress();
        intent.putExtra("extra_in_address", address);
        String address1 = null;
        if (attendance.getOffice_info1() != null && attendance.getOffice_info1().getAddress() != null && attendance.getOffice_info1().getAddress().length() > 0) {
            address1 = attendance.getOffice_info1().getAddress();
        } else
            address1 = attendance.getAddress1();
        intent.putExtra("extra_out_address", address1);

        intent.putExtra("extra_notes_in", attendance.getNotes());

        intent.putExtra("extra_notes_out", attendance.getNotes1());

        intent.putExtra("extra_beat_name", attendance.getBeat_info());

        intent.putExtra("extra.attendance.id", attendance.get_id());

        intent.putExtra("extra_in_zone_name", zone_in);
        intent.putExtra("extra_in_ward_name", ward_in);

        intent.putExtra("extra_out_zone_name", zone_out);
        intent.putExtra("extra_out_ward_name", ward_out);

        intent.putExtra("inTime", formatTime(attendance.getPunch_in_time()));

        intent.putExtra("outTime", formatTime(attendance.getPunch_out_time()));

        // Unboxes the record's latitude and longitude, so both must be non-null for the map screen
        // to open.
        intent.putExtra("extra.location", new LatLng(attendance.getLatitude().doubleValue(), attendance.getLongitude().doubleValue()));
        // Selfie thumbnails are added only when the record has them. The map screen must handle
        // both extras being absent.
        if (attendance.getPunch_in_selfie() != null)
            intent.putExtra("extra_in_selfie", attendance.getPunch_in_selfie().getThumb());
        if (attendance.getPunch_out_selfie() != null)
            intent.putExtra("extra_out_selfie", attendance.getPunch_out_selfie().getThumb());
        startActivity(intent);

    }

    public final void resetFilterClick(View view) {
        searchFilter.resetDates();

        startDateView.setText(DateFormats.dateFormat.format(searchFilter.getDateStart()));
        endDateView.setText(DateFormats.dateFormat.format(searchFilter.getDateEnd()));

        // Cleared before refreshAttendance, which then sets it again from the app flag in
        // updateFilterIcon.
        datesChanged = false;
        updateDayCount();

        try {
            DbHelper app = UMApp.getApp().getDbHelper();
            // Unlike resetDateViews, this path saves the reset filter. A save failure is only
            // logged.
            app.saveSearchFilter(searchFilter);
        } catch (SQLException ex) {
            Logger.error(ex.getMessage());
        }

        slidingMenu.showContent();

        refreshAttendance();
    }

    @Override
    public void onCheckOut(int i) {
        // The id and full name are stored in fields because they are only used two activity
        // results later, in onActivityResult.
        attendanceId = listAttendances.get(i).get_id();
        userName = listAttendances.get(i).getUser_info().getFirst_name() + " " + listAttendances.get(i).getUser_info().getLast_name();
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("type", "get_location");

        intent.putExtra("title", getString(R.string.location));
        // Result 90 carries the acquired location and starts the selfie step.
        startActivityForResult(intent, 90);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result with no data intent is ignored for both request codes, so a step that returns
        // nothing ends the chain.
        if (intent == null) return;
        // The location step continues only on RESULT_OK. The camera is then opened with request
        // 92.
        if (requestCode == 90 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            lastLocation = (Location) bundle.getParcelable("extra.location");
            Intent photoIntent = new Intent(context, CamActivity.class);
            photoIntent.putExtra("type", CamActivity.TYPE_SELFIE);
            startActivityForResult(photoIntent, 92);
        }
        // Any result code is accepted here as long as data came back. The path comes from the
        // extra "extra.path", and the location stored by step 90 is sent along.
        if (requestCode == 92) {
            Bundle bundle = intent.getExtras();
            String imagePath = bundle.getString("extra.path");
            Intent intent1 = new Intent(context, SupervisorAttendanceActivity.class);
            intent1.putExtra("extra.location", lastLocation);
            Log.e("JP location", lastLocation + "");
            intent1.putExtra("title", title);
            intent1.putExtra("extra_attendance_id", attendanceId);
            intent1.putExtra("extra_from_list", true);
            intent1.putExtra("imagePath", imagePath);
            intent1.putExtra("user_name", userName);
            startActivity(intent1);
        }

    }
}
