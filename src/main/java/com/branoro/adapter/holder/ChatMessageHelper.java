/*
 * Attaches tap, long-press and touch handlers to chat message rows and carries out what they
 * trigger: opening the right viewer, web page or native screen for each message subtype, and
 * showing a popup menu to copy, forward, delete, recall, favourite or reply. One instance serves
 * one chat; it holds the activity, a uid and the session id, plus shared playback state so that
 * only one voice message plays at a time. When a voice message finishes, playback can move on to
 * the next unheard incoming voice message. A touch-down on a content view records screen
 * coordinates, and the long press that follows uses them to anchor the popup, so the touch
 * listener is installed together with the click handlers. Static helpers handle single message
 * kinds and forwarding, and can be called without an instance.
 */
package com.branoro.adapter.holder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.branoro.ConnectApplication;
import com.branoro.activity.ChatFileActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.NavigationActivity;
import com.branoro.activity.PhotoViewerActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.adapter.ChatAdapter;
import com.branoro.bean.CallBean;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.MyFavoritesBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.event.AudioAutoPlayEvent;
import com.branoro.events.AtUserEvent;
import com.branoro.events.ChatItemViewEvent;
import com.branoro.events.RecallEvent;
import com.branoro.events.ReplyCreateEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.luckymoney.activity.UnPackActivity;
import com.branoro.luckymoney.type.LMType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.model.TeamMngExtra;
import com.branoro.model.VideoState;
import com.branoro.news.activity.DetailActivity;
import com.branoro.type.ChatPopupMenuType;
import com.branoro.type.OrganizationActionType;
import com.branoro.utils.AppUtil;
import com.branoro.videorecord.record.VideoPlayerActivity;
import com.branoro.widget.RichTextView;
import com.branoro.widget.chatpopup.ChatPopupMenu;
import com.branoro.widget.chatpopup.PopupListAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;

/**
 * Description :消息的辅助类，上下文，播放的临时语音消息...
 */
public class ChatMessageHelper {
    /**
     * Activity used to start the screens opened from instance methods and to look up the clipboard
     * service; several of those launches add FLAG_ACTIVITY_NEW_TASK.
     */
    private BaseActivity mContext;
    /**
     * Compared with the current user's uid in both menu builders; when the two are equal, the
     * withdraw entry is never offered.
     */
    private String mUid;
    /**
     * Session id of the open chat; it decides group-chat behaviour such as the reply entry, and it
     * is handed to the task, call and lucky-money handlers and to restorePreMessage on delete.
     */
    private String mSid;

    /**
     * Only ACTION_LONG_CLICK and ACTION_CLICK_SPAN are read or written here: the first is stored
     * in the content view's tag after each long press, and a tag equal to the second makes the
     * next tap be skipped once.
     */
    private static final String ACTION_CLICK = "click_action";          // 点击事件
    private static final String ACTION_LONG_CLICK = "long_click_action";// 长按事件
    private static final String ACTION_CLICK_SPAN = "click_span_action";// 点击范围文本

    /**
     * Shared playback state together with mPlayingMessage. The flag is set in the player's onStart
     * and cleared on completion or when this helper closes the player. mPlayingMessage is the
     * message whose audio was last started, so a second tap on it stops playback instead of
     * restarting it.
     */
    private boolean isPlayingAudio = false;//语音播放 ：同一时刻只允许一条语音播放
    // 播放的语音消息
    private IMMessage mPlayingMessage;
    /**
     * When true, delete and withdraw are left out of both popup menus; set only through the
     * four-argument constructor.
     */
    private boolean forRoamingMessage = false;
    /**
     * Raw screen X of the finger and screen Y of the touched view's top edge, captured on
     * ACTION_DOWN and passed to the popup menu on the next long press.
     */
    private float mClickRawX;
    private float mClickRawY;
    /**
     * Adapter, holder and message of the last playback that actually started, saved in onStart so
     * that resetAudio can run dealWithAudio on them again.
     */
    private ChatAdapter chatAdapter;
    private ChatCellHolder cellHolder;
    private IMMessage message;

    public ChatMessageHelper(BaseActivity context,
                             String uid, String sid) {
        // With this constructor forRoamingMessage stays false, so the menus include delete.
        this.mContext = context;
        this.mUid = uid;
        this.mSid = sid;
    }

    public ChatMessageHelper(BaseActivity context,
                             String uid, String sid, boolean forRoamingMessage) {
        // Delegates the shared setup, then only changes the roaming flag, which affects the menus
        // alone.
        this(context, uid, sid);
        this.forRoamingMessage = forRoamingMessage;
    }

    /**
     * 处理分享消息
     *
     * @param act
     * @param msg
     */
    public static void dealWithShare(Context act, IMMessage msg) {
        // serial() parses the message body into its element objects before the share element is
        // read. The method returns without doing anything when there is no share element or when
        // actionType is anything but "1".
        msg.serial();
        IMMessage.ElementShareInfo shareInfo = msg.getElementShareInfo();
        if (shareInfo == null)
            return;
        if (!"1".equals(shareInfo.actionType))
            return;
        String action = shareInfo.action;
        // Three routes: "openH5" opens a web plugin by widget id, "openLocal" opens the native
        // detail screen with the widget id and extra, and any other action loads the share URL as
        // a web page.
        if ("openH5".equals(action)) {
            // 打开web
            String identifier = shareInfo.widgetId;
            String extra = shareInfo.widgetExtra;
            String title = shareInfo.title;
            // The widget extra is stored on the plugin singleton before the page starts, so the
            // opened page can read it from there.
            PluginBean.getInstance(act).setExtrasStr(extra);
            WebHelper.intent(act)
                    .identifier(identifier)
                    .from(From.MAIN)
                    .userAgent(UserAgentType.IMPush)
                    .start();
        } else if ("openLocal".equals(action)) {
            // 打开本地native页面
            String identifier = shareInfo.widgetId;
            String extra = shareInfo.widgetExtra;
            Intent it = new Intent(act, DetailActivity.class);
            it.putExtra("identifier", identifier);
            it.putExtra("extra", extra);
            act.startActivity(it);
        } else {
            // 打开网页链接
            String url = shareInfo.url;
            // shareRange defaults to 0 when the field is null or not numeric. For example, "2"
            // gives 2, while "abc" throws, the error is printed and 0 is kept. A non-numeric sid
            // is skipped the same way, and the builder then goes on without one.
            int shareRange = 0;
            try {
                shareRange = Integer.valueOf(shareInfo.shareRange);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebHelper.Builder builder = WebHelper.intent(act);
            if (!TextUtils.isEmpty(shareInfo.sid)) {
                try {
                    builder.sid(Integer.parseInt(shareInfo.sid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            builder.url(url)
                    .from(From.WEB)
                    .title(shareInfo.title)
                    .imageUrl(shareInfo.imageUrl)
                    .sharePageTitle(shareInfo.sharePageTitle)
                    .shareRange(shareRange)
                    .userAgent(UserAgentType.IMPush)
                    .start();
        }
    }

    /**
     * 处理任务管理消息
     *
     * @param context
     * @param msg
     * @param sid
     */
    public static void dealWithTaskmng(Context context, IMMessage msg,
                                       String sid) {
        // Messages without a task element are ignored. Team info for the session must be cached;
        // if it is not, an error toast is shown and nothing opens.
        if (msg.getElementTaskmng() != null) {
            TeamInfo teamInfo = SessionBean.getInstance().getTeamInfo(sid);
            if (teamInfo == null) {
                ToastBean.getInstance().showToast(R.string.error_get_team_info);
                return;
            }
            TeamMngExtra extra = new TeamMngExtra(teamInfo.getTaskmng_id());
            // bus_type picks the page section. The four SHARE_ types go to share(), TASK,
            // TASK_UPDATE and TASK_COMMENT go to task(), and any other value falls back to team().
            // For example, "SHARE_DAILY" goes to share().
            switch (msg.getElementTaskmng().bus_type) {
                case "SHARE_SAY":
                case "SHARE_WEEKLY":
                case "SHARE_DAILY":
                case "SHARE_COMMENT":
                    extra.share();
                    break;
                case "TASK_COMMENT":
                case "TASK_UPDATE":
                case "TASK":
                    extra.task();
                    break;
                default:
                    extra.team();
                    break;
            }

            // bus_id is converted to text as the item id, the extra is placed on the plugin
            // singleton, and only then is the task-manager web plugin started so that it finds the
            // extra.
            extra.typeId(String.valueOf(msg.getElementTaskmng().bus_id));
            PluginBean.getInstance(context).createExtra(extra);
            WebHelper.intent(context)
                    .identifier("com.branoro.msd.taskManagerNew")
                    .from(From.MAIN)
                    .userAgent(UserAgentType.IMPush)
                    .start();
        }
    }

    /**
     * 美信点击消息拨号
     *
     * @param context
     * @param message
     * @param sid
     */
    public static void dealWithMcCall(final Context context,
                                      final IMMessage message, final String sid) {
        // Acts only when the user has phone-call access. It asks the foreground activity for call
        // and phone-state permissions; if they are denied the subscriber does nothing.
        if (UserAppAccessBean.getInstance().hasMeixinPhoneAccess()) {
            RxPermissionsUtils.request(AppManager.getCurrentActivity(), "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // In a group chat the user chooses a member to call. Otherwise the
                                // other party is dialled: if the current user sent the message,
                                // its toId is called, else its fId. So a message from the current
                                // user to a peer calls that peer, and a message from the peer
                                // calls the peer too.
                                if (MIMClient.getManager(SidManager.class).getType(sid) == SidType.GROUPCHAT) {
                                    CallBean.getInstance().selectGroupMember(sid);
                                } else {
                                    String uid;
                                    if (TextUtils.equals(MapSDK.getUid(), message.getFId())) {
                                        uid = message.getToId();
                                    } else {
                                        uid = message.getFId();
                                    }
                                    CallBean.getInstance().beginCallWay(context, uid);
                                }
                            }
                        }
                    });


        }
    }

    /**
     * 处理红包
     *
     * @param context
     * @param msg
     * @param sid
     */
    public static void dealWithLuckMoney(Context context, IMMessage msg,
                                         String sid) {
        // Messages without a lucky-money element are ignored. The screen gets the sender's app key
        // and name, the session id converted with getOriginalSid, and lmType mapped through
        // LMType.getLmType.
        IMMessage.ElementLuckyMoney luckMoneyInfo = msg.getElementLuckyMoney();
        if (luckMoneyInfo != null) {
            Intent intent = new Intent(context, UnPackActivity.class);
            intent.putExtra("rid", luckMoneyInfo.rid);
            intent.putExtra("appKey", msg.getfApp());
            intent.putExtra(
                    "sid",
                    MIMClient.getManager(SidManager.class).getOriginalSid(sid));
            intent.putExtra("type",
                    LMType.getLmType(luckMoneyInfo.lmType));
            intent.putExtra("sendRecordId", luckMoneyInfo.sendRecordId);
            intent.putExtra("message", luckMoneyInfo.message);
            intent.putExtra("sendId", luckMoneyInfo.sendId);
            intent.putExtra("fName", msg.getFName());
            context.startActivity(intent);
        }
    }

    /**
     * 处理Coco
     *
     * @param context
     * @param msg
     */
    @Pointcut
    public static void dealWithCoco(BaseActivity context, IMMessage msg) {

    }

    /**
     * 是否为本地发送的文件
     *
     * @param msg
     * @return
     */
    public static boolean isLocalChatFile(IMMessage msg) {
        // True only when the local extension string is non-empty and contains the text
        // "extra_file_path"; a null or empty extension gives false.
        return !TextUtils.isEmpty(msg.getMsgLocalExt())
                && msg.getMsgLocalExt().contains(
                "extra_file_path");
    }

    /**
     * 获取通用文本
     *
     * @param msg
     * @return null 代表不可复制
     */
    public static String getCommonText(IMMessage msg) {
        // Joins "text" and "remind" parts in order, for example "Hi " plus "@team" gives "Hi
        // @team". Other element types are skipped. It returns null, meaning not copyable, when the
        // parsed element list is null or any part is an image. An empty body returns an empty
        // string without parsing.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(msg.getBody())) {
            List<IMMessage.ElementRichText> elementRichTexts = msg.getElementContents();
            if (elementRichTexts == null)
                return null;
            for (IMMessage.ElementRichText elementRichText : elementRichTexts) {
                switch (elementRichText.type) {
                    case "text":
                        sb.append(elementRichText.text);
                        break;
                    case "image":
                        return null;
                    case "remind":
                        sb.append(elementRichText.text);
                        break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * 设置头像点击事件 头像的> 点击弹出用户资料 长按@用户>
     *
     * @param imageView
     * @param message
     */
    public void setHeadImageClick(ImageView imageView, final IMMessage message) {
        // With a null view or message, no listeners are set and any earlier ones stay in place.
        if (imageView == null || message == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userInfo(message);
            }
        });
        // The long press acts only in group chats, where it posts the sender's id, app key and
        // name so the input box can mention them. It always returns true, which consumes the press
        // so the tap listener does not also fire.
        imageView
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (MIMClient.getManager(SidManager.class).getType(
                                message.getSId()) == SidType.GROUPCHAT) {
                            // 是否为群聊
                            AtUserEvent atUserEvent = new AtUserEvent();
                            atUserEvent.jid = message.getFId();
                            atUserEvent.appkey = message.getfApp();
                            atUserEvent.nickname = message.getFName();
                            EventBus.getDefault().post(atUserEvent);
                        }
                        return true;
                    }
                });
    }

    /**
     * 获取名片信息
     *
     * @param message
     */
    private void userInfo(IMMessage message) {
        // Always opens the card of the message's sender (fId and fApp), even when the current user
        // sent the message.
        Intent intent = new Intent(mContext, VCardActivity.class);
        intent.putExtra("uid", message.getFId());
        intent.putExtra("appkey", message.getfApp());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 设置点击任意地方，item
     *
     * @param itemView
     */
    public void setItemViewTouchEvent(View itemView) {
        // Posts ChatItemViewEvent on every touch-down anywhere on the row. Returning false leaves
        // the event to child views and normal click handling.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(new ChatItemViewEvent());
                }
                return false;
            }
        });
    }

    /**
     * 设置单个item 点击 ，长按 ，失败
     *
     * @param cellHolder
     * @param message
     */
    public void setContentTouchEvent(final ChatAdapter chatAdapter, final ChatCellHolder cellHolder, final IMMessage message, final int position) {
        // Chooses the view that receives tap, long-press and touch listeners according to the
        // holder class. Because isAssignableFrom also matches subclasses, the first matching
        // branch wins, so the order matters if holder classes extend each other. Holders that
        // match no branch leave chat_image null.
        View chat_image = null;
        if (ChatImageHolder.class.isAssignableFrom(cellHolder.getClass())) {
            // 图片气泡ImageView
            ChatImageHolder holder = (ChatImageHolder) cellHolder;
            chat_image = holder.chat_image;
        } else if (ChatVideoHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatVideoHolder holder = (ChatVideoHolder) cellHolder;
            chat_image = holder.getImageView();
        } else if (ChatStickerHolder.class.isAssignableFrom(cellHolder.getClass())) {
            // 表情ImageView
            ChatStickerHolder holder = (ChatStickerHolder) cellHolder;
            chat_image = holder.chat_image;
        } else if (ChatFileHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatFileHolder holder = (ChatFileHolder) cellHolder;
            chat_image = holder.file_layout;
        } else if (ChatAudioHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatAudioHolder holder = (ChatAudioHolder) cellHolder;
            chat_image = holder.voice_layout;
        } else if (ChatEmojiTextHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatEmojiTextHolder holder = (ChatEmojiTextHolder) cellHolder;
            chat_image = holder.message_emoji;
        } else if (ChatLocationHolder.class.isAssignableFrom(cellHolder.getClass())) {
            // 位置
            ChatLocationHolder holder = (ChatLocationHolder) cellHolder;
            chat_image = holder.chat_image;
        } else if (ChatShareHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatShareHolder holder = (ChatShareHolder) cellHolder;
            chat_image = holder.share_layout;
        } else if (ChatTaskmngHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatTaskmngHolder holder = (ChatTaskmngHolder) cellHolder;
            chat_image = holder.teammng_layout;
        } else if (ChatRichTextHolder.class.isAssignableFrom(cellHolder
                .getClass())) {
            ChatRichTextHolder holder = (ChatRichTextHolder) cellHolder;
            chat_image = holder.richTextView;
        } else if (ChatCallHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatCallHolder holder = (ChatCallHolder) cellHolder;
            chat_image = holder.callLayout;
        } else if (ChatRedPckHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatRedPckHolder holder = (ChatRedPckHolder) cellHolder;
            chat_image = holder.redpack_layout;
        } else if (ChatCocoHolder.class.isAssignableFrom(cellHolder.getClass())) {
            ChatCocoHolder holder = (ChatCocoHolder) cellHolder;
            chat_image = holder.coco_layout;
        }
        // Fail重发
        if (cellHolder.message_state != null) {
            cellHolder.message_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getVisibility() == View.VISIBLE) {
                        cellHolder.showState(false);
                        cellHolder.showProgressBar(true);
                        ChatBean.getInstance().reSendDelay(message, position);
                    }
                }
            });
        }
        // Without a content view, no touch, tap or long-press listeners are installed.
        if (chat_image == null) {
            return;
        }
        // The Y value is the view's top edge on screen, raw Y minus Y inside the view. For
        // example, rawY 900 and y 40 give 860, while X stays the finger's raw position. Returning
        // false keeps tap and long press working.
        chat_image.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClickRawX = event.getRawX();
                    mClickRawY = event.getRawY() - event.getY();
                }
                return false;
            }
        });
        // contentView is kept so that the rich-text branch can cast it to RichTextView for the
        // image-position lookup.
        final View contentView = chat_image;
        chat_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 范围类型的文本点击不响应
                if (v != null) {
                    // A tag equal to ACTION_CLICK_SPAN means a span inside the view has already
                    // handled this tap. The tag is cleared, so only this one tap is skipped. Any
                    // other tag, including ACTION_LONG_CLICK, does not block the tap.
                    if (v.getTag() != null
                            && String.class.isAssignableFrom(v.getTag().getClass())
                            && TextUtils.equals(ACTION_CLICK_SPAN, v.getTag()
                            .toString())) {
                        v.setTag(null);
                    } else {
                        switch (message.getMessageSubType()) {
                            case MESSAGE_CHAT_IMAGE:
                                //点击放大图片

                                if (!MucServerListBean.isVaild(message)) {
                                    ToastBean.getInstance().showToast(
                                            R.string.file_err_server);
                                    return;
                                }
                                try {
                                    Intent intent = new Intent(mContext,
                                            PhotoViewerActivity.class);
                                    // Passes the tapped message and a copy of the whole chat list
                                    // so the viewer can swipe between images; the "from" value
                                    // marks that the viewer was opened from a chat. Any exception
                                    // while starting is printed and not rethrown.
                                    intent.putExtra("curMessage", message);
                                    intent.putExtra("messages",
                                            new ArrayList<IMMessage>(chatAdapter
                                                    .getMsgList()));
                                    // for image switch
                                    intent.putExtra("from", "chat_image");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case MESSAGE_CHAT_VIDEO:

                                if (!MucServerListBean.isVaild(message)) {
                                    ToastBean.getInstance().showToast(
                                            R.string.file_err_server);
                                    return;
                                }
                                //开始播放视频
                                ChatBean.getInstance()
                                        .getVideoState(message)
                                        .subscribe(new Consumer<VideoState>() {
                                            @Override
                                            public void accept(
                                                    VideoState videoState) throws Exception {
                                                switch (videoState.getStateType()) {
                                                    case NO_EXIST:
                                                        downloadVideo(message);
                                                        break;
                                                    case EXIST:
                                                        openVideo(mContext,
                                                                videoState.getVideoPath());
                                                        break;
                                                    case DOWNLOAD:
                                                        pauseVideo(message);
                                                        break;

                                                }
                                            }
                                        });
                                break;

                            case MESSAGE_CHAT_AUDIO:
                                //开始播放语音

                                if (!MucServerListBean.isVaild(message)) {
                                    ToastBean.getInstance().showToast(
                                            R.string.file_err_server);
                                    return;
                                }

                                // isClick is true, so once playback starts the audio is switched
                                // to the speaker.
                                dealWithAudio(chatAdapter, cellHolder, message, true);
                                break;
                            case MESSAGE_CHAT_LOCATION:
                                //点击打开位置导航页面
                                IMMessage.ElementLocation elementLocation = message.getElementLocation();
                                if (elementLocation != null) {
                                    Intent intent = new Intent(mContext,
                                            NavigationActivity.class);
                                    intent.putExtra("lat",
                                            Double.valueOf(elementLocation.latitude));
                                    intent.putExtra("lon",
                                            Double.valueOf(elementLocation.longitude));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                                break;

                            case MESSAGE_CHAT_FILE:
                                if (!MucServerListBean.isVaild(message)) {
                                    ToastBean.getInstance().showToast(
                                            R.string.file_err_server);
                                    return;
                                }
                                // The file screen receives the whole message; there is no separate
                                // local-file check here.
                                Intent intent = new Intent(mContext,
                                        ChatFileActivity.class);
                                intent.putExtra("message", message);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                break;

                            case MESSAGE_CHAT_SHARE:
                                dealWithShare(mContext, message);
                                break;
                            case MESSAGE_CHAT_TASKMNG:
                                dealWithTaskmng(mContext, message, mSid);
                                break;
                            case MESSAGE_CHAT_RICHTEXT:
                                // 图片放大切换，信件和消息
                                try {
                                    // Uses the same viewer as images, plus the index of the tapped
                                    // image inside the rich text. The cast to RichTextView and the
                                    // lookup are inside the try, so if either fails the error is
                                    // only printed.
                                    Intent rintent = new Intent(mContext,
                                            PhotoViewerActivity.class);
                                    rintent.putExtra("curMessage", message);
                                    rintent.putExtra("messages",
                                            new ArrayList<IMMessage>(chatAdapter
                                                    .getMsgList()));
                                    // 富文本里面图片位置
                                    rintent.putExtra("richImgPos",
                                            ((RichTextView) contentView)
                                                    .getRichImagePosition(v));
                                    // for image switch
                                    rintent.putExtra("from", "chat_image");
                                    rintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(rintent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case MESSAGE_CHAT_TELEPHONE:
                                // The call and lucky-money handlers take the tapped view's
                                // context, while the other branches use mContext.
                                dealWithMcCall(v.getContext(), message, mSid);
                                break;
                            case MESSAGE_CHAT_RED_PACKET:
                                dealWithLuckMoney(v.getContext(), message, mSid);
                                break;
                            case MESSAGE_CHAT_COCO_TASK:
                                dealWithCoco(mContext, message);
                                break;
                        }
                    }
                }
                // Posted after every tap, whether handled, skipped by the span tag or of an
                // unhandled subtype; only the early returns above skip it.
                EventBus.getDefault().post(new ChatItemViewEvent());
            }
        });

        chat_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the subtypes listed below show a menu. Others show nothing, but the press
                // is still consumed and the tag is still set.
                List<ChatPopupMenuType> popupMenuTypeList;
                switch (message.getMessageSubType()) {
                    case MESSAGE_CHAT_IMAGE:
                    case MESSAGE_CHAT_VIDEO:
                    case MESSAGE_CHAT_AUDIO:
                    case MESSAGE_CHAT_LOCATION:
                    case MESSAGE_CHAT_FILE:
                    case MESSAGE_CHAT_SHARE:
                    case MESSAGE_CHAT_RICHTEXT:
                    case MESSAGE_CHAT_STICKER:
                        // 显示全菜单，判断发送状态
                        if (!MucServerListBean.isVaild(message))
                            break;
                        // The copyable text picks the menu. A null or empty value gives menu 2,
                        // which has neither COPY nor REPLY; any text gives the full menu 1.
                        // copyValue is captured so that COPY puts exactly this text on the
                        // clipboard.
                        final String copyValue = getCommonText(message);
                        if (TextUtils.isEmpty(copyValue))
                            popupMenuTypeList = getPopupMenu2(message.isSender(), message);
                        else
                            popupMenuTypeList = getPopupMenu1(message.isSender(), message);
                        ChatPopupMenu.getInstance().show(
                                mContext,
                                v, position,
                                popupMenuTypeList,
                                new PopupListAdapter.OnPopupListClickListener() {
                                    @Override
                                    public void onPopupListItemClick(
                                            View contextView,
                                            int contextPosition,
                                            View anchorView,
                                            ChatPopupMenuType itemType) {
                                        switch (itemType) {
                                            case COPY:
                                                // 复制
                                                ClipboardManager selfClip1 = (ClipboardManager) mContext
                                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                                selfClip1.setPrimaryClip(ClipData
                                                        .newPlainText(null,
                                                                copyValue));
                                                break;
                                            case TRANSFER: // 转发逻辑
                                                forwardMessage(mContext, message);
                                                break;
                                            case DELETE: // 删除逻辑
                                                MIMClient.getManager(MessageManager.class)
                                                        .remove(message);
                                                // Removes the message from storage and appends its
                                                // mid and ";" to the session's stored list under
                                                // "delIds_" plus the sid, so "m1;" becomes "m1;m2;".
                                                // In this branch the work runs on the thread that
                                                // calls the listener.
                                                ConfigBean.getInstance().config("delIds_" + message.getSId(),
                                                        ConfigBean.getInstance().get("delIds_" + message.getSId(), "", true)
                                                                + message.getMid() + ";", true);
                                                // The row at the popup's position is then removed,
                                                // and the rows from there to the end are rebound so
                                                // that their positions stay correct.
                                                chatAdapter.getMsgList()
                                                        .remove(contextPosition);
                                                chatAdapter
                                                        .notifyItemRemoved(contextPosition);
                                                chatAdapter.notifyItemRangeChanged(
                                                        contextPosition,
                                                        chatAdapter
                                                                .getMsgList()
                                                                .size()
                                                );
                                                break;
                                            case WITHDRAWN: // 消息撤回
                                                recall(message);
                                                break;
                                            case FAVORITE: // 收藏
                                                MyFavoritesBean.add(mContext, message);
                                                break;
                                            case REPLY: // 回复
                                                // The reply event is posted only when the message
                                                // has copyable text.
                                                if (!TextUtils.isEmpty(getCommonText(message))) {
                                                    EventBus.getDefault().post(
                                                            new ReplyCreateEvent(
                                                                    message));
                                                }
                                                break;
                                            case SHARE: // 分享
                                                clickShare(mContext, message);
                                                break;
                                        }
                                    }
                                }, mClickRawX, mClickRawY);
                        break;
                    case MESSAGE_CHAT_TOMAN: // 图文混排
                    case MESSAGE_CHAT_COMMON: // 普通文本
                        // Plain and mixed text messages always get the full menu; their COPY entry
                        // copies the raw body and does not use getCommonText.
                        ChatPopupMenu.getInstance().show(mContext, v, position,
                                getPopupMenu1(message.isSender(), message),
                                new PopupListAdapter.OnPopupListClickListener() {
                                    @Override
                                    public void onPopupListItemClick(
                                            View contextView,
                                            final int contextPosition,
                                            View anchorView,
                                            ChatPopupMenuType itemType) {
                                        switch (itemType) {
                                            case COPY:
                                                ClipboardManager selfClip2 = (ClipboardManager) mContext
                                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                                selfClip2.setPrimaryClip(ClipData
                                                        .newPlainText(
                                                                null,
                                                                message.getBody()));
                                                break;
                                            case TRANSFER: // 转发逻辑
                                                forwardMessage(mContext, message);
                                                break;
                                            case DELETE: // 删除逻辑
                                                // Here the delete also restores the session's
                                                // preceding message with restorePreMessage and runs
                                                // on the io scheduler. The list change and adapter
                                                // notifications are then moved back to the main
                                                // thread, where the adapter may be changed.
                                                Flowable.just(message)
                                                        .observeOn(Schedulers.io())
                                                        .doOnNext(new Consumer<IMMessage>() {
                                                            @Override
                                                            public void accept(IMMessage message) throws Exception {
                                                                MIMClient.getManager(MessageManager.class)
                                                                        .remove(message);
                                                                ConfigBean.getInstance().config("delIds_" + message.getSId(),
                                                                        ConfigBean.getInstance().get("delIds_" + message.getSId(), "", true)
                                                                                + message.getMid() + ";", true);
                                                                SessionBean.getInstance().restorePreMessage(mSid, message);
                                                            }
                                                        })
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Consumer<IMMessage>() {
                                                            @Override
                                                            public void accept(IMMessage message) throws Exception {
                                                                chatAdapter.getMsgList()
                                                                        .remove(contextPosition);
                                                                chatAdapter
                                                                        .notifyItemRemoved(contextPosition);
                                                                chatAdapter.notifyItemRangeChanged(
                                                                        contextPosition,
                                                                        chatAdapter
                                                                                .getMsgList()
                                                                                .size()
                                                                );
                                                            }
                                                        });
                                                break;
                                            case WITHDRAWN: // 消息撤回
                                                if (message.isSender()) {
                                                    recall(message);
                                                } else {
                                                    EventBus.getDefault().post(
                                                            new ReplyCreateEvent(
                                                                    message));
                                                }
                                                break;
                                            case FAVORITE: // 收藏
                                                MyFavoritesBean.add(mContext, message);
                                                break;
                                            case REPLY: // 回复
                                                EventBus.getDefault().post(
                                                        new ReplyCreateEvent(
                                                                message));
                                                break;
                                            case COCO_TASK: // 创建Coco任务
                                                // createCocoTask gets type 1 from the task entry and
                                                // 2 from the schedule entry.
                                                createCocoTask(mContext, message, 1);
                                                break;
                                            case COCO_SCHEDULE: // 添加Coco日程
                                                createCocoTask(mContext, message, 2);
                                                break;
                                        }
                                    }
                                }, mClickRawX, mClickRawY);
                        break;
                    default:
                        break;
                }
                // Set after every long press, menu or not.
                v.setTag(ACTION_LONG_CLICK);
                return true;
            }
        });
    }

    @Pointcut
    private void createCocoTask(BaseActivity context, IMMessage message, int coco_type) {

    }


    /**
     * 暂停文件
     */
    private void pauseVideo(IMMessage message) {
        // Pausing goes through the shared chat bean, the same object that starts the download.
        ChatBean.getInstance().pauseFile(message);
    }


    /**
     * 下载视频
     *
     * @param message
     */
    private void downloadVideo(IMMessage message){
        // The download is started through the chat bean; this helper keeps no download state of
        // its own.
        ChatBean.getInstance().downVideo(message);
    }

    /**
     * 关闭语音流
     */
    public void closeAudio() {
        // Nothing is reset when the flag is set but the player reports that it is not playing.
        AudioManager audioManager = MIMClient.getManager(AudioManager.class);
        // Stops only audio this helper started. Audio playing in MODE_IN_COMMUNICATION is left
        // running, and the state stays set in that case.
        if (isPlayingAudio) {
            MLog.i("audioGGG close Audio:");
            if (audioManager.isPlaying()) {
                if (audioManager.getPlayMode() != android.media.AudioManager.MODE_IN_COMMUNICATION) {
                    audioManager.close();
                    mPlayingMessage = null;
                    isPlayingAudio = false;
                }
            }
        }
    }

    private void initAudioParam(ChatAdapter chatAdapter, ChatCellHolder cellHolder, IMMessage message) {
        // Called only from onStart, so only playback that actually began is remembered. These
        // fields are never cleared afterwards, so resetAudio can act on the last message even
        // after it finished.
        this.chatAdapter = chatAdapter;
        this.cellHolder = cellHolder;
        this.message = message;
    }

    public void resetAudio() {
        // Runs dealWithAudio again with isClick false. If that message is still playing, the
        // toggle stops it; if it has finished, it plays again without switching to the speaker.
        // Nothing happens before any playback has started.
        if (chatAdapter != null && message != null) {
            dealWithAudio(chatAdapter, cellHolder, message, false);
        }
    }

    /**
     * 打开视频
     *
     * @param context
     * @param videoUri
     */
    private void openVideo(Context context, String videoUri) {
        // The player is given the local file path; unlike the other launches from instance
        // methods, no new-task flag is added.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_path", videoUri);
        context.startActivity(intent);
    }


    /**
     * 播放语音消息 ======
     *
     * @param isClick 是否由点击触发，点击时切换为扬声器播放
     */
    private synchronized void dealWithAudio(final ChatAdapter chatAdapter, final ChatCellHolder cellHolder, final IMMessage message, final boolean isClick) {
        // The method is synchronized, so calls from taps and from the delayed auto-play thread on
        // this instance run one at a time.
        try {
            final AudioManager audioManager = MIMClient
                    .getManager(AudioManager.class);
            // Value 3 is set right away; autoPlayNextAudio skips messages that carry it, so a
            // message that has been started is not chosen again.
            message.setMsgIsDeleted(3);
            // 语音切换图片
            if (isPlayingAudio) {
                BuglyLog.i("dealWithAudio", "isPlayingAudio");
            }
            // When this helper's audio is playing, the holder passed in is shown as idle and the
            // player is closed. A tap on the message already playing stops it and returns; a tap
            // on another message goes on to start that one.
            if (isPlayingAudio && audioManager.isPlaying()) {
                chatAdapter.renderAudioLayoutUI(
                        (ChatAudioHolder) cellHolder, message, false);
                isPlayingAudio = false;
                if (message == mPlayingMessage) {
                    audioManager.close();
                    return;
                }
                audioManager.close();
            }

            // 语音播放
            mPlayingMessage = message;
            IMMessage.ElementAudio elementAudio = mPlayingMessage.getElementAudio();
            // The message is parsed again when the audio element is missing or its taskId starts
            // with "%", and the element is then read again; if it is still null, nothing plays.
            if (elementAudio == null || elementAudio.taskId.startsWith("%")) {
                mPlayingMessage.serial();
                elementAudio = mPlayingMessage.getElementAudio();
            }
            if (elementAudio != null) {
                // The local file is looked up by taskId. Without file info nothing plays, but the
                // message is still marked below.
                FileStateInfo fileinfo = MIMClient
                        .getManager(FileManager.class).fetchFileInfoByTaskId(
                                elementAudio.taskId);
                if (fileinfo != null) {
                    // If the player is still busy, for example with audio this helper did not
                    // start, so that the flag was false, it is closed and the row shown idle
                    // instead of starting new playback.
                    if (audioManager.isPlaying()) {
                        audioManager.close();

                        chatAdapter.renderAudioLayoutUI(
                                (ChatAudioHolder) cellHolder,
                                mPlayingMessage, false);
                    } else {
                        audioManager
                                .play(fileinfo.getFilePath(),
                                        new AudioManager.CompleteListener() {
                                            @Override
                                            public void onStart() {
                                                // The flag is only set once the player reports it
                                                // has started, so a failed start leaves it false.
                                                isPlayingAudio = true;
                                                // 语音播放的扬声器切换
                                                if (isClick) {
                                                    audioManager.changeToSpeaker();
                                                }
                                                initAudioParam(chatAdapter, cellHolder, message);
                                                chatAdapter.renderAudioLayoutUI(
                                                        (ChatAudioHolder) cellHolder,
                                                        mPlayingMessage, true);
                                            }

                                            @Override
                                            public void onComplete(
                                                    boolean isAutoPlay) {
                                                // On completion the row goes back to idle and
                                                // mPlayingMessage is cleared; if the player reports
                                                // auto-play, the search for the next unheard voice
                                                // message starts.
                                                isPlayingAudio = false;
                                                chatAdapter.renderAudioLayoutUI(
                                                        (ChatAudioHolder) cellHolder,
                                                        mPlayingMessage, false);
                                                mPlayingMessage = null;
                                                if (isAutoPlay) {
                                                    autoPlayNextAudio(
                                                            chatAdapter, message);
                                                }


                                            }
                                        });
                    }
                }
            }
            /**
             * 标志为已读
             */
            Flowable.fromCallable(new Callable<IMMessage>() {
                @Override
                public IMMessage call() throws Exception {
                    // Runs on every call that did not return early. On a new thread it marks the
                    // message as sent successfully, sets 3 again and saves it; then, on the main
                    // thread, it tells the adapter the message was read. Errors are only logged.
                    message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
                    message.setMsgIsDeleted(3);
                    MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                    return message;
                }
            }).subscribeOn(Schedulers.newThread()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IMMessage>() {
                @Override
                public void accept(IMMessage message) throws Exception {
                    chatAdapter.hasRead(message, false);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.e(throwable);
                }
            });

        } catch (Exception e) {
            // Any exception is shown as a toast with its message, sent to the crash reporter and
            // logged by its cause.
            ToastBean.getInstance().showToast(e.getMessage());
            CrashReport.postCatchedException(e);
            MLog.e(e.getCause());
        }
    }

    /**
     * 自动播放下一条未读语音 ====
     *
     * @param message
     */
    private void autoPlayNextAudio(final ChatAdapter mAdapter, final IMMessage message) {
        // Observable.empty completes at once, so doOnTerminate runs the search on the app thread
        // pool and not on the caller's thread.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                List<IMMessage> msgList = mAdapter.getMsgList();
                int index = 0;
                IMMessage nextMessage = null;
                // 从当前消息的下一条开始查找
                int start = msgList.indexOf(message) + 1;
                for (int i = start; i < msgList.size(); i++) {
                    IMMessage msg = msgList.get(i);
                    // Chooses the first later voice message that is not marked 3 and was not sent
                    // by the current user, so the user's own voice messages are never auto-played.
                    if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO
                            && msg.getMsgIsDeleted() != 3
                            && !msg.isSender()) {

                        nextMessage = msg;
                        index = i;
                        break;
                    }
                }
                if (nextMessage != null) {
                    // Posts the found index so the list can react, then waits 400 ms before
                    // playing. Playback starts with a null holder and isClick false, so the
                    // speaker is not forced.
                    EventBus.getDefault().post(new AudioAutoPlayEvent(index));
                    final IMMessage finalNextMessage = nextMessage;
                    Observable.timer(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            BuglyLog.i("dealWithAudio", "autoPlayNextAudio:" + finalNextMessage.getMid());
                            dealWithAudio(mAdapter, null, finalNextMessage, false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    });
                }
            }
        }).subscribe();
    }

    /**
     * 全菜单
     *
     * @param isSender
     * @return
     */
    private List<ChatPopupMenuType> getPopupMenu1(boolean isSender, IMMessage message) {
        // Entry order is COPY, TRANSFER, DELETE, then WITHDRAWN or REPLY, then FAVORITE and
        // optional extras. For example, a sent message with a mid in a group, outside roaming,
        // gives COPY, TRANSFER, DELETE, WITHDRAWN, FAVORITE.
        List<ChatPopupMenuType> list = new ArrayList<>();
        list.add(ChatPopupMenuType.COPY); // 复制
        list.add(ChatPopupMenuType.TRANSFER); // 转发
        if (!forRoamingMessage) { // 删除
            list.add(ChatPopupMenuType.DELETE);
        }

        // 判断是否为自己给自己发送的消息，显示撤回
        if (isSender && !TextUtils.equals(mUid, MapSDK.getUid())) {
            if (!TextUtils.isEmpty(message.getMid()) && !forRoamingMessage) { // 发送成功的消息

                list.add(ChatPopupMenuType.WITHDRAWN); // 撤回
            }
        } else {
            // 显示回复菜单，群聊才会显示
            if (MIMClient.getManager(SidManager.class).getType(
                    mSid) == SidType.GROUPCHAT) {
                list.add(ChatPopupMenuType.REPLY);
            }
        }
        // FAVORITE is always present; the two extra entries follow only when the feature flag
        // enables them.
        list.add(ChatPopupMenuType.FAVORITE);

        // 是否显示Coco任务菜单
        if (DifferentBean.getInstance().showCocoTask()) {
            list.add(ChatPopupMenuType.COCO_TASK);
            list.add(ChatPopupMenuType.COCO_SCHEDULE);
        }
        return list;
    }

    /**
     * 菜单2
     *
     * @param isSender
     * @return
     */
    private List<ChatPopupMenuType> getPopupMenu2(boolean isSender, IMMessage message) {
        // Menu 2 never has COPY or REPLY, because it is used when a message has no copyable text.
        List<ChatPopupMenuType> list = new ArrayList<>();
        // 图片无权限 不能转发
        if (!(message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE && !UserAppAccessBean
                .getInstance().hasImageAccess())) {
            list.add(ChatPopupMenuType.TRANSFER);
        }
        if (!forRoamingMessage) { // 删除
            list.add(ChatPopupMenuType.DELETE);
        }
        // 判断是否为自己给自己发送的消息，显示撤回
        if ((isSender && !TextUtils.equals(mUid, MapSDK.getUid()))) {
            // Compared with menu 1, withdraw here also needs the delivery state to be
            // send-success.
            if (!TextUtils.isEmpty(message.getMid()) && !forRoamingMessage // 发送成功的消息
                    && message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                list.add(ChatPopupMenuType.WITHDRAWN); // 撤回
            }
        }
        // Video messages get no FAVORITE entry.
        if (!(message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO)) {
            list.add(ChatPopupMenuType.FAVORITE);
        }
        return list;
    }

    /**
     * 进行转发操作 判断是否有下载权限 ===
     *
     * @param curActivity
     * @param message
     */
    public static void forwardMessage(final Activity curActivity,
                                      final IMMessage message) {
        // The forwarding check is on by default.
        forwardMessage(curActivity, message, true);
    }

    /**
     * 消息转发意图
     *
     * @param curActivity
     * @param message
     * @return
     */
    @Nullable
    public static Intent forwardMessageIntent(final Activity curActivity,
                                                    final IMMessage message, boolean enableCheck) {
        // With the check on, a file message returns null at once. The check then continues
        // asynchronously and, when the file is available, forwards again with the check off, so
        // the check runs only once.
        if (enableCheck) {
            // 进行下载检测
            if (forwardFilter(curActivity, message))
                return null;
        }
        // Sends a single-message list to the contact chooser in forwarding mode with isChoonse
        // false.
        ArrayList<IMMessage> msgList = new ArrayList<>();
        msgList.add(message);
        return ContactChooserActivity.intent(curActivity)
                .isChoonse(false)
                .actionType(OrganizationActionType.FORWARDING)
                .messages(msgList).get();
    }

    public static void forwardMessage(final Activity curActivity,
                                      final IMMessage message, boolean enableCheck) {
        // 消息转发
        Intent data = forwardMessageIntent(curActivity, message, enableCheck);
        // A null intent means forwarding is postponed or refused, so nothing is started here.
        if (data != null)
            curActivity.startActivity(data);
    }

    /**
     * 转发前的检测
     *
     * @param curActivity
     * @param message
     * @return true 需要中断转发 false 直接转发
     */
    public static boolean forwardFilter(final Activity curActivity, final IMMessage message) {
        // 进行下载检测
        boolean isFile = isFileMsg(message);
        // File messages always return true at once and the availability check finishes later: an
        // available file is forwarded without a second check, a missing one shows a toast, and
        // errors show their message. Other messages return false and are forwarded directly.
        if (isFile) {
            FileBean.checkFileCanDown(message).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        forwardMessage(curActivity, message, false);
                    } else {
                        ToastBean.getInstance().showToast(R.string.mc_file_not_exist);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastBean.getInstance().showToast(throwable.getMessage());
                }
            });
            return true;
        }
        // 不需要下载的直接转发
        return false;
    }

    /**
     * 是否为文件类消息
     *
     * @param message
     * @return
     */
    static boolean isFileMsg(IMMessage message) {
        // Delegates entirely to the message's own file-type test.
        return message.isFileType();
    }

    /**
     * 点击分享的逻辑
     *
     * @param curActivity
     * @param message
     */
    private void clickShare(BaseActivity curActivity, final IMMessage message) {


    }

    /**
     * 消息撤回
     *
     * @param message
     */
    private void recall(IMMessage message) {
        // The window is 2 × 60 × 1000 = 120000 ms by IM time. A message sent 90 s ago (90000 ms)
        // is recalled with the user's last name; one sent 3 minutes ago (180000 ms) only posts
        // RecallEvent.
        if (IMTime.currentTimeMillis() - message.getTimestamp() <= 2 * 60 * 1000) {
            ChatBean.getInstance().recall(message, ConnectApplication.getInstance().getLastName());
        } else {
            EventBus.getDefault().post(new RecallEvent());
        }
    }

    /**
     * 获取正在播放语音的消息
     *
     * @return
     */
    public IMMessage getPlayingMessage() {
        // Null before any playback, after a voice message finishes, and after closeAudio closes
        // the player.
        return mPlayingMessage;
    }

    public boolean isForRoamingMessage() {
        // Exposes the flag that strips delete and withdraw from the menus.
        return forRoamingMessage;
    }

}
