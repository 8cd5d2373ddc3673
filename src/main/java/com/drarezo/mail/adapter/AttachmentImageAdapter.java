/*
 * Shows a grid of local images from a media cursor and lets the user tick any of them. The cursor
 * is the only data source: each lookup moves it to the row's position and reads the file path from
 * its DATA column, so the cursor's position is shared state that every lookup changes. Selection
 * is kept in two places, a map from path to checked flag used for drawing and an ordered list of
 * selected paths handed to callers, and a tap updates both before telling the listener. No more
 * than 200 rows are shown, whatever the cursor holds.
 */
package com.drarezo.mail.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.mail.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentImageAdapter extends RecyclerView.Adapter<AttachmentImageAdapter.ViewHolder> {

    /**
     * Owned by the adapter once swapped in: a cursor that gets replaced is closed here.
     */
    private Cursor cursor;
    private ArrayMap<String, Boolean> selected;
    private Context mContext;
    /**
     * Cap on the number of rows shown; getItemCount returns the smaller of this and the cursor's
     * count.
     */
    private static final int MAX = 200;
    private static final int LIMIT = 10;
    private OnItemCheckChangeListener mOnItemCheckChangeListener;
    private List<String> selectImageList;

    public AttachmentImageAdapter(Context context) {
        this.mContext = context;
        this.selected = new ArrayMap<>();
        this.selectImageList = new ArrayList<>();
    }

    /**
     * Swapping in the same cursor does nothing. Rows are refreshed against the new cursor before
     * the old one is closed, and a null cursor empties the list.
     */
    public void swapCursor(Cursor cursor) {
        if (this.cursor == cursor) {
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        notifyDataSetChanged();
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Returns the adapter's own cursor moved to the position, not a copy; a null or closed cursor
     * is returned without moving.
     */
    public Cursor getItem(int position) {
        Cursor cursor = this.cursor;
        if (cursor == null || cursor.isClosed()) {
            return this.cursor;
        }
        this.cursor.moveToPosition(position);
        return this.cursor;
    }

    public String getPath(int position) {
        Cursor item = getItem(position);
        return item.getString(item.getColumnIndex(MediaStore.Files.FileColumns.DATA));
    }

    @Override
    public AttachmentImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_attachment_photo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String path = getPath(position);
        File file = new File(path);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Rows whose file no longer exists are collapsed to zero width; the other branch restores
        // WRAP_CONTENT because holders are reused for other positions.
        if (!file.exists()) {
            layoutParams.width = 0;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);
            // Loads the image with a gray placeholder while it loads and a failure drawable if
            // loading fails.
            Glide.with(holder.itemView.getContext()).asBitmap().load(file).apply(
                new RequestOptions().placeholder(new ColorDrawable(Color.GRAY))
                    .error(R.drawable.image_download_failed)).into(holder.imageView);
            Boolean aBoolean = this.selected.get(path);
            holder.selected.setImageResource(
                aBoolean != null && aBoolean ? R.drawable.mc_ic_original_check :
                    R.drawable.mc_ic_original_uncheck);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The position is read again at tap time, since the one from bind may be out
                    // of date after changes; a tap does nothing without a listener or when the row
                    // is no longer in the adapter.
                    int position = holder.getAdapterPosition();
                    if (mOnItemCheckChangeListener != null && position != RecyclerView.NO_POSITION) {
                        String path = getPath(position);
                        Boolean aBoolean = selected.get(path);
                        boolean ret = aBoolean != null && aBoolean;
                        if (ret) {
                            holder.selected.setImageResource(R.drawable.mc_ic_original_uncheck);
                            selectImageList.remove(path);
                        } else {
                            selectImageList.add(path);
                            holder.selected.setImageResource(R.drawable.mc_ic_original_check);
                        }
                        // The map records the new state for the path, and the listener gets that
                        // state after the list and the icon are updated.
                        selected.put(path, !ret);
                        mOnItemCheckChangeListener.onCheckChange(v, position, !ret);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return Math.min(MAX,cursor != null ? cursor.getCount() : 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_item);
            selected = (ImageView) itemView.findViewById(R.id.select_item);
        }
    }

    public void setOnItemCheckChangeListener(
        OnItemCheckChangeListener onCheckChangeListener) {
        this.mOnItemCheckChangeListener = onCheckChangeListener;
    }

    public int getSelectCount(){
        return selectImageList.size();
    }
    public List<String> getSelectImageList() {
        return selectImageList;
    }

    /**
     * Drops every selection and rebinds all rows so their tick icons reset.
     */
    public void clearSelect(){
        selected.clear();
        selectImageList.clear();
        notifyDataSetChanged();
    }

    public interface OnItemCheckChangeListener {
        void onCheckChange(View view, int position, boolean isChecked);
    }

}
