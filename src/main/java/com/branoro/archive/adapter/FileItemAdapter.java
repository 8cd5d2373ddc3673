/*
 * Feeds a RecyclerView with file and folder rows built from a list of FileInfo. Each row gets an
 * icon chosen from the entry's file type. Folders show an arrow and a child count, while files
 * show an open label and a readable size. Taps are forwarded with the row position to the
 * FileItemClickListener given at construction. setDataList swaps in the list the caller passes and
 * redraws every row.
 */
package com.branoro.archive.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.archive.bean.FileInfo;
import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class FileItemAdapter extends RecyclerView.Adapter<FileItemAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is zero until setDataList is called.
     */
    private List<FileInfo> mFileInfoList;
    private Activity mActivity;
    private FileItemClickListener fileItemClickListener;

    public interface FileItemClickListener {
        void fileItemOnClickListener(int position, View view);
    }

    /**
     * Caches the row's child views, which are looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subCount;
        TextView fileName;
        ImageView icon;
        ImageView rightArrowImg;
        TextView openFileTv;

        public ViewHolder(View itemView) {
            super(itemView);
            subCount = (TextView) itemView.findViewById(R.id.file_sub_count);
            fileName = (TextView) itemView.findViewById(R.id.file_item_name);
            icon = (ImageView) itemView.findViewById(R.id.file_item_icon);
            rightArrowImg = (ImageView) itemView.findViewById(R.id.right_arrow_img);
            openFileTv = (TextView) itemView.findViewById(R.id.open_file_tv);
        }
    }

    public FileItemAdapter(Activity activity, FileItemClickListener fileItemClickListener) {
        mActivity = activity;
        this.fileItemClickListener = fileItemClickListener;
        mFileInfoList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false so the RecyclerView, not the inflater, attaches the row to the parent.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.storage_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FileInfo fileInfo = mFileInfoList.get(position);
        int imgResId;
        // Maps each known type to its drawable, and any type not listed falls back to the
        // unknown-file icon.
        switch (fileInfo.getFileType()) {
            case folderFull:
                imgResId = R.drawable.icon_folder_full;
                break;
            case folderEmpty:
                imgResId = R.drawable.icon_folder_empty;
                break;
            case filearchive:
                imgResId = R.drawable.icon_file_archive;
                break;
            case file7z:
                imgResId = R.drawable.mc_file_7z;
                break;
            case filerar:
                imgResId = R.drawable.mc_file_rar;
                break;
            case filezip:
                imgResId = R.drawable.mc_file_zip;
                break;
            case fileexcel:
                imgResId = R.drawable.mc_file_excel;
                break;
            case fileimg:
                imgResId = R.drawable.mc_file_img;
                break;
            case filepdf:
                imgResId = R.drawable.mc_file_pdf;
                break;
            case fileppt:
                imgResId = R.drawable.mc_file_ppt;
                break;
            case filetxt:
                imgResId = R.drawable.mc_file_txt;
                break;
            case fileword:
                imgResId = R.drawable.mc_file_word;
                break;
            default:
                imgResId = R.drawable.mc_file_unknown;
        }
        // The arrow and the open label are set on both branches because holders are reused.
        // Otherwise a folder row could keep a previous file's visibility settings.
        if (fileInfo.isFolder()) {
            holder.rightArrowImg.setVisibility(View.VISIBLE);
            holder.openFileTv.setVisibility(View.GONE);
            // Fills the child count into the "item" string resource as its format argument.
            holder.subCount.setText(mActivity.getString(R.string.item, fileInfo.getSubCount()));
        } else {
            holder.rightArrowImg.setVisibility(View.GONE);
            holder.openFileTv.setVisibility(View.VISIBLE);
            // Turns the byte length into a localized size string, such as 2048 shown as about 2
            // kB.
            holder.subCount.setText(Formatter.formatFileSize(mActivity, fileInfo.getFileLength()));
        }
        holder.itemView.setTag(fileInfo);
        holder.fileName.setText(fileInfo.getFileName());
        holder.icon.setImageResource(imgResId);
        // The listener captures the position at bind time rather than reading it when the tap
        // happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                fileItemClickListener.fileItemOnClickListener(position, v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileInfoList.size();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show up in this
     * adapter.
     */
    public void setDataList(List<FileInfo> fileInfoList) {
        mFileInfoList = fileInfoList;
        notifyDataSetChanged();
    }
}
