/*
 * Three equal-width wheels built in code, with the chosen year, month and day kept in fields that
 * both set() and the fling callback update. Wheel positions map to values by offset: the year
 * position is year minus 1900, and the month and day positions are value minus 1. Every year or
 * month change refills the day wheel through fillDays, which also pulls the day back into the
 * month.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnelor.zeroner.view.TosGallery;
import com.galnelor.zeroner.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Year, month and day wheels side by side. Months are 1..12; the day wheel follows the length
 * of the chosen month.
 */
public class DatetimePickerView extends LinearLayout implements TosGallery.OnEndFlingListener {

    /**
     * DATE is the only kind: year, month and day.
     */
    public enum Type {
        DATE
    }

    /**
     * Year wheel position 0 is this year, and the wheel runs up to the current year as read at
     * construction.
     */
    private static final int MIN_YEAR = 1900;

    private Type type = Type.DATE;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * init calls set() with these, so the wheels show 1 January 1970 until a caller sets another
     * date.
     */
    private int year = 1970;
    private int month = 1;
    private int day = 1;

    public DatetimePickerView(Context context) {
        super(context);
        init();
    }

    public DatetimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        ArrayList<String> years = new ArrayList<String>();
        // The list ends at the current year, so no later year can be chosen.
        for (int i = MIN_YEAR; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            years.add(String.valueOf(i));
        }
        yearWheel.setItems(years);
        ArrayList<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            // Two-digit labels, so March shows as 03.
            months.add(String.format(Locale.ENGLISH, "%02d", i));
        }
        monthWheel.setItems(months);
        set(year, month, day);
    }

    private WheelView addWheel() {
        WheelView wheel = new WheelView(getContext());
        wheel.setOnEndFlingListener(this);
        wheel.setUnselectedAlpha(0.3f);
        // Height is 250 dp in pixels (500 px at density 2). Width 0 with weight 1 gives each of
        // the three wheels a third of the row.
        addView(wheel, new LayoutParams(0, (int) (250 * getResources().getDisplayMetrics().density), 1));
        return wheel;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * month is 1..12.
     */
    public void set(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // The position is an offset from MIN_YEAR, so 1990 selects position 90.
        yearWheel.setSelection(year - MIN_YEAR);
        monthWheel.setSelection(month - 1);
        fillDays();
    }

    /**
     * Refills the day wheel for the chosen month, moving the day back to the month's last one
     * when it is past it.
     */
    private void fillDays() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // clear() zeroes the other fields so getActualMaximum reflects only this month: February
        // of a leap year gives 29.
        cal.set(year, month - 1, 1);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day 31 with the month switched to April becomes 30.
        if (day > max) {
            day = max;
        }
        ArrayList<String> days = new ArrayList<String>();
        for (int i = 1; i <= max; i++) {
            days.add(String.format(Locale.ENGLISH, "%02d", i));
        }
        dayWheel.setItems(days);
        // Refilling the items is followed by restoring the selection to the possibly clamped day.
        dayWheel.setSelection(day - 1);
    }

    public Date getDate() {
        Calendar cal = Calendar.getInstance();
        // Clearing first makes the result local midnight of the picked day.
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTime();
    }

    @Override
    public void onEndFling(TosGallery v) {
        // Values change only when a fling ends. All three wheels register this listener, so a
        // wheel that is neither year nor month is the day wheel.
        int position = v.getSelectedItemPosition();
        if (v == yearWheel) {
            year = MIN_YEAR + position;
            fillDays();
        } else if (v == monthWheel) {
            month = position + 1;
            fillDays();
        } else {
            day = position + 1;
        }
    }
}
