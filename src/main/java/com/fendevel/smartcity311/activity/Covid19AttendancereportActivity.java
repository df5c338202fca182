/*
 * Lists COVID-19 attendance records for a date range and lets the user narrow that range from a
 * right-side sliding filter panel. onCreate sets a default seven-day range, builds the filter
 * panel from the app-wide SearchFilter, reads the title and extra.type, and calls loadAttendances.
 * loadAttendances runs Covid19AttendanceTask with startDateText, endDateText and type, and shows
 * the returned list in the RecyclerView. The date pickers write into the shared SearchFilter, and
 * applying or resetting the filter copies those dates into the two API strings and reloads. Task
 * errors appear as dialogs, and two error codes open a browser or log the user out.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.network.result.Covid19AttendanceResponse;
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
import java.util.TimeZone;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.task.Covid19AttendanceTask;

import app.task2.ApiTask;

import app.dialog.MessageDialog;

public class Covid19AttendancereportActivity extends RoboActivity {



    /**
     * Right-side panel holding filterView; setupSlidingMenu creates it, so the filter button
     * handlers depend on onCreate having run.
     */
    private SlidingMenu filterMenu;
    private View filterView;
    private TypefaceTextView startDateView;
    private TypefaceTextView endDateView;

    /**
     * Set true when a picked date differs from the one the picker opened with; selectDate then
     * marks the shared SearchFilter as changed.
     */
    private boolean filterChanged = true;
    /**
     * Range sent to the task in yyyy-MM-dd form; setDefaultDateRange and onApplyFilterClicked set
     * it, while the pickers change only the shared filter.
     */
    private String startDateText,endDateText;
    SimpleDateFormat dateFormatter;

    /**
     * displayFormat labels the filter rows and apiFormat produces the strings the task receives;
     * both use Locale.US, so month names and digits do not vary with the device language.
     */
    private DateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private DateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private Covid19AttendanceTask attendanceTask;
    /**
     * Replaced as a whole after each successful load; the adapter reads this field on every call,
     * so it works on the latest list.
     */
    private List<Covid19AttendanceResponse.Attendances> attendances = new ArrayList<>();
    @InjectView(R.id.lvOfficer)
    RecyclerView attendanceList;

    private AttendanceAdapter attendanceAdapter;

    @InjectView(R.id.tfTitle)
    TextView title;

    /**
     * Value of extra.type, passed to the task; it stays empty when the intent has none.
     */
    private String type = "";

    /**
     * Converts an epoch value in seconds to a Date cut to the minute. The value is multiplied by
     * 1000 to get milliseconds, formatted with minute precision in the device time zone, and
     * parsed back, so a time 30 seconds into a minute loses those 30 seconds. If parsing fails,
     * the current time is returned.
     */
    private Date toDateFromSeconds(final long seconds) {
        TimeZone timeZone =  Calendar.getInstance().getTimeZone();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        dateFormat.setTimeZone(timeZone);

        String dateString = dateFormat.format(new Date(seconds * 1000));
        Date date =new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Builds the filter panel and fills both date labels from the shared SearchFilter, so the
     * filter must already hold start and end dates; onCreate calls setDefaultDateRange first to
     * set them.
     */
    private View inflateFilterView() throws SQLException {
        @SuppressLint("InflateParams") View filterView = getLayoutInflater().inflate(R.layout.filter_my_report, null);

        TypefaceTextView btnDone = (TypefaceTextView) filterView.findViewById(R.id.btnDone);

        final SearchFilter filter = UMApp.getInstance().getSearchFilter();

        startDateView = (TypefaceTextView) filterView.findViewById(R.id.tfStartDate);
        endDateView = (TypefaceTextView) filterView.findViewById(R.id.tfEndDate);


        startDateView.setText(displayFormat.format(filter.getDateStart()));
        endDateView.setText(displayFormat.format(filter.getDateEnd()));
        return filterView;
    }

    private void setupSlidingMenu() {
        filterMenu = new SlidingMenu(this);
        filterMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        filterMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        filterMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

            @Override
            public void onClose() {
            }
        });

        // The panel view is inflated once and kept in filterView; a SQLException from that step is
        // logged and rethrown as an unchecked exception.
        if (filterView == null) {
            try {
                filterView = inflateFilterView();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }
        filterMenu.setMode(SlidingMenu.RIGHT);
        filterMenu.setSecondaryMenu(filterView);
    }
    /**
     * Parses a yyyy-MM-dd string to midnight of that day in the default time zone, and returns
     * null when the text does not match.
     */
    public Date parseDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);
            System.out.println(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;


    }

    /**
     * Each call creates a new task and replaces attendanceTask, which the listener reads to get
     * this call's result; the progress dialog cannot be dismissed by the user while the task runs.
     */
    public void loadAttendances(){
        final ProgressDialog progressDialog = new ProgressDialog(Covid19AttendancereportActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();


        ApiTask.ResultListener l = new ApiTask.ResultListener() {
            @Override
            public void onResult(final boolean boolSuccess, final boolean cancelled) {

                // Once the activity is finishing, nothing below runs, including dismissing the
                // dialog.
                if (isFinishing()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                final Covid19AttendanceResponse result = attendanceTask.getResult();

                // On failure exactly one outcome is chosen: code 104 opens a link, 302 logs the
                // user out, any other error with a message shows that message, and a missing error
                // shows the generic attendance error text.
                if (!boolSuccess) {

                    if (result != null && result.getError()!=null && result.getError().getMessage()!=null) {
                        // Code 104 carries a URL in the message that is opened in the browser
                        if (result.getError().getCode() == 104){
                            String mapURL = result.getError().getMessage();

                            if (!mapURL.startsWith("http://") && !mapURL.startsWith("https://"))
                                mapURL = "http://" + mapURL;
                            final Intent openMapIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(mapURL));
                            startActivity(openMapIntent);

                        }

                        else if ( result.getError().getCode() == 302) {

                            if (isFinishing())
                                return;
                            final MessageDialog dialog = new MessageDialog(Covid19AttendancereportActivity.this);
                            dialog.setMessageText(result.getError().getMessage());
                            dialog.setOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();


                                    // Logout happens only when the user confirms the dialog; the
                                    // home screen then starts with NEW_TASK and CLEAR_TOP, and
                                    // this activity finishes.
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);

                                    final Intent homeIntent = new Intent(Covid19AttendancereportActivity.this, FieldAppHomeScreenActivity.class);
                                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(homeIntent);
                                    finish();

                                }
                            });
                            if (!isFinishing())
                                dialog.show();
                        }

                       else if (result.getError() != null && result.getError().getMessage() != null) {
                            MessageDialog dialog = new MessageDialog(Covid19AttendancereportActivity.this);
                            dialog.setDialogTitle(getString(R.string.app_name));
                            dialog.setMessageText(result.getError().getMessage());
                            if (!isFinishing())
                                dialog.show();
                        }

                    } else {
                        if (isFinishing())
                            return;
                        MessageDialog dialog = new MessageDialog(Covid19AttendancereportActivity.this);
                        dialog.setDialogTitle(getString(R.string.app_name));
                        dialog.setMessageRes(R.string.error_mark_attendance);
                        if (!isFinishing())
                            dialog.show();
                    }
                    return;
                }

                if (isFinishing())
                    return;


                // clear empties the previous list before the field points to the result's list; a
                // new adapter is then attached so the rows bind from the new data.
                attendances.clear();
                attendances = result.getAttendances();
                attendanceAdapter = new AttendanceAdapter();
                attendanceList.setAdapter(attendanceAdapter);
                attendanceAdapter.notifyDataSetChanged();



            }
        };

        attendanceTask = new Covid19AttendanceTask(Covid19AttendancereportActivity.this, l,startDateText,endDateText,type);

        // executeOnExecutor exists only from Honeycomb on, so older versions fall back to execute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            attendanceTask.execute();
        } else {
            attendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    // Default range: the last seven days up to today
    void setDefaultDateRange(){
        // The end is today; its text form is parsed back so the filter holds midnight of that day
        // rather than the current time.
        Calendar c = Calendar.getInstance();
        Date currentTime = Calendar.getInstance().getTime();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date endDate = c.getTime();
        endDateText = dateFormatter.format(endDate);
        UMApp.getInstance().getSearchFilter().setDateEnd(parseDate(endDateText));


        // Calendar.add moves back across month and year boundaries, so an end on the 3rd gives a
        // start in the previous month.
        c.add(Calendar.DATE, -7);

        Date startDate = c.getTime();
        startDateText = dateFormatter.format(startDate);
        UMApp.getInstance().getSearchFilter().setDateStart(parseDate(startDateText));

    }

    public void btnBackClick(final View view) {
        finish();
    }

    /**
     * menuShowing is read before anything changes, so the toggle follows the state at the moment
     * of the tap: an open panel closes and a closed one opens on the right.
     */
    public void btnFilterClicked(final View view) {
        final boolean menuShowing = filterMenu.isMenuShowing();
        if (filterMenu.isShown()) {
            filterMenu.showContent();
        }
        if (menuShowing) {
            filterMenu.showContent();
        } else {
            filterMenu.showSecondaryMenu();
        }
    }

    public void onApplyFilterClicked(final View view) {
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();
        // A chosen end date in the future stops the apply step here, leaving the panel open and
        // the current list unchanged.
        if (StringUtils.isDateInFuture(this, filter.getDateEnd())) return;

        filterMenu.showContent();

        // The API strings are refreshed from the shared filter only at this point, so picking
        // dates alone does not change what is requested.
        startDateText = apiFormat.format(filter.getDateStart());

        endDateText = apiFormat.format(filter.getDateEnd());


        loadAttendances();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covide19_attendance_report);
        setDefaultDateRange();
        setupSlidingMenu();

        if (getIntent() != null) {

            if (getIntent().hasExtra("title"))
                title.setText(""+getIntent().getStringExtra("title"));

            if (getIntent().hasExtra("extra.type"))
                type = getIntent().getStringExtra("extra.type");
            loadAttendances();
        }
    }


    /**
     * The labels are refreshed here because setDefaultDateRange writes only the filter and the two
     * API strings, not the panel views.
     */
    public void resetFilterClick(final View view) {
        setDefaultDateRange();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();
        startDateView.setText(displayFormat.format(filter.getDateStart()));
        endDateView.setText(displayFormat.format(filter.getDateEnd()));

        loadAttendances();
        filterMenu.showContent();
    }
    /**
     * Opens a picker seeded with the start or end date, depending on which row was tapped;
     * setMaxDate keeps it from going past today.
     */
    public void selectDate(final View view) {
        final Calendar c = Calendar.getInstance();
        final SearchFilter filter = UMApp.getInstance().getSearchFilter();


        if (view.getId() == R.id.llStartDate) {
            c.setTime(filter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            c.setTime(filter.getDateEnd());
        }
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker picker, final int year, final int month, final int day) {
                if (c.get(Calendar.YEAR) != year) {
                    filterChanged = true;
                } else if (c.get(Calendar.MONTH) != month) {
                    filterChanged = true;
                } else if (c.get(Calendar.DAY_OF_MONTH) != day) {
                    filterChanged = true;
                }

                // A new Calendar keeps the current time of day, so picked dates carry the time of
                // the pick, unlike the midnight dates from setDefaultDateRange. Months are
                // zero-based in both the picker and Calendar, so the month is copied unchanged.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                final String date = displayFormat.format(calendar.getTime());
                if (view.getId() == R.id.llStartDate) {

                    filter.setDateStart(calendar.getTime());
                    startDateView.setText(date);
                } else if (view.getId() == R.id.llEndDate) {
                    // Only the end date is checked against the future here; when the check returns
                    // true, neither the filter nor the label changes.
                    if (StringUtils.isDateInFuture(Covid19AttendancereportActivity.this, calendar.getTime()))
                        return;

                    filter.setDateEnd(calendar.getTime());
                    endDateView.setText(date);
                }
                if (filterChanged == true)
                    UMApp.getInstance().getSearchFilter().setChanged(true);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    /**
     * Binds each attendance to a row and opens its location on a map when tapped; it keeps no list
     * of its own and reads the activity's attendances field.
     */
    public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder>{
        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(final AttendanceViewHolder holder,
                                     @SuppressLint("RecyclerView") final int position) {
            Log.e("",""+attendances.get(position).getUser_info().getAvatar_url().getOriginal());
            holder.nameView.setText(attendances.get(position).getUser_info().getFirst_name() + " " + attendances.get(position).getUser_info().getLast_name());
            holder.mobileView.setText(""+attendances.get(position).getUser_info().getMobileNumber());
            holder.notesView.setText(""+attendances.get(position).getNotes());

            final UMApp app = UMApp.getInstance();

            // created_at is in seconds; toDateFromSeconds turns it into a minute-precision Date
            // before the app's formatter renders it.
            final String dateFromStamp = app.formatDate(toDateFromSeconds(attendances.get(position).getCreated_at()), false);

            holder.dateTimeView.setText(""+dateFromStamp);

            com.fendevel.smartcity311.utils.ImageLoader.getInstance().displayImage(attendances.get(position).getUser_info().getAvatar_url().getOriginal(), holder.avatarView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(Covid19AttendancereportActivity.this, GPSAttendanceMapActivity.class);
                    // The tap passes the record's coordinates as a LatLng, together with its
                    // address and notes; the attendance id is sent empty.
                    intent.putExtra("extra.location", new LatLng(attendances.get(position).getLatitude(), attendances.get(position).getLongitude()));
                    intent.putExtra("extra.address", ""+attendances.get(position).getAddress());
                    intent.putExtra("extra.notes", attendances.get(position).getNotes());
                    intent.putExtra("extra.attendance.id", "");
                    startActivity(intent);
                }
            });




        }

        @Override
        public AttendanceViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_covid19_attendance_report, parent, false);
            final AttendanceViewHolder viewHolder = new AttendanceViewHolder(rootView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // Counts the activity's current list, so after a reload the count follows the newly
            // assigned list.
            return attendances.size();
        }

        /**
         * Holds the row's text and avatar views, looked up once per inflated row.
         */
        class AttendanceViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, mobileView, notesView, dateTimeView;
            ImageView avatarView;

            AttendanceViewHolder(final View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.txtName);
                mobileView = (TextView) itemView.findViewById(R.id.txtMobile);
                notesView = (TextView) itemView.findViewById(R.id.txtNote);
                dateTimeView = (TextView) itemView.findViewById(R.id.txtDateTime);
                avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
            }
        }
    }

}
