/*
 * setAdapter wraps the caller's adapter in MenuAdapter, which puts each row view in a SwipeLayout
 * whose menu the creator fills. down() records the touch start, picks the touched row and closes
 * any other open row. Once a mostly horizontal move passes the touch slop, the list intercepts and
 * onTouchEvent scrolls that row instead of the list. On release the row snaps fully open or
 * closed, and mOpenRow tracks the open row, with OpenOrCloseListener told whenever it is set or
 * cleared.
 */
package com.galnelor.zeroner.widgets.iosStyle;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows slide left to show a menu made by the SwipeMenuCreator. A row opens when
 * dragged past half its menu and closes otherwise, or when another row is touched. A tap on a menu
 * item reports the row's position in the adapter set (headers not counted) and the item's index,
 * then closes the row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OpenOrCloseListener {
        void isOpen(boolean isOpen);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OpenOrCloseListener mOpenOrCloseListener;
    /**
     * Pixels a finger may move before a move counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at touch down, so an open row can be dragged on from its open offset.
     */
    private int mStartScroll;
    private boolean mSwiping;
    /**
     * Row under the current gesture, or null when none or when the view is not a SwipeLayout, such
     * as a header.
     */
    private SwipeLayout mTouchRow;
    /**
     * The one row left open, or null.
     */
    private SwipeLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnOpenOrCloseListener(OpenOrCloseListener listener) {
        mOpenOrCloseListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // null passes through so the list can still be cleared.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // pointToPosition gives -1 off any row; getChildAt then returns null, and mTouchRow
        // becomes null.
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchRow = child instanceof SwipeLayout ? (SwipeLayout) child : null;
        mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            // Touching any other row, or empty space, closes the open one first.
            close(mOpenRow);
        }
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // With slop 16, a move of dx 20 and dy 5 starts a swipe, but dx 20 with dy 25 does not. A
        // row whose menu measures 0 never swipes.
        return mTouchRow != null && mTouchRow.menuWidth() > 0 && dx > mTouchSlop
                && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Intercepting takes the rest of the gesture from the row's children and sends it to
            // onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Also reached when no child takes the down. Running down() twice for one event
                // gives the same values.
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startsSwipe(ev)) {
                    mSwiping = true;
                    // The list lets go of the gesture: no press, click or vertical scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Scroll is the starting offset plus the leftward finger travel, clamped to
                    // 0..menuWidth: with start 0 and menu 200, moving 80 px left gives 80 and 300
                    // px gives 200.
                    int x = mStartScroll + (int) (mDownX - ev.getX());
                    mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.menuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // With a 200 px menu, a scroll of 101 snaps open and 100 snaps closed.
                    if (mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2) {
                        mTouchRow.scrollTo(mTouchRow.menuWidth(), 0);
                        mOpenRow = mTouchRow;
                        if (mOpenOrCloseListener != null) {
                            mOpenOrCloseListener.isOpen(true);
                        }
                    } else {
                        close(mTouchRow);
                    }
                    // Consuming the release keeps the list from treating it as a click on the row.
                    return true;
                }
                break;
        }
        // Gestures that never became a swipe get the list's normal scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    private void close(SwipeLayout row) {
        // The row always scrolls back, but the listener hears only when it was the open row, so a
        // row that was merely dragged closes silently.
        row.scrollTo(0, 0);
        if (mOpenRow == row) {
            mOpenRow = null;
            if (mOpenOrCloseListener != null) {
                mOpenOrCloseListener.isOpen(false);
            }
        }
    }

    /**
     * A row: the adapter's view, with the menu laid out just past its right edge.
     */
    private class SwipeLayout extends FrameLayout implements View.OnClickListener {
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        /**
         * Reset on every getView, since recycled rows move between adapter positions.
         */
        int position;

        SwipeLayout(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            // The sum of item widths becomes the menu's layout width.
            int width = 0;
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView iv = new ImageView(getContext());
                iv.setBackground(item.getBackground());
                iv.setImageDrawable(item.getIcon());
                iv.setScaleType(ImageView.ScaleType.CENTER);
                // The tag carries the item's index, which onClick reports.
                iv.setTag(i);
                iv.setOnClickListener(this);
                menuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            addView(content);
            addView(menuView, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }

        int menuWidth() {
            // Measured, so it is 0 before the first measure or with no items, which blocks
            // swiping.
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Content fills the row's width, and the menu sits just beyond its right edge, off
            // screen at scroll 0. Scrolling by the menu width brings it into view, and both take
            // the content's height.
            int w = getMeasuredWidth();
            int h = content.getMeasuredHeight();
            content.layout(0, 0, w, h);
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
        }

        @Override
        public void onClick(View v) {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(position, menu, (Integer) v.getTag());
            }
            // The row closes after the listener has run.
            close(this);
        }
    }

    /**
     * Wraps each of the adapter's views in a SwipeLayout; everything else is the adapter's own.
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row offers its inner content to the wrapped adapter as the view to reuse.
            SwipeLayout row = convertView instanceof SwipeLayout ? (SwipeLayout) convertView : null;
            View content = inner.getView(position, row == null ? null : row.content, parent);
            // If the wrapped adapter returned a different view, a new row is built. The view first
            // leaves any old parent, because addView rejects a view that already has one.
            if (row == null || row.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                // The creator runs once per new SwipeLayout, not on every bind.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeLayout(content, menu);
            } else {
                // A reused row is closed so it does not show up open for another item. If it was
                // the open row, the listener hears it close.
                close(row);
            }
            row.position = position;
            return row;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        /**
         * Types are passed through so recycling hands back rows whose content matches the wrapped
         * adapter's type.
         */
        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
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
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers attach to the wrapped adapter, so its change notifications reach the list
            // directly.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
