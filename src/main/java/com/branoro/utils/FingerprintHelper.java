/*
 * Runs fingerprint capability checks through RxJava and toggles the fingerprint-lock settings.
 * checkIdentify builds a FingerprintIdentify from the given context inside map and records the
 * hardware, enrolment and enabled flags in a CheckResult. It then delivers that result on the
 * Android main thread, where the caller can start recognition through startIdentify with a
 * listener. open and close only write SettingBean flags.
 */
package com.branoro.utils;

import android.content.Context;

import com.fingerprint.fingerprintidentify.FingerprintIdentify;
import com.fingerprint.fingerprintidentify.base.BaseFingerprint;
import com.branoro.bean.SettingBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class FingerprintHelper {

    /**
     * Passed to startIdentify as the number of recognition attempts allowed.
     */
    private static final int MAX_TIMES = 5;

    private static io.reactivex.Observable<CheckResult> getCheckResult(final Context context){
        // No subscribeOn is set here, so the map, and the FingerprintIdentify construction inside
        // it, run on whichever thread subscribes.
        return io.reactivex.Observable.just(context).map(new Function<Context, CheckResult>() {
            @Override
            public CheckResult apply(Context context) throws Exception {
                FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(context,null);
                CheckResult checkResult = new CheckResult();
                checkResult.identify = fingerprintIdentify;
                checkResult.isHardwareEnable = fingerprintIdentify.isHardwareEnable();
                checkResult.isRegisteredFingerprint = fingerprintIdentify.isRegisteredFingerprint();
                checkResult.isFingerprintEnable = fingerprintIdentify.isFingerprintEnable();
                return checkResult;
            }
        });
    }

    public static io.reactivex.Observable<CheckResult> checkIdentify(final Context context){
       return getCheckResult(context)
               .observeOn(AndroidSchedulers.mainThread());
    }

    public static class CheckResult {
        /**
         * Kept so that startIdentify runs on the same instance whose flags were just read.
         */
        public FingerprintIdentify identify;
        public boolean isHardwareEnable;
        public boolean isRegisteredFingerprint;
        public boolean isFingerprintEnable;

        public void startIdentify(IdentifyResult identifyResult){
            identify.startIdentify(MAX_TIMES, identifyResult);
        }
    }

    /**
     * Every callback is empty, so an unmodified instance ignores all recognition outcomes.
     */
    public static class IdentifyResult implements BaseFingerprint.FingerprintIdentifyListener {

        @Override
        public void onSucceed() {

        }

        @Override
        public void onNotMatch(int availableTimes) {

        }

        @Override
        public void onFailed(boolean isDeviceLocked) {

        }

        @Override
        public void onStartFailedByDeviceLocked() {

        }
    }

    /**
     * Enabling the fingerprint lock also marks the lock pattern as set. close clears only the
     * fingerprint flag and leaves the pattern flag unchanged.
     */
    public static void open(){
        SettingBean.getInstance().setLockPatternSet(true);
        SettingBean.getInstance().setLockFingerprintEnable(true);
    }

    public static void close(){
        SettingBean.getInstance().setLockFingerprintEnable(false);
    }
}
