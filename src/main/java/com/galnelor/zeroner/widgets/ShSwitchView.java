package com.galnelor.zeroner.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on, with a white knob at the matching end. A tap
 * asks for the other state and tells the listener; setOn sets the state without telling it. While
 * changes are locked (setOnchange(false)) a tap still tells the listener what was asked, but the
 * switch stays as it is until the caller sets it.
 */
public class ShSwitchView extends View implements View.OnClickListener {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnSwitchStateChangeListener listener;
    private boolean isOn;
    private boolean onchange = true;

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public void setOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnchange(boolean onchange) {
        this.onchange = onchange;
    }

    @Override
    public void onClick(View v) {
        boolean wanted = !isOn;
        if (onchange) {
            setOn(wanted);
        }
        if (listener != null) {
            listener.onSwitchStateChange(wanted);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isOn ? Color.rgb(0x4C, 0xD8, 0x64) : Color.rgb(0xE5, 0xE5, 0xE5));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - h / 16;
        canvas.drawCircle(isOn ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
