/*
 * Screen for turning vacation mode on or off. onCreate reads the stored mode and, when it is on,
 * the saved VacationDate; initViews then fills the leave-type spinner, date labels and remarks
 * from it. The submit button either validates the form and sends an enable request, or sends a
 * disable request straight away, through a LeaveTask whose VacationModeResultCallback reports
 * back. Confirming the success dialog lets SaveVacationClickListener write the new state into
 * preferences and into the package-visible fields here, then call resetForm or
 * updateVacationModeUi.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.LeaveType;
import com.fendevel.smartcity311.model.VacationDate;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialog.MessageDialog;

import app.task2.LeaveTask;

public class VacationModeActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Toolbar toolbar;
    private TextView startDateText;
    private TextView endDateText;
    private TextView submitText;
    private Spinner leaveTypeSpinner;
    EditText remarksEdit;

    /**
     * The date labels, the strings saved in VacationDate and the text setDate builds by hand all
     * use this day-month-year pattern, so restoreDates can parse what was stored.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    /**
     * An empty value means no date is chosen, and validateInput rejects it. The Date fields below
     * hold the same day and seed the date picker.
     */
    private String startDateValue = "";
    private String endDateValue = "";

    private Date startDate;
    private Date endDate;

    private List<LeaveType> leaveTypes = new ArrayList<>();

    private ArrayAdapter<LeaveType> leaveTypeAdapter;

    private LinearLayout vacationModeLayout;

    /**
     * Set by SaveVacationClickListener after a successful request. It decides the submit label,
     * the overlay state and which request btnDoneClick sends.
     */
    boolean vacationModeOn = false;
    private String title;

    /**
     * Loaded only when vacation mode was on at creation and null otherwise, so the form then
     * starts from today's date and empty fields.
     */
    private VacationDate vacationDate;

    /**
     * Holds the latest request. It is package-visible because the result callback and
     * SaveVacationClickListener read its result and fields after it finishes.
     */
    LeaveTask vacationTask;

    /**
     * Shows a progress dialog that cannot be cancelled, then builds and starts a LeaveTask. Its
     * callback remembers whether this is an enable or disable request and dismisses the dialog
     * when the result arrives.
     */
    private void sendVacationRequest(boolean enableVacation) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        int message = enableVacation ? R.string.progress_enable_vacation_dialog_message : R.string.progress_disable_vacation_dialog_message;
        progressDialog.setMessage(getString(message));
        progressDialog.show();

        vacationTask = new LeaveTask(this, new VacationModeResultCallback(this, progressDialog, enableVacation));

        // Only an enable request carries form data. The values go into crossed setters: start date
        // as leave type, end date as from date and leave code as to date.
        // SaveVacationClickListener relies on exactly this mapping.
        if (enableVacation) {
            vacationTask.setReason(remarksEdit.getText().toString());
            vacationTask.setLeaveType(startDateValue);
            vacationTask.setFromDate(endDateValue);
            vacationTask.setToDate(""+((LeaveType) leaveTypeSpinner.getSelectedItem()).getCode());
        }


        // The half-day flag carries the enable choice: true when enabling, false when disabling.
        vacationTask.setHalfDay(enableVacation);


        // On Honeycomb and later, plain execute() would queue behind other AsyncTasks on the
        // serial executor. Naming the thread pool lets this request run alongside them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            vacationTask.execute();

        } else {
            vacationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Checks the fields in order and returns the message for the first missing one. An empty
     * string means the form is complete, which is how btnDoneClick reads it.
     */
    private String validateInput(){
        if (TextUtils.isEmpty(startDateValue)) {
            return getString(R.string.alert_please_select_start_date);
        } else if (TextUtils.isEmpty(endDateValue)) {
            return getString(R.string.alert_please_select_end_date);
        } else if (leaveTypeSpinner.getSelectedItemPosition() <= 0) {
            return getString(R.string.alert_please_select_leave_type);
        }  else if (TextUtils.isEmpty(remarksEdit.getText().toString())) {
            return getString(R.string.alert_please_enter_remark);
        }
        return "";
    }

    /**
     * Binds views, sets up the toolbar and fills the form from vacationDate. It must run after
     * onCreate has set title, vacationModeOn and vacationDate, which it reads.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        startDateText = (TextView) findViewById(R.id.textStartDate);
        endDateText = (TextView) findViewById(R.id.textEndDate);
        submitText = (TextView) findViewById(R.id.textSubmit);
        leaveTypeSpinner = (Spinner) findViewById(R.id.spLeaveType);
        remarksEdit = (EditText) findViewById(R.id.edRemarks);

        LinearLayout llStartDate = (LinearLayout) findViewById(R.id.llStartDate);
        LinearLayout llEndDate = (LinearLayout) findViewById(R.id.llEndDate);
        LinearLayout llLeaveType = (LinearLayout) findViewById(R.id.llLeaveType);
        LinearLayout llRemarks = (LinearLayout) findViewById(R.id.llRemarks);
        vacationModeLayout = (LinearLayout) findViewById(R.id.llVacationMode);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title == null ? getString(R.string.vacation_mode) : title);

        // If reading leave types fails, the error is only logged and the spinner gets no adapter.
        // validateInput then rejects every enable attempt.
        try {
            loadLeaveTypes();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        restoreDates();

        submitText.setText(getString(vacationModeOn ? R.string.disable_vacation_mode : R.string.enable_vacation_mode));

        // Saved remarks are shown with the cursor at their end and the field is made
        // non-focusable, so they cannot be edited while vacation mode holds them.
        if(vacationDate != null && vacationDate.getRemarks() != null && !TextUtils.isEmpty(vacationDate.getRemarks())){
            remarksEdit.setText(vacationDate.getRemarks());
            remarksEdit.setSelection(vacationDate.getRemarks().toString().length());
            remarksEdit.setFocusable(false);
        }

        updateVacationModeUi();
    }

    /**
     * Returns the form to its starting state: both dates today, the placeholder leave type and
     * empty remarks. SaveVacationClickListener calls it after vacation mode is disabled.
     */
    final void resetForm() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, d);

        // Calendar months are 0-based while setDate takes 1-based months, hence m + 1.
        setDate(y, m + 1, d, "start_date");
        setDate(y, m + 1, d, "end_date");

        leaveTypeSpinner.setSelection(0);

        remarksEdit.setText("");
    }

    /**
     * Fills each date from the saved VacationDate when it parses as dd-MM-yyyy, and from today
     * when there is no saved value or it fails to parse. Every branch sets startDate and endDate,
     * which showDatePickerDialog needs to be non-null.
     */
    private void restoreDates(){
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        if(vacationDate != null && vacationDate.getStartAt() != null && !TextUtils.isEmpty(vacationDate.getStartAt())){
            try {
                startDate = dateFormat.parse(vacationDate.getStartAt());
                // The stored string is kept as the value sent later, while the label shows it
                // reformatted from the parsed Date.
                startDateValue = vacationDate.getStartAt();
                startDateText.setText(dateFormat.format(startDate));
                startDateText.setTextColor(getResources().getColor(R.color.blue_text));
            } catch (ParseException e) {
                setDate(y, m + 1, d, "start_date");
                e.printStackTrace();
            }

        } else {
            setDate(y, m + 1, d, "start_date");
        }

        if(vacationDate != null && vacationDate.getEndAt() != null && !TextUtils.isEmpty(vacationDate.getEndAt())){
            try {
                endDate = dateFormat.parse(vacationDate.getEndAt());
                endDateValue = vacationDate.getEndAt();
                endDateText.setText(dateFormat.format(endDate));
                endDateText.setTextColor(getResources().getColor(R.color.blue_text));
            } catch (ParseException e) {
                setDate(y, m + 1, d, "end_date");
                e.printStackTrace();
            }

        } else {
            setDate(y, m + 1, d, "end_date");
        }

    }

    /**
     * Builds the spinner list from all LeaveType rows in the database, with a blank entry of code
     * 0 at index 0. The saved leave type is a code string matched case-insensitively against each
     * code; with no match the spinner stays on the placeholder.
     */
    private void loadLeaveTypes() throws SQLException {
        LeaveType blankLeaveType = new LeaveType();
        blankLeaveType.setName(getString(R.string.select_leave_type));
        blankLeaveType.setCode(0);

        leaveTypes = UMApp.getInstance().getDbHelper().getAll(LeaveType.class);
        leaveTypes.add(0, blankLeaveType);

        leaveTypeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_dropdown, R.id.tv_item, leaveTypes);
        leaveTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        leaveTypeSpinner.setAdapter(leaveTypeAdapter);

        leaveTypeSpinner.setOnItemSelectedListener(this);

        if(vacationDate != null && vacationDate.getLeaveType() != null && !TextUtils.isEmpty(vacationDate.getLeaveType())){
            for(int i = 0; i < leaveTypes.size(); i++){
                if(vacationDate.getLeaveType().equalsIgnoreCase(String.valueOf(leaveTypes.get(i).getCode()))){
                    leaveTypeSpinner.setSelection(i);

                    break;
                }
            }
        }
    }

    // month is 1-based here and is stored 0-based in the calendar, as showDatePickerDialog expects
    void setDate(int year, int month, int dayOfMonth, String tag) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Zero-pads day and month to produce the same text the date format parses. For example,
        // day 5 and month 3 give "05" and "-03", so the value reads "05-03-" followed by the year.
        String date = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        String mn = month <= 9 ? "-0" + month : "-" + month;
        // Any tag other than start_date, including null, updates the end date.
        if (tag != null && tag.equalsIgnoreCase("start_date")) {
            startDate = calendar.getTime();
            startDateValue = date + mn + "-" + year;
            startDateText.setText(startDateValue);
            startDateText.setTextColor(getResources().getColor(R.color.blue_text));
        } else {
            endDate = calendar.getTime();
            endDateValue = date + mn + "-" + year;
            endDateText.setText(endDateValue);
            endDateText.setTextColor(getResources().getColor(R.color.blue_text));
        }

    }

    /**
     * When vacation mode is on, the overlay layout is shown tinted and answers a tap with a notice
     * that vacation mode cannot be edited. When it is off, the layout is hidden, transparent and
     * has no listener. The submit label is refreshed in both cases.
     */
    public void updateVacationModeUi(){
        if(vacationModeOn){
            vacationModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MessageDialog messageDialog = new MessageDialog(VacationModeActivity.this);
                    messageDialog.setMessage(getString(R.string.alert_edit_vacation_mode));
                    messageDialog.show();
                }
            });
            vacationModeLayout.setBackgroundColor(getResources().getColor(R.color.gray_e6_tranparent));
            vacationModeLayout.setVisibility(View.VISIBLE);
        } else {
            vacationModeLayout.setOnClickListener(null);
            vacationModeLayout.setVisibility(View.INVISIBLE);
            vacationModeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        submitText.setText(getString(vacationModeOn ? R.string.disable_vacation_mode : R.string.enable_vacation_mode));
    }

    /**
     * With vacation mode on, the button disables it without checking the form. Otherwise the form
     * must pass validateInput before an enable request is sent, and a failing check shows its
     * message instead.
     */
    public void btnDoneClick(View view) {
        if(vacationModeOn){
            sendVacationRequest(false);
        } else {
            String alertMessage = validateInput();

            if (TextUtils.isEmpty(alertMessage)) {
                sendVacationRequest(true);
            } else {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(alertMessage);
                messageDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vacation_mode);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }

        // This must be set before initViews, which picks the submit label and overlay from it.
        vacationModeOn = UMApp.getInstance().getAppPreferences().isVacationModeEnabled();
        if(vacationModeOn){
           vacationDate = UMApp.getInstance().getAppPreferences().getVacationDate();
        }

        initViews();

    }

    /**
     * Colours the selected item's text: black for the placeholder at position 0 and blue for a
     * real leave type. The view can be null, hence the check.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (view != null) {
            TypefaceTextView textView = (TypefaceTextView) view.findViewById(R.id.tv_item);
            if (position == 0) {
                textView.setTextColor(Color.parseColor("#000000"));
            } else {
                textView.setTextColor(getResources().getColor(R.color.blue_text));
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen, and the event is still passed to the
            // superclass.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a date picker for the start or end date, chosen by the clicked view's tag and starting
     * from the Date currently held. The picker's 0-based month is shifted to 1-based before
     * setDate.
     */
    public void showDatePickerDialog(View v) {
        final String tag = (String) v.getTag();

        Calendar calendar = Calendar.getInstance();
        if(tag != null && tag.equalsIgnoreCase("start_date")){
            calendar.setTime(startDate);
        } else {
            calendar.setTime(endDate);
        }

        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int m, int day) {
                setDate(year, m+1, day, tag);
            }
        }, y, m, d);
        datePickerDialog.show();
    }

}
