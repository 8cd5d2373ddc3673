package com.branoro.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A picture inside a rich text message: its view, the layout around it, the file task it shows
 * and the text view to redraw once it is loaded.
 */
public interface ChatImageHolderInterface {
    /**
     * The frame around the picture inside the message.
     */
    View getLayout();

    String getTaskId();

    ImageView getImageView();

    /**
     * The text view that holds the picture; it is redrawn once the picture is loaded.
     */
    TextView getParentView();
}
