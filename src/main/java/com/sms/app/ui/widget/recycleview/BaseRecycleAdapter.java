/*
 * Generic adapter in which every row is inflated from one layout resource and filled by a subclass
 * through onBindView, given the item at that position. addAll and clear change the backing list
 * and then refresh every row.
 */
package com.sms.app.ui.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list, every row inflated from one layout and filled by onBindView.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleHolder> {
    protected Context mContext;
    /**
     * The list passed to the constructor, kept by reference, so addAll and clear also change the
     * caller's list.
     */
    protected List<T> mData;
    private int mLayoutRes;

    public BaseRecycleAdapter(Context context, List<T> list, int layoutRes) {
        mContext = context;
        mData = list;
        mLayoutRes = layoutRes;
    }

    public abstract void onBindView(BaseRecycleHolder holder, int position, T item);

    @Override
    public BaseRecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView adds the row to itself.
        return new BaseRecycleHolder(LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecycleHolder holder, int position) {
        onBindView(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addAll(List<T> list) {
        mData.addAll(list);
        // Redraws all rows instead of notifying only the inserted range.
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
