package com.drarezo.aop;

import android.app.Activity;

/**
 * Named points of the app for a build's aspects to advise (CustomAspect); their bodies are empty.
 */
public class AOPPoint {

    /**
     * Bodies stay empty; any work at these points comes from woven advice.
     */
    public static void showInMain(Activity activity) {
    }

    public static void showInChat(Activity activity) {
    }

    public static void loginOut() {
    }
}
