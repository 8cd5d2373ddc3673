/*
 * Shows a group's QR code screen. It reads the group id, name, head info and team info from the
 * launching intent and fills in the header. It then builds a QR bitmap off the main thread; the
 * bitmap's content joins the app package name, "#groupchat#" and the group id. The logo next to
 * the code comes from the team info or from headInfo, depending on a DiffBean flag. The share menu
 * item opens a share dialog; picking a target renders view_qr_code to an image file and passes its
 * path to a contact chooser or a social share.
 */
package com.branoro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.DiffBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.type.OrganizationActionType;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.VCardUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Callable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.aspectj.lang.annotation.Pointcut;

@NBSInstrumented
public class GroupQrCodeActivity extends McBaseActivity {
    public static final String SID_EXTRA = "sid";
    public static final String NAME_STR_EXTRA = "nameStr";
    public static final String HEAD_INFO_EXTRA = "headInfo";
    public static final String TEAM_INFO_EXTRA = "teamInfo";

    /**
     * Receives the generated bitmap in refreshView, and stays blank if generation fails or yields
     * null.
     */
    @BindView(R.id.qrcode)
    ImageView qrcode;
    /**
     * Group id from the intent. It is embedded in the QR content and hashed for the share image's
     * file name, and stays null when the extra is absent.
     */
    String sid;
    String nameStr;
    @BindView(com.branoro.R.id.icon)
    ImageView icon;
    @BindView(com.branoro.wrap.R.id.name)
    TextView name;
    /**
     * Picks the logo in loadRoundCornerHead: either a bundled group_head_0N prefix or any other
     * text, which is loaded as-is.
     */
    String headInfo;
    TeamInfo teamInfo;
    String chatsetting_qr;
    @BindView(R.id.group_qr_logo)
    ImageView group_qr_logo;
    /**
     * This container, not just the QR bitmap, is what gets saved and shared.
     */
    @BindView(R.id.view_qr_code)
    View view_qr_code;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        ButterKnife.bind(this);
        // Each extra is read only if its key is present. A missing bundle or key leaves the field
        // null, and the name text, head loading and QR content proceed with that null.
        Bundle extras=getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SID_EXTRA)) {
                sid = extras.getString(SID_EXTRA);
            }
            if (extras.containsKey(NAME_STR_EXTRA)) {
                nameStr = extras.getString(NAME_STR_EXTRA);
            }
            if (extras.containsKey(HEAD_INFO_EXTRA)) {
                headInfo = extras.getString(HEAD_INFO_EXTRA);
            }
            if (extras.containsKey(TEAM_INFO_EXTRA)) {
                teamInfo = extras.getParcelable(TEAM_INFO_EXTRA);
            }

        }

        chatsetting_qr = getString(R.string.chatsetting_qr);

        // Must run after ButterKnife.bind, since afterView writes to the bound views, which are
        // null before binding.
        afterView();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    void afterView() {
        getCustomActionBar().setTitle(chatsetting_qr);
        getCustomActionBar().showBottomLine(true);
        name.setText(nameStr);
        GlideUtil.loadGroupHead(icon,teamInfo,false);
        // With the flag set, the logo reuses the team info head; otherwise it is chosen from
        // headInfo.
        if (DiffBean.getInstance().isMission5()) {
            GlideUtil.loadGroupHead(group_qr_logo,teamInfo,false);
        } else
            loadRoundCornerHead();
        // 300 is not used directly; it goes through VCardUtil.completeWidth with the resources
        // before drawing.
        loadData(300);
    }

    void loadData(final int width) {
        showLoading();
        // Builds the code on an io thread and delivers it on the main thread.
        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed, so refreshView
        // is not reached afterwards. Success and error both hide the loading shown above; errors
        // are only logged. For sid "123" the content is the package name followed by
        // "#groupchat#123"; every other vcard argument is null.
        Flowable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                int dimens = VCardUtil.completeWidth(width, getResources());
                Intent vcardIntent = VCardUtil.createVcardData(null,null , null, null, null, null, getPackageName()+"#groupchat#"+sid);
                return VCardUtil.createVcard2DCode(context, vcardIntent, dimens);
            }
        }).compose(this.<Bitmap>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {

                        hideLoading();
                        refreshView(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        MLog.e(throwable);
                    }
                });
    }

    private Flowable<Integer> getQrWidthFlowable() {

        return Flowable.just(VCardUtil.completeWidth(android.R.attr.width, getResources()));

    }

    private Flowable<Intent> getQrIntentFlowable() {

        return Flowable.just(VCardUtil.createVcardData(null, null, null, null, null, null, getPackageName() + "#groupchat#" + sid));

    }

    /**
     * A null bitmap leaves whatever the view already shows.
     */
    void refreshView(Bitmap bitmap) {
        if (bitmap != null) {
            qrcode.setImageBitmap(bitmap);
        }
    }

    @Pointcut()
    private McShareDialogFragment getShareFragment() {
       return McShareDialogFragment.newInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // Only the share item opens the dialog, and super is still called for every item, share
        // included.
        if (item.getItemId() == com.branoro.wrap.R.id.action_share) {
            McShareDialogFragment fragment = getShareFragment();
            fragment.setOnShareListener(new McShareDialogFragment.OnShareListener() {
                @Override
                public void onShare(final McShareDialogFragment.Type type) {
                    // The file name is the sid's hashCode, so the same group always reuses the
                    // same image name; a null sid is hashed as the text "null".
                    Observable.just(String.valueOf(String.valueOf(sid).hashCode()))
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                }
                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(new Function<String, String>() {
                                @Override
                                public String apply(String s) throws Exception {
                                    // This runs on an io thread, because the subscribeOn nearest
                                    // the source decides where just emits. The later main-thread
                                    // subscribeOn only moves the subscribe call and the empty
                                    // doOnSubscribe. The result is a saved file path.
                                    return BitmapUtil.viewSaveToImage(s, view_qr_code);
                                }
                            })
                            .filter(new Predicate<String>() {
                                @Override
                                public boolean test(String s) throws Exception {
                                    hideLoading();
                                    // An empty path is dropped here, so no share target is started
                                    // without a file.
                                    return !TextUtils.isEmpty(s);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // Each branch uses the saved path s. Mission starts the
                                    // contact chooser in a new task with the SHARE_TO_MEIXIN
                                    // action and the path. The other named types wrap the file as
                                    // an image and share it to the matching platform, and any
                                    // other type does nothing.
                                    switch (type) {
                                        case Mission:
                                            // 分享给联系人
                                            ContactChooserActivity.intent(GroupQrCodeActivity.this)
                                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .isChoonse(false)
                                                .actionType(OrganizationActionType.SHARE_TO_MEIXIN)
                                                .qrCodePath(s)
                                                .start();
                                            break;
                                        case WeChat: {
                                            // 分享到微信
                                            ShareAction shareAction = new ShareAction(GroupQrCodeActivity.this);
                                            shareAction.withMedia(new UMImage(GroupQrCodeActivity.this, new File(s)));
                                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                        }
                                        break;
                                        case QQ: {
                                            // 分享到QQ
                                            ShareAction shareAction = new ShareAction(GroupQrCodeActivity.this);
                                            shareAction.withMedia(new UMImage(GroupQrCodeActivity.this, new File(s)));
                                            shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                                        }
                                        break;
                                        case QZone: {
                                            // 分享到QQ空间
                                            ShareAction shareAction = new ShareAction(GroupQrCodeActivity.this);
                                            shareAction.withMedia(new UMImage(GroupQrCodeActivity.this, new File(s)));
                                            shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                                        }
                                        break;
                                        case Moments: {
                                            // 分享到朋友圈
                                            ShareAction shareAction = new ShareAction(GroupQrCodeActivity.this);
                                            shareAction.withMedia(new UMImage(GroupQrCodeActivity.this, new File(s)));
                                            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                        }
                                        break;
                                        default:
                                            break;
                                    }

                                }
                            });
                }
            });
            // The listener is set before showing, so the user's pick reaches the save-and-share
            // pipeline above.
            fragment.show(getSupportFragmentManager());
        }
        boolean result = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return result;
    }

    /**
     * id stays 0 only when headInfo is non-empty and matches none of the prefixes; headInfo itself
     * is then loaded. For example, null, empty or "group_head_01x" gives group_head_01,
     * "group_head_04" gives group_head_04, and any other text gives id 0.
     */
    void loadRoundCornerHead() {
        // Loading headInfo image
        int id = 0;
        if (!TextUtils.isEmpty(headInfo) && !headInfo.startsWith("group_head_01")) {
            if (headInfo.startsWith("group_head_02")) {
                id = R.drawable.group_head_02;
            } else if (headInfo.startsWith("group_head_03")) {
                id = R.drawable.group_head_03;
            } else if (headInfo.startsWith("group_head_04")) {
                id = R.drawable.group_head_04;
            } else if (headInfo.startsWith("group_head_05")) {
                id = R.drawable.group_head_05;
            } else if (headInfo.startsWith("group_head_06")) {
                id = R.drawable.group_head_06;
            }

        } else {
            id = R.drawable.group_head_01;
        }

        if (id == 0) {
            // Both branches share the placeholder and a 5dp corner radius with zero margin; only
            // the load source differs.
            GlideApp.with(this).load(headInfo).placeholder(com.drarezo.pay.R.drawable.ic_launcher).transform(new RoundedCornersTransformation(ScreenUtil.dip2px(this,5), 0)).into(group_qr_logo);
        } else {
            GlideApp.with(this).load(id).placeholder(com.drarezo.pay.R.drawable.ic_launcher).transform(new RoundedCornersTransformation(ScreenUtil.dip2px(this,5), 0)).into(group_qr_logo);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qrcode, menu);
        MenuItem menuItem = menu.findItem(com.branoro.wrap.R.id.action_share);
        // The share item is made visible here whatever the menu resource sets.
        menuItem.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override brackets the super call between tracing begin and end hooks, so the
     * measured span includes the base class's work.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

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
        // The stop hook runs before super, mirroring onStart, where the start hook also precedes
        // super.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
