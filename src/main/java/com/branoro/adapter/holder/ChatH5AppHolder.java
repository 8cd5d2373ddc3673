/*
 * Adds the title, icon and container views of an H5 app message cell to the shared chat cell
 * views, each looked up once by a connect resource id.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatH5AppHolder extends ChatCellHolder {

    public TextView appTitle;
    public View container;
    public ImageView appIcon;

    public ChatH5AppHolder(View itemView) {
        super(itemView);
        appTitle = itemView.findViewById(R.id.mc_h5_app_title);
        container = itemView.findViewById(R.id.mc_h5_app_container);
        appIcon = itemView.findViewById(R.id.mc_h5_app_icon);
    }
}
