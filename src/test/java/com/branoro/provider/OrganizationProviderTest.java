/*
 * Signs alice in through OrgSignedInApp, then queries the organization content provider's user,
 * search and dept paths. It flattens one column of each result into a space-separated string. A
 * path the provider does not match gives a null cursor instead.
 */
package com.branoro.provider;

import android.database.Cursor;
import android.net.Uri;

import com.branoro.OrgSignedInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** OrganizationProvider answers its content URIs from the installed directory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class OrganizationProviderTest {

    private static String column(String path, String column, String order) {
        Uri uri = Uri.parse("content://" + RuntimeEnvironment.getApplication().getPackageName() + ".provider.organization/" + path);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, order)) {
            StringBuilder out = new StringBuilder();
            while (cursor.moveToNext()) {
                out.append(cursor.getString(cursor.getColumnIndexOrThrow(column))).append(' ');
            }
            return out.toString().trim();
        }
    }

    @Test
    public void answersUsersAndDepartments() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");

        assertEquals("13800000002", column("user/bob", "mobile", null));
        // The search for "o" returns bob and carol but not alice, and sorting by uid fixes the
        // order as "bob carol".
        assertEquals("bob carol", column("search/user/o", "uid", "uid"));
        assertEquals("Development", column("dept/d-dev", "departmentName", null));
        // An unknown user yields an empty cursor, so the joined string is empty rather than null.
        assertEquals("", column("user/nobody", "uid", null));
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://" + RuntimeEnvironment.getApplication().getPackageName() + ".provider.organization/other"), null, null, null, null));
    }
}
