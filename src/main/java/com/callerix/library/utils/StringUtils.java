/*
 * Checks an 11-digit mobile-number pattern; null or empty input returns false without running the
 * regex.
 */
package com.callerix.library.utils;

import android.text.TextUtils;

/**
 * 字符串校验
 */
public class StringUtils {

    /**
     * 是否为手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1[3-9]\\d{9}$");
    }
}
