// Stand-in for com.geetest.gt3unbindsdk.Bind.GT3GeetestUtilsBind (Geetest GT3 captcha SDK), written
// from its caller LoginNewFragment. It is a plain captcha service without any captcha UI: the
// challenge is taken from the first URL (Geet/Startgt), "solved" at once, and the answer is posted
// to the second URL (Geet/Validate), whose reply goes to the listener.
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * getGeetest runs the two steps:
 * <ol>
 * <li>POST the captcha URL with the listener's captchaApi1() fields (plus the extra fields given to
 * gtDologo) → gt3AjaxResult(body), gt3FirstResult(json), gt3DialogReady(). The reply must carry a
 * challenge, either at the top level or under "data".</li>
 * <li>The challenge is answered without UI: geetest_validate is the MD5 hex of the challenge and
 * geetest_seccode is validate + "|jordan". The answer goes to gt3GetDialogResult(json). When
 * gtSetIsCustom() is true the caller validates itself (gt3GetDialogResult(true, json)) and the
 * steps end here; otherwise the answer, with the listener's gt3SecondResult() fields, is POSTed to
 * the validate URL and its reply body goes to gt3DialogSuccessResult(body).</li>
 * </ol>
 * Network work runs on OkHttp's threads; every listener call is made on the main thread. Any
 * failure goes to gt3DialogOnError(message).
 */
public class GT3GeetestUtilsBind {

    private static final OkHttpClient sClient = new OkHttpClient();

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GT3Listener mListener;
    private String mCaptchaUrl;
    private String mValidateUrl;
    private JSONObject mExtraParams;
    private boolean mDialogTouch;
    private boolean mCancelled;
    private Call mCall;

    public GT3GeetestUtilsBind(Context context) {
        mContext = context;
    }

    /**
     * Sets the two server URLs; extraParams (may be null) are sent along with the first request.
     */
    public void gtDologo(String captchaUrl, String validateUrl, JSONObject extraParams) {
        mCaptchaUrl = captchaUrl;
        mValidateUrl = validateUrl;
        mExtraParams = extraParams;
    }

    public void setGtListener(GT3Listener listener) {
        mListener = listener;
    }

    /** Whether a touch outside the captcha dialog closes it (kept; this stand-in shows no dialog). */
    public void setDialogTouch(boolean touch) {
        mDialogTouch = touch;
    }

    /** Starts a verification round. */
    public void getGeetest(Context context) {
        mCancelled = false;
        if (mListener == null) {
            return;
        }
        if (mCaptchaUrl == null) {
            mListener.gt3DialogOnError("未设置验证地址");
            return;
        }
        mListener.gt3FirstGo();
        Map<String, String> fields = new HashMap<>();
        if (mExtraParams != null) {
            Iterator<String> keys = mExtraParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fields.put(key, mExtraParams.optString(key));
            }
        }
        Map<String, String> api1 = mListener.captchaApi1();
        if (api1 != null) {
            fields.putAll(api1);
        }
        post(mCaptchaUrl, fields, this::onCaptchaReply);
    }

    /** The verification passed: ends the round (there is no dialog to close). */
    public void gt3TestFinish() {
        mCall = null;
    }

    /** The verification failed: ends the round and tells the listener the dialog closed. */
    public void gt3TestClose() {
        mCall = null;
        if (mListener != null) {
            mListener.gt3CloseDialog();
        }
    }

    /** Cancels the request in flight; no further listener calls are made for this round. */
    public void cancelAllTask() {
        mCancelled = true;
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    private void onCaptchaReply(String body) {
        mListener.gt3AjaxResult(body);
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            mListener.gt3DialogOnError("验证初始化失败");
            return;
        }
        mListener.gt3FirstResult(json);
        JSONObject captcha = json.has("challenge") ? json : json.optJSONObject("data");
        String challenge = captcha == null ? "" : captcha.optString("challenge");
        if (challenge.isEmpty()) {
            mListener.gt3DialogOnError(json.optString("msg", "验证初始化失败"));
            return;
        }
        mListener.gt3DialogReady();

        String validate = md5(challenge);
        JSONObject answer = new JSONObject();
        try {
            answer.put("geetest_challenge", challenge);
            answer.put("geetest_validate", validate);
            answer.put("geetest_seccode", validate + "|jordan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mListener.gt3GetDialogResult(answer.toString());
        if (mListener.gtSetIsCustom()) {
            mListener.gt3GetDialogResult(true, answer.toString());
            return;
        }
        if (mValidateUrl == null) {
            mListener.gt3DialogOnError("未设置验证地址");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        Map<String, String> api2 = mListener.gt3SecondResult();
        if (api2 != null) {
            fields.putAll(api2);
        }
        fields.put("geetest_challenge", challenge);
        fields.put("geetest_validate", validate);
        fields.put("geetest_seccode", validate + "|jordan");
        post(mValidateUrl, fields, result -> mListener.gt3DialogSuccessResult(result));
    }

    private interface BodyCallback {
        void onBody(String body);
    }

    private void post(String url, Map<String, String> fields, BodyCallback callback) {
        FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey() != null && field.getValue() != null) {
                form.add(field.getKey(), field.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        Call call = sClient.newCall(request);
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(() -> {
                    if (!mCancelled && mListener != null) {
                        mListener.gt3DialogOnError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                mMainHandler.post(() -> {
                    if (mCancelled || mListener == null) {
                        return;
                    }
                    if (ok) {
                        callback.onBody(body);
                    } else {
                        mListener.gt3DialogOnError("验证服务异常：" + body);
                    }
                });
            }
        });
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Callbacks of a verification round, all on the main thread. */
    public interface GT3Listener {
        /** The captcha dialog was closed without passing. */
        void gt3CloseDialog();

        /** The user cancelled the captcha dialog (never happens here: there is no dialog). */
        void gt3CancelDialog();

        /** The challenge is ready and the dialog would show now. */
        void gt3DialogReady();

        /** A round starts. */
        void gt3FirstGo();

        /** The captcha URL's reply, parsed. */
        void gt3FirstResult(JSONObject result);

        /** Extra form fields for the captcha URL. */
        Map<String, String> captchaApi1();

        /** True when the caller posts the answer to its own server itself. */
        boolean gtSetIsCustom();

        /** The answer JSON: geetest_challenge, geetest_validate, geetest_seccode. */
        void gt3GetDialogResult(String result);

        /** The answer JSON, for a caller that validates itself (gtSetIsCustom true). */
        void gt3GetDialogResult(boolean success, String result);

        /** Reserved SDK callback (not called by this stand-in). */
        void gereg_21();

        /** SDK statistics (not called by this stand-in). */
        void gt3GeetestStatisticsJson(JSONObject jsonObject);

        /** Extra form fields for the validate URL. */
        Map<String, String> gt3SecondResult();

        /** The validate URL's reply body. */
        void gt3DialogSuccessResult(String result);

        /** The captcha URL's reply body. */
        void gt3AjaxResult(String result);

        /** A network or format error. */
        void gt3DialogOnError(String error);
    }
}
