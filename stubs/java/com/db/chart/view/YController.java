// Stand-in for WilliamChart's YController: where the y labels go.
package com.db.chart.view;

public class YController {

    public enum LabelPosition {
        OUTSIDE
    }
}
