/*
 * Shows a fingerprint prompt the user can't dismiss by back press or outside touch, and reports
 * the outcome to an optional IdentifyListener. onCreateDialog builds the view and binds the tip
 * text. onActivityCreated then gets a CheckResult from FingerprintHelper and either shows why
 * identification can't run or starts it, updating the tip on each callback. The result is kept so
 * onDetach can stop identification. Callers chain newInstance().listener(...) and then
 * show(activity).
 */
package com.branoro.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.util.ScreenUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.utils.FingerprintHelper;

import io.reactivex.functions.Consumer;

public class FingerprintDialogFragment extends AppCompatDialogFragment {
    @BindView(R.id.fingerprint_text)
    TextView authTipTV;

    /**
     * Optional: every use checks for null, so a dialog without a listener still works but reports
     * nothing.
     */
    private IdentifyListener listener;

    /**
     * Stays null until the hardware check returns; onDetach checks for this before cancelling.
     */
    private FingerprintHelper.CheckResult checkResult;


    public static FingerprintDialogFragment newInstance() {
        return new FingerprintDialogFragment();
    }

    public FingerprintDialogFragment listener(IdentifyListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentActivity fragmentActivity) {
        // The class name is used as the fragment tag.
        show(fragmentActivity.getSupportFragmentManager(), FingerprintDialogFragment.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.p_start_fingerprint_auth_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        // Both the builder flag and the fragment's own flag are set, because the fragment's
        // setting governs its dialog. The cancel button is then the only way out.
        setCancelable(false);
        builder.setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing cancel is reported to the listener as a failed authentication.
                onAuthFailed();
            }
        });

        // Binding happens here, before onActivityCreated, because the check callbacks write to
        // authTipTV.
        ButterKnife.bind(this,view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FingerprintHelper.checkIdentify(getContext())
                .subscribe(new Consumer<FingerprintHelper.CheckResult>() {
                    @Override
                    public void accept(final FingerprintHelper.CheckResult result) throws Exception {
                        // Stored before branching so onDetach can stop identification once it has
                        // started. Exactly one branch runs: hardware present but no fingerprint
                        // enrolled, no hardware, or start identifying.
                        checkResult = result;
                        //设备支持，但未设置指纹
                        if (result.isHardwareEnable && !result.isRegisteredFingerprint) {
                            authTipTV.setText(R.string.fingerprint_not_set);
                        }
                        //设备不支持指纹识别
                        else if (!result.isHardwareEnable) {
                            authTipTV.setText(R.string.fingerprint_not_support);
                        }
                        //支持指纹识别，开始识别
                        else {
                            result.startIdentify(new FingerprintHelper.IdentifyResult() {
                                @Override
                                public void onSucceed() {
                                    authTipTV.setText(R.string.fingerprint_succeed);
                                    //关闭指纹识别
                                    result.identify.cancelIdentify();
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                }

                                @Override
                                public void onNotMatch(int availableTimes) {
                                    // availableTimes fills the format argument of the not-match
                                    // message; a value of 3 shows that text with 3 in it.
                                    authTipTV.setText(getString(R.string.fingerprint_not_match, availableTimes));
                                }

                                @Override
                                public void onFailed(boolean isDeviceLocked) {
                                    authTipTV.setText(R.string.fingerprint_failed);
                                    // After a failure, identification resumes so the user can try
                                    // again without reopening the dialog.
                                    result.identify.resumeIdentify();
                                }

                                @Override
                                public void onStartFailedByDeviceLocked() {
                                    authTipTV.setText(R.string.fingerprint_start_failed);
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });

    }

    private void onAuthFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both the result and its identify object are checked, since detach can come before the
        // check returns.
        if(checkResult != null && checkResult.identify != null){
            checkResult.identify.cancelIdentify();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is 80% of the screen width, truncated to int: a 1080-pixel screen gives
            // 864. The height wraps content.
            layoutParams.width = (int) (0.8 * ScreenUtils.getScreenWidth(getContext()));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * onSuccess follows a fingerprint match; onFailed follows a press of the cancel button.
     */
    public interface IdentifyListener {
        void onSuccess();
        void onFailed();
    }

}
