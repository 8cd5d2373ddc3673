/*
 * Lets Glide's ListPreloader work with a RecyclerView. It builds a ListPreloader from a
 * RequestManager and sends every onScrolled call to a RecyclerToListViewScrollListener that wraps
 * the preloader. The ListPreloader then requests images for up to maxPreload items ahead in the
 * scroll direction. Each constructor differs only in where it gets its RequestManager, which sets
 * the lifecycle the preload requests follow. To use it, add it with
 * RecyclerView.addOnScrollListener.
 */
package com.branoro.glide;

import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;

public final class RecyclerViewPreloader<T> extends RecyclerView.OnScrollListener {

    private final RecyclerToListViewScrollListener recyclerScrollListener;

    public RecyclerViewPreloader(@NonNull Activity activity,
                                 @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
                                 @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider, int maxPreload) {
        this(Glide.with(activity), preloadModelProvider, preloadDimensionProvider, maxPreload);
    }

    public RecyclerViewPreloader(@NonNull FragmentActivity activity,
                                 @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
                                 @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider, int maxPreload) {
        this(Glide.with(activity), preloadModelProvider, preloadDimensionProvider, maxPreload);
    }

    public RecyclerViewPreloader(@NonNull Fragment fragment,
                                 @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
                                 @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider, int maxPreload) {
        this(Glide.with(fragment), preloadModelProvider, preloadDimensionProvider, maxPreload);
    }

    /**
     * Uses the host activity, so preload requests follow the activity's lifecycle and not the
     * fragment's.
     */
    public RecyclerViewPreloader(@NonNull android.support.v4.app.Fragment fragment,
                                 @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
                                 @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider, int maxPreload) {
        this(Glide.with(fragment.getActivity()), preloadModelProvider, preloadDimensionProvider,
                maxPreload);
    }

    public RecyclerViewPreloader(@NonNull RequestManager requestManager,
                                 @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
                                 @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider, int maxPreload) {
        // maxPreload is the number of items ahead that get preloaded.
        ListPreloader<T> listPreloader = new ListPreloader<T>(requestManager, preloadModelProvider,
                preloadDimensionProvider, maxPreload);

        recyclerScrollListener = new RecyclerToListViewScrollListener(listPreloader);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only onScrolled is passed on; scroll state changes are not.
        recyclerScrollListener.onScrolled(recyclerView, dx, dy);
    }
}
