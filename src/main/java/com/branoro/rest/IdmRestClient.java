/*
 * Declares a single Retrofit call that posts the caller's map as form fields to the IDM sign-on
 * endpoint and emits the parsed IdmInfo.
 */
package com.branoro.rest;

import com.branoro.rest.result.IdmInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IdmRestClient {


    // 获取IDM单点登录信息
    @FormUrlEncoded
    @POST("idm/getIDMSingleSignOnInfo")
    Observable<IdmInfo> getIDMSingleSignOnInfo(@FieldMap Map<String, String> map);


}
