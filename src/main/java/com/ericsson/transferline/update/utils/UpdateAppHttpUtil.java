/*
 * Implements HttpManager on OkHttp with one shared client. Both methods build a GET request and
 * enqueue it, so results arrive on OkHttp's worker threads, except that a URL that cannot be
 * parsed is reported at once on the calling thread. asyncGet hands back the body as text, and
 * download streams the body into a file and then passes that file on.
 */
package com.ericsson.transferline.update.utils;

import com.ericsson.transferline.update.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 实现的 HttpManager
 */
public class UpdateAppHttpUtil implements HttpManager {

    /**
     * Shared by all instances so connections and threads are pooled rather than created per
     * request.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL.
        if (httpUrl == null) {
            callBack.onError("bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each entry becomes a percent-encoded query pair, for example version=1.2 appended
            // after the path.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path; a non-2xx code is reported as
                // text such as "HTTP 404".
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        callBack.onResponse(body.string());
                    } else {
                        callBack.onError("HTTP " + response.code());
                    }
                }
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, FileCallback callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an unparsable URL, which is
            // turned into an error callback here.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError(e.toString());
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        callback.onError("HTTP " + response.code());
                        return;
                    }
                    File dir = new File(path);
                    // The mkdirs result is not checked; if the directory cannot be made,
                    // FileOutputStream throws and the catch below reports it.
                    dir.mkdirs();
                    File file = new File(dir, fileName);
                    // An existing file with this name is overwritten; both streams are closed
                    // before onResponse runs.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    callback.onResponse(file);
                } catch (IOException e) {
                    callback.onError(e.toString());
                }
            }
        });
    }
}
