/*
 * Process-wide lock-screen gate built on PatternBean. When the inherited isUnLock check fails, it
 * opens an unlock screen. It uses the pattern unlock screen if SettingBean reports a pattern that
 * is both set and enabled, and the fingerprint screen otherwise. It also keeps a list of activity
 * classes, filled once at construction and exposed as is. getInstance creates the single instance
 * from the first context it receives.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.Intent;

import com.branoro.activity.LoginActivity;
import com.branoro.activity.SetLockActivity;
import com.branoro.activity.SettingFingerUnlockActivity;
import com.branoro.activity.SettingUnlockActivity;
import com.branoro.activity.SplashActivity;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.crop.CropImageActivity;

import java.util.ArrayList;
import java.util.List;

public class SeckenPatternBean extends PatternBean {

    /**
     * Filled only in the constructor; the getter hands out this same list object.
     */
    private List<Class<?>> filterClassName;


    /**
     * Used to start the unlock activities; the NEW_TASK flag lets it be a non-activity context.
     */
    private Context context;

    private static SeckenPatternBean seckenPatternBean;

    /**
     * Created on the first call; that call's context is kept for the life of the instance, and
     * later arguments are ignored.
     */
    public static SeckenPatternBean getInstance(Context context) {
        if (seckenPatternBean == null) {

            seckenPatternBean = new SeckenPatternBean(context);

        }
        return seckenPatternBean;
    }

    private SeckenPatternBean(Context context) {

        super(context);

        filterClassName = new ArrayList<>();
        this.context = context;

        filterClassName.add(LoginActivity.class);
        filterClassName.add(SetLockActivity.class);
        filterClassName.add(SettingUnlockActivity.class);
        filterClassName.add(SplashActivity.class);
        filterClassName.add(LoginActivity.class);
        filterClassName.add(SetLockActivity.class);
        filterClassName.add(SettingFingerUnlockActivity.class);
        filterClassName.add(CropImageActivity.class);//公共临时裁剪图片
        filterClassName.add(CaptureActivity.class);//公共二维码扫描
    }

    /**
     * Returns true when it has launched an unlock screen, and false when isUnLock(filter) reports
     * the app is already unlocked.
     */
    @Override
    public boolean checkAndStartUnlockActivity(Filter filter) {

        if (isUnLock(filter)) {

            return false;

        } else {

            gotoUnlockPage();

            return true;
        }

    }

    public void gotoUnlockPage() {

        // Only a pattern that is both set and enabled picks the pattern screen; every other
        // combination falls through to fingerprint unlock.
        if (SettingBean.getInstance().isLockPatternSet() && SettingBean.getInstance().isLockPatternEnable()) {

            Intent intent = new Intent(context, SettingUnlockActivity.class);

            // NEW_TASK is required when starting from a non-activity context. CLEAR_TOP brings an
            // existing instance forward and finishes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } else {

            Intent intent = new Intent(context, SettingFingerUnlockActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        }

    }

    /**
     * Makes the same pattern-or-fingerprint choice as the no-argument version, and also passes the
     * caller's value as the "from" extra.
     */
    public void gotoUnlockPage(String from) {

        if (SettingBean.getInstance().isLockPatternSet() && SettingBean.getInstance().isLockPatternEnable()) {

            Intent intent = new Intent(context, SettingUnlockActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("from", from);

            context.startActivity(intent);

        } else {

            Intent intent = new Intent(context, SettingFingerUnlockActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("from", from);

            context.startActivity(intent);

        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect this instance.
     */
    public List<Class<?>> getFilterClassName() {
        return filterClassName;
    }
}
