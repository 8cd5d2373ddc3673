/*
 * Exercises the chat picture views. One test runs a received picture end to end, from bob's client
 * through alice's chat to the photo viewer. The other three build a MideaGlideImageView or a
 * ChatLocationTarget directly on a bare Activity. The view tests subclass MideaGlideImageView to
 * record calls to load and setImageResource, and they drive downloads by posting the IM SDK's file
 * events on the default EventBus until the view reacts.
 */
package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.branoro.activity.PhotoViewerActivity;
import com.branoro.connect.R;
import com.branoro.glide.ChatLocationTarget;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.model.ImageSizeInfo;
import com.branoro.start.AppDriver;
import com.branoro.widget.MideaGlideImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/** A picture bob sends shows in alice's chat; tapped, it opens in the photo viewer after its download (a class of its own: it downloads); a chat image with no message shows the failed image; a chat image given another message loads it again on refresh; a location that fails to load shows its own place. */
@RunWith(RobolectricTestRunner.class)
public class ChatReceivedPictureTest {

    @Test
    public void aPictureFromBobOpensInTheViewer() throws Exception {
        AppDriver app = new ChatDriver();
        ChatScreensTest.signIn(app);
        // bob is a second client, driven by command arrays passed to apply.
        Function<Object[], Object> bob = ChatScreensTest.peer("bob");
        ChatScreensTest.openChat(app, bob);
        // A 64 by 48 JPEG in the cache directory is the picture bob sends.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "view.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bob.apply(new Object[]{"sendFile", "image", "alice", file.getPath()});
        app.until(() -> app.current().findViewById(R.id.chat_image) != null);
        file.delete(); // both run in one app here: alice's copy must come down
        app.tap("chat_image").until(PhotoViewerActivity.class);
        ImageView photo = (ImageView) app.find("photo");
        // The viewer counts as ready once its progress view is gone and the photo has a drawable.
        app.until(() -> app.find("progress").getVisibility() == View.GONE && photo.getDrawable() != null);
        // For 64 by 48, 64*3 = 192 and 48*4 = 192, so the check also holds for any drawable scaled
        // in the same ratio.
        assertEquals("the picture's 4:3", photo.getDrawable().getIntrinsicWidth() * 3, photo.getDrawable().getIntrinsicHeight() * 4);
    }

    @Test
    public void aChatImageWithNoMessageShowsTheFailedImageFromTheMainThread() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AtomicReference<Thread> setOn = new AtomicReference<>();
        MideaGlideImageView image = new MideaGlideImageView(activity) {
            // Records which thread sets the image resource, the call through which the failed
            // image is set in this test.
            @Override
            public void setImageResource(int resId) {
                setOn.set(Thread.currentThread());
                super.setImageResource(resId);
            }
        };
        activity.setContentView(image);
        // A null message is the "no message" case in the test's name.
        image.load(null);
        new AppDriver().until(() -> setOn.get() != null);
        // Compared with the main looper's thread, so a set made from a worker thread fails the
        // test.
        assertEquals(Looper.getMainLooper().getThread(), setOn.get());
    }

    /** A chat image that showed one message's picture, given another message whose download fails: a refresh loads it again. */
    @Test
    public void aChatImageGivenAnotherMessageLoadsItAgainOnRefreshAfterItsDownloadFails() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AtomicInteger loads = new AtomicInteger();
        AtomicBoolean failed = new AtomicBoolean();
        MideaGlideImageView image = new MideaGlideImageView(activity) {
            // Counts every load, including the one refresh makes.
            @Override
            public void load(IMMessage message) {
                loads.incrementAndGet();
                super.load(message);
            }

            // Marks that the failed image was set.
            @Override
            public void setImageResource(int resId) {
                failed.set(true);
                super.setImageResource(resId);
            }
        };
        activity.setContentView(image);
        // The view is given the picture's 64 by 48 size before anything loads.
        image.setInfo(new ImageSizeInfo(64, 48));
        File file = new File(activity.getCacheDir(), "shown.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        IMMessage first = new IMMessage();
        first.setTaskId("shown");
        FileStateInfo done = new FileStateInfo();
        done.setFilePath(file.getPath());
        AtomicBoolean shown = new AtomicBoolean();
        image.setOnLoadImageListener(() -> shown.set(true));
        image.load(first);
        // The done event names task "shown" and the JPEG's path. It is posted on every poll until
        // the load listener fires, so the wait does not depend on which post the view handles
        // first.
        new AppDriver().until(() -> {
            if (!shown.get()) {
                EventBus.getDefault().post(new FileTransDoneEvent("shown", done, first));
            }
            return shown.get();
        });
        IMMessage next = new IMMessage();
        next.setTaskId("unfinished");
        // Cleared so that only the second message's failure can end the next wait.
        failed.set(false);
        image.load(next);
        new AppDriver().until(() -> {
            // A local error for task "unfinished" is posted on each poll until the failed image is
            // set.
            EventBus.getDefault().post(new FileErrorEvent.Builder().buildLocalError(0, next, "unfinished"));
            return failed.get();
        });
        // refresh must load the current message exactly once more, giving before plus one.
        int before = loads.get();
        image.refresh();
        assertEquals(before + 1, loads.get());
    }

    /** Two location messages of different places that fail to load: each shows its own place. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoLocationsThatFailToLoadEachShowTheirOwnPlace() throws Exception {
        // Native graphics mode draws real pixels, so sameAs below compares what each failed
        // location actually drew.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageView[] views = {new ImageView(activity), new ImageView(activity)};
        String[] places = {"Harbour Road 1", "Hill Street 22"};
        for (int i = 0; i < views.length; i++) {
            IMMessage message = new IMMessage();
            message.setElementLocation(new IMMessage.ElementLocation());
            message.getElementLocation().desc = places[i];
            // onLoadFailed(null) gives each view a background that the assertion reads as a
            // BitmapDrawable; any other drawable would throw a ClassCastException there.
            new ChatLocationTarget(views[i], message).onLoadFailed(null);
        }
        // Two different places must give bitmaps that differ in their pixels.
        assertFalse(((BitmapDrawable) views[0].getBackground()).getBitmap().sameAs(((BitmapDrawable) views[1].getBackground()).getBitmap()));
    }
}
