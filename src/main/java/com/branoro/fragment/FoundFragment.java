/*
 * Shows a titled list of find-menu entries in a RecyclerView, with a scan button in the title bar.
 * Menu data arrives through update, which sorts the entries and stores them in data. That list is
 * pushed into the adapter, and the empty view is toggled, only when the fragment becomes visible
 * to the user. refreshCount runs on visibility and on resume whenever data has entries, and a
 * RefreshFoundCountEvent delivered on the main thread replaces the adapter's list directly. The
 * scan button asks for camera permission before opening CaptureActivity.
 */
package com.branoro.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.aop.CustomAspect;
import com.drarezo.aop.IShowTipsAop;
import com.branoro.R;
import com.branoro.adapter.FoundAdapter;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.event.RefreshFoundCountEvent;
import com.branoro.map.sdk.rest.result.FindMenuList;
import com.branoro.map.sdk.rest.result.FindSetting;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class FoundFragment extends McBaseAccessFragment implements IShowTipsAop {
  public NBSTraceUnit _nbs_trace;
  @BindView(com.branoro.connect.R.id.mc_common_title)
  TextView mc_common_title;
  @BindView(com.branoro.connect.R.id.mc_common_title_left)
  TextView mc_common_title_left;
  @BindView(com.branoro.connect.R.id.mc_common_title_right_ibtn)
  ImageButton mc_common_title_right_ibtn;
  @BindView(com.branoro.connect.R.id.found_app_list)
  RecyclerView found_app_list;
  @BindView(R.id.empty_layout)
  View empty_layout;
  private FoundAdapter foundAdapter;
  /**
   * data starts as an empty list so the adapter built in init never receives null. update replaces
   * this reference rather than filling the list, so the adapter keeps the old list until
   * setUserVisibleHint calls setData.
   */
  private List<FindMenuList> data = new ArrayList<>();

  public FoundFragment() {
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.FoundFragment", container);
    View view = inflater.inflate(com.branoro.connect.R.layout.fragment_found, container, false);
    ButterKnife.bind(this, view);
    init();
    NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.FoundFragment");
    return view;
  }

  /**
   * The adapter is created around whatever data holds at this moment, which is empty unless update
   * ran before the view was created.
   */
  private void init() {
    mc_common_title.setText(com.branoro.wrap.R.string.found);
    mc_common_title_left.setVisibility(View.GONE);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    foundAdapter = new FoundAdapter(data);
    found_app_list.setLayoutManager(layoutManager);
    found_app_list.setAdapter(foundAdapter);
    initScan();
  }

  private void initScan() {
    mc_common_title_right_ibtn.setImageResource(com.branoro.connect.R.drawable.mc_ic_scanning);
    mc_common_title_right_ibtn.setVisibility(View.VISIBLE);
    mc_common_title_right_ibtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The permission result is bound until DESTROY so it is not delivered to a destroyed
        // fragment. true opens CaptureActivity, and false shows a short toast.
        RxPermissionsUtils.request(getActivity(), Manifest.permission.CAMERA)
          .compose(FoundFragment.this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
          .subscribe(granted -> {
            if (granted) {
              Intent intent = new Intent();
              intent.setClass(mActivity, CaptureActivity.class);
              startActivity(intent);
            } else {
              Toast.makeText(mActivity, com.branoro.connect.R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
            }
          });
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }


  /**
   * This can run before onCreateView, while foundAdapter is still null, and then everything after
   * the super call is skipped. The empty view follows the adapter's item count after setData, not
   * the size of data itself.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      if (foundAdapter != null) {
        firstLoad = false;
        foundAdapter.setData(data);
        if (foundAdapter.getItemCount() == 0) {
          empty_layout.setVisibility(View.VISIBLE);
        } else {
          empty_layout.setVisibility(View.GONE);
        }

        // An empty or null list skips refreshCount, so the aspect is reached only when at least
        // one entry is present.
        if (data != null && data.size() > 0) {
          refreshCount(data);
        }
      }

    }
  }

  boolean firstLoad = true;

  /**
   * On resume only the counts are refreshed; the adapter's list is not reset here.
   */
  @Override
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.FoundFragment");
    super.onResume();
    if (foundAdapter != null) {
      if (data != null && data.size() > 0) {
        refreshCount(data);
      }
    }
    NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.FoundFragment");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracingInFragment(getClass().getName());
    super.onCreate(savedInstanceState);
    NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
  }

  @Override
  public void onPause() {
    NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
    super.onPause();
  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance()
      .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.FoundFragment");
    super.onStart();
    NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.FoundFragment");
  }

  @Override
  public void refreshAccess() {

  }

  /**
   * Filled once by the static initializer, before any instance exists. It describes refreshCount's
   * signature for the join points built on each call.
   */
  private static JoinPoint.StaticPart refreshCountJoinPoint = null;

  private static void initJoinPoints() {
    Factory factory = new Factory("FoundFragment.java", FoundFragment.class);
    refreshCountJoinPoint = factory.makeSJP("method-execution",
      factory.makeMethodSig("2", "refreshCount", "com.branoro.fragment.FoundFragment", "java.util.List", "data", "", "void"), 135);
  }

  static {
    initJoinPoints();
  }

  @Override
  public void showTips(boolean hidden) {

  }

  // Woven by the aspect, which refreshes the found counts
  private void refreshCount(List<FindMenuList> data) {
    // The join point carries this fragment as both this and target, with data as its single
    // argument, and is handed to CustomAspect's waveToRefreshFoundCount.
    JoinPoint joinPoint = Factory.makeJP(refreshCountJoinPoint, this, this, data);
    CustomAspect.aspectOf().waveToRefreshFoundCount(joinPoint);
  }

  /**
   * A null or empty list is ignored. Otherwise only the adapter's list is replaced and data is
   * left unchanged, so the next setUserVisibleHint(true) puts data back into the adapter.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RefreshFoundCountEvent event) {
    List<FindMenuList> lists = event.getLists();
    if (lists != null && lists.size() > 0) {
      foundAdapter.setData(initFindMenuData(lists));
      foundAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The menu list is sorted in place, by group through compareTo and then by ascending seq. For
   * example (A,3), (B,0), (A,1) becomes (A,1), (A,3), (B,0). A null list leaves data as it was,
   * and the adapter is not touched here.
   */
  public void update(FindSetting findSetting) {
    if (findSetting.getFindMenuList() != null) {
      Collections.sort(findSetting.getFindMenuList(), new Comparator<FindMenuList>() {
        @Override
        public int compare(FindMenuList findMenuList, FindMenuList t1) {
          int groupDiff = findMenuList.getFindMenuGroup().compareTo(t1.getFindMenuGroup());
          if (groupDiff != 0) {
            return groupDiff;
          }

          return findMenuList.getSeq() - t1.getSeq();
        }
      });
      data = initFindMenuData(findSetting.getFindMenuList());
    }
  }

  public FoundAdapter getFoundAdapter() {
    return foundAdapter;
  }

  public List<FindMenuList> getData() {
    return data;
  }

  private List<FindMenuList> initFindMenuData(List<FindMenuList> findMenuLists) {
    return findMenuLists;
  }
}
