/*
 * Shows a text file in a scrollable TextView, using a location, a cache identifier and a title
 * taken from the launching Intent. onCreate binds the views and hands off to afterViews.
 * afterViews renders a local path straight away and sends an http/ftp-style location to
 * downloadTxt. downloadTxt checks connectivity, builds a cache path from the identifier, then
 * starts a download task whose completion feeds the same display method. A download error, a
 * missing downloaded file or an unreadable text ends in showReload, which swaps the text for the
 * reload view on the main thread. The running download is kept in mTask so onDestroy can pause it.
 */
package com.branoro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.utils.ChatUtil;
import com.branoro.utils.NetWorkUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.reactivestreams.Subscription;

/**
 * description：TXT文件预览界面
 */
@NBSInstrumented
public class TxtDisplayActivity extends McBaseActivity {
    /**
     * Intent extra keys read in onCreate: the identifier names the cached copy, the title goes to
     * the action bar, and the url is either a remote location or a local file path.
     */
    public static final String TXT_IDENTIFIER = "txt_identifier";
    public static final String TXT_TITLE = "txt_title";
    public static final String TXT_URL = "txt_url";

    public NBSTraceUnit _nbs_trace;

    /**
     * Filled by TxtDisplayActivity_ViewBinding; this id comes from com.branoro.wrap.R while
     * tv_reload comes from com.branoro.connect.R, and the binding class has to look up the same
     * ones.
     */
    @BindView(com.branoro.wrap.R.id.content)
    TextView content;

    @BindView(com.branoro.connect.R.id.tv_reload)
    TextView tvReload;

    /**
     * Each stays null if its extra is missing; a null or empty url makes afterViews load nothing,
     * leaving the screen empty.
     */
    private String url;
    private String identifier;
    private String title;

    /**
     * Set only once downloadTxt creates a task, so it stays null for local files and when the
     * network check fails; onDestroy relies on that null check.
     */
    private BaseDownloadTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing start here and activityCreateEndIns at the end of the method bracket the
        // whole create phase.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_txt_display);
        // Binding has to follow setContentView so the views exist, and come before afterViews,
        // which uses content.
        ButterKnife.bind(this);
        // The extras are read before afterViews because it depends on url, identifier and title.
        url = getIntent().getStringExtra(TXT_URL);
        identifier = getIntent().getStringExtra(TXT_IDENTIFIER);
        title = getIntent().getStringExtra(TXT_TITLE);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void afterViews() {
        getCustomActionBar().setTitle(title);
        // Lets the TextView itself scroll through text longer than its height.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(url)) {

            String path = url.toLowerCase();

            //如果是url则重新下载再解析，否则按本地文件解析
            if (isDownloadUrl(path)) {
                downloadTxt(url);
            } else {
                // Any other string is taken as a file path as it stands.
                display(new File(url));
            }
        }
    }

    /**
     * A prefix test only: https and ftps also match, as does any string that merely begins with
     * those letters.
     */
    private boolean isDownloadUrl(String url) {
        return url.startsWith("http") || url.startsWith("ftp");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pausing stops a transfer still running when the screen closes; the Rx chain itself is
        // ended separately by bindUntilEvent(DESTROY).
        if (mTask != null) {
            mTask.pause();//取消下载
        }
    }

    /**
     * One Rx chain: a connectivity check, a filter that stops on no network, a map to the cache
     * file path, and a subscriber that creates and starts the download task.
     */
    private void downloadTxt(final String url) {
        // Emits a single Boolean for network availability and completes; with one item, LATEST
        // backpressure never has anything to drop.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(NetWorkUtil.isNetworkAvailable(context));
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Shows the loading indicator as soon as the chain is subscribed, before
                        // the network result arrives; doOnTerminate hides it again.
                        TxtDisplayActivity.this.showLoading(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        // With no network a toast is shown and the item is dropped, so the chain
                        // completes without reaching subscribe: no download starts, no reload view
                        // appears, and doOnTerminate still hides the loading indicator.
                        if (!aBoolean) {
                            ToastBean.getInstance().showToast(com.branoro.wrap.R.string.tips_network_fail);
                        }
                        return aBoolean;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, String>() {

                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        // The target is CACHE_PATH/txt/<identifier>.txt, e.g. identifier abc gives
                        // .../txt/abc.txt, with the directory created first if absent; a null
                        // identifier turns into the name null.txt through string concatenation.
                        File dir = new File(URL.CACHE_PATH + "/txt");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File target = new File(dir.getAbsolutePath(), identifier + ".txt");
                        return target.getAbsolutePath();
                    }

                })
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on completion or error after the switch back to the main thread, so
                        // hideLoading touches the UI there.
                        hideLoading();
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The task writes to the path from map; setSyncCallback(true) has the
                        // listener called directly on the downloader's thread, and
                        // setCallbackProgressIgnored leaves only the completion and error
                        // callbacks in use.
                        mTask = MideaFileDownloader.getInstance()
                                .newTask(url, s, new MideaFileDownloadListener() {

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        super.completed(task);

                                        // The file is looked up again at the task's target path
                                        // and shown only if it exists, otherwise the reload view
                                        // replaces it.
                                        File file = new File(task.getTargetFilePath());

                                        if (file.exists()) {
                                            display(file);
                                        } else {
                                            showReload();
                                        }
                                    }

                                    @Override
                                    public void error(BaseDownloadTask task, Throwable e) {
                                        MLog.e(e);

                                        // Every download error shows the connect-timeout message,
                                        // whatever its cause.
                                        ToastBean.getInstance().showToast(com.branoro.connect.R.string.pdf_connect_timeout);

                                        showReload();
                                    }
                                })
                                .setSyncCallback(true)
                                .setCallbackProgressIgnored();
                        // mTask is assigned before start, so onDestroy can pause the task from
                        // this point on.
                        mTask.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error anywhere in the chain, such as an exception from the network
                        // check, shows the reload view and then closes the screen with
                        // RESULT_CANCELED.
                        MLog.e(throwable);
                        showReload();
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
    }

    /**
     * Reached both for local paths and from the download completion callback; a successful read
     * hides the reload view and sets the text, a read error switches to the reload view.
     */
    private void display(File file) {
        ChatUtil.displayText(file.getPath(), new ChatUtil.TxtCallback() {
            @Override
            public void onResult(String text) {
                tvReload.setVisibility(View.GONE);
                content.setText(text);
            }

            @Override
            public void onError() {
                showReload();
            }
        }, false);
    }

    /**
     * Routes the view changes through an empty Flowable observed on the main thread, so the method
     * can be called from the download listener's thread as well as the UI thread; the Disposable
     * is registered through addDisposable.
     */
    private void showReload() {
        Disposable disposable = Flowable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                        tvReload.setVisibility(View.VISIBLE);
                        // Invisible rather than gone, so the text view keeps its space in the
                        // layout.
                        content.setVisibility(View.INVISIBLE);
                    }
                })
                .subscribe();
        addDisposable(disposable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These lifecycle and key overrides only wrap the superclass call in the networkbench
        // tracing hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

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
        // onStart and onStop report to the application state monitor before calling super.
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
