/* Stand-in for FingerprintIdentify (a fingerprint-unlock library over vendor SDKs): identifies the user's fingerprint through the framework's FingerprintManager, allowing a number
   of non-matching tries. */
package com.fingerprint.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.fingerprint.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private final FingerprintManager manager;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener;
    private BaseFingerprint.FingerprintIdentifyListener listener;
    private CancellationSignal cancellation;
    private int availableTimes;
    private boolean attempted;

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        this.manager = context.getSystemService(FingerprintManager.class);
        this.exceptionListener = exceptionListener;
    }

    public boolean isHardwareEnable() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            onException(e);
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            onException(e);
            return false;
        }
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        this.listener = listener;
        this.availableTimes = maxAvailableTimes;
        this.attempted = false;
        resumeIdentify();
    }

    public void resumeIdentify() {
        if (listener == null || availableTimes <= 0 || !isFingerprintEnable()) {
            return;
        }
        cancellation = new CancellationSignal();
        try {
            manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    cancellation = null;
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    attempted = true;
                    if (--availableTimes <= 0) {
                        cancelIdentify();
                        listener.onFailed(false);
                    } else {
                        listener.onNotMatch(availableTimes);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                        return;
                    }
                    boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    if (locked && !attempted) {
                        listener.onStartFailedByDeviceLocked();
                    } else {
                        listener.onFailed(locked);
                    }
                }
            }, null);
        } catch (SecurityException e) {
            onException(e);
        }
    }

    public void cancelIdentify() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    private void onException(Throwable e) {
        if (exceptionListener != null) {
            exceptionListener.onCatchException(e);
        }
    }
}
