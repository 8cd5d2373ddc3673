/*
 * Connects the annotated fields and click handler of GroupMessageAssistantActivity to its views
 * and string resources, and clears them again. The constructor looks up each required view by id,
 * and the lookup throws with the field name if a view is absent. It also installs a debounced
 * click listener that calls clickCreateGroupMessage between tracing enter and exit hooks. unbind
 * may run only once, since a second call throws.
 */
package com.branoro.assistant.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.assistant.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GroupMessageAssistantActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private GroupMessageAssistantActivity target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View create_group_message;

  @UiThread
  public GroupMessageAssistantActivity_ViewBinding(GroupMessageAssistantActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMessageAssistantActivity_ViewBinding(final GroupMessageAssistantActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.create_group_message, "field 'create_group_message' and method 'clickCreateGroupMessage'");
    target.create_group_message = view;
    create_group_message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickCreateGroupMessage();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshListView.class);
    target.layout_assistant_container = Utils.findRequiredView(source, R.id.layout_assistant_container, "field 'layout_assistant_container'");

    // The two strings are read from the context resources of the source view.
    Resources res = source.getContext().getResources();
    target.group_send_assistant = res.getString(R.string.group_send_assistant);
    target.group_assistant_no_more_data = res.getString(R.string.group_assistant_no_more_data);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMessageAssistantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.create_group_message = null;
    target.pull_to_refresh = null;
    target.layout_assistant_container = null;

    // Removes the listener so the view no longer calls into the unbound activity.
    create_group_message.setOnClickListener(null);
    create_group_message = null;
  }
}
