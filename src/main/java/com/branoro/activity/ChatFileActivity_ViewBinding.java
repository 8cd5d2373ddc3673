/*
 * Connects each of ChatFileActivity's twelve bound view fields to the view with the matching id,
 * and clears them again on unbind. The one-argument constructor searches the activity window's
 * decor view, while the two-argument one searches any given root. findRequiredViewAsType throws if
 * the view is absent or has another type, and the quoted field name appears in its message. unbind
 * works once; after that, target is null and a second call throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatFileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are live; unbind uses it as its already-cleared flag.
   */
  private ChatFileActivity target;

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target) {
    // The decor view is the window's root, so every id in the content layout is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatFileActivity_ViewBinding(ChatFileActivity target, View source) {
    this.target = target;

    target.chat_file_image = Utils.findRequiredViewAsType(source, R.id.chat_file_image, "field 'chat_file_image'", ImageView.class);
    target.chat_file_name = Utils.findRequiredViewAsType(source, R.id.chat_file_name, "field 'chat_file_name'", TextView.class);
    target.chat_file_size = Utils.findRequiredViewAsType(source, R.id.chat_file_size, "field 'chat_file_size'", TextView.class);
    target.chat_file_wifi = Utils.findRequiredViewAsType(source, R.id.chat_file_wifi, "field 'chat_file_wifi'", TextView.class);
    target.chat_file_out_of_date = Utils.findRequiredViewAsType(source, R.id.chat_file_out_of_date, "field 'chat_file_out_of_date'", TextView.class);
    target.chat_file_process_layout = Utils.findRequiredViewAsType(source, R.id.chat_file_process_layout, "field 'chat_file_process_layout'", RelativeLayout.class);
    target.chat_file_downloading = Utils.findRequiredViewAsType(source, R.id.chat_file_downloading, "field 'chat_file_downloading'", TextView.class);
    target.chat_file_process = Utils.findRequiredViewAsType(source, R.id.chat_file_process, "field 'chat_file_process'", ProgressBar.class);
    target.chat_file_handle = Utils.findRequiredViewAsType(source, R.id.chat_file_handle, "field 'chat_file_handle'", LinearLayout.class);
    target.chat_file_transfer = Utils.findRequiredViewAsType(source, R.id.chat_file_transfer, "field 'chat_file_transfer'", TextView.class);
    target.chat_file_save = Utils.findRequiredViewAsType(source, R.id.chat_file_save, "field 'chat_file_save'", TextView.class);
    target.chat_file_net_disk = Utils.findRequiredViewAsType(source, R.id.chat_file_net_disk, "field 'chat_file_net_disk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFileActivity target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as released even if a later step fails.
    this.target = null;

    // Any activity code that runs after this point sees null views.
    target.chat_file_image = null;
    target.chat_file_name = null;
    target.chat_file_size = null;
    target.chat_file_wifi = null;
    target.chat_file_out_of_date = null;
    target.chat_file_process_layout = null;
    target.chat_file_downloading = null;
    target.chat_file_process = null;
    target.chat_file_handle = null;
    target.chat_file_transfer = null;
    target.chat_file_save = null;
    target.chat_file_net_disk = null;
  }
}
