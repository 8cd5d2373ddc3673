/*
 * Base holder for chat message cells: it finds the views that most message layouts share, and its
 * show methods switch each of them between VISIBLE and GONE. refreshReadStatus works out the read
 * state of a message from its @ recipients and read ids, then hands the counts to
 * setReadStateText. That method picks the label text and, for more than one recipient, sets a
 * click that opens MessageReadStateActivity. Subclasses look up their own views after this
 * constructor runs.
 */
package com.branoro.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.activity.MessageReadStateActivity;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

/**
 * Extends the animator library's AnimateViewHolder so item animators can call its hooks. The add
 * and remove hooks below are left empty.
 */
public class ChatCellHolder extends AnimateViewHolder {
    public ImageView head_image;
    public TextView date_time;
    public TextView message_read_state;
    public ImageView    message_state;
    public ProgressBar message_progress;
    public TextView    nick_name;

    public ChatCellHolder(View itemView) {
        super(itemView);
        // Any id absent from the inflated layout leaves a null field, which is why each show
        // method checks its view for null first.
        head_image = (ImageView) itemView.findViewById(R.id.head_image);
        date_time =  (TextView)  itemView.findViewById(R.id.date_time);
        message_read_state = (TextView)  itemView.findViewById(com.branoro.connect.R.id.message_read_state);
        message_state =  (ImageView)  itemView.findViewById(com.branoro.connect.R.id.message_state);
        message_progress =  (ProgressBar)  itemView.findViewById(com.branoro.connect.R.id.message_progress);
        nick_name =  (TextView)  itemView.findViewById(com.branoro.connect.R.id.nick_name);
    }

    /**
     * A null or empty name hides the label with GONE; any other name is shown exactly as given.
     */
    public void showNickName(String name) {
        if (nick_name != null) {
            if (!TextUtils.isEmpty(name)) {
                nick_name.setVisibility(View.VISIBLE);
                nick_name.setText(name);
            } else {
                nick_name.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the bar's space is freed; the same holds for the
     * read-state and state views below.
     */
    public void showProgressBar(boolean isShow) {
        if (message_progress!= null) {
            if (isShow) {
                message_progress.setVisibility(View.VISIBLE);
            } else {
                message_progress.setVisibility(View.GONE);
            }
        }
    }

    public void showReadState(boolean isShow) {
        if (message_read_state!= null) {
            if (isShow) {
                message_read_state.setVisibility(View.VISIBLE);
            } else {
                message_read_state.setVisibility(View.GONE);
            }
        }
    }
    public void showState(boolean isShow) {
        if (message_state!= null) {
            if (isShow) {
                message_state.setVisibility(View.VISIBLE);
            } else {
                message_state.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so it works on any TextView passed in, and it returns quietly when that view is
     * null. Each early exit hides the label: messages flagged as PC messages, messages still
     * sending or failed, and bulletins this user did not send.
     */
    public static void refreshReadStatus(final IMMessage imMessage, final TextView text) {
        if (text == null) {
            return;
        }

        if( imMessage.isPcMessage()) {
            text.setVisibility(View.GONE);
            return;
        }
        // Messages still sending or failed to send show no read count.
        if (imMessage.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_SENDING.getState() ||
                imMessage.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_SEND_FAILED.getState()) {
            text.setVisibility(View.GONE);
            return ;
        }

        if(imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN && !imMessage.isSender()) {
            text.setVisibility(View.GONE);
            return ;
        }
        // An empty @ list or the literal "[]" means there are no recipients to count, so no read
        // state is shown.
        if (TextUtils.isEmpty(imMessage.getAtIds())|| "[]".equals(imMessage.getAtIds())) {
            // no @ recipients: nothing to show
            text.setVisibility(View.GONE);
            return ;
        } else {
            // compare the read ids against the @ recipients
            int readCount = 0;
            // The read count is the number of comma-separated entries in readIds, or zero when
            // readIds is empty. No entry is matched against the @ list. For example, atIds
            // "u1,u2,u3" with readIds "u1" gives total 3, read 1 and unread 2.
            if (!TextUtils.isEmpty(imMessage.getReadIds())) {
                String[] readArray = imMessage.getReadIds().split(",");
                readCount = readArray.length;
            }

            String[] array = imMessage.getAtIds().split(",");
            int totalCount = array.length;

            // This can go negative when readIds has more entries than atIds. setReadStateText
            // shows the error text for that case when the total is above one.
            int unreadCount = totalCount - readCount;

            setReadStateText(text, unreadCount, imMessage.getMid(), totalCount);
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With one recipient, the label shows plain unread or read text and has no click. With more
     * recipients, unread above zero formats the count into unread_count, zero shows all_read, and
     * below zero shows error_read. In that case a click also opens the read-state screen for mid.
     */
    private static void setReadStateText(TextView text, int unreadCount, final String mid, int totalCount) {
        Context context = text.getContext();
            if (totalCount == 1) {
                // Clearing the listener matters because views are reused, and a listener set for
                // an earlier multi-recipient message would otherwise stay attached.
                text.setOnClickListener(null);
                // With one recipient, a negative count falls into the read text. For example,
                // atIds "u1" with readIds "u1,u2" gives unread -1 and shows has_read.
                if (unreadCount > 0) {
                    text.setText(context.getString(com.branoro.connect.R.string.msg_unread));
                } else {
                    text.setText(context.getString(com.branoro.connect.R.string.has_read));
                }
            } else {
                if (unreadCount > 0) {
                    text.setText(String.format(context.getString(com.branoro.connect.R.string.unread_count), unreadCount));
                } else if (unreadCount == 0) {
                    text.setText(context.getString(com.branoro.connect.R.string.all_read));
                } else {
                    text.setText(context.getString(com.branoro.connect.R.string.error_read));
                }
                // The context and mid are captured by the listener, so a click opens the screen
                // for the message that was bound when the listener was set.
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The instrumentation enter and exit calls bracket the click body, so any
                        // new click work belongs between them.
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        Intent intent = new Intent(context, MessageReadStateActivity.class);
                        intent.putExtra("msgId", mid);
                        // A view's context need not be an Activity, and starting an activity from
                        // such a context requires this new-task flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
    }

    @Override
    public void preAnimateAddImpl() {
        super.preAnimateAddImpl();
    }

    @Override
    public void preAnimateRemoveImpl() {
        super.preAnimateRemoveImpl();
    }

    /**
     * Left empty, so chat cells run no add or remove animation of their own; the pre-animate hooks
     * above only defer to the library defaults.
     */
    @Override
    public void animateAddImpl(ViewPropertyAnimatorListener listener) {

    }

    @Override
    public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

    }
}
