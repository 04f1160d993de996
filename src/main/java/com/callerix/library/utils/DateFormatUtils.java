/*
 * Formats a millisecond timestamp in the Chinese locale. A new SimpleDateFormat is made per call,
 * so no formatter is shared between threads.
 */
package com.callerix.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateFormatUtils {

    /**
     * 按 pattern（如 "yyyy-MM-dd HH:mm"）格式化毫秒时间，使用设备时区
     */
    public static String formatTime(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}
