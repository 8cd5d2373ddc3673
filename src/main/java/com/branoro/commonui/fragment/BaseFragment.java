package com.branoro.commonui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.branoro.commonui.activity.BaseActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The app's fragments: the context and activity they are attached to (mContext, mActivity), Rx
 * calls bound to the fragment's life (bindUntilEvent, or addDisposable: disposed when the view
 * goes), and the host screen's loading dialog.
 */
public class BaseFragment extends RxFragment {

    protected Context mContext;
    protected FragmentActivity mActivity;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both stay null until the fragment is attached, and nothing here clears them on detach.
        mActivity = getActivity();
    }

    /**
     * The work is cleared in onDestroyView, not when the fragment ends, so a fragment whose view
     * comes back can add again.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        // Does nothing when the fragment is detached or its host isn't a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(cancelable);
        }
    }

    public boolean isLoading() {
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * True when the fragment handled the back key itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Subscribes the fragment's @Subscribe methods, unless it did so itself, while it has a view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with onDestroyView, so a view made again from the back stack subscribes again.
        BaseActivity.subscribe(this);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        BaseActivity.unsubscribe(this);
        super.onDestroyView();
    }
}
