/*
 * Shows images from a MediaStore cursor as RecyclerView items, capped at 200, and lets the user
 * tick up to 9 of them. swapCursor installs a new cursor and closes the old one. Every bind and
 * click moves that one shared cursor to the needed row before reading the file path. Selection is
 * held twice: the selected map, keyed by path, drives the tick icon, while selectImageList keeps
 * the chosen paths in the order they were picked. Clicks, clearSelect and addSelect update both.
 * Items whose file no longer exists are collapsed to zero width rather than removed, so positions
 * stay aligned with cursor rows.
 */
package com.branoro.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.bean.PreferencesBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScrollImageAdapter extends RecyclerView.Adapter<ScrollImageAdapter.ViewHolder> {

    /**
     * Caps getItemCount even when the cursor holds more rows.
     */
    private static final int MAX = 200;
    /**
     * Maximum number of paths selectImageList may hold through clicks; also passed into the limit
     * toast text.
     */
    private static final int LIMIT = 9;
    private Cursor cursor;
    private Context mContext;
    /**
     * Replaced in the constructor by the stored "sys_keyboard_height" preference, with 400 as the
     * fallback; it is used as both load dimensions of each image.
     */
    private int height = 400;

    private OnItemCheckChangeListener mOnItemCheckChangeListener;
    /**
     * Maps a path to its tick state; a deselected path stays in the map with false instead of
     * being removed.
     */
    private ArrayMap<String, Boolean> selected;
    private List<String> selectImageList;

    public ScrollImageAdapter(Context context) {
        height = PreferencesBean.getInstance().getDefaultPreferences().getInt("sys_keyboard_height",400);
        mContext = context;
        selected = new ArrayMap<>();
        selectImageList = new ArrayList<>();
    }

    public void swapCursor(Cursor cursor) {
        MLog.i("update scroll photo");
        // Returning early here keeps the cursor in use from being closed when the same one is
        // passed again.
        if (this.cursor == cursor) {
            return;
        }

        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        // The adapter is switched to the new cursor and told to redraw before the old cursor is
        // closed.
        notifyDataSetChanged();

        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Moves the one shared cursor and returns it, so every caller shares its position and must
     * read columns straight away; a null or closed cursor is returned without moving.
     */
    public Cursor getItem(int position) {
        if (cursor == null || cursor.isClosed()) {
            return cursor;
        }
        cursor.moveToPosition(position);
        return cursor;
    }

    public String getPath(int position) {
        Cursor cursor = getItem(position);
        // Requires an open, non-null cursor, because getItem passes a null cursor straight
        // through.
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
    }

    public Uri getPathUri(int position) {
        Cursor cursor = getItem(position);
        final long Id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Id);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_scroll_photo_item,viewGroup,false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final String path = getPath(i);
        getPathUri(i);
        File file = new File(path);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // A missing file gets width 0, which hides the item but keeps its position so later
        // positions still match cursor rows.
        if(!file.exists()){
            layoutParams.width = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }else{
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);
            loadImage(mContext,height,height,holder.imageView,path);
            Boolean state = selected.get(path);
            holder.selected.setImageResource((state != null && state.booleanValue()) ? R.drawable.ic_chat_select : R.drawable.ic_chat_unselect);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With no listener registered, the click changes nothing at all.
                    if(mOnItemCheckChangeListener == null){
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // The position is read again at click time because the item may have moved
                    // since it was bound, and the path is looked up fresh for that position.
                    final int adapterPosition = holder.getAdapterPosition();
                    String path = getPath(adapterPosition);
                    Boolean select = selected.get(path);
                    boolean isSelect = select != null && select.booleanValue();
                    if (isSelect) {
                        holder.selected.setImageResource(R.drawable.ic_chat_unselect);
                        selectImageList.remove(path);
                    } else {
                        // With 9 paths already chosen, a tenth click only shows the toast and
                        // returns; neither the selection nor the listener changes.
                        if (selectImageList.size() >= LIMIT) {
                            ToastBean.getInstance().showToast(mContext.getString(R.string.nine_photo_select, LIMIT));
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        selectImageList.add(path);
                        holder.selected.setImageResource(R.drawable.ic_chat_select);
                    }
                    // The map and the listener both receive the new state, the opposite of the
                    // state read before the click.
                    selected.put(path, !isSelect);
                    mOnItemCheckChangeListener.onCheckChange(v, adapterPosition, !isSelect);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Requests the image at a fixed width by height and with high priority, then puts it into the
     * given view.
     */
    public void loadImage(Context context , int width ,int height , ImageView view ,  String path){
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions()
                .override(width,height)

                .priority(Priority.HIGH))

                .load(path)
                .into(view);
    }

    @Override
    public int getItemCount() {
        // With 350 cursor rows this gives 200; with no cursor it gives 0.
        return Math.min(MAX, cursor != null ? cursor.getCount() : 0);
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener onItemCheckChangeListener) {
        mOnItemCheckChangeListener = onItemCheckChangeListener;
    }

    public interface OnItemCheckChangeListener {
        void onCheckChange(View buttonView, int position, boolean isChecked);
    }

    public int getSelectCount() {
        return selectImageList.size();
    }

    /**
     * Returns the adapter's own list, so a caller that changes it also changes getSelectCount and
     * the LIMIT check.
     */
    public List<String> getSelectImageList() {
        return selectImageList;
    }

    /**
     * Both selection stores are emptied before the redraw, so every bound tick icon is reset.
     */
    public void clearSelect() {
        selected.clear();
        selectImageList.clear();
        notifyDataSetChanged();
    }

    /**
     * Skips the LIMIT and duplicate checks and does not redraw, so tick icons only change on the
     * next bind.
     */
    public void addSelect(String path) {
        selectImageList.add(path);
        selected.put(path, true);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView selected;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
            selected = itemView.findViewById(R.id.select_item);
        }
    }

}
