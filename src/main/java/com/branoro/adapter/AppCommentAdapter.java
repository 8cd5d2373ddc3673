/*
 * Feeds a RecyclerView a list of comments preceded by one header row that shows the total comment
 * count. Adapter position 0 is the header and position p ≥ 1 shows comment p−1, so every index
 * into the list subtracts one and every change notification adds one. setList replaces the data,
 * addList appends to it, and setTotal only stores the count for the next header bind.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.branoro.adapter.holder.AppCommentHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.rest.result.Comment;

import java.util.ArrayList;
import java.util.List;

public class AppCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int VIEW_TYPE_HEADER = 0;
    protected static final int VIEW_TYPE_CONTENT = 1;

    private List<Comment> mCommentList=new ArrayList<>();
    private int total;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_HEADER) {
            return new SearchResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_search_result_header,parent,false));
        }else {
            return new AppCommentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_app_comment,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         if(holder instanceof SearchResultHolder) {
            ((SearchResultHolder) holder).label.setText(holder.itemView.getContext()
                    .getString(R.string.comment_count_format,total));
        }else {
            AppCommentHolder appCommentHolder=(AppCommentHolder) holder;
            // The index is shifted by one for the header: position 1 shows list index 0.
            Comment comment=mCommentList.get(position-1);
            appCommentHolder.name.setText(comment.getModifiedUserName());
            appCommentHolder.comment.setText(comment.getComment());
            appCommentHolder.time.setText(comment.getModifiedTime());
            GlideUtil.createContactHead(appCommentHolder.headimage,comment.getModifiedUser());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return VIEW_TYPE_HEADER;
        }else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, header included; three comments give four rows.
        return mCommentList.size()==0? 0:mCommentList.size()+1;
    }

    public void setTotal(int total) {
        // No notify call follows; the header shows the new total the next time it is bound.
        this.total = total;
    }

    public void setList(List<Comment> commentList){
        // The adapter keeps the caller's list itself, so later addList calls append into that same
        // list.
        this.mCommentList=commentList;
        notifyDataSetChanged();
    }

    public void addList(List<Comment> commentList){
        int positionStart=mCommentList.size();
        mCommentList.addAll(commentList);
        // adapter position 0 is the header row, shown only once there are comments
        if(positionStart==0){
            notifyDataSetChanged();
        }else {
            // Worked example: with 5 comments already present, adding 3 inserts adapter positions
            // 6 to 8.
            notifyItemRangeInserted(positionStart+1,commentList.size());
        }
    }
}
