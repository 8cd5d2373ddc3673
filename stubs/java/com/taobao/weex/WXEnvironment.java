/* Stand-in for Weex (Alibaba's JS-driven native UI engine): the engine's debug switches. No JS engine runs here, so the logging and debug switches have nothing
   to act on. */
package com.taobao.weex;

public class WXEnvironment {
    public static boolean sDynamicMode;
    public static String sDynamicUrl;
    public static String sRemoteDebugProxyUrl;
    public static boolean sDebugServerConnectable;

    public static void setOpenDebugLog(boolean open) {
    }

    public static void setApkDebugable(boolean debuggable) {
    }
}
