package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.MideaGridView;

/**
 * Binds the four views by id. A missing view or a wrong view type fails during binding rather than
 * later.
 */
public class MessageReadStateActivity_ViewBinding implements Unbinder {
  private MessageReadStateActivity target;

  @UiThread
  public MessageReadStateActivity_ViewBinding(MessageReadStateActivity target) {
    // Without an explicit root, views are looked up under the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageReadStateActivity_ViewBinding(MessageReadStateActivity target, View source) {
    this.target = target;

    target.unReadGrid = Utils.findRequiredViewAsType(source, R.id.unread_grid, "field 'unReadGrid'", MideaGridView.class);
    target.readGrid = Utils.findRequiredViewAsType(source, R.id.read_grid, "field 'readGrid'", MideaGridView.class);
    target.unReadHeader = Utils.findRequiredViewAsType(source, R.id.unread_header, "field 'unReadHeader'", TextView.class);
    target.readedHeader = Utils.findRequiredViewAsType(source, R.id.readed_header, "field 'readedHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageReadStateActivity target = this.target;
    // Unbind may be called only once; the target reference is cleared first so that a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields so the activity no longer holds the views after unbinding.
    target.unReadGrid = null;
    target.readGrid = null;
    target.unReadHeader = null;
    target.readedHeader = null;
  }
}
