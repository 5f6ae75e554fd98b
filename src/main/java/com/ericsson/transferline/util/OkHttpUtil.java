/*
 * Sends JSON POST and plain GET requests asynchronously through one shared OkHttpClient. Both
 * methods build a request and pass it to enqueue, which adds the login token and hands the call to
 * OkHttp. The returned Call lets the caller cancel the request.
 */
package com.ericsson.transferline.util;

import com.ericsson.transferline.activity.LoginActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 异步 OkHttp 请求，结果在 OkHttp 的线程中回调。
 * 登录后（LoginActivity.gJWT 不为空）每个请求都带上 Authorization 头。
 */
public class OkHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkHttpUtil() {
    }

    public static Call doPost(String url, String jsonBody, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, jsonBody));
        return enqueue(builder, callback);
    }

    public static Call doGet(String url, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .get();
        return enqueue(builder, callback);
    }

    private static Call enqueue(Request.Builder builder, Callback callback) {
        // The token is read when the request is built, so a request made before login has no
        // Authorization header. The token is sent as the raw header value, with no scheme prefix.
        String token = LoginActivity.gJWT;
        if (token != null) {
            builder.header("Authorization", token);
        }
        Call call = CLIENT.newCall(builder.build());
        call.enqueue(callback);
        return call;
    }
}
