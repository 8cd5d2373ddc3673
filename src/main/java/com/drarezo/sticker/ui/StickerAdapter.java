/*
 * Binds a list of emoji or sticker items into grid cells, each an image with an optional name
 * label. A list whose first element is an Emoticon is treated as an emoji page: it reports 21
 * cells, blank beyond the data, with a delete button in the last cell whose click reports null.
 * Emojicon and QQFace items show at 32 dp without a label, and all other items show at 50 dp with
 * their value as the label. Clicks and long clicks go to listeners that are read at click time, so
 * they can be set after binding.
 */
package com.drarezo.sticker.ui;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.sticker.R;
import com.drarezo.sticker.emojicon.EmojiconHandler;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.emojicon.emoji.Emojicon;
import com.drarezo.sticker.model.StickerImageRender;
import com.branoro.common.sdk.util.ScreenUtil;

import java.util.List;

public class StickerAdapter<T extends StickerImageRender> extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private List<T> data;

    public StickerAdapter(@Nullable List<T> data) {
        this.data = data;
    }

    @Override
    public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerAdapter.ViewHolder holder, int position) {
        // Reached only in the 21-cell emoji layout; for example, 15 emoji leave cells 15 to 19
        // blank and make cell 20 the delete button.
        if (position >= data.size()) {
            // Slot 20 of an emoji page is the delete button
            if (position == 20) {
                holder.stickerImage.setImageResource(R.drawable.selector_ic_sticker_delete);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(null);
                    }
                });
                holder.itemView.setOnLongClickListener(null);
            } else {
                // Recycled holders may carry an image and listeners from an earlier item, so blank
                // cells clear all three.
                holder.stickerImage.setImageDrawable(null);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
            }
        } else {
            T item = data.get(position);
            int displaySize;
            if (item instanceof Emojicon || item instanceof EmojiconHandler.QQFace) {
                displaySize = 32;
                holder.stickerName.setVisibility(View.GONE);
            } else {
                displaySize = 50;
                holder.stickerName.setText(item.value());
                holder.stickerName.setVisibility(View.VISIBLE);
            }

            resizeLayoutParams(holder.stickerImage, displaySize);
            // The item itself is the Glide model; the placeholder and error drawables cover
            // loading and failure.
            Glide.with(holder.itemView.getContext()).load(item)
                    .apply(new RequestOptions().placeholder(R.drawable.sticker_ic_loading)
                            .error(R.drawable.sticker_ic_loading_failed))
                    .into(holder.stickerImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(item);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a listener, the long click is not consumed.
                    return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(item);
                }
            });
        }
    }

    private void resizeLayoutParams(View view, int displaySize) {
        int size = ScreenUtil.dip2px(view.getContext(), displaySize);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Skips setLayoutParams, which requests a new layout, when the size already matches.
        if (layoutParams.width != size || layoutParams.height != size) {
            layoutParams.width = layoutParams.height = size;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // Also guards the data.get(0) below; a null list counts as empty.
        if (data == null || data.isEmpty()) {
            return 0;
        }
        // Emoji pages are recognised by their first element and pad out to 20 cells plus the
        // delete button.
        if (data.get(0) instanceof Emoticon) {
            return 21;
        }
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sticker_image)
        ImageView stickerImage;
        @BindView(R.id.sticker_name)
        TextView stickerName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the binding class for this holder.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The delete cell calls this with null; every other cell passes its own item.
     */
    public interface OnItemClickListener {
        <T> void onItemClick(T item);
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemLongClickListener {
        <T> boolean onItemLongClick(T item);
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }
}
