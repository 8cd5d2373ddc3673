package com.branoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.activity.LoginActivity;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.util.MD5Util;

import java.util.List;

/**
 * The user's local lock: the pattern (kept as the MD5 of its cell numbers, as LockPatternUtils
 * numbers them for SetLockActivity and SettingUnlockActivity), the tries left before the lock is
 * dropped, and leaving for another login.
 */
public class LockBean {

    public static final int MAX_PATTERN_FAILED_TIMES = 5;

    private static LockBean instance;

    /**
     * The count lives only in memory, so a new process starts again at 5.
     */
    private int patternFailedTimes = MAX_PATTERN_FAILED_TIMES;

    private LockBean() {
    }

    public static LockBean getInstance(Context context) {
        if (instance == null) {
            instance = new LockBean();
        }
        return instance;
    }

    public void openPatternLock(List<PatternLockView.Dot> pattern) {
        SettingBean setting = SettingBean.getInstance();
        // Cells are numbered 1 to 9 row by row. For example, the top row left to right, then the
        // centre, gives "1235", and that string's MD5 is what is stored.
        setting.setLockPattern(MD5Util.getMd5(sequence(pattern)));
        setting.setLockPatternSet(true);
        setting.setLockPatternEnable(true);
    }

    public boolean authPatternLock(List<PatternLockView.Dot> pattern) {
        return SettingBean.getInstance().getLockPattern().equals(MD5Util.getMd5(sequence(pattern)));
    }

    /**
     * Counts a wrong pattern and returns the tries left after it.
     */
    public int getAndDecreasePatternFailedTimes() {
        // This predecrements, so the first wrong try returns 4 and the fifth returns 0. Without a
        // reset, further tries go negative.
        return --patternFailedTimes;
    }

    public void resetPatternFailedTimes() {
        patternFailedTimes = MAX_PATTERN_FAILED_TIMES;
    }

    /**
     * Drops the pattern and fingerprint lock; the next login offers to set a pattern again.
     */
    public void resetLocalAuth() {
        resetLocalAuthWithoutSkip();
        SettingBean.getInstance().setSkipLockPattern(false);
    }

    /**
     * Drops the pattern and fingerprint lock, keeping whether the user skipped setting one.
     */
    public void resetLocalAuthWithoutSkip() {
        SettingBean setting = SettingBean.getInstance();
        setting.setLockPattern("");
        setting.setLockPatternSet(false);
        setting.setLockPatternEnable(false);
        setting.setLockFingerprintEnable(false);
        // Dropping the lock also restores the full five tries.
        resetPatternFailedTimes();
    }

    /**
     * Logs out and opens the login screen on a new task, closing the lock screen.
     */
    public void clickOtherLogin(Activity activity) {
        LoginBean.getInstance().doLogout(null);
        // These flags clear the existing task, so back from login cannot return to the locked
        // screens.
        LoginActivity.intent(activity).user(" ").password(null)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        activity.finish();
    }

    private static String sequence(List<PatternLockView.Dot> pattern) {
        StringBuilder sequence = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sequence.append(dot.getRow() * 3 + dot.getColumn() + 1);
        }
        return sequence.toString();
    }
}
