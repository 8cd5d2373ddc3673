/*
 * Tells EventBus which handler methods each subscriber class declares, so that registering an
 * object can look its handlers up by name rather than scanning every method by reflection. The
 * static initializer builds one SimpleSubscriberInfo per subscriber class and stores it in a map
 * keyed by that class. Each row names a handler, its event type, its delivery thread, its priority
 * and its sticky flag. getSubscriberInfo only reads the map, and the map never changes after the
 * class loads because putIndex is private and is called only from the initializer. Every method
 * name and parameter type listed must match a method declared in that exact class, or registering
 * an instance fails when EventBus resolves the row.
 */
package com.branoro.eventbus;

import com.drarezo.aop.checker.MucChecker;
import com.drarezo.cndrealty.wxapi.WXEntryActivity;
import com.drarezo.web.plugin.OpenWXAppPlugin;
import com.branoro.ConnectApplication;
import com.branoro.activity.AidActivity;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatFileActivity;
import com.branoro.activity.ChatSettingActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.GroupAndDiscussionActivity;
import com.branoro.activity.GroupAnnouncementActivity;
import com.branoro.activity.GroupCallActivity;
import com.branoro.activity.GroupJoinActivity;
import com.branoro.activity.GroupMemberActivity;
import com.branoro.activity.GroupNoticeActivity;
import com.branoro.activity.GuidePageActivity;
import com.branoro.activity.LoginActivity;
import com.branoro.activity.LoginSelectActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.activity.ModuleDetailActivity;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.activity.OpenTeamWorkActivity;
import com.branoro.activity.OrganizationDeptChooserActivity;
import com.branoro.activity.PhotoViewerActivity;
import com.branoro.activity.PrivateGroupActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.activity.SettingAboutActivity;
import com.branoro.activity.SettingLockActivity;
import com.branoro.activity.SplashActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.adapter.OrganizationGroupsAdapter;
import com.branoro.bean.CallBean;
import com.branoro.bean.GroupBean;
import com.branoro.bean.LinkBean;
import com.branoro.commonui.event.ActivityResumeEvent;
import com.branoro.commonui.event.ArchiveEvent;
import com.branoro.commonui.event.GNetTangEvent;
import com.branoro.commonui.event.MeetingAddEvent;
import com.branoro.commonui.event.SessionUpdateReadEvent;
import com.branoro.commonui.widget.MideaLinkMovementMethod;
import com.branoro.event.AudioAutoPlayEvent;
import com.branoro.event.ChatClearTopEvent;
import com.branoro.event.CheckUpgradeEvent;
import com.branoro.event.ConferenceStatusRefreshEvent;
import com.branoro.event.ConstantsCreateGroupEvent;
import com.branoro.event.CordovaResumeEvent;
import com.branoro.event.FoundCountEvent;
import com.branoro.event.MessageCreateGroupEvent;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.event.RefreshAppBadgeEvent;
import com.branoro.event.RefreshFoundCountEvent;
import com.branoro.event.RefreshMultiForwardEvent;
import com.branoro.event.WelcomeWeexCardEvent;
import com.branoro.events.AccessChangeEvent;
import com.branoro.events.AidSessionRemoveEvent;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlWXPayResultEvent;
import com.branoro.events.AtUserEvent;
import com.branoro.events.BottomBarEvent;
import com.branoro.events.ChatAtEvent;
import com.branoro.events.ChatItemViewEvent;
import com.branoro.events.ClearSessionEvent;
import com.branoro.events.ConnectEvent;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.FinishEvent;
import com.branoro.events.H5CallbackFunctionEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.LoginEventMc;
import com.branoro.events.McLoginEvent;
import com.branoro.events.MessageScrollEvent;
import com.branoro.events.MessageSetReadEvent;
import com.branoro.events.MideaCallMessageEvent;
import com.branoro.events.MsgUpdateRemindEvent;
import com.branoro.events.MuteEvent;
import com.branoro.events.NewMsgCountEvent;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.events.RecallEvent;
import com.branoro.events.RefreshExtInfoEvent;
import com.branoro.events.RefreshHeadInfoEvent;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.RefreshLanguageEventMc;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.events.RefreshThemeEventMc;
import com.branoro.events.RefreshWebEvent;
import com.branoro.events.ReplyCreateEvent;
import com.branoro.events.SelectGroupCallEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.events.SessionClearEvent;
import com.branoro.events.ShowLoadingDialogEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.events.TimeZoneChangeEvent;
import com.branoro.events.TitleBarEvent;
import com.branoro.events.ToChatSettingEvent;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.events.VcardContactEvent;
import com.branoro.events.VideoConferenceReceiveEvent;
import com.branoro.events.WalletEvent;
import com.branoro.filepicker.model.FileEvent;
import com.branoro.fragment.AppFragment;
import com.branoro.fragment.AppStoreFragment;
import com.branoro.fragment.CallRecordFragment;
import com.branoro.fragment.ChatFragment;
import com.branoro.fragment.ChatRecordFileFragment;
import com.branoro.fragment.ChatRecordImageFragment;
import com.branoro.fragment.ContactCreateFragment;
import com.branoro.fragment.ContactGroupFragment;
import com.branoro.fragment.FoundFragment;
import com.branoro.fragment.FoundWebFragment;
import com.branoro.fragment.GroupFragment;
import com.branoro.fragment.GroupMemberListChooserFragment;
import com.branoro.fragment.HomeFragment;
import com.branoro.fragment.McBaseAccessFragment;
import com.branoro.fragment.MeFragment;
import com.branoro.fragment.MeFragment2;
import com.branoro.fragment.MessageFragment;
import com.branoro.fragment.NewOrganizationFragment;
import com.branoro.fragment.SessionFragment;
import com.branoro.fragment.SessionMessageFragment;
import com.branoro.fragment.SessionTeamFragment;
import com.branoro.im.sdk.events.AVChatGroupNoticeEvent;
import com.branoro.im.sdk.events.AddTeamManagerEvent;
import com.branoro.im.sdk.events.ApplyTeamEvent;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FilePauseEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.events.GetTeamBulletinEvent;
import com.branoro.im.sdk.events.GetTeamInfoEvent;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.GroupBulletAddEvent;
import com.branoro.im.sdk.events.GroupCreatorChangedEvent;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.ImActiveEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageMineReadEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.events.PassTeamApplyEvent;
import com.branoro.im.sdk.events.PrivateGroupEvent;
import com.branoro.im.sdk.events.RemoveTeamManagerEvent;
import com.branoro.im.sdk.events.TeamApplyEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.events.TeamLoadedFailedEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.events.UpdateTeamTaskmngEvent;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.push.events.HuaweiConnectionFailedEvent;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.service.ConnectService;
import com.branoro.serviceno.event.ServiceMessageChangeEvent;
import com.branoro.serviceno.event.ServiceOpenContentDcEvent;
import com.branoro.serviceno.rest.ServiceSearchResult;
import com.branoro.type.AppSortMode;
import com.branoro.web.WebServiceConnectEvent;
import com.branoro.web.plugin.MideaWalletPlugin;
import com.branoro.widget.MideaGlideImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index: maps each subscriber class to its event handler methods. */
public class ConnectEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keys are exact subscriber classes and each value holds that class's handler rows. A subclass
     * with no entry of its own gets no match here. EventBus still asks again for each superclass
     * as it walks the hierarchy, so a superclass entry can still apply to it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap, because it is written only while the class initializes. The JVM's
        // class-initialization guarantee makes those writes visible to every thread that reads the
        // map later, so lookups need no locking.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The five-argument form spells out thread mode, priority and sticky flag. Here priority
        // is 0 and sticky is true, so when a PrivateGroupActivity registers, the last
        // PrivateGroupEvent sent with postSticky is delivered to it at once on the main thread.
        // The true before the array is the superclass-check flag, and every entry in this index
        // passes the same value.
        putIndex(new SimpleSubscriberInfo(PrivateGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PrivateGroupEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // All of these overloads are named onEvent and differ only in parameter type. EventBus
        // resolves each row with getDeclaredMethod(name, eventType), so the type in a row picks
        // the overload. When the index is in use, the thread mode in the row decides the delivery
        // thread, so it must agree with what the handler body expects. BACKGROUND rows posted from
        // the UI thread run one at a time on EventBus's background thread; posted from a worker
        // thread, they run inline.
        putIndex(new SimpleSubscriberInfo(SessionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SessionUpdateReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageMineReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageSetReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SessionChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SessionClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MuteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TimeZoneChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RecModeChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", AidSessionRemoveEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ServiceMessageChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // SessionFragment also handles SessionChangeEvent, with the same BACKGROUND mode and
        // priority 0. EventBus inserts an equal-priority subscription after the existing ones, so
        // the two are called in the order the objects registered.
        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageCreateGroupEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", SessionChangeEvent.class, ThreadMode.BACKGROUND),
        }));

        // The keys are the nested types ContactChangeEvent.ChangeEvent and EditRemarksEvent. Only
        // instances of those types, or of their subtypes under the default event inheritance,
        // reach these handlers.
        putIndex(new SimpleSubscriberInfo(VCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.ChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.EditRemarksEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", VcardContactEvent.class, ThreadMode.MAIN),
        }));

        // Five entries in this index subscribe to AuthEvent, and this one has the lowest priority.
        // Dispatch order is LoginActivity and LoginSelectActivity (6), SessionMessageFragment (4),
        // ConnectApplication (3), then HomeFragment (0). Because MAIN and BACKGROUND modes are
        // mixed, that is only the order in which the calls are handed to their threads, not a
        // promise of which handler body runs first. CheckUpgradeEvent and AuthEvent are sticky
        // here, so values posted earlier reach this fragment when it registers.
        putIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshHomeUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshAppBadgeEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.BACKGROUND, 0, true),
            new SubscriberMethodInfo("onEvent", FoundCountEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", RefreshFoundCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WelcomeWeexCardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CheckUpgradeEvent.class, ThreadMode.BACKGROUND, 0, true),
            new SubscriberMethodInfo("onEvent", BottomBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateTabUnreadEvent.class, ThreadMode.BACKGROUND),
        }));

        // MessageRecallEvent arrives in BACKGROUND mode. When it is posted from the UI thread,
        // this handler runs off the main thread, where Android views must not be touched. The
        // nested ImageLoaderListener has its own separate entry further down.
        putIndex(new SimpleSubscriberInfo(PhotoViewerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageRecallEvent.class, ThreadMode.BACKGROUND),
        }));

        // Every row here is MAIN, priority 0 and not sticky. An instance therefore sees module
        // refresh, progress, failure, interruption and delete events only while it is registered,
        // and nothing is replayed when it registers later. FoundWebFragment, AppFragment,
        // ModuleDetailActivity and ModuleWebActivity subscribe to overlapping module events.
        putIndex(new SimpleSubscriberInfo(AppStoreFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.ModuleDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
        }));

        // POSTING calls the handler on whichever thread calls post, with no thread switch. Because
        // the row is sticky, a MucServerListOkEvent posted before this checker registers is
        // delivered from inside the register call itself. ConnectApplication subscribes to the
        // same type in BACKGROUND mode.
        putIndex(new SimpleSubscriberInfo(MucChecker.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MucServerListOkEvent.class, ThreadMode.POSTING, 0, true),
        }));

        // McLoginEvent is at priority 6 here. When one is posted, MainActivity and
        // ContactGroupFragment (6) are queued ahead of SessionFragment, FoundWebFragment and
        // AppFragment (0), and between the two sixes the one that registered first goes first.
        // Only the sticky subscribers also receive an earlier McLoginEvent when they register, and
        // AppFragment's row is not sticky. LoginEventMc, McLoginEvent and the map SDK's LoginEvent
        // are separate keys.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshThemeEventMc.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshLanguageEventMc.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEventMc.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 6, true),
            new SubscriberMethodInfo("onEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshAppUpdateProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshLanguageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateAppEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HuaweiConnectionFailedEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", ArchiveEvent.class, ThreadMode.MAIN),
        }));

        // The last row uses the two-argument form. It defaults to ThreadMode.POSTING, priority 0
        // and not sticky, so SelectGroupCallEvent runs on whatever thread posts it. Each nested
        // GNetTangEvent type is its own key, delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(CallBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GNetTangEvent.SingleChatEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GNetTangEvent.GroupChatEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GNetTangEvent.GroupMemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GNetTangEvent.SingleChangeGroupEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MideaCallMessageEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", SelectGroupCallEvent.class),
        }));

        // SessionFragment receives AidSessionRemoveEvent in BACKGROUND mode, while this entry
        // takes it on the main thread. One post therefore runs these two handlers on different
        // threads.
        putIndex(new SimpleSubscriberInfo(AidActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AidSessionRemoveEvent.class, ThreadMode.MAIN),
        }));

        // GroupCreatorChangedEvent is the only BACKGROUND row here, while GroupMemberActivity
        // takes the same event on MAIN. Changing what this handler does with views means keeping
        // this row's thread mode in step. RecModeChangeEvent is MAIN here but BACKGROUND in
        // SessionFragment.
        putIndex(new SimpleSubscriberInfo(ChatSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamMemberAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AddTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RemoveTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GetTeamInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupCreatorChangedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RecModeChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupBulletAddEvent.class, ThreadMode.MAIN),
        }));

        // The parameter type is Object. Under EventBus's default event inheritance, a post matches
        // subscribers of every supertype of the event, so this handler receives every event posted
        // while a WXEntryActivity is registered, on the main thread.
        putIndex(new SimpleSubscriberInfo(WXEntryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", Object.class, ThreadMode.MAIN),
        }));

        // TeamCreatedEvent is also subscribed by ChatSettingActivity, GroupFragment,
        // SessionMessageFragment and OrganizationDeptChooserActivity. All of them are MAIN at
        // priority 0, so they are called in the order the objects registered.
        putIndex(new SimpleSubscriberInfo(GroupAndDiscussionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ConstantsCreateGroupEvent.class, ThreadMode.MAIN),
        }));

        // MeFragment2 shares RefreshExtInfoEvent and WalletEvent with this entry. If both
        // fragments are registered, each gets its own call for every such post.
        putIndex(new SimpleSubscriberInfo(MeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshExtInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.SignatureEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshHeadInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WalletEvent.class, ThreadMode.MAIN),
        }));

        // GetTeamMembersEvent is also subscribed by ChatSettingActivity,
        // GroupMemberListChooserFragment, GroupCallActivity and GroupAnnouncementActivity.
        // EventBus does not filter by event content, so every registered instance receives every
        // GetTeamMembersEvent posted.
        putIndex(new SimpleSubscriberInfo(OpenTeamWorkActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateTeamTaskmngEvent.class, ThreadMode.MAIN),
        }));

        // Lookup walks the registering object's class hierarchy and asks the index for each class
        // in turn. A registered subclass of McBaseActivity would therefore also have this
        // loading-dialog handler subscribed.
        putIndex(new SimpleSubscriberInfo(McBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ShowLoadingDialogEvent.class, ThreadMode.MAIN),
        }));

        // This entry holds a subset of MeFragment's rows. It has no handlers for signature or
        // head-info changes.
        putIndex(new SimpleSubscriberInfo(MeFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshExtInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", WalletEvent.class, ThreadMode.MAIN),
        }));

        // The three nested click-event types of MideaLinkMovementMethod are distinct keys. A
        // web-link, e-mail or phone click event reaches only its matching overload.
        putIndex(new SimpleSubscriberInfo(LinkBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MideaLinkMovementMethod.OnWebLinkClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MideaLinkMovementMethod.OnEmailClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MideaLinkMovementMethod.OnPhoneClickEvent.class, ThreadMode.MAIN),
        }));

        // The only row is the GetTeamMembersEvent handler on the main thread, not sticky. A member
        // list that arrives before this fragment registers is not replayed to it.
        putIndex(new SimpleSubscriberInfo(GroupMemberListChooserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
        }));

        // This entry takes the same team-change events as ChatSettingActivity. Here
        // GroupCreatorChangedEvent is delivered on the main thread rather than in the background.
        putIndex(new SimpleSubscriberInfo(GroupMemberActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AddTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RemoveTeamManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupCreatorChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamMemberAddEvent.class, ThreadMode.MAIN),
        }));

        // This is the map SDK's LoginEvent, which SplashActivity and LoginActivity also take on
        // MAIN and ConnectApplication takes in BACKGROUND. None of these rows is sticky, so a
        // login posted before registration is missed.
        putIndex(new SimpleSubscriberInfo(GuidePageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // TitleBarEvent, CordovaResumeEvent and McLoginEvent are sticky here. A fragment created
        // after those events still receives the latest of each as it registers, on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(FoundWebFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TitleBarEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", CordovaResumeEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // AppSortMode is used directly as an event type, so posting an AppSortMode instance calls
        // the matching overload. McLoginEvent is not sticky here, unlike in the other McLoginEvent
        // entries.
        putIndex(new SimpleSubscriberInfo(AppFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshModuleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleTaskCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.ModuleDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AppSortMode.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN),
        }));

        // RefreshHomeUnreadEvent is shared with HomeFragment and ChatActivity, all MAIN at
        // priority 0, so the three are called in registration order.
        putIndex(new SimpleSubscriberInfo(GroupNoticeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PassTeamApplyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamApplyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshHomeUnreadEvent.class, ThreadMode.MAIN),
        }));

        // TeamLoadedEvent is not sticky here, so this fragment learns of a completed load only if
        // it is registered when the event is posted.
        putIndex(new SimpleSubscriberInfo(GroupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamLoadedFailedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamJoinEvent.class, ThreadMode.MAIN),
        }));

        // TeamLoadedEvent is sticky here but not in GroupFragment. If teams finished loading
        // before registration, only this fragment catches up as it registers.
        putIndex(new SimpleSubscriberInfo(SessionTeamFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamLoadedEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", TeamInfoChangeEvent.class, ThreadMode.MAIN),
        }));

        // Module change, failure, progress and interruption events all go to the main thread here.
        // None is sticky, so a download already finished when the activity registers is not
        // reported again.
        putIndex(new SimpleSubscriberInfo(ModuleDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DownloadInterruption.class, ThreadMode.MAIN),
        }));

        // The nested Observer type gets its own key. Lookup uses the exact class, so this entry
        // applies to Observer instances and not to ConnectionChangeReceiver itself.
        putIndex(new SimpleSubscriberInfo(ConnectionChangeReceiver.Observer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ConnectionChangeEvent.class, ThreadMode.MAIN),
        }));

        // The only row is GetTeamMembersEvent on the main thread, shared with the other
        // team-member subscribers.
        putIndex(new SimpleSubscriberInfo(GroupCallActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
        }));

        // MainActivity also subscribes to MdEvent.RefreshAppUpdateProgressEvent. With both
        // registered, each progress post runs both handlers on the main thread in registration
        // order.
        putIndex(new SimpleSubscriberInfo(SettingAboutActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.RefreshAppUpdateProgressEvent.class, ThreadMode.MAIN),
        }));

        // AuthEvent has priority 4 and is sticky, which places this entry after the two login
        // screens (6) and before ConnectApplication (3) and HomeFragment (0) in dispatch order.
        putIndex(new SimpleSubscriberInfo(SessionMessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.MAIN, 4, true),
        }));

        // Transfer progress, completion and pause all land on the main thread here.
        // ChatFileActivity receives FilePauseEvent in BACKGROUND mode instead.
        putIndex(new SimpleSubscriberInfo(ChatRecordFileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FilePauseEvent.class, ThreadMode.MAIN),
        }));

        // GroupBulletAddEvent is shared with ChatSettingActivity, both MAIN at priority 0.
        putIndex(new SimpleSubscriberInfo(GroupAnnouncementActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamBulletinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GetTeamMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupBulletAddEvent.class, ThreadMode.MAIN),
        }));

        // SearchActivity.FinishActivityEvent is a nested type declared in SearchActivity. It is a
        // different key from the FinishEvent that SearchActivity itself subscribes to.
        putIndex(new SimpleSubscriberInfo(ContactChooserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SearchActivity.FinishActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.MAIN),
        }));

        // TeamCreatedEvent on the main thread is this entry's only handler.
        putIndex(new SimpleSubscriberInfo(OrganizationDeptChooserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TeamCreatedEvent.class, ThreadMode.MAIN),
        }));

        // The nested AfterViews class has its own entry below. A nested class is not a superclass,
        // so registering the activity does not subscribe AfterViews's handler, and the reverse
        // holds too.
        putIndex(new SimpleSubscriberInfo(ModuleWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshModuleChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshModuleFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdatingMapLocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshWebEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AidlKickedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", H5CallbackFunctionEvent.class, ThreadMode.MAIN),
        }));

        // RefreshFoundCountEvent is also handled by HomeFragment. Both run on the main thread in
        // registration order.
        putIndex(new SimpleSubscriberInfo(FoundFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshFoundCountEvent.class, ThreadMode.MAIN),
        }));

        // AccessChangeEvent reaches this class and, through the hierarchy walk, any registered
        // subclass.
        putIndex(new SimpleSubscriberInfo(McBaseAccessFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AccessChangeEvent.class, ThreadMode.MAIN),
        }));

        // The application object mixes modes. LoginEvent and AuthEvent run in BACKGROUND here but
        // on MAIN in the screens. AuthEvent priority 3 places this entry after the login screens
        // and SessionMessageFragment but before HomeFragment. MessageReceivedEvent is also
        // BACKGROUND in ChatFragment but MAIN in CallRecordFragment.
        putIndex(new SimpleSubscriberInfo(ConnectApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", VideoConferenceReceiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MeetingAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MucServerListOkEvent.class, ThreadMode.BACKGROUND, 0, true),
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.BACKGROUND, 3, true),
            new SubscriberMethodInfo("onEvent", ServiceOpenContentDcEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageReceivedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", FileEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ImActiveEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ActivityResumeEvent.class, ThreadMode.BACKGROUND),
        }));

        // Both message events are delivered on the main thread here, while ChatFragment and
        // ConnectApplication take MessageReceivedEvent in BACKGROUND.
        putIndex(new SimpleSubscriberInfo(CallRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageReceivedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.MAIN),
        }));

        // Each row names a different method: onEventPre, onEventLoading, onEventDone and
        // onEventError. EventBus looks each name up exactly, so renaming any of these methods
        // needs the matching row changed.
        putIndex(new SimpleSubscriberInfo(MideaGlideImageView.ImageLoaderListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventPre", FileTransFileInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLoading", FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventDone", FileTransDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventError", FileErrorEvent.class, ThreadMode.MAIN),
        }));

        // GestureTrainEvent has priority 6 and is sticky, but no other entry in this index
        // subscribes to that type. The priority therefore orders it against none of the listed
        // subscribers.
        putIndex(new SimpleSubscriberInfo(SettingLockActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MdEvent.GestureTrainEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // WebServiceConnectEvent is sticky, so an AfterViews instance registering after the
        // connection event was posted still receives it at once.
        putIndex(new SimpleSubscriberInfo(ModuleWebActivity.AfterViews.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", WebServiceConnectEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // FileTransDoneEvent is the only handler here, on the main thread, behind GroupBean's
        // priority-3 background row in dispatch order.
        putIndex(new SimpleSubscriberInfo(ChatRecordImageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.MAIN),
        }));

        // AidlWXPayResultEvent is handled on the main thread here but in BACKGROUND by
        // OpenWXAppPlugin. The same post runs the two handlers on different threads.
        putIndex(new SimpleSubscriberInfo(MideaWalletPlugin.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AidlWXPayResultEvent.class, ThreadMode.MAIN),
        }));

        // McLoginEvent at priority 6 and sticky matches MainActivity's row. Between the two, the
        // one that registered first is queued first. Three of the other event keys are
        // ContactChangeEvent's nested types.
        putIndex(new SimpleSubscriberInfo(ContactGroupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.AddContactEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.RemoveContactEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.ChangeUIEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.EditRemarksEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", McLoginEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // MessageReceivedEvent, MessageMineReadEvent and MessageScrollEvent are BACKGROUND here.
        // Posted from the UI thread, they run off it, unlike the MAIN rows beside them.
        putIndex(new SimpleSubscriberInfo(ChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ConferenceStatusRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AVChatGroupNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ClearSessionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageReceivedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageReadStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageMineReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", MessageScrollEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", TimeZoneChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AudioAutoPlayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatItemViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageSentErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MdEvent.MessageClearEvent.class, ThreadMode.MAIN),
        }));

        // MsgUpdateRemindEvent uses the two-argument form, so it defaults to POSTING and runs on
        // the thread that posts it. ChatItemViewEvent and MdEvent.MessageClearEvent are shared
        // with ChatFragment.
        putIndex(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ChatAtEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ToChatSettingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", AtUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageReadStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageHasReadEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", RecallEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MsgUpdateRemindEvent.class),
            new SubscriberMethodInfo("onEvent", MdEvent.MessageClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ReplyCreateEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", NewMsgCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatItemViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatClearTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MeetingAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshHomeUnreadEvent.class, ThreadMode.MAIN),
        }));

        // BACKGROUND mode means that a pay result posted from the UI thread reaches this plugin on
        // EventBus's background thread.
        putIndex(new SimpleSubscriberInfo(OpenWXAppPlugin.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AidlWXPayResultEvent.class, ThreadMode.BACKGROUND),
        }));

        // ContactChangeEvent.ChangeEvent on the main thread, also handled by VCardActivity.
        putIndex(new SimpleSubscriberInfo(NewOrganizationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactChangeEvent.ChangeEvent.class, ThreadMode.MAIN),
        }));

        // GetTeamInfoEvent is shared with ChatSettingActivity, and TeamJoinEvent with
        // GroupFragment. ApplyTeamEvent appears only here.
        putIndex(new SimpleSubscriberInfo(GroupJoinActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GetTeamInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamJoinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ApplyTeamEvent.class, ThreadMode.MAIN),
        }));

        // This is the only row that passes priority 3 with sticky false. Among
        // FileTransDoneEvent's six subscribers it is dispatched first, ahead of the five
        // priority-0 MAIN handlers. Because it runs in BACKGROUND, its body may still finish after
        // theirs.
        putIndex(new SimpleSubscriberInfo(GroupBean.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.BACKGROUND, 3, false),
            new SubscriberMethodInfo("onEvent", MessageSentEvent.class, ThreadMode.BACKGROUND),
        }));

        // HideSyncLoadingEvent also goes to MainActivity, ContactGroupFragment and SearchActivity.
        // All four are MAIN at priority 0 and are called in registration order.
        putIndex(new SimpleSubscriberInfo(ConnectService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", SyncOrganizationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
        }));

        // RefreshMultiForwardEvent on the main thread is this entry's only handler.
        putIndex(new SimpleSubscriberInfo(ContactCreateFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshMultiForwardEvent.class, ThreadMode.MAIN),
        }));

        // The method is named onEventMainThread, but the delivery thread comes from the
        // ThreadMode.MAIN in this row. The name only has to match what getDeclaredMethod looks up.
        putIndex(new SimpleSubscriberInfo(OrganizationGroupsAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", ConnectEvent.GroupDeleteEvent.class, ThreadMode.MAIN),
        }));

        // LoginEvent is not sticky here, so the splash screen only sees logins posted while it is
        // registered.
        putIndex(new SimpleSubscriberInfo(SplashActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // AuthEvent has priority 6 and is sticky, the highest priority among AuthEvent
        // subscribers. A previously posted AuthEvent is handed to this screen as soon as it
        // registers.
        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.MAIN, 6, true),
            new SubscriberMethodInfo("onEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // This entry has the same AuthEvent priority as LoginActivity, so if both are registered,
        // registration order decides which is queued first.
        putIndex(new SimpleSubscriberInfo(LoginSelectActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AuthEvent.class, ThreadMode.MAIN, 6, true),
        }));

        // ServiceSearchResult is used directly as an event type. FinishEvent here is distinct from
        // the SearchActivity.FinishActivityEvent that ContactChooserActivity subscribes to.
        putIndex(new SimpleSubscriberInfo(SearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ServiceSearchResult.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", HideSyncLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", GroupDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TeamQuitEvent.class, ThreadMode.MAIN),
        }));

        // FilePauseEvent is BACKGROUND here while the other three file events are MAIN. A pause
        // posted from the UI thread is handled off it.
        putIndex(new SimpleSubscriberInfo(ChatFileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FilePauseEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FileErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FileTransDoneEvent.class, ThreadMode.MAIN),
        }));

        // This entry mirrors MideaGlideImageView.ImageLoaderListener's four method names, but it
        // is a separate class key. Every registered listener of either type receives all four
        // transfer events, whatever file they concern.
        putIndex(new SimpleSubscriberInfo(PhotoViewerActivity.ImageLoaderListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventPre", FileTransFileInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLoading", FileTransProcessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventDone", FileTransDoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventError", FileErrorEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores the info under its own subscriber class, and a second call for the same class would
     * replace the first. Each class is passed once in the initializer, so no entry is overwritten.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this during registration for each class in the registering object's
     * hierarchy. A non-null result supplies that class's handler rows without reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An exact-class HashMap lookup with no superclass or interface matching. EventBus covers
        // superclasses by calling again for each one.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // null means the class has no entry. EventBus then tries any other indexes it holds
            // and, unless configured not to, scans that class by reflection.
            return null;
        }
    }
}
