package com.callerix.library.base.framework;

import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 网络请求的 JSON 回复
 * <br> NetManager.performRequest 通过 ResponseListener 在主线程交回结果。
 */
public final class JSONResponse {

    private JSONResponse() {
    }

    /**
     * 回复监听
     */
    public interface ResponseListener {
        /**
         * 收到 JSON 回复（不论其中的 status）
         */
        void onSuccess(RequestCall call, JSONObject json, int id);

        /**
         * 网络失败或回复不是 JSON
         */
        void onFailed(Call call, Exception e, int id);
    }
}
