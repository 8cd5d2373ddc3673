/*
 * Builds the organization tree as the fragment does, through observable calls made blocking with
 * blockingFirst. The first test fetches alice's user record, then her department path from the
 * top, then the top department's children as a cursor and her own department's members as nodes.
 * The second test feeds stored times through the Verify transformer with a 60000 ms lifetime to
 * see which count as still in effect.
 */
package com.branoro.core;

import android.database.Cursor;

import com.branoro.OrgSignedInApp;
import com.branoro.connect.BuildConfig;
import com.branoro.core.function.Verify;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The organization tree as NewOrganizationFragment builds it: the user's breadcrumbs, then a department's children. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class OrgTreeTest {

    @Test
    public void opensAtTheUsersDepartmentAndDrillsDown() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        Organization org = Organization.getInstance(RuntimeEnvironment.getApplication());
        OrgRequestHeaderBuilder header = OrgRequestHeaderBuilder.max();

        OrganizationUser alice = org.getUser(header, "alice", BuildConfig.C_MAM_APPKEY).blockingFirst();
        List<OrganizationDepart> path = org.deptsAndEmpsInit(header, alice).blockingFirst();
        // The path holds the user's departments from the top down, so for alice it is Company then
        // Development.
        assertEquals(2, path.size());
        assertEquals("Company", path.get(0).getName());
        assertEquals("Development", path.get(1).getName());

        // The cursor is closed by try-with-resources once its row count has been read.
        try (Cursor children = org.getChildrenCursor(header, path.get(0)).blockingFirst()) {
            assertEquals(2, children.getCount());
        }
        List<OrganizationNode> people = org.getChildren(header, path.get(1)).blockingFirst();
        assertEquals(OrganizationNode.NodeType.USER, people.get(0).getType());
        assertEquals("[Alice, Bob]", "[" + people.get(0).getName() + ", " + people.get(1).getName() + "]");
    }

    /** What was fetched is kept for expire_time (R.raw.org), then fetched again. */
    @Test
    public void cacheIsFreshForTheExpireTime() {
        long now = System.currentTimeMillis();
        // One second old is within the 60000 ms lifetime, so the cached value is still in effect.
        assertTrue(Observable.just(now - 1000).compose(new Verify<Long>(60000)).blockingFirst().isEffect());
        // Two minutes old exceeds the lifetime, so the value must be fetched again.
        assertFalse(Observable.just(now - 120000).compose(new Verify<Long>(60000)).blockingFirst().isEffect());
        // A stored time of zero is far older than any lifetime, so it never counts as fresh.
        assertFalse(Observable.just(0L).compose(new Verify<Long>(60000)).blockingFirst().isEffect());
    }
}
