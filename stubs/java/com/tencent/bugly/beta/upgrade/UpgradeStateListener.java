/* Stand-in for Tencent Bugly (crash reporting and hot-patch/upgrade service): what an app upgrade's progress is reported to. */
package com.tencent.bugly.beta.upgrade;

public interface UpgradeStateListener {
    void onUpgradeSuccess(boolean isManual);

    void onUpgradeFailed(boolean isManual);

    void onUpgrading(boolean isManual);

    void onDownloadCompleted(boolean isManual);

    void onUpgradeNoVersion(boolean isManual);
}
