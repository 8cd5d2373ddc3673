/*
 * Lists department search results below a single header row. setList replaces the list and keyword
 * and redraws everything. addList appends results and reports only the inserted rows, and clear
 * empties the list. Position 0 is the header and position p shows list index p-1. Each name has
 * the keyword colored and shows the last part of its parent path, and tapping a row goes to
 * OnItemClickListener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.OrganizationDepartSearchHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.model.OrganizationDepart;
import com.branoro.widget.GroupDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门列表适配
 */
public class OrganizationDepartSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MergeAdapter.Call {
    protected static final int VIEW_TYPE_HEADER = 0;
    protected static final int VIEW_TYPE_CONTENT = 1;

    private Context mContext;
    /**
     * Holds departments, despite its name. setList keeps the caller's list by reference, so
     * addList and clear change that same list.
     */
    private List<OrganizationDepart> mUserList;

    private OnItemClickListener mOnItemClickListener;

    /**
     * The text colored inside each department name; it starts empty so nothing is highlighted
     * before setList.
     */
    private String mKeyword = "";

    public OrganizationDepartSearchAdapter(Context context) {
        this.mContext = context;
        mUserList = new ArrayList<OrganizationDepart>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            holder = new SearchResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_search_result_header, parent, false));
        } else {
            holder = new OrganizationDepartSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_org_depart_search, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultHolder) {
            ((SearchResultHolder) holder).label.setText(R.string.search_depart_label);
        } else {
            OrganizationDepartSearchHolder departHolder = (OrganizationDepartSearchHolder) holder;

            // The header occupies position 0, so position 1 shows the first department.
            final OrganizationDepart depart = mUserList.get(position - 1);
            departHolder.departName.setText(StringUtil.setKeywordColor(mContext, depart.getDisplayName(), mKeyword, R.color.chat_record_tab_indicator));

            String parentName =getParentName(depart);
            departHolder.parentDepartName.setText(parentName);

            departHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(depart);
                    }
                }
            });

            // The last row, where the position equals the list size, gets the FULL divider type;
            // every other row gets BEGIN.
            if (position == mUserList.size()) {
                departHolder.dividerType = GroupDividerItemDecoration.Type.FULL;
            } else {
                departHolder.dividerType = GroupDividerItemDecoration.Type.BEGIN;
            }
        }
    }

    /**
     * Returns the text after the last underscore: "A_B_C" gives "C". With no underscore, or one at
     * the very end as in "A_", the whole name is returned, and a null or empty name gives "".
     */
    private String getParentName(OrganizationDepart depart){
        if(TextUtils.isEmpty(depart.getParentName())){
            return "";
        }
        int index = depart.getParentName().lastIndexOf("_");
        if(index == -1 || index == depart.getParentName().length() - 1){
            return depart.getParentName();
        }else{
            return depart.getParentName().substring(index + 1);
        }
    }

    @Override
    public int getItemCount() {
        // The header shows only when there are results: 0 departments give 0 rows, while 3 give 4.
        return mUserList.size() == 0 ? 0 : mUserList.size() + 1;
    }

    /**
     * Counts departments only, without the header row.
     */
    public int getCount() {
        return mUserList.size();
    }

    public void setList(String keyword, List<OrganizationDepart> list) {
        mKeyword = keyword;
        mUserList = list;
        notifyDataSetChanged();
    }

    public void addList(List<OrganizationDepart> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int oldSize = mUserList.size();
        mUserList.addAll(list);
        // Insertion starts at oldSize + 1 because of the header. When the list was empty before,
        // the header row is added too and is reported together with the items.
        if (oldSize == 0) {
            notifyItemRangeInserted(0, list.size() + 1);
        } else {
            notifyItemRangeInserted(oldSize + 1, list.size());
        }
    }

    /**
     * Part of MergeAdapter.Call. Emptying the list also removes the header, since getItemCount
     * then returns 0.
     */
    @Override
    public void clear() {
        mUserList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, which matches the offset of one used in
        // onBindViewHolder.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    public interface OnItemClickListener {
        void onItemClick(OrganizationDepart depart);
    }
}
