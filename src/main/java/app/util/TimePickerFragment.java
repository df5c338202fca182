package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker in 12-hour form, starting at the current time. The hosting activity must implement
 * OnTimeSetListener or onAttach throws ClassCastException.
 */
public class TimePickerFragment extends DialogFragment implements
        TimePickerDialog.OnTimeSetListener {

    OnTimeSetListener listener;

    /**
     * Receives the hour on the 12-hour clock (12 for noon and midnight), the minutes padded to two
     * digits and "AM" or "PM".
     */
    public interface OnTimeSetListener {
        void onTimeSet(int hour, String minute, String amPm);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnTimeSetListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(), this, hour, minute, false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String amPm = hourOfDay < 12 ? "AM" : "PM";
        int hour = hourOfDay % 12;
        if (hour == 0)
            hour = 12;
        String selectedMinute = (minute < 10) ? "0" + minute : String.valueOf(minute);
        if (listener != null)
            listener.onTimeSet(hour, selectedMinute, amPm);
    }
}
