/*
 * Binds and releases the three views of an address row holder for ButterKnife: the constructor
 * looks each view up by id in the row and stores it in the holder's fields, and unbind clears them
 * again.
 */
package com.drarezo.mail.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.mail.R;
import com.drarezo.mail.view.AlphabetImageView;

public class AddressListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressListAdapter.ViewHolder target;

  @UiThread
  public AddressListAdapter$ViewHolder_ViewBinding(AddressListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Required lookups fail at once if the view is absent or of another type, rather than leaving
    // the field null.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", AlphabetImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.address = null;
  }
}
