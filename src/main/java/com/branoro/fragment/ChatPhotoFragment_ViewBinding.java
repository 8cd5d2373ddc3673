/*
 * Assigns the five views ChatPhotoFragment needs from its inflated layout, and later clears them.
 * The constructor looks up each id in source through Utils, which fails if a view is absent or has
 * the wrong type. unbind sets those same fields to null. After one unbind the held target is null,
 * so a second call throws IllegalStateException.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatPhotoFragment_ViewBinding implements Unbinder {
    /**
     * Set until unbind, which nulls it to mark the bindings as cleared.
     */
    private ChatPhotoFragment target;

    @UiThread
    public ChatPhotoFragment_ViewBinding(ChatPhotoFragment target, View source) {
        this.target = target;

        target.photo_recycler_view = Utils.findRequiredViewAsType(source, R.id.photo_recycler_view, "field 'photo_recycler_view'", RecyclerView.class);
        target.no_pictures = Utils.findRequiredViewAsType(source, R.id.no_pictures, "field 'no_pictures'", TextView.class);
        // The checkbox id comes from com.branoro.R, and the rest come from com.branoro.connect.R.
        target.checkbox = Utils.findRequiredViewAsType(source, com.branoro.R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.send_photo = Utils.findRequiredViewAsType(source, R.id.send_photo, "field 'send_photo'", Button.class);
        target.open_gallery = Utils.findRequiredViewAsType(source, R.id.open_gallery, "field 'open_gallery'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatPhotoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These are the same five fields bound in the constructor.
        target.photo_recycler_view = null;
        target.no_pictures = null;
        target.checkbox = null;
        target.send_photo = null;
        target.open_gallery = null;
    }
}
