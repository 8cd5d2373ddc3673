/* Stand-in for the iFlytek speech SDK wrapper (speech recognition service): starts and stops recognition. The iFlytek service is not available here, so starting reports an
   error to the listener. */
package com.iflytek;

import android.content.Context;

public class IFlyTekUtil {
    private static final IFlyTekUtil INSTANCE = new IFlyTekUtil();

    public static IFlyTekUtil getInstance() {
        return INSTANCE;
    }

    public void initIflyTek(Context context, String appId) {
    }

    public void startSpeak(Context context, String vadBos, String vadEos, IFlyTekListener listener) {
        listener.errorResult("iFlytek speech recognition is not available");
    }

    public void stopSpeak() {
    }

    public void cancelSpeak() {
    }
}
