/*
 * Checks what web pages reach through WebAidlManger. After sign-in, once the connection is up and
 * the widget list has loaded, the module interface finds an installed module by identifier, and
 * the application interface reports alice as last and current user and says she is logged in. The
 * second test writes a failed LoginEvent to a Parcel and reads it back to show that its error code
 * survives.
 */
package com.branoro.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.branoro.map.sdk.ModuleInstallTest;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What web pages' plugins reach: the app's binder pool (WebService) through WebAidlManger. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    @Test
    public void pluginsReachTheAppThroughTheBinderPool() throws Exception {
        Application app = ModuleInstallTest.signIn();
        // The binder pool must be connected before getInterface is used.
        ModuleInstallTest.await(WebAidlManger::isConnected);
        boolean[] listed = new boolean[1];
        // The widget list is loaded first so the module query below can find com.app.notice; the
        // flag only turns true in the callback.
        ModuleBean.getInstance(app).getWidgets(() -> listed[0] = true, false);
        ModuleInstallTest.await(() -> listed[0]);

        WebAidlManger.AidlFactory pool = WebAidlManger.getInterface();
        assertEquals("Notices", pool.getIModule().queryForIdentifier("com.app.notice").getName());
        assertEquals("alice", pool.getIApplication().getLastUid());
        assertTrue(pool.getIApplication().isMapLogin());
        assertEquals("alice", pool.getIApplication().getMapCurrentUser().getUid());
    }

    @Test
    public void aLoginFailureReachesTheWebProcessWithItsErrorCode() {
        LoginEvent failed = new LoginEvent(MdEvent.Status.Fail, "Your account is locked");
        failed.setErrorCode(27016);
        Parcel parcel = Parcel.obtain();
        failed.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        assertEquals(27016, LoginEvent.CREATOR.createFromParcel(parcel).getErrorCode());
    }
}
