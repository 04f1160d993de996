/*
 * Second registration step. click checks that the password and its confirmation are present and
 * equal, then posts them with the phone from the fragment arguments as step 2 of the register
 * route through requestForAppend. onNetSuccess shows a success toast and finishes the activity.
 */
package com.sms.app.ui.fragment.user;

import android.text.TextUtils;

import butterknife.Bind;
import butterknife.OnClick;

import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.LabelEditRow;
import com.callerix.library.manager.NetManager;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

public class RegisterCfmFragment extends HP_Fragment {
    @Bind(R.id.rowPwd)
    LabelEditRow rowPwd;
    @Bind(R.id.rowCfmPwd)
    LabelEditRow rowCfmPwd;


    @Override
    protected int getContentRes() {
        return R.layout.fragment_register_cfm;
    }

    @Override
    protected void initViewOrData() {

    }

    @OnClick(R.id.btnNext)
    void click() {
        if (TextUtils.isEmpty(rowPwd.getText().toString())) {
            ToastWidget.getInstance().warning("请输入密码");
        } else if (TextUtils.isEmpty(rowCfmPwd.getText().toString())) {
            ToastWidget.getInstance().warning("请输入确认密码");
        } else if (!rowPwd.getText().toString().equals(rowCfmPwd.getText().toString())) {
            ToastWidget.getInstance().warning("两次输入的密码不一致");
        } else {
            Map<String, String> _param = NetManager.getParameters(RouteConstants.REGISTER);
            // This step depends on its arguments carrying a phone string; it has no fallback of
            // its own.
            _param.put("phone", getArguments().getString("phone"));
            _param.put("first_password", rowPwd.getText().toString());
            _param.put("sure_password", rowCfmPwd.getText().toString());
            _param.put("step", "2");
            requestForAppend(_param);
        }

    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        super.onNetSuccess(requestCall, response);
        ToastWidget.getInstance().success("注册成功");
        mActivity.finish();
    }
}
