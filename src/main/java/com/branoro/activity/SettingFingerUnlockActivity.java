package com.branoro.activity;

import android.os.Bundle;

import com.branoro.connect.R;
import com.branoro.fragment.FingerprintFragment;

/**
 * The lock screen when only the fingerprint lock is on (SeckenPatternBean.gotoUnlockPage): the
 * fingerprint prompt, or another login; back does not leave it.
 */
public class SettingFingerUnlockActivity extends McBaseActivity {

    private FingerprintFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_finger_unlock);
        fragment = FingerprintFragment.newInstance();
        // replace also drops a fragment restored after recreation, so the fragment field is always
        // the one shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.finger_unlock_container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment decides: true means it handled back and the activity stays.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
