package com.belrivel.app.pullrefresh;

/**
 * 刷新状态
 */
public interface ILoadingLayout {

    /**
     * 刷新状态
     */
    public static enum State {
        /**
         * 无
         */
        NONE,

        /**
         * 重置
         */
        RESET,

        /**
         * 待下拉状态
         */
        PULL_TO_REFRESH,

        /**
         * 下拉中
         */
        RELEASE_TO_REFRESH,

        /**
         * 上拉刷新中状态
         */
        REFRESHING,

        /**
         * 加载中
         */
        @Deprecated
        LOADING,

        /**
         * 无更多数据
         */
        NO_MORE_DATA
    }

    /**
     * 返回内容View的高度
     */
    public int getContentSize();

    /**
     * 刷新状态
     * 
     * @param state
     */
    public void setState(State state);

    /**
     * 下拉中
     * 
     * @param scaleOfLayout
     */
    public void onPull(float scaleOfLayout);

    /**
     * 获取状态
     */
    public State getState();

}
