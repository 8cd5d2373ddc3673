/* Stand-in for Tencent Bugly (crash reporting and hot-patch/upgrade service): its log, which here goes to logcat only. */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
