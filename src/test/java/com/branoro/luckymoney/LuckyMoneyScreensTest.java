/*
 * Robolectric tests of the lucky money screens, running under SignedInApp, whose static uid
 * decides which of alice, bob or carol is signed in. pack creates alice's packet through the rest
 * client and pays it, or leaves it unpaid, by posting the server's form to the wallet URL. open
 * hands a red packet chat message to ChatMessageHelper and builds the UnPackActivity it starts,
 * and follow builds whatever screen an activity started last. Most tests then read views and
 * toasts after tap, which runs the main looper through await.
 */
package com.branoro.luckymoney;

import static com.branoro.SignedInApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.SignedInApp;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.luckymoney.event.LmChatEvent;
import com.branoro.luckymoney.activity.ChooseContactGroupActivity;
import com.branoro.luckymoney.activity.CreateActivity;
import com.branoro.luckymoney.activity.IntroduceActivity;
import com.branoro.luckymoney.activity.MainActivity;
import com.branoro.luckymoney.activity.PackActivity;
import com.branoro.luckymoney.activity.ReceivedActivity;
import com.branoro.luckymoney.activity.SendMessageActivity;
import com.branoro.luckymoney.activity.SendedActivity;
import com.branoro.luckymoney.activity.ShowActivity;
import com.branoro.luckymoney.activity.UnPackActivity;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.LMData;
import com.branoro.luckymoney.rest.request.PackRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.LuckyMoneyModule;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = SignedInApp.class)
public class LuckyMoneyScreensTest {
    @Before
    public void setUp() throws Exception {
        // StandIn.start runs before each test, and uid is reset to alice, the sender of every
        // packet made here.
        StandIn.start();
        SignedInApp.uid = "alice";
    }

    /** The wallet page at work: it is sent the form the server gave for the packet. */
    private static void payInWallet(String url, String param) throws Exception {
        // param is an &-joined list of key=value pairs, each split at "=". For example,
        // "rid=5&uid=alice" gives form fields rid and uid.
        FormBody.Builder form = new FormBody.Builder();
        for (String pair : param.split("&")) {
            form.add(pair.split("=")[0], pair.split("=")[1]);
        }
        // Only the server's handling of the post matters here; the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute().close();
    }

    /** A packet of alice's to group g1, paid when paid is set. */
    private static LMData pack(LMType type, int quantity, String total, String receivers, boolean paid) throws Exception {
        LMBean bean = LMBean.getInstance(RuntimeEnvironment.getApplication());
        PackRedEnvelopeRequest request = new PackRedEnvelopeRequest();
        request.setJid("alice");
        request.setReceived_id("g1");
        request.setReceived_ids(receivers);
        request.setMessage("Good luck");
        request.setQuantity(String.valueOf(quantity));
        request.setTotal_amount(total);
        request.setType(String.valueOf(type.getType()));
        // createTreeMap turns the request into the call's parameters, and blockingFirst waits for
        // the first reply before the rid is read.
        LMData packet = bean.getRestClient().packRedEnvelope(bean.createTreeMap(request)).blockingFirst().getData();
        // walletPays is set only around the wallet post and is put back to false afterwards, so a
        // later pack call does not inherit a paid state.
        LuckyMoneyModule.walletPays(paid);
        Map<String, String> fields = new HashMap<>();
        fields.put("rid", String.valueOf(packet.getRid()));
        fields.put("uid", "alice");
        // redpackPay answers with the form that is then posted to the wallet.
        payInWallet("https://app.example:4433/luckymoney/wallet/pay", bean.getRestClient().redpackPay(fields).blockingFirst().getData().getParam());
        LuckyMoneyModule.walletPays(false);
        return packet;
    }

    /** Taps, as uid, the bubble of alice's packet in the group chat g1: the screen it opens. */
    private static UnPackActivity open(LMData packet, LMType type, String uid) {
        // The uid is set before the screens are built, so the chat helper and UnPackActivity act
        // as this user.
        SignedInApp.uid = uid;
        LmChatEvent sent = new LmChatEvent();
        sent.setLmType(type.getType());
        sent.setRid(packet.getRid());
        sent.setSendRecordId(packet.getSendRecordId());
        sent.setMessage("Good luck");
        sent.setSendId("alice");
        IMMessage bubble = new IMMessage();
        bubble.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        bubble.setSubType(MessageType.SubType.MESSAGE_CHAT_RED_PACKET.getValue());
        // The event becomes the Gson body of a chat red-packet message, the form ChatMessageHelper
        // reads when a bubble is tapped.
        bubble.setBody(new Gson().toJson(sent));
        bubble.serial();
        // A bare Activity hosts the tap; dealWithLuckMoney starts UnPackActivity from it, and that
        // intent is taken from the shadow's next started activity.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageHelper.dealWithLuckMoney(chat, bubble, "g1");
        return Robolectric.buildActivity(UnPackActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    /** A tap; the main looper then runs, as ButterKnife takes one tap a frame. */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        await(() -> true);
    }

    /** Opens alice's packet as uid and takes its share. */
    private static UnPackActivity openAndTake(LMData packet, LMType type, String uid) throws InterruptedException {
        UnPackActivity unpack = open(packet, type, uid);
        // unpack_layout shows only when the packet can still be opened. Tapping the sticker takes
        // the share, and the screen then finishes.
        await(() -> unpack.findViewById(R.id.unpack_layout).getVisibility() == View.VISIBLE);
        tap(unpack.findViewById(R.id.unpack_sticker));
        await(unpack::isFinishing);
        return unpack;
    }

    /**
     * These helpers assume the view with that id is a TextView.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommonPacketsAmountIsChecked() throws Exception {
        // The extras match a one-to-one chat with bob in the app "connect".
        Intent fromChat = new Intent().putExtra("type", LMType.Common).putExtra("isSingle", true)
                .putExtra("uid", "bob").putExtra("sid", "alice|bob").putExtra("toAppKey", "connect");
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, fromChat).setup().get();
        // 300 is over the limit and gives the max200 error; 2.345 has a third decimal and gives
        // the min-unit error; 0.001 leaves the submit button disabled; 2.50 is accepted and shown
        // as ¥2.50.
        type(create, R.id.total_et, "300");
        assertEquals(create.getString(R.string.lm_error_max200), text(create, R.id.error_tv));
        type(create, R.id.total_et, "2.345");
        assertEquals(create.getString(R.string.lm_error_min_unit), text(create, R.id.error_tv));
        type(create, R.id.total_et, "0.001");
        assertFalse(create.findViewById(R.id.summit_btn).isEnabled());
        type(create, R.id.total_et, "2.50");
        assertEquals("¥2.50", text(create, R.id.sum_tv));

    }

    @Test
    public void aGroupPacketIsLimitedAndADirectOneGoesToChosenMembers() throws Exception {
        // Extras for a group chat g1 with 3 members.
        Intent fromGroup = new Intent().putExtra("type", LMType.Lucky).putExtra("members", 3).putExtra("change", true).putExtra("sid", "g1");
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, fromGroup).setup().get();
        // 1001 shares gives the quantity1000 error.
        type(create, R.id.quantity_et, "1001");
        assertEquals(create.getString(R.string.lm_error_quantity1000), text(create, R.id.error_tv));
        type(create, R.id.quantity_et, "6");
        // A total of 0.05 over 6 shares is rejected with lm_error_min, while 5 over the same 6
        // shares is accepted and shown as ¥5.00.
        type(create, R.id.total_et, "0.05");
        assertEquals(create.getString(R.string.lm_error_min), text(create, R.id.error_tv));
        type(create, R.id.total_et, "5");
        assertEquals("¥5.00", text(create, R.id.sum_tv));
        // With 6 shares and only 3 members, switching to type3 gives the max_group_num error, so
        // the quantity is lowered to 1 before submitting.
        tap(create.findViewById(R.id.type3_tv));
        assertEquals(create.getString(R.string.lm_error_max_group_num), text(create, R.id.error_tv));

        type(create, R.id.quantity_et, "1");
        tap(create.findViewById(R.id.summit_btn));
        // Submitting opens ChooseContactGroupActivity for a result, and that intent is replayed to
        // build the chooser.
        Intent choose = shadowOf(create).getNextStartedActivityForResult().intent;
        ChooseContactGroupActivity chooser = Robolectric.buildActivity(ChooseContactGroupActivity.class, choose).setup().get();
        GridView members = ((PullToRefreshGridView) chooser.findViewById(R.id.gv_members)).getRefreshableView();
        // The grid loads asynchronously, so the test waits for all 3 members.
        await(() -> members.getCount() == 3);
        // Position 0 is the signed-in user, and picking it only raises the cannot-myself toast.
        members.performItemClick(null, 0, 0);
        assertEquals(chooser.getString(R.string.lm_tips_cannot_myself), ShadowToast.getTextOfLatestToast());
        members.performItemClick(null, 1, 1);
        tap(chooser.findViewById(R.id.btn_sure));
        // The chooser's result lists only bob, the one member picked.
        assertArrayEquals(new String[]{"bob"}, shadowOf(chooser).getResultIntent().getStringArrayExtra("jids"));
    }

    @Test
    public void theMainScreenOpensEachKindAndTheIntroduction() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.lm_main_button_common));
        // The common button passes type Common, and the leader button sets isLeader.
        assertEquals(LMType.Common, shadowOf(main).getNextStartedActivity().getSerializableExtra("type"));
        tap(main.findViewById(R.id.lm_main_button_leader));
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isLeader", false));
        tap(main.findViewById(R.id.lm_main_directional_luckymoney_introduction));
        follow(main, IntroduceActivity.class);
    }

    /** The sheet of my packets showing as the main screen is recreated (a rotation): the sheet restored without its choices closes. */
    @Test
    public void theMainScreenRecreatedWithItsSheetShowingClosesTheSheet() throws Exception {
        // The controller is kept so the same activity can be recreated.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get().findViewById(R.id.lm_main_my_luckymoney));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        main.recreate();
        await(() -> true);
        // After recreate, no fragment tagged actionSheet is left and the earlier dialog is no
        // longer showing.
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("actionSheet"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen from started, as it opened it. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The intent the screen started last is replayed to build and set up type; its component
        // is not compared with type.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void openingAPacketGoesWhereTheServerSays() throws Exception {
        // A single paid share of 1.00.
        LMData packet = pack(LMType.Common, 1, "1.00", null, true);
        UnPackActivity bob = open(packet, LMType.Common, "bob");
        await(() -> bob.findViewById(R.id.unpack_layout).getVisibility() == View.VISIBLE);
        tap(bob.findViewById(R.id.unpack_sticker));
        await(bob::isFinishing);
        // Taking the share ends on ShowActivity.
        assertEquals(ShowActivity.class.getName(), shadowOf(bob).getNextStartedActivity().getComponent().getClassName());

        // carol opens the same packet after bob took its only share, so she sees pack_layout with
        // status 10.
        UnPackActivity carol = open(packet, LMType.Common, "carol");
        await(() -> carol.findViewById(R.id.pack_layout).getVisibility() == View.VISIBLE);
        assertEquals(carol.getString(R.string.lm_status_10), text(carol, R.id.pack_message));

        // An unpaid Lucky packet opened by bob shows status 16.
        UnPackActivity unpaid = open(pack(LMType.Lucky, 2, "1.00", null, false), LMType.Lucky, "bob");
        await(() -> unpaid.findViewById(R.id.pack_layout).getVisibility() == View.VISIBLE);
        assertEquals(unpaid.getString(R.string.lm_status_16), text(unpaid, R.id.pack_message));

        // A Direct packet meant for bob goes straight to ShowActivity when carol opens it, without
        // offering the sticker.
        UnPackActivity notForCarol = open(pack(LMType.Direct, 1, "1.00", "bob", true), LMType.Direct, "carol");
        await(notForCarol::isFinishing);
        assertEquals(ShowActivity.class.getName(), shadowOf(notForCarol).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowTheSharesAndTakeAThankYou() throws Exception {
        // Two shares of a 1.00 total, one of them taken by bob.
        LMData packet = pack(LMType.Lucky, 2, "1.00", null, true);
        ShowActivity show = follow(openAndTake(packet, LMType.Lucky, "bob"), ShowActivity.class);
        ListView shares = ((PullToRefreshListView) show.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(() -> shares.getCount() == 2);
        // The status string is filled with 2 and 1.
        assertEquals(String.format(show.getString(R.string.lm_already_got_of_other), 2, 1), text(show, R.id.lm_show_status));

        // Tapping the message view of row 1 starts SendMessageActivity for a result.
        tap(shares.getAdapter().getView(1, null, shares).findViewById(R.id.lm_show_message));
        Intent write = shadowOf(show).getNextStartedActivityForResult().intent;
        SendMessageActivity message = Robolectric.buildActivity(SendMessageActivity.class, write).setup().get();
        // The text has 31 characters, one over the limit, so the maxstr30 toast appears and
        // nothing is sent.
        type(message, R.id.message_content, "0123456789012345678901234567890");
        tap(message.findViewById(R.id.message_send));
        assertEquals(message.getString(R.string.lm_error_maxstr30), ShadowToast.getTextOfLatestToast());
        type(message, R.id.message_content, "Thanks, Alice");
        tap(message.findViewById(R.id.message_send));
        // The two activities were built separately, so the message screen's result is handed to
        // the details screen with receiveResult.
        shadowOf(show).receiveResult(write, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());
        await(() -> false);
        // Row 1 is built again from the adapter to read the message it now shows.
        assertEquals("Thanks, Alice", ((TextView) shares.getAdapter().getView(1, null, shares).findViewById(R.id.lm_show_message)).getText().toString());
    }

    @Test
    public void historyShowsTheYearsPacketsAndTotals() throws Exception {
        // One share of 8.88, taken by carol.
        LMData packet = pack(LMType.Common, 1, "8.88", null, true);
        openAndTake(packet, LMType.Common, "carol");

        SignedInApp.uid = "alice";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.lm_main_my_send_luckymoney));
        SendedActivity sent = follow(main, SendedActivity.class);
        ListView sentList = ((PullToRefreshListView) sent.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Only lower bounds are checked: more than one list row, at least one packet sent, and a
        // received sum of at least the 8.88 carol took.
        await(() -> sentList.getCount() > 1);
        assertTrue(Integer.parseInt(text(sent, R.id.lm_sended_luckymoney_number)) >= 1);

        // uid switches to carol before the tap, so the received screen opened next is hers even
        // though the main screen was built for alice.
        SignedInApp.uid = "carol";
        tap(main.findViewById(R.id.lm_main_my_received_luckymoney));
        ReceivedActivity received = follow(main, ReceivedActivity.class);
        await(() -> !text(received, R.id.lm_received_money_sum).isEmpty());
        assertTrue(Double.parseDouble(text(received, R.id.lm_received_money_sum)) >= 8.88);
    }

    @Test
    public void thePackScreenAnswersItsChat() throws Exception {
        PackActivity pack = Robolectric.buildActivity(PackActivity.class, new Intent().putExtra("jid", "g1").putExtra("type", LMType.Lucky)).setup().get();
        tap(pack.findViewById(R.id.lm_pack_ok_send));
        // The OK button's result carries back the jid the screen was opened with.
        assertEquals("g1", shadowOf(pack).getResultIntent().getStringExtra("jid"));
    }
}
