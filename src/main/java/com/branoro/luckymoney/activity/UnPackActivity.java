/*
 * Runs the two server steps of receiving lucky money. onCreate reads the packet's ids from the
 * Intent and starts the rob request at once, and a tap on open_sticker starts the split request.
 * Each step picks the newer redpack endpoints or the older signed-map endpoints by LMBean's
 * useNewPay flag. It shows the shared loading dialog until a reply arrives on the main thread and
 * passes any successful reply to refreshView. refreshView switches on the response code to show
 * one of the unpack, pack or overdue panels, raise a wallet dialog, or hand off to ShowActivity,
 * and for code 14 with a jid it also posts an LMSplitEvent.
 */
package com.branoro.luckymoney.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.util.Util;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.DeviceUtil;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.bean.DialogBean;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.bean.LMRestHandlerBean;
import com.branoro.luckymoney.event.LMSplitEvent;
import com.branoro.luckymoney.exception.NewRobSpliteExeception;
import com.branoro.luckymoney.model.LMBase;
import com.branoro.luckymoney.model.LMSplitRedEnvelopeInfo;
import com.branoro.luckymoney.model.LMSplitResult;
import com.branoro.luckymoney.rest.request.RobRedEnvelopeRequest;
import com.branoro.luckymoney.rest.request.SplitRedEnvelopeRequest;
import com.branoro.luckymoney.type.LMType;
import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class UnPackActivity extends AppCompatActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * These views and the string below are injected by ButterKnife.bind in onCreate, so none of
     * them may be touched before that call.
     */
    @BindView(R2.id.unpack_main_layout)
    View unpack_main_layout;
    @BindView(R2.id.unpack_layout)
    View unpack_layout;
    @BindView(R2.id.unpack_who)
    ImageView unpack_who;
    @BindView(R2.id.unpack_name)
    TextView unpack_name;
    @BindView(R2.id.unpack_greeting)
    TextView unpack_greeting;
    @BindView(R2.id.unpack_type)
    ImageView unpack_type;
    @BindView(R2.id.pack_layout)
    View pack_layout;
    @BindView(R2.id.pack_who)
    ImageView pack_who;
    @BindView(R2.id.pack_name)
    TextView pack_name;
    @BindView(R2.id.pack_message)
    TextView pack_message;
    @BindView(R2.id.overdue_layout)
    View overdue_layout;
    @BindView(R2.id.overdue_who)
    ImageView overdue_who;
    @BindView(R2.id.overdue_name)
    TextView overdue_name;
    @BindString(R2.string.lm_luckymoney)
    String lm_luckymoney;

    /**
     * Packet id from the Intent, 0 when the extra is missing; it is sent as text in every rob and
     * split request and passed on to ShowActivity.
     */
    private int rid;
    private String sid;
    private String appKey;
    /**
     * Uid of the application's current user, copied into LMSplitEvent; the rob and split maps read
     * CommonApplication's last uid instead.
     */
    private String uid;
    private int sendRecordId;
    /**
     * Packet kind from the Intent: Direct makes refreshView skip the pack panel, and Lucky is the
     * only kind that shows unpack_type.
     */
    private LMType type;
    private String message;
    /**
     * Sender's id, used to load the avatar and nickname on all three panels.
     */
    private String sendId;
    /**
     * Optional display name from the Intent; it is preferred over the nickname on the unpack panel
     * and used as a fallback recipient name in sendChat.
     */
    private String fName;
    private UserInfo info;
    private CommonApplication application;
    private LMRestHandlerBean lmRestHandlerBean;
    /**
     * Holds only the subscription started by newRob, so onDestroy can dispose it and hide the
     * loading dialog.
     */
    private Disposable robDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_unpack);
        // Binding must come before afterViews, which touches the bound panels.
        ButterKnife.bind(this);
        rid = getIntent().getIntExtra("rid", 0);
        sid = getIntent().getStringExtra("sid");
        appKey = getIntent().getStringExtra("appKey");
        sendRecordId = getIntent().getIntExtra("sendRecordId", 0);
        type = (LMType) getIntent().getSerializableExtra("type");
        message = getIntent().getStringExtra("message");
        sendId = getIntent().getStringExtra("sendId");
        fName = getIntent().getStringExtra("fName");
        application = (CommonApplication) getApplicationContext();
        info = application.getMcUser();
        // The application must already hold a current user when this activity starts, because info
        // is dereferenced here.
        uid = info.getUid();
        lmRestHandlerBean = LMRestHandlerBean.getInstance(this);
        // afterViews starts the rob request, so the network call begins while onCreate is still
        // running.
        this.afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void afterViews() {
        // setOnClickListener, even with null, makes each panel clickable, so touches on a panel
        // are consumed by it and do not pass to the views behind it.
        unpack_layout.setOnClickListener(null);
        pack_layout.setOnClickListener(null);
        overdue_layout.setOnClickListener(null);
        handleRobRedEnvelope();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * All four close buttons finish the screen the same way, without an exit animation.
     */
    @OnClick(R2.id.click_close1)
    void clickClose1() {
        finishNoAnim();
    }

    @OnClick(R2.id.click_close2)
    void clickClose2() {
        finishNoAnim();
    }

    @OnClick(R2.id.click_close3)
    void clickClose3() {
        finishNoAnim();
    }

    @OnClick(R2.id.click_close4)
    void clickClose4() {
        finishNoAnim();
    }

    @OnClick(R2.id.open_sticker)
    void clickSticker() {
        handleSplitRedEnvelope();
    }

    @OnClick(R2.id.read_click_unpack)
    void clickUnPackRead() {
        // Opens the detail screen for the same rid and closes this one; refreshView calls this for
        // Direct packets.
        Intent intent = new Intent(this, ShowActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("fName", fName);
        startActivity(intent);
        finishNoAnim();
    }

    @OnClick(R2.id.read_click_pack)
    void clickPackRead() {
        Intent intent = new Intent(this, ShowActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("fName", fName);
        startActivity(intent);
        finishNoAnim();
    }

    private void finishNoAnim() {
        finish();
        // Passing 0 for both animations right after finish suppresses the exit transition.
        overridePendingTransition(0, 0);
    }

    private void handleRobRedEnvelope() {
        // The loading dialog stays up until one of the rob callbacks hides it.
        DialogBean.getInstance().showLoading(this);
        RobRedEnvelopeRequest request = new RobRedEnvelopeRequest();
        request.setJid(info.getUid());
        request.setRid(String.valueOf(rid));
        request.setSendRecordId(String.valueOf(sendRecordId));
        // The signed TreeMap is consumed only on the oldRob path.
        TreeMap<String, String> param = LMBean.getInstance(this).createTreeMap(request);
        if (LMBean.getInstance(getBaseContext()).useNewPay()) {
            newRob();
        } else {
            oldRob(param);
        }
    }

    private Map<String, String> createRobAndSplitMap() {
        // An initial capacity of 6 rounds up to a table of 8 with a threshold of 6, so the six
        // entries below fit without a resize.
        Map<String, String> param = new HashMap<>(6);
        param.put("rid", String.valueOf(rid));
        param.put("uid", CommonApplication.getApp().getLastUid());
        param.put("ip", DeviceUtil.getLocalIpAddress());
        param.put("imei", DeviceUtil.getIMEI());
        param.put("mac", DeviceUtil.getMacAddres());
        param.put("sendRecordId", String.valueOf(sendRecordId));
        return param;
    }

    private void newRob() {
        // Starts a timer under the key newRob; only the error path ends it, and the elapsed time
        // goes into the reported exception.
        TimeUtil.startRecording(this.getClass(), "newRob");
        // The request runs on a new thread and its result is delivered on the main thread, where
        // refreshView can change views.
        robDisposable = LMBean.getInstance(this).getRestClient()
                .redpackRob(createRobAndSplitMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMBase>() {
                    @Override
                    public void accept(LMBase result) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        // Rob replies are passed with a null jid, so code 14 from this path never
                        // calls sendChat.
                        refreshView(result, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        throwable.printStackTrace();
                        Toast.makeText(UnPackActivity.this, getString(R.string.lm_grab_fail), Toast.LENGTH_SHORT).show();

                        // The message is built as the fixed prefix, the elapsed milliseconds from
                        // the timer, then "ms", and it becomes the cause of the reported
                        // exception.
                        String time = "Luckymoney: redpack/rob " + TimeUtil.endRecording(UnPackActivity.this.getClass(), "newRob") + "ms";
                        CommonApplication.getApp().reportError(new NewRobSpliteExeception(throwable.getMessage(), new Throwable(time)));

                        // Any rob failure closes the screen after the toast.
                        finishNoAnim();
                    }
                });
    }

    @Deprecated
    private void oldRob(Map<String, String> param) {
        LMBean.getInstance(this).getRestClient().robRedEnvelope(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMBase>() {
                    @Override
                    public void accept(
                            LMBase LMBase) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        refreshView(LMBase, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        Toast.makeText(UnPackActivity.this, getString(R.string.lm_grab_fail), Toast.LENGTH_SHORT).show();
                        finishNoAnim();
                    }
                });
    }

    /**
     * Reached from the open_sticker tap; it uses the same useNewPay switch as the rob step, so
     * both steps use the same endpoint family.
     */
    private void handleSplitRedEnvelope() {
        DialogBean.getInstance().showLoading(this);
        if (LMBean.getInstance(getBaseContext()).useNewPay()) {
            newSplit();
        } else {
            oldSplit();
        }
    }

    private void oldSplit() {
        DialogBean.getInstance().showLoading(this);
        SplitRedEnvelopeRequest request = new SplitRedEnvelopeRequest();
        request.setJid(info.getUid());
        request.setRid(String.valueOf(rid));
        TreeMap<String, String> param = LMBean.getInstance(this).createTreeMap(request);
        LMBean.getInstance(this).getRestClient().splitRedEnvelope(param)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMSplitRedEnvelopeInfo>() {
                    @Override
                    public void accept(LMSplitRedEnvelopeInfo LMSplitRedEnvelopeInfo) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        // jid stays null when the reply has no data, and refreshView then skips
                        // sendChat for code 14.
                        String jid = null;
                        if (LMSplitRedEnvelopeInfo.getData() != null) {
                            jid = LMSplitRedEnvelopeInfo.getData().getJid();
                        }
                        refreshView(LMSplitRedEnvelopeInfo, jid);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        // A split failure on this path closes the screen without the toast the rob
                        // path shows.
                        finishNoAnim();
                    }
                });
    }

    /**
     * Sends the same parameter map as newRob to the split endpoint; a failure is timed and
     * reported like newRob's but shows no toast.
     */
    private void newSplit() {
        SplitRedEnvelopeRequest request = new SplitRedEnvelopeRequest();
        request.setJid(info.getUid());
        request.setRid(String.valueOf(rid));
        TimeUtil.startRecording(this.getClass(), "newSplit");
        // This split subscription is not stored, so onDestroy does not dispose it.
        LMBean.getInstance(this).getRestClient().redpackSplit(createRobAndSplitMap())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LMSplitResult>() {
                    @Override
                    public void accept(LMSplitResult lmSplitRedEnvelopeInfo) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        String jid = null;
                        if (lmSplitRedEnvelopeInfo.getData() != null) {
                            jid = lmSplitRedEnvelopeInfo.getData().getJid();
                        }
                        refreshView(lmSplitRedEnvelopeInfo, jid);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(
                            Throwable throwable) throws Exception {
                        DialogBean.getInstance().hideLoading();
                        String time = "Luckymoney: redpack/split " + TimeUtil.endRecording(UnPackActivity.this.getClass(), "newSplit") + "ms";
                        CommonApplication.getApp().reportError(new NewRobSpliteExeception(throwable.getMessage(), new Throwable(time)));

                        finishNoAnim();
                    }
                });
    }

    /**
     * Builds an LMSplitEvent that names this packet and the current user as the splitter, then
     * posts it on the default EventBus.
     */
    private void sendChat(String jid) {
        // 给好友发送红包消息
        UserInfo info = application.getUserByUid(jid);
        LMSplitEvent event = new LMSplitEvent();
        event.setSid(sid);
        event.setUid(uid);
        event.setAppKey(appKey);
        event.setfApp(application.getBaseAppKey());
        event.setRid(String.valueOf(rid));
        event.setSendToId(jid);
        if (info != null) {
            event.setSendToName(info.getCn());
        } else {
            // The recipient name prefers the contact's cn, then fName, and then the raw jid, so
            // with no contact and an empty fName the jid itself is shown.
            event.setSendToName(!TextUtils.isEmpty(fName) ? fName : jid);
        }
        // The splitter fields are read from the application's current user at call time, not from
        // the info field set in onCreate.
        event.setSplitId(application.getMcUser().getUid());
        event.setSplitName(application.getMcUser().getCn());
        EventBus.getDefault().post(event);
    }

    private void refreshView(LMBase result, String jid) {
        // Every successful rob or split reply ends here on the main thread, and the code alone
        // decides whether a panel shows, a dialog opens or the screen hands off.
        switch (result.getCode()) {
            // 指定红包直接进入详情页
            case 40001:
            case 10:
            case 13:
            case 16:
                // Direct packets skip the pack panel and go straight to the detail screen.
                if (type == LMType.Direct) {
                    clickUnPackRead();
                } else {
                    // Each panel branch sets the dimmed background and leaves exactly one of the
                    // three panels visible.
                    unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                    overdue_layout.setVisibility(View.GONE);
                    unpack_layout.setVisibility(View.GONE);
                    pack_layout.setVisibility(View.VISIBLE);

                    application.loadHeadImage(pack_who, sendId, "");
                    pack_name.setText(application.getNickName(sendId));
                    // The text comes from getStatusMsg for the reply's code, not from
                    // result.getMsg().
                    pack_message.setText(lmRestHandlerBean.getStatusMsg(result.getCode()));
                }
                break;
            case 11:
            case 12:
                unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                unpack_layout.setVisibility(View.VISIBLE);
                pack_layout.setVisibility(View.GONE);
                overdue_layout.setVisibility(View.GONE);

                application.loadHeadImage(unpack_who, sendId, "");
                // lm_come_from is a format string; a non-empty fName wins over the sender's
                // nickname.
                unpack_name.setText(String.format(getString(R.string.lm_come_from), TextUtils.isEmpty(fName) ? application.getNickName(sendId) : fName));
                unpack_type.setVisibility(type == LMType.Lucky ? View.VISIBLE : View.GONE);
                unpack_greeting.setText(message);
                break;
            case 40102:
                // Shows the server message with its code in brackets, for example "[40102] "
                // followed by getMsg(); both buttons close the screen, and the positive one opens
                // the wallet first.
                new AlertDialog.Builder(this).setTitle(R.string.lm_tip).setMessage("[" + result.getCode() + "] " + result.getMsg()).setPositiveButton(R.string.lm_go_to_wallet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LMBean.getInstance(getBaseContext()).openWallet();
                        finishNoAnim();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishNoAnim();
                    }
                }).create().show();
                break;
            case 17:
                unpack_main_layout.setBackgroundResource(R.color.black_transparent);
                overdue_layout.setVisibility(View.VISIBLE);
                unpack_layout.setVisibility(View.GONE);
                pack_layout.setVisibility(View.GONE);

                application.loadHeadImage(overdue_who, sendId, "");
                // Unlike the unpack panel, the overdue panel always uses the sender's nickname and
                // ignores fName.
                overdue_name.setText(String.format(getString(R.string.lm_come_from), application.getNickName(sendId)));
                break;
            // 发送领取消息给好友
            case 14:
                // Opens the detail screen first, then posts the event only if the split reply
                // carried a jid.
                clickPackRead();
                if (!TextUtils.isEmpty(jid)) {
                    sendChat(jid);
                }
                break;
            case 15:
                clickPackRead();
                break;
            default:
                // Codes not listed above also hand off to the detail screen.
                clickPackRead();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the rob callbacks, which would otherwise hide the loading dialog, so it
        // is hidden here instead.
        if (robDisposable != null && !robDisposable.isDisposed()) {
            robDisposable.dispose();
            DialogBean.getInstance().hideLoading();
        }
        super.onDestroy();
        // glidePause runs only when onDestroy is on the main thread, as checked by Glide's Util.
        if (Util.isOnMainThread()) {
            application.glidePause();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen without the default transition.
        finishNoAnim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the instrumentation before normal handling, and the
        // superclass result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
