/*
 * Signs in through OrgSignedInApp and queries the local organization directory directly, without
 * the UI. A user search by name returns a page whose total and cursor are checked, and a search by
 * a fragment of digits finds another user. A keyword search over departments returns one
 * department together with its parent's name.
 */
package com.branoro.activity;

import android.database.Cursor;

import com.branoro.OrgSignedInApp;
import com.branoro.core.impl.Organization;
import com.branoro.database.dao.OrganizationDepartDao;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.SearchPage;
import com.branoro.rest.OrgRequestHeaderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** SearchActivity's people and department searches over the installed directory (org version 1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class OrgSearchTest {

    @Test
    public void findsPeopleByNameMailOrNumberAndDepartmentsByName() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        Organization org = Organization.getInstance(RuntimeEnvironment.getApplication());

        // The minimal header is widened with withMobile and withMail, and the mobile column read
        // below relies on this.
        SearchPage page = org.searchUserCursor(OrgRequestHeaderBuilder.min().withMobile().withMail(), "carol", "", 15, 0).blockingFirst();
        assertEquals(1, page.getTotal());
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = page.getCursor()) {
            cursor.moveToFirst();
            assertEquals("13800000003", cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
        }
        // A partial digit string matches a user, so the search covers numbers as well as names.
        try (Cursor byNumber = org.searchUserCursor(OrgRequestHeaderBuilder.min(), "0000002", "", 15, 0).blockingFirst().getCursor()) {
            byNumber.moveToFirst();
            assertEquals("bob", byNumber.getString(byNumber.getColumnIndexOrThrow("uid")));
        }

        // The keyword "ale" is a substring of "Sales" but not a prefix of it, so the match is on
        // any part of the name.
        List<OrganizationDepart> departs = OrganizationDepartDao.getInstance().queryListByKeyword("ale", 5, 0);
        assertEquals(1, departs.size());
        assertEquals("Sales", departs.get(0).getDisplayName());
        assertEquals("Company", departs.get(0).getParentName());
    }
}
