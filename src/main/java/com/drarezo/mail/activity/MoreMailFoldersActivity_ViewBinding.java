package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

/** Binds the toolbar and the folder tree of a MoreMailFoldersActivity. */
public class MoreMailFoldersActivity_ViewBinding implements Unbinder {
  private MoreMailFoldersActivity target;

  @UiThread
  public MoreMailFoldersActivity_ViewBinding(MoreMailFoldersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreMailFoldersActivity_ViewBinding(MoreMailFoldersActivity target, View source) {
    this.target = target;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycleView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreMailFoldersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.toolbar = null;
  }
}
