/*
 * Compares a server version with the installed versionCode. Only when the server's is larger does
 * it show a dialog, whose positive button enqueues a DownloadManager request and shows a toast.
 * The dialog needs a context that can show windows. Nothing here installs the file.
 */
package com.callerix.library.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.callerix.library.app.windows.toast.ToastWidget;

/**
 * 版本更新：服务器版本号大于本应用的 versionCode 时弹出更新提示，
 * 确认后用系统 DownloadManager 下载安装包（存为应用外部下载目录下的 name.apk，通知栏显示进度）。
 */
public class UpdateUtils {

    /**
     * @param version  服务器上的版本号（与 versionCode 比较）
     * @param name     安装包保存的文件名（不含 .apk）
     * @param desc     更新说明
     * @param filePath 安装包的完整下载地址
     */
    public static void checkUpdateInfo(Context context, int version, String name, String desc, String filePath) {
        // Example: server 12 against installed 12 returns silently, while 13 shows the dialog.
        if (version <= getVersionCode(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(desc)
                .setPositiveButton("立即更新", (dialog, which) -> download(context, name, desc, filePath))
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup returns 0, so any positive server version then prompts.
            return 0;
        }
    }

    private static void download(Context context, String name, String desc, String filePath) {
        // The Request constructor accepts only http or https addresses and throws otherwise.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
        request.setTitle("版本更新");
        request.setDescription(desc);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification shows progress and stays after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the app's own external files directory, which needs no storage
        // permission and is removed with the app.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is discarded, so this code does not track the download.
        manager.enqueue(request);
        ToastWidget.getInstance().success("正在下载新版本");
    }
}
