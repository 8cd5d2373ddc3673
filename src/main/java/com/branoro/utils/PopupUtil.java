/*
 * Shows a full-screen privacy-clause popup over an activity and reports the user's choice to a
 * server. All view work is deferred into an action that runs when an empty RxJava stream,
 * subscribed on the Android main thread, terminates, so the popup is built and shown on the UI
 * thread. The popup hosts a WebView that loads a bundled privacy page chosen by app language, plus
 * agree and disagree buttons. Agree closes the popup and sends an agreement call. Disagree asks
 * for confirmation, then sends a refusal and, if the server accepts it, logs the user out and
 * tears down related session state.
 */
package com.branoro.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarezo.http.result.Result;
import com.branoro.ConnectApplication;
import com.branoro.bean.LoginBean;
import com.branoro.bean.MamServerListBean;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.rest.result.AgreeResult;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PopupUtil {

    /**
     * The activity must also be a FragmentActivity, because the disagree path casts it to get a
     * fragment manager. The popup appears after the main-thread subscription runs, so this call
     * returns without waiting for it.
     */
    public static void showPrivacyPopup(Activity activity){
        // A one-element array lets the anonymous classes and lambdas below, which can only capture
        // effectively final locals, assign the popup here and read it later to dismiss it.
        final PopupWindow[] mPopupWindow = new PopupWindow[1];
    // An empty Observable completes at once, so doOnTerminate fires exactly once.
    // subscribeOn(mainThread) makes that happen on the UI thread, which inflating views and
    // showing a PopupWindow require.
    Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_privacy_clause_dialog, null);
                        // MATCH_PARENT in both directions covers the whole window, and the final
                        // false makes the popup non-focusable.
                        mPopupWindow[0] = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                        Window window = activity.getWindow();
                        // Without a window the popup object exists but is never shown and no
                        // button listeners are attached.
                        if (window == null) {
                            return;
                        }
                        View windowDecor = window.findViewById(android.R.id.content);
                        WebView webView = (WebView) contentView.findViewById(com.branoro.R.id.webview);
                        TextView tvDisagree = (TextView) contentView.findViewById(R.id.tvDisagree);
                        TextView tvAgree = (TextView) contentView.findViewById(R.id.tvAgree);

                        webView.getSettings().setJavaScriptEnabled(true);


                        WebViewClient client = new NBSWebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                                // Only URLs starting with "http" are loaded, and they load in this
                                // same WebView. Returning true in every case stops the WebView
                                // from handling any URL itself, so links with other schemes do
                                // nothing.
                                if (!TextUtils.isEmpty(s) && s.startsWith("http")) {
                                    webView.loadUrl(s);
                                }
                                return true;
                            }
                        };
                        if(!(webView instanceof WebView)){
                            webView.setWebViewClient(client);
                        }else {
                            NBSWebLoadInstrument.setWebViewClient(webView, client);
                        }
                        webView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                            }
                        });
                        webView.setHorizontalScrollBarEnabled(false);
                        webView.setVerticalScrollBarEnabled(false);
                        String language = LocaleHelper.getLanguage(activity);
                        // Locale.SIMPLIFIED_CHINESE.getLanguage() is "zh". A returned "zh" selects
                        // the Chinese page, while any other value, such as "en" or "fr", falls
                        // through to the English page.
                        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
                            webView.loadUrl("file:///android_asset/privacy-zh.html");
                        } else {
                            webView.loadUrl("file:///android_asset/privacy-en.html");
                        }

                        mPopupWindow[0].setOutsideTouchable(true);
                        // An outside touch closes a PopupWindow only when it has a background on
                        // older Android versions, so an empty drawable is set alongside
                        // setOutsideTouchable.
                        mPopupWindow[0].setBackgroundDrawable(new BitmapDrawable());
                        mPopupWindow[0].setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // If the activity lacks window focus at this moment, the popup is fully
                        // configured but never shown, and nothing retries it.
                        if (activity.hasWindowFocus()) {
                            mPopupWindow[0].showAtLocation(windowDecor, Gravity.CENTER, 0, 0);
                        }

                        // Disagreeing needs a second confirmation. The dialog's negative button
                        // only closes the dialog and leaves the popup up.
                        tvDisagree.setOnClickListener((view) -> {
                            McDialogFragment.newInstance(new AlertDialog.Builder(activity)
                                    .setMessage(R.string.setting_about_disagree_message)
                                    .setNegativeButton(com.branoro.course.R.string.cancel, null)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The popup is dismissed before the refusal is sent,
                                            // so it closes whatever the request's outcome.
                                            if (mPopupWindow[0] != null) {
                                                mPopupWindow[0].dismiss();
                                            }
                                            // Sends the refusal on an I/O thread. It is the same
                                            // call the agree path makes, with false in place of
                                            // true.
                                            MamServerListBean.provideMamServerClient(activity)
                                                    .setAgree("1.0", false)
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe(new MapObserver<Result<AgreeResult>>() {
                                                        @Override
                                                        public void onSuccess(Result<AgreeResult> result) throws Exception {
                                                            // A null or unsuccessful result stops here, so the
                                                            // user stays logged in even though the popup is
                                                            // already gone.
                                                            if (result == null) {
                                                                return;
                                                            }
                                                            if (result.isSuccess()) {
                                                                // Session teardown waits until the logout itself
                                                                // succeeds. Then listeners are told through
                                                                // EventBus, analytics logs out and the cached mail
                                                                // config is cleared.
                                                                LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
                                                                    @Override
                                                                    public void onSuccess() {
                                                                        EventBus.getDefault().post(new LogoutEvent());
                                                                        Countly.sharedInstance().logout();
                                                                        ConnectApplication.getInstance().setMailConfig(null);
                                                                        //不同意同步隐私政策-将视频会议退出
                                                                        ConferenceUtil.exitVideoConference();
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailed(Throwable throwable) {

                                                        }
                                                    });
                                        }
                                    })
                                    .create()).show(((FragmentActivity) activity).getSupportFragmentManager());
                        });

                        tvAgree.setOnClickListener((view) -> {
                            // Unlike the disagree path, agreeing needs no confirmation and closes
                            // the popup immediately, checking isShowing first.
                            if (mPopupWindow[0] != null && mPopupWindow[0].isShowing()) {
                                mPopupWindow[0].dismiss();
                            }
                            // Records agreement on an I/O thread with the same call as the
                            // disagree path but true. The popup is already closed, so nothing on
                            // screen waits for the outcome.
                            MamServerListBean.provideMamServerClient(activity)
                                    .setAgree("1.0", true)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new MapObserver<Result<AgreeResult>>() {
                                        @Override
                                        public void onSuccess(Result<AgreeResult> result) throws Exception {
                                            if (result == null) {
                                                return;
                                            }
                                            if (result.isSuccess()) {
                                            }
                                        }

                                        @Override
                                        public void onFailed(Throwable throwable) {

                                        }
                                    });
                        });
                    }
                }).subscribe();

    }
}
