/*
 * Shows local image files as grid cells with a selection mask and check, and reports taps on any
 * cell to one listener. Each image loads from its file path through Glide into a custom target,
 * which shows a downloading image while loading and a failure image on error. Selection is read
 * from selectItem, which getSelectItem exposes. The adapter only reads selectItem, so the caller
 * edits that list and rebinds. setData does not notify, so callers must refresh the adapter after
 * it.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.adapter.holder.GalleryHolder;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.glide.GlideApp;
import com.branoro.model.GalleryInfo;
import com.branoro.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryHolder> {

    /**
     * Owned by the adapter. setData copies items into it, so later changes to the caller's list
     * are not seen.
     */
    private ArrayList<GalleryInfo> mDatas;
    private ArrayList<GalleryInfo> selectItem;

    public void setData(List<GalleryInfo> infos) {
        // A null argument leaves the current items unchanged, while an empty list clears them.
        if (infos != null) {
            mDatas.clear();
            mDatas.addAll(infos);
        }
    }

    /**
     * Returns the live list. Items added or removed through it change the masks and checks on the
     * next bind.
     */
    public ArrayList<GalleryInfo> getSelectItem() {
        return selectItem;
    }

    Context context;
    LayoutInflater inflater;

    private int sideLength;

    public GalleryGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectItem = new ArrayList<>();
        this.mDatas = new ArrayList<>();
        // Each cell side is a third of the display width, for example 1080 px gives 360.
        sideLength = ScreenUtil.getDisplayWidth(context) / 3;
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(com.branoro.connect.R.layout.view_chat_gallery_item, parent, false);
        GalleryHolder gallery = new GalleryHolder(convertView);
        return gallery;
    }

    @Override
    public void onBindViewHolder(final GalleryHolder holder, int position) {
        final GalleryInfo c = mDatas.get(position);
        if (c != null) {
            String bigImage = c.getData();
            BitmapUtil.calcGalleryImageSize(bigImage, sideLength);

            GlideApp.with(context)
                    .load(new File(bigImage))
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            holder.photo_item.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            holder.photo_item.setImageResource(com.branoro.connect.R.drawable.mc_file_downloading);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            holder.photo_item.setImageResource(com.branoro.connect.R.drawable.mc_file_download_failed);
                        }
                    });

            // Matching uses GalleryInfo equality against the caller-managed selection list.
            boolean isSelected = selectItem.contains(c);
            holder.photo_mask.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.photo_check.setChecked(isSelected);
        }
        // Attached even when c is null, in which case the listener receives null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(c);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(GalleryInfo info);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    private OnItemClickListener mOnItemClickListener;

    @Override
    public void onViewRecycled(GalleryHolder holder) {
        super.onViewRecycled(holder);
    }
}
