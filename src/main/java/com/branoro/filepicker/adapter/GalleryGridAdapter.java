/*
 * Shows image FileInfo entries as a grid of thumbnails, with a check mark and a mask shown over
 * selected items. Each thumbnail's request size comes from a quarter of the screen width combined
 * with the image's own pixel dimensions, which are read without decoding pixels. Glide then loads
 * the file into a sized target that writes the drawable into the holder's ImageView. Selection
 * state lives in the attached FilePickerAcitivty: binding reads it through containsPath, and taps
 * call handleFilePath after checking isPickerMax. setActivity must be called before binding, and
 * setList does not notify RecyclerView.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.model.FileInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

@NBSInstrumented
public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryHolder> {

    private List<FileInfo> list;
    private LayoutInflater inflater;
    private Context context;
    private FilePickerAcitivty activity;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * 保存图片显示尺寸
     **/
    private int sideLength;

    public GalleryGridAdapter(Context context) {
        super();
        // A quarter of the screen width in pixels becomes the shorter side of every thumbnail
        // request, e.g. 1080 / 4 = 270.
        this.sideLength = getDisplayWidth(context) / 4;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setList(List<FileInfo> list) {
        this.list = list;
    }


    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new GalleryHolder(inflater.inflate(R.layout.file_picker_view_chat_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final GalleryHolder holder, final int position) {

        final FileInfo fileInfo = list.get(position);
        if (fileInfo != null) {
            final String path = fileInfo.getData();
            int[] size = calcGalleryImageSize(path, sideLength);
            // A SimpleTarget is not tied to the ImageView, so the previous target is kept in the
            // view tag and cleared before a recycled holder starts a new load.
            Object previousTarget = holder.file_picker_item_iv.getTag();
            // On a fresh holder the tag is null, so there is nothing to clear. Only a previously
            // stored SimpleTarget is cancelled.
            if (previousTarget instanceof SimpleTarget) {
                Glide.with(context).clear((SimpleTarget<?>) previousTarget);
            }
            // The target's fixed width and height make Glide decode to that size, and fitCenter
            // keeps the aspect ratio inside it. The callbacks show the downloading drawable while
            // loading and whatever error drawable Glide passes on failure.
            SimpleTarget<Drawable> target = Glide.with(context).load(new File(path)).apply(new RequestOptions().fitCenter()).into(new SimpleTarget<Drawable>(size[0], size[1]) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    holder.file_picker_item_iv.setImageDrawable(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    holder.file_picker_item_iv.setImageResource(R.drawable.mc_file_downloading);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    holder.file_picker_item_iv.setImageDrawable(errorDrawable);
                }
            });
            // Storing the target is what lets the next bind of this holder cancel it. Without it,
            // an older load could finish later and overwrite the image of a different item.
            holder.file_picker_item_iv.setTag(target);
            boolean isContains = activity.containsPath(path);
            // The mask and the check mark are both reset on every bind so a recycled cell does not
            // keep another item's selection look.
            holder.file_picker_item_mask.setVisibility(isContains ? View.VISIBLE : View.GONE);
            holder.file_picker_item_check.setChecked(isContains);
            holder.file_picker_item_iv.invalidate();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The check mark's state decides the direction of the toggle. Removing a
                    // selection always succeeds, while adding one is refused with the activity's
                    // toast text once isPickerMax reports the limit.
                    if (holder.file_picker_item_check.isChecked()) {
                        holder.file_picker_item_check.setChecked(false);
                        activity.handleFilePath(false, path);
                    } else {
                        if (activity.isPickerMax()) {
                            // 超过最大限制
                            Toast.makeText(activity.getApplicationContext(), activity.toastStr, Toast.LENGTH_SHORT).show();
                        } else {
                            holder.file_picker_item_check.setChecked(true);
                            activity.handleFilePath(true, path);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position, fileInfo);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press so it is not followed by a click that
                    // would toggle the selection.
                    return true;
                }
            });
        }
    }

    /**
     * 计算单张图片，合适的单边像素.
     *
     * @return int[0] - imageWidth, int[1] - imageHeight
     */
    private int[] calcGalleryImageSize(String path, int sideLength) {

        final int MAX_WIDTH = 360;
        final int MAX_HEIGHT = 360;
        int[] size = new int[]{MAX_WIDTH, MAX_HEIGHT};

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With bounds-only decoding requested, the options are filled with outWidth and outHeight
        // and no pixel memory is allocated.
        opt.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, opt);
        final int width = opt.outWidth;
        final int height = opt.outHeight;
        // When no height was read, the fixed 360 by 360 size is returned unchanged.
        if (height == 0) {
            return size;
        }
        // The shorter side becomes sideLength and the longer side is scaled to keep the ratio.
        // With sideLength 270, a 4000 x 3000 image gives 4000 * 270 / 3000 = 360 by 270, and a
        // 3000 x 4000 image gives 270 by 360.
        if (width >= height) { // 横向
            size[0] = width * sideLength / height;
            size[1] = sideLength;

        } else { // 纵
            size[0] = sideLength;
            size[1] = height * sideLength / width;
        }
        return size;
    }

    private int getDisplayWidth(Context context) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        try {
            Class[] params = new Class[1];
            Point point = new Point();
            params[0] = Point.class;
            // getSize is looked up by reflection. Any exception, including a missing method, falls
            // through to the older Display.getWidth().
            Method method = Display.class.getMethod("getSize", params);
            method.invoke(display, point);
            screenWidth = point.x;
        } catch (Exception e) {// getSize不可用时改用getWidth()
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setList.
        return list != null ? list.size() : 0;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Receives the bind-time position and the entry of a long-pressed cell.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int pos, FileInfo fileInfo);
    }

    public void setActivity(FilePickerAcitivty activity) {
        this.activity = activity;
    }

}
