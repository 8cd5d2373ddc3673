/*
 * Hosts the category tabs: a ViewPager filled by TabPagerAdapter and a TabLayout bound to that
 * pager. onCreateView builds both, keeps every page alive and selects the first one, and the other
 * overrides only report lifecycle events to NBSFragmentSession around the superclass calls.
 */
package com.branoro.filepicker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.filepicker.R;
import com.branoro.filepicker.adapter.TabPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 分类 tab 页 fragment
 */
@NBSInstrumented
public class CategoryFragment extends Fragment {

    /**
     * Public trace field of the NBS instrumentation type; this class never reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    private ViewPager picker_category_pager; // tab导航的内容显示

    private TabPagerAdapter tabPagerAdapter;

    private TabLayout tab_layout;//导航栏

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryFragment", container);

        // Inflated with a null parent, so the layout_ attributes of the root view are not applied.
        View view = inflater.inflate(R.layout.fragment_category, null);

        picker_category_pager = (ViewPager) view.findViewById(R.id.picker_category_pager);

        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);

        // Requires the host activity to be an AppCompatActivity; any other host makes this cast
        // throw ClassCastException.
        tabPagerAdapter = new TabPagerAdapter((AppCompatActivity) getActivity());

        picker_category_pager.setAdapter(tabPagerAdapter);

        // Keeps as many pages on each side of the current one as there are pages, so no page is
        // destroyed while the user switches tabs; ViewPager raises values below 1 to 1.
        picker_category_pager.setOffscreenPageLimit(tabPagerAdapter.getCount());

        picker_category_pager.setCurrentItem(0);

        // Called after the adapter is set, so the tabs are created from the adapter's pages and
        // titles and then stay in step with swipes and tab taps.
        tab_layout.setupWithViewPager(picker_category_pager);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryFragment");
        return view;
    }

    @Override
    public void onPause() {
        // Pause is reported to NBSFragmentSession, with whether the fragment is visible, before
        // the superclass call.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start are each bracketed by begin and end reports on either side of the
        // superclass call.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.filepicker.fragment.CategoryFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.filepicker.fragment.CategoryFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.filepicker.fragment.CategoryFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to NBSFragmentSession before the superclass records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
