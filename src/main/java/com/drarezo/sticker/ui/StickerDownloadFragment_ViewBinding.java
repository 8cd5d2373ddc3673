/*
 * ButterKnife view binding for StickerDownloadFragment: the constructor finds the icon, text1 and
 * progress views in the inflated root and assigns them to the fragment's fields, failing if one is
 * missing or has the wrong type. unbind nulls those fields.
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

public class StickerDownloadFragment_ViewBinding implements Unbinder {
  private StickerDownloadFragment target;

  @UiThread
  public StickerDownloadFragment_ViewBinding(StickerDownloadFragment target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.packageName = Utils.findRequiredViewAsType(source, R.id.text1, "field 'packageName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", StickerProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerDownloadFragment target = this.target;
    // unbind works only once; a second call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.packageName = null;
    target.progressBar = null;
  }
}
