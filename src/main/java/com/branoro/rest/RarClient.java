/*
 * Declares two GET calls to the same mas-api/proxy path that differ only in their query parameters
 * and result type, each parsed without a Result wrapper.
 */
package com.branoro.rest;

import com.branoro.rest.result.PdfListResult;
import com.branoro.rest.result.RarFileListResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 大块文件服务器
 */

public interface RarClient {

    @GET("mas-api/proxy")
    Observable<PdfListResult> getPdfList(@Query("alias") String alias, @Query("tocken") String tocken, @Query("docType") String docType, @Query("exParam") String exParam, @Query("fdType") String fdType, @Query("quality") String quality);


    /**
     * The token goes out as accessToken here but as tocken in getPdfList.
     */
    @GET("mas-api/proxy")
    Observable<RarFileListResult> getRarFileList(@Query("alias") String alias, @Query("accessToken") String accessToken, @Query("sysflag") String sysflag, @Query("fileID") String fileID);

}
