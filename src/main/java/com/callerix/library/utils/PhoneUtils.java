/*
 * Converts dp to pixels with the application's display density and reads screen width from a given
 * context.
 */
package com.callerix.library.utils;

import android.content.Context;

import com.callerix.library.BaseApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class PhoneUtils {

    /**
     * dp 转像素（按应用的屏幕密度）
     */
    public static int dp2Px(float dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
