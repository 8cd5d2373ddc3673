package com.branoro.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.branoro.bean.LoginBean;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.type.AuthType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The way in when face lock is on: the last user's photo and the password login; it closes once a
 * login has succeeded.
 */
public class LoginSelectActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        GlideUtil.createContactHead((ImageView) findViewById(R.id.login_select_head), LoginBean.getLastUid());
        // The password login opens on top, and this screen stays until a login succeeds.
        findViewById(R.id.login_select_password).setOnClickListener(v -> LoginActivity.intent(context).start());
    }

    /**
     * This handler is sticky, so a LOGIN_SUCCESS posted before this screen registered still closes
     * it, right after registering. Priority 6 delivers it ahead of lower-priority subscribers.
     */
    @Subscribe(priority = 6, threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AuthEvent event) {
        if (event.getAuthType() == AuthType.LOGIN_SUCCESS) {
            finish();
        }
    }
}
