/*
 * Declares the Retrofit endpoints for instant-messaging profiles and contacts: extended user and
 * team info, photo and signature updates, contact and group edits, access checks and roaming
 * message queries. Most return an RxJava Observable of Result, while getPersonalExtInfo2 returns a
 * Call for the same data as getPersonalExtInfo. Form calls send each @Field argument as a form
 * field, and Retrofit omits a field whose argument is null. Multipart uploads take the text parts
 * as RequestBody and the file as a ready-built MultipartBody.Part.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.model.ContactAccess;
import com.branoro.rest.result.AttachmentInfo;
import com.branoro.rest.result.EmpExtInfo;
import com.branoro.rest.result.GroupExtInfo;
import com.branoro.rest.result.PhoneInfo;
import com.branoro.rest.result.QueryRoamingMessageCountWithUidResult;
import com.branoro.rest.result.VCardExtInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RxImRestClient {

    /**
     * 获取个人拓展信息
     */
    @GET("emp/getExtInfoV2")
    Observable<Result<EmpExtInfo>> getPersonalExtInfo(@Query("appKey") String appkey,
                                                      @Query("uidToGet") String uidtoget);

    /**
     * 获取个人拓展信息（Call形式）
     */
    @GET("emp/getExtInfoV2")
    Call<Result<EmpExtInfo>> getPersonalExtInfo2(@Query("appKey") String appkey,
                                                 @Query("uidToGet") String uidtoget);
    /**
     * 上传个人头像
     *
     * @param photoFile 头像文件
     */
    @Multipart
    @POST("emp/uploadPhoto")
    Observable<Result<AttachmentInfo>> uploadPersonalPhoto(@Part("appKey") RequestBody appKey,
                                                           @Part("uid") RequestBody uid,
                                                           @Part MultipartBody.Part photoFile);

    /**
     * 修改个人签名
     *
     * @param sign 签名
     */
    @FormUrlEncoded
    @POST("emp/updateSign")
    Observable<Result<String>> updatePersonalSign(@Field("appKey") String appkey,
                                                  @Field("uid") String uid,
                                                  @Field("sign") String sign);

    /**
     * Returns a bare Result, so only success or failure comes back, with no typed payload.
     */
    @FormUrlEncoded
    @POST("contacts/add")
    Observable<Result> addContact(@Field("appKey") String appkey,
                                  @Field("uid") String uid,
                                  @Field("fUid") String fUid,
                                  @Field("gId") String gId);

    /**
     * Team info is keyed by appKey and teamId; uploadGroupPhoto returns the same GroupExtInfo
     * type.
     */
    @GET("group/getExtInfo")
    Observable<Result<GroupExtInfo>> getTeamExtInfo(@Query("appKey") String appkey,
                                                    @Query("teamId") String tid);

    /**
     * 获取联系人权限(通讯录权限)
     */
    @GET("access/getUserAccessList")
    Observable<Result<List<ContactAccess>>> getUserAccessList(@Query("appKey") String appkey,
                                                              @Query("uid") String uid,
                                                              @Query("type") int type);

    /**
     * Marked deprecated, so callers still compile but get a warning.
     */
    @Deprecated
    @GET("phonearea/getPhoneInfoByNumbers")  //运营商地址查询
    Observable<Result<List<PhoneInfo>>> getPhoneInfoByNumbers(@Query("number") String phoneNumber);



    /**
     * The access answer arrives as one String inside Result and is not parsed further here.
     */
    @GET("access/getUserAppAccess")//根据Uid查询用户的应用权限
    Observable<Result<String>> getUserAppAccess(@Query("appKey") String appkey,@Query("uid") String uid);

    /**
     * The arguments come in a different order from the neighbouring calls, with uid before appKey
     * and then accessUid, so callers must not swap the first two.
     */
    @GET("emp/checkUserDetailAccess")
    Observable<Result<VCardExtInfo>> checkUserDetailAccess(@Query("uid") String uid,@Query("appKey") String appkey,@Query("accessUid") String accessUid);


    /**
     * 创建群组
     *
     * @param groupName 群组名称
     */
    @FormUrlEncoded
    @POST("contacts/addGroup")
    Observable<Result> addGroup(@Field("appKey") String appKey, @Field("uid") String uid, @Field("groupName") String groupName);

    /**
     * 移除群组
     */
    @FormUrlEncoded
    @POST("contacts/removeGroup")
    Observable<Result> removeGroup(@Field("appKey") String appKey, @Field("gId") String groupId);


    /**
     * 重命名群组
     *
     * @param newGroupName 群组名称
     */
    @FormUrlEncoded
    @POST("contacts/renameGroup")
    Observable<Result> renameGroup(@Field("appKey") String appKey, @Field("gId") String groupId, @Field("newGroupName") String newGroupName);


    /**
     * 删除联系人
     */
    @FormUrlEncoded
    @POST("contacts/remove")
    Observable<Result> removeContact(@Field("appKey") String appKey, @Field("uid") String uid, @Field("fUid") String fUid);


    /**
     * 拉黑联系人
     */

    @FormUrlEncoded
    @POST("apiv2/contacts/black")
    Observable<Result> blackContact(@Field("appKey") String appKey, @Field("uid") String uid, @Field("fUid") String fUid, @Field("fAppKey") String fAppKey);


    /**
     * 上传群头像
     *
     * @param photoFile 头像文件
     */
    @Multipart
    @POST("group/uploadPhoto")
    Observable<Result<GroupExtInfo>> uploadGroupPhoto(@Part("appKey") RequestBody appKey,
                                                      @Part("teamId") RequestBody teamId,
                                                      @Part MultipartBody.Part photoFile);


    /**
     * 查询漫游消息数量
     *
     * @param sId            单聊对方Uid或服务号Uid
     * @param messageFilter  会话类型过滤
     * @param messageSubType 子类型过略
     */
    @FormUrlEncoded
    @POST("roaming/queryRoamingMessageCountWithUid")
    Observable<Result<QueryRoamingMessageCountWithUidResult>> queryRoamingMessageCountWithUid(
            @Field("fId") String fId,
            @Field("appKey") String appKey,
            @Field("sId") String sId,
            @Field("sIdType") String sIdType,
            @Field("type") String messageFilter,
            @Field("subType") String messageSubType,
            @Field("toAppKey") String toAppKey);

    /**
     * 查询漫游消息
     *
     * @param sId            单聊对方Uid或服务号Uid
     * @param messageFilter  会话类型过滤
     * @param messageSubType 子类型过略
     * @param max            期望得到的消息数量
     */
    @FormUrlEncoded
    @POST("roaming/queryRoamingMessagesWithUid")
    Observable<Result<List<IMMessage>>> queryRoamingMessagesWithUid(
            @Field("fId") String fId,
            @Field("appKey") String appKey,
            @Field("sId") String sId,
            @Field("sIdType") String sIdType,
            @Field("beginId") String beginId,
            @Field("type") String messageFilter,
            @Field("subType") String messageSubType,
            @Field("max") int max,
            @Field("toAppKey") String toAppKey);

}
