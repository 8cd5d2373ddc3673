/*
 * Builds the grid of extra chat actions and runs the one the user taps. onCreate reads the session
 * id, name, peer user id and app key from the fragment arguments. onCreateView then binds the
 * views, and afterViews loads the managers, the host ChatActivity and the cached team info.
 * afterViews also filters the action list by session type, user access flags and package name, and
 * hands it to the grid adapter. Taps go to click methods, several of which hide the host's panels,
 * ask for runtime permissions and start another screen for a result. onActivityResult turns those
 * results into file, location, image or video messages for the same session, and the group
 * video-conference path loads members off the main thread and applies size limits before calling
 * addMember.
 */
package com.branoro.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.LocationActivity;
import com.branoro.activity.OpenTeamWorkActivity;
import com.branoro.adapter.ChatAddGridAdapter;
import com.branoro.bean.CallBean;
import com.branoro.bean.ChatBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.SidType;
import com.branoro.luckymoney.activity.CreateActivity;
import com.branoro.luckymoney.type.LMType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.model.OrganizationUser;
import com.branoro.model.TeamMngExtra;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.type.ChatAddModelType;
import com.branoro.utils.AppUtil;
import com.branoro.videorecord.record.CameraActivity;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.aspectj.lang.annotation.Pointcut;
import org.reactivestreams.Subscription;

/**
 * Holds per-chat state read by every action and result handler: the session id, the other user's
 * id, the app key and the cached team info.
 */
@NBSInstrumented
public class ChatAddFragment extends McBaseFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * Session id of the open chat, from argument "mSid"; every session-type check and every
     * message sent from onActivityResult uses it.
     */
    public String mSid;

    /**
     * Id of the other user; clickPhone looks up this user's mobile number, and the contact video
     * conference pairs it with the current user.
     */
    public String mUid;
    /**
     * App key from argument "appkey", passed to the user lookup in clickPhone and to the
     * lucky-money screen as toAppKey.
     */
    String mAppkey;
    /**
     * Access flags of the current user, read once in afterViews to drop actions the user may not
     * use.
     */
    UserAppAccessBean userAppAccessBean;
    
    /**
     * Chat name, passed on when the team-work setup screen is opened.
     */
    String mName;

    public SidManager sidManager;

    GroupChatManager groupChatManager;

    public int avchatType = 1;

    /**
     * Team info read from the local store in afterViews; it stays null if that read throws, and
     * clickLuckyMoney and addConference read it for group chats.
     */
    TeamInfo teamInfo;

    /**
     * Host activity, cast in afterViews and used to hide its panels before leaving this grid;
     * cleared in onDestroy.
     */
    public ChatActivity chatActivity;

    /**
     * Action grid, filled by ButterKnife in onCreateView.
     */
    @BindView(R.id.chat_add_recycler)
    RecyclerView chat_add_recycler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.ChatAddFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_chat_add, container, false);
        // Binding has to come before afterViews, which sets the layout manager and adapter on
        // chat_add_recycler.
        ButterKnife.bind(this, rootView);
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ChatAddFragment");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Each key is read only if present, so a missing key leaves its field null, and a null
        // bundle leaves all four unset.
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("mSid")) {
                mSid = extras.getString("mSid");
            }

            if (extras.containsKey("mName")) {
                mName = extras.getString("mName");
            }

            if (extras.containsKey("mUid")) {
                mUid = extras.getString("mUid");
            }
            if (extras.containsKey("appkey")) {
                mAppkey=extras.getString("appkey");
            }
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops the reference to the host activity once the fragment is destroyed.
        chatActivity = null;
    }

    /**
     * Sets up the grid and decides which actions it shows. The list starts from getTypes and is
     * narrowed step by step. List.remove on an absent element does nothing, so the team-work
     * actions can safely be removed twice: once for a contact chat and again when team-zone access
     * is missing.
     */
    void afterViews() {
        sidManager = MIMClient.getManager(SidManager.class);
        groupChatManager = MIMClient.getManager(GroupChatManager.class);

        chatActivity = (ChatActivity) getActivity();

        userAppAccessBean = UserAppAccessBean.getInstance();

        // Four columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        chat_add_recycler.setLayoutManager(layoutManager);
        ChatAddGridAdapter chatAddGridAdapter = new ChatAddGridAdapter(getActivity());
        chat_add_recycler.setAdapter(chatAddGridAdapter);

        // A failed local read is only printed, leaving teamInfo unset.
        try {
            teamInfo = groupChatManager.getTeamInfoLocal(mSid);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<ChatAddModelType> chatAddModelTypes = getTypes();

        // One-to-one chats lose the team-work actions, and group chats lose PHONE, which dials the
        // single user mUid.
        if (sidManager.getType(mSid) == SidType.CONTACT) {
            chatAddModelTypes.remove(ChatAddModelType.TEAMNG_TASK);
            chatAddModelTypes.remove(ChatAddModelType.TEAMNG_SHARE);
        } else {
            chatAddModelTypes.remove(ChatAddModelType.PHONE);
        }

        // Each access flag the user lacks removes its matching action.
        if (!userAppAccessBean.hasFileAccess()) {
            chatAddModelTypes.remove(ChatAddModelType.FILE);
        }

        if (!userAppAccessBean.hasRedPackageAccess()) {
            chatAddModelTypes.remove(ChatAddModelType.LUCY_MONEY);
        }

        if (!userAppAccessBean.hasTeamZoneAccess()) {
            chatAddModelTypes.remove(ChatAddModelType.TEAMNG_TASK);
            chatAddModelTypes.remove(ChatAddModelType.TEAMNG_SHARE);
        }

        if (!userAppAccessBean.hasSmallVideoAccess()){
            chatAddModelTypes.remove(ChatAddModelType.SMALL_VIDEO);
        }

        if (!userAppAccessBean.hasSEND_LOCATION_IN_MAP()){
            chatAddModelTypes.remove(ChatAddModelType.LOCATION);
        }

        // Video conference is only offered in these packages
        if (getActivity().getPackageName().equals("com.branoro.mission.test")
                || getActivity().getPackageName().equals("com.branoro.connect")
                || getActivity().getPackageName().equals("com.drarezo.norinco.poc")){
            // Inside those packages the action still needs the phone-video access flag; any other
            // package drops it whatever the flags say.
            if (!userAppAccessBean.hasMX_PHONE_VIDEO()) {
                chatAddModelTypes.remove(ChatAddModelType.VIDEO_CONFERENCE);
            }
        }
        else {
            chatAddModelTypes.remove(ChatAddModelType.VIDEO_CONFERENCE);
        }


        // AV_CHAT is taken out here whatever the flags say.
        removeAVChat(chatAddModelTypes);

        refreshType(chatAddGridAdapter, chatAddModelTypes);

        // Maps each tapped type to its handler; a type not listed in the switch does nothing.
        chatAddGridAdapter.setOnItemClickListener(new ChatAddGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(ChatAddModelType chatAddModelType, int position) {
                switch (chatAddModelType) {
                    case ORDER_SERVICE:
                        clickOrderService();
                        break;
                    case LUCY_MONEY:
                        clickLuckyMoney();
                        break;
                    case LOCATION:
                        clickLocation();
                        break;
                    case FILE:
                        clickFile();
                        break;
                    case TEAMNG_TASK:
                        clickTeammngTask();
                        break;
                    case TEAMNG_SHARE:
                        clickTeammngShare();
                        break;
                    case PHONE:
                        clickPhone();
                        break;
                    case AV_CHAT:
                        clickAVChat();
                        break;
                    case SMALL_VIDEO:
                        clickSmallVideo();
                        break;
                    case VIDEO_CONFERENCE:
                        clickVideoConference();
                        break;
                }
            }
        });

    }

    @Pointcut
    private void refreshType(ChatAddGridAdapter chatAddGridAdapter, List<ChatAddModelType> chatAddModelTypes) {
        chatAddGridAdapter.setData(chatAddModelTypes);
    }

    private void removeAVChat(List<ChatAddModelType> chatAddModelTypes) {
        chatAddModelTypes.remove(ChatAddModelType.AV_CHAT);
    }

    /**
     * Starts from the full list in ChatAddModelType and takes ORDER_SERVICE out before any other
     * filtering.
     */
    private List<ChatAddModelType> getTypes(){
        List<ChatAddModelType> chatAddModelTypes = ChatAddModelType.getTypes();
        chatAddModelTypes.remove(ChatAddModelType.ORDER_SERVICE);
        return chatAddModelTypes;
    }

    private void clickAVChat() {
    }

    /**
     * Asks for camera and microphone in one request and gets a single Boolean back. On grant it
     * opens the recorder with 10 as record_time_limit and request code 18232, and onActivityResult
     * turns that result into an image or video message.
     */
    private void clickSmallVideo() {
        RxPermissionsUtils.request(getActivity() , "android.permission.CAMERA" , "android.permission.RECORD_AUDIO")
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(getActivity(), CameraActivity.class);
                            intent.putExtra("record_time_limit", 10);
                            startActivityForResult(intent, 18232);
                        } else {
                            Toast.makeText(getActivity(), R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void clickOrderService() {

    }

    /**
     * Opens the lucky-money screen. A contact chat sends a common packet to one user, using the
     * original sid from SidManager. A group chat sends a lucky packet with the team's member count
     * and change set true, using the session sid as is. Both carry the app key.
     */
    void clickLuckyMoney() {
        chatActivity.hideAll();
        Intent intent = new Intent(getActivity(), CreateActivity.class);
        if (sidManager.getType(mSid) == SidType.CONTACT) {
            intent.putExtra("type", LMType.Common);
            intent.putExtra("isSingle", true);
            intent.putExtra("uid", mUid);
            intent.putExtra("sid", MIMClient.getManager(SidManager.class).getOriginalSid(mSid));
        } else {
            intent.putExtra("members", teamInfo.getMember_num());
            intent.putExtra("type", LMType.Lucky);
            intent.putExtra("change", true);
            intent.putExtra("uid", mUid);
            intent.putExtra("sid", mSid);
        }
        intent.putExtra("toAppKey", mAppkey);
        getActivity().startActivity(intent);
    }

    /**
     * Needs both location permissions; on grant it opens the location picker with request code 15.
     * Errors from the permission stream are only logged.
     */
    void clickLocation() {
        chatActivity.hideAll();

        RxPermissionsUtils.request(getActivity(), "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if(granted){
                            startActivityForResult(new Intent(mContext,LocationActivity.class), 15);
                        }else{
                            Toast.makeText(getActivity(), R.string.permission_gps_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Needs the storage write permission; on grant it opens the file picker with request code 1,
     * and the picked paths come back in onActivityResult.
     */
    void clickFile() {
        chatActivity.hideAll();
        RxPermissionsUtils.request(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(aBoolean){
                            startActivityForResult(new Intent(mActivity, FilePickerAcitivty.class), 1);
                        }else {
                            Toast.makeText(getActivity() , com.branoro.wrap.R.string.permission_storage_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * true makes gotoTeammng start a new task, while clickTeammngShare passes false for a new
     * share.
     */
    void clickTeammngTask() {
        chatActivity.hideAll();
        gotoTeammng(true);
    }

    void clickTeammngShare() {
        chatActivity.hideAll();
        gotoTeammng(false);
    }

    /**
     * Looks up the peer user first and shows the loading view once the request is subscribed. Only
     * on success does it ask for call and phone-state permissions, and then dials the returned
     * mobile number. onFinal hides the loading view.
     */
    void clickPhone(){
        Organization.getInstance(getContext()).getUser(OrgRequestHeaderBuilder.max(), mUid, mAppkey)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .compose(this.<OrganizationUser>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<OrganizationUser>(getContext()) {
                    @Override
                    public void onSuccess(final OrganizationUser result) throws Exception{
                        RxPermissionsUtils.request(getActivity(), "android.permission.CALL_PHONE",
                                "android.permission.READ_PHONE_STATE")
                                .compose(ChatAddFragment.this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if(granted){
                                            AppUtil.doCallAction(result.getMobile() , getContext());
                                        }else {
                                            Toast.makeText(getActivity() , com.branoro.wrap.R.string.permission_call_phone_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFinal() {
                        hideLoading();
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Opens team work for the chat, using team info from SessionBean rather than the teamInfo
     * field; null shows an error toast. With an empty task-manager id, OpenTeamWorkActivity is
     * shown with from 4 for a task or 5 for a share. Otherwise a TeamMngExtra with that id is
     * marked as a new task or new share, stored through PluginBean, and the task-manager web page
     * is started.
     */
    void gotoTeammng(boolean flagEdit) {
        TeamInfo teamInfo = SessionBean.getInstance().getTeamInfo(mSid);
        if(teamInfo == null){
            ToastBean.getInstance().showToast(R.string.error_get_team_info);
        }else{
            if(TextUtils.isEmpty(teamInfo.getTaskmng_id())){
                Intent intent = new Intent(mContext, OpenTeamWorkActivity.class);
                intent.putExtra("name", mName);
                intent.putExtra("sid", mSid);
                intent.putExtra("from", flagEdit?4:5);
                // Android requires NEW_TASK when starting an activity from a context that is not
                // an Activity, and mContext is used here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else{
                TeamMngExtra teamMngExtra = new TeamMngExtra(teamInfo.getTaskmng_id());
                if(flagEdit){
                    teamMngExtra.newTask();
                }else{
                    teamMngExtra.newShare();
                }
                PluginBean.getInstance(getContext()).createExtra(teamMngExtra);
                WebHelper.intent(getContext()).identifier("com.branoro.msd.taskManagerNew").from(From.MAIN).userAgent(UserAgentType.IMPush).start();
            }
        }
    }


    public void addMember(List<UserIdentifierInfo> addList, String[] uids, String name, final String sid) {
    }

    /**
     * Contact chats build a conference at once from the peer and the current user. Group chats
     * load the member list on the io scheduler, show the loading view while it runs and hide it
     * when it ends, then check the size in handleMemberLimit. A null or empty list does nothing.
     */
    void clickVideoConference () {
                    if (sidManager.getType(mSid) == SidType.CONTACT) {
                        String[] uids = new String[]{mUid,MapSDK.getUid()};
                        addMember(new ArrayList<UserIdentifierInfo>(), uids, CallBean.getInstance().getDiscussionName(uids), mSid);
                    } else {
                        Flowable.fromCallable(new Callable<MemberList>() {
                            @Override
                            public MemberList call() throws Exception {
                                return MIMClient.getManager(GroupChatManager.class)
                                        .getTeamMembersSync(mSid, MapSDK.getUid(), "");
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(new Consumer<Subscription>() {
                                    @Override
                                    public void accept(Subscription subscription) throws Exception {
                                        showLoading();
                                    }
                                })
                                .doOnTerminate(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        hideLoading();
                                    }
                                })
                                .subscribe(new Consumer<MemberList>() {
                                    @Override
                                    public void accept(MemberList memberList) throws Exception {
                                        if (memberList != null && memberList.getMemberList().size() > 0) {
                                            handleMemberLimit(memberList);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        hideLoading();
                                        MLog.e(throwable);
                                    }
                                });
                    }
    }

    /**
     * Applies the conference size rules: 1 to 50 members start at once, 51 to 400 ask for
     * confirmation first, and above 400 show a tip whose confirm does nothing. For example, 60
     * members take the second branch, so the dialog appears and confirm calls addConference. 450
     * members take the third branch, and confirm only closes the dialog. Zero matches no branch.
     */
    private void handleMemberLimit(MemberList memberList) {
        int size = memberList.getMemberList().size();
        if (size > 0 && size <= 50) {
            addConference(memberList);
        } else if (size > 50 && size <= 400) {
            showLimitTip(memberList, getString(R.string.mc_conference_member_more_than_50_tip), true);
        } else if (size > 400) {
            showLimitTip(memberList, getString(R.string.mc_conference_member_more_than_400_tip), false);
        }
    }

    /**
     * Cancel just closes the dialog; confirm calls addConference only when the addConference flag
     * is true.
     */
    private void showLimitTip(final MemberList memberList, String msg, final boolean addConference) {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .setPositiveButton(com.branoro.wrap.R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (addConference) {
                            addConference(memberList);
                        }
                    }
                }).show();
    }

    /**
     * Collects each member's account into a uid array in list order and names the conference after
     * the team from the teamInfo field.
     */
    private void addConference(MemberList memberList) {
        String[] uids = new String[memberList.getMemberList().size()];
        for (int i = 0; i < memberList.getMemberList().size(); i++) {
            uids[i] = memberList.getMemberList().get(i).getAccount();
        }
        addMember(new ArrayList<UserIdentifierInfo>(), uids, teamInfo.getName(), mSid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1: file picker, 15: location, 18232: camera recording
        switch (requestCode) {
            case 1:
                // Each non-empty picked path is sent as its own file message.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    ArrayList<String> list = intent.getStringArrayListExtra("data");
                    for (String filePath:list) {
                        if (!TextUtils.isEmpty(filePath)) {
                            // Every message sent from these results uses the cross-domain app key
                            // that SidManager gives for this session.
                            ChatBean.getInstance().chatFile(mSid, mUid, filePath, MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid));
                        }
                    }
                }
                break;
            // Only strictly positive latitude and longitude with a non-empty address are sent;
            // anything else shows a failure toast. A missing extra defaults to 0, so it fails,
            // while 39.9 and 116.4 with an address are sent.
            case 15:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    double latitude = intent.getDoubleExtra("latitude", 0);
                    double longitude = intent.getDoubleExtra("longitude", 0);
                    String address = intent.getStringExtra("address");
                    if (latitude > 0 && longitude > 0 && !TextUtils.isEmpty(address)) {
                        MLog.d("latitude=" + latitude + " longitude=" + longitude + " address=" + address);
                        ChatBean.getInstance().chatLocationMessage(mSid, mUid, latitude, longitude, address, MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid));
                    } else {
                        ToastBean.getInstance().showToast("发送位置失败");
                    }
                }
                break;
            case 17:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // The chosen users become a uid array and a discussion name from CallBean
                    // before addMember is called.
                    ArrayList<UserIdentifierInfo> userIdentifierInfos = intent.getParcelableArrayListExtra("uidList");
                    String[] uids = UserIdentifierInfo.list2Uids(userIdentifierInfos);
                    addMember(userIdentifierInfos, uids, CallBean.getInstance().getDiscussionName(uids), mSid);
                }
                break;
            case 18:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    AVChatChooseDataResult(intent);
                }
                break;
            case 18232:
                // RESULT_PICTURE returns a photo, RESULT_VIDEO a recorded video
                if (resultCode == CameraActivity.RESULT_PICTURE) {
                    if (intent != null) {
                        String filePath = intent.getStringExtra("data_picture");
                        ChatBean.getInstance().chatImage(mSid, mUid, filePath, MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid));
                    }
                } else if (resultCode == CameraActivity.RESULT_VIDEO) {
                    if (intent != null) {
                        // The picture path, the video path and the duration (0 when absent) all go
                        // into one video message.
                        String picturePath = intent.getStringExtra("data_picture");
                        String videoPath = intent.getStringExtra("data_video");
                        int duration = intent.getIntExtra("data_duration", 0);
                        String appkey = MIMClient.getManager(SidManager.class)
                                .getCrossDomainAppkey(mSid);
                        ChatBean.getInstance().chatVideo(mSid, mUid, picturePath, videoPath, duration,
                                appkey);
                    }
                }
                break;
            default:
                break;
        }

        // super runs after the switch for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void AVChatChooseDataResult (Intent data) {
    }

    /**
     * These lifecycle overrides only wrap the super call in tracing hooks.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.ChatAddFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.ChatAddFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ChatAddFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ChatAddFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
