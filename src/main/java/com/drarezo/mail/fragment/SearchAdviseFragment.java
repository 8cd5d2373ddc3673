/*
 * Fragment that shows three options (unread mail, flagged mail, mail with attachments) and reports
 * the tapped one as an Option to a single listener. The listener comes either from the host
 * context in onAttach, when it implements OnOptionClickListener, or from setOnOptionClickListener,
 * and whichever is assigned last is the one used. Butter Knife wires the click handlers when
 * onCreateView binds the inflated layout. Each lifecycle callback is wrapped in NBS
 * instrumentation calls placed around its super call.
 */
package com.drarezo.mail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarezo.mail.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SearchAdviseFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;

    /**
     * No arguments Bundle is set, so the listener has to come from the host context or from a
     * later setOnOptionClickListener call.
     */
    public static SearchAdviseFragment newInstance() {
        return new SearchAdviseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end session calls surround both inflation and binding, so the measured
        // time covers both.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.drarezo.mail.fragment.SearchAdviseFragment", container);
        View view = inflater.inflate(R.layout.fragment_search_advise, container, false);
        // Binding attaches the three @OnClick handlers below to the unread, flagged and attachment
        // views of this layout.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.drarezo.mail.fragment.SearchAdviseFragment");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a listener leaves any earlier listener in place; one that is a
        // listener overwrites a listener set earlier through setOnOptionClickListener.
        if (context instanceof OnOptionClickListener) {
            mOnOptionClickListener = (OnOptionClickListener) context;
        }
    }

    @OnClick(R.id.unread)
    public void clickUnread() {
        // The null check makes a tap do nothing while no listener is assigned; the two handlers
        // below follow the same rule.
        if (mOnOptionClickListener != null) {
            mOnOptionClickListener.onClick(Option.Unread);
        }
    }

    @OnClick(R.id.flagged)
    public void clickFlagged() {
        if (mOnOptionClickListener != null) {
            mOnOptionClickListener.onClick(Option.Flagged);
        }
    }

    @OnClick(R.id.attachment)
    public void clickAttachment() {
        if (mOnOptionClickListener != null) {
            mOnOptionClickListener.onClick(Option.Attachment);
        }
    }

    /**
     * Value passed to OnOptionClickListener to say which of the three views was tapped.
     */
    public enum Option {
        Unread, // 未读邮件
        Flagged, // 有标志邮件
        Attachment, // 有附件邮件
    }

    /**
     * Replaces the current listener; passing null makes all three click handlers do nothing.
     */
    public void setOnOptionClickListener(OnOptionClickListener onOptionFactorChangedListener) {
        mOnOptionClickListener = onOptionFactorChangedListener;
    }

    public interface OnOptionClickListener {
        void onClick(Option option);
    }

    /**
     * Single listener shared by all three click handlers, written by onAttach or
     * setOnOptionClickListener.
     */
    private OnOptionClickListener mOnOptionClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the framework's own creation work falls inside
        // the traced span.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // Pause is reported before super.onPause, together with whether the fragment is currently
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.drarezo.mail.fragment.SearchAdviseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.drarezo.mail.fragment.SearchAdviseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.drarezo.mail.fragment.SearchAdviseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.drarezo.mail.fragment.SearchAdviseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The new hint is passed to NBS before the framework records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
