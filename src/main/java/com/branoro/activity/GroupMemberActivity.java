/*
 * Shows the members of one group chat as a sectioned, searchable list. The user picks from it in
 * one of three modes: members to mention (isRemind), up to nine people in the fromAVChat flow, or
 * browsing, where a tap opens a profile or, with isTransfer, offers ownership. Data flows from
 * getTeamMember through onEvent(GetTeamMembersEvent) and calculateMember, which loads profiles, to
 * handleData, which builds sorted rows into lists, then refreshView and refreshSelects. The event
 * handlers edit members in place and rebuild through handleData. Picks return to the caller as a
 * RESULT_OK intent of uids plus JSON.
 */
package com.branoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListHeadersListView;
import com.branoro.ConnectApplication;
import com.branoro.adapter.GroupMemberAdapter;
import com.branoro.adapter.GroupMemberChooseAdapter;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AddTeamManagerEvent;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.GroupCreatorChangedEvent;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.RemoveTeamManagerEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.util.SystemUtil;
import com.branoro.map.sdk.util.pinyin.PinyinFormat;
import com.branoro.map.sdk.util.pinyin.PinyinHelper;
import com.branoro.model.GroupMemberSortModel;
import com.branoro.model.OrganizationUser;
import com.branoro.model.PinyinComparator;
import com.branoro.model.SortModel;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.AppUtil;
import com.branoro.utils.NetWorkUtil;
import com.branoro.widget.Sidebar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@NBSInstrumented
public class GroupMemberActivity extends McBaseActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * Conversation id from the SID_EXTRA extra; afterViews closes the screen unless SidManager
     * types it as GROUPCHAT. Every event handler compares against it to ignore other groups.
     */
    String sid;
    /**
     * Set from IS_REMIND_EXTRA: member taps toggle picks for the returned list, and the tap on the
     * own account is refused with a toast.
     */
    boolean isRemind;
    /**
     * Set from IS_TRANSFER_EXTRA: in the default mode a tap asks to hand the group over to that
     * member instead of opening the profile.
     */
    boolean isTransfer;
    /**
     * Identifiers passed in by the caller; inviteGroup leaves these out of an invite, and
     * onEvent(TeamMemberAddEvent) appends to this list.
     */
    ArrayList<UserIdentifierInfo> memberLists;

    private GroupChatManager groupChatManager;
    /**
     * Latest member list of the group, from the server or the local database; the role and quit
     * handlers change its entries in place before rebuilding.
     */
    List<Member> members;
    /**
     * Organization profiles loaded for the members; handleData and getMatchList index them by id
     * to get display name, pinyin and position.
     */
    List<OrganizationUser> userList = new ArrayList<>();
    /**
     * Rows currently built by handleData, owners first; after a search it holds only the matching
     * rows, so refreshSelects and atAll see the filtered set.
     */
    private List<GroupMemberSortModel> lists;

    /**
     * Members matched by the current search keyword; cleared before each new match in handleDelay.
     */
    ArrayList<Member> searchResult;
    GroupMemberAdapter adapter;
    GroupMemberChooseAdapter chooseAdapter;

    private PinyinComparator pinyinComparator;
    EditText search_tv;
    View headerAtAll;
    /**
     * Checkbox in the at-all header; refreshSelects checks it when the picks cover at least as
     * many entries as there are listed rows.
     */
    private CheckBox atAllCheckBox;
    @BindView(R.id.group_member_list)
    PullToRefreshStickyListHeadersListView group_member_list;
    @BindView(com.branoro.wrap.R.id.sidebar)
    Sidebar sidebar;
    @BindView(com.branoro.wrap.R.id.dialog_tv)
    TextView dialog_tv;
    /**
     * The inner list of group_member_list, which holds the search header, the optional at-all
     * header and the footer line.
     */
    StickyListHeadersListView stickyListHeadersListView;
    @BindView(com.branoro.wrap.R.id.selected)
    RecyclerView selected;

    @BindView(R.id.ok)
    TextView ok;

    @BindView(R.id.confirm_layout)
    View confirm_layout;

    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;

    /**
     * Trimmed search text; empty means the full member list is shown.
     */
    private String keyWords;
    /**
     * Only decremented or reset to 0 in this class, so the test in handleDelay passes on every
     * text change.
     */
    private int count;
    /**
     * Cleared by onEvent(GroupCreatorChangedEvent); afterwards a transfer tap only shows a toast.
     */
    private boolean transAble = true;
    /**
     * Whether headerAtAll has been added to the list, so refreshView adds it once for admins in
     * remind mode.
     */
    boolean isAdded;
    /**
     * True when the own account's role in the last handleData pass is "1" or "2"; refreshView
     * shows the at-all header only then (in remind mode).
     */
    private boolean isAdmin;
    /**
     * Current picks, in chip order; refreshView and refreshSelects hand it to both adapters, and
     * clickOk returns it as is.
     */
    public ArrayList<UserIdentifierInfo> selects;
    /**
     * Accounts from AV_CHAT_SELECTED_LIST; they start picked, cannot be unpicked by a tap and
     * count against the OK threshold in setEnabled.
     */
    private List<String> avchatSelectedList;
    private boolean fromAVChat = false;

    /**
     * Keys read from the launching intent in onCreate; a missing key leaves the matching field at
     * its default (null or false).
     */
    public static final String SID_EXTRA = "sid";
    public static final String IS_REMIND_EXTRA = "isRemind";
    public static final String IS_TRANSFER_EXTRA = "isTransfer";
    public static final String MEMBER_LISTS_EXTRA = "memberLists";
    public static final String MEMBERS_EXTRA = "members";
    public static final String FROM_AV_CHAT = "FROM_AV_CHAT";
    public static final String AV_CHAT_SELECTED_LIST = "av_chat_selected_list";

    /**
     * Request code handled in onActivityResult; a "result" string filters the shown rows by the
     * profile's cn text.
     */
    public static final int FLAG_GROUP = 1001;

    /**
     * Extras are read before afterViews, since afterViews branches on sid, the mode flags and
     * avchatSelectedList; both adapters must exist before it binds them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras sid stays null; afterViews then asks SidManager for its type and normally
        // closes the screen.
        if (bundle != null) {
            if (bundle.containsKey(SID_EXTRA)) {
                this.sid = bundle.getString(SID_EXTRA);
            }
            if (bundle.containsKey(IS_REMIND_EXTRA)) {
                this.isRemind = bundle.getBoolean(IS_REMIND_EXTRA);
            }
            if (bundle.containsKey(IS_TRANSFER_EXTRA)) {
                this.isTransfer = bundle.getBoolean(IS_TRANSFER_EXTRA);
            }
            if (bundle.containsKey(MEMBER_LISTS_EXTRA)) {
                this.memberLists = bundle.getParcelableArrayList(MEMBER_LISTS_EXTRA);
            }
            if (bundle.containsKey(FROM_AV_CHAT)) {
                this.fromAVChat = bundle.getBoolean(FROM_AV_CHAT, false);
            }
            if (bundle.containsKey(AV_CHAT_SELECTED_LIST)) {
                this.avchatSelectedList = bundle.getStringArrayList(AV_CHAT_SELECTED_LIST);
            }
        }
        adapter = new GroupMemberAdapter(this);
        chooseAdapter = new GroupMemberChooseAdapter(context);
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch anywhere on the screen first hides the soft keyboard, then is dispatched as
        // usual.
        SystemUtil.hideSoftInput(this);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Wires the views, listeners and mode-specific UI, then starts the member load; the order
     * matters, as the adapters and selects must be set before the first refreshView.
     */
    void afterViews() {
        getCustomActionBar().setTitle(
                getString(R.string.group_member_title));
        if (fromAVChat) {
            getCustomActionBar().setTitle(getString(R.string.av_chat_group_choose_member_title));
        }
        getCustomActionBar().showBottomLine(true);

        selects = new ArrayList<>();
        // Accounts already listed start picked and marked not deletable; the chip and row tap
        // handlers also refuse to unpick them.
        if (fromAVChat && avchatSelectedList != null) {
            for (String account : avchatSelectedList) {
                UserIdentifierInfo identifierInfo = UserIdentifierInfo.ConstantPool.obtain(account, CommonApplication.getApp().getBaseAppKey());
                identifierInfo.setCanDelete(false);
                selects.add(identifierInfo);
            }
        }
        searchResult = new ArrayList<>();
        groupChatManager = MIMClient.getManager(GroupChatManager.class);
        lists = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        // A conversation that is not a group chat closes the screen here, before any listener is
        // wired or any member is fetched.
        if (sidManager.getType(sid) != SidType.GROUPCHAT) {
            ToastBean.getInstance().showToast(getString(R.string.mc_err_jid_not_group));
            finish();
            return;
        }
        // Views are inflated without a parent, so their sizes come from the
        // AbsListView.LayoutParams set below: 40dp search row, 60dp at-all row, 1px footer line.
        View contactsSearch = getLayoutInflater().inflate(R.layout.view_mc_common_edit_search, null);
        headerAtAll = getLayoutInflater().inflate(R.layout.view_group_member_at_all, null);
        View commonLine = getLayoutInflater().inflate(com.branoro.R.layout.view_common_line, null);
        search_tv = (EditText) contactsSearch.findViewById(com.branoro.R.id.search_tv);
        View rlAtAll = headerAtAll.findViewById(R.id.item_at_all);
        atAllCheckBox = (CheckBox) headerAtAll.findViewById(com.branoro.R.id.checkbox);
        TextView allNameTextView = (TextView) headerAtAll.findViewById(R.id.all);
        // In fromAVChat mode the at-all row reads as a select-all entry and shows its checkbox;
        // refreshView decides if the row is attached.
        if (fromAVChat) {
            allNameTextView.setText(R.string.chat_record_all_select);
            atAllCheckBox.setVisibility(View.VISIBLE);
        }
        rlAtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                atAll();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        group_member_list.setPullToRefreshEnabled(false);
        stickyListHeadersListView = group_member_list.getRefreshableView();
        AbsListView.LayoutParams searchLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 40));
        AbsListView.LayoutParams atAllLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 60));
        AbsListView.LayoutParams lineLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        contactsSearch.setLayoutParams(searchLayoutParams);
        headerAtAll.setLayoutParams(atAllLayoutParams);
        commonLine.setLayoutParams(lineLayoutParams);
        stickyListHeadersListView.addHeaderView(contactsSearch);
        stickyListHeadersListView.addFooterView(commonLine);
        stickyListHeadersListView.setAdapter(adapter);
        stickyListHeadersListView.setVerticalScrollBarEnabled(false);
        // Row checkboxes appear only in the two picking modes; the confirm bar follows the same
        // rule.
        adapter.setShowCheckBox(isRemind || fromAVChat);
        adapter.setSelects(selects);
        confirm_layout.setVisibility((isRemind || fromAVChat) ? View.VISIBLE : View.GONE);
        // Sets the OK button's initial state from the seeded picks, before any member has loaded.
        setEnabled(selects.size());
        chooseAdapter.setData(selects);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selected.setLayoutManager(layoutManager);
        selected.setHasFixedSize(true);
        selected.setAdapter(chooseAdapter);
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {

            @Override
            public void onTouchingChanged(String s) {
                // Jumps the list to the first row of the touched letter; -1 means no row has it,
                // and the list stays put.
                int position = adapter.getPositionForSection(s);
                if (position != -1) {
                    stickyListHeadersListView.setSelection(position);
                }

            }
        });

        stickyListHeadersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loads are paused while the list moves and resumed once it is idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    GlideUtil.resume();
                } else {
                    GlideUtil.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        adapter.setOnMemberClickListener(new GroupMemberAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View view, int position, GroupMemberSortModel model) {
                // Remind mode: the checkbox is toggled on the row view itself, then the identifier
                // is added when absent or removed when present, and the chip row is refreshed.
                if (isRemind) {  //@群成员
                    if ((model != null && model.getMember().getAccount().equals(application.getLastUid()))) {
                        Toast.makeText(GroupMemberActivity.this, R.string.mc_cannot_at_yourself, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (model != null) {
                            CheckBox tv = (CheckBox) view.findViewById(com.branoro.R.id.checkbox);
                            tv.toggle();
                            if (selects != null && !selects.contains(model.getMember().getIdentifier())) {
                                UserIdentifierInfo identifierInfo = model.getMember().getIdentifier();
                                identifierInfo.setCanDelete(true);
                                selects.add(identifierInfo);
                            } else
                                selects.remove(model.getMember().getIdentifier());
                            refreshSelects();
                        }
                    }
                } else if (fromAVChat) {
                    // fromAVChat mode: taps on the own row and on accounts already in
                    // avchatSelectedList change nothing.
                    if (model != null && model.getMember().getAccount().equals(application.getLastUid())) {
                        return;
                    }
                    if (avchatSelectedList != null) {
                        for (String account : avchatSelectedList) {
                            if (TextUtils.equals(account, model.getMember().getAccount())) {
                                return;
                            }
                        }
                    }
                    if (model != null) {
                        if (selects != null && !selects.contains(model.getMember().getIdentifier())) {
                            // At most nine picks; a tenth add is refused and, when the tip string
                            // resource exists (getIdentifier returns non-zero), a toast shows it.
                            if (selects.size() >= 9) {
                                int viewId = getResources().getIdentifier("av_chat_choose_member_limit_tips", "string", getPackageName());
                                if (viewId != 0) {
                                    ToastBean.getInstance().showToast(viewId);
                                }
                                return;
                            }
                            selects.add(model.getMember().getIdentifier());
                        } else
                            selects.remove(model.getMember().getIdentifier());
                        // The checkbox toggles only after the pick list changed, so a refused add
                        // leaves the row unchanged.
                        CheckBox tv = (CheckBox) view.findViewById(com.branoro.R.id.checkbox);
                        tv.toggle();
                        refreshSelects();
                    }
                } else {
                    // Browsing mode: profile, transfer prompt or closing an open swipe row.
                    onMemberClickInSetting(model);
                }
            }
        });

        chooseAdapter.setOnItemClickListener(new GroupMemberChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping a chip unpicks that identifier and redraws the rows so its checkbox
                // clears; in fromAVChat mode own and already-listed accounts are kept.
                UserIdentifierInfo userIdentifierInfo = chooseAdapter.getDatas().get(position);
                if (fromAVChat) {
                    if (TextUtils.equals(userIdentifierInfo.getAccount(),
                            CommonApplication.getApp().getLastUid())) {
                        return;
                    }
                    if (avchatSelectedList != null) {
                        for (String account : avchatSelectedList) {
                            if (TextUtils.equals(userIdentifierInfo.getAccount(),
                                    account)) {
                                return;
                            }
                        }
                    }
                }
                if (selects.contains(userIdentifierInfo)) {
                    selects.remove(userIdentifierInfo);
                    adapter.setSelects(selects);
                    adapter.notifyDataSetChanged();
                    refreshSelects();
                }
            }
        });

        search_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //联系人搜索
                keyWords = s.toString().trim();
                handleDelay();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sidebar.setDialog(dialog_tv);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickOk();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        getTeamMember();
    }

    /**
     * Loads members from the server on a pool thread when online; the subscribeOn nearest the
     * source picks that thread, and results come back on the main thread.
     */
    void getTeamMember() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            Observable.fromCallable(new Callable<MemberList>() {
                @Override
                public MemberList call() throws Exception {
                    return groupChatManager.getTeamMembersSync(sid, application.getLastUid(), "");
                }
            }).subscribeOn(AppUtil.appPool())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showLoading();
                        }
                    })
                    .compose(this.<MemberList>bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<MemberList>() {
                        @Override
                        public void accept(MemberList memberList) throws Exception {
                            // Success and failure both go through onEvent(GetTeamMembersEvent),
                            // which falls back to the local database on FAIL.
                            GetTeamMembersEvent event = new GetTeamMembersEvent();
                            event.setMemberList(memberList);
                            event.setResult(ResultType.SUCCESS);
                            onEvent(event);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                            GetTeamMembersEvent event = new GetTeamMembersEvent();
                            event.setResult(ResultType.FAIL);
                            onEvent(event);
                        }
                    });
        } else {
            // Offline: skips the server and goes straight to the local copy.
            GetTeamMembersEvent event = new GetTeamMembersEvent();
            event.setResult(ResultType.FAIL);
            onEvent(event);
        }
    }

    /**
     * Empty keyword: rebuilds from all members; otherwise matches into a fresh searchResult and
     * shows only those rows.
     */
    void handleDelay() {
        count--;
        if (count <= 0) {
            if (TextUtils.isEmpty(keyWords)) {  //搜索栏为空则展示所有联系人信息
                handleData(members, userList);
                refreshSelects();
            } else {
                // Cleared first so a new keyword does not keep hits from the previous one.
                searchResult.clear();
                getMatchList();
                count = 0;
            }
        }
    }

    /**
     * Matching is a plain case-sensitive substring test on the account id or the display name.
     * Searching "li" matches account "lisi" but not name "Li Si". All members are matched, not
     * only the rows of the last search, so a shorter keyword finds the members it now matches.
     */
    void getMatchList() {
        if (members != null && members.size() > 0) {
            Pattern.compile("[0-9]*");
            Pattern.compile("[a-zA-Z]");
            Pattern.compile("[\u4e00-\u9fa5]");
            // Profiles indexed by id so each member's display name is found in one lookup; with no
            // members, searchResult stays empty and the empty layout shows.
            Map<String, OrganizationUser> map = new HashMap<>();
            for (OrganizationUser user : userList) {
                map.put(user.getId(), user);
            }
            for (int i = 0; i < members.size(); i++) {
                // The display name as handleData gives it: the profile's name, else the team nickname.
                OrganizationUser user = map.get(members.get(i).getAccount());
                String name = user != null ? user.getName() : members.get(i).getNick_in_team();
                //根据id、名字搜索
                if (members.get(i).getAccount().contains(keyWords)
                        || (name != null && name.contains(keyWords))) {
                    searchResult.add(members.get(i));
                }
            }
        }
        handleData(searchResult, userList);
    }

    /**
     * Syncs picks to the UI: OK label, at-all checkbox, chip row, scroll and OK state. Also hides
     * the loading view, as it ends every rebuild.
     */
    void refreshSelects() {
        if (fromAVChat) {
            int viewId = getResources().getIdentifier("av_chat_group_member_ok", "string", getPackageName());
            if (viewId != 0) {
                String text = getString(viewId);
                // Label filled with the pick count and the nine-pick cap, e.g. 3 picks gives the
                // format applied to 3 and 9.
                ok.setText(String.format(text, selects.size(), 9));
            }
        }
        // Compares against the shown rows; with 5 rows listed and 5 picks the box is checked, with
        // 4 picks it is cleared.
        if (selects.size() >= lists.size())
            atAllCheckBox.setChecked(true);
        else
            atAllCheckBox.setChecked(false);
        chooseAdapter.setData(selects);
        chooseAdapter.notifyDataSetChanged();
        hideLoading();
        // Scrolls the chip row to the newest pick, and only when there is one.
        if (chooseAdapter.getItemCount() > 0)
            selected.smoothScrollToPosition(chooseAdapter.getItemCount() - 1);
        setEnabled(chooseAdapter.getItemCount());
    }

    /**
     * Browsing-mode tap: an open swipe row absorbs the tap by closing all open rows. Otherwise
     * transfer mode asks for confirmation and other modes open the member's profile.
     */
    private void onMemberClickInSetting(final GroupMemberSortModel model) {
        List<Integer> openItems = adapter.getOpenItems();
        // getOpenItems containing -1 is treated as no row open.
        if (openItems != null && !openItems.isEmpty() && !openItems.contains(-1)) {
            List<SwipeLayout> openLayouts = adapter.getOpenLayouts();
            for (int i = 0; i < openLayouts.size(); i++) {
                if (openLayouts.get(i) != null)
                    openLayouts.get(i).close(true);
            }
            return;
        }
        if (model != null) {
            // The own account and a group whose owner has already changed are refused with a toast
            // before the dialog.
            if (isTransfer) {
                if (model.getMember().getAccount().equals(application.getLastUid())) {
                    ToastBean.getInstance().showToast(getString(R.string.mc_hit_can_choose_you_self));
                    return;
                }
                if (!transAble) {
                    ToastBean.getInstance().showToast(getString(R.string.mc_hit_not_master_any_more));
                    return;
                }
                new AlertDialog.Builder(GroupMemberActivity.this)
                        .setMessage(String.format(getString(R.string.transfer_managemet_tip), model.getSortModel().getName()))
                        .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // leave is false: the current user hands over ownership but stays
                                // in the group.
                                transferManager(sid, application.getLastUid(), model.getMember().getAccount(), false);

                            }
                        })
                        .setNegativeButton(com.branoro.course.R.string.cancel,
                                null).show();

            } else {
                Intent i = new Intent(context, VCardActivity.class);
                i.putExtra("uid", model.getMember().getAccount());
                i.putExtra("appkey", model.getMember().getAccountApp());
                // Launched as a new task with the account and its app key.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    /**
     * Runs the transfer once on a pool thread: the empty Observable completes at once and
     * doOnTerminate runs the call. No result is read here; role changes on screen are applied in
     * onEvent(GroupCreatorChangedEvent).
     */
    void transferManager(final String teamId, final String from, final String to, final boolean leave) {
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        groupChatManager.transferManager(teamId, from, to, leave);
                    }
                }
            ).subscribe();
    }

    /**
     * fromAVChat mode toggles a select-all over the shown rows and stays open; other modes return
     * every member except the own account and close.
     */
    void atAll() {
        if (fromAVChat) {
            UserIdentifierInfo userIdentifierInfo = null;
            // Accounts already in the call stay picked in both branches, as a tap on them changes nothing.
            List<UserIdentifierInfo> inCall = new ArrayList<>();
            for (UserIdentifierInfo info : selects) {
                if (avchatSelectedList != null && avchatSelectedList.contains(info.getAccount()))
                    inCall.add(info);
            }
            // Picks are cleared while any after the first is not in the call; else all rows are picked.
            if (selects.size() > 1 && !inCall.containsAll(selects.subList(1, selects.size()))) {
                userIdentifierInfo = selects.get(0);
                selects.retainAll(inCall);
            } else {
                // The own entry, also when the user's row is not listed, e.g. after a search.
                userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(ConnectApplication.getInstance().getLastUid(), CommonApplication.getApp().getBaseAppKey());
                selects.retainAll(inCall);
                for (GroupMemberSortModel model : lists) {
                    if (TextUtils.equals(model.getMember().getAccount(), ConnectApplication.getInstance().getLastUid())) {
                        userIdentifierInfo = model.getMember().getIdentifier();
                    } else if (!selects.contains(model.getMember().getIdentifier())) {
                        selects.add(model.getMember().getIdentifier());
                    }
                }
            }
            // Moves the chosen own entry to the front. Example: picks [me, A, B] with A, B not in
            // avchatSelectedList become [me]; picks [me] become me then every other listed row.
            selects.remove(userIdentifierInfo);
            selects.add(0, userIdentifierInfo);
            adapter.notifyDataSetChanged();
            if (chooseAdapter.getItemCount() > 0)
                selected.smoothScrollToPosition(chooseAdapter.getItemCount() - 1);
            refreshSelects();
            return;
        }
        // Uses members, not lists, so members hidden for lacking a nickname and profile are still
        // returned.
        Intent i = new Intent();
        ArrayList<UserIdentifierInfo> ats = new ArrayList<>();
        for (Member m : members) {
            if (!TextUtils.equals(m.getAccount(), ConnectApplication.getInstance().getLastUid())) {
                ats.add(UserIdentifierInfo.ConstantPool.obtain(m.getAccount(), m.getAccountApp()));
            }
        }
        i.putExtra("all", true);
        i.putExtra("uids", UserIdentifierInfo.list2Uids(ats));
        Gson gson = new Gson();
        i.putExtra("uids_identifier_json", NBSGsonInstrumentation.toJson(gson, ats));
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Returns the picks as uids and as JSON of the identifiers; in fromAVChat mode this includes
     * the own entry and already-listed accounts.
     */
    void clickOk() {
        Intent i = new Intent();
        i.putExtra("uids", UserIdentifierInfo.list2Uids(selects));
        Gson gson = new Gson();
        i.putExtra("uids_identifier_json", NBSGsonInstrumentation.toJson(gson, selects));
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 2 returns picked identifiers as JSON; they are invited to the group,
                // leaving out those in memberLists.
                case 2:
                    if (data != null && data.hasExtra("uids_identifier_json")) {
                        showLoading();
                        String json = data.getStringExtra("uids_identifier_json");
                        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ArrayList<UserIdentifierInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<UserIdentifierInfo> list = (ArrayList<UserIdentifierInfo>) NBSGsonInstrumentation.fromJson(gson, json, type);
                        inviteGroup(sid, list);
                    }
                    break;
                case FLAG_GROUP:
                    if (data != null && data.hasExtra("result")) {
                        String result = data.getStringExtra("result");
                        if (!TextUtils.isEmpty(result)) {
                            // Filters the shown rows by substring on each profile's cn, read from
                            // OrganizationUserDao; an empty result string restores the full lists.
                            List<GroupMemberSortModel> searchLists = new ArrayList<>();
                            if (lists != null && !lists.isEmpty()) {
                                for (GroupMemberSortModel model : lists) {
                                    OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(model.getMember().getAccount(), model.getMember().getAccountApp());
                                    if (user.getCn().contains(result))
                                        searchLists.add(model);
                                }
                                refreshView(searchLists);
                            }
                        } else {
                            refreshView(lists);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * lists is cleared and rebuilt on the main thread, where it is read, so overlapping calls run
     * one after another. Order: owners (role "1"), then managers (role "2"), then everyone else,
     * each group sorted by pinyin. refreshView is always called at the end, even after an
     * exception, so the UI reflects whatever was built.
     */
    void handleData(final List<Member> members, final List<OrganizationUser> userList) {
        // Runs the rebuild on the main thread, where lists is read; Observable.empty completes at
        // once, so doOnTerminate is the body.
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        lists.clear();
                        try {
                            if (members != null && members.size() > 0) {
                                List<GroupMemberSortModel> ownerlist = new ArrayList<>();
                                List<GroupMemberSortModel> managerlist = new ArrayList<>();
                                List<GroupMemberSortModel> memberList = new ArrayList<>();
                                //构造容器
                                Map<String, OrganizationUser> map = new HashMap<>();
                                if (userList != null) {
                                    for (OrganizationUser user : userList) {
                                        map.put(user.getId(), user);
                                    }
                                }
                                if (!members.isEmpty()) {
                                    for (Member m : members) {
                                        // fromAVChat mode marks members not already listed as
                                        // deletable, changing the shared Member objects.
                                        if (fromAVChat && (avchatSelectedList == null || !avchatSelectedList.contains(m.getIdentifier().getAccount()))) {
                                            m.getIdentifier().setCanDelete(true);
                                        }
                                        OrganizationUser user = map.get(m.getAccount());
                                        // A member with neither a team nickname nor a loaded
                                        // profile gets no row.
                                        if (TextUtils.isEmpty(m.getNick_in_team()) && user == null) {
                                            continue;
                                        }
                                        GroupMemberSortModel model = new GroupMemberSortModel();
                                        model.setMember(m);
                                        SortModel sortModel = new SortModel();
                                        String pinyin;
                                        // A profile supplies name, position and pinyin; otherwise
                                        // the team nickname is turned into toneless uppercase
                                        // pinyin.
                                        if (user != null) {
                                            sortModel.setPositionName(user.getPositionname());
                                            pinyin = getPyByUser(user);
                                            sortModel.setName(user.getName());
                                        } else {
                                            pinyin = PinyinHelper.convertToPinyinString(m.getNick_in_team(), "", PinyinFormat.WITHOUT_TONE).toUpperCase();
                                            sortModel.setName(m.getNick_in_team());
                                        }
                                        // Section letter is the pinyin's first character, e.g.
                                        // "ZHANGSAN" gives "Z"; empty pinyin gives an empty
                                        // letter.
                                        String letterStr = "";
                                        if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                                            letterStr = pinyin.substring(0, 1);
                                        }
                                        sortModel.setPinyin(pinyin);// 拼音
                                        sortModel.setLetters(letterStr);
                                        model.setSortModel(sortModel);
                                        // The own row sets the adapter's role and isAdmin, which
                                        // later gates the at-all header.
                                        if (MapSDK.getUid().equals(m.getAccount())) {
                                            adapter.setRole(m.getRole());
                                            isAdmin = TextUtils.equals(m.getRole(), "1")
                                                    || TextUtils.equals(m.getRole(), "2");
                                        }
                                        // Owners ("1") and managers ("2") share the "#" section so
                                        // they sit together at the top; any other role is a plain
                                        // member.
                                        if (TextUtils.equals(m.getRole(), "1")) {
                                            if (MapSDK.getUid().equals(m.getAccount())) {
                                                adapter.setDragAble(true);
                                            } else {
                                                adapter.setDragAble(false);
                                            }
                                            model.getSortModel().setLetters("#");
                                            ownerlist.add(model);
                                        } else if (TextUtils.equals(m.getRole(), "2")) {
                                            model.getSortModel().setLetters("#");
                                            managerlist.add(model);
                                        } else {
                                            memberList.add(model);
                                        }
                                    }
                                }
                                if (!ownerlist.isEmpty())
                                    Collections.sort(ownerlist, new Comparator<GroupMemberSortModel>() {
                                        @Override
                                        public int compare(GroupMemberSortModel lhs, GroupMemberSortModel rhs) {
                                            return pinyinComparator.compare(lhs.getSortModel(), rhs.getSortModel());
                                        }
                                    });
                                if (!managerlist.isEmpty())
                                    Collections.sort(managerlist, new Comparator<GroupMemberSortModel>() {
                                        @Override
                                        public int compare(GroupMemberSortModel lhs, GroupMemberSortModel rhs) {
                                            return pinyinComparator.compare(lhs.getSortModel(), rhs.getSortModel());
                                        }
                                    });
                                if (!memberList.isEmpty())
                                    Collections.sort(memberList, new Comparator<GroupMemberSortModel>() {
                                        @Override
                                        public int compare(GroupMemberSortModel lhs, GroupMemberSortModel rhs) {
                                            return pinyinComparator.compare(lhs.getSortModel(), rhs.getSortModel());
                                        }
                                    });
                                lists.addAll(ownerlist);
                                lists.addAll(managerlist);
                                lists.addAll(memberList);

                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        } finally {
                            // refreshView is posted to the main thread, after this run.
                            refreshView(lists);
                        }
                        hideLoading();
                    }
                }).subscribe();
    }

    /**
     * Sort key for a profile: its stored py, else its cn converted to toneless pinyin, else its
     * uid; all but the uid are uppercased.
     */
    private String getPyByUser(OrganizationUser user) {
        if (!TextUtils.isEmpty(user.getPy())) {
            return user.getPy().toUpperCase();
        }

        if (!TextUtils.isEmpty(user.getCn())) {
            return PinyinHelper.convertToPinyinString(user.getCn(), "", PinyinFormat.WITHOUT_TONE).toUpperCase();
        }

        return user.getUid();
    }

    /**
     * Pushes rows to the adapter on the main thread, then updates headers, picks, the empty view
     * and the sidebar letters.
     */
    void refreshView(final Collection<GroupMemberSortModel> collection) {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                        // Outside fromAVChat mode the at-all header is attached once, only for an
                        // admin in remind mode.
                        if (!isAdded) {
                            if (isAdmin && isRemind) {
                                stickyListHeadersListView.addHeaderView(headerAtAll);
                                isAdded = true;
                            } else {
                                stickyListHeadersListView.removeHeaderView(headerAtAll);
                                isAdded = false;
                            }
                        }
                        // fromAVChat mode removes and re-adds the header each time, so select-all
                        // exists only while at most nine rows show and can never exceed the
                        // nine-pick cap.
                        if (fromAVChat) {
                            stickyListHeadersListView.removeHeaderView(headerAtAll);
                            if (collection.size() <= 9) {
                                stickyListHeadersListView.addHeaderView(headerAtAll);
                                isAdded = true;
                            } else {
                                stickyListHeadersListView.removeHeaderView(headerAtAll);
                                isAdded = false;
                            }
                        }

                        adapter.setSelects(selects);
                        adapter.setData(collection);
                        adapter.notifyDataSetChanged();
                        refreshSelects();
                        // The empty layout shows when the adapter has no rows, e.g. a search that
                        // matched nobody.
                        if (adapter.getCount() <= 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else
                            empty_layout.setVisibility(View.GONE);


                        // 右侧边栏显示
                        List<GroupMemberSortModel> sortModelList = adapter.getDatas();
                        // Distinct section letters in row order, so the sidebar lists each letter
                        // once, owners' "#" first.
                        List<String> lettersArray = new ArrayList<>();
                        for (GroupMemberSortModel sortModel : sortModelList) {
                            String letter = StringUtil.getLetter(sortModel.getSortModel().getLetters());
                            if (!lettersArray.contains(letter)) {
                                lettersArray.add(letter);
                            }
                        }
                        // Sidebar is 30dp wide and 20dp per letter; four letters give an 80dp bar
                        // centred on the right.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtil.dip2px(getBaseContext(), 30),
                                ScreenUtil.dip2px(getBaseContext(), 20) * lettersArray.size());
                        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        sidebar.setLayoutParams(lp);
                        sidebar.setLetter(lettersArray.toArray(new String[0]));
                    }
                }).subscribe();

    }

    /**
     * Manager added: error code "10" gets the admin-limit toast, any other failure a generic one.
     * On success the first uid in the event becomes role "2" and rows are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddTeamManagerEvent event) {
        if (event.getResultType() == ResultType.FAIL) {
            if (event.getErrCode() != null &&
                    event.getErrCode().equals("10")) { //管理员人数到上限

                ToastBean.getInstance().showToast(getString(R.string.reach_admin_upper_limit));
            } else {
                ToastBean.getInstance().showToast(getString(R.string.add_group_admin_failed));
            }

        } else {
            if (event.getTeamId().equals(sid)) {
                for (int i = 0; i < members.size(); i++) {
                    if (event.getUids()[0].equals(members.get(i).getAccount())) {
                        members.get(i).setRole("2");
                    }
                }
                handleData(members, userList);
            }
        }
    }

    /**
     * Manager removed: the first uid in the event drops to role "3" and rows are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveTeamManagerEvent event) {
        if (event.getTeamId().equals(sid)) {
            for (int i = 0; i < members.size(); i++) {
                if (event.getUids()[0].equals(members.get(i).getAccount())) {
                    members.get(i).setRole("3");
                }
            }
            handleData(members, userList);
        }
    }

    /**
     * When the current user left this group the screen closes. Any other quit from this group
     * removes that member and rebuilds the list; a quit from another group is not this list's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamQuitEvent event) {
        if (sid.equals(event.getTeam_id()) && event.getFrom().equals(application.getLastUid())) {
            finish();
        } else if (sid.equals(event.getTeam_id())) {
            for (int i = 0; i < members.size(); i++) {
                if (event.getFrom().equals(members.get(i).getAccount())) {
                    members.remove(i);
                }
            }
            handleData(members, userList);
        }
    }

    /**
     * Old owner drops to role "3", new owner becomes "1"; transAble is cleared so this screen
     * offers no second transfer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupCreatorChangedEvent event) {
        //收到群主变更事件后更新角色并刷新UI
        if (event.getTeamId().equals(sid)) {
            for (int i = 0; i < members.size(); i++) {
                if (event.getOldOwner().equals(members.get(i).getAccount())) {
                    members.get(i).setRole("3");
                }
                if (event.getNewOwner().equals(members.get(i).getAccount())) {
                    members.get(i).setRole("1");
                }
            }
            transAble = false;
            handleData(members, userList);
        }
    }

    /**
     * Not an event-bus subscriber; getTeamMember calls it directly with its own success or failure
     * result.
     */
    public void onEvent(GetTeamMembersEvent event) {
        if (event.getResult() == ResultType.SUCCESS) {
            // A list for another team is ignored and members keeps its previous value.
            if (event.getMemberList().getTeam_id().equals(sid))
                members = event.getMemberList().getMemberList();
        } else {
            try {
                // Failure falls back to the local copy; if that read fails too, a toast shows and
                // loading stops without rebuilding.
                members = groupChatManager.getLocalGroupMemberInfo(sid).getMembers();
            } catch (SQLException e) {
                ToastBean.getInstance().showToast(R.string.mc_hit_get_team_member_failed);
                hideLoading();
                return;
            }
        }
        // Profiles are dropped so calculateMember requests them again for every member.
        userList.clear();
        calculateMember(members);
    }

    /**
     * Requests profiles for members whose uid and app key match no loaded profile, then rebuilds
     * rows once they arrive; null members stops here.
     */
    private void calculateMember(final List<Member> members) {
        if (members == null) {
            return;
        }
        List<String> accounts = new ArrayList<>();
        for (Member member : members) {
            boolean isExist = false;
            for (OrganizationUser user : userList) {
                if (TextUtils.equals(user.getUid(), member.getAccount())
                        && TextUtils.equals(user.getAppkey(), member.getAccountApp())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                accounts.add(member.getAccount());
            }
        }
        // Profile fields are chosen by the header builder chain; handleData then reads the
        // profile's name, positionname, py and cn.
        ConnectApplication.getInstance().preLoadUsersWithHeader(
                OrgRequestHeaderBuilder.min().withPositionName().withPinyin(),
                accounts.toArray(new String[0])
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new OrgObserver<List<OrganizationUser>>(this) {
            @Override
            public void onSuccess(List<OrganizationUser> t) throws Exception {
                userList.addAll(t);
                handleData(members, userList);
            }

            @Override
            public void onFailed(Throwable e) {
                hideLoading();
                MLog.e(e);
            }
        });
    }

    /**
     * fromAVChat mode needs more than one pick and more than the already-listed count: with two
     * listed, 2 picks disable OK and 3 enable it. Other modes need one pick.
     */
    void setEnabled(int size) {
        if (fromAVChat) {
            if (size > 1) {
                if (avchatSelectedList != null) {
                    ok.setEnabled(size > avchatSelectedList.size());
                } else {
                    ok.setEnabled(true);
                }
            } else {
                ok.setEnabled(false);
            }
        } else {
            if (size > 0) {
                ok.setEnabled(true);
            } else {
                ok.setEnabled(false);
            }
        }
    }

    /**
     * Sends the invite on a pool thread once the empty source completes; the field sid is used,
     * which the parameter of the same name shadows.
     */
    void inviteGroup(final String sid, final List<UserIdentifierInfo> items) {
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        List<UserIdentifierInfo> uidList = new ArrayList<>();
                        for (UserIdentifierInfo item : items) {
                            uidList.add(item);
                        }
                        // Identifiers already recorded as members are dropped from the invite.
                        uidList.removeAll(memberLists);
                        groupChatManager.addTeamMembers(GroupMemberActivity.this.sid, MapSDK.getUid(), uidList, "");
                    }
                }).subscribe();
    }

    /**
     * A dismissed group closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupDismissEvent event) {
        if (event.getTeamId().equals(sid)) {
            finish();
        }
    }


    /**
     * A member-add event for this group records the event's from account and app in memberLists,
     * then reloads the members.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberAddEvent event) {
        if (event.getTeamId().equals(sid)) {
            UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(event.getFrom(), event.getfApp());
            memberLists.add(info);
            getTeamMember();
        }
    }

    /**
     * The key, restart, resume, start and stop overrides only wrap the superclass call with
     * tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
