package com.sms.app.adapter;

import android.content.Context;

import com.callerix.library.views.wheel.WheelViewAdapter;

import java.util.List;

/**
 * Shows a list on a WheelView, one row per item, each as its toString(). The context is not
 * needed for plain text rows.
 */
public class WheelPickerAdapter<T> implements WheelViewAdapter {
    private List<T> mList;

    public WheelPickerAdapter(Context context, List<T> list) {
        mList = list;
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return mList.get(index).toString();
    }
}
