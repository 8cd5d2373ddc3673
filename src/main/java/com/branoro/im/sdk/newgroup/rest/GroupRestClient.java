/*
 * Retrofit description of the group endpoints: a form-encoded POST that creates a group from
 * department ids, and GETs for the user's groups and for one group's members, each taking a
 * timestamp.
 */
package com.branoro.im.sdk.newgroup.rest;

import com.drarezo.http.result.Result;
import com.branoro.im.sdk.model.GroupInfo;
import com.branoro.im.sdk.model.TeamInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GroupRestClient {


    /**
     * 创建新的群
     */
    @FormUrlEncoded
    @POST("group/createByDepart")
    Observable<Result<TeamInfo>> createByDepart(@Field("appKey") String appKey, @Field("uid") String uid,
                                      @Field("depts") String deptIds,@Field("name") String roomName);


    /**
     * 获取当前用户所有群信息
     */
    @GET("group/list")
    Observable<Result<List<TeamInfo>>> groupList(@Query("timestamp") long timestamp);


    /**
     * No appKey or uid parameter is declared; GroupInterceptor appends both to every GET.
     */
    @GET("group/members")
    Observable<Result<GroupInfo>> groupMembers(@Query("groupId") String groupId,@Query("timestamp") long timestamp);
}
