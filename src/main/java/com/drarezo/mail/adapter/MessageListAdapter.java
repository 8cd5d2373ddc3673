/*
 * Shows the rows of a message cursor as a swipeable mail list and keeps a multi-selection over
 * them. onBindViewHolder reads fixed cursor columns (uid, sender and recipient lists, subject,
 * date, read and flag state, preview) into each row, can color a search keyword, and wires click
 * handlers. Those handlers fetch the row's cursor again at click time and pass it to listeners set
 * by the host. Selection is a set of uids read together with a select-all flag: with select-all
 * off the set holds chosen rows, with it on the set holds exclusions, and every scan method
 * applies that same rule. The nested swipe callback lets a row slide left only as far as its
 * action buttons are wide.
 */
package com.drarezo.mail.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.helper.MessageHelper;
import com.drarezo.mail.mailstore.DatabasePreviewType;
import com.drarezo.mail.view.AlphabetImageView;
import com.drarezo.mail.view.OptionLayout;
import com.branoro.commonui.util.StringUtil;
import com.branoro.commonui.widget.itemtouch.Extension;
import com.branoro.commonui.widget.itemtouch.ItemTouchHelperExtension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MessageListAdapter extends CursorRecyclerViewAdapter<MessageListAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private Context mContext;
    private OnOptionListener mOnOptionListener;
    private OnClickCheckListener mOnClickCheckListener;
    private boolean mEditMode = false;
    private boolean mSelectAll = false;
    /**
     * Uids toggled by the user. Whether they mean chosen or excluded rows depends on mSelectAll,
     * so the set is never read without that flag.
     */
    private HashSet<String> mSelectList;
    /**
     * Filled from the account uuid of the first row bound (column 17) and not reloaded afterwards.
     */
    private Account mAccount;
    private Preferences mPreferences;
    private MessageHelper mMessageHelper;
    private String mFolderName;

    /**
     * Search text set by setKeyword; matched case-sensitively by the highlighter.
     */
    private String mKeyword;

    /**
     * Tab id from setKeyword that decides which of title, sender and body get highlighted on bind.
     */
    private int mHighlightType;

    public MessageListAdapter(@NonNull Context context, Cursor cursor, String folderName) {
        super(cursor);
        mContext = context;
        mPreferences = Preferences.getPreferences(context);
        mMessageHelper = MessageHelper.getInstance(context);
        mSelectList = new HashSet<>();
        mFolderName = folderName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, since the RecyclerView
        // attaches rows itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        String accountUuid = cursor.getString(17);
        if (mAccount == null) {
            mAccount = mPreferences.getAccount(accountUuid);
        }

        String fromList = cursor.getString(5);
        String toList = cursor.getString(6);

        Address[] fromAddresses = Address.unpack(fromList);
        Address[] toAddresses = Address.unpack(toList);

        CharSequence displayName;
        // A sender counts as missing when there is no address, or when the first address has no
        // personal name and its address is empty or the literal text "null". Otherwise the
        // personal name wins over the bare address.
        if ((fromAddresses.length == 0) || (TextUtils.isEmpty(fromAddresses[0].getPersonal()) && (
                TextUtils.isEmpty(fromAddresses[0].getAddress()) || TextUtils.equals(fromAddresses[0].getAddress(), "null")))) {
            displayName = mContext.getResources().getString(R.string.general_no_sender);
        } else if (!TextUtils.isEmpty(fromAddresses[0].getPersonal())) {
            displayName = fromAddresses[0].getPersonal();
        } else {
            displayName = fromAddresses[0].getAddress();
        }
        // Column 4 is the message time in milliseconds, shown relative to now.
        CharSequence date = DateUtils.getRelativeTimeSpanString(mContext, cursor.getLong(4));
        String subject = cursor.getString(3);
        if (TextUtils.isEmpty(subject)) {
            subject = mContext.getString(R.string.general_no_subject);
        }

        // Read and flagged are stored as 1 for true. The attachment column is a count, so any
        // count above 0 shows the clip icon.
        final boolean isRead = cursor.getInt(8) == 1;
        final boolean isFlagged = cursor.getInt(9) == 1;
        final boolean hasAttachment = cursor.getInt(12) > 0;

        CharSequence sender = displayName.toString();
        // Subject and preview are cut to at most 30 chars: a 45-char subject keeps chars 0 to 29,
        // a 12-char one stays whole. Highlighting below runs on these cut strings, so matches past
        // char 30 are not colored.
        CharSequence title = subject.substring(0, Math.min(30, subject.length()));
        String preview = getPreview(cursor);
        String s = "? ? ? ";
        if (preview.contains(s)) {
            preview = preview.replace(s, "");
        }
        CharSequence body = preview.substring(0, Math.min(30, preview.length()));
        // Tab mapping: tab_subject colors the title, tab_sent colors the sender, tab_all colors
        // title, sender and body.
        if (mHighlightType == R.id.tab_subject || mHighlightType == R.id.tab_all) {
            title = StringUtil.setKeywordColor(viewHolder.itemView.getContext(), title,
              mKeyword, R.color.mail_button_color);
        }
        if (mHighlightType == R.id.tab_sent || mHighlightType == R.id.tab_all) {
            sender = StringUtil.setKeywordColor(viewHolder.itemView.getContext(), sender,
              mKeyword, R.color.mail_button_color);
        }
        if (mHighlightType == R.id.tab_all) {
            body = StringUtil.setKeywordColor(viewHolder.itemView.getContext(), body,
              mKeyword, R.color.mail_button_color);
        }
        if (mFolderName != null && mFolderName.startsWith("Sent Items")) {
            // Sent folder shows the first recipient instead of the sender
            CharSequence receiverName;
            // The first recipient is named by the same missing, personal or address rule as the
            // sender, and is colored under the same tabs as the sender.
            if ((toAddresses.length == 0) || (TextUtils.isEmpty(toAddresses[0].getPersonal()) && (
                    TextUtils.isEmpty(toAddresses[0].getAddress()) || TextUtils.equals(toAddresses[0].getAddress(), "null")))) {
                receiverName = mContext.getResources().getString(R.string.general_no_sender);
            } else if (!TextUtils.isEmpty(toAddresses[0].getPersonal())) {
                receiverName = toAddresses[0].getPersonal();
            } else {
                receiverName = toAddresses[0].getAddress();
            }
            if (mHighlightType == R.id.tab_sent || mHighlightType == R.id.tab_all) {
                receiverName = StringUtil.setKeywordColor(viewHolder.itemView.getContext(),
                  receiverName, mKeyword, R.color.mail_button_color);
            }
            viewHolder.sender.setText(receiverName.toString());
        } else {
            viewHolder.sender.setText(sender);
        }
        // The avatar always takes the uncolored sender name, in the sent folder too.
        viewHolder.headImg.setText(displayName, ContextCompat.getColor(mContext, R.color.mail_button_color));
        viewHolder.title.setText(title);
        viewHolder.attachment.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
        viewHolder.date.setText(date);
        viewHolder.flag.setVisibility(isFlagged ? View.VISIBLE : View.GONE);
        viewHolder.body.setText(body);
        // The unread dot is the inverse of the read flag, while the read and flag buttons mirror
        // the stored state.
        viewHolder.unread.setVisibility(isRead ? View.GONE : View.VISIBLE);
        viewHolder.readButton.setCheck(isRead);
        viewHolder.flagButton.setCheck(isFlagged);

        if (mEditMode) {
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            // A row shows as checked when "select all" is off and its uid is in the set. With select
            // all on, a uid in the set is an exclusion, so the box then renders unchecked
            // here.
            boolean isSelect = mSelectList.contains(cursor.getString(1));
            viewHolder.checkbox.setChecked(mSelectAll ? !isSelect : isSelect);
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind. Each looks up the row by getAdapterPosition at
        // click time, so it acts on the row's current position, not the one it had when bound.
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Cursor cursor = getItem(viewHolder.getAdapterPosition());
                String uid = cursor.getString(1);
                // Toggling works the same in both modes because the set only records rows that
                // differ from the select-all default.
                if (mSelectList.contains(uid)) {
                    mSelectList.remove(uid);
                } else {
                    mSelectList.add(uid);
                }
                if (mOnClickCheckListener != null) {
                    // Reported count of chosen rows: with 10 rows, select-all on and 2 uids in the
                    // set, the listener gets 8; with select-all off and 2 uids, it gets 2.
                    mOnClickCheckListener.onClickCheck(mSelectAll ? getItemCount() - mSelectList.size() : mSelectList.size());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewHolder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnOptionListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    Cursor cursor = getItem(position);
                    long messageId = cursor.getLong(0);
                    // Passes the row's current read state from column 8, not a new one; the
                    // listener decides the change.
                    boolean flag = cursor.getInt(8) == 1;
                    mOnOptionListener.onRead(position, cursor, messageId, flag);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewHolder.flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnOptionListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    Cursor cursor = getItem(position);
                    long messageId = cursor.getLong(0);
                    // Same pattern as read, using the flagged column 9.
                    boolean flag = cursor.getInt(9) == 1;
                    mOnOptionListener.onFlag(position, cursor, messageId, flag);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mOnOptionListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    Cursor cursor = getItem(position);
                    long messageId = cursor.getLong(0);
                    mOnOptionListener.onDelete(position, cursor, messageId);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mEditMode) {
                    // In edit mode a row tap goes through the checkbox's own click handler, so the
                    // toggle and the count report run just as for a direct checkbox tap.
                    viewHolder.checkbox.performClick();
                } else {
                    if (mOnItemClickListener != null) {
                        int position = viewHolder.getAdapterPosition();
                        Cursor cursor = getItem(position);
                        mOnItemClickListener.onItemClick(position, cursor);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        viewHolder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                // Returning false leaves the long press unconsumed when in edit mode or when no
                // listener is set.
                if (mEditMode || mOnItemLongClickListener == null) {
                    NBSActionInstrumentation.onLongClickEventExit();
                    return false;
                }
                int position = viewHolder.getAdapterPosition();
                Cursor cursor = getItem(position);
                mOnItemLongClickListener.onItemLongClick(position, cursor);
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
    }

    /**
     * Column 14 holds the stored preview type and column 15 the text. NONE gives an empty string,
     * ENCRYPTED a fixed resource string, TEXT the stored text, and any other type throws
     * AssertionError.
     */
    private String getPreview(Cursor cursor) {
        final DatabasePreviewType previewType = DatabasePreviewType.fromDatabaseValue(cursor.getString(14));
        String preview;

        switch (previewType) {
            case NONE:
                preview = "";
                break;
            case ENCRYPTED:
                preview = mContext.getString(R.string.preview_encrypted);
                break;
            case TEXT:
                preview = cursor.getString(15);
                break;
            default:
                throw new AssertionError("Unknown preview type: " + previewType);
        }
        return preview;
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.mOnOptionListener = onOptionListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnClickCheckListener(OnClickCheckListener onClickCheckListener) {
        this.mOnClickCheckListener = onClickCheckListener;
    }

    /**
     * Entering or leaving edit mode always starts with an empty selection. Leaving also turns
     * select-all off, and the full refresh shows or hides every checkbox.
     */
    public void setEditMode(boolean editMode) {
        mSelectList.clear();
        mEditMode = editMode;
        if (!mEditMode) {
            mSelectAll = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing the set makes the flag alone decide the selection: all rows when true, none when
     * false. The count reported is then getItemCount() or 0.
     */
    public void selectAll(boolean selectAll) {
        mSelectAll = selectAll;
        mSelectList.clear();
        notifyDataSetChanged();
        if (mOnClickCheckListener != null) {
            mOnClickCheckListener.onClickCheck(selectAll ? getItemCount() : 0);
        }
    }

    public boolean getEditMode() {
        return mEditMode;
    }

    /**
     * Returns {anySelectedUnread, anySelectedUnflagged}. Scanning stops as soon as both entries
     * are true. These scans
     * move the shared cursor's position.
     */
    public boolean[] hasUnreadOrUnflagged() {
        boolean[] flags = {false, false};
        if (!mCursor.moveToFirst()) {
            return flags;
        }
        do {
            String uid = mCursor.getString(1);
            boolean isSelect = mSelectAll ? !mSelectList.contains(uid) : mSelectList.contains(uid);
            if (isSelect) {
                if (!flags[0]) {
                    // Once an entry is true it is not evaluated again, so a single unread selected
                    // row is enough to set it.
                    flags[0] = mCursor.getInt(8) != 1;
                }
                if (!flags[1]) {
                    flags[1] = mCursor.getInt(9) != 1;
                }
            }
        } while (mCursor.moveToNext() && !(flags[0] && flags[1]));
        return flags;
    }

    /**
     * Walks the whole cursor and collects the column 0 ids of selected rows in cursor order. An
     * empty cursor gives an empty list.
     */
    public List<Long> getSelectMessageIdList() {
        List<Long> list = new ArrayList<>();
        if (!mCursor.moveToFirst()) {
            return list;
        }
        do {
            String uid = mCursor.getString(1);
            boolean isSelect = mSelectAll ? !mSelectList.contains(uid) : mSelectList.contains(uid);
            if (isSelect) {
                list.add(mCursor.getLong(0));
            }
        } while (mCursor.moveToNext());
        return list;
    }

    /**
     * For each selected row this builds a reference from account uuid (17), folder (18) and uid
     * (1), and counts the unread ones. For example, 3 selected rows with 1 unread give 3
     * references and unreadCount 1. An empty cursor gives an empty list and a count of 0.
     */
    public SelectMessageList getSelectMessageList() {
        SelectMessageList selectMessageList = new SelectMessageList();
        List<MessageReference> list = new ArrayList<>();
        if (!mCursor.moveToFirst()) {
            selectMessageList.messageReferences = list;
            return selectMessageList;
        }
        do {
            String uid = mCursor.getString(1);
            boolean isSelect = mSelectAll ? !mSelectList.contains(uid) : mSelectList.contains(uid);
            if (isSelect) {
                String accountUuid = mCursor.getString(17);
                String folder = mCursor.getString(18);
                String messageUid = mCursor.getString(1);
                boolean isRead = mCursor.getInt(8) == 1;
                if (!isRead) {
                    selectMessageList.unreadCount++;
                }
                list.add(new MessageReference(accountUuid, folder, messageUid, null));
            }
        } while (mCursor.moveToNext());
        selectMessageList.messageReferences = list;
        return selectMessageList;
    }

    /**
     * Only stores the values. Nothing is refreshed here, so the new highlighting shows only when
     * rows are bound again.
     */
    public void setKeyword(String keyword, int which) {
        mKeyword = keyword;
        mHighlightType = which;
    }

    /**
     * Colors every non-overlapping occurrence of keyword in target, scanning left to right. For
     * target "abcab" and keyword "ab" the spans are [0,2) and [3,5). An empty target or keyword
     * returns an empty string rather than the target.
     */
    @NonNull
    public static CharSequence setKeywordColor(@NonNull Context context, @NonNull String target,
                                               @NonNull String keyword, @ColorRes int colorId) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(keyword)) {
            return "";
        }
        SpannableStringBuilder styled = new SpannableStringBuilder(target);
        int index = 0;
        while (index > -1) {
            index = target.indexOf(keyword, index);
            if (index != -1) {
                // The span end is capped at the target length.
                styled.setSpan(
                  new ForegroundColorSpan(ContextCompat.getColor(context, colorId)),
                  index, Math.min(target.length(), keyword.length() + index),
                  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 更新查找起使地点
                index += keyword.length();
            }
        }
        return styled;
    }

    /**
     * Row actions behind the swipe. Each gets the adapter position, that row's cursor, and the
     * message id from column 0.
     */
    public interface OnOptionListener {
        void onRead(int position, Cursor cursor, long messageId, boolean isRead);

        void onFlag(int position, Cursor cursor, long messageId, boolean isFlag);

        void onDelete(int position, Cursor cursor, long messageId);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Cursor cursor);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, Cursor cursor);
    }

    /**
     * Receives the number of rows currently selected after each toggle or select-all change.
     */
    public interface OnClickCheckListener {
        void onClickCheck(int count);
    }

    /**
     * Row holder whose view fields are filled by ButterKnife in the constructor. As an Extension
     * it reports how far the row may be swiped open.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements Extension {
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.head_img)
        AlphabetImageView headImg;
        @BindView(R.id.unread)
        View unread;
        @BindView(R.id.lay_root)
        View containerView;
        @BindView(R.id.sender)
        TextView sender;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.attachment)
        ImageView attachment;
        @BindView(R.id.flag)
        ImageView flag;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.body)
        TextView body;
        @BindView(R.id.action_container)
        View actionContainer;
        @BindView(R.id.action_read)
        OptionLayout readButton;
        @BindView(R.id.action_flag)
        OptionLayout flagButton;
        @BindView(R.id.action_delete)
        OptionLayout deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The swipe limit equals the current width of the action button strip, so it is 0 until
         * that strip is laid out.
         */
        @Override
        public float getActionWidth() {
            return actionContainer.getWidth();
        }

        /**
         * Slides the row content back to its resting x offset over 300 ms, covering the action
         * buttons again.
         */
        public void close() {
            containerView.animate().translationX(0).setDuration(300).start();
        }
    }

    /**
     * Result of getSelectMessageList: references to the selected messages plus how many of them
     * are unread.
     */
    public static class SelectMessageList {
        public List<MessageReference> messageReferences;
        public int unreadCount = 0;
    }

    /**
     * Rows cannot be dragged (onMove returns false and no drag flags are given) and swipe only
     * toward the start edge. onSwiped does nothing, so a swipe just reveals the action buttons.
     */
    public static class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(0, ItemTouchHelper.START);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (viewHolder instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder;
                // dX is clamped so the content never moves past the action strip. With a 240 px
                // strip, dX -300 becomes -240 while dX -100 is kept.
                dX = dX < -holder.actionContainer.getWidth() ? -holder.actionContainer.getWidth() : dX;
                holder.containerView.setTranslationX(dX);
            }
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            // A row counts as swiped once it has moved 20% of its width.
            return 0.2f;
        }
    }
}
