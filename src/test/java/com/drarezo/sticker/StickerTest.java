/*
 * Runs two Robolectric tests against the sticker server that StickerSDK.setStickerUrl points at,
 * after StandIn.start(). The first test lists the packages and downloads the first package's
 * archive into a folder named by its id under getSavePath(). A StickerDownloadFragment unpacks the
 * archive, and the test waits for the fragment's finish callback. It then checks that the stored
 * list now holds four stickers whose big pictures are files, sends one as a sticker chat message
 * to a peer and parses the peer's received text back into a sticker. The second test waits for a
 * StickerFragment to finish loading, detaches and reattaches it, and waits for the new view to
 * load too.
 */
package com.drarezo.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.branoro.connect.BuildConfig;
import com.branoro.im.sdk.Client;
import com.branoro.im.sdk.Peer;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.drarezo.http.result.Result;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.drarezo.sticker.ui.StickerDownloadFragment;
import com.drarezo.sticker.ui.StickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import standin.StandIn;

/** Sticker packages: listed from the sticker server, one added (downloaded and unpacked), one of its stickers sent. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test
    public void packagesAreListedAddedAndSent() throws Exception {
        StandIn.start();
        StickerSDK.setStickerUrl(BuildConfig.MC_STICKER_URL);
        StickerCore core = StickerCore.getInstance(RuntimeEnvironment.getApplication());
        // blockingFirst waits for the first result the listing emits; the order of the list fixes
        // which package is the Cats one.
        List<StickerPackage> packages = core.getPackageList(BuildConfig.C_MAM_APPKEY).blockingFirst().getData();
        assertEquals(2, packages.size());
        StickerPackage cats = packages.get(0);
        assertEquals("Cats", cats.getName());
        // Before the archive is unpacked the package reports no stickers, which gives the later
        // count of four its meaning.
        assertEquals(0, cats.getStickerCount());

        // Added as the package's download button does: the archive next to the package, unpacked there.
        File archive = new File(core.getSavePath() + cats.getId() + File.separator + "resource");
        archive.getParentFile().mkdirs();
        try (InputStream in = core.getFromUrl(cats.getPackUrl()).execute().body().byteStream(); FileOutputStream out = new FileOutputStream(archive)) {
            byte[] buffer = new byte[8192];
            // read with a non-empty buffer returns at least one byte or -1 at the end, so the loop
            // stops only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        AtomicBoolean finished = new AtomicBoolean();
        StickerDownloadFragment fragment = StickerDownloadFragment.newInstance(cats, () -> finished.set(true));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so it is attached to the activity before
        // unzipStickerPackage runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.unzipStickerPackage(archive.getPath());
        // Each check idles the main looper first, so work posted to the main thread can run before
        // finished is read.
        Client.await(() -> {
            ShadowLooper.idleMainLooper();
            return finished.get();
        });
        // Listing again reads the packages as stored after unpacking, so the first one should now
        // carry its stickers.
        Result<List<StickerPackage>> stored = core.getPackageList(BuildConfig.C_MAM_APPKEY).blockingFirst();
        List<Sticker> stickers = stored.getData().get(0).getStickerList();
        assertEquals(4, stickers.size());
        // The big picture is checked as a local file path, so unpacking must have written the
        // pictures to disk.
        assertTrue(new File(stickers.get(0).getBigPicUrl()).isFile());

        Client alice = new Client(RuntimeEnvironment.getApplication());
        Function<Object[], Object> bob = Peer.start(RuntimeEnvironment.getApplication());
        alice.login("alice", "alice123");
        bob.apply(new Object[]{"login", "bob", "bob123"});
        IMMessage message = alice.text("bob", stickers.get(0).toJson());
        // The sticker subtype marks this text message, whose text is the sticker's JSON, as a
        // sticker.
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_STICKER.getValue());
        alice.send(message);
        Client.await(() -> !((List<?>) bob.apply(new Object[]{"received"})).isEmpty());
        String received = (String) ((List<?>) bob.apply(new Object[]{"received"})).get(0);
        // Only the text between the first and the last space is taken as the body, so spaces
        // inside the JSON keep it whole.
        String body = received.substring(received.indexOf(' ') + 1, received.lastIndexOf(' '));
        assertEquals("Hello", Sticker.parseFromJson(body).value());
        assertEquals("[Hello]", Sticker.parseFromJson(body).toShortString(RuntimeEnvironment.getApplication()));
        alice.logout();
        bob.apply(new Object[]{"logout"});
    }

    @Test
    public void thePanelLoadsAgainWhenItsViewIsMadeAgain() throws Exception {
        StandIn.start();
        StickerSDK.setStickerUrl(BuildConfig.MC_STICKER_URL);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StickerFragment panel = StickerFragment.newInstance(BuildConfig.C_MAM_APPKEY);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // The panel counts as loaded once its progress view is GONE; getView is called on every
        // check, so after reattaching it reads the new view.
        BooleanSupplier loaded = () -> {
            ShadowLooper.idleMainLooper();
            return panel.getView().findViewById(android.R.id.progress).getVisibility() == View.GONE;
        };
        Client.await(loaded);
        // Detaching destroys the fragment's view and attaching creates a new one, so the second
        // wait passes only if loading runs again for that view.
        activity.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
        Client.await(loaded);
    }
}
