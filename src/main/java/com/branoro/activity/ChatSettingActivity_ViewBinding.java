/*
 * Looks up each view that ChatSettingActivity needs from one root view and stores it in the
 * activity's fields as soon as the binding is constructed. It also attaches one click listener,
 * which forwards taps on the no-rec-mode row to the activity's selectRecMode. unbind reverses this
 * by clearing every field and detaching that listener. The binding must be built after the
 * activity's layout is in place, and unbind may run only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.HorizontalListView;
import com.branoro.widget.MideaScrollView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  private ChatSettingActivity target;

  /**
   * Keeps the row that owns the click listener, so that unbind can remove the listener after the
   * activity's fields are already cleared.
   */
  private View view7f090865;

  @UiThread
  public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
    // Searches from the window's decor view, so the content view must already be set; otherwise
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view has a different type, and the
    // quoted description names the field in that error. A layout missing any of these views
    // therefore fails here, at bind time, rather than later with a null field.
    target.text_chat_setting_type = Utils.findRequiredViewAsType(source, R.id.text_chat_setting_type, "field 'text_chat_setting_type'", TextView.class);
    target.text_chat_setting_member = Utils.findRequiredViewAsType(source, R.id.text_chat_setting_member, "field 'text_chat_setting_member'", TextView.class);
    target.group_destroy = Utils.findRequiredViewAsType(source, R.id.group_destroy, "field 'group_destroy'", Button.class);
    target.group_quit = Utils.findRequiredViewAsType(source, R.id.group_quit, "field 'group_quit'", Button.class);
    // The id comes from the com.branoro resources, not com.branoro.connect, so it must exist in that
    // package's R to resolve.
    target.listView = Utils.findRequiredViewAsType(source, com.branoro.R.id.listView, "field 'listView'", HorizontalListView.class);
    // Plain findRequiredView returns an untyped View, so no class check is made for rows that are
    // only clicked or shown and hidden.
    target.view_chat_setting_name = Utils.findRequiredView(source, R.id.view_chat_setting_name, "field 'view_chat_setting_name'");
    target.chat_setting_name = Utils.findRequiredViewAsType(source, R.id.chat_setting_name, "field 'chat_setting_name'", TextView.class);
    target.text_chat_setting_name = Utils.findRequiredViewAsType(source, R.id.text_chat_setting_name, "field 'text_chat_setting_name'", TextView.class);
    // The id comes from com.branoro.wrap resources, as does tv_rec_mode below.
    target.chat_add = Utils.findRequiredView(source, com.branoro.wrap.R.id.chat_add, "field 'chat_add'");
    target.switch_chat_setting_no_disturb = Utils.findRequiredViewAsType(source, R.id.switch_chat_setting_no_disturb, "field 'switch_chat_setting_no_disturb'", CheckBox.class);
    target.to_change_icon = Utils.findRequiredView(source, R.id.to_change_icon, "field 'to_change_icon'");
    target.view_chat_setting_qr = Utils.findRequiredView(source, R.id.view_chat_setting_qr, "field 'view_chat_setting_qr'");
    target.chat_setting_member = Utils.findRequiredView(source, R.id.chat_setting_member, "field 'chat_setting_member'");
    target.view_chat_setting_no_disturb = Utils.findRequiredView(source, R.id.view_chat_setting_no_disturb, "field 'view_chat_setting_no_disturb'");
    target.view_invite_new_members = Utils.findRequiredView(source, R.id.view_invite_new_members, "field 'view_invite_new_members'");
    target.view_transfer_management = Utils.findRequiredView(source, R.id.view_transfer_management, "field 'view_transfer_management'");
    target.chat_setting_permissions = Utils.findRequiredView(source, R.id.chat_setting_permissions, "field 'chat_setting_permissions'");
    target.view_stick_top = Utils.findRequiredView(source, R.id.view_stick_top, "field 'view_stick_top'");
    target.view_chat_setting_top = Utils.findRequiredView(source, R.id.view_chat_setting_top, "field 'view_chat_setting_top'");
    target.view_cooperation_circle = Utils.findRequiredView(source, R.id.view_cooperation_circle, "field 'view_cooperation_circle'");
    target.text_chat_setting_permissions = Utils.findRequiredViewAsType(source, R.id.text_chat_setting_permissions, "field 'text_chat_setting_permissions'", TextView.class);
    target.invite_rule_note = Utils.findRequiredViewAsType(source, R.id.invite_rule_note, "field 'invite_rule_note'", TextView.class);
    target.check_stick_top = Utils.findRequiredViewAsType(source, R.id.check_stick_top, "field 'check_stick_top'", CheckBox.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    target.scroll_layout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scroll_layout'", MideaScrollView.class);
    target.view_history_image = Utils.findRequiredView(source, R.id.view_history_image, "field 'view_history_image'");
    target.view_history_file = Utils.findRequiredView(source, R.id.view_history_file, "field 'view_history_file'");
    target.view_check_chat_record = Utils.findRequiredView(source, R.id.view_check_chat_record, "field 'view_check_chat_record'");
    target.img_back = Utils.findRequiredView(source, R.id.img_back, "field 'img_back'");
    target.view_chat_setting_clear = Utils.findRequiredView(source, R.id.view_chat_setting_clear, "field 'view_chat_setting_clear'");
    target.view_group_announcement = Utils.findRequiredView(source, R.id.view_group_announcement, "field 'view_group_announcement'");
    // One lookup serves both the field and the listener, which is why the error text names both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.view_chat_setting_no_rec_mode, "field 'view_chat_setting_no_rec_mode' and method 'selectRecMode'");
    target.view_chat_setting_no_rec_mode = view;
    // Saving the view here is what allows unbind to reach the listener; the activity's field is
    // nulled before the listener is removed.
    view7f090865 = view;
    // The debouncing listener ignores repeat clicks until the main thread re-enables it, so a
    // rapid double tap calls selectRecMode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The enter and exit calls bracket the handler, so the monitoring agent times the
        // selectRecMode call as one click action.
        NBSActionInstrumentation.onClickEventEnter(clickedView, this);
        target.selectRecMode();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.view_team_header = Utils.findRequiredView(source, R.id.view_team_header, "field 'view_team_header'");
    target.img_group_head = Utils.findRequiredViewAsType(source, R.id.img_group_head, "field 'img_group_head'", ImageView.class);
    target.img_modify_group_head = Utils.findRequiredView(source, R.id.img_modify_group_head, "field 'img_modify_group_head'");
    target.rl_left_back = Utils.findRequiredView(source, R.id.rl_left_back, "field 'rl_left_back'");
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", TextView.class);
    target.tv_rec_mode = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.tv_rec_mode, "field 'tv_rec_mode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSettingActivity target = this.target;
    // A second unbind fails here instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first, so any later call is caught by the check
    // above.
    this.target = null;

    // Nulling the fields stops the activity from holding views after it is unbound.
    target.text_chat_setting_type = null;
    target.text_chat_setting_member = null;
    target.group_destroy = null;
    target.group_quit = null;
    target.listView = null;
    target.view_chat_setting_name = null;
    target.chat_setting_name = null;
    target.text_chat_setting_name = null;
    target.chat_add = null;
    target.switch_chat_setting_no_disturb = null;
    target.to_change_icon = null;
    target.view_chat_setting_qr = null;
    target.chat_setting_member = null;
    target.view_chat_setting_no_disturb = null;
    target.view_invite_new_members = null;
    target.view_transfer_management = null;
    target.chat_setting_permissions = null;
    target.view_stick_top = null;
    target.view_chat_setting_top = null;
    target.view_cooperation_circle = null;
    target.text_chat_setting_permissions = null;
    target.invite_rule_note = null;
    target.check_stick_top = null;
    target.group_name = null;
    target.scroll_layout = null;
    target.view_history_image = null;
    target.view_history_file = null;
    target.view_check_chat_record = null;
    target.img_back = null;
    target.view_chat_setting_clear = null;
    target.view_group_announcement = null;
    target.view_chat_setting_no_rec_mode = null;
    target.view_team_header = null;
    target.img_group_head = null;
    target.img_modify_group_head = null;
    target.rl_left_back = null;
    target.rl_title = null;
    target.tv_rec_mode = null;

    // The anonymous listener captures the activity, so leaving it attached would keep the activity
    // reachable through the view.
    view7f090865.setOnClickListener(null);
    view7f090865 = null;
  }
}
