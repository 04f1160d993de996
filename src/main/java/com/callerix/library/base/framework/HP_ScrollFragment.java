/*
 * A pull-to-refresh page whose content is a ScrollView holding the subclass's layout. A pull-down
 * sends getRequestParams again under the "refresh" tag. Each reply outcome ends the pull: true on
 * success, false on an illegal reply or a network failure. Subclasses that override these handlers
 * need to call super to keep this.
 */
package com.callerix.library.base.framework;

import android.view.View;
import android.widget.ScrollView;

import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.callerix.library.pulltorefresh.PullToRefreshScrollView;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.Call;

/**
 * 可下拉刷新的滚动页：getLayoutView() 放在下拉刷新的 ScrollView（mRefreshView）中，
 * 下拉时重新请求 getRequestParams()（标签 "refresh"），回复后结束刷新。
 */
public abstract class HP_ScrollFragment extends HP_Fragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    protected PullToRefreshScrollView mRefreshView;

    /**
     * 滚动区内的页面
     */
    public abstract View getLayoutView();

    @Override
    protected View getContentView() {
        mRefreshView = new PullToRefreshScrollView(mActivity);
        mRefreshView.setOnRefreshListener(this);
        // A ScrollView takes a single direct child, so getLayoutView must return one root view.
        mRefreshView.getRefreshableView().addView(getLayoutView());
        return mRefreshView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        Map<String, String> params = getRequestParams();
        if (params == null) {
            // With no parameters the pull is ended at once, so the spinner does not keep running.
            mRefreshView.setPullCompletedAndDate(false);
        } else {
            requestForRefresh(params);
        }
    }

    /**
     * 滚动页不上拉加载（加载默认关闭，不会回调到这里）
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the pull at once if this is ever called.
        mRefreshView.setPullCompletedAndDate(false);
    }

    @Override
    public void onNetSuccess(RequestCall call, JSONObject json) {
        mRefreshView.setPullCompletedAndDate(true);
    }

    @Override
    public void onNetIllegal(RequestCall call, JSONObject json) {
        super.onNetIllegal(call, json);
        mRefreshView.setPullCompletedAndDate(false);
    }

    @Override
    public void onNetFailed(Call call, Exception e) {
        super.onNetFailed(call, e);
        mRefreshView.setPullCompletedAndDate(false);
    }
}
