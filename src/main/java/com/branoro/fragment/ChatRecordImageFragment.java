/*
 * Shows a conversation's image history as a four-column grid that is filled page by page from a
 * roaming-message query. lazyLoad fetches the first page, and reaching the bottom of the grid
 * fetches the next page while canLoadMore is still set. Each page is filtered to image messages,
 * and each rich-text message is split into one entry per embedded image before the adapter gets
 * it. In edit mode, the bottom bar's forward and delete buttons act on the adapter's selection,
 * and a delete reloads the list from the first page. A FileTransDoneEvent refreshes the grid item
 * whose task id matches the finished transfer.
 */
package com.branoro.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.activity.ChatRecordActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.activity.PhotoViewerActivity;
import com.branoro.adapter.ChatRecordImageAdapter;
import com.branoro.adapter.ChatRecordStickyAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.type.OrganizationActionType;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRecordImageFragment extends ChatRecordBaseFragment {

    @BindView(R.id.recycle_view) RecyclerView mRecyclerView;
    @BindView(R.id.btn_transmit) Button btnTransmit;
    @BindView(R.id.btn_delete) Button btnDelete;
    @BindView(R.id.bottom_layout) View bottomLayout;
    @BindView(com.branoro.R.id.empty_layout) View emptyLayout;

    ChatRecordImageAdapter mAdapter;
    /**
     * Page size for each query; a page with fewer raw messages than this is treated as the last
     * one.
     */
    private int mLimit = 500;
    private int mOffset = 0;
    private boolean menuItemVisible = true;
    /**
     * Paging cursor holding the mid of the last message seen; null asks for the first page.
     */
    private String beginId;
    /**
     * Set in beforeInject and used by getRoamingMessageList to obtain the REST client.
     */
    private ContactBean contactBean;
    private Gson gson = new Gson();

    /**
     * The session id goes into the fragment arguments under "sid", so it is still there when the
     * system recreates the fragment.
     */
    public static ChatRecordImageFragment newInstance(String sid) {
        ChatRecordImageFragment f = new ChatRecordImageFragment();
        Bundle b = new Bundle();
        b.putString("sid", sid);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void beforeInject() {
        super.beforeInject();
        contactBean = ContactBean.getInstance(getContext());
    }

    @Override
    protected void afterView() {
        mAdapter = new ChatRecordImageAdapter(getContext());
        // Four columns stacked vertically; items can differ in height.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ChatRecordImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMMessage msg) {
                try {
                    Intent intent = new Intent(mActivity, PhotoViewerActivity.class);
                    intent.putExtra("curMessage", msg);
                    // The viewer gets every loaded image, not just the tapped one, so it can page
                    // across the loaded set.
                    intent.putExtra("messages", mAdapter.getMessages());
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
            @Override
            public void onScrolledToBottom() {
                // canLoadMore is cleared once a short page arrives, so scrolling to the bottom
                // stops issuing requests.
                if (canLoadMore) {
                    getRoamingMessageList(true);
                }
            }
        });
        btnTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTrans();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDelete();
            }
        });
    }


    @Override
    protected void restoreActionBar() {
        super.restoreActionBar();
        // Keeps the bottom bar and the adapter's selection mode in step with isEdit; the
        // select-all box is only checked in edit mode when every item is selected.
        bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mAdapter.setCanSelect(isEdit);
        selectButton.setChecked(isEdit && mAdapter.isSelectAll());

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setSelectAll(selectButton.isChecked());
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_record_image;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first load passes false, which resets the cursor and replaces the adapter's
        // contents.
        getRoamingMessageList(false);
    }

    /**
     * With isGetMore false the cursor is cleared and the result replaces the grid; with true the
     * query continues from beginId and the result is appended.
     */
    public void getRoamingMessageList(final boolean isGetMore) {
        if (!isGetMore)
            beginId = null;
        String uid = null;
        // The session id is translated into its original sid and a cross-domain app key, and both
        // go to the query.
        String originalSid = MIMClient.getManager(SidManager.class).getOriginalSid(mSid);
        String sid_appkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid);
        // A uid is sent only when sidType is 1; every other session type sends null.
        contactBean.getRxRestClient().queryRoamingMessagesWithUid(sidType == 1 ? MapSDK.getUid() : uid,
                ConnectApplication.getInstance().getBaseAppKey(), originalSid, String.valueOf(sidType),
                beginId, String.valueOf(MessageType.MESSAGE_CHAT.getTypeValue()), null, mLimit, sid_appkey)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ((McBaseActivity) getActivity()).showLoading();
                    }
                })
                .compose(new Retry<Result<List<IMMessage>>>())
                .compose(this.<Result<List<IMMessage>>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<List<IMMessage>>, Result<List<IMMessage>>>() {
                    @Override
                    public Result<List<IMMessage>> apply(Result<List<IMMessage>> listResult) throws Exception {
                        // Null, failed or data-less results pass through unchanged, leaving the
                        // cursor and canLoadMore as they were.
                        if (listResult == null || !listResult.isSuccess() || listResult.getData() == null) return listResult;
                        // For example, 320 raw messages against a limit of 500 marks this as the
                        // final page.
                        if (listResult.getData().size() < mLimit)
                            canLoadMore = false;
                        // The next page starts after the last raw message, even when none of this page is shown.
                        if (!listResult.getData().isEmpty())
                            beginId = listResult.getData().get(listResult.getData().size() - 1).getMid();
                        // Keep image messages; split rich text messages into one message per embedded image
                        List<IMMessage> messages = new ArrayList<>();
                        for (IMMessage msg : listResult.getData()) {
                            // Plain image messages are kept whole and flagged for thumbnail
                            // display.
                            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE && !hasDeleted(msg)) {
                                msg.setThum(true);
                                msg.serialTaskId();
                                messages.add(msg);
                            } else if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT && !hasDeleted(msg)) {
                                msg.serialTaskId();
                                List<IMMessage.ElementRichText> elementContents = msg.getElementContents();
                                if (elementContents != null) {
                                    for (IMMessage.ElementRichText elementRichText : elementContents) {
                                        if (TextUtils.equals(elementRichText.type, "image")) {
                                            // Each image element gets its own clone whose body is
                                            // rewritten as the JSON of a one-element list. Its
                                            // task id is taken from the element, so transfer
                                            // events can find it. A rich-text message holding
                                            // three images and some text yields three entries, and
                                            // the text is dropped. A null clone is skipped.
                                            IMMessage imMessage = msg.clone();
                                            if (imMessage != null) {
                                                imMessage.setElementContents(Collections.singletonList(elementRichText));
                                                imMessage.setBody(gson.toJson(imMessage.getElementContents()));
                                                imMessage.setThum(true);
                                                imMessage.setTaskId(elementRichText.taskId);
                                                messages.add(imMessage);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // Downstream code sees only the displayable image entries, not the raw
                        // page.
                        listResult.setData(messages);
                        return listResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        ((McBaseActivity) getActivity()).hideLoading();
                    }
                })
                .subscribe(new McObserver<Result<List<IMMessage>>>(getContext()) {
                    @Override
                    public void onSuccess(Result<List<IMMessage>> listResult) throws Exception {
                        List<IMMessage> messages = listResult.getData();
                        // Only an empty first page shows the empty layout; an empty later page
                        // reaches refreshMessageListUI and changes nothing.
                        if (!isGetMore && (messages == null || messages.isEmpty())) {
                            showEmptyLayout();
                            return;
                        }
                        // The list is passed through IMMessage.serial before it reaches the
                        // adapter.
                        IMMessage.serial(messages);
                        refreshMessageListUI(messages, isGetMore);
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }
                });
    }

    /**
     * Hides the grid, calls setEnable(true) on the host activity and asks for the options menu to
     * be rebuilt.
     */
    void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        menuItemVisible = false;
        ((ChatRecordActivity) getActivity()).setEnable(true);
        getActivity().supportInvalidateOptionsMenu();
    }

    void refreshMessageListUI(List<IMMessage> messages, boolean isGetMore) {
        // Nothing to show leaves both the adapter and the cursor untouched.
        if (messages == null || messages.isEmpty())
            return;
        beginId = messages.get(messages.size() - 1).getMid();
        if (isGetMore)
            mAdapter.addData(messages);
        else
            mAdapter.setData(messages);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransDoneEvent event) {
        // Runs on the main thread, so the adapter can be updated directly for the item with this
        // transfer task id.
        mAdapter.notifyItem(event.getTaskId());

    }

    /**
     * Opens the contact chooser in forwarding mode with the selected messages; nothing happens
     * when the selection is empty.
     */
    void clickTrans() {
        ArrayList<IMMessage> messages = getIMMessages();
        if (messages != null && messages.size() > 0) {
            ContactChooserActivity
                    .intent(getActivity())
                    .isChoonse(false)
                    .actionType(OrganizationActionType.FORWARDING)
                    .messages(messages)
                    .start();
        }

    }

    /**
     * Asks for confirmation first; confirming removes each selected message through
     * mMessageManager, then reloads from the first page and clears the adapter's check list.
     */
    void clickDelete() {
        final ArrayList<IMMessage> messages = getIMMessages();
        if (messages == null || messages.isEmpty()) {
            return;
        }
        McDialogFragment.newInstance(new AlertDialog.Builder(getActivity())
                .setTitle(R.string.member_delete_sure)
                .setMessage(R.string.chat_record_delete_confirm)
                .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (IMMessage i : messages) {
                            mMessageManager.remove(i);
                        }
                        // Reloading with false replaces the adapter contents instead of appending
                        // to them.
                        getRoamingMessageList(false);
                        mAdapter.clearCheckList();
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .create()).show(getFragmentManager());
    }

    /**
     * With select-all on, this returns the adapter's whole message list. Otherwise it walks the
     * sparse selection, where keys are item positions, and keeps only entries marked true. For
     * example, {2: true, 5: false} yields just the message at position 2.
     */
    private ArrayList<IMMessage> getIMMessages() {
        if (mAdapter.isSelectAll())
            return mAdapter.getMessages();
        SparseBooleanArray selection = mAdapter.getSelectSize();
        ArrayList<IMMessage> messages = new ArrayList<>();
        int nums = selection.size();
        for (int i = 0; i < nums; i++) {
            if (selection.valueAt(i)) {
                messages.add((IMMessage) mAdapter.getItemList().get(selection.keyAt(i)).obj);
            }
        }

        return messages;
    }
}
