/*
 * Shows one mail account's messages as a locked pager with one list fragment per folder, and lets
 * the user switch folders from a dropdown under the title or from a row of folder options. The
 * activity decodes a marshalled LocalSearch and uses the default account. It chooses one of two
 * adapter families, depending on whether the account's store URI starts with "exchange". A single
 * controller listener, registered in onResume and removed in onPause, rebuilds the folder pages
 * when the folder list arrives and forwards sync and search callbacks to the page on screen. Edit
 * mode, select-all, the unread title, event-bus events and activity results are all routed through
 * that current fragment.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.activity.compose.MessageActions;
import com.drarezo.mail.adapter.MessageDropdownAdapter;
import com.drarezo.mail.adapter.MessageDropdownNewAdapter;
import com.drarezo.mail.adapter.MessagePagerAdapter;
import com.drarezo.mail.adapter.MessagePagerNewAdapter;
import com.drarezo.mail.callback.IBoeVpnCallBack;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.event.BoeVpnCallBackEvent;
import com.drarezo.mail.event.MoreMailEvent;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.helper.ParcelableUtil;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.view.MailDropDownView;
import com.drarezo.mail.view.MailDropdownMenu;
import com.drarezo.mail.view.MailDropdownNewMenu;
import com.drarezo.mail.view.OptionLayout;
import com.branoro.commonui.widget.HackyViewPager;
import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the folder pages and acts as callback target for the list fragments (edit mode, fab,
 * unread count) and for the folder option view's item clicks.
 */
@NBSInstrumented
public class NewMessageList extends MailBaseActivity implements NewMessageListFragment.ActivityCallback, MailDropDownView.OnItemClickListener {
    /**
     * Intent extra key holding the LocalSearch as a marshalled byte array, written by intent() and
     * read back in decodeExtras().
     */
    private static final String EXTRA_SEARCH = "search";
    @BindView(com.branoro.wrap.R.layout.view_service_chat_mult_footer_item)
    Toolbar toolbar;
    @BindView(R.layout.activity_pdf_display)
    AppBarLayout appbar;
    @BindView(com.drarezo.mail.R.layout.wizard_next)
    HackyViewPager viewpager;
    @BindView(R.layout.activity_chat_record_search)
    TextView actionCancel;
    @BindView(R.layout.activity_group_call)
    TextView actionSelectAll;
    @BindView(com.branoro.wrap.R.layout.view_common_line_vertical)
    TextView selectTitle;
    @BindView(com.branoro.wrap.R.layout.view_common_line2)
    View selectBar;
    @BindView(com.drarezo.pay.R.layout.image_button)
    FloatingActionButton fab;
    /**
     * Both dropdown menus are built lazily on the first title click and then reused. Only the one
     * that matches the account's store type is ever created.
     */
    MailDropdownMenu mMailDropdownMenu;
    MailDropdownNewMenu mailDropdownNewMenu;
    /**
     * Only one adapter pair is used for an account: the "New" dropdown and pager adapters when
     * isExChangeMail() is true, the other pair otherwise. The unused pair stays null.
     */
    private MessageDropdownAdapter mMessageDropdownAdapter;
    private MessagePagerAdapter mMessagePagerAdapter;
    private MessageDropdownNewAdapter mMessageDropdownNewAdapter;
    private MessagePagerNewAdapter mMessagePagerNewAdapter;
    TextView title;
    private Account mAccount;
    private LocalSearch mSearch; // 搜索条件
    private String mFolderName;  // 当前文件夹名
    /**
     * Pager index of the folder picked in the exchange dropdown or via MoreMailEvent. It is passed
     * to the new dropdown menu's show(). It starts at 0 and is not updated on the non-exchange
     * path.
     */
    private int choiceItem;
    /**
     * 将控制器回调转发给当前的Fragment，并刷新文件夹分页
     */
    private ActivityListener mActivityListener = new ActivityListener() {
        // Each override calls super first so the base listener still does its own handling. It
        // then passes the same arguments to the current fragment's listener, skipping that when no
        // fragment is attached yet.
        @Override
        public void enableProgressIndicator(boolean enable) {
            super.enableProgressIndicator(enable);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().enableProgressIndicator(enable);
            }
        }

        @Override
        public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
            super.folderStatusChanged(account, folderName, unreadMessageCount);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().folderStatusChanged(account, folderName, unreadMessageCount);
            }
        }

        @Override
        public void informUserOfStatus() {
            super.informUserOfStatus();
            // The pager refresh is queued on the main thread, while the forward to the fragment
            // below runs at once on the calling thread. The fragment may therefore hear about the
            // status before the pages are refreshed.
            runOnUiThread(new Action() {
                @Override
                public void run() throws Exception {
                    if (isExChangeMail()) {
                        mMessagePagerNewAdapter.notifyDataSetChanged();
                    } else {
                        mMessagePagerAdapter.notifyDataSetChanged();
                    }
                }
            });
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().informUserOfStatus();
            }
        }

        @Override
        public void listFoldersStarted(Account account) {
            super.listFoldersStarted(account);
        }

        @Override
        public void listFolders(Account account, List<LocalFolder> folders) {
            super.listFolders(account, folders);
            // Folder lists for any other account are ignored. The page set reflects only the
            // account this screen was opened for.
            if (account.equals(mAccount)) {
                final List<FolderInfoHolder> otherFolders = new ArrayList<>();
                final List<FolderInfoHolder> topFolders = new ArrayList<>(6);
                Account.FolderMode displayMode = account.getFolderDisplayMode();
                // Looks up the flagged virtual folder in the local store and, if it does not exist
                // there, adds it to the caller's list so it gets a page. This mutates the list
                // passed in by the controller.
                try {
                    //ensure Flagged in the Virtual Folders
                    LocalFolder folder = account.getLocalStore().getFolder("K9Mail-FLAGGED");
                    if (!folder.exists()) {
                        // Inserts at position 1, right after the first folder. With an empty list,
                        // add(1, …) throws IndexOutOfBoundsException, which the catch below only
                        // prints, so no flagged page is added.
                        folders.add(1, folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (LocalFolder folder : folders) {
                    Folder.FolderClass folderClass = folder.getDisplayClass();

                    // Skips folders hidden by the account's display mode. For example, with
                    // FIRST_CLASS a SECOND_CLASS folder is skipped. With FIRST_AND_SECOND_CLASS
                    // only classes other than first and second are skipped. With NOT_SECOND_CLASS
                    // only SECOND_CLASS is skipped. Any other mode keeps every folder.
                    if ((displayMode == Account.FolderMode.FIRST_CLASS &&
                            folderClass != Folder.FolderClass.FIRST_CLASS)
                            ||
                            ((displayMode == Account.FolderMode.FIRST_AND_SECOND_CLASS &&
                                    folderClass != Folder.FolderClass.FIRST_CLASS &&
                                    folderClass != Folder.FolderClass.SECOND_CLASS))
                            ||
                            (displayMode == Account.FolderMode.NOT_SECOND_CLASS &&
                                    folderClass == Folder.FolderClass.SECOND_CLASS)) {
                        continue;
                    }
                    // Looks for an existing holder for this folder name in the active pager
                    // adapter. An index of -1 or below means the adapter has no page for it yet.
                    FolderInfoHolder holder = null;
                    if (isExChangeMail()) {
                        int index = mMessagePagerNewAdapter.getFolderIndex(folder.getName());
                        if (index >= 0) {
                            holder = mMessagePagerNewAdapter.getFolderInfoHolder(index);
                        }
                    } else {
                        int index = mMessagePagerAdapter.getFolderIndex(folder.getName());
                        if (index >= 0) {
                            holder = mMessagePagerAdapter.getFolderInfoHolder(index);
                        }
                    }
                    // A found holder is repopulated in place rather than replaced, so objects the
                    // adapter already holds keep their identity. Otherwise a new holder is built,
                    // with -1 passed as its last argument in both cases.
                    if (holder == null) {
                        holder = new FolderInfoHolder(context, folder, mAccount, -1);
                    } else {
                        holder.populate(context, folder, mAccount, -1);
                    }
                    // Top-group folders get a page only if their name is the inbox, the flagged
                    // virtual folder, drafts, sent, trash or spam. A top-group folder with any
                    // other name is not added to either list. Folders outside the top group always
                    // go to otherFolders.
                    if (folder.isInTopGroup()) {
                        if (TextUtils.equals(folder.getName(), mAccount.getInboxFolderName()) ||
                                TextUtils.equals(folder.getName(), "K9Mail-FLAGGED") ||
                                TextUtils.equals(folder.getName(), mAccount.getDraftsFolderName()) ||
                                TextUtils.equals(folder.getName(), mAccount.getSentFolderName()) ||
                                TextUtils.equals(folder.getName(), mAccount.getTrashFolderName()) ||
                                TextUtils.equals(folder.getName(), mAccount.getSpamFolderName())) {
                            topFolders.add(holder);
                        }
                    } else {
                        otherFolders.add(holder);
                    }
                }
                // Each group is sorted by FolderInfoHolder's natural order on its own before the
                // two are joined. The six special folders therefore stay ahead of the rest
                // whatever their sort keys.
                Collections.sort(otherFolders);
                Collections.sort(topFolders);
                topFolders.addAll(otherFolders);
                // The lists are final because the action captures them. replaceAll runs on the
                // main thread since it changes what the pager shows.
                runOnUiThread(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isExChangeMail()) {
                            mMessagePagerNewAdapter.replaceAll(topFolders);
                        } else {
                            mMessagePagerAdapter.replaceAll(topFolders);
                        }
                    }
                });
            }
        }

        @Override
        public void listFoldersFailed(Account account, String message) {
            super.listFoldersFailed(account, message);
        }

        @Override
        public void listFoldersFinished(Account account) {
            super.listFoldersFinished(account);
            // Hands this listener back to the controller's refreshListener once listing is done.
            // The pager is then told to redraw on the main thread.
            MessagingController.getInstance(getApplication()).refreshListener(this);
            runOnUiThread(new Action() {
                @Override
                public void run() throws Exception {
                    if (isExChangeMail()) {
                        mMessagePagerNewAdapter.notifyDataSetChanged();
                    } else {
                        mMessagePagerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // The remaining callbacks all follow the same pattern: call super, then forward the
        // identical arguments to the current fragment when one exists.
        @Override
        public void remoteSearchStarted(String folder) {
            super.remoteSearchStarted(folder);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().remoteSearchStarted(folder);
            }
        }

        @Override
        public void remoteSearchFailed(String folder, String err) {
            super.remoteSearchFailed(folder, err);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().remoteSearchFailed(folder, err);
            }
        }

        @Override
        public void remoteSearchFinished(String folder, int numResults, int maxResults, Map<String, List<Message>> extraResults) {
            super.remoteSearchFinished(folder, numResults, maxResults, extraResults);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().remoteSearchFinished(folder, numResults, maxResults, extraResults);
            }
        }

        @Override
        public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
            super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            }
        }

        @Override
        public void synchronizeMailboxStarted(Account account, String folder) {
            super.synchronizeMailboxStarted(account, folder);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxStarted(account, folder);
            }
        }

        @Override
        public void synchronizeMailboxProgress(Account account, String folder, int completed, int total) {
            super.synchronizeMailboxProgress(account, folder, completed, total);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxProgress(account, folder, completed, total);
            }
        }

        @Override
        public void synchronizeMailboxFailed(Account account, String folder, String message) {
            super.synchronizeMailboxFailed(account, folder, message);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxFailed(account, folder, message);
            }
        }
    };

    /**
     * Overloads the platform runOnUiThread with an Rx Action. An empty Observable completes
     * immediately, and observeOn moves that completion to the Android main thread. doOnComplete
     * therefore runs the action there, queued rather than inline, even when the caller is already
     * on the main thread.
     */
    public void runOnUiThread(Action action) {
        Observable
                .empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(action).subscribe();
    }

    /**
     * Delegates to whichever pager adapter is active. The result can be null; the listener
     * callbacks and onBackPressed check for that before using it.
     */
    public NewMessageListFragment getCurrentFragment() {
        if (isExChangeMail()) {
            return mMessagePagerNewAdapter.getCurrentFragment();
        } else {
            return mMessagePagerAdapter.getCurrentFragment();
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        return com.drarezo.mail.R.layout.layout_message_list_bar;
    }

    /**
     * Starts this screen for the given search. When messageUid is non-null, the screen also opens
     * that message once it is created (see gotoMailMessage).
     */
    public static void start(Context context, LocalSearch search, String messageUid) {
        context.startActivity(intent(context, search, messageUid));
    }

    public static void start(Context context, LocalSearch search) {
        context.startActivity(intent(context, search, null));
    }

    /**
     * Stores the uid extra only when one is given, so onCreate's getString("uid") yields null
     * otherwise. The search is marshalled with ParcelableUtil and must be unmarshalled with
     * LocalSearch.CREATOR.
     */
    public static Intent intent(Context context, LocalSearch search, String messageUid) {
        Intent intent = new Intent(context, NewMessageList.class);
        if (null != messageUid) {
            intent.putExtra("uid", messageUid);
        }
        intent.putExtra(EXTRA_SEARCH, ParcelableUtil.marshall(search));
        return intent;
    }

    public static Intent intent(Context context, LocalSearch search) {
        return intent(context, search, null);
    }

    /**
     * The title click handler is attached before the extras are decoded, but the pager adapters
     * are created only after a successful decode. If decodeExtras fails, the activity finishes
     * with no adapter set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.drarezo.mail.R.layout.activity_message_list);
        ButterKnife.bind(this);
        initActionbar(toolbar);
        // The title TextView lives inside the toolbar inflated by initActionbar. Its parent view,
        // not the text itself, receives clicks that open the folder dropdown.
        title = (TextView) toolbar.findViewById(com.drarezo.mail.R.id.title);
        ((View) title.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dropdown adapter and menu are created once, on the first click, and wrap the
                // pager adapter. Later clicks only call show() again.
                if (isExChangeMail()) {
                    if (mailDropdownNewMenu == null) {
                        if (mMessageDropdownNewAdapter == null) {
                            mMessageDropdownNewAdapter = new MessageDropdownNewAdapter(mMessagePagerNewAdapter, NewMessageList.this);
                            mMessageDropdownNewAdapter.setOnItemClickListener(new MessageDropdownNewAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(MessageDropdownNewAdapter.ViewHolder holder, FolderInfoHolder item) {
                                    // A holder with a null folder is the "more folders" entry,
                                    // which opens MoreMailFoldersActivity instead of switching
                                    // pages. A real folder records its pager index in choiceItem,
                                    // updates the search state and pages to that folder.
                                    if (item.folder != null) {
                                        choiceItem = mMessagePagerNewAdapter.getIndex(item);
                                        mailDropdownNewMenu.dismiss();
                                        switchFolder(item.name);
                                        viewpager.setCurrentItem(mMessagePagerNewAdapter.getIndex(item), true);
                                    } else {
                                        mailDropdownNewMenu.dismiss();
                                        Intent intent = new Intent(NewMessageList.this, MoreMailFoldersActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                        mailDropdownNewMenu = new MailDropdownNewMenu(NewMessageList.this, mMessageDropdownNewAdapter);
                    }

                    mailDropdownNewMenu.show(appbar, choiceItem);
                } else {
                    if (mMailDropdownMenu == null) {
                        if (mMessageDropdownAdapter == null) {
                            mMessageDropdownAdapter = new MessageDropdownAdapter(mMessagePagerAdapter);
                            mMessageDropdownAdapter.setOnItemClickListener(new MessageDropdownAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(MessageDropdownAdapter.ViewHolder holder, FolderInfoHolder item) {
                                    mMailDropdownMenu.dismiss();
                                    switchFolder(item.name);
                                    // On this path the dropdown row position is used directly as
                                    // the pager page index.
                                    viewpager.setCurrentItem(holder.getAdapterPosition(), true);
                                }
                            });
                        }
                        mMailDropdownMenu = new MailDropdownMenu(NewMessageList.this, mMessageDropdownAdapter);
                    }

                    mMailDropdownMenu.show(appbar);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // When decoding fails, finish() has already been called. The early return only closes the
        // instrumentation create phase before leaving.
        if (!decodeExtras(getIntent())) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        if (isExChangeMail()) {
            mMessagePagerNewAdapter = new MessagePagerNewAdapter(getSupportFragmentManager(), mAccount, this);
            viewpager.setAdapter(mMessagePagerNewAdapter);
        } else {
            mMessagePagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), mAccount);
            viewpager.setAdapter(mMessagePagerAdapter);
        }
        // Locks the pager. In this class, pages change through setCurrentItem calls from folder
        // selection.
        viewpager.setLocked(true);
        // Present only when the launching intent carried a message uid; see intent().
        String messageUid = getIntent().getExtras().getString("uid");
        if (messageUid != null) {
            gotoMailMessage(messageUid);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void enableActionBarProgress(boolean enable) {

    }

    /**
     * Returns false and finishes the activity when there is no default account or it is not
     * available. The account comes from the default-account preference, not from the decoded
     * search.
     */
    private boolean decodeExtras(Intent intent) {
        mSearch = ParcelableUtil.unmarshall(intent.getByteArrayExtra(EXTRA_SEARCH), LocalSearch.CREATOR);
        mAccount = Preferences.getPreferences(getApplicationContext()).getDefaultAccount();
        if (mAccount == null || !mAccount.isAvailable(this)) {
            Log.i("MailSDK", "not opening MessageList of unavailable account");
            finish();
            return false;
        }
        // Needs the decoded search to list at least one folder name. The first one becomes the
        // current folder used by switchFolder and the search menu.
        mFolderName = mSearch.getFolderNames().get(0);
        return true;
    }

    /**
     * Registers the listener before asking the controller for account stats, the folder list and
     * pending sends, so their callbacks reach this screen. It also clears the account's
     * notifications. onPause removes the same listener, so the pair must stay balanced.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        MessagingController.getInstance(getApplication()).addListener(mActivityListener);
        MessagingController.getInstance(getApplication()).getAccountStats(this, mAccount, mActivityListener);
        MessagingController.getInstance(getApplication()).listFolders(mAccount, false, mActivityListener);
        MessagingController.getInstance(getApplication()).cancelNotificationsForAccount(mAccount);
        MessagingController.getInstance(getApplication()).sendPendingMessages(mAccount, mActivityListener);
        mActivityListener.onResume(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessagingController.getInstance(getApplication()).removeListener(mActivityListener);
        mActivityListener.onPause(this);
    }

    /**
     * The button's own text is the select-all state. When it reads "select all", every item is
     * selected and the text flips to "cancel select all"; any other text deselects all and flips
     * it back.
     */
    @OnClick(2131427401)
    public void clickSelectAll() {
        if (TextUtils.equals(actionSelectAll.getText().toString(), getString(com.drarezo.mail.R.string.action_select_all))) {
            getCurrentFragment().selectAll(true);
            actionSelectAll.setText(com.drarezo.mail.R.string.action_cancel_select_all);
        } else {
            getCurrentFragment().selectAll(false);
            actionSelectAll.setText(com.drarezo.mail.R.string.action_select_all);
        }

    }

    @OnClick(2131427382)
    public void clickCancel() {
        exitEditMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.drarezo.mail.R.menu.new_message_list_option, menu);
        return true;
    }

    /**
     * Each return path first calls the exit instrumentation hook so enter and exit calls stay
     * paired.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == com.drarezo.mail.R.id.search) {
            // Opens search scoped to this account's uuid and the current folder name, which
            // switchFolder keeps up to date.
            MessageSearch.start(this, mAccount.getUuid(), mFolderName);
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        } else if (id == com.drarezo.mail.R.id.edit) {
            inEditMode();
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    /**
     * Composes a new message from the screen's account.
     */
    @OnClick(2131427608)
    public void clickFab() {
        MessageActions.actionCompose(this, mAccount);
    }

    /**
     * Back first leaves edit mode if the current page is in it. Only a second back press reaches
     * the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() != null && getCurrentFragment().getEditMode()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Edit mode swaps the toolbar for the selection bar. The count title is cleared until the
     * fragment reports a count through updateSelectTitle.
     */
    @Override
    public void inEditMode() {
        getCurrentFragment().setEditMode(true);
        toolbar.setVisibility(View.GONE);
        selectBar.setVisibility(View.VISIBLE);
        selectTitle.setText(null);
        //悬浮按钮隐藏
        fab.hide();
    }

    /**
     * Reverses inEditMode. It also resets the select-all text so the next edit session starts from
     * "select all".
     */
    @Override
    public void exitEditMode() {
        getCurrentFragment().setEditMode(false);
        toolbar.setVisibility(View.VISIBLE);
        selectBar.setVisibility(View.GONE);
        //悬浮按钮显示
        fab.show();
        actionSelectAll.setText(com.drarezo.mail.R.string.action_select_all);
    }

    @Override
    public void updateSelectTitle(int num) {
        selectTitle.setText(getString(com.drarezo.mail.R.string.actionbar_selected, num));
    }

    @Override
    public void hideFab() {
        fab.hide();
    }

    @Override
    public void showFab() {
        fab.show();
    }

    /**
     * With 0 unread the title is just the folder name. With, say, 3 unread it is the
     * message_list_bar_title format filled with the name and 3.
     */
    @Override
    public void updateUnreadCount(String folder, int unreadCount) {
        if (unreadCount == 0) {
            title.setText(folder);
        } else {
            title.setText(getString(com.drarezo.mail.R.string.message_list_bar_title, folder, unreadCount));
        }
        // The dropdown is only updated if it has been opened once, because its adapter is null
        // before that. The current pager index selects both the holder to change and the dropdown
        // row to redraw.
        if (isExChangeMail()) {
            if (mMessageDropdownNewAdapter != null) {
                FolderInfoHolder folderInfoHolder = mMessagePagerNewAdapter.getFolderInfoHolder(viewpager.getCurrentItem());
                if (folderInfoHolder.unreadMessageCount != unreadCount) {
                    folderInfoHolder.unreadMessageCount = unreadCount;
                    // When the folder name equals the localized flagged mailbox name, the dropdown
                    // adapter refreshes all counts. Otherwise only the row at the current page
                    // index is redrawn.
                    if (TextUtils.equals(folder, getString(com.drarezo.mail.R.string.special_mailbox_name_flagged))) {
                        mMessageDropdownNewAdapter.forceRefreshCount();
                    } else {
                        mMessageDropdownNewAdapter.notifyItemChanged(viewpager.getCurrentItem());
                    }
                }
            }
        } else {
            if (mMessageDropdownAdapter != null) {
                FolderInfoHolder folderInfoHolder = mMessagePagerAdapter.getFolderInfoHolder(viewpager.getCurrentItem());
                if (folderInfoHolder.unreadMessageCount != unreadCount) {
                    folderInfoHolder.unreadMessageCount = unreadCount;
                    if (TextUtils.equals(folder, getString(com.drarezo.mail.R.string.special_mailbox_name_flagged))) {
                        mMessageDropdownAdapter.forceRefreshCount();
                    } else {
                        mMessageDropdownAdapter.notifyItemChanged(viewpager.getCurrentItem());
                    }
                }
            }
        }
    }

    @Override
    public ActivityListener getActivityListener() {
        return mActivityListener;
    }

    /**
     * Handles a tap in the folder option view. The view must be an OptionLayout, and its "on" text
     * becomes the title before the folder switch.
     */
    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        OptionLayout optionLayout = (OptionLayout) view;
        title.setText(optionLayout.getTextOn());
        if (id == com.drarezo.mail.R.id.folder_inbox) {
            switchFolder(mAccount.getInboxFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_flagged) {
            switchFolder("K9Mail-FLAGGED");
        } else if (id == com.drarezo.mail.R.id.folder_drafts) {
            switchFolder(mAccount.getDraftsFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_outbox) {
            // The outbox option maps to the account's sent folder name.
            switchFolder(mAccount.getSentFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_trash) {
            switchFolder(mAccount.getTrashFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_spam) {
            switchFolder(mAccount.getSpamFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_virus) {
            // This option has no account setting, so the option's own text is used as the folder
            // name.
            switchFolder(optionLayout.getTextOn().toString());
        }

    }

    /**
     * Only updates mSearch and mFolderName; no page change or reload happens here. Switching to
     * the current folder name does nothing.
     */
    private void switchFolder(String folder) {
        if (!TextUtils.equals(folder, mFolderName)) {
            LocalSearch search;
            // The flagged virtual folder gets a flagged-message search limited to this account.
            // Any other name gets a search titled with the folder and limited to this account and
            // that single folder.
            if (TextUtils.equals("K9Mail-FLAGGED", folder)) {//代表flagged
                search = LocalSearch.newFlaggedSearch();
                search.addAccountUuid(mAccount.getUuid());
            } else {
                search = new LocalSearch(folder);
                search.addAccountUuid(mAccount.getUuid());
                search.addAllowedFolder(folder);
            }
            mSearch = search;
            mFolderName = folder;
        }
    }

    /**
     * A successful result for request code 10001 reloads the current page. Every result, whatever
     * its code, is then passed to the VPN callback when one has been set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10001) {
            getCurrentFragment().refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (null != iBoeVpnCallBack) iBoeVpnCallBack.onResultVpn(requestCode, resultCode, data);
    }

    /**
     * Only a uid made entirely of digits is opened. The message is looked up in INBOX of this
     * account with the ANSWERED flag, and the viewer is started with the application context.
     */
    private void gotoMailMessage(String messageUid) {
        String pattern = "[0-9]*";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(messageUid);
        if (!m.matches()) {
            return;
        }
        String accountUuid = mAccount.getUuid();
        String folderName = "INBOX";
        MessageReference messageReference = new MessageReference(accountUuid, folderName, messageUid, Flag.ANSWERED);
        MessageViewActivity.start(getApplicationContext(), messageReference);
    }

    /**
     * 判断是否是exchange邮箱
     */
    private boolean isExChangeMail() {
        // The store URI prefix decides which adapter family every method uses. mAccount must be
        // set by decodeExtras before any caller reaches this.
        String path = mAccount.getStoreUri();
        if (path.startsWith("exchange")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delivered on the main thread, this does the same as picking a real folder in the exchange
     * dropdown: record the index, update the search state and page to it. It uses only the
     * exchange pager adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MoreMailEvent event) {
        FolderInfoHolder item = event.getFolderInfoHolder();
        choiceItem = mMessagePagerNewAdapter.getIndex(item);
        switchFolder(item.name);
        viewpager.setCurrentItem(mMessagePagerNewAdapter.getIndex(item), true);
    }

    /**
     * Set through setBoeVpnCallBack and handed every activity result in onActivityResult.
     */
    public IBoeVpnCallBack iBoeVpnCallBack;

    /**
     * VPN状态通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoeVpnCallBackEvent event) {
        // State 2 clears isLoginVpn, re-enables pull-to-refresh and reloads the page. State 1 sets
        // the flag and disables pull-to-refresh. State 3 clears the flag and re-enables
        // pull-to-refresh without reloading. Other states are ignored.
        if (event.getState() == 2) {
            getCurrentFragment().isLoginVpn = false;
            getCurrentFragment().setPullToRefreshEnabled(true);
            getCurrentFragment().refresh();
        }
        if (event.getState() == 1) {
            getCurrentFragment().isLoginVpn = true;
            getCurrentFragment().setPullToRefreshEnabled(false);
        }
        if (event.getState() == 3) {
            getCurrentFragment().isLoginVpn = false;
            getCurrentFragment().setPullToRefreshEnabled(true);
        }


    }

    /**
     * Replaces any previously set callback; passing null stops forwarding of activity results.
     */
    public void setBoeVpnCallBack(IBoeVpnCallBack boeVpnCallBack) {
        this.iBoeVpnCallBack = boeVpnCallBack;
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * Records the key press with the tracing hooks, then handles it as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The restart, start and stop overrides only wrap the platform callbacks with begin, end or
     * state-monitor calls and add no behaviour of their own.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    /**
     * The state monitor is told before super.onStart, and the start phase is closed after it.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the state monitor before the platform stop runs.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
