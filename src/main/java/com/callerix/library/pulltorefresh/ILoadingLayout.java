/*
 * Declares what a pull-to-refresh loading view must provide: reading and setting its current state
 * from the nested fixed set of states, reporting its content size, and reacting to a pull through
 * a scale value.
 */
package com.callerix.library.pulltorefresh;

/**
 * 加载view
 */

public interface ILoadingLayout {
    State getState();

    void setState(State state);

    int getContentSize();

    void onPull(float scale);

    enum State {
        NONE,
        /**
         * 回到初始状态
         */
        RESET,
        /**
         * 下拉刷新
         */
        PULL_TO_REFRESH,
        /**
         * 松开刷新
         */
        RELEASE_TO_REFRESH,
        /**
         * 刷新中
         */
        REFRESHING,
        /**
         * 加载中
         */
        @Deprecated
        LOADING,
        /**
         * 刷新成功
         */
        SUCCESSFUL,
        /**
         * 没有更多数据
         */
        NO_MORE_DATA
    }
}
