/*
 * Drives the apps tab through an AppDriver and checks it end to end: the banner's page links,
 * adding a module from the store, removing it in edit mode, and the favourite flag left in the
 * module table. The other three tests build a bare BannerViewOne or an AppSnapshotAdapter inside a
 * plain Robolectric Activity and step the main looper by hand. This lets banner auto-turning,
 * paging after the page list changes and snapshot rebinding be checked without the rest of the
 * app. The appsTab helpers are static and take the driver as a parameter, so any caller holding an
 * AppDriver can reach the same starting screen.
 */
package com.branoro.fragment;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branoro.activity.AppStoreActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.ModuleDetailActivity;
import com.branoro.adapter.AppSnapshotAdapter;
import com.branoro.connect.R;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.rest.result.Snapshot;
import com.branoro.me.MeSupport;
import com.branoro.start.AppDriver;
import com.branoro.widget.banner.BannerViewOne;
import com.branoro.widget.banner.BannerViewOneAdapter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The apps tab: the favourite modules and the banner, the app store.
 * A download a test class: FileDownloader keeps its service connection in static state.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {
    /**
     * One driver per test instance, used by the UI test and by the helpers; the widget tests leave
     * it idle and build their own Activity.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    /**
     * Uses the default test account; the three-argument form does the work.
     */
    public static AppDriver appsTab(AppDriver app) throws Exception {
        return appsTab(app, "alice", "alice123");
    }

    /** The user, logged in, on the apps tab. */
    public static AppDriver appsTab(AppDriver app, String user, String password) throws Exception {
        // The message tab is tapped before the apps tab, and the helper returns only once the text
        // Notices is on screen.
        loggedIn(app, user, password).tap("message_rbtn").tap("app_rbtn").until(() -> app.texts().contains("Notices"));
        // The first-time tips, when the tab shows them.
        return app.texts().contains(app.current().getString(R.string.appstore_tips)) ? app.tap("ok_btn") : app;
    }

    /** Taps the view with this id in the row (or grid cell) that shows the text. */
    private void tapIn(String text, String id) throws Exception {
        // Starts at the view showing the text and climbs its parents until one holds a view with
        // the wanted id, so the text and the button may sit at different depths in the same row or
        // cell. If no ancestor holds that id, the climb ends in an exception rather than a click.
        View view = app.find(text);
        // The id is given by name, so it is resolved to its resource id at run time in the current
        // activity's package.
        int wanted = app.current().getResources().getIdentifier(id, "id", app.current().getPackageName());
        while (view.findViewById(wanted) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(wanted).performClick();
        // settle(500) lets the click's work run before the caller looks at the screen again.
        app.settle(500);
    }

    /** The links of the banner's pages. */
    private static String banner(ViewGroup group) {
        // Walks the tree depth first and concatenates the linkUrl of each child tagged with a
        // BannerItem, in child order; a tagged view's own children are not searched. With no
        // tagged pages the result is empty, so a contains check on it keeps the caller waiting.
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof BannerViewOneAdapter.BannerItem) {
                links.append(((BannerViewOneAdapter.BannerItem) child.getTag()).linkUrl);
            } else if (child instanceof ViewGroup) {
                links.append(banner((ViewGroup) child));
            }
        }
        return links.toString();
    }

    @Test
    public void theTabShowsTheBannerTheStoreAddsAModuleWithItsBadgeAndEditingRemovesIt() throws Exception {
        appsTab(app).until(() -> app.texts().contains("Help"));
        // The banner may fill after the tab's texts appear, so its collected links are polled
        // rather than read once.
        app.until(() -> banner((ViewGroup) app.find("bv_main")).contains("https://app.example:4433/help/index.html"));
        app.tap("Add to my apps").until(AppStoreActivity.class).until(() -> app.texts().contains("To-do"));
        View row = app.find("To-do");
        // Climbs from the label to the view whose parent is the RecyclerView, so the click lands
        // on the item view itself and not on the text inside it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // In the detail screen the button is tapped and the test waits for the text Open before
        // leaving.
        app.until(ModuleDetailActivity.class).tap("button").until(() -> app.texts().contains("Open"));
        // Two back steps leave the detail screen and the store; the main screen must then list the
        // new module.
        app.back().back().until(MainActivity.class).until(() -> app.texts().contains("To-do"));
        // Advances the main looper by 200 ms so posted work has run before the next text is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        app.until(() -> app.texts().contains("3"));

        // The first btn_add tap opens editing, which lets tapIn press del_iv in the To-do cell;
        // the second tap, after Delete is confirmed, comes before the label is expected to vanish.
        app.tap("btn_add");
        tapIn("To-do", "del_iv");
        app.tap("Delete").tap("btn_add").until(() -> !app.texts().contains("To-do"));
        // A one-element array lets the callback passed to getWidgets set the flag, since a
        // captured local must be effectively final.
        boolean[] listed = new boolean[1];
        // getWidgets is called only once ModuleBean reports no long task running, and the table is
        // read only after its callback has fired.
        app.until(() -> !ModuleBean.getInstance(app.current()).hasLongTimeTask());
        ModuleBean.getInstance(app.current()).getWidgets(() -> listed[0] = true, false);
        app.until(() -> listed[0]);
        // The module's row is still found by identifier, but its favourite flag must be cleared.
        assertFalse(ModuleDao.getInstance(app.current()).queryForIdentifier("com.app.todo").isFavorite());
    }

    /** A finger held on the banner past its interval, then lifted: the banner turns on by itself again. */
    @Test
    public void theBannerTurnsAgainAfterAFingerHeldPastItsInterval() throws Exception {
        // The banner is built directly in a bare Activity with initial(1000) and two empty pages,
        // so only its own timing is under test.
        Activity activity = Robolectric.setupActivity(Activity.class);
        BannerViewOne banner = new BannerViewOne(activity, null);
        activity.setContentView(banner);
        banner.initial(1000);
        new BannerViewOneAdapter(Arrays.asList(new BannerViewOneAdapter.BannerItem(), new BannerViewOneAdapter.BannerItem())).attach(banner);
        // Trace: the finger goes down on page 0 and the looper runs 2000 ms while it is held;
        // after the lift one more 1000 ms step must have turned the banner exactly once, to page
        // 1.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, banner.getCurrentItem());
    }

    /** A module's snapshots set again with fewer pictures: only the new ones are shown. */
    @Test
    public void snapshotsSetAgainReplaceTheOnesShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AppSnapshotAdapter adapter = new AppSnapshotAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Gson fills a Snapshot from a one-field JSON, and the same instance is listed twice, then
        // once.
        Snapshot shot = new Gson().fromJson("{\"snapshot\":\"shot.png\"}", Snapshot.class);
        adapter.setData(Arrays.asList(shot, shot));
        // Measuring and laying out by hand at 480 by 800 makes the RecyclerView bind its rows,
        // since nothing draws a frame here; it is repeated after the second setData for the same
        // reason.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        adapter.setData(Collections.singletonList(shot));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // After the list shrinks from two pictures to one, a leftover second row would make the
        // count 2.
        assertEquals(1, list.getChildCount());
    }

    /** The banner's pages gone while it turns by itself: it stays on its empty page. */
    @Test
    public void aBannerWhosePagesAreClearedWhileItTurnsStaysEmpty() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BannerViewOne banner = new BannerViewOne(activity, null);
        activity.setContentView(banner);
        banner.initial(1000);
        BannerViewOneAdapter adapter = new BannerViewOneAdapter(Arrays.asList(new BannerViewOneAdapter.BannerItem(), new BannerViewOneAdapter.BannerItem()));
        adapter.attach(banner);
        // The pages are cleared right after attaching; two 1000 ms intervals then pass, and the
        // auto-turn must leave the current item at 0 instead of moving to pages that no longer
        // exist.
        adapter.setDataList(Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, banner.getCurrentItem());
    }

    /** New pages while the banner shows its last one, then the next page: one dot is focused. */
    @Test
    public void aBannerWithNewPagesFocusesOneDotAsItTurns() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout dots = new LinearLayout(activity);
        BannerViewOne banner = new BannerViewOne(activity, null);
        activity.setContentView(banner);
        banner.initial(0);
        // Hands the banner the dots container plus the item layout, view id and the focused and
        // normal backgrounds used for each page's dot.
        banner.setOvalLayout(dots, R.layout.view_banner_item, R.id.banner_item_v, R.drawable.banner_focused_bg, R.drawable.banner_normal_bg);
        BannerViewOneAdapter adapter = new BannerViewOneAdapter(Arrays.asList(new BannerViewOneAdapter.BannerItem(), new BannerViewOneAdapter.BannerItem(), new BannerViewOneAdapter.BannerItem()));
        adapter.attach(banner);
        // The banner sits on the last of three pages when the list grows to four, then moves to
        // the new last page; exactly one dot may then carry the focused background.
        banner.setCurrentItem(2);
        adapter.setDataList(Arrays.asList(new BannerViewOneAdapter.BannerItem(), new BannerViewOneAdapter.BannerItem(), new BannerViewOneAdapter.BannerItem(), new BannerViewOneAdapter.BannerItem()));
        banner.setCurrentItem(3);
        int focused = 0;
        // Dots are told apart by the resource each background was created from, which
        // Robolectric's drawable shadow records; dots with no background are skipped.
        for (int i = 0; i < dots.getChildCount(); i++) {
            Drawable dot = dots.getChildAt(i).findViewById(R.id.banner_item_v).getBackground();
            if (dot != null && shadowOf(dot).getCreatedFromResId() == R.drawable.banner_focused_bg) {
                focused++;
            }
        }
        assertEquals(1, focused);
    }
}
