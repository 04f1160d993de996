/*
 * Thin wrappers over android.util.Log: d and e use the fixed TAG, while i takes the caller's tag.
 */
package com.callerix.library.manager;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "callerix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
