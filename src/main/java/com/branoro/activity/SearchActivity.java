/*
 * Implements the in-app search screen, which matches a typed keyword against local chat records,
 * groups, departments, organization contacts (through a paged remote search), service accounts and
 * an in-memory list of chat messages. A bit mask passed in the launch intent picks which
 * categories to query and whether the screen is an overview, showing a few rows per category with
 * "more" footers, or a paged result page for a single category. Text changes are debounced and
 * routed through handleDelay to doSearch, which fans out to one query method per category. Each
 * query runs off the main thread and hands its rows to a matching refresh method that fills one
 * slice of a merged list adapter. Search history is kept per user in preferences and shown, with a
 * category picker, whenever the search box is empty.
 */
package com.branoro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.ConnectApplication;
import com.branoro.adapter.ChatRecordSearchAdapter;
import com.branoro.adapter.ChatRecordSearchGroupAdapter;
import com.branoro.adapter.FooterAdapter;
import com.branoro.adapter.GroupSearchAdapter;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.adapter.OrganizationDepartSearchAdapter;
import com.branoro.adapter.OrganizationSearchAdapter;
import com.branoro.adapter.RemoteChatRecordSearchAdapter;
import com.branoro.adapter.SearchHistoryAdapter;
import com.branoro.adapter.ServiceSearchAdapter;
import com.branoro.adapter.holder.FooterHolder;
import com.branoro.bean.OrganizationBean;
import com.branoro.bean.PreferencesBean;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.core.impl.Organization;
import com.branoro.database.dao.OrganizationDepartDao;
import com.branoro.events.FinishEvent;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.fragment.ChatRecordAllFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.model.IMMessageWithGroup;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SearchPage;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.service.ConnectService;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.ServiceSearchResult;
import com.branoro.widget.GroupDividerItemDecoration;
import com.branoro.widget.OrgSearchCategoryHeaderView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Search screen driven by the flag, sid and keyword extras; nested instances are launched for
 * "more" results and per-session matches, and chained with REQUEST_GO_BACK so a result or cancel
 * unwinds the whole stack.
 */
@NBSInstrumented
public class SearchActivity extends McBaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    @BindView(com.branoro.wrap.R.id.actionbar_back_iv)
    ImageView backButton;
    @BindView(com.branoro.wrap.R.id.btn_cancel)
    TextView cancelButton;
    @BindView(com.branoro.R.id.search)
    EditText searchTxt;
    /**
     * One RecyclerView hosts either blankAdapter (category picker plus history) or mAdapter
     * (search results); handleDelay swaps between them depending on whether the keyword is empty.
     */
    @BindView(com.branoro.connect.R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Shown only when a search produced nothing to display; handleNoData and the service result
     * handler decide its visibility, and handleDelay hides it before every new search.
     */
    @BindView(com.branoro.R.id.empty_layout)
    View emptyLayout;
    @BindView(com.branoro.R.id.empty_tv)
    TextView emptyTxt;

    /**
     * 群组
     */
    public static final int FLAG_GROUP = 1 << 8;
    /**
     * 联系人
     */
    public static final int FLAG_CONTACTS = 1 << 4;
    /**
     * 聊天记录
     */
    public static final int FLAG_CHAT_RECORD = 1 << 12;
    /**
     * 服务号
     */
    public static final int FLAG_SUBSCRIPTIONS = 1 << 16;
    /**
     * 部门
     */
    public static final int FLAG_DEPARTMENT = 1 << 20;
    /**
     * Unlike the single-bit category flags, 11 is binary 1011 and so contains the FLAG_RESULT bit:
     * FLAG_CHAT_RECORD | FLAG_MULTI is 4096 | 11 = 4107, and 4107 & 1 = 1, so a multi launch is
     * also treated as a result page by initAdapter.
     */
    public static final int FLAG_MULTI = 11;

    /**
     * 远程聊天文本消息
     */
    public static final int FLAG_REMOTE_CHAT_TEXT = 1 << 24;

    /**
     * 远程聊天文件消息
     */
    public static final int FLAG_REMOTE_CHAT_FILE = 1 << 28;

    /**
     * 全部
     */
    public static final int FLAG_ALL = FLAG_GROUP | FLAG_CONTACTS | FLAG_CHAT_RECORD
            | FLAG_SUBSCRIPTIONS | FLAG_DEPARTMENT;

    /**
     * Intent extra keys read back in getExtra; the same keys are written by the three start
     * helpers below, so renaming one side requires renaming the other.
     */
    public static final String FLAG_EXTRA = "flag";
    public static final String SID_EXTRA = "sid";
    public static final String RESULT_KEYWORD_EXTRA = "resultKeyword";
    public static final String RESULT_EXTRA = "result";
    /**
     * The request code is also passed as an extra because the launched screen cannot otherwise see
     * it; item clicks compare it with REQUEST_ORG_USER_ITEM_CLICK and REQUEST_ORG_DEPT_ITEM_CLICK
     * to decide whether to return the item or open a detail screen.
     */
    public static final String REQUEST_CODE = "requestCode";
    public static final String ORG_USER_EXTRA = "user";
    public static final String ORG_DEPT_EXTRA = "department";
    /**
     * Low bit of the flag mask marking a result page: category bits combined with it produce a
     * single-category, paged list with scroll-to-load instead of the capped overview.
     */
    public static final int FLAG_RESULT = 1;
    /**
     * Request code used for every nested SearchActivity; onActivityResult treats a RESULT_OK reply
     * with this code as a signal to forward the result and close this screen as well.
     */
    public static final int REQUEST_GO_BACK = 10001;
    /**
     * When the caller launches with this code, tapping a contact returns it under ORG_USER_EXTRA
     * and finishes instead of opening the contact card.
     */
    public static final int REQUEST_ORG_USER_ITEM_CLICK = 10002;
    public static final int REQUEST_ORG_DEPT_ITEM_CLICK = 10003;
    /**
     * Row threshold for the overview footers: department, contact and chat-record footers appear
     * when the adapter reports more than five items, the group footer at five or more.
     */
    public static final int GROUP_MAX_NUM = 5;

    /**
     * Session id from the intent; when set, searchChatRecord restricts its query to messages of
     * that session.
     */
    private String sid;
    private String resultKeyword;
    private int flag;
    /**
     * Request code read from the REQUEST_CODE extra, or Integer.MIN_VALUE when absent so it equals
     * none of the request constants and clicks fall through to opening detail screens.
     */
    private int mRequestCode;

    /**
     * Merged result adapter built in initAdapter; categories that were not enabled pass a null
     * slot at construction.
     */
    MergeAdapter mAdapter;
    /**
     * Adapter shown while the search box is empty: the category picker header followed by the
     * search history rows.
     */
    MergeAdapter blankAdapter;

    ChatRecordSearchAdapter mChatRecordSearchAdapter;
    ChatRecordSearchGroupAdapter mChatRecordSearchGroupAdapter;
    OrganizationSearchAdapter mOrganizationSearchAdapter;
    OrganizationDepartSearchAdapter mOrganizationDepartSearchAdapter;
    GroupSearchAdapter mGroupSearchAdapter;
    ServiceSearchAdapter mServiceSearchAdapter;
    RemoteChatRecordSearchAdapter mRemoteChatRecordSearchAdapter;

    /**
     * "More" footers for the overview page; each starts hidden and is toggled by its category's
     * refresh method using GROUP_MAX_NUM, and a click opens a nested result page for that
     * category.
     */
    FooterAdapter.FooterViewAdapter mUserFooterAdapter;
    FooterAdapter.FooterViewAdapter mDepartFooterAdapter;
    FooterAdapter.FooterViewAdapter mGroupFooterAdapter;
    FooterAdapter.FooterViewAdapter mRecordGroupFooterAdapter;
    FooterAdapter.FooterViewAdapter mNoUserTipsFooter;

    /**
     * Loading row at the top of the merged list; doSearch shows it and each refresh path hides it
     * when its category's results arrive.
     */
    HeaderAdapter.HeaderViewAdapter mLoadingHeader;
    HeaderAdapter.HeaderViewAdapter mCategoryHeaderAdapter;

    private OrgSearchCategoryHeaderView categoryHeader;

    private SidManager sidManager;
    private MessageManager mMessageManager;
    private GroupChatManager mGroupChatManager;
    long count;
    /**
     * Total number of keyword matches counted on the first page of searchChatRecord and passed to
     * the chat record adapter as its total count.
     */
    long mSearchChatRecordCount;
    /**
     * Page size for result pages; overview queries use a fixed limit of 5 instead.
     */
    final long mLimit = 15;
    /**
     * Offset of the next page, shared by all categories and reset to 0 by doSearch; refresh
     * methods advance it by mLimit only when a page came back full.
     */
    long mOffset = 0;
    /**
     * Set once a category reports an empty or short page; the scroll listeners stop requesting
     * further pages while it is true, and doSearch clears it for a new keyword.
     */
    boolean noMoreData = false;
    /**
     * True when the flag carries the FLAG_RESULT bit; set in initAdapter and used everywhere to
     * pick paging behaviour versus overview caps and footers.
     */
    boolean fromResult;

    /**
     * Plain launch with no result expected; mRequestCode in the new screen stays
     * Integer.MIN_VALUE, so item clicks open detail screens.
     */
    public static void start(Activity activity, String id, int flag, String resultKeyword) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(SID_EXTRA, id);
        intent.putExtra(FLAG_EXTRA, flag);
        intent.putExtra(RESULT_KEYWORD_EXTRA, resultKeyword);
        activity.startActivity(intent);
    }

    /**
     * Launches for a result and also stores the request code as an extra so the new screen can
     * tell which click behaviour the caller wants.
     */
    public static void startForResult(Activity activity, int requestCode, String id, int flag, String resultKeyword) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        intent.putExtra(SID_EXTRA, id);
        intent.putExtra(FLAG_EXTRA, flag);
        intent.putExtra(RESULT_KEYWORD_EXTRA, resultKeyword);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant of startForResult; the result is delivered to the fragment's
     * onActivityResult rather than to the hosting activity's.
     */
    public static void startForResult(Fragment fragment, int requestCode, String id, int flag, String resultKeyword) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        intent.putExtra(SID_EXTRA, id);
        intent.putExtra(FLAG_EXTRA, flag);
        intent.putExtra(RESULT_KEYWORD_EXTRA, resultKeyword);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: extras must be read before afterInject picks the keyboard mode and before
     * afterViews builds adapters from the flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_chat_record_search);
        ButterKnife.bind(this);

        getExtra();
        afterInject();
        afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Read by the ServiceSearchResult handler, which ignores results while the screen is not
        // in the foreground.
        isResume = true;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    void getExtra() {
        sid = getIntent().getStringExtra(SID_EXTRA);
        resultKeyword = getIntent().getStringExtra(RESULT_KEYWORD_EXTRA);
        flag = getIntent().getIntExtra(FLAG_EXTRA, 0);
        // Integer.MIN_VALUE is the default when the screen was started without a request code.
        mRequestCode = getIntent().getIntExtra(REQUEST_CODE, Integer.MIN_VALUE);
    }

    /**
     * A screen opened with a preset keyword starts searching immediately, so the soft keyboard
     * stays hidden; an empty launch shows it so the user can type at once.
     */
    void afterInject() {
        if (!TextUtils.isEmpty(resultKeyword))
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        else
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Wires managers, list, adapters and the debounced text pipeline; must run after
     * ButterKnife.bind because it dereferences the bound views.
     */
    void afterViews() {
        sidManager = MIMClient.getManager(SidManager.class);
        mMessageManager = MIMClient.getManager(MessageManager.class);
        mGroupChatManager = MIMClient.getManager(GroupChatManager.class);

        emptyLayout.setVisibility(View.GONE);
        // Any exception thrown while laying out children is logged and swallowed, so a layout
        // failure during rapid adapter swaps does not crash the screen.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        });
        mRecyclerView.setHasFixedSize(true);
        // Divider decoration built from two drawables, the search divider and the list item
        // selector.
        mRecyclerView.addItemDecoration(new GroupDividerItemDecoration(ContextCompat.getDrawable(this, com.branoro.wrap.R.drawable.mc_search_divider), ContextCompat.getDrawable(this, com.branoro.R.drawable.selector_list_item)));

        // Item animations are turned off before any adapter is attached, so result swaps appear
        // without animated transitions.
        closeAnim(mRecyclerView);
        initBlankAdapter();
        initAdapter();
        // The category picker only makes sense on the overview; result pages hide it.
        mCategoryHeaderAdapter.setVisible(!fromResult);

        // The keyboard search key only dismisses the keyboard; searching itself is driven by the
        // text watcher pipeline below.
        searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    SystemUtil.hideSoftInput(SearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        // With a preset keyword the result adapter is attached and searched at once; setText also
        // fires the watcher, so the debounced pipeline will repeat the search about a second
        // later.
        if (!TextUtils.isEmpty(resultKeyword)) {
            mRecyclerView.setAdapter(mAdapter);
            searchTxt.setText(resultKeyword);
            searchTxt.setSelection(resultKeyword.length());
            doSearch(resultKeyword);
        } else {
            mRecyclerView.setAdapter(blankAdapter);
        }

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Wraps the EditText's text changes in an Observable; debounce(1000 ms) emits only after
        // one second without edits, so typing "abc" quickly yields a single handleDelay("abc"),
        // and the chain is disposed on DESTROY.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Guards against emitting after the subscription has been disposed.
                        if (!e.isDisposed())
                            e.onNext(s.toString());
                    }
                };
                // On dispose the watcher is removed from the EditText, so the field holds no
                // listener referencing a dead emitter.
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        searchTxt.removeTextChangedListener(watcher);
                    }
                });
                searchTxt.addTextChangedListener(watcher);
            }
        }).debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this. <String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws Exception {
                        // Runs on the main thread because of observeOn, which handleDelay needs
                        // since it swaps adapters and views.
                        handleDelay(key);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Builds the empty-state list: the category picker header plus history rows, merged into
     * blankAdapter, then starts loading stored history.
     */
    void initBlankAdapter() {
        categoryHeader = (OrgSearchCategoryHeaderView) getLayoutInflater().inflate(com.branoro.connect.R.layout.view_adapter_search_category_header, null);
        // The picker starts at full height; refreshHistoryUI shrinks it to 120dp once history
        // exists so the history rows become visible below it.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        categoryHeader.setLayoutParams(params);
        // Each category opens a nested result page for that single category with the current text,
        // chained through REQUEST_GO_BACK.
        categoryHeader.setOnItemClickListener(new OrgSearchCategoryHeaderView.OnItemClickListener() {
            @Override
            public void onItemClick(OrgSearchCategoryHeaderView.Category category) {
                switch (category) {
                    case Contacts:
                        SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_CONTACTS | FLAG_RESULT, searchTxt.getText().toString());
                        break;
                    case Group:
                        SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_GROUP | FLAG_RESULT, searchTxt.getText().toString());
                        break;
                    case ChatRecord:
                        SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_CHAT_RECORD | FLAG_RESULT, searchTxt.getText().toString());
                        break;
                    case Subscriptions:
                        SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_SUBSCRIPTIONS | FLAG_RESULT, searchTxt.getText().toString());
                        break;
                    case Department:
                        SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_DEPARTMENT | FLAG_RESULT, searchTxt.getText().toString());
                        break;
                    case ChatFile:
                        SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_REMOTE_CHAT_FILE | FLAG_RESULT, searchTxt.getText().toString());
                        break;
                    case ChatText:
                        SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_REMOTE_CHAT_TEXT | FLAG_RESULT, searchTxt.getText().toString());
                        break;
                }
            }
        });
        mCategoryHeaderAdapter = new HeaderAdapter.HeaderViewAdapter(categoryHeader);

        // Tapping an entry copies it into the search box; tapping the footer row clears both
        // stored and displayed history.
        mSearchHistoryAdapter = new SearchHistoryAdapter();
        mSearchHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String t) {
                // The footer row is recognised by its view id, so the same listener serves both
                // entries and the clear action.
                if (view.getId() == com.branoro.connect.R.id.footer) {
                    clearHistory();
                    mSearchHistoryAdapter.clear();
                } else {
                    // Setting the text fires the watcher, so the chosen entry is searched after
                    // the one-second debounce; the cursor is moved to the end.
                    searchTxt.setText(t);
                    searchTxt.setSelection(t.length());
                }
            }
        });
        blankAdapter = new MergeAdapter(mCategoryHeaderAdapter, mSearchHistoryAdapter);
        // Loads persisted history when the in-memory list is empty and then refreshes the history
        // rows.
        getSearchHistory();
    }

    /**
     * Flat list of individual matching messages, used on result pages; a click records history and
     * jumps to the message in its chat.
     */
    void initChatRecordSearchAdapter() {
        mChatRecordSearchAdapter = new ChatRecordSearchAdapter(this);
        mChatRecordSearchAdapter.setOnItemClickListener(new ChatRecordSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMMessageWithGroup t) {
                addHistory();
                gotoChatActivity(t);
            }
        });
    }

    /**
     * Opens the chat positioned at the matched message via its id and timestamp; the single-top
     * and clear-top flags reuse an existing chat screen instead of stacking another.
     */
    void gotoChatActivity(IMMessageWithGroup t) {
        // When sender and recipient ids are equal the message was sent to oneself, so the
        // localized "my computer" label replaces the group name.
        ChatActivity.intent(this)
                .sid(t.getSId())
                .msgId(t.getId())
                .msgTimestamp(t.getTimestamp())
                .name(TextUtils.equals(t.getFId(), t.getToId()) ? getString(com.branoro.connect.R.string.my_computer) : t.getGroupName())
                .uid(t.getOtherId())
                .rollback(ChatActivity.ROLL_BACK)
                .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
    }

    /**
     * Contact search results; the click either returns the user to the caller or opens the contact
     * card.
     */
    void initUserSearchAdapter() {
        mOrganizationSearchAdapter = new OrganizationSearchAdapter(null);
        mOrganizationSearchAdapter.setOnItemClickListener(new OrganizationSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganizationUser user) {
                addHistory();
                // Picker mode: the selected user goes back under ORG_USER_EXTRA with RESULT_OK and
                // this screen closes.
                if (mRequestCode == REQUEST_ORG_USER_ITEM_CLICK) {
                    Intent intent = new Intent();
                    intent.putExtra(ORG_USER_EXTRA, user);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The contact card is opened by uid, app key and department number.
                    Intent intent = new Intent(SearchActivity.this, VCardActivity.class);
                    intent.putExtra("uid", user.getUid());
                    intent.putExtra("appkey", user.getAppkey());
                    intent.putExtra("departmentNumber", user.getDepartmentnumber());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Department results; in picker mode (REQUEST_ORG_DEPT_ITEM_CLICK) the department is returned
     * under ORG_DEPT_EXTRA, otherwise the organization screen opens at it.
     */
    void initDepartSearchAdapter() {
        mOrganizationDepartSearchAdapter = new OrganizationDepartSearchAdapter(this);
        mOrganizationDepartSearchAdapter.setOnItemClickListener(new OrganizationDepartSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganizationDepart depart) {
                addHistory();
                if (mRequestCode == REQUEST_ORG_DEPT_ITEM_CLICK) {
                    Intent intent = new Intent();
                    intent.putExtra(ORG_DEPT_EXTRA, depart);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    startOrgActivity(depart);
                }
            }
        });
    }

    /**
     * The organization screen is opened at the department identified by its department number.
     */
    private void startOrgActivity(OrganizationDepart depart) {
        final Intent intent = new Intent(this, OrganizationActivity.class);
        intent.putExtra("departNumber", depart.getDepartmentNumber());
        startActivity(intent);
    }

    /**
     * "More" footer under the overview's department slice; it opens a department-only result page
     * with the same keyword.
     */
    void initDepartFooter() {
        mDepartFooterAdapter = new FooterAdapter.FooterViewAdapter(com.branoro.connect.R.layout.view_adapter_search_footer) {
            @Override
            public void onBindViewHolder(FooterHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.itemView).setText(com.branoro.connect.R.string.search_more_record);
            }
        };
        mDepartFooterAdapter.setOnItemClickListener(new FooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                addHistory();
                SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_DEPARTMENT | FLAG_RESULT, searchTxt.getText().toString());
            }
        });
        // Hidden until refreshOrganizationDepartUI finds more than GROUP_MAX_NUM items.
        mDepartFooterAdapter.setVisible(false);
    }

    /**
     * Tip row shown when no contacts were found or the contact search failed; its sync button
     * forces an organization sync.
     */
    void initNoUserFooter() {
        mNoUserTipsFooter = new FooterAdapter.FooterViewAdapter(com.branoro.connect.R.layout.view_adapter_search_no_user) {
            @Override
            public void onBindViewHolder(FooterHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.itemView.findViewById(com.branoro.connect.R.id.header_tv)).setText(com.branoro.connect.R.string.search_contact_label);
                holder.itemView.findViewById(com.branoro.connect.R.id.action_synchronous).setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The progress dialog stays up while ConnectService syncs;
                        // HideSyncLoadingEvent later triggers a fresh search with the current
                        // text.
                        OrganizationBean.getInstance().showProgressDialog(SearchActivity.this, false);
                        Intent intent = new Intent(SearchActivity.this, ConnectService.class);
                        // Passes FLAG_FORCE_SYNC_ORG through the intent flags field; the lint
                        // suppression above is there because this is not a standard Intent flag
                        // value.
                        intent.setFlags(ConnectService.FLAG_FORCE_SYNC_ORG);
                        startService(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        };
        mNoUserTipsFooter.setVisible(false);
    }

    /**
     * "More" footer under the overview's contact slice, opening a contacts-only result page.
     */
    void initUserFooter() {
        mUserFooterAdapter = new FooterAdapter.FooterViewAdapter(com.branoro.connect.R.layout.view_adapter_search_footer) {
            @Override
            public void onBindViewHolder(FooterHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.itemView).setText(com.branoro.connect.R.string.search_more_record);
            }
        };
        mUserFooterAdapter.setOnItemClickListener(new FooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                addHistory();
                SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_CONTACTS | FLAG_RESULT, searchTxt.getText().toString());
            }
        });
        mUserFooterAdapter.setVisible(false);
    }

    /**
     * Group results and their "more" footer; a group click opens its chat.
     */
    void initGroupSearchAdapter() {
        mGroupSearchAdapter = new GroupSearchAdapter(this);
        mGroupSearchAdapter.setOnItemClickListener(new GroupSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TeamInfo t) {
                addHistory();
                // The team id is used both as session id and as uid when opening a group chat.
                ChatActivity.intent(SearchActivity.this)
                        .sid(t.getTeam_id())
                        .name(t.getName())
                        .uid(t.getTeam_id())
                        .rollback(ChatActivity.ROLL_BACK)
                        .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start();
            }
        });

        // Overview footer for groups, shown by refreshGroupUI once at least GROUP_MAX_NUM groups
        // are listed.
        mGroupFooterAdapter = new FooterAdapter.FooterViewAdapter(com.branoro.connect.R.layout.view_adapter_search_footer) {
            @Override
            public void onBindViewHolder(FooterHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.itemView).setText(com.branoro.connect.R.string.search_more_record);
            }
        };
        mGroupFooterAdapter.setOnItemClickListener(new FooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                addHistory();
                SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_GROUP | FLAG_RESULT, searchTxt.getText().toString());
            }
        });
        mGroupFooterAdapter.setVisible(false);
    }

    /**
     * Chat matches grouped by session; each row carries how many messages in that session matched.
     */
    void initChatRecordSearchGroupAdapter() {
        mChatRecordSearchGroupAdapter = new ChatRecordSearchGroupAdapter(this, sidManager);
        mChatRecordSearchGroupAdapter.setOnItemClickListener(new ChatRecordSearchGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMMessageWithGroup t) {
                addHistory();
                // A session with several matches opens a nested page listing only that session's
                // messages (sid plus FLAG_MULTI); a single match jumps straight into the chat.
                if (t.getCount() > 1) {
                    SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, t.getSId(), FLAG_CHAT_RECORD | FLAG_MULTI, searchTxt.getText().toString());
                } else {
                    gotoChatActivity(t);
                }
            }
        });
    }

    /**
     * Overview footer for grouped chat records, opening a chat-record result page.
     */
    void initChatRecordSearchGroupFootAdapter() {
        mRecordGroupFooterAdapter = new FooterAdapter.FooterViewAdapter(com.branoro.connect.R.layout.view_adapter_search_footer) {
            @Override
            public void onBindViewHolder(FooterHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((TextView) holder.itemView).setText(com.branoro.connect.R.string.search_more_record);
            }
        };
        mRecordGroupFooterAdapter.setOnItemClickListener(new FooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                addHistory();
                SearchActivity.startForResult(SearchActivity.this, REQUEST_GO_BACK, null, FLAG_CHAT_RECORD | FLAG_RESULT, searchTxt.getText().toString());
            }
        });
        mRecordGroupFooterAdapter.setVisible(false);
    }

    /**
     * Service account results; a null item is ignored, otherwise the detail screen receives both
     * the sid and the info object.
     */
    void initServiceSearchAdapter() {
        mServiceSearchAdapter = new ServiceSearchAdapter();
        mServiceSearchAdapter.setOnItemClickListener(new ServiceSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ServiceInfo info) {
                if (info != null) {
                    addHistory();
                    Intent intent = new Intent(SearchActivity.this, ServiceDetailActivity.class);
                    intent.putExtra("sid", info.getSid());
                    intent.putExtra("serviceNo", info);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Matches from the in-memory message list; a click returns the message to the caller under
     * RESULT_EXTRA and closes the screen.
     */
    void initRemoteRecordSearchAdapter() {
        mRemoteChatRecordSearchAdapter = new RemoteChatRecordSearchAdapter();
        mRemoteChatRecordSearchAdapter.setOnItemClickListener(new RemoteChatRecordSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMMessage t) {
                addHistory();
                Intent intent = new Intent();
                intent.putExtra(RESULT_EXTRA, t);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Decides which categories exist from the flag, creates their adapters, footers and scroll
     * listeners, sets the hint, and assembles mAdapter in a fixed slice order.
     */
    void initAdapter() {
        mLoadingHeader = new HeaderAdapter.HeaderViewAdapter(com.branoro.connect.R.layout.view_search_loading);
        mLoadingHeader.setVisible(false);
        // Example: a launch with FLAG_GROUP | FLAG_RESULT is 257, and 257 & 1 = 1, so the back
        // arrow is shown and paging is used.
        fromResult = (this.flag & FLAG_RESULT) == FLAG_RESULT;
        backButton.setVisibility(fromResult ? View.VISIBLE : View.GONE);
        // 结果页只展示第一个匹配的分类
        int flag = this.flag;
        // Contacts come first; on a result page a load-more listener fetches the next page at
        // mOffset, and the local flag is zeroed so no later category is set up.
        if ((flag & FLAG_CONTACTS) == FLAG_CONTACTS) {
            categoryHeader.addCategory(OrgSearchCategoryHeaderView.Category.Contacts);
            initUserSearchAdapter();
            initNoUserFooter();
            if (fromResult) {
                // Each result category registers its own scroll listener that reads the current
                // box text, so a later page always uses the keyword on screen.
                mRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
                    @Override
                    public void onScrolledToBottom() {
                        if (!noMoreData)
                            searchOrganization(searchTxt.getText().toString(), mLimit, mOffset);
                    }
                });
                // Only this local copy is cleared; the flag field keeps its bits and is what
                // doSearch tests.
                flag = 0;
            } else {
                initUserFooter();
            }
        }
        // Groups are set up only if no earlier result category claimed the page; the overview gets
        // no extra step here because initGroupSearchAdapter already built the footer.
        if ((flag & FLAG_GROUP) == FLAG_GROUP) {
            categoryHeader.addCategory(OrgSearchCategoryHeaderView.Category.Group);
            initGroupSearchAdapter();
            if (fromResult) {
                mRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
                    @Override
                    public void onScrolledToBottom() {
                        if (!noMoreData)
                            searchGroup(searchTxt.getText().toString(), true, mLimit, mOffset);
                    }
                });
                flag = 0;
            }
        }
        if ((flag & FLAG_DEPARTMENT) == FLAG_DEPARTMENT) {
            categoryHeader.addCategory(OrgSearchCategoryHeaderView.Category.Department);
            initDepartSearchAdapter();
            if (fromResult) {
                mRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
                    @Override
                    public void onScrolledToBottom() {
                        if (!noMoreData)
                            searchOrganizationDepart(searchTxt.getText().toString(), true, mLimit, mOffset);
                    }
                });
                flag = 0;
            } else {
                initDepartFooter();
            }
        }
        // The grouped adapter is always built; result pages also build the flat per-message
        // adapter used by searchChatRecord.
        if ((flag & FLAG_CHAT_RECORD) == FLAG_CHAT_RECORD) {
            categoryHeader.addCategory(OrgSearchCategoryHeaderView.Category.ChatRecord);
            initChatRecordSearchGroupAdapter();
            if (fromResult) {
                initChatRecordSearchAdapter();
                mRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
                    @Override
                    public void onScrolledToBottom() {
                        if (!noMoreData) {
                            // A multi page (one session's messages) pages through
                            // searchChatRecord, other result pages page through the grouped query.
                            if ((SearchActivity.this.flag & FLAG_MULTI) == FLAG_MULTI)
                                searchChatRecord(searchTxt.getText().toString(), true);
                            else
                                searchChatRecordByGroup(searchTxt.getText().toString(), true, mLimit, mOffset);
                        }
                    }
                });
                flag = 0;
            } else {
                initChatRecordSearchGroupFootAdapter();
            }
        }
        // Service accounts and the remote chat flags get no scroll listener and are not cleared
        // from the local flag, so they add to whatever earlier category is present.
        if ((flag & FLAG_SUBSCRIPTIONS) == FLAG_SUBSCRIPTIONS) {
            categoryHeader.addCategory(OrgSearchCategoryHeaderView.Category.Subscriptions);
            initServiceSearchAdapter();
        }
        if ((flag & FLAG_REMOTE_CHAT_TEXT) == FLAG_REMOTE_CHAT_TEXT) {
            categoryHeader.addCategory(OrgSearchCategoryHeaderView.Category.ChatText);
        }
        if ((flag & FLAG_REMOTE_CHAT_FILE) == FLAG_REMOTE_CHAT_FILE) {
            categoryHeader.addCategory(OrgSearchCategoryHeaderView.Category.ChatFile);
        }
        // A single remote adapter serves text and file matches; either bit creates it.
        if ((flag & FLAG_REMOTE_CHAT_TEXT) == FLAG_REMOTE_CHAT_TEXT ||
                (flag & FLAG_REMOTE_CHAT_FILE) == FLAG_REMOTE_CHAT_FILE) {
            initRemoteRecordSearchAdapter();
        }

        // The hint lists the search range the picker built from the categories added above.
        searchTxt.setHint(getString(com.branoro.connect.R.string.mc_search_header_hint_format, categoryHeader.getSearchRange()));
        // Slice order fixes display order: loading row, departments, contacts, groups, grouped
        // chats, flat chats, services, remote matches.
        mAdapter = new MergeAdapter(mLoadingHeader,
                mOrganizationDepartSearchAdapter, mDepartFooterAdapter,
                mOrganizationSearchAdapter, mUserFooterAdapter, mNoUserTipsFooter,
                mGroupSearchAdapter, mGroupFooterAdapter, mChatRecordSearchGroupAdapter,
                mRecordGroupFooterAdapter, mChatRecordSearchAdapter, mServiceSearchAdapter, mRemoteChatRecordSearchAdapter);
    }

    /**
     * A nested page that returned RESULT_OK under REQUEST_GO_BACK makes this page forward the
     * reply and close too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_GO_BACK) {
            // Example: cancel in a nested page sets RESULT_OK with no data, so this page sets
            // RESULT_CANCELED and backs out; a returned item comes with data, so RESULT_OK and the
            // data propagate up.
            setResult(data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            onBackPressed();
        }
    }

    /**
     * Entry point for every keyword change, including event-driven refreshes.
     */
    void handleDelay(String key) {
        emptyLayout.setVisibility(View.GONE);
        // Empty text returns to the picker and history, and reloads history so entries added
        // during the search appear.
        if (TextUtils.isEmpty(key)) {
            mAdapter.clear();
            mRecyclerView.setAdapter(blankAdapter);
            getSearchHistory();
        } else {
            // Attaches mAdapter only when it is not already shown, so repeated searches keep the
            // current adapter.
            if (mRecyclerView.getAdapter() != mAdapter) {
                mRecyclerView.setBackgroundResource(com.branoro.wrap.R.color.transparent);
                mRecyclerView.setAdapter(mAdapter);
            }
            doSearch(key);
        }
    }

    /**
     * Resets paging state, clears the merged list and shows the loading row before fanning out to
     * every category in the flag field.
     */
    private synchronized void doSearch(String key) {
        mOffset = 0;
        noMoreData = false;
        mAdapter.clear();
        mLoadingHeader.setVisible(true);

        // Overview queries fetch 5 rows per category; result pages fetch mLimit (15).
        if ((flag & FLAG_DEPARTMENT) == FLAG_DEPARTMENT)
            searchOrganizationDepart(key, false, fromResult ? mLimit : 5, 0);

        if ((flag & FLAG_CONTACTS) == FLAG_CONTACTS)
            searchOrganization(key, fromResult ? mLimit : 5, 0);

        if ((flag & FLAG_GROUP) == FLAG_GROUP)
            searchGroup(key, false, fromResult ? mLimit : 5, 0);

        // Within chat records, a multi page lists individual messages of one session; other pages
        // list one row per session.
        if ((flag & FLAG_CHAT_RECORD) == FLAG_CHAT_RECORD) {
            if ((flag & FLAG_MULTI) == FLAG_MULTI)
                searchChatRecord(key, false);
            else
                searchChatRecordByGroup(key, false, fromResult ? mLimit : 5, 0);
        }

        if ((flag & FLAG_SUBSCRIPTIONS) == FLAG_SUBSCRIPTIONS)
            searchService(key);
        boolean chatFile = (flag & FLAG_REMOTE_CHAT_FILE) == FLAG_REMOTE_CHAT_FILE;
        boolean chatText = (flag & FLAG_REMOTE_CHAT_TEXT) == FLAG_REMOTE_CHAT_TEXT;
        if (chatText || chatFile) {
            // The keyword is lowercased here because the remote matcher compares it against
            // lowercased fields.
            searchRemoteChatRecord(key.toLowerCase(), chatText, chatFile);
        }
    }

    /**
     * Queries matching text messages on the single background scheduler and hands the list to
     * refreshChatRecordResultUI on the main thread; paging reads mLimit and mOffset directly.
     */
    void searchChatRecord(final String keyword, final boolean isLoadMore) {
        Flowable.create(new FlowableOnSubscribe<List<IMMessageWithGroup>>() {
            @Override
            public void subscribe(FlowableEmitter<List<IMMessageWithGroup>> e) throws Exception {
                String append = "";
                String[] args;
                // Placeholder order must follow the SQL: with a sid the session placeholder comes
                // first, then the body and sender-name patterns, then limit and offset.
                if (TextUtils.isEmpty(sid)) {
                    args = new String[]{
                            "%" + keyword + "%",
                            "%" + keyword + "%",
                            String.valueOf(mLimit),
                            String.valueOf(mOffset)
                    };
                } else {
                    append = " sId = ? AND ";
                    args = new String[]{
                            sid,
                            "%" + keyword + "%",
                            "%" + keyword + "%",
                            String.valueOf(mLimit),
                            String.valueOf(mOffset)
                    };
                }
                // Joins group info to get a group name and header info, falling back to the sender
                // name, newest first; only the listed type, subtype and delivery state values are
                // searched.
                String sql = "SELECT Message.* ,IFNull(TeamInfo.name,Message.fName) as name,TeamInfo.headinfo " +
                        " FROM Message LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id" +
                        " WHERE " + append + " ((body LIKE ? OR fName LIKE ?) AND (subType = 1 OR subType = 11) AND Message.type = 1 AND Message.msgDeliveryState<>3)" +
                        " ORDER BY timestamp DESC LIMIT ? OFFSET ? ";
                // The first page also counts all matches for the total; a later page is skipped
                // without emitting anything when mOffset is already past the last loaded row.
                if (!isLoadMore) {
                    mSearchChatRecordCount = mMessageManager.queryForKeywordCount(sid, keyword, "body", "fName");
                } else if (mOffset > mChatRecordSearchAdapter.getItemCount() - 1) {
                    return;
                }
                Cursor cursor = mMessageManager.query(sql, args);
                List<IMMessageWithGroup> list = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        IMMessageWithGroup item = new IMMessageWithGroup();
                        mMessageManager.parseCursor(cursor, item);
                        item.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
                        item.setHeadinfo(cursor.getString(cursor.getColumnIndex("headinfo")));
                        // For one-to-one sessions the group name is replaced by the contact's
                        // display name, looked up with the row's app key or the client default.
                        if (sidManager.getType(item.getSId()) == SidType.CONTACT) {
                            String appKey = cursor.getString(cursor.getColumnIndex("app_key"));
                            if (TextUtils.isEmpty(appKey))
                                appKey = MIMClient.getAppKey();
                            // The other party is the recipient when the current user sent the
                            // message, otherwise the sender.
                            String otherId = item.isSender() ? item.getToId() : item.getFId();
                            OrganizationUser user = SessionBean.getInstance().getUser(otherId, appKey);
                            if (user != null) {
                                item.setGroupName(user.getCn());
                            }
                        }
                        // Fills the short display text the adapter shows for the match.
                        serialShortString(item);
                        list.add(item);
                    }
                    cursor.close();
                }
                // Emits once even when the cursor is null, so the refresh method always runs and
                // can show the empty state.
                e.onNext(list);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.single())
                .compose(this. <List<IMMessageWithGroup>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessageWithGroup>>() {
                    @Override
                    public void accept(List<IMMessageWithGroup> list) throws Exception {
                        refreshChatRecordResultUI(keyword, list, isLoadMore);
                    }
                });
    }

    /**
     * Deserializes the message, then sets its short text: plain text uses the body and rich text
     * joins its parts; other subtypes get no short text here.
     */
    private void serialShortString(IMMessage item) {
        item.serial();
        MessageType.SubType subType = item.getMessageSubType();
        if (subType == MessageType.SubType.MESSAGE_CHAT_COMMON) {
            item.setShortText(item.getBody());
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            List<IMMessage.ElementRichText> contents = item.getElementContents();
            StringBuilder body = new StringBuilder();
            for (IMMessage.ElementRichText contentsElement : contents) {
                // Image parts become a localized image label so the snippet stays readable text.
                if (TextUtils.equals(contentsElement.type, "image"))
                    body.append(getString(com.branoro.connect.R.string.message_session_type_image));
                else
                    body.append(contentsElement.text);
            }
            item.setShortText(body.toString());
        }
    }

    /**
     * Shows flat message matches: first page replaces the adapter data with the total count, later
     * pages append.
     */
    void refreshChatRecordResultUI(String keyword, List<IMMessageWithGroup> list, boolean isLoadMore) {
        mLoadingHeader.setVisible(false);
        if (list == null || list.isEmpty()) {
            noMoreData = true;
            handleNoData();
        } else {
            if (isLoadMore) {
                mChatRecordSearchAdapter.addData(list);
            } else {
                mChatRecordSearchAdapter.setData((int) mSearchChatRecordCount, keyword, list);
            }
            // Example: offset 0 and 15 rows give count 15, equal to the limit, so offset becomes
            // 15; a next page of 7 gives 22 − 15 = 7, so noMoreData is set.
            if (mChatRecordSearchAdapter.getCount() - mOffset != mLimit) {
                noMoreData = true;
            } else {
                mOffset += mLimit;
            }
        }
    }

    /**
     * One row per session with its match count; limit and offset come from the caller, 5 and 0 on
     * the overview.
     */
    void searchChatRecordByGroup(final String keyword, final boolean isLoadMore, final long limit, final long offset) {
        Flowable.create(new FlowableOnSubscribe<List<IMMessageWithGroup>>() {
            @Override
            public void subscribe(FlowableEmitter<List<IMMessageWithGroup>> e) throws Exception {
                // IFNull(NullIF(toId, ?), fId) yields fId when toId equals the current uid and
                // toId otherwise; with toId equal to the current user, the sender becomes otherId.
                String sql = "SELECT COUNT(*),Message.* ,TeamInfo.headinfo,IFNull(TeamInfo.name,Message.fName) as name,IFNull(NullIF(toId,?),fId) as otherId" +
                        " FROM Message LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id" +
                        " WHERE ((body LIKE ? OR fName LIKE ?) AND (subType = 1 OR subType = 11) AND Message.type = 1 AND Message.msgDeliveryState<>3)" +
                        " GROUP BY sId ORDER BY timestamp DESC LIMIT ? OFFSET ? ;";
                // The first argument is the current uid consumed by the NullIF above, followed by
                // the two LIKE patterns, limit and offset.
                Cursor cursor = mMessageManager.query(sql,
                        ConnectApplication.getInstance().getLastUid(),
                        "%" + keyword + "%",
                        "%" + keyword + "%",
                        String.valueOf(limit),
                        String.valueOf(offset));
                List<IMMessageWithGroup> list = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        IMMessageWithGroup item = new IMMessageWithGroup();
                        mMessageManager.parseCursor(cursor, item);
                        // The COUNT(*) column gives how many messages in the session matched,
                        // which decides single jump versus nested page on click.
                        item.setCount(cursor.getInt(cursor.getColumnIndex("COUNT(*)")));
                        item.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
                        item.setHeadinfo(cursor.getString(cursor.getColumnIndex("headinfo")));
                        item.setOtherId(cursor.getString(cursor.getColumnIndex("otherId")));
                        String appKey = cursor.getString(cursor.getColumnIndex("app_key"));
                        if (TextUtils.isEmpty(appKey))
                            appKey = MIMClient.getAppKey();
                        // One-to-one rows show the contact's display name when the organization
                        // cache has the user.
                        if (sidManager.getType(item.getSId()) == SidType.CONTACT) {
                            OrganizationUser user = SessionBean.getInstance().getUser(item.getOtherId(), appKey);
                            if (user != null) {
                                item.setGroupName(user.getCn());
                            }
                        }
                        serialShortString(item);
                        list.add(item);
                    }
                    cursor.close();
                }
                e.onNext(list);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.single())
                .compose(this. <List<IMMessageWithGroup>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessageWithGroup>>() {
                    @Override
                    public void accept(List<IMMessageWithGroup> list) throws Exception {
                        refreshChatRecordByGroupUI(keyword, list, isLoadMore);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Fills the grouped chat slice; paging state is only touched on result pages.
     */
    void refreshChatRecordByGroupUI(String key, List<IMMessageWithGroup> list, boolean isLoadMore) {
        mLoadingHeader.setVisible(false);
        if (list == null || list.isEmpty()) {
            noMoreData = true;
            handleNoData();
        } else {
            if (isLoadMore) {
                mChatRecordSearchGroupAdapter.addData(list);
            } else {
                mChatRecordSearchGroupAdapter.setData(key, list);
            }
            // Same full-page rule as refreshChatRecordResultUI, applied to the grouped adapter's
            // count.
            if (fromResult) {
                if (mChatRecordSearchGroupAdapter.getCount() - mOffset != mLimit) {
                    noMoreData = true;
                } else {
                    mOffset += mLimit;
                }
            }
        }
        // On the overview the footer appears when the adapter reports more than GROUP_MAX_NUM
        // items.
        if (!fromResult) {
            mRecordGroupFooterAdapter.setVisible(mChatRecordSearchGroupAdapter.getItemCount() > GROUP_MAX_NUM);
        }
    }

    /**
     * Matches valid groups by name on the single background scheduler and passes them to
     * refreshGroupUI.
     */
    void searchGroup(final String key, final boolean isLoadMore, final long limit, final long offset) {
        Flowable.just(key)
                .map(new Function<String, List<TeamInfo>>() {
                    @Override
                    public List<TeamInfo> apply(String s) throws Exception {
                        List<TeamInfo> result = new ArrayList<TeamInfo>();
                        // The subquery joins each group's message timestamp so recently active
                        // groups sort first; groups with no messages get a NULL timestamp, which
                        // SQLite places last in descending order.
                        String sql = "SELECT * FROM TeamInfo" +
                                " LEFT JOIN (SELECT Message.sId,Message.timestamp FROM Message GROUP BY Message.sId ORDER BY timestamp DESC ) AS TMP ON TMP.sId = TeamInfo.team_id" +
                                " WHERE TeamInfo.name like ? AND TeamInfo.valid = 1" +
                                " ORDER BY TMP.timestamp DESC LIMIT ? OFFSET ? ";
                        Cursor cursor = mGroupChatManager.query(sql,
                                "%" + s + "%",
                                String.valueOf(limit),
                                String.valueOf(offset));
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                TeamInfo item = new TeamInfo();
                                mGroupChatManager.parseCursor(cursor, item);
                                result.add(item);
                            }
                            cursor.close();
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.single())
                .compose(this. <List<TeamInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TeamInfo>>() {
                    @Override
                    public void accept(List<TeamInfo> list) throws Exception {
                        refreshGroupUI(key, list, isLoadMore);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Fills the group slice: a first page replaces, a load-more page appends.
     */
    void refreshGroupUI(String keyword, List<TeamInfo> list, boolean isLoadMore) {
        mLoadingHeader.setVisible(false);
        if (list == null || list.isEmpty()) {
            noMoreData = true;
            handleNoData();
        } else {
            if (isLoadMore) {
                mGroupSearchAdapter.addData(list);
            } else {
                mGroupSearchAdapter.setData(keyword, list);
            }
            if (fromResult) {
                if (mGroupSearchAdapter.getCount() - mOffset != mLimit) {
                    noMoreData = true;
                } else {
                    mOffset += mLimit;
                }
            }
        }
        if (!fromResult) {
            // The group footer uses at least five items, so a full overview page of five groups
            // shows it.
            mGroupFooterAdapter.setVisible(mGroupSearchAdapter.getItemCount() >= GROUP_MAX_NUM);
        }
    }

    /**
     * Department keyword search through the DAO, off the main thread, then
     * refreshOrganizationDepartUI on the main thread.
     */
    void searchOrganizationDepart(final String keyword, final boolean isLoadMore, final long limit, final long offset) {
        Flowable.fromCallable(new Callable<List<OrganizationDepart>>() {
            @Override
            public List<OrganizationDepart> call() throws Exception {
                List<OrganizationDepart> list = OrganizationDepartDao.getInstance().queryListByKeyword(keyword, limit, offset);
                MLog.d("keyword:%s limit:%d offset:%d", keyword, limit, offset);
                return list;
            }
        })
                .subscribeOn(Schedulers.single())
                .compose(this. <List<OrganizationDepart>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<OrganizationDepart>>() {
                    @Override
                    public void accept(List<OrganizationDepart> list) throws Exception {
                        refreshOrganizationDepartUI(keyword, list, isLoadMore);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Fills the department slice: first page replaces with keyword highlighting data, load-more
     * pages append.
     */
    void refreshOrganizationDepartUI(String keyword, List<OrganizationDepart> list, boolean isLoadMore) {
        mLoadingHeader.setVisible(false);
        if (list == null || list.isEmpty()) {
            noMoreData = true;
            handleNoData();
        } else {
            if (isLoadMore)
                mOrganizationDepartSearchAdapter.addList(list);
            else
                mOrganizationDepartSearchAdapter.setList(keyword, list);
            if (fromResult) {
                if (mOrganizationDepartSearchAdapter.getCount() - mOffset != mLimit) {
                    noMoreData = true;
                } else {
                    mOffset += mLimit;
                }
            }
        }
        // On the overview the "more" footer shows only beyond GROUP_MAX_NUM items.
        if (!fromResult) {
            mDepartFooterAdapter.setVisible(mOrganizationDepartSearchAdapter.getItemCount() > GROUP_MAX_NUM);
        }
    }

    /**
     * Contact search through the organization service; the current user's uid is passed along when
     * it can be read.
     */
    void searchOrganization(final String key, final long limit, final long offset) {
        MLog.d("keyword:%s limit:%d offset:%d", key, limit, offset);
        String lastUid = null;
        // A failed uid lookup is printed and the search proceeds with a null uid.
        try {
            lastUid = MIMClient.getManager(SessionManager.class).getLastUidString();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getSearchPage(key, lastUid, limit, offset)
                .compose(this.<SearchPage>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<SearchPage>(context) {
                    @Override
                    public void onSuccess(SearchPage result) throws Exception {
                        // A limit of 5 only comes from an overview search, so it doubles as the
                        // signal to cap the contact list at five rows.
                        refreshOrganizationUI(key, result, limit == 5);

                    }

                    // On failure the loading row is hidden and the no-contact tip with its sync
                    // button is shown.
                    @Override
                    public void onFailed(Throwable t) {
                        if (mLoadingHeader != null) {
                            mLoadingHeader.setVisible(false);
                        }
                        if (mNoUserTipsFooter != null) {
                            mNoUserTipsFooter.setVisible(true);
                        }
                        MLog.e(t);
                    }
                });
    }

    /**
     * Builds the request header with the listed contact fields and asks for one page of matches at
     * the given offset.
     */
    private Observable<SearchPage> getSearchPage(String key, String lastUid, long limit, long offset) {
        return Organization.getInstance(this)
                .searchUserCursor(OrgRequestHeaderBuilder.min()
                        .withPositionName()
                        .withPositionNameEn()
                        .withTelNumber()
                        .withPinyin()
                        .withMobile()
                        .withMail()
                        .withContactExtras()
                        .withDepartmentName()
                        .withDepartmentNameEn(), key, lastUid, limit, offset);
    }

    /**
     * Applies a contact page: caps the list, records whether more pages exist, fills rows or falls
     * back to the no-data handling.
     */
    void refreshOrganizationUI(String key, SearchPage result, boolean needLimit) {
        mLoadingHeader.setVisible(false);
        // Integer.MAX_VALUE effectively removes the cap on result pages.
        mOrganizationSearchAdapter.setLimitCount(needLimit ? 5 : Integer.MAX_VALUE);
        // Paging for contacts follows the server's has-next-page flag rather than counting rows.
        noMoreData = !result.isHasNextPage();

        if (result.getTotal() > 0) {
            mNoUserTipsFooter.setVisible(false);
            // When the org_only_net resource is true, later pages are appended to the first;
            // otherwise every page replaces the list.
            if (context.getResources().getBoolean(com.branoro.wrap.R.bool.org_only_net)) {
                if (result.isFirstPage())
                    mOrganizationSearchAdapter.setList(key, result.getCursor());
                else
                    mOrganizationSearchAdapter.addCursor(key, result.getCursor());
            } else {
                mOrganizationSearchAdapter.setList(key, result.getCursor());
            }
            // On result pages the offset moves by mLimit only while another page exists.
            if (fromResult) {
                if (!noMoreData)
                    mOffset += mLimit;
            }
        } else {
            handleNoData();
        }
        if (!fromResult)
            mUserFooterAdapter.setVisible(mOrganizationSearchAdapter.getItemCount() > GROUP_MAX_NUM);
    }

    /**
     * Matches the in-memory chat messages held by ChatRecordAllFragment on the io scheduler,
     * orders sender matches first and shows them in the remote adapter.
     */
    private void searchRemoteChatRecord(final String keyword, final boolean containText, final boolean containFile) {
        Observable.just(keyword)
                .map(new Function<String, List<IMMessage>>() {
                    @Override
                    public List<IMMessage> apply(String key) throws Exception {
                        List<IMMessage> result = new ArrayList<>();
                        // Reads a shared static list; when it is null the result is empty and the
                        // no-data path runs.
                        List<IMMessage> list = ChatRecordAllFragment.messages;
                        if (list != null) {
                            // Walks the list backwards, so within each sort group messages keep
                            // reverse list order.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                IMMessage message = list.get(i);
                                if (message.getMessageType() != MessageType.MESSAGE_CHAT)
                                    continue;
                                if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_RECALL)
                                    continue;
                                if ((containText && (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT))
                                        || (containFile && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE)) {
                                    // Each later flag includes the earlier ones, so ccontain is
                                    // true for any match on sender id, sender name or body.
                                    boolean fIdContain = message.getFId().toLowerCase().contains(key);
                                    boolean fNameContain = fIdContain || message.getFName().toLowerCase().contains(key);
                                    boolean ccontain = fNameContain || message.getBody().toLowerCase().contains(key);
                                    if (fIdContain || fNameContain || ccontain) {
                                        serialShortString(message);
                                        // Tag 1 marks a sender id or name match and 0 a body-only
                                        // match; the sort below reads it.
                                        message.setTag(com.branoro.connect.R.id.sort, fIdContain || fNameContain ? 1 : 0);
                                        // Text messages are kept on any match; a file message
                                        // matched only by body is kept only when its file name
                                        // also contains the keyword.
                                        if (fNameContain || message.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_FILE ||
                                                (message.getElementFile() != null && message.getElementFile().fName.toLowerCase().contains(key)))
                                            result.add(message);
                                    }
                                }
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<List<IMMessage>, List<IMMessage>>() {
                    @Override
                    public List<IMMessage> apply(List<IMMessage> messages) throws Exception {
                        // Collections.sort is stable, so the reverse order from the loop survives
                        // inside each tag group.
                        Collections.sort(messages, new Comparator<IMMessage>() {
                            @Override
                            public int compare(IMMessage o1, IMMessage o2) {
                                // Descending by tag: sender matches (1) come before body matches
                                // (0).
                                return (int) o2.getTag(com.branoro.connect.R.id.sort) - (int) o1.getTag(com.branoro.connect.R.id.sort);
                            }
                        });
                        return messages;
                    }
                })
                .compose(this. <List<IMMessage>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> messages) throws Exception {
                        mLoadingHeader.setVisible(false);
                        // A file-only search gets the file label format; any search including text
                        // uses the chat record label.
                        if (containFile && !containText)
                            mRemoteChatRecordSearchAdapter.setTipsFormat(com.branoro.connect.R.string.chat_record_file_search_label);
                        else
                            mRemoteChatRecordSearchAdapter.setTipsFormat(com.branoro.connect.R.string.chat_record_search_label);
                        if (messages == null || messages.isEmpty()) {
                            noMoreData = true;
                            handleNoData();
                        } else {
                            mRemoteChatRecordSearchAdapter.setData(messages.size(), keyword, messages);
                            // Applies the same full-page rule as the other paged lists to the size
                            // of the single list produced here.
                            if (messages.size() - mOffset != mLimit) {
                                noMoreData = true;
                            } else {
                                mOffset += mLimit;
                            }
                        }
                    }
                });
    }

    /**
     * If a contact slice exists and is empty, the no-contact tip replaces the empty layout;
     * otherwise the empty layout shows only when the whole merged list has no items.
     */
    void handleNoData() {
        if (mOrganizationSearchAdapter != null && mOrganizationSearchAdapter.getCount() == 0) {
            mNoUserTipsFooter.setVisible(true);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * History entries, newest first, capped at 15; loaded lazily from per-user preferences as a
     * JSON string array.
     */
    List<String> mHistory = new ArrayList<>();

    /**
     * Reads stored history only when the in-memory list is empty, parsing it on the single
     * scheduler, then refreshes the history UI on the main thread.
     */
    void getSearchHistory() {
        Flowable.just(mHistory == null || mHistory.isEmpty())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            String json = PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().getLastUid()).getString("user_search_history", null);
                            if (TextUtils.isEmpty(json)) {
                                return;
                            }
                            // Replaces mHistory with the parsed list; a blank stored value returns
                            // early and keeps the current list.
                            mHistory = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                            }.getType());
                        }
                    }
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this. <Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        refreshHistoryUI();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * With no history the picker fills the screen; otherwise it shrinks to 120dp so the history
     * rows are visible.
     */
    void refreshHistoryUI() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) categoryHeader.getLayoutParams();
        if (mHistory.isEmpty()) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            categoryHeader.setLayoutParams(params);
        } else {
            params.height = ScreenUtil.dip2px(this, 120);
            categoryHeader.setLayoutParams(params);
        }
        mSearchHistoryAdapter.setHistory(mHistory);
    }

    /**
     * Records the current text before navigating from a result; an existing entry is neither
     * duplicated nor moved to the front.
     */
    void addHistory() {
        String text = searchTxt.getText().toString();
        if (!mHistory.contains(text)) {
            mHistory.add(0, text);
            // Example: with 15 entries, inserting at 0 makes 16, and removing index 15 drops the
            // oldest entry.
            if (mHistory.size() > 15) {
                mHistory.remove(15);
            }
            // The whole list is written as JSON under the per-user history key on every change.
            PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().getLastUid()).edit().putString("user_search_history", new Gson().toJson(mHistory)).apply();
        }
    }

    /**
     * Empties the in-memory list, restores the picker to full height and blanks the stored value
     * so the next load finds nothing.
     */
    void clearHistory() {
        mHistory.clear();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) categoryHeader.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        categoryHeader.setLayoutParams(params);
        PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().getLastUid()).edit().putString("user_search_history", "").apply();
    }

    /**
     * The layout supplies its own back arrow and cancel button, so the base class action bar is
     * turned off.
     */
    @Override
    public boolean hasActionbar() {
        return false;
    }

    /**
     * Starts the service-account lookup on the single scheduler once the empty Flowable completes;
     * results arrive separately as ServiceSearchResult.
     */
    void searchService(final String key) {
        Flowable.empty()
                .observeOn(Schedulers.single())
                .compose(this. <Object>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        ServiceBean.getInstance().getServiceForName(key);
                    }
                })
                .subscribe();
    }

    /**
     * Foreground flag set in onResume and cleared in onPause.
     */
    boolean isResume = false;

    /**
     * Service search results come through the event bus; they are ignored while the screen is not
     * resumed, and any exception in handling is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSearchResult result) {
        if (!isResume)
            return;
        try {
            List<ServiceInfo> data = result.getData();
            mLoadingHeader.setVisible(false);
            if (data == null || data.isEmpty()) {
                // With no service matches, the empty layout is shown only when nothing else is in
                // the merged list.
                if (mAdapter.getItemCount() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                mServiceSearchAdapter.setData(data);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Both buttons go back; only cancel sets RESULT_OK, which makes each parent search page close
     * as well through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == com.branoro.wrap.R.id.btn_cancel)
            setResult(RESULT_OK);
        onBackPressed();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Any touch dismisses the soft keyboard before the event is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        SystemUtil.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Zeroes all item animation durations and turns off change animations so updates replace rows
     * instantly.
     */
    private void closeAnim(RecyclerView r) {
        RecyclerView.ItemAnimator itemAnimator = r.getItemAnimator();
        // mAddDuration  mChangeDuration mMoveDuration mRemoveDuration 设置为0
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);

        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public class FinishActivityEvent {
    }

    /**
     * A global finish event closes this screen regardless of state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishEvent event) {
        finish();
    }

    /**
     * Fired when an organization sync ends; rerunning the current text picks up newly synced
     * contacts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideSyncLoadingEvent event) {
        handleDelay(searchTxt.getText().toString());
    }

    /**
     * A dismissed group may still be listed, so the current search is rerun.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupDismissEvent event) {
        handleDelay(searchTxt.getText().toString());
    }

    /**
     * Reruns the search only when the quitting member is the current user, comparing ids
     * case-insensitively; a missing id raises an exception that is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamQuitEvent event) {
        try {
            if (TextUtils.equals(event.getFrom().toLowerCase(), CommonApplication.getApp().getLastUid().toLowerCase()))
                handleDelay(searchTxt.getText().toString());
        } catch (Exception e) {
            MLog.e(e);
        }
    }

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

    /**
     * The lifecycle overrides here only add the tracing hooks around the base calls.
     */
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

    /**
     * Scroll listener that turns raw scroll callbacks into top, bottom and direction callbacks;
     * the screen's load-more listeners override only onScrolledToBottom.
     */
    abstract static class OnVerticalScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            boolean canScrollUp = recyclerView.canScrollVertically(-1);
            boolean canScrollDown = recyclerView.canScrollVertically(1);
            // Top takes priority: when the content fits on screen neither direction can scroll, so
            // onScrolledToTop fires and onScrolledToBottom does not.
            if (!canScrollUp)
                onScrolledToTop();
            else if (!canScrollDown)
                onScrolledToBottom();
            // dy of 0 triggers neither direction callback.
            if (dy < 0)
                onScrolledUp(dy);
            else if (dy > 0)
                onScrolledDown(dy);
        }

        public void onScrolledToTop() {
        }

        public void onScrolledToBottom() {
        }

        /**
         * The dy variants delegate to the no-argument callbacks, so a subclass can override either
         * form.
         */
        public void onScrolledUp(int dy) {
            onScrolledUp();
        }

        public void onScrolledUp() {
        }

        public void onScrolledDown(int dy) {
            onScrolledDown();
        }

        public void onScrolledDown() {
        }
    }

}
