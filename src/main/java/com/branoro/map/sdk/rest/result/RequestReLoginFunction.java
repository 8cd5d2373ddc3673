/*
 * Turns a stream of request errors into re-login attempts. Each AccessTokenExpiredException is
 * answered with the SDK auto-login request on the io scheduler, but only when a secret key exists
 * and auto login is enabled. Every other error is passed back as an error. Pairing errors with a
 * range caps how many are answered.
 */
package com.branoro.map.sdk.rest.result;

import android.text.TextUtils;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class RequestReLoginFunction extends AbsRequestReLoginFunction<PwdLogin> {

    /**
     * Leaves maxRetryCount to the base class default.
     */
    public RequestReLoginFunction() {
    }

    public RequestReLoginFunction(int maxRetryCount) {
        super(maxRetryCount);
    }

    @Override
    public ObservableSource<Result<PwdLogin>> apply(Observable<? extends Throwable> objectObservable) {
        // Errors beyond maxRetryCount find no partner in the range, so the zipped stream
        // completes; with maxRetryCount 1, only the first error is handled.
        return objectObservable.zipWith(Observable.range(0, maxRetryCount), new BiFunction<Throwable, Integer, Throwable>() {
            @Override
            public Throwable apply(Throwable throwable, Integer integer) throws Exception {
                return throwable;
            }
        }).flatMap(new Function<Throwable, ObservableSource<Result<PwdLogin>>>() {
            @Override
            public ObservableSource<Result<PwdLogin>> apply(Throwable throwable) throws Exception {
                if (throwable instanceof AccessTokenExpiredException && !TextUtils.isEmpty(MapSDK.getSecretKey())
                        && MapSDK.enableAutoLogin()) {
                    // 刚触发过自动登录时不再重复登录，直接返回空结果
                    if (MapSDK.getContext().getPackageName().contains("mideadc")
                            && System.currentTimeMillis() - MapSDK.lastEnableAutoLoginTime < 5000) {
                        // In a package whose name contains mideadc, a login started under 5000 ms
                        // ago (for example 3000 ms) yields a blank Result after 1 ms instead of a
                        // second login.
                        return Observable.timer(1, TimeUnit.MILLISECONDS).map(new Function<Long, Result<PwdLogin>>() {
                            @Override
                            public Result<PwdLogin> apply(Long aLong) throws Exception {
                                return new Result<>();
                            }
                        });
                    }
                    return ModuleBean.getInstance(MapSDK.getContext()).getAutoLoginObservable().subscribeOn(Schedulers.io());
                }
                return Observable.error(throwable);
            }
        });
    }

}
