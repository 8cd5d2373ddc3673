/*
 * Retrofit interface for the service-account endpoints, with each path relative to the Retrofit
 * base URL. Every method returns an RxJava Observable of a Result wrapper whose type parameter is
 * the expected payload. Most calls are GETs whose arguments become query parameters; matchKeyword
 * instead posts form fields.
 */
package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.serviceno.info.ServiceHistoryPage;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenu;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ServiceRestClient {

    /**
     * pageNum picks which page of unsubscribed services comes back.
     */
    @GET("api/mx/get_un_sub_sno_list")
    Observable<Result<ServicePage>> getServiceAll(@Query("pageNum") int pageNum);

    /**
     * The raw Result type leaves the response data untyped; callers only read the outcome.
     */
    @GET("api/mx/sub_sno")
    Observable<Result> addSubcription(@Query("sid") String sid);

    @GET("api/mx/cancel_sub")
    Observable<Result> delSubcription(@Query("sid") String sid);

    @GET("api/mx/get_sno_detail_by_sid")
    Observable<Result<ServiceInfo>> getServiceById(@Query("sid") String sid);

    @GET("api/mx/search_sno_by_keywords")
    Observable<Result<List<ServiceInfo>>> getServiceForName(@Query("keywords") String keyWord);

    @GET("api/mx/get_user_subed_list")
    Observable<Result<List<ServiceInfo>>> getSubService();

    @GET("api/mx/get_sno_pushed_history_by_page")
    Observable<Result<ServiceHistoryPage>> getHistory(@Query("sid") String sid, @Query("pageNum") int pageNum);

    @FormUrlEncoded
    @POST("api/mx/get_keywords_reply")
    Observable<com.drarezo.http.result.Result<ServicePushInfo>> matchKeyword(@Field("sid") String sid, @Field("keywords") String keywords);

    /**
     * Welcome and auto-reply share one endpoint; the fixed replyType in the path (1 here, 2 below)
     * picks the reply, and Retrofit appends sid to it.
     */
    @GET("api/mx/get_welcome_or_sys_reply?replyType=1")
    Observable<com.drarezo.http.result.Result<String>> welcome(@Query("sid") String sid);

    @GET("api/mx/get_welcome_or_sys_reply?replyType=2")
    Observable<com.drarezo.http.result.Result<String>> autoReply(@Query("sid") String sid);

    /**
     * sid is an int here, unlike the String sid in the other calls, and the token is sent under
     * the query key exactly as spelled.
     */
    @GET("api/mx/watermark")
    Observable<com.drarezo.http.result.Result<String>> watermark(@Query("sid") int sid, @Query("accaccessToken") String accessToken);

    @GET("api/mx/get_imgtext")
    Observable<com.drarezo.http.result.Result<List<ServiceMessageInfo>>> fetchImgText(@Query("id") String id);

    @GET("api/mx/get_menus_for_sno")
    Observable<com.drarezo.http.result.Result<ServiceMenu>> getMenuById(@Query("sid") String sid);

    /**
     * Sends sid, uuid and lastId as query parameters.
     */
    @GET("api/mx/confirm_has_received")
    Observable<com.drarezo.http.result.Result> confirm_has_received(@Query("sid") String sid, @Query("uuid") String uuid, @Query("lastId") int lastId);

}
