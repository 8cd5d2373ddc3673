/*
 * Declares the Retrofit calls for the privacy-agreement state and the app widget list, each
 * wrapping its payload in Result and emitting it through an RxJava Observable.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.rest.result.AgreeResult;
import com.branoro.rest.result.AppWidgetsResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MamServerClient {


    @GET("user/privacy/checkAgree")
    Observable<Result<AgreeResult>> checkAgree(@Query("privacyVersion") String privacyVersion);


    @GET("app/widgets")
    Observable<Result<AppWidgetsResult>> getWidgts();




    /**
     * agree is written into the form as the text true or false, next to the same privacyVersion
     * that checkAgree sends as a query.
     */
    @FormUrlEncoded
    @POST("user/privacy/setAgree")
    Observable<Result<AgreeResult>> setAgree(@Field("privacyVersion") String privacyVersion,@Field("agree") boolean agree);




}
