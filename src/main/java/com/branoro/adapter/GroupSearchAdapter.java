/*
 * Shows group search results in a RecyclerView as a header row labelled for groups, followed by
 * one row per TeamInfo with the search keyword highlighted in each name. Whenever the list is
 * non-empty, position 0 is the header. Content rows therefore read mList at position minus one,
 * and the item count is the list size plus one, or zero for an empty list. The class also
 * implements MergeAdapter.Call by supplying clear, which empties the results.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.GroupSearchHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.widget.GroupDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MergeAdapter.Call {
    protected static final int VIEW_TYPE_HEADER = 1;
    protected static final int VIEW_TYPE_CONTENT = 0;
    Context mContext;
    /**
     * Starts empty so that names can be bound before any search is set.
     */
    private String mKeyword = "";
    /**
     * setData replaces this with the caller's list, so addData and clear then change that list
     * too.
     */
    private List<TeamInfo> mList;
    private OnItemClickListener mOnItemClickListener;

    public GroupSearchAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_search_result_header, parent, false);
            return new SearchResultHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_adapter_chat_record_search, parent, false);
            return new GroupSearchHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultHolder) {
            SearchResultHolder searchResultHolder = (SearchResultHolder) holder;
            searchResultHolder.label.setText(mContext.getString(R.string.search_group_label));
        } else {
            final GroupSearchHolder groupSearchHolder = (GroupSearchHolder) holder;
            // Subtracting one skips the header. For example, position 1 reads index 0 and position
            // 3 reads index 2.
            final TeamInfo teamInfo = mList.get(position - 1);

            GlideUtil.loadGroupHead(groupSearchHolder.image, teamInfo, false);
            groupSearchHolder.name.setText(StringUtil.setKeywordColor(mContext, teamInfo.getName(), mKeyword, R.color.chat_record_tab_indicator));


            groupSearchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(teamInfo);
                    }
                }
            });
            // Only the last row gets the FULL divider type; the others get BEGIN. With 3 teams the
            // count is 4, so only position 3 is FULL.
            groupSearchHolder.mType = position == getItemCount() - 1 ? GroupDividerItemDecoration.Type.FULL : GroupDividerItemDecoration.Type.BEGIN;
        }
    }

    @Override
    public int getItemCount() {
        int recordCount = mList.size();
        // The header row exists only when there is at least one result.
        return recordCount == 0 ? 0 : mList.size() + 1;
    }

    /**
     * Counts teams only, without the header row.
     */
    public int getCount() {
        return mList.size();
    }

    /**
     * Replaces both the keyword and the list, then rebinds everything. The list must not be null,
     * because getItemCount calls size on it.
     */
    public void setData(String keyword, List<TeamInfo> messages) {
        mKeyword = keyword;
        this.mList = messages;
        notifyDataSetChanged();
    }

    public void addData(List<TeamInfo> messages) {
        if (messages == null || messages.isEmpty()) return;
        // The old team count decides the insert position. With 5 existing teams and 3 new ones,
        // positions 6 to 8 are announced, since position 0 is the header.
        int startPosition = mList.size();
        mList.addAll(messages);
        // An empty list had no header row, so the header is inserted together with the new rows;
        // otherwise the new rows follow the existing ones after the header.
        if (startPosition == 0) {
            notifyItemRangeInserted(0, messages.size() + 1);
        } else {
            notifyItemRangeInserted(startPosition + 1, messages.size());
        }

    }

    @Override
    public void clear() {
        // Empties the list in place and removes the header too, because the count drops to zero.
        mList.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(TeamInfo item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Every later position holds a team row.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }
}
