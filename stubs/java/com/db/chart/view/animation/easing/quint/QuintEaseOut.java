// Stand-in for WilliamChart's QuintEaseOut easing.
package com.db.chart.view.animation.easing.quint;

import com.db.chart.view.animation.easing.BaseEasingMethod;

public class QuintEaseOut extends BaseEasingMethod {
}
