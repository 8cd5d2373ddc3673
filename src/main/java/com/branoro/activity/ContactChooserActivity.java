/*
 * Runs a contact-picking screen whose behaviour depends on an action type and flags read from the
 * launching intent. Depending on them it returns the chosen people as a result, forwards chat
 * messages, shares a card, link, QR image or text into chats, or answers a plugin caller with user
 * records. Launch extras are read into fields first. afterViews then sets the title, copies the
 * preselected set into the working selection and puts a chooser fragment into the container.
 * Fragments edit that shared selection through addUid, removeUid and refreshSelected, and report
 * single-recipient picks through setResult(String, String, boolean). Sends go through the ChatBean
 * singleton, and share outcomes arrive as a MessageSentEvent before the screen finishes with a
 * result code.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.branoro.ConnectApplication;
import com.branoro.adapter.ContactChooseHorizontalAdapter;
import com.branoro.bean.ChatBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.event.RefreshMultiForwardEvent;
import com.branoro.fragment.ContactCreateFragment;
import com.branoro.fragment.McBaseChooserFragment;
import com.branoro.fragment.NewOrganizationFragment;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.branoro.model.ShareInfo;
import com.branoro.type.OrganizationActionType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.FragmentUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

@NBSInstrumented
public class ContactChooserActivity extends McBaseActivity {
    /**
     * Keys for the launch extras. injectExtras reads each one only when it is present, so a
     * missing key leaves the field at its default.
     */
    public static final String JIDS_EXTRA = "jids";
    //是否选择 true多选 false单选
    public static final String IS_CHOONSE_EXTRA = "isChoonse";
    public static final String FROM_EXTRA = "from";
    /**
     * When true, addUid clears the previous pick before adding, so the selection never holds more
     * than one entry.
     */
    public static final String IS_SINGLE_EXTRA = "isSingle";
    /**
     * Not used to drive behaviour here; clickOk only echoes it back in the default result intent.
     */
    public static final String IS_COMPERESELECT_EXTRA = "isCompereselect";
    public static final String SHARE_EXTRA = "share";
    public static final String ACTION_TYPE_EXTRA = "actionType";
    public static final String CANCEL_ABLE_EXTRA = "cancelAble";
    public static final String QR_CODE_PATH_EXTRA = "qrCodePath";
    public static final String V_CARD_STR_EXTRA = "vCardStr";
    public static final String CAN_CHOOSE_OWN_EXTRA = "canChooseOwn";
    public static final String SKY_DRIVE_STR_EXTRA = "skyDriveStr";
    public static final String MESSAGES_EXTRA = "messages";
    /**
     * Result code set by shareFail when a shared message fails or its delivery state is neither
     * success nor failure; success uses RESULT_OK.
     */
    public static final int RESULT_FAIL = 199;

    public static final int REQUEST_CODE = 2;

    public NBSTraceUnit _nbs_trace;

    /**
     * Preselected recipients from the launch intent, in insertion order. afterViews copies them
     * into uidList and gives them to the adapter as the original set. Tapping a chip can also
     * remove an entry here, which changes the count that setEnabled compares against.
     */
    Set<UserIdentifierInfo> uids = new LinkedHashSet<>();

    /**
     * Working selection that fragments edit through addUid and removeUid. It is created in
     * afterViews, so those calls need afterViews to have run first.
     */
    Set<UserIdentifierInfo> uidList;
    boolean isChoonse = false;
    boolean isCompereselect;
    boolean isSingle;
    /**
     * The bound title strings are picked by afterViews according to actionType.
     */
    @BindString(com.branoro.connect.R.string.mc_share)
    String shareTitle;
    @BindString(com.branoro.connect.R.string.share_qr_code)
    String share_qr_code;
    @BindString(com.branoro.connect.R.string.contact_forwarding)
    String contact_forwarding;
    @BindString(com.branoro.wrap.R.string.add)
    String addTitle;
    @BindString(com.branoro.connect.R.string.contact_chooser)
    String chooseTitle;
    String actionBarTitle;
    /**
     * Used for local team lookups when building the recipient name shown in the confirm dialogs.
     */
    GroupChatManager groupChatManager;
    ShareInfo share;
    /**
     * Default when no action type extra is given; afterViews then titles the screen with addTitle.
     */
    OrganizationActionType actionType = OrganizationActionType.ADD_MEMBER;
    /**
     * When true, preselected chips can be removed, and the confirm button stays enabled even if
     * nothing new was chosen.
     */
    boolean cancelAble = false;
    boolean canChooseOwn = false;

    @BindView(com.branoro.wrap.R.id.selected)
    RecyclerView selected;
    @BindView(com.branoro.connect.R.id.ok)
    Button ok;
    @BindView(com.branoro.connect.R.id.confirm_layout)
    View confirm_layout;

    /**
     * Shows uidList as a horizontal strip of chips. It also receives the original set and the
     * plugin, notDel and cancelAble flags, which decide how chips are drawn.
     */
    ContactChooseHorizontalAdapter adapter;

    //==========share start==============
    View mShareView;
    /**
     * Recipient of a single SHARE pick. setResult stores it before the popup opens, and the
     * popup's confirm button and sendComment read it back. In multi-choose SHARE mode these fields
     * stay unset and uidList is used instead.
     */
    String shareRecId;
    String shareRecAppkey;
    boolean shareRecIsGroup;
    /**
     * Created once by initPop and then reused for every later showPop.
     */
    private PopupWindow pop;
    private TextView et_comment;
    /**
     * Text from the popup's comment box, read when the share is confirmed. When it is empty,
     * sendComment skips the follow-up message.
     */
    private String comment;
    //==========share end==============
    private List<String> keyList;

    /**
     * afterViews can force this to true for multi-forwarding or when from is exactly "mail", so
     * the value read here can differ from the launch extra.
     */
    public boolean isCanChooseOwn() {
        return canChooseOwn;
    }

    /**
     * Fluent builder for the launch intent. Each setter stores one extra and returns the builder.
     * get hands the intent to callers that launch it themselves, and start launches it from the
     * context given to the constructor.
     */
    public static class IntentBuilder {
        private Intent intent;

        private Context context;

        public IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ContactChooserActivity.class);
        }

        public IntentBuilder jids(ArrayList<UserIdentifierInfo> jids) {
            intent.putExtra(JIDS_EXTRA, jids);
            return this;
        }

        public IntentBuilder isChoonse(boolean isChoonse) {
            intent.putExtra(IS_CHOONSE_EXTRA, isChoonse);
            return this;
        }

        public IntentBuilder from(String from) {
            intent.putExtra(FROM_EXTRA, from);
            return this;
        }

        public IntentBuilder isSingle(boolean isSingle) {
            intent.putExtra(IS_SINGLE_EXTRA, isSingle);
            return this;
        }

        public IntentBuilder isCompereselect(boolean isCompereselect) {
            intent.putExtra(IS_COMPERESELECT_EXTRA, isCompereselect);
            return this;
        }

        public IntentBuilder share(ShareInfo share) {
            intent.putExtra(SHARE_EXTRA, share);
            return this;
        }

        public IntentBuilder actionType(OrganizationActionType actionType) {
            intent.putExtra(ACTION_TYPE_EXTRA, actionType);
            return this;
        }

        public IntentBuilder cancelAble(boolean cancelAble) {
            intent.putExtra(CANCEL_ABLE_EXTRA, cancelAble);
            return this;
        }

        /**
         * Writes the same key as qrCodePath, so whichever of the two methods is called last sets
         * the value.
         */
        public IntentBuilder cancelAbleqrCodePath(String qrCodePath) {
            intent.putExtra(QR_CODE_PATH_EXTRA, qrCodePath);
            return this;
        }

        public IntentBuilder vCardStr(String vCardStr) {
            intent.putExtra(V_CARD_STR_EXTRA, vCardStr);
            return this;
        }

        public IntentBuilder canChooseOwn(boolean canChooseOwn) {
            intent.putExtra(CAN_CHOOSE_OWN_EXTRA, canChooseOwn);
            return this;
        }


        /**
         * The list goes in through the Serializable overload of putExtra, which matches how
         * injectExtras reads it back with getSerializable.
         */
        public IntentBuilder messages(ArrayList<IMMessage> imMessages) {
            intent.putExtra(MESSAGES_EXTRA, imMessages);
            return this;
        }

        /**
         * setFlags replaces any flags set earlier on this intent instead of adding to them.
         */
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public IntentBuilder qrCodePath(String qrCodePath) {
            this.intent.putExtra(QR_CODE_PATH_EXTRA, qrCodePath);
            return this;
        }

        public Intent get() {
            return intent;
        }

        public void start() {
            context.startActivity(intent);
        }
    }

    /**
     * Convenience entry point; the activity passed in becomes the context that start launches
     * from.
     */
    public static ContactChooserActivity.IntentBuilder intent(Activity context) {
        return new ContactChooserActivity.IntentBuilder(context);
    }

    /**
     * 批量转发消息
     */
    ArrayList<IMMessage> messages;
    /**
     * Set in afterViews from case-insensitive substrings of from. Example: from =
     * "contactPlugin_notDel" lowercases to "contactplugin_notdel", so both plugin and notDel
     * become true.
     */
    boolean notDel;
    boolean plugin;

    /**
     * 插件返回结果
     */
    boolean mResult;
    /**
     * Caller tag that selects special paths. An exact "mail" goes to returnToMail, an exact
     * "videoConference" goes to addMember, and a value starting with "contactPlugin" makes a
     * plugin confirm return user records.
     */
    String from;
    private String shareFilePath;
    /**
     * Text from an incoming EXTRA_TEXT share; shareFromIntent sends it when no image path is set.
     */
    private String shareContextTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before afterViews because the title, the selection and the popup setup
        // all depend on the action type and flags. The adapter is created first because afterViews
        // configures it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_contact_chooser);
        ButterKnife.bind(this);
        adapter = new ContactChooseHorizontalAdapter(context);
        injectExtras();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Copies each known extra into its field only when the key is present, so defaults survive for
     * keys the caller left out. Incoming EXTRA_TEXT and EXTRA_STREAM are handled after the app's
     * own keys.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(JIDS_EXTRA)) {
                try {
                    // Generic types are erased, so this list can actually carry plain strings.
                    // When the first element is a String, every element is turned into an
                    // identifier with a null app key; otherwise the parcelables are added as they
                    // are.
                    ArrayList<UserIdentifierInfo> data = extras.getParcelableArrayList(JIDS_EXTRA);
                    if (data != null && data.size() > 0) {
                        if (String.class.isAssignableFrom(data.get(0).getClass())) {
                            for (int i = 0; i < data.size(); i++) {
                                UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(data.get(i).toString(), null);
                                uids.add(userIdentifierInfo);
                            }
                        } else {
                            uids.addAll(data);
                        }
                    }
                } catch (Exception e) {
                    // If reading a parcelable list throws, the key is read again as a string list
                    // and each account gets a null app key. A second failure is only printed.
                    e.printStackTrace();
                    try {
                        ArrayList<String> jids = extras.getStringArrayList(JIDS_EXTRA);
                        for (int i = 0; i < jids.size(); i++) {
                            UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(jids.get(i), null);
                            uids.add(userIdentifierInfo);
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }


            }
            if (extras.containsKey(IS_CHOONSE_EXTRA)) {
                isChoonse = extras.getBoolean(IS_CHOONSE_EXTRA);
            }
            if (extras.containsKey(FROM_EXTRA)) {
                from = extras.getString(FROM_EXTRA);
            }
            if (extras.containsKey(IS_SINGLE_EXTRA)) {
                isSingle = extras.getBoolean(IS_SINGLE_EXTRA);
            }
            if (extras.containsKey(IS_COMPERESELECT_EXTRA)) {
                isCompereselect = extras.getBoolean(IS_COMPERESELECT_EXTRA);
            }
            if (extras.containsKey(SHARE_EXTRA)) {
                share = extras.getParcelable(SHARE_EXTRA);
            }
            if (extras.containsKey(ACTION_TYPE_EXTRA)) {
                actionType = (OrganizationActionType) extras.getSerializable(ACTION_TYPE_EXTRA);
            }
            if (extras.containsKey(CANCEL_ABLE_EXTRA)) {
                cancelAble = extras.getBoolean(CANCEL_ABLE_EXTRA);
            }
            if (extras.containsKey(QR_CODE_PATH_EXTRA)) {
                qrCodePath = extras.getString(QR_CODE_PATH_EXTRA);
            }
            if (extras.containsKey(V_CARD_STR_EXTRA)) {
                vCardStr = extras.getString(V_CARD_STR_EXTRA);
            }
            if (extras.containsKey(SKY_DRIVE_STR_EXTRA)) {
                skyDriveStr = extras.getString(SKY_DRIVE_STR_EXTRA);
            }
            if (extras.containsKey(CAN_CHOOSE_OWN_EXTRA)) {
                canChooseOwn = extras.getBoolean(CAN_CHOOSE_OWN_EXTRA);
            }

            if (extras.containsKey(MESSAGES_EXTRA)) {
                messages = (ArrayList<IMMessage>) extras.getSerializable(MESSAGES_EXTRA);
            }

            // Any stream extra ends the screen at once with a toast. finish only schedules the
            // close, so the remaining keys and afterViews still run.
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                // not support forward multi image;
                ToastBean.getInstance().showToast("暂不支持美信外分享多张图片");
                finish();
            }

            // Checked after the action type extra, so a text extra overrides whatever type was
            // passed and selects the SHARE_FROM_INTENT path.
            if (extras.containsKey(Intent.EXTRA_TEXT)) {
                actionType = OrganizationActionType.SHARE_FROM_INTENT;
                shareContextTxt = extras.getString(Intent.EXTRA_TEXT);
            }

        }

    }

    void afterViews() {
        // Only SHARE builds the popup view, and initShareView reads share, so SHARE mode needs the
        // share extra.
        if (actionType == OrganizationActionType.SHARE) {
            actionBarTitle = shareTitle;
            initShareView();
        } else if (actionType == OrganizationActionType.CREATE_SESSION || actionType == OrganizationActionType.SINGLE_CHOOSE) {
            actionBarTitle = chooseTitle;
        } else if (actionType == OrganizationActionType.FORWARDING) {
            actionBarTitle = contact_forwarding;
        } else if (actionType == OrganizationActionType.SHARE_TO_MEIXIN || actionType == OrganizationActionType.SHARE_TO_MEXIN_MULTI) {
            actionBarTitle = share_qr_code;
        } else if (actionType == OrganizationActionType.SHARE_FROM_INTENT) {
            actionBarTitle = shareTitle;
        } else {
            actionBarTitle = addTitle;
        }
        // Multi-forwarding always shows the confirm bar and allows picking oneself, whatever the
        // extras said.
        isChoonse = isChoonse || supportMultiForward();

        canChooseOwn = canChooseOwn || supportMultiForward();

        groupChatManager = MIMClient.getManager(GroupChatManager.class);
        // Cross app keys that addUid accepts in addition to the current app key.
        keyList = UserAppAccessBean.getInstance().getGroupCrossKeyList();

        getCustomActionBar().setTitle(actionBarTitle);
        getCustomActionBar().showBottomLine(true);
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                // Fragments added by changeFragment sit on the back stack, so the left button pops
                // them first and only finishes the screen when none remain.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        if (!TextUtils.isEmpty(from)) {
            plugin = from.toLowerCase().contains("plugin");
            notDel = from.toLowerCase().contains("notdel");
        }
        // Only the exact, case-sensitive value "mail" lets the user pick themselves here.
        if (!TextUtils.isEmpty(from) && TextUtils.equals(from, "mail")) {
            canChooseOwn = true;
        }
        // The working selection starts as a copy, so removing from it leaves uids alone; the chip
        // click handler below removes from both.
        uidList = new LinkedHashSet<>();
        if (uids != null) {
            uidList.addAll(uids);
            adapter.setPlugin(plugin);
            adapter.setNotDel(notDel);
            adapter.setOriginalUidList(uids);
            adapter.setCancelAble(cancelAble);
        }
        adapter.setData(getUidList());
        // The confirm bar is shown only in multi-choose mode; single picks return through
        // setResult(String, String, boolean) instead.
        confirm_layout.setVisibility(isChoonse ? View.VISIBLE : View.GONE);

        LinearLayoutManager lm = new LinearLayoutManager(ContactChooserActivity.this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        selected.setLayoutManager(lm);
        selected.setHasFixedSize(true);
        selected.setAdapter(adapter);
        // Sets the button's initial state from the preselected count before the user changes
        // anything.
        setEnabled(adapter.getItemCount());

        adapter.setOnItemClickListener(new ContactChooseHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserIdentifierInfo info = adapter.getData().get(position);
                // A chip can be removed when the plugin caller allows deletion, when it was not
                // preselected, or when cancelAble is set. Otherwise a preselected chip stays
                // fixed. Example: a plugin caller with notDel and no cancelAble taps a preselected
                // chip and nothing happens.
                if ((plugin && !notDel) || uids == null || !uids.contains(info) || cancelAble) {
                    if (info != null) {
                        uidList.remove(info);
                        if (uids != null) {
                            uids.remove(info);
                        }
                        // Only when removing the user's own account during multi-forward, while a
                        // fragment other than ContactCreateFragment is current, is a refresh event
                        // posted on the bus.
                        if (supportMultiForward() && !(currentFragment instanceof ContactCreateFragment)
                                && TextUtils.equals(info.getAccount(), MapSDK.getUid())) {
                            EventBus.getDefault().post(new RefreshMultiForwardEvent());
                        }
                        refreshSelected();
                    }
                }
            }
        });
        // The strip offers the PC entry only while forwarding and only when the account-level
        // showMyPc flag allows it.
        adapter.setShowPC((isForwarding() || supportMultiForward()) && UserAppAccessBean.getInstance().showMyPc());

        selected.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Glide image loading is paused while the strip scrolls and resumed once it comes
                // to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlideUtil.resume();
                } else {
                    GlideUtil.pause();
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                clickOk();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The first fragment always receives SHARE_TO_MEIXIN in its arguments, whatever actionType
        // is. It becomes currentFragment so that later refreshes reach it.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(ACTION_TYPE_EXTRA, OrganizationActionType.SHARE_TO_MEIXIN);
        currentFragment = ContactCreateFragment.newInstance(mBundle);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), currentFragment, com.branoro.R.id.container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showSharePop(String recId, String recAppkey, boolean recIsGroup) {
        showPop(recId, recAppkey, recIsGroup);
    }

    /**
     * Sends the share card. In single-pick mode it needs a non-null recId and share, returns
     * silently otherwise, and stamps recId as the send jid. In multi-choose SHARE mode recId is
     * null and each entry in uidList gets the card addressed to it in turn.
     */
    void mcShare(final ShareInfo share, String recId, String appkey) {
        if (actionType != OrganizationActionType.SHARE || !isChoonse) {
            if (recId == null || share == null) {
                return;
            }
            share.setSendJid(recId);
        }
        // A group uses its id as both the session id and the recipient, with an empty app key.
        if (shareRecIsGroup) {
            //群
            ChatBean.getInstance().chatMessage(recId, recId, share, "");
        } else {
            if (actionType == OrganizationActionType.SHARE && isChoonse) {
                if (uidList != null && uidList.size() > 0) {
                    for (UserIdentifierInfo uidInfo : uidList) {
                        String uid = uidInfo.getAccount();
                        String ukey = uidInfo.getAppKey();
                        share.setSendJid(uid);
                        // Each one-to-one session id starts from the local chat sid between the
                        // user and the recipient. It is then made unique with the current app key
                        // and the recipient's app key.
                        String localSid = MIMClient.getManager(SidManager.class).getChatSid(MapSDK.getUid(), uid);
                        String finalSid = MIMClient.getManager(SidManager.class).createUniqueSid(localSid, MIMClient.getAppKey(), ukey);
                        //单聊
                        ChatBean.getInstance().chatMessage(finalSid, uid, share, ukey);
                    }
                }
            } else {
                String localSid = MIMClient.getManager(SidManager.class).getChatSid(MapSDK.getUid(), recId);
                String finalSid = MIMClient.getManager(SidManager.class).createUniqueSid(localSid, MIMClient.getAppKey(), appkey);
                //单聊
                ChatBean.getInstance().chatMessage(finalSid, recId, share, appkey);
            }
        }
        // Loading stays up until a MessageSentEvent arrives for the share.
        showLoading();
    }


    /**
     * Closes this screen when the search screen broadcasts its finish event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchActivity.FinishActivityEvent event) {
        this.finish();
    }

    /**
     * Only share-subtype messages are acted on; any other sent message just clears the loading. A
     * successful share goes on to the optional comment, while a failure or any other delivery
     * state ends with RESULT_FAIL. Exceptions are logged and leave the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentEvent event) {
        hideLoading();
        try {
            IMMessage imMessage = event.getMessage();
            if (imMessage == null) {
                ToastBean.getInstance().showToast("imMessage == null");
                return;
            }
            if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_SHARE) {
                if (imMessage.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState()) {
                    //分享成功 发送评论
                    sendComment(imMessage);
                } else if (imMessage.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_SEND_FAILED.getState()) {
                    //分享失败
                    shareFail();
                } else {//分享状态未知
                    MLog.e("美信分享状态未知 DeliveryState:" + imMessage.getMsgDeliveryState());
                    shareFail();
                }
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * With no comment, the screen finishes with RESULT_OK at once. Otherwise the comment is sent
     * one second later through a Handler created on the main thread, where this event is
     * delivered, and the screen finishes straight after.
     */
    private void sendComment(final IMMessage shared) {
        if (TextUtils.isEmpty(comment)) {
            shareSuccess();
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading();
                if (shareRecIsGroup) {
                    //群
                    ChatBean.getInstance().chatMessage(shareRecId, shareRecId, comment, "");
                } else if (actionType == OrganizationActionType.SHARE && isChoonse) {
                    // Each recipient's share sends its own event; the comment goes to that recipient only.
                    for (UserIdentifierInfo uidInfo : uidList) {
                        if (!TextUtils.equals(uidInfo.getAccount(), shared.getToId())) continue;
                        String localSid = MIMClient.getManager(SidManager.class).getChatSid(MapSDK.getUid(), uidInfo.getAccount());
                        String finalSid = MIMClient.getManager(SidManager.class).createUniqueSid(localSid, MIMClient.getAppKey(), uidInfo.getAppKey());
                        ChatBean.getInstance().chatMessage(finalSid, uidInfo.getAccount(), comment, uidInfo.getAppKey());
                    }
                } else {
                    // In the one-to-one single-pick case a null session id is passed, whereas
                    // mcShare builds one for the card.
                    ChatBean.getInstance().chatMessage(null,
                            shareRecId, comment, shareRecAppkey);
                }
                shareSuccess();
            }
        }, 1000);

    }

    public boolean isForwarding() {
        return actionType == OrganizationActionType.FORWARDING;
    }

    //分享失败
    void shareFail() {
        hideLoadingAndClosePop();
        setResult(RESULT_FAIL);
        finish();
    }

    //分享成功
    void shareSuccess() {
        // The popup is dismissed before finishing, so it is not left attached to a closing window.
        hideLoadingAndClosePop();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only dismisses the popup. On the event path, onEvent has already hidden the loading before
     * this runs.
     */
    void hideLoadingAndClosePop() {
        closePop();
    }


    /**
     * Builds the popup content from share's image URL, title and subtitle, so share must be set
     * before this runs. Tapping the backdrop or cancel closes the popup. Confirm stores the
     * comment and calls mcShare with the recipient saved by setResult, or with nulls in
     * multi-choose mode.
     */
    private void initShareView() {
        mShareView = LayoutInflater.from(this).inflate(com.branoro.connect.R.layout.dialog_share_content, null);
        ImageView ivShare = mShareView.findViewById(com.branoro.connect.R.id.iv_share);
        TextView tvTitle = mShareView.findViewById(com.branoro.R.id.title);
        TextView tvContent = mShareView.findViewById(com.branoro.wrap.R.id.content);
        View btnCancel = mShareView.findViewById(com.branoro.wrap.R.id.btn_cancel);
        View btnSure = mShareView.findViewById(com.branoro.wrap.R.id.btn_sure);
        View mainView = mShareView.findViewById(com.branoro.connect.R.id.fl_main);
        et_comment = mShareView.findViewById(com.branoro.connect.R.id.et_comment);

        GlideApp.with(this).load(share.getImageUrl()).into(ivShare);
        tvTitle.setText(share.getTitle());
        tvContent.setText(share.getSubTitle());
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                closePop();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                closePop();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoading();
                comment = et_comment.getText().toString();
                mcShare(share, shareRecId, shareRecAppkey);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The popup fills the window and is focusable so that the comment box can take input. The
     * background drawable is set so that touches outside the content dismiss it.
     */
    private void initPop() {
        if (pop == null) {
            pop = new PopupWindow(mShareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
        }
        pop.setFocusable(true);
    }

    /**
     * The popup is centred over the ll_main view. Its arguments are not read here; the recipient
     * comes from the fields setResult stored.
     */
    private void showPop(String recId, String recAppkey, boolean recIsGroup) {
        initPop();
        if (pop != null) {
            pop.showAtLocation((View) findViewById(com.branoro.connect.R.id.ll_main), Gravity.CENTER, 0, 0);
        }
    }

    private void closePop() {
        if (pop != null) {
            pop.dismiss();
        }
    }


    /**
     * In the first branch the button is enabled only when the chip count differs from the
     * preselected count, or when cancelAble is set. Example: with two preselected and no
     * cancelAble, two chips leave the button disabled and reading confirm; adding a third enables
     * it and shows 3 through dept_chooser.
     */
    void setEnabled(int itemCount) {
        if (itemCount > 0) {
            if (uids == null || uids.size() == itemCount) {
                if (cancelAble) {
                    ok.setEnabled(true);
                    ok.setText(getString(com.branoro.connect.R.string.dept_chooser, itemCount));
                } else {
                    ok.setEnabled(false);
                    ok.setText(getString(com.branoro.wrap.R.string.confirm));
                }
            } else {
                ok.setEnabled(true);
                ok.setText(getString(com.branoro.connect.R.string.dept_chooser, itemCount));
            }
        } else {
            ok.setEnabled(false);
            ok.setText(getString(com.branoro.wrap.R.string.confirm));
        }
    }

    /**
     * Confirms the selection. An empty selection only shows a toast. Non-plugin callers go through
     * the SHARE popup, the group-size rule, the mail, video conference and multi-forward paths,
     * and finally the default result. Plugin callers return user records.
     */
    void clickOk() {
        if (!uidList.isEmpty()) {
            if (!plugin) {
                if (actionType == OrganizationActionType.SHARE && isChoonse) {
                    showPop(null, null, false);
                } else {
                    // A new group needs at least two chosen members; with only one, the screen
                    // shows a toast and stays open.
                    if (actionType == OrganizationActionType.CREATE_GROUP && uidList.size() < 2) {
                        ToastBean.getInstance().showToast(getString(com.branoro.connect.R.string.group_member_limit));
                    } else {
                        if (!TextUtils.isEmpty(from) && TextUtils.equals(from, "mail")) {
                            returnToMail(uidList);
                        } else if (!TextUtils.isEmpty(from) && TextUtils.equals(from, "videoConference")) {
                            // The video conference caller receives the selection through
                            // addMember. The screen then closes without setting a result.
                            addMember(uidList);
                            finish();
                            return;
                        } else if (supportMultiForward()) {
                            // If filer refuses any entry, the whole forward stops and the screen
                            // stays open. Otherwise the first element of messages is forwarded to
                            // every entry in selection order.
                            ArrayList<UserIdentifierInfo> currentList = new ArrayList<>();
                            for (UserIdentifierInfo id : uidList) {
                                if (filer(id.getAccount(), id.getAppKey(), id instanceof GroupIdentifierInfo)) {
                                    return;
                                }
                                currentList.add(id);
                            }
                            forward(messages.get(0), currentList);
                            return;
                        }
                        // Default result: the uids from list2Uids, the full identifiers as JSON,
                        // and the compere flag echoed back.
                        Intent intent = new Intent();
                        intent.putExtra("uids", UserIdentifierInfo.list2Uids(uidList));
                        intent.putExtra("uids_identifier_json", NBSGsonInstrumentation.toJson(new Gson(), uidList));
                        intent.putExtra(IS_COMPERESELECT_EXTRA, isCompereselect);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } else {
                // The flag is set first for plugin callers. Only a from value starting with
                // "contactPlugin" then collects user records; any other plugin value leaves the
                // screen open.
                mResult = true;
                if (from.startsWith("contactPlugin")) {//返回用户信息
                    getUserList();
                }
            }

        } else {
            ToastBean.getInstance().showToast(getString(com.branoro.connect.R.string.tips_contact_choose_null));
        }

    }

    /**
     * Looks up each chosen account in the local organization table in selection order. An account
     * that is not found is added as null, which Gson writes as null in the users JSON.
     */
    private void returnToMail(Set<UserIdentifierInfo> uidList) {
        if (uidList.size() > 0) {
            List<OrganizationUser> users = new ArrayList<>();
            for (UserIdentifierInfo uidInfo : uidList) {
                String uid = uidInfo.getAccount();
                String ukey = uidInfo.getAppKey();
                OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(uid, ukey);
                users.add(user);
            }
            Intent intent = new Intent();
            intent.putExtra("users", NBSGsonInstrumentation.toJson(new Gson(), users));
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * The fragment now in the container. refreshSelected refreshes it, the chip handler checks its
     * type, and onKeyUp gives it the back key.
     */
    private McBaseChooserFragment currentFragment;

    /**
     * Adds the swap to the back stack so the left button and the back key pop it.
     * commitAllowingStateLoss allows the swap after state was saved, but the change can then be
     * lost if the activity is restored.
     */
    public void changeFragment(McBaseChooserFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.branoro.R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Pushes the working selection into the strip and scrolls to the newest chip. Past 50 chips it
     * jumps without animation: with 51 chips it calls scrollToPosition(50). It then refreshes the
     * current fragment and the button state.
     */
    public void refreshSelected() {
        // This local uids is the working selection, not the preselected field of the same name.
        Set<UserIdentifierInfo> uids = getUidList();
        adapter.setData(uids);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 50) {
            selected.scrollToPosition(adapter.getItemCount() - 1);
        } else if (adapter.getItemCount() > 0) {
            selected.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
        if (currentFragment != null) {
            currentFragment.refresh();
        }

        setEnabled(adapter.getItemCount());
    }


    /**
     * Mode 0 is the default used for ordinary removals.
     */
    public void removeUid(String uid, String key) {
        removeUid(uid, key, 0);
    }

    /**
     * Removing one's own account is refused with a toast unless canChooseOwn or plugin is set, the
     * same rule addUid applies. The mode is written onto the identifier obtained from the pool
     * before the lookup; tranMessage's cancel passes 1.
     */
    public void removeUid(String uid, String key, int mode) {
        if (!canChooseOwn && uid.equals(MapSDK.getUid()) && !plugin) {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.tips_choose_self);
        } else {
            UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(uid, key);
            info.setMode(mode);
            if (uidList.contains(info)) {
                uidList.remove(info);
            }
        }
    }

    public void addUid(String uid, String key, String realName) {
        addUid(uid, key, realName, false);
    }

    /**
     * Checks run in a fixed order. Single mode first clears the previous pick so the new one
     * replaces it; then come the group limit, the app key and the self rule. Example: with a limit
     * of 3 and three already chosen, a fourth is refused with a toast showing 3. Groups are
     * wrapped in GroupIdentifierInfo so forwarding later treats them as groups.
     */
    public void addUid(String uid, String key, String realName, boolean isGroup) {
        if (getIsSingle() && uidList.size() > 0) {
            uidList.clear();
        }
        int groupLimit = UserAppAccessBean.getInstance().getGroupLimit();
        if (uidList.size() >= groupLimit) {
            ToastBean.getInstance().showToast(String.format(getString(com.branoro.connect.R.string.tips_chooser_limit), groupLimit));
        } else {
            // An app key that is neither the current one nor in keyList is refused; keyList is
            // loaded in afterViews.
            if (!TextUtils.equals(key, MIMClient.getAppKey()) && !keyList.contains(key)) {
                ToastBean.getInstance().showToast(com.branoro.connect.R.string.tips_choose_without_access);
            } else {
                if (!canChooseOwn && uid.equals(MapSDK.getUid()) && !plugin) {
                    ToastBean.getInstance().showToast(com.branoro.connect.R.string.tips_choose_self);
                } else {
                    UserIdentifierInfo info;
                    if (isGroup) {
                        info = new GroupIdentifierInfo(uid, key, realName);
                    } else {
                        info = UserIdentifierInfo.ConstantPool.obtain(uid, key, realName);
                    }
                    uidList.add(info);
                }
            }
        }
    }

    /**
     * Back inside NewOrganizationFragment first lets the fragment step up a level. The normal key
     * handling runs only when goBack reports nothing was consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //点击返回到上层目录
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment instanceof NewOrganizationFragment) {
            if (((NewOrganizationFragment) currentFragment).goBack()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the live set itself, so callers that change it change the selection directly;
     * refreshSelected is needed to redraw.
     */
    public Set<UserIdentifierInfo> getUidList() {
        return uidList;
    }

    /**
     * Creates an empty set on first use, so callers never get null.
     */
    public Set<UserIdentifierInfo> getOriginalUidList() {
        if (uids == null) {
            uids = new LinkedHashSet<>();
        }
        return uids;
    }

    public boolean getIsChoonse() {
        return isChoonse;
    }

    public String getFrom() {
        return from;
    }

    public boolean getIsSingle() {
        return isSingle;
    }

    public boolean getCancelAble() {
        return cancelAble;
    }

    /**
     * Handles one recipient tapped in a fragment; filer may refuse it first. SHARE stores the
     * recipient and opens the comment popup. SHARE_TO_MEXIN_MULTI uses forwarding's confirm
     * dialog, and SELECT_FOR_PLUGIN uses shareFromIntent. This overload is separate from
     * Activity.setResult(int, Intent), which its default branch calls.
     */
    public void setResult(String recId, String recAppkey, boolean recIsGroup) {
        if (filer(recId, recAppkey, recIsGroup)) return;
        switch (actionType) {
            case FORWARDING:
                //转发 to 美信
                tranMessage(recId, recAppkey, recIsGroup);
                break;
            case SHARE_FROM_INTENT:
                //将图片分享 到美信
                shareFromIntent(recId, recAppkey, recIsGroup);
                break;
            case SHARE:
                //分享到其他
                //分享
                shareRecId = recId;
                shareRecAppkey = recAppkey;
                shareRecIsGroup = recIsGroup;
                showSharePop(recId, recAppkey, recIsGroup);
                break;
            case SHARE_TO_MEIXIN://二维码分享 到美信
                shareToMeixin(recId, recAppkey, recIsGroup);
                break;
            case SHARE_TO_MEXIN_MULTI:
                tranMessage(recId, recAppkey, recIsGroup);
                break;
            case SELECT_FOR_PLUGIN:
                shareFromIntent(recId, recAppkey, recIsGroup);
                break;
            default:
                // The default result reads cn from the local organization record, and sends an
                // empty cn when the recipient is not there.
                OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(recId, recAppkey);
                Intent intent = new Intent();
                intent.putExtra("uid", recId);
                intent.putExtra("appkey", recAppkey);
                intent.putExtra("cn", user != null ? user.getCn() : "");
                this.setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Returns true to refuse a recipient. It refuses only in SHARE_TO_MEIXIN mode, only for a
     * person rather than a group, and only when the access_share_my_self resource flag is on. The
     * recipient must then match getLastUid under the current app key, and a toast explains the
     * refusal.
     */
    private boolean filer(String recId, String recAppkey, boolean recIsGroup) {
        if (actionType == OrganizationActionType.SHARE_TO_MEIXIN && !recIsGroup) {
            if (getResources().getBoolean(com.branoro.connect.R.bool.access_share_my_self)) {
                String lastUid = ConnectApplication.getInstance().getLastUid();
                String currentAppKey = MIMClient.getAppKey();
                if (TextUtils.equals(lastUid, recId) && TextUtils.equals(currentAppKey, recAppkey)) {
                    ToastBean.getInstance().showToast(getString(com.branoro.connect.R.string.mc_cant_share_my_self));
                    return true;
                }
            }
        }
        return false;
    }

    public OrganizationActionType getActionType() {
        return actionType;
    }

    /**
     * Share payloads filled from the launch extras; shareToMeixin sends the first one that is not
     * empty.
     */
    public String qrCodePath;
    public String vCardStr;
    public String skyDriveStr;

    /**
     * A successful search-item result always goes to shareToMeixin with the returned user,
     * whatever actionType is. The base class still receives every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //成功
        if (resultCode == RESULT_OK && requestCode == SearchActivity.REQUEST_ORG_USER_ITEM_CLICK) {
            if (data != null && data.hasExtra("user")) {
                OrganizationUser user = (OrganizationUser) data.getSerializableExtra(("user"));
                if (user != null) {
                    shareToMeixin(user.getId(), user.getAppkey(), false);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On an IO thread, turns each chosen account into a map of ten string fields from the local
     * organization record. Empty accounts are skipped, and fields fall back to empty strings when
     * no record exists. The list is then sent as JSON through result.
     */
    void getUserList() {
        Flowable.just(uidList)
                .subscribeOn(Schedulers.io())
                .map(new Function<Set<UserIdentifierInfo>, List<Map>>() {
                    @Override
                    public List<Map> apply(Set<UserIdentifierInfo> uidInfos) throws Exception {
                        List<Map> userList = new ArrayList<>();
                        for (UserIdentifierInfo uidInfo : uidInfos) {
                            String uid = uidInfo.getAccount();
                            String appKey = uidInfo.getAppKey();
                            if (TextUtils.isEmpty(uid)) {
                                continue;
                            }
                            Map<String, String> map = new HashMap<>();
                            OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(uid, appKey);
                            // When a record is found, its uid replaces the account from the
                            // selection in the returned map.
                            if (user != null) {
                                uid = user.getUid();
                            }
                            map.put("uid", uid);
                            map.put("mail", user != null ? user.getMail() : "");
                            map.put("positionname", user != null ? user.getPositionname() : "");
                            map.put("cn", user != null ? user.getCn() : "");
                            map.put("telephonenumber", user != null ? user.getTelephonenumber() : "");
                            map.put("employeenumber", user != null ? user.getEmployeenumber() : "");
                            map.put("gender", user != null ? user.getGender() : "");
                            map.put("mobile", user != null ? user.getMobile() : "");
                            map.put("departmentname", user != null ? user.getDepartmentname() : "");
                            map.put("departmentnameEn", user != null ? user.getDepartmentnameEn() : "");
                            userList.add(map);
                        }
                        return userList;
                    }
                }).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                showLoading(false);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map>>() {
                    @Override
                    public void accept(List<Map> users) throws Exception {
                        hideLoading();
                        result(NBSGsonInstrumentation.toJson(new Gson(), users));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On failure the loading is hidden and the error logged. No result is set
                        // and the screen stays open.
                        hideLoading();
                        MLog.e(e);
                    }
                });

    }

    /**
     * Like getUserList, but it returns the organization records themselves, and only for accounts
     * found locally. It finishes the screen directly instead of going through result.
     */
    void getOrgUserList() {
        Flowable.just(uidList)
                .subscribeOn(Schedulers.io())
                .map(new Function<Set<UserIdentifierInfo>, List<OrganizationUser>>() {
                    @Override
                    public List<OrganizationUser> apply(Set<UserIdentifierInfo> uidInfos) throws Exception {
                        List<OrganizationUser> userList = new ArrayList<>();
                        for (UserIdentifierInfo uidInfo : uidInfos) {
                            String uid = uidInfo.getAccount();
                            String appKey = uidInfo.getAppKey();
                            if (TextUtils.isEmpty(uid)) {
                                continue;
                            }
                            OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(uid, appKey);
                            if (user != null) {
                                userList.add(user);
                            }
                        }
                        return userList;
                    }
                }).doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                showLoading(false);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<OrganizationUser>>() {
                    @Override
                    public void accept(List<OrganizationUser> users) throws Exception {
                        hideLoading();
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_CHOOSE_RESULT", mResult);
                        // EXTRA_CHOOSE_USER is left out when none of the chosen accounts was found
                        // locally.
                        if (users.size() > 0) {
                            intent.putExtra("EXTRA_CHOOSE_USER", NBSGsonInstrumentation.toJson(new Gson(), users));
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                        MLog.e(e);
                    }
                });

    }

    /**
     * Always finishes with RESULT_OK and the mResult flag. The user JSON is attached only when it
     * is not empty.
     */
    void result(String s) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CHOOSE_RESULT", mResult);
        if (!TextUtils.isEmpty(s)) {
            intent.putExtra("EXTRA_CHOOSE_USER", s);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 支持多选转发功能
     */
    public boolean supportMultiForward() {
        // When this is true, afterViews forces multi-choose and self choice, and clickOk forwards
        // to the whole selection instead of returning a result.
        return (actionType == OrganizationActionType.FORWARDING) && DifferentBean.getInstance().supportForwardMultiUser();
    }

    /**
     * 真正的消息转发逻辑
     */
    public void forward(final IMMessage message, List<UserIdentifierInfo> list) {
        // Each recipient is forwarded in turn on the app pool. The completion action runs on the
        // main thread and shows success only when every forward succeeded; an error hides the
        // loading. The lifecycle binding drops the work if the screen is destroyed.
        Observable.fromIterable(list)
                .subscribeOn(AppUtil.appPool())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .doOnNext(new Consumer<UserIdentifierInfo>() {
                    @Override
                    public void accept(UserIdentifierInfo forwardJid) throws Exception {
                        // Group recipients are told apart by their GroupIdentifierInfo type, which
                        // addUid gives to groups.
                        ChatBean.getInstance().doForward(message, forwardJid instanceof GroupIdentifierInfo, forwardJid.getAccount(), forwardJid.getAppKey());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                        Toast.makeText(getApplicationContext(), com.branoro.connect.R.string.mc_tran_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.e(e);
                    }
                })
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                    }
                });
    }


    public void doNoThing(View v) {
    }

    public void addMember(Collection<UserIdentifierInfo> ids) {

    }

    /**
     * Confirms, then forwards every message in messages to one recipient. The prompt names a group
     * from its local team record, shows the my_computer string for the user's own account, and
     * otherwise shows the organization cn, falling back to the raw id. Cancel deselects the
     * recipient with mode 1 and refreshes the strip.
     */
    void tranMessage(final String recId, final String recAppkey, final boolean recIsGroup) {
        String chatName = "";
        if (recIsGroup) {
            try {
                TeamInfo team = groupChatManager.getTeamInfoLocal(recId);
                chatName = team.getName();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            if (recId.equals(MapSDK.getUid())) {
                chatName = getString(com.branoro.connect.R.string.my_computer);
            } else {
                OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(recId, recAppkey);
                chatName = user == null ? recId : user.getCn();
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(com.branoro.connect.R.string.mc_send_to, chatName))
                .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With no messages, OK just closes the dialog and the screen stays open.
                        if (messages == null || messages.size() <= 0) {
                            return;
                        }
                        for (IMMessage message : messages) {
                            ChatBean.getInstance().forward(message, recIsGroup, recId, recAppkey);
                        }
                        Toast.makeText(ContactChooserActivity.this, com.branoro.connect.R.string.mc_tran_success, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeUid(recId, recAppkey, 1);
                        refreshSelected();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Only the first non-empty value of qrCodePath, vCardStr and skyDriveStr is sent, in that
     * order. The success toast and finish happen even if all three are empty. A one-to-one session
     * id uses getBaseAppKey as the local key, while a group uses its own id as the session.
     */
    void shareToMeixin(final String recId, final String recAppkey, final boolean recIsGroup) {
        String chatName = "";
        if (recIsGroup) {
            try {
                TeamInfo team = groupChatManager.getTeamInfoLocal(recId);
                chatName = team.getName();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            if (recId.equals(MapSDK.getUid())) {
                chatName = getString(com.branoro.connect.R.string.my_computer);
            } else {
                OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(recId, recAppkey);
                chatName = user == null ? recId : user.getCn();
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(com.branoro.connect.R.string.mc_share_to) + chatName)
                .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String finalSid = recId;
                        if (!recIsGroup) {
                            String localSid = MIMClient.getManager(SidManager.class).getChatSid(recId, MapSDK.getUid());
                            finalSid = MIMClient.getManager(SidManager.class).createUniqueSid(localSid, MapSDK.getBaseAppKey(), recAppkey);
                        }
                        if (!TextUtils.isEmpty(qrCodePath)) {
                            ChatBean.getInstance().chatImage(finalSid, recId, qrCodePath, recAppkey);
                        } else if (!TextUtils.isEmpty(vCardStr)) {
                            ChatBean.getInstance().chatMessage(finalSid, recId, vCardStr, recAppkey);
                        } else if (!TextUtils.isEmpty(skyDriveStr)) {
                            ChatBean.getInstance().chatSkyDriveShare(finalSid, recId, skyDriveStr);
                        }
                        Toast.makeText(ContactChooserActivity.this, com.branoro.connect.R.string.mc_share_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Under SELECT_FOR_PLUGIN it returns a result instead of sending. A person replaces the
     * selection and goes through getOrgUserList; a group is returned as team JSON when its local
     * record was found. Otherwise an image path takes priority over the text and the chat screen
     * opens. With neither set, OK only closes the dialog.
     */
    void shareFromIntent(final String recId, final String recAppkey, final boolean recIsGroup) {
        String chatName = "";
        TeamInfo team = null;
        if (recIsGroup) {
            try {
                team = groupChatManager.getTeamInfoLocal(recId);
                chatName = team.getName();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            if (recId.equals(MapSDK.getUid())) {
                chatName = getString(com.branoro.connect.R.string.my_computer);
            } else {
                OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(recId, recAppkey);
                chatName = user == null ? recId : user.getCn();
            }
        }

        final TeamInfo finalTeam = team;
        final String chatFinalName = chatName;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(com.branoro.connect.R.string.mc_send_to, chatName))
                .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String finalSid = recId;
                        if (actionType == OrganizationActionType.SELECT_FOR_PLUGIN) {
                            if (!recIsGroup) {
                                mResult = true;
                                uidList.clear();
                                uidList.add(UserIdentifierInfo.ConstantPool.obtain(recId, recAppkey, chatFinalName));
                                getOrgUserList();
                            } else {
                                Intent intent = new Intent();
                                mResult = true;
                                intent.putExtra("EXTRA_CHOOSE_RESULT", mResult);
                                if (finalTeam != null)
                                    intent.putExtra("EXTRA_CHOOSE_TEAM", NBSGsonInstrumentation.toJson(new Gson(), finalTeam));
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } else {
                            if (!recIsGroup) {
                                String localSid = MIMClient.getManager(SidManager.class).getChatSid(recId, MapSDK.getUid());
                                finalSid = MIMClient.getManager(SidManager.class).createUniqueSid(localSid, MIMClient.getAppKey(), recAppkey);
                            }
                            if (!TextUtils.isEmpty(shareFilePath)) {
                                ChatBean.getInstance().chatImage(finalSid, recId, shareFilePath, "");
                                ChatActivity.intent(ContactChooserActivity.this)
                                        .sid(finalSid)
                                        .uid(recId)
                                        .name(chatFinalName)
                                        .start();
                                finish();
                            } else if (!TextUtils.isEmpty(shareContextTxt)) {
                                ChatBean.getInstance().chatMessage(finalSid, recId, shareContextTxt, "");
                                ChatActivity.intent(ContactChooserActivity.this)
                                        .sid(finalSid)
                                        .uid(recId)
                                        .name(chatFinalName)
                                        .start();
                                finish();
                            }
                        }
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * These lifecycle overrides only wrap the super calls with tracing hooks; the super calls must
     * stay in place between them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


    /**
     * Marker subclass with no extra state. Its only role is the instanceof checks in clickOk and
     * forward, which send the entry as a group.
     */
    public static class GroupIdentifierInfo extends UserIdentifierInfo {

        public GroupIdentifierInfo(String account, String appKey, String name) {
            super(account, appKey, name);
        }
    }
}
