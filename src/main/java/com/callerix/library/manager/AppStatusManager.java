/*
 * Holds one process-wide integer in a singleton. It starts at 0 on each process start and changes
 * only through setStatus.
 */
package com.callerix.library.manager;

/**
 * 应用状态：进程刚启动时为 0；LaunchActivity 启动后置为 1。
 * 页面创建时状态不是 1，说明进程被回收后没有经过 LaunchActivity 而直接恢复。
 */
public class AppStatusManager {

    private static final AppStatusManager sInstance = new AppStatusManager();

    private int mStatus = 0;

    public static AppStatusManager getInstance() {
        return sInstance;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
