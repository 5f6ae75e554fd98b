package com.ericsson.transferline.update;

import java.io.File;
import java.util.Map;

/**
 * UpdateAppManager 用来检查更新和下载安装包的网络接口。回调可以在任意线程。
 */
public interface HttpManager {

    /**
     * GET 请求，params 作为查询参数
     */
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    /**
     * 把 url 的内容下载到 path 目录下的 fileName 文件
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onResponse(File file);

        void onError(String error);
    }
}
