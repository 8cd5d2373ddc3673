/*
 * Base for the chat-record screens. It reads a conversation id and name from the arguments, sorts
 * the id into single chat, group chat or service number, and binds the layout a subclass supplies.
 * It also runs an edit mode from the host's custom action bar. onCreateView first takes the back
 * button and the select-all check box from that bar. onViewCreated then runs beforeInject, the
 * view binding and afterView, in that order. lazyLoad runs only after the fragment has resumed and
 * has been marked visible, and it stops repeating once it sets loaded.
 */
package com.branoro.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.branoro.R;
import com.branoro.activity.ChatRecordActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public abstract class ChatRecordBaseFragment extends McBaseFragment {
    public NBSTraceUnit _nbs_trace;
    protected String mSid;

    protected String mUid;

    protected String mName;
    //    是否处于编辑状态
    protected boolean isEdit = false;
    protected View backButton;
    protected View barView;
    protected TextView editButton;
    //    全选只能在编辑状态下出现
    protected CheckBox selectButton;
    protected MessageManager mMessageManager;
    protected SidManager sidManager;
    // 0: 单聊, 1: 群聊, 2: 服务号
    protected int sidType = 0;
    /**
     * Set on the first onResume and never cleared, so from then on visibility alone can trigger
     * loading.
     */
    protected boolean hasInit = false;
    /**
     * Set by lazyLoad; once true, neither onResume nor setUserVisibleHint calls lazyLoad again.
     */
    protected boolean loaded = false;
    //    是否还可以加载更多
    protected boolean canLoadMore = true;
    public static final String SID_ARG = "sid";
    public static final String NAME_ARG = "name";
    private Unbinder unbinder;
    protected View mRootView;
    /**
     * Starts false, so a fragment that never gets a visibility hint never loads from onResume.
     */
    private boolean mIsVisibleToUser;


    public ChatRecordBaseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.ChatRecordBaseFragment",
                container);
        // The host must offer a support action bar with a custom view; any other host gets an
        // exception, after the trace segment is closed.
        if (getActivity() instanceof McBaseActivity) {
            barView = ((McBaseActivity) getActivity()).getSupportActionBar().getCustomView();
            backButton = barView.findViewById(R.id.actionbar_back);
            selectButton = createSelectAllButton(barView);
        } else {
            IllegalArgumentException e = new IllegalArgumentException("activity must extends ChatRecordActivity");
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                    "com.branoro.fragment.ChatRecordBaseFragment");
            throw e;
        }

        // A view can have only one parent, so a cached root is detached from its old parent before
        // it is returned again.
        if (!cacheRootView() || mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.ChatRecordBaseFragment");
        return mRootView;
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments and managers are loaded before binding, so afterView can use mSid, mName,
        // sidType and the bound views together.
        beforeInject();
        unbinder = ButterKnife.bind(this, view);
        afterView();

    }


    @Override
    public void onDestroyView() {
        // The unbinder comes from onViewCreated and releases the bound view references here.
        unbinder.unbind();
        super.onDestroyView();
    }


    protected boolean cacheRootView() {
        return false;
    }

    /**
     * 在init数据后执行
     */
    protected void afterView() {
    }

    @CallSuper
    protected void beforeInject() {
        mMessageManager = MIMClient.getManager(MessageManager.class);
        sidManager = MIMClient.getManager(SidManager.class);
        //    获取传递过来的sid
        mSid = getArguments().getString(SID_ARG);
        // For example, a group id gives 1 and a service number gives 2; every other type gives 0.
        switch (sidManager.getType(mSid)) {
            case GROUPCHAT:
                sidType = 1;
                break;
            case SERVICE_NO:
                sidType = 2;
                break;
            default:
                sidType = 0;
                break;
        }
        mName = getArguments().getString(NAME_ARG);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.ChatRecordBaseFragment");
        super.onResume();
        hasInit = true;
        // If a pager marks this page visible before it resumes, hasInit is still false in
        // setUserVisibleHint, so loading waits for this call.
        if (mIsVisibleToUser && !loaded) {
            lazyLoad();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.ChatRecordBaseFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.ChatRecordBaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.ChatRecordBaseFragment");
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Each time the page becomes visible again, the shared bar is set back to this fragment's
        // own edit state.
        if (isVisibleToUser && hasInit) {
            restoreActionBar();
            if (!loaded) {
                lazyLoad();
            }

        }
    }

    @CallSuper
    protected void lazyLoad() {
        // Subclasses must call super, or loaded stays false and the load repeats on every resume
        // or visibility change.
        loaded = true;
    }

    protected void restoreActionBar() {

        // Looked up in the bar on each call and may be null, so every use is checked.
        editButton = (TextView) barView
                .findViewById(R.id.action_manage);
        // In edit mode the back button gives way to select-all, and the manage label reads cancel;
        // outside edit mode this is reversed.
        if (isEdit) {
            backButton.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
            if (editButton != null)
                editButton.setText(R.string.cancel);
        } else {
            backButton.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.GONE);
            if (editButton != null)
                editButton.setText(R.string.label_app_manage);
        }

    }

    public final void switchMode() {
        // Flip the mode first, so setEnable gets false while editing, then redraw the bar.
        isEdit = !isEdit;

        if (getActivity() instanceof ChatRecordActivity) {
            ((ChatRecordActivity) getActivity()).setEnable(!isEdit);
        }

        restoreActionBar();
    }

    private static CheckBox createSelectAllButton(View barView) {

        // 10 dp, turned into pixels for the current screen density.
        int padding = ScreenUtil.dip2px(barView.getContext(), 10);
        CheckBox allSelectCheckBox = (CheckBox) barView.findViewById(R.id.allSelectButton);
        // Created only once per bar; the fixed id lets later fragments on the same bar find and
        // reuse it.
        if (allSelectCheckBox == null) {
            allSelectCheckBox = new CheckBox(barView.getContext());
            allSelectCheckBox.setId(R.id.allSelectButton);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            );

            // With no button drawable, the check box shows only as its text label.
            allSelectCheckBox.setButtonDrawable(null);
            allSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The label reads cancel while checked and select-all while unchecked.
                    buttonView.setText(isChecked ? R.string.cancel : R.string.chat_record_all_select);
                }
            });

            allSelectCheckBox.setGravity(Gravity.CENTER);
            allSelectCheckBox.setPadding(padding, padding, padding, padding);
            allSelectCheckBox.setText(R.string.chat_record_all_select);
            // The text colour comes from the theme's action-bar attribute, with black if the theme
            // lacks it.
            int[] attrs = new int[]{R.attr.actionbar_text_color};
            TypedArray typedArray = barView.getContext().obtainStyledAttributes(attrs);
            int cancel = typedArray.getColor(0, Color.BLACK);
            typedArray.recycle();
            allSelectCheckBox.setTextColor(cancel);
            allSelectCheckBox.setLayoutParams(params);
            // Hidden until edit mode; the bar's root must be a RelativeLayout for this cast.
            allSelectCheckBox.setVisibility(View.GONE);
            ((RelativeLayout) barView).addView(allSelectCheckBox);
        }
        return allSelectCheckBox;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        if (item.getItemId() == R.id.action_manage) {
            // Pages can share one bar, so only the visible one toggles, and the others do not all
            // flip together.
            if (mIsVisibleToUser) {
                switchMode();
            }
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            // The item counts as handled even when this page is hidden and nothing changes.
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    protected final boolean hasDeleted(IMMessage message) {
        // Deleted ids are kept as one string per conversation under "delIds_" plus the id; the
        // check is a plain substring match on the message id.
        String key = "delIds_" + message.getSId();
        String delIds = ConfigBean.getInstance().get(key, "", true);
        if (delIds.contains(message.getMid())) {
            return true;
        }
        return false;
    }


    protected final boolean online(IMMessage message) {
        // A plain text match on the body for the compact form "online":1, without parsing it as
        // JSON.
        return message.getBody().contains("\"online\":1");
    }

    /**
     * Turns raw scroll callbacks into edge and direction events; subclasses override only the
     * hooks they need.
     */
    abstract static class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // The top check comes first, so a list too short to scroll either way reports only
            // onScrolledToTop.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
            } else if (!recyclerView.canScrollVertically(1)) {

                onScrolledToBottom();
            }
            // A zero dy reports no direction; the edge checks above still run.
            if (dy < 0) {
                onScrolledUp(dy);
            } else if (dy > 0) {
                onScrolledDown(dy);
            }
        }

        /**
         * By default the amount is dropped and the no-argument form is called, so overriding
         * either form works.
         */
        public void onScrolledDown(int dy) {
            onScrolledDown();
        }

        public void onScrolledUp(int dy) {
            onScrolledUp();
        }


        public void onScrolledUp() {

        }

        public void onScrolledDown() {

        }

        public void onScrolledToTop() {

        }

        public void onScrolledToBottom() {

        }
    }



}
