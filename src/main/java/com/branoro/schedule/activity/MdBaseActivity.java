package com.branoro.schedule.activity;

import com.branoro.commonui.activity.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the schedule screens: their calls to the calendar server end with the screen.
 */
public class MdBaseActivity extends BaseActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending calls before super.onDestroy keeps their answers from reaching a
        // destroyed screen.
        disposables.clear();
        super.onDestroy();
    }
}
