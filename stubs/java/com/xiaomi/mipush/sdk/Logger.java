/* Stand-in for Xiaomi MiPush (push service): sets the push client's logger. The stand-in client logs nothing. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
