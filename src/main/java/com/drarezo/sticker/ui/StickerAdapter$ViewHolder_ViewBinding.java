/*
 * Connects a StickerAdapter.ViewHolder to the image and name views of its item layout, and drops
 * those references on unbind.
 */
package com.drarezo.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.sticker.R;

public class StickerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StickerAdapter.ViewHolder target;

    @UiThread
    public StickerAdapter$ViewHolder_ViewBinding(StickerAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so the layout must
        // contain both views.
        target.stickerImage = Utils.findRequiredViewAsType(source, R.id.sticker_image, "field 'stickerImage'", ImageView.class);
        target.stickerName = Utils.findRequiredViewAsType(source, R.id.sticker_name, "field 'stickerName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StickerAdapter.ViewHolder target = this.target;
        // A second unbind fails here; target is nulled before the fields, so the bindings are
        // cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stickerImage = null;
        target.stickerName = null;
    }
}
