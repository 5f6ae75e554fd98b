// Stand-in for okhttputils' NetInterceptor (not served here): only the members this app calls.
package com.zhy.http.okhttp.intercepter;

import com.ericsson.transferline.util.NetWorkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Fails the request at once when there is no network; otherwise passes it on. */
public class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!NetWorkUtil.isNetworkConnected()) {
            throw new IOException("网络不可用");
        }
        return chain.proceed(chain.request());
    }
}
