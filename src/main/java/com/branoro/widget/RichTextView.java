/*
 * Builds one chat message's mixed text-and-image content as child views of this LinearLayout.
 * render walks the message's rich-text elements, merges each run of text and remind elements into
 * one emoji-capable text view, and inserts an image view for each image element in order. The
 * long-click and touch listeners set on the container are stored and copied onto every child after
 * a build. The click listener is stored too and given to each image. A message with a positive id
 * whose views already exist is only refreshed, so its images reload without the children being
 * rebuilt.
 */
package com.branoro.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarezo.sticker.emojicon.EmojiconTextView;
import com.branoro.activity.MessageReadStateActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.widget.MideaLinkMovementMethod;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.FontSizeHelper;
import com.branoro.widget.chatpopup.ChatPopupMenu;

import java.util.List;

/**
 * 用于显示图文混排的消息
 */
public class RichTextView extends LinearLayout {

    /**
     * Sender (right) and receiver (left) text colors; these defaults stay unless the
     * three-argument constructor replaces them from resources.
     */
    private int drarezo_chat_text_color_right = 0xffffffff;
    private int drarezo_chat_text_color_left = 0xff000000;

    private int drarezo_chat_text_color_right_link = 0xffffffff;
    private int drarezo_chat_text_color_left_link = 0xff0000ff;
    /**
     * Copies kept by the overridden setters so render can hand them to children it creates later.
     */
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnTouchListener mOnTouchListener;
    private View.OnClickListener mOnClickListener;

    /**
     * Set by render before any image is built; getImageSize reads it to choose the sizing routine.
     */
    private boolean isSender = false;


    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor loads the colors from resources; the other two keep the field
     * defaults.
     */
    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.drarezo_chat_text_color_right = context.getResources().getColor(R.color.drarezo_chat_text_color_right);
        this.drarezo_chat_text_color_left = context.getResources().getColor(R.color.drarezo_chat_text_color_left);

        this.drarezo_chat_text_color_right_link = context.getResources().getColor(R.color.drarezo_chat_text_color_right_link);
        this.drarezo_chat_text_color_left_link = context.getResources().getColor(R.color.drarezo_chat_text_color_left_link);
    }

    /**
     * Pixel sizes shared by all instances and computed on first use; zero means not yet computed.
     */
    static private int imageEdgeW;
    static private int imageEdgeH;
    static private int dp5Px;
    static private int dp24Px;

    public void render(IMMessage message) {
        try {
            //已有子控件且消息已有ID时只刷新
            if(getChildCount()> 0 && message.getId() > 0 ) {
                //刷新图片子控件
                refresh();
                return;
            }

            //如果消息ID <= 0 && 存在child 则先移除子控件
            if(message.getId() <= 0 && getChildCount() > 0) {
                removeAllViews();
            }

            isSender = message.isSender();
            // With an empty body nothing is built and the container's click handling is left as it
            // was.
            if (!TextUtils.isEmpty(message.getBody())) {
                List<IMMessage.ElementRichText> elementRichTextList = message.getElementContents();
                int size = elementRichTextList.size();
                StringBuilder body = new StringBuilder();
                boolean hasReminder = false;
                // Text and remind elements accumulate in body; an image first flushes the pending
                // text as its own view so order is kept. For example, [text "a", image, text "b",
                // remind "@c"] yields text "a", the image, then text "b@c".
                for (int i = 0; i < size; i++) {
                    IMMessage.ElementRichText rich = elementRichTextList.get(i);
                    switch (rich.type) {
                        case "text":
                            body.append(rich.text);
                            break;
                        case "remind":
                            hasReminder = true;
                            body.append(rich.text);
                            break;
                        case "image":
                            if (body.length() > 0) {
                                View mEditText = newText(body.toString(), message.isSender());
                                addView(mEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                body.delete(0, body.length());
                            }
                            View imageView = newImg(message, rich);
                            addView(imageView);
                            break;
                        // Element types other than text, remind and image are skipped.
                        default:
                            break;
                    }
                }

                // Flushes text that follows the last image, or the whole text when there were no
                // images.
                if(body.length() > 0) {
                    View mEditText = newText(body.toString(), message.isSender());
                    addView(mEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                if(hasReminder) {
                    final String mid = message.getMid();
                    // super is called so the anonymous listener is not stored in mOnClickListener,
                    // which newImg and later renders still use. The read-state screen only opens
                    // while the chat popup menu is not showing.
                    super.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!ChatPopupMenu.getInstance().isShowing()) {
                                Intent intent = new Intent(getContext(), MessageReadStateActivity.class);
                                intent.putExtra("msgId", mid);
                                // Starting an activity from a context that may not be an Activity
                                // requires a new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        }
                    });
                } else {
                    super.setOnClickListener(mOnClickListener);
                }
            }

            // Children receive the container's long-click and touch listeners so gestures on text
            // or images reach the same handlers; listeners set after this point reach only
            // children built by a later render.
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                childView.setOnLongClickListener(mOnLongClickListener);
                childView.setOnTouchListener(mOnTouchListener);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, which can leave the view partly built.
            MLog.e(e);
        }
    }

    /**
     * Reloads only the image children; text children are left as they are.
     */
    private void refresh() {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView instanceof MideaGlideImageView) {
                MideaGlideImageView glideImageView = (MideaGlideImageView) childView;
                glideImageView.refresh();
            }
        }
    }

    public View newText(String body, boolean isSender) {
        // Both sizes are computed together, so checking dp5Px alone is enough.
        if(dp5Px == 0) {
            dp5Px = ScreenUtil.dip2px(getContext(), 5);
            dp24Px = ScreenUtil.dip2px(getContext(), 24);
        }
        EmojiconTextView mEditText = new EmojiconTextView(getContext());
        mEditText.setPadding(dp5Px, dp5Px, dp5Px, dp5Px);
        // This size is replaced by the chat font size applied before the text is set.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEditText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        // With linksClickable false, the auto-link mask still finds and colors links but does not
        // install the default link movement method, so the one set next handles taps.
        mEditText.setLinksClickable(false);
        mEditText.setMovementMethod(MideaLinkMovementMethod.getInstance());
        mEditText.setEmojiconSize(dp24Px);
        int textColor = isSender ? drarezo_chat_text_color_right : drarezo_chat_text_color_left;
        int linkColor = isSender ? drarezo_chat_text_color_right_link : drarezo_chat_text_color_left_link;
        mEditText.setTextColor(textColor);
        mEditText.setLinkTextColor(linkColor);

        mEditText.setTextSize(FontSizeHelper.getChatFontSize());
        mEditText.setText(body);
        return mEditText;
    }

    /**
     * The view is sized to the scaled image plus fixed edge dimensions; for a scaled 200x150 with
     * edges of 10x8 the params become 210x158. It shows a placeholder until the thumbnail loads.
     */
    public View newImg(IMMessage message, IMMessage.ElementRichText richText) {
        if (imageEdgeW == 0 || imageEdgeH == 0) {
            imageEdgeW = Math.round(getContext().getResources().getDimension(R.dimen.chat_image_edge_w));
            imageEdgeH = Math.round(getContext().getResources().getDimension(R.dimen.chat_image_edge_h));
        }

        final String fileKey = richText.taskId;

        MideaGlideImageView imageView = new MideaGlideImageView(getContext());

        ImageSizeInfo sizeInfo = getImageSize((int) richText.width, (int) richText.height);

        // Either branch ends with the same width and height.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(sizeInfo.width + imageEdgeW, sizeInfo.height + imageEdgeH);
        } else {
            layoutParams.width = sizeInfo.width + imageEdgeW;
            layoutParams.height = sizeInfo.height + imageEdgeH;
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setInfo(sizeInfo);
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(com.branoro.wrap.R.drawable.chat_image_downloading9);

        // The clone carries this element's taskId and the thumbnail flag, leaving the original
        // message unchanged. If the clone is null, the image keeps its placeholder and gets no
        // click listener.
        IMMessage clone = message.clone();
        if(clone != null) {
            clone.setTaskId(fileKey);
            clone.setThum(true);

            imageView.load(clone);
            // The image gets whatever click listener was stored before render ran.
            imageView.setOnClickListener(mOnClickListener);

        }
        return imageView;
    }

    /**
     * Sender images go through calcImageSize23 and all others through calcImageSize; this depends
     * on render having set isSender.
     */
    private ImageSizeInfo getImageSize(int layoutWidth, int layoutHeight) {
        ImageSizeInfo sizeInfo;

        if(isSender) {
            sizeInfo = BitmapUtil.calcImageSize23(layoutWidth, layoutHeight);
        } else {
            sizeInfo = BitmapUtil.calcImageSize(layoutWidth, layoutHeight);
        }
        return sizeInfo;
    }

    /**
     * Each setter also stores the listener; it only reaches children during the next render that
     * builds them.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        this.mOnLongClickListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        this.mOnTouchListener = l;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.mOnClickListener = l;
    }

    /**
     * Returns how many ImageView children come before the given view, or -1 if it is not a child.
     * For children [text, imageA, text, imageB], imageB gives 1.
     */
    public int getRichImagePosition(View view) {
        int index = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if(childView.equals(view)) {
                return index;
            }
            if (childView instanceof ImageView) {
                index ++;
            }
        }
        return -1;
    }
}
