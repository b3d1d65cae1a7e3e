// Stand-in for WilliamChart's Animation: keeps the settings it is given; the chart stand-in shows at once and then runs the end action.
package com.db.chart.view.animation;

import com.db.chart.view.animation.easing.BaseEasingMethod;

public class Animation {

    private int alpha = -1;
    private BaseEasingMethod easing;
    private float overlapFactor;
    private int[] overlapOrder;
    private float startX, startY;
    private Runnable endAction;

    public Animation setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public Animation setEasing(BaseEasingMethod easing) {
        this.easing = easing;
        return this;
    }

    public Animation setOverlap(float factor, int[] order) {
        this.overlapFactor = factor;
        this.overlapOrder = order;
        return this;
    }

    public Animation setStartPoint(float x, float y) {
        this.startX = x;
        this.startY = y;
        return this;
    }

    public Animation setEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    public Runnable getEndAction() {
        return endAction;
    }
}
