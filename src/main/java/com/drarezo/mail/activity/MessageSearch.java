/*
 * Runs a mail search screen with a text field in the toolbar, a tab strip, and a pager whose pages
 * come from SearchViewPagerAdapter for one account. onCreate reads the account and folder from the
 * launch intent, binds the views, and watches the text field. After one second without typing, the
 * pager is rebuilt with result tabs for non-empty text or suggestion tabs for empty text. The list
 * fragments call getSearch with their tab id and get back a LocalSearch built from the current
 * text, that tab, and any suggestion option chosen through onClick. The lifecycle overrides wrap
 * each superclass call between tracing hooks.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Folder;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.drarezo.mail.R;
import com.drarezo.mail.R2;
import com.drarezo.mail.adapter.SearchViewPagerAdapter;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.fragment.SearchAdviseFragment;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SearchSpecification;
import com.branoro.common.sdk.log.MLog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 消息检索界面
 */
@NBSInstrumented
public class MessageSearch extends MailBaseActivity implements
        NewMessageListFragment.SearchCallback,
        NewMessageListFragment.ActivityCallback,
        SearchAdviseFragment.OnOptionClickListener {

    /**
     * Intent extra keys: start writes both values and onCreate reads them back; either may be
     * absent, in which case onCreate stores null.
     */
    private static final String EXTRA_ACCOUNT_UUID = "account_uuid";
    private static final String EXTRA_CURRENT_FOLDER_NAME = "folder_name";
    public NBSTraceUnit _nbs_trace;
    /**
     * Found by id inside the toolbar's custom layout in onCreate; getSearch reads its text each
     * time a search is built.
     */
    public EditText searchText;
    /**
     * Set by ButterKnife.bind in onCreate through MessageSearch_ViewBinding, so it is null before
     * that call.
     */
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.tabs)
    TabLayout tabs;
    @BindView(R2.id.appbar)
    AppBarLayout appbar;
    @BindView(R2.id.viewpager)
    ViewPager viewpager;
    private String mAccountUuid;
    private String mCurrentFolder;
    private SearchViewPagerAdapter mAdapter;
    /**
     * Suggestion option last picked in SearchAdviseFragment. onClick sets it, every debounced text
     * change clears it, and getSearch uses it only for tabs other than the receive, sent, subject
     * and all tabs.
     */
    private SearchAdviseFragment.Option selectOption;

    /**
     * 启动方法
     *
     * @param context
     * @param accountUuid
     * @param currentFolderName
     */
    public static void start(Context context, String accountUuid, String currentFolderName) {
        // The account and folder travel as intent extras, so the screen can be started from any
        // Context holding a valid account id.
        Intent intent = new Intent(context, MessageSearch.class);
        intent.putExtra(EXTRA_ACCOUNT_UUID, accountUuid);
        intent.putExtra(EXTRA_CURRENT_FOLDER_NAME, currentFolderName);
        context.startActivity(intent);
    }

    @Override
    public int getCustomActionBarLayout() {
        // Layout placed in the toolbar; it must contain the btn_cancel and search views that
        // onCreate looks up by id.
        return R.layout.layout_message_search_bar;
    }

    @Override
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        // Fills the toolbar in both directions, so the search field and cancel button span the
        // whole bar.
        return new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns at the end of the method closes the measurement.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_search);
        // Binding must come before initActionbar and the toolbar lookups below, because toolbar
        // stays null until bound.
        ButterKnife.bind(this);
        initActionbar(toolbar);
        // The cancel button behaves exactly like the back key.
        toolbar.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchText = (EditText) toolbar.findViewById(R.id.search);
        searchText.requestFocus();
        mAccountUuid = getIntent().getStringExtra(EXTRA_ACCOUNT_UUID);
        mCurrentFolder = getIntent().getStringExtra(EXTRA_CURRENT_FOLDER_NAME);
        // Suggestion tabs are set up first, so they show before the user types anything.
        mAdapter = new SearchViewPagerAdapter(this, mAccountUuid);
        viewpager.setAdapter(mAdapter);
        mAdapter.setup(R.menu.message_search_advise_tab);
        // The tab strip mirrors the pager's pages and follows each later setup call on the
        // adapter.
        tabs.setupWithViewPager(viewpager);
        // skip(1) drops the event RxBinding emits for the field's current text on subscription.
        // debounce keeps only the last change after one quiet second, so typing "a", "ab", "abc"
        // quickly gives one rebuild, for "abc". debounce runs on a background scheduler, hence
        // observeOn the main thread before touching the adapter; the subscription ends at DESTROY.
        RxTextView.afterTextChangeEvents(searchText).skip(1).debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
                        // A new query drops any chosen suggestion option, so getSearch stops
                        // adding that option's filter.
                        selectOption = null;
                        String editString = textViewAfterTextChangeEvent.view().getText().toString();
                        // Any text, even a single space, switches to result tabs; only an empty
                        // field brings the suggestion tabs back.
                        if (editString.length() > 0) {
                            mAdapter.setup(R.menu.message_search_tab);
                        } else {
                            mAdapter.setup(R.menu.message_search_advise_tab);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; under RxJava rules the stream ends after an
                        // error, so later typing no longer rebuilds the tabs.
                        MLog.e(throwable);
                    }
                });
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public LocalSearch getSearch(int currentTabId) {
        // The untrimmed field text serves both as the search key and as the value of every
        // CONTAINS condition below.
        String key = searchText.getText().toString();
        LocalSearch search = new LocalSearch(key);
        search.addAccountUuid(mAccountUuid);
        search.setManualSearch(true);
        search.setTag(currentTabId);
        // Each single-field tab adds one local AND condition and the matching remote condition,
        // e.g. tab_sent with "bob" adds SENDER CONTAINS "bob" and remote FROM.
        if (currentTabId == R.id.tab_receive) {
            search.and(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.TO, SearchSpecification.Attribute.CONTAINS, key));
            search.setRemoteSearchCondition(Folder.SearchCondition.TO);
        } else if (currentTabId == R.id.tab_sent) {
            search.and(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SENDER, SearchSpecification.Attribute.CONTAINS, key));
            search.setRemoteSearchCondition(Folder.SearchCondition.FROM);
        } else if (currentTabId == R.id.tab_subject) {
            search.and(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SUBJECT, SearchSpecification.Attribute.CONTAINS, key));
            search.setRemoteSearchCondition(Folder.SearchCondition.SUBJECT);
        } else if (currentTabId == R.id.tab_all) {
            // The all tab ORs four conditions, so a message matches when the key appears in TO,
            // SENDER, SUBJECT or the contents; the remote side uses a text search.
            search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.TO, SearchSpecification.Attribute.CONTAINS, key));
            search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SENDER, SearchSpecification.Attribute.CONTAINS, key));
            search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SUBJECT, SearchSpecification.Attribute.CONTAINS, key));
            search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.MESSAGE_CONTENTS, SearchSpecification.Attribute.CONTAINS, key));
            search.setRemoteSearchCondition(Folder.SearchCondition.TEXT);
        } else {
            // Every other tab gets a name taken from the current millisecond clock, so searches
            // built in different milliseconds get different names.
            search.setName(String.valueOf(System.currentTimeMillis()));
            if (currentTabId == R.id.tab_current_folder) {
                // When the current folder name equals "K9Mail-FLAGGED", a FLAGGED equals "1"
                // filter with no remote condition takes the place of a folder limit. Any other
                // name, null included, is added as the allowed folder.
                if (TextUtils.equals(mCurrentFolder, "K9Mail-FLAGGED")) {
                    search.and(SearchSpecification.SearchField.FLAGGED, "1", SearchSpecification.Attribute.EQUALS);
                    search.setRemoteSearchCondition(Folder.SearchCondition.NONE);
                } else {
                    search.addAllowedFolder(mCurrentFolder);
                }
            }
            // The chosen option adds one more AND filter. Unread and Flagged also set the remote
            // condition to NONE, while Attachment leaves the remote condition as it was.
            if (selectOption == SearchAdviseFragment.Option.Unread) {
                search.and(SearchSpecification.SearchField.READ, "0", SearchSpecification.Attribute.EQUALS);
                search.setRemoteSearchCondition(Folder.SearchCondition.NONE);
            } else if (selectOption == SearchAdviseFragment.Option.Flagged) {
                search.and(SearchSpecification.SearchField.FLAGGED, "1", SearchSpecification.Attribute.EQUALS);
                search.setRemoteSearchCondition(Folder.SearchCondition.NONE);
            } else if (selectOption == SearchAdviseFragment.Option.Attachment) {
                search.and(SearchSpecification.SearchField.ATTACHMENT_COUNT, "0", SearchSpecification.Attribute.NOT_EQUALS);
            }
        }
        return search;
    }

    @Override
    public void onClick(SearchAdviseFragment.Option option) {
        // The option is stored before the tabs are rebuilt, so any getSearch call made after the
        // rebuild sees it.
        this.selectOption = option;
        mAdapter.setup(R.menu.message_search_advise_tab, true);
    }

    @Override
    public ActivityListener getActivityListener() {
        // Delegates to the fragment the adapter reports as current, so the answer changes as the
        // user switches tabs.
        return mAdapter.getCurrentFragment().getActivityListener();
    }

    @Override
    public boolean hasBackButton() {
        // No back arrow is shown; the toolbar's cancel button takes its place.
        return false;
    }

    /**
     * This and the following ActivityCallback methods have empty bodies. Fragment requests for
     * unread counts, selection titles, the floating button, edit mode and progress therefore have
     * no effect on this screen.
     */
    @Override
    public void updateUnreadCount(String accountUuid, int unread) {

    }

    @Override
    public void updateSelectTitle(int selectCount) {

    }

    @Override
    public void hideFab() {

    }

    @Override
    public void showFab() {

    }

    @Override
    public void inEditMode() {

    }

    @Override
    public void exitEditMode() {

    }

    @Override
    public void enableActionBarProgress(boolean enable) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is reported to tracing before normal key handling, and the superclass
        // result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets the superclass call with begin and end tracing hooks,
        // so the measured span covers just that call.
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
        // Start and stop are reported to the application state monitor before the superclass runs.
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
