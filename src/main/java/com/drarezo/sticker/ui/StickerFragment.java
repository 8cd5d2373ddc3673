/*
 * Hosts a ViewPager of sticker packages with a TabLayout and a page indicator. loadData requests
 * the package list for mAppKey from StickerCore on the io scheduler, ties it to the view's
 * lifetime and fills the adapter on the main thread. Whether the request succeeds or fails,
 * onFinal hides the spinner, shows the indicator and sets the adapter, which triggers the
 * adapter-change listener that connects tabs and indicator. The static backspace and input helpers
 * edit an EditText for emoji entry.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.model.StickerPackage;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Pager of sticker packages for one app key; the list is fetched once per view, the first time the
 * fragment is both resumed and visible to the user.
 */
@NBSInstrumented
public class StickerFragment extends RxFragment {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.layout.activity_message_list)
    ViewPager pager;
    @BindView(R.layout.activity_write_sn_code)
    TabLayout tabLayout;
    @BindView(android.R.id.progress)
    MaterialProgressBar progressBar;
    @BindView(R.layout.activity_group_member)
    CirclePageIndicator indicator;

    private static final String ARG_APP_KEY = "app_key";

    /**
     * Assigned directly in newInstance and also saved in the arguments, so onCreate can restore it
     * when the system recreates the fragment.
     */
    private String mAppKey;
    private EmojiPagerAdapter mEmojiPagerAdapter;
    /**
     * Set back to true in onViewCreated, so each new view fetches the list once.
     */
    private boolean shouldLoadData = true;
    /**
     * Must be set before onViewCreated, because it is handed to the adapter only there.
     */
    private StickerAdapter.OnItemClickListener mOnItemClickListener;

    public static StickerFragment newInstance(String appKey) {
        StickerFragment fragment = new StickerFragment();
        fragment.mAppKey = appKey;
        Bundle args = new Bundle();
        args.putString(ARG_APP_KEY, appKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.drarezo.sticker.ui.StickerFragment", container);
        View root = inflater.inflate(com.drarezo.sticker.R.layout.fragment_sticker, container, false);
        ButterKnife.bind(this, root);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.drarezo.sticker.ui.StickerFragment");
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter for each view; it is attached to the pager only in onFinal.
        mEmojiPagerAdapter = new EmojiPagerAdapter(StickerFragment.this);
        shouldLoadData = true;
        mEmojiPagerAdapter.setOnItemClickListener(mOnItemClickListener);

        // Fires when onFinal sets the adapter, and only then can tabs and indicator be linked to
        // the filled pager.
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                mEmojiPagerAdapter.setupTabLayout(pager, tabLayout, indicator);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is both visible and resumed; onResume covers the case where
        // visibility was set before resuming.
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.drarezo.sticker.ui.StickerFragment");
        super.onResume();
        // Handles a fragment that was already marked visible before it resumed; the flag in
        // loadData keeps the two paths from fetching twice.
        if (getUserVisibleHint()) {
            loadData();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.drarezo.sticker.ui.StickerFragment");
    }

    private void loadData() {
        // Cleared before the request, so a failed load is not retried while this view lives.
        if (shouldLoadData) {
            shouldLoadData = false;
            StickerCore.getInstance(getContext()).getPackageList(mAppKey).subscribeOn(Schedulers.io()).compose(this.<Result<List<StickerPackage>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<Result<List<StickerPackage>>>(getContext()) {
                @Override
                public void onSuccess(Result<List<StickerPackage>> stickerPackageList) throws Exception {
                    // Hands the fetched list to the adapter; the pager shows it once onFinal sets
                    // the adapter.
                    mEmojiPagerAdapter.setPackageList(stickerPackageList.getData());
                }

                @Override
                public void onFailed(Throwable e) {
                    MLog.e(e);
                }

                @Override
                public void onFinal() {
                    // Runs after success or failure, so after a failed load the pager still
                    // receives the adapter, just without any packages.
                    progressBar.setVisibility(View.GONE);
                    indicator.setVisibility(View.VISIBLE);
                    pager.setAdapter(mEmojiPagerAdapter);

                }

                @Override
                public void report(Context context, Throwable throwable) {

                }
            });
        }
    }

    public void setOnItemClickListener(StickerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static void backspace(EditText mInputEt) {
        // Sends one synthetic ACTION_DOWN of the DEL key, flagged as coming from the soft
        // keyboard, so the EditText deletes as if the user pressed backspace.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        mInputEt.dispatchKeyEvent(event);
    }

    public static void input(EditText mInputEt, Emoticon emoji) {
        if (mInputEt == null || emoji == null) {
            return;
        }
        // A negative start means the field has no cursor, so the emoji is appended. Otherwise the
        // selected range is replaced in either direction: start 5 and end 2 replace characters 2
        // to 5, and equal values simply insert at the cursor.
        int start = mInputEt.getSelectionStart();
        int end = mInputEt.getSelectionEnd();
        if (start < 0) {
            mInputEt.append(emoji.value());
        } else {
            mInputEt.getText().replace(Math.min(start, end), Math.max(start, end), emoji.value(), 0, emoji.value().length());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores the app key from the arguments when the fragment is recreated without
            // newInstance.
            mAppKey = getArguments().getString(ARG_APP_KEY);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.drarezo.sticker.ui.StickerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.drarezo.sticker.ui.StickerFragment");
    }
}
