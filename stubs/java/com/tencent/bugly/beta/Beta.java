/* Stand-in for Tencent Bugly (crash reporting and hot-patch/upgrade service): the upgrade and patch settings. No patch or upgrade is ever offered, so the listeners are not called. */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {
    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static boolean canNotifyUserRestart;
    public static boolean canAutoPatch;
    public static String strNotificationDownloading = "Downloading";
    public static UpgradeStateListener upgradeStateListener;
    public static BetaPatchListener betaPatchListener;

    public static void installTinker() {
    }
}
