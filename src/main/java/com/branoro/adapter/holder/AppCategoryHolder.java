/*
 * Caches the title text view of a category row, looked up once when the holder is created so the
 * adapter can set it on each bind.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;

public class AppCategoryHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public AppCategoryHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
