/*
 * Opens the share screen four times with the same intent after a login and taps one action each
 * time. Copying is checked on the clipboard's first item. Browsing is checked by the first intent
 * in the driver's elsewhere list. Starring is checked by the favorite_success toast. Sending to a
 * chat must open the contact chooser screen.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.branoro.activity.ShareActivity;
import com.branoro.connect.R;
import com.branoro.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Share: copy the link, open it in the browser, keep it in the favourites, send it to a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void shareCopiesTheLinkOpensItAndSendsItToAChat() throws Exception {
        loggedIn(app, "alice", "alice123");
        String link = MeSupport.SERVER + "help/index.html";
        Intent share = new Intent(context, ShareActivity.class).putExtra("url", link).putExtra("title", "Help").putExtra("shareRange", 2);
        app.open(share).tap("share_copy_url");
        assertEquals(link, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // The wait ends at the first intent in elsewhere, whose data string must be the link.
        app.open(share).tap("share_browse").until(() -> !app.elsewhere.isEmpty());
        assertEquals(link, app.elsewhere.get(0).getDataString());
        app.open(share).tap("share_star").until(() -> context.getString(R.string.favorite_success).equals(ShadowToast.getTextOfLatestToast()));
        // The contact chooser is matched by its simple class name instead of a class reference.
        app.open(share).tap("share_connect_layout").until(() -> app.current().getClass().getSimpleName().equals("ContactChooserActivity"));
    }
}
