/*
 * Exercises the data calls behind the person card without opening the card. The first test reads
 * another user from the directory, sets the user's own signature, uploads a photo and reads the
 * profile back. The second test asks the server which fields the viewer may see of two other
 * users. Both tests sign in through OrgSignedInApp, then block on the observables of the
 * Organization and ContactBean singletons with blockingFirst. The photo check closes the loop by
 * downloading the returned URL and comparing bytes.
 */
package com.branoro.activity;

import com.branoro.OrgSignedInApp;
import com.branoro.bean.ContactBean;
import com.branoro.connect.BuildConfig;
import com.branoro.core.impl.Organization;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.RxImRestClient;
import com.branoro.rest.result.AttachmentInfo;
import com.branoro.rest.result.VCardExtInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * What the person card (VCardActivity) loads and changes: the person from the directory, the
 * profile (signature, photo) from the server, which fields the viewer may see; on one's own card
 * a new signature and a new photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrgSignedInApp.class)
public class VCardDataTest {
    /**
     * The app key from the build config is passed alongside the uid on every call here.
     */
    private static final String APP_KEY = BuildConfig.C_MAM_APPKEY;

    @Test
    public void cardShowsThePersonAndOwnProfileEdits() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        Organization org = Organization.getInstance(RuntimeEnvironment.getApplication());
        RxImRestClient rest = ContactBean.getInstance(RuntimeEnvironment.getApplication()).getRxRestClient();

        // Uses the max() header builder, and the assertions below rely on the mobile and
        // department name being filled.
        OrganizationUser bob = org.getUser(OrgRequestHeaderBuilder.max(), "bob", APP_KEY, null).blockingFirst();
        assertEquals("13800000002", bob.getMobile());
        assertEquals("Development", bob.getDepartmentname());

        // The server echoes the new signature in the data field, and the assertion relies on that.
        assertEquals("Hello from Alice", rest.updatePersonalSign(APP_KEY, "alice", "Hello from Alice").blockingFirst().getData());
        // Three arbitrary bytes are enough, because the download below must return exactly these
        // bytes.
        byte[] photo = {1, 2, 3};
        AttachmentInfo uploaded = rest.uploadPersonalPhoto(RequestBody.create(null, APP_KEY), RequestBody.create(null, "alice"),
                MultipartBody.Part.createFormData("file", "head.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo)))
                .blockingFirst().getData();
        // Reading the profile back shows that both edits reached the server.
        EmpExtInfo ext = org.getRestClient().getPersonalExtInfoObservable(APP_KEY, "alice").blockingFirst().getData();
        assertEquals("Hello from Alice", ext.getSign());
        // The attachment reference returned by the upload becomes the profile's head photo, a URL
        // that can be fetched directly.
        assertEquals(uploaded.getAttachment(), ext.getHeadPhoto());
        assertArrayEquals(photo, new OkHttpClient().newCall(new Request.Builder().url(ext.getHeadPhoto()).build()).execute().body().bytes());
    }

    /** A colleague of the same department sees the mobile (FD_Mobile 1), others don't (0). */
    @Test
    public void mobileIsShownToColleaguesOnly() throws Exception {
        OrgSignedInApp.signIn("alice", "alice123");
        RxImRestClient rest = ContactBean.getInstance(RuntimeEnvironment.getApplication()).getRxRestClient();

        // Both checks come from the same viewer and differ only in the target uid, so the
        // different FD_Mobile values are due to the targets.
        VCardExtInfo bob = rest.checkUserDetailAccess("alice", APP_KEY, "bob").blockingFirst().getData();
        VCardExtInfo carol = rest.checkUserDetailAccess("alice", APP_KEY, "carol").blockingFirst().getData();
        assertEquals(1, bob.getFieldAccess().getFD_Mobile());
        assertEquals(0, carol.getFieldAccess().getFD_Mobile());
        // The reply names the target whose access was checked.
        assertEquals("carol", carol.getAccessUid());
    }
}
