/*
 * Holds one row of the found list, with an icon, a label, a count text and two alternative header
 * views.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class FoundHolder extends RecyclerView.ViewHolder {
    public View found_layout;
    public ImageView iv_found;
    public TextView tv_found;
    public View headerNotStart;
    public View headerStart;
    public TextView tv_count;
    public FoundHolder(View itemView) {
        super(itemView);
        found_layout = itemView.findViewById(R.id.found_layout);
        iv_found = (ImageView) itemView.findViewById(R.id.iv_found);
        tv_found = (TextView) itemView.findViewById(R.id.tv_found);
        headerStart = itemView.findViewById(R.id.head_start);
        headerNotStart = itemView.findViewById(R.id.head_not_start);
        tv_count = (TextView) itemView.findViewById(R.id.task_count_tv);
    }

    /**
     * Shows exactly one of the two headers: head_start when isStart is true, head_not_start
     * otherwise. The hidden one uses GONE, so it takes no space.
     */
    public void setStart(boolean isStart) {
        headerNotStart.setVisibility(isStart ? View.GONE : View.VISIBLE);
        headerStart.setVisibility(isStart ? View.VISIBLE : View.GONE);
    }
}
