/*
 * Lets the user confirm which of the handed-in pictures to send. The list comes in the "gallery"
 * extra, and pictures already ticked start selected. Each tap toggles a picture in the adapter's
 * selection. The send button returns the selected paths and the original checkbox state as the
 * activity result.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.branoro.adapter.GalleryGridAdapter;
import com.branoro.connect.R;
import com.branoro.model.GalleryInfo;

import java.util.ArrayList;

/**
 * The pictures about to be sent (a photo just taken): the user unticks those not to send, chooses
 * originals or not, and sends. The paths go back as "files", the choice as "original".
 */
public class ChatImageSelectorActivity extends McBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_selector);
        getCustomActionBar().setTitle(getString(R.string.chat_image_selector_title));
        // The cast is unchecked, so the caller must put an ArrayList of GalleryInfo under
        // "gallery". When the extra is missing the grid stays empty and only the send button does
        // anything.
        ArrayList<GalleryInfo> images = (ArrayList<GalleryInfo>) getIntent().getSerializableExtra("gallery");
        final GalleryGridAdapter adapter = new GalleryGridAdapter(this);
        if (images != null) {
            adapter.setData(images);
            // Seeds the adapter's selection from each picture's own check flag, so pictures passed
            // in ticked show as ticked.
            for (GalleryInfo image : images) {
                if (image.isCheck()) {
                    adapter.getSelectItem().add(image);
                }
            }
        }
        adapter.setOnItemClickListener(new GalleryGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GalleryInfo info) {
                // Works as a toggle: remove reports false when the picture was not selected, and
                // only then is it added.
                if (!adapter.getSelectItem().remove(info)) {
                    adapter.getSelectItem().add(info);
                }
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        final CheckBox original = (CheckBox) findViewById(R.id.original);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> files = new ArrayList<>();
                for (GalleryInfo info : adapter.getSelectItem()) {
                    files.add(info.getData());
                }
                // With nothing selected the result is still RESULT_OK, carrying an empty "files"
                // list.
                setResult(RESULT_OK, new Intent().putExtra("files", files).putExtra("original", original.isChecked()));
                finish();
            }
        });
    }
}
