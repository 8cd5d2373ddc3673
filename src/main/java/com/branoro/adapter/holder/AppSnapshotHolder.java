package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.drarezo.pay.R;

/**
 * Holds one snapshot image; its id comes from the pay module's R class.
 */
public class AppSnapshotHolder extends RecyclerView.ViewHolder{

    public ImageView image_iv;

    public AppSnapshotHolder(View itemView) {
        super(itemView);
        image_iv = itemView.findViewById(R.id.image_iv);
    }
}
