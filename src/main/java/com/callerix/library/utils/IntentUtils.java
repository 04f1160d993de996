/*
 * Starts an activity with clear-top and single-top flags, so an existing instance is reused. The
 * bundle, if given, is attached as extras.
 */
package com.callerix.library.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtils {

    /**
     * 打开页面；它已在栈中时清掉它上面的页面并复用它（onNewIntent 收到 bundle）
     */
    public static void jumpSingleTask(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A null bundle starts the page with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
