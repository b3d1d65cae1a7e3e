/*
 * Draws the normal TextView content rotated 10 degrees counter-clockwise about the view's centre.
 */
package com.galnelor.zeroner.view.v3;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn tilted, for the slogan on the share card.
 */
public class RotateTextView extends TextView {

    private static final float DEGREES = -10;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the rotation so it applies only to this view's text, not to
        // anything drawn on the canvas afterwards. Only the drawing turns; the view's bounds and
        // touch area stay axis-aligned.
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
