/*
 * Shows one chat session's messages in a RecyclerView, loading them in pages of mLimit from
 * MessageManager and keeping the list current through EventBus events. afterView wires the list,
 * picks contact or group mode from the session id type, and starts the first load: either the
 * newest page, or a window that reaches a target message passed as msgId. Database queries run on
 * AppUtil.chatPool() or the io scheduler, and results are applied on the main thread; every Rx
 * chain is bound to DESTROY or PAUSE. Incoming group messages are queued and appended once per
 * second, while other messages are inserted in timestamp order. checkUnread then decides between
 * scrolling to the bottom and posting an unread count, and banners for calls and conferences are
 * filled from JSON cached in ConfigBean.
 */
package com.branoro.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drarezo.aop.CustomAspect;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.branoro.ConnectApplication;
import com.branoro.activity.ChatActivity;
import com.branoro.adapter.ChatAdapter;
import com.branoro.adapter.FooterAdapter;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.commonui.widget.watermark.WaterMarkDrawable;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.event.AudioAutoPlayEvent;
import com.branoro.event.ConferenceStatusRefreshEvent;
import com.branoro.events.ChatItemViewEvent;
import com.branoro.events.ClearSessionEvent;
import com.branoro.events.MessageScrollEvent;
import com.branoro.events.NewMsgCountEvent;
import com.branoro.events.TimeZoneChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AVChatGroupNoticeEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageMineReadEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageSentErrorEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.model.Conference;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.AppUtil;
import com.branoro.widget.OnRecyclerViewVerticalScrollListener;
import com.branoro.widget.chatpopup.ChatPopupMenu;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a ChatActivity: afterView casts mActivity to it, and the panel and status
 * handlers call into it.
 */
@NBSInstrumented
public class ChatFragment extends McBaseFragment {
    @BindView(com.branoro.R.id.pull_to_refresh_text_ll)
    LinearLayout pull_to_refresh_text_ll;
    @BindView(com.branoro.R.id.pull_to_refresh_image_fl)
    FrameLayout pull_to_refresh_image_fl;
    @BindView(R.id.tv_av_chat_tip)
    TextView mAVChatTip;

    @BindView(R.id.view_conference)
    View mConferenceView;
    @BindView(R.id.tv_conference_tip)
    TextView mConferenceTip;
    @BindView(R.id.tv_conference_enter)
    TextView mConferenceEnter;

    /**
     * Created in onCreate and used by the layout manager, paging, unread checks and the shared
     * ChatBean reference; its item count excludes the footer row.
     */
    ChatAdapter mChatAdapter;
    public RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    @BindView(R.id.chat_recycler)
    PullToRefreshRecyclerView2 chat_recycler;
    private ChatMessageHelper chatMessageHelper;
    private ChatActivity chatActivity;
    /**
     * Null until the first global layout records the list height, so later layouts can be compared
     * against it.
     */
    private Integer mRecyclerHeight;
    @BindView(com.branoro.R.id.content_container)
    FrameLayout mContentContainer;

    PluginBean pluginBean;

    /**
     * Target message to jump to and flash; the default -1, or any value not above 0, opens at the
     * newest messages instead.
     */
    int msgId = -1;
    long msgTimestamp;
    /**
     * Offset of msgId as reported by getOffsetById; after the first load the target row is found
     * as itemCount - msgOffset.
     */
    private int msgOffset;
    public static final String MSG_ID_ARG = "msgId";
    public static final String MSG_TIMESTAMP_ARG = "msgTimestamp";
    public static final String M_SID_ARG = "mSid";
    public static final String M_NAME_ARG = "mName";
    public static final String M_UID_ARG = "mUid";

    private MessageManager mMessageManager;

    public String mSid, mName, mUid;

    /**
     * mLimit is the page size; mOffset is the offset used for the next older page, and it is
     * advanced by refreshList, getMsgOffset and scroll.
     */
    private long mLimit = 15L, mOffset = 0;
    /**
     * Position asked of scroll() that was beyond the loaded rows, or -1 when none is pending;
     * while it is set, a fresh load skips the jump to the bottom and reposts it.
     */
    private int lastScrollPos = -1;
    /**
     * Set once the pull-to-refresh view's height differs from its first layout; the next
     * ChatItemViewEvent flips it back.
     */
    private boolean isChatShowSoft = false;
    /**
     * True only from a msgId start until the first load finishes; it blocks the jump to the bottom
     * and triggers the jump to the target row.
     */
    private boolean scrollToTop = false;

    /**
     * Kept by the scroll and touch listeners; shouldScroll reads both so that new messages do not
     * pull the list down while the user is reading or touching it.
     */
    private boolean onScrollUp = false;
    private boolean isPressIng = false;

    /**
     * checkUnread posts a non-zero count away from the bottom only once more than 2000 ms have
     * passed since this time.
     */
    private long onCreateTime = -1;

    private ScheduledExecutorService mGroupChatExecutor;
    /**
     * Filled from the background EventBus thread and drained by the group timer's task, hence a
     * LinkedBlockingQueue; it stays null outside group chats.
     */
    private Queue<IMMessage> mGroupQueue;
    private ScheduledExecutorService mUpdateImageExecutor;
    private boolean isGroupChat;

    /**
     * Arguments are read here, before any view exists, because afterView needs mSid, mUid and
     * msgId; absent keys keep their defaults, for example msgId stays -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        onCreateTime = System.currentTimeMillis();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(M_SID_ARG)) {
                mSid = bundle.getString(M_SID_ARG);
            }
            if (bundle.containsKey(M_NAME_ARG)) {
                mName = bundle.getString(M_NAME_ARG);
            }
            if (bundle.containsKey(M_UID_ARG)) {
                mUid = bundle.getString(M_UID_ARG);
            }
            if (bundle.containsKey(MSG_ID_ARG)) {
                msgId = bundle.getInt(MSG_ID_ARG);
            }
            if (bundle.containsKey(MSG_TIMESTAMP_ARG)) {
                msgTimestamp = bundle.getLong(MSG_TIMESTAMP_ARG);
            }
        }
        mChatAdapter = new ChatAdapter(mContext);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.branoro.fragment.ChatFragment",container);
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        // Binding must precede afterView, which reads the bound views at once.
        ButterKnife.bind(this, rootView);
        afterView();

        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.branoro.fragment.ChatFragment");
        return rootView;
    }

    /**
     * The order matters: mRecyclerView is taken from chat_recycler before the watermark and layout
     * manager use it, and the uid mode is set before ChatMessageHelper reads it. Loading starts
     * only after all listeners are attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void afterView() {
        mMessageManager = MIMClient.getManager(MessageManager.class);
        pluginBean = PluginBean.getInstance(getContext());
        mRecyclerView = chat_recycler.getRefreshableView();

        addWaterMark();

        // A LinearLayoutManager that decides on each measure whether rows stack from the bottom,
        // and that turns off predictive item animations.
        mLinearLayoutManager = new LinearLayoutManager(getContext()) {
            private  int[] mMeasuredDimension = new int[2];
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }

            @Override
            public void measureChild(View child, int widthSpec, int heightSpec) {
                super.measureChild(child, widthSpec, heightSpec);
            }
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                int itemCount = getItemCount();
                if (itemCount == (mChatAdapter.getItemCount()+1) && itemCount>1) {
                    if(itemCount>10){
                        if (!getStackFromEnd()) {
                            setStackFromEnd(true);
                        }
                    }else{
                        int totalHeight = 0;
                        for (int i = 1; i < itemCount; i++) {
                            try {
                                measureScrapChild(recycler, i,View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED),mMeasuredDimension);
                                if (this.getOrientation() == VERTICAL) {
                                    totalHeight += mMeasuredDimension[1];
                                }
                            }catch(Exception e){}
                        }
                        if(totalHeight < View.MeasureSpec.getSize(heightSpec)){
                            if (getStackFromEnd()) {
                                setStackFromEnd(false);
                            }
                        }else{
                            if (!getStackFromEnd()) {
                                setStackFromEnd(true);
                            }
                        }
                    }
                }
            }

            // Measures the view the recycler gives for position 0 under the given specs, writes
            // its width and height plus margins into measuredDimension, then returns the view to
            // the recycler.
            private  void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
                                           int[] measuredDimension) {
                try {
                    View view = recycler.getViewForPosition(0);
                    if (view != null) {
                        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,getPaddingLeft() + getPaddingRight(), p.width);
                        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,getPaddingTop() + getPaddingBottom(), p.height);
                        view.measure(childWidthSpec, childHeightSpec);
                        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                        measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                        recycler.recycleView(view);
                    }
                }
                catch (Exception e){}
            }

            // Returning false turns off the predictive layout pass; the item animator is also
            // removed below.
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mChatAdapter.setSid(mSid);
        // FooterAdapter wraps the chat adapter and adds the single extra row that onMeasure
        // accounts for with its +1.
        FooterAdapter footerAdapter = new FooterAdapter(R.layout.view_placeholder_footer, new RecyclerView.Adapter[]{mChatAdapter});
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        // Contact sessions use the peer uid from the arguments. Group sessions use the session id
        // itself and switch on group mode, which drives the delayed queue, the nickname lookup and
        // the conference banner. Any other type has no uid.
        if (sidManager.getType(mSid) == SidType.CONTACT) {
            mChatAdapter.setUid(mUid);
        } else if (sidManager.getType(mSid) == SidType.GROUPCHAT) {
            isGroupChat = true;
            mChatAdapter.setUid(mSid);
        } else {
            mChatAdapter.setUid(null);
        }
        chatMessageHelper = new ChatMessageHelper((BaseActivity) getActivity(), mChatAdapter.getUid(), mChatAdapter.getSid());
        mChatAdapter.setChatMessageHelper(chatMessageHelper);
        mChatAdapter.layoutManager = mLinearLayoutManager;
        // ChatBean keeps this adapter as a shared reference until onDetach sets it back to null.
        ChatBean.getInstance().setChatAdapter(mChatAdapter);
        mRecyclerView.setAdapter(footerAdapter);
        mRecyclerView.setHasFixedSize(false);
        // With no item animator and no layout animation, inserts and rebinds appear at once.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutAnimation(null);
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom edge moves up by more than 100 px the newest message is
                // brought into view; for example 1800 to 1100 moves 700 px and scrolls, while a 50
                // px change does not.
                if (bottom < oldBottom) {
                    if (Math.abs(bottom - oldBottom) > 100) {
                        smoothScrollToLast();
                    }
                }
            }
        });
        // Kept for the ChatItemViewEvent handler and the image timer, which call hideAll,
        // clearRadioButton and getStatus on it.
        chatActivity = (ChatActivity) mActivity;

        mRecyclerView.addOnScrollListener(new OnRecyclerViewVerticalScrollListener() {
            @Override
            public void onScrolledUp() {
                super.onScrolledUp();
                onScrollUp = true;
            }

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                onScrollUp = false;
            }

            // Posts ChatItemViewEvent when scrolling stops or a drag begins, but not while the
            // list settles.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        EventBus.getDefault().post(new ChatItemViewEvent());
                        break;
                    default:
                        break;
                }
            }
        });
        // Only records whether a finger is down, for use by shouldScroll; returning false leaves
        // the touch for RecyclerView to handle.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isPressIng = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isPressIng = false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isPressIng = false;
                }
                return false;
            }
        });
        // A pull on the list loads the next older page through refreshList.
        chat_recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshList();
            }
        });
        // The first global layout stores the height. Any later layout with a different height sets
        // isChatShowSoft, which stays set until a ChatItemViewEvent handles it.
        chat_recycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRecyclerHeight == null) {
                    mRecyclerHeight = chat_recycler.getHeight();
                    MLog.d("chat_recycler height = " + mRecyclerHeight);
                } else {
                    if (chat_recycler != null && mRecyclerHeight != chat_recycler.getHeight()) {
                        isChatShowSoft = true;
                    }
                }
            }
        });

        // Hides the text part of the pull-to-refresh header.
        pull_to_refresh_text_ll.setVisibility(View.GONE);
        // A msgId above 0 starts in target mode: getMsgOffset loads enough rows to include that
        // message, and scrollToTop makes the first result jump there. Otherwise the newest mLimit
        // messages load from offset 0.
        if (msgId > 0) {
            scrollToTop = true;
            getMsgOffset();
        } else {
            getIMMessageList(false, mLimit, mOffset, false);
        }
        // These calls start background work; the group timer, nickname lookup and conference
        // banner act only in group mode.
        createGroupChatTimer();
        getMyNickInTeam();
        handleAVChatMessage();
        handleConference();
    }

    /**
     * Builds a join point from the static part made in preClinit and passes it to CustomAspect.
     * addWaterMarkAroundBody draws on mRecyclerView, which afterView sets before calling this.
     */
    private void addWaterMark(){
        CustomAspect.aspectOf().chatFragmentAddWaterMark(Factory.makeJP(addWaterMarkJoinPoint,this,this));
    }

    /**
     * Fetches the current user's member record for this group on the io scheduler and gives its
     * in-group nickname to the adapter; it runs again when that user's member info changes.
     */
    private void getMyNickInTeam() {
        if (isGroupChat) {
            Flowable.fromCallable(new Callable<Member>() {
                @Override
                public Member call() throws Exception {
                    return MIMClient.getManager(GroupChatManager.class).getMember(mSid, ConnectApplication.getInstance().getLastUid(), "", "");
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Member>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<Member>() {
                        @Override
                        public void accept(Member member) throws Exception {
                            mChatAdapter.setNickInTeam(member.getNick_in_team());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    });
        }
    }

    /**
     * Re-reads the cached conference data whenever its status is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConferenceStatusRefreshEvent event) {
        handleConference();
    }

    /**
     * Live call notices arrive here; handleAVChatEvent drops those that belong to other sessions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVChatGroupNoticeEvent event) {
        handleAVChatEvent(event.getNoticeMessage());
    }

    /**
     * Restores the call banner on open from the notice JSON cached under "av_chat_" + mSid; if the
     * parse yields null, nothing is shown.
     */
    private void handleAVChatMessage() {
        String json = ConfigBean.getInstance().get("av_chat_" + mSid);
        Gson gson = new Gson();
        IMMessage noticeMessage = gson.fromJson(json, IMMessage.class);
        if (noticeMessage != null) {
            handleAVChatEvent(noticeMessage);
        }
    }

    /**
     * roomType defaults to 2. CREATE, INVITE and REDIAL show the banner only when the participant
     * list holds the current uid; END hides it; KICK_OUT hides it when the current uid is in the
     * list; other operations change nothing. Any exception hides the banner, including the null
     * that optJSONArray returns when targetUserIds is missing.
     */
    private void handleAVChatEvent(final IMMessage noticeMessage) {
        try {
            if (!TextUtils.equals(noticeMessage.getSId(), mSid)) {
                return;
            }
            String body = noticeMessage.getBody();
            JSONObject jsonObject = new JSONObject(body);
            final JSONArray targetUserIds = jsonObject.optJSONArray("targetUserIds");
            final int roomType = jsonObject.optInt("roomType", 2);
            final String roomId = jsonObject.optString("roomId");
            final String operation = jsonObject.optString("operation");
            // The list starts with the sender fId, followed by each target id not already present;
            // for example sender "a" with targets ["b", "a"] gives [a, b].
            final ArrayList<String> list = new ArrayList<>();

            list.add(noticeMessage.getFId());
            for (int i = 0; i < targetUserIds.length(); i++) {
                String uid = (String) targetUserIds.get(i);
                if (!list.contains(uid)) {
                    list.add(uid);
                }
            }
            MLog.d("---handleAVChatEvent---\r\noperation:" + operation + "\r\nlist:" + list);

            if (TextUtils.equals(operation, "CREATE")
                    || TextUtils.equals(operation, "INVITE")
                    || TextUtils.equals(operation, "REDIAL")) {
                // A CREATE sent by this user adds the last uid to the list, so the creator also
                // sees the banner.
                if (TextUtils.equals(operation, "CREATE") && noticeMessage.isSender() && !list.contains(CommonApplication.getApp().getLastUid())) {
                    list.add(CommonApplication.getApp().getLastUid());
                }

                if (list.contains(ConnectApplication.getApp().getLastUid())) {
                    // The user lookup runs in the background, and the banner is filled in on the
                    // UI thread once it returns.
                    Organization.getInstance(mContext).getUser(OrgRequestHeaderBuilder.min(), noticeMessage.getFId(), ConnectApplication.getApp().getBaseAppKey())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.<OrganizationUser>bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribe(new OrgObserver<OrganizationUser>(mContext) {
                                @Override
                                public void onSuccess(OrganizationUser organizationUser) throws Exception {
                                    mAVChatTip.setVisibility(View.VISIBLE);
                                    // roomType 2 selects the audio text and any other value the
                                    // video text; the name falls back to the sender fId when the
                                    // lookup returns an empty name.
                                    if (roomType == 2) {
                                        String av_chat_group_create_audio_header_tip = CommonApplication.getApp().getStringByName("av_chat_group_create_audio_header_tip");
                                        mAVChatTip.setText(String.format(av_chat_group_create_audio_header_tip, !TextUtils.isEmpty(organizationUser.getName()) ? organizationUser.getName() : noticeMessage.getFId()));
                                    } else {
                                        String av_chat_group_create_video_header_tip = CommonApplication.getApp().getStringByName("av_chat_group_create_video_header_tip");
                                        mAVChatTip.setText(String.format(av_chat_group_create_video_header_tip, !TextUtils.isEmpty(organizationUser.getName()) ? organizationUser.getName() : noticeMessage.getFId()));
                                    }
                                    mAVChatTip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            joinAVChatRoom(noticeMessage.getSId(), roomId, list, roomType);
                                        }
                                    });

                                }

                                @Override
                                public void onFailed(Throwable e) {
                                    MLog.e(e);
                                }
                            });
                } else {
                    mAVChatTip.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(operation, "END")) {
                if (TextUtils.equals(noticeMessage.getSId(), mSid)) {
                    mAVChatTip.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(operation, "KICK_OUT")) {
                if (list.contains(CommonApplication.getApp().getLastUid())) {
                    mAVChatTip.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAVChatTip.setVisibility(View.GONE);
        }
    }

    /**
     * Works for group chats only. Status 0 means the cached response's result holds a Conference,
     * and the banner appears when showEnterView accepts its times and the creator account contains
     * "@". The part before "@" is looked up as a user, for example "abc@xyz" gives "abc". Empty
     * data, a non-zero status or a null Conference hide the banner, while parse errors are only
     * printed.
     */
    private void handleConference() {
        if (!isGroupChat)
            return;

        final String body = ConfigBean.getInstance().get("conference_" + mSid);
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    Gson gson = new Gson();
                    String result = jsonObject.optString("result");
                    final Conference conference = gson.fromJson(result, Conference.class);
                    if (conference != null) {
                        if (showEnterView(conference.getStartTime(), conference.getEndTime())
                                && !TextUtils.isEmpty(conference.getCreatorAccount())
                                && conference.getCreatorAccount().contains("@")) {
                            String str = conference.getCreatorAccount().substring(0, conference.getCreatorAccount().indexOf("@"));

                            Organization.getInstance(mContext).getUser(OrgRequestHeaderBuilder.min(), str, "")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(this.<OrganizationUser>bindUntilEvent(FragmentEvent.DESTROY))
                                    .subscribe(new OrgObserver<OrganizationUser>(mContext) {
                                        @Override
                                        public void onSuccess(OrganizationUser organizationUser) throws Exception {
                                            mConferenceView.setVisibility(View.VISIBLE);
                                            // The shown name falls back to the conference host
                                            // when the user record has no name.
                                            mConferenceTip.setText(String.format(getString(R.string.mc_chat_video_conference_tips1), !TextUtils.isEmpty(organizationUser.getName()) ? organizationUser.getName() : conference.getHost()));
                                            mConferenceEnter.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Joining passes the whole cached body, not just the
                                                    // parsed result.
                                                    ConnectApplication.getInstance().joinMeeting(body, mSid, true);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailed(Throwable e) {
                                            MLog.e(e);
                                        }
                                    });
                        }

                    } else {
                        mConferenceView.setVisibility(View.GONE);
                    }
                } else {
                    mConferenceView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mConferenceView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true from 30 minutes (1000*60*30 ms) before start until just before end, parsing
     * yyyy-MM-dd HH:mm:ss in the default time zone. Example: a start of 10:00:00 and an end of
     * 11:00:00 give true from 09:30:00 to 10:59:59.999. Unparsable or null times give false.
     */
    private boolean showEnterView(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        boolean b = false;
        try {
            long start = simpleDateFormat.parse(startTime).getTime();
            long end = simpleDateFormat.parse(endTime).getTime();
            if (System.currentTimeMillis() >= start - 1000 * 60 * 30 && System.currentTimeMillis() < end) {
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Loads another page only when the rows added since the last offset fill a whole page.
     * Example: 15 rows with mOffset 0 give 15 - 0 >= 15, so mOffset becomes 15 and 15 older rows
     * are fetched; 12 rows just end the refresh. After a msgId start with 55 rows and mOffset 25,
     * the next offset is 55.
     */
    private void refreshList() {
        long realCount = mChatAdapter.getItemCount();
        if (realCount - mOffset >= mLimit) {
            mOffset = realCount;
            getIMMessageList(true, mLimit, mOffset, false);
        } else {
            getIMMessageListFinish();
        }
    }

    /**
     * Calls getOffsetById on the calling thread, then loads msgOffset + mLimit rows from offset 0
     * and sets mOffset to msgOffset - mLimit. Example: msgOffset 40 loads 55 rows with mOffset 25,
     * and the first result then jumps to row 55 - 40 = 15.
     */
    private void getMsgOffset() {
        showLoading();
        this.msgOffset = mMessageManager.getOffsetById(mSid, msgId, msgTimestamp);
        mOffset = this.msgOffset - mLimit;
        long realCount = this.msgOffset + mLimit;
        getIMMessageList(false, realCount, 0, false);
    }

    /**
     * Returns early if the activity is gone or finishing. Otherwise, after 50 ms, it clears the
     * scroll-up and pressed flags and jumps without animation to the last chat row, if there is
     * one.
     */
    public void smoothScrollToLast() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        Observable.timer(50, TimeUnit.MILLISECONDS)
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        resetShouldScroll();
                        int count = mChatAdapter.getItemCount();
                        if (count > 0) {
                            mRecyclerView.scrollToPosition(count - 1);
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
     * Queries limit rows at offset for this session on chatPool, runs IMMessage.serial on them,
     * then hands them to refreshMessageListUI on the main thread. needClear replaces the list, and
     * isLoadMore prepends an older page. On error the refresh state is ended.
     */
    private void getIMMessageList(final boolean isLoadMore, final long limit, final long offset, final boolean needClear) {
        Flowable.fromCallable(new Callable<List<IMMessage>>() {
            @Override
            public List<IMMessage> call() throws Exception {
                List<IMMessage> list = mMessageManager.queryChatList(mSid, limit, offset);
                if (list != null) {
                    IMMessage.serial(list);
                }
                return list;
            }
        })
                .subscribeOn(AppUtil.chatPool())
                .compose(this.<List<IMMessage>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                               @Override
                               public void accept(List<IMMessage> list) throws Exception {
                                   refreshMessageListUI(list, isLoadMore, needClear);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   MLog.e(throwable.getMessage() + " no chat record");
                                   getIMMessageListFinish();
                               }
                           }
                );
    }

    /**
     * Ends the pull-to-refresh state on the main thread after 100 ms; it is used when no full page
     * remains or when a query failed.
     */
    private void getIMMessageListFinish() {
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        chat_recycler.onRefreshComplete();
                        chat_recycler.onRefreshComplete();
                        MLog.d("getIMMessageListFinish");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * A null or empty result leaves the adapter unchanged, but it still ends the refresh, reposts
     * a pending scroll and runs the unread check.
     */
    private void refreshMessageListUI(final List<IMMessage> list, final boolean isLoadMore, final boolean needClear) {
        try {
            hideLoading();
            if (list != null && !list.isEmpty()) {
                if (needClear) {
                    mChatAdapter.clear();
                }

                // A first or replacing load appends and rebinds everything, and it jumps to the
                // bottom only when no scroll() target is pending and the fragment was not opened
                // on a target message.
                if (!isLoadMore) {
                    mChatAdapter.addData(list);
                    mChatAdapter.notifyDataSetChanged();

                    if (lastScrollPos == -1 && !scrollToTop) {
                        smoothScrollToLast();
                    }
                } else {
                    // An older page goes in front, and a second later the list scrolls to
                    // list.size() - 1, the last inserted row; for example 15 inserted rows scroll
                    // to row 14, just above the rows shown before.
                    mChatAdapter.addAll(0, list);
                    Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    mRecyclerView.smoothScrollToPosition(list.size() - 1);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MLog.e(throwable);
                                }
                            });
                }
            }

            chat_recycler.onRefreshComplete();
            scrollToLastAtPos();

            if (scrollToTop) {
                // The target row is counted back from the end by msgOffset and clamped at 0; the
                // jump and the flash of msgId run 500 ms later.
                final int pos = Math.max(mChatAdapter.getItemCount() - msgOffset, 0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(pos);
                        mChatAdapter.startItemFlash(msgId);
                    }
                }, 500);
            }
            // Cleared after the first load, so later pages scroll in the usual way.
            scrollToTop = false;

            checkUnread(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the pending scroll() position as a MessageScrollEvent once new rows are in place.
     */
    private void scrollToLastAtPos() {
        if (lastScrollPos != -1) {
            EventBus.getDefault().post(new MessageScrollEvent(lastScrollPos));
        }
    }

    /**
     * Turns off bottom stacking; onMeasure sets it again when the row count calls for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearSessionEvent event) {
        mLinearLayoutManager.setStackFromEnd(false);
    }

    /**
     * Ignores null messages and messages with visible 0, and updates a row only for this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentEvent event) {
        try {
            IMMessage message = event.getMessage();
            if (message == null || message.getVisible() == 0) {
                return;
            }
            if (TextUtils.equals(message.getSId(), mSid)) {
                mChatAdapter.updateMessage(message);
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * Runs on an EventBus background thread. A message is skipped if it is null, has no session
     * id, belongs to another session, or has a mid the adapter already holds. In a group chat,
     * messages that are not offline are queued, except red packets, which are inserted in order at
     * once. Every other message is inserted in timestamp order. An exception ends the loop for the
     * rest of the list.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageReceivedEvent event) {
        try {
            List<IMMessage> list = event.getList();
            for (IMMessage message : list) {
                if (message == null || TextUtils.isEmpty(message.getSId())) {
                    continue;
                }

                if (!TextUtils.equals(message.getSId(), mSid)) {
                    continue;
                }

                if (mChatAdapter.getMidSet().contains(message.getMid())) {
                    continue;
                }

                if (isGroupChat && !message.isOffline()) {
                    switch (message.getMessageSubType()) {
                        // continue skips addDelayReceive, so a red packet is not also queued.
                        case MESSAGE_CHAT_RED_PACKET:
                            addOrderReceive(message);
                            continue;
                        case MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED:
                            // A sender equal to the last uid, ignoring case, means this user's own
                            // nickname changed.
                            if (TextUtils.equals(message.getFId().toLowerCase(), ConnectApplication.getInstance().getLastUid().toLowerCase())) {
                                getMyNickInTeam();
                            }
                            if (isGroupChat) {
                                Flowable.fromCallable(new Callable<Member>() {
                                    @Override
                                    public Member call() throws Exception {
                                        return MIMClient.getManager(GroupChatManager.class).getMember(mSid, message.getFId(), message.getfApp(), "");
                                    }
                                })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(this.<Member>bindUntilEvent(FragmentEvent.DESTROY))
                                        .subscribe(new Consumer<Member>() {
                                            @Override
                                            public void accept(Member member) throws Exception {
                                                mChatAdapter.updateGroupChatFnameWithFid(member.getAccount(), member.getNick_in_team());
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                MLog.e(throwable);
                                            }
                                        });
                            }
                            // break leads on to addDelayReceive, so the notice row itself is still
                            // queued after the names are refreshed.
                            break;
                    }
                    addDelayReceive(message);
                } else {
                    addOrderReceive(message);
                }
            }
        } catch (Exception e) {
            MLog.d(e);
        }
    }

    /**
     * Queues only once the group timer has created mGroupQueue; the timer appends the batch on its
     * next one-second tick.
     */
    private void addDelayReceive(IMMessage message) {
        if (mGroupQueue != null) {
            mGroupQueue.add(message);
        }
    }

    /**
     * Finds the insert position on chatPool by walking the adapter list from the end to the first
     * message with an older timestamp, then inserting after it. Example: timestamps 100, 200, 300
     * and a new 250 give position 2, while a new 50 gives 0. An equal timestamp is not older, so
     * the new message goes before it. When getMsgIsDeleted() is 2 the position stays 0. The insert
     * and a scrolling unread check run on the main thread.
     */
    private void addOrderReceive(final IMMessage message) {
        Flowable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int pos = 0;
                try {
                    message.serial();
                    if (message.getMsgIsDeleted() != 2) {
                        List<IMMessage> dest = mChatAdapter.getMsgList();
                        for (int i = dest.size() - 1; i >= 0; i--) {
                            IMMessage msg = dest.get(i);
                            if (msg == null) {
                                continue;
                            }

                            if (message.getTimestamp() > msg.getTimestamp()) {
                                pos = i + 1;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                return pos;
            }
        })
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer integer) throws Exception {
                                   mChatAdapter.addReceive(message, integer);
                                   checkUnread(true);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   MLog.e(throwable);
                               }
                           }
                );
    }

    /**
     * Lets the adapter redraw the read mark of the changed item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageReadStatusChangeEvent event) {
        IMMessage item = event.getItem();
        mChatAdapter.updateReadStatusItem(item);
    }

    /**
     * Runs on a background thread. An event naming this session marks every loaded message as
     * locally read, and an event with no sessions but some mids marks only those mids. The objects
     * change in place, and nothing here rebinds the list.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageMineReadEvent event) {
        if (event.containSid(mSid)) {
            for (IMMessage msg : mChatAdapter.getMsgList()) {
                msg.setIsLocalRead(1);
            }
        } else if ((event.getSids() == null || event.getSids().length == 0)
                && (event.getMids() != null && event.getMids().length > 0)) {
            for (IMMessage msg : mChatAdapter.getMsgList()) {
                if (event.containMid(msg.getMid())) {
                    msg.setIsLocalRead(1);
                }
            }
        }
    }

    /**
     * Runs on a background thread. For top, it scrolls to the first row on the UI thread.
     * Otherwise, if the lookup succeeds, the position is replaced by that of the latest @ message
     * for the last uid. A position over 3000 shows a toast and clears the @ marks instead of
     * loading that far; smaller ones go to scroll().
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageScrollEvent event) {
        try {
            if (event.top) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                    }
                });
            } else {
                MessageManager messageManager = MIMClient.getManager(MessageManager.class);
                int pos = event.pos;

                try {
                    IMMessage mAtMsg = messageManager
                            .queryLastAtMsg(mSid, ConnectApplication.getInstance().getLastUid());
                    pos = messageManager.getMsgPositionByTime(mSid, mAtMsg.getTimestamp());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pos > 3000) {
                    ToastBean.getInstance().showToast(R.string.mc_long_long_ago);
                    updateLongAtMsg();
                } else {
                    scroll(pos);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Rebinds every row after a time zone change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeZoneChangeEvent event) {
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * shouldScroll2 ignores onScrollUp, so an auto-played clip is followed even after the user
     * scrolled up, but only when it sits at or below the last fully visible row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AudioAutoPlayEvent event) {
        if (shouldScroll2() && (event.getPos() >= mLinearLayoutManager.findLastCompletelyVisibleItemPosition())) {
            mRecyclerView.smoothScrollToPosition(event.getPos());
        }
    }

    /**
     * pos counts back from the newest message. If that many rows are loaded, it clears
     * lastScrollPos and jumps to itemCount - pos, for example row 90 of 100 for pos 10. Otherwise
     * it records pos, sets mOffset to pos - mLimit and reloads pos rows from offset 0 into a
     * cleared list, after which refreshMessageListUI reposts pos.
     */
    public void scroll(final int pos) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pos <= mChatAdapter.getItemCount()) {
                    lastScrollPos = -1;
                    mLinearLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - pos, 0);
                } else {
                    lastScrollPos = pos;
                    mOffset = pos - mLimit;
                    getIMMessageList(false, mOffset + mLimit, 0, true);
                }
            }
        });
    }

    /**
     * Clears this session's @ marks in the database, then posts MessageHasReadEvent with a null
     * argument.
     */
    private void updateLongAtMsg() throws SQLException {
        mMessageManager.clearAtMsg(mSid);
        EventBus.getDefault().post(new MessageHasReadEvent(null));
    }

    /**
     * When the height flag is set, it flips the flag back after 50 ms and calls ChatActivity's
     * hideAll and clearRadioButton.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatItemViewEvent event) {
        if (isChatShowSoft) {
            Observable.timer(50, TimeUnit.MILLISECONDS)
                    .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            isChatShowSoft = !isChatShowSoft;
                            chatActivity.hideAll();
                            chatActivity.clearRadioButton();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    });
        }
    }

    /**
     * Shows the event's message, or the default send-failed text when that is empty, then updates
     * the row with updateMessage(message, false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageSentErrorEvent event) {
        if (event != null) {
            String msg = TextUtils.isEmpty(event.getMsg()) ? getString(R.string.mc_send_failed) : event.getMsg();
            ToastBean.getInstance().showToast(msg);
            mChatAdapter.updateMessage(event.getMessage(), false);
        }
    }

    /**
     * The 5 s executor and the 500 ms unread poll run only between onResume and onPause.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.branoro.fragment.ChatFragment");
        super.onResume();
        createUpdateImageTimer();

        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.branoro.fragment.ChatFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        cancelUpdateImageTimer();
    }

    /**
     * Closes the IM audio manager when one exists, then releases the adapter's render records and
     * listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioManager audioManager = MIMClient.getManager(AudioManager.class);
        if (audioManager != null) {
            audioManager.close();
        }
        mChatAdapter.clearHasRenders();
        mChatAdapter.unRegisterListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Drops the adapter's helper, nickname and shared ChatBean entry, and stops both executors;
     * each cancel method does nothing when its field is already null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mChatAdapter.dispose();
        mChatAdapter.setChatMessageHelper(null);
        mChatAdapter.setNickInTeam(null);
        ChatBean.getInstance().setChatAdapter(null);
        cancelUpdateImageTimer();
        cancelGroupChatTimer();
    }

    /**
     * Clears the list only when the event's jid equals mUid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.MessageClearEvent event) {
        if (TextUtils.equals(event.getJid(), mUid)) {
            mChatAdapter.clear();
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels any previous executor first, so repeated calls keep only one timer. In group mode it
     * reuses the existing queue and, every second after a 1 s delay, drains it on chatPool,
     * running serial on each message. The batch is appended to the end on the main thread,
     * followed by a scrolling unread check. A tick with an empty queue does nothing.
     */
    private void createGroupChatTimer() {
        cancelGroupChatTimer();

        if (isGroupChat) {
            if (mGroupQueue == null) {
                mGroupQueue = new LinkedBlockingQueue<>();
            }
            mGroupChatExecutor = AppUtil.createScheduledThreadPoolExecutor(
                    "ChatFragment-GroupChat-schedule-pool-%d");
            mGroupChatExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (mGroupQueue == null || mGroupQueue.isEmpty()) {
                        return;
                    }

                    Flowable.fromCallable(new Callable<ArrayList<IMMessage>>() {
                        @Override
                        public ArrayList<IMMessage> call() throws Exception {
                            ArrayList<IMMessage> list = new ArrayList<>();
                            while (!mGroupQueue.isEmpty()) {
                                IMMessage msg = mGroupQueue.poll();
                                if (msg != null) {
                                    msg.serial();
                                    list.add(msg);
                                }
                            }
                            return list;
                        }
                    })
                            .subscribeOn(AppUtil.chatPool())
                            .compose(ChatFragment.this.<ArrayList<IMMessage>>bindUntilEvent(FragmentEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ArrayList<IMMessage>>() {
                                           @Override
                                           public void accept(ArrayList<IMMessage> list) throws Exception {
                                               if (list != null && !list.isEmpty()) {
                                                   mChatAdapter.addReceives(list, mChatAdapter.getItemCount());
                                               }
                                               checkUnread(true);
                                           }
                                       }, new Consumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable throwable) throws Exception {
                                               MLog.e(throwable);
                                           }
                                       }
                            );
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Starts two periodic jobs after cancelling any earlier executor: an executor task every 5 s,
     * and an unread check every 500 ms that ends on PAUSE.
     */
    private void createUpdateImageTimer() {
        cancelUpdateImageTimer();
        mUpdateImageExecutor = AppUtil.createScheduledThreadPoolExecutor(
                "ChatFragment-UpdateImage-schedule-pool-%d");
        mUpdateImageExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tick is skipped while the app is locked or the list is moving.
                    if (ConnectApplication.getInstance().isLock() ||
                            mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    // Visits rows from the first visible one up to, but not including,
                    // min(itemCount, last visible). Example: first 5, last 12 and 20 rows update
                    // the image messages in rows 5 to 11.
                    int firstItem = ((LinearLayoutManager) mChatAdapter.layoutManager).findFirstVisibleItemPosition();
                    int lastItem = ((LinearLayoutManager) mChatAdapter.layoutManager).findLastVisibleItemPosition() - 1;

                    if (mChatAdapter.getItemCount() > 0) {
                        lastItem = Math.min(mChatAdapter.getItemCount(), lastItem + 1);
                        for (int i = firstItem; i < lastItem; i++) {
                            IMMessage message = mChatAdapter.getMsgList().get(i);
                            if (message != null && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                                mChatAdapter.updateMessage(message, false);
                            }
                        }
                    }
                    // Each tick then asks ChatActivity for its status on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatActivity.getStatus();
                        }
                    });
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }, 5, 5, TimeUnit.SECONDS);

        // Every 500 ms after a 500 ms delay, and until onPause, runs checkUnread(false) unless the
        // app is locked.
        Flowable.interval(500, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(AppUtil.chatPool())
                .compose(this.<Long>bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!ConnectApplication.getInstance().isLock()) {
                            checkUnread(false);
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
     * Shuts the executor down and nulls the field, so createUpdateImageTimer builds a fresh one; a
     * second call does nothing.
     */
    private void cancelUpdateImageTimer() {
        if (mUpdateImageExecutor != null) {
            mUpdateImageExecutor.shutdown();
            mUpdateImageExecutor = null;
        }
    }

    private void cancelGroupChatTimer() {
        if (mGroupChatExecutor != null) {
            mGroupChatExecutor.shutdown();
            mGroupChatExecutor = null;
        }
    }

    /**
     * The work runs in doOnNext on chatPool, and both subscriber callbacks are empty. Fewer than 2
     * rows posts 0, while a negative unread count posts nothing at all.
     */
    public void checkUnread(boolean needSscrollDown) {
        Flowable.just(needSscrollDown)
                .observeOn(AppUtil.chatPool())
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        long startTime = System.currentTimeMillis();
                        if (mChatAdapter == null) {
                            EventBus.getDefault().post(new NewMsgCountEvent(0));
                            return;
                        }
                        if (mChatAdapter.getItemCount() < 2) {
                            EventBus.getDefault().post(new NewMsgCountEvent(0));
                            return;
                        }
                        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                        int unreadCount = mChatAdapter.getNewMsgUnreadCount();
                        if (unreadCount < 0) {
                            return;
                        }

                        //在底部附近
                        if ((shouldScroll() && mChatAdapter.getItemCount() - lastVisibleItem <= 7)) {
                            // Near the bottom means shouldScroll holds and itemCount -
                            // lastVisibleItem is at most 7, for example 50 rows with row 44 last
                            // visible gives 6. There 0 is posted only when nothing is unread, and
                            // needSscrollDown jumps to the newest row.
                            if (unreadCount <= 0) {
                                EventBus.getDefault().post(new NewMsgCountEvent(0));
                            }
                            if (aBoolean) {
                                smoothScrollToLast();
                            }
                        } else {
                            try {
                                // Away from the bottom, the count is posted only when the last
                                // message has not rendered and more than 2000 ms have passed since
                                // onCreate.
                                if (!mChatAdapter.lastMsgHasRender() && System.currentTimeMillis() - onCreateTime > 2000) {
                                    EventBus.getDefault().post(new NewMsgCountEvent(unreadCount));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        // Logs any check that takes longer than 100 ms.
                        if (costTime > 100) {
                            MLog.e("checkUnread itemCount:" + mChatAdapter.getItemCount() + ",count:" + unreadCount + ",cost:" + costTime + "ms");
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {

                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                );
    }

    /**
     * Auto-scroll is allowed only when the user has not scrolled up, no finger is down, the chat
     * popup menu is not showing and the fragment is resumed.
     */
    private boolean shouldScroll() {
        if (onScrollUp) {
            return false;
        }
        if (isPressIng) {
            return false;
        }
        if (ChatPopupMenu.getInstance() != null && ChatPopupMenu.getInstance().isShowing()) {
            return false;
        }
        if (!isResumed()) {
            return false;
        }
        return true;
    }

    /**
     * The same as shouldScroll, but without the onScrollUp test.
     */
    private boolean shouldScroll2() {
        if (isPressIng) {
            return false;
        }
        if (ChatPopupMenu.getInstance() != null && ChatPopupMenu.getInstance().isShowing()) {
            return false;
        }
        if (!isResumed()) {
            return false;
        }
        return true;
    }

    /**
     * Called before jumping to the bottom, so later checks treat the user as being at the bottom
     * again.
     */
    private void resetShouldScroll() {
        onScrollUp = false;
        isPressIng = false;
    }

    /**
     * Closes audio through the helper, then rebinds every row.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (chatMessageHelper != null) {
                chatMessageHelper.closeAudio();
                mChatAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void joinAVChatRoom(final String sid, final String roomId, final ArrayList<String> userIds, final int roomType) {
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.branoro.fragment.ChatFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.branoro.fragment.ChatFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Set once by the static initializer, before any instance can call addWaterMark.
     */
    private static JoinPoint.StaticPart addWaterMarkJoinPoint;

    static {
        preClinit();
    }

    /**
     * Builds the static join point for the execution of addWaterMark, a no-argument method with a
     * void return.
     */
    private static void preClinit(){
        Factory factory = new Factory("ChatFragment.java",ChatFragment.class);
        addWaterMarkJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("2", "addWaterMark", "com.branoro.fragment.ChatFragment", "", "", "", "void"), 420);
    }
    /**
     * Builds the watermark text from the fragment's sid, name and uid and, when it is not empty,
     * sets it as the list background: setBackground on API 16 and later, setBackgroundDrawable
     * before that. On an exception the trace is printed and the background stays as it was.
     */
    static final void addWaterMarkAroundBody(final ChatFragment chatFragment,JoinPoint joinPoint){
        try {
            String waterMark = WaterMarkHelperKt.getChatWaterMarkBySid(chatFragment.mSid, chatFragment.mName, chatFragment.mUid);
            if (!TextUtils.isEmpty(waterMark)){
                WaterMarkDrawable waterMarkDrawable = new WaterMarkDrawable("" + waterMark);
                if (Build.VERSION.SDK_INT >= 16){
                    chatFragment.mRecyclerView.setBackground(waterMarkDrawable);
                }else {
                    chatFragment.mRecyclerView.setBackgroundDrawable(waterMarkDrawable);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
