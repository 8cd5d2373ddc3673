package com.drarezo.api;

import android.support.v4.app.Fragment;

/**
 * The main screen's home: the tab fragments and the back key among them.
 */
public interface HomePage {

    /**
     * True when the home handled the back key itself.
     */
    boolean onBackPressed();

    /**
     * The fragment of the tab shown now.
     */
    Fragment getCurFragment();
}
