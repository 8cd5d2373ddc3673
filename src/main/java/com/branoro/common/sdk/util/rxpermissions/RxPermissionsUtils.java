/*
 * Lets callers pass a plain Activity when using RxPermissions. Both public methods cast it to
 * FragmentActivity through one check and build a new RxPermissions on every call. request returns
 * an Observable that emits whether all the given permissions were granted.
 */
package com.branoro.common.sdk.util.rxpermissions;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

/**
 * 系统级功能权限辅助类
 */
public class RxPermissionsUtils {

    @UiThread
    public static RxPermissions getInstance(@NonNull Activity activity) {
        return new RxPermissions(checkActivity(activity));
    }

    @UiThread
    public static Observable<Boolean> request(@NonNull Activity activity, String... permissions) {
        return new RxPermissions(checkActivity(activity)).request(permissions);
    }

    /**
     * Throws IllegalArgumentException for any Activity that is not a FragmentActivity, because
     * RxPermissions is built from a FragmentActivity.
     */
    private static FragmentActivity checkActivity(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("To use RxPermissionsUtils,Activity must be FragmentActivity");
        }
        return (FragmentActivity) activity;
    }
}
