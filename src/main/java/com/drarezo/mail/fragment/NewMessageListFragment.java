/*
 * Shows one mail search or folder as a swipeable, selectable RecyclerView list fed by a
 * CursorLoader over the email provider, with a footer row for loading more messages or running a
 * remote search. onCreate turns the LocalSearch argument into mSearch, mAccount and mFolderName;
 * onActivityCreated wires pull-to-refresh, the bottom selection bar, the adapters and the swipe
 * helper, then starts loader 0 unless the host supplies searches through SearchCallback, in which
 * case doSearch starts it when the page is shown. onCreateLoader turns the search conditions, the
 * sort settings and any pending deletion into one SQL query, and onLoadFinished swaps the
 * resulting cursor into the adapter. Deletion is deferred: pending rows are left out of the query
 * until the undo snackbar is dismissed, and only then does the controller delete them. Controller
 * callbacks reach the fragment through MessageListActivityListener and are passed on through
 * MessageListHandler, which holds the fragment only weakly.
 */
package com.drarezo.mail.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.activity.ActivityListener;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.MessageSearch;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.NewMessageList;
import com.drarezo.mail.activity.compose.MessageActions;
import com.drarezo.mail.adapter.LoadingFooterAdapter;
import com.drarezo.mail.adapter.MessageListAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SqlQueryBuilder;
import com.drarezo.mail.table.MessageTable;
import com.drarezo.mail.view.MailLinearLayoutManager;
import com.drarezo.mail.view.SelectBottomBar;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.widget.ActionSheet;
import com.branoro.commonui.widget.itemtouch.ItemTouchHelperExtension;
import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * Serves as the loader callback for loader id 0. The host activity must implement
 * ActivityCallback, because onActivityCreated casts getActivity() to it and would throw
 * ClassCastException otherwise.
 */
@NBSInstrumented
public class NewMessageListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int ACTIVITY_CHOOSE_FOLDER_MOVE = 1;

    /**
     * Key under which newInstance stores the LocalSearch parcelable that decodeArguments later
     * reads back.
     */
    private static final String ARG_SEARCH = "searchObject";
    private static final String ARG_IS_THREAD_DISPLAY = "isThreadedDisplay";
    private static final String ARG_THREADED_LIST = "threadedList";

    private static final String STATE_ACTIVE_MESSAGE = "activeMessage";
    private static final String STATE_REMOTE_SEARCH_PERFORMED = "remoteSearchPerformed";
    /**
     * Key for the layout manager's saved scroll state, written by saveListState and read by
     * restoreInstanceState.
     */
    private static final String STATE_MESSAGE_LIST = "listState";
    private static final String STATE_SELECTED_MESSAGES = "selectedMessages";

    private static final int ACTIVITY_CHOOSE_FOLDER_COPY = 2;

    /**
     * Arrays.copyOf keeps the first 19 entries of the threaded projection and pads with null if
     * the source is shorter, so column indexes 0 through 18, which the click and swipe handlers
     * read by number, exist in every loaded cursor.
     */
    private static final String[] PROJECTION = Arrays.copyOf(MessageTable.THREADED_PROJECTION, 19);

    private static final Map<Account.SortType, Comparator<Cursor>> SORT_COMPARATORS;

    static {
        // An EnumMap keyed by sort type, built once when the class loads; wrapping it as
        // unmodifiable means no caller can swap out a comparator at run time.
        Map<Account.SortType, Comparator<Cursor>> map = new EnumMap<>(Account.SortType.class);

        map.put(Account.SortType.SORT_ATTACHMENT, new MessageListFragmentComparators.AttachmentComparator());
        map.put(Account.SortType.SORT_DATE, new MessageListFragmentComparators.DateComparator());
        map.put(Account.SortType.SORT_ARRIVAL, new MessageListFragmentComparators.ArrivalComparator());
        map.put(Account.SortType.SORT_FLAGGED, new MessageListFragmentComparators.FlaggedComparator());
        map.put(Account.SortType.SORT_SUBJECT, new MessageListFragmentComparators.SubjectComparator());
        map.put(Account.SortType.SORT_SENDER, new MessageListFragmentComparators.SenderComparator());
        map.put(Account.SortType.SORT_UNREAD, new MessageListFragmentComparators.UnreadComparator());

        SORT_COMPARATORS = Collections.unmodifiableMap(map);
    }


    /**
     * Creates a page for a view pager with the search in its arguments. The visible hint starts
     * false, so the fragment does nothing visible-only until the pager marks it as shown.
     */
    public static NewMessageListFragment newInstance(@NonNull LocalSearch search) {
        NewMessageListFragment fragment = new NewMessageListFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH, search);
        fragment.setArguments(args);
        // With the hint false, neither setUserVisibleHint nor onResume calls doSearch or
        // updateFolderMailCount until the pager reports this page as visible.
        fragment.setUserVisibleHint(false);
        return fragment;
    }
    public NBSTraceUnit _nbs_trace;
    /**
     * Index handed to SearchCallback.getSearch so a host with several pages can give each page its
     * own search.
     */
    private int mViewPagerPosition;
    private LocalSearch mSearch = null;
    private MessagingController mController;
    private Account mAccount;
    private String mFolderName;
    private FolderInfoHolder mCurrentFolder;
    /**
     * Unread count shown in the title. folderStatusChanged replaces it, deleteMessages lowers it
     * and undo raises it again; updateWindowTitle clamps it at zero before showing it.
     */
    private int mUnreadMessageCount;
    private Preferences mPreferences;
    /**
     * These defaults apply only until initializeSortSettings copies the account's settings, which
     * happens before the first loader is created.
     */
    private Account.SortType mSortType = Account.SortType.SORT_DATE;
    private boolean mSortAscending = true;
    private boolean mSortDateAscending = false;
    /**
     * Created while the fragment is being constructed, so the no-argument Handler binds to the
     * Looper of the constructing thread, and every handler action runs there.
     */
    private MessageListHandler mHandler = new MessageListHandler(this);
    @BindView(R.layout.activity_setting_unlock)
    View shadow;
    @BindView(R.layout.view_chat_h5_text_right)
    PullToRefreshRecyclerView refreshLayout;
    @BindView(com.branoro.wrap.R.layout.view_common_line2)
    SelectBottomBar selectBar;
    private RecyclerView mRecyclerView;
    /**
     * Keeps the inflated root view across onCreateView calls, so views, ButterKnife bindings and
     * the RecyclerView setup survive when the fragment's view is torn down and rebuilt.
     */
    private View mCacheView;
    private LoadingFooterAdapter mFooterAdapter;
    private MergeAdapter mRecyclerAdapter;
    private MessageListAdapter mAdapter;
    /**
     * Non-null while a saved scroll state has not yet been applied; saveListState forwards it
     * as-is in that case instead of saving the live position.
     */
    private Parcelable mSavedListState;
    private final ActivityListener mListener = new MessageListActivityListener();
    private Future<?> mRemoteSearchFuture = null;
    /**
     * Set once a remote search is requested; onStop only tries to abort a remote search when this
     * is true and a future exists.
     */
    private boolean mRemoteSearchPerformed = false;
    /**
     * Remote results still waiting to be shown, keyed by folder name. loadPageDataFromRemoteResult
     * hands them to the controller one page at a time.
     */
    private Map<String, List<Message>> mExtraSearchResultsMap = null;
    private ActivityCallback mActivityCallback;
    public ItemTouchHelperExtension.Callback mCallback;
    public ItemTouchHelperExtension mItemTouchHelper;

    /**
     * True until the first onResume. onActivityCreated does its one-time RecyclerView setup and
     * loader start only while it is true.
     */
    public boolean firstLoad = true;
    /**
     * Messages removed from view but not yet deleted. While it holds references, onCreateLoader
     * leaves their uids out of the query; undo or the snackbar's dismissal clears it.
     */
    private MessageListAdapter.SelectMessageList mDeleteMessageList;
    /**
     * One-shot flag: the first updateFolderMailCount that passes its checks clears it and starts
     * either the VPN or a refresh, and later calls skip that step.
     */
    public boolean autoRefresh = true;
    /**
     * When true, pull-to-refresh finishes at once without syncing, and the automatic first refresh
     * does not ask the host to start the VPN.
     */
    public boolean isLoginVpn = false;

    /**
     * Needs mPreferences to be set already, which is why onCreate assigns it before calling this.
     * Only the first account uuid of the search is used, so a search spanning several accounts
     * lists against the first one.
     */
    private void decodeArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mSearch = args.getParcelable(ARG_SEARCH);
            String[] accountUuids = mSearch.getAccountUuids();
            mAccount = mPreferences.getAccount(accountUuids[0]);
            // allowNull false means a search with no folder falls back to the inbox name, or to
            // the flagged pseudo-folder name for a flagged search.
            mFolderName = getFolderName(false);
            if (TextUtils.isEmpty(mFolderName)) {
                mCurrentFolder = null;
            } else {
                mCurrentFolder = getFolderInfoHolder(mFolderName, mAccount);
            }
        }
    }

    /**
     * 获取需要显示的文件夹
     */
    public String getFolderName(boolean allowNull) {
        // Only the first folder of the search is used. With no folders the result depends on the
        // search type: a flagged search gives "K9Mail-FLAGGED", then allowNull true gives null,
        // and otherwise the account's inbox name. For example, a search limited to Sent and
        // Archive yields Sent.
        List<String> folderNames = mSearch.getFolderNames();
        if (folderNames.isEmpty()) { // 搜索没有文件夹
            if (mSearch.isFlaggedSearch()) {
                return "K9Mail-FLAGGED";
            } else if (allowNull) {
                return null;
            } else {
                return mAccount.getInboxFolderName();
            }
        } else {
            return folderNames.get(0);
        }
    }

    /**
     * Must be set before doSearch runs, because doSearch asks the host for the search at this
     * index.
     */
    public void setPosition(int position) {
        mViewPagerPosition = position;
    }


    /**
     * Used when the host implements SearchCallback. Pull-to-refresh is switched off first;
     * onLoadFinished switches it back on only for searches that are not manual. The loader is
     * restarted only when the search name changes, so a new search object with the same name
     * reuses the current results.
     */
    public void doSearch() {
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        // Casts the host to SearchCallback, so calling this from a host that does not implement it
        // throws ClassCastException. It also needs refreshLayout and mFooterAdapter, which exist
        // only once onActivityCreated has run.
        LocalSearch search = ((SearchCallback) getActivity()).getSearch(this.mViewPagerPosition);
        if (this.mSearch == null || !TextUtils.equals(this.mSearch.getName(), search.getName())) {
            this.mSearch = search;
            // Clears the folder state because a new search may span other folders; the unread
            // count restarts at zero until a status callback supplies one.
            this.mFolderName = null;
            this.mCurrentFolder = null;
            this.mUnreadMessageCount = 0;
            // The footer offers a remote search only when the search enables it and the
            // application package name does not contain the marker checked here; otherwise the
            // footer is hidden.
            if (mSearch.enableRemoteSearch() && !getContext().getApplicationContext().getPackageName().contains("boe.test")) {
                mFooterAdapter.showSearchRemote();
            } else {
                mFooterAdapter.setVisible(false);
            }
            // Passes the current search text to the adapter for keyword display. The search's tag
            // is read as an Integer and defaults to 0 when absent.
            if (getActivity() instanceof MessageSearch && mAdapter != null) {
                mAdapter.setKeyword(((MessageSearch) getActivity()).searchText.getText().toString(), mSearch.getTag() != null ? (Integer) mSearch.getTag() : 0);
            }
            restartLoader();
        }
    }

    public ActivityListener getActivityListener() {
        return mListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracing calls bracket the lifecycle work and do not change the fragment's behavior.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Preferences and the controller come first because decodeArguments reads mPreferences and
        // later steps use the controller.
        mPreferences = Preferences.getPreferences(getActivity());
        mController = MessagingController.getInstance(getActivity());
        // Runs before any view exists, so it can only store the saved list state for later; the
        // RecyclerView restore inside it returns early at this point.
        restoreInstanceState(savedInstanceState);
        decodeArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.drarezo.mail.fragment.NewMessageListFragment", container);
        // Inflates and binds only on the first call; later calls return the same cached view, so
        // any state held by its views stays in place.
        if (mCacheView == null) {
            mCacheView = inflater.inflate(com.drarezo.mail.R.layout.fragment_message_list, container, false);
            ButterKnife.bind(this, mCacheView);
        }
        View view = mCacheView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.drarezo.mail.fragment.NewMessageListFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pull-to-refresh wrapper owns the RecyclerView; every other method reaches the list
        // through this field.
        mRecyclerView = refreshLayout.getRefreshableView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This cast is where the ActivityCallback requirement is enforced.
        mActivityCallback = (ActivityCallback) getActivity();
        ILoadingLayout loadingLayoutProxy = refreshLayout.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(getString(com.drarezo.mail.R.string.pull_to_refresh_remote_search_from_local_search_pull));
        loadingLayoutProxy.setReleaseLabel(getString(com.drarezo.mail.R.string.pull_to_refresh_remote_search_from_local_search_release));
        // For a normal folder, pulling syncs it through the host's activity listener, or ends the
        // spinner at once when isLoginVpn is set. The flagged pseudo-folder cannot be synced that
        // way, so it runs a remote search for FLAGGED messages and reports back to this fragment's
        // own listener, whose remoteSearchFinished ends the progress.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (!TextUtils.equals(mFolderName, "K9Mail-FLAGGED")) {
                    if (!isLoginVpn)
                        mController.synchronizeMailbox(mAccount, mFolderName, mActivityCallback.getActivityListener(), null);
                    else
                        refreshLayout.onRefreshComplete();
                } else {
                    Set<Flag> requiredFlags = new HashSet<>();
                    requiredFlags.add(Flag.FLAGGED);
                    mRemoteSearchFuture = mController.searchRemoteMessages(mAccount.getUuid(), null, null, Folder.SearchCondition.TEXT, requiredFlags, null, mListener);
                }
            }
        });
        selectBar.setOnButtonClickListener(new SelectBottomBar.OnButtonClickListener() {
            @Override
            public void onClickMark() {
                // The two booleans pick which option each button offers. When bools[0] is true the
                // first button marks as read, otherwise as unread; when bools[1] is true the
                // second button flags, otherwise unflags.
                boolean[] bools = mAdapter.hasUnreadOrUnflagged();
                final String title1 = getString(bools[0] ? com.drarezo.mail.R.string.mark_as_read_action : com.drarezo.mail.R.string.mark_as_unread_action);
                final String title2 = getString(bools[1] ? com.drarezo.mail.R.string.flag_action : com.drarezo.mail.R.string.unflag_action);
                ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the first extra button (title1) and any other index is the
                        // second. The value comes from comparing the title text, so a "mark as
                        // read" title sets SEEN to true and a "mark as unread" title sets it to
                        // false.
                        if (index == 0) {
                            mController.setFlag(mAccount, mAdapter.getSelectMessageIdList(), Flag.SEEN, TextUtils.equals(title1, getString(com.drarezo.mail.R.string.mark_as_read_action)));
                        } else {
                            mController.setFlag(mAccount, mAdapter.getSelectMessageIdList(), Flag.FLAGGED, TextUtils.equals(title2, getString(com.drarezo.mail.R.string.flag_action)));
                        }
                        // Editing mode ends after either choice; cancelling the sheet leaves the
                        // mode as it was.
                        mActivityCallback.exitEditMode();
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean b) {

                    }
                };
                ActionSheet.createBuilder(getContext(), getFragmentManager()).setOtherButtonTitles(title1, title2).setCancelButtonTitle(android.R.string.cancel).setListener(listener).setCancelableOnTouchOutside(true).build().show();
            }

            @Override
            public void onClickDelete() {
                // The selection is copied into the pending-deletion field first, because
                // deleteMessages works only on mDeleteMessageList.
                mDeleteMessageList = mAdapter.getSelectMessageList();
                deleteMessages();
                mActivityCallback.exitEditMode();
            }
        });
        // Rebuilds the folder holder so its loading and more-messages state reflects the store
        // each time the view is set up again.
        if (mFolderName != null) {
            mCurrentFolder = getFolderInfoHolder(mFolderName, mAccount);
        }
        // The adapter and its listeners are created once per fragment instance and kept across
        // view rebuilds, just like the cached root view.
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter(getActivity(), null, mFolderName);
            mAdapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Cursor cursor) {
                    // Columns 17, 18 and 1 are read as account uuid, folder name and uid; these
                    // indexes must match PROJECTION's order.
                    String accountUuid = cursor.getString(17);
                    final String folderName = cursor.getString(18);
                    final String uid = cursor.getString(1);
                    MessageReference messageReference = new MessageReference(accountUuid, folderName, uid, null);
                    // Drafts open in the editor when either the search name or the message's own
                    // folder equals the drafts folder name; every other message opens in the
                    // viewer.
                    if (TextUtils.equals(mSearch.getName(), mAccount.getDraftsFolderName()) || TextUtils.equals(messageReference.getFolderName(), mAccount.getDraftsFolderName())) {
                        MessageActions.actionEditDraft(getContext(), messageReference);
                    } else {
                        MessageViewActivity.start(getContext(), messageReference);
                    }
                }
            });
            mAdapter.setOnItemLongClickListener(new MessageListAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int position, Cursor cursor) {
                    // A long press only asks the host to enter editing mode; the host is expected
                    // to call setEditMode back.
                    mActivityCallback.inEditMode();
                }
            });
            mAdapter.setOnClickCheckListener(new MessageListAdapter.OnClickCheckListener() {
                @Override
                public void onClickCheck(int selectedCount) {

                    mActivityCallback.updateSelectTitle(selectedCount);
                    // The bottom bar's buttons are usable only while at least one message is
                    // selected.
                    selectBar.setEnabled(selectedCount > 0);
                }
            });

            mAdapter.setOnOptionListener(new MessageListAdapter.OnOptionListener() {
                @Override
                public void onRead(int position, Cursor cursor, long id, boolean read) {
                    // The listener passes the current state, so the new flag is its opposite: a
                    // read message (read true) has SEEN set to false.
                    mController.setFlag(mAccount, Collections.singletonList(id), Flag.SEEN, !read);
                }

                @Override
                public void onFlag(int position, Cursor cursor, long id, boolean flag) {
                    mController.setFlag(mAccount, Collections.singletonList(id), Flag.FLAGGED, !flag);
                }

                @Override
                public void onDelete(int position, Cursor cursor, long id) {
                    // A swipe deletes one message through the same deferred path as a bulk delete.
                    // Column 8 equal to 1 counts as read, so an unread message lowers the title
                    // count by one.
                    String accountUuid = cursor.getString(17);
                    final String folderName = cursor.getString(18);
                    final String uid = cursor.getString(1);
                    boolean isRead = cursor.getInt(8) == 1;
                    MessageReference messageReference = new MessageReference(accountUuid, folderName, uid, null);
                    mDeleteMessageList = new MessageListAdapter.SelectMessageList();
                    mDeleteMessageList.messageReferences = Collections.singletonList(messageReference);
                    mDeleteMessageList.unreadCount = isRead ? 0 : 1;
                    deleteMessages();
                }
            });
        }

        if (mFooterAdapter == null) {
            mFooterAdapter = new LoadingFooterAdapter();
            // For manual or flagged searches, a tap shows the next page of stored remote results
            // if any are left, or else starts a remote search. For ordinary folders that report
            // more messages, the flagged pseudo-folder reruns the FLAGGED remote search, and a
            // real folder asks the controller to load more. In any other case the tap does
            // nothing.
            mFooterAdapter.setOnItemClickListener(new LoadingFooterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    if (mSearch == null) {
                        return;
                    }
                    if (mSearch.isManualSearch() || mSearch.isFlaggedSearch()) {
                        if (mExtraSearchResultsMap != null && !mExtraSearchResultsMap.isEmpty()) {
                            loadPageDataFromRemoteResult();
                        } else {
                            onRemoteSearchRequested();
                        }
                    } else if (mCurrentFolder != null && mCurrentFolder.moreMessages) {
                        if (TextUtils.equals(mCurrentFolder.name, "K9Mail-FLAGGED")) {
                            Set<Flag> requiredFlags = new HashSet<>();
                            requiredFlags.add(Flag.FLAGGED);
                            mRemoteSearchFuture = mController.searchRemoteMessages(mAccount.getUuid(), null, null, Folder.SearchCondition.TEXT, requiredFlags, null, mListener);
                        } else {
                            mController.loadMoreMessages(mAccount, mFolderName, null);
                        }
                    }
                }
            });
        }
        // A folder known to hold no more messages starts with the footer hidden (action 2).
        if (mCurrentFolder != null && !mCurrentFolder.moreMessages) {
            updateLoadingFooter(2);
        }
        if (mRecyclerAdapter == null) {
            // Combines the message adapter and the footer adapter into the single adapter the
            // RecyclerView receives.
            mRecyclerAdapter = new MergeAdapter(mAdapter, mFooterAdapter);
        }
        // Runs only before the first onResume. Later calls reuse the cached view, which already
        // has this adapter, divider and touch helper, and calling addItemDecoration again would
        // stack a second divider.
        if (firstLoad) {
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setLayoutManager(new MailLinearLayoutManager(getActivity()));
            closeAnim(mRecyclerView);
            // Swiping is off in editing mode and for manual searches, where row options are not
            // offered.
            mCallback = new MessageListAdapter.ItemTouchHelperCallback() {
                @Override
                public boolean isItemViewSwipeEnabled() {
                    return !mAdapter.getEditMode() && !mSearch.isManualSearch();
                }
            };
            mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The floating button shows only when scrolling has stopped and editing mode
                    // is off; any dragging or settling hides it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !mAdapter.getEditMode()) {
                        mActivityCallback.showFab();
                    } else {
                        mActivityCallback.hideFab();
                    }
                }
            });
            // Must come before initLoader, because onCreateLoader builds its ORDER BY from these
            // fields.
            initializeSortSettings();

            // For a host with several search pages, the loader starts from doSearch when the page
            // becomes visible instead.
            if (!isManualSearch()) {
                getLoaderManager().initLoader(0, null, this);
            }
        }
    }

    /**
     * Zeroing every duration and turning off change animations makes rows update in place, with no
     * cross-fade, whenever the cursor is swapped.
     */
    private void closeAnim(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);

        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Unlike mSearch.isManualSearch(), this depends only on the host implementing SearchCallback,
     * and it returns false while detached.
     */
    public boolean isManualSearch() {
        return getActivity() != null && getActivity() instanceof SearchCallback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Work runs only when the page is both visible and resumed; a page made visible before
        // resuming gets the same call from onResume instead.
        if (isVisibleToUser && isResumed()) {
            if (isManualSearch()) {
                doSearch();
            } else {
                updateFolderMailCount();
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.drarezo.mail.fragment.NewMessageListFragment");
        super.onResume();
        // Clearing this makes any later onActivityCreated skip the one-time RecyclerView setup and
        // loader start.
        firstLoad = false;
        // Clears notifications for the fragment's account, or for every account when none is known
        // yet.
        Collection<Account> accounts = (mAccount != null) ? Collections.singletonList(mAccount) : mPreferences.getAccounts();
        for (Account account : accounts) {
            mController.cancelNotificationsForAccount(account);
        }

        if (getUserVisibleHint()) {
            if (isManualSearch()) {
                doSearch();
            } else {
                updateFolderMailCount();
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.drarezo.mail.fragment.NewMessageListFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stops a running remote search when the fragment leaves the screen. cancel(true) may
        // interrupt the worker; a false result is only logged, and the steps below still run.
        if (mRemoteSearchPerformed && mRemoteSearchFuture != null) {
            try {
                Log.i("MailSDK", "Remote search in progress, attempting to abort...");
                if (!mRemoteSearchFuture.cancel(true)) {
                    Log.e("MailSDK", "Could not cancel remote search future.");
                }
                Account account = mAccount;
                Folder remoteFolder = null;
                if (mCurrentFolder != null) {
                    remoteFolder = mCurrentFolder.folder;
                }
                // Closing the remote folder and reporting a finished search with 0 results resets
                // progress and the footer through the usual listener path; this path only exists
                // when a current folder with an open remote folder is known.
                if (remoteFolder != null) {
                    remoteFolder.close();
                    mListener.remoteSearchFinished(mCurrentFolder.name, 0, account.getRemoteSearchNumResults(), null);
                }
            } catch (Exception e) {
                Log.e("MailSDK", "Could not abort remote search before going back", e);
            }
        }
        super.onStop();
    }

    private void onRemoteSearchRequested() {
        // Marks a remote search as started so onStop knows to abort it.
        String searchAccount = mAccount.getUuid();
        mRemoteSearchPerformed = true;

        String searchQuery = mSearch.getRemoteSearchArguments();
        Set<Flag>[] flags = mSearch.getRemoteSearchFlags();
        // allowNull true lets a search with no folder pass null rather than falling back to the
        // inbox.
        String searchFolder = getFolderName(true);
        // Without flags both flag slots are null. Otherwise flags[0] fills the slot that the
        // flagged refresh uses for required flags, and flags[1] the slot after it.
        if (flags == null) {
            mRemoteSearchFuture = mController.searchRemoteMessages(searchAccount, searchFolder, searchQuery, Folder.SearchCondition.TEXT, null, null, mListener);
        } else {
            mRemoteSearchFuture = mController.searchRemoteMessages(searchAccount, searchFolder, searchQuery, Folder.SearchCondition.TEXT, flags[0], flags[1], mListener);
        }
    }

    public void updateFolderMailCount() {
        // Works only for folder-based pages with a known account and folder and a search that is
        // not manual.
        if (mAccount != null && mFolderName != null && mSearch != null && !mSearch.isManualSearch()) {
            mAccount.setLastSelectedFolderName(mFolderName);
            // The count returns through the host's activity listener rather than this fragment's
            // own.
            mController.getFolderUnreadMessageCount(mAccount, mFolderName, mActivityCallback.getActivityListener());
            if (autoRefresh) {
                autoRefresh = false;
                Activity activity = AppManager.getCurrentActivity();
                // On the first call only, a NewMessageList host that has a VPN callback is asked
                // to start the VPN (skipped when already logged in), and any other host gets an
                // automatic pull refresh.
                if (activity instanceof NewMessageList && ((NewMessageList) activity).iBoeVpnCallBack != null) {
                    if (!isLoginVpn)
                        ((NewMessageList) activity).iBoeVpnCallBack.startVpn();
                } else {
                    refresh();
                }
            }
            updateWindowTitle();
        }
    }

    public void refresh() {
        // Ends any refresh in progress before starting a fresh one.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
        // setRefreshing is deferred until the calling thread's message queue goes idle, so it runs
        // after pending layout work. Returning false removes the idle handler after that one run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshLayout.setRefreshing();
                return false;
            }
        });
    }


    public void deleteMessages() {
        // Applies a deletion to the view only: the unread count drops, the restarted loader leaves
        // out the pending uids, and the snackbar offers undo. Nothing is deleted in the store
        // until the snackbar is dismissed.
        if (mDeleteMessageList != null) {
            mUnreadMessageCount -= mDeleteMessageList.unreadCount;
            updateWindowTitle();
            restartLoader();
            showRecoverSnackbar();
        }
    }

    public void showRecoverSnackbar() {
        // No snackbar appears when the page is not visible, and the controller's delete call lives
        // only inside the snackbar callback.
        if (getUserVisibleHint()) {
            Snackbar snackbar = Snackbar.make(selectBar, com.drarezo.mail.R.string.mail_has_deleted, Snackbar.LENGTH_LONG);
            snackbar.setAction(com.drarezo.mail.R.string.action_undo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Undo gives back the unread count, clears the pending list and reloads, so
                    // the hidden rows come back.
                    if (mDeleteMessageList != null) {
                        mUnreadMessageCount += mDeleteMessageList.unreadCount;
                        updateWindowTitle();
                    }
                    mDeleteMessageList = null;
                    restartLoader();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The real delete runs only on dismissal, and only when undo was not pressed.
            // Undo therefore never has to restore anything on the server.
            final MessageListAdapter.SelectMessageList deleteList = mDeleteMessageList;
            // The captured list keeps this snackbar tied to the deletion it was shown for. If a
            // second delete replaces mDeleteMessageList first, the field is cleared only when it
            // still holds this list. A snackbar pushed out by a newer one is dismissed with a
            // consecutive event, which is not DISMISS_EVENT_ACTION, so its deletion still goes
            // ahead.
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    if (deleteList != null && event != DISMISS_EVENT_ACTION) {
                        mController.deleteMessages(deleteList.messageReferences, null);
                        if (mDeleteMessageList == deleteList) {
                            mDeleteMessageList = null;
                        }
                    }
                }
            });
            snackbar.show();
        }
    }

    public void moveMessages(String destFolderName, List<MessageReference> messages) {
        // An empty destination or an empty message list leaves everything unchanged.
        if (TextUtils.isEmpty(destFolderName) || messages == null || messages.isEmpty()) {
            return;
        }
        try {
            // Records the destination as the last chosen target on the source folder of the first
            // message. A failure here is only logged, and the move still goes ahead.
            MessageReference ref = messages.get(0);
            Account account = mPreferences.getAccount(ref.getAccountUuid());
            LocalFolder folder = getFolder(ref.getFolderName(), account);
            folder.setLastSelectedFolderName(destFolderName);

        } catch (MessagingException e) {
            Log.e("MailSDK", "Error getting folder for setLastSelectedFolderName()", e);
        }

        move(messages, destFolderName);
    }

    private void copy(List<MessageReference> messages, String destFolderName) {
        copyOrMove(messages, destFolderName, FolderOperation.COPY);
    }

    private void move(List<MessageReference> messages, String destFolderName) {
        copyOrMove(messages, destFolderName, FolderOperation.MOVE);
    }

    /**
     * Checks every message first: a single message that cannot be moved or copied aborts the whole
     * operation with a toast, before any controller call. Messages already in the destination are
     * skipped, and the rest are grouped by source folder, giving one controller call per folder.
     * For example, two Inbox messages and one Sent message moved to Archive give two calls.
     */
    private void copyOrMove(List<MessageReference> messages, String destFolder, FolderOperation operation) {
        Map<String, List<MessageReference>> folderMap = new HashMap<>();

        for (MessageReference message : messages) {
            if (operation == FolderOperation.MOVE && !mController.isMoveCapable(message)) {
                Toast toast = Toast.makeText(getActivity(), com.drarezo.mail.R.string.move_copy_cannot_copy_unsynced_message, Toast.LENGTH_LONG);
                toast.show();
                return;
            } else if (operation == FolderOperation.COPY && !mController.isCopyCapable(message)) {
                Toast toast = Toast.makeText(getActivity(), com.drarezo.mail.R.string.move_copy_cannot_copy_unsynced_message, Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            String folderName = message.getFolderName();
            if (folderName.equals(destFolder)) {
                continue;
            }

            List<MessageReference> outMessages = folderMap.get(folderName);
            if (outMessages == null) {
                outMessages = new ArrayList<>();
                folderMap.put(folderName, outMessages);
            }

            outMessages.add(message);
        }

        Set<Map.Entry<String, List<MessageReference>>> folderSet = folderMap.entrySet();

        for (Map.Entry<String, List<MessageReference>> entry : folderSet) {
            String folderName = entry.getKey();
            List<MessageReference> outMessages = entry.getValue();
            // We currently only support to move messages from a single
            // account, so we can just use the account of the first message.
            Account account = mPreferences.getAccount(outMessages.get(0).getAccountUuid());

            if (operation == FolderOperation.MOVE) {
                mController.moveMessages(account, folderName, outMessages, destFolder);
            } else {
                mController.copyMessages(account, folderName, outMessages, destFolder);
            }
        }
    }

    private enum FolderOperation {COPY, MOVE}

    /**
     * A MessagingException is rethrown unchecked, so a folder that cannot be opened crashes the
     * caller instead of being reported.
     */
    private FolderInfoHolder getFolderInfoHolder(String folderName, Account account) {
        try {
            LocalFolder localFolder = getFolder(folderName, account);
            return new FolderInfoHolder(getActivity(), localFolder, account);
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The folder is opened before it is returned, so callers get a folder that is ready to use.
     */
    private LocalFolder getFolder(String folderName, Account account) throws MessagingException {
        LocalFolder folder = account.getLocalStore().getFolder(folderName);
        folder.open(1);
        return folder;
    }

    /**
     * Action 1 shows the loading row, 2 hides the footer, and any other value, such as 0, shows
     * the load-more row.
     */
    public void updateLoadingFooter(int action) {
        if (action == 1) {
            mFooterAdapter.showLoading();
        } else if (action == 2) {
            mFooterAdapter.setVisible(false);
        } else {
            mFooterAdapter.showLoadMore();
        }
    }

    private void updateWindowTitle() {
        // The title is updated only for a visible, resumed, folder-based page. The count is
        // clamped, so a value of -1 left after a deletion shows as 0.
        if (getUserVisibleHint() && isResumed() && !isManualSearch()) {
            String displayName = FolderInfoHolder.getDisplayName(getActivity(), mAccount, mSearch.getName());
            mActivityCallback.updateUnreadCount(displayName, Math.max(0, mUnreadMessageCount));
        }
    }


    private void restartLoader() {
        // Restarting throws away the current loader and calls onCreateLoader again, which is how
        // new searches, pending deletions and undo reach the query.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving happens after super so the list position is added to the same bundle the
        // framework fills.
        saveListState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Progress is turned on whenever a query is built.
        mActivityCallback.enableActionBarProgress(true);
        String accountUuid = mAccount.getUuid();
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages");
        String[] projection = PROJECTION;
        StringBuilder query = new StringBuilder();
        List<String> queryArgs = new ArrayList<>();
        // Pending uids are added as placeholders bound through queryArgs. With uids a and b the
        // selection begins "(uid NOT IN (?,?))  AND (" and ends with the search's where clause and
        // ")", and the arguments start with a, b before the search's own arguments.
        boolean excludeDeletedMessages = mDeleteMessageList != null && mDeleteMessageList.messageReferences != null && mDeleteMessageList.messageReferences.size() > 0;
        if (excludeDeletedMessages) {
            List<MessageReference> messageReferences = mDeleteMessageList.messageReferences;
            query.append("(uid NOT IN (");
            for (int i = 0, len = messageReferences.size(); i < len; i++) {
                queryArgs.add(messageReferences.get(i).getUid());
                query.append("?");
                if (i < len - 1) {
                    query.append(",");
                }
            }
            query.append("))  AND (");
        }
        // The search's where clause is appended after the exclusion, so its argument order follows
        // the pending uids.
        SqlQueryBuilder.buildWhereClause(mAccount, mSearch.getConditions(), query, queryArgs);
        if (excludeDeletedMessages) {
            query.append(')');
        }
        String selection = query.toString();
        String[] selectionArgs = queryArgs.toArray(new String[queryArgs.size()]);
        // The sort order is built fresh on each load from the sort fields.
        String sortOrder = buildSortOrder();
        return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null result is ignored, so the adapter keeps showing the previous cursor.
        // Title and pull mode are not updated either in that case.
        if (data == null) {
            return;
        }

        // Pull-to-refresh is set again on every load, because doSearch turns it off; only searches
        // that are not manual turn it back on.
        setPullToRefreshEnabled(isPullToRefreshAllowed());

        updateWindowTitle();
        // The title is updated before the cursor is swapped.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so it no longer uses data the loader is about to release.
        mAdapter.swapCursor(null);
    }

    /**
     * PULL_FROM_START allows only a pull-down refresh; DISABLED turns pulling off completely.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        refreshLayout.setMode(enabled ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    private boolean isPullToRefreshAllowed() {
        return mSearch != null && !mSearch.isManualSearch();
    }

    private void saveListState(Bundle savedInstanceState) {
        if (mSavedListState != null) {
            // If the saved list state is non-null it means we haven't restored it
            // yet so just pass along that saved state.
            savedInstanceState.putParcelable(STATE_MESSAGE_LIST, mSavedListState);
            return;
        }
        // Before the view exists there is no layout manager, so nothing is saved.
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
            return;
        }
        Parcelable listState = mRecyclerView.getLayoutManager().onSaveInstanceState();
        savedInstanceState.putParcelable(STATE_MESSAGE_LIST, listState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mSavedListState = savedInstanceState.getParcelable(STATE_MESSAGE_LIST);
        if (mSavedListState != null) {
            // From onCreate the list does not exist yet, so the state waits in mSavedListState
            // until restoreListPosition sends it to the handler.
            if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
                return;
            }
            mRecyclerView.getLayoutManager().onRestoreInstanceState(mSavedListState);
        }
        savedInstanceState.getString(STATE_ACTIVE_MESSAGE);
    }

    /**
     * Each callback does nothing unless this page is visible, and the view work runs on the
     * handler's thread whichever thread the callback arrives on.
     */
    private class MessageListActivityListener extends ActivityListener {
        @Override
        public void remoteSearchFailed(String folder, final String err) {
            if (!getUserVisibleHint()) {
                return;
            }
            // The activity is fetched again inside the posted runnable, because the fragment may
            // have detached before it runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Toast.makeText(activity, com.drarezo.mail.R.string.remote_search_error, Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        @Override
        public void remoteSearchStarted(String folder) {
            if (getUserVisibleHint()) {
                // Starts progress and switches the footer to its loading row.
                mHandler.progress(true);
                mHandler.updateFooter(1);
            }
        }

        @Override
        public void enableProgressIndicator(boolean enable) {
            if (getUserVisibleHint()) {
                mHandler.progress(enable);
            }
        }


        @Override
        public void remoteSearchFinished(String folder, int numResults, int maxResults, Map<String, List<Message>> extraResults) {
            if (getUserVisibleHint()) {
                mHandler.progress(false);
                mHandler.remoteSearchFinished();
                // This field is assigned on the callback's thread, not through the handler.
                mExtraSearchResultsMap = extraResults;
                if (extraResults != null && extraResults.size() > 0) {
                    mHandler.updateFooter(0);
                } else {
                    mHandler.updateFooter(2);
                }
            }
        }

        @Override
        public void remoteSearchServerQueryComplete(String folderName, int numResults, int maxResults) {
            if (getUserVisibleHint()) {
                // Progress stays on after the server query because the results still have to be
                // loaded locally.
                mHandler.progress(true);
            }
        }

        @Override
        public void informUserOfStatus() {
            if (getUserVisibleHint()) {
                mHandler.refreshTitle();
            }
        }

        @Override
        public void synchronizeMailboxStarted(Account account, String folder) {
            if (getUserVisibleHint()) {
                // Progress and the footer react only to folders this search covers, while the base
                // class is told about every sync while the page is visible.
                if (updateForMe(account, folder)) {
                    mHandler.progress(true);
                    mHandler.folderLoading(folder, true);
                }
                super.synchronizeMailboxStarted(account, folder);
            }
        }

        @Override
        public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {

            if (getUserVisibleHint()) {
                if (updateForMe(account, folder)) {
                    mHandler.progress(false);
                    mHandler.folderLoading(folder, false);
                }
                super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            }
        }

        @Override
        public void synchronizeMailboxFailed(Account account, String folder, String message) {
            if (getUserVisibleHint()) {
                if (updateForMe(account, folder)) {
                    mHandler.progress(false);
                    mHandler.folderLoading(folder, false);
                }
                super.synchronizeMailboxFailed(account, folder, message);
            }
        }

        @Override
        public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
            if (getUserVisibleHint()) {
                // The count is taken only for this account, and only for the current folder or any
                // folder during a flagged search, and the title is refreshed only when the value
                // actually changed. mAccount must be non-null here because equals is called on it.
                if (mAccount.equals(account) && ((mFolderName != null && mFolderName.equals(folderName)) || mSearch.isFlaggedSearch()) && mUnreadMessageCount != unreadMessageCount) {
                    mUnreadMessageCount = unreadMessageCount;
                    mHandler.refreshTitle();
                }

                super.folderStatusChanged(account, folderName, unreadMessageCount);
            }
        }

        /**
         * A search without folders covers every folder, so any non-null folder matches; otherwise
         * the folder must be in the search's list. The account is only checked for null, not
         * compared.
         */
        private boolean updateForMe(Account account, String folder) {
            if (account == null || folder == null) {
                return false;
            }

            List<String> folderNames = mSearch.getFolderNames();
            if (folderNames.isEmpty() || folderNames.contains(folder)) {
                return true;
            }

            return false;
        }
    }

    private void initializeSortSettings() {
        // The date direction is read on its own because buildSortOrder uses date as the secondary
        // key for the other sort types.
        mSortType = mAccount.getSortType();
        mSortAscending = mAccount.isSortAscending(mSortType);
        mSortDateAscending = mAccount.isSortAscending(Account.SortType.SORT_DATE);
    }

    /**
     * For example, subject ascending with date descending gives "subject COLLATE NOCASE ASC, date
     * DESC, id DESC", while date descending gives "date DESC, id DESC". The attachment and flagged
     * expressions are 0 for messages with attachments or flags, so ascending order lists those
     * first.
     */
    private String buildSortOrder() {
        String sortColumn;
        switch (mSortType) {
            case SORT_ARRIVAL:
                sortColumn = "internal_date";
                break;
            case SORT_ATTACHMENT:
                sortColumn = "(attachment_count < 1)";
                break;
            case SORT_FLAGGED:
                sortColumn = "(flagged != 1)";
                break;
            case SORT_SUBJECT:
                sortColumn = "subject COLLATE NOCASE";
                break;
            case SORT_SENDER:
                sortColumn = "sender_list";
                break;
            case SORT_UNREAD:
                sortColumn = "read";
                break;
            default:
                sortColumn = "date";
        }

        String sortDirection = mSortAscending ? " ASC" : " DESC";

        String secondarySort;
        if (mSortType == Account.SortType.SORT_DATE || mSortType == Account.SortType.SORT_ARRIVAL) {
            secondarySort = "";
        } else {
            secondarySort = "date" + (mSortDateAscending ? " ASC, " : " DESC, ");
        }

        // Ending with id DESC breaks ties, so rows with equal sort keys always come back in the
        // same order.
        return sortColumn + sortDirection + ", " + secondarySort + "id DESC";
    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            // Bottom padding equal to the action bar height keeps the last rows above the
            // selection bar while editing.
            mRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.drarezo.mail.R.dimen.actionbar_height));
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
        // Editing disables pulling and the footer, and the bar starts disabled until the check
        // listener reports at least one selection.
        setPullToRefreshEnabled(!editMode);
        mAdapter.setEditMode(editMode);
        mFooterAdapter.setVisible(!editMode);
        selectBar.setEnabled(false);
        selectBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        shadow.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }


    public void selectAll(boolean isSelectedAll) {
        mAdapter.selectAll(isSelectedAll);
    }

    public boolean getEditMode() {
        return mAdapter.getEditMode();
    }

    private void progress(boolean progress) {
        mActivityCallback.enableActionBarProgress(progress);
        // Only turning progress off ends the pull-to-refresh animation; turning it on leaves the
        // pull state alone.
        if (refreshLayout != null && !progress) {
            refreshLayout.onRefreshComplete();
        }
    }

    private void folderLoading(String folder, boolean loading) {
        // The loading flag is set only when the event is for the current folder, but the
        // more-messages state and the footer are updated for any folder.
        if (mCurrentFolder != null && mCurrentFolder.name.equals(folder)) {
            mCurrentFolder.loading = loading;
        }
        updateMoreMessagesOfCurrentFolder();
        // 1: loading, 0: load more, 2: hide footer
        int result = loading
                ? 1
                : (null != mCurrentFolder && mCurrentFolder.moreMessages) ? 0
                : 2;
        // For example, a finished load in a folder that still has more messages gives 0 and shows
        // the load-more row.
        updateLoadingFooter(result);
    }

    /**
     * When mFolderName is non-empty this dereferences mCurrentFolder, so the two must be set
     * together, as decodeArguments does.
     */
    private void updateMoreMessagesOfCurrentFolder() {
        if (!TextUtils.isEmpty(mFolderName)) {
            try {
                LocalFolder folder = getFolder(mFolderName, mAccount);
                mCurrentFolder.setMoreMessagesFromFolder(folder);
            } catch (MessagingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A host implementing this puts every page into manual-search mode, with loading driven by
     * doSearch.
     */
    public interface SearchCallback {
        LocalSearch getSearch(int index);
    }

    /**
     * Required of the host; the fragment routes progress, titles, editing mode and the floating
     * button through it.
     */
    public interface ActivityCallback {
        void enableActionBarProgress(boolean progress);

        ActivityListener getActivityListener();

        void updateUnreadCount(String title, int count);

        void updateSelectTitle(int selectedCount);

        void exitEditMode();

        void inEditMode();

        void showFab();

        void hideFab();
    }

    public void markAllAsRead() {
        // Marks every message in the current folder as read.
        mController.markAllMessagesRead(mAccount, mFolderName);
    }

    /**
     * Needs a non-empty map, which the footer click checks. It takes the first entry in iteration
     * order and loads at most one page of it; with a page size of 25, an entry of 60 messages
     * loads 25 and keeps 35, then 25 with 10 kept, then the last 10, after which the entry is
     * removed.
     */
    private void loadPageDataFromRemoteResult() {
        int remoteSearchNumResults = mAccount.getRemoteSearchNumResults();

        Iterator<Map.Entry<String, List<Message>>> iterator = mExtraSearchResultsMap.entrySet().iterator();
        Map.Entry<String, List<Message>> entry = iterator.next();
        String folderName = entry.getKey();
        List<Message> messageList = entry.getValue();

        if (messageList.size() > remoteSearchNumResults) {
            messageList = messageList.subList(0, remoteSearchNumResults);
            // The remainder is a subList view over the stored list, so later pages keep slicing
            // that same backing list.
            entry.setValue(entry.getValue().subList(remoteSearchNumResults, entry.getValue().size()));
        } else {
            iterator.remove();
        }

        mController.loadSearchResults(mAccount, folderName, messageList, mListener);
    }

    /**
     * A weak reference lets a queued message outlive the fragment without keeping a destroyed
     * fragment in memory; each action first checks that the fragment is still there.
     */
    private static class MessageListHandler extends Handler {
        private static final int ACTION_FOLDER_LOADING = 1;
        private static final int ACTION_REFRESH_TITLE = 2;
        private static final int ACTION_PROGRESS = 3;
        private static final int ACTION_REMOTE_SEARCH_FINISHED = 4;
        private static final int ACTION_GO_BACK = 5;
        private static final int ACTION_RESTORE_LIST_POSITION = 6;
        private static final int ACTION_OPEN_MESSAGE = 7;

        private WeakReference<NewMessageListFragment> mFragment;

        public MessageListHandler(NewMessageListFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        public void folderLoading(String folder, boolean loading) {
            // The boolean goes in arg1 as 1 or 0 and the folder name in obj; handleMessage reads
            // them back the same way.
            android.os.Message msg = android.os.Message.obtain(this, ACTION_FOLDER_LOADING, loading ? 1 : 0, 0, folder);
            sendMessage(msg);
        }

        public void refreshTitle() {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_REFRESH_TITLE);
            sendMessage(msg);
        }


        public void progress(boolean progress) {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_PROGRESS, progress ? 1 : 0, 0);
            sendMessage(msg);
        }

        public void remoteSearchFinished() {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_REMOTE_SEARCH_FINISHED);
            sendMessage(msg);
        }

        public void updateFooter(final int status) {
            // Posted as a runnable rather than a message, it shares the same queue, so footer
            // updates run in order with the other actions.
            this.post(new Runnable() {
                @Override
                public void run() {
                    NewMessageListFragment fragment = mFragment.get();
                    if (fragment != null) {
                        fragment.updateLoadingFooter(status);
                    }
                }
            });

        }

        public void goBack() {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_GO_BACK);
            sendMessage(msg);
        }

        public void restoreListPosition() {
            NewMessageListFragment fragment = mFragment.get();
            if (fragment != null) {
                // The saved state moves into the message and the field is cleared, so
                // saveListState saves the live position from then on.
                android.os.Message msg = android.os.Message.obtain(this, ACTION_RESTORE_LIST_POSITION, fragment.mSavedListState);
                fragment.mSavedListState = null;
                sendMessage(msg);
            }
        }

        public void openMessage(MessageReference messageReference) {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_OPEN_MESSAGE, messageReference);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // A finished remote search is dropped even before the activity check; every other
            // action needs the fragment to still have an activity.
            NewMessageListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == ACTION_REMOTE_SEARCH_FINISHED) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case ACTION_FOLDER_LOADING: {
                    String folder = (String) msg.obj;
                    boolean loading = msg.arg1 == 1;
                    fragment.folderLoading(folder, loading);
                    break;
                }
                case ACTION_REFRESH_TITLE: {
                    fragment.updateWindowTitle();
                    break;
                }
                case ACTION_PROGRESS: {
                    boolean progress = msg.arg1 == 1;
                    fragment.progress(progress);
                    break;
                }
                case ACTION_RESTORE_LIST_POSITION: {
                    Parcelable listState = (Parcelable) msg.obj;
                    fragment.mRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
                    break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.drarezo.mail.fragment.NewMessageListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.drarezo.mail.fragment.NewMessageListFragment");
    }
}
