/*
 * Stacks a header, the subclass's refreshable view and a footer vertically, and shows pull-down
 * refresh by changing the header's height. onInterceptTouchEvent takes over a downward drag once
 * it passes the touch slop while isReadyForPullDown holds. onTouchEvent then grows the header by
 * half the finger distance and, on release, either starts refreshing or collapses. startLoading,
 * triggered by list scroll callbacks, begins load-more. The header and footer states decide
 * isPullRefreshing and isPullLoading, and setPullCompletedAndDate returns both to rest.
 */
package com.callerix.library.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.callerix.library.pulltorefresh.ILoadingLayout.State;
import com.callerix.library.utils.DateFormatUtils;

/**
 * 下拉刷新、上拉加载的容器：刷新头 + 可刷新的 View + 加载尾
 * <br> 可刷新的 View 在顶部时下拉并松开（或调用 doPullRefreshing）回调 onPullDownToRefresh；
 * 列表滚动到底（加载已开启且还有数据）时回调 onPullUpToRefresh。
 * 数据回来后调用 setPullCompletedAndDate 结束刷新/加载。
 * <br> 默认：下拉刷新开启，上拉加载关闭，有更多数据。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新监听
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 上拉加载更多
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 手指移动距离与刷新头拉出距离之比
     */
    private static final float FRICTION = 2.0f;

    private HeaderLoadingLayout mHeaderLayout;
    private FooterLoadingLayout mFooterLayout;
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;

    /**
     * These flags only gate new gestures and loads; changing them does not stop one already
     * running.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mHasMoreData = true;

    /**
     * Minimum downward move, in pixels, before a pull counts as a drag.
     */
    private final int mTouchSlop;
    private float mLastY;
    private boolean mIsBeingDragged;
    /**
     * Kept so that a new height request can cancel a running animation first.
     */
    private ValueAnimator mHeaderAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new HeaderLoadingLayout(context);
        // The header starts at height 0, and its height is the visible pull distance.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // Called from this constructor, before any subclass field initializers run.
        mRefreshableView = createRefreshableView(context);
        // Height 0 with weight 1 gives the content all space left by header and footer.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterLayout = new FooterLoadingLayout(context);
        mFooterLayout.setVisibility(GONE);
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建可刷新的 View（构造时调用）
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * 可刷新的 View 是否已在顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPullDown();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    /**
     * 是否允许下拉刷新（手势）
     */
    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /**
     * 是否允许上拉加载更多；关闭时隐藏加载尾
     */
    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
        mFooterLayout.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * 是否还有更多数据；没有时加载尾显示“没有更多数据了”且不再加载
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // During a load the footer stays REFRESHING, and setPullCompletedAndDate applies
        // mHasMoreData later.
        if (mFooterLayout.getState() != State.REFRESHING) {
            mFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    public boolean isPullRefreshing() {
        return mHeaderLayout.getState() == State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mFooterLayout.getState() == State.REFRESHING;
    }

    /**
     * 结束刷新和加载；成功时刷新头记下当前时间为最后更新时间
     */
    public void setPullCompletedAndDate(boolean success) {
        if (success) {
            // The label shows hour and minute, for example "14:05".
            mHeaderLayout.setLastUpdatedLabel(DateFormatUtils.formatTime("HH:mm", System.currentTimeMillis()));
        }
        // Each part is reset only if it is REFRESHING, so a call with nothing running changes only
        // the label.
        if (isPullRefreshing()) {
            mHeaderLayout.setState(State.RESET);
            setHeaderHeight(0, true);
        }
        if (isPullLoading()) {
            mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    /**
     * 延时 delayMillis 后进入刷新状态并回调 onPullDownToRefresh
     *
     * @param smoothScroll 刷新头是否动画展开
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // Posted through this view, so startRefreshing runs on the main thread after the delay.
        postDelayed(() -> startRefreshing(smoothScroll), delayMillis);
    }

    private void startRefreshing(boolean smoothScroll) {
        // A refresh in progress is not restarted, and the listener is not called twice.
        if (isPullRefreshing()) {
            return;
        }
        mHeaderLayout.setState(State.REFRESHING);
        // Opens the header to exactly its content height so the hint and spinner stay fully
        // visible while refreshing.
        setHeaderHeight(mHeaderLayout.getContentSize(), smoothScroll);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * 到底时开始加载更多
     */
    protected void startLoading() {
        // The scroll listener calls this on every scroll event at the end, so these checks keep it
        // to one load at a time and never during a pull refresh.
        if (!mPullLoadEnabled || !mHasMoreData || isPullLoading() || isPullRefreshing()) {
            return;
        }
        mFooterLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * 列表类的可刷新 View：滚动到最后一项时加载更多
     */
    protected void loadOnScrollToEnd(AbsListView view) {
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 items, first visible 12 and 8 visible give 20 >= 20 and trigger; an
                // empty list, total 0, never does.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoading();
                }
            }
        });
    }

    /**
     * 列表类的可刷新 View 是否在顶部
     */
    protected static boolean isListAtTop(AbsListView view) {
        // An empty list counts as at the top, so it can still be pulled to refresh.
        if (view.getChildCount() == 0) {
            return true;
        }
        // The first child must also sit at or below the top padding, not partly scrolled above it.
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No new drag starts during a refresh, which keeps the header held open at content height.
        if (!mPullRefreshEnabled || isPullRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop counts; upward moves, or moves while the
                // child can still scroll up, stay with the child.
                if (!mIsBeingDragged && ev.getY() - mLastY > mTouchSlop && isReadyForPullDown()) {
                    mIsBeingDragged = true;
                    // Rebasing here makes the header grow from this point instead of jumping by
                    // the slop.
                    mLastY = ev.getY();
                    mHeaderLayout.setState(State.PULL_TO_REFRESH);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child and routes it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nothing is handled unless onInterceptTouchEvent started a drag.
        if (!mIsBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a 60 px downward finger move grows the header by 30 px, and moving up
                // shrinks it.
                float delta = (ev.getY() - mLastY) / FRICTION;
                mLastY = ev.getY();
                // Clamped at 0 so pushing back up collapses the header without a negative height.
                int height = Math.max(0, (int) (mHeaderLayout.getLayoutParams().height + delta));
                setHeaderHeight(height, false);
                int contentSize = mHeaderLayout.getContentSize();
                // Example: content size 120 and height 60 give scale 0.5, so the content is half
                // faded in.
                mHeaderLayout.onPull(height / (float) contentSize);
                // The threshold is the content height; at or beyond it, release starts a refresh.
                mHeaderLayout.setState(height >= contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
                    // Animates from the pulled height to content height, then calls the listener.
                    startRefreshing(true);
                } else {
                    mHeaderLayout.setState(State.RESET);
                    setHeaderHeight(0, true);
                }
                return true;
        }
        // Other actions during a drag, such as extra pointers, are consumed.
        return true;
    }

    private void setHeaderHeight(int height, boolean smooth) {
        if (mHeaderAnimator != null) {
            // Cancelling first stops an older animation from overwriting the new height.
            mHeaderAnimator.cancel();
            mHeaderAnimator = null;
        }
        if (smooth) {
            // The animation starts from the current height, so an interrupted one continues
            // without a jump.
            mHeaderAnimator = ValueAnimator.ofInt(mHeaderLayout.getLayoutParams().height, height);
            mHeaderAnimator.setDuration(200);
            mHeaderAnimator.addUpdateListener(animation -> applyHeaderHeight((Integer) animation.getAnimatedValue()));
            mHeaderAnimator.start();
        } else {
            applyHeaderHeight(height);
        }
    }

    private void applyHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
        lp.height = height;
        // Setting the params again requests a layout pass with the new height.
        mHeaderLayout.setLayoutParams(lp);
    }
}
