/*
 * Builds form or query requests with OkHttp and delivers JSON replies on the main thread. Callers
 * get a seeded map from getParameters, add their fields, and pass it to performRequest.
 * performRequest joins getServerRoot with the route, drops every key that starts with "__", and
 * sends the rest. The token and server root are read from SharedPreferenceManager on each call, so
 * a change applies to the next request.
 */
package com.callerix.library.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.callerix.library.BaseApplication;
import com.callerix.library.R;
import com.callerix.library.base.framework.JSONResponse;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求
 * <br> getParameters 得到的参数表里，以 "__" 开头的键是请求自身的信息（路径、方法），不会发出；
 * 其余键作为表单（POST）或查询串（GET）发到 getServerRoot() + 路径。
 * <br> 回调都在主线程：回复体是 JSON 对象就交给 onSuccess（不论其中的 status），否则 onFailed。
 */
public class NetManager {

    public enum METHOD {
        GET, POST
    }

    /**
     * Reserved keys carry request metadata inside the parameter map, and any caller key starting
     * with "__" is also skipped when sending.
     */
    private static final String KEY_ROUTE = "__route";
    private static final String KEY_METHOD = "__method";

    /**
     * One client is shared by every request, so OkHttp's connection pool and dispatcher threads
     * are reused.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public static Map<String, String> getParameters(String path) {
        return getParameters(path, METHOD.POST);
    }

    public static Map<String, String> getParameters(String path, METHOD method) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_ROUTE, path);
        // POST is the default and is marked only by the absence of KEY_METHOD.
        if (method == METHOD.GET) {
            params.put(KEY_METHOD, METHOD.GET.name());
        }
        String token = SharedPreferenceManager.getString(BaseApplication.getInstance(), "token");
        // getString returns "" when nothing is stored, so in that case no token field is sent.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        return params;
    }

    /**
     * 服务器地址：设置项 server_root，没有时用资源 R.string.server_root
     */
    public static String getServerRoot() {
        BaseApplication app = BaseApplication.getInstance();
        String root = SharedPreferenceManager.getString(app, "server_root");
        if (TextUtils.isEmpty(root)) {
            root = app.getString(R.string.server_root);
        }
        return root;
    }

    public static RequestCall performRequest(Context context, Map<String, String> params, JSONResponse.ResponseListener listener) {
        return performRequest(context, params, null, listener);
    }

    public static RequestCall performRequest(Context context, Map<String, String> params, Object tag, final JSONResponse.ResponseListener listener) {
        // This is plain concatenation with no separator added, so exactly one of root or route
        // must carry the slash. A map without KEY_ROUTE appends the text null.
        String url = getServerRoot() + params.get(KEY_ROUTE);
        Request.Builder builder = new Request.Builder().tag(tag);
        // Only the exact text "GET" selects a query request; any other value, or no value, means
        // POST.
        if (METHOD.GET.name().equals(params.get(KEY_METHOD))) {
            // HttpUrl.get throws IllegalArgumentException for a malformed url, on the caller's
            // thread and before any listener call.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!entry.getKey().startsWith("__")) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!entry.getKey().startsWith("__")) {
                    // FormBody.Builder.add rejects null values, so a null is sent as an empty
                    // field; the GET branch does no such replacement.
                    formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.url(url).post(formBuilder.build());
        }
        final RequestCall requestCall = new RequestCall(builder.build());
        // OkHttp runs these callbacks on its own background thread, so each outcome is posted to
        // the main looper before it reaches the listener.
        requestCall.execute(sClient, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Every outcome reports code 0.
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so it takes the onFailed path
                    // below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs on the background thread. A body that is not a JSON object
                    // throws JSONException and goes to onFailed. onSuccess receives requestCall,
                    // while onFailed receives the raw Call.
                    final JSONObject json = new JSONObject(response.body().string());
                    new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(requestCall, json, 0));
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(call, e, 0));
                } finally {
                    // Closing in finally releases the response on every path, including a failure
                    // before the body is read.
                    response.close();
                }
            }
        });
        return requestCall;
    }
}
