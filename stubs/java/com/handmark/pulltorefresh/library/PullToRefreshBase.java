// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout holding a header and the refreshable view; pulling down at the top calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only PULL_FROM_START exists in this stub, while the library's Mode also has values such as
     * PULL_FROM_END and BOTH, so setMode has just this one value to set.
     */
    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header's text, shown while pulling and refreshing. */
    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownY;

    private final ILoadingLayout mLoadingLayout = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            // This sets the header's only text, while in the library the last-updated label is a
            // separate smaller line under the pull or refreshing text of the loading layout.
            mHeader.setText(label);
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPullStart();

    /** Children from the layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayout;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode != Mode.PULL_FROM_START || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
                    mBeingDragged = true;
                }
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The header is only made visible here, while the library scrolls the header and
                // content along with the finger as the pull goes on.
                mHeader.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // A pull longer than the header's height (or 3 slops before it is laid out) refreshes.
                float need = Math.max(mHeader.getHeight(), mTouchSlop * 3);
                if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - mDownY > need) {
                    mRefreshing = true;
                    mHeader.setVisibility(VISIBLE);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    mHeader.setVisibility(GONE);
                }
                break;
        }
        return true;
    }
}
