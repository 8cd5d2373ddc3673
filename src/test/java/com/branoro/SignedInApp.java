/*
 * Test application for screen tests. Every user lookup answers from a fixed three-user list, and
 * the signed-in user is whatever the static uid holds. The image, lock, logout and error hooks do
 * nothing. await lets a test wait for work done on other threads by pumping the main looper.
 */
package com.branoro;

import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as screens see it with user "uid" signed in, among the stand-in's users alice, bob and
 * carol (one group "g1" of all three).
 */
public class SignedInApp extends CommonApplication {
    /**
     * Static and mutable, so changing it switches the signed-in user for every instance and for
     * every answer below.
     */
    public static String uid = "alice";
    private static final List<String> USERS = Arrays.asList("alice", "bob", "carol");

    /** Runs the main looper until done holds (the stand-in answers on other threads), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of idling the main looper and sleeping 50 ms, about 10 s in all.
        // If done never becomes true it simply returns, so the caller's own assertions must report
        // the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle, so that callbacks posted by the step that made done true also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public UserInfo getUserByUid(String uid) {
        // Only the three listed users exist; this guard also keeps an empty uid away from the
        // substring calls below.
        if (!USERS.contains(uid)) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.setUid(uid);
        // The display name is the uid with its first letter upper-cased, for example "bob" becomes
        // "Bob".
        user.setCn(uid.substring(0, 1).toUpperCase() + uid.substring(1));
        return user;
    }

    @Override
    public UserInfo getMcUser() {
        return getUserByUid(uid);
    }

    @Override
    public String getLastUid() {
        return uid;
    }

    @Override
    public List<UserInfo> getMembersById(String sessionId) {
        // sessionId is ignored: every session has all three users as members, in list order.
        List<UserInfo> members = new ArrayList<>();
        for (String member : USERS) {
            members.add(getUserByUid(member));
        }
        return members;
    }

    @Override
    public String getNickName(String uid) {
        UserInfo user = getUserByUid(uid);
        return user == null ? null : user.getCn();
    }

    @Override
    public String getNickName(String uid, String extra) {
        return getNickName(uid);
    }

    @Override
    public List<String> getGroupMembers(String session) {
        // Returns the shared fixed-size list itself, so callers cannot add or remove members.
        return USERS;
    }

    @Override
    public String getLastName() {
        return getNickName(uid);
    }

    @Override
    public String getBaseAppKey() {
        return "connect";
    }

    @Override
    public String getAccessToken() {
        // The token is derived from the uid, for example "token-alice" for the default user.
        return "token-" + uid;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    public String getLanguage() {
        return "zh";
    }

    @Override
    public String getServerPackageName() {
        return getPackageName();
    }

    @Override
    public JSONObject createH5Extra(Map<String, String> params) {
        return new JSONObject(params);
    }

    @Override
    public void loadProfilePicture(ImageView ivHead, String uid, RequestListener<Drawable> listener) {
    }

    @Override
    public void loadUrlImage(ImageView imageView, String fileURL, int width) {
    }

    @Override
    public void glideResume() {
    }

    @Override
    public void glidePause() {
    }

    @Override
    public void clearData() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public Object regLinkBean(FragmentActivity activity) {
        return null;
    }

    @Override
    public void unRegLinkBean(Object object) {
    }

    @Override
    public void reportError(Exception ex) {
    }

    @Override
    public void reportException(Throwable throwable) {
    }

    @Override
    public boolean isLock() {
        return false;
    }

    @Override
    public void setLock(boolean lock) {
    }

    @Override
    public int getServiceRecMode(int conferenceType) {
        return 0;
    }

    @Override
    public IBinder matchBinder(String service) {
        return null;
    }
}
