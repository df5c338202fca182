/*
 * Stand-in for com.whiteelephant.monthpicker.MonthPickerDialog (the "MonthAndYearPicker" library,
 * served by no package registry). It keeps the members the app calls: the Builder with the date
 * listener, the activated month and year, showMonthOnly, the year-changed listener and build().
 * The work is done plainly: an AlertDialog with a month picker (and a year picker unless
 * showMonthOnly was asked for); OK reports the chosen zero-based month and the year.
 */
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

/**
 * Builds an AlertDialog that holds a month picker showing the default locale's short month names
 * and, unless showMonthOnly was asked, a year picker. The library lets callers set the year range,
 * but this stub fixes it at 1900 to 2100 with no setter. The activated month and year are clamped
 * into range. In month-only mode the year picker is still built, so OK reports the clamped
 * activated year.
 */
public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int year);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private int activatedMonth;
        private int activatedYear;
        private int minYear = 1900, maxYear = 2100;
        private boolean monthOnly;
        private String title;
        private OnYearChangedListener yearChangedListener;

        public Builder(Context context, OnDateSetListener listener, int activatedYear, int activatedMonth) {
            this.context = context;
            this.listener = listener;
            this.activatedYear = activatedYear;
            this.activatedMonth = activatedMonth;
        }

        public Builder setActivatedMonth(int month) {
            this.activatedMonth = month;
            return this;
        }

        public Builder setActivatedYear(int year) {
            this.activatedYear = year;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showMonthOnly() {
            this.monthOnly = true;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            this.yearChangedListener = listener;
            return this;
        }

        public MonthPickerDialog build() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            final NumberPicker monthPicker = new NumberPicker(context);
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            String[] names = new String[12];
            System.arraycopy(new DateFormatSymbols().getShortMonths(), 0, names, 0, 12);
            monthPicker.setDisplayedValues(names);
            monthPicker.setValue(Math.max(0, Math.min(11, activatedMonth)));
            layout.addView(monthPicker);
            final NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setMinValue(minYear);
            yearPicker.setMaxValue(maxYear);
            yearPicker.setValue(Math.max(minYear, Math.min(maxYear, activatedYear)));
            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (yearChangedListener != null)
                        yearChangedListener.onYearChanged(newVal);
                }
            });
            if (!monthOnly)
                layout.addView(yearPicker);
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null)
                                listener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
                        }
                    });
            if (title != null)
                builder.setTitle(title);
            return new MonthPickerDialog(builder.create());
        }
    }
}
