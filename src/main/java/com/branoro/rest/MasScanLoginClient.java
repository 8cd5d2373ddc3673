/*
 * Declares three form-encoded POSTs for QR-code login that send the caller's map entries as form
 * fields unchanged. Retrofit refuses a map with a null key or value before sending anything. Only
 * qrcodeRequest parses a typed MasScanLoginResult; login and cancel return a bare Result.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.rest.result.MasScanLoginResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MasScanLoginClient {

    /**
     * 扫码请求
     */
    @FormUrlEncoded
    @POST("muc-api/api/user/qrcodeRequest")
    Observable<Result<MasScanLoginResult>> qrcodeRequest(@FieldMap Map<String, String> map);


    /**
     * 用户扫码登陆
     */
    @FormUrlEncoded
    @POST("muc-api/api/user/qrcodeLogin")
    Observable<Result> qrcodeLogin(@FieldMap Map<String, String> map);


    /**
     * 用户取消登陆
     */
    @FormUrlEncoded
    @POST("muc-api/api/user/qrcodeCancel")
    Observable<Result> qrcodeCancel(@FieldMap Map<String, String> map);



}
