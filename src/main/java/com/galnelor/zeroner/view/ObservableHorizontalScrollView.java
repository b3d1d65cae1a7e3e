/*
 * Forwards scroll-position changes from a horizontal scroll view to one registered listener; with
 * no listener set, scrolling works as usual and nothing is reported.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll change to its HorizontalsScrollViewListener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private HorizontalsScrollViewListener scrollViewListener;

	public ObservableHorizontalScrollView(Context context) {
		super(context);
	}

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(HorizontalsScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The base class handles the change first, and only then is the listener told, with both
		// the new and the previous positions.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
