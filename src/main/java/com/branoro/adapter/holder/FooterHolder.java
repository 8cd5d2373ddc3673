package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list's footer row; its owner fills the view.
 */
public class FooterHolder extends RecyclerView.ViewHolder {
    /**
     * No views are looked up; the owner binds itemView directly.
     */
    public FooterHolder(View itemView) {
        super(itemView);
    }
}
