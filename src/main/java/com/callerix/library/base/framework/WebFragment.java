/*
 * Shows a title bar over a WebView. start packs title, url and content into a Bundle and hands it,
 * with this class, to CommonActivity. initViewOrData reads those arguments back and uses mWebView,
 * so it must run after getContentView has created the view. When url is null or empty, the content
 * string is rendered as HTML; otherwise the url is loaded.
 */
package com.callerix.library.base.framework;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：标题栏 + WebView
 * <br> 参数 title 为标题；有 url 时打开该网址，否则显示 content（HTML 文本）。
 */
public class WebFragment extends HP_Fragment {

    public static final String ARG_TITLE = "title";
    public static final String ARG_URL = "url";
    public static final String ARG_CONTENT = "content";

    private WebView mWebView;

    /**
     * 打开网页
     *
     * @param title   标题
     * @param url     网址，可为空
     * @param content 没有网址时显示的 HTML 文本
     */
    public static void start(Context context, String title, String url, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_URL, url);
        bundle.putString(ARG_CONTENT, content);
        CommonActivity.start(context, WebFragment.class, bundle);
    }

    @Override
    protected View getContentView() {
        mWebView = new WebView(mActivity);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    @Override
    protected void initViewOrData() {
        Bundle args = getArguments();
        mTitleBar.setTitleBar(true, args.getString(ARG_TITLE));
        String url = args.getString(ARG_URL);
        // TextUtils.isEmpty treats both null and "" as absent, so an empty url falls back to the
        // HTML content.
        if (TextUtils.isEmpty(url)) {
            mWebView.loadDataWithBaseURL(null, args.getString(ARG_CONTENT), "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before getContentView created the view.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
