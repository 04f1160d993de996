/*
 * A base Activity that registers every instance with ActivityManager for its lifetime and chooses
 * setup by app status. Status 1 builds the screen through setupViewData. Any other status calls
 * protectApp, which starts the app again from its launch entry and closes this Activity.
 */
package com.callerix.library.base.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.callerix.library.manager.ActivityManager;
import com.callerix.library.manager.AppStatusManager;

/**
 * Activity 基类
 * <br> 创建时登记到 ActivityManager；进程经过启动页（AppStatusManager 状态为 1）时调用 setupViewData()
 * 搭建界面，否则（进程被回收后直接恢复）调用 protectApp() 重新走启动流程。
 */
public class VioletBaseActivity extends FragmentActivity {

    /**
     * 当前 Activity 自身，供内部类当作 Context 使用
     */
    protected VioletBaseActivity mThis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        ActivityManager.getInstance().addActivity(this);
        // Decided after super.onCreate; a subclass's own code after super.onCreate still runs even
        // when protectApp has finished the page.
        if (AppStatusManager.getInstance().getStatus() == 1) {
            setupViewData();
        } else {
            protectApp();
        }
    }

    /**
     * 搭建界面和数据，子类重写时先调用 super
     */
    public void setupViewData() {
    }

    /**
     * 进程未经启动页就恢复：从应用的启动入口重新打开，并关闭本页
     */
    protected void protectApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK clears the task's activities, so the launch entry
            // starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Finishes even when the package has no launch intent.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching addActivity in onCreate.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
