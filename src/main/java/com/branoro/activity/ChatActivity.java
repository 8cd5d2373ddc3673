package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.aop.AOPPoint;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.ui.StickerAdapter;
import com.drarezo.sticker.ui.StickerFragment;
import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.LinkBean;
import com.branoro.bean.NotificationBean;
import com.branoro.bean.PreferencesBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.commonui.event.MeetingAddEvent;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.event.ChatClearTopEvent;
import com.branoro.events.AtUserEvent;
import com.branoro.events.ChatAtEvent;
import com.branoro.events.ChatItemViewEvent;
import com.branoro.events.MessageScrollEvent;
import com.branoro.events.MessageSetReadEvent;
import com.branoro.events.MsgUpdateRemindEvent;
import com.branoro.events.NewMsgCountEvent;
import com.branoro.events.RecallEvent;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.ReplyCreateEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.events.ToChatSettingEvent;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.fragment.ChatAddFragment;
import com.branoro.fragment.ChatFragment;
import com.branoro.fragment.ChatPhotoFragment;
import com.branoro.fragment.ChatRecordFragment;
import com.branoro.fragment.McDialogFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageReadStatusChangeEvent;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.UserManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.OnlineStatusUser;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.model.ChatDraftsInfo;
import com.branoro.model.GalleryInfo;
import com.branoro.model.TeamMngExtra;
import com.branoro.rest.result.EmpExtInfo;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.ChatUtil;
import com.branoro.utils.EmojiUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.utils.RemindHandler;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChatActivity extends McBaseActivity {

    public static final String SID_EXTRA = "sid";
    public static final String UID_EXTRA = "uid";
    public static final String NAME_EXTRA = "name";
    public static final String ROLLBACK_EXTRA ="rollback";
    public static final String MSG_ID_EXTRA ="msgId";
    public static final String MSG_TIMESTAMP_EXTRA ="msgTimestamp";
    public static final String SESSION_UNREADS = "sessionUnreads";
    public static final String LAST_UNREAD_EXTRA = "lastUnread";
    public static final String FROM_EXTRA = "from";
    public static final int NOT_ROLL_BACK = 0;
    public static final int ROLL_BACK = 1;
    public static final int ALWAYS_ROLL_BACK = 2;
    public static final int MSG_MAX_LENGTH = 3000;
    public static final int LAST_UNREAD_RECORD = 15;

    @BindView(R.id.chat_new_msg_layout) View chatNewMsgLayout;
    @BindView(R.id.chat_new_msg_tv) TextView chatNewMsgTv;

    @BindView(R.id.chat_layout)View chatLayout;
    @BindView(R.id.chat_record_layout)View chatRecordLayout;
    @BindView(R.id.chat_file_layout)View chatFileLayout;
    @BindView(R.id.chat_add_layout) View chatAddLayout;
    @BindView(R.id.chat_fav_layout) View chatFavLayout;
    @BindView(com.branoro.wrap.R.id.edit_input_text)EditText editInputText;
    @BindView(R.id.button_send) View buttonSend;
    @BindView(R.id.btn_record)CheckBox btnRecord;
    @BindView(R.id.btn_image)CheckBox btnImage;
    @BindView(R.id.btn_camera)CheckBox btnCamera;
    @BindView(R.id.btn_expression)CheckBox btnExpression;
    @BindView(R.id.btn_file) CheckBox btnFile;
    @BindView(R.id.btn_add) CheckBox btnAdd;
    @BindView(R.id.record)View record;
    @BindView(com.branoro.R.id.image) View image;
    @BindView(com.branoro.wrap.R.id.camera) View camera;
    @BindView(R.id.emojicons) View emojicons;
    @BindView(com.branoro.R.id.add) View add;
    @BindView(R.id.chat_unread_layout) View chatUnreadLayout;
    @BindView(R.id.chat_unread_tv) TextView chatUnreadTv;
    @BindView(R.id.chat_tips_layout) View chatTipsLayout;
    @BindView(R.id.chat_tips_head_iv) ImageView chatTipsHeadIv;
    private View currentView;
    private MessageManager messageManager;
    private UserManager userManager;
    private GroupChatManager groupManager;
    public String uid;
    public NBSTraceUnit _nbs_trace;
    private String name;
    private String sid;
    private String toAppkey;
    private ChatFragment chatFragment;
    private StickerFragment stickerFragment;
    private ChatPhotoFragment chatPhotoFragment;
    private ChatRecordFragment chatRecordFragment;
    private int rollback;
    private int msgId = -1;
    private LinkBean linkBean;
    private ChatUtil chatUtil;
    private String filePathCamera;
    private String from;
    private int lastUnread = 0;
    private String status;
    private String sign;
    private String my_pc;
    private ChatAddFragment chatAddFragment;
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();
    private String unread;
    private long msgTimestamp;

    private boolean isGroupChat = false;
    private boolean skipSelectAction = false;
    private RemindHandler remindHandler;
    private PluginBean pluginBean;
    private SidManager sidManager;
    private boolean showHistoryBubble;
    private static int liveChats = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        liveChats++;
        // Posted before super.onCreate so that any ChatActivity already open, which subscribes to
        // ChatClearTopEvent and finishes on it, closes before this one registers; only one chat
        // screen stays on the stack.
        EventBus.getDefault().post(new ChatClearTopEvent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        sidManager = MIMClient.getManager(SidManager.class);
        messageManager = MIMClient.getManager(MessageManager.class);
        userManager = MIMClient.getManager(UserManager.class);
        groupManager = MIMClient.getManager(GroupChatManager.class);
        pluginBean = PluginBean.getInstance(context);
        initExtras();
        my_pc = getString(R.string.my_pc);
        unread = getString(R.string.unread);
        // True only when the stored keyboard height is missing or exactly 400, the default passed
        // here; any other stored height means a real height was measured earlier.
        boolean isDefaultKeyboardHeight = PreferencesBean.getInstance().getDefaultPreferences().getInt(  "sys_keyboard_height",  400) == 400;

        // With a measured keyboard height the keyboard starts hidden; without one it is forced
        // visible, which lets the keyboard height be measured.
        if (!isDefaultKeyboardHeight) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        chatUtil = new ChatUtil();
        if (buttonSend != null) {
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A group message needs the team info; sending without it would post to a
                    // group whose info is not loaded, so the send stops with a toast.
                    if(isGroupChat && SessionBean.getInstance().getTeamInfo(sid) == null){
                        ToastBean.getInstance().showToast(R.string.error_get_team_info);
                        return;
                    }
                    String str = editInputText.getText().toString();

                    // Any exception from the length or emoji checks is logged and swallowed, so
                    // the message is still sent; a failed check never blocks sending.
                    try {
                        // Example: 3001 characters are refused, 3000 pass. The limit counts UTF-16
                        // chars, not code points.
                        if (str.length() > MSG_MAX_LENGTH) {
                            ToastBean.getInstance().showToast(String.format(getString(R.string.mc_tip_max_lenght), MSG_MAX_LENGTH));
                            return;
                        } else if (EmojiUtil.getEmojis(str) > 100) {
                            ToastBean.getInstance().showToast(R.string.mc_tip_max_emoji_lenght);
                            return;
                        }
                    } catch (Exception e) {
                        MLog.d(e);
                    }

                    Gson gson = new Gson();
                    RemindHandler.RemindAllDynamicDrawableSpan[] allSpans = editInputText.getText().getSpans(0, editInputText.length(), RemindHandler.RemindAllDynamicDrawableSpan.class);
                    String uidsJson;
                    String appkeysJson;
                    // An @all span takes priority: only the first such span is read, and its
                    // stored JSON list replaces every single-person @ span in the text.
                    if(allSpans!=null && allSpans.length > 0){
                        String userInfoJson = allSpans[0].getUserInfoJson();
                        Type type = new TypeToken<ArrayList<UserIdentifierInfo>>(){}.getType();
                        // A null or non-array JSON string would make infoList null and throw on
                        // size(); the span is expected to carry a valid list.
                        ArrayList<UserIdentifierInfo> infoList = gson.fromJson(userInfoJson, type);
                        String[] uids = new String[infoList.size()];
                        String[] appkeys = new String[infoList.size()];
                        for (int i = 0; i < infoList.size(); i++) {
                            UserIdentifierInfo userIdentifierInfo = infoList.get(i);
                            uids[i] = userIdentifierInfo.getAccount();
                            appkeys[i] = userIdentifierInfo.getAppKey();
                        }
                        uidsJson = gson.toJson(uids);
                        appkeysJson = gson.toJson(appkeys);
                    }else {
                        // Without @all, each @person span gives one uid and appkey at the same
                        // index, so the two arrays stay parallel. No spans give "[]" for both.
                        RemindHandler.RemindDynamicDrawableSpan[] spans = editInputText.getText().getSpans(0, editInputText.length(), RemindHandler.RemindDynamicDrawableSpan.class);
                        String[] uids = new String[spans.length];
                        String[] appkeys = new String[spans.length];
                        for (int i = 0; i < spans.length; i++) {
                            uids[i] = spans[i].getJid();
                            appkeys[i] = spans[i].getAppkey();
                        }
                        uidsJson = gson.toJson(uids);
                        appkeysJson = gson.toJson(appkeys);
                    }
                    // The input is cleared before sending, so the text is already held in str and
                    // the spans have been read above.
                    editInputText.setText("");
                    ChatBean.getInstance().chatMessage(sid, uid, str, uidsJson,appkeysJson,toAppkey);
                    // Clears the saved draft for this sid with an empty value.
                    ConfigBean.getInstance().config(sid, "", true);
                    // After the first send, ROLL_BACK becomes NOT_ROLL_BACK, so closing the chat
                    // then opens MainActivity. ALWAYS_ROLL_BACK is left as is.
                    if (rollback == ROLL_BACK) {
                        rollback = NOT_ROLL_BACK;
                    }
                }
            });
        }


        View selectPhotographView = findViewById(R.id.select_photograph);
        if (selectPhotographView != null) {
            selectPhotographView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    clickButtonCamera();
                }
            });
        }


        if (chatRecordLayout != null) {
            chatRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Tapping the layout flips the checkbox; the checked-change listener below
                    // then shows or hides the panel.
                    if(btnRecord.isChecked()){
                        btnRecord.setChecked(false);
                    }else{
                        btnRecord.setChecked(true);
                    }
                }
            });
        }

        View chatImageLayout = findViewById(R.id.chat_image_layout);
        if (chatImageLayout != null) {
            chatImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(btnImage.isChecked()){
                        btnImage.setChecked(false);
                    }else{
                        btnImage.setChecked(true);
                    }
                }
            });
        }
        View chatCameraLayout = findViewById(R.id.chat_camera_layout);
        if (chatCameraLayout != null) {
            chatCameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The camera box is only ever set to checked here; its listener clears it
                    // again through hideAll().
                    btnCamera.setChecked(true);
                }
            });
        }

        // Image and camera entries are shown or hidden together from the same access flag.
        if (UserAppAccessBean.getInstance().hasImageAccess()) {
            if (chatCameraLayout != null) {
                chatCameraLayout.setVisibility(View.VISIBLE);
            }
            if (chatImageLayout != null) {
                chatImageLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (chatCameraLayout != null) {
                chatCameraLayout.setVisibility(View.GONE);
            }
            if (chatImageLayout != null) {
                chatImageLayout.setVisibility(View.GONE);
            }
        }

        if (chatFileLayout != null) {
            chatFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(btnFile.isChecked()){
                        btnFile.setChecked(false);
                    }else{
                        btnFile.setChecked(true);
                    }
                }
            });
        }
        View chatExpressionLayout = findViewById(R.id.chat_expression_layout);
        if (chatExpressionLayout != null) {
            chatExpressionLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(btnExpression.isChecked()){
                        btnExpression.setChecked(false);
                    }else{
                        btnExpression.setChecked(true);
                    }
                }
            });
        }

        if (chatAddLayout != null) {
            chatAddLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(btnAdd.isChecked()){
                        btnAdd.setChecked(false);
                    }else{
                        btnAdd.setChecked(true);
                    }
                }
            });
        }
        if (chatFavLayout != null) {
            chatFavLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    //跳转收藏
                    MyFavoritesActivity.start(ChatActivity.this);
                }
            });
        }

        if(btnRecord !=null){
            btnRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Opening a panel: record it as currentView first, because
                    // setOtherCheckBoxFalse and showOrHideLayout both depend on it, then uncheck
                    // the other boxes so only one panel is open.
                    if(isChecked){
                        currentView = record;
                        setOtherCheckBoxFalse(btnRecord);
                        showRecordView();
                        showOrHideLayout();

                    }else{
                        record.setVisibility(View.GONE);
                    }
                }
            });
        }

        if(btnImage !=null){
            btnImage.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        currentView = image;
                        setOtherCheckBoxFalse(btnImage);
                        showImageView();
                        showOrHideLayout();
                    }else{
                        image.setVisibility(View.GONE);
                    }
                }
            });
        }

        if(btnCamera !=null){
            btnCamera.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // Camera is not a panel: it asks for permission and opens the camera app,
                        // then hideAll closes the keyboard and panels and unchecks every box, this
                        // one too.
                        clickButtonCamera();
                        hideAll();
                    }else{
                        camera.setVisibility(View.GONE);
                    }
                }
            });
        }

        if(btnFile !=null){
            btnFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Request code 1 is handled in onActivityResult as a file pick. The box is
                        // cleared by hideAll, so tapping it again fires once more.
                        startActivityForResult(new Intent(ChatActivity.this, FilePickerAcitivty.class), 1);
                        hideAll();
                    }
                }
            });
        }

        if(btnExpression !=null){
            btnExpression.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        currentView = emojicons;
                        setOtherCheckBoxFalse(btnExpression);
                        showEmotionView();
                        showOrHideLayout();
                    }else{
                        emojicons.setVisibility(View.GONE);
                    }
                }
            });
        }
        if(btnAdd !=null){
            btnAdd.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        currentView = add;
                        setOtherCheckBoxFalse(btnAdd);
                        showAddView();
                        showOrHideLayout();
                    }else{
                        add.setVisibility(View.GONE);
                    }
                }
            });
        }

        editInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the input closes every panel box so the keyboard does not share the
                // screen with a panel.
                if (hasFocus) {
                    clearRadioButton();
                }

                // The send button shows only while there is text; this check and the watcher below
                // use the same rule.
                if(!TextUtils.isEmpty(editInputText.getText())){
                    buttonSend.setVisibility( View.VISIBLE);
                }else{
                    buttonSend.setVisibility(View.GONE);
                }
            }
        });

        TextWatcher watcher =new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {

                if(!TextUtils.isEmpty(s.toString())){
                    buttonSend.setVisibility( View.VISIBLE);
                }else{
                    buttonSend.setVisibility(View.GONE);
                }

            }
        };

        editInputText.addTextChangedListener(watcher) ;

        afterViews();
        AOPPoint.showInChat(this);

        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Shows the count of other unread messages next to the back text. Example: 5 gives "(5)", 120
     * gives "(99+)", 0 or less hides it. It does nothing if the action bar has no such text view.
     */
    private void setLeftUnreads(int unreads) {
        TextView actionbarLeftText = (TextView)getCustomActionBar().getActionBarView().findViewById(com.branoro.R.id.actionbar_left_text);
        if(actionbarLeftText !=null){
            if(unreads > 0){
                actionbarLeftText.setVisibility(View.VISIBLE);
                actionbarLeftText.setText(unreads > 99?"(99+)":String.format(Locale.getDefault(),"(%d)" , unreads));
            }else{
                actionbarLeftText.setVisibility(View.GONE);
            }
        }
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NotificationBean.getInstance().cancel();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override protected void onPause() {
        super.onPause();
        // An empty Observable ends at once, so doOnTerminate runs checkAt on the chat pool rather
        // than the main thread.
        Observable
                .empty()
                .observeOn(AppUtil.chatPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        SessionBean.getInstance().checkAt(sid);
                    }
                }).subscribe();
    }

    @Override
    protected void onDestroy() {
        // When no other chat screen is open, clears the current chat sid, which finish() also does;
        // both run because onDestroy can be reached without finish().
        liveChats--;
        if (liveChats == 0) {
            SessionBean.getInstance().setCurChatSid(null);
        }
        ChatBean.getInstance().clearDownloadSet();
        this.chatUtil.setActivity(null);
        if(this.linkBean != null) {
            this.linkBean.unregister();
        }
        // The chat pool is closed once the last chat screen is destroyed, after all work that was
        // put on it has been bound to this activity.
        if (liveChats == 0) {
            AppUtil.closeChatThreadPool();
        }
        super.onDestroy();
    }

    public static ChatActivity.IntentBuilder intent(Context context) {
        return new ChatActivity.IntentBuilder(context);
    }

    /**
     * Reads launch extras. A missing uid shows a toast, reports it and finishes, but onCreate
     * still goes on with a null uid.
     */
    private void initExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SID_EXTRA)) {
                sid = extras.getString(SID_EXTRA);
                // toAppkey and the group flag come from the sid only; without a sid both keep
                // their defaults.
                isGroupChat = sidManager.getType(sid) == SidType.GROUPCHAT;
                toAppkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid);
            }
            if (extras.containsKey(NAME_EXTRA)) {
                name = extras.getString(NAME_EXTRA);
            }
            if (extras.containsKey(UID_EXTRA)) {
                uid = extras.getString(UID_EXTRA);
            } else {
                ToastBean.getInstance().showToast("uid 不能为空!");
                CrashReport.postCatchedException(new RuntimeException("uid 不能为空!"));
                finish();
            }
            if (extras.containsKey(MSG_ID_EXTRA)) {
                msgId = extras.getInt(MSG_ID_EXTRA);
            }
            if (extras.containsKey(MSG_TIMESTAMP_EXTRA)) {
                msgTimestamp = extras.getLong(MSG_TIMESTAMP_EXTRA);
            }
            if(extras.containsKey(ROLLBACK_EXTRA)) {
                rollback = extras.getInt(ROLLBACK_EXTRA);
            }
            if (extras.containsKey(FROM_EXTRA)) {
                from = extras.getString(FROM_EXTRA);
            }
            if (extras.containsKey(LAST_UNREAD_EXTRA)) {
                lastUnread = extras.getInt(LAST_UNREAD_EXTRA);
            }
            // setLeftUnreads reads the action bar, so this relies on the action bar existing
            // before initExtras runs.
            if (extras.containsKey(SESSION_UNREADS)) {
                setLeftUnreads(extras.getInt(SESSION_UNREADS,0));
            }
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.chat, menu);
        customMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void customMenu(Menu menu) {
        // The transfer item is always hidden. The team item is hidden only for one-to-one chats;
        // other sid types keep the default icons.
        menu.findItem(R.id.action_transfer).setVisible(false);
        MenuItem item = menu.findItem(R.id.action_setting);
        MenuItem team = menu.findItem(R.id.action_team);
        SidType type = sidManager.getType(sid);
        // A null type from getType would throw here, since switch on a null enum throws a
        // NullPointerException.
        switch (type) {
            case GROUPCHAT:
                item.setIcon(R.drawable.mc_ic_chat_group);
                break;
            case CONTACT:
                team.setVisible(false);
                item.setIcon(com.branoro.wrap.R.drawable.mc_ic_chat_person);
                break;
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_setting) {
            clickSettingOption();
            return true;
        }else if (id == R.id.action_team) {
            clickTeamOption();
            return true;
        }else if (id == R.id.action_history) {
            clickHistoryOption();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override protected void afterRegister() {
        super.afterRegister();
        // Status and signature are fetched only for a contact chat that is not with the signed-in
        // user on the same base appkey.
        if(sidManager.getType(sid) == SidType.CONTACT
                && !(TextUtils.equals(uid, MapSDK.getUid())
                    && TextUtils.equals(toAppkey, MapSDK.getBaseAppKey())
        )){
            getStatus();
            getSign();
        }
    }

    /**
     * For a contact other than "my PC", the online state is fetched off the main thread and shown
     * in the second title line. Any other sid type hides that line.
     */
    public void getStatus() {
        if(sidManager.getType(sid) == SidType.CONTACT){
            if (!TextUtils.equals(name, my_pc)) {
                Flowable
                        .fromCallable( new Callable<OnlineStatusUser>() {
                            @Override public OnlineStatusUser call() throws Exception {
                                return userManager.refreshOnlineStatus(new String[]{uid},new String[]{toAppkey});
                            }
                        })
                        .subscribeOn( AppUtil.chatPool() )
                        .compose( this.<OnlineStatusUser>bindUntilEvent(ActivityEvent.DESTROY) )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribe(new Consumer<OnlineStatusUser>() {
                            @Override public void accept(OnlineStatusUser onlineStatus) throws Exception {
                                if (onlineStatus.getUsers() != null) {
                                    for (OnlineStatusUser.UsersBean bean : onlineStatus.getUsers()) {
                                        int pc= bean.getPc_online_status();
                                        int moblie= bean.getMobile_online_status();
                                        // Maps the pair of mobile and PC flags to a label; pairs
                                        // outside 0/1 keep the previous status.
                                        if(moblie==1 && pc==0){
                                            status= getString(R.string.chat_mobile_online);
                                        }else if(moblie==0 && pc==1){
                                            status= getString(R.string.chat_pc_online);
                                        }else if(moblie==1 && pc==1){
                                            status= getString(R.string.chat_all_online);
                                        }else if(moblie==0 && pc==0){
                                            status= getString(R.string.chat_all_offline);
                                        }
                                        // Called for each returned user, so the last user decides
                                        // the shown status.
                                        refreshOnlineStatus();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query shows the contact as offline rather than leaving the line
                        // blank.
                        status = getString(R.string.chat_all_offline);
                        refreshOnlineStatus();
                    }
                });
            }
        }else {
            Flowable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            getCustomActionBar().setTitleView2Visible(false);

                        }
                    });
        }

    }

    private void afterViews() {
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {

            @Override public void leftClick() {
                delayFinish();
            }
        });
        linkBean = LinkBean.newInstance(this);
        linkBean.register();
        chatUtil.setActivity(this);
        chatUtil.calcKeyboardHeight();
        chatUtil.setEditText(editInputText);

        // A chat with one's own uid is the "my PC" chat: voice and the add panel are hidden, while
        // file and favourites are shown.
        if(TextUtils.equals(this.uid, ConnectApplication.getInstance().getLastUid())){
            getCustomActionBar().setTitle(my_pc);
            chatRecordLayout.setVisibility(View.GONE);
            chatAddLayout.setVisibility(View.GONE);
            chatFileLayout.setVisibility(View.VISIBLE);
            chatFavLayout.setVisibility(View.VISIBLE);
        }else{
            getCustomActionBar().setTitle(name);
        }

        chatFragment = new ChatFragment();
        Bundle chatBundle = new Bundle();
        chatBundle.putString("mSid", sid);
        chatBundle.putInt("msgId", msgId);
        chatBundle.putLong("msgTimestamp", msgTimestamp);
        chatBundle.putString("mName", name);
        chatBundle.putString("mUid", uid);
        chatFragment.setArguments(chatBundle);
        // The fragments all take the same sid, name and uid. The sticker, record, photo and add
        // fragments also get toAppkey under "appkey".
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatFragment, R.id.chat_layout);
        Bundle stickerBundle = new Bundle();
        stickerBundle.putString("mSid", sid);
        stickerBundle.putString("mName", name);
        stickerBundle.putString("mUid", uid);
        stickerBundle.putString("appkey", toAppkey);
        stickerFragment = StickerFragment.newInstance(MapSDK.getBaseAppKey());
        // The sticker fragment starts as not user-visible; the layout listener below keeps this
        // flag in step with whether the emoji panel is on screen.
        stickerFragment.setUserVisibleHint(false);
        stickerFragment.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override public <T> void onItemClick(T data) {
                // A null item stands for backspace, an Emoticon is typed into the text, and
                // anything else is sent at once as a sticker.
                if(data == null){
                    //点击backspace键
                    StickerFragment.backspace(editInputText);
                }else if(data instanceof Emoticon){
                    //如果data是Emoticon则为表情
                    StickerFragment.input(editInputText, (Emoticon) data);
                }else {
                    //点贴图
                    ChatBean.getInstance().chatStickerMessage(sid, uid, (Sticker) data, toAppkey);
                }
            }
        });
        final ChatActivity activity = this;
        emojicons.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            activity.stickerFragment.setUserVisibleHint(activity.emojicons.isShown());
        });
        FragmentUtil.replaceFragment(getSupportFragmentManager(), stickerFragment, R.id.emojicons);
        chatRecordFragment = new ChatRecordFragment();
        chatRecordFragment.setArguments(stickerBundle);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatRecordFragment, R.id.record);
        // The photo panel is only created when storage read permission is granted; otherwise
        // chatPhotoFragment stays null.
        RxPermissionsUtils.request(this, "android.permission.READ_EXTERNAL_STORAGE")
                      .subscribe(granted -> {
                          if (granted) {
                              chatPhotoFragment = new ChatPhotoFragment();
                              chatPhotoFragment.setArguments(stickerBundle);
                              FragmentUtil.replaceFragment(getSupportFragmentManager(), chatPhotoFragment, com.branoro.R.id.image);
                          }
                      },MLog::e);

        chatAddFragment = new ChatAddFragment();
        chatAddFragment.setArguments(stickerBundle);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatAddFragment, com.branoro.R.id.add);

        // The name reads backwards: false calls requestFocus, true calls clearFocus, so this call
        // gives focus to the input.
        setInputEditTextFocus(false);
        editInputText.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On touch-up with a panel open, the content height is locked while the panel
                    // closes and unlocked after 200 ms. This stops the list from jumping while the
                    // keyboard comes up. Returning false lets the EditText handle the touch as
                    // usual.
                    case MotionEvent.ACTION_UP:
                        if (currentView != null && currentView.isShown()) {
                            chatUtil.lockContentHeight(chatLayout);
                            chatUtil.hideLayout(currentView, true);
                            editInputText.postDelayed(new Runnable() {
                                public void run() {
                                    chatUtil.unlockContentHeightDelayed(chatLayout);
                                }
                            }, 200L);
                        }
                        break;
                    default:
                }
                return false;
            }
        });

        remindHandler = new RemindHandler(editInputText);

        chatUtil.setCallback(new ChatUtil.Callback() {

            public void showKeyboard() {
                if (chatFragment != null) {
                    chatFragment.smoothScrollToLast();
                }
            }

            public void showLayout() {
                if (chatFragment != null) {
                    chatFragment.smoothScrollToLast();
                }
            }
            public void hideKeyboard() {
            }

            public void hideLayout() {
            }
        });

        // Marks this sid as the chat on screen; it is cleared again in finish and onDestroy.
        SessionBean.getInstance().setCurChatSid(sid);

        if(isGroupChat){
            // Only group chats watch for typed "@" or full-width "＠" to open the member picker.
            editInputText.setFilters(new InputFilter[]{new AtInputFilter() {
                @Override
                protected void onPressAt() {
                    // Set by draft restore, so the "@" inside a restored draft does not open the
                    // picker. It is reset on the first "@" it catches.
                    if (skipSelectAction) {
                        skipSelectAction = false;
                        return;
                    }
                    RemindHandler.RemindAllDynamicDrawableSpan[] allSpans = editInputText.getText().getSpans(0, editInputText.length(), RemindHandler.RemindAllDynamicDrawableSpan.class);
                    // Once @all is in the text, a typed "@" no longer opens the picker.
                    if(allSpans!=null && allSpans.length > 0){
                        return;
                    }
                    SystemUtil.hideSoftInput(ChatActivity.this);
                    Intent intent = new Intent(context, GroupMemberActivity.class);
                    intent.putExtra(ChatActivity.SID_EXTRA, sid);
                    intent.putExtra("isRemind", true);
                    // Request code 13 is handled in onActivityResult and adds the chosen members
                    // as @ spans.
                    startActivityForResult(intent, 13);
                }
            }});
        }

        checkAtMsg();
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            editInputText.setTextLocale(Locale.CHINA);
        }
        updateUnRead();

        restoreFromDrafts(sid);
        showUnread();

        // A missing config value counts as true, so the history bubble shows once on first entry.
        showHistoryBubble = Boolean.valueOf(ConfigBean.getInstance().get("user_show_history_tips","true"));

        if(isGroupChat){
            Flowable.fromCallable(new Callable<TeamInfo>() {
                @Override
                public TeamInfo call() throws Exception {
                    return SessionBean.getInstance().getTeamInfo(sid);
                }
            })
                    .subscribeOn( Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<TeamInfo>() {
                        @Override
                        public void accept(TeamInfo teamInfo) throws Exception {
                            // A null TeamInfo from the callable makes RxJava signal an error,
                            // which the error consumer logs; the title then stays as the name from
                            // the extras.
                            getCustomActionBar().setTitle(teamInfo.getName());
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
     * Loads the saved draft for the sid from the session's extra map and puts it back in the input
     * with its @ spans.
     */
    private void restoreFromDrafts(String sid) {
        Flowable.just(sid) //把草稿从IMSession里取出
                .map(new Function<String, IMSession>() {
                    @Override
                    public IMSession apply(@NonNull String s) throws Exception {
                        return MIMClient.getManager(SessionManager.class).query(s);
                    }
                })
                .map(new Function<IMSession, String>() {

                    @Override
                    public String apply(@NonNull IMSession imSession) throws Exception {
                        // A missing draft becomes "", which the JSON parse below turns into a null
                        // info; a plain-text draft is used as is through the fallback.
                        String draftsJson = imSession.getExtraMap().get("extra_drafts");
                        return TextUtils.isEmpty(draftsJson) ? "" : draftsJson;
                    }
                })
                .map(new Function<String, ChatDraftsInfo>() {
                    @Override
                    public ChatDraftsInfo apply(@NonNull String drafts) throws Exception {
                        ChatDraftsInfo info = null;

                        try {
                            Gson gson = new Gson();
                            info = gson.fromJson(drafts, ChatDraftsInfo.class);
                            String temp = info.getDrafts();
                            // Drops everything up to and including the first "</font>" plus one
                            // char, since "</font>" is 7 chars and the offset is 8. Example:
                            // "<font>x</font> hi" gives "hi". With no "</font>", indexOf gives -1,
                            // so the offset 7 drops the first 7 chars.
                            int endIndex = temp.indexOf("</font>") + 8;
                            temp = temp.substring(endIndex);
                            info.setDrafts(temp);
                        } catch (Exception e) { //这里捕获非JSON格式数据
                            e.printStackTrace();
                        }
                        // Invalid JSON falls back to the raw string as the draft text.
                        return info == null ? new ChatDraftsInfo(drafts) : info;
                    }
                })

                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatDraftsInfo>() {
                    @Override public void accept(@NonNull ChatDraftsInfo drafts) throws Exception {
                        // Set before setText, because setText runs the input filter and would
                        // otherwise open the member picker for the "@" in the draft.
                        skipSelectAction = !TextUtils.isEmpty(drafts.getDrafts()); // 考虑到草稿中可能有@符号，这里需要跳过该Action

                        editInputText.setText(drafts.getDrafts());
                        editInputText.setSelection(drafts.getDrafts().length());
                        if (drafts.getAtNicknames() != null) {
                            // Draft @ arrays are used by index; a failed replace for one entry is
                            // logged and the rest still go on.
                            for (int i = 0; i < drafts.getAtNicknames().length; i++) {

                                try {
                                    remindHandler.replace(drafts.getAtNicknames()[i], drafts.getAtIds()[i],drafts.getAtAppkeys()[i]);
                                } catch (Exception e) {
                                  MLog.e(e);
                                }

                            }
                        }
                        if(!TextUtils.isEmpty(drafts.getAtAllUserInfoJson())){
                            remindHandler.replaceAtAll(drafts.getAtAlldisplayName(), drafts.getAtAllUserInfoJson());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(@NonNull Throwable throwable) throws Exception {
                        MLog.d(throwable);
                    }
                });
    }

    /**
     * Marks the session read on the chat pool; the extra read receipt and events are only sent
     * when the chat was opened from a notification.
     */
    private void updateUnRead() {
        Observable.empty().observeOn(AppUtil.chatPool())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override public void run() throws Exception {
                        if ("notification".equals(from)) {
                            ChatBean.getInstance().hasMineRead(sid, ConnectApplication.getInstance().getLastName());
                        }

                        try {
                            messageManager.update(sid,false);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        if ("notification".equals(from)) {
                            EventBus.getDefault().post(new MessageSetReadEvent(sid));
                            EventBus.getDefault().post(new SessionChangeEvent(null));
                        }
                    }
                })
                .subscribe();
    }



    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Shows the history tip 500 ms after focus is gained, only once; the flag is then saved as
        // false so it never shows again.
        Flowable.just(hasFocus)
                .onBackpressureLatest()
                .map(new Function<Boolean, Boolean>() {
                    @Override public Boolean apply(Boolean b) throws Exception {
                        return b && showHistoryBubble;
                    }
                })
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AppUtil.chatPool())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override public void accept(Boolean b) throws Exception {
                if (b) {
                    showHistoryBubble();
                    ConfigBean.getInstance().config("user_show_history_tips", false);
                    showHistoryBubble = false;
                }

            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
    }

    /**
     * The argument works in reverse: true clears focus, false requests it.
     */
    private void setInputEditTextFocus(boolean focus) {
        editInputText.setFocusable(true);
        editInputText.setFocusableInTouchMode(true);
        if(focus){
            editInputText.clearFocus();
        }else{
            editInputText.requestFocus();
        }

    }

    /**
     * An announcement with its @ lists is sent only in group chats; other chat types ignore the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatAtEvent event) {
        Gson gson =new Gson();
        if(sidManager.getType(sid) == SidType.GROUPCHAT) {
            ChatBean.getInstance().chatBulletinMessage(sid, uid, event.getMsg(), gson.toJson(event.getAtIds()),
                    gson.toJson(event.getAtAppkeys()), toAppkey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) { // 文件
            if (resultCode == RESULT_OK && data !=null) {
                // A null "data" list would throw in the for loop; the picker is expected to always
                // return one.
                ArrayList<String> files = data.getStringArrayListExtra("data");
                for (String file : files) {
                    if(!TextUtils.isEmpty(file)){
                        ChatBean.getInstance().chatFile(sid, uid,file,toAppkey);
                    }
                }
            }
        } else if (requestCode == 11) { // 拍照
            if (resultCode == RESULT_OK) {
                onCameraResult();
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK && data != null) {
                if(data.hasExtra("files")) {
                    ArrayList<String> files = (ArrayList<String>) data.getSerializableExtra("files");
                    // The "original" extra is read but its value is dropped; every image goes
                    // through chatImage the same way.
                    data.getBooleanExtra("original", false);
                    for (String file : files) {
                        ChatBean.getInstance().chatImage(sid, uid, file, toAppkey);
                    }
                }
            }
        }else if(requestCode == 13){
            // The soft keyboard comes back after the picker closes, whatever the result; the
            // result data is only read on RESULT_OK.
            showSoftView();
            if(resultCode == RESULT_OK){
                if(data.hasExtra("uids_identifier_json")){
                    // Removes the "@" that opened the picker before the chosen spans are added, so
                    // the text does not end up with a doubled "@".
                    deleteAt();
                    String jsonStr =data.getStringExtra("uids_identifier_json");
                    if(data.getBooleanExtra("all",false)){
                        appendRemindAtAll(jsonStr);
                    }else{
                        Type type = new TypeToken<ArrayList<UserIdentifierInfo>>(){}.getType();
                        Gson gson = new Gson();
                        ArrayList<UserIdentifierInfo> infoList = gson.fromJson(jsonStr, type);
                        for(UserIdentifierInfo info : infoList){
                            appendRemind(info.getAccount(), info.getAppKey(), null);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void clickButtonCamera() {
        RxPermissionsUtils.request(ChatActivity.this, "android.permission.CAMERA")
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(granted -> {
                    if (granted) {
                        showCamera();
                    }else {
                        Toast.makeText(ChatActivity.this, R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Compresses the captured photo and opens the image selector with it; its result comes back
     * under request code 10 and is sent.
     */
    private void onCameraResult() {
        showLoading();
        File file = new File(this.filePathCamera);
        // A missing file returns after showLoading with no hideLoading call, so the loading view
        // stays up.
        if (!file.exists()) {
            ToastBean.getInstance().showToast(R.string.can_not_find_file);
            return;
        } else {
            // The compression runs on an io thread; the result is handled on the main thread.
            Flowable.just(file).map(new Function<File, ArrayList<GalleryInfo>>() {
                @Override public ArrayList<GalleryInfo> apply(File file) throws Exception {
                    String compressedPath = BitmapUtil.compressImage( ChatActivity.this,filePathCamera);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(compressedPath))));
                    GalleryInfo image = new GalleryInfo();
                    // An id of -1 marks an image that is not from the media store.
                    image.setId(-1);
                    image.setData(compressedPath);
                    image.setSize((int)new File(compressedPath).length());
                    image.setCheck(true);
                    ArrayList<GalleryInfo> list = new ArrayList<>();
                    list.add(image);
                    return list;
                }
            }).subscribeOn(Schedulers.io())
                    .compose(this.<ArrayList<GalleryInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ArrayList<GalleryInfo>>() {
                @Override public void accept(ArrayList<GalleryInfo> images) throws Exception {
                    Intent intent = new Intent(ChatActivity.this, ChatImageSelectorActivity.class);
                    intent.putExtra("gallery",images);
                    startActivityForResult(intent, 10);
                    hideLoading();
                }
            });
        }
    }
    void showCamera() {
        File htmlsFile = new File(URL.CHAT_SEND_TEMP_FILE);
        // filePathCamera is saved in onSaveInstanceState, so onCameraResult still finds the file
        // if the activity is recreated while the camera app is open.
        htmlsFile.mkdirs();
        try {
            File file = File.createTempFile("tp_", ".jpg", htmlsFile);
            this.filePathCamera = file.getAbsolutePath();
            Uri uri = FileProvider7.getUriForFile(this, file);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore.EXTRA_OUTPUT key; the camera writes the full image to
            // this content URI.
            intent.putExtra("output", uri);
            startActivityForResult(intent, 11);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the fragments and saves the draft before finishing. Any error is logged so that
     * finishing always goes ahead.
     */
    public void finish() {
        try {
            FragmentUtil.removeFragment(getSupportFragmentManager(), chatFragment);
            FragmentUtil.removeFragment(getSupportFragmentManager(),stickerFragment);
            FragmentUtil.removeFragment(getSupportFragmentManager(),chatPhotoFragment);
            FragmentUtil.removeFragment(getSupportFragmentManager(),chatRecordFragment);
            FragmentUtil.removeFragment(getSupportFragmentManager(),chatAddFragment);

            SessionBean.getInstance().setCurChatSid(null);

            if(editInputText !=null){
                String str =editInputText.getText().toString();
                ChatDraftsInfo draftsInfo = null;
                // An empty input passes a null draft to handleDrafts.
                if(!TextUtils.isEmpty(str)){
                    draftsInfo = new ChatDraftsInfo(str);
                    RemindHandler.RemindDynamicDrawableSpan[] spans = editInputText.getText().getSpans(0, editInputText.length(), RemindHandler.RemindDynamicDrawableSpan.class);

                    if(spans!=null && spans.length > 0){
                        String[] uids = new String[spans.length];
                        String[] appkeys = new String[spans.length];
                        String[] nickNames = new String[spans.length];
                        for (int i = 0; i < spans.length; i++) {
                            uids[i] = spans[i].getJid();
                            appkeys[i] = spans[i].getAppkey();
                            nickNames[i] = spans[i].getNickname();
                        }
                        draftsInfo.setAtIds(uids);
                        draftsInfo.setAtAppkeys(appkeys);
                        draftsInfo.setAtNicknames(nickNames);
                    }
                    // The @all span is saved apart from the single @ spans; only the first one is
                    // kept.
                    RemindHandler.RemindAllDynamicDrawableSpan[] allSpans = editInputText.getText().getSpans(0, editInputText.length(), RemindHandler.RemindAllDynamicDrawableSpan.class);
                    if(allSpans!=null && allSpans.length > 0){
                        draftsInfo.setAtAllDisplayName(allSpans[0].getDisplayName());
                        draftsInfo.setAtAlluserInfoJson(allSpans[0].getUserInfoJson());
                    }
                }
                SessionBean.getInstance().handleDrafts(sid,draftsInfo);
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        super.finish();
    }

    public void onBackPressed() {
        // Back closes an open panel first; only when none is open does it leave the chat.
        if (this.chatUtil.interceptBackPress(this.currentView)) {
            clearRadioButton();
        } else {
            delayFinish();
        }
    }

    void delayFinish() {
        // When the chat was opened with NOT_ROLL_BACK, MainActivity is started so leaving does not
        // end on an empty stack.
        if (this.rollback == NOT_ROLL_BACK) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public void hideAll() {
        this.chatUtil.hideSoftInput();
        this.chatUtil.hideLayout(this.currentView, false);
        clearRadioButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToChatSettingEvent event){
        clickSettingOption();
    }

    private void clickSettingOption() {
        // Opening settings on one's own chat goes to the "my PC" page; any other chat goes to chat
        // settings with its appkey.
        if(TextUtils.equals(this.uid, MapSDK.getUid())){
            Intent personalSettingIntent = new Intent(context, MyPcActivity.class);
            personalSettingIntent.putExtra(UID_EXTRA, uid);
            personalSettingIntent.putExtra(SID_EXTRA, sid);
            startActivity(personalSettingIntent);
        }else{
            Intent intent = new Intent(context, ChatSettingActivity.class);
            intent.putExtra(UID_EXTRA, uid);
            intent.putExtra(SID_EXTRA, sid);
            intent.putExtra(NAME_EXTRA, name);
            intent.putExtra("fApp",toAppkey);
            startActivity(intent);
        }
    }

    private void clickTeamOption() {
        try {
            TeamInfo teamInfo = SessionBean.getInstance().getTeamInfo(sid);
            // A missing team info is thrown and caught below, so it shows the same toast as any
            // other failure.
            if(teamInfo == null){
                throw new IllegalArgumentException();
            }
            // A team with no task id goes to set-up; otherwise the task plugin opens with that id.
            if(TextUtils.isEmpty(teamInfo.getTaskmng_id())){
                Intent it=new Intent(ChatActivity.this,OpenTeamWorkActivity.class);
                it.putExtra("name", name);
                it.putExtra("sid", sid);
                startActivity(it);
            }else{
                TeamMngExtra extra = new TeamMngExtra(teamInfo.getTaskmng_id());
                extra.team();
                pluginBean.createExtra(extra);
                WebHelper.intent(ChatActivity.this).identifier("com.branoro.msd.taskManagerNew").from(From.MAIN).userAgent(UserAgentType.IMPush).start();
            }
        } catch (Exception e) {
            MLog.e(e);
            ToastBean.getInstance().showToast(R.string.error_get_team_info);
        }
    }

    private void clickHistoryOption() {
        ChatRecordActivity.intent(this).sid(sid).name(name).start();
    }
    void setOtherCheckBoxFalse(CheckBox checkBox){

        // Unchecking a box runs its listener, which hides its panel; only the box passed in stays
        // on.
        if(checkBox != btnRecord){
            btnRecord.setChecked(false);
        }
        if(checkBox != btnImage){
            btnImage.setChecked(false);
        }
        if(checkBox != btnCamera){
            btnCamera.setChecked(false);
        }
        if(checkBox != btnExpression){
            btnExpression.setChecked(false);
        }

        if(checkBox != btnAdd){
            btnAdd.setChecked(false);
        }
        if(checkBox != btnFile){
            btnFile.setChecked(false);
        }
    }
    void showOrHideLayout() {
        // Toggles currentView. The content height is locked while the panel or the keyboard swaps,
        // so the message list does not resize twice.
        if (this.currentView.isShown()) {
            this.chatUtil.lockContentHeight(this.chatLayout);
            this.chatUtil.hideLayout(this.currentView, true);
            this.chatUtil.unlockContentHeightDelayed(this.chatLayout);
        } else if (this.chatUtil.isSoftInputShown()) {
            this.chatUtil.lockContentHeight(this.chatLayout);
            this.chatUtil.showLayout(this.currentView);
            this.chatUtil.unlockContentHeightDelayed(this.chatLayout);
        } else {
            this.chatUtil.showLayout(this.currentView);
        }
    }
    void showRecordView() {
        image.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        emojicons.setVisibility(View.GONE);
    }
    void showImageView() {
        record.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        add.setVisibility(View.GONE);
        emojicons.setVisibility(View.GONE);
    }
    void showEmotionView() {
        record.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        add.setVisibility(View.GONE);

    }
    void showAddView() {
        record.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        emojicons.setVisibility(View.GONE);
    }
    public void clearRadioButton() {
        btnRecord.setChecked(false);
        btnImage.setChecked(false);
        btnCamera.setChecked(false);
        btnExpression.setChecked(false);
        btnAdd.setChecked(false);
        btnFile.setChecked(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamQuitEvent e) {
        // The chat closes only when the signed-in user left the group; other members leaving have
        // no effect. A null sid or from would throw here.
        if(sid.equals(e.getTeam_id())&&e.getFrom().equals(MapSDK.getUid())) {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupDismissEvent e){
        if(e.getTeamId().equals(sid)){
            Toast.makeText(ChatActivity.this,com.branoro.wrap.R.string.group_has_been_dismissed,Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    public void registerMyTouchListener(TouchListener listener) {
        this.touchListeners.add(listener);

    }

    public void unRegisterMyTouchListener(TouchListener listener) {
        this.touchListeners.remove(listener);
    }

    /**
     * Touch listeners see each event before normal dispatch. An exception is logged and the event
     * counts as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (touchListeners != null) {
                for (TouchListener listener : touchListeners) {
                    if (listener != null) {
                        listener.onTouchEvent(event);
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            MLog.e(e);
        }
        return true;
    }

    public boolean recordVisible() {
        return this.record.getVisibility() == View.VISIBLE;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamInfoChangeEvent event){
        if(TextUtils.equals(event.getTeamInfo().getTeam_id(), sid)){
            getCustomActionBar().setTitle( event.getTeamInfo().getName());
            this.name =event.getTeamInfo().getName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AtUserEvent event) {
        String jid = event.jid;
        if (TextUtils.isEmpty(jid)) return;
        // Skips members already in an @ span, and the signed-in user.
        if(getCurrentRemindJids().contains(jid)) return;
        if (TextUtils.equals(jid, MapSDK.getUid())) return;
        appendRemind(jid, event.appkey, event.nickname);
        if(!SystemUtil.isSoftInputShow(ChatActivity.this)){
            showSoftView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageReadStatusChangeEvent event){
        checkAtMsg();
    }

    /**
     * Catches a typed "@" or "＠". The text is always returned unchanged, so the filter never
     * changes input. Pasted text longer than one char does not trigger it.
     */
    private abstract class AtInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            String key = charSequence.toString();
            if (key.equalsIgnoreCase("@") || key.equalsIgnoreCase("＠")) {
                onPressAt();
            }
            return charSequence;
        }

        protected abstract void onPressAt();
    }

    private void deleteAt() { //删除@符号
        if(editInputText.getText().toString().endsWith("@")){
            editInputText.getText().delete(editInputText.getText().length() -1, editInputText.getText().length());
        }
    }

    private void appendRemind(String uid, String appkey, @Nullable String nickname) { //在输入框中插入选择的人员
        if (TextUtils.isEmpty(uid)) return;
        // The check for oneself uses the uid and the client appkey, so the same uid under another
        // appkey can still be @-ed.
        if (ConnectApplication.getInstance().getLastUid().equals(uid)
                && TextUtils.equals(MIMClient.getAppKey(), appkey)) {
            Toast.makeText(this, R.string.mc_hit_not_support_at_me, Toast.LENGTH_SHORT).show();
            return;
        }
        RemindHandler.RemindDynamicDrawableSpan[] existingAts = remindHandler.getReminds();
        for (RemindHandler.RemindDynamicDrawableSpan span : existingAts) {
            if (span.getJid().equals(uid) && TextUtils.equals(span.getAppkey(), appkey)) {
                return;
            }
        }
        if(TextUtils.isEmpty(nickname)){
            // A user not found by the lookup would throw here; callers with a nickname skip the
            // lookup.
            nickname = OrganizationUserDao.getInstance().searchUserByUid(uid, appkey).getCn();
        }

        remindHandler.insert("@" + nickname, uid, appkey);
    }

    private void appendRemindAtAll(String userInfoJson) { //在输入框中插入全体人员选项
        remindHandler.insertAtAll( "@" + getString(R.string.all), userInfoJson);
    }

    ArrayList<String> getCurrentRemindJids() {
        ArrayList<String> uids = new ArrayList<>();
        RemindHandler.RemindDynamicDrawableSpan[] reminds = remindHandler.getReminds();
        for (RemindHandler.RemindDynamicDrawableSpan remind : reminds) {
            uids.add(remind.getJid());
        }
        return uids;
    }

    void showSoftView(){
        Observable.timer(300, TimeUnit.MILLISECONDS).compose(ChatActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        SystemUtil.showSoftInput(context, editInputText);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Hides the @ tip, then for groups looks for the first @-me message more than 10 positions
     * from the newest and shows a tip that jumps to it. Example: at position 12 the tip shows, at
     * position 8 it does not.
     */
    private void checkAtMsg(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatTipsLayout.setVisibility(View.GONE);
            }
        });

        if(sidManager.getType(sid) == SidType.CONTACT){
            return;
        }
        // No subscribeOn is set, so the query and position lookups run on the thread that called
        // checkAtMsg; the UI changes are posted with runOnUiThread.
        Flowable.fromCallable(new Callable<List<IMMessage>>() {
            @Override
            public List<IMMessage> call() throws Exception {
                return messageManager.queryLastAtMsgList(sid, ConnectApplication.getInstance().getLastUid());
            }
        }).compose(this.<List<IMMessage>>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Consumer<List<IMMessage>>() {
            @Override
            public void accept(@NonNull List<IMMessage> imMessages) throws Exception {
                for (IMMessage imMessage : imMessages) {
                    if (imMessage != null && !TextUtils.isEmpty(imMessage.getFName())) {
                        int pos = messageManager.getMsgPositionByTime(sid, imMessage.getTimestamp());
                        if (pos > 10) {
                            final int msgPostion = pos;
                            final IMMessage msg = imMessage;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (application != null) {
                                        chatTipsLayout.setVisibility(View.VISIBLE);
                                        application.loadHeadImage(chatTipsHeadIv, msg.getFId(), msg.getFName());
                                        chatTipsLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                EventBus.getDefault().post(new MessageScrollEvent(msgPostion));
                                            }
                                        });
                                        // The @ tip replaces the unread banner, so both are never
                                        // shown at once.
                                        hideUnread();
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            }
        },new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Runs on a background thread because hasRead writes to the database.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageHasReadEvent event) {
        hasRead(event);
        checkAtMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecallEvent e) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.mc_recall_over2minute)
                .setPositiveButton(com.branoro.im.sdk.R.string.ok, null)
                .create();
        McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
    }
    @Subscribe
    public void onEvent(MsgUpdateRemindEvent event) {
        checkAtMsg();
    }

    /**
     * Clears the @-me flag on each message id in the body's "mids" array and checks the session
     * again. A missing "mids" gives an empty string; Gson then returns null and the loop throws.
     */
    void hasRead(MessageHasReadEvent event) {
        String body = event.body;
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            String mids = jsonObject.optString("mids");
            Gson gson = new Gson();
            String[] arrays = gson.fromJson(mids, String[].class);

            for(String mid :arrays){
                IMMessage msg = MIMClient.getManager(MessageManager.class).queryByMid(mid);

                if (msg != null) {
                    try {
                        msg.setIsAtMe(0);
                        MIMClient.getManager(MessageManager.class).createOrUpdate(msg);
                        SessionBean.getInstance().checkAt(msg.getSId());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface TouchListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * Fetches the contact's signature with retry. onFinal refreshes the title line whether the
     * call worked or not.
     */
    private void getSign() {
        String appkey = sidManager.getCrossDomainAppkey(sid);
        MLog.i("getsign appkey:"+appkey);
        ContactBean.getInstance(this).getRxRestClient().getPersonalExtInfo(appkey, uid)
                .subscribeOn(AppUtil.chatPool())
                .compose(new Retry<Result<EmpExtInfo>>())
                .compose(this.<Result<EmpExtInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<EmpExtInfo>>(this.getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<EmpExtInfo> empExtInfoResult) throws Exception {
                        // An empty signature keeps the previous value, which may come from saved
                        // state.
                        if(!TextUtils.isEmpty(empExtInfoResult.getData().getSign())){
                            sign = empExtInfoResult.getData().getSign();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }

                    @Override
                    public void onFinal() {
                        ChatActivity.this.refreshOnlineStatus();
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }
                });
    }

    private void refreshOnlineStatus(){
        getCustomActionBar().setTitleView2Visible(true);
        // Without a status only the signature shows; a null signature passes null to setTitle2
        // here. With a status, a null signature becomes "".
        if (TextUtils.isEmpty(status)) {
            getCustomActionBar().setTitle2(sign);

        }else {
            getCustomActionBar().setTitle2(String.format(getString(R.string.chat_online_status),status
                    ,sign==null?"":sign));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.MessageClearEvent e) {
        checkAtMsg();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ReplyCreateEvent e){
        try {
            final IMMessage message = e.getMessage();
            final String uid = message.getFId();
            final String appkey = message.getfApp();
            final String nickName = "@" + OrganizationUserDao.getInstance().searchUserByUid(uid, appkey).getCn();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RemindHandler.RemindDynamicDrawableSpan span = new RemindHandler.RemindDynamicDrawableSpan(uid, appkey, nickName, getApplicationContext());

                    editInputText.setText(null);
                    editInputText.append(getString(R.string.mc_reply_prefix));
                    int start = editInputText.getSelectionStart();
                    int end = editInputText.getSelectionEnd();
                    Editable s = editInputText.getEditableText();
                    s.replace(start, end, nickName);
                    // The span covers exactly the nickname; SPAN_EXCLUSIVE_EXCLUSIVE stops text
                    // typed at its edges from joining the span.
                    end = start + nickName.length();
                    s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    s.insert(end, " ");

                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                        String richText = ChatMessageHelper.getCommonText(message);
                        s.append(richText);
                    } else {
                        s.append(message.getBody());
                    }
                    s.append(" \n");
                    s.append("-----------------------\n");
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void showHistoryBubble() {
        try {
            BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.view_team_bubble_tips, null);
            TextView tips = (TextView)bubbleLayout.findViewById(com.branoro.wrap.R.id.tips);
            tips.setText(R.string.chat_history_tips);

            PopupWindow popupWindow = BubblePopupHelper.create(this, bubbleLayout);
            View history = getCustomActionBar().getActionBarView().findViewById(R.id.action_history);
            int historyW = history.getWidth();

            // Moves the bubble left by 1.5 widths of the history item. Example: a 40 px wide item
            // gives an offset of -60.
            int offset = -(int) (historyW * 1.5);
            popupWindow.showAsDropDown(history,offset,0);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final NewMsgCountEvent event) {
        if (event.getNewMsgCount() > 0) {
            chatNewMsgLayout.setVisibility(View.VISIBLE);
            chatNewMsgLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (chatFragment != null) {
                        chatFragment.smoothScrollToLast();
                    }
                }
            });
            chatNewMsgTv.setText(getString(R.string.mc_new_msg_count, event.getNewMsgCount()));
        } else {
            chatNewMsgLayout.setVisibility(View.GONE);
            chatNewMsgLayout.setOnClickListener(null);
        }
    }


    /**
     * The banner shows only when 15 or more messages were unread on entry. Example: 14 shows
     * nothing.
     */
    private void showUnread(){
        if(lastUnread >= LAST_UNREAD_RECORD){
            chatUnreadLayout.setVisibility(View.VISIBLE);
            chatUnreadTv.setText(String.format(unread, lastUnread));
            chatUnreadLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    chatUnreadLayout.setVisibility(View.GONE);
                    MessageScrollEvent event = new MessageScrollEvent(true);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * The empty Observable runs the doOnTerminate body on subscribe. Only the banner shown by
     * showUnread is hidden, under the same 15 limit.
     */
    public void hideUnread(){
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override public void run() throws Exception {
                        if(lastUnread >= LAST_UNREAD_RECORD){
                            chatUnreadLayout.setVisibility(View.GONE);
                            chatUnreadTv.setText(String.format(unread, 0));
                        }
                    }
                }).subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatItemViewEvent event) {
        hideUnread();
    }

    /**
     * The same keys as onSaveInstanceState. A missing number comes back as 0, so a msgId of -1 is
     * only kept if it was saved.
     */
    @Override protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        filePathCamera = state.getString("camera_path");
        sid = state.getString(SID_EXTRA);
        toAppkey = state.getString("toAppkey");
        name = state.getString(NAME_EXTRA);
        uid = state.getString(UID_EXTRA);
        msgId = state.getInt(MSG_ID_EXTRA);
        msgTimestamp =state.getLong(MSG_TIMESTAMP_EXTRA);
        rollback = state.getInt(ROLLBACK_EXTRA);
        from = state.getString(FROM_EXTRA);
        lastUnread = state.getInt(LAST_UNREAD_EXTRA);
        sign = state.getString("sign");
    }

    @Override protected void onSaveInstanceState(Bundle state) {
        state.putString("camera_path", filePathCamera);
        state.putString(SID_EXTRA, sid);
        state.putString("toAppkey", toAppkey);
        state.putString(NAME_EXTRA, name);
        state.putString(UID_EXTRA, uid);
        state.putInt(MSG_ID_EXTRA,msgId);
        state.putLong(MSG_TIMESTAMP_EXTRA, msgTimestamp);
        state.putInt(ROLLBACK_EXTRA, rollback);
        state.putString(FROM_EXTRA, from);
        state.putInt(LAST_UNREAD_EXTRA, lastUnread);
        state.putString("sign", sign);

        super.onSaveInstanceState(state);
    }

    /**
     * Sent from onCreate of a newer ChatActivity; this activity has already registered, so the
     * older chat closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatClearTopEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeetingAddEvent event) {
        finish();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshHomeUnreadEvent event) {
        setLeftUnreads(event.getCount());
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.view_custom_actionbar_unread;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

    /**
     * Builds the launch intent; uid is required, since initExtras finishes the activity without
     * it.
     */
    public static class IntentBuilder {
        private Intent intent;
        private Context context;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, ChatActivity.class);
        }

        public ChatActivity.IntentBuilder uid(String uid) {
            this.intent.putExtra(ChatActivity.UID_EXTRA, uid);
            return this;
        }

        public ChatActivity.IntentBuilder name(String name) {
            this.intent.putExtra(ChatActivity.NAME_EXTRA, name);
            return this;
        }

        public ChatActivity.IntentBuilder sid(String sid) {
            this.intent.putExtra(ChatActivity.SID_EXTRA, sid);
            return this;
        }

        public ChatActivity.IntentBuilder lastUnread(int lastUnres) {
            this.intent.putExtra(ChatActivity.LAST_UNREAD_EXTRA, lastUnres);
            return this;
        }

        public ChatActivity.IntentBuilder rollback(int rollback) {
            this.intent.putExtra(ChatActivity.ROLLBACK_EXTRA, rollback);
            return this;
        }

        public ChatActivity.IntentBuilder msgId(int msgId) {
            this.intent.putExtra(ChatActivity.MSG_ID_EXTRA, msgId);
            return this;
        }

        public ChatActivity.IntentBuilder sessionUnreads(int sessionUnreads) {
            this.intent.putExtra(ChatActivity.SESSION_UNREADS, sessionUnreads);
            return this;
        }

        public ChatActivity.IntentBuilder msgTimestamp(long msgTimestamp) {
            this.intent.putExtra(ChatActivity.MSG_TIMESTAMP_EXTRA, msgTimestamp);
            return this;
        }

        public ChatActivity.IntentBuilder from(String from) {
            this.intent.putExtra(ChatActivity.FROM_EXTRA, from);
            return this;
        }

        /**
         * setFlags replaces any flags set before, it does not add to them.
         */
        public ChatActivity.IntentBuilder flags(int flags) {
            this.intent.setFlags(flags);
            return this;
        }

        public void start() {
            this.context.startActivity(this.intent);
        }

        public Intent get() {
            return this.intent;
        }
    }
}
