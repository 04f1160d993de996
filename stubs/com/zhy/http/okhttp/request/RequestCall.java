/*
 * A stand-in for com.zhy.http.okhttp.request.RequestCall (okhttputils), written from its callers:
 * it holds one okhttp3.Request (callers read getRequest().tag()); NetManager runs it on an
 * OkHttpClient and may cancel it.
 */
package com.zhy.http.okhttp.request;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall {

    private final Request mRequest;
    private Call mCall;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void execute(OkHttpClient client, Callback callback) {
        mCall = client.newCall(mRequest);
        mCall.enqueue(callback);
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
