/*
 * Base for mail screens that sets up a support Toolbar in place of a framework action bar. A
 * subclass overrides the hooks hasBackButton, getNavigationIcon, getActionBarTitle,
 * getCustomActionBarLayout and getCustomActionBarLayoutParams, and initActionbar reads them to
 * build the bar. hasActionbar is final and returns false, so subclasses cannot turn the framework
 * action bar back on.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.mail.R;
import com.branoro.commonui.activity.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public abstract class MailBaseActivity extends BaseActivity {
    @Override
    protected boolean isOverlay() {
        return true;
    }

    @Override
    public final boolean hasActionbar() {
        return false;
    }

    public @DrawableRes int getNavigationIcon() {
        return R.drawable.mc_mail_ic_arrow_left;
    }

    /**
     * Centres the custom view both ways; WRAP_CONTENT width with MATCH_PARENT height makes it as
     * tall as the toolbar.
     */
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        return params;
    }

    public boolean hasBackButton(){
        return false;
    }

    @CallSuper
    protected void initActionbar(@NonNull Toolbar toolbar) {
        // Must run before the getSupportActionBar calls below, which otherwise have no bar to
        // return.
        setSupportActionBar(toolbar);
        if (hasBackButton()) {
            toolbar.setNavigationIcon(getNavigationIcon());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    MailBaseActivity.this.onBackPressed();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        int actionBarTitle = getActionBarTitle();
        // A title of 0 means none, so setTitle(null) clears any default label.
        if (actionBarTitle != 0) {
            getSupportActionBar().setTitle(actionBarTitle);
        } else {
            getSupportActionBar().setTitle(null);
        }
        int customActionBarLayout = getCustomActionBarLayout();
        if (customActionBarLayout != 0) {
            toolbar.addView(inflateView(customActionBarLayout), getCustomActionBarLayoutParams());
            // Zeroing padding lets the custom view reach the toolbar's edges.
            toolbar.setPadding(0, 0, 0, 0);
        }
    }

    protected final View inflateView(@LayoutRes int layout) {
        // With a null parent, layout params from the layout's root are dropped, so the params from
        // getCustomActionBarLayoutParams take their place.
        return getLayoutInflater().inflate(layout, null);
    }

    public @StringRes int getActionBarTitle(){
        return 0;
    }

    @Override
    public int getCustomActionBarLayout() {
        return 0;
    }
}
