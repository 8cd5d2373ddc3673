/*
 * A bare ViewHolder that only wraps the footer view it is given.
 */
package com.branoro.serviceno.widget.footer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NSFooterHolder extends RecyclerView.ViewHolder {

    public NSFooterHolder(View itemView) {
        super(itemView);
    }
}
