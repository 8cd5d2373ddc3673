/*
 * Shows a share sheet for one link or image described by Intent extras. onCreate reads the extras
 * into fields, binds the views and wires each entry's click listener. It then calls afterViews,
 * which packs the fields into a ShareInfo and lets refreshShareRange choose the visible entries
 * from shareRange plus build and resource flags. Each entry acts on that ShareInfo or on the raw
 * fields: in-app contacts through ContactChooserActivity, favorites, clipboard, browser, a web
 * refresh event, or third-party platforms through the Umeng ShareAction. Outcomes return through
 * the UMShareListener callbacks and onActivityResult; success sets RESULT_OK for the caller, and
 * most paths close through finisOnUI.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.DiffBean;
import com.branoro.bean.MyFavoritesBean;
import com.branoro.bean.ToastBean;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.connect.BuildConfig;
import com.branoro.connect.R;
import com.branoro.events.RefreshWebEvent;
import com.branoro.model.ShareInfo;
import com.branoro.type.OrganizationActionType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own UMShareListener, so every platform share started in handleShare reports back to
 * the callbacks below; lifecycle and click methods are wrapped in NBS instrumentation hooks.
 */
@NBSInstrumented
public class ShareActivity extends BaseActivity implements UMShareListener {

    /**
     * Extra keys read by injectExtras: openType and shareRange must be put as int, picture as a
     * Parcelable Bitmap, and the rest as String.
     */
    private static final String OPEN_TYPE_EXTRA = "openType";
    private static final String SHARE_PAGE_TITLE_EXTRA = "sharePageTitle";
    private static final String WX_URL_EXTRA = "wxUrl";
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    private static final String PICTURE_EXTRA = "picture";
    private static final String WIDGET_ID_EXTRA = "widgetId";
    private static final String WIDGET_EXTRA = "widgetExtra";
    private static final String SID_EXTRA = "sid";
    private static final String TITLE_EXTRA = "title";
    private static final String CONTENT_EXTRA = "content";
    private static final String SHARE_RANGE_EXTRA = "shareRange";
    private static final String ACTION_EXTRA = "action";
    private static final String URL_EXTRA = "url";

    public static final int RQC = 1009;
    /**
     * onActivityResult closes the sheet when a result arrives with this request code.
     */
    public static final int SNS_REQUEST = 101;

    public NBSTraceUnit _nbs_trace;

    /**
     * These fields are assigned by ShareActivity_ViewBinding when ButterKnife.bind runs and are
     * null before that; setViewOnClickListener null-checks them, but refreshShareRange
     * dereferences them directly.
     */
    @BindView(R.id.share_connect_layout)
    View share_connect_layout;

    @BindView(R.id.share_weixin_layout)
    View share_weixin_layout;

    @BindView(R.id.share_weixin_circle_layout)
    View share_weixin_circle_layout;

    @BindView(R.id.share_qq_layout)
    public View share_qq_layout;

    @BindView(R.id.share_qzone_layout)
    public View share_qzone_layout;

    @BindView(R.id.share_sns_layout)
    View share_sns_layout;

    @BindView(R.id.share_refresh)
    View share_refresh;

    @BindView(com.branoro.R.id.line1)
    View line1;

    @BindView(R.id.line2)
    View line2;

    @BindView(R.id.div)
    View div;

    @BindView(R.id.share_star)
    public View share_star;

    @BindView(R.id.share_copy_url)
    View share_copy_url;

    @BindView(R.id.share_browse)
    View share_browse;

    /**
     * Header icon and label, filled in onCreate from DiffBean rather than from the layout.
     */
    @BindView(R.id.mc_ic_share_meixin)
    ImageView mc_ic_share_meixin;
    @BindView(R.id.mc_share_to_mc)
    TextView mc_share_to_mc;

    /**
     * Computed once in afterViews and applied as the left margin of share_connect_layout and
     * share_refresh.
     */
    private int leftMargin;
    /**
     * Built once in afterViews; the contact, favorites, copy and browse entries read it, while
     * handleShare reads the raw fields instead.
     */
    private ShareInfo shareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after afterViews, so the measured span
        // covers the whole setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Extras are read first because afterViews builds shareInfo and picks visible entries from
        // these fields.
        injectExtras();
        setContentView(com.branoro.connect.R.layout.activity_share);
        // Binding must follow setContentView, since the binding looks views up in the window's
        // decor view.
        ButterKnife.bind(this);
        setViewOnClickListener();
        mc_ic_share_meixin.setImageResource(DiffBean.getInstance().getShareAppIcon());
        mc_share_to_mc.setText(DiffBean.getInstance().getShareAppText());
        // Runs last because it needs both the extras and the bound views.
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * handleShare may overwrite this and content, so a later share in the same sheet sends the
     * substituted values.
     */
    String title;

    String content;

    //分享标题
    String sharePageTitle;

    //分享动作，不为空时代替openType
    String action;

    //分享使用的图片
    String imageUrl;

    Bitmap picture;

    //分享的链接
    String url;

    //小站的提供方
    String widgetId;

    //小站的自定义数据
    String widgetExtra;

    //小站的唯一标示
    String sid;

    //微信的分享地址
    String wxUrl;

    /**
     * Defaults to 0 when the extra is absent, which maps to openUrl.
     */
    int openType; //1:openH5 2:openLocal 其他:openUrl

    /**
     * Defaults to 0 when the extra is absent, which falls to the branch of refreshShareRange that
     * hides every entry.
     */
    int shareRange; //分享范围，决定显示哪些分享入口

    /**
     * Passed to ContactChooserActivity's isChoonse builder call when sharing to contacts.
     */
    public boolean isMultiShare() {
        return false;
    }


    /**
     * Copies only the keys that are present, so an absent key or a null extras bundle leaves its
     * field at null or 0. Bundle.getInt returns 0 when a key holds another type.
     */
    private void injectExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(TITLE_EXTRA)) {
                title = bundle.getString(TITLE_EXTRA);
            }
            if (bundle.containsKey(CONTENT_EXTRA)) {
                content = bundle.getString(CONTENT_EXTRA);
            }
            if (bundle.containsKey(IMAGE_URL_EXTRA)) {
                imageUrl = bundle.getString(IMAGE_URL_EXTRA);
            }
            if (bundle.containsKey(URL_EXTRA)) {
                url = bundle.getString(URL_EXTRA);
            }
            if (bundle.containsKey(WIDGET_ID_EXTRA)) {
                widgetId = bundle.getString(WIDGET_ID_EXTRA);
            }
            if (bundle.containsKey(WIDGET_EXTRA)) {
                widgetExtra = bundle.getString(WIDGET_EXTRA);
            }
            if (bundle.containsKey(SID_EXTRA)) {
                sid = bundle.getString(SID_EXTRA);
            }
            if (bundle.containsKey(WX_URL_EXTRA)) {
                wxUrl = bundle.getString(WX_URL_EXTRA);
            }
            if (bundle.containsKey(SHARE_PAGE_TITLE_EXTRA)) {
                sharePageTitle = bundle.getString(SHARE_PAGE_TITLE_EXTRA);
            }
            if (bundle.containsKey(OPEN_TYPE_EXTRA)) {
                openType = bundle.getInt(OPEN_TYPE_EXTRA);
            }
            if (bundle.containsKey(SHARE_RANGE_EXTRA)) {
                shareRange = bundle.getInt(SHARE_RANGE_EXTRA);
            }
            if (bundle.containsKey(PICTURE_EXTRA)) {
                // The cast throws ClassCastException if the parcelable under this key is not a
                // Bitmap.
                picture = (Bitmap) bundle.getParcelable(PICTURE_EXTRA);
            }
            if (bundle.containsKey(ACTION_EXTRA)) {
                action = bundle.getString(ACTION_EXTRA);
            }
        }
    }

    /**
     * Every handler brackets its click method with NBS enter/exit calls. share_cancel and
     * share_layout are looked up by id and may be absent; when present, both close the sheet.
     */
    private void setViewOnClickListener() {
        View cancel = findViewById(R.id.share_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        // Tapping the share_layout area outside the entries dismisses the sheet the same way
        // cancel does.
        View layout = findViewById(R.id.share_layout);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_connect_layout != null) {
            share_connect_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickShareConnect();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_star != null) {
            share_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickShareStar();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_copy_url != null) {
            share_copy_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickCopyUrl();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_weixin_layout != null) {
            share_weixin_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickShareWeixin();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_weixin_circle_layout != null) {
            share_weixin_circle_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickShareWeiixnCircle();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_qq_layout != null) {
            share_qq_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickShareQQ();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_qzone_layout != null) {
            share_qzone_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickShareQZone();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        if (share_sns_layout != null) {
            share_sns_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickShareSns();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        if (share_browse != null) {
            share_browse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    browse();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        if (share_refresh != null) {
            share_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    refresh();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    /**
     * Turns the extras into the ShareInfo and sets up the entries; leftMargin is also computed
     * here.
     */
    private void afterViews() {
        // Centres a 344 dp row: if the display is 1080 px and dip2px returns 1032 px, the margin
        // is (1080 - 1032) / 2 = 24 px. A display narrower than the row gives a negative margin.
        leftMargin = (ScreenUtil.getDisplayWidth(this) - ScreenUtil.dip2px(this, 344)) / 2;
        String openTypeStr = "openUrl";

        // For example, openType 1 gives "openH5", 2 gives "openLocal", and 0 or 7 keeps "openUrl".
        switch (openType) {
            case 1:
                openTypeStr = "openH5";
                break;
            case 2:
                openTypeStr = "openLocal";
                break;
        }

        //如果设置了action，则使用action
        if (!TextUtils.isEmpty(action)) {
            // A non-empty action replaces whatever the switch chose, e.g. openType 1 with action
            // "x" yields "x".
            openTypeStr = action;
        }

        // The fourth and fifth constructor arguments are null and the eighth is the fixed string
        // "1".
        shareInfo = new ShareInfo(title, content, openTypeStr, null, null, url, imageUrl, "1", sid);
        shareInfo.setSharePageTitle(sharePageTitle);
        shareInfo.setWidgetId(widgetId);
        shareInfo.setWidgetExtra(widgetExtra);
        // Stored as a string, e.g. shareRange 2 becomes "2".
        shareInfo.setShareRange("" + shareRange);

        refreshShareRange(shareRange);

    }

    /**
     * Sets every entry's visibility from shareRange, then applies three gates that can only hide
     * platform entries: an empty QQ secret, an empty Weixin secret, and the access_share_to_third
     * resource flag. For example, shareRange 2 with an empty QQ secret shows every entry except
     * share_sns_layout, share_qq_layout and share_qzone_layout.
     */
    @Pointcut
    private void refreshShareRange(int shareRange) {
        // Range 3 shows share_connect_layout and line1. share_browse, share_copy_url and
        // share_star are not set here and keep their current visibility.
        if (shareRange == 3) {
            share_connect_layout.setVisibility(View.VISIBLE);
            share_sns_layout.setVisibility(View.GONE);
            share_weixin_layout.setVisibility(View.GONE);
            share_weixin_circle_layout.setVisibility(View.GONE);

            share_qq_layout.setVisibility(View.GONE);
            share_qzone_layout.setVisibility(View.GONE);
            line1.setVisibility(View.VISIBLE);
            div.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

        } else if (shareRange == 2) {
            // Range 2 shows every entry except share_sns_layout.
            share_connect_layout.setVisibility(View.VISIBLE);
            share_sns_layout.setVisibility(View.GONE);
            share_weixin_layout.setVisibility(View.VISIBLE);
            share_weixin_circle_layout.setVisibility(View.VISIBLE);

            share_qq_layout.setVisibility(View.VISIBLE);
            share_qzone_layout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            div.setVisibility(View.VISIBLE);
            share_browse.setVisibility(View.VISIBLE);

            share_copy_url.setVisibility(View.VISIBLE);
            share_star.setVisibility(View.VISIBLE);

            line2.setVisibility(View.VISIBLE);

        } else if (shareRange == 1) {
            //只允许分享到美信好友
            share_connect_layout.setVisibility(View.VISIBLE);
            // Favorites (share_star) and both dividers stay visible alongside the contact entry.
            share_sns_layout.setVisibility(View.GONE);
            share_weixin_layout.setVisibility(View.GONE);
            share_weixin_circle_layout.setVisibility(View.GONE);

            share_qq_layout.setVisibility(View.GONE);
            share_qzone_layout.setVisibility(View.GONE);
            line1.setVisibility(View.VISIBLE);
            div.setVisibility(View.VISIBLE);
            share_browse.setVisibility(View.GONE);
            share_copy_url.setVisibility(View.GONE);
            share_star.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);

        } else if (shareRange == 4) {
            //禁止分享到美信好友
            share_connect_layout.setVisibility(View.GONE);
            share_sns_layout.setVisibility(View.GONE);
            share_weixin_layout.setVisibility(View.VISIBLE);
            share_weixin_circle_layout.setVisibility(View.VISIBLE);

            share_qq_layout.setVisibility(View.VISIBLE);
            share_qzone_layout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            div.setVisibility(View.VISIBLE);
            share_browse.setVisibility(View.VISIBLE);

            share_copy_url.setVisibility(View.VISIBLE);
            share_star.setVisibility(View.VISIBLE);

            line2.setVisibility(View.VISIBLE);

        } else if (shareRange == 5) {
            //禁止分享到美信好友,禁止复制链接,QQ，QQzone
            share_connect_layout.setVisibility(View.GONE);
            share_sns_layout.setVisibility(View.GONE);
            share_weixin_layout.setVisibility(View.VISIBLE);
            share_weixin_circle_layout.setVisibility(View.VISIBLE);

            share_qq_layout.setVisibility(View.GONE);
            share_qzone_layout.setVisibility(View.GONE);
            line1.setVisibility(View.VISIBLE);
            div.setVisibility(View.VISIBLE);
            // Browse, favorites and line2 are hidden too, which leaves only the two Weixin
            // entries.
            share_browse.setVisibility(View.GONE);

            share_copy_url.setVisibility(View.GONE);
            share_star.setVisibility(View.GONE);

            line2.setVisibility(View.GONE);

        } else {
            //禁用分享
            share_connect_layout.setVisibility(View.GONE);
            // Reached for 0, the default when the extra is absent, and for any value outside 1 to
            // 5. Only line2 stays visible.
            share_sns_layout.setVisibility(View.GONE);
            share_weixin_layout.setVisibility(View.GONE);
            share_weixin_circle_layout.setVisibility(View.GONE);

            share_qq_layout.setVisibility(View.GONE);
            share_qzone_layout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            div.setVisibility(View.GONE);
            share_browse.setVisibility(View.GONE);

            share_copy_url.setVisibility(View.GONE);
            share_star.setVisibility(View.GONE);

            line2.setVisibility(View.VISIBLE);

        }

        //未配置QQ密钥时屏蔽QQ第三方分享
        if (TextUtils.isEmpty(BuildConfig.SHARE_QQ_APPSECRET)) {
            // These gates run after the branch above, so they override it; they can hide an entry
            // but never show one.
            share_qq_layout.setVisibility(View.GONE);
            share_qzone_layout.setVisibility(View.GONE);
        }

        //未配置微信密钥时屏蔽微信第三方分享
        if (TextUtils.isEmpty(BuildConfig.SHARE_WEIXIN_APPSECRET)) {
            share_weixin_layout.setVisibility(View.GONE);
            share_weixin_circle_layout.setVisibility(View.GONE);
        }

        // When this resource is false, all four third-party entries are hidden whatever shareRange
        // says.
        if (!getResources().getBoolean(R.bool.access_share_to_third)) {
            share_qq_layout.setVisibility(View.GONE);
            share_qzone_layout.setVisibility(View.GONE);
            share_weixin_layout.setVisibility(View.GONE);
            share_weixin_circle_layout.setVisibility(View.GONE);
        }

        // Both casts require the parent of each view to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) share_connect_layout.getLayoutParams();
        param.leftMargin = leftMargin;
        share_connect_layout.setLayoutParams(param);

        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) share_refresh.getLayoutParams();
        param2.leftMargin = leftMargin;
        share_refresh.setLayoutParams(param2);
    }

    /**
     * Does nothing; every branch of refreshShareRange sets share_sns_layout to GONE.
     */
    void clickShareSns() {
    }

    void clickCancel() {
        finisOnUI();
    }

    /**
     * Replaces the default back handling so the sheet closes through finisOnUI without an exit
     * animation; super is not called.
     */
    @Override
    public void onBackPressed() {
        finisOnUI();
    }

    /**
     * Posting through runOnUiThread lets share callbacks call this from any thread; on the UI
     * thread it runs at once. overridePendingTransition(0, 0) removes the close animation.
     */
    void finisOnUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    void clickShareConnect() {
        // Request code 2 is the one onActivityResult matches for the contact chooser's outcome.
        Intent intent = ContactChooserActivity.intent(this).isChoonse(isMultiShare()).share(shareInfo).actionType(OrganizationActionType.SHARE).get();
        startActivityForResult(intent, 2);
    }

    //分享到收藏
    void clickShareStar() {
        // Adds the item to favorites and closes; no toast is shown here.
        MyFavoritesBean.add(this, shareInfo);
        finisOnUI();
    }

    //复制链接
    void clickCopyUrl() {
        // On success the sheet shows a toast and closes; any exception shows the failure toast and
        // leaves the sheet open.
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//获取剪贴板管理器：
            ClipData clip = ClipData.newPlainText("text", shareInfo.getUrl());
            cmb.setPrimaryClip(clip);
            ToastBean.getInstance().showToast(R.string.mc_copy_success);
            finisOnUI();
        } catch (Exception e) {
            e.printStackTrace();
            ToastBean.getInstance().showToast(R.string.mc_copy_fail);
        }
    }

    //分享到微信
    void clickShareWeixin() {
        handleShare(SHARE_MEDIA.WEIXIN);
    }

    void clickShareWeiixnCircle() {
        handleShare(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    void clickShareQQ() {
        handleShare(SHARE_MEDIA.QQ);
    }

    void clickShareQZone() {
        handleShare(SHARE_MEDIA.QZONE);
    }

    //浏览网址
    void browse() {
        // An empty URL opens nothing; a URL that no app can handle is logged.
        String browseUrl = shareInfo.getUrl();
        if (TextUtils.isEmpty(browseUrl)) {
            return;
        }
        Uri uri = Uri.parse(browseUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // The sheet closes even when no app could open the URL, but stays open after the empty-URL
        // early return.
        finisOnUI();
    }

    void refresh() {
        // Posts to the default EventBus so subscribers can reload their web content, then closes.
        EventBus.getDefault().post(new RefreshWebEvent());
        finisOnUI();
    }

    /**
     * Prefers the link: a non-empty url is shared as a web card, and imageUrl only becomes its
     * thumbnail. An image alone is shared only when url is empty. With both empty nothing is sent
     * and the sheet stays open.
     */
    void handleShare(SHARE_MEDIA type) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            // 声明网页要分享的内容
            UMWeb web = new UMWeb(url);

            // These defaults are written back into the fields. A null title and an empty content
            // both become "no title", while title "A" with content "" sends description "A".
            if (title == null) {
                title = "no title";
            }

            if (TextUtils.isEmpty(content)) {
                content = title;
            }

            web.setTitle(title);
            web.setDescription(content);
            //有图片时设置缩略图
            if (!TextUtils.isEmpty(imageUrl)) {
                web.setThumb(new UMImage(this, imageUrl));
            }

            new ShareAction(this)
                    .setPlatform(type)
                    .setCallback(this)
                    .withMedia(web)
                    .share();
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // Image-only path: the same image URL serves as both the shared image and its
            // thumbnail.
            ShareAction shareAction = new ShareAction(ShareActivity.this)
                    .setPlatform(type)
                    .setCallback(this);

            UMImage image = new UMImage(this, imageUrl);
            image.setThumb(new UMImage(this, imageUrl));
            shareAction.withMedia(image).share();
        }

    }

    /**
     * Nothing happens when a share starts; only its outcome is handled.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    /**
     * Marks success for the caller before closing.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        shareSuccess();
        finisOnUI();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The message joins the platform name, the failure text and the throwable's message; a
        // null message appears as "null" through string concatenation.
        ToastBean.getInstance().showToast(share_media + getString(R.string.share_failed) + ":" + throwable.getMessage());
        finisOnUI();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // No result is set, so the caller receives the default RESULT_CANCELED.
        finisOnUI();
    }


    /**
     * Request code 2 is the contact chooser and SNS_REQUEST only closes the sheet. Every other
     * code is forwarded to the share SDK so it can reach the UMShareListener callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                shareSuccess();
                finisOnUI();
            } else if (resultCode == ContactChooserActivity.RESULT_FAIL) {
                // On RESULT_FAIL the sheet stays open, so the user can pick another target.
                ToastBean.getInstance().showToast(R.string.share_failed);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finisOnUI();
            }
        } else if (requestCode == SNS_REQUEST) {
            finisOnUI();
        } else {
            // Forwarding is needed for the share SDK to deliver its outcome to onResult, onError
            // or onCancel.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Only sets the result; callers close the sheet themselves afterwards.
     */
    private void shareSuccess() {
        setResult(Activity.RESULT_OK);
    }

    public void doNoThing(View view) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These overrides only wrap the superclass calls: begin hooks run before super and end hooks
     * after, so the recorded span covers the superclass work.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


}
