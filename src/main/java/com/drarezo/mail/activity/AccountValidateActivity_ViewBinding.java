/*
 * Finds each view the account validation screen needs under a root view and stores it in the
 * matching field of the activity, then clears those fields again on unbind. Construction binds
 * once. unbind may then be called only once, because it throws as soon as the target reference has
 * already been cleared.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.mail.R;

public class AccountValidateActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks the bindings as cleared.
   */
  private AccountValidateActivity target;

  @UiThread
  public AccountValidateActivity_ViewBinding(AccountValidateActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountValidateActivity_ViewBinding(AccountValidateActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is not found or, for the typed form, the view has
    // another class; the quoted field name goes into that error message.
    target.mailUsername = Utils.findRequiredViewAsType(source, R.id.mail_username, "field 'mailUsername'", EditText.class);
    target.mailPassword = Utils.findRequiredViewAsType(source, R.id.mail_password, "field 'mailPassword'", EditText.class);
    target.mailReceiveServer = Utils.findRequiredViewAsType(source, R.id.mail_receive_server, "field 'mailReceiveServer'", EditText.class);
    target.mailReceivePort = Utils.findRequiredViewAsType(source, R.id.mail_receive_port, "field 'mailReceivePort'", EditText.class);
    target.incomingSecurityType = Utils.findRequiredViewAsType(source, R.id.incoming_security_type, "field 'incomingSecurityType'", TextView.class);
    target.mailSendServer = Utils.findRequiredViewAsType(source, R.id.mail_send_server, "field 'mailSendServer'", EditText.class);
    target.mailSendPort = Utils.findRequiredViewAsType(source, R.id.mail_send_port, "field 'mailSendPort'", EditText.class);
    target.outgoingSecurityType = Utils.findRequiredViewAsType(source, R.id.outgoing_security_type, "field 'outgoingSecurityType'", TextView.class);
    target.configLayout = Utils.findRequiredViewAsType(source, R.id.config_layout, "field 'configLayout'", ScrollView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    // No class is requested here, so the field receives the view as a plain View.
    target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mailAddress = Utils.findRequiredViewAsType(source, R.id.mail_address, "field 'mailAddress'", EditText.class);
  }

  /**
   * Marked so that any subclass override must also call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads into a local and clears the field first, so a second call finds null and throws
    // instead of clearing the fields again.
    AccountValidateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be released even if the activity object itself
    // stays reachable.
    target.mailUsername = null;
    target.mailPassword = null;
    target.mailReceiveServer = null;
    target.mailReceivePort = null;
    target.incomingSecurityType = null;
    target.mailSendServer = null;
    target.mailSendPort = null;
    target.outgoingSecurityType = null;
    target.configLayout = null;
    target.tips = null;
    target.loadingLayout = null;
    target.toolbar = null;
    target.mailAddress = null;
  }
}
