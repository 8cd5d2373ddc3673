/*
 * Every level has an Object form, where a Throwable becomes its stack trace text, and a format
 * form; both end in log, which finds the tag by walking the current stack. The registry of wrapper
 * classes is static and shared by all threads.
 */
package com.branoro.common.sdk.log;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Log lines go to android.util.Log, tagged with the simple name of the calling class. Classes
 * registered through addLogStackClass are wrappers: their frames are skipped when the caller is
 * looked up.
 */
public class MLog {

    /**
     * Outer class names whose frames callerTag skips; MLog itself is always in it.
     */
    private static final Set<String> STACK_CLASSES = new HashSet<>();

    static {
        STACK_CLASSES.add(MLog.class.getName());
    }

    public static synchronized void addLogStackClass(Class<?> cls) {
        STACK_CLASSES.add(cls.getName());
    }

    public static void v(Object msg) {
        log(Log.VERBOSE, text(msg));
    }

    public static void v(String format, Object... args) {
        log(Log.VERBOSE, format(format, args));
    }

    public static void d(Object msg) {
        log(Log.DEBUG, text(msg));
    }

    public static void d(String format, Object... args) {
        log(Log.DEBUG, format(format, args));
    }

    public static void i(Object msg) {
        log(Log.INFO, text(msg));
    }

    public static void i(String format, Object... args) {
        log(Log.INFO, format(format, args));
    }

    public static void w(Object msg) {
        log(Log.WARN, text(msg));
    }

    public static void w(String format, Object... args) {
        log(Log.WARN, format(format, args));
    }

    public static void e(Object msg) {
        log(Log.ERROR, text(msg));
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, format(format, args));
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    /**
     * A format that does not match its arguments is logged as is, followed by the arguments.
     */
    private static String format(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(String.valueOf(format));
            for (Object arg : args) {
                sb.append(' ').append(text(arg));
            }
            return sb.toString();
        }
    }

    private static void log(int priority, String msg) {
        Log.println(priority, callerTag(), msg);
    }

    /**
     * Synchronized like addLogStackClass, since both reach the same HashSet.
     */
    private static synchronized String callerTag() {
        // The first frames are callerTag, log and the level method, all in MLog, so the walk
        // passes over them.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            int inner = cls.indexOf('$');
            String outer = inner > 0 ? cls.substring(0, inner) : cls;
            if (!STACK_CLASSES.contains(outer)) {
                return outer.substring(outer.lastIndexOf('.') + 1) + ":" + element.getLineNumber();
            }
        }
        return "MLog";
    }
}
