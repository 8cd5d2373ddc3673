/*
 * Scans the requested permissions of every installed package for the mock-location permission and
 * stops at the first match. The scan runs again on each call, with nothing cached, through one
 * shared instance.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Tells whether an app that fakes the location (one asking for ACCESS_MOCK_LOCATION) is installed.
 */
public class VirtualApkCheckUtil {
    private static final String MOCK_LOCATION = "android.permission.ACCESS_MOCK_LOCATION";
    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();

    public static VirtualApkCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean isOpenVirtualApp(Context context) {
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            // The app itself is skipped, so its own manifest cannot make the answer true; a
            // package that requests no permissions has a null array.
            if (info.requestedPermissions == null || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            for (String permission : info.requestedPermissions) {
                if (MOCK_LOCATION.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }
}
