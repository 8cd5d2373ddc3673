/*
 * Keeps a process-wide clock offset learned from the first message timestamp it sees, and adds
 * that offset to local time. For example, a message stamped 10500 that arrives at local 10000
 * gives an offset of 500, so currentTimeMillis returns local time plus 500.
 */
package com.branoro.im.sdk.manager;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.model.IMMessage;

import java.util.Date;

public class IMTime {
    private static boolean hasFixed;
    private static long offset = 0;

    public static void fix(IMMessage imMessage) {
        // Only the first call sets the offset; later messages leave it unchanged.
        if (!hasFixed) {
            offset = imMessage.getTimestamp() - System.currentTimeMillis();
            MLog.i("offset=" + offset + " ms");
            hasFixed = true;
        }
    }

    public static Date currentIMDate() {
        Date date = new Date();
        date.setTime(date.getTime() + offset);
        return date;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static boolean isFixed() {
        return hasFixed;
    }

    public static long getOffset() {
        return offset;
    }
}
