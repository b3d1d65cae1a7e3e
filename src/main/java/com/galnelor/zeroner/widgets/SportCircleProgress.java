package com.galnelor.zeroner.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sport's completion ring around its icon: a faint track and an arc of the progress (0 to 100)
 * from the top, in a colour of its own for each sport type.
 */
public class SportCircleProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int color = Color.rgb(0x13, 0xA2, 0xD7);
    private int progress;

    public SportCircleProgress(Context context) {
        this(context, null);
    }

    public SportCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Each sport type gets its own hue.
     */
    public void setColor(int sportType) {
        color = Color.HSVToColor(new float[] { (sportType * 47) % 360, 0.7f, 0.9f });
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.min(progress, 100);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
        paint.setColor((color & 0x00FFFFFF) | 0x33000000);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(color);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
