package com.branoro.activity;

import android.os.Bundle;

import com.branoro.bean.SeckenPatternBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.events.ShowLoadingDialogEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's own screens: each is on the event bus while it exists (so beans can show or
 * hide its loading dialog), keeps its subscriptions until it is destroyed, and can send the user to
 * the unlock screen.
 */
public abstract class McBaseActivity extends BaseActivity {

    /** Set before super.onCreate to keep the window background once the content is shown. */
    protected boolean clearBackgroundWhenLoaded = true;
    /**
     * Set in onCreate, and null before it.
     */
    protected SeckenPatternBean patternBean;
    /** The app, for the signed-in user's uid and names. */
    protected final CommonApplication application = CommonApplication.getAppContext();

    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patternBean = SeckenPatternBean.getInstance(getApplicationContext());
    }

    /**
     * On the bus (BaseActivity) once the screen's own onCreate has run (its views and extras are
     * there for the sticky events); afterRegister then follows.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        afterRegister();
    }

    /**
     * Empty by default. Screens send requests here whose answers come back as bus events.
     */
    protected void afterRegister() {
    }

    /**
     * The window background is only drawn behind the content until it is laid out; dropping it
     * then saves a full-screen draw.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (clearBackgroundWhenLoaded) {
            getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, and cleared before super.onPause, so the flag is true only
        // between the two.
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // clear(), not dispose(): the held subscriptions end, and the container still takes new
        // ones.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Whether the screen is in front; dialogs are only shown then.
     */
    public boolean isResumedState() {
        return resumed;
    }

    /**
     * Keeps the subscription until the screen is destroyed.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLoadingDialogEvent event) {
        // Every screen on the bus gets this event, including ones behind the front screen.
        if (event.isShow()) {
            showLoading(event.isCancelable());
        } else {
            hideLoading();
        }
    }
}
