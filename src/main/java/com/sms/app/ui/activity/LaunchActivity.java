/*
 * Shows the launch screen, marks the app status as 1, and asks for READ_PHONE_STATE. Two seconds
 * after the permission result, it moves on to the main activity. When a token is stored, it also
 * checks that token against ACCOUNT_INFO in the background and deletes it if the server does not
 * answer with status "success" or the request fails.
 */
package com.sms.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sms.app.R;
import com.sms.app.constant.RouteConstants;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.callerix.library.base.framework.JSONResponse;
import com.callerix.library.manager.AppStatusManager;
import com.callerix.library.manager.NetManager;
import com.callerix.library.manager.SharedPreferenceManager;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

import org.json.JSONObject;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        AppStatusManager.getInstance().setStatus(1);
        // The lambda ignores the granted flag, so the delayed jump happens whether or not the
        // permission was granted.
        new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> findViewById(R.id.imgView).postDelayed(this::initJump, 2000));
    }

    void initJump() {
        String token = SharedPreferenceManager.getString(this, "token");
        // The token is checked only when one exists; the result arrives asynchronously and only
        // affects the stored token.
        if (!TextUtils.isEmpty(token)) {
            NetManager.performRequest(getApplicationContext(), NetManager.getParameters(RouteConstants.ACCOUNT_INFO), new JSONResponse.ResponseListener() {
                @Override
                public void onSuccess(RequestCall requestCall, JSONObject response, int id) {
                    // Any status other than "success", including a missing one that optString
                    // returns as empty, clears the token.
                    if(!response.optString("status").equals("success")){
                        SharedPreferenceManager.remove(getApplicationContext(), "token");
                    }
                }

                @Override
                public void onFailed(Call call, Exception e, int id) {
                    SharedPreferenceManager.remove(getApplicationContext(), "token");
                }
            });
        }
        // Called right away and not from the callbacks, so the main screen opens before the token
        // check finishes.
        jumpMain();
    }

    private void jumpMain() {
        startActivity(new Intent(this, HomeMainActivity.class));
        finish();
    }
}
