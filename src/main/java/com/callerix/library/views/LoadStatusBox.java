/*
 * Frame layout that lays an overlay over its content for the loading and empty states. The
 * constructor adds both overlays hidden, and loading(), empty() and success() switch which one is
 * visible; they may be called in any order.
 */
package com.callerix.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.callerix.library.R;

/**
 * 加载状态容器
 * <br> 其余子 View 为内容；loading() 在内容上盖一层加载中视图，empty() 盖一层无数据视图，
 * success() 去掉覆盖层，露出内容。
 */
public class LoadStatusBox extends FrameLayout {

    private View mLoadingView;
    private View mEmptyView;

    public LoadStatusBox(Context context) {
        this(context, null);
    }

    public LoadStatusBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the inflated view keeps its layout params and is added once,
        // by addView below.
        mLoadingView = inflater.inflate(R.layout.lib_load_loading, this, false);
        mEmptyView = inflater.inflate(R.layout.lib_load_empty, this, false);
        mLoadingView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        // Children declared in XML are added after the constructor returns, so these overlays sit
        // below the content in drawing order until bringToFront moves them up.
        addView(mLoadingView);
        addView(mEmptyView);
    }

    /**
     * 加载中
     */
    public void loading() {
        // The other overlay is hidden first so only one state shows.
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.bringToFront();
    }

    /**
     * 加载成功，显示内容
     */
    public void success() {
        // No bringToFront here: with both overlays gone, the content is what remains visible.
        mLoadingView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    /**
     * 没有数据
     */
    public void empty() {
        mLoadingView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
        mEmptyView.bringToFront();
    }
}
