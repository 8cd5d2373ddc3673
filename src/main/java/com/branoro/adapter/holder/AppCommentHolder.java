/*
 * Caches the views of one comment row (time, comment text, commenter name and head image) so an
 * adapter can fill them on each bind without repeating the lookups.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;

public class AppCommentHolder extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView comment;
    public TextView name;
    public ImageView headimage;

    public AppCommentHolder(View itemView) {
        super(itemView);
        // The ids come from several R classes. findViewById returns null for any id the inflated
        // layout lacks, and these fields are not null-checked.
        time= itemView.findViewById(R.id.time);
        comment=itemView.findViewById(com.branoro.connect.R.id.comment);
        name=itemView.findViewById(com.branoro.wrap.R.id.name);
        headimage=itemView.findViewById(com.branoro.wrap.R.id.head_image);
    }
}
