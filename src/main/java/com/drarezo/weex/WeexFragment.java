package com.drarezo.weex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;

@NBSInstrumented
public class WeexFragment extends BaseFragment implements IWXRenderListener {

    /**
     * These argument keys match WeexActivity's intent extras, so the same strings carry the values
     * from intent to bundle; BUNDLE_URL is also the key in the options passed to renderByUrl.
     */
    public static final String BUNDLE_URL = "bundleUrl";
    public static final String PAGE_NAME = "pageName";
    public NBSTraceUnit _nbs_trace;


    public static Fragment newInstance(String pageName, String weexUrl) {
        Fragment fragment = new WeexFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, weexUrl);
        bundle.putString(PAGE_NAME, pageName);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflated once in onCreate and returned as the root view each time onCreateView runs, so the
     * Weex view added to it survives view recreation.
     */
    private RelativeLayout mContainer;
    private String mBundleUrl;
    private String mPageName;

    private WXSDKInstance mWXSDKInstance;
    /**
     * This prefix selects local loading and is stripped before the path is read.
     */
    private static final String LOCAL_FILE_SCHEMA = "file://";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mContainer = (RelativeLayout) View.inflate(getContext(), R.layout.fragment_weex, null);

        if (bundle != null) {
            mBundleUrl = bundle.getString(BUNDLE_URL);
            mPageName = bundle.getString(PAGE_NAME);
        }

        if (!TextUtils.isEmpty(mBundleUrl)) {
            if (TextUtils.isEmpty(mPageName)) {
                mPageName = mBundleUrl.substring(mBundleUrl.lastIndexOf("/") + 1);
            }
        }
        mWXSDKInstance = new WXSDKInstance(getActivity());
        // Registering this fragment is what routes the rendered view back to mContainer through
        // onViewCreated(WXSDKInstance, View).
        mWXSDKInstance.registerRenderListener(this);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.drarezo.weex.WeexFragment", container);
        // A container still attached to an earlier parent must be detached first, because a view
        // can have only one parent and Android throws when an attached view is added again.
        if (mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        RelativeLayout rootView = mContainer;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.drarezo.weex.WeexFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty or missing URL skips rendering entirely and leaves the container blank.
        if (!TextUtils.isEmpty(mBundleUrl)) {
            if (mBundleUrl.startsWith(LOCAL_FILE_SCHEMA)) {
                String template = WXFileUtils.loadFileOrAsset(mBundleUrl.replace(LOCAL_FILE_SCHEMA, ""), getContext());
                // The loaded template text is rendered directly with no options or JSON data; both
                // branches use APPEND_ASYNC.
                mWXSDKInstance.render(mPageName, template, null, null, WXRenderStrategy.APPEND_ASYNC);
            } else {
                // Remote bundles also get the URL in the options map under BUNDLE_URL, alongside
                // the URL argument itself.
                HashMap<String, Object> options = new HashMap<>();
                options.put(BUNDLE_URL, mBundleUrl);

                mWXSDKInstance.renderByUrl(mPageName, mBundleUrl, options, null, WXRenderStrategy.APPEND_ASYNC);

            }


        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.drarezo.weex.WeexFragment");
        super.onResume();
        // Every forward to the instance checks for null, because it is only assigned in onCreate.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.drarezo.weex.WeexFragment");

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.drarezo.weex.WeexFragment");
        super.onStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.drarezo.weex.WeexFragment");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pause is reported with the current visibility before super runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    /**
     * Render success, refresh success and exceptions are left unhandled; only the view callback
     * below does any work.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The SDK passes the root of the rendered page here, and adding it to the container from
        // onCreate shows it in whatever view onCreateView returned.
        mContainer.addView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the instance after the superclass has handled them.
        if (mWXSDKInstance != null) {
//回调 onActivityResult 的方法
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
