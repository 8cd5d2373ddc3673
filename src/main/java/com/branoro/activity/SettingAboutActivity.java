/*
 * Runs the about screen: it shows the current build version, the latest version reported by the
 * server, a rounded logo and policy links, and it can download and install an update package.
 * onCreate binds the views and then calls afterViews, which fills the labels, sizes the QR image
 * once layout is known, wires clicks and starts checkForUpgrade. That request stores its result in
 * mNewVersionInfo. clickVersionUpdate reads that field right after the check without toasts, and
 * again with toasts when the version row is tapped. Confirming an update creates mProgressDialog,
 * which onEvent later drives from download progress events and dismisses before handing the file
 * to the installer.
 */
package com.branoro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.drarezo.http.result.Result;
import com.drarezo.utils.AppUtils;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DiffBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.DialogUtil;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.RadialProgressWidget;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.error.MapRestErrorHandler;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.utils.BuildConfigHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation marks the class for the tracing agent, whose begin and end calls wrap the
 * lifecycle and input methods below.
 */
@NBSInstrumented
public class SettingAboutActivity extends McBaseActivity implements View.OnClickListener {
    /**
     * Request code for the privacy page started by clickNavPoliciesTwo; onActivityResult also
     * compares the result code against this same value.
     */
    private static final int BIND_PRIVACY = 2;
    /**
     * Package names for which clickNavPoliciesTwo opens a bundled local privacy page instead of
     * the configured URL.
     */
    private static final String MEI_XIN_PACKAGE = "com.branoro.mission.test";
    private static final String MEI_XIN_RELEASE_PACKAGE = "com.branoro.connect";
    private static final String MIDEA_LINK_TEST_PACKAGE = "com.branoro.midealink.sit";
    private static final String MIDEA_LINK_RELEASE_PACKAGE = "com.branoro.map.en";

    @BindView(R.id.setting_about_current_version)
    TextView setting_about_current_version;
    @BindView(R.id.chain_qrcode_right_arrow)
    View chain_qrcode_right_arrow;
    @BindView(R.id.setting_about_qrcode_layout)
    View setting_about_qrcode_layout;
    @BindView(R.id.layout_chain_qrcode)
    View layout_chain_qrcode;

    @BindView(R.id.img_chain_qrcode)
    ImageView img_chain_qrcode;

    @BindView(R.id.setting_about_version)
    TextView setting_about_version;
    @BindView(R.id.setting_about_new_version_introduction_layout)
    LinearLayout setting_about_new_version_introduction_layout;
    @BindView(R.id.setting_about_feedback_layout)
    LinearLayout setting_about_feedback_layout;
    @BindView(R.id.about_logo)
    ImageView about_logo;
    @BindView(R.id.setting_about_version_ll)
    View setting_about_version_ll;
    @BindView(R.id.setting_about_new_version_introduction)
    View setting_about_new_version_introduction;
    @BindView(com.branoro.R.id.actionbar_back)
    View actionbar_back;
    @BindView(R.id.nav_policies)
    View nav_policies;

    MapRestErrorHandler mMapRestErrorHandler;

    String setting_about;
    /**
     * Latest version from checkForUpgrade. It stays null until that request succeeds, or for good
     * when no user id is stored, and clickVersionUpdate treats null as still fetching.
     */
    private VersionInfo mNewVersionInfo;
    /**
     * Created only when the user confirms an update and reused by onEvent for progress and
     * dismissal, so progress events that arrive before any download find it null and are skipped.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, layout inflation included,
        // falls inside the measured span that the last call closes.
        NBSTraceEngine.startTracing(getClass().getName());
        // Assigned before super.onCreate, so any reading of the flag during base-class creation
        // already sees true.
        this.noActionBar = isNoActionBar();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout; afterViews relies on every bound field being set.
        ButterKnife.bind(this);
        setting_about = getString(R.string.setting_about);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        mMapRestErrorHandler = MapRestErrorHandler.getInstance(this);
        setting_about_version.setText(URL.APP_VERSION);
        // The version label starts empty and is filled when the server check answers; if the check
        // fails or is skipped it stays empty.
        setLatestVersion("");
        checkForUpgrade();
        setting_about_new_version_introduction_layout.setVisibility(View.VISIBLE);
        setting_about_qrcode_layout.setVisibility(View.GONE);
        String versionText = getString(R.string.mc_setting_about_current_version, getString(R.string.connect), URL.APP_VERSION);
        setting_about_current_version.setText(versionText);

        //二维码
        layout_chain_qrcode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the sizing runs a single time, not on every later layout
                // pass.
                layout_chain_qrcode.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = layout_chain_qrcode.getWidth();
                int height = layout_chain_qrcode.getHeight();
                // Takes the smaller side, then 90 percent of it, for a square image. For example,
                // a 400 by 300 container gives 300, then 300 * 9 / 10 = 270 by integer division.
                width = width >= height ? height : width;
                width = width * 9 / 10;

                // The cast requires the image's parent to be a FrameLayout; any other parent type
                // would throw ClassCastException here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_chain_qrcode.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width;
                img_chain_qrcode.setLayoutParams(layoutParams);

                // The container is hidden only after it has been measured, because a view that is
                // GONE from the start has no size to read.
                layout_chain_qrcode.setVisibility(View.GONE);
            }
        });

        //头像logo的圆角
        GlideApp.with(this)
                .load(DiffBean.getInstance().getAboutLogo())
                .transform(new RoundedCornersTransformation(30, 0))
                .into(about_logo);
        setting_about_version_ll.setOnClickListener(this);
        setting_about_new_version_introduction.setOnClickListener(this);
        actionbar_back.setOnClickListener(this);
        findViewById(R.id.nav_policies_1).setOnClickListener(this);
        findViewById(R.id.nav_policies_2).setOnClickListener(this);
        // Policy row visibility first follows the local access flag, then the checks below can
        // hide parts of it when the build config holds no URL. An empty service URL hides the
        // whole row even when access allows it, while an empty privacy URL hides only the second
        // entry.
        refreshAccess();
        if (TextUtils.isEmpty(BuildConfigHelper.string("APP_SERVICE_POLICY_URL"))) {
            findViewById(R.id.nav_policies).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(BuildConfigHelper.string("APP_PRIVACY_POLICY_URL"))) {
            findViewById(R.id.nav_policies_2).setVisibility(View.GONE);
        }
    }

    private void refreshAccess() {
        if (UserAppAccessBean.getInstance().getLocalAccessBool(R.bool.me_policies)) {
            nav_policies.setVisibility(View.VISIBLE);
        } else {
            nav_policies.setVisibility(View.GONE);
        }

    }

    /**
     * Acts on the cached check result in three cases. When an update exists, a dialog with the
     * version and release note is shown. When there is no update, or no result yet, a toast
     * appears only if showTips is true, so the automatic call from update() stays silent unless
     * there is something to offer.
     */
    void clickVersionUpdate(final boolean showTips) {
        if (mNewVersionInfo != null) {
            if (mNewVersionInfo.hasNewVersion()) {
                final String tipsverstion = getString(R.string.tips_version_update, mNewVersionInfo.getVersion());
                String notice = mNewVersionInfo.getReleaseNote();
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_tips)
                        .setMessage(tipsverstion + "\n" + notice)
                        .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package file name embeds the new version string and is
                                // written under URL.CACHE_PATH. Each confirm builds a fresh task.
                                String fileName = "MideaConnect" + mNewVersionInfo.getVersion() + ".apk";
                                final BaseDownloadTask task = MapSDK.getUpdateAppTask(URL.getDownloadUrl(mNewVersionInfo.getBundle()), URL.CACHE_PATH, fileName);
                                mProgressDialog = DialogUtil.showRadialProgressDialog(activity, mNewVersionInfo.getVersion());
                                mProgressDialog.setCanceledOnTouchOutside(false);
                                // A forced update makes the dialog impossible to cancel with the
                                // back key, so the download cannot be paused. Otherwise,
                                // cancelling pauses the task.
                                mProgressDialog.setCancelable(!mNewVersionInfo.isForceUpdate());
                                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        task.pause();
                                    }
                                });
                                // The dialog is shown before the task starts, so the first
                                // progress events find it showing and update its wheel.
                                mProgressDialog.show();
                                task.start();

                            }
                        })
                        .setNegativeButton(com.branoro.course.R.string.cancel, null)
                        .show();
            } else {
                if (showTips) {
                    ToastBean.getInstance().showToast(R.string.setting_about_is_latest_version);
                }
            }
        } else {
            if (showTips) {
                ToastBean.getInstance().showToast(R.string.setting_about_getting_new_version_tips);
            }
        }
    }

    void clickNewVersion() {
        GuidePageActivity.intent(this).start();
    }

    /**
     * Without a stored last-login user id no request is sent, mNewVersionInfo stays null, and taps
     * on the version row only toast that the version is still being fetched.
     */
    void checkForUpgrade() {
        if (TextUtils.isEmpty(ConfigBean.getInstance().get("sys_last_login_uid"))) {
            return;
        }
        // The request runs on an IO thread, its result is delivered on the main thread, and the
        // subscription is disposed at DESTROY, so no callback touches the views of a destroyed
        // screen.
        MapSDK.provideMapRestClient(context).checkUpdate()
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<CheckUpdate>>() {

                    @Override
                    public void onSuccess(Result<CheckUpdate> result) throws Exception {
                        // A null latest version and a version with no update both show the
                        // up-to-date text.
                        mNewVersionInfo = result.getData().getLatestVersion();
                        if (mNewVersionInfo != null && mNewVersionInfo.hasNewVersion()) {
                            setLatestVersion(mNewVersionInfo.getVersion());
                        } else {
                            setLatestVersion(getString(R.string.mc_hit_newest_version));
                        }
                        // Offers the update dialog right away when one exists; since update()
                        // passes showTips false, nothing is shown otherwise.
                        update();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    void update() {
        clickVersionUpdate(false);
    }

    void setLatestVersion(String version) {
        setting_about_version.setText(version);
    }

    /**
     * Runs on the main thread because it touches dialog views. The progress value encodes the
     * state: Integer.MIN_VALUE means the download failed, 0 to 100 is percent done, and anything
     * above 100 means it finished, with the file path carried in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshAppUpdateProgressEvent event) {
        if (event.getProgress() == Integer.MIN_VALUE) {
            //下载失败
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            MLog.d("download fail");

        } else if (event.getProgress() <= 100) {
            //下载进度
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                RadialProgressWidget radialProgressWidget = mProgressDialog.findViewById(com.branoro.R.id.radial_view);
                radialProgressWidget.setCurrentValue(event.getProgress());
                // postInvalidate requests a redraw of the wheel with the new value.
                radialProgressWidget.postInvalidate();
            }
        } else {
            //下载结束
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            MLog.d("download complete");
            MLog.d(event.getPath());
            // The cast requires the activity reference to be a FragmentActivity; the three strings
            // label the install-permission prompt and its buttons.
            AppUtils.installApk((FragmentActivity) activity, event.getPath(), getString(com.branoro.wrap.R.string.need_install_permission), getString(com.branoro.wrap.R.string.install_setting), getString(android.R.string.cancel));
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The status bar takes this screen's colour while it is visible, and onPause sets it back
        // to the session title colour.
        updateStateBar(getResources().getColor(R.color.setting_about_status_bar));
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateStateBar(getResources().getColor(com.branoro.wrap.R.color.session_title_bg));
    }

    /**
     * A colour of opaque white (0xFFFFFFFF) is applied only on API 23 and above, so below that
     * version this call changes nothing. Any other colour goes straight to the API 21 path. Both
     * paths let the window draw the bar backgrounds. For a transparent colour they lay content out
     * behind the bars, and in every case they set the status colour and a black navigation bar.
     */
    protected void updateStateBar(int color) {
        if(color==0xFFFFFFFF){
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        if (color == Color.TRANSPARENT) {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                        window.setStatusBarColor(color);
                        window.setNavigationBarColor(0xFF000000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    if (color == Color.TRANSPARENT) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    window.setStatusBarColor(color);
                    window.setNavigationBarColor(0xFF000000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // Ids come from two R classes; a click on a view whose id is not listed does nothing.
        switch (v.getId()) {
            case R.id.setting_about_version_ll:
                clickVersionUpdate(true);
                break;
            case R.id.setting_about_new_version_introduction:
                clickNewVersion();
                break;
            case com.branoro.R.id.actionbar_back:
                finish();
                break;
            case R.id.nav_policies_1:
                clickNavPoliciesOne();
                break;
            case R.id.nav_policies_2:
                clickNavPoliciesTwo();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Opens the configured service policy URL. The whole policy row is hidden in afterViews when
     * that URL is empty.
     */
    private void clickNavPoliciesOne() {
        WebHelper.intent(this).from(From.WEB).url(
                BuildConfigHelper.string("APP_SERVICE_POLICY_URL"))
                .shareRange(-100)
                .start();
    }

    /**
     * For the four listed packages the privacy page is a bundled HTML asset chosen by language and
     * opened with a result request. For example, language "zh" loads privacy-zh.html, while "en"
     * or any other language loads privacy-en.html. Other packages open the configured URL without
     * a result.
     */
    private void clickNavPoliciesTwo() {
        if (getPackageName().equals(MEI_XIN_PACKAGE) || getPackageName().equals(MEI_XIN_RELEASE_PACKAGE)
                || getPackageName().equals(MIDEA_LINK_TEST_PACKAGE) || getPackageName().equals(MIDEA_LINK_RELEASE_PACKAGE)) {
            String language = LocaleHelper.getLanguage(activity);
            String url = TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language) ? "file:///android_asset/privacy-zh.html" : "file:///android_asset/privacy-en.html";
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", getString(R.string.setting_about_privacy_policy));
            intent.putExtra("privacy", true);
            startActivityForResult(intent, BIND_PRIVACY);
        } else {
            WebHelper.intent(this).from(From.WEB).url(
                    BuildConfigHelper.string("APP_PRIVACY_POLICY_URL"))
                    .shareRange(-100)
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of RESULT_OK closes this screen and reports OK to the caller, and a
        // result code equal to BIND_PRIVACY is forwarded the same way. Both branches ignore
        // requestCode.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == BIND_PRIVACY) {
            setResult(BIND_PRIVACY);
            finish();
        }
    }

    private int getLayoutId() {
        return R.layout.activity_setting_about;
    }

    /**
     * Always true, so onCreate always sets noActionBar to true.
     */
    public boolean isNoActionBar() {
        return true;
    }


    public NBSTraceUnit _nbs_trace;
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key presses are recorded for tracing, then handled normally by the base class.
        NBSActionInstrumentation.onKeyDownAction(i,getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before the matching super call, so the
        // monitor sees the activity come to the foreground and leave it in lifecycle order.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
