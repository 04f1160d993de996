/*
 * Username-and-password login screen. initViewOrData restores the last login name, restores the
 * stored password when the saved-password flag is set, and keeps that flag in step with the
 * checkbox. click either opens the register or forgot-password screen, or validates both fields
 * and sends a login request through requestShowDialog. onNetSuccess stores the token, the login
 * name and, if the box is ticked, the password. It then posts a UserEvent, jumps to
 * HomeMainActivity and finishes this activity. A back press here asks ActivityManager to remove
 * all activities.
 */
package com.sms.app.ui.fragment.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.sms.app.R;
import com.sms.app.bus.UserEvent;
import com.sms.app.constant.RouteConstants;
import com.sms.app.ui.activity.HomeMainActivity;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.LabelEditRow;
import com.callerix.library.base.framework.OnBackPressedListener;
import com.callerix.library.manager.ActivityManager;
import com.callerix.library.manager.NetManager;
import com.callerix.library.manager.SharedPreferenceManager;
import com.callerix.library.utils.IntentUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends HP_Fragment implements OnBackPressedListener {
    @Bind(R.id.rowName)
    LabelEditRow rowName;
    @Bind(R.id.rowPwd)
    LabelEditRow rowPwd;
    @Bind(R.id.checkbox)
    CheckBox checkbox;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViewOrData() {
        rowName.setText(SharedPreferenceManager.getString(mActivity, "login_name"));
        // The password is filled in only when the flag is true. Unticking the box later stops the
        // prefill, but nothing in this class erases the stored password.
        if (SharedPreferenceManager.getBoolean(mActivity, "save_pwd_flag")) {
            checkbox.setChecked(true);
            rowPwd.setText(SharedPreferenceManager.getString(mActivity, "login_pwd"));
        }
        // The listener is attached after the checkbox state is restored above, so the restore
        // itself does not rewrite the flag. From then on, each toggle is saved at once, even if no
        // login follows.
        checkbox.setOnCheckedChangeListener((CompoundButton compoundButton, boolean b) -> SharedPreferenceManager.setBoolean(mActivity, "save_pwd_flag", b));
    }

    @OnClick({R.id.tvRegister, R.id.btnLogin, R.id.tvForgetPwd})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tvRegister:
                CommonActivity.start(mActivity, RegisterFragment.class, configNoTitle());
                break;
            case R.id.tvForgetPwd:
                CommonActivity.start(mActivity, ForgetPwdFragment.class, configNoTitle());
                break;
            case R.id.btnLogin:
                // The checks run in order, so with both fields empty only the username warning
                // appears and no request is sent.
                if (TextUtils.isEmpty(rowName.getText())) {
                    ToastWidget.getInstance().warning("请输入用户名");
                } else if (TextUtils.isEmpty(rowPwd.getText())) {
                    ToastWidget.getInstance().warning("请输入密码");
                } else {
                    Map<String, String> _param = NetManager.getParameters(RouteConstants.LOGIN);
                    _param.put("username", rowName.getText().toString());
                    _param.put("password", rowPwd.getText().toString());
                    requestShowDialog(_param);
                }
                break;
        }
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        JSONObject object = response.optJSONObject("data");
        SharedPreferenceManager.setString(mActivity, "token", object.optString("token"));
        SharedPreferenceManager.setString(mActivity, "login_name", rowName.getText().toString());
        if (checkbox.isChecked()) {
            SharedPreferenceManager.setString(mActivity, "login_pwd", rowPwd.getText().toString());
        }
        EventBus.getDefault().post(new UserEvent());
        IntentUtils.jumpSingleTask(mActivity, HomeMainActivity.class, null);
        mActivity.finish();
    }


    @Override
    public boolean onBackPressed() {
        ActivityManager.removeAllActivity();
        return true;
    }
}
