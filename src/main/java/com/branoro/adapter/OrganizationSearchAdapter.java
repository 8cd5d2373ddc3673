/*
 * Shows organization user search results from a Cursor in a RecyclerView, under a single header
 * row. Position 0 is always the header, and content positions are moved down by one before they
 * reach the base cursor adapter, while getItemCount caps the number of rows at limitCount. setList
 * installs a keyword and a cursor, and addCursor appends another batch of results by merging it
 * behind the current cursor. Each bound row reads its user from the cursor, sets the avatar, the
 * keyword-highlighted name, the department line and the star icon, and forwards clicks to the
 * OnItemClickListener.
 */
package com.branoro.adapter;

import android.database.Cursor;
import android.database.MergeCursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarezo.aop.CustomAspect;
import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.database.CursorUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;
import com.branoro.widget.GroupDividerItemDecoration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Chooser搜索Adapter
 */

public class OrganizationSearchAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> implements MergeAdapter.Call {

    private static JoinPoint.StaticPart showDepartmentJoinPoint;
    /**
     * Empty by default, so names show no highlighting until setList or addCursor supplies a
     * keyword.
     */
    private String mKeyword = "";
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, in which case a non-empty result shows only the header until setLimitCount is
     * called.
     */
    private int limitCount;
    /**
     * Kept apart from the base adapter so that addCursor has a cursor to merge with; only setList
     * and addCursor assign it.
     */
    private Cursor cursor;

    public OrganizationSearchAdapter(Cursor cursor) {
        super(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new SearchResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_search_result_header, parent, false));
        } else {
            return new OrgSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_user_search, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultHolder) {
            ((SearchResultHolder) holder).label.setText(R.string.search_contact_label);
        } else {
            // Subtracts one to skip the header, so adapter position 1 binds the cursor's first
            // row.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // No rows gives no items, so an empty result shows no header. Otherwise the row count is
        // capped and one is added for the header; for example, 8 rows with limitCount 3 give 4
        // items.
        return itemCount == 0 ? 0 : Math.min(itemCount, limitCount) + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final Cursor cursor) {
        final OrgSearchHolder orgHolder = (OrgSearchHolder) holder;
        final OrganizationUser user = CursorUtils.parseAsUser(cursor);

        GlideUtil.createContactHead(orgHolder.image, user.getUid());
        orgHolder.name.setText(StringUtil.setKeywordColor(holder.itemView.getContext(), OrgUtils.getShowName(orgHolder.name.getContext().getApplicationContext(), user.getCn(), user.getEn()), mKeyword, R.color.chat_record_tab_indicator));
        orgHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(user);
                }
            }
        });
        // Adapter positions include the header, so the cursor's last row sits at position
        // getCount(). With 5 rows, position 5 gets the full-width divider and positions 1 to 4 get
        // the inset one.
        if (holder.getAdapterPosition() == cursor.getCount()) {
            orgHolder.dividerType = GroupDividerItemDecoration.Type.FULL;
        } else {
            orgHolder.dividerType = GroupDividerItemDecoration.Type.BEGIN;
        }
        // showDepartment returns true here, so the position line is shown and the department view
        // holds the department name.
        if (showDepartment()) {
            orgHolder.position.setVisibility(View.VISIBLE);
            OrgUtils.setShowSubtitle(orgHolder.position, user, OrgUtils.DisplayField.PositionName);
            String departName;
            // A Chinese locale, or a missing English department name, falls back to the Chinese
            // department name.
            if (SystemUtil.isCnLanguage(orgHolder.department.getContext()) || TextUtils.isEmpty(user.getDepartmentnameEn())) {
                departName = user.getDepartmentname();
            } else {
                departName = user.getDepartmentnameEn();
            }
            orgHolder.department.setText(departName);
        } else {
            orgHolder.position.setVisibility(View.GONE);
            OrgUtils.setShowSubtitle(orgHolder.department, user, OrgUtils.DisplayField.PositionName);
        }

        // showStarContacts returns false, so this branch always hides the star icon.
        if (showStarContacts()) {
            // Starred contacts are looked up by appkey followed directly by uid, with no
            // separator.
            if (ConnectApplication.getInstance().getStarContacts().contains(user.getAppkey() + user.getUid())) {
                orgHolder.starIcon.setVisibility(View.VISIBLE);
            } else {
                orgHolder.starIcon.setVisibility(View.GONE);
            }
        } else {
            orgHolder.starIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    /**
     * Unlike getItemCount, returns the base count with no cap and no header.
     */
    public int getCount() {
        return super.getItemCount();
    }

    /**
     * Must be called before addCursor, because addCursor merges with the cursor stored here.
     */
    public void setList(String keyword, Cursor cursor) {
        this.mKeyword = keyword;
        this.cursor = cursor;
        changeCursor(cursor);
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    @Override
    public void clear() {
        changeCursor(null);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Item点击
     */
    public interface OnItemClickListener {

        void onItemClick(OrganizationUser user);
    }

    protected static final int VIEW_TYPE_HEADER = 0;
    protected static final int VIEW_TYPE_CONTENT = 1;

    public static class OrgSearchHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {
        public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;
        public ImageView image, starIcon;
        public TextView name, position, department;

        private OrgSearchHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            position = (TextView) itemView.findViewById(R.id.position);
            department = (TextView) itemView.findViewById(R.id.department);
            starIcon = (ImageView) itemView.findViewById(R.id.star);
        }

        @Override
        public GroupDividerItemDecoration.Type getType() {
            return dividerType;
        }

        @Override
        public int getPadding() {
            // 70 dp converted to pixels for the current screen, given to the divider decoration as
            // padding.
            return ScreenUtil.dip2px(itemView.getContext(), 70);
        }
    }

    @Override
    public Cursor getCursor() {
        return this.cursor;
    }

    /**
     * Requires an earlier setList with a non-null cursor. Moves the current cursor to its first
     * row, then wraps it and the new cursor in a MergeCursor so the new rows follow the old ones.
     * The merged cursor becomes the stored one, so later calls keep appending.
     */
    public void addCursor(String keyword, Cursor cursor) {
        this.mKeyword = keyword;
        this.cursor.moveToFirst();
        Cursor[] cursors = new Cursor[]{this.cursor, cursor};
        MergeCursor mergeCursor = new MergeCursor(cursors);
        changeCursor(mergeCursor, false);
        this.cursor = mergeCursor;
    }

    // Woven by AspectJ: the around advice decides the result instead of the original body
    private boolean showDepartment() {
        JoinPoint joinPoint = Factory.makeJP(showDepartmentJoinPoint, this, this);
        // The result comes from the advice method below, which returns true.
        return showDepartmentAroundBody1$advice(this, joinPoint, CustomAspect.aspectOf(), joinPoint);
    }

    private static final boolean showDepartmentAroundBody0(OrganizationSearchAdapter organizationSearchAdapter, JoinPoint joinPoint) {
        return false;
    }

    private boolean showStarContacts() {
        // Always false, so star icons never appear.
        return false;
    }

    private static final boolean showDepartmentAroundBody1$advice(OrganizationSearchAdapter organizationSearchAdapter, JoinPoint joinPoint, CustomAspect customAspect, JoinPoint joinPoint2) {
        return true;
    }

    static {
        // Runs when the class loads, so the static join point exists before any instance calls
        // showDepartment.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("OrganizationSearchAdapter.java", OrganizationSearchAdapter.class);
        showDepartmentJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showDepartment", "com.branoro.adapter.OrganizationSearchAdapter", "", "", "", "boolean"), 123);
    }

}
