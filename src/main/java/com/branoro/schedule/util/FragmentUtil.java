package com.branoro.schedule.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {
    private FragmentUtil() {
    }

    /**
     * Puts fragment into the container, in place of whatever it held.
     */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commit runs the transaction later on the main thread, and throws once the activity's
        // state has been saved.
        manager.beginTransaction().replace(containerId, fragment).commit();
    }
}
