package com.branoro.bean;

import android.content.Context;

/**
 * The unlock check of the app's screens: with a pattern or a fingerprint lock on, a screen opens
 * only once its filter reports it unlocked.
 */
public abstract class PatternBean {

    /**
     * Tells whether the screen asking is free to show.
     */
    public interface Filter {
        boolean isUnLock();
    }

    protected PatternBean(Context context) {
    }

    /**
     * Returns true when an unlock screen was started instead.
     */
    public abstract boolean checkAndStartUnlockActivity(Filter filter);

    public boolean isUnLock(Filter filter) {
        SettingBean setting = SettingBean.getInstance();
        // && binds before ||: the app is locked when a pattern is both set and enabled, or when
        // the fingerprint lock is enabled on its own.
        boolean locked = setting.isLockPatternSet() && setting.isLockPatternEnable() || setting.isLockFingerprintEnable();
        // With no lock on, the filter is not asked.
        return !locked || filter.isUnLock();
    }
}
