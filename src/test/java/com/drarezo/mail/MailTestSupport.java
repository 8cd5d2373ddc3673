/*
 * Builds each test's starting point. fresh() drops the static singletons and caches; appUser,
 * inbox and account then layer a logged-in user, an opened inbox or a saved mail account on top,
 * each reaching fresh() first through its chain. The rest works on mail directly: mailFrom posts a
 * message through the gateway's HTTP API, onServer searches a remote folder, sync and settle block
 * on controller callbacks, and opened and find read the local store.
 */
package com.drarezo.mail;

import android.app.Application;
import android.view.ViewGroup;

import com.branoro.bean.LoginBean;
import com.branoro.map.sdk.MapSDK;
import com.branoro.start.AppDriver;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.activity.NewMessageList;
import com.drarezo.mail.view.MessageWebView;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.helper.Contacts;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.preferences.Storage;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.RemoteStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

import standin.StandIn;

/** Signs stand-in users in as the sign-in screen does, on a fresh application for each test. */
public final class MailTestSupport {
    private MailTestSupport() {
    }

    /** Forgets the singletons and file roots of the previous test's application. */
    public static Application fresh() throws Exception {
        // Each class must declare a static field named exactly sInstance, or getDeclaredField
        // throws and the test fails before it starts.
        StandIn.start();
        for (Class<?> c : new Class<?>[]{Preferences.class, Storage.class, MessagingController.class, Contacts.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        for (Class<?> c : new Class<?>[]{LocalStore.class, RemoteStore.class, android.support.v4.content.FileProvider.class}) {
            // FileProvider keeps its map in sCache and the two store classes keep theirs in
            // sStores. Each map is cleared in place rather than replaced, so the field keeps its
            // own map object.
            Field f = c.getDeclaredField(c == android.support.v4.content.FileProvider.class ? "sCache" : "sStores");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        MailSDK.init(app, null);
        return app;
    }

    /**
     * The user signed in through the app's login, with no mail account yet: MailUtil's way into mail then signs in
     * with the app server's mail settings and the password of the login.
     */
    public static AppDriver appUser(String user, String password) throws Exception {
        fresh();
        LoginBean.getInstance().doLogin(user, password);
        AppDriver app = new AppDriver();
        // The driver polls until MapSDK holds this exact password and a current user, the state
        // the login leaves once it is done.
        return app.until(() -> password.equals(MapSDK.getPassword()) && MapSDK.getCurrentUser() != null);
    }

    /** The user's inbox list, opened from the way into mail, showing the row. */
    public static AppDriver inbox(String user, String password, String row) throws Exception {
        AppDriver app = appUser(user, password);
        MailUtil.openMail(RuntimeEnvironment.getApplication());
        // The 500 ms settle lets openMail start its sign-in. The list activity must then appear
        // and show the row, which means the mail has reached the list.
        return app.settle(500).until(NewMessageList.class).until(() -> app.texts().contains(row));
    }

    /** The message screen's body as loaded; the page is reported finished, as the web engine does. */
    public static String page(AppDriver app) throws Exception {
        // The web view is taken as child 1 of content_container, so a change in that layout's
        // child order breaks the cast.
        MessageWebView web = (MessageWebView) ((ViewGroup) app.find("content_container")).getChildAt(1);
        app.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Robolectric's web view loads nothing, so its client's onPageFinished is called here by
        // hand. The settle then lets the screen react before the data of the last load is
        // returned.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        app.settle(200);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The message of that subject in the folder on the server, or null. */
    @SuppressWarnings("unchecked")
    public static Message onServer(Account account, String folder, String subject) throws Exception {
        Folder remote = account.getRemoteStore().getFolder(folder);
        // A read-only open is enough for a search. The first hit is returned in the order the
        // store gives, and an empty result yields null, which the tests' deletion waits rely on.
        remote.open(Folder.OPEN_MODE_RO);
        for (Message m : (List<Message>) remote.search(subject, Folder.SearchCondition.SUBJECT, null, null)) {
            return m;
        }
        return null;
    }

    /** A mail the user sends through the gateway, as another mail program would. */
    public static void mailFrom(String user, String password, String to, String subject) throws Exception {
        mailFrom(user, password, to, subject, null, null);
    }

    /** The same, with a file of that name and text attached when name is not null. */
    public static void mailFrom(String user, String password, String to, String subject, String name, String text) throws Exception {
        OkHttpClient http = new OkHttpClient();
        RequestBody form = new FormBody.Builder().add("grant_type", "password").add("username", user).add("password", password).build();
        // The form's user and password are exchanged for an access token through a password grant.
        // The token is read from the JSON reply and sent as a Bearer header on the second call.
        try (Response r = http.newCall(new Request.Builder().url("https://app.example:4433/token").post(form).build()).execute()) {
            String token = new JSONObject(r.body().string()).getString("access_token");
            // The body is the subject wrapped in a paragraph. The recipient goes over as one
            // string, so several recipients travel as one ';'-separated value, as MailReadTest
            // sends them.
            JSONObject json = new JSONObject().put("subject", subject).put("body", "<p>" + subject + "</p>").put("toRecipients", to);
            if (name != null) {
                json.put("attachments", new JSONArray().put(new JSONObject().put("name", name)
                        .put("content", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)))));
            }
            String mail = json.toString();
            http.newCall(new Request.Builder().url("https://app.example:4433/API/Email/sendMail").header("Authorization", "Bearer " + token)
                    .post(RequestBody.create(MediaType.parse("application/json"), mail)).build()).execute().close();
        }
    }

    /** An Exchange account of the stand-in gateway, saved as default, its folders listed. */
    public static Account account(String user, String password) throws Exception {
        Preferences prefs = Preferences.getPreferences(fresh());
        Account account = prefs.newAccount();
        // Port 4433 with SSL/TLS and plain authentication. The same settings build both the store
        // URI and the transport URI, so receiving and sending use one server and one login.
        ServerSettings server = new ServerSettings(ServerSettings.Type.MideaExchange, "app.example", 4433,
                ConnectionSecurity.SSL_TLS_REQUIRED, AuthType.PLAIN, user, password, null);
        account.setStoreUri(RemoteStore.createStoreUri(server));
        account.setTransportUri(Transport.createTransportUri(server));
        account.setEmail(user + "@app.example");
        account.setName(user);
        account.setSyncRemoteDeletions(false);
        account.setValid(true);
        account.save(prefs);
        prefs.setDefaultAccount(account);
        return account;
    }

    /**
     * Runs the account() setup plus a synchronous folder listing, so the account's folders are
     * listed before the caller uses them.
     */
    public static Account signIn(String user, String password) throws Exception {
        Account account = account(user, password);
        MessagingController.getInstance(MailSDK.getAppContext()).listFoldersSynchronous(account, true, null);
        return account;
    }

    /** Synchronizes the folder and waits for the end. */
    public static LocalFolder sync(Account account, String folder) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch opens on either the finished or the failed callback, so a failed sync ends the
        // wait the same way. After 20 seconds the method goes on regardless, and the folder is
        // then opened read-write.
        MessagingController.getInstance(MailSDK.getAppContext()).synchronizeMailbox(account, folder, new MessagingListener() {
            @Override
            public void synchronizeMailboxFinished(Account a, String f, int total, int news) {
                done.countDown();
            }

            @Override
            public void synchronizeMailboxFailed(Account a, String f, String message) {
                done.countDown();
            }
        }, null);
        done.await(20, TimeUnit.SECONDS);
        return opened(account, folder);
    }

    /** Waits until the controller has done what it was given before. */
    public static void settle(Account account) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // An unread-count request is queued on the controller, and the first folderStatusChanged
        // callback releases the latch, with the same 20-second cap.
        MessagingController.getInstance(MailSDK.getAppContext()).getFolderUnreadMessageCount(account, account.getInboxFolderName(),
                new MessagingListener() {
                    @Override
                    public void folderStatusChanged(Account a, String f, int unread) {
                        done.countDown();
                    }
                });
        done.await(20, TimeUnit.SECONDS);
    }

    public static LocalFolder opened(Account account, String folder) throws Exception {
        LocalFolder local = account.getLocalStore().getFolder(folder);
        local.open(LocalFolder.OPEN_MODE_RW);
        return local;
    }

    public static LocalMessage find(LocalFolder folder, String subject) throws Exception {
        // Scans linearly for an exact, case-sensitive subject match; the first hit wins, and null
        // means none.
        for (LocalMessage message : folder.getMessages()) {
            if (subject.equals(message.getSubject())) {
                return message;
            }
        }
        return null;
    }
}
