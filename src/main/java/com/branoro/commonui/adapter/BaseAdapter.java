package com.branoro.commonui.adapter;

import android.support.v7.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The app's RecyclerView adapters.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Work of the adapter's rows, dropped by dispose (when the list goes).
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void dispose() {
        // This uses clear, not dispose, so the container stays usable and rows may add work again
        // afterwards.
        disposables.clear();
    }
}
