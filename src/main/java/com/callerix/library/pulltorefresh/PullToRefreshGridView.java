/*
 * Supplies a GridView as the refreshable view. It registers the scroll-to-end loader when created
 * and counts as ready to pull when its first item sits at the padded top.
 */
package com.callerix.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、滚动到底加载更多的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        GridView gridView = new GridView(context);
        // This sets the grid's scroll listener; a listener set later replaces it and stops
        // load-more.
        loadOnScrollToEnd(gridView);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isListAtTop(getRefreshableView());
    }
}
