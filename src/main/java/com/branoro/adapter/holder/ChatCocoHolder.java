/*
 * Adds a title, a summary and a coco_layout container to the shared chat cell views.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.branoro.R;

public class ChatCocoHolder extends ChatCellHolder{

    @BindView(R.id.title)
    public TextView title;

    @BindView(com.branoro.connect.R.id.summary)
    public TextView summary;

    @BindView(com.branoro.connect.R.id.coco_layout)
    public View coco_layout;


    /**
     * The constructor fills the annotated fields itself with findViewById and does not call
     * ButterKnife.bind, so it works without the binding class. Each field is null where the layout
     * lacks its id.
     */
    public ChatCocoHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        summary = itemView.findViewById(com.branoro.connect.R.id.summary);
        coco_layout  = itemView.findViewById(com.branoro.connect.R.id.coco_layout);
    }
}
