/*
 * Shows a screen of message-notification settings with five checkboxes that mirror values held by
 * the SettingBean singleton and write each change back to it. onCreate inflates the layout, binds
 * the view fields, then runs afterViews, which seeds every checkbox before attaching this activity
 * as their shared change listener, so seeding never triggers a write. The new-message toggle also
 * shows or hides a dependent content panel. The plain-message and mute writes run off the main
 * thread inside an empty Observable, while the other writes run inline. The lifecycle overrides
 * wrap their super calls with tracing hooks.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.SettingBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.utils.AppUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

@NBSInstrumented
public class SettingMessageActivity extends McBaseActivity implements CompoundButton.OnCheckedChangeListener {
    public NBSTraceUnit _nbs_trace;

    /**
     * Filled by ButterKnife.bind in onCreate from these ids; a missing id makes binding throw, and
     * unbind sets every field back to null.
     */
    @BindView(R.id.setting_message_new_sb)
    CheckBox mNewSB;
    @BindView(R.id.setting_message_show_sb)
    CheckBox mShowMsgSB;
    @BindView(R.id.setting_message_harass_sb)
    CheckBox mHarassSB;
    @BindView(R.id.setting_message_voice_sb)
    CheckBox mVoiceSB;
    @BindView(R.id.setting_message_vibration_sb)
    CheckBox mVibrationSB;

    /**
     * Panel that stays visible only while new-message notifications are enabled.
     */
    @BindView(R.id.setting_message_notice_content_ll)
    View mDynamicView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after afterViews, so the measured span
        // covers layout, binding and seeding.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message);
        // Must run before afterViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.setting_new_msg));
        getCustomActionBar().showBottomLine(true);

        // With no cached client data, both the show-details and mute boxes default to checked.
        CacheInfo cacheInfo = SettingBean.getInstance().getClientCache();
        if (cacheInfo!=null){
            // The Boolean is null-checked first so a missing value counts as unchecked instead of
            // failing on unboxing.
            mShowMsgSB.setChecked((cacheInfo.getPush_plain()!=null)&&cacheInfo.getPush_plain());
            mHarassSB.setChecked(cacheInfo.isSetMuteStartEndTime());
        }else{
            mShowMsgSB.setChecked(true);
            mHarassSB.setChecked(true);
        }


        mVoiceSB.setChecked(SettingBean.getInstance().isMessageVoiceEnableByCacheInfo());
        mVibrationSB.setChecked(SettingBean.getInstance().isMessageVibrateEnableByCacheInfo());
        boolean newMsgIsChecked = SettingBean.getInstance().isNotifyMessageEnableByCacheInfo();
        mNewSB.setChecked(newMsgIsChecked);
        // Listeners are attached only after all setChecked calls above, otherwise seeding would
        // write the same values straight back.
        mNewSB.setOnCheckedChangeListener(this);
        mShowMsgSB.setOnCheckedChangeListener(this);
        mHarassSB.setOnCheckedChangeListener(this);
        mVoiceSB.setOnCheckedChangeListener(this);
        mVibrationSB.setOnCheckedChangeListener(this);

        // Syncs the panel with the stored value, because no listener fired during seeding.
        enableResetView(newMsgIsChecked);
    }

    private void enableResetView(boolean enable) {
        if (enable) {
            mDynamicView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the panel's space in the layout, so the rows below do not shift.
            mDynamicView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
        // Ids other than the five checkboxes fall through and are ignored.
        switch (compoundButton.getId()) {
            /* 新消息通知 */
            case R.id.setting_message_new_sb:
                SettingBean.getInstance().setMessageNotify(isChecked);
                enableResetView(isChecked);
                break;
            /* 显示消息详情 */
            case R.id.setting_message_show_sb:
                // The empty source completes at once, so doOnTerminate runs the write on the
                // AppUtil.appPool() thread rather than the main thread; isChecked is final so the
                // anonymous Action can capture it.
                Observable.empty().
                        subscribeOn(AppUtil.appPool()).
                        compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).
                        doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                SettingBean.getInstance().setMessagePlain(isChecked);
                            }
                        }).
                        subscribe();
                break;
            /* 消息免打扰 */
            case R.id.setting_message_harass_sb:
                Observable.empty().
                        subscribeOn(AppUtil.appPool()).
                        compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)).
                        doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Checked calls the no-argument setMuteTime, unchecked passes zero
                                // for both arguments.
                                if (isChecked){
                                    SettingBean.getInstance().setMuteTime();
                                }else{
                                    SettingBean.getInstance().setMuteTime(0,0);
                                }
                            }
                        }).
                        subscribe();
                break;
            /* 声音 */
            case R.id.setting_message_voice_sb:
                // Voice and vibration are written inline on the main thread, unlike the two cases
                // above.
                SettingBean.getInstance().setMessageVoice(isChecked);
                break;
            /* 震动 */
            case R.id.setting_message_vibration_sb:
                SettingBean.getInstance().setMessageVibrate(isChecked);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then returns the default handling result unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
       public void onRestart() {
           // Begin and end hooks bracket super so the recorded restart span covers only the base
           // class work.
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
           // Start is reported before super runs, and the end hook runs after it.
           NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
           super.onStart();
           NBSAppInstrumentation.activityStartEndIns();
       }
       @Override
       public void onStop() {
           // Stop is reported before super.onStop.
           NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
           super.onStop();
       }
}
