/*
 * Phone-number login with an SMS code, gated by a Geetest captcha. initViewOrData points the
 * captcha helper at the server's captcha and validate routes and registers its listener. Tapping
 * the code link checks the phone and starts the captcha; on a success status the listener messages
 * mHandler, which requests an SMS code through requestForRefresh. onNetSuccess branches on the
 * request tag: TAG_REFRESH starts a 60-second countdown on the code link, and TAG_DIALOG stores
 * the token, posts a UserEvent and closes the activity. onDestroyView cancels any running
 * countdown.
 */
package com.sms.app.ui.fragment.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.geetest.gt3unbindsdk.Bind.GT3GeetestUtilsBind;
import com.geetest.gt3unbindsdk.Bind.GT3Toast;
import com.sms.app.R;
import com.sms.app.bus.UserEvent;
import com.sms.app.constant.RouteConstants;
import com.callerix.library.BaseApplication;
import com.callerix.library.app.windows.toast.ToastWidget;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.base.framework.LabelEditRow;
import com.callerix.library.manager.NetManager;
import com.callerix.library.manager.SharedPreferenceManager;
import com.callerix.library.utils.StringUtils;
import com.zhy.http.okhttp.request.RequestCall;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewFragment extends HP_Fragment {
    @Bind(R.id.rowName)
    LabelEditRow rowName;
    @Bind(R.id.rowCode)
    LabelEditRow rowCode;
    @Bind(R.id.tvCode)
    TextView tvCode;
    private GT3GeetestUtilsBind mGtUtils;
    private CountDownTimer mTimer;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_login_new;
    }

    @Override
    protected void initViewOrData() {
        super.initViewOrData();
        mGtUtils = new GT3GeetestUtilsBind(mActivity);
        // Both URLs are built from the server root that NetManager reports when the screen is set
        // up, not at the moment the captcha runs.
        mGtUtils.gtDologo(NetManager.getServerRoot() + RouteConstants.GEE_TEST_CAPTCHA,
                NetManager.getServerRoot() + RouteConstants.GEE_TEST_VALIDATE,
                null);
        mGtUtils.setGtListener(new GT3GeetestUtilsBind.GT3Listener() {

            /**
             * dialog关闭回调接口
             * Dialog close callback interface
             */
            @Override
            public void gt3CloseDialog() {
                // Closing the captcha dialog only shows a retry toast; no SMS code is requested on
                // this path.
                GT3Toast.show("验证未通过 请重试", BaseApplication.getInstance());

            }

            @Override
            public void gt3CancelDialog() {

            }

            /**
             * ready dialog回调接口
             * dialog ready callback interface
             */
            @Override
            public void gt3DialogReady() {

            }

            @Override
            public void gt3FirstGo() {


            }

            @Override
            public void gt3FirstResult(JSONObject result) {

            }

            /**
             * 需要配置的第一个api接口
             * The first API interface to be configured
             */
            @Override
            public Map<String, String> captchaApi1() {
                // Each call adds the current millisecond time under the key t, so every first-step
                // request carries a different value.
                Map<String, String> map = new HashMap<>();
                map.put("t", System.currentTimeMillis() + "");
                return map;
            }

            @Override
            public boolean gtSetIsCustom() {
                return false;
            }

            /**
             * 验证结果返回接口
             * Validation result return interface
             */
            @Override
            public void gt3GetDialogResult(String msg) {
                Log.e("HP_Fragment", "gt3GetDialogResult: " + msg);
            }

            @Override
            public void gt3GetDialogResult(boolean b, String s) {

            }

            @Override
            public void gereg_21() {

            }

            /**
             * 获取gt的统计数据json接口
             * Get gt statistics data json interface
             */
            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {

            }

            /**
             * 需要配置的第二个api接口
             * The second API interface to be configured
             */
            @Override
            public Map<String, String> gt3SecondResult() {
                Log.e("HP_Fragment", "gt3SecondResult: ");
                Map<String, String> map = new HashMap<>();
                map.put("testkey", "12315");
                return map;
            }

            /**
             * 验证结果成功回调接口
             * Verification result success callback interface
             */
            @Override
            public void gt3DialogSuccessResult(String result) {
                Log.e("HP_Fragment", "gt3DialogSuccessResult: " + result);
                // An empty result, a status other than success, or unparsable JSON all end without
                // the SMS request. The first two close the captcha through gt3TestClose, while a
                // JSON error is only printed and closes nothing.
                if (!TextUtils.isEmpty(result)) {
                    String sta;
                    try {
                        JSONObject obj = new JSONObject(result);
                        sta = obj.getString("status");
                        if ("success".equals(sta)) {
                            // After a success status, the captcha is finished and mHandler gets an
                            // empty message 0. handleMessage ignores the message contents and
                            // reads the phone from rowName at that moment, so the number as edited
                            // during the captcha is what gets sent.
                            mGtUtils.gt3TestFinish();
                            // 验证通过后请求短信验证码
                            mHandler.sendEmptyMessage(0);

                        } else {
                            mGtUtils.gt3TestClose();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mGtUtils.gt3TestClose();
                }

            }

            /**
             * api1接口返回数据
             * api1 interface returned data
             */
            @Override
            public void gt3AjaxResult(String result) {

            }

            /**
             * Error callback interface
             */
            @Override
            public void gt3DialogOnError(String error) {
                //销毁和取消所有请求任务
                mGtUtils.cancelAllTask();
            }
        });
    }

    @OnClick({R.id.tvCode, R.id.btnLogin})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tvCode:
                // The phone must be non-empty and pass StringUtils.isMobileNO before the captcha
                // starts. Login repeats the same two checks, so both steps only proceed for a
                // number in that format.
                if (TextUtils.isEmpty(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入手机号码");
                    // setFocusable(true) only makes the field focusable; it does not move focus to
                    // it or open the keyboard.
                    rowName.getEditText().setFocusable(true);
                } else if (!StringUtils.isMobileNO(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入正确的手机号码");
                    rowName.getEditText().setFocusable(true);
                } else {
                    // The outcome of getGeetest arrives later through the listener's callbacks,
                    // not as a return value here.
                    mGtUtils.getGeetest(mActivity);
                    mGtUtils.setDialogTouch(true);
                }
                break;
            case R.id.btnLogin:
                if (TextUtils.isEmpty(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入手机号码");
                    rowName.getEditText().setFocusable(true);
                } else if (!StringUtils.isMobileNO(rowName.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入正确的手机号码");
                    rowName.getEditText().setFocusable(true);
                } else if (TextUtils.isEmpty(rowCode.getText().toString())) {
                    ToastWidget.getInstance().warning("请输入验证码");
                } else {
                    Map<String, String> _param = NetManager.getParameters(RouteConstants.LOGIN);
                    _param.put("phone", rowName.getText().toString());
                    _param.put("code", rowCode.getText().toString());
                    requestShowDialog(_param);
                }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * captcha listener reaches it through the outer instance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //这里请求自己业务的验证码
            Map<String, String> _param = NetManager.getParameters(RouteConstants.SEND_CODE);
            _param.put("phone", rowName.getText().toString());
            requestForRefresh(_param);
        }
    };

    @Override
    public void onNetSuccess(RequestCall requestCall, JSONObject response) {
        super.onNetSuccess(requestCall, response);
        String tag = (String) requestCall.getRequest().tag();
        if (TAG_REFRESH.equals(tag)) {
            // A 60000 ms countdown ticks every 1000 ms. Each tick shows the remaining whole
            // seconds by integer division (for example, 42300 ms left shows 42) and keeps the link
            // disabled until onFinish restores its label and enables it.
            mTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvCode.setText("(" + millisUntilFinished / 1000 + ")秒");
                    tvCode.setEnabled(false);
                }

                public void onFinish() {
                    tvCode.setText("获取验证码");
                    tvCode.setEnabled(true);
                }
            }.start();
        } else if (TAG_DIALOG.equals(tag)) {
            JSONObject object = response.optJSONObject("data");
            // Unlike the password screen, this login stores only the token. It then posts
            // UserEvent and finishes the activity without starting another screen.
            SharedPreferenceManager.setString(mActivity, "token", object.optString("token"));
            EventBus.getDefault().post(new UserEvent());
            mActivity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onTick from writing into tvCode after this view is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
