/* Stand-in for Tencent Bugly (crash reporting and hot-patch/upgrade service): crash reporting. Nothing is sent anywhere: caught exceptions go to logcat, and the strategy is
   accepted and not used. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static volatile String userId;

    /**
     * Does nothing, so no uncaught-exception handler is installed, unlike Bugly, which starts
     * crash capture here.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e("CrashReport", "Caught exception", throwable);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("CrashReport test crash");
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
        }

        public void setAppVersion(String version) {
        }

        public void setAppPackageName(String packageName) {
        }

        /**
         * The callback is dropped and never called; Bugly calls it on each crash it handles.
         */
        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }
    }

    public abstract static class CrashHandleCallback {
        public static final int CRASHTYPE_JAVA_CRASH = 0;
        public static final int CRASHTYPE_JAVA_CATCH = 1;
        public static final int CRASHTYPE_NATIVE = 2;
        public static final int CRASHTYPE_U3D = 3;
        public static final int CRASHTYPE_ANR = 4;
        public static final int CRASHTYPE_COCOS2DX_JS = 5;
        public static final int CRASHTYPE_COCOS2DX_LUA = 6;
        public static final int CRASHTYPE_BLOCK = 7;

        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                               String errorStack);

        public abstract byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                                                                String errorStack);
    }
}
