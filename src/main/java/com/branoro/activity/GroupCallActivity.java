/*
 * Lets the user pick members of one group (the team id comes in as the "sid" extra) for a group
 * call or a mention, then hands the chosen identifiers back. onCreate binds the views and reads
 * the extras. afterViews then sets up both adapters and asks GroupChatManager for the member list.
 * The reply comes back as a GetTeamMembersEvent in onEvent, and handleData sorts it off the main
 * thread before refreshView fills the list and sidebar. uidList is the shared selection: addUid,
 * onSelect and the chip strip's click handler change it, and refreshSelected copies it into both
 * adapters and the OK button label. clickOk or atAll ends the screen, either by posting an event
 * or by setting an activity result.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.ContactChooseHorizontalAdapter;
import com.branoro.adapter.GroupMemberAdapter;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.events.SelectGroupCallEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.util.pinyin.PinyinFormat;
import com.branoro.map.sdk.util.pinyin.PinyinHelper;
import com.branoro.model.GroupMemberSortModel;
import com.branoro.model.OrganizationUser;
import com.branoro.model.PinyinComparator;
import com.branoro.model.SelectAble;
import com.branoro.model.SortModel;
import com.branoro.widget.Sidebar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@NBSInstrumented
public class GroupCallActivity extends McBaseActivity implements SelectAble<GroupMemberSortModel> {

  /**
   * Cap on uidList size in remind mode, enforced by addUid; because uidList already holds the
   * current user, at most 7 others can be picked.
   */
  public static final int LIMIT = 8;
  public static final String JID_EXTRA = "jid";
  public static final String IS_REMIND_EXTRA = "is_remind";
  public static final String SID_EXTRA = "sid";
  public static final int FLAG_GROUP = 1001;

  GroupMemberAdapter adapter;
  ContactChooseHorizontalAdapter chooseAdapter;
  /**
   * Full sorted member list from the latest load, kept so a search can filter it and an empty
   * search can restore it.
   */
  private List<GroupMemberSortModel> lists;
  private PinyinComparator pinyinComparator;
  private ArrayList<UserIdentifierInfo> uidList;
  private GroupChatManager groupChatManager;
  private ArrayList<Member> members;
  private View headerAtAll;
  private String jid;
  private String sid;
  private boolean isRemind;
  /**
   * Holds only the current user and is given to chooseAdapter as its original set; uidList is the
   * live selection.
   */
  private Set<UserIdentifierInfo> uids;

  @BindView(R.id.group_member_list) StickyListHeadersListView group_member_list;
  @BindView(com.branoro.wrap.R.id.sidebar) Sidebar sidebar;
  @BindView(com.branoro.R.id.empty_layout) View empty_layout;
  @BindView(com.branoro.wrap.R.id.dialog_tv) TextView dialog_tv;
  @BindView(com.branoro.wrap.R.id.selected) RecyclerView selected;
  @BindView(R.id.ok) Button btOk;


  @Override protected void onCreate(Bundle savedInstanceState) {
    // Trace start comes before super.onCreate so that the whole creation is measured;
    // activityCreateEndIns closes it at the end of the method.
    NBSTraceEngine.startTracing(this.getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_call);
    // Binding must run before afterViews, which reads every bound field and would fail on null
    // views.
    ButterKnife.bind(this);
    injectExtras();

    View search = findViewById(com.branoro.R.id.search);
    if (btOk != null) {
      btOk.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          NBSActionInstrumentation.onClickEventEnter(view, this);
          clickOk();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }
    if (search != null) {
      search.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          NBSActionInstrumentation.onClickEventEnter(view, this);
          clickSearch();
          NBSActionInstrumentation.onClickEventExit();
        }
      });
    }

    afterViews();
    NBSAppInstrumentation.activityCreateEndIns();
  }

  private void injectExtras() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey(JID_EXTRA)) {
        jid = extras.getString(JID_EXTRA);
      }
      if (extras.containsKey(IS_REMIND_EXTRA)) {
        isRemind = extras.getBoolean(IS_REMIND_EXTRA);
      }
      if (extras.containsKey(SID_EXTRA)) {
        sid = extras.getString(SID_EXTRA);
      }
    }
  }

  /**
   * Creates uidList with the current user first if it is still null. In remind mode a list already
   * at LIMIT refuses the new entry and shows a toast with the limit. For example, with the user
   * plus 7 picks the size is 8, so an eighth pick is refused.
   */
  public void addUid(String uid, String sourceApp) {
    if (uidList == null) {
      uidList = new ArrayList<>();
      UserIdentifierInfo e =
          UserIdentifierInfo.ConstantPool.obtain(MapSDK.getUid(), MIMClient.getAppKey());
      uidList.add(e);
    }
    if (isRemind) {
      if (uidList.size() >= LIMIT) {
        ToastBean.getInstance()
            .showToast(String.format(getString(R.string.tips_chooser_limit), LIMIT));
        return;
      }
    }
    UserIdentifierInfo e = UserIdentifierInfo.ConstantPool.obtain(uid, sourceApp);
    uidList.add(e);
  }

  public void removeUid(String uid) {
    // Builds the lookup key with a null source app, so whether contains matches depends on how
    // UserIdentifierInfo compares instances.
    UserIdentifierInfo e = UserIdentifierInfo.ConstantPool.obtain(uid, null);
    if (uidList.contains(e)) {
      uidList.remove(e);
    }
  }

  private void afterViews() {
    getCustomActionBar().setTitle(getString(R.string.group_member_title));
    adapter = new GroupMemberAdapter(this);
    chooseAdapter = new ContactChooseHorizontalAdapter(context);
    // The selection always starts with the current user, keyed by its uid and the IM app key, so
    // the user counts toward both LIMIT and the minimum of two in clickOk.
    uidList = new ArrayList<>();
    uids = new HashSet<>();
    UserIdentifierInfo info =
        UserIdentifierInfo.ConstantPool.obtain(MapSDK.getUid(), MIMClient.getAppKey());
    uidList.add(info);
    uids.add(info);
    lists = new ArrayList<>();
    pinyinComparator = new PinyinComparator();
    groupChatManager = MIMClient.getManager(GroupChatManager.class);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    selected.setLayoutManager(linearLayoutManager);
    selected.setHasFixedSize(true);
    selected.setAdapter(chooseAdapter);
    chooseAdapter.setOriginalUidList(uids);
    chooseAdapter.setOnItemClickListener(new ContactChooseHorizontalAdapter.OnItemClickListener() {
      // Tapping a chip in the horizontal strip deselects that person. The current user's own chip
      // is ignored so they can never be removed.
      @Override public void onItemClick(View v, int position) {
        UserIdentifierInfo item = chooseAdapter.getData().get(position);
        if (TextUtils.equals(item.getAccount(), MapSDK.getUid())) {
          return;
        }
        if (uidList.contains(item)) {
          uidList.remove(item);
          adapter.setSelects(uidList);
          adapter.notifyDataSetChanged();
          refreshSelected();
        }
      }
    });
    refreshSelected();
    adapter.setShowCheckBox(true);
    group_member_list.setAdapter(adapter);
    group_member_list.setVerticalScrollBarEnabled(false);
    sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
      @Override public void onTouchingChanged(String s) {
        // getPositionForSection returns -1 when no row carries that letter, and the list is left
        // where it is.
        int index = adapter.getPositionForSection(s);
        if (index != -1) {
          group_member_list.setSelection(index);
        }
      }
    });

    group_member_list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused while the list scrolls or flings and resumed once it goes idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          GlideUtil.resume();
        } else {
          GlideUtil.pause();
        }
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }
    });


    adapter.setOnMemberClickListener(new GroupMemberAdapter.GroupMemberClick() {
      // Null models, models with no member and the current user's own row are ignored; other rows
      // go to onSelect.
      @Override public void onMemberClick(View view, int position, GroupMemberSortModel model) {
        if (model == null) {
          return;
        }
        Member member = model.getMember();
        if (member == null) {
          return;
        }
        if (TextUtils.equals(MapSDK.getUid(), member.getAccount())) {
          return;
        }
        onSelect(model, view);
      }
    });
    sidebar.setDialog(dialog_tv);
    showLoading();
    // Starts the member fetch. The result is not returned here but arrives later as a
    // GetTeamMembersEvent in onEvent, which hides the loading state.
    groupChatManager.getTeamMembers(sid, application.getLastUid(), "");
  }
  /**
   * Flips the row's checkbox first and then reads its new state to decide between adding and
   * removing. A checked box adds the member's account and app through addUid, which may still
   * refuse it at the remind limit. An unchecked box removes the member's identifier from uidList.
   */
  @Override public void onSelect(GroupMemberSortModel item, View view) {
    if (item != null) {
      CheckBox box = (CheckBox) view.findViewById(com.branoro.R.id.checkbox);
      box.toggle();
      if (box.isChecked()) {
        addUid(item.getMember().getAccount() + "", item.getMember().getAccountApp());
      } else {
        uidList.remove(item.getMember().getIdentifier());
      }
      refreshSelected();
    }
  }
  /**
   * Pushes uidList into the chip strip and the member list, then scrolls the strip to its last
   * chip. In remind mode the OK button shows the current count, for example 3 when the user has
   * picked two others; otherwise it shows a plain confirm label.
   */
  private void refreshSelected() {
    chooseAdapter.setData(uidList);
    chooseAdapter.notifyDataSetChanged();
    if (chooseAdapter.getItemCount() > 0) {
      selected.smoothScrollToPosition(chooseAdapter.getItemCount() - 1);
    }
    adapter.setUidList(uidList);
    adapter.notifyDataSetChanged();
    btOk.setText(isRemind
        ? String.format(getString(com.branoro.wrap.R.string.call_limit), uidList.size())
        : getString(com.branoro.wrap.R.string.confirm));
  }



  /**
   * An empty selection does nothing. One entry, which is usually just the current user, is refused
   * with a toast. Otherwise remind mode posts a SelectGroupCallEvent, while the other mode returns
   * the list under "uidList" as an OK result, and both then finish.
   */
  void clickOk() {
    if (!uidList.isEmpty()) {
      if (uidList.size() < 2) {
        ToastBean.getInstance().showToast("人数不可以少于2人");
        return;
      }
      if (isRemind) {
        EventBus.getDefault().post(new SelectGroupCallEvent(uidList));
      } else {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("uidList", uidList);
        setResult(RESULT_OK, intent);
      }
      finish();
    }
  }

  void clickSearch() {
    Intent intent = new Intent(this, CommonSearchActivity.class);
    startActivityForResult(intent, FLAG_GROUP);
  }

  /**
   * A non-empty "result" string keeps only members whose nickname contains it as a case-sensitive
   * substring. If lists is still empty, nothing is refreshed. An empty string restores the full
   * list.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && requestCode == FLAG_GROUP) {
      if (data != null && data.hasExtra("result")) {
        String name = data.getStringExtra("result");
        if (!TextUtils.isEmpty(name)) {
          List<GroupMemberSortModel> nameList = new ArrayList<>();
          if (lists != null && !lists.isEmpty()) {
            for (GroupMemberSortModel model : lists) {
              String nameTag = application.getNickName(model.getMember().getId() + "",
                  model.getMember().getAccountApp());
              if (nameTag.contains(name)) {
                nameList.add(model);
              }
            }
            refreshView(nameList);
          }
        } else {
          refreshView(lists);
        }
      }
    }
  }

  /**
   * Runs on the io scheduler and delivers the result on the main thread. Members are split by
   * role: "1" goes to the owner bucket and "2" to the admin bucket, and both get the "#" letter.
   * Each bucket is sorted by pinyin and the three are joined as owners, admins, then others.
   * Members with no OrganizationUser record are dropped. Any exception is logged and the list
   * built so far is returned, which is empty unless the joining step was reached.
   */
  private void handleData(final ArrayList<Member> members) {
    addDisposable(Flowable.fromCallable(new Callable<List<GroupMemberSortModel>>() {
      @Override public List<GroupMemberSortModel> call() throws Exception {
        List<GroupMemberSortModel> sortModelList = new ArrayList<>();
        try {
          if (members != null && members.size() > 0) {
            List<GroupMemberSortModel> ownerList = new ArrayList<>();
            List<GroupMemberSortModel> manageList = new ArrayList<>();
            List<GroupMemberSortModel> memberList = new ArrayList<>();
            if (!members.isEmpty()) {
              for (Member member : members) {
                GroupMemberSortModel sortModel = new GroupMemberSortModel();
                sortModel.setMember(member);
                SortModel model = new SortModel();
                OrganizationUser user =
                    OrganizationUserDao.getInstance().searchUserByUid(member.getAccount(),member.getAccountApp());

                if (user != null) {
                  model.setName(user.getCn());
                  model.setPositionName(user.getPositionname());
                  // The trimmed display name becomes upper-case pinyin without tones, and its
                  // first character is the section letter; an empty result leaves the letter
                  // empty.
                  String pinYin = PinyinHelper.convertToPinyinString(model.getName().trim(), "",
                      PinyinFormat.WITHOUT_TONE).toUpperCase();
                  String firstLetter = "";
                  if (!TextUtils.isEmpty(pinYin) && pinYin.length() > 0) {
                    firstLetter = pinYin.substring(0, 1);
                  }
                  model.setPinyin(pinYin);
                  model.setLetters(firstLetter);
                  sortModel.setSortModel(model);
                  if (member.getRole() != null && member.getRole().equals("1")) {// 群主设置为特殊标记，确保排在第一位
                    // Dragging in the adapter is enabled only when the logged-in uid is the
                    // owner's account.
                    if (application.getLastUid().equals(member.getAccount())) {
                      adapter.setDragAble(true);
                    } else {
                      adapter.setDragAble(false);
                    }
                    sortModel.getSortModel().setLetters("#");
                    ownerList.add(sortModel);
                  } else if (member.getRole() != null && member.getRole().equals("2")) {// 管理员设置为特殊标记，确保第二位
                    sortModel.getSortModel().setLetters("#");
                    manageList.add(sortModel);
                  } else {
                    memberList.add(sortModel);
                  }
                }
              }
            }
            if (!ownerList.isEmpty()) {
              Collections.sort(ownerList, new Comparator<GroupMemberSortModel>() {
                @Override public int compare(GroupMemberSortModel o1, GroupMemberSortModel o2) {
                  return pinyinComparator.compare(o1.getSortModel(), o2.getSortModel());
                }
              });
            }
            if (!manageList.isEmpty()) {
              Collections.sort(manageList, new Comparator<GroupMemberSortModel>() {
                @Override public int compare(GroupMemberSortModel o1, GroupMemberSortModel o2) {
                  return pinyinComparator.compare(o1.getSortModel(), o2.getSortModel());
                }
              });
            }
            if (!memberList.isEmpty()) {
              Collections.sort(memberList, new Comparator<GroupMemberSortModel>() {
                @Override public int compare(GroupMemberSortModel o1, GroupMemberSortModel o2) {
                  return pinyinComparator.compare(o1.getSortModel(), o2.getSortModel());
                }
              });
            }
            sortModelList.addAll(ownerList);
            sortModelList.addAll(manageList);
            sortModelList.addAll(memberList);
          }
        } catch (Exception e) {
          MLog.e(e);
        }
        return sortModelList;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<GroupMemberSortModel>>() {
          @Override public void accept(List<GroupMemberSortModel> sortModels) throws Exception {
            hideLoading();
            // Keeps the full list for later search filtering before showing it.
            lists = sortModels;
            refreshView(sortModels);
            addAtAllHead(sortModels);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            hideLoading();
          }
        }));
  }

  /**
   * Gives the adapter the current selection before the data so rows render their checked state.
   * The empty view shows when the adapter has no rows. The sidebar is rebuilt from the distinct
   * section letters in display order and sized 30dp wide by 20dp per letter, so three letters give
   * a 60dp tall bar.
   */
  private void refreshView(Collection<GroupMemberSortModel> sortModels) {
    adapter.setSelects(uidList);// 设置已经选择好的数据
    adapter.setData(sortModels);// 设置ListView的数据
    adapter.notifyDataSetChanged();
    if (adapter.getCount() <= 0) {
      empty_layout.setVisibility(View.VISIBLE);
    } else {
      empty_layout.setVisibility(View.GONE);
    }
    List<String> index = new ArrayList<>();
    for (GroupMemberSortModel model : adapter.getDatas()) {
      String letter = StringUtil.getLetter(model.getSortModel().getLetters());
      if (!index.contains(letter)) {
        index.add(letter);
      }
    }
    FrameLayout.LayoutParams lt =
        new FrameLayout.LayoutParams(ScreenUtil.dip2px(getBaseContext(), 30),
            index.size() * ScreenUtil.dip2px(getBaseContext(), 20));
    lt.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    sidebar.setLayoutParams(lt);
    sidebar.setLetter(index.toArray(new String[] {}));
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(GetTeamMembersEvent event) {
    if (event.getResult() == ResultType.SUCCESS) {
      // Replies for other teams are ignored; only the team matching sid is loaded.
      if (event.getMemberList().getTeam_id().equals(sid)) {
        if (members == null) {
          members = new ArrayList<>();
        }
        members.clear();
        // The field is replaced by the event's own list, which atAll later reads.
        members = (ArrayList<Member>) event.getMemberList().getMemberList();
        handleData(members);
      }
    } else {
      ToastBean.getInstance().showToast(R.string.mc_hit_get_team_member_failed);
    }
  }


  /**
   * Skipped in remind mode. Otherwise, if the current user's row has role "1" or "2", a 60dp
   * "mention all" header is added above the list.
   */
  private void addAtAllHead(List<GroupMemberSortModel> list) {

    if (isRemind) {
      return;
    }
    if (list != null && list.size() > 0) {
      for (GroupMemberSortModel model : list) {
        if (TextUtils.equals(model.getMember().getAccount(), MapSDK.getUid())) {
          if ("1".equals(model.getMember().getRole()) || "2".equals(model.getMember().getRole())) {
            headerAtAll = LayoutInflater.from(this).inflate(R.layout.view_group_member_at_all, null);
            headerAtAll.findViewById(R.id.item_at_all).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                atAll();
                NBSActionInstrumentation.onClickEventExit();
              }
            });
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(this, 60));
            headerAtAll.setLayoutParams(params);
            group_member_list.addHeaderView(headerAtAll);
          }
        }
      }
    }
  }

  /**
   * Returns every loaded member, not only the checked ones, as the "uidList" result. More than 50
   * members are refused with a toast instead.
   */
  private void atAll() {
    Intent intent = new Intent();
    ArrayList<UserIdentifierInfo> list = new ArrayList<>();
    for (Member member : members) {
      list.add(UserIdentifierInfo.ConstantPool.obtain(member.getAccount(), member.getAccountApp()));
    }
    if (list.size() > 50) {
      ToastBean.getInstance().showToast(String.format(getString(R.string.tips_chooser_limit), 50));
      return;
    }
    intent.putParcelableArrayListExtra("uidList", list);
    setResult(RESULT_OK, intent);
    finish();
  }
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }
  @Override
  public void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }
  @Override
  public void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    super.onStop();
  }

  public NBSTraceUnit _nbs_trace;
}
