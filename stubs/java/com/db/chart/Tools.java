// Stand-in for WilliamChart's Tools: unit conversion for the chart stand-in.
package com.db.chart;

import android.content.res.Resources;

public class Tools {

    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
