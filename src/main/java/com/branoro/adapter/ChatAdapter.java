/*
 * Binds a conversation's IMMessage list to a RecyclerView, creating one holder layout per message
 * kind and side and filling each holder by its class in onBindViewHolder. Images, files, audio and
 * video first look up their transfer state on the AppUtil.chatPool() scheduler and then draw the
 * result on the main thread; finished FileStateInfo results are cached per task id and image sizes
 * per message id. List changes arrive through the add, remove and updateMessage calls, which edit
 * mMsgList and send the matching notify call, several of them under the updateObj lock. The
 * constructor also registers a proximity listener that moves voice playback between speaker and
 * receiver, so the owner calls unRegisterListener when done. setChatMessageHelper must run before
 * any item binds, because binding calls into that helper.
 */
package com.branoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.Sticker;
import com.branoro.ConnectApplication;
import com.branoro.activity.MessageReadStateActivity;
import com.branoro.adapter.holder.ChatAVChatHolder;
import com.branoro.adapter.holder.ChatAudioHolder;
import com.branoro.adapter.holder.ChatCallHolder;
import com.branoro.adapter.holder.ChatCellHolder;
import com.branoro.adapter.holder.ChatCocoHolder;
import com.branoro.adapter.holder.ChatEmojiTextHolder;
import com.branoro.adapter.holder.ChatFileHolder;
import com.branoro.adapter.holder.ChatFileOnlineHolder;
import com.branoro.adapter.holder.ChatGroupBulletinHolder;
import com.branoro.adapter.holder.ChatGroupNoticeHolder;
import com.branoro.adapter.holder.ChatH5AppHolder;
import com.branoro.adapter.holder.ChatImageBaseRichHolder;
import com.branoro.adapter.holder.ChatImageHolder;
import com.branoro.adapter.holder.ChatLocationHolder;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.adapter.holder.ChatRedPckHolder;
import com.branoro.adapter.holder.ChatRichTextHolder;
import com.branoro.adapter.holder.ChatShareHolder;
import com.branoro.adapter.holder.ChatSkyDriveHolder;
import com.branoro.adapter.holder.ChatStickerHolder;
import com.branoro.adapter.holder.ChatTaskmngHolder;
import com.branoro.adapter.holder.ChatUnknownHolder;
import com.branoro.adapter.holder.ChatVideoHolder;
import com.branoro.adapter.holder.ImageHolderInterface;
import com.branoro.adapter.payload.ChatPayLoad;
import com.branoro.bean.ChatBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.MucServerListBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.MideaImageInfo;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.adapter.BaseAdapter;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.MideaLinkMovementMethod;
import com.branoro.connect.R;
import com.branoro.events.ToChatSettingEvent;
import com.branoro.glide.ChatLocationTarget;
import com.branoro.glide.ChatLocationTransformation;
import com.branoro.glide.ChatRichImageTarget;
import com.branoro.glide.CustomRoundedCornersTransformation;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.luckymoney.type.LMType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.model.Conference;
import com.branoro.model.ImageSizeInfo;
import com.branoro.model.VideoState;
import com.branoro.type.VideoStateType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.FileUtil;
import com.branoro.utils.FontSizeHelper;
import com.branoro.utils.GroupUtil;
import com.branoro.widget.chatpopup.ChatPopupMenu;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;

import jp.wasabeef.glide.transformations.CropTransformation;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChatAdapterInterface so outside code can push message, file and read-state updates,
 * and SensorEventListener for the proximity callbacks used during voice playback.
 */
public class ChatAdapter extends BaseAdapter<ChatCellHolder> implements ChatAdapterInterface, SensorEventListener {
    /**
     * Set from outside; addSent uses it to scroll to a newly inserted message and skips scrolling
     * when it is null.
     */
    public RecyclerView.LayoutManager layoutManager;
    private ChatMessageHelper chatMessageHelper;// 气泡点击事件
    private Context mContext;// 上下文
    /**
     * Current session id; updateReadStatusItem drops read-status updates whose session differs
     * from it.
     */
    private String mSid;// 会话ID
    /**
     * Compared with a message's toId in addSent; while it is empty, every message passes that
     * filter.
     */
    private String mUid;
    private String nickInTeam; // 子管理后台查看


    /**
     * Backing list for every position-based call; replaceData keeps the caller's list object
     * itself, so later edits on either side affect both.
     */
    private List<IMMessage> mMsgList;// 消息列表
    /**
     * Ids of messages added or updated through this adapter; only clear removes entries, so
     * remove() leaves the removed message's id here.
     */
    private HashSet<String> midSet;

    /**
     * Resolves strings, colors and the image padding once so binds avoid resource lookups, and
     * fetches the three IM managers used later. Field initializers have already run at this point,
     * so the color defaults declared below are overwritten here with resource values.
     */
    public ChatAdapter(Context context) {
        this.mMsgList = new ArrayList<>();
        this.mContext = context;
        Resources resources = context.getResources();
        mc_chat_file_has_down = resources.getString(R.string.mc_chat_file_has_down);
        mc_chat_file_no_down = resources.getString(R.string.mc_chat_file_no_down);
        message_session_type_split_redpack = resources.getString(R.string.message_session_type_split_redpack);

        message_session_type_downloaded_file = resources.getString(com.branoro.wrap.R.string.message_session_type_downloaded_file);
        message_session_type_downloaded_file_mine = resources.getString(com.branoro.wrap.R.string.message_session_type_downloaded_file_mine);

        drarezo_chat_text_color_right = mContext.getResources().getColor(R.color.drarezo_chat_text_color_right);
        drarezo_chat_text_color_left = mContext.getResources().getColor(R.color.drarezo_chat_text_color_left);

        drarezo_chat_text_color_right_link = context.getResources().getColor(R.color.drarezo_chat_text_color_right_link);
        drarezo_chat_text_color_left_link = context.getResources().getColor(R.color.drarezo_chat_text_color_left_link);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSidManager = MIMClient.getManager(SidManager.class);
        mFileManager = MIMClient.getManager(FileManager.class);
        mAudioManager = MIMClient.getManager(AudioManager.class);

        // Rounded to whole pixels because it feeds the padding of the rounded-corner
        // transformation in getImageTransformation.
        imageEdgePadding = Math.round(mContext.getResources().getDimension(R.dimen.chat_image_padding));

        midSet = new HashSet<>();

        // 注册监听
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Registration starts as soon as the adapter exists, and callbacks keep arriving until
        // unRegisterListener is called.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        // 初始化电源状态
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Kept for setScreenOff, which builds the proximity wake lock from it on first use.
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    }

    public void setChatMessageHelper(ChatMessageHelper chatMessageHelper) {
        this.chatMessageHelper = chatMessageHelper;
    }


    /**
     * Appends without any notify call, so the caller must refresh the view; the ids also go into
     * midSet.
     */
    public void addData(List<IMMessage> messageList) {
        mMsgList.addAll(messageList);
        addToMidSet(messageList);
    }

    /**
     * Keeps the given list by reference and refreshes every row. midSet only gains the new ids;
     * ids from the previous list stay.
     */
    public void replaceData(List<IMMessage> messageList) {
        this.mMsgList = messageList;
        addToMidSet(messageList);
        notifyDataSetChanged();
    }

    @Override
    public List<IMMessage> getMsgList() {
        return mMsgList;
    }

    public String getSid() {
        return this.mSid;
    }

    public void setSid(String sid) {
        this.mSid = sid;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public HashSet<String> getMidSet() {
        return midSet;
    }

    /**
     * A null list is ignored.
     */
    private void addToMidSet(List<IMMessage> messageList) {
        if (messageList != null) {
            for (IMMessage message : messageList) {
                addToMidSet(message);
            }
        }
    }

    /**
     * Exceptions while reading the id are logged instead of thrown, so one bad message does not
     * stop a batch.
     */
    private void addToMidSet(IMMessage message) {
        try {
            midSet.add(message.getMid());
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }
    }

    /*************************************************************************************************
     * 分割线，以下是聊天数据
     *************************************************************************************************/

    @Override
    public int getItemViewType(int position) {
        // The view type is derived from the message alone by ChatHolderHelper; onCreateViewHolder
        // has to handle every value it can return.
        IMMessage message = mMsgList.get(position);
        return ChatHolderHelper.getItemViewType(message);
    }

    /**
     * Each message kind has a left and a right layout chosen by the view-type constant. Unknown
     * messages reuse the emoji text layouts, stickers reuse the image layouts, and online-file
     * messages use the group-notice layout.
     */
    @Override
    public ChatCellHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ChatCellHolder chatCellHolder;
        switch (viewType) {
            case ChatHolderHelper.VIEW_TYPE_FILE_LEFT:
                chatCellHolder = new ChatFileHolder(mInflater.inflate(R.layout.view_chat_file_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_FILE_RIGHT:
                chatCellHolder = new ChatFileHolder(mInflater.inflate(R.layout.view_chat_file_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_IMAGE_LEFT:
                chatCellHolder = new ChatImageHolder(mInflater.inflate(R.layout.view_chat_image_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_IMAGE_RIGHT:
                chatCellHolder = new ChatImageHolder(mInflater.inflate(R.layout.view_chat_image_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_STICKER_LEFT:
                chatCellHolder = new ChatStickerHolder(mInflater.inflate(R.layout.view_chat_image_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_STICKER_RIGHT:
                chatCellHolder = new ChatStickerHolder(mInflater.inflate(R.layout.view_chat_image_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_AUDIO_LEFT:
                chatCellHolder = new ChatAudioHolder(mInflater.inflate(R.layout.view_chat_audio_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_AUDIO_RIGHT:
                chatCellHolder = new ChatAudioHolder(mInflater.inflate(R.layout.view_chat_audio_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_LOCATION_LEFT:
                chatCellHolder = new ChatLocationHolder(mInflater.inflate(R.layout.view_chat_location_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_LOCATION_RIGHT:
                chatCellHolder = new ChatLocationHolder(mInflater.inflate(R.layout.view_chat_location_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_TEXT_LEFT:
                chatCellHolder = new ChatEmojiTextHolder(mInflater.inflate(R.layout.view_chat_emoji_text_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_TEXT_RIGHT:
                chatCellHolder = new ChatEmojiTextHolder(mInflater.inflate(R.layout.view_chat_emoji_text_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_UNKNOWN_LEFT:
                chatCellHolder = new ChatUnknownHolder(mInflater.inflate(R.layout.view_chat_emoji_text_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_UNKNOWN_RIGHT:
                chatCellHolder = new ChatUnknownHolder(mInflater.inflate(R.layout.view_chat_emoji_text_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_RICH_TEXT_LEFT:
                chatCellHolder = new ChatRichTextHolder(mInflater.inflate(R.layout.view_chat_rich_text_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_RICH_TEXT_RIGHT:
                chatCellHolder = new ChatRichTextHolder(mInflater.inflate(R.layout.view_chat_rich_text_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_SHARE_LEFT:
                chatCellHolder = new ChatShareHolder(mInflater.inflate(R.layout.view_chat_share_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_SHARE_RIGHT:
                chatCellHolder = new ChatShareHolder(mInflater.inflate(R.layout.view_chat_share_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_TASKMNG_LEFT:
                chatCellHolder = new ChatTaskmngHolder(mInflater.inflate(R.layout.view_chat_taskmng_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_TASKMNG_RIGHT:
                chatCellHolder = new ChatTaskmngHolder(mInflater.inflate(R.layout.view_chat_taskmng_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_CALL_LEFT:
                chatCellHolder = new ChatCallHolder(mInflater.inflate(R.layout.view_chat_call_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_CALL_RIGHT:
                chatCellHolder = new ChatCallHolder(mInflater.inflate(R.layout.view_chat_call_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_REDPACK_LEFT:
                chatCellHolder = new ChatRedPckHolder(mInflater.inflate(R.layout.view_chat_redpack_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_REDPACK_RIGHT:
                chatCellHolder = new ChatRedPckHolder(mInflater.inflate(R.layout.view_chat_redpack_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_GROUP_BULLETIN:
                chatCellHolder = new ChatGroupBulletinHolder(mInflater.inflate(R.layout.view_chat_group_bulletin, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_VIDEO_LEFT:
                chatCellHolder = new ChatVideoHolder(mInflater.inflate(R.layout.view_chat_video_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_VIDEO_RIGHT:
                chatCellHolder = new ChatVideoHolder(mInflater.inflate(R.layout.view_chat_video_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_FILE_ONLINE:
                chatCellHolder = new ChatFileOnlineHolder(mInflater.inflate(R.layout.view_chat_group_notice, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_AV_CHAT_LEFT:
                chatCellHolder = new ChatAVChatHolder(mInflater.inflate(R.layout.view_chat_av_text_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_AV_CHAT_RIGHT:
                chatCellHolder = new ChatAVChatHolder(mInflater.inflate(R.layout.view_chat_av_text_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_SKY_DRIVE_LEFT:
                chatCellHolder = new ChatSkyDriveHolder(mInflater.inflate(R.layout.view_chat_skydrive_text_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_SKY_DRIVE_RIGHT:
                chatCellHolder = new ChatSkyDriveHolder(mInflater.inflate(R.layout.view_chat_skydrive_text_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_H5_APP_LEFT:
                chatCellHolder = new ChatH5AppHolder(mInflater.inflate(R.layout.view_chat_h5_text_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_H5_APP_RIGHT:
                chatCellHolder = new ChatH5AppHolder(mInflater.inflate(R.layout.view_chat_h5_text_right, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_COCO_LEFT:
                chatCellHolder = new ChatCocoHolder(mInflater.inflate(R.layout.view_chat_coco_left, viewGroup, false));
                break;
            case ChatHolderHelper.VIEW_TYPE_COCO_RIGHT:
                chatCellHolder = new ChatCocoHolder(mInflater.inflate(R.layout.view_chat_coco_right, viewGroup, false));
                break;
            // Values not matched above are routed by magnitude: above 100 gives a right-side
            // rich-text holder, below -100 a left-side one, and anything between, such as 0 or 50,
            // a centred group-notice holder.
            default:
                if (viewType > 100) {
                    chatCellHolder = new ChatRichTextHolder(mInflater.inflate(R.layout.view_chat_rich_text_right, viewGroup, false));
                } else if (viewType < -100) {
                    chatCellHolder = new ChatRichTextHolder(mInflater.inflate(R.layout.view_chat_rich_text_left, viewGroup, false));
                } else {
                    chatCellHolder = new ChatGroupNoticeHolder(mInflater.inflate(R.layout.view_chat_group_notice, viewGroup, false));
                }
                break;
        }
        return chatCellHolder;
    }

    /**
     * Partial rebinding: with no payloads the full bind runs; otherwise only the parts named by
     * ChatPayLoad values are refreshed and avatar, text and images stay as drawn.
     */
    @Override
    public void onBindViewHolder(ChatCellHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            IMMessage message = getItem(position);
            // The message is still recorded as rendered, so getNewMsgUnreadCount treats it as seen
            // even after a partial rebind.
            newestRead(message, position);
            for (Object payload : payloads) {
                if (payload instanceof ChatPayLoad) {
                    switch ((ChatPayLoad) payload) {
                        case READ_STATUS:
                            // Roaming-message views never show read state, as in renderCommonUI.
                            if (!chatMessageHelper.isForRoamingMessage()) {
                                ChatCellHolder.refreshReadStatus(message, holder.message_read_state);
                            } else {
                                holder.message_read_state.setVisibility(View.GONE);
                            }
                            break;
                        case SEND_STATUS:
                            refreshSendStatus(message, holder);
                            break;
                        case IMAGE_PROCESS:
                            MLog.i("IMAGE_PROCESS:" + message.getProcess());
                            refreshImageProcess(message, holder);
                            break;
                        case VIDEO_PROCESS:
                            MLog.i("VIDEO_PROCESS:" + message.getProcess());
                            refreshVideoProcess(message, holder);
                            break;
                        case FILE_PROCESS:
                            MLog.i("FILE_PROCESS:" + message.getProcess());
                            refreshFileProcess(message, holder);
                            break;
                    }
                } else {
                    // The first payload that is not a ChatPayLoad hands the whole payload list to
                    // the base class and ends the loop, so any payloads after it are not checked
                    // here.
                    super.onBindViewHolder(holder, position, payloads);
                    break;
                }
            }
        }
    }

    /**
     * Full bind. The message is parsed with serial(), reported as read when it mentions the user,
     * and recorded as rendered before the holder-specific branch runs. Branches are tested with
     * isAssignableFrom in the order written and the first match wins, so a subclass of an
     * earlier-checked holder would take that earlier branch.
     */
    @Override
    public void onBindViewHolder(final ChatCellHolder holder, int position) {
        // Any exception in the bind is logged here instead of reaching RecyclerView, which leaves
        // that row partly drawn rather than stopping the list.
        try {
            final IMMessage message = getItem(position);
            Class<? extends ChatCellHolder> holderClass = holder.getClass();
            // Nothing is drawn for a null entry; the recycled holder keeps whatever it showed
            // before.
            if (message == null) {
                return;
            }
            // Called first so the element getters used by the branches below have parsed data;
            // some branches call it again when an element is still null.
            message.serial();
            // Passing true makes hasRead skip audio messages on this path.
            hasRead(message, true);
            newestRead(message, position);
            // Row touch handling is installed on every bind because holders are recycled across
            // messages.
            chatMessageHelper.setItemViewTouchEvent(holder.itemView);
            // ui渲染
            if (ChatGroupNoticeHolder.class.isAssignableFrom(holderClass)) {    // 居中文字通告
                // Centred notices cover recalls, remotely deleted files, vibration, task,
                // red-packet, file-download and conference tips, with the default case asking
                // GroupUtil for the text. Most cases return early, which also skips the flash
                // animation at the end of the bind.
                final ChatGroupNoticeHolder chatGroupNoticeHolder = (ChatGroupNoticeHolder) holder;
                chatGroupNoticeHolder.itemView.setVisibility(View.VISIBLE);
                showDateView(chatGroupNoticeHolder.date_time, position, message);
                chatGroupNoticeHolder.text.setMovementMethod(MideaLinkMovementMethod.getInstance());// 开启话题Span点击事件
                // Recalls have three wordings: the user's own recall, a named member in a group
                // session, or the other party in a one-to-one chat.
                if (message.isRecalled()) {
                    if (message.isSender()) {
                        chatGroupNoticeHolder.text.setText(R.string.mc_u_withdrawed_message);
                    } else if (mSidManager.getType(message.getSId()) == SidType.GROUPCHAT) {
                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.msg_recall, message.getFName()));
                    } else {
                        chatGroupNoticeHolder.text.setText(R.string.mc_h_withdrawed_message);
                    }
                    return;
                } else if (message.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState()) {
                    chatGroupNoticeHolder.text.setText(R.string.mc_share_file_deleted);
                    return;
                } else {
                    switch (message.getMessageSubType()) {
                        // Vibration tips differ only by which side sent them.
                        case MESSAGE_CHAT_VIBRATE:
                            chatGroupNoticeHolder.text.setVisibility(View.VISIBLE);
                            if (!message.isSender()) {
                                chatGroupNoticeHolder.text.setText(R.string.mc_h_vibration);
                            } else {
                                chatGroupNoticeHolder.text.setText(R.string.mc_u_vibration);
                            }
                            return;
                        case MESSAGE_CHAT_TASK_NOTICE:
                            // With no task element nothing is set, so a recycled view keeps its
                            // earlier text.
                            if (message.getElementTaskmng() != null) {
                                chatGroupNoticeHolder.text.setVisibility(View.VISIBLE);
                                switch (message.getElementTaskmng().bus_type) {
                                    case "TASK_COMMENT":
                                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.team_task_comment_at_you, message.getFName()));
                                        break;
                                    case "TASK_UPDATE":
                                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.team_update_task_progress, message.getFName()));
                                        break;
                                    case "SHARE_COMMENT":
                                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.team_share_comment_at_you, message.getFName()));
                                        break;
                                    default:
                                        break;
                                }

                                // A clickable suffix is appended after a comma; tapping it hands
                                // the message and the current session id to dealWithTaskmng.
                                String content = mContext.getString(R.string.label_click_to_view);
                                SpannableStringBuilder sb = new SpannableStringBuilder(content);
                                sb.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        ChatMessageHelper.dealWithTaskmng(mContext, message, mSid);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        // The span is drawn in this fixed ARGB color without an
                                        // underline, replacing the default link look.
                                        ds.setColor(0xFF3DA4FE);
                                        ds.setUnderlineText(false);
                                    }
                                }, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                chatGroupNoticeHolder.text.append(",");
                                chatGroupNoticeHolder.text.append(sb);
                            }

                            return;
                        case MESSAGE_CHAT_RED_PACKET_TIP:
                        case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                            // The split-money element is reparsed once with serial() when missing;
                            // if it is still null no text is written.
                            IMMessage.ElementSplitLucyMoney elementSplitLucyMoney = message.getElementSplitLucyMoney();
                            if (elementSplitLucyMoney == null) {
                                message.serial();
                                elementSplitLucyMoney = message.getElementSplitLucyMoney();
                            }
                            if (elementSplitLucyMoney != null) {
                                // One format string gives three wordings: the user split money for
                                // themselves (you, yourself), the user split for someone else
                                // (you, sendToName), or someone else split for the user
                                // (splitName, you). For example, a sent message whose sendToId
                                // equals MapSDK.getUid() takes the first form.
                                if (message.isSender()) {
                                    if (TextUtils.equals(elementSplitLucyMoney.sendToId, MapSDK.getUid())) {
                                        chatGroupNoticeHolder.text.setText(String.format(
                                                message_session_type_split_redpack,
                                                mContext.getString(R.string.you),
                                                mContext.getString(R.string.yourself)));
                                    } else {
                                        chatGroupNoticeHolder.text.setText(String.format(
                                                message_session_type_split_redpack,
                                                mContext.getString(R.string.you),
                                                elementSplitLucyMoney.sendToName));
                                    }
                                } else {
                                    chatGroupNoticeHolder.text.setText(String.format(
                                            message_session_type_split_redpack,
                                            elementSplitLucyMoney.splitName,
                                            mContext.getString(R.string.you)));
                                }
                            }
                            return;

                        case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                            try {
                                if (TextUtils.isEmpty(message.elementFilename)) {
                                    // A body such as "a.doc|,|123" gives the part before the first
                                    // separator, "a.doc"; the pipes are escaped because split
                                    // takes a regular expression. Any other body is read as JSON
                                    // and its fName used, and a missing key gives an empty name.
                                    if (message.getBody().contains("|,|")) {
                                        message.elementFilename = message.getBody().split("\\|,\\|")[0];
                                    } else {
                                        try {
                                            String json = message.getBody();
                                            JSONObject jsonObject = new JSONObject(json);
                                            String fName = jsonObject.optString("fName");
                                            message.elementFilename = fName;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Messages from the PC client or sent by the user take the mine
                                // wording; the rest take the other-party wording.
                                if (message.isPcMessage() || message.isSender()) {
                                    chatGroupNoticeHolder.text.setText(String.format(
                                            message_session_type_downloaded_file_mine,
                                            message.elementFilename));
                                } else {
                                    chatGroupNoticeHolder.text.setText(String.format(
                                            message_session_type_downloaded_file,
                                            message.elementFilename));
                                }
                            } catch (Exception e) {
                                MLog.e(e);
                            }
                            return;

                        // A body that is not JSON throws out of this case to the catch around the
                        // whole bind.
                        case MESSAGE_CHAT_VIDEO_CONFERENCE:
                            chatGroupNoticeHolder.text.setVisibility(View.VISIBLE);
                            String json = message.getBody();
                            JSONObject jsonObject = new JSONObject(json);
                            // status is read as an int and widened; 0 means the result field holds
                            // Conference JSON.
                            long status = jsonObject.optInt("status");
                            if (status == 0) {//0,纯文本消息
                                Gson mGson = new Gson();
                                String msgResult = jsonObject.optString("result");
                                Conference conference = mGson.fromJson(msgResult, Conference.class);
                                // Any non-empty action returns here, but only end, start, cancel
                                // and update set text, so another action leaves the text as it
                                // was. A null conference or empty action falls through to the
                                // generic tip.
                                if (conference != null && !TextUtils.isEmpty(conference.getAction())) {
                                    if (TextUtils.equals(conference.getAction(), "end"))
                                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.mc_chat_video_conference_end_tip));
                                    if (TextUtils.equals(conference.getAction(), "start"))
                                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.mc_chat_video_conference_start_tip));
                                    if (TextUtils.equals(conference.getAction(), "cancel"))
                                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.mc_chat_video_conference_cancel_tip));
                                    if (TextUtils.equals(conference.getAction(), "update"))
                                        chatGroupNoticeHolder.text.setText(mContext.getString(R.string.mc_chat_video_conference_update_tip));
                                    return;
                                }
                            }
                            // The inviter appears as "you" for the sender, otherwise by the name
                            // GroupUtil.getCn resolves from fId and fName.
                            String name = message.isSender() ? mContext.getString(R.string.you) : GroupUtil.getCn(mContext, message.getFId(), message.getFName());
                            String tips = String.format(mContext.getString(R.string.mc_chat_video_conference_tips), name);
                            SpannableStringBuilder spannable = new SpannableStringBuilder(tips);
                            String enter = mContext.getString(R.string.mc_chat_tips_enter);
                            // The span covers the first occurrence of the enter label inside the
                            // formatted tip; tapping it passes the raw body and session id to
                            // joinMeeting.
                            int index = tips.indexOf(enter);
                            spannable.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    ConnectApplication.getInstance().joinMeeting(message.getBody(),
                                            message.getSId(), false);
                                }

                            }, index, index + enter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            chatGroupNoticeHolder.text.setText(spannable);
                            return;

                        default:
                            // Default notices are built by GroupUtil.getNotice off the main thread
                            // and applied when the result arrives; an empty result hides the whole
                            // row.
                            Flowable.fromCallable(new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    return GroupUtil.getNotice(mContext, message);
                                }
                            }).subscribeOn(AppUtil.chatPool()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            if (TextUtils.isEmpty(s)) {
                                                ((ChatGroupNoticeHolder) holder).itemView.setVisibility(View.GONE);
                                            } else {
                                                ((ChatGroupNoticeHolder) holder).itemView.setVisibility(View.VISIBLE);
                                                chatGroupNoticeHolder.text.setText(s);
                                                // Group-creation notices replace the text with a
                                                // settings prompt: the setting label becomes a
                                                // clickable span and the whole text view also gets a
                                                // click listener, both posting ToChatSettingEvent on
                                                // EventBus.
                                                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_CREATE) {
                                                    String settingStr = mContext.getString(R.string.mc_chat_to_setting);
                                                    SpannableStringBuilder sb = new SpannableStringBuilder(settingStr);
                                                    String text = mContext.getString(R.string.mc_chat_tip_setting);
                                                    int start = settingStr.indexOf(text);
                                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                                        @Override
                                                        public void onClick(View widget) {
                                                            EventBus.getDefault().post(new ToChatSettingEvent());
                                                        }
                                                    };
                                                    chatGroupNoticeHolder.text.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            EventBus.getDefault().post(new ToChatSettingEvent());
                                                        }
                                                    });
                                                    sb.setSpan(clickableSpan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    chatGroupNoticeHolder.text.setText(sb);
                                                }
                                            }
                                        }
                                    });
                            break;
                    }
                }
            } else if (ChatImageHolder.class.isAssignableFrom(holderClass)) {// 图片
                // An expired download shows the expired image and stops. Otherwise the holder
                // records the task id and shows progress before isSameTaskid decides whether the
                // already loaded image can stay.
                ChatImageHolder chatImageHolder = (ChatImageHolder) holder;
                renderCommonUI(holder, message, position);
                if (message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_DOWNLOAD_OUT_OF_DATE) {
                    showRenderImageOutOfDate(chatImageHolder.chat_image);
                    return;
                }
                if (message.getElementImage() != null) {
                    chatImageHolder.temp_taskId = message.getElementImage().taskId;
                }
                refreshImageProcess(message, chatImageHolder);
                // 生命周期变态的 时候使用
                if (chatImageHolder.isSameTaskid()) {
                    return;
                }
                // The old drawable is cleared and the view sized from cached or element dimensions
                // before loading, so a recycled row does not show the previous picture at the
                // wrong size.
                chatImageHolder.chat_image.setImageDrawable(null);
                ImageSizeInfo imageSizeInfo = getImageSizeInfo(message, null);
                reSizeImageView(chatImageHolder.chat_image, imageSizeInfo);

                renderImage(chatImageHolder, message, position);
            } else if (ChatVideoHolder.class.isAssignableFrom(holderClass)) {// 视频
                // Works like the image branch, but the video task id, when present, overrides the
                // image one, and renderVideo then sets the play state.
                ChatVideoHolder chatVideoHolder = (ChatVideoHolder) holder;
                renderCommonUI(holder, message, position);
                if (message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_DOWNLOAD_OUT_OF_DATE) {
                    showRenderImageOutOfDate(chatVideoHolder.videoThumIv);
                    return;
                }
                if (message.getElementImage() != null) {
                    chatVideoHolder.temp_taskId = message.getElementImage().taskId;
                }
                if (message.getElementVideo() != null) {
                    chatVideoHolder.temp_taskId = message.getElementVideo().taskId;
                }
                refreshImageProcess(message, chatVideoHolder);
                // 生命周期变态的 时候使用
                if (chatVideoHolder.isSameTaskid()) {
                    return;
                }
                chatVideoHolder.videoThumIv.setImageDrawable(null);
                ImageSizeInfo imageSizeInfo = getImageSizeInfo(message, null);
                reSizeImageView(chatVideoHolder.videoThumIv, imageSizeInfo);
                renderImage(chatVideoHolder, message, position);
                renderVideo(chatVideoHolder, message, position);
            } else if (ChatStickerHolder.class.isAssignableFrom(holderClass)) {// 贴图
                ChatStickerHolder chatImageHolder = (ChatStickerHolder) holder;
                renderCommonUI(holder, message, position);
                // The parsed Sticker is kept as a tag on the message so later binds skip JSON
                // parsing.
                Sticker sticker = (Sticker) message.getTag(com.branoro.wrap.R.id.sticker_image);
                if (sticker == null) {
                    sticker = Sticker.parseFromJson(message.getBody());
                    message.setTag(com.branoro.wrap.R.id.sticker_image, sticker);
                }
                // The view is sized to the sticker's own width and height before rendering; a body
                // that parses to no sticker is skipped.
                if (sticker != null) {
                    reSizeImageView(chatImageHolder.chat_image, new ImageSizeInfo(sticker.getWidth(), sticker.getHeight()));
                    StickerCore.render(chatImageHolder.chat_image, sticker);
                }
            } else if (ChatFileHolder.class.isAssignableFrom(holderClass)) {// 文件
                // The bubble background follows the side, then renderFileUI fills name, icon, size
                // and download state.
                ChatFileHolder chatFileHolder = (ChatFileHolder) holder;
                renderCommonUI(holder, message, position);
                chatFileHolder.file_layout.setBackgroundResource(message.isSender() ? R.drawable.ic_chat_file_bg : R.drawable.ic_chat_left_bg);
                renderFileUI(chatFileHolder, message, position);
            } else if (ChatFileOnlineHolder.class.isAssignableFrom(holderClass)) {// 在线文件
                // Online-file rows only show the date and a fixed tip; no read or send state is
                // drawn.
                ChatFileOnlineHolder chatGroupNoticeHolder = (ChatFileOnlineHolder) holder;
                showDateView(chatGroupNoticeHolder.date_time, position, message);
                chatGroupNoticeHolder.text.setText(R.string.mc_chat_tips_file_online);
            } else if (ChatAudioHolder.class.isAssignableFrom(holderClass)) {// 音频
                // Side-specific bubble, play icon, waveform and duration color are set here, while
                // renderAudio resolves the file and the playing state asynchronously.
                ChatAudioHolder chatAudioHolder = (ChatAudioHolder) holder;
                renderCommonUI(holder, message, position);
                chatAudioHolder.voice_layout.setBackgroundResource(message.isSender() ? R.drawable.ic_chat_right_bg : R.drawable.ic_chat_left_bg);
                chatAudioHolder.voice_play.setImageResource(message.isSender() ? R.drawable.mc_ic_play_right : R.drawable.mc_ic_play_left);
                renderAudio(chatAudioHolder, message, position);
                chatAudioHolder.voice_waveform.setImageResource(message.isSender() ? R.drawable.mc_ic_wave_right : R.drawable.mc_ic_wave_left);
                chatAudioHolder.voice_length.setTextColor(message.isSender() ? drarezo_chat_text_color_right : drarezo_chat_text_color_left);
            } else if (ChatLocationHolder.class.isAssignableFrom(holderClass)) {// 位置
                ChatLocationHolder chatLocationHolder = (ChatLocationHolder) holder;
                renderCommonUI(holder, message, position);
                renderLocationUI(chatLocationHolder, message);
            } else if (ChatEmojiTextHolder.class.isAssignableFrom(holderClass)) {// Emoji文本
                ChatEmojiTextHolder chatTextHolder = (ChatEmojiTextHolder) holder;
                renderCommonUI(holder, message, position);
                chatTextHolder.message_emoji.setMovementMethod(MideaLinkMovementMethod.getInstance());// 开启话题Span点击事件
                renderEmojiTextUI(chatTextHolder, message);
            } else if (ChatUnknownHolder.class.isAssignableFrom(holderClass)) {             // 未知消息
                renderCommonUI(holder, message, position);
            } else if (ChatRichTextHolder.class.isAssignableFrom(holderClass)) {            // 类富文本
                ChatRichTextHolder chatTextRichHolder = (ChatRichTextHolder) holder;
                renderCommonUI(holder, message, position);
                chatTextRichHolder.richTextView.setBackgroundResource(message.isSender() ? R.drawable.ic_chat_right_bg : R.drawable.ic_chat_left_bg);
                renderRichUI(chatTextRichHolder, message);
            } else if (ChatShareHolder.class.isAssignableFrom(holderClass)) {                // 分享
                ChatShareHolder chatShareHolder = (ChatShareHolder) holder;
                renderCommonUI(holder, message, position);
                chatShareHolder.share_layout.setBackgroundResource(message.isSender() ? R.drawable.ic_chat_file_bg : R.drawable.ic_chat_left_bg);
                renderShareUI(chatShareHolder, message);
            } else if (ChatTaskmngHolder.class.isAssignableFrom(holderClass)) {             // 任务管理
                ChatTaskmngHolder chatTaskmngHolder = (ChatTaskmngHolder) holder;
                renderCommonUI(holder, message, position);
                chatTaskmngHolder.teammng_layout.setBackgroundResource(message.isSender() ? R.drawable.ic_chat_file_bg : R.drawable.ic_chat_left_bg);
                renderTaskmngUI(chatTaskmngHolder, message);
            } else if (ChatCallHolder.class.isAssignableFrom(holderClass)) {             // 音视频电话
                ChatCallHolder chatCallHolder = (ChatCallHolder) holder;
                renderCommonUI(holder, message, position);
                renderCallUI(chatCallHolder, message);
            } else if (ChatRedPckHolder.class.isAssignableFrom(holderClass)) {             // 红包
                ChatRedPckHolder redPckHolder = (ChatRedPckHolder) holder;
                renderCommonUI(holder, message, position);
                redPckHolder.redpack_layout.setBackgroundResource(message.isSender() ?
                        R.drawable.ic_mc_red_packet_right : R.drawable.ic_mc_red_packet_left);
                renderRedPackUI(redPckHolder, message);
            } else if (ChatGroupBulletinHolder.class.isAssignableFrom(holderClass)) {             // 群公告
                // A chat message of subtype MESSAGE_CHAT_BULLETIN is an admin bulletin; anything
                // else using this holder is drawn as a console bulletin.
                ChatGroupBulletinHolder adminGroupBulletinHolder = (ChatGroupBulletinHolder) holder;
                showDateView(adminGroupBulletinHolder.date_time, position, message);
                if (message.getMessageType() == MessageType.MESSAGE_CHAT && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN) {
                    renderAdminBulletinUi(adminGroupBulletinHolder, message);//管理员群公告
                } else {
                    renderConsoleBulletinUI(adminGroupBulletinHolder, message);//管理后台群公告
                }
            } else if (ChatAVChatHolder.class.isAssignableFrom(holderClass)) {             // 音视频消息
                ChatAVChatHolder chatAudioVideoTextHolder = (ChatAVChatHolder) holder;
                renderCommonUI(holder, message, position);
                renderAVChatUI(chatAudioVideoTextHolder, message);
            } else if (ChatSkyDriveHolder.class.isAssignableFrom(holderClass)) {             // 网盘分享消息
                ChatSkyDriveHolder chatSkyDriveChatHolder = (ChatSkyDriveHolder) holder;
                renderCommonUI(holder, message, position);
                renderSkyDriveShareUI(chatSkyDriveChatHolder, message);
            } else if (ChatH5AppHolder.class.isAssignableFrom(holderClass)) {             // H5应用消息
                ChatH5AppHolder chatH5AppHolder = (ChatH5AppHolder) holder;
                renderCommonUI(holder, message, position);
                renderH5AppChatUI(chatH5AppHolder, message);
            } else if (ChatCocoHolder.class.isAssignableFrom(holderClass)) {             // 任务消息
                ChatCocoHolder cocoHolder = (ChatCocoHolder) holder;
                renderCommonUI(holder, message, position);
                renderCocoTaskUi(cocoHolder, message);
            }

            // 是否要刷白动画
            if (message.getId() == flashMsgId) {
                // The id is cleared before animating, so only the first bind after startItemFlash
                // flashes and later rebinds of the same row do not.
                flashMsgId = -1;
                startSplashAnim(holder.itemView);
            }

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Fills an app-link card from the body JSON: content becomes the title, and identifier selects
     * both the module icon and the page opened on tap.
     */
    @Pointcut
    private void renderH5AppChatUI(ChatH5AppHolder chatH5AppHolder, IMMessage message) {
        if (chatH5AppHolder.message_read_state != null) {
            chatH5AppHolder.message_read_state.setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            String content = jsonObject.optString("content");
            final String identifier = jsonObject.optString("identifier");
            chatH5AppHolder.appTitle.setText(content);
            ModuleInfo moduleByIdentifier = ModuleBean.getInstance(mContext).getModuleByIdentifier(identifier);
            // Without a known module or icon the bundled app icon is shown.
            if (moduleByIdentifier == null || TextUtils.isEmpty(moduleByIdentifier.getIcon())) {
                chatH5AppHolder.appIcon.setImageResource(com.branoro.wrap.R.drawable.appicon);
            } else {
                // Icons starting with drawable: go to Glide unchanged; other values are treated as
                // file ids and turned into a download URL first.
                if (moduleByIdentifier.getIcon().startsWith("drawable:")) {
                    GlideApp.with(mContext).load(moduleByIdentifier.getIcon())
                            .placeholder(com.branoro.wrap.R.drawable.appicon).into(chatH5AppHolder.appIcon);
                } else {
                    GlideApp.with(mContext).load(URL.getDownloadUrl(moduleByIdentifier.getIcon()))
                            .placeholder(com.branoro.wrap.R.drawable.appicon).into(chatH5AppHolder.appIcon);
                }
            }
            chatH5AppHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebHelper.intent(mContext).identifier(identifier)
                            .from(From.MAIN).userAgent(UserAgentType.IMPush).start();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Title and summary come from the body JSON; a missing key shows an empty string because
     * optString defaults to empty.
     */
    private void renderCocoTaskUi(@NonNull ChatCocoHolder chatCocoHolder, IMMessage message) {
        if (chatCocoHolder.message_read_state != null) {
            chatCocoHolder.message_read_state.setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            String title = jsonObject.optString("title");
            chatCocoHolder.title.setText(title);
            String summary = jsonObject.optString("summary");
            chatCocoHolder.summary.setText(summary);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void renderSkyDriveShareUI(ChatSkyDriveHolder chatSkyDriveChatHolder, IMMessage message) {
        if (chatSkyDriveChatHolder.message_read_state != null) {
            chatSkyDriveChatHolder.message_read_state.setVisibility(View.GONE);
        }
        try {
            // sharelink is captured for the click handler, and totalsize is formatted by FileUtil
            // for display.
            JSONObject jsonObject = new JSONObject(message.getBody());
            final String sharelink = jsonObject.optString("sharelink");
            String title = jsonObject.optString("title");
            long totalsize = jsonObject.optLong("totalsize");
            chatSkyDriveChatHolder.shareTitle.setText(title);
            chatSkyDriveChatHolder.shareSize.setText(FileUtil.formatFileSize(totalsize));
            chatSkyDriveChatHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSkyDriveShareList(mContext, sharelink);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toSkyDriveShareList(Context context, String shareID) {
    }

    /**
     * Call records are drawn from the body's operation and chatType: chatType 1 picks the video
     * icon and any other value the audio icon. Sender and receiver use different wording, and a
     * redial handler is attached only to the sender's CANCEL and the receiver's REFUSE.
     */
    private void renderAVChatUI(ChatAVChatHolder chatAVChatHolder, IMMessage message) {
        if (chatAVChatHolder.message_read_state != null) {
            chatAVChatHolder.message_read_state.setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            String operation = jsonObject.optString("operation");
            final int chatType = jsonObject.optInt("chatType");
            if (message.isSender()) {
                if (chatType == 1) {
                    chatAVChatHolder.messageAVIcon.setBackgroundResource(R.drawable.ic_av_chat_message_video_right);
                } else {
                    chatAVChatHolder.messageAVIcon.setBackgroundResource(R.drawable.ic_av_chat_message_audio_right);
                }
                // ACCEPT leaves the text as it was.
                if (TextUtils.equals(operation, "ACCEPT")) {
                } else if (TextUtils.equals(operation, "HANGUP")) {
                    chatAVChatHolder.message_emoji.setText("通话时长" + jsonObject.optString("callDuration"));
                } else if (TextUtils.equals(operation, "REFUSE")) {
                    chatAVChatHolder.message_emoji.setText("已拒绝");
                } else if (TextUtils.equals(operation, "CANCEL")) {
                    chatAVChatHolder.message_emoji.setText("已取消，点击重拨");
                    chatAVChatHolder.message_emoji.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sender redials the recipient (toId); the receiver branch below
                            // redials the original caller (fId).
                            redial(mContext, message.getSId(), message.getToId(), chatType);
                        }
                    });
                } else if (TextUtils.equals(operation, "NOTACCEPT")) {
                    chatAVChatHolder.message_emoji.setText("无应答");
                } else if (TextUtils.equals(operation, "START")) {
                    if (chatType == 1) {
                        chatAVChatHolder.message_emoji.setText("发起视频通话");
                    } else {
                        chatAVChatHolder.message_emoji.setText("发起语音通话");
                    }
                }
            } else {
                if (chatType == 1) {
                    chatAVChatHolder.messageAVIcon.setBackgroundResource(R.drawable.ic_av_chat_message_video_left);
                } else {
                    chatAVChatHolder.messageAVIcon.setBackgroundResource(R.drawable.ic_av_chat_message_audio_left);
                }
                if (TextUtils.equals(operation, "ACCEPT")) {
                } else if (TextUtils.equals(operation, "HANGUP")) {
                    chatAVChatHolder.message_emoji.setText("通话时长" + jsonObject.optString("callDuration"));
                } else if (TextUtils.equals(operation, "REFUSE")) {
                    chatAVChatHolder.message_emoji.setText("已拒绝，点击重拨");
                    chatAVChatHolder.message_emoji.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            redial(mContext, message.getSId(), message.getFId(), chatType);
                        }
                    });
                } else if (TextUtils.equals(operation, "CANCEL")) {
                    chatAVChatHolder.message_emoji.setText("已取消");
                } else if (TextUtils.equals(operation, "NOTACCEPT")) {
                    chatAVChatHolder.message_emoji.setText("无应答，点击重拨");
                } else if (TextUtils.equals(operation, "START")) {
                    if (chatType == 1) {
                        chatAVChatHolder.message_emoji.setText("发起视频通话");
                    } else {
                        chatAVChatHolder.message_emoji.setText("发起语音通话");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redial(Context context, String mSid, String fid, int videoEnable) {
    }

    /**
     * The state comes from ChatBean; messages whose server fails MucServerListBean.isVaild are
     * forced to FILE_NO_PERMISSION before the holder shows it. No scheduler is set here, so the
     * thread is whatever getVideoState emits on.
     */
    private void renderVideo(final ChatVideoHolder holder, final IMMessage message, final int position) {
        ChatBean.getInstance()
                .getVideoState(message)
                .map(new Function<VideoState, VideoState>() {
                    @Override
                    public VideoState apply(VideoState videoState) throws Exception {
                        if (!MucServerListBean.isVaild(message)) {
                            videoState.setStateType(VideoStateType.FILE_NO_PERMISSION);
                        }
                        return videoState;
                    }
                })
                .subscribe(new Consumer<VideoState>() {
                    @Override
                    public void accept(VideoState videoState) throws Exception {
                        holder.setState(videoState, message.getElementVideo());
                    }
                });
    }

    /**
     * 记录已渲染的消息
     *
     * @param message
     * @param position
     */
    private void newestRead(IMMessage message, int position) {
        // Ids go into the static hasRenders set, shared by every adapter instance until
        // clearHasRenders runs.
        if (message != null)
            hasRenders.add(message.getMid());
    }

    /**
     * 获取未读条目
     *
     * @return
     */
    public int getNewMsgUnreadCount() {
        if (getMsgList() == null) {
            return 0;
        }
        // Counts back from the newest message until one already rendered is found. With five
        // messages where only index 2 was rendered, i=0 checks index 4, i=1 index 3 and i=2 finds
        // index 2, giving 2. An empty list, or one with nothing rendered, gives 0.
        for (int i = 0; i < getMsgList().size(); i++) {
            if (hasRenders.contains(getMsgList().get(getMsgList().size() - 1 - i).getMid())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 普通消息 渲染公共
     *
     * @param holder
     * @param message
     */
    private void renderCommonUI(ChatCellHolder holder, IMMessage message, int position) {
        // 头像
        GlideUtil.createContactHead(holder.head_image, message);
        // 时间
        showDateView(holder.date_time, position, message);
        // 是否显示昵称,群聊才显示
        if (mSidManager.getType(message.getSId()) != SidType.CONTACT) {
            // Nicknames appear for every session type except CONTACT; the sender id stands in when
            // the name is empty.
            if (!TextUtils.isEmpty(message.getFName())) {
                holder.showNickName(message.getFName());
            } else {
                holder.showNickName(message.getFId());
            }
        }
        // 气泡点击事件
        chatMessageHelper.setContentTouchEvent(this, holder, message, position);
        // Head taps are wired separately from bubble touches so each can have its own action in
        // the helper.
        chatMessageHelper.setHeadImageClick(holder.head_image, message);
        // 已读未读
        if (!chatMessageHelper.isForRoamingMessage()) {
            // Read and send state are drawn only for live chats; roaming views just hide the read
            // marker.
            ChatCellHolder.refreshReadStatus(message, holder.message_read_state);
            // 设置状态
            refreshSendStatus(message, holder);
        } else {
            if (holder.message_read_state != null) {
                holder.message_read_state.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps delivery state to the error marker and progress bar. Local files still not sent after
     * ten minutes are forced to the error view and written back as failed.
     */
    public void refreshSendStatus(IMMessage message, ChatCellHolder holder) {
        IMMessage.DeliveryState deliveryState = message.getDeliveryStateType();
        // 超过10分钟发送失败 显示重发
        if (ChatMessageHelper.isLocalChatFile(message)
                && deliveryState != IMMessage.DeliveryState.MSG_SEND_SUCCESS
                && (IMTime.currentTimeMillis() - message.getTimestamp()) > 600000L) {
            // For a message stamped 12:00:00 and a clock of 12:10:01 the gap is 601000 ms, above
            // 600000, so this branch runs.
            holder.showState(true);
            holder.showProgressBar(false);
            refreshMessageDeliveryStateError(message);
            return;
        }

        // Only the two failure states show the error marker; sending and uploading show the
        // progress bar; success and every other state show neither.
        switch (deliveryState) {
            case MSG_SEND_SUCCESS:
                holder.showState(false);
                holder.showProgressBar(false);
                break;
            case MSG_SEND_FAILED:
                holder.showState(true);
                holder.showProgressBar(false);
                break;
            case MSG_SENDING:
                holder.showState(false);
                holder.showProgressBar(true);
                break;
            case FILE_UPLOADING:
                holder.showState(false);
                holder.showProgressBar(true);
                break;
            case FILE_UPLOAD_FAILED:
                holder.showState(true);
                holder.showProgressBar(false);
                break;
            default:
                holder.showState(false);
                holder.showProgressBar(false);
                break;
        }
    }

    /**
     * 刷新视频进度
     *
     * @param message
     * @param holder
     */
    private void refreshVideoProcess(IMMessage message, ChatCellHolder holder) {
        // Only video holders react; other holders are left alone.
        if (message != null && holder != null) {
            if (ChatVideoHolder.class.isAssignableFrom(holder.getClass())) {
                ((ChatVideoHolder) holder).setPercent(message.getProcess());
            }
        }
    }

    /**
     * 刷新文件进度
     *
     * @param message
     * @param holder
     */
    private void refreshFileProcess(IMMessage message, ChatCellHolder holder) {
        if (message != null && holder != null) {
            if (ChatFileHolder.class.isAssignableFrom(holder.getClass())) {
                ((ChatFileHolder) holder).setPercent(message.getProcess());
            }
        }
    }

    /**
     * 刷新图片进度
     *
     * @param message
     * @param holder
     */
    private void refreshImageProcess(IMMessage message, ChatCellHolder holder) {
        // Only image holders react, and the percent goes to the image view.
        if (message != null && holder != null) {
            if (ChatImageHolder.class.isAssignableFrom(holder.getClass())) {
                ((ChatImageHolder) holder).chat_image.setPercent(message.getProcess());
            }
        } else {
            return;
        }
    }

    /**
     * 设定消息为失败并更新数据库
     *
     * @param message
     */
    private void refreshMessageDeliveryStateError(final IMMessage message) {
        // On the chat scheduler the failure kind is chosen from the body and current state, then
        // the message is written back with createOrUpdate. The Boolean result is not read; the
        // subscription is tracked through addDisposable.
        addDisposable(Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                //TODO 消息发送失败的类型。
                if (message.getBody().contains("%taskid_pattern%")) {// 非法文件
                    message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState());
                } else if (message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_UPLOADING) {// 文件上传中
                    message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState());
                } else if (message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_DOWNLOADING) {// 文件下载失败
                    message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOAD_FAILED.getState());
                } else {//TODO  并没有判断事情失败的类型。比较类型SendType
                    message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                }
                MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                return false;
            }
        }).subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * 渲染文本消息
     *
     * @param holder
     * @param message
     */
    private void renderEmojiTextUI(ChatEmojiTextHolder holder, IMMessage message) {
        // 添加@的span
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Messages with at-ids other than an empty JSON array can get the read-state link; "[]"
        // counts as no mentions.
        if (!TextUtils.isEmpty(message.getAtIds()) &&
                !TextUtils.equals(message.getAtIds(), "[]")) {
            // A null body becomes an empty string here.
            spannableStringBuilder.append(message.getBody() != null ? message.getBody() : "");

            final String msgId = message.getMid();

            // Only the sender in a non-contact session can open the read-state list, and the span
            // covers the whole text.
            if (message.isSender() && MIMClient.getManager(SidManager.class).getType(message.getSId()) != SidType.CONTACT) {
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Taps while the chat popup menu is showing are ignored, so a long-press
                        // menu does not also open the read-state screen.
                        if (!ChatPopupMenu.getInstance().isShowing()) {
                            Intent intent = new Intent(mContext, MessageReadStateActivity.class);
                            intent.putExtra("msgId", msgId);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }

                    // An empty updateDrawState keeps the text's normal color with no underline, so
                    // the whole bubble does not look like a link.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                    }
                }, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } else {
            spannableStringBuilder.append(message.getBody());
        }
        // Font size follows FontSizeHelper on every bind, so a size change shows as rows rebind.
        holder.message_emoji.setTextSize(FontSizeHelper.getChatFontSize());
        holder.message_emoji.setText(spannableStringBuilder);
        // Received messages never show send state or progress; the link color follows the bubble
        // side.
        if (!message.isSender()) {
            holder.showState(false);
            holder.showProgressBar(false);
            holder.message_emoji.setLinkTextColor(drarezo_chat_text_color_left_link);
        } else {
            holder.message_emoji.setLinkTextColor(drarezo_chat_text_color_right_link);
        }
    }

    /**
     * 渲染富文本消息
     *
     * @param holder
     * @param message
     */
    private void renderRichUI(ChatRichTextHolder holder, IMMessage message) {
        holder.richTextView.render(message);
    }

    /**
     * Reports a read on the chat scheduler, only for messages that mention the user (isAtMe not 0)
     * and are sent or downloading; the flag is then reset so the report is made once. isFilter
     * true skips audio messages, and roaming views never report.
     */
    public void hasRead(final IMMessage message, final boolean isFilter) {
        if (chatMessageHelper.isForRoamingMessage())
            return;
        addDisposable(Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (isFilter) {
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO) {
                        return false;
                    }
                }
                if (message.getIsAtMe() == 0) {
                    return false;
                }
                // 发送中的消息不处理
                IMMessage.DeliveryState deliveryState = message.getDeliveryStateType();
                // A mention still in MSG_SENDING, for example, is left for a later bind after its
                // state has changed.
                if (deliveryState != null &&
                        (deliveryState == IMMessage.DeliveryState.MSG_SEND_SUCCESS
                        || deliveryState == IMMessage.DeliveryState.FILE_DOWNLOADING)) {
                    ChatBean.getInstance().hasRead(message, ConnectApplication.getInstance().getLastName());
                    // 重置Is at me
                    message.setIsAtMe(0);
                }
                return false;
            }
        }).subscribeOn(AppUtil.chatPool()).subscribe());
    }

    /**
     * 渲染音视频通话信息
     *
     * @param holder
     * @param message
     */
    private void renderCallUI(ChatCallHolder holder, IMMessage message) {
        // Rows whose call messageType is "0" are hidden; two known describe strings are swapped
        // for localized resources and any other describe text is shown as is.
        IMMessage.ElementMideaCall elementMideaCall = message.getElementMideaCall();
        if (elementMideaCall != null) {
            holder.itemView.setVisibility(TextUtils.equals(elementMideaCall.messageType, "0") ? View.GONE : View.VISIBLE);
            if (TextUtils.equals(elementMideaCall.describe, "通话中,稍后拨打")) {
                holder.content.setText(R.string.mc_dialed_busy_state);
            } else if (TextUtils.equals(elementMideaCall.describe, "发起群组电话")) {
                holder.content.setText(R.string.mc_create_group_call);
            } else {
                holder.content.setText(elementMideaCall.describe);
            }
        }
    }

    /**
     * 渲染红包消息
     *
     * @param holder
     * @param message
     */
    private void renderRedPackUI(ChatRedPckHolder holder, IMMessage message) {
        // The lucky-money element is reparsed once when missing; title, type name and the fixed
        // look label are then set.
        IMMessage.ElementLuckyMoney luckyMoney = message.getElementLuckyMoney();
        if (luckyMoney == null) {
            message.serial();
            luckyMoney = message.getElementLuckyMoney();
        }
        holder.subtitle.setText(com.branoro.wrap.R.string.lm_look);
        holder.title.setText(luckyMoney.message);
        holder.type.setText(LMType.getLmTypeName(luckyMoney.lmType));
    }

    /**
     * 渲染群公告消息
     *
     * @param holder
     * @param message
     */
    private void renderAdminBulletinUi(ChatGroupBulletinHolder holder, IMMessage message) {
        // Body and sender name first, then read and send state.
        holder.text.setText(message.getBody());
        holder.from.setText(String.format(mContext.getString(R.string.mc_chat_bulletin_from), message.getFName()));

        if (!chatMessageHelper.isForRoamingMessage()) {
            ChatCellHolder.refreshReadStatus(message, holder.message_read_state);
        } else {
            holder.message_read_state.setVisibility(View.GONE);
        }
        refreshSendStatus(message, holder);
        // This runs after refreshReadStatus, so the marker's visibility ends up decided only by
        // whether the user sent the bulletin.
        holder.message_read_state.setVisibility(message.isSender() ? View.VISIBLE : View.GONE);
    }

    /**
     * 渲染群公告消息
     *
     * @param holder
     * @param message
     */
    private void renderConsoleBulletinUI(ChatGroupBulletinHolder holder, IMMessage message) {
        // The element is reparsed once when missing; bulletins from the IM console account are
        // credited to the console label and others to the sender's name.
        IMMessage.ElementGroupBulletin bulletin = message.getElementGroupBulletin();
        if (bulletin == null) {
            message.serial();
            bulletin = message.getElementGroupBulletin();
        }
        holder.text.setText(bulletin.content);
        if (message.isFromImConsole(bulletin.account)) {
            holder.from.setText(String.format(mContext.getString(R.string.mc_chat_bulletin_from), mContext.getString(R.string.mc_chat_bulletin_from_console)));
        } else {
            holder.from.setText(String.format(mContext.getString(R.string.mc_chat_bulletin_from), message.getFName()));
        }
    }

    /**
     * 渲染任务管理消息
     *
     * @param holder
     * @param message
     */
    private void renderTaskmngUI(ChatTaskmngHolder holder, IMMessage message) {
        IMMessage.ElementTaskmng elementTaskmng = message.getElementTaskmng();
        if (elementTaskmng != null) {
            holder.title.setText(elementTaskmng.title1);
            holder.subtitle.setText(elementTaskmng.title2);
            // bus_type picks the icon; any type other than the three share kinds gets the
            // team-task icon.
            switch (elementTaskmng.bus_type) {
                case "SHARE_DAILY":
                    holder.icon.setImageResource(R.drawable.mc_ic_share_daily);
                    break;
                case "SHARE_WEEKLY":
                    holder.icon.setImageResource(R.drawable.mc_ic_share_weekly);
                    break;
                case "SHARE_SAY":
                    holder.icon.setImageResource(R.drawable.mc_ic_share_say);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.mc_ic_team_task);
                    break;
            }
        }
    }

    /**
     * 渲染文件
     *
     * @param holder
     * @param message
     */
    private void renderFileUI(ChatFileHolder holder, IMMessage message, final int position) {
        IMMessage.ElementFile element = message.getElementFile();
        if (element != null) {
            // The task id is copied onto the message so updateFileItem can find this row when the
            // transfer finishes.
            message.setTaskId(element.taskId);
            holder.file_name.setText(element.fName);
            String ext = FileUtil.getExtensionName(element.fName);
            int defaultFileIcon = FileUtil.getFileIcon(ext);
            holder.file_image.setImageResource(defaultFileIcon);
            holder.file_size.setText(FileUtil.formatFileSize(element.fSize));
            // A cached state is drawn at once; otherwise renderFileState asks the file manager.
            if (mFileStateCache.get(element.taskId) != null) {
                renderFileStateUI(holder.file_state, mFileStateCache.get(element.taskId), message);
            } else {
                renderFileState(holder.file_state, element.taskId, message);
            }
        }
    }

    /**
     * 查询文件状态
     *
     * @param state
     * @param taskId
     * @param message
     */
    void renderFileState(final TextView state, final String taskId, final IMMessage message) {
        // The lookup runs on the chat scheduler, and its result, or null after an error, is drawn
        // on the main thread.
        addDisposable(Flowable.fromCallable(new Callable<FileStateInfo>() {
            @Override
            public FileStateInfo call() throws Exception {
                return mFileManager.fetchFileInfoByTaskId(taskId);
            }
        }).subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FileStateInfo>() {
                    @Override
                    public void accept(FileStateInfo stateInfo) throws Exception {
                        renderFileStateUI(state, stateInfo, message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        renderFileStateUI(state, null, message);
                    }
                })
        );
    }

    /**
     * 渲染文件状态
     *
     * @param state
     * @param stateInfo
     */
    private void renderFileStateUI(final TextView state, final FileStateInfo stateInfo, final IMMessage message) {
        // Posted to the main thread. An invalid server wins over everything, a local file always
        // reads as downloaded, and only then is the queried state used. Only states reporting isOk
        // are cached, so failed lookups are repeated on the next bind.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (!MucServerListBean.isVaild(message)) {
                            state.setText(R.string.file_err_server);
                            return;
                        }
                        if (ChatMessageHelper.isLocalChatFile(message)) {// 本地文件
                            state.setText(mc_chat_file_has_down);
                            return;
                        }
                        if (stateInfo != null && stateInfo.isOk()) {
                            state.setText(mc_chat_file_has_down);
                            mFileStateCache.put(stateInfo.getTaskId(), stateInfo);
                        } else {
                            state.setText(mc_chat_file_no_down);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * 渲染位置信息
     *
     * @param holder
     * @param message
     */
    private void renderLocationUI(ChatLocationHolder holder, IMMessage message) {
        IMMessage.ElementLocation elementLocation = message.getElementLocation();
        // The old map is cleared first so a recycled row shows the placeholder while loading.
        holder.chat_image.setImageDrawable(null);
        if (elementLocation != null) {
            // The target supplies the pixel size used for both the request and the transformation.
            ChatLocationTarget locationTarget = new ChatLocationTarget(holder.chat_image, message);
            ChatLocationTransformation transformation = new ChatLocationTransformation(mContext, message, locationTarget.getWidth(), locationTarget.getHeight());
            // Coordinates are joined longitude first: longitude 113.3 and latitude 23.1 give
            // "113.3,23.1", and the same string places the marker.
            String location = elementLocation.longitude + "," + elementLocation.latitude;
            // A static-map image request with zoom 15, the target's size written as width*height,
            // and a small marker at the location.
            String source = String.format("http://restapi.amap.com/v3/staticmap?key=%s&location=%s&size=%s&zoom=15&markers=small,0xFF0000,A:%s", "YOUR_AMAP_KEY", location, locationTarget.getWidth() + "*" + locationTarget.getHeight(), location);
            GlideApp.with(mContext).load(source).placeholder(R.drawable.mc_ic_defalult_location)
                    .override(locationTarget.getWidth(), locationTarget.getHeight())
                    .error(R.drawable.mc_ic_defalult_location).override(locationTarget.getWidth(), locationTarget.getHeight()).transform(transformation)
                    .into(locationTarget);
        }
    }

    /**
     * 加载消息中的图片
     *
     * @param holder
     * @param message
     */

    private void renderImage(final ImageHolderInterface holder, final IMMessage message,
                             final int position) {
        // Expired files show the expired image; local files with an existing path are shown
        // directly; otherwise the transfer state is fetched off the main thread and renderImageUI
        // draws the result.
        if (message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_DOWNLOAD_OUT_OF_DATE) {
            showRenderImageOutOfDate(holder.getImageView());
            return;
        }
        // displayLocalImage starts loading even when the file is gone; a false result falls
        // through to the remote lookup below.
        if (ChatMessageHelper.isLocalChatFile(message)
                && displayLocalImage(holder, message)) {
            return;
        }
        if (holder.getLoadingView() != null)
            holder.getLoadingView().setVisibility(View.VISIBLE);
        addDisposable(Flowable.fromCallable(new Callable<FileStateInfo>() {
            @Override
            public FileStateInfo call() throws Exception {
                // When the state is MSG_SEND_SUCCESS and the image task id still starts with "%",
                // the body is parsed again so serialTaskId() sees the current value.
                if (message.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState() && message.getElementImage() != null &&
                        message.getElementImage().taskId.startsWith("%")) {
                    message.serial();
                }
                // Without a task id the state is null, which renderImageUI treats as a file that
                // is not there.
                if (!TextUtils.isEmpty(message.serialTaskId())) {// 文件如果存在
                    return getImageFileStateInfo(message.serialTaskId());
                }
                return null;
            }
        }).subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())// UI触发
                .subscribe(new Consumer<FileStateInfo>() {
                    @Override
                    public void accept(FileStateInfo stateInfo) throws Exception {
                        renderImageUI(holder, message, stateInfo, position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        renderImageUI(holder, message, null, position);
                    }
                }));
    }

    /**
     * Cache first, then the file manager. A state that is not ok but has a related task id is
     * replaced by that related task's state, renamed to the requested id, unless the related state
     * is already cached, in which case the original state is returned. Only ok states are cached
     * here.
     */
    private FileStateInfo getImageFileStateInfo(String serialTaskId) {
        FileStateInfo fileStateInfo = mFileStateCache.get(serialTaskId);
        if (fileStateInfo == null) {
            fileStateInfo = mFileManager.fetchFileInfoByTaskId(serialTaskId);

            if (fileStateInfo != null) {
                if (!fileStateInfo.isOk()) {
                    if (!TextUtils.isEmpty(fileStateInfo.getRelate_task_id())) {//有关联upload任务
                        FileStateInfo relateFstate = mFileStateCache.get(fileStateInfo.getRelate_task_id());
                        if (relateFstate == null) {//没有下载缓存
                            relateFstate = mFileManager.fetchFileInfoByTaskId(fileStateInfo.getRelate_task_id());
                            if (relateFstate != null) {
                                // Renaming keeps later cache puts and holder comparisons on the id
                                // of the requested task.
                                relateFstate.setTaskId(fileStateInfo.getTaskId());
                                fileStateInfo = relateFstate;
                            }
                        }
                    }
                } else {
                    mFileStateCache.put(serialTaskId, fileStateInfo);
                }
            }
        }
        return fileStateInfo;
    }

    /**
     * 加载音频Uri地址
     *
     * @param holder
     * @param message
     */
    public void renderAudio(final ChatAudioHolder holder, final IMMessage message, final int position) {
        // On the chat scheduler the task id is copied onto the message, the state is read from
        // cache or the file manager, and a download is started for any non-local file on each such
        // bind. An empty body gives null.
        addDisposable(Flowable.fromCallable(new Callable<FileStateInfo>() {
            @Override
            public FileStateInfo call() throws Exception {
                if (!TextUtils.isEmpty(message.getBody())) {
                    IMMessage.ElementAudio element = message.getElementAudio();
                    FileStateInfo fileStateInfo = mFileStateCache.get(element.taskId);
                    message.setTaskId(element.taskId);
                    if (fileStateInfo == null) {
                        fileStateInfo = mFileManager.fetchFileInfoByTaskId(element.taskId);
                    }
                    if (!ChatMessageHelper.isLocalChatFile(message)) {
                        mFileManager.downloadFile(message, element.taskId);
                    }
                    return fileStateInfo;
                }
                return null;
            }
        }).subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FileStateInfo>() {
                    @Override
                    public void accept(FileStateInfo stateInfo) throws Exception {
                        renderAudioUI(holder, message, stateInfo, position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        renderAudioUI(holder, message, null, position);
                    }
                }));
    }

    /**
     * 渲染分享
     *
     * @param holder
     * @param message
     */
    private void renderShareUI(ChatShareHolder holder, IMMessage message) {
        // Share cards load the image URL with a placeholder; received cards hide send state.
        IMMessage.ElementShareInfo elementShareInfo = message.getElementShareInfo();
        if (elementShareInfo != null) {
            GlideApp.with(mContext).load(elementShareInfo.imageUrl).placeholder(R.drawable.mc_ic_url_no_img).into(holder.icon);
            holder.title.setText(elementShareInfo.title);
            holder.subtitle.setText(elementShareInfo.subTitle);
            if (!message.isSender()) {
                holder.showState(false);
                holder.showProgressBar(false);
            }
        }
    }


    /**
     * Chooses what an image row shows from the transfer state. Expired files and servers failing
     * MucServerListBean.isVaild are handled first; the rest runs on the main thread.
     */
    private void renderImageUI(final ImageHolderInterface holder, final IMMessage message,
                               final FileStateInfo stateInfo, int position) {
        if (message.getDeliveryStateType() == IMMessage.DeliveryState.FILE_DOWNLOAD_OUT_OF_DATE) {
            showRenderImageOutOfDate(holder.getImageView());
            return;
        }
        if (!MucServerListBean.isVaild(message)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getImageView().getLayoutParams();
            if (layoutParams == null) {
                // Without permission the view is fixed at 342 by 282 pixels for the no-permission
                // image.
                layoutParams = new FrameLayout.LayoutParams(342, 282);
            } else {
                layoutParams.width = 342;
                layoutParams.height = 282;
            }
            holder.getImageView().setLayoutParams(layoutParams);
            holder.getImageView().setImageResource(R.drawable.img_no_permission);
            return;
        }
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // path is always null here, so sizing uses the element dimensions or the
                        // state's file path; with no image element the size stays null and
                        // reSizeImageView falls back to the default size.
                        ImageSizeInfo imageSizeInfo = null;
                        IMMessage.ElementFile image = message.getElementImage();
                        String path = null;
                        if (image != null) {
                            imageSizeInfo = getImageSizeInfo(message, stateInfo != null ? stateInfo.getFilePath() : path);
                        }
                        if (stateInfo != null) {
                            switch (stateInfo.getTransState()) {
                                // In-progress transfers show the loading state for remote files
                                // and stop; nothing is displayed yet.
                                case PREPARATION:
                                case TRANSING:
                                case RESUME:
                                    if (!ChatMessageHelper.isLocalChatFile(message)) {
                                        showRenderingImage(holder, imageSizeInfo);
                                    }
                                    return;
                                // Error, cancel and pause fall through to the isOk check after
                                // drawing, so a file that is still ok gets displayed anyway.
                                case ERROR:
                                case CANCEL:
                                case PAUSE:
                                    if (!ChatMessageHelper.isLocalChatFile(message)) {
                                        if (stateInfo.getError_code() == 8 || stateInfo.getError_code() == 18008) {//文件过期
                                            showRenderImageOutOfDate(holder.getImageView());
                                        } else {
                                            showRenderImageFailed(holder.getImageView(), imageSizeInfo);
                                        }
                                    }
                                    break;
                                case DONE://下载成功或上传成功
                                    break;
                                // Any other transfer state leaves the view unchanged.
                                default://其他状态不渲染
                                    return;
                            }
                            if (stateInfo.isOk()) {
                                mFileStateCache.put(stateInfo.getTaskId(), stateInfo);
                                displayImage(holder, message, stateInfo.getFilePath());
                            } else {
                                // A state that is not ok after those cases triggers a fresh
                                // download for remote files, shown as loading; local files are
                                // left as drawn.
                                if (!ChatMessageHelper.isLocalChatFile(message)) {
                                    ChatBean.getInstance().downFile(message, true);
                                    //已经在下载，用新的下载覆盖
                                    showRenderingImage(holder, imageSizeInfo);
                                }
                            }

                        } else {//下载失败了文件不存在
                            // No state at all: failed messages show the failure image for remote
                            // files; otherwise a local file goes to chatFailedFile and a remote
                            // one is downloaded.
                            switch (message.getDeliveryStateType()) {
                                case MSG_SEND_FAILED:
                                case FILE_UPLOAD_FAILED:
                                case FILE_DOWNLOAD_FAILED:
                                    if (!ChatMessageHelper.isLocalChatFile(message)) {
                                        showRenderImageFailed(holder.getImageView(), imageSizeInfo);
                                    }
                                    break;
                                default:
                                    if (ChatMessageHelper.isLocalChatFile(message)) {
                                        ChatBean.getInstance().chatFailedFile(message);
                                    } else {
                                        ChatBean.getInstance().downFile(message, true);
                                        showRenderingImage(holder, imageSizeInfo);
                                    }

                                    break;

                            }
                        }
                    }
                }).subscribe();
    }

    /**
     * Sizes the view and shows the failure image on the main thread, using the same
     * empty-Observable hop as the other show methods.
     */
    void showRenderImageFailed(final ImageView chat_image, final ImageSizeInfo imageSizeInfo) {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())// UI处理
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        reSizeImageView(chat_image, imageSizeInfo);
                        chat_image.setImageResource(R.drawable.chat_image_load_failed);
                    }
                }).subscribe();
    }

    /**
     * Expired images always use a fixed 458 by 378 pixel box, whatever the original size.
     */
    void showRenderImageOutOfDate(final ImageView chat_image) {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())// UI处理
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        reSizeImageView(chat_image, new ImageSizeInfo(458, 378));
                        chat_image.setImageResource(R.drawable.chat_image_load_ood);
                    }
                }).subscribe();
    }

    /**
     * Only sizes the view and shows the loading indicator; the image itself is not touched.
     */
    void showRenderingImage(final ImageHolderInterface holder, final ImageSizeInfo imageSizeInfo) {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())// UI处理
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        reSizeImageView(holder.getImageView(), imageSizeInfo);
                        if (holder.getLoadingView() != null)
                            holder.getLoadingView().setVisibility(View.VISIBLE);
                    }
                }).subscribe();
    }


    /**
     * Reads extra_file_path from the message's local-extension JSON and starts displaying it.
     * Returns whether that file exists, and false when there is no extension data.
     */
    private boolean displayLocalImage(final ImageHolderInterface holder, final IMMessage message) {
        Map msgLocalExt = gson.fromJson(message.getMsgLocalExt(), Map.class);
        if (msgLocalExt != null) {
            String path = (String) msgLocalExt.get("extra_file_path");
            displayImage(holder, message, path);
            File file = new File(path);
            return file.exists();
        } else {
            return false;
        }
    }

    void displayImage(final ImageHolderInterface holder, final IMMessage message, final String path) {
        // Flowable.just with no scheduler runs map and subscribe on the calling thread. The size
        // comes from fSize in the body JSON, or 0 when the body is not JSON.
        addDisposable(Flowable.just(message)
                .map(new Function<IMMessage, Long>() {
                    @Override
                    public Long apply(IMMessage imMessage) throws Exception {
                        long fSize = 0;
                        try {
                            //获取到文件的大小 byte
                            JSONObject jsonObject = new JSONObject(imMessage.getBody());
                            fSize = jsonObject.optLong("fSize");
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        return fSize;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long fSize) throws Exception {
                        MideaImageInfo imageInfo = MideaImageInfo.getImageInfo(path);
                        MideaImageInfo.IMG_TYPE imageType = imageInfo.type;
                        ImageSizeInfo imageSizeInfo = getImageSizeInfo(message, path);
                        int newWidth = imageSizeInfo.getWidth();
                        int newHeight = imageSizeInfo.getHeight();
                        reSizeImageView(holder.getImageView(), imageSizeInfo);
                        // GIFs under the size limit animate and larger ones load as a still
                        // bitmap; a missing fSize gives 0, so such a GIF animates.
                        if (imageType == MideaImageInfo.IMG_TYPE.GIF) {
                            // 2097152 is 2 x 1024 x 1024; animated GIFs cache the source data,
                            // still frames the decoded resource.
                            if (fSize < 2097152) {//2mb 显示 会动的gif
                                GlideApp.with(mContext)
                                        .asGif()
                                        .load(new File(path))
                                        .error(R.drawable.chat_image_load_failed)
                                        .transform(getImageTransformation(newWidth, newHeight))
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .override(newWidth, newHeight)
                                        .into(holder.getImageView());
                            } else {
                                GlideApp.with(mContext)
                                        .asBitmap()
                                        .load(new File(path))
                                        .transform(getImageTransformation(newWidth, newHeight))
                                        .error(R.drawable.chat_image_load_failed)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .override(newWidth, newHeight)
                                        .into(holder.getImageView());
                            }
                        } else {
                            // 裁剪 (类型png/jpeg/(gif 不支持))
                            if (imageSizeInfo.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                                // CENTER_CROP sizes are cropped around the centre before the
                                // rounded corners are applied; other images only get the rounded
                                // corners.
                                GlideApp.with(mContext)
                                        .load(new File(path))
                                        .transforms(
                                                new CropTransformation(newWidth, newHeight, CropTransformation.CropType.CENTER),
                                                getImageTransformation(newWidth, newHeight))
                                        .error(R.drawable.chat_image_load_failed)
                                        .override(newWidth, newHeight)
                                        .into(holder.getImageView());
                            } else {
                                GlideApp.with(mContext)
                                        .load(new File(path))
                                        .transform(getImageTransformation(newWidth, newHeight))
                                        .error(R.drawable.chat_image_load_failed)
                                        .override(newWidth, newHeight)
                                        .into(holder.getImageView());
                            }
                        }
                        // Uploading images show the current percent on the image view; a failed
                        // upload shows 1.0.
                        if (message.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_UPLOADING.getState()) {
                            // 设置显示进度(图片和视频)(旧方案)
                            if (ChatImageHolder.class.isAssignableFrom(holder.getClass())) {
                                ((ChatImageHolder) holder).chat_image.setPercent(message.getProcess());
                            }
                        } else {
                            if (message.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState()) {
                                if (ChatImageHolder.class.isAssignableFrom(holder.getClass())) {
                                    ((ChatImageHolder) holder).chat_image.setPercent(1.0f);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
    }

    /**
     * Corner radius 19 with the dimension-derived edge padding, sized to the target box.
     */
    private CustomRoundedCornersTransformation getImageTransformation(int newWidth, int newHeight) {
        return new CustomRoundedCornersTransformation(mContext, 19, imageEdgePadding, newWidth, newHeight);
    }

    /**
     * Skips holders rebound to another task, then loads the file into a ChatRichImageTarget.
     */
    private void displayRichImage(final ChatImageBaseRichHolder holder, String taskId, String path) {
        if (!taskId.equals(holder.taskId)) {
            return;
        }
        GlideApp.with(mContext).load(new File(path)).into(new ChatRichImageTarget(holder, path,taskId));
    }

    /**
     * 加载音频Uri地址
     *
     * @param holder
     * @param fileStateInfo
     */
    public void renderAudioUI(final ChatAudioHolder holder, final IMMessage message,
                              final FileStateInfo fileStateInfo, final int position) {
        // On the main thread a DONE state is cached, and a null state starts a download for remote
        // files or marks local files failed, unless the message already failed to send or upload.
        // The play icon then shows whether this exact message object is the one playing.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (fileStateInfo != null) {
                            switch (fileStateInfo.getTransState()) {
                                case DONE:
                                    mFileStateCache.put(fileStateInfo.getTaskId(), fileStateInfo);
                                    break;
                            }
                        } else {
                            if (message.getDeliveryStateType() != IMMessage.DeliveryState.FILE_UPLOAD_FAILED
                                    && message.getDeliveryStateType() != IMMessage.DeliveryState.MSG_SEND_FAILED) {
                                if (!ChatMessageHelper.isLocalChatFile(message)) {
                                    ChatBean.getInstance().downFile(message, false);
                                } else {
                                    ChatBean.getInstance().chatFailedFile(message);
                                }
                            }
                        }
                        if (chatMessageHelper != null) {
                            IMMessage playingMessage = chatMessageHelper.getPlayingMessage();
                            // Identity comparison: a different IMMessage object with the same
                            // content counts as not playing.
                            if (mAudioManager.isPlaying() && playingMessage != null && playingMessage == message) {
                                renderAudioLayoutUI(holder, message, true);
                            } else {
                                renderAudioLayoutUI(holder, message, false);
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Draws duration, play or pause icon and the unread dot. With a null holder it asks for a
     * rebind of the message's row instead, and does nothing when the message is not in the list.
     */
    public void renderAudioLayoutUI(final ChatAudioHolder holder, IMMessage message, boolean isPlaying) {
        if (holder == null) {
            int messagePosition = mMsgList.indexOf(message);
            if (messagePosition >= 0) {
                notifyItemChanged(messagePosition);
            }
            return;
        }
        MLog.i("audioGGG " + (isPlaying ? "open:" : "close:") + message.getTaskId());
        String duration = getDuration(message.getElementAudio().duration);
        holder.voice_length.setText(duration);
        if (isPlaying) {
            holder.voice_play.setImageResource(message.isSender() ? R.drawable.mc_ic_pause_right : R.drawable.mc_ic_pause_left);
        } else {
            holder.voice_play.setImageResource(message.isSender() ? R.drawable.mc_ic_play_right : R.drawable.mc_ic_play_left);
        }
        // An invalid server replaces the duration text and leaves the read-state dot as it was.
        if (!MucServerListBean.isVaild(message)) {
            holder.voice_length.setText(R.string.file_err_server);
        } else {
            // History views always show the dot; otherwise it shows only when getMsgIsDeleted()
            // returns 3.
            if (isFromHistory) {
                holder.showAudioReadState(true);
            } else {
                holder.showAudioReadState(message.getMsgIsDeleted() == 3);
            }
        }

    }

    /**
     * Milliseconds to whole seconds with a trailing quote: 15300 gives 15" and the fraction is
     * dropped.
     */
    private String getDuration(long duration) {
        return (duration / 1000) + "\"";
    }

    /**
     * The first row always shows its time; later rows show it only when more than 60000 ms passed
     * since the row above. For 10:00:00 then 10:00:59 the gap is 59000 and the time is hidden;
     * 10:01:01 shows it.
     */
    private void showDateView(final TextView date_time, final int position, IMMessage message) {
        if (position > 0) {
            IMMessage firstMessage = getItem(position - 1);
            long dValue = message.getTimestamp() - firstMessage.getTimestamp();
            boolean isShowData = dValue > 60 * 1000;// 是否大于60秒
            if (isShowData) {
                date_time.setVisibility(View.VISIBLE);
                date_time.setText(TimeUtil.transformMessageTime(mContext, message.getTimestamp()));
            } else {
                date_time.setVisibility(View.GONE);
            }
        } else {
            date_time.setVisibility(View.VISIBLE);
            date_time.setText(TimeUtil.transformMessageTime(mContext, message.getTimestamp()));
        }
    }

    /**
     * Empties the list and midSet but sends no notify and leaves the static hasRenders set
     * untouched.
     */
    public void clear() {
        if (this.mMsgList != null) {
            this.mMsgList.clear();
        }
        if (midSet != null) {
            midSet.clear();
        }
    }

    /**
     * Clears the shared rendered-id set for every adapter instance, since it is static.
     */
    public void clearHasRenders() {
        if (hasRenders != null) {
            hasRenders.clear();
        }
    }

    @Override
    public int getItemCount() {
        if (this.mMsgList == null)
            return 0;
        return this.mMsgList.size();
    }

    /**
     * Returns null only when there is no list; an out-of-range position throws from List.get.
     */
    private IMMessage getItem(int position) {
        if (this.mMsgList != null)
            return this.mMsgList.get(position);
        return null;
    }

    public void remove(int position) {
        if (this.mMsgList != null) {
            this.mMsgList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Inserts the batch at position and announces the range; position must lie within 0 and the
     * list size.
     */
    public synchronized void addAll(int position, List<IMMessage> messageList) {
        mMsgList.addAll(position, messageList);
        addToMidSet(messageList);
        notifyItemRangeInserted(position, messageList.size());
    }

    public void addReceive(IMMessage message, int position) {
        if (this.mMsgList != null) {
            this.mMsgList.add(position, message);
            addToMidSet(message);
            notifyItemInserted(position);
        }
    }

    /**
     * A null list or batch is ignored.
     */
    public void addReceives(List<IMMessage> messageList, int position) {
        if (this.mMsgList != null && messageList != null) {
            this.mMsgList.addAll(position, messageList);
            addToMidSet(messageList);
            notifyItemRangeInserted(position, messageList.size());
        }
    }

    @Override
    public int getChatItemCount() {
        return getItemCount();
    }

    /**
     * Adds or refreshes a message on the main thread. Only messages with an empty toId, an empty
     * uid, a toId equal to the uid, or plain notifications pass; call records of messageType "0"
     * are dropped.
     */
    @Override
    public void addSent(final IMMessage message, final boolean isReSend, final int position) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        message.serial();
                        if (TextUtils.isEmpty(message.getToId()) || TextUtils.isEmpty(mUid) ||
                                TextUtils.equals(message.getToId(), mUid) || message.getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL) {
                            if (message.getElementMideaCall() != null && TextUtils.equals(message.getElementMideaCall().messageType, "0")) {
                                return;
                            }
                            if (mMsgList != null) {
                                addToMidSet(message);
                                //只有收到新消息 或者(重发/发送)  才会进来
                                if (!isReSend) {
                                    // indexOf relies on IMMessage equality. A found message is
                                    // replaced in place; a new one is inserted at position,
                                    // clamped to the list size.
                                    int newPosition = getMsgList().indexOf(message);

                                    // 如果不存在
                                    boolean position_is_added = true;
                                    if (newPosition < 0) {
                                        position_is_added = false;
                                        newPosition = position;
                                    }
                                    if (position_is_added) {
                                        if (newPosition >= mMsgList.size()) {
                                            newPosition = mMsgList.size() - 1;
                                        }

                                        mMsgList.set(newPosition, message);
                                        notifyItemChanged(newPosition);
                                    } else {

                                        // For a list of 5 and position 8, the message goes in at
                                        // index 5, the end.
                                        if (newPosition > mMsgList.size()) {
                                            newPosition = mMsgList.size();
                                        }
                                        mMsgList.add(newPosition, message);
                                        notifyItemInserted(newPosition);
                                        // The scroll is posted 50 ms after the insert notification
                                        // and targets the original position argument, not the
                                        // clamped one.
                                        if (layoutManager != null) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    layoutManager.scrollToPosition(position);
                                                }
                                            }, 50);
                                        }
                                    }
                                } else {
                                    // Resends replace the item at position and refresh the whole
                                    // list.
                                    mMsgList.set(position, message);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Ignores messages from other sessions, reparses the message and refreshes only its read state
     * through the READ_STATUS payload. Exceptions are caught and printed, so none reach the
     * caller.
     */
    public synchronized void updateReadStatusItem(IMMessage Message) {
        try {
            if (!getSid().equals(Message.getSId()))
                return;
            Message.serial();
            updateMessage(Message, false, ChatPayLoad.READ_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the newest row whose task id, or any rich-text part's task id, matches a finished
     * transfer. A direct match sets progress to 1 so the row stops showing a spinner. A match
     * refreshes that row only; no match refreshes the whole list; an empty task id does nothing.
     */
    @Override
    public void updateFileItem(final String taskId) {
        synchronized (this) {
            if (TextUtils.isEmpty(taskId)) {
                return;
            }
            int count = mMsgList.size();
            Integer startPos = null;
            for (int i = count - 1; i >= 0; i--) {
                IMMessage m = mMsgList.get(i);
                if (m != null) {
                    if (taskId.equals(m.getTaskId())) {
                        // 防止因为文件已经在本地而显示转圈
                        synchronized (updateObj) {
                            m.setProcess(1);
                        }
                        startPos = i;
                        break;
                    } else {
                        boolean hasTaskIdInItem = false;
                        List<IMMessage.ElementRichText> richContent = m.getElementContents();
                        if (richContent != null) {
                            for (IMMessage.ElementRichText elementRichText : richContent) {
                                if (taskId.equals(elementRichText.taskId)) {
                                    hasTaskIdInItem = true;
                                    startPos = i;
                                    break;
                                }
                            }
                            if (hasTaskIdInItem) {
                                break;
                            }
                        }
                    }
                }
            }
            if (startPos != null) {
                notifyItemChanged(startPos);
            } else {
                notifyDataSetChanged();
            }
            MLog.i("file2 rec DONE EVENT (DOWNLOAD):" + startPos);
        }
    }


    /**
     * Removes the newest matching message on the main thread under updateObj; no match does
     * nothing.
     */
    @Override
    public void removeMessage(final IMMessage message) {
        Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IMMessage>() {
                    @Override
                    public void accept(IMMessage imMessage) throws Exception {
                        synchronized (updateObj) {
                            int count = mMsgList.size();
                            int startPos = -1;
                            for (int i = count - 1; i >= 0; i--) {
                                IMMessage m = mMsgList.get(i);
                                if (IMMessage.isSameMessage(message, m)) {
                                    startPos = i;
                                    break;
                                }
                            }
                            if (startPos != -1) {
                                mMsgList.remove(startPos);
                                notifyItemRemoved(startPos);
                            }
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
     * Drains the holder stack kept for this task and displays the image only in holders still
     * showing it; holders rebound to other tasks are dropped, and the stack is empty afterwards.
     */
    @Override
    public void updateRichFileItem(final String taskId, final String path) {

        synchronized (this) {
            Stack<ChatImageBaseRichHolder> holders = holderMap.get(taskId);
            if (holders == null) {
                return;
            }
            while (!holders.isEmpty()) {
                ChatImageBaseRichHolder holder = holders.pop();
                if (taskId.equals(holder.taskId)) {
                    displayRichImage(holder, taskId, path);
                }
            }
        }
    }

    /**
     * Treated as possibly new, with no payload, so a found row gets a full rebind.
     */
    @Override
    public void updateMessage(final IMMessage message) {
        updateMessage(message, true, null);
    }


    @Override
    public void updateMessage(IMMessage message, boolean isNewMessage) {
        updateMessage(message, isNewMessage, null);
    }

    /**
     * On the main thread under updateObj, the newest matching message is replaced and its row
     * notified with action as payload, so a ChatPayLoad gives a partial rebind. If none matches
     * and isNewMessage is set, addSent appends it at the end.
     */
    @Override
    public void updateMessage(final IMMessage message, final boolean isNewMessage, final Object action) {

        addDisposable(Flowable.just(message)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<IMMessage>() {
                            @Override
                            public void accept(IMMessage msg) throws Exception {
                                synchronized (updateObj) {
                                    addToMidSet(msg);
                                    int count = mMsgList.size();
                                    int startPos = -1;
                                    for (int i = count - 1; i >= 0; i--) {
                                        IMMessage m = mMsgList.get(i);
                                        if (IMMessage.isSameMessage(msg, m)) {
                                            startPos = i;
                                            mMsgList.set(i, msg);
                                            notifyItemChanged(startPos, action);
                                            break;
                                        }
                                    }
                                    // 如果不存在
                                    if (startPos == -1) {
                                        if (isNewMessage) {
                                            addSent(msg, false, getItemCount());
                                        }
                                    }
                                }
                            }
                        })
                        .subscribe(new Consumer<IMMessage>() {
                                       @Override
                                       public void accept(IMMessage message) throws Exception {

                                       }
                                   }
                                , new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        MLog.e(throwable);
                                    }
                                }));
    }

    public void setNickInTeam(String nickInTeam) {
        this.nickInTeam = nickInTeam;
    }

    @Override
    public String getNickInteam() {
        return nickInTeam;
    }

    /**
     * Lets callers seed the state cache so later binds skip the file-manager lookup.
     */
    @Override
    public void putFileCache(String taskId, FileStateInfo fstate) {
        if (mFileStateCache != null) {
            mFileStateCache.put(taskId, fstate);
        }
    }

    /**
     * Database id of the message, or -1 when there is no list.
     */
    @Override
    public long getItemId(int position) {
        IMMessage message = getItem(position);
        return message == null ? -1 : message.getId();
    }

    /**
     * Database id of the message to flash on its next bind, or -1 for none.
     */
    int flashMsgId = -1;

    /**
     * Only the first row with that id is marked; an id not in the list changes nothing.
     */
    public void startItemFlash(int msgDbId) {
        for (int i = 0; i < mMsgList.size(); i++) {
            if (msgDbId == mMsgList.get(i).getId()) {
                flashMsgId = msgDbId;
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Alpha goes from 0.1 to 1 over 300 ms and repeats 3 times in reverse, so four passes take
     * about 1200 ms; the animation is removed from the view when it ends.
     */
    private void startSplashAnim(final View view) {
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(300);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view != null) {
                    view.setAnimation(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

    /**
     * The size cache is keyed by message id and shared statically. Element dimensions win when
     * both are positive; otherwise the file at path is measured. A null message gives the default
     * size.
     */
    private ImageSizeInfo getImageSizeInfo(IMMessage message, String path) {
        if (message == null) {
            return BitmapUtil.DEF_IMAGE_SIZE_INFO;
        }
        ImageSizeInfo cacheSizeInfo = imageSizeInfoCache.get(message.getMid());
        if (cacheSizeInfo != null) {
            return cacheSizeInfo;
        }
        ImageSizeInfo imageSizeInfo;
        if (message.getElementImage() != null && message.getElementImage().width > 0
                && message.getElementImage().height > 0) {
            imageSizeInfo = BitmapUtil.calcImageSize((int) message.getElementImage().width,
                    (int) message.getElementImage().height);
            MLog.i("chat img displayImage ===use ElementImage width:" + imageSizeInfo.getWidth() + "  height:"
                    + imageSizeInfo.getHeight());
        } else {
            imageSizeInfo = BitmapUtil.calcImageSize(path);
            MLog.i("chat img displayImage ===use path width:" + imageSizeInfo.getWidth() + "  height:" + imageSizeInfo.getHeight());
        }
        // 只缓存带有本地路径时计算的尺寸
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(message.getMid())) {
            imageSizeInfoCache.put(message.getMid(), imageSizeInfo);
        }
        return imageSizeInfo;
    }
    /*************************************************************************************************
     * 分割线，以下是聊天数据、 尺寸辅助方法
     *************************************************************************************************/

    private LayoutInflater mInflater;
    private FileManager mFileManager;
    private AudioManager mAudioManager;
    private SidManager mSidManager;
    /**
     * Lock shared by updateMessage, removeMessage and the progress reset in updateFileItem.
     */
    private final Object updateObj = new Object();

    /**
     * Per task id, the rich-image holders waiting for that file; updateRichFileItem empties the
     * stack.
     */
    public HashMap<String, Stack<ChatImageBaseRichHolder>> holderMap = new HashMap<>();


    private String mc_chat_file_has_down;
    private String mc_chat_file_no_down;
    private String message_session_type_split_redpack;
    private String message_session_type_downloaded_file;
    private String message_session_type_downloaded_file_mine;

    /**
     * Static, so sizes computed in one chat are reused by every adapter instance in the process.
     */
    private static HashMap<String, ImageSizeInfo> imageSizeInfoCache = new HashMap<>();

    private int drarezo_chat_text_color_right = 0xFFFFFFFF;
    private int drarezo_chat_text_color_left = 0xFF000000;
    private int drarezo_chat_text_color_right_link = 0xFFFFFFFF;
    private int drarezo_chat_text_color_left_link = 0xFF0000FF;

    /**
     * Per-adapter transfer states, filled by the render methods with finished states and by
     * putFileCache.
     */
    private HashMap<String, FileStateInfo> mFileStateCache = new HashMap<>();

    /**
     * Static set of message ids already bound, read by getNewMsgUnreadCount and lastMsgHasRender.
     */
    private static Set<String> hasRenders = new HashSet<>();
    private Gson gson = new Gson();
    /**
     * When true, audio rows always show the read-state dot.
     */
    public boolean isFromHistory = false;
    private int imageEdgePadding = 0;

    private SensorManager sensorManager;
    private Sensor sensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock; // 电源管理

    /**
     * A reading equal to the sensor's maximum range counts as nothing near: output goes to the
     * speaker and the screen lock is released. Any other reading while audio plays moves output to
     * the receiver and turns the screen off. When DifferentBean asks to replay, playback is reset
     * after either switch.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float range = event.values[0];
        if (mAudioManager.isPlaying()) {
            if (range == sensor.getMaximumRange()) {
                mAudioManager.changeToSpeaker();
                setScreenOn();
                if (DifferentBean.getInstance().replayAudio()) {
                    resetAudio();
                }
            } else {
                mAudioManager.changeToReceiver();
                setScreenOff();
                if (DifferentBean.getInstance().replayAudio()) {
                    resetAudio();
                }
            }
        } else {
            // When nothing plays only the far reading is handled, so a near reading changes
            // nothing.
            if (range == sensor.getMaximumRange()) {
                mAudioManager.changeToSpeaker();
                setScreenOn();
            }
        }
    }


    /**
     * Stops the audio manager and lets the helper reset its playing state.
     */
    private void resetAudio() {
        if (mAudioManager != null) {
            mAudioManager.close();
        }
        if (chatMessageHelper != null) {
            chatMessageHelper.resetAudio();
        }
    }

    /**
     * The lock is created on first use and acquired with a 600000 ms (10 x 60 x 1000) timeout, so
     * it lapses after ten minutes even if no far reading arrives. Exceptions are printed.
     */
    private void setScreenOff() {
        try {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ChatActivity");
            }
            wakeLock.acquire(10 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreenOn() {
        if (wakeLock != null) {
            // Turning off reference counting makes one release undo every earlier acquire; the
            // field is cleared so the next near reading builds a new lock.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * The owner calls this to stop the callbacks registered in the constructor.
     */
    public void unRegisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }


    /**
     * Applies the size as layout params, creating them when the view has none; a null size means
     * the default size. Existing params must be FrameLayout.LayoutParams.
     */
    private void reSizeImageView(ImageView view, ImageSizeInfo imageSizeInfo) {
        if (view == null) {
            return;
        }
        if (imageSizeInfo == null) {
            imageSizeInfo = BitmapUtil.DEF_IMAGE_SIZE_INFO;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(imageSizeInfo.getWidth(), imageSizeInfo.getHeight());
        } else {
            layoutParams.width = imageSizeInfo.getWidth();
            layoutParams.height = imageSizeInfo.getHeight();
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * True when the newest message id is in hasRenders. Any exception, including the one an empty
     * list raises at index -1, gives true.
     */
    public boolean lastMsgHasRender() {
        try {
            return hasRenders.contains(getMsgList().get(getMsgList().size() - 1).getMid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets the name on every message whose sender id matches case-insensitively, so fid "AB1"
     * matches "ab1", then refreshes the whole list. With no scheduler the loop runs on the calling
     * thread; an empty fid or fname changes nothing but still refreshes.
     */
    public synchronized void updateGroupChatFnameWithFid(final String fid, final String fname) {
        addDisposable(Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (mMsgList != null && !mMsgList.isEmpty()) {
                    for (IMMessage message : mMsgList) {
                        if (message != null && !TextUtils.isEmpty(message.getFId()) && !TextUtils.isEmpty(fid)
                                && !TextUtils.isEmpty(fname) && TextUtils.equals(message.getFId().toLowerCase(), fid.toLowerCase())) {
                            message.setFName(fname);
                        }
                    }
                }
                return false;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        }));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void joinMeeting(String body) {



    }


}
