package com.branoro.commonui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.WindowCompat;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.R;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.commonui.util.DialogUtil;
import com.branoro.commonui.util.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app's screens: a custom action bar (title, back, the menu's items as tools), a loading
 * dialog, and Rx calls bound to the screen's life.
 */
public class BaseActivity extends RxAppCompatActivity {

    protected BaseActivity context;
    protected Activity activity;
    /**
     * Set before super.onCreate by screens drawn without an action bar.
     */
    protected boolean noActionBar;
    private CustomActionBar customActionBar;
    private Dialog loadingDialog;
    private boolean postCreating;
    protected CommonApplication application = CommonApplication.getAppContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so they are in place for anything it calls back.
        context = this;
        activity = this;
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, and subclasses set their
        // content after this method returns.
        if (isOverlay()) {
            supportRequestWindowFeature(WindowCompat.FEATURE_ACTION_BAR_OVERLAY);
        }
        // Made even for screens without a bar, so getCustomActionBar is not null once onCreate has
        // run.
        customActionBar = new CustomActionBar(this, getCustomActionBarLayout());
        if (hasActionbar()) {
            customActionBar.onCreate();
        } else {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, getStatusBarColor()), 0);
    }

    public boolean hasActionbar() {
        return !noActionBar;
    }

    /**
     * True for screens whose content runs under the action bar.
     */
    protected boolean isOverlay() {
        return false;
    }

    /**
     * Whether a swipe from the left edge closes the screen (SwipeBackHelper).
     */
    public boolean isSupportSwipeBack() {
        return true;
    }

    public @ColorRes int getStatusBarColor() {
        return R.color.mc_title_background;
    }

    /**
     * The layout of the action bar; screens with their own bar give theirs.
     */
    public @LayoutRes int getCustomActionBarLayout() {
        return R.layout.view_common_custom_actionbar;
    }

    public CustomActionBar getCustomActionBar() {
        return customActionBar;
    }

    /**
     * The menu's items are shown as tools of the custom bar, not by the platform's bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasActionbar()) {
            customActionBar.onCreateOptionsMenu(menu);
        }
        // False, so the platform shows no menu of its own.
        return false;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Title changes that come during onPostCreate are ignored (see there).
        if (customActionBar != null && title != null && !postCreating) {
            customActionBar.setTitle(title.toString());
        }
    }

    /**
     * Called when the action bar's right text is tapped.
     */
    public void onRightTextClick() {
    }

    public void showLoading() {
        showLoading(true);
    }

    /**
     * Shows the loading dialog, once; cancelable tells whether the back key closes it. Requests
     * start it from their io threads, so it goes to the screen's thread.
     */
    public void showLoading(final boolean cancelable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showLoading(cancelable));
            return;
        }
        // A dialog can't be shown on a screen that is finishing.
        if (isFinishing()) {
            return;
        }
        // One dialog per screen, shown again when needed; cancelable is applied again on every
        // call.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.showDialog(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(cancelable);
    }

    /**
     * The loading dialog with a line of text under its spinner.
     */
    public void showLoading(String message, boolean cancelable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showLoading(message, cancelable));
            return;
        }
        showLoading(cancelable);
        if (loadingDialog != null) {
            // The message line stays visible on later showLoading calls, because nothing hides it
            // again.
            TextView text = loadingDialog.findViewById(R.id.loading_message);
            text.setText(message);
            text.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void hideLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::hideLoading);
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Subscribes the screen's @Subscribe methods, unless it did so itself, until it is destroyed.
     * The bar shows the title from its start; the platform hands it over once more here, which
     * would undo a title the screen put on the bar itself.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        postCreating = true;
        super.onPostCreate(savedInstanceState);
        postCreating = false;
        // Registered after the subclass's onCreate, so its fields are set before any event
        // arrives.
        subscribe(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed while the screen still exists, so the dialog's window isn't left behind.
        hideLoading();
        unsubscribe(this);
        super.onDestroy();
    }

    /**
     * Registers subscriber on the default EventBus when it is not yet and has @Subscribe methods.
     */
    public static void subscribe(Object subscriber) {
        try {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (EventBusException noSubscriberMethods) {
            // nothing of it listens for events
        }
    }

    public static void unsubscribe(Object subscriber) {
        // Checked first, so screens that were never registered can call it too.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
