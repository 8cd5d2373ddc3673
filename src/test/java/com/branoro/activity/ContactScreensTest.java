/*
 * Robolectric tests drive the contact screens through the app driver inherited from
 * SignedInScreenSetUp, after a directory sync that runs before each test and waits for a recorded
 * "done" event. Most tests open a screen, tap views by text or id, then wait with until() for a
 * text, an activity class or a condition. A few build activities or fragments directly and run the
 * main looper themselves. The phone's address book is a fake contacts provider, so the listing,
 * filtering and picking seen on screen come from the app. Outcomes are read from activity shadows,
 * the user DAO, or a second signed-in client.
 */
package com.branoro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.OrgSignedInApp;
import com.branoro.SignedInApp;
import com.branoro.bean.MyFavoritesBean;
import com.branoro.bean.OrganizationBean;
import com.branoro.choose.activity.DepartChooseActivity;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.fragment.ContactGroupFragment;
import com.branoro.im.sdk.Peer;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.start.AppDriver;
import com.branoro.start.SignedInScreenSetUp;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact screens in the app (ConnectApplication), alice signed in and the directory synced
 * as the app's service does after login.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest extends SignedInScreenSetUp {

    /**
     * Runs the shared sync before each test, so every screen starts from a synced directory.
     */
    @Before
    public void syncDirectory() throws Exception {
        sync();
    }

    /** The directory synced as the app's service does after login. */
    static void sync() throws Exception {
        // Clears events left by an earlier test, so the "done" check below can't be met by a stale
        // entry.
        OrgSignedInApp.SYNC_EVENTS.clear();
        // A recorder is registered on the default EventBus on each call; SYNC_EVENTS is what the
        // await below reads.
        EventBus.getDefault().register(new OrgSignedInApp.SyncRecorder());
        // The downloader's service, bound in-process as Android binds it.
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        // Hands the service's binder to the shadow application, so a bindService for this
        // component connects to the in-process service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class)));
        // The await below blocks until the recorder has seen "done", so the sync has finished
        // before any test opens a screen.
        OrganizationBean.getInstance().syncOrganization(true);
        SignedInApp.await(() -> OrgSignedInApp.SYNC_EVENTS.contains("done"));
    }

    @Test
    public void organizationTreeOpensAtTheRootAndDrillsDown() throws Exception {
        // The build's aspect opens the tree at its root, with the head counts.
        open(OrganizationActivity.class).until(() -> shows("Company(3)"));
        // The head counts add up down the tree: Company(3) splits into Sales(1) and
        // Development(2), and 1 + 2 = 3.
        app.tap("Company(3)").until(() -> shows("Sales(1)") && shows("Development(2)"));
        app.tap("Sales(1)").until(() -> shows("Carol"));
        // Back returns to the department level, so Carol's row disappears.
        app.back().until(() -> !shows("Carol"));
    }

    /**
     * Opens a person's card by uid and returns the driver, so waits can be chained on it.
     */
    private AppDriver card(String uid) throws Exception {
        return app.open(new Intent(RuntimeEnvironment.getApplication(), VCardActivity.class).putExtra(VCardActivity.UID_EXTRA, uid));
    }

    @Test
    public void cardStarsAndUnstarsThePersonWithTheContactsTabBelow() throws Exception {
        // The contacts tab is attached in its own host before the card opens, as the test name
        // requires.
        contactsTab();
        card("carol").until(() -> shows("Carol") && shows("Star"));
        // tick() runs 100 ms of main-looper time on each check and always returns true, so only
        // the label decides; the same view toggles Star to Starred and back.
        app.tap("add_or_del").until(() -> tick() && shows("Starred"));
        app.tap("add_or_del").until(() -> tick() && shows("Star"));
    }

    @Test
    public void cardsSendMessageOpensTheChatWithThePerson() throws Exception {
        card("bob").until(() -> shows("Bob"));
        // The chat screen is identified by its class; the uid extra then names the person chatted
        // with.
        app.tap("start_chat").until(ChatActivity.class);
        assertEquals("bob", app.current().getIntent().getStringExtra("uid"));
    }

    @Test
    public void ownSignatureIsEditedAndShownOnTheCard() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class)).type("input", "Back on Monday");
        Activity editor = app.current();
        // Save reaches the activity as a RoboMenuItem carrying the action_save id, with no options
        // menu inflated.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The editor finishing marks the save as done; alice's own card then reads the signature
        // back.
        app.until(editor::isFinishing);
        card("alice").until(() -> shows("Back on Monday"));
    }

    @Test
    public void remarkIsSavedForTheContact() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), RemarksEditActivity.class).putExtra(RemarksEditActivity.UID_EXTRA, "bob"))
                .type("input", "Team lead");
        // "Team lead" has 9 characters, so the counter reads 9 of 20.
        assertTrue(shows("9/20"));
        Activity editor = app.current();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        app.until(editor::isFinishing);
        // The remark is checked in the user DAO under bob's id rather than on a screen.
        assertEquals("Team lead", OrganizationUserDao.getInstance().queryForId("bob").getRemarks());
    }

    @Test
    public void searchFindsPeopleAndOpensTheirCard() throws Exception {
        // The flag comes from a fresh ContactGroupFragment's getSearchFlag, so the search runs in
        // the contacts tab's mode.
        app.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.FLAG_EXTRA, new ContactGroupFragment().getSearchFlag()))
                .type("search", "carol").until(() -> shows("Carol"));
        // The number shown confirms the card loaded Carol's details.
        app.tap("Carol").until(VCardActivity.class).until(() -> shows("13800000003"));
    }

    @Test
    public void departmentsArePickedAndReturned() throws Exception {
        open(DepartChooseActivity.class).until(() -> shows("Company"));
        app.tap("Company").until(() -> shows("Sales"));
        Activity picker = app.current();
        // The checkbox sits in the same row as the department's label, so the label's parent is
        // searched for it.
        ViewGroup row = (ViewGroup) app.find("Sales").getParent();
        row.findViewById(R.id.checkbox).performClick();
        app.tap("ok");
        // The result is read from the picker captured before ok, because the current activity can
        // change after the tap.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen departments come back as one string extra; the test checks only that it
        // contains Sales.
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra(DepartChooseActivity.EXTRA_CHOOSE_DEPART).contains("Sales"));
    }

    /**
     * Collects the text of each shown TextView under the view, depth first, with each parent
     * before its children.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        // The loop condition also acts as the ViewGroup check, so a leaf view stops before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Runs the looper, clock and all, until the view shows the text or not. */
    private static boolean awaitText(View view, String text, boolean shown) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // The loop runs at most 100 rounds of 100 ms looper time plus a 50 ms real sleep, which is
        // about 5 s of wall time and 10 s of looper time.
        for (int i = 0; i < 100 && texts.contains(text) != shown; i++) {
            tick();
            // The real sleep lets work on other threads progress between looper runs.
            Thread.sleep(50);
            texts.clear();
            texts(view, texts);
        }
        // Returns false if the 100 rounds run out before the wanted state is seen.
        return texts.contains(text) == shown;
    }

    /** Moves the looper's clock on (the tab's pull-to-refresh animates). */
    private static boolean tick() {
        // idleFor moves the main looper's clock on 100 ms and runs the tasks due in that time;
        // returning true lets the call sit inside && conditions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** The contacts tab as the main screen shows it. */
    private static ContactGroupFragment contactsTab() {
        // A bare FragmentActivity hosts the tab, so the tab runs without the app's main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactGroupFragment tab = new ContactGroupFragment();
        // commitNow attaches the tab synchronously, so its view exists when the method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The visible hint is set after the view exists; the next test covers the opposite order.
        tab.setUserVisibleHint(true);
        return tab;
    }

    /** A tall screen: the tab's entries come above the contacts. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void contactsTabShowsStarredContactsAndRemovesOne() throws Exception {
        ContactGroupFragment tab = contactsTab();
        assertTrue(awaitText(tab.getView(), "Bob", true));
        tab.getView().findViewById(R.id.del_tv).performClick();
        // Runs pending main-looper work so the confirmation dialog is showing before its positive
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitText(tab.getView(), "Bob", false));
    }

    /** The tab as a pager's first page: told it is seen before its view exists. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void contactsTabSeenBeforeItsViewExistsShowsStarredContacts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactGroupFragment tab = new ContactGroupFragment();
        // The hint comes before the fragment is added, and the test expects the tab to load anyway
        // once its view is created.
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertTrue(awaitText(tab.getView(), "Bob", true));
    }

    /** The device's contacts: a contacts provider answering Phone rows in the order asked for (sort key). */
    private void phoneContacts() {
        // Two rows, each holding a name, a number and a sort key; the sort key repeats the name.
        phoneContacts(new Object[]{"Li Lei", "13900000001", "Li Lei"}, new Object[]{"Wang Fang", "13900000002", "Wang Fang"});
    }

    private void phoneContacts(Object[]... contacts) {
        // Each contact array must give its values in this column order: name, number, sort key.
        MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY});
        for (Object[] contact : contacts) {
            rows.addRow(contact);
        }
        // Any contacts URI now resolves to this provider for the rest of the test.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Every query returns the same cursor whatever the projection, selection or order, so
            // rows come back in insertion order; for the default two rows, that is already
            // sort-key order.
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) { return rows; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The permission is granted on the shadow application before any screen queries contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void phoneContactsAreListedByLetterAndSearched() throws Exception {
        phoneContacts();
        open(ContactBookActivity.class).until(() -> shows("Wang Fang"));
        // W is the letter heading for Wang Fang's entry.
        assertTrue(shows("Li Lei") && shows("W"));
        app.tap("search").until(ContactBookSearchActivity.class).type("search", "Wang").until(() -> shows("Wang Fang"));
        assertFalse(shows("Li Lei"));
    }

    @Test
    public void searchOpensOverAPhoneWithNoContacts() throws Exception {
        // An empty Object[][] passes no rows, so the provider's cursor is empty.
        phoneContacts(new Object[0][]);
        open(ContactBookActivity.class).tap("search").until(ContactBookSearchActivity.class);
    }

    /** A phone with no contacts: the screen offers the permission settings and refreshes its list empty, with no error. */
    @Test
    public void phoneWithNoContactsShowsTheSettingsEntryAndAnEmptyList() throws Exception {
        phoneContacts(new Object[0][]);
        // The wait is for access_layout to be shown; empty_layout is then looked up on the same
        // screen.
        View empty = open(ContactBookActivity.class).until(() -> app.find("access_layout").isShown()).find("empty_layout");
        // The wait also ends on an error logged under a ContactBookActivity tag, so a failure is
        // reported by the assertion below instead of a timeout.
        app.until(() -> empty.getVisibility() == View.VISIBLE
                || ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.tag.startsWith("ContactBookActivity")));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** The dial pad's digits filter the list; all deleted and one typed again, the match is listed. */
    @Test
    public void dialPadDigitsTypedAgainAfterDeletingAllListTheMatch() throws Exception {
        phoneContacts();
        // The digit 2 appears in Wang Fang's number 13900000002 but not in Li Lei's 13900000001.
        // After typing it and deleting it the list reads No contacts, and typing it again must
        // bring Wang Fang back alone.
        open(ContactBookActivity.class).until(() -> shows("Wang Fang")).tap("floating_button")
                .tap("dialNum2").tap("iv_delete").until(() -> shows("No contacts"))
                .tap("dialNum2").until(() -> shows("Wang Fang") && !shows("Li Lei"));
    }

    @Test
    public void phoneContactsPickedAreReturned() throws Exception {
        phoneContacts();
        open(ContactBookChooserActivity.class).until(() -> shows("Wang Fang"));
        Activity chooser = app.current();
        // Both rows are tapped by name to pick them; the chooser finishing after ok ends the wait.
        app.tap("Li Lei").tap("Wang Fang").tap("ok").until(chooser::isFinishing);
        String picked = shadowOf(chooser).getResultIntent().getStringExtra("EXTRA_CHOOSE_USER");
        // The result is JSON text: the number is checked for Li Lei and the name for Wang Fang,
        // and the whole string serves as the failure message.
        assertTrue(picked, picked.contains("\"mobile\":\"13900000001\"") && picked.contains("\"name\":\"Wang Fang\""));
    }

    @Test
    public void dialerHandsTheTypedNumberToTheSystemDialer() throws Exception {
        open(DialerActivity.class);
        for (char digit : "13800000001".toCharArray()) {
            // Each digit's button is found by the id name dialNum followed by the digit.
            app.find("dialNum" + digit).performClick();
        }
        // Phone call is the choice in the sheet that iv_call_begin opens.
        app.tap("iv_call_begin").tap("Phone call");
        // The first intent recorded in elsewhere is the dial intent, carrying the number as a tel:
        // URI.
        assertEquals("tel:13800000001", app.elsewhere.get(0).getDataString());
        assertEquals(Intent.ACTION_DIAL, app.elsewhere.get(0).getAction());
    }

    /** The call's sheet showing as the dialer is recreated (a rotation): the sheet restored without its choices closes. */
    @Test
    public void dialerRecreatedWithTheCallSheetShowingClosesTheSheet() throws Exception {
        ActivityController<DialerActivity> dialer = Robolectric.buildActivity(DialerActivity.class).setup();
        for (char digit : "13800000001".toCharArray()) {
            // Without the driver, ids are resolved by reflection on R.id: the static fields
            // dialNum1, dialNum3 and so on, read with a null instance.
            dialer.get().findViewById(R.id.class.getField("dialNum" + digit).getInt(null)).performClick();
        }
        dialer.get().findViewById(R.id.iv_call_begin).performClick();
        // Idling lets the sheet's dialog show before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // recreate destroys the activity and rebuilds it from its saved state, as a rotation
        // would.
        dialer.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialer.get().getSupportFragmentManager().findFragmentByTag("actionSheet"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A chat message kept as a favourite is edited and forwarded from the favourites to bob. */
    @Test
    public void favouriteIsEditedAndForwarded() throws Exception {
        // A second client driven by command arrays logs in as bob, so it can receive the forward.
        Function<Object[], Object> bob = Peer.start(RuntimeEnvironment.getApplication());
        bob.apply(new Object[]{"login", "bob", "bob123"});
        IMMessage message = new IMMessage();
        // A common chat message from carol in the alice|carol conversation; only these fields are
        // set.
        message.setSId("alice|carol");
        message.setFId("carol");
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
        message.setBody("see you at ten");
        MyFavoritesBean.add(RuntimeEnvironment.getApplication(), message);
        // The wait takes the first result of the client's favourites list call, with null
        // arguments, until the list has an entry.
        app.until(() -> !MyFavoritesBean.client().myFavoritesList(null, null).blockingFirst().getData().getList().isEmpty());
        open(MyFavoritesActivity.class).until(() -> shows("see you at ten")).tap("see you at ten").until(FavouriteEditTransferActivity.class)
                .type("content", "see you at eleven").tap("action_transfer").until(ContactChooserActivity.class)
                .tap("contact_organization_ll").until(() -> shows("Bob"));
        // row() climbs to the RecyclerView item, so the click goes to the item rather than the
        // label.
        row(app, "Bob").performClick();
        app.settle(500).tap("OK");
        // The edited text, not the original, must reach bob, with a space on each side.
        app.until(() -> bob.apply(new Object[]{"received"}).toString().contains(" see you at eleven "));
    }

    /** The list row that shows the text. */
    static View row(AppDriver app, String text) {
        // The text must sit inside a RecyclerView row, since the loop climbs through parents until
        // one of them is a RecyclerView.
        View row = app.find(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void commonSearchReturnsItsText() throws Exception {
        // The spaces around Sales check that the returned text is trimmed.
        open(CommonSearchActivity.class).type("search", " Sales ");
        Activity search = app.current();
        // Cancel ends the search and returns the typed text as its result.
        app.tap("cancel");
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("Sales", shadowOf(search).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void chooserReturnsThePersonPickedInTheOrganization() throws Exception {
        // The organization entry is opened from the chooser, then Bob's row is picked.
        open(ContactChooserActivity.class).tap("contact_organization_ll").until(() -> shows("Bob"));
        Activity chooser = app.current();
        row(app, "Bob").performClick();
        // Picking a person finishes the chooser with RESULT_OK and bob's uid in the uid extra.
        app.until(chooser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("bob", shadowOf(chooser).getResultIntent().getStringExtra("uid"));
    }
}
