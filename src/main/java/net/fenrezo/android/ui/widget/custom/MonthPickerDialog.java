/*
 * Turns the platform date picker dialog into a year-and-month picker. It hides the day column and
 * shows the selected year and month in the title. Callers pass only a year and a month, and the
 * day is fixed at 1. The title is set at construction and refreshed on every date change.
 */
package net.fenrezo.android.ui.widget.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;

public class MonthPickerDialog extends DatePickerDialog {

    public MonthPickerDialog(Context context, OnDateSetListener listener, int year, int month) {
        // Day 1 exists in every month, so any year and month pair gives a valid start date.
        this(context, listener, year, month, 1);
    }

    private MonthPickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, THEME_HOLO_LIGHT, listener, year, month, dayOfMonth);
        // Months are zero-based, so month 0 produces a title ending in 1月.
        setTitle(year + "年" + (month + 1) + "月");
        initMonthPicker();
    }

    public void initMonthPicker() {
        DatePicker datePicker = getDatePicker();
        // Hides the calendar view so only the spinners remain.
        datePicker.setCalendarViewShown(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the day spinner is looked up by the framework's internal id name
            // "day"; a zero id or a missing view leaves the picker unchanged.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = datePicker.findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }
        } else {
            // Before Lollipop, reflection scans the picker's declared fields and hides whichever
            // day field matches one of the two names.
            Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
            for (final Field datePickerField : datePickerFields) {
                if (datePickerField.getName().equals("mDayPicker") || datePickerField.getName().equals("mDaySpinner")) {
                    datePickerField.setAccessible(true);
                    Object dayPicker;
                    try {
                        dayPicker = datePickerField.get(datePicker);
                        ((View) dayPicker).setVisibility(View.GONE);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle(year + "年" + (month + 1) + "月");
    }

}
