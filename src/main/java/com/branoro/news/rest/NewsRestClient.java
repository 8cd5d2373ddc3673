/*
 * Declares the news calls as Retrofit requests that return RxJava Observables. The list and banner
 * calls take their whole endpoint url from the caller, while the notice call is a path under the
 * client's base url.
 */
package com.branoro.news.rest;

import com.branoro.news.rest.result.AdListResult;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.rest.result.NoticeResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The portal's content service (news pages, banner, search) at a full url, and its notice
 * service.
 */
public interface NewsRestClient {

    @GET
    Observable<NewsListResult> getNewsList(@Url String url, @Query("siteCode") String siteCode, @Query("langType") String langType,
                                           @Query("isRecommend") String isRecommend, @Query("categoryCode") String categoryCode,
                                           @Query("pageNo") String pageNo, @Query("rowSize") String rowSize, @Query("keywords") String keywords);

    @GET
    Observable<AdListResult> getAdList(@Url String url, @Query("siteCode") String siteCode, @Query("langType") String langType,
                                       @Query("isRecommend") String isRecommend, @Query("categoryCode") String categoryCode,
                                       @Query("pageNo") String pageNo, @Query("rowSize") String rowSize, @Query("keywords") String keywords);

    /**
     * Relative path, resolved against the base url; pageNo and rowSize are sent as numbers.
     */
    @GET("mip-portal/rest/data")
    Observable<List<NoticeResult>> getNoticeResult(@Query("method") String method, @Query("serviceName") String serviceName,
                                                   @Query("fdId") String fdId, @Query("pageNo") int pageNo, @Query("rowSize") int rowSize);
}
