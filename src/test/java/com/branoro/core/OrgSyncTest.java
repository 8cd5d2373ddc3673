package com.branoro.core;

import com.branoro.OrgSignedInApp;
import com.branoro.SignedInApp;
import com.branoro.core.impl.Organization;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.model.OrganizationNode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Offline organization sync (org version 1): the server's zips are downloaded, unzipped, installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class OrgSyncTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(SyncOrganizationEvent event) {
        events.add(event.getProgress());
    }

    @Subscribe
    public void onEvent(HideSyncLoadingEvent event) {
        events.add("done");
    }

    @Test
    public void syncInstallsTheDirectory() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        EventBus.getDefault().register(this);
        Organization org = Organization.getInstance(RuntimeEnvironment.getApplication());

        org.syncOrganization(true);
        SignedInApp.await(() -> events.contains("done"));

        assertEquals("[0, 25, 50, 75, 99, done]", events.toString());
        List<OrganizationNode> top = org.getChildren(org.getRoot());
        assertEquals(1, top.size());
        assertEquals("Company", top.get(0).getName());
        List<String> names = new ArrayList<>();
        for (OrganizationNode node : org.getChildren(org.getDeptParents("d-dev").get(1))) {
            names.add(node.getName());
        }
        assertEquals("[Alice, Bob]", names.toString());
        EventBus.getDefault().unregister(this);
    }
}
