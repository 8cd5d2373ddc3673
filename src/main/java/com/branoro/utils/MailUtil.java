/*
 * Connects app screens to the mail library. Each entry point first initialises MailSDK with a
 * Config, then starts AccountValidateActivity with extras that say what to open. The Config
 * fetches the server's mail settings on the io scheduler and hands them over as JSON. It also
 * reads the signed-in user's email, uid and password from MapSDK and logs library errors through
 * MLog. showMailUnreadCount reads the default account's inbox off the main thread and updates a
 * badge until the activity is destroyed.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.MailConfig;
import com.drarezo.http.result.Result;
import com.drarezo.mail.Account;
import com.drarezo.mail.Config;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.activity.AccountValidateActivity;
import com.drarezo.mail.mailstore.LocalFolder;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The way into mail from the rest of the app: the user's mail account is signed in with the app server's mail
 * settings (sysconfig/getEmailConfig) and the signed-in user's name and password.
 */
public class MailUtil {

    /**
     * Runs on every entry, so MailSDK has a Config before the library is used; the application
     * context is passed so the Config holds no activity.
     */
    private static void init(Context context) {
        final Context app = context.getApplicationContext();
        MailSDK.init(app, new Config() {
            @Override
            public Observable<String> config() {
                return MapSDK.provideMapRestClient(app).getEmailConfig().subscribeOn(Schedulers.io())
                        .map(new Function<Result<MailConfig>, String>() {
                            @Override
                            public String apply(Result<MailConfig> result) throws Exception {
                                // A failed result or missing data becomes an error in the stream
                                // carrying the server's message, rather than null JSON.
                                if (!result.isSuccess() || result.getData() == null) {
                                    throw new IllegalStateException("No mail settings: " + result.getMsg());
                                }
                                // MailConfig is serialised back to JSON for the library to parse.
                                return new Gson().toJson(result.getData());
                            }
                        });
            }

            @Override
            public void reportException(Throwable throwable) {
                MLog.e(throwable);
            }

            @Override
            public String getEmail() {
                // Null when nobody is signed in; getUsername does the same with the uid.
                return MapSDK.getCurrentUser() == null ? null : MapSDK.getCurrentUser().getEmail();
            }

            @Override
            public String getPassword() {
                return MapSDK.getPassword();
            }

            @Override
            public String getUsername() {
                return MapSDK.getCurrentUser() == null ? null : MapSDK.getCurrentUser().getUid();
            }
        });
    }

    private static void start(Context context, Intent intent) {
        init(context);
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the inbox, signing in first when needed. */
    public static void openMail(Context context) {
        start(context, AccountValidateActivity.intent(context));
    }

    /** Opens the composer with a message to the address. */
    public static void sendMail(Context context, String name, String email) {
        start(context, AccountValidateActivity.intent(context).putExtra(AccountValidateActivity.ACCOUNT, email)
                .putExtra(AccountValidateActivity.PERSONAL, name));
    }

    /** Forgets the mail account and shows the sign-in form with the server settings to check. */
    public static void resetMail(Context context) {
        start(context, AccountValidateActivity.intent(context).putExtra(AccountValidateActivity.EXTRA_RESET_CONFIG, true));
    }

    /** Shows the inbox's unread count in the view, or hides it without an account or unread mail. */
    public static void showMailUnreadCount(RxAppCompatActivity activity, final TextView view) {
        init(activity);
        final Account account = Preferences.getPreferences(activity).getDefaultAccount();
        // Without a valid default account, the badge is hidden and the mail store is not opened.
        if (account == null || !account.isValid()) {
            view.setVisibility(View.GONE);
            return;
        }
        // The inbox is opened read-only on the io scheduler, and the count is delivered on the
        // main thread. bindUntilEvent(DESTROY) ends the stream with the activity, so the view is
        // not touched afterwards.
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                LocalFolder inbox = account.getLocalStore().getFolder(account.getInboxFolderName());
                inbox.open(LocalFolder.OPEN_MODE_RO);
                return inbox.getUnreadMessageCount();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer unread) {
                        // Counts above 99 show as "99+", e.g. 150 gives "99+"; a count of zero
                        // hides the badge.
                        view.setText(unread > 99 ? "99+" : String.valueOf(unread));
                        view.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure opening or counting the inbox hides the badge.
                        view.setVisibility(View.GONE);
                    }
                });
    }
}
