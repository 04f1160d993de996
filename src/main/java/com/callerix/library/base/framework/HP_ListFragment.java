/*
 * A paged list screen built on HP_Fragment: the content is a pull-to-refresh ListView whose
 * adapter passes row binding to bindsView. mCurrentPage drives the start and length that request()
 * adds. A pull-down resets it to 1, a pull-up raises it, and a failed append lowers it again. The
 * default onNetSuccess parses data.list into the subclass's item type, replaces or appends rows by
 * page, and allows pull-up only while fewer rows than data.total are held.
 */
package com.callerix.library.base.framework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.callerix.library.pulltorefresh.PullToRefreshBase;
import com.callerix.library.pulltorefresh.PullToRefreshListView;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 列表 Fragment 基类
 * <br> 内容为下拉刷新列表 mRefreshView（其中的 ListView 为 mListView），每行由 getItemResource()
 * 生成、bindsView 绑定。请求按页发出（start/length，每页 15 条）；默认的 onNetSuccess 读取
 * data {total, list}：第 1 页替换、之后追加，未取完时可上拉加载，没有数据时显示空视图。
 */
public abstract class HP_ListFragment<T> extends HP_Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Rows per page; page n asks for start=(n-1)*15, so page 3 sends start=30, length=15.
     */
    public static final int PAGE_SIZE = 15;

    protected PullToRefreshListView mRefreshView;
    protected ListView mListView;
    protected BaseListAdapter<T> mAdapter;
    /**
     * 当前页，从 1 开始
     */
    protected int mCurrentPage = 1;

    /**
     * 行布局
     */
    public abstract int getItemResource();

    /**
     * 绑定一行
     */
    public void bindsView(int position, View view, T item) {
    }

    @Override
    protected View getContentView() {
        mRefreshView = new PullToRefreshListView(mActivity);
        mRefreshView.setOnRefreshListener(this);
        mListView = mRefreshView.getRefreshableView();
        initListView(mListView);
        // Starts empty; rows only arrive through onNetSuccess.
        mAdapter = new BaseListAdapter<T>(mActivity, new ArrayList<T>(), getItemResource()) {
            @Override
            protected void convertView(int position, View view, T item) {
                bindsView(position, view, item);
            }
        };
        mListView.setAdapter(mAdapter);
        return mRefreshView;
    }

    /**
     * 初始化 ListView：无点击背景，透明分隔
     */
    protected void initListView(ListView lv) {
        // An empty ColorDrawable is transparent, which hides the press highlight.
        lv.setSelector(new ColorDrawable());
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 请求带上当前页的分页参数
     */
    @Override
    public void request(Map<String, String> params) {
        // Writes into the caller's map and overwrites the values on each call, so getRequestParams
        // must return a mutable map.
        params.put("start", String.valueOf((mCurrentPage - 1) * PAGE_SIZE));
        params.put("length", String.valueOf(PAGE_SIZE));
        super.request(params);
    }

    /**
     * 回到第 1 页重新请求
     */
    @Override
    protected void performRefresh() {
        Map<String, String> params = getRequestParams();
        if (params == null) {
            // With no parameters the pull is ended at once with false, the same as a failed
            // request.
            mRefreshView.setPullCompletedAndDate(false);
            return;
        }
        // Reset before the request so request() builds start=0.
        mCurrentPage = 1;
        requestForRefresh(params);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        performRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Map<String, String> params = getRequestParams();
        if (params == null) {
            mRefreshView.setPullCompletedAndDate(false);
            return;
        }
        // Raised before the request so request() computes the next page's start; onRequestFailed
        // takes it back for "append".
        mCurrentPage++;
        requestForAppend(params);
    }

    @Override
    public void onNetSuccess(RequestCall call, JSONObject json) {
        // Every successful reply must carry a data object, because optJSONObject gives null
        // without one and the reads below would throw.
        JSONObject data = json.optJSONObject("data");
        mRefreshView.setPullCompletedAndDate(true);
        int total = data.optInt("total");
        // fastjson maps each list element to the class found by getItemClass.
        List<T> list = JSON.parseArray(data.optString("list"), getItemClass());
        // Page 1, which covers the first load and every pull-down, replaces the rows; later pages
        // append.
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        mAdapter.addData(list);
        // Rows held are compared with the server total. For total 40, page 3 brings the adapter to
        // 40 rows (15+15+10), and pull-up is switched off.
        boolean hasMore = mAdapter.getCount() < total;
        mRefreshView.setHasMoreData(hasMore);
        mRefreshView.setPullLoadEnabled(hasMore);
        // Checked after the merge, so the empty view shows only when no rows are held at all.
        if (mAdapter.getCount() == 0) {
            mLoadingView.empty();
        } else {
            mLoadingView.success();
        }
    }

    @Override
    public void onNetIllegal(RequestCall call, JSONObject json) {
        super.onNetIllegal(call, json);
        onRequestFailed(call.getRequest().tag());
    }

    @Override
    public void onNetFailed(Call call, Exception e) {
        super.onNetFailed(call, e);
        onRequestFailed(call.request().tag());
    }

    /**
     * 结束下拉/上拉；加载更多失败时退回原来的页
     */
    private void onRequestFailed(Object tag) {
        mRefreshView.setPullCompletedAndDate(false);
        if (TAG_APPEND.equals(tag)) {
            // A failed append keeps the loaded rows and goes back to the last page that loaded, so
            // the next pull-up asks for the same page again.
            mCurrentPage--;
        }
    }

    /**
     * 子类声明的列表项类型（HP_ListFragment&lt;T&gt; 的 T）
     */
    @SuppressWarnings("unchecked")
    private Class<T> getItemClass() {
        Class<?> c = getClass();
        // Walks up from the runtime class to the direct subclass of HP_ListFragment, which holds
        // the type argument. For A extends B and B extends HP_ListFragment<Item>, it stops at B
        // and returns Item. T must be named as a concrete class there, or the cast to Class fails.
        while (c.getSuperclass() != HP_ListFragment.class) {
            c = c.getSuperclass();
        }
        return (Class<T>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
