/*
 * Two wheels over the same 24 hour labels, where a wheel position equals the hour. The hour fields
 * start from UserConfig values chosen by setType, move with each finished fling, and are turned
 * back into text by getStartTime and getEndTime through ScheduleUtil. init calls setType with
 * SEDENTARY, so a later setType reloads both hours and selections.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.ScheduleUtil;
import com.galnelor.zeroner.view.TosGallery;
import com.galnelor.zeroner.view.WheelView;

import java.util.ArrayList;

/**
 * Two hour wheels, start and end, each showing "HH:00". The type says which stored range they
 * start on: the sedentary reminder's or the backlight's.
 */
public class SedentaryPickerView extends LinearLayout implements TosGallery.OnEndFlingListener {

    public enum TypeSedentary {
        SEDENTARY, BACKLIGHT
    }

    private WheelView startWheel;
    private WheelView endWheel;
    private int startHour;
    private int endHour;

    public SedentaryPickerView(Context context) {
        super(context);
        init();
    }

    public SedentaryPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        ArrayList<String> hours = new ArrayList<String>();
        // Item i is hour i, 0..23, so positions and hours need no offset.
        for (int i = 0; i < 24; i++) {
            hours.add(ScheduleUtil.getStringTime(i, 0));
        }
        // Both wheels are given the same list object.
        startWheel = addWheel(hours);
        endWheel = addWheel(hours);
        setType(TypeSedentary.SEDENTARY);
    }

    private WheelView addWheel(ArrayList<String> hours) {
        WheelView wheel = new WheelView(getContext());
        wheel.setOnEndFlingListener(this);
        wheel.setUnselectedAlpha(0.3f);
        wheel.setItems(hours);
        addView(wheel, new LayoutParams(0, (int) (250 * getResources().getDisplayMetrics().density), 1));
        return wheel;
    }

    public void setType(TypeSedentary type) {
        UserConfig config = UserConfig.getInstance(getContext());
        if (type == TypeSedentary.BACKLIGHT) {
            startHour = config.getBackLightStartTime();
            endHour = config.getBackLightEndTime();
        } else {
            startHour = config.getStartHour();
            endHour = config.getEndHour();
        }
        // Stored hours are used directly as positions, so they must lie in 0..23.
        startWheel.setSelection(startHour);
        endWheel.setSelection(endHour);
    }

    /**
     * "09:00" for 9 o'clock.
     */
    public String getStartTime() {
        return ScheduleUtil.getStringTime(startHour, 0);
    }

    /**
     * Minutes are always 0: only whole hours can be picked.
     */
    public String getEndTime() {
        return ScheduleUtil.getStringTime(endHour, 0);
    }

    @Override
    public void onEndFling(TosGallery v) {
        if (v == startWheel) {
            // Only the two wheels register this listener, so any wheel that is not the start wheel
            // is the end wheel.
            startHour = v.getSelectedItemPosition();
        } else {
            endHour = v.getSelectedItemPosition();
        }
    }
}
