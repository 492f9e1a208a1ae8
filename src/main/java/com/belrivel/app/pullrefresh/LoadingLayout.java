/*
 * Shared base of the pull header and the load footer. It inflates a layout into this FrameLayout
 * and remembers the content view, whose height is the reveal distance. It also stores the current
 * state and calls the subclass's onStateChanged only when that state really changes. onPull
 * converts a pull ratio into a state.
 */
package com.belrivel.app.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 刷新头部和底部的基类：从布局文件加载内容View，保存刷新状态
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /** 内容View，高度由布局文件固定 */
    private View mContainer;

    /** 当前的状态 */
    private State mCurState = State.NONE;

    /**
     * 构造方法
     * 
     * @param context
     * @param layoutId 布局文件
     * @param contentId 布局文件中内容View的id
     */
    public LoadingLayout(Context context, int layoutId, int contentId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
        // The content view needs an exact height in the layout. getContentSize reads the layout
        // params, where MATCH_PARENT or WRAP_CONTENT would show up as -1 or -2.
        mContainer = findViewById(contentId);
    }

    @Override
    public int getContentSize() {
        return mContainer.getLayoutParams().height;
    }

    @Override
    public void setState(State state) {
        // Setting the current state again does nothing, so callers may set it on every move event.
        if (mCurState != state) {
            mCurState = state;
            onStateChanged(state);
        }
    }

    @Override
    public State getState() {
        return mCurState;
    }

    /**
     * 下拉中：拉过内容高度时为松开刷新，否则为下拉刷新
     */
    @Override
    public void onPull(float scaleOfLayout) {
        // While refreshing, pulling never changes the state. With content height 60, an offset of
        // 66 gives ratio 1.1 and RELEASE_TO_REFRESH, while an offset of exactly 60 gives 1 and
        // stays PULL_TO_REFRESH.
        if (mCurState != State.REFRESHING) {
            setState(scaleOfLayout > 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    /**
     * 状态改变时更新界面
     * 
     * @param state 新的状态
     */
    protected abstract void onStateChanged(State state);
}
