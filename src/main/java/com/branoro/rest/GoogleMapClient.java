/*
 * Declares two overloaded Retrofit reverse-geocoding lookups told apart by argument count: one
 * sends language and latlng and yields a GoogleMapResult, the other sends location and yields a
 * GaoDeMapResult.
 */
package com.branoro.rest;

import com.branoro.rest.result.GaoDeMapResult;
import com.branoro.rest.result.GoogleMapResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 逆地址解析api
 */

public interface GoogleMapClient {

    @GET("geocode/json?sensor=true&key=YOUR_GOOGLE_MAPS_API_KEY")
    Observable<GoogleMapResult> getLocation(@Query("language") String language, @Query("latlng") String latlngs);


    @GET("geocode/regeo?key=YOUR_GAODE_MAPS_API_KEY")
    Observable<GaoDeMapResult> getLocation(@Query("location") String latlngs);

}
