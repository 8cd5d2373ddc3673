/*
 * Binds twenty-four of ChatActivity's view fields from a view tree and releases them on unbind.
 * The constructor looks up each id in the source view, using the activity's decor view when no
 * source is given. It stores each view straight into the activity's field, so those fields must be
 * accessible from this package. unbind drops the held target and then nulls every bound field, so
 * the activity no longer references the views.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Convenience form that binds against the activity's whole window content instead of a chosen
   * subtree.
   */
  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from source, so every one of
    // these views must exist in the inflated layout. The quoted field name appears in that error.
    target.editInputText = Utils.findRequiredViewAsType(source, R.id.edit_input_text, "field 'editInputText'", EditText.class);
    // Plain findRequiredView returns a View with no cast, so buttonSend and the other fields
    // filled this way are declared as View.
    target.buttonSend = Utils.findRequiredView(source, com.branoro.connect.R.id.button_send, "field 'buttonSend'");
    target.chatTipsLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_tips_layout, "field 'chatTipsLayout'");
    target.chatTipsHeadIv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.chat_tips_head_iv, "field 'chatTipsHeadIv'", ImageView.class);
    target.chatUnreadLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_unread_layout, "field 'chatUnreadLayout'");
    target.chatUnreadTv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.chat_unread_tv, "field 'chatUnreadTv'", TextView.class);
    target.chatNewMsgLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_new_msg_layout, "field 'chatNewMsgLayout'");
    target.chatNewMsgTv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.chat_new_msg_tv, "field 'chatNewMsgTv'", TextView.class);
    // The six toolbar toggles are CheckBoxes. The typed lookup casts each one and throws if the
    // layout declares a different widget for any of them.
    target.btnRecord = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_record, "field 'btnRecord'", CheckBox.class);
    target.btnImage = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_image, "field 'btnImage'", CheckBox.class);
    target.btnCamera = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_camera, "field 'btnCamera'", CheckBox.class);
    target.btnExpression = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_expression, "field 'btnExpression'", CheckBox.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_add, "field 'btnAdd'", CheckBox.class);
    target.btnFile = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_file, "field 'btnFile'", CheckBox.class);
    target.record = Utils.findRequiredView(source, com.branoro.connect.R.id.record, "field 'record'");
    // Ids here come from three R classes (wrap, connect and the base package). Each must still
    // name a view present in the inflated chat layout, or the lookup fails.
    target.image = Utils.findRequiredView(source, com.branoro.R.id.image, "field 'image'");
    target.camera = Utils.findRequiredView(source, R.id.camera, "field 'camera'");
    target.add = Utils.findRequiredView(source, com.branoro.R.id.add, "field 'add'");
    target.emojicons = Utils.findRequiredView(source, com.branoro.connect.R.id.emojicons, "field 'emojicons'");
    target.chatLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_layout, "field 'chatLayout'");
    target.chatRecordLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_record_layout, "field 'chatRecordLayout'");
    target.chatAddLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_add_layout, "field 'chatAddLayout'");
    target.chatFileLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_file_layout, "field 'chatFileLayout'");
    target.chatFavLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_fav_layout, "field 'chatFavLayout'");
  }

  /**
   * Subclasses that override unbind must call super, since this is where the target reference is
   * dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second call throws rather than silently doing nothing, because target is set to null just
    // below before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's hold on the view tree. Any field added to the
    // constructor needs a matching line here, or its view stays referenced after unbind.
    target.editInputText = null;
    target.buttonSend = null;
    target.chatTipsLayout = null;
    target.chatTipsHeadIv = null;
    target.chatUnreadLayout = null;
    target.chatUnreadTv = null;
    target.chatNewMsgLayout = null;
    target.chatNewMsgTv = null;
    target.btnRecord = null;
    target.btnImage = null;
    target.btnCamera = null;
    target.btnExpression = null;
    target.btnAdd = null;
    target.btnFile = null;
    target.record = null;
    target.image = null;
    target.camera = null;
    target.add = null;
    target.emojicons = null;
    target.chatLayout = null;
    target.chatRecordLayout = null;
    target.chatAddLayout = null;
    target.chatFileLayout = null;
    target.chatFavLayout = null;
  }
}
