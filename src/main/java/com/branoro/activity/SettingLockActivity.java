/*
 * Settings screen for the app lock. It has a pattern switch, a change-pattern row shown only while
 * the pattern is on, and a fingerprint switch. showState redraws all three from SettingBean. It
 * runs at start, after the pattern is turned off, after fingerprint is turned on, and when a
 * successful GestureTrainEvent arrives. Turning either switch on does not tick it directly: the
 * click handler unticks it and leaves ticking to showState once the pattern screen or the
 * fingerprint check succeeds.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.branoro.bean.SettingBean;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.utils.FingerprintHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app lock's switches: the gesture pattern (turning it on draws one in SetLockActivity), a new
 * pattern, and fingerprint unlock (when the device has a fingerprint enrolled).
 */
public class SettingLockActivity extends McBaseActivity {

    private CheckBox patternCB;
    private CheckBox fingerCB;
    private View changeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock);
        getCustomActionBar().setTitle(R.string.setting_lock);
        patternCB = findViewById(R.id.setting_lock_pattern_cb);
        fingerCB = findViewById(R.id.setting_lock_finger_cb);
        changeView = findViewById(R.id.setting_lock_change_ll);
        showState();
        patternCB.setOnClickListener(v -> {
            if (patternCB.isChecked()) {
                // The click has already ticked the box, so it is unticked again until
                // SetLockActivity reports a trained pattern through the event below.
                patternCB.setChecked(false);
                startActivity(new Intent(context, SetLockActivity.class));
            } else {
                // Clearing both the set and the enabled flags makes showState see the pattern as
                // off.
                SettingBean.getInstance().setLockPatternSet(false);
                SettingBean.getInstance().setLockPatternEnable(false);
                showState();
            }
        });
        changeView.setOnClickListener(v -> startActivity(new Intent(context, SetLockActivity.class)));
        fingerCB.setOnClickListener(v -> {
            // Turning fingerprint off closes it at once; the click has already unticked the box,
            // and showState is not called.
            if (!fingerCB.isChecked()) {
                FingerprintHelper.close();
                return;
            }
            fingerCB.setChecked(false);
            // The result is checked in order: hardware first, then an enrolled fingerprint. Only
            // when both pass is fingerprint opened and the box ticked through showState; after
            // either toast, the box stays off.
            addDisposable(FingerprintHelper.checkIdentify(context).subscribe(result -> {
                if (!result.isHardwareEnable) {
                    ToastBean.getInstance().showToast(R.string.fingerprint_not_support);
                } else if (!result.isRegisteredFingerprint) {
                    ToastBean.getInstance().showToast(R.string.fingerprint_not_set);
                } else {
                    FingerprintHelper.open();
                    showState();
                }
            }));
        });
    }

    private void showState() {
        SettingBean setting = SettingBean.getInstance();
        // The pattern counts as on only when one is both set and enabled.
        boolean pattern = setting.isLockPatternSet() && setting.isLockPatternEnable();
        patternCB.setChecked(pattern);
        changeView.setVisibility(pattern ? View.VISIBLE : View.GONE);
        fingerCB.setChecked(setting.isLockFingerprintEnable());
    }

    /**
     * Sticky, so a training result posted while this screen was not registered is still delivered
     * when it registers; only a Success status refreshes the switches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 6, sticky = true)
    public void onEvent(MdEvent.GestureTrainEvent event) {
        if (event.getStatus() == MdEvent.Status.Success) {
            showState();
        }
    }
}
