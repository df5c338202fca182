/*
 * Shows one field user's attendance records for a chosen month, with counts and two animated
 * wheels that split them between the office and other locations. initViews sets up the views and
 * selects the current month. onResume, both month arrows and a local "attendance_deleted"
 * broadcast all call loadAttendance, which builds the month's date range and runs an
 * AttendanceListTask. The task's callback fills the shared attendances list, which the inner
 * adapter reads for each row and the row click handler reads to open GPSAttendanceMapActivity.
 * Clicking an arrow disables both arrows. loadAttendance re-enables them when loading is blocked,
 * when the request fails, and two seconds after any non-cancelled result.
 */
package com.fendevel.smartcity311.fieldapp.gps;

import app.util.ActivityUtils;
import app.util.AppPreferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import android.view.View.MeasureSpec;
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
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.network.result.AttendanceListResult;
import com.fendevel.smartcity311.network.result.InnerAttendance;
import com.fendevel.smartcity311.view.ProgressWheel;

import app.dialog.MessageDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import app.task.AttendanceListTask;

import app.task2.ApiTask;

public class AttendanceLogActivity extends Activity {
    private TextView usernameView;
    private TextView inOfficeCountView, otherLocationCountView;
    private ListView attendanceListView;
    private TextView selectedDateView;
    /**
     * These hold the zero-based Calendar month and the year being shown. loadAttendance builds its
     * date range from them, and the arrow handlers change them together with selectedDate.
     */
    int selectedYear, selectedMonth;
    /**
     * This is the latest task started. Each callback reads its own task through currentTask, not
     * through this field.
     */
    private AttendanceListTask attendanceTask;
    private ProgressDialog progressDialog;
    /**
     * The adapter and the click listener share this list. It starts empty in initViews, and each
     * successful load replaces it, with an empty list when the result is null.
     */
    List<InnerAttendance> attendances;
    AttendanceListAdapter attendanceAdapter;
    Date selectedDate;
    /**
     * Formats both ends of the requested range as year-month-day. The fixed Locale.US keeps the
     * output independent of the device locale.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);
    private ProgressWheel officeProgressWheel, otherProgressWheel;
    /**
     * These flags are set while an animation thread runs, so a new load does not start a second
     * thread for the same wheel. The progress fields grow by 5 per wheel step toward targets
     * measured out of 360.
     */
    boolean officeWheelRunning = false, otherWheelRunning = false;
    int officeProgress = 0, otherProgress = 0;
    int officeTarget, otherTarget;
    private TextView titleView;
    /**
     * The screen title comes from the "title" extra in onCreate, before initViews puts it on
     * titleView. It stays empty without that extra.
     */
    String title = "";

    ImageView previousButton, nextButton;

    /**
     * Reloads the selected month whenever the local "attendance_deleted" broadcast arrives.
     * onCreate registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver attendanceDeletedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("attendance_deleted")) {
                loadAttendance();
            }

        }

    };

    /**
     * Fetches the selected month's records and refreshes the counts, wheels and list. When the
     * request is blocked, it only re-enables the arrows. Otherwise it shows a modal progress
     * dialog and runs the task in the background. The callback ignores results that arrive after
     * the activity is finishing or destroyed, dismisses the dialog, and stops on cancellation.
     */
    void loadAttendance() {
        if (isRequestBlocked()) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
            return;
        }

        // Set date range.
        GregorianCalendar calendar = new GregorianCalendar(selectedYear, selectedMonth, 1);

        // GregorianCalendar takes the zero-based month, so month 0 with day 1 is the first of
        // January of selectedYear. The start string is that first day.
        Date startDate = new Date(calendar.getTime().getTime());
        String start_date = dateFormat
                .format(startDate);

        Calendar c = Calendar.getInstance();
        c.set(selectedYear, selectedMonth, 1);
        // The day is set to 1 first, so the calendar sits in the selected month. getActualMaximum
        // then gives that month's length (28 to 31, leap years included), so a 30-day month ends
        // on day 30. The time of day left over from getInstance is dropped by the date-only
        // format.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date endDate = c.getTime();
        String end_date = dateFormat
                .format(endDate);

        // A dialog left by an earlier load is dismissed so that repeated loads from the arrows,
        // resume or the broadcast do not stack dialogs. The new dialog cannot be cancelled, so the
        // screen waits for the callback.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // The listener is created before the task exists, so it reads the task from this holder
        // once the assignment below fills it. Each call has its own holder, so a callback reads
        // its own task's result even if a later load has replaced attendanceTask.
        final AttendanceListTask[] currentTask = new AttendanceListTask[1];
        attendanceTask = new AttendanceListTask(
                AttendanceLogActivity.this, new ApiTask.ResultListener() {
                    @Override
                    public void onResult(boolean success, boolean cancelled) {
                        if (isFinishing())
                            return;

                        // isDestroyed exists only from API 17, hence the version check. Either
                        // way, a dead activity's views and dialog are left alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
                            return;

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // A cancelled task leaves the list and the counts as they were.
                        if (cancelled)
                            return;

                        AttendanceListResult result = currentTask[0]
                                .getResult();

                        if (success) {
                            if (result != null) {
                                attendances = result
                                        .getAttendances();

                                // Count in and outside attendance.
                                if (attendances.size() > 0) {
                                    // Every record lands in exactly one of the two counts, so the
                                    // total equals the list size and is never zero in this branch.
                                    int insideCount = 0, outsideCount = 0;
                                    for (InnerAttendance attendance : attendances) {
                                        if (attendance.isInOffice())
                                            insideCount++;
                                        else
                                            outsideCount++;
                                    }

                                    inOfficeCountView.setText(insideCount + "");
                                    otherLocationCountView.setText(outsideCount + "");

                                    // Calculate each share of the full wheel
                                    // and animate the progress wheels.
                                    int total = insideCount + outsideCount;
                                    // Each count becomes its share of 360 with integer division.
                                    // For example, 3 in office and 1 elsewhere gives 270 and 90,
                                    // and 1 and 2 gives 120 and 240.
                                    int officePercentage = insideCount * 360
                                            / total;
                                    officeTarget = officePercentage;
                                    // Runs on its own thread. Each pass advances the wheel one
                                    // step, adds 5 to officeProgress and sleeps 15 ms. A target of
                                    // 270 takes 54 steps, about 0.8 s, and a target of 122 stops
                                    // after 25 steps at 125. officeTarget is read on every pass.
                                    Runnable officeRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            officeWheelRunning = true;
                                            while (officeProgress < officeTarget) {
                                                officeProgressWheel.incrementProgress();
                                                officeProgress += 5;
                                                try {
                                                    Thread.sleep(15);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            officeWheelRunning = false;
                                        }
                                    };

                                    // Office location progress wheel.
                                    if (!officeWheelRunning) {
                                        // Only an idle wheel is reset and restarted. A thread
                                        // still running from an earlier load keeps its progress
                                        // and runs on toward the new officeTarget, or stops if it
                                        // is already past it.
                                        officeProgress = 0;
                                        officeProgressWheel.resetCount();
                                        // The flag is set here as well as in run, so a load
                                        // arriving before the new thread starts cannot launch a
                                        // second thread.
                                        officeWheelRunning = true;
                                        new Thread(officeRunnable).start();
                                    }

                                    // Other locations progress wheel.

                                    int otherPercentage = outsideCount * 360
                                            / total;
                                    otherTarget = otherPercentage;
                                    // Same animation as the office wheel, driven by otherProgress
                                    // and otherTarget.
                                    Runnable otherRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            otherWheelRunning = true;
                                            while (otherProgress < otherTarget) {
                                                otherProgressWheel.incrementProgress();
                                                otherProgress += 5;
                                                try {
                                                    Thread.sleep(15);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            otherWheelRunning = false;
                                        }
                                    };
                                    if (!otherWheelRunning) {
                                        otherProgress = 0;
                                        otherProgressWheel.resetCount();
                                        otherWheelRunning = true;
                                        new Thread(otherRunnable).start();
                                    }

                                    // If there is no data then
                                    // reset the progress wheels.
                                } else {
                                    // An empty month clears both wheels and shows zero in both
                                    // counts.
                                    officeProgressWheel.resetCount();
                                    otherProgressWheel.resetCount();
                                    inOfficeCountView.setText("0");
                                    otherLocationCountView.setText("0");
                                }
                            } else {
                                // Result is null.
                                attendances = new ArrayList<InnerAttendance>();
                            }

                            // The adapter reads the attendances field on every call, so replacing
                            // the list and notifying is enough. The list is then resized to the
                            // new rows.
                            attendanceAdapter.notifyDataSetChanged();

                            setListViewHeight(attendanceListView);
                        } else {
                            // On failure the arrows come back at once; the delayed re-enable below
                            // also runs.
                            nextButton.setEnabled(true);
                            previousButton.setEnabled(true);

                            if (result != null && result.getError() != null) {
                                if (result.getError().getCode() == 104) {
                                    String url = result.getError().getMessage();
                                    if (!url.startsWith("http://")
                                            && !url.startsWith("https://"))
                                        url = "http://" + url;

                                    Intent i = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(url));
                                    startActivity(i);
                                } else if (result.getError().getCode() == 302) {
                                    // For error 302 the message is shown in a dialog. Pressing OK
                                    // clears the logged-in flag, starts FieldAppHomeScreenActivity
                                    // with NEW_TASK and CLEAR_TOP, and finishes this screen. Other
                                    // error codes show nothing.
                                    final MessageDialog messageDialog = new MessageDialog(
                                            AttendanceLogActivity.this);
                                    messageDialog.setMessage(result.getError()
                                            .getMessage());

                                    messageDialog
                                            .setOnOkClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    messageDialog.dismiss();
                                                    UMApp.getInstance()
                                                            .getAppPreferences()
                                                            .setLoggedIn(false);
                                                    Intent intent = new Intent(
                                                            AttendanceLogActivity.this,
                                                            FieldAppHomeScreenActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                    messageDialog.show();
                                }
                            }
                        }

                        // Runs after every non-cancelled result, so after a success the arrows
                        // stay disabled for two more seconds.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                nextButton.setEnabled(true);
                                previousButton.setEnabled(true);
                            }
                        }, 2000);

                    }
                }, start_date, end_date);
        currentTask[0] = attendanceTask;

        // From API 11 the default execute() runs AsyncTasks one at a time. Naming the thread pool
        // keeps this load from queueing behind other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            attendanceTask.execute();
        else
            attendanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the views, wires up row clicks, shows the user's first and last name from
     * AppPreferences, and selects the current month. attendances gets an empty list before the
     * adapter is set, so getCount works before the first load, which onResume starts.
     */
    void initViews() {
        officeProgressWheel = (ProgressWheel) findViewById(R.id.progressOfficeLocation);
        otherProgressWheel = (ProgressWheel) findViewById(R.id.progressOtherLocation);
        titleView = (TextView) findViewById(R.id.tfTitle);
        usernameView = (TextView) findViewById(R.id.tfUsername);
        attendanceListView = (ListView) findViewById(R.id.lvAttendanceLog);
        selectedDateView = (TextView) findViewById(R.id.tvSelectedDate);
        inOfficeCountView = (TextView) findViewById(R.id.tvInOfficeLocationCount);
        otherLocationCountView = (TextView) findViewById(R.id.tvOtherLocationCount);
        attendanceListView = (ListView) findViewById(R.id.lvAttendanceLog);
        previousButton = (ImageView) findViewById(R.id.imgPrevious);
        nextButton = (ImageView) findViewById(R.id.imgNext);

        attendanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A missing or empty zone or ward name is sent as "00-Other"; TextUtils.isEmpty
                // also covers null.
                String zoneName = attendances.get(position).getZoneName() != null && !TextUtils.isEmpty(attendances.get(position).getZoneName()) ? attendances.get(position).getZoneName() : "00-Other";
                String wardName = attendances.get(position).getWardName() != null && !TextUtils.isEmpty(attendances.get(position).getWardName()) ? attendances.get(position).getWardName() : "00-Other";
                // Rows are read from attendances by position because the adapter's getItem returns
                // null.
                InnerAttendance innerAttendance = attendances
                        .get(position);

                Intent intent = new Intent(AttendanceLogActivity.this,
                        GPSAttendanceMapActivity.class);

                intent.putExtra(
                        "extra.location",
                        new LatLng(innerAttendance.getLatitude(), innerAttendance.getLongitude()));
                // The office address is used when the record has office info with a non-empty
                // address. Otherwise the record's own address is sent.
                intent.putExtra(
                        "extra.address", innerAttendance.getOfficeInfo() != null && innerAttendance.getOfficeInfo().getAddress() != null && !innerAttendance.getOfficeInfo().getAddress().isEmpty() ? innerAttendance.getOfficeInfo().getAddress() : innerAttendance.getAddress());
                intent.putExtra(
                        "extra.notes",
                        innerAttendance.getNotes());
                intent.putExtra("extra.attendance.id", innerAttendance.getId());
                intent.putExtra("zone_name", zoneName);
                intent.putExtra("ward_name", wardName);

                startActivity(intent);
            }
        });

        AppPreferences settings = UMApp.getInstance().getAppPreferences();
        usernameView.setText(settings.getFirstName() + " " + settings.getLastName());
        Calendar c = Calendar.getInstance();
        selectedDate = c.getTime();
        selectedMonth = c.get(Calendar.MONTH);
        selectedYear = c.get(Calendar.YEAR);
        // The label is the full US-English month name, a comma and the year. onClickNextDate
        // compares against this exact format.
        selectedDateView.setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)
                + "," + c.get(Calendar.YEAR));
        attendances = new ArrayList<InnerAttendance>();
        attendanceAdapter = new AttendanceListAdapter();
        attendanceListView.setAdapter(attendanceAdapter);
        titleView.setText(title);
    }

    public void btnBackClick(View v) {
        finish();
    }

    // Returns true when loading must not start.
    protected boolean isRequestBlocked() {
        return ActivityUtils
                .showNoInternetIfOffline(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_log);
        // The title has to be read before initViews puts it on the title view. The first load
        // happens in onResume, which follows onCreate.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("title"))
            title = b.getString("title", "");

        initViews();

        // Because LocalBroadcastManager is used, only broadcasts sent inside this app reach the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(attendanceDeletedReceiver,
                new IntentFilter("attendance_deleted"));
    }

    /**
     * Rows come straight from the outer attendances field, so the count and the rows follow
     * whichever list the last load stored. getItem and getItemId return fixed placeholders.
     */
    public class AttendanceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return attendances.size();
        }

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
            AttendanceViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row keeps its child views in a holder stored as its tag, so recycled rows skip
            // findViewById. Inflating with a null parent ignores the row root's layout parameters.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_attendance_log,
                        null);
                viewHolder = new AttendanceViewHolder();

                viewHolder.dateView = (TextView) convertView
                        .findViewById(R.id.textDate);

                viewHolder.timeView = (TextView) convertView
                        .findViewById(R.id.textTime);

                viewHolder.notesView = (TextView) convertView
                        .findViewById(R.id.textNotes);

                viewHolder.itemLayout = (LinearLayout) convertView
                        .findViewById(R.id.llAttendaceItem);

                viewHolder.locationIndicatorView = (ImageView) convertView
                        .findViewById(R.id.imgLocationIndicator);

                viewHolder.locationIndicatorView.setVisibility(View.VISIBLE);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AttendanceViewHolder) convertView.getTag();
            }

            // Even positions use white and odd positions gray_ea, giving striped rows.
            if (position % 2 == 0)
                viewHolder.itemLayout.setBackgroundColor(getResources()
                        .getColor(R.color.white));
            else
                viewHolder.itemLayout.setBackgroundColor(getResources()
                        .getColor(R.color.gray_ea));

            InnerAttendance innerAttendance = attendances.get(position);
            viewHolder.dateView.setText(innerAttendance.getDate());
            viewHolder.timeView.setText(innerAttendance.getTime());
            viewHolder.notesView.setText(innerAttendance.getNotes());
            // The icon separates office records from the others, matching the two counts.
            if (innerAttendance.isInOffice())
                viewHolder.locationIndicatorView
                        .setImageResource(R.drawable.icon_is_current_location_small);
            else
                viewHolder.locationIndicatorView
                        .setImageResource(R.drawable.icon_other_location_small);

            return convertView;
        }

        private class AttendanceViewHolder {
            TextView dateView, timeView, notesView;
            ImageView locationIndicatorView;
            LinearLayout itemLayout;
        }
    }

    // Calculate list view height
    public void setListViewHeight(ListView l) {
        // Builds and measures every row afresh, limiting the width to the list's width once it has
        // one and leaving the height unbounded. The sum of the row heights plus one divider per
        // row becomes the list's height, so every row fits. For example, 3 rows of 60 px with 2 px
        // dividers give 186 px.
        ListAdapter mAdapter = l.getAdapter();
        if (mAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, l);

            // Before the first layout the list's width is 0, so rows are measured without a width
            // limit.
            mView.measure(
                    MeasureSpec.makeMeasureSpec(l.getWidth(), l.getWidth() > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = l.getLayoutParams();
        params.height = totalHeight + (l.getDividerHeight() * mAdapter.getCount());
        l.setLayoutParams(params);
    }

    /**
     * Moves one month forward unless the label already shows the current month, so the selection
     * never passes the current month. The early return re-enables the arrows; otherwise
     * loadAttendance does.
     */
    public void onClickNextDate(View view) {
        nextButton.setEnabled(false);
        previousButton.setEnabled(false);
        Calendar calNow = Calendar.getInstance();
        if (selectedDateView.getText().equals(calNow.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + ","
                + calNow.get(Calendar.YEAR))) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
            return;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            // From day 31, Calendar.add lands on the last day of a shorter next month rather than
            // overflowing. Only the month and year are used afterwards.
            calendar.add(Calendar.MONTH, 1);
            selectedDate = calendar.getTime();
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedDateView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                    Locale.US) + "," + calendar.get(Calendar.YEAR));

            loadAttendance();
        }
    }

    /**
     * Moves one month back with no lower limit, then reloads.
     */
    public void onClickPreviousDate(View view) {
        nextButton.setEnabled(false);
        previousButton.setEnabled(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendar.add(Calendar.MONTH, -1);
        selectedDate = calendar.getTime();
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedDateView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG,
                Locale.US) + "," + calendar.get(Calendar.YEAR));

        loadAttendance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(attendanceDeletedReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, the first one included, so returning from another screen fetches
        // the month again.
        loadAttendance();
    }
}
