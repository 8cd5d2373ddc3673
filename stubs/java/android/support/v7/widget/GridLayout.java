/*
 * Stand-in for the support library's gridlayout-v7 (not served here): the framework's GridLayout, which has the
 * same API since API 21.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only android: attributes are read. app:columnCount and app:layout_* meant for the support class
 * are ignored.
 */
public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
