/*
 * A FragmentTabHost with only the two standard constructors, so it can be built in code or
 * inflated from a layout; it adds nothing else.
 */
package com.callerix.library.app.windows.tabhost;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 首页底部标签页容器（布局中给出 @android:id/tabs 与 @android:id/tabcontent）
 */
public class VioletTabHost extends FragmentTabHost {

    public VioletTabHost(Context context) {
        super(context);
    }

    public VioletTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
