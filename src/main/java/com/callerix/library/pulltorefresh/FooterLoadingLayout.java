/*
 * Maps footer states to hint text and spinner visibility. Every state other than REFRESHING and
 * NO_MORE_DATA, including RESET, shows the load-more hint.
 */
package com.callerix.library.pulltorefresh;

import android.content.Context;

import com.callerix.library.R;

/**
 * 加载更多的尾部：上拉加载更多 / 正在加载 / 没有更多数据
 */
public class FooterLoadingLayout extends LoadingLayout {

    public FooterLoadingLayout(Context context) {
        super(context, R.layout.lib_pull_footer, R.dimen.lib_pull_footer_height);
    }

    @Override
    protected void onStateChanged(State state) {
        switch (state) {
            case REFRESHING:
                // Only the loading state shows the progress spinner.
                show(R.string.lib_loading_more, true);
                break;
            case NO_MORE_DATA:
                show(R.string.lib_no_more_data, false);
                break;
            default:
                show(R.string.lib_load_more, false);
                break;
        }
    }
}
