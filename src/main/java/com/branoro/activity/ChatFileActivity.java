/*
 * Shows one chat file message and lets the user download, open, forward or pause it. onCreate
 * reads the IMMessage from the intent extras and fills in the name, icon and size. It then fetches
 * the FileStateInfo on a background thread, and refreshSaveButton turns that state into an open
 * button, a progress area or a download button. Tapping save either opens the finished file or
 * checks that it can still be fetched and starts the download. EventBus handlers update progress,
 * errors, pause state and completion, but only for events whose task id matches this message's
 * serialTaskId.
 */
package com.branoro.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.ChatAdapter;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.archive.util.FileUtils;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FilePauseEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.utils.FileUtil;
import com.branoro.utils.NetWorkUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**

 * 下载文件

 */
@NBSInstrumented
public class ChatFileActivity extends McBaseActivity {
    /**
     * Key under which the caller stores the Serializable IMMessage; injectExtras reads it back.
     */
    public static final String MESSAGE_EXTRA = "message";
    public NBSTraceUnit _nbs_trace;
    /**
     * Localized strings cached once in onCreate; mc_chat_file_down_msg is formatted with two
     * sizes, the bytes downloaded so far and the total.
     */
    String mc_chat_file_open;
    String mc_chat_file_download;
    String mc_chat_file_down_msg;
    private ChatAdapter chatAdapter;
    private IMMessage message;
    private IMMessage.ElementFile elementFile;
    /**
     * Last known transfer state of the file, null until the async fetch succeeds. clickSave and
     * refreshSaveButton read it to choose between opening and downloading; FileTransDoneEvent
     * replaces it and FileErrorEvent marks it ERROR.
     */
    private FileStateInfo fileStateInfo;
    @BindView(R.id.chat_file_image)
    ImageView chat_file_image;
    @BindView(R.id.chat_file_name)
    TextView chat_file_name;
    @BindView(R.id.chat_file_size)
    TextView chat_file_size;
    @BindView(R.id.chat_file_wifi)
    TextView chat_file_wifi;
    @BindView(R.id.chat_file_out_of_date)
    TextView chat_file_out_of_date;
    @BindView(R.id.chat_file_process_layout)
    RelativeLayout chat_file_process_layout;
    @BindView(R.id.chat_file_downloading)
    TextView chat_file_downloading;
    @BindView(R.id.chat_file_process)
    ProgressBar chat_file_process;
    @BindView(R.id.chat_file_handle)
    LinearLayout chat_file_handle;
    @BindView(R.id.chat_file_transfer)
    TextView chat_file_transfer;
    @BindView(R.id.chat_file_save)
    TextView chat_file_save;
    @BindView(R.id.chat_file_net_disk)
    TextView chat_file_net_disk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        // Binding has to happen before the listeners and setText calls below, because they all use
        // the bound fields.
        ButterKnife.bind(this);

        mc_chat_file_open = getString(R.string.mc_chat_file_open);
        mc_chat_file_download = getString(R.string.mc_chat_file_download);
        mc_chat_file_down_msg = getString(R.string.mc_chat_file_down_msg);
        // Must run before the message check below, since it is the only place message is set.
        injectExtras();
        // The cancel button is looked up directly rather than bound, so it is the one view here
        // that can be null without an error.
        View cancel = findViewById(R.id.chat_file_cancel);
        if (chat_file_save != null) {
            chat_file_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickSave();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (chat_file_transfer != null) {
            chat_file_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickTransfer();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (chat_file_net_disk != null) {
            chat_file_net_disk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickSaveNetdisk();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickCancelDownload();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Only a message with a non-empty serialTaskId gets its details and a state lookup;
        // otherwise elementFile stays null and the save and cancel handlers just show an error
        // toast.
        if (message != null && !TextUtils.isEmpty(message.serialTaskId())) {
            elementFile = message.getElementFile();
            if (elementFile != null) {
                getCustomActionBar().setTitle(elementFile.fName);
                chat_file_name.setText(elementFile.fName);
                String extensionName = FileUtil.getExtensionName(elementFile.fName);
                chat_file_image.setImageResource(FileUtil.getFileIcon(extensionName));
                chat_file_size.setText(FileUtil.formatFileSize(elementFile.fSize));
                // Progress text starts at zero out of the full size, for example "0 B" of "2 MB",
                // until FileTransProcessEvent updates it.
                chat_file_downloading.setText(String.format(mc_chat_file_down_msg,
                        FileUtil.formatFileSize(0L),
                        FileUtil.formatFileSize(elementFile.fSize)));

                // Returns at once; the state arrives later on the main thread, so fileStateInfo is
                // usually still null for the rest of onCreate.
                getFileStateInfo();
            }
        }

        // 4: Wi-Fi, 0: no network
        if (NetWorkUtil.getNetWorkType(this) == 4 ||
                NetWorkUtil.getNetWorkType(this) == 0) {
            // INVISIBLE rather than GONE keeps the view's space in the layout, so the views around
            // it do not move.
            chat_file_wifi.setVisibility(View.INVISIBLE);
        } else {
            chat_file_wifi.setVisibility(View.VISIBLE);
        }

        // Used only to push the updated message when a download finishes; onDestroy unregisters
        // it.
        chatAdapter = new ChatAdapter(context);
        //判断文件是否存在，如果不存在，则改变UI
        refreshNotExist();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void injectExtras() {
        // No extras leaves message null, which makes clickSave and clickCancelDownload show the
        // download error toast.
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        if (extras.containsKey(MESSAGE_EXTRA)) {
            // The cast throws ClassCastException if the extra holds some other Serializable type.
            message = (IMMessage) extras.getSerializable(MESSAGE_EXTRA);
        }
    }

    /**
     * 获取文件状态信息
     */
    private void getFileStateInfo() {
        if (elementFile != null) {
            // The lookup runs on the io scheduler and is delivered on the main thread.
            // bindUntilEvent(DESTROY) drops a result that arrives after the activity is destroyed,
            // so the views are never touched after that point.
            Flowable.fromCallable(new Callable<FileStateInfo>() {
                @Override
                public FileStateInfo call() {
                    return MIMClient.getManager(FileManager.class).
                            fetchFileInfoByTaskId(elementFile.taskId);
                }
            })
                    .compose(this.<FileStateInfo>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<FileStateInfo>() {
                        @Override
                        public void accept(FileStateInfo fileInfo) {
                            fileStateInfo = fileInfo;
                            refreshSaveButton();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            MLog.e(throwable);
                            // On failure fileStateInfo stays as it was, usually null, so
                            // refreshSaveButton falls through to showing the download button.
                            refreshSaveButton();
                        }
                    });
        }
    }

    /**
     * 刷新保存按钮
     */
    private void refreshSaveButton() {
        // Three outcomes: a finished file gets the open label, a TRANSING state shows only the
        // progress area, and any other state, including null, shows the download label.
        if (fileStateInfo != null && fileStateInfo.isOk()) {
            //已经下载完成
            chat_file_save.setText(mc_chat_file_open);
            chat_file_handle.setVisibility(View.VISIBLE);
        } else {
            if (fileStateInfo != null && fileStateInfo.getTransState() == FileStateInfo.TRANS_STATE.TRANSING) {
                chat_file_process_layout.setVisibility(View.VISIBLE);
            } else {
                //failed || paused
                chat_file_handle.setVisibility(View.VISIBLE);
                chat_file_save.setText(mc_chat_file_download);
            }
        }
    }

    /**
     * 点击保存
     */
    void clickSave() {
        // Guards against a missing extra or a message without a file element.
        if (message == null || elementFile == null) {
            ToastBean.getInstance().showToast(R.string.mc_file_download_error);
            return;
        }

        // The same button opens the file or starts a download, depending on the cached state.
        if (fileStateInfo != null && fileStateInfo.isOk()) {
            //下载完成
            openFile(fileStateInfo);
        } else {
            //未下载
            checkDown();
        }
    }

    /**
     * 打开文件
     */
    @Pointcut
    private void openFile(FileStateInfo fileStateInfo) {
        // Uses the path and name stored in the transfer state rather than the message's own file
        // element.
        FileUtils.openFile(fileStateInfo.getFilePath(), fileStateInfo.getFileName(), this);
    }

    /**
     * 检测文件能否下载
     */
    private void checkDown() {
        // checkFileCanDown emits one Boolean. True starts down(), false shows the not-exist toast
        // and restyles the name, and an error shows the throwable's message as a toast.
        FileBean.checkFileCanDown(message)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            down();
                        } else {
                            ToastBean.getInstance().showToast(getString(R.string.mc_file_not_exist));
                            refreshNotExist();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastBean.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 设置状态
     * 如果文件不存在，则改变状态
     */
    private void refreshNotExist() {
        // The remote check is skipped once the cached state reports a finished download.
        if (fileStateInfo == null || !fileStateInfo.isOk()) {
            FileBean.checkFileRemoteDelByCache(message)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isExist) throws Exception {
                            // When true, the name turns grey (0xFF9B9B9B) and is struck through,
                            // and the label shows the not-exist text. When false, the name is
                            // black and the label is hidden.
                            if (isExist) {
                                chat_file_name.setTextColor(0xFF9B9B9B);
                                // setFlags replaces the whole flag set, so the false branch's
                                // ANTI_ALIAS_FLAG call also removes the strike-through.
                                chat_file_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                                chat_file_out_of_date.setVisibility(View.VISIBLE);
                                chat_file_out_of_date.setText(R.string.mc_file_not_exist);
                            } else {
                                chat_file_name.setTextColor(0xFF000000);
                                chat_file_name.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                                chat_file_out_of_date.setVisibility(View.GONE);
                                // Resets the label text, because the error handler can show the
                                // same label with other text.
                                chat_file_out_of_date.setText(R.string.mc_chat_file_out_of_date);
                            }
                        }
                    });
        }
    }

    /**
     * 点击下载
     */
    private void down() {
        // 4: Wi-Fi
        if (NetWorkUtil.getNetWorkType(this) == 4) {
            // The handle is hidden and the progress area shown before downFile, so that progress
            // events find a visible bar. The non-Wi-Fi path repeats these three steps only after
            // the user confirms, and cancel leaves the buttons unchanged.
            chat_file_handle.setVisibility(View.GONE);
            chat_file_process_layout.setVisibility(View.VISIBLE);
            ChatBean.getInstance().downFile(message, false);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.no_wifi_download_tips)
                    .setPositiveButton(com.branoro.wrap.R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            chat_file_handle.setVisibility(View.GONE);
                            chat_file_process_layout.setVisibility(View.VISIBLE);
                            ChatBean.getInstance().downFile(message, false);
                        }
                    })
                    .setNegativeButton(com.branoro.course.R.string.cancel, null)
                    .create();
            // The dialog is shown through a dialog fragment in the fragment manager rather than
            // directly.
            McDialogFragment.newInstance(alertDialog).show(getSupportFragmentManager());
        }
    }

    /**
     * Runs on a background thread, so the message can be saved with createOrUpdate off the UI
     * thread. Only the stored delivery state changes; no view is touched.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FilePauseEvent event) {
        try {
            if (event != null) {
                if (null != message
                        && TextUtils.equals(message.serialTaskId(), event.getTaskId())) {
                    message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOAD_PAUSE.getState());
                    MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the event bus keeps delivering events.
            e.printStackTrace();
        }
    }

    /**
     * 转发
     */
    void clickTransfer() {
        // Passes message even when it is null.
        ChatMessageHelper.forwardMessage(this,message);
    }

    /**
     * 取消下载
     */
    void clickCancelDownload() {
        if (message == null || elementFile == null) {
            ToastBean.getInstance().showToast(R.string.mc_file_download_error);
            return;
        }

        // The buttons come back at once, without waiting for a FilePauseEvent.
        ChatBean.getInstance().pauseFile(message);

        chat_file_handle.setVisibility(View.VISIBLE);
        chat_file_process_layout.setVisibility(View.GONE);
    }

    /**
     * 保存到私有云
     */
    void clickSaveNetdisk() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransProcessEvent event) {
        try {
            // The local variable shadows the field, so progress events never change the cached
            // fileStateInfo.
            FileStateInfo fileStateInfo = event.getFileStateInfo();
            if (null != fileStateInfo && null != message
                    && TextUtils.equals(message.serialTaskId(), event.getTaskId())) {
                float current = fileStateInfo.getOffset();
                float total = fileStateInfo.getFileSize();

                // Worked in floats: an offset of 512 out of 2048 gives 512*100/2048 = 25.0, which
                // casts to 25.
                chat_file_process.setProgress((int) (current * 100 / total));
                chat_file_downloading.setText(String.format(mc_chat_file_down_msg,
                        FileUtil.formatFileSize(fileStateInfo.getOffset()),
                        FileUtil.formatFileSize(fileStateInfo.getFileSize())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileErrorEvent event) {
        try {
            if (message != null
                    && TextUtils.equals(message.serialTaskId(), event.getTaskId())) {
                if (fileStateInfo != null) {
                    // Setting ERROR keeps refreshSaveButton off the TRANSING branch, so the else
                    // branch below shows the download button.
                    fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.ERROR);
                }
                // For these two codes every action view is hidden and the label is shown with
                // whatever text it already holds.
                if (event.getCode() == 8
                        || event.getCode() == 18008) {
                    chat_file_handle.setVisibility(View.GONE);
                    chat_file_save.setVisibility(View.GONE);
                    chat_file_process_layout.setVisibility(View.GONE);
                    chat_file_out_of_date.setVisibility(View.VISIBLE);
                } else if (event.getCode() == R.string.file_err_server) {
                    chat_file_handle.setVisibility(View.GONE);
                    chat_file_save.setVisibility(View.GONE);
                    chat_file_process_layout.setVisibility(View.GONE);
                    chat_file_out_of_date.setVisibility(View.VISIBLE);
                    chat_file_out_of_date.setText(event.getCode());
                } else {
                    // Any other code is logged, and the buttons are redrawn from the cached state.
                    MLog.e(event.getDes());
                    refreshSaveButton();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEvent(FileTransDoneEvent event) {
        if (message != null
                && TextUtils.equals(message.serialTaskId(), event.getTaskId())) {

            // The field is replaced only when the finished state reports ok; otherwise the screen
            // and the cache stay as they were.
            FileStateInfo fileStateInfo = event.getFileStateInfo();
            if (fileStateInfo.isOk()) {
                chat_file_handle.setVisibility(View.VISIBLE);
                chat_file_process_layout.setVisibility(View.GONE);
                chat_file_out_of_date.setVisibility(View.GONE);
                chat_file_save.setText(mc_chat_file_open);
                this.fileStateInfo = fileStateInfo;
                // Pushes the updated message to the adapter so chat lists can update it.
                chatAdapter.updateMessage(message, false);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check because the adapter is created late in onCreate.
        if (chatAdapter != null) {
            chatAdapter.unRegisterListener();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lifecycle and key overrides below only wrap the superclass call with tracing hooks:
        // begin hooks run before super and end hooks after.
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
