/*
 * Data for a WheelView: the row count and each row's text.
 */
package com.callerix.library.views.wheel;

/**
 * WheelView 的数据：条目数与每一项显示的文字
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
