/*
 * Declares the Retrofit endpoints for the organization directory: departments, employees, contact
 * groups, search, user counts and remarks, plus a streamed raw download. Most calls return RxJava
 * Observables of Result, while getPersonalExtInfo and getFromUrl return Calls that the caller runs
 * with execute or enqueue. Employee queries carry a data_field header naming the wanted
 * attributes, and Retrofit leaves a header out when its argument is null.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.model.ContactGroup;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SearchPage;
import com.branoro.rest.request.EmpsRequest;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 公司组织架构服务器assess
 */
public interface OrgRestClient {

    /**
     * 获取用户部门列表
     */
    @GET("organization/deptsForInit")
    @Headers("ignore:false")
    Observable<Result<List<OrganizationDepart>>> deptsForInit(@Query("deptNumber") String deptNumber,
                                                              @Query("appKey") String appKey,
                                                              @Query("uid") String uid);

    @GET("organization/empsForInit")
    Observable<Result<List<OrganizationUser>>> empsForInit(@Header("data_field") String dataField,
                                                           @Query("deptNumber") String deptNumber);

    /**
     * Hits the same endpoint as getPersonalExtInfoObservable; this Call form suits a blocking
     * execute off the main thread.
     */
    @Headers("ignore:false")
    @GET("emp/getExtInfoV2")
    Call<Result<EmpExtInfo>> getPersonalExtInfo(@Query("appKey") String appKey, @Query("uidToGet") String uid);


    @Headers("ignore:false")
    @GET("emp/getExtInfoV2")
    Observable<Result<EmpExtInfo>> getPersonalExtInfoObservable(@Query("appKey") String appKey, @Query("uidToGet") String uid);

    @Headers("ignore:false")
    @Streaming
    @GET
    Call<ResponseBody> getFromUrl(@Url String fileUrl);

    /**
     * deptNumber is sent as the depts query, the same one userCount below takes.
     */
    @GET("organization/userCount")
    Observable<Result<Integer>> getDeptUserCount(@Query("depts") String deptNumber);

    /**
     * timestamp is sent as a plain number in the query, the same way as in the other incremental
     * list calls.
     */
    @GET("organization/depts")
    Observable<Result<List<OrganizationDepart>>> getDepts(@Query("deptNumber") String deptNumber,
                                                          @Query("timestamp") long timestamp);

    @GET("organization/emp")
    Observable<Result<OrganizationUser>> getEmp(@Header("data_field") String dataField,
                                                @Query("targetUid") String targetUid,
                                                @Query("deptNumber") String deptNumber,
                                                @Query("timestamp") long timeStamp);

    /**
     * @param dataField   请求的字段列表
     * @param deptNumner  部门id
     * @param lastVersion 上次同步的时间戳
     */
    @GET("organization/empsByDept")
    Observable<Result<List<OrganizationUser>>> getEmpsByDept(@Header("data_field") String dataField,
                                                             @Query("deptNumber") String deptNumner,
                                                             @Query("timestamp") long lastVersion);

    @GET("contacts/listContactsGroupByUid")
    Observable<Result<List<ContactGroup>>> getListContactsGroupByUid();

    @GET("contacts/groupUserList")
    Observable<Result<List<OrganizationUser>>> contactUserList(@Query("groupId") int gid, @Query("timestamp") long lastVersion);

    @GET("contacts/groupList")
    Observable<Result<List<ContactGroup>>> customContactList(@Query("timestamp") long lastVersion);

    /**
     * The request accepts a cached reply up to 3600 seconds old, plus up to another 3600 seconds
     * past expiry, when an OkHttp cache is in place.
     */
    @Headers("Cache-Control: public, max-age=3600 ,max-stale=3600")
    @GET("organization/search")
    Observable<Result<SearchPage>> search(@Header("data_field") String dataField, @Query("search") String keyword, @Query("pageNum") long page, @Query("pageSize") long limit);

    /**
     * Follows the same cache rule as search. targetUids travels in the query string, so long lists
     * lengthen the URL; getEmpsNew avoids this by sending the ids as a request body through the
     * converter.
     */
    @GET("organization/getEmps")
    @Headers("Cache-Control: public, max-age=3600 ,max-stale=3600")
    Observable<Result<List<OrganizationUser>>> getEmps(@Header("data_field") String dataField, @Query("targetUids") String uids);

    @Headers("Cache-Control: public, max-age=3600 ,max-stale=3600")
    @POST("organization/getEmps")
    Observable<Result<List<OrganizationUser>>> getEmpsNew(@Header("data_field") String dataField, @Query("appKey") String appkey,@Body EmpsRequest ids);

    /**
     * Map values are written as their string form, and Retrofit refuses a map with a null key or
     * value.
     */
    @FormUrlEncoded
    @POST("contacts/updateMemo")
    Observable<Result> updateRemarks(@FieldMap Map<String, Object> map);

    @GET("organization/userCount")
    Observable<Result<Integer>> userCount(@Query("depts") String depts);

}
