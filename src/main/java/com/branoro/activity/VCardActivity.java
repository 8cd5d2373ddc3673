/*
 * Shows one organisation member's contact card and lets the viewer act on it. onCreate reads uid,
 * appkey and department number from the intent, then afterViews loads the OrganizationUser through
 * Organization.getUser. On success, updateViews fills each row and hides rows whose value is
 * empty. Later requests refine the card: a phone-area lookup or per-field access checks, chosen by
 * useNewApi, and personal extension info for the signature and head photo. When uid and appkey
 * match the signed-in user, the card becomes editable: the signature goes through
 * SignatureActivity, and the head photo goes through camera or gallery, crop and upload, all
 * returning via onActivityResult. The shared field organizationUser stays null until the first
 * load succeeds, and several click handlers read it.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.decorate.WaterMarkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ContactBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SystemBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.RefreshExtInfoEvent;
import com.branoro.events.RefreshHeadInfoEvent;
import com.branoro.events.VcardContactEvent;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.AttachmentInfo;
import com.branoro.rest.result.OrgObserver;
import com.branoro.rest.result.PhoneInfo;
import com.branoro.rest.result.VCardExtInfo;
import com.branoro.type.LoginType;
import com.branoro.type.OrganizationActionType;
import com.branoro.utils.MailUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.utils.TakePhotoUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VCardActivity extends McBaseActivity implements UMShareListener {
    /**
     * Intent extra keys read in onCreate; clickQrCode forwards the same three values under literal
     * keys with identical text, so renaming one of these constants alone would desynchronise them.
     */
    public static final String UID_EXTRA = "uid";
    public static final String APPKEY_EXTRA = "appkey";
    public static final String DEPT_NUMBER_EXTRA = "departmentNumber";
    /**
     * Request code used by settingPersonalizedSignature and matched first in onActivityResult; it
     * must stay distinct from the three photo request codes handled in the same switch.
     */
    private static final int SIGNATURE_REQUEST_CODE = 0x3e9;//1001;

    public NBSTraceUnit _nbs_trace;

    /**
     * 当前正在查看的用户uid
     */
    public String uid;
    /**
     * Target app key; afterViews replaces an empty value with MapSDK.getBaseAppKey(), and
     * refreshMySelfUI compares it with MIMClient.getAppKey() to decide whether the card is the
     * viewer's own.
     */
    public String appkey;
    /**
     * Optional department number passed to getUser and to the QR code screen; it stays null when
     * the extra is absent.
     */
    private String departmentNumber;

    @BindView(com.branoro.wrap.R.id.action_more)
    public ImageView actionMore;
    @BindView(com.branoro.wrap.R.id.main_layout)
    NestedScrollView mainLayout;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.work_no)
    TextView workNo;
    @BindView(R.id.employee)
    TextView employee;
    @BindView(R.id.phone_no)
    TextView phoneNo;
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.img_modify_my_head)
    View imgModifyMyHead;
    @BindView(R.id.tv_start_chat)
    TextView tvStartChat;
    @BindView(R.id.ll_vcard_ext)
    View vcardExtLayout;
    @BindView(R.id.vitae_ll)
    View vitaeLayout;
    @BindView(R.id.img_vcard_remarks)
    ImageView remarksEditIcon;
    @BindView(R.id.text_vcard_remarks)
    TextView remarksText;
    @BindView(R.id.vcard_remarks_container)
    public View remarksContainer;
    @BindView(R.id.view_email)
    public View viewEmail;
    @BindView(R.id.view_work_address)
    public View viewWorkAddress;
    @BindView(R.id.view_mobile)
    public View viewMobile;

    @BindView(R.id.email_iv)
    ImageView emailIv;
    @BindView(R.id.major_layout)
    View majorLayout;
    @BindView(R.id.vcard_water_mark)
    FrameLayout vcardWaterMark;

    /**
     * Star-contact toggle; clickAddFriend decides between add and remove from the current local
     * friend state, and refreshMySelfInfo hides it on one's own card.
     */
    @BindView(R.id.add_or_del)
    View addOrDel;
    @BindView(R.id.account_ll)
    public View accountLayout;
    @BindView(R.id.container_employee)
    public View containerEmployee;
    @BindView(R.id.container_job_position)
    public View containerJobPosition;
    @BindView(R.id.work_address)
    TextView workAddress;
    @BindView(R.id.job_position)
    public TextView jobPosition;
    @BindView(R.id.nav_head_img)
    public ImageView navHeadImg;
    @BindView(R.id.nav_name)
    public TextView navName;
    @BindView(com.branoro.wrap.R.id.img_right_arrow)
    public ImageView imgRightArrow;
    @BindView(R.id.nav_qr_code)
    ImageView navQrCode;
    @BindView(R.id.tv_add_or_del)
    TextView tvAddOrDel;
    @BindView(R.id.nav_signature)
    public TextView navSignature;
    @BindView(R.id.department)
    public TextView department;
    @BindView(R.id.mobile)
    public TextView mobile;
    @BindView(R.id.email)
    public TextView email;
    @BindView(R.id.nav_sex)
    public ImageView navSex;
    @BindView(R.id.start_chat)
    View startChat;
    @BindView(R.id.view_back)
    View viewBack;
    @BindView(R.id.mobile_call)
    ImageView mobileCall;
    @BindView(R.id.view_telephone)
    public View viewTelephone;
    @BindView(R.id.phone_call)
    ImageView phoneCall;
    @BindView(R.id.view_phone_no)
    public View viewPhoneNo;
    @BindView(R.id.phone_no_call)
    ImageView phoneNoCall;
    @BindView(R.id.view_work_no)
    public View viewWorkNo;
    @BindView(R.id.work_no_call)
    ImageView workNoCall;
    @BindView(R.id.midea_cornet_call)
    ImageView mideaCornetCall;

    /**
     * Singleton captured in afterViews; uploadPhoto dereferences it, so any upload must come after
     * afterViews has run.
     */
    private ContactBean contactBean;


    /**
     * Private and only read through isShowBigImg(); nothing in this class sets it, so head-tap
     * behaviour in practice depends on DifferentBean.showBigImage().
     */
    private boolean isShowBigImg = false;



    /**
     * Loaded card data, assigned in the getUser success callback before updateViews runs; it is
     * null before that, and during a failed load, which finishes the activity.
     */
    public OrganizationUser organizationUser;

    /**
     * Indices of the photo action sheet buttons in settingIcon; they must follow the order of the
     * entries in R.array.operation_icon.
     */
    private final static int Camera = 0;
    private final static int Local = 1;


    /**
     * ButterKnife.bind must run before afterViews, because afterViews touches bound views straight
     * away. Each extra is copied only when its key is present, so a missing key leaves that field
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcard);
        ButterKnife.bind(this);
        // With no extras at all, uid stays null and afterViews finishes the activity right after
        // its first view tweaks.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(UID_EXTRA)) {
                uid = extras.getString(UID_EXTRA);
            }
            if (extras.containsKey(APPKEY_EXTRA)) {
                appkey = extras.getString(APPKEY_EXTRA);
            }
            if (extras.containsKey(DEPT_NUMBER_EXTRA)) {
                departmentNumber = extras.getString(DEPT_NUMBER_EXTRA);
            }
        }
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Starts the single user load and wires everything that depends on it. Loading is shown on
     * subscribe and hidden on terminate, and the subscription is disposed on DESTROY. On success
     * the callback runs updateViews, the self-check, the star label and the head info, in that
     * order, because all of them read organizationUser.
     */
    private void afterViews() {
        contactBean = ContactBean.getInstance(this);
        // Chat session id for the viewer/target pair; clickSendMessage later combines it with both
        // app keys once the user is loaded.
        sid = MIMClient.getManager(SidManager.class).getChatSid(uid, application.getLastUid());
        // The QR entry point is the right-arrow image (clickQrCode is bound to img_right_arrow),
        // so the separate nav_qr_code view is hidden and the arrow shows the QR drawable.
        navQrCode.setVisibility(View.GONE);
        imgRightArrow.setImageResource(R.drawable.mc_nav_qr_code);
        viewBack.setVisibility(View.VISIBLE);
        actionMore.setVisibility(View.VISIBLE);
        // No target uid means nothing can be loaded, so the screen closes before any request is
        // made.
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        // Chat stays disabled until the user loads, so clickSendMessage normally sees a non-null
        // organizationUser; success re-enables both views.
        startChat.setEnabled(false);
        tvStartChat.setEnabled(false);
        appkey = TextUtils.isEmpty(appkey) ? com.branoro.map.sdk.MapSDK.getBaseAppKey() : appkey;
        Organization.getInstance(this).getUser(OrgRequestHeaderBuilder.max(), uid, appkey, departmentNumber)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(VCardActivity.this.<OrganizationUser>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<OrganizationUser>(this) {
                    @Override
                    public void onSuccess(OrganizationUser result) throws Exception {
                        // Must be assigned first: every call below reads organizationUser.
                        organizationUser = result;
                        updateViews();
                        refreshMySelfUI(uid);
                        refreshDelOrAdd();
                        getHeadInfoData(organizationUser);
                        startChat.setEnabled(true);
                        tvStartChat.setEnabled(true);
                        // The watermark is a foreground drawable on the wrapper layout, so it is
                        // drawn over the card content rather than behind it.
                        if (DifferentBean.getInstance().showOrgWaterMark()) {
                            String content = getWaterMark();
                            WaterMarkDrawable drawable = new WaterMarkDrawable(content);
                            vcardWaterMark.setForeground(drawable);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Any load failure is reported as the user not being in the organisation
                        // and closes the card.
                        ToastBean.getInstance().showToast(R.string.mc_not_in_org);
                        finish();
                    }

                    @Override
                    public void onFinal() {

                    }
                });
        // Also runs immediately, so self-edit controls and head-tap behaviour exist before the
        // network answers; the success callback repeats it, and setOnClickListener simply replaces
        // the earlier listeners.
        refreshMySelfUI(uid);
    }

    /**
     * Builds the call options shown by SystemBean.showCall. Optional entries are added first and
     * SMS and save are always last; for example, with both access checks true the list is
     * [tangsdk_call, local call, SMS, save]. getIdentifier returns 0 if no string named
     * tangsdk_call exists in the package.
     */
    @OnClick(R.id.mobile_call)
    void clickMobileCall() {
        String mobile = organizationUser.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            List<Integer> list = new ArrayList<>();
            if (checkMXMobileAccess()) {
                list.add(context.getResources().getIdentifier("tangsdk_call", "string", context.getPackageName()));
            }
            if (checkLocalMobileAccess()) {
                list.add(R.string.number_action_local_call);
            }
            list.add(R.string.number_action_sms);
            list.add(R.string.number_action_save_number);
            SystemBean.getInstance().showCall(this, mobile, uid, list);
        } else {
            Toast.makeText(this, R.string.tips_phone_number_is_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /*检测是否有自身移动电话权限*/
    private boolean checkMXMobileAccess() {
        // True only when the base phone access is granted and at least one of the DDN or VOIP
        // grants is also held.
        return UserAppAccessBean.getInstance().hasMeixinPhoneAccess() && (UserAppAccessBean.getInstance().hasMX_PHONE_DDN() || UserAppAccessBean.getInstance().hasMX_PHONE_VOIP());
    }

    private boolean checkLocalMobileAccess() {
        return UserAppAccessBean.getInstance().hasMX_PHONE_DIAL();
    }

    /**
     * Opens MyQrCodeActivity for the same user; the literal keys match UID_EXTRA, APPKEY_EXTRA and
     * DEPT_NUMBER_EXTRA.
     */
    @OnClick(com.branoro.wrap.R.id.img_right_arrow)
    void clickQrCode() {
        Intent intent = new Intent(context, MyQrCodeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("appkey", appkey);
        intent.putExtra("departmentNumber", departmentNumber);
        startActivity(intent);
    }

    @OnClick(com.branoro.wrap.R.id.action_more)
    void clickActionMore() {
        showMoreDialog(true);
    }

    /**
     * Turns the card into the owner's edit view: it hides chat and the star toggle, makes the
     * signature open SignatureActivity, and shows the head-edit badge. A head tap opens the big
     * image when either flag allows it, and otherwise opens the photo picker; since isShowBigImg
     * is false, showBigImage() alone decides.
     */
    private void refreshMySelfInfo() {
        // hide button.
        startChat.setVisibility(View.GONE);
        addOrDel.setVisibility(View.GONE);

        navSignature.setClickable(true);
        navSignature.setHint(getString(R.string.edit_signature));
        navSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                settingPersonalizedSignature();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        imgModifyMyHead.setVisibility(View.VISIBLE);
        imgModifyMyHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                settingIcon();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        navHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isShowBigImg()) {
                    checkBigImg();
                } else if (DifferentBean.getInstance().showBigImage()) {
                    checkBigImg();
                } else {
                    settingIcon();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Own card only when both uid and app key match the signed-in session, so the same uid under
     * another app key is treated as someone else. For others, a head tap opens the viewer only
     * when isShowBigImg and showBigImage are both true; with isShowBigImg false, the tap does
     * nothing.
     */
    private void refreshMySelfUI(String uid) {
        if (TextUtils.equals(MapSDK.getUid(), uid) && TextUtils.equals(MIMClient.getAppKey(), appkey)) {
            refreshMySelfInfo();
        } else {
            navHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (isShowBigImg()) {
                        if (DifferentBean.getInstance().showBigImage()) {
                            checkBigImg();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }


    /**
     * The long-press shows a one-item dialog; choosing item 0 copies the captured text and toasts.
     * Returning true consumes the long press, so a view that also has a click listener, such as
     * department_ll, does not also fire its click.
     */
    private void setOnLongPress4Copy(View view, String copyText) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                AlertDialog.Builder builder = new AlertDialog.Builder(VCardActivity.this);
                String[] itemString = new String[]{getString(R.string.vcard_copy)};
                builder.setItems(itemString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            SystemBean.getInstance().copy(getBaseContext(),copyText);
                            ToastBean.getInstance().showToast(R.string.vcard_copy_success);
                        }
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.show();
                NBSActionInstrumentation.onLongClickEventExit();
                return true;
            }
        });
    }


    /**
     * Fills every row from organizationUser. The pattern is: set the text, attach long-press copy,
     * and hide the row when the value is empty. The mobile and account rows follow a second path
     * chosen by useNewApi, and the extras JSON adds short numbers and the work address.
     * handleRemarks runs last, even when JSON parsing fails.
     */
    private void updateViews() {
        account.setText(uid);
        navSignature.setText(organizationUser.getSignature());
        // vcard 信息
        setOnLongPress4Copy(findViewById(R.id.account_ll),uid);
        // A resource flag picks between the combined Chinese/English display name from OrgUtils
        // and the plain name.
        if (getResources().getBoolean(R.bool.access_show_en_name)) {
            navName.setText(OrgUtils.getShowName(getApplicationContext(), organizationUser.getCn(), organizationUser.getEn()));
        } else {
            navName.setText(organizationUser.getName());
        }
        // An empty desk number hides both the call icon and the whole row.
        String telephonenumber = organizationUser.getTelephonenumber();
        if (!TextUtils.isEmpty(telephonenumber)) {
            phone.setText(telephonenumber);
            phoneCall.setVisibility(View.VISIBLE);
            setOnLongPress4Copy(viewTelephone, telephonenumber);
        } else {
            phoneCall.setVisibility(View.GONE);
            viewTelephone.setVisibility(View.GONE);
        }
        //移动电话
        String mobile = organizationUser.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            String s = mobile;
            this.mobile.setText(s);
            mobileCall.setVisibility(View.VISIBLE);
            // The old API decorates the number with its area right away; the new API does so in
            // refreshVCardExtInfo instead, after the access check.
            if (!useNewApi()) {
                getPhoneInfo(mobile);
            }
            setOnLongPress4Copy(viewMobile, mobile);
        } else {
            mobileCall.setVisibility(View.GONE);
            viewMobile.setVisibility(View.GONE);
        }

        // With the new API the account row's visibility is decided by refreshVCardExtInfo;
        // otherwise it is shown here, and getPhoneInfo shows it again.
        if (useNewApi()) {
            getPhoneInfoNew(uid);
        } else {
            accountLayout.setVisibility(View.VISIBLE);
        }
        String employeenumber = organizationUser.getEmployeenumber();
        if (!TextUtils.isEmpty(employeenumber)) {
            employee.setText(employeenumber);
            setOnLongPress4Copy(containerEmployee, employeenumber);
        } else {
            containerEmployee.setVisibility(View.GONE);
        }
        String gender = organizationUser.getGender();
        // Gender codes: "1" shows the male icon, "2" the female icon, and any other value,
        // including null, hides the icon.
        if ("1".equals(gender)) {
            navSex.setImageResource(R.drawable.mc_vcard_sex_male);
        } else if ("2".equals(gender)) {
            navSex.setImageResource(R.drawable.mc_vcard_sex_female);
        } else {
            navSex.setVisibility(View.GONE);
        }

        // The English department name is used only when the UI language is not Chinese and an
        // English name exists; otherwise the default name is used.
        String departmentnameEn = (!SystemUtil.isCnLanguage(CommonApplication.getAppContext()) && !TextUtils.isEmpty(organizationUser.getDepartmentnameEn()))
                ? organizationUser.getDepartmentnameEn() : organizationUser.getDepartmentname();

        //所在部门，有厂商名称时拼接在后面
        String vendorName = null;
        // Extras parsing is best-effort. A parse error is printed and vendorName stays null, so
        // the department text falls back to the plain name.
        try {
            if (!TextUtils.isEmpty(organizationUser.getExtras())) {
                JSONObject jsonObject = new JSONObject(organizationUser.getExtras());
                vendorName = jsonObject.optString("vendorName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A vendor is appended after an underscore; for example, department "Sales" with
        // vendorName "VendorA" gives "Sales_VendorA". handleUnit passes the text through
        // unchanged.
        String departmentText = handleUnit(!TextUtils.isEmpty(vendorName) ? departmentnameEn + "_" + vendorName : departmentnameEn);
        department.setText(departmentText);
        setOnLongPress4Copy(findViewById(R.id.department_ll), departmentText);
        findViewById(R.id.department_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                handleDepartClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        String positionName = organizationUser.getPositionname();
        if (TextUtils.isEmpty(positionName)) {
            containerJobPosition.setVisibility(View.GONE);
        } else {
            jobPosition.setText(positionName);
            setOnLongPress4Copy(containerJobPosition, positionName);
        }
        String curMail = organizationUser.getMail();
        if (!TextUtils.isEmpty(curMail)) {
            email.setText(curMail);
            // 判断权限
            if (UserAppAccessBean.getInstance().hasEmailAccess()) {
                emailIv.setVisibility(View.VISIBLE);
            } else {
                emailIv.setVisibility(View.GONE);
            }
            setOnLongPress4Copy(viewEmail, curMail);
        } else {
            emailIv.setVisibility(View.GONE);
            viewEmail.setVisibility(View.GONE);
        }
        // This call button is always hidden on this screen.
        mideaCornetCall.setVisibility(View.GONE);
        //短号
        String contactExtras = organizationUser.getContactExtras();
        // Any exception here, for instance from invalid JSON, is caught and printed. The short
        // numbers and address then keep their layout visibility, and handleRemarks below still
        // runs.
        try {
            JSONObject jsonObject = new JSONObject(contactExtras);
            String shortPhones = jsonObject.optString("short_phone");
            String shortTel = jsonObject.optString("short_tel");
            String address = jsonObject.optString("address");
            // The short mobile row needs a local access flag. Without it the row is hidden; with
            // it, the row is shown only when a value exists.
            if (UserAppAccessBean.getInstance().getLocalAccessBool(R.bool.access_short_phone)) {
                if (!TextUtils.isEmpty(shortPhones)) {
                    viewPhoneNo.setVisibility(View.VISIBLE);
                    phoneNo.setText(shortPhones);
                    setOnLongPress4Copy(viewPhoneNo, shortPhones);
                }
            } else {
                phoneNo.setVisibility(View.GONE);
                viewPhoneNo.setVisibility(View.GONE);
            }

            // Short tel and address are only ever made visible here, never hidden, so an empty
            // value leaves whatever visibility the layout gave them.
            if (!TextUtils.isEmpty(shortTel)) {
                viewWorkNo.setVisibility(View.VISIBLE);
                workNo.setText(shortTel);
                setOnLongPress4Copy(viewWorkNo, shortTel);
            }
            if (!TextUtils.isEmpty(address)) {
                viewWorkAddress.setVisibility(View.VISIBLE);
                workAddress.setText(address);
                setOnLongPress4Copy(viewWorkAddress, address);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        handleRemarks();
    }

    @Pointcut
    private void handleDepartClick() {
        OrganizationActivity.start(this, organizationUser);
    }

    /**
     * Identity transform: it returns the department text exactly as given.
     */
    private String handleUnit(String str) {
        return str;
    }


    @Pointcut
    private void handleRemarks() {
        if (ConnectApplication.getInstance().getStarContacts().contains(organizationUser.getAppkey() + organizationUser.getUid())) {
            remarksEditIcon.setImageResource(R.drawable.ic_vcard_remarks_edit_n);
            // Setting null or empty text afterwards leaves the edit hint visible, so the hint is
            // only set when no remarks exist.
            if (TextUtils.isEmpty(organizationUser.getRemarks())) {
                remarksText.setHint(R.string.vcard_remarks_edit_hint);
            }
            remarksText.setText(organizationUser.getRemarks());
            remarksEditIcon.setEnabled(true);
            remarksEditIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    RemarksEditActivity.start(VCardActivity.this, organizationUser.getRemarks(), organizationUser.getUid());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            remarksEditIcon.setImageResource(R.drawable.ic_vcard_remarks_edit_d);
            remarksEditIcon.setEnabled(false);
            remarksText.setHint(R.string.vcard_remarks_hint);
            remarksText.setText("");
        }
    }

    /**
     * Chooses the access-checked detail API by package name: any package whose name contains one
     * of the four listed substrings, such as one containing "alpha", returns true. Any other
     * package returns false.
     */
    private boolean useNewApi() {
        boolean isAlpha = false;
        if (this.getPackageName().contains("alpha") ||
                this.getPackageName().contains("boe") || this.getPackageName().contains("cndrealty") ||
                this.getPackageName().contains("anta")
        ) {
            isAlpha = true;
        }
        return isAlpha;
    }

    /**
     * Old-API area lookup. Numbers shorter than 7 characters skip the request. Otherwise the first
     * 7 characters are queried, so "13812345678" sends "1381234", and the first result is appended
     * to the existing text as "  (city,province)". Errors are only logged.
     */
    private void getPhoneInfo(String mobile) {
        accountLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
            return;
        }
        viewMobile.setVisibility(View.VISIBLE);
        ContactBean.getInstance(this).getPhoneInfoRestClient()
                .getPhoneInfoByNumbers(mobile.substring(0, 7))
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<List<PhoneInfo>>>())
                .compose(VCardActivity.this.<Result<List<PhoneInfo>>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<List<PhoneInfo>>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<List<PhoneInfo>> listResult) throws Exception {
                        List<PhoneInfo> list = listResult.getData();
                        if (list != null && list.size() > 0) {
                            String text = VCardActivity.this.mobile.getText().toString() + "  (" + list.get(0).getCity() + "," + list.get(0).getProvince() + ")";
                            VCardActivity.this.mobile.setText(text);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }


    /**
     * New-API detail request for the viewer (current username and app key) against the target uid.
     * The extension layout stays hidden until a successful response, which is handed to
     * refreshVCardExtInfo.
     */
    private void getPhoneInfoNew(String uid) {
        vcardExtLayout.setVisibility(View.GONE);
        ContactBean.getInstance(this).getPhoneInfoRestClient()
                .checkUserDetailAccess(MIMClient.getUsername(), MIMClient.getAppKey(), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<VCardExtInfo>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<VCardExtInfo> listResult) throws Exception {
                        VCardExtInfo ext = listResult.getData();
                        vcardExtLayout.setVisibility(View.VISIBLE);
                        refreshVCardExtInfo(ext);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    /**
     * Applies per-field access. A field is allowed when its access value is -1 or 1, or when the
     * server's accessUid equals the local lastUid; for example, FD_Email 0 for another viewer
     * hides the email row. Allowed rows are shown only if the value is non-empty. A denied mobile
     * is not hidden by this method; it keeps the visibility set by updateViews.
     */
    private void refreshVCardExtInfo(VCardExtInfo ext) {
        try {
            String lastUid = ConnectApplication.getInstance().getLastUid();
            if (ext.getFieldAccess().getFD_Mobile() == -1 ||
                    ext.getFieldAccess().getFD_Mobile() == 1 ||
                    TextUtils.equals(lastUid, ext.getAccessUid())) {
                if (!TextUtils.isEmpty(organizationUser.getMobile())) {
                    viewMobile.setVisibility(View.VISIBLE);
                }
                // The new API supplies the area with the response, so the number is rebuilt from
                // the raw mobile plus "  (city,province)" rather than appended to the current
                // text.
                if (null != ext.getPhoneArea()) {
                    String resultPhone = organizationUser.getMobile() + "  (" + ext.getPhoneArea().getCity() + "," + ext.getPhoneArea().getProvince() + ")";
                    this.mobile.setText(resultPhone);
                }
                if (TextUtils.isEmpty(this.mobile.getText())) {
                    this.mobile.setVisibility(View.GONE);
                }
            }

            // The vitae link needs a non-empty URL and either vitae access 1 or the viewer
            // matching accessUid; here -1 does not count.
            if (!TextUtils.isEmpty(ext.getVitaeUrl()) &&
                    (ext.getVitaeAccess() == 1 || TextUtils.equals(lastUid, ext.getAccessUid()))) {
                vitaeLayout.setVisibility(View.VISIBLE);
                vitaeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The plugin extras are set before the web page opens, so the page can
                        // read uid, appkey, employee number and raw extras from PluginBean.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("uid", uid);
                            json.put("appkey", appkey);
                            json.put("employeenumber", organizationUser.getEmployeenumber());
                            json.put("extra", organizationUser.getExtras());
                            PluginBean.getInstance(VCardActivity.this).setExtras(json);
                            toVitaeUrl(ext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            if (ext.getFieldAccess().getFD_Account() == -1 ||
                    ext.getFieldAccess().getFD_Account() == 1 ||
                    TextUtils.equals(lastUid, ext.getAccessUid())) {
                accountLayout.setVisibility(View.VISIBLE);
            } else {
                accountLayout.setVisibility(View.GONE);
            }

            if (ext.getFieldAccess().getFD_Telephone() == -1 ||
                    ext.getFieldAccess().getFD_Telephone() == 1 ||
                    TextUtils.equals(lastUid, ext.getAccessUid())) {
                if (!TextUtils.isEmpty(organizationUser.getTelephonenumber())) {
                    viewTelephone.setVisibility(View.VISIBLE);
                }
            } else {
                viewTelephone.setVisibility(View.GONE);
            }

            if (ext.getFieldAccess().getFD_Email() == -1 ||
                    ext.getFieldAccess().getFD_Email() == 1 ||
                    TextUtils.equals(lastUid, ext.getAccessUid())) {
                if (!TextUtils.isEmpty(organizationUser.getMail())) {
                    viewEmail.setVisibility(View.VISIBLE);
                }
            } else {
                viewEmail.setVisibility(View.GONE);
            }

            // Runs after the generic checks and overrides them for packages containing "alpha":
            // the account row is always hidden, and the employee number is shown only for
            // FD_Account == 1 or the matching viewer, with -1 not enough.
            if (getPackageName().contains("alpha")) {
                accountLayout.setVisibility(View.GONE);
                if (ext.getFieldAccess().getFD_Account() == 1 ||
                        TextUtils.equals(lastUid, ext.getAccessUid())) {
                    containerEmployee.setVisibility(View.VISIBLE);
                } else {
                    containerEmployee.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ToastBean.getInstance().showToast("refreshVCardExtInfo:" + e.getMessage() + "");
            e.printStackTrace();
        }

    }

    private void toVitaeUrl(VCardExtInfo vcardInfo) {
        WebHelper.intent(getActivity()).from(From.WEB).url(vcardInfo.getVitaeUrl()).start();
    }

    /**
     * Shows "already added" with a checked star, or "add contact" with an unchecked star.
     * setCompoundDrawables draws using the drawable's own bounds, so setBounds to the intrinsic
     * size is required or the icon would not appear.
     */
    private void refreshDelOrAdd() {
        boolean isFriend = ContactBean.getInstance(context).isFriend(uid, appkey);
        if (isFriend) {
            tvAddOrDel.setText(R.string.already_add);
            Drawable left = ContextCompat.getDrawable(this, R.drawable.mc_ic_star_check);
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
            tvAddOrDel.setCompoundDrawables(left, null, null, null);
        } else {
            tvAddOrDel.setText(R.string.add_contact);
            Drawable left = ContextCompat.getDrawable(this, R.drawable.mc_ic_star_uncheck);
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
            tvAddOrDel.setCompoundDrawables(left, null, null, null);
        }
    }

    /**
     * Shows the cached photo and signature at once, then fetches extension info with retry. A
     * non-null response replaces the signature, even with an empty one, and a non-empty head photo
     * is written to the local database through updateProfilePhoto. The final hook reloads the head
     * through GlideUtil.loadContactHead using the loaded user.
     */
    private void getHeadInfoData(OrganizationUser organizationUser) {
        if (!TextUtils.isEmpty(organizationUser.getPhoto())) {
            GlideUtil.loadHeadFromUrl(navHeadImg, organizationUser.getPhoto());
        }
        navSignature.setText(organizationUser.getSignature());
        Organization.getInstance(this).getRestClient().getPersonalExtInfoObservable(appkey, uid)
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<EmpExtInfo>>())
                .compose(this.<Result<EmpExtInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<EmpExtInfo>>(this) {
                    @Override
                    public void onSuccess(Result<EmpExtInfo> result) throws Exception {
                        if (result.getData() != null) {
                            navSignature.setText(result.getData().getSign());
                            if (!TextUtils.isEmpty(result.getData().getHeadPhoto())) {
                                updateProfilePhoto(result.getData().getHeadPhoto());
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                    }

                    @Override
                    public void onFinal() {
                        GlideUtil.loadContactHead(navHeadImg, VCardActivity.this.organizationUser, null);
                    }
                });
    }

    @OnClick(R.id.view_back)
    void clickBack() {
        finish();
    }


    @OnClick(R.id.add_or_del)
    void clickAddFriend() {
        boolean isFriend = ContactBean.getInstance(context).isFriend(uid, appkey);
        if (!isFriend) {
            requestAdd();
        } else {
            requestDelete();
        }
    }

    /**
     * Adds the target as a star contact of the signed-in user under the base app key. On a
     * successful response the loading indicator is not hidden here; refreshAddOrDelete leaves that
     * to onEvent(ChangeEvent). A request failure logs the error and hides loading.
     */
    private void requestAdd() {
        ContactBean.getInstance(context).getRxRestClient()
                .addContact(MapSDK.getBaseAppKey(), MapSDK.getUid(), uid, null)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .compose(VCardActivity.this.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        refreshAddOrDelete(result, 1);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        hideLoading();
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    /**
     * Removes the target from the signed-in user's star contacts. In the success callback the
     * local ContactBean entry is dropped before refreshAddOrDelete runs, so a later isFriend check
     * already reflects the removal.
     */
    private void requestDelete() {
        ContactBean.getInstance(context).getRxRestClient()
                .removeContact(MapSDK.getBaseAppKey(), MapSDK.getUid(), uid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .compose(VCardActivity.this.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        ContactBean.getInstance(context).removeContact(uid, MapSDK.getBaseAppKey());
                        refreshAddOrDelete(result, 0);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        hideLoading();
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    /**
     * action is 1 for add and anything else for remove. A successful result posts the matching
     * ContactChangeEvent and reports success. A failed result hides loading and toasts the server
     * message if there is one. A null result toasts the generic add or remove failure.
     */
    private void refreshAddOrDelete(Result result, int action) {
        if (result != null && result.isSuccess()) {
            if (action == 1) {
                EventBus.getDefault().post(new ContactChangeEvent.AddContactEvent());
                showAddContactSuccess();
            } else {
                EventBus.getDefault().post(new ContactChangeEvent.RemoveContactEvent());
                ToastBean.getInstance().showToast(R.string.remove_star_contact_success);
            }
        } else if (result != null && !result.isSuccess()) {
            hideLoading();
            if (result.getMsg() != null) {
                ToastBean.getInstance().showToast(result.getMsg());
            }
        } else {
            if (action == 1) {
                ToastBean.getInstance().showToast(R.string.star_contact_fail);
            } else {
                ToastBean.getInstance().showToast(R.string.remove_star_contact_fail);
            }
        }
    }

    @Pointcut
    private void showAddContactSuccess() {
    }

    /**
     * Set in afterViews before the uid check.
     */
    private String sid;

    /**
     * Once the user is loaded, the stored sid is passed to createUniqueSid together with the
     * viewer's and the target's app keys; before that, the raw sid and an empty name are used.
     * Chat is opened with ALWAYS_ROLL_BACK.
     */
    @OnClick(R.id.start_chat)
    void clickSendMessage() {
        String chatSid = organizationUser != null
                ? MIMClient.getManager(SidManager.class).createUniqueSid(sid, MIMClient.getAppKey(), organizationUser.getAppkey())
                : sid;
        ChatActivity.intent(this)
                .sid(chatSid)
                .uid(uid)
                .rollback(ChatActivity.ALWAYS_ROLL_BACK)
                .name(organizationUser != null ? organizationUser.getName() : "")
                .start();

    }

    @OnClick(R.id.email_iv)
    void sendEmail() {
        if (MapSDK.getCurrentUser() != null) {
            MailUtil.sendMail(this, organizationUser.getCn(), organizationUser.getMail());
        } else {
            ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
        }
    }

    /**
     * Shared handler for the short-mobile and short-tel call icons. It reads the number from the
     * text views filled in updateViews, so an empty view toasts instead of dialing. Only local
     * call (when DIAL access is held) and save are offered, with no SMS.
     */
    @OnClick({R.id.phone_no_call, R.id.work_no_call})
    void clickCall(View view) {
        String number;
        if (view.getId() == R.id.phone_no_call) {
            number = phoneNo.getText().toString();
        } else {
            number = workNo.getText().toString();
        }
        if (!TextUtils.isEmpty(number)) {
            List<Integer> list = new ArrayList<>(2);
            if (UserAppAccessBean.getInstance().hasMX_PHONE_DIAL()) {
                list.add(com.branoro.connect.R.string.number_action_local_call);
            }
            list.add(com.branoro.connect.R.string.number_action_save_number);
            SystemBean.getInstance().showCall(this, number, uid, list);
        } else {
            Toast.makeText(this, R.string.tips_tel_number_is_empty, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.phone_call)
    void clickPhoneCall() {
        String telephonenumber = organizationUser.getTelephonenumber();
        if (!TextUtils.isEmpty(telephonenumber)) {
            List<Integer> list = new ArrayList<>(2);
            if (UserAppAccessBean.getInstance().hasMX_PHONE_DIAL()) {
                list.add(com.branoro.connect.R.string.number_action_local_call);
            }
            list.add(com.branoro.connect.R.string.number_action_save_number);
            SystemBean.getInstance().showCall(this, telephonenumber, uid, list);
        } else {
            Toast.makeText(this, R.string.tips_tel_number_is_empty, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the picture viewer for this uid with its vCard navigation shown and no action bar.
     */
    private void checkBigImg() {
        Intent intent = new Intent(context, PicViewerActivity.class);
        intent.putExtra("nav_uid", uid);
        intent.putExtra("show_vcard_nav", true);
        intent.putExtra("noActionBar", true);
        startActivity(intent);
    }

    private boolean isShowBigImg() {
        return isShowBigImg;
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    /**
     * Non-OK results are ignored, so a cancelled picker or editor never reaches the cases below.
     * The signature case only updates the label with the returned "signature" extra. Gallery
     * results are copied and then cropped, and a crop result with "image-path" starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SIGNATURE_REQUEST_CODE:
                String signature = data.getStringExtra("signature");
                navSignature.setText(signature);
                break;
            case 4097:  //本地相册
                createIconInLocal(data);
                break;
            case 4098:     //裁剪图片
                noticeToStartCropImageActivity();
                break;
            case 4099:
                String fileSrc = data.getStringExtra("image-path");
                uploadHeadPhoto(fileSrc);
                break;
        }
    }

    /**
     * Copies the picked content URI into TakePhotoUtil.USER_TEMP_FILE and then starts the crop
     * screen, which works from that fixed temporary file. Any exception during the copy goes to
     * the error consumer, which only logs it, so cropping does not start.
     */
    void createIconInLocal(final Intent data) {
        addDisposable(
                Flowable.just(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Intent>() {
                            @Override
                            public void accept(Intent data) throws Exception {
                                InputStream in = context.getContentResolver().openInputStream(data.getData());
                                File tempFile = new File(TakePhotoUtil.USER_TEMP_FILE);
                                FileOutputStream out = new FileOutputStream(tempFile);
                                TakePhotoUtil.copyStream(in, out);
                                out.close();
                                if (in != null) {
                                    in.close();
                                }
                                noticeToStartCropImageActivity();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.e(throwable);
                            }
                        }));
    }

    void noticeToStartCropImageActivity() {
        TakePhotoUtil.startCropImage(getActivity());
    }

    @NonNull
    private String getWaterMark() {
        return WaterMarkHelperKt.getWaterMarkOrg();
    }

    /**
     * Lets the anonymous listeners and helper utilities get this activity as an Activity.
     */
    final Activity getActivity() {
        return this;
    }

    /**
     * The login type picks the endpoint: MAM logins update the avatar through the map REST client,
     * and others upload a personal photo. Both results end in handleUploadHeadPhotoResult, which
     * tells them apart by the type of their data.
     */
    void uploadHeadPhoto(@NonNull String fileSrc) {
        if (LoginBean.loginType == LoginType.MAM) {
            uploadPhotoMAM(fileSrc);
        } else {
            uploadPhoto(fileSrc);
        }
    }


    /**
     * The path becomes a File and is dropped if it does not exist. In that case the stream
     * completes empty, loading is hidden by doOnTerminate, and no success callback runs. An
     * existing file is sent as a multipart "file" part plus base app key and uid parts, and the
     * subscription is disposed on DESTROY.
     */
    private void uploadPhoto(@NonNull String fileSrc) {
        Observable.just(fileSrc)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String fileSrc) throws Exception {
                        return new File(fileSrc);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        return file.exists();
                    }
                })
                .concatMap(new Function<File, ObservableSource<Result<AttachmentInfo>>>() {
                    @Override
                    public ObservableSource<Result<AttachmentInfo>> apply(File file) throws Exception {
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part file1 = MultipartBody.Part.createFormData("file", file.getName(), body);
                        RequestBody appKeyBp = RequestBody.create(MediaType.parse("multipart/form-data"), MapSDK.getBaseAppKey());
                        RequestBody uidBp = RequestBody.create(MediaType.parse("multipart/form-data"), uid);
                        return contactBean.getRxRestClient().uploadPersonalPhoto(appKeyBp, uidBp, file1);
                    }
                })
                .compose(VCardActivity.this.<Result<AttachmentInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<AttachmentInfo>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<AttachmentInfo> att) throws Exception {
                        handleUploadHeadPhotoResult(att);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * Same flow as uploadPhoto but sent to the avatar endpoint. It is bound with bindToLifecycle
     * instead of an explicit DESTROY event, and failures are only printed.
     */
    public void uploadPhotoMAM(@NonNull String fileSrc) {
        Observable.just(fileSrc)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .map(new Function<String, File>() {
                    @Override
                    public File apply(String fileSrc) throws Exception {
                        return new File(fileSrc);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        return file.exists();
                    }
                })
                .concatMap(new Function<File, Observable<Result<AvatarInfo>>>() {
                    @Override
                    public Observable<Result<AvatarInfo>> apply(File file) throws Exception {
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part file1 = MultipartBody.Part.createFormData("file", file.getName(), body);
                        RequestBody appKeyBp = RequestBody.create(MediaType.parse("multipart/form-data"), MapSDK.getBaseAppKey());
                        RequestBody uidBp = RequestBody.create(MediaType.parse("multipart/form-data"), uid);
                        return MapSDK.provideMapRestClient(getActivity()).updateUserAvatar(appKeyBp, uidBp, file1);
                    }
                })
                .compose(VCardActivity.this.<Result<AvatarInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Result<AvatarInfo>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result<AvatarInfo> att) throws Exception {
                        handleUploadHeadPhotoResult(att);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }

                });
    }

    /**
     * AttachmentInfo data updates the local database, the head image, the "sys_avatar" + current
     * uid config entry and a RefreshHeadInfoEvent. AvatarInfo data keys the config by the uid
     * returned in the data and skips the database write. RefreshExtInfoEvent is posted after any
     * successful result, even when an exception occurred in the branches above. A failed result
     * toasts its message, and a null result toasts a generic upload error.
     */
    private void handleUploadHeadPhotoResult(Result attachmentInfoResult) {
        if (attachmentInfoResult != null) {
            if (attachmentInfoResult.isSuccess()) {
                try {
                    if (attachmentInfoResult.getData() instanceof AttachmentInfo) {
                        String photo = ((AttachmentInfo) attachmentInfoResult.getData()).getAttachment();
                        updateProfilePhoto(photo);
                        GlideUtil.loadHeadFromUrl(navHeadImg, photo);
                        ConfigBean.getInstance().config("sys_avatar" + MapSDK.getCurrentUser().getUid(), photo);
                        EventBus.getDefault().post(new RefreshHeadInfoEvent(photo));
                    } else if (attachmentInfoResult.getData() instanceof AvatarInfo) {
                        AvatarInfo avatarInfo = (AvatarInfo) attachmentInfoResult.getData();
                        ConfigBean.getInstance().config("sys_avatar" + avatarInfo.getUid(), avatarInfo.getUrl());
                        GlideUtil.loadHeadFromUrl(navHeadImg, avatarInfo.getUrl());
                        EventBus.getDefault().post(new RefreshHeadInfoEvent(avatarInfo.getUrl()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new RefreshExtInfoEvent());
            } else {
                ToastBean.getInstance().showToast(attachmentInfoResult.getMsg());
            }
        } else {
            ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_upload_head_image_error);
        }
    }

    /**
     * 在本地数据库中更新当前查看用户的头像URL
     */
    public void updateProfilePhoto(final String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    return OrgDaoFactory.getUserDao(context).updateUserPhoto(uid, appkey, avatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private boolean canModifyMyHead() {
        return true;
    }


    /**
     * Shows the camera/gallery sheet. The button index is compared with the Camera and Local
     * constants, so the string array order decides which helper starts; the resulting image
     * returns through onActivityResult.
     */
    private void settingIcon() {
        final VCardActivity activity = this;
        ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                switch (index) {
                    case Camera:
                        TakePhotoUtil.takePicture(activity.getActivity());
                        break;
                    case Local:
                        TakePhotoUtil.takeGallery(activity.getActivity());
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean withKey) {

            }
        };
        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(activity.getResources().getStringArray(R.array.operation_icon))
                .setCancelableOnTouchOutside(true).setListener(actionSheetListener).build()
                .show();

    }


    /**
     * Passes the current label text as "oldSignature" so the editor can prefill it; the new text
     * returns under "signature" with SIGNATURE_REQUEST_CODE.
     */
    private void settingPersonalizedSignature() {
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra("oldSignature", navSignature.getText().toString());
        startActivityForResult(intent, SIGNATURE_REQUEST_CODE);
    }


    /**
     * Index 0 creates a new system contact and index 1 merges into an existing one, matching the
     * order of the others array; both use the loaded organizationUser.
     */
    private void showSaveLocalActionSheet() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                switch (index) {
                    case 0:
                        ContactBean.addContacts(organizationUser, getActivity());
                        break;
                    case 1:
                        ContactBean.saveExist(organizationUser, getActivity());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean withKey) {
            }
        };
        String[] others = new String[]{getString(R.string.add_new_contact), getString(R.string.add_to_exist_contact)};
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(others)
                .setCancelableOnTouchOutside(true).setListener(listener)
                .build()
                .show();
    }


    /**
     * Mission sends the text card to a single in-app contact and does nothing while getShareVcard
     * returns null or empty, such as before the user loads. WeChat and QQ go through handleShare,
     * and Save opens the local-save sheet.
     */
    public void showMoreDialog(boolean hasAdd) {
        McShareDialogFragment mcShareDialogFragment = getShareFragment();
        mcShareDialogFragment.setOnShareListener(new McShareDialogFragment.OnShareListener() {
            @Override
            public void onShare(McShareDialogFragment.Type type) {
                switch (type) {
                    case Mission: {
                        String shareVcard = getShareVcard();
                        if (!TextUtils.isEmpty(shareVcard)) {
                            ContactChooserActivity.intent(VCardActivity.this)
                                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .isChoonse(false)
                                    .actionType(OrganizationActionType.SHARE_TO_MEIXIN)
                                    .isSingle(true)
                                    .vCardStr(shareVcard)
                                    .start();
                        }
                    }
                    break;
                    case WeChat: {
                        handleShare(SHARE_MEDIA.WEIXIN);
                    }
                    break;
                    case QQ: {
                        handleShare(SHARE_MEDIA.QQ);
                    }
                    break;
                    case Save:
                        showSaveLocalActionSheet();
                        break;
                    default:
                        break;
                }
            }
        });
        mcShareDialogFragment.show(getSupportFragmentManager());
    }

    @Pointcut
    private McShareDialogFragment getShareFragment() {
        return McShareDialogFragment.newInstance(McShareDialogFragment.Type.Mission, McShareDialogFragment.Type.WeChat, McShareDialogFragment.Type.QQ, McShareDialogFragment.Type.Save);
    }

    /**
     * QQ receives the card text as the description of a web media item with a blank title, and
     * other platforms get it as plain text. Results come back to the empty UMShareListener methods
     * of this activity.
     */
    private void handleShare(SHARE_MEDIA shareMedia) {
        if (shareMedia == SHARE_MEDIA.QQ) {
            UMWeb web = new UMWeb("http://");
            web.setTitle("  ");
            web.setDescription(getShareVcard());
            ShareAction shareAction = new ShareAction(this);
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(web);
            shareAction.share();
        } else {
            ShareAction shareAction = new ShareAction(this);
            shareAction.setPlatform(shareMedia);
            shareAction.withText(getShareVcard());
            shareAction.share();
        }
    }

    private String getShareVcard() {
        StringBuilder stringBuilder = null;
        if (organizationUser != null) {
            stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(organizationUser.getCn())) {
                stringBuilder.append(getString(R.string.mc_label_name));
                stringBuilder.append(organizationUser.getCn());
            }
            if (!TextUtils.isEmpty(organizationUser.getMail())) {
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.mc_label_email));
                stringBuilder.append(organizationUser.getMail());
            }
            if (!TextUtils.isEmpty(organizationUser.getMobile())) {
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.mc_label_phone));
                stringBuilder.append(organizationUser.getMobile());
            }
            if (!TextUtils.isEmpty(organizationUser.getPosition())) {
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.mc_label_title));
                stringBuilder.append(organizationUser.getPositionname());
            }
            if (!TextUtils.isEmpty(organizationUser.getDepartmentname())) {
                stringBuilder.append("\n");
                stringBuilder.append(getString(R.string.mc_label_depart));
                stringBuilder.append(organizationUser.getDepartmentname());
            }
        }
        return stringBuilder != null ? stringBuilder.toString() : null;
    }

    /**
     * Share callbacks for UMShareListener; each one is empty, so share outcomes are not reported
     * on this screen.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * Runs on the main thread after contact changes: it hides the loading left by requestAdd or
     * requestDelete and re-renders the star label and the remarks state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.ChangeEvent event) {
        hideLoading();
        refreshDelOrAdd();
        handleRemarks();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.EditRemarksEvent event) {
        organizationUser.setRemarks(event.getRemarks());
        handleRemarks();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VcardContactEvent event) {
        showSaveLocalActionSheet();

    }

    /**
     * The lifecycle and key overrides below only wrap the super call with NBS instrumentation
     * notifications: begin or state hooks run before super, and end hooks after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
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
