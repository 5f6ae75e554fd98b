/*
 * Declares the server endpoints for work sheets, device logs and relations, user rights and
 * project charts. Every call takes the Authorization header value from the caller and returns an
 * RxJava Observable of a Retrofit Response, so a non-2xx reply arrives as a normal item rather
 * than an error and the caller must check isSuccessful before using the body. The paths have no
 * leading slash, so Retrofit resolves them against the base URL's path.
 */
package com.ericsson.transferline.http;

import com.ericsson.transferline.http.bean.CableLengthData;
import com.ericsson.transferline.http.bean.DeviceTypeData;
import com.ericsson.transferline.http.bean.UserAuth;
import com.ericsson.transferline.http.bean.WorkSheetData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit 接口，由 HttpImpl 创建
 */
public interface ApiService {

    /**
     * 分页获取工单列表，页码从 0 开始
     */
    @POST("api/cbnet/worksheets")
    Observable<Response<List<WorkSheetData>>> getAllWorkSheetList(@Header("Authorization") String authorization,
                                                                  @Body RequestBody projectList,
                                                                  @Query("page") int pageNum,
                                                                  @Query("size") int pageSize);

    /**
     * 提交修改了状态的工单（接收、已修复），成功返回 "1"
     */
    @POST("api/cbnet/worksheet/receive")
    Observable<Response<String>> receiveWorkSheet(@Header("Authorization") String authorization,
                                                  @Body RequestBody workSheet);

    /**
     * The Boolean body is null when the reply is not successful, so unboxing it without a check
     * can throw.
     */
    @GET("api/cbnet/isMaintainUser")
    Observable<Response<Boolean>> isMaintainUser(@Header("Authorization") String authorization);

    /**
     * 上传设备修改记录，成功返回 "1"
     */
    @POST("api/cbnet-dev/saveDeviceLog/{userId}/{lang}")
    Observable<Response<String>> uploadDeviceInfo(@Header("Authorization") String authorization,
                                                  @Path("userId") String userId,
                                                  @Path("lang") String lang,
                                                  @Body RequestBody deviceInfo);

    /**
     * 保存设备关系，成功返回 "1"
     */
    @POST("api/cbnet-dev/saveDeviceRelation")
    Observable<Response<String>> uploadDeviceRelation(@Header("Authorization") String authorization,
                                                      @Body RequestBody deviceParams);

    /**
     * Returns the user's authority entries; the list may be empty, and the body is null on an
     * unsuccessful reply.
     */
    @GET("api/cbnet/userauth")
    Observable<Response<List<UserAuth>>> getUserAuth(@Header("Authorization") String authorization);

    /**
     * projectId fills the {projectId} path segment and is URL-encoded by Retrofit; each list item
     * is one category with its count.
     */
    @GET("api/cbnet/deviceTypeCharts/{projectId}")
    Observable<Response<List<DeviceTypeData>>> obtainDeviceTypeChartsData(@Header("Authorization") String authorization,
                                                                          @Path("projectId") String projectId);

    /**
     * Same per-project path pattern as the device type chart, returning cable length data instead.
     */
    @GET("api/cbnet/cableCharts/{projectId}")
    Observable<Response<List<CableLengthData>>> obtainCableBarChartsData(@Header("Authorization") String authorization,
                                                                         @Path("projectId") String projectId);
}
