/*
 * Shows the account and security page under its own action bar title; its lock row opens the app
 * lock settings screen.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.branoro.connect.R;

/**
 * Account and security, under the settings: the app lock.
 */
public class AccountAndSafeActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safe);
        getCustomActionBar().setTitle(R.string.setting_account_safe);
        // The row's tap uses the base activity's context to start the lock settings.
        findViewById(R.id.account_safe_lock_ll).setOnClickListener(v -> startActivity(new Intent(context, SettingLockActivity.class)));
    }
}
