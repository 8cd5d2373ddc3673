/*
 * Declares the Retrofit calls that list server configurations and domains as Result-wrapped lists,
 * and that post a face photo. The server list request always carries platform=android in its fixed
 * query.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.rest.result.AntaDomainResult;
import com.branoro.rest.result.FacePhotoResult;
import com.branoro.rest.result.MucServerResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MucServerClient {

    /**
     * 获取服务器配置信息
     */
    @GET("api/servers/getServers?platform=android")
    Observable<Result<List<MucServerResult>>> getServers();


    /**
     * 获取配置的产品
     */
    @GET("api/domain/getAll")
    Observable<Result<List<AntaDomainResult>>> antaDomains();

    /**
     * facePhoto is sent as a plain form string with the token, not as a multipart file.
     */
    @FormUrlEncoded
    @POST("api/user/uploadFacePhoto")
    Observable<Result<FacePhotoResult>> uploadFacePhoto(@Field("accessToken") String accessToken, @Field("facePhoto") String path);
}
