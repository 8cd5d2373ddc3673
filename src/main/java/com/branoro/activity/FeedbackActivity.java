/*
 * Shows a feedback form where the user can pick one of the quick-feedback templates fetched from
 * the map REST client, type up to 200 characters, and submit. Picking a template stores its id and
 * summary in fields that sendComment reads, and that summary is sent when the typed text is empty.
 * Both network calls run only when a last-login uid is stored in ConfigBean, show the loading
 * indicator while running, and are cut off when the activity is destroyed. Ten quick taps on the
 * action bar title, or typing the special command string, open a developer dialog.
 */
package com.branoro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.http.result.Result;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DeveloperBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.Template;
import com.branoro.map.sdk.rest.error.MapRestErrorHandler;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Retry;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class FeedbackActivity extends McBaseActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.selected_list)
    RadioGroup selected_list;
    @BindView(R.id.select_ll)
    LinearLayout select_ll;
    @BindView(R.id.word_count)
    TextView word_count;
    @BindView(R.id.input_feedback)
    EditText input_feedback;
    @BindView(R.id.commit)
    Button commit;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    /**
     * Read and reset only by the click listener that addListener installs.
     */
    private boolean checkChange = false;
    /**
     * Maximum feedback length, used both for the input filter and for the remaining-characters
     * counter.
     */
    private int limit = 200;

    MapRestErrorHandler mdRestErrorHandler;
    /**
     * Holds every template checkbox so a touch on one can uncheck the others.
     */
    final List<CheckBox> boxes = new ArrayList<>();
    LayoutInflater layoutInflater;

    String setting_about_feedback;
    String base_appkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must happen before afterViews, which uses every bound view.
        ButterKnife.bind(this);
        layoutInflater = LayoutInflater.from(context);
        setting_about_feedback = getString(R.string.setting_about_feedback);
        base_appkey = ConnectApplication.getInstance().getBaseAppKey();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        mdRestErrorHandler = MapRestErrorHandler.getInstance(this);
        getCustomActionBar().setTitle(setting_about_feedback);
        getCustomActionBar().showBottomLine(true);

        // The counter shows characters remaining, so it starts at the full limit.
        word_count.setText(String.valueOf(limit));
        // The length filter caps input at the limit, so the counter set in afterTextChanged never
        // goes below zero through typing.
        input_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        input_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
//              监听特殊输入指令
                handleSpecialInstruction(s.toString());
                // For example, 35 typed characters leave 200 - 35 = 165 shown.
                word_count.setText(String.valueOf(limit - s.length()));
            }
        });


        input_feedback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.getId() == R.id.input_feedback) {
                        changeScrollView();
                        // Returning false lets the EditText still handle the touch, so focus and
                        // the cursor behave normally.
                        return false;
                    }
                }
                return false;
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                commit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Loads the template checkboxes once the form is wired up.
        updateQuickFeedbackSelected();

        // Counts title taps; each tap must come within 2000 ms of the previous one or the count
        // starts over.
        getCustomActionBar().getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The counter is decremented on every tap, including the one that starts a
                // sequence and one that resets it.
                times--;
                long current = System.currentTimeMillis();
                if (clickTimeMillis == 0) {
                    //第一次进来
                    clickTimeMillis = current;
                } else {
                    // Trace: the first tap leaves times at 9 and records the time, and each quick
                    // tap after it lowers times by one until the tenth reaches 0.
                    if (current - clickTimeMillis <= 2000L) {
                        //2s内第连续点击
                        clickTimeMillis = current;

                        // Countdown toasts appear only for times 4 to 1; the previous toast is
                        // cancelled so they do not queue up.
                        if (times < 5 && times > 0) {
                            if (toast != null)
                                toast.cancel();
                            toast = Toast.makeText(context, String.format("还有%d次开启特殊指令模式", times), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        // The tenth tap opens the developer dialog and resets the sequence so it
                        // can be triggered again.
                        if (times == 0) {
                            handleSpecialInstruction("midea-command");
                            clickTimeMillis = 0;
                            times = 10;
                        }
                    } else {
                        // A gap over two seconds clears the timestamp, so the next tap is treated
                        // as the first of a new sequence.
                        clickTimeMillis = 0;
                        times = 10;
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Taps still needed to open the developer dialog; reset to 10 after it opens or when a
     * sequence times out.
     */
    private int times = 10;

    private Toast toast;
    /**
     * Time of the last counted tap; 0 means no sequence is in progress.
     */
    private long clickTimeMillis;

    /**
     * Shared by the text watcher and the title-tap counter, so typing the exact command string has
     * the same effect as ten quick taps.
     */
    private void handleSpecialInstruction(String text) {
        if (!TextUtils.isEmpty(text) && TextUtils.equals(text, "midea-command")) {
            if (toast != null) toast.cancel();
            // Not cancelable, so the dialog can only be closed from its own controls.
            McDialogFragment mcDialogFragment = McDialogFragment.newInstance(DeveloperBean.create(FeedbackActivity.this));
            mcDialogFragment.setCancelable(false);
            mcDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Passes the id of the template picked most recently; sendComment does not read its parameter.
     */
    void commit() {
        sendComment(id);
    }

    /**
     * Set by the checkbox listener when a template is checked; unchecking leaves the last values
     * in place.
     */
    private String id;
    /**
     * Summary of the picked template, used as the fallback body when the input is empty.
     */
    String content = "";

    void sendComment(String id) {
        // Without a stored last-login uid nothing is sent and no message is shown.
        if (TextUtils.isEmpty(ConfigBean.getInstance().get("sys_last_login_uid"))) {
            return;
        }
        // The trimmed input is replaced by the picked template summary when empty; if both are
        // empty a toast is shown and the filter drops the value, so no request is made.
        Observable.just(input_feedback.getEditableText().toString().trim())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String content) throws Exception {
                        // 如果用户内容为空则自动填充
                        if (TextUtils.isEmpty(content)) {
                            return FeedbackActivity.this.content;
                        }
                        return content;
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String content) throws Exception {
                        if (TextUtils.isEmpty(content)) {
                            ToastBean.getInstance().showToast(R.string.tips_no_feedback);
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(String content) throws Exception {
                        // observeOn(Schedulers.io()) above makes this request start on an IO
                        // thread.
                        return MapSDK.provideMapRestClient(context).feedback(content);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The button stays disabled until the stream terminates, which blocks a
                        // second submit while one is in flight.
                        showLoading();
                        commit.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after success or error on the main thread and restores the button;
                        // it does not run when the DESTROY binding ends the stream early.
                        hideLoading();
                        commit.setEnabled(true);
                    }
                })
                .compose(new Retry<Result>())
                .compose(this.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result>() {
                    @Override
                    public void onSuccess(Result entry) throws Exception {
                        // Thanks the user and closes the form after the server accepts the
                        // feedback.
                        ToastBean.getInstance().showToast(getString(com.branoro.wrap.R.string.thank_feedback));
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Errors are only logged; the form stays open for another attempt.
                        MLog.e(e);
                    }
                });

    }


    /**
     * Fetches the feedback templates and turns each into a checkbox; skipped when no user is
     * logged in.
     */
    private void updateQuickFeedbackSelected() {
        if (TextUtils.isEmpty(ConfigBean.getInstance().get("sys_last_login_uid"))) {
            return;
        }
        MapSDK.provideMapRestClient(context)
                .getFeedbackTemplate()
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .compose(new Retry<Result<List<Template>>>())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(this.<Result<List<Template>>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<Template>>>() {
                    @Override
                    public void onSuccess(Result<List<Template>> entry) throws Exception {
                        // Builds one checkbox per returned template.
                        refreshCheckBoxView(entry);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });

    }


    /**
     * Each checkbox id is its index in the result list, which lets the checked listener look up
     * its template; an empty or null list adds nothing.
     */
    void refreshCheckBoxView(final Result<List<Template>> result) {
        if (result.getData() != null && result.getData().size() > 0) {
            for (int i = 0; i < result.getData().size(); i++) {
                // The inflated layout is cast to CheckBox, so its root view must be one.
                final CheckBox child = (CheckBox) layoutInflater.inflate(R.layout.view_checkbox_button, null);
                // Width -1 is MATCH_PARENT; the height is 50 dp converted to pixels.
                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(-1, ScreenUtil.dip2px(this, 50));
                child.setLayoutParams(param);
                child.setText(result.getData().get(i).getSummary());
                child.setId(i);
                boxes.add(child);
                select_ll.addView(child);

                child.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Unchecks every box before the touched one, so only one template can stay
                        // selected. If the touched box is already checked, the loop returns at it,
                        // so the box's own click then unchecks it.
                        for (CheckBox box : boxes) {
                            if (child.getId() == box.getId()) {
                                if (box.isChecked()) {
                                    return false;
                                }
                            }
                            box.setChecked(false);
                        }

                        // Returning false lets the checkbox process the touch as a normal click,
                        // which toggles it.
                        return false;
                    }
                });

                child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Only a change to checked records the template; the index stored as
                            // the view id picks the entry.
                            id = result.getData().get(child.getId()).getId();
                            content = result.getData().get(child.getId()).getSummary();
                        }
                    }
                });
            }
        }
    }


    /**
     * Makes a checked radio button uncheck on click, unless checkChange is set; in that case the
     * flag is cleared and the click is ignored once.
     */
    void addListener(final RadioButton radioButton) {

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (checkChange) {
                    checkChange = false;
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (radioButton.isChecked()) {
                    radioButton.setChecked(false);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * Waits 500 ms on a timer, then scrolls to the bottom on the main thread; the subscription is
     * handed to addDisposable.
     */
    void changeScrollView() {
        addDisposable(Flowable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Scrolling to the view height moves toward the bottom of the content.
                scroll_view.smoothScrollTo(0, scroll_view.getHeight());
            }
        }));
    }

    @Override
    public void onStart() {
        // Each lifecycle override calls its superclass method between the tracing agent's start
        // and end hooks.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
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
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty: the action bar's right text has no action on this screen.
     */
    @Override
    public void onRightTextClick() {

    }
}
