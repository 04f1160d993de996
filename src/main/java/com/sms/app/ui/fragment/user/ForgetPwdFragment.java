package com.sms.app.ui.fragment.user;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sms.app.R;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.StringUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码: phone, SMS code (60 s before the next one), new password. Opened with configNoTitle(),
 * so the layout carries its own header.
 */
public class ForgetPwdFragment extends HP_Fragment implements View.OnClickListener {
    private EditText mEdtPhone;
    private EditText mEdtCode;
    private EditText mEdtPwd;
    private TextView mTvCode;
    private CountDownTimer mTimer;

    @Override
    protected int getContentRes() {
        return R.layout.frag_forget_pwd;
    }

    @Override
    protected void initViewOrData() {
        mEdtPhone = (EditText) mContentView.findViewById(R.id.edtForgetPhone);
        mEdtCode = (EditText) mContentView.findViewById(R.id.edtForgetCode);
        mEdtPwd = (EditText) mContentView.findViewById(R.id.edtForgetPwd);
        mTvCode = (TextView) mContentView.findViewById(R.id.tvForgetCode);
        mTvCode.setOnClickListener(this);
        mContentView.findViewById(R.id.tvForgetBack).setOnClickListener(this);
        mContentView.findViewById(R.id.btnForgetSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = mEdtPhone.getText().toString();
        switch (v.getId()) {
            case R.id.tvForgetBack:
                mActivity.finish();
                break;
            case R.id.tvForgetCode:
                if (checkPhone(phone)) {
                    Map<String, String> _param = NetManager.getParameters("/thirdApi/Site/SendSms");
                    _param.put("phone", phone);
                    requestForAppend(_param);
                }
                break;
            case R.id.btnForgetSubmit:
                if (!checkPhone(phone))
                    break;
                if (TextUtils.isEmpty(mEdtCode.getText())) {
                    ToastWidget.getInstance().warning("请输入验证码");
                } else if (TextUtils.isEmpty(mEdtPwd.getText())) {
                    ToastWidget.getInstance().warning("请输入新密码");
                } else {
                    Map<String, String> _param = NetManager.getParameters("/thirdApi/UserCenter/UptPwd");
                    _param.put("phone", phone);
                    _param.put("code", mEdtCode.getText().toString());
                    _param.put("new_pwd", mEdtPwd.getText().toString());
                    requestShowDialog(_param);
                }
                break;
        }
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastWidget.getInstance().warning("请输入手机号码");
            return false;
        } else if (!StringUtils.isMobileNO(phone)) {
            ToastWidget.getInstance().warning("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        String tag = (String) requestCall.getRequest().tag();
        if ("append".equals(tag)) {
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTvCode.setText("(" + (millisUntilFinished / 1000) + ")秒");
                    mTvCode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    mTvCode.setText("获取验证码");
                    mTvCode.setEnabled(true);
                }
            }.start();
        } else if ("dialog".equals(tag)) {
            ToastWidget.getInstance().success("密码重置成功，请重新登录");
            mActivity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
