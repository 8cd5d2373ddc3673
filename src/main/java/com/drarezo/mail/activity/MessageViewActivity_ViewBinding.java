/*
 * Binds the header, action, calendar and attachment-list views of MessageViewActivity by id. It
 * also attaches click handlers to the hide, more, flag, reply, reply-all and forward views, each
 * calling the matching activity method. Those six clickable views are kept in private fields so
 * unbind can remove their listeners after nulling every bound field. unbind may run only once per
 * instance; a second call throws.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.mail.R;
import com.drarezo.mail.view.MultiAddressLayout;
import com.drarezo.mail.view.NonLockingScrollView;
import com.drarezo.mail.view.OptionLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MessageViewActivity_ViewBinding implements Unbinder {
  private MessageViewActivity target;

  @UiThread
  public MessageViewActivity_ViewBinding(MessageViewActivity target) {
    // Searches from the window's decor view, so setContentView must already have run, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageViewActivity_ViewBinding(MessageViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given type,
    // naming the field so a layout mismatch shows up at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.stateFlagged = Utils.findRequiredViewAsType(source, R.id.state_flagged, "field 'stateFlagged'", ImageView.class);
    target.senderAddress = Utils.findRequiredViewAsType(source, R.id.sender_address, "field 'senderAddress'", MultiAddressLayout.class);
    // One local variable is reused for each clickable view in turn: found, cast into its field,
    // saved in its private View field, then given a listener.
    View view;
    // The lookup and the cast are done as separate steps because the uncast View is needed for the
    // listener and for unbind, while the field needs the typed view. The description string names
    // both the field and the method, for use in error messages.
    view = Utils.findRequiredView(source, R.id.action_hide, "field 'actionHide' and method 'hideDetailHeader'");
    target.actionHide = Utils.castView(view, R.id.action_hide, "field 'actionHide'", TextView.class);
    // Saved so unbind can later clear this listener; without it the click handler would keep a
    // reference to the activity.
    actionHideView = view;
    // DebouncingOnClickListener ignores a quick repeat click, so a double tap calls
    // hideDetailHeader once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity method is bracketed by click-enter and click-exit tracing calls; the same
        // pattern repeats for every action below.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.hideDetailHeader();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.receiverAddress = Utils.findRequiredViewAsType(source, R.id.receiver_address, "field 'receiverAddress'", MultiAddressLayout.class);
    target.ccAddress = Utils.findRequiredViewAsType(source, R.id.cc_address, "field 'ccAddress'", MultiAddressLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'attachment'", TextView.class);
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    // The more button is bound the same way as hide and calls showDetailHeader; together the two
    // switch between the short and the detailed header.
    view = Utils.findRequiredView(source, R.id.action_more, "field 'actionMore' and method 'showDetailHeader'");
    target.actionMore = Utils.castView(view, R.id.action_more, "field 'actionMore'", TextView.class);
    actionMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.showDetailHeader();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.labelCopy = Utils.findRequiredViewAsType(source, R.id.label_copy, "field 'labelCopy'", TextView.class);
    // simpleHeader, detailHeader and line are bound as plain Views, with no type check beyond
    // being present.
    target.simpleHeader = Utils.findRequiredView(source, R.id.simple_header, "field 'simpleHeader'");
    target.detailHeader = Utils.findRequiredView(source, R.id.detail_header, "field 'detailHeader'");
    target.container = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'container'", LinearLayout.class);
    // Flag, reply, reply-all and forward are OptionLayout views, cast the same way and each wired
    // to its own activity method.
    view = Utils.findRequiredView(source, R.id.action_flag, "field 'actionFlag' and method 'clickFlagButton'");
    target.actionFlag = Utils.castView(view, R.id.action_flag, "field 'actionFlag'", OptionLayout.class);
    actionFlagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickFlagButton();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_reply, "field 'actionReply' and method 'clickReplyButton'");
    target.actionReply = Utils.castView(view, R.id.action_reply, "field 'actionReply'", OptionLayout.class);
    actionReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickReplyButton();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_reply_all, "field 'actionReplyAll' and method 'clickReplyAllButton'");
    target.actionReplyAll = Utils.castView(view, R.id.action_reply_all, "field 'actionReplyAll'", OptionLayout.class);
    actionReplyAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickReplyAllButton();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_forward, "field 'actionForward' and method 'clickForward'");
    target.actionForward = Utils.castView(view, R.id.action_forward, "field 'actionForward'", OptionLayout.class);
    actionForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickForward();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The remaining fields hold the scroll container, the coordinator root, the calendar
    // invitation views and the attachment list; none of them gets a listener here.
    target.nonLockingScrollView = Utils.findRequiredViewAsType(source, R.id.non_lock_sv, "field 'nonLockingScrollView'", NonLockingScrollView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.calendarTitleTv = Utils.findRequiredViewAsType(source, R.id.calendar_title_tv, "field 'calendarTitleTv'", TextView.class);
    target.calendarStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'calendarStartTimeTv'", TextView.class);
    target.calendarDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'calendarDateTv'", TextView.class);
    target.calendarEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'calendarEndTimeTv'", TextView.class);
    target.calendarTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'calendarTimeTv'", TextView.class);
    target.calendarAddressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'calendarAddressTv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.calendarAcceptTv = Utils.findRequiredViewAsType(source, R.id.accept_tv, "field 'calendarAcceptTv'", TextView.class);
    target.calendarUnSureTv = Utils.findRequiredViewAsType(source, R.id.un_sure_tv, "field 'calendarUnSureTv'", TextView.class);
    target.calendarRejectTv = Utils.findRequiredViewAsType(source, R.id.reject_tv, "field 'calendarRejectTv'", TextView.class);
    target.requestMethod = Utils.findRequiredViewAsType(source, R.id.request_method, "field 'requestMethod'", LinearLayout.class);
    target.calendarReplyTv = Utils.findRequiredViewAsType(source, R.id.reply_tv, "field 'calendarReplyTv'", TextView.class);
    target.calendarContent = Utils.findRequiredViewAsType(source, R.id.calendar_content_lin, "field 'calendarContent'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageViewActivity target = this.target;
    // The first unbind takes the target and sets the field to null, so a second call fails fast
    // instead of working on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field lets the activity's views be released even while the activity
    // object itself is still referenced.
    target.toolbar = null;
    target.appbar = null;
    target.stateFlagged = null;
    target.senderAddress = null;
    target.actionHide = null;
    target.receiverAddress = null;
    target.ccAddress = null;
    target.date = null;
    target.attachment = null;
    target.sender = null;
    target.receiver = null;
    target.actionMore = null;
    target.title = null;
    target.labelCopy = null;
    target.simpleHeader = null;
    target.detailHeader = null;
    target.container = null;
    target.actionFlag = null;
    target.actionReply = null;
    target.actionReplyAll = null;
    target.actionForward = null;
    target.nonLockingScrollView = null;
    target.coordinatorLayout = null;
    target.calendarTitleTv = null;
    target.calendarStartTimeTv = null;
    target.calendarDateTv = null;
    target.calendarEndTimeTv = null;
    target.calendarTimeTv = null;
    target.calendarAddressTv = null;
    target.line = null;
    target.calendarAcceptTv = null;
    target.calendarUnSureTv = null;
    target.calendarRejectTv = null;
    target.requestMethod = null;
    target.calendarReplyTv = null;
    target.calendarContent = null;
    target.recyclerView = null;

    // Listeners are removed before the saved views are dropped, so the detached handlers can no
    // longer call into the activity.
    actionHideView.setOnClickListener(null);
    actionHideView = null;
    actionMoreView.setOnClickListener(null);
    actionMoreView = null;
    actionFlagView.setOnClickListener(null);
    actionFlagView = null;
    actionReplyView.setOnClickListener(null);
    actionReplyView = null;
    actionReplyAllView.setOnClickListener(null);
    actionReplyAllView = null;
    actionForwardView.setOnClickListener(null);
    actionForwardView = null;
  }

  /**
   * Clickable views saved during binding; they are non-null only between the constructor and
   * unbind.
   */
  private View actionHideView;
  private View actionMoreView;
  private View actionFlagView;
  private View actionReplyView;
  private View actionReplyAllView;
  private View actionForwardView;
}
