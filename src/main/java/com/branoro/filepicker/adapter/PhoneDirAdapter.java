/*
 * Keeps a breadcrumb of directory paths, starting with one fixed label, and shows the last name
 * segment of each path. Callers push with addDirPath and pop with removeLast. Tapping an earlier
 * crumb truncates the list to that crumb and reports how many levels were dropped.
 */
package com.branoro.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.filepicker.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneDirAdapter extends RecyclerView.Adapter<PhoneDirHolder> {

    private LayoutInflater inflater;
    private List<String> paths;
    private OnItemClickListener onItemClickListener;

    public PhoneDirAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        paths = new ArrayList<>();
        // The first crumb is a plain label rather than a path. Because it has no separator,
        // File.getName returns the whole string.
        paths.add("手机存储");
    }

    @Override
    public PhoneDirHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhoneDirHolder(inflater.inflate(R.layout.file_picker_phone_dir, parent, false));
    }

    @Override
    public void onBindViewHolder(PhoneDirHolder holder, final int position) {
        if (paths != null) {
            File file = new File(paths.get(position));
            holder.file_picker_dir_name.setText(file.getName());
            holder.file_picker_dir_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Tapping the last crumb does nothing. With four crumbs, tapping index 1 gives
                    // movesCount 4 - 1 - 1 = 2 and a new list holding only crumbs 0 and 1.
                    if (position != getItemCount() - 1) {
                        int movesCount = getItemCount() - position - 1;
                        List<String> tempList = new ArrayList<>(position + 1);
                        for (int i = 0; i <= position; i++) {
                            tempList.add(paths.get(i));
                        }
                        if (onItemClickListener != null) {
                            // The listener receives the truncated list before it replaces paths.
                            // This adapter does not notify RecyclerView of the removed rows
                            // itself.
                            onItemClickListener.onItemClick(tempList, position, movesCount);
                        }
                        paths = tempList;
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addDirPath(String path){
        paths.add(path);
        // The new crumb always lands at the end, so its index is the new size minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Returns the live list, so changes made through it alter this adapter's data.
     */
    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String removeLast(){
        // Removes and returns the deepest path without notifying RecyclerView. On an empty list
        // the index is -1 and remove throws.
        return paths.remove(getItemCount() - 1);
    }

    public interface OnItemClickListener {
        void onItemClick(List<String> tempList, int position, int movesCount);
    }
}
