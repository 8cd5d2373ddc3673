/*
 * Shows a list of FileInfo entries as selectable rows, each with a name, a type icon, the size and
 * the modification time. Selection state is not kept here: every bind asks the attached
 * FilePickerAcitivty whether the path is selected, and every tap reports an addition or removal
 * back to it, honouring its maximum count. setActivity must be called before any row is bound.
 * setList swaps the data without notifying RecyclerView, so the caller has to refresh afterwards.
 * Long presses go, with the row position and entry, to an optional listener.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.model.FileInfo;
import com.branoro.filepicker.utils.PickerUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<CommonHolder> {

    private LayoutInflater inflater;
    private List<FileInfo> list;
    private FilePickerAcitivty activity;
    private Context context;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Resource format string taking the size text first and the date text second. It is read once
     * in the constructor, so each bind only formats it.
     */
    private String descStr;

    public void setList(List<FileInfo> list) {
        this.list = list;
    }

    public CommonAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.descStr = context.getString(R.string.file_picker_desc);
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonHolder(inflater.inflate(R.layout.file_picker_common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommonHolder holder, final int position) {
        final FileInfo fileInfo = this.list.get(position);
        if (fileInfo != null) {
            // The entry's data string is used as a file path. For a missing file, java.io.File
            // reports length 0 and lastModified 0, so the row still renders with those values.
            final File file = new File(fileInfo.getData());
            Log.d("CommonAdapter", "CommonAdapter " + position + " " + file.getPath());
            holder.file_picker_item_name.setText(file.getName());
            String suffix = PickerUtil.getExtensionName(file.getName());
            holder.file_picker_item_icon.setImageResource(PickerUtil.getFileIcon(suffix));
            // The check state is set on every bind because a recycled holder still shows whatever
            // the previous row left in it.
            boolean isContains = activity.containsPath(file.getPath());
            holder.file_picker_item_check.setChecked(isContains);
            String date = formatDateToYMDHM(file.lastModified());
            String size = PickerUtil.formatFileSize(file.length());
            holder.file_picker_item_desc.setText(String.format(descStr, size, date));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The radio button's current state decides the direction of the toggle.
                    // Unchecking always succeeds. Checking first asks the activity whether the
                    // limit is reached and, if so, shows the activity's toast text and leaves the
                    // row unchecked.
                    if (holder.file_picker_item_check.isChecked()) {
                        holder.file_picker_item_check.setChecked(false);
                        activity.handleFilePath(false, file.getPath());
                    } else {
                        if (activity.isPickerMax()) {
                            // 超过最大限制
                            Toast.makeText(activity.getApplicationContext(), activity.toastStr, Toast.LENGTH_SHORT).show();
                        } else {
                            holder.file_picker_item_check.setChecked(true);
                            activity.handleFilePath(true, file.getPath());
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onLongClick(position, fileInfo);
                    }
                    NBSActionInstrumentation.onLongClickEventExit();
                    // Returning true consumes the long press, so the click handler does not also
                    // toggle the selection.
                    return true;
                }
            });
        }
    }

    /**
     * Formats to minute precision. A new SimpleDateFormat is built per call and uses the device's
     * default locale and time zone.
     */
    public String formatDateToYMDHM(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(timeMillis);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setList supplies data.
        return list != null ? list.size() : 0;
    }

    public void setActivity(FilePickerAcitivty activity) {
        this.activity = activity;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemLongClickListener {
        void onLongClick(int pos, FileInfo fileInfo);
    }

}
