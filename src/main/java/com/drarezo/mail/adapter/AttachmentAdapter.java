/*
 * Shows a message's attachments as rows with a type icon, a name, a size, a download or view
 * progress button and an optional delete button. The list is built from a message's attachment
 * info or grown one item at a time, and items are matched by URI when they are replaced or
 * removed. Download progress reaches rows as partial updates: notifyAttachmentDownloadProgress
 * turns a byte count into a percentage payload, and the payload overload of onBindViewHolder
 * redraws only the button. Taps on a row or on its delete button go to the registered listeners
 * along with the adapter, the holder and the attachment.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.mail.R;
import com.drarezo.mail.mailstore.AttachmentViewInfo;
import com.drarezo.mail.mailstore.IAttachment;
import com.drarezo.mail.mailstore.MessageViewInfo;
import com.branoro.commonui.widget.ProgressButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    /**
     * Both listeners are optional; a tap while no listener is set is ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemDeleteListener onItemDeleteListener;
    /**
     * Backing list; positions in it are the adapter positions used in every notify call.
     */
    private List<IAttachment> mAttachments = new ArrayList<>();
    /**
     * Edit mode decides whether each row shows its delete button.
     */
    private boolean isEdit;

    public AttachmentAdapter() {
    }

    /**
     * Only attachments whose content type is not text/calendar are listed; a null info or a null
     * attachment list gives an empty adapter.
     */
    public AttachmentAdapter(MessageViewInfo messageViewInfo) {
        if (messageViewInfo != null && messageViewInfo.attachments != null) {
            for (AttachmentViewInfo info : messageViewInfo.attachments) {
                if (!TextUtils.equals("text/calendar", info.getContentType())) {
                    mAttachments.add(info);
                }
            }
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only the flag is stored and nothing is notified, so rows already on screen change their
     * delete button on their next bind.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_detail_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // A partial update carries an Integer percentage as its first payload; any other payload,
        // or none, falls back to a full bind.
        if (!payloads.isEmpty() && payloads.get(0) instanceof Integer) {
            Integer progress = (Integer) payloads.get(0);
            // 100 means complete and shows the view action; 0 to 99 shows downloading with that
            // progress; a negative value resets the button to the download action.
            if (progress == 100) {
                holder.progressButton.setState(3);
                holder.progressButton.setCurrentText(R.string.message_view_attachment_view_action);
            } else if (progress >= 0) {
                holder.progressButton.setCurrentText(R.string.mail_downloading);
                holder.progressButton.setProgress(progress);
            } else {
                holder.progressButton.setState(0);
                holder.progressButton.setCurrentText(R.string.mail_download);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IAttachment attachment = getItem(position);
        holder.delete.setVisibility(isEdit?View.VISIBLE:View.GONE);
        holder.icon.setImageResource(getAttachmentIcon(attachment.getFileName()));
        holder.name.setText(attachment.getFileName());
        holder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), attachment.getSize()));
        // The button starts from the attachment's own state: content already present shows the
        // view action, otherwise the download action.
        if (attachment.isContentAvailable()) {
            holder.progressButton.setState(3);
            holder.progressButton.setCurrentText(R.string.message_view_attachment_view_action);
        } else {
            holder.progressButton.setState(0);
            holder.progressButton.setCurrentText(R.string.mail_download);
        }
        // The listeners capture this holder and this attachment at bind time, so they report the
        // item as it was when last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AttachmentAdapter.this, holder, attachment);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(AttachmentAdapter.this, holder, attachment);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private IAttachment getItem(int position) {
        return mAttachments.get(position);
    }

    /**
     * Appends, then announces the insert at the old size, which is the new item's position.
     */
    public void addAttachment(IAttachment attachment) {
        int size = mAttachments.size();
        mAttachments.add(attachment);
        notifyItemInserted(size);
    }

    /**
     * Removes only the first item with an equal URI and announces the removal at that index; with
     * no match the list is unchanged. The given attachment's URI must not be null.
     */
    public void removeAttachment(IAttachment attachment) {
        for (int i = 0; i < mAttachments.size(); i++) {
            IAttachment attachment1 = mAttachments.get(i);
            if (attachment.getUri().equals(attachment1.getUri())) {
                mAttachments.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<IAttachment> getAttachments() {
        return mAttachments;
    }

    /**
     * Replaces the first item with an equal URI by the given one and rebinds that row in full;
     * with no match nothing happens.
     */
    public void notifyAttachment(IAttachment attachment) {
        for (int i = 0; i < mAttachments.size(); i++) {
            IAttachment attachment1 = mAttachments.get(i);
            if (attachment.getUri().equals(attachment1.getUri())) {
                mAttachments.set(i, attachment);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Picks an icon from extensions found in the name, testing them in the order written and
     * keeping the first hit; an extension must occur after the first character, so "report.pdf"
     * (index 6) gets the PDF icon while ".pdf" (index 0) keeps the unknown icon.
     */
    private int getAttachmentIcon(String fileName) {
        int icon = R.drawable.mc_file_unknown;
        if (fileName.lastIndexOf(".doc") > 0) {
            icon = R.drawable.mc_file_word;
        } else if (fileName.lastIndexOf(".docx") > 0) {
            icon = R.drawable.mc_file_word;
        } else if (fileName.lastIndexOf(".xls") > 0) {
            icon = R.drawable.mc_file_excel;
        } else if (fileName.lastIndexOf(".xlsx") > 0) {
            icon = R.drawable.mc_file_excel;
        } else if (fileName.lastIndexOf(".pdf") > 0) {
            icon = R.drawable.mc_file_pdf;
        } else if (fileName.lastIndexOf(".rar") > 0) {
            icon = R.drawable.mc_file_rar;
        } else if (fileName.lastIndexOf(".zip") > 0) {
            icon = R.drawable.mc_file_rar;
        } else if (fileName.lastIndexOf(".ppt") > 0) {
            icon = R.drawable.mc_file_ppt;
        } else if (fileName.lastIndexOf(".pptx") > 0) {
            icon = R.drawable.mc_file_ppt;
        } else if (fileName.lastIndexOf(".jpg") > 0) {
            icon = R.drawable.mc_file_img;
        } else if (fileName.lastIndexOf(".png") > 0) {
            icon = R.drawable.mc_file_img;
        } else if (fileName.lastIndexOf(".jpeg") > 0) {
            icon = R.drawable.mc_file_img;
        } else if (fileName.lastIndexOf(".txt") > 0) {
            icon = R.drawable.mc_file_txt;
        }
        return icon;
    }

    @Override
    public int getItemCount() {
        return mAttachments == null ? 0 : mAttachments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.size)
        TextView size;
        @BindView(R.id.progressButton)
        public ProgressButton progressButton;
        @BindView(R.id.delete)
        ImageButton delete;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Finds rows by comparing each attachment part's disposition with the tag and sends every
     * match a partial update carrying the percentage of its size downloaded; 512 of 2048 bytes
     * gives payload 25. Attachments that are not AttachmentViewInfo are skipped.
     */
    public void notifyAttachmentDownloadProgress(String tag, long downloadBytes) {
        for (int i = 0; i < mAttachments.size(); i++) {
            IAttachment attachment1 = mAttachments.get(i);
            if (attachment1 instanceof AttachmentViewInfo) {
                AttachmentViewInfo info = (AttachmentViewInfo) attachment1;
                if (TextUtils.equals(info.part.getDisposition(), tag)) {
                    notifyItemChanged(i,(int) (downloadBytes*100f/attachment1.getSize()));
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AttachmentAdapter adapter, ViewHolder holder, IAttachment data);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(AttachmentAdapter adapter, ViewHolder holder, IAttachment data);
    }
}
