/*
 * Shows one month of attendance records: the month's punches fetched from the server, a count and
 * an animated ring for in-office against other-location records, and a tappable list of punch-in
 * and punch-out times. onCreate reads the title and type extras, builds the views with the current
 * month, then calls loadAttendance. The arrow buttons move the selected month and reload, and a
 * local "attendance_deleted" broadcast also reloads. The arrows are disabled while a load runs,
 * and every path out of loadAttendance enables them again. The shared attendances list feeds the
 * count, the adapter and the item-click handler.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.AppPreferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity;
import com.fendevel.smartcity311.network.result.AttendanceListResult;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.view.ProgressWheel;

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

import app.task.AttendanceListTask2;

import app.dialog.MessageDialog;

import app.task2.ApiTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SupervisoreAttendanceLogActivity extends Activity  {

    /**
     * Month arrows; disabled at the start of each month change and enabled again by
     * loadAttendance, so repeated taps cannot start overlapping loads.
     */
    ImageView previousButton, nextButton;

    private TextView titleView;
    private TextView usernameView;
    private TextView inOfficeCountView;
    private TextView otherCountView;
    private ListView attendanceListView;
    private TextView selectedDateView;

    /**
     * Zero-based Calendar month (0 is January) and the four-digit year of the month being shown;
     * loadAttendance builds its date range from these two fields.
     */
    int year;
    int month;

    /**
     * Ring extent in degrees (0 to 360) for each location group, from its share of the month's
     * records; each animation thread stops once its counter reaches this value.
     */
    int officeSweep;
    int otherSweep;

    /**
     * Records of the selected month, shared by the adapter, the row click handler and
     * setListViewHeightToContent; it is replaced on each successful load and is never null after
     * initViews.
     */
    List<InnerAttendance> attendances;
    AttendanceAdapter adapter;

    private ProgressWheel officeLocationProgress;
    private ProgressWheel otherLocationProgress;

    private AttendanceListTask2 attendanceTask;

    private ProgressDialog progressDialog;

    /**
     * Any instant inside the shown month; the arrow handlers add or subtract one month from it,
     * and month and year are then read back from the result.
     */
    Date selectedDate;

    /**
     * Locale.US keeps ASCII digits in the start and end dates sent to the server, whatever the
     * device locale.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * True while a background thread is still advancing that ring; the counters count up in steps
     * of 5 toward the matching sweep value.
     */
    boolean officeAnimating = false;
    boolean otherAnimating = false;
    int officeProgressValue = 0;
    int otherProgressValue = 0;
    /**
     * Both come from the launching intent's extras; type stays null when the intent has no "title"
     * extra and is passed to the list task that way.
     */
    String title = "",type;

    /**
     * Fetches the records from the first to the last day of the selected month and fills the
     * counts, the rings and the list. When offline it returns before any dialog is shown, and the
     * arrows are enabled again.
     */
    void loadAttendance() {

        if (isNetworkUnavailable()) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
            return;
        }

        // Calendar months are zero-based, so month 1 with day 1 gives the first of February, which
        // is then formatted as the start date.
        GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
        Date firstDate = new Date(calendar.getTime().getTime());

        String startDate = dateFormat.format(firstDate);


        // Set last date
        Calendar cal = Calendar.getInstance();
        // Going back to day 1 before asking for the actual maximum means the end date takes its
        // length from the selected month, not from today's day. For example, February in a leap
        // year gives day 29.
        cal.set(year, month, 1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        String endDate = dateFormat.format(cal.getTime());

        // The dialog cannot be dismissed by the user; only the result callback closes it, so the
        // screen stays blocked until the task answers.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        attendanceTask = new AttendanceListTask2(this, new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean isSuccess, boolean isCancelled) {

                // The callback may arrive after the user has left the screen, so views and dialogs
                // are not touched once the activity is finishing.
                if (isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                AttendanceListResult result = attendanceTask.getResult();

                if (!isSuccess) {
                    nextButton.setEnabled(true);
                    previousButton.setEnabled(true);

                    if (result != null && result.getError() != null) {

                        if (result.getError().getCode() == 104) {
                            // Open the URL sent with the error
                            String message = result.getError().getMessage();
                            if (!message.startsWith("http://") && !message.startsWith("https://")) {
                                message = "http://" + message;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                            startActivity(browserIntent);

                        } else if (result.getError().getCode() == 302) {
                            final MessageDialog dialog = new MessageDialog(SupervisoreAttendanceLogActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // Mark as logged out and return to the home screen
                                    UMApp.getInstance().getPreferences().setLogged(false);

                                    Intent intent = new Intent(SupervisoreAttendanceLogActivity.this, FieldAppHomeScreenActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            dialog.show();
                        }
                    }
                } else {

                    if (result != null) {

                        attendances = result.getAttendances();
                        // totalCount below is at least 1 inside this branch, so the divisions that
                        // compute the sweeps cannot divide by zero.
                        if (attendances.size() > 0) {
                            int inOffice = 0;
                            int other = 0;
                            for (InnerAttendance attd : attendances) {
                                if (attd.isInOffice()) {
                                    inOffice++;
                                } else {
                                    other++;
                                }
                            }

                            inOfficeCountView.setText(inOffice + "");
                            otherCountView.setText(other + "");

                            // Animate progress
                            officeAnimating = false;
                            officeProgressValue = 0;

                            int totalCount = inOffice + other;

                            // Integer share of a full circle. For example, 3 in-office and 1 other
                            // give 360*3/4 = 270 and 360*1/4 = 90 degrees, so the office loop runs
                            // 54 steps of 15 ms, about 0.8 s.
                            officeSweep = (360 * inOffice) / totalCount;
                            // Runs on a plain background thread and calls incrementProgress once
                            // per 5-degree step, sleeping 15 ms between steps so that the ring
                            // fills gradually.
                            Runnable officeProgressRunner = new Runnable() {
                                public void run() {
                                    officeAnimating = true;
                                    while (officeProgressValue < officeSweep) {
                                        officeLocationProgress.incrementProgress();
                                        officeProgressValue += 5;
                                        try {
                                            Thread.sleep(15);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    officeAnimating = false;
                                }
                            };

                            // The flag was cleared just above, so this check passes and a new
                            // animation thread starts on every successful load with records.
                            if (!officeAnimating) {
                                officeProgressValue = 0;
                                officeLocationProgress.startSpinning();
                                new Thread(officeProgressRunner).start();
                            }

                            // Location other
                            otherAnimating = false;
                            otherProgressValue = 0;
                            otherSweep = (360 * other) / totalCount;
                            Runnable otherProgressRunner = new Runnable() {
                                public void run() {
                                    otherAnimating = true;
                                    while (otherProgressValue < otherSweep) {
                                        otherLocationProgress.incrementProgress();
                                        otherProgressValue += 5;
                                        try {
                                            Thread.sleep(15);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    otherAnimating = false;
                                }
                            };

                            if (!otherAnimating) {
                                otherProgressValue = 0;
                                otherLocationProgress.startSpinning();
                                new Thread(otherProgressRunner).start();
                            }

                        } else {
                            // With no records both counts read 0 and the rings are only set
                            // spinning, with no animation thread.
                            officeLocationProgress.startSpinning();
                            otherLocationProgress.startSpinning();
                            inOfficeCountView.setText("0");
                            otherCountView.setText("0");
                        }

                    } else {
                        // A successful call with no result body still leaves an empty list, so the
                        // adapter and the row click handler never see stale data.
                        attendances = new ArrayList<InnerAttendance>();
                    }

                    adapter.notifyDataSetChanged();
                    // Runs after notifyDataSetChanged so the height is measured from the new row
                    // count.
                    setListViewHeightToContent(attendanceListView);
                }

                // Postponing execution by 50ms
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setEnabled(true);
                        previousButton.setEnabled(true);
                    }
                }, 50);

            }
        }, startDate, endDate,type);

        // Before Honeycomb, execute already ran tasks in parallel; later versions make it serial,
        // so the thread pool is requested explicitly there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            attendanceTask.execute();
        } else {
            attendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    void initViews() {
        officeLocationProgress = (ProgressWheel) findViewById(R.id.progressOfficeLocation);
        otherLocationProgress = (ProgressWheel) findViewById(R.id.progressOtherLocation);
        titleView = (TextView) findViewById(R.id.tfTitle);
        usernameView = (TextView) findViewById(R.id.tfUsername);
        attendanceListView = (ListView) findViewById(R.id.lvAttendanceLog);
        selectedDateView = (TextView) findViewById(R.id.tvSelectedDate);
        inOfficeCountView = (TextView) findViewById(R.id.tvInOfficeLocationCount);
        otherCountView = (TextView) findViewById(R.id.tvOtherLocationCount);
        attendanceListView = (ListView) findViewById(R.id.lvAttendanceLog);
        previousButton = (ImageView) findViewById(R.id.imgPrevious);
        nextButton = (ImageView) findViewById(R.id.imgNext);

        attendanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String zoneName,wardName="";
                // A missing or empty zone or ward name is sent to the map screen as "00-Other"
                // rather than as null or empty.
                if(attendances.get(position).getZoneName()!=null&&!TextUtils.isEmpty(attendances.get(position).getZoneName())){
                    zoneName=attendances.get(position).getZoneName();
                }
                else{
                    zoneName="00-Other";
                }
                if(attendances.get(position).getWardName()!=null&&!TextUtils.isEmpty(attendances.get(position).getWardName())){
                    wardName=attendances.get(position).getWardName();
                }
                else{
                    wardName="00-Other";
                }
                // Rows are looked up directly in attendances by position, because the adapter's
                // getItem returns null.
                InnerAttendance attendance = attendances.get(position);

                Intent intent = new Intent(SupervisoreAttendanceLogActivity.this, GPSAttendanceMapActivity.class);
                intent.putExtra("extra.location", new LatLng(attendance.getLatitude(), attendance.getLongitude()));
                intent.putExtra("extra.address", attendance.getAddress());
                intent.putExtra("extra.notes", attendance.getNotes());
                intent.putExtra("extra.attendance.id", attendance.getId());
                intent.putExtra("zone_name",zoneName);
                intent.putExtra("ward_name",wardName);


                // The map screen is always opened with delete rights here. A deletion there can
                // come back through the "attendance_deleted" broadcast that reloads this list.
                intent.putExtra("delete_rights", true);

                startActivity(intent);

            }
        });

        // Set name and date
        AppPreferences pref = UMApp.getInstance().getPreferences();
        usernameView.setText(pref.getFirstName() + " " + pref.getLastName());


        // The screen starts on the current month; selectedDate holds this instant for the arrow
        // handlers.
        Calendar c = Calendar.getInstance();
        selectedDate = c.getTime();


        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        // Set initial date label
        selectedDateView.setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + c.get(Calendar.YEAR));

        // Starts empty so the adapter can report a count of 0 before the first load returns.
        attendances = new ArrayList<InnerAttendance>();
        adapter = new AttendanceAdapter();
        attendanceListView.setAdapter(adapter);
        titleView.setText(title);
    }

    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Parses a server timestamp of the form yyyy-MM-ddTHH:mm:ss as UTC and returns it in the
     * device's time zone as dd-MM-yyyy hh:mm with AM/PM. For example, with the device set to
     * UTC+5:30, 09:00:00 UTC becomes 02:30 PM.
     */
    public String formatTime(String dateString) {

        String date = null;
        try {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            s.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedDate = null;
            try {
                parsedDate = s.parse(dateString);

            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            s = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            s.setTimeZone(TimeZone.getDefault());
            date = s.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Returns true when offline; the helper name says it also shows a no-internet message in that
     * case.
     */
    protected boolean isNetworkUnavailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Sets the list height to the sum of all its rows plus the dividers, so every row shows
     * without the list scrolling itself. This is needed when it sits inside a scrolling parent.
     * Each row is measured within the list's width, so rows that wrap text get their full height.
     */
    public void setListViewHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int height = 0;
        for (int position = 0; position < adapter.getCount(); position++) {
            // Passing null for the reused view makes the adapter inflate a fresh row for each
            // position, so every row is measured from its own content.
            View listItem = adapter.getView(position, null, listView);
            // Before the list is laid out its width is 0, so the row is measured without a width
            // limit; afterwards it is limited to the list width.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED), 0);
            height += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per row, which is one more than the gaps between rows and leaves a
        // divider's height of slack.
        params.height = height + (listView.getDividerHeight() * adapter.getCount());
        listView.setLayoutParams(params);
    }

    /**
     * Binds each record to a striped row showing punch-in time, punch-out time and an icon for
     * in-office or other location; it reads the activity's attendances list directly.
     */
    public class AttendanceAdapter extends BaseAdapter {

        private class ViewHolder {
            TextView dateView;
            ImageView locationIndicator;
            TextView timeView;
            LinearLayout itemLayout;
        }

        @Override
        public int getCount() {
            return attendances.size();
        }

        /**
         * Item and id are not used; callers index attendances by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list offers no recycled view; recycled rows
            // reuse the ViewHolder stored in their tag.
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_supervisor_attendance_log, null);
                holder = new ViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.textDate);
                holder.timeView = (TextView) convertView.findViewById(R.id.textTime);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.llAttendaceItem);
                holder.locationIndicator = (ImageView) convertView.findViewById(R.id.imgLocationIndicator);

                holder.locationIndicator.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even positions get white and odd positions light gray, so the stripes follow the
            // position rather than the record.
            if (position % 2 == 0) {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.gray_ea));
            }


            InnerAttendance attendance = attendances.get(position);


            // Despite the field names, dateView shows the formatted punch-in time and timeView the
            // formatted punch-out time.
            holder.dateView.setText(formatTime(attendance.getPunch_in_time()));
            holder.timeView.setText(formatTime(attendance.getPunch_out_time()));

            if (attendance.isInOffice()) {
                holder.locationIndicator.setImageResource(R.drawable.icon_is_current_location_small);
            } else {
                holder.locationIndicator.setImageResource(R.drawable.icon_other_location_small);
            }

            return convertView;
        }

    }


    /**
     * Moves forward one month and reloads, but stops at the month that is current on the device.
     * In that case the arrows are enabled again right away, with no reload.
     */
    public void onClickNextDate(View view) {

        nextButton.setEnabled(false);
        previousButton.setEnabled(false);

        // Stop at the current month
        Calendar c = Calendar.getInstance();
        CharSequence selDate = selectedDateView.getText();
        // Compares the label text, not the month and year fields, so it depends on the label
        // having been built in the same "<month>,<year>" format.
        if (selDate.equals(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + c.get(Calendar.YEAR))) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
            return;
        }

        // Calendar.add rolls the year over, so moving forward from December gives January of the
        // next year.
        c.setTime(selectedDate);
        c.add(Calendar.MONTH, +1); // add one month
        selectedDate = c.getTime();


        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        selectedDateView.setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + c.get(Calendar.YEAR));


        loadAttendance();
    }

    /**
     * Moves back one month with no lower limit and reloads; the arrows are enabled again by
     * loadAttendance.
     */
    public void onClickPreviousDate(View view) {
        nextButton.setEnabled(false);
        previousButton.setEnabled(false);
        // currently shown month
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
        c.add(Calendar.MONTH, -1); // subtract one month
        selectedDate = c.getTime();


        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        selectedDateView.setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "," + c.get(Calendar.YEAR));


        loadAttendance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisore_attendance_log);
        Bundle bundle = this.getIntent().getExtras();
        // type is read only when a "title" extra is present; otherwise it stays null.
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title", "");
            type = bundle.getString("type", "");
        }
        initViews();
        loadAttendance();
        // The receiver is registered after the first load and unregistered in onDestroy; each
        // matching broadcast reloads the currently selected month.
        LocalBroadcastManager.getInstance(this).registerReceiver(attendanceDeletedReceiver, new IntentFilter("attendance_deleted"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(attendanceDeletedReceiver);
    }


    private BroadcastReceiver attendanceDeletedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits the action; this case-insensitive check repeats it before
            // reloading.
            if(action.equalsIgnoreCase("attendance_deleted")){
                loadAttendance();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
}
