/*
 * Lets the user pick a date range for the statistics screen, either from a fixed list of presets
 * or as a custom start/end pair, and then opens ViewAllaRenStatActivity. onCreate copies the
 * caller's title, type, parent_action, assigned_to and menuType extras into fields, and both
 * launch paths pass these on. Presets 0–4 and the custom path write their range into the app-wide
 * SearchFilter from UMApp before starting the next screen, and the custom path also puts the dates
 * in the intent. The custom range lives in startDate and endDate: selectDate fills them from a
 * date picker, updateDayCount normalizes them, and onApplyFilterClicked submits them.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.MessageDialog;

public class DateSelectionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Starts empty so that setupToolbar falls back to the default title string when the caller
     * sends none.
     */
    private String title = "";
    private String type;
    private String parentAction;
    private boolean assignedTo;

    //Date Range
    private ScrollView scrollView;
    private TypefaceTextView startDateView,endDateView,dateCountView;
    /**
     * Stays null until the user picks a start day, which is what onApplyFilterClicked checks
     * before applying.
     */
    private Date startDate;
    /**
     * Set to the current moment in setupViews, so it is already set before any picker or apply
     * handler can run.
     */
    private Date endDate;

    /**
     * Preset labels. The click handler maps list positions 0–6 to fixed ranges, so the order of
     * the date_selection array must match those positions.
     */
    private List<String> dateOptions = new ArrayList<>();
    private LinearLayout dateLayout;
    private ListView listView;
    /**
     * Only the value "water_scada" has an effect: it is then forwarded as the menuType extra on
     * launch.
     */
    private String menuType ="";

    private DateFormat displayDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);//eg. 'Jan 08, 2017'
    /**
     * Used to cut a Date down to its day and to compare days as text; yyyy-MM-dd strings sort in
     * the same order as the dates they stand for.
     */
    private DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Must run after onCreate has read the extras, since it chooses between the passed title and
     * the default string.
     */
    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title.isEmpty() ? getString(R.string.title_activity_date_selection) : title);
    }

    /**
     * Shows the inclusive number of days between startDate and endDate as "Days: n", whichever of
     * them is later. It also rewrites both fields to midnight of their own day, so any custom
     * range submitted afterwards starts and ends at the start of a day. Example: a start on the
     * 1st and an end on the 8th of a month give a difference of 7 and show "Days: 8".
     */
    private void updateDayCount() {
        try{
            // Truncate both dates to whole days before counting
            String dateFrom  = isoDateFormat.format(startDate);
            startDate =  isoDateFormat.parse(dateFrom);

            String dateTo   = isoDateFormat.format(endDate);
            endDate =  isoDateFormat.parse(dateTo);

            long start = 0;
            long end = 0;

            // Subtracts the earlier time from the later one, so diff is never negative whatever
            // order the dates are in.
            if (endDate.compareTo(startDate) > 0) {
                start = endDate.getTime();
                end = startDate.getTime();
            }else{
                start = startDate.getTime();
                end = endDate.getTime();
            }

            long diff = start - end;
            // Division by 86,400,000 ms, rounded, so a span that crosses a 23-hour DST day still
            // counts that day.
            diff =  Math.round(diff / (double) (1000 * 60 * 60 * 24));
            System.out.print(diff + " days, ");
            // Adds one so that both end days count; equal dates show "Days: 1".
            dateCountView.setText("Days: " + (diff + 1));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the preset labels, hides the custom range panel until preset 6 is chosen, and shows
     * today as the default end date.
     */
    void setupViews(){
        dateOptions = Arrays.asList(getResources().getStringArray(R.array.date_selection));
        scrollView = findViewById(R.id.scrollView);
        startDateView = findViewById(R.id.tfStartDate);
        endDateView = findViewById(R.id.tfEndDate);
        dateCountView = findViewById(R.id.tfDateCount);
        dateLayout = findViewById(R.id.llDate);
        dateLayout.setVisibility(View.GONE);

        // The custom end defaults to now, while the start is left null so the user has to choose
        // it.
        endDate = Calendar.getInstance().getTime();
        String endDay = displayDateFormat.format(endDate);
        endDateView.setText(endDay);

        listView = (ListView) findViewById(R.id.lvDate);
        listView.setAdapter(new DateOptionAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Collapses the custom panel first; only preset 6 shows it again further down.
                dateLayout.setVisibility(View.GONE);

                // Shared filter object. For presets the dates are passed only through this object,
                // never as intent extras.
                SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
                Intent filterApplyIntent = new Intent(DateSelectionActivity.this, ViewAllaRenStatActivity.class);
                filterApplyIntent.putExtra("date_filter_name", dateOptions.get(position));
                filterApplyIntent.putExtra("is_reset_date_enable", false);
                // On by default for every preset; preset 5 turns it off below.
                filterApplyIntent.putExtra("is_date_filter_enable", true);

                if(menuType.equals("water_scada")){
                    filterApplyIntent.putExtra("menuType", menuType);
                }

                // Today: start and end are the same instant, now.
                if (position == 0) {
                    Calendar calendar = Calendar.getInstance();

                    searchFilter.setDateStart(calendar.getTime());
                    searchFilter.setDateEnd(calendar.getTime());
                } else if(position == 1) {
                    // Yesterday: the same instant one day back, used for both ends.
                    Calendar last = Calendar.getInstance();
                    last.add(Calendar.DAY_OF_MONTH, -1);

                    searchFilter.setDateStart(last.getTime());
                    searchFilter.setDateEnd(last.getTime());
                } else if(position == 2) {
                    Calendar calendar = Calendar.getInstance();
                    Date today = calendar.getTime();
                    searchFilter.setDateEnd(today);

                    // Moves to the most recent Monday on or before today. The time of day is
                    // still "now", not midnight.
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    if (calendar.getTime().after(today)) {
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                    }
                    searchFilter.setDateStart(calendar.getTime());
                } else if(position ==3){
                    // Current month so far: the start is day 1 at the current time of day, and the
                    // end is now.
                    Calendar calendar = Calendar.getInstance();
                    searchFilter.setDateEnd(calendar.getTime());

                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    searchFilter.setDateStart(calendar.getTime());
                } else if(position == 4){
                    // Whole previous month
                    Calendar calendar = Calendar.getInstance();
                    // Example: run on the 15th of a month, the calendar moves to the 15th of the
                    // previous month, then to day 1 for the start, then to that month's last day
                    // for the end (28 or 29 for February, 31 for a 31-day month). Both ends keep
                    // the current time of day.
                    calendar.add(Calendar.MONTH, -1);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    searchFilter.setDateStart(calendar.getTime());

                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    searchFilter.setDateEnd(calendar.getTime());
                } else if(position==5){
                    // No date filter: the intent is still sent, and whatever dates the
                    // SearchFilter held before are left untouched.
                    filterApplyIntent.putExtra("is_date_filter_enable", false);
                } else if(position==6){
                    // Custom range: only reveals the pickers, then returns without launching
                    // anything.
                    dateLayout.setVisibility(View.VISIBLE);

                    // Posted so that the scroll to the bottom runs after the newly visible panel
                    // has been laid out, which lets it reach the panel.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    return;
                }

                // Extras common to presets 0–5, copied unchanged from what onCreate received.
                filterApplyIntent.putExtra("title", title);
                filterApplyIntent.putExtra("type", type);
                filterApplyIntent.putExtra("parent_action", parentAction);
                filterApplyIntent.putExtra("assigned_to", assignedTo);
                startActivity(filterApplyIntent);
            }
        });

        UMApp.applyListViewStyle(listView);
    }

    /**
     * Apply handler for the custom range. It requires a start date; endDate was already set by
     * setupViews. Besides writing to the shared SearchFilter, it sends both dates as extras
     * together with manual_filter true, which the preset path does not do.
     */
    public void onApplyFilterClicked(View view){
        if(startDate==null){
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage("Please select Start Date.");
            messageDialog.show();

            return;
        }

        SearchFilter searchFilter = UMApp.getInstance().getSearchFilter();
        searchFilter.setDateStart(startDate);
        searchFilter.setDateEnd(endDate);

        Intent filterApplyIntent = new Intent(DateSelectionActivity.this, ViewAllaRenStatActivity.class);
        filterApplyIntent.putExtra("is_reset_date_enable", false);
        filterApplyIntent.putExtra("date_filter_name", displayDateFormat.format(startDate)  + " - " + displayDateFormat.format(endDate));

        filterApplyIntent.putExtra("title", title);
        filterApplyIntent.putExtra("type", type);
        filterApplyIntent.putExtra("parent_action", parentAction);
        filterApplyIntent.putExtra("assigned_to", assignedTo);
        if(menuType.equals("water_scada")){
            filterApplyIntent.putExtra("menuType", menuType);
        }
        filterApplyIntent.putExtra("start_date", startDate);
        filterApplyIntent.putExtra("end_date", endDate);
        filterApplyIntent.putExtra("manual_filter", true);
        startActivity(filterApplyIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_selection);

        //Getting the data coming from the parent activity
        Bundle b = getIntent().getExtras();
        // Each extra is optional. A missing one keeps its field default: empty title and menuType,
        // null type and parentAction, false assignedTo.
        if(b!=null){
            if(b.containsKey("title")){
                title = b.getString("title");
            }
            if(b.containsKey("type")){
                this.type = b.getString("type");
            }
            if(b.containsKey("parent_action")){
                parentAction = b.getString("parent_action");
            }
            if (b.containsKey("assigned_to")) {
                assignedTo = b.getBoolean("assigned_to");
            }
            if (b.containsKey("menuType")) {
                menuType = b.getString("menuType");
            }
        }

        // Toolbar first, so that the title is set before the list and panels are built.
        setupToolbar();
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        int itemId = menuItem.getItemId();
        // The toolbar's up arrow behaves like back, and the event is still passed on to the
        // superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows a date picker for the start or end date
     *
     * @param view which was clicked view
     */
    public void selectDate(final View view) {
        // The picker opens on the current start or end date if that one is set, otherwise on
        // today.
        Calendar calendar = Calendar.getInstance();

        if (view.getId() == R.id.llStartDate) {
            if(startDate != null) {
                calendar.setTime(startDate);
            }
        } else if (view.getId() == R.id.llEndDate) {
            if(endDate != null) {
                calendar.setTime(endDate);
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                // Built from now, so the picked day keeps the current time of day; monthOfYear is
                // zero-based, like Calendar.MONTH.
                Calendar dat = Calendar.getInstance();
                dat.set(Calendar.YEAR, year);
                dat.set(Calendar.MONTH, monthOfYear);
                dat.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String selectedDay = displayDateFormat.format(dat.getTime());

                if(view.getId() == R.id.llStartDate){
                    // Compared as yyyy-MM-dd strings so that only the day counts: a start on the
                    // same day as the end is allowed, and a later day is rejected.
                    if (endDate != null && isoDateFormat.format(dat.getTime()).compareTo(isoDateFormat.format(endDate)) > 0) {
                        MessageDialog messageDialog = new MessageDialog(DateSelectionActivity.this);
                        messageDialog.setMessage("The start date should be before the end date.");
                        messageDialog.show();
                        return;
                    }
                    startDate = dat.getTime();
                    startDateView.setText(selectedDay);
                }else if(view.getId() == R.id.llEndDate){
                    // An end date before the start date is rejected, and the day count is not
                    // refreshed. A start date after the current end date is rejected above.
                    if (startDate != null && startDate.after(dat.getTime())) {
                        MessageDialog messageDialog = new MessageDialog(DateSelectionActivity.this);
                        messageDialog.setMessage("The end date should be after the start date.");
                        messageDialog.show();
                        return;
                    }else {
                        endDate = dat.getTime();
                        endDateView.setText(selectedDay);
                    }
                }

                // Runs after either accepted pick; the rejections above return before reaching it.
                updateDayCount();


            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Shows each preset label in an item_date_list row. Clicks are handled by position in
     * setupViews, so that handler does not use getItem and getItemId.
     */
    public class DateOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Treats a null list as empty, which leaves the list view blank.
            return dateOptions == null ? 0 : dateOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder viewHolder = null;
            // New rows are inflated and their TextView is cached in a holder; recycled rows reuse
            // the holder stored in the view's tag.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_date_list, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) view.findViewById(R.id.tfTitle);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String option = dateOptions.get(i);
            // Passes "UnKnown" as the fallback value for the label.
            viewHolder.titleView.setText(UMApp.getInstance().valueOrDefault(option, "UnKnown"));

            return view;
        }

        private class ViewHolder {
            private TextView titleView;
        }
    }
}
