/*
 * Vertical container that stacks a pull header over a refreshable child and lets the user pull the
 * header into view. onInterceptTouchEvent decides when a downward drag starts. onTouchEvent then
 * moves the header with the finger and, on release, either starts a refresh or springs back. An
 * upward drag at the bottom starts a load instead. Refresh and load state live in the header's and
 * footer's own State, and each stays REFRESHING until the caller reports completion through
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.belrivel.app.pullrefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.belrivel.app.pullrefresh.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的基类。从上到下是刷新头部和可刷新的View，头部靠负的上边距藏在上方，
 * 下拉时整个布局向下滚动露出头部。加载更多的底部由子类放置。
 * 
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新和加载更多的回调
     * 
     * @param <V> 可刷新的View
     */
    public interface OnRefreshListener<V extends View> {

        /**
         * 下拉刷新
         * 
         * @param refreshView
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 加载更多
         * 
         * @param refreshView
         */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** 回弹的时间（毫秒） */
    private static final int SCROLL_DURATION = 150;

    /** 刷新头部 */
    private HeaderLoadingLayout mHeaderLayout;

    /** 加载更多的底部 */
    private FooterLoadingLayout mFooterLayout;

    /** 可刷新的View */
    private T mRefreshableView;

    /**
     * This listener is optional. With none set, refreshes and loads still enter REFRESHING and
     * wait for the complete calls.
     */
    private OnRefreshListener<T> mRefreshListener;

    /** 下拉刷新是否可用 */
    private boolean mPullRefreshEnabled = true;

    /** 上拉加载是否可用 */
    private boolean mPullLoadEnabled;

    /** 滑动到底部自动加载是否可用 */
    private boolean mScrollLoadEnabled;

    /** 是否正在拖动头部 */
    private boolean mIsBeingDragged;

    /** 上一次触摸的Y坐标 */
    private float mLastMotionY;

    /**
     * Minimum finger travel, in pixels, before a move counts as a pull in either direction.
     */
    private int mTouchSlop;

    /** 头部的回弹动画 */
    private ObjectAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new HeaderLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        // This is called from the base constructor, so the subclass's own field initializers have
        // not run yet when it executes.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the child take all the height left below the header. The
        // negative top padding that follows lifts the header out of view, so scroll 0 shows the
        // child at the top.
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        // 头部藏在上方
        setPadding(0, -mHeaderLayout.getContentSize(), 0, 0);
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View是否在顶部，可以下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 可刷新的View是否在底部，可以上拉
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * 上拉加载或滑动加载开关改变
     * 
     * @param showFooter 是否显示加载更多的底部
     */
    protected abstract void onLoadModeChanged(boolean showFooter);

    /**
     * 得到可刷新的View
     */
    public T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * 得到加载更多的底部
     */
    protected LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 下拉刷新是否可用
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * 在底部向上拉时加载更多是否可用
     */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
        // The footer is shown when either pull loading or scroll loading is on. The subclass
        // decides how to show it.
        onLoadModeChanged(mPullLoadEnabled || mScrollLoadEnabled);
    }

    /**
     * 滑动到底部自动加载更多是否可用
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
        onLoadModeChanged(mPullLoadEnabled || mScrollLoadEnabled);
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /**
     * 设置最后更新的时间文本
     */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /**
     * 开始刷新：延时后显示刷新头部并调用onPullDownToRefresh，正在刷新时什么都不做
     * 
     * @param smoothScroll 是否平滑地显示头部
     * @param delayMillis 延时（毫秒）
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // The state is checked now and again in startRefreshing, because a refresh may start
        // during the delay. Two calls within one delay post two runs, but only the first one
        // starts a refresh.
        if (isPullRefreshing()) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing(smoothScroll);
            }
        }, delayMillis);
    }

    /**
     * 下拉刷新完成，收起头部
     */
    public void onPullDownRefreshComplete() {
        // Nothing happens unless a refresh is in progress, so an extra complete call has no
        // effect.
        if (isPullRefreshing()) {
            mHeaderLayout.setState(State.RESET);
            scrollHeaderTo(0, true);
        }
    }

    /**
     * 加载更多完成
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            // Only the state changes here. The footer is not scrolled, since it is placed inside
            // the child.
            mFooterLayout.setState(State.RESET);
        }
    }

    private boolean isPullRefreshing() {
        return mHeaderLayout.getState() == State.REFRESHING;
    }

    private boolean isPullLoading() {
        return mFooterLayout.getState() == State.REFRESHING;
    }

    private void startRefreshing(boolean smoothScroll) {
        if (isPullRefreshing()) {
            return;
        }
        // The state is set before scrolling and before the listener runs. A listener that calls
        // onPullDownRefreshComplete at once therefore finds REFRESHING and closes the header
        // again.
        mHeaderLayout.setState(State.REFRESHING);
        // Scrolling to minus the content height shows exactly the header above the child.
        scrollHeaderTo(-mHeaderLayout.getContentSize(), smoothScroll);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * 开始加载更多，正在加载或正在刷新时什么都不做
     */
    protected void startLoading() {
        // A load cannot start while a refresh runs, and repeated calls during one load do nothing.
        if (isPullLoading() || isPullRefreshing()) {
            return;
        }
        mFooterLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * 滚动布局，y为负时露出头部
     */
    private void scrollHeaderTo(int y, boolean smoothScroll) {
        // Cancelling first keeps an earlier rebound from fighting the new target. The
        // ObjectAnimator moves scrollY from its current value to y over SCROLL_DURATION.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (smoothScroll) {
            mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", y).setDuration(SCROLL_DURATION);
            mScrollAnimator.start();
        } else {
            scrollTo(0, y);
        }
    }

    /**
     * 头部跟着手指移动
     */
    private void pullHeader(float deltaY) {
        // The offset is how far the header is shown, clamped at 0 so an upward drag stops at
        // scroll 0. For example, scrollY -30 with deltaY 20 gives offset 50 and scroll -50. With
        // content height 60 the ratio is about 0.83, which is still PULL_TO_REFRESH.
        int offset = Math.max(0, (int) (-getScrollY() + deltaY));
        scrollTo(0, -offset);
        mHeaderLayout.onPull(offset / (float) mHeaderLayout.getContentSize());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Until a drag starts, deltaY is measured from this point, so small moves add up
            // toward the slop.
            mLastMotionY = ev.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getY() - mLastMotionY;
            if (!mIsBeingDragged && mPullRefreshEnabled && !isPullRefreshing() && deltaY > mTouchSlop
                    && isReadyForPullDown()) {
                // The drag starts from here, so the header does not jump by the slop distance. Any
                // running rebound is cancelled so it won't move against the finger.
                mLastMotionY = ev.getY();
                mIsBeingDragged = true;
                if (mScrollAnimator != null) {
                    mScrollAnimator.cancel();
                }
            } else if (mPullLoadEnabled && deltaY < -mTouchSlop && isReadyForPullUp()) {
                // This runs on every such move while the child is at its end, but startLoading
                // ignores repeats. Only mPullLoadEnabled gates it; scroll loading is handled by
                // the subclass.
                startLoading();
            }
            break;
        }
        // Returning true takes the rest of the gesture away from the child, and later events go to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag, events go to the default LinearLayout handling.
        if (!mIsBeingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            pullHeader(ev.getY() - mLastMotionY);
            mLastMotionY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mIsBeingDragged = false;
            // The state left by the last pullHeader decides the outcome, and CANCEL is treated
            // like UP. Past the content height, the header settles fully open and a refresh
            // starts. Otherwise the header resets and scrolls back to 0.
            if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
                startRefreshing(true);
            } else {
                mHeaderLayout.setState(State.RESET);
                scrollHeaderTo(0, true);
            }
            break;
        }
        return true;
    }
}
