/*
 * Handles link clicks for one activity. The link movement method posts them as events: web URLs
 * open in the web screen, email addresses show a one-item dialog for sending mail, and phone
 * numbers show call and copy actions. register and unregister must be paired around the activity's
 * lifecycle. Handlers run on the main thread and ignore clicks while the window lacks focus.
 */
package com.branoro.bean;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.MideaLinkMovementMethod;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.MailUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkBean {

    private FragmentActivity context;

    private LinkBean(FragmentActivity context) {
        this.context = context;
    }

    /**
     * Only creates the handler; no events arrive until register is called.
     */
    public static LinkBean newInstance(@NonNull FragmentActivity context) {
        return new LinkBean(context);
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MideaLinkMovementMethod.OnWebLinkClickEvent event) {
        if (!context.hasWindowFocus())//如果窗口没有焦点，说明非正常点击
            return;
        WebHelper.intent(context).url(event.getUrl()).from(From.WEB).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MideaLinkMovementMethod.OnEmailClickEvent event) {
        if (!context.hasWindowFocus())//如果窗口没有焦点，说明非正常点击
            return;

        // Users without email access get no dialog at all.
        if (!UserAppAccessBean.getInstance().hasEmailAccess()) {
            return;
        }

        final CharSequence[] items = {context.getString(R.string.send_with_misson_mail)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list has a single item, so only index 0 is handled. It needs a logged-in
                // user; otherwise a toast reports the error.
                if (which == 0) {
                    if (MapSDK.getCurrentUser() != null) {
                        MailUtil.sendMail(context, event.getEmail(), event.getEmail());
                    } else {
                        ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
                    }
                }
            }
        });
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MideaLinkMovementMethod.OnPhoneClickEvent event) {
        if (!context.hasWindowFocus())//如果窗口没有焦点，说明非正常点击
            return;
        // The actions are shown in this order: local call, then copy number.
        List<Integer> actionIds = new ArrayList<>();
        actionIds.add(R.string.number_action_local_call);
        actionIds.add(R.string.number_action_copy_number);
        SystemBean.getInstance().showCall(context, event.getPhone(), null, actionIds);
    }
}
