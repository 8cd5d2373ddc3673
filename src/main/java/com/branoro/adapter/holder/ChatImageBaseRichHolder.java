/*
 * Builds a standalone image block by inflating view_rich_image itself, rather than wrapping a
 * RecyclerView row, and exposes its parts through ChatImageHolderInterface.
 */
package com.branoro.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.adapter.ChatImageHolderInterface;
import com.branoro.wrap.R;

public class ChatImageBaseRichHolder implements ChatImageHolderInterface {

    public ImageView image_view;
    public TextView tip_reload;
    /**
     * pos, parentView and taskId are assigned by callers after construction; getTaskId and
     * getParentView return null until then.
     */
    public int pos;
    public TextView parentView;
    public String taskId;

    public View layout;

    public ChatImageBaseRichHolder(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null root, so the XML root's layout parameters are not applied until a
        // parent adds the view.
        layout = layoutInflater.inflate(R.layout.view_rich_image, null);

        image_view = (ImageView) layout.findViewById(R.id.image_view);
        tip_reload = (TextView) layout.findViewById(R.id.tip_reload);
    }

    @Override
    public View getLayout() {
        return layout;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public ImageView getImageView() {
        return image_view;
    }

    @Override
    public TextView getParentView() {
        return parentView;
    }

}
