package com.branoro.web.sncode.rest;

import com.branoro.web.sncode.rest.result.SnRequestResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The SN server (base URL: the string resource base_sn). The method is the server's operation,
 * e.g. "checkSN".
 */
public interface SnRestClient {

    /**
     * The method becomes a path segment after the base URL. sn and wifiback go as query
     * parameters, and a null value leaves that parameter out.
     */
    @GET("{method}")
    Observable<SnRequestResult> getSn(@Path("method") String method, @Query("sn") String sn, @Query("wifiback") String wifiback);
}
