/*
 * Keeps the running Application in a static field so static helpers can reach a Context without
 * being passed one, then starts image loading with it.
 */
package com.callerix.library;

import android.app.Application;

import com.callerix.library.manager.ImageManager;

/**
 * 应用入口（清单中的 application），保存全局实例并初始化图片加载。
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageManager.init(this);
    }
}
