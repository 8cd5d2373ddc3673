/*
 * Shows a web page in a WebView under a title taken from the launching intent, with an
 * agree/disagree bar for users who hold a privacy role. onCreate binds the views, reads the
 * extras, creates the main-thread handler, shows a loading dialog and then configures and loads
 * the page. The dialog is dismissed when progress reaches 100 or when the activity pauses.
 * Disagreeing is confirmed in a dialog and sent to the server on an IO thread; on success the
 * activity finishes with result code BIND_PRIVACY. Each lifecycle method is wrapped with NBS
 * tracing calls.
 */
package com.branoro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.http.result.Result;
import com.branoro.bean.MamServerListBean;
import com.branoro.commonui.util.DialogUtil;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.rest.result.AgreeResult;
import com.branoro.widget.SimpleConfirmDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Web加载页
 *
 */
@NBSInstrumented
public class WebActivity extends McBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by injectExtras: the page address, the action bar title and a boolean
     * privacy flag.
     */
    public static final String URL_EXTRA = "url";
    public static final String TITLE_EXTRA = "title";
    public static final String PRIVACY="privacy";
    @BindView(R.id.web_view)
    WebView web_view;
    @BindView(R.id.ll_btn)
    LinearLayout ll_btn;
    @BindView(R.id.tvDisagree)
    TextView tvDisagree;
    @BindView(R.id.tvAgree)
    TextView tvAgree;

    private String title;
    private String url;
    private boolean isPrivacy=false;
    /**
     * Bound to the main looper so showLoading and hideLoading can be called from any thread; it is
     * created in onCreate before the first showLoading, which posts to it.
     */
    protected Handler mainHandler;
    /**
     * The single loading dialog; it is set to null whenever it is dismissed, so the next
     * showLoading builds a fresh one.
     */
    private Dialog mDialog;
    /**
     * Result code handed back to the caller once the server accepts a disagreement.
     */
    private static final int BIND_PRIVACY = 0x00000002;
    /**
     * Holding either of these two IM privilege roles makes the agree/disagree bar visible.
     */
    public static final String MIDEALINK_ROLE_USER_INFO_PRIVACY="ROLE_USER_INFO_PRIVACY_MIDEALINK";
    public static final String MEIXIN_ROLE_USER_INFO_PRIVACY="ROLE_USER_INFO_PRIVACY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is measured, and it ends
        // on the last line.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Views must be bound before afterView, which dereferences every bound field.
        ButterKnife.bind(this);
        injectExtras();
        mainHandler=new Handler(Looper.getMainLooper());
        // The dialog stays up until the WebChromeClient reports 100 percent progress.
        showLoading(true);
        afterView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Each value is read only if its key is present, so a missing extra leaves title and url null
     * and isPrivacy false.
     */
    private void injectExtras(){
        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            if(extras.containsKey(TITLE_EXTRA)){
                title=extras.getString(TITLE_EXTRA);
            }
            if(extras.containsKey(URL_EXTRA)){
                url=extras.getString(URL_EXTRA);
            }
            if(extras.containsKey(PRIVACY)){
                isPrivacy=extras.getBoolean(PRIVACY);
            }
        }
    }

    private void afterView(){
        getCustomActionBar().setTitle(title);
        if (isPrivacy){
            ll_btn.setVisibility(View.VISIBLE);
        }else {
            ll_btn.setVisibility(View.GONE);
        }
        // The bar's final visibility comes from the IM user's roles: it is hidden when there is no
        // user info or when the role list holds neither privacy role.
        if (MIMClient.getIMUserInfo()!=null){
            List<String> roles=MIMClient.getIMUserInfo().getPrivileges().getRoles();
            if (roles.contains(MEIXIN_ROLE_USER_INFO_PRIVACY)||roles.contains(MIDEALINK_ROLE_USER_INFO_PRIVACY)){
                ll_btn.setVisibility(View.VISIBLE);
            }else {
                ll_btn.setVisibility(View.GONE);
            }
        }else {
            ll_btn.setVisibility(View.GONE);
        }

        tvDisagree.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        web_view.getSettings().setJavaScriptEnabled(true);
        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)&&(url.startsWith("http"))) {
                    view.loadUrl(url);
                }
                return true;
            }
        };
        // Setting the client through NBSWebLoadInstrument lets the agent trace page loads for a
        // WebView instance.
        if(!(web_view instanceof WebView)){
            web_view.setWebViewClient(webViewClient);
        }else{
            NBSWebLoadInstrument.setWebViewClient(web_view,webViewClient);
        }

        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final progress event closes the loading dialog opened in onCreate.
                if(newProgress == 100) {
                    hideLoading();
                }
            }

        });
        web_view.loadUrl(url);

    }
    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void showLoading(final boolean cancel) {
        // Posting keeps dialog work on the main thread and in call order, so a hide posted later
        // always runs after this show.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    // A dialog already on screen is dismissed and replaced, so repeated calls
                    // never stack two dialogs.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog=null;
                    }

                    if (mDialog == null) {
                        mDialog = DialogUtil.showDialog(WebActivity.this);
                    }
                    if (mDialog != null && !mDialog.isShowing()) {
                        // DialogUtil may hand back a SimpleConfirmDialog; its view switcher is
                        // reset to the first child before the dialog is shown.
                        if (mDialog instanceof SimpleConfirmDialog) {
                            SimpleConfirmDialog dialog=((SimpleConfirmDialog) mDialog);
                            if (dialog.getmViewSwitcher().getDisplayedChild() != 0) {
                                dialog.getmViewSwitcher().setDisplayedChild(0);
                            }
                        }
                        // cancel controls both back-button and outside-touch dismissal;
                        // showLoading() passes true.
                        mDialog.setCancelable(cancel);
                        mDialog.setCanceledOnTouchOutside(cancel);
                        mDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed and cleared only if it is showing; a dialog that is not
                // showing is kept and reused by the next showLoading.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog=null;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog when the activity leaves the foreground; nothing reshows it on
        // resume.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.tvDisagree://不同意
                McDialogFragment.newInstance(new AlertDialog.Builder(this)
                        .setMessage(R.string.setting_about_disagree_message)
                        .setNegativeButton(com.branoro.course.R.string.cancel,null)
                        .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // setAgree is called with "1.0" and false and is subscribed on the
                                // IO scheduler, so the request stays off the main thread.
                                MamServerListBean.provideMamServerClient(activity)
                                        .setAgree("1.0",false)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new MapObserver<Result<AgreeResult>>() {
                                            @Override
                                            public void onSuccess(Result<AgreeResult> result) throws Exception {
                                                // A null or unsuccessful result leaves the activity
                                                // open; only a successful one returns BIND_PRIVACY
                                                // and closes it.
                                                if (result == null) {
                                                    return;
                                                }
                                                if (result.isSuccess()) {
                                                    WebActivity.this.setResult(BIND_PRIVACY);
                                                    WebActivity.this.finish();
                                                }
                                            }
                                            @Override
                                            public void onFailed(Throwable e) {

                                            }
                                        });
                            }
                        })
                        .create())
                        .show(getSupportFragmentManager());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for NBS, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart() {
        // Each lifecycle override brackets its super call with NBS begin/end or state-monitor
        // calls so that the agent can measure that step.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
public NBSTraceUnit _nbs_trace;
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
