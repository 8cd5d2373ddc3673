/*
 * Lists the file messages of one chat session page by page, and lets the user forward or delete a
 * selection of them. Loading starts in lazyLoad and branches on the session type. A contact
 * session queries roaming chat messages of the file subtype using a message-id cursor; any other
 * session asks GroupChatManager for the team share-file list by page number. Both paths run the
 * network call on an io thread and end in refreshMessageListUI, which replaces or appends adapter
 * data or shows the empty layout. The canLoadMore flag, shared with the scroll listener, gates
 * further pages, and EventBus transfer events push progress into the adapter.
 */
package com.branoro.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.branoro.activity.ChatFileActivity;
import com.branoro.activity.ChatRecordActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.adapter.ChatRecordFileAdapter;
import com.branoro.adapter.ChatRecordStickyAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FilePauseEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.exception.IMResponseException;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.ShareFileInfo;
import com.branoro.im.sdk.model.request.GetTeamShareFileListReq;
import com.branoro.im.sdk.model.request.RemoveTeamShareFileReq;
import com.branoro.im.sdk.model.resp.GetTeamShareFileListResp;
import com.branoro.im.sdk.network.IMResponse;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.type.OrganizationActionType;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRecordFileFragment extends ChatRecordBaseFragment {

    @BindView(R.id.recycle_view) RecyclerView mRecyclerView;
    @BindView(R.id.btn_transmit) Button      btnTransmit;
    @BindView(R.id.btn_delete)   Button      btnDelete;
    @BindView(R.id.bottom_layout) View       bottomLayout;
    @BindView(com.branoro.R.id.empty_layout) View        emptyLayout;
    private ChatRecordFileAdapter mAdapter;
    private ContactBean contactBean;
    /**
     * Page size for both loading paths. A page that returns fewer items than this, for example 9
     * of 15, clears canLoadMore.
     */
    private int mLimit = 15;
    private int mOffset = 0;
    /**
     * Cursor for roaming messages: the mid of the last raw message of the previous page, or null
     * to start from the first page.
     */
    private String beginId;

    private boolean menuItemVisible = true;
    private Gson    gson            = new Gson();
    /**
     * Last requested share-file page. A fresh load resets it to 0, and it is pre-incremented, so
     * the first request asks for page 1 and the next for page 2.
     */
    private int     pageNo          = 0;

    /**
     * Builds the fragment with the session id stored in its arguments under the key "sid".
     */
    public static ChatRecordFileFragment newInstance(String sid) {
        ChatRecordFileFragment fragment = new ChatRecordFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_record_file;
    }

    @Override
    protected void beforeInject() {
        super.beforeInject();
        // The ContactBean supplies the REST client used by the roaming-message path, so it is
        // fetched before the views are bound.
        contactBean = ContactBean.getInstance(getContext());
    }

    @Override
    protected void afterView() {
        mAdapter = new ChatRecordFileAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // With change animations off, item refreshes such as the transfer progress updates redraw
        // the row in place instead of cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mAdapter.setOnItemClickListener(new ChatRecordFileAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, ChatRecordFileAdapter.FileWrapper wrapper) {
                // Each row holds its IMMessage in wrapper.obj, which is handed to ChatFileActivity
                // as the "message" extra.
                IMMessage message = (IMMessage) wrapper.obj;
                Intent intent = new Intent(mContext, ChatFileActivity.class);
                intent.putExtra("message", message);
                mContext.startActivity(intent);
            }
        });

        mRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
            @Override
            public void onScrolledToBottom() {
                // canLoadMore comes from the base fragment. It is cleared after the last page and
                // set again on a fresh load, so until then scrolling to the bottom stops loading.
                if (canLoadMore)
                    getFileList(true);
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
    protected void lazyLoad() {
        super.lazyLoad();
        // The first load is a fresh one: it resets the cursor or page number and replaces the
        // list.
        getFileList(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter exists only once afterView has run, hence the null check.
        if (mAdapter != null)
            mAdapter.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    protected void restoreActionBar() {
        super.restoreActionBar();
        // Keeps the bottom action bar, the adapter's checkboxes and the select-all button in step
        // with isEdit. The button's click toggles every row through the adapter.
        bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mAdapter.setEdit(isEdit);
        selectButton.setChecked(mAdapter.isSelectAll());
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setSelectAll(selectButton.isChecked());
            }
        });
    }

    /**
     * 获取云文件列表
     */
    private void getFileList(boolean loadMore) {
        // Contact sessions are queried through roaming message history; every other session type
        // uses the team share-file list.
        if (MIMClient.getManager(SidManager.class).getType(mSid) == SidType.CONTACT) {
            getRoamingMessageList(loadMore);
        } else {
            // 群或组织获取云文件列表
            getShareFileList(loadMore);
        }
    }

    private void getShareFileList(final boolean loadMore) {
        // A fresh load restarts paging, while load-more keeps pageNo and canLoadMore as they are.
        if (!loadMore) {
            pageNo = 0;
            canLoadMore = true;
        }
        // The request is addressed with the original session id and its cross-domain app key, as
        // the delete request is.
        String teamid = MIMClient.getManager(SidManager.class).getOriginalSid(mSid);
        String crossDomainAppkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid);

        final GetTeamShareFileListReq req = new GetTeamShareFileListReq.Builder().id(teamid)
                .fApp(crossDomainAppkey)
                .from(MapSDK.getUid())
                .pageNo(++pageNo).pageSize(mLimit).build();
        Observable.just(req)
                .subscribeOn(Schedulers.io())
                .map(new Function<GetTeamShareFileListReq, GetTeamShareFileListResp>() {
                    @Override
                    public GetTeamShareFileListResp apply(GetTeamShareFileListReq request) throws Exception {
                        // This blocking call runs on the io scheduler. An exception it throws
                        // reaches the error consumer below, which logs it and passes null on.
                        return MIMClient.getManager(GroupChatManager.class).getTeamShareFileList(request);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ((McBaseActivity) getActivity()).showLoading();
                    }
                })
                .compose(this.<GetTeamShareFileListResp>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        ((McBaseActivity) getActivity()).hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetTeamShareFileListResp>() {
                    @Override
                    public void accept(GetTeamShareFileListResp resp) throws Exception {
                        if (resp.getShareFileList() != null) {
                            List<IMMessage> shareFiles = new ArrayList<>();
                            for (ShareFileInfo info : resp.getShareFileList()) {
                                IMMessage message = info.toIMMessage();
                                // Each entry takes the team id from the response as its sid, so
                                // later actions on the message refer to this team.
                                message.setSId(resp.getTeam_id());  //设置组织sid
                                // Folds the two time fields into one value: the whole part times
                                // 1000, plus the fine part divided by 1000. For example, 10 and
                                // 250000 give 10250.
                                message.setTimestamp(message.getTimestamp() * 1000L + message.getTimestamp_u() / 1000L);
                                shareFiles.add(message);
                            }
                            // A short page is the last one. A full page of 15 leaves loading on,
                            // so the next scroll to the bottom fetches pageNo + 1.
                            if (shareFiles.size() < mLimit)
                                canLoadMore = false;
                            refreshMessageListUI(shareFiles, loadMore);
                        } else {
                            // A response with no list ends paging. On a fresh load the null then
                            // shows the empty layout; on load-more the list is left as it is.
                            canLoadMore = false;
                            refreshMessageListUI(null, loadMore);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.d(e);
                        // Errors take the same null path, so a failed fresh load shows the empty
                        // layout and a failed load-more keeps what is listed. canLoadMore is not
                        // cleared here.
                        refreshMessageListUI(null, loadMore);
                    }
                });
    }

    private void getRoamingMessageList(final boolean loadMore) {
        if (!loadMore) {
            // A null beginId asks for the first page. Later pages continue after the mid stored in
            // the map step below.
            beginId = null;
            canLoadMore = true;
        }
        String teamId = MIMClient.getManager(SidManager.class).getOriginalSid(mSid);
        String crossDomainAppkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid);
        // The current uid is sent only when sidType is 1, otherwise null. The type and subtype
        // arguments restrict the results to chat file messages.
        contactBean.getRxRestClient().queryRoamingMessagesWithUid(sidType == 1 ? MapSDK.getUid() : null,
                ConnectApplication.getInstance().getBaseAppKey(),
                teamId,
                String.valueOf(sidType),
                beginId,
                String.valueOf(MessageType.MESSAGE_CHAT.getTypeValue()),
                String.valueOf(MessageType.SubType.MESSAGE_CHAT_FILE.getValue()),
                mLimit, crossDomainAppkey)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ((McBaseActivity) getActivity()).showLoading();
                    }
                })
                .compose(new Retry<Result<List<IMMessage>>>())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<Result<List<IMMessage>>, List<IMMessage>>() {
                    @Override
                    public List<IMMessage> apply(Result<List<IMMessage>> listResult) throws Exception {
                        List<IMMessage> messages = listResult.getData();
                        List<IMMessage> resultList = new ArrayList<IMMessage>();
                        // The end of paging is decided on the raw page size before filtering. A
                        // page of 15 that filters down to 3 still allows another load.
                        if (messages.size() < mLimit)
                            canLoadMore = false;
                        for (IMMessage message : messages) {
                            // Messages for which hasDeleted or online returns true are dropped
                            // from the list, but they still count toward the page size and the
                            // cursor.
                            if (hasDeleted(message) || online(message))
                                continue;
                            message.serial();
                            // Same folding of the two time fields as for share files.
                            message.setTimestamp(message.getTimestamp() * 1000L + message.getTimestamp_u() / 1000L);
                            resultList.add(message);
                        }
                        // The cursor advances to the last unfiltered message, so filtered messages
                        // are not fetched again. An empty page leaves the cursor unchanged.
                        if (!messages.isEmpty())
                            beginId = messages.get(messages.size() - 1).getMid();
                        return resultList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        ((McBaseActivity) getActivity()).hideLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<IMMessage>>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        // Loading errors are only logged here; the list and the empty layout are
                        // left unchanged.
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(List<IMMessage> imMessages) throws Exception {
                        // A page that is empty after filtering fetches the next one while more
                        // pages remain. Otherwise the empty layout shows if nothing is listed.
                        if (imMessages.isEmpty() && canLoadMore) {
                            // On a fresh load the adapter is first given the empty list, and the
                            // follow-up call then appends as load-more.
                            if (!loadMore)
                                mAdapter.setData(imMessages);
                            // Requests repeat until a page keeps some messages or canLoadMore is
                            // cleared. When the last page also comes back empty, the empty layout
                            // shows on a fresh load or when no items are listed.
                            getRoamingMessageList(true);
                        } else if (imMessages.isEmpty() && (!loadMore || mAdapter.getItemCount() == 0))
                            showEmptyLayout();
                        else
                            refreshMessageListUI(imMessages, loadMore);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override
                    public void report(Context c, Throwable e) {

                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransProcessEvent event) {
        // Runs on the main thread; events without a FileStateInfo are ignored.
        FileStateInfo fileStateInfo = event.getFileStateInfo();
        if (fileStateInfo != null) {
            mAdapter.notifyItemProgress(fileStateInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransDoneEvent event) {
        FileStateInfo fileStateInfo = event.getFileStateInfo();
        if (fileStateInfo != null) {
            // A finished transfer sets the offset to the file size, so the row reports full
            // progress, for example 2048 of 2048.
            fileStateInfo.setOffset(fileStateInfo.getFileSize());
            mAdapter.notifyItemProgress(fileStateInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilePauseEvent event) {
        FileStateInfo fileStateInfo = event.getFileStateInfo();
        if (fileStateInfo != null) {
            mAdapter.notifyItemProgress(fileStateInfo);
        }
    }

    void showEmptyLayout() {
        // Leaving edit mode first lets restoreActionBar hide the bottom bar and the checkboxes
        // before the list is swapped for the empty layout.
        isEdit = false;
        restoreActionBar();
        emptyLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // menuItemVisible is cleared and the options menu is invalidated so it is rebuilt. A
        // ChatRecordActivity host also receives setEnable(true).
        menuItemVisible = false;
        if (getActivity() instanceof ChatRecordActivity) {
            ((ChatRecordActivity) getActivity()).setEnable(true);
        }
        getActivity().invalidateOptionsMenu();
    }

    void refreshMessageListUI(List<IMMessage> list, boolean loadMore) {
        // Load-more appends and ignores a null page. A fresh load replaces the data, and only a
        // null list switches to the empty layout; an empty non-null list just clears the rows.
        if (loadMore) {
            if (list != null)
                mAdapter.addData(list);
        } else {
            if (list != null)
                mAdapter.setData(list);
            else
                showEmptyLayout();
        }
    }

    private ArrayList<IMMessage> getIMMessages() {
        ArrayList<IMMessage> messages;
        // With select-all, the adapter's full message list is used; otherwise the selection array
        // is read.
        if (mAdapter.isSelectAll()) {
            messages = mAdapter.getMessages();
        } else {
            SparseBooleanArray selectSize = mAdapter.getSelectSize();
            messages = new ArrayList<>();
            int len = selectSize.size();
            for (int i = 0; i < len; i++) {
                // Entries may be false, so only true ones are taken. Each key is a position in the
                // adapter's item list, and the wrapper at that position holds the message.
                if (selectSize.valueAt(i)) {
                    ChatRecordStickyAdapter.Wrapper wrapper = mAdapter.getItemList().get(selectSize.keyAt(i));

                    messages.add((IMMessage) wrapper.obj);
                }
            }
        }
        return messages;
    }


    void clickTrans() {
        ArrayList<IMMessage> messages = getIMMessages();

        // Nothing is forwarded when no row is selected.
        if (messages == null || messages.size() <= 0)
            return;
        // Opens the contact chooser in forwarding mode with the selected messages.
        ContactChooserActivity.intent(getActivity())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .isChoonse(false)
                .actionType(OrganizationActionType.FORWARDING)
                .messages(messages)
                .start();
    }


    void clickDelete() {
        final ArrayList<IMMessage> messages = getIMMessages();
        // An empty selection opens no dialog.
        if (messages == null || messages.size() <= 0)
            return;

        McDialogFragment.newInstance(new AlertDialog.Builder(getContext())
                        .setTitle(R.string.member_delete_sure)
                        .setMessage(R.string.chat_record_delete_confirm)
                        .setPositiveButton(com.branoro.im.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                            // Only the positive button deletes; cancel dismisses the dialog
                            // without a callback.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 删除云文件
                               deleteShareFile(messages);
                            }
                        }).setNegativeButton(com.branoro.course.R.string.cancel, null)
                        .create())
                .show(getFragmentManager());
    }

    /**
     * 删除云文件
     * @param messages 文件消息
     */
    private void deleteShareFile(final List<IMMessage> messages) {
        // The removal runs in doOnNext on the io thread. If it throws, the error consumer reports
        // it and no reload happens.
        Observable.just(messages)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .doOnNext(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> iMMessages) throws Exception {
                        ArrayList<Integer> sharefiles = new ArrayList<>();
                        for (IMMessage message : iMMessages) {
                            // serial() is called before the element file is read. Each sharefileId
                            // string is parsed with Integer.valueOf, so a non-numeric id throws
                            // NumberFormatException and the whole delete goes to the error path
                            // without sending a request.
                            message.serial();
                            sharefiles.add(Integer.valueOf(message.getElementFile().sharefileId));
                        }

                        String teamId = MIMClient.getManager(SidManager.class).getOriginalSid(mSid);
                        String crossDomainAppkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(mSid);

                        RemoveTeamShareFileReq removeTeamShareFileReq = new RemoveTeamShareFileReq.Builder()
                                .id(teamId)
                                .fApp(crossDomainAppkey)
                                .from(MapSDK.getUid())
                                .sharefiles(sharefiles)
                                .build();
                        // One request removes every selected file from the team, blocking on the
                        // io thread.
                        MIMClient.getManager(GroupChatManager.class).removeTeamShareFile(removeTeamShareFileReq);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(this.<List<IMMessage>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                    // After a successful removal the list reloads from the first page and the
                    // adapter's checked rows are cleared.
                    @Override
                    public void accept(List<IMMessage> list) throws Exception {
                        //拉取新的
                        getFileList(false);
                        mAdapter.clearCheckList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // IM errors show a toast built from the response's error code and message;
                        // other errors are only logged.
                        if (e instanceof IMResponseException) {
                            IMResponse response = ((IMResponseException) e).getResponse();
                            ToastBean.getInstance().showToast(ErrorTipBean.getErrorMsg(response.getErrorCode(), response.getErrorMsg()));
                        } else {
                            MLog.e(e);
                        }

                    }
                });
    }

}
