/*
 * Binds the views of one NewOrganizationAdapter row into its ViewHolder fields and clears them
 * again. The constructor looks each view up in the row's root view. The name, checkbox and icon
 * views must be present. The subtitle and star icon are optional, and the right-hand layout is
 * fetched with a plain lookup, so those three may end up null.
 */
package com.branoro.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class NewOrganizationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewOrganizationAdapter.ViewHolder target;

  @UiThread
  public NewOrganizationAdapter$ViewHolder_ViewBinding(NewOrganizationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, com.branoro.R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // A plain findViewById rather than a required lookup, so a layout without this id leaves
    // rightLayout null instead of throwing.
    target.rightLayout = source.findViewById(com.branoro.connect.R.id.view_ic_organization);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'icon'", ImageView.class);
    target.subtitle = Utils.findOptionalViewAsType(source, com.branoro.connect.R.id.subtitle_tv, "field 'subtitle'", TextView.class);
    target.starIcon = Utils.findOptionalViewAsType(source, com.branoro.connect.R.id.img_org_star, "field 'starIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrganizationAdapter.ViewHolder target = this.target;
    // Because target is cleared first, a second call to unbind throws here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.checkbox = null;
    target.rightLayout = null;
    target.icon = null;
    target.subtitle = null;
    target.starIcon = null;
  }
}
