/*
 * Base for events sent between processes. Each instance is stamped at construction with the name
 * of the process that built it. That name is read from /proc/<pid>/cmdline and cached in a static
 * field. Subclasses write the name into their parcel, and fromSameProcess compares it with the
 * local name to tell a local event from a relayed one.
 */
package com.branoro.map.sdk.event;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AidlBroadcastEvent {
    private static String CUR_PROCESS;

    protected String eventProcess;

    public String getEventProcess() {
        return eventProcess;
    }

    public AidlBroadcastEvent() {
        getCurProcess();
        eventProcess = CUR_PROCESS;
    }


    /**
     * 事件来源是否是同一进程手动外发的Event
     */
    public boolean fromSameProcess() {
        MLog.i("AidlBroadcastEvent   CUR_PROCESS/EventProcess:" + getCurProcess() + "/" + getEventProcess());
        return TextUtils.equals(getEventProcess(), getCurProcess());
    }


    public static String getCurProcess() {
        // A null cache means the last read failed, so the next call tries the proc file again.
        if (CUR_PROCESS == null) {
            CUR_PROCESS = getProcessName();
        }
        return CUR_PROCESS;
    }

    private static String getProcessName() {
        BufferedReader mBufferedReader = null;
        try {
            File mFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            mBufferedReader = new BufferedReader(new FileReader(mFile));
            // If the file yields no line, readLine returns null and the trim call throws. The
            // catch block then makes the method return null.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
