/*
 * Assigns each view field of CallRecordHolder in its constructor and clears them again in unbind,
 * as the binding class that ButterKnife.bind uses for that holder. Every field is looked up as a
 * required view, so a missing view or a view of the wrong type throws at bind time instead of
 * leaving a null.
 */
package com.branoro.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class CallRecordHolder_ViewBinding implements Unbinder {
  private CallRecordHolder target;

  @UiThread
  public CallRecordHolder_ViewBinding(CallRecordHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message thrown when the id is absent from
    // source or has the wrong type.
    target.call_relayout = Utils.findRequiredViewAsType(source, R.id.call_relayout, "field 'call_relayout'", RelativeLayout.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.name, "field 'name'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.call_state = Utils.findRequiredViewAsType(source, R.id.call_state, "field 'call_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallRecordHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw here instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references releases the holder's hold on its views; any of these fields reads
    // as null after unbinding.
    target.call_relayout = null;
    target.head = null;
    target.name = null;
    target.state = null;
    target.datetime = null;
    target.call_state = null;
  }
}
