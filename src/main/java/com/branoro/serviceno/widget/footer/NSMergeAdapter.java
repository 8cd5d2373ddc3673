package com.branoro.serviceno.widget.footer;

import android.support.v7.widget.RecyclerView;

import com.branoro.commonui.adapter.MergeAdapter;

/**
 * The app's merge adapter (several adapters shown as one list), for the service number screens.
 */
public class NSMergeAdapter extends MergeAdapter {

    /**
     * Passes the adapters to MergeAdapter unchanged; this class adds no behaviour of its own.
     */
    public NSMergeAdapter(RecyclerView.Adapter<?>... adapters) {
        super(adapters);
    }
}
