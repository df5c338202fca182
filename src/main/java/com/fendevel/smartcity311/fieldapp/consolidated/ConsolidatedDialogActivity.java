/*
 * Lets the user pick a date range and a grouping, either project or contractor, and then opens the
 * consolidated summary with those choices. The two check boxes act as mutually exclusive options,
 * which onClickProject and onClickContractor keep in step. initDates sets a default range covering
 * the past month. selectDate opens a picker seeded with the current start or end date and writes
 * the chosen date back. Dates are held as Date objects, shown in "MMM dd, yyyy" form and sent in
 * "yyyy-MM-dd" form.
 */
package com.fendevel.smartcity311.fieldapp.consolidated;

import app.util.StringUtils;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ConsolidatedDialogActivity extends RoboActivity {
    private Date startDate;
    private Date endDate;
    private DateFormat displayFormat;
    private DateFormat apiDateFormat;

    @InjectView(R.id.cbProjectChecked)
    private CheckBox projectCheckBox;
    @InjectView(R.id.cbContractorChecked)
    private CheckBox contractorCheckBox;
    @InjectView(R.id.tfStartDate)
    private TypefaceTextView startDateText;
    @InjectView(R.id.tfEndDate)
    private TypefaceTextView endDateText;

    /**
     * Both formatters use Locale.US, so month names and digits do not follow the device language,
     * and the strings sent onward keep a fixed shape.
     */
    public ConsolidatedDialogActivity() {
        displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public void btnBackClick(View view) {
        finish();
    }

    public void onClickConsolidatedSummary(View view) {
        Intent intent = new Intent(this, ConsolidatedSummaryActivity.class);
        // After initDates and after either click handler, exactly one box is checked, so
        // "contractor" is sent whenever the project box is unchecked.
        intent.putExtra("aggregate_by", projectCheckBox.isChecked() ? "project" : "contractor");
        // initDates sets startDate and endDate in onCreate, so both are non-null by the time the
        // user can click.
        intent.putExtra("start_date", apiDateFormat.format(startDate));
        intent.putExtra("end_date", apiDateFormat.format(endDate));
        startActivity(intent);
    }

    public void onClickContractor(View view) {
        projectCheckBox.setChecked(false);
        contractorCheckBox.setChecked(true);
    }

    public void onClickProject(View view) {
        projectCheckBox.setChecked(true);
        contractorCheckBox.setChecked(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consolidated_dialog);
        initDates();
    }

    void initDates() {
        // Project grouping is the starting choice.
        projectCheckBox.setChecked(true);
        contractorCheckBox.setChecked(false);

        Calendar calendar = Calendar.getInstance();
        endDate = calendar.getTime();

        // Get Last Month
        calendar.add(Calendar.MONTH, -1);
        // Calendar.add clamps the day of the month, so starting from the 31st lands on the last
        // day of a shorter previous month.
        startDate = calendar.getTime();

        startDateText.setText(displayFormat.format(startDate));
        endDateText.setText(displayFormat.format(endDate));
    }

    public void selectDate(View view) {
        Calendar calendar = Calendar.getInstance();

        // If the view is neither date row, the picker opens on today's date.
        if (view.getId() == R.id.llStartDate) {
            calendar.setTime(startDate);
        }
        else if (view.getId() == R.id.llEndDate) {
            calendar.setTime(endDate);
        }

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // A fresh calendar starts at the current moment, so the chosen date keeps today's
                // time of day.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);

                String stringDate = displayFormat.format(calendar.getTime());

                // The listener captures view, so the same row id that seeded the picker also
                // decides which field gets updated.
                if (view.getId() == R.id.llStartDate) {
                    startDate = calendar.getTime();
                    startDateText.setText(stringDate);
                }
                else if (view.getId() == R.id.llEndDate) {
                    // A rejected end date leaves the current selection unchanged
                    if (StringUtils.isInvalidDate(ConsolidatedDialogActivity.this, calendar.getTime())) {
                        return;
                    }
                    endDate = calendar.getTime();
                    endDateText.setText(stringDate);
                }
            }
        };

        // DatePickerDialog and Calendar.MONTH both count months from zero, so the values pass
        // straight through here and in onDateSet with no adjustment.
        new DatePickerDialog(this,
                listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show();
    }
}
