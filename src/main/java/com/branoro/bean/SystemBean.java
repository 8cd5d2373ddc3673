/*
 * Phone-related helpers kept in one lazily created object that holds the application context. It
 * fetches an image as a Drawable, shows action sheets for calling or messaging a number, starts
 * SMS and dialer intents, copies text to the clipboard and clears WebView cookies. The three
 * showCall overloads all end in the five-argument version. That version drops actions the user
 * lacks meixin phone access for, turns the rest into button titles and, in its listener, maps the
 * clicked button back to its action id. Activities are started from the application context, so
 * every intent it launches sets FLAG_ACTIVITY_NEW_TASK.
 */
package com.branoro.bean;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.branoro.ConnectApplication;
import com.branoro.connect.R;
import com.branoro.events.VcardContactEvent;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ArrayUtil;
import com.branoro.widget.ActionSheet;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能 手机操作相关
 */
public class SystemBean {

    /**
     * Application context used for toasts, resources, system services and starting activities; it
     * is not tied to any activity's lifetime.
     */
    private Context context;
    private SystemBean(Context context) {
        this.context = context;
    }

    private static SystemBean instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SystemBean getInstance() {
        if (instance == null) {
            instance = new SystemBean(ConnectApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Opens the URL and decodes the stream into a Drawable on the calling thread. Any exception,
     * including a malformed URL, a network error or the platform rejecting network access on the
     * main thread, is printed and yields null.
     */
    public Drawable downloadUrl(String serverUrl) {
        try {
            InputStream is = new URL(serverUrl).openStream();
            return Drawable.createFromStream(is, "image.jpg");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collects the non-empty numbers in a fixed order, phone first and then telephone, so the
     * sheet index matches the tels position. For example, an empty phone and a telephone of "123"
     * give a single button, "123". Nothing happens when fragment is null.
     */
    public void goToCall(FragmentActivity fragment, String phone, String telephone) {
        if (fragment != null) {
            final List<String> tels = new ArrayList<>();
            if (!TextUtils.isEmpty(phone)) {
                tels.add(phone);
            }
            if (!TextUtils.isEmpty(telephone)) {
                tels.add(telephone);
            }
            // With neither number present, the method shows a toast and opens no sheet.
            if (tels.size() == 0) {
                Toast.makeText(context, R.string.tips_phone_null, Toast.LENGTH_SHORT).show();
                return;
            }
            String[] call = new String[tels.size()];
            for (int i = 0; i < tels.size(); i++) {
                call[i] = tels.get(i) ;
            }
            // Icons are paired with buttons by position: the first button gets cell_phone and the
            // second gets home_call.
            ArrayList<Integer> resDrawable = new ArrayList<>();
            resDrawable.add(R.drawable.cell_phone);
            resDrawable.add(R.drawable.home_call);
            ActionSheet.createBuilder(context, fragment.getSupportFragmentManager())
                    .setCancelButtonTitle(com.branoro.course.R.string.cancel) // String or Resource id.
                    .setOtherButtonTitles(call)// String or Resource id.
                    .setOtherButtonDrawables(resDrawable)
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                    // The index is the button's position in tels, so it picks the number that was
                    // shown on that button.
                    AppUtil.doCallAction(tels.get(index),context);
                }
            }).build().show();

        }
    }

    /**
     * Action ids that are offered only when UserAppAccessBean reports meixin phone access;
     * showCall filters them out otherwise.
     */
    private static final Integer[] NEED_MEIXIN_PHONE_ACCESS_NUMBER_ACTIONS = {
            R.string.number_action_meixin_call,
            R.string.number_action_special_call,
            R.string.number_action_network_call,
    };

    /**
     * Unboxes the list into an int array; a null element throws a NullPointerException while
     * unboxing.
     */
    public void showCall(final FragmentActivity fragment, final String phone, final String usreId, @NonNull final List<Integer> numberActions) {
        int[] actions = new int[numberActions.size()];
        for (int i = 0; i < numberActions.size(); i++) {
            actions[i] = numberActions.get(i);
        }

        showCall(fragment, phone, usreId, actions);
    }

    public void showCall(FragmentActivity fragment, String phone, String usreId, @NonNull int[] numberActions) {
        // Passes an empty message, which only the message-forward action uses.
        showCall(fragment, phone, "", usreId, numberActions);
    }

    /**
     * Returns without showing anything when phone is empty. When fragment is null, titles are
     * still built but no sheet is shown.
     */
    public void showCall(FragmentActivity fragment, final String phone, final String message, final String userId, @NonNull int[] numberActions) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Access is read once per call, so every action in this sheet is filtered against the same
        // answer.
        final boolean hasMeixinPhoneAccess = UserAppAccessBean.getInstance().hasMeixinPhoneAccess();

        // ress and tels are kept parallel: position i in each describes the same button. For
        // example, [local_call, network_call, sms] without access become ress [local_call, sms],
        // and a click on index 1 runs sms.
        final List<Integer> ress = new ArrayList<>(numberActions.length);
        final List<String> tels = new ArrayList<>(numberActions.length);

        for (int numberAction : numberActions) {
            if (hasMeixinPhoneAccess || !ArrayUtil.contain(NEED_MEIXIN_PHONE_ACCESS_NUMBER_ACTIONS, numberAction)) {
                ress.add(numberAction);
                // Titles fall back to the application context when fragment is null; the sheet
                // itself is only shown by the null check below.
                tels.add((fragment != null ? fragment : context).getResources().getString(numberAction));
            }
        }

        if (fragment != null) {
            ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                    int numberAction = ress.get(index);
                    // Looks up a string resource by name at run time; getIdentifier returns 0 when
                    // no such resource exists.
                    int teamCall = context.getResources().getIdentifier("tangsdk_call", "string", context.getPackageName());

                    // Sends the message text with no recipient, through the messaging-app intent
                    // in sendSms(String).
                    if(numberAction == R.string.number_action_message_forward) {
                        sendSms(message);

                    } else if (numberAction == R.string.number_action_local_call) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to place the call.
                        Uri uri = Uri.parse("tel:" + phone);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } else if(numberAction == R.string.number_action_save_number) {
                        VcardContactEvent event = new VcardContactEvent();
                        EventBus.getDefault().post(event);

                    } else if (numberAction == R.string.number_action_network_call) {
                        CallBean.getInstance().call(userId);

                    } else if (numberAction == R.string.number_action_special_call) {
                        // Hyphens are stripped before the number is handed to telCall.
                        CallBean.getInstance().telCall(phone.replace("-", ""), "");

                    } else if (numberAction == R.string.number_action_sms) {
                        sendSms(phone, "");

                    } else if (numberAction == R.string.number_action_copy_number) {
                        copy(actionSheet.getContext(), phone);

                    } else if(numberAction==teamCall){
                        CallBean.getInstance().call(userId);

                    }else {
                        sendSms(phone, "");
                    }
                }

                @Override
                public void onDismiss(ActionSheet actionSheet, boolean b) {

                }

            };
            // The title formats the phone into its string resource, and the button text is drawn
            // in opaque grey.
            ActionSheet.createBuilder(fragment, fragment.getSupportFragmentManager())
                    .setTitle(fragment.getString(R.string.number_action_title, phone))
                    .setCancelButtonTitle(com.branoro.course.R.string.cancel) // String or Resource id.
                    .setOtherButtonTitles(tels.toArray(new String[]{})) // String or Resource id.
                    .setOtherButtonTextColor(0xFF666666)
                    .setCancelableOnTouchOutside(true).setListener(listener).build().show();
        }
    }

    public void sendSms(String phone, String message) {
        // Starts the SMS intent only when isGlobalPhoneNumber accepts the number; otherwise the
        // call does nothing, with no feedback to the user.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            Uri uri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body",message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }



    /**
     * Has no recipient: the intent targets the messaging app by MIME type and only fills in the
     * body.
     */
    public void sendSms(String smsBody) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", smsBody);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 复制到粘贴板
     */
    public void copy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries plain text with a null label.
        ClipData data = ClipData.newPlainText(null, content);
        cmb.setPrimaryClip(data);
    }


    public void clearCookie(Context context){
        // Does nothing unless DifferentBean reports openIdmToken as true.
        if(!DifferentBean.getInstance().openIdmToken())
            return;
        try {
            // createInstance must run before CookieSyncManager.getInstance is used in the pre-21
            // branch.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();

            // Android 5.0
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, removal is asynchronous with null callbacks, and flush then
                // writes the result to storage. Older versions use the synchronous calls followed
                // by sync.
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

}
