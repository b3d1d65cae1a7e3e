// Stand-in for WilliamChart's BaseEasingMethod: the easing an Animation is given (the chart stand-in draws without animating).
package com.db.chart.view.animation.easing;

public abstract class BaseEasingMethod {
}
