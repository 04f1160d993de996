/*
 * Supplies a ListView as the refreshable view. It registers the scroll-to-end loader when created
 * and counts as ready to pull when its first item sits at the padded top.
 */
package com.callerix.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、滚动到底加载更多的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // This sets the list's scroll listener; a listener set later replaces it and stops
        // load-more.
        loadOnScrollToEnd(listView);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isListAtTop(getRefreshableView());
    }
}
