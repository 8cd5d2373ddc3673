/*
 * Makes subclasses re-run refreshAccess every time the fragment resumes, and again whenever an
 * AccessChangeEvent is handled on the main thread.
 */
package com.branoro.fragment;

import com.branoro.events.AccessChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class McBaseAccessFragment extends McBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        refreshAccess();
    }

    public abstract void refreshAccess();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccessChangeEvent accessChangeEvent) {
        refreshAccess();
    }
}
