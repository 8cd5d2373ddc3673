/*
 * Changes how screens elsewhere in the app behave by weaving AspectJ advice into their methods.
 * The @Around advice here replaces the body of the matched method, and none of it calls proceed,
 * so the original body never runs. The @After advice runs once the matched method returns and
 * adjusts views or starts follow-up work. Every advice reads the intercepted object through
 * getTarget() and its arguments through getArgs(), casting them to fixed types and positions, so
 * it depends on each matched method keeping that signature. Shared state is the singleton
 * instance, one date formatter and a last-sync day stored in ConfigBean; network work runs on
 * RxJava schedulers and reports back through EventBus or view updates.
 */
package com.drarezo.aop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.drarezo.cndrealty.test.IOpenWXAppManager;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.web.plugin.OpenWXAppManager;
import com.branoro.ConnectApplication;
import com.branoro.activity.MainActivity;
import com.branoro.activity.MyQrCodeActivity;
import com.branoro.activity.OrganizationActivity;
import com.branoro.activity.PdfDisplayActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.OrganizationBean;
import com.branoro.bean.SystemBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.ProcessType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.event.RefreshFoundCountEvent;
import com.branoro.fragment.ChatFragment;
import com.branoro.fragment.HomeFragment;
import com.branoro.fragment.NewOrganizationFragment;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.FindMenuList;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.VCardExtInfo;
import com.branoro.service.DcWebService;
import com.branoro.utils.AppUtil;
import com.branoro.utils.KickedReasonUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.watermark.WaterMarkDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One aspect instance is created in the static initializer and returned by aspectOf(); the advice
 * methods are instance methods on that single object.
 */
@Aspect
public class CustomAspect {
    private static final String CAN_MODIFY_MY_HEAD = "execution(* com.branoro.activity.VCardActivity.canModifyMyHead(..))";
    private static final String REFRESH_VCARD_EXT_INFO = "execution(* com.branoro.activity.VCardActivity.refreshVCardExtInfo(..))";
    private static final String ORG_AFTER_VIEW = "execution(* com.branoro.activity.OrganizationActivity.afterViews(..))";
    private static final String ERROR_TIP_BEAN_AUTH = "execution(* com.branoro.bean.ErrorTipBean.getAuthErrMsg(..))";
    public static final String ON_ORG_CUR_DEPART = "execution(* com.branoro.fragment.NewOrganizationFragment.onlyRoot(..))";
    private static final String SET_NAME_AND_COUNT = "execution(* com.branoro.fragment.NewOrganizationFragment.showDepartmentCount(..))";
    private static final String SETTING_ICON = "execution(* com.branoro.activity.VCardActivity.settingIcon(..))";
    private static final String GLIDE_LOAD_HEADER = "execution(* com.branoro.glide.glideLoadHeader(..))";
    private static final String SHOW_BIG_IMAGE = "execution(* com.branoro.activity.PicViewerActivity.showPhotoImage(..))";
    private static final String UPDATE_VIEWS = "execution(* com.branoro.activity.VCardActivity.updateViews(..))";
    private static final String CLICK_MOBILE_CALL = "execution(* com.branoro.activity.VCardActivity.clickMobileCall(..))";
    private static final String REFRESH_FOUND_COUNT = "execution(* com.branoro.fragment.FoundFragment.refreshCount(..))";
    public static final String ON_HOME_AFTER_VIEW = "execution(* com.branoro.fragment.HomeFragment.afterViews(..))";
    public static final String ON_HOME_FIRST_FRAGMENT = "execution(* com.branoro.fragment.HomeFragment.showFirstFragment(..))";
    /**
     * Keeps whatever was thrown while creating the singleton, so that aspectOf can attach it as
     * the cause of the exception it throws.
     */
    private static Throwable ajc$initFailureCause;
    /**
     * Set once by postClinit; it stays null only when creating the instance failed.
     */
    public static CustomAspect ajc$perSingletonInstance = null;
    boolean hasFirstLoaded = false;

    /**
     * Formats the current day as a string of digits with no separators, so two moments on the same
     * calendar day give equal strings and the once-per-day check can compare them as plain text.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    static {
        // Any Throwable is caught so loading this class cannot fail; the failure is reported
        // later, when aspectOf is called.
        try {
            postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }

    }

    private static void postClinit() {
        ajc$perSingletonInstance = new CustomAspect();
    }

    /**
     * Returns the singleton. If it was never created, throws NoAspectBoundException carrying the
     * stored init failure as its cause.
     */
    public static CustomAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.drarezo.aop.CustomAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Replaces ErrorTipBean.getAuthErrMsg, whose first argument must be an AuthEvent. A kicked
     * event returns the text from KickedReasonUtil for its kicked reason. Any other event returns
     * "[code] message": code 401 with message "denied" gives "[401] denied", a code alone gives
     * "[401] " with a trailing space, and with both empty the result is an empty string.
     */
    @Around("authErrorMsg()")
    public String weaveToAuthErrorMsg(ProceedingJoinPoint joinPoint) {
        AuthEvent event = (AuthEvent) joinPoint.getArgs()[0];
        if (event.getAuthType() == AuthType.KICKED) {
            return KickedReasonUtil.getReason(event.getKickedReason());
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(event.getFailedCode())) {
            sb.append("[" + event.getFailedCode() + "] ");
        }
        if (!TextUtils.isEmpty(event.getFailedMsg())) {
            sb.append(event.getFailedMsg());
        }
        return sb.toString();
    }

    /**
     * Runs after HomeFragment.afterViews and turns the found-count label into a plain dot. Text
     * size 0 hides the digits, and the label becomes an 8 dp square. If one dp converts to 3 px,
     * it ends up 24 by 24 px. The cast needs the label's parent to be a FrameLayout.
     */
    @After("homeAfterView()")
    public void weaveHomeAfterView(JoinPoint joinPoint) throws Throwable {
        HomeFragment fragment = (HomeFragment) joinPoint.getTarget();
        fragment.found_count_tv.setTextSize(0);
        fragment.found_count_tv.setTextColor(Color.WHITE);
        int dp = ScreenUtil.dip2px(fragment.getContext(), 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fragment.found_count_tv.getLayoutParams();
        params.width = params.height = 8 * dp;
        fragment.found_count_tv.setLayoutParams(params);
    }

    /**
     * Replaces onlyRoot with a check of the host activity. It returns true only inside an
     * OrganizationActivity. A detached fragment has a null activity, and instanceof on null gives
     * false.
     */
    @Around("onOrgCurDepart()")
    public boolean weaveToOnOrgCurDepart(ProceedingJoinPoint joinPoint) {
        NewOrganizationFragment fragment = (NewOrganizationFragment) joinPoint.getTarget();
        return fragment.getActivity() instanceof OrganizationActivity;
    }

    /**
     * Runs after refreshVCardExtInfo, so these visibilities override whatever the original method
     * set: the mobile row is shown and the account layout hidden.
     */
    @After("refreshVCardExtInfo()")
    public void waveToRefreshVCardExtInfo(JoinPoint joinPoint) {
        VCardActivity vCardActivity = (VCardActivity) joinPoint.getTarget();
        vCardActivity.mobile.setVisibility(View.VISIBLE);
        vCardActivity.accountLayout.setVisibility(View.GONE);
    }


    /**
     * Runs after updateViews and forces a fixed set of card rows. Job position, mobile and email
     * are shown; phone number, employee, telephone, work number, work address and account are
     * hidden, whatever the original method decided.
     */
    @After("updateViews()")
    public void waveToUpdateViews(JoinPoint joinPoint) {

        VCardActivity vCardActivity = (VCardActivity) joinPoint.getTarget();
        vCardActivity.viewPhoneNo.setVisibility(View.GONE);

        vCardActivity.containerEmployee.setVisibility(View.GONE);
        vCardActivity.containerJobPosition.setVisibility(View.VISIBLE);
        vCardActivity.viewMobile.setVisibility(View.VISIBLE);
        vCardActivity.viewEmail.setVisibility(View.VISIBLE);
        vCardActivity.viewTelephone.setVisibility(View.GONE);
        vCardActivity.viewWorkNo.setVisibility(View.GONE);
        vCardActivity.viewWorkAddress.setVisibility(View.GONE);
        vCardActivity.accountLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces clickMobileCall. It reads the mobile number from the activity's organizationUser; a
     * non-empty number opens the SystemBean call sheet, and an empty one shows a toast. Any
     * Throwable, including one from a null user, is printed and swallowed, so the click does not
     * propagate an exception.
     */
    @Around("clickMobileCall()")
    public void waveToClickMobileCall(ProceedingJoinPoint joinPoint) {
        try {
            VCardActivity vCardActivity = (VCardActivity) joinPoint.getTarget();
            OrganizationUser organizationUser = vCardActivity.organizationUser;
            String foneNo = organizationUser.getMobile();
            if (!TextUtils.isEmpty(foneNo)) {
                // String resource ids of call actions, passed as the last argument of showCall
                // under the name otherForbids.
                int[] otherForbids = new int[]{R.string.number_action_message_forward, R.string.number_action_network_call, R.string.number_action_special_call, R.string.number_action_local_call, R.string.number_action_sms, R.string.number_action_save_number};
                // Builds a CRLF-separated summary with lines for contact, position, department,
                // phone and email. Each value is read from the text currently shown in the
                // activity's views, not from the user object.
                String msg = "联系人：" + vCardActivity.navName.getText() + "\r\n" +
                        "职位：" + vCardActivity.jobPosition.getText() + "\r\n" +
                        "部门：" + vCardActivity.department.getText() + "\r\n" +
                        "电话：" + vCardActivity.mobile.getText() + "\r\n" +
                        "邮箱：" + vCardActivity.email.getText() + "\r\n";
                SystemBean.getInstance().showCall(vCardActivity, foneNo, msg, vCardActivity.uid, otherForbids);

            } else {
                Toast.makeText(vCardActivity, R.string.tips_phone_number_is_empty, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    /**
     * Runs after FoundFragment.refreshCount, whose first argument is the menu list. If any entry
     * already has a task count url, the counts are fetched at once. Otherwise the widgets are
     * loaded first and the urls are filled in from the module database. An empty list finds no
     * url, so it goes through the widget load and then fetches nothing.
     */
    @After("refreshFoundCount()")
    public void waveToRefreshFoundCount(JoinPoint joinPoint) {
        List<FindMenuList> data = (List<FindMenuList>) joinPoint.getArgs()[0];
        // check whether any entry already has a task count url
        boolean find = false;
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(data.get(i).getTaskCountUrl())) {
                find = true;
                break;
            }
        }
        if (!find) { // otherwise load the widgets first and take the urls from the module info
            // doAfter runs once the widgets are loaded. It fills the urls in the same list objects
            // the caller passed, so the caller's list is changed in place.
            ModuleBean.getInstance(ConnectApplication.getAppContext()).getWidgets(new AfterGetWidgets() {
                @Override
                public void doAfter() {
                    for (int i = 0; i < data.size(); i++) {
                        try {
                            // Entries with no hrefContent, or no identifier in it, are skipped. A
                            // JSON or database error is logged, and the loop carries on with the
                            // next entry.
                            String hrefContent = data.get(i).getHrefContent();
                            if (TextUtils.isEmpty(hrefContent)) continue;
                            // optString yields an empty string when the key is missing, so such
                            // entries fall into the skip on the next line.
                            String identifier = new JSONObject(hrefContent).optString("mc_widget_identifier");
                            if (TextUtils.isEmpty(identifier)) continue;
                            ModuleDao moduleDao = ModuleDao.getInstance(ConnectApplication.getAppContext());
                            ModuleInfo moduleInfo = moduleDao.queryForIdentifier(identifier);
                            // An entry's url is only overwritten when the matching module exists
                            // and has a non-empty url.
                            if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getTaskCountUrl()))
                                data.get(i).setTaskCountUrl(moduleInfo.getTaskCountUrl());
                        } catch (JSONException e) {
                            MLog.e("json解析异常，mc_widget_identifier获取失败");
                            e.printStackTrace();
                        } catch (SQLException e) {
                            MLog.e("数据库异常，getTaskCountUrl失败");
                            e.printStackTrace();
                        }
                    }
                    // Called once after the loop, even if no url was filled in; in that case it
                    // makes no request.
                    getFoundTaskCount(data);
                }
            }, false);

        } else {
            getFoundTaskCount(data);
        }


    }

    /**
     * Issues one GET per entry that has a task count url. The token is appended with "&", so the
     * stored url must already have a query string: a url ending in "?type=1" becomes
     * "?type=1&accessToken=" followed by the token.
     */
    private void getFoundTaskCount(List<FindMenuList> data) {
        for (int i = 0; i < data.size(); i++) {
            if (!TextUtils.isEmpty(data.get(i).getTaskCountUrl())) {
                String url = data.get(i).getTaskCountUrl() + "&accessToken=" + MapSDK.getAccessToken();
                // Copy of the loop index that the anonymous callback can capture, pointing the
                // result back at the right entry.
                final int finalI = i;
                MapSDK.provideMapRestClient(ConnectApplication.getAppContext()).getFromUrl(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<Result>() {
                            @Override
                            public void accept(Result result) throws Exception {
                                if (result.isSuccess()) {
                                    MLog.d("" + result.getData().toString());
                                    // The result data is parsed as a JSON object; a missing
                                    // "count" key gives 0 from optInt.
                                    JSONObject jsonObject = new JSONObject(result.getData().toString());
                                    int count = jsonObject.optInt("count");
                                    data.get(finalI).setTastCount(count);
                                    // Each successful reply posts the whole list. With three urls
                                    // there can be up to three events, arriving in any order, each
                                    // carrying the counts filled in so far.
                                    EventBus.getDefault().post(new RefreshFoundCountEvent(data));
                                } else {
                                    MLog.e("获取未读数失败" + result.getMsg());
                                }

                            }
                        }, new Consumer<Throwable>() {
                            // Request errors are only logged; the entry keeps whatever count it
                            // had before.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.e("获取未读数异常");
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    /**
     * Replaces showFirstFragment so the home screen always opens on the app tab. It shows the app
     * fragment, checks its radio button, and then loads the find settings.
     */
    @Around("homeFirstFragment()")
    public void weaveToHomeFirstFragment(ProceedingJoinPoint joinPoint) {
        HomeFragment fragment = (HomeFragment) joinPoint.getTarget();
        fragment.showAppFragment();
        fragment.app_rbtn.setChecked(true);
        fragment.loadFindSettingMam();
    }

    /**
     * Runs after OrganizationActivity.afterViews and syncs the organization at most once per
     * calendar day, and only when OrganizationBean reports new data. Today's key is stored only
     * after a sync is started, so a day with no new data can still sync later that same day.
     */
    @After("organizationAfterView()")
    public void weaveToOrganizationAfterView(JoinPoint joinPoint) {
        String now = simpleDateFormat.format(new Date());
        if (checkDayOnce(now) && OrganizationBean.getInstance().orgHasNew()) {
            OrganizationActivity activity = (OrganizationActivity) joinPoint.getTarget();
            activity.syncOrganization();
            ConfigBean.getInstance().config("user_last_sysn", now);
        }
    }

    /**
     * True when the stored last-sync day differs from today. When nothing has been stored yet, the
     * supplied default is returned, which is not a formatted day, so a first run counts as not yet
     * synced.
     */
    private boolean checkDayOnce(String now) {
        return !TextUtils.equals(ConfigBean.getInstance().get("user_last_sysn", ""), now);
    }

    /**
     * Runs after MyQrCodeActivity.refreshView and attaches a long-press handler to the QR code
     * image. Each refresh replaces the previous listener rather than adding another.
     */
    @After("execution(* com.branoro.activity.MyQrCodeActivity.refreshView(..))")
    public void myQrcodeLongClick(JoinPoint joinPoint) {
        final MyQrCodeActivity myQrCodeActivity = (MyQrCodeActivity) joinPoint.getTarget();
        myQrCodeActivity.qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Any exception from getting or using the vibrator is ignored, so the action sheet
                // is still shown.
                try {
                    Vibrator vibrator = (Vibrator) myQrCodeActivity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                } catch (Exception e) {

                }
                showContactActionSheet(myQrCodeActivity.organizationUser, myQrCodeActivity);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });

    }

    /**
     * 显示保存到通讯录的ActionSheet
     */
    private void showContactActionSheet(final OrganizationUser organizationUser, final MyQrCodeActivity context) {
        // A single-button sheet: index 0, "save to contact", opens the second sheet; other indexes
        // and cancel do nothing.
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                switch (index) {
                    case 0:
                        showSaveLocalActionSheet(organizationUser, context);
                        break;
                    default:
                        break;
                }
            }
        };
        String[] otherButtonTitles = {context.getResources().getString(R.string.save_to_contact)};
        ActionSheet actionSheet = ActionSheet.createBuilder(context, context.getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(otherButtonTitles)
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener).build();
        actionSheet.show();
    }


    /**
     * 显示保存到本地的ActionSheet
     */
    private void showSaveLocalActionSheet(final OrganizationUser organizationUser, final FragmentActivity context) {
        // Index 0 creates a new contact and index 1 adds to an existing one, matching the order of
        // the titles built below.
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                switch (index) {
                    case 0:
                        //创建一个联系人
                        ContactBean.addContacts(organizationUser, context);
                        break;
                    case 1:
                        //添加到已有的联系人
                        ContactBean.saveExist(organizationUser, context);
                        break;
                    default:
                        break;
                }
            }
        };

        String[] otherButtonTitles = {context.getResources().getString(R.string.add_new_contact),
                context.getResources().getString(R.string.add_to_exist_contact)};
        ActionSheet actionSheet = ActionSheet.createBuilder(context, context.getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(otherButtonTitles)
                .setCancelableOnTouchOutside(true)
                .setListener(actionSheetListener).build();
        actionSheet.show();
    }

    /**
     * Replaces showPhotoImage. Its arguments must be, in order, a PhotoView, a
     * SubsamplingScaleImageView, a TextView and the file name or path to load. Glide fetches the
     * file; when it is ready, the large-image view is shown instead of the PhotoView.
     */
    @Around("showBigImage()")
    public void waveShowPhotoImage(JoinPoint joinPoint) {
        PhotoView photoView = (PhotoView) joinPoint.getArgs()[0];
        SubsamplingScaleImageView photoViewBig = (SubsamplingScaleImageView) joinPoint.getArgs()[1];
        TextView textView = (TextView) joinPoint.getArgs()[2];
        String fileName = (String) joinPoint.getArgs()[3];
        //加载指定的图片
        GlideApp.with(photoView.getContext())
                .asFile()
                .load(fileName)
                .placeholder(com.branoro.wrap.R.drawable.chat_image_downloading)
                .error(com.branoro.connect.R.drawable.chat_image_download_failed)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        photoViewBig.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.GONE);
                        Drawable drawable = Drawable.createFromPath(resource.getPath());
                        // The starting scale stays 1 when the file cannot be decoded as a
                        // drawable. Otherwise it is the screen width divided by the image's
                        // intrinsic width converted with dip2px. For example, a screen 1080 px
                        // wide and an image 360 wide, converted at 3 px per dp, gives 1080 / 1080
                        // = 1.0.
                        float maxScale = 1;
                        if (null != drawable) {
                            int width = drawable.getIntrinsicWidth();
                            int screenWidth = ScreenUtil.getDisplayWidth(AppManager.getCurrentActivity());
                            maxScale = (float) screenWidth / ScreenUtil.dip2px(ConnectApplication.getApp(), width);
                        }

                        // The view state sets that starting scale, centres it on the image's
                        // top-left point and uses orientation 0.
                        photoViewBig.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(maxScale, new PointF(0, 0), 0));
                    }
                });
        // The text view is hidden straight away, before Glide has finished loading.
        textView.setVisibility(View.GONE);
    }


    public void pdfDisplayActivityAfterViews(JoinPoint joinPoint) {
        PdfDisplayActivity activity = (PdfDisplayActivity) joinPoint.getTarget();
        String waterMark = WaterMarkHelperKt.getWaterMark();
        if (!TextUtils.isEmpty(waterMark)) {
            WaterMarkDrawable drawable = new WaterMarkDrawable(waterMark);
            activity.container.setForeground(drawable);
        }
    }

    /**
     * This and the getWaterMark advice below replace the getWaterMark method of each listed screen
     * with the same helper call, so every one of them returns the same shared watermark text.
     */
    @Around("execution(* com.branoro.fragment.ContactGroupFragment.getWaterMark(..))")
    public String contactGroupFragmentGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Around("execution(* com.branoro.fragment.GroupFragment.getWaterMark(..))")
    public String groupFragmentGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Around("execution(* com.branoro.fragment.NewOrganizationFragment.getWaterMark(..))")
    public String newOrganizationFragmentGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Around("execution(* com.branoro.activity.PdfDisplayActivity.getWaterMark(..))")
    public String pdfDisplayActivityGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Around("execution(* com.branoro.activity.PhotoViewerActivity.getWaterMark(..))")
    public String photoViewerActivityGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Around("execution(* com.branoro.activity.PicViewerActivity.getWaterMark(..))")
    public String picViewerActivityGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Around("execution(* com.branoro.activity.VCardActivity.getWaterMark(..))")
    public String vCardActivityGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    @Around("execution(* com.branoro.activity.ModuleWebActivity.getWaterMark(..))")
    public String moduleWebActivityGetWaterMark(JoinPoint joinPoint) {
        return WaterMarkHelperKt.getWaterMark();
    }

    /**
     * Replaces toVitaeUrl. It opens the vitae url from the first argument, a VCardExtInfo, in the
     * web screen with the watermark switched on.
     */
    @Around("execution(* com.branoro.activity.VCardActivity.toVitaeUrl(..))")
    public void vCardActivityToVitaeUrl(JoinPoint joinPoint) {
        VCardActivity activity = (VCardActivity) joinPoint.getTarget();
        VCardExtInfo info = (VCardExtInfo) joinPoint.getArgs()[0];
        WebHelper.intent(activity).from(From.WEB).url(info.getVitaeUrl()).showWaterMark(true).start();
    }


    /**
     * Replaces ChatFragment.addWaterMark. It loads the user for mUid on the io scheduler and
     * handles the result on the main thread. On success it builds a chat watermark from the
     * session id, name, uid and a phone number. On error it falls back to the general watermark.
     * The empty error consumer is still needed, because without one RxJava reports the error as
     * not implemented.
     */
    @Around("execution(* com.branoro.fragment.ChatFragment.addWaterMark(..))")
    public void chatFragmentAddWaterMark(JoinPoint joinPoint) {
        final ChatFragment chatFragment = (ChatFragment) joinPoint.getTarget();
        Organization.getInstance(ConnectApplication.getAppContext())
                .getUser(OrgRequestHeaderBuilder.max(), chatFragment.mUid, ConnectApplication.getApp().getBaseAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        try {
                            String waterMark = WaterMarkHelperKt.getWaterMark();
                            addWaterMark(waterMark, chatFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .subscribe(new Consumer<OrganizationUser>() {
                    @Override
                    public void accept(OrganizationUser user) throws Exception {
                        try {
                            // Uses the mobile number, or the telephone number when the mobile is
                            // empty.
                            String mobile = TextUtils.isEmpty(user.getMobile()) ? user.getTelephonenumber() : user.getMobile();
                            String waterMark = WaterMarkHelperKt.getChatWaterMarkBySid(chatFragment.mSid, chatFragment.mName, chatFragment.mUid, mobile);
                            addWaterMark(waterMark, chatFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // handled in doOnError above
                    }
                });
    }

    /**
     * Empty text leaves the list background unchanged. setBackground exists only from API 16, so
     * older versions use setBackgroundDrawable.
     */
    private void addWaterMark(String text, ChatFragment fragment) {

        if (!TextUtils.isEmpty(text)) {
            com.branoro.commonui.widget.watermark.WaterMarkDrawable drawable = new com.branoro.commonui.widget.watermark.WaterMarkDrawable("" + text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fragment.mRecyclerView.setBackground(drawable);
            } else {
                fragment.mRecyclerView.setBackgroundDrawable(drawable);
            }

        }
    }


    /**
     * Runs after MainActivity.onCreate and starts DcWebService only in the main process; other
     * process types start nothing. Each onCreate issues a new start request, and a service that is
     * already running just receives another start command.
     */
    @After("execution(* com.branoro.activity.MainActivity.onCreate(..))")
    public void onApplicationCreate(JoinPoint joinPoint) {
        MainActivity activity = (MainActivity) joinPoint.getTarget();
        ProcessType process = AppUtil.getProcess(activity);
        switch (process) {
            case MAIN:

                Intent startIntent = new Intent(activity, DcWebService.class);
                activity.startService(startIntent);


                break;
            default:
                break;
        }
    }


    /**
     * 此处的方法体替换 ConnectApplication 的 matchBinder(String key)方法
     */
    @Around("execution(*  com.branoro.ConnectApplication.matchBinder(..))")
    public IBinder aroundMatchBinder(ProceedingJoinPoint joinPoint) {
        // Returns a new OpenWXAppManager on each call when the key equals the IOpenWXAppManager
        // class name, and null for any other key. A null key throws NullPointerException.
        String key = (String) joinPoint.getArgs()[0];

        if (key.equals(IOpenWXAppManager.class.getName())) {
            return new OpenWXAppManager();
        }
        return null;
    }




    /**
     * Pointcut methods have empty bodies: only the annotation matters, and advice refers to them
     * by method name, e.g. "authErrorMsg()".
     */
    @Pointcut("execution(* com.branoro.bean.ErrorTipBean.getAuthErrMsg(..))")
    public void authErrorMsg() {
    }

    @Pointcut("execution(* com.branoro.activity.VCardActivity.canModifyMyHead(..))")
    public void canModifyMyHead() {
    }

    /**
     * Replaces handleDepartClick with an empty body, so tapping the department on a card does
     * nothing.
     */
    @Around("execution(* com.branoro.activity.VCardActivity.handleDepartClick(..))")
    public void clcikDepartment(JoinPoint joinPoint) {
        return ;
    }

    @Pointcut("execution(* com.branoro.activity.VCardActivity.clickMobileCall(..))")
    public void clickMobileCall() {
    }

    /**
     * Replaces showDepartmentName so it always returns true.
     */
    @Around("execution(* com.branoro.adapter.ContactSearchChooseAdapter.showDepartmentName(..))")
    public boolean contactSearchChooseAdaptershowDepartmentName(JoinPoint joinPoint) {
        return true;
    }

    /**
     * Replaces getSearchFlag with a fixed flag value in place of the original result.
     */
    @Around("execution(* com.branoro.fragment.ContactGroupFragment.getSearchFlag(..))")
    public int getSearchFlag(ProceedingJoinPoint joinPoint) {
        return 1114384;
    }

    @Pointcut("execution(* com.branoro.glide.glideLoadHeader(..))")
    public void glideLoadHeader() {
    }

    @Pointcut("execution(* com.branoro.fragment.HomeFragment.afterViews(..))")
    public void homeAfterView() {
    }

    @Pointcut("execution(* com.branoro.fragment.HomeFragment.showFirstFragment(..))")
    public void homeFirstFragment() {
    }

    /**
     * Replaces showSearchLayout so it always returns true.
     */
    @Around("execution(* com.branoro.fragment.NewOrganizationFragment.showSearchLayout(..))")
    public boolean needSearchDepartSearchActivity(ProceedingJoinPoint joinPoint) {
        return true;
    }

    @Pointcut("execution(* com.branoro.fragment.NewOrganizationFragment.onlyRoot(..))")
    public void onOrgCurDepart() {
    }



    @Pointcut("execution(* com.branoro.activity.OrganizationActivity.afterViews(..))")
    public void organizationAfterView() {
    }

    /**
     * Replaces showDepartment in the organization search adapter so it always returns true.
     */
    @Around("execution(* com.branoro.adapter.OrganizationSearchAdapter.showDepartment(..))")
    public boolean organizationSearchAdaptershowDepartment(JoinPoint joinPoint) {
        return true;
    }

    @Pointcut("execution(* com.branoro.fragment.FoundFragment.refreshCount(..))")
    public void refreshFoundCount() {
    }

    @Pointcut("execution(* com.branoro.activity.VCardActivity.refreshVCardExtInfo(..))")
    public void refreshVCardExtInfo() {
    }

    @Pointcut("execution(* com.branoro.activity.VCardActivity.settingIcon(..))")
    public void settingIcon() {
    }

    @Pointcut("execution(* com.branoro.activity.PicViewerActivity.showPhotoImage(..))")
    public void showBigImage() {
    }

    @Pointcut("execution(* com.branoro.fragment.NewOrganizationFragment.showDepartmentCount(..))")
    public void showDepartmentCount() {
    }

    @Pointcut("execution(* com.branoro.activity.VCardActivity.updateViews(..))")
    public void updateViews() {
    }

    /**
     * Replaces canModifyMyHead so it always returns false.
     */
    @Around("canModifyMyHead()")
    public boolean weaveToCanModifyMyHead(ProceedingJoinPoint joinPoint) {
        return false;
    }

    @Around("glideLoadHeader()")
    public void weaveToGlideLoadHeader(ProceedingJoinPoint joinPoint) {
        // the original header loading is skipped
        return;
    }

    /**
     * Replaces showDepartmentCount so it always returns true.
     */
    @Around("showDepartmentCount()")
    public boolean weaveToSetNameAndCount(JoinPoint joinPoint) {
        return true;
    }

    @Around("settingIcon()")
    public void weaveToSettingIcon(ProceedingJoinPoint joinPoint) {
        // the original icon setting is skipped
        return;
    }
}
