/*
 * Shows a date picker set to the constructor's date and, on OK, reports the picked date both as a
 * Date and as yyyy-MM-dd text. The constructor only stores the date and picker type; initView
 * applies them once the layout's views exist, and onClick reads the picker back.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.galnelor.zeroner.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom sheet with a date picker that starts on the given date. OK hands the picked date and its
 * yyyy-MM-dd text to the listener.
 */
public class DatetimeDialog extends AbsCustomDialog implements View.OnClickListener {

    private OnConfirmListener onConfirmListener;
    private DatetimePickerView picker;
    /**
     * initView passes this to Calendar.setTime, so a null date fails there.
     */
    private Date date;
    private DatetimePickerView.Type type;

    public DatetimeDialog(Context context, Date date, DatetimePickerView.Type type) {
        super(context);
        this.date = date;
        this.type = type;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_datetime;
    }

    @Override
    public void initView() {
        picker = (DatetimePickerView) findViewById(R.id.datetime_picker);
        picker.setType(type);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH counts from 0 while the picker takes 1..12, so a March date gives MONTH 2
        // and is set as 3.
        picker.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn && onConfirmListener != null) {
            Date picked = picker.getDate();
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale; day 5 of March
            // comes out as year-03-05.
            onConfirmListener.OnConfirm(picked, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picked));
        }
        // Dismissing last lets the picker be read while the dialog is still up; cancel only
        // dismisses.
        dismiss();
    }

    @Override
    public int getWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void OnConfirm(Date date, String dateStr);
    }
}
