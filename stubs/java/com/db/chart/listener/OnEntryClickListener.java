// Stand-in for WilliamChart's OnEntryClickListener: told which bar of which set was tapped, and where it is drawn.
package com.db.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {
    void onClick(int setIndex, int entryIndex, Rect rect);
}
