/*
 * Signs in through an application that runs the offline organization sync, then reads back the
 * installed tree. The names helper finds a department by its number with getDeptParents and takes
 * the path's last node, which is that department. It then lists that node's children's names as a
 * bracketed string. The first test checks the recorded progress events and the tree's levels. The
 * second signs in as carol, whose access rules keep bob out of listings even though his record is
 * installed.
 */
package com.branoro.core;

import com.branoro.OrgSignedInApp;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Offline organization sync (org version 1): the server's zips are downloaded, unzipped and installed with the access rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class OrgSyncTest {

    private static String names(Organization org, String departmentNumber) throws SQLException {
        List<String> names = new ArrayList<>();
        List<OrganizationNode> path = org.getDeptParents(departmentNumber);
        // The path runs from the top down, so its last element is the department the number names,
        // for example Development for "d-dev".
        for (OrganizationNode node : org.getChildren(path.get(path.size() - 1))) {
            names.add(node.getName());
        }
        return names.toString();
    }

    @Test
    public void syncInstallsTheDirectory() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        Organization org = Organization.getInstance(RuntimeEnvironment.getApplication());

        // The sync reports progress in steps from 0 to 99, then a final done marker, all recorded
        // by the signed-in application.
        assertEquals("[0, 25, 50, 75, 99, done]", OrgSignedInApp.SYNC_EVENTS.toString());
        List<OrganizationNode> top = org.getChildren(org.getRoot());
        assertEquals(1, top.size());
        assertEquals("Company", top.get(0).getName());
        assertEquals("[Development, Sales]", names(org, "d-root"));
        assertEquals("[Alice, Bob]", names(org, "d-dev"));
    }

    /** Carol's contact access hides bob (CONTACT_USER_HIDE): installed, but not listed. */
    @Test
    public void accessRulesHideAUser() throws Exception {
        OrgSignedInApp.signIn("carol", "carol123");
        Organization org = Organization.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("[Alice]", names(org, "d-dev"));
        // Looking bob up by id still finds one record, so the rule hides him from listings without
        // removing him.
        assertEquals(1, org.getUsersByIds("bob").size());
    }
}
