package com.branoro.commonui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * The app's RecyclerView adapters.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
