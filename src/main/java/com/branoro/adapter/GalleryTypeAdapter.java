/*
 * Binds image groups to list rows. Each row shows a thumbnail, the group's display name, a
 * formatted count and a check marking the single selected group. The thumbnail path comes from a
 * caller-set map keyed by image id when it holds a non-empty entry, and otherwise from the group's
 * own data path. The selected group is matched by object reference.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.model.GalleryTypeInfo;

import java.io.File;
import java.util.HashMap;

public class GalleryTypeAdapter extends McBaseAdapter<GalleryTypeInfo> {

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        CheckBox check;
    }

    Context context;
    LayoutInflater inflater;

    /**
     * Format string read once in the constructor. c.getCount() is substituted into it for each
     * row.
     */
    String gallery_count;

    public GalleryTypeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        gallery_count = context.getString(R.string.gallery_count);
    }

    /**
     * With a null map, or no non-empty entry for a row's image id, that row loads the group's data
     * path instead.
     */
    public void setThumbnailsMap(HashMap<Integer, String> thumbnailsMap) {
        this.thumbnailsMap = thumbnailsMap;
    }

    private HashMap<Integer, String> thumbnailsMap;

    private GalleryTypeInfo selectItem;

    public void setSelectItem(GalleryTypeInfo selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent without attaching, so the item's layout_* attributes
            // apply.
            convertView = inflater.inflate(R.layout.view_chat_gallery_type_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(com.branoro.R.id.icon);
            holder.name = (TextView) convertView.findViewById(com.branoro.wrap.R.id.name);
            holder.count = (TextView) convertView.findViewById(com.branoro.wrap.R.id.count);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GalleryTypeInfo c = getItem(position);
        if (c != null) {

            String data = c.getData();
            // Starts as the group's data path and is replaced only by a non-empty thumbnail path
            // from the map.
            String uri = data;
            // The map is keyed by Integer, so the id is narrowed before the lookup.
            if (thumbnailsMap != null && !TextUtils.isEmpty(thumbnailsMap.get((int) c.getImageId()))) {
                uri = thumbnailsMap.get((int) c.getImageId());
            }

            File file = new File(uri);
            GlideApp.with(holder.icon.getContext())
                    .load(file)
                    .placeholder(com.branoro.wrap.R.drawable.chat_image_downloading)
                    .error(R.drawable.chat_image_download_failed)
                    .into(holder.icon);

            holder.name.setText(c.getBucketDisplayName());
            holder.count.setText(String.format(gallery_count, c.getCount()));
            // Uses reference equality, so only the exact object passed to setSelectItem is
            // checked. An equal but different instance stays unchecked, and a null selection
            // leaves every row unchecked.
            holder.check.setChecked(selectItem != null && selectItem == c);
        }
        return convertView;
    }

}
