/*
 * Coordinates voice calls: it starts outgoing one-to-one, phone-number and group calls, reacts to
 * incoming call signalling messages, and relays call signalling strings through ChatBean. The
 * call, telCall, beCall and groupCall methods run on AppUtil.appPool(), check the network and
 * ConnectApplication's call state, turn a CallParams object into JSON with Gson, launch the call
 * activity with that JSON, and save a CallMessage record. Incoming messages arrive as EventBus
 * events: type "0" payloads lead to beCall or beGroupCall, and types "2" and "3" become
 * ACTION_IM_SEND broadcasts inside the app's own package. The singleton keeps mSid and mUid
 * between calls, so later relays and replies go to whichever session the most recent call set.
 */
package com.branoro.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.ConnectApplication;
import com.branoro.activity.GroupCallActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.event.GNetTangEvent;
import com.branoro.commonui.model.CallParams;
import com.branoro.commonui.model.GroupEntity;
import com.branoro.commonui.model.UserEntity;
import com.branoro.commonui.model.UserStatus;
import com.branoro.commonui.model.UserType;
import com.branoro.commonui.util.SystemUtil;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.dao.CallMessageDao;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.MideaCallMessageEvent;
import com.branoro.events.SelectGroupCallEvent;
import com.branoro.events.ShowLoadingDialogEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.CallMessage;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.AppUtil;
import com.branoro.utils.GroupUtil;
import com.branoro.utils.NetWorkUtil;
import com.branoro.widget.ActionSheet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CallBean {

    /**
     * Created lazily by getInstance() and holding the application context, not an activity.
     */
    private static CallBean callBean;

    /**
     * Boolean extra that tells the call activity whether the user has the MX_PHONE_DDN access
     * right. It is public so other classes can read the same key.
     */
    public static final String EXTRA_ENABLE_SPECIAL_LINE="enableSpecialLine";
    /**
     * Intent extra keys read by the launched call activity. EXTRA carries the Gson JSON of
     * CallParams.
     */
    private static final String EXTRA = "extra";
    private static final String EXTRA_Call_Params = "extra_call_params";
    private static final String EXTRA_User_Type = "extra_user_type";
    private static final String EXTRA_CONFERENCE_ID = "extra_conference_id";
    /**
     * Action for call-state broadcasts sent from the signalling message handler. Each broadcast
     * sets the app's own package, so only receivers inside this app get it.
     */
    private static final String ACTION_IM_SEND = "action_im_send";

    private static final String EXTRA_START_FROM_FLOATING_WINDOW = "extra_start_from_floating_window";    //从悬浮窗口开始呼叫

    /**
     * Passed with TEST_SIMULATE_MESSAGE_ACCEPT on launches from telCall, call, beCall and
     * groupCall, but not from fixBeGroupCall.
     */
    private static final String EXTRA_TEST_SIMULATE_MESSAGE_TYPE = "extra_test_simulate_message_type";
    private static final int TEST_SIMULATE_MESSAGE_ACCEPT = 1;
    private static final int TEST_SIMULATE_MESSAGE_REJECT = 2;

    /**
     * App key for most user lookups in this class. It is assigned outside this class and read at
     * each lookup, so it has to be set before any call is placed.
     */
    public static String CALLBEAN_S_APPKEY;
    /**
     * Extra holding the dialled number as digits only, with dashes removed. Only telCall sends it.
     */
    private static final String EXTRA_TEL = "extra_tel";

    /**
     * Extra holding the list of alternative-line labels for the call activity. The list may be
     * empty.
     */
    private static final String EXTRA_TELS = "extra_tels";

    /**
     * Session id of the most recent call. It is a chat sid from call or beCall, a group id from
     * groupCall, or the message session of an incoming group invite. sendIm, the eight-argument
     * sendGroupIm, the single-chat and member-add relays, and fixBeGroupCall's history record all
     * read it, so their target depends on which of those ran last.
     */
    private String mSid;

    /**
     * Peer uid of the most recent one-to-one call. The single-chat relay falls back to it when the
     * payload cannot be parsed.
     */
    private String mUid;

    /**
     * Application context. Starting an activity from it needs FLAG_ACTIVITY_NEW_TASK, which is why
     * every launch in this class adds that flag.
     */
    private Context context;


    private CallBean(Context context) {

        try {

            this.context = context;

            // A registration failure is only logged. The instance is still kept and returned, but
            // it then receives no events.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }


    }

    /**
     * Creates the instance on first use from ConnectApplication's context and returns that same
     * instance afterwards.
     */
    public static CallBean getInstance() {

        if (callBean == null) {
            callBean = new CallBean(ConnectApplication.getAppContext());
        }

        return callBean;
    }

    /**
     * Runs on the main thread and relays a one-to-one signalling string through ChatBean on the
     * session mSid. When the string parses into a payload, it goes to the payload's toJid with the
     * payload's messageType. When Gson yields null, for example on empty input, it goes to mUid
     * with no type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GNetTangEvent.SingleChatEvent event) {
        Gson gson = new Gson();
        IMMessage.ElementMideaCall elementMideaCall = gson.fromJson(event.getStr(), IMMessage.ElementMideaCall.class);
        if (elementMideaCall != null) {
            ChatBean.getInstance().chatMideaCallMessage(mSid, elementMideaCall.toJid, event.getStr(), elementMideaCall.messageType);
        } else {
            ChatBean.getInstance().chatMideaCallMessage(mSid, mUid, event.getStr(), null);
        }

    }


    /**
     * Relays a group signalling string on the payload's own groupJid and toJid instead of mSid. A
     * string that parses to null is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GNetTangEvent.GroupChatEvent event) {

        Gson gson = new Gson();
        IMMessage.ElementMideaCall elementMideaCall = gson.fromJson(event.getStr(), IMMessage.ElementMideaCall.class);
        if(elementMideaCall!=null){
            ChatBean.getInstance().chatMideaCallMessage(elementMideaCall.groupJid, elementMideaCall.toJid, event.getStr(), elementMideaCall.messageType);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GNetTangEvent.GroupMemberAddEvent event) {

        Gson gson = new Gson();
        IMMessage.ElementMideaCall elementMideaCall = gson.fromJson(event.getStr(), IMMessage.ElementMideaCall.class);

        String conference_id = elementMideaCall.conferenceId;
        String sendJid = elementMideaCall.sendId;
        String toJid = elementMideaCall.peerJid;
        String groupCall = elementMideaCall.groupCall;
        String groupJid = elementMideaCall.groupJid;
        String groupName = elementMideaCall.groupName;
        String callJidArray = elementMideaCall.callJidArray;
        String addJidArray = elementMideaCall.addJidArray;
        String nowJid = MapSDK.getUid();
        // A non-empty addJidArray means members were being added during a call. That is refused
        // with a toast and nothing is relayed. Otherwise the string is relayed with mSid as both
        // the session and the peer.
        if (!TextUtils.isEmpty(addJidArray)) { // 通话中不支持添加成员
            ToastBean.getInstance().showToast(R.string.mc_call_cannot_add_member);
        } else {
            ChatBean.getInstance().chatMideaCallMessage(mSid, mSid, event.getStr(), elementMideaCall.messageType);
        }


    }

    /**
     * Whatever the payload holds, this handler ends by showing the cannot-add-member toast, and
     * nothing is relayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GNetTangEvent.SingleChangeGroupEvent event) {
        Gson gson = new Gson();
        IMMessage.ElementMideaCall elementMideaCall = gson.fromJson(event.getStr(), IMMessage.ElementMideaCall.class);

        String conference_id = elementMideaCall.conferenceId;
        String messageType = elementMideaCall.messageType;
        String sendJid = elementMideaCall.sendId;
        String describe = elementMideaCall.describe;
        String toJid = elementMideaCall.peerJid;
        String groupCall = elementMideaCall.groupCall;
        String groupJid = elementMideaCall.groupJid;
        String groupName = elementMideaCall.groupName;
        String callJidArray = elementMideaCall.callJidArray;
        String addJidArray = elementMideaCall.addJidArray;
        String nowJid = MapSDK.getUid();
        OrganizationUser organizationUser = OrganizationUserDao.getInstance().searchUserByUid(nowJid, CALLBEAN_S_APPKEY);
        // The display name falls back to the raw uid when no local record exists for the current
        // user.
        String cn = organizationUser != null ? organizationUser.getCn() : nowJid;
        // getDiscussionName needs the split uid array, so a null callJidArray skips that lookup.
        if (callJidArray != null) {
            String[] split = callJidArray.split(",");

            String discussionName = getDiscussionName(split);
        }

        ToastBean.getInstance().showToast(R.string.mc_call_cannot_add_member);
    }


    /**
     * Handles incoming call signalling messages. ThreadMode.BACKGROUND keeps the database and user
     * lookups off the main thread when the event is posted from there. The body is JSON parsed
     * into the call payload, and messageType picks the reaction: "0" starts incoming-call
     * handling, "3" and "2" broadcast ACTION_IM_SEND, and any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MideaCallMessageEvent event) {

        IMMessage imMessage  = event.getMessage();
        imMessage.serial();
        if(imMessage.getBody() != null){
            Gson gson = new Gson();
            IMMessage.ElementMideaCall elementMideaCall = gson.fromJson(imMessage.getBody(),IMMessage.ElementMideaCall.class);
            if(elementMideaCall!= null){
                // Current time in seconds from SystemUtil.getWebsiteDatetime(). The send methods
                // here write sendTime with the same division, so both sides of the comparison
                // below are in seconds.
                long nTime = SystemUtil.getWebsiteDatetime() / 1000;

                // Messages sent by this device's own user come back here as well. They are ignored
                // so a caller does not react to its own invite.
                if(TextUtils.equals(elementMideaCall.sendId, MapSDK.getUid())){
                    return;
                }
                String messageType = elementMideaCall.messageType;
                // sendTime arrives as a string and is parsed as a whole number of seconds.
                long  sTime  = Long.valueOf(elementMideaCall.sendTime);
                MLog.i("time", "nTime:" + nTime + "   sTime" + sTime);

                String conference_id = elementMideaCall.conferenceId;
                String sendJid = elementMideaCall.sendId;
                String toJid = elementMideaCall.peerJid;
                String groupCall = elementMideaCall.groupCall;
                String groupName = elementMideaCall.groupName;
                String callJidArray = elementMideaCall.callJidArray;
                String addJidArray = elementMideaCall.addJidArray;
                String nowJid  = MapSDK.getUid();
                OrganizationUser organizationUser = SessionBean.getInstance().getUser(nowJid, CALLBEAN_S_APPKEY);
                String cn = organizationUser.getCn();
                // An invite is acted on only when its send time lies less than 65 seconds before
                // or after now. Older or future-dated invites are dropped silently. For example,
                // nTime 1000 and sTime 940 give c = 60, which is handled, while sTime 930 gives c
                // = 70, which is ignored. A null groupCall marks a one-to-one invite, which goes
                // to beCall.
                if (messageType.equals("0")) {
                    if (groupCall == null) {
                        long c = nTime - sTime;
                        if (-65 < c && c < 65) {
                            beCall(elementMideaCall.sendId, elementMideaCall.conferenceId);
                        }
                    } else {
                        long c = nTime - sTime;
                        if (-65 < c && c < 65) {
                            //多人
                            if (TextUtils.equals(toJid, nowJid)) {
                                Intent intent = new Intent(ACTION_IM_SEND);
                                // setPackage confines delivery of the broadcast to this app's own
                                // receivers.
                                intent.setPackage(context.getPackageName());
                                intent.putExtra("groupCall", groupCall);
                                intent.putExtra("sendJid", sendJid);
                                intent.putExtra("changeGroup", "changeGroup");
                                CallParams callParams = new CallParams();
                                UserEntity Myself = new UserEntity(nowJid, UserType.Recipient, cn, null, UserStatus.UserStatus_NotJoined);
                                callParams.mySelf = Myself;
                                callParams.peer = null;
                                GroupEntity groupEntity = new GroupEntity();
                                callParams.group = groupEntity;
                                // The group id and mSid both take the message's session id, so
                                // later relays that read mSid target this session.
                                groupEntity.setGroupId(imMessage.getSId());
                                mSid = imMessage.getSId();
                                groupEntity.setGroupName(groupName);
                                // Numeric entries are treated as phone numbers: the entity id
                                // becomes "(" + 86 + ")" plus the digits, and the digits are also
                                // kept separately, as in telCall. Other entries are uids resolved
                                // to a display name, falling back to the uid. For example,
                                // "u1,12345" yields u1 with its name and "(86)12345".
                                String[] sourceStrArray = callJidArray.split(",");
                                ArrayList<UserEntity> userEntities = new ArrayList<>();
                                for (String aSourceStrArray : sourceStrArray) {
                                    if (!SystemUtil.isNumeric(aSourceStrArray)) {
                                        OrganizationUser member = SessionBean.getInstance().getUser(aSourceStrArray, CALLBEAN_S_APPKEY);
                                        UserEntity entity = new UserEntity(aSourceStrArray, UserType.Recipient, member != null ? member.getCn() : aSourceStrArray, null, UserStatus.UserStatus_NotJoined);
                                        userEntities.add(entity);
                                    } else {
                                        UserEntity entity = new UserEntity("(" + 86 + ")" + (aSourceStrArray), aSourceStrArray, UserType.Recipient, aSourceStrArray, null, UserStatus.UserStatus_NotJoined);
                                        userEntities.add(entity);
                                    }
                                }
                                groupEntity.setParticipants(userEntities);
                                String str = gson.toJson(callParams);
                                intent.putExtra("groupJson", str);
                                context.sendBroadcast(intent);
                            } else {
                                beGroupCall(conference_id, imMessage.getSId(), callJidArray, sendJid);
                            }
                        }
                    }
                } else if (messageType.equals("3")) {
                    // 其他端响应，拒绝

                    Intent intent = new Intent(ACTION_IM_SEND);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("sendJid", sendJid);
                    context.sendBroadcast(intent);
                } else if (messageType.equals("2")) {
                    // 其他端已接听，该端自动拒绝
                    Intent intent = new Intent(ACTION_IM_SEND);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("sendJid", sendJid);
                    if (!TextUtils.isEmpty(groupCall)) {
                        intent.putExtra("groupCall", groupCall);
                        context.sendBroadcast(intent);
                    }
                    context.sendBroadcast(intent);
                }
            }
        }

    }



    // 拨打手机
    public void telCall(final String tel, final String bareNickname) {

        // Places a call to a phone number. Observable.empty() completes at once on the appPool
        // thread, so the doOnTerminate action is how this block runs there instead of on the
        // caller's thread. A loading dialog is shown first, and every branch posts hideLoading.
        // The call activity launches only when the network is available and getCallState() returns
        // 0. Otherwise the user gets a network-failure or busy toast.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {

                EventBus.getDefault().post(ShowLoadingDialogEvent.showUncancelLoading());


                if (NetWorkUtil.isNetworkAvailable(ConnectApplication.getAppContext())) {
                    if (ConnectApplication.getInstance().getCallState() == 0){
                        String nowJid = MapSDK.getUid();
                        OrganizationUser organizationUser = OrganizationUserDao.getInstance().searchUserByUid(nowJid, CALLBEAN_S_APPKEY);
                        // The name falls back to the user's own uid when the record or its cn is
                        // missing. The department falls back the same way when the department name
                        // is empty.
                        String cn;
                        if (organizationUser != null && organizationUser.getCn() != null) {
                            cn = organizationUser.getCn();
                        } else {
                            cn = nowJid;
                        }
                        String department;
                        if (organizationUser != null && !TextUtils.isEmpty(organizationUser.getDepartmentname())) {
                            department = organizationUser.getDepartmentname();
                        } else {
                            department = nowJid;
                        }
                        CallParams callParams = new CallParams();
                        // Dashes are stripped so the peer gets a plain digit string. For example,
                        // "12-34" becomes "1234" and the peer id becomes "(86)1234".
                        String encodeSIP = tel.replace("-", "");
                        UserEntity Myself = new UserEntity(nowJid, UserType.Originator, cn, null, UserStatus.UserStatus_NotJoined, department);
                        callParams.mySelf = Myself;
                        UserEntity peer = new UserEntity("(" + 86 + ")" + encodeSIP, encodeSIP, UserType.Recipient, bareNickname, null, UserStatus.UserStatus_NotJoined);
                        callParams.peer = peer;
                        EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                        Gson gson = new Gson();
                        String json = gson.toJson(callParams);
                        ArrayList<String> list = new ArrayList<>();
                        // The switch-to-own-mobile entry uses the user's own mobile when known,
                        // and falls back to the dialled number only when there is no record or no
                        // mobile. Here the labels are inline text, not string resources as in the
                        // other methods.
                        String tels = tel;
                        if (organizationUser != null && organizationUser.getMobile() != null) {
                            tels = organizationUser.getMobile();
                        }
                        if (!TextUtils.isEmpty(tels)) {
                            list.add("切换到自己的手机:" + tels);
                        }
                        if (organizationUser != null && !TextUtils.isEmpty(organizationUser.getTelephonenumber())) {
                            String dest = "切换到自己的座机:" + organizationUser.getTelephonenumber();
                            list.add(dest);
                        }


                        Intent intent = new Intent();

                        // The call screen is addressed through a ComponentName built from a
                        // class-name string in this app's package. EXTRA carries the JSON,
                        // EXTRA_TELS the line labels and EXTRA_TEL the digits.
                        ComponentName comp = new ComponentName(context, "com.tang.gnettangsdkui.activity.CallActivity");
                        intent.putExtra(EXTRA, json);
                        intent.putExtra(EXTRA_TEST_SIMULATE_MESSAGE_TYPE, TEST_SIMULATE_MESSAGE_ACCEPT);
                        intent.putExtra(EXTRA_TELS, list);
                        intent.putExtra(EXTRA_TEL, encodeSIP);
                        intent.putExtra(EXTRA_ENABLE_SPECIAL_LINE, UserAppAccessBean.getInstance().hasMX_PHONE_DDN());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);
                        context.startActivity(intent);
                        // The history record is saved after the activity has started, and a failed
                        // save is only printed, so the call goes ahead either way. The record is
                        // keyed by dialled number, for example "service_no_1234".
                        try {
                            CallMessage item = new CallMessage();
                            item.setFId(nowJid);
                            item.setFName(bareNickname);
                            item.setTel(encodeSIP);
                            item.setSId("service_no_" + encodeSIP);
                            item.setTimestamp(IMTime.currentTimeMillis());
                            new CallMessageDao().save(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                        ToastBean.getInstance().showToast(R.string.mc_dialed_busy_call_state);
                    }
                }else {
                    EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                    ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_network_fail);
                    EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                }



            }
        }).subscribe();





    }

    // 拨打电话
    public void call(final String toUid) {

        // Starts a one-to-one app call to toUid on appPool, in the same way as telCall. mSid is
        // set to the chat session between toUid and this user, and mUid to toUid, before the
        // network and call-state checks, so both change even when no call starts.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {

                EventBus.getDefault().post(ShowLoadingDialogEvent.showUncancelLoading());

                mSid = MIMClient.getManager(SidManager.class).getChatSid(toUid,  MapSDK.getUid());

                mUid = toUid;

                if (NetWorkUtil.isNetworkAvailable(ConnectApplication.getAppContext())) {
                    if (ConnectApplication.getInstance().getCallState() == 0){
                        String nowJid = MapSDK.getUid();


                        OrganizationUser organizationUser = SessionBean.getInstance().getUser(nowJid, CALLBEAN_S_APPKEY);
                        String cn = organizationUser.getCn();
                        String department = organizationUser.getDepartmentname();

                        OrganizationUser peerUser = SessionBean.getInstance().getUser(toUid, CALLBEAN_S_APPKEY);
                        String peerName = peerUser.getCn();

                        CallParams callParams = new CallParams();
                        UserEntity Myself = new UserEntity(nowJid, UserType.Originator, cn, null, UserStatus.UserStatus_NotJoined, department);
                        callParams.mySelf = Myself;
                        UserEntity peer = new UserEntity(toUid, UserType.Recipient, peerName, null, UserStatus.UserStatus_NotJoined);

                        callParams.peer = peer;
                        EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                        Gson gson = new Gson();
                        String json = gson.toJson(callParams);
                        // Alternative lines are listed in a fixed order: peer mobile, peer desk
                        // phone, own mobile, own desk phone. Each is added only when non-empty.
                        ArrayList<String> list = new ArrayList<>();
                        if (!TextUtils.isEmpty(peerUser.getMobile())) {
                            String dest = context.getString(R.string.call_other_cellphone, peerUser.getMobile());
                            list.add(dest);
                        }
                        if (!TextUtils.isEmpty(peerUser.getTelephonenumber())) {
                            String dest = context.getString(R.string.call_other_telephone, peerUser.getTelephonenumber());
                            list.add(dest);

                        }
                        if (!TextUtils.isEmpty(organizationUser.getMobile())) {
                            String dest = context.getString(R.string.switch_to_cellphone, organizationUser.getMobile());
                            list.add(dest);
                        }
                        if (!TextUtils.isEmpty(organizationUser.getTelephonenumber())) {
                            String dest = context.getString(R.string.switch_to_telephone, organizationUser.getTelephonenumber());
                            list.add(dest);
                        }
                        Intent intent = new Intent();

                        ComponentName comp = new ComponentName(context, "com.tang.gnettangsdkui.activity.CallActivity");
                        intent.putExtra(EXTRA, json);
                        intent.putExtra(EXTRA_TEST_SIMULATE_MESSAGE_TYPE, TEST_SIMULATE_MESSAGE_ACCEPT);
                        intent.putExtra(EXTRA_TELS, list);
                        intent.putExtra(EXTRA_ENABLE_SPECIAL_LINE, UserAppAccessBean.getInstance().hasMX_PHONE_DDN());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);
                        context.startActivity(intent);
                        // The history record runs from this user to toUid, under the chat session
                        // mSid.
                        try {
                            CallMessage item = new CallMessage();
                            item.setFId(nowJid);
                            item.setSId(mSid);
                            item.setToId(toUid);
                            item.setTimestamp(IMTime.currentTimeMillis());

                            new CallMessageDao().save(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                        ToastBean.getInstance().showToast(R.string.mc_dialed_busy_call_state);
                    }
                }else{
                    ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_network_fail);
                    EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                }


            }
        }).subscribe();




    }

    /**
     * Answers an incoming one-to-one invite from toJid for the given conference. The roles are the
     * reverse of call(): this user is the Recipient, the peer is the Originator, and the
     * conference id goes to the call activity. mSid and mUid switch to the caller's chat session
     * so a busy reply reaches it. Names fall back from cn to uid to an empty string when a record
     * or field is missing.
     */
    public void beCall(final String toJid, final String conference_id) {

        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {

                mSid = MIMClient.getManager(SidManager.class).getChatSid(toJid,  MapSDK.getUid());

                mUid = toJid;

                if (NetWorkUtil.isNetworkAvailable(ConnectApplication.getAppContext())) {

                    if (ConnectApplication.getInstance().getCallState() == 0){
                        String nowJid = MapSDK.getUid();

                        // This user's record is looked up under MIMClient.getAppKey(), while the
                        // caller's record is looked up under CALLBEAN_S_APPKEY.
                        OrganizationUser organizationUser = OrganizationUserDao.getInstance().searchUserByUid(nowJid, MIMClient.getAppKey());
                        String cn = "";
                        if (organizationUser != null) {
                            if (!TextUtils.isEmpty(organizationUser.getCn())) {
                                cn = organizationUser.getCn();
                            } else {
                                cn = organizationUser.getUid();
                            }
                        }
                        String department = organizationUser != null ? organizationUser.getDepartmentname() : "";

                        OrganizationUser peerUser = OrganizationUserDao.getInstance().searchUserByUid(toJid, CALLBEAN_S_APPKEY);
                        String peerName = "";
                        if (peerUser != null) {
                            if (!TextUtils.isEmpty(peerUser.getCn())) {
                                peerName = peerUser.getCn();
                            } else {
                                peerName = peerUser.getUid();
                            }
                        }
                        CallParams callParams = new CallParams();
                        UserEntity Myself = new UserEntity(nowJid, UserType.Recipient, cn, null, UserStatus.UserStatus_NotJoined, department);
                        callParams.mySelf = Myself;
                        UserEntity peer = new UserEntity(toJid, UserType.Originator, peerName, null, UserStatus.UserStatus_NotJoined);
                        callParams.peer = peer;
                        Gson gson = new Gson();
                        String json = gson.toJson(callParams);

                        ArrayList<String> list = new ArrayList<>();
                        if (peerUser != null && !TextUtils.isEmpty(peerUser.getMobile())) {
                            String dest = context.getString(R.string.call_other_cellphone, peerUser.getMobile());
                            list.add(dest);
                        }
                        if (peerUser != null && !TextUtils.isEmpty(peerUser.getTelephonenumber())) {
                            String dest = context.getString(R.string.call_other_telephone, peerUser.getTelephonenumber());
                            list.add(dest);
                        }
                        if (organizationUser != null && !TextUtils.isEmpty(organizationUser.getMobile())) {
                            String dest = context.getString(R.string.switch_to_cellphone, organizationUser.getMobile());
                            list.add(dest);
                        }
                        if (organizationUser != null && !TextUtils.isEmpty(organizationUser.getTelephonenumber())) {
                            String dest = context.getString(R.string.switch_to_telephone, organizationUser.getTelephonenumber());
                            list.add(dest);
                        }

                        Intent intent = new Intent();

                        ComponentName comp = new ComponentName(context, "com.tang.gnettangsdkui.activity.CallActivity");
                        intent.putExtra(EXTRA, json);
                        intent.putExtra(EXTRA_TEST_SIMULATE_MESSAGE_TYPE, TEST_SIMULATE_MESSAGE_ACCEPT);
                        intent.putExtra(EXTRA_TELS, list);
                        intent.putExtra(EXTRA_CONFERENCE_ID, conference_id);
                        intent.putExtra(EXTRA_ENABLE_SPECIAL_LINE, UserAppAccessBean.getInstance().hasMX_PHONE_DDN());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);
                        context.startActivity(intent);

                        try {
                            CallMessage item = new CallMessage();
                            // The record runs from the caller to this user, the mirror image of
                            // the one call() saves.
                            item.setFId(toJid);
                            item.setSId(mSid);
                            item.setToId(nowJid);
                            item.setTimestamp(IMTime.currentTimeMillis());

                            new CallMessageDao().save(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When another call is active, the caller is sent a type "5" message with
                        // the busy text through sendIm, which uses the mSid set above.
                        ToastBean.getInstance().showToast(R.string.calling_cannot_dial);
                        sendIm(context.getString(R.string.mc_dialed_busy_state), "5", toJid);
                    }
                } else {
                    ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_network_fail);
                    EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                }


            }
        }).subscribe();


    }

    /**
     * Starts a group call to the uids in id, using the group id bareJid for both the group entity
     * and mSid. After launching the call activity, it sends a type "1" group message carrying the
     * comma-joined uid list. The caller is the Originator, every listed uid is a Recipient, and
     * there is no single peer.
     */
    public void groupCall(final String[] id, final String bareJid) {

        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {

                EventBus.getDefault().post(ShowLoadingDialogEvent.showUncancelLoading());

                // The new group's id becomes mSid. sendGroupIm is given it as both the session and
                // the peer.
                mSid = bareJid;

                if (NetWorkUtil.isNetworkAvailable(ConnectApplication.getAppContext())) {

                    if (ConnectApplication.getInstance().getCallState() == 0){
                        String nowJid = MapSDK.getUid();

                        OrganizationUser organizationUser = OrganizationUserDao.getInstance().searchUserByUid(nowJid, CALLBEAN_S_APPKEY);
                        String cn = organizationUser.getCn();
                        String department = organizationUser.getDepartmentname();
                        CallParams callParams = new CallParams();
                        UserEntity Myself = new UserEntity(nowJid, UserType.Originator, cn, null, UserStatus.UserStatus_NotJoined, department);
                        callParams.mySelf = Myself;
                        callParams.peer = null;
                        GroupEntity groupEntity = new GroupEntity();
                        groupEntity.setGroupId(bareJid);
                        // The group is named after the caller's own display name.
                        groupEntity.setGroupName(cn);
                        StringBuilder builder = new StringBuilder();
                        ArrayList<UserEntity> userEntities = new ArrayList<>();

                        // Each uid is looked up once. Its name, or the uid when unknown, goes into
                        // a participant entity, and the uid goes into the comma-joined list. The
                        // trailing comma is then removed: ["a","b"] builds "a,b," and ends as
                        // "a,b".
                        for (String aId : id) {
                            builder.append(aId);
                            builder.append(",");
                            OrganizationUser organization = OrganizationUserDao.getInstance().searchUserByUid(aId, CALLBEAN_S_APPKEY);
                            UserEntity userEntity = new UserEntity(aId, UserType.Recipient, organization != null ? organization.getCn() : aId, null, UserStatus.UserStatus_NotJoined);
                            userEntities.add(userEntity);
                        }
                        if (builder.charAt(builder.length() - 1) == ',') {
                            builder = builder.deleteCharAt(builder.length() - 1);
                        }
                        groupEntity.setParticipants(userEntities);

                        callParams.group = groupEntity;
                        Gson gson = new Gson();
                        String json = gson.toJson(callParams);
                        ArrayList<String> list = new ArrayList<>();


                        // The loading dialog is hidden before the activity is launched.
                        EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());

                        if (!TextUtils.isEmpty(organizationUser.getMobile())) {
                            String dest = context.getString(R.string.switch_to_cellphone, organizationUser.getMobile());
                            list.add(dest);
                        }
                        if (!TextUtils.isEmpty(organizationUser.getTelephonenumber())) {
                            String dest = context.getString(R.string.switch_to_telephone, organizationUser.getTelephonenumber());
                            list.add(dest);
                        }
                        Intent intent = new Intent();

                        ComponentName comp = new ComponentName(context, "com.tang.gnettangsdkui.activity.CallActivity");
                        intent.putExtra(EXTRA, json);
                        intent.putExtra(EXTRA_TEST_SIMULATE_MESSAGE_TYPE, TEST_SIMULATE_MESSAGE_ACCEPT);
                        intent.putExtra(EXTRA_TELS, list);
                        intent.putExtra(EXTRA_ENABLE_SPECIAL_LINE, UserAppAccessBean.getInstance().hasMX_PHONE_DDN());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(comp);

                        context.startActivity(intent);
                        // The invitation is sent after startActivity, and sendGroupIm schedules it
                        // on the pool again through its own Observable.
                        sendGroupIm("1", bareJid, context.getString(R.string.mc_create_group_call), builder.toString());

                        try {
                            CallMessage item = new CallMessage();
                            item.setFId(nowJid);
                            item.setSId(mSid);
                            item.setTimestamp(IMTime.currentTimeMillis());

                            new CallMessageDao().save(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                        ToastBean.getInstance().showToast(R.string.calling_cannot_dial);
                    }
                }else {
                    ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_network_fail);
                    EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                }




            }
        }).subscribe();

    }

    /**
     * Handles an incoming group invite. The sender is appended to the member list when the string
     * does not already contain it. The combined list goes to CommonApplication.preLoadUsers, and
     * fixBeGroupCall runs only on success; a failure is only logged, and then no call screen
     * appears. For example, "a,b" with sender "c" becomes "a,b,c", "a,b," also becomes "a,b,c",
     * and "a,c" stays unchanged.
     */
    public void beGroupCall(final String conference_id, final String mid, final String callJidArray, final String sendJid) {
        String[] callUserIds;

        StringBuilder uids = new StringBuilder(callJidArray);
        // With an empty callJidArray the sender is not appended, so callUserIds is a single empty
        // string.
        if (!TextUtils.isEmpty(callJidArray)) {
            if (!callJidArray.contains(sendJid)) {
                if (!callJidArray.endsWith(",")) {
                    uids.append(",");
                }
                uids.append(sendJid);
            }
        }
        callUserIds = uids.toString().split(",");


        CommonApplication.getApp().preLoadUsers(callUserIds).subscribe(new OrgObserver<List<OrganizationUser>>(context) {
            @Override
            public void onSuccess(List<OrganizationUser> organizationUsers) throws Exception {
                // fixBeGroupCall receives the original callJidArray. The sender is preloaded, but
                // the sender is not added as a participant.
                fixBeGroupCall(conference_id, mid, callJidArray, sendJid);
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }
        });



    }

    /**
     * Builds and launches the group call screen for an invite once its users have been preloaded.
     * The group id is the inviting message's session, mid, and the group name is the sender's
     * display name. When another call is active, nothing is launched and a busy reply is sent
     * instead. Unlike the other launches, this one adds no test-simulate extra.
     */
    private void fixBeGroupCall(final String conference_id, final String mid, final String callJidArray, final String sendJid) {


        if (NetWorkUtil.isNetworkAvailable(ConnectApplication.getAppContext())) {

            if (ConnectApplication.getInstance().getCallState() == 0){

                OrganizationUser sendUser = OrgDaoFactory.getUserDao(ConnectApplication.getAppContext()).searchUserByUid(sendJid, CALLBEAN_S_APPKEY);
                String name = sendUser.getCn();

                String nowJid = MapSDK.getUid();
                OrganizationUser organizationUser = OrgDaoFactory.getUserDao(ConnectApplication.getAppContext()).searchUserByUid(nowJid, CALLBEAN_S_APPKEY);
                String cn = organizationUser.getCn();
                String department = organizationUser.getDepartmentname();
                CallParams callParams = new CallParams();
                UserEntity Myself = new UserEntity(nowJid, UserType.Recipient, cn, null, UserStatus.UserStatus_NotJoined, department);
                callParams.mySelf = Myself;
                callParams.peer = null;
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setGroupId(mid);
                groupEntity.setGroupName(name);
                // Participants come only from callJidArray. The sender appears as the group title,
                // not as a member.
                String[] id = callJidArray.split(",");

                ArrayList<UserEntity> userEntities = new ArrayList<>();
                for (String aId : id) {
                    OrganizationUser organization = OrgDaoFactory.getUserDao(ConnectApplication.getAppContext()).searchUserByUid(aId, CALLBEAN_S_APPKEY);
                    // A participant's name falls back to the uid when there is no record or no cn.
                    String nickname = aId;
                    if (organization != null && organization.getCn() != null) {
                        nickname = organization.getCn();
                    }
                    UserEntity userEntity = new UserEntity(aId, UserType.Recipient, nickname, null, UserStatus.UserStatus_NotJoined);
                    userEntities.add(userEntity);
                }
                groupEntity.setParticipants(userEntities);

                callParams.group = groupEntity;
                Gson gson = new Gson();
                String json = gson.toJson(callParams);
                ArrayList<String> list = new ArrayList<>();
                if (!TextUtils.isEmpty(organizationUser.getMobile())) {
                    String dest = context.getString(R.string.switch_to_cellphone, organizationUser.getMobile());
                    list.add(dest);
                }
                if (!TextUtils.isEmpty(organizationUser.getTelephonenumber())) {
                    String dest = context.getString(R.string.switch_to_telephone, organizationUser.getTelephonenumber());
                    list.add(dest);
                }
                Intent intent = new Intent();

                ComponentName comp = new ComponentName(context, "com.tang.gnettangsdkui.activity.CallActivity");
                intent.putExtra(EXTRA, json);
                intent.putExtra(EXTRA_TELS, list);
                intent.putExtra(EXTRA_ENABLE_SPECIAL_LINE, UserAppAccessBean.getInstance().hasMX_PHONE_DDN());
                intent.putExtra(EXTRA_CONFERENCE_ID, conference_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(comp);
                context.startActivity(intent);

                try {
                    CallMessage item = new CallMessage();

                    // This record carries only mSid and a timestamp, with no sender or receiver
                    // ids.
                    item.setSId(mSid);
                    item.setTimestamp(IMTime.currentTimeMillis());

                    new CallMessageDao().save(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // When busy, a type "5" group reply goes back to the inviting group session with
                // the original member list.
                sendGroupIm("5", mid, context.getString(R.string.mc_dialed_busy_state), callJidArray);
            }

        } else {
            ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_network_fail);
            EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
        }


    }

    /**
     * Sends a one-to-one signalling message on the caller's thread. The payload holds messageType,
     * describe, sendJid, and sendTime in whole seconds as a string, the same format the message
     * handler parses. It goes out on mSid to peerJid, so mSid must already name the session with
     * peerJid. Errors are printed and dropped.
     */
    void sendIm(final String describe, final String type, final String peerJid) {


        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("messageType", type);
            jsonObject.put("describe", describe);
            jsonObject.put("sendJid", MapSDK.getUid());
            jsonObject.put("sendTime", SystemUtil.getWebsiteDatetime() / 1000 + "");
            ChatBean.getInstance().chatMideaCallMessage(mSid, peerJid, jsonObject.toString() , type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The group message is sent on the app pool. groupJid is not written into the payload; it is
     * used as both the session and the peer.
     */
    void sendGroupIm(final String type, final String groupJid, final String info, final String callJidArray) {


        // groupCall "1" marks the payload as a group message. The receiving handler takes its
        // group branch whenever groupCall is non-null.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("messageType", type);
                    jsonObject.put("describe", info);
                    jsonObject.put("sendJid", MapSDK.getUid());
                    jsonObject.put("callJidArray", callJidArray);
                    jsonObject.put("groupCall", "1");
                    jsonObject.put("callJidArray", callJidArray);
                    jsonObject.put("sendTime", SystemUtil.getWebsiteDatetime() / 1000 + "");
                    ChatBean.getInstance().chatMideaCallMessage(groupJid, groupJid , jsonObject.toString() , type);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribe();

    }

    /**
     * Sends a group signalling message whose payload, unlike the four-argument form, also carries
     * conferenceId, groupJid and peerJid. It is routed on mSid as both the session and the peer,
     * so groupJid travels only inside the payload. It runs on the app pool, and errors are printed
     * and dropped.
     */
    void sendGroupIm(final String conference_id, final String callJidArray, final String type, final String groupJid, final String extraInfo, final String info, final String peerJid, final String extraData) {

        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("conferenceId", conference_id);
                    jsonObject.put("messageType", type);
                    jsonObject.put("describe", info);
                    jsonObject.put("sendJid", MapSDK.getUid());
                    jsonObject.put("callJidArray", callJidArray);
                    jsonObject.put("groupCall", "1");
                    jsonObject.put("groupJid", groupJid);
                    jsonObject.put("callJidArray", callJidArray);
                    jsonObject.put("sendTime", SystemUtil.getWebsiteDatetime() / 1000 + "");
                    jsonObject.put("peerJid",peerJid);

                    ChatBean.getInstance().chatMideaCallMessage(mSid, mSid , jsonObject.toString() , type);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribe();


    }

    /**
     * Builds a short display name for a set of uids. The names come from queryNamesForIds, are
     * sorted by the Hanyu pinyin of their first character, and are joined with commas until the
     * text passes 15 characters. For example, with "abc","def","ghi","jkl","mno" the lengths after
     * each step are 4, 8, 12 and 16, so the loop stops and returns "abc,def,ghi,jkl,". An
     * SQLException yields an empty string.
     */
    public String getDiscussionName(String[] ids) { // 此方法为一定长度之间数据库查询人员的名字
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String[] split = OrganizationUserDao.getInstance().queryNamesForIds(ids);
            Arrays.sort(split, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Only the first character decides the order. PinyinHelper returns null for a
                    // character that is not Chinese, which becomes an empty key, so such names
                    // sort before Chinese ones. Arrays.sort on objects is stable, so names with
                    // equal keys keep the query order.
                    char c1 = ((String) o1).charAt(0);
                    char c2 = ((String) o2).charAt(0);
                    return concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(c1)).compareTo(concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(c2)));
                }

                // Every reading of a character with several pronunciations is appended in turn, so
                // the key is all readings joined together.
                private String concatPinyinStringArray(String[] pinyinArray) {
                    StringBuffer pinyinStr = new StringBuffer();
                    if ((pinyinArray != null) && (pinyinArray.length > 0) && pinyinStr.length() <= 15)
                        for (int i = 0; i < pinyinArray.length; i++) {
                            pinyinStr.append(pinyinArray[i]);
                        }
                    return pinyinStr.toString();
                }
            });
            for (int j = 0; j < split.length && stringBuilder.length() <= 15; j++) {
                stringBuilder.append(split[j]);
                if (j != split.length - 1)
                    stringBuilder.append(",");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();

    }

    /**
     * Uses the default thread mode, so it runs on the posting thread. It turns a member selection
     * into a group call: it names the group with getDiscussionName, shows a loading dialog, and
     * creates the group through SyncImBean.createGroup. On a non-null team it starts groupCall
     * with the team id, which hides the dialog itself. On null it only hides the dialog.
     */
    @Subscribe
    public void onEvent(SelectGroupCallEvent event) {

        List<UserIdentifierInfo> groupCallMemberList = event.getGroupCallMemberList();

        final String[] uids = UserIdentifierInfo.list2Uids(groupCallMemberList);

        String discussionName = getDiscussionName(uids);

        EventBus.getDefault().post(ShowLoadingDialogEvent.showUncancelLoading());

        SyncImBean.createGroup(groupCallMemberList, GroupUtil.randomHeadPic(), MapSDK.getUid(),
                discussionName, new SyncImBean.Callback<TeamInfo>() {
            @Override
            public void call(TeamInfo team_id) {
                if (team_id != null) {
                    groupCall(uids, team_id.getTeam_id());
                } else {

                    EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
                }

            }
        });

    }


    /* 检测用户信息并且选择拨打方式弹窗 */
    public void beginCallWay(final Context context, String uid) {
        // Fetches a user's record from Organization and then offers a choice of call methods. Only
        // a BaseActivity context is handled; any other context returns at once with no feedback.
        // getUser runs on the io scheduler, because with two subscribeOn calls the one nearer the
        // source takes effect. bindToLifecycle ties the request to the activity, and onFinal hides
        // the loading dialog shown in doOnSubscribe.
        if (!(context instanceof BaseActivity)) {
            return;
        }
        final BaseActivity activity = (BaseActivity) context;

        Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(),uid,MapSDK.getBaseAppKey())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                activity.showLoading();
            }
        })
                .compose(activity.<OrganizationUser>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<OrganizationUser>(context) {

                    @Override
                    public void onSuccess(OrganizationUser organizationUser) throws Exception {
                        beginCallWay(activity,organizationUser);
                    }

                    @Override
                    public void onFinal() {
                        super.onFinal();
                        activity.hideLoading();
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Shows an action sheet of call methods for a user who has a mobile number, or a toast when
     * the mobile is empty. itemNames and itemFlags are parallel lists, so the clicked index maps
     * to the resource id used as its flag. The in-app option needs MX_PHONE_VOIP or MX_PHONE_DDN
     * and leads to call(). The normal-line option needs MX_PHONE_DIAL and dials the mobile through
     * AppUtil.doCallAction. With neither right, the sheet offers only cancel.
     */
    private void beginCallWay(final FragmentActivity context, @NonNull final OrganizationUser user) {
        final List<String> itemNames = new ArrayList<>();
        final List<Integer> itemFlags = new ArrayList<>();
        final String mobile = user.getMobile();

        if(!TextUtils.isEmpty(mobile)) {
            //voip与盟云电话
            if (UserAppAccessBean.getInstance().hasMX_PHONE_VOIP() || UserAppAccessBean.getInstance().hasMX_PHONE_DDN()) {
                // "tangsdk_call" is resolved by name at runtime, and getIdentifier returns 0 when
                // no such resource exists. The click handler resolves it the same way, so the
                // stored flag and the compared id match.
                int tangsdk_call = context.getResources().getIdentifier("tangsdk_call", "string", context.getPackageName());
                itemNames.add(context.getString(tangsdk_call));
                itemFlags.add(tangsdk_call);
            }

            //普通电话
            if (UserAppAccessBean.getInstance().hasMX_PHONE_DIAL()) {
                itemNames.add(context.getString(R.string.normal_line));
                itemFlags.add(R.string.normal_line);
            }

            ActionSheet.createBuilder(context, context.getSupportFragmentManager())
                    .setCancelButtonTitle(com.branoro.course.R.string.cancel).setOtherButtonTitles(itemNames.toArray(new String[]{}))
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                    final int tangsdk_call = context.getResources().getIdentifier("tangsdk_call", "string", context.getPackageName());
                    if (itemFlags.get(index) == tangsdk_call) {
                        call(user.getUid());
                    } else if (itemFlags.get(index) == R.string.normal_line) {
                        AppUtil.doCallAction(mobile, actionSheet.getContext());
                    }
                }
            }).build().show();
        }else {
            ToastBean.getInstance().showToast(com.branoro.wrap.R.string.phone_num_is_empty);
        }


    }
    /**
     * Opens GroupCallActivity with uid as the "sid" extra and is_remind set to true. NEW_TASK is
     * required because context is the application context.
     */
    public void selectGroupMember(String uid) {

        Intent intent = new Intent(context, GroupCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sid", uid);
        intent.putExtra("is_remind", true);
        context.startActivity(intent);

    }

}
