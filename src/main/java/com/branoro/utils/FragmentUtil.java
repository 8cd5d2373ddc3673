package com.branoro.utils;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions the screens make, committed allowing state loss so a late call after
 * onSaveInstanceState doesn't throw.
 */
public class FragmentUtil {

    public static void replaceFragment(FragmentManager manager, Fragment fragment, @IdRes int containerId) {
        // replace removes the fragments already in the container. The commit takes effect later,
        // not when this returns.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, @IdRes int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * A fragment that is null or not added is left alone.
     */
    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        // The isAdded check means a never-added or already-removed fragment causes no transaction.
        if (fragment != null && fragment.isAdded()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
