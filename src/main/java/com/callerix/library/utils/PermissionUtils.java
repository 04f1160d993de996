package com.callerix.library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限适配类
 * <br> 手机权限
 */
public class PermissionUtils {
    /**
     * 检查权限
     *
     * @param permission        权限集合
     * @param reqId             请求id
     * @param callback          权限接口
     */
    public static void checkPermission(Activity context, String[] permission, int reqId, permissionInterface callback) {
        // Below API 23 permissions are granted at install, so success() is called at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 查找未授予的权限
            List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(context, permission);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                // 没有权限，申请权限。
                String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                // success() is not called on this path; the outcome arrives in the activity's
                // permission result callback under reqId.
                PermissionUtils.requestPermissions(context, permissions, reqId);
            } else {
                callback.success();
            }
        } else {
            callback.success();
        }

    }


    /**
     * 请求权限
     *
     * @param strings 权限
     * @param reqId   请求id
     */
    public static void requestPermissions(Activity context, String[] strings, int reqId) {
        // 用户拒绝过（需要解释）时也再次申请，否则再也无法授予
        ActivityCompat.requestPermissions(context, strings, reqId);
    }


    /**
     * 验证权限是否申请通过
     *
     * @param grantResults 授权结果
     * @return boolean
     */
    public static boolean verifyPermissions(int[] grantResults) {
        boolean allGranted = false;
        // An empty result array yields false.
        if (grantResults.length >= 1) {
            int grantedCount = 0;
            for (int result : grantResults) {
                //如果有权限未授予，不执行函数功能实现
                if (result != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                grantedCount++;
            }
            // True only when the loop never broke, meaning every entry is granted; e.g. {GRANTED,
            // DENIED} stops at grantedCount = 1 of 2, so false.
            allGranted = grantedCount == grantResults.length;
        }
        return allGranted;
    }


    /**
     * 是否需要用户来理解权限需求
     *
     * @param permission 权限
     * @return boolean
     */
    public static boolean shouldShowPermissions(Activity context, String... permission) {
        boolean shouldShow = false;
        // Stops at the first permission needing a rationale; empty input gives false.
        for (String aPermission : permission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, aPermission)) {
                shouldShow = true;
                break;
            }
        }
        return shouldShow;
    }

    /**
     * 验证权限是否申请/授予
     *
     * @return boolean
     */
    public static List<String> findDeniedPermissions(Activity context, String... permission) {
        // Never null; empty when every permission is granted, and input order is kept.
        List<String> deniedPermissionArray = new ArrayList<>();
        for (String aPermission : permission) {
            int permissionResult = ContextCompat.checkSelfPermission(context, aPermission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                //没有获得权限，放入集合
                deniedPermissionArray.add(aPermission);
            }
        }
        return deniedPermissionArray;
    }
    public interface permissionInterface {

        void success();
    }
}
