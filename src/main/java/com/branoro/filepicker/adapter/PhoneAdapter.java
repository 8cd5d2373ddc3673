/*
 * Lists the File objects of one directory. Folders show a child count and a "more" arrow; files
 * show a size, a type icon and a selection check. Tapping a folder is handed to the
 * OnItemClickListener so the caller can open it. Tapping a file toggles its selection through the
 * attached FilePickerAcitivty, which also supplies the initial checked state and the maximum-count
 * check. setActivity must be called before binding, and setFiles replaces the list without
 * notifying RecyclerView.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.branoro.filepicker.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.filepicker.utils.PickerUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class PhoneAdapter extends RecyclerView.Adapter<PhoneHolder> {

    private LayoutInflater inflater;
    private List<File> files;
    private Context context;
    private FilePickerAcitivty activity;
    private OnItemClickListener onItemClickListener;
    private String descStr;
    private String totalStr;

    public PhoneAdapter(Context context, List<File> files) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.context = context;
        // descStr takes two values, the size or count text first and the date second. totalStr
        // takes one integer count, which is then fed into descStr.
        this.descStr = context.getString(R.string.file_picker_desc);
        this.totalStr = context.getString(R.string.file_picker_total);

    }

    @Override
    public PhoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhoneHolder(inflater.inflate(R.layout.file_picker_phone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhoneHolder holder, final int position) {
        final File file = files.get(position);
        if (file != null && file.exists()) {
            holder.file_picker_item_name.setText(file.getName());
            String date = formatDateToYMDHM(file.lastModified());
            String desc = "";
            if (file.isDirectory()) {
                // list() returns null when the directory cannot be read
                String[] children = file.list();
                // A folder with 12 entries gives totalStr formatted with 12. An unreadable folder
                // is shown with a count of 0 instead of failing.
                String total = String.format(this.totalStr, children != null ? children.length : 0);
                desc = String.format(descStr, total, date);
                holder.file_picker_item_icon.setImageResource(R.drawable.fdr);
                // Both visibilities are set in each branch because a recycled holder may last have
                // shown the other kind of entry.
                holder.file_picker_item_check.setVisibility(View.GONE);
                holder.file_picker_item_more.setVisibility(View.VISIBLE);
            } else {
                String size = PickerUtil.formatFileSize(file.length());
                desc = String.format(descStr, size, date);
                String suffix = PickerUtil.getExtensionName(file.getName());
                holder.file_picker_item_icon.setImageResource(PickerUtil.getFileIcon(suffix));
                holder.file_picker_item_check.setVisibility(View.VISIBLE);
                holder.file_picker_item_more.setVisibility(View.GONE);
                // The selection lookup happens only for files, since the check is hidden for
                // folders.
                holder.file_picker_item_check.setChecked(activity.containsPath(file.getPath()));
            }
            holder.file_picker_item_desc.setText(desc);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Whether the entry is a folder is checked again at tap time rather than
                    // reusing the bind-time result.
                    if (file.isDirectory()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(file, position);
                        }
                    } else {
                        if (holder.file_picker_item_check.isChecked()) {
                            holder.file_picker_item_check.setChecked(false);
                            activity.handleFilePath(false, file.getPath());
                        } else {
                            // Adding is refused with the activity's toast text once the limit is
                            // reached. Removing is always allowed.
                            if (activity.isPickerMax()) {
                                // 超过最大限制
                                Toast.makeText(activity.getApplicationContext(), activity.toastStr, Toast.LENGTH_SHORT).show();
                            } else {
                                holder.file_picker_item_check.setChecked(true);
                                activity.handleFilePath(true, file.getPath());
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Minute precision, built per call with the device's default locale and time zone.
     */
    public String formatDateToYMDHM(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(timeMillis);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return files != null ? files.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setActivity(FilePickerAcitivty activity) {
        this.activity = activity;
    }

    /**
     * Receives the tapped folder and its bind-time position. Files never reach this listener.
     */
    public interface OnItemClickListener {
        void onItemClick(File file, int position);
    }
}
