/*
 * Drives the sign-in screen. It fills the username and password from intent extras or from the
 * last saved username, checks the terms checkbox and the inputs, and asks for runtime permissions.
 * It then hands the credentials to LoginBean and waits for the outcome as EventBus events:
 * AuthEvent, or LoginEvent for the MAM login type. It also loads footer links, first from a JSON
 * cache in ConfigBean and then from the REST endpoint, and places each link in one of three
 * containers. The fields user and password are shared state: initExtras seeds them,
 * fillLastUserData may replace user, and clickLogin overwrites both before login and doLogin read
 * them.
 */
package com.branoro.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drarezo.decorate.WebLinkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.util.McPreferences;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DiffBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.SystemBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.database.McDatabaseHelper;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.job.DataEraseJob;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.type.LoginType;
import com.branoro.type.MainFromType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ChatUtil;
import com.branoro.widget.ActionSheet;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.OvalLightShape;

@NBSInstrumented
public class LoginActivity extends McBaseActivity {
    /**
     * Request code checked in onActivityResult. Any result delivered for it, whatever its result
     * code, opens MainActivity and finishes this screen.
     */
    public static final int LOGIN_REQUEST_FOR_RECOGNIZE = 101;
    public NBSTraceUnit _nbs_trace;
    /**
     * Seeded from intent extras by initExtras, then overwritten from the fields by clickLogin
     * before login and doLogin read them. clickCodeImg also reads user.
     */
    public String user, password; // 用户名、密码
    private String code;
    /**
     * Index of the current language, in the order of the languages string array shown by the
     * action sheet, so a tapped index can be compared with it directly. afterViews derives it from
     * the saved locale.
     */
    public int mLanguage;
    public String[] languages;

    @BindView(R.id.login)
    public Button login;
    @BindView(R.id.login_user_clear)
    public ImageButton login_user_clear;
    @BindView(R.id.login_pwd_clear)
    public ImageButton login_pwd_clear;
    @BindView(R.id.login_pwd_show)
    ImageButton login_pwd_show;
    @BindView(R.id.code_layout)
    LinearLayout code_layout;
    @BindView(R.id.login_forget_password)
    TextView login_forget_password;
    @BindView(R.id.login_username_et)
    public EditText login_username_et;
    @BindView(R.id.login_password_et)
    public EditText login_password_et;
    @BindView(R.id.login_code_et)
    EditText login_code_et;
    @BindView(R.id.login_img_code)
    ImageView login_img_code;
    @BindView(R.id.login_clause_tv)
    TextView login_clause_tv;
    @BindView(R.id.login_clause_ll)
    LinearLayout login_clause_ll;
    @BindView(R.id.login_clause_cb)
    CheckBox login_clause_cb;
    @BindView(R.id.tv_gesture_tips)
    TextView tv_gesture_tips;
    @BindView(R.id.login_logo)
    ImageView login_logo;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.login_can_not)
    TextView login_can_not;
    @BindView(R.id.layout_safe_first_recognize)
    View layout_safe_first_recognize;
    @BindView(R.id.login_href_center)
    LinearLayout login_href_center;
    @BindView(R.id.login_href_left)
    LinearLayout login_href_left;
    @BindView(R.id.login_href_right)
    LinearLayout login_href_right;
    /**
     * Slots 0, 1 and 2 hold the center, left and right containers and are filled in getLoginHref.
     * A link's position value indexes this array, so it must be 0 to 2.
     */
    private LinearLayout[] loginHrefLayouts = new LinearLayout[3];
    @BindView(R.id.login_scrollview)
    ScrollView login_scrollview;

    /**
     * Built once by initFirstChooseRecognizeAnim and kept for reuse.
     */
    private TranslateAnimation showFirstChooseRecognizeAnim, hideFirstChooseRecognizeAnim;
    public ChatUtil chatUtil;
    private static final String USER_EXTRA = "user";
    private static final String PASSWORD_EXTRA = "password";
    private static final String CODE_EXTRA = "code";
    /**
     * 明、密文转换
     */
    public PasswordTransformationMethod passwordTransformationMethod;
    /**
     * Built by showHighLight; clickKnown steps through it or removes it.
     */
    private HighLight mHighLight;
    /**
     * True only until the guide has been shown once. onCreate sets it from the negated
     * show_first_login_guide flag, which showHighLight writes.
     */
    private boolean showGuide = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate runs.
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Status bar colouring needs API 21. Any exception here is printed and ignored, so the
        // screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.login_status_bar_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before afterViews touches them. initExtras must also run before
        // afterViews, because fillLastUserData reads the user and password it sets.
        ButterKnife.bind(this);
        initExtras();
        afterViews();
        // Read after afterViews; onCreate itself does not call showHighLight.
        showGuide = !ConfigBean.getInstance().getBoolean("show_first_login_guide");
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Copies only keys that are present. A missing extra leaves its field null, and
     * fillLastUserData then falls back to the saved username.
     */
    private void initExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(USER_EXTRA)) {
                user = extras.getString(USER_EXTRA);
            }
            if (extras.containsKey(PASSWORD_EXTRA)) {
                password = extras.getString(PASSWORD_EXTRA);
            }

            if (extras.containsKey(CODE_EXTRA)) {
                code = extras.getString(CODE_EXTRA);
            }
        }

    }

    private void afterViews() {
        chatUtil = new ChatUtil();
        languages = getResources().getStringArray(R.array.languages);
        //点击登录
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickLogin();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //切换语言
        findViewById(R.id.login_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickChangeLanguage();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //清空用户名
        login_user_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                login_username_et.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //清空密码
        login_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                login_password_et.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //切换密文和明文的状态
        login_pwd_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                togglePassword();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        login_img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickCodeImg();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // All three fields share onEditTextTouch. It returns false, so the EditText still takes
        // focus and opens the keyboard.
        login_username_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTextTouch(v, event);
            }
        });
        login_password_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTextTouch(v, event);
            }
        });
        login_code_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTextTouch(v, event);
            }
        });

        // The watchers show the clear button while a field has text. The focus listeners below
        // hide it again when focus leaves.
        login_username_et.addTextChangedListener(new LoginTextWatcher(login_username_et, login_user_clear));
        login_password_et.addTextChangedListener(new LoginTextWatcher(login_password_et, login_pwd_clear));

        //如果username 输入框有内容且获得焦点显示clear按钮，否则隐藏clear按钮
        login_username_et.setOnFocusChangeListener(new LoginFocusChange(login_username_et, login_user_clear, new int[]{R.drawable.ic_user, R.drawable.ic_user_input}, DiffBean.getInstance().getLoginUsernameHint()));
        // Each focus listener gets an icon pair, idle first and focused second, plus the hint from
        // DiffBean that is restored on blur.
        login_password_et.setOnFocusChangeListener(new LoginFocusChange(login_password_et, login_pwd_clear, new int[]{R.drawable.ic_pwd_lock, R.drawable.ic_pwd_lock_input}, DiffBean.getInstance().getLoginPasswordHint()));


        chatUtil.setActivity(this);
        chatUtil.calcKeyboardHeight();

        // Both clear buttons start hidden. fillLastUserData below sets text, which fires the
        // watchers added above and may show them again.
        login_user_clear.setVisibility(View.INVISIBLE);
        login_pwd_clear.setVisibility(View.INVISIBLE);

        // Maps the saved language string to the picker index by exact match: "zh" gives 1, "ja"
        // gives 2, and a string not listed here, such as "en", falls to 0.
        String lang = LocaleHelper.getLanguage(context);
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), lang)) {
            mLanguage = 1;
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), lang)) {
            mLanguage = 2;
        } else if (TextUtils.equals("id_ID", lang)) {
            mLanguage = 3;
        } else if (TextUtils.equals("vi-VN", lang)) {
            mLanguage = 4;
        }else if (TextUtils.equals("th_TH", lang)) {
            mLanguage = 5;
        }else if (TextUtils.equals("es_MX", lang)) {
            mLanguage = 6;
        } else {
            mLanguage = 0;
        }

        fillLastUserData();

        // The forgot-password link and the captcha row start hidden.
        login_forget_password.setVisibility(View.GONE);
        code_layout.setVisibility(View.GONE);

        //在不监听的状态下，默认就是密文
        passwordTransformationMethod = new PasswordTransformationMethod();
        login_password_et.setTransformationMethod(passwordTransformationMethod);

        initFirstChooseRecognizeAnim();
        // The version label shows URL.APP_VERSION prefixed with V.
        version.setText(String.format("V%s", URL.APP_VERSION));
        login_logo.setImageResource(DiffBean.getInstance().getLoginLogo());

        // Both calls work asynchronously, so the rest of setup is not held up by the network or by
        // the erase delay.
        getLoginHref();
        checkDataErase();
        login_clause_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the terms page in the in-app web view with a fixed title and a share range
                // of -100.
                WebHelper.intent(LoginActivity.this)
                        .title("条款声明")
                        .from(From.WEB)
                        .shareRange(-100)
                        .url("https://portal.example:4433/privacy/index.html")
                        .start();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * 检测清除数据的job
     */
    private void checkDataErase() {
        // When DataEraseJob.enable returns true, a loading message is shown and both scheduling
        // calls run 2000 ms later on the Handler created here. When it returns false, nothing
        // happens.
        if (DataEraseJob.enable(this)) {
            showLoading(getString(R.string.mc_erasing_data), false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataEraseJob.scheduleJobImmediately();
                    DataEraseJob.scheduleJob();
                }
            }, 2000);
        }
    }

    /**
     * Builds a fresh OkHttp client and Retrofit instance on each call. The BODY-level logging
     * interceptor is an application interceptor, while the other three are network interceptors
     * that run in the order added. The RxJava2 adapter lets MapRestClient return Rx types, and
     * Gson converts the bodies.
     */
    public Retrofit provideRetrofit(Context context) {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(interceptor)
                .addNetworkInterceptor(new MamLanguageInterceptor());
        return new Retrofit.Builder()
                .client(NBSOkHttp3Instrumentation.builderInit(builder))
                .baseUrl("https://portal.example:4433//mam-api/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Fills the slot array first, since both the cache load and the network result index into it.
     */
    private void getLoginHref() {
        loginHrefLayouts[0] = login_href_center;
        loginHrefLayouts[1] = login_href_left;
        loginHrefLayouts[2] = login_href_right;
        loadLoginHrefCache();
        String language = LocaleHelper.getLanguage(this);
        // Reduces the locale string to a request language by its ending: "ja" gives "ja_JP", "zh"
        // gives "zh_CN", "vi-VN" gives "vi", "id_ID" gives "id", and anything else, such as
        // "th_TH", gives "en_US".
        if (language.endsWith("ja")) {
            language = "ja_JP";
        } else if (language.endsWith("zh")) {
            language = "zh_CN";
        } else if (language.endsWith("VN")) {
            language = "vi";
        } else if (language.endsWith("ID")) {
            language = "id";
        } else {
            language = "en_US";
        }
        // Only successful results pass the filter. They are sorted by ascending seq (seq 3, 1, 2
        // becomes 1, 2, 3), saved as JSON, then drawn on the main thread. The work runs on io and
        // is bound to the activity lifecycle; failures are only logged.
        provideRetrofit(this).create(MapRestClient.class).getLoginHref(ConnectApplication.getInstance().getBaseAppKey(), language)
                .filter(new Predicate<Result<List<LoginHref>>>() {
                    @Override
                    public boolean test(Result<List<LoginHref>> listResult) throws Exception {
                        return listResult.isSuccess();
                    }
                })
                .map(new Function<Result<List<LoginHref>>, List<LoginHref>>() {
                    @Override
                    public List apply(Result<List<LoginHref>> listResult) throws Exception {
                        Collections.sort(listResult.getData(), new Comparator<LoginHref>() {
                            @Override
                            public int compare(LoginHref o1, LoginHref o2) {
                                return o1.getSeq() - o2.getSeq();
                            }
                        });
                        return listResult.getData();
                    }
                })
                .map(new Function<List<LoginHref>, List<LoginHref>>() {
                    @Override
                    public List<LoginHref> apply(List<LoginHref> loginHrefList) throws Exception {
                        // This is the cache that loadLoginHrefCache reads at start, so links
                        // appear before the network answers.
                        ConfigBean.getInstance().config("sys_login_href_cache", NBSGsonInstrumentation.toJson(new Gson(), loginHrefList));
                        return loginHrefList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.<List<LoginHref>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<LoginHref>>(this) {
                    @Override
                    public void onSuccess(List<LoginHref> loginHrefList) throws Exception {
                        refreshLoginHref(loginHrefList);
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
     * 刷新显示内容
     */
    private void refreshLoginHref(List<LoginHref> loginHrefList) {
        // Clears all three containers first, so the cached list and the later network list do not
        // stack up. A null list leaves them empty.
        for (int i = 0; i < loginHrefLayouts.length; i++) {
            loginHrefLayouts[i].removeAllViews();
        }
        if (loginHrefList == null) {
            return;
        }
        for (final LoginHref loginHref : loginHrefList) {
            addLoginHref(loginHref);
        }
    }

    private void addLoginHref(final LoginHref loginHref) {
        // Each link gets its own inflated row. Its icon is loaded with Glide and shown only when
        // the icon URL is non-empty; otherwise the icon is removed from the layout.
        View loginHrefView = View.inflate(this, R.layout.view_login_href, null);
        loginHrefView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView icon = (ImageView) loginHrefView.findViewById(com.branoro.R.id.icon);
        TextView textView = (TextView) loginHrefView.findViewById(R.id.tv_href_name);
        textView.setText(loginHref.getHrefName());
        if (!TextUtils.isEmpty(loginHref.getIcon())) {
            GlideApp.with(this).load(loginHref.getIcon()).into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        loginHrefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                toHref(loginHref);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // getPosition selects the container: 0 is center, 1 is left, 2 is right.
        loginHrefLayouts[loginHref.getPosition()].addView(loginHrefView);
    }

    public void toHref(LoginHref loginHref) {
        // The href content string is passed to toWeb as it is.
        WebLinkHelperKt.toWeb(loginHref.getHrefContent(), this);
    }

    private void loadLoginHrefCache() {
        // Reads the cached JSON on io. An empty or absent value is filtered out, so nothing is
        // redrawn. Otherwise the string is parsed with a TypeToken for a list of LoginHref and
        // drawn on the main thread; parse errors are only logged.
        Single.just("sys_login_href_cache")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return ConfigBean.getInstance().get(s, "");
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, List<LoginHref>>() {
                    @Override
                    public List<LoginHref> apply(String s) throws Exception {
                        Type type = new TypeToken<List<LoginHref>>() {
                        }.getType();
                        return NBSGsonInstrumentation.fromJson(new Gson(), s, type);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LoginHref>>() {
                    @Override
                    public void accept(List<LoginHref> loginHrefList) throws Exception {
                        refreshLoginHref(loginHrefList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }


    private void initFirstChooseRecognizeAnim() {
        // Both animations are 250 ms vertical slides measured in the view's own height. Show moves
        // from one full height below (1.0) up to its place (0.0); hide moves the other way.
        showFirstChooseRecognizeAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        showFirstChooseRecognizeAnim.setDuration(250);


        hideFirstChooseRecognizeAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
        );
        hideFirstChooseRecognizeAnim.setDuration(250);
    }

    /**
     * 填充上次登录的用户的数据
     * 如果有外部指定用户名和密码，则优先使用外部指定的用户名和密码
     */
    private void fillLastUserData() {
        // Extras win. The saved sys_last_login_page_username, written by clickLogin, is used only
        // when no user came in.
        if (TextUtils.isEmpty(user)) {
            user = ConfigBean.getInstance().get("sys_last_login_page_username");
        }
        if (!TextUtils.isEmpty(user)) {
            login_username_et.setText(user);
            if (!TextUtils.isEmpty(password)) {
                login_password_et.setText(password);
            } else {
                login_password_et.setText("");
            }

            // A name of only spaces, such as "  ", clears the field and focuses it. Otherwise
            // focus goes to the password field with the caret at its end.
            if (user.trim().length() > 0) {
                login_password_et.requestFocus();
            } else {
                login_username_et.setText("");
                login_username_et.requestFocus();
            }

            login_password_et.setSelection(login_password_et.length());
        } else {
            login_username_et.requestFocus();
            login_username_et.setText("");
            login_password_et.setText("");
        }
    }

    /**
     * 点击登录按钮
     */
    public void clickLogin() {
        // The username is trimmed, but the password is kept exactly as typed, so leading or
        // trailing spaces count toward its length.
        user = login_username_et.getText().toString().trim();
        password = login_password_et.getText().toString();
        code = login_code_et.getText().toString();
        // 账号判断1. 账号和密码不能为空
        if(!login_clause_cb.isChecked()){
            ToastUtils.showLong(this,"必须同意该协议才能登录V+");
            return;
        }
        if (!checkInputLegal(user, password)) {
            return;
        }

        // 流程：记录输入内容、隐藏软键盘、开启进度对话框、登录
        // 记录用户名
        ConfigBean.getInstance().config("sys_last_login_page_username", user);
        // 动态权限申请
        getObservable()
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    // The username has already been saved at this point, even if permissions are
                    // refused. A grant hides the keyboard and calls login; a refusal opens the
                    // settings dialog. The subscription ends on DESTROY.
                    @Override
                    public void accept(Boolean res) throws Exception {
                        if (res) {
                            chatUtil.hideKeyboard(LoginActivity.this);
                            login();
                        } else {
                            showPermissions();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    @Pointcut
    private Observable<Boolean> getObservable() {
        // Requests storage, phone state and fine location together; clickLogin branches on the
        // single Boolean this emits.
        return RxPermissionsUtils.request(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 用户名和密码合法性检查
     */
    private boolean checkInputLegal(String user, String password) {
        // Checks run in order and stop at the first failure, each with its own dialog: empty name,
        // empty password, then a password under 4 characters. So "abc" fails and "abcd" passes.
        if (TextUtils.isEmpty(user)) {
            showErrorDialog(getString(R.string.login_username_cannot_be_empty));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorDialog(getString(R.string.login_password_cannot_be_empty));
            return false;
        }
        if (password.length() < 4) {
            showErrorDialog(getString(R.string.login_password_short));
            return false;
        }

        return true;
    }

    private void login() {
        // closeDb runs when the chain is subscribed, before the 100 ms timer fires, and the tick
        // is handled on the main thread. A blank or whitespace-only device id opens the
        // permissions dialog instead of logging in; otherwise the loading view is shown and
        // doLogin starts.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        closeDb();
                    }
                })
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String deviceId = DeviceInfoUtil.getDeviceId(context);
                        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim())) {
                            showPermissions();
                            return;
                        }
                        showLoading();
                        // 登陆控制
                        doLogin(user);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    // 登录
    private void doLogin(String user) {
        // Resets isUpdateNew before handing over. The result comes back later as an AuthEvent or
        // LoginEvent, not as a return value.
        McPreferences.Companion.getDefault().putBoolean("isUpdateNew", false);
        // Uses the password field set by clickLogin, while the user comes in as the argument.
        LoginBean.getInstance().doLogin(user, this.password);
    }

    /**
     * 关闭数据库
     */
    private void closeDb() {
        // Each step has its own try, so a failure while clearing the database helper does not skip
        // the service logout.
        try {
            McDatabaseHelper.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServiceBean.doLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showPermissions() {
        // A non-cancelable dialog whose positive button opens this app's details page in system
        // settings.
        AlertDialog errorDialog = new AlertDialog.Builder(LoginActivity.this)
                .setTitle(com.branoro.wrap.R.string.mc_permissions_title)
                .setMessage(AppUtil.getPermissionsAskMsg())
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.startInstalledAppDetailsActivity(LoginActivity.this);
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .setCancelable(false)
                .create();
        if (errorDialog != null) {
            // Shown through McDialogFragment, which is made non-cancelable as well.
            McDialogFragment mcDialogFragment = McDialogFragment.newInstance(errorDialog);
            mcDialogFragment.setCancelable(false);
            mcDialogFragment.show(getSupportFragmentManager());
        }
    }

    private void clickChangeLanguage() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                // Tapping the current language does nothing. Otherwise the index is stored and
                // indices 0, 1 and 2 set en, zh and ja. The activity is then relaunched with
                // FLAG_ACTIVITY_CLEAR_TASK, which replaces the builder's default CLEAR_TOP flag.
                if (mLanguage != index) {
                    mLanguage = index;
                    switch (mLanguage) {
                        case 0:
                            LocaleHelper.setLocale(LoginActivity.this, "en");
                            break;
                        case 1:
                            LocaleHelper.setLocale(LoginActivity.this, "zh");
                            break;
                        case 2:
                            LocaleHelper.setLocale(LoginActivity.this, "ja");
                            break;
                    }
                    LoginActivity.intent(LoginActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                    // With face lock on, this screen is not finished here; the overridden finish
                    // would otherwise also open LoginSelectActivity.
                    if (!SettingBean.getInstance().isLockFaceEnable()) {
                        finish();
                    }
                }
            }
        };
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(languages)
                .setCancelableOnTouchOutside(true).setListener(listener).build().show();
    }

    /**
     * Shows the clear button while the field holds any text and hides it when the field is empty.
     * Only onTextChanged acts.
     */
    private class LoginTextWatcher implements TextWatcher {
        public LoginTextWatcher(View v, ImageButton clearBtn) {
            this.view = v;
            this.id = v.getId();
            this.clearBtn = clearBtn;
        }

        private View view;
        private int id;
        private ImageButton clearBtn;

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            if (TextUtils.isEmpty(s)) {
                clearBtn.setVisibility(View.INVISIBLE);
            } else {
                clearBtn.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * On focus, the focused icon icons[1] replaces the idle one and the hint is cleared, and the
     * clear button appears only if there is text. On blur, the clear button is hidden even with
     * text, icons[0] returns and the hint resource is set back.
     */
    private class LoginFocusChange implements View.OnFocusChangeListener {
        public LoginFocusChange(EditText editText, ImageButton imgButton, int[] icons, int hint) {
            this.editText = editText;
            this.clearBtn = imgButton;
            this.icons = icons;
            this.hint = hint;
        }

        private EditText editText;
        private ImageButton clearBtn;
        private int[] icons;
        private int hint;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (editText.getText().toString().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0);
                editText.setHint("");
            } else {
                clearBtn.setVisibility(View.INVISIBLE);
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0);
                editText.setHint(hint);
            }
        }
    }

    // 密码明文和暗文的切换
    private void togglePassword() {

        // Equality with the stored instance means the field is masked. Masking is then removed
        // (null shows plain text) and the eye icon flips. Both branches put the caret back at the
        // end.
        if (login_password_et.getTransformationMethod() == passwordTransformationMethod) {
            login_pwd_show.setImageResource(R.drawable.ic_visible);
            login_password_et.setTransformationMethod(null);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        } else {
            login_pwd_show.setImageResource(R.drawable.ic_invisible);
            login_password_et.setTransformationMethod(passwordTransformationMethod);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        }
    }

    private boolean onEditTextTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP from one of the three login fields. Returning false leaves the
        // touch to the EditText itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.login_username_et
                    || v.getId() == R.id.login_password_et
                    || v.getId() == R.id.login_code_et) {
                changeScrollView();
            }
        }
        return false;
    }

    // 滑动scrollview
    private void changeScrollView() {
        // Waits 500 ms, then scrolls to a y equal to the view height, which ScrollView clamps to
        // its bottom. The chain ends on DESTROY.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        login_scrollview.smoothScrollTo(0, login_scrollview.getHeight());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    // 获取新的验证码图片
    private void clickCodeImg() {
        // Builds a relative captcha path from the current user field and the app key with a fixed
        // 500 by 200 size. It downloads on io and sets the image on the main thread; a failure
        // shows a toast. addDisposable ties the work to the base activity.
        addDisposable(Flowable.fromCallable(new Callable<Drawable>() {
            @Override
            public Drawable call() throws Exception {
                String url = "/user/captcha?username=" + user
                        + "&appKey="
                        + ConnectApplication.getInstance().getBaseAppKey()
                        + "&imageWidth=500&imageHeight=200";
                return SystemBean.getInstance().downloadUrl(url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        login_img_code.setImageDrawable(drawable);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastBean.getInstance().showToast("刷新验证码失败");
                    }
                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == LOGIN_REQUEST_FOR_RECOGNIZE) {
            // MainActivity is started in a new task and tagged as coming from login before this
            // screen finishes.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", MainFromType.LOGIN);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sticky, so an AuthEvent posted before registration is still delivered; it runs on the main
     * thread with priority 6. Each handled case hides the loading view. Failure and kick also
     * clear application data, and a connect failure disconnects the IM client before the dialog.
     */
    @Subscribe(priority = 6, threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AuthEvent authEvent) {
        switch (authEvent.getAuthType()) {
            case LOGIN_SUCCESS:
                hideLoading();
                gotoMainActivity();
                finish();
                break;
            case LOGIN_FAILED:
            case KICKED:
                hideLoading();
                // ErrorTipBean builds the message from the event itself.
                showErrorDialog(ErrorTipBean.getAuthErrMsg(authEvent));
                application.clearData();
                break;
            case NETWORK_ERROR:
                hideLoading();
                showErrorDialog(getString(R.string.mc_tip_net_unavailable));
                break;
            case CONNECT_FAILED:
                hideLoading();
                MIMClient.disconnect();
                showErrorDialog(getString(R.string.mc_tip_net_connect_server_error));
                break;
            default:
                break;
        }
        // Logged for every type, including the ones the switch ignores.
        MLog.d("Login#onEvent " + authEvent.getAuthType().name());
    }

    public void showErrorDialog(@StringRes int msgId) {
        showErrorDialog(getString(msgId));
    }

    /**
     * Always logs the message, but shows the non-cancelable dialog only while the activity is
     * resumed; otherwise nothing is shown.
     */
    public void showErrorDialog(String msg) {
        MLog.e("error:" + msg);
        if (isResumedState()) {
            McDialogFragment mcDialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton(com.branoro.im.sdk.R.string.ok, null)
                    .setCancelable(false)
                    .create());
            mcDialogFragment.setCancelable(false);
            mcDialogFragment.show(getSupportFragmentManager());
        }
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Launches this screen with optional user, password and code extras, which initExtras reads
     * back.
     */
    public static class IntentBuilder {


        /**
         * CLEAR_TOP is the default. flags() calls setFlags, so it replaces this value instead of
         * adding to it.
         */
        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        private Context context;
        private Intent intent;

        public IntentBuilder user(String user) {
            intent.putExtra(USER_EXTRA, user);
            return this;
        }

        public IntentBuilder password(String password) {
            intent.putExtra(PASSWORD_EXTRA, password);
            return this;
        }

        public IntentBuilder code(String code) {
            intent.putExtra(CODE_EXTRA, code);
            return this;
        }

        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * Returns the built intent without starting it, for callers that launch it themselves.
         */
        public Intent get() {
            return intent;
        }
    }

    public void showHighLight() {
        // Runs once: the flag written below makes showGuide false on later starts.
        if (!showGuide) {
            return;
        }
        ConfigBean.getInstance().config("show_first_login_guide", true);
        // Looks up the anchor view id by name at runtime; getIdentifier returns 0 when no such id
        // exists.
        int id = getResources().getIdentifier("new_staff", "id", getPackageName());
        mHighLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .addHighLight(id, R.layout.layout_new_staff_tips, new OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Centres a 300 dp wide tip over the anchor, since rect.right minus half
                        // the rect width is its centre x. For a rect from 100 to 300 px and a 600
                        // px tip, centre 200 gives a left margin of 200 - 300 = -100. The top sits
                        // half the tip width above rect.top.
                        int textWidth = ScreenUtil.dip2px(LoginActivity.this, 300);
                        marginInfo.leftMargin = (rectF.right - rectF.width() / 2) - textWidth / 2.0f;
                        marginInfo.topMargin = rectF.top - textWidth / 2.0f;
                    }
                }, new OvalLightShape(0, 0, 15))
                .addHighLight(R.id.login_can_not, R.layout.layout_forget_password_tips, new OnBaseCallback() {
                    @Override
                    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // The second tip starts at the anchor's right edge. Its bottom margin is
                        // the given margin plus the anchor height.
                        marginInfo.leftMargin = rectF.right;
                        marginInfo.bottomMargin = bottomMargin + rectF.height();
                    }
                }, new OvalLightShape(0, 0, 15));
        mHighLight.show();

    }

    /**
     * Advances to the next highlight while one remains, otherwise removes the overlay. It does
     * nothing before showHighLight has built the overlay.
     */
    public void clickKnown(View view) {
        if (mHighLight == null) {
            return;
        }
        if (mHighLight.isShowing() && mHighLight.isNext()) {
            mHighLight.next();
        } else {
            mHighLight.remove();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Handled only for the MAM login type. Success initialises MapSDK, with errors printed and
        // ignored, then opens MainActivity. Failure shows the event message or, when that is
        // empty, the default login-failed text.
        if (LoginBean.loginType == LoginType.MAM) {
            hideLoading();
            if (event.getState() == MdEvent.Status.Success) {
                try {
                    MapSDK.init("https://portal.example:4433//mam-api/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", MainFromType.LOGIN);
                startActivity(intent);
                finish();
            } else {
                if (!TextUtils.isEmpty(event.getMsg())) {
                    showErrorDialog(event.getMsg());
                } else {
                    showErrorDialog(com.branoro.wrap.R.string.error_login_failed);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every exit goes through here, including successful logins. With face lock enabled,
        // LoginSelectActivity is opened right after with a left slide transition.
        super.finish();
        if (SettingBean.getInstance().isLockFaceEnable()) {
            startActivity(new Intent(context, LoginSelectActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Leaves finishing to the caller; onEvent(AuthEvent) finishes right after calling this.
     */
    private void gotoMainActivity(){
        McPreferences.Companion.getDefault().putBoolean("isUpdateNew", false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", MainFromType.LOGIN);
        startActivity(intent);
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass call with the NBS tracing
     * hooks.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
