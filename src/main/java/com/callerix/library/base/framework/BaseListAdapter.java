/*
 * A generic BaseAdapter over a caller's List. Each row is inflated once from one layout, reused
 * when the ListView hands back a convertView, and passed with its item to the subclass hook for
 * binding. addData, clear and removeItem change that same list and then call notifyDataSetChanged
 * so the ListView redraws.
 */
package com.callerix.library.base.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：每行由 layoutRes 生成，子类在 convertView 中绑定数据
 * <br> 子控件可用 ViewHolderUtil.get(view, id) 取得（缓存在行 View 的 tag 中）。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Stored as given, so the caller and the adapter share one list and outside edits show up
     * after the next notifyDataSetChanged.
     */
    protected List<T> list;
    private int mLayoutRes;

    public BaseListAdapter(Context context, List<T> list, int layoutRes) {
        this.context = context;
        this.list = list;
        this.mLayoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false: parent only supplies layout params, and the ListView attaches
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(mLayoutRes, parent, false);
        }
        convertView(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * 绑定一行
     */
    protected abstract void convertView(int position, View view, T item);

    public List<T> getData() {
        return list;
    }

    /**
     * 追加数据并刷新
     */
    public void addData(List<T> data) {
        // A null list adds nothing, but the view is still refreshed.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 移除一行并刷新
     */
    public void removeItem(int position) {
        // Removes by index and throws IndexOutOfBoundsException for a position outside 0 to
        // size-1.
        list.remove(position);
        notifyDataSetChanged();
    }
}
