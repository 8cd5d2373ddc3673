/*
 * Declares Retrofit calls that list, add and delete favourites; list and delete use query strings,
 * and add posts the caller's map as form fields.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.rest.result.MyFavoritesListResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RxFavouriteClient {

    @GET("my/favorite/list")
    Observable<Result<MyFavoritesListResult>> myFavoritesList(@Query("id") String id,
                                                              @Query("type") String type);

    @FormUrlEncoded
    @POST("my/favorite/add")
    Observable<Result> myFavoritesAdd(@FieldMap Map<String, String> params);

    /**
     * The ids argument is sent under the single query key id.
     */
    @GET("my/favorite/del")
    Observable<Result> myFavoritesDel(@Query("id") String ids);

}
