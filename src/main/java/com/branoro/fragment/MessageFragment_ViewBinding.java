/*
 * Connects MessageFragment's @BindView fields to views found in a given root view, and clears them
 * again on unbind. The constructor looks up each id and assigns it, casting where the field has a
 * specific widget type. unbind nulls every field and drops the target, so binding and unbinding
 * each happen once per instance.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    // findRequired lookups throw if the id is absent or has the wrong type, and the quoted field
    // name goes into that error. The session_message id comes from the wrap R class, matching its
    // annotation.
    target.session_radioGroup = Utils.findRequiredViewAsType(source, R.id.session_radioGroup, "field 'session_radioGroup'", RadioGroup.class);
    target.session_message = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.session_message, "field 'session_message'", RadioButton.class);
    target.session_telephone = Utils.findRequiredViewAsType(source, R.id.session_telephone, "field 'session_telephone'", RadioButton.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", ImageButton.class);
    target.session_loading = Utils.findRequiredViewAsType(source, R.id.session_loading, "field 'session_loading'", ProgressBar.class);
    target.container_session = Utils.findRequiredView(source, R.id.container_session, "field 'container_session'");
    target.container_telephone = Utils.findRequiredView(source, R.id.container_telephone, "field 'container_telephone'");
    target.tv_msg_only = Utils.findRequiredView(source, R.id.tv_msg_only, "field 'tv_msg_only'");
    target.btn_triangle = Utils.findRequiredView(source, R.id.btn_triangle, "field 'btn_triangle'");
    target.session_title_layout = Utils.findRequiredViewAsType(source, R.id.session_title_layout, "field 'session_title_layout'", RelativeLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references; code that reads them later
    // must handle null.
    target.session_radioGroup = null;
    target.session_message = null;
    target.session_telephone = null;
    target.btn_add = null;
    target.session_loading = null;
    target.container_session = null;
    target.container_telephone = null;
    target.tv_msg_only = null;
    target.btn_triangle = null;
    target.session_title_layout = null;
    target.radioGroup = null;
  }
}
