/*
 * Retrofit endpoints for the sticker service: the package list comes back as an RxJava Observable,
 * the rest as Calls the caller must execute or enqueue, and both image endpoints are @Streaming so
 * their bodies are read as streams rather than loaded whole.
 */
package com.drarezo.sticker.core;

import com.drarezo.http.result.Result;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface StickerClient {

    @GET("emoticon/packageList")
    Observable<Result<List<StickerPackage>>>  getPackageList(@Query("appKey") String appKey);

    @GET("emoticon/showEmoticonList")
    Call<Result<List<Sticker>>> showEmoticonList(@Query("id") int id);

    @GET("emoticon/showBigpicByEmotId")
    @Streaming
    Call<ResponseBody> showBigpicByEmotId(@Query("id") int id);

    @GET
    @Streaming
    Call<ResponseBody> getFromUrl(@Url String url);

}
