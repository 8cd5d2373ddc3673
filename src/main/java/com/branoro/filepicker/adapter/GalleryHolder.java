/*
 * Caches the thumbnail, check mark and selection mask views of one grid cell. The gallery adapter
 * also keeps the cell's current image load in the thumbnail view's tag.
 */
package com.branoro.filepicker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.branoro.filepicker.R;

public class GalleryHolder extends RecyclerView.ViewHolder {

    public ImageView file_picker_item_iv;
    public RadioButton file_picker_item_check;
    public View file_picker_item_mask;

    public GalleryHolder(View itemView) {
        super(itemView);
        file_picker_item_iv = (ImageView) itemView.findViewById(R.id.file_picker_item_iv);
        file_picker_item_check = (RadioButton) itemView.findViewById(R.id.file_picker_item_check);
        // The mask is a plain View whose visibility alone marks a selected cell.
        file_picker_item_mask = itemView.findViewById(R.id.file_picker_item_mask);
    }

}
