/*
 * Settings screen with two rows. One opens the password change page and the other sends a logout
 * request. When that request succeeds, onNetSuccess drops the stored token, posts a UserEvent on
 * the EventBus and closes the screen.
 */
package com.sms.app.ui.fragment.account;

import com.sms.app.R;
import com.sms.app.bus.UserEvent;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.manager.SharedPreferenceManager;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 设置：修改密码、退出登录
 */
public class SettingsFragment extends HP_Fragment {

    @Override
    protected int getContentRes() {
        return R.layout.frag_settings;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, "设置");
        // Opens ModifyPwdFragment in a CommonActivity.
        mContentView.findViewById(R.id.rowModifyPwd).setOnClickListener(v -> CommonActivity.start(mActivity, ModifyPwdFragment.class));
        // Nothing is cleared here; the local logout waits for onNetSuccess, so a failed request
        // leaves the token in place.
        mContentView.findViewById(R.id.rowLogout).setOnClickListener(v -> requestShowDialog(NetManager.getParameters(RouteConstants.LOGOUT)));
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // The token goes first, so every UserEvent subscriber already sees the logged-out state.
        SharedPreferenceManager.remove(mActivity, "token");
        EventBus.getDefault().post(new UserEvent());
        ToastWidget.getInstance().success("已退出登录");
        // Closes the hosting activity after the toast is queued.
        mActivity.finish();
    }
}
