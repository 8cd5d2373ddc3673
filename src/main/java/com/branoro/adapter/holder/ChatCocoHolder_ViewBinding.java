/*
 * Assigns ChatCocoHolder's three view fields as required views when constructed and clears them in
 * unbind; a missing view throws instead of leaving a null.
 */
package com.branoro.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

public class ChatCocoHolder_ViewBinding implements Unbinder {
  private ChatCocoHolder target;

  @UiThread
  public ChatCocoHolder_ViewBinding(ChatCocoHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.summary, "field 'summary'", TextView.class);
    // Looked up as a plain View, so coco_layout accepts any view type, while title and summary
    // must be TextViews.
    target.coco_layout = Utils.findRequiredView(source, com.branoro.connect.R.id.coco_layout, "field 'coco_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatCocoHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.summary = null;
    target.coco_layout = null;
  }
}
