package com.drarezo.api;

import android.support.v4.app.Fragment;

/**
 * The main screen's content: the tab shown now, and the first say on the back key.
 */
public interface HomePage {
    /**
     * onBackPressed returns false to leave the back key to the activity.
     */
    Fragment getCurFragment();

    /**
     * True when the page handled the back key itself.
     */
    boolean onBackPressed();
}
