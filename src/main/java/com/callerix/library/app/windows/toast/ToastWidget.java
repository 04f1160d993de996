/*
 * Shows short system toasts through one shared instance, using the application object as Context
 * so callers need none; warning and success look the same.
 */
package com.callerix.library.app.windows.toast;

import android.widget.Toast;

import com.callerix.library.BaseApplication;

/**
 * 全局提示（系统 Toast）
 */
public class ToastWidget {

    private static final ToastWidget sInstance = new ToastWidget();

    public static ToastWidget getInstance() {
        return sInstance;
    }

    /**
     * 警告/错误提示
     */
    public void warning(String msg) {
        show(msg);
    }

    /**
     * 成功提示
     */
    public void success(String msg) {
        show(msg);
    }

    private void show(String msg) {
        // Needs BaseApplication.onCreate to have run first, or the Context passed here is null.
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
