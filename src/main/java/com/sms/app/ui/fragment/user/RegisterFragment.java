/*
 * Runs the first step of phone registration: the phone field is validated and checked with the
 * server when it loses focus, one button requests a verification code and another submits phone
 * and code. Each request goes through the base fragment's request helpers, and results return in
 * onNetSuccess, which branches on the request tag. isCheckOk remembers a successful phone check
 * and is cleared by any edit, while mTimer drives the resend countdown until the view is
 * destroyed.
 */
package com.sms.app.ui.fragment.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.LabelEditRow;
import com.callerix.library.manager.NetManager;
import com.callerix.library.utils.StringUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment extends HP_Fragment {
    @Bind(R.id.rowCode)
    LabelEditRow rowCode;
    @Bind(R.id.rowName)
    LabelEditRow rowName;
    @Bind(R.id.tvCode)
    TextView tvCode;
    /**
     * Set by a TAG_REFRESH success and reset by the text watcher on every change, so an edited
     * number is checked again.
     */
    private boolean isCheckOk;
    /**
     * Held so onDestroyView can cancel the countdown.
     */
    private CountDownTimer mTimer;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initViewOrData() {
        // Acts only on focus loss and only while the number is unchecked, so leaving a number that
        // already passed sends no repeat request.
        rowName.getEditText().setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && !isCheckOk) {
                if (TextUtils.isEmpty(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入手机号码");
                    rowName.getEditText().setFocusable(true);
                } else if (!StringUtils.isMobileNO(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入正确的手机号码");
                    rowName.getEditText().setFocusable(true);
                } else {
                    //检测用户是否存在
                    Map<String, String> _checkMap = NetManager.getParameters(RouteConstants.CHECK_PHONE);
                    _checkMap.put("phone", rowName.getText().toString());
                    // Parameters start from NetManager's map for the check route, with the phone
                    // added before requestForRefresh sends them.
                    requestForRefresh(_checkMap);
                }
            }
        });

        rowName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even one that restores the same number, discards the previous check.
                isCheckOk = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tvCode, R.id.tvLogin, R.id.btnNext})
    void click(View v) {
        // All three ids reach this one method through the binder; each case ends in break so a tap
        // runs only its own action.
        switch (v.getId()) {
            case R.id.tvCode: {
                if (TextUtils.isEmpty(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入手机号码");
                    rowName.getEditText().setFocusable(true);
                } else if (!StringUtils.isMobileNO(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入正确的手机号码");
                    rowName.getEditText().setFocusable(true);
                } else {
                    //获取验证码
                    Map<String, String> _param = NetManager.getParameters(RouteConstants.SEND_CODE);
                    _param.put("phone", rowName.getText().toString());
                    _param.put("type", "1");
                    // The button stays enabled until a TAG_APPEND success starts the countdown.
                    requestForAppend(_param);
                }
            }
            break;

            case R.id.tvLogin: {
                // Going back to login just closes the hosting activity.
                mActivity.finish();
            }
            break;

            case R.id.btnNext: {
                if (TextUtils.isEmpty(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入手机号码");
                    rowName.getEditText().setFocusable(true);
                } else if (!StringUtils.isMobileNO(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入正确的手机号码");
                    rowName.getEditText().setFocusable(true);
                } else if (TextUtils.isEmpty(rowCode.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入验证码");
                } else {
                    //注册
                    Map<String, String> _param = NetManager.getParameters(RouteConstants.REGISTER);
                    _param.put("step", "1");
                    _param.put("phone", rowName.getText().toString());
                    _param.put("code", rowCode.getText().toString());
                    // A TAG_DIALOG success later opens the confirmation screen.
                    requestShowDialog(_param);
                }
            }
            break;
        }
    }

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        String tag = (String) requestCall.getRequest().tag();
        if (TAG_REFRESH.equals(tag)) {
            isCheckOk = true;
        } else if (TAG_APPEND.equals(tag)) {
            //倒计时操作
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvCode.setText("(" + (millisUntilFinished / 1000) + ")秒");
                    tvCode.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    tvCode.setText("获取验证码");
                    tvCode.setEnabled(true);
                }
            }.start();
        } else if (TAG_DIALOG.equals(tag)) {
            // Passes the phone to RegisterCfmFragment in a new activity and closes this one, so
            // back does not return here.
            Bundle bundle = configNoTitle();
            bundle.putString("phone", rowName.getText().toString());
            CommonActivity.start(mActivity, RegisterCfmFragment.class, bundle);
            mActivity.finish();
        }
    }

    @Override
    public void onNetIllegal(RequestCall requestCall, JSONObject response) {
        // After the base handling, a failed phone check puts focus back on the phone field, so the
        // focus listener runs again when the user leaves it.
        super.onNetIllegal(requestCall, response);
        String tag = (String) requestCall.getRequest().tag();
        if (TAG_REFRESH.equals(tag)) {
            rowName.getEditText().requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps pending ticks from writing to tvCode after the view is gone; nulling
        // lets a rebuilt view start fresh.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
