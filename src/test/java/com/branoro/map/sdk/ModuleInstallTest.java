/*
 * Tests the module store after a real login. Modules are listed from the server into ModuleDao,
 * downloaded and installed while RefreshModuleProgressEvent states are recorded, and updated when
 * the server's published version changes. The tests also cover the welcome card's own download
 * through ModuleDownloadTask, failure for an unknown identifier, and adding, sorting and removing
 * favourites on the server. Each step is asynchronous, so await polls a condition while idling the
 * main looper, and signIn logs alice in before each test. install clears the recorded states and
 * waits for state 3.
 */
package com.branoro.map.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.branoro.bean.LoginBean;
import com.branoro.common.sdk.util.URL;
import com.branoro.events.McLoginEvent;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.drarezo.module.ModuleDownloadTask;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ModuleInstallTest {
    /**
     * Filled by onEvent only while this instance is registered on the default EventBus; install
     * clears it first.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onEvent(RefreshModuleProgressEvent event) {
        states.add(event.getState());
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Checks the condition before each round, so it returns at once if the condition already
        // holds. Otherwise it idles the main looper and sleeps 20 ms per round, failing after 15 s
        // of wall-clock time.
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    /** A service of another process, bound here as Android would hand its binder over. */
    public static void bind(Application app, Class<? extends Service> type) {
        // Registers the binder from the service's own onBind for that component, so a later
        // bindService call for it receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                Robolectric.setupService(type).onBind(new Intent(app, type)));
    }

    /** Alice's login through the app's own login, until the app says it is in. */
    public static Application signIn() throws Exception {
        // The server must be running before the login request is made.
        StandIn.start();
        LoginBean.getInstance().doLogin("alice", "alice123");
        // Login completion is seen as a sticky McLoginEvent, which stays readable after it has
        // been posted.
        await(() -> EventBus.getDefault().getStickyEvent(McLoginEvent.class) != null);
        return RuntimeEnvironment.getApplication();
    }

    private static ModuleInfo list(Application app, String identifier) throws Exception {
        // A one-element array, so the callback lambda can set the flag.
        boolean[] listed = new boolean[1];
        ModuleBean.getInstance(app).getWidgets(() -> listed[0] = true, false);
        await(() -> listed[0]);
        // Reads the stored row after the listing has finished; a module the server does not list
        // is not expected here.
        return ModuleDao.getInstance(app).queryForIdentifier(identifier);
    }

    private void install(Application app, ModuleInfo module) throws Exception {
        // Cleared so that states from an earlier install cannot satisfy the wait for state 3.
        states.clear();
        ModuleBean.getInstance(app).update(module);
        await(() -> states.contains(3));
    }

    @Test
    public void modulesAreDownloadedInstalledAndUpdatedAndTheWelcomeCardGetsItsOwn() throws Exception {
        Application app = signIn();
        EventBus.getDefault().register(this);
        ModuleInfo todo = list(app, "com.app.todo");
        assertFalse(ModuleBean.getInstance(app).isExits(todo));

        install(app, todo);
        // The first recorded state is 6, and state 2 also occurs before the wait ends.
        assertEquals(Integer.valueOf(6), states.get(0));
        assertTrue(states.contains(2));
        File page = new File(URL.getModulePath("com.app.todo"), "index.html");
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("To-do</h1>"));
        // The Cordova bridge the page loads: unpacked from assets/www.zip on the first start, copied beside the page.
        assertTrue(new File(URL.CORDOVA_PATH, "v8").isDirectory());
        assertTrue(new String(Files.readAllBytes(new File(page.getParentFile(), "cordova.js").toPath()), "UTF-8").contains("_cordovaNative.exec"));
        todo = list(app, "com.app.todo");
        assertTrue(ModuleBean.getInstance(app).isExits(todo));
        assertFalse(todo.isUpdatable());

        // StandIn.start() returns the running server, whose published data is edited in place. The
        // second module of the first widget is the to-do module, as the update assertions show.
        JsonObject published = StandIn.start().data.getAsJsonObject("app").getAsJsonArray("widgets").get(0)
                .getAsJsonObject().getAsJsonArray("modules").get(1).getAsJsonObject();
        published.addProperty("version", "1.0.1");
        published.addProperty("buildNo", "2");
        published.addProperty("bundle", "m-todo-2");
        todo = list(app, "com.app.todo");
        // The next listing sees the higher version and build number and marks the installed module
        // updatable.
        assertTrue(todo.isUpdatable());
        install(app, todo);
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("To-do 2"));
        // After the second install, listing again no longer reports an update.
        assertFalse(list(app, "com.app.todo").isUpdatable());

        // The welcome card's module: fetched, installed, then handed to the card (FileDownloader's
        // service binding is set up once per JVM, so every download of these tests is in this one).
        ModuleInfo[] card = new ModuleInfo[1];
        // onFailed throws, so any failure stops the test instead of leaving await to time out.
        new ModuleDownloadTask(app, "com.app.notice", new ModuleDownloadTask.Companion.Callback() {
            @Override
            public void onSuccess(ModuleInfo module) {
                card[0] = module;
            }

            @Override
            public void onFailed(String identifier) {
                throw new AssertionError(identifier);
            }
        }).start();
        await(() -> card[0] != null);
        assertTrue(ModuleBean.getInstance(app).isExits(card[0]));
    }

    @Test
    public void aDownloadOfAnUnknownModuleFails() throws Exception {
        Application app = signIn();
        String[] failed = new String[1];
        // Kept in a variable so the test can check afterwards that the task has left EventBus.
        ModuleDownloadTask task = new ModuleDownloadTask(app, "com.app.unknown", new ModuleDownloadTask.Companion.Callback() {
            @Override
            public void onSuccess(ModuleInfo module) {
                throw new AssertionError(module);
            }

            @Override
            public void onFailed(String identifier) {
                failed[0] = identifier;
            }
        });
        task.start();
        await(() -> failed[0] != null);
        assertEquals("com.app.unknown", failed[0]);
        // After reporting failure, the task is no longer registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(task));
    }

    private static List<String> favourites(Application app) throws Exception {
        List<String> ids = new ArrayList<>();
        // The order of the returned list follows the order of queryForFavorite's results, which
        // the sort assertions rely on.
        for (ModuleInfo module : ModuleDao.getInstance(app).queryForFavorite()) {
            ids.add(module.getIdentifier());
        }
        return ids;
    }

    @Test
    public void favouritesAreAddedSortedAndRemovedOnTheServer() throws Exception {
        Application app = signIn();
        ModuleBean modules = ModuleBean.getInstance(app);
        list(app, "com.app.notice");
        // After the first listing, the server's favourites are help and then notice.
        assertEquals(Arrays.asList("com.app.help", "com.app.notice"), favourites(app));
        modules.addFavorite(Arrays.asList(list(app, "com.app.canteen"), list(app, "com.app.todo")), false);
        // Adding two favourites is asynchronous; the wait ends once four are stored.
        await(() -> favourites(app).size() == 4);

        String[] order = {"com.app.todo", "com.app.help", "com.app.notice", "com.app.canteen"};
        modules.updateSort(order);
        await(() -> favourites(app).get(0).equals("com.app.todo"));
        assertEquals(Arrays.asList(order), favourites(app));

        ModuleInfo canteen = ModuleDao.getInstance(app).queryForIdentifier("com.app.canteen");
        modules.removeFavorite(Collections.singletonList(canteen));
        await(() -> !favourites(app).contains("com.app.canteen"));
        // Listing again from the server still leaves canteen out, so the removal took effect on
        // the server and not only in the local table.
        list(app, "com.app.canteen");
        assertEquals(Arrays.asList("com.app.todo", "com.app.help", "com.app.notice"), favourites(app));
    }
}
