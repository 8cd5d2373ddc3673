/*
 * Shows a conversation's full roaming message history fifteen messages per page, with first,
 * previous, next and last buttons, a page counter and a search entry that jumps to a found
 * message. After lazy loading, getRoamingMessageList fetches the history, filters it into the
 * static messages list and opens the last page. The page methods move mOffset, a distance counted
 * back from the end of messages. getIMMessageList then slices messages and hands the slice to
 * refreshMessageListUI, which sets the button states and fills the adapter. While the fragment is
 * both visible and resumed, a scheduled task refreshes image messages in the visible rows every
 * five seconds.
 */
package com.branoro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.drarezo.decorate.WaterMarkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.adapter.ChatAdapter;
import com.branoro.adapter.FooterAdapter;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.bean.ContactBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.rest.result.QueryRoamingMessageCountWithUidResult;
import com.branoro.utils.AppUtil;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class ChatRecordAllFragment extends ChatRecordBaseFragment
{

    /**
     * Request code for the search screen; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_CODE = 20001;
    @BindView(com.branoro.connect.R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(com.branoro.R.id.empty_layout)
    View emptyLayout;
    @BindView(com.branoro.connect.R.id.first_page)
    ImageButton firstPage;
    @BindView(com.branoro.connect.R.id.previous_page)
    ImageButton previousPage;
    @BindView(com.branoro.connect.R.id.last_page)
    ImageButton lastPage;
    @BindView(com.branoro.connect.R.id.next_page)
    ImageButton nextPage;
    @BindView(com.branoro.connect.R.id.page_number)
    TextView pageNumber;
    ChatAdapter mChatAdapter;// 聊天内容adapter
    /**
     * Holds the image refresh executor while the timer runs and is null when stopped.
     */
    private ScheduledExecutorService mUpdateImageExecutor;
    /**
     * Number of messages in messages, which together with mLimit fixes the page split: 40 messages
     * give pages of 10, 15 and 15, with the short leftover page first.
     */
    private int count;

    /**
     * Page size. Slices take one extra leading message so refreshMessageListUI can tell whether an
     * earlier page exists.
     */
    private int mLimit = 15;
    /**
     * Count of messages between the end of the shown page and the end of messages; 0 means the
     * last page, and each previous step adds mLimit.
     */
    private int mOffset = 0;
    /**
     * One-based page number shown in pageNumber.
     */
    private int currentPage;
    private int pageCount;
    ContactBean contactBean;
    /**
     * Static, so every instance shares it; getRoamingMessageList fills it, the paging methods and
     * the menu read it, and onDestroy clears it.
     */
    public static List<IMMessage> messages;
    private ChatMessageHelper chatMessageHelper;

    public static ChatRecordAllFragment newInstance(String sid, String name)
    {
        ChatRecordAllFragment fragment = new ChatRecordAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInject()
    {
        super.beforeInject();
        // The adapter is built here, before views are bound, so afterView can hand it to the
        // helper and the recycler.
        mChatAdapter = new ChatAdapter(getContext());
        // 从聊天记录进入
        mChatAdapter.isFromHistory = true;
        mChatAdapter.setSid(mSid);
        // contactBean supplies the REST client used by both server queries.
        contactBean = ContactBean.getInstance(getContext());
    }

    @Override
    protected int getLayoutId()
    {
        return com.branoro.connect.R.layout.fragment_chat_record_all;
    }

    @Override
    protected void afterView()
    {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        // The cast assumes the host activity is a BaseActivity; the helper is built from the
        // adapter's uid and sid and then given back to the adapter.
        chatMessageHelper = new ChatMessageHelper((BaseActivity) getActivity(), mChatAdapter.getUid(), mChatAdapter.getSid(), true);
        mChatAdapter.setChatMessageHelper(chatMessageHelper);
        mChatAdapter.layoutManager = manager;
        // With no item animator, replaceData swaps whole pages without per-row animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutAnimation(null);
        String waterMark = getWaterMark();
        // A watermark background is set only when the text for this sid and name is non-empty.
        if(!TextUtils.isEmpty(waterMark)){
            WaterMarkDrawable drawable = new WaterMarkDrawable(waterMark);
            // setBackground needs API 16; older devices use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                mRecyclerView.setBackground(drawable);
            } else {
                mRecyclerView.setBackgroundDrawable(drawable);
            }
        }
        // FooterAdapter wraps the chat adapter together with a placeholder footer layout.
        FooterAdapter adapter = new FooterAdapter(com.branoro.connect.R.layout.view_placeholder_footer, mChatAdapter);
        mRecyclerView.setAdapter(adapter);
        // All four buttons start disabled; the first refreshMessageListUI call sets them from the
        // loaded page.
        firstPage.setEnabled(false);
        firstPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click is wrapped in the instrumentation enter and exit calls, and the page
                // change runs with scrolling on.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toFirstPage(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        previousPage.setEnabled(false);
        previousPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                toPreviousPage(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        lastPage.setEnabled(false);
        lastPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                toLastPage(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        nextPage.setEnabled(false);
        nextPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                toNextPage(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    private String getWaterMark(){
        return WaterMarkHelperKt.getChatWaterMarkBySid(mSid, mName, "");
    }

    private void startTimer()
    {
        // Stopping first keeps at most one executor alive. The task first runs after 5 seconds and
        // then every 5 seconds on the executor's thread.
        stopTimer();

        mUpdateImageExecutor = AppUtil.createScheduledThreadPoolExecutor("ChatRecordAllFragment-UpdateImage-schedule-pool-%d");

        mUpdateImageExecutor.scheduleAtFixedRate(new UpdateImageTask(mRecyclerView, mChatAdapter), 5, 5, TimeUnit.SECONDS);
    }

    private void stopTimer()
    {
        // shutdown lets a running task finish but stops further runs; nulling the field marks the
        // timer as stopped for later calls.
        if (mUpdateImageExecutor != null)
        {
            mUpdateImageExecutor.shutdown();
            mUpdateImageExecutor = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts only when the fragment is also resumed, because onResume covers the other order;
        // becoming hidden always stops the timer.
        if (isVisibleToUser && isResumed())
        {
            startTimer();
        }
        else if (!isVisibleToUser)
        {
            stopTimer();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getUserVisibleHint())
        {
            startTimer();
        }
    }

    @Override
    public void onPause()
    {
        // Stopping before super.onPause keeps the task from running while paused.
        stopTimer();
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The timer stop and audio close are wrapped so a failure there is printed rather than
        // thrown out of onStop.
        try {
            stopTimer();
            if(chatMessageHelper != null){
                MLog.i("audioGGG chatRecordAllFragment onStop");
                chatMessageHelper.closeAudio();
                // After the audio is closed, every row is rebound.
                mChatAdapter.notifyDataSetChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        // Clearing the static list drops this conversation's messages so they do not outlive the
        // fragment.
        messages = null;
        if (mChatAdapter != null)
        {
            mChatAdapter.unRegisterListener();
        }
        super.onDestroy();
    }

    @Override
    protected void lazyLoad()
    {
        super.lazyLoad();
        // A null stime is passed through to the query.
        getRoamingMessageList(null);
    }

    void toFirstPage(boolean animate)
    {
        // For First, getIMMessageList computes mOffset itself, so only the page number is set
        // here.
        currentPage = 1;
        setCurrentPage();
        getIMMessageList(Action.First, animate);
    }

    void toPreviousPage(boolean animate)
    {
        --currentPage;
        setCurrentPage();
        // Steps back one page: mOffset grows by mLimit, for example from 0 to 15, so the slice
        // ends fifteen messages earlier.
        mOffset += mLimit;
        getIMMessageList(Action.Previous, animate);
    }

    void toNextPage(boolean animate)
    {
        ++currentPage;
        setCurrentPage();
        // Moving forward shrinks mOffset by mLimit, floored at 0. Reaching 0 means the last page,
        // and toLastPage shows it with its own button states.
        mOffset = Math.max(0, mOffset - mLimit);
        if (mOffset == 0)
            toLastPage(animate);
        else
            getIMMessageList(Action.Next, animate);
    }

    void toLastPage(boolean animate)
    {
        currentPage = pageCount;
        setCurrentPage();
        // The last page ends at the end of messages, so mOffset resets to 0.
        mOffset = 0;
        getIMMessageList(Action.Last, animate);
    }

    void getPageCount()
    {
        // Asks the server for the message count, derives count and pageCount from it and then
        // loads the messages; a failure shows a timeout toast.
        String originalSid = MIMClient.getManager(SidManager.class).getOriginalSid(mSid);
        String crossAppKey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid);
        contactBean.getRxRestClient().queryRoamingMessageCountWithUid(sidType == 1 ? MapSDK.getUid() : null, ConnectApplication.getInstance().getBaseAppKey(), originalSid, String.valueOf(sidType), null, null, crossAppKey)
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<QueryRoamingMessageCountWithUidResult>>())
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(Disposable disposable) throws Exception
                    {
                        ((McBaseActivity) getActivity()).showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new io.reactivex.functions.Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                        ((McBaseActivity) getActivity()).hideLoading();
                    }
                })
                .subscribe(new McObserver<Result<QueryRoamingMessageCountWithUidResult>>(getContext())
                {
                    @Override
                    public void onSuccess(Result<QueryRoamingMessageCountWithUidResult> result) throws Exception
                    {
                        // With 40 messages and mLimit 15, ceil(40/15) gives 3 pages, and the
                        // current page starts as the last one.
                        count = result.getData().getCount();
                        currentPage = pageCount = (int) Math.ceil(count * 1.0 / mLimit);
                        // getRoamingMessageList recomputes count from the filtered list.
                        getRoamingMessageList(null);
                    }

                    @Override
                    public void onFailed(Throwable e)
                    {
                        ToastBean.getInstance().showToast(com.branoro.connect.R.string.mc_timeout);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    public void getRoamingMessageList(String stime)
    {
        String originalSid = MIMClient.getManager(SidManager.class).getOriginalSid(mSid);
        String crossAppKey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid);
        // sidType 1 sends the current user's uid and other types send null. The nearer
        // subscribeOn(io) decides where the request runs, while the later mainThread subscribeOn
        // makes doOnSubscribe show the loading view on the main thread.
        contactBean.getRxRestClient().queryRoamingMessagesWithUid(sidType == 1 ? MapSDK.getUid() : null, ConnectApplication.getInstance().getBaseAppKey(), originalSid, String.valueOf(sidType), stime, null, null, 500, crossAppKey)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>()
                {
                    @Override
                    public void accept(Disposable disposable) throws Exception
                    {
                        ((McBaseActivity) getActivity()).showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(new Retry<Result<List<IMMessage>>>())
                .map(new Function<Result<List<IMMessage>>, Result<List<IMMessage>>>()
                {
                    @Override
                    public Result<List<IMMessage>> apply(Result<List<IMMessage>> result) throws Exception
                    {
                        // Only successful results that carry data are rewritten; any other result
                        // passes through unchanged.
                        if (result != null && result.isSuccess())
                        {
                            if (result.getData() != null)
                            {
                                List<IMMessage> list = new ArrayList<>();
                                int id = 0;
                                // Walks the server list from its end, so messages comes out in
                                // reverse server order. Only kept items get an id, so each id
                                // equals that item's index in messages, which toPage relies on.
                                for (int i = result.getData().size() - 1; i >= 0; i--)
                                {
                                    IMMessage item = result.getData().get(i);
                                    // Drops normal notifications other than the P2P cancel
                                    // subtype, remote control messages, and messages that
                                    // hasDeleted reports.
                                    if ((item.getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL && item.getMessageSubType() != MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL)
                                            || item.getMessageType() == MessageType.MESSAGE_REMOTE_CONTROL
                                            || hasDeleted(item))
                                    {
                                        continue;
                                    }
                                    item.setId(id++);
                                    // Combines the two timestamp fields as timestamp times 1000
                                    // plus timestamp_u divided by 1000; 12 and 345678 give 12345.
                                    item.setTimestamp(item.getTimestamp() * 1000L + (item.getTimestamp_u() / 1000l));
                                    list.add(item);
                                }
                                result.setData(list);
                            }
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new io.reactivex.functions.Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                        ((McBaseActivity) getActivity()).hideLoading();
                    }
                })
                .compose(this.<Result<List<IMMessage>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new McObserver<Result<List<IMMessage>>>(getContext())
                {

                    @Override
                    public void onSuccess(Result<List<IMMessage>> result) throws Exception
                    {
                        // Rebuilds the menu so the search item's visibility follows the new list.
                        getActivity().invalidateOptionsMenu();
                        messages = result.getData();
                        count = messages.size();
                        // With 0 messages, pageCount is 0 and toLastPage ends in the empty layout.
                        currentPage = pageCount = (int) Math.ceil(count * 1.0 / mLimit);
                        toLastPage(true);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public boolean showToast(Throwable e)
                    {
                        return true;
                    }

                    @Override
                    public void onFailed(Throwable e)
                    {
                        // Failures are only logged.
                        MLog.e(e);
                    }
                });
    }

    /**
     * Slices the page that mOffset points to. end is count minus mOffset, and start sits mLimit
     * plus one before end, so a full slice has 16 items whose first is the marker that
     * refreshMessageListUI drops. With 40 messages, the last page takes indexes 24 to 39 and one
     * previous step (mOffset 15) takes 9 to 24.
     */
    void getIMMessageList(Action action, boolean animate)
    {
        try
        {
            if (action == Action.First)
            {
                // For First, mOffset leaves only the short leading page: with 40 messages, mod is
                // 10, mOffset 30, end 10 and start 0. When count divides evenly, the first page
                // holds mLimit messages.
                mOffset = count - (count % mLimit == 0 ? mLimit : count % mLimit);
            }
            int end = Math.max(count - mOffset, 0);
            int start = Math.max(end - 1 - mLimit, 0);
            List<IMMessage> list = messages.subList(start, end);
            // An empty last page means there are no messages at all, so the empty layout replaces
            // the list and the pager.
            if (action == Action.Last && (list == null || list.isEmpty()))
            {
                showEmptyLayout();
                return;
            }
            IMMessage.serial(list);
            refreshMessageListUI(list, action, animate);
        }
        catch (Exception e)
        {
            // Any failure, including messages not loaded yet or an out-of-range slice, is logged
            // and leaves the display as it was.
            MLog.e(e);
        }
    }

    void toPage(final int position)
    {
        // Shows the page holding index position of messages, scrolls to that row and flashes it.
        // Take 40 messages, so mod is 10. Position 5 is on the first page at row 5. Position 30
        // meets 30+15 >= 40, so it lands on the last page at row 5. Position 20 gives local page
        // (20-10)/15+1 = 1 and start 10, so the slice is 9 to 25, the shown page is 2, mOffset is
        // 15 and the row is 10.
        int mod = count % mLimit;
        int firstVisibleIndex;
        if (position < (mod == 0 ? mLimit : mod))
        {
            toFirstPage(false);
            firstVisibleIndex = position;
        }
        else if (position + mLimit >= count)
        {
            toLastPage(false);
            // The last page shows the final mLimit messages, starting at index count minus mLimit,
            // so the row is position minus that index.
            firstVisibleIndex = position + mLimit - count;
        }
        else
        {
            int currentPage = ((position - mod) / mLimit) + 1;
            int start = mod + (currentPage - 1) * mLimit;
            // Takes one extra message before start so the Previous case in refreshMessageListUI
            // trims it and enables the earlier-page buttons.
            List<IMMessage> list = messages.subList(Math.max(start - 1, 0), mod + currentPage * mLimit);
            IMMessage.serial(list);
            refreshMessageListUI(list, Action.Previous, false);
            firstVisibleIndex = position - start;
            // The displayed page number adds one for the leftover first page, when there is one.
            this.currentPage = currentPage + (mod == 0 ? 0 : 1);
            // mOffset is set so that later previous and next steps continue from this page.
            mOffset = count - (mod + currentPage * mLimit);
            setCurrentPage();
        }
        mRecyclerView.scrollToPosition(firstVisibleIndex);
        // The flash waits until the main queue is idle; returning false removes the handler after
        // one run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
        {
            @Override
            public boolean queueIdle()
            {
                mChatAdapter.startItemFlash(position);
                return false;
            }
        });
    }

    void showEmptyLayout()
    {
        // Hides the list and the whole pager bar, which is the page number's parent view, and
        // shows the empty view instead.
        emptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        ((View) pageNumber.getParent()).setVisibility(View.GONE);
    }

    void refreshMessageListUI(List<IMMessage> list, Action action, boolean isScroll)
    {
        // A null list disables all four buttons. In the Last, Previous and Next cases, a slice
        // longer than mLimit carries one extra leading message. Its presence enables the first and
        // previous buttons, or last and next for Next, and it is removed before display.
        if (list == null)
        {
            firstPage.setEnabled(false);
            previousPage.setEnabled(false);
            lastPage.setEnabled(false);
            nextPage.setEnabled(false);
            return;
        }

        switch (action)
        {
            // The First slice starts at index 0 and holds at most mLimit messages, so nothing is
            // trimmed.
            case First:
                firstPage.setEnabled(false);
                previousPage.setEnabled(false);
                lastPage.setEnabled(true);
                nextPage.setEnabled(true);
                break;
            case Last:
                lastPage.setEnabled(false);
                nextPage.setEnabled(false);
                // A 16-item last-page slice enables the earlier-page buttons and leaves 15
                // messages shown.
                if (list.size() > mLimit)
                {
                    firstPage.setEnabled(true);
                    previousPage.setEnabled(true);
                    list = list.subList(1, list.size());
                }
                else
                {
                    firstPage.setEnabled(false);
                    previousPage.setEnabled(false);
                }
                break;
            case Previous:
                lastPage.setEnabled(true);
                nextPage.setEnabled(true);
                if (list.size() > mLimit)
                {
                    firstPage.setEnabled(true);
                    previousPage.setEnabled(true);
                    list = list.subList(1, list.size());
                }
                else
                {
                    firstPage.setEnabled(false);
                    previousPage.setEnabled(false);
                }
                break;
            case Next:
                firstPage.setEnabled(true);
                previousPage.setEnabled(true);
                if (list.size() > mLimit)
                {
                    lastPage.setEnabled(true);
                    nextPage.setEnabled(true);
                    list = list.subList(1, list.size());
                }
                else
                {
                    lastPage.setEnabled(false);
                    nextPage.setEnabled(false);
                }
                break;
            default:
                break;
        }
        mChatAdapter.replaceData(list);
        if (isScroll)
        {
            // Scrolls to the row just past the last message, deferred until the main queue is idle
            // so it follows the replaced data; returning false runs it once.
            final int position = list.size();
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
            {
                @Override
                public boolean queueIdle()
                {
                    mRecyclerView.scrollToPosition(position);
                    return false;
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(com.branoro.connect.R.menu.chat_record_all, menu);
        // The search item is visible only while messages holds something; this runs again after
        // invalidateOptionsMenu.
        menu.findItem(com.branoro.wrap.R.id.action_search).setVisible(messages != null && messages.size() > 0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        int id = item.getItemId();
        // Opens search over remote chat text and files; the chosen message comes back through
        // onActivityResult under REQUEST_CODE.
        if (id == com.branoro.wrap.R.id.action_search)
        {
            // search category flags
            SearchActivity.startForResult(this, REQUEST_CODE, mSid, SearchActivity.FLAG_REMOTE_CHAT_TEXT | SearchActivity.FLAG_REMOTE_CHAT_FILE, null);
            // Both return paths close the instrumentation call opened at the top.
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    private void setCurrentPage()
    {
        // Only the current page number is colored, and the "/" and page count are appended
        // unstyled, as in "2/3" with "2" colored.
        SpannableStringBuilder span = new SpannableStringBuilder(String.valueOf(currentPage));
        span.setSpan(new ForegroundColorSpan(-12737026), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        pageNumber.setText(span);
        pageNumber.append("/" + pageCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful search result that carries a "result" extra.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("result"))
        {
            IMMessage result = (IMMessage) data.getSerializableExtra("result");
            // The message id is used as an index into messages, matching the numbering set while
            // loading.
            toPage(result.getId());
        }
    }

    enum Action
    {
        First,//第一页
        Previous,//上一页
        Next,//下一页
        Last//最后一页
    }

    /**
     * Static, so it holds only the recycler and adapter it was given rather than the fragment.
     * Each run refreshes image messages in the visible rows, and a run is skipped while the app is
     * locked, the list is scrolling or the adapter is empty.
     */
    private static class UpdateImageTask implements Runnable
    {
        private RecyclerView mRecyclerView;
        private ChatAdapter mChatAdapter;

        public UpdateImageTask(RecyclerView recyclerView, ChatAdapter chatAdapter)
        {
            mRecyclerView = recyclerView;
            mChatAdapter = chatAdapter;
        }

        @Override
        public void run()
        {
            try
            {
                if (!ConnectApplication.getInstance().isLock() && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && mChatAdapter.getItemCount() > 0)
                {
                    int first = ((LinearLayoutManager) mChatAdapter.layoutManager).findFirstVisibleItemPosition();
                    int last = ((LinearLayoutManager) mChatAdapter.layoutManager).findLastVisibleItemPosition();
                    // Caps the last visible row at the chat item count so rows past the adapter's
                    // messages are not read. For example, first 3 and last 10 with 9 messages
                    // loops over indexes 3 to 8.
                    int count = Math.min(last + 1, mChatAdapter.getChatItemCount());
                    for (int i = first; i < count; i++)
                    {
                        IMMessage item = mChatAdapter.getMsgList().get(i);
                        if (item != null && item.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE)
                        {
                            mChatAdapter.updateMessage(item, false);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Catching matters here, because a task that throws under scheduleAtFixedRate is
                // never run again.
                MLog.e(e);
            }
        }
    }
}
