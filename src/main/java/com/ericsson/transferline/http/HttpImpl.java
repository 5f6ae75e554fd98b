/*
 * Builds one Retrofit client and exposes the server API as RxJava Observables of Retrofit
 * Responses. The lazily created singleton sets up OkHttp with a disk cache, a network interceptor
 * and timeouts, then creates an ApiService proxy. Each public method wraps string arguments into
 * JSON request bodies where needed and forwards to that proxy. Nothing is sent until the
 * Observable is subscribed, and because results are wrapped in Response, HTTP error codes arrive
 * as onNext values rather than as errors.
 */
package com.ericsson.transferline.http;

import com.ericsson.transferline.MyApplication;
import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.http.bean.CableLengthData;
import com.ericsson.transferline.http.bean.DeviceTypeData;
import com.ericsson.transferline.http.bean.UserAuth;
import com.ericsson.transferline.http.bean.WorkSheetData;
import com.zhy.http.okhttp.intercepter.NetInterceptor;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpImpl {

    private ApiService mApiService;

    /**
     * Private, so getInstance is the only entry; initRetrofit runs once, when the holder class is
     * first loaded.
     */
    private HttpImpl() {
        initRetrofit();
    }

    private void initRetrofit() {
        File httpCacheDirectory = new File(MyApplication.getAppContext().getCacheDir(), "cache");
        // 50L * 1024 * 1024 = 52,428,800 bytes; the long literal keeps the product in long
        // arithmetic.
        final Cache cache = new Cache(httpCacheDirectory, 50L * 1024 * 1024);
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new NetInterceptor())
                .cache(cache)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)//错误重连
                .build();
        // Retrofit requires the base URL from AppConfig.SERVICE_ADDRESS to end with a slash when
        // it has a path.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.SERVICE_ADDRESS)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mApiService = retrofit.create(ApiService.class);
    }

    public static HttpImpl getInstance() {
        return HttpHolder.IMP;
    }

    /**
     * The JVM initializes HttpHolder on the first getInstance call, which gives lazy creation that
     * is thread-safe without locking.
     */
    private static class HttpHolder {
        private static final HttpImpl IMP = new HttpImpl();
    }


    public Observable<Response<List<WorkSheetData>>> getAllWorkSheetList(String authorization,
            String projectName, int pageNum, int pageSize) {
        // projectName is sent as-is as the body with a JSON content type, so the caller must pass
        // JSON text; receiveWorkSheet and uploadDeviceRelation treat their string the same way.
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody projectList = RequestBody.create(type, projectName);
        return mApiService.getAllWorkSheetList(authorization, projectList, pageNum, pageSize);
    }


    public Observable<Response<String>> receiveWorkSheet(String authorization, String workSheetData) {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody workSheet = RequestBody.create(type, workSheetData);
        return mApiService.receiveWorkSheet(authorization, workSheet);
    }

    public Observable<Response<Boolean>> isMaintainUser(String authorization) {
        return mApiService.isMaintainUser(authorization);
    }




    public Observable<Response<String>> uploadDeviceInfo(String authorization, String deviceSerial, String projectCodeName, String boxId) {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        // Only boxId becomes the JSON body; deviceSerial and projectCodeName go to ApiService as
        // separate arguments.
        RequestBody requestBody = RequestBody.create(type, boxId);
        return mApiService.uploadDeviceInfo(authorization, deviceSerial, projectCodeName, requestBody);
    }

    public Observable<Response<String>> uploadDeviceRelation(String authorization, String devicesInfo) {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(type, devicesInfo);
        return mApiService.uploadDeviceRelation(authorization, requestBody);
    }

    public Observable<Response<List<UserAuth>>> getUserAuth(String authorization) {
        return mApiService.getUserAuth(authorization);
    }

    /**
     * The chart calls read the token from the static LoginActivity.gJWT when this method runs, so
     * it must already be set.
     */
    public Observable<Response<List<DeviceTypeData>>> obtainDeviceTypeChartsData(String projectCodeName) {
        return mApiService.obtainDeviceTypeChartsData(LoginActivity.gJWT, projectCodeName);
    }

    public Observable<Response<List<CableLengthData>>> obtainCableBarChartsData(String projectCodeName) {
        return mApiService.obtainCableBarChartsData(LoginActivity.gJWT, projectCodeName);
    }
}
