package com.branoro.commonui.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.branoro.commonui.R;

public class DialogUtil {

    /**
     * Shows and returns a loading dialog (a spinner).
     */
    public static Dialog showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_common_loading_dialog);
        dialog.show();
        return dialog;
    }

    /**
     * A dialog with the download progress of a new version (its RadialProgressWidget is
     * R.id.radial_view); returned unshown.
     */
    public static Dialog showRadialProgressDialog(Activity activity, String version) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_common_radial_progress_dialog);
        ((TextView) dialog.findViewById(R.id.radial_version)).setText(activity.getString(R.string.common_downloading_version, version));
        return dialog;
    }
}
