// Stand-in for WilliamChart's StackBarChartView: keeps the bar sets and draws them as plain stacked bars, with axis, labels and threshold line.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets are stacked in the order they were added, the first at the bottom. A tap on a drawn bar
 * goes to the entry listener, any other tap to the click listener. Tooltips are child views.
 */
public class StackBarChartView extends RelativeLayout {

    private final List<BarSet> sets = new ArrayList<>();
    /** Drawn rectangle of each bar, [set][entry]. */
    private RectF[][] barRects = new RectF[0][0];
    private OnEntryClickListener entryListener;
    private boolean shown;

    private float roundCorners;
    private float borderSpacing;
    private int minValue, maxValue = 1, step = 1;
    private boolean xAxis = true, yAxis = true;
    private XController.LabelPosition xLabels;
    private YController.LabelPosition yLabels;
    private float thresholdValue = Float.NaN;
    private Paint thresholdPaint;
    private String labelsMetric = "";

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public StackBarChartView(Context context) {
        super(context);
        setWillNotDraw(false);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(Tools.fromDpToPx(1));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(Tools.fromDpToPx(10));
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryListener = listener;
        setClickable(true);
    }

    public void addData(BarSet set) {
        sets.add(set);
    }

    /** Drops the data; show draws again. */
    public void reset() {
        sets.clear();
        barRects = new RectF[0][0];
        shown = false;
        invalidate();
    }

    public void setRoundCorners(float radius) {
        roundCorners = radius;
    }

    public StackBarChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        return this;
    }

    public StackBarChartView setAxisBorderValues(int min, int max, int step) {
        this.minValue = min;
        this.maxValue = max;
        this.step = step;
        return this;
    }

    public StackBarChartView setXAxis(boolean show) {
        xAxis = show;
        return this;
    }

    public StackBarChartView setYAxis(boolean show) {
        yAxis = show;
        return this;
    }

    public StackBarChartView setLineColor(int color) {
        linePaint.setColor(color);
        return this;
    }

    public StackBarChartView setLabelColor(int color) {
        labelPaint.setColor(color);
        return this;
    }

    public StackBarChartView setXLabels(XController.LabelPosition position) {
        xLabels = position;
        return this;
    }

    public StackBarChartView setYLabels(YController.LabelPosition position) {
        yLabels = position;
        return this;
    }

    public StackBarChartView setThresholdLine(float value, Paint paint) {
        thresholdValue = value;
        thresholdPaint = paint;
        return this;
    }

    public StackBarChartView setLabelsMetric(String metric) {
        labelsMetric = metric;
        return this;
    }

    /**
     * Plays no animation, unlike WilliamChart, which animates the bars into place. Here the whole
     * chart is drawn at the next draw pass, and the animation's end action is only posted to the
     * view to run.
     */
    public void show(Animation animation) {
        shown = true;
        invalidate();
        if (animation != null && animation.getEndAction() != null) {
            post(animation.getEndAction());
        }
    }

    public void showTooltip(View tooltip) {
        addView(tooltip);
    }

    public void dismissTooltip(View tooltip) {
        removeView(tooltip);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (entryListener != null) {
            for (int s = 0; s < barRects.length; s++) {
                for (int i = 0; i < barRects[s].length; i++) {
                    RectF r = barRects[s][i];
                    if (r != null && r.height() > 0 && r.contains(lastX, lastY)) {
                        Rect rect = new Rect();
                        r.round(rect);
                        entryListener.onClick(s, i, rect);
                        return true;
                    }
                }
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown || sets.isEmpty()) {
            return;
        }
        float textHeight = labelPaint.descent() - labelPaint.ascent();
        float left = getPaddingLeft();
        float top = getPaddingTop() + textHeight / 2;
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (xLabels != null) {
            bottom -= textHeight + borderSpacing;
        }
        if (yLabels != null) {
            left += labelPaint.measureText(maxValue + labelsMetric) + borderSpacing;
        }
        float range = maxValue - minValue <= 0 ? 1 : maxValue - minValue;
        float scale = (bottom - top) / range;

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        if (yLabels != null && step > 0) {
            for (int v = minValue; v <= maxValue; v += step) {
                float y = bottom - (v - minValue) * scale;
                canvas.drawText(v + labelsMetric, left - borderSpacing, y - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
            }
        }
        if (xAxis) {
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
        if (yAxis) {
            canvas.drawLine(left, top, left, bottom, linePaint);
        }

        int n = sets.get(0).size();
        barRects = new RectF[sets.size()][n];
        float slot = n > 0 ? (right - left - 2 * borderSpacing) / n : 0;
        float barWidth = slot * 0.6f;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            float x0 = left + borderSpacing + slot * i + (slot - barWidth) / 2;
            float base = bottom;
            for (int s = 0; s < sets.size(); s++) {
                if (i >= sets.get(s).size()) continue;
                float h = Math.max(0, sets.get(s).getEntry(i).getValue() - (s == 0 ? minValue : 0)) * scale;
                RectF r = new RectF(x0, Math.max(top, base - h), x0 + barWidth, base);
                barRects[s][i] = r;
                barPaint.setColor(sets.get(s).getEntry(i).getColor());
                canvas.drawRoundRect(r, roundCorners, roundCorners, barPaint);
                base = r.top;
            }
            if (xLabels != null) {
                String label = sets.get(0).getEntry(i).getLabel();
                canvas.drawText(label == null ? "" : label, x0 + barWidth / 2, bottom + borderSpacing - labelPaint.ascent(), labelPaint);
            }
        }

        if (thresholdPaint != null && thresholdValue >= minValue && thresholdValue <= maxValue) {
            float y = bottom - (thresholdValue - minValue) * scale;
            canvas.drawLine(left, y, right, y, thresholdPaint);
        }
    }
}
