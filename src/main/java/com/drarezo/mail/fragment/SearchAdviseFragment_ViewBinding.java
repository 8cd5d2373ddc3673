/*
 * Butter Knife binding for SearchAdviseFragment. It finds the unread, flagged and attachment views
 * by id and gives each one a debouncing click listener that calls the matching fragment method,
 * placed between NBS enter and exit calls. The three views are kept in fields so that unbind can
 * detach their listeners. Unbind clears the target first and throws if it is called a second time.
 */
package com.drarezo.mail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.mail.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SearchAdviseFragment_ViewBinding implements Unbinder {
  private SearchAdviseFragment target;

  private View unreadView;
  private View flaggedView;
  private View attachmentView;

  @UiThread
  public SearchAdviseFragment_ViewBinding(final SearchAdviseFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.unread, "method 'clickUnread'");
    unreadView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
    // clickUnread only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The enter and exit calls surround the fragment callback, so the recorded click event
        // covers the listener's work.
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickUnread();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.flagged, "method 'clickFlagged'");
    flaggedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickFlagged();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.attachment, "method 'clickAttachment'");
    attachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickAttachment();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Setting each listener to null drops the anonymous classes, and with them their hold on the
    // fragment.
    unreadView.setOnClickListener(null);
    unreadView = null;
    flaggedView.setOnClickListener(null);
    flaggedView = null;
    attachmentView.setOnClickListener(null);
    attachmentView = null;
  }
}
