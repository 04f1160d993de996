/*
 * Password reset screen that works with an SMS code. click handles the three buttons: tvCode and
 * btnNext check the input and send requests, and tvLogin just closes the screen. onNetSuccess
 * tells the two replies apart by their request tag. It starts the resend countdown for the code
 * reply and closes the screen after the reset reply. onDestroyView stops any running countdown.
 */
package com.sms.app.ui.fragment.user;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.LabelEditRow;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.StringUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码 (opened from LoginFragment with configNoTitle()): phone, SMS code (60 s before the next
 * one), new password; UptPwd with phone and code sets it, then the screen closes back to the login.
 */
public class ForgetPwdFragment extends HP_Fragment {
    @Bind(R.id.rowName)
    LabelEditRow rowName;
    @Bind(R.id.rowCode)
    LabelEditRow rowCode;
    @Bind(R.id.rowPwd)
    LabelEditRow rowPwd;
    @Bind(R.id.tvCode)
    TextView tvCode;
    /**
     * Countdown started by the last code reply; null before the first reply and after the view is
     * destroyed.
     */
    private CountDownTimer mTimer;

    @Override
    protected int getContentRes() {
        return R.layout.frag_forget_pwd;
    }

    /**
     * One handler for all three views; the binder attaches it to each of them.
     */
    @OnClick({R.id.tvCode, R.id.tvLogin, R.id.btnNext})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tvCode: {
                if (isPhoneValid()) {
                    //获取验证码
                    Map<String, String> _param = NetManager.getParameters(RouteConstants.SEND_CODE);
                    _param.put("phone", rowName.getText().toString());
                    // onNetSuccess starts the countdown when the reply's tag is TAG_APPEND.
                    requestForAppend(_param);
                }
            }
            break;

            case R.id.tvLogin: {
                mActivity.finish();
            }
            break;

            case R.id.btnNext: {
                // isPhoneValid has already shown its warning.
                if (!isPhoneValid()) {
                    return;
                }
                // Checks run in the order phone, code, password, and only the first problem is
                // shown.
                if (TextUtils.isEmpty(rowCode.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入验证码");
                } else if (TextUtils.isEmpty(rowPwd.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入新密码");
                } else {
                    //重置密码
                    Map<String, String> _param = NetManager.getParameters(RouteConstants.MODIFY_PWD);
                    _param.put("phone", rowName.getText().toString());
                    _param.put("code", rowCode.getText().toString());
                    _param.put("new_pwd", rowPwd.getText().toString());
                    // onNetSuccess treats a reply tagged TAG_DIALOG as a finished reset.
                    requestShowDialog(_param);
                }
            }
            break;
        }
    }

    /**
     * Both buttons check the phone, since either can be tapped straight after typing it.
     */
    private boolean isPhoneValid() {
        // An empty number and a malformed number get different warnings; both return false.
        if (TextUtils.isEmpty(rowName.getText().toString())) {
            ToastWidget.getInstance().warning("请输入手机号码");
        } else if (!StringUtils.isMobileNO(rowName.getText().toString())) {
            ToastWidget.getInstance().warning("请输入正确的手机号码");
        } else {
            return true;
        }
        rowName.getEditText().setFocusable(true);
        return false;
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        // Compared with TAG_APPEND and TAG_DIALOG to tell which request replied.
        String tag = (String) requestCall.getRequest().tag();
        if (TAG_APPEND.equals(tag)) {
            //倒计时操作
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, e.g. 42500 ms shows "(42)秒"; the button stays disabled
                    // while the countdown ticks.
                    tvCode.setText("(" + (millisUntilFinished / 1000) + ")秒");
                    tvCode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    // Enabled again so another code can be requested.
                    tvCode.setText("获取验证码");
                    tvCode.setEnabled(true);
                }
            }.start();
        } else if (TAG_DIALOG.equals(tag)) {
            ToastWidget.getInstance().success("密码重置成功，请重新登录");
            // Finishing the activity returns to the login screen that opened it.
            mActivity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled so no later tick writes to tvCode after the view is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
