/*
 * Base for screens that edit a single text and save it from a menu action. Subclasses assign input
 * and supply two methods. send builds the server request for the trimmed text; saved runs on the
 * main thread once the result reports success. A result that reports failure shows its message as
 * a toast. The request runs on an I/O thread and is ended when the activity is destroyed.
 */
package com.branoro.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.rest.result.OrgObserver;
import com.drarezo.http.result.Result;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A screen editing one text ("input") that its save action sends: once the server has it, saved runs;
 * otherwise the server's message shows.
 */
abstract class TextEditActivity extends McBaseActivity {

    /**
     * Assigned by the subclass during onCreate; save reads it, so it must be set before the menu
     * is used.
     */
    EditText input;

    abstract Observable<? extends Result> send(String text);

    abstract void saved(String text);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Trimmed, so leading and trailing spaces never reach the server; an empty text is
            // still sent.
            save(input.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void save(final String text) {
        // Casting to Result lets one observer handle whatever Result subtype a subclass's send
        // emits.
        send(text).cast(Result.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new OrgObserver<Result>(this) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        if (result.isSuccess()) {
                            saved(text);
                        } else {
                            ToastBean.getInstance().showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A request error is only logged by this method; saved does not run and
                        // the screen stays open.
                        MLog.e(e);
                    }
                });
    }
}
