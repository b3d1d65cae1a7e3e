package com.galnelor.zeroner.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A vertical picker list: the row in the middle is the selected one. When a scroll or fling stops,
 * the nearest row snaps to the middle and the end-fling listener is told. With scroll cycle on,
 * the rows repeat so the list wraps around.
 */
public class TosGallery extends ListView implements AbsListView.OnScrollListener {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	public static class LayoutParams extends AbsListView.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	// Rows are repeated this many times in cycle mode; the start sits in the middle copy.
	private static final int CYCLE_COPIES = 1000;

	private OnEndFlingListener mOnEndFlingListener;
	private ListAdapter mAdapter;
	private boolean mScrollCycle;
	private float mUnselectedAlpha = 1f;
	private int mSelected;
	private int mPendingPad = -1;

	public TosGallery(Context context) {
		super(context);
		init();
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDivider(null);
		setVerticalScrollBarEnabled(false);
		setClipToPadding(false);
		setOnScrollListener(this);
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	public void setScrollCycle(boolean cycle) {
		mScrollCycle = cycle;
		if (mAdapter != null) {
			setAdapter(mAdapter);
		}
	}

	public void setUnselectedAlpha(float alpha) {
		mUnselectedAlpha = alpha;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter == null || !mScrollCycle ? adapter : new CycleAdapter(adapter));
	}

	/**
	 * The adapter the caller set, not the repeating wrapper.
	 */
	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setSelection(int position) {
		mSelected = position;
		// The padding equals the gap above the middle row, so a row at the top edge is centred.
		setSelectionFromTop(toListPosition(position), 0);
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelected;
	}

	private int realCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int toListPosition(int position) {
		int n = realCount();
		return mScrollCycle && n > 0 ? n * (CYCLE_COPIES / 2) + position : position;
	}

	private int toRealPosition(int listPosition) {
		int n = realCount();
		return mScrollCycle && n > 0 ? listPosition % n : listPosition;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() > 0) {
			final int pad = Math.max(0, (getHeight() - getChildAt(0).getHeight()) / 2);
			if (pad != getPaddingTop() && pad != mPendingPad) {
				mPendingPad = pad;
				post(new Runnable() {
					@Override
					public void run() {
						setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
						mPendingPad = -1;
						// Runs after the layout that takes in the new padding.
						post(new Runnable() {
							@Override
							public void run() {
								setSelectionFromTop(toListPosition(mSelected), 0);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Index of the child whose centre is nearest the middle of the list, or -1 with no children.
	 */
	private int middleChild() {
		int center = getHeight() / 2;
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		int i = middleChild();
		if (i < 0) {
			return;
		}
		View child = getChildAt(i);
		int delta = (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
		if (Math.abs(delta) > 1) {
			// Settles the row in the middle; the scroll ends in IDLE again and reports then.
			smoothScrollBy(delta, 150);
			return;
		}
		mSelected = toRealPosition(getFirstVisiblePosition() + i);
		if (mOnEndFlingListener != null) {
			mOnEndFlingListener.onEndFling(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int middle = middleChild();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == middle ? 1f : mUnselectedAlpha);
		}
	}

	/**
	 * Repeats the caller's rows; observers go straight to the caller's adapter.
	 */
	private class CycleAdapter implements ListAdapter {
		private final ListAdapter inner;

		CycleAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public int getCount() {
			return inner.getCount() * CYCLE_COPIES;
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position % inner.getCount());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return inner.getView(position % inner.getCount(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position % inner.getCount());
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return inner.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position % inner.getCount());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			inner.unregisterDataSetObserver(observer);
		}
	}
}
