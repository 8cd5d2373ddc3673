/*
 * Shows a non-cancellable sync-progress dialog that is driven by EventBus posts. The fragment is
 * registered with the default EventBus from onCreate to onDestroy. Each SyncOrganizationEvent
 * animates the radial widget toward the reported percentage and replaces the tip text. A
 * HideSyncLoadingEvent dismisses the dialog and clears the OrganizationUserDao cache. The views
 * exist only after onCreateDialog, so the update methods ignore calls made before then. show also
 * starts a marquee that advances every three seconds until the view is destroyed.
 */
package com.branoro.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.widget.RadialProgressWidget;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.widget.AdvTextSwitcher;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrgProgressFragment extends RxAppCompatDialogFragment {

    private static final String TAG = "OrgProgressFragment";

    private AdvTextSwitcher marquee;
    private RadialProgressWidget progressView;
    private TextView tips;
    /**
     * Keeps the running progress animation so the next update can cancel it and no two animators
     * write to the widget at once.
     */
    private ValueAnimator mAnimator;

    public static OrgProgressFragment newInstance() {
        return new OrgProgressFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before onCreateDialog builds the views, so early events still
        // arrive; the null checks in the update methods drop them. It must stay paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container once the view
        // is handed to setView.
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_org_progress_dialog, null);
        progressView = contentView.findViewById(R.id.progress_radial);
        tips = contentView.findViewById(R.id.tips);
        marquee = contentView.findViewById(R.id.marquee);
        String[] textArray = getResources().getStringArray(R.array.marquee);
        marquee.setTexts(textArray);
        // The widget starts at 0 and later animations begin from its current value; touch is
        // disabled so the user cannot drag the value.
        progressView.setCurrentValue(0);
        progressView.setTouchEnabled(false);
        Dialog dialog = new AlertDialog.Builder(getContext(),R.style.org_sync_dialog)
                .setView(contentView).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void startMarquee() {
        // The first tick comes three seconds after subscribing. Ticks move to the main thread
        // because marquee.next changes views, and the subscription is disposed at DESTROY_VIEW.
        Flowable.interval(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (marquee != null)
                            marquee.next();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    public void updateProgress(int percent) {
        if (progressView != null) {
            // Cancelling first means a new percentage takes over from wherever the previous
            // animation stopped, not from its target.
            if (mAnimator != null)
                mAnimator.cancel();
            // The animation starts at the widget's value, not the last target. For example, at 40
            // an event of 80 animates 40→80 over 15 s, while an event of 60 animates 40→60 over 3
            // s. A lower percentage animates downward.
            mAnimator = ValueAnimator.ofInt(progressView.getCurrentValue(), percent);
            // 目标不超过75%时三秒完成，超过75%要15秒完成
            mAnimator.setDuration(percent > 75 ? 15 * 1000L : 3000L);
            // Starts slowly and speeds up toward the target.
            mAnimator.setInterpolator(new FastOutLinearInInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curValue = (Integer) animation.getAnimatedValue();
                    progressView.setCurrentValue(curValue);
                    // The widget is redrawn on every frame so each new value becomes visible.
                    progressView.invalidate();
                }
            });
            mAnimator.start();
        }
    }

    public void updateDescription(String description) {
        if (tips != null) {
            tips.setText(description);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        dismiss();
        OrganizationUserDao.getInstance().clearCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncOrganizationEvent event) {
        // Events with zero or negative progress are ignored entirely, including their description.
        if (event.getProgress() > 0) {
            updateProgress(event.getProgress());
            updateDescription(event.getDescription());
        }
    }

    /**
     * Uses TAG, so the fragment can be found again by that tag.
     */
    public final void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show commits a normal transaction, which throws once the host state has been
            // saved. The catch then adds the fragment with commitAllowingStateLoss under the same
            // tag. startMarquee runs only when super.show returns normally.
            super.show(manager, tag);
            startMarquee();
        } catch (Exception e) {
            e.printStackTrace();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }
}
