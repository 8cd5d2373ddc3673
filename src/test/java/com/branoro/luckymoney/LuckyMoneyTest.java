/*
 * Tests the lucky money flow against the server started by StandIn.start(). Helpers call
 * LMRestClient directly: pack creates a packet, payInWallet(LMData) fetches the pay form and posts
 * it to the wallet page, and rob tries to open a packet and returns only the status code. The
 * second payInWallet takes an H5WalletInfo and acts as the wallet page during the UI test, passing
 * its reply to IWalletImpl. LuckyMoneyModule.walletPays switches whether the wallet accepts
 * payment; walletBackToUnpaid sets it back to false after each test, so every test starts unpaid.
 */
package com.branoro.luckymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.branoro.activity.ChatActivity;
import com.branoro.chat.ChatDriver;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.util.WebHelper;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.luckymoney.activity.CreateActivity;
import com.branoro.luckymoney.activity.UnPackActivity;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.LMData;
import com.branoro.luckymoney.model.LMPayResult;
import com.branoro.luckymoney.rest.LMRestClient;
import com.branoro.luckymoney.rest.request.PackRedEnvelopeRequest;
import com.branoro.luckymoney.rest.request.RobRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;
import com.branoro.model.PayResult;
import com.branoro.start.AppDriver;
import com.branoro.schedule.ScheduleTest;
import com.branoro.web.impl.IWalletImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.LuckyMoneyModule;
import standin.StandIn;

/**
 * Conscrypt is turned off, so Robolectric runs without the Conscrypt security provider for the
 * HTTPS calls made here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LuckyMoneyTest {
    private LMBean bean;
    private LMRestClient rest;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The REST client comes from the same LMBean whose status code map the assertions read.
        bean = LMBean.getInstance(RuntimeEnvironment.getApplication());
        rest = bean.getRestClient();
    }

    @After
    public void walletBackToUnpaid() {
        LuckyMoneyModule.walletPays(false);
    }

    /**
     * The receiver id is fixed at group-1 and the message at Happy new year; receivers may be
     * null. blockingFirst waits for the reply and returns its data.
     */
    private LMData pack(String sender, LMType type, int quantity, String total, String receivers) {
        PackRedEnvelopeRequest request = new PackRedEnvelopeRequest();
        request.setJid(sender);
        request.setReceived_id("group-1");
        request.setReceived_ids(receivers);
        request.setMessage("Happy new year");
        request.setQuantity(String.valueOf(quantity));
        request.setTotal_amount(total);
        request.setType(String.valueOf(type.getType()));
        return rest.packRedEnvelope(bean.createTreeMap(request)).blockingFirst().getData();
    }

    /** What the wallet page reports once it has been sent the pay form the server gave. */
    private PayResult payInWallet(LMData packet) throws Exception {
        Map<String, String> fields = new HashMap<>();
        fields.put("rid", String.valueOf(packet.getRid()));
        fields.put("uid", packet.getJid());
        // Asks the server for the pay page of this packet; the reply holds the page URL and its
        // fields as a query string.
        LMPayResult.PayResult page = rest.redpackPay(fields).blockingFirst().getData();
        FormBody.Builder form = new FormBody.Builder();
        // Splits the "k=v&k=v" string into pairs and adds each one as a form field; FormBody
        // encodes them when building the body.
        for (String pair : page.getParam().split("&")) {
            form.add(pair.split("=")[0], pair.split("=")[1]);
        }
        Request post = new Request.Builder().url(page.getUrl()).post(form.build()).build();
        // The wallet page's JSON reply is read as the PayResult the app would receive.
        return new Gson().fromJson(new OkHttpClient().newCall(post).execute().body().string(), PayResult.class);
    }

    private int rob(LMData packet, String uid) {
        RobRedEnvelopeRequest request = new RobRedEnvelopeRequest();
        request.setJid(uid);
        request.setRid(String.valueOf(packet.getRid()));
        request.setSendRecordId(String.valueOf(packet.getSendRecordId()));
        return rest.robRedEnvelope(bean.createTreeMap(request)).blockingFirst().getCode();
    }

    /**
     * Only builds the field map used by redpackSplit and redpackRob; nothing is sent here.
     */
    private Map<String, String> robAndSplit(LMData packet, String uid) {
        Map<String, String> fields = new HashMap<>();
        fields.put("rid", String.valueOf(packet.getRid()));
        fields.put("uid", uid);
        fields.put("sendRecordId", String.valueOf(packet.getSendRecordId()));
        return fields;
    }

    /** The wallet page at work: it is sent the form of the page the app opened and hands the outcome to the app. */
    private static void payInWallet(H5WalletInfo page) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (String pair : page.getParams().split("&")) {
            form.add(pair.split("=")[0], pair.split("=")[1]);
        }
        Request post = new Request.Builder().url(page.getUrl()).post(form.build()).build();
        // Hands the raw reply body to the app's wallet bridge, as the real page would.
        new IWalletImpl().postPayEvent(new OkHttpClient().newCall(post).execute().body().string());
    }

    @Test
    public void aPacketSentFromAChatIsPaidInTheWalletBeforeItGoes() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppDriver app = ScheduleTest.loggedInWithDirectory(new ChatDriver(), "alice", "alice123");
        app.open(ChatActivity.intent(context).uid("bob").sid(MIMClient.getManager(SidManager.class).getChatSid("bob", "alice")).get());
        // Opens the add panel, then the entry labelled with the app's red packet string, and waits
        // for the create screen.
        app.tap("btn_add").tap(context.getString(com.branoro.connect.R.string.chat_activity_red_packets)).until(CreateActivity.class);
        // Submitting the amount opens an activity whose intent carries the wallet page info, so
        // the wait tests for that extra.
        app.type("total_et", "2.50").tap("summit_btn").until(() -> app.current().getIntent().hasExtra(WebHelper.H5_WALLET_INFO_EXTRA));
        H5WalletInfo page = (H5WalletInfo) app.current().getIntent().getSerializableExtra(WebHelper.H5_WALLET_INFO_EXTRA);
        // The wallet is still unpaid at this point, so the app is expected to show the toast
        // asserted below after 500 ms.
        payInWallet(page);
        app.settle(500);
        assertEquals("[6001]unpaid", ShadowToast.getTextOfLatestToast());

        // Posts the same page again, this time with payment accepted.
        LuckyMoneyModule.walletPays(true);
        payInWallet(page);
        // Once payment is accepted, the packet message shows up in the chat back on the chat
        // screen, and tapping it opens the unpack screen.
        app.back().until(ChatActivity.class).until(() -> app.texts().contains("恭喜发财，大吉大利"));
        app.tap("恭喜发财，大吉大利").until(UnPackActivity.class);
    }

    @Test
    public void unpaidPacketCannotBeOpenedUntilTheWalletTakesPayment() throws Exception {
        LMData packet = pack("alice", LMType.Common, 2, "3.00", null);
        // 3.00 split over 2 packets gives exactly 1.5 each, so the delta is 0.
        assertEquals(1.5, packet.getTotalAmount() / packet.getQuantity(), 0);

        PayResult unpaid = payInWallet(packet);
        assertFalse(unpaid.isSuccess());
        // Opening before payment gives code 16, and the app's status map shows that code with the
        // lm_status_16 string.
        assertEquals(16, rob(packet, "bob"));
        assertEquals(bean.getStatuscodeMap().get(16), RuntimeEnvironment.getApplication().getString(R.string.lm_status_16));

        LuckyMoneyModule.walletPays(true);
        assertTrue(payInWallet(packet).isSuccess());
        // After payment, bob's first attempt gives 11 and a repeat attempt gives 12.
        assertEquals(11, rob(packet, "bob"));
        assertEquals(12, rob(packet, "bob"));
        assertEquals(14, rest.redpackSplit(robAndSplit(packet, "bob")).blockingFirst().getCode());
        // Splitting for bob gives 14, while splitting for carol returns data whose jid is alice,
        // the sender.
        assertEquals("alice", rest.redpackSplit(robAndSplit(packet, "carol")).blockingFirst().getData().getJid());
        assertEquals(15, rest.redpackRob(robAndSplit(packet, "bob")).blockingFirst().getCode());
        // A rob call by the sender herself gives 10.
        assertEquals(10, rob(packet, "alice"));
    }
}
