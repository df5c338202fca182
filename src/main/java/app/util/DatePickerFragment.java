/*
 * Date picker dialog that opens on today, can forbid dates before or after now, and reports the
 * chosen date to the hosting activity as zero-padded day and month strings. onDateSet converts the
 * picker's values and passes them to setSelectedDate, which notifies the listener and fills an
 * optional TextView.
 */
package app.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    DateSelectionListener listener;
    private boolean minDateRestricted=false , maxDateRestricted=false;

    TextView dateTextView;

    public void setSelectedDate(String day, String month, int year) {

        // listener is set only in onAttach, so the fragment must be attached to an activity before
        // a date is reported.
        listener.onDateSelected(day, month, year);

        if (dateTextView != null)
            dateTextView.setText(day + "-" + month + "-" + year);
    }

    public void setDateTextView(TextView dateTextView) {
        this.dateTextView = dateTextView;
    }

    public void setMaxDateLimit(boolean maxLimit) {

        this.maxDateRestricted = maxLimit;
    }

    public void setMinDateLimit(boolean minLimit) {

        this.minDateRestricted = minLimit;
    }

    public interface DateSelectionListener {
        void onDateSelected(String day, String month, int year);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // DateSelectionListener.
        listener = (DateSelectionListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                year, month, day);

        // Both limits are now minus one second, so the minimum allows today onwards and the
        // maximum allows today and earlier.
        if (minDateRestricted)
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        if (maxDateRestricted)
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);

        return dialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {

        // DatePicker months are zero-based, so January arrives as 0; e.g. month 2 and day 5 become
        // "03" and "05".
        month += 1;

        String selectedMonth = (month < 10) ? "0" + String.valueOf(month)
                : String.valueOf(month);
        String selectedDay = (day < 10) ? "0" + day : String.valueOf(day);

        this.setSelectedDate(selectedDay, selectedMonth, year);
    }

}
