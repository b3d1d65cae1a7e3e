// Stand-in for WilliamChart's XController: where the x labels go.
package com.db.chart.view;

public class XController {

    public enum LabelPosition {
        OUTSIDE
    }
}
