/*
 * Describes the SDK's server endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable that runs the HTTP call when subscribed and emits the body parsed into a Result,
 * typed with a payload where one is expected. Paths without a leading slash resolve relative to
 * the configured base URL. Array @Field parameters such as modules are sent as repeated form
 * fields, one per element, so their order carries through to sort.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.model.Template;
import com.branoro.map.sdk.model.UserInfoData;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.CommentAndScore;
import com.branoro.map.sdk.rest.result.CommentList;
import com.branoro.map.sdk.rest.result.DataEraseInfo;
import com.branoro.map.sdk.rest.result.FindSetting;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.map.sdk.rest.result.MailConfig;
import com.branoro.map.sdk.rest.result.Page;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.branoro.map.sdk.rest.result.Snapshot;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MapRestClient {
    //    获取页面信息
    @GET("app/advert/homepage")
    Observable<Result<Page>> getHomePage();

    @GET("app/advert/startpage")
    Observable<Result<Page>> getStartPage();

    /**
     * Sends platform, appKey and appVersion as query parameters to app/appWidgets, a different
     * path from the two app/widgets overloads below.
     */
    @GET("app/appWidgets")
    Observable<Result<GetWidgets>> getWidgets(@Query("platform") int platform, @Query("appKey") String appKey,
                                              @Query("appVersion") String appVersion);

    /**
     * Same app/widgets path as the next overload, but sent with no query parameters.
     */
    @GET("app/widgets")
    Observable<Result<GetWidgets>> getWidgets();

    /**
     * Puts accessToken and deptId in the query string; Retrofit leaves a null argument out of the
     * URL entirely.
     */
    @GET("app/widgets")
    Observable<Result<GetWidgets>> getWidgets(@Query("accessToken") String accessToken, @Query("deptId") String deptId);

    //    获取快照
    @GET("app/widget/snapshot")
    Observable<Result<List<Snapshot>>> getSnapshots(@Query("identifier") String identifier,
                                                    @Query("version") String version);


    //    获取个人信息
    @GET("user/get")
    Observable<Result<UserInfoData>> getUserInfo();

    /**
     * The leading slash makes Retrofit resolve this against the host root, dropping any path the
     * base URL has; the avatar upload below does the same.
     */
    @GET("/muc-api/api/user/getPhoto")
    Observable<Result<AvatarInfo>> getUserAvatar();

    //    修改个人信息
    @Multipart
    @POST("/muc-api/api/user/uploadPhoto")
    Observable<Result<AvatarInfo>> updateUserAvatar(@Part("appKey") RequestBody appKey,
                                                    @Part("uid") RequestBody uid,
                                                    @Part MultipartBody.Part file);

    //    添加自定义组件
    @FormUrlEncoded
    @POST("custom/favorite/add")
    Observable<Result> addFavorite(@Field("modules") String[] modules);

    //    删除自定义组件
    @FormUrlEncoded
    @POST("custom/favorite/remove")
    Observable<Result> removeFavorite(@Field("modules") String[] modules);

    //    添加组件评分
    @FormUrlEncoded
    @POST("widget/score/add")
    Observable<Result> addScore(@Field("identifier") String modules,
                                @Field("hidden_name") boolean hiddenName,
                                @Field("score") int score);

    //    获取组件评分及评论
    @GET("widget/comment/getCommentAndScore")
    Observable<Result<CommentAndScore>> getCommentAndScore(@Query("identifier") String modules);


    //    获取组件评论列表
    @GET("widget/comment/list")
    Observable<Result<CommentList>> getCommentList(@Query("identifier") String identifier,
                                                   @Query("pageNum") int pageNum);

    //    手动登陆
    @FormUrlEncoded
    @POST("user/pwdlogin")
    Observable<Result<PwdLogin>> pwdLogin(@FieldMap Map<String, String> params);


    //添加评论
    @FormUrlEncoded
    @POST("widget/commet/add")
    Observable<Result> addComment(@Field("identifier") String modules,
                                  @Field("hidden_name") boolean hiddenName,
                                  @Field("content") String content);


    //退出登录
    @GET("user/logout")
    Observable<Result> logout();

    //获取密钥
    @FormUrlEncoded
    @POST("outerauth/getSecKey")
    Observable<Result> getSecKey(@Field("params") String param);

    //修改密码
    @FormUrlEncoded
    @POST("user/updatepwd")
    Observable<Result> updatePwd(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * A GET with no parameters whose response has no typed payload, only the Result wrapper.
     */
    @GET("user/forgetpwd")
    Observable<Result> forgetPwd();

    //排序
    @FormUrlEncoded
    @POST("custom/favorite/sort")
    Observable<Result> sort(@Field("modules") String[] modules);


    /**
     * Returns a list of LoginHref entries for the given appKey and locale string.
     */
    @GET("app/getLoginHref")
    Observable<Result<List<LoginHref>>> getLoginHref(
            @Query("appKey") String appKey,
            @Query("locale") String locale);

    /**
     * Form-encodes every map entry as a field; Retrofit throws IllegalArgumentException for a null
     * key or value.
     */
    @FormUrlEncoded
    @POST("user/autologin")
    Observable<Result<PwdLogin>> autoLogin(
            @FieldMap Map<String, String> params);


    /**
     * Takes the whole URL per call: an absolute URL replaces the base URL, and a relative one is
     * resolved against it.
     */
    @GET
    Observable<Result> getFromUrl(@Url String url);

    /**
     * Lists feedback templates, while feedback below posts free text in the content field.
     */
    @GET("app/feedback/template")
    Observable<Result<List<Template>>> getFeedbackTemplate();

    @FormUrlEncoded
    @POST("app/feedback/add")
    Observable<Result> feedback(@Field("content") String content);

    @GET("app/getFindSetting")
    Observable<Result<FindSetting>> getFindSetting();

    //检测更新
    @GET("app/checkupdate")
    Observable<Result<CheckUpdate>> checkUpdate();

    /**
     * Versioned overload on app/checkAppUpdate; the no-argument checkUpdate above uses
     * app/checkupdate, and both parse into CheckUpdate.
     */
    @GET("app/checkAppUpdate")
    Observable<Result<CheckUpdate>> checkUpdate(@Query("platform") int platform, @Query("appKey") String appKey,
                                                @Query("appVersion") String appVersion);

    @GET("sysconfig/getEmailConfig")
    Observable<Result<MailConfig>> getEmailConfig();

    /**
     * Lists DataEraseInfo entries pending for this deviceId and appKey; the two posts below report
     * an outcome by int id.
     */
    @GET("dataErase/waitingExecute")
    Observable<Result<List<DataEraseInfo>>> waitingExecute(@Query("deviceId") String deviceId,
                                                           @Query("appKey") String appKey);

    @FormUrlEncoded
    @POST("dataErase/complete")
    Observable<Result> dataEraseComplete(@Field("id") int id);

    /**
     * The reason text goes in its own form field next to the id.
     */
    @FormUrlEncoded
    @POST("dataErase/error")
    Observable<Result> dataEraseError(@Field("id") int id, @Field("reason") String reason);
}
