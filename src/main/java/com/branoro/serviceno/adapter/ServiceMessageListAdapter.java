/*
 * Backs a RecyclerView chat screen for a subscription account. It keeps a list of push messages,
 * picks one of five row layouts for each message, and binds text, image, single-article and
 * multi-article rows. Mutators such as addAll and addData drop items whose push id is already
 * present, rebuild an index of chat image URLs, and then send RecyclerView change notifications,
 * so the index stays in step with the list that binding reads. Row clicks can start activities
 * through the weakly held host activity, post open-content events on the default EventBus, or mark
 * a push as read in the database on a background scheduler before refreshing that row on the main
 * thread.
 */
package com.branoro.serviceno.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.widget.MideaLinkMovementMethod;
import com.branoro.serviceno.R;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.event.ServiceOpenContentDcEvent;
import com.branoro.serviceno.event.ServiceOpenContentEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.type.ChatPopupMenuType;
import com.branoro.serviceno.util.SNSchedulers;
import com.branoro.serviceno.util.TimeUtil;
import com.branoro.serviceno.widget.LinearListView;
import com.branoro.serviceno.widget.chatpopup.ChatPopupMenu;
import com.branoro.serviceno.widget.chatpopup.PopupListAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class ServiceMessageListAdapter extends RecyclerView.Adapter<ServiceChatViewHolder> {

    //布局类型
    private final static int LAYOUT_TYPE_TO = 0;          //发出的消息
    private final static int LAYOUT_TYPE_FROM = 1;        //接收的消息
    private final static int LAYOUT_TYPE_SINGLE = 2;      //单图消息
    private final static int LAYOUT_TYPE_MULT = 3;        //多图消息
    private final static int LAYOUT_TYPE_IMG_FROM = 4;    //接收的图片消息

    /**
     * When true, every row shows its full push timestamp; when false, a relative time label
     * appears only on the first row and where the gap to the previous row is over one minute (see
     * showDateView).
     */
    public boolean isHistory = false;

    private Context context;

    private List<ServicePushInfo> mDatas;

    /**
     * Subscription this screen belongs to; it is read when a click posts an open-content event and
     * when an image click looks up the watermark flag, so it must be set before those clicks can
     * happen.
     */
    private ServiceInfo curSubscribeInfo;

    private SimpleDateFormat dateFormat;

    private int imageHeight;

    /**
     * Held weakly; click handlers start activities only while this still resolves to a live
     * activity.
     */
    private WeakReference<Activity> weakActivity;

    /**
     * URLs of all chat image messages in list order, passed as a whole to the picture viewer so it
     * can page between them.
     */
    private ArrayList<String> imgUrls;

    /**
     * Maps an adapter position to that message's index in imgUrls; both are rebuilt together by
     * refreshImgUrls.
     */
    private SparseIntArray imgPosMap;

    /**
     * Captured once at construction from the application resources, so getContent and
     * getCurrentMsgList calls do not see later locale changes.
     */
    private Locale curLocale;

    /**
     * Static, so all instances share it and each constructor overwrites it with its own screen
     * measurement; it caps the displayed width of downloaded chat images.
     */
    private static int maxWidth;

    /**
     * Screen coordinates from the most recent ACTION_DOWN on any text row, used to place the copy
     * popup; all rows share them, so they reflect whichever row was touched last.
     */
    private float mClickRawX;
    private float mClickRawY;

    public ServiceMessageListAdapter(Context context) {
        this.mDatas = new ArrayList<ServicePushInfo>();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        this.context = context;
        this.imgUrls = new ArrayList<>();
        this.imgPosMap = new SparseIntArray();
        // Cover height is the screen width minus 50dp, divided by 1.8 and truncated: for example,
        // a 1080px wide screen where 50dp is 150px gives 930 / 1.8 = 516.67, so 516px.
        this.imageHeight = (int) ((ScreenUtil.getDisplayWidth(context) - ScreenUtil.dip2px(context, 50.0f)) / 1.8);
        // The cast means the context passed in must be an Activity; otherwise construction fails
        // with ClassCastException.
        this.weakActivity = new WeakReference<Activity>((Activity) context);
        // Example: a 1080px screen where 123.5dp converts to 370px leaves a 710px cap.
        maxWidth = ScreenUtil.getDisplayWidth(context) - ScreenUtil.dip2px(context, 123.5f);
        this.curLocale = CommonApplication.getAppContext().getResources().getConfiguration().locale;
    }

    public void setCurSubscribeInfo(ServiceInfo curSubscribeInfo) {
        this.curSubscribeInfo = curSubscribeInfo;
    }

    @Override
    public ServiceChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Any view type outside the five constants falls back to the sent-message layout.
        switch (viewType) {
            case LAYOUT_TYPE_TO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sn_view_chat_message_to, null);
                break;
            case LAYOUT_TYPE_SINGLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_chat_news_item, null);
                break;
            case LAYOUT_TYPE_MULT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_chat_mult_item, null);
                break;
            case LAYOUT_TYPE_FROM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sn_view_chat_message_from, null);
                break;
            case LAYOUT_TYPE_IMG_FROM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sn_view_chat_message_img_from, null);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sn_view_chat_message_to, null);
                break;
        }
        // Inflating with a null parent drops the root layout params from the XML, so each row is
        // given full width and wrapped height here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ServiceChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceChatViewHolder holder, int position) {
        // getItem returns null for a position past the end of the list, and then nothing is bound.
        final ServicePushInfo item = getItem(position);
        if (item != null) {
            // The date label is handled first for every kind of row, before the type-specific
            // rendering.
            showDateView(holder.datetimeView, position, item);
            final ServiceInfo subscribe = item.getSubscribe();
            // Chat items are dispatched by their pushType string; multi-article items and all
            // other push types take the article paths below.
            if (item.getEPushType() == ServicePushInfo.PushType.CHAT) {
                if (!TextUtils.isEmpty(item.getPushType())) {
                    switch (item.getPushType()) {
                        case "text":
                            renderText(holder, item, subscribe);
                            break;
                        case "img":
                            renderImg(holder, item, position);
                            break;
                        case "imgtext":
                            // Image-and-text chat messages reuse the single-article renderer.
                            handleNewsData(item, holder, position);
                            break;
                        default:
                            renderText(holder, "暂不支持的消息格式,请升级客户端");
                            MLog.e("暂不支持的消息格式,请升级客户端" + " pushType : " + item.getPushType());
                            break;
                    }
                } else {
                    renderText(holder, "[ERROR]pushType不应为空");
                    MLog.e("pushType : " + item.getPushType());
                }
                // Sent messages show the current user's avatar from the application; any failure
                // there is only printed, so the rest of the row still binds.
                if (item.isSend()) {
                    try {
                        CommonApplication appContext = CommonApplication.getAppContext();
                        appContext.loadHeadImage(holder.imageView, appContext.getLastUid(), appContext.getLastName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Received messages show the subscription icon cropped to a circle; tapping it
                    // opens the detail screen by class name and passes the subscription id as the
                    // sid extra.
                    if (subscribe != null && holder.imageView != null) {
                        Glide.with(CommonApplication.getAppContext())
                                .load(subscribe.getIcon())
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.default_head)
                                        .circleCrop())
                                .into(holder.imageView);
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // Skipped if the activity has already been collected.
                                if (weakActivity.get() != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("sid", subscribe.getSid());
                                    intent.setClassName(CommonApplication.getAppContext().getPackageName(), "com.branoro.serviceno.ServiceDetailActivity");
                                    weakActivity.get().startActivity(intent);
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                }
            } else if (item.getEPushType() == ServicePushInfo.PushType.MULTI) {
                hanldeMultData(item, holder, position);
            } else {
                handleNewsData(item, holder, position);
            }
        }
    }


    private void renderImg(ServiceChatViewHolder holder, ServicePushInfo info, int position) {
        // Rows whose layout has no image view are left untouched and get no click listener.
        if (holder.iv_message_image == null) {
            return;
        }
        // A URL ending in gif is loaded as an animated GIF with its source data disk-cached, and
        // the view size is not adjusted; every other URL goes through the listener below, which
        // resizes the view.
        if (info.getContent().endsWith("gif")) {
            Glide.with(CommonApplication.getAppContext())
                    .asGif()
                    .load(info.getContent())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.chat_image_downloading9)
                            .transform(new RoundedCornersTransformation(55, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .into(holder.iv_message_image);
        } else {
            Glide.with(CommonApplication.getAppContext())
                    .load(info.getContent())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.chat_image_downloading9)
                            .transform(new RoundedCornersTransformation(55, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Guards only against a missing view when the load completes.
                            if (holder.iv_message_image == null) {
                                return false;
                            }
                            int width;
                            int padWidth;
                            int padHeight;
                            int height;
                            padWidth = holder.iv_message_image.getPaddingRight() + holder.iv_message_image.getPaddingLeft();
                            padHeight = holder.iv_message_image.getPaddingTop() + holder.iv_message_image.getPaddingBottom();
                            ViewGroup.LayoutParams params = holder.iv_message_image.getLayoutParams();
                            // Width is the drawable's intrinsic width capped at maxWidth, minus
                            // the horizontal padding, and height keeps the aspect ratio. Example:
                            // a 1000x500 image with maxWidth 710 and 10px of left and right
                            // padding gives width 690, scale 0.69 and height 345, so the view
                            // becomes 345px plus the vertical padding tall.
                            width = resource.getIntrinsicWidth();
                            if (width > maxWidth) {
                                width = maxWidth;
                            }
                            width = width - padWidth;
                            float scale = (float) width / (float) resource.getIntrinsicWidth();
                            height = Math.round(resource.getIntrinsicHeight() * scale);
                            MLog.i("SML:image(" + resource.getIntrinsicWidth() + "," + resource.getIntrinsicHeight() + ")"
                                    + ",maxWidth(" + maxWidth + ")"
                                    + ",padding(" + holder.iv_message_image.getPaddingLeft() + "," + holder.iv_message_image.getPaddingTop() + "," + holder.iv_message_image.getPaddingRight() + "," + holder.iv_message_image.getPaddingBottom() + ")"
                                    + ",view(" + width + "," + height + ")");
                            // Only the height is written back; the width is left to the layout.
                            ViewGroup.LayoutParams layoutParams = params;
                            layoutParams.height = height + padHeight;
                            holder.iv_message_image.setLayoutParams(layoutParams);
                            // Returning false lets Glide place the drawable into the view as
                            // usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide.
                            return false;
                        }
                    })
                    .into(holder.iv_message_image);
        }
        holder.iv_message_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (weakActivity.get() != null) {
                    // The viewer is started through an implicit action built from the app package
                    // name. It receives every chat image URL and this image's index from
                    // imgPosMap: with images at positions 1 and 3, tapping the one at position 3
                    // sends url_pos 1.
                    Intent intent = new Intent(CommonApplication.getAppContext().getPackageName() + ".PicViewerActivity");
                    String[] urls = new String[imgUrls.size()];
                    imgUrls.toArray(urls);
                    intent.putExtra("urls", urls);
                    intent.putExtra("url_pos", imgPosMap.get(position));
                    // The watermark flag is added only when the shared map has an entry for the
                    // current subscription id.
                    Boolean showWaterMark = ServiceBean.getInstance().getWaterMarkMap().get(curSubscribeInfo.getSid());
                    if (showWaterMark != null) {
                        intent.putExtra("showWaterMark", showWaterMark);
                    }
                    weakActivity.get().startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Shows a fixed notice instead of message content for unsupported or malformed chat items;
     * layouts without a message view are skipped.
     */
    private void renderText(ServiceChatViewHolder holder, String errorTip) {
        if (holder.messageView != null) {
            holder.messageView.setText(errorTip);
        }
    }

    private void renderText(ServiceChatViewHolder holder, ServicePushInfo message, ServiceInfo subscribe) {
        String textMsg = "";
        // getContent chooses the content by locale, and a null result is treated as empty text.
        textMsg = getContent(message);
        if (textMsg == null) {
            textMsg = "";
        }
        // Newlines become <br> because Html.fromHtml does not keep raw line breaks; double quotes
        // are swapped for single quotes before parsing.
        textMsg = textMsg.replace("\n", "<br>")
                .replace("\"", "\'");
        holder.messageView
                .setText(Html.fromHtml(textMsg));
        // This movement method makes links inside the parsed HTML respond to taps.
        holder.messageView.setMovementMethod(MideaLinkMovementMethod.getInstance());
        // Link color is white on sent messages and blue on received ones.
        if (message.isSend()) {
            holder.messageView.setLinkTextColor(Color.WHITE);
        } else {
            holder.messageView
                    .setLinkTextColor(Color.parseColor("#3DA5FE"));
        }
        // The copy menu exists only when the string resource service_chat_show_copy is exactly
        // "true".
        if (holder.messageView.getContext().getString(R.string.service_chat_show_copy).equals("true")) {
            // Captured once at bind time as plain text, so HTML tags are already stripped from
            // what gets copied.
            final String text = holder.messageView.getText().toString();
            holder.messageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mClickRawX = event.getRawX();
                        // Raw X is the finger position; raw Y minus the in-view Y gives the screen
                        // Y of the view's top edge. Returning false lets the touch go on to link
                        // and long-click handling.
                        mClickRawY = event.getRawY() - event.getY();
                    }
                    return false;
                }
            });
            holder.messageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    List<ChatPopupMenuType> list = new ArrayList<>();
                    list.add(ChatPopupMenuType.COPY);
                    ChatPopupMenu.getInstance().show(v.getContext(), v, list, new PopupListAdapter.OnPopupListClickListener() {
                        @Override
                        public void onPopupListItemClick(View contextView, int contextPosition, View v, ChatPopupMenuType chatPopupMenuType) {
                            switch (chatPopupMenuType) {
                                case COPY:
                                    ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setPrimaryClip(ClipData.newPlainText(null, text));
                                    break;
                            }
                        }
                    }, mClickRawX, mClickRawY);
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press so it does not also act as a click.
                    return true;
                }
            });
        }
    }

    /**
     * 根据系统语言获得指定提示语
     */
    private String getContent(ServicePushInfo message) {
        // Locale.equals compares language, country and variant, so only exactly ja_JP prefers the
        // Japanese text and only exactly en_US prefers the English text; en_GB, for example, falls
        // through to the default content. A localized field that is null or empty also falls back
        // to the default.
        String s = message.getContent();
        if (curLocale.equals(Locale.JAPAN)) {
            if (!TextUtils.isEmpty(message.getContentJp())) {
                s = message.getContentJp();
            } else {
                s = message.getContent();
            }
        } else if (curLocale.equals(Locale.US)) {
            if (!TextUtils.isEmpty(message.getContentEn())) {
                s = message.getContentEn();
            } else {
                s = message.getContent();
            }
        } else {
            s = message.getContent();
        }
        return s;
    }


    @Override
    public int getItemViewType(int position) {
        // Multi and news items are checked first. Every remaining item the user sent uses the sent
        // layout, even an image, and received ones are split by whether pushType is img.
        ServicePushInfo item = getItem(position);
        switch (item.getEPushType()) {
            case MULTI:
                return LAYOUT_TYPE_MULT;
            case NEWS:
                return LAYOUT_TYPE_SINGLE;
            default:
                if (item.isSend()) {
                    return LAYOUT_TYPE_TO;
                } else if (TextUtils.equals("img", item.getPushType())) {
                    return LAYOUT_TYPE_IMG_FROM;
                } else {
                    return LAYOUT_TYPE_FROM;
                }
        }
    }

    /**
     * 显示时间
     */
    private void showDateView(TextView textView, int position, ServicePushInfo msg) {
        try {
            if (isHistory) {
                // History mode always shows the absolute timestamp in the fixed yyyy-MM-dd
                // HH:mm:ss pattern.
                textView.setText(dateFormat.format(msg.getPushTime()
                        .getTime()));
                textView.setVisibility(View.VISIBLE);
            } else {
                if (position > 0) {
                    ServicePushInfo msg0 = getItem(position - 1);
                    // The label is shown only when this push is more than 60 seconds from the
                    // previous row's, in either direction. Example: 10:00:00 then 10:00:45 differ
                    // by 45000 ms, so the second label is hidden; 10:00:00 then 10:01:30 shows it.
                    boolean exceeded = (Math.abs(msg.getPushTime()
                            .getTime()
                            - msg0.getPushTime()
                            .getTime()) > 60 * 1000);
                    if (exceeded) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(TimeUtil.transformMessageTime(CommonApplication.getAppContext(), msg.getPushTime().getTime()));
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    // The first row always shows its time.
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(TimeUtil.transformMessageTime(CommonApplication.getAppContext(), msg.getPushTime().getTime()));
                }
            }
        } catch (Exception e1) {
            // Any failure, such as a missing push time, is printed, and the label keeps whatever
            // state it had reached.
            e1.printStackTrace();
        }
    }

    private void handleNewsData(final ServicePushInfo message, ServiceChatViewHolder holder, int position) {
        ServiceMessageInfo info = null;
        try {
            Collection<ServiceMessageInfo> infoList = null;
            // Only the first entry of the locale-specific list is used.
            if ((infoList = message.getCurrentMsgList(curLocale)) != null && !infoList.isEmpty()) {
                info = infoList.iterator().next();
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // The finally block makes refreshNews run even when the list is null or empty, or when
            // reading it threw. In those cases info stays null and the row shows the
            // invalid-message placeholder.
            refreshNews(message, info, holder, position);
        }
    }

    private void hanldeMultData(ServicePushInfo message, ServiceChatViewHolder holder, int position) {
        Collection<ServiceMessageInfo> infoList = null;
        try {
            infoList = message.getCurrentMsgList(curLocale);
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Runs even after an exception, and then passes a null list to the child adapter.
            refreshMult(message, infoList, holder, position);
        }
    }

    private void refreshNews(final ServicePushInfo message, final ServiceMessageInfo info, ServiceChatViewHolder holder, int position) {
        if (info != null) {
            holder.news_title_tv.setText(info.getTitle());
            // A summary that is null, empty or only whitespace is treated as missing.
            if (!TextUtils.isEmpty(info.getSummary()) && !TextUtils.isEmpty(info.getSummary().trim())) {
                // Compact HTML mode is used from Android N on, where the two-argument fromHtml
                // exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.news_intro_tv.setText(Html.fromHtml(info.getSummary(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.news_intro_tv.setText(Html.fromHtml(info.getSummary()));
                }
                holder.news_intro_tv.setVisibility(View.VISIBLE);
                holder.news_intro_tv.setLinkTextColor(Color.parseColor("#3DA5FE"));
            } else if (info.getOpenType() == 1) {
                holder.news_intro_tv.setText(R.string.sn_only_pc);
                holder.news_intro_tv.setVisibility(View.VISIBLE);
            } else {
                holder.news_intro_tv.setVisibility(View.GONE);
            }
            // Tapping the card posts the open-content event and also marks the push read.
            holder.news_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickMsg(info);
                    updatePushReadState(message);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if (TextUtils.isEmpty(info.getImgurlB())) {
                holder.news_face_iv.setVisibility(View.GONE);
            } else {
                // The cast requires the cover image to sit in a LinearLayout; its height is fixed
                // to imageHeight so all covers share one aspect ratio.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.news_face_iv.getLayoutParams();
                params.height = imageHeight;
                holder.news_face_iv.setLayoutParams(params);
                holder.news_face_iv.setVisibility(View.VISIBLE);
                Glide.with(CommonApplication.getAppContext())
                        .load(info.getImgurlB())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_picture))
                        .into(holder.news_face_iv);
            }
            // A push with a source type gets full automatic linking and tappable links in the
            // summary; one without gets a narrower mask and no movement method.
            if (!TextUtils.isEmpty(message.getSourceType())) {
                if (holder.link_detail_tv != null) {
                    holder.link_detail_tv.setText(R.string.service_read_detail);
                }
                if (holder.news_intro_tv != null) {
                    //自动识别链接：7 = 网址(1) | 邮箱(2) | 电话号码(4)
                    holder.news_intro_tv.setAutoLinkMask(7);
                    holder.news_intro_tv.setMovementMethod(MideaLinkMovementMethod.getInstance());
                }
            } else {
                // Mask 3 is web address(1) | email(2).
                holder.news_intro_tv.setAutoLinkMask(3);
                holder.news_intro_tv.setMovementMethod(null);
            }
            holder.showJumpDetail(info, message);
        } else {
            // Each view is null-checked before the invalid-message placeholder is shown.
            if (holder.news_title_tv != null) {
                holder.news_title_tv.setText("无效消息");
            }
            if (holder.news_intro_tv != null) {
                holder.news_intro_tv.setText("无效消息");
            }
            if (holder.news_face_iv != null) {
                holder.news_face_iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
                holder.news_face_iv.setImageResource(R.drawable.ic_picture);
            }
            holder.showJumpDetail(null, null);
        }
    }

    private void updatePushReadState(final ServicePushInfo message) {
        try {
            // The database update runs inside map on the SNSchedulers scheduler, and the row
            // refresh runs on the main thread afterward.
            Observable.just(message).map(new Function<ServicePushInfo, ServicePushInfo>() {
                @Override
                public ServicePushInfo apply(ServicePushInfo s) throws Exception {
                    // Without a pid nothing is written and the read flag stays unchanged, but the
                    // row is still refreshed.
                    if (message.getPid() != null) {
                        ServicePushDao dao = new ServicePushDao(CommonApplication.getAppContext());
                        UpdateBuilder updateBuilder = dao.getDao().updateBuilder();
                        // Sets isRead on each stored row whose pid matches; the count of updated
                        // rows is only logged.
                        updateBuilder.updateColumnValue("isRead", true);
                        updateBuilder.where().eq("pid", message.getPid());
                        int rows = updateBuilder.update();
                        MLog.i("updatePushReadState result = " + rows);
                        s.setRead(true);
                    }
                    return s;
                }
            }).subscribeOn(SNSchedulers.scheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServicePushInfo>() {
                @Override
                public void accept(ServicePushInfo s) throws Exception {
                    if (mDatas != null) {
                        // lastIndexOf relies on ServicePushInfo equality to find the row to
                        // redraw.
                        int index = mDatas.lastIndexOf(s);
                        notifyItemChanged(index);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while setting up the chain are caught here.
            MLog.e(e);
        }
    }

    private void refreshMult(ServicePushInfo mesage, Collection<ServiceMessageInfo> infoList, ServiceChatViewHolder holder, int position) {
        // A new child adapter is built on each bind; the collection may be null when loading it
        // failed.
        ServiceMessageMultAdapter adapter = new ServiceMessageMultAdapter(CommonApplication.getAppContext());
        adapter.setData(infoList);
        holder.mult_listview.setAdapter(adapter);
        holder.mult_listview.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                ServiceMessageInfo info = (ServiceMessageInfo) parent.getAdapter().getItem(position);
                clickMsg(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    private ServicePushInfo getItem(int position) {
        // Returns null for a null list or for a position at or past the end.
        return mDatas == null ? null : ((mDatas.size() > position) ? mDatas.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when items are inserted above.
        return position;
    }

    public void clear() {
        // Empties the list only: unlike clearData, it sends no change notification and does not
        // rebuild the image index.
        if (mDatas != null) mDatas.clear();
    }

    /**
     * Duplicates by pushId are removed after insertion, and mDatas is replaced by a new list. When
     * nothing was removed, msgs.size() items starting at the given position are reported as
     * inserted; otherwise the whole data set is reported as changed.
     */
    public synchronized void addAll(int position, List<ServicePushInfo> msgs) {
        // Example: 10 stored items and 3 new ones, one of which repeats a stored pushId, leave 12
        // items; 12 - 10 = 2 differs from 3, so the whole set is reported as changed.
        int oldSize = mDatas.size();
        mDatas.addAll(position, msgs);
        // removeDuplicate returns a new list, so a list handed out earlier by getData no longer
        // reflects later changes.
        mDatas = removeDuplicate(mDatas);
        // The image index is rebuilt after every change to the list so image clicks map to the
        // right URL.
        refreshImgUrls();
        if (mDatas.size() - oldSize == msgs.size()) {
            notifyItemRangeInserted(position, msgs.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public synchronized void addAll(List<ServicePushInfo> msgs) {
        // Appends at the end, with the same de-duplication and notification rule as the positional
        // overload.
        int position = mDatas.size();
        mDatas.addAll(msgs);
        mDatas = removeDuplicate(mDatas);
        refreshImgUrls();
        if (mDatas.size() - position == msgs.size()) {
            notifyItemRangeInserted(position, msgs.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public synchronized void addData(int position, ServicePushInfo msg) {
        // A null message counts as contained, so it is ignored, as is one whose pushId is already
        // present.
        if (contain(msg))
            return;
        mDatas.add(position, msg);
        refreshImgUrls();
        notifyItemInserted(position);
    }

    public synchronized void addData(ServicePushInfo msg) {
        if (contain(msg)) {
            return;
        }
        mDatas.add(msg);
        refreshImgUrls();
        notifyItemInserted(mDatas.size() - 1);
    }

    public synchronized void clearData() {
        // Notifies only if there were items to remove, but the image index is rebuilt in every
        // case.
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
            notifyDataSetChanged();
        }
        refreshImgUrls();
    }

    /**
     * 获取所有信息
     */
    public List<ServicePushInfo> getData() {
        // Returns the live list, not a copy.
        return mDatas;
    }

    /**
     * 更新图片缓存
     */
    private void refreshImgUrls() {
        // Only CHAT items with pushType img are indexed. Example: text at 0, image at 1, text at 2
        // and image at 3 give imgUrls [url1, url3] and imgPosMap {1:0, 3:1}.
        imgUrls.clear();
        imgPosMap.clear();
        if (mDatas == null) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ServicePushInfo msg = mDatas.get(i);
            if (msg == null) {
                continue;
            }
            if (msg.getEPushType() != ServicePushInfo.PushType.CHAT) {
                continue;
            }
            if (!TextUtils.isEmpty(msg.getPushType()) && "img".equals(msg.getPushType())) {
                imgUrls.add(msg.getContent());
                int j = imgUrls.size() - 1;
                imgPosMap.put(i, j);
            }
        }
    }

    private void clickMsg(ServiceMessageInfo info) {
        String pkgName = context.getPackageName();
        // Packages starting with either of these two prefixes get the Dc event type, and all
        // others get the plain one; both events carry the clicked article and the current
        // subscription.
        if (pkgName.startsWith("com.mideadc.dc") || pkgName.startsWith("com.mideadc.wy")) {
            EventBus.getDefault().post(new ServiceOpenContentDcEvent(info, curSubscribeInfo));
        } else {
            EventBus.getDefault().post(new ServiceOpenContentEvent(info, curSubscribeInfo));
        }
    }

    private boolean contain(ServicePushInfo msg) {
        return contain(msg, mDatas);
    }

    private boolean contain(ServicePushInfo msg, List<ServicePushInfo> list) {
        // Null is reported as contained so callers skip it; as a result, removeDuplicate drops
        // null entries.
        if (msg == null) {
            return true;
        }
        // Push ids 0 and -1 are treated as absent, so such messages never count as duplicates.
        if (msg.getPushId() == 0 || msg.getPushId() == -1) {
            return false;
        }
        // Linear scan comparing pushId only.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPushId() == msg.getPushId()) {
                return true;
            }
        }
        return false;
    }

    private List<ServicePushInfo> removeDuplicate(List<ServicePushInfo> list) {
        // Keeps the first occurrence of each pushId, in order, with cost growing as the square of
        // the size. Example: ids [5, 7, 5, 0, 0] become [5, 7, 0, 0].
        List<ServicePushInfo> list0 = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            if (!contain(list.get(i), list0)) {
                list0.add(list.get(i));
            }
        }
        return list0;
    }

}
