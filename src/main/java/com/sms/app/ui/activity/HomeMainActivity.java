/*
 * Hosts the main screen as a tab host with four fragment tabs: send, contacts, templates and
 * account. setupViewData sets the layout and then builds the tabs, and a tab-change listener keeps
 * mCurTab in step with the visible tab. A new intent either restarts the app through
 * LaunchActivity (action_restart equal to 1) or switches to the tab named in its "target" extra.
 * Back needs two presses within two seconds to leave.
 */
package com.sms.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.sms.app.R;
import com.sms.app.ui.fragment.account.AccountFragment;
import com.sms.app.ui.fragment.contact.ContactFragment;
import com.sms.app.ui.fragment.send.SendFragment;
import com.sms.app.ui.fragment.templete.TempleteFragment;
import com.callerix.library.app.windows.tabhost.VioletTabHost;
import com.callerix.library.app.windows.tabhost.VioletTabView;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.VioletBaseActivity;

public class HomeMainActivity extends VioletBaseActivity {

    private VioletTabHost mTabHost;
    public static final String TAB_SEND = "tabSend";
    public static final String TAB_CONTACT = "tabContact";
    public static final String TAB_MODEL = "tabModel";
    public static final String TAB_ACCOUNT = "tabAccount";
    /**
     * Updated by the listener in initContentView, and read in onNewIntent to skip switching to the
     * tab already shown.
     */
    private String mCurTab = TAB_SEND;
    private String mPreTab = TAB_SEND;//上一个fragment

    /**
     * Time of the last back press that showed the warning; starting at 0 means the first press
     * always warns.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "\u8df3\u8f6c");
    }

    private void initContentView() {
        final Context context = mThis;
        mTabHost = findViewById(R.id.tabHost);
        // The host must be set up with the fragment manager before any addTab call.
        mTabHost.setup(this, getSupportFragmentManager());
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        VioletTabView sendTab = (VioletTabView) View.inflate(context, R.layout.home_main_tab, null);
        sendTab.setIcon(R.drawable.tab_index_sel).setLabel(R.string.tab_send);
        // The send and account tabs get their fragment's enableEventBus() arguments, contacts gets
        // configNoTitle(), and templates gets no arguments.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SEND).setIndicator(sendTab), SendFragment.class, SendFragment.enableEventBus());

        VioletTabView contactTab = (VioletTabView) View.inflate(context, R.layout.home_main_tab, null);
        contactTab.setIcon(R.drawable.tab_group_sel).setLabel(R.string.tab_group);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_CONTACT).setIndicator(contactTab), ContactFragment.class, ContactFragment.configNoTitle());

        VioletTabView modelTab = (VioletTabView) View.inflate(context, R.layout.home_main_tab, null);
        modelTab.setIcon(R.drawable.tab_templete_sel).setLabel(R.string.tab_templete);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_MODEL).setIndicator(modelTab), TempleteFragment.class, null);

        VioletTabView accountTab = (VioletTabView) View.inflate(context, R.layout.home_main_tab, null);
        accountTab.setIcon(R.drawable.tab_account_sel).setLabel(R.string.tab_account);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_ACCOUNT).setIndicator(accountTab), AccountFragment.class, AccountFragment.enableEventBus());

        mTabHost.setOnTabChangedListener(tabId -> mCurTab = tabId);
    }

    @Override
    public void setupViewData() {
        super.setupViewData();
        // The layout must be set first, because initContentView looks up R.id.tabHost in it.
        setContentView(R.layout.act_main);
        initContentView();
    }

    @Override
    public void onBackPressed() {
        // Example: with exitTime 0, a press at 10000 ms warns and sets exitTime to 10000. A press
        // at 11500 (1500 ms later) exits, while a press at 12500 instead of that would warn again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastWidget.getInstance().warning(getString(R.string.toast_backrun));
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A restart request takes priority, and any target extra in the same intent is ignored.
        if (intent.hasExtra("action_restart") && intent.getIntExtra("action_restart", 0) == 1) {
            protectApp();
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("target")) {
                    String tabTag = bundle.getString("target");
                    // A null or empty tag, the current tab, or any tag other than the four
                    // constants leaves the tab unchanged.
                    if(!TextUtils.isEmpty(tabTag) && !tabTag.equals(mCurTab)) {
                        if (tabTag.equals(TAB_SEND)
                                || tabTag.equals(TAB_CONTACT)
                                || tabTag.equals(TAB_MODEL)
                                || tabTag.equals(TAB_ACCOUNT)) {
                            mTabHost.setCurrentTabByTag(tabTag);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void protectApp() {
        // Restarts the app from the launch screen and closes this activity.
        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }
}
