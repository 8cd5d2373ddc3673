package com.drarezo.mail.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The message list's layout. The list's cursor is swapped while it may be animating, so predictive animations,
 * which read rows the new cursor no longer has, are off.
 */
public class MailLinearLayoutManager extends LinearLayoutManager {
    public MailLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Must stay false for the reason given above this class.
        return false;
    }
}
