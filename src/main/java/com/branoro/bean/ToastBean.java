/*
 * Shows toasts on the main thread from any calling thread. Each method subscribes an empty
 * Observable on the main-thread scheduler; because empty completes at once, doOnTerminate runs the
 * toast code on the main thread.
 */
package com.branoro.bean;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.branoro.commonui.CommonApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

public class ToastBean {
    private ToastBean(Context appContext){
        this.mContext=appContext;
    }
    /**
     * Returns a new object bound to the application context on every call; no state is shared
     * between instances.
     */
    public static ToastBean getInstance(){
        return new ToastBean(CommonApplication.getAppContext());
    }
    private Context mContext;
    public void showToast(final String text){
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        Toast.makeText(mContext,text, Toast.LENGTH_SHORT).show();
                    }
                })
                .subscribe();
    }
    public void showToast(final int strId){
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        Toast.makeText(mContext,strId, Toast.LENGTH_SHORT).show();
                    }
                })
                .subscribe();
    }

    public void showToast(int strId, final Object... params){
        // Formats the resource string with the arguments before showing it. For example, "%1$d
        // items" with 3 gives "3 items".
        showToast(String.format(mContext.getResources().getString(strId), params));
    }

    /**
     * Inflates the given layout as the toast's view, centred on screen and shown for the long
     * duration. It uses the caller's context rather than the stored one.
     */
    public void showSuccessToast(final Context context, final int layoutId){
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        Toast toast = new Toast(context);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(LayoutInflater.from(context).inflate(layoutId, null));
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    }
                })
                .subscribe();
    }
}
