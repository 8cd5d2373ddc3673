package com.branoro.start;

import android.content.Intent;

import com.branoro.bean.LoginBean;
import com.branoro.map.sdk.MapSDK;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Alice signed in to the app through its own login; screen tests open the screens the app opens from there. */
public abstract class SignedInScreenSetUp {
    protected final AppDriver app = new AppDriver();

    @Before
    public void signIn() throws Exception {
        standin.StandIn.start();
        LoginBean.getInstance().doLogin("alice", "alice123");
        // Screens open only once the map SDK holds an access token, so no test starts before the
        // login has gone through.
        app.until(() -> MapSDK.getAccessToken() != null);
    }

    protected AppDriver open(Class<?> screen) throws Exception {
        return app.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected boolean shows(String text) {
        return app.texts().contains(text);
    }
}
