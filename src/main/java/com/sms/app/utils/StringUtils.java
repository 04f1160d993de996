package com.sms.app.utils;

import android.text.TextUtils;

import com.callerix.library.manager.NetManager;

import java.util.List;

/**
 * App-side string helpers. A phone list is one text with the numbers separated by ","
 * (the way picked phones are joined and appended on the send screen).
 */
public class StringUtils {

    /**
     * A full image address is kept as it is; a path the server gives is put after its root.
     */
    public static String parseImage(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://"))
            return url;
        return NetManager.getServerRoot().replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Counts the non-empty entries of a "," separated phone list, e.g. "111,222," gives 2.
     */
    public static int getPhoneCounts(String phones) {
        int count = 0;
        for (String phone : phones.split(",")) {
            if (!TextUtils.isEmpty(phone.trim()))
                count++;
        }
        return count;
    }

    /**
     * True when the "," separated list holds at least one number and every entry is a mobile number.
     */
    public static boolean isInputValid(String phones) {
        if (getPhoneCounts(phones) == 0)
            return false;
        for (String phone : phones.split(",")) {
            String p = phone.trim();
            if (!TextUtils.isEmpty(p) && !com.callerix.library.utils.StringUtils.isMobileNO(p))
                return false;
        }
        return true;
    }
}
