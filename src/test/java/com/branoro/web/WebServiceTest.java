package com.branoro.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.branoro.SignedInApp;
import com.branoro.map.sdk.ModuleInstallTest;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.web.impl.ICallbackImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** What web pages' plugins reach: the app's binder pool (WebService) through WebAidlManger. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class WebServiceTest {
    private final List<RefreshModuleProgressEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(RefreshModuleProgressEvent event) {
        events.add(event);
    }

    @Test
    public void pluginsReachTheAppThroughTheBinderPool() throws Exception {
        Application app = ModuleInstallTest.signIn();
        ModuleInstallTest.bind(app, WebService.class);
        WebAidlManger.bindService(app);
        ModuleInstallTest.await(WebAidlManger::isConnected);
        boolean[] listed = new boolean[1];
        ModuleBean.getInstance(app).getWidgets(() -> listed[0] = true, false);
        ModuleInstallTest.await(() -> listed[0]);

        WebAidlManger.AidlFactory pool = WebAidlManger.getInterface();
        assertEquals("Notices", pool.getIModule().queryForIdentifier("com.app.notice").getName());
        assertEquals("alice", pool.getIApplication().getLastUid());
        assertTrue(pool.getIApplication().isMapLogin());
        assertEquals("alice", pool.getIApplication().getMapCurrentUser().getUid());
    }

    /** The web process reposts what the app relays from another process, and not its own events again. */
    @Test
    public void relayedEventsArePostedOnlyWhenTheyCameFromAnotherProcess() throws Exception {
        EventBus.getDefault().register(this);
        ICallbackImpl relay = new ICallbackImpl();
        relay.moduleProgressEvent(new RefreshModuleProgressEvent(3, "com.app.notice"));
        assertTrue(events.isEmpty());

        Parcel parcel = Parcel.obtain();
        parcel.writeInt(100);
        parcel.writeString("com.app.notice");
        parcel.writeInt(3);
        parcel.writeString("com.drarezo.cndrealty");
        parcel.setDataPosition(0);
        relay.moduleProgressEvent(RefreshModuleProgressEvent.CREATOR.createFromParcel(parcel));
        assertEquals(1, events.size());
        assertEquals("com.app.notice", events.get(0).getModuleId());
        EventBus.getDefault().unregister(this);
    }
}
