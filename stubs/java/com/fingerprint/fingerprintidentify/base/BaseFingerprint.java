/* Stand-in for FingerprintIdentify (a fingerprint-unlock library over vendor SDKs): the listeners an identification reports to. */
package com.fingerprint.fingerprintidentify.base;

public abstract class BaseFingerprint {
    public interface FingerprintIdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }
}
