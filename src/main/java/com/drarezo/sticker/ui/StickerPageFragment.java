/*
 * Builds one grid page of the sticker panel. newInstance stores the column count, a copy of the
 * items and the click listener in fields. onCreateView then wraps them in a StickerAdapter inside
 * a RecyclerView with a GridLayoutManager.
 */
package com.drarezo.sticker.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.sticker.model.StickerImageRender;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sticker panel: its emoji or stickers in a grid of the given columns.
 */
public class StickerPageFragment extends Fragment {
    private int columns;
    private List<StickerImageRender> items;
    private StickerAdapter.OnItemClickListener listener;

    /**
     * The fields are set directly, not through fragment arguments. onCreateView therefore copes
     * with the defaults (0 columns, null items, no listener) that a fragment built any other way
     * would have.
     */
    public static StickerPageFragment newInstance(int columns, List<? extends StickerImageRender> items,
                                                  StickerAdapter.OnItemClickListener listener) {
        StickerPageFragment fragment = new StickerPageFragment();
        fragment.columns = columns;
        // Copying detaches the page from later changes to the caller's list. It also turns the
        // wildcard list into a List<StickerImageRender> for the adapter.
        fragment.items = new ArrayList<>(items);
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // Math.max keeps the span count at 1 or more, since GridLayoutManager rejects fewer spans.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), Math.max(1, columns)));
        StickerAdapter<StickerImageRender> adapter = new StickerAdapter<>(items == null ? new ArrayList<StickerImageRender>() : items);
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
