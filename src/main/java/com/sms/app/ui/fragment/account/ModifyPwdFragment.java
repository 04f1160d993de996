/*
 * Reads the old and new password from two input rows and checks that neither is empty. It then
 * sends both to the MODIFY_PWD route. A successful reply shows a toast and closes the host
 * activity.
 */
package com.sms.app.ui.fragment.account;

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

public class ModifyPwdFragment extends HP_Fragment {
    @Bind(R.id.rowOriginPwd)
    LabelEditRow rowOriginPwd;
    @Bind(R.id.rowNewPwd)
    LabelEditRow rowNewPwd;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_modify_pwd;
    }

    @Override
    protected void initViewOrData() {
        mTitleBar.setTitleBar(true, "修改密码");
    }

    /**
     * The old password is checked first, so with both rows empty only the old-password warning
     * shows. Text is sent as typed, and whitespace-only input passes isEmpty.
     */
    @OnClick(R.id.btnNext)
    void modify() {
        if (TextUtils.isEmpty(rowOriginPwd.getText().toString())) {
            ToastWidget.getInstance().warning("请输入旧密码");
        } else if (TextUtils.isEmpty(rowNewPwd.getText().toString())) {
            ToastWidget.getInstance().warning("请输入新密码");
        } else {
            Map<String, String> _param = NetManager.getParameters(RouteConstants.MODIFY_PWD);
            _param.put("original_pwd", rowOriginPwd.getText().toString());
            _param.put("new_pwd", rowNewPwd.getText().toString());
            requestShowDialog(_param);
        }
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        ToastWidget.getInstance().success("密码修改成功");
        mActivity.finish();
    }
}
