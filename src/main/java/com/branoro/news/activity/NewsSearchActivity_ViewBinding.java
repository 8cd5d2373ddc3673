/*
 * Wires a NewsSearchActivity to its layout. The constructor looks up four views by id and stores
 * them in the activity's fields. It attaches a debounced click listener to the cancel button that
 * calls clickCancel, and reads two strings from resources into message1 and message2. Each lookup
 * throws if the id is absent under source or the view has another type, so a layout missing any of
 * these views fails while binding. unbind must follow construction and may run only once; it nulls
 * the view fields and detaches the listener.
 */
package com.branoro.news.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.news.R;
import com.branoro.news.widget.DrawableEditText;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NewsSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private NewsSearchActivity target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View cancelBtView;

  @UiThread
  public NewsSearchActivity_ViewBinding(NewsSearchActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsSearchActivity_ViewBinding(final NewsSearchActivity target, View source) {
    this.target = target;

    View view;
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", DrawableEditText.class);
    target.lv_search = Utils.findRequiredViewAsType(source, R.id.lv_search, "field 'lv_search'", PullToRefreshListView.class);
    target.delete_ib = Utils.findRequiredViewAsType(source, R.id.delete_ib, "field 'delete_ib'", ImageButton.class);
    target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'clickCancel'");
    cancelBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        NBSActionInstrumentation.onClickEventEnter(clickedView, this);
        target.clickCancel();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // message1 and message2 are plain strings, so unbind leaves them set.
    Resources res = source.getContext().getResources();
    target.message1 = res.getString(R.string.message1);
    target.message2 = res.getString(R.string.message2);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_et = null;
    target.lv_search = null;
    target.delete_ib = null;
    target.emptyLayout = null;

    cancelBtView.setOnClickListener(null);
    cancelBtView = null;
  }
}
