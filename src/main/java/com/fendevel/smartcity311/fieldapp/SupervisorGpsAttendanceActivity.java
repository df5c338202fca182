/*
 * Shows a supervisor the GPS attendance records for a date range and lets them narrow the range
 * from a sliding filter panel. onCreate loads the current calendar month, then builds the filter
 * panel from the app-wide SearchFilter. Picking dates in the panel updates that shared filter and
 * marks it changed; closing the panel saves the filter and reloads through loadAttendance, which
 * runs AttendanceListTask2 off the main thread and fills the list through AttendanceAdapter.
 * Tapping a row opens GPSAttendanceMapActivity with that record's location and details.
 */
package com.fendevel.smartcity311.fieldapp;

import app.dialog.MessageDialog;
import app.task.AttendanceListTask2;
import app.task2.ApiTask;
import app.util.ActivityUtils;
import app.util.StringUtils;
import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.AttendanceListResult;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SupervisorGpsAttendanceActivity extends Activity  {


    private TextView titleView;
    private ListView listView;

    private SlidingMenu slidingMenu;
    private View filterView;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;
    /**
     * Formats dates for the API and for printDayRange, e.g. 2024-03-05 style year-month-day text.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Formats dates for the two filter text views; toApiDate expects text in exactly this pattern
     * when it turns the views back into API dates.
     */
    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    private AttendanceListTask2 loadTask;

    /**
     * Stays null until the first load that succeeds or returns no result, so the adapter and the
     * click handler depend on a load having finished.
     */
    List<InnerAttendance> attendances;
    int year;
    int month;
    private ProgressDialog progressDialog;
    /**
     * Set by selectDate when a picked date differs from the one the picker opened on, and cleared
     * only by resetFilterClick.
     */
    private boolean filterChanged = false;

    /**
     * Inflates the filter panel and fills the start and end text views from the shared
     * SearchFilter, so the panel shows the stored filter range even though onCreate first loads
     * the current month.
     */
    private View createFilterView() throws SQLException {


        View view = getLayoutInflater().inflate(R.layout.filter_supervisor_gps_attendance, null);

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        startDateView = (TypefaceTextView) view.findViewById(R.id.tfStartDate);
        endDateView = (TypefaceTextView) view.findViewById(R.id.tfEndDate);

        startDateView.setText(displayDateFormat.format(filter.getDateStart()));
        endDateView.setText(displayDateFormat.format(filter.getDateEnd()));


        printDayRange();

        return view;
    }

    /**
     * Needs onCreate's setContentView to have run first, because the menu is attached to the
     * activity's existing content.
     */
    private void setupSlidingMenu()  {

        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        // Closing the panel is the point where a changed filter is saved and applied. If the flag
        // is not set, nothing is saved or reloaded.
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                // when the filter changed, save it and reload data
                UMApp application = UMApp.getInstance();
                if(application.getSearchFilter().isChanged()) {

                    try {
                        // A failed save is only logged, and the reload below still runs.
                        application.getDatabaseHelper().saveSearchFilter(application.getSearchFilter());
                    }catch (SQLException e){
                        Logger.error(e.getMessage());
                    }



                    try {
                        Log.e("==>>",""+toApiDate(startDateView.getText().toString()));

                         // Reloads from the text views rather than from the filter object, so the
                         // request uses the dates exactly as shown. Each view is converted from
                         // display form to API form by toApiDate.
                         loadAttendance(toApiDate(startDateView.getText().toString()),toApiDate(endDateView.getText().toString()));
                

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // Cleared after the reload is requested, so the next close does not reload
                    // again unless a date changes.
                    application.getSearchFilter().setChanged(false);
                }
            }
        });


        // The panel is built once and reused. A database error while reading the filter is
        // rethrown and ends the activity.
        if(filterView == null) {
            try {
                filterView = createFilterView();
            } catch (SQLException sq) {
                Logger.error(sq.getMessage());
                throw new RuntimeException(sq);
            }
        }

        slidingMenu.setMode(1);
        slidingMenu.setSecondaryMenu(filterView);

        UMApp application = UMApp.getInstance();
        // Clears any changed flag left over from another screen, so the first close of this panel
        // does not trigger a reload.
        if(application.getSearchFilter().isChanged()) {
            application.getSearchFilter().setChanged(false);
        }

    }

    /**
     * Computes the number of whole days between the filter's start and end dates and only prints
     * it to standard output.
     */
    private void printDayRange(){
        SearchFilter filter = UMApp.getInstance().getSearchFilter();
        try {


            // Formatting and parsing again drops the time of day, so both dates fall at midnight
            // before they are subtracted.
            Date startDate = dateFormat.parse(dateFormat.format(filter.getDateStart()));
            Date endDate = dateFormat.parse(dateFormat.format(filter.getDateEnd()));

            // Takes the absolute difference whichever date is earlier, e.g. start on the 4th and
            // end on the 1st still gives 3 days.
            long different = endDate.compareTo(startDate) > 0 ? endDate.getTime() - startDate.getTime() : startDate.getTime() - endDate.getTime();


            // 86,400,000 ms, which still fits in an int before widening to long.
            long daysInMilli = 1000 * 60 * 60 * 24;

            long elapsedDays = different / daysInMilli;


            System.out.print(elapsedDays + " days, ");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_gps_attendance);

        Calendar calendar = Calendar.getInstance();
        // The year and month are read once here and fix the initial range to the month the screen
        // was opened in.
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        titleView = (TextView) findViewById(R.id.tfTitle);
        // The launching Intent must carry extras with a "title" string; without any extras,
        // getExtras() returns null and this line fails.
        titleView.setText(getIntent().getExtras().getString("title"));

        listView = (ListView) findViewById(R.id.lvOfficer);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Zone and ward fall back to "00-Other" when the record has none or an empty name,
                // so the map screen always receives a value.
                String strZoneName ="00-Other",strWardName="00-Other";

                if(attendances.get(position).getZoneName() != null && !TextUtils.isEmpty(attendances.get(position).getZoneName()))
                    strZoneName = attendances.get(position).getZoneName();
                if(attendances.get(position).getWardName() != null && !TextUtils.isEmpty(attendances.get(position).getWardName()))
                    strWardName = attendances.get(position).getWardName();



                InnerAttendance attendance = attendances.get(position);


                Intent intent = new Intent(SupervisorGpsAttendanceActivity.this, GPSAttendanceMapActivity.class);
                intent.putExtra("extra.location", new LatLng(attendance.getLatitude(), attendance.getLongitude()));
                intent.putExtra("extra.address", attendance.getAddress());
                intent.putExtra("extra.notes", attendance.getNotes());
                intent.putExtra("extra.attendance.id", attendance.getId());
                intent.putExtra("zone_name", strZoneName);
                intent.putExtra("ward_name", strWardName);
                intent.putExtra("delete_rights", true);
                startActivity(intent);
            }
        });


        // First day of the current month; Calendar months are zero-based, and the same value is
        // passed straight through.
        GregorianCalendar gc = new GregorianCalendar(year,month,1);
        Date startDate = new Date(gc.getTime().getTime());
        String startDateText = dateFormat.format(startDate);


         /* last day of the current month */
        Calendar c = Calendar.getInstance();


        // The day is set to 1 before asking for the actual maximum, so getActualMaximum applies to
        // the intended month. In a 30-day month the range ends on the 30th.
        c.set(year, month, 1);
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));



        String endDateText = dateFormat.format(c.getTime());

        // The first load uses this month's range, not the dates stored in the SearchFilter.
        loadAttendance(startDateText,endDateText); // loading attendance of the current month.

        // Setting up the filter panel after the load has started is fine, because the load's
        // result arrives later on the main thread.
        setupSlidingMenu();
    }

    /**
     * Shows the no-internet message itself when offline. True means the caller must stop.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }



    /**
     * Starts one background load for an inclusive yyyy-MM-dd range. It blocks the screen with a
     * dialog the user cannot cancel until the result arrives. When offline it returns before any
     * dialog or task is created.
     */
    void loadAttendance(String strDtaeStart,String strDtaeEnd) {

        if(isOffline())
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // The listener reads its result from the loadTask field, which is replaced on every call.
        loadTask = new AttendanceListTask2(this, new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {

                // The activity may be closing by the time the task ends, so nothing touches its
                // views or starts screens then.
                if(isFinishing()) return;



                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                AttendanceListResult result = loadTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        // the error message carries a URL to open
                        if (result.getError().getCode() == 104) {


                            String strUrl = result.getError().getMessage();
                            if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://"))
                                strUrl = "http://" + strUrl;

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                            startActivity(i);

                        }

                        else if (result.getError().getCode() == 302) {

                            // session no longer valid: log out and return to the home screen
                            final MessageDialog dialog = new MessageDialog(SupervisorGpsAttendanceActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    UMApp.getInstance().getSettings().setLoggedIn(false);
                                    Intent intent = new Intent(SupervisorGpsAttendanceActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    }
                }

                else if (result != null) {
                    // A fresh adapter is set on each successful load, so the list always shows the
                    // latest range.
                    attendances = result.getAttendances();
                    listView.setAdapter(new AttendanceAdapter());
                }

                else {
                    // An empty list keeps later clicks and counts from hitting null, but the
                    // adapter from any earlier load stays set.
                    attendances = new ArrayList<InnerAttendance>();
                }
            }
        }, strDtaeStart,strDtaeEnd,"");

		// Runs on the shared thread pool, so it does not wait behind other AsyncTasks that use the
		// default serial executor.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    public void btnBackClick(View view){
        finish();
    }



    /**
     * Closes the panel if it is open, which leads to the close listener's save-and-reload, and
     * opens it otherwise.
     */
    public void btnFilterClicked(View view) {
        // toggle slide menu view

        if(slidingMenu.isShown() && !slidingMenu.isMenuShowing()){
            slidingMenu.showContent();
        }
        if(slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            UMApp.getInstance().getSearchFilter().isChanged();
        } else {
            slidingMenu.showSecondaryMenu();
        }
    }



    /**
     * Converts display text such as "Mar 05, 2024" into "2024-03-05". Both formats use UTC, so the
     * calendar day cannot shift between zones. Text that does not parse makes format fail inside
     * the outer catch, so the method returns null.
     */
    public String toApiDate(String dateString) {
        String inputPattern = "MMM dd, yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = null;
        SimpleDateFormat outputFormat = null;
        String strOutText = null;
        try {
            inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
            Date date = null;

            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date = inputFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            strOutText = outputFormat.format(date);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return strOutText;
    }


    /**
     * Turns a server timestamp read as UTC into day-month-year text with a 12-hour clock and an
     * AM/PM marker. The output format uses the device's default time zone. A timestamp that cannot
     * be parsed gives null.
     */
    public String formatPunchTime(String dateString){

        String inputPattern ="yyyy-MM-dd'T'HH:mm:ss";
        String strOutText =null;
        String outputPattern = "dd-MM-yyyy hh:mm a";
        java.text.SimpleDateFormat inputFormat = null;
        java.text.SimpleDateFormat outputFormat = null;

        try{
            inputFormat = new java.text.SimpleDateFormat(inputPattern);
            Date date = null;
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date = inputFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            outputFormat = new java.text.SimpleDateFormat(outputPattern);
            inputFormat.setTimeZone(TimeZone.getDefault());
            strOutText = outputFormat.format(date);

        }catch (Exception e){
            e.printStackTrace();
        }

        return strOutText;
    }

    /**
     * Only closes the panel. Any reload comes from the close listener when the filter is marked
     * changed.
     */
    public void onApplyFilterClicked(View view) {

        slidingMenu.showContent();

    }


    /**
     * Binds each attendance record to a row. Its count comes straight from the activity's
     * attendances list.
     */
    public class AttendanceAdapter extends BaseAdapter {

        public AttendanceAdapter() {
        }

        @Override
        public int getCount() {

            return attendances.size();
        }


        @Override
        @SuppressLint("SetTextI18n")
        public View getView(final int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_supervisor_attendance, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.textName);
                holder.emailView = (TextView) convertView.findViewById(R.id.textEmail);
                holder.mobileView = (TextView) convertView.findViewById(R.id.textMobile);
                holder.inTimeView = (TextView) convertView.findViewById(R.id.textIntime);
                holder.outTimeView = (TextView) convertView.findViewById(R.id.textOuttime);
                holder.noteView = (TextView) convertView.findViewById(R.id.textNote);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvatar);

                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(attendances.get(position).getUser_info().getFirst_name()+" "+attendances.get(position).getUser_info().getLast_name());

            holder.emailView.setText(""+ attendances.get(position).getUser_info().getEmail());
            holder.mobileView.setText(""+ attendances.get(position).getUser_info().getMobileNumber());

            holder.inTimeView.setText(""+ formatPunchTime(attendances.get(position).getPunch_in_time()));


            // A missing punch-out clears the recycled view's earlier text.
            if(attendances.get(position).getPunch_out_time() !=null)
            holder.outTimeView.setText(""+ formatPunchTime(attendances.get(position).getPunch_out_time()));
            else
            holder.outTimeView.setText("");
            holder.noteView.setText(""+ attendances.get(position).getNotes());
            // The avatar thumbnail loads asynchronously into the recycled image view, showing the
            // placeholder until it arrives.
            Picasso.get().load(""+attendances.get(position).getUser().getAvatar_url().getThumb()).placeholder(R.drawable.img_place_holder).into(holder.avatarView);
            return convertView;
        }

        private class ViewHolder{
            TextView nameView;
            TextView emailView;
            TextView mobileView;
            TextView inTimeView;
            TextView outTimeView;
            TextView noteView;
            ImageView avatarView;
        }

        /**
         * Returns no item and id 0. The click listener reads records from attendances by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Restores the filter's default range, saves it and reloads straight away without waiting for
     * the panel to close. The changed flag is cleared first, so the close triggered by showContent
     * does not reload a second time.
     */
    public void resetFilterClick(View view) {
        Logger.debug("resetFilterClick");

        filterChanged = false;

        SearchFilter filter = UMApp.getInstance().getSearchFilter();

        //  make reset filter to do NOT Save sort order.
        UMApp.getInstance().getSettings().setFilterApplied(false);



        try {
            filter.reset(this, false);
            UMApp.getInstance().getDatabaseHelper().saveSearchFilter(UMApp.getInstance().getSearchFilter());
            UMApp.getInstance().getSearchFilter().setChanged(false);
        } catch (SQLException sq) {
            Logger.error(sq.getMessage());
            // A database failure here is rethrown and ends the activity.
            throw new RuntimeException(sq);
        }

        startDateView.setText(displayDateFormat.format(filter.getDateStart()));
        endDateView.setText(displayDateFormat.format(filter.getDateEnd()));


        loadAttendance(toApiDate(startDateView.getText().toString()),toApiDate(endDateView.getText().toString()));

        slidingMenu.showContent();
        printDayRange();
    }

    /**
     * Opens a date picker for whichever of the start or end rows was tapped, starting on the
     * filter's current value for that row.
     */
    public void selectDate(View view) {
        Calendar calendar = Calendar.getInstance();


        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        if(view.getId() == R.id.llStartDate) {
            calendar.setTime(filter.getDateStart());
        } else if(view.getId() == R.id.llEndDate) {
            calendar.setTime(filter.getDateEnd());
        }


        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {

                // These checks use the outer calendar, which holds the date the picker opened on.
                // The new calendar declared below only shadows it from that point on.
                if(calendar.get(Calendar.YEAR) != year) {
                    filterChanged = true;
                } else if(calendar.get(Calendar.MONTH) != month) {
                    filterChanged = true;
                } else if(calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
                    filterChanged = true;
                }


                // Built from the current moment, so the chosen date carries today's time of day.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String date = displayDateFormat.format(calendar.getTime());

                if (view.getId() == R.id.llStartDate) {
                    filter.setDateStart(calendar.getTime());
                    startDateView.setText(date);
                } else if (view.getId() == R.id.llEndDate) {

                    //check if selected date not crossing previous date
                    if(StringUtils.isEndDateInvalid(SupervisorGpsAttendanceActivity.this, calendar.getTime())) return;
                    filter.setDateEnd(calendar.getTime());
                    endDateView.setText(date);
                }

                // Marks the shared filter, which the panel's close listener checks before saving
                // and reloading. Because filterChanged stays set, later picks also mark the filter
                // changed.
                if(filterChanged) {
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                }

                printDayRange();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        dialog.show();
    }
}
