package com.branoro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat settings' row of member heads, scrolling sideways.
 */
public class HorizontalListView extends com.branoro.commonui.widget.HorizontalListView {

    /**
     * Only the layout constructor exists, so the view is made from XML.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
