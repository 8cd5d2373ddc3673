/*
 * Lists file messages under year-month header rows, with a download or view button and an optional
 * edit mode for selecting rows. Incoming batches go through handleData, which groups the messages
 * and looks up each file's transfer state on an io thread, then adds the rows to the inherited
 * itemList on the main thread and refreshes. notifyItemProgress later updates one row's progress
 * and state by task id. Selection state lives in checkList, keyed by layout position, and the
 * selectAll flag overrides it only at bind time.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.ChatRecordFileHolder;
import com.branoro.adapter.holder.ChatRecordStickyHolder;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.utils.FileUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordFileAdapter extends ChatRecordStickyAdapter {

    /**
     * Keys are adapter positions, with header rows counted. A value of false means the box was
     * unchecked after being touched.
     */
    private SparseBooleanArray checkList = new SparseBooleanArray();
    private boolean isEdit = false;
    private boolean selectAll;
    /**
     * Holds the batch last passed to handleData. After addData it holds the earlier list plus the
     * new batch, and setData resets it to null first.
     */
    private ArrayList<IMMessage> messages;
    private OnProgressButtonClickListener mOnProgressButtonClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Only the latest handleData subscription is kept here, because each call overwrites it.
     */
    private Disposable disposable;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view type is a month header. Every other type is a file row.
        if (viewType == VIEW_TYPE_HEADER) {
            return new ChatRecordStickyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_chat_record_sticky_header, parent, false));
        }
        return new ChatRecordFileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_chat_record_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row must be a FileWrapper. handleData creates all rows it adds that way, and the
        // cast fails for any other Wrapper.
        final FileWrapper item = (FileWrapper) itemList.get(position);
        if (holder instanceof ChatRecordStickyHolder) {
            ChatRecordStickyHolder vh = (ChatRecordStickyHolder) holder;
            // Header rows carry the year-month label string as obj.
            vh.title.setText(item.obj.toString());
        } else {
            final IMMessage message = (IMMessage) item.obj;
            final IMMessage.ElementFile file = message.getElementFile();
            // Rows whose message has no file element get no further binding.
            if (file == null)
                return;
            String extension = FileUtil.getExtensionName(file.fName);
            final ChatRecordFileHolder viewHolder = (ChatRecordFileHolder) holder;
            viewHolder.name.setText(file.fName);
            viewHolder.icon.setImageResource(FileUtil.getFileIcon(extension));
            viewHolder.size.setText(FileUtil.formatFileSize(file.fSize));
            viewHolder.description.setText(TimeUtil.formatDate(message.getTimestamp()));
            viewHolder.description.append(" ");
            // With no sender name on the message, the current text plus the unformatted form
            // string and the sender id and app are handed to loadProfile. Otherwise the name is
            // formatted in directly.
            if (TextUtils.isEmpty(message.getFName())) {
                ConnectApplication.getInstance().loadProfile(viewHolder.description, viewHolder.description.getText() + viewHolder.itemView.getContext().getString(R.string.chat_record_form_format), message.getFId(), message.getfApp());
            } else {
                viewHolder.description.append(viewHolder.itemView.getContext().getString(R.string.chat_record_form_format, message.getFName()));
            }

            // The button shows "see" once the state is ok, and "downloading" only while the state
            // is TRANSING with progress in 0–99. Progress starts at Integer.MIN_VALUE, so a
            // TRANSING state that comes from handleData alone still shows "download" until
            // notifyItemProgress sets a progress value.
            if (item.fileStateInfo == null) {
                viewHolder.button.setState(0);
                viewHolder.button.setCurrentText(com.branoro.wrap.R.string.download);
            } else if (item.fileStateInfo.isOk()) {
                viewHolder.button.setState(0);
                viewHolder.button.setCurrentText(R.string.see);
            } else if (item.progress >= 0 && item.progress < 100 && item.fileStateInfo.getTransState() == FileStateInfo.TRANS_STATE.TRANSING) {
                viewHolder.button.setState(0);
                viewHolder.button.setCurrentText(com.branoro.wrap.R.string.downloading);
            } else {
                viewHolder.button.setState(0);
                viewHolder.button.setCurrentText(com.branoro.wrap.R.string.download);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // In edit mode a tap flips the checkbox, and the change listener below records
                    // it in checkList. Outside edit mode the tap goes to the item listener, if one
                    // is set.
                    if (isEdit) {
                        viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                    } else {
                        if(mOnItemClickListener != null) {
                            mOnItemClickListener.onClick(v, item);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            viewHolder.bottomWrapper.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // Detaching first stops the listener left over from this holder's previous binding
            // from writing the restored state into checkList under this position.
            viewHolder.checkbox.setOnCheckedChangeListener(null);
            // When selectAll is true every row shows checked while checkList stays empty until a
            // box is actually toggled.
            viewHolder.checkbox.setChecked(selectAll || checkList.get(viewHolder.getLayoutPosition()));
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkList.put(viewHolder.getLayoutPosition(), isChecked);
                }
            });
        }
    }

    @Override
    public void setData(List<IMMessage> msgList) {
        // Clearing messages first means a following addData sees no previous list until handleData
        // assigns a new one.
        messages = null;
        super.setData(msgList);
    }

    @Override
    public void addData(final List<IMMessage> data) {
        // handleData replaces messages with the new batch, so the earlier list is saved first and
        // rejoined. For example, a previous [a, b] and data [c] become [a, b, c]. If there was no
        // previous list, messages is simply the batch.
        ArrayList<IMMessage> previous = messages;
        handleData(data);
        if (previous != null) {
            messages = new ArrayList<IMMessage>(previous);
            messages.addAll(data);
        }
    }

    @Override
    public void handleData(final List<IMMessage> data) {
        // The batch must really be an ArrayList, or this cast throws ClassCastException. The list
        // is kept by reference.
        messages = (ArrayList<IMMessage>) data;

        // Grouping and file-state lookups run on the io thread; itemList is updated on the main thread.
        // notifyDataSetChanged runs only after the whole batch is added.
        final List<FileWrapper> pending = new ArrayList<FileWrapper>();
        // Flowable.just emits the whole list once. doOnNext fills pending on an io thread, and the
        // subscribe callback reads pending on the main thread after that work is done.
        disposable = Flowable.just(messages).subscribeOn(Schedulers.io()).doOnNext(new Consumer<List<IMMessage>>() {
            @Override
            public void accept(List<IMMessage> imMessages) throws Exception {
                for (int i = 0; i < imMessages.size(); i++) {
                    IMMessage message = imMessages.get(i);
                    // Comparing with lastHeader, which survives between batches, means a batch
                    // that continues the previous batch's month adds no new header.
                    String position = TimeUtil.formatDateToYM(message.getTimestamp());
                    // A new header is added when the year-month changes; its own index is the
                    // count of rows before it. For example, the first message gets a header at 0
                    // and sits at row 1.
                    if (!TextUtils.equals(lastHeader, position)) {
                        sectionFirstPosition = itemList.size() + pending.size();
                        lastHeader = position;
                        headerCount += 1;
                        pending.add(new FileWrapper(sectionFirstPosition, true, position));
                    }
                    // Each row records the index of its section's header in sectionFirstPosition.
                    FileWrapper w = new FileWrapper(sectionFirstPosition, false, message);
                    // Messages without a file element get a null state, which the bind step shows
                    // as "download".
                    FileStateInfo fileStateInfo = message.getElementFile() == null ? null : MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(message.getElementFile().taskId);
                    w.fileStateInfo = fileStateInfo;
                    pending.add(w);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<IMMessage>>() {
            @Override
            public void accept(List<IMMessage> imMessages) throws Exception {
                // itemList is only changed here, on the main thread, and the whole batch is added
                // at once.
                itemList.addAll(pending);
                notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the error is logged, pending is dropped and itemList stays as it was.
                MLog.e(throwable);
            }
        });
    }

    public void onDestroy() {
        // Disposing stops a batch that has not yet reached the main-thread step from being added.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 通知指定子项刷新进度
     */
    public void notifyItemProgress(FileStateInfo fileStateInfo) {
        // Header rows are skipped, and the scan stops at the first row whose file task id matches.
        for (int i = 0; i < itemList.size(); i++) {
            if (!itemList.get(i).isHeader) {
                //find
                FileWrapper w = (FileWrapper) itemList.get(i);
                IMMessage message = (IMMessage) w.obj;
                if (message.getElementFile() != null && TextUtils.equals(message.getElementFile().taskId, fileStateInfo.getTaskId())) {
                    // The percent is truncated: 512 of 2048 bytes gives 25. A file size of 0 gives
                    // NaN (cast to 0) when the offset is 0, or Integer.MAX_VALUE when the offset
                    // is positive, and the bind step then shows "download".
                    int progress = (int) (fileStateInfo.getOffset() * 1.0f / fileStateInfo.getFileSize() * 100);
                    w.progress = progress;
                    w.fileStateInfo = fileStateInfo;
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * 进入或者退出编辑模式
     */
    public void setEdit(boolean edit) {
        // Leaving edit mode always clears selections, even when the mode is already off.
        if(!edit) checkList.clear();
        if(isEdit == edit) return;
        this.isEdit = edit;
        // Every row is rebound so that the bottom wrapper's visibility and the tap behaviour
        // follow the new mode.
        notifyItemRangeChanged(0, itemList.size());
    }

    public void setSelectAll(boolean selectAll) {
        // Turning select-all on leaves the existing checkList entries in place. Turning it off
        // also drops them.
        this.selectAll = selectAll;
        if(!selectAll) checkList.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * Row model for this adapter. progress stays at Integer.MIN_VALUE until a progress report
     * arrives, and a negative value fails the 0–99 check in onBindViewHolder.
     */
    public static final class FileWrapper extends Wrapper {

        /**
         * 传输进度
         */
        public int progress = Integer.MIN_VALUE;

        /**
         * 文件状态
         */
        public FileStateInfo fileStateInfo;

        public FileWrapper(int sectionId, boolean isHeader, Object obj) {
            super(sectionId, isHeader, obj);
        }
    }

    public void setOnProgressButtonClickListener(OnProgressButtonClickListener mOnProgressButtonClickListener) {
        this.mOnProgressButtonClickListener = mOnProgressButtonClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ArrayList<IMMessage> getMessages() {
        return messages;
    }

    /**
     * Returns the live array, not a copy. Callers must skip false values, and positions include
     * header rows.
     */
    public SparseBooleanArray getSelectSize() {
        return checkList;
    }

    /**
     * selectAll is not reset here, so rows still show checked while it is true.
     */
    public void clearCheckList() {
        checkList.clear();
        notifyDataSetChanged();
    }

    public interface OnProgressButtonClickListener {
        void onClick(View view, FileWrapper wrapper);
    }

    public interface OnItemClickListener{
        void onClick(View view, FileWrapper wrapper);
    }
}
