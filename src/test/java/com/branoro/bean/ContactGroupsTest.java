/*
 * Covers the starred-contacts data. starred() reads the first contact group through Organization
 * and joins each member's display name with a trailing semicolon. The first test checks the
 * initial star and removes it both on the server and locally. It then adds a star, has an unknown
 * uid refused, and restores the starting stars so a later run sees the same data. The second test
 * gives ContactGroupAdapter one row for a uid, clicks it and expects VCardActivity to be started.
 */
package com.branoro.bean;

import android.widget.FrameLayout;

import com.branoro.OrgSignedInApp;
import com.branoro.activity.VCardActivity;
import com.branoro.adapter.ContactGroupAdapter;
import com.branoro.connect.BuildConfig;
import com.branoro.core.impl.Organization;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactGroupInfo;
import com.branoro.model.ContactUserMap;
import com.drarezo.http.result.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab's data: the user's contact groups and starred people from the server, resolved
 * from the local directory and stored; removing and adding a star (as the tab and the card do).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class ContactGroupsTest {

    /**
     * Only group 0 is read, so the starred group is assumed to come first; a group with no members
     * yields an empty string.
     */
    private static String starred() {
        Result<List<ContactGroup>> result = Organization.getInstance(RuntimeEnvironment.getApplication()).getListContactsGroup().blockingFirst();
        StringBuilder out = new StringBuilder();
        for (ContactUserMap member : result.getData().get(0).getContactUserMaps()) {
            out.append(member.getUser().getCn()).append(';');
        }
        return out.toString();
    }

    @Test
    public void starredContactsComeFromTheServerAndCanBeRemoved() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        ContactBean contacts = ContactBean.getInstance(RuntimeEnvironment.getApplication());
        String appKey = BuildConfig.C_MAM_APPKEY;

        assertEquals("Bob Li;", starred());
        assertTrue(contacts.isFriend("bob", appKey));

        // Both the server and ContactBean's own copy are updated, as the tab does, before isFriend
        // is asked again.
        assertTrue(contacts.getRxRestClient().removeContact(appKey, "alice", "bob").blockingFirst().isSuccess());
        contacts.removeContact("bob", appKey);
        assertFalse(contacts.isFriend("bob", appKey));
        assertEquals("", starred());

        // No local step follows here, because starred() reads the groups again through
        // Organization.
        assertTrue(contacts.getRxRestClient().addContact(appKey, "alice", "carol", null).blockingFirst().isSuccess());
        assertEquals("Carol Zhang;", starred());
        // A uid the server does not know is refused.
        assertFalse(contacts.getRxRestClient().addContact(appKey, "alice", "nobody", null).blockingFirst().isSuccess());
        // Puts back the star on the second user and removes the new one, because the server's data
        // outlives this test.
        contacts.getRxRestClient().removeContact(appKey, "alice", "carol").blockingFirst();
        contacts.getRxRestClient().addContact(appKey, "alice", "bob", null).blockingFirst();
    }

    @Test
    public void tappingAStarredContactMissingFromTheDirectoryOpensTheCard() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        // Builds the single row the adapter will show, with the uid and app key used when the card
        // is opened.
        ContactGroupInfo info = new ContactGroupInfo();
        info.setGroupName("Starred");
        info.setGroupCount(1);
        info.setUid("dave");
        info.setAppkey(BuildConfig.C_MAM_APPKEY);
        ContactGroupAdapter adapter = new ContactGroupAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Collections.singletonList(info));
        // A null convertView makes getView inflate a fresh row; clicking its container starts an
        // activity, which the application shadow records.
        adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(com.branoro.R.id.container).performClick();
        assertEquals(VCardActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
