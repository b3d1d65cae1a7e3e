/*
 * Callback given the scrolled view together with its new and previous scroll offsets.
 */
package com.galnelor.zeroner.view;

public interface HorizontalsScrollViewListener {

    void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);

}
